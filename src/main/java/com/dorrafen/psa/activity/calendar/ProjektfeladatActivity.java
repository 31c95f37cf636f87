/*
 * Shows one calendar project task and lets the user create or act on it. For a new task it
 * prefills default work times and the caller's date, then posts date, times, project, WBS and
 * notes to the savetask endpoint. For an existing task it fetches the detail by reqid, shows it
 * read-only and offers finish, accept or reject buttons. Network results reach the UI through
 * handler: Calendar_ParseData posts most of them, and the responses callback posts 1411, which
 * drives fillFromTasks, bindModel and updateBottomButtons in that order. Pickers, the project and
 * WBS screens and PwtController write shared fields (projCode, wbsCode, defaultBeginTime,
 * defaultEndTime) that saveTask later reads.
 */
package com.dorrafen.psa.activity.calendar;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.timesheet.TimeSheetActivity2;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectWbsActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.PwtModel;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.calendar.CalendarProjectTaskModel;
import com.dorrafen.psa.model.parsedata.Calendar_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.PwtController;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjektfeladatActivity
extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener, PwtController.PwtCallback {

    /**
     * Date callbacks write to dateText only while this is 0, the value the constructor sets; any
     * other value leaves the text alone and updates only formattedDate.
     */
    protected int dateMode;
    private TextView dateText;
    private TextView beginTimeText;
    private TextView endTimeText;
    private TextView projectText;
    private TextView wbsText;
    private RelativeLayout wbsLayout;
    private EditText notesEdit;
    private RelativeLayout holidayLayout;
    private ImageView holidayImage;
    private TextView dateLabel;
    private RelativeLayout dateToLayout;
    private TextView dateToText;
    protected LinearLayout bottomButtons;

    private String date = "";
    private String beginTime = "";
    private String endTime = "";
    private String comments = "";
    private String logTag = "ProjektfeladatActivity";
    /**
     * Performs the WBS lookup, save, accept and reject requests and reports each result to handler
     * as a numbered message.
     */
    private Calendar_ParseData parser = new Calendar_ParseData();
    private String reqId = "";
    private String projCode = "";
    private String projDesc = "";
    private String wbsCode = "";
    private String wbsDesc = "";
    private String dateFormat = "";
    /**
     * endDate and includeWeekend come from the fetched detail and are shown only by
     * showHolidayFields.
     */
    private String endDate;
    private String includeWeekend;
    /**
     * Flipped between 0 and 1 by the second button of the timesheet prompt in oonReceive; while it
     * is 1 the first button only dismisses and does not open the timesheet.
     */
    private int confirmState = 0;
    /**
     * Read from the isCreateNew extra; true selects the editable new-task branch of
     * loadIntentData, false the read-only detail branch.
     */
    private boolean createNew = false;
    private boolean showStatus = false;
    /**
     * The default times hold HHmm followed by "0000". For example, 14:30 is stored as "14300000".
     * saveTask sends these two fields, not the text views, so the pickers must keep them in step.
     */
    private String defaultBeginTime = "";
    private String defaultEndTime = "";
    /**
     * Sent as the source query parameter of finddetail: "0" normally, "1" once loadIntentData sees
     * an MQTT or telephone-message launch.
     */
    private String source = "0";
    /**
     * Most recent picker values. pickedHour and pickedMinute also seed TimePickerDialog, after
     * parseTimeText reads them from the tapped view.
     */
    private int pickedYear = 0;
    private int pickedMonth = 0;
    private int pickedDay = 0;
    private int pickedHour = 0;
    private int pickedMinute = 0;
    /**
     * One click guard shared by the date, time, project, WBS, save, accept and reject actions. An
     * action runs only when more than 1000 ms have passed since the last guarded action of any
     * kind.
     */
    private int lastClickTime = 0;
    /**
     * Tells timeSetListener which value to write: 0 is the begin time, 1 the end time, 2
     * otherTime.
     */
    private int pickTarget = 0;
    /**
     * Request codes that onActivityResult uses to tell a project result from a WBS result.
     */
    private int requestProject = 1;
    private int requestWbs = 3;
    /**
     * Tags of the reject (msg1) and accept (msg2) buttons. They are final so they can serve as
     * case labels in buttonListener.
     */
    private final int msg1 = 6;
    private final int msg2 = 13;
    /**
     * When false, onModelReady ignores incoming models. Case 23 clears it before confirming, so a
     * model that arrives after finishing cannot overwrite the project or WBS shown.
     */
    protected boolean autoFill = true;
    private String dateStr;
    private List<CalendarProjectTaskModel> tasks;
    /**
     * Server root read lazily from CookieTool by loadDetail and reused on later calls.
     */
    private String baseUrl = null;

    /**
     * Set from the launch extras in loadIntentData. It decides whether the date-range fields are
     * shown and what the 1639/1641 branch broadcasts.
     */
    private OpenMode openMode;
    /**
     * Created in initDate before loadIntentData, which calls isAutoMode on it in the new-task
     * branch.
     */
    private PwtController taskSaver;

    protected LinearLayout deleteOnlyLayout;
    protected BottomButtonBar buttonBar;
    protected String formattedDate;
    /**
     * "0" from the finished extra makes updateBottomButtons show the finish button; any other
     * value, including the empty default, hides the bar.
     */
    protected String finished = "";
    /**
     * Written by timeSetListener when pickTarget is 2; refreshTimeText displays nothing for that
     * target.
     */
    protected String otherTime;

    /**
     * Created without an explicit Looper, so it runs on the thread that constructed the activity.
     * Every code handled here calls dismissDialog; codes without a case are ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Skips all handling once the activity is closing, so no dialog is attached to a
            // window that is going away.
            if (ProjektfeladatActivity.this.isFinishing()) {
                return;
            }
            Intent intent;
            switch (msg.what) {
                case 1285: {
                    dismissDialog();
                    try {
                        // arg1 is passed where a string resource is expected, so the sender must
                        // put a resource id there.
                        int request = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(ProjektfeladatActivity.this,
                                R.string.error, request, R.string.ok);
                        break;
                    } catch (Exception e) {
                        Logger.getLogger(logTag).log(e.getMessage());
                        break;
                    }
                }
                case 1411: {
                    dismissDialog();
                    // Posted by responses. The list can contain null entries, and fillFromTasks
                    // reads only the first one.
                    tasks = (List<CalendarProjectTaskModel>)msg.obj;
                    Logger.getLogger(logTag).log("list" + String.valueOf(tasks));
                    if (tasks != null && tasks.size() > 0) {
                        fillFromTasks(tasks);
                        break;
                    }
                    break;
                }
                case 1412: {
                    dismissDialog();
                    try {
                        // A missing bean shows no dialog; the progress dialog is still dismissed
                        // above.
                        if (msg.obj != null) {
                            FailureMsgBean bean = (FailureMsgBean)msg.obj;
                            String ssg = bean.getDesc();
                            DialogHelper.getInstance().showListDialog(ProjektfeladatActivity.this,
                                    R.string.error, ssg, R.string.ok,
                                    null, false);
                        }
                        break;
                    } catch (Exception e) {
                        break;
                    }
                }
                case 1430:
                case 1640: {
                    dismissDialog();
                    try {
                        // Unlike 1412 there is no null check; a null or non-FailureMsgBean object
                        // throws, and the catch drops it silently.
                        FailureMsgBean bean = (FailureMsgBean)msg.obj;
                        String ssg = bean.getDesc();
                        DialogHelper.getInstance().showListDialog(ProjektfeladatActivity.this,
                                R.string.error, ssg, R.string.ok,
                                null, false);
                        break;
                    } catch (Exception e) {
                        break;
                    }
                }
                case 1648: {
                    dismissDialog();
                    try {
                        FailureMsgBean bean = (FailureMsgBean)msg.obj;
                        String ssg = bean.getDesc();
                        DialogHelper.getInstance().showListDialog(ProjektfeladatActivity.this,
                                R.string.error, ssg, R.string.ok,
                                null, false);
                        break;
                    } catch (Exception e) {
                        break;
                    }
                }
                case 1433: {
                    dismissDialog();
                    // Opens SelectWbsActivity with the fetched list and the current wbsCode under
                    // "wbss"; the choice comes back to onActivityResult under requestWbs.
                    List<Wbs> data = (List<Wbs>)msg.obj;
                    Intent intent2 = new Intent(ProjektfeladatActivity.this, SelectWbsActivity.class);
                    Bundle mbundle2 = new Bundle();
                    mbundle2.putSerializable("data", (Serializable)data);
                    mbundle2.putString("wbss", wbsCode);
                    intent2.putExtras(mbundle2);
                    ProjektfeladatActivity.this.startActivityForResult(intent2, requestWbs);
                    break;
                }
                case 1539: {
                    // After a successful save in auto mode, the chosen project and WBS are cached
                    // with "1" before the SAVE_PROJEKTFEL_OK broadcast and finish.
                    if (taskSaver.isAutoMode()) {
                        taskSaver.cacheProject("1", projCode, wbsCode);
                    }
                    dismissDialog();
                    intent = new Intent();
                    intent.setAction("SAVE_PROJEKTFEL_OK");
                    ProjektfeladatActivity.this.sendBroadcast(intent);
                    ProjektfeladatActivity.this.finish();
                    break;
                }
                case 905: {
                    dismissDialog();
                    try {
                        DialogHelper.getInstance().showListDialog(ProjektfeladatActivity.this,
                                R.string.error,
                                ResourceCache.getInstance(ProjektfeladatActivity.this).getLocalizedString(R.string.systen_exception),
                                R.string.ok, null, false);
                        break;
                    } catch (Exception e4) {
                        break;
                    }
                }
                case 1641:
                case 1639:{
                    dismissDialog();
                    // A launch from an MQTT message leaves through mqttBackBtn and returns before
                    // finish(). A telephone-message launch instead broadcasts the reqid so that
                    // list can update, then finishes.
                    if(getIntent()!=null){
                        if(getIntent().getBooleanExtra("MqttMsg", false)){
                            mqttBackBtn(ProjektfeladatActivity.this);
                            return;
                        }
                    }
                    if(openMode == OpenMode.telephoneMessage){
                        Intent intent1 = new Intent();
                        Bundle mb = new Bundle();
                        mb.putString("reqid",reqId);
                        intent1.setAction("update_TelephoneMessageListActivity");
                        intent1.putExtras(mb);
                        sendBroadcast(intent1);
                    }
                    finish();
                    break;
                }
                case 1591: {
                    dismissDialog();
                    intent = new Intent();
                    // The action string must match the receiver's filter exactly, spelling
                    // included.
                    intent.setAction("CANCECL_SALESCOMMUNICATION_OK");
                    ProjektfeladatActivity.this.sendBroadcast(intent);
                    ProjektfeladatActivity.this.finish();
                    break;
                }
                case 1590: {
                    dismissDialog();
                    try {
                        FailureMsgBean bean = (FailureMsgBean)msg.obj;
                        String ssg = bean.getDesc();
                        DialogHelper.getInstance().showListDialog(ProjektfeladatActivity.this,
                                R.string.error, ssg, R.string.ok,
                                null, false);
                        break;
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }
    };

    /**
     * Sets the defaults that hold until loadIntentData reads the launch extras.
     */
    public ProjektfeladatActivity() {
        this.dateMode = 0;
        openMode = OpenMode.normal;
        endDate = "";
        includeWeekend = "";
        formattedDate = "";
        finished = "";
    }

    @Override
    protected void findViewById() {
        initViews();
    }

    /**
     * Order matters: the button bar and taskSaver must exist before loadIntentData, which can call
     * isAutoMode and later updateBottomButtons. loadIntentData also relies on the views from
     * initViews and on navBarLayout from initTitle.
     */
    @Override
    protected void initDate(Bundle arg0) {
        buttonBar = new BottomButtonBar(this, this.bottomButtons);
        buttonBar.setButtonClickListener(this.buttonListener);

        taskSaver = new PwtController(this);
        createProgressDialog(this);
        loadIntentData();
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        navBarLayout = titleLayout;
        navBarLayout.setTitle(R.string.project_task);
        navBarLayout.setHomeAsUp(this);
    }

    /**
     * A null data Intent, such as a cancelled search, keeps the current selection. Either request
     * code then falls through to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Project project = null;
        if (requestCode == requestProject) {
            projectText.getText().toString();

            if (data == null) {
                return;
            }

            Bundle bu = data.getExtras();
            // Assumes the result bundle carries a Project under "project"; without it getProjdesc
            // throws.
            project = (Project)bu.getSerializable("project");
            String projdesc = project.getProjdesc();
            // Picking a different project clears the WBS, since it was chosen under the old
            // project. Picking the same project again keeps it.
            if (!projCode.equals(project.getProj())) {
                wbsText.setText("");
                wbsCode = "";
            }
            projCode = project.getProj();
            // Clears the red outline that the save button or the WBS click puts on an empty
            // project field.
            projectText.setBackgroundResource(R.color.White);
            projectText.setText(projdesc);
        } else if (requestCode == requestWbs) {
            wbsText.getText().toString();

            if (data == null) {
                return;
            }

            Bundle bu2 = data.getExtras();
            Wbs wbs = (Wbs)bu2.getSerializable("wbs");
            wbsCode = wbs.getWbs();
            String wbsdesc = wbs.getWbsdesc();
            Logger.getLogger(logTag).log("wbsdesc" + wbsdesc);
            wbsText.setText(wbsdesc);
            // The white background returns only when the chosen WBS has a description; an empty
            // one keeps any red outline.
            if (!TextUtils.isEmpty(wbsText.getText().toString())) {
                wbsText.setBackgroundResource(R.color.White);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        String url;
        String token;
        Map<String, String> mapParam;
        switch (view.getId()) {
            case R.id.calendar_dates_one:{
                pickDate(dateText.getText().toString());
                break;
            }
            case R.id.calendar_btimes_one:{
                // pickTarget is set before the dialog opens, so onTimeSet writes defaultBeginTime
                // for this view and defaultEndTime for the next one.
                pickTarget = 0;
                parseTimeText(beginTimeText);
                // The time is cut to int; the guard only compares the absolute difference with the
                // stored value, also an int.
                int time = (int)System.currentTimeMillis();
                if (Math.abs(time - lastClickTime) > 1000) {
                    lastClickTime = time;
                    new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, pickedHour, pickedMinute, true).show();
                    break;
                }
                break;
            }
            case R.id.calendar_etimes_one:{
                pickTarget = 1;
                parseTimeText(endTimeText);
                int time2 = (int)System.currentTimeMillis();
                if (Math.abs(time2 - lastClickTime) > 1000) {
                    lastClickTime = time2;
                    new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, pickedHour, pickedMinute, true).show();
                    break;
                }
                break;
            }
            case R.id.calendar_projects_one:{
                int time4 = (int)System.currentTimeMillis();
                if (Math.abs(time4 - lastClickTime) > 1000) {
                    lastClickTime = time4;
                    intent = new Intent(this, ProjectSearchActivity.class);
                    // The "cap" UriType is passed on to ProjectSearchActivity; its result comes
                    // back under requestProject.
                    intent.putExtra("UriType", "cap");
                    this.startActivityForResult(intent, requestProject);
                    break;
                }
                break;
            }
            case R.id.calendar_wbss_one:
            case R.id.rll_calendar_wbs_one:{
                // A WBS can only be chosen after a project; otherwise the project field is
                // outlined in red and nothing is requested.
                if (TextUtils.isEmpty(projectText.getText())) {
                    projectText.setBackgroundResource(R.drawable.read_stroke);
                    break;
                }
                int time3 = (int)System.currentTimeMillis();
                if (Math.abs(time3 - lastClickTime) > 1000) {
                    lastClickTime = time3;
                    String key = CookieTool.SessionKeys.loginUrl;
                    // Builds the findwbs URL. The token and employee id are URL-encoded, projCode
                    // is appended as stored, and only the first 100 entries are asked for.
                    url = CookieTool.getValue(this, key, key, Context.MODE_MULTI_PROCESS) + "/app/ca/findwbs";
                    token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
                    CookieTool.getValues(this,CookieTool.WorkTimeKeys.loginTime, new String[] {CookieTool.SessionKeys.empId});
                    mapParam = CookieTool.getValues(this,CookieTool.WorkTimeKeys.loginTime, new String[] {CookieTool.SessionKeys.empId});
                    try {
                        url = url + "?token=" + URLEncoder.encode(token, "utf-8");
                        url = url + "&docemp=" + URLEncoder.encode(mapParam.get("empid"), "utf-8");
                        url = url + "&proj=" + projCode;
                        url = url + "&start=0&limit=100";
                    }
                    catch (UnsupportedEncodingException e2) {
                        e2.printStackTrace();
                    }
                    // Masks the token value before logging the URL.
                    Logger.getLogger(logTag).log("来到....." + url.replaceAll("token=[^&]*", "token=***"));
                    pDialog.show();
                    // The result comes back to handler as 1433, which opens the WBS picker, or as
                    // an error code.
                    parser.getWbs(handler, url);
                    break;
                }
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves through mqttBackBtn for MQTT launches and finish() otherwise. The method
        // returns false for every key, back included, and does not call super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(getIntent()!=null){
                if(getIntent().getBooleanExtra("MqttMsg", false)){
                    mqttBackBtn(ProjektfeladatActivity.this);
                }else{
                    this.finish();
                }
            }else{
                this.finish();
            }
        }
        return false;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.projektfeladatactivity_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Handles only Calendar_PwtControl, the one action setBroadcaseFilter adds. It offers to open
     * a timesheet prefilled with this task's dates and times.
     */
    @Override
    protected void oonReceive(String action, int type, Bundle data) {
        if (action.equals("Calendar_PwtControl")) {
            final PwtModel model = (PwtModel)data.getSerializable("data");
            // A model without both a project and a WBS is ignored, as is any broadcast while
            // getSelectValue is not 0.
            if (model == null || TextUtils.isEmpty(model.getProj()) || TextUtils.isEmpty(model.getWbs())) {
                return;
            }
            if (DialogHelper.getInstance().getSelectValue(this) != 0) {
                return;
            }
            DialogHelper.getInstance().showSetTimesheetDialog(this, R.string.Message, R.string.Calendar_CreateTSMsg, R.string.Calendar_NoMessage, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmState == 0) {
                        // Passes the stored time format and the date, endDate, beginTime and
                        // endTime fields from fillFromTasks, so a new unsaved task sends empty or
                        // blank values.
                        String fomaterTime = CookieTool.getValue(ProjektfeladatActivity.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.tmFormat, Context.MODE_MULTI_PROCESS);
                        Intent intent = new Intent(ProjektfeladatActivity.this, TimeSheetActivity2.class);
                        intent.putExtra("dateStr", date);
                        intent.putExtra("tmformat", fomaterTime);
                        intent.putExtra("clickdate", false);
                        intent.putExtra("comeFrom", "calendar");
                        intent.putExtra("bdate", date);
                        intent.putExtra("edate", endDate);
                        intent.putExtra("btime", beginTime);
                        intent.putExtra("etime", endTime);
                        intent.putExtra("bean", model);
                        intent.putExtra("allowShow", false);
                        ProjektfeladatActivity.this.startActivity(intent);
                    }
                    DialogHelper.getInstance().dismissDialog();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips confirmState and stores the new value through
                    // setTimesheetOption.
                    if (confirmState == 0) {
                        confirmState = 1;
                        DialogHelper.getInstance().setTimesheetOption(1, ProjektfeladatActivity.this);
                    } else {
                        confirmState = 0;
                        DialogHelper.getInstance().setTimesheetOption(0, ProjektfeladatActivity.this);
                    }
                }
            }, false);
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("Calendar_PwtControl");
    }

    /**
     * Binds the widgets and routes their clicks to onClick. notesEdit is registered as well but
     * matches no case there.
     */
    private void initViews() {
        this.dateText = (TextView)this.findViewById(R.id.calendar_dates_one);
        this.beginTimeText = (TextView)this.findViewById(R.id.calendar_btimes_one);
        this.endTimeText = (TextView)this.findViewById(R.id.calendar_etimes_one);
        this.projectText = (TextView)this.findViewById(R.id.calendar_projects_one);
        this.wbsText = (TextView)this.findViewById(R.id.calendar_wbss_one);
        this.dateLabel = (TextView)this.findViewById(R.id.calendar_date_one);
        this.notesEdit = (EditText)this.findViewById(R.id.calendar_notes_one);
        this.holidayImage = (ImageView)this.findViewById(R.id.calendar_dates_holiday);
        this.wbsLayout = (RelativeLayout)this.findViewById(R.id.rll_calendar_wbs_one);
        this.holidayLayout = (RelativeLayout)this.findViewById(R.id.rll_calendar_date_holiday);
        this.dateToLayout = (RelativeLayout)this.findViewById(R.id.rll_calendar_date_to);
        this.dateToText = (TextView)this.findViewById(R.id.calendar_dates_to);
        this.bottomButtons = (LinearLayout)this.findViewById(R.id.ll_bottombutton);
        this.deleteOnlyLayout = (LinearLayout)this.findViewById(R.id.ll_delete_only);

        this.dateText.setOnClickListener(this);
        this.beginTimeText.setOnClickListener(this);
        this.endTimeText.setOnClickListener(this);
        this.projectText.setOnClickListener(this);
        this.wbsText.setOnClickListener(this);
        this.wbsLayout.setOnClickListener(this);
        this.notesEdit.setOnClickListener(this);

        this.setHints();
    }

    /**
     * Posts the task to savetask with the token in the query and all fields as form parameters.
     * Success arrives as handler message 1539.
     */
    private void saveTask() {
        String key = CookieTool.SessionKeys.loginUrl;
        String url = CookieTool.getValue(this, key, key, Context.MODE_MULTI_PROCESS) + "/app/ca/savetask";
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map<String, String> mapParam = CookieTool.getValues(this,CookieTool.WorkTimeKeys.loginTime, new String[] {CookieTool.SessionKeys.empId });
        try {
            url = url + "?token=" + URLEncoder.encode(token, "utf-8");
        }
        catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.add("docemp", mapParam.get("empid"));
        params.add("type", "1");
        params.add("reqid", reqId);
        // Turns the displayed date, in the user's dateformat, back into the form
        // DateUtil.normalizeDate produces for the server.
        params.add("date", DateUtil.normalizeDate(this, dateText.getText().toString(), dateFormat));
        // Times come from defaultBeginTime and defaultEndTime, kept by loadDefaultTimes,
        // fillFromTasks and timeSetListener, not from the text views.
        params.add("btime", this.defaultBeginTime);
        params.add("etime", this.defaultEndTime);
        params.add("proj", this.projCode);
        // New tasks hide the WBS row, so an empty WBS is sent as the project code and the field
        // keeps that value afterwards.
        if (TextUtils.isEmpty(wbsCode)) {
            wbsCode = projCode;
        }
        params.add("wbs", wbsCode);
        params.add("notes", notesEdit.getText().toString());
        Logger.getLogger(logTag).log("RequestParams>proj" + this.projCode);
        Logger.getLogger(logTag).log("RequestParams>wbs" + wbsCode);
        Logger.getLogger(logTag).log("来到....." + url.replaceAll("token=[^&]*", "token=***"));
        Log.i("tag", "sdmksdmc:" + params);
        pDialog.show();
        parser.postBusProtSalcProcExt(handler, params, url);
    }

    /**
     * Fetches the task by reqid from finddetail with type 1 and the current source; responses
     * handles the result.
     */
    private void loadDetail() {
        if (baseUrl == null) {
            String key0 = CookieTool.SessionKeys.loginUrl;
            baseUrl = CookieTool.getValue(this, key0, key0, Context.MODE_MULTI_PROCESS);
        }

        String key = baseUrl + "/app/ca/finddetail";
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map<String, String> mapParam = CookieTool.getValues(this,CookieTool.WorkTimeKeys.loginTime, new String[] {
                CookieTool.SessionKeys.empId });
        try {
            key = key + "?token=" + URLEncoder.encode(token, "utf-8");
            key = key + "&docemp=" + URLEncoder.encode(mapParam.get("empid"), "utf-8");
            key = key + "&reqid=" + this.reqId + "&type=1&source=" + source;
        }
        catch (UnsupportedEncodingException e3) {
            e3.printStackTrace();
        }
        Logger.getLogger(logTag).log("我得到的submit_url=" + key.replaceAll("token=[^&]*", "token=***"));
        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        asyncAndroidHttpUtil.get(this, key, 1, true, false, responses);
    }

    /**
     * Turns the finddetail JSON into CalendarProjectTaskModel objects and posts them to handler as
     * 1411.
     */
    HaiResponseHandler responses = new HaiResponseHandler() {
        @Override
        public void onHaiSuccess(Object object) {
            List<CalendarProjectTaskModel> itLists = new ArrayList<CalendarProjectTaskModel>();
            CalendarProjectTaskModel calendarbean = null;
            try {
                String code = ((JSONObject) object).getString("code");
                // Only code "2" is parsed. Any other code, or a failure reading datas, posts
                // nothing, so the fields stay empty and disabled.
                if ("2".equals(code)) {

                    JSONArray obj = ((JSONObject) object).getJSONArray("datas");
                    for (int i2 = 0; i2 < obj.length(); ++i2) {
                        JSONObject object2 = obj.getJSONObject(i2);
                        try {
                            // The ten values read with getString are required: a missing key
                            // throws and the entry is skipped by the catch below.
                            String date = object2.getString("date");
                            String btime = object2.getString("btime");
                            String etime = object2.getString("etime");
                            String proj = object2.getString("proj");
                            String projdesc = object2.getString("projdesc");
                            String wbs = object2.getString("wbs");
                            String wbsdesc = object2.getString("wbsdesc");
                            String notes = object2.getString("notes");
                            String edate = object2.getString("edate");
                            String incweekend = object2.getString("incweekend");

                            String isremind = null;
                            String remdate = null;
                            String remtime = null;
                            String source = null;
                            String uuid = null;
                            String id = null;
                            // isremind stays null when absent, while the optString values below
                            // become "" when absent.
                            try {
                                isremind = object2.getString("isremind");
                            }catch (Exception e){
                            }
                            remdate = object2.optString("remdate");
                            remtime = object2.optString("remtime");
                            source = object2.optString("source");
                            uuid = object2.optString("uuid");
                            id = object2.optString("id");
                            calendarbean = new CalendarProjectTaskModel(date, btime, etime, proj, projdesc, wbs, wbsdesc,
                                    notes, edate, incweekend,isremind,remdate,remtime,source,uuid,id);
                        } catch (Exception e) {
                        }
                        // An entry that fails to parse still adds the last parsed model (or null)
                        itLists.add(calendarbean);
                    }

                    Message msg = Message.obtain();
                    msg.obj = itLists;
                    msg.what = 1411;
                    handler.sendMessage(msg);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (Exception e2) {
            }
        }

        @Override
        public void onHaiSuccessOther(Object object) {

        }
    };

    /**
     * Runs after confirmTask gets code "0": it broadcasts FINSHED and removes the navigation
     * action and the bottom buttons so the task cannot be acted on again.
     */
    private void broadcastFinished() {
        Intent intent = new Intent();
        intent.setAction("FINSHED");
        this.sendBroadcast(intent);
        navBarLayout.hideAction();
        bottomButtons.setVisibility(View.GONE);
        // While getSelectValue is 0 and both codes are set, a new PwtController validates them
        // with "4". That is the same 0 that lets oonReceive show its prompt.
        boolean needReload = DialogHelper.getInstance().getSelectValue(ProjektfeladatActivity.this) == 0;
        if (needReload && !TextUtils.isEmpty(projCode) && !TextUtils.isEmpty(wbsCode)) {
            PwtController pwtController = new PwtController(ProjektfeladatActivity.this);
            pwtController.validateProjectWbs("4", projCode, wbsCode);
        }
    }

    /**
     * Used only for new tasks: it clears any earlier done action and installs Save.
     */
    private void setupSaveButton() {
        this.navBarLayout.setDoneTextView(0, null);
        this.navBarLayout.setDoneTextView(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navBarLayout.setHomeTextGone();
                // Each empty required field is outlined in red. Saving only happens when project
                // and notes have text, WBS too unless its row is hidden, and the tap is outside
                // the 1000 ms guard.
                if (TextUtils.isEmpty(wbsText.getText())) {
                    wbsText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (TextUtils.isEmpty(projectText.getText())) {
                    projectText.setBackgroundResource(R.drawable.read_stroke);
                }
                // Binds the shape2 drawable to notesEdit, then outlines the notes in red if they
                // are still empty.
                new EmptyFieldHighlighter().bind(notesEdit, R.drawable.shape2);
                if (TextUtils.isEmpty(notesEdit.getText().toString())){
                    notesEdit.setBackgroundResource(R.drawable.read_stroke);
                }
                String project = wbsText.getText().toString();
                String projects = projectText.getText().toString();
                String notes = notesEdit.getText().toString();
                if ((!TextUtils.isEmpty(project) || wbsLayout.getVisibility() == View.GONE) && !TextUtils.isEmpty(projects) && !TextUtils.isEmpty(notes)){
                    int now = (int)System.currentTimeMillis();
                    if (Math.abs(now - lastClickTime) > 1000) {
                        lastClickTime = now;
                        saveTask();
                    }
                }
            }
        });
    }

    /**
     * Shows the date range for message launches. incweekend "0" or "1" picks the switch image, and
     * any other value leaves it unchanged.
     */
    private void showHolidayFields() {
        this.holidayLayout.setVisibility(View.VISIBLE);
        Logger.getLogger(logTag).log("incweekend" + includeWeekend);
        if (this.includeWeekend.equals("0")) {
            this.holidayImage.setBackgroundResource(R.drawable.switchbutton_off);
        } else if (this.includeWeekend.equals("1")) {
            this.holidayImage.setBackgroundResource(R.drawable.switchbutton_on);
        }
        this.dateToLayout.setVisibility(View.VISIBLE);
        this.dateLabel.setText(R.string.from);
        // endDate is in server form and is shown in the user's dateformat.
        this.dateToText.setText(DateUtil.formatDate(this, this.endDate, this.dateFormat));
    }

    /**
     * Detail views call this with false so an existing task cannot be edited; new tasks use true.
     */
    private void setFieldsEnabled(boolean enabled) {
        this.dateText.setEnabled(enabled);
        this.beginTimeText.setEnabled(enabled);
        this.endTimeText.setEnabled(enabled);
        this.projectText.setEnabled(enabled);
        this.wbsText.setEnabled(enabled);
        this.wbsLayout.setEnabled(enabled);
        this.notesEdit.setEnabled(enabled);
    }

    private void initToday() {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DAY_OF_MONTH);
        String dayStr = String.valueOf(year) + this.padTwo(month) + this.padTwo(day);
    }

    /**
     * An empty dateformat is passed on to
     * DateUtil as it is.
     */
    private void loadIntentData() {
        // An empty dateformat preference is passed to DateUtil unchanged by every formatting call
        // in this class.
        SharedPreferences pref = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        this.dateFormat = pref.getString("dateformat", "");
        Intent intent = this.getIntent();
        if (intent != null) {
            // Missing string extras become "", so later equals checks and URL building do not see
            // null.
            reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            finished = intent.getStringExtra("finished") == null ? "" : intent.getStringExtra("finished");
            this.createNew = intent.getBooleanExtra("isCreateNew", false);
            showStatus = intent.getBooleanExtra("isShowStatus", false);
            String comeFrom = intent.getStringExtra("comeFrom");
            Logger.getLogger(logTag).log("comeFrom................." + comeFrom);
            // An MQTT launch sets source "1" and hides the navigation action. The telephone check
            // comes next, so when both extras are present openMode ends as telephoneMessage.
            if(intent.getBooleanExtra("MqttMsg",false)){
                openMode = OpenMode.MqttMsg;
                source = "1";
                navBarLayout.hideAction();
                dateText.setVisibility(View.VISIBLE);
            }
            if(comeFrom!=null && comeFrom.equals("TelephoneMessage")){
                Logger.getLogger(logTag).log("comeFrom2................." + comeFrom);
                openMode = OpenMode.telephoneMessage;
                source = "1";
                navBarLayout.hideAction();
                dateText.setVisibility(View.VISIBLE);
            }
        }
        // Existing task: disable editing and fetch the detail. New task: prefill times, install
        // Save, hide WBS and take the date from "dateStr".
        if (!this.createNew) {
            setFieldsEnabled(false);
            loadDetail();
            if((openMode == OpenMode.telephoneMessage || openMode == OpenMode.MqttMsg) && showStatus){
                navBarLayout.hideAction();
            }
            // Calls getIntent() again without the null check made above.
            if(getIntent().getBooleanExtra("Calendar_Team", false)){
                navBarLayout.hideAction();
            }
        } else {
            // In auto mode PwtController is asked for a project. A model it delivers fills project
            // and WBS through onModelReady while autoFill is still true.
            if (this.taskSaver.isAutoMode()) {
                this.taskSaver.validateProject("1");
            }
            this.loadDefaultTimes();
            this.setupSaveButton();
            this.wbsLayout.setVisibility(View.GONE);
            this.setFieldsEnabled(true);
            if (intent != null) {
                // A missing dateStr leaves dateText as it is; otherwise the date is shown in the
                // user's dateformat.
                dateStr = intent.getStringExtra("dateStr") != null ? intent.getStringExtra("dateStr") : "";
                Logger.getLogger(logTag).log("textDate:" + dateStr);
                if (!TextUtils.isEmpty(dateStr)) {
                    dateText.setText(DateUtil.formatDate(this, dateStr, dateFormat));
                }
            }
        }
    }

    /**
     * Empty stored times fall back to "09000000" and "18000000", shown as 09:00 and 18:00. A
     * stored value shorter than four characters would make substring throw.
     */
    private void loadDefaultTimes() {
        this.initToday();
        Map<String, String> timeMap = CookieTool.getValues(this,CookieTool.WorkTimeKeys.loginTime, new String[] {
                CookieTool.WorkTimeKeys.bTime, CookieTool.WorkTimeKeys.eTime });
        this.defaultBeginTime = !TextUtils.isEmpty(timeMap.get(CookieTool.WorkTimeKeys.bTime)) ? timeMap.get(CookieTool.WorkTimeKeys.bTime) : "09000000";
        this.defaultEndTime = !TextUtils.isEmpty(timeMap.get(CookieTool.WorkTimeKeys.eTime)) ? timeMap.get(CookieTool.WorkTimeKeys.eTime) : "18000000";
        this.beginTimeText.setText(defaultBeginTime.substring(0, 2) + ":" + defaultBeginTime.substring(2, 4));
        this.endTimeText.setText(defaultEndTime.substring(0, 2) + ":" + defaultEndTime.substring(2, 4));
    }

    /**
     * Sets the row labels and the notes hint from ResourceCache, not straight from the layout.
     */
    private void setHints() {
        TextView ta1 = (TextView)this.findViewById(R.id.calendar_date_one);
        TextView ta2 = (TextView)this.findViewById(R.id.calendar_project_one);
        TextView ta3 = (TextView)this.findViewById(R.id.calendar_wbs_one);
        ta1.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attendance_time));
        ta2.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Project));
        ta3.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
        this.notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));
    }

    /**
     * The MQTT and telephone-message checks add accept (msg2) and reject (msg1) when showStatus is
     * set, and those stay. Otherwise finished "0" shows the finish button (23), and any other value
     * hides the bar.
     */
    public void updateBottomButtons() {
        Intent intent;
        // removeAllViews before each set of buttons keeps repeated calls from stacking duplicates.
        if ((intent = this.getIntent()) != null) {
            if (this.getIntent().getBooleanExtra("MqttMsg", false)) {
                if(this.showStatus){
                    this.bottomButtons.removeAllViews();
                    this.bottomButtons.setVisibility(View.VISIBLE);
                    buttonBar.addButton(R.string.ca_accept, msg2, 0, R.color.White, 0);
                    buttonBar.addButton(R.string.ca_reject, msg1, 0, R.color.White, 0);
                }
            }

            if(intent.getStringExtra("comeFrom") != null){
                if(intent.getStringExtra("comeFrom").equals("TelephoneMessage")) {
                    if(this.showStatus){
                        this.bottomButtons.removeAllViews();
                        this.bottomButtons.setVisibility(View.VISIBLE);
                        buttonBar.addButton(R.string.ca_accept, msg2, 0, R.color.White, 0);
                        buttonBar.addButton(R.string.ca_reject, msg1, 0, R.color.White, 0);
                    }
                }
            }
            if((openMode == OpenMode.telephoneMessage || openMode == OpenMode.MqttMsg) && showStatus){
                return;
            }
            if("0".equals(this.finished)){
                this.bottomButtons.removeAllViews();
                this.bottomButtons.setVisibility(View.VISIBLE);
                buttonBar.addButton(R.string.finish, 23, 0, R.color.White, 0);
            }else{
                this.bottomButtons.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the first task is shown, and a null first entry, such as one that failed to parse,
     * leaves the screen empty.
     */
    private void fillFromTasks(List<CalendarProjectTaskModel> tasks) {
        CalendarProjectTaskModel bean = tasks.get(0);
        if (bean == null) {
            return;
        }
        projCode = bean.getProj();
        projDesc = bean.getProjdesc();
        wbsCode = bean.getWbs();
        wbsDesc = bean.getWbsdesc();
        date = bean.getDate();
        beginTime = bean.getBtime();
        endTime = bean.getEtime();
        // The fetched times also become the values saveTask would send.
        this.defaultBeginTime = bean.getBtime();
        this.defaultEndTime = bean.getEtime();
        String remtime = bean.getRemtime();
        String source = bean.getSource();
        String uuid = bean.getUuid();
        String id = bean.getId();

        // The model's comments fill notesEdit in bindModel.
        comments = bean.getComments();
        endDate = bean.getEdate();
        includeWeekend = bean.getIncweekend();
        this.bindModel(bean);
    }

    /**
     * Reads the fields fillFromTasks has just set, then refreshes the bottom buttons for the
     * loaded task.
     */
    private void bindModel(CalendarProjectTaskModel model) {
        this.projectText.setText(projDesc);
        this.wbsText.setText(wbsDesc);
        this.dateText.setText(DateUtil.formatDate(this, date, dateFormat));
        // Times are shown as HH:mm from the stored digits; for example "14300000" becomes "14:30".
        // Empty times keep the current text.
        if (!TextUtils.isEmpty(beginTime)) {
            this.beginTimeText.setText(beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4));
        }
        if (!TextUtils.isEmpty(endTime)) {
            this.endTimeText.setText(endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
        }
        this.notesEdit.setText(comments);
        if (openMode == OpenMode.telephoneMessage || openMode == OpenMode.MqttMsg) {
            showHolidayFields();
        }
        updateBottomButtons();
    }

    /**
     * Zero-pads to two digits; for example 7 gives "07" and 12 gives "12".
     */
    private String padTwo(int value) {
        return String.format("%02d", value);
    }

    /**
     * An empty field starts the calendar at today's date as yyyy-MM-dd. Otherwise the displayed
     * date is normalized first, then the shared click guard applies.
     */
    private void pickDate(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // java.sql.Date extends java.util.Date, so SimpleDateFormat accepts it.
            dateStr = sdf.format(new Date(System.currentTimeMillis()));
        } else {
            dateStr = DateUtil.normalizeDate(this, dateStr, dateFormat);
        }

        int now = (int)System.currentTimeMillis();
        if (Math.abs(now - lastClickTime) > 1000) {
            lastClickTime = now;
            showDateDialog(dateStr);
        }
    }

    /**
     * Builds a yyyyMMdd string for applyDateChange. monthOfYear starts at 0, so month 2 and day 5
     * give the suffix "0305".
     */
    private DatePickerDialog.OnDateSetListener listenerSetData = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            pickedYear = year;
            pickedMonth = monthOfYear;
            pickedDay = dayOfMonth;
            String selectedDate = String.valueOf(pickedYear) + padTwo(pickedMonth + 1) + padTwo(pickedDay);
            try {
                // An exception from parsing or formatting is swallowed, leaving the date
                // unchanged.
                applyDateChange(selectedDate);
            } catch (Exception ex) {
            }
        }
    };

    /**
     * parseInt makes the string throw unless it is all digits; the value is only logged.
     */
    private void applyDateChange(String selectedDate) {
        int result = Integer.parseInt(selectedDate);
        Logger.getLogger(logTag).log(result);
        // The picked date is kept in formattedDate even when dateMode stops dateText from
        // changing.
        String formatted = DateUtil.formatByPattern(this, dateFormat, selectedDate);
        formattedDate = formatted;
        if (dateMode == 0) {
            dateText.setText(formatted);
        }
    }

    /**
     * Posts reqid and type 1 to the finish URL. Only code "0" runs broadcastFinished; other codes
     * change nothing.
     */
    public void confirmTask() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, com.dorrafen.psa.activity.calendar.ScheduleController.finishEventUrl);
        RequestParams params = new RequestParams();
        params.put("reqid", reqId);
        params.put("type", "1");
        AsyncHttpController.getInstance(this).post(this, url
                , params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object pObjer) {
                try {
                    String code = ((JSONObject)pObjer).getString("code");
                    if ("0".equals(code)) {
                        broadcastFinished();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object pString) {}
        });
    }

    /**
     * Reads HH:mm from the view, using the part after "~" when a range is shown. For "09:00 ~
     * 18:00" the picker opens at 18:00; an empty view keeps the last picked time.
     */
    private void parseTimeText(TextView display) {
        String times = display.getText().toString();
        if (times.contains("~")) {
            times = times.split("\\~")[1].trim().toString();
        }
        if (!TextUtils.isEmpty(times)) {
            pickedHour = Integer.parseInt(times.substring(0, 2));
            pickedMinute = Integer.parseInt(times.substring(3, 5));
        }
    }

    /**
     * Passes this activity as the listener, so the selection arrives in onDateSelected.
     */
    private void showDateDialog(String selectedDate) {
        CalendarDialog dialog = new CalendarDialog(this, this, false);
        dialog.showDate(selectedDate);
        dialog.show();
    }

    /**
     * Formats the first date into the user's dateformat; d2 and type are not used here.
     */
    @Override
    public void onDateSelected(String d, String d2, int type) {
        String result = DateUtil.formatDate(this, d, dateFormat);
        formattedDate = result;
        if (dateMode == 0) {
            dateText.setText(result);
        }
    }

    /**
     * Stores the picked time as HHmm plus "0000" in the field chosen by pickTarget; for example
     * 8:05 becomes "08050000". It then refreshes the matching text.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            pickedHour = hourOfDay;
            pickedMinute = minute;
            if (pickTarget == 0) {
                defaultBeginTime = String.valueOf(padTwo(pickedHour)) + padTwo(pickedMinute) + "0000";
            } else if (pickTarget == 1) {
                defaultEndTime = String.valueOf(padTwo(pickedHour)) + padTwo(pickedMinute) + "0000";
            } else if (pickTarget == 2){
                otherTime = String.valueOf(padTwo(pickedHour)) + padTwo(pickedMinute) + "0000";
            }
            try {
                refreshTimeText(pickTarget);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Shows the first four digits of the stored time as HH:mm; target 2 has no view.
     */
    private void refreshTimeText(int target) {
        if (target == 0) {
            beginTimeText.setText(defaultBeginTime.substring(0, 2) + ":" + defaultBeginTime.substring(2, 4));
        } else if (target == 1) {
            endTimeText.setText(defaultEndTime.substring(0, 2) + ":" + defaultEndTime.substring(2, 4));
        }
    }

    /**
     * Each bottom button carries an ActionTag whose id picks the action: accept, reject, or 23 for
     * finish.
     */
    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            int tagId = ((ActionTag)v.getTag()).getId();
            int now = (int)System.currentTimeMillis();
            switch (tagId) {
                case msg2:
                    if (Math.abs(now - lastClickTime) > 1000) {
                        lastClickTime = now;
                        // Accept shows the progress dialog here, while reject passes pDialog to
                        // the parser instead.
                        pDialog.show();
                        parser.accept(handler, ProjektfeladatActivity.this, reqId);
                        break;
                    }
                    break;
                case msg1:
                    if (Math.abs(now - lastClickTime) > 1000) {
                        lastClickTime = now;
                        parser.reject(handler, ProjektfeladatActivity.this, reqId, pDialog);
                        break;
                    }
                    break;
                // The finish button has no click guard. It stops onModelReady from refilling
                // fields, then confirms the task.
                case 23:
                    autoFill = false;
                    confirmTask();
                    break;
            }
        }
    };

    /**
     * Fills project and WBS from a PwtController model only while autoFill is true, and ignores
     * null models.
     */
    @Override
    public void onModelReady(PwtModel model) {
        if (!autoFill) {
            return;
        }
        if (model == null) {
            return;
        }
        projCode = model.getProj();
        wbsCode = model.getWbs();
        projectText.setText("" + model.getProjdesc());
        wbsText.setText("" + model.getWbsdesc());
    }

    /**
     * How the screen was opened: normal by default, or from a telephone message or an MQTT
     * message, as chosen in loadIntentData.
     */
    enum OpenMode {
        normal,
        telephoneMessage,
        MqttMsg
    }
}
