/*
 * Runs the Android screen where a user creates, views or edits one timesheet entry: date, project
 * and task, start and end time or a multi-day leave range, hours, notes, an overtime flag, up to
 * twelve configurable custom fields and attachments. findViewById binds the views, reads cached
 * settings and loads a default project, then initDate reads the launching intent to pick a mode:
 * new entry, calendar entry, or existing document, which is fetched and delivered to the Handler.
 * Pickers write their choices back into shared fields such as proj, wbs, btime, etime, bdate and
 * edate through onActivityResult and listener callbacks, and buildSaveParams later reads those
 * same fields. Save checks required fields and uploads through ApiRequestSender, whose failure
 * callback with code "0" closes the screen; delete, unsubmit, submit and approve go through
 * HttpUtil and report back to the Handler by message code.
 */
package com.dorrafen.psa.activity.timesheet;

import android.Manifest;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.dao.contact.TsLookupDao;
import com.dorrafen.psa.dialog.ProgressDialog2;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.SelectCustomResActivity;
import com.dorrafen.psa.dialog.SelectDateActivity;
import com.dorrafen.psa.dialog.SelectProjectActivity;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.PwtModel;
import com.dorrafen.psa.model.TimeSheetDetail;
import com.dorrafen.psa.model.TsProj;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.TimesheetDocParseData;
import com.dorrafen.psa.model.tslookup.Lookup;
import com.dorrafen.psa.prefs.ConfigKeys;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ProjectKeys;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EditTextLimiter;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.PwtController;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeSheetActivity2 extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener,
        PwtController.PwtCallback, ResponseCallback {
    /**
     * Relative path for the clock-in lookup; requestClockInfo passes it to UrlBuilder with the
     * session token and the entry date.
     */
    public static String findClockInfoUrl = "/app/ts/findclockinfo";
    private String tag = "TimeSheetActivity2";
    private NavBarLayout navBar;
    protected TextView dateText;
    protected TextView projectText;
    protected TextView clockLabel;
    protected TextView clockInText;
    protected TextView clockOutText;
    protected TextView clockTimeText;
    protected TextView wbsText;
    protected TextView projectLabel;
    protected TextView taskLabel;
    protected TextView dateLabel;
    protected EditText hoursEdit;
    protected EditText notesEdit;
    protected LinearLayout dateLayout;
    protected LinearLayout projectLayout;
    protected LinearLayout wbsLayout;
    protected LinearLayout timeLayout;
    protected LinearLayout clockLayout;
    protected TextView startTimeText;
    protected TextView endTimeText;
    protected LinearLayout clockWageTimerLayout;
    private TextView hourEndText;
    protected LinearLayout overtimeLayout;
    protected ImageView overtimeSwitch;
    protected LinearLayout hoursLayout;
    protected LinearLayout notesLayout;
    protected TextView bdateText;
    protected TextView btime1Text;
    protected TextView btime2Text;
    protected TextView edateText;
    protected TextView etime1Text;
    protected TextView etime2Text;
    protected TextView hoursLabel;
    protected LinearLayout bdateLayout;
    protected LinearLayout edateLayout;
    private TextView notesLabel;
    /**
     * Request id of the document being edited; empty for a new entry. It is replaced from the
     * server's reply when approvers are listed (message 802) or when a save fails with field
     * errors (805), and the delete, unsubmit and submit calls all send it.
     */
    private String reqid = "";
    /**
     * Selected project code; empty means no project, which blocks the task picker and the save.
     */
    protected String proj = "";
    /**
     * Selected task (WBS) code. It is cleared whenever a different project is picked, because a
     * task is chosen within one project.
     */
    private String wbs = "";
    /**
     * Server root read lazily from CookieTool the first time any request needs it, then reused for
     * the rest of the screen's life.
     */
    private String baseUrl = null;
    /**
     * Entry date as the raw string from the intent or the date picker; DateUtil.formatDate turns
     * it into display text using dateFormat.
     */
    private String date;
    private Wbs selectedWbs = null;
    /**
     * Start time as an eight-character string whose first four characters are HHmm, e.g.
     * "08300000" for 08:30. Every reader uses substring(0,2) and substring(2,4), so a shorter
     * value would throw.
     */
    private String btime = "00000000";
    /**
     * End time in the same eight-character HHmm-first layout as btime.
     */
    private String etime = "00000000";
    /**
     * Hours string worked out locally by refreshWorktime or loaded from the document; it is sent
     * instead of the hours field only when tmformat is "3".
     */
    private String worktime = "";
    private HttpUtil httpRequester = null;
    private TimeSheetDetail detail = null;
    /**
     * False when the screen opens an existing document; this blocks changing the date and selects
     * status-based layout in initTimeLayout.
     */
    private boolean isCreateNew = true;
    /**
     * Time entry format from the intent: "0" hides the start/end row, "1" shows it and seeds it
     * from stored work times, "3" makes the save send worktime instead of the hours box.
     */
    private String tmformat = "";
    /**
     * Document status from the intent. updateByStatus makes "1" and "2" read-only and offers
     * editing for "0", "3", "4" and "9".
     */
    private String status = "";
    /**
     * Caller marker: "calendar" for entries opened from the calendar; initDate rewrites any other
     * non-null value to "ts_docInfo" and null to "0".
     */
    private String comeFrom = "";
    /**
     * Blocking progress dialog shown while a document detail, date list, delete or unsubmit
     * request is in flight; pressing back on it closes the whole screen.
     */
    private TimerDialog loadingDialog;
    private Dialog timePickerDialog;
    /**
     * Hour and minute last fed to or returned by the start/end time picker.
     */
    int timeHour = 0;
    int timeMinute = 0;
    private String startTimeDisplay;
    private String endTimeDisplay;
    private String lunchStart;
    private String lunchEnd;
    /**
     * Tells timeSetListener which field the picker edits: 1 writes btime and the start label, 2
     * writes etime and the end label.
     */
    private int timeType = 1;
    private String nextApprover = "";
    /**
     * Overtime flag as the server string, "1" on and "0" off; it starts from the intent and
     * follows the switch.
     */
    private String isot = "0";
    /**
     * Local on/off state of the overtime switch, toggled together with isot.
     */
    private boolean overtimeOn = false;
    /**
     * Cached overtime display mode. "1" shows the overtime row only for overtime entries and locks
     * those entries; "0" always shows the row.
     */
    private String overtimeMode = "";
    /**
     * Cached timesheet method. Together with the calculation method it decides whether the
     * overtime row appears at start-up.
     */
    private String tsMethod = "";
    /**
     * Mode string from the "memory_skip" preferences. Two values of it change how the date-list
     * URL is built.
     */
    private String mode;
    private SharedPreferences configPrefs;
    private String dateFormat;
    private String docid = "";
    private String docemp = "";
    /**
     * True when opened from the to-do list; the document then loads through requestDetailFromToDo
     * and is shown read-only with no buttons.
     */
    private boolean fromToDoList = false;
    private ProgressDialog2 progressDialog = null;
    /**
     * Memo sent with an approval; nothing in this class changes it from the empty string.
     */
    private String memo = "";
    private String appGroupCode = "";
    /**
     * Key of the chosen option for lookup field txtop1; it is the value saved, while txtop1Value
     * is what the row shows.
     */
    private String txtop1Key = "";
    private String txtop2Key = "";
    private String txtop3Key = "";
    private String txtop1Value;
    private String txtop2Value;
    private String txtop3Value;
    /**
     * Custom-field switch from the login session. "-1" means the custom rows are never bound, so
     * every custom view stays null and each custom-field routine is skipped.
     */
    private String optfld = "";
    private LinearLayout customRow1;
    private LinearLayout customRow2;
    private LinearLayout customRow3;
    private LinearLayout customRow4;
    private LinearLayout customRow5;
    private LinearLayout customRow6;
    private LinearLayout customRow7;
    private LinearLayout customRow8;
    private LinearLayout customRow9;
    private LinearLayout customRow10;
    private LinearLayout customRow11;
    private LinearLayout customRow12;
    private TextView customLabel1;
    private TextView customLabel2;
    private TextView customLabel3;
    private TextView customLabel4;
    private TextView customLabel5;
    private TextView customLabel6;
    private TextView customLabel7;
    private TextView customLabel8;
    private TextView customLabel9;
    private TextView customLabel10;
    private TextView customLabel11;
    private TextView customLabel12;
    private TextView customText1;
    private TextView customText2;
    private TextView customText3;
    private TextView customText10;
    private TextView customText11;
    private TextView customText12;
    private EditText customEdit4;
    private EditText customEdit5;
    private EditText customEdit6;
    protected QianFenWeiEditText customAmount7;
    protected QianFenWeiEditText customAmount8;
    protected QianFenWeiEditText customAmount9;
    /**
     * Show flags, one for each custom field. They are set from cached settings and can be cleared
     * by a field's security value; buildSaveParams and checkRequiredCustomFields only touch fields
     * whose flag is true.
     */
    private boolean showTxtop1;
    private boolean showTxtop2;
    private boolean showTxtop3;
    private boolean showTxtop4;
    private boolean showTxtop5;
    private boolean showTxtop6;
    private boolean showAmttop4;
    private boolean showAmttop5;
    private boolean showAmttop6;
    private boolean showDateop4;
    private boolean showDateop5;
    private boolean showDateop6 = false;
    /**
     * Custom-field definitions loaded from TsLookupDao. They stay null when custom fields are off,
     * which makes fillCustomFields and checkRequiredCustomFields return early.
     */
    private List<Lookup> lookups = null;
    /**
     * Options for txtop1, built by initCustomFields from the definitions whose mark is "txtop1".
     */
    private List<Lookup> txtop1Lookups;
    private List<Lookup> txtop2Lookups;
    private List<Lookup> txtop3Lookups = null;
    /**
     * Definitions rebuilt for the free-text fields; when filled from a document they carry the
     * saved text as their value.
     */
    private Lookup txtop4Lookup;
    private Lookup txtop5Lookup;
    private Lookup txtop6Lookup;
    private Lookup dateop4Lookup;
    private Lookup dateop5Lookup;
    private Lookup dateop6Lookup;
    /**
     * Chosen dates for the three custom date fields, sent as dateop4 to dateop6. They default to
     * the current date.
     */
    private String dateop4Value;
    private String dateop5Value;
    private String dateop6Value = null;
    // 0: leave begin/end dates, 1-3: custom date fields
    private int dateFieldType = -1;
    /**
     * Setting for required notes; "1" stars the notes label and makes an empty note block the
     * save.
     */
    private String notesRequired;
    /**
     * Handles auto-picked project and task: in auto mode it checks the project at start and caches
     * the last used project after a save.
     */
    private PwtController pwtController;
    /**
     * Time of the last accepted tap, shared by most buttons. A tap within 1000 ms of it is
     * ignored, even on a different control.
     */
    private int lastClickTime = 0;
    /**
     * Intent flag; false locks the date row for new entries.
     */
    protected boolean clickDate = true;
    /**
     * Intent flag that hides the project and task rows entirely.
     */
    protected boolean isPJCShow = false;
    /**
     * Intent flag for calendar entries that use a leave range: separate begin/end dates and times,
     * with hours worked out by the server.
     */
    protected boolean allowShow = false;
    /**
     * Leave range start and end dates; a single-day calendar entry sets both to the entry date.
     */
    private String bdate;
    private String edate;
    /**
     * Times on the end day of a leave range, in the same eight-character layout as btime and
     * etime.
     */
    private String ebtime;
    private String eetime;
    /**
     * Hour and minute that seed the leave time picker, read from the tapped label by readPickTime.
     */
    private int leaveHour = 0;
    private int leaveMinute = 0;
    /**
     * Which leave time the picker edits: 0 btime, 1 etime, 2 ebtime, 3 eetime.
     */
    private int leaveTimeType = 0;
    /**
     * "1" for calendar entries, which adds the leave range keys to the save request.
     */
    private String type = "0";
    private String calendarSource = "calendar";
    /**
     * Relative path of the server-side hours calculation used for leave ranges.
     */
    private String calculateHoursUrl = "/app/ca/calculatehours";
    protected LinearLayout bottomLayout;
    protected BottomButtonBar bottomButtonBar;
    protected ImageView notesIcon;
    public MoreAttachLayoutUtils attachLayout;

    @Override
    protected void findViewById() {
        initLoadingDialog();
        dateLayout = (LinearLayout) this.findViewById(R.id.timesheet_Layout_year);
        projectLayout = (LinearLayout) this.findViewById(R.id.timesheet_Layout_project);
        wbsLayout = (LinearLayout) this.findViewById(R.id.timesheet_Layout_Wbs);
        timeLayout = (LinearLayout) this.findViewById(R.id.timesheet_Layout_startTime);
        hoursLayout = (LinearLayout) this.findViewById(R.id.timesheet_Layout_hours);
        notesLayout = (LinearLayout) this.findViewById(R.id.timesheet_Layout_notes);//备注
        dateText = (TextView) this.findViewById(R.id.timesheet_add_tvdate);
        projectText = (TextView) this.findViewById(R.id.timesheet_add_tvproject);
        wbsText = (TextView) this.findViewById(R.id.timesheet_add_tvWbs);
        hoursEdit = (EditText) this.findViewById(R.id.timesheet_add_tvhour);
        startTimeText = (TextView) this.findViewById(R.id.timesheet_add_startTime);
        endTimeText = (TextView) this.findViewById(R.id.timesheet_add_tvendTime);
        notesEdit = (EditText) this.findViewById(R.id.timesheet_add_tvNote);
        clockWageTimerLayout = (LinearLayout) this.findViewById(R.id.timesheet_layout_clockWageTimer);
        hourEndText = (TextView) this.findViewById(R.id.time_hour_end);
        overtimeLayout = (LinearLayout) this.findViewById(R.id.timesheet_Layout_isot);
        overtimeSwitch = (ImageView) this.findViewById(R.id.timesheet_sign_isot);
        overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_off);
        dateLabel = (TextView) this.findViewById(R.id.tv_timesheet_main_date);
        projectLabel = (TextView) this.findViewById(R.id.tv_project);
        taskLabel = (TextView) findViewById(R.id.timesheet_wbs_rsCache);
        bottomLayout = findViewById(R.id.ll_bottombutton);
        notesLabel = findViewById(R.id.tv_timesheet_main_notes);
        bdateLayout = findViewById(R.id.ll_bdate);
        edateLayout = findViewById(R.id.ll_edate);
        bdateText = findViewById(R.id.tv_bdate);
        edateText = findViewById(R.id.tv_edate);
        btime1Text = findViewById(R.id.tv_btime1);
        btime2Text = findViewById(R.id.tv_btime2);
        edateLayout = findViewById(R.id.ll_edate);
        etime1Text = findViewById(R.id.tv_etime1);
        etime2Text = findViewById(R.id.tv_etime2);
        notesIcon = findViewById(R.id.iv_note);
        clockLayout = (LinearLayout) this.findViewById(R.id.ll_clock);
        clockInText = (TextView) this.findViewById(R.id.tv_clockin);
        clockOutText = (TextView) this.findViewById(R.id.tv_clockout);
        clockTimeText = (TextView) this.findViewById(R.id.tv_clocktime);
        clockLabel = (TextView) this.findViewById(R.id.tv_clockres);
        attachLayout = findViewById(R.id.moreAttachLayoutUtils);
        // Starts the attachment area with status "0" and no files; an existing document resets it
        // from its detail.
        attachLayout.setAttachList("0", null);
        pwtController = new PwtController(this);
        // In auto mode PwtController checks the project and answers through onModelReady;
        // otherwise the project comes from cache or from the server.
        if (pwtController.isAutoMode()) {
            pwtController.validateProject("4");
        } else {
            loadDefaultProject();
        }
        UserManager.getInstance().limitHours(hoursEdit);

        setListener();
        initOvertimeVisibility();
        new EditTextLimiter(this).bindEditText(notesEdit, 255);
        // The same watcher is attached to notes as well, but it only inspects the hours field, so
        // typing notes can also clear the red mark on a filled hours box.
        hoursEdit.addTextChangedListener(hoursWatcher);
        notesEdit.addTextChangedListener(hoursWatcher);

        initCustomViews();
        initProjectLabels();
        // Puts focus on the date label so no text box grabs focus and opens the keyboard on entry.
        dateText.requestFocus();
        dateText.setFocusableInTouchMode(true);
        initLabels();
    }

    @Override
    protected void initDate(Bundle paramBundle) {
        bottomButtonBar = new BottomButtonBar(this, bottomLayout);
        bottomButtonBar.setButtonClickListener(bottomClickListener);
        // With the legacy MODE_MULTI_PROCESS flag, these preferences are read with
        // multi-process semantics.
        SharedPreferences preferences = getSharedPreferences("memory_skip", Context.MODE_MULTI_PROCESS);
        mode = preferences.getString("mode", "");
        configPrefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = configPrefs.getString("dateformat", "");
        // Overtime display mode, read now so the status handling can use it once a document loads.
        overtimeMode = CookieTool.getValue(this, ConfigKeys.FILE_NAME, ConfigKeys.ISSHOWOT, Context.MODE_MULTI_PROCESS);
        httpRequester = new HttpUtil(this);
        Intent intent = this.getIntent();
        if (intent != null) {
            date = intent.getStringExtra("dateStr");
            Logger.getLogger(tag).debug(date);
            reqid = intent.getStringExtra("reqid");
            // Null extras become defaults so later string compares and URL encoding never see null
            // for these three values.
            reqid = reqid == null ? "" : reqid;
            docid = intent.getStringExtra("docid");
            docid = docid == null ? "" : docid;
            isot = intent.getStringExtra("isot");
            isot = isot == null ? "0" : isot;
            isCreateNew = intent.getBooleanExtra("isCreateNew", true);
            tmformat = intent.getStringExtra("tmformat");
            status = intent.getStringExtra("status");
            comeFrom = intent.getStringExtra("comeFrom");
            clickDate = intent.getBooleanExtra("clickdate", true);
            isPJCShow = intent.getBooleanExtra("isPJCShow", false);
            allowShow = intent.getBooleanExtra("allowShow", false);
            // Calendar entries need the "bean" extra; its project and task fill the form in place
            // of the cached default.
            if (calendarSource.equals(comeFrom)) {
                type = "1";
                btime = intent.getStringExtra("btime");
                etime = intent.getStringExtra("etime");
                PwtModel pwtModel = (PwtModel) intent.getSerializableExtra("bean");
                proj = pwtModel.getProj();
                wbs = pwtModel.getWbs();
                projectText.setText(pwtModel.getProjdesc());
                wbsText.setText(pwtModel.getWbsdesc());
                // Leave range: the single date row is swapped for begin/end rows, hours are
                // locked, and calculateHours asks the server for the total. Times display as
                // HH:mm, e.g. "08300000" shows as "08:30".
                if (allowShow) {
                    dateLayout.setVisibility(View.GONE);
                    bdateLayout.setVisibility(View.VISIBLE);
                    edateLayout.setVisibility(View.VISIBLE);
                    hoursEdit.setEnabled(false);
                    hoursLabel.setTextColor(getResources().getColor(R.color.greay));
                    ebtime = intent.getStringExtra("ebtime");
                    eetime = intent.getStringExtra("eetime");
                    bdate = intent.getStringExtra("bdate");
                    edate = intent.getStringExtra("edate");
                    bdateText.setText(DateUtil.formatDate(this, bdate, dateFormat));
                    edateText.setText(DateUtil.formatDate(this, edate, dateFormat));
                    btime1Text.setText(btime.substring(0, 2) + ":" + btime.substring(2, 4));
                    btime2Text.setText(etime.substring(0, 2) + ":" + etime.substring(2, 4));
                    etime1Text.setText(ebtime.substring(0, 2) + ":" + ebtime.substring(2, 4));
                    etime2Text.setText(eetime.substring(0, 2) + ":" + eetime.substring(2, 4));
                    timeLayout.setVisibility(View.INVISIBLE);
                    calculateHours();
                } else {
                    // Single day from the calendar: the range collapses to one date with equal
                    // begin/end times, so calculateHours still receives a full range.
                    date = intent.getStringExtra("bdate");
                    bdate = date;
                    edate = date;
                    ebtime = btime;
                    eetime = etime;
                    startTimeDisplay = btime.substring(0, 2) + ":" + btime.substring(2, 4);
                    endTimeDisplay = etime.substring(0, 2) + ":" + etime.substring(2, 4);
                    startTimeText.setText(startTimeDisplay);
                    endTimeText.setText(endTimeDisplay);
                    timeLayout.setVisibility(View.VISIBLE);
                    dateLayout.setEnabled(false);
                    dateLayout.setVisibility(View.VISIBLE);
                    bdateLayout.setVisibility(View.GONE);
                    edateLayout.setVisibility(View.GONE);
                    hoursEdit.setEnabled(true);
                    hoursLabel.setTextColor(getResources().getColor(R.color.Black));
                    dateLabel.setTextColor(getResources().getColor(R.color.greay));
                    calculateHours();
                }
                projectLayout.setVisibility(View.VISIBLE);
            } else {
                dateLayout.setVisibility(View.VISIBLE);
                bdateLayout.setVisibility(View.GONE);
                edateLayout.setVisibility(View.GONE);
                hoursEdit.setEnabled(true);
                hoursLabel.setTextColor(getResources().getColor(R.color.Black));
            }
            // Normalizes comeFrom so the compares below never meet null: any non-calendar caller
            // becomes "ts_docInfo", a missing value becomes "0".
            if (!calendarSource.equals(comeFrom)) {
                comeFrom = comeFrom != null ? "ts_docInfo" : "0";
            }
            if (date != null) {
                Logger.getLogger(tag).debug("comeFrom:" + comeFrom);
                // Documents opened from a document page start with a blank date label; for those,
                // a blank label later blocks saving.
                if (comeFrom.equals("ts_docInfo")) {
                    dateText.setText(" ");
                } else {
                    dateText.setText(DateUtil.formatDate(this, date, dateFormat));
                }
            }

            fromToDoList = intent.getBooleanExtra("formToDoList", false);
            docemp = intent.getStringExtra("docemp");
            // Existing document: the dialog stays up until the Handler gets the detail (message
            // 837) or an error. New entry: clock data is shown for the date and only Save (action
            // 28) is offered.
            if (!isCreateNew) {// 点击已存在的单据过来的 （编辑）
                loadingDialog.show();
                if (fromToDoList) {
                    requestDetailFromToDo(reqid, docemp);// 待办事项
                } else {
                    requestDetail(reqid);// 单据详情
                }
            } else {//新建
                requestClockInfo(date);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.removeAllViews();
                bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
            }

            // Non-calendar entries take defaults from the stored work-time settings. Only tmformat
            // "1" uses the stored start, end and lunch times; other formats zero the times. The
            // hours box always starts from the stored work time.
            if (!calendarSource.equals(comeFrom)) {
                Map<String, String> map = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
                        CookieTool.WorkTimeKeys.workTime, CookieTool.WorkTimeKeys.bTime, CookieTool.WorkTimeKeys.eTime,
                        CookieTool.WorkTimeKeys.bLunch, CookieTool.WorkTimeKeys.eLunch);
                String chakong = map.get("worktime");
                if (tmformat.equals("1")) {
                    btime = map.get("btime");
                    etime = map.get("etime");
                    lunchStart = map.get("blunch");
                    lunchEnd = map.get("elunch");
                    startTimeDisplay = btime.substring(0, 2) + ":" + btime.substring(2, 4);
                    endTimeDisplay = etime.substring(0, 2) + ":" + etime.substring(2, 4);
                    startTimeText.setText(startTimeDisplay);
                    endTimeText.setText(endTimeDisplay);
                    Logger.getLogger(tag).debug(".." + startTimeDisplay + ".." + endTimeDisplay);
                } else {
                    btime = "00000000";
                    etime = "00000000";
                }
                hoursEdit.setText(DialogHelper.getInstance().formatAmount(chakong));
            }
        }
        // Both calls rely on the views and custom rows bound in findViewById.
        initTimeLayout();
        initCustomFieldVisibility();
        // Hiding these rows does not clear proj or wbs, so a cached project is still saved.
        if (isPJCShow) {
            projectLayout.setVisibility(View.GONE);
            wbsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitle(NavBarLayout paramNavBarLayout) {
        this.navBar = paramNavBarLayout;
        paramNavBarLayout.setTitle(R.string.timesheetdetail);
        paramNavBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 853) {// 选择日期
            if (data == null)
                return;
            Bundle bundle = data.getExtras();
            date = (String) bundle.getSerializable("date");
            dateText.setText(DateUtil.formatDate(this, date, dateFormat));
            dateText.setBackgroundResource(R.color.white);

        } else if (requestCode == 833) {// 选择项目

            if (resultCode == RESULT_OK) {
                String preProjDesc = projectText.getText().toString();
                if (data == null)
                    return;
                Bundle bundle = data.getExtras();
                Project project = (Project) bundle.getSerializable("project");
                projectText.setText(project.getProjdesc());
                proj = project.getProj();
                // Task codes belong to a project, so the task is cleared when the returned
                // project's description differs from the one shown before.
                if (!preProjDesc.equals(project.getProjdesc())) {
                    // 选择项目前后不一样时清空WBS
                    wbsText.setText("");
                    wbs = "";
                }
                projectText.setBackgroundResource(R.color.White);
            }

        } else if (requestCode == 839) {
            if (resultCode == RESULT_OK) {
                if (data == null)
                    return;
                Bundle bundle = data.getExtras();
                try {
                    selectedWbs = (Wbs) bundle.getSerializable("data");
                    // Shows the task with its parent path when there is one, e.g. path "Design/UI"
                    // and description "Mockups" gives "Design/UI/Mockups".
                    String wbsdesc = TextUtils.isEmpty(selectedWbs.getPath()) ? selectedWbs.getWbsdesc() : selectedWbs
                            .getPath() + "/" + selectedWbs.getWbsdesc();
                    wbsText.setText(wbsdesc);
                    wbs = selectedWbs.getWbs();
                } catch (Exception e) {

                }
                // Clears any red required-field mark, even when the data could not be read and the
                // task text stayed the same.
                wbsText.setBackgroundResource(R.color.White);
            }
        } else if (requestCode == 1907) {
            // 根据审批人，拼接提交字符串
            if (data == null)
                return;
            Bundle bundle = data.getExtras();
            ApproverInfo approverInfo = bundle.getParcelable("approverInfo");
            // Submits the saved document to the chosen approver; the reply reaches the Handler
            // under request tag 801.
            RequestParams params = buildSubmitParams(approverInfo.getApprover());
            if (baseUrl == null) {
                baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
            }
            String url = baseUrl + "/app/ts/submit";
            httpRequester.dispatchRequest(handler, params, url, 801);
        } else if (requestCode == 1911) {
            if (data == null)
                return;
            Bundle bundle = data.getExtras();
            ApproverInfo approverInfo = bundle.getParcelable("approverInfo");
            // The approver and group code are stored in fields because buildApproveParams reads
            // them from there.
            nextApprover = approverInfo.getApprover();
            appGroupCode = approverInfo.getAppgroupcode();
            RequestParams params = buildApproveParams(memo);
            if (baseUrl == null) {
                baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
            }
            String url = baseUrl + "/app/tdl/appts";
            httpRequester.dispatchRequest(handler, params, url, 1890);
        } else if (requestCode == 10) {
            if (data == null)
                return;
            Bundle bundle = data.getExtras();
            Lookup lookup = (Lookup) bundle.getSerializable("lookup");
            // Saves the picked option's key for the request and shows its value; requests 11 and
            // 12 do the same for txtop2 and txtop3.
            txtop1Key = lookup.getKey();
            txtop1Value = lookup.getValue();
            customText1.setText(txtop1Value);
            customText1.setBackgroundResource(R.color.White);
        } else if (requestCode == 11) {
            if (data == null)
                return;
            Bundle bundle = data.getExtras();
            Lookup lookup = (Lookup) bundle.getSerializable("lookup");
            txtop2Key = lookup.getKey();
            txtop2Value = lookup.getValue();
            customText2.setText(txtop2Value);
            customText2.setBackgroundResource(R.color.White);
        } else if (requestCode == 12) {
            if (data == null)
                return;
            Bundle bundle = data.getExtras();
            Lookup lookup = (Lookup) bundle.getSerializable("lookup");
            txtop3Key = lookup.getKey();
            txtop3Value = lookup.getValue();
            customText3.setText(txtop3Value);
            customText3.setBackgroundResource(R.color.White);
        } else if (requestCode == 160) {
            // Request 160 is the attachment picker; the attachment area reads the returned data
            // itself.
            attachLayout.handleResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.timesheet_main_layout2;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String context, int what, Bundle extras) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Listens for the approval-finished action, which this screen itself broadcasts after
        // approving (messages 1891 and 1894).
        filter.addAction("approve_timesheet_timestprojActivity");
    }

    private void setListener() {
        // Wires the fixed form controls; the custom rows get customClickListener separately, and
        // only when custom fields are on.
        this.dateLayout.setOnClickListener(this);
        this.projectLayout.setOnClickListener(this);
        this.wbsLayout.setOnClickListener(this);
        this.overtimeSwitch.setOnClickListener(this);
        this.startTimeText.setOnClickListener(this);
        this.endTimeText.setOnClickListener(this);
        this.bdateText.setOnClickListener(this);
        this.edateText.setOnClickListener(this);
        this.btime1Text.setOnClickListener(this);
        this.btime2Text.setOnClickListener(this);
        this.etime1Text.setOnClickListener(this);
        this.etime2Text.setOnClickListener(this);

    }

    /**
     * Handles taps on custom rows. Rows 1–3 open the option picker, and rows 10–12 open a calendar
     * whose request codes 1–3 tell onDateSelected which date field to fill. dateFieldType is set
     * to 1–3 so that request code 1 is not read as the leave range.
     */
    public View.OnClickListener customClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.timesheet_ll_cr1:

                    // Debounce: the clock is cast to int and compared with the last accepted tap,
                    // and only a gap over 1000 ms counts.
                    int current1 = (int) System.currentTimeMillis();
                    if (Math.abs(current1 - lastClickTime) > 1000) {
                        lastClickTime = current1;
                        selectCustomValue("txtop1", 1);
                    }
                    break;
                case R.id.timesheet_ll_cr2:

                    int current2 = (int) System.currentTimeMillis();
                    if (Math.abs(current2 - lastClickTime) > 1000) {
                        lastClickTime = current2;
                        selectCustomValue("txtop2", 2);
                    }
                    break;
                case R.id.timesheet_ll_cr3:

                    int current3 = (int) System.currentTimeMillis();
                    if (Math.abs(current3 - lastClickTime) > 1000) {
                        lastClickTime = current3;
                        selectCustomValue("txtop3", 3);
                    }
                    break;
                case R.id.timesheet_ll_cr10:
                    int current10 = (int) System.currentTimeMillis();
                    if (Math.abs(current10 - lastClickTime) > 1000) {
                        lastClickTime = current10;
                        dateFieldType = 1;
                        // An empty date defaults to today in yyyy-MM-dd so the calendar has a day
                        // to highlight.
                        if (TextUtils.isEmpty(dateop4Value)) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            dateop4Value = format.format(new Date());
                        }
                        dateop4Value.split("-");
                        CalendarDialog dialog = new CalendarDialog(TimeSheetActivity2.this, TimeSheetActivity2.this, 1, false);
                        dialog.showDate(dateop4Value);
                        dialog.show();
                    }
                    break;
                case R.id.timesheet_ll_cr11:

                    int current11 = (int) System.currentTimeMillis();
                    if (Math.abs(current11 - lastClickTime) > 1000) {
                        lastClickTime = current11;
                        dateFieldType = 2;
                        if (TextUtils.isEmpty(dateop5Value)) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            dateop5Value = format.format(new Date());
                        }
                        dateop5Value.split("-");
                        CalendarDialog dialog = new CalendarDialog(TimeSheetActivity2.this, TimeSheetActivity2.this, 2, false);
                        dialog.showDate(dateop5Value);
                        dialog.show();
                    }
                    break;
                case R.id.timesheet_ll_cr12:

                    int current12 = (int) System.currentTimeMillis();
                    if (Math.abs(current12 - lastClickTime) > 1000) {
                        lastClickTime = current12;
                        dateFieldType = 3;
                        if (TextUtils.isEmpty(dateop6Value)) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            dateop6Value = format.format(new Date());
                        }
                        dateop6Value.split("-");
                        CalendarDialog dialog = new CalendarDialog(TimeSheetActivity2.this, TimeSheetActivity2.this, 3, false);
                        dialog.showDate(dateop6Value);
                        dialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Removes the red required mark from the hours box once it holds text; the other two callbacks
     * are left empty.
     */
    public TextWatcher hoursWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(hoursEdit.getText().toString())) {
                hoursEdit.setBackgroundResource(R.color.White);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timesheet_Layout_year://周期选择
                int current = (int) System.currentTimeMillis();
                if (Math.abs(current - lastClickTime) > 1000) {
                    lastClickTime = current;
                    // The date is fixed for existing documents, so the date list is only requested
                    // for new entries.
                    if (!isCreateNew) {
                        return;
                    }

                    String preUrl = CookieTool.SessionKeys.loginUrl;
                    String SM = CookieTool.getValue(this, preUrl, preUrl, Context.MODE_MULTI_PROCESS);
                    // In these two modes the base URL is replaced with a fixed string instead of
                    // the stored login URL.
                    if ("before_Employee".equals(mode)
                            || "before_approver".equals(mode)) {
                        SM = "123";
                    }

                    String suffix = "/app/ts/finddates";
                    String url = SM + suffix;
                    Map<String, String> infoMap = CookieTool.getValues(TimeSheetActivity2.this,
                            CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
                            CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.tmFormat, null);

                    String CKey = CookieTool.EntityKeys.entityKey;
                    String CK = CookieTool.getValue(TimeSheetActivity2.this, CKey, CKey, Context.MODE_MULTI_PROCESS);
                    // All query values are URL-encoded, e.g. a space becomes "+". The list of
                    // allowed dates comes back to the Handler, and message 848 opens the date
                    // picker.
                    try {
                        url = url + "?token=" + URLEncoder.encode(infoMap.get("token"), "utf-8") +
                                "&entity=" + URLEncoder.encode(CK, "utf-8") + "&docemp=" + URLEncoder.encode(infoMap.get("docemp"), "utf-8") +
                                "&date=" + URLEncoder.encode(date, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    loadingDialog.show();
                    httpRequester.asyncHttpClientGet(handler, url, 841);
                }
                break;

            case R.id.timesheet_Layout_project: //项目
                int current1 = (int) System.currentTimeMillis();
                if (Math.abs(current1 - lastClickTime) > 1000) {
                    lastClickTime = current1;
                    Intent intent = new Intent(TimeSheetActivity2.this, ProjectSearchActivity.class);
                    intent.putExtra("UriType", "ts");
                    TimeSheetActivity2.this.startActivityForResult(intent, 833);
                }
                break;

            case R.id.timesheet_Layout_Wbs: //任务
                // A task can only be picked inside a project, so without one the project field is
                // marked red and no picker opens.
                if (TextUtils.isEmpty(proj)) {
                    projectText.setBackgroundResource(R.drawable.read_stroke);
                    return;
                }
                int current2 = (int) System.currentTimeMillis();
                if (Math.abs(current2 - lastClickTime) > 1000) {
                    lastClickTime = current2;
                    // Passes the current task and project so the task finder opens on them; the
                    // result returns under request code 839.
                    FindTaskActvitiy.start(TimeSheetActivity2.this, FindTaskActvitiy.tsAppType, wbs, proj, 839);
                }
                break;

            case R.id.timesheet_add_startTime: //开始时间
                timeType = 1;
                // Seeds the picker from the current start time, e.g. "09150000" opens at 9:15; the
                // last argument selects the 24-hour view.
                timeHour = Integer.parseInt(btime.substring(0, 2));
                timeMinute = Integer.parseInt(btime.substring(2, 4));
                // The theme is the legacy THEME_DEVICE_DEFAULT_LIGHT; the last argument
                // selects the 24-hour clock.
                timePickerDialog = new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, timeHour, timeMinute, true);
                timePickerDialog.show();
                break;
            case R.id.timesheet_add_tvendTime: // 结束时间

                timeType = 2;
                timeHour = Integer.parseInt(etime.substring(0, 2));
                timeMinute = Integer.parseInt(etime.substring(2, 4));
                timePickerDialog = new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, timeHour, timeMinute, true);
                timePickerDialog.show();
                break;
            case R.id.timesheet_sign_isot://是否是加班
                int current3 = (int) System.currentTimeMillis();
                if (Math.abs(current3 - lastClickTime) > 1000) {
                    lastClickTime = current3;
                    // Flips both the switch image and the isot string; the string is what
                    // buildSaveParams sends.
                    if (!overtimeOn) {
                        overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                        overtimeOn = true;
                        isot = "1";
                    } else {
                        overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                        overtimeOn = false;
                        isot = "0";
                    }
                }
                break;
            case R.id.tv_bdate:
                // dateFieldType 0 makes onDateSelected treat calendar request code 1 as the leave
                // range instead of the first custom date.
                dateFieldType = 0;
                showLeaveDateDialog(false);
                break;
            case R.id.tv_edate:
                dateFieldType = 0;
                showLeaveDateDialog(true);
                break;
            case R.id.tv_btime1:
                leaveTimeType = 0;
                // Seeds the picker from the label's HH:mm text; leaveTimeType tells
                // leaveTimeSetListener which of the four leave times to replace.
                readPickTime(btime1Text);
                new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, leaveTimeSetListener, leaveHour, leaveMinute, true).show();
                break;
            case R.id.tv_btime2:
                leaveTimeType = 1;
                readPickTime(btime2Text);
                new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, leaveTimeSetListener, leaveHour, leaveMinute, true).show();
                break;
            case R.id.tv_etime1:
                leaveTimeType = 2;
                readPickTime(etime1Text);
                new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, leaveTimeSetListener, leaveHour, leaveMinute, true).show();
                break;
            case R.id.tv_etime2:
                leaveTimeType = 3;
                readPickTime(etime2Text);
                new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, leaveTimeSetListener, leaveHour, leaveMinute, true).show();
                break;
            default:
                break;
        }
    }

    // 刷新计算时长
    private void refreshWorktime() {
        long begin = Integer.parseInt(btime.substring(0, 2)) * 3600 + Integer.parseInt(btime.substring(2, 4))
                * 60;
        long end = Integer.parseInt(etime.substring(0, 2)) * 3600 + Integer.parseInt(etime.substring(2, 4))
                * 60;
        // Without both lunch times the plain difference is used.
        if (TextUtils.isEmpty(lunchStart) || TextUtils.isEmpty(lunchEnd)) {
            worktime = formatHours(begin, end);
        } else {
            long bLunch = Integer.parseInt(lunchStart.substring(0, 2)) * 3600
                    + Integer.parseInt(lunchStart.substring(2, 4)) * 60;
            long eLunch = Integer.parseInt(lunchEnd.substring(0, 2)) * 3600
                    + Integer.parseInt(lunchEnd.substring(2, 4)) * 60;

            // No overlap with lunch: the plain span counts.
            if (!(end > bLunch && eLunch > begin)) {
                worktime = formatHours(begin, end);
            } else if (begin <= bLunch && end > bLunch && end <= eLunch) {
                worktime = formatHours(begin, bLunch);
            } else if (begin >= bLunch && end <= eLunch) {
                worktime = formatHours(0L, 0L);
            } else if (begin >= bLunch && begin < eLunch && end > eLunch) {
                worktime = formatHours(eLunch, end);
            } else if (begin < bLunch && end > eLunch) {
                worktime = formatHours(begin, end - eLunch + bLunch);
            }
        }
        hoursEdit.setText(DialogHelper.getInstance().formatAmount(worktime));
    }

    /**
     * Turns a span in seconds into hours with three decimals, e.g. 0 to 5400 gives "1.500". An end
     * before the start gives an empty string, which leaves the hours box blank.
     */
    private String formatHours(long begin, long end) {// 时分秒转换成小时，并保留3位小数
        if (end < begin) {
            return "";
        }
        float msh = (float) (((end * 1.0 - begin * 1.0) / 3600));
        DecimalFormat df = new DecimalFormat("0.000");
        Logger.getLogger(tag).debug(df.format(msh));
        return df.format(msh);
    }

    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        // Stores the picked time and rebuilds the eight-character value, e.g. 9:05 gives "09:05"
        // on screen and "09050000" in btime or etime, then recomputes hours with the lunch rules.
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            timeHour = hourOfDay;
            timeMinute = minute;
            if (timeType == 1) {
                startTimeDisplay = (hourOfDay < 10 ? ("0" + hourOfDay) : hourOfDay) + ":"
                        + (minute < 10 ? ("0" + minute) : minute);
                btime = "" + (hourOfDay < 10 ? ("0" + hourOfDay) : hourOfDay)
                        + (minute < 10 ? ("0" + minute) : minute) + "00" + "00";
                startTimeText.setText(startTimeDisplay);
            } else if (timeType == 2) {
                endTimeDisplay = (hourOfDay < 10 ? ("0" + hourOfDay) : hourOfDay) + ":"
                        + (minute < 10 ? ("0" + minute) : minute);
                etime = "" + (hourOfDay < 10 ? ("0" + hourOfDay) : hourOfDay)
                        + (minute < 10 ? ("0" + minute) : minute) + "00" + "00";
                endTimeText.setText(endTimeDisplay);
            }
            refreshWorktime();
        }
    };

    /**
     * Back on the loading dialog closes both the dialog and the screen, so the user can leave
     * while a request is still pending. Returning false lets other key handling still run.
     */
    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                dismissDialog();
                TimeSheetActivity2.this.finish();
            }
            return false;

        }
    };

    /**
     * Pads to two digits, e.g. 7 becomes "07", so the time strings keep the HHmm layout.
     */
    private String pad2(int value) {
        return String.format("%02d", value);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initLoadingDialog() {
        // Taps outside cannot close the loading dialog; only the back key, through keyListener,
        // does.
        loadingDialog = new TimerDialog(this, R.layout.progress_dialog);
        loadingDialog.setTitleResId(R.string.loading);
        loadingDialog.setProgressBarId(R.id.progress);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnKeyListener(keyListener);
    }

    /**
     * Reads HH:mm from a leave time label into leaveHour and leaveMinute, e.g. "08:30" gives 8 and
     * 30. For text containing "~" only the part after it is used. An empty label keeps the
     * previous values.
     */
    private void readPickTime(TextView tv) {
        String t = tv.getText().toString();
        if (t.contains("~")) {
            t = t.split("\\~")[1].trim().toString();
        }
        if (!TextUtils.isEmpty(t)) {
            leaveHour = Integer.parseInt(t.substring(0, 2));
            leaveMinute = Integer.parseInt(t.substring(3, 5));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 is the storage permission prompt for attachments. An empty
        // grantResults counts as not granted.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                attachLayout.openAttach(this);
            } else {
                // The storage hint is shown only when the first requested permission was
                // write-external-storage.
                if (permissions != null && permissions.length > 0) {
                    String sss = permissions[0] == null ? "" : permissions[0];
                    if (sss.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * @param _boolean 离开开始时间，结束时间。
     */
    private void showLeaveDateDialog(final boolean _boolean) {
        // Opens the range calendar for the leave dates after the shared 1000 ms debounce; it
        // answers through onDateSelected with request code 1.
        int current = (int) System.currentTimeMillis();
        if (Math.abs(current - lastClickTime) <= 1000) {//防止 快速点击 两次.
            return;
        }
        lastClickTime = current;
        CalendarDialog dialog = new CalendarDialog(TimeSheetActivity2.this, TimeSheetActivity2.this, 1, true);
        // Marks the current begin and end on the calendar; the flag, passed on unchanged, tells it
        // which end is being edited.
        dialog.markDays(bdate, edate, _boolean);
        dialog.show();
    }

    @Override
    public void onResult(String reqid, String emp, Object obj) {
    }

    @Override
    public void onFailure2(String code, Object obj) {
        if (ModuleConfig.isLoggedIn) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.deleteVxFile();
        }
        if (TextUtils.equals("0", code)) {
            Message message = Message.obtain();
            message.what = 807;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onModelReady(PwtModel model) {
        if (model != null) {
            proj = model.getProj();
            wbs = model.getWbs();
            projectText.setText(model.getProjdesc());
            wbsText.setText(model.getWbsdesc());
        }
    }

    /**
     * Sets the project and task captions, ignoring lookup failures; initLabels runs right after
     * and sets the project caption again from R.string.Project.
     */
    private void initProjectLabels() {
        try {
            projectLabel.setText(ResourceCache.getInstance(this).getProject());
        } catch (Exception e) {
        }
        try {
            taskLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
        } catch (Exception e) {
        }
    }

    @Override
    public void onDateSelected(String startDate, String endDate, int requestCode) {
        switch (requestCode) {
            case 3:
                dateop6Value = startDate;
                customText12.setText(DateUtil.formatDate(this, startDate, dateFormat));
                break;
            case 2:
                dateop5Value = startDate;
                customText11.setText(DateUtil.formatDate(this, startDate, dateFormat));
                break;
            case 1:
                if (dateFieldType == 0) {
                    bdate = startDate;
                    edate = endDate;
                    updateLeaveDates(requestCode);
                } else {
                    dateop4Value = startDate;
                    customText10.setText(DateUtil.formatDate(this, startDate, dateFormat));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for hours over the leave range bdate..edate, with start and end times for
     * both days. Only a reply with code "2" and a non-empty "datas" changes the hours box, using
     * datas[0].hours; any other reply leaves it as it was.
     */
    private void calculateHours() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, calculateHoursUrl,
                "bdate", bdate,
                "edate", edate,
                "btime", btime,
                "etime", etime,
                "ebtime", ebtime,
                "eetime", eetime
        );
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    JSONObject jsonObject = (JSONObject) response;
                    String code = jsonObject.getString("code");
                    if ("2".equals(code)) {
                        JSONArray array = jsonObject.getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            JSONObject jsonObject2 = array.getJSONObject(0);
                            String hours = jsonObject2.optString("hours");

                            hoursEdit.setText(hours);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onHaiSuccessOther(Object response) {
            }
        });
    }

    /**
     * Asks the server for the user's default project and task (type "1"). The reply comes back as
     * message 886, is stored in the project preferences and then shown through loadCachedProject.
     */
    private void requestDefaultProject() {
        if (baseUrl == null) {
            baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        }
        Map<String, String> map = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        String url = "";
        try {
            url = baseUrl + "/app/comm/getdefprojtask?token=" + URLEncoder.encode(map.get("token"), "utf-8") + "&type=" + URLEncoder.encode("1", "utf-8");
            new TimesheetDocParseData(this).getTsProj(handler, url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the picked leave time as an eight-character value, e.g. 13:05 gives "13050000", in
     * the field chosen by leaveTimeType, then refreshes its label and recalculates hours.
     * Exceptions from the refresh are ignored.
     */
    TimePickerDialog.OnTimeSetListener leaveTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            leaveHour = hourOfDay;
            leaveMinute = minute;
            if (leaveTimeType == 0) {
                btime = String.valueOf(pad2(leaveHour)) + String.valueOf(pad2(leaveMinute)) + "0000";
            } else if (leaveTimeType == 1) {
                etime = String.valueOf(pad2(leaveHour)) + String.valueOf(pad2(leaveMinute)) + "0000";
            } else if (leaveTimeType == 2) {
                ebtime = String.valueOf(pad2(leaveHour)) + String.valueOf(pad2(leaveMinute)) + "0000";
            } else if (leaveTimeType == 3) {
                eetime = String.valueOf(pad2(leaveHour)) + String.valueOf(pad2(leaveMinute)) + "0000";
            }
            try {
                updateLeaveTime(leaveTimeType);
            } catch (Exception e) {
            }
        }
    };

    /**
     * 初始化自定义label的数据
     */
    private void initCustomFields() {
        txtop1Lookups = new ArrayList<Lookup>();
        txtop2Lookups = new ArrayList<Lookup>();
        txtop3Lookups = new ArrayList<Lookup>();
        int count1 = 0;
        int count2 = 0;
        int count3 = 0;
        for (int i = 0; i < lookups.size(); i++) {
            Lookup lookup = lookups.get(i);
            String ss = lookup.getSecurity();
            String isDefault = lookup.getDeftxt();//是否默认值显示
            if (lookup.getMark().equals("txtop1")) {
                txtop1Lookups.add(lookup);
                customLabel1.setText(lookup.getName());
                // For option fields only the first definition flagged deftxt "1" becomes the
                // preselected key and value; count1 blocks later defaults.
                if (TextUtils.equals("1", isDefault) && count1 == 0) {
                    txtop1Key = lookup.getKey();
                    txtop1Value = lookup.getValue();
                    customText1.setText(txtop1Value);
                    count1 = 1;
                }
                if (TextUtils.isEmpty(ss) || "0".equals(ss)) {
                    customRow1.setVisibility(View.GONE);
                    showTxtop1 = false;
                } else {
                    customRow1.setVisibility(View.VISIBLE);
                    applySecurityToLayout(ss, customRow1, customLabel1);
                }
            }
            if (lookup.getMark().equals("txtop2")) {
                txtop2Lookups.add(lookup);
                customLabel2.setText(lookup.getName());
                if (TextUtils.equals("1", isDefault) && count2 == 0) {
                    txtop2Key = lookup.getKey();
                    txtop2Value = lookup.getValue();
                    customText2.setText(txtop2Value);
                    count2 = 1;
                }
                if (TextUtils.isEmpty(ss) || "0".equals(ss)) {
                    customRow2.setVisibility(View.GONE);
                    showTxtop2 = false;
                } else {
                    customRow2.setVisibility(View.VISIBLE);
                    applySecurityToLayout(ss, customRow2, customLabel2);
                }

            }
            if (lookup.getMark().equals("txtop3")) {
                txtop3Lookups.add(lookup);
                customLabel3.setText(lookup.getName());
                if (TextUtils.equals("1", isDefault) && count3 == 0) {
                    txtop3Key = lookup.getKey();
                    txtop3Value = lookup.getValue();
                    customText3.setText(txtop3Value);
                    count3 = 1;
                }
                if (TextUtils.isEmpty(ss) || "0".equals(ss)) {
                    customRow3.setVisibility(View.GONE);
                    showTxtop3 = false;
                } else {
                    customRow3.setVisibility(View.VISIBLE);
                    applySecurityToLayout(ss, customRow3, customLabel3);
                }

            }

            if (lookup.getMark().equals("txtop4")) {// 文本框的数据

                // Text-field definitions are copied without value or key, so a new entry starts
                // with empty text boxes.
                txtop4Lookup = new Lookup("txtop4", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                customLabel4.setText(lookup.getName());
                if (TextUtils.isEmpty(ss) || "0".equals(ss)) {
                    customRow4.setVisibility(View.GONE);
                    showTxtop4 = false;
                } else {
                    customRow4.setVisibility(View.VISIBLE);
                    applySecurityToEdit(ss, customEdit4, customLabel4);
                }

            }
            if (lookup.getMark().equals("txtop5")) {
                txtop5Lookup = new Lookup("txtop5", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                customLabel5.setText(lookup.getName());
                if (TextUtils.isEmpty(ss) || "0".equals(ss)) {
                    customRow5.setVisibility(View.GONE);
                    showTxtop5 = false;
                } else {
                    customRow5.setVisibility(View.VISIBLE);
                    applySecurityToEdit(ss, customEdit5, customLabel5);
                }

            }
            if (lookup.getMark().equals("txtop6")) {
                txtop6Lookup = new Lookup("txtop6", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                customLabel6.setText(lookup.getName());
                if (TextUtils.isEmpty(ss) || "0".equals(ss)) {
                    customRow6.setVisibility(View.GONE);
                    showTxtop6 = false;
                } else {
                    customRow6.setVisibility(View.VISIBLE);
                    applySecurityToEdit(ss, customEdit6, customLabel6);
                }
            }

            if (lookup.getMark().equals("amttop4")) {
                new Lookup("amttop4", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                customLabel7.setText(lookup.getName());
                if (TextUtils.isEmpty(ss) || "0".equals(ss)) {
                    customRow7.setVisibility(View.GONE);
                    showAmttop4 = false;
                } else {
                    customRow7.setVisibility(View.VISIBLE);
                    applySecurityToAmount(ss, customAmount7, customLabel7);
                }

            }
            if (lookup.getMark().equals("amttop5")) {
                new Lookup("amttop5", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                customLabel8.setText(lookup.getName());
                if (TextUtils.isEmpty(ss) || "0".equals(ss)) {
                    customRow8.setVisibility(View.GONE);
                    showAmttop5 = false;
                } else {
                    customRow8.setVisibility(View.VISIBLE);
                    applySecurityToAmount(ss, customAmount8, customLabel8);
                }

            }
            if (lookup.getMark().equals("amttop6")) {
                new Lookup("amttop6", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                customLabel9.setText(lookup.getName());
                if (TextUtils.isEmpty(ss) || "0".equals(ss)) {
                    customRow9.setVisibility(View.GONE);
                    showAmttop6 = false;
                } else {
                    customRow9.setVisibility(View.VISIBLE);
                    applySecurityToAmount(ss, customAmount9, customLabel9);
                }

            }

            if (lookup.getMark().equals("dateop4")) {
                dateop4Lookup = new Lookup("dateop4", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                customLabel10.setText(lookup.getName());
                // Custom dates start at today, both on screen and in the value that is sent.
                customText10.setText(DateUtil.formatDate(this, CommonUtils.getCurrentDate(), dateFormat)); //日期默认值为当前日期
                dateop4Value = CommonUtils.getCurrentDate();
                if (TextUtils.isEmpty(ss) || "0".equals(ss)) {
                    customRow10.setVisibility(View.GONE);
                    showDateop4 = false;
                } else {
                    customRow10.setVisibility(View.VISIBLE);
                    applySecurityToLayout(ss, customRow10, customLabel10);
                }

            }
            if (lookup.getMark().equals("dateop5")) {
                dateop5Lookup = new Lookup("dateop5", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                customLabel11.setText(lookup.getName());
                customText11.setText(DateUtil.formatDate(this, CommonUtils.getCurrentDate(), dateFormat)); //日期默认值为当前日期
                dateop5Value = CommonUtils.getCurrentDate();
                if (TextUtils.isEmpty(ss) || "0".equals(ss)) {
                    customRow11.setVisibility(View.GONE);
                    showDateop5 = false;
                } else {
                    customRow11.setVisibility(View.VISIBLE);
                    applySecurityToLayout(ss, customRow11, customLabel11);
                }

            }
            if (lookup.getMark().equals("dateop6")) {
                dateop6Lookup = new Lookup("dateop6", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                customLabel12.setText(lookup.getName());
                customText12.setText(DateUtil.formatDate(this, CommonUtils.getCurrentDate(), dateFormat)); //日期默认值为当前日期
                dateop6Value = CommonUtils.getCurrentDate();
                if (TextUtils.isEmpty(ss) || "0".equals(ss)) {
                    customRow12.setVisibility(View.GONE);
                    showDateop6 = false;
                } else {
                    customRow12.setVisibility(View.VISIBLE);
                    applySecurityToLayout(ss, customRow12, customLabel12);
                }

            }

        }

    }

    /**
     * 使用缓存的数据，显示label标签
     */
    private void initCustomFieldVisibility() {
        Map<String, String> map = CookieTool.getValues(this, "TsLookup", "txtop1", "txtop2",
                "txtop3", "txtop4", "txtop5",
                "txtop6", "amttop4", "amttop5",
                "amttop6", "dateop4", "dateop5",
                "dateop6");

        if (optfld.equals("-1") || map.isEmpty()) {
            return;
        }
        // Show flags are only ever set true here, so a field hidden by this cache is never saved
        // or checked, even if its definition exists.
        if (map.get("txtop1").equals("1")) {
            showTxtop1 = true;
            customRow1.setVisibility(View.VISIBLE);
        } else {
            customRow1.setVisibility(View.GONE);
        }
        if (map.get("txtop2").equals("1")) {
            showTxtop2 = true;
            customRow2.setVisibility(View.VISIBLE);
        } else {
            customRow2.setVisibility(View.GONE);
        }
        if (map.get("txtop3").equals("1")) {
            showTxtop3 = true;
            customRow3.setVisibility(View.VISIBLE);
        } else {
            customRow3.setVisibility(View.GONE);
        }
        if (map.get("txtop4").equals("1")) {
            showTxtop4 = true;
            customRow4.setVisibility(View.VISIBLE);
        } else {
            customRow4.setVisibility(View.GONE);
        }
        if (map.get("txtop5").equals("1")) {
            showTxtop5 = true;
            customRow5.setVisibility(View.VISIBLE);
        } else {
            customRow5.setVisibility(View.GONE);
        }
        if (map.get("txtop6").equals("1")) {
            showTxtop6 = true;
            customRow6.setVisibility(View.VISIBLE);
        } else {
            customRow6.setVisibility(View.GONE);
        }
        if (map.get("amttop4").equals("1")) {
            showAmttop4 = true;
            customRow7.setVisibility(View.VISIBLE);
        } else {
            customRow7.setVisibility(View.GONE);
        }
        if (map.get("amttop5").equals("1")) {
            showAmttop5 = true;
            customRow8.setVisibility(View.VISIBLE);
        } else {
            customRow8.setVisibility(View.GONE);
        }
        if (map.get("amttop6").equals("1")) {
            showAmttop6 = true;
            customRow9.setVisibility(View.VISIBLE);
        } else {
            customRow9.setVisibility(View.GONE);
        }
        if (map.get("dateop4").equals("1")) {
            showDateop4 = true;
            customRow10.setVisibility(View.VISIBLE);
        } else {
            customRow10.setVisibility(View.GONE);
        }
        if (map.get("dateop5").equals("1")) {
            showDateop5 = true;
            customRow11.setVisibility(View.VISIBLE);
        } else {
            customRow11.setVisibility(View.GONE);
        }
        if (map.get("dateop6").equals("1")) {
            showDateop6 = true;
            customRow12.setVisibility(View.VISIBLE);
        } else {
            customRow12.setVisibility(View.GONE);
        }
        customRow1.setOnClickListener(customClickListener);
        customRow2.setOnClickListener(customClickListener);
        customRow3.setOnClickListener(customClickListener);
        customRow10.setOnClickListener(customClickListener);
        customRow11.setOnClickListener(customClickListener);
        customRow12.setOnClickListener(customClickListener);
        TsLookupDao dao = new TsLookupDao(this);
        lookups = dao.getTsLookups();
        initCustomFields();

    }

    private void initCustomViews() {
        // Reads optfld and the required-notes setting. The custom views are bound only when optfld
        // is not "-1", and every other custom routine follows that same rule.
        Map<String, String> infoMap1 = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
                CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.optFld);
        optfld = infoMap1.get("optfld");
        Map<String, String> notesMap1 = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.SessionKeys.notesReq});
        notesRequired = notesMap1.get("notesreq");
        if ("1".equals(notesRequired)) {
            notesIcon.setBackgroundResource(R.drawable.starthao);
        }

        Log.i("GRT", "notesreq:" + notesRequired);
        if (!optfld.equals("-1")) {

            customRow1 = (LinearLayout) findViewById(R.id.timesheet_ll_cr1);
            customRow2 = (LinearLayout) findViewById(R.id.timesheet_ll_cr2);
            customRow3 = (LinearLayout) findViewById(R.id.timesheet_ll_cr3);
            customRow4 = (LinearLayout) findViewById(R.id.timesheet_ll_cr4);
            customRow5 = (LinearLayout) findViewById(R.id.timesheet_ll_cr5);
            customRow6 = (LinearLayout) findViewById(R.id.timesheet_ll_cr6);
            customRow7 = (LinearLayout) findViewById(R.id.timesheet_ll_cr7);
            customRow8 = (LinearLayout) findViewById(R.id.timesheet_ll_cr8);
            customRow9 = (LinearLayout) findViewById(R.id.timesheet_ll_cr9);
            customRow10 = (LinearLayout) findViewById(R.id.timesheet_ll_cr10);
            customRow11 = (LinearLayout) findViewById(R.id.timesheet_ll_cr11);
            customRow12 = (LinearLayout) findViewById(R.id.timesheet_ll_cr12);

            customText1 = (TextView) findViewById(R.id.timesheet_tv_cr1);
            customText2 = (TextView) findViewById(R.id.timesheet_tv_cr2);
            customText3 = (TextView) findViewById(R.id.timesheet_tv_cr3);
            customText10 = (TextView) findViewById(R.id.timesheet_tv_cr10);
            customText11 = (TextView) findViewById(R.id.timesheet_tv_cr11);
            customText12 = (TextView) findViewById(R.id.timesheet_tv_cr12);

            customEdit4 = (EditText) findViewById(R.id.timesheet_et_cr4);
            customEdit5 = (EditText) findViewById(R.id.timesheet_et_cr5);
            customEdit6 = (EditText) findViewById(R.id.timesheet_et_cr6);

            customAmount7 = (QianFenWeiEditText) findViewById(R.id.timesheet_et_cr7);
            customAmount8 = (QianFenWeiEditText) findViewById(R.id.timesheet_et_cr8);
            customAmount9 = (QianFenWeiEditText) findViewById(R.id.timesheet_et_cr9);

            customLabel1 = (TextView) findViewById(R.id.tv_tcr1);
            customLabel2 = (TextView) findViewById(R.id.tv_tcr2);
            customLabel3 = (TextView) findViewById(R.id.tv_tcr3);
            customLabel4 = (TextView) findViewById(R.id.tv_tcr4);
            customLabel5 = (TextView) findViewById(R.id.tv_tcr5);
            customLabel6 = (TextView) findViewById(R.id.tv_tcr6);
            customLabel7 = (TextView) findViewById(R.id.tv_tcr7);
            customLabel8 = (TextView) findViewById(R.id.tv_tcr8);
            customLabel9 = (TextView) findViewById(R.id.tv_tcr9);
            customLabel10 = (TextView) findViewById(R.id.tv_tcr10);
            customLabel11 = (TextView) findViewById(R.id.tv_tcr11);
            customLabel12 = (TextView) findViewById(R.id.tv_tcr12);

        }

        // Stars the notes caption as a required field, with bounds set because
        // setCompoundDrawables needs them.
        if (!TextUtils.isEmpty(notesRequired) && "1".equals(notesRequired)) {
            Drawable drawable = getResources().getDrawable(R.drawable.starthao);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            notesLabel.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Sets localized captions and binds hoursLabel, which the hours and leave modes in initDate
     * grey out or reset.
     */
    private void initLabels() {
        TextView stv = (TextView) findViewById(R.id.tv_timesheet_main_ts_isot);
        TextView start = (TextView) findViewById(R.id.tv_ts2_start);
        TextView end = (TextView) findViewById(R.id.tv_ts2_end);
        hoursLabel = (TextView) findViewById(R.id.tv_timesheet_main_hours);
        TextView notes = (TextView) findViewById(R.id.tv_timesheet_main_notes);


        dateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Date));//日期
        projectLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Project));//项目
        taskLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
        stv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.overTime));
        start.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Start) + ":");//开始时间
        end.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.End) + ":");
        hoursLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Hours_Amount));
        notes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));
        TextView bdateres = (TextView) findViewById(R.id.tv_bdateres);
        TextView edateres = (TextView) findViewById(R.id.tv_edateres);
        bdateres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.from));
        edateres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.To_date));
        notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));
        clockLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.TS_AttendanceTime));
    }


    /**
     * Shows the new leave range and asks the server for the matching hours.
     */
    private void updateLeaveDates(int requestCode) {
        bdateText.setText(DateUtil.formatDate(this, bdate, dateFormat));
        edateText.setText(DateUtil.formatDate(this, edate, dateFormat));
        calculateHours();
    }

    /**
     * 待办事项：请求单据详情
     * @param requestId
     * @param employee
     */
    private void requestDetailFromToDo(String requestId, String employee) {
        if (baseUrl == null) {
            baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        }
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String url = "";
        try {
            url = baseUrl + "/app/ts/detail?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
                    + URLEncoder.encode(employee, "utf-8") + "&docid=" + URLEncoder.encode(docid, "utf-8")
                    + "&reqid=" + URLEncoder.encode(requestId, "utf-8");
            httpRequester.asyncHttpClientGet(handler, url, 836);
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * 决定 编辑 input的可点性
     * @param bool
     */
    private void setMainEditable(boolean bool) {
        if (bool) {
            projectLayout.setEnabled(true);
            wbsLayout.setEnabled(true);
            startTimeText.setEnabled(true);
            endTimeText.setEnabled(true);
            hoursEdit.setEnabled(true);
            notesEdit.setEnabled(true);
            overtimeSwitch.setEnabled(true);
            attachLayout.setMode("0");
        } else {
            projectLayout.setEnabled(false);
            wbsLayout.setEnabled(false);
            startTimeText.setEnabled(false);
            endTimeText.setEnabled(false);
            hoursEdit.setEnabled(false);
            notesEdit.setEnabled(false);
            overtimeSwitch.setEnabled(false);
            attachLayout.setMode("2");
        }
    }

    /**
     * 决定 自定义区域 的可编辑性
     * @param bool
     */
    private void setCustomEditable(boolean bool) {
        customRow1.setEnabled(bool);
        customRow2.setEnabled(bool);
        customRow3.setEnabled(bool);
        customRow10.setEnabled(bool);
        customRow11.setEnabled(bool);
        customRow12.setEnabled(bool);

        customEdit4.setEnabled(bool);
        customEdit5.setEnabled(bool);
        customEdit6.setEnabled(bool);
        customAmount7.setEnabled(bool);
        customAmount8.setEnabled(bool);
        customAmount9.setEnabled(bool);
        if (!bool) {
            clearRequiredMark(customLabel1);
            clearRequiredMark(customLabel2);
            clearRequiredMark(customLabel3);
            clearRequiredMark(customLabel4);
            clearRequiredMark(customLabel5);
            clearRequiredMark(customLabel6);
            clearRequiredMark(customLabel7);
            clearRequiredMark(customLabel8);
            clearRequiredMark(customLabel9);
            clearRequiredMark(customLabel10);
            clearRequiredMark(customLabel11);
            clearRequiredMark(customLabel12);

        }
    }

    /**
     * Replaces the caption's left icon with a transparent one of its own size and resets the text
     * to black.
     */
    private void clearRequiredMark(TextView tv1) {
        Drawable drawable = getResources().getDrawable(R.drawable.starthao_touming);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv1.setTextColor(getResources().getColor(R.color.black));
        tv1.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 用 detail 旧数据，根据label 类型，显示label 相应内容。
     */
    private void fillCustomFields(List<Lookup> detailLookups) {
        if (lookups == null) {
            return;
        }
        for (int i = 0; i < detailLookups.size(); i++) {
            Lookup lookup = detailLookups.get(i);
            for (int j = 0; j < lookups.size(); j++) {
                Lookup lookup2 = lookups.get(j);
                if (lookup2.getMark().equals("txtop1") && lookup.getMark().equals("txtop1")) {
                    customLabel1.setText(lookup2.getName());
                    txtop1Key = lookup.getKey();
                    if (lookup.getKey().equals(lookup2.getKey())) {
                        txtop1Value = lookup2.getValue();
                        customText1.setText(txtop1Value);
                    }
                }
                if (lookup2.getMark().equals("txtop2") && lookup.getMark().equals("txtop2")) {
                    customLabel2.setText(lookup2.getName());
                    txtop2Key = lookup.getKey();
                    if (lookup.getKey().equals(lookup2.getKey())) {
                        txtop2Value = lookup2.getValue();
                        customText2.setText(txtop2Value);
                    }
                }
                if (lookup2.getMark().equals("txtop3") && lookup.getMark().equals("txtop3")) {
                    customLabel3.setText(lookup2.getName());
                    txtop3Key = lookup.getKey();
                    if (lookup.getKey().equals(lookup2.getKey())) {
                        txtop3Value = lookup2.getValue();
                        customText3.setText(txtop3Value);
                    }
                }

                if (lookup2.getMark().equals("txtop4") && lookup.getMark().equals("txtop4")) {// 文本框的数据
                    txtop4Lookup = new Lookup("txtop4", lookup2.getName(), lookup2.getSecurity(), null, lookup.getValue(), lookup2.getClassify(), "");
                    customLabel4.setText(txtop4Lookup.getName());
                    customEdit4.setText(txtop4Lookup.getValue());
                }
                if (lookup2.getMark().equals("txtop5") && lookup.getMark().equals("txtop5")) {// 文本框的数据
                    txtop5Lookup = new Lookup("txtop5", lookup2.getName(), lookup2.getSecurity(), null, lookup.getValue(), lookup2.getClassify(), "");
                    customLabel5.setText(txtop5Lookup.getName());
                    customEdit5.setText(txtop5Lookup.getValue());
                }
                if (lookup2.getMark().equals("txtop6") && lookup.getMark().equals("txtop6")) {// 文本框的数据
                    txtop6Lookup = new Lookup("txtop6", lookup2.getName(), lookup2.getSecurity(), null, lookup.getValue(), lookup2.getClassify(), "");
                    customLabel6.setText(txtop6Lookup.getName());
                    customEdit6.setText(txtop6Lookup.getValue());
                }
                if (lookup2.getMark().equals("amttop4") && lookup.getMark().equals("amttop4")) {
                    new Lookup("amttop4", lookup2.getName(), lookup2.getSecurity(), null, lookup.getValue(), lookup2.getClassify(), "");
                    customLabel7.setText(lookup2.getName());
                    customAmount7.setText(CommonUtils.formatAmount(this, lookup.getValue()));
                }
                if (lookup2.getMark().equals("amttop5") && lookup.getMark().equals("amttop5")) {
                    new Lookup("amttop5", lookup2.getName(), lookup2.getSecurity(), null, lookup.getValue(), lookup2.getClassify(), "");
                    customLabel8.setText(lookup2.getName());
                    customAmount8.setText(CommonUtils.formatAmount(this, lookup.getValue()));
                }
                if (lookup2.getMark().equals("amttop6") && lookup.getMark().equals("amttop6")) {
                    new Lookup("amttop6", lookup2.getName(), lookup2.getSecurity(), null, lookup.getValue(), lookup2.getClassify(), "");
                    customLabel9.setText(lookup2.getName());
                    customAmount9.setText(CommonUtils.formatAmount(this, lookup.getValue()));
                }

                if (lookup2.getMark().equals("dateop4") && lookup.getMark().equals("dateop4")) {
                    dateop4Lookup = new Lookup("dateop4", lookup2.getName(), lookup2.getSecurity(), null, lookup.getValue(), lookup2.getClassify(), "");
                    customLabel10.setText(dateop4Lookup.getName());
                    // An empty saved date clears the label but keeps the default date in
                    // dateop4Value, so a resave still sends today's date.
                    if (!TextUtils.isEmpty(dateop4Lookup.getValue())) {
                        dateop4Value = lookup.getValue();
                        customText10.setText(DateUtil.formatDate(this, dateop4Lookup.getValue(), dateFormat));
                    } else {
                        customText10.setText("");
                    }

                }
                if (lookup2.getMark().equals("dateop5") && lookup.getMark().equals("dateop5")) {
                    dateop5Lookup = new Lookup("dateop5", lookup2.getName(), lookup2.getSecurity(), null, lookup.getValue(), lookup2.getClassify(), "");
                    customLabel11.setText(dateop5Lookup.getName());
                    if (!TextUtils.isEmpty(dateop5Lookup.getValue())) {
                        dateop5Value = lookup.getValue();
                        customText11.setText(DateUtil.formatDate(this, dateop5Lookup.getValue(), dateFormat));
                    } else {
                        customText11.setText("");
                    }

                }
                if (lookup2.getMark().equals("dateop6") && lookup.getMark().equals("dateop6")) {
                    dateop6Lookup = new Lookup("dateop6", lookup2.getName(), lookup2.getSecurity(), null, lookup.getValue(), lookup2.getClassify(), "");
                    customLabel12.setText(dateop6Lookup.getName());
                    if (!TextUtils.isEmpty(dateop6Lookup.getValue())) {
                        dateop6Value = lookup.getValue();
                        customText12.setText(DateUtil.formatDate(this, dateop6Lookup.getValue(), dateFormat));
                    } else {
                        customText12.setText("");
                    }

                }

            }
        }
    }

    /**
     * v_mustInp 模式下的响应
     * @param textView
     * @param v_mustInp 字符串，值域  1、2、3、4
     * @return
     */
    private boolean markTextIfEmpty(TextView textView, String v_mustInp) {
        // Security values "2" and "4" mark a required field. An empty required label gets a red
        // border and returns true; other values never block.
        boolean bool = false;
        if (("2".equals(v_mustInp) || "4".equals(v_mustInp))) {
            if (TextUtils.isEmpty(textView.getText().toString())) {
                bool = true;
                textView.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        return bool;
    }

    /**
     * v_mustInp 模式下的响应
     * @param editText
     * @param v_mustInp 字符串，值域  1、2、3、4
     * @return
     */
    private boolean markEditIfEmpty(EditText editText, String v_mustInp) {
        // Same rule for text boxes, and it also binds an EmptyFieldHighlighter to the box before
        // checking.
        boolean bool = false;
        if (("2".equals(v_mustInp) || "4".equals(v_mustInp))) {
            EmptyFieldHighlighter highlighter = new EmptyFieldHighlighter();
            highlighter.bind(editText, 0);
            if (TextUtils.isEmpty(editText.getText().toString())) {
                bool = true;
                editText.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        return bool;
    }

    private boolean markAmountIfEmpty(QianFenWeiEditText editText, String v_mustInp) {
        boolean bool = false;
        if (("2".equals(v_mustInp) || "4".equals(v_mustInp))) {
            EmptyFieldHighlighter highlighter = new EmptyFieldHighlighter();
            highlighter.bind(editText, 0);
            if (TextUtils.isEmpty(editText.getText().toString())) {
                bool = true;
                editText.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        return bool;
    }

    /**
     * Applies a field's security value: "1" and "3" enable the box, "2" and "4" enable it and star
     * the caption as required, and any other value disables it and greys the caption. Empty and
     * "0" never reach here because those rows are hidden first.
     */
    private void applySecurityToEdit(String v_mustInp, EditText editText, TextView textView) {
        Drawable drawable = getResources().getDrawable(
                R.drawable.starthao);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (v_mustInp.equals("1")) {
            editText.setEnabled(true);
        } else if (v_mustInp.equals("2")) {
            editText.setEnabled(true);
            textView.setCompoundDrawables(drawable, null, null, null);
        } else if (v_mustInp.equals("3")) {
            editText.setEnabled(true);
        } else if (v_mustInp.equals("4")) {
            editText.setEnabled(true);
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            editText.setEnabled(false);
            textView.setTextColor(getResources().getColor(R.color.greay));
        }
    }

    private void applySecurityToLayout(String v_mustInp, LinearLayout editText, TextView textView) {
        Drawable drawable = getResources().getDrawable(
                R.drawable.starthao);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (v_mustInp.equals("1")) {
            editText.setEnabled(true);
        } else if (v_mustInp.equals("2")) {
            editText.setEnabled(true);
            textView.setCompoundDrawables(drawable, null, null, null);
        } else if (v_mustInp.equals("3")) {
            editText.setEnabled(true);
        } else if (v_mustInp.equals("4")) {
            editText.setEnabled(true);
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            editText.setEnabled(false);
            textView.setTextColor(getResources().getColor(R.color.greay));
        }
    }

    private void applySecurityToAmount(String v_mustInp, QianFenWeiEditText editText, TextView textView) {
        Drawable drawable = getResources().getDrawable(
                R.drawable.starthao);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (v_mustInp.equals("1")) {
            editText.setEnabled(true);
        } else if (v_mustInp.equals("2")) {
            editText.setEnabled(true);
            textView.setCompoundDrawables(drawable, null, null, null);
        } else if (v_mustInp.equals("3")) {
            editText.setEnabled(true);
        } else if (v_mustInp.equals("4")) {
            editText.setEnabled(true);
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            editText.setEnabled(false);
            textView.setTextColor(getResources().getColor(R.color.greay));
        }
    }

    /**
     * Opens the option picker for one lookup field with only the options that have a display
     * value, and passes the current value so it can be shown as selected. Positions 1–3 return
     * under request codes 10–12.
     */
    private void selectCustomValue(String mark, int pos) {//选择自定义数据

        ArrayList<Lookup> selectable = new ArrayList<Lookup>();
        for (int i = 0; i < lookups.size(); i++) {
            Lookup lookup = lookups.get(i);
            String value = lookup.getValue();
            if (lookup.getMark().equals(mark) && !TextUtils.isEmpty(value)) {
                selectable.add(lookup);
            }
        }
        Intent intent = new Intent(this, SelectCustomResActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", selectable);
        if (pos == 1) {
            bundle.putString("lookvalue", txtop1Value);
            intent.putExtras(bundle);
            startActivityForResult(intent, 10);
        } else if (pos == 2) {
            bundle.putString("lookvalue", txtop2Value);
            intent.putExtras(bundle);
            startActivityForResult(intent, 11);
        } else if (pos == 3) {
            bundle.putString("lookvalue", txtop3Value);
            intent.putExtras(bundle);
            startActivityForResult(intent, 12);
        }
    }

    /**
     * Loads a document for normal editing, using the session user and source "0". The reply
     * reaches the Handler, where message 837 fills the form.
     */
    private void requestDetail(String requestId) {
        if (baseUrl == null) {
            baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        }
        Map<String, String> map = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        String url = "";
        try {
            url = baseUrl + "/app/ts/detail?token=" + URLEncoder.encode(map.get("token"), "utf-8") + "&docemp="
                    + URLEncoder.encode(map.get("docemp"), "utf-8") + "&docid=" + URLEncoder.encode(docid, "utf-8")
                    + "&reqid=" + URLEncoder.encode(requestId, "utf-8")
                    + "&source=" + URLEncoder.encode("0", "utf-8");
            httpRequester.asyncHttpClientGet(handler, url, 836);
            // the token is left out of the log
            Logger.getLogger(tag).debug(baseUrl + "/app/ts/detail?reqid=" + requestId);
        } catch (UnsupportedEncodingException e) {
            Logger.getLogger(tag).error(e.getMessage());
        }
    }

    /**
     * 根据日期获取打卡信息
     */
    private void requestClockInfo(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, findClockInfoUrl, "date", date);
        AsyncHttpController.getInstance(this).get(this, url, 1, false, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object response) {

                try {
                    JSONObject jsonObject = (JSONObject) response;
                    String code = jsonObject.getString("code");
                    if ("2".equals(code)) {
                        JSONArray array = jsonObject.getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            List<TSClockinfoModel> clockininfoList = new ArrayList<TSClockinfoModel>(
                                    JSON.parseArray(array.toString(), TSClockinfoModel.class));

                            showClockInfo(clockininfoList.get(0));
                        } else {
                            showClockInfo((TSClockinfoModel) null);
                        }
                    } else {
                        showClockInfo((TSClockinfoModel) null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    /**
     * Handles request results posted by HttpUtil and the parsers, by message code. Messages that
     * arrive after the screen started finishing are dropped so no view or dialog is touched.
     */
    private Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 838:

                    dismissLoadingDialog();
                    Toast.makeText(TimeSheetActivity2.this, "error", Toast.LENGTH_SHORT).show();
                    break;
                case 837:

                    // The document detail has arrived: fill the form, load attachments with the
                    // document's status, fill custom fields when enabled, apply the status layout,
                    // and show clock data from the same detail.
                    dismissLoadingDialog();
                    detail = (TimeSheetDetail) msg.obj;
                    isot = detail.getIsot() == null ? "" : detail.getIsot();
                    projectText.setText(detail.getProjdesc());
                    wbsText.setText(detail.getWbsdesc());
                    hoursEdit.setText(DialogHelper.getInstance().formatAmount(detail.getWorktime()));//格式化时长
                    notesEdit.setText(detail.getNotes());
                    proj = detail.getProj();
                    wbs = detail.getWbs();
                    btime = detail.getBtime();
                    etime = detail.getEtime();
                    worktime = detail.getWorktime();

                    // Documents without times keep the labels from initDate instead of failing on
                    // substring.
                    if (!TextUtils.isEmpty(btime)) {
                        startTimeDisplay = btime.substring(0, 2) + ":" + btime.substring(2, 4);
                        startTimeText.setText(startTimeDisplay);
                    }

                    if (!TextUtils.isEmpty(etime)) {
                        endTimeDisplay = etime.substring(0, 2) + ":" + etime.substring(2, 4);
                        endTimeText.setText(endTimeDisplay);
                    }

                    attachLayout.setAttachList("" + detail.getStatus(), detail.getAttach());
                    if (!optfld.equals("-1")) {// 为 -1 时不显示自定义字段
                        List<Lookup> lpDatas = detail.getLpDatas();
                        fillCustomFields(lpDatas);
                    }
                    updateByStatus();
                    TSClockinfoModel tsClockinfoModel = new TSClockinfoModel();
                    tsClockinfoModel.setShowpunchcard(detail.getShowpunchcard());
                    tsClockinfoModel.setClockin(detail.getClockin());
                    tsClockinfoModel.setClockout(detail.getClockout());
                    tsClockinfoModel.setClocktime(detail.getClocktime());
                    tsClockinfoModel.setIstscheckat(detail.getIstscheckat());
                    showClockInfo(tsClockinfoModel);
                    break;

                case 793:

                    dismissLoadingDialog();
                    try {
                        StringBuffer sb_1 = (StringBuffer) msg.obj;
                        DialogHelper.getInstance().showListDialog(TimeSheetActivity2.this, R.string.error, sb_1.toString(), R.string.ok, null, false);
                    } catch (Exception e) {
                    }

                    break;
                case 802:

                    dismissLoadingDialog();
                    // Approvers for a submit: the first entry's reqid becomes the document id, and
                    // the picker's choice returns under 1907 to send the submit. An empty list
                    // does nothing.
                    List<ApproverInfo> infos = (List<ApproverInfo>) msg.obj;
                    if (infos.size() > 0) {
                        Bundle bundle = new Bundle();
                        reqid = infos.get(0).getReqid();
                        Intent intent = new Intent(TimeSheetActivity2.this, SelectApproverActivity.class);
                        bundle.putParcelableArrayList("data", (ArrayList<ApproverInfo>) infos);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1907);
                    }
                    break;
                case 804:

                    dismissLoadingDialog();
                    try {
                        StringBuffer sb = (StringBuffer) msg.obj;
                        DialogHelper.getInstance().showListDialog(TimeSheetActivity2.this, R.string.error, sb.toString(), R.string.ok,
                                null, false);
                    } catch (Exception e) {
                    }
                    break;


                // Save finished: caches the project in auto mode, broadcasts refreshes for the
                // document list, the document page and the calendar, then closes the screen.
                case 807:

                    if (pwtController.isAutoMode()) {
                        pwtController.cacheProject("4", proj, wbs);
                    }
                    dismissLoadingDialog();
                    mySendBroadcast("docList_update_datas_refresh", 0, null);
                    mySendBroadcast("addNew_record_updata_docInfo", 0, null);
                    mySendBroadcast("cal_update_datas", 0, null);
                    finish();
                    break;

                case 791:

                    dismissLoadingDialog();
                    try {
                        FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                        String jsonmsg = failureMsgBean.getDesc();
                        DialogHelper.getInstance().showListDialog(TimeSheetActivity2.this, R.string.error, jsonmsg, R.string.ok, null,
                                false);
                    } catch (Exception e) {
                    }
                    break;

                case 808:

                    dismissLoadingDialog();
                    try {
                        FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                        DialogHelper.getInstance().showListDialog(TimeSheetActivity2.this, R.string.error, failureMsgBean.getDesc(), R.string.ok, null,
                                false);
                    } catch (Exception e) {
                    }
                    break;

                case 1891:

                    dismissLoadingDialog();
                    Intent intent = new Intent();
                    intent.setAction("approve_timesheet_timestprojActivity");
                    sendBroadcast(intent);
                    finish();
                    break;

                case 2:
                    // Hours computed by a helper arrive as text and are shown with the standard
                    // amount format.
                    if (msg.obj != null) {
                        String str = msg.obj.toString();
                        hoursEdit.setText(DialogHelper.getInstance().formatAmount(str));
                    }

                    break;

                case 1892:

                    dismissLoadingDialog();
                    try {
                        String jsonmsg = (String) msg.obj;
                        DialogHelper.getInstance().showListDialog(TimeSheetActivity2.this, R.string.error, jsonmsg, R.string.ok, null,
                                false);
                    } catch (Exception e) {
                    }
                    break;

                case 1894:

                    dismissLoadingDialog();
                    Intent intentApporve = new Intent();
                    intentApporve.setAction("approve_timesheet_timestprojActivity");
                    sendBroadcast(intentApporve);
                    finish();
                    break;

                case 1896:

                    dismissProgressDialog();
                    // Approvers for approval; NNUM 1 is passed to the picker, and its choice
                    // returns under 1911.
                    List<ApproverInfo> list1 = (List<ApproverInfo>) msg.obj;
                    Intent intent2 = new Intent(TimeSheetActivity2.this, SelectApproverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("data", (ArrayList<ApproverInfo>) list1);
                    intent2.putExtras(bundle);
                    intent2.putExtra("NNUM", 1);
                    startActivityForResult(intent2, 1911);
                    break;

                case 1895:

                    dismissLoadingDialog();
                    try {

                        FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                        String jsonmsg = failureMsgBean.getDesc();
                        DialogHelper.getInstance().showListDialog(TimeSheetActivity2.this, R.string.error, jsonmsg, R.string.ok, null,
                                false);
                    } catch (Exception e) {
                    }
                    break;
                case 803:
                    if (pwtController.isAutoMode()) {
                        pwtController.cacheProject("4", proj, wbs);
                    }
                    dismissLoadingDialog();
                    finish();
                    break;

                case 805:
                    // Save rejected with field errors: each error is listed in a failure dialog,
                    // and the reqid the server returned is kept for the next attempt.
                    dismissLoadingDialog();
                    FailureMsgBean customInput = (FailureMsgBean) msg.obj;
                    if (customInput != null) {
                        try {
                            List<FailureMsgBean> list_e = customInput.getList();
                            DialogHelper.getInstance().showFailureDialog(TimeSheetActivity2.this, list_e, null, false, true);
                        } catch (Exception e) {
                        }
                    }
                    reqid = customInput.getReqid();
                    break;
                case 809:
                    dismissLoadingDialog();
                    List<Project> data = (List<Project>) msg.obj;
                    selectProject(data);
                    projectLayout.setEnabled(true);
                    break;

                case 777:

                    dismissLoadingDialog();
                    mySendBroadcast("cal_update_datas", 0, null);
                    Bundle b = new Bundle();
                    b.putString("reqid", reqid);
                    mySendBroadcast("docList_update_datas", 0, b);
                    mySendBroadcast("updata_tsdocInfoActivity", 0, b);
                    finish();
                    break;

                // The error text is a string resource id carried in arg1, not in obj.
                case 1285:
                    dismissLoadingDialog();
                    int error = msg.arg1;

                    try {
                        DialogHelper.getInstance().showLoadingDialog(TimeSheetActivity2.this, R.string.error, error, R.string.ok);
                    } catch (Exception e) {
                    }
                    break;

                case 848:

                    dismissLoadingDialog();
                    List<String> list3 = (List<String>) msg.obj;
                    selectDate(list3);
                    break;

                case 886:
                    // Default project from requestDefaultProject: saved with flag "1" into the
                    // project preferences, then read back to fill the form.
                    TsProj obj1 = (TsProj) msg.obj;
                    CookieTool.saveMap(TimeSheetActivity2.this, ProjectKeys.FILE, CookieTool.toMap(ProjectKeys.PROJ, obj1.getProj(), ProjectKeys.PROJ_DESC,
                            obj1.getProjdesc(), ProjectKeys.WBS, obj1.getWbs(), ProjectKeys.WBS_DESC, obj1.getWbsdesc(), ProjectKeys.FLAG, "1"));
                    loadCachedProject();
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Handles bottom bar buttons by action id: 28 save, 4 unsubmit, 2 delete.
     */
    public BottomButtonBar.ButtonClickListener bottomClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            ActionTag actionTag = (ActionTag) v.getTag();
            switch (actionTag.getId()) {
                case 28:
                    // Save checks run in order and the first failure stops: required custom fields
                    // (all of them are marked), notes when required, project, task, hours present
                    // and at most 24, then the date label. For example, an hours entry of "24.5"
                    // shows the error dialog. A non-numeric entry would throw from parseDouble.
                    if (checkRequiredCustomFields()) {
                        return;
                    }
                    //先判断不能为空字段 为空的标记 警告。
                    if (!TextUtils.isEmpty(notesRequired) && "1".equals(notesRequired)) {
                        new EmptyFieldHighlighter().bind(notesEdit, R.color.white);
                        if (TextUtils.isEmpty(notesEdit.getText().toString().trim())) {
                            notesEdit.setBackgroundResource(R.drawable.read_stroke);
                            return;
                        }
                    }
                    if (TextUtils.isEmpty(proj)) {
                        projectText.setBackgroundResource(R.drawable.read_stroke);
                        return;
                    }
                    if (TextUtils.isEmpty(wbs)) {
                        wbsText.setBackgroundResource(R.drawable.read_stroke);
                        return;
                    }
                    String mStr = hoursEdit.getText().toString();
                    if (TextUtils.isEmpty(mStr)) {
                        hoursEdit.setBackgroundResource(R.drawable.read_stroke);
                        return;
                    } else {
                        if (Double.parseDouble(mStr) > 24) {
                            DialogHelper.getInstance().showListDialog(TimeSheetActivity2.this,
                                    R.string.error, ResourceCache.getInstance(TimeSheetActivity2.this).getLocalizedString(R.string.ts_hour_input), R.string.ok, null, false);
                            return;
                        }
                    }

                    final LinkedHashMap<String, String> requestParams = buildSaveParams();
                    if (TextUtils.isEmpty(dateText.getText().toString().trim())) {
                        dateText.setBackgroundResource(R.drawable.read_stroke);
                        return;
                    }
                    // Only the upload itself is debounced; the checks above run on every tap.
                    int curr = (int) System.currentTimeMillis();
                    if (Math.abs(curr - lastClickTime) > 1000) {// 防止快速点击两次
                        lastClickTime = curr;
                        ArrayList<File> files = attachLayout.getAddAttachList();
                        ApiRequestSender sender = ApiRequestSender.getInstance();
                        RequestBean requestBean = RequestBean.create();
                        requestBean.setParams(requestParams);
                        requestBean.setTag("POST_SUCCESS");
                        // Uploads new attachments under the "photo" part together with the form
                        // fields; the reply goes to onResult or onFailure2 of this screen.
                        sender.uploadFiles("/app/ts/detailsave", requestBean, TimeSheetActivity2.this,
                                new TypeToken<DataModel<LoanDocListModel>>() {
                                }.getType(), "photo", files);
                    }
                    // the token is left out of the log
                    LinkedHashMap<String, String> loggedParams = new LinkedHashMap<>(requestParams);
                    loggedParams.remove("token");
                    Logger.getLogger(tag).debug("requestParams-->" + loggedParams);
                    navBar.setEnabled(true);
                    break;
                case 4:
                    // Unsubmit sends the current reqid without a next approver; the reply goes to
                    // the Handler under tag 773.
                    int cuu = (int) System.currentTimeMillis();
                    if (Math.abs(cuu - lastClickTime) > 1000) {// 防止快速点击两次
                        lastClickTime = cuu;
                        if (baseUrl == null) {
                            baseUrl = CookieTool.getValue(TimeSheetActivity2.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
                        }
                        String url = baseUrl + "/app/ts/unsubmit";
                        RequestParams params = buildUnsubmitParams(reqid, null);
                        loadingDialog.show();
                        httpRequester.dispatchRequest(handler, params, url, 773);
                    }
                    break;
                case 2:
                    int cu = (int) System.currentTimeMillis();
                    if (Math.abs(cu - lastClickTime) > 1000) {// 防止快速点击两次
                        lastClickTime = cu;
                        if (baseUrl == null) {
                            baseUrl = CookieTool.getValue(TimeSheetActivity2.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
                        }
                        // Delete sends the current reqid as a one-item array; the reply goes to
                        // the Handler under tag 771.
                        String url = baseUrl + "/app/ts/delete";
                        RequestParams params = buildDeleteParams();
                        loadingDialog.show();
                        httpRequester.dispatchRequest(handler, params, url, 771);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns true when any shown, required custom field is empty, after marking every such field
     * red, not just the first. With custom fields off or no definitions loaded it returns false
     * and the save goes on.
     */
    private boolean checkRequiredCustomFields() {
        if (lookups != null && !optfld.equals("-1")) {
            boolean dosomething = false;
            // 遍历自定义
            for (Lookup lookup : lookups) {
                String markString = lookup.getMark();
                String mle = lookup.getSecurity();

                if (markString.equals("txtop1")) {
                    if (showTxtop1) {// 如果显示
                        boolean r = markTextIfEmpty(customText1, mle);
                        if (r) {
                            dosomething = r;
                        }
                    }
                }
                if (markString.equals("txtop2")) {
                    if (showTxtop2) {
                        boolean r = markTextIfEmpty(customText2, mle);
                        if (r) {
                            dosomething = r;
                        }
                    }
                }
                if (markString.equals("txtop3")) {
                    if (showTxtop3) {
                        boolean r = markTextIfEmpty(customText3, mle);
                        if (r) {
                            dosomething = r;
                        }
                    }
                }
                if (markString.equals("txtop4")) {
                    if (showTxtop4) {
                        boolean r = markEditIfEmpty(customEdit4, mle);
                        if (r) {
                            dosomething = r;
                        }
                    }
                }
                if (markString.equals("txtop5")) {
                    if (showTxtop5) {
                        boolean r = markEditIfEmpty(customEdit5, mle);
                        if (r) {
                            dosomething = r;
                        }
                    }
                }
                if (markString.equals("txtop6")) {
                    if (showTxtop6) {
                        boolean r = markEditIfEmpty(customEdit6, mle);
                        if (r) {
                            dosomething = r;
                        }
                    }
                }
                if (markString.equals("amttop4")) {
                    if (showAmttop4) {
                        boolean r = markAmountIfEmpty(customAmount7, mle);
                        if (r) {
                            dosomething = r;
                        }
                    }
                }
                if (markString.equals("amttop5")) {
                    if (showAmttop5) {
                        boolean r = markAmountIfEmpty(customAmount8, mle);
                        if (r) {
                            dosomething = r;
                        }
                    }
                }
                if (markString.equals("amttop6")) {
                    if (showAmttop6) {
                        boolean r = markAmountIfEmpty(customAmount9, mle);
                        if (r) {
                            dosomething = r;
                        }
                    }
                }
                if (markString.equals("dateop4")) {
                    if (showDateop4) {
                        boolean r = markTextIfEmpty(customText10, mle);
                        if (r) {
                            dosomething = r;
                        }
                    }
                }
                if (markString.equals("dateop5")) {
                    if (showDateop5) {
                        boolean r = markTextIfEmpty(customText11, mle);
                        if (r) {
                            dosomething = r;
                        }
                    }
                }
                if (markString.equals("dateop6")) {
                    if (showDateop6) {
                        boolean r = markTextIfEmpty(customText12, mle);
                        if (r) {
                            dosomething = r;
                        }
                    }
                }

            }
            return dosomething;
        }

        return false;

    }

    /**
     * Puts the project list and the current project code into an intent for SelectProjectActivity.
     */
    private void selectProject(List<Project> data2) {

        Intent intent = new Intent(TimeSheetActivity2.this, SelectProjectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) data2);
        bundle.putString("projs", proj);
        intent.putExtras(bundle);
    }

    /**
     * Opens the date list returned by the server; the choice comes back under request code 853.
     */
    private void selectDate(List<String> list1) {
        Intent intent = new Intent(TimeSheetActivity2.this, SelectDateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) list1);
        bundle.putString("date", date);
        bundle.putString("dateformat", dateFormat);
        intent.putExtras(bundle);
        startActivityForResult(intent, 853);
    }

    /**
     * Collects the save request from session values and shared fields. Leave range keys are added
     * only for calendar entries, and custom keys only for fields whose show flag is set. Amounts
     * go through CommonUtils.removeCommas first.
     */
    private LinkedHashMap<String, String> buildSaveParams() {

        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        String k_sessionKey = CookieTool.SessionKeys.login;
        String[] k_sessionKeys = {CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp,
                CookieTool.SessionKeys.tmFormat, null};
        Map<String, String> infoMap = CookieTool.getValues(this, k_sessionKey, k_sessionKeys);
        linkedHashMap.put("token", infoMap.get("token"));
        linkedHashMap.put("docemp", infoMap.get("docemp"));
        linkedHashMap.put("date", date);
        linkedHashMap.put("reqid", reqid);
        linkedHashMap.put("proj", proj);

        // An empty task is sent as the project code.
        if (TextUtils.isEmpty(wbs)) {
            wbs = proj;
        }
        linkedHashMap.put("wbs", wbs);
        linkedHashMap.put("btime", btime);
        linkedHashMap.put("etime", etime);
        // Format "3" sends the locally computed worktime; every other format sends whatever is in
        // the hours box.
        if (tmformat.equals("3")) {
            linkedHashMap.put("worktime", worktime);
        } else {
            linkedHashMap.put("worktime", hoursEdit.getText().toString());
        }

        linkedHashMap.put("notes", notesEdit.getText().toString());
        linkedHashMap.put("docid", docid);
        linkedHashMap.put("isot", isot);

        if ("1".equals(type)) {
            //离开的开始日期和结束日期。
            linkedHashMap.put("type", type);
            linkedHashMap.put("bdate", bdate);
            linkedHashMap.put("edate", edate);
            linkedHashMap.put("ebtime", ebtime);
            linkedHashMap.put("eetime", eetime);
        }

        //自定义label
        if (showTxtop1) {
            linkedHashMap.put("txtop1", txtop1Key);
        }
        if (showTxtop2) {
            linkedHashMap.put("txtop2", txtop2Key);
        }
        if (showTxtop3) {
            linkedHashMap.put("txtop3", txtop3Key);
        }
        if (showTxtop4) {
            linkedHashMap.put("txtop4", customEdit4.getText().toString().trim());
        }
        if (showTxtop5) {
            linkedHashMap.put("txtop5", customEdit5.getText().toString().trim());
        }
        if (showTxtop6) {
            linkedHashMap.put("txtop6", customEdit6.getText().toString().trim());
        }
        if (showAmttop4) {
            linkedHashMap.put("amttop4", CommonUtils.removeCommas(customAmount7.getText().toString().trim()));
        }
        if (showAmttop5) {
            linkedHashMap.put("amttop5", CommonUtils.removeCommas(customAmount8.getText().toString().trim()));
        }
        if (showAmttop6) {
            linkedHashMap.put("amttop6", CommonUtils.removeCommas(customAmount9.getText().toString().trim()));
        }
        if (showDateop4) {
            linkedHashMap.put("dateop4", dateop4Value);
        }
        if (showDateop5) {
            linkedHashMap.put("dateop5", dateop5Value);
        }
        if (showDateop6) {
            linkedHashMap.put("dateop6", dateop6Value);
        }

        //需要删除的附件id数组
        List<String> deIds = attachLayout.getDeleteAttachList();
        JSONArray array = new JSONArray();
        if (deIds != null && deIds.size() > 0) {
            for (int i = 0; i < deIds.size(); i++) {
                array.put(deIds.get(i));
            }
        }
        linkedHashMap.put("photoid", array.toString());
        linkedHashMap.put("wxfile", MoreAttachLayout.getWXFile());

        return linkedHashMap;
    }

    /**
     * Builds delete parameters; reqids is a one-item JSON array string, e.g. ["R1"].
     */
    private RequestParams buildDeleteParams() {
        RequestParams params = new RequestParams();
        Map<String, String> map = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
                CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.tmFormat, null);

        try {
            params.put("docemp", map.get("docemp"));
            params.put("token", map.get("token"));
            params.put("reqids", new JSONArray().put(reqid).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;

    }

    /**
     * Builds unsubmit parameters with the entity key; nextapp is added only when a non-empty
     * approver is given, and the only caller passes null.
     */
    private RequestParams buildUnsubmitParams(String requestId, String nextApp) {
        RequestParams params = new RequestParams();
        Map<String, String> map = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});

        String entityKey = CookieTool.EntityKeys.entityKey;
        params.put("entity", CookieTool.getValue(this, entityKey, entityKey, Context.MODE_MULTI_PROCESS));
        params.put("docemp", map.get("docemp"));
        params.put("token", map.get("token"));
        try {
            JSONArray array = new JSONArray();
            array.put(requestId);
            params.put("reqids", array.toString());
            if (!TextUtils.isEmpty(nextApp)) {
                params.put("nextapp", nextApp);
            }
            return params;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Builds submit parameters. A non-empty reqid is wrapped in a one-item JSON array; an empty
     * one is sent as it is, not as an array.
     */
    private RequestParams buildSubmitParams(String approver) {
        Map<String, String> map = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});

        RequestParams params = new RequestParams();
        try {
            // reqids 采用 JsonArray 的形式
            JSONArray array = new JSONArray();
            if (!TextUtils.isEmpty(reqid)) {
                array.put(reqid);
                params.put("reqids", array.toString());
            } else {
                params.put("reqids", reqid);
            }
            //审批人
            if (!TextUtils.isEmpty(approver)) {
                params.put("nextapp", approver);
            }
            params.put("docemp", map.get("docemp"));
            params.put("token", map.get("token"));
            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds approve parameters from the fields the approver picker filled (nextApprover,
     * appGroupCode) plus the given memo; nextapp is left out when empty.
     */
    private RequestParams buildApproveParams(String memoText) {
        RequestParams params = new RequestParams();
        Map<String, String> map = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});

        String entityKey = CookieTool.EntityKeys.entityKey;
        String entity = CookieTool.getValue(this, entityKey, entityKey, Context.MODE_MULTI_PROCESS);

        // reqids 采用 JsonArray 的形式
        try {
            JSONArray array = new JSONArray();
            array.put(reqid);
            params.put("reqids", array.toString());
            params.put("entity", entity);
            params.put("token", map.get("token"));
            if (!TextUtils.isEmpty(nextApprover)) {
                params.put("nextapp", nextApprover);
            }

            params.put("memo", memoText);
            params.put("appgroupcode", appGroupCode);
            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Chooses the default project source: the server when CommonUtils.isFlagDisabled is true,
     * otherwise the cached project preferences.
     */
    private void loadDefaultProject() {
        if (CommonUtils.isFlagDisabled()) {
            requestDefaultProject();
        } else {
            loadCachedProject();
        }

    }

    /**
     * Fills project and task from the project preferences, turning missing entries into empty
     * strings so the empty checks on save work.
     */
    private void loadCachedProject() {
        Map<String, String> map = CookieTool.getValues(this, ProjectKeys.FILE, ProjectKeys.PROJ,
                ProjectKeys.PROJ_DESC, ProjectKeys.WBS, ProjectKeys.WBS_DESC);
        String projdesc = map.get("projdesc") == null ? "" : map.get("projdesc");
        String wbsdesc = map.get("wbsdesc") == null ? "" : map.get("wbsdesc");
        proj = map.get("proj") == null ? "" : map.get("proj");
        wbs = map.get("wbs") != null ? map.get("wbs") : "";
        projectText.setText(projdesc);
        wbsText.setText(wbsdesc);
    }

    /**
     * Existing documents get their layout from status; new ones from tmformat.
     */
    private void initTimeLayout() {

        if (!isCreateNew) {
            updateByStatus();
        } else {
            updateTimeLayout();
        }
    }

    /**
     * Applies tmformat and the date lock only for non-calendar entries, because initDate has
     * already arranged the layout for calendar and leave range entries.
     */
    private void updateTimeLayout() {
        if (!(allowShow || calendarSource.equals(comeFrom))) {
            if (tmformat.equals("0")) {
                timeLayout.setVisibility(View.INVISIBLE);
            } else if (tmformat.equals("1")) {
                timeLayout.setVisibility(View.VISIBLE);
            }
            if (!clickDate) {//是否允许修改日期
                dateLayout.setEnabled(false);
            }
        }
    }

    /**
     * Sets the overtime row and the buttons for editable statuses. Mode "1" locks overtime entries
     * with no buttons and opens other entries with Save and Delete. Mode "0" always shows the
     * switch with Save and Delete. Any other value hides the row and adds no buttons, and an empty
     * mode changes nothing.
     */
    private void updateOvertimeEditable() {
        if (!TextUtils.isEmpty(overtimeMode)) {
            if (overtimeMode.equals("1")) {
                if (isot.equals("1")) {
                    overtimeLayout.setVisibility(View.VISIBLE);
                    overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                    setMainEditable(false);
                    if (!optfld.equals("-1")) {
                        setCustomEditable(false);
                    }

                } else {
                    setMainEditable(true);
                    overtimeLayout.setVisibility(View.GONE);
                    bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
                    bottomButtonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
                }
            } else if (overtimeMode.equals("0")) {
                overtimeLayout.setVisibility(View.VISIBLE);
                bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
                bottomButtonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
                if (!TextUtils.isEmpty(tsMethod) && tsMethod.equals("0")) {
                    if (isot.equals("1")) {
                        overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                    } else {
                        overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                    }
                }
            } else {
                overtimeLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Applies a loaded document's status. It clears the bar first, so only buttons added here
     * remain. To-do items and statuses "1" and "2" become read-only with the bar hidden; "0", "3",
     * "4" and "9" go to updateOvertimeEditable.
     */
    private void updateByStatus() {
        bottomLayout.removeAllViews();
        bottomLayout.setVisibility(View.VISIBLE);
        if (fromToDoList) {//来自todolist
            setMainEditable(false);
            if (!optfld.equals("-1")) {
                setCustomEditable(false);
            }
            bottomLayout.setVisibility(View.GONE);
        } else {
            if (status.equals("1")) {

                updateTimeLayout();
                setMainEditable(false);
                if (!optfld.equals("-1")) {
                    setCustomEditable(false);
                }
                updateOvertimeReadOnly();

                bottomLayout.setVisibility(View.GONE);
            } else if (status.equals("2")) {

                setMainEditable(false);
                if (!optfld.equals("-1")) {
                    setCustomEditable(false);
                }

                updateTimeLayout();
                updateOvertimeReadOnly();
                bottomLayout.setVisibility(View.GONE);

            } else if (status.equals("0")) {

                updateTimeLayout();
                updateOvertimeEditable();
            } else if (status.equals("3")) {

                updateTimeLayout();
                updateOvertimeEditable();
            } else if (status.equals("4")) {

                updateTimeLayout();
                updateOvertimeEditable();
            } else if (status.equals("9")) {

                updateTimeLayout();
                updateOvertimeEditable();
            }
        }
    }

    /**
     * Shows the overtime state on read-only documents without adding buttons: mode "1" shows the
     * row only for overtime entries, and mode "0" always shows it with the switch matching isot.
     */
    private void updateOvertimeReadOnly() {
        if (!TextUtils.isEmpty(overtimeMode)) {
            if (overtimeMode.equals("1")) {
                if (isot.equals("1")) {
                    overtimeLayout.setVisibility(View.VISIBLE);
                    overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                } else {
                    overtimeLayout.setVisibility(View.GONE);
                }
            }
            if (overtimeMode.equals("0")) {
                overtimeLayout.setVisibility(View.VISIBLE);

                if (isot.equals("1")) {
                    overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                } else {
                    overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                }
            }

        }
    }

    /**
     * Dismisses the progress dialog only when one exists and is showing, so repeat calls are
     * harmless.
     */
    private synchronized void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the overtime row at start-up only when both the calculation method and the timesheet
     * method are "0"; any other value or a missing one hides it.
     */
    private void initOvertimeVisibility() {
        Map<String, String> infoMap = CookieTool.getValues(this, ConfigKeys.FILE_NAME, ConfigKeys.ISSHOWOT,
                ConfigKeys.CALMETHOD, ConfigKeys.TSMETHOD);
        String calculate_method = infoMap.get("calmethod");
        tsMethod = infoMap.get("tsmethod");
        if (!TextUtils.isEmpty(calculate_method) && calculate_method.equals("0")) {
            if (!TextUtils.isEmpty(tsMethod) && tsMethod.equals("0")) {
                overtimeLayout.setVisibility(View.VISIBLE);
            } else {
                overtimeLayout.setVisibility(View.GONE);
            }
        } else {
            overtimeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the leave time just picked as HH:mm on its label, e.g. "13050000" shows "13:05", then
     * asks the server to recalculate hours.
     */
    private void updateLeaveTime(int pickType) {
        if (pickType == 0) {
            btime1Text.setText(btime.substring(0, 2) + ":" + btime.substring(2, 4));
        }
        if (pickType == 1) {
            btime2Text.setText(etime.substring(0, 2) + ":" + etime.substring(2, 4));
        }
        if (pickType == 2) {
            etime1Text.setText(ebtime.substring(0, 2) + ":" + ebtime.substring(2, 4));
        }
        if (pickType == 3) {
            etime2Text.setText(eetime.substring(0, 2) + ":" + eetime.substring(2, 4));
        }
        calculateHours();
    }

    //更新考勤信息
    private void showClockInfo(TSClockinfoModel model) {
        // Hides the clock row when there is no data, when punch cards are not shown, or when the
        // clock check flag is "0". Clock values are shown as HH:mm from their first four
        // characters; a missing or short value is skipped and its label keeps its old text.
        if (model == null) {
            clockLayout.setVisibility(View.GONE);
        } else {
            if ("0".equals(model.getShowpunchcard()) || TextUtils.equals("0", model.getIstscheckat())) {
                clockLayout.setVisibility(View.GONE);
            } else {
                clockLayout.setVisibility(View.VISIBLE);
                try {
                    String clockin = model.getClockin().substring(0, 2) + ":" + model.getClockin().substring(2, 4);
                    clockInText.setText(clockin);
                } catch (Exception e) {

                }
                try {
                    String clockout = model.getClockout().substring(0, 2) + ":" + model.getClockout().substring(2, 4);
                    clockOutText.setText(clockout);
                } catch (Exception e2) {

                }
                clockTimeText.setText(model.getClocktime());
            }
        }
    }

    /**
     * Dismisses the loading dialog only when it is showing, so the many Handler cases can call it
     * whether or not a request opened it.
     */
    private synchronized void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
