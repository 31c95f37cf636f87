/*
 * Shows one material request for review and lets the reviewer approve it, reject it, transfer it
 * or step to the next pending request. initDate builds the bottom button bar and reads the session
 * token, employee id, date format and intent extras, then calls loadDetails. loadDetails fetches
 * the request, and handleDetailResponse posts the parsed model to the handler, whose case 1431
 * calls setData to fill the views and buttons. Approve and reject go through approveParser, which
 * is given the same handler. A completed decision ends in onApproveDone, which drops the handled
 * record from nextModels and then offers the next record, fetches another page through
 * loadNextApprovals, or finishes. reqId, memo, nextApprover, position and total are shared fields
 * that the requests read, so each must be set before its request is sent.
 */
package com.dorrafen.psa.activity.materialapprove;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.material.MaterialFillinListActivity;
import com.dorrafen.psa.adapter.contact.MaterialDetailAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MaterialApproveModel;
import com.dorrafen.psa.model.MaterialDetailListModel;
import com.dorrafen.psa.model.MaterialDetailModel;
import com.dorrafen.psa.model.parsedata.MaterialApproveParseData;
import com.dorrafen.psa.model.parsedata.MaterialUseParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物料审批详情
 */

public class MaterialApproveDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener  {

	private String logTag = MaterialApproveDetailActivity.class.getSimpleName();
	/**
	 * 自定义转成系统语言--员工姓名
	 */
	private TextView empNameLabel;
	/**
	 * 自定义转成系统语言--申请日期
	 */
	private TextView applyDateLabel;
	/**
	 * 自定义转成系统语言--物料分类
	 */
	private TextView categoryLabel;
	/**
	 * 自定义转成系统语言--需求日期
	 */
	private TextView needDateLabel;
	/**
	 * 自定义转成系统语言--物料
	 */
	private TextView materialLabel;
	/**
	 * 自定义转成系统语言--单位
	 */
	private TextView unitLabel;
	/**
	 * 自定义转成系统语言--申请数
	 */
	private TextView applyCountLabel;

	/**
	 * Session token read in loadIntentData. It is URL-encoded into every request URL and replaced
	 * by token=*** before a URL is logged.
	 */
	private String token = "";
	/**
	 * Pattern read from the "config" preferences key "dateformat", empty by default, and passed to
	 * DateUtil.formatDate for both dates shown in setData.
	 */
	private String dateFormat = "";
	/**
	 * 记录
	 */
	private String reqId = "";
	/**
	 * 是否有流程图标记
	 */
	private String showFlow = "";
	/**
	 * 意见
	 */
	private String memo = "";
	protected AsyncHttpController httpClient;
	/**
	 * 下个审批人id
	 */
	private String nextApprover = "";
	/**
	 * 员工信息
	 */
	private Map<String,String> empInfo;

	private String empName = "";

	private TextView docDateView;
	private TextView projectView;
	private TextView wbsView;
	private TextView categoryView;
	private TextView requiredDateView;
	private TextView empNameView;
	private EditText descEdit;
	private ListView listView;
	private RelativeLayout wbsLayout;

	/**
	 * 判断是否由mqtt推送进来的activity
	 */
	private boolean fromMqtt = false;
	/**
	 * Used only for the approval trail request, whose result reaches the handler as message 1028.
	 */
	private MaterialUseParseData useParser = new MaterialUseParseData(this);
	/**
	 * 物料详细信息
	 */
	private MaterialDetailModel detailModel;
	/**
	 * The list the adapter shows. It is replaced by setData or by message 1429, and showDetailList
	 * must run after each replacement because the adapter is built over the list passed in at that
	 * moment.
	 */
	private List<MaterialDetailListModel> details = new ArrayList<MaterialDetailListModel>();
	/**
	 * 底部按钮栏
	 */
	protected LinearLayout bottomButtonLayout;
	/**
	 * Wraps bottomButtonLayout. Buttons carry a ButtonTag id that buttonListener dispatches on: 5
	 * approve, 6 reject, 7 next, 8 transfer.
	 */
	protected BottomButtonBar bottomButtons;
	private MaterialApproveParseData approveParser = new MaterialApproveParseData(this);
	private MoreAttachLayoutUtils attachUtils;

	/**
	 * Truncated int millisecond time of the last accepted trail click. Clicks less than 1000 ms
	 * after it are ignored.
	 */
	protected int lastTrailClick = 0;
	/**
	 * 下一记录的model
	 */
	protected List<MaterialApproveModel> nextModels = new ArrayList<>();
	/**
	 * Index of this record in nextModels, taken from the intent. After a decision the entry at
	 * this index is removed, so the same index then points at the following record.
	 */
	protected int position = 0;
	/**
	 * Pending record count. It is decremented when a record is handled and refreshed from the
	 * "total" field in loadNextApprovals.
	 */
	protected int total = 0;
	private RelativeLayout typeLayout;


	/**
	 * Paging offset and page size for loadNextApprovals. limit is also sent by loadDetails.
	 */
	protected int start = 0;
	protected int limit = 10;
	/**
	 * Copied from the detail model, with null becoming empty. When it equals "0", setBottomButtons
	 * adds no approve, reject or transfer button. It is also the value handed to the transfer
	 * screen.
	 */
	protected String tid = "";
	/**
	 * 是否允许转交
	 */
	protected String showTransfer = "";
	/**
	 * From UserManager. When it is "1", initDate hides the category row typeLayout.
	 */
	private String userId = "";


	/**
	 * Replaces layout label texts with strings from ResourceCache. It runs at the end of
	 * bindViews, so every label field must already be bound.
	 */
	private void initResCache() {
		empNameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.empname));
		applyDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.apply_date));
		categoryLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.material_category));
		needDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.need_date));
		descEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.description));

		materialLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.materials_m));
		unitLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unit_of_m));
		applyCountLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.applyforcount));

	}

	/**
	 * Builds a new adapter on each call, so the list always reflects the object details refers to
	 * at that moment.
	 */
	private void showDetailList() {
		MaterialDetailAdapter adp = new MaterialDetailAdapter(this, details);
		listView.setAdapter(adp);
	}

	/**
	 * Makes the header fields and description read-only. categoryView and empNameView are not
	 * touched here.
	 */
	private  void disableInputs(){
		projectView.setEnabled(false);
		docDateView.setEnabled(false);
		wbsView.setEnabled(false);
		requiredDateView.setEnabled(false);
		descEdit.setEnabled(false);
	}

	/**
	 * 对顶部数据菜单赋值
	 */
	private void setData(){
		 // Null values become empty strings, so the "0".equals checks in setBottomButtons and the
		 // text setters get non-null input.
		 tid = detailModel.getTid() == null ?"" : detailModel.getTid();
		 empName = detailModel.getEmpname() == null?"" : detailModel.getEmpname();
		showTransfer = detailModel.getShowtransfer() == null?"" : detailModel.getShowtransfer();

		// setBottomButtons reads tid and showTransfer, which is why the three assignments above
		// must come first.
		setBottomButtons(true);
		empNameView.setText(empName);
		// Each date is formatted only when present. Otherwise the view's current text is left
		// unchanged.
		if(!TextUtils.isEmpty(detailModel.getDocdate())) {
			docDateView.setText(DateUtil.formatDate(MaterialApproveDetailActivity.this, detailModel.getDocdate(), dateFormat));
		}
		if(!TextUtils.isEmpty(detailModel.getRequireddate())) {
			requiredDateView.setText(DateUtil.formatDate(MaterialApproveDetailActivity.this, detailModel.getRequireddate(), dateFormat));
		}
		wbsView.setText(detailModel.getWbsdesc());
		projectView.setText(detailModel.getProjdesc());
		categoryView.setText(detailModel.getCatedesc());
		descEdit.setText(detailModel.getDesc());

		// reqId from the model then drives the trail request, approval and rejection.
		showFlow = detailModel.getShowflow();
		reqId = detailModel.getReqid();
		// 0 没有审批流程 1 有审批流程
		if("1".equals(showFlow)){
			setTrailButton(true);
		}
		// Hides the whole bar, overriding the VISIBLE set by setBottomButtons. With tid "0" and
		// showflow "1", the bar stays visible but empty, and the trail link stays in the nav bar.
		if("0".equals(tid)&&"0".equals(showFlow)) {
			bottomButtonLayout.setVisibility(View.GONE);
		}

		// The model's list replaces details. Attachments are set with "2", while bindViews started
		// them with "0" and a null list.
		details = detailModel.getDetails();
		showDetailList();
		attachUtils.setAttachList("2",detailModel.getAttach());
	}

	@Override
	protected void findViewById() {
		bindViews();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.materialapprovedetailactivity_layout;
	}

	/**
	 * Order matters here: loadIntentData must run before loadDetails because the detail URL needs
	 * the token, the empid and reqId. Header labels are localized last.
	 */
	@Override
	protected void initDate(Bundle arg0) {
		bottomButtons = new BottomButtonBar(this,bottomButtonLayout);
		bottomButtons.setButtonClickListener(buttonListener);
		createProgressDialog(this);
		// read intent
		loadIntentData();
		if("1".equals(userId)){
			typeLayout.setVisibility(View.GONE);
		}
		// load datas
		loadDetails();

		//自定义语言
		setHeaderLabels();//项目/任务
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.material_applyfor);
		setupHomeIcon(navBarLayout);
	}

	@Override
	protected void Destroy() {

	}

	/**
	 * Request code 6 is the approver picker opened by handler case 1619. The chosen approver goes
	 * into nextApprover and the approval is submitted again with it. Null data returns before
	 * super is called.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 6){
			if(data == null){
				return;
			}
			Bundle recBundle = data.getExtras();
			ApproverInfo ai = recBundle.getParcelable("approverInfo");
			nextApprover = ai.getApprover();
			submitApprove();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Receives results from the parsers and from handleDetailResponse. Every message first clears
	 * nextApprover and dismisses the progress dialog, so a picked approver is used only for the
	 * single submission that follows. Nothing runs once the activity is finishing.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(isFinishing())
				return;

			nextApprover = "";
			String erroStr = "";
			dismissDialog();
			switch (msg.what) {
				case 1028:
					// 审批流程信息
					dismissDialog();
					// A null trail list shows no dialog.
					List trils = (List) msg.obj;
					if(trils != null)
						DialogHelper.getInstance().showApproveTrail(trils,MaterialApproveDetailActivity.this);
					break;
				case 1029:
					dismissDialog();
					try {
						if (msg.obj != null) {
							erroStr = (String) msg.obj;
							DialogHelper.getInstance().showListDialog(MaterialApproveDetailActivity.this,R.string.error,erroStr,R.string.ok,null,false);
						}
					} catch (Exception e) {
					}
					break;
				case 1285:
					try {
						// arg1 is passed on as the dialog's message value.
						int dialogmsg = msg.arg1;
						DialogHelper.getInstance().showLoadingDialog(MaterialApproveDetailActivity.this,R.string.error,dialogmsg, R.string.ok);
					} catch (Exception e) {
						Logger.getLogger(logTag).debug(e.getMessage());
					}

					break;
				case 1429://读取详情列表成功
					details = (List<MaterialDetailListModel>) msg.obj;
					showDetailList();
					break;
				case 1430://读取详情失败
					try {
						erroStr = ((FailureMsgBean) msg.obj).getDesc();
						DialogHelper.getInstance().showListDialog(MaterialApproveDetailActivity.this,R.string.error,erroStr,R.string.ok,null,false);
					} catch (Exception e) {
					}
					break;
				case 1431://读取详情成功
					detailModel = (MaterialDetailModel) msg.obj;
					if(detailModel == null)
						return;
					setData();
					break;
				// A screen opened from a push message leaves through mqttBackBtn. Otherwise
				// onApproveDone moves on to the next record.
				case 1617://提交审批成功回调
					nextApprover = "";
					if(fromMqtt){
						mqttBackBtn(MaterialApproveDetailActivity.this);
					}else{
						// 提交审核成功
						onApproveDone();
					}
					break;
				case 1618://提交审批失败回调
					try {
						erroStr = ((FailureMsgBean) msg.obj).getDesc();
						DialogHelper.getInstance().showListDialog(MaterialApproveDetailActivity.this,R.string.error,erroStr,R.string.ok,null,false);
					} catch (Exception e) {
					}
					break;
				case 1619://读取下一个审批人成功
					// The candidate approvers are passed to SelectApproverActivity under "data",
					// with request code 6. The pick comes back to onActivityResult, which
					// resubmits.
					List<ApproverInfo> approvers2 = (List<ApproverInfo>) msg.obj;
					Intent intent3 = new Intent(MaterialApproveDetailActivity.this, SelectApproverActivity.class);
					Bundle bundle2 = new Bundle();
					bundle2.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approvers2);
					intent3.putExtras(bundle2);
					intent3.putExtra("NNUM",1);
					startActivityForResult(intent3, 6);
					break;
				// A successful rejection is handled the same way as a successful approval.
				case 1625://驳回回调
					if(fromMqtt){
						mqttBackBtn(MaterialApproveDetailActivity.this);
					}else{
						// 提交审核成功
						onApproveDone();
					}
					break;
				case 1632://驳回
					try {
						erroStr = ((FailureMsgBean) msg.obj).getDesc();
						DialogHelper.getInstance().showListDialog(MaterialApproveDetailActivity.this,R.string.error,erroStr,R.string.ok,null,false);
					} catch (Exception e) {
					}
					break;
				default:
					break;
			}


		}
	};

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// The clicked row's model is looked up through the adapter and opened in the fill-in
		// screen.
		MaterialDetailListModel materialDetailListModel = (MaterialDetailListModel) listView.getAdapter().getItem(position);
		Logger.getLogger(logTag).debug("position"+position);
		openFillin(materialDetailListModel,position);

	}

    @Override
    protected boolean registerReceiver() {
        return true;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves through mqttBackBtn for push-opened screens and finishes otherwise.
		// false is returned for every key, the back key included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(fromMqtt){
				mqttBackBtn(this);
			}else{
				this.finish();
			}
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request 100: a grant opens the attachment through attachUtils. A denial shows a toast
		// only when the first permission is external storage write.
		if (requestCode == 100) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				attachUtils.openAttach(this);
			} else {
				if (permissions != null && permissions.length > 0) {
					String permission = permissions[0]!=null?permissions[0]:"";
					if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	protected void oonReceive(String action, int code, Bundle resultData) {
		// A finished transfer, registered in setBroadcaseFilter, is treated like a completed
		// approval.
		if(TransferActivity.ACTION_TRANSFER_DONE.equals(action)){
			if(fromMqtt){
				mqttBackBtn(this);
			}else{
				MaterialApproveDetailActivity.this.onApproveDone();
			}
		}

	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
	}

	/**
	 * Tells list screens to refresh, through mySendBroadcast "APPROVE_ALL_LIST" and a plain
	 * broadcast with action "MaterialApproveDetailActivity". setBottomButtons(false) then moves
	 * on.
	 */
	private void onApproveDone(){
		// 发送广播
		mySendBroadcast("APPROVE_ALL_LIST",0,null);
		Intent intent = new Intent();
		intent.setAction("MaterialApproveDetailActivity");
		sendBroadcast(intent);
		setBottomButtons(false);
	}

	/**
	 * 提交审批
	 */
	private void submitApprove(){
		// The server base URL comes from the session store. UTF-8 is a required Java charset, so
		// the catch does not run on a standard runtime.
		String host = CookieTool.getValue(this,CookieTool.SessionKeys.loginUrl,CookieTool.SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
		String submit_url = host + "/app/tdl/appmt";
		try {
			submit_url = submit_url + "?token=" + URLEncoder.encode(token, "utf-8") ;

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// nextApprover is empty on the first submission and holds the picked approver when
		// resubmitted from onActivityResult.
		RequestParams params = new RequestParams();
		params.add("memo",memo);
		params.put("reqid",reqId);
		params.add("nextapp",nextApprover);
		pDialog.show();
		// The regex masks the token value up to the next '&' or the end of the URL.
		Logger.getLogger(logTag).debug("submit_url="+submit_url.replaceAll("token=[^&]*", "token=***")+"requestParams="+params);
		approveParser.approve_material(handler, params, submit_url);

	}

	private void loadIntentData(){
		// Session values are read fresh on each call. empInfo supplies the "empid" used by both
		// list requests.
		token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		empInfo = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = sp.getString("dateformat","");
		userId = UserManager.getInstance().getUserId();
		Intent intent = getIntent();
		if (intent != null) {
			Bundle recBundle = intent.getExtras();
			// When the screen is not opened from a push message, the list, position and total also
			// come from the extras. A missing NextModel extra leaves nextModels null, which
			// setBottomButtons and the next button check for.
			reqId = recBundle.getString("reqid", "");
			fromMqtt = recBundle.getBoolean("MqttMsg", false);
			if(!fromMqtt){
				nextModels = (List<MaterialApproveModel>) recBundle.getSerializable("NextModel");
				//当前记录在审批列表中的位置
				position = recBundle.getInt("position",0);
				total = recBundle.getInt("total",0);
			}

		}
	}

	/**
	 * 拒绝
	 */
	private void submitReject() {
		String host = CookieTool.getValue(this,CookieTool.SessionKeys.loginUrl,CookieTool.SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
		String submit_url = host + "/app/tdl/rejmt";

		try {
			submit_url = submit_url + "?token="
					+ URLEncoder.encode(token, "utf-8") ;

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// reqids is sent as a JSON array string holding only the current id, for example ["R1"]
		// when reqId is R1.
		RequestParams params = new RequestParams();
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(reqId);
		params.add("memo",memo);
		params.put("reqids",jsonArray.toString());
		pDialog.show();
		Logger.getLogger(logTag).debug("拒绝submit_url:"+submit_url.replaceAll("token=[^&]*", "token=***"));
		approveParser.material_reject(handler,params, submit_url);
	}

	/**
	 * 获取下一个审批记录
	 */
	private void loadNextApprovals() {
		// Fetches one page of pending requests for this employee, starting at start, and appends
		// it to nextModels.
		String host = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		String submit_url = host + "/app/tdl/mtapps";
		try {
			submit_url = submit_url + "?token=" + URLEncoder.encode(token, "utf-8") + "&approver=" + URLEncoder.encode(empInfo.get("empid"), "utf-8") + "&start=" + start + "&limit=" + limit;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Logger.getLogger(logTag).debug("我得到的submit_url=" + submit_url.replaceAll("token=[^&]*", "token=***"));

		httpClient = AsyncHttpController.getInstance(this);
		httpClient.get(this, submit_url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object obj) {
				try {
					// A missing or unparsable total is ignored, and the previous value is kept.
					String totalStr = ((JSONObject) obj).getString("total");
					total = Integer.parseInt(totalStr);
				} catch (Exception e) {
				}
				try {
					String code = ((JSONObject) obj).getString("code");
					if (!"2".equals(code)) {
						return;
					}

					JSONArray dataArray = ((JSONObject) obj).getJSONArray("datas");

					// An empty page means nothing is left to review, so the screen closes.
					if (dataArray == null || dataArray.length() <= 0) {
						MaterialApproveDetailActivity.this.finish();
						return;
					}
					MaterialApproveModel model = null;
					// Models are appended after the existing ones, so their indexes continue from
					// start, which setBottomButtons set to the old size.
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject data = dataArray.getJSONObject(i);

						try {
							String reqid = data.optString("reqid");
							String desc = data.optString("desc");
							String empname = data.optString("empname");
							String catedesc = data.optString("catedesc");
							String requireddate = data.optString("requireddate");
							model = new MaterialApproveModel(reqid, desc, empname, catedesc, requireddate);
						} catch (Exception e) {
						}
						nextModels.add(model);
					}
					// Example: with 9 models held and position 9, a page of 10 fills indexes 9 to
					// 18, so index 9 is the next record. If position is still past the end, no
					// button is added.
					if (position >= nextModels.size()
							) //当前是最后记录
					{
						return;
					}
					if(TextUtils.isEmpty(nextModels.get(position).getReqid())){
						//已经到最后，无需再下个审批
						return;
					}
					// Replaces the bar's contents with only the next button.
					bottomButtonLayout.removeAllViews();
					bottomButtons.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
				} catch (JSONException e) {
					// JSON exception
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object obj) {
			}
		});
	}

	/**
	 * 项目wbs 自定义语言
	 */
	private void setHeaderLabels(){
		try {
			TextView projectLabel = (TextView) findViewById(R.id.tv_material_project);
			projectLabel.setText(ResourceCache.getInstance(this).getProject());
		} catch (Exception e) {
		}
		try {
			TextView wbsLabel = (TextView) findViewById(R.id.tv_material_wbs);
			wbsLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
		} catch (Exception e) {
		}

	}

	private void bindViews() {
		docDateView = findViewById(R.id.tv_material_dates);
		projectView = findViewById(R.id.tv_material_projects);
		wbsView = findViewById(R.id.tv_material_wbss);
		categoryView = findViewById(R.id.tv_material_types);
		requiredDateView = findViewById(R.id.tv_need_dates);
		descEdit = findViewById(R.id.expense_bottom_notes);
		listView = findViewById(R.id.lv_date);
		wbsLayout = findViewById(R.id.rll_material_wbs);
		empNameView = findViewById(R.id.material_empname);
		bottomButtonLayout = findViewById(R.id.ll_bottombutton);
		attachUtils = findViewById(R.id.moreAttachLayoutUtils);
		attachUtils.setAttachList("0",(List) null);
		//自定义语言
		empNameLabel = findViewById(R.id.yuangongxingm_matapprove);
		applyDateLabel = findViewById(R.id.tv_material_date_matapprove);
		categoryLabel = findViewById(R.id.tv_material_type_approve);
		needDateLabel = findViewById(R.id.tv_need_date_matapprove);
		materialLabel = findViewById(R.id.tv_materials_m_matapprove);
		unitLabel = findViewById(R.id.tv_materral_unit_matapprove);
		applyCountLabel = findViewById(R.id.tv_applyfor_matapprove);
		typeLayout = findViewById(R.id.rll_material_type);

		setListListener();
		disableInputs();
		initResCache();
	}

	/**
	 * 获取详情列表
	 */
	private void loadDetails() {
		// Requests the detail of reqId for this employee. Responses with code "2" on the success
		// callback and code "3" on the other callback are both passed to handleDetailResponse.
		String host = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		String submit_url = host + "/app/mtuse/finddetail";
		try {
			submit_url = submit_url + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(empInfo.get("empid"), "utf-8") + "&reqid=" + reqId + "&limit=" +limit +"&type=1";
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Logger.getLogger(logTag).debug("我得到的submit_url=" + submit_url.replaceAll("token=[^&]*", "token=***"));

		httpClient = AsyncHttpController.getInstance(this);
		httpClient.get(this, submit_url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object obj) {
				try {
					String code = ((JSONObject) obj).getString("code");
					if (!"2".equals(code)) {
						return;
					}
					handleDetailResponse(obj);
				} catch (JSONException e) {
					// JSON exception
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object obj) {
				try {
					String code = ((JSONObject) obj).getString("code");
					if (!"3".equals(code)) {
						return;
					}
					handleDetailResponse(obj);
				} catch (JSONException e) {
					// JSON exception
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setListListener(){
		listView.setOnItemClickListener(this);
	}

	/**
	 * The home icon behaves exactly like the back key in onKeyDown.
	 */
	private void setupHomeIcon(NavBarLayout navBarLayout) {
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(fromMqtt){
					mqttBackBtn(MaterialApproveDetailActivity.this);
				}else{
					MaterialApproveDetailActivity.this.finish();
				}

			}
		});
	}

	/**
	 * Opens the row in MaterialFillinListActivity with its model, index and status "5".
	 */
	private void openFillin(MaterialDetailListModel materialDetailListModel,int position){
		Intent approveDetailIntent = new Intent(this, MaterialFillinListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("materialdetaillistModel",materialDetailListModel);
		bundle.putInt("position",position);
		bundle.putString("status", "5");
		approveDetailIntent.putExtras(bundle);
		startActivity(approveDetailIntent);
	}

	/**
	 * Dispatches on the ButtonTag id that setBottomButtons and loadNextApprovals gave each button.
	 */
	protected BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View v) {
			ButtonTag tags = (ButtonTag) v.getTag();
			int type = tags.getId();// 数据类型
			switch (type) {
				// The comment text is stored in memo before submitApprove, which sends it.
				case 5:
					// 审核
					final DialogHelper dialog = DialogHelper.getInstance();
					dialog.showCommentDialog(MaterialApproveDetailActivity.this, null,
							null, null, new OnClickListener() {
								@Override
								public void onClick(View v) {
									memo = dialog.getInputText();
									submitApprove();
									dialog.dismissDialog();
								}
							}, true, true);

					break;
				// Rejection reads memo in the same way before submitReject.
				case 6:
					// 拒绝
					final DialogHelper dialog2 = DialogHelper.getInstance();
					dialog2.showCommentDialog(MaterialApproveDetailActivity.this, null,
							null, null, new OnClickListener() {
								@Override
								public void onClick(View v) {
									memo = dialog2.getInputText();
									submitReject();
									dialog2.dismissDialog();
								}
							}, true, true);

					break;
				// position is not advanced because the handled record was already removed. Loading
				// the record now at position makes setData rebuild the buttons through
				// setBottomButtons(true).
				case 7:
					// 下个审批
					if(nextModels == null) {
					    return;
                    }
					if (position < nextModels.size()) {
						if(TextUtils.isEmpty(nextModels.get(position).getReqid())){
							//已经到最后，无需再下个审批
							return;
						}
						reqId = nextModels.get(position).getReqid();
						loadDetails();
					}
					break;
				// Completion arrives as ACTION_TRANSFER_DONE at oonReceive.
				case 8:
					// 转交
					TransferChooseNameActivity.start(MaterialApproveDetailActivity.this, tid, "");
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 设置底部各个按钮状态
	 * @param isbefore true 审批之前。 false 审批通过或拒绝后
	 */
	private void setBottomButtons(boolean isbefore){
		// Each call clears and shows the bar before rebuilding it.
		bottomButtonLayout.removeAllViews();
		bottomButtonLayout.setVisibility(View.VISIBLE);
		if(isbefore){
			// The transfer button is shown for any showTransfer other than "0", including an empty
			// one.
			if(!"0".equals(tid)){
				bottomButtons.addButton(R.string.to_approve, 5,
						0, R.color.White, 0);
				bottomButtons.addButton(R.string.to_Reject, 6,
						0, R.color.White, 0);
				if(!("0".equals(showTransfer))){
					// 显示转交按钮
					bottomButtons.addButton(R.string.transfer, 8,
							0, R.color.White, 0);
				}
			}
		}else{

			// After a decision, a null nextModels means there is nowhere to go. finish is posted
			// to the main looper, so it runs after the current handler message.
			nextApprover = "";
			if(nextModels == null){
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {
						finish();
					}
				});

				return;
			}

			// Example: size 3, position 1, total 3. After removal, size is 2 and total is 2.
			// Position 1 is less than 2, so the next button points at the former third record.
			if(nextModels.size() > position){
				nextModels.remove(position);
				total -- ;
			}
			// Example: 10 loaded, total 25, position 9. After removal, size is 9 and total is 24.
			// Since 9 >= 9 and 9 < 24, start becomes 9 and the next page is fetched.
			if(position >= nextModels.size() && nextModels.size() < total){
				//当前是最后记录
				start = nextModels.size();
				loadNextApprovals();
			}else if(position >= nextModels.size() && nextModels.size() >= total){
				//当前是最后记录
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {
						finish();
					}
				});
			}else if(position < nextModels.size()){
				bottomButtons.addButton(R.string.approve_next, 7,
						0, R.color.White, 0);
			}
		}

	}

	/**
	 * 设置审批流程按钮
	 * @param b true 显示 false 不显示
	 */
	private void setTrailButton(boolean b){
		// The trail link appears in the nav bar. Times are truncated to int, and the absolute
		// difference guards the 1000 ms window.
		if(b){
			navBarLayout.setDoneTextView(R.string.trail_title,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							int currentTime = (int) System.currentTimeMillis();
							int duration = Math.abs(currentTime - lastTrailClick);
							if (duration > 1000) {
								lastTrailClick = currentTime;
								useParser.requestTrailData(handler, reqId, MaterialApproveDetailActivity.this);
							}

						}
					});
		}else{
			navBarLayout.setDoneTextView(0, null);
		}
	}

	/**
	 * Only a response with code "2" or "3" is parsed. The first entry of datas is posted to the handler
	 * as message 1431, so display happens on the handler's thread. An empty datas list throws here
	 * and is caught, and then nothing is shown.
	 */
	private void handleDetailResponse(Object obj){
		try {
			String code = ((JSONObject) obj).getString("code");
			if (!"2".equals(code) && !"3".equals(code)) {
				return;
			}
			// The whole response is parsed again with Gson into a DataModel of MaterialDetailModel
			// through the TypeToken.
			String jsonStr = obj.toString();
			DataModel<MaterialDetailModel> dataModel =
					(DataModel<MaterialDetailModel>) JsonUtil.fromJson(jsonStr,new TypeToken<DataModel<MaterialDetailModel>>(){}.getType());
			List<MaterialDetailModel> datas = dataModel.getDatas();
			Message msg = Message.obtain();
			msg.what = 1431;
			msg.obj = datas.get(0);
			handler.sendMessage(msg);
		} catch (JSONException e) {
			// JSON exception
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
