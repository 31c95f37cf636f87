/*
 * Shows one retroactive attendance sign-in request for approval and lets the user approve, reject,
 * transfer it or step to the next pending request. `initDate` reads the intent and calls
 * `loadDetail`, whose HTTP callback posts a 1429 message to `messageHandler`; that case calls
 * `fillDetail`, which fills the views and builds the bottom buttons through `updateButtons(true)`.
 * Approve and reject go through `ApproveAttendanceParseData`, which reports back to the same
 * handler. The 1058 and 1060 cases, like a transfer-done broadcast, refresh the lists and call
 * `updateButtons(false)`, which drops the handled item from the caller's list and then shows Next,
 * loads another page or finishes. When opened from an MQTT message no list is kept, and every exit
 * goes through `mqttBackBtn`.
 */
package com.dorrafen.psa.activity.attendance;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.AttendanceMessageModel;
import com.dorrafen.psa.model.CheckAttendanceDetailmodel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.ApproveAttendanceParseData;
import com.dorrafen.psa.model.parsedata.Work_attendanceParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补签审批详情
 *
 */
public class Attendance_ApproveDetailActivity extends BaseActivity {

    /**
     * Tag passed to Logger for every log line of this screen.
     */
    private String logTag = "AttendanceApproveDetailActivity";

    /**
     * Shared instance that sends approve, reject and trail requests and posts their outcome to
     * messageHandler.
     */
    private ApproveAttendanceParseData parseData;
    
    private DialogHelper dialogUtil;
    
    
    private TextView timeText;
    
    private TextView dateText;
    
    private TextView timeLabel;
    
    private TextView employeeNameText;
    private List<ApproverInfo> approvers;
	protected LinearLayout bottomButtons;
    protected BottomButtonBar bottomBar;
    protected AsyncHttpController httpClient;

    /**
     * Date pattern from the "config" preferences, passed to DateUtil.formatDate in fillDetail;
     * empty when the preference is unset.
     */
    private String dateFormat = "";
    
    private EditText notesEdit;
    
    private RelativeLayout employeeLayout;
    
    private Work_attendanceParseData workAttendanceParseData = new Work_attendanceParseData();
    
    /**
     * Text typed in the comment dialog; it must be set before sendApproveRequest or
     * sendRejectRequest, which both send it as "memo".
     */
    private String memo = "";
    
    /**
     * True when the intent extra "MqttMsg" is set; then the list fields are not read from the
     * intent and leaving goes through mqttBackBtn instead of finish.
     */
    private boolean fromMqtt = false;
    
	@Override
	protected void findViewById() {
	    notesEdit = (EditText) this.findViewById(R.id.et_buqian_commounts);
		timeText=(TextView) this.findViewById(R.id.et_buqian_time);
		dateText=(TextView) this.findViewById(R.id.tv_att_date);
		timeLabel=(TextView) this.findViewById(R.id.tv_buqian_time);
		employeeLayout = (RelativeLayout) findViewById(R.id.att_yuangong);
		employeeNameText = (TextView) this.findViewById(R.id.tv_empname);
		bottomButtons = (LinearLayout) findViewById(R.id.ll_bottombutton);
		// The notes field only displays the request's notes and is never edited here.
		notesEdit.setEnabled(false);
		// Must run after the fields above are assigned, because initResCache writes into timeLabel
		// and notesEdit.
		initResCache();
	}
	
	private void initResCache(){
		TextView leave_date = (TextView) findViewById(R.id.tv_a_date);
		TextView departmentText = (TextView) findViewById(R.id.tv_app_yuangongxingm);
		
		timeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attendance_time));
		leave_date.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Date));
		departmentText .setText(ResourceCache.getInstance(this).getLocalizedString(R.string.empname));
		notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.attendance_note));
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		
		// The bar must exist before loadDetail, since its reply reaches updateButtons, which adds
		// buttons to it.
		bottomBar = new BottomButtonBar(this,bottomButtons);
        bottomBar.setButtonClickListener(buttonListener);
        createProgressDialog(this);
        SharedPreferences sharedata = getSharedPreferences("config", MODE_MULTI_PROCESS);
        dateFormat = sharedata.getString("dateformat", "");
        parseData = ApproveAttendanceParseData.getInstance();
        dialogUtil = DialogHelper.getInstance();
		// Reads reqId from the intent, which loadDetail needs for its URL, so the order of these
		// two calls matters.
		getIntentData();
		loadDetail();
	}

	@Override
	protected void initTitle(NavBarLayout titleLayout) {
		navBarLayout = titleLayout;
		navBarLayout.setTitle(R.string.Attendance_retroactive_entry);
		setupHomeIcon(titleLayout);
	}


	@Override
	protected int getLayoutId() {
		return R.layout.attendanceapproveactivity_notifydeatillayout;
	}

	@Override
	protected void Destroy() {
	}
	
	
	
	/**
	 * Receives the approver picked in SelectApproverActivity, started with code 17 from the 1057
	 * case, and resubmits the approval with that approver as "nextapp"; a result without data
	 * sends nothing.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		ApproverInfo approver = (ApproverInfo) data.getExtras()
		.getParcelable("approverInfo");
		String nextApprver = approver.getApprover();
		approver.getAppgroupcode();
		sendApproveRequest(nextApprver);
		super.onActivityResult(requestCode, resultCode, data);
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen, and this method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    if(fromMqtt){
		        mqttBackBtn(this);
		    }else{
		        finish();
		    }
		}
		return false;
	}
	
	/**
	 * Holds the current time cast to int; the trail button compares the wrapped int difference
	 * with 1000 ms to ignore repeated taps.
	 */
	protected int lastClickTime = 0;

    	/**
    	 * Pending requests handed over by the list screen; position is the index of the one shown,
    	 * total the server's count, start the offset for the next page and pageLimit its size.
    	 */
    	protected List<AttendanceMessageModel> messages = new ArrayList<AttendanceMessageModel>();
    	protected int position = 0;
    	protected int total = 0;
    	protected int start = 0;
    	protected int pageLimit = 10;


    /**
     * Id of the request on screen, sent by the detail, approve, reject, trail and approver-choice
     * requests.
     */
    private String reqId = "";
    
    /**
     * Read from the detail reply; "0" hides approve, reject and transfer and leaves only the trail
     * option.
     */
    protected String tid = "";
    
    /**
     * A value of "0" hides the transfer button or the trail button; fillDetail turns null into "",
     * which shows them.
     */
    protected String showTransfer = "";
    protected String showFlow = "";
    
    /**
     * Receives every reply of this screen; messages arriving after the activity started finishing
     * are ignored.
     */
    private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// Failure codes carry a FailureMsgBean whose desc is shown in an error dialog; any
			// exception while showing it is swallowed.
			case 1059:
				dismissDialog();
				try {
					if (msg.obj != null) {
						FailureMsgBean failureMsgBean = (FailureMsgBean)msg.obj;
						String desc = failureMsgBean.getDesc();
						DialogHelper.getInstance().showListDialog(Attendance_ApproveDetailActivity.this, R.string.error,
								desc, R.string.ok, null, false);
					}
				} catch (Exception e) {
				}
				break;
			// 1058 and 1060 are both handled as a completed action: the screen leaves if opened
			// from MQTT, otherwise the lists are refreshed and the next item is offered.
			case 1058:
				dismissDialog();
					if(fromMqtt){
					    mqttBackBtn(Attendance_ApproveDetailActivity.this);
					}else{
						sendRefreshBroadcast();
						updateButtons(false);
					}
				break;
			case 1060:
				dismissDialog();
					if(fromMqtt){
						mqttBackBtn(Attendance_ApproveDetailActivity.this);
					}else{
						sendRefreshBroadcast();
						updateButtons(false);
				}
				break;
			case 1061:
				dismissDialog();
				try {
					if (msg.obj != null) {
						FailureMsgBean failureMsgBean = (FailureMsgBean)msg.obj;
						String desc = failureMsgBean.getDesc();
						DialogHelper.getInstance().showListDialog(Attendance_ApproveDetailActivity.this, R.string.error,
								desc, R.string.ok, null, false);
					}
				} catch (Exception e) {
				}
				break;
			// Here arg1 is passed as the message resource of the error dialog.
			case 1285:
				dismissDialog();
				try {
					int message = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(
							Attendance_ApproveDetailActivity.this, R.string.error, message, R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(logTag).log(e.getMessage());
				}
				break;
			case 1121:
				dismissDialog();
				try {
					FailureMsgBean failureMsgBean = (FailureMsgBean)msg.obj;
                    String desc = failureMsgBean.getDesc();
					DialogHelper.getInstance().showListDialog(Attendance_ApproveDetailActivity.this, R.string.error,
							desc, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			// Only the first model is shown; a null list returns at once and an empty list leaves
			// the views unchanged.
			case 1429:// 详情数据
				dismissDialog();
				List<CheckAttendanceDetailmodel> list = (List<CheckAttendanceDetailmodel>) msg.obj;
				if (list == null) {
					return;
				}
				if(list.size()>0){
					CheckAttendanceDetailmodel model = list.get(0);
					if(model == null){
						return;
					}
					fillDetail(model);
				}
				break;
			case 1028:// 审批轨迹
				dismissDialog();
				if (msg.obj != null) {
					List<Map<String, String>> datas = (List<Map<String, String>>) msg.obj;
					dialogUtil.showApproveTrail(datas,Attendance_ApproveDetailActivity.this);
				}
				break;
			// Unlike the failure cases above, this one carries the error text as a plain String.
			case 1029:
				dismissDialog();
				try {
					if (msg.obj != null) {
						String desc = (String) msg.obj;
						DialogHelper.getInstance().showListDialog(Attendance_ApproveDetailActivity.this, R.string.error,
								desc, R.string.ok, null, false);
					}
				} catch (Exception e) {
				}
				break;
			// This case shows the error without dismissing the progress dialog.
			case 1430:
				try {
					FailureMsgBean failureMsgBean = (FailureMsgBean)msg.obj;
					String desc = failureMsgBean.getDesc();
					DialogHelper.getInstance().showListDialog(Attendance_ApproveDetailActivity.this, R.string.error,
							desc, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			// The approval needs a next approver: the candidates and reqId go to
			// SelectApproverActivity, and the choice comes back through onActivityResult.
			case 1057: {// 选择下一审批人
				dismissDialog();
				if (msg.obj != null) {
					approvers = (List<ApproverInfo>) msg.obj;
					Intent intent = new Intent(Attendance_ApproveDetailActivity.this, SelectApproverActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("data", (ArrayList<ApproverInfo>) approvers);
					bundle.putString("reqid", reqId);
					intent.putExtras(bundle);
					startActivityForResult(intent, 17);
				}
				break;
			}
			default:
				break;
			}
		}
	};
	
	@Override
	protected boolean registerReceiver(){
		return true;
	}
	
	/**
	 * A finished transfer is handled like an approve or reject: the current item is dropped and
	 * the lists are refreshed.
	 */
	@Override
	protected void oonReceive(String action, int type, Bundle extras) {
		if(TransferActivity.ACTION_TRANSFER_DONE.equals(action)){
			if(fromMqtt){
			    mqttBackBtn(this);
			}else{
				sendRefreshBroadcast();
				updateButtons(false);
			}
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
	}
	
	/**
	 * Each button's ActionTag id is the second argument given to bottomBar.addButton: 5 approve, 6
	 * reject, 7 next, 8 transfer.
	 */
	public BottomButtonBar.ButtonClickListener  buttonListener = new BottomButtonBar.ButtonClickListener() {
		
		@Override
		public void onButtonClick(View v) {
			ActionTag tag = (ActionTag) v.getTag();
			int action = tag.getId();
			switch (action) {
			case 5: // 同意
				dialogUtil.showCommentDialog(Attendance_ApproveDetailActivity.this, null, null, null, new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// The comment is captured into memo before the request that sends it is
						// built.
						memo = dialogUtil.getInputText();
						sendApproveRequest(null);
						dialogUtil.dismissDialog();
					}
				},true, true);
				break;
			case 6:  // 拒绝
				dialogUtil.showCommentDialog(Attendance_ApproveDetailActivity.this, null, null, null, new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						memo = dialogUtil.getInputText();
						sendRejectRequest();
						dialogUtil.dismissDialog();
					}
				},true, true);
				break;
			case 8:  // 改派
				TransferChooseNameActivity.start(Attendance_ApproveDetailActivity.this, tid,"");
				break;
			// updateButtons(false) already removed the handled item, so the next request has moved
			// into the same index and is loaded from there.
			case 7:{// 下一条
				if(messages == null) return;
				if(position < messages.size()){
					if(TextUtils.isEmpty(messages.get(position).getReqid())){
						return;
					}
					reqId = messages.get(position).getReqid();
					loadDetail();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * With true, it builds the action buttons after a detail load; with false, it runs after the
	 * current item was handled. Example: messages of size 3, position 1, total 5: removal gives
	 * size 2, total 4, and 1 < 2 shows Next. With position 2 the same removal gives 2 >= 2 and 2 <
	 * 4, so a page is loaded from start 2; with total 3 instead, total becomes 2 and the screen
	 * finishes.
	 */
	private void updateButtons(boolean isDetailLoad){
		bottomButtons.removeAllViews();
		
		bottomButtons.setVisibility(View.VISIBLE);
		if(isDetailLoad){
			if(!"0".equals(tid)){
				bottomBar.addButton(R.string.to_approve, 5,0,R.color.White,0);
				bottomBar.addButton(R.string.to_Reject, 6,0,R.color.White,0);
				if(!"0".equals(showTransfer)){// 0.不显示
					bottomBar.addButton(R.string.transfer, 8,0,R.color.White,0);
				}
				if(!"0".equals(showFlow)){
					setTrailButton(true);
				}else{
					setTrailButton(false);
				}
			}else{
				bottomButtons.setVisibility(View.GONE);
				if(!"0".equals(showFlow)){
					setTrailButton(true);
				}else{
					setTrailButton(false);
				}
			}
		}else{
			if(messages == null){
				// Posting to the main looper defers finish until the current handler or receiver
				// callback has returned.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
				return;
			}
			if(messages.size() > position){
				messages.remove(position);
				total--;
			}
			if(position >= messages.size() &&
					messages.size() < total){// 不是最后一条，查询下一页数据
				// The next page starts at the number of items still held, so the request continues
				// after them.
				start = messages.size();
				loadNextApproval();
			}else if(position >= messages.size() &&
					messages.size() >= total){// 最后一条,不能再查询下一页时，直接返回
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}else if(messages.size() > position){// 不是最后一条，显示下一条按钮
				bottomBar.addButton(R.string.approve_next, 7,0,R.color.White,0);
			}
		}
	}
	
	/**
	 * Tells list screens to reload, through the base class's "APPROVE_ALL_LIST" broadcast and a
	 * plain "refresh" broadcast.
	 */
	private void sendRefreshBroadcast(){
		mySendBroadcast("APPROVE_ALL_LIST",0,null);
		Intent refreshLists = new Intent();
		refreshLists.setAction("refresh");
		sendBroadcast(refreshLists);
	}
	
	
	
	/**
	 * Rejects the current request; the server takes the ids as a one-element JSON array string,
	 * and the reply reaches messageHandler, whose cases dismiss the progress dialog.
	 */
	private void sendRejectRequest() {
		
		pDialog.show();
		
		String loginurl = CookieTool.SessionKeys.loginUrl;
		String baseUrl = CookieTool.getValue(this, loginurl,
				CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS);

		Map<String,String> login_datas = CookieTool.getValues(this,
				CookieTool.SessionKeys.login, new String[]{
				CookieTool.SessionKeys.token,
				CookieTool.SessionKeys.docEmp});
		
		String submit_url = baseUrl + "/app/tdl/rejtc";
		RequestParams requestParams = new RequestParams();
		JSONArray reqidsArray = new JSONArray();
		reqidsArray.put(reqId);
		requestParams.put("token", login_datas.get("token"));
		requestParams.put("memo", memo);
		requestParams.put("reqids", reqidsArray.toString());

		Logger.getLogger(logTag).log("拒绝" + "submit_url:" + submit_url);

		parseData.AttendanceRejectPost(messageHandler, requestParams, submit_url);
	}
	
	/**
	 * Fetches the request's detail with a GET to /app/tc/findsign; token and employee id are
	 * URL-encoded, while reqId is appended as it is.
	 */
	private void loadDetail(){
		String loginurl = CookieTool.SessionKeys.loginUrl;
		String baseUrl = CookieTool.getValue(this, loginurl, CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS);
		String submit_url = baseUrl + "/app/tc/findsign";
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, MODE_MULTI_PROCESS);
		Map<String,String> empId_datas = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId});
		try {
			submit_url += "?token="
				+ URLEncoder.encode(token, "utf-8") + "&docemp="
				+ URLEncoder.encode(empId_datas.get("empid"),"utf-8") + "&reqid="
				+ reqId + "&type=1";
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// 不把带 token 的查询参数写进日志
		Logger.getLogger(logTag).log("submit_url=" + submit_url.split("\\?")[0]);
		httpClient = AsyncHttpController.getInstance(this);
		httpClient.get(this, submit_url, 1, true, false,
				new HaiResponseHandler() {
					@Override
					public void onHaiSuccess(Object response) {
						try {
							JSONObject jsStr = (JSONObject) response;
							// Only a code of "2" here, or "3" in onHaiSuccessOther, is parsed;
							// other replies leave the screen unchanged.
							if ("2".equals(jsStr.getString("code"))) {
								sendDetailMessage(response);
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
							JSONObject jsStr = (JSONObject) response;
							if ("3".equals(jsStr.getString("code"))) {
								sendDetailMessage(response);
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
	 * Approves the current request; nextapp is empty on the first try, and if the server asks for
	 * a next approver, the 1057 case leads back here with the chosen one.
	 */
	private void sendApproveRequest(String nextApprover) {

		pDialog.show();
		
		String loginurl = CookieTool.SessionKeys.loginUrl;
		String baseUrl = CookieTool.getValue(this, loginurl,
				CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS);

		Map<String,String> login_datas = CookieTool.getValues(this,
				CookieTool.SessionKeys.login, new String[]{
				CookieTool.SessionKeys.token,
				CookieTool.SessionKeys.docEmp});
		
		String submit_url = baseUrl + "/app/tdl/apptc";
		RequestParams requestParams = new RequestParams();
		requestParams.put("token", login_datas.get("token"));
		requestParams.put("memo", memo);
		requestParams.put("reqid", reqId);
		if (nextApprover == null) {
			requestParams.put("nextapp", "");
		}else{
			requestParams.put("nextapp", nextApprover);
		}

		Logger.getLogger(logTag).log("url=" + submit_url);

		parseData.AttendanceApprovePost(messageHandler, requestParams, submit_url);
	}
	
	/**
	 * Fetches the next page of pending requests from /app/tdl/tcapps, appends them to messages and
	 * offers Next once an item sits at position.
	 */
	private void loadNextApproval(){
		
		String loginurl = CookieTool.SessionKeys.loginUrl;
		String baseUrl = CookieTool.getValue(this, loginurl,
				CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS);
		String submit_url = baseUrl + "/app/tdl/tcapps";
		Map<String, String> login_datas = CookieTool.getValues(this,
				CookieTool.SessionKeys.login, new String[] {
						CookieTool.SessionKeys.token,
						CookieTool.SessionKeys.docEmp });
		Map<String,String> empIdDatas =  CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId});
		try {
			submit_url += "?token="
				+ URLEncoder.encode(login_datas.get("token"),"utf-8") + "&approver="
				+ URLEncoder.encode(empIdDatas.get("empid"), "utf-8") + "&start=" + start + "&limit=" + pageLimit;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// 不把带 token 的查询参数写进日志
		Logger.getLogger(logTag).log("数据TYPE_URL_OPEN"+submit_url.split("\\?")[0]);

		httpClient = AsyncHttpController.getInstance(this);
		httpClient.get(this, submit_url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object response) {
				try {
					// When "total" is missing or not a number, the previous total is kept.
					try{
						String totalStr = ((JSONObject)response).getString("total");
						total = Integer.parseInt(totalStr);
					}catch(Exception e){
						
					}
					JSONObject jsStr = (JSONObject) response;
					
					if ("2".equals(jsStr.getString("code"))) {
						JSONArray datas = jsStr.getJSONArray("datas");
						if(datas != null && datas.length()>0){
							for (int i = 0; i < datas.length(); i++) {
								AttendanceMessageModel message_model = new AttendanceMessageModel();
								JSONObject typejsonarray = datas.getJSONObject(i);
								String reqid = typejsonarray.getString("reqid");
	                            String notes = typejsonarray.getString("notes");
	                            String empname = typejsonarray.getString("empname");
	                            String date = typejsonarray.getString("date");
	                            String time = typejsonarray.getString("time");
								
								message_model.setReqid(reqid);
								message_model.setNotes(notes);
								message_model.setEmpname(empname);
								message_model.setDate(date);
								message_model.setTime(time);
								messages.add(message_model);
							}
							// If the appended page still does not reach position, no Next button
							// is added.
							if(position >= messages.size()){
								return;
							}
							if(TextUtils.isEmpty(messages.get(position).getReqid())){
								return;
							}
							bottomButtons.removeAllViews();
							bottomButtons.setVisibility(View.VISIBLE);
							bottomBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
						}else{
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

			// Replies routed to this callback are ignored.
			@Override
			public void onHaiSuccessOther(Object response) {

			}
		});
	}

	/**
	 * The extras must contain "reqid"; the list, position and total are read only when the screen
	 * was not opened from MQTT, and messages stays null if the list extra is absent.
	 */
	private void getIntentData(){
		Bundle bundle = getIntent().getExtras();
		reqId = bundle.getString("reqid");
		
		fromMqtt = getIntent().getBooleanExtra("MqttMsg", false);
		
		employeeLayout.setVisibility(View.VISIBLE);
		if(!fromMqtt){
			messages = (List<AttendanceMessageModel>) bundle.getSerializable("AttendanceMessageModel");
			position = bundle.getInt("position", 0);
			total = bundle.getInt("total", 0);
		}
	}
	
	/**
	 * Nulls become "", which counts as not "0" in updateButtons, so those buttons are shown.
	 */
	private void fillDetail(CheckAttendanceDetailmodel model){
		tid = (model.getTid()==null ? "" : model.getTid());
		showTransfer=(model.getShowtransfer()==null ? "" : model.getShowtransfer());
		showFlow=(model.getShowflow()==null ? "" : model.getShowflow());
		
		updateButtons(true);
		
		employeeNameText.setText(model.getEmpname());
		dateText.setText(DateUtil.formatDate(this, model.getDate(), dateFormat));
		if(!TextUtils.isEmpty(model.getTime())){
			// The time is expected as at least four digits HHmm, for example "0930" is shown as
			// "09:30".
			timeText.setText(model.getTime().substring(0, 2) + ":"+ model.getTime().substring(2, 4));
		}
		notesEdit.setText(model.getNotes());
	}
	
	/**
	 * Puts the trail action in the nav bar or clears it; a tap within 1000 ms of the last handled
	 * tap is ignored, and the 1028 case shows the trail.
	 */
	private void setTrailButton(boolean show){
		if(show){
			navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					int currentTime = (int) System.currentTimeMillis();
					if (Math.abs(currentTime - lastClickTime) > 1000) {
						lastClickTime = currentTime;
						parseData.requestTrailData(messageHandler, reqId, Attendance_ApproveDetailActivity.this);
					}
				}
			});
		}else{
			navBarLayout.setDoneTextView(0, null);
		}
	}
	
	/**
	 * Converts the "datas" array to CheckAttendanceDetailmodel objects with fastjson and posts
	 * them as 1429, so fillDetail runs in messageHandler.
	 */
	private void sendDetailMessage(Object response){
		JSONArray attendancejsonarray;
		try {
			JSONObject jsStr = (JSONObject) response;
			attendancejsonarray = jsStr.getJSONArray("datas");
			ArrayList<CheckAttendanceDetailmodel> attendanceModel = new ArrayList<CheckAttendanceDetailmodel>(
					JSON.parseArray(attendancejsonarray.toString(), CheckAttendanceDetailmodel.class));
			Message msg = Message.obtain();
			msg.what = 1429;
			msg.obj = attendanceModel;
			messageHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The nav bar's back icon leaves the screen the same way the Back key does.
	 */
	private void setupHomeIcon(NavBarLayout titleLayout){
		titleLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fromMqtt){
				    mqttBackBtn(Attendance_ApproveDetailActivity.this);
				}else{
				    finish();
				}
			}
		});
	}
	

}
