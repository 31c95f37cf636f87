/*
 * Lets the user reassign a sales opportunity to a customer manager and a customer group, with a
 * close date and notes, then posts that choice to the server. Intent extras seed the ids, the
 * group name and the close date, and the manager's name is looked up in the local employee store.
 * The end date defaults to the close date, or to today. Tapping the manager or group field fetches
 * a list over HTTP; the single messageHandler receives every reply, opens SelectCustomerActivity,
 * and onActivityResult writes the pick back into the id fields. The done button checks both
 * fields, then submitAllocation sends the form, and reply code 1553 broadcasts refreshes and
 * finishes the screen.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.CustomerContactModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.dialog.SelectCustomerActivity;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Allocation.
 */
public class AllocationActivity extends BaseActivity implements View.OnClickListener,
        CalendarDialog.SelectionListener {

    /**
     * The value views show the chosen manager, group and date; the RsCache views are their labels,
     * filled from ResourceCache in initResCache.
     */
    private TextView customerManagerTv, partnerTv, endDateTv, customerManagerRsCacheTv,
            partnerRsCacheTv, endDateRsCacheTv;
    private EditText notesEt;
    private RelativeLayout endDateLayout;
    protected BottomButtonBar bottomButtonBar;
    protected LinearLayout bottomButtonLayout;

    /**
     * Local employee store, used once in getIntentData to turn the incoming manager id into a
     * display name.
     */
    private PhoneBookDao employeeListLoader;

    /**
     * dateDigits holds the default date as yyyyMMdd and dateText holds it as yyyy-MM-dd; only
     * setDefaultDate sets them.
     */
    private String dateText, dateDigits;
    private String logTag = "AllocationActivity";
    /**
     * Used only for the submit call; the list requests go through requestClient instead, and both
     * deliver to messageHandler.
     */
    private SalesChanceParser chanceRequestClient;

    private String chanceId = "";// 机会id
    /**
     * Date display pattern read from the "config" preferences and passed to DateUtil on every
     * conversion between shown and sent dates.
     */
    private String dateFormat = "";// 日期格式
    /**
     * These ids are what submit sends; the text views only show names, so each id must change
     * together with its view.
     */
    private String custGroupId, custManagerEmpId;// manager和partner的id
    /**
     * Close date from the intent in yyyy-MM-dd form; setDefaultDate splits it on "-".
     */
    private String closeDate = "";
    /**
     * One timestamp shared by all three field taps and the done button, so any of them within 1000
     * ms of another is ignored.
     */
    private int lastClickTime = 0;
    /**
     * Cached on the first submit; the list request methods read the URL into their own locals and
     * leave this field alone.
     */
    private String baseUrl = null;
    /**
     * When false, a 1639 or 1641 reply goes through mqttBackBtn instead of finish().
     */
    private boolean returnToPrevious = true;

    enum ExitMode {
        normal,
        telephoneMessage,
        MqttMsg
    }

    private ExitMode exitMode = ExitMode.normal;

    SalesChanceParser requestClient = new SalesChanceParser();

    /**
     * Paging values sent as the "strat" and "limit" query parameters of the employee list request.
     */
    private int listOffset = 0;// 开始条数
    private int listLimit = 999;// 总条数

    /**
     * Together with custGroupId, decides in initDate whether the group field stays editable.
     */
    private String cumId = "";// 客户id

    /**
     * Read from cookies in initDate and compared with custManagerEmpId when reply 1553 arrives.
     */
    private String currentEmpId = null;// 当前用户员工号

    /**
     * getIntentData
     */
    private void getIntentData() {
        // Reads the date pattern, then copies each extra, turning a missing one into an empty
        // string. partnerTv must already be bound and employeeListLoader already created, since
        // both are used here.
        SharedPreferences pref = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = pref.getString("dateformat", "");
        Intent intent = getIntent();
        if (null != intent) {
            chanceId = (intent.getStringExtra("chance") == null ? "" : intent
                    .getStringExtra("chance"));
            intent.getBooleanExtra("isCreateNew", true);
            custManagerEmpId = (intent.getStringExtra("cusmanager") == null ? ""
                    : intent.getStringExtra("cusmanager"));
            custGroupId = (intent.getStringExtra("cusgroup") == null ? "" : intent
                    .getStringExtra("cusgroup"));
            String custgroupName = (intent.getStringExtra("groupname") == null ? ""
                    : intent.getStringExtra("groupname"));
            partnerTv.setText(custgroupName);
            closeDate = (intent.getStringExtra("closeDate") == null ? "" : intent
                    .getStringExtra("closeDate"));
            cumId = (intent.getStringExtra("cumid") == null ? "" : intent
                    .getStringExtra("cumid"));
        }
        // Linear search of every stored employee for the incoming manager id; the first match sets
        // the shown name. If none matches, the manager field stays empty and the done button
        // refuses to save until one is picked.
        List<SortModel> everyEmp = employeeListLoader.queryAll();
        if (!TextUtils.isEmpty(custManagerEmpId) && everyEmp.size() > 0)
            for (int i = 0; i < everyEmp.size(); i++) {
                SortModel sortModel = everyEmp.get(i);
                if (sortModel.getEmployee().equals(custManagerEmpId)) {
                    customerManagerTv.setText(sortModel.getEmpname());
                    break;
                }
            }

        // Must run after closeDate is read, because setDefaultDate derives the shown end date from
        // it.
        initDefaults();
        setInputsEnabled(true);

    }

    /**
     * initResCache
     */
    private void initResCache() {
        // Each label lookup has its own try, so one failing lookup leaves the others set; the
        // notes hint below is not guarded.
        try {
            customerManagerRsCacheTv.setText(ResourceCache.getInstance(this).getLocalizedString(
                    R.string.sc_cus_manager));
        } catch (Exception e) {
        }

        try {
            partnerRsCacheTv.setText(ResourceCache.getInstance(this).getLocalizedString(
                    R.string.kh_customerzu));
        } catch (Exception e) {
        }
        try {
            endDateRsCacheTv.setText(ResourceCache.getInstance(this).getLocalizedString(
                    R.string.close_date));
        } catch (Exception e) {
        }
        notesEt.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));
    }

    /**
     * findViewById
     */
    @Override
    protected void findViewById() {
        // Views must be bound before initResCache writes their labels.
        bindViews();
        initResCache();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.allocation_layout;
    }

    @Override
    protected void oonReceive(String action, int tag, Bundle bundle) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
    }

    /**
     * initDate
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        // 底部按钮
        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        // Id 1 is the value bottomButtonListener switches on to trigger the save.
        bottomButtonBar.addButton(R.string.done, 1, 0, R.color.White, 0);
        bottomButtonBar.setButtonClickListener(bottomButtonListener);
        employeeListLoader = new PhoneBookDao(this);

        // Creates pDialog, which every request method shows before calling out and messageHandler
        // dismisses.
        createProgressDialog(AllocationActivity.this);
        chanceRequestClient = new SalesChanceParser();

        // Comes after employeeListLoader is created, since getIntentData queries it.
        getIntentData();

        // The logged-in employee id is taken from the cookie map under the key "empid".
        currentEmpId = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId}).get("empid");
        // 如果机会主要联系人和伙伴有值，则禁止修改伙伴
        if (!TextUtils.isEmpty(cumId) && !TextUtils.isEmpty(custGroupId)) {
            // Runs after getIntentData and setInputsEnabled, neither of which touches the group
            // field, so this lock holds; the label is greyed to match.
            partnerTv.setEnabled(false);
            partnerRsCacheTv.setTextColor(getResources().getColor(
                    R.color.greay));
        }

    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected void initTitle(NavBarLayout title) {
        this.navBarLayout = title;
        title.setTitle(R.string.allocation);
        title.setHomeAsUp(AllocationActivity.this);
    }

    // 设置默认日期
    private void initDefaults() {
        setDefaultDate();
    }

    // 绑定控件
    private void bindViews() {
        // Field taps route to onClick, and the watcher on the manager field clears its error
        // outline once a name is shown.
        customerManagerRsCacheTv = (TextView) findViewById(R.id.allocation_customer_manager_tvRsCache);
        partnerRsCacheTv = (TextView) findViewById(R.id.allocation_partner_tvRsChche);
        endDateRsCacheTv = (TextView) findViewById(R.id.allocation_endDate_tvRsCache);

        customerManagerTv = (TextView) findViewById(R.id.allocation_customer_manager_tv);
        partnerTv = (TextView) findViewById(R.id.allocation_partner_tv);
        endDateLayout = (RelativeLayout) findViewById(R.id.allocation_rl_endDate);
        endDateTv = (TextView) findViewById(R.id.allocation_endDate_tv);
        notesEt = (EditText) findViewById(R.id.allocation_note_et);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonLayout.setVisibility(View.VISIBLE);
        customerManagerTv.setOnClickListener(this);
        partnerTv.setOnClickListener(this);
        endDateTv.setOnClickListener(this);
        customerManagerTv.addTextChangedListener(customerManagerTextWatcher);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.allocation_customer_manager_tv:

                // 防止重复查询
                int currentTime = (int) System.currentTimeMillis();
                // The millisecond clock is truncated to int; for two readings close together, the
                // int difference still equals the elapsed milliseconds.
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    requestEmployeeList();
                }
                break;
            case R.id.allocation_partner_tv:
                int currentTime0 = (int) System.currentTimeMillis();
                if (Math.abs(currentTime0 - lastClickTime) > 1000) {
                    lastClickTime = currentTime0;
                    // Group list request; its reply lands in messageHandler.
                    requestCustomerGroupList();
                }
                break;
            case R.id.allocation_endDate_tv:
                // When dateDigits is not empty it must be eight digits in yyyyMMdd form; a shorter
                // or non-numeric value throws here, before the dialog opens.
                validateDate(dateDigits, 0);

                // 防止重复查询
                int clickTime = (int) System.currentTimeMillis();
                if (Math.abs(clickTime - lastClickTime) > 1000) {
                    lastClickTime = clickTime;
                    // The shown text is converted back out of the display pattern. "1900-01-01",
                    // which submit sends for an empty date, is treated as no date and replaced by
                    // what normalizeDate gives for empty text.
                    String selectDate = endDateTv.getText().toString();
                    selectDate = DateUtil.normalizeDate(this, selectDate, dateFormat);
                    if ("1900-01-01".equals(selectDate))
                        selectDate = DateUtil.normalizeDate(this, "", dateFormat);
                    CalendarDialog calendarPvPopWin = new CalendarDialog(this, this, false);
                    // The picked date comes back through onDateSelected.
                    calendarPvPopWin.showDate(selectDate);
                    calendarPvPopWin.show();
                }
                break;
        }

    }

    /**
     * formatTwoDigits
     */
    private String formatTwoDigits(int digit) {
        // Zero-pads to two digits, so 3 becomes "03" and month and day keep a fixed width in
        // yyyyMMdd.
        return String.format("%02d", digit);
    }

    private void setInputsEnabled(boolean enabled) {
        // The group field is not covered here; only initDate sets whether it is editable.
        customerManagerRsCacheTv.setEnabled(enabled);
        endDateTv.setEnabled(enabled);
        customerManagerTv.setEnabled(enabled);
        notesEt.setEnabled(enabled);
    }

    /**
     * Builds a GET URL carrying the URL-encoded token and docemp from the login cookies; the reply
     * arrives in messageHandler.
     */
    private void requestCustomerGroupList() {
        Map<String, String> userData = CookieTool.getValues(AllocationActivity.this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        String baseUrl = CookieTool.getValue(AllocationActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String url = baseUrl + "/app/chance/findcustomgrouplist";
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // reached for this encoding.
            url += "?token=" + URLEncoder.encode(userData.get("token"), "utf-8");
            url += "&docemp=" + URLEncoder.encode(userData.get("docemp"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pDialog.show();
        requestClient.loadCustomerGroups(messageHandler, url);
    }

    /**
     * Same as the group request, plus paging from listOffset and listLimit and the current
     * custGroupId.
     */
    private void requestEmployeeList() {
        Map<String, String> userData = CookieTool.getValues(AllocationActivity.this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        String baseUrl = CookieTool.getValue(AllocationActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String url = baseUrl + "/app/chance/cusemployeeslist";
        try {
            url += "?token=" + URLEncoder.encode(userData.get("token"), "utf-8");
            url += "&docemp=" + URLEncoder.encode(userData.get("docemp"), "utf-8");
            url += "&strat=" + URLEncoder.encode(listOffset + "", "utf-8");
            url += "&limit=" + URLEncoder.encode(listLimit + "", "utf-8");
            url += "&custgroupid=" + URLEncoder.encode(custGroupId + "", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pDialog.show();
        requestClient.loadEmployees(messageHandler, url);
    }

    /**
     * Submits the allocation.
     */
    private void submitAllocation() {
        // Read from preferences once, then reused on later submits.
        if (null == baseUrl) {
            baseUrl = CookieTool.getValue(AllocationActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        }

        String requestUrl = baseUrl + "/app/chance/allocation";
        Map<String, String> userData = CookieTool.getValues(AllocationActivity.this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        // An empty end date is sent as "1900-01-01"; otherwise DateUtil converts the shown text
        // out of the display pattern.
        String selectDate = TextUtils.isEmpty(endDateTv.getText().toString()) ? "1900-01-01" : DateUtil.normalizeDate(this, endDateTv.getText().toString(), dateFormat);
        // Manager and group are sent from the id fields, not from the views, so an id and its
        // shown name must have been updated together.
        RequestParams parames = new RequestParams();
        parames.add("token", userData.get("token"));
        parames.add("docemp", userData.get("docemp"));
        parames.add("chance", chanceId);
        parames.add("cusmanager", custManagerEmpId);
        parames.add("cusgroup", custGroupId);
        parames.add("comdate", selectDate);
        parames.add("notes", notesEt.getText().toString());
        pDialog.show();
        // The reply code goes to messageHandler, and pDialog stays up until that code is handled.
        chanceRequestClient.submitChanceStatus(messageHandler, requestUrl, parames);
    }

    private void validateDate(String newDate, int pos) {
        // Checks a yyyyMMdd string by parsing characters 0–3, 4–5 and 6–7 as integers; malformed
        // input throws NumberFormatException or StringIndexOutOfBoundsException.
        if (!TextUtils.isEmpty(newDate)) {
            // 验证当前单据日期
            Integer.parseInt(newDate.substring(0, 4));
            Integer.parseInt(newDate.substring(4, 6));
            Integer.parseInt(newDate.substring(6, 8));
        }
    }

    @Override
    public void onDateSelected(String viewTag, String year_month_day, int dateMode) {
        // Converts the dialog's year_month_day into the display pattern; only the date text
        // changes, no id is touched.
        endDateTv.setText(DateUtil.formatDate(this, year_month_day, dateFormat));
    }

    /**
     * setDefaultDate
     */
    private void setDefaultDate() {
        // Starts from today; Calendar.MONTH counts from zero, hence the +1.
        Calendar rightNow = Calendar.getInstance();
        String year = String.valueOf(rightNow.get(Calendar.YEAR));
        String month = formatTwoDigits(rightNow.get(Calendar.MONTH) + 1);
        String day = formatTwoDigits(rightNow.get(Calendar.DAY_OF_MONTH));
        try {
            // For example, "1900-01-01" splits into "1900", "01" and "01". With fewer than three
            // parts the exception is swallowed after the earlier parts were assigned, so a value
            // with no "-" replaces only the year and keeps today's month and day.
            if (!TextUtils.isEmpty(closeDate)) {
                year = closeDate.split("-")[0];
                month = closeDate.split("-")[1];
                day = closeDate.split("-")[2];
            }
        } catch (Exception e) {
        }
        // Continuing the example: "1900", "01" and "01" give dateDigits "19000101" and dateText
        // "1900-01-01".
        dateDigits = year + month + day;
        Logger.getLogger(logTag).log(dateDigits);
        dateText = year + "-" + month + "-" + day;
        Logger.getLogger(logTag).log("textDate:" + dateText);
        try {
            // The shown text comes from DateUtil in the saved pattern; a formatting failure leaves
            // the field as it was.
            if (null != dateText)
                endDateTv.setText(DateUtil.formatDate(this, dateText, dateFormat));
        } catch (Exception e) {
        }

    }

    // 消息处理
    private Handler messageHandler = new Handler() {
        // Handler() binds to the looper of the thread that builds the activity, so every reply is
        // handled there one at a time.
        public void handleMessage(Message msg) {
            // Stops dialogs and new screens from opening on an activity that is closing.
            if (AllocationActivity.this.isFinishing())
                return;
            switch (msg.what) {

                // 905 shows a generic system-error dialog; a failure while showing it is ignored.
                case 905:
                    dismissDialog();
                    try {
                        DialogHelper.getInstance().showListDialog(
                                AllocationActivity.this,
                                R.string.error,
                                AllocationActivity.this.getResources().getString(
                                        R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;

                // 1285 carries a string resource id in arg1 for the error text.
                case 1285:
                    dismissDialog();
                    try {
                        DialogHelper.getInstance().showLoadingDialog(AllocationActivity.this,
                                R.string.error, msg.arg1, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).log(e.getMessage());
                    }
                    break;

                // The list in msg.obj goes to SelectCustomerActivity as Serializable, with
                // customer_sign 4 and null picks disallowed. The result returns under request code
                // 257, which onActivityResult applies to the group field and custGroupId.
                case 1617:
                    dismissDialog();

                    @SuppressWarnings("unchecked")
                    List<CustomerContactModel> employeeList = (List<CustomerContactModel>) msg.obj;
                    Intent intent = new Intent(AllocationActivity.this,
                            SelectCustomerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) employeeList);
                    bundle.putInt("customer_sign", 4);
                    bundle.putBoolean("isEnableNUll", false);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 257);

                    break;
                // 1554, 1618 and 1648 show the server's FailureMsgBean description when msg.obj is
                // present and show nothing when it is null.
                case 1554:
                    dismissDialog();
                    try {
                        if (null != msg.obj) {
                            FailureMsgBean message = (FailureMsgBean) msg.obj;
                            String content = message.getDesc();
                            DialogHelper.getInstance().showListDialog(AllocationActivity.this,
                                    R.string.error, content, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;

                // Opens the same picker with customer_sign 5; the result returns under 258 and
                // sets the manager name and custManagerEmpId.
                case 1606:
                    // 成功后，列表
                    dismissDialog();
                    @SuppressWarnings("unchecked")
                    List<CustomerContactModel> CustomerGroupList = (List<CustomerContactModel>) msg.obj;

                    Intent partenerIntent = new Intent(AllocationActivity.this,
                            SelectCustomerActivity.class);
                    Bundle partenerBundle = new Bundle();
                    partenerBundle.putSerializable("data",
                            (Serializable) CustomerGroupList);
                    partenerBundle.putInt("customer_sign", 5);
                    partenerIntent.putExtras(partenerBundle);
                    startActivityForResult(partenerIntent, 258);

                    break;
                case 1618:
                    dismissDialog();
                    if (null != msg.obj) {
                        FailureMsgBean message = (FailureMsgBean) msg.obj;
                        String content = message.getDesc();
                        DialogHelper.getInstance().showListDialog(AllocationActivity.this,
                                R.string.error, content, R.string.ok, null, false);
                    }
                    break;

                // Both codes close the screen; the exitMode branch finishes just as the default
                // path does.
                case 1639:
                case 1641:
                    dismissDialog();
                    if (!returnToPrevious) {
                        mqttBackBtn(AllocationActivity.this);
                        return;
                    }
                    if (ExitMode.telephoneMessage == exitMode) {
                        finish();
                        return;
                    }
                    finish();
                    break;
                // 1640 shows the description of the FailureMsgBean in msg.obj.
                case 1640:
                    dismissDialog();
                    FailureMsgBean message = (FailureMsgBean) msg.obj;
                    String content = message.getDesc();
                    DialogHelper.getInstance().showListDialog(AllocationActivity.this, R.string.error, content, R.string.ok, null, false);

                    break;
                // When the logged-in employee differs from the new manager, ClueNum -1 goes into
                // the broadcast bundle. A null currentEmpId throws inside the try, and the bundle
                // then goes out empty. Two broadcasts ask the opportunity screens to refresh
                // before this one finishes.
                case 1553:
                    dismissDialog();
                    Bundle cludebundle = new Bundle();
                    try {
                        if (!AllocationActivity.this.currentEmpId.equals(AllocationActivity.this.custManagerEmpId)) {
                            cludebundle.putInt("ClueNum", -1);
                        }
                    } catch (Exception e) {
                    }

                    mySendBroadcast("UpdateSalesChanceActivity", 0, cludebundle);
                    mySendBroadcast("update_SalesChanceSeedActivity", 0, null);
                    finish();
                    break;
                case 1648:
                    dismissDialog();
                    if (null != msg.obj) {
                        FailureMsgBean message1 = (FailureMsgBean) msg.obj;
                        String content1 = message1.getDesc();
                        DialogHelper.getInstance().showListDialog(AllocationActivity.this, R.string.error, content1, R.string.ok, null, false);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public TextWatcher customerManagerTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // Only clears the red outline; an emptied field is marked again when the done button
            // is pressed.
            String code = customerManagerTv.getText().toString().trim();
            if (!TextUtils.isEmpty(code)) {
                customerManagerTv.setBackgroundResource(R.color.White);
            }
        }
    };

    public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View paramView) {
            // BottomButtonBar sets this tag; id 1 is the done button added in initDate.
            ButtonTag bTag = (ButtonTag) paramView.getTag();
            switch (bTag.getId()) {
                case 1:
                    //防止重复query
                    int currentTime0 = (int) System.currentTimeMillis();
                    // Shares lastClickTime with the field taps, so a tap just before saving
                    // swallows the save.
                    if (Math.abs(currentTime0 - lastClickTime) > 1000) {
                        lastClickTime = currentTime0;
                        boolean cannotSave = false;
                        // Both fields are checked before returning, so each empty one gets the
                        // read_stroke outline at once.
                        if (TextUtils.isEmpty(partnerTv.getText().toString().trim())) {
                            partnerTv.setBackgroundResource(R.drawable.read_stroke);
                            cannotSave = true;
                        }
                        if (TextUtils.isEmpty(customerManagerTv.getText().toString().trim())) {
                            customerManagerTv.setBackgroundResource(R.drawable.read_stroke);
                            cannotSave = true;
                        }
                        if (cannotSave) {
                            return;
                        }
                        // Only reached when both group and manager show text.
                        submitAllocation();
                    }
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Nothing in this class starts request code 10; when data is present, this case only
            // falls through to super.
            case 10:
                if (data == null)
                    return;
                break;
            // resultCode is not checked, so any returned data is applied. The group id falls back
            // to "" when the model's id is null, and the outline set by the done button is
            // cleared.
            case 257:
                if (data == null)
                    return;
                Bundle getbundle = data.getExtras();
                CustomerContactModel getModel = (CustomerContactModel) getbundle
                        .getSerializable("model");
                custGroupId = getModel.getCustgroupid() == null ? "" : getModel.getCustgroupid();
                partnerTv.setText(getModel.getDesc());
                partnerTv.setBackgroundResource(R.color.White);

                break;
            // custManagerEmpId takes the model's empid as it is.
            case 258:
                if (data == null)
                    return;
                Bundle getbundle2 = data.getExtras();
                CustomerContactModel getModel2 = (CustomerContactModel) getbundle2
                        .getSerializable("model");
                custManagerEmpId = getModel2.getEmpid();
                customerManagerTv.setText(getModel2.getEmpname());
                customerManagerTv.setBackgroundResource(R.color.White);
                break;

            default:
                break;
        }

        // Reached in every case except those that return early on null data.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
