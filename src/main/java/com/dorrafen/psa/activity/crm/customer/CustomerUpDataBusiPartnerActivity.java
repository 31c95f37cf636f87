/*
 * Loads one business-partner customer record from the server, shows it in a form and, when the
 * caller passes editable "1", lets the user change it and then save or delete it. findViewById
 * binds the views and registers for EventBus events. initDate then reads session values and intent
 * extras and requests the record. The single Handler receives the network results: it fills the
 * form through fillForm, opens a picker screen, shows an error or finishes. Picker screens report
 * back through onActivityResult, which routes on request code and keeps both the shown text and
 * the code that saveCustomer later sends. The save and delete buttons only exist after fillForm
 * has seen an editable record.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.CurrencyListLoader;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.contract.ContractToolActivity;
import com.dorrafen.psa.activity.crm.customer.bean.DataSyncEvent;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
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
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.widget.QianFenWeiEditText;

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
 * 编辑商业合作伙伴
 */
public class CustomerUpDataBusiPartnerActivity extends BaseActivity implements View.OnClickListener,CalendarDialog.SelectionListener{

    private TextView fundLabel;
    protected QianFenWeiEditText fundsEdit;
    /**
     * Decimal places for the registered capital. fillForm takes it from the record and, for
     * formatting, falls back to the login funDecimal value and then to "2".
     */
    protected String decimalPlaces = "";
    private TextView setupDateLabel;
    private TextView cooperateDateLabel;
    private TextView taxIdLabel;
    private TextView bankLabel;
    private TextView accountLabel;
    private TextView currencyLabel;
    private TextView currencyValue;
    /**
     * Starts from the "emptype" extra and is replaced by the record's value in fillForm; only "1"
     * lets the parent-company delete button appear.
     */
    protected String empType = "";
    protected String sourceCode;
    private String TAG = "CustomerUpDataBusiPartnerActivity";
    /**
     * Contact id sent as "linkid". saveCustomer blanks it when the contact text no longer matches
     * linkOld, so a renamed contact is not sent with the id of the loaded one.
     */
    protected String linkId;
    /**
     * Contact name exactly as loaded by fillForm, kept only for that comparison at save time.
     */
    protected String linkOld;
    private TextView customCodeLabel;

    private EditText phoneEdit;
    private EditText websiteEdit;
    private EditText notesEdit;
    private EditText customerNameEdit;
    private EditText accountEdit;
    private EditText bankEdit;
    private EditText taxIdEdit;
    protected EditText invoiceDaysEdit;
    private EditText customCodeEdit;

    protected ImageView backArrow;
    protected ImageView addArrow;
    protected LinearLayout backToggle;
    protected LinearLayout addToggle;
    protected LinearLayout backGroup;
    protected LinearLayout addGroup;
    /**
     * Open or closed state of the two collapsible sections; bindViews starts both at true and the
     * toggles in onClick flip them.
     */
    protected boolean backExpanded;
    protected boolean addExpanded;

    private TextView groupNameText;
    private TextView industryText;
    private TextView organizationText;
    private TextView staffText;
    private TextView annualIncomeText;
    private TextView classificationText;
    private TextView setupDateText;
    private TextView cooperateDateText;
    protected TextView taxTypeText;

    protected RelativeLayout addToggle0;
    protected TextView orgNameLabel;
    protected TextView orgNameValue;
    protected TextView sourceLabel;
    protected TextView parentCompanyLabel;
    protected TextView sourceText;
    protected TextView parentCompanyValue;
    private TextView classificationLabel;

    private TextView annualIncomeLabel;
    private TextView staffLabel;
    private TextView organizationLabel;
    private TextView industryLabel;
    private TextView websiteLabel;
    private TextView phoneLabel;
    private TextView groupLabel;
    private TextView nameLabel;
    private TextView customerNameValue;
    private TextView responsibilityValue;
    protected LinearLayout bottomButtonContainer;
    protected BottomButtonBar bottomBar;

    /**
     * The caller's "editable" extra, "0" when it is absent. Only "1" enables the inputs and adds
     * the save and delete buttons in fillForm.
     */
    protected String editable;
    private TextView responsibilityLabel;

    /**
     * Localized title shared by the responsibility label and the employee picker that onClick
     * opens from it.
     */
    protected String contractTitle;

    /**
     * Login-time values read in loadInitialData. loadCustomerDetail reads its "empid" entry, so
     * loadInitialData must run first.
     */
    private Map<String, String> userInfo;
    private ImageView deleteParentButton;
    /**
     * Login flag for multiple currencies; only "1" shows the currency row and lets the record or a
     * chosen group fill the currency.
     */
    private String currencyEnabled = "";
    private RelativeLayout currencyLayout;
    private CurrencyListLoader currencyLookup;
    /**
     * Performs the network requests. It is created in initDate before any request is made, and
     * most calls receive handler, so their results arrive there.
     */
    private DataHelper customerParser;
    /**
     * Currency code sent on save. The record sets it, a chosen group replaces it when multiple
     * currencies are on, and the currency picker replaces it too.
     */
    private String currencyCode = "";
    /**
     * Taxpayer type code, "0" until the record or the picker sets it; it is sent as
     * "generalpayers" and looked up in taxTypeList to show its name.
     */
    protected String taxTypeCode = "0";
    protected List<LookupModel> taxTypeList = new ArrayList<LookupModel>();


    /**
     * Replaces label texts and hints with strings from ResourceCache, so it can only run once
     * bindViews has assigned every label field. A few labels that are not kept as fields are
     * looked up here directly by id and set once.
     */
    private void initResCache() {

        nameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Cus_Company));
        groupLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.kh_customerzu));
        phoneLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_dianhua));
        websiteLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.company_website));
        industryLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.kh_profession));
        organizationLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.kh_mechanism));
        staffLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.kh_workernum));
        annualIncomeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.year_annual_income));
        classificationLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.kh_fenji));
        taxIdLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_nashuiren));
        bankLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_kaihuhang));
        accountLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_zhanghu));
        currencyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.currency));
        fundLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.registered_capital));
        setupDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.setup_date));
        cooperateDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.collaborate_date));
        notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.detail_comment)
        );
        parentCompanyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.p_company));
        TextView invoicedaysres = (TextView) findViewById(R.id.tv_invoicedaysres);
        invoicedaysres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.invoicedays));
        orgNameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjChange_Entity));
        sourceLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Cust_Source));
        TextView generalpayers = (TextView) findViewById(R.id.tv_generalpayers);
        generalpayers.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Customer_TaxType));
        TextView mainres = (TextView) findViewById(R.id.tv_mainres);
        TextView backres = (TextView) findViewById(R.id.tv_backres);
        TextView addresres = (TextView) findViewById(R.id.tv_addresres);
        TextView link = (TextView) findViewById(R.id.tv_link);
        mainres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_CustomBg));
        backres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_Back));
        addresres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_address));
        link.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contactPerson));

        customCodeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Customer_CustomerCode));
        customCodeEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.system_number));

        // Kept in a field as well as shown, because onClick reuses it as the title of the employee
        // picker.
        contractTitle = ResourceCache.getInstance(this).getLocalizedString(R.string.contant_charge);
        responsibilityLabel.setText(contractTitle);
    }

    /**
     * Sends every tappable value and both section toggles to onClick. The free-text inputs get no
     * listener because saveCustomer reads their text directly.
     */
    private void setListener() {
        groupNameText.setOnClickListener(this);
        industryText.setOnClickListener(this);
        organizationText.setOnClickListener(this);
        staffText.setOnClickListener(this);
        annualIncomeText.setOnClickListener(this);
        classificationText.setOnClickListener(this);
        setupDateText.setOnClickListener(this);
        cooperateDateText.setOnClickListener(this);
        parentCompanyValue.setOnClickListener(this);
        deleteParentButton.setOnClickListener(this);
        sourceText.setOnClickListener(this);
        taxTypeText.setOnClickListener(this);
        currencyLayout.setOnClickListener(this);
        customerNameValue.setOnClickListener(this);
        responsibilityValue.setOnClickListener(this);

        backToggle.setOnClickListener(this);
        addToggle.setOnClickListener(this);
    }


    /**
     * Lookup lists start empty and are replaced with LookupCache lists in loadInitialData.
     * openLookup hands them to the picker, and fillForm maps codes back to names through the
     * classification and source lists.
     */
    private List<LookupModel> industryList = new ArrayList<LookupModel>();  //行业类型
    private List<LookupModel> staffList = new ArrayList<LookupModel>();  //人数规模
    private List<LookupModel> annualIncomeList = new ArrayList<LookupModel>();  //营收规模
    private List<LookupModel> organizationList = new ArrayList<LookupModel>(); //机构类型
    private List<LookupModel> classificationList = new ArrayList<LookupModel>();//等级分类
    private List<LookupModel> sourceList = new ArrayList<LookupModel>();//来源
    /**
     * Replaced in findViewById by the cached approve mode. fillForm needs all or edit here before
     * it shows the parent-company delete button.
     */
    protected CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;//编辑权限
    private String token = "";
    /**
     * Record id from the "customer" extra. It goes into the detail URL, the save and delete
     * requests, and the parent-company and currency pickers.
     */
    private String customerId = "";
    /**
     * Parent-company id, set by the record or the parent picker and cleared to "" when the parent
     * is removed.
     */
    private String parentCompanyId = "";
    private String parentCompanyName = "";

    /**
     * Handles request results on the thread that created the activity; each branch is chosen by
     * msg.what and most of them close the progress dialog first.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Results that arrive after finish() are dropped, so no dialog or view of a closing
            // screen is touched.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Carries the loaded record. The progress dialog is closed before the null check
                // so it never stays open; a null record leaves the form empty and disabled.
                case 1429: {
                    dismissDialog();
                    CustomerUpDataBusiPartnerModel model = (CustomerUpDataBusiPartnerModel) msg.obj;
                    if (model == null) {
                        return;
                    }
                    fillForm(model);
                }
                break;
                case 1430: {
                    dismissDialog();
                    // Failure branches read the server text from a FailureMsgBean. Any exception
                    // from the cast or the dialog is swallowed, leaving only the closed progress
                    // dialog.
                    try {
                        String msgStr = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(CustomerUpDataBusiPartnerActivity.this, R.string.error, msgStr, R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                }
                break;
                case 1122: {//删除商业合作伙伴成功
                    // Announces the removal through the base broadcast helper and closes. No
                    // dialog is dismissed here because deleteCustomer shows none.
                    mySendBroadcast("DELETECUSTOM", 0, null);
                    finish();
                }
                break;
                case 1285:
                    dismissDialog();
                    try {
                        // This error branch gets a string resource id in arg1 instead of a
                        // FailureMsgBean, and it logs any dialog exception instead of ignoring it.
                        int errorRes = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(CustomerUpDataBusiPartnerActivity.this, R.string.error, errorRes, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(TAG).info(e.getMessage());
                    }
                    break;
                case 905: {
                    dismissDialog();
                    try {
                        DialogHelper.getInstance().showListDialog(CustomerUpDataBusiPartnerActivity.this, R.string.error, ResourceCache.getInstance(CustomerUpDataBusiPartnerActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                }
                break;
                case 1539: {
                    dismissDialog();
                    // Broadcasts the edited name, phone, website and address under this class's
                    // name as the action, so listeners for that action get the new values, then
                    // closes the screen.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("custname", customerNameEdit.getText().toString());
                    bundle.putString("custtel", phoneEdit.getText().toString());
                    bundle.putString("custurl", websiteEdit.getText().toString());
                    bundle.putString("addres",addressEdit.getText().toString());
                    intent.putExtras(bundle);
                    intent.setAction("CustomerUpDataBusiPartnerActivity");
                    sendBroadcast(intent);
                    finish();
                }
                break;
                case 1617: {//客户组列表解析成功
                    dismissDialog();
                    // The whole group list is handed to the selection screen with customer_sign 3.
                    // The choice comes back to onActivityResult under groupRequestCode.
                    List modelInquirycustList = (List) msg.obj;
                    Intent intent = new Intent(CustomerUpDataBusiPartnerActivity.this, SelectCustomerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) modelInquirycustList);
                    bundle.putInt("customer_sign", 3);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, groupRequestCode);
                }
                break;
                case 1618: {//客户组列表解析失败
                    dismissDialog();
                    try {
                        String msgStr = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(CustomerUpDataBusiPartnerActivity.this, R.string.error, msgStr, R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                }
                break;

                case 1667: {
                    // Opens the currency picker with the fetched list and the currency now shown,
                    // or "" when none is shown. Nothing is dismissed here because the currency tap
                    // in onClick shows no progress dialog.
                    List<Currency> modelCustomer = (List<Currency>) msg.obj;
                    List<Currency> modelCustomber = modelCustomer;
                    String _CURRENCY = currencyValue.getText().toString();//老币种
                    if (TextUtils.isEmpty(_CURRENCY)) {
                        _CURRENCY = "";
                    }
                    Intent intent = new Intent(CustomerUpDataBusiPartnerActivity.this, SelectCurrencyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) modelCustomber);
                    bundle.putString("currency", _CURRENCY);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, currencyRequestCode);//币种
                }
                break;
                case 1540: {
                    dismissDialog();
                    try {
                        String msgStr = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(CustomerUpDataBusiPartnerActivity.this, R.string.error, msgStr, R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                }
                break;
            }


        }
    };
    /**
     * User date pattern from the config preferences. Every date is shown in this pattern and
     * normalized back from it before parsing or sending.
     */
    private String dateFormat = "";
    /**
     * Request codes must all differ so onActivityResult can route: groupRequestCode is 0x101
     * (257), currencyRequestCode is plain 101, and the parent-company picker uses the literal 1.
     */
    private int groupRequestCode= 0x101;

    private int industryRequestCode = 0x121;//行业类型
    private int staffRequestCode = 0x122;//人数规模
    private int organizationRequestCode = 0x123;//机构类型
    private int classificationRequestCode = 0x124; //等级分类
    private int annualIncomeRequestCode = 0x125; //营收规模
    private int sourceRequestCode = 0x126; //来源
    private int customerRequestCode = 0x127; //客户联想
    private int responsibilityRequestCode = 0x128; //负责人
    private int taxTypeRequestCode = 0x129; //税收纳税人
    private String staffCode = "";
    private String industryCode = "";
    private String annualIncomeCode = "";
    private String characterCode = "";
    private String levelCode = "";
    protected String orgCode;

    /**
     * Which field the next picked date goes to: true for the cooperation date, false for the setup
     * date. onClick sets it before opening the picker.
     */
    private boolean isHireDate = false;
    /**
     * Shared by showDatePicker and openLookup, so a tap on any lookup or date field blocks all of
     * them until more than 1000 ms have passed.
     */
    protected int lastClickTime = 0;//点击日期按钮保存时间
    private String displayDate = "";
    private String requestUrl = "";
    /**
     * isOpenInquiry flag from the login data. With "1" the name appears as a tappable value backed
     * by the finder screen; otherwise it is a plain text input. saveCustomer checks whichever one
     * is shown.
     */
    protected String nameLookupEnabled;
    private int currencyRequestCode = 101;

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bd) {

    }

    /**
     * With this returning false and the two hooks above empty, this screen defines no broadcast
     * handling of its own.
     */
    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void initTitle(NavBarLayout navBarlayout) {
        // Stores the bar in the inherited field before setting the title and the up navigation.
        navBarLayout = navBarlayout;
        navBarlayout.setTitle(R.string.customer);
        navBarlayout.setHomeAsUp(this);
    }

    @Override
    protected void findViewById() {
        // onDataSynEvent only receives events while this registration lasts; Destroy removes it.
        EventBus.getDefault().register(this);
        privilegeMode = CrmPrivilegeCache.getInstance(this).getApproveMode();
        // The taxpayer-type list is read here, while the other lookup lists are read in
        // loadInitialData.
        taxTypeList = LookupCache.getInstance(this).getLookupList("cmcustTaxpayertype");
        // bindViews must come first, because setListener attaches to the views it assigns.
        bindViews();
        setListener();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The progress dialog, parser and currency loader are created before loadCustomerDetail,
        // which shows the dialog and uses the parser. loadInitialData must also come first, since
        // it sets the token, user info and customer id that the detail URL is built from.
        createProgressDialog(CustomerUpDataBusiPartnerActivity.this);
        customerParser = new DataHelper();
        currencyLookup = new CurrencyListLoader(this);
        loadInitialData();
        // All inputs stay disabled until fillForm sees the record and decides from editable.
        setFieldsEnabled(false);
        loadCustomerDetail();
    }

    protected int getLayoutId() {
        return R.layout.updatabusinesspartneractivity_layout;
    }

    /**
     * Routes picker results by request code. Each branch returns early on a null Intent, which is
     * what a cancelled picker delivers, and those early returns also skip the super call at the
     * end. Otherwise it stores both the visible text and the code that saveCustomer later sends.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == groupRequestCode) {
            if (data == null) {
                return;
            }
            // A group carries its own currency. With multiple currencies on, the group's currency
            // replaces the current one and the currency row is made visible.
            CustomerContactModel groupModel = (CustomerContactModel) data.getExtras().getSerializable("model");
            customGroupId = groupModel.getCustomgroup();
            groupNameText.setText(groupModel.getCustomgroupname());
            if (currencyEnabled.equals("1")) {
                currencyCode = groupModel.getCurrency();
                currencyLayout.setVisibility(View.VISIBLE);
                currencyValue.setText(currencyCode);
            }

        } else if (requestCode == industryRequestCode) {
            if (data == null) {
                return;
            }
            LookupModel lookupModel = (LookupModel) data.getExtras().getSerializable("model");
            industryText.setText(lookupModel.getValue());
            industryCode = lookupModel.getKey();

        } else if (requestCode == staffRequestCode) {
            if (data == null) {
                return;
            }
            LookupModel lookupModel = (LookupModel) data.getExtras().getSerializable("model");
            staffText.setText(lookupModel.getValue());
            staffCode = lookupModel.getKey();

        } else if (requestCode == organizationRequestCode) {
            if (data == null) {
                return;
            }
            LookupModel lookupModel = (LookupModel) data.getExtras().getSerializable("model");
            organizationText.setText(lookupModel.getValue());
            characterCode = lookupModel.getKey();

        } else if (requestCode == classificationRequestCode) {
            if (data == null) {
                return;
            }
            LookupModel lookupModel = (LookupModel) data.getExtras().getSerializable("model");
            classificationText.setText(lookupModel.getValue());
            levelCode = lookupModel.getKey();

        } else if (requestCode == annualIncomeRequestCode) {
            if (data == null) {
                return;
            }
            LookupModel lookupModel = (LookupModel) data.getExtras().getSerializable("model");
            annualIncomeText.setText(lookupModel.getValue());
            annualIncomeCode = lookupModel.getKey();

        } else if (requestCode == 1) {//母公司名称
            if (data == null) {
                return;
            }
            // A parent without a description shows as blank, and the delete button appears so the
            // choice can be undone.
            ParentCompanyModel model = (ParentCompanyModel) data.getExtras().getSerializable("parentcompany");
            parentCompanyId = model.getCustid();
            parentCompanyValue.setText(model.getDesc() != null ? model.getDesc() : "");
            //赋值母公司
            deleteParentButton.setVisibility(View.VISIBLE);
        } else if (requestCode == sourceRequestCode) {//来源
            if (data == null) {
                return;
            }
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            sourceText.setText(model.getValue());
            sourceCode = model.getKey();
        } else if(requestCode==taxTypeRequestCode){
            if (data == null) {
                return;
            }
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            taxTypeText.setText(model.getValue());
            taxTypeCode = model.getKey();
        } else if (requestCode == currencyRequestCode) {
            if (data == null) {
                return;
            }
            Currency currency = (Currency) data.getExtras().getSerializable("currency");
            // A picked currency with no code is shown and saved as "".
            String currencyTextValue = currency.getCurrency() != null ? currency.getCurrency() : "";
            currencyCode = currencyTextValue;
            currencyValue.setText(currencyTextValue);

        } else if (requestCode == customerRequestCode) {
            if (data == null) {
                return;
            }
            // When "cusname" is present, only that name is applied. Otherwise the InquirycustModel
            // under "data" is used, and it fills more than the name.
            String name = data.getExtras().getString("cusname");//联想后参照选择
            if (TextUtils.isEmpty(name)) {
                InquirycustModel model = (InquirycustModel) data.getExtras().getSerializable("data");
                if (model != null) {
                    // Clearing the background removes the red outline that saveCustomer puts on an
                    // empty name.
                    customerNameValue.setBackgroundResource(0);
                    customerNameEdit.setText(model.getCmcustname());
                    customerNameValue.setText(model.getCmcustname());
                    // 1900-01-01 marks an empty date throughout this screen, so it is never shown.
                    if (!TextUtils.isEmpty(model.getStartdate()) && !"1900-01-01".equals(model.getStartdate())) {
                        setupDateText.setText(DateUtil.formatDate(this, model.getStartdate(), dateFormat));
                    }
                    // Null fields of the chosen company become "" before they are shown or placed
                    // in the query.
                    final String taxno = model.getTaxno() == null ? "" : model.getTaxno();
                    final String cmcustname = model.getCmcustname() == null ? "" : model.getCmcustname();
                    final String startdate = model.getStartdate() == null ? "" : model.getStartdate();
                    final String no = model.getNo() == null ? "" : model.getNo();
                    final String opername = model.getOpername() != null ? model.getOpername() : "";
                    taxIdEdit.setText(taxno);
                    // Queries card details by the chosen company's name, start date, number, tax
                    // number and operator name. onDataSynEvent applies card lists tagged
                    // DataHelper.INQUIRYCUST_SUCCESS.
                    String requestUrl = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/custom/inquirycustcard", "filtername", cmcustname,
                            "date", startdate, "no", no,
                            "taxno", taxno,
                            "opername", opername);
                    customerParser.loadInquiryCustCards(this, requestUrl);
                }
            } else {
                customerNameValue.setBackgroundResource(0);
                customerNameEdit.setText(name);
                customerNameValue.setText(name);
            }
        }else if (requestCode == responsibilityRequestCode) {
            if (data == null) {
                return;
            }
            SortModel sortModel = (SortModel) data.getExtras().getSerializable("SortModel");
            if (sortModel == null) {
                return;
            }
            // Only the employee id is saved for submission. Prefixing "" means a null name shows
            // as the text null instead of throwing.
            responsibilityId = sortModel.getEmployee();
            responsibilityValue.setText("" + sortModel.getEmpname());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Each case opens a picker or changes local state; picker results return through
        // onActivityResult under the request code given here.
        switch (v.getId()) {
            // Employee picker titled with contractTitle, told the current group id; its choice
            // returns as a SortModel.
            case R.id.tv_responsibilityid: {//负责人
                Intent intent = new Intent(this, ContractToolActivity.class);
                intent.putExtra("title", contractTitle);
                intent.putExtra("type", ContractToolActivity.conEmployeeType);
                intent.putExtra("customgroupid", customGroupId);
                startActivityForResult(intent, responsibilityRequestCode);
            }
            break;
            case R.id.tv_customer_names_up_tv:
                Intent customerIntent = new Intent(this, FinderActivity.class);
                customerIntent.putExtra("sign", "FIND_TYPE_OPENINQUIRY");
                customerIntent.putExtra("select", "");
                customerIntent.putExtra("isresult", true);
                // The name currently typed becomes the finder's starting filter.
                customerIntent.putExtra("filter", customerNameEdit.getText().toString());
                startActivityForResult(customerIntent, customerRequestCode);
                break;
            case R.id.tv_parent_companys: {
                Intent intent = new Intent(this, ParentCompanySearchActivity.class);
                // Both the current parent id and this record's own id are sent to the parent
                // search screen.
                intent.putExtra("parentcomp", parentCompanyId);
                intent.putExtra("customer", customerId);
                startActivityForResult(intent, 1);//母公司名称
            }
            break;
            case R.id.iv_delete_mucom: {//删除母公司
                // Clears both the shown name and the id, and hides the button until another parent
                // is chosen.
                parentCompanyValue.setText("");
                parentCompanyId = "";
                deleteParentButton.setVisibility(View.GONE);
            }
            break;
            case R.id.tv_ct_email_up:
                // Fetches the group list first; the picker itself is opened from the handler once
                // the list arrives.
                loadCustomGroup();   //客户组
                break;
            case R.id.tv_ct_industry_up://行业类型
                openLookup(industryList, industryRequestCode, industryCode);
                break;
            case R.id.tv_ct_organization_up: //机构类型
                openLookup(organizationList, organizationRequestCode, characterCode);
                break;
            case R.id.tv_ct_staff_up: //人数规模
                openLookup(staffList, staffRequestCode, staffCode);
                break;
            case R.id.tv_ct_annual_income_up: //营收规模
                openLookup(annualIncomeList, annualIncomeRequestCode, annualIncomeCode);
                break;
            case R.id.tv_ct_classification_up: //等级分类
                openLookup(classificationList, classificationRequestCode, levelCode);
                break;
            case R.id.tv_source: //来源
                openLookup(sourceList, sourceRequestCode, sourceCode);
                break;
            case R.id.tv_generalpayers_desc:
                openLookup(taxTypeList, taxTypeRequestCode, taxTypeCode);
                break;
            case R.id.tv_ct_cdate_up: //创建日期
                // The flag is set before the picker opens so applyPickedDate and onDateSelected
                // know which field to fill. The shown text is first normalized from dateFormat
                // into a form showDatePicker can parse.
                isHireDate = false;
                String cdateStr = DateUtil.normalizeDate(this, setupDateText.getText().toString(), dateFormat);
                openDatePicker(cdateStr);
                break;
            case R.id.tv_ct_hdate_up: //合作日期
                isHireDate = true;
                String hdateStr = DateUtil.normalizeDate(this, cooperateDateText.getText().toString(), dateFormat);
                openDatePicker(hdateStr);
                break;
            case R.id.ll_back: //展开后关闭
                // Expanding rotates the arrow from 0 to 180 degrees and collapsing turns it back,
                // matching the expanded state that bindViews sets up.
                backExpanded = !backExpanded;
                if (backExpanded) {//展开
                    CommonUtils.rotateView(0.0F, 180.0F, backArrow);//展开
                    backGroup.setVisibility(View.VISIBLE);
                } else {//关闭
                    CommonUtils.rotateView(180.0F, 0.0F, backArrow);//收起
                    backGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_add: //展开后关闭
                addExpanded = !addExpanded;
                if (addExpanded) {
                    CommonUtils.rotateView(0.0F, 180.0F, addArrow);//展开
                    addGroup.setVisibility(View.VISIBLE);
                } else {//关闭
                    CommonUtils.rotateView(180.0F, 0.0F, addArrow);//收起
                    addGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.rll_customer_currency:
                // Loads currencies for this customer and group. The handler branch that casts to
                // List<Currency> then opens the picker.
                currencyLookup.loadCurrencies(handler, customerId, customGroupId, "1");
                break;
        }
    }

    /**
     * Runs on the main thread because of the annotation. Only events tagged
     * DataHelper.INQUIRYCUST_SUCCESS are used. Only the first card of a non-empty list fills bank,
     * account, setup date, phone, address, tax number and contact, and a null or empty list
     * changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEvent dataSyncEvent) {
        final String tag = dataSyncEvent.getType();
        if (TextUtils.equals(DataHelper.INQUIRYCUST_SUCCESS, tag)) {
            final List<InquirycustcardModel> list = (List<InquirycustcardModel>) dataSyncEvent.getData();
            if (list != null && list.size() > 0) {
                bankEdit.setText(list.get(0).getBank());
                accountEdit.setText(list.get(0).getAccount());
                // The setup date is kept as is when the card has none or has the 1900-01-01 empty
                // marker.
                if (!TextUtils.isEmpty(list.get(0).getStartdate()) && !"1900-01-01".equals(list.get(0).getStartdate())) {
                    setupDateText.setText(DateUtil.formatDate(this, list.get(0).getStartdate(),dateFormat));
                }
                phoneEdit.setText(list.get(0).getPhone());
                addressEdit.setText(list.get(0).getAddress());
                taxIdEdit.setText(list.get(0).getTaxno());
                linkEdit.setText(list.get(0).getContname());
            }
        }
    }


    /**
     * Reads the values that later steps depend on: dateFormat for every date, the token and user
     * info for the detail URL, the multi-currency flag and the record id. A missing "emptype"
     * becomes "" and a missing "editable" becomes "0", while a missing "customer" stays null.
     */
    private void loadInitialData() {
        SharedPreferences sp_config = getSharedPreferences("config", MODE_MULTI_PROCESS);
        dateFormat = sp_config.getString("dateformat", "");
        token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        userInfo = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        currencyEnabled = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        if (getIntent() != null) {
            customerId = getIntent().getStringExtra("customer");
            empType = getIntent().getStringExtra("emptype") == null ? "" : getIntent().getStringExtra("emptype");
            editable = getIntent().getStringExtra("editable") == null ? "0" : getIntent().getStringExtra("editable");
        }
        // Each list is fetched from LookupCache by its category key and later given to openLookup
        // or used by fillForm to turn codes into names.
        industryList = LookupCache.getInstance(this).getLookupList("INDUSTRY");
        staffList = LookupCache.getInstance(this).getLookupList("CMSIZE");
        organizationList = LookupCache.getInstance(this).getLookupList("BUSINESSTYPE");
        classificationList = LookupCache.getInstance(this).getLookupList("custrating");
        annualIncomeList = LookupCache.getInstance(this).getLookupList("REVENUE");
        sourceList = LookupCache.getInstance(this).getLookupList("CUSTSRC");
    }

    /**
     * Assigns every view field, builds the bottom bar, opens both sections, fills the labels and
     * picks which name field is shown. initResCache and setListener both depend on it having run.
     */
    private void bindViews() {
        customerNameEdit = (EditText) findViewById(R.id.tv_customer_names_up);
        customerNameValue = (TextView) findViewById(R.id.tv_customer_names_up_tv);
        groupNameText = (TextView) findViewById(R.id.tv_ct_email_up);
        phoneEdit = (EditText) findViewById(R.id.tv_customer_addresss_up);
        websiteEdit = (EditText) findViewById(R.id.tv_customer_websites_up);
        industryText = (TextView) findViewById(R.id.tv_ct_industry_up);
        organizationText = (TextView) findViewById(R.id.tv_ct_organization_up);
        staffText = (TextView) findViewById(R.id.tv_ct_staff_up);
        annualIncomeText = (TextView) findViewById(R.id.tv_ct_annual_income_up);
        classificationText = (TextView) findViewById(R.id.tv_ct_classification_up);
        fundsEdit = (QianFenWeiEditText) findViewById(R.id.tv_customer_funds_up);
        setupDateText = (TextView) findViewById(R.id.tv_ct_cdate_up);
        cooperateDateText = (TextView) findViewById(R.id.tv_ct_hdate_up);
        notesEdit = (EditText) findViewById(R.id.et_customer_notes);
        currencyLayout = (RelativeLayout) findViewById(R.id.rll_customer_currency);
        currencyValue = (TextView) findViewById(R.id.tv_customer_currencys);
        accountEdit = (EditText) findViewById(R.id.et_zhanghu);
        bankEdit = (EditText) findViewById(R.id.et_kaihuhang);
        taxIdEdit = (EditText) findViewById(R.id.et_nashuiren_shibiehao);
        parentCompanyLabel = (TextView) findViewById(R.id.tv_parent_company);
        parentCompanyValue = (TextView) findViewById(R.id.tv_parent_companys);
        currencyLabel = (TextView) findViewById(R.id.tv_customer_currency);

        nameLabel = (TextView) findViewById(R.id.tv_customer_name_up);
        groupLabel = (TextView) findViewById(R.id.tv_customer_task_up);
        phoneLabel = (TextView) findViewById(R.id.tv_customer_address_up);
        websiteLabel = (TextView) findViewById(R.id.tv_customer_website_up);
        industryLabel = (TextView) findViewById(R.id.tv_customer_industry_up);
        organizationLabel = (TextView) findViewById(R.id.tv_customer_organization_up);
        staffLabel = (TextView) findViewById(R.id.tv_customer_staff_up);
        annualIncomeLabel = (TextView) findViewById(R.id.tv_customer_annual_income_up);
        classificationLabel = (TextView) findViewById(R.id.tv_customer_classification_up);

        fundLabel = (TextView) findViewById(R.id.tv_customer_fund_up);
        setupDateLabel = (TextView) findViewById(R.id.tv_customer_cdate_up);
        cooperateDateLabel = (TextView) findViewById(R.id.tv_customer_hdate_up);
        taxIdLabel = (TextView) findViewById(R.id.tv_nashuiren_shibiehao);
        bankLabel = (TextView) findViewById(R.id.tv_kaihuhang);
        accountLabel = (TextView) findViewById(R.id.tv_zhanghu);

        deleteParentButton = (ImageView) findViewById(R.id.iv_delete_mucom);
        invoiceDaysEdit = (EditText) findViewById(R.id.et_invoicedays);
        addToggle0 = (RelativeLayout) findViewById(R.id.rll_orgname);
        orgNameLabel = (TextView) findViewById(R.id.tv_orgnameres);
        orgNameValue = (TextView) findViewById(R.id.tv_orgname);
        sourceLabel = (TextView) findViewById(R.id.tv_sourceres);
        sourceText = (TextView) findViewById(R.id.tv_source);
        taxTypeText = (TextView)findViewById(R.id.tv_generalpayers_desc);
        linkEdit = (EditText) findViewById(R.id.et_link);
        addressEdit = (EditText) findViewById(R.id.et_addres);
        responsibilityLabel = (TextView) findViewById(R.id.tv_responsibilityidres);
        responsibilityValue = (TextView) findViewById(R.id.tv_responsibilityid);
        customCodeLabel = (TextView) findViewById(R.id.tv_customcoderes);
        customCodeEdit = (EditText) findViewById(R.id.et_customcode);

        // The bottom bar starts with no buttons; fillForm adds save (id 28) and delete (id 2) only
        // for editable records, and toolbarListener handles those ids.
        bottomButtonContainer = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomBar = new BottomButtonBar(this, bottomButtonContainer);
        bottomBar.setButtonClickListener(toolbarListener);

        backArrow = (ImageView)findViewById(R.id.iv_back);
        addArrow = (ImageView)findViewById(R.id.iv_add);
        backToggle = (LinearLayout)findViewById(R.id.ll_back);
        addToggle = (LinearLayout)findViewById(R.id.ll_add);
        backGroup = (LinearLayout)findViewById(R.id.llgroup_back);
        addGroup = (LinearLayout)findViewById(R.id.llgroup_add);

        // Both sections start open with the arrows turned to 180 degrees, which is the state
        // onClick treats as expanded.
        backExpanded = true;
        addExpanded = true;
        CommonUtils.rotateView(0.0F,180.0F,backArrow);//展开
        CommonUtils.rotateView(0.0F,180.0F,addArrow);//展开
        backGroup.setVisibility(View.VISIBLE);
        addGroup.setVisibility(View.VISIBLE);
        // Called only now, because it writes into labels assigned above.
        initResCache();

        // Only one of the two name views is visible: the tappable value when the flag is "1", the
        // text input otherwise.
        Map<String, String> userInfoMap = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.isOpenInquiry});
        nameLookupEnabled = userInfoMap.get(CookieTool.UserInfoKeys.isOpenInquiry);
        if (TextUtils.equals(nameLookupEnabled, "1")) {
            customerNameValue.setVisibility(View.VISIBLE);
            customerNameEdit.setVisibility(View.GONE);
        } else {
            customerNameValue.setVisibility(View.GONE);
            customerNameEdit.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Group id from the record or the group picker. It is sent on save and passed to the employee
     * and currency pickers.
     */
    private String customGroupId = "";
    /**
     * Requests the groups for the record's org code, which is "" when fillForm has not set it. It
     * shows the progress dialog, and the handler's group list and failure branches close it.
     */
    private void loadCustomGroup() {
        String orgCodeString = orgCode == null ? "" : orgCode;
        requestUrl = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/custom/findcustomgroup", "orgcode", orgCodeString);
        pDialog.show();
        customerParser.loadCustomerGroups(handler,requestUrl);
    }

    /**
     * Each button's id comes from the ActionTag that bottomBar.addButton attached: 28 saves
     * directly, while 2 first asks for confirmation and deletes only when the user accepts.
     */
    public BottomButtonBar.ButtonClickListener toolbarListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            int id = ((ActionTag) v.getTag()).getId();
            switch (id) {
                case 28:
                    saveCustomer();
                    break;
                case 2:
                    DialogHelper.getInstance().showOkCancelDialog(CustomerUpDataBusiPartnerActivity.this, R.string.delete_sure, R.string.Message, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            deleteCustomer();
                        }
                    }, false);
                    break;

            }
        }
    };

    /**
     * Sends only the record id. On the handler's delete-success branch the screen broadcasts
     * DELETECUSTOM and finishes.
     */
    private void deleteCustomer() {
        RequestParams params = new RequestParams();
        params.put("customer", customerId);
        customerParser.deleteCustomer(handler, this, params);
    }

    /**
     * Builds the detail URL by hand from the stored server address. The token and employee id are
     * URL-encoded as UTF-8 and the customer id is appended as it is. UTF-8 is always available in
     * Java, so the catch is not reached in practice.
     */
    private void loadCustomerDetail() {
        String loginUrl = CookieTool.SessionKeys.loginUrl;
        requestUrl = CookieTool.getValue(this, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS);
        requestUrl += "/app/custom/customdetail";
        try {
            requestUrl = requestUrl + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(userInfo.get("empid"), "utf-8") + "&customer=" + customerId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pDialog.show();
        customerParser.loadCustomerUpdate(handler, requestUrl);
    }

    /**
     * Passes the normalized date text straight on to showDatePicker.
     */
    private void openDatePicker(String dateStr) {
        showDatePicker(dateStr);
    }

    /**
     * Turns the picker's zero-based month into a compact yyyyMMdd string, so month index 2 and day
     * 5 follow the year as "03" and "05". Any exception while applying it is ignored, and the
     * field then keeps its old text.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            pickedYear = year;
            pickedMonth = monthOfYear;
            pickedDay = dayOfMonth;
            String date = String.valueOf(pickedYear) + padTwoDigits(
                    pickedMonth + 1) + padTwoDigits(pickedDay);
            try {
                applyPickedDate(date);
            } catch (Exception ignored) {
            }
        }
    };


    /**
     * Throttled with the same lastClickTime as openLookup. The shown date is converted to compact
     * yyyyMMdd and split by position: characters 0 to 3 are the year, 4 to 5 the month minus one
     * for the picker's zero-based months, and 6 to 7 the day. So a value ending in "0305" opens on
     * month index 2, day 5. The dialog cannot be dismissed by touching outside it.
     */
    private void showDatePicker(String dateTexte) {
        int time = (int) System.currentTimeMillis();
        if (Math.abs(time - lastClickTime) > 1000) {
            lastClickTime = time;
            String compactDate = DateUtil.toCompactDate(this, dateTexte);
            String daySubDate = compactDate.substring(0, 4);
            pickedYear = Integer.parseInt(daySubDate);
            String yearSubDate = compactDate.substring(4, 6);
            pickedMonth = Integer.parseInt(yearSubDate) - 1;
            String monthSubDate = compactDate.substring(6, 8);
            pickedDay = Integer.parseInt(monthSubDate);
            DatePickerDialog dialog = new DatePickerDialog(this,
                    5, dateSetListener,
                    pickedYear, pickedMonth, pickedDay);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }


    /**
     * Collects every field into RequestParams, then checks only the name: if the visible name
     * field is empty it is outlined in red and nothing is sent. The token, server address and user
     * info are read again here instead of being taken from the fields set at start-up.
     */
    private void saveCustomer() {
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String loginUrl = CookieTool.SessionKeys.loginUrl;
        String submit_url = CookieTool.getValue(this, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS);
        submit_url = submit_url + "/app/custom/savecustom";
        Map<String, String> userInfo = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        try {
            submit_url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String docemp = "";
        String customname = "";
        String telephone = "";
        String customurl = "";
        String registerCapital = "";
        String creatDate = "";
        String cooperateDate = "";
        String notes = "";
        String taxernum = "";
        String bank = "";
        String bankacc = "";

        docemp = userInfo.get("empid");
        RequestParams requestParams = new RequestParams();
        requestParams.put("docemp", docemp);
        customname = customerNameEdit.getText().toString();
        telephone = phoneEdit.getText().toString();
        customurl = websiteEdit.getText().toString();
        String rgs = fundsEdit.getText().toString();
        final String startDate = setupDateText.getText().toString();
        final String hdate = cooperateDateText.getText().toString();
        taxernum = taxIdEdit.getText().toString();
        bank = bankEdit.getText().toString();
        bankacc = accountEdit.getText().toString();
        // Invoice days are read but not added to the request.
        invoiceDaysEdit.getText().toString();
        final String addres = addressEdit.getText().toString();
        final String linkString = linkEdit.getText().toString();
        customCode = customCodeEdit.getText().toString();
        //联系人文本改变后清空原联系人ID
        if(!TextUtils.equals(linkString,linkOld)){
            linkId = "";
        }

        // An empty date is sent as 1900-01-01, the same marker that fillForm and the card lookup
        // treat as no date; a filled date is normalized from the user's pattern first.
        if (!TextUtils.isEmpty(startDate)) {
            creatDate = DateUtil.normalizeDate(this, startDate, dateFormat);
        } else {
            creatDate = "1900-01-01";
        }
        if (!TextUtils.isEmpty(hdate)) {
            cooperateDate = DateUtil.normalizeDate(this, hdate, dateFormat);
        } else {
            cooperateDate = "1900-01-01";
        }
        notes = notesEdit.getText().toString();

        requestParams.put("customname", customname);
        requestParams.put("customgroup", customGroupId);
        requestParams.put("telephone", telephone);
        requestParams.put("customurl", customurl);
        requestParams.put("profession", industryCode);
        requestParams.put("headcout", staffCode);
        requestParams.put("character", characterCode);
        requestParams.put("annualIncome", annualIncomeCode);
        requestParams.put("level", levelCode);
        requestParams.put("source", sourceCode);
        requestParams.put("generalpayers",taxTypeCode);
        requestParams.put("currency", currencyCode);//币种
        requestParams.put("link", linkString);
        requestParams.put("linkid", linkId);
        requestParams.put("addres", addres);
        requestParams.put("customcode", customCode);

        // Commas are stripped, and amounts of 15 or more characters are cut to 15. For example,
        // "12345678901234.5" becomes "12345678901234.", and the trailing point is then removed to
        // give "12345678901234".
        registerCapital = CommonUtils.removeCommas(rgs);
        if (!TextUtils.isEmpty(registerCapital) && (registerCapital.length() >= 15)) {
            registerCapital = registerCapital.substring(0, 15);
            if (registerCapital.endsWith(".")) {
                registerCapital = registerCapital.replace(".", "");
            }
        }
        // An empty amount is sent as "0".
        if (TextUtils.isEmpty(registerCapital)) {
            registerCapital = "0";
        }

        Log.i("GRT", "params:"+registerCapital);
        requestParams.put("registerCapital", registerCapital);
        requestParams.put("registerDate", creatDate);
        requestParams.put("cooperateDate", cooperateDate);
        requestParams.put("notes", notes);
        requestParams.put("customer", customerId);
        requestParams.put("taxernum", taxernum);
        requestParams.put("bank", bank);
        requestParams.put("bankacc", bankacc);
        requestParams.put("responsibilityid", responsibilityId == null ? "" : responsibilityId);

        Logger.getLogger(TAG).info("requestParams=" + requestParams);
        // The check follows the name view bound in bindViews: the finder-backed value when the
        // flag is "1", otherwise the text input.
        if (TextUtils.equals(nameLookupEnabled,"1")) {
            if (TextUtils.isEmpty(customerNameValue.getText().toString())) {
                customerNameValue.setBackgroundResource(R.drawable.read_stroke);
                return;
            }
        } else {
            EmptyFieldHighlighter highlighter = new EmptyFieldHighlighter();
            highlighter.bind(customerNameEdit, 0);
            if (TextUtils.isEmpty(customerNameEdit.getText().toString())) {
                customerNameEdit.setBackgroundResource(R.drawable.read_stroke);
                return;
            }
        }
        // Only a request that passed the name check gets here. The handler's save success branch
        // broadcasts and finishes, and its failure branch shows the server message.
        pDialog.show();
        customerParser.submitCustomerSave(handler, submit_url, requestParams);
    }

    private EditText linkEdit;
    protected String responsibilityId;
    private EditText addressEdit;
    protected String customCode;

    /**
     * Zero-pads to two digits, so 3 becomes "03", while 12 stays "12".
     */
    private String padTwoDigits(int num) {
        return String.format("%02d", num);
    }

    private int pickedYear;
    private int pickedMonth;
    private int pickedDay;
    /**
     * Copies the loaded record into the code fields used on save and into the visible texts, then
     * decides whether the form is editable. Names for classification, source and tax type are
     * looked up from the cached lists by code; the other names come from description fields of the
     * record.
     */
    private void fillForm(CustomerUpDataBusiPartnerModel model) {
        taxTypeCode = model.getGeneralpayers();
        customCode = model.getCustomcode();
        orgNameValue.setText(model.getOrgname());
        Log.i("GRT", "eap:"+model.getRegisterCapital());

        empType = model.getEmptype() == null ? "" : model.getEmptype();
        linkId = model.getLinkid();

        //保存原联系人，提交时用于判断是否更改
        linkOld = model.getLink();
        linkEdit.setText(linkOld);

        customGroupId = model.getCustomgroup();
        industryCode = model.getProfession();
        staffCode = model.getHeadcout();
        characterCode = model.getCharacter();
        annualIncomeCode = model.getAnnualIncome();
        levelCode = model.getLevel();
        sourceCode = model.getSource();
        orgCode = model.getOrgcode();
        responsibilityId = model.getResponsibilityid();//负责人ID



        customerNameEdit.setText(model.getCustomname());
        customerNameValue.setText(model.getCustomname());
        groupNameText.setText(model.getGroupname());
        phoneEdit.setText(model.getTelephone());
        websiteEdit.setText(model.getCustomurl());
        industryText.setText(model.getProfessiondesc());
        organizationText.setText(model.getCharacterdesc());
        staffText.setText(model.getHeadcoutdesc());
        annualIncomeText.setText(model.getAnnualIncomedesc());
        responsibilityValue.setText(model.getResponsibilityname());

        //编辑时根据客户等级编码获取等级名称
        classificationText.setText(LookupCache.getLookupValue(this, classificationList, levelCode));

        //币种
        currencyCode = model.getCurrency();
        // With multiple currencies off, the code is still kept and sent on save, but the row stays
        // hidden.
        if (currencyEnabled.equals("1")) {//放开 币种
            currencyLayout.setVisibility(View.VISIBLE);
            //编辑时带出后台原数据
            currencyValue.setText(currencyCode);
        }

        //成立日期与合作日期
        if (!TextUtils.isEmpty(model.getRegisterDate()) && !"1900-01-01".equals(model.getRegisterDate())) {
            setupDateText.setText(DateUtil.formatDate(this, model.getRegisterDate(),dateFormat));
        }
        if (!TextUtils.isEmpty(model.getCooperateDate()) && !"1900-01-01".equals(model.getCooperateDate())) {
            cooperateDateText.setText(DateUtil.formatDate(this, model.getCooperateDate(),dateFormat));
        }

        taxIdEdit.setText(model.getTaxernum());
        bankEdit.setText(model.getBank());
        accountEdit.setText(model.getBankacc());
        notesEdit.setText(model.getNotes());
        addressEdit.setText(model.getAddres());
        customCodeEdit.setText(customCode);
        // A record without a parent leaves both the id and the shown name as "".
        parentCompanyId = model.getParentcomp() == null ? "" : model.getParentcomp();
        parentCompanyName = model.getParentcompdesc() == null ? "" : model.getParentcompdesc();
        parentCompanyValue.setText(parentCompanyName);
        sourceText.setText(LookupCache.getLookupValue(this,sourceList,sourceCode));
        taxTypeText.setText(LookupCache.getLookupValue(this,taxTypeList,taxTypeCode));
        boolean b;
        // The delete button needs all of these: all or edit privilege, a shown parent name, a
        // parent id and empType "1". Below, editable must also be "1"; otherwise the button keeps
        // its layout visibility.
        if ((privilegeMode.equals(CrmPrivilegeCache.PrivilegeMode.all) || privilegeMode.equals(CrmPrivilegeCache.PrivilegeMode.edit))
                && !TextUtils.isEmpty(parentCompanyValue.getText().toString())
                && !TextUtils.isEmpty(parentCompanyId) && "1".equals(empType))
            b = true;
        else b = false;
        if (b && "1".equals(editable)) {
            deleteParentButton.setVisibility(View.VISIBLE);
        }

        // The record's decimal setting goes to fundsEdit as it is. Only the formatting below falls
        // back to the login funDecimal value and then to 2. So with no setting anywhere, a capital
        // of 1234.5 is formatted with 2 places.
        decimalPlaces = model.getDecimal() == null ? "" : model.getDecimal();
        fundsEdit.setQianFenWei_Dnum(this, decimalPlaces);
        if (TextUtils.isEmpty(decimalPlaces)) {
            decimalPlaces = CookieTool.getValues(this,CookieTool.UserInfoKeys.loginData,new String[]{CookieTool.UserInfoKeys.funDecimal}).get(CookieTool.UserInfoKeys.funDecimal);
            if (TextUtils.isEmpty(decimalPlaces)) {
                decimalPlaces = "2";
            }
        }
        if(!TextUtils.isEmpty(model.getRegisterCapital())){
            fundsEdit.setText(CommonUtils.formatDecimal(model.getRegisterCapital(), Integer.valueOf(decimalPlaces).intValue()));
        }
        // Editable records get enabled inputs, except the group field, which stays disabled with a
        // gray label. The bottom bar is cleared before the two buttons are added, so loading twice
        // does not duplicate them.
        if ("1".equals(editable)) {
            setFieldsEnabled(true);
            groupLabel.setTextColor(getResources().getColor(R.color.greay));
            groupNameText.setEnabled(false);
            bottomButtonContainer.removeAllViews();
            bottomButtonContainer.setVisibility(View.VISIBLE);
            bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
            bottomBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
        } else {
            setFieldsEnabled(false);
        }
    }


    /**
     * Opens the shared lookup picker with the list and the current code under "cache". It uses the
     * same one-second throttle as the date picker, so quick repeated taps open only one screen.
     */
    private void openLookup(List<LookupModel> data, int requestCode, String cache) {
        int time = (int) System.currentTimeMillis();
        if (Math.abs(time - lastClickTime) > 1000) {
            lastClickTime = time;
            Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable) data);
            bundle.putString("cache", cache);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);
        }
    }


    /**
     * Formats the compact yyyyMMdd string with the user's pattern and writes it to the field
     * chosen by isHireDate. The integer parse only feeds the log, but it throws on a non-numeric
     * string, and dateSetListener swallows that.
     */
    private void applyPickedDate(String date) {
        int count = Integer.parseInt(date);
        Logger.getLogger(TAG).info(count);
        String displayDate = DateUtil.formatByPattern(this,dateFormat,date);
        this.displayDate = displayDate;
        if (isHireDate) {
            cooperateDateText.setText(displayDate);
        } else {
            setupDateText.setText(displayDate);
        }
    }

    /**
     * Switches every editable input and picker trigger together. The collapse toggles are not in
     * this list, so sections can still be opened and closed on a read-only record.
     */
    private void setFieldsEnabled(boolean enabled) {
        customerNameEdit.setEnabled(enabled);
        customerNameValue.setEnabled(enabled);
        groupNameText.setEnabled(enabled);
        phoneEdit.setEnabled(enabled);
        websiteEdit.setEnabled(enabled);
        industryText.setEnabled(enabled);
        organizationText.setEnabled(enabled);
        staffText.setEnabled(enabled);
        annualIncomeText.setEnabled(enabled);
        classificationText.setEnabled(enabled);
        fundsEdit.setEnabled(enabled);
        setupDateText.setEnabled(enabled);
        cooperateDateText.setEnabled(enabled);
        notesEdit.setEnabled(enabled);
        parentCompanyValue.setEnabled(enabled);
        taxIdEdit.setEnabled(enabled);
        bankEdit.setEnabled(enabled);
        accountEdit.setEnabled(enabled);
        deleteParentButton.setEnabled(enabled);
        invoiceDaysEdit.setEnabled(enabled);
        sourceText.setEnabled(enabled);
        taxTypeText.setEnabled(enabled);
        currencyLayout.setEnabled(enabled);
        addressEdit.setEnabled(enabled);
        linkEdit.setEnabled(enabled);
        responsibilityValue.setEnabled(enabled);
    }


    /**
     * Callback from CalendarDialog. Only the start date is used: it is formatted with dateFormat
     * and routed by isHireDate in the same way as applyPickedDate, while the end date and position
     * are ignored.
     */
    @Override
    public void onDateSelected(String formattedStartDate, String formattedEndDate, int position) {
        String displayDate = DateUtil.formatDate(this, formattedStartDate,dateFormat);
        this.displayDate = displayDate;
        if (isHireDate) {
            cooperateDateText.setText(displayDate);
        } else {
            setupDateText.setText(displayDate);
        }

    }
}
