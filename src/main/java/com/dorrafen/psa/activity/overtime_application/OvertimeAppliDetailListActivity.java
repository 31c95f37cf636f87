/*
 * Shows a single overtime application and lets the user fill in, save, submit, revoke or delete
 * it. initDate reads stored config and intent extras first, then picks a mode from showView. A new
 * record gets a default date, overtime times and project/task. An existing one is loaded from
 * /app/ot/finddetail. Save and submit upload the form through ApiRequestSender with this activity
 * as the ResponseCallback. onResult and onFailure2 turn the replies into messages for
 * messageHandler, which updates the shared status, docId, reqId and showFlow fields, reloads the
 * detail and rebuilds the bottom buttons from that state.
 */
package com.dorrafen.psa.activity.overtime_application;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.SelectProjectActivity;
import com.dorrafen.psa.dialog.TimePickerDialog2;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.OverTimeProjTaskModel;
import com.dorrafen.psa.model.Overtiem_Application_DetailBean;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.PwtModel;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.Overtime_Application_ParseData;
import com.dorrafen.psa.prefs.ConfigKeys;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.PwtController;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles field clicks, calendar selection (onDateSelected), PwtController models (onModelReady),
 * time picker results (onTimeSet) and network replies (onResult, onFailure2) in one class, so all
 * of them read and write the same fields.
 */
public class OvertimeAppliDetailListActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener, PwtController.PwtCallback, TimePickerDialog2.OnTimeSetListener, ResponseCallback {

	private String								TAG	= "OvertimeAppliDetailListActivity";
	protected AsyncHttpController				httpRequest;
	private PwtController						pwtController;
	protected LinearLayout						bottomLayout;
	protected BottomButtonBar					bottomButtonBar;
	private TextView							applyDateFlot, useProjectFlot, ftimeFlot, ttimeFlot, wbsOverFlot;
	private EditText							notesFlot;
	protected TextView							clockResult, clockIn, clockOut, clockTimeRes;
	protected TextView							clockTime;

	private MoreAttachLayoutUtils				attachUtilsFlot;
	/**
	 * Mode code read from the "SHOW_VIEW" extra. "100" and "500" take the new-record path in
	 * initDataByMode, and "200" and "300" load an existing record. Handler case 1175 switches it
	 * to "200", and onFailure2 turns "500" into "300" for service "6". setupButtonsByStatus builds
	 * buttons only for "100", "200" and "300".
	 */
	private String								showView										= "100"; 									// 初始状态，可新增
	private List<Overtiem_Application_DetailBean> detailList;
	private EditText							Hours;											
	protected LinearLayout						clockllFlot;
	private LinearLayout						wbsllFlot;
	/**
	 * Sent as "nextapp". It is set from the approver picker just before submitDoc, and cleared by
	 * every handler message and every bottom-button press.
	 */
	private String								nextApprover									= "";
	protected String							clockEnabled;
	private List<LoanDocListModel>				docList;
	/**
	 * Document status that drives setupButtonsByStatus. "0" or "3" allows save, delete and submit,
	 * "1" allows only unsubmit, and "2" is read-only with no buttons. It comes from the intent,
	 * the detail reply and save/submit replies.
	 */
	private String								status											= "";
	private String								reqId											= "";
	/**
	 * Starts from the "docid" extra. Reply handlers overwrite it only with non-empty values, so a
	 * record keeps its id when a reply omits it.
	 */
	private String								docId											= "";
	/**
	 * Display date pattern from the "config" preferences. DateUtil uses it in both directions:
	 * server date to display text and display text back to a normalized date.
	 */
	private String								dateFormat										= "";
	private String								formattedDate									= "";
	/**
	 * The project and task codes go into requests as "proj" and "wbs". The descriptions are only
	 * shown to the user, through updateProjectViews.
	 */
	private String								projCode										="";
	private String								projDesc										="";
	private String								wbsCode											="";
	private String								wbsDesc											="";
	/**
	 * Raw server times from the detail reply, where the first four digits are HHmm. setApplyDate
	 * cuts them into "HH:mm".
	 */
	private String								beginTime                                        ="";
	private String								endTime											="";
	private String								notes											="";
	private String								hours											="";
	/**
	 * Lunch break bounds passed to calcOverlapHours. They start from config keys OTBLUNCH and
	 * OTELUNCH, and fillOvertimeTimes replaces them with the server's values for the chosen date.
	 */
	protected String							lunchBreakStart, lunchBreakEnd;
	/**
	 * Chosen by setupButtonsByStatus. "1" makes deleteDoc call /app/ot/deletedoc, and "2"
	 * (showView "300") makes it call /app/ot/deletedetail.
	 */
	private String								deleteMode										= "";
	/**
	 * "0" suppresses the approval trail button in setupButtonsByStatus.
	 */
	private String								showFlow										="";
	/**
	 * Config flag "refproj". "1" makes the project required and shows it. "0" hides the task row
	 * and time block, and saveOrSubmit sends empty proj and wbs.
	 */
	private String refProjFlag ="";
	/**
	 * Read from the "AttendanceLicense_Sp" store. "0" hides the task row in initDataByMode.
	 */
	protected String	taskEnabledFlag;
	private boolean fromMqtt;
	private boolean showSaveButton;
	private boolean	noAttach;
	private boolean noButton;
	/**
	 * From the "isEditor" extra, defaulting to true. When false, setupButtonsByStatus hides all
	 * buttons and disables every field.
	 */
	private boolean	isEditable	=	true;
	/**
	 * Shared between opening the time picker and its result. onClick seeds them from the field
	 * text, onTimeSet overwrites them, and updateHoursFromTimes formats them. With an empty field
	 * the previous values (initially 0) seed the picker.
	 */
	private int startHour, startMinute;
	/**
	 * True when ftimeFlot (the end time, sent as "etime") opened the picker, false for ttimeFlot
	 * (the begin time). updateHoursFromTimes writes the picked time to the matching field.
	 */
	private boolean isEndTime =false;
	private LinearLayout timeLy;
	protected boolean backToList;
	/**
	 * Request codes matched in onActivityResult: 1 for project, 2 for task and 100 for approver.
	 * Code 160 for attachments is matched there as a literal.
	 */
	private int projectRequestCode = 1;
	private int wbsRequestCode = 2;
	private int approverRequestCode = 100;
	/**
	 * Written only by the OnDateSetListener built in the constructor.
	 */
	private int selectedYear, selectedMonth, selectedDay;
	
	/**
	 * Performs the trail, default project, revoke and delete requests, and is given messageHandler
	 * to report back on the UI thread.
	 */
	private Overtime_Application_ParseData parseData		= new Overtime_Application_ParseData();

	/**
	 * Central dispatcher for request outcomes, keyed by msg.what. Codes 1152, 1157, 1171 and 1175
	 * are posted from this class. The others arrive through the handler passed to parseData.
	 */
	private Handler								messageHandler									= new Handler() {
																										@Override
																										public void handleMessage(Message msg) {
																											// Skips all UI work once the activity is finishing,
																											// since dialogs cannot be shown on a closing window.
																											if (isFinishing()) {
																												return;
																											}
																											dismissDialog();
																											// Every reply clears the chosen approver, so a later
																											// submit starts without one unless the picker sets
																											// it again.
																											nextApprover = "";
																											switch (msg.what) {
																											case 905:
																												try {
																													DialogHelper.getInstance().showListDialog(OvertimeAppliDetailListActivity.this, R.string.error,
																														ResourceCache.getInstance(OvertimeAppliDetailListActivity.this).getLocalizedString(R.string.systen_exception),
																														R.string.ok, null, false);
																												} catch (Exception e) {
																												}

																												break;
																											// Posted by onResult for service "3" with one
																											// LoanDocListModel per reply row. Only the first row
																											// is used. An empty or null list stops here without
																											// dismissing the screen.
																											case 1175:
																												docList = (List<LoanDocListModel>) msg.obj;
																												if (docList == null || docList.size() == 0) {
																													return;
																												}
																												LoanDocListModel bb = docList.get(0);
																												status = bb.getStatus() == null ? "" : bb.getStatus();
																												if (!TextUtils.isEmpty(bb.getDocid())) {
																													docId = bb.getDocid();
																												}

																												showFlow = bb.getShowflow() == null ? "" : bb.getShowflow();
																												if (!TextUtils.isEmpty(bb.getReqid())) {
																													reqId = bb.getReqid();
																												}
																												
																												// Tells the list screen to refresh before the detail
																												// is reloaded.
																												sendListBroadcast();
																												
																												// Shows the row's failure list if the reply carried
																												// one. Any exception, such as a missing bean, is
																												// swallowed so the reload below still runs.
																												try {
																													FailureMsgBean bean1 = docList.get(0).getBean();
																													if (bean1 != null) {
																														List<FailureMsgBean> list = bean1.getList();
																														DialogHelper.getInstance().showFailureDialog(OvertimeAppliDetailListActivity.this, list, null, false, true);
																													}
																												} catch (Exception e) {

																												}
																												// Switching to "200" makes later button rebuilds
																												// treat the record as an existing one, and
																												// loadDetail then redraws it from the server.
																												showView = "200";
																												loadDetail();

																												break;
																											// Default project/task list, saved to preferences
																											// and shown by saveDefaultProject.
																											case 1177: {
																												List<OverTimeProjTaskModel> list = (List<OverTimeProjTaskModel>) msg.obj;
																												saveDefaultProject(list);
																												break;
																											}
																											// Reads the message from the first cached docList
																											// row. If docList or its bean is missing, the
																											// exception is swallowed and no dialog appears.
																											case 1280:
																												try {
																													String dsc = docList.get(0).getBean().getDesc();
																													DialogHelper.getInstance().showListDialog(
																														OvertimeAppliDetailListActivity.this,
																														R.string.error,
																														dsc, R.string.ok, null, false);
																												} catch (Exception e) {
																												}

																												break;
																											// arg1 carries a string resource id for the dialog
																											// text.
																											case 1285:
																												try {
																													int msgId = msg.arg1;
																													DialogHelper.getInstance().showLoadingDialog(OvertimeAppliDetailListActivity.this, R.string.error, msgId, R.string.ok);
																												} catch (Exception e) {
																													Logger.getLogger(TAG).debug(e.getMessage());
																												}
																												break;
																											case 1028:

																												if (msg.obj != null) {
																													List list = (List) msg.obj;
																													DialogHelper.getInstance().showApproveTrail(list, OvertimeAppliDetailListActivity.this);
																												}
																												break;
																											case 1029:
																												try {
																													if (msg.obj != null) {
																														String dsc = (String) msg.obj;
																														DialogHelper.getInstance().showListDialog(
																															OvertimeAppliDetailListActivity.this,
																															R.string.error,
																															dsc, R.string.ok, null, false);
																													}
																												} catch (Exception e) {
																												}

																												break;
																											// Posted by loadDetail. An empty list leaves the
																											// form as it is.
																											case 1152:
																												detailList = (List<Overtiem_Application_DetailBean>) msg.obj;
																												if (detailList == null || detailList.size() == 0) {
																													return;
																												}
																												fillDetail(detailList);
																												break;
																											// These codes all carry a FailureMsgBean whose
																											// description is shown as an error.
																											case 1138:
																											case 1153:
																											case 1158:
																											case 1160:
																											case 1170: {
																												try {
																													FailureMsgBean bean = (FailureMsgBean) msg.obj;
																													String dsc = bean.getDesc();
																													DialogHelper.getInstance().showListDialog(OvertimeAppliDetailListActivity.this, R.string.error, dsc, R.string.ok, null, false);
																												} catch (Exception e) {
																												}
																												break;
																											}
																											// Leaves the screen: back through mqttBackBtn when
																											// opened from an MQTT message, otherwise refresh the
																											// list and finish.
																											case 1137: {
																												if (fromMqtt)
																													mqttBackBtn(OvertimeAppliDetailListActivity.this);
																												else {
																													sendListBroadcast();
																													finish();
																												}
																												break;
																											}
																											// Returns the form to the editable draft buttons
																											// after the list is refreshed.
																											case 1139:
																												sendListBroadcast();
																												resetToDraft();
																												break;
																											case 1140:
																												try {
																													if (msg.obj != null) {
																														String dsc = ((FailureMsgBean) msg.obj).getDesc();
																														DialogHelper.getInstance().showListDialog(
																															OvertimeAppliDetailListActivity.this,
																															R.string.error,
																															dsc, R.string.ok, null, false);
																													}
																												} catch (Exception e) {
																												}

																												break;
																											// 1157 is posted by onFailure2 for service "6" with
																											// the saved rows. In auto mode the current project
																											// and task are checked again first. A non-empty list
																											// then updates ids and status and reloads the
																											// detail.
																											case 1157:
																											case 1172:
																												if (pwtController.isAutoMode()) {
																													pwtController.validateProjectWbs("8", projCode, wbsCode);
																												}
																												sendListBroadcast();
																												docList = (List<LoanDocListModel>) msg.obj;
																												if (docList != null && docList.size() != 0) {
																													fillFromLoanDoc();
																												}
																												break;
																											// Project choices go to SelectProjectActivity, whose
																											// result comes back under projectRequestCode.
																											case 1159: {
																												List<Project> project = (List<Project>) msg.obj;
																												openProjectSelector(project);
																												break;
																											}
																											// Posted by onFailure2 for service "0". It runs the
																											// auto-mode project check, then leaves the screen
																											// the same way as 1137.
																											case 1171: {
																												if (pwtController.isAutoMode()) {
																													pwtController.validateProjectWbs("8", projCode, wbsCode);
																												}
																												if (fromMqtt)
																													mqttBackBtn(OvertimeAppliDetailListActivity.this);// MQTT返回
																												else {
																													sendListBroadcast();
																													finish();
																												}
																												break;
																											}
																											default:
																												break;
																											}
																										}
																									};
	/**
	 * Chooses the endpoint in saveOrSubmit: true (save button, id 28) for /app/ot/save, false
	 * (submit button, id 1) for /app/ot/submitdetail.
	 */
	private boolean isSaveAction = true;
	/**
	 * Sets localized labels and gives the attachment view an empty list in mode "0". It must run
	 * after findTextViews because it uses notesFlot, the clock views and attachUtilsFlot.
	 */
	private void initResCache() {
		TextView tv_o_date =	(TextView)findViewById(R.id.tv_o_date);
		TextView tv_o_time =	(TextView)findViewById(R.id.tv_o_time);
		TextView tv_o_hours =	(TextView)findViewById(R.id.tv_o_hours);
		
		tv_o_date.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Date));
		tv_o_time.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.TS_SCDuration));
		tv_o_hours.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Hours));
		notesFlot.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));
		clockResult.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attendance));
		clockTimeRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Hours));
		
		attachUtilsFlot.setAttachList("0", (List) null);
	}

	/**
	 * The order matters: views are bound before initResCache writes to them.
	 */
	@Override
	protected void findViewById() {
		findTextViews();
		initResCache();
	}

	/**
	 * Binds the form views and makes this activity the click handler for the date, project, both
	 * time fields and the task field.
	 */
	private void findTextViews() {
		applyDateFlot = (TextView) findViewById(R.id.tv_applay_date1);
		useProjectFlot = (TextView) findViewById(R.id.tv_project_system1);
		ttimeFlot = (TextView) findViewById(R.id.tv_to_time1);
		ftimeFlot = (TextView) findViewById(R.id.tv_from_time1);
		notesFlot = (EditText) findViewById(R.id.et_nt_content1);
		Hours = (EditText) findViewById(R.id.lv_hours1);
		wbsOverFlot = (TextView) findViewById(R.id.tv_wb_over);
		wbsllFlot = (LinearLayout) findViewById(R.id.lv_wbs_over);
		clockllFlot = (LinearLayout) findViewById(R.id.ll_clock);
		clockResult = (TextView) findViewById(R.id.tv_clockres);
		clockIn = (TextView) findViewById(R.id.tv_clockin);
		clockOut = (TextView) findViewById(R.id.tv_clockout);
		clockTime = (TextView) findViewById(R.id.tv_clocktime);	
		clockTimeRes = (TextView) findViewById(R.id.tv_clocktimeres);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		timeLy = (LinearLayout) findViewById(R.id.lv_linearchildtwo);
		// 附件
		attachUtilsFlot = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
		applyDateFlot.setOnClickListener(this);
		useProjectFlot.setOnClickListener(this);
		ttimeFlot.setOnClickListener(this);
		ftimeFlot.setOnClickListener(this);
		wbsOverFlot.setOnClickListener(this);
	}

	/**
	 * The order matters. The button bar, PwtController and progress dialog must exist, and
	 * taskEnabledFlag and the config must be read, before initDataByMode adds buttons, checks auto
	 * mode and shows progress.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		bottomButtonBar = new BottomButtonBar(this, bottomLayout);
		bottomButtonBar.setButtonClickListener(bottomButtonListener);
		pwtController = new PwtController(this);
		createProgressDialog(this);
		taskEnabledFlag = CookieTool.getValue(this,"AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);
		loadConfig();
		
		// loadConfig ends by reading the intent extras, so showView is set by the time this
		// chooses between new and existing record.
		initDataByMode();
		// The project and task labels come from ResourceCache. A failure leaves the layout's
		// default text.
		try {
			((TextView) findViewById(R.id.tv_project)).setText(ResourceCache.getInstance(this).getProject());
		} catch (Exception e) {
		}
		try {
			((TextView) findViewById(R.id.tv_wbs_over)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
		} catch (Exception e) {
		}
	}

	/** 用保存、提交结果更新单据状态并重新加载明细 */
	private void fillFromLoanDoc() {
		LoanDocListModel loanDoc = docList.get(0);
		// After a save (action 28) the status is forced to "0", whatever the reply says, so the
		// record stays an editable draft.
		if (lastActionId == 28)
			// 保存动作
			status = "0";
		else
			status = loanDoc.getStatus() == null ? "" : loanDoc.getStatus();
		if (!TextUtils.isEmpty(loanDoc.getDocid()))
			docId = loanDoc.getDocid();
		showFlow = loanDoc.getShowflow() == null ? "" : loanDoc.getShowflow();
		if (!TextUtils.isEmpty(loanDoc.getReqid()))
			reqId = loanDoc.getReqid();
		loadDetail();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.overtime_list_layout;
	}

	@Override
	protected void oonReceive(String action2, int statusCode, Bundle extras) {
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter mIntentFilter) {
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	/**
	 * Broadcasts "OVERTIME_WX" with code 0 when the base class tears down.
	 */
	@Override
	protected void Destroy() {
		mySendBroadcast("OVERTIME_WX", 0, null);
	}

	@Override
	protected void initTitle(NavBarLayout rl) {
		navBarLayout = rl;
		navBarLayout.setTitle(R.string.overtime_title);

		setHomeNavIcon();
	}

	/**
	 * Routes picker results by request code. For the project, task and approver codes, a null
	 * Intent (picker closed without a choice) is ignored. super runs for every code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == projectRequestCode) {
			if (data == null) {
				return;
			}
			applyProjectResult(data);
		} else if (requestCode == wbsRequestCode) {
			if (data == null) {
				return;
			}
			applyWbsResult(data);
		} else if (requestCode == approverRequestCode) {
			if (data == null) {
				return;
			}
			// An approver choice immediately triggers the final submit of the current docId with
			// that approver.
			Bundle bundle = data.getExtras();
			AppgrousModel app = (AppgrousModel) bundle.getSerializable("approverInfo");
			String approver = app.getApprover() == null ? "" : app.getApprover();
			nextApprover = approver;
			submitDoc(docId, approver);
		} else if (requestCode == 160) {
			// Request code 160 hands the attachment picker's result to the attachment view.
			attachUtilsFlot.handleResult(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.tv_applay_date1:
			refreshApplyDate();
			break;
		case R.id.tv_project_system1:
			// One-second guard against double taps. Every guarded action shares lastClickTime, so
			// any two guarded taps within about 1000 ms drop the second one.
			int currentTime1 = (int) System.currentTimeMillis();
			if (Math.abs((currentTime1 - lastClickTime)) > 1000) {
				lastClickTime = currentTime1;
				Intent intent1 = new Intent(this, ProjectSearchActivity.class);
				intent1.putExtra("UriType", "ot");
				startActivityForResult(intent1, projectRequestCode);
			}
			break;
		case R.id.tv_to_time1:
			// ttimeFlot holds the begin time (sent as "btime"), so isEndTime is false here.
			isEndTime = false;
			String totime =ttimeFlot.getText().toString();
			if(!TextUtils.isEmpty(totime)){
				// The "HH:mm" text is joined and cut into numbers to seed the picker. For example
				// "09:15" becomes "0915", giving hour 9 and minute 15.
				totime =TextUtils.concat(totime.split(":")[0],totime.split(":")[1]).toString();
				startHour = Integer.parseInt(totime.substring(0,2));
				startMinute = Integer.parseInt(totime.substring(2, 4));
			}
			int currentTime2 = (int) System.currentTimeMillis();
			if (Math.abs((currentTime2 - lastClickTime)) > 1000) {
				lastClickTime = currentTime2;
				TimePickerDialog2 dialog = new TimePickerDialog2(this , this, startHour, startMinute,true,false);
				dialog.show();
			}
			break;
		case R.id.tv_from_time1:
			isEndTime =true;
			String fromtime =ftimeFlot.getText().toString();
			if(!TextUtils.isEmpty(fromtime)){
				fromtime =TextUtils.concat(fromtime.split(":")[0],fromtime.split(":")[1]).toString();
				// The end field can read "24:00", which the picker cannot show, so hour 24 is
				// seeded as 0.
				int hour = Integer.parseInt(fromtime.substring(0,2))==24? 0 :Integer.parseInt(fromtime.substring(0,2));
				startHour = hour ;
				startMinute = Integer.parseInt(fromtime.substring(2, 4));
			}
			int currentTime3 = (int) System.currentTimeMillis();
			if (Math.abs((currentTime3 - lastClickTime)) > 1000) {
				lastClickTime = currentTime3;
				TimePickerDialog2 dialog2 = new TimePickerDialog2(this, this, startHour, startMinute,true,false);
				dialog2.show();
			}
			break;
		case R.id.tv_wb_over:
			// A task can only be chosen under a project. With no project, the project field gets
			// the red outline and nothing opens.
			if (TextUtils.isEmpty(useProjectFlot.getText().toString())) {
				useProjectFlot.setBackgroundResource(R.drawable.read_stroke);
				return;
			}
			int currentTime4 = (int) System.currentTimeMillis();
			if (Math.abs((currentTime4 - lastClickTime)) > 1000) {
				lastClickTime = currentTime4;
				// Passes the current task and project codes so the task finder can start from
				// them. The result comes back under wbsRequestCode.
				FindTaskActvitiy.start(this, FindTaskActvitiy.overtimeType, wbsCode, projCode, wbsRequestCode); 
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Id of the last bottom button pressed. fillFromLoanDoc checks it for 28 (save).
	 */
	protected int lastActionId;
	/**
	 * Buttons carry an ActionTag id set in setupDraftButtons or setupButtonsByStatus: 1 is submit,
	 * 2 delete, 4 revoke and 28 save.
	 */
	public BottomButtonBar.ButtonClickListener		bottomButtonListener	= new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View v) {
			ActionTag tag = (ActionTag) v.getTag();
			lastActionId = tag.getId();
			nextApprover = "";
			switch (tag.getId()) {
			case 1://提交
				int currentTime1 = (int) System.currentTimeMillis();
				if (Math.abs((currentTime1 - lastClickTime)) > 1000) {
					lastClickTime = currentTime1;
					isSaveAction = false;
					saveOrSubmit();
				}

				break;
			case 2://删除
				// Deletion only runs after the user confirms in the OK/Cancel dialog.
				DialogHelper.getInstance().showOkCancelDialog(OvertimeAppliDetailListActivity.this, R.string.overtime_delete_doc, R.string.Message, 0, 0, null, new OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteDoc(docId);
					}
				}, false);
				break;
			case 4://撤回
				int currentTime4 = (int) System.currentTimeMillis();
				if (Math.abs((currentTime4 - lastClickTime)) > 1000) {
					lastClickTime = currentTime4;
					revokeSubmit(docId);
				}
				break;
			// Save goes straight to saveOrSubmit without the one-second guard used by submit and
			// revoke.
			case 28://保存
				isSaveAction = true;
				saveOrSubmit();
				break;
			}
		}
	};

	/** 选择项目、任务处理结果 */
	private void applyWbsResult(Intent data) {
		String wbs = wbsOverFlot.getText().toString();
		Bundle bundle = data.getExtras();
		Wbs proj = (Wbs) bundle.getSerializable("data");
		wbsCode = proj.getWbs();
		// The task path, when present, is joined ahead of the name. For example path "A/B" and
		// name "C" give "A/B/C".
		if (TextUtils.isEmpty(proj.getPath())) {
			wbsDesc = proj.getWbsdesc();
		} else {
			wbsDesc = proj.getPath() + "/" + proj.getWbsdesc();
		}
		wbsOverFlot.setBackgroundResource(R.color.White);
		wbsOverFlot.setText(wbsDesc);
	}

	/** 选择项目、任务处理结果 */
	private void applyProjectResult(Intent data) {
		String proj2 = "";
		// The old project text is read before it is overwritten, so the comparison below can
		// detect a change.
		String project = useProjectFlot.getText().toString();
		Bundle bundle = data.getExtras();
		Project proj = (Project) bundle.getSerializable("project");
		proj2 = proj.getProjdesc();
		projCode = proj.getProj();

		useProjectFlot.setBackgroundResource(R.color.White);
		useProjectFlot.setText(proj2);
		// Picking a different project clears the shown task text and the task code.
		if (!project.equals(proj2)) {
			// 任务清空
			wbsOverFlot.setText("");
			wbsCode = "";
			wbsDesc = "";
		}
	}

	/** 恢复到草稿状态 */
	private void resetToDraft() {
		// Forces status "0" so the draft buttons come back, and sets the attachment mode to match.
		status = "0";
		setupButtonsByStatus();
		attachUtilsFlot.setMode(status);
		if (noAttach) {
			attachUtilsFlot.setVisibility(View.GONE);
		} else {
			attachUtilsFlot.setVisibility(View.VISIBLE);
		}

		
	}

	/** 显示日期选择弹框 */
	private void showApproveDialog(String approveDate) {
		// Opens CalendarDialog preset to approveDate with the ApproveAllHelper2.outTime source.
		// The choice comes back through onDateSelected.
		int currentTime = (int) System.currentTimeMillis();
		if (Math.abs((currentTime - lastClickTime)) > 1000) {
			lastClickTime = currentTime;
			CalendarDialog dialog = new CalendarDialog(this, this, false);
			dialog.showDateWithSource(approveDate, ApproveAllHelper2.outTime);
			dialog.show();
		}
	}

	/**
	 * PostService "" or "0" in the "projecttask" preferences means no default is cached yet, so it
	 * is fetched from the server. "1" means saveDefaultProject already cached one. Other values
	 * load nothing.
	 */
	private void loadDefaultProjectTask() {
		SharedPreferences settings = getSharedPreferences("projecttask", Context.MODE_MULTI_PROCESS);
		String type = settings.getString("PostService", "");
		if (type.equals("") || type.equals("0")) {
			requestDefaultProjTask();
		} else if (type.equals("1")) {
			restoreProjectTask(settings);
		}
	}

	private void initApplyDate() {

		// Uses the "date" extra when given, otherwise today as yyyy-MM-dd. Either way it is
		// reformatted to the configured pattern and the overtime times for that date are then
		// fetched.
		if (TextUtils.isEmpty(dateArg)) {
			String defaultDate1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
			String defaultDate2 = DateUtil.formatDate(this, defaultDate1, dateFormat);
			applyDateFlot.setText(defaultDate2);
		} else {
			applyDateFlot.setText(DateUtil.formatDate(this, dateArg, dateFormat));
		}
		loadOvertimeTimes();
	}

	/** 审批轨迹按钮 */
	private void setupTrailButton() {
		// Puts a trail action in the nav bar. A tap, guarded by the one-second check, shows
		// progress and asks parseData for the approval trail of docId. Handler case 1028 shows a
		// received list.
		navBarLayout.setDoneTextView(R.string.trail_title, new OnClickListener() {
			public void onClick(View v) {
				int currentTime2 = (int) System.currentTimeMillis();
				if (Math.abs((currentTime2 - lastClickTime)) > 1000) {
					lastClickTime = currentTime2;
					pDialog.show();
					parseData.requestTrailData(messageHandler, docId, OvertimeAppliDetailListActivity.this);
				}
			};
		});
	}

	/** 刷新项目相关界面 */
	private void updateProjectViews() {
		// Only "0" and "1" change anything. Other values leave visibility and texts untouched.
		if (refProjFlag.equals("0")) {
			wbsllFlot.setVisibility(View.GONE);
			timeLy.setVisibility(View.GONE);
		} else if (refProjFlag.equals("1")) {
			timeLy.setVisibility(View.VISIBLE);
			wbsOverFlot.setText(wbsDesc);
			useProjectFlot.setText(projDesc);
		}
	}

	/** 更新所选时间并计算工时 */
	private void updateHoursFromTimes() {
		// Builds an HHmm string from the picker values and pads it to eight digits, "0000"
		// included.
		String timeString = "";
		timeString = timeString + padTwoDigits(startHour);
		timeString = timeString + padTwoDigits(startMinute);
		timeString = timeString + "0000";
		if(!isEndTime){
			ttimeFlot.setText(timeString.substring(0, 2) + ":" + timeString.substring(2, 4));
		}else if(isEndTime){
			// On the end field, midnight is shown as "24:00". For example picking 0:00 gives
			// "0000" and the text "24:00", while 18:05 gives "18:05".
			String arg ="0000".equals(timeString.substring(0, 4))?"24:00":timeString.substring(0, 2) + ":" + timeString.substring(2, 4);
			ftimeFlot.setText(arg);
		}
		String befortime =ttimeFlot.getText().toString();
		String aftertime =ftimeFlot.getText().toString();
		Logger.getLogger(TAG).debug("befortime="+befortime+"aftertime="+aftertime);
		// Hours are recomputed from both fields and the lunch bounds every time either time
		// changes.
		Hours.setText(DialogHelper.getInstance().calcOverlapHours(DialogHelper.getInstance().formatDateKey(befortime), DialogHelper.getInstance().formatDateKey(aftertime), lunchBreakStart, lunchBreakEnd));
	}

	@Override
	public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
		startHour = selectedHour;
		startMinute = selectedMinute;
		// Any failure while formatting or computing hours is swallowed, so the picked time may
		// leave the fields unchanged.
		try{
			updateHoursFromTimes();
		}catch(Exception e){}

	}

	/** 读取页面输入参数 */
	private void readIntentExtras() {
		// Called from loadConfig. With no extras at all the default field values stay, including
		// showView "100".
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			status = extras.getString("status", "");
			reqId = extras.getString("reqid") == null ? "" : extras.getString("reqid");
			showView = extras.getString("SHOW_VIEW");
			docId = extras.getString("docid", "");
			fromMqtt = extras.getBoolean("MqttMsg", false);
			isEditable = extras.getBoolean("isEditor",true);	//进入本界面不一定有权限编辑
			showSaveButton = getIntent().getBooleanExtra("showsave", false);
			noAttach = getIntent().getBooleanExtra("noattach", false);
			noButton = getIntent().getBooleanExtra("nobutton", false);	//不显示按钮
			// dateArg is read later by initApplyDate to preset the apply date.
			dateArg = getIntent().getStringExtra("date");
			backToList = extras.getBoolean("tolist",false);
			if(noAttach){
				attachUtilsFlot.setVisibility(View.GONE);
			}else{
				attachUtilsFlot.setVisibility(View.VISIBLE);
			}
			
		}
	}
	protected String dateArg;
	@Override
	protected void onDestroy() {
		dismissDialog();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves through mqttBackBtn when opened from MQTT, otherwise through
		// handleBack. The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromMqtt) {
				mqttBackBtn(OvertimeAppliDetailListActivity.this);
			} else {
				handleBack();
			}
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 100) {
			// Request code 100 is the storage permission used to pick attachments.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				attachUtilsFlot.openAttach(this);
			} else {
				if (permissions == null || permissions.length <= 0) {
					return;
				}
				String req = permissions[0] == null ? "" : permissions[0];
				if (req.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
					Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 请求默认项目任务 **/
	private void requestDefaultProjTask() {
		// Builds the default project/task URL from the stored login URL and token, with type "2".
		// Both query values are URL-encoded. The reply arrives as handler case 1177.
		String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		url = url +"/app/comm/getdefprojtask";
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		try {
			url = url +"?"+ "token="+ URLEncoder.encode(token,"utf-8") +"&type="+ URLEncoder.encode("2","utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		pDialog.show();
		// Only the path before "?" is logged, so the token in the query string stays out of the
		// log.
		Logger.getLogger(TAG).debug("submit_url=" + url.split("\\?")[0]);
		parseData.getOverTimeProjTask(messageHandler, url);
	}

	/** 读取配置信息 */
	private void loadConfig() {
		// Reads the date pattern, refproj, lunch bounds and clock flag. The clock row is visible
		// only when CLOCKSHOW is "1".
		SharedPreferences settings = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = settings.getString("dateformat", "");
		Map<String, String> config = CookieTool.getValues(OvertimeAppliDetailListActivity.this, ConfigKeys.FILE_NAME, new String[] { ConfigKeys.REFPROJ });
		refProjFlag = config.get("refproj");
		Map<String, String> config2 = CookieTool.getValues(OvertimeAppliDetailListActivity.this, ConfigKeys.FILE_NAME, new String[] { ConfigKeys.OTBLUNCH });
		lunchBreakStart = config2.get(ConfigKeys.OTBLUNCH);
		Map<String, String> config3 = CookieTool.getValues(OvertimeAppliDetailListActivity.this, ConfigKeys.FILE_NAME, new String[] { ConfigKeys.OTELUNCH });
		lunchBreakEnd = config3.get(ConfigKeys.OTELUNCH);
		Map<String, String> config4 = CookieTool.getValues(OvertimeAppliDetailListActivity.this, ConfigKeys.FILE_NAME, new String[] { ConfigKeys.CLOCKSHOW });
		clockEnabled = config4.get(ConfigKeys.CLOCKSHOW);
		if(TextUtils.equals("1", clockEnabled)){
			clockllFlot.setVisibility(View.VISIBLE);
		}else{
			clockllFlot.setVisibility(View.GONE);
		}
		// Intent extras are read last, after the clock row visibility is decided.
		readIntentExtras();
	}

	/** 获取所选日期的加班时间 */
	private void loadOvertimeTimes() {
		// Fetches default overtime times and clock records for the shown date. A non-empty display
		// date is normalized first. An empty one is sent as it is.
		String adate = applyDateFlot.getText().toString();
		String requestUrl ="";
		if(TextUtils.isEmpty(adate)){
			 requestUrl = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/ot/ottime", "date", adate);
		}else{
			 adate = DateUtil.normalizeDate(this, adate, dateFormat);
			 requestUrl = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/ot/ottime", "date", adate);
		}
		AsyncHttpController controller = AsyncHttpController.getInstance(this);
		controller.get(this, requestUrl, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object response) {
				try {
					JSONObject jsonObject = (JSONObject) response;
					String status = jsonObject.getString("code");// 状态码
					switch (status) {
					// Only reply code "2" is handled. An empty "datas" array hides the clock row
					// through fillOvertimeTimes(null). Parse errors are swallowed.
					case "2":
						JSONArray jsonArrayData = ((JSONObject) response).getJSONArray("datas");
						if (jsonArrayData != null && jsonArrayData.length() > 0) {
							List<OttimeModel> otTime = new ArrayList<>(JSON.parseArray(jsonArrayData.toString(), OttimeModel.class));
							fillOvertimeTimes(otTime);
						} else {
							// 加班时间为空
							fillOvertimeTimes(null);
						}
						
						break;
					default:
						break;
					}

				} catch (Exception e) {

				}
			}
			@Override
			public void onHaiSuccessOther(Object response) {
				
			}
			
		});
	}
	/** 填充加班时间和打卡记录 */
	private void fillOvertimeTimes(List<OttimeModel> otTime) {
		// Uses only the first entry. Server times are HHmm-prefixed strings, for example
		// "18300000" gives "18:30".
		if (otTime != null && otTime.size() > 0) {
			if(TextUtils.equals("1", clockEnabled)){
				clockllFlot.setVisibility(View.VISIBLE);
			}
			String btime = otTime.get(0).getBtime().substring(0, 2) + ":" + otTime.get(0).getBtime().substring(2, 4);
			String etime = otTime.get(0).getEtime().substring(0, 2) + ":" + otTime.get(0).getEtime().substring(2, 4);
			String clockin ="";
			try {
				// A missing or short clock-in or clock-out value leaves an empty string instead of
				// failing the whole fill.
				clockin = otTime.get(0).getClockin().substring(0, 2) + ":" + otTime.get(0).getClockin().substring(2, 4);
			} catch (Exception e) {
			}
			String clockout ="";
			try {
				clockout = otTime.get(0).getClockout().substring(0, 2) + ":" + otTime.get(0).getClockout().substring(2, 4);
			} catch (Exception e) {
			}
			// A server end or clock-out time of "00:00" is shown as "24:00", so midnight reads as
			// the end of the day.
			etime=TextUtils.equals("00:00", etime)?"24:00":etime;
			clockout= TextUtils.equals("00:00", clockout)?"24:00":clockout;
			// 默认时间填写
			lunchBreakStart = otTime.get(0).getOtblunch();
			lunchBreakEnd = otTime.get(0).getOtelunch();
			ttimeFlot.setText(btime);
			ftimeFlot.setText(etime);
			String befortime =ttimeFlot.getText().toString();
			String aftertime =ftimeFlot.getText().toString();
			Hours.setText(DialogHelper.getInstance().calcOverlapHours(DialogHelper.getInstance().formatDateKey(befortime), DialogHelper.getInstance().formatDateKey(aftertime), lunchBreakStart, lunchBreakEnd));
			//显示打卡记录
			clockIn.setText(clockin);
			clockTime.setText(otTime.get(0).getClocktime());
			// isnextday "1" appends the localized next-day suffix to the clock-out time.
			if(TextUtils.equals("1", otTime.get(0).getIsnextday())){
				clockOut.setText(clockout+ResourceCache.getInstance(OvertimeAppliDetailListActivity.this).getLocalizedString(R.string.TC_NextDay));
			}else{
				clockOut.setText(clockout);
			}
		} else {
			clockllFlot.setVisibility(View.GONE);
		}

	}

	private void loadDetail() {
		// Null docId and reqId are sent as empty strings. type is always "0" here.
		String requestUrl = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/ot/finddetail",
				"docid",docId==null?"":docId,
				"reqid",reqId!=null?reqId:"",
				"type","0");
		
		AsyncHttpController controller = AsyncHttpController.getInstance(this);
		httpRequest = controller;
		controller.get(this, requestUrl, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object response) {
				try {
					JSONObject jsonObject = (JSONObject) response;
					String status = jsonObject.getString("code");
					switch (status) {
					case "2":
						// On reply code "2" the body is parsed as DataModel of detail beans and
						// posted as 1152, so fillDetail runs on the handler.
						List<Overtiem_Application_DetailBean> detailbean = (List<Overtiem_Application_DetailBean>) ((DataModel) JsonUtil.fromJson(response.toString(),
							new TypeToken<DataModel<Overtiem_Application_DetailBean>>() {
							}.getType())).getDatas();

						Message msg = Message.obtain();
						msg.what = 1152;
						msg.obj = detailbean;
						messageHandler.sendMessage(msg);
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object response) {
				
			}
		});
	}

	private void restoreProjectTask(SharedPreferences settings) {
		// Reads the cached default saved by saveDefaultProject. Missing keys become empty strings.
		projCode = settings.getString("proj", "");
		projDesc = settings.getString("projdesc", "");
		wbsCode = settings.getString("wbs", "");
		wbsDesc = settings.getString("wbsdesc", "");
		updateProjectViews();
	}

	private void openProjectSelector(List<Project> list) {
		Intent intent = new Intent(OvertimeAppliDetailListActivity.this, SelectProjectActivity.class);
		Bundle bundle = new Bundle();
		// Passes the project list and the current project code to the selector.
		bundle.putSerializable("data", (Serializable) list);
		bundle.putString("projs", projCode);
		intent.putExtras(bundle);
		startActivityForResult(intent, projectRequestCode);
	}

	/** 提交，保存 */
	private void saveOrSubmit() {
		String url = "";
		if (isSaveAction)
			url = "/app/ot/save";
		else if (!isSaveAction)
			url = "/app/ot/submitdetail";
		Map<String, String> maps = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });

		String proj = "";
		String wbs = "";
		// With refproj "0" no project or task is sent. Otherwise the task falls back to the
		// project code when no task is chosen.
		if (refProjFlag.equals("0")) {
			proj = "";
			wbs = "";
		} else {
			proj = projCode;
			wbs = TextUtils.isEmpty(wbsCode) ? projCode : wbsCode;
		}

		String btime = ttimeFlot.getText().toString();
		if (!TextUtils.isEmpty(btime))
			btime = btime.substring(0, 2) + btime.substring(3, 5) + "0000";
		String etime = ftimeFlot.getText().toString();
		if (!TextUtils.isEmpty(etime))
			etime = etime.substring(0, 2) + etime.substring(3, 5) + "0000";
		// New files are uploaded as "photo" parts. Ids of removed attachments are sent as a JSON
		// array under "photoid".
		ArrayList<File> newlist = attachUtilsFlot.getAddAttachList();
		List<String> oldlist = attachUtilsFlot.getDeleteAttachList();
		SharedPreferences settings = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		String username = settings.getString("username", "");
		String docDesc = ResourceCache.getInstance(this).getLocalizedString(R.string.overtimeworksomebodydocdesc);
		docDesc = DialogHelper.formatPlaceholders(docDesc, username, DateUtil.normalizeDate(this, applyDateFlot.getText().toString(), dateFormat));
		String reqdate = DateUtil.normalizeDate(this, applyDateFlot.getText().toString(), dateFormat);
		String date= applyDateFlot.getText().toString();
		if(!TextUtils.isEmpty(date)){
			date = DateUtil.normalizeDate(this, date, dateFormat);
		}
		JSONArray jsonArray = new JSONArray();
		if(oldlist!=null&&oldlist.size()>0){
			for (int i = 0; i < oldlist.size(); i++) {
				jsonArray.put(oldlist.get(i));
			}
		}
		// The parameter map is built before validation, so the checks below only decide whether it
		// is sent.
		Map detMap = new LinkedHashMap<Object, Object>();
		detMap = CommonUtils.toMap("docemp", maps.get("empid"), "docid", docId, "hours", Hours.getText().toString(), "nextapp", nextApprover,
				"date", date, "notes", notesFlot.getText().toString(), "reqid", reqId, "proj", proj, "wbs", wbs, "btime", btime, "etime", etime,
				"docdesc", docDesc, "reqdate", reqdate, "photoid", jsonArray.toString(), "wxfile", MoreAttachLayout.getWXFile());

		// The date is required. An empty one is outlined in red and nothing is sent.
		if(TextUtils.isEmpty(date)){
			applyDateFlot.setBackgroundResource(R.drawable.read_stroke);
			return;
		}
		if (refProjFlag.equals("1")) {
			//必填项
			if (TextUtils.isEmpty(useProjectFlot.getText().toString())) {
				useProjectFlot.setBackgroundResource(R.drawable.read_stroke);
			}
			// The task is required only while its row is visible.
			if(wbsllFlot.getVisibility() == View.VISIBLE){
				if (TextUtils.isEmpty(wbsOverFlot.getText().toString())) {
					wbsOverFlot.setBackgroundResource(R.drawable.read_stroke);
					return;
				}
			}
			if(!TextUtils.isEmpty(useProjectFlot.getText().toString())){
				// EmptyFieldHighlighter is bound to the field before it is checked, and a required
				// empty field gets the red outline.
				new EmptyFieldHighlighter().bind(Hours, 0);
				if(TextUtils.isEmpty(Hours.getText().toString())){
					Hours.setBackgroundResource(R.drawable.read_stroke);
					dismissDialog();
					return;
				}
				new EmptyFieldHighlighter().bind(notesFlot, R.drawable.taiji_bg);
				if(TextUtils.isEmpty(notesFlot.getText().toString())){
					notesFlot.setBackgroundResource(R.drawable.read_stroke);
					dismissDialog();
					return;
				}
				ApiRequestSender requestSender = ApiRequestSender.getInstance();
				RequestBean params = RequestBean.create();
				params.setParams(detMap);
				params.setTag("POST_SUCCESS");
				Type type = new TypeToken<DataModel<LoanDocListModel>>() {}.getType();
				// The reply comes back to onResult or onFailure2 with this activity as the
				// callback.
				requestSender.uploadFiles(url, params, this, type, "photo", newlist);
			}
		}else{
			if(TextUtils.isEmpty(date)){
				applyDateFlot.setBackgroundResource(R.drawable.read_stroke);
				return;
			}
			new EmptyFieldHighlighter().bind(Hours, 0);
			if(TextUtils.isEmpty(Hours.getText().toString())){
				Hours.setBackgroundResource(R.drawable.read_stroke);
				dismissDialog();
				return;
			}
			new EmptyFieldHighlighter().bind(notesFlot, R.drawable.taiji_bg);
			if(TextUtils.isEmpty(notesFlot.getText().toString())){
				notesFlot.setBackgroundResource(R.drawable.read_stroke);
				dismissDialog();
				return;
			}
			ApiRequestSender requestSender = ApiRequestSender.getInstance();
			RequestBean params = RequestBean.create();
			params.setParams(detMap);
			params.setTag("POST_SUCCESS");
			Type type = new TypeToken<DataModel<LoanDocListModel>>() {}.getType();
			requestSender.uploadFiles(url, params, this, type, "photo", newlist);
		}

	}
	/** 填充单据明细 */
	private void fillDetail(List<Overtiem_Application_DetailBean> detailBean) {
		// Uses the first detail bean. It copies the server values into the shared fields before
		// any view is updated.
		Overtiem_Application_DetailBean otBean = detailBean.get(0);
		if (otBean == null) {
			return;
		}
		String bean = otBean.getDate();
		projCode = otBean.getProj();
		projDesc = otBean.getProjdesc();
		wbsCode = otBean.getWbs();
		wbsDesc = otBean.getWbsdesc();
		beginTime = otBean.getBtime();
		endTime = otBean.getEtime();
		notes	= otBean.getNotes();
		hours	= otBean.getHours();
		showFlow = otBean.getShowflow(); // 0 不显示流程轨迹
		reqId	= otBean.getReqid();
		if (!TextUtils.isEmpty(otBean.getStatus())) {
			
			status = otBean.getStatus(); 
		}
		// An end time of "00000000" is stored as "24000000", so setApplyDate shows "24:00".
		if ("00000000".equals(endTime)) {
			
			endTime = "24000000";
		}
		attachUtilsFlot.setAttachList(status, otBean.getAttach());
		if (noAttach) {
			attachUtilsFlot.setVisibility(View.GONE);
		} else {
			attachUtilsFlot.setVisibility(View.VISIBLE);
		}

		//设置按钮状态
		setupButtonsByStatus();
		setApplyDate(bean);
		// The "nobutton" extra hides the bar and disables the fields, even for an editable status.
		if (noButton) {
			bottomLayout.setVisibility(View.GONE);
			setFieldsEnabled(false);
		}
		// Clock times are cut to "HH:mm". Any missing value clears the field instead.
		try {
			clockIn.setText(otBean.getClockin().substring(0,2)+":"+otBean.getClockin().substring(2,4));
		} catch (Exception e) {
			clockIn.setText("");
		}
		try {
			clockOut.setText(otBean.getClockout().substring(0,2)+":"+otBean.getClockout().substring(2,4));
		} catch (Exception e) {
			clockOut.setText("");
		}
		
		clockTime.setText(DialogHelper.getInstance().formatAmount(otBean.getClocktime()));
		
	}

	public OvertimeAppliDetailListActivity() {
		Environment.getExternalStorageDirectory().getAbsolutePath();
		// 日期选择回调，创建后未注册
		new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				selectedYear = year;
				selectedMonth = monthOfYear;
				selectedDay = dayOfMonth;
				// monthOfYear is zero-based, so 1 is added before padding. The result is compact
				// yyyyMMdd digits, with month 0 becoming "01".
				String date = String.valueOf(selectedYear) + padTwoDigits(selectedMonth + 1) + padTwoDigits(selectedDay);
				try {
					applyPickedDate(date);
				} catch (Exception e) {
				}
			}
		};
	}

	/** 按日期格式显示选中的日期 */
	private void applyPickedDate(String compactDate) {
		// The string must be all digits, or parseInt throws. The calling listener swallows that.
		int parsedDate = Integer.parseInt(compactDate);
		Logger.getLogger(TAG).debug(parsedDate);
		formattedDate = DateUtil.formatByPattern(this, dateFormat, compactDate);
		applyDateFlot.setText(formattedDate);
	}

	private void setHomeNavIcon() {
		// The nav bar back icon follows the same exit path as the back key.
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fromMqtt) {
					mqttBackBtn(OvertimeAppliDetailListActivity.this);// MQTT返回
				} else {
					handleBack();
				}
			}
		});
	}
	private void handleBack(){
		// Reopens the list screen first only when "tolist" was set and a reqId is known. The
		// screen finishes in every case.
		if(backToList==true&&!TextUtils.isEmpty(reqId)){
			Intent intent = new Intent(this, OvertimeApplicationActivity.class);
			startActivity(intent);
		}
		finish();
	}
	/**
	 * Time of the last guarded tap, stored as a truncated int of System.currentTimeMillis().
	 */
	protected int lastClickTime = 0;


	/** 发送广播给OvertimeApplicationActivity */
	private void sendListBroadcast() {
		Intent intent = new Intent();
		intent.setAction("OvertimeApplicationActivity");
		sendBroadcast(intent);
	}

	/** 新增时的底部按钮 */
	private void setupDraftButtons() {
		// Only new-record modes get buttons here: save always, and submit unless "showsave" asked
		// for save alone.
		if (showView.equals("100") || showView.equals("500")) {
			bottomLayout.removeAllViews();
			bottomLayout.setVisibility(View.VISIBLE);
			bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
			if(!showSaveButton){//只显示保存按钮的情况
				bottomButtonBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
			}
		}
	}

	/** 根据单据状态设置按钮和可编辑状态 */
	private void setupButtonsByStatus() {
		// Removes the old buttons first, so repeated calls do not stack duplicates.
		bottomLayout.removeAllViews();
		bottomLayout.setVisibility(View.VISIBLE);
		if (!isEditable) {
			bottomLayout.setVisibility(View.GONE);
			setFieldsEnabled(false);
			if (!showFlow.equals("0")) {
				setupTrailButton();
			}
			return;
		}
		// Defaults to deleting the whole document. Only the "300" mode switches to deleting the
		// detail.
		deleteMode = "1";
		status = TextUtils.isEmpty(status) ? "" : status;
		if (showView.equals("200") || showView.equals("100")) {
			if (status.equals("0") || status.equals("3")) {
				setFieldsEnabled(true);
				bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
				bottomButtonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
				bottomButtonBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
				if (!showFlow.equals("0")) {
					setupTrailButton();
				}
			} else if (status.equals("1")) {
				// A submitted record drops any nav bar action before the trail button may be added
				// again.
				navBarLayout.setDoneTextView(0, null);
				setFieldsEnabled(false);
				bottomButtonBar.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
				if (!showFlow.equals("0")) {
					setupTrailButton();
				}
			} else if (status.equals("2")) {
				setFieldsEnabled(false);
				bottomLayout.setVisibility(View.GONE);
				if (!showFlow.equals("0")) {
					setupTrailButton();
				}
			}
		} else if (showView.equals("300")) {
			if (TextUtils.equals(status, "0") || TextUtils.equals(status, "3")) {
				deleteMode = "2";
				setFieldsEnabled(true);
				bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
				bottomButtonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
			} else {
				setFieldsEnabled(false);
				bottomLayout.setVisibility(View.GONE);
			}
		}
	}

	/** 根据新建和查看设置展示 */
	private void initDataByMode() {

		if (showView.equals("300")) {
		} else if (showView.equals("500")) {
		}

		// New records get a default date and overtime times, then a project from PwtController in
		// auto mode or from the cached/server default otherwise, then draft buttons. Existing
		// records are loaded from the server.
		if (showView.equals("100") || showView.equals("500")) {// 新增
			initApplyDate();
			if (pwtController.isAutoMode())
				pwtController.validateProject("8");
			else
				loadDefaultProjectTask();
			setupDraftButtons();

		} else if (showView.equals("200") || showView.equals("300")) {// 查看
			loadDetail();
		}
		// Task selection is hidden whenever the attendance license flag is "0", whatever the mode.
		if(TextUtils.equals("0", taskEnabledFlag)){
			wbsllFlot.setVisibility(View.GONE);
		}
	}


	/**
	 * Toggles every input together. The attachment view switches to mode "0" when editable and "2"
	 * otherwise, and stays hidden under "noattach".
	 */
	public void setFieldsEnabled(boolean enable) {
		applyDateFlot.setEnabled(enable);
		useProjectFlot.setEnabled(enable);

		ttimeFlot.setEnabled(enable);
		ftimeFlot.setEnabled(enable);
		notesFlot.setEnabled(enable);
		wbsOverFlot.setEnabled(enable);
		Hours.setEnabled(enable);

		if (enable){
			attachUtilsFlot.setMode("0");
		}else{
		    attachUtilsFlot.setMode("2");
		}
		if(noAttach){
			attachUtilsFlot.setVisibility(View.GONE);
		}else{
			attachUtilsFlot.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onModelReady(PwtModel model) {
		if (model != null) {
			projCode = model.getProj();
			wbsCode = model.getWbs();
			useProjectFlot.setText(model.getProjdesc());
			wbsOverFlot.setText(model.getWbsdesc());
		}

	}

	/** 查看界面 */
	private void setApplyDate(String arg) {
		// Draws a loaded record: date, project and task through updateProjectViews, the time range
		// from beginTime and endTime, hours and notes.
		if (!TextUtils.isEmpty(arg)) {
			 String dateformant = DateUtil.formatDate(this, arg, dateFormat);
			applyDateFlot.setText(dateformant);
		}
		updateProjectViews();
		if (!TextUtils.isEmpty(beginTime)) {
			ttimeFlot.setText(beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4));
		}
		if (!TextUtils.isEmpty(endTime)) {
			ftimeFlot.setText(endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
		}
		Hours.setText(DialogHelper.getInstance().formatAmount(hours));
		notesFlot.setText(notes);
	}


	@Override
	public void onDateSelected(String year, String month, int day) {
		if(TextUtils.isEmpty(year)){
			return;
		}
		String dateformatted = DateUtil.toCompactDate(this,year);
		formattedDate = DateUtil.formatByPattern(this, dateFormat, dateformatted);

		String applyDate = applyDateFlot.getText().toString();
		if (!TextUtils.equals(formattedDate, applyDate)) {
			applyDateFlot.setText(formattedDate);
			loadOvertimeTimes();
		}
		applyDateFlot.setText(formattedDate);
		applyDateFlot.setBackgroundResource(R.color.white);


	}

	/**
	 * Passes the normalized shown date so the calendar opens on it.
	 */
	private void refreshApplyDate() {
		String date = DateUtil.normalizeDate(this, applyDateFlot.getText().toString(), dateFormat);
		showApproveDialog(date);
	}

	/**
	 * Expects at least one entry and uses the first. It sets PostService to "1" so later screens
	 * read the cache instead of calling the server.
	 */
	private void saveDefaultProject(List<OverTimeProjTaskModel> list) {
		projCode = list.get(0).getProj();
		projDesc = list.get(0).getProjdesc();
		wbsCode = list.get(0).getWbs();
		wbsDesc = list.get(0).getWbsdesc();
		SharedPreferences settings = getSharedPreferences("projecttask", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = settings.edit();
		edit.putString("PostService", "1");
		edit.putString("proj", projCode);
		edit.putString("projdesc", projDesc);
		edit.putString("wbs", wbsCode);
		edit.putString("wbsdesc", wbsDesc);
		// commit writes synchronously, so the cache is in place before the views update.
		edit.commit();
		updateProjectViews();
	}
	@Override
	public void onResult(String service, String url, Object result) {
		mySendBroadcast("OVERTIME_UPDATE", 0, null);
		if (TextUtils.equals("3", service)) {
			List<LoanDocListModel> datas = new ArrayList<LoanDocListModel>();
			JSONObject jo;
			try {
				jo = new JSONObject(result.toString());

				JSONArray data = jo.getJSONArray("datas");

				for (int i = 0; i < data.length(); i++) {
					LoanDocListModel model = new LoanDocListModel();
					JSONObject obj = data.getJSONObject(i);
					String docid = obj.getString("docid");
					String status = obj.getString("status");
					// reqid is optional in the row. When absent it stays null, and the 1175
					// handler then keeps the current reqId.
					String reqid = null;
					try {
						reqid = obj.getString("reqid");
					} catch (Exception e) {
					}
					String showflow = obj.getString("showflow");
					model.setDocid(docid);
					model.setStatus(status);
					model.setShowflow(showflow);
					model.setReqid(reqid);
					datas.add(model);
				}
				Message msg = Message.obtain();		
				msg.obj= datas;
				msg.what=1175;
				messageHandler.sendMessage(msg);
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure2(String service, Object error) {
		if(ModuleConfig.isLoggedIn){
			ModuleConfig.isLoggedIn = false;
			DialogHelper.deleteVxFile();
		}
		mySendBroadcast("OVERTIME_UPDATE", 0, null);
		// Service "6" carries saved rows. A "500" screen becomes "300" before the rows go to
		// handler case 1157.
		if (TextUtils.equals("6", service)) {
			if(TextUtils.equals(showView, "500")){
				showView = "300";
			}
			List<LoanDocListModel> msgList = ((DataModel) error).getDatas();
			Message msg = Message.obtain();
			msg.what = 1157;
			msg.obj = msgList;
			messageHandler.sendMessage(msg);
		} else if (TextUtils.equals("2", service)) {
			List<ApproveInfo> activeList = (List<ApproveInfo>) ((DataModel) error).getDatas();
			if (activeList != null && activeList.size() > 0) {
				ArrayList<AppgrousModel> app = activeList.get(0).getAppgroups();
				docId = activeList.get(0).getDocid();
				Intent intent = new Intent(this, SelectApproveActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", app);
				intent.putExtras(bundle);
				startActivityForResult(intent, approverRequestCode);
			}

		} else if (TextUtils.equals("0", service)) {
			Message msg = Message.obtain();
			msg.what = 1171;
			messageHandler.sendMessage(msg);
		}
	}

	// 撤回
	private void revokeSubmit(String docidArg) {
		// Posts the revoke to /app/ot/unsubmit, with the token URL-encoded in the query and the
		// employee and document as form fields. The reply comes through messageHandler.
		String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);

		url += "/app/ot/unsubmit";
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		Map<String, String> maps = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });
		try {
			url=url+"?token="+URLEncoder.encode(token,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.add("docemp", maps.get("empid"));
		requestParams.add("docid", docidArg);
		requestParams.add("nextapp", "");
		requestParams.add("reqid", "");

		pDialog.show();
		Logger.getLogger(TAG).debug("submit_url=" + url.split("\\?")[0] + "requestParams="+requestParams);
		parseData.parseRevokePost(messageHandler, requestParams, url);
	}

	/**
	 * Zero-pads to at least two digits. For example 5 gives "05" and 12 gives "12".
	 */
	private String padTwoDigits(int value) {
		return String.format("%02d", value);
	}

	// 删除单据
	private void deleteDoc(String docidArg) {
		// Builds the delete URL from deleteMode, adds the encoded token, and posts employee, reqId
		// and document id. The reply comes through messageHandler.
		String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);

		// 判断是否有明细
		if (deleteMode.equals("1")) {
			url += "/app/ot/deletedoc";
		} else if (deleteMode.equals("2")) {
			url += "/app/ot/deletedetail";
		}
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		Map<String, String> maps = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });
		try {
			url=url+"?token="+URLEncoder.encode(token,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.add("docemp", maps.get("empid"));
		requestParams.add("reqid", reqId);
		requestParams.add("docid", docidArg);
		requestParams.add("nextapp", "");
		pDialog.show();
		parseData.parseDeletePost(messageHandler, requestParams, url);
	}

	/**
	 * Final submit once an approver is chosen, sent to /app/ot/submitdoc. reqid is empty and
	 * wxfile is "[]". The description is filled from the localized template with the user name and
	 * normalized date.
	 */
	private void submitDoc(String docidArg, String nextappArg) {
		SharedPreferences settings = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		String user = settings.getString("username", "");
		Map<String, String> maps = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });
		Map detMap = new LinkedHashMap<Object, Object>();
		detMap.put("docemp", maps.get("empid"));
		detMap.put("nextapp", nextappArg);
		detMap.put("docid", docidArg);
		detMap.put("reqid", "");
		detMap.put("wxfile",  "[]");
		String description = ResourceCache.getInstance(OvertimeAppliDetailListActivity.this).getLocalizedString(R.string.overtimeworksomebodydocdesc);
		detMap.put("docdesc", DialogHelper.formatPlaceholders(description, user, DateUtil.normalizeDate(this, applyDateFlot.getText().toString(), dateFormat)));
		detMap.put("reqdate", DateUtil.normalizeDate(this, applyDateFlot.getText().toString(), dateFormat));
		ApiRequestSender requestSender = ApiRequestSender.getInstance();
		RequestBean params = RequestBean.create();
		params.setParams(detMap);
		params.setTag("POST_SUCCESS");
		Type type = new TypeToken<DataModel<LoanDocListModel>>() {}.getType();
		requestSender.sendRequestWithParams("/app/ot/submitdoc", params, this, type);
	}
}
