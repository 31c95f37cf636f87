/*
 * Drives the screen for one outside-work request. It either fetches an existing request from the
 * server and fills the form, prefills a copy handed over in the intent, or starts a blank form
 * with default dates, work hours and cost. Date, time and weekend/holiday choices each trigger a
 * server call that recomputes the day count. Picker screens feed back project, task, type,
 * approver and address choices through onActivityResult or a broadcast. Save and submit upload the
 * map built by buildRequestMap together with attachments, and their answers arrive through the
 * ResponseCallback methods. Delete, unsubmit, cancel, approve and the load itself post their
 * outcomes as numbered messages to resultHandler, and the shared reqId, yyyyMMdd date strings,
 * eight-digit time strings and status decide the buttons and whether the form is editable.
 */
package com.dorrafen.psa.activity.apply_errands;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.tc.activity.TcAttendancePoiCityActvity;
import com.dorrafen.psa.app.AppConfig;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.dialog.SelectProjectActivity;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.Apply_Errand_DetailBean;
import com.dorrafen.psa.model.Apply_Errand_ShowFlowBean;
import com.dorrafen.psa.model.Apply_Errand_SwDetails;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.model.OverTimeProjTaskModel;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.PwtModel;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.Apply_Errand_ParseData;
import com.dorrafen.psa.model.parsedata.ApproveAttendanceParseData;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.prefs.OutWorkKeys;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.PwtController;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, touch, calendar-selection, project-default and API-response listener,
 * so the dialogs and request helpers it starts call straight back into the methods below.
 */
public class Apply_Errand_DetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		CalendarDialog.SelectionListener, PwtController.PwtCallback, ResponseCallback {
	/**
	 * Created in initDate over bottomButtonLayout. Every button added to it carries a numeric id
	 * that bottomClickListener switches on: 28 save, 1 submit, 2 delete, 4 unsubmit, 9 copy, 10
	 * cancel.
	 */
	protected BottomButtonBar bottomBar;
	/** 日志打印使用的标签  **/
	private String logTag = "Apply_Errand_DetailActivity";
	
	/** 页面加载方式，值为load时加载已有单据  **/
	private String loadFlag, loadValue = "load";
	
	/** 该次申请的ID **/ 
	private String reqId = "";
	
	/** 日期和时间选择器使用的年月日时分  **/
	private int pickedYear = 0, pickedMonth = 0, pickedDay = 0, pickedHour = 0, pickedMinute = 0, dateTarget=0, timeTarget=0;
	
	/**
	 * Project and task rows are shown or hidden together by updateRelateProjView, the
	 * default-project handler and the psa-type checks. The task row stays hidden whenever
	 * enableTask is "0".
	 */
	private LinearLayout projectRow, wbsRow, empNameRow;
	/**
	 * holidayBgRow gets a white background again once an extra begin or end time is picked.
	 * bottomButtonLayout is cleared and refilled every time the button set changes with the
	 * document status.
	 */
	protected LinearLayout holidayBgRow, bottomButtonLayout;
	/**
	 * Shows the on or off switch image matching relateProjFlag; the tap itself is received by
	 * relateProjRow.
	 */
	protected ImageView relateProjSwitch; 
	protected LinearLayout relateProjRow;
	private LinearLayout sixRow ,weekendRow ,holidayRow;
	/**
	 * The two address icons open the place search; the check images toggle the include flags that
	 * are sent to the day calculation.
	 */
	private ImageView fromAddressIcon, toAddressIcon, sixCheck, weekendCheck, holidayCheck;
	
	/**
	 * The extra begin and end time views are visible only when the range spans more than one day.
	 * End-time views show their value prefixed with "~  ", which readTimeFromView strips again.
	 */
	private TextView beginTimeView, endTimeView, beginDateView, endDateView,  unitView, daysView, extBeginTimeView, extEndTimeView;
	private TextView fromDateLabel, toDateLabel, requestDateLabel, daysLabel, sixLabel, weekendLabel, holidayLabel, expectLabel, typeLabel, empNameView;
    private TextView projectLabel, taskLabel, fromAddressLabel, toAddressLabel;
	/**
	 * costInput carries the decimal-limit watcher and the touch listener that strips thousands
	 * separators. toAddressInput clears the stored coordinates when its text stops matching
	 * lastAddress.
	 */
	private EditText  reasonInput, costInput, fromAddressInput, toAddressInput;
	/**
	 * Handles the attachment list, picking and upload lists. Its mode is "0" while the form is
	 * editable and "2" while it is read only.
	 */
	private MoreAttachLayoutUtils attachLayout;
	private TextView applyDateView, projectView, wbsView, typeView;
	/** 开始日期、结束日期（yyyyMMdd）以及开始、结束、额外开始、额外结束时间  **/
	private String beginDate = "", endDate = "", beginTime="", endTime="",extBeginTime,extEndTime;
	
	/** 申请日期（yyyyMMdd）  **/
	private String requestDate;
	
	/** 下一审批人  **/
	private String nextApprover = "";
	
	/** 费用的小数位数 **/
	private String currencyDecimals = "";
	
	/** 费用默认值的精度 **/
	private String costPrecision;
	
	/** 使用的是接口回调，解析json并返回  **/
	private ApproveAttendanceParseData attendanceParser = new ApproveAttendanceParseData();
	
	/**
	 * Comment typed in the cancel dialog. It is also passed as memo when an approval is sent after
	 * choosing the next approver.
	 */
	private String memo = "";
	/** 外勤选择的项目id **/
	private String projectId = "";
	/** 最近一次点击的底部按钮：保存28，提交1 **/
	private int pendingAction = -1;		

	/** 外勤关联项目的描述，wbs的描述  **/
	private String projectDesc = "";
	/**
	 * Set to "1" on each save or submit click. Set to "0" when the server answers code 8 in
	 * onResult, and then sent with the follow-up submit request.
	 */
	private String validBudget  = "1";
	/**
	 * Selected task id. It is cleared whenever a new project is picked, so a task from the
	 * previous project is not sent.
	 */
	private String wbsId = "";
	
	private String wbsDesc = "";
	
	/** 保存从服务器返回来的单据数据  **/
	private List<Apply_Errand_DetailBean> details;
	
	/** 在本界面使用的日期格式  **/
	private String dateFormat;
	
	/** 外勤类型的key  **/
	private String typeKey = "0";
	
	/** 上一次点击的时间，避免在双击事件时弹出两个对话框  **/
	private int lastClickTime = 0;
	
	/** 外勤地图 */
	private String latitude = "";
	/**
	 * Coordinates of the destination chosen from the place search. They are sent with save and
	 * submit, and cleared to empty strings once the user edits the destination text away from
	 * lastAddress.
	 */
	private String longitude = "";
	private String address = "";
	/**
	 * Destination text last filled from a place pick or a loaded document. The destination watcher
	 * compares against it to decide whether the coordinates still belong to the text.
	 */
	private String lastAddress;
	/** 是否启用任务 */
	private String enableTask;

	/**
	 * False after buildRequestMap finds the reason empty. Message 1285 shows its error dialog only
	 * while this is true.
	 */
	private boolean reasonValid = true;

	/**
	 * Cleared by buildRequestMap when a required field is missing. Save and submit then skip the
	 * request and set it back to true, so the next attempt validates afresh.
	 */
	private boolean submitAllowed = true;

	/**
	 * Helper that can fill a default project and task through onModelReady. When its auto mode is
	 * on, it also caches the chosen pair after a successful save or submit.
	 */
	private PwtController approveHelper;

	/**
	 * "1" hides project linking entirely and forces an empty project and task in the request. "0"
	 * enables the link switch and the default-project lookup.
	 */
	private String psaTypeCode;

	private DialogHelper dialogHelper;

	/**
	 * Display settings for several modules, read in loadConfig; only the psa type entry is used
	 * here.
	 */
	private Map<String, String> configMap;

	/**
	 * Value "6" locks the destination field even while the form is editable, and shows a GPS hint
	 * in it.
	 */
	private String attendanceMode;

	private List<ApproverInfo> approvers;
	
	/**
	 * Set from the MqttMsg extra. It forces loading an existing document and routes back
	 * navigation and some completions through mqttBackBtn instead of finish.
	 */
	private boolean fromMqtt;

	/**
	 * Makes the touch listener strip thousands separators from the cost only on the first touch.
	 */
	private boolean costFormatted = false;

	/**
	 * onDateSet applies a picked date only while this is true, and clears it so one pick is
	 * applied once.
	 */
	private boolean datePending = false;

	/**
	 * Shared parser that performs the delete, unsubmit, cancel, day-count, default-project and
	 * trail requests and reports back through resultHandler.
	 */
	private Apply_Errand_ParseData detailParser;

	/**
	 * Any non-empty value other than "0" shows the currency unit next to the cost.
	 */
	private String showUnitFlag;

	private String unitName;

	/**
	 * Document status from the server: "0" and "3" are editable, "1" can be unsubmitted, "2" can
	 * be cancelled and "4" is read only. "101" is set locally for another employee's document
	 * opened from a news item.
	 */
	private String status;
	
	/**
	 * Bean read from the copyBean extra when this screen was opened as a copy, or built by
	 * putCopyBean before opening one.
	 */
	private Apply_Errand_DetailBean copyBean;
	
	private String copyFlag;
	
	/**
	 * copyList comes from the listcopy extra and makes showDetails treat loaded data as a template
	 * with today's dates and no reqid. toList makes goBack reopen the list screen for a saved
	 * document.
	 */
	protected boolean copyList = false, toList = false;
	
	/**
	 * "1" when the day count includes Saturdays or holidays, "0" when not. An empty value from a
	 * loaded document leaves the check image unchanged, and the next tap sets it to "1".
	 */
	private String inWeekend = "0", inHoliday = "0";
	
	/**
	 * poiTarget records which address icon was tapped, so the place broadcast in oonReceive knows
	 * whether to fill the start field or the destination.
	 */
	protected String poiTarget = "2", fromTarget = "2", toTarget = "3";// 地址选择的目标：出发地址或目的地址
	
	/**
	 * yyyyMMdd date from the strDate extra. When it is non-empty, initDates uses it for the begin,
	 * end and request dates instead of today.
	 */
	protected String startDate = "";
	
	/**
	 * Row made visible by showFlagsAndDays whenever a document is shown.
	 */
	private LinearLayout extraRow;

	/**
	 * "1" links the request to a project and task, "0" does not. buildRequestMap only validates
	 * and sends the project and task when this is "1" and the psa type is not "1".
	 */
	protected String relateProjFlag = "1";
	/**
	 * Outside-work type lookup entries, loaded in getIntentData. The first entry is preselected on
	 * a new form when outTypeConfig is "1".
	 */
	protected List<LookupModel> outTypeList = new ArrayList<LookupModel>();

	protected String outTypeConfig;

	/**
	 * Receives the outcomes posted by the request helpers on the main thread. msg.what selects the
	 * action, and messages that arrive after the activity has started finishing are dropped.
	 */
	@SuppressWarnings("unchecked")
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// Refreshes the list through mySendBroadcast and closes the screen.
			case 915:
				mySendBroadcast("apply_errAdapter", 0, null);
				finish();
				break;
			// Default project and task: the first list entry is kept in the fields and in the
			// projecttask preferences. It is shown only when the link switch is on.
			case 1177: {
				dismissDialog();
				if (msg.obj != null) {
					List<OverTimeProjTaskModel> projList = (List<OverTimeProjTaskModel>) msg.obj;
					Logger.getLogger(logTag).info("listprojList=" + projList);
					if (projList.size() > 0) {
						projectId = projList.get(0).getProj() == null ? "" : projList.get(0).getProj();
						projectDesc = projList.get(0).getProjdesc();
						wbsId = projList.get(0).getWbs() != null ? projList.get(0).getWbs() : "";
						wbsDesc = projList.get(0).getWbsdesc();
						SharedPreferences.Editor editor = getSharedPreferences("projecttask", Context.MODE_MULTI_PROCESS).edit();
						editor.putString("outwork_proj", "1");
						editor.putString("proj", projectId);
						editor.putString("projdesc", projectDesc);
						editor.putString("wbs", wbsId);
						editor.putString("wbsdesc", wbsDesc);
						editor.commit();
						if ("0".equals(relateProjFlag)) {
							projectRow.setVisibility(View.GONE);
							wbsRow.setVisibility(View.GONE);
						} else if ("1".equals(relateProjFlag)) {
							projectRow.setVisibility(View.VISIBLE);
							wbsRow.setVisibility(View.VISIBLE);
							projectView.setText(projectDesc);
							wbsView.setText(wbsDesc);
						}
					}
				}
				break;
			}
			// arg1 carries a string resource id for the error text. The dialog is suppressed when
			// the reason was empty, since the empty field is already outlined.
			case 1285:
				dismissDialog();
				if (reasonValid) {
					try {
						DialogHelper.getInstance().showLoadingDialog(Apply_Errand_DetailActivity.this, R.string.error, msg.arg1, R.string.ok);
					} catch (Exception e) {
						Logger.getLogger(logTag).info(e.getMessage());
					}
				}
				break;
			// The project list has arrived: opens the project chooser with the current project id
			// so it can mark it. The pick returns under request 259.
			case 1351: {
				dismissDialog();
				if (msg.obj != null) {
					List<?> projects = (List<?>) msg.obj;
					Intent intent = new Intent(Apply_Errand_DetailActivity.this, SelectProjectActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", (Serializable) projects);
					bundle.putString("projs", projectId);
					intent.putExtras(bundle);
					startActivityForResult(intent, 259);
				}
				break;
			}
			// Both codes carry a FailureMsgBean whose description is shown; a payload of another
			// type is swallowed by the catch.
			case 1430:
			case 1364:
				dismissDialog();
				try {
					DialogHelper.getInstance().showListDialog(Apply_Errand_DetailActivity.this, R.string.error,
							((FailureMsgBean) msg.obj).getDesc(), R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			// Approval trail entries, shown after the trail button in the title bar is used.
			case 1028:
				dismissDialog();
				if (msg.obj != null) {
					dialogHelper.showApproveTrail((List) msg.obj, Apply_Errand_DetailActivity.this);
				}
				break;
			case 1029:
			case 918:
				dismissDialog();
				if (msg.obj != null) {
					try {
						DialogHelper.getInstance().showListDialog(Apply_Errand_DetailActivity.this, R.string.error,
								(String) msg.obj, R.string.ok, null, false);
					} catch (Exception e) {
					}
				}
				break;
			// Approver candidates for an approval. The pick returns under request 6 and triggers
			// approveDocument.
			case 1064: {
				dismissDialog();
				if (msg.obj != null) {
					approvers = (List<ApproverInfo>) msg.obj;
					Intent intent = new Intent(Apply_Errand_DetailActivity.this, SelectApproverActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("data", (ArrayList<ApproverInfo>) approvers);
					intent.putExtras(bundle);
					intent.putExtra("NNUM", 1);
					startActivityForResult(intent, 6);
				}
				break;
			}
			// Broadcasts so the approval list refreshes, then closes the screen.
			case 1065: {
				Intent intent = new Intent();
				intent.setAction("Approve_Outer_Attendance_adapter");
				sendBroadcast(intent);
				finish();
				break;
			}
			// Day count computed by the server for the current range and times.
			case 1363:
				dismissDialog();
				if (msg.obj != null) {
					daysView.setText((String) msg.obj);
				}
				break;
			// Switches to read-only with only the trail and copy actions left.
			case 917:
				sendRefreshBroadcast();
				setEditable(false);
				dismissDialog();
				bottomButtonLayout.removeAllViews();
				bottomButtonLayout.setVisibility(View.VISIBLE);
				showTrailButton(true);
				bottomBar.addButton(R.string.copy, 9, 0, R.color.White, 0);
				break;
			// Parsed document list from loadDetail; showDetails uses only its first entry.
			case 919:
				if (msg.obj != null) {
					dismissDialog();
					details = (List<Apply_Errand_DetailBean>) msg.obj;
					showDetails();
				}
				break;
			case 920:
				dismissDialog();
				try {
					DialogHelper.getInstance().showListDialog(Apply_Errand_DetailActivity.this, R.string.error,
							getResources().getString(R.string.systen_exception), R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			// Save succeeded, as posted by onFailure2 after a save. Remembers project and task in
			// auto mode, then leaves through the mqtt path or refreshes the list and closes.
			case 921:
				dismissDialog();
				if (approveHelper.isAutoMode()) {
					approveHelper.cacheProject("7", projectId, wbsId);
				}
				if (fromMqtt) {
					mqttBackBtn(Apply_Errand_DetailActivity.this);
					break;
				}
				sendRefreshBroadcast();
				finish();
				break;
			case 1024:
			case 1072:
			case 1074:
				dismissDialog();
				if (msg.obj != null) {
					try {
						DialogHelper.getInstance().showListDialog(Apply_Errand_DetailActivity.this, R.string.error,
								((FailureMsgBean) msg.obj).getDesc(), R.string.ok, null, false);
					} catch (Exception e) {
					}
				}
				break;
			// Submit succeeded without needing an approver choice. Applies the same caching and
			// refresh as a save, then closes.
			case 1025:
				if (approveHelper.isAutoMode()) {
					approveHelper.cacheProject("7", projectId, wbsId);
				}
				sendRefreshBroadcast();
				dismissDialog();
				finish();
				break;
			// Several approvers are possible after submitting. The chooser result comes back under
			// request 16 and resubmits with the pick.
			case 1026: {
				if (msg.obj != null) {
					List<ApproverInfo> list = (List<ApproverInfo>) msg.obj;
					Intent intent = new Intent(Apply_Errand_DetailActivity.this, SelectApproverActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("data", (ArrayList<ApproverInfo>) list);
					intent.putExtras(bundle);
					startActivityForResult(intent, 16);
				}
				break;
			}
			case 1073: {
				Intent intent = new Intent();
				intent.setAction("Approve_Outer_Attendance_reject_adapter");
				sendBroadcast(intent);
				finish();
				break;
			}
			// Reloads the document so the screen shows the server state, unless it was opened from
			// a message.
			case 1367:
				dismissDialog();
				if (fromMqtt) {
					mqttBackBtn(Apply_Errand_DetailActivity.this);
					break;
				}
				loadDetail();
				break;
			// Submit finished with a flow result. The first entry supplies status, reqid and
			// whether a trail exists; the form goes read only and the buttons follow the status.
			// nextApprover is reset for a later submit.
			case 1368: {
				sendRefreshBroadcast();
				String showflow = null;
				if (msg.obj != null) {
					List<Apply_Errand_ShowFlowBean> flowList = (List<Apply_Errand_ShowFlowBean>) msg.obj;
					status = flowList.get(0).getStatus();
					reqId = flowList.get(0).getReqid();
					showflow = flowList.get(0).getShowflow();
				}
				dismissDialog();
				setEditable(false);
				updateButtonsAfterSubmit(status, showflow);
				nextApprover = "";
				break;
			}
			// Back to status "0": editable form with save, submit, delete, trail and copy, then a
			// reload. copyList is cleared so the reload shows the stored dates instead of template
			// values.
			case 1369:
				status = "0";
				sendRefreshBroadcast();
				setEditable(true);
				dismissDialog();
				copyList = false;
				showSavedButtons();
				loadDetail();
				break;
			case 1376:
				dismissDialog();
				if (msg.obj != null) {
					try {
						List<FailureMsgBean> failures = (List<FailureMsgBean>) msg.obj;
						DialogHelper.getInstance().showListDialog(Apply_Errand_DetailActivity.this, R.string.error,
								failures.get(0).getDesc(), R.string.ok, null, false);
					} catch (Exception e) {
					}
				}
				break;
			// Only the reqid of the first entry is kept; the reload then shows the stored
			// document.
			case 1377:
				dismissDialog();
				if (msg.obj != null) {
					List<Apply_Errand_ShowFlowBean> flowList = (List<Apply_Errand_ShowFlowBean>) msg.obj;
					flowList.get(0).getStatus();
					reqId = flowList.get(0).getReqid();
					flowList.get(0).getReqid();
				}
				copyList = false;
				loadDetail();
				break;
			// A FailureMsgBean whose nested list is shown in the failure dialog.
			case 1378:
				sendRefreshBroadcast();
				if (msg.obj != null) {
					try {
						FailureMsgBean bean = (FailureMsgBean) msg.obj;
						if (bean != null) {
							List<FailureMsgBean> list = bean.getList();
							DialogHelper.getInstance().showFailureDialog(Apply_Errand_DetailActivity.this, list, null, false, true);
						}
					} catch (Exception e) {
					}
				}
				dismissDialog();
				break;
			default:
				break;
			}
		}
	};

	/***
	 * 获取上个页面传递过来的值。
	 */
	private void getIntentData() {
		
		// The lookup list and its config are read here, so they are ready before initNewView or
		// loadCopyData looks up type names.
		outTypeList = LookupCache.getInstance(this).getLookupList("ATOUTTYPE");
		outTypeConfig = AppConfig.getConfig(this, "ATOUTTYPE");
		
		// getExtras is used without a null check, so the screen must be started with extras; a
		// missing bundle throws NullPointerException.
		Bundle bundle = getIntent().getExtras();
		loadFlag = bundle.getString("load");
		reqId = bundle.getString("reqid");
		startDate = bundle.getString("strDate") != null ? bundle.getString("strDate") : "";
		
		fromMqtt = bundle.getBoolean("MqttMsg");
		copyList = bundle.getBoolean("listcopy");
		toList = bundle.getBoolean("tolist", false);
		// Opening from a message always loads an existing document, whatever the load extra says.
		if (fromMqtt) {
			loadFlag = loadValue;
		}
		// "copy" switches initDate to loadCopyData.
		copyFlag = bundle.getString("copy");
		
	}
	
	/**
	 * 本界面所有资源文件的初始化，显示当地语言
	 */
	private void initResCache() {
		/** 申请日期 **/
		requestDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.requestDate));
		
		/** 获取Project label **/
		projectLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Project));
		
		/** 获取Task label **/
		taskLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
		
		/** 获取from address label **/
		fromAddressLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.fromaddre));
		
		/** 获取to address label **/
		toAddressLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.toaddre));
				
		/** 获取开始日期 **/
		fromDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.from_date));

		/** 获取结束日期 **/
		toDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.To_date));
		
		/** 获取天数 label**/
		daysLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.days));
		
		/** 获取external cost **/
		expectLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.excepted_cost));
		
		/** 获取type **/
		typeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.type));
		
		/** 外勤目的  **/
		reasonInput.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Outwork_Purpose));
		
		/** 周六 **/
		sixLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ap_insat));
		
		/** 节假 **/
		holidayLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ap_inholi));
		
		((TextView)findViewById(R.id.tv_relateprojres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Outwork_ProjRelated));
	}
	
	/**
	 * 设置点击、触摸和输入监听
	 */
	private void setListener() {
		extBeginTimeView.setOnClickListener(this);
		beginDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		extEndTimeView.setOnClickListener(this);
		beginTimeView.setOnClickListener(this);
		// Parses the decimal count read in loadConfig, so loadConfig must run first. An empty or
		// non-numeric value throws NumberFormatException here. For example, "2" lets the cost keep
		// two digits after the point.
		addDecimalLimit(costInput, Integer.valueOf(currencyDecimals).intValue());
		costInput.setOnTouchListener(this);
		wbsView.setOnClickListener(this);
		daysView.setOnClickListener(this);
		typeView.setOnClickListener(this);
		applyDateView.setOnClickListener(this);
		fromAddressIcon.setOnClickListener(this);
		toAddressIcon.setOnClickListener(this);
		projectRow.setOnClickListener(this);
		sixCheck.setOnClickListener(this);
		weekendCheck.setOnClickListener(this);
		holidayCheck.setOnClickListener(this);
		relateProjRow.setOnClickListener(this);
		
		toAddressInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Comparing against lastAddress lets fills from the place search keep their
				// coordinates. Any manual edit that makes the text differ clears them, so
				// coordinates are not sent with a different address.
				if (!TextUtils.equals(toAddressInput.getText().toString(), lastAddress)) {
					latitude = "";
					longitude = "";
				}
			}
		});
	}
	
	/**
	 * Binds all views, then localizes the labels; initResCache relies on the label fields bound
	 * just above it.
	 */
	@Override
	protected void findViewById() {
		beginDateView = (TextView) findViewById(R.id.lv_bdate);
		endDateView = (TextView) findViewById(R.id.lv_edate);
		endTimeView = (TextView) findViewById(R.id.lv_etime);
		beginTimeView = (TextView) findViewById(R.id.lv_btime);
		extBeginTimeView = (TextView) findViewById(R.id.lv_Bbtime);
		extEndTimeView = (TextView) findViewById(R.id.lv_Eetime);
		costInput = (EditText) findViewById(R.id.ed_expect_content);
		extraRow = (LinearLayout) findViewById(R.id.lv_linearchildsthirsty);
		unitView = (TextView) findViewById(R.id.expense_unit);
		applyDateView = (TextView) findViewById(R.id.tv_apply_date);
		projectView = (TextView) findViewById(R.id.tv_project);
		wbsView = (TextView) findViewById(R.id.tv_wbs);
		fromAddressInput = (EditText) findViewById(R.id.et_fromaddress);
		toAddressInput = (EditText) findViewById(R.id.et_toaddress);
		daysView = (TextView) findViewById(R.id.tv_days);
		typeView = (TextView) findViewById(R.id.tv_type);
		reasonInput = (EditText) findViewById(R.id.et_nt_content);
		projectRow = (LinearLayout) findViewById(R.id.lv_linearchildseight);
		wbsRow = (LinearLayout) findViewById(R.id.lv_linearchildsnine);
		fromAddressIcon = (ImageView) findViewById(R.id.ig_address_begin);
		toAddressIcon = (ImageView) findViewById(R.id.ig_address_end);
		empNameRow = (LinearLayout) findViewById(R.id.lv_empname);
		empNameView = (TextView) findViewById(R.id.tv_empname);
		sixRow = (LinearLayout) findViewById(R.id.linear_hsix);
		sixLabel = (TextView) findViewById(R.id.tv_six);
		sixCheck = (ImageView) findViewById(R.id.ig_check_six);
		weekendRow = (LinearLayout) findViewById(R.id.linear_hweekend);
		weekendLabel = (TextView) findViewById(R.id.tv_weekend);
		weekendCheck = (ImageView) findViewById(R.id.ig_check_weekend);
		holidayRow = (LinearLayout) findViewById(R.id.linear_hholiday);
		holidayLabel = (TextView) findViewById(R.id.tv_holiday);
		holidayCheck = (ImageView) findViewById(R.id.ig_check_holiday);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		projectRow = (LinearLayout) findViewById(R.id.lv_linearchildseight);
		holidayBgRow = (LinearLayout) findViewById(R.id.lv_linearchildfour);
		
		relateProjSwitch = (ImageView)findViewById(R.id.iv_relateproj);
		relateProjRow = (LinearLayout)findViewById(R.id.ll_relateproj);

		// Starts the attachment area empty in mode "0"; showDetails replaces the list when a
		// document arrives.
		attachLayout = (MoreAttachLayoutUtils)findViewById(R.id.moreAttachLayoutUtils);
		attachLayout.setAttachList("0", null);
		
		requestDateLabel = (TextView)findViewById(R.id.tv_showdate_apply);
		
		/** 获取开始日期 **/
		fromDateLabel = (TextView)findViewById(R.id.tv_from_apply);
		
		/** 获取结束日期 **/
		toDateLabel = (TextView)findViewById(R.id.tv_to_apply);
		
		
		/** 获取天数 label**/
		daysLabel = (TextView)findViewById(R.id.tv_show_days_apply);
		
		/** 获取external cost **/
		expectLabel = (TextView)findViewById(R.id.tv_expect_apply);
		
		/** 获取type **/
		typeLabel = (TextView)findViewById(R.id.tv_show_type_apply);
		
		/**  获取Project label**/
		projectLabel = (TextView)findViewById(R.id.tv_show_project);
		
		/**  获取Task label**/
		taskLabel = (TextView)findViewById(R.id.tv_show_wbs);
		
		/** 获取from address label **/
		fromAddressLabel = (TextView)findViewById(R.id.tv_show_fromaddress);
		
		/** 获取to address label **/
		toAddressLabel = (TextView)findViewById(R.id.tv_show_toaddress);
		/** 本界面所有资源文件的初始化，显示当地语言  **/
		initResCache();

		Map<String, String> values = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.WorkTimeKeys.bTime, CookieTool.WorkTimeKeys.eTime});
		if (!TextUtils.isEmpty(values.get(CookieTool.WorkTimeKeys.bTime))) {
			String workBeginTime = values.get(CookieTool.WorkTimeKeys.bTime);
		}
		if (!TextUtils.isEmpty(values.get(CookieTool.WorkTimeKeys.eTime))) {
			String workEndTime = values.get(CookieTool.WorkTimeKeys.eTime);
		}
	}

	/**
	 * Order matters here. bottomBar and approveHelper must exist before initNewView or showDetails
	 * adds buttons. loadConfig must fill currencyDecimals before setListener parses it, and
	 * getIntentData must read the flags before choosing between loading, copying and a new form.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		enableTask = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);
		bottomBar = new BottomButtonBar(this, bottomButtonLayout);
		bottomBar.setButtonClickListener(bottomClickListener);
		approveHelper = new PwtController(this);
		initHomeIcon();
		initProjectLabels();
		loadConfig();
		createProgressDialog(this);
		dialogHelper = DialogHelper.getInstance();
		detailParser = Apply_Errand_ParseData.getInstance();
		setListener();
		getIntentData();
		// Existing document: fetches it, and the form is filled when message 919 arrives.
		if (loadValue.equals(loadFlag) && !"copy".equals(copyFlag)) {
			loadDetail();
		} else if ("copy".equals(copyFlag)) {
			loadCopyData();
		} else {
			// New form: the link switch starts off, so initNewView does not fetch a default
			// project.
			relateProjFlag = "0";
			initNewView();
			updateRelateProjView();
			// bdate and edate extras, when present, replace the defaults from initNewView.
			// Otherwise the compact default is turned into dash form, so both sources pass through
			// the same formatting and conversion back to yyyyMMdd.
			Intent intent = getIntent();
			if (intent != null) {
				beginDate = intent.getStringExtra("bdate") != null ? intent.getStringExtra("bdate") : DateUtil.toDashDate(this, beginDate) ;
				endDate = intent.getStringExtra("edate") != null ? intent.getStringExtra("edate") : DateUtil.toDashDate(this, endDate) ;
			}
			beginDateView.setText(DateUtil.formatDate(this, beginDate, dateFormat));
			endDateView.setText(DateUtil.formatDate(this, endDate, dateFormat));
			beginDate = DateUtil.toCompactDate(this, beginDate);
			endDate = DateUtil.toCompactDate(this, endDate);
			// Target 1 redraws both date labels and asks the server for the day count of the
			// default range.
			onDatesChanged(1);
		}
		
		if (TextUtils.equals("6", attendanceMode)) {
			toAddressInput.setEnabled(false);
		}
		if (TextUtils.equals("0", enableTask)) {
			wbsRow.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.workOutsideTitle);
		navBarLayout.setHomeAsUp(this);
		createProgressDialog(this);
		
	}
	
	/**
	 * Enables or disables every input and picker together. The destination stays locked in mode
	 * "6" even when enabling, and the attachment area switches between mode "0" and mode "2".
	 */
	private void setEditable(boolean flag) {
		beginDateView.setEnabled(flag);
		endDateView.setEnabled(flag);
		beginTimeView.setEnabled(flag);
		endTimeView.setEnabled(flag);
		reasonInput.setEnabled(flag);
		costInput.setEnabled(flag);
		projectView.setEnabled(flag);
		wbsView.setEnabled(flag);
		fromAddressInput.setEnabled(flag);
		toAddressInput.setEnabled(flag);
		if (flag) {
			if (TextUtils.equals("6", attendanceMode)) {
				toAddressInput.setEnabled(false);
			}
		}
		extBeginTimeView.setEnabled(flag);
		extEndTimeView.setEnabled(flag);
		fromAddressIcon.setEnabled(flag);
		toAddressIcon.setEnabled(flag);
		applyDateView.setEnabled(flag);
		daysView.setEnabled(flag);
		typeView.setEnabled(flag);
		projectRow.setEnabled(flag);
		sixCheck.setEnabled(flag);
		weekendCheck.setEnabled(flag);
		holidayCheck.setEnabled(flag);
		relateProjRow.setEnabled(flag);
		if (flag == true) { 
			attachLayout.setMode("0");
		}
		else {
			attachLayout.setMode("2");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 257 is an approval group pick, 16 and 6 are approver picks, 259 a
		// project, 260 a task and 262 a type; 160 is handed to the attachment area after the
		// switch. A null data returns before any cast.
		switch (requestCode) {
		case 257: // 有审批流
			if (data == null) return;
			
			// The group's approver may be null, in which case the submit is sent with an empty
			// next approver.
			AppgrousModel appgrousModel = (AppgrousModel) data.getExtras().getSerializable("approverInfo");
			String nextApprover2 = "";
			if (appgrousModel.getApprover() != null) {
				nextApprover2 = appgrousModel.getApprover();
			}
			this.nextApprover = nextApprover2;
			submitWithApprover(nextApprover2);
			break;
			
		case 16:
			if (data == null) return;
			
			ApproverInfo appInfo = data.getExtras().getParcelable("approverInfo");
			this.nextApprover = appInfo.getApprover();
			submitWithApprover(nextApprover);
			break;
			
		case 6:
			if (data == null) {
				return;
			}
			
			// Chosen approver for an approval; approveDocument sends it together with the stored
			// memo.
			ApproverInfo appInfo2 = data.getExtras().getParcelable("approverInfo");
			nextApprover = appInfo2.getApprover();
			pDialog.show();
			approveDocument(memo, nextApprover);
			break;

		case 259:
			if (data == null) {
				return;
			}
			projectView.getText().toString();
			
			// A new project invalidates the task, so wbsId and the task text are cleared. An empty
			// project id gets the red outline.
			Project proj = (Project)data.getExtras().getSerializable("project");
			projectDesc = proj.getProjdesc();
			projectId = proj.getProj();
			
			wbsId = "";
			projectView.setText(projectDesc);
			if (TextUtils.isEmpty(projectId)) {
				projectView.setBackgroundResource(R.drawable.read_stroke);
			} else {
				projectView.setBackgroundResource(0);
			}
			wbsView.setText("");
			break;
			
		case 260:
			if (data == null) {
				return;
			}
			String wbsid = wbsView.getText().toString();
			// The task text includes its path when one exists. For example, path "A/B" and
			// description "C" give "A/B/C".
			Wbs wbs = (Wbs)data.getExtras().getSerializable("data");
			wbsId = wbs.getWbs();
			if (TextUtils.isEmpty(wbs.getPath())) {
				wbsDesc = wbs.getWbsdesc();
			} else {
				wbsDesc = wbs.getPath() + "/" + wbs.getWbsdesc();
			}
			wbsView.setText(wbsDesc);
			if (TextUtils.isEmpty(wbsId)) {
				wbsView.setBackgroundResource(R.drawable.read_stroke);
			} else {
				wbsView.setBackgroundResource(0);
			}
			break;
		case 262:
			if (data == null) {
				return;
			}
			if (data == null) {
				return;
			}
			// Stores the lookup key for the request and shows its display value.
			LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
			typeView.setText(model.getValue());
			typeKey = model.getKey();
			break;
		default:
			break;
		}
		
		// Checked outside the switch because 160 has no case there. data is passed on as is, null
		// included.
		if (requestCode == 160) {
			attachLayout.handleResult(data);
		}
	}
	
	private void initHomeIcon() {
		// The top-left arrow behaves like the hardware back key.
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (fromMqtt) {
					mqttBackBtn(Apply_Errand_DetailActivity.this);
				} else {
					goBack();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through mqttBackBtn or goBack. The method never calls super and returns false
		// for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromMqtt) {
				mqttBackBtn(Apply_Errand_DetailActivity.this);
			} else {
				goBack();
			}
		}
		return false;
	}
	
	private void goBack() {
		// When the screen was opened to return to the list and a document id exists, the list
		// screen is started before this one finishes.
		if (toList && !TextUtils.isEmpty(reqId)) {
			Intent intent = new Intent(this, Apply_Errand_Activity.class);
			startActivity(intent);
		}
		
		finish();
	}

	private void updateRelateProjView() {
		// The switch image and row visibility follow relateProjFlag. The task row is then hidden
		// again when tasks are disabled, so enableTask wins over the switch.
		if ("0".equals(relateProjFlag)) {
			relateProjSwitch.setBackgroundResource(R.drawable.switchbutton_off);
			projectRow.setVisibility(View.GONE);
			wbsRow.setVisibility(View.GONE);
		} else {
			relateProjSwitch.setBackgroundResource(R.drawable.switchbutton_on);
			projectRow.setVisibility(View.VISIBLE);
			wbsRow.setVisibility(View.VISIBLE);
		}

		if (TextUtils.equals("0", enableTask)) {
			wbsRow.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the EditText still gets the touch and focus. Removing separators on the
		// first touch lets the user edit a plain number, so "1,234.50" becomes "1234.50".
		if (!costFormatted) {
			costFormatted = true;
			costInput.setSelectAllOnFocus(true);
			costInput.setText(removeThousands(costInput.getText().toString()));
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Date, time and address clicks share lastClickTime, so two taps within one second open
		// only one dialog.
		switch (v.getId()) {
		
		case R.id.lv_bdate:
			 // 点击开始日期
			showDateRangeDialog(false);
			break;
		case R.id.lv_edate:
			// 点击结束日期
			showDateRangeDialog(true);	
			break;
		case R.id.lv_btime:
			// 开始时刻
			timeTarget = 0;
			// timeTarget tells timeSetListener which of the four time strings to fill, and the
			// picker opens at the time currently shown.
			readTimeFromView(beginTimeView);
			
			// The clock is cast to int, but only the difference to the previous click matters. A
			// difference above 1000 ms opens the picker.
			int staTime = (int)System.currentTimeMillis();
			if (Math.abs(staTime - lastClickTime) > 1000) {
				lastClickTime = staTime;
				new TimePickerDialog(Apply_Errand_DetailActivity.this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, pickedHour, pickedMinute, true).show();
			}
			
			break;
		case R.id.lv_etime:
			// 结束时刻
			timeTarget = 1;
			readTimeFromView(endTimeView);
			
			int endTimeValue = (int)System.currentTimeMillis();
			if (Math.abs(endTimeValue - lastClickTime) > 1000) {
				lastClickTime = endTimeValue;
				new TimePickerDialog(Apply_Errand_DetailActivity.this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, pickedHour, pickedMinute, true).show();
			}
			
			
			break;
		case R.id.lv_Bbtime:
			// 额外开始时刻
			timeTarget = 2;
			readTimeFromView(extBeginTimeView);
			
			int extTime = (int)System.currentTimeMillis();
			if (Math.abs(extTime - lastClickTime) > 1000) {
				lastClickTime = extTime;
				new TimePickerDialog(Apply_Errand_DetailActivity.this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, pickedHour, pickedMinute, true).show();
			}
			
			break;
		case R.id.lv_Eetime:
			// 额外结束时刻
			timeTarget = 3;
			readTimeFromView(extEndTimeView);
			
			int clickTimeValue = (int)System.currentTimeMillis();
			if (Math.abs(clickTimeValue - lastClickTime) > 1000) {
				lastClickTime = clickTimeValue;
				new TimePickerDialog(Apply_Errand_DetailActivity.this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, pickedHour, pickedMinute, true).show();
			}
			
			break;
		case R.id.tv_apply_date:
			// 申请日期
			int resendTimes = (int)System.currentTimeMillis();
			if (Math.abs(resendTimes - lastClickTime) > 1000) {
				lastClickTime = resendTimes;
				// Target 3 makes onDateSelected store the request date without recalculating the
				// days.
				CalendarDialog dialog = new CalendarDialog(Apply_Errand_DetailActivity.this, Apply_Errand_DetailActivity.this,  3, false);
				dialog.showDate(DateUtil.toDashDate(this, requestDate));
				dialog.show();
			}
			
			
			break;
		case R.id.lv_linearchildseight:
			// 项目选择
			Intent intent2 = new Intent(Apply_Errand_DetailActivity.this, ProjectSearchActivity.class);
			intent2.putExtra("UriType", "outw");
			startActivityForResult(intent2, 259);
			break;
		case R.id.ig_address_begin:
			// Records the start address as the target, then opens the place search only when both
			// permission checks pass. The result arrives as the POICITYACTVITY broadcast.
			poiTarget = fromTarget;
			if (processingAuthorityNotification(Manifest.permission.READ_PHONE_STATE) && processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION)) {
				int resendTimes1 = (int)System.currentTimeMillis();
				if (Math.abs(resendTimes1 - lastClickTime) > 1000) {
					lastClickTime = resendTimes1;
					TcAttendancePoiCityActvity.launch(Apply_Errand_DetailActivity.this, "outwork");
				}
			}
			break;
		case R.id.ig_address_end:
			poiTarget = toTarget;
			if (processingAuthorityNotification(Manifest.permission.READ_PHONE_STATE) && processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION)) {
				int resendTimes2 = (int)System.currentTimeMillis();
				if (Math.abs(resendTimes2 - lastClickTime) > 1000) {
					lastClickTime = resendTimes2;
					TcAttendancePoiCityActvity.launch(Apply_Errand_DetailActivity.this, "outwork");
				}
			}
			break;
		case R.id.tv_wbs:
			// wbs选择
			FindTaskActvitiy.start(this, FindTaskActvitiy.outWorkType, wbsId, projectId, 260);
			break;
		case R.id.tv_type:
			// 申请的类型
			openLookup(outTypeList, typeKey, 262);
			break;
		case R.id.ll_relateproj:
			// Toggles the link flag between "1" and "0". Project and task ids are kept, and are
			// simply left out of the request while the switch is off.
			if ("0".equals(relateProjFlag)) {
				relateProjFlag = "1";
			} else {
				relateProjFlag = "0";
			}
			updateRelateProjView();
			break;

		case R.id.ig_check_six:
			// An empty flag, from a document without the field, counts as unchecked, so the tap
			// sets "1". Every toggle requests a new day count.
			if ("0".equals(inWeekend)) {
				inWeekend = "1";
				sixCheck.setImageResource(R.drawable.check_box_selected);
			} else if (TextUtils.isEmpty(inWeekend)) {
				inWeekend = "1";
				sixCheck.setImageResource(R.drawable.check_box_selected);
			} else {
				inWeekend = "0";
				sixCheck.setImageResource(R.drawable.check_box_unselected);
			}
			calculateDays();
			break;
			
		case R.id.ig_check_holiday:
			if ("0".equals(inHoliday)) {
				inHoliday = "1";
				holidayCheck.setImageResource(R.drawable.check_box_selected);
			}else if(TextUtils.isEmpty(inHoliday)){
				inHoliday = "1";
				holidayCheck.setImageResource(R.drawable.check_box_selected);
			} else {
				inHoliday = "0";
				holidayCheck.setImageResource(R.drawable.check_box_unselected);
			}
			calculateDays();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request 100 resumes the action that asked for a permission: the place search for phone
		// state or location, or the attachment picker for storage. Only the first permission in
		// the result is examined, and a refusal shows a storage or location toast.
		switch (requestCode) {
			case 100:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {	//同意了就去执行
					if (permissions != null && permissions.length > 0) {
						//权限
						String permissionStr = permissions[0] != null ? permissions[0] : "";
						if (permissionStr.equals(Manifest.permission.READ_PHONE_STATE)) {
							if (processingAuthorityNotification(Manifest.permission.READ_PHONE_STATE) && processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION)) {
								int resendTimes3 = (int)System.currentTimeMillis();
								// The permission path reuses the one-second click guard before
								// launching the place search.
								if (Math.abs(resendTimes3 - lastClickTime) > 1000) {
									lastClickTime = resendTimes3;
									if (fromTarget.equals(poiTarget)) {
									} else if (toTarget.equals(poiTarget)) {
									}
									TcAttendancePoiCityActvity.launch(Apply_Errand_DetailActivity.this, "outwork");
								}
							}
						} else if(permissionStr.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
							if (fromTarget.equals(poiTarget)) {
							} else if (toTarget.equals(poiTarget)) {
							}
							TcAttendancePoiCityActvity.launch(Apply_Errand_DetailActivity.this, "outwork");
						} else if(permissionStr.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							attachLayout.openAttach(Apply_Errand_DetailActivity.this);
						}
					}
				} else {
					if (permissions != null && permissions.length > 0) {
						//权限
						String permissionStr = permissions[0] != null ? permissions[0] : "";
						
						if (permissionStr.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.turnonlocationservice), Toast.LENGTH_SHORT).show();
						}
					}
				}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		
	}

	@Override
	protected void oonReceive(String action, int result, Bundle data) {
		// Place search result. The start address takes only the text, while the destination also
		// stores coordinates. lastAddress and the coordinates are set before setText, so the
		// destination watcher sees matching text and keeps them.
		if (TextUtils.equals(action, "POICITYACTVITY")) {
			PoiInfo poiInfo = (PoiInfo) data.getParcelable("data");
			address = poiInfo.getAddress();
			if (TextUtils.equals(poiTarget, fromTarget)) {
				fromAddressInput.setText(address);
			} else {
				lastAddress = address;
				longitude = String.valueOf(poiInfo.location.longitude);
				latitude = String.valueOf(poiInfo.location.latitude);
				toAddressInput.setText(address);
			}
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		// Registers the action handled in oonReceive; registerReceiver returns true so the base
		// class listens for it.
		filter.addAction("POICITYACTVITY");
	}

	/**
	 * Times are stored as eight digits, hour and minute followed by "0000", so 9:05 becomes
	 * "09050000". onTimeChanged then redisplays the first four digits and recalculates the days,
	 * with any exception swallowed.
	 */
	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener(){

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			pickedHour = hourOfDay;
			pickedMinute = minute;

			if (timeTarget == 0) {
				// 设置开始时间包含8位时间
				beginTime = twoDigits(pickedHour) + twoDigits(pickedMinute) + "0000";
			} else if (timeTarget == 1){
				// 设置结束时间包含8位时间
				endTime = twoDigits(pickedHour) + twoDigits(pickedMinute) + "0000";
			} else if (timeTarget == 2) {
				// 设置起始额外时间
				extBeginTime = twoDigits(pickedHour) + twoDigits(pickedMinute) + "0000";
				holidayBgRow.setBackgroundResource(R.color.white);
			} else if (timeTarget == 3) {
				//设置结束额外时间
				extEndTime = twoDigits(pickedHour) + twoDigits(pickedMinute) + "0000";
				holidayBgRow.setBackgroundResource(R.color.white);
			}
			

			try {
				onTimeChanged(timeTarget);
			} catch (Exception e) {
			}
		}

	};
	
	

	/**
	 * 将个位数时间增加0字符,例如3变为03
	 * @param time
	 * @return
	 */
	private String twoDigits(int time) {
		// For example, 3 gives "03" and 12 stays "12".
		return String.format("%02d", time);
	}
	
	/**
	 * monthOfYear is zero-based, hence the +1: index 0 becomes "01". Dates are built as yyyyMMdd
	 * to match the other date fields.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			if (datePending) {
				datePending = false;
				pickedYear = year;
				pickedMonth = monthOfYear;
				pickedDay = dayOfMonth;
				//根据选择的类型设置日期
				if (dateTarget == 0 ) {
					// 设置开始日期包含8位时间
					beginDate = String.valueOf(pickedYear) + twoDigits(pickedMonth+1) + twoDigits(pickedDay);
				} else if (dateTarget == 1) {
					// 设置结束日期
					endDate = String.valueOf(pickedYear) + twoDigits(pickedMonth+1) + twoDigits(pickedDay);
				} else if(dateTarget == 2) {
					//设置申请日期包含8位时间
					requestDate = String.valueOf(pickedYear) + twoDigits(pickedMonth+1) + twoDigits(pickedDay);
				}

				try {
					onDatesChanged(dateTarget);
				} catch (Exception e) {
				}
			}
		}
	};
	
	/**
	 * Works on yyyyMMdd strings, so their integer order equals date order and no date parsing is
	 * needed. A multi-day range shows the extra time views; a single day copies the main times
	 * into the extra times and hides them, except for target 3. Both dates must be numeric, or
	 * parseInt throws NumberFormatException.
	 */
	private void onDatesChanged(int target) {
		if (!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(endDate)) {
			if ((Integer.parseInt(beginDate)) < (Integer.parseInt(endDate))) {
				extBeginTimeView.setVisibility(View.VISIBLE);
				extEndTimeView.setVisibility(View.VISIBLE);
				// extBeginTime and extEndTime must hold at least four characters here, because the
				// substrings read HHmm from the front.
				extBeginTimeView.setText(extBeginTime.substring(0, 2) + ":" + extBeginTime.substring(2, 4));
				extEndTimeView.setText("~  " + extEndTime.substring(0, 2) + ":" + extEndTime.substring(2, 4));
			} else if ((Integer.parseInt(beginDate)) == (Integer.parseInt(endDate))) {
				if (target != 3) {
					extBeginTime = beginTime;
					extEndTime = endTime;
					extBeginTimeView.setVisibility(View.INVISIBLE);
					extEndTimeView.setVisibility(View.INVISIBLE);
				}
			}  
			
			// Target 1 is the range calendar, so both labels are redrawn from the compact values.
			// Target 3 only redraws the request date.
			if (target == 1) {
				
				beginDateView.setText(DateUtil.formatDate(this, DateUtil.toDashDate(this, beginDate), dateFormat));
				Log.i("tag", "lv_bdate==3");
				endDateView.setText(DateUtil.formatDate(this, DateUtil.toDashDate(this, endDate), dateFormat));
			} else if (target == 3) {
				applyDateView.setText(DateUtil.formatDate(this, DateUtil.toDashDate(this, requestDate), dateFormat));
			}
			
			// 申请日期不用重新计算天数
			if (target != 3) {
				calculateDays();
			}	
		}
	}
	
	private void openLookup(List<LookupModel> list, String cacheKey, int requestCode) {
		// Opens the lookup chooser with the full list and the currently selected key. The chosen
		// LookupModel comes back under requestCode.
		Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", (Serializable)list);
		bundle.putString("cache", cacheKey);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 将金额按千分位格式化，小数部分保持不变
	 */
	private String formatThousands(String value, boolean grouping) {
		// Only the integer part is formatted, and the decimal part is appended as typed. With
		// grouping, "1234567.5" becomes "1,234,567.5" and "1234" becomes "1,234"; without it, the
		// integer part has no separators. Empty input is returned unchanged.
		if (!TextUtils.isEmpty(value)) {
			String pattern = ",##0";
			if (value.contains(".")) {
				String[] parts = value.split("\\.");
				String integerPart = parts[0];
				String decimalPart = parts.length > 1 ? "." + parts[1] : "";
				Double number = Double.parseDouble(integerPart);
				value = new DecimalFormat(!grouping ? "0" : pattern).format(number) + decimalPart;
			} else {
				Double number = Double.parseDouble(value);
				value = new DecimalFormat(!grouping ? "0" : pattern).format(number);
			}
		}
		return value;
	}
	
	/**
	 * 去掉金额中的千分位逗号
	 * @param costmoney
	 */
	private String removeThousands(String costmoney) {
		// Drops every comma, then a trailing point with nothing after it. "1,234.50" becomes
		// "1234.50", and "12." becomes "12" because split removes the trailing empty piece and
		// leaves one element.
		String[] array;
		String xiao2 = "";
		if (costmoney.contains(",")) {
			array = costmoney.split(",");
			for (int i = 0; i < array.length; i++) {
				xiao2 += array[i];
			}
			costmoney = xiao2;
		} 
		if (costmoney.contains(".")) {
			array = costmoney.split("\\.");
			if (array.length == 1) {
				costmoney = array[0];
			}
			
		}
		return costmoney;
	}
	
	private void onTimeChanged(int target) {
		// Redraws only the view for the changed time target, then always asks for a new day count.
		if (target == 0) {
			beginTimeView.setText(beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4));
		} else if (target == 1) {
			endTimeView.setText("~  " + endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
		}else if (target == 2) {
			extBeginTimeView.setText(extBeginTime.substring(0, 2) + ":" + extBeginTime.substring(2, 4));
		}else if (target == 3) {
			extEndTimeView.setText("~  " + extEndTime.substring(0, 2) + ":" + extEndTime.substring(2, 4));
		}
		calculateDays();
	}
	
	@Override
	protected boolean registerReceiver() {
		return true;
	}
	
	@Override
	public void onDateSelected(String beginDate, String endDate, int target) {
		// CalendarDialog callback. Dates arrive in dash form and are stored compact; target 1 is
		// the range and target 3 the request date.
		switch (target) {
			case 1:	 // 计算天数
				this.beginDate = DateUtil.toCompactDate(this, beginDate);
				this.endDate = DateUtil.toCompactDate(this, endDate); 
				onDatesChanged(target);
				break;
			case 3:
				this.requestDate = DateUtil.toCompactDate(this, beginDate);
				onDatesChanged(target);
				break;
		}
	}
	
	private void loadConfig() {
		// Reads the date format, currency, decimal settings, attendance mode, unit display flag
		// and psa type from stored login and settings data. These must be loaded before the form
		// is built.
		dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
		getSharedPreferences("outwork_proj", Context.MODE_MULTI_PROCESS);
		
		unitName = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.funtCurr}).get(CookieTool.UserInfoKeys.funtCurr);
		currencyDecimals = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.funDecimal}).get(CookieTool.UserInfoKeys.funDecimal);
		Logger.getLogger(logTag).info("currdec=" + currencyDecimals);
		
		attendanceMode = CookieTool.getValues(this, OutWorkKeys.outWorkSp, new String[]{OutWorkKeys.checkKey}).get(OutWorkKeys.checkKey);
		
		// Read from the same key as currencyDecimals. initNewView uses it to choose the zero shown
		// in a new cost field.
		costPrecision = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.funDecimal}).get(CookieTool.UserInfoKeys.funDecimal);
		showUnitFlag = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
		
		configMap = CookieTool.getValues(this, ModuleCodes.displaySettingSp, ModuleCodes.bookingCode, ModuleCodes.calendarCode,
				ModuleCodes.companyCode, ModuleCodes.leaveCode, ModuleCodes.overtimeCode, ModuleCodes.outWorkCode,
				ModuleCodes.psaTypeCode, ModuleCodes.timeClockCode, ModuleCodes.expenseCode, ModuleCodes.todoCode,
				ModuleCodes.timesheetCode);
		psaTypeCode = configMap.get(ModuleCodes.psaTypeCode);
	}
	
	private void loadDetail() {
		// GETs /app/ow/finddetail for reqId with type 0, and only code "2" is parsed. Optional
		// fields are read one by one, so a missing one leaves that property null. A missing
		// reason, dates, begin time or attach array discards the whole answer. The beans are
		// posted as message 919.
		String saveUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login
				, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
		try {
			// A null reqId or token makes URLEncoder.encode throw NullPointerException.
			saveUrl += "/app/ow/finddetail?token=" + URLEncoder.encode(values.get("token"), "utf-8") +
					"&reqid=" + URLEncoder.encode(reqId,"utf-8") +
					"&type=0";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
		asyncAndroidHttpUtil.get(this, saveUrl, 1, true, false, new HaiResponseHandler() {
			
			@Override
			public void onHaiSuccess(Object obj) {
				try {
					JSONObject object = (JSONObject) obj;
					String code = object.getString("code");
					if (!"2".equals(code)) {
						return;
					}
					JSONArray datas = object.getJSONArray("datas");
					List<Apply_Errand_DetailBean> list = new ArrayList<Apply_Errand_DetailBean>();
					List<Apply_Errand_SwDetails> listDate = new ArrayList<Apply_Errand_SwDetails>();
					for (int i = 0; i < datas.length(); i++) {
						Apply_Errand_DetailBean bean = new Apply_Errand_DetailBean();
						JSONObject jsonObject = datas.getJSONObject(i);
						String reason = jsonObject.getString("reason");
						String bdate = jsonObject.getString("bdate");
						String edate = jsonObject.getString("edate");
						String btime = jsonObject.getString("btime");
						try {
							JSONArray swdatas = jsonObject.getJSONArray("details");
							for (int k = 0; k < swdatas.length(); k++) {
								JSONObject swjsonObject = swdatas.getJSONObject(k);
								Apply_Errand_SwDetails beanDate = new Apply_Errand_SwDetails();
								beanDate.setUuid(swjsonObject.optString("uuid"));
								beanDate.setFraddr(swjsonObject.optString("fraddr"));
								beanDate.setToaddr(swjsonObject.optString("toaddr"));
								beanDate.setBdate(swjsonObject.optString("bdate"));
								beanDate.setEdate(swjsonObject.optString("edate"));
								beanDate.setClassify(swjsonObject.optString("classify"));
								beanDate.setNotes(swjsonObject.optString("notes"));
								listDate.add(beanDate);
							}
						} catch (Exception e) {}
						
						String showflow;
						try {
							showflow = jsonObject.getString("showflow");
						} catch (Exception e) {
							showflow = null;
						}

						String etime = null;
						try {
							etime = jsonObject.getString("etime");
						} catch (Exception e) {}

						String dtaken = null;
						try {
							dtaken = jsonObject.getString("dtaken");
						} catch (Exception e) {}
						String extcost = null;
						try {
							extcost = jsonObject.getString("extcost");
						} catch (Exception e) {}
						String notes = null;
						try {
							notes = jsonObject.getString("notes");
						} catch (Exception e) {}
						String status = null;
						try {
							status = jsonObject.getString("status");
						} catch (Exception e) {}
						try {
							bean.setEbtime(jsonObject.getString("ebtime"));
						} catch (Exception e) {}
						try {
							bean.setEetime(jsonObject.getString("eetime"));
						} catch (Exception e) {}
						try {
							bean.setFraddr(jsonObject.getString("fraddr"));
						} catch (Exception e) {}
						try {
							bean.setToaddr(jsonObject.getString("toaddr"));
						} catch (Exception e) {}
						try {
							bean.setProj(jsonObject.getString("proj"));
						} catch (Exception e) {}
						try {
							bean.setProjdesc(jsonObject.getString("projdesc"));
						} catch (Exception e) {}
						try {
							bean.setWbs(jsonObject.getString("wbs"));
						} catch (Exception e) {}
						try {
							bean.setWbsdesc(jsonObject.getString("wbsdesc"));
						} catch (Exception e) {}
						try {
							bean.setType(jsonObject.getString("type"));
						} catch (Exception e) {}
						try {
							bean.setReqdate(jsonObject.getString("reqdate"));
						} catch (Exception e) {}
						try {
							bean.setEmpname(jsonObject.getString("empname"));
						} catch (Exception e) {}
						try {
							bean.setInweekend(jsonObject.getString("inweekend"));
						} catch (Exception e) {}
						try {
							bean.setInhol(jsonObject.getString("inhol"));
						} catch (Exception e) {}

						String docemp = jsonObject.optString("docemp");
						bean.setTid(jsonObject.optString("tid"));
						bean.setShowtransfer(jsonObject.optString("showtransfer"));
						bean.setLongitude(jsonObject.optString("longitude"));
						bean.setLatitude(jsonObject.optString("latitude"));

						List<MoreAttachModel> attachList = new ArrayList<MoreAttachModel>();
						// The attach array is required. getJSONArray throws when it is missing,
						// the exception lands in the outer catch, and nothing is posted.
						JSONArray attach = jsonObject.getJSONArray("attach");
						if (attach != null && attach.length() > 0) {
							for (int j = 0; j < attach.length(); j++) {
								MoreAttachModel moreAttachModel = new MoreAttachModel();
								JSONObject attachObject = attach.getJSONObject(j);

								String attachname = attachObject.optString("attachname");
								String attachpath = attachObject.optString("attachpath");
								String attachorgpath = attachObject.optString("attachorgpath");
								String attachid = attachObject.optString("attachid");
								String attachformat = attachObject.optString("attachformat");
								String isnetworklink = attachObject.optString("isnetworklink");
								String attachsize = attachObject.optString("attachsize");

								moreAttachModel.setAttachname(attachname);
								moreAttachModel.setAttachpath(attachpath);
								moreAttachModel.setAttachorgpath(attachorgpath);
								moreAttachModel.setAttachid(attachid);
								moreAttachModel.setAttachformat(attachformat);
								moreAttachModel.setIsnetworklink(isnetworklink);
								moreAttachModel.setAttachsize(attachsize);
								
								attachList.add(moreAttachModel);
							}
						}

						bean.setShowflow(showflow);
						bean.setReason(reason);
						bean.setBdate(bdate);
						bean.setEdate(edate);
						bean.setBtime(btime);
						bean.setEtime(etime);
						bean.setDtaken(dtaken);
						bean.setExtcost(extcost);
						bean.setNotes(notes);
						bean.setStatus(status);
						bean.setRelateproj(jsonObject.optString("relateproj"));
						bean.setDocemp(docemp);
						bean.setAttach(attachList);
						list.add(bean);
					}
					Message msg = Message.obtain();
					msg.what = 919;
					msg.obj = list;
					resultHandler.sendMessage(msg);
				} catch (JSONException e) {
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
	
	/** 通知外勤列表刷新  **/
	private void sendRefreshBroadcast() {
		// Tells the outside-work list to reload; sent after every state-changing result.
		Intent brotherIntent = new Intent();
		brotherIntent.setAction("apply_errAdapter");
		sendBroadcast(brotherIntent);
	}
	
	/**
	 * POSTs docemp and reqid to /app/ow/delete. The token goes in the query string and the
	 * document keys in the form body. The parser posts the outcome to resultHandler.
	 */
	@SuppressWarnings("unchecked")
	private void deleteDocument() {
		pDialog.show();
		String deUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
		try {
			deUrl += "/app/ow/delete?token=" + URLEncoder.encode(values.get("token"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    RequestParams deParams = createDeleteParams(values);
		Log.i("TAG", "删除:" + deParams);
		Log.i("TAG", "删除url:" + deUrl.split("\\?")[0]);
		detailParser.parseDeletePost(resultHandler, deParams, deUrl);
	}
	
	private void submitDocument() {
		
		// Cost and reason are checked first and outlined in red when empty. The request is not
		// built at all until both are filled.
		new EmptyFieldHighlighter().bind(costInput,0);
		if(TextUtils.isEmpty(costInput.getText().toString().trim())){
			costInput.setBackgroundResource(R.drawable.read_stroke);
			return;
		}

		new EmptyFieldHighlighter().bind(reasonInput, R.drawable.shape2);
		if(TextUtils.isEmpty(reasonInput.getText().toString())){
			reasonInput.setBackgroundResource(R.drawable.read_stroke);
			return;
		}

		// Also validates project, task and reason, and may clear submitAllowed.
		LinkedHashMap<String, String> submitParams = buildRequestMap();
		
		// Uploads the form fields with any newly added attachment files under the field name
		// photo. The answer reaches onFailure2 or onResult, and pendingAction 1 turns a success
		// into message 1025.
		if (submitAllowed) {
			ArrayList<File> files = attachLayout.getAddAttachList();
			ApiRequestSender sender = ApiRequestSender.getInstance();
			RequestBean params = RequestBean.create();
			params.setParams(submitParams);
			params.setTag("POST_SUCCESS");
			sender.uploadFiles("/app/ow/submitdetail", params, Apply_Errand_DetailActivity.this
					, new TypeToken<DataModel<LoanDocListModel>>() {
					}.getType() ,"photo",files);
		} else {
			// A failed validation only rearms the flag; the red outlines set by buildRequestMap
			// show what is missing.
			submitAllowed = true;
		}
	}
	
	/**
	 * POSTs docemp and reqid to /app/ow/unsubmit; the parser reports the result to resultHandler.
	 */
	@SuppressWarnings("unchecked")
	private void unsubmitDocument() {
		pDialog.show();
		String unsubmit = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
		try {
			unsubmit += "/app/ow/unsubmit?token=" +  URLEncoder.encode(values.get("token"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams unsubmitParams = new RequestParams();
		unsubmitParams.put("docemp", values.get("docemp"));
		unsubmitParams.put("reqid", reqId);
		
		Log.i("TAG", "requestParams:" + unsubmitParams);
		Log.i("TAG", "url:" + unsubmit.split("\\?")[0]);
		
		detailParser.detailToUnsubmit(resultHandler, unsubmitParams, unsubmit);
	}
	
	private RequestParams buildDocParams(Map<String, String> values) {
		// Builds the same docemp and reqid pair as unsubmit; delete uses it through
		// createDeleteParams.
		RequestParams unsubmitParams = new RequestParams();
		unsubmitParams.put("docemp", values.get("docemp"));
		unsubmitParams.put("reqid", reqId);
		
		return unsubmitParams;
	}
	
	private RequestParams createDeleteParams(Map<String, String> values) {
		return buildDocParams(values);
	}
	
	private void calculateDays() {
		// GETs /app/ow/calculatedays with the current range in dash form, the four eight-digit
		// times and both include flags. The result arrives as message 1363 with the day text. A
		// null time string makes encoding throw NullPointerException.
		String calculateUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
		
		try {
			calculateUrl += "/app/ow/calculatedays?token=" + URLEncoder.encode(values.get("token"), "utf-8")
					+ "&docemp=" + URLEncoder.encode(values.get("docemp"), "utf-8")
					+ "&bdate=" + URLEncoder.encode(DateUtil.toDashDate(this, beginDate), "utf-8")
					+ "&edate=" + URLEncoder.encode(DateUtil.toDashDate(this, endDate), "utf-8")
					+ "&btime=" +  URLEncoder.encode(beginTime, "utf-8") 
					+ "&etime=" + URLEncoder.encode(endTime, "utf-8")
					+ "&ebtime=" + URLEncoder.encode(extBeginTime, "utf-8") 
					+ "&eetime=" + URLEncoder.encode(extEndTime, "utf-8")
					+ "&inweekend=" + URLEncoder.encode(inWeekend, "utf-8") 
					+ "&inhol=" + URLEncoder.encode(inHoliday, "utf-8") + "&";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.i("TAG", "外勤days的url:" + calculateUrl.split("\\?")[0]);
		detailParser.parseGetDays(resultHandler, calculateUrl);
		// The progress dialog is shown after the request is queued; message 1363 dismisses it.
		pDialog.show();
	}
		
	/**
	 * 获取外勤默认的项目和任务
	 */
	private void loadDefaultProject() {
		// GETs /app/comm/getdefprojtask with type 4; the default project and task arrive as
		// message 1177.
		pDialog.show();
		String relatedUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
		
		try {
			relatedUrl += "/app/comm/getdefprojtask?token=" + URLEncoder.encode(values.get("token"), "utf-8")
					+ "&type=" + URLEncoder.encode("4", "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Log.i("TAG", "外勤关联项目URL:" + relatedUrl.split("\\?")[0]);
		detailParser.parseGetDefaultProj(resultHandler, relatedUrl);
	}
	
	/**
	 * Reads the include flags from the first document and shows their check images. It then shows
	 * the stored day count, or "1.000" when loading a template copy.
	 */
	private void showFlagsAndDays(List<Apply_Errand_DetailBean> details) {
		
		//是否包含周末
		if (details.get(0).getInweekend() != null) {
			inWeekend = details.get(0).getInweekend();
		} else {
			inWeekend = "";
		}
		// 是否包含节假日
		if (details.get(0).getInhol() != null) {
			inHoliday = details.get(0).getInhol();
		} else {
			inHoliday = "";
		}
		if (!TextUtils.isEmpty(inWeekend)) {
			if ("1".equals(inWeekend)) {
				sixCheck.setImageResource(R.drawable.check_box_selected);
			} else {
				sixCheck.setImageResource(R.drawable.check_box_unselected);
			}
		}
		if (!TextUtils.isEmpty(inHoliday)) {
			if ("1".equals(inHoliday)) {
				holidayCheck.setImageResource(R.drawable.check_box_selected);
			} else {
				holidayCheck.setImageResource(R.drawable.check_box_unselected);
			}
		}
		extraRow.setVisibility(View.VISIBLE);
		if (copyList) {
			daysView.setText("1.000");
		} else {
			daysView.setText(details.get(0).getDtaken());
		}
	}
	
	/**
	 * 初始化开始、结束和申请日期，默认当天
	 */
	private void initDates() {
		// All three dates default to today in yyyyMMdd, unless the strDate extra supplied one.
		if (TextUtils.isEmpty(startDate)) {
			Calendar calendar = Calendar.getInstance();
			String pickYear = String.valueOf(calendar.get(Calendar.YEAR));
			String pickMon = twoDigits(calendar.get(Calendar.MONTH) + 1);
			String pickDay = twoDigits(calendar.get(Calendar.DAY_OF_MONTH));
			
			beginDate = pickYear + pickMon + pickDay;
			endDate = pickYear + pickMon + pickDay;
			requestDate = pickYear + pickMon + pickDay;
		} else {
			beginDate = startDate;
			endDate = startDate;
			requestDate = startDate;
		}
		
	}
	
	private void readDetailTimes() {
		// Takes the times as stored and converts the three dates to yyyyMMdd, so onDatesChanged
		// and calculateDays can use them.
		beginTime = details.get(0).getBtime();
		endTime = details.get(0).getEtime();
		extBeginTime = details.get(0).getEbtime();
		extEndTime = details.get(0).getEetime();
		beginDate = DateUtil.toCompactDate(this, details.get(0).getBdate());
		endDate = DateUtil.toCompactDate(this, details.get(0).getEdate());
		requestDate = DateUtil.toCompactDate(this, details.get(0).getReqdate());

	}
	
	private void loadCopyData() {
		
		// Builds a new form first, then overwrites it with the copied values. The copy keeps
		// project, task, addresses, cost, reason, type, flags and coordinates, while dates and
		// times keep the new-form defaults.
		initNewView();
		Bundle bundle = getIntent().getExtras();
		copyBean = bundle.getParcelable("copyBean");
		if (copyBean != null) {
			relateProjFlag = copyBean.getRelateproj();
			address = copyBean.getToaddr();
			lastAddress = copyBean.getToaddr();
			
			// The condition reduces to psaTypeCode equal to "0". Only then are the switch image
			// and row visibility refreshed for the copied link flag.
			if ((TextUtils.isEmpty(psaTypeCode) || !psaTypeCode.equals("1")) && !TextUtils.isEmpty(psaTypeCode) && psaTypeCode.equals("0")) {
				// 关联项目的switch
				updateRelateProjView();
			}
			
			projectId = copyBean.getProj();
			wbsId = copyBean.getWbs();
			// A copy without a project description hides the project row.
			if (TextUtils.isEmpty(copyBean.getProjdesc())) {
				projectRow.setVisibility(View.GONE);
			}
			projectView.setText(copyBean.getProjdesc());
			wbsView.setText(copyBean.getWbsdesc());
			fromAddressInput.setText(copyBean.getFraddr());
			toAddressInput.setText(copyBean.getToaddr());
			costInput.setText(copyBean.getExtcost());
			reasonInput.setText(copyBean.getReason());
			typeKey = copyBean.getType();
			typeView.setText(LookupCache.getLookupValue(this, outTypeList, typeKey));
			
			inWeekend = copyBean.getInweekend();
			inHoliday = copyBean.getInhol();
			
			longitude = copyBean.getLongitude();
			latitude = copyBean.getLatitude();
			
			if (!TextUtils.isEmpty(inWeekend)) {
				if ("1".equals(inWeekend)) {
					sixCheck.setImageResource(R.drawable.check_box_selected);
				} else {
					sixCheck.setImageResource(R.drawable.check_box_unselected);
				}
			}
			if (!TextUtils.isEmpty(inHoliday)) {
				if ("1".equals(inHoliday)) {
					holidayCheck.setImageResource(R.drawable.check_box_selected);
				} else {
					holidayCheck.setImageResource(R.drawable.check_box_unselected);
				}
			}
		}
	}
	
	private void showExtCost() {
		// Editable drafts with status "0" show the raw cost; other states show it through
		// CommonUtils.formatAmount. status must be set before this runs.
		String extcost = details.get(0).getExtcost();
		if (!status.equals("0")) {
			extcost = CommonUtils.formatAmount(this, extcost);
		}
		costInput.setText(extcost);
	}
	
	private void showDetails() {
		// Fills the form from the first loaded document, and the status decides editability and
		// which bottom buttons appear. For a template copy, the dates and times are reset and
		// reqId is cleared, so saving creates a new document.
		if (details == null) return;
		if (details.size() == 0) return;
		
		longitude = details.get(0).getLongitude();
		latitude = details.get(0).getLatitude();
		
		relateProjFlag = details.get(0).getRelateproj();
		address = details.get(0).getToaddr();
		lastAddress = details.get(0).getToaddr();
		
		updateRelateProjView();
		
		// 单据状态
		status = details.get(0).getStatus();
		
		if (getIntent() != null) {
			// Another employee's document opened from a news item gets status "101", which keeps
			// it read only with no action buttons.
			boolean isPsaNews = getIntent().getBooleanExtra("isPsaNews", false);
			if (isPsaNews && !UserManager.getInstance().isCurrentUser(details.get(0).getDocemp())) {
				status = "101";
			}
		}
		
		if (copyList) {
			applyDateView.setText(DateUtil.formatDate(this, DateUtil.toDashDate(this, null), dateFormat));
			
			initDefaultTimes();
			reqId = "";
			
		} else {
			
			readDetailTimes();
			
			applyDateView.setText(DateUtil.formatDate(this, details.get(0).getReqdate(), dateFormat));
			beginDateView.setText(DateUtil.formatDate(this, details.get(0).getBdate(), dateFormat));
			Log.i("tag", "lv_bdate==4");
			
			endDateView.setText(DateUtil.formatDate(this, details.get(0).getEdate(), dateFormat));
			// The extra time views are only needed when the begin and end dates differ.
			if (!beginDate.equals(endDate)) {
				extBeginTimeView.setVisibility(View.VISIBLE);
				extEndTimeView.setVisibility(View.VISIBLE);
			}
			
			// Stored times are eight-digit strings, and the first four digits give HH:mm, so
			// "08300000" shows "08:30".
			beginTimeView.setText(details.get(0).getBtime().substring(0,2) + ":" + details.get(0).getBtime().substring(2,4));
			endTimeView.setText("~  " +details.get(0).getEtime().substring(0,2) + ":" + details.get(0).getEtime().substring(2,4));
			
			extBeginTimeView.setText(details.get(0).getEbtime().substring(0,2) + ":" + details.get(0).getEbtime().substring(2,4));
			extEndTimeView.setText("~  " +details.get(0).getEetime().substring(0,2) + ":" + details.get(0).getEetime().substring(2,4));
		}
		
		projectView.setText(details.get(0).getProjdesc());
		wbsView.setText(details.get(0).getWbsdesc());
		fromAddressInput.setText(details.get(0).getFraddr());
		toAddressInput.setText(details.get(0).getToaddr());
		
		showFlagsAndDays(details);
		// 设置单位
		if (!TextUtils.isEmpty(showUnitFlag) && !showUnitFlag.equals("0")) {
			unitView.setVisibility(View.VISIBLE);
			unitView.setText(unitName);
		}
		
		// 设置费用值
		showExtCost();
		typeKey = details.get(0).getType();
		typeView.setText(LookupCache.getLookupValue(this, outTypeList, typeKey));
		reasonInput.setText(details.get(0).getReason());
		attachLayout.setAttachList(status, details.get(0).getAttach());
		// 设置按钮状态
		bottomButtonLayout.removeAllViews();
		bottomButtonLayout.setVisibility(View.VISIBLE);
		
		// A template copy is editable with save and submit only. A stored document gets buttons by
		// status, then the trail button and, for its owner, copy.
		if (copyList) {
			setEditable(true);
			bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
			
			bottomBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
			
			if (TextUtils.equals(attendanceMode, "6")) {
				toAddressInput.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Ow_GPSTip));
			}
			
		} else {
			if (!TextUtils.isEmpty(status)) {
				if (status.equals("0") || status.equals("3")) {
					if (TextUtils.equals(attendanceMode, "6")) {
						toAddressInput.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Ow_GPSTip));
					}
					setEditable(true);
					bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
					
					bottomBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
					
					bottomBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
				} else if(status.equals("1")){
					bottomBar.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
					setEditable(false);
				} else if (status.equals("2")) {
					bottomBar.addButton(R.string.cancel, 10, 0, R.color.White, 0);
					setEditable(false);
				} else if (status.equals("4")) {
					setEditable(false);
				} else if ("101".equals(status)) {
					setEditable(false);
				}
			}
			
			if ("1".equals(details.get(0).getShowflow())) {
				showTrailButton(true);
			} else {
				showTrailButton(false);
			}
			
			if (UserManager.getInstance().isCurrentUser(details.get(0).getDocemp())) {
				bottomBar.addButton(R.string.copy, 9, 0, R.color.White, 0);
			}
		}
		
		// psa type "1" hides every project control. Otherwise the project and task ids are taken
		// from the document for later saves.
		if (!TextUtils.isEmpty(psaTypeCode) && psaTypeCode.equals("1")) {
			relateProjRow.setVisibility(View.GONE);
			projectRow.setVisibility(View.GONE);
			wbsRow.setVisibility(View.GONE);
		} else {
			readProjectFromDetails();
		}
	}
	
	private void readProjectFromDetails() {
		projectId = details.get(0).getProj();
		wbsId = details.get(0).getWbs();
		projectDesc = details.get(0).getProjdesc();
		wbsDesc = details.get(0).getWbsdesc();
	}
	
	private void showSavedButtons() {

		// Button set of an editable stored draft. It also strips thousands separators from the
		// cost so it can be edited.
		bottomButtonLayout.removeAllViews();
		bottomButtonLayout.setVisibility(View.VISIBLE);
		
		bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
		
		bottomBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
		
		bottomBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
		
		showTrailButton(true);
		
		bottomBar.addButton(R.string.copy, 9, 0, R.color.White, 0);
		costInput.setText(removeThousands(costInput.getText().toString()));
		
	}
	
	/**
	 * 初始化默认的上下班时间，并显示日期
	 */
	private void initDefaultTimes() {
		// Without the new attendance module or its rules, work hours come from the login data,
		// falling back to "09000000" and "18000000". Otherwise the standard working and closing
		// times of the attendance rules are used. The extra times start equal to the main times.
		String IsNewAttendance = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenablenewattend", Context.MODE_MULTI_PROCESS);
		String IsHasAttendanceRules = CookieTool.getValue(this, "AttendanceLicense_Sp", "ishasattendrules", Context.MODE_MULTI_PROCESS);
		if (TextUtils.equals("0", IsNewAttendance) || TextUtils.equals("0", IsHasAttendanceRules)) {
			Map<String, String> values = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.WorkTimeKeys.bTime, CookieTool.WorkTimeKeys.eTime});
			beginTime = !TextUtils.isEmpty(values.get(CookieTool.WorkTimeKeys.bTime)) ? values.get(CookieTool.WorkTimeKeys.bTime) : "09000000";
			endTime = !TextUtils.isEmpty(values.get(CookieTool.WorkTimeKeys.eTime)) ? values.get(CookieTool.WorkTimeKeys.eTime) : "18000000";
			extBeginTime = !TextUtils.isEmpty(values.get(CookieTool.WorkTimeKeys.bTime)) ? values.get(CookieTool.WorkTimeKeys.bTime) : "09000000";
			extEndTime = !TextUtils.isEmpty(values.get(CookieTool.WorkTimeKeys.eTime)) ? values.get(CookieTool.WorkTimeKeys.eTime) : "18000000";
		
		} else {
			// 显示考勤规则时间
			Map<String, String> map = CookieTool.getValues(this, CookieTool.AttendanceKeys.attendanceKey, new String[] {CookieTool.AttendanceKeys.standardWorkingTime, CookieTool.AttendanceKeys.standardClosingTime});
			beginTime = map.get(CookieTool.AttendanceKeys.standardWorkingTime);
			String standardClosingTimer = endTime = map.get(CookieTool.AttendanceKeys.standardClosingTime);
			extBeginTime = beginTime;
			extEndTime = standardClosingTimer;
		}
		// Dates are set after the times, then all views are redrawn from the yyyyMMdd and
		// eight-digit values.
		initDates();
		beginTimeView.setText(beginTime.substring(0,2) + ":" + beginTime.substring(2,4));
		endTimeView.setText("~  " +endTime.substring(0,2) + ":" + endTime.substring(2,4));
		extBeginTimeView.setText(extBeginTime.substring(0,2) + ":" + extBeginTime.substring(2,4));
		extEndTimeView.setText("~  " +extEndTime.substring(0,2) + ":" + extEndTime.substring(2,4));
		beginDateView.setText(DateUtil.formatDate(this, DateUtil.toDashDate(this, beginDate), dateFormat));
		endDateView.setText(DateUtil.formatDate(this, DateUtil.toDashDate(this, endDate), dateFormat));
		Log.i("tag", "lv_bdate==1");
	}
	
	private void initProjectLabels() {
		// Each label is set inside its own try, so a missing view or resource skips just that
		// label.
		try {
			
			TextView view1 = ((TextView)findViewById(R.id.tv_show_project));
			view1.setText(ResourceCache.getInstance(this).getProject());
			
		} catch (Exception e) {
				
		}
		try {
			
			TextView view2 = ((TextView)findViewById(R.id.tv_show_wbs));
			view2.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
			
		} catch (Exception e) {
					
		}
		
		
	}
	
	/**
	 * 提交后根据单据状态刷新底部按钮
	 */
	private void updateButtonsAfterSubmit(String status, String showflow) {
		// Status "1" offers unsubmit and status "2" offers cancel, each with trail and copy; any
		// other status leaves the bar empty. Non-draft costs are shown grouped, so "1234.5"
		// becomes "1,234.5", and greyed. status and showflow must be non-null.
		bottomButtonLayout.removeAllViews();
		bottomButtonLayout.setVisibility(View.VISIBLE);
		if (status.equals("1")) {
			bottomBar.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
			if (showflow.equals("1")) {
				showTrailButton(true);
			} else {
				showTrailButton(false);
			}
			bottomBar.addButton(R.string.copy, 9, 0, R.color.White, 0);
		} else if (status.equals("2")) {
			bottomBar.addButton(R.string.cancel, 10, 0, R.color.White, 0);
			if (showflow.equals("1")) {
				showTrailButton(true);
			} else {
				showTrailButton(false);
			}
			bottomBar.addButton(R.string.copy, 9, 0, R.color.White, 0);
		}
		if (!status.equals("0") && !costInput.getText().toString().contains(",")) {
			costInput.setText(formatThousands(costInput.getText().toString(), true));
		}
		costInput.setTextColor(getResources().getColor(R.color.greay));
	}
	
	// 组装保存和提交时上传的数据
	private LinkedHashMap<String, String> buildRequestMap() {
		
		// Validation here only flags problems: it outlines missing fields and clears
		// submitAllowed, and the caller decides whether to send. With the link switch on, an empty
		// project always fails, and an empty task fails only when tasks are enabled.
		if (TextUtils.equals("1", relateProjFlag)) { // 开启关联项目时校验项目和任务
			if (TextUtils.isEmpty(projectId)) {
				submitAllowed = false;
				projectView.setBackgroundResource(R.drawable.read_stroke);
			}
			
			if (TextUtils.isEmpty(wbsId) && TextUtils.equals("1", enableTask)) {
				submitAllowed = false;
				wbsView.setBackgroundResource(R.drawable.read_stroke);
			}
		}
		
		List<String> deleteAttachList = attachLayout.getDeleteAttachList();
		
		LinkedHashMap<String, String> informationsMap = new LinkedHashMap<String, String>();
		
		// The resulting reqid is the loaded document's id when editing. Otherwise it is reqId only
		// if non-empty, else empty, so new forms and copies create a new document until the server
		// has assigned an id.
		String submitReqId = "";
		if (loadValue.equals(loadFlag)) {
			if (!"copy".equals(copyFlag)) {
				submitReqId = reqId; // 编辑的加reqid
			} else { // 复制进来的加空
				if (!TextUtils.isEmpty(reqId)) {
					submitReqId = reqId;
				}
			}
		} else {
			if (!TextUtils.isEmpty(reqId)) {
				submitReqId = reqId;
			}
		}
		
		// An empty reason also dismisses the progress dialog and suppresses the 1285 error dialog
		// through reasonValid.
		if (TextUtils.isEmpty(reasonInput.getText().toString())) {
			reasonValid = false;
			dismissDialog();
			reasonInput.setBackgroundResource(R.drawable.read_stroke);
			submitAllowed = false;
		} else {
			reasonValid = true; 
		}
		
		String projectId2 = "";
		String wbsid2 = "";
		if (!TextUtils.isEmpty(projectId)) {
			projectId2 = projectId;
		} else {
			if (!TextUtils.isEmpty(projectId) && !"1".equals(psaTypeCode) && !"1".equals(relateProjFlag)) {
				submitAllowed = false;
				projectView.setBackgroundResource(R.drawable.read_stroke);
			}
		}
		
		if (!TextUtils.isEmpty(wbsId)) {
			wbsid2 = wbsId;
		} else {
			if (!TextUtils.isEmpty(wbsId) && !"1".equals(psaTypeCode) && !"1".equals(relateProjFlag) && TextUtils.equals("1", enableTask)) {
				wbsView.setBackgroundResource(R.drawable.read_stroke);
				submitAllowed = false;
			}
		}
		
		// psa类型为1或者关联项目开关为关时，项目wbs为空
		if (!TextUtils.isEmpty(psaTypeCode) && psaTypeCode.equals("1")) {
			projectId2 = "";
			wbsid2 = "";
		} else {
			
			if (TextUtils.isEmpty(relateProjFlag) || "0".equals(relateProjFlag)) {
				projectId2 = "";
				wbsid2 = "";
			}
			
		}
		
		// Ids of attachments the user removed are sent as a JSON array string in photoid.
		JSONArray attachArray = new JSONArray();
		if (deleteAttachList != null && deleteAttachList.size() > 0) {
			for (int i = 0; i<deleteAttachList.size(); i++) {
				attachArray.put(deleteAttachList.get(i));
			}
		}
		
		// Builds the ordered request fields: dates in dash form, times as eight digits, and cost
		// without separators. When no task is chosen, the project id is sent as wbs, so proj "P1"
		// with no task sends wbs "P1". With linking off, both are empty.
		informationsMap = CommonUtils.toMap("docemp", CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId}).get("empid")
				, "reqid", submitReqId
				, "reason", reasonInput.getText().toString()
				, "bdate", DateUtil.toDashDate(this, beginDate)
				, "edate", DateUtil.toDashDate(this, endDate)
				, "btime", beginTime
				, "etime", endTime
				, "ebtime", extBeginTime
				, "eetime", extEndTime
				, "fraddr", fromAddressInput.getText().toString()
				, "toaddr", toAddressInput.getText().toString()
				, "relateproj", relateProjFlag
				, "extcost", removeThousands(costInput.getText().toString())
				, "type",typeKey
				, "reqdate", DateUtil.toDashDate(this, requestDate)
				, "proj", projectId2
				, "wbs", "".equals(wbsid2) ? projectId2: wbsid2
				, "inweekend", inWeekend
				, "inhol", inHoliday
				, "nextapp", nextApprover
				, "validbudget", validBudget
				, "longitude", longitude
				, "latitude", latitude
				, "photoid", attachArray.toString()
				, "wxfile", MoreAttachLayout.getWXFile());
		
		return informationsMap;
	}
	
	
	/**
	 * pendingAction is set before save or submit because the shared onFailure2 callback otherwise
	 * cannot tell which of the two succeeded. Copy, unsubmit and submit share the one-second click
	 * guard. Delete asks for confirmation first, and cancel asks for a comment.
	 */
	public BottomButtonBar.ButtonClickListener bottomClickListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View p0) {
			ActionTag tag = (ActionTag)p0.getTag();
			switch (tag.getId()) {
				case 28: // 保存
					validBudget = "1";
					nextApprover = "";
					pendingAction = 28;
					saveDocument();
				break;
				case 9: // 复制按钮
					int resendTime = (int)System.currentTimeMillis();
					if (Math.abs(resendTime - lastClickTime) > 1000) {
						lastClickTime = resendTime;
						copyDocument();
					}
				break;
				case 4: // 收回按钮
					int resendTime2 = (int)System.currentTimeMillis();
					if (Math.abs(resendTime2 - lastClickTime) > 1000) {
						lastClickTime = resendTime2;
						unsubmitDocument();
					}
				break;
				case 2: // 删除按钮
					DialogHelper instance = DialogHelper.getInstance();
					instance.showOkCancelDialog(Apply_Errand_DetailActivity.this, R.string.overtime_delete_doc, R.string.Message, 0, 0
							, null, new View.OnClickListener(){

								@Override
								public void onClick(View p0) {
									deleteDocument();
								}
					}, false);
				break;
				case 1:  // 提交按钮
					validBudget = "1";
					nextApprover = "";
					pendingAction = 1;
					
					int resendTime3 = (int)System.currentTimeMillis();
					if (Math.abs(resendTime3 - lastClickTime) > 1000) {
						lastClickTime = resendTime3;
						submitDocument();
					}
					
				break;
				case 10: // 取消按钮
					final DialogHelper mDialogHelper = DialogHelper.getInstance();
					mDialogHelper.showCommentDialog(Apply_Errand_DetailActivity.this, null, null, null, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							memo = mDialogHelper.getInputText();
							cancelDocument(memo);
							mDialogHelper.dismissDialog();
						}
					}, true, false);
					break;
				default:
					break;
			}
		}
	};
	
	private void initNewView() {
		// Resets the form for a new document: default dates and times, save and submit buttons, a
		// zero cost in the configured precision, and empty reason and destination. The default
		// project is fetched only for psa type "0" with the link switch on, and not for a copy.
		initDefaultTimes();
		bottomButtonLayout.removeAllViews();
		bottomButtonLayout.setVisibility(View.VISIBLE);
		
		bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
		
		bottomBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
		
		applyDateView.setText(DateUtil.formatDate(this, DateUtil.toDashDate(this, requestDate), dateFormat));
		
		if (!TextUtils.isEmpty(psaTypeCode) && psaTypeCode.equals("1")) {
			relateProjFlag = "0"; // psa类型为1时，不使用关联项目
			relateProjRow.setVisibility(View.GONE);
			projectRow.setVisibility(View.GONE);
			wbsRow.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(psaTypeCode) && psaTypeCode.equals("0")) {
			updateRelateProjView();
			
			if ("1".equals(relateProjFlag) && (TextUtils.isEmpty(copyFlag) || !"copy".equals(copyFlag))) {
				
				// 新建且开启关联项目时，获取默认的项目任务
				if (approveHelper.isAutoMode()) {
					approveHelper.validateProject("7");
				} else {
					loadDefaultProject();	
				}
			}
		}
		toAddressInput.setText("");
		if (TextUtils.equals(attendanceMode, "6")) {
			toAddressInput.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Ow_GPSTip));
		}
		daysView.setText("");
		// Precision "2" shows "0.00", and a precision outside 0 to 3 leaves the cost text
		// unchanged. The lighter grey marks the value as a default until it is edited.
		if ("0".equals(costPrecision)) {
			costInput.setText("0");
		} else if ("1".equals(costPrecision)) {
			costInput.setText("0.0");
		} else if ("2".equals(costPrecision)) {
			costInput.setText("0.00");
		} else if ("3".equals(costPrecision)) {
			costInput.setText("0.000");
		}
		costInput.setTextColor(getResources().getColor(R.color.greay_lightgray));
		if (!TextUtils.isEmpty(showUnitFlag) && !showUnitFlag.equals("0")) {
			unitView.setVisibility(View.VISIBLE);
			unitView.setText(unitName);
		}
		
		if (TextUtils.equals("1", outTypeConfig)){ // 默认选中第一个外勤类型
			List<LookupModel> list = outTypeList;
			if (list != null && list.size() > 0) {
				typeView.setText(outTypeList.get(0).getValue());
				typeKey = outTypeList.get(0).getKey();
			}
		}
		reasonInput.setText("");
		// The blank day count set above is replaced by the default one-day count.
		daysView.setText("1.000");
	}
	
	/**
	 * Response handler for the save and submit uploads. Code "0" is success and is routed by
	 * pendingAction. "2" carries approval groups and opens the group chooser under request 257
	 * with the new reqid. "6" refreshes and reloads, and "8" stores the reqid and reloads.
	 */
	@Override
	public void onFailure2(String code, Object data) {
		// A pending login dialog is closed once, before any code is handled.
		if (ModuleConfig.isLoggedIn) {
			ModuleConfig.isLoggedIn = false;
			DialogHelper.getInstance().dismissDialog();
		}
		if (TextUtils.equals("0", code)) {
			int action = this.pendingAction;
			if (action == 28) {
				Message message = Message.obtain();
				message.what = 921;
				resultHandler.sendMessage(message);
			} else if (action == 1) {
				Message message = Message.obtain();
				message.what = 1025;
				resultHandler.sendMessage(message);
			}
		} else if (TextUtils.equals("2", code)) {
			List datas = ((DataModel) data).getDatas();
			if (datas != null && datas.size() > 0) {
				ArrayList<AppgrousModel> appgroups = ((ApproveInfo) datas.get(0)).getAppgroups();
				reqId = ((ApproveInfo) datas.get(0)).getReqid();
				Intent intent = new Intent(this, SelectApproveActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", appgroups);
				intent.putExtras(bundle);
				startActivityForResult(intent, 257);
			}
		} else if (TextUtils.equals("6", code)) {
			sendRefreshBroadcast();
			reqId = ((LoanDocListModel) ((DataModel) data).getDatas().get(0)).getReqid();
			Message message = Message.obtain();
			message.what = 1367;
			resultHandler.sendMessage(message);
		} else if (TextUtils.equals("8", code)) {
			reqId = ((LoanDocListModel) ((DataModel) data).getDatas().get(0)).getReqid();
			loadDetail();
		}
	}
	
	private void putCopyBean(Bundle bundle) {
		// Captures the current field values and ids into the bean passed to the copy screen, with
		// status "0"; dates, times and attachments are not copied.
		copyBean = new Apply_Errand_DetailBean();
		copyBean.setFraddr(fromAddressInput.getText().toString());
		copyBean.setToaddr(toAddressInput.getText().toString());
		copyBean.setExtcost(costInput.getText().toString());
		copyBean.setReason(reasonInput.getText().toString());
		copyBean.setProj(projectId);
		copyBean.setProjdesc(projectView.getText().toString());
		copyBean.setWbs(wbsId);
		copyBean.setWbsdesc(wbsView.getText().toString());
		copyBean.setType(typeKey);
		copyBean.setStatus("0");
		copyBean.setRelateproj(relateProjFlag);
		copyBean.setInweekend(inWeekend);
		copyBean.setInhol(inHoliday);
		copyBean.setLongitude(longitude);
		copyBean.setLatitude(latitude);
		bundle.putParcelable("copyBean", copyBean);
	}
	
	private void saveDocument() {
		
		// Runs the same checks and upload as submitDocument but to /app/ow/save. With
		// pendingAction 28, a success becomes message 921.
		new EmptyFieldHighlighter().bind(costInput,0);
		if(TextUtils.isEmpty(costInput.getText().toString().trim())){
			costInput.setBackgroundResource(R.drawable.read_stroke);
			return;
		}

		new EmptyFieldHighlighter().bind(reasonInput, R.drawable.shape2);
		if(TextUtils.isEmpty(reasonInput.getText().toString())){
			reasonInput.setBackgroundResource(R.drawable.read_stroke);
			return;
		}

		LinkedHashMap<String, String> saveParams = buildRequestMap();
		
		if (submitAllowed) {
			ArrayList<File> files = attachLayout.getAddAttachList();
			ApiRequestSender sender = ApiRequestSender.getInstance();
			RequestBean params = RequestBean.create();
			params.setParams(saveParams);
			params.setTag("POST_SUCCESS");
			sender.uploadFiles("/app/ow/save", params, Apply_Errand_DetailActivity.this
					, new TypeToken<DataModel<LoanDocListModel>>() {
					}.getType() ,"photo",files);
		} else {
			submitAllowed = true;
		}
	}
	
	/**
	 * 复制当前单据，打开新的外勤申请
	 */
	private void copyDocument() {
		// Starts a fresh instance in copy mode with the captured values and closes this one. It
		// passes the message flag so back navigation behaves the same.
		Intent intent = new Intent(this, Apply_Errand_DetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("copy", "copy");
		bundle.putBoolean("MqttMsg", fromMqtt);
		putCopyBean(bundle);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	/** 读取时间控件上显示的时分，作为时间选择器的初始值  **/
	private void readTimeFromView(TextView view) {
		// Parses HH:mm from the view, stripping the "~" prefix of end times, so "~  18:30" gives
		// hour 18 and minute 30. Empty text keeps the previous picker values.
		String text = view.getText().toString();
		if (text.contains("~")) {
			text = text.split("\\~")[1].trim().toString();
		}
		if (!TextUtils.isEmpty(text)) {
			pickedHour = Integer.parseInt(text.substring(0, 2));
			pickedMinute = Integer.parseInt(text.substring(3, 5));
		}
	}
	
	private void approveDocument(String memo, String nextApp) {
		// POSTs an approval to /app/tdl/appow with the memo, the current employee as approver,
		// reqId and the chosen next approver. Results arrive on resultHandler.
		String baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> values = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
		String approveUrl = baseUrl + "/app/tdl/appow";
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		try {
			approveUrl = approveUrl + "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.add("memo", memo);
		params.add("approver", values.get("empid"));
		params.put("reqid", reqId);
		params.add("nextapp", nextApp);
		pDialog.show();
		Logger.getLogger(logTag).info("submit_url=" + approveUrl.split("\\?")[0] + "requestParams=" + params);
		attendanceParser.OutAttendanceApprovePost(resultHandler, params, approveUrl);
	}
	
	private void submitWithApprover(String nextApp) {
		// POSTs reqId, the next approver and the budget flag to /app/ow/submit. Code "2" lists
		// approver candidates for message 1026, and code "0" means submitted (1025). A code "6"
		// answer delivered to onHaiSuccessOther becomes 1368 with the new status.
		RequestParams params = new RequestParams();
		params.put("reqid", reqId);
		params.put("nextapp", nextApp);
		params.put("validbudget", validBudget);
		String submitUrl = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/ow/submit", new String[0]);
		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
		Log.i("tag", "requestParams==" + params);
		asyncAndroidHttpUtil.post(this, submitUrl, params, 1, true, false, new HaiResponseHandler() {
			
			@Override
			public void onHaiSuccess(Object obj) {
				try {
					String code = ((JSONObject) obj).getString("code");
					if ("2".equals(code)) {
						List<ApproverInfo> list = new ArrayList<ApproverInfo>();
						JSONArray datas = ((JSONObject) obj).getJSONArray("datas");
						for (int i = 0; i < datas.length(); i++) {
							JSONArray appgroups = datas.getJSONObject(i).getJSONArray("appgroups");
							for (int j = 0; j < appgroups.length(); j++) {
								ApproverInfo info = new ApproverInfo();
								JSONObject jsonObject = appgroups.getJSONObject(j);
								String approver = jsonObject.getString("approver");
								String name = jsonObject.getString("name");
								info.setApprover(approver);
								info.setName(name);
								list.add(info);
							}
						}
						Message msg = Message.obtain();
						msg.obj = list;
						msg.what = 1026;
						resultHandler.sendMessage(msg);
					} else if ("0".equals(code)) {
						Message msg = Message.obtain();
						msg.what = 1025;
						resultHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onHaiSuccessOther(Object obj) {
				try {
					if ("6".equals(((JSONObject) obj).getString("code"))) {
						List<Apply_Errand_ShowFlowBean> list = new ArrayList<Apply_Errand_ShowFlowBean>();
						JSONArray datas = ((JSONObject) obj).getJSONArray("datas");
						for (int i = 0; i < datas.length(); i++) {
							Apply_Errand_ShowFlowBean bean = new Apply_Errand_ShowFlowBean();
							JSONObject jsonObject = datas.getJSONObject(i);
							bean.setReqid(jsonObject.getString("reqid"));
							bean.setShowflow(jsonObject.getString("showflow"));
							bean.setStatus(jsonObject.getString("status"));
							list.add(bean);
						}
						Message msg = Message.obtain();
						msg.obj = list;
						msg.what = 1368;
						resultHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private RequestParams buildCancelParams(Map<String, String> values, String memo) {
		// Cancel sends the typed comment as memo along with docemp and reqid.
		RequestParams unsubmitParams = new RequestParams();
		unsubmitParams.put("docemp", values.get("docemp"));
		unsubmitParams.put("reqid", reqId);
		unsubmitParams.put("memo", memo);
		
		return unsubmitParams;
	}
	
	/** 显示或隐藏审批轨迹按钮  **/
	private void showTrailButton(boolean show) {
		// The trail action in the title bar requests the approval trail for the current reqId, and
		// the data comes back as message 1028.
		if (show) {
			navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int clickTime = (int) System.currentTimeMillis();
					if (Math.abs(clickTime - lastClickTime) > 1000) {
						lastClickTime = clickTime;
						detailParser.requestTrailData(resultHandler, reqId, Apply_Errand_DetailActivity.this);
					}
				}
			});
		} else {
			navBarLayout.setDoneTextView(0, null);
		}
	}
	
	private void showDateRangeDialog(boolean isEnd) {
		// isEnd tells the calendar whether the end date is being picked. The selection returns
		// through onDateSelected with target 1.
		int clickTime = (int) System.currentTimeMillis();
		if (Math.abs(clickTime - lastClickTime) > 1000) {
			lastClickTime = clickTime;
			CalendarDialog dialog = new CalendarDialog(this, this, 1, true);
			dialog.markDays(DateUtil.toDashDate(this, beginDate), DateUtil.toDashDate(this, endDate), isEnd);
			dialog.show();
		}
	}
	
	/** 限制费用输入的小数位数  **/
	private void addDecimalLimit(final EditText editText, final int decimals) {
		// Truncates on every change: with decimals 2, "12.345" becomes "12.34", and with decimals
		// 0, "12.5" becomes "12". setText re-enters this watcher, but the shortened text passes
		// unchanged. A lone "." is cleared, and any edit switches the text from the lighter
		// default shade to R.color.greay.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().contains(".")) {
					if (decimals == 0) {
						s = s.toString().subSequence(0, s.toString().indexOf("."));
						editText.setText(s);
						editText.setSelection(s.length());
					} else if (s.length() - 1 - s.toString().indexOf(".") > decimals) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + decimals + 1);
						editText.setText(s);
						editText.setSelection(s.length());
					}
				}
				if (s.toString().trim().substring(0).equals(".")) {
					editText.setText("");
				}
				costInput.setTextColor(getResources().getColor(R.color.greay));
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void cancelDocument(String memo) {
		// POSTs to /app/ow/cancel with the comment; the parser reports the result to
		// resultHandler.
		String submitUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
		
		RequestParams commentParams = buildCancelParams(values, memo);
		
		try {
			submitUrl += "/app/ow/cancel?token=" + URLEncoder.encode(values.get("token"), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		detailParser.parseCancelPost(resultHandler, commentParams, submitUrl);
	}
	
	@Override
	public void onModelReady(PwtModel model) {
		// Callback from approveHelper with a default project and task; ignored when null.
		if (model != null) {
			projectId = model.getProj();
			wbsId = model.getWbs();
			projectView.setText(model.getProjdesc());
			wbsView.setText(model.getWbsdesc());
		}
	}
	
	@Override
	public void onResult(String code, String message, Object data) {
		// Code "3" carries the new reqid and reloads the document. Code "8" resubmits with
		// validBudget "0", keeping an existing reqId and taking the server's only when none is
		// held.
		if (TextUtils.equals("3", code)) {
			reqId = ((LoanDocListModel) ((DataModel) data).getDatas().get(0)).getReqid();
			loadDetail();
		} else if (TextUtils.equals("8", code)) {
			validBudget = "0";
			if (TextUtils.isEmpty(reqId)) {
				reqId = ((LoanDocListModel) ((DataModel) data).getDatas().get(0)).getReqid();
			}
			submitWithApprover(nextApprover);
		}
	}
	
	@Override
	protected void Destroy() {
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.apply_errand_layout;
	}
}
