/*
 * Shows one timesheet entry to an approver, lets them edit it when the server allows it, and runs
 * the save, approve, reject, transfer and approval-trail actions from a bottom button bar.
 * fetchTimesheetDetail builds a GET request with mainHandler as its handler. The
 * MSG_GETDETAIL_SUCCESS message calls setData, which copies the server flags into fields, picks
 * read-only or editable mode through resolveApproveMode, and fills the custom fields through
 * fillLookupData. Saves are built by buildSaveParams and uploaded through ApiRequestSender.
 * onFailure2 and the two onResult methods act on the result codes, and they may ask for a memo or
 * a next approver before resubmitting. When isEnableDoc is not "1", the screen works through a
 * list: currentIndex and selectedApproveSheets track the entry in view, and an approve-next button
 * steps to the following entry.
 */
package com.dorrafen.psa.activity.timesheet;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.timesheet.activity.FinderTxtActivity;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetEmpDocListModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dao.contact.TsLookupDao;
import com.dorrafen.psa.dialog.MemoDialog;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.SelectCustomResActivity;
import com.dorrafen.psa.dialog.SelectProjectActivity;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.ApproveTimeSheet;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.ItemsSettingModel;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.TimeSheetDetail;
import com.dorrafen.psa.model.TsProj;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.model.tslookup.Lookup;
import com.dorrafen.psa.prefs.ConfigKeys;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ProjectKeys;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EditTextLimiter;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Acts as the click listener for its own views, as the CalendarDialog selection target, as the
 * upload response callback, and as the ApproveAllHelper2 result listener. So every dialog, upload
 * and helper result comes back through methods of this same instance and shares its fields.
 */
public class ApproveTsDetailActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener,
		ResponseCallback, ApproveAllHelper2.ResultListener {

	/**
	 * Message ids that mainHandler switches on. onFailure2 posts MSG_DETAILSAVE_SUCCESS when a
	 * save or an approve-with-save returns code "0", or code "2" in single-document mode.
	 */
	private static final int MSG_DETAILSAVE_SUCCESS = 807;
	private static final int MSG_GETDETAIL_SUCCESS = 837;
	private static final int MSG_GETDATA_TIMEOUT = 838;

	/**
	 * Request codes for the three dropdown custom fields: txtop1 uses 10, txtop2 uses 11 and
	 * txtop3 uses 12, so a result can be told apart from the other request codes below.
	 */
	private static final int RESULT_TXTOP1 = 10;
	private static final int RESULT_TXTOP2 = 11;
	private static final int RESULT_TXTOP3 = 12;

	/**
	 * Request codes that FinderTxtActivity.start receives for txtop7, txtop8 and txtop9. Their
	 * replies carry a stored value ("savefiled") and a display text ("value").
	 */
	private static final int RESULT_TXTOP7 = 214;
	private static final int RESULT_TXTOP8 = 215;
	private static final int RESULT_TXTOP9 = 216;

	/**
	 * Request codes for project search and task search. onActivityResult applies these two results
	 * only when the result code is RESULT_OK.
	 */
	private static final int PROJSEARCH_RESULTCODE = 833;
	private static final int WBSSERCH_RESULTCODE = 839;

	/**
	 * 1为开始时间
	 */
	private static final int PICKER_TIMERULESETSTARTTIME = 1;
	/**
	 * 2为结束时间
	 */
	private static final int PICKER_TIMERULESETENDTIME = 2;

	/**
	 * Values for pickerTarget. They match the target numbers 1, 2 and 3 that each CalendarDialog
	 * is built with, and that onDateSelected receives back for dateop4, dateop5 and dateop6.
	 */
	private static final int PICKER_START_DATE = 1;
	private static final int PICKER_END_DATE = 2;
	private static final int PICKER_EXTRA_DATE = 3;

	private String logTag = "TimeSheetActivity2";
	private NavBarLayout navBar;

	protected ImageView noteIcon;
	protected ImageView isotSign;
	protected ImageView settlementSwitch;
	protected TextView dateView, tvproject, tvWbs, clocktimeView, clockinView, clockoutView, hoursLabel,
			clockTimeResView, clockinResView, clockoutResView, settlementLabel, taskLabel;
	protected TextView btimeView, etimeView;
	protected EditText hoursEdit, notesEdit;
	protected MoreAttachLayoutUtils attachLayoutUtils;

	protected LinearLayout yearLayout, wbsLayout, settlementLayout, clockTimeLayout, clockinLayout, clockoutLayout,
			clockWageLayout, isotLayout, hoursLayout, notesLayout;

	protected View customerView;

	private TextView timeHourEnd;
	private TextView notesLabel;
	private TextView dateLabel;
	private TextView overtimeLabel;
	private LinearLayout contentLayout;

	private TextView labelTcr1, labelTcr2, labelTcr3;
	private TextView labelTcr4, labelTcr5, labelTcr6;
	private TextView labelTcr7, labelTcr8, labelTcr9;
	private TextView labelTcr10, labelTcr11, labelTcr12;
	private TextView txtop7ValueView, txtop8ValueView, txtop9ValueView;

	private LinearLayout txtop1Layout, txtop2Layout, txtop3Layout;
	private LinearLayout txtop4Layout, txtop5Layout, txtop6Layout;
	private LinearLayout amttop4Layout, amttop5Layout, amttop6Layout;
	private LinearLayout dateop4Layout, dateop5Layout, dateop6Layout;
	private LinearLayout txtop7Layout, txtop8Layout, txtop9Layout;

	/**
	 * Each flag becomes true only when initLookupVisibility reads "1" for that field from the
	 * TsLookup store. initLookups clears it again when the field's security is empty or "0".
	 * validateCustomFields and buildSaveParams ignore every field whose flag is false, so a hidden
	 * field is neither checked nor sent.
	 */
	private boolean txtop1Enabled, txtop2Enabled, txtop3Enabled;
	private boolean txtop4Enabled, txtop5Enabled, txtop6Enabled;
	private boolean amttop4Enabled, amttop5Enabled, amttop6Enabled;
	private boolean dateop4Enabled, dateop5Enabled, dateop6Enabled;
	private boolean txtop7Enabled, txtop8Enabled, txtop9Enabled;

	private TextView valueTcr1, valueTcr2, valueTcr3;
	private TextView dateValueTcr10, dateValueTcr11, dateValueTcr12;
	private TextView txtop7ResView, txtop8ResView, txtop9ResView;

	private EditText txtop4Edit, txtop5Edit, txtop6Edit;
	protected QianFenWeiEditText amountField4, amountField5, amountField6;

	private List<Lookup> lookupList = null;
	private List<Lookup> txtLookups1, txtLookups2;
	private List<Lookup> txtLookups3 = null;

	private Lookup customLookup4, customLookup5, customLookup6;
	private Lookup dateLookup4, dateLookup5, dateLookup6;

	/**
	 * txtopNKey is the lookup key sent on save for dropdowns 1 to 3. txtopNValue is the text shown
	 * in the matching value view, and showLookupSelector passes it as the current choice.
	 * txtop3Key and txtop3Value start as "" while the others start as null.
	 */
	private String txtop1Key, txtop2Key;
	private String txtop3Key = "";
	private String txtop1Value, txtop2Value;
	private String txtop3Value = "";
	/**
	 * Stored values for txtop7 to txtop9, taken from the finder result or from the server.
	 * buildSaveParams sends null as "". The display text lives only in txtopNValueView.
	 */
	private String txtop7Value, txtop8Value, txtop9Value;

	/**
	 * Raw dates for dateop4 to dateop6, kept as received from CalendarDialog or the server and
	 * sent unchanged. The displayed text is a copy reformatted with dateFormat.
	 */
	private String startDateStr, endDateStr;
	private String extraDateStr = null;
	/**
	 * Tells which date field a date result belongs to; -1 means no picker has been opened yet.
	 */
	private int pickerTarget = -1;

	/**
	 * "-1" switches the whole custom-field block off: the custom-field views are not looked up,
	 * and every custom-field method checks this flag before touching them. The initial "" keeps
	 * the .equals checks working before initCustomFieldViews assigns the field.
	 */
	private String optionalFieldFlag = "";
	private String notesRequired;
	private boolean notesEnabled;

	/**
	 * dateStr holds the entry date from the intent, or from the date picker result with request
	 * code 853. reqId and docId identify the entry in the detail request and in the save
	 * parameters.
	 */
	private String dateStr;
	private String reqId = "";
	protected String projCode = "";
	private String wbsCode = "";
	private String baseUrl = null;
	private Wbs wbsItem = null;
	// 开始时间
	private String btimeStr = "00000000";
	// 结束时间
	private String etimeStr = "00000000";
	/**
	 * Hours as a decimal string, taken from the server in setData or computed by
	 * calculateWorkTime. buildSaveParams sends it only when tmFormat is "3"; other formats send
	 * the hours field's text instead.
	 */
	private String workTime = "";
	private HttpUtil requestSender = null;
	protected TimeSheetDetail timeSheetDetail = null;
	private String tmFormat = "";
	private String comeFrom = "";
	private TimerDialog progressDialog;
	private Dialog timePickerDialog;
	int startHour = 0;
	int startMinute = 0;
	private String startTimeStr;
	private String endTimeStr;
	private String blunchStr;
	private String elunchStr;
	private int timePickerMode = 1;
	private String overtimeFlag = "0";
	private SharedPreferences configPreferences;
	private String dateFormat;
	private String docId = "";
	private String docEmpName = "";
	/**
	 * One shared debounce timestamp for the tab listener, onClick and saveDetail. A click accepted
	 * on one control blocks every other debounced control for the next 1000 ms.
	 */
	private int lastOnClickTime = 0;
	/**
	 * Sent as the source query parameter on every detail request; nothing in this class changes
	 * it.
	 */
	private String sourceFlag = "1";
	private String showOtFlag = "0";
	/**
	 * "1" allows editing. initCustomFieldViews reads it first from the aprmodify extra, defaulting
	 * to "0", and setData later replaces it with the server's ismodify value. A value of "0" in
	 * either this flag or approverFlag makes the screen read-only.
	 */
	protected String modifyFlag = "0";
	protected String approverFlag = "";
	private String showPunchCardFlag = "";
	private String clockInStr = "";
	private String clockOutStr = "";

	public LinearLayout bottomButtonLayout;
	public BottomButtonBar bottomButtonBar;
	// 是否锁定wbs
	protected String wbsLocked;
	/**
	 * docEmp comes from the login store and is the fallback employee for the save, used when
	 * docEmpName is empty. It is also passed to FinderTxtActivity.
	 */
	protected String docEmp;
	/**
	 * "0" or "1", sent as issettlement; toggleSettlement flips it and setData loads it from the
	 * server.
	 */
	protected String settlementFlag;
	protected ApproveAllHelper2 approveAllHelper;
	/**
	 * Read in initDate from the loginTime store. "1" means single-document mode; any other value
	 * (list mode) makes the screen read approveTimesheetList and show approve buttons.
	 */
	protected String isEnableDoc;
	protected String showTransfer;
	/**
	 * Filled from the "list" extra only in list mode. Every "currentIndex + 1 == size" check uses
	 * it to decide whether the entry in view is the last one.
	 */
	protected List<TimeSheetEmpDocListModel> approveTimesheetList;
	/**
	 * The sheets handed to ApproveAllHelper2 for approve, reject and budget checks. Each path that
	 * fills it first clears it or starts from a new list, so it holds the entry in view.
	 */
	protected List<ApproveTimeSheet> selectedApproveSheets = new ArrayList<>();
	/**
	 * Position of the entry in view within approveTimesheetList. It stays -1 when no list entry's
	 * reqid matches.
	 */
	protected int currentIndex = -1;
	/**
	 * The last bottom-bar action: 5 for approve, 28 for save, and -1 after any button press. The
	 * budget-warning callbacks use it to decide which request to repeat.
	 */
	protected int pendingAction = -1;
	protected String memo;
	protected String nextApprover;
	protected String uuid;
	/**
	 * "1" on a first submission. It is set to "0" after a budget warning code, so that the
	 * resubmission sent after the memo dialog carries validbudget "0".
	 */
	protected String validBudget = "1";
	protected String tid;
	protected String scanFlag;
	protected String taskEnabled;
	/**
	 * Used only to request the approval trail; its result arrives on mainHandler as message 1028
	 * or 1029.
	 */
	private Loan_ParseData loadParse = new Loan_ParseData();
	private String swTime;

	/**
	 * 线程之间交互所对应的成员变量
	 */
	private Handler mainHandler = new Handler() {
		// Runs on the activity's message queue and switches on msg.what. It returns early when the
		// activity is finishing, so no dialog is shown on a closing window.
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case MSG_DETAILSAVE_SUCCESS:
				// In single-document mode a successful save closes the screen. In list mode, if
				// another entry follows, the screen stays open read-only and shows only the
				// approve-next button (action 7).
				if (TextUtils.equals("1", isEnableDoc)) {
					dismissProgress();
					mySendBroadcast("ApproveTsDetailActivity", 0, null);
					ApproveTsDetailActivity.this.finish();
				} else {
					mySendBroadcast("ApproveTsDetailActivity", 0, null);
					if (currentIndex + 1 == approveTimesheetList.size()) {
						ApproveTsDetailActivity.this.finish();
					} else {
						bottomButtonLayout.removeAllViews();
						bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
						setEditable(false);
						setCustomFieldsEnabled(false);
					}
				}
				break;
			// Message 809 carries a project list in obj, which is passed to showProjectSelector.
			case 809:
				dismissProgress();
				List<Project> projects = (List<Project>) msg.obj;
				showProjectSelector(projects);
				break;
			// Stores the project and task of the TsProj in the project cache with FLAG "1", then
			// reloads the text views and codes from that same cache through loadProjectCache.
			case 886:
				TsProj ts = (TsProj) msg.obj;
				CookieTool.saveMap(ApproveTsDetailActivity.this, ProjectKeys.FILE, CookieTool.toMap(
						ProjectKeys.PROJ, ts.getProj(),
						ProjectKeys.PROJ_DESC, ts.getProjdesc(),
						ProjectKeys.WBS, ts.getWbs(),
						ProjectKeys.WBS_DESC, ts.getWbsdesc(),
						ProjectKeys.FLAG, "1"));
				loadProjectCache();
				break;
			// arg1 is passed to showErrorDialog as the message. Any exception from the dialog is
			// ignored, so the loop keeps running.
			case 1285:
				dismissProgress();
				int result = msg.arg1;
				try {
					DialogHelper.getInstance().showErrorDialog(ApproveTsDetailActivity.this,
							R.string.error, result, R.string.ok);
				} catch (Exception e) {
				}
				break;
			// The detail has arrived: it is kept in timeSheetDetail and setData fills the whole
			// screen from it.
			case MSG_GETDETAIL_SUCCESS:
				dismissProgress();
				timeSheetDetail = (TimeSheetDetail) msg.obj;
				setData();
				break;
			// Shows the FailureMsgBean text. The dialog's OK button finishes the activity, since
			// without a detail there is nothing to show.
			case MSG_GETDATA_TIMEOUT:
				dismissProgress();
				String desc = ((FailureMsgBean) msg.obj).getDesc();
				DialogHelper.getInstance().showListDialog(ApproveTsDetailActivity.this, R.string.error, desc, R.string.ok, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ApproveTsDetailActivity.this.finish();
					}
				}, false);
				break;
			// obj is a list of trail items produced by loadParse. A null obj only closes the
			// dialog.
			case 1028:
				dismissDialog();
				Object obj = msg.obj;
				if (obj != null) {
					List items = (List) obj;
					DialogHelper.getInstance().showApproveTrail(items, ApproveTsDetailActivity.this);
				}
				break;
			case 1029:
				dismissDialog();
				try {
					if (msg.obj != null) {
						String errMsg = (String) msg.obj;
						DialogHelper.getInstance().showListDialog(ApproveTsDetailActivity.this, R.string.error, errMsg, R.string.ok, null, false);
					}
				} catch (Exception ee) {
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 开始/结束时间选择
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		// Builds both a display string and the 8-digit wire string. For example, 9 and 5 give
		// "09:05" and "09050000". Both branches then call calculateWorkTime, which recomputes
		// hoursEdit from btimeStr and etimeStr.
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			startHour = hourOfDay;
			startMinute = minute;
			if (timePickerMode == PICKER_TIMERULESETSTARTTIME) {
				startTimeStr = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute);
				btimeStr = "" + (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + (minute < 10 ? "0" + minute : minute) + "0000";
				btimeView.setText(startTimeStr);
			} else if (timePickerMode == PICKER_TIMERULESETENDTIME) {
				endTimeStr = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute);
				etimeStr = "" + (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + (minute < 10 ? "0" + minute : minute) + "0000";
				etimeView.setText(endTimeStr);
			}
			calculateWorkTime();
		}
	};

	/**
	 * 关闭Dialog的监听
	 */
	public DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {

		// Back pressed while the loading dialog is up closes both the dialog and the activity.
		// Returning false lets the dialog handle the key normally as well.
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				ApproveTsDetailActivity.this.dismissDialog();
				ApproveTsDetailActivity.this.finish();
			}
			return false;
		}
	};

	/**
	 * 输入变化
	 */
	public TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// Clears the red stroke on hoursEdit once it holds text. The watcher is also attached to
		// notesEdit, but it always checks hoursEdit.
		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(hoursEdit.getText().toString())) {
				hoursEdit.setBackgroundResource(R.color.White);
			}
		}
	};

	/**
	 * 自定义字段点击
	 */
	public View.OnClickListener tabClickListener = new View.OnClickListener() {
		// Each custom-field tap is debounced to one per 1000 ms through lastOnClickTime. The int
		// cast truncates the clock, but the difference between two nearby truncated readings still
		// gives the elapsed milliseconds.
		@Override
		public void onClick(View v) {

			int curSystemTime1 = (int) System.currentTimeMillis();
			switch (v.getId()) {
				case R.id.timesheet_ll_cr1:
					if (Math.abs(curSystemTime1 - lastOnClickTime) > 1000) {
						lastOnClickTime = curSystemTime1;
						showLookupSelector("txtop1", 1);
					}
					break;
				// Opens the calendar for dateop4; an empty value first defaults to today as
				// yyyy-MM-dd. The third CalendarDialog argument (1 here, 2 and 3 below) is the
				// target onDateSelected receives back.
				case R.id.timesheet_ll_cr10:
					if (Math.abs(curSystemTime1 - lastOnClickTime) > 1000) {
						lastOnClickTime = curSystemTime1;
						pickerTarget = PICKER_START_DATE;
						if (TextUtils.isEmpty(startDateStr)) {
							SimpleDateFormat simpleDayFormat = new SimpleDateFormat("yyyy-MM-dd");
							startDateStr = simpleDayFormat.format(new Date());
						}
						CalendarDialog calendarDialog3 = new CalendarDialog(
								ApproveTsDetailActivity.this, ApproveTsDetailActivity.this, 1, false);
						calendarDialog3.showDate(startDateStr);
						calendarDialog3.show();
					}
					break;
				case R.id.timesheet_ll_cr11:
					if (Math.abs(curSystemTime1 - lastOnClickTime) > 1000) {
						lastOnClickTime = curSystemTime1;
						pickerTarget = PICKER_END_DATE;
						if (TextUtils.isEmpty(endDateStr)) {
							SimpleDateFormat simpleDayFormat = new SimpleDateFormat("yyyy-MM-dd");
							endDateStr = simpleDayFormat.format(new Date());
						}
						CalendarDialog calendarDialog3 = new CalendarDialog(
								ApproveTsDetailActivity.this, ApproveTsDetailActivity.this, 2, false);
						calendarDialog3.showDate(endDateStr);
						calendarDialog3.show();
					}
					break;
				case R.id.timesheet_ll_cr12:
					if (Math.abs(curSystemTime1 - lastOnClickTime) > 1000) {
						lastOnClickTime = curSystemTime1;
						pickerTarget = PICKER_EXTRA_DATE;
						if (TextUtils.isEmpty(extraDateStr)) {
							SimpleDateFormat simpleDayFormat = new SimpleDateFormat("yyyy-MM-dd");
							extraDateStr = simpleDayFormat.format(new Date());
						}
						CalendarDialog calendarDialog3 = new CalendarDialog(
								ApproveTsDetailActivity.this, ApproveTsDetailActivity.this, 3, false);
						calendarDialog3.showDate(extraDateStr);
						calendarDialog3.show();
					}
					break;
				case R.id.timesheet_ll_cr2:
					if (Math.abs(curSystemTime1 - lastOnClickTime) > 1000) {
						lastOnClickTime = curSystemTime1;
						showLookupSelector("txtop2", 2);
					}
					break;
				case R.id.timesheet_ll_cr3:
					if (Math.abs(curSystemTime1 - lastOnClickTime) > 1000) {
						lastOnClickTime = curSystemTime1;
						showLookupSelector("txtop3", 3);
					}
					break;
				default:
					break;
			}
		}
	};

	public BottomButtonBar.ButtonClickListener bottomButtonListener;

	/**
	 * The constructor builds bottomButtonListener, so it exists before findViewById attaches it to
	 * the button bar.
	 */
	public ApproveTsDetailActivity() {
		// 该日期回调创建后未被注册使用
		new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (pickerTarget == PICKER_START_DATE) {
					startDateStr = year + "-" + CommonUtils.padTwoDigits("" + (monthOfYear + 1)) + "-" + CommonUtils.padTwoDigits("" + dayOfMonth);
					Logger.getLogger(logTag).debug(startDateStr);
					dateValueTcr10.setText(DateUtil.formatDate(ApproveTsDetailActivity.this,
							startDateStr, dateFormat));
					dateValueTcr10.setBackgroundResource(R.color.White);
				} else if (pickerTarget == PICKER_END_DATE) {
					endDateStr = year + "-" + CommonUtils.padTwoDigits("" + (monthOfYear + 1)) + "-" + CommonUtils.padTwoDigits("" + dayOfMonth);
					Logger.getLogger(logTag).debug(endDateStr);
					dateValueTcr11.setText(DateUtil.formatDate(ApproveTsDetailActivity.this,
							endDateStr, dateFormat));
					dateValueTcr11.setBackgroundResource(R.color.White);
				} else if (pickerTarget == PICKER_EXTRA_DATE) {
					extraDateStr = year + "-" + CommonUtils.padTwoDigits("" + (monthOfYear + 1)) + "-" + CommonUtils.padTwoDigits("" + dayOfMonth);
					Logger.getLogger(logTag).debug(extraDateStr);
					dateValueTcr12.setText(DateUtil.formatDate(ApproveTsDetailActivity.this,
							extraDateStr, dateFormat));
					dateValueTcr12.setBackgroundResource(R.color.White);
				}
			}
		};
		// Every press first resets memo, nextApprover, validBudget to "1", pendingAction to -1 and
		// the cached memo text, so no state carries over from an earlier action. The action id
		// comes from the ActionTag on the pressed view, which is the id given to addButton.
		bottomButtonListener = new BottomButtonBar.ButtonClickListener() {
			@Override
			public void onButtonClick(View view) {
				pendingAction = -1;
				memo = "";
				nextApprover = "";
				validBudget = "1";
				MemoDialog.cachedText = null;
				int type = ((ActionTag) view.getTag()).getId();
				switch (type) {
					case 3:
						loadParse.requestTrailData(mainHandler, uuid, ApproveTsDetailActivity.this);
						break;
					case 28:
						saveDetail();
						break;
					// When editing is not allowed, approving only runs the helper's budget check
					// on selectedApproveSheets. Otherwise saveAndApprove sends the edited fields
					// together with the approval.
					case 5:
						pendingAction = 5;
						if (TextUtils.equals("0", modifyFlag)) {
							approveAllHelper.validateBudget(ApproveTsDetailActivity.this, selectedApproveSheets);
						} else {
							saveAndApprove();
						}
						break;
					// Reject asks for a comment first; a null input becomes "" before the sheets
					// are rejected.
					case 6:
						DialogHelper.getInstance().showCommentDialog(ApproveTsDetailActivity.this, null, null, null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String rejectMemo = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
								approveAllHelper.rejectDocs(rejectMemo, selectedApproveSheets);
								DialogHelper.getInstance().dismissDialog();
							}
						}, false, true);
						break;
					// Moves to the next list entry. It rebuilds selectedApproveSheets with that
					// entry's tid and reloads the detail. docEmpName is the employee that setData
					// took from the previous detail. The approve-next button is only added when
					// currentIndex + 1 is below the list size, so the get stays in range.
					case 7:
						// 下一条
						currentIndex++;
						reqId = approveTimesheetList.get(currentIndex).getReqid();
						selectedApproveSheets.clear();
						ApproveTimeSheet approveTs = new ApproveTimeSheet();
						approveTs.setEmpname(docEmpName);
						approveTs.setTid(approveTimesheetList.get(currentIndex).getTid());
						selectedApproveSheets.add(approveTs);
						fetchTimesheetDetail(reqId, docEmpName);
						break;
					case 8:
						TransferChooseNameActivity.start(ApproveTsDetailActivity.this, tid, "");
						break;
					default:
						break;
				}
			}
		};
	}

	@Override
	protected int getLayoutId() {
		return R.layout.timesheet_main_layout3;
	}

	@Override
	protected void findViewById() {
		// The progress dialog is created here because initDate shows it before the detail request.
		initProgressDialog();

		yearLayout = findViewById(R.id.timesheet_Layout_year);
		wbsLayout = findViewById(R.id.timesheet_Layout_Wbs);
		hoursLayout = findViewById(R.id.timesheet_Layout_hours);
		notesLayout = findViewById(R.id.timesheet_Layout_notes);

		dateView = findViewById(R.id.timesheet_add_tvdate);
		tvproject = findViewById(R.id.timesheet_add_tvproject);
		tvWbs = findViewById(R.id.timesheet_add_tvWbs);
		hoursEdit = findViewById(R.id.timesheet_add_tvhour);
		btimeView = findViewById(R.id.timesheet_add_startTime);
		etimeView = findViewById(R.id.timesheet_add_tvendTime);
		notesEdit = findViewById(R.id.timesheet_add_tvNote);

		clockWageLayout = findViewById(R.id.timesheet_layout_clockWageTimer);
		timeHourEnd = findViewById(R.id.time_hour_end);

		isotLayout = findViewById(R.id.timesheet_Layout_isot);
		isotSign = findViewById(R.id.timesheet_sign_isot);
		isotSign.setBackgroundResource(R.drawable.switchbutton_off);

		// 是否结算
		settlementLabel = findViewById(R.id.tv_issettlementres);
		settlementSwitch = findViewById(R.id.iv_issettlement);
		settlementLayout = findViewById(R.id.ll_issettlement);

		taskLabel = findViewById(R.id.timesheet_wbs_rsCache);
		notesLabel = findViewById(R.id.tv_timesheet_main_notes);

		contentLayout = findViewById(R.id.ll_content);
		attachLayoutUtils = findViewById(R.id.moreAttachLayoutUtils);
		attachLayoutUtils.setAttachList("0", (List) null);

		noteIcon = findViewById(R.id.iv_note);

		// The bar starts with a single save button (action 28); resolveApproveMode and
		// showApproveButtons later replace or hide it.
		bottomButtonLayout = findViewById(R.id.ll_bottombutton);
		bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
		bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
		bottomButtonBar.setButtonClickListener(bottomButtonListener);

		clockTimeLayout = findViewById(R.id.ll_clocktime);
		clockinLayout = findViewById(R.id.ll_clockin);
		clockoutLayout = findViewById(R.id.ll_clockout);

		clockinView = findViewById(R.id.tv_clockin);
		clockoutView = findViewById(R.id.tv_clockout);
		clocktimeView = findViewById(R.id.tv_clocktime);

		// Hours input limits are applied by UserManager, and the notes field is capped at 255
		// characters.
		UserManager.getInstance().limitHours(hoursEdit);

		setListener();
		new EditTextLimiter(this).bindEditText(notesEdit, 255);
		hoursEdit.addTextChangedListener(inputWatcher);
		notesEdit.addTextChangedListener(inputWatcher);
		initCustomFieldViews();

		initTaskLabel();
		dateView.requestFocus();
		dateView.setFocusableInTouchMode(true);

		initLabels();

		// Only the first cached ItemsSettingModel is read. Its wbs_ts, notes_ts and files_ts
		// values of "1" show the task row, the notes block and the attachments. notesEnabled also
		// decides whether the notes-required check applies on save. With no cache, the layout
		// defaults stay.
		List mBankInfoList = BankInfoLoader.readList(this, "CACHE_ITEMSSETTING");
		if (mBankInfoList != null && mBankInfoList.size() > 0) {
			ItemsSettingModel cache = (ItemsSettingModel) mBankInfoList.get(0);
			if (TextUtils.equals("1", cache.getWbs_ts())) {
				wbsLayout.setVisibility(View.VISIBLE);
			} else {
				wbsLayout.setVisibility(View.GONE);
			}

			if (TextUtils.equals("1", cache.getNotes_ts())) {
				notesEnabled = true;
				contentLayout.setVisibility(View.VISIBLE);
			} else {
				notesEnabled = false;
				// 不显示notes
				contentLayout.setVisibility(View.GONE);
			}

			if (TextUtils.equals("1", cache.getFiles_ts())) {
				attachLayoutUtils.setVisibility(View.VISIBLE);
			} else {
				attachLayoutUtils.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns through mqttBackBtn when the screen was opened from an "MqttMsg"
		// intent, and finishes otherwise. The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(ApproveTsDetailActivity.this);
			} else {
				ApproveTsDetailActivity.this.finish();
			}
		}
		return false;
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Reads the stored settings, then the intent extras, then starts the detail request.
		// initLookupVisibility needs the custom-field layouts that initCustomFieldViews looked up.
		taskEnabled = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);
		approveAllHelper = new ApproveAllHelper2(ApproveTsDetailActivity.this, AsyncHttpController.getInstance(this), ApproveAllHelper2.timesheetApp);
		approveAllHelper.setResultListener(this);
		wbsLocked = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.lockWbs}).get(CookieTool.UserInfoKeys.lockWbs);
		configPreferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = configPreferences.getString("dateformat", "");

		docEmp = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, CookieTool.SessionKeys.empId, CookieTool.SessionKeys.docEmp, null).get("docemp");
		Map<String, String> tokenMap = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.WorkTimeKeys.swTime});
		String sessionId = tokenMap.get(CookieTool.SessionKeys.token);
		String configSwTime = tokenMap.get(CookieTool.WorkTimeKeys.swTime);
		requestSender = new HttpUtil(this);

		Intent i = getIntent();
		if (i != null) {
			approverFlag = i.getStringExtra("isapprover") == null ? "" : i.getStringExtra("isapprover");
			int listIndex = i.getIntExtra("position", 0);
			Bundle bu = getIntent().getExtras();
			dateStr = i.getStringExtra("dateStr");
			Logger.getLogger(logTag).debug(dateStr);
			reqId = i.getStringExtra("reqid");
			reqId = reqId == null ? "" : reqId;
			docId = i.getStringExtra("docid");
			docId = docId == null ? "" : docId;
			overtimeFlag = i.getStringExtra("isot");
			overtimeFlag = overtimeFlag == null ? "0" : overtimeFlag;
			showOtFlag = i.getStringExtra("showot");
			showOtFlag = showOtFlag == null ? "0" : showOtFlag;
			tmFormat = i.getStringExtra("tmformat");
			comeFrom = i.getStringExtra("comeFrom");
			showTransfer = i.getStringExtra("showtransfer") == null ? "" : i.getStringExtra("showtransfer");
			// The intent extra is read first, but isEnableDoc then takes the isEnabledOc value
			// from the loginTime store, and all later mode checks use that stored value.
			isEnableDoc = i.getStringExtra("isenabledoc") == null ? "1" : i.getStringExtra("isenabledoc");
			Map<String, String> tokenMap2 = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.WorkTimeKeys.isEnabledOc, CookieTool.WorkTimeKeys.swTime});
			isEnableDoc = tokenMap2.get(CookieTool.WorkTimeKeys.isEnabledOc);
			this.swTime = tokenMap2.get("swtime");
			String tidTemp = i.getStringExtra("tid") == null ? "" : i.getStringExtra("tid");
			// In list mode, when the screen was not opened from an MQTT message, the entry in view
			// is added to selectedApproveSheets and located in the "list" extra by reqid. When
			// several entries share the reqid, the last match sets currentIndex. MQTT launches add
			// their sheet later, in setData.
			if (!TextUtils.equals("1", isEnableDoc) && !getIntent().getBooleanExtra("MqttMsg", false)) {
				ApproveTimeSheet approveTs = new ApproveTimeSheet();
				approveTs.setEmpname(docEmpName);
				approveTs.setTid(tidTemp);
				selectedApproveSheets.add(approveTs);
				approveTimesheetList = (List<TimeSheetEmpDocListModel>) i.getSerializableExtra("list");
				for (int j = 0; j < approveTimesheetList.size(); j++) {
					if (TextUtils.equals(reqId, approveTimesheetList.get(j).getReqid())) {
						currentIndex = j;
					}
				}
			}

			// Any non-null comeFrom extra becomes "ts_docInfo", and that value makes the date view
			// blank until setData fills it.
			comeFrom = comeFrom == null ? "0" : "ts_docInfo";
			if (dateStr != null) {
				Logger.getLogger(logTag).debug("comeFrom:" + comeFrom);
				if (comeFrom.equals("ts_docInfo")) {
					dateView.setText(" ");
				} else {
					dateView.setText(DateUtil.formatDate(this, dateStr, dateFormat));
				}
			}
			docEmpName = i.getStringExtra("docemp");
			Map<String, String> map3 = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, CookieTool.WorkTimeKeys.workTime, CookieTool.WorkTimeKeys.bTime, CookieTool.WorkTimeKeys.eTime, CookieTool.WorkTimeKeys.bLunch, CookieTool.WorkTimeKeys.eLunch);
			String defaultWorkTime = map3.get("worktime");

			// With tmFormat "1" and swTime not "2", the stored default start and end times are
			// shown. Characters 0-1 are the hour and 2-3 the minute, so "08300000" shows as
			// "08:30". Otherwise both times are "00000000".
			if (TextUtils.equals(tmFormat, "1") && !TextUtils.equals("2", swTime)) {
				btimeStr = map3.get("btime");
				etimeStr = map3.get("etime");
				blunchStr = map3.get("blunch");
				elunchStr = map3.get("elunch");
				startTimeStr = btimeStr.substring(0, 2) + ":" + btimeStr.substring(2, 4);
				endTimeStr = etimeStr.substring(0, 2) + ":" + etimeStr.substring(2, 4);
				btimeView.setText(startTimeStr);
				etimeView.setText(endTimeStr);
				Logger.getLogger(logTag).debug(".." + startTimeStr + ".." + endTimeStr);
			} else {
				btimeStr = "00000000";
				etimeStr = "00000000";
			}
			hoursEdit.setText(DialogHelper.getInstance().formatAmount(defaultWorkTime));
		}

		initLookupVisibility();

		// The screen starts hidden and read-only; setData decides the real mode once the detail
		// arrives.
		bottomButtonLayout.setVisibility(View.GONE);
		setEditable(false);

		if (!optionalFieldFlag.equals("-1")) {
			if ("0".equals(modifyFlag) || "0".equals(approverFlag)) {
				setCustomFieldsEnabled(false);
			}
		}
		progressDialog.show();
		fetchTimesheetDetail(reqId, docEmpName);

		if (TextUtils.equals("0", taskEnabled)) {
			wbsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * TimeSheet注册广播
	 */
	@Override
	protected void setBroadcaseFilter(IntentFilter mfilter) {
		mfilter.addAction("approve_timesheet_timestprojActivity");
		mfilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
	}

	/**
	 * 注册监听
	 */
	private void setListener() {
		// Only these six controls route taps to onClick. The txtop7 to txtop9 layouts are wired in
		// initLookupVisibility, and the other custom fields use tabClickListener.
		yearLayout.setOnClickListener(this);
		wbsLayout.setOnClickListener(this);
		isotSign.setOnClickListener(this);
		btimeView.setOnClickListener(this);
		etimeView.setOnClickListener(this);
		settlementSwitch.setOnClickListener(this);
	}

	/**
	 * 按本地缓存的设置显示自定义字段
	 */
	private void initLookupVisibility() {
		// Reads one "1"/other flag per custom field from the TsLookup store. When the map is not
		// empty, each listed key must hold a non-null value, because each one is compared with
		// .equals.
		Map<String, String> map = CookieTool.getValues(this, "TsLookup", "txtop1", "txtop2", "txtop3", "txtop4", "txtop5", "txtop6",
				"txtop7", "txtop8", "txtop9", "amttop4", "amttop5", "amttop6", "dateop4", "dateop5", "dateop6");
		if (!optionalFieldFlag.equals("-1") && !map.isEmpty()) {
			// txtop1 sets anyShown either way, and every later field can only set it to true. So
			// it ends true exactly when at least one field is "1", and then the divider view is
			// shown.
			boolean anyShown;
			if (map.get("txtop1").equals("1")) {
				txtop1Enabled = true;
				txtop1Layout.setVisibility(View.VISIBLE);
				anyShown = true;
			} else {
				txtop1Layout.setVisibility(View.GONE);
				anyShown = false;
			}
			if (map.get("txtop2").equals("1")) {
				txtop2Enabled = true;
				txtop2Layout.setVisibility(View.VISIBLE);
				anyShown = true;
			} else {
				txtop2Layout.setVisibility(View.GONE);
			}
			if (map.get("txtop3").equals("1")) {
				txtop3Enabled = true;
				txtop3Layout.setVisibility(View.VISIBLE);
				anyShown = true;
			} else {
				txtop3Layout.setVisibility(View.GONE);
			}
			if (map.get("txtop4").equals("1")) {
				txtop4Enabled = true;
				txtop4Layout.setVisibility(View.VISIBLE);
				anyShown = true;
			} else {
				txtop4Layout.setVisibility(View.GONE);
			}
			if (map.get("txtop5").equals("1")) {
				txtop5Enabled = true;
				txtop5Layout.setVisibility(View.VISIBLE);
				anyShown = true;
			} else {
				txtop5Layout.setVisibility(View.GONE);
			}
			if (map.get("txtop6").equals("1")) {
				txtop6Enabled = true;
				txtop6Layout.setVisibility(View.VISIBLE);
				anyShown = true;
			} else {
				txtop6Layout.setVisibility(View.GONE);
			}
			if (map.get("txtop7").equals("1")) {
				txtop7Enabled = true;
				txtop7Layout.setVisibility(View.VISIBLE);
				anyShown = true;
			} else {
				txtop7Layout.setVisibility(View.GONE);
			}
			if (map.get("txtop8").equals("1")) {
				txtop8Enabled = true;
				txtop8Layout.setVisibility(View.VISIBLE);
				anyShown = true;
			} else {
				txtop8Layout.setVisibility(View.GONE);
			}
			if (map.get("txtop9").equals("1")) {
				txtop9Enabled = true;
				txtop9Layout.setVisibility(View.VISIBLE);
				anyShown = true;
			} else {
				txtop9Layout.setVisibility(View.GONE);
			}
			if (map.get("amttop4").equals("1")) {
				amttop4Enabled = true;
				amttop4Layout.setVisibility(View.VISIBLE);
				anyShown = true;
			} else {
				amttop4Layout.setVisibility(View.GONE);
			}
			if (map.get("amttop5").equals("1")) {
				amttop5Enabled = true;
				amttop5Layout.setVisibility(View.VISIBLE);
				anyShown = true;
			} else {
				amttop5Layout.setVisibility(View.GONE);
			}
			if (map.get("amttop6").equals("1")) {
				amttop6Enabled = true;
				amttop6Layout.setVisibility(View.VISIBLE);
				anyShown = true;
			} else {
				amttop6Layout.setVisibility(View.GONE);
			}
			if (map.get("dateop4").equals("1")) {
				dateop4Enabled = true;
				dateop4Layout.setVisibility(View.VISIBLE);
				anyShown = true;
			} else {
				dateop4Layout.setVisibility(View.GONE);
			}
			if (map.get("dateop5").equals("1")) {
				dateop5Enabled = true;
				dateop5Layout.setVisibility(View.VISIBLE);
				anyShown = true;
			} else {
				dateop5Layout.setVisibility(View.GONE);
			}
			if (map.get("dateop6").equals("1")) {
				dateop6Enabled = true;
				dateop6Layout.setVisibility(View.VISIBLE);
				anyShown = true;
			} else {
				dateop6Layout.setVisibility(View.GONE);
			}
			txtop1Layout.setOnClickListener(tabClickListener);
			txtop2Layout.setOnClickListener(tabClickListener);
			txtop3Layout.setOnClickListener(tabClickListener);
			dateop4Layout.setOnClickListener(tabClickListener);
			dateop5Layout.setOnClickListener(tabClickListener);
			dateop6Layout.setOnClickListener(tabClickListener);
			txtop7Layout.setOnClickListener(this);
			txtop8Layout.setOnClickListener(this);
			txtop9Layout.setOnClickListener(this);
			// Loads the locally stored lookup definitions; initLookups then applies their labels,
			// defaults and security to the views.
			lookupList = new TsLookupDao(this).getTsLookups();
			initLookups();
			if (anyShown) {
				customerView.setVisibility(View.VISIBLE);
			} else {
				customerView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads optfld and notesreq from the login stores. With notesreq "1", the required star is
	 * shown on both the note icon and the notes label. The custom-field views are looked up only
	 * when optfld is not "-1", so they stay null otherwise.
	 */
	private void initCustomFieldViews() {
		optionalFieldFlag = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, CookieTool.SessionKeys.empId, CookieTool.SessionKeys.optFld).get("optfld");
		notesRequired = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.notesReq}).get("notesreq");

		Log.i("GRT", "notesreq:" + notesRequired);
		if ("1".equals(notesRequired)) {
			noteIcon.setBackgroundResource(R.drawable.starthao);
		}
		Intent mintent = getIntent();
		if (mintent != null) {
			// A missing or empty aprmodify extra becomes "0", meaning read-only, until setData
			// applies the server's value.
			modifyFlag = mintent.getStringExtra("aprmodify");
			modifyFlag = TextUtils.isEmpty(modifyFlag) ? "0" : mintent.getStringExtra("aprmodify");
		}

		if (!optionalFieldFlag.equals("-1")) {
			txtop1Layout = findViewById(R.id.timesheet_ll_cr1);
			txtop2Layout = findViewById(R.id.timesheet_ll_cr2);
			txtop3Layout = findViewById(R.id.timesheet_ll_cr3);

			txtop4Layout = findViewById(R.id.timesheet_ll_cr4);
			txtop5Layout = findViewById(R.id.timesheet_ll_cr5);
			txtop6Layout = findViewById(R.id.timesheet_ll_cr6);

			amttop4Layout = findViewById(R.id.timesheet_ll_cr7);
			amttop5Layout = findViewById(R.id.timesheet_ll_cr8);
			amttop6Layout = findViewById(R.id.timesheet_ll_cr9);

			dateop4Layout = findViewById(R.id.timesheet_ll_cr10);
			dateop5Layout = findViewById(R.id.timesheet_ll_cr11);
			dateop6Layout = findViewById(R.id.timesheet_ll_cr12);

			txtop7Layout = findViewById(R.id.timesheet_ll_txtop7);
			txtop8Layout = findViewById(R.id.timesheet_ll_txtop8);
			txtop9Layout = findViewById(R.id.timesheet_ll_txtop9);

			valueTcr1 = findViewById(R.id.timesheet_tv_cr1);
			valueTcr2 = findViewById(R.id.timesheet_tv_cr2);
			valueTcr3 = findViewById(R.id.timesheet_tv_cr3);

			dateValueTcr10 = findViewById(R.id.timesheet_tv_cr10);
			dateValueTcr11 = findViewById(R.id.timesheet_tv_cr11);
			dateValueTcr12 = findViewById(R.id.timesheet_tv_cr12);

			txtop4Edit = findViewById(R.id.timesheet_et_cr4);
			txtop5Edit = findViewById(R.id.timesheet_et_cr5);
			txtop6Edit = findViewById(R.id.timesheet_et_cr6);

			amountField4 = findViewById(R.id.timesheet_et_cr7);
			amountField5 = findViewById(R.id.timesheet_et_cr8);
			amountField6 = findViewById(R.id.timesheet_et_cr9);

			txtop7ResView = findViewById(R.id.tv_txtop7res);
			txtop8ResView = findViewById(R.id.tv_txtop8res);
			txtop9ResView = findViewById(R.id.tv_txtop9res);

			customerView = findViewById(R.id.view_customer);

			// 字段名
			labelTcr1 = findViewById(R.id.tv_tcr1);
			labelTcr2 = findViewById(R.id.tv_tcr2);
			labelTcr3 = findViewById(R.id.tv_tcr3);

			labelTcr4 = findViewById(R.id.tv_tcr4);
			labelTcr5 = findViewById(R.id.tv_tcr5);
			labelTcr6 = findViewById(R.id.tv_tcr6);

			labelTcr7 = findViewById(R.id.tv_tcr7);
			labelTcr8 = findViewById(R.id.tv_tcr8);
			labelTcr9 = findViewById(R.id.tv_tcr9);

			labelTcr10 = findViewById(R.id.tv_tcr10);
			labelTcr11 = findViewById(R.id.tv_tcr11);
			labelTcr12 = findViewById(R.id.tv_tcr12);

			txtop7ValueView = findViewById(R.id.tv_txtop7);
			txtop8ValueView = findViewById(R.id.tv_txtop8);
			txtop9ValueView = findViewById(R.id.tv_txtop9);
		}
		if (!TextUtils.isEmpty(notesRequired) && "1".equals(notesRequired)) {
			Drawable drawable = getResources().getDrawable(R.drawable.starthao);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			notesLabel.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/**
	 * Sets every fixed label from ResourceCache's localized strings rather than straight from the
	 * layout.
	 */
	private void initLabels() {
		dateLabel = findViewById(R.id.tv_timesheet_main_date);
		overtimeLabel = findViewById(R.id.tv_timesheet_main_ts_isot);
		TextView tv_ts2_start = findViewById(R.id.tv_ts2_start);
		TextView tv_ts2_end = findViewById(R.id.tv_ts2_end);

		hoursLabel = findViewById(R.id.tv_timesheet_main_hours);
		TextView tv_timesheet_main_notes = findViewById(R.id.tv_timesheet_main_notes);
		clockTimeResView = findViewById(R.id.tv_clocktimeres);
		TextView tv_timeres = findViewById(R.id.tv_timeres);
		clockinResView = findViewById(R.id.tv_clockinres);
		clockoutResView = findViewById(R.id.tv_clockoutres);
		dateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Date));
		taskLabel.setText(ResourceCache.getInstance(ApproveTsDetailActivity.this).getLocalizedString(R.string.Task));
		overtimeLabel.setText(ResourceCache.getInstance(ApproveTsDetailActivity.this).getLocalizedString(R.string.overTime));
		tv_ts2_start.setText(ResourceCache.getInstance(ApproveTsDetailActivity.this).getLocalizedString(R.string.Start) + ":");
		tv_ts2_end.setText(ResourceCache.getInstance(ApproveTsDetailActivity.this).getLocalizedString(R.string.End) + ":");
		tv_timesheet_main_notes.setText(ResourceCache.getInstance(ApproveTsDetailActivity.this).getLocalizedString(R.string.Notes));
		notesEdit.setHint(ResourceCache.getInstance(ApproveTsDetailActivity.this).getLocalizedString(R.string.Notes));
		clockTimeResView.setText(ResourceCache.getInstance(ApproveTsDetailActivity.this).getLocalizedString(R.string.TS_AttendanceTime));
		clockinResView.setText(ResourceCache.getInstance(ApproveTsDetailActivity.this).getLocalizedString(R.string.Timesheet_ClockIn));
		clockoutResView.setText(ResourceCache.getInstance(ApproveTsDetailActivity.this).getLocalizedString(R.string.Timesheet_ClockOut));
		tv_timeres.setText(ResourceCache.getInstance(ApproveTsDetailActivity.this).getLocalizedString(R.string.attendance_date));
		settlementLabel.setText(ResourceCache.getInstance(ApproveTsDetailActivity.this).getLocalizedString(R.string.TeamS_IsSettlement));
	}

	private void initTaskLabel() {
		try {
			taskLabel.setText(ResourceCache.getInstance(ApproveTsDetailActivity.this).getLocalizedString(R.string.Task));
		} catch (Exception e) {
		}
	}

	/**
	 * 按修改/审批权限设置界面，返回附件控件的模式
	 */
	private String resolveApproveMode() {
		// Returns the attachment mode for setAttachList: "2" for read-only, "0" for editable.
		// Read-only wins when either flag is "0". Editable needs modifyFlag "1" and approverFlag
		// not "0". Any other modifyFlag gives "2" and leaves the views as they are.
		String mode = "0";
		if ("0".equals(modifyFlag) || "0".equals(approverFlag)) {
			bottomButtonLayout.setVisibility(View.GONE);
			updateHoursLayout();
			setEditable(false);
			if (!optionalFieldFlag.equals("-1")) {
				setCustomFieldsEnabled(false);
			}
			if (showOtFlag.equals("1")) {
				isotLayout.setVisibility(View.VISIBLE);
				if (overtimeFlag.equals("1")) {
					isotSign.setBackgroundResource(R.drawable.switchbutton_on);
				} else {
					isotSign.setBackgroundResource(R.drawable.switchbutton_off);
				}
			} else if (showOtFlag.equals("0")) {
				isotLayout.setVisibility(View.GONE);
			}
			mode = "2";
		} else if ("1".equals(modifyFlag) && !"0".equals(approverFlag)) {
			// 可修改
			bottomButtonLayout.setVisibility(View.VISIBLE);
			updateHoursLayout();
			setEditable(true);
			if (!optionalFieldFlag.equals("-1")) {
				setCustomFieldsEnabled(true);
				// Re-runs initLookups so setLookupStyle sees the server's modifyFlag rather than
				// the intent's.
				if (lookupList != null) {
					initLookups();
				}
			}
			if (showOtFlag.equals("1")) {
				isotLayout.setVisibility(View.VISIBLE);
				if (overtimeFlag.equals("1")) {
					isotSign.setBackgroundResource(R.drawable.switchbutton_on);
				} else {
					isotSign.setBackgroundResource(R.drawable.switchbutton_off);
				}
			} else if (showOtFlag.equals("0")) {
				isotLayout.setVisibility(View.GONE);
			}
		} else {
			mode = "2";
		}
		// In list mode the save bar is replaced by the approve, reject, transfer and trail
		// buttons, whatever the edit mode.
		if (!TextUtils.equals("1", isEnableDoc)) {
			bottomButtonLayout.removeAllViews();
			showApproveButtons("", true);
		}
		return mode;
	}

	/**
	 * 自定义字段数据验证
	 */
	private boolean validateCustomFields() {
		// Returns true when any visible required field is empty. Required means security "2" or
		// "6". The loop keeps going after the first failure, so every empty required field gets
		// its red stroke in one pass. Without lookups, or with optfld "-1", it returns false.
		boolean border = false;
		if (lookupList == null || optionalFieldFlag.equals("-1")) {
			return border;
		}

		for (Lookup lookup : lookupList) {
			String mark = lookup.getMark();
			String security = lookup.getSecurity();
			if (mark.equals("txtop1") && txtop1Enabled) {
				if (timesheetinfo_required_color_txtView(valueTcr1, security)) {
					border = true;
				}
			}
			if (mark.equals("txtop2") && txtop2Enabled) {
				if (timesheetinfo_required_color_txtView(valueTcr2, security)) {
					border = true;
				}
			}
			if (mark.equals("txtop3") && txtop3Enabled) {
				if (timesheetinfo_required_color_txtView(valueTcr3, security)) {
					border = true;
				}
			}
			if (mark.equals("txtop4") && txtop4Enabled) {
				if (timesheetinfo_required_color_editText(txtop4Edit, security)) {
					border = true;
				}
			}
			if (mark.equals("txtop5") && txtop5Enabled) {
				if (timesheetinfo_required_color_editText(txtop5Edit, security)) {
					border = true;
				}
			}
			if (mark.equals("txtop6") && txtop6Enabled) {
				if (timesheetinfo_required_color_editText(txtop6Edit, security)) {
					border = true;
				}
			}
			if (mark.equals("amttop4") && amttop4Enabled) {
				if (timesheetinfo_required_color_QianFenWeiEditText(amountField4, security)) {
					border = true;
				}
			}
			if (mark.equals("amttop5") && amttop5Enabled) {
				if (timesheetinfo_required_color_QianFenWeiEditText(amountField5, security)) {
					border = true;
				}
			}
			if (mark.equals("amttop6") && amttop6Enabled) {
				if (timesheetinfo_required_color_QianFenWeiEditText(amountField6, security)) {
					border = true;
				}
			}
			if (mark.equals("dateop4") && dateop4Enabled) {
				if (timesheetinfo_required_color_txtView(dateValueTcr10, security)) {
					border = true;
				}
			}
			if (mark.equals("dateop5") && dateop5Enabled) {
				if (timesheetinfo_required_color_txtView(dateValueTcr11, security)) {
					border = true;
				}
			}
			if (mark.equals("dateop6") && dateop6Enabled) {
				if (timesheetinfo_required_color_txtView(dateValueTcr12, security)) {
					border = true;
				}
			}
			if (mark.equals("txtop7") && txtop7Enabled) {
				if (timesheetinfo_required_color_txtView(txtop7ResView, security)) {
					border = true;
				}
			}
			if (mark.equals("txtop8") && txtop8Enabled) {
				if (timesheetinfo_required_color_txtView(txtop8ResView, security)) {
					border = true;
				}
			}
			if (mark.equals("txtop9") && txtop9Enabled) {
				if (timesheetinfo_required_color_txtView(txtop9ResView, security)) {
					border = true;
				}
			}
		}
		return border;
	}

	/**
	 * Sets all twelve custom-field labels back to black; setData calls this after fillLookupData
	 * in read-only mode.
	 */
	private void resetLabelColors() {
		labelTcr1.setTextColor(getResources().getColor(R.color.black));
		labelTcr2.setTextColor(getResources().getColor(R.color.black));
		labelTcr3.setTextColor(getResources().getColor(R.color.black));
		labelTcr4.setTextColor(getResources().getColor(R.color.black));
		labelTcr5.setTextColor(getResources().getColor(R.color.black));
		labelTcr6.setTextColor(getResources().getColor(R.color.black));
		labelTcr7.setTextColor(getResources().getColor(R.color.black));
		labelTcr8.setTextColor(getResources().getColor(R.color.black));
		labelTcr9.setTextColor(getResources().getColor(R.color.black));
		labelTcr10.setTextColor(getResources().getColor(R.color.black));
		labelTcr11.setTextColor(getResources().getColor(R.color.black));
		labelTcr12.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * 保存并审批
	 */
	private void saveAndApprove() {
		//校验自定义字段是否必输
		boolean mView = validateCustomFields();
		// Each check below marks the first failing field with a red stroke and returns without
		// sending anything.
		if (mView) {
			return;
		}
		// As in saveDetail, notes are required only when shown, and the task only when tasks are
		// enabled.
		if (!TextUtils.isEmpty(notesRequired) && notesEnabled && "1".equals(notesRequired)) {
			EmptyFieldHighlighter notesRequired = new EmptyFieldHighlighter();
			notesRequired.bind(notesEdit, 0);
			if (TextUtils.isEmpty(notesEdit.getText().toString().trim())) {
				notesEdit.setBackgroundResource(R.drawable.read_stroke);
				return;
			}
		}
		if (TextUtils.isEmpty(projCode)) {
			tvproject.setBackgroundResource(R.drawable.read_stroke);
			return;
		}
		if (TextUtils.isEmpty(wbsCode) && TextUtils.equals("1", taskEnabled)) {
			tvWbs.setBackgroundResource(R.drawable.read_stroke);
			return;
		}
		String hours = hoursEdit.getText().toString();
		if (TextUtils.isEmpty(hours)) {
			hoursEdit.setBackgroundResource(R.drawable.read_stroke);
			return;
		} else {
			// Only values above 24 are rejected; "24" itself passes and goes on to the request.
			double houresDouble = Double.parseDouble(hours);
			if (houresDouble > 24) {
				DialogHelper.getInstance().showListDialog(ApproveTsDetailActivity.this, R.string.error, ResourceCache.getInstance(ApproveTsDetailActivity.this).getLocalizedString(R.string.ts_hour_input), R.string.ok, null, false);
				return;
			}
		}

		// Later puts replace the values buildSaveParams already set for the same keys, such as
		// docid, wxfile and validbudget. uuid, memo and nextapp are added only on this path.
		LinkedHashMap<String, String> params = buildSaveParams();
		params.put("uuid", uuid);
		params.put("validbudget", validBudget);
		params.put("memo", memo);
		params.put("nextapp", nextApprover);
		params.put("docid", docId == null ? "" : docId);
		params.put("wxfile", MoreAttachLayout.getWXFile());
		String mdata = dateView.getText().toString().trim();
		if (TextUtils.isEmpty(mdata)) {
			dateView.setBackgroundResource(R.drawable.read_stroke);
			return;
		}
		// Sends to /app/ts/detailsaveapp with no debounce, so a repeat after a memo or approver
		// dialog goes out at once. The reply is parsed as DataModel<LoanDocListModel>.
		ArrayList<File> files = attachLayoutUtils.getAddAttachList();
		ApiRequestSender sender = ApiRequestSender.getInstance();
		RequestBean bean = RequestBean.create();
		bean.setParams(params);
		bean.setTag("POST_SUCCESS");
		Type type = new TypeToken<DataModel<LoanDocListModel>>() {
		}.getType();
		sender.uploadFiles("/app/ts/detailsaveapp", bean, this, type, "photo", files);
	}

	/**
	 * 保存时间表明细
	 */
	private void saveDetail() {
		// Sets pendingAction to 28 before validating, so a budget code-8 result calls saveDetail
		// again. The checks match saveAndApprove, but here the upload is also debounced through
		// lastOnClickTime.
		pendingAction = 28;
		//校验自定义字段是否必输
		boolean mView = validateCustomFields();
		if (mView) {
			return;
		}
		if (!TextUtils.isEmpty(notesRequired) && notesEnabled && "1".equals(notesRequired)) {
			EmptyFieldHighlighter notesRequired = new EmptyFieldHighlighter();
			notesRequired.bind(notesEdit, 0);
			if (TextUtils.isEmpty(notesEdit.getText().toString().trim())) {
				notesEdit.setBackgroundResource(R.drawable.read_stroke);
				return;
			}
		}
		if (TextUtils.isEmpty(projCode)) {
			tvproject.setBackgroundResource(R.drawable.read_stroke);
			return;
		}
		if (TextUtils.isEmpty(wbsCode) && TextUtils.equals("1", taskEnabled)) {
			tvWbs.setBackgroundResource(R.drawable.read_stroke);
			return;
		}
		String hours = hoursEdit.getText().toString();
		if (TextUtils.isEmpty(hours)) {
			hoursEdit.setBackgroundResource(R.drawable.read_stroke);
			return;
		} else {
			double houresDouble = Double.parseDouble(hours);
			if (houresDouble > 24) {
				DialogHelper.getInstance().showListDialog(ApproveTsDetailActivity.this, R.string.error, ResourceCache.getInstance(ApproveTsDetailActivity.this).getLocalizedString(R.string.ts_hour_input), R.string.ok, null, false);
				return;
			}
		}
		LinkedHashMap<String, String> params = buildSaveParams();
		String mdata = dateView.getText().toString().trim();
		if (TextUtils.isEmpty(mdata)) {
			dateView.setBackgroundResource(R.drawable.read_stroke);
			return;
		}
		int curSystemTime = (int) System.currentTimeMillis();
		if (Math.abs(curSystemTime - lastOnClickTime) > 1000) {
			lastOnClickTime = curSystemTime;
			ArrayList<File> files = attachLayoutUtils.getAddAttachList();
			ApiRequestSender sender = ApiRequestSender.getInstance();
			RequestBean bean = RequestBean.create();
			bean.setParams(params);
			bean.setTag("POST_SUCCESS");
			Type type = new TypeToken<DataModel<LoanDocListModel>>() {
			}.getType();
			// A plain save goes to /app/ts/detailsave with only the buildSaveParams fields; no
			// uuid, memo or next approver is sent.
			sender.uploadFiles("/app/ts/detailsave", bean, this, type, "photo", files);
		}
	}

	/**
	 * 根据时间格式显示开始/结束时间
	 */
	private void updateHoursLayout() {
		// tmFormat "0" or swTime "2" hides hoursLayout and labels the hours as total hours.
		// tmFormat "1" (with swTime not "2") shows it with the working-hours label. Any other
		// format changes neither.
		if (tmFormat.equals("0") || TextUtils.equals("2", swTime)) {
			hoursLayout.setVisibility(View.GONE);
			hoursLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.TS_TotalHours));
		} else if (tmFormat.equals("1") && !TextUtils.equals("2", swTime)) {
			hoursLayout.setVisibility(View.VISIBLE);
			hoursLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.TS_Workinghours));
		}
	}

	/**
	 * 组装保存参数
	 */
	private LinkedHashMap<String, String> buildSaveParams() {

		// The displayed date is turned back into the wire format with the same dateFormat that was
		// used to display it. The map is a LinkedHashMap, so parameters keep the order in which
		// they are put.
		String dateStr = DateUtil.normalizeDate(ApproveTsDetailActivity.this, dateView.getText().toString(), dateFormat);
		LinkedHashMap<String, String> savePostParams = new LinkedHashMap<>();
		savePostParams.put("token", CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, CookieTool.SessionKeys.empId, CookieTool.SessionKeys.docEmp, null).get("token"));
		savePostParams.put("docemp", TextUtils.isEmpty(docEmpName) ? docEmp : docEmpName);
		savePostParams.put("date", dateStr);
		savePostParams.put("reqid", reqId);
		savePostParams.put("proj", projCode);
		// An empty task is replaced by the project code. This also overwrites the wbsCode field,
		// so later saves on this screen send the project code as the task.
		if (TextUtils.isEmpty(wbsCode)) {
			wbsCode = projCode;
		}
		savePostParams.put("wbs", wbsCode);

		savePostParams.put("btime", btimeStr);

		savePostParams.put("etime", etimeStr);
		if (tmFormat.equals("3")) {
			savePostParams.put("worktime", workTime);
		} else {
			savePostParams.put("worktime", hoursEdit.getText().toString());
		}

		savePostParams.put("notes", notesEdit.getText().toString());
		savePostParams.put("docid", docId);
		savePostParams.put("isot", overtimeFlag);
		//结算
		savePostParams.put("issettlement", settlementFlag);

		if (txtop1Enabled) {
			savePostParams.put("txtop1", txtop1Key);
		}
		if (txtop2Enabled) {
			savePostParams.put("txtop2", txtop2Key);
		}
		if (txtop3Enabled) {
			savePostParams.put("txtop3", txtop3Key);
		}
		if (txtop4Enabled) {
			savePostParams.put("txtop4", txtop4Edit.getText().toString().trim());
		}
		if (txtop5Enabled) {
			savePostParams.put("txtop5", txtop5Edit.getText().toString().trim());
		}
		if (txtop6Enabled) {
			savePostParams.put("txtop6", txtop6Edit.getText().toString().trim());
		}

		if (amttop4Enabled) {
			savePostParams.put("amttop4",
					CommonUtils.removeCommas(amountField4.getText().toString().trim()));
		}
		if (amttop5Enabled) {
			savePostParams.put("amttop5",
					CommonUtils.removeCommas(amountField5.getText().toString().trim()));
		}
		if (amttop6Enabled) {
			savePostParams.put("amttop6",
					CommonUtils.removeCommas(amountField6.getText().toString().trim()));
		}

		if (dateop4Enabled) {
			savePostParams.put("dateop4", startDateStr);
		}
		if (dateop5Enabled) {
			savePostParams.put("dateop5", endDateStr);
		}
		if (dateop6Enabled) {
			savePostParams.put("dateop6", extraDateStr);
		}

		if (txtop7Enabled) {
			savePostParams.put("txtop7", txtop7Value == null ? "" : txtop7Value);
		}
		if (txtop8Enabled) {
			savePostParams.put("txtop8", txtop8Value == null ? "" : txtop8Value);
		}
		if (txtop9Enabled) {
			savePostParams.put("txtop9", txtop9Value == null ? "" : txtop9Value);
		}
		// photoid is a JSON array of the attachment ids removed by the user. For example, "a" and
		// "b" give ["a","b"], and no removals give "[]". Newly added files are not listed here;
		// they go as upload parts.
		attachLayoutUtils.getAddAttachList();
		List<String> deleteIds = attachLayoutUtils.getDeleteAttachList();
		JSONArray deleteAttachIds = new JSONArray();
		if (deleteIds != null && deleteIds.size() > 0) {
			for (int i = 0; i < deleteIds.size(); i++) {
				deleteAttachIds.put(deleteIds.get(i));
			}
		}
		savePostParams.put("photoid", deleteAttachIds.toString());
		savePostParams.put("wxfile", MoreAttachLayout.getWXFile());
		savePostParams.put("approvedoc", "1");
		savePostParams.put("validbudget", validBudget);
		return savePostParams;
	}

	/**
	 * 读取缓存的项目和任务
	 */
	private void loadProjectCache() {
		// Missing cache entries become "", so an empty projCode or wbsCode later fails the save
		// checks and shows the red strokes.
		Map<String, String> resMap = CookieTool.getValues(this, ProjectKeys.FILE, ProjectKeys.PROJ, ProjectKeys.PROJ_DESC, ProjectKeys.WBS, ProjectKeys.WBS_DESC);
		String dname = resMap.get("projdesc") == null ? "" : resMap.get("projdesc");
		if (resMap.get("taskdesc") != null) {
			String dnameL = resMap.get("taskdesc");
		}
		String wbsdesc = resMap.get("wbsdesc") == null ? "" : resMap.get("wbsdesc");
		projCode = resMap.get("proj") == null ? "" : resMap.get("proj");
		wbsCode = resMap.get("wbs") == null ? "" : resMap.get("wbs");

		tvproject.setText(dname);
		tvWbs.setText(wbsdesc);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Routes every returned screen by request code, then always calls super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 853) {
			if (data == null) {
				return;
			}
			Bundle b = data.getExtras();
			dateStr = (String) b.getSerializable("date");
			dateView.setText(DateUtil.formatDate(ApproveTsDetailActivity.this, dateStr, dateFormat));
		} else if (requestCode == PROJSEARCH_RESULTCODE && resultCode == RESULT_OK) {
			String nameOld = tvproject.getText().toString();
			if (data == null) {
				return;
			}
			Bundle b = data.getExtras();
			Project project = (Project) b.getSerializable("project");
			tvproject.setText(project.getProjdesc());
			projCode = project.getProj();
			// The old and new projects are compared by description text. When they differ, the
			// chosen task no longer belongs to the project, so it is cleared.
			if (!nameOld.equals(project.getProjdesc())) {
				// 项目变更时清空任务
				tvWbs.setText("");
				wbsCode = "";
			}
			tvproject.setBackgroundResource(R.color.White);
		} else if (requestCode == WBSSERCH_RESULTCODE && resultCode == RESULT_OK) {
			String nameOldW = tvWbs.getText().toString();
			if (data == null) {
				return;
			}
			try {
				wbsItem = (Wbs) data.getExtras().getSerializable("data");
				// The task path and description are joined with "/"; path "A/B" and description
				// "C" show "A/B/C". Any exception here is ignored, but the red stroke is still
				// cleared.
				String wbsName = TextUtils.isEmpty(wbsItem.getPath()) ? wbsItem.getWbsdesc() : wbsItem.getPath() + "/" + wbsItem.getWbsdesc();
				tvWbs.setText(wbsName);
				wbsCode = wbsItem.getWbs();
				nameOldW.equals(wbsItem.getWbsdesc());
			} catch (Exception e) {
			}

			tvWbs.setBackgroundResource(R.color.White);
		} else if (requestCode == RESULT_TXTOP1) {
			if (data == null) {
				return;
			}
			Bundle b = data.getExtras();
			Lookup tempLookup = (Lookup) b.getSerializable("lookup");
			txtop1Key = tempLookup.getKey();
			txtop1Value = tempLookup.getValue();
			valueTcr1.setText(txtop1Value);
			valueTcr1.setBackgroundResource(R.color.White);
		} else if (requestCode == RESULT_TXTOP2) {
			if (data == null) {
				return;
			}
			Bundle b = data.getExtras();
			Lookup tempLookup = (Lookup) b.getSerializable("lookup");
			txtop2Key = tempLookup.getKey();
			txtop2Value = tempLookup.getValue();
			valueTcr2.setText(txtop2Value);
			valueTcr2.setBackgroundResource(R.color.White);
		} else if (requestCode == RESULT_TXTOP3) {
			if (data == null) {
				return;
			}
			Bundle b = data.getExtras();
			Lookup tempLookup = (Lookup) b.getSerializable("lookup");
			txtop3Key = tempLookup.getKey();
			txtop3Value = tempLookup.getValue();
			valueTcr3.setText(txtop3Value);
			valueTcr3.setBackgroundResource(R.color.White);
		} else if (requestCode == 160) {
			attachLayoutUtils.handleResult(data);
		} else if (requestCode == 6) {
			if (data == null) {
				return;
			}
			Bundle data2 = data.getExtras();
			nextApprover = ((ApproverInfo) data2.getParcelable("approverInfo")).getApprover();
			approveAllHelper.submitApprove(memo, selectedApproveSheets, nextApprover);
		} else if (requestCode == 121) {
			if (data == null) {
				return;
			}
			Bundle data2 = data.getExtras();
			nextApprover = ((AppgrousModel) data2.getSerializable("approverInfo")).getApprover();
			saveAndApprove();
		} else if (requestCode == RESULT_TXTOP7) {
			if (data == null) {
				return;
			}
			// "savefiled" is the value sent on save and "value" is the text shown; both come from
			// FinderTxtActivity.
			txtop7Value = data.getStringExtra("savefiled");
			String strValue = data.getStringExtra("value");
			txtop7ValueView.setText(strValue);
			txtop7ValueView.setBackgroundResource(R.color.White);
		} else if (requestCode == RESULT_TXTOP8) {
			if (data == null) {
				return;
			}
			txtop8Value = data.getStringExtra("savefiled");
			String strValue = data.getStringExtra("value");
			txtop8ValueView.setText(strValue);
			txtop8ValueView.setBackgroundResource(R.color.White);
		} else if (requestCode == RESULT_TXTOP9) {
			if (data == null) {
				return;
			}
			txtop9Value = data.getStringExtra("savefiled");
			String strValue = data.getStringExtra("value");
			txtop9ValueView.setText(strValue);
			txtop9ValueView.setBackgroundResource(R.color.White);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.iv_issettlement:
				toggleSettlement();
				break;
			// Choosing a task needs a project first; without one the project view gets the red
			// stroke instead.
			case R.id.timesheet_Layout_Wbs:
				if (TextUtils.isEmpty(projCode)) {
					tvproject.setBackgroundResource(R.drawable.read_stroke);
				} else {
					int curSystemTime1 = (int) System.currentTimeMillis();
					if (Math.abs(curSystemTime1 - lastOnClickTime) > 1000) {
						lastOnClickTime = curSystemTime1;
						FindTaskActvitiy.start(this, FindTaskActvitiy.tsAppType, wbsCode, projCode, WBSSERCH_RESULTCODE);
					}
				}
				break;
			case R.id.timesheet_Layout_project:
				int curSystemTime = (int) System.currentTimeMillis();
				if (Math.abs(curSystemTime - lastOnClickTime) > 1000) {
					lastOnClickTime = curSystemTime;
					Intent intent = new Intent(ApproveTsDetailActivity.this, ProjectSearchActivity.class);
					intent.putExtra("UriType", "ts");
					startActivityForResult(intent, PROJSEARCH_RESULTCODE);
				}
				break;
			case R.id.timesheet_add_startTime:
				timePickerMode = PICKER_TIMERULESETSTARTTIME;
				// Opens the 24-hour picker on the current start time. An empty btimeStr falls back
				// to 0:00, but the end-time branch below needs at least four digits in etimeStr.
				startHour = TextUtils.isEmpty(btimeStr) ? 0 : Integer.parseInt(btimeStr.substring(0, 2));
				startMinute = TextUtils.isEmpty(btimeStr) ? 0 : Integer.parseInt(btimeStr.substring(2, 4));
				timePickerDialog = new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, startHour, startMinute, true);
				timePickerDialog.show();
				break;
			case R.id.timesheet_add_tvendTime:
				timePickerMode = PICKER_TIMERULESETENDTIME;
				startHour = Integer.parseInt(etimeStr.substring(0, 2));
				startMinute = Integer.parseInt(etimeStr.substring(2, 4));
				timePickerDialog = new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, startHour, startMinute, true);
				timePickerDialog.show();
				break;
			case R.id.timesheet_ll_txtop7:
				int curSystemTime3 = (int) System.currentTimeMillis();
				if (Math.abs(curSystemTime3 - lastOnClickTime) > 1000) {
					lastOnClickTime = curSystemTime3;
					String value = txtop7ResView.getText().toString();
					// The finder gets the field's label text, its current stored value and the
					// project, task and employee, so it can filter its choices.
					FinderTxtActivity.start(this, "txtop7", value, txtop7Value, projCode, wbsCode, docEmp, RESULT_TXTOP7);
				}
				break;
			case R.id.timesheet_ll_txtop8:
				int curSystemTime4 = (int) System.currentTimeMillis();
				if (Math.abs(curSystemTime4 - lastOnClickTime) > 1000) {
					lastOnClickTime = curSystemTime4;
					String value = txtop8ResView.getText().toString();
					FinderTxtActivity.start(this, "txtop8", value, txtop8Value, projCode, wbsCode, docEmp, RESULT_TXTOP8);
				}
				break;
			case R.id.timesheet_ll_txtop9:
				int curSystemTime5 = (int) System.currentTimeMillis();
				if (Math.abs(curSystemTime5 - lastOnClickTime) > 1000) {
					lastOnClickTime = curSystemTime5;
					String value = txtop9ResView.getText().toString();
					FinderTxtActivity.start(this, "txtop9", value, txtop9Value, projCode, wbsCode, docEmp, RESULT_TXTOP9);
				}
				break;
			case R.id.timesheet_sign_isot:
				int curSystemTime2 = (int) System.currentTimeMillis();
				if (Math.abs(curSystemTime2 - lastOnClickTime) > 1000) {
					lastOnClickTime = curSystemTime2;
					// Flips overtimeFlag only between "0" and "1"; any other value, such as ""
					// when the server sent no isot, is left as it is.
					if ("1".equals(overtimeFlag)) {
						isotSign.setBackgroundResource(R.drawable.switchbutton_off);
						overtimeFlag = "0";
					} else if ("0".equals(overtimeFlag)) {
						isotSign.setBackgroundResource(R.drawable.switchbutton_on);
						overtimeFlag = "1";
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Guards against a null or already hidden dialog, so any handler path can call it more than
	 * once.
	 */
	private synchronized void dismissProgress() {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 初始化Lookup
	 */
	private void initLookups() {
		// Rebuilds the three dropdown option lists from lookupList on every call, so
		// resolveApproveMode can call it again without duplicating entries.
		txtLookups1 = new ArrayList<Lookup>();
		txtLookups2 = new ArrayList<Lookup>();
		txtLookups3 = new ArrayList<Lookup>();

		// 每种下拉字段只取第一个默认值
		int tag1 = 1;
		// Each tag drops to 0 after the first default, so only the first option with deftxt "1"
		// becomes the preselected value. For example, if the second and third txtop1 rows both
		// have deftxt "1", the second one is used.
		int tag2 = 1;
		int tag3 = 1;

		for (int i = 0; i < lookupList.size(); i++) {
			Lookup lookup = lookupList.get(i);
			lookup.getValue();
			String security = lookup.getSecurity();
			String defTxt = lookup.getDeftxt();
			if (lookup.getMark().equals("txtop1")) {
				txtLookups1.add(lookup);
				labelTcr1.setText(lookup.getName());
				if (TextUtils.equals("1", defTxt) && tag1 != 0) {
					txtop1Key = lookup.getKey();
					txtop1Value = lookup.getValue();
					valueTcr1.setText(txtop1Value);
					tag1 = 0;
				}
				// Empty or "0" security hides the field and clears its enabled flag, so it is
				// neither validated nor saved. Other values style it through setLookupStyle.
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop1Layout.setVisibility(View.GONE);
					txtop1Enabled = false;
				} else {
					txtop1Layout.setVisibility(View.VISIBLE);
					setLookupStyle(security, txtop1Layout, labelTcr1);
				}
			}
			if (lookup.getMark().equals("txtop2")) {
				txtLookups2.add(lookup);
				labelTcr2.setText(lookup.getName());
				if (TextUtils.equals("1", defTxt) && tag2 != 0) {
					txtop2Key = lookup.getKey();
					txtop2Value = lookup.getValue();
					valueTcr2.setText(txtop2Value);
					tag2 = 0;
				}
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop2Layout.setVisibility(View.GONE);
					txtop2Enabled = false;
				} else {
					txtop2Layout.setVisibility(View.VISIBLE);
					setLookupStyle(security, txtop2Layout, labelTcr2);
				}
			}
			if (lookup.getMark().equals("txtop3")) {
				txtLookups3.add(lookup);
				labelTcr3.setText(lookup.getName());
				if (TextUtils.equals("1", defTxt) && tag3 != 0) {
					txtop3Key = lookup.getKey();
					txtop3Value = lookup.getValue();
					valueTcr3.setText(txtop3Value);
					tag3 = 0;
				}
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop3Layout.setVisibility(View.GONE);
					txtop3Enabled = false;
				} else {
					txtop3Layout.setVisibility(View.VISIBLE);
					setLookupStyle(security, txtop3Layout, labelTcr3);
				}
			}
			if (lookup.getMark().equals("txtop4")) {
				customLookup4 = new Lookup("txtop4",
						lookup.getName(), lookup.getSecurity(), null, null,
						lookup.getClassify(), "");
				labelTcr4.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop4Layout.setVisibility(View.GONE);
					txtop4Enabled = false;
				} else {
					txtop4Layout.setVisibility(View.VISIBLE);
					setLookupStyle(security, txtop4Edit, labelTcr4);
				}
			}
			if (lookup.getMark().equals("txtop5")) {
				customLookup5 = new Lookup("txtop5",
						lookup.getName(), lookup.getSecurity(), null, null,
						lookup.getClassify(), "");
				labelTcr5.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop5Layout.setVisibility(View.GONE);
					txtop5Enabled = false;
				} else {
					txtop5Layout.setVisibility(View.VISIBLE);
					setLookupStyle(security, txtop5Edit, labelTcr5);
				}
			}
			if (lookup.getMark().equals("txtop6")) {
				customLookup6 = new Lookup("txtop6",
						lookup.getName(), lookup.getSecurity(), null, null,
						lookup.getClassify(), "");
				labelTcr6.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop6Layout.setVisibility(View.GONE);
					txtop6Enabled = false;
				} else {
					txtop6Layout.setVisibility(View.VISIBLE);
					setLookupStyle(security, txtop6Edit, labelTcr6);
				}
			}
			if (lookup.getMark().equals("txtop7")) {
				txtop7ResView.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop7Layout.setVisibility(View.GONE);
					txtop7Enabled = false;
				} else {
					txtop7Layout.setVisibility(View.VISIBLE);
					setLookupStyle(security, txtop7Layout, txtop7ResView);
				}
			}
			if (lookup.getMark().equals("txtop8")) {
				txtop8ResView.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop8Layout.setVisibility(View.GONE);
					txtop8Enabled = false;
				} else {
					txtop8Layout.setVisibility(View.VISIBLE);
					setLookupStyle(security, txtop8Layout, txtop8ResView);
				}
			}
			if (lookup.getMark().equals("txtop9")) {
				txtop9ResView.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop9Layout.setVisibility(View.GONE);
					txtop9Enabled = false;
				} else {
					txtop9Layout.setVisibility(View.VISIBLE);
					setLookupStyle(security, txtop9Layout, txtop9ResView);
				}
			}
			if (lookup.getMark().equals("amttop4")) {
				new Lookup("amttop4",
						lookup.getName(), lookup.getSecurity(), null, null,
						lookup.getClassify(), "");
				labelTcr7.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					amttop4Layout.setVisibility(View.GONE);
					amttop4Enabled = false;
				} else {
					amttop4Layout.setVisibility(View.VISIBLE);
					setLookupStyle(security, amountField4, labelTcr7);
				}
			}
			if (lookup.getMark().equals("amttop5")) {
				new Lookup("amttop5",
						lookup.getName(), lookup.getSecurity(), null, null,
						lookup.getClassify(), "");
				labelTcr8.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					amttop5Layout.setVisibility(View.GONE);
					amttop5Enabled = false;
				} else {
					amttop5Layout.setVisibility(View.VISIBLE);
					setLookupStyle(security, amountField5, labelTcr8);
				}
			}
			if (lookup.getMark().equals("amttop6")) {
				new Lookup("amttop6",
						lookup.getName(), lookup.getSecurity(), null, null,
						lookup.getClassify(), "");
				labelTcr9.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					amttop6Layout.setVisibility(View.GONE);
					amttop6Enabled = false;
				} else {
					amttop6Layout.setVisibility(View.VISIBLE);
					setLookupStyle(security, amountField6, labelTcr9);
				}
			}
			if (lookup.getMark().equals("dateop4")) {
				dateLookup4 = new Lookup("dateop4",
						lookup.getName(), lookup.getSecurity(), null, null,
						lookup.getClassify(), "");
				labelTcr10.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					dateop4Layout.setVisibility(View.GONE);
					dateop4Enabled = false;
				} else {
					dateop4Layout.setVisibility(View.VISIBLE);
					setLookupStyle(security, dateop4Layout, labelTcr10);
				}
			}
			if (lookup.getMark().equals("dateop5")) {
				dateLookup5 = new Lookup("dateop5",
						lookup.getName(), lookup.getSecurity(), null, null,
						lookup.getClassify(), "");
				labelTcr11.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					dateop5Layout.setVisibility(View.GONE);
					dateop5Enabled = false;
				} else {
					dateop5Layout.setVisibility(View.VISIBLE);
					setLookupStyle(security, dateop5Layout, labelTcr11);
				}
			}
			if (lookup.getMark().equals("dateop6")) {
				dateLookup6 = new Lookup("dateop6",
						lookup.getName(), lookup.getSecurity(), null, null,
						lookup.getClassify(), "");
				labelTcr12.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					dateop6Layout.setVisibility(View.GONE);
					dateop6Enabled = false;
				} else {
					dateop6Layout.setVisibility(View.VISIBLE);
					setLookupStyle(security, dateop6Layout, labelTcr12);
				}
			}
		}
	}

	@Override
	protected void Destroy() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Editable mode enables times, hours and notes. The task row is disabled when wbsLocked is
	 * "1". Both modes keep the overtime and settlement switches disabled; only the label colours
	 * differ between them.
	 */
	private void setEditable(boolean isEditable) {
		if (isEditable) {
			btimeView.setEnabled(true);
			etimeView.setEnabled(true);
			hoursEdit.setEnabled(true);
			notesEdit.setEnabled(true);
			// 是否结算显示
			settlementSwitch.setEnabled(false);
			settlementLabel.setTextColor(getResources().getColor(R.color.greay));
			overtimeLabel.setTextColor(getResources().getColor(R.color.greay));
			clockTimeResView.setTextColor(getResources().getColor(R.color.greay));
			isotSign.setEnabled(false);
			if ("1".equals(showPunchCardFlag)) {
				clockinResView.setTextColor(getResources().getColor(R.color.greay));
				clockoutResView.setTextColor(getResources().getColor(R.color.greay));
			}
			if ("1".equals(wbsLocked)) {
				wbsLayout.setEnabled(false);
				taskLabel.setTextColor(getResources().getColor(R.color.greay));
			} else {
				wbsLayout.setEnabled(true);
			}
			taskLabel.setTextColor(getResources().getColor(R.color.greay));
			dateLabel.setTextColor(getResources().getColor(R.color.greay));
		} else {
			wbsLayout.setEnabled(false);
			btimeView.setEnabled(false);
			etimeView.setEnabled(false);
			hoursEdit.setEnabled(false);
			notesEdit.setEnabled(false);
			// 是否结算显示
			settlementSwitch.setEnabled(false);
			isotSign.setEnabled(false);
			settlementLabel.setTextColor(getResources().getColor(R.color.black));
			overtimeLabel.setTextColor(getResources().getColor(R.color.black));
			clockTimeResView.setTextColor(getResources().getColor(R.color.black));
		}
	}

	/**
	 * Enables or disables every custom-field control together. When disabling, the labels also go
	 * black and any required star is replaced through sethintTextColor.
	 */
	private void setCustomFieldsEnabled(boolean isScan) {
		if (!optionalFieldFlag.equals("-1")) {
			txtop1Layout.setEnabled(isScan);
			txtop2Layout.setEnabled(isScan);
			txtop3Layout.setEnabled(isScan);

			dateop4Layout.setEnabled(isScan);
			dateop5Layout.setEnabled(isScan);
			dateop6Layout.setEnabled(isScan);

			txtop4Edit.setEnabled(isScan);
			txtop5Edit.setEnabled(isScan);
			txtop6Edit.setEnabled(isScan);

			amountField4.setEnabled(isScan);
			amountField5.setEnabled(isScan);
			amountField6.setEnabled(isScan);

			txtop7Layout.setEnabled(isScan);
			txtop8Layout.setEnabled(isScan);
			txtop9Layout.setEnabled(isScan);

			if (!isScan) {
				sethintTextColor(labelTcr1);
				sethintTextColor(labelTcr2);
				sethintTextColor(labelTcr3);
				sethintTextColor(labelTcr4);
				sethintTextColor(labelTcr5);
				sethintTextColor(labelTcr6);
				sethintTextColor(labelTcr7);
				sethintTextColor(labelTcr8);
				sethintTextColor(labelTcr9);
				sethintTextColor(labelTcr10);
				sethintTextColor(labelTcr11);
				sethintTextColor(labelTcr12);
				sethintTextColor(txtop7ResView);
				sethintTextColor(txtop8ResView);
				sethintTextColor(txtop9ResView);
			}
		}
	}

	private void initProgressDialog() {
		progressDialog = new TimerDialog(this, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnKeyListener(dialogKeyListener);
	}

	/**
	 * 日历选择回调
	 */
	@Override
	public void onDateSelected(String date, String leaveCode, int target) {
		// target is the number the CalendarDialog was built with. The raw date is kept for saving,
		// and the view shows it in the user's dateFormat.
		if (target == 1) {
			startDateStr = date;
			dateValueTcr10.setText(DateUtil.formatDate(this,
					date, dateFormat));
		} else if (target == 2) {
			endDateStr = date;
			dateValueTcr11.setText(DateUtil.formatDate(this,
					date, dateFormat));
		} else if (target == 3) {
			extraDateStr = date;
			dateValueTcr12.setText(DateUtil.formatDate(this,
					date, dateFormat));
		}
	}

	/**
	 * 设置自定义字段样式
	 */
	private void setLookupStyle(String tag, LinearLayout plinearLayout, TextView ptextView) {
		// Security "1" or "5" makes the field editable, and "2" or "6" adds the required star as
		// well. Any other value, or modifyFlag not "1", disables it and greys the label. The three
		// overloads apply the same rules to a layout, a plain EditText or an amount field.
		Drawable drawable = getResources().getDrawable(R.drawable.starthao);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		if ("1".equals(modifyFlag)) {
			if (tag.equals("1")) {
				plinearLayout.setEnabled(true);
			} else if (tag.equals("2")) {// 必填，显示红色*
				plinearLayout.setEnabled(true);
				ptextView.setCompoundDrawables(drawable, null, null, null);
			} else if (tag.equals("5")) {
				plinearLayout.setEnabled(true);
			} else if (tag.equals("6")) {
				plinearLayout.setEnabled(true);
				ptextView.setCompoundDrawables(drawable, null, null, null);
			} else {
				plinearLayout.setEnabled(false);
				ptextView.setTextColor(getResources().getColor(R.color.greay));
			}
		} else {
			plinearLayout.setEnabled(false);
			ptextView.setTextColor(getResources().getColor(R.color.greay));
		}
	}

	/**
	 * 设置静态文本框样式
	 */
	private void setLookupStyle(String tag, EditText pEditText, TextView textView) {
		Drawable drawable = getResources().getDrawable(R.drawable.starthao);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		if ("1".equals(modifyFlag)) {
			if (tag.equals("1")) {
				pEditText.setEnabled(true);
			} else if (tag.equals("2")) {// 必填，显示红色*
				pEditText.setEnabled(true);
				textView.setCompoundDrawables(drawable, null, null, null);
			} else if (tag.equals("5")) {
				pEditText.setEnabled(true);
			} else if (tag.equals("6")) {
				pEditText.setEnabled(true);
				textView.setCompoundDrawables(drawable, null, null, null);
			} else {
				pEditText.setEnabled(false);
				textView.setTextColor(getResources().getColor(R.color.greay));
			}
		} else {
			pEditText.setEnabled(false);
			textView.setTextColor(getResources().getColor(R.color.greay));
		}
	}

	/**
	 * 设置货币输入框样式
	 */
	private void setLookupStyle(String tag, QianFenWeiEditText pEditText, TextView ptextView) {
		Drawable drawable = getResources().getDrawable(R.drawable.starthao);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

		if ("1".equals(modifyFlag)) {
			if (tag.equals("1")) {
				pEditText.setEnabled(true);
			} else if (tag.equals("2")) {// 必填，显示红色*
				pEditText.setEnabled(true);
				ptextView.setCompoundDrawables(drawable, null, null, null);
			} else if (tag.equals("5")) {
				pEditText.setEnabled(true);
			} else if (tag.equals("6")) {
				pEditText.setEnabled(true);
				ptextView.setCompoundDrawables(drawable, null, null, null);
			} else {
				pEditText.setEnabled(false);
				ptextView.setTextColor(getResources().getColor(R.color.greay));
			}
		} else {
			pEditText.setEnabled(false);
			ptextView.setTextColor(getResources().getColor(R.color.greay));
		}
	}

	/**
	 * 标签恢复黑色并隐藏必填星号
	 */
	private void sethintTextColor(TextView textView) {
		// A transparent drawable at its own minimum size takes the place of any required star.
		// Then the label text turns black.
		Drawable drawable = getResources().getDrawable(R.drawable.starthao_touming);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setTextColor(getResources().getColor(R.color.black));
		textView.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * 弹出LookUp选择页面
	 */
	private void showLookupSelector(String mark, int resultCode) {
		// Lists only this mark's options with a non-empty value, and passes the current value as
		// "lookvalue" so the chooser can show it.
		ArrayList<Lookup> lookupList2 = new ArrayList<Lookup>();
		for (int i = 0; i < lookupList.size(); i++) {
			Lookup lookup = lookupList.get(i);
			String value = lookup.getValue();
			if (lookup.getMark().equals(mark)) {
				if (!TextUtils.isEmpty(value)) {
					lookupList2.add(lookup);
				}
			}
		}
		Intent intent = new Intent(ApproveTsDetailActivity.this, SelectCustomResActivity.class);
		Bundle bu = new Bundle();
		bu.putSerializable("data", lookupList2);
		// The request codes RESULT_TXTOP1 to RESULT_TXTOP3 are the ones onActivityResult uses to
		// route the chosen lookup.
		if (resultCode == 1) {
			bu.putString("lookvalue", txtop1Value);
			intent.putExtras(bu);
			startActivityForResult(intent, RESULT_TXTOP1);
		} else if (resultCode == 2) {
			bu.putString("lookvalue", txtop2Value);
			intent.putExtras(bu);
			startActivityForResult(intent, RESULT_TXTOP2);
		} else if (resultCode == 3) {
			bu.putString("lookvalue", txtop3Value);
			intent.putExtras(bu);
			startActivityForResult(intent, RESULT_TXTOP3);
		}
	}

	/**
	 * 必填文字项为空时标红
	 */
	private boolean timesheetinfo_required_color_txtView(TextView pTextView, String tag) {
		// Security "2" or "6" marks a required field: an empty value gets a red stroke and true is
		// returned. Every other security value returns false without checking the text.
		if ("2".equals(tag) || "6".equals(tag)) {
			if (TextUtils.isEmpty(pTextView.getText().toString())) {
				pTextView.setBackgroundResource(R.drawable.read_stroke);
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * 必填EditText为空时标红
	 */
	private boolean timesheetinfo_required_color_editText(EditText pEditText, String tag) {
		if ("2".equals(tag) || "6".equals(tag)) {
			EmptyFieldHighlighter requriedColor = new EmptyFieldHighlighter();
			requriedColor.bind(pEditText, 0);
			if (TextUtils.isEmpty(pEditText.getText().toString())) {
				pEditText.setBackgroundResource(R.drawable.read_stroke);
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * 必填货币项为空时标红
	 */
	private boolean timesheetinfo_required_color_QianFenWeiEditText(QianFenWeiEditText qianFenWeiEditText, String tag) {
		if ("2".equals(tag) || "6".equals(tag)) {
			EmptyFieldHighlighter requriedColor = new EmptyFieldHighlighter();
			requriedColor.bind(qianFenWeiEditText, 0);
			if (TextUtils.isEmpty(qianFenWeiEditText.getText().toString())) {
				qianFenWeiEditText.setBackgroundResource(R.drawable.read_stroke);
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * The login URL is read once and cached in baseUrl. Every parameter is URL-encoded as UTF-8,
	 * so a space becomes "+". The request goes out with mainHandler and 836; the
	 * UnsupportedEncodingException branch cannot run, since every Java platform supports UTF-8.
	 */
	private void fetchTimesheetDetail(String pReqid, String docemp) {
		if (null == baseUrl) {
			String domain = CookieTool.SessionKeys.loginUrl;
			baseUrl = CookieTool.getValue(ApproveTsDetailActivity.this, domain, domain, Context.MODE_MULTI_PROCESS);
		}
		String token = CookieTool.getValue(ApproveTsDetailActivity.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		try {
			String url = baseUrl + "/app/ts/detail?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
					+ URLEncoder.encode(docemp, "utf-8") + "&docid=" + URLEncoder.encode(docId, "utf-8") + "&reqid="
					+ URLEncoder.encode(pReqid, "utf-8") + "&source=" + URLEncoder.encode(sourceFlag, "utf-8");
			requestSender.asyncHttpClientGet(mainHandler, url, 836);
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * The toolbar back arrow follows the same MQTT-or-finish rule as the hardware back key.
	 */
	@Override
	protected void initTitle(NavBarLayout title) {
		navBar = title;
		title.setTitle(R.string.TS_NewTimesheetDetail);
		title.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
					mqttBackBtn(ApproveTsDetailActivity.this);
				} else {
					ApproveTsDetailActivity.this.finish();
				}
			}
		});
	}

	/**
	 * The server's values replace the flags read from the intent, so the same screen can open
	 * read-only or editable depending on the entry.
	 */
	private void setData() {
		showPunchCardFlag = timeSheetDetail.getShowpunchcard();
		docEmpName = timeSheetDetail.getDocemp();
		modifyFlag = timeSheetDetail.getIsmodify();
		approverFlag = timeSheetDetail.getIsapprover();
		showTransfer = timeSheetDetail.getShowtransfer();
		uuid = timeSheetDetail.getUuid();
		docId = timeSheetDetail.getDocid();
		showOtFlag = timeSheetDetail.getShowot();
		tmFormat = timeSheetDetail.getTmformat();
		tid = timeSheetDetail.getTid();
		scanFlag = timeSheetDetail.getIsscan();
		hoursLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.TS_TotalHours));

		// Opened from an MQTT message in list mode, initDate skipped building the sheet, so it is
		// added here with the server's tid.
		if (!TextUtils.equals("1", isEnableDoc) && getIntent().getBooleanExtra("MqttMsg", false)) {
			ApproveTimeSheet approveTs = new ApproveTimeSheet();
			approveTs.setEmpname(docEmpName);
			approveTs.setTid(timeSheetDetail.getTid());
			selectedApproveSheets.add(approveTs);
		}

		// The mode must be settled before the attachments are filled, since setAttachList receives
		// it.
		String approveMode = resolveApproveMode();

		tvproject.setText(timeSheetDetail.getProjdesc());
		tvWbs.setText(timeSheetDetail.getWbsdesc());
		hoursEdit.setText(DialogHelper.getInstance().formatAmount(timeSheetDetail.getWorktime()));
		notesEdit.setText(timeSheetDetail.getNotes());
		attachLayoutUtils.setAttachList(approveMode, timeSheetDetail.getAttach());
		overtimeFlag = timeSheetDetail.getIsot() == null ? "" : timeSheetDetail.getIsot();
		projCode = timeSheetDetail.getProj();
		wbsCode = timeSheetDetail.getWbs();
		btimeStr = timeSheetDetail.getBtime();
		etimeStr = timeSheetDetail.getEtime();
		workTime = timeSheetDetail.getWorktime();
		settlementFlag = timeSheetDetail.getIssettlement();
		try {
			dateView.setText(DateUtil.formatDate(ApproveTsDetailActivity.this, timeSheetDetail.getDate(), dateFormat));
		} catch (Exception e) {
		}

		// Times arrive in the 8-digit form; the first four digits become hh:mm, so "17450000"
		// shows as "17:45".
		if (!TextUtils.isEmpty(btimeStr)) {
			startTimeStr = btimeStr.substring(0, 2) + ":" + btimeStr.substring(2, 4);
			btimeView.setText(startTimeStr);
		}
		if (!TextUtils.isEmpty(etimeStr)) {
			endTimeStr = etimeStr.substring(0, 2) + ":" + etimeStr.substring(2, 4);
			etimeView.setText(endTimeStr);
		}

		if (timeSheetDetail.getNewphotoid() != null) {
			timeSheetDetail.getNewphotoid();
		}

		if (timeSheetDetail.getDeletephotoid() != null) {
			timeSheetDetail.getDeletephotoid();
		}

		clockInStr = timeSheetDetail.getClockin();
		clockOutStr = timeSheetDetail.getClockout();
		// The clock-in section shows only when neither showpunchcard nor istscheckat is "0". An
		// empty clock-in or clock-out reads as the localized unClock text instead of a time.
		if ("0".equals(showPunchCardFlag) || TextUtils.equals("0", timeSheetDetail.getIstscheckat())) {
			clockTimeLayout.setVisibility(View.GONE);
			clockinLayout.setVisibility(View.GONE);
			clockoutLayout.setVisibility(View.GONE);
		} else {
			clockTimeLayout.setVisibility(View.VISIBLE);
			clockinLayout.setVisibility(View.VISIBLE);
			clockoutLayout.setVisibility(View.VISIBLE);
			clocktimeView.setText(timeSheetDetail.getClocktime());

			if (TextUtils.isEmpty(clockInStr)) {
				clockinView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unClock));
			} else {
				String start = clockInStr.substring(0, 2) + ":" + clockInStr.substring(2, 4);
				clockinView.setText(start);
			}
			if (TextUtils.isEmpty(clockOutStr)) {
				clockoutView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unClock));
			} else {
				String end = clockOutStr.substring(0, 2) + ":" + clockOutStr.substring(2, 4);
				clockoutView.setText(end);
			}
		}
		if (TextUtils.equals("1", timeSheetDetail.getIsshowsettl())) {
			settlementLayout.setVisibility(View.VISIBLE);
		} else {
			settlementLayout.setVisibility(View.GONE);
		}
		// Only "0" shows the settlement switch off; any other value, null included, shows it on.
		if (TextUtils.equals("0", timeSheetDetail.getIssettlement())) {
			settlementSwitch.setBackgroundResource(R.drawable.switchbutton_off);
		} else {
			settlementSwitch.setBackgroundResource(R.drawable.switchbutton_on);
		}
		if (!optionalFieldFlag.equals("-1")) {
			fillLookupData(timeSheetDetail.getLpDatas());

			if ("0".equals(modifyFlag) || "0".equals(approverFlag)) {
				resetLabelColors();
			}
		}
		// A scanned entry ("1") always shows hoursLayout, even after updateHoursLayout hid it.
		if (TextUtils.equals("1", timeSheetDetail.getIsscan())) {
			hoursLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 用服务端返回的自定义字段值填充界面
	 */
	private void fillLookupData(List<Lookup> list) {
		// Matches each server row against every local lookup definition by mark, so the work grows
		// as server rows times local rows. list must not be null. Without local definitions
		// nothing is filled.
		if (lookupList == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			Lookup otherLookup = list.get(i);
			String otherValue = otherLookup.getValue();

			for (int j = 0; j < lookupList.size(); j++) {
				Lookup selfLookup = lookupList.get(j);

				if (selfLookup.getMark().equals("txtop1") && otherLookup.getMark().equals("txtop1")) {
					labelTcr1.setText(selfLookup.getName());
					txtop1Key = otherLookup.getKey();
					// The server key is always kept for saving. The text comes from the local
					// option with the same key, and falls back to the server value when that
					// option's value is empty.
					if (otherLookup.getKey().equals(selfLookup.getKey())) {
						txtop1Value = selfLookup.getValue();
						txtop1Value = TextUtils.isEmpty(txtop1Value) ? otherValue : txtop1Value;
						valueTcr1.setText(txtop1Value);
					}
				}

				if (selfLookup.getMark().equals("txtop2") && otherLookup.getMark().equals("txtop2")) {
					labelTcr2.setText(selfLookup.getName());
					txtop2Key = otherLookup.getKey();
					if (otherLookup.getKey().equals(selfLookup.getKey())) {
						txtop2Value = selfLookup.getValue();
						txtop2Value = TextUtils.isEmpty(txtop2Value) ? otherValue : txtop2Value;
						valueTcr2.setText(txtop2Value);
					}
				}

				if (selfLookup.getMark().equals("txtop3") && otherLookup.getMark().equals("txtop3")) {
					labelTcr3.setText(selfLookup.getName());
					txtop3Key = otherLookup.getKey();
					if (otherLookup.getKey().equals(selfLookup.getKey())) {
						txtop3Value = selfLookup.getValue();
						txtop3Value = TextUtils.isEmpty(txtop3Value) ? otherValue : txtop3Value;
						valueTcr3.setText(txtop3Value);
					}
				}

				if (selfLookup.getMark().equals("txtop4") && otherLookup.getMark().equals("txtop4")) {
					customLookup4 = new Lookup("txtop4", selfLookup.getName(),
							selfLookup.getSecurity(), null, otherLookup.getValue(),
							selfLookup.getClassify(), "");
					labelTcr4.setText(customLookup4.getName());
					txtop4Edit.setText(customLookup4.getValue());
				}

				if (selfLookup.getMark().equals("txtop5") && otherLookup.getMark().equals("txtop5")) {
					customLookup5 = new Lookup("txtop5", selfLookup.getName(),
							selfLookup.getSecurity(), null, otherLookup.getValue(),
							selfLookup.getClassify(), "");
					labelTcr5.setText(customLookup5.getName());
					txtop5Edit.setText(customLookup5.getValue());
				}
				if (selfLookup.getMark().equals("txtop6") && otherLookup.getMark().equals("txtop6")) {
					customLookup6 = new Lookup("txtop6", selfLookup.getName(),
							selfLookup.getSecurity(), null, otherLookup.getValue(),
							selfLookup.getClassify(), "");
					labelTcr6.setText(customLookup6.getName());
					txtop6Edit.setText(customLookup6.getValue());
				}
				if (selfLookup.getMark().equals("txtop7") && otherLookup.getMark().equals("txtop7")) {
					txtop7Value = otherLookup.getValue();
					txtop7ResView.setText(selfLookup.getName());
				}
				// txtop7 to txtop9 come as two server rows: the plain mark holds the stored value,
				// and the mark with "desc" holds the display text.
				if (selfLookup.getMark().equals("txtop7") && otherLookup.getMark().equals("txtop7desc")) {
					txtop7ValueView.setText(otherLookup.getValue());
				}
				if (selfLookup.getMark().equals("txtop8") && otherLookup.getMark().equals("txtop8")) {
					txtop8Value = otherLookup.getValue();
					txtop8ResView.setText(selfLookup.getName());
				}
				if (selfLookup.getMark().equals("txtop8") && otherLookup.getMark().equals("txtop8desc")) {
					txtop8ValueView.setText(otherLookup.getValue());
				}
				if (selfLookup.getMark().equals("txtop9") && otherLookup.getMark().equals("txtop9")) {
					txtop9Value = otherLookup.getValue();
					txtop9ResView.setText(selfLookup.getName());
				}
				if (selfLookup.getMark().equals("txtop9") && otherLookup.getMark().equals("txtop9desc")) {
					txtop9ValueView.setText(otherLookup.getValue());
				}
				if (selfLookup.getMark().equals("amttop4") && otherLookup.getMark().equals("amttop4")) {
					new Lookup("amttop4",
							selfLookup.getName(), selfLookup.getSecurity(), null, otherLookup.getValue(),
							selfLookup.getClassify(), "");
					labelTcr7.setText(selfLookup.getName());
					// Amounts are shown through CommonUtils.formatAmount; buildSaveParams strips
					// the commas again before sending.
					amountField4.setText(CommonUtils.formatAmount(this, otherLookup.getValue()));
				}

				if (selfLookup.getMark().equals("amttop5") && otherLookup.getMark().equals("amttop5")) {
					new Lookup("amttop5",
							selfLookup.getName(), selfLookup.getSecurity(), null, otherLookup.getValue(),
							selfLookup.getClassify(), "");
					labelTcr8.setText(selfLookup.getName());
					amountField5.setText(CommonUtils.formatAmount(this, otherLookup.getValue()));
				}

				if (selfLookup.getMark().equals("amttop6") && otherLookup.getMark().equals("amttop6")) {
					new Lookup("amttop6",
							selfLookup.getName(), selfLookup.getSecurity(), null, otherLookup.getValue(),
							selfLookup.getClassify(), "");
					labelTcr9.setText(selfLookup.getName());
					amountField6.setText(CommonUtils.formatAmount(this, otherLookup.getValue()));
				}
				if (selfLookup.getMark().equals("dateop4") && otherLookup.getMark().equals("dateop4")) {
					dateLookup4 = new Lookup("dateop4",
							selfLookup.getName(), selfLookup.getSecurity(), null, otherLookup.getValue(),
							selfLookup.getClassify(), "");
					labelTcr10.setText(dateLookup4.getName());
					// A non-empty date is kept raw for saving and shown formatted. An empty one
					// clears the view but leaves the previous raw date unchanged.
					if (!TextUtils.isEmpty(dateLookup4.getValue())) {
						startDateStr = otherLookup.getValue();
						dateValueTcr10.setText(DateUtil.formatDate(ApproveTsDetailActivity.this,
								dateLookup4.getValue(), dateFormat));
					} else {
						dateValueTcr10.setText("");
					}
				}
				if (selfLookup.getMark().equals("dateop5") && otherLookup.getMark().equals("dateop5")) {
					dateLookup5 = new Lookup("dateop5",
							selfLookup.getName(), selfLookup.getSecurity(), null, otherLookup.getValue(),
							selfLookup.getClassify(), "");
					labelTcr11.setText(dateLookup5.getName());
					if (!TextUtils.isEmpty(dateLookup5.getValue())) {
						endDateStr = otherLookup.getValue();
						dateValueTcr11.setText(DateUtil.formatDate(ApproveTsDetailActivity.this,
								dateLookup5.getValue(), dateFormat));
					} else {
						dateValueTcr11.setText("");
					}
				}
				if (selfLookup.getMark().equals("dateop6") && otherLookup.getMark().equals("dateop6")) {
					dateLookup6 = new Lookup("dateop6",
							selfLookup.getName(), selfLookup.getSecurity(), null, otherLookup.getValue(),
							selfLookup.getClassify(), "");
					labelTcr12.setText(dateLookup6.getName());
					if (!TextUtils.isEmpty(dateLookup6.getValue())) {
						extraDateStr = otherLookup.getValue();
						dateValueTcr12.setText(DateUtil.formatDate(ApproveTsDetailActivity.this,
								dateLookup6.getValue(), dateFormat));
					} else {
						dateValueTcr12.setText("");
					}
				}
			}
		}
	}

	/**
	 * Puts the project list and the current project code into the bundle of an intent for
	 * SelectProjectActivity.
	 */
	private void showProjectSelector(List<Project> projects) {
		Intent intent = new Intent(ApproveTsDetailActivity.this, SelectProjectActivity.class);
		Bundle bu = new Bundle();
		bu.putSerializable("data", (Serializable) projects);
		bu.putString("projs", projCode);
		intent.putExtras(bu);
	}

	/**
	 * "0" turns settlement on; any other value, null included, turns it off.
	 */
	private void toggleSettlement() {
		if (TextUtils.equals("0", settlementFlag)) {
			settlementFlag = "1";
			settlementSwitch.setBackgroundResource(R.drawable.switchbutton_on);
		} else {
			settlementFlag = "0";
			settlementSwitch.setBackgroundResource(R.drawable.switchbutton_off);
		}
	}

	/**
	 * 计算两个时间的差值(处理吃饭的时间)
	 */
	private void calculateWorkTime() {
		// Times become seconds since midnight, so "09000000" is 32400. Scanned entries skip the
		// lunch logic. Otherwise the lunch break is subtracted when it overlaps the start-end
		// span. For example, 09:00 to 18:00 with lunch 12:00 to 13:00 takes the last branch:
		// formatHours(32400, 64800 - 46800 + 43200 = 61200) gives "8.000".
		long start = Integer.parseInt(btimeStr.substring(0, 2)) * 3600 + Integer.parseInt(btimeStr.substring(2, 4)) * 60;
		long end = Integer.parseInt(etimeStr.substring(0, 2)) * 3600 + Integer.parseInt(etimeStr.substring(2, 4)) * 60;

		if (TextUtils.equals("1", scanFlag)) {
			workTime = formatHours(start, end);
		} else if (!TextUtils.isEmpty(blunchStr) && !TextUtils.isEmpty(elunchStr)) {
			long lunchStart = Integer.parseInt(blunchStr.substring(0, 2)) * 3600
					+ Integer.parseInt(blunchStr.substring(2, 4)) * 60;
			long lunchEnd = Integer.parseInt(elunchStr.substring(0, 2)) * 3600
					+ Integer.parseInt(elunchStr.substring(2, 4)) * 60;
			if (end > lunchStart && lunchEnd > start) {
				// 与午休时间有重叠
				if (start <= lunchStart && end > lunchStart && end <= lunchEnd) {
					workTime = formatHours(start, lunchStart);
				} else if (start >= lunchStart && end <= lunchEnd) {
					workTime = formatHours(0L, 0L);
				} else if (start >= lunchStart && start < lunchEnd && end > lunchEnd) {
					workTime = formatHours(lunchEnd, end);
				} else if (start < lunchStart && end > lunchEnd) {
					workTime = formatHours(start, end - lunchEnd + lunchStart);
				}
			} else {
				workTime = formatHours(start, end);
			}
		} else {
			workTime = formatHours(start, end);
		}
		hoursEdit.setText(DialogHelper.getInstance().formatAmount(workTime));
	}

	/**
	 * Returns "" when end is before start, as for an end time earlier than the start time.
	 * Otherwise seconds become hours with three decimals, so 5400 gives "1.500".
	 */
	private String formatHours(long start, long end) {
		if (end < start) {
			return "";
		}
		double until = end - start;
		DecimalFormat df = new DecimalFormat("0.000");
		// 秒换算成小时
		float hours = (float) (until / 3600.0);
		Logger.getLogger(logTag).debug(df.format(hours));
		return df.format(hours);
	}

	/**
	 * 显示审批相关按钮
	 */
	public void showApproveButtons(String s, boolean show) {
		// Approve and reject appear only when approverFlag is not "0", and transfer only when
		// showTransfer is not "0" as well. The trail button always appears. With show false, the
		// screen closes when there is no list to go on with.
		bottomButtonLayout.removeAllViews();
		bottomButtonLayout.setVisibility(View.VISIBLE);
		if (show) {
			if (!"0".equals(approverFlag)) {
				bottomButtonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
				bottomButtonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
				if (!"0".equals(showTransfer)) {
					bottomButtonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
				}
			}
			bottomButtonBar.addButton(R.string.trail_title, 3, 0, R.color.White, 0);
		} else {
			if (approveTimesheetList == null || approveTimesheetList.size() == 0) {
				finish();
			}
		}
	}

	/**
	 * Code "0" means the save succeeded. Code "20" is a budget warning: a memo is asked for, then
	 * the approve-with-save is sent again with validbudget "0". Code "2" in list mode asks for the
	 * next approver, and the choice comes back through request code 121.
	 */
	@Override
	public void onFailure2(String code, Object data) {
		if (TextUtils.equals("0", code)) {
			// An approve launched from an MQTT message returns through mqttBackBtn instead of
			// stepping through a list.
			if (pendingAction == 5) {
				if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
					mqttBackBtn(this);
				} else {
					Message message = Message.obtain();
					message.what = MSG_DETAILSAVE_SUCCESS;
					mainHandler.sendMessage(message);
				}
			} else {
				Message message = Message.obtain();
				message.what = MSG_DETAILSAVE_SUCCESS;
				mainHandler.sendMessage(message);
			}
		} else if (TextUtils.equals("20", code)) {
			validBudget = "0";
			DialogHelper.getInstance().showCommentDialog(this, null, null, null, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.i("tag", "postApprovepostApprove==3");
					memo = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
					Log.i("tag", "postApprovepostApprove==2");
					saveAndApprove();
					DialogHelper.getInstance().dismissDialog();
				}
			}, false, true);
		} else if (TextUtils.equals("2", code)) {
			if (TextUtils.equals("1", isEnableDoc)) {
				Message message = Message.obtain();
				message.what = MSG_DETAILSAVE_SUCCESS;
				mainHandler.sendMessage(message);
			} else {
				// This cast assumes data is a DataModel whose first element, if any, is an ApproveInfo.
				List datas = ((DataModel) data).getDatas();
				ArrayList<AppgrousModel> appgroups = datas != null && datas.size() > 0 ? ((ApproveInfo) datas.get(0)).getAppgroups() : null;
				if (appgroups != null && appgroups.size() > 0) {
					Intent intent = new Intent(this, SelectApproveActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", appgroups);
					intent.putExtras(bundle);
					startActivityForResult(intent, 121);
				}
			}
		}
	}

	/**
	 * Code "8" is a budget warning. The request named by pendingAction is repeated with
	 * validbudget "0": approve asks for a memo first, while save resends at once.
	 */
	@Override
	public void onResult(String code, String message, Object data) {
		if (TextUtils.equals(code, "8")) {
			validBudget = "0";
			if (pendingAction == 5) {
				DialogHelper.getInstance().showCommentDialog(this, null, null, null, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						memo = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
						saveAndApprove();
						DialogHelper.getInstance().dismissDialog();
					}
				}, false, true);
			} else if (pendingAction == 28) {
				saveDetail();
			}
		}
	}

	/**
	 * Results are compared as strings with ApproveAllHelper2's constants. Approve and reject
	 * either return to the MQTT caller, finish after the last list entry, or lock the screen and
	 * offer approve-next. The code-8 and code-20 results ask for a memo and then resubmit, through
	 * the helper when editing is off.
	 */
	@Override
	public void onResult(Object result) {
		String s = result.toString();
		if (ApproveAllHelper2.appDocsFailedCode5.equals(s)) {
			isRequestNetWork = true;
		} else if (ApproveAllHelper2.appDocsSuccess.equals(s)) {
			if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(this);
			} else {
				mySendBroadcast("ApproveTsDetailActivity", 0, null);
				isRequestNetWork = true;
				if (currentIndex + 1 == approveTimesheetList.size()) {
					finish();
				} else {
					bottomButtonLayout.removeAllViews();
					bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
					setEditable(false);
					setCustomFieldsEnabled(false);
				}
			}
		} else if (ApproveAllHelper2.rejectDocsSuccess.equals(s)) {
			if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(this);
			} else {
				mySendBroadcast("ApproveTsDetailActivity", 0, null);
				isRequestNetWork = true;
				setEditable(false);
				setCustomFieldsEnabled(false);
				if (currentIndex + 1 == approveTimesheetList.size()) {
					finish();
				} else {
					bottomButtonLayout.removeAllViews();
					bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
				}
			}
		} else if (ApproveAllHelper2.appDocsSuccessCode8.equals(s)
				|| ApproveAllHelper2.appDocsSuccessCode20.equals(s)) {
			validBudget = "0";
			DialogHelper.getInstance().showCommentDialog(this, null, null, null, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					memo = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
					if (TextUtils.equals("0", modifyFlag)) {
						approveAllHelper.submitApprove(memo, selectedApproveSheets, nextApprover);
					} else {
						saveAndApprove();
					}
					DialogHelper.getInstance().dismissDialog();
				}
			}, false, true);
		}
	}

	/**
	 * Request code 100 opens the attachment picker once permission is granted. A denied storage
	 * write permission shows a localized hint instead.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 100) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				attachLayoutUtils.openAttach(this);
			} else if (permissions != null && permissions.length > 0
					&& (permissions[0] == null ? "" : permissions[0]).equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
				Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * A finished transfer ends this entry the same way a finished approval does: return to the
	 * MQTT caller, finish after the last list entry, or show approve-next.
	 */
	@Override
	protected void oonReceive(String action, int code, Bundle bundle) {
		if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
			isRequestNetWork = true;
			if (getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(this);
			} else if (currentIndex + 1 == approveTimesheetList.size()) {
				mySendBroadcast("ApproveTsDetailActivity", 0, null);
				finish();
			} else {
				bottomButtonLayout.removeAllViews();
				bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
				setEditable(false);
				setCustomFieldsEnabled(false);
			}
		}
	}

	/**
	 * Returns true for this screen; setBroadcaseFilter supplies the actions handled in oonReceive.
	 */
	@Override
	protected boolean registerReceiver() {
		return true;
	}
}
