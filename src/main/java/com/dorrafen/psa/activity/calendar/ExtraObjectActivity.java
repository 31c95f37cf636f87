/*
 * Screen for creating, viewing, editing, finishing, deleting, accepting or rejecting a calendar
 * entry of type "9", with intent extras choosing between new-entry setup and loading an existing
 * entry. An existing entry is fetched by loadDetail, whose parsed list reaches the shared handler
 * as message 1411 and is shown by bindDetail and updateViewState. Save, delete, accept and reject
 * go through parseData and report back to the same handler by message code. Start, end and
 * reminder times are kept as "HHmm0000" strings while the views show "HH:mm", and dates pass
 * through DateUtil between the user's dateformat preference and request form. Invitee choices move
 * between this screen and the picker screens through the SelectionHolder singleton and a
 * "wancheng_" broadcast, with two background threads resolving employee ids against the phone-book
 * database.
 */
package com.dorrafen.psa.activity.calendar;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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

import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.SelectionHolder;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.calendar.CalendarExtraObjectType;
import com.dorrafen.psa.model.calendar.CalendarInviteesModel;
import com.dorrafen.psa.model.parsedata.Calendar_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for field taps and its own CalendarDialog listener, so
 * onClick and onDateSelected branch on the view id or on timeShow to decide which field a result
 * belongs to.
 */
public class ExtraObjectActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener {

    /**
     * Tag passed to Logger.getLogger for every log line this screen writes.
     */
    private String tag = "ExtraObjectActivity";
    private LinearLayout inviteeLayout;
    private TextView subjectView, dateView, startTimeView, endTimeView, inviteesView,remindDateView,remindTimeView;
    private EditText eventEdit, addressEdit, commentEdit;
    /**
     * Request code used only when CalendarInviteeActivity is opened for a result; onActivityResult
     * here does nothing beyond calling super.
     */
    private int inviteeRequestCode = 1;
    /**
     * Employees shown in the invitee field. The "wancheng_" broadcast replaces this list,
     * InviteeMatchThread appends to it, and both paths display it as a comma-joined name string.
     */
    private List<SortModel> selectedEmployees = new ArrayList<SortModel>();

    private Calendar_ParseData parseData = new Calendar_ParseData();
    private PhoneBookDao contactRepo;
    private List<SortModel> sortedEmployees;
    private List<CalendarInviteesModel> inviteeList;
    /**
     * Display pattern read from the "dateformat" preference, or "" when it is unset. DateUtil
     * receives it as is, both for formatting dates for display and for normalizing displayed text
     * back for requests.
     */
    private String dateFormat = "";

    /**
     * startTime and endTime hold eight-character "HHmm0000" strings such as "09000000";
     * refreshTimeText, initTimeSettings and bindDetail slice characters 0-2 and 2-4 from them, so
     * a non-empty value shorter than four characters would make substring throw.
     */
    private String subject, date = "", location, notes, event, startTime = "", endTime = "";

    /**
     * source, id and uuid are filled from the loaded detail in bindDetail and are read only by
     * deleteEvent.
     */
    private String source;
    /**
     * Entry request id, or "" for a new entry. It is sent as reqid by save, finish, accept and
     * reject, and is appended to loadDetail's query.
     */
    private String reqId = "";
    private String id;
    /**
     * Sent unchanged as the notify field by saveExtraObject; bindDetail does not overwrite this
     * field.
     */
    private String notify = "1";
    private String uuid = "";
    /**
     * Taken from the isCreateNew extra. It selects new-entry setup or loadDetail, and it changes
     * which screen a tap on the invitee field opens.
     */
    private boolean createNew = false;

    private SharedPreferences preferences;
    private boolean hasLoadedTimes = false;

    /**
     * nian, yue and ri hold the last values given to the date-set listener; yue stays zero-based,
     * as DatePicker delivers it.
     */
    private int nian = 0, yue = 0, ri = 0;
    /**
     * Hour and minute that seed each TimePickerDialog. parseTimeText loads them from the tapped
     * view, and onTimeSet stores the picked values back into them.
     */
    private int time_h = 0, time_m = 0;
    /**
     * Set in onClick before a date picker opens, and read by applyPickedDate, onDateSelected and
     * showDatePicker.
     */
    private int timeShow = 0;          //0是日期  1是提醒日期
    private TextView creatorView ;
    /**
     * Message code that InviteeMatchThread posts when matching ends; handler case 101 has to stay
     * in step with this value.
     */
    private int matchedWhat = 101;
    //判断是否是mqtt跳转过来的界面
    private String sourceFlag = "0"; // 1,mqtt传过来的source值
    protected BottomButtonBar bottomButtonBar;
    protected LinearLayout bottomButtonLayout;// 底部按钮的布局
    /**
     * Dispatches bottom-bar taps by the ActionTag id that addButton gave each button. Save (28),
     * delete (2), accept (13) and reject (6) share the lastClickTime guard, so a tap within 1000
     * ms of any other guarded tap is dropped. Finish (23) is not guarded.
     */
    public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            ActionTag actionTag = (ActionTag) view.getTag();
            switch (actionTag.getId()) {
                case 28:// 保存
                    int time3 = (int) System.currentTimeMillis();
                    if (Math.abs(time3 - lastClickTime) > 1000) {
                        lastClickTime = time3;
                        saveExtraObject();
                    }
                    break;
                case 23:// 完成
                    markFinished();
                    break;
                case 2:// 删除
                    int time2 = (int) System.currentTimeMillis();
                    if (Math.abs(time2 - lastClickTime) > 1000) {
                        lastClickTime = time2;
                        deleteEvent();
                    }
                    break;
                case 13:// 接受
                     int time = (int) System.currentTimeMillis();
                    if (Math.abs(time - lastClickTime) > 1000) {
                        lastClickTime = time;
                        // The progress dialog is shown here before accept. Reject, below, passes
                        // pDialog into parseData.reject instead of showing it here.
                        pDialog.show();
                        parseData.accept(handler, ExtraObjectActivity.this, reqId);
                    }
                    break;
                case 6:// 拒绝
                     int time4 = (int) System.currentTimeMillis();
                    if (Math.abs(time4 - lastClickTime) > 1000) {
                        lastClickTime = time4;
                        parseData.reject(handler, ExtraObjectActivity.this, reqId, pDialog);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Shared by the bottom bar, the time pickers, the date picker and the invitee field, so any
     * two guarded taps less than a second apart count as one.
     */
    private int lastClickTime = 0;
    /**
     * Parsed detail list from message 1411; bindDetail reads only its first element.
     */
    private List<CalendarExtraObjectType> extraObjectTypes;
    /**
     * Set in onClick before the TimePickerDialog opens. timeSetListener is shared by all three
     * time fields, so onTimeSet relies on this value to choose which string to overwrite.
     */
    private int timeWhich = 0; // 当前界面时间选择的是开始时间还是结束时间 0是开始时间 1是结束时间 2是提醒时间
    /**
     * Set in loadIntentData. telephoneMessage and MqttMsg hide the reminder rows and switch the
     * bottom bar to accept and reject in updateViewState.
     */
    private ExtraObjectMode mode = ExtraObjectMode.normal; // mqtt跳转过来的界面
    /**
     * Taken from the isShowStatus extra. When it is true, setupSaveButton adds nothing, and both
     * special modes require it to be true.
     */
    protected boolean showStatus = false;
    /**
     * Taken from the "finished" extra. Only "0" gets save, delete and finish buttons in
     * updateViewState; any other value, including "", makes the loaded form read-only.
     */
    protected String finishedFlag = "";
    protected TextView remindLabel;
    protected TextView remindInformLabel;
    /**
     * Sent as isremind by saveExtraObject, and toggled between "0" and "1" by taps on
     * remindSwitch.
     */
    protected String remindFlag = "0"; //0是提醒开关关闭;1是开关打开
    protected ImageView remindSwitch;
    protected LinearLayout remindInformLayout;
    /**
     * Reminder time in the same "HHmm0000" form. It defaults to startTime for new entries, and to
     * startTime for loaded entries that have no remtime.
     */
    private String remindTime = "";
    protected RelativeLayout remindLayout;
    /**
     * Last picked date, already formatted with dateFormat for display.
     */
    protected String selectedDate = "";
    private String dateString;
    /**
     * yyyy-MM-dd string computed by updateRemindDate when it replaces the requested date.
     */
    protected String remindDate = "";
    /**
     * Employee ids posted as the invitees JSON array. bindDetail rebuilds the list from the loaded
     * invitees, the "wancheng_" broadcast replaces it, and SelectedInviteesThread resolves it back
     * to contacts.
     */
    protected ArrayList<String> selectedIds = new ArrayList<String>();
    protected TextView subjectLabel,invitedLabel;
    protected EditText taskEdit;

    @Override
    protected void findViewById() {
        // Binds every view, then opens the phone-book DAO that both invitee threads query.
        bindViews();
        contactRepo = new PhoneBookDao(ExtraObjectActivity.this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The bar wraps bottomButtonLayout, which bindViews looks up, and routes its taps to
        // bottomButtonListener.
        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setButtonClickListener(bottomButtonListener);

        // Creates pDialog. The request methods show it and the handler cases dismiss it.
        createProgressDialog(ExtraObjectActivity.this);
        // Reads the extras and starts either new-entry setup or the detail request.
        loadIntentData();
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        this.navBarLayout = titleLayout;
        titleLayout.setTitle(R.string.Calendar_PlanTitle);
        // On the back arrow, screens opened from an MQTT message leave through mqttBackBtn instead
        // of finish; onKeyDown does the same for the hardware back key.
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != getIntent() && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(ExtraObjectActivity.this);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.extraobject_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        // Result of the invitee picker: the chosen employees come from SelectionHolder and their
        // ids from the "selectid" bundle entry, which saveExtraObject later sends. Names are
        // joined with commas and no trailing comma, so A, B, C gives "A,B,C"; an empty list clears
        // the text.
        if (action.equals("wancheng_")) {
            selectedEmployees = SelectionHolder.getInstance().getSelectedList();
            selectedIds = bundle.getStringArrayList("selectid");
            Log.i("tag", "wancheng_2:" + selectedEmployees.size());
            StringBuffer name = new StringBuffer();
            for (int i = 0; i < selectedEmployees.size(); i++) {
                if (i < selectedEmployees.size() - 1) {
                    String empname = selectedEmployees.get(i).getEmpname();
                    name.append(empname);
                    name.append(",");
                } else {
                    String empname = selectedEmployees.get(i).getEmpname();
                    name.append(empname);
                }
            }
            inviteesView.setText(name.toString());
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // "wancheng_" is the only action added to the filter, and oonReceive checks for that same
        // string.
        filter.addAction("wancheng_");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    private void loadIntentData() {
        // Config preferences are opened in multi-process mode, and the same mode is passed to
        // CookieTool reads throughout the screen.
        preferences = getSharedPreferences("config", MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
        Intent intent = getIntent();

        if (intent != null) {

            // A missing extra becomes "", so request parameters and query strings built later
            // never hold null for reqid or finished.
            reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            createNew = intent.getBooleanExtra("isCreateNew", false);
            String come = intent.getStringExtra("comeFrom");
            showStatus = intent.getBooleanExtra("isShowStatus", false);
            finishedFlag = intent.getStringExtra("finished") == null ? "" : intent.getStringExtra("finished");
            // 判断该界面是否是mqtt跳转过来的
            if (intent.getBooleanExtra("MqttMsg", false) && showStatus) {
                // Both mode checks need isShowStatus. When an intent has both MqttMsg and a
                // comeFrom of "TelephoneMessage", the second check runs last, so mode ends as
                // telephoneMessage.
                mode = ExtraObjectMode.MqttMsg;
                sourceFlag = "1";
            }
            if (come != null && come.equals("TelephoneMessage") && showStatus) {
                mode = ExtraObjectMode.telephoneMessage;
                sourceFlag = "1";
            }

        }

        // New entry: the creator is the logged-in username from preferences, the subject is the
        // localized default, the times come from the work-hours settings, and the reminder is off
        // with its row hidden.
        if (createNew) {
            String name = preferences.getString("username", "");
            creatorView.setText(name);
            String saveString = ResourceCache.getInstance(ExtraObjectActivity.this)
                    .getLocalizedString(R.string.other_task_theme);
            subjectView.setText(saveString);
            initTimeSettings();
            setupSaveButton();
            hasLoadedTimes = true;
            setEditable(true);
            remindSwitch.setBackgroundResource(R.drawable.switchbutton_off);
            remindInformLayout.setVisibility(View.GONE);
            if (intent != null) {
                dateString = intent.getStringExtra("dateStr") != null ? intent.getStringExtra("dateStr") : "";
                Logger.getLogger(tag).log("textDate:" + dateString);
                if (!TextUtils.isEmpty(dateString)) {

                    // A "dateStr" extra is formatted for display with dateFormat, while the raw
                    // string goes to updateRemindDate, which converts it to compact form itself.
                    dateView.setText(DateUtil.formatDate(ExtraObjectActivity.this, dateString, dateFormat));

                    updateRemindDate(dateString);
                }
            }
        } else {
            // Existing entry: the save button is set up first. bindDetail later calls
            // updateViewState, which can replace these buttons or hide the bar.
            setupSaveButton();
            initDefaultDate();
            setEditable(true);
            loadDetail();
        }
    }

    /**
     * 初始化时间数据
     */
    private void initTimeSettings() {
        // Work start and end times come from CookieTool's loginTime store; missing values fall
        // back to 09:00 and 18:00 in "HHmm0000" form. The reminder starts equal to the start time,
        // so "09000000" shows "09:00" in both the start and reminder views.
        initDefaultDate();
        Map<String, String> map = CookieTool.getValues(ExtraObjectActivity.this, CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.WorkTimeKeys.bTime, CookieTool.WorkTimeKeys.eTime});
        startTime = !TextUtils.isEmpty(map.get(CookieTool.WorkTimeKeys.bTime)) ? map.get(CookieTool.WorkTimeKeys.bTime) : "09000000";
        endTime = !TextUtils.isEmpty(map.get(CookieTool.WorkTimeKeys.bTime)) ? map.get(CookieTool.WorkTimeKeys.eTime) : "18000000";
        remindTime = startTime;
        startTimeView.setText(startTime.substring(0, 2) + ":" + startTime.substring(2, 4));
        endTimeView.setText(endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
        remindTimeView.setText(remindTime.substring(0, 2) + ":" + remindTime.substring(2, 4));
    }

    /**
     * Sets localized captions and hints from ResourceCache. It has to run after commentEdit and
     * taskEdit are bound, because it sets their hints.
     */
    private void bindTextLabels(){

        subjectLabel = (TextView)findViewById(R.id.calenda_textView_left_subject);
        TextView subjectL = (TextView)findViewById(R.id.calenda_textView_left_date);
        TextView addressLabel = (TextView)findViewById(R.id.calenda_textView_left_address);
        invitedLabel = (TextView)findViewById(R.id.calenda_textView_left_invited);
        TextView taskLabel = (TextView)findViewById(R.id.calenda_textView_left_thing);
        remindInformLabel = (TextView)findViewById(R.id.calenda_textView_left_remind_inform);
        remindLabel = (TextView)findViewById(R.id.tv_remind);
        TextView createempLabelres =(TextView)findViewById(R.id.tv_createempnameres);

        remindInformLabel.setText(ResourceCache.getInstance(ExtraObjectActivity.this)
                .getLocalizedString(R.string.calendar_remind));
        remindLabel.setText(ResourceCache.getInstance(ExtraObjectActivity.this)
                .getLocalizedString(R.string.isremind));

        subjectLabel.setText(ResourceCache.getInstance(ExtraObjectActivity.this)
                .getLocalizedString(R.string.Calendar_Title));
        subjectL.setText(ResourceCache.getInstance(ExtraObjectActivity.this)
                .getLocalizedString(R.string.attendance_date));
        addressLabel.setText(ResourceCache.getInstance(ExtraObjectActivity.this)
                .getLocalizedString(R.string.attendance_address));
        invitedLabel.setText(ResourceCache.getInstance(ExtraObjectActivity.this)
                .getLocalizedString(R.string.invitees));
        taskLabel.setText(ResourceCache.getInstance(ExtraObjectActivity.this)
                .getLocalizedString(R.string.Task));
        commentEdit.setHint(ResourceCache.getInstance(ExtraObjectActivity.this)
                .getLocalizedString(R.string.comment));
        createempLabelres.setText(ResourceCache.getInstance(ExtraObjectActivity.this)
                .getLocalizedString(R.string.Ca_CreateempName));
        taskEdit.setHint(ResourceCache.getInstance(ExtraObjectActivity.this)
                .getLocalizedString(R.string.Task));
    }


    /**
     * 绑定View
     */
    private void bindViews() {
        // The reminder date, reminder time and switch get click listeners here, while the date,
        // time and invitee views get theirs in setEditable.
        subjectView = (TextView) findViewById(R.id.calenda_textView_right_subject);
        endTimeView = (TextView) findViewById(R.id.calenda_textView_right_date2);
        startTimeView = (TextView) findViewById(R.id.calenda_textView2);
        dateView = (TextView) findViewById(R.id.calenda_textView_year);
        remindDateView = (TextView) findViewById(R.id.tv_tixingdate);
        remindTimeView = (TextView) findViewById(R.id.tv_tixingtime);
        remindDateView.setOnClickListener(this);
        remindTimeView.setOnClickListener(this);
        inviteesView = (TextView) findViewById(R.id.extraobject_textView_invitees);
        eventEdit = (EditText) findViewById(R.id.calenda_et_right_thing);
        addressEdit = (EditText) findViewById(R.id.calenda_doc_address);
        commentEdit = (EditText) findViewById(R.id.extraobject_editText_comment);
        inviteeLayout = (LinearLayout) findViewById(R.id.extraobject_invitee);
        remindInformLayout = (LinearLayout) findViewById(R.id.rll_remind_inform);
        remindLayout = (RelativeLayout) findViewById(R.id.rll_remind);
        remindSwitch = (ImageView) findViewById(R.id.iv_remind);
        creatorView = (TextView) findViewById(R.id.tv_createempname);
        taskEdit = (EditText) findViewById(R.id.et_task);

        // Called only after every view above is bound, since bindTextLabels writes hints into
        // commentEdit and taskEdit.
        bindTextLabels();

        remindSwitch.setOnClickListener(this);
        // initDate builds BottomButtonBar on this layout, so the layout has to be bound before
        // initDate runs.
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id. Each picker case first records which field is being edited, in
        // timeShow or timeWhich, so the shared callbacks write to the right place.
        int id = v.getId();
        switch (id) {

            case R.id.calenda_textView_year: // 日期
                timeShow = 0;
                openDatePicker(dateView.getText().toString());
                break;
            case R.id.calenda_textView2: // 开始时间
                timeWhich = 0;
                // parseTimeText seeds time_h and time_m from the current "HH:mm" text so the
                // dialog opens at the shown time. It runs even when the debounce then suppresses
                // the dialog.
                parseTimeText(startTimeView);
                int time5 = (int) System.currentTimeMillis();
                if (Math.abs(time5 - lastClickTime) > 1000) {
                    lastClickTime = time5;
                    // Opens a 24-hour picker; the result arrives in timeSetListener with timeWhich
                    // already set.
                    TimePickerDialog startDialog = new TimePickerDialog(ExtraObjectActivity.this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, time_h, time_m, true);
                    startDialog.show();
                }
                break;
            case R.id.calenda_textView_right_date2: // 结束时间
                timeWhich = 1;
                parseTimeText(endTimeView);
                int time6 = (int) System.currentTimeMillis();
                if (Math.abs(time6 - lastClickTime) > 1000) {
                    lastClickTime = time6;
                    TimePickerDialog endDialog = new TimePickerDialog(ExtraObjectActivity.this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, time_h, time_m, true);
                    endDialog.show();
                }
                break;
            case R.id.extraobject_textView_invitees: // 邀请人
                int time = (int) System.currentTimeMillis();
                if (Math.abs(time - lastClickTime) > 1000) {
                    lastClickTime = time;
                    // New entry: if names are already shown, the ids in selectedIds are resolved
                    // on a background thread before InviteesActivity opens in "some_people" mode.
                    // Otherwise the picker opens straight away with "nobody".
                    if (createNew) {
                        Logger.getLogger(tag).log(inviteesView.getText());
                        Intent intent = new Intent(ExtraObjectActivity.this,
                                InviteesActivity.class);
                        if(!TextUtils.isEmpty(inviteesView.getText())){
                            // The dialog stays up until SelectedInviteesThread's UI-thread step
                            // dismisses it.
                            pDialog.show();

                            new SelectedInviteesThread().start();
                        }else{
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "select_people");
                            bundle.putString("people", "nobody");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else {


                        // Existing entry: the invitee list opens only when the loaded detail had
                        // invitees. The matched employees travel through SelectionHolder, and the
                        // bundle itself carries nothing.
                        if (inviteeList != null && inviteeList.size() > 0) {
                            // 发起已经存入子线程匹配过
                            Intent intent = new Intent(ExtraObjectActivity.this, CalendarInviteeActivity.class);
                            Bundle bundle = new Bundle();
                            SelectionHolder.getInstance().setSelectedList(selectedEmployees);

                            intent.putExtras(bundle);
                            startActivityForResult(intent, inviteeRequestCode);
                        }
                    }
                }
                break;
            case R.id.iv_remind://提醒开关
                // Flips remindFlag between "0" and "1", swapping the switch image and showing or
                // hiding the reminder date and time row.
                if(remindFlag.equals("0")){
                    remindSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                    remindInformLayout.setVisibility(View.VISIBLE);
                    remindFlag = "1";
                }else if(remindFlag.equals("1")){
                    remindSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                    remindInformLayout.setVisibility(View.GONE);
                    remindFlag = "0";
                }
                break;
            case R.id.tv_tixingdate:
                // timeShow 1 sends the picked date to the reminder field and limits the selectable
                // range in showDatePicker.
                timeShow = 1;
                openDatePicker(remindDateView.getText().toString());
                break;
            case R.id.tv_tixingtime://通知提醒时间
                timeWhich = 2;
                parseTimeText(remindTimeView);
                int time7 = (int) System.currentTimeMillis();
                if (Math.abs(time7 - lastClickTime) > 1000) {
                    lastClickTime = time7;
                    TimePickerDialog startDialog = new TimePickerDialog(ExtraObjectActivity.this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, time_h, time_m, true);
                    startDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SelectionHolder is a shared singleton, so clearing it here keeps this entry's invitees
        // from appearing preselected on the next screen that reads it.
        SelectionHolder.getInstance().clear();
    }

    /**
     * Receives results by what code from parseData, from loadDetail and from the invitee threads.
     * Almost every case dismisses the progress dialog before acting.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages that arrive after finish() are dropped, so no dialog is opened on a closing
            // window.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // 905 shows the generic system-error dialog; any exception raised while showing it
                // is swallowed.
                case 905:
                    dismissDialog();
                    try {
                        DialogHelper.getInstance().showListDialog(ExtraObjectActivity.this, R.string.error, ResourceCache
                                .getInstance(ExtraObjectActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1092:
                    Logger.getLogger(tag).log("laizghele");
                    dismissDialog();
                    try {
                        // 1092 expects a FailureMsgBean in msg.obj. A missing or differently typed
                        // obj throws inside the try, and the catch swallows it, so no dialog
                        // appears.
                        FailureMsgBean desc92 = (FailureMsgBean) msg.obj;
                        String str = desc92.getDesc();
                        DialogHelper.getInstance().showListDialog(ExtraObjectActivity.this, R.string.error, str,
                                R.string.ok, null, false);
                    } catch (Exception localException) {
                    }
                    break;//接口返回错误信息
                case 1411: // 其它日程详情数据解析完成
                    dismissDialog();
                    // 1411 carries the list built in loadDetail. A null or empty list shows the
                    // system error and leaves the form unfilled.
                    extraObjectTypes = (List<CalendarExtraObjectType>) msg.obj;
                    Logger.getLogger(tag).log("list_ExtraObject==" + extraObjectTypes);
                    if (null == extraObjectTypes || extraObjectTypes.size() == 0) {
                        dismissDialog();
                        try {
                            DialogHelper.getInstance().showListDialog(ExtraObjectActivity.this, R.string.error, ResourceCache
                                    .getInstance(ExtraObjectActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                        } catch (Exception e) {
                        }
                        return;
                    }
                    // The first entry is only logged here; bindDetail reads the same entry again.
                    CalendarExtraObjectType ExtraObjectType = extraObjectTypes.get(0);
                    Logger.getLogger(tag).log("extraObject==" + ExtraObjectType);
                    bindDetail(extraObjectTypes);

                    break;
                case 1412:
                    dismissDialog();
                    try {
                        // With no obj there is no message to show, so 1412 only dismisses the
                        // dialog.
                        if (msg.obj == null) {
                            break;
                        }
                        FailureMsgBean desc = (FailureMsgBean) msg.obj;
                        String str = desc.getDesc();
                        DialogHelper.getInstance().showListDialog(ExtraObjectActivity.this, R.string.error, str, R.string.ok, null, false);
                    } catch (Exception localException) {
                    }
                    break;//接口返回错误信息
                case 1539: //save_extraobject
                    dismissDialog();
                    // 1539 sends a "SAVE_EXTRAOBJECT_OK" broadcast, then closes the screen.
                    Intent in = new Intent();
                    in.setAction("SAVE_EXTRAOBJECT_OK");
                    sendBroadcast(in);
                    finish();
                    break;
                case 1540:
                // 1540 and 1590 share the FailureMsgBean error dialog.
                case 1590:
                    dismissDialog();
                    try {
                        FailureMsgBean desc = (FailureMsgBean) msg.obj;
                        String str = desc.getDesc();
                        DialogHelper.getInstance().showListDialog(ExtraObjectActivity.this, R.string.error, str, R.string.ok, null, false);
                    } catch (Exception localException) {
                    }
                    break;
                case 1591:
                    dismissDialog();
                    // 1591 sends "CANCECL_EXTRAOBJECT_OK" through sendBroadcast and
                    // "SAVE_EXTRAOBJECT_OK" through mySendBroadcast, then closes the screen.
                    Intent in2 = new Intent();
                    in2.setAction("CANCECL_EXTRAOBJECT_OK");

                    sendBroadcast(in2);

                    mySendBroadcast("SAVE_EXTRAOBJECT_OK", 0, null);

                    finish();
                    break;
                case 1091:
                    // 1091 starts matching the loaded invitees against the phone book; the result
                    // comes back as message 101.
                    new InviteeMatchThread().start();
                    dismissDialog();
                    break;
                case 101:
                    dismissDialog();
                    // 101: the matched list is placed in SelectionHolder for
                    // CalendarInviteeActivity, then the names are joined with commas. An empty
                    // result leaves the invitee text unchanged.
                    SelectionHolder.getInstance().setSelectedList(selectedEmployees);
                    StringBuffer name = new StringBuffer();
                    for (int i = 0; i < selectedEmployees.size(); i++) {
                        if (i < selectedEmployees.size() - 1) {
                            String empname = selectedEmployees.get(i).getEmpname();
                            name.append(empname);
                            name.append(",");
                        } else {
                            String empname = selectedEmployees.get(i).getEmpname();
                            name.append(empname);
                        }

                    }
                    Logger.getLogger(tag).log("name.toString()=" + name.toString());
                    if (!TextUtils.isEmpty(name.toString())) {
                        inviteesView.setText(name.toString());
                    }
                    break;
                case 1285:
                    dismissDialog();
                    try {
                        // For 1285, arg1 holds a string resource id that becomes the dialog text.
                        int resId4 = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(
                                ExtraObjectActivity.this, R.string.error, resId4, R.string.ok);
                    } catch (Exception ex) {
                        Logger.getLogger(tag).log(ex.getMessage());
                    }
                    break;
                case 1639:
                case 1641:
                    dismissDialog();
                    // 1639 and 1641: MQTT-opened screens go back through mqttBackBtn. Otherwise,
                    // in telephoneMessage mode an "update_TelephoneMessageListActivity" broadcast
                    // carrying reqid is sent, and the screen finishes.
                    if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                        mqttBackBtn(ExtraObjectActivity.this);
                    } else {
                        if (mode == ExtraObjectMode.telephoneMessage) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("reqid", reqId);
                            intent.setAction("update_TelephoneMessageListActivity");
                            intent.putExtras(bundle);
                            sendBroadcast(intent);
                        }
                        finish();
                    }
                    break;
                case 1640:
                case 1648:
                    dismissDialog();
                    try {
                        // 1640 and 1648 share the FailureMsgBean error dialog.
                        FailureMsgBean desc640 = (FailureMsgBean) msg.obj;
                        String str = desc640.getDesc();
                        DialogHelper.getInstance().showListDialog(ExtraObjectActivity.this, R.string.error, str, R.string.ok, null, false);
                    } catch (Exception localException) {
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 保存日程
     */
    private void saveExtraObject() {

        // Form values are read at save time; the subject comes from the read-only label view, not
        // from an edit box.
        location = addressEdit.getText().toString();
        notes = commentEdit.getText().toString();
        event = eventEdit.getText().toString();
        subject = subjectView.getText().toString();

        String preKey = CookieTool.SessionKeys.loginUrl;
        // The base URL stored at login plus the save path; the token is added below as a
        // URL-encoded query parameter.
        String url = CookieTool.getValue(ExtraObjectActivity.this, preKey, CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS)
                + "/app/ca/saveother";
        String token = CookieTool.getValue(ExtraObjectActivity.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, MODE_MULTI_PROCESS);
        Map<String, String> map = CookieTool.getValues(ExtraObjectActivity.this, CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.SessionKeys.empId});
        RequestParams requestParams = new RequestParams();
        // docemp is read under the "empid" key of the loginTime store. Type "9" is the same
        // constant every request in this screen sends.
        requestParams.add("docemp", map.get("empid"));
        requestParams.add("type", "9");
        requestParams.add("reqid", reqId);
        requestParams.add("subject", subject);
        // The displayed date is converted back from dateFormat by DateUtil.normalizeDate before
        // sending.
        requestParams.add("date", DateUtil.normalizeDate(ExtraObjectActivity.this, dateView.getText().toString(), dateFormat));
        // btime and etime go out in "HHmm0000" form, so a 14:30 start is sent as "14300000".
        requestParams.add("btime", startTime);
        requestParams.add("etime", endTime);
        requestParams.add("location", location);
        requestParams.add("notify", notify);
        requestParams.add("event", event);
        requestParams.add("notes", notes);
        requestParams.add("taskdesc", taskEdit.getText().toString());
        JSONArray invitees = new JSONArray();
        // Ids are sent as a JSON array string, for example ["a","b"]; an empty selection sends
        // "[]".
        for (int i = 0; i < selectedIds.size(); i++) {
            invitees.put(selectedIds.get(i));
        }
        requestParams.add("invitees", invitees.toString());

        // 通知提醒
        requestParams.add("isremind", remindFlag);
        // The reminder date and time are sent whatever isremind is, including "0".
        requestParams.add("remdate", DateUtil.normalizeDate(ExtraObjectActivity.this, remindDateView.getText().toString(), dateFormat));
        requestParams.add("remtime", remindTime);

        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // 不记录token
        Logger.getLogger(tag).log("来到....." + url.split("\\?")[0]);
        Log.i("tag", "requestParams:remtime=" + requestParams);

        // The dialog is shown before posting, and the handler's result cases dismiss it.
        pDialog.show();
        parseData.postBusProtSalcProcExt(handler, requestParams, url);
    }

    /**
     * 设置保存按钮，非显示状态时显示保存按钮
     */
    private void setupSaveButton() {
        // Outside status view, the bar is cleared and a single save button tagged 28 is added.
        if (!showStatus) {
            bottomButtonLayout.removeAllViews();
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
        }
    }

    private String twoDigits(int n) {
        // Pads to two digits: 7 gives "07", and 12 stays "12".
        return String.format("%02d", n);
    }

    // 日期选择回调
    {
        new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                nian = year;
                yue = monthOfYear;
                ri = dayOfMonth;

                String yearStr = String.valueOf(nian);
                // Builds yyyyMMdd from the picker values. The month arrives zero-based, so year
                // 2024, month 0, day 5 gives "20240105".
                String monthStr = twoDigits(yue + 1);
                String dayStr = twoDigits(ri);

                String selectedStr = yearStr + monthStr + dayStr;

                try {
                    // Parse or format failures in applyPickedDate are swallowed, and the view
                    // keeps its old text.
                    applyPickedDate(selectedStr);
                } catch (Exception e) {
                }

            }

        };
    }

    /**
     * 选择完时间
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            // The picked values are stored as "HHmm0000", so 9:05 becomes "09050000" in the string
            // that timeWhich selects.
            time_h = hourOfDay;
            time_m = minute;

            if (timeWhich == 0) {
                startTime = String.valueOf(twoDigits(time_h)) + String.valueOf(twoDigits(time_m)) + "0000";

            } else if (timeWhich == 1) {
                endTime = String.valueOf(twoDigits(time_h)) + String.valueOf(twoDigits(time_m)) + "0000";

            }else if(timeWhich == 2){
                remindTime = String.valueOf(twoDigits(time_h)) + String.valueOf(twoDigits(time_m)) + "0000";

            }
            try {
                // Redraws only the view that matches timeWhich.
                refreshTimeText(timeWhich);
            } catch (Exception e) {
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts the uuid, id and source taken from the loaded detail, with type 9. The result reaches
     * the handler through parseData.postCancelBEPS.
     */
    public void deleteEvent() {
        String preKey = CookieTool.SessionKeys.loginUrl;
        String url = CookieTool.getValue(ExtraObjectActivity.this, preKey, CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS)
                + "/app/ca/deleteEvent";
        String token = CookieTool.getValue(ExtraObjectActivity.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, MODE_MULTI_PROCESS);

        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("uuid", uuid);
        requestParams.add("type", "9");
        requestParams.add("id", id);
        requestParams.add("source", source);

        pDialog.show();
        parseData.postCancelBEPS(handler, requestParams, url);

    }

    /**
     * 取当前日期
     */
    private void initDefaultDate() {
        Calendar calendar = Calendar.getInstance();

        String nianstr = String.valueOf(calendar.get(Calendar.YEAR));
        String yuestr = twoDigits(calendar.get(Calendar.MONTH) + 1);
        String ristr = twoDigits(calendar.get(Calendar.DATE));
    }

    /**
     * 获取日程详情
     */
    private void loadDetail() {
        String preKey = CookieTool.SessionKeys.loginUrl;
        // Detail query: token and docemp are URL-encoded, and sourceFlag is "1" when the screen
        // was opened from MQTT or a telephone message.
        String url = CookieTool.getValue(ExtraObjectActivity.this, preKey, CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS)
                + "/app/ca/finddetail";
        String token = CookieTool.getValue(ExtraObjectActivity.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, MODE_MULTI_PROCESS);
        Map<String, String> map = CookieTool.getValues(ExtraObjectActivity.this,
                CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
                    + URLEncoder.encode(map.get("empid"), "utf-8") + "&reqid=" + reqId + "&type=9&source=" + sourceFlag;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 不记录token
        Logger.getLogger(tag).log("来到....." + url.split("\\?")[0]);
        asyncAndroidHttpUtil = AsyncHttpController.getInstance(ExtraObjectActivity.this);
        asyncAndroidHttpUtil.get(ExtraObjectActivity.this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object data) {
                List<CalendarExtraObjectType> extraObjects = new ArrayList<CalendarExtraObjectType>();
                List<CalendarInviteesModel> invitees = new ArrayList<CalendarInviteesModel>();
                CalendarExtraObjectType co = null;
                try {
                    JSONObject jsonObject = (JSONObject) data;

                    String code = jsonObject.getString("code");
                    // Only code "2" is treated as data. Any other code returns without posting a
                    // message, so the handler never sees that response.
                    if (!"2".equals(code)) {
                        return;
                    }
                    JSONArray array = jsonObject.getJSONArray("datas");

                    for (int j = 0; j < array.length(); j++) {
                        JSONObject arr = array.getJSONObject(j);
                        try {
                            String subject = arr.getString("subject");
                            String date = arr.getString("date");
                            String location = arr.getString("location");
                            JSONArray inviteesarr = arr.getJSONArray("invitees");
                            for (int mn = 0; mn < inviteesarr.length(); mn++) {
                                CalendarInviteesModel invitee = new CalendarInviteesModel();
                                JSONObject obj = inviteesarr.getJSONObject(mn);
                                invitee.setEmpid(obj.getString("empid"));
                                invitees.add(invitee);
                            }
                            String btime = arr.getString("btime");
                            String etime = arr.getString("etime");
                            String notify = arr.getString("notify");
                            String event = arr.getString("event");
                            String notes = arr.getString("notes");
                            String source = arr.getString("source");
                            String id = arr.getString("id");
                            String uuid = arr.getString("uuid");
                            String isremind = null;
                            try {
                                // A missing isremind leaves null, which bindDetail later turns
                                // into "".
                                isremind = arr.getString("isremind");
                            } catch (Exception ex) {

                            }
                            // optString yields "" for a missing reminder date or time; bindDetail
                            // then falls back to the event date and the start time.
                            String remdate = arr.optString("remdate");
                            String remtime = arr.optString("remtime");
                            co = new CalendarExtraObjectType(subject, date, location, invitees, btime,
                                    etime, notify, event, notes, source, id, uuid, isremind, remdate, remtime);
                            co.setCreateempname(arr.optString("createempname"));
                            co.setTaskdesc(arr.getString("taskdesc"));
                        } catch (Exception e) {

                        }
                        extraObjects.add(co);
                    }

                    // The built list goes to the handler as 1411, and bindDetail runs from there.
                    Message message = Message.obtain();
                    message.obj = extraObjects;
                    message.what = 1411; // 完成数据解析

                    handler.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ex) {

                }


            }

            @Override
            public void onHaiSuccessOther(Object resp) {

            }
        });

    }

    /**
     * updateViewState runs first, so buttons and editability match the finished flag and the mode
     * before values are filled in. Only the first entry is used, and a null first entry stops the
     * method after the buttons are set.
     */
    private void bindDetail(List<CalendarExtraObjectType> extraObjectTypes) {
        updateViewState();
        CalendarExtraObjectType thisisextraobject = extraObjectTypes.get(0);
        if (thisisextraobject == null) {
            return;
        }
        subjectView.setText(thisisextraobject.getSubject());

        if (!TextUtils.isEmpty(thisisextraobject.getEtime())) {
            String etimeStr1 = thisisextraobject.getEtime();
            // "HHmm0000" becomes "HH:mm", so "18000000" shows "18:00"; an empty value leaves the
            // view's previous text.
            etimeStr1 = etimeStr1.substring(0, 2) + ":" + etimeStr1.substring(2, 4);
            endTimeView.setText(etimeStr1);
        }
        if (!TextUtils.isEmpty(thisisextraobject.getBtime())) {
            String etimeStr2 = thisisextraobject.getBtime();
            etimeStr2 = etimeStr2.substring(0, 2) + ":" + etimeStr2.substring(2, 4);
            startTimeView.setText(etimeStr2);
        }
        startTime = thisisextraobject.getBtime() == null ? "" : thisisextraobject.getBtime();
        endTime = thisisextraobject.getEtime() == null ? "" : thisisextraobject.getEtime();
        // An empty remtime falls back to the start time.
        remindTime = TextUtils.isEmpty(thisisextraobject.getRemtime()) ? startTime : thisisextraobject.getRemtime();
        Log.i("tag", "setData:Ttime=" + remindTime);
        date = thisisextraobject.getDate();
        uuid = thisisextraobject.getUuid();
        List<CalendarInviteesModel> list1 = thisisextraobject.getInviteelist();
        this.inviteeList = list1;
        // selectedIds is rebuilt from the loaded invitee empids, so saving without changes resends
        // the same invitees.
        selectedIds = new ArrayList<String>();
        if (list1 != null) {
            for (CalendarInviteesModel invitee : list1) {
                selectedIds.add(invitee.getEmpid());
            }
        }

        dateView.setText(DateUtil.formatDate(ExtraObjectActivity.this, date, dateFormat));
        source = thisisextraobject.getSource();
        id = thisisextraobject.getId();
        // A null isremind becomes "", which matches neither branch below and leaves the switch
        // image as it was.
        remindFlag = thisisextraobject.getIsremind() != null ? thisisextraobject.getIsremind() : "";
        addressEdit.setText(thisisextraobject.getLocation());
        eventEdit.setText(thisisextraobject.getEvent());
        if (remindFlag.equals("0")) {
            remindSwitch.setBackgroundResource(R.drawable.switchbutton_off);
            remindInformLayout.setVisibility(View.GONE);
        } else if (remindFlag.equals("1")) {
            remindSwitch.setBackgroundResource(R.drawable.switchbutton_on);
            // In telephone-message and MQTT modes the whole reminder row is hidden, even when the
            // reminder is on.
            if (mode == ExtraObjectMode.telephoneMessage || mode == ExtraObjectMode.MqttMsg) {
                remindLayout.setVisibility(View.GONE);
            } else {
                remindInformLayout.setVisibility(View.VISIBLE);
            }
        }
        // An empty remdate falls back to the event date, and updateRemindDate then decides what
        // the reminder field shows.
        updateRemindDate(TextUtils.isEmpty(thisisextraobject.getRemdate()) ? date : thisisextraobject.getRemdate());
        if (!TextUtils.isEmpty(remindTime)) {
            remindTimeView.setText(remindTime.substring(0, 2) + ":" + remindTime.substring(2, 4));
        }

        commentEdit.setText(thisisextraobject.getNotes());
        // Matching against the phone book starts only when the entry has invitees.
        if(inviteeList != null && inviteeList.size()>0){
            new InviteeMatchThread().start();
        }
        creatorView.setText(thisisextraobject.getCreateempname());
        taskEdit.setText(thisisextraobject.getTaskdesc());
    }

    /**
     * Resolves each id in selectedIds to a phone-book contact off the main thread. Then, on the UI
     * thread, it dismisses the progress dialog, publishes the list through SelectionHolder and
     * opens InviteesActivity in "some_people" mode.
     */
    class SelectedInviteesThread extends Thread {

        @Override
        public void run() {
            super.run();

            final List<SortModel> selected = new ArrayList<SortModel>();

            for (String id : selectedIds) {

                final String key = id;

                SortModel sortModel = contactRepo.queryByEmployee(key);

                selected.add(sortModel);
            }

            ExtraObjectActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dismissDialog();

                    Intent intent = new Intent(ExtraObjectActivity.this, InviteesActivity.class);
                    SelectionHolder.getInstance().setSelectedList(selected);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "select_people");
                    bundle.putString("people", "some_people");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        }
    }

    /**
     * Loads every phone-book contact and scans inviteeList for an empid equal to each contact's
     * employee id, adding the contact to selectedEmployees at the first match. The list then goes
     * to the handler under matchedWhat; contacts are added in phone-book order, not invitee order,
     * and the work grows with contacts times invitees.
     */
    class InviteeMatchThread extends Thread {
        @Override
        public void run() {
            sortedEmployees = contactRepo.queryAll();
            if (sortedEmployees.size() > 0 || sortedEmployees != null) {
                for (int i = 0; i < sortedEmployees.size(); i++) {
                    for (int j = 0; j < inviteeList.size(); j++) {
                        if (inviteeList.get(j).getEmpid().equals(sortedEmployees.get(i).getEmployee())) {
                            selectedEmployees.add(sortedEmployees.get(i));
                            Logger.getLogger(tag).log("otherList.size=" + sortedEmployees.get(i).getEmployee());
                            break;
                        }
                    }
                }
                Message msg = Message.obtain();
                msg.what = ExtraObjectActivity.this.matchedWhat;
                msg.obj = selectedEmployees;
                handler.sendMessage(msg);
            }
            super.run();
        }
    }

    /**
     * Takes a compact yyyyMMdd string. parseInt throws on non-digits, and the date listener's
     * catch absorbs that. The string is formatted with dateFormat and written to the event date or
     * the reminder date, depending on timeShow.
     */
    private void applyPickedDate(String selectedStr) {

        int datum = Integer.parseInt(selectedStr);
        Logger.getLogger(tag).log(datum);

        selectedDate = DateUtil.formatByPattern(ExtraObjectActivity.this, dateFormat, selectedStr);

        if (timeShow == 0) {
            dateView.setText(selectedDate);
        } else if (timeShow == 1) {
            remindDateView.setText(selectedDate);
        }
    }

    /**
     * Turns displayed text into the date showDatePicker receives. Empty text gives today as
     * yyyy-MM-dd; otherwise the text is normalized from dateFormat. The local SimpleDateFormat
     * named dateFormat hides the field only inside the first block, so the else branch uses the
     * preference string.
     */
    private void openDatePicker(String time) {
        final String date;
         if(TextUtils.isEmpty(time)){
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            date = dateFormat.format(new Date(System.currentTimeMillis()));
        }else{
            date = DateUtil.normalizeDate(ExtraObjectActivity.this, time, dateFormat);
        }
        int time1 = (int) System.currentTimeMillis();
        if (Math.abs(time1 - lastClickTime) > 1000) {
            lastClickTime = time1;
            showDatePicker(date);
        }
    }

    /*根据状态设置底部按钮和可编辑性*/
    public void updateViewState() {

        // Later blocks override earlier ones: the finished flag sets the buttons first, then
        // status mode swaps in accept and reject, and a Calendar_Team extra finally makes the form
        // read-only with the bar hidden.
        if(finishedFlag.equals("0")){
            bottomButtonLayout.removeAllViews();
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
            bottomButtonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
            bottomButtonBar.addButton(R.string.finish, 23, 0, R.color.White, 0);
        }else{
            setEditable(false);
            bottomButtonLayout.setVisibility(View.GONE);
        }


        // Labels turn grey for ordinary loaded entries; the status and team branches reset them to
        // black.
        subjectLabel.setTextColor(getResources().getColor(R.color.greay));
        invitedLabel.setTextColor(getResources().getColor(R.color.greay));

        subjectView.setEnabled(false);

        // Accept (13) and reject (6) replace every other button, and all fields plus both reminder
        // rows are locked or hidden.
        if ((mode == ExtraObjectMode.telephoneMessage || mode == ExtraObjectMode.MqttMsg)
                && showStatus) {
            remindInformLayout.setVisibility(View.GONE);
            remindLayout.setVisibility(View.GONE);
            setEditable(false);
            bottomButtonLayout.removeAllViews();
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomButtonBar.addButton(R.string.ca_accept, 13, 0, R.color.White, 0);
            bottomButtonBar.addButton(R.string.ca_reject, 6, 0, R.color.White, 0);

            subjectLabel.setTextColor(getResources().getColor(R.color.Black));
            invitedLabel.setTextColor(getResources().getColor(R.color.Black));
        }

        Intent intent = getIntent();
        // A Calendar_Team extra forces a read-only view with no bottom bar, whatever the finished
        // flag or mode.
        boolean boo = intent.getBooleanExtra("Calendar_Team", false);
        if (boo) {
            setEditable(false);
            subjectLabel.setTextColor(getResources().getColor(R.color.Black));
            invitedLabel.setTextColor(getResources().getColor(R.color.Black));
            bottomButtonLayout.setVisibility(View.GONE);
            return;
        }

    }

    /**
     * 通过返回键返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves through mqttBackBtn for MQTT-opened screens and through finish
        // otherwise. The method returns false for every key, including after handling back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != getIntent() && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(this);
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * 标记完成
     */
    public void markFinished() {
        // Posts reqid with type 9 to the finish URL built with the token. Only code "0" counts as
        // done: a "FINSHED" broadcast is sent, the form is locked and the buttons are hidden.
        // Other codes and JSON errors leave the screen unchanged, and no progress dialog is shown
        // here.
        String url = UrlBuilder.getInstance().buildUrlWithToken(
                ExtraObjectActivity.this,
                ScheduleController.finishEventUrl);
        RequestParams params = new RequestParams();
        params.put("reqid", reqId);
        params.put("type", "9");
        AsyncHttpController.getInstance(ExtraObjectActivity.this).post(ExtraObjectActivity.this, url, params,
                1, true, false, new HaiResponseHandler() {

                    @Override
                    public void onHaiSuccess(Object resp) {
                        JSONObject jsonObject = (JSONObject) resp;
                        try {
                            String code = jsonObject.getString("code");
                            if ("0".equals(code)) {
                                Intent intent = new Intent();
                                intent.setAction("FINSHED");
                                sendBroadcast(intent);
                                setEditable(false);
                                bottomButtonLayout.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object resp) {

                    }
                });
    }

    /**
     * Where the screen was opened from. Either non-normal value, together with isShowStatus, gives
     * the accept and reject view.
     */
    enum ExtraObjectMode {
        normal, telephoneMessage, MqttMsg,
    }

    //当选择改变时(选择日期时)
    @Override
    public void onDateSelected(String selectedDate, String yearAndMonthInfo, int requestCode) {
        // CalendarDialog callback: the chosen date is formatted with dateFormat and routed by
        // timeShow, the same way applyPickedDate routes it.
        this.selectedDate = DateUtil.formatDate(ExtraObjectActivity.this, selectedDate, dateFormat);

        if (timeShow == 0) {
            dateView.setText(this.selectedDate);
        } else if (timeShow == 1) {
            remindDateView.setText(this.selectedDate);
        }
    }

    /**
     * Registers the click listeners on the invitee, date and time views again on each call, then
     * enables or disables the inputs. The invitee row and text stay enabled either way, so
     * invitees can still be opened in read-only views.
     */
    private void setEditable(boolean enable) {
        inviteesView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);

        subjectView.setEnabled(enable);
        endTimeView.setEnabled(enable);
        startTimeView.setEnabled(enable);
        dateView.setEnabled(enable);
        eventEdit.setEnabled(enable);
        addressEdit.setEnabled(enable);
        commentEdit.setEnabled(enable);
        remindDateView.setEnabled(enable);
        remindTimeView.setEnabled(enable);
        inviteeLayout.setEnabled(true);

        inviteesView.setEnabled(true);

        remindSwitch.setEnabled(enable);
    }


    /**
     * Opens CalendarDialog at the given yyyy-MM-dd date in price. For the reminder date (timeShow
     * 1), choices run from one second before now to now plus 2505600000 ms, which is 29 × 86400000
     * ms, or 29 days. The event date has no range set.
     */
    private void showDatePicker(String price) {
        CalendarDialog calendarDialog = new CalendarDialog(ExtraObjectActivity.this,
                ExtraObjectActivity.this, false);

        calendarDialog.showDate(price);
        if (timeShow == 0) {

        } else if (timeShow == 1) {
            long start = System.currentTimeMillis() + 2505600000L;
            Calendar startCal = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();
            startCal.setTimeInMillis(System.currentTimeMillis() - 1000L);
            endCal.setTimeInMillis(start);//设置结束日期
            calendarDialog.setDateRange(new SimpleDateFormat("yyyy-MM-dd")
                            .format(startCal.getTime()),
                    new SimpleDateFormat("yyyy-MM-dd").format(endCal.getTime()));
        }
        calendarDialog.show();

    }

    /**
     * 根据日期设置提醒日期：与当前日期相差不超过30时用该日期；晚于当前日期时设置为当前日期+29天；否则设置为当前时间前一秒的日期
     */
    public void updateRemindDate(String createDate) {
        // Today and createDate both become compact yyyyMMdd integers before the comparison. For
        // example, today 20240101 with an event on 20240110 keeps the event date, while an event
        // on 20240301 is 60 days out and is later, so the field shows today plus 29 days.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");    //要转换的时间格式
        long currentTime = System.currentTimeMillis();
        String date = sDateFormat.format(new java.util.Date(currentTime));

        String localDate = DateUtil.toCompactDate(ExtraObjectActivity.this, date);
        String createDate2 = DateUtil.toCompactDate(ExtraObjectActivity.this, createDate);

        int localInt = Integer.parseInt(localDate);
        int createInt2 = Integer.parseInt(createDate2);


        // Dates are compared as a day count between the two yyyyMMdd values, so 20240131 vs
        // 20240201 gives 1.
        if (DateUtil.dayDistance(localInt, createInt2) <= 30) {
            // The requested date is shown as is, formatted with dateFormat.
            remindDateView.setText(DateUtil.formatDate(ExtraObjectActivity.this, createDate, dateFormat));
        } else if(createInt2>localInt){
            remindDate = sDateFormat.format(new java.util.Date(currentTime + 2505600000L));//当前时间+29天
            remindDateView.setText(DateUtil.formatDate(ExtraObjectActivity.this, remindDate, dateFormat));

        } else{
            // Now minus one second formats to today's date, except during the first second after
            // midnight.
            remindDate = sDateFormat.format(currentTime-1000);//当前时间的前一秒
            remindDateView.setText(DateUtil.formatDate(ExtraObjectActivity.this, remindDate, dateFormat));
        }
    }

    /**
     * Redraws one time view from its "HHmm0000" string; which uses the same codes as timeWhich.
     */
    private void refreshTimeText(int which) {
        if (which == 0) {
            startTimeView.setText(startTime.substring(0, 2) + ":" + startTime.substring(2, 4));
        } else if (which == 1) {
            endTimeView.setText(endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
        }else if(which == 2){
            remindTimeView.setText(remindTime.substring(0, 2) + ":" + remindTime.substring(2, 4));
        }
    }

    /**
     * Reads "HH:mm" text into time_h and time_m, taking the part after "~" when the text is a
     * range, so "09:00 ~ 18:00" gives 18 and 0. Empty text leaves the previous values, and text in
     * any other layout makes substring or parseInt throw.
     */
    private void parseTimeText(TextView textView) {
        String timeStart;
        timeStart = textView.getText().toString();
        if (timeStart.contains("~")) {
            String[] timeArry = timeStart.split("\\~");
            timeStart = timeArry[1].trim().toString();

        }
        if (!TextUtils.isEmpty(timeStart)) {
            time_h = Integer.parseInt(timeStart.substring(0, 2));
            time_m = Integer.parseInt(timeStart.substring(3, 5));
        }
    }

}
