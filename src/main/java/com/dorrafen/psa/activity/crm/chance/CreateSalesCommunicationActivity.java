/*
 * Creates a new communication record for a sales opportunity, or shows an existing one with
 * buttons that depend on its status. Intent extras fill the fields. In create mode the screen also
 * gets today's date, 09:00–18:00 times and the first follow-up task. Pickers write back into the
 * views and into time strings of the form "HHmm0000". Saving uploads a multipart request through
 * ApiRequestSender. Cancel, finish and delete go through DataHelper, and their results come back
 * as numbered messages to the shared handler. Invitee selection passes between screens through the
 * SelectionHolder singleton and broadcasts, and the debounce timestamp lastClickTime is shared by
 * every timed action.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.SelectionHolder;
import com.dorrafen.psa.activity.calendar.CalendarInviteeActivity;
import com.dorrafen.psa.activity.calendar.InviteesActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerContactModel;
import com.dorrafen.psa.activity.crm.customer.DataHelper;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.dialog.SelectCustomerActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * Acts as click listener for the form fields, as the CalendarDialog selection listener that fills
 * the chosen date, and as the ResponseCallback for the save upload, whose failure callback with
 * tag "0" is routed to the same handler message as a completed save.
 */
public class CreateSalesCommunicationActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener
        , ResponseCallback {

    private String logTag = "CreateSalesCommunicationActivity" ;

    /**
     * Read lazily from CookieTool by the first cancel, finish or delete request, then reused by
     * the later ones.
     */
    private String baseUrl = null ;
    /**
     * Taken from the "isCreateNew" extra, default true. When true the fields stay editable and a
     * single save button is shown. When false the fields are disabled and filled from the "bean"
     * extra.
     */
    private boolean isCreateNew = true;

    private NavBarLayout navBar;

    /**
     * The existing record passed as the "bean" extra; stays null in create mode, while cancel,
     * finish, delete and invite read its comid.
     */
    protected SalesChanceSeedCommunicationBean communicationBean;

    protected LinearLayout remindInformLayout;
    protected ImageView remindSwitch;

    // 销售机会TextView
    protected TextView saleView;
    // 联系人TextView
    protected TextView contactsView;
    // 任务TextView
    protected TextView taskView;
    // 地点EditText
    protected EditText placeEdit;
    // 备注EditText
    protected EditText noteEdit;
    // 日期TextView
    protected TextView dateView;
    protected TextView beginTimeView;     // 开始时间
    protected TextView endTimeView;     // 结束时间
    // 标题后面的框
    private TextView saleCacheView, contactsCacheView, taskCacheView, placeCacheView, dateCacheView;
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomButtons;
    /**
     * Opportunity contacts from the "lianxiren" entry of the "bundle" extra; may stay null, which
     * openContactLookup treats as an empty list.
     */
    private List<SeedContactBean> contactList;
    /**
     * All default to "" here, but initDate replaces a missing "editable" extra with "0", which
     * disables the fields.
     */
    private String chanceId = "" , contactName = "" , contactId = "" , chanceName = "" , editable = "" ;
    /**
     * Only "0" and "1" are toggled by the switch; fillFields may also store "" when the bean has
     * no value, and then the switch keeps its current look.
     */
    protected String remindFlag = "0";  // 是否需要提醒，默认不需要提醒
    // 邀约人
    private RelativeLayout inviteeLayout;     // 邀约人框
    protected RelativeLayout remindLayout;      // 是否提醒
    private TextView inviteesView, inviteeLabelView, customerLabelView;
    protected TextView remindDayView;
    protected TextView remindTimeView;
    // 日期
    private int year, month, day, hour, minute;
    /**
     * Times are kept as hour, minute and four trailing zeros: "09000000" is shown as 09:00 and
     * sent as btime unchanged. taskKey is the lookup key of the chosen follow-up task.
     */
    private String beginTime = "09000000", endTime = "18000000", remindTime = "18000000", taskKey = "";
    private String dateString = "";
    // 加载的联系人
    private List<SeedContactBean> seedContacts = new ArrayList<>();
    private String dateFormat;
    private SharedPreferences preferences;
    private DataHelper customerRequest;
    private SalesChanceParser contactHttp;
    private String fromSource = "", token = "", contactListUrl = "";
    /**
     * contactsWhat must equal the handler case 101 that shows invitee names; requestCode is the
     * request code used to open CalendarInviteeActivity.
     */
    private int contactsWhat = 101, requestCode = 1;
    /**
     * "1" means the main date field is being picked, "2" the reminder date; set by openDatePicker
     * and read when the calendar reports a selection.
     */
    protected String dateType = "";
    private Map<String, String> userMap;
    private List<SortModel> allEmployees;

    // 已邀约的
    private List<String> inviteeIds = null;
    private List<SortModel> selectedEmployees = new ArrayList<>();
    /**
     * 0 reopens the picker with the current invitees, 2 opens the record-bound invitation screen,
     * and 1 takes no action; read by InviteeLoadThread after its lookups finish.
     */
    protected int inviteAction = 0;
    private PhoneBookDao employeeDao;
    // 保存邀约人
    protected ArrayList<String> inviteeIdList = new ArrayList<>();
    private List<LookupModel> actionLookups;

    private Map<String, String> empInfo;
    private MoreAttachLayoutUtils attachUtils;

    private RelativeLayout customerDescLayout;
    private TextView customerNameView;
    private String custDesc;
    private ImageView deleteContactIcon;

    /**
     * One timestamp shared by the three time pickers, the calendar dialog and the cancel, finish
     * and delete buttons. A second tap on any of them within 1000 ms of the last accepted one is
     * ignored, even on a different control.
     */
    private int lastClickTime = 0;
    /**
     * 0 writes the picked time to the begin field, 1 to the end field, 2 to the reminder time;
     * must be set before the picker opens.
     */
    private int timeTarget = 0;

    /**
     * A back-key press dismisses the progress dialog and closes the screen; returning false lets
     * the dialog still process the key.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                dismissDialog();
                finish();
            }
            return false;
        }
    };

    /**
     * DatePicker months are 0-based, so index 0 becomes month 1, and single digits are padded:
     * month 3, day 5 give "-03-05". The padded string is then shown in the user's date format on
     * the field chosen by dateType.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int iYear, int iMonth, int iDay) {
            year = iYear;
            month = iMonth + 1;
            day = iDay;
            dateString = year + "-" + twoDigits(month) + "-" + twoDigits(day);
            if (dateType.equals("1")) {
                dateView.setText(DateUtil.formatDate(CreateSalesCommunicationActivity.this, dateString, dateFormat));
            } else if (dateType.equals("2")) {
                remindDayView.setText(DateUtil.formatDate(CreateSalesCommunicationActivity.this, dateString, dateFormat));
            }
        }
    };

    /**
     * Each label sits in its own try so a missing localized string leaves that label unchanged
     * without skipping the rest; the last three lookups are not guarded.
     */
    private void initResCache() {
        try {
            saleCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sales_leads));
        } catch (Exception e) {
        }
        try {
            contactsCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contactPerson));
        } catch (Exception e) {
        }
        try {
            taskCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
        } catch (Exception e) {
        }
        try {
            placeCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attendance_address));
        } catch (Exception e) {
        }
        try {
            dateCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Date));
        } catch (Exception e) {
        }
        try {
            noteEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));
        } catch (Exception e) {
        }
        try {
            inviteeLabelView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.invitee));
        } catch (Exception e) {
        }
        TextView textCache1 = (TextView) findViewById(R.id.calenda_textView_left_remind_inform);
        TextView textCache2 = (TextView) findViewById(R.id.tv_remind);
        textCache1.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.calendar_remind));
        textCache2.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.isremind));

        customerLabelView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));
    }

    // 设置监听事件
    private void setListener() {
        saleView.setOnClickListener(this);
        contactsView.setOnClickListener(this);
        taskView.setOnClickListener(this);
        // The note field reacts to typing rather than clicks, so the red empty-note outline set by
        // the save check is cleared once text is entered.
        noteEdit.addTextChangedListener(textWatcher);
        dateView.setOnClickListener(this);
        beginTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        inviteeLayout.setOnClickListener(this);
        remindSwitch.setOnClickListener(this);
        remindDayView.setOnClickListener(this);
        remindTimeView.setOnClickListener(this);
        deleteContactIcon.setOnClickListener(this);
    }

    @Override
    protected void findViewById() {
        saleView = (TextView) findViewById(R.id.salesChance_sale_tv);
        contactsView = (TextView) findViewById(R.id.salesChance_contacts_tv);
        taskView = (TextView) findViewById(R.id.salesChance_task_tv);
        placeEdit = (EditText) findViewById(R.id.salesChance_place_et);
        noteEdit = (EditText) findViewById(R.id.salesChance_note_et);
        dateView = (TextView) findViewById(R.id.salesChance_date_tv);

        beginTimeView = (TextView) findViewById(R.id.salesChance_date_btime);
        endTimeView = (TextView) findViewById(R.id.salesChance_date_etime);

        // 标题后面的框
        saleCacheView = (TextView) findViewById(R.id.salesChance_sale_tvRsCache);
        contactsCacheView = (TextView) findViewById(R.id.salesChance_contacts_tvRsCache);
        taskCacheView = (TextView) findViewById(R.id.salesChance_task_tvRsCache);
        placeCacheView = (TextView) findViewById(R.id.salesChance_place_tvRsCache);
        dateCacheView = (TextView) findViewById(R.id.salesChance_date_tvRsCachee);

        inviteeLabelView = (TextView) findViewById(R.id.calendar_invitee_);
        inviteeLayout = (RelativeLayout) findViewById(R.id.rll_text_img);
        inviteesView = (TextView) findViewById(R.id.calendar_invitees);
        remindLayout = (RelativeLayout) findViewById(R.id.rll_remind);
        remindSwitch = (ImageView) findViewById(R.id.iv_remind);
        remindInformLayout = (LinearLayout) findViewById(R.id.rll_remind_inform);
        remindDayView = (TextView) findViewById(R.id.calenda_tv_day);
        remindTimeView = (TextView) findViewById(R.id.calenda_tv_time);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

        deleteContactIcon = (ImageView) findViewById(R.id.iv_delete_contact_sc);

        customerDescLayout = (RelativeLayout) findViewById(R.id.rel_sc_cusdesc);
        customerLabelView = (TextView)findViewById(R.id.tv_sc_showcus);
        customerNameView = (TextView)findViewById(R.id.tv_sc_cus);

        attachUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // Starts the attachment area in mode "0" with no list; fillFields later reloads it in mode
        // "2" with the record's attachments.
        attachUtils.setAttachList("0", null);

        setListener();
        initResCache();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The button bar must exist before the intent is handled, because both the create branch
        // and updateButtons add buttons to it.
        bottomButtons = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtons.setButtonClickListener(clickListener);

        this.createProgressDialog(this);

        contactHttp = new SalesChanceParser();
        customerRequest = new DataHelper(this);
        employeeDao = new PhoneBookDao(this);

        // The stored "dateformat" (default "") is passed to every DateUtil format and normalize
        // call on this screen.
        preferences = this.getSharedPreferences("config", MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
        empInfo = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });
        token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);

        // Loaded before the intent branch because loadDefaultTask and fillFields both read the
        // task lookups.
        this.actionLookups = LookupCache.getInstance(this).getLookupList("SALESACTIONS");

        Intent intent = getIntent();
        if (intent != null) {
            // Every string extra is defaulted to "" so later equals calls on these fields cannot
            // hit null; "editable" alone defaults to "0".
            fromSource = intent.getStringExtra("beFrom") == null ? "" : intent.getStringExtra("beFrom");
            contactName = intent.getStringExtra("contactName") == null ? "" : intent.getStringExtra("contactName");
            contactId = intent.getStringExtra("contactid") == null ? "" : intent.getStringExtra("contactid");
            chanceId = intent.getStringExtra("chance") == null ? "" : intent.getStringExtra("chance");
            chanceName = intent.getStringExtra("chanceName") == null ? "" : intent.getStringExtra("chanceName");
            editable = intent.getStringExtra("editable") != null ? intent.getStringExtra("editable") : "0";
            isCreateNew = intent.getBooleanExtra("isCreateNew", true);

            contactsView.setText(contactName); // 联系人名称赋值
            saleView.setText(chanceName); // 机会名称赋值

            // 客户描述
            String status = intent.getStringExtra("status") == null ? "" : intent.getStringExtra("status");
            custDesc = intent.getStringExtra("custdesc") == null ? "" : intent.getStringExtra("custdesc");

            // The customer row stays hidden unless a non-empty "custdesc" extra is present.
            if (!TextUtils.isEmpty(custDesc)) {
                customerDescLayout.setVisibility(View.VISIBLE);
                customerNameView.setText(custDesc);
            }

            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                contactList = (List<SeedContactBean>) bundle.getSerializable("lianxiren");
            }

            // View mode disables the fields, then fills them and builds the status buttons only
            // when a bean was passed. Create mode switches the reminder off, sets default date,
            // times and task, and shows one save button.
            if (!isCreateNew) {
                setFieldsEnabled(false);
                communicationBean = (SalesChanceSeedCommunicationBean) intent.getSerializableExtra("bean");
                if (communicationBean != null) {
                    fillFields(communicationBean); // 填入联系沟通信息
                    updateButtons(communicationBean); // 设置状态按钮
                }
            } else {
                remindSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                remindInformLayout.setVisibility(View.GONE);
                initDefaultDateTime();
                loadDefaultTask();
                bottomButtonLayout.removeAllViews();
                bottomButtonLayout.setVisibility(View.VISIBLE);
                // Button id 28 is the save case in clickListener.
                bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
            }

            // Applied after both branches, so editable "0" (also the value when the extra is
            // absent) disables the fields even in create mode.
            if ("0".equals(editable)) {
                setFieldsEnabled(false);
            }
        }

    }

    @Override
    protected void initTitle(NavBarLayout mNavBarLayout) {
        navBar = mNavBarLayout;
        navBar.setTitle(R.string.comm_omit);
        mNavBarLayout.setHomeAsUp(CreateSalesCommunicationActivity.this); // 标题栏左边按钮

    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        if (arg0 == 3) { // 从跟进方式列表返回
            if (arg2 == null) {
                return;
            }
            Bundle bundle = arg2.getExtras();
            LookupModel lookupModel = (LookupModel) bundle.getSerializable("model");
            taskView.setText(lookupModel.getValue());
            taskView.setBackgroundResource(R.color.White);
            taskKey = lookupModel.getKey();
        } else if (arg0 == 4) { // 从通讯人列表 中返回
            if (arg2 == null) {
                return;
            }
            Bundle bundle = arg2.getExtras();
            LookupModel lookupModel = (LookupModel) bundle.getSerializable("model");
            contactsView.setText(lookupModel.getValue());
            contactId = lookupModel.getKey();
        } else if (arg0 == 5) {
            // 从客户的联系人选择中 ,返回---
            if (arg2 == null) {
                return;
            }
            Bundle bundle = arg2.getExtras();
            CustomerContactModel model = (CustomerContactModel) bundle.getSerializable("model");
            this.contactId = model.getContact() ;
            this.contactsView.setText(model.getName());
            this.contactsView.setBackgroundResource(R.color.White);
            this.deleteContactIcon.setVisibility(View.VISIBLE);
        }else if (arg0 == 160) { // 附件选择返回
            attachUtils.handleResult(arg2);
        }
        super.onActivityResult(arg0, arg1, arg2);
    }

    @Override
    public void onRequestPermissionsResult(int permissionRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permissionRequestCode, permissions, grantResults);
        if (permissionRequestCode == 100) {
            // The hint is shown only
            // when the storage write permission is refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                attachUtils.openAttach(this);
            } else if (permissions != null && permissions.length > 0
                    && (permissions[0] == null ? "" : permissions[0]).equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                Toast.makeText(this,
                        ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 补零成两位数
    private String twoDigits(int value) {
        // Zero-pads to two digits: 7 gives "07", 12 stays "12".
        return String.format("%02d", value);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.saleschance_salescommunication_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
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

    @Override
    protected void Destroy() {}

    /**
     * Any edit of the note turns each filled field's background back to white. Only the note field
     * gets the red outline in this file, through the save check.
     */
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(saleView.getText().toString().trim())) {
                saleView.setBackgroundResource(R.color.White) ;
            }
            if (!TextUtils.isEmpty(contactsView.getText().toString().trim())) {
                contactsView.setBackgroundResource(R.color.White) ;
            }
            if (!TextUtils.isEmpty(taskView.getText().toString().trim()) ) {
                taskView.setBackgroundResource(R.color.White);
            }
            if (!TextUtils.isEmpty(dateView.getText().toString().trim())) {
                dateView.setBackgroundResource(R.color.White) ;
            }
            if (!TextUtils.isEmpty(noteEdit.getText().toString().trim())) {
                noteEdit.setBackgroundResource(R.color.White);
            }
        }

    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.salesChance_date_tv: // 日期控件
                this.openDatePicker("1", this.dateView) ;
                break;
            case R.id.calenda_tv_day: // 提醒日期
                this.openDatePicker("2", this.remindDayView) ;
                break;
            case R.id.salesChance_date_btime: // 开始时间
                // The target is set and the current text parsed before the dialog opens, so the
                // listener writes the right field and the dialog starts at the shown time.
                timeTarget = 0;
                this.readTime(this.beginTimeView);
                // Example: taps at 5000 ms and 5600 ms differ by 600, so the second is ignored; a
                // tap at 6200 ms differs by 1200 and opens the picker.
                int iCurrentTime_btime = (int) System.currentTimeMillis();
                if (Math.abs(iCurrentTime_btime - lastClickTime) > 1000) {
                    lastClickTime = iCurrentTime_btime;
                    new TimePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, hour, minute, true)
                            .show();
                }
                break;
            case R.id.salesChance_date_etime: // 结束时间
                timeTarget = 1;
                this.readTime(this.endTimeView);
                int iCurrentTime_etime = (int) System.currentTimeMillis();
                if (Math.abs(iCurrentTime_etime - lastClickTime) > 1000) {
                    lastClickTime = iCurrentTime_etime;
                    new TimePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, hour, minute, true)
                            .show();
                }

                break;
            case R.id.iv_remind: // 提醒
                // Toggles between "0" and "1", showing the reminder date and time row only while
                // the flag is "1".
                if (remindFlag.equals("0")) {
                    remindSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                    remindInformLayout.setVisibility(View.VISIBLE);
                    remindFlag = "1";
                } else if (remindFlag.equals("1")) {
                    remindSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                    remindInformLayout.setVisibility(View.GONE);
                    remindFlag = "0";
                }
                break;
            case R.id.calenda_tv_time: // 提醒时间
                timeTarget = 2;
                readTime(remindTimeView);
                int iCurrentTime = (int) System.currentTimeMillis();
                if (Math.abs(iCurrentTime - lastClickTime) > 1000) {
                    lastClickTime = iCurrentTime;
                    new TimePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, hour, minute, true)
                            .show();
                }
                break;
            case R.id.rll_text_img: // 邀约人
            case R.id.calendar_invitees:
                // In create mode with names already shown, the ids in inviteeIdList are resolved
                // on a worker thread under the progress dialog, then the picker reopens with them.
                // With no names, the picker opens in "nobody" mode. In view mode, the list built
                // by EmployeeLoadThread is handed over and the read-only invitee list opens.
                if (isCreateNew) {
                    Logger.getLogger(logTag).debug(inviteesView.getText()) ;
                    Intent inviteeIntent = new Intent(CreateSalesCommunicationActivity.this,
                            InviteesActivity.class);
                    if (!TextUtils.isEmpty(inviteesView.getText())) { // 已有邀约人
                        pDialog.show();
                        inviteAction = 0; // 0: 重新选择邀约人
                        new InviteeLoadThread().start();
                    } else {
                        // 为空 直接进入邀约人界面 选择邀约人
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "select_people");
                        bundle.putString("people", "nobody");
                        inviteeIntent.putExtras(bundle);
                        startActivity(inviteeIntent);
                    }
                }else{
                    // 存在邀约人时打开邀约人列表
                    if (this.inviteeIds != null && this.inviteeIds.size() > 0) {
                        Intent selectionIntent = new Intent(this,
                                CalendarInviteeActivity.class);
                        SelectionHolder.getInstance().setSelectedList(selectedEmployees);
                        // 跳到邀约人列表
                        startActivityForResult(selectionIntent, requestCode);
                    }
                }
                break;
            case R.id.salesChance_contacts_tv: // 选择联系人
                // The contact source depends on where the screen was opened from. "scseeda" picks
                // from the passed opportunity contacts, "sca" and "scseedFrg" fetch the list from
                // the server first, and any other value does nothing.
                if (fromSource.equals("scseeda")) {
                    // 机会联系人选择
                    this.openContactLookup();
                } else if (fromSource.equals("sca")) {
                    loadContacts();
                } else if (fromSource.equals("scseedFrg")) {
                    loadContacts();
                }
                break;
            case R.id.salesChance_task_tv : // 任务 列表
                this.openTaskLookup();
                break;
            case R.id.iv_delete_contact_sc :
                // 移除联系人
                this.contactsView.setText("");
                this.contactId = "" ;
                this.deleteContactIcon.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /* 从客户联系人中选择 */
    private void openCustomerSelect(){
        Intent intent = new Intent(this , SelectCustomerActivity.class);
        Bundle bundle = new Bundle();
        List<CustomerContactModel> list = new ArrayList<>();
        for (int i = 0; i < this.seedContacts.size(); i++) {
            CustomerContactModel contactModel = new CustomerContactModel();
            contactModel.setName(seedContacts.get(i).getContactname());
            contactModel.setContact(seedContacts.get(i).getContactid());
            list.add(contactModel);
        }

        bundle.putSerializable("data" , (Serializable) list);
        bundle.putInt("customer_sign" , 1);
        intent.putExtras(bundle);
        startActivityForResult(intent , 5);
    }

    /* 从机会联系人中选择 */
    private void openContactLookup() {
        Intent intent = new Intent(this , SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        List<LookupModel> list = new ArrayList<>();
        if (this.contactList != null) {
            for (int i = 0; i < this.contactList.size(); i++) {
                LookupModel lookupModel = new LookupModel();
                lookupModel.setKey(contactList.get(i).getContactid());
                lookupModel.setValue(contactList.get(i).getContactname());
                list.add(lookupModel);
            }
        }
        bundle.putSerializable("data" , (Serializable) list);
        bundle.putString("cache" , this.contactId);
        intent.putExtras(bundle);
        startActivityForResult(intent , 4);
    }

    /* 从任务中选择 */
    private void openTaskLookup(){
        Intent intent = new Intent(this , SelectCustomerLookupActivity.class) ;
        Bundle bundle = new Bundle() ;
        bundle.putSerializable("data" , (Serializable) this.actionLookups);
        bundle.putString("cache" , this.taskKey) ;
        intent.putExtras(bundle);
        startActivityForResult(intent , 3);
    }

    /* 默认选中第一个任务 */
    private void loadDefaultTask() {
        if (this.actionLookups != null && actionLookups.size() > 0) {
            // 存在任务,默认加载第一条
            LookupModel lookupModel = this.actionLookups.get(0);
            this.taskView.setText(lookupModel.getValue());
            this.taskKey = lookupModel.getKey();
        }
    }
    /* 加载联系人 */
    private void loadContacts() {
        this.token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        this.userMap = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[] {
                CookieTool.SessionKeys.empId });
        this.contactListUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                Context.MODE_MULTI_PROCESS);
        this.contactListUrl = this.contactListUrl + "/app/chance/contactlist";

        try {
            contactListUrl = this.contactListUrl + "?token=" + URLEncoder.encode(token, "utf-8")
                    + "&docemp=" + URLEncoder.encode(userMap.get("empid"), "utf-8")
                    + "&start=0&limit=50&chance=" + this.chanceId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        pDialog.show() ;

        contactHttp.loadChanceContacts(handler, contactListUrl);
    }

    // Timepicker监听器
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker timePicker, int iHourOfDay, int iMinute) {
            hour = iHourOfDay;
            minute = iMinute;
            if (timeTarget == 0) {
                // 获取开始时间
                beginTime = String.valueOf(twoDigits(hour)) + String.valueOf(twoDigits(minute)) + "0000";
                beginTimeView.setText(beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4));
            } else if (timeTarget == 1) {
                // 获取结束时间
                endTime = String.valueOf(twoDigits(hour)) + String.valueOf(twoDigits(minute)) + "0000";
                endTimeView.setText(endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
            } else if (timeTarget == 2) {
                // 获取提醒时间
                remindTime = String.valueOf(twoDigits(hour)) + String.valueOf(twoDigits(minute)) + "0000";
                remindTimeView.setText(remindTime.substring(0, 2) + ":" + remindTime.substring(2, 4));
            }
        }
    };


    /* 根据邀约人ID 匹配员工数据 */
    class EmployeeLoadThread extends Thread {

        @Override
        public void run() {

            // 本地员工数据为空,则查询数据
            if (allEmployees == null) {
                allEmployees = employeeDao.queryAll();
            }

            if (allEmployees.size() > 0 || allEmployees != null) {
                for (int i = 0; i < allEmployees.size(); i++) {
                    for (int j = 0; j < inviteeIds.size(); j++) {
                        if (inviteeIds.get(j).equals(allEmployees.get(i).getEmployee())) {
                            selectedEmployees.add(allEmployees.get(i));
                            Logger.getLogger(logTag).debug("otherList.size="+allEmployees.get(i).getEmployee());
                            break;
                        }
                    }
                }
                Message msg = Message.obtain();
                msg.what = contactsWhat;
                msg.obj = selectedEmployees;
                handler.sendMessage(msg);
            }
            super.run();
        }
    }

    /* 加载邀约人数据,准备重新选择邀约人 */
    class InviteeLoadThread extends Thread {

        @Override
        public void run() {
            super.run();
            final List<SortModel> inviteeList = new ArrayList<>();
            SortModel sortModel;
            for (String id : inviteeIdList) {
                sortModel = employeeDao.queryByEmployee(id);
                inviteeList.add(sortModel);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Action 0 reopens the picker in "some_people" mode after closing the progress
                    // dialog. Action 2 opens the invitation screen bound to the record's comid.
                    // Action 1 does nothing.
                    if (inviteAction == 0){
                        dismissDialog();
                        Intent inviteeIntent = new Intent(CreateSalesCommunicationActivity.this,
                                InviteesActivity.class);
                        SelectionHolder.getInstance().setSelectedList(inviteeList);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "select_people");
                        bundle.putString("people", "some_people");
                        inviteeIntent.putExtras(bundle);
                        startActivity(inviteeIntent);
                    }else if (inviteAction == 1){

                    }else if (inviteAction == 2) {
                        SelectionHolder.getInstance().setSelectedList(inviteeList);
                        Intent i = new Intent(CreateSalesCommunicationActivity.this, InviteesActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "CustomerInviteed");
                        bundle.putString("no", "2");
                        bundle.putString("reqid", communicationBean.getComid());
                        bundle.putString("type_iv", "1");
                        bundle.putString("fragmentType", "1");
                        i.putExtras(bundle);
                        startActivity(i);
                    }
                }
            });
        }
    }

    /**
     * Converts the displayed date back to the canonical form with normalizeDate and sends the
     * fields as ordered form parameters. New attachment files go as "photo" parts; the tag
     * "POST_SUCCESS" and this activity as callback receive the result.
     */
    private void submitCommunication(){
        String dateTo = DateUtil.normalizeDate(this , this.dateView.getText().toString() , dateFormat) ;

        // 附件列表
        ArrayList<File> addFileList = attachUtils.getAddAttachList();
        List<String> deleteFileList = attachUtils.getDeleteAttachList();

        // photo file and photoid
        JSONArray deleteAttach = new JSONArray();
        // Deleted attachment ids are sent as a JSON array string under "photoid"; an empty array
        // "[]" is sent when nothing was removed.
        if(null != deleteFileList && deleteFileList.size() > 0){
            for(int i = 0; i < deleteFileList.size(); i++){
                deleteAttach.put(deleteFileList.get(i));
            }
        }

        // 邀约人列表
        JSONArray inviteeResult = new JSONArray();
        if (this.inviteeIdList != null && this.inviteeIdList.size() > 0) {
            for (int i = 0; i<this.inviteeIdList.size() ;i++) {
                inviteeResult.put(inviteeIdList.get(i));
            }
        }

        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put("docemp" , empInfo.get("empid"));
        paramsMap.put("chance" , this.chanceId);
        paramsMap.put("contactid", contactId);
        paramsMap.put("task", taskKey);
        paramsMap.put("address", placeEdit.getText().toString());
        paramsMap.put("date" , dateTo);
        paramsMap.put("btime" , beginTime) ;
        paramsMap.put("etime" , endTime) ;
        paramsMap.put("notes" , noteEdit.getText().toString()) ;
        paramsMap.put("isremind" , this.remindFlag) ;
        // Reminder date and time are sent even when isremind is "0"; both come from the reminder
        // views, which create mode pre-fills.
        paramsMap.put("remdate" , DateUtil.normalizeDate(this, remindDayView.getText().toString(), dateFormat)) ;
        String remTime = remindTimeView.getText().toString();
        // Reads "HH:mm" from the view: "18:00" gives "18" + "00" + "0000" = "18000000", the same
        // layout as btime and etime.
        paramsMap.put("remtime" , remTime.substring(0,2)+remTime.substring(3,5)+"0000") ;
        paramsMap.put("photoid" , deleteAttach.toString());
        paramsMap.put("invitees" , inviteeResult.toString());
        paramsMap.put("wxfile", MoreAttachLayout.getWXFile());

        ApiRequestSender sender = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(paramsMap);
        requestBean.setTag("POST_SUCCESS");

        sender.uploadFiles("/app/chance/communication", requestBean, this,
                new TypeToken<DataModel<LoanDocListModel>>() {
                }.getType(), "photo", addFileList);
    }

    /**
     * Created on the main thread, so every case runs there. Messages that arrive while the screen
     * is finishing are dropped, and the progress dialog is dismissed before any case runs.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            dismissDialog();
            switch (msg.what) {
                case 1429: // 下载联系人成功
                    // The previous list is cleared and then replaced by the downloaded one, which
                    // the customer picker converts right away.
                    if (seedContacts.size() > 0) {
                        seedContacts.clear();
                    }
                    seedContacts = (List<SeedContactBean>) msg.obj;
                    openCustomerSelect();
                    break;
                case 1430: // 下载联系人失败
                    // The failure payload is cast to FailureMsgBean and its description shown in
                    // an error dialog.
                    String strMeg = ((FailureMsgBean) msg.obj).getDesc();
                    DialogHelper.getInstance().showListDialog(CreateSalesCommunicationActivity.this,
                            R.string.error, strMeg, R.string.ok, null, false);
                    break;
                case 101: // 加载contact员工信息
                    // 重新选择邀约人
                    dismissDialog();
                    // Joins the resolved names with commas and no trailing comma: "A", "B" gives
                    // "A,B". An empty result keeps whatever text the invitee field had.
                    StringBuffer name = new StringBuffer();
                    for (int k = 0; k < selectedEmployees.size(); k++) {
                        if (k < selectedEmployees.size() - 1) {
                            name.append(selectedEmployees.get(k).getEmpname()).append(",");
                        } else {
                            name.append(selectedEmployees.get(k).getEmpname());
                        }
                    }
                    // 员工数据有可能为空
                    Logger.getLogger(logTag).debug("name.toString()=" + name.toString()) ;
                    if (!TextUtils.isEmpty(name.toString()))
                        inviteesView.setText(name.toString());
                    break;
                case 1544: // 保存成功
                    // Only screens opened from the three known sources get the
                    // "CreateSalesCommunicationActivity" broadcast before this one closes.
                    if (fromSource.equals("scseeda") || fromSource.equals("scseedFrg") || fromSource.equals("sca")) {
                        sendUpdateBroadcast();
                    }
                    finish();
                    break;
                // Announces an update, marks the record "de", publishes it on EventBus for other
                // subscribers, and closes.
                case 1561:
                    dismissDialog();
                    mySendBroadcast("update_SalesChanceSeedActivity", 0, null);
                    if (communicationBean != null) {
                        communicationBean.setStatus("de");
                        EventBus.getDefault().post(communicationBean);
                    }
                    finish();
                    break;
                case 1568: // 失败
                    dismissDialog();
                    // The cast and dialog sit in a try so a missing or wrong payload leaves only
                    // the dismissed progress dialog; the same pattern repeats for the other
                    // failure codes.
                    FailureMsgBean error = null;
                    try {
                        error = (FailureMsgBean) msg.obj;
                        DialogHelper.getInstance().showListDialog(CreateSalesCommunicationActivity.this,
                                R.string.error, error.getDesc(), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1575:
                    dismissDialog();
                    mySendBroadcast("update_SalesChanceSeedActivity", 0, null);
                    finish();
                    break;
                case 1576: // 失败
                    dismissDialog();
                    FailureMsgBean error1 = null;
                    try {
                        error1 = (FailureMsgBean) msg.obj;
                        DialogHelper.getInstance().showListDialog(CreateSalesCommunicationActivity.this,
                                R.string.error, error1.getDesc(), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                // Marks the record "2" and rebuilds the bar with the single delete button (id 2),
                // as updateButtons does for status "2", but only when editable is "1". It then
                // copies the current selection into the record and publishes it.
                case 1589:
                    dismissDialog();
                    mySendBroadcast("update_SalesChanceSeedActivity", 0, null);
                    bottomButtonLayout.removeAllViews();
                    if ("1".equals(editable)) {
                        bottomButtonLayout.setVisibility(View.VISIBLE);
                        bottomButtons.addButton(R.string.delete, 2, 0, R.color.White, 0);
                    }
                    if (communicationBean != null) {
                        communicationBean.setStatus("2");
                        syncInvitees();
                        EventBus.getDefault().post(communicationBean);
                    }
                    break;
                case 1590: // 失败
                    dismissDialog();
                    FailureMsgBean error2 = null;
                    try {
                        error2 = (FailureMsgBean) msg.obj;
                        DialogHelper.getInstance().showListDialog(CreateSalesCommunicationActivity.this,
                                R.string.error, error2.getDesc(), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                // Marks the record "1" and hides the bar, as updateButtons does for status "1",
                // then copies the current invitee selection into the record and publishes it.
                case 1654:
                    dismissDialog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mySendBroadcast("update_SalesChanceSeedActivity", 0, null);
                            bottomButtonLayout.setVisibility(View.GONE);
                        }
                    });
                    if (communicationBean != null) {
                        communicationBean.setStatus("1");
                        syncInvitees();
                        EventBus.getDefault().post(communicationBean);
                    }
                    break;
                case 1655:
                    // 失败
                    dismissDialog();
                    FailureMsgBean addError = null;
                    try {
                        addError = (FailureMsgBean) msg.obj;
                        DialogHelper.getInstance().showListDialog(CreateSalesCommunicationActivity.this,
                                R.string.error, addError.getDesc(), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /* 同步邀约人到沟通信息并发布 */
    private void syncInvitees() {
        if (this.communicationBean == null) {
            return;
        }

        List<SortModel> totalList = SelectionHolder.getInstance().getSelectedList() ;
        List <String>strList = new ArrayList<String>() ;
        if (totalList != null && totalList.size() > 0) {
            for(SortModel sortModel : totalList){
                strList.add(sortModel.getEmployee());
            }
            this.communicationBean.setInvitees(strList);
        }

        EventBus.getDefault().post(this.communicationBean);
    }

    /**
     * 取消沟通
     *
     * @param communication
     */
    private void cancelCommunication(SalesChanceSeedCommunicationBean communication) {
        if (baseUrl == null)
            baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                    Context.MODE_MULTI_PROCESS);
        String submit_url = baseUrl + "/app/custom/cancel";
        try {
            submit_url = submit_url + "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        RequestParams submit_params = new RequestParams();
        submit_params.add("docemp", empInfo.get("empid"));
        submit_params.add("reqid", communication.getComid());
        submit_params.add("type", "1");
        Logger.getLogger(logTag).debug("我得到的submit_url=" + baseUrl + "/app/custom/cancel");

        pDialog.show();
        customerRequest.submitCustomerAction(handler, submit_url, submit_params);
    }

    // 填入联系沟通信息
    private void fillFields(SalesChanceSeedCommunicationBean bean) {
        // 机会名称 联系人名称 跟进方式 跟进地点 日期 内容 地址
        // 1机会名称
        saleView.setText(SalesChanceParser.chanceModuleName);
        // 2联系人名称
        contactsView.setText(bean.getContactname());
        // 3跟进方式
        try {
            String task = LookupCache.getLookupValue(this, this.actionLookups, bean.getTask());
            this.taskKey = bean.getTask() ;
            this.taskView.setText(task);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 4跟进地点.
        placeEdit.setText(bean.getAddress());
        // 5内容
        noteEdit.setText(bean.getNotes());
        // 6日期
        try {
            dateView.setText(DateUtil.formatDate(this, bean.getDate(), dateFormat));
        } catch (Exception e) {
        }
        // 开始时间
        try {
            // Stored times read as "HHmm…": "09300000" is shown as "09:30".
            String btime = bean.getBtime().substring(0, 2) + ":" + bean.getBtime().substring(2, 4);
            beginTimeView.setText(btime);
        } catch (Exception e) {
        }
        // 结束时间
        try {
            String etime = bean.getEtime().substring(0, 2) + ":" + bean.getEtime().substring(2, 4);
            endTimeView.setText(etime);
        } catch (Exception e) {
        }
        // 提醒日期
        try {
            String remdate = bean.getRemdate();
            String remDate = DateUtil.formatDate(this, remdate, dateFormat);
            remindDayView.setText(remDate);
        } catch (Exception e) {
        }
        // 提醒时间
        try {
            String remtime = bean.getRemtime().substring(0, 2) + ":" + bean.getRemtime().substring(2, 4);
            remindTimeView.setText(remtime);
        } catch (Exception e) {
        }
        // 是否需要提醒
        remindFlag = bean.getIsremind() == null ? "" : bean.getIsremind();
        if (remindFlag.equals("0")) {
            remindSwitch.setBackgroundResource(R.drawable.switchbutton_off);
            remindInformLayout.setVisibility(View.GONE);
        } else if (remindFlag.equals("1")) {
            remindSwitch.setBackgroundResource(R.drawable.switchbutton_on);
            remindInformLayout.setVisibility(View.VISIBLE);
        }
        // 邀约人
        inviteeIds = bean.getInvitees();
        // Both fields now share the bean's list object, and the cast requires the bean to hold an
        // ArrayList or a ClassCastException follows.
        inviteeIdList = (ArrayList<String>) inviteeIds;

        if (inviteeIds != null) {
            new EmployeeLoadThread().start();
        }

        // attach
        attachUtils.setAttachList("2", bean.getAttach());
    }

    // 设置状态按钮
    private void updateButtons(SalesChanceSeedCommunicationBean communication) {
        if (communication.getStatus().equals("1")) {
            bottomButtonLayout.setVisibility(View.GONE);
        } else if (communication.getStatus().equals("2")) {
            bottomButtonLayout.removeAllViews();
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomButtons.addButton(R.string.delete, 2, 0, R.color.White, 0);
        } else if (communication.getStatus().equals("0")) {
            bottomButtonLayout.removeAllViews();
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomButtons.addButton(R.string.cancel, 10, 0, R.color.White, 0);
            bottomButtons.addButton(R.string.customer_finish, 23, 0, R.color.White, 0);
            bottomButtons.addButton(R.string.customer_invite, 24, 0, R.color.White, 0);
        }
        if ("0".equals(editable)) {
            bottomButtonLayout.setVisibility(View.GONE);
        }
        if (!isCreateNew) {
            setFieldsEnabled(false);
        }
    }

    // 底部按钮点击
    public BottomButtonBar.ButtonClickListener clickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            ActionTag actionTag = (ActionTag) view.getTag();
            switch (actionTag.getId()) {
                case 10: // 取消沟通
                    int cTime = (int) System.currentTimeMillis();
                    if (Math.abs(cTime - lastClickTime) > 1000) {
                        lastClickTime = cTime;
                        DialogHelper.getInstance().showOkCancelDialog(CreateSalesCommunicationActivity.this,
                                R.string.customer_cancel_d, R.string.Message, R.string.cancel, R.string.ok,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {

                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        // Only the positive button of the confirmation sends the
                                        // cancel request; the other listener does nothing.
                                        cancelCommunication(communicationBean);
                                    }
                                }, true);
                    }
                    break;
                case 23: // 结束沟通
                    int fTime = (int) System.currentTimeMillis();
                    if (Math.abs(fTime - lastClickTime) > 1000) {
                        lastClickTime = fTime;
                        DialogHelper.getInstance().showOkCancelDialog(CreateSalesCommunicationActivity.this,
                                R.string.customer_finish_d, R.string.Message, 0, 0, null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        finishCommunication(communicationBean);
                                    }
                                }, true);
                    }
                    break;
                case 2: // 删除沟通
                    int dTime = (int) System.currentTimeMillis();
                    if (Math.abs(dTime - lastClickTime) > 1000) {
                        lastClickTime = dTime;
                        DialogHelper.getInstance().showOkCancelDialog(CreateSalesCommunicationActivity.this,
                                R.string.customer_detele, R.string.Message, 0, 0, null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        deleteCommunication(communicationBean);
                                    }
                                }, true);
                    }
                    break;
                case 24: // 邀约
                    openInvitees();
                    break;
                case 28: // 保存
                    // A note that is empty after trimming gets a red outline and blocks the
                    // upload. No other field is checked before sending.
                    String note = noteEdit.getText().toString().trim();
                    boolean isEmpty = false;
                    if (TextUtils.isEmpty(note)) {
                        noteEdit.setBackgroundResource(R.drawable.read_stroke);
                        isEmpty = true;
                    }
                    if (isEmpty) {
                        return;
                    }
                    submitCommunication() ;
                    break;
            }
        }
    };

    // 跳到邀约人列表
    private void openInvitees() {
        Intent i = new Intent(CreateSalesCommunicationActivity.this, InviteesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "CustomerInviteed");

        if (TextUtils.isEmpty(inviteesView.getText().toString())) {
            bundle.putString("no", "1");
            bundle.putString("reqid", communicationBean.getComid());
            bundle.putString("type_iv", "1");
            bundle.putString("fragmentType", "1");
            i.putExtras(bundle);
            startActivity(i);
        } else {
            inviteAction = 2;
            new InviteeLoadThread().start();
        }
    }

    // 初始化默认日期和时间
    private void initDefaultDateTime() {
        beginTimeView.setText(beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4));
        endTimeView.setText(endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
        Calendar calendar = Calendar.getInstance();
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.month += 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        String showMonth = twoDigits(month);
        String showDay = twoDigits(day);
        dateString = year + "-" + showMonth + "-" + showDay;
        dateView.setText(DateUtil.formatDate(this, dateString, this.dateFormat)); // 设置日期
        remindTimeView.setText(beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4)); // 设置提醒时间
        remindDayView.setText(DateUtil.formatDate(this, dateString, this.dateFormat)); // 设置提醒日期
    }

    /**
     * Covers the form fields and reminder controls only; the invitee row and the contact delete
     * icon are not toggled here.
     */
    private void setFieldsEnabled(boolean enable) {
        saleView.setEnabled(enable);
        contactsView.setEnabled(enable);
        taskView.setEnabled(enable);
        placeEdit.setEnabled(enable);
        noteEdit.setEnabled(enable);

        dateView.setEnabled(enable);
        beginTimeView.setEnabled(enable);
        endTimeView.setEnabled(enable);

        remindSwitch.setEnabled(enable);
        remindDayView.setEnabled(enable);
        remindTimeView.setEnabled(enable);

    }

    // 沟通结束
    private void finishCommunication(SalesChanceSeedCommunicationBean communication) {
        if (baseUrl == null)
            baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                    Context.MODE_MULTI_PROCESS);
        String submit_url = baseUrl + "/app/custom/finish";
        try {
            submit_url = submit_url + "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        RequestParams submit_params = new RequestParams();
        submit_params.add("docemp", empInfo.get("empid"));
        submit_params.add("reqid", communication.getComid());
        submit_params.add("type", "1");
        Logger.getLogger(logTag).debug("我得到的submit_url=" + baseUrl + "/app/custom/finish");
        pDialog.show();
        customerRequest.submitCustomerStatus(handler, submit_url, submit_params);
    }

    /**
     * The action string equals this class's simple name; callers opened from the known sources
     * receive it after a save.
     */
    public void sendUpdateBroadcast() {
        Intent intent = new Intent();
        intent.setAction("CreateSalesCommunicationActivity");
        sendBroadcast(intent);
    }

    /**
     * Takes the chosen employees from SelectionHolder and their ids from the "selectid" extra,
     * shows the names comma-joined, then copies the selection into the loaded record and publishes
     * it.
     */
    private void onInviteesSelected(Bundle bundle) {
        selectedEmployees = SelectionHolder.getInstance().getSelectedList();
        inviteeIdList = bundle.getStringArrayList("selectid");
        StringBuffer showName = new StringBuffer();
        for (int i = 0; i < selectedEmployees.size(); i++) {
            if (i < selectedEmployees.size() - 1) {
                showName.append(selectedEmployees.get(i).getEmpname()).append(",");
            } else {
                showName.append(selectedEmployees.get(i).getEmpname());
            }
        }
        inviteesView.setText(showName.toString());
        syncInvitees();
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        if (action.equals("wancheng_")) {
            onInviteesSelected(bundle);
        } else if (action.equals("ChanceDetailCommFragment_d")) {
            onInviteesSelected(bundle);
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // Registers the two actions that oonReceive handles.
        intentFilter.addAction("wancheng_");
        intentFilter.addAction("ChanceDetailCommFragment_d");
    }

    // 删除
    private void deleteCommunication(SalesChanceSeedCommunicationBean communication) {
        if (baseUrl == null)
            baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                    Context.MODE_MULTI_PROCESS);
        String submit_url = baseUrl + "/app/custom/commdetele";
        try {
            submit_url = submit_url + "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        RequestParams submit_params = new RequestParams();
        submit_params.add("docemp", empInfo.get("empid"));
        submit_params.add("reqid", communication.getComid());
        submit_params.add("type", "1");
        Logger.getLogger(logTag).debug("我得到的submit_url=" + baseUrl + "/app/custom/commdetele");
        Logger.getLogger(logTag).debug("我得到的params=" + submit_params);
        pDialog.show();
        customerRequest.submitCustomerDelete(handler, submit_url, submit_params);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared selection so a later screen does not start with this one's invitees.
        super.onDestroy();
        SelectionHolder.getInstance().clear();
    }

    // 从控件文本读取小时和分钟
    private void readTime(TextView view) {
        String strTime = view.getText().toString();
        if (strTime.contains("~")) {
            strTime = strTime.split("\\~")[1].trim().toString();
        }
        if (!TextUtils.isEmpty(strTime)) {
            hour = Integer.parseInt(strTime.substring(0, 2));
            minute = Integer.parseInt(strTime.substring(3, 5));
        }
    }

    /**--------------calendar set listener ---------------*/
    private void showDateRangeDialog(String currentDate) {
        // Uses the same 1000 ms debounce as the time pickers; a call too soon after the last
        // accepted tap opens nothing.
        int iCurrentTime = (int) System.currentTimeMillis() ;
        if (Math.abs(iCurrentTime - lastClickTime) > 1000) {
            this.lastClickTime = iCurrentTime;
        }else{
            return;
        }

        CalendarDialog calendarDialog = new CalendarDialog(this , this, false);
        calendarDialog.showDate(currentDate);

        if (dateType.equals("2")) {
            // 提醒日期只能选择当前日期及往后29天
            long dateAfter30 = System.currentTimeMillis() + (long) 24 * 60 * 60 * 1000 * 29;

            Calendar dateCalendarA = Calendar.getInstance();
            Calendar dateCalendarB = Calendar.getInstance();

            dateCalendarA.setTimeInMillis(System.currentTimeMillis() - 1000);
            dateCalendarB.setTimeInMillis(dateAfter30);

            calendarDialog.setDateRange(new SimpleDateFormat("yyyy-MM-dd").format(dateCalendarA.getTime())
                    , new SimpleDateFormat("yyyy-MM-dd").format(dateCalendarB.getTime()));

        }

        calendarDialog.show();

    }


    /**
     * An empty field starts the dialog at today in yyyy-MM-dd. Any text is normalized from the
     * user's format before the dialog receives it, and the tag tells onDateSelected which field to
     * fill.
     */
    private void openDatePicker(String dateTag , TextView textView) {
        this.dateType = dateTag;
        String dateFrom = textView.getText().toString() ;
        if (TextUtils.isEmpty(dateFrom)) {
            dateFrom = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        }
        dateFrom = DateUtil.normalizeDate(this, dateFrom, dateFormat) ;
        this.showDateRangeDialog(dateFrom);
    }
    @Override
    public void onDateSelected(String from, String to, int resultType) {
        if ("1".equals(this.dateType)) {
            this.dateView.setText(DateUtil.formatDate(this, from, dateFormat));
        }
        if ("2".equals(this.dateType)) {
            this.remindDayView.setText(DateUtil.formatDate(this, from, dateFormat));
        }
    }

    @Override
    public void onResult(String from, String to, Object obj) {

    }

    @Override
    public void onFailure2(String strTag, Object objRes) {
        if (ModuleConfig.isLoggedIn) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.deleteVxFile();
        }
        if (TextUtils.equals("0", strTag)) {
            Message msg = Message.obtain();
            msg.what = 1544;
            handler.sendMessage(msg);
        }
    }
}
