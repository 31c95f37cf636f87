/*
 * Collects a new sales opportunity in two stages on one screen and posts it to the server. The
 * first stage covers customer, contact, phone, customer group, organisation, forecast, description
 * and lookup fields. Next validates them, opens the quote section and swaps the bottom button for
 * Save. Save validates again, builds the request in buildRequestParams and hands it to
 * SalesChanceParser, whose results come back as Messages on messageHandler. Customer data can be
 * prefilled from the launching intent, from a validcust lookup of the saved customer id, or from
 * picker screens whose results onActivityResult routes by request code. initDate reads todayDate
 * and views set in findViewById, so findViewById must run first.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bidmanage.model.BidManageOrgListModel;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerContactModel;
import com.dorrafen.psa.activity.crm.customer.CustomerDetailContactModel;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.crm.kaipiao.ValidCustModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectCustomerActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.ChanceAutoAssignPrefs;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EditTextLimiter;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.FindOrgListActvitiy;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 销售机会->新增
 **/
public class CreateSalesChanceActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener {

    /**
     * Server root for the Save and customer-group requests, loaded lazily from the stored login
     * URL the first time either request needs it; null means it has not been read yet.
     */
    private String baseUrl = null;

    /**
     * The "config" preferences, read in initDate for the user's date format.
     */
    private SharedPreferences preferences;
    private NavBarLayout navBar;
    protected EditText customerEdit;
    protected EditText contactsEdit;
    protected EditText phoneEdit;
    protected EditText hoursEdit;
    protected EditText notesEdit;
    protected LinearLayout customerLayout;
    protected LinearLayout contactsLayout;
    private LinearLayout phoneLayout;
    private LinearLayout forecastLayout;
    private LinearLayout customerGroupLayout;
    protected TextView customerGroupView;
    private LinearLayout clearLayout;
    /**
     * Field captions whose text is replaced by localized strings in loadLabelTexts.
     */
    private TextView customerLabel, contactsLabel, phoneLabel, forecastLabel, customerGroupResultView, notesResultView;
    protected ImageView chooseCustomerIcon, chooseContactIcon;
    protected EditText descEdit, thanEdit;
    /**
     * Forecast amount field; its decimal count is set through setQianFenWei_Dnum from the
     * customer's or group's decimal setting, and its text is stripped of commas before sending.
     */
    protected QianFenWeiEditText forecastEdit;
    protected TextView edateView;
    protected LinearLayout edateLayout;
    private TextView sourceView, priorityView, riskLevelView, businessLineView, ratingView, orgView;
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomButtonBar;


    /**
     * custId and custName hold the customer as last selected or loaded; textWatcher compares
     * custName with the typed text to decide whether the customer was edited by hand. custGroupId
     * is sent as "custgroupid", and sourceKey is the key of the chosen source lookup.
     */
    private String comeFrom = "", custId = "", sourceKey = "", custGroupId = "", custName = "", custGroupDesc = "";
    /**
     * Set by textWatcher whenever the customer text differs from custName; buildRequestParams then
     * sends an empty custid, so only the typed name reaches the server.
     */
    private boolean customerChanged = false;
    /**
     * Request codes that onActivityResult uses to tell picker results apart; they must stay
     * distinct from the codes declared further down, which they currently are (10, 11, 100, 101,
     * 109 and 110 to 114).
     */
    private int sourceRequestCode = 10, customerGroupRequestCode = 11;
    /**
     * Lookup option lists, replaced in initDate by the lists from LookupCache and passed whole to
     * the lookup picker.
     */
    private List<LookupModel> sourceList = new ArrayList<>();
    private List<LookupModel> priorityList = new ArrayList<>();
    private List<LookupModel> riskLevelList = new ArrayList<>();
    private List<LookupModel> businessLineList = new ArrayList<>();
    private List<LookupModel> ratingList = new ArrayList<>();
    /**
     * Time of the last accepted tap on the customer-group field, used to ignore repeat taps within
     * one second.
     */
    private long lastClickTime = 0;
    private boolean customerGroupOptional = true;   //为 true 时客户组非必填
    /**
     * Contact selected for the opportunity, set from the intent in the contact flow or from the
     * contact picker; contactId is sent as "contactid".
     */
    protected String contactId = "", contactName = "";

    protected int customerRequestCode = 109, contactRequestCode = 100, searchCustomerRequestCode = 101;
    /**
     * Decimal-place counts kept as strings; they are parsed with Integer.parseInt, so a null or
     * non-numeric value throws and the forecast text is left unformatted.
     */
    protected String custDecimal, custGroupDecimal;
    /**
     * Display pattern from the "dateformat" preference (default ""), used both to show the close
     * date and to convert it back in buildRequestParams and showDatePicker.
     */
    private String dateFormat;
    /**
     * Keys of the chosen lookups and organisation; each stays null until defaulted or picked and
     * is then sent as "". orgCode must be non-empty for validateForm to pass.
     */
    private String priorityKey, riskLevelKey, businessLineKey, ratingKey, orgCode;
    protected TextView addressView;
    protected TextView quoteLabel;
    protected LinearLayout addLayout, quoteLayout, addGroupLayout, quoteGroupLayout;
    protected ImageView addArrow, quoteArrow;
    /**
     * Whether the basic section and the quote section are expanded; each arrow is rotated to match
     * whenever its flag changes.
     */
    protected boolean addExpanded, quoteExpanded;
    protected int priorityRequestCode = 110, riskLevelRequestCode = 111, businessLineRequestCode = 112, ratingRequestCode = 113, orgRequestCode = 114;
    /**
     * Performs the customer-group and create requests and posts their results to messageHandler.
     */
    private SalesChanceParser salesChanceHttp;
    /**
     * Today's date as year-month-day with two-digit month and day, filled by setCurrentDate and
     * used as the initial close date.
     */
    protected String todayDate;


    /**
     * Attaches the shared textWatcher to the customer, contact, phone, notes and customer-group
     * fields, so red highlights are cleared and customer edits are tracked on every change. It
     * then routes all tappable views to onClick. It is called from findViewById after every view
     * is bound, because a view that is still null would throw here.
     */
    private void setListener() {
        // Text Watchers for input fields
        customerEdit.addTextChangedListener(textWatcher);
        contactsEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
        notesEdit.addTextChangedListener(textWatcher);
        customerGroupView.addTextChangedListener(textWatcher);
        // Click Listeners
        customerGroupView.setOnClickListener(this);
        customerGroupView.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        sourceView.setOnClickListener(this);
        priorityView.setOnClickListener(this);
        riskLevelView.setOnClickListener(this);
        businessLineView.setOnClickListener(this);
        ratingView.setOnClickListener(this);
        orgView.setOnClickListener(this);
        chooseCustomerIcon.setOnClickListener(this);
        chooseContactIcon.setOnClickListener(this);
        edateLayout.setOnClickListener(this);
        edateView.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        quoteLayout.setOnClickListener(this);

    }

    /**
     * A single watcher shared by several fields; it does not know which field changed, so
     * afterTextChanged re-reads every field and recomputes all dependent state each time.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Holds the customer text, not an id; it is compared later against custName.
            String custid = customerEdit.getText().toString().trim();
            String mobileName = contactsEdit.getText().toString().trim();
            String mobilePhone = phoneEdit.getText().toString().trim();
            String note = notesEdit.getText().toString().trim();
            // Clears the red stroke that validateForm sets once the field has text again; a field
            // that is still empty keeps its highlight.
            if (!TextUtils.isEmpty(custid)) {
                customerEdit.setBackgroundResource(R.color.White);
            }
            if (!TextUtils.isEmpty(mobileName)) {
                contactsEdit.setBackgroundResource(R.color.White);
            }
            if (!TextUtils.isEmpty(mobilePhone)) {
                phoneEdit.setBackgroundResource(R.color.White);
            }
            if (!TextUtils.isEmpty(note)) {
                notesEdit.setBackgroundResource(R.color.White);
            }
            // An empty customer group hides the clear button. A filled one shows it, enables the
            // field and restores the black caption, then reformats the forecast.
            if (TextUtils.isEmpty(customerGroupView.getText().toString().trim())) {
                clearLayout.setVisibility(View.GONE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
                customerGroupView.setEnabled(true);
                customerGroupResultView.setTextColor(getResources().getColor(R.color.Black));
                // With no group id, the forecast uses CommonUtils.decimalPlaces and an empty
                // decimal setting; with a group id, it uses custDecimal. For example, after the
                // clear button empties custGroupId, the next change takes the first branch.
                try {
                    if (TextUtils.isEmpty(custGroupId)) {
                        forecastEdit.setQianFenWei_Dnum(CreateSalesChanceActivity.this, "");
                        String moneyStr = CommonUtils.formatDecimal(forecastEdit.getText().toString(), CommonUtils.decimalPlaces);
                        forecastEdit.setText(moneyStr);
                    } else {
                        int custDecimalInt = Integer.parseInt(custDecimal);
                        forecastEdit.setQianFenWei_Dnum(CreateSalesChanceActivity.this, custDecimal);
                        String moneyStr = CommonUtils.formatDecimal(forecastEdit.getText().toString(), custDecimalInt);
                        forecastEdit.setText(moneyStr);
                    }
                } catch (Exception e) {
                }
            }
            // This runs after the group block, so it can override the visibility set above. Text
            // equal to the selected custName with a known custId locks the group, since the group
            // came with the customer. For example, selecting "ABC" and then typing "ABC1" sets
            // customerChanged to true, and buildRequestParams will send no custid.
            if (!TextUtils.isEmpty(custid) && custid.equals(custName)) {
                if (!TextUtils.isEmpty(custId)) {
                    clearLayout.setVisibility(View.GONE);
                    customerGroupView.setEnabled(false);
                    customerGroupResultView.setTextColor(getResources().getColor(R.color.greay));
                }
                customerChanged = false;
            } else {
                customerChanged = true;
            }
        }
    };

    /**
     * Requests the validcust endpoint with the given customer id and type "1" through UrlBuilder,
     * which also adds the token. On success it fills the customer and group state and fields from
     * the first returned entry. If no URL can be built, nothing is requested. initDate calls this
     * with the customer id saved in preferences.
     */
    public void loadValidCustomer(String custid) {

        String validCustUrl = UrlBuilder.getInstance().buildUrlWithToken(this, validCustPath, "custid", custid, "type", "1");
        if (!TextUtils.isEmpty(validCustUrl)) {
            asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
            asyncAndroidHttpUtil.get(this, validCustUrl, 1, true, false, new HaiResponseHandler() {


                @Override
                public void onHaiSuccess(Object o) {
                    try {
                        // Only a response whose code is "2" is used; any other code, and the
                        // other-success callback, leave the form unchanged.
                        if ("2".equals(((JSONObject) o).getString("code"))) {
                            //这里代表成功获取到了数据了
                            ((JSONObject) o).getJSONArray("datas");
                            JSONArray arrayDatas = ((JSONObject) o).getJSONArray("datas");
                            if (arrayDatas != null && arrayDatas.length() > 0) {
                                // An empty parsed list returns without touching the form.
                                List<ValidCustModel> validCustListModels = new ArrayList<>(JSON.parseArray(arrayDatas.toString(), ValidCustModel.class));
                                if (validCustListModels.size() == 0) {

                                    return;
                                }
                                //初始化賦值客戶
                                custId = validCustListModels.get(0).getCustid();
                                custGroupId = validCustListModels.get(0).getCustgrpid();
                                custName = validCustListModels.get(0).getDesc();
                                custGroupDesc = validCustListModels.get(0).getCustgrpdesc();
                                customerEdit.setText(custName);
                                customerGroupView.setText(custGroupDesc);
                                // A known customer fixes its group: the caption is greyed, the
                                // field disabled and the clear button hidden.
                                if (!TextUtils.isEmpty(custId)) {
                                    customerGroupResultView.setTextColor(getResources().getColor(R.color.greay));
                                    customerGroupView.setEnabled(false);
                                    clearLayout.setVisibility(View.GONE);
                                }

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHaiSuccessOther(Object o) {


                }
            });

        }
    }

    /**
     * Relative path of the customer validation request, passed to UrlBuilder in loadValidCustomer.
     */
    protected String validCustPath = "/app/comm/validcust"; //验证客户


    /**
     * Receives results posted by SalesChanceParser; it is created with the no-argument constructor
     * while the activity is built, so it runs on the main thread. Messages that arrive after the
     * activity starts finishing are ignored, and each handled case first dismisses the progress
     * dialog shown before the request.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (isFinishing())
                return;
            Intent intent;
            switch (message.what) {
                // message.obj must be a FailureMsgBean; a cast or null failure is swallowed, and
                // then no dialog appears.
                case 1618:
                    dismissDialog();
                    try {
                        FailureMsgBean error = (FailureMsgBean) message.obj;
                        String err = "";
                        err = error.getDesc();
                        DialogHelper.getInstance().showListDialog(CreateSalesChanceActivity.this, R.string.error, err, R.string.ok,
                                null, false);
                    } catch (Exception e) {
                        // TODO: handle exception
                    }
                    break;
                // message.obj is the customer-group list, handed to SelectCustomerActivity with
                // customer_sign 6; the choice returns under customerGroupRequestCode.
                case 1617:
                    dismissDialog();
                    List<CustomerContactModel> models = (List<CustomerContactModel>) message.obj;
                    intent = new Intent(CreateSalesChanceActivity.this, SelectCustomerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) models);
                    bundle.putInt("customer_sign", 6);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, customerGroupRequestCode);
                    break;
                // After a successful create, the activity broadcasts "UpdateSalesChanceActivity"
                // with ClueNum 1 and closes.
                case 1539:
                    dismissDialog();
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("ClueNum", 1);
                    mySendBroadcast("UpdateSalesChanceActivity", 0, bundle2);
                    finish();
                    break;
                // A failed create shows the server's description in an error dialog, the same way
                // as the earlier error case.
                case 1540:
                    dismissDialog();
                    try {
                        FailureMsgBean error = (FailureMsgBean) message.obj;
                        String err = "";
                        err = error.getDesc();
                        DialogHelper.getInstance().showListDialog(CreateSalesChanceActivity.this, R.string.error, err, R.string.ok,
                                null, false);
                    } catch (Exception e) {
                        // TODO: handle exception
                    }
                    break;
                // arg1 carries a string resource id, which is shown as the message of the error
                // dialog.
                case 1285:
                    dismissDialog();
                    int resId = message.arg1;
                    try {
                        DialogHelper.getInstance().showLoadingDialog(CreateSalesChanceActivity.this, R.string.error, resId, R.string.ok);
                    } catch (Exception e) {
                        // TODO: handle exception
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(message);
        }
    };

    /**
     * When the back key goes down on a dialog using this listener, the progress dialog is
     * dismissed and the activity closes. The listener returns false, so the key event is not
     * consumed.
     */
    DialogInterface.OnKeyListener onKeyClickListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                dismissDialog();
                finish();
            }
            return false;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.create_saleschance_layout;
    }

    @Override
    protected void findViewById() {
        customerLayout = (LinearLayout) findViewById(R.id.salesChance_Layout_customer);
        contactsLayout = (LinearLayout) findViewById(R.id.salesChance_Layout_contacts);
        phoneLayout = (LinearLayout) findViewById(R.id.salesChance_Layout_phone);
        forecastLayout = (LinearLayout) findViewById(R.id.salesChance_Layout_forecast);
        customerGroupLayout = (LinearLayout) findViewById(R.id.salesChance_Layout_customerGroup);
        customerEdit = (EditText) findViewById(R.id.salesChance_customer_tv);
        contactsEdit = (EditText) findViewById(R.id.salesChance_contacts_tv);
        phoneEdit = (EditText) findViewById(R.id.salesChance_phone_tv);
        hoursEdit = (EditText) findViewById(R.id.salesChance_hours_et);
        customerGroupView = (TextView) findViewById(R.id.salesChance_customerGroup_tv);
        clearLayout = (LinearLayout) findViewById(R.id.layout_imgClear);
        notesEdit = (EditText) findViewById(R.id.salesChance_notes_et);
        forecastEdit = (QianFenWeiEditText) findViewById(R.id.salesChance_forecast_tv);
        customerLabel = (TextView) findViewById(R.id.salesChance_customer_tvRsCache);
        contactsLabel = (TextView) findViewById(R.id.salesChance_contacts_tvRsCachee);
        phoneLabel = (TextView) findViewById(R.id.salesChance_phone_tvRsCachee);
        forecastLabel = (TextView) findViewById(R.id.salesChance_forecast_tvRsCachee);
        customerGroupResultView = (TextView) findViewById(R.id.salesChance_customerGroup_tvRsCache);
        customerGroupResultView.setSelected(true);
        notesResultView = (TextView) findViewById(R.id.salesChance_notes_tvRsCachee);
        chooseCustomerIcon = (ImageView) findViewById(R.id.iv_choose_customer);
        chooseContactIcon = (ImageView) findViewById(R.id.iv_choose_contact);
        descEdit = (EditText) findViewById(R.id.et_notes);
        thanEdit = (EditText) findViewById(R.id.et_than);
        edateView = (TextView) findViewById(R.id.tv_edate);
        edateLayout = (LinearLayout) findViewById(R.id.ll_edate);
        sourceView = (TextView) findViewById(R.id.tv_sourceid);
        priorityView = (TextView) findViewById(R.id.tv_priorityid);
        riskLevelView = (TextView) findViewById(R.id.tv_risklevelid);
        businessLineView = (TextView) findViewById(R.id.tv_businesslineid);
        ratingView = (TextView) findViewById(R.id.tv_ratingid);
        orgView = (TextView) findViewById(R.id.tv_orgname);


        bottomButtonLayout = findViewById(R.id.ll_bottombutton);
        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setButtonClickListener(bottomButtonListener);
        // Removing the existing buttons first ensures Next is the only button; the Next handler
        // does the same before it adds Save.
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        // The id 7 given here is the tag that bottomButtonListener switches on to run the Next
        // step.
        bottomButtonBar.addButton(R.string.Next, 7, 0, R.color.White, 0);
        //默认当前日期
        setCurrentDate();

        addLayout = findViewById(R.id.ll_add);
        quoteLayout = findViewById(R.id.ll_quo);
        quoteGroupLayout = findViewById(R.id.llgroup_quo);
        addGroupLayout = findViewById(R.id.llgroup_add);

        addressView = findViewById(R.id.tv_addres);
        quoteLabel = findViewById(R.id.tv_quores);

        addArrow = findViewById(R.id.iv_add);
        quoteArrow = findViewById(R.id.iv_quo);

        // This is the initial state: rotating the add arrow from 0 to 180 marks its section as
        // open, and rotating the quote arrow from 180 to 0 marks its section as closed. onClick
        // uses the same pairs.
        addExpanded = true;
        quoteExpanded = false;

        CommonUtils.rotateView(180,0,quoteArrow);
        CommonUtils.rotateView(0,180,addArrow);
        quoteGroupLayout.setVisibility(View.GONE);
        addGroupLayout.setVisibility(View.VISIBLE);
        // The quote header stays hidden until Next passes validateForm.
        quoteLayout.setVisibility(View.GONE);

        setListener();
        new EditTextLimiter(this).bindEditText(notesEdit, 255);
        loadLabelTexts();


        // Caps thanEdit at 100. Typing "150" parses to 150, which is above 100, so the text is
        // replaced by "100". That replacement calls onTextChanged again with "100", which is not
        // above 100, so the cycle stops.
        thanEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //这里是设置如果输入内容大于100，那么输入框内就是100
                if (!TextUtils.isEmpty(s.toString()) && Integer.parseInt(s.toString()) > 100){
                    thanEdit.setText("100");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    protected void initTitle(NavBarLayout titleBar) {
        navBar = titleBar;
        navBar.setTitle(R.string.sales_leads);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        createProgressDialog(this);
        salesChanceHttp = new SalesChanceParser();
        preferences = getSharedPreferences("config", MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", ""); // 日期格式
        edateView.setText(DateUtil.formatDate(this, todayDate, dateFormat));
        Intent intent = getIntent();
        if (intent != null) {
            comeFrom = intent.getStringExtra("comeFrom");
            // In the contact flow, every extra is read with null replaced by "". The contact is
            // fixed: the contact field and picker are disabled, and the caller's chanceName
            // becomes the customer name.
            if (comeFrom != null && "contant_chance".equals(comeFrom)) {
                chooseContactIcon.setVisibility(View.GONE);
                //上级传入的值为 null 时用 "" 代替
                String chanFromNull = intent.getStringExtra("chanceName");
                String chanceName = chanFromNull == null ? "" : intent.getStringExtra("chanceName");

                String custGroupFromNull = intent.getStringExtra("contactName");
                contactName = custGroupFromNull == null ? "" : intent.getStringExtra("contactName");

                chanFromNull = intent.getStringExtra("telephone");
                String telephone = chanFromNull == null ? "" : intent.getStringExtra("telephone");

                chanFromNull = intent.getStringExtra("contactid");
                contactId = chanFromNull == null ? "" : intent.getStringExtra("contactid");

                chanFromNull = intent.getStringExtra("custid");
                custId = chanFromNull == null ? "" : intent.getStringExtra("custid");

                chanFromNull = intent.getStringExtra("custgrpid");
                custGroupId = chanFromNull == null ? "" : intent.getStringExtra("custgrpid");

                chanFromNull = intent.getStringExtra("custgrpdesc");
                String custGroupDesc = chanFromNull == null ? "" : intent.getStringExtra("custgrpdesc");

                // custName is set before the customer text, so the watcher sees a match and leaves
                // customerChanged false; it also locks the group when a custid was passed.
                custName = chanceName;

                customerEdit.setText(chanceName);
                contactsEdit.setText(contactName);
                phoneEdit.setText(telephone);
                customerGroupView.setText(custGroupDesc);
                contactsLabel.setTextColor(getResources().getColor(R.color.greay));
                contactsEdit.setEnabled(false);

                // The phone field stays editable only when the caller passed no phone number.
                if (TextUtils.isEmpty(telephone)) {
                    phoneLabel.setTextColor(Color.BLACK);
                    phoneEdit.setEnabled(true);
                } else {
                    phoneLabel.setTextColor(getResources().getColor(R.color.greay));
                    phoneEdit.setEnabled(false);
                }

                chooseContactIcon.setEnabled(false);
            } else {
                //未传 comeFrom 时记为 "0"
                comeFrom = comeFrom == null ? "0" : "ts_docInfo";
                SharedPreferences preferences;
                preferences = getSharedPreferences("config", MODE_MULTI_PROCESS);
                // A customer id saved in preferences triggers loadValidCustomer, which fills the
                // customer fields asynchronously after this method returns.
                String currentCustId = preferences.getString("custid", "");
                if (!TextUtils.isEmpty(currentCustId)) {
                    loadValidCustomer(currentCustId);
                }
            }
        }
        // Each lookup list comes from LookupCache by its type name. When a list has entries, the
        // first entry is shown and its key stored; a null or empty list leaves the field blank and
        // the key null, which buildRequestParams sends as "".
        List<LookupModel> loadLookups = LookupCache.getInstance(CreateSalesChanceActivity.this).getLookupList("CUSTSRC");
        sourceList = loadLookups;
        if (loadLookups != null && loadLookups.size() > 0) {
            sourceView.setText(loadLookups.get(0).getValue());
            sourceKey = loadLookups.get(0).getKey();
        }
        List<LookupModel> loadLookups2 = LookupCache.getInstance(CreateSalesChanceActivity.this).getLookupList("PRIORITY");
        priorityList = loadLookups2;
        if (loadLookups2 != null && loadLookups2.size() > 0) {
            priorityView.setText(loadLookups2.get(0).getValue());
            priorityKey = loadLookups2.get(0).getKey();
        }
        List<LookupModel> loadLookups3 = LookupCache.getInstance(CreateSalesChanceActivity.this).getLookupList("riskLevel");
        riskLevelList = loadLookups3;
        if (loadLookups3 != null && loadLookups3.size() > 0) {
            riskLevelView.setText(loadLookups3.get(0).getValue());
            riskLevelKey = loadLookups3.get(0).getKey();
        }
        List<LookupModel> loadLookups4 = LookupCache.getInstance(CreateSalesChanceActivity.this).getLookupList("PMSERVICETYPE");
        businessLineList = loadLookups4;
        if (loadLookups4 != null && loadLookups4.size() > 0) {
            businessLineView.setText(loadLookups4.get(0).getValue());
            businessLineKey = loadLookups4.get(0).getKey();
        }
        List<LookupModel> loadLookups5 = LookupCache.getInstance(CreateSalesChanceActivity.this).getLookupList("rating");
        ratingList = loadLookups5;
        if (loadLookups5 != null && loadLookups5.size() > 0) {
            ratingView.setText(loadLookups5.get(0).getValue());
            ratingKey = loadLookups5.get(0).getKey();
        }

        // The group is optional only when the auto-assign preference is "1"; for any other value
        // validateForm requires it.
        customerGroupOptional = "1".equals(ChanceAutoAssignPrefs.getAutoAssign(CreateSalesChanceActivity.this));
        if (!customerGroupOptional) {
            customerGroupView.addTextChangedListener(textWatcher);
        } else {
            customerGroupView.addTextChangedListener(textWatcher);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void oonReceive(String action, int state, Bundle bundle) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == sourceRequestCode) {
            if (data == null)
                return;
            // Every lookup picker returns a LookupModel under "model": the value is shown and the
            // key stored for the request.
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            sourceView.setText(model.getValue());
            sourceKey = model.getKey();
        } else if (requestCode == priorityRequestCode) {
            if (data == null)
                return;
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            priorityView.setText(model.getValue());
            priorityKey = model.getKey();
        } else if (requestCode == riskLevelRequestCode) {
            if (data == null)
                return;
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            riskLevelView.setText(model.getValue());
            riskLevelKey = model.getKey();
        } else if (requestCode == businessLineRequestCode) {
            if (data == null)
                return;
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            businessLineView.setText(model.getValue());
            businessLineKey = model.getKey();
        } else if (requestCode == ratingRequestCode) {
            if (data == null)
                return;
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            ratingView.setText(model.getValue());
            ratingKey = model.getKey();
        } else if (requestCode == orgRequestCode) {
            if (data == null)
                return;
            BidManageOrgListModel model = (BidManageOrgListModel) data.getExtras().getSerializable("data");
            if (!TextUtils.equals(orgCode, model.getOrgcode())) {
                orgCode = model.getOrgcode();
                orgView.setText(model.getOrgname());
                orgView.setBackgroundResource(R.color.white);
                custId = "";
                customerEdit.setText("");
                custGroupId = "";
                customerGroupView.setText("");
            }
        } else if (requestCode == customerGroupRequestCode) {// 客户组
            if (data == null) {
                return;
            }
            CustomerContactModel model = (CustomerContactModel) data
                    .getExtras().getSerializable("model");
            // A null group id becomes "", which also clears the displayed name.
            custGroupId = model.getCustgroupid() == null ? "" : model
                    .getCustgroupid();
            if (TextUtils.isEmpty(custGroupId)) {
                customerGroupView.setText("");
            } else {
                customerGroupView.setText(model.getDesc());
            }
            customerGroupView.setBackgroundResource(R.color.White);
            // The chosen group's decimal count reformats the forecast; a null or non-numeric value
            // is ignored by the empty catch.
            custGroupDecimal = model.getDecimal();

            try {
                int custGroupInt = Integer.parseInt(custGroupDecimal);
                forecastEdit.setQianFenWei_Dnum(this, custGroupDecimal);
                String moneyStr = CommonUtils.formatDecimal(
                        forecastEdit.getText().toString(), custGroupInt);
                forecastEdit.setText(moneyStr);
            } catch (Exception e) {

            }

        } else if (requestCode == customerRequestCode) {
            if (data == null) {
                return;
            }
            custId = data.getExtras().getString("compid") == null ? "" : data.getExtras().getString("compid");
            String compName = data.getExtras().getString("compiddesc") == null ? "" : data.getExtras().getString("compiddesc");
            customerEdit.setText(compName);
            customerEdit.setBackgroundResource(R.color.white);
        } else if (requestCode == contactRequestCode) {
            if (data == null)
                return;
            // The contact picker returns a CustomerDetailContactModel under "data"; its private
            // phone replaces the phone field.
            CustomerDetailContactModel model = (CustomerDetailContactModel) data.getExtras().getSerializable("data");
            contactName = model.getContactname();
            contactId = model.getContact();
            String telephone = model.getPrivatephone();

            contactsEdit.setText(contactName);
            contactsEdit.setBackgroundResource(R.color.white);
            phoneEdit.setText(telephone);
        } else if (requestCode == searchCustomerRequestCode) {
            //返回当前选择的客户信息
            if (data == null) {
                return;
            }

            // The search screen returns a CreateChanceCustom under "salechanceCustom". All
            // customer state is assigned before the fields are set, so the watcher sees the name
            // match and keeps customerChanged false. The forecast then uses the customer's decimal
            // count, and a known customer locks its group.
            CreateChanceCustom custom = (CreateChanceCustom) data.getSerializableExtra("salechanceCustom");

            if (custom != null) {
                custId = custom.getCustid();
                custGroupId = custom.getCustgrpid();
                custName = custom.getCustname();
                custGroupDesc = custom.getCustgrpdesc();
                custDecimal = custom.getCustdecimal();
                custGroupDecimal = custom.getCustgrpdecimal();

                customerEdit.setText(custom.getCustname());
                customerEdit.setBackgroundResource(R.color.white);
                customerGroupView.setText(custom.getCustgrpdesc());
                customerGroupView.setBackgroundResource(R.color.white);
                try {
                    int custDecimalInt = Integer.parseInt(custDecimal);
                    forecastEdit.setQianFenWei_Dnum(this, custDecimal);
                    String moneyStr = CommonUtils.formatDecimal(forecastEdit.getText().toString(), custDecimalInt);
                    forecastEdit.setText(moneyStr);
                } catch (Exception e) {
                }

                if (!TextUtils.isEmpty(custId)) {
                    customerGroupResultView.setTextColor(getResources().getColor(R.color.greay));
                    customerGroupView.setEnabled(false);
                    clearLayout.setVisibility(View.GONE);
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_choose_customer: //从搜索进入
                // The customer search receives the current group id and organisation code.
                intent = new Intent(this,SalechanceSearchActivity.class);
                intent.putExtra("jump","custom");
                intent.putExtra("custgroupid",custGroupId);
                intent.putExtra("orgcode",orgCode);
                startActivityForResult(intent,searchCustomerRequestCode);
                break;
            case R.id.iv_choose_contact:
                // The contact finder receives the current customer id and the selected contact id.
                intent = new Intent(this, FinderActivity.class);
                intent.putExtra("sign", "FIND_CONTACT_CUSTOMER");
                intent.putExtra("customer", custId);
                intent.putExtra("select", contactId);
                startActivityForResult(intent, contactRequestCode);
                break;

            case R.id.layout_imgClear:
                // Empties the group id and text; the watcher then hides the clear button again.
                custGroupId = "";
                customerGroupView.setText("");
                break;

            case R.id.ll_add:
                // Toggles a section and rotates its arrow to match.
                addExpanded = !addExpanded;
                if (addExpanded) {
                    CommonUtils.rotateView(0f, 180f, addArrow);
                    addGroupLayout.setVisibility(View.VISIBLE);

                } else {
                    CommonUtils.rotateView(180f, 0f, addArrow);
                    addGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_quo:
                quoteExpanded = !quoteExpanded;
                if (quoteExpanded) {
                    CommonUtils.rotateView(0f, 180f, quoteArrow);
                    quoteGroupLayout.setVisibility(View.VISIBLE);

                } else {
                    CommonUtils.rotateView(180f, 0f, quoteArrow);
                    quoteGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_edate:
            case R.id.ll_edate:
                showDatePicker();
                break;
            case R.id.salesChance_customerGroup_tv: {
                // 1 秒内的重复点击不再请求
                long time = System.currentTimeMillis();
                // Only a tap more than 1000 ms after the last accepted one requests the groups.
                // With taps at 5000 and 5600, the second is ignored because 600 is not above 1000.
                // lastClickTime changes only on accepted taps, so a third tap at 6100 (1100 later)
                // goes through.
                if (time - lastClickTime > 1000) {
                    lastClickTime = time;
                    requestCustomerGroups();
                }
                break;
            }
            case R.id.tv_sourceid:
                // Each lookup picker receives its option list, its own request code and the
                // current key so it can mark the current choice.
                startLookupActivity(sourceList, sourceRequestCode, sourceKey);
                break;
            case R.id.tv_priorityid:
                startLookupActivity(priorityList, priorityRequestCode, priorityKey);
                break;
            case R.id.tv_risklevelid:
                startLookupActivity(riskLevelList, riskLevelRequestCode, riskLevelKey);
                break;
            case R.id.tv_businesslineid:
                startLookupActivity(businessLineList, businessLineRequestCode, businessLineKey);
                break;
            case R.id.tv_ratingid:
                startLookupActivity(ratingList, ratingRequestCode, ratingKey);
                break;
            case R.id.tv_orgname:
                // Opens the organisation list with the current orgCode and orgRequestCode.
                FindOrgListActvitiy.start(this, FindOrgListActvitiy.oppoOrgListType, orgCode, orgRequestCode);
                break;
        }
    }

    //设置一个监听用来监听每一次点击了底部栏的哪里。其实就是button
    public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // The ActionTag stored on the tapped button carries the id given in addButton: 7 for
            // Next, 28 for Save.
            int tag = ((ActionTag) view.getTag()).getId();
            switch (tag) {
                case 7:
                    if (!validateForm()) {
                        //验证失败 一个是不能有现在的动作 2 需要给当前必填位置加一个框
                        return;
                    }
                    // Once valid, Next opens the quote section and shows its header, collapses the
                    // basic section, and replaces Next with a Save button tagged 28.
                    quoteExpanded = true;
                    quoteGroupLayout.setVisibility(View.VISIBLE);
                    CommonUtils.rotateView(0f, 180f, quoteArrow);

                    quoteLayout.setVisibility(View.VISIBLE);
                    addExpanded = false;
                    CommonUtils.rotateView(180f, 0f, addArrow);
                    addGroupLayout.setVisibility(View.GONE);
                    bottomButtonLayout.removeAllViews();
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
                    break;
                case 28:

                    // Save validates again because the first-stage fields can still be edited
                    // after Next; on failure it reopens the basic section so the highlighted
                    // fields are visible.
                    boolean display = true;


                    if (!validateForm()) {
                        addExpanded = true;
                        CommonUtils.rotateView(0f, 180f, addArrow);
                        addGroupLayout.setVisibility(View.VISIBLE);
                        display = false;
                    }

                    if (!display) {
                        return;
                    }
                    // baseUrl is read lazily from the stored login URL, as in
                    // requestCustomerGroups.
                    if (baseUrl==null){
                        String loginUrls = CookieTool.SessionKeys.loginUrl;
                        String urlString = CookieTool.getValue(CreateSalesChanceActivity.this, loginUrls,loginUrls, Context.MODE_MULTI_PROCESS);
                        baseUrl = urlString;
                    }


                    //调用创建机会方法
                    String URL = baseUrl + "/app/chance/addchance";
                    // The parser posts success or failure to messageHandler, which dismisses the
                    // progress dialog shown here.
                    RequestParams requestParams = buildRequestParams();
                    pDialog.show();
                    salesChanceHttp.createChanceReturnId(messageHandler,URL,requestParams);
                    break;
            }

        }
    };

    /**
     * Runs every check without stopping early, so all missing fields are highlighted at once. The
     * group is checked only when required, and notes, customer, contact and organisation are
     * always required. The watcher, or the matching picker result, removes a highlight once the
     * field is filled.
     */
    private boolean validateForm() {
        boolean fillForm = true;

        if (!customerGroupOptional && TextUtils.isEmpty(customerGroupView.getText().toString().trim())) {
            fillForm = false;
            //提示
            customerGroupView.setBackgroundResource(R.drawable.read_stroke);
        }
        if (TextUtils.isEmpty(notesEdit.getText().toString())) {
            fillForm = false;
            //提示
            new EmptyFieldHighlighter().bind(notesEdit, 0);
            notesEdit.setBackgroundResource(R.drawable.read_stroke);
        }

        if (TextUtils.isEmpty(customerEdit.getText().toString())) {
            fillForm = false;
            //提示
            new EmptyFieldHighlighter().bind(customerEdit, 0);
            customerEdit.setBackgroundResource(R.drawable.read_stroke);
        }
        if (TextUtils.isEmpty(contactsEdit.getText().toString())) {
            fillForm = false;
            //提示
            new EmptyFieldHighlighter().bind(contactsEdit, 0);
            contactsEdit.setBackgroundResource(R.drawable.read_stroke);
        }
        if (TextUtils.isEmpty(orgCode)) {
            fillForm = false;
            //提示
            orgView.setBackgroundResource(R.drawable.read_stroke);
        }

        return fillForm;
    }

    /**
     * Builds the create request. An empty thanEdit is sent as "0", and the close date is converted
     * from the display format back with normalizeDate. Token and docemp come from the stored login
     * values. Null lookup keys and orgCode are sent as "".
     */
    private RequestParams buildRequestParams() {
        String thanEstr = thanEdit.getText().toString();

        if (TextUtils.isEmpty(thanEstr)) {
            thanEstr = "0";
        }
        String edateStr = DateUtil.normalizeDate(this, edateView.getText().toString(), dateFormat);

        RequestParams params = new RequestParams();
        Map<String, String> login = CookieTool.getValues(CreateSalesChanceActivity.this,
                CookieTool.SessionKeys.login,
                new String[]{
                        CookieTool.SessionKeys.token,
                        CookieTool.SessionKeys.docEmp,
                        CookieTool.SessionKeys.tmFormat,
                        null});
        params.put("token", login.get("token"));
        params.put("docemp", login.get("docemp"));

        // After a manual customer edit, custid is sent empty, so the server receives only the
        // typed name in custname.
        if (customerChanged) {
            params.put("custid", "");
        } else {
            params.put("custid", custId);
        }
        params.put("custname", customerEdit.getText().toString());
        params.put("contact", contactsEdit.getText().toString());
        params.put("telephone", phoneEdit.getText().toString());
        params.put("preamount", CommonUtils.removeCommas(forecastEdit.getText().toString()));
        params.put("custgroupid", custGroupId);
        // The two text fields are crossed over: descEdit is sent as "notes" and notesEdit is sent
        // as "desc".
        params.put("notes", descEdit.getText().toString());
        params.put("contactid", contactId);
        params.put("desc", notesEdit.getText().toString());
        params.put("than", thanEstr);
        params.put("edate", edateStr);
        params.put("sourceid", sourceKey == null ? "" : sourceKey);
        params.put("priorityid", priorityKey == null ? "" : priorityKey);
        params.put("risklevelid", riskLevelKey == null ? "" : riskLevelKey);
        params.put("ratingid", ratingKey == null ? "" : ratingKey);
        params.put("businesslineid", businessLineKey == null ? "" : businessLineKey);
        params.put("orgcode", orgCode == null ? "" : orgCode);
        return params;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Replaces captions with localized strings from ResourceCache. The first six are wrapped in
     * try/catch, so a failure there keeps the layout's text; the rest are not wrapped.
     */
    private void loadLabelTexts() {

        try {
            customerLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));
        } catch (Exception e) {

        }

        try {
            contactsLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contactPerson));
        } catch (Exception e) {

        }

        try {
            phoneLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_dianhua));
        } catch (Exception e) {

        }

        try {
            forecastLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_salesforecast));
        } catch (Exception e) {

        }

        try {
            customerGroupResultView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.kh_customerzu));
        } catch (Exception e) {

        }

        try {
            notesResultView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
        } catch (Exception e) {

        }

        descEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_xiangxi)
        );
        ((TextView) findViewById(R.id.tv_thanres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.turn_over)
        );
        ((TextView) findViewById(R.id.tv_edateres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.close_date));

        addressView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_OppBg));
        quoteLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_quote));

        TextView sourceidres = (TextView) findViewById(R.id.tv_sourceidres);
        TextView priorityidres = (TextView) findViewById(R.id.tv_priorityidres);
        TextView risklevelidres = (TextView) findViewById(R.id.tv_risklevelidres);
        TextView orgnameres = (TextView) findViewById(R.id.tv_orgnameres);
        TextView businesslineidres = (TextView) findViewById(R.id.tv_businesslineidres);
        TextView ratingidres = (TextView) findViewById(R.id.tv_ratingidres);

        sourceidres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attendance_source));
        priorityidres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_priority));
        risklevelidres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_risk));
        orgnameres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjChange_Entity));
        businesslineidres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_bussinessLine));
        ratingidres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.grading));
    }

    /**
     * Builds the customer-group URL with the token and docemp URL-encoded as UTF-8, then shows the
     * progress dialog. The parser posts either the list or a failure to messageHandler. UTF-8 is
     * always supported by Java, so the catch is not reached in practice.
     */
    public void requestCustomerGroups() {
        if (null == baseUrl) {
            String loginUrls = CookieTool.SessionKeys.loginUrl;
            String urlString = CookieTool.getValue(CreateSalesChanceActivity.this, loginUrls, loginUrls, Context.MODE_MULTI_PROCESS);
            baseUrl = urlString;
        }
        String URL = "";
        URL = baseUrl + "/app/chance/findcustomgrouplist";
        Map<String, String> logins = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        try {
            URL += "?token=" + URLEncoder.encode(logins.get("token"), "utf-8") + "&docemp=" + URLEncoder.encode(logins.get("docemp"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        pDialog.show();
        salesChanceHttp.loadCustomerGroups(messageHandler, URL);
    }

    /**
     * Opens the lookup picker with the list under "data" and the current key under "cache"; index
     * is the request code that onActivityResult later matches.
     */
    private void startLookupActivity(List<LookupModel> models, int index, String select) {
        Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) models);
        bundle.putString("cache", select);
        intent.putExtras(bundle);
        startActivityForResult(intent, index);
    }

    @Override
    public void onDateSelected(String year, String month, int sign) {
        if (sign == 1) {
            String dateStr = DateUtil.formatDate(this, year, dateFormat);
            edateView.setText(dateStr);
        }
    }

    /**
     * Pads to two digits, so 7 becomes "07" and 12 stays "12"; the fixed locale keeps the digits
     * ASCII whatever the device locale.
     */
    private String formatTwoDigits(int value) {
        return String.format(Locale.CHINA, "%02d", value);// 不足 2 位前面补零
    }


    /**
     * An empty close date falls back to today. The shown date is converted to its stored form
     * before the calendar opens, and the dialog is created with sign 1 so onDateSelected accepts
     * its result.
     */
    private void showDatePicker() {
        String rawDate = edateView.getText().toString();
        if(TextUtils.isEmpty(rawDate)){
            setCurrentDate();
            rawDate = todayDate;
        }
        String normalizedDate = DateUtil.normalizeDate(this, rawDate, dateFormat);
        CalendarDialog calendarDialog = new CalendarDialog(this, this, 1, false);
        calendarDialog.showDate(normalizedDate);
        calendarDialog.show();
    }

    /**
     * Calendar months start at 0, hence the +1: month index 2 with day 5 yields month "03" and day
     * "05", joined to the four-digit year with dashes.
     */
    private void setCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        todayDate =  String.valueOf(calendar.get(Calendar.YEAR)) + "-"
                + formatTwoDigits(calendar.get(Calendar.MONTH) + 1) + "-"
                + formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
    }
}
