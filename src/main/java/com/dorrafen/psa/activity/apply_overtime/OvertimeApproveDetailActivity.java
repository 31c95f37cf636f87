/*
 * Displays one overtime request for an approver to review. It reads the request ids and a message
 * flag from the launching Intent, then builds a GET URL from the stored server address and session
 * token. The response's "datas" array is parsed into beans and posted to a Handler, which binds
 * the first bean into the views. Views must be bound before initDate runs, because
 * readIntentExtras already sets clockLayout's visibility. Back navigation, the home icon and a
 * transfer-done broadcast all leave the screen through mqttBackBtn when the message flag is set,
 * and otherwise through finish or broadcastFinish.
 */
package com.dorrafen.psa.activity.apply_overtime;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.Overtiem_Application_DetailBean;
import com.dorrafen.psa.model.parsedata.Overtime_Application_ParseData;
import com.dorrafen.psa.prefs.ConfigKeys;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read-only detail screen; the fields below are filled in stages, first from the Intent, then from
 * the server response.
 */
public class OvertimeApproveDetailActivity extends BaseActivity {

	private TextView applyDateView, projectSystemView, toTimeView, fromTimeView, wbsOverView, empNameView;
	protected TextView clockInView, clockOutView, clockTimeView;
	private EditText commentEdit, hoursEdit;
	private LinearLayout wbsOverLayout, childTwoLayout;
	protected LinearLayout clockLayout;
	protected TextView clockResult, clockTimeResult;

	private String logTag = "OvertimeApproveDetailActivity";
	private String dateFormat = "";
	/**
	 * These hold the bound bean's values between bindDetail and showDetail. refProj comes from the
	 * "refproj" extra and decides which project and task rows updateLayoutVisibility shows.
	 */
	private String empName = "",projectDesc = "",wbsDesc = "",beginTime = "",endTime = "",notes = "",hours = "",refProj = "";
	/**
	 * docId and reqId are sent in the detail request; bindDetail then overwrites reqId with the
	 * value the server returns.
	 */
	private String docId = "", reqId = "";
	/**
	 * clockSetting "1" shows the clock block; taskEnabled "0" hides the task row.
	 */
	protected String clockSetting,taskEnabled;
	/**
	 * Set from the "MqttMsg" extra; it picks mqttBackBtn over finish or broadcastFinish on every
	 * exit path.
	 */
	private boolean mqttMsg = false;

	protected AsyncHttpController requestTask;

	/**
	 * Replaced by the list carried in message 1152.
	 */
	private List<Overtiem_Application_DetailBean> detailList = new ArrayList<Overtiem_Application_DetailBean>();
	private Overtime_Application_ParseData parseData = new Overtime_Application_ParseData();

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.overTime);
		setNavHomeIcon();

	}

	private void setNavHomeIcon() {
		// Same branching as onKeyDown, so the toolbar arrow and the hardware back key leave the
		// screen the same way.
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回键
				if(mqttMsg){
					mqttBackBtn(OvertimeApproveDetailActivity.this);
				}else{
					finish();
				}
			}
		});
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.overtimeapprovedetailactivity_layout;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle results) {
		// A finished transfer ends this screen. Without the message flag, broadcastFinish also
		// notifies the approval list.
		if(TransferActivity.ACTION_TRANSFER_DONE.equals(action)){
			if (mqttMsg) {
				mqttBackBtn(this);
			} else {
				broadcastFinish();
			}
		}
	}

	@Override
	protected void findViewById() {
		bindViews();
		initResCache();
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The dialog is created before the request so the handler's dismissDialog has one to
		// close. Extras are read before requestDetail because the URL uses docId and reqId.
		// taskEnabled is read before any response can reach updateLayoutVisibility.
		createProgressDialog(this);
		readIntentExtras();
		requestDetail();
		setProjectAndTaskText();
	}


	@Override
	protected void Destroy() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here. Returning false for every key reports the event as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mqttMsg){
				mqttBackBtn(this);
			}else{
				finish();
			}
		}
		return false;
	}

	/**
	 * 拿缓存，module
	 */
	private void initResCache() {
		// Replaces layout labels with strings from ResourceCache. It uses commentEdit and
		// clockResult, so bindViews must run first.
		TextView tv_o_approve_date = (TextView) findViewById(R.id.tv_o_approve_date);//Employee
		TextView tv_o_approve_Date = (TextView) findViewById(R.id.tv_date_oe);//Date
		TextView tv_o_approve_time = (TextView) findViewById(R.id.tv_o_approve_time);//Duration
		TextView tv_o_approve_hours = (TextView) findViewById(R.id.tv_o_approve_hours);//Hours

		tv_o_approve_date.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.empname));
		tv_o_approve_Date.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Date));
		tv_o_approve_time.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.TS_SCDuration));
		tv_o_approve_hours.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Hours));

		commentEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));
		clockResult.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attendance));
	}

	/**
	 * 读取上个页面传过来的参数
	 */
	private void readIntentExtras() {
		// Missing string extras become null and mqttMsg defaults to false.
		if(getIntent()!=null){
			docId = getIntent().getStringExtra("docid");
			reqId = getIntent().getStringExtra("reqid");
			refProj = getIntent().getStringExtra("refproj");
			mqttMsg = getIntent().getBooleanExtra("MqttMsg", false);
			boolean DisposeApprove = getIntent().getBooleanExtra("DisposeApprove", false);
			if(!mqttMsg){
				List overTimeCollectBeanList01 = (List) getIntent().getSerializableExtra("OverTimeCollectBean");
				int position = getIntent().getIntExtra("position", 0);
				int total = getIntent().getIntExtra("total", 0);
			}
		}
		// With MODE_MULTI_PROCESS, values written by another process are re-read.
		SharedPreferences sp = getSharedPreferences("config",Context.MODE_MULTI_PROCESS);
		// An empty default is passed to DateUtil.formatDate when no format was saved.
		dateFormat = sp.getString("dateformat", "");
		clockSetting = CookieTool.getValues(this, ConfigKeys.FILE_NAME, new String[]{ConfigKeys.CLOCKSHOW}).get(ConfigKeys.CLOCKSHOW);
		// TextUtils.equals tolerates null, so a missing CLOCKSHOW value hides the clock block.
		if (TextUtils.equals("1",clockSetting)) {
			//打卡页面
			clockLayout.setVisibility(View.VISIBLE);
		} else {
			clockLayout.setVisibility(View.GONE);
		}
		Logger.getLogger(logTag).log("docid="+docId+"reqid="+reqId+"refproj="+refProj);

		//是否启用任务
		taskEnabled = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);

	}


	private void setProjectAndTaskText(){
		// Each lookup is wrapped separately, so a failure in one leaves only that label at its
		// layout text.
		try {
			TextView tv = (TextView)findViewById(R.id.tv_project);
			tv.setText(ResourceCache.getInstance(this).getProject());
		}catch (Exception e){

		}
		try {
			TextView tv = (TextView)findViewById(R.id.tv_wbs_over);
			tv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
		}catch (Exception e){

		}
	}


	/**
	 * 绑定views
	 */
	private void bindViews() {
		applyDateView = (TextView) findViewById(R.id.tv_applay_date1);
		projectSystemView = (TextView) findViewById(R.id.tv_project_system1);
		toTimeView = (TextView) findViewById(R.id.tv_to_time1);
		fromTimeView = (TextView) findViewById(R.id.tv_from_time1);
		commentEdit = (EditText) findViewById(R.id.et_nt_content1);
		hoursEdit = (EditText) findViewById(R.id.lv_hours1);
		wbsOverView = (TextView) findViewById(R.id.tv_wb_over);
		wbsOverLayout = (LinearLayout) findViewById(R.id.lv_wbs_over);
		childTwoLayout = (LinearLayout) findViewById(R.id.lv_linearchildtwo);
		empNameView = (TextView) findViewById(R.id.tv_empname);

		clockLayout = (LinearLayout) findViewById(R.id.ll_clock);
		clockResult = (TextView) findViewById(R.id.tv_clockres);
		clockInView = (TextView) findViewById(R.id.tv_clockin);
		clockOutView = (TextView) findViewById(R.id.tv_clockout);
		clockTimeView = (TextView) findViewById(R.id.tv_clocktime);
		clockTimeResult = (TextView) findViewById(R.id.tv_clocktimeres);
	}

	/**
	 * 绑定详情数据
	 * @param detailList
	 */
	private void bindDetail(List<Overtiem_Application_DetailBean> detailList) {

		// Only the first bean is shown; the handler calls this method only with a non-empty list.
		Overtiem_Application_DetailBean bean = detailList.get(0);
		if(bean==null){
			return;
		}
		String TID = "";
		String showtransfer = "";
		String showflow = "";
		if (bean.getTid() != null) {
			TID = bean.getTid();
		}
		if (bean.getShowtransfer() != null) {
			showtransfer = bean.getShowtransfer();
		}
		showflow = bean.getShowflow();
		String date = bean.getDate();
		empName = bean.getEmpname();
		projectDesc = bean.getProjdesc();
		wbsDesc = bean.getWbsdesc();
		beginTime = bean.getBtime();
		endTime = bean.getEtime();
		notes = bean.getNotes();
		hours = bean.getHours();
		// The server's reqId replaces the one from the Intent.
		reqId = bean.getReqid();

		// An end time of midnight is shown as the end of the day: "00000000" becomes "24000000"
		// and displays as 24:00 instead of 00:00.
		if ("00000000".equals(endTime)) {
			endTime = "24000000";
		}

		showDetail(date);

		try {
			// The first four characters are read as HHmm, so "0830" shows "08:30". A null or
			// shorter value throws, and the catch shows an empty field.
			clockInView.setText(bean.getClockin().substring(0, 2)+":"+bean.getClockin().substring(2, 4));
		} catch (Exception e) {
			clockInView.setText("");
		}
		try {
			clockOutView.setText(bean.getClockout().substring(0, 2)+":"+bean.getClockout().substring(2, 4));
		} catch (Exception e) {
			clockOutView.setText("");
		}

		clockTimeView.setText(DialogHelper.getInstance().formatAmount(bean.getClocktime()));
	}

	private void showDetail(String date) {
		// Empty values leave the layout text unchanged. A time such as "09300000" is cut to
		// "09:30".
		if(!TextUtils.isEmpty(date)){
			date = DateUtil.formatDate(this, date, dateFormat);
			applyDateView.setText(date);
		}
		if(!TextUtils.isEmpty(beginTime)){
			toTimeView.setText(beginTime.substring(0, 2)+":"+beginTime.substring(2, 4));
		}
		if(!TextUtils.isEmpty(endTime)){
			fromTimeView.setText(endTime.substring(0, 2)+":"+endTime.substring(2, 4));
		}
		// formatAmount formats the hours value for display.
		hoursEdit.setText(DialogHelper.getInstance().formatAmount(hours));
		commentEdit.setText(notes);
		empNameView.setText(empName);
		updateLayoutVisibility();
	}

	/**
	 * 根据refProj和表中taskEnabled更新界面的显示
	 */
	private void updateLayoutVisibility() {
		// "0" hides both the task and project rows. "1" shows the project row and fills the task
		// and project texts. Any other value leaves the layout's visibility as it is.
		if (refProj.equals("0")) {
			wbsOverLayout.setVisibility(View.GONE);
			childTwoLayout.setVisibility(View.GONE);
		} else if (refProj.equals("1")) {
			childTwoLayout.setVisibility(View.VISIBLE);
			wbsOverView.setText(wbsDesc);
			projectSystemView.setText(projectDesc);
		}
		// Applied after the refProj branch, so a disabled task licence hides the task row even
		// when refProj is "1".
		if(TextUtils.equals("0", taskEnabled)){
			wbsOverLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 请求详情数据
	 */
	private void requestDetail() {
		// The server address and token are read from shared preferences. The token is URL-encoded,
		// while docid and reqid are appended as they are and type is fixed at 1, giving
		// server/app/ot/finddetail?token=...&docid=...&reqid=...&type=1.
		String loginUrl = CookieTool.SessionKeys.loginUrl;
		String serverUrl = CookieTool.getValue(this, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS);
		String url = serverUrl + "/app/ot/finddetail";
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		try {
			url = url + "?token=" + URLEncoder.encode(token, "utf-8") + "&docid=" + docId + "&reqid=" + reqId+"&type="+1;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		requestTask = AsyncHttpController.getInstance(this);
		requestTask.get(this, url, 1, true, false,new HaiResponseHandler(){
			// Code "2" on the normal success path and code "3" on the other path both lead to
			// handleDetailResponse; any other code does nothing here.
			@Override
			public void onHaiSuccess(Object obj) {
				try {
					JSONObject jo = (JSONObject) obj;
					String status = jo.getString("code");
					if("2".equals(status)) {
						handleDetailResponse(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object obj) {
				try {
					JSONObject jo = (JSONObject) obj;
					String status = jo.getString("code");
					if("3".equals(status)) {
						handleDetailResponse(obj);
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
	 * 处理请求详情返回
	 * @param obj
	 */
	private void handleDetailResponse(Object obj) {
		try {
			// fastjson maps the "datas" array to beans, copied into an ArrayList. Binding is
			// handed to the handler as message 1152 instead of touching views from the callback.
			JSONArray ja = ((JSONObject)obj).getJSONArray("datas");
			List<Overtiem_Application_DetailBean> detailList =  new ArrayList<Overtiem_Application_DetailBean>(JSON.parseArray(ja.toString(), Overtiem_Application_DetailBean.class));
			Message message = Message.obtain();
			message.what = 1152;
			message.obj = detailList;
			handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void broadcastFinish() {
		// Notifies the approval list with "APPROVE_ALL_LIST", then sends a plain "finish"
		// broadcast to any receivers listening for that action.
		mySendBroadcast("APPROVE_ALL_LIST", 0, null);
		Intent intent = new Intent();
		intent.setAction("finish");
		sendBroadcast(intent);
	}

	/**
	 * Created as a field with the no-argument constructor, so it runs on the looper of the thread
	 * that created the activity.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages arriving after the activity starts finishing are dropped, so no views are
			// touched.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {

			case 1152:
				dismissDialog();
				detailList = (List<Overtiem_Application_DetailBean>) msg.obj;
				// A null or empty list only closes the dialog and leaves the labels as they are.
				if (detailList != null && detailList.size() != 0) {
					bindDetail(detailList);
				}
				break;

			// Shows the FailureMsgBean description in an error dialog; a wrong object type is
			// swallowed by the catch.
			case 1153:
				dismissDialog();
				try {
					FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
					String desc = failureMsgBean.getDesc();
					DialogHelper.getInstance().showListDialog(OvertimeApproveDetailActivity.this, R.string.error, desc, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			// arg1 carries a string resource id for the error dialog's message.
			case 1285:
				dismissDialog();
				try {
					int resid = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(OvertimeApproveDetailActivity.this, R.string.error, resid, R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(logTag).log(e.getMessage());
				}
			}
		}
	};
}
