/*
 * Shows one production-value approval document, loads its detail from the server, and lets the
 * user approve, reject or transfer it, or step to the next pending document in a list handed over
 * by the caller. Data flows from initDate through getIntentData and requestData to
 * parseDetailResponse, which posts the parsed models to the handler for bindDetail to show.
 * Approve and reject go through the bottom buttons, a comment dialog and podRequestManager, whose
 * results come back through the same handler. On success, finishAndRefresh removes the current
 * entry from approveList, and updateBottomButtons then offers the next entry, loads another page
 * or closes. docId, position, total, approveList and nextApprover are shared across these steps
 * and keep the approval queue consistent.
 */
package com.dorrafen.psa.activity.productionvalue;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.productionvalue.activity.ProductionItemDetailActivity;
import com.dorrafen.psa.activity.productionvalue.adapter.ProductItemAdapter;
import com.dorrafen.psa.activity.productionvalue.model.ProductItemModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.activity.productionvalue.Product_detailModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.AttachmentOpener;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened either from a push message or from a pending-approval list; mqttFlag, read from the
 * intent, decides which identifiers are read and how the screen exits.
 */
public class ProductApproveDetailActivity extends BaseActivity {

	private TextView empLabel;
	private TextView empNameView;
	private TextView dateLabel;
	private NavBarLayout navBar;
	private TextView dateView;
	private EditText descEdit;
	private TextView projectLabel;
	private TextView projectView;
	private String period;
	private String proj;
	private TextView periodView;
	protected LinearLayout bottomLayout;
	protected BottomButtonBar buttonBar;
	private TextView periodLabel;
	private TextView pocDateLabel;
	private TextView pocDateView;
	protected RecyclerView recyclerView;
	protected ProductItemAdapter itemAdapter;
	private boolean mqttFlag; //判断是否是推送过来的消息
	private String empName;
	private String docId;
	private String dateFormat;
	/**
	 * Shared request helper for approve, reject and approval-trail calls; every call is given this
	 * activity's handler so that its results arrive in handleMessage.
	 */
	private PodRequestManager podRequestManager = PodRequestManager.getInstance();
	private String memo;
	private String nextApprover;
	/**
	 * Pending documents passed in by the caller; getIntentData may replace it with null when the
	 * "NextModel" extra is absent, and updateBottomButtons closes the screen in that case.
	 */
	protected List<Product_ApproveModel> approveList = new ArrayList<>();
	private String doneFlag;
	/**
	 * Index of the current document in approveList; it is never incremented, because removing the
	 * handled entry shifts the following one into the same index.
	 */
	protected int position=0;
	/**
	 * Server-side count of pending documents; it is decremented on each removal and overwritten by
	 * the "total" field of each loaded page.
	 */
	protected int total=0;
	/**
	 * Paging offset for loadNextPage, set to the number of entries already held before each page
	 * request.
	 */
	protected int start=0;
	protected int limit=10;
	/**
	 * Read from the detail; "0" hides approve and reject, while an empty value still shows them
	 * because only the exact string "0" is tested.
	 */
	protected String tid = "";
	protected String showTransfer = "";

	@Override
	protected int getLayoutId() {
		return R.layout.product_approve_detail_layout;
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	/**
	 * A push message carries the document id as "reqid" and no list, so approveList stays empty
	 * and position and total stay 0; a list entry also brings the queue and the current position.
	 */
	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle==null){
			return;
		}
		mqttFlag = bundle.getBoolean("MqttMsg");//判断是否是推送过来的消息
		empName = bundle.getString("empname");
		if(mqttFlag){
			docId = bundle.getString("reqid");
		}else {
			docId = bundle.getString("docid");
			// Unchecked cast of the serialized queue; a missing extra yields null rather than an
			// empty list.
			approveList = (List<Product_ApproveModel>)bundle.getSerializable("NextModel");
			position = bundle.getInt("position",0);
			total = bundle.getInt("total",0);
			empNameView.setText(empName);

		}
	}

	private void initResCache(){
		empLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Employee));
		dateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.approve_ExpenseDate));
		periodLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.product_term));
		descEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
		projectLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Project));
		pocDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_ProjProductionDate));
		TextView tv_taskres = ((TextView)findViewById(R.id.tv_taskres));
		tv_taskres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
		TextView tv_lastres = ((TextView)findViewById(R.id.tv_lastres));
		TextView tv_curres = ((TextView)findViewById(R.id.tv_curres));
		tv_lastres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_ProjProductionLastPeriod));
		tv_curres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_ProjProductionThisPeriod));

	}

	/**
	 * Does nothing without a document id; otherwise it fetches the detail with "type" 1 and hands
	 * the JSON to parseDetailResponse.
	 */
	private void requestData() {
		if (TextUtils.isEmpty(docId)) {
			return;
		}

		String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/poc/detail", "docid", docId, "type", "1");
		// buildUrlWithToken may return null, and the request is then skipped silently with no
		// dialog shown.
		if (url == null) {
			return;
		}


		// asyncAndroidHttpUtil is an inherited field, refreshed here so the request runs with this
		// activity as context.
		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
		asyncAndroidHttpUtil.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    JSONObject json= (JSONObject) response;
					String code = json.getString("code");
					// The same parser is used for both callbacks and posts data for code "2" or "3".
					if ("2".equals(code)) {
						parseDetailResponse(response);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }

			@Override
			public void onHaiSuccessOther(Object response) {
				try {
					JSONObject json= (JSONObject) response;
					String code = json.getString("code");
					if ("3".equals(code)) {
						parseDetailResponse(response);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}



	/**
	 * initRecycler and initResCache use the views assigned above, so both calls must stay after
	 * the lookups.
	 */
	protected void findViewById() {
		empLabel = (TextView) findViewById(R.id.tv_empname_equdetailapprove);
		empNameView = (TextView) findViewById(R.id.tv_empname);
		dateLabel = (TextView) findViewById(R.id.tv_show_date);
		dateView = (TextView) findViewById(R.id.tv_date);
		descEdit = (EditText) findViewById(R.id.et_desc);
		projectLabel = (TextView) findViewById(R.id.tv_show_proj);
		projectView = (TextView) findViewById(R.id.tv_project);
		periodView = (TextView) findViewById(R.id.tv_productterm);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		periodLabel = (TextView) findViewById(R.id.tv_show_productterm);
		pocDateLabel = (TextView) findViewById(R.id.tv_pocdateres);
		pocDateView = (TextView) findViewById(R.id.tv_pocdate);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		initRecycler();
		initResCache();
	}
	/**
	 * 初始化数据，展示
	 */
	protected void initDate(Bundle savedInstanceState) {
		// The button bar draws into bottomLayout, so findViewById must already have run before
		// this.
		buttonBar = new BottomButtonBar(this, bottomLayout);
		buttonBar.setButtonClickListener(buttonClickListener);
		new AttachmentOpener(this);
		// Date pattern from shared preferences; when it is unset, the empty default is passed on
		// to DateUtil.formatDate.
		dateFormat = getSharedPreferences("config", MODE_MULTI_PROCESS).getString("dateformat", "");
		// The intent has to be read first, because requestData returns at once while docId is
		// still empty.
		getIntentData();
		requestData();
	}


	@Override
	protected void Destroy() {
		dismissDialog();
	}

	protected void initTitle(NavBarLayout navBar) {
		this.navBar=navBar;
		navBar.setTitle(R.string.projProductionTitle);
		navBar.setHomeAsUp(this);
		createProgressDialog(this);
		setHomeClick(navBar);

	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// A picker closed without returning data is ignored, and no approval is sent.
		if (data == null) return;

		// Request code 3 matches the approver picker started from the handler; the chosen approver
		// is stored and the approval is resent with it.
		if (requestCode == 3) {
			Bundle bundle = data.getExtras();
			ApproverInfo ai = bundle.getParcelable("approverInfo");
			nextApprover = ai.getApprover();
			submitApprove();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A screen opened from a push message leaves through mqttBackBtn instead of a plain
		// finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mqttFlag) {
				mqttBackBtn(ProductApproveDetailActivity.this);
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	protected void oonReceive(String type, int result, Bundle datas) {
		// 接受广播后的操作
		if (TransferActivity.ACTION_TRANSFER_DONE.equals(type)) {
			// 关闭刷新提示框
			if (null != pDialog)
				pDialog.dismiss();

			// A completed transfer ends the screen the same way a successful approval does,
			// including the list refresh.
			if (mqttFlag) {
				mqttBackBtn(ProductApproveDetailActivity.this);
			} else {
				finishAndRefresh();
			}
		}
	}


	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
	}

	/**
	 * Call back data.
	 */
	private Handler handler = new Handler() {
		// Messages that arrive after the screen started finishing are dropped, so no dialog is
		// shown on a closing window.
		public void handleMessage(android.os.Message msg) {
			if (isFinishing()) return;  //已退出该页面
            try {
                dismissDialog();
            }catch (Exception e){
            }
            // Cleared on every message, so a later approval sends an empty next approver unless
            // onActivityResult fills one in again.
            nextApprover = "";//每次批准或驳回操作后将下个审批人置为空
			switch (msg.what) {
			case 904: { // 详情数据
				// Only the first parsed detail model is displayed; an empty list leaves the screen
				// unchanged.
				if (msg.obj != null) {
					List<Product_detailModel> list = (List<Product_detailModel>) msg.obj;
					if (list.size() > 0) {
						Product_detailModel model = list.get(0);
						bindDetail(model);
					}
				}
			}
			break;

			case 1285: {
				// A nonzero arg1 is passed straight to the dialog as its message argument; zero
				// falls back to the generic system-exception text.
				if (msg.arg1 != 0) {
					DialogHelper.getInstance().showLoadingDialog(ProductApproveDetailActivity.this, R.string.error, msg.arg1, R.string.ok);
				}else{
					DialogHelper.getInstance().showListDialog(ProductApproveDetailActivity.this, R.string.error,
							getResources().getString(R.string.systen_exception), R.string.ok, null, false);
				}

			}
			break;

			case 1028: {
				if (msg.obj != null) {
					List infoList = (List) msg.obj;
					// The list is handed unchanged to the approval-trail dialog, which is
					// requested from the trail button in updateTrailButton.
					DialogHelper.getInstance().showApproveTrail(infoList, ProductApproveDetailActivity.this);
				}
			}
			break;

			case 1029: {
				if (msg.obj != null) {
					try {
						String error = (String) msg.obj;
						DialogHelper.getInstance().showListDialog(ProductApproveDetailActivity.this, R.string.error, error, R.string.ok, null, false);
					} catch (Exception e) {

					}
				}
			}
			break;

			case 1617: {
				nextApprover = "";
				if (pDialog != null) {
					pDialog.dismiss();
				}
				// The success path leaves a push-opened screen, or else removes the entry and
				// moves on through finishAndRefresh.
				if (mqttFlag) {
					mqttBackBtn(ProductApproveDetailActivity.this);
				} else {
					finishAndRefresh();
				}
			}
			break;
			case 1618: {
				// The error text from the message is shown when present, and the generic
				// system-exception string otherwise.
				pDialog.dismiss();
				if (msg.obj != null) {
					String error = (String) msg.obj;
					DialogHelper.getInstance().showListDialog(ProductApproveDetailActivity.this, R.string.error, error, R.string.ok, null, false);
				} else {
					DialogHelper.getInstance().showListDialog(ProductApproveDetailActivity.this, R.string.error,
							getResources().getString(R.string.systen_exception), R.string.ok, null, false);
				}
			}
			break;
			case 1619: {
				pDialog.dismiss();
				if (msg.obj != null) {
					// Candidate approvers open the picker together with the memo already typed;
					// the pick comes back through onActivityResult with request code 3.
					List<ApproverInfo> data = (List<ApproverInfo>) msg.obj;
					Intent intent = new Intent(ProductApproveDetailActivity.this, SelectApproverActivity.class);
					Bundle b = new Bundle();
					b.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) data);
					b.putString("contents", memo);
					intent.putExtras(b);
					startActivityForResult(intent, 3);
				}
			}
			break;

			case 1625: {
				if (null != pDialog) {
					pDialog.dismiss();
				}
				// Handled the same way as the other success case, leaving or advancing through the
				// queue.
				if (mqttFlag) {
					mqttBackBtn(ProductApproveDetailActivity.this);
				} else {
					finishAndRefresh();
				}
			}
			break;

			case 1632: {
				if (null != pDialog) {
					pDialog.dismiss();
				}
				// Same error display as the earlier error case, with the same fallback text.
				if (msg.obj != null) {
					String error = (String) msg.obj;
					DialogHelper.getInstance().showListDialog(ProductApproveDetailActivity.this, R.string.error, error, R.string.ok, null, false);
				} else {
					DialogHelper.getInstance().showListDialog(ProductApproveDetailActivity.this, R.string.error,
							getResources().getString(R.string.systen_exception), R.string.ok, null, false);
				}
			}
			break;

			default:
				break;
			}
		}

	};

	/**
	 * Uses the login URL and token stored in session preferences; the first attempt sends an empty
	 * nextapp, and a reply that asks for an approver leads back here with one selected.
	 */
	private void submitApprove() {
		pDialog.show();

		String urlFlag = CookieTool.SessionKeys.loginUrl;
		String url = CookieTool.getValue(this, urlFlag, urlFlag, Context.MODE_MULTI_PROCESS);
		Map<String, String> userMap = CookieTool.getValues(this, CookieTool.SessionKeys.login,
				new String[] { CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
		String url2 = url + "/app/tdl/apppod";
		RequestParams params = buildApproveParams(userMap);
		// Logs only the document id and next approver, not the token.
		Log.i("CCG", "agreeParams: reqid=" + docId + ", nextapp=" + nextApprover);
		podRequestManager.approve(handler, params, url2);
	}
	private void submitReject() {
		pDialog.show();

		String urlFlag = CookieTool.SessionKeys.loginUrl;
		String url = CookieTool.getValue(this, urlFlag, urlFlag, Context.MODE_MULTI_PROCESS);
		Map<String, String> userMap = CookieTool.getValues(this, CookieTool.SessionKeys.login,
				new String[] { CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
		// Posts to the reject endpoint, whose parameters name the document in a list rather than
		// as a single id.
		String url2 = url + "/app/tdl/rejpod";
		RequestParams params = buildRejectParams(userMap);
		podRequestManager.reject(handler, params, url2);
	}
	/**
	 * Codes are checked again here so that this method can also be called on its own; any parse
	 * failure is only printed, and the screen then shows no detail.
	 */
	private void parseDetailResponse(Object response) {
		try {
			JSONObject json= (JSONObject) response;
			String code = json.getString("code");
			if ("2".equals(code) || "3".equals(code)) {
				JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
				List<Product_detailModel> list = new ArrayList<Product_detailModel>(
						JSON.parseArray(jsonArray.toString(), Product_detailModel.class));

				// The models are posted as message 904 instead of being bound here, so the view
				// update happens in handleMessage.
				Message msg = Message.obtain();
				msg.what = 904;
				msg.obj = list;
				handler.sendMessage(msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 提交成功后需要将该数据移除审批列表
	private void finishAndRefresh() {
		// Two broadcasts tell list screens to refresh, one through the base-class helper and one
		// plain "product_refresh" intent; updateBottomButtons(false) then drops the handled entry.
		mySendBroadcast("APPROVE_ALL_LIST", 0, null);
		Intent intent = new Intent();
		intent.setAction("product_refresh");
		sendBroadcast(intent);
		updateBottomButtons(false);

	}
	private void updateTrailButton() {
		if(navBar==null){
			navBar.setDoneTextView(0,null);
		}else{
			// bindDetail sets doneFlag to "1" before calling this, so the trail button appears
			// after each loaded detail.
			if ("0".equals(doneFlag)) {
				navBar.setDoneTextView(0,null);
			} else {
				navBar.setDoneTextView(R.string.trail_title,new OnClickListener(){
					@Override
					public void onClick(View v) {
						if(TextUtils.isEmpty(docId)){
							return;
						}
						// The trail request reports back to this activity's handler.
						podRequestManager.requestTrailData(handler,docId,ProductApproveDetailActivity.this);

					}


				});
			}
		}

	}

	private RequestParams buildApproveParams(Map<String, String> userMap) {
		RequestParams params = new RequestParams();
		DialogHelper dh = DialogHelper.getInstance();
		// The memo is taken from the shared dialog's input text, with an empty string used when
		// there is none.
		if (dh.getInputText() != null) {
			memo = dh.getInputText();
		}else{
			memo = "";
		}
		params.put("token", userMap.get("token"));
		params.put("memo", memo);
		params.put("reqid",docId);
		// Empty on a first approval; after the approver picker it holds the selected approver's
		// id.
		params.put("nextapp", nextApprover);

		return params;
	}

	private RequestParams buildRejectParams(Map<String, String> userMap) {
		RequestParams params = new RequestParams();
		DialogHelper dh = DialogHelper.getInstance();
		if (dh.getInputText() != null) {
			memo = dh.getInputText();
		}else{
			memo = "";
		}
		params.put("token", userMap.get("token"));
		params.put("memo", memo);
		// The reject call expects document ids as a JSON array string, so the single current id is
		// wrapped in a one-element array.
		JSONArray array = new JSONArray();
		array.put(docId);
		params.put("docids",array.toString());

		return params;
	}

	//管理底部区域-->true ，显示审批（拒绝），转办；false ，显示审批下一条
	private void updateBottomButtons(boolean moreThanNext) {
		// Buttons are rebuilt from scratch each time, so repeated calls never stack duplicates.
		bottomLayout.removeAllViews();
		bottomLayout.setVisibility(View.VISIBLE);

		if (moreThanNext) {
			if (!"0".equals(tid)) { //根据详情中tid字段判断
				// The ids 5, 6 and 8 given here are the ids that buttonClickListener switches on.
				buttonBar.addButton(R.string.to_approve, 5,
						0, R.color.White,
						0);

				buttonBar.addButton(R.string.to_Reject, 6,
						0, R.color.White,
						0);

				if (!"0".equals(showTransfer)) {// 根据详情中showtransfer字段判断 转办
					buttonBar.addButton(R.string.transfer, 8,
							0, R.color.White,
							0);
				}
			} else {
				bottomLayout.setVisibility(View.GONE);
			}
		} else {
			// Example for the queue step: with a list of 3, position 1 and total 5, removal leaves
			// 2 and 4, and since 1 < 2 a next button is shown.
			nextApprover = "";      // 下一审批人置为空
			if(approveList == null) {
				// finish is posted to the main looper through a local Handler, which hides the
				// activity's message handler inside this block.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
				return;
			}
			if (approveList.size() > position) {
				approveList.remove(position);
				total = total - 1;
			}
			// Example: a list of 2 at position 1 with total 5 becomes 1 and 4, so 1 >= 1 and 1 < 4
			// starts a page at offset 1; with total 2 it becomes 1 and 1 instead, and the screen
			// closes.
			if (position >= approveList.size() && approveList.size() < total) {
				start = approveList.size();
				loadNextPage();// 已加载的数据用完，加载下一页数据
			} else if (position >= approveList.size() && approveList.size() >= total) {// 删除之后数据刚好没有了
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
				// 删除最后一条数据后，直接退出该界面
			} else if (position < approveList.size()) {
				//审批列表中还有下一条数据
				buttonBar.addButton(R.string.approve_next, 7 ,
						0, R.color.White,
						0);
			}
		}
	}
	// 加载下一页的数据
	private void loadNextPage() {
		// Fetches the next page of this user's pending documents, using the stored token and
		// docemp as the approver, and the start and limit offsets.
		String urlFlag = 	CookieTool.SessionKeys.loginUrl;
		String url = CookieTool.getValue(this, urlFlag, urlFlag, Context.MODE_MULTI_PROCESS);
		Map<String, String> userMap = CookieTool.getValues(this, CookieTool.SessionKeys.login,
				new String[] { CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
		try {
			url = url + "/app/tdl/podapps?token="
					+ URLEncoder.encode(userMap.get("token"), "utf-8")
					+ "&approver=" + URLEncoder.encode(userMap.get("docemp"), "utf-8")
					+ "&start=" + URLEncoder.encode(start + "", "utf-8") +
					"&limit=" + URLEncoder.encode(limit + "", "utf-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only the part before "?" is logged, which keeps the token query out of the log.
		Log.i("GRT", "url:" + String.valueOf(url).split("\\?")[0]);

		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
		asyncAndroidHttpUtil.get(this, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object response) {
				try {
					// When the total is missing or not a number, the exception is swallowed and
					// the previous total is kept.
					String total_str = ((JSONObject) response).getString("total");
					total=Integer.parseInt(total_str);
				} catch (Exception e) {

				}
				JSONArray jsonArray ;
				try {
					JSONObject json= (JSONObject) response;
					String code = json.getString("code");
					if ("2".equals(code)) {
							jsonArray = ((JSONObject) response).getJSONArray("datas");
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									Product_ApproveModel obj = new Product_ApproveModel();
									obj.setDocid(object.getString("docid"));
									obj.setDesc(object.getString("desc"));
									obj.setDate(object.getString("date"));
									obj.setEmpname(object.getString("empname"));
									// period and projdesc are optional; if either is missing, the
									// entry is still added with whatever fields were set.
									try {
										obj.setPeriod(object.getString("period"));
										obj.setProjdesc(object.getString("projdesc"));
									} catch (Exception e) {}
									approveList.add(obj);
								}
								// The next button is added only once the appended page actually
								// reaches the current position and that entry has a document id.
								if (position >= approveList.size()) {
									return;
								}
								if (TextUtils.isEmpty(approveList.get(position).getDocid())) {
									return;
								}
								bottomLayout.removeAllViews();
								buttonBar.addButton(R.string.approve_next, 7 ,
										0, R.color.White,
										0);

							} else {//没数据直接退出
								// An empty page means nothing is left to approve, so the screen
								// closes.
								finish();
							}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Responses with other codes are ignored, leaving the bottom area without buttons.
			@Override
			public void onHaiSuccessOther(Object response) {

			}
		});
	}
	/**
	 * Fills the item list, the header fields and the button state from one detail model, and
	 * stores docId, tid and showTransfer for the later actions.
	 */
	private void bindDetail(Product_detailModel detailModel){
		if(detailModel==null){
			return;
		}

		// The shared item list is cleared and refilled, and the adapter is notified so the rows
		// redraw.
		itemList.clear();
		List<ProductItemModel> list = detailModel.getDetail();
		itemList.addAll(list);
		itemAdapter.notifyDataSetChanged();

		// period and proj are kept so that item clicks can pass them on to the item detail screen.
		period = detailModel.getPeriod();
		proj = detailModel.getProj();

		String empname = detailModel.getEmpname();
		this.empName = empname == null ? "" : detailModel.getEmpname();
		empNameView.setText(this.empName);

		this.tid = detailModel.getTid() == null ? "" : detailModel.getTid();

	 	this.showTransfer = detailModel.getShowtransfer() != null ? detailModel.getShowtransfer() : "";

		this.doneFlag = "1";

		// The bottom bar is rebuilt with the fresh tid and showTransfer values set just above.
		updateBottomButtons(true);

		// The server's document id replaces the one used in the request, and later approve and
		// reject calls send it.
		docId = detailModel.getDocid();
		String date = detailModel.getDate();
		dateView.setText(DateUtil.formatDate(this, date, dateFormat));

		try {
			// Guarded separately, so that a failure in the production-date field does not stop the
			// rest of the binding.
			String pocdate = detailModel.getPocdate();
			pocDateView.setText(DateUtil.formatDate(this, pocdate, dateFormat));
		} catch (Exception e) {}

		String period = detailModel.getPeriod();
		periodView.setText(period);

		String desc = detailModel.getDesc();
		descEdit.setText(desc);

		String projdesc = detailModel.getProjdesc();
		projectView.setText(projdesc);

		if ("0".equals(tid) && "0".equals(doneFlag)) {
			bottomLayout.setVisibility(View.GONE);
		}

		updateTrailButton();


	}
	/**
	 * Shared item list shown by the adapter, emptied and refilled by bindDetail for each new
	 * detail.
	 */
	protected List<ProductItemModel> itemList  = new ArrayList<>();
	private void initRecycler() {
		registerForContextMenu(recyclerView);
		itemAdapter = new ProductItemAdapter(itemList, this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setAdapter(itemAdapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setBackgroundResource(R.color.white);

		// Before an item opens, the current project and document id are copied onto it, so its
		// detail screen knows which document it belongs to.
		itemAdapter.setOnItemClickListener(new OnItemClickListener2() {
			@Override
			public void onItemClick(Object data, int id, String method) {
				ProductItemModel model = (ProductItemModel)data;
				model.setProj(proj);
				model.setDocid(docId);
				ProductionItemDetailActivity.startDetail(ProductApproveDetailActivity.this, model, period, false);
			}



			@Override
			public void onItemLongClick(Object data, int id, String s) {

			}
		});

	}

	/**
	 *
	 * 底部按钮点击事件
	 */

	public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View v) {

			// The tag id is the one given to buttonBar.addButton in updateBottomButtons and
			// loadNextPage.
			ButtonTag tag = (ButtonTag) v.getTag();
			switch (tag.getId()) {

				case 5: {// 批准
					final DialogHelper dh = DialogHelper.getInstance();
					// Approval waits for the comment dialog; its confirm button stores the memo,
					// submits, and then dismisses the dialog.
					dh.showCommentDialog(ProductApproveDetailActivity.this, null, null , null, new OnClickListener() {
						@Override
						public void onClick(View v) {
							memo = dh.getInputText();
							submitApprove();

							dh.dismissDialog();
						}
					}, true, true);
				}
				break;

				case 6: {// 拒绝
					// 显示审批(拒绝)界面
					final DialogHelper dh = DialogHelper.getInstance();
					dh.showCommentDialog(ProductApproveDetailActivity.this, null, null , null, new OnClickListener() {
						@Override
						public void onClick(View v) {
							memo = dh.getInputText();
							submitReject();
							dh.dismissDialog();
						}
					}, true, true);
				}
				break;

				case 8: {// 转办
					// Transfer is keyed by tid; completion comes back through the
					// ACTION_TRANSFER_DONE broadcast handled in oonReceive.
					TransferChooseNameActivity.start(ProductApproveDetailActivity.this, tid,"");

				}
				break;

				case 7: {
					// 点击审批下一条
					if(approveList == null) return;
					// Because the handled entry was already removed, position now points at the
					// following document; an out-of-range position or an empty id does nothing.
					if (position >= approveList.size()) {
						return;
					}
					if (TextUtils.isEmpty(approveList.get(position).getDocid())) {
						return;
					}
					// The employee name is shown at once from the list entry, before the detail
					// request returns.
					docId = approveList.get(position).getDocid();
					empName = approveList.get(position).getEmpname();
					empNameView.setText(empName);
					requestData();
				}
				break;

				default:
				break;
			}
		}
	};

	private void setHomeClick(final NavBarLayout navBar) {
		navBar.setHomeIcon(R.drawable.return_arrow_nor_new, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toolbar's home icon behaves exactly like the hardware back key.
				if (mqttFlag) {
					mqttBackBtn(ProductApproveDetailActivity.this);
				} else {
					finish();
				}
			}
		});
	}

}
