/*
 * Provides a form view for entering a new timesheet entry or viewing and editing an existing one:
 * date, start and end times, hours, notes, an overtime switch, up to twelve configurable extension
 * fields and attachments. The constructor binds the views and reads intent extras and stored
 * settings. The host must then call setController, which either offers only Save for a new entry
 * or locks the form and fetches the stored entry by reqid; that response flows through setDate,
 * showLookupValues and applyStatus, which decide what stays editable. Time pickers, calendars and
 * the lookup selector write their results into shared fields (time codes, lookup keys, raw date
 * strings), and buildParams reads those fields at save time. Save checks required fields, notes
 * and hours, then uploads the parameters with any new attachments, while Delete posts the reqid
 * and, on code "0", announces the deletion over EventBus.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dao.contact.TsLookupDao;
import com.dorrafen.psa.dialog.SelectCustomResActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.model.TimeSheetDetail;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.tslookup.Lookup;
import com.dorrafen.psa.prefs.ConfigKeys;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EditTextLimiter;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.File;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTimesheet extends RelativeLayout
		implements View.OnClickListener, CalendarDialog.SelectionListener, ResponseCallback {

	/**
	 * Shows the start time as "HH:mm". Tapping it opens a TimePickerDialog, whose result is also
	 * kept in startTimeCode for sending.
	 */
	protected TextView startTimeView;
	protected TextView endTimeView;
	protected LinearLayout yearLayout;
	protected LinearLayout startTimeLayout;
	protected LinearLayout hoursLayout;
	protected LinearLayout notesLayout;
	/**
	 * Holds the shared AsyncHttpController instance; it is assigned right before each delete or
	 * detail request rather than at construction.
	 */
	protected AsyncHttpController requestHelper;
	protected String logTag = "AddTimesheet";
	protected TextView dateText;
	protected EditText hoursEdit;
	protected EditText notesEdit;
	protected LinearLayout clockWageTimerLayout;
	protected LinearLayout isotLayout;
	protected ImageView isotSign;
	protected LinearLayout bottomButtonLayout;
	protected BottomButtonBar bottomButtons;

	/**
	 * Amount extension fields amttop4 to amttop6, shown in rows cr7 to cr9. Like every extension
	 * view, they are only bound when optionalField is not "-1", and stay null otherwise.
	 */
	protected QianFenWeiEditText amt4Edit, amt5Edit, amt6Edit;
	/**
	 * Captions of the twelve extension rows: cr1-3 are picker rows for txtop1-3, cr4-6 text boxes
	 * for txtop4-6, cr7-9 amount boxes for amttop4-6, and cr10-12 date rows for dateop4-6.
	 */
	private TextView cr1Label, cr2Label, cr3Label, cr4Label, cr5Label, cr6Label, cr7Label, cr8Label, cr9Label, cr10Label,
			cr11Label, cr12Label;
	/**
	 * Value displays for the picker rows: cr1-3 show the chosen lookup value, cr10-12 the chosen
	 * date in the user's display format.
	 */
	private TextView cr1Value, cr2Value, cr3Value, cr10Value, cr11Value, cr12Value;
	private EditText txtop4Edit, txtop5Edit, txtop6Edit;
	private SharedPreferences prefs;
	private MoreAttachLayoutUtils attachUtils;
	/**
	 * Each Shown flag starts false, is set true by loadLookupVisibility when the stored flag is
	 * "1", and is cleared by setupLookups when a definition's security is empty or "0".
	 * buildParams sends a field, and hasEmptyRequiredField checks it, only while its flag is true.
	 */
	private boolean txtop1Shown;
	private boolean txtop2Shown;
	private boolean txtop3Shown;
	private boolean txtop4Shown;
	private boolean txtop5Shown;
	private boolean txtop6Shown;
	private boolean amttop4Shown;
	private boolean amttop5Shown;
	private boolean amttop6Shown;
	private boolean dateop4Shown;
	private boolean dateop5Shown;
	private TextView mainNotesLabel;
	private TextView dateLabel;
	private LinearLayout cr1Layout, cr2Layout, cr3Layout, cr4Layout, cr5Layout, cr6Layout, cr7Layout, cr8Layout, cr9Layout,
			cr10Layout, cr11Layout, cr12Layout;

	/**
	 * Holds the most recently opened time picker dialog.
	 */
	private Dialog dialog;
	private Lookup txtop4Lookup, txtop5Lookup, txtop6Lookup, dateop4Lookup, dateop5Lookup, dateop6Lookup;
	/**
	 * Id of the entry being edited, from the "reqid" extra; it is empty for a new entry. It is
	 * sent as reqid on save, inside the reqids array on delete, and used by setController to fetch
	 * the stored entry.
	 */
	private String reqId = "";
	protected String projId = "";
	private String wbsId = "", taskId = "";

	private String status = "";

	/**
	 * Time codes are eight characters, "HHmm" followed by "0000", as built in onTimeSet; for
	 * example 09:05 becomes "09050000". They are sent unchanged as btime and etime.
	 */
	private String startTimeCode = "00000000", endTimeCode = "00000000";
	private String startTimeText;
	private String endTimeText;

	/**
	 * Hours computed by recalcWorkTime or read from a stored entry. buildParams sends it instead
	 * of the hours box only when timeInputMode is "3".
	 */
	private String workTime = "";
	/**
	 * The session's tmFormat value. "1" shows the start and end pickers and prefills them from the
	 * work-time settings, "0" hides them, and "3" changes which hours value is saved.
	 */
	private String timeInputMode = "";

	/**
	 * Initial hour and minute handed to the time picker; onTimeSet updates them to the last picked
	 * time.
	 */
	int pickedHour = 0, pickedMinute = 0;
	/**
	 * Tells onTimeSet which time was being picked: 1 for start, 2 for end.
	 */
	private int pickerTarget = 1;
	/**
	 * Overtime flag, "1" or "0". It comes from the "isot" extra, is replaced by the stored entry's
	 * value in setDate, is flipped by the switch, and is sent as isot.
	 */
	private String isot = "0";
	/**
	 * The ISSHOWOT setting; updateIsotView and updateIsotEditable branch on "0" and "1" to decide
	 * how the overtime switch appears.
	 */
	private String isotMode = "";
	/**
	 * The tsmethod setting, read in initIsotVisibility; updateIsotEditable only syncs the switch
	 * image in mode "0" when this is "0".
	 */
	private String tsMethod = "";

	/**
	 * Break start and end in "HHmm" form, loaded only when timeInputMode is "1". recalcWorkTime
	 * subtracts the overlap with this window when both are non-empty.
	 */
	private String breakStartTime;
	private String breakEndTime;

	private String docId = "";
	private String txtop1Key = "", txtop2Key = "", txtop3Key = "";
	private String txtop1Value = "", txtop2Value = "", txtop3Value = "";
	/**
	 * The "optfld" session value. "-1" means the extension views are never bound, so every method
	 * that touches them first checks that this is not "-1".
	 */
	private String optionalField = "";
	private boolean dateop6Shown = false;
	/**
	 * All extension definitions from TsLookupDao. The field stays null until loadLookupVisibility
	 * loads it, and a null value makes showLookupValues and hasEmptyRequiredField return at once.
	 */
	private List<Lookup> lookups = null, txtop1Lookups, txtop2Lookups, txtop3Lookups;
	/**
	 * Raw date strings sent as dateop4 to dateop6. They hold what the calendar returned, today's
	 * date as "yyyy-MM-dd", or the stored value, never the formatted display text.
	 */
	private String dateop4Date = "", dateop5Date = "", dateop6Date = "";
	/**
	 * Routes the next onDateSelected call: 4 for the main date, 1 to 3 for dateop4 to dateop6, and
	 * -1 before any calendar has opened.
	 */
	private int pickTarget = -1;
	/**
	 * The "notesreq" setting; "1" marks the notes caption as required and makes save refuse empty
	 * notes.
	 */
	private String notesRequired = "";

	/**
	 * Debounce timestamp shared by the date row, overtime switch, extension rows and save. A tap
	 * within 1000 ms of the last accepted one on any of them is ignored.
	 */
	private int lastClickTime = 0;
	/**
	 * Set by setController; its deleteSign is placed in the events posted after a delete.
	 */
	protected TaskManagerTimesheetController controller = null;

	private Bitmap bitmap;

	/**
	 * Receives onEditableChanged each time setEditable switches the form between locked and
	 * editable.
	 */
	protected OnEditableChangeListener titleSignListener;

	/**
	 * The user's date format from the "config" preferences. DateUtil.formatDate turns raw dates
	 * into it for display, and DateUtil.normalizeDate turns displayed dates back for sending.
	 */
	private String dateFormat;

	public AddTimesheet(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.taskmanager_addtimesheet, this);

		// Both settings are read before initViews and initData because initData branches on
		// timeInputMode while filling the time fields.
		dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
		timeInputMode = CookieTool.getValue(getContext(), CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.tmFormat, Context.MODE_MULTI_PROCESS);

		// initViews must run first: initData writes into the views it binds, and
		// loadLookupVisibility relies on the extension rows that initOptionalFields binds.
		initViews();
		initData();
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void initViews() {
		// Binds the main form views and wires their listeners, text watchers and input limits.
		// initOptionalFields runs near the end, so extension views are unavailable before that
		// point.
		this.yearLayout = (LinearLayout) findViewById(R.id.timesheet_Layout_year);
		this.startTimeLayout = (LinearLayout) findViewById(R.id.timesheet_Layout_startTime);
		this.hoursLayout = (LinearLayout) findViewById(R.id.timesheet_Layout_hours);
		this.notesLayout = (LinearLayout) findViewById(R.id.timesheet_Layout_notes);
		this.dateText = (TextView) findViewById(R.id.timesheet_add_tvdate);
		this.hoursEdit = (EditText) findViewById(R.id.timesheet_add_tvhour);
		this.startTimeView = (TextView) findViewById(R.id.timesheet_add_startTime);
		this.endTimeView = (TextView) findViewById(R.id.timesheet_add_tvendTime);
		this.notesEdit = (EditText) findViewById(R.id.timesheet_add_tvNote);
		this.clockWageTimerLayout = (LinearLayout) findViewById(R.id.timesheet_layout_clockWageTimer);
		this.isotLayout = (LinearLayout) findViewById(R.id.timesheet_Layout_isot);
		this.isotSign = (ImageView) findViewById(R.id.timesheet_sign_isot);
		this.isotSign.setBackgroundResource(R.drawable.switchbutton_off);
		mainNotesLabel = (TextView) findViewById(R.id.tv_timesheet_main_notes);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		attachUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
		// Starts the attachment area empty in mode "0"; setDate later replaces the list with the
		// stored entry's attachments and status.
		attachUtils.setAttachList("0", (List<MoreAttachModel>) null);

		UserManager.getInstance().limitHours(hoursEdit);

		// Only the date row, overtime switch and the two time views go to onClick; the hours and
		// notes boxes are edited in place.
		setListeners();
		// Also stores tsMethod, which updateIsotEditable reads later.
		initIsotVisibility();

		// Binds the notes box to an EditTextLimiter with a limit of 255.
		new EditTextLimiter(getContext()).bindEditText(this.notesEdit, 255);

		// The same watcher is attached to notes, but it only inspects the hours box, so typing in
		// notes also clears the hours outline once hours has text.
		this.hoursEdit.addTextChangedListener(hoursWatcher);
		this.notesEdit.addTextChangedListener(hoursWatcher);

		initOptionalFields();

		// Gives initial focus to the date text instead of the first edit box.
		dateText.requestFocus();
		dateText.setFocusableInTouchMode(true);

		initLabels();
	}

	/**
	 * 初始化数据
	 * 
	 */
	@SuppressWarnings("deprecation")
	private void initData() {
		// The bottom bar starts with no buttons; setController or applyStatus adds Save (id 28)
		// and Delete (id 2), whose ids bottomButtonListener switches on.
		bottomButtons = new BottomButtonBar(getContext(), bottomButtonLayout);
		bottomButtons.setButtonClickListener(bottomButtonListener);

		getContext().getSharedPreferences("memory_skip", Context.MODE_MULTI_PROCESS).getString("mode", "");
		prefs = getContext().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = prefs.getString("dateformat", "");
		isotMode = CookieTool.getValue(getContext(), ConfigKeys.FILE_NAME, ConfigKeys.ISSHOWOT, Context.MODE_MULTI_PROCESS);

		// The cast requires the view to be hosted directly by an Activity; handleActivityResult
		// and openLookupSelector rely on the same cast.
		Intent intent = ((Activity) this.getContext()).getIntent();
		if (intent != null) {
			// Every string extra is replaced with "" when missing (isot with "0"), so the later
			// equals calls never see null.
			reqId = intent.getStringExtra("reqid");
			reqId = (reqId == null) ? "" : reqId;

			docId = intent.getStringExtra("docid");
			docId = (docId == null) ? "" : docId;

			projId = intent.getStringExtra("proj");
			wbsId = intent.getStringExtra("wbs");
			taskId = intent.getStringExtra("task");

			projId = (projId == null) ? "" : projId;
			wbsId = (wbsId == null) ? "" : wbsId;
			taskId = (taskId == null) ? "" : taskId;

			isot = intent.getStringExtra("isot");
			isot = (isot == null) ? "0" : isot;

			status = intent.getStringExtra("status");
			status = (status == null) ? "" : status;

			// A new entry defaults to today's date in the user's display format; setDate
			// overwrites it for a stored entry.
			dateText.setText(DateUtil.formatDate(getContext(), CommonUtils.getTodayDate(), dateFormat));

			Map<String, String> workTimeKeyValues = CookieTool.getValues(getContext(), CookieTool.WorkTimeKeys.loginTime,
					CookieTool.WorkTimeKeys.workTime, CookieTool.WorkTimeKeys.bTime, CookieTool.WorkTimeKeys.eTime,
					CookieTool.WorkTimeKeys.bLunch, CookieTool.WorkTimeKeys.eLunch);
			String hoursAmountValue = workTimeKeyValues.get("worktime");

			// In mode "1", stored "HHmm" settings prefill the times: btime "0830" shows as "08:30"
			// and becomes the start code. These codes must have at least four characters.
			if (timeInputMode.equals("1")) {
				startTimeCode = workTimeKeyValues.get("btime");
				endTimeCode = workTimeKeyValues.get("etime");
				breakStartTime = workTimeKeyValues.get("blunch");
				breakEndTime = workTimeKeyValues.get("elunch");
				startTimeText = startTimeCode.substring(0, 2) + ":" + startTimeCode.substring(2, 4);
				endTimeText = endTimeCode.substring(0, 2) + ":" + endTimeCode.substring(2, 4);
				startTimeView.setText(startTimeText);
				endTimeView.setText(endTimeText);
				Logger.getLogger(logTag).log("." + "." + startTimeText + ".." + endTimeText);
			} else {
				// Other modes reset both codes to zero, so btime and etime are sent as "00000000"
				// unless a picker sets them.
				startTimeCode = "00000000";
				endTimeCode = "00000000";
			}

			// The stored default work time fills the hours box in every mode, formatted through
			// DialogHelper.formatAmount.
			this.hoursEdit.setText(DialogHelper.getInstance().formatAmount(hoursAmountValue));
		}

		updateTimeLayoutVisibility();

		// Runs last because it needs the extension rows bound and optionalField read by initViews.
		loadLookupVisibility();
	}

	/**
	 * Sets the fixed captions from localized strings taken from ResourceCache; the extension
	 * captions are set later from the lookup definitions.
	 */
	private void initLabels() {
		dateLabel = (TextView) this.findViewById(R.id.tv_timesheet_main_date);
		TextView timeLabelmain = (TextView) this.findViewById(R.id.tv_timesheet_main_time);
		TextView tvTs2ClockTime = (TextView) this.findViewById(R.id.tv_timesheet_main_ts_isot);
		TextView tvTs2Start = (TextView) this.findViewById(R.id.tv_ts2_start);
		TextView tvTs2End = (TextView) this.findViewById(R.id.tv_ts2_end);
		TextView tvRequestedHoursLabel = (TextView) this.findViewById(R.id.tv_timesheet_main_hours);
		TextView notesLabelmain = (TextView) this.findViewById(R.id.tv_timesheet_main_notes);
		dateLabel.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Date));
		timeLabelmain.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.ts_workinghours));
		tvTs2ClockTime.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.overTime));
		tvTs2Start.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Start) + ":");
		tvTs2End.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.End) + ":");
		tvRequestedHoursLabel.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Hours_Amount));
		notesLabelmain.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Notes));
	}

	/**
	 * 获取已保存的扩展字段
	 * 
	 */
	private void loadLookupVisibility() {
		// Reads a show flag for each of the twelve extension fields from the "TsLookup" store. "1"
		// shows the row and sets its Shown flag, and any other value hides it. Nothing happens
		// when optionalField is "-1" or the store is empty; in that case lookups stays null and
		// the fields are neither sent nor checked.
		Map<String, String> lookups = CookieTool.getValues(getContext(), "TsLookup", "txtop1", "txtop2", "txtop3",
				"txtop4", "txtop5", "txtop6", "amttop4", "amttop5", "amttop6", "dateop4", "dateop5", "dateop6");

		if (!optionalField.equals("-1")) {
			if (!lookups.isEmpty()) {
				if (lookups.get("txtop1").equals("1")) {
					txtop1Shown = true;
					cr1Layout.setVisibility(View.VISIBLE);
				} else {
					cr1Layout.setVisibility(View.GONE);
				}

				if (lookups.get("txtop2").equals("1")) {
					txtop2Shown = true;
					cr2Layout.setVisibility(View.VISIBLE);
				} else {
					cr2Layout.setVisibility(View.GONE);
				}

				if (lookups.get("txtop3").equals("1")) {
					txtop3Shown = true;
					cr3Layout.setVisibility(View.VISIBLE);
				} else {
					cr3Layout.setVisibility(View.GONE);
				}

				if (lookups.get("txtop4").equals("1")) {
					txtop4Shown = true;
					cr4Layout.setVisibility(View.VISIBLE);
				} else {
					cr4Layout.setVisibility(View.GONE);
				}

				if (lookups.get("txtop5").equals("1")) {
					txtop5Shown = true;
					cr5Layout.setVisibility(View.VISIBLE);
				} else {
					cr5Layout.setVisibility(View.GONE);
				}

				if (lookups.get("txtop6").equals("1")) {
					txtop6Shown = true;
					cr6Layout.setVisibility(View.VISIBLE);
				} else {
					cr6Layout.setVisibility(View.GONE);
				}

				if (lookups.get("amttop4").equals("1")) {
					amttop4Shown = true;
					cr7Layout.setVisibility(View.VISIBLE);
				} else {
					cr7Layout.setVisibility(View.GONE);
				}

				if (lookups.get("amttop5").equals("1")) {
					amttop5Shown = true;
					cr8Layout.setVisibility(View.VISIBLE);
				} else {
					cr8Layout.setVisibility(View.GONE);
				}

				if (lookups.get("amttop6").equals("1")) {
					amttop6Shown = true;
					cr9Layout.setVisibility(View.VISIBLE);
				} else {
					cr9Layout.setVisibility(View.GONE);
				}

				if (lookups.get("dateop4").equals("1")) {
					dateop4Shown = true;
					cr10Layout.setVisibility(View.VISIBLE);
				} else {
					cr10Layout.setVisibility(View.GONE);
				}

				if (lookups.get("dateop5").equals("1")) {
					dateop5Shown = true;
					cr11Layout.setVisibility(View.VISIBLE);
				} else {
					cr11Layout.setVisibility(View.GONE);
				}

				if (lookups.get("dateop6").equals("1")) {
					dateop6Shown = true;
					cr12Layout.setVisibility(View.VISIBLE);
				} else {
					cr12Layout.setVisibility(View.GONE);
				}

				// Only the picker rows (cr1-3 and cr10-12) open a selector on tap; the text and
				// amount rows are typed into directly.
				cr1Layout.setOnClickListener(crClickListener);
				cr2Layout.setOnClickListener(crClickListener);
				cr3Layout.setOnClickListener(crClickListener);
				cr10Layout.setOnClickListener(crClickListener);
				cr11Layout.setOnClickListener(crClickListener);
				cr12Layout.setOnClickListener(crClickListener);

				// setupLookups then refines visibility and enablement from each definition's
				// security value.
				this.lookups = new TsLookupDao(getContext()).getTsLookups();
				setupLookups();

			}
		}
	}

	/**
	 * 设置扩展字段
	 * 
	 */

	private void setupLookups() {
		// Walks every definition once and matches it by mark. For txtop1-3 each row is a
		// selectable option collected into a per-field list; the other marks have one definition
		// whose name and security are copied into a fresh Lookup. For each matching row, a
		// security that is neither empty nor "0" shows the row and applies applySecurity, while
		// any other value hides the row and clears its Shown flag.
		txtop1Lookups = new ArrayList<Lookup>();
		txtop2Lookups = new ArrayList<Lookup>();
		txtop3Lookups = new ArrayList<Lookup>();

		boolean setCR1ForFirst = true;
		boolean setCR2ForFirst = true;
		boolean setCR3ForFirst = true;

		for (int i = 0; i < lookups.size(); i++) {
			Lookup look = lookups.get(i);
			String key = look.getValue();
			String status = look.getSecurity();
			String setDefault = look.getDeftxt();

			if (look.getMark().equals("txtop1")) {
				txtop1Lookups.add(look);
				cr1Label.setText(look.getName());

				// Only the first option with deftxt "1" becomes the preselected key and value; the
				// setCRnForFirst flag stops later default-flagged options from overriding it.
				if (TextUtils.equals("1", setDefault) && setCR1ForFirst) {
					txtop1Key = look.getKey();
					txtop1Value = look.getValue();
					cr1Value.setText(txtop1Value);
					setCR1ForFirst = false;
				}

				// Security is checked on every option row of the field, so later option rows
				// overwrite the visibility that earlier ones set.
				if (!TextUtils.isEmpty(status) && !"0".equals(status)) {
					cr1Layout.setVisibility(View.VISIBLE);
					applySecurity(status, cr1Layout, cr1Label);
				} else {
					cr1Layout.setVisibility(View.GONE);
					txtop1Shown = false;
				}
			}

			if (look.getMark().equals("txtop2")) {
				txtop2Lookups.add(look);
				cr2Label.setText(look.getName());

				if (TextUtils.equals("1", setDefault) && setCR2ForFirst) {
					txtop2Key = look.getKey();
					txtop2Value = look.getValue();
					cr2Value.setText(txtop2Value);
					setCR2ForFirst = false;
				}

				if (!TextUtils.isEmpty(status) && !"0".equals(status)) {
					cr2Layout.setVisibility(View.VISIBLE);
					applySecurity(status, cr2Layout, cr2Label);
				} else {
					cr2Layout.setVisibility(View.GONE);
					txtop2Shown = false;
				}
			}

			if (look.getMark().equals("txtop3")) {
				txtop3Lookups.add(look);
				cr3Label.setText(look.getName());

				if (TextUtils.equals("1", setDefault) && setCR3ForFirst) {
					txtop3Key = look.getKey();
					txtop3Value = look.getValue();
					cr3Value.setText(txtop3Value);
					setCR3ForFirst = false;
				}

				if (!TextUtils.isEmpty(status) && !"0".equals(status)) {
					cr3Layout.setVisibility(View.VISIBLE);
					applySecurity(status, cr3Layout, cr3Label);
				} else {
					cr3Layout.setVisibility(View.GONE);
					txtop3Shown = false;
				}
			}

			if (look.getMark().equals("txtop4")) {
				txtop4Lookup = new Lookup("txtop4", look.getName(), look.getSecurity(), null, null, look.getClassify(), "");
				cr4Label.setText(look.getName());

				if (!TextUtils.isEmpty(status) && !"0".equals(status)) {
					cr4Layout.setVisibility(View.VISIBLE);
					// For text and amount fields, security enables or disables the edit box
					// itself; for picker rows it is applied to the row layout, whose click opens
					// the selector.
					applySecurity(status, txtop4Edit, cr4Label);
				} else {
					cr4Layout.setVisibility(View.GONE);
					txtop4Shown = false;
				}
			}

			if (look.getMark().equals("txtop5")) {
				txtop5Lookup = new Lookup("txtop5", look.getName(), look.getSecurity(), null, null, look.getClassify(), "");
				cr5Label.setText(look.getName());

				if (!TextUtils.isEmpty(status) && !"0".equals(status)) {
					cr5Layout.setVisibility(View.VISIBLE);
					applySecurity(status, txtop5Edit, cr5Label);
				} else {
					cr5Layout.setVisibility(View.GONE);
					txtop5Shown = false;
				}
			}

			if (look.getMark().equals("txtop6")) {
				txtop6Lookup = new Lookup("txtop6", look.getName(), look.getSecurity(), null, null, look.getClassify(), "");
				cr6Label.setText(look.getName());

				if (!TextUtils.isEmpty(status) && !"0".equals(status)) {
					cr6Layout.setVisibility(View.VISIBLE);
					applySecurity(status, txtop6Edit, cr6Label);
				} else {
					cr6Layout.setVisibility(View.GONE);
					txtop6Shown = false;
				}
			}

			if (look.getMark().equals("amttop4")) {
				Lookup amt4Lookup = new Lookup("amttop4", look.getName(), look.getSecurity(), null, null, look.getClassify(),
						"");
				cr7Label.setText(look.getName());

				if (!TextUtils.isEmpty(status) && !"0".equals(status)) {
					cr7Layout.setVisibility(View.VISIBLE);
					applySecurity(status, amt4Edit, cr7Label);
				} else {
					cr7Layout.setVisibility(View.GONE);
					amttop4Shown = false;
				}
			}

			if (look.getMark().equals("amttop5")) {
				Lookup amt5Lookup = new Lookup("amttop5", look.getName(), look.getSecurity(), null, null, look.getClassify(),
						"");
				cr8Label.setText(look.getName());

				if (!TextUtils.isEmpty(status) && !"0".equals(status)) {
					cr8Layout.setVisibility(View.VISIBLE);
					applySecurity(status, amt5Edit, cr8Label);
				} else {
					cr8Layout.setVisibility(View.GONE);
					amttop5Shown = false;
				}
			}

			if (look.getMark().equals("amttop6")) {
				Lookup amt6Lookup = new Lookup("amttop6", look.getName(), look.getSecurity(), null, null, look.getClassify(),
						"");
				cr9Label.setText(look.getName());

				if (!TextUtils.isEmpty(status) && !"0".equals(status)) {
					cr9Layout.setVisibility(View.VISIBLE);
					applySecurity(status, amt6Edit, cr9Label);
				} else {
					cr9Layout.setVisibility(View.GONE);
					amttop6Shown = false;
				}
			}

			if (look.getMark().equals("dateop4")) {
				dateop4Lookup = new Lookup("dateop4", look.getName(), look.getSecurity(), null, null, look.getClassify(), "");
				cr10Label.setText(look.getName());

				if (!TextUtils.isEmpty(status) && !"0".equals(status)) {
					cr10Layout.setVisibility(View.VISIBLE);
					// Date rows get security on the whole row because tapping the row is what
					// opens the calendar.
					applySecurity(status, cr10Layout, cr10Label);
				} else {
					cr10Layout.setVisibility(View.GONE);
					dateop4Shown = false;
				}
			}

			if (look.getMark().equals("dateop5")) {
				dateop5Lookup = new Lookup("dateop5", look.getName(), look.getSecurity(), null, null, look.getClassify(), "");
				cr11Label.setText(look.getName());

				if (!TextUtils.isEmpty(status) && !"0".equals(status)) {
					cr11Layout.setVisibility(View.VISIBLE);
					applySecurity(status, cr11Layout, cr11Label);
				} else {
					cr11Layout.setVisibility(View.GONE);
					dateop5Shown = false;
				}
			}

			if (look.getMark().equals("dateop6")) {
				dateop6Lookup = new Lookup("dateop6", look.getName(), look.getSecurity(), null, null, look.getClassify(), "");
				cr12Label.setText(look.getName());

				if (!TextUtils.isEmpty(status) && !"0".equals(status)) {
					cr12Layout.setVisibility(View.VISIBLE);
					applySecurity(status, cr12Layout, cr12Label);
				} else {
					cr12Layout.setVisibility(View.GONE);
					dateop6Shown = false;
				}
			}

		}
	}

	/**
	 * 自定义列操作
	 * 
	 */

	private void initOptionalFields() {
		// Reads the optfld and notesreq settings. The extension views are bound only when optfld
		// is not "-1", so they stay null otherwise, which is why every caller repeats the same
		// check before using them.
		Map<String, String> valueMap = CookieTool.getValues(getContext(), CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.optFld);
		optionalField = valueMap.get("optfld");

		Map<String, String> notesMap = CookieTool.getValues(getContext(), CookieTool.WorkTimeKeys.loginTime,
				CookieTool.SessionKeys.notesReq);
		notesRequired = notesMap.get("notesreq");
		Log.i("GRT", "notesreq:" + notesRequired);

		if (!optionalField.equals("-1")) {
			cr1Layout = (LinearLayout) this.findViewById(R.id.timesheet_ll_cr1);
			cr2Layout = (LinearLayout) this.findViewById(R.id.timesheet_ll_cr2);
			cr3Layout = (LinearLayout) this.findViewById(R.id.timesheet_ll_cr3);
			cr4Layout = (LinearLayout) this.findViewById(R.id.timesheet_ll_cr4);
			cr5Layout = (LinearLayout) this.findViewById(R.id.timesheet_ll_cr5);
			cr6Layout = (LinearLayout) this.findViewById(R.id.timesheet_ll_cr6);
			cr7Layout = (LinearLayout) this.findViewById(R.id.timesheet_ll_cr7);
			cr8Layout = (LinearLayout) this.findViewById(R.id.timesheet_ll_cr8);
			cr9Layout = (LinearLayout) this.findViewById(R.id.timesheet_ll_cr9);
			cr10Layout = (LinearLayout) this.findViewById(R.id.timesheet_ll_cr10);
			cr11Layout = (LinearLayout) this.findViewById(R.id.timesheet_ll_cr11);
			cr12Layout = (LinearLayout) this.findViewById(R.id.timesheet_ll_cr12);

			cr1Value = (TextView) this.findViewById(R.id.timesheet_tv_cr1);
			cr2Value = (TextView) this.findViewById(R.id.timesheet_tv_cr2);
			cr3Value = (TextView) this.findViewById(R.id.timesheet_tv_cr3);
			cr10Value = (TextView) this.findViewById(R.id.timesheet_tv_cr10);
			cr11Value = (TextView) this.findViewById(R.id.timesheet_tv_cr11);
			cr12Value = (TextView) this.findViewById(R.id.timesheet_tv_cr12);

			txtop4Edit = (EditText) this.findViewById(R.id.timesheet_et_cr4);
			txtop5Edit = (EditText) this.findViewById(R.id.timesheet_et_cr5);
			txtop6Edit = (EditText) this.findViewById(R.id.timesheet_et_cr6);

			amt4Edit = (QianFenWeiEditText) this.findViewById(R.id.timesheet_et_cr7);
			amt5Edit = (QianFenWeiEditText) this.findViewById(R.id.timesheet_et_cr8);
			amt6Edit = (QianFenWeiEditText) this.findViewById(R.id.timesheet_et_cr9);

			cr1Label = (TextView) this.findViewById(R.id.tv_tcr1);
			cr2Label = (TextView) this.findViewById(R.id.tv_tcr2);
			cr3Label = (TextView) this.findViewById(R.id.tv_tcr3);
			cr4Label = (TextView) this.findViewById(R.id.tv_tcr4);
			cr5Label = (TextView) this.findViewById(R.id.tv_tcr5);
			cr6Label = (TextView) this.findViewById(R.id.tv_tcr6);
			cr7Label = (TextView) this.findViewById(R.id.tv_tcr7);
			cr8Label = (TextView) this.findViewById(R.id.tv_tcr8);
			cr9Label = (TextView) this.findViewById(R.id.tv_tcr9);
			cr10Label = (TextView) this.findViewById(R.id.tv_tcr10);
			cr11Label = (TextView) this.findViewById(R.id.tv_tcr11);
			cr12Label = (TextView) this.findViewById(R.id.tv_tcr12);

		}

		// Marks notes as required by putting the starthao drawable to the left of the caption.
		// setBounds is needed because setCompoundDrawables draws a drawable using its own bounds.
		if (!TextUtils.isEmpty(notesRequired) && "1".equals(notesRequired)) {
			Drawable drawable = this.getResources().getDrawable(R.drawable.starthao);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mainNotesLabel.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/**
	 * Mode "0" hides and mode "1" shows the start and end row; any other mode leaves the row as
	 * the layout defines it.
	 */
	private void updateTimeLayoutVisibility() {
		if (timeInputMode.equals("0")) {
			startTimeLayout.setVisibility(View.GONE);
		} else if (timeInputMode.equals("1")) {
			startTimeLayout.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("static-access")
	private void setListeners() {
		this.yearLayout.setOnClickListener(this);
		this.isotSign.setOnClickListener(this);
		this.startTimeView.setOnClickListener(this);
		this.endTimeView.setOnClickListener(this);
	}

	/**
	 * 输入框内容监听
	 */
	public TextWatcher hoursWatcher = new TextWatcher() {
		// Clears the red outline that save puts on an empty hours box as soon as it has text
		// again; the other two callbacks do nothing.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(hoursEdit.getText().toString())) {
				hoursEdit.setBackgroundResource(R.color.White);
			}
		}
	};

	public void setTitleSign(OnEditableChangeListener t) {
		this.titleSignListener = t;
	}

	/**
	 * Lets the host react when the form becomes locked (false) or editable (true), through
	 * setTitleSign.
	 */
	interface OnEditableChangeListener {
		public void onEditableChanged(boolean flag);
	}

	/**
	 * 根据权限设置扩展字段状态
	 * 
	 */
	private void applySecurity(String status, LinearLayout layout, TextView label) {
		// Security codes: "1" and "3" enable the row; "2" and "4" enable it and add the required
		// marker, matching the codes isRequiredEmpty treats as required; anything else disables it
		// and greys the caption. The same rules are repeated in the two overloads below.
		Drawable drawable = this.getResources().getDrawable(R.drawable.starthao);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

		if (status.equals("1")) {
			layout.setEnabled(true);
		} else if (status.equals("2")) {
			// 必填
			layout.setEnabled(true);
			label.setCompoundDrawables(drawable, null, null, null);
		} else if (status.equals("3")) {
			layout.setEnabled(true);
		} else if (status.equals("4")) {
			// 必填
			layout.setEnabled(true);
			label.setCompoundDrawables(drawable, null, null, null);
		} else {
			// 不可用
			layout.setEnabled(false);
			label.setTextColor(getResources().getColor(R.color.greay));
		}

	}

	/**
	 * Same security rules as the layout version, applied to an amount box.
	 */
	private void applySecurity(String status, QianFenWeiEditText edit, TextView label) {
		Drawable drawable = this.getResources().getDrawable(R.drawable.starthao);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

		if (status.equals("1")) {
			edit.setEnabled(true);
		} else if (status.equals("2")) {
			// 必填
			edit.setEnabled(true);
			label.setCompoundDrawables(drawable, null, null, null);
		} else if (status.equals("3")) {
			edit.setEnabled(true);
		} else if (status.equals("4")) {
			// 必填
			edit.setEnabled(true);
			label.setCompoundDrawables(drawable, null, null, null);
		} else {
			// 不可用
			edit.setEnabled(false);
			label.setTextColor(getResources().getColor(R.color.greay));
		}

	}

	/**
	 * Same security rules, applied to a plain text box.
	 */
	private void applySecurity(String status, EditText edit, TextView label) {
		Drawable drawable = this.getResources().getDrawable(R.drawable.starthao);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

		if (status.equals("1")) {
			edit.setEnabled(true);
		} else if (status.equals("2")) {
			// 必填
			edit.setEnabled(true);
			label.setCompoundDrawables(drawable, null, null, null);
		} else if (status.equals("3")) {
			edit.setEnabled(true);
		} else if (status.equals("4")) {
			// 必填
			edit.setEnabled(true);
			label.setCompoundDrawables(drawable, null, null, null);
		} else {
			// 不可用
			edit.setEnabled(false);
			label.setTextColor(getResources().getColor(R.color.greay));
		}

	}

	/**
	 * 根据ISOT模式显示加班开关
	 * 
	 */
	private void updateIsotView() {
		// In mode "1" the switch is shown, turned on, only when the entry is overtime, and is
		// hidden otherwise. In mode "0" it is always shown and mirrors isot. With an empty or
		// other mode the visibility set by initIsotVisibility stays.
		if (!TextUtils.isEmpty(isotMode)) {
			if (isotMode.equals("1")) {
				if (isot.equals("1")) {
					isotLayout.setVisibility(View.VISIBLE);
					isotSign.setBackgroundResource(R.drawable.switchbutton_on);
				} else {
					isotLayout.setVisibility(View.GONE);
				}
			}
			if (isotMode.equals("0")) {
				isotLayout.setVisibility(View.VISIBLE);
				if (isot.equals("1")) {
					isotSign.setBackgroundResource(R.drawable.switchbutton_on);
				} else {
					isotSign.setBackgroundResource(R.drawable.switchbutton_off);
				}
			}
		}
	}

	/**
	 * In mode "1" an overtime entry locks the whole form, including extension fields, and puts
	 * attachments in mode "2", while a non-overtime entry is unlocked with attachments in mode "0"
	 * and the switch hidden. In mode "0" the switch stays visible and its image is synced only
	 * when tsMethod is "0". Any other non-empty mode hides it.
	 */
	private void updateIsotEditable() {
		if (!TextUtils.isEmpty(isotMode)) {
			if (isotMode.equals("1")) {
				if (isot.equals("1")) {
					isotLayout.setVisibility(View.VISIBLE);
					isotSign.setBackgroundResource(R.drawable.switchbutton_on);

					setEditable(false);
					if (!optionalField.equals("-1")) {
						setLookupsEnabled(false);
					}
					attachUtils.setMode("2");
				} else {
					setEditable(true);
					attachUtils.setMode("0");
					isotLayout.setVisibility(View.GONE);
				}
			} else if (isotMode.equals("0")) {
				isotLayout.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(tsMethod) && tsMethod.equals("0")) {
					if (isot.equals("1")) {
						isotSign.setBackgroundResource(R.drawable.switchbutton_on);
					} else {
						isotSign.setBackgroundResource(R.drawable.switchbutton_off);
					}
				}
			} else {
				isotLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 根据状态设置界面
	 * 
	 */
	private void applyStatus() {
		// Status "1" and "2" show the entry read-only. "0" offers Save and Delete, and
		// setEditable(true) opens its attachments (mode "0"). "3", "4" and "9" are fully
		// editable. Any other status leaves the locked state from setController.
		if (status.equals("1")) {
			// Read-only statuses never add buttons, and setEditable(false) hides the bottom bar
			// that setController may have shown.
			updateTimeLayoutVisibility();

			setEditable(false);
			if (!optionalField.equals("-1")) {
				setLookupsEnabled(false);
			}
			updateIsotView();
			attachUtils.setMode("2");
		} else if (status.equals("2")) {
			setEditable(false);
			if (!optionalField.equals("-1")) {
				setLookupsEnabled(false);
			}
			updateTimeLayoutVisibility();

			updateIsotView();
			attachUtils.setMode("2");
		} else if (status.equals("0")) {
			// Clearing the bar first keeps repeated calls from stacking duplicate buttons.
			bottomButtonLayout.removeAllViews();
			bottomButtonLayout.setVisibility(View.VISIBLE);
			// 28 and 2 are the ids bottomButtonListener maps to save and delete.
			bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
			bottomButtons.addButton(R.string.delete, 2, 0, R.color.White, 0);

			attachUtils.setMode("2");

			setEditable(true);
			updateTimeLayoutVisibility();

			// Called last so that, in isotMode "1", an overtime entry is locked again after
			// setEditable(true) opened it.
			updateIsotEditable();
		} else if (status.equals("3") || status.equals("4") || status.equals("9")) {
			bottomButtonLayout.removeAllViews();
			bottomButtonLayout.setVisibility(View.VISIBLE);
			bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
			bottomButtons.addButton(R.string.delete, 2, 0, R.color.White, 0);

			setEditable(true);

			attachUtils.setMode("0");

			updateTimeLayoutVisibility();

			updateIsotEditable();
		}
	}

	/**
	 * 判断ISOT
	 * 
	 */
	private void initIsotVisibility() {
		// The switch starts visible only when both calmethod and tsmethod are "0"; updateIsotView
		// and updateIsotEditable may change this once a stored entry loads.
		Map<String, String> configs = CookieTool.getValues(getContext(), ConfigKeys.FILE_NAME, ConfigKeys.ISSHOWOT,
				ConfigKeys.CALMETHOD, ConfigKeys.TSMETHOD);
		String calMethod = configs.get("calmethod");
		tsMethod = configs.get("tsmethod");

		if (!TextUtils.isEmpty(calMethod) && calMethod.equals("0")) {
			if (!TextUtils.isEmpty(tsMethod) && tsMethod.equals("0")) {
				isotLayout.setVisibility(View.VISIBLE);
			} else {
				isotLayout.setVisibility(View.GONE);
			}
		} else {
			isotLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		// The date row and the overtime switch go through the shared 1000 ms debounce; the time
		// views open a picker on every tap.
		switch (v.getId()) {
			case R.id.timesheet_Layout_year:
				int currentTimeYear = (int) System.currentTimeMillis();
				if (Math.abs(currentTimeYear - this.lastClickTime) > 1000) {
					this.lastClickTime = currentTimeYear;
					// Tells onDateSelected to write the chosen date into the main date text.
					pickTarget = 4;

					String today1 = CommonUtils.getTodayDate();
					// The calendar opens at the displayed date converted back from the display
					// format, or at today when the text is empty, and receives today as its
					// minimum date.
					String yearDate = TextUtils.isEmpty(dateText.getText().toString()) ? CommonUtils.getTodayDate()
							: DateUtil.normalizeDate(getContext(), dateText.getText().toString(), dateFormat);
					CalendarDialog calendarDialog = new CalendarDialog(getContext(), this, false);
					calendarDialog.showDate(yearDate);
					calendarDialog.setMinDate(today1);
					calendarDialog.show();
				}

				break;

			case R.id.timesheet_add_startTime:
				pickerTarget = 1;
				// Opens the picker at the current start code; an empty code opens it at 00:00.
				pickedHour = Integer.parseInt(timeCodeOrZero(startTimeCode).substring(0, 2));
				pickedMinute = Integer.parseInt(timeCodeOrZero(startTimeCode).substring(2, 4));
				// The final true argument makes the picker use 24-hour mode, matching the
				// two-digit hour in the codes.
				dialog = new TimePickerDialog(getContext(), TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, pickedHour, pickedMinute, true);
				dialog.show();
				break;
			case R.id.timesheet_add_tvendTime:
				pickerTarget = 2;
				pickedHour = Integer.parseInt(timeCodeOrZero(endTimeCode).substring(0, 2));
				pickedMinute = Integer.parseInt(timeCodeOrZero(endTimeCode).substring(2, 4));
				dialog = new TimePickerDialog(getContext(), TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, pickedHour, pickedMinute, true);
				dialog.show();
				break;
			// Toggles overtime. isot ("1" or "0") is what gets sent on save.
			case R.id.timesheet_sign_isot:
				int currentTimeSign = (int) System.currentTimeMillis();
				if (Math.abs(currentTimeSign - this.lastClickTime) > 1000) {
					this.lastClickTime = currentTimeSign;
					if (!"1".equals(isot)) {
						isotSign.setBackgroundResource(R.drawable.switchbutton_on);
						isot = "1";
					} else {
						isotSign.setBackgroundResource(R.drawable.switchbutton_off);
						isot = "0";
					}
				}
				break;
		}
	}

	/**
	 * 时间改变监听事件
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		// Pads both parts to two digits: 9:05 gives the text "09:05" and the code "09050000".
		// Whichever time changed, the hours box is then recalculated, overwriting anything typed
		// there.
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			pickedHour = hourOfDay;
			pickedMinute = minute;

			if (pickerTarget == 1) {
				startTimeText = (hourOfDay < 10 ? ("0" + hourOfDay) : hourOfDay) + ":"
						+ (minute < 10 ? ("0" + minute) : minute);

				startTimeCode = "" + (hourOfDay < 10 ? ("0" + hourOfDay) : hourOfDay)
						+ (minute < 10 ? ("0" + minute) : minute) + "0000";

				startTimeView.setText(startTimeText);

			} else if (pickerTarget == 2) {
				endTimeText = (hourOfDay < 10 ? ("0" + hourOfDay) : hourOfDay) + ":"
						+ (minute < 10 ? ("0" + minute) : minute);

				endTimeCode = "" + (hourOfDay < 10 ? ("0" + hourOfDay) : hourOfDay)
						+ (minute < 10 ? ("0" + minute) : minute) + "0000";

				endTimeView.setText(endTimeText);
			}

			recalcWorkTime();

		}
	};

	/**
	 * 获取工作时长
	 * 
	 */
	private void recalcWorkTime() {

		// Converts the start and end codes to seconds since midnight and stores the worked hours
		// in workTime, subtracting any overlap with the break window, then shows the result in the
		// hours box.
		long startSecond = 0L;
		long endSecond = 0L;
		long breakStartSecond = 0L;
		long breakEndSecond = 0L;

		// Codes are "HHmm" followed by padding, so only the first four characters are read. For
		// example, "09300000" gives 9*3600 + 30*60 = 34200 seconds. An empty code counts as 00:00.
		startSecond = Integer.parseInt(timeCodeOrZero(startTimeCode).substring(0, 2)) * 3600
				+ Integer.parseInt(timeCodeOrZero(startTimeCode).substring(2, 4)) * 60;
		endSecond = Integer.parseInt(timeCodeOrZero(endTimeCode).substring(0, 2)) * 3600
				+ Integer.parseInt(timeCodeOrZero(endTimeCode).substring(2, 4)) * 60;

		if (TextUtils.isEmpty(breakStartTime) || TextUtils.isEmpty(breakEndTime)) {
			// 没有休息时间时，直接按起止时间差值算时长
			workTime = formatHours(startSecond, endSecond);
		} else {
			// Break times use the same "HHmm" layout as the codes, so "1200" is 43200 seconds.
			breakStartSecond = Integer.parseInt(breakStartTime.substring(0, 2)) * 3600
					+ Integer.parseInt(breakStartTime.substring(2, 4)) * 60;
			breakEndSecond = Integer.parseInt(breakEndTime.substring(0, 2)) * 3600
					+ Integer.parseInt(breakEndTime.substring(2, 4)) * 60;

			// 与休息时间不重叠时，直接按起止时间差值算时长
			if (endSecond <= breakStartSecond || breakEndSecond <= startSecond) {
				workTime = formatHours(startSecond, endSecond);
			} else {

				// With a 12:00 to 13:00 break: 09:00 to 12:30 counts up to the break start, giving
				// 3.000; 12:15 to 12:45 lies inside it, giving 0.000; 12:30 to 17:00 counts from
				// the break end, giving 4.000. If no branch matches, workTime keeps its previous
				// value.
				if (startSecond <= breakStartSecond && endSecond > breakStartSecond && endSecond <= breakEndSecond) {
					workTime = formatHours(startSecond, breakStartSecond);
				} else if (startSecond >= breakStartSecond && endSecond <= breakEndSecond) {
					workTime = formatHours(0L, 0L);
				} else if (startSecond >= breakStartSecond && startSecond < breakEndSecond && endSecond > breakEndSecond) {
					workTime = formatHours(breakEndSecond, endSecond);
				} else if (startSecond < breakStartSecond && endSecond > breakEndSecond) {
					// Spans the whole break: the end is moved back by the break's length. For
					// 09:00 to 18:00 that is 64800 - 46800 + 43200 = 61200, and 61200 - 32400 =
					// 28800 seconds, or 8.000 hours.
					workTime = formatHours(startSecond, endSecond - breakEndSecond + breakStartSecond);
				}

			}

		}

		// An end before the start makes formatHours return "", which is passed to formatAmount
		// like any other value.
		this.hoursEdit.setText(DialogHelper.getInstance().formatAmount(workTime));

	}

	/**
	 * Lets empty codes, for example from a stored entry without times, parse as 00:00 instead of
	 * failing on substring.
	 */
	private String timeCodeOrZero(String code) {
		return TextUtils.isEmpty(code) ? "00000000" : code;
	}

	/**
	 * Returns "" when the end is before the start, otherwise the difference in hours to three
	 * decimals; 5400 seconds gives "1.500". Equal times give "0.000".
	 */
	private String formatHours(long startSecond, long endSecond) {
		long seconds;
		if (endSecond < startSecond) {
			return "";
		}
		seconds = endSecond - startSecond;
		DecimalFormat format = new DecimalFormat("0.000");
		double hours = (float) (seconds / 3600.0);
		Logger.getLogger(logTag).log(format.format(hours));
		return format.format(hours);
	}

	/**
	 * Opens the attachment picker through attachUtils; the 160 branch of handleActivityResult
	 * passes results back to the same object.
	 */
	public void getItemControllerData() {
		attachUtils.openAttach(getContext());
	}

	/**
	 * Rows cr1-3 open the option selector for txtop1-3. Rows cr10-12 set pickTarget to 1-3 and,
	 * when no date is stored yet, first set it to today as "yyyy-MM-dd" so the calendar opens
	 * there. All of them use the shared debounce.
	 */
	public OnClickListener crClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.timesheet_ll_cr1:
					int currentTimeCr1 = (int) System.currentTimeMillis();
					if (Math.abs(currentTimeCr1 - lastClickTime) > 1000) {
						lastClickTime = currentTimeCr1;
						openLookupSelector("txtop1", 1);
					}
					break;
				case R.id.timesheet_ll_cr2:
					int currentTimeCr2 = (int) System.currentTimeMillis();
					if (Math.abs(currentTimeCr2 - lastClickTime) > 1000) {
						lastClickTime = currentTimeCr2;
						openLookupSelector("txtop2", 2);
					}
					break;
				case R.id.timesheet_ll_cr3:
					int currentTimeCr3 = (int) System.currentTimeMillis();
					if (Math.abs(currentTimeCr3 - lastClickTime) > 1000) {
						lastClickTime = currentTimeCr3;
						openLookupSelector("txtop3", 3);
					}
					break;
				case R.id.timesheet_ll_cr10:
					int currentTimeCr10 = (int) System.currentTimeMillis();
					if (Math.abs(currentTimeCr10 - lastClickTime) > 1000) {
						lastClickTime = currentTimeCr10;
						pickTarget = 1;
						if (TextUtils.isEmpty(dateop4Date)) {
							dateop4Date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
						}
						showDatePicker(dateop4Date);
					}
					break;
				case R.id.timesheet_ll_cr11:
					int currentTimeCr11 = (int) System.currentTimeMillis();
					if (Math.abs(currentTimeCr11 - lastClickTime) > 1000) {
						lastClickTime = currentTimeCr11;
						pickTarget = 2;
						if (TextUtils.isEmpty(dateop5Date)) {
							dateop5Date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
						}
						showDatePicker(dateop5Date);
					}
					break;
				case R.id.timesheet_ll_cr12:
					int currentTimeCr12 = (int) System.currentTimeMillis();
					if (Math.abs(currentTimeCr12 - lastClickTime) > 1000) {
						lastClickTime = currentTimeCr12;
						pickTarget = 3;
						if (TextUtils.isEmpty(dateop6Date)) {
							dateop6Date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
						}
						showDatePicker(dateop6Date);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Dispatches on the ActionTag id attached when the buttons were added: 28 saves, 2 deletes the
	 * current entry.
	 */
	public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View v) {
			ActionTag actionTag = (ActionTag) v.getTag();
			switch (actionTag.getId()) {
				case 28:
					save();
					break;
				case 2:
					// The delete endpoint is the stored login URL plus "/app/ts/delete"; the
					// employee id falls back to "" when the stored values are missing.
					String url = CookieTool.getValue(getContext(), CookieTool.SessionKeys.loginUrl,
							CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)
							+ "/app/ts/delete";
					String token = CookieTool.getValue(getContext(), CookieTool.SessionKeys.login,
							CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
					Map<String, String> values = CookieTool.getValues(getContext(), CookieTool.WorkTimeKeys.loginTime,
							CookieTool.SessionKeys.empId);
					String docEmp = "";
					if (!(null == values || values.isEmpty())) {
						docEmp = values.get("empid");
					}

					RequestParams params = new RequestParams();
					params.put("docemp", docEmp);
					params.put("token", token);
					// The ids go as a JSON array text holding only this entry's reqid, for example
					// ["123"] for reqid "123".
					JSONArray jsonArray = new JSONArray();
					try {
						jsonArray.put(reqId);
						params.put("reqids", jsonArray.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					requestHelper = AsyncHttpController.getInstance(getContext());
					requestHelper.post(getContext(), url, params, 1, true, false, new HaiResponseHandler() {
						@Override
						public void onHaiSuccess(Object object) {
							try {
								JSONObject obj = (JSONObject) object;
								String code = obj.getString("code");
								// Only code "0" counts as deleted and posts the event; other codes
								// and parse errors are ignored apart from the stack trace.
								if ("0".equals(code)) {
									EventBus.getDefault().post(
											new TaskManagerTimesheetEventBus(null, controller.deleteSign, 0));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onHaiSuccessOther(Object object) {

						}
					});
					break;
			}

		}
	};

	/**
	 * Failure callback for the save upload, since save passes this object as its ResponseCallback.
	 * A timeStamp of "0" posts the same event with controller.deleteSign that a successful delete
	 * posts.
	 */
	@Override
	public void onFailure2(String timeStamp, Object object) {
		if (TextUtils.equals("0", timeStamp)) {
			EventBus.getDefault().post(new TaskManagerTimesheetEventBus(null, controller.deleteSign, 0));
		}
	}

	@Override
	public void onResult(String timeStamp, String arr3, Object object) {
	}

	/**
	 * Routes the calendar result by pickTarget. Extension dates keep the raw selected string for
	 * sending and show it formatted. The white background removes the red outline that
	 * isRequiredEmpty may have drawn.
	 */
	@Override
	public void onDateSelected(String selectedDate, String dateStr, int flag) {
		if (pickTarget == 4) {
			dateText.setText(DateUtil.formatDate(getContext(), selectedDate, dateFormat));
		} else if (pickTarget == 1) {
			dateop4Date = selectedDate;
			cr10Value.setText(DateUtil.formatDate(getContext(), dateop4Date, dateFormat));
			cr10Value.setBackgroundResource(R.color.White);
		} else if (pickTarget == 2) {
			dateop5Date = selectedDate;
			cr11Value.setText(DateUtil.formatDate(getContext(), dateop5Date, dateFormat));
			cr11Value.setBackgroundResource(R.color.White);
		} else if (pickTarget == 3) {
			dateop6Date = selectedDate;
			cr12Value.setText(DateUtil.formatDate(getContext(), dateop6Date, dateFormat));
			cr12Value.setBackgroundResource(R.color.White);
		}
	}

	/**
	 * The host activity must pass its results here. 160 goes to the attachment helper, and 1201 to
	 * 1203 match the request codes openLookupSelector uses for txtop1 to txtop3; those results
	 * carry the chosen Lookup as the serializable "lookup" extra.
	 */
	public void handleActivityResult(int requestCode, Intent intent) {
		Lookup optionShown;
		if (requestCode == 160) {
			attachUtils.handleResult(intent);
		} else if (requestCode == 1201) {
			optionShown = (Lookup) intent.getExtras().getSerializable("lookup");
			txtop1Key = optionShown.getKey();
			txtop1Value = optionShown.getValue();
			cr1Value.setText(txtop1Value);
			cr1Value.setBackgroundResource(R.color.White);
		} else if (requestCode == 1202) {
			optionShown = (Lookup) intent.getExtras().getSerializable("lookup");
			txtop2Key = optionShown.getKey();
			txtop2Value = optionShown.getValue();
			cr2Value.setText(txtop2Value);
			cr2Value.setBackgroundResource(R.color.White);
		} else if (requestCode == 1203) {
			optionShown = (Lookup) intent.getExtras().getSerializable("lookup");
			txtop3Key = optionShown.getKey();
			txtop3Value = optionShown.getValue();
			cr3Value.setText(txtop3Value);
			cr3Value.setBackgroundResource(R.color.White);
		}
	}

	/**
	 * 数据赋值
	 * 
	 * @param timesheetController
	 */
	public void setController(TaskManagerTimesheetController timesheetController) {
		controller = timesheetController;
		/**
		 * 为空则只提供保存
		 */
		if (TextUtils.isEmpty(status)) {
			bottomButtonLayout.removeAllViews();
			bottomButtonLayout.setVisibility(View.VISIBLE);
			bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
		} else {
			if (!optionalField.equals("-1")) {
				setLookupsEnabled(false);
			}
			setEditable(false);
			loadDetail(reqId);
		}
	}

	/**
	 * 设置可编辑状态
	 * 
	 * @param flag
	 */
	private void setLookupsEnabled(boolean flag) {
		// Enables or disables every extension input. Disabling also resets all twelve captions
		// through setCustomerStatus, which drops required markers and grey text; enabling leaves
		// the captions as they are.
		cr1Layout.setEnabled(flag);
		cr2Layout.setEnabled(flag);
		cr3Layout.setEnabled(flag);
		cr10Layout.setEnabled(flag);
		cr11Layout.setEnabled(flag);
		cr12Layout.setEnabled(flag);

		txtop4Edit.setEnabled(flag);
		txtop5Edit.setEnabled(flag);
		txtop6Edit.setEnabled(flag);

		amt4Edit.setEnabled(flag);
		amt5Edit.setEnabled(flag);
		amt6Edit.setEnabled(flag);

		if (!flag) {
			setCustomerStatus(cr1Label);
			setCustomerStatus(cr2Label);
			setCustomerStatus(cr3Label);
			setCustomerStatus(cr4Label);
			setCustomerStatus(cr5Label);
			setCustomerStatus(cr6Label);
			setCustomerStatus(cr7Label);
			setCustomerStatus(cr8Label);
			setCustomerStatus(cr9Label);
			setCustomerStatus(cr10Label);
			setCustomerStatus(cr11Label);
			setCustomerStatus(cr12Label);
		}

	}

	/**
	 * 设置Timesheet状态
	 * 
	 * @param statusFlag
	 */
	private void setEditable(boolean statusFlag) {
		// Locks or unlocks the main inputs. The date row is editable only for a new entry (empty
		// status); a stored entry keeps its date and greys the caption. Locking also hides the
		// bottom bar, so applyStatus has to add buttons back after unlocking.
		if (statusFlag) {

			startTimeView.setEnabled(true);
			endTimeView.setEnabled(true);
			hoursEdit.setEnabled(true);
			notesEdit.setEnabled(true);// 备注

			isotSign.setEnabled(true);
			dateText.setEnabled(true);
			// Unlocking always puts attachments in mode "0", which is why applyStatus sets the
			// attachment mode around this call.
			attachUtils.setMode("0");

			if (titleSignListener != null) {
				titleSignListener.onEditableChanged(true);
			}

			if (TextUtils.isEmpty(status)) {
				yearLayout.setEnabled(true);
				dateLabel.setTextColor(getContext().getResources().getColor(R.color.Black));
			} else {
				yearLayout.setEnabled(false);
				dateLabel.setTextColor(getContext().getResources().getColor(R.color.greay));
			}
		} else {
			startTimeView.setEnabled(false);
			endTimeView.setEnabled(false);
			hoursEdit.setEnabled(false);
			notesEdit.setEnabled(false);// 备注

			isotSign.setEnabled(false);
			dateText.setEnabled(false);
			yearLayout.setEnabled(false);

			bottomButtonLayout.setVisibility(View.GONE);
			if (titleSignListener != null) {
				titleSignListener.onEditableChanged(false);
			}
		}
	}

	/**
	 * 恢复扩展字段标题样式
	 * 
	 */

	private void setCustomerStatus(TextView label) {
		// Replaces the caption's left drawable with starthao_touming, bounded like the required
		// marker, and turns the text black.
		Drawable drawable = this.getResources().getDrawable(R.drawable.starthao_touming);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		label.setTextColor(getResources().getColor(R.color.black));
		label.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * 初始化实体
	 * 
	 * @param detail
	 */
	private void setDate(TimeSheetDetail detail) {
		// Fills the form from a stored entry. isot, projId, wbsId, the time codes and workTime are
		// replaced, so a later save sends these values; taskId is left as read from the intent.
		Logger.getLogger("xczxczcf1111111111").log("status=" + status);
		if (detail == null) {
			return;
		}
		this.hoursEdit.setText(DialogHelper.getInstance().formatAmount(detail.getWorktime()));
		this.notesEdit.setText(detail.getNotes());
		isot = detail.getIsot();
		projId = detail.getProj();
		wbsId = detail.getWbs();
		startTimeCode = detail.getBtime();
		endTimeCode = detail.getEtime();
		workTime = detail.getWorktime();
		dateText.setText(DateUtil.formatDate(getContext(), detail.getDate(), dateFormat));
		// Empty stored times leave the views untouched; non-empty codes need at least four
		// characters.
		if (!TextUtils.isEmpty(startTimeCode)) {
			startTimeText = startTimeCode.substring(0, 2) + ":" + startTimeCode.substring(2, 4);
			startTimeView.setText(startTimeText);
		}
		if (!TextUtils.isEmpty(endTimeCode)) {
			endTimeText = endTimeCode.substring(0, 2) + ":" + endTimeCode.substring(2, 4);
			endTimeView.setText(endTimeText);
		}
		if (!optionalField.equals("-1")) {
			showLookupValues(detail.getLpDatas());
		}
		// applyStatus runs last so that locking, buttons and the overtime switch follow the values
		// just filled in.
		attachUtils.setAttachList("" + detail.getStatus(), detail.getAttach());
		applyStatus();
	}

	/**
	 * 通过获取到的扩展字段进行展示
	 * 
	 * @param lpDatas
	 */
	private void showLookupValues(List<Lookup> lpDatas) {

		// Matches each stored value to the local definitions with the same mark. For txtop1-3 the
		// stored key is always kept, but the displayed value changes only when a local option has
		// that key: with options K1 and K2 and a stored key "K2", K2's value is shown. Security is
		// applied once per matching definition row.
		if (null == this.lookups) {
			return;
		}

		for (int i = 0; i < lpDatas.size(); i++) {
			Lookup lookup = lpDatas.get(i);
			for (int j = 0; j < lookups.size(); j++) {
				Lookup local = lookups.get(j);
				String key = local.getValue();
				String status = local.getSecurity();

				if (local.getMark().equals("txtop1") && lookup.getMark().equals("txtop1")) {
					cr1Label.setText(local.getName());
					txtop1Key = lookup.getKey();

					if (lookup.getKey().equals(local.getKey())) {
						txtop1Value = local.getValue();
						cr1Value.setText(txtop1Value);
					}

					applySecurity(status, cr1Layout, cr1Label);
				}

				if (local.getMark().equals("txtop2") && lookup.getMark().equals("txtop2")) {
					cr2Label.setText(local.getName());
					txtop2Key = lookup.getKey();

					if (lookup.getKey().equals(local.getKey())) {
						txtop2Value = local.getValue();
						cr2Value.setText(txtop2Value);
					}

					applySecurity(status, cr2Layout, cr2Label);
				}

				if (local.getMark().equals("txtop3") && lookup.getMark().equals("txtop3")) {
					cr3Label.setText(local.getName());
					txtop3Key = lookup.getKey();

					if (lookup.getKey().equals(local.getKey())) {
						txtop3Value = local.getValue();
						cr3Value.setText(txtop3Value);
					}

					applySecurity(status, cr3Layout, cr3Label);
				}

				// Text fields show the stored value directly; the Lookup is rebuilt to carry the
				// local name and security together with that value.
				if (local.getMark().equals("txtop4") && lookup.getMark().equals("txtop4")) {
					txtop4Lookup = new Lookup("txtop4", local.getName(), local.getSecurity(), null, lookup.getValue(),
							local.getClassify(), "");
					cr4Label.setText(txtop4Lookup.getName());
					txtop4Edit.setText(txtop4Lookup.getValue());

					applySecurity(status, txtop4Edit, cr4Label);
				}

				if (local.getMark().equals("txtop5") && lookup.getMark().equals("txtop5")) {
					txtop5Lookup = new Lookup("txtop5", local.getName(), local.getSecurity(), null, lookup.getValue(),
							local.getClassify(), "");
					cr5Label.setText(txtop5Lookup.getName());
					txtop5Edit.setText(txtop5Lookup.getValue());

					applySecurity(status, txtop5Edit, cr5Label);
				}

				if (local.getMark().equals("txtop6") && lookup.getMark().equals("txtop6")) {
					txtop6Lookup = new Lookup("txtop6", local.getName(), local.getSecurity(), null, lookup.getValue(),
							local.getClassify(), "");
					cr6Label.setText(txtop6Lookup.getName());
					txtop6Edit.setText(txtop6Lookup.getValue());

					applySecurity(status, txtop6Edit, cr6Label);
				}

				if (local.getMark().equals("amttop4") && lookup.getMark().equals("amttop4")) {
					Lookup amt4Lookup = new Lookup("amttop4", local.getName(), local.getSecurity(), null, lookup.getValue(),
							local.getClassify(), "");
					cr7Label.setText(local.getName());
					// Stored amounts are shown through CommonUtils.formatAmount; buildParams
					// passes the text through CommonUtils.removeCommas before sending.
					amt4Edit.setText(CommonUtils.formatAmount(getContext(), lookup.getValue()));

					applySecurity(status, amt4Edit, cr7Label);
				}

				if (local.getMark().equals("amttop5") && lookup.getMark().equals("amttop5")) {
					Lookup amt5Lookup = new Lookup("amttop5", local.getName(), local.getSecurity(), null, lookup.getValue(),
							local.getClassify(), "");
					cr8Label.setText(local.getName());
					amt5Edit.setText(CommonUtils.formatAmount(getContext(), lookup.getValue()));

					applySecurity(status, amt5Edit, cr8Label);
				}

				if (local.getMark().equals("amttop6") && lookup.getMark().equals("amttop6")) {
					Lookup amt6Lookup = new Lookup("amttop6", local.getName(), local.getSecurity(), null, lookup.getValue(),
							local.getClassify(), "");
					cr9Label.setText(local.getName());
					amt6Edit.setText(CommonUtils.formatAmount(getContext(), lookup.getValue()));

					applySecurity(status, amt6Edit, cr9Label);
				}

				if (local.getMark().equals("dateop4") && lookup.getMark().equals("dateop4")) {
					dateop4Lookup = new Lookup("dateop4", local.getName(), local.getSecurity(), null, lookup.getValue(),
							local.getClassify(), "");
					cr10Label.setText(dateop4Lookup.getName());
					// A non-empty stored date is kept raw for sending and shown formatted; an
					// empty one blanks the display but leaves dateop4Date unchanged.
					if (!TextUtils.isEmpty(dateop4Lookup.getValue())) {
						dateop4Date = lookup.getValue();
						cr10Value.setText(
								DateUtil.formatDate(getContext(), dateop4Lookup.getValue(), dateFormat));
					} else {
						cr10Value.setText("");
					}

					applySecurity(status, cr10Layout, cr10Label);
				}

				if (local.getMark().equals("dateop5") && lookup.getMark().equals("dateop5")) {
					dateop5Lookup = new Lookup("dateop5", local.getName(), local.getSecurity(), null, lookup.getValue(),
							local.getClassify(), "");
					cr11Label.setText(dateop5Lookup.getName());
					if (!TextUtils.isEmpty(dateop5Lookup.getValue())) {
						dateop5Date = lookup.getValue();
						cr11Value.setText(
								DateUtil.formatDate(getContext(), dateop5Lookup.getValue(), dateFormat));
					} else {
						cr11Value.setText("");
					}

					applySecurity(status, cr11Layout, cr11Label);
				}

				if (local.getMark().equals("dateop6") && lookup.getMark().equals("dateop6")) {
					dateop6Lookup = new Lookup("dateop6", local.getName(), local.getSecurity(), null, lookup.getValue(),
							local.getClassify(), "");
					cr12Label.setText(dateop6Lookup.getName());
					if (!TextUtils.isEmpty(dateop6Lookup.getValue())) {
						dateop6Date = lookup.getValue();
						cr12Value.setText(
								DateUtil.formatDate(getContext(), dateop6Lookup.getValue(), dateFormat));
					} else {
						cr12Value.setText("");
					}

					applySecurity(status, cr12Layout, cr12Label);
				}

			}
		}
	}

	/**
	 * 请求对应 reqid 的数据
	 * 
	 * @param reqid
	 */
	private void loadDetail(String reqid) {
		// Builds a GET URL with token, docemp, reqid and source "0", each URL-encoded as UTF-8.
		// UTF-8 is always supported in Java, so the empty catch is not reached for that reason.
		String url = CookieTool.getValue(getContext(), CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> values = CookieTool.getValues(getContext(), CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.tmFormat,
				null);
		try {
			url += "/app/ts/detail?token=" + URLEncoder.encode(values.get("token"), "utf-8") + "&docemp="
					+ URLEncoder.encode(values.get("docemp"), "utf-8") + "&reqid="
					+ URLEncoder.encode(reqid, "utf-8") + "&source="
					+ URLEncoder.encode("0", "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		// The token value is masked before the URL is logged.
		Logger.getLogger("dasdasdasdasdasdas").log("submit_url=" + url.replaceAll("token=[^&]*", "token=***"));
		requestHelper = AsyncHttpController.getInstance(getContext());
		requestHelper.get(getContext(), url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object object) {
				try {
					JSONObject obj = (JSONObject) object;
					String code = obj.getString("code");

					// Only code "2" carries entry data; any other code, a missing datas array or
					// an empty array leaves the form locked as setController left it.
					if (!"2".equals(code)) {
						return;
					}
					JSONArray array = obj.getJSONArray("datas");
					String isot = null;
					if (null == array) {
						return;
					}

					if (array != null && array.length() == 0) {
						return;
					}
					// Each element is passed to setDate in turn, so with several elements the last
					// one is what stays on screen.
					for (int i = 0; i < array.length(); i++) {
						TimeSheetDetail detail = new TimeSheetDetail();
						JSONObject object2 = array.getJSONObject(i);
						String proj = object2.getString("proj");
						String projDesc = object2.getString("projdesc");
						String wbs = object2.getString("wbs");
						String wbsDesc = object2.getString("wbsdesc");
						String btime = object2.getString("btime");
						String etime = object2.getString("etime");
						String worktime = object2.getString("worktime");
						String notes = object2.getString("notes");
						String date = object2.getString("date");
						String clockTime = object2.optString("clocktime");
						// A missing "isot" keeps the value read for the previous element, or null
						// for the first.
						try {
							isot = object2.getString("isot");
						} catch (Exception e) {
						}

						detail = new TimeSheetDetail(proj, projDesc, wbs, wbsDesc, btime, etime, worktime, notes);
						detail.setDate(date);
						detail.setIsot(isot);
						List<Lookup> lpDatas = new ArrayList<Lookup>();
						Lookup lookup;
						// Each extension key is optional; a missing key leaves it out of lpDatas,
						// so showLookupValues leaves that row untouched. txtop1-3 arrive as option
						// keys, the rest as values.
						try {
							String txtop1Key = object2.getString("txtop1");
							lookup = new Lookup();
							lookup.setMark("txtop1");
							lookup.setKey(txtop1Key);
							lpDatas.add(lookup);
						} catch (Exception e) {
						}
						try {
							String txtop2Key = object2.getString("txtop2");
							lookup = new Lookup();
							lookup.setMark("txtop2");
							lookup.setKey(txtop2Key);
							lpDatas.add(lookup);
						} catch (Exception e) {
						}
						try {
							String txtop3Key = object2.getString("txtop3");
							lookup = new Lookup();
							lookup.setMark("txtop3");
							lookup.setKey(txtop3Key);
							lpDatas.add(lookup);
						} catch (Exception e) {
						}
						try {
							String value = object2.getString("txtop4");
							lookup = new Lookup();
							lookup.setMark("txtop4");
							lookup.setValue(value);
							lpDatas.add(lookup);
						} catch (Exception e) {
						}
						try {
							String value = object2.getString("txtop5");
							lookup = new Lookup();
							lookup.setMark("txtop5");
							lookup.setValue(value);
							lpDatas.add(lookup);
						} catch (Exception e) {
						}
						try {
							String value = object2.getString("txtop6");
							lookup = new Lookup();
							lookup.setMark("txtop6");
							lookup.setValue(value);
							lpDatas.add(lookup);
						} catch (Exception e) {
						}
						try {
							String value = object2.getString("amttop4");
							lookup = new Lookup();
							lookup.setMark("amttop4");
							lookup.setValue(value);
							lpDatas.add(lookup);
						} catch (Exception e) {
						}
						try {
							String value = object2.getString("amttop5");
							lookup = new Lookup();
							lookup.setMark("amttop5");
							lookup.setValue(value);
							lpDatas.add(lookup);
						} catch (Exception e) {
						}
						try {
							String value = object2.getString("amttop6");
							lookup = new Lookup();
							lookup.setMark("amttop6");
							lookup.setValue(value);
							lpDatas.add(lookup);
						} catch (Exception e) {
						}
						try {
							String value = object2.getString("dateop4");
							lookup = new Lookup();
							lookup.setMark("dateop4");
							lookup.setValue(value);
							lpDatas.add(lookup);
						} catch (Exception e) {
						}
						try {
							String value = object2.getString("dateop5");
							lookup = new Lookup();
							lookup.setMark("dateop5");
							lookup.setValue(value);
							lpDatas.add(lookup);
						} catch (Exception e) {
						}
						try {
							String value = object2.getString("dateop6");
							lookup = new Lookup();
							lookup.setMark("dateop6");
							lookup.setValue(value);
							lpDatas.add(lookup);
						} catch (Exception e) {
						}

						detail.setLpDatas(lpDatas);
						// photo

						List<MoreAttachModel> installphotos = new ArrayList<MoreAttachModel>();
						// getJSONArray throws when "attach" is missing, which ends processing in
						// the outer catch before setDate runs.
						JSONArray photoarr = object2.getJSONArray("attach");
						if (photoarr != null && photoarr.length() > 0) {
							String attachname, attachpath, isnetworklink, attachorgpath, attachid, attachformat,
									attachsize;
							for (int j = 0; j < photoarr.length(); j++) {

								MoreAttachModel attachModel = new MoreAttachModel();
								JSONObject obj2 = photoarr.getJSONObject(j);

								attachname = obj2.optString("attachname");
								attachpath = obj2.optString("attachpath");
								attachorgpath = obj2.optString("attachorgpath");
								attachid = obj2.optString("attachid");
								attachformat = obj2.optString("attachformat");
								isnetworklink = obj2.optString("isnetworklink");
								attachsize = obj2.optString("attachsize");

								attachModel.setAttachname(attachname);
								attachModel.setAttachpath(attachpath);
								attachModel.setAttachorgpath(attachorgpath);
								attachModel.setAttachid(attachid);
								attachModel.setAttachformat(attachformat);
								attachModel.setIsnetworklink(isnetworklink);
								attachModel.setAttachsize(attachsize);

								installphotos.add(attachModel);

							}

						}

						detail.setAttach(installphotos);
						setDate(detail);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object o) {
			}
		});
	}

	/**
	 * 组装保存参数
	 * 
	 */
	private LinkedHashMap<String, String> buildParams() {
		// Collects the save parameters in insertion order. The date is converted from the display
		// format back with DateUtil.normalizeDate, and worktime comes from workTime in mode "3"
		// and from the hours box otherwise.
		LinkedHashMap<String, String> keyValues = new LinkedHashMap<String, String>();
		keyValues.put(
				"docemp", CookieTool.getValues(getContext(), CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
						CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.tmFormat, null).get("docemp"));
		String date2 = dateText.getText().toString();
		keyValues.put("date", DateUtil.normalizeDate(getContext(), date2, dateFormat));
		keyValues.put("reqid", reqId);

		keyValues.put("proj", projId);

		// wbs为空时使用项目
		if (TextUtils.isEmpty(wbsId)) {
			// The fallback is written back into wbsId, so after one call the field stays equal to
			// projId even if the save is abandoned.
			wbsId = this.projId;
		}

		keyValues.put("wbs", wbsId);
		keyValues.put("task", taskId);
		keyValues.put("btime", startTimeCode);
		keyValues.put("etime", endTimeCode);
		if (timeInputMode.equals("3")) {
			keyValues.put("worktime", workTime);
		} else {
			keyValues.put("worktime", hoursEdit.getText().toString());
		}
		keyValues.put("notes", notesEdit.getText().toString());
		keyValues.put("docid", docId);
		keyValues.put("isot", isot);

		// Only fields whose Shown flag is true are included; picker fields send the selected key,
		// and text and date fields send their trimmed text or raw date.
		if (txtop1Shown) {
			keyValues.put("txtop1", txtop1Key);
		}
		if (txtop2Shown) {
			keyValues.put("txtop2", txtop2Key);
		}
		if (txtop3Shown) {
			keyValues.put("txtop3", txtop3Key);
		}
		if (txtop4Shown) {
			keyValues.put("txtop4", txtop4Edit.getText().toString().trim());
		}
		if (txtop5Shown) {
			keyValues.put("txtop5", txtop5Edit.getText().toString().trim());
		}
		if (txtop6Shown) {
			keyValues.put("txtop6", txtop6Edit.getText().toString().trim());
		}
		if (amttop4Shown) {
			keyValues.put("amttop4", CommonUtils.removeCommas(amt4Edit.getText().toString().trim()));
		}
		if (amttop5Shown) {
			keyValues.put("amttop5", CommonUtils.removeCommas(amt5Edit.getText().toString().trim()));
		}
		if (amttop6Shown) {
			keyValues.put("amttop6", CommonUtils.removeCommas(amt6Edit.getText().toString().trim()));
		}
		if (dateop4Shown) {
			keyValues.put("dateop4", dateop4Date);
		}
		if (dateop5Shown) {
			keyValues.put("dateop5", dateop5Date);
		}
		if (dateop6Shown) {
			keyValues.put("dateop6", dateop6Date);
		}

		List<String> deleteAttachList = this.attachUtils.getDeleteAttachList();
		JSONArray jsonArray = new JSONArray();
		if (deleteAttachList != null && deleteAttachList.size() > 0) {
			for (int i = 0; i < deleteAttachList.size(); i++) {
				jsonArray.put(deleteAttachList.get(i));
			}
		}

		// Ids of attachments removed in the attachment area are sent as a JSON array text, "[]"
		// when none were removed.
		keyValues.put("photoid", jsonArray.toString());

		return keyValues;

	}

	/**
	 * 点击保存事件
	 * 
	 */
	public void save() {
		// Checks run in order: required extension fields, notes when required, hours present and
		// at most 24 (so "25" shows the ts_hour_input error), then the date. Each failure outlines
		// or reports its field and stops without sending.
		boolean hasEmpty = hasEmptyRequiredField();
		if (hasEmpty) {
			return;
		}

		if (!TextUtils.isEmpty(notesRequired) && "1".equals(notesRequired)) {
			EmptyFieldHighlighter emptyFieldHighlighter = new EmptyFieldHighlighter();
			emptyFieldHighlighter.bind((EditText) this.findViewById(R.id.timesheet_add_tvNote), R.color.white);
			if (TextUtils.isEmpty(notesEdit.getText().toString().trim())) {
				notesEdit.setBackgroundResource(R.drawable.read_stroke);
				return;
			}

		}

		String strhour = hoursEdit.getText().toString();
		if (TextUtils.isEmpty(strhour)) {
			hoursEdit.setBackgroundResource(R.drawable.read_stroke);
			return;
		} else {
			double hourNum = Double.parseDouble(strhour);
			if (hourNum > 24) {
				DialogHelper
						.getInstance().showListDialog(getContext(), R.string.error,
								ResourceCache.getInstance(getContext()).getLocalizedString(R.string.ts_hour_input),
								R.string.ok, null, false);
				return;
			}
		}

		// Parameters are built before the date check, so buildParams side effects such as the
		// wbsId fallback happen even when the date is empty.
		LinkedHashMap<String, String> keyValues = buildParams();

		if (TextUtils.isEmpty(dateText.getText().toString().trim())) {
			dateText.setBackgroundResource(R.drawable.read_stroke);
			return;
		}

		// Shares lastClickTime with the other tap handlers, so a second save within 1000 ms is
		// dropped.
		int currentTimeSave = (int) System.currentTimeMillis();
		if (Math.abs(currentTimeSave - lastClickTime) > 1000) {
			lastClickTime = currentTimeSave;

			// New attachment files go to "/app/ts/detailsave" as the "photo" part, together with
			// the form parameters. Results arrive through onResult or onFailure2 tagged
			// "POST_SUCCESS", parsed as DataModel<LoanDocListModel>.
			ArrayList<File> list = this.attachUtils.getAddAttachList();
			ApiRequestSender sender = ApiRequestSender.getInstance();
			RequestBean request = RequestBean.create();
			request.setParams(keyValues);
			request.setTag("POST_SUCCESS");
			request.setContext(getContext());
			Type loanType = new TypeToken<DataModel<LoanDocListModel>>() {
			}.getType();
			sender.uploadFiles("/app/ts/detailsave", request, this, loanType, "photo", list);
		}
	}

	/**
	 * 判断必填项是否有未填写的
	 * 
	 * @return
	 */
	private boolean hasEmptyRequiredField() {
		// Returns false when no definitions were loaded or extension fields are off. Otherwise
		// every shown field is checked without stopping at the first empty one, so all empty
		// required fields get outlined in a single pass.
		if (null == this.lookups) {
			return false;
		}

		if (optionalField.equals("-1")) {
			return false;
		}

		boolean hasEmpty = false;
		for (int i = 0; i < lookups.size(); i++) {
			Lookup lookup = lookups.get(i);
			String status = lookup.getSecurity();

			if (lookup.getMark().equals("txtop1") && txtop1Shown) {
				boolean isEmpty = isRequiredEmpty(cr1Value, status);
				if (isEmpty) {
					hasEmpty = isEmpty;
				}
			}

			if (lookup.getMark().equals("txtop2") && txtop2Shown) {
				boolean isEmpty = isRequiredEmpty(cr2Value, status);
				if (isEmpty) {
					hasEmpty = isEmpty;
				}
			}

			if (lookup.getMark().equals("txtop3") && txtop3Shown) {
				boolean isEmpty = isRequiredEmpty(cr3Value, status);
				if (isEmpty) {
					hasEmpty = isEmpty;
				}
			}

			if (lookup.getMark().equals("txtop4") && txtop4Shown) {
				boolean isEmpty = isRequiredEmpty(txtop4Edit, status);
				if (isEmpty) {
					hasEmpty = isEmpty;
				}
			}

			if (lookup.getMark().equals("txtop5") && txtop5Shown) {
				boolean isEmpty = isRequiredEmpty(txtop5Edit, status);
				if (isEmpty) {
					hasEmpty = isEmpty;
				}
			}

			if (lookup.getMark().equals("txtop6") && txtop6Shown) {
				boolean isEmpty = isRequiredEmpty(txtop6Edit, status);
				if (isEmpty) {
					hasEmpty = isEmpty;
				}
			}

			if (lookup.getMark().equals("amttop4") && amttop4Shown) {
				boolean isEmpty = isRequiredEmpty(amt4Edit, status);
				if (isEmpty) {
					hasEmpty = isEmpty;
				}
			}

			if (lookup.getMark().equals("amttop5") && amttop5Shown) {
				boolean isEmpty = isRequiredEmpty(amt5Edit, status);
				if (isEmpty) {
					hasEmpty = isEmpty;
				}
			}

			if (lookup.getMark().equals("amttop6") && amttop6Shown) {
				boolean isEmpty = isRequiredEmpty(amt6Edit, status);
				if (isEmpty) {
					hasEmpty = isEmpty;
				}
			}

			if (lookup.getMark().equals("dateop4") && dateop4Shown) {
				boolean isEmpty = isRequiredEmpty(cr10Value, status);
				if (isEmpty) {
					hasEmpty = isEmpty;
				}
			}

			if (lookup.getMark().equals("dateop5") && dateop5Shown) {
				boolean isEmpty = isRequiredEmpty(cr11Value, status);
				if (isEmpty) {
					hasEmpty = isEmpty;
				}
			}

			if (lookup.getMark().equals("dateop6") && dateop6Shown) {
				boolean isEmpty = isRequiredEmpty(cr12Value, status);
				if (isEmpty) {
					hasEmpty = isEmpty;
				}
			}
		}
		return hasEmpty;
	}

	/**
	 * 判断必填项是否为空
	 * 
	 * @param status
	 * @return
	 */
	private boolean isRequiredEmpty(TextView cr1Value2, String status) {
		// A field is required only for security "2" or "4"; an empty required field gets the
		// read_stroke outline and reports true.
		boolean isEmpty = false;
		if ("2".equals(status) || "4".equals(status)) {
			if (TextUtils.isEmpty(cr1Value2.getText().toString())) {
				// 必填为空
				isEmpty = true;
				cr1Value2.setBackgroundResource(R.drawable.read_stroke);
			} else {
				// 有值
				isEmpty = false;
			}
		} else {
			// 非必填
			isEmpty = false;
		}
		return isEmpty;
	}

	private boolean isRequiredEmpty(EditText cr1Value2, String status) {
		boolean isEmpty = false;
		if ("2".equals(status) || "4".equals(status)) {
			// Same rule for a text box, which is also bound to an EmptyFieldHighlighter with
			// colour argument 0 before the check.
			EmptyFieldHighlighter emptyFieldHighlighter = new EmptyFieldHighlighter();
			emptyFieldHighlighter.bind(cr1Value2, 0);
			if (TextUtils.isEmpty(cr1Value2.getText().toString())) {
				// 必填为空
				isEmpty = true;
				cr1Value2.setBackgroundResource(R.drawable.read_stroke);
			} else {
				// 必填 有值
				isEmpty = false;
			}
		} else {
			// 非必填
			isEmpty = false;
		}
		return isEmpty;
	}

	private boolean isRequiredEmpty(QianFenWeiEditText cr1Value2, String status) {
		boolean isEmpty = false;
		// Same rule for an amount box.
		if ("2".equals(status) || "4".equals(status)) {
			EmptyFieldHighlighter emptyFieldHighlighter = new EmptyFieldHighlighter();
			emptyFieldHighlighter.bind(cr1Value2, 0);
			if (TextUtils.isEmpty(cr1Value2.getText().toString())) {
				// 必填为空
				isEmpty = true;
				cr1Value2.setBackgroundResource(R.drawable.read_stroke);
			} else {
				// 必填有值
				isEmpty = false;
			}
		} else {
			// 非必填
			isEmpty = false;
		}
		return isEmpty;
	}

	/**
	 * 根据扩展字段跳转到对应的选择下拉
	 * 
	 * @param selectCrType
	 * @param type
	 */
	private void openLookupSelector(String selectCrType, int type) {
		// Offers only this field's options with a non-empty value and passes the current value as
		// "lookvalue". Request codes 1201 to 1203 must match handleActivityResult; a type other
		// than 1 to 3 builds the intent but starts nothing.
		ArrayList<Lookup> lookups = new ArrayList<Lookup>();
		for (int i = 0; i < this.lookups.size(); i++) {
			Lookup lookup = this.lookups.get(i);
			String value = lookup.getValue();

			if (lookup.getMark().equals(selectCrType) && !TextUtils.isEmpty(value)) {
				lookups.add(lookup);
			}
		}
		Intent intent = new Intent(getContext(), SelectCustomResActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", lookups);
		if (type == 1) {
			bundle.putString("lookvalue", txtop1Value);
			intent.putExtras(bundle);
			((Activity) getContext()).startActivityForResult(intent, 1201);
		} else if (type == 2) {
			bundle.putString("lookvalue", txtop2Value);
			intent.putExtras(bundle);
			((Activity) getContext()).startActivityForResult(intent, 1202);
		} else if (type == 3) {
			bundle.putString("lookvalue", txtop3Value);
			intent.putExtras(bundle);
			((Activity) getContext()).startActivityForResult(intent, 1203);
		}
	}

	/**
	 * 日期选框
	 * 
	 */

	private void showDatePicker(String time) {
		// Unlike the main date calendar, no minimum date is set, so extension dates may be in the
		// past.
		CalendarDialog dialog = new CalendarDialog(getContext(), this, false);
		dialog.showDate(time);
		dialog.show();
	}

	/**
	 * 重置界面
	 * 
	 */

	public void reset() {
		// Re-runs the full setup, which rebinds views, re-adds listeners, re-reads the intent and
		// refills defaults. The clearing below runs afterwards, so it also wipes any keys, dates
		// and extension values that setup just filled in.
		initViews();
		initData();

		workTime = "";
		txtop1Key = "";
		txtop2Key = "";
		txtop3Key = "";
		dateop4Date = "";
		dateop5Date = "";
		dateop6Date = "";

		// Frees a bitmap still held from an earlier use before dropping the reference.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		hoursEdit.clearFocus();
		notesEdit.clearFocus();

		notesEdit.getText().clear();
		// Extension views are only touched when they were bound, which is the same optfld check
		// used everywhere else.
		if (!optionalField.equals("-1")) {
			cr1Value.setText("");
			cr2Value.setText("");
			cr3Value.setText("");
			cr10Value.setText("");
			cr11Value.setText("");
			cr12Value.setText("");

			txtop4Edit.getText().clear();
			txtop5Edit.getText().clear();
			txtop6Edit.getText().clear();

			amt4Edit.getText().clear();
			amt5Edit.getText().clear();
			amt6Edit.getText().clear();

			txtop4Edit.clearFocus();
			txtop5Edit.clearFocus();
			txtop6Edit.clearFocus();

			amt4Edit.clearFocus();
			amt5Edit.clearFocus();
			amt6Edit.clearFocus();
		}

	}
}
