/*
 * Shows one equipment-use request to an approver and lets them approve, reject, transfer or view
 * its trail, then move on to the next pending request. getIntentData supplies the request id and,
 * unless the screen was opened from a push message, the pending list with its position and total.
 * loadDetail fetches the request, handleDetailResponse parses it and posts it to the handler, and
 * bindDetail fills the views and builds the bottom buttons. Approve, reject and transfer results
 * come back to the handler or to oonReceive, which call updateBottomButtons(false). That call
 * drops the finished item from nextModels and then offers Approve Next, pages in more items
 * through loadNextApproval, or closes the screen. When opened from a push message, every exit goes
 * through mqttBackBtn instead of finish().
 */
package com.dorrafen.psa.activity.equipment_approve;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.equipment.EquipmentFormatActivity;
import com.dorrafen.psa.activity.equipment.TransferBean;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.equipment.EquipmentDetailBean;
import com.dorrafen.psa.model.equipment.EquipmentListApproveBean;
import com.dorrafen.psa.model.equipment.EquipmentNameBean;
import com.dorrafen.psa.model.parsedata.EquipmentList_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentApproveDetailActivity extends BaseActivity implements OnClickListener{
	/**
	 * Task id from the first detail record, set by bindDetail; "0" hides the whole bottom bar, and
	 * any other value is passed to the transfer screen when button 8 is tapped.
	 */
	protected String tid;
	private LinearLayout nineLayout, checkLayout;
	private ScrollView scrollView;
	private TextView docDateText, projectText, wbsText, categoryText, deviceNameText, expectLabel,
			startDateText, endDateText, startTimeText, endTimeText, recurStartTimeText, recurEndTimeText, countText, deviceLabel;
	private EditText notesEdit, purposeEdit, userNumsEdit;
	private ImageView checkIcon;
	private TextView hourText, empNameLabel, dateLabel, typeLabel, nameLabel, fromLabel, toLabel, deviceQuantityLabel, commentsLabel, purposeLabel, userNumsLabel;
	// 默认
	private int selectedIndex = -2;
	protected LinearLayout bottomButtons;
	/**
	 * Read from the "isenabletask" preference in initDate; the value "0" hides nineLayout.
	 */
	protected String licenseTaskFlag;
    /**是否由推送消息打开*/
    private boolean fromMqtt = false;
	private DialogHelper dialogHelper;
	protected BottomButtonBar bottomButtonBar;
	private MoreAttachLayoutUtils attachUtils;
	private TextView empNameView;
	private String approver;// 下一节点审批人
	/**
	 * Shared parser that sends the approve, reject, trail and device-name requests and reports
	 * each result to handler as a Message.
	 */
	private EquipmentList_ParseData parseData;
	private List<ApproverInfo> approverList;
	/**
	 * Codes taken from the bound detail record; loadDeviceNames uses projCode, wbsCode and
	 * categoryCode, and buildFormatIntent needs deviceCode, categoryCode and toDate all non-empty.
	 */
	private String toDate, projCode, wbsCode, categoryCode, deviceCode;
	/**
	 * memo holds the comment text of the last approve or reject and is also passed to
	 * SelectApproverActivity; reqIdsJson is the JSON array sent by the last reject and is kept
	 * only for logging.
	 */
	private String memo, reqIdsJson;
	private TransferBean transferBean;
	private List<EquipmentNameBean> deviceNames;
	private List<EquipmentDetailBean> details;
	private  String reqId,empName;
	private String  dateFormat;
	/**
	 * Pending items the user can step through with Approve Next; it comes from the caller's intent
	 * or from pages added by loadNextApproval, and may be null if the intent carried no list.
	 */
	protected List<EquipmentListApproveBean> nextModels = new ArrayList<>();
	/**
	 * currentIndex is the slot in nextModels of the next item to show, totalCount is the server's
	 * count of pending items, and startOffset with pageLimit page the list requests;
	 * loadDeviceNames reuses the same startOffset.
	 */
	protected int currentIndex = 0,totalCount = 0,startOffset = 0,pageLimit = 10;
	//是否显示转交按钮
	protected String showTransfer = "";
	private String purpose = "";
	private String userNums = "";
	@Override
	protected int getLayoutId() {
		return R.layout.equipment_approve_detail_layout;
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void Destroy() {
		dismissDialog();
	}

	@Override
	protected void findViewById() {
		projectText = (TextView) findViewById(R.id.tv_project);

		wbsText = (TextView) findViewById(R.id.tv_wbs);
		docDateText = (TextView) findViewById(R.id.tv_date);
		categoryText = (TextView) findViewById(R.id.tv_type);

		deviceNameText = (TextView) findViewById(R.id.tv_device_name);
		checkLayout = (LinearLayout) findViewById(R.id.lv_check);
		checkIcon = (ImageView) findViewById(R.id.ig_check);
		startDateText = (TextView) findViewById(R.id.tv_sdate);
		endDateText = (TextView) findViewById(R.id.tv_edate);
		startTimeText = (TextView) findViewById(R.id.tv_btime);
		endTimeText = (TextView) findViewById(R.id.tv_etime);
		recurStartTimeText = (TextView) findViewById(R.id.tv_Bbtime);
		recurEndTimeText = (TextView) findViewById(R.id.tv_Eetime);
		notesEdit = (EditText) findViewById(R.id.et_nt_content);
		hourText = (TextView) findViewById(R.id.tv_hour);
		empNameView = (TextView) findViewById(R.id.tv_empname);
		scrollView = (ScrollView) findViewById(R.id.lv_scroll);
		scrollView.smoothScrollTo(0, 20);
		countText = (TextView) findViewById(R.id.tv_count);
		nineLayout = (LinearLayout) findViewById(R.id.lv_linearchildsnine);

		bottomButtons = (LinearLayout) findViewById(R.id.ll_bottombutton);

		attachUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
		// Starts with an empty attachment list; bindDetail replaces it with the record's
		// attachments once the detail arrives.
		attachUtils.setAttachList("0", (List) null);

		empNameLabel = (TextView) findViewById(R.id.tv_empname_equdetailapprove);
		dateLabel = (TextView) findViewById(R.id.tv_date_equdetailapprove);
		typeLabel = (TextView) findViewById(R.id.tv_type_equdeatilapprove);
		nameLabel = (TextView) findViewById(R.id.tv_name_equdetailapprove);
		deviceLabel = (TextView) findViewById(R.id.tv_device_equdetailapprove);
		fromLabel = (TextView) findViewById(R.id.tv_from_equdetailapprove);
		toLabel = (TextView) findViewById(R.id.tv_to_equdetailapprove);
		expectLabel = (TextView)findViewById(R.id.tv_expect_equdetailapprove);
		deviceQuantityLabel = (TextView) findViewById(R.id.tv_device_q_equdetailapprove);
		commentsLabel = (TextView) findViewById(R.id.tv_com_equdetailapprove);
		purposeLabel = (TextView) findViewById(R.id.tv_purpose);
		purposeEdit = (EditText) findViewById(R.id.et_purpose);
		userNumsLabel = (TextView) findViewById(R.id.tv_usernums);
		userNumsEdit = (EditText) findViewById(R.id.et_usernums);
		initResCache();
	}
	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Read with MODE_MULTI_PROCESS so that a value written by another process is seen.
		licenseTaskFlag = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);
		bottomButtonBar = new BottomButtonBar(this,bottomButtons);
		bottomButtonBar.setButtonClickListener(buttonListener);
		initNavHomeIcon();
		setProjectLabels();
		// Must run before loadDetail, because loadDetail builds its URL from reqId.
		getIntentData();
		setListener();
		loadDetail();
		// Hides nineLayout when the task license flag is exactly "0"; any other value, including
		// null, leaves it visible.
		if (TextUtils.equals("0",licenseTaskFlag)) {
			nineLayout.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.equipment_use);
		navBarLayout.setHomeAsUp(this);
		createProgressDialog(this);
		transferBean = new TransferBean();
		parseData = EquipmentList_ParseData.getInstance();
		SharedPreferences prefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = prefs.getString("dateformat", "");
		dialogHelper = DialogHelper.getInstance();
	}

	private void getIntentData() {
		Intent intent= getIntent();
		reqId = intent.getStringExtra("reqid");
		empName = intent.getStringExtra("empname");

        // The push path reads reqid again from the extras; the list path takes the pending list,
        // the current position and the total from the caller instead.
        Bundle b = getIntent().getExtras();
        fromMqtt = b.getBoolean("MqttMsg");
		if(fromMqtt){
            reqId = b.getString("reqid");
        }else {
            // Replaces the empty default list; if the extra is missing this becomes null, and
            // updateBottomButtons then closes the screen after the next completed action.
            nextModels = (List<EquipmentListApproveBean>) b.getSerializable("NextModel");
            currentIndex = b.getInt("position",0);  //当前已经 滑动过的列表 数目
			totalCount = b.getInt("total",0);
		}
	}

	private void initResCache() {
		empNameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Employee));
		dateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Date));
		typeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.material_category));
		nameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.device));
		deviceLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.device_repeat));
		fromLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.leave_from));
		toLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.leave_to));
		deviceQuantityLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.device_quantity));
		commentsLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));
		expectLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Hours_Amount));
		purposeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.purpose));
		userNumsLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.usernums));
	}

	private void setTrailButton(){
		// Removes the trail action when showTransfer is "0"; otherwise the nav bar gets a trail
		// button that requests the approval trail, which returns to the handler as message 1028.
		if("0".equals(showTransfer)){
			navBarLayout.setDoneTextView(0,null);
		}else{
			navBarLayout.setDoneTextView(R.string.trail_title, new OnClickListener() {
				@Override
				public void onClick(View v) {
					parseData.requestTrailData(handler,reqId,EquipmentApproveDetailActivity.this);
				}
			});
		}
	}

	private void setListener() {
		hourText.setOnClickListener(this);
		countText.setOnClickListener(this);
	}
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (EquipmentApproveDetailActivity.this.isFinishing()) {
				return;
			}
			switch (msg.what) {
				// Posted by handleDetailResponse with the parsed records. transferBean is filled
				// before bindDetail so the format screen receives the current request's dates and
				// codes.
				case 1429:
					dismissDialog();
					Object arr = msg.obj;
					if (arr != null) {
						details = (List<EquipmentDetailBean>) arr;
						fillTransferBean(details);
						bindDetail(details);
					}
					break;
				case 1028:
					dismissDialog();
					Object trailArr = msg.obj;
					if (trailArr != null) {
						List listInfoBeans = (List) trailArr;
						DialogHelper.getInstance().showApproveTrail(listInfoBeans, EquipmentApproveDetailActivity.this);
					}
					break;
				case 1285:
					dismissDialog();
					// arg1 carries a string resource id that is shown as the error message.
					int rid = msg.arg1;
					try {
						DialogHelper.getInstance().showLoadingDialog(EquipmentApproveDetailActivity.this,R.string.error,rid,R.string.ok);
					}catch (Exception e){} break;
				case 1430:
				// Both codes show the server's failure description when a FailureMsgBean is
				// attached, and otherwise a generic system-error text; any exception while showing
				// the dialog is swallowed.
				case 1632:
					dismissDialog();
					try {
						FailureMsgBean failureBean = (FailureMsgBean) msg.obj;
						if (msg.obj != null) {
							DialogHelper.getInstance().showListDialog(EquipmentApproveDetailActivity.this,
									R.string.error, failureBean.getDesc(), R.string.ok, null,
									false);
						} else {
							DialogHelper.getInstance().showListDialog(EquipmentApproveDetailActivity.this,
									R.string.error,
									getResources().getString(R.string.systen_exception),
									R.string.ok, null, false);
						}
					} catch (Exception e) {
					}
					break;

				// Receives the candidate approvers and opens SelectApproverActivity with request
				// code 256; its result is handled in onActivityResult, which submits the approval
				// with the chosen approver.
				case 1619:
					pDialog.dismiss();
					Object approveArr = msg.obj;
					if (approveArr != null) {
						approverList = (List<ApproverInfo>) approveArr;
						Intent intent = new Intent(EquipmentApproveDetailActivity.this, SelectApproverActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("data", (ArrayList<ApproverInfo>) approverList);
						bundle.putString("reqid", reqId);
						bundle.putString("contents", memo);
						intent.putExtras(bundle);
						startActivityForResult(intent, 256);
					}
					break;
				// Same failure display as 1430/1632, but it closes pDialog directly instead of
				// calling dismissDialog.
				case 1618:
					pDialog.dismiss();
					try {
						FailureMsgBean failureBean = (FailureMsgBean) msg.obj;
						if (msg.obj != null) {
							DialogHelper.getInstance().showListDialog(EquipmentApproveDetailActivity.this,
									R.string.error, failureBean.getDesc(), R.string.ok, null,
									false);
						} else {
							DialogHelper.getInstance().showListDialog(EquipmentApproveDetailActivity.this,
									R.string.error,
									getResources().getString(R.string.systen_exception),
									R.string.ok, null, false);
						}
					} catch (Exception e) {
					}
					break;

				// Clears the chosen approver, then finishes the item the same way as 1625: leave
				// via mqttBackBtn in push mode, otherwise tell the lists to refresh and advance
				// through updateBottomButtons(false).
				case 1617:
					approver = "";
					dismissDialog();
					if(fromMqtt){
						mqttBackBtn(EquipmentApproveDetailActivity.this);
					}else {
						sendRefreshBroadcast();
						updateBottomButtons(false);
					}
					break;
				case 1625:
					dismissDialog();
					if(fromMqtt){
						mqttBackBtn(EquipmentApproveDetailActivity.this);
					}else {
						sendRefreshBroadcast();
						updateBottomButtons(false);
					}
					break;
				// Stores the device names that findSelectedDevice and buildFormatIntent use; a
				// null payload leaves any earlier list in place.
				case 1537:
					dismissDialog();
					Object nameArr = msg.obj;
					if (nameArr != null) {
						deviceNames = (List<EquipmentNameBean>) nameArr;
					}
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Requests the device names for the bound project, task and category. Its inputs are set in
	 * bindDetail, so it must run after them.
	 */
	private void loadDeviceNames() {
		String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> map = CookieTool.getValues(this, CookieTool.SessionKeys.login,
				new String[] { CookieTool.SessionKeys.token,
						CookieTool.SessionKeys.docEmp });
		String uri = loginUrl;
		// Without a category nothing is requested and no progress dialog is shown.
		if (TextUtils.isEmpty(categoryCode)) {
			return;
		}
		try {
			// Each query value is URL-encoded as UTF-8; if the encoding fails, uri stays as the
			// bare login URL.
			uri = loginUrl + EquipmentList_ParseData.EQUIPMENT_FORMAT_CONTENT_URL + "?token=" + URLEncoder.encode(map.get("token"), "utf-8")
					+ "&proj=" + URLEncoder.encode(projCode, "utf-8")
					+ "&wbs=" + URLEncoder.encode(wbsCode, "utf-8")
					+ "&category=" + URLEncoder.encode(categoryCode, "utf-8")
					+ "&start=" + URLEncoder.encode(startOffset+"", "utf-8")
					+ "&limit=" + URLEncoder.encode(pageLimit+"", "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.i("CCG", "设备名称url:" + loginUrl + EquipmentList_ParseData.EQUIPMENT_FORMAT_CONTENT_URL);
		// The result returns to the handler; the progress dialog is shown after the request has
		// been queued.
		parseData.parseNameSpinnerGet(handler, uri);// get名称列表
		pDialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 256 is the approver picker opened from handler message 1619; a null result
		// intent means nothing is submitted.
		if (requestCode == 256) {
			if(data == null)
				return;

			Bundle b = data.getExtras();
			ApproverInfo approverInfo = b.getParcelable("approverInfo");
			// Stored in the field so the 1617 handler case can clear it after the approval
			// completes.
			approver = approverInfo.getApprover();
			// 提交审批接口
			submitApproveWithApprover(approverInfo,data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Approves with an explicit next approver. The memo and request id are read back from the
	 * picker's result extras, which were seeded with "contents" and "reqid" when it was opened,
	 * not from the fields.
	 */
	private void submitApproveWithApprover(ApproverInfo approverInfo, Intent data) {
		pDialog.show();
		String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> map = CookieTool.getValues(this, CookieTool.SessionKeys.login,
				new String[] { CookieTool.SessionKeys.token,
						CookieTool.SessionKeys.docEmp });
		String url = loginUrl + EquipmentList_ParseData.EQUIPMENT_LIST_APPROVE_URL;
		RequestParams params = new RequestParams();
		params.put("token", map.get("token"));
		params.put("memo", data.getExtras().getString("contents"));
		params.put("reqid", data.getExtras().getString("reqid"));
		// Unlike buildAgreeParams, which always sends an empty nextapp, this sends the approver
		// picked in SelectApproverActivity.
		params.put("nextapp", approver);
		parseData.parseApprovePost(handler, params, url);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// Tapping the hours value first looks up the current device's position, then opens the
			// format screen only if buildFormatIntent has the data it needs.
			case R.id.tv_hour:
				findSelectedDevice();
				Intent intent = buildFormatIntent(selectedIndex);
				if(intent != null) {
					startActivity(intent);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Returns null until bindDetail has set deviceCode, categoryCode and toDate, so a tap made
	 * before the detail loads does nothing.
	 */
	private Intent buildFormatIntent(int position) {
		if(TextUtils.isEmpty(deviceCode) || TextUtils.isEmpty(categoryCode) || TextUtils.isEmpty(toDate)) {
			return null;
		}
		Intent intent = new Intent(this, EquipmentFormatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("load", "load");
		bundle.putInt("devicename_position",position);
		bundle.putString("catedesc", categoryText.getText().toString().trim());
		bundle.putString("eqpdesc", deviceNameText.getText().toString().trim());
		bundle.putString("catecode", categoryCode);
		bundle.putString("eqpcode", deviceCode);
		bundle.putString("todate", toDate);
		bundle.putString("status", "5");
		bundle.putParcelable("transfer",transferBean);
		// The name list is attached only when non-empty; the cast requires that deviceNames is an
		// ArrayList.
		if(deviceNames != null && deviceNames.size() > 0) {
			bundle.putParcelableArrayList("name_list", (ArrayList<EquipmentNameBean>) deviceNames);
		}
		intent.putExtras(bundle);
		return  intent;
	}

	/**
	 * Linear search by equipment code. For example, if deviceNames holds codes A, B and C and
	 * deviceCode is B, selectedIndex becomes 1; with no match, or before the names arrive, it is
	 * left unchanged.
	 */
	private void findSelectedDevice() {
		if(TextUtils.isEmpty(deviceCode) || deviceNames == null) {
			return ;
		}
		for(int i = 0; i < deviceNames.size(); i++) {
			if(deviceCode.equals(deviceNames.get(i).getEqpcode())) {
				selectedIndex = i;
				return ;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back follows the same exit rule as the nav home icon: mqttBackBtn for push-opened
			// screens, finish() otherwise.
			if(fromMqtt){
				mqttBackBtn(this);
			}else {
				finish();
			}
		}
		return false;
	}
	/**
	 * 根据传入的reqids 进行拒绝,
	 */
	private void submitReject() {
		// Rejects the current reqId; the comment text is read from the dialog inside
		// buildRejectParams, and the result returns to the handler.
		pDialog.show();
		String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> map = CookieTool.getValues(this, CookieTool.SessionKeys.login,
				new String[] { CookieTool.SessionKeys.token,
						CookieTool.SessionKeys.docEmp });
		String url = loginUrl + EquipmentList_ParseData.EQUIPMENT_LIST_REJECT_URL;
		RequestParams params = buildRejectParams(map);
		Log.i("CCG", "rejectParams:" + reqIdsJson);
		parseData.postReject(handler, params, url);
	}

	/**
	 * With isFirst true it shows Approve (action 5) and Reject (action 6) for a freshly loaded
	 * request. With false it is called after the current item is finished and decides what comes
	 * next.
	 */
	private void updateBottomButtons(boolean isFirst){
		bottomButtons.removeAllViews();
		bottomButtons.setVisibility(View.VISIBLE);

		if(isFirst){
			bottomButtonBar.addButton(R.string.to_approve,5,0, R.color.White,0);
			bottomButtonBar.addButton(R.string.to_Reject,6,0, R.color.White,0);
		}else{
			// A null list means there is nothing to step through, so the screen closes. The close
			// is posted to the main looper rather than called directly.
			if(nextModels == null){
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
				return;
			}
			// Removing the finished item shifts the next one into currentIndex, so currentIndex
			// itself never moves. totalCount drops by one to match the server's count.
			if (nextModels.size() > currentIndex) {
				nextModels.remove(currentIndex);
                totalCount --;
			}
			// Example: with 2 items left, currentIndex 2 and totalCount 4, the next page is
			// requested from offset 2. If totalCount were 2, the next branch would close the
			// screen instead.
			if(currentIndex >= nextModels.size() && nextModels.size() < totalCount) {
				startOffset = nextModels.size();
				loadNextApproval();
			}else if(currentIndex>=nextModels.size() && nextModels.size() >= totalCount){
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});

			}else if(currentIndex < nextModels.size()) {
				// Action 7 loads nextModels[currentIndex]; see the buttonListener case 7.
				bottomButtonBar.addButton(R.string.approve_next,7,0, R.color.White,0);
			}
		}
	}

	public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View view) {
			// Each button's ActionTag id is the action number given to addButton in
			// updateBottomButtons, bindDetail or loadNextApproval.
			ActionTag actionTag = (ActionTag) view.getTag();
			switch (actionTag.getId()) {
				// Approve and Reject both open the comment dialog; its confirm button submits
				// first, so the dialog's text is read before the dialog is dismissed.
				case 5:
					dialogHelper.showCommentDialog(EquipmentApproveDetailActivity.this,
							null, null, null, new OnClickListener() {
								@Override
								public void onClick(View v) {
									submitAgree();
									dialogHelper.dismissDialog();
								}
							},true,true);
					break;
				case 6:
					dialogHelper.showCommentDialog(EquipmentApproveDetailActivity.this,
							null, null, null, new OnClickListener() {
								@Override
								public void onClick(View v) {
									submitReject();
									dialogHelper.dismissDialog();
								}
							},true,true);
					break;
				// currentIndex is not incremented here, because updateBottomButtons already
				// removed the finished item and the next one now sits in that slot.
				case 7:  //点击 Approve Next
					if (nextModels == null )
						return;
					if (currentIndex >= nextModels.size())
						return;
					if (TextUtils.isEmpty(nextModels.get(currentIndex).getReqid()))
						return;
					reqId = nextModels.get(currentIndex).getReqid();
					empName = nextModels.get(currentIndex).getEmpname();
					loadDetail();
					break;
				// Opens the transfer picker for tid; completion arrives as the
				// ACTION_TRANSFER_DONE broadcast handled in oonReceive.
				case 8:
					TransferChooseNameActivity.start(EquipmentApproveDetailActivity.this,tid,"");
					break;
				default:
					break;
			}
		}
	};



	/**
	 * Fetches the detail of the current reqId; both success callbacks hand the JSON to
	 * handleDetailResponse when their code check passes.
	 */
	private void loadDetail(){
		String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> map = CookieTool.getValues(this, CookieTool.SessionKeys.login,
				new String[] { CookieTool.SessionKeys.token,
						CookieTool.SessionKeys.docEmp });
		String uri = loginUrl;
		try {
			// Token and reqid are URL-encoded; type=1 is sent as a fixed value. If encoding fails,
			// uri stays as the bare login URL.
			uri = loginUrl + EquipmentList_ParseData.EQUIPMENT_DETAIL_URL + "?token=" + URLEncoder.encode(map.get("token"), "utf-8")
					+ "&reqid=" + URLEncoder.encode(reqId, "utf-8") + "&type=1";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
		asyncAndroidHttpUtil.get(this, uri, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object obj) {
				try {
					JSONObject json = (JSONObject) obj;
					if ("2".equals(json.getString("code"))) {
						handleDetailResponse(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object obj) {
				try {
					JSONObject json = (JSONObject) obj;
					if ("3".equals(json.getString("code"))) {
						handleDetailResponse(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		Log.i("TAG", "设备url:" + loginUrl + EquipmentList_ParseData.EQUIPMENT_DETAIL_URL);
	}

	//更新完成后 通知列表 进行更新
	private void sendRefreshBroadcast() {
		// Two notifications go out: APPROVE_ALL_LIST through mySendBroadcast, and a plain
		// broadcast with the Equip_Detail_refresh action, so both kinds of listener can reload
		// after an action.
		mySendBroadcast("APPROVE_ALL_LIST",0,null);

		Intent intent=new Intent();
		intent.setAction("Equip_Detail_refresh");
		sendBroadcast(intent);
	}

	private void initNavHomeIcon() {
		// The home icon uses the same push-or-finish exit rule as the back key.
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fromMqtt){
					mqttBackBtn(EquipmentApproveDetailActivity.this);
				}else {
					finish();
				}
			}
		});
	}

	// 转交后页面数据刷新
	@Override
	protected void oonReceive(String action, int what, Bundle bundle) {
		// A finished transfer is handled like a finished approval: leave in push mode, otherwise
		// refresh the lists and advance to the next item.
		if (TransferActivity.ACTION_TRANSFER_DONE.equals(action) ) {
			if(fromMqtt){
				mqttBackBtn(this);
			}else{
				sendRefreshBroadcast();
				updateBottomButtons(false);
			}
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		// registerReceiver returns true and this filter adds only the transfer-done action, which
		// oonReceive handles.
		filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
	}

	private void  setProjectLabels(){
		try {
			TextView proj = (TextView) findViewById(R.id.tv_show_project);
			proj.setText(ResourceCache.getInstance(this).getProject());
		}catch (Exception e){}
		try {
			TextView task = (TextView) findViewById(R.id.tv_show_wbs);
			task.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
		}catch (Exception e){}
	}

	/**
	 * Fetches the next page of pending approvals for the signed-in employee from startOffset and
	 * appends it to nextModels. It is called by updateBottomButtons when the list has run out but
	 * the server still has more items.
	 */
	private void 	loadNextApproval(){
		String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> loginValues = CookieTool.getValues(this, CookieTool.SessionKeys.login,
				new String[] { CookieTool.SessionKeys.token,
						CookieTool.SessionKeys.docEmp });

		String uri = loginUrl;
		try {
			// The approver is the docemp session value; start and limit page the list with
			// startOffset and pageLimit, and every value is URL-encoded as UTF-8.
			uri = loginUrl + EquipmentList_ParseData.EQUIPMENT_LIST_APPROVE_REJECT_URL + "?token=" + URLEncoder.encode(loginValues.get("token"), "utf-8")
					+ "&approver=" + URLEncoder.encode(loginValues.get("docemp"), "utf-8")
					+ "&start=" + URLEncoder.encode(startOffset+"", "utf-8")
					+ "&limit=" + URLEncoder.encode(pageLimit+"", "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.i("GRT", "url:" + loginUrl + EquipmentList_ParseData.EQUIPMENT_LIST_APPROVE_REJECT_URL);
		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
		asyncAndroidHttpUtil.get(this, uri, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object obj) {
				try{
					// totalCount is refreshed from the response first; a missing or non-numeric
					// total leaves the previous value.
					String size = ((JSONObject) obj).getString("total");
					totalCount = Integer.parseInt(size);
				}catch (Exception e){}
				try {
					JSONObject json = (JSONObject) obj;
					if ("2".equals(json.getString("code"))) {
						JSONArray datas = ((JSONObject) obj).getJSONArray("datas");
						// An empty page means no pending items are left, so the screen closes.
						if (datas == null || datas.length() <= 0) {
							finish();
							return;
						}
						for (int i = 0; i < datas.length(); i++) {
							EquipmentListApproveBean model = new EquipmentListApproveBean();
							JSONObject data = datas.getJSONObject(i);
							model.setDocdate(data.optString("docdate"));
							model.setEmpname(data.optString("empname"));
							model.setNotes(data.optString("notes"));
							model.setEqpdesc(data.optString("eqpdesc"));
							model.setReqid(data.optString("reqid"));
							nextModels.add(model);
						}
						// After the append, nextModels[currentIndex] is the next item to show; if
						// it does not exist, or has no reqid, no button is added.
						if (currentIndex>=nextModels.size()) {   //当前已经滑到了最后一条
							return;
						}
						if (TextUtils.isEmpty(nextModels.get(currentIndex).getReqid()))  //这一条没有reqid，则不显示下一条按钮
							return;
						//确保有后续的reqid 则显示更多
						bottomButtons.setVisibility(View.VISIBLE);
						// The bar is cleared first so only the Approve Next button remains.
						bottomButtons.removeAllViews();
						bottomButtonBar.addButton(R.string.approve_next,7,0, R.color.White,0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object obj) {

			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 100) {
			// Request code 100 is assumed to be the attachment storage permission.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				//用户同意申请权限
				attachUtils.openAttach(this);
			} else {
				// A denial with no reported permission shows nothing; the storage-permission toast
				// is shown only when the first requested permission is WRITE_EXTERNAL_STORAGE.
				if (!(permissions != null && permissions.length > 0)) {
					return;
				}
				// A null entry is mapped to the empty string so the equals check below cannot
				// throw.
				String permission = permissions[0] == null ? "" : permissions[0];
				if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Parses the response into DataModel<EquipmentDetailBean> with Gson and posts the records to
	 * the handler as message 1429, so binding happens on the handler's thread. Any parse error is
	 * only logged, and then nothing is bound.
	 */
	private void handleDetailResponse(Object obj) {
		try {
			JSONObject json = (JSONObject) obj;
			// Only code "2" responses are parsed here, even when this is called from the other
			// success callback.
			if ("2".equals(json.getString("code"))) {
				DataModel<EquipmentDetailBean> model = (DataModel<EquipmentDetailBean>) JsonUtil
						.fromJson(obj.toString(), new TypeToken<DataModel<EquipmentDetailBean>>() {
						}.getType());
				List<EquipmentDetailBean> beans = model.getDatas();
				Message msg = Message.obtain();
				msg.what = 1429;
				msg.obj = beans;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	// 记录详情数据，传给设备格式页面使用
	private void fillTransferBean(List<EquipmentDetailBean> details) {
		// Only the first detail record is used. The caller guarantees the list is non-null; an
		// empty list records nothing, as bindDetail binds nothing.
		if (details.isEmpty()) return;
		// Copies the scheduling fields and codes of the first record into transferBean, which
		// buildFormatIntent passes to the format screen under "transfer".
		transferBean.setRecurring(details.get(0).getRecurring());
		transferBean.setSdate(details.get(0).getSdate());
		transferBean.setBtime(details.get(0).getBtime());
		transferBean.setEtime(details.get(0).getEtime());
		transferBean.setEdate(details.get(0).getEdate());
		transferBean.setEbtime(details.get(0).getEbtime());
		transferBean.setEetime(details.get(0).getEetime());
		transferBean.setEqpcode(details.get(0).getEqpcode());
		transferBean.setEqpdesc(details.get(0).getEqpdesc());
		transferBean.setCatecode(details.get(0).getCatecode());
		transferBean.setCatedesc(details.get(0).getCatedesc());
	}

	/**
	 * Binds the first record only, and does nothing for a null or empty list. Order matters: the
	 * buttons are rebuilt before the transfer button is added, and the codes are set before
	 * loadDeviceNames uses them.
	 */
	private void bindDetail(List<EquipmentDetailBean> details) {
		if (details != null && details.size() > 0) {
			// Null tid and showTransfer become "", so the "0" checks below treat missing values as
			// "not 0".
			tid = (details.get(0).getTid() == null) ? "" : details.get(0).getTid();
			showTransfer = (details.get(0).getShowtransfer() == null) ? "" : details.get(0).getShowtransfer();
			empName = (details.get(0).getEmpname() != null) ? details.get(0).getEmpname(): "";
			// Clears the bar and adds Approve and Reject. This must come before the transfer
			// button is added, because updateBottomButtons removes all views first.
			updateBottomButtons(true);
			// Runs after showTransfer is set, because the trail button depends on it.
			setTrailButton();
			// The transfer button (action 8) is added only when both tid and showTransfer are not
			// "0"; a tid of "0" hides the whole bar, including Approve and Reject.
			if (!"0".equals(tid)){
				if (!"0".equals(showTransfer)) {
					bottomButtonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
				}
			}else {
				bottomButtons.setVisibility(View.GONE);
				bottomButtons.removeAllViews();
			}
			empNameView.setText(empName);
			setDocDate(details);
			setProjectAndWbs(details);
			setCategory(details);
			setDeviceName(details);
			setRecurringState(details);
			setTimeFields(details);
			hourText.setText(details.get(0).getHours());
			countText.setText(CommonUtils.formatDecimal(details.get(0).getQuantity(), 2) + " " + details.get(0).getUomdesc());
			notesEdit.setText(details.get(0).getNotes());
			// The start date without dashes is used as todate for the format screen.
			toDate = removeDashes(details.get(0).getSdate());
			categoryCode = details.get(0).getCatecode();
			deviceCode = details.get(0).getEqpcode();
			notesEdit.setFocusable(false);
			purpose = details.get(0).getPurpose();
			userNums = details.get(0).getUsernums();
			purposeEdit.setText(purpose);
			userNumsEdit.setText(userNums);
			// Runs after projCode, wbsCode, categoryCode and deviceCode are set, so the request
			// and the later device lookup both see this record's values.
			loadDeviceNames();
			// Switches the attachment view from the empty initial list to the record's
			// attachments.
			attachUtils.setAttachList("2", details.get(0).getAttach());
		}
	}
	private void setDocDate(List<EquipmentDetailBean> details) {
		docDateText.setText(DateUtil.formatDate(this, details.get(0).getDocdate(),dateFormat));
	}

	private void setProjectAndWbs(List<EquipmentDetailBean> details) {
		projCode = details.get(0).getProj();
		wbsCode = details.get(0).getWbs();
		projectText.setText(details.get(0).getProjdesc());
		wbsText.setText(details.get(0).getWbsdesc());
	}
	private void setCategory(List<EquipmentDetailBean> details) {
			categoryText.setText(details.get(0).getCatedesc());
	}
	private void setDeviceName(List<EquipmentDetailBean> details) {
		deviceNameText.setText(details.get(0).getEqpdesc());
	}



	/**
	 * Times come in as at least four digits, hours then minutes; for example, "0930" is shown as
	 * "09:30", and end times get a "~  " prefix. A shorter or null value would throw here.
	 */
	private void setTimeFields(List<EquipmentDetailBean> details) {
		startDateText.setText(DateUtil.formatDate(this, details.get(0).getSdate(), dateFormat));
		endDateText.setText(DateUtil.formatDate(this, details.get(0).getEdate(), dateFormat));
		// Start and end times come from btime and etime; ebtime and eetime fill the second pair of
		// time views.
		startTimeText.setText(details.get(0).getBtime().substring(0, 2) +
				":" + details.get(0).getBtime().substring(2, 4));
		endTimeText.setText("~  " + details.get(0).getEtime().substring(0, 2) +
				":" + details.get(0).getEtime().substring(2, 4));
		recurStartTimeText.setText(details.get(0).getEbtime().substring(0, 2)
				+ ":" + details.get(0).getEbtime().substring(2, 4));
		recurEndTimeText.setText("~  " + details.get(0).getEetime().substring(0, 2)
				+ ":" + details.get(0).getEetime().substring(2, 4));
	}

    /**
     * Sets the recurring checkbox icon from the recurring flag. A value other than "0" or "1"
     * leaves both the icon and the views unchanged.
     */
    private void setRecurringState(List<EquipmentDetailBean> details) {
		if ("0".equals(details.get(0).getRecurring())) {
			checkIcon.setImageResource(R.drawable.check_box_unselected);
			// For a non-recurring request on a single day, the second time pair is hidden; on a
			// multi-day request it stays visible.
			if (details.get(0).getSdate().equals(details.get(0).getEdate())){
				recurStartTimeText.setVisibility(View.INVISIBLE);
				recurEndTimeText.setVisibility(View.INVISIBLE);
			}
		} else if ("1".equals(details.get(0).getRecurring())) {
			// For a recurring request, the second time pair is always hidden.
			checkIcon.setImageResource(R.drawable.check_box_selected);
			recurStartTimeText.setVisibility(View.INVISIBLE);
			recurEndTimeText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reject sends the ids as a JSON array; for one request "R1" the value is ["R1"]. A null
	 * comment becomes "".
	 */
	private RequestParams buildRejectParams(Map<String, String> map) {
		RequestParams params = new RequestParams();
		if(dialogHelper.getInputText() != null) {
			memo = dialogHelper.getInputText();
		}else{
			memo = "";
		}
		JSONArray array = new JSONArray();
		// Only the current reqId is put in the array, so each reject covers exactly one request.
		array.put(reqId);
		params.put("token", map.get("token"));
		params.put("memo", memo);
		reqIdsJson = array.toString();
		params.put("reqids", reqIdsJson);
		return params;
	}

	/**
	 * Builds the direct-approve parameters: the token, the dialog comment (null becomes ""), the
	 * current reqId, and an empty next approver.
	 */
	private RequestParams buildAgreeParams(Map<String, String> map) {
		RequestParams params = new RequestParams();
		if(dialogHelper.getInputText() != null) {
			memo = dialogHelper.getInputText();
		}else{
			memo = "";
		}
		params.put("token", map.get("token"));
		params.put("memo", memo);
		params.put("reqid", reqId);
		// Empty here; the path that names an approver is submitApproveWithApprover.
		params.put("nextapp", "");
		return params;
	}

	private void submitAgree() {
		pDialog.show();
		String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> map = CookieTool.getValues(this, CookieTool.SessionKeys.login,
				new String[] { CookieTool.SessionKeys.token,
						CookieTool.SessionKeys.docEmp });
		String url = loginUrl + EquipmentList_ParseData.EQUIPMENT_LIST_APPROVE_URL;
		RequestParams params = buildAgreeParams(map);
		Log.i("CCG", "agreeParams:" + reqId);
		parseData.parseApprovePost(handler, params, url);
	}

	/**
	 * Strips every dash from a date string; for example, "ab-cd-ef" becomes "abcdef".
	 */
	private String removeDashes(String date) {
		String dateStr = "";
		//去除符号
		if (!TextUtils.isEmpty(date) && date.contains("-")) {
			// split takes a regex, so the dash is escaped; a trailing dash would produce no extra
			// empty piece.
			String[] str = date.split("\\-");
			for (int i = 0; i < str.length; i++) {
				dateStr += str[i];
			}
			return dateStr;
		}
		// A null, empty or dash-free value is returned unchanged.
		return date;
	}
}
