/*
 * Builds the new-customer form, prefills it, and posts it to the add-customer endpoint. initDate
 * reads the caller's extras, cached lookup lists and config flags. It then fills fields either
 * from a sales-chance customer detail fetched from the server or from the first entry of each
 * flagged lookup list. Picker screens return through onActivityResult. Most network replies come
 * back to the Handler keyed by message code, while the inquiry-card reply arrives as an EventBus
 * DataSyncEvent. The bottom bar starts with Next, which opens the background section and swaps in
 * Save; Save validates and submits. The beFrom extra decides the customer type, the prefill path
 * and where control goes after a successful save.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bidmanage.model.BidManageOrgListModel;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.crm.CurrencyListLoader;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.chance.SalesChanceCustomerDetailBean;
import com.dorrafen.psa.activity.crm.chance.SalesChanceParser;
import com.dorrafen.psa.activity.crm.contract.ContractToolActivity;
import com.dorrafen.psa.activity.crm.contract.SalesContractActivity;
import com.dorrafen.psa.activity.crm.customer.bean.DataSyncEvent;
import com.dorrafen.psa.app.AppConfig;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.dialog.SelectCurrencyActivity;
import com.dorrafen.psa.dialog.SelectCustomerActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.Currency;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.InquirycustModel;
import com.dorrafen.psa.model.InquirycustcardModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.FindOrgListActvitiy;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 销售机会-新建客户
 */

/**
 * 客户列表-新建客户
 */

public class CustomerNewListActivity extends BaseActivity implements View.OnClickListener,CalendarDialog.SelectionListener {

    /**
     * Logger tag used for the request, picker and date log lines below.
     */
    private String TAG = CustomerNewListActivity.class.getSimpleName();

    /**
     * Holds the last customer-group URL built by loadCustomerGroup; nothing else reads it.
     */
    private String lookupUrl = "";//查找带回url
    /**
     * Request codes are matched with == in onActivityResult, so each must stay distinct: 0x65,
     * 0x101, 0x121, 0x122, 0x123 and 0x125 through 0x130 currently do not collide.
     */
    private int requestCustomerGroup = 0x101;
    /**
     * Required by validateInput and sent as "customgroup". It also gates the responsibility
     * picker, filters the currency list, and is cleared when the department changes.
     */
    private String customerGroupId = "";//所选客户组id
    private TextView mechanismText, registerDateText, cooperateDateText;
    /**
     * Replaced in readIntentData by the cached BUSINESSTYPE list; this empty list only exists
     * until then.
     */
    private List<LookupModel> businessTypeList = new ArrayList<>();
    private EditText companyPhoneEdit, addressEdit, companyNameEdit, notesEdit, linkEdit, customUrlEdit, customCodeEdit;
    private EditText taxNumEdit, bankEdit, accountEdit;
    private TextView responsibilityText, orgCodeText;
    private TextView professionText, headcountText, annualIncomeText;
    private TextView customCodeLabel, responsibilityLabel, taxNumLabel;
    private LinearLayout registerDateLayout, cooperateDateLayout, professionLayout, headcountLayout, annualIncomeLayout;
    private int requestBusinessType = 0x123;
    private int requestCurrency = 0x65;
    private TextView currencyText;
    /**
     * Set either from the chosen customer group or from the currency picker, and sent as
     * "currency"; stays "" if neither happens.
     */
    private String currency = ""; //选择的币种
    private RelativeLayout currencyLayout;
    private TextView customerGroupText;
    /**
     * Key of the chosen business type, sent to the server as "character".
     */
    private String natureId = "";//所选性质id
    private int requestProfession = 0x121;
    private int requestHeadcount = 0x122;
    private int requestAnnualIncome = 0x125;
    //查找客户带回
    private TextView companyNameText;
    private TextView levelText, sourceText;
    private int requestCompanyName = 0x126;
    private int requestResponsibility = 0x127;
    private int requestLevel = 0x128;
    private int requestSource = 0x129;
    protected int requestOrgCode = 0x130;
    /**
     * Ends up "1" for beFrom sc/scseed and "2" for scm/scseedm. It is sent as "type", and "1" or
     * "2" also causes the chance id to be sent.
     */
    protected String customerType = "0"; //0: 新客户
    /**
     * Only set by fillCustomerDetail, so it stays "" unless the screen was opened from a sales
     * chance.
     */
    private String linkId = ""; //联络人ID

    private TextView companyNameLabel, khzuLabel, companyPhoneLabel, addressLabel, phoneLabel;

    // 折叠
    protected ImageView backIcon, addIcon;
    protected LinearLayout backLayout, addLayout;
    protected LinearLayout groupBackLayout, groupAddLayout;
    /**
     * Track whether the background and additional sections are open. initViews starts them closed
     * and open, Next flips both, and each header click toggles its own.
     */
    protected boolean backExpanded, addExpanded; // 是否展开

    /**
     * "1" shows the read-only name text that opens a finder, and hides the editable name field.
     * Both views are always written together, so submit can read the edit field in either mode.
     */
    protected String companyNameMode; //是否使用查找客户

    private List<LookupModel> industryList = new ArrayList<>();
    private List<LookupModel> cmSizeList = new ArrayList<>();

    private List<LookupModel> revenueList = new ArrayList<>();
    private List<LookupModel> ratingList = new ArrayList<>();
    private List<LookupModel> sourceList = new ArrayList<>();

    /**
     * Filled from inquiry data when a customer is found, then overwritten from the edit fields at
     * submit time.
     */
    protected String taxNo, accountNo, bankName;

    /**
     * Each holds an AppConfig value where "1" means preselect the first entry of the matching
     * lookup list.
     */
    protected String businessTypeCache, cmSizeCache, industryCache, revenueCache; //业务类型，员工人数，行业，年收入的配置

    /**
     * Defaults to the logged-in employee id in initDate; the responsibility picker replaces it.
     */
    protected String responsibilityId;

    /**
     * Set by validateInput. submitNewCustomer resets it before returning so the next attempt
     * starts unflagged.
     */
    protected boolean hasValidationError = false;

    /**
     * Shared debounce stamp for openLookup, openLookupDialog and showDatePicker. Any of them
     * opening something blocks all three for 1000 ms.
     */
    protected int lastClickTime = 0;

    /**
     * Last date shown or picked. Month is zero-based here, matching DatePickerDialog.
     */
    protected int pickedYear = 0;
    protected int pickedMonth = 0;
    protected int pickedDay = 0;


    protected LinearLayout bottomButtonLayout;

    protected BottomButtonBar bottomButtonBar;

    /**
     * orgCode starts from the Customer_Sp preferences and may be null. Submit and
     * loadCustomerGroup turn null into "".
     */
    protected String levelId, sourceId, orgCode;

    /**
     * Localized label for the responsibility field, reused as the title extra for the picker.
     */
    protected String contactChargeTitle;
    /**
     * Caller's tab index. A value of 1 triggers the CustomerIsImportant broadcast, and it is
     * forwarded to the detail screen after a save.
     */
    private int fragmentPosition = 0;
    /**
     * beFrom extra, "" when absent. sc, scm, scseed and scseedm mark a launch from a sales chance.
     */
    private String fromSource = "";
    private String chanceId = "";
    private String contactId = "";
    private String privatePhone = "";
    private DataHelper customerPresenter;
    private SalesChanceParser chancePresenter;
    private SalesChanceCustomerDetailBean salesChanceDetail;
    private PhoneBookDao contactDao = null;

    /**
     * User date pattern from the "config" preferences, "" if unset. It is used both to display
     * dates and to parse them back.
     */
    private String dateFormat;

    private CurrencyListLoader currencyLoader;
    @Override
    protected int getLayoutId() {
        return R.layout.customernewlistactivity_layout;
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("DELETECUSTOM");
    }

    @Override
    protected void oonReceive(String actiontString, int code, Bundle bunlde) {
        // Reloads the sales-chance customer detail using the current chanceId, which is "" unless
        // the screen came from a sales chance.
        if (actiontString.equals("DELETECUSTOM")) {
            loadCustomerDetail();
        }
    }

    @Override
    protected void findViewById() {

        initViews();

        // 设置监听
        setListener();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {


        createProgressDialog(this);

        customerPresenter = DataHelper.getInstance();
        currencyLoader = new CurrencyListLoader(this);
        contactDao = new PhoneBookDao(this);
        // Multi-process mode is used so values written by other processes to "config" are re-read.
        SharedPreferences pre = getSharedPreferences("config",MODE_MULTI_PROCESS);
        dateFormat = pre.getString("dateformat", "");
        // 取出页面传递过来的值
        readIntentData();

        setDefaultBusinessType();

        // Sales-chance launches get their values from the server via loadCustomerDetail, and
        // fillCustomerDetail applies its own defaults there. Other launches preselect the first
        // industry, size and revenue entry only when the matching flag is "1".
        if (fromSource.equals("sc") || fromSource.equals("scm") || fromSource.equals("scseed") || fromSource.equals("scseedm")) {
            loadCustomerDetail();
        } else {
            if (TextUtils.equals("1", industryCache) && industryList.size() > 0) {
                professionId = industryList.get(0).getKey();
                professionText.setText(industryList.get(0).getValue());
            }
            if (TextUtils.equals("1", cmSizeCache) && cmSizeList.size() > 0) {
                headcountId = cmSizeList.get(0).getKey();
                headcountText.setText(cmSizeList.get(0).getValue());
            }
            if (TextUtils.equals("1", revenueCache) && revenueList.size() > 0) {
                annualIncomeId = revenueList.get(0).getKey();
                annualIncomeText.setText(revenueList.get(0).getValue());
            }
        }

        // Default department comes from stored preferences; a null orgcode is tolerated later.
        Map<String, String> responseMap = CookieTool.getValues(this, "Customer_Sp", new String[]{"orgcode", "orgname"});
        orgCode = responseMap.get("orgcode");
        String orgName = responseMap.get("orgname");
        //默认本人
        Map<String, String> responseMap1 = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        String empId = responseMap1.get("empid");
        responsibilityId = empId;
        SharedPreferences config = getSharedPreferences("config",MODE_MULTI_PROCESS);
        String empnameres = config.getString("username", "");
        orgCodeText.setText(orgName);
        responsibilityText.setText(empnameres);
    }

    /**
     * 读取来源页传递的数据
     */
    private void readIntentData() {
        // Reads the launch extras into fields and views. It then loads the six lookup lists and
        // four config flags at the end, after the extras, so they are ready before initDate's
        // defaults run.
        Intent intent = getIntent();
        if(intent != null){
            fragmentPosition = intent.getIntExtra("Fragment_Position", 0);
            // getStringExtra is called twice so a missing extra becomes "" and the equals checks
            // below cannot hit null.
            fromSource = intent.getStringExtra("beFrom") == null ? "" : intent.getStringExtra("beFrom");
            InquirycustModel cust = (InquirycustModel) intent.getExtras().getSerializable("data");
            String customCompanyName = intent.getExtras().getString("cusname");

            if (fromSource.equals("sc") || fromSource.equals("scm") || fromSource.equals("scseed") || fromSource.equals("scseedm")) {
                // Set to "1" for any of the four sources, then refined below. The scm and scseedm
                // sources overwrite it with "2".
                customerType = "1";
                chanceId = intent.getStringExtra("chance") == null ? "" : intent.getStringExtra("chance");
                contactId = intent.getStringExtra("contactid") == null ? "" : intent.getStringExtra("contactid");
                privatePhone = intent.getStringExtra("privatephone") == null ? "" : intent.getStringExtra("privatephone");
                companyPhoneEdit.setText(privatePhone);

                // A failed or empty contact lookup is ignored; the name fields simply stay blank.
                try {
                    if (!TextUtils.isEmpty(contactId)) {
                        SortModel byId = contactDao.queryByEmployee(contactId);
                        companyNameEdit.setText(byId.getEmpname());
                        companyNameText.setText(byId.getEmpname());
                    }
                } catch (Exception e) {
                    //no need to handle
                }

                if ("sc".equals(fromSource) || "scseed".equals(fromSource)) {
                    customerType = "1";
                }
                if ("scm".equals(fromSource) || "scseedm".equals(fromSource)) {
                    customerType = "2";
                }
            }

            // A customer passed from a finder fills name and tax number at once. Phone, address,
            // contact, bank and account arrive later through onDataSynEvent.
            if (cust != null) {
                companyNameEdit.setText(cust.getCmcustname());
                companyNameText.setText(cust.getCmcustname());

                /**
                 获取到客户信息
                 */
                taxNo = cust.getTaxno() == null ? "" : cust.getTaxno();
                String filterName = cust.getCmcustname() == null ? "" : cust.getCmcustname();
                String date = cust.getStartdate() == null ? "" : cust.getStartdate();
                String citeFrmno = cust.getNo() == null ? "" : cust.getNo();
                String opername = cust.getOpername() != null ? cust.getOpername() : "";

                //请求客户信息，获取联系人、电话、地址等
                String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,
                        "/app/custom/inquirycustcard", "filtername", filterName,
                        "date", date, "no", citeFrmno, "taxno", taxNo, "opername", opername);
                customerPresenter.loadInquiryCustCards(CustomerNewListActivity.this, url);

                taxNumEdit.setText(taxNo);
            }
            // Applied after the customer model, so a plain "cusname" extra wins over the model's
            // name when both are present.
            if (!TextUtils.isEmpty(customCompanyName)) {
                companyNameEdit.setText(customCompanyName);
                companyNameText.setText(customCompanyName);
            }

        }

        //业务类型
        businessTypeList = LookupCache.getInstance(this).getLookupList("BUSINESSTYPE");
        // 行业类别
        industryList = LookupCache.getInstance(this).getLookupList("INDUSTRY");
        //企业人数
        cmSizeList = LookupCache.getInstance(this).getLookupList("CMSIZE");
        // 企业年收入
        revenueList = LookupCache.getInstance(this).getLookupList("REVENUE");
        // 等级
        ratingList = LookupCache.getInstance(this).getLookupList("custrating");
        // 来源
        sourceList = LookupCache.getInstance(this).getLookupList("CUSTSRC");

        // Config flags are read after the lists; "1" means default to the first list entry.
        businessTypeCache = AppConfig.getConfig(this, "BUSINESSTYPE");
        cmSizeCache = AppConfig.getConfig(this, "CMSIZE");
        industryCache = AppConfig.getConfig(this, "INDUSTRY");
        revenueCache = AppConfig.getConfig(this, "REVENUE");

    }

    /**
     * 默认选中第一个业务类型
     */
    private void setDefaultBusinessType() {
        // Applies only to direct launches (no beFrom) with the BUSINESSTYPE flag "1". For example,
        // fromSource "" and a list [A, B] set natureId to A's key and show A's value.
        if (TextUtils.isEmpty(fromSource) && TextUtils.equals("1", businessTypeCache)) {
            if (businessTypeList != null && businessTypeList.size() > 0) {
                natureId = businessTypeList.get(0).getKey();
                mechanismText.setText(businessTypeList.get(0).getValue());
            }
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // Stores the bar for later use, then sets the title and the up action.
        this.navBarLayout = navBarLayout;
        initNavBar();
    }

    private void initNavBar() {
        navBarLayout.setTitle(R.string.kh_new);
        navBarLayout.setHomeAsUp(this);
    }

    /**
     * Binds every view and sets the initial form state. The bottom bar shows only Next (action id
     * 7), the background section and its header are hidden, and the additional section is open.
     */
    private void initViews() {
        companyNameLabel = (TextView) this.findViewById(R.id.tv_companyname_left);
        khzuLabel = (TextView) this.findViewById(R.id.tv_khzu_left);
        companyPhoneLabel = (TextView) this.findViewById(R.id.tv_companyphone_left);
        addressLabel = (TextView) this.findViewById(R.id.tv_address_left);
        phoneLabel = (TextView) this.findViewById(R.id.tv_dianhua_left);

        customerGroupText = (TextView) findViewById(R.id.tv_khzu);
        companyNameEdit = (EditText) findViewById(R.id.et_companyname);
        companyNameText = (TextView) findViewById(R.id.tv_companyname);
        companyPhoneEdit = (EditText) findViewById(R.id.et_companyphone);
        addressEdit = (EditText) findViewById(R.id.et_address);
        mechanismText = (TextView) findViewById(R.id.tv_jigou);
        currencyText = (TextView) findViewById(R.id.tv_currency);
        currencyLayout = (RelativeLayout) findViewById(R.id.rll_currency);
        responsibilityLabel = (TextView) findViewById(R.id.tv_responsibilityidres);
        responsibilityText = (TextView) findViewById(R.id.tv_responsibilityid);
        notesEdit = (EditText) findViewById(R.id.et_newcustomer_notes);
        linkEdit = (EditText) findViewById(R.id.et_link);
        customUrlEdit = (EditText) findViewById(R.id.et_customurl);

        registerDateText = (TextView) findViewById(R.id.tv_registerdate);
        cooperateDateText = (TextView) findViewById(R.id.tv_cooperatedate);
        professionText = (TextView) findViewById(R.id.tv_profession);
        annualIncomeText = (TextView) findViewById(R.id.tv_annualincome);
        headcountText = (TextView) findViewById(R.id.tv_headcout);
        registerDateLayout = (LinearLayout) findViewById(R.id.ll_registerdate);
        cooperateDateLayout = (LinearLayout) findViewById(R.id.ll_cooperatedate);
        professionLayout = (LinearLayout) findViewById(R.id.ll_profession);
        headcountLayout = (LinearLayout) findViewById(R.id.ll_headcout);
        annualIncomeLayout = (LinearLayout) findViewById(R.id.ll_annualincome);
        taxNumLabel = (TextView) findViewById(R.id.tv_taxernumres);
        taxNumEdit = (EditText) findViewById(R.id.et_taxernum);
        levelText = (TextView) findViewById(R.id.tv_level);
        sourceText = (TextView) findViewById(R.id.tv_source);
        bankEdit = (EditText) findViewById(R.id.et_kaihuhang);
        accountEdit = (EditText) findViewById(R.id.et_zhanghu);
        orgCodeText = (TextView) findViewById(R.id.tv_orgcode);

        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setButtonClickListener(bottomButtonListener);
        // Clears the bar first so only the Next button exists. The Next handler repeats this clear
        // before adding Save.
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        bottomButtonBar.addButton(R.string.Next, 7, 0, R.color.White, 0);

        customCodeLabel = (TextView) findViewById(R.id.tv_customcoderes);
        customCodeEdit = (EditText) findViewById(R.id.et_customcode);

        backIcon = (ImageView)findViewById(R.id.iv_back);
        addIcon = (ImageView)findViewById(R.id.iv_add);
        backLayout = (LinearLayout)findViewById(R.id.ll_back);
        addLayout = (LinearLayout)findViewById(R.id.ll_add);
        groupBackLayout = (LinearLayout)findViewById(R.id.llgroup_back);
        groupAddLayout = (LinearLayout)findViewById(R.id.llgroup_add);

        // 初始化折叠状态
        backExpanded = false;
        addExpanded = true;
        // Icon rotation mirrors the open state: 180 degrees for open, 0 for closed, using the same
        // arguments as the toggles in onClick.
        CommonUtils.rotateView(180.0f, 0, backIcon);
        CommonUtils.rotateView(0, 180.0f, addIcon);
        groupBackLayout.setVisibility(View.GONE);
        groupAddLayout.setVisibility(View.VISIBLE);

        // The background header stays hidden until Next is pressed, so that section cannot be
        // opened earlier.
        backLayout.setVisibility(View.GONE);

        // "1：开启查询"
        Map<String, String> responseMap = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.isOpenInquiry});
        // Login data decides whether the customer name is chosen through the finder ("1") or
        // typed.
        companyNameMode = responseMap.get(CookieTool.UserInfoKeys.isOpenInquiry);
        if (TextUtils.equals(companyNameMode, "1")) {
            companyNameText.setVisibility(View.VISIBLE);
            companyNameEdit.setVisibility(View.GONE);
        } else {
            companyNameText.setVisibility(View.GONE);
            companyNameEdit.setVisibility(View.VISIBLE);
        }
        initResCache();
    }

    /**
     * Overwrites the layout labels and hints with strings from ResourceCache. contactChargeTitle
     * is stored on the way for reuse by the responsibility picker.
     */
    private void initResCache() {
        companyNameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Cus_Company));
        khzuLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.kh_customerzu));
        companyPhoneLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_dianhua));
        addressLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.kh_address));
        phoneLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.kh_mechanism));
        notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.detail_comment));
        //currency币种

        ((TextView) findViewById(R.id.tv_currencyres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.currency));

        //标题1
        ((TextView) findViewById(R.id.tv_mainres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_CustomBg));
        //标题2
        ((TextView) findViewById(R.id.tv_linkres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contactPerson));
        //标题3
        ((TextView) findViewById(R.id.tv_backres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_Back));
        //customUrl
        ((TextView) findViewById(R.id.tv_customurlres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.company_website));
        //registerdate
        ((TextView) findViewById(R.id.tv_registerdateres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.setup_date));
        //cooperateDate
        ((TextView) findViewById(R.id.tv_cooperatedateres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.collaborate_date));
        //profession
        ((TextView) findViewById(R.id.tv_professionres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.kh_profession));
        //annualincome
        ((TextView) findViewById(R.id.tv_annualincomeres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.year_annual_income));
        //headcout
        ((TextView) findViewById(R.id.tv_headcoutres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.kh_workernum));
        //客户编号
        customCodeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Customer_CustomerCode));
        customCodeEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.system_number));
        //负责人
        contactChargeTitle = ResourceCache.getInstance(this).getLocalizedString(R.string.contant_charge);
        responsibilityLabel.setText(contactChargeTitle);
        //taxernum 纳税人识别号
        taxNumLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.CusTaxpayer));
        //开户行
        ((TextView) findViewById(R.id.tv_kaihuhangres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_kaihuhang));
        //账户
        ((TextView) findViewById(R.id.tv_zhanghures)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_zhanghu));
        //来源
        ((TextView) findViewById(R.id.tv_sourceres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Cust_Source));
        //分级
        ((TextView) findViewById(R.id.tv_levelres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.kh_fenji));
        //部门
        ((TextView) findViewById(R.id.tv_orgcoderes)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_bumen));
    }

    /**
     * Shows the progress dialog and asks a new SalesChanceParser for the chance's customer. The
     * reply comes back to the handler as 1429 or 1430, and both cases dismiss the dialog.
     */
    private void loadCustomerDetail() {
        pDialog.show();
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/chance/customerdetail", "chance", chanceId);
        chancePresenter = new SalesChanceParser();
        chancePresenter.loadCustomerDetail(handler, url);
    }

    /**
     * Copies the sales-chance customer into the form, then fills gaps. An empty business type or
     * industry falls back to the first list entry without checking any flag. When the CMSIZE flag
     * is "1", headcount is set to the first entry after the detail's value is copied, so the flag
     * takes precedence.
     */
    private void fillCustomerDetail() {

        if (salesChanceDetail != null) {
            customerGroupId = salesChanceDetail.getCustgroupid();
            natureId = salesChanceDetail.getNatureid();
            companyNameEdit.setText(salesChanceDetail.getCustdesc());
            companyNameText.setText(salesChanceDetail.getCustdesc());
            customerGroupText.setText(salesChanceDetail.getGroupname());
            addressEdit.setText(salesChanceDetail.getAddress());
            mechanismText.setText(salesChanceDetail.getNaturedesc());
            companyPhoneEdit.setText(salesChanceDetail.getWorkphone() == null ? "" : salesChanceDetail.getWorkphone());
            customUrlEdit.setText(salesChanceDetail.getWebsite());
            linkId = salesChanceDetail.getLinkid();
            linkEdit.setText(salesChanceDetail.getLinkname());
            professionId = salesChanceDetail.getProfessionid();
            headcountId = salesChanceDetail.getHeadcoutid();
            professionText.setText(salesChanceDetail.getProfessiondesc());
            headcountText.setText(salesChanceDetail.getHeadcoutdesc());
            // "1900-01-01" is treated as no date and left blank. submitNewCustomer sends that same
            // value when a date field is empty.
            if (!TextUtils.isEmpty(salesChanceDetail.getRegisterdate()) && !"1900-01-01".equals(salesChanceDetail.getRegisterdate())) {
                registerDateText.setText(DateUtil.formatDate(CustomerNewListActivity.this, salesChanceDetail.getRegisterdate(), dateFormat));
            }
            if (!TextUtils.isEmpty(salesChanceDetail.getCooperatedate()) && !"1900-01-01".equals(salesChanceDetail.getCooperatedate())) {
                cooperateDateText.setText(DateUtil.formatDate(CustomerNewListActivity.this, salesChanceDetail.getCooperatedate(), dateFormat));
            }
            if (TextUtils.isEmpty(natureId) && businessTypeList.size() > 0) {
                natureId = businessTypeList.get(0).getKey();
                mechanismText.setText(businessTypeList.get(0).getValue());
            }
            if (TextUtils.isEmpty(professionId) && industryList.size() > 0) {
                professionId = industryList.get(0).getKey();
                professionText.setText(industryList.get(0).getValue());

            }
            if (TextUtils.equals("1", cmSizeCache) && cmSizeList.size() > 0) {
                headcountId = cmSizeList.get(0).getKey();
                headcountText.setText(cmSizeList.get(0).getValue());
            }


        }


    }

    /**
     * Registers for DataSyncEvent; Destroy unregisters. Every click view routes to onClick, which
     * switches on the view id.
     */
    private void setListener() {
        EventBus.getDefault().register(this);
        customerGroupText.setOnClickListener(this);//客户组
        mechanismText.setOnClickListener(this);//机构性质
        currencyText.setOnClickListener(this);//币种

        backLayout.setOnClickListener(this); // 背景资料
        addLayout.setOnClickListener(this);
        registerDateLayout.setOnClickListener(this);
        cooperateDateLayout.setOnClickListener(this);
        professionLayout.setOnClickListener(this);
        headcountLayout.setOnClickListener(this);
        annualIncomeLayout.setOnClickListener(this);

        companyNameText.setOnClickListener(this); // 客户名称
        responsibilityText.setOnClickListener(this); // 负责人
        levelText.setOnClickListener(this);
        sourceText.setOnClickListener(this);
        orgCodeText.setOnClickListener(this); // 部门

    }

    /**
     * Opens the lookup picker at most once per 1000 ms of the shared stamp. It passes the whole
     * list as "data" and the current key as "cache"; the pick returns as a LookupModel under
     * "model".
     */
    private void openLookup(List<LookupModel> list, int requestCode, String cache) {
        int currentTimeMillis = (int) System.currentTimeMillis();
        if (Math.abs(currentTimeMillis - lastClickTime) > 1000) {
            lastClickTime = currentTimeMillis;
            Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable) list);
            bundle.putString("cache", cache);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Builds the same intent and extras as openLookup and shares its debounce. It serves business
     * type, level and source.
     */
    private void openLookupDialog(List<LookupModel> list, int requestCode, String cache) {
        int currentTimeMillis = (int) System.currentTimeMillis();
        if (Math.abs(currentTimeMillis - lastClickTime) > 1000) {
            lastClickTime = currentTimeMillis;
            Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable) list);
            bundle.putString("cache", cache);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {

        if (arg0 == requestCustomerGroup) { // 客户组
            if (arg2 == null) {
                return;
            }
            Bundle bundle = arg2.getExtras();
            CustomerContactModel customerContactLookup = (CustomerContactModel) bundle.getSerializable("model");
            // A customer group brings its own currency, so both the group and the currency fields
            // change together.
            customerGroupId = customerContactLookup.getCustomgroup();
            currency = customerContactLookup.getCurrency();
            customerGroupText.setBackgroundResource(R.color.White);
            customerGroupText.setText(customerContactLookup.getCustomgroupname());
            currencyText.setText(customerContactLookup.getCurrency());
        } else if (arg0 == requestBusinessType) { // 业务类型
            if (arg2 == null) {
                return;
            }
            Bundle bundle = arg2.getExtras();
            LookupModel lookupModel = (LookupModel) bundle.getSerializable("model");
            mechanismText.setText(lookupModel.getValue());
            mechanismText.setBackgroundResource(R.color.White);
            natureId = lookupModel.getKey();
        } else if (arg0 == requestProfession) { // 行业类别
            if (arg2 == null) {
                return;
            }
            Bundle bundle = arg2.getExtras();
            LookupModel lookupModel = (LookupModel) bundle.getSerializable("model");
            professionText.setText(lookupModel.getValue());
            professionId = lookupModel.getKey();
        } else if (arg0 == requestHeadcount) { // 员工人数
            if (arg2 == null) {
                return;
            }
            Bundle bundle = arg2.getExtras();
            LookupModel lookupModel = (LookupModel) bundle.getSerializable("model");
            headcountText.setText(lookupModel.getValue());
            headcountId = lookupModel.getKey();
        } else if (arg0 == requestAnnualIncome) { // 年收入
            if (arg2 == null) {
                return;
            }
            Bundle bundle = arg2.getExtras();
            LookupModel lookupModel = (LookupModel) bundle.getSerializable("model");
            annualIncomeText.setText(lookupModel.getValue());
            annualIncomeId = lookupModel.getKey();
        } else if (arg0 == requestCurrency) { // 币种
            if (arg2 == null) {
                return;
            }
            Bundle bundle = arg2.getExtras();
            Currency currencyLookup = (Currency) bundle.getSerializable("currency");
            // A null currency code becomes "" so the label and the submitted value stay non-null.
            if (currencyLookup.getCurrency() != null) {
                currency = currencyLookup.getCurrency();
            } else {
                currency = "";
            }
            currencyText.setText(currency);
        } else if (arg0 == requestCompanyName) {//查找客户
            if (arg2 == null) {
                return;
            }
            // A plain name string is used as-is. Otherwise a returned inquiry model fills name and
            // tax number and starts the same inquiry-card request as readIntentData.
            String customName = arg2.getExtras().getString("cusname");
            if (TextUtils.isEmpty(customName)) {
                InquirycustModel cust = (InquirycustModel) arg2.getExtras().getSerializable("data");
                if (cust != null) {
                    companyNameText.setBackgroundResource(0);
                    companyNameEdit.setText(cust.getCmcustname());
                    companyNameText.setText(cust.getCmcustname());

                    /**
                     获取到客户信息
                     */
                    taxNo = cust.getTaxno() == null ? "" : cust.getTaxno();
                    String filterName = cust.getCmcustname() == null ? "" : cust.getCmcustname();
                    String date = cust.getStartdate() == null ? "" : cust.getStartdate();
                    String citeFrmno = cust.getNo() == null ? "" : cust.getNo();
                    String opername = cust.getOpername() != null ? cust.getOpername() : "";

                    //请求客户信息，获取联系人、电话、地址等
                    String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/custom/inquirycustcard", "filtername", filterName, "date", date, "no", citeFrmno, "taxno", taxNo, "opername", opername);
                    customerPresenter.loadInquiryCustCards(CustomerNewListActivity.this, url);

                    taxNumEdit.setText(taxNo);
                }
            } else {
                companyNameText.setBackgroundResource(0);
                companyNameEdit.setText(customName);
                companyNameText.setText(customName);
            }
        } else if (arg0 == requestResponsibility) {//负责人
            if (arg2 == null) {
                return;
            }
            SortModel cust = (SortModel) arg2.getExtras().getSerializable("SortModel");
            // A missing SortModel leaves the current responsible person unchanged.
            if (cust == null) {
                return;
            }
            responsibilityId = cust.getEmployee();
            responsibilityText.setText(cust.getEmpname() + "");
        } else if (arg0 == requestLevel) {
            if (arg2 == null) {
                return;
            }
            Bundle bundle = arg2.getExtras();
            LookupModel lookupModel = (LookupModel) bundle.getSerializable("model");
            levelText.setText(lookupModel.getValue());
            levelId = lookupModel.getKey();
        } else if (arg0 == requestSource) {
            if (arg2 == null) {
                return;
            }
            Bundle bundle = arg2.getExtras();
            LookupModel lookupModel = (LookupModel) bundle.getSerializable("model");
            sourceText.setText(lookupModel.getValue());
            sourceId = lookupModel.getKey();
        } else if (arg0 == requestOrgCode) {//所属部门回调
            if (arg2 == null) {
                return;
            }
            BidManageOrgListModel sortModel = (BidManageOrgListModel) arg2.getExtras().getSerializable("data");
            // Groups are fetched per orgcode in loadCustomerGroup, so a new department clears the
            // chosen group. Re-picking the same department keeps both the group and the label
            // unchanged.
            if (!TextUtils.equals(orgCode, sortModel.getOrgcode())) {//部门变化时清空客户组
                orgCode = sortModel.getOrgcode();
                orgCodeText.setText(sortModel.getOrgname());
                orgCodeText.setBackgroundResource(R.color.white);
                customerGroupId = "";
                customerGroupText.setText("");
            }
        }
        // Reached only when the matching branch did not return early or no branch matched.
        super.onActivityResult(arg0, arg1, arg2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEvent event) {
        String type = event.getType();
        if (TextUtils.equals(DataHelper.INQUIRYCUST_SUCCESS, type)) {
            List list = (List) event.getData();
            if (list != null && list.size() > 0) {
                InquirycustcardModel card = (InquirycustcardModel) list.get(0);
                bankName = card.getBank();
                accountNo = card.getAccount();
                if (!TextUtils.isEmpty(card.getStartdate()) && !"1900-01-01".equals(card.getStartdate())) {
                    registerDateText.setText(DateUtil.formatDate(CustomerNewListActivity.this, card.getStartdate(), dateFormat));
                }
                companyPhoneEdit.setText(card.getPhone());
                addressEdit.setText(card.getAddress());
                linkEdit.setText(card.getContname());
                bankEdit.setText(bankName);
                accountEdit.setText(accountNo);
            }
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Receives results from DataHelper, SalesChanceParser and CurrencyListLoader by message code.
     * The isFinishing check stops replies that arrive after finish() from touching views or
     * starting screens.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1539: // 新建客户成功
                    NewCustomerModel custModel = (NewCustomerModel) msg.obj;
                    if (custModel == null) {
                        return;
                    }
                    // The broadcast is sent first because handleNewCustomerResult ends by
                    // finishing the activity.
                    notifyCustomerImportant();
                    handleNewCustomerResult(custModel);
                    break;
                case 1667: // 币种列表
                    // Opens the currency picker with the fetched list and the currently shown
                    // code. The pick returns under the requestCurrency code.
                    List<Currency> list = (List<Currency>) msg.obj;
                    String text = currencyText.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        text = "";
                    }
                    Intent intent1 = new Intent(CustomerNewListActivity.this, SelectCurrencyActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("data", (Serializable) list);
                    bundle1.putString("currency", text);
                    intent1.putExtras(bundle1);
                    startActivityForResult(intent1, requestCurrency);
                    break;
                case 1617: // 客户组列表
                    // Closes the dialog opened by loadCustomerGroup. customer_sign 3 is passed to
                    // the picker, and its choice returns as a CustomerContactModel.
                    dismissDialog();
                    List<CustomerContactModel> listthree = (List<CustomerContactModel>) msg.obj;
                    Intent intent = new Intent(CustomerNewListActivity.this, SelectCustomerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) listthree);
                    bundle.putInt("customer_sign", 3);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, requestCustomerGroup);
                    break;
                case 1618: // 客户组失败
                    dismissDialog();
                    // A reply that is not a FailureMsgBean throws here and is swallowed, so no
                    // dialog appears.
                    try {
                        FailureMsgBean failureMsg = (FailureMsgBean) msg.obj;
                        String mess = failureMsg.getDesc();
                        DialogHelper.getInstance().showListDialog(CustomerNewListActivity.this, R.string.error, mess, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1540: // 新建客户失败
                    dismissDialog();
                    try {
                        FailureMsgBean message1 = (FailureMsgBean) msg.obj;
                        String messString = message1.getDesc();
                        DialogHelper.getInstance().showListDialog(CustomerNewListActivity.this, R.string.error,
                                messString, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1429: // 销售机会客户详情
                    dismissDialog();
                    if (msg.obj != null) {
                        salesChanceDetail = (SalesChanceCustomerDetailBean) msg.obj;
                        fillCustomerDetail();
                    }
                    break;
                case 1430: // 销售机会客户详情失败
                    dismissDialog();
                    try {
                        FailureMsgBean failureBean1 = (FailureMsgBean) msg.obj;
                        String mess1 = failureBean1.getDesc();
                        DialogHelper.getInstance().showListDialog(CustomerNewListActivity.this, R.string.error,
                                mess1, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 905: // 系统异常
                    dismissDialog();
                    try {
                        DialogHelper.getInstance().showListDialog(
                                CustomerNewListActivity.this,
                                R.string.error,
                                ResourceCache.getInstance(CustomerNewListActivity.this)
                                        .getLocalizedString(R.string.systen_exception),
                                R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1285: // 请求失败
                    dismissDialog();
                    try {
                        // arg1 carries a string resource id for the message shown in the error
                        // dialog.
                        int messID = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(
                                CustomerNewListActivity.this, R.string.error, messID,
                                R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(TAG).log(e.getMessage());
                    }
                    break;
            }
        }
    };

    //通知客户重点再查看，刷新重点客户信息
    private void notifyCustomerImportant() {
        // Only launches from tab position 1 broadcast CustomerIsImportant.
        if (fragmentPosition == 1) {
            Intent intentAll = new Intent();
            intentAll.setAction("CustomerIsImportant");
            sendBroadcast(intentAll);
        }
    }

    //新建用户成功
    private void handleNewCustomerResult(NewCustomerModel custModel) {
        // Routes after a successful save. sc and scseed open SalesContractActivity for the chance
        // and broadcast their own refresh action. scseedm broadcasts both refresh actions, and scm
        // only UpdateSalesChanceActivity. These branches finish without dismissing the dialog;
        // onDestroy does that.
        if (fromSource.equals("sc") || fromSource.equals("scseed") || fromSource.equals("scm") || fromSource.equals("scseedm")) {
            if (fromSource.equals("sc") || fromSource.equals("scseed")) {
                Intent intent = new Intent(CustomerNewListActivity.this, SalesContractActivity.class);
                intent.putExtra("chance", chanceId);
                intent.putExtra("beFrom", fromSource);
                intent.putExtra("newCreate", "newCreate");
                intent.putExtra("editable", "1");
                startActivity(intent);
                if (fromSource.equals("sc")) {
                    mySendBroadcast("UpdateSalesChanceActivity",0,null);
                }
                if (fromSource.equals("scseed")) {
                    mySendBroadcast("update_SalesChanceSeedActivity",0,null);
                }
            } else if (fromSource.equals("scseedm")) {
                mySendBroadcast("update_SalesChanceSeedActivity",0,null);
                mySendBroadcast("UpdateSalesChanceActivity",0,null);
            } else {
                mySendBroadcast("UpdateSalesChanceActivity",0,null);
            }
            finish();
        } else {
            dismissDialog();
            // Direct launches open the created customer's detail screen, passing the tab index on,
            // and then close this form.
            Intent intentTemp = new Intent(CustomerNewListActivity.this, CustomerDetailActivity.class);
            intentTemp.putExtra("customer", custModel.getCustom());
            intentTemp.putExtra("unDataCustomer_Sign", fragmentPosition);
            startActivity(intentTemp);
            finish();
        }
    }


    /**
     * Filled by config defaults, fillCustomerDetail or a picker. They may still be null when the
     * form is submitted.
     */
    private String professionId, headcountId;

    private String annualIncomeId;


    //提交新建用户
    public void submitNewCustomer() {

        // The endpoint is built from the stored login base URL plus the path, with the session
        // token URL-encoded into the query.
        String tokenString = CookieTool.getValue(this, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String mInterface = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String url = mInterface + "/app/custom/addcustom";
        // UTF-8 is a required charset on the JVM, so this catch only satisfies the checked
        // exception.
        try {
            url += "?token=" + URLEncoder.encode(tokenString, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Tax number, bank and account are re-read from the edit fields, so user edits override
        // the values loaded from the inquiry card.
        taxNo = taxNumEdit.getText().toString();
        accountNo = accountEdit.getText().toString();
        bankName = bankEdit.getText().toString();
        String registerDate = registerDateText.getText().toString();
        String cooperateDate = cooperateDateText.getText().toString();
        String customUrl = customUrlEdit.getText().toString();
        String conname = linkEdit.getText().toString();
        String customCode = customCodeEdit.getText().toString();
        // Displayed dates are converted back from the user pattern. An empty field sends
        // "1900-01-01", the same value the load paths treat as no date.
        registerDate = !TextUtils.isEmpty(registerDate) ? DateUtil.normalizeDate(CustomerNewListActivity.this, registerDate, dateFormat) : "1900-01-01";
        cooperateDate = !TextUtils.isEmpty(cooperateDate) ? DateUtil.normalizeDate(CustomerNewListActivity.this, cooperateDate, dateFormat) : "1900-01-01";

        RequestParams requestParams = new RequestParams();
        // Only the name is trimmed; the other text fields are sent exactly as typed.
        String customerName = companyNameEdit.getText().toString().trim();
        String customerTel = companyPhoneEdit.getText().toString();
        String address = addressEdit.getText().toString();
        requestParams.put("customname", customerName);
        requestParams.put("customgroup", customerGroupId);
        requestParams.put("telephone", customerTel);
        requestParams.put("character", natureId);
        requestParams.put("address", address);
        requestParams.put("type", customerType);//来源
        requestParams.put("notes", notesEdit.getText().toString());
        requestParams.put("email", "");

        requestParams.put("taxernum", taxNo);
        requestParams.put("currency", currency);
        requestParams.put("linkid", linkId);
        requestParams.put("linkname", conname);
        requestParams.put("registerdate", registerDate);
        requestParams.put("cooperatedate", cooperateDate);
        requestParams.put("profession", professionId);
        requestParams.put("headcout", headcountId);
        requestParams.put("annualincome", annualIncomeId);
        requestParams.put("customurl", customUrl);
        requestParams.put("customcode", customCode);
        requestParams.put("responsibilityid", responsibilityId == null ? "" : responsibilityId);
        // The chance id is sent only for sales-chance customers, types "1" and "2".
        if (!"0".equals(customerType) && ("1".equals(customerType) || "2".equals(customerType))) {
            requestParams.put("chance", chanceId);
        }
        requestParams.put("bank", bankName);
        requestParams.put("account", accountNo);
        requestParams.put("level", levelId == null ? "" : levelId);
        requestParams.put("source", sourceId == null ? "" : sourceId);
        requestParams.put("orgcode", orgCode == null ? "" : orgCode);
        // 不记录token
        Logger.getLogger(TAG).log("来到....." + mInterface + "/app/custom/addcustom");
        Logger.getLogger(TAG).log("requestParams来到....." + requestParams);
        // Validation runs after the parameters are built. An invalid form therefore still reads
        // every field, but never shows the dialog or sends the request.
        validateInput();
        if (hasValidationError) {
            hasValidationError = false;
            return;
        }
        pDialog.show();
        customerPresenter.submitNewCustomer(handler, requestParams, url);
    }

    /**
     * Checks all three required fields without stopping early, so every empty field gets the red
     * stroke in one pass. It only ever sets hasValidationError; clearing it is the caller's job.
     */
    private void validateInput() {
        if (TextUtils.equals(companyNameMode, "1")) {
            if (TextUtils.isEmpty(companyNameText.getText().toString())) {
                companyNameText.setBackgroundResource(R.drawable.read_stroke);
                hasValidationError = true;
            }
        } else {
            EmptyFieldHighlighter highlighter = new EmptyFieldHighlighter();
            highlighter.bind(companyNameEdit, 0);
            if (TextUtils.isEmpty(companyNameEdit.getText().toString())) {
                companyNameEdit.setBackgroundResource(R.drawable.read_stroke);
                hasValidationError = true;
            }
        }

        EmptyFieldHighlighter highlighter = new EmptyFieldHighlighter();
        highlighter.bind(addressEdit, 0);
        if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            addressEdit.setBackgroundResource(R.drawable.read_stroke);
            hasValidationError = true;
        }

        // The group counts as missing if either the id or the shown name is empty, which also
        // covers the clear done on a department change.
        if (TextUtils.isEmpty(customerGroupId) || TextUtils.isEmpty(customerGroupText.getText().toString())) {
            customerGroupText.setBackgroundResource(R.drawable.read_stroke);
            hasValidationError = true;
        }
    }


    /**
     * Reads the ActionTag on the tapped button. Id 7 is Next, which opens the background section
     * and rebuilds the bar with a single Save button (id 28); Save submits.
     */
    public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View view) {
            ActionTag actionTag = (ActionTag) view.getTag();
            switch (actionTag.getId()) {
                case 28://提交新客户
                    submitNewCustomer();
                    break;
                case 7://下一步，展开背景资料
                    backExpanded = true;
                    addExpanded = false;
                    CommonUtils.rotateView(0, 180.0f, backIcon);
                    CommonUtils.rotateView(180.0f, 0, addIcon);
                    groupBackLayout.setVisibility(View.VISIBLE);
                    groupAddLayout.setVisibility(View.GONE);
                    backLayout.setVisibility(View.VISIBLE);

                    bottomButtonLayout.removeAllViews();
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_khzu: // 客户组
                loadCustomerGroup();
                break;
            case R.id.tv_jigou: // 业务类型/机构性质
                openLookupDialog(businessTypeList, requestBusinessType, natureId);
                break;
            case R.id.tv_currency: // 币种
                // The currency list is filtered by the chosen group. It returns as handler code
                // 1667 and opens SelectCurrencyActivity.
                currencyLoader.loadCurrencies(handler, "", customerGroupId, "1");
                break;
            case R.id.tv_orgcode: // 部门
                FindOrgListActvitiy.start(this, FindOrgListActvitiy.customOrgListType, orgCode, requestOrgCode);
                break;
            case R.id.ll_registerdate://登记日期
                isRegister = true;
                // The displayed date is converted from the user pattern before it seeds the
                // picker.
                onDateFieldClicked(DateUtil.normalizeDate(CustomerNewListActivity.this, registerDateText.getText().toString(), dateFormat));
                break;
            case R.id.ll_cooperatedate://合作日期
                isRegister = false;
                onDateFieldClicked(DateUtil.normalizeDate(CustomerNewListActivity.this, cooperateDateText.getText().toString(), dateFormat));
                break;
            case R.id.ll_profession://行业类别
                openLookup(industryList, requestProfession, professionId);
                break;
            case R.id.ll_headcout://人数
                openLookup(cmSizeList, requestHeadcount, headcountId);
                break;
            case R.id.ll_annualincome://年收入
                openLookup(revenueList, requestAnnualIncome, annualIncomeId);
                break;
            case R.id.tv_companyname://客户名字
                Intent intent_cusname = new Intent(this, FinderActivity.class);
                intent_cusname.putExtra("sign", "FIND_TYPE_OPENINQUIRY");
                intent_cusname.putExtra("select", "");
                intent_cusname.putExtra("isresult", true);
                // The current name is passed as the finder's filter. The choice returns under
                // requestCompanyName as either a name string or an inquiry model.
                intent_cusname.putExtra("filter", companyNameEdit.getText().toString());
                startActivityForResult(intent_cusname, requestCompanyName);
                break;
            case R.id.tv_responsibilityid:
                // Responsible-person candidates are listed per customer group. With no group
                // chosen, the group field is outlined in red and nothing opens.
                if (TextUtils.isEmpty(customerGroupId)) {
                    customerGroupText.setBackgroundResource(R.drawable.read_stroke);
                    return;
                }
                Intent intent_select_manager = new Intent(this, ContractToolActivity.class);
                intent_select_manager.putExtra("title", contactChargeTitle);
                intent_select_manager.putExtra("type", ContractToolActivity.custResponsibilityType);
                intent_select_manager.putExtra("customgroupid", customerGroupId);
                startActivityForResult(intent_select_manager, requestResponsibility);
                break;
            case R.id.tv_level: // 客户分级
                openLookupDialog(ratingList, requestLevel, levelId);
                break;
            case R.id.tv_source:
                openLookupDialog(sourceList, requestSource, sourceId);
                break;
            case R.id.ll_back: // 背景资料
                backExpanded = !backExpanded;
                if (backExpanded) {
                    CommonUtils.rotateView(0, 180.0f, backIcon);
                    groupBackLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180.0f, 0, backIcon);
                    groupBackLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_add: // 其他资料
                addExpanded = !addExpanded;
                if (addExpanded) {
                    CommonUtils.rotateView(0, 180.0f, addIcon);
                    groupAddLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180.0f, 0, addIcon);
                    groupAddLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Requests customer groups for the current department (null becomes ""). The progress dialog
     * is closed by handler codes 1617 or 1618.
     */
    private void loadCustomerGroup() {
        UrlBuilder urlBuilder = UrlBuilder.getInstance();
        lookupUrl = urlBuilder.buildUrlWithTokenDocemp(CustomerNewListActivity.this, "/app/custom/findcustomgroup", "orgcode", orgCode == null ? "" : orgCode);
        pDialog.show();
        customerPresenter.loadCustomerGroups(handler, lookupUrl);
    }

    /**
     * true makes the date picker write the register date, false the cooperate date.
     */
    protected boolean isRegister = false;

    private void onDateFieldClicked(String dateStr) {
        showDatePicker(dateStr);
    }

    @Override
    public void onDateSelected(String year, String month, int dateType) {
        String dateStr = DateUtil.formatDate(this, year, dateFormat);
        if (1 == dateType) {
            registerDateText.setText(dateStr);
        } else {
            cooperateDateText.setText(dateStr);
        }

    }

    /**
     * Builds a yyyyMMdd string. The month gets +1 because DatePicker months are zero-based: year
     * Y, month 0, day 5 gives Y + "01" + "05".
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth) {
            pickedYear = startYear;
            pickedMonth = startMonthOfYear;
            pickedDay = startDayOfMonth;
            String strDate = String.valueOf(pickedYear) + padTwoDigits(pickedMonth + 1) + padTwoDigits(pickedDay);
            // Any parse or format failure is swallowed, and the date field keeps its previous
            // text.
            try {
                applyDateString(strDate);
            } catch (Exception ex) {
            }
        }
    };

    private void applyDateString(String strDate) {

        // parseInt throws for a non-numeric string, which the caller's catch absorbs. The parsed
        // value is only logged.
        int strInt = Integer.parseInt(strDate);
        Logger.getLogger(TAG).log(strInt);
        // Converts the compact yyyyMMdd date to the user pattern, then writes it to the field
        // chosen by isRegister.
        String strInto = DateUtil.formatByPattern(this, dateFormat, strDate);
        if (isRegister) {
            registerDateText.setText(strInto);
        } else {
            cooperateDateText.setText(strInto);
        }
    }

    private void showDatePicker(String date) {//日期选择器
        // Shares the 1000 ms debounce with the lookups. It expects DateUtil.toCompactDate to
        // return at least 8 digits as yyyyMMdd; for example "…0305" seeds month index 2 and day 5.
        // A touch outside cannot dismiss the dialog.
        int currentTimeMillis = (int) System.currentTimeMillis();
        if (Math.abs(currentTimeMillis - lastClickTime) > 1000) {
            lastClickTime = currentTimeMillis;
            Logger.getLogger(TAG).log("SetTrolleyDate==date2==" + date);
            String date2 = DateUtil.toCompactDate(CustomerNewListActivity.this, date);
            pickedYear = Integer.parseInt(date2.substring(0, 4));
            pickedMonth = Integer.parseInt(date2.substring(4, 6)) - 1;
            pickedDay = Integer.parseInt(date2.substring(6, 8));
            DatePickerDialog datePickerDialog;
            datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, dateSetListener, pickedYear, pickedMonth, pickedDay);
            datePickerDialog.setCanceledOnTouchOutside(false);
            datePickerDialog.show();
        }
    }

    /**
     * Zero-pads to two digits: 5 becomes "05" and 12 stays "12", so the built date is always 8
     * characters for four-digit years.
     */
    private String padTwoDigits(int value) {
        return String.format("%02d", value);
    }

}
