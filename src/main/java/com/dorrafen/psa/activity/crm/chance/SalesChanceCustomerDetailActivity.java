/*
 * Shows and edits the customer attached to a sales opportunity. The customer is loaded either from
 * the opportunity's customer endpoint or, after the user picks an existing customer, from the
 * customer detail endpoint, and is saved through the opportunity's customer-save endpoint.
 * SalesChanceParser and AsyncHttpController do the network work, and their replies arrive as
 * Messages on the shared handler. The handler binds the detail bean into the views, opens the
 * group picker, shows error dialogs, or broadcasts a refresh and finishes. Lookup fields are
 * filled from picker activities, each with its own request code, and onActivityResult stores the
 * picked key in an id field while showing its value text. The id fields, custId/custDesc and the
 * two editability flags are shared by the text watcher, the save builder and the privilege setup,
 * and a login region of "1" swaps province and address on screen and back again when saving.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.customer.CustomerContactModel;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.AppConfig;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectCustomerActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EditTextLimiter;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 商机--商机详情--客户的详情 ,可以关联使用
 */

public class SalesChanceCustomerDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the chosen group name while the id lives in custGroupId; the save check refuses to
     * proceed while this text is empty.
     */
    protected TextView groupTv; // 客户组

    /**
     * fieldWatcher compares this text with custDesc to decide whether the form is still tied to a
     * picked customer; the save check also requires it to be non-empty.
     */
    protected EditText companyEt; // 公司名称
    /**
     * Formatting follows decimalPattern; typing is capped at 17 characters by
     * addRegisteredCapitalLimit, and the saved value is cut to 15 characters by buildSaveParams.
     */
    private QianFenWeiEditText registeredCapitalEt;//注册资本金额-金额定义精度和币种档案一致
    protected EditText websiteEt; //公司网址
    /**
     * This and the other lookup TextViews show only the value text; the matching key is kept in
     * natureId, revenueId, industryId, empNumId or countryId, and that key is what gets saved.
     */
    protected TextView typeIdTv; //性质
    protected TextView incomeTv; //年收入
    protected TextView professionTv; //所属行业
    protected TextView workerNumTv; //员工数
    protected TextView countryTv; //国家
    /**
     * When region is "1" this box holds the address and addressTv holds the province; fillAddress
     * swaps them on load and buildSaveParams swaps them back on save.
     */
    protected EditText provinceEt; //省
    protected TextView cityTv; //市
    protected EditText postcodeEt; //邮编
    protected TextView addressTv; //地址
    protected EditText notesEt; //简介

    //cache
    private TextView groupCacheTv; // 客户组
    /**
     * These label views get localized captions in initResCache; groupCacheTv's color is also
     * switched between black and grey to show whether the group can still be changed.
     */
    private TextView companyCacheTv; // 公司名称
    private TextView capitalCacheTv;//注册资本金额
    private TextView websiteCacheTv; //公司网址
    private TextView typeIdCacheTv; //性质
    private TextView incomeCacheTv; //年收入
    private TextView professionCacheTv; //所属行业
    private TextView workerNumCacheTv; //员工数

    private TextView countryCacheTv; //国家
    private TextView provinceCacheTv; //省
    private TextView cityCacheTv; //市
    private TextView postcodeCacheTv; //邮编
    private TextView addressCacheTv; //地址
    private TextView notesCacheTv; //简介
    /**
     * Caption and value of the second country row, which replaces countryLayout's row when region
     * is "1"; a country result is written to both countryTv and countryTv1, so either row stays
     * current.
     */
    TextView countryCacheTv1; //国家
    TextView countryTv1; //国家


    private SharedPreferences preferences;
    /**
     * Created in initDate and again in requestData; setupSaveButton and showCustomerGroupList use
     * whichever instance is current, and every call passes the shared handler for the reply.
     */
    private SalesChanceParser parser;

    /**
     * Set either by the handler from a parser reply or directly inside requestCustomerDetail
     * before its message is posted; bindDetail reads it and does nothing while it is null.
     */
    private SalesChanceCustomerDetailBean detailBean;

    private String tag = "SalesChanceCustomerDetailActivity";
    /**
     * Read from the session store the first time the save action or the group list needs it, then
     * reused; requestCustomerDetail reads its own local copy instead.
     */
    private String baseUrl = null;
    /**
     * Defaults to true when the intent omits it; while true no detail is requested, and lookup
     * fields may be pre-filled with their first entries.
     */
    private boolean isCreateNew = true;  // 添加或是编辑

    /**
     * Lookup keys of the current selection, starting empty and sent as-is by buildSaveParams, so
     * an untouched field saves an empty key unless initDate or bindDetail filled it.
     */
    private String custGroupId = ""; // customer Groud ID
    private String natureId = ""; //公司性质ID
    private String revenueId = ""; //年收入ID
    private String industryId = ""; // 所属行业ID
    private String empNumId = ""; // 员工数ID
    private String countryId = ""; // 国家ID
    /**
     * Null until bindDetail copies it from the loaded detail; findViewById applies it once before
     * that, and bindDetail applies it again.
     */
    private String decimalPattern;//小数位展示规则（有配置）
    /**
     * Copied from the loaded detail and forwarded to the customer chooser in onClick.
     */
    private String currency = "";//币种


    /**
     * Empty means the form is not tied to an existing customer. Picking one in the chooser sets
     * it, and fieldWatcher clears it again when the company name stops matching custDesc and
     * globalEditable is true. It is sent as custid on save.
     */
    private String custId = ""; //客户ID
    /**
     * Name of the tied customer; fieldWatcher compares it with the trimmed company text, so an
     * exact match keeps the form tied.
     */
    private String custDesc = ""; //客户名称
    /**
     * Opportunity id from the intent; requestData uses it to load the detail, and buildSaveParams
     * sends it as chance.
     */
    private String chanceId = "";

    /**
     * Each picker gets its own request code so that onActivityResult can route the returned model
     * to the right field; two pickers sharing a value would have one picker's result written into
     * the other's field.
     */
    private int customerRequestCode = 11; // 客户组id  customer group
    private int typeRequestCode = 12; // 公司性质
    private int professionRequestCode = 13; // 所属行业
    private int workerNumRequestCode = 14; // 员工数
    private int countryRequestCode = 15; // 国家
    private int incomeRequestCode=6;// 年收入

    /**
     * initDate replaces these with the cached lookup lists; the empty lists are only starting
     * values.
     */
    private List<LookupModel> businessTypeList = new ArrayList<LookupModel>(); // 客户性质
    private List<LookupModel> industryList = new ArrayList<LookupModel>(); // 所属行业
    private List<LookupModel> cmSizeList = new ArrayList<LookupModel>(); // cm Size
    private List<LookupModel> countryList = new ArrayList<LookupModel>(); // country list
    private List<LookupModel> revenueList = new ArrayList<LookupModel>(); // revenue list

    /**
     * Config values read in initDate; "1" makes a new record pre-select the first entry of the
     * matching list.
     */
    protected String businessTypeFlag;
    protected String cmSizeFlag;
    protected String revenueFlag;

    /**
     * Stays none until initTitle reads the view mode, and none leads initDate into the read-only
     * branch.
     */
    protected CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;
    /**
     * Only "0" and "3" allow editing, both in initDate's privilege branch and in fieldWatcher's
     * grey-caption rule.
     */
    protected String status = ""; // 商机状态

    // 选择自定义客户id
    protected int customerSelectRequestCode = 109;
    /**
     * 新增  以及编辑 FLAG
     */
    protected boolean globalEditable = true;
    /**
     * 界面字段是否可编辑
     */
    protected boolean viewEditable = true;
    /**
     * Assigned in initTitle; initDate uses it to install or blank the save action, so initDate
     * needs initTitle to have run first or this is still null.
     */
    private NavBarLayout navBar;
    /**
     * 地区配置，为1时省与地址对调显示
     */
    private String region = "";
    /**
     * When region is "1", initResCache hides countryLayout and shows countryLayout1; otherwise
     * both keep the visibility given by the layout file.
     */
    LinearLayout countryLayout1, countryLayout;
    protected ImageView chooseImage;

    public SalesChanceCustomerDetailActivity() {
        super();
    }

    /*****
     * 初始化资源
     */
    private void initResCache() {
        // Each caption is set inside its own try, so a failed lookup leaves only that caption with
        // its layout text while the rest are still localized.
        try {// 客户组
            groupCacheTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.kh_customerzu));
        } catch (Exception e) {
        }
        try {//公司名称
            companyCacheTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.tc_companyname));
        } catch (Exception e) {
        }
        try {// 公司网址
            websiteCacheTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.company_website));
        } catch (Exception e) {
        }
        try {//注册资本
            capitalCacheTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.registered_capital));
        } catch (Exception e) {
        }
        try {// 性质
            typeIdCacheTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_typeid));
        } catch (Exception e) {
        }
        try {//年收入
            incomeCacheTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.year_annual_income));
        } catch (Exception e) {
        }
        try {// 所属行业
            professionCacheTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.kh_profession));
        } catch (Exception e) {
        }
        try {//员工数
            workerNumCacheTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.kh_workernum));
        } catch (Exception e) {
        }
        try {// 国家
            countryCacheTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_guojia));
        } catch (Exception e) {
        }
        try {//省/州Province/State
            provinceCacheTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_zhousheng));
        } catch (Exception e) {
        }
        try {// 市City
            cityCacheTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_city));
        } catch (Exception e) {
        }
        try {// 邮编Postal Code
            postcodeCacheTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.postalcode));
        } catch (Exception e) {
        }
        try {// 地址address
            addressCacheTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_address));
        } catch (Exception e) {
        }
        try {// 简介
            notesCacheTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));
        } catch (Exception e) {
        }
        try {// 国家
            countryCacheTv1.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_guojia));
        } catch (Exception e) {
        }
        // For region "1" the province and address captions are swapped to match fillAddress, which
        // puts the address into provinceEt and the province into addressTv, and the alternate
        // country row is shown.
        if (!TextUtils.isEmpty(region)) {
            if ("1".equals(region)) {
                countryLayout.setVisibility(View.GONE);
                countryLayout1.setVisibility(View.VISIBLE);
                addressCacheTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_zhousheng));
                provinceCacheTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_address));
            }
        }
    }

    /**
     * Loads the opportunity's customer through the parser using a URL that UrlBuilder builds from
     * the chance id; the handler cases dismiss the progress dialog shown here when the reply
     * arrives.
     */
    private void requestData() {
        pDialog.show();
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/chance/customerdetail", "chance", chanceId);
        parser = new SalesChanceParser();
        parser.loadCustomerDetail(handler, url);
        Logger.getLogger(tag).log(url);
    }

    /********
     * 设置监听器
     */
    private void setListener() {
        // One watcher serves these five fields, so a change in any of them re-runs the whole
        // check, including the company-name match against custDesc and the possible clearing of
        // custId.
        companyEt.addTextChangedListener(fieldWatcher);
        countryTv.addTextChangedListener(fieldWatcher);
        provinceEt.addTextChangedListener(fieldWatcher);
        cityTv.addTextChangedListener(fieldWatcher);
        addressTv.addTextChangedListener(fieldWatcher);

        /*各种点击事件*/
        groupTv.setOnClickListener(this);
        // Each lookup field opens its picker through onClick, and both country views open the same
        // country list with the same request code.
        incomeTv.setOnClickListener(this);
        professionTv.setOnClickListener(this);
        typeIdTv.setOnClickListener(this);
        workerNumTv.setOnClickListener(this);
        countryTv.setOnClickListener(this);
        countryTv1.setOnClickListener(this);
        // The chooser icon opens the customer chooser, whose result arrives under
        // customerSelectRequestCode.
        chooseImage.setOnClickListener(this);
    }

    /********************
     * 各个控件
     *********************************/
    @Override
    protected void findViewById() {
        // region has to be read before initResCache runs below, because it decides which country
        // row and which captions are shown.
        Map<String, String> values = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.region});
        if (values != null) {
            // A missing region becomes an empty string, which takes the normal, unswapped layout
            // everywhere.
            region = (values.get("region") == null) ? "" : values.get("region");
        }
        groupTv = (TextView) this.findViewById(R.id.salesChance_customer_detail_group_tv);
        companyEt = (EditText) this.findViewById(R.id.salesChance_customer_detail_company_et);
        registeredCapitalEt = (QianFenWeiEditText) this.findViewById(R.id.salesChance_customer_detail_registered_capital_et);
        websiteEt = (EditText) this.findViewById(R.id.salesChance_website_et);
        typeIdTv = (TextView) this.findViewById(R.id.salesChance_customer_detail_typeid_et);
        incomeTv = (TextView) this.findViewById(R.id.salesChance_customer_detail_income_tv);
        professionTv = (TextView) this.findViewById(R.id.salesChance_customer_detail_profession_tv);
        workerNumTv = (TextView) this.findViewById(R.id.salesChance_customer_detail_workernum_tv);

        countryTv = (TextView) this.findViewById(R.id.salesChance_customer_detail_country_et);
        provinceEt = (EditText) this.findViewById(R.id.salesChance_customer_detail_province_et);
        cityTv = (TextView) this.findViewById(R.id.salesChance_customer_detail_city_et);
        postcodeEt = (EditText) this.findViewById(R.id.salesChance_customer_detail_postcode_et);
        addressTv = (TextView) this.findViewById(R.id.salesChance_customer_detail_address_et);
        notesEt = (EditText) this.findViewById(R.id.salesChance_notes_et);

        /*cache*/
        groupCacheTv = (TextView) this.findViewById(R.id.salesChance_customer_detail_group_tvRsCache);
        companyCacheTv = (TextView) this.findViewById(R.id.salesChance_customer_detail_company_tvRsCache);
        websiteCacheTv = (TextView) this.findViewById(R.id.salesChance_website_tvRsCache);
        capitalCacheTv = (TextView) this.findViewById(R.id.salesChance_customer_detail_registered_capital_tvRsCache);
        typeIdCacheTv = (TextView) this.findViewById(R.id.salesChance_customer_detail_typeid_tvRsCache);
        incomeCacheTv = (TextView) this.findViewById(R.id.salesChance_customer_detail_income_tvRsCache);
        professionCacheTv = (TextView) this.findViewById(R.id.salesChance_customer_detail_profession_tvRsCache);
        workerNumCacheTv = (TextView) this.findViewById(R.id.salesChance_customer_detail_workernum_tvRsCache);

        countryCacheTv = (TextView) this.findViewById(R.id.salesChance_customer_detail_country_tvRsCache);
        provinceCacheTv = (TextView) this.findViewById(R.id.salesChance_customer_detail_province_tvRsCache);
        cityCacheTv = (TextView) this.findViewById(R.id.salesChance_customer_detail_city_tvRsCache);
        postcodeCacheTv = (TextView) this.findViewById(R.id.salesChance_customer_detail_postcode_tvRsCache);
        addressCacheTv = (TextView) this.findViewById(R.id.salesChance_customer_detail_address_tvRsCache);
        notesCacheTv = (TextView) this.findViewById(R.id.salesChance_notes_tvRsCachec);
        chooseImage = (ImageView) findViewById(R.id.iv_choose_customerDeail);
        countryLayout1 = (LinearLayout) findViewById(R.id.salesChance_customer_detail_Layout_country1);
        countryLayout = (LinearLayout) findViewById(R.id.salesChance_customer_detail_Layout_country);
        countryCacheTv1 = (TextView) this.findViewById(R.id.salesChance_customer_detail_country_tvRsCache1);
        countryTv1 = (TextView) this.findViewById(R.id.salesChance_customer_detail_country_et1);

        // setListener runs only after every view above is bound, because it attaches listeners to
        // those views.
        setListener();
        // Caps the notes field at 255 characters.
        new EditTextLimiter(this).bindEditText(notesEt, 255);// 255字限制

        initResCache();

        // 设置默认的小数位------注册资本
        registeredCapitalEt.setQianFenWei_Dnum(this, decimalPattern);
        // The capital field is formatted here while decimalPattern is still unset, and bindDetail
        // formats it again once the real pattern is loaded; the 17-character watcher is attached
        // after the formatter.
        addRegisteredCapitalLimit(registeredCapitalEt);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        createProgressDialog(this);
        parser = new SalesChanceParser();


        // 获取配置文件
        preferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String dateformat = preferences.getString("dateformat", "");

        // 得到传递的客户ID
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras become empty strings, so the later equals and isEmpty checks never
            // see null for these fields.
            custId = intent.getStringExtra("custid") == null ? "" : intent.getStringExtra("custid");
            chanceId = intent.getStringExtra("chance") == null ? "" : intent.getStringExtra("chance");
            String resource = intent.getStringExtra("beFrom") == null ? "" : intent.getStringExtra("beFrom");
            isCreateNew = intent.getBooleanExtra("isCreateNew", true); // 默认为true;

            // 直接编辑的状态。。
            status = intent.getStringExtra("status") == null ? "" : intent.getStringExtra("status");

            // 请求客户详情
            if (!isCreateNew && !TextUtils.isEmpty(chanceId)) {
                // Detail is requested only when editing an existing opportunity with a chance id;
                // a new record starts blank.
                requestData();
            }

        }

        // Lists come from the shared lookup cache by type name, and onClick hands them to the
        // pickers.
        businessTypeList = LookupCache.getInstance(this).getLookupList("BUSINESSTYPE");
        industryList = LookupCache.getInstance(this).getLookupList("INDUSTRY");
        cmSizeList = LookupCache.getInstance(this).getLookupList("CMSIZE");
        countryList = LookupCache.getInstance(this).getLookupList("COUNTRY");
        revenueList = LookupCache.getInstance(this).getLookupList("REVENUE");

        businessTypeFlag = AppConfig.getConfig(this, "BUSINESSTYPE");
        cmSizeFlag = AppConfig.getConfig(this, "CMSIZE");
        revenueFlag = AppConfig.getConfig(this, "REVENUE");

        // Defaults apply only to new records. For example, with BUSINESSTYPE set to "1" and a
        // first entry whose key is K, typeIdTv shows that entry's value and natureId becomes K, so
        // saving without touching the field sends K.
        if (isCreateNew) {
            // 如果配置文件加载完毕
            if (TextUtils.equals("1", businessTypeFlag)) {
                if (businessTypeList != null && businessTypeList.size() > 0) {
                    natureId = businessTypeList.get(0).getKey();
                    typeIdTv.setText(LookupCache.getLookupValue(this, businessTypeList, natureId));
                }
            }
            if (TextUtils.equals("1", cmSizeFlag)) {
                if (cmSizeList != null && cmSizeList.size() > 0) {
                    empNumId = cmSizeList.get(0).getKey();
                    workerNumTv.setText(LookupCache.getLookupValue(this, cmSizeList, empNumId));
                }
            }
            if (TextUtils.equals("1", revenueFlag)) {
                if (revenueList != null && revenueList.size() > 0) {
                    revenueId = revenueList.get(0).getKey();
                    incomeTv.setText(LookupCache.getLookupValue(this, revenueList, revenueId));
                }
            }
        }

        // Editing needs both edit or all privilege and a status of "0" or "3". Any other
        // combination disables every field, replaces the save action with no listener and hides
        // the customer chooser.
        if (privilegeMode == CrmPrivilegeCache.PrivilegeMode.edit || privilegeMode == CrmPrivilegeCache.PrivilegeMode.all) {
            if (status.equals("0") || status.equals("3")) {
                setFieldsEnabled(true);
                setupSaveButton();
                chooseImage.setVisibility(View.VISIBLE);
                // 允许编辑界面操作
                globalEditable = true;
                viewEditable = true;
                // A customer id passed in the intent locks the group. With globalEditable false,
                // fieldWatcher never re-enables the fields or clears custId.
                if (!TextUtils.isEmpty(custId)) {
                    globalEditable = false;
                    groupTv.setEnabled(false);
                    groupCacheTv.setTextColor(getResources().getColor(R.color.greay));
                }
            } else {
                setFieldsEnabled(false);
                groupCacheTv.setTextColor(getResources().getColor(R.color.Black));
                navBar.setDoneTextView(R.string.save, null);
                navBar.setNullView();
                chooseImage.setVisibility(View.GONE);
                globalEditable = false;
                viewEditable = false; // 禁止编辑
            }
        } else {
            // Without edit privilege viewEditable keeps its default true, but globalEditable being
            // false is enough to stop fieldWatcher from enabling anything.
            groupCacheTv.setTextColor(getResources().getColor(R.color.Black));
            globalEditable = false;
            setFieldsEnabled(false);
            navBar.setDoneTextView(R.string.save, null);
            navBar.setNullView();
            chooseImage.setVisibility(View.GONE);
        }


    }

    @Override
    protected void initTitle(NavBarLayout title) {
        // Stores the nav bar and the privilege mode, and initDate reads both later.
        navBar = title;
        privilegeMode = CrmPrivilegeCache.getInstance(this).getViewMode();
        title.setTitle(R.string.customer);
        title.setHomeAsUp(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.saleschance_customer_detail_layout;
    }

    @Override
    protected boolean registerReceiver() {
        // No broadcast receiver is registered, so the filter and receive hooks below are left
        // empty.
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void oonReceive(String s, int i, Bundle bundle) {

    }

    @Override
    protected void Destroy() {

    }

    /*****
     * 对话框返回键监听
     */
    DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Acts only on back key down, dismissing the dialog and closing the screen; returning
            // false leaves the event unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                SalesChanceCustomerDetailActivity.this.dismissDialog();
                SalesChanceCustomerDetailActivity.this.finish();
            }
            return false;
        }
    };

    // 改变控件背景颜色及编辑状态
    public TextWatcher fieldWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Removes the red outline set by the save check: once a required field has text, its
            // background goes back to white.
            final String custdesc = companyEt.getText().toString().trim();
            if (!TextUtils.isEmpty(custdesc)) {
                companyEt.setBackgroundResource(R.color.White);
            }
            // 客户组背景和文字
            String grouptv = groupTv.getText().toString().trim();

            if (!TextUtils.isEmpty(grouptv)) {
                groupTv.setBackgroundResource(R.color.White);
            }
            if (!TextUtils.isEmpty(grouptv)) {
                groupCacheTv.setTextColor(getResources().getColor(R.color.Black));
            }

            // The form stays tied to the picked customer only while the trimmed company text
            // equals custDesc exactly. In that case only the group is disabled here and the other
            // fields keep their current state, with the company name re-enabled when
            // globalEditable. For example, after picking "Acme" and typing "Acme2", the else
            // branch runs: it re-enables every field, empties custId and sets viewEditable back to
            // true, so the save sends an empty custid.
            if (!TextUtils.isEmpty(custdesc) && custdesc.equals(custDesc)) { // 公司名称
                groupTv.setTextColor(getResources().getColor(R.color.greay));
                if (globalEditable && viewEditable) {
                    setFieldsEnabled(true);
                    groupCacheTv.setTextColor(getResources().getColor(R.color.Black));
                } else {
                    groupTv.setEnabled(false);
                    if (!TextUtils.isEmpty(status) && (status.equals("0") || status.equals("3"))) {
                        groupCacheTv.setTextColor(getResources().getColor(R.color.greay));
                    }
                    if (globalEditable) {
                        companyEt.setEnabled(true);
                    }
                }
                Logger.getLogger("smilk").log("view_isEdit=" + viewEditable + ";--gloable_isEdit=" + globalEditable);
            } else {
                if (globalEditable) {
                    setFieldsEnabled(true);
                    groupCacheTv.setTextColor(getResources().getColor(R.color.Black));
                    custId = "";
                    viewEditable = true;
                }
                Logger.getLogger("smilk").log("view_isEdit=" + viewEditable + ";--gloable_isEdit=" + globalEditable);

            }

            // Clears the outline on the address fields once each has text; cityTv is checked
            // without trimming, so a blank of spaces also counts as text.
            if (!TextUtils.isEmpty(countryTv.getText().toString().trim())) {
                countryTv.setBackgroundResource(R.color.White);
            }
            if (!TextUtils.isEmpty(provinceEt.getText().toString().trim())) {
                provinceEt.setBackgroundResource(R.color.White);
            }
            if (!TextUtils.isEmpty(cityTv.getText().toString())) {
                cityTv.setBackgroundResource(R.color.White);
            }
            if (!TextUtils.isEmpty(addressTv.getText().toString().trim())) {
                addressTv.setBackgroundResource(R.color.White);
            }
        }
    };

    /**
     * Routes by request code only and does not check resultCode, so any picker that returns data
     * updates its field. Returning early on null data also skips super.onActivityResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择客户组  customer
        if (requestCode == customerRequestCode) {
            if (null == data) {
                return;
            }
            // The group picker returns a CustomerContactModel under "model"; custGroupId takes its
            // group id and groupTv its description.
            CustomerContactModel model = (CustomerContactModel) data.getExtras().getSerializable("model");
            custGroupId = model.getCustgroupid();
            groupTv.setText(model.getDesc());
            groupTv.setBackgroundResource(R.color.White);
        } else if (requestCode == typeRequestCode) {
            // 公司 性质 type
            if (null == data) {
                return;
            }
            // Lookup pickers return a LookupModel under "model": its value is shown, and its key
            // goes into the id field that buildSaveParams sends.
            LookupModel typeModel = (LookupModel) data.getExtras().getSerializable("model");
            typeIdTv.setText(typeModel.getValue());
            typeIdTv.setBackgroundResource(R.color.White);
            natureId = typeModel.getKey();
        } else if (requestCode == incomeRequestCode) {
            // 年收入 incomecode
            if (null == data) {
                return;
            }
            LookupModel incodeModel = (LookupModel) data.getExtras().getSerializable("model");
            incomeTv.setText(incodeModel.getValue());
            incomeTv.setBackgroundResource(R.color.White);
            revenueId = incodeModel.getKey();
        } else if (requestCode == professionRequestCode) {
            // 所属行业 profession
            if (null == data) {
                return;
            }
            LookupModel ProfessionModel = (LookupModel) data.getExtras().getSerializable("model");
            professionTv.setText(ProfessionModel.getValue());
            professionTv.setBackgroundResource(R.color.White);
            industryId = ProfessionModel.getKey();
        } else if (requestCode == workerNumRequestCode) {
            // 员工数量 worker number
            if (null == data) {
                return;
            }
            LookupModel workerNumModel = (LookupModel) data.getExtras().getSerializable("model");
            workerNumTv.setText(workerNumModel.getValue());
            workerNumTv.setBackgroundResource(R.color.White);
            empNumId = workerNumModel.getKey();
        } else if (requestCode == countryRequestCode) {
            // 国家 country
            if (null == data) {
                return;
            }
            // Both country views get the value so that the visible row is correct whichever region
            // layout is active.
            LookupModel countryModel = (LookupModel) data.getExtras().getSerializable("model");
            countryTv.setText(countryModel.getValue());
            countryTv.setBackgroundResource(R.color.White);
            countryTv1.setText(countryModel.getValue());
            countryTv1.setBackgroundResource(R.color.White);
            countryId = countryModel.getKey();
        } else if (requestCode == customerSelectRequestCode) {
            if (null == data) {
                return;
            }
            // A non-empty id from the chooser sets viewEditable to false, which keeps
            // fieldWatcher's match branch from enabling every field.
            custId = data.getExtras().getString("compid") == null ? "" : data.getExtras().getString("compid");
            if (!TextUtils.isEmpty(custId)) {
                viewEditable = false;
            }
            // custDesc is set before companyEt.setText because setText fires fieldWatcher. With
            // custDesc already equal to the new text, the watcher takes the match branch and keeps
            // custId instead of clearing it.
            custDesc = data.getExtras().getString("compiddesc") == null ? "" : data.getExtras().getString("compiddesc");
            companyEt.setText(custDesc);
            companyEt.setBackgroundResource(R.color.white);
            // After the name is shown, the full record of the chosen customer is fetched and bound
            // through message 1429.
            requestCustomerDetail();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_choose_customerDeail:
                // Passes the current group id and currency to the chooser; the result is handled
                // in the customerSelectRequestCode branch.
                intent = new Intent(this, ChanceChooseCustomerActivity.class);
                intent.putExtra("customgroup", custGroupId);
                intent.putExtra("currency", currency);
                this.startActivityForResult(intent, customerSelectRequestCode);
                break;
            case R.id.salesChance_customer_detail_group_tv:  // 客户组
                // The group list is fetched from the server on every tap, and the reply opens the
                // group picker from the handler.
                showCustomerGroupList();
                break;
            case R.id.salesChance_customer_detail_income_tv:  // 年收入
                // Each lookup tap passes the list, the request code that routes the result, and
                // the current key as "cache".
                openLookupSelector(revenueList, incomeRequestCode, revenueId);
                break;
            case R.id.salesChance_customer_detail_profession_tv:  // 所属行业
                openLookupSelector(industryList, professionRequestCode, industryId);
                break;
            case R.id.salesChance_customer_detail_typeid_et:  // 客户性质
                openLookupSelector(businessTypeList, typeRequestCode, natureId);
                break;
            case R.id.salesChance_customer_detail_workernum_tv:  // 员工数
                openLookupSelector(cmSizeList, workerNumRequestCode, empNumId);
                break;
            case R.id.salesChance_customer_detail_country_et:// 国家
                openLookupSelector(countryList, countryRequestCode, countryId);
                break;
            case R.id.salesChance_customer_detail_country_et1:// 国家
                openLookupSelector(countryList, countryRequestCode, countryId);
                break;
        }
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


    /*******
     * 设置基本控件的 编辑状态
     *
     * @param isENable
     */
    private void setFieldsEnabled(boolean isENable) {
        // Covers every input, including both country views and the group. Captions are left alone,
        // so callers recolor groupCacheTv themselves.
        companyEt.setEnabled(isENable);
        registeredCapitalEt.setEnabled(isENable);
        typeIdTv.setEnabled(isENable);
        notesEt.setEnabled(isENable);
        websiteEt.setEnabled(isENable);
        incomeTv.setEnabled(isENable);
        professionTv.setEnabled(isENable);
        workerNumTv.setEnabled(isENable);
        countryTv.setEnabled(isENable);
        countryTv1.setEnabled(isENable);
        provinceEt.setEnabled(isENable);
        cityTv.setEnabled(isENable);
        postcodeEt.setEnabled(isENable);
        addressTv.setEnabled(isENable);
        groupTv.setEnabled(isENable);
    }

    /*********
     * 设置保存按钮
     */

    private void setupSaveButton() {
        navBar.setDoneTextView(R.string.save, new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // Both required checks run before returning, so both empty fields get the red
                // outline; when both are empty, focus ends on the company field because its
                // requestFocus runs last.
                boolean isEnd = false;
                // 客户组
                String groupTvStr = groupTv.getText().toString().trim();
                if (TextUtils.isEmpty(groupTvStr)) {
                    isEnd = true;
                    groupTv.setBackgroundResource(R.drawable.read_stroke);
                    groupTv.requestFocus();
                }
                // 公司名称
                String companyStr = companyEt.getText().toString().trim();
                if (TextUtils.isEmpty(companyStr)) {
                    isEnd = true;
                    companyEt.setBackgroundResource(R.drawable.read_stroke);
                    companyEt.requestFocus();
                }

                if (isEnd) {
                    return;
                }
                // Read on first use and kept in the field for later saves and group-list requests.
                if (baseUrl == null) {
                    baseUrl = CookieTool.getValue(SalesChanceCustomerDetailActivity.this, CookieTool.SessionKeys.loginUrl,
                            CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
                }
                String mUrl = baseUrl + "/app/chance/customersave";
                // Parameters are built before the dialog is shown; on success the handler
                // broadcasts refreshes and finishes the screen.
                RequestParams requestParams = buildSaveParams();
                pDialog.show();
                parser.saveCustomer(handler, mUrl, requestParams);
                Logger.getLogger(tag).log("requestParams-->" + requestParams);
            }
        });
    }

    /*****
     * 请求客户详情
     */
    private void requestCustomerDetail() {
        // Token, employee id and login URL come from separate session stores; the token and
        // employee id are URL-encoded, and the customer id is appended as-is.
        String sPassword = CookieTool.getValue(this,
                CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
                Context.MODE_MULTI_PROCESS);
        Map<String, String> infoMap = CookieTool.getValues(this,
                CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.SessionKeys.empId});
        String baseUrl = CookieTool.getValue(this,
                CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                Context.MODE_MULTI_PROCESS);
        String url = baseUrl + "/app/custom/customdetail";
        try {


            url += "?token=" + URLEncoder.encode(sPassword, "utf-8");
            url += "&docemp=" + URLEncoder.encode(infoMap.get("empid"), "utf-8");
            url += "&customer=" + custId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        asyncAndroidHttpUtil.get(this, url, 1, false, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object obj) {
                JSONObject response = (JSONObject) obj;
                try {
                    String code = response.getString("code");
                    // Only code "2" counts as success. Any other code posts nothing to the
                    // handler, so nothing is bound.
                    if ("2".equals(code)) {
                        JSONArray jsonArray = response.getJSONArray("datas");
                        // Each element overwrites detailBean, so the last element wins; with an
                        // empty array, the posted message carries whatever detailBean held before.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            String fullname = json.optString("fullname");// 公司名称
                            String customgroup = json.optString("customgroup");//客户组ID
                            String groupname = null;
                            try {
                                groupname = json.optString("groupname");//客户组名称
                            } catch (Exception e) {
                            }
                            String telephone = json.optString("telephone");//电话
                            String customurl = json.optString("customurl");//公司网址
                            String profession = json.optString("profession");//所属行业ID
                            String headcount = json.optString("headcout");//员工数ID
                            String character = json.optString("character");//公司性质ID

                            String annualIncome = json.optString("annualIncome");//年收入
                            String level = json.optString("level");//等级ID

                            String professiondesc = json.optString("professiondesc");//所属行业名称
                            String headcountdesc = json.optString("headcoutdesc");//员工数名称
                            String characterdesc = json.optString("characterdesc");//公司性质名称
                            String annualIncomedesc = json.optString("annualIncomedesc");//年收入名称
                            String leveldesc = json.optString("leveldesc");//等级名称

                            String registerCapital = json.optString("registerCapital");//注册资本
                            String registerID = json.optString("registerID");// 营业执照
                            String registerDate = json.optString("registerDate");// 成立日期
                            String cooperateDate = json.optString("cooperateDate");// 合作日期

                            String notes = json.optString("notes");//备注

                            String currency = null;//币种代码
                            try {
                                currency = json.optString("currency");
                            } catch (Exception e) {
                            }


                            String taxernum = null;//纳税人号码
                            try {
                                taxernum = json.optString("taxernum");
                            } catch (Exception e) {
                            }

                            String bank = null;//开户银行名称
                            try {
                                bank = json.optString("bank");
                            } catch (Exception e) {
                            }

                            String bankacc = null;//银行账户
                            try {
                                bankacc = json.optString("bankacc");
                            } catch (Exception e) {
                            }

                            String parentcomp = null;//母公司
                            try {
                                parentcomp = json.optString("parentcomp");
                            } catch (Exception e) {
                            }

                            String parentcompdesc = null;//公司父级
                            try {
                                parentcompdesc = json.optString("parentcompdesc");
                            } catch (Exception e) {
                            }

                            try {
                                String orgname = json.optString("orgname");//业务单位名称
                                // The bean takes custId and custDesc from the fields set by the
                                // chooser rather than from the response, takes countryId from the
                                // current field, and passes several constructor slots as null.
                                detailBean = new SalesChanceCustomerDetailBean(custId, custDesc, customgroup, groupname, customurl, registerCapital,
                                        character, characterdesc, profession, professiondesc, headcount, headcountdesc, countryId, null, null,
                                        null, null, null, annualIncomedesc);
                                detailBean.setOrgname(orgname);
                                detailBean.setSource(json.optString("source"));
                            } catch (Exception e) {
                            }

                        }

                        // The result is posted as message 1429 so that binding runs in the
                        // handler, through the same path as requestData's reply.
                        Message msg = Message.obtain();
                        msg.obj = detailBean;
                        msg.what = 1429;
                        handler.sendMessage(msg);
                    }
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

    /**
     * Each case dismisses the progress dialog first. Messages that arrive after finish() are
     * dropped by the isFinishing check, so a closing screen's views and dialogs are not touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1429://获取详情
                    dismissDialog();
                    // Replaces detailBean with the message's bean before binding, so a reply from
                    // either loader overwrites the previous detail.
                    detailBean = (SalesChanceCustomerDetailBean) msg.obj;
                    bindDetail();
                    break;
                case 1430://获取详情失败
                    dismissDialog();
                    try {
                        // Failure messages carry a FailureMsgBean whose description is shown in an
                        // error dialog; a bad cast is caught and only logged.
                        String errorDesc = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(SalesChanceCustomerDetailActivity.this, R.string.error, errorDesc, R.string.ok, null, false);
                    } catch (Exception e) {
                        Logger.getLogger(tag).log(e.getMessage());
                    }
                    break;
                case 1617:
                    dismissDialog();
                    // A loaded group list opens the group picker with customer_sign 6 and an empty
                    // group disallowed; the choice returns under customerRequestCode.
                    List<?> mList = (List<?>) msg.obj;
                    Intent it = new Intent(SalesChanceCustomerDetailActivity.this, SelectCustomerActivity.class);
                    Bundle meBundle = new Bundle();
                    meBundle.putSerializable("data", (Serializable) mList);
                    meBundle.putInt("customer_sign", 6);
                    meBundle.putBoolean("isEnableNUll", false); //客户组不可以设定为空
                    it.putExtras(meBundle);
                    SalesChanceCustomerDetailActivity.this.startActivityForResult(it, customerRequestCode);
                    break;
                case 1618:
                    dismissDialog();
                    try {
                        String errorDesc = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(SalesChanceCustomerDetailActivity.this, R.string.error, errorDesc, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1540:
                    dismissDialog();
                    try {
                        // This case expects a plain String rather than a FailureMsgBean; a cast
                        // failure is caught and no dialog appears.
                        String errorDesc = (String) msg.obj;
                        DialogHelper.getInstance().showListDialog(SalesChanceCustomerDetailActivity.this, R.string.error, errorDesc, R.string.ok, null, false);
                    } catch (Exception e) {
                    }

                    break;
                case 1539:
                    dismissDialog();
                    // After a successful save, two refresh broadcasts go out, plus one carrying
                    // the customer id and the company text as they are now, and then the screen
                    // closes.
                    SalesChanceCustomerDetailActivity.this.mySendBroadcast("UpdateSalesChanceActivity", 0, null);
                    SalesChanceCustomerDetailActivity.this.mySendBroadcast("update_SalesChanceSeedActivity", 0, null); // 刷新一次
                    Bundle mBundle = new Bundle();
                    mBundle.putString("custid", custId); // 客户ID
                    mBundle.putString("customername", companyEt.getText().toString()); // 客户名称
                    SalesChanceCustomerDetailActivity.this.mySendBroadcast("request_code_edit_customer", 0, mBundle); // 刷新一次
                    SalesChanceCustomerDetailActivity.this.finish();

                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };

    private void bindDetail() {
        if (detailBean != null) {
            // 币种档案
            decimalPattern = detailBean.getDecimal();
            currency = detailBean.getCurrency();
            // 设置默认的小数位
            registeredCapitalEt.setQianFenWei_Dnum(this, decimalPattern);
            custGroupId = detailBean.getCustgroupid();  // 客户组ID
            natureId = detailBean.getNatureid(); // 性质ID
            revenueId = detailBean.getRevenue(); //年收入ID
            industryId = detailBean.getIndustryid(); // 所属行业ID
            empNumId = detailBean.getEmpnumid(); // 员工规模ID
            countryId = detailBean.getCountryid(); // 国家ID
            // 客户来源
            String source = detailBean.getSource();
            // custDesc is set before companyEt.setText for the same reason as in onActivityResult:
            // the watcher then sees a match and keeps custId.
            custDesc = detailBean.getCustdesc();

            groupTv.setText(detailBean.getGroupname());            // 客户组名称
            companyEt.setText(detailBean.getCustdesc());          // 公司名称
            registeredCapitalEt.setText(detailBean.getRegmoney());//注册资本
            websiteEt.setText(detailBean.getWebsite()); 		  // 公司网址
            typeIdTv.setText(detailBean.getNaturedesc());       // 公司性质

            professionTv.setText(detailBean.getIndustrydesc()); // 所属行业
            workerNumTv.setText(detailBean.getEmpnumdesc()); // 员工数
            cityTv.setText(detailBean.getCity());         // 市
            postcodeEt.setText(detailBean.getPostcode()); // 邮编

            // 年收入
            if (!TextUtils.isEmpty(revenueId)) {
                for (int i = 0; i < revenueList.size(); i++) {
                    LookupModel revenueModel = revenueList.get(i);
                    String key = revenueModel.getKey();
                    if (key.equals(revenueId)) {
                        incomeTv.setText(revenueModel.getValue());
                        break;
                    }
                }
            }
            // Country, province and address go through fillAddress so the region swap is applied.
            fillAddress(detailBean.getCountrydesc(), detailBean.getProvince(), detailBean.getAddress());
        }
        Logger.getLogger("smilk").log("scb=" + detailBean);
    }

    /***
     * 构造请求参数
     *
     * @return
     */
    private RequestParams buildSaveParams() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
                CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.tmFormat, null);
        // Session values go in first; the remaining fields are read from the views and id fields
        // as they are at the moment of saving.
        requestParams.put("token", values.get("token"));
        requestParams.put("docemp", values.get("docemp"));
        requestParams.put("custid", custId);               // 客户ID
        requestParams.put("custdesc", companyEt.getText().toString()); // 公司名称
        requestParams.put("custgroupid", custGroupId);  // 客户组ID
        requestParams.put("website", websiteEt.getText().toString()); // 公司网址

        //截取注册资本前15位
        String customerDetailNumber = CommonUtils.removeCommas(registeredCapitalEt.getText().toString());
        if (!TextUtils.isEmpty(customerDetailNumber) && customerDetailNumber.length() >= 15) {//String的length()是字符数，一个汉字是一个字符
            customerDetailNumber = customerDetailNumber.substring(0, 15);
            if (customerDetailNumber.endsWith(".")) {
                customerDetailNumber = customerDetailNumber.replace(".", "");
            }
        }
        // An empty capital is sent as "0".
        if (TextUtils.isEmpty(customerDetailNumber)) {
            customerDetailNumber = "0";
        }
        requestParams.put("regmoney", customerDetailNumber); //注册资金
        Log.i("GRT", "params:" + customerDetailNumber);
        requestParams.put("natureid", natureId); //公司性质
        requestParams.put("industryid", industryId); //所属行业
        requestParams.put("empnumid", empNumId); //员工规模
        requestParams.put("countryid", countryId); //国家
        String province = provinceEt.getText().toString();
        String address = addressTv.getText().toString();
        // Undoes the on-screen swap for region "1". For example, with provinceEt showing "12 Main
        // St" and addressTv showing "Ontario", the request sends address "12 Main St" and province
        // "Ontario".
        if (!TextUtils.isEmpty(region)) {
            if ("1".equals(region)) {
                address = provinceEt.getText().toString();
                province = addressTv.getText().toString();
            }
        }
        requestParams.put("province", province); //省
        requestParams.put("address", address); //地址
        requestParams.put("city", cityTv.getText().toString()); //市
        requestParams.put("postcode", postcodeEt.getText().toString()); //邮编
        requestParams.put("notes", notesEt.getText().toString()); //简介
        requestParams.put("revenue", revenueId); //收益ID
        requestParams.put("chance", chanceId); //商机ID
        return requestParams;
    }

    /**
     * Region "1" writes the country into countryTv1 and swaps province and address. Any other
     * value, including empty, uses countryTv and the natural slots, so the outer else and the
     * inner else make the same writes.
     */
    private void fillAddress(String country, String province, String address) {
        if (!TextUtils.isEmpty(region)) {
            if ("1".equals(region)) {
                countryTv1.setText(country);
                provinceEt.setText(address);
                addressTv.setText(province);
            } else {
                countryTv.setText(country);
                provinceEt.setText(province);
                addressTv.setText(address);
            }
        } else {
            countryTv.setText(country);
            provinceEt.setText(province);
            addressTv.setText(address);
        }
    }

    /*****
     * 打开选择列表
     */
    private void openLookupSelector(List<LookupModel> lookupList, int requestCode, String lookCache) {
        // The picker gets the whole list plus the current key under "cache". Its choice comes back
        // to onActivityResult under the given request code, and that code picks the field to
        // update.
        Intent mIt = new Intent(this, SelectCustomerLookupActivity.class);
        Bundle meBundle = new Bundle();
        meBundle.putSerializable("data", (Serializable) lookupList);
        meBundle.putString("cache", lookCache);
        mIt.putExtras(meBundle);
        this.startActivityForResult(mIt, requestCode);
    }

    /**
     * 注册资本长度限制为17位（包括小数点）
     *
     * @param etText
     */
    private void addRegisteredCapitalLimit(final EditText etText) {
        // Trimming happens in onTextChanged. The setText below fires the watcher again, but at 17
        // characters it passes through unchanged, so no loop follows.
        etText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence ss, int start, int before,
                                      int count) {
                String s = ss.toString();
                // The id check limits the trim to the capital field even though the watcher writes
                // to registeredCapitalEt directly.
                if (etText.getId() == R.id.salesChance_customer_detail_registered_capital_et) {
                    //String的length()是字符数，一个汉字是一个字符
                    if (etText.hasFocus() && s.length() > 17) {
                        CharSequence cut = s.subSequence(0, 17);
                        registeredCapitalEt.setText(cut);
                        registeredCapitalEt.setSelection(16);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    /*******
     * 显示客户组列表
     */
    public void showCustomerGroupList() {
        // Resolves the base URL on first use and then adds the URL-encoded token and employee id.
        // The reply reaches the handler, whose cases dismiss the dialog shown here.
        if (baseUrl == null) {
            baseUrl = CookieTool.getValue(SalesChanceCustomerDetailActivity.this, CookieTool.SessionKeys.loginUrl,
                    CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        }
        String mUrl = baseUrl + "/app/chance/findcustomgrouplist";
        Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        try {
            mUrl += "?token=" + URLEncoder.encode(values.get("token"), "utf-8");
            mUrl += "&docemp=" + URLEncoder.encode(values.get("docemp"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pDialog.show();
        parser.loadCustomerGroups(handler, mUrl);
    }

}
