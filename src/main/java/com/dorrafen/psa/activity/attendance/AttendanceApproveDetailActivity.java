/*
 * Shows one retroactive attendance sign-in record. The screen either creates a new record when no
 * request id arrives in the intent, or loads an existing record from the server and lets the user
 * submit, delete or withdraw it. On submit, the app-wide location client starts.
 * `LocationReceiver` takes the first fix and calls `submitSign`, which posts the date, time, notes
 * and coordinates. Every network answer comes back as a `Message` on `messageHandler`, which fills
 * the fields through `showDetail`/`updateButtons`, opens approver selection or runs
 * `handleSubmitResult`. The shared fields `reqId`, `operationType`, `nextpp` and the location
 * strings carry state between these steps, so their order of assignment matters.
 */
package com.dorrafen.psa.activity.attendance;

import android.content.Context;
import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.base.net.LoadingDialog;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.CheckAttendanceDetailmodel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.ApproveAttendanceParseData;
import com.dorrafen.psa.model.parsedata.Work_attendanceParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceApproveDetailActivity extends BaseActivity implements OnClickListener,CalendarDialog.SelectionListener {
	private String TAG = "AttendanceApproveDetailActivity";
	private DialogHelper dialogUtil = DialogHelper.getInstance();
	private RelativeLayout rll_att_toubu;
	private TextView tv_att_date,et_buqian_time;
	private LinearLayout ll_total_buqian;
	private TextView tv_buqian_time_ab;
	/**
	 * Empty means a new, unsaved record. It is filled from the "reqids" extra, replaced by the
	 * server's reqid after a successful submit (message 1120), and replaced by the approver's
	 * group code in `onActivityResult`.
	 */
	private String reqId = "";
	/**
	 * "0" or "3" makes the record editable with submit and delete, "1" allows only withdraw, and
	 * "2" is read-only. `showDetail` forces "2" when the record is opened from news and belongs to
	 * another employee.
	 */
	private String status = "";
	private String displayDate = "";
	/**
	 * Address and coordinates of the last location fix, kept as strings. They stay empty until
	 * `LocationReceiver` runs, and `submitSign` turns nulls back into empty strings before
	 * sending.
	 */
	private String mLocation = "";
	private String longitude = "";
	private String latitude = "";
	/**
	 * Registered with the shared application location client in `findViewById` and unregistered in
	 * `Destroy`, so fixes reach only this live screen.
	 */
	private LocationReceiver receiver = new LocationReceiver();
	private EditText et_buqian_commounts;
	protected AsyncHttpController httpController;
	/**
	 * When true, back navigation goes through `mqttBackBtn` instead of `finish`, and a deleted
	 * record skips the success broadcast.
	 */
	private boolean isMqttMsg=false;// 推送消息要用到
	/**
	 * Applied after the detail loads: it hides the button bar and disables every field, whatever
	 * the status.
	 */
	private boolean noButton;// 是否有按钮
	/**
	 * User date pattern from the "config" preferences. It is used both to format server dates for
	 * display and to normalize the displayed text back before sending.
	 */
	private String dateformat="";
	private String dates = "";
	/**
	 * "100" means submit, "200" withdraw and "300" delete. It is set before the request and read
	 * by `handleSubmitResult` once the server answers, so it must not change while a request is in
	 * flight.
	 */
	private String operationType = "";// 操作类型
	/**
	 * Approver chosen in `SelectApproverActivity`, sent as "nextapp". It is cleared after a
	 * successful submit so a later submit does not reuse it.
	 */
	private String nextpp="";
	private int approverRequestCode = 10;
	private List<ApproverInfo> approverList;
	/**
	 * Shared debounce stamp for the date field, the time field and the trail button, so a tap on
	 * any of them blocks the others for one second.
	 */
	protected int lastClickTime = 0;
	protected LinearLayout ll_bottombutton;
	private ApproveAttendanceParseData parseData = ApproveAttendanceParseData
			.getInstance();
	private Work_attendanceParseData attendanceParse = new Work_attendanceParseData();
	protected BottomButtonBar buttonBar;

	@Override
	protected void Destroy() {
		// Stops the shared client and detaches this receiver, otherwise a later fix would call
		// `submitSign` on a destroyed screen.
		PSAApplication.getInstance().locationClient.stop();
		PSAApplication.getInstance().locationClient
				.unRegisterLocationListener(receiver);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.attendanceapproveactivity_deatillayout;
	}

	@Override
	protected void findViewById() {
		// The receiver is registered before any `start()` call so that the first fix is never
		// missed.
		PSAApplication.getInstance().locationClient
				.registerLocationListener(receiver);
		bindViews();
		initResCache();
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Creates `pDialog`, which `submitSign`, `requestDelete` and `requestUnsubmit` show and
		// `messageHandler` dismisses on every message.
		createProgressDialog(this);
		buttonBar = new BottomButtonBar(this,ll_bottombutton);
		buttonBar.setButtonClickListener(buttonClickListener);
		getIntentData();
		// New record: only a submit button (id 1) is shown, the date comes from the "date" extra,
		// and the time defaults to the current clock, e.g. 09:05.
		if (TextUtils.isEmpty(reqId)) {
			ll_bottombutton.removeAllViews();
			ll_bottombutton.setVisibility(View.VISIBLE);
			buttonBar.addButton(R.string.submit, 1,
					0, R.color.White, 0);
			if(!TextUtils.isEmpty(dates)){
				tv_att_date.setText(DateUtil.formatDate(AttendanceApproveDetailActivity.this, dates, dateformat));
			}
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
			String att_time = sdfTime.format(c.getTime());
			et_buqian_time.setText(att_time);
		}else{
			// Existing record: the fields stay empty until the findsign answer arrives as message
			// 1429.
			loadSignInfo();
		}
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.Attendance_retroactive_entry);
		// 设置返回键
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isMqttMsg) {
					mqttBackBtn(AttendanceApproveDetailActivity.this);
				} else {
					finish();
				}
			}
		});
	}

	@Override
	protected boolean registerReceiver() {
		// No broadcast receiver is used, so the filter and receive hooks below are left empty.
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {

	}

	@Override
	protected void oonReceive(String action, int state, Bundle values) {

	}

	/**
	 * 初始化资源文件
	 */
	private void initResCache() {
		((TextView)findViewById(R.id.tv_ab_date)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Date));
		tv_buqian_time_ab.setText(ResourceCache.getInstance(this).getLocalizedString(
				R.string.attendance_time));
		et_buqian_commounts.setHint(ResourceCache.getInstance(this).getLocalizedString(
				R.string.attendance_note));

	}

	/**
	 * 获取意图Intent传过来的参数
	 */
	private void getIntentData() {

		// Missing extras leave `reqId` and `dates` null. `TextUtils.isEmpty` treats null as empty,
		// so a null `reqId` takes the new-record path.
		if (getIntent() != null) {
			reqId = getIntent().getStringExtra("reqids");
			isMqttMsg = getIntent().getBooleanExtra("MqttMsg",false);
			dates = getIntent().getStringExtra("date");
			noButton = getIntent().getBooleanExtra("nobutton",false);
		}
		SharedPreferences prefs = getSharedPreferences("config", MODE_MULTI_PROCESS);
		dateformat= prefs.getString("dateformat", "");
	}

	// ------------请求按钮----------------
	/**
	 * 确定补签
	 *
	 * @param reqId
	 * @param nextapp
	 */
	private void submitSign(String reqId, String nextapp) {
		// Converts the displayed date from the user's pattern back into the form the server
		// expects.
		String date = DateUtil.normalizeDate(AttendanceApproveDetailActivity.this, tv_att_date.getText().toString().trim(), dateformat);
		String time = et_buqian_time.getText().toString();
		if (!TextUtils.isEmpty(time)) {
			// Turns "HH:mm" into the server form: "09:05" becomes "0905" plus "0000", giving
			// "09050000". The text must have at least five characters with the colon at index 2.
			time = time.substring(0, 2) + time.substring(3, 5) + "0000";
		}
		String notes = et_buqian_commounts.getText().toString();
		EmptyFieldHighlighter fieldHighlighter = new EmptyFieldHighlighter();
		fieldHighlighter.bind(et_buqian_commounts, R.drawable.attendanceshapes);

		// Notes are required. On empty notes the box gets a red stroke and the method returns
		// before any request or dialog, so the location fix just taken is not used.
		if(TextUtils.isEmpty(notes)) {
			et_buqian_commounts.setBackgroundResource(R.drawable.read_stroke);
			return;
		}

		pDialog.show();
		String loginUrl = CookieTool.SessionKeys.loginUrl;

		// Base URL comes from the cookie store under the loginUrl key. The token is appended
		// URL-encoded, and if encoding fails the URL is sent without it.
		String submit_url = CookieTool.getValue(this, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS) + "/app/tc/sign";
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		// Employee id is read from the login store and sent as "docemp".
		Map<String, String> map = CookieTool.getValues(this,
				CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.empId});
		try {
			submit_url = submit_url + "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The address from a fix can be null, and `RequestParams` would then carry a null value,
		// so each location field is replaced by "" when null.
		mLocation = mLocation != null ? mLocation : "";
		longitude = longitude != null ? longitude : "";
		latitude = latitude != null ? latitude : "";
		RequestParams params = new RequestParams();
		params.add("docemp", map.get("empid"));
		params.add("reqid", reqId);
		params.add("time", time);
		params.add("location", mLocation);
		params.add("date", date);
		params.add("notes", notes);
		params.add("longitude", longitude);
		params.add("latitude", latitude);
		params.add("altitude", "");
		params.add("nextapp", nextapp);

		// 不记录 token
		Logger.getLogger(TAG).debug("submit_url=" + submit_url.split("\\?")[0]);

		EmptyFieldHighlighter fieldHighlighter1 = new EmptyFieldHighlighter();
		fieldHighlighter1.bind(et_buqian_commounts, R.drawable.attendanceshapes);

		if(TextUtils.isEmpty(notes)) {
			et_buqian_commounts.setBackgroundResource(R.drawable.read_stroke);
			return;
		}
		// Sends the form asynchronously. Success, failure or an approver-selection request comes
		// back as a message on `messageHandler`.
		attendanceParse.AttendanceDispose(messageHandler, params, submit_url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result of `SelectApproverActivity`. A null intent (user backed out) does nothing.
		// Otherwise the chosen approver and group code are stored and the same form is sent again,
		// using the location from the earlier fix.
		if (requestCode == approverRequestCode) {
			if(data==null){
				return ;
			}
			Bundle bundle1 = data.getExtras();
			ApproverInfo info = bundle1.getParcelable("approverInfo");
			nextpp = info.getApprover();
			reqId = info.getAppgroupcode();
			submitSign(reqId, nextpp);
		}
        super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key follows the same rule as the nav-bar back arrow.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isMqttMsg) {
				mqttBackBtn(this);
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Request code 100 handles a two-step grant. After phone state is granted, fine
			// location is checked next and locating starts when that check returns true. After
			// fine location is granted, locating starts at once. A denial or an empty result only
			// shows a toast.
			case 100: // If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (permissions != null && permissions.length > 0) {
						String permissionStr = permissions[0] == null ? "" : permissions[0];
						if (permissionStr.equals(Manifest.permission.READ_PHONE_STATE)) {
							if (processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION)) {
								// 检测定位
								operationType = "100";
								PSAApplication.getInstance().locationClient.start();
							}
						} else if (permissionStr.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
							// 检测定位
							operationType = "100";
							PSAApplication.getInstance().locationClient.start();
						}
					}
				} else {
					Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.turnonlocationservice),
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode,permissions, grantResults);
				break;
		}
	}

	/**
	 * Each fix closes the loading dialog and triggers one submission with the current `reqId` and
	 * `nextpp`.
	 */
	public class LocationReceiver extends BDAbstractLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			LoadingDialog.getInstance().dismiss();
			// The client is stopped before submitting so that further fixes do not send the form
			// again.
			PSAApplication.getInstance().locationClient.stop();
			latitude = location.getLatitude() + "";
			longitude = location.getLongitude() + "";
			mLocation = location.getAddrStr();
			submitSign(reqId, nextpp);
		}
	}


    /**
     * GETs the record by reqId with "type=0" in the query. The token and empid are URL-encoded but
     * reqId is appended as is. The empid here is read from the store named by
     * `CookieTool.WorkTimeKeys.loginTime`.
     */
    private void loadSignInfo() {
		String loginUrl = CookieTool.SessionKeys.loginUrl;
		String delete_url = CookieTool.getValue(this, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS) + "/app/tc/findsign";
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		Map<String, String> map = CookieTool.getValues(this,
                CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });

		try {
            delete_url = delete_url + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
                            + URLEncoder.encode(map.get("empid"), "utf-8") + "&reqid=" + reqId + "&type=0"
                    ;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 不记录 token
        Logger.getLogger(TAG).debug("submit_url=" + delete_url.split("\\?")[0]);
        httpController = AsyncHttpController.getInstance(this);
        httpController.get(AttendanceApproveDetailActivity.this, delete_url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object paramObject) {
				try {
					String code = ((JSONObject) paramObject).getString("code");
					// Only code "2" counts as success. Its "datas" array is parsed by fastjson
					// into models and posted as 1429. Any other code, or a parse error, only
					// prints a trace and leaves the screen unchanged.
					if ("2".equals(code)) {
						JSONArray datas = ((JSONObject) paramObject).getJSONArray("datas");
						List<CheckAttendanceDetailmodel> models = new ArrayList<>(JSON.parseArray(datas.toString(), CheckAttendanceDetailmodel.class));
						Message msg = Message.obtain();
						msg.what = 1429;
						msg.obj = models;
						messageHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object paramObject) {

			}
		});
	}

	// ---------删除单据--------------------
	/**
	 * 删除
	 *
	 * @param reqId
	 */
	private void requestDelete(String reqId) {
		String loginUrl = CookieTool.SessionKeys.loginUrl;
		String delete_url = CookieTool.getValue(this, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS) + "/app/tc/delete";
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		Map<String, String> map = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.empId});
		try {
			delete_url = delete_url + "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.add("docemp", map.get("empid"));
		params.add("reqid", reqId);

		pDialog.show();
		attendanceParse.AttendanceDispose(messageHandler, params, delete_url);
	}
	// --------------撤回流程------------------------
	/**
	 * 撤回流程
	 *
	 * @param reqId
	 */
	private void requestUnsubmit(String reqId) {

		String loginUrl = CookieTool.SessionKeys.loginUrl;
		String unsubmit_url = CookieTool.getValue(this, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS) + "/app/tc/unsubmit";
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		Map<String, String> map = CookieTool.getValues(this,
				CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
		try {
			unsubmit_url = unsubmit_url + "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.add("docemp", map.get("empid"));
		params.add("reqid", reqId);
		// 不记录 token
		Logger.getLogger(TAG).debug("submit_url=" + unsubmit_url.split("\\?")[0] + "params=" + params);

		pDialog.show();
		attendanceParse.AttendanceDispose(messageHandler, params, unsubmit_url);
	}

	/**
	 * 发送成功广播
	 *
	 */
	private void sendSuccessBroadcast() {
		Intent intent = new Intent();
		intent.setAction("ATTENDANCE_SIGN_POST_SUCCESS");
		Bundle bd = new Bundle();
		bd.putString("dates", tv_att_date.getText().toString());

		intent.putExtras(bd);
		this.sendBroadcast(intent);
	}

	/**
	 * Runs after a submit, withdraw or delete succeeds. It always broadcasts "TCSIGN_UPDATE"
	 * first, then branches on `operationType`.
	 */
	private void handleSubmitResult() {
		mySendBroadcast("TCSIGN_UPDATE", 0, null);

		Log.i("tag", "AsyncAndroidHttpController=SUBMIT_UNSUBMIT=" + operationType);
		if (operationType.equals("100")) {
			// 提交
			nextpp = "";
			sendSuccessBroadcast();
			loadSignInfo();
		} else if (operationType.equals("200")) {
			// 撤回流程
			sendSuccessBroadcast();
			loadSignInfo();
		} else if (operationType.equals("300")) {
			// 删除单据
			if (isMqttMsg) {
				mqttBackBtn(AttendanceApproveDetailActivity.this);
			} else {
				sendSuccessBroadcast();
				AttendanceApproveDetailActivity.this.finish();
			}
		}
	}

	/**
	 * A null status becomes "", which matches no branch in `updateButtons`.
	 */
	private void showDetail(CheckAttendanceDetailmodel model) {
        String staStr = model.getStatus();
        status = staStr == null ? "" : model.getStatus();
        String showflow = model.getShowflow();
        showflow = showflow==null ? "" : showflow;
		if (getIntent() != null && getIntent().getBooleanExtra("isPsaNews", false)) {
			if (!UserManager.getInstance().isCurrentUser(model.getDocemp())) {
                status = "2";
            }
        }
        // Stored before `updateButtons`, which reads `showFlow` to decide on the trail button.
        this.showFlow = showflow;

		if (!TextUtils.isEmpty(model.getDate())) {
			tv_att_date.setText(DateUtil.formatDate(AttendanceApproveDetailActivity.this, model.getDate(), dateformat));
		}
		if (!TextUtils.isEmpty(model.getTime())) {
            // Server time starts "HHmm", e.g. "14300000" is shown as "14:30". The value needs at
            // least four characters.
            String setTime = (model.getTime().substring(0, 2)) + ":" + model.getTime().substring(2, 4);
            et_buqian_time.setText(setTime);
        }
		et_buqian_commounts.setText(model.getNotes());

		updateButtons();
		// Runs after `updateButtons` so that a "nobutton" caller always ends with hidden buttons
		// and disabled fields.
		if (noButton) {
			ll_bottombutton.setVisibility(View.GONE);
			enableView(false);
		}
	}

	/**
	 * Rebuilds the bottom bar from `status`. Button ids 1, 2 and 4 are the tags that
	 * `buttonClickListener` switches on. An unknown status leaves the bar visible but empty and
	 * the fields as they were.
	 */
	private void updateButtons() {
		ll_bottombutton.removeAllViews();
		ll_bottombutton.setVisibility(View.VISIBLE);
		if (status.equals("0") || status.equals("3")) {
			buttonBar.addButton(R.string.submit, 1,
					0, R.color.White, 0);
			buttonBar.addButton(R.string.delete, 2,
					0, R.color.White, 0);
			if ("1".equals(showFlow)) {
				setTrailButton(true);
			} else {
				setTrailButton(false);
			}
			enableView(true);
		} else if (status.equals("1")) {
			buttonBar.addButton(R.string.unsubmit, 4,
					0, R.color.White, 0);
			if ("1".equals(showFlow)) {
				setTrailButton(true);
			} else {
				setTrailButton(false);
			}
			enableView(false);
		} else if (status.equals("2")) {
			if ("1".equals(showFlow)) {
				setTrailButton(true);
			} else {
				setTrailButton(false);
			}
			enableView(false);
		}
	}

	/**
	 * Created on the main thread, so every network callback is handled on the UI thread. Messages
	 * that arrive while the screen is finishing are dropped, and the progress dialog is dismissed
	 * for all others.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(isFinishing()){
				return;
			}
			dismissDialog();
			switch (msg.what) {
				case 1429: // 补签详情
					// Only the first record of the list is shown. An empty list leaves the fields
					// unchanged.
					List<CheckAttendanceDetailmodel> dataList = (List<CheckAttendanceDetailmodel>) msg.obj;
					if (dataList == null) {
						return;
					}
					if(dataList != null && dataList.size() > 0 ){

						CheckAttendanceDetailmodel detailModel = dataList.get(0);
						if(detailModel == null ){
							return;
						}

						showDetail(detailModel);
					}
					break;
				case 905: // 系统异常
					try {
						DialogHelper.getInstance().showListDialog(
								AttendanceApproveDetailActivity.this,
								R.string.error,
								ResourceCache.getInstance(
										AttendanceApproveDetailActivity.this)
										.getLocalizedString(
												R.string.systen_exception),
								R.string.ok, null, false);
					} catch (Exception e) {

					}
					break;
				// `msg.obj` is the server's error text. When it is null, no dialog is shown.
				case 1029: // 服务器错误
					try {
						if (msg.obj != null) {
							String msgStr = (String) msg.obj;
							DialogHelper.getInstance().showListDialog(
									AttendanceApproveDetailActivity.this,
									R.string.error, msgStr, R.string.ok, null, false);
						}
					} catch (Exception e) {

					}
					break;

				case 1120: // 提交成功
					// The server's reqid turns a new record into a stored one before
					// `handleSubmitResult` reloads it by that id.
					LoanDocListModel loanDocListModel = (LoanDocListModel) msg.obj;
					reqId = loanDocListModel.getReqid();
					Log.i("tag",
							"AsyncAndroidHttpController=reqid="
									+ reqId);
					handleSubmitResult();
					break;
				case 1121: // 提交失败
					try {
						String str = ((FailureMsgBean) msg.obj).getDesc();
						DialogHelper.getInstance().showListDialog(
								AttendanceApproveDetailActivity.this,
								R.string.error, str, R.string.ok, null, false);
					} catch (Exception e) {

					}
					break;

                // Shared by withdraw and delete. `operationType` decides which follow-up runs.
                case 1113: // 撤回或删除成功
                    handleSubmitResult();
					break;

                // Shows the approval history list fetched by `requestTrailData`.
                case 1028: // 审批轨迹
                    dismissDialog();

                    List datas = (List) msg.obj;
                    if (datas != null) {
                        dialogUtil.showApproveTrail(datas, AttendanceApproveDetailActivity.this);
                    }
                    break;
				// `arg1` carries a string resource id for the no-network text.
				case 1285: // 无网络
					int resId = msg.arg1;
					try {
						DialogHelper.getInstance().showLoadingDialog(
                                AttendanceApproveDetailActivity.this,
                                R.string.error, resId, R.string.ok);
					} catch (Exception e) {
						Logger.getLogger(TAG).debug(e.getMessage());
					}
					break;

				case 1430: // 请求失败
					try {
						String str1 = ((FailureMsgBean) msg.obj).getDesc();
						DialogHelper.getInstance().showListDialog(
								AttendanceApproveDetailActivity.this,
								R.string.error, str1, R.string.ok, null, false);
					} catch (Exception e) {

					}
					break;

				// The server wants an approver before accepting the submit. The list goes to
				// `SelectApproverActivity`, and the choice comes back through `onActivityResult`,
				// which resubmits. An empty list stops silently.
				case 1122: // 选择审批人
					approverList = (List<ApproverInfo>) msg.obj;
					if(approverList == null || approverList.size() == 0){
						return;
					}
					Intent intent1 = new Intent(AttendanceApproveDetailActivity.this,SelectApproverActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverList);
					intent1.putExtras(bundle);
					startActivityForResult(intent1, approverRequestCode);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Receives "yyyyMMdd" digits and shows them in the user's date pattern.
	 */
	private void showPickedDate(String date1) {
		int year = Integer.parseInt(date1);
		Logger.getLogger(TAG).debug(year);
		displayDate = DateUtil.formatByPattern(AttendanceApproveDetailActivity.this, dateformat, date1);
		tv_att_date.setText(displayDate);
	}

	/**
	 * `DatePicker` months start at 0, hence the +1: month 0 and day 5 become "01" and "05",
	 * appended after the year.
	 */
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			pickedYear = year;
			pickedMonth = monthOfYear;
			pickedDay = dayOfMonth;
			String pickedYearStr = String.valueOf(pickedYear);
			String pickedMonthStr = formatTwoDigits(pickedMonth + 1);
			String pickedDayStr = formatTwoDigits(pickedDay);
			String locStr = pickedYearStr + pickedMonthStr + pickedDayStr;
			try {
				showPickedDate(locStr);
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Pads to two digits, so 7 becomes "07". Values of 100 or more keep all their digits.
	 */
	private String formatTwoDigits(int value) {
		return String.format("%02d", value);
	}

	/**
	 * Seeded from the shown time by `readTimeFromView` before the time picker opens, and updated
	 * by the picker listeners.
	 */
	private int pickedYear;
	private int pickedMonth;
	private int pickedDay;
	private int pickedHour;
	private int pickedMinute;

	/**
	 * Builds the "HHmm0000" form, e.g. 8 and 5 give "08050000", and `setTimeText` shows it as
	 * "08:05".
	 */
	TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			pickedHour = hourOfDay;
			pickedMinute = minute;
			String pickedHourStr = String.valueOf(formatTwoDigits(pickedHour));
			String pickedMinuteStr = String.valueOf(formatTwoDigits(pickedMinute));
			String pickedZeroStr = "0000";
			String timeString = (pickedHourStr + pickedMinuteStr + pickedZeroStr);
			setTimeText(timeString);
		}
	};

	/**
	 * "1" puts the approval-trail button in the nav bar.
	 */
	protected String showFlow = "";

	/**
	 * 审批轨迹
	 */
	private void requestTrailData() {
		parseData.requestTrailData(messageHandler, reqId, this);
	}

//--------------------按钮事件----------------------------
	public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View view) {
			ActionTag actionTag = (ActionTag) view.getTag();
			int tag = actionTag.getId();
			switch (tag) {
				case 1:
					// Submit only starts locating. The actual request is sent from
					// `LocationReceiver` once a fix arrives, and only after both permission checks
					// return true.
					boolean flag = processingAuthorityNotification(Manifest.permission.READ_PHONE_STATE);
					if (flag) {
						flag = processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION);
						if (flag) {
							operationType = "100";
							// 开始定位
							PSAApplication.getInstance().locationClient.start();
						}
					}
					break;
				case 2:
					// Set when the button is pressed, before the user confirms the dialog.
					operationType = "300";
					DialogHelper.getInstance().showOkCancelDialog(AttendanceApproveDetailActivity.this, R.string.overtime_delete_doc,
							R.string.Message, 0, 0, null,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									requestDelete(reqId);
								}
							}, false);
					break;
				case 4:
					// Withdraw also waits for confirmation before `requestUnsubmit` runs.
					operationType = "200";

					DialogHelper.getInstance().showOkCancelDialog(AttendanceApproveDetailActivity.this, R.string.attendance_delete_doc,
							R.string.Message, 0, 0, null,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									requestUnsubmit(reqId);
								}
							}, false);
					break;
			}
		}
	};

	private void bindViews(){

		et_buqian_commounts = (EditText)findViewById(R.id.et_buqian_commounts);
		et_buqian_time = (TextView)findViewById(R.id.et_buqian_time);
		rll_att_toubu = (RelativeLayout)findViewById(R.id.rll_att_toubu);
		ll_total_buqian = (LinearLayout)findViewById(R.id.ll_total_buqian);
		tv_att_date = (TextView)findViewById(R.id.tv_att_date);
		tv_buqian_time_ab = (TextView)findViewById(R.id.tv_buqian_time_ab);
		ll_bottombutton = (LinearLayout)findViewById(R.id.ll_bottombutton);

		bindClickListeners();
	}

	private void bindClickListeners() {
		tv_att_date.setOnClickListener(this);
		et_buqian_time.setOnClickListener(this);
	}

	/**
	 * Taps within one second of the previous debounced tap are ignored, which stops duplicate
	 * pickers from opening.
	 */
	@Override
	public void onClick(View paramView) {
		int n;
		switch (paramView.getId()) {
			case R.id.tv_att_date:
				n = (int) System.currentTimeMillis();
				if (Math.abs(n - lastClickTime) > 1000) {
					lastClickTime = n;

					Calendar ca = Calendar.getInstance();
					// The current date text is normalized and handed to `CalendarDialog`. The
					// chosen date comes back through `onDateSelected`.
					String str = DateUtil.normalizeDate(AttendanceApproveDetailActivity.this, tv_att_date.getText().toString(), dateformat);
					ca.setTimeInMillis(System.currentTimeMillis());
					SimpleDateFormat date_sdf1=new SimpleDateFormat("yyyy-MM-dd");
					final String befostr= date_sdf1.format(ca.getTime());
					CalendarDialog calendarDialog  = new CalendarDialog(AttendanceApproveDetailActivity.this, this, false);
					calendarDialog.showDate(str);
					calendarDialog.show();
				}
				break;

			case R.id.et_buqian_time:
				n = (int) System.currentTimeMillis();
				if (Math.abs(n - lastClickTime) > 1000) {
					lastClickTime = n;
					// Seeds the picker with the shown time, and the picker opens in 24-hour mode.
					readTimeFromView();
					new TimePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, timeListener, pickedHour, pickedMinute, true).show();
				}
				break;
		}
	}

	/**
	 * Controls whether the user can edit date, time and notes.
	 */
	private void enableView(boolean paramBoolean) {
		tv_att_date.setEnabled(paramBoolean);
		et_buqian_commounts.setEnabled(paramBoolean);
		et_buqian_time.setEnabled(paramBoolean);
		tv_buqian_time_ab.setEnabled(paramBoolean);
	}
	/**
	 * Takes the first four characters as hours and minutes, e.g. "14300000" becomes "14:30".
	 */
	private void setTimeText(String paramString) {
		et_buqian_time.setText(paramString.substring(0, 2) + ":" + paramString.substring(2, 4));
	}

	/**
	 * 获取时间
	 */
	private void readTimeFromView() {
		// Expects "HH:mm": "09:05" becomes "0905", giving hour 9 and minute 5. An empty field
		// leaves the previous values.
		String string = et_buqian_time.getText().toString();
		if (!TextUtils.isEmpty(string)) {
			string= string.split(":")[0]+ string.split(":")[1];
			pickedHour = Integer.parseInt(string.substring(0, 2));
			pickedMinute = Integer.parseInt(string.substring(2, 4));
		}
	}

	/**
	 * 设置按钮
	 *
	 * @param flag
	 */
	private void setTrailButton(boolean flag) {
		if (flag) {
			navBarLayout.setDoneTextView(R.string.trail_title, new OnClickListener() {
				@Override
				public void onClick(View v) {
					int n = (int) System.currentTimeMillis();
					if (Math.abs(n - lastClickTime) > 1000) {
						lastClickTime = n;

						requestTrailData();
					}
				}
			});
		} else {
			navBarLayout.setDoneTextView(0, null);
		}
	}


	/**
	 * Formats the `day` string in the user's date pattern and shows it as the record date.
	 */
	@Override
	public void onDateSelected(String day, String month, int year) {
		displayDate = DateUtil.formatDate(AttendanceApproveDetailActivity.this, day, dateformat);
		tv_att_date.setText(displayDate);
	}
}
