/*
 * Shows one payment term of a contract and lets the user edit, save or delete it. The launching
 * intent supplies the contract model and the display flags. The payment detail and, in product
 * mode, the product allocation list are then requested over the network, and every reply comes
 * back through one shared Handler that fills the form. Amount and percent entries are converted
 * into each other using the contract total. Save gathers the form plus the changed product
 * allocations into new, updated and removed JSON arrays before posting, while delete posts only
 * after a confirmation dialog. Which sections are visible and editable depends on the intent
 * flags, the term type, the approval state and the invoice, payment and finish amounts returned by
 * the server.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.crm.model.ContractDetailModel;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.activity.crm.model.PayDetailModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, edit-dialog, calendar and list-item listener, so every view that
 * registers this is handled by the switch statements below.
 */
public class PayFdetailActivity extends BaseActivity implements View.OnClickListener,CommonUtils.EditValueCallback,CalendarDialog.SelectionListener, AdapterView.OnItemClickListener {
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomMenu;
    TextView describeLabel;
    TextView receiveLabel;
    TextView descLabel;
    TextView percentLabel;
    TextView moneyLabel;
    TextView showReceiveLabel;
    TextView receiveText;//收款金额:
    LinearLayout pdLayout;
    private String approveStatus;
    LinearLayout layoutOne;
    LinearLayout layoutTwo;
    LinearLayout layoutThree;
    LinearLayout layoutFour;
    LinearLayout layoutFive;
    protected LinearLayout approvedInvoiceLayout;
    protected TextView termTypeLabel;
    protected LinearLayout percentLayout,receiveLayout;
    protected String apprEditable;
    protected LinearLayout groupLayout;
    private EditText groupDescEdit;
    protected TextView mainLabel;
    /**
     * Both ids come from the intent model in getIntentData and go with every detail, product-list,
     * save and delete request.
     */
    private String contractId,paymentId;
    protected TextView addLabel,statusLabel;
    private LinearLayout currencyLayout;
    protected ImageView addIcon,statusIcon;
    /**
     * agreeDate holds the agreed day as yyyy-MM-dd text, the shape that parseDate slices and the
     * save request sends; dateFormat is the display pattern read from the config preferences and
     * applied through DateUtil.formatDate.
     */
    private String agreeDate,dateFormat;
    //合同总额
    private String contractTotal;
    //日历dialog
    private boolean dateSelecting;
    protected LinearLayout addLayout,statusLayout,groupAddLayout;
    private boolean showSave,undeletable,groupExpanded,statusExpanded;
    private LinearLayout productLayout,moreLayout,containLayout;
    //产品明细数据
    private ListView productList;
    private ImageView flagIcon,moreIcon;
    private TextView groupLabel;
    private ContractDetailModel contractModel;
    //产品模式
    private String productType;
    //收款分配适配器
    private ContractAllocationAdapter productAdapter;
    //合同管理
    private ContractRepository contractService = ContractRepository.getInstance();
    private EditText provisionsEdit,describeEdit,groupPercentEdit;
    private TextView percentText,amReceiveText,appointDayLabel,compAmountLabel,invoiceValueLabel,totalPayLabel,receTicketLabel,recentPayLabel,
            currencyLabel,approvedInvoiceLabel,groupText,approvedInvoiceText;
    /**
     * The picked* fields mirror the last chosen or parsed date with a zero-based month.
     * lastClickTime is one debounce stamp shared by the flag, date, more and delete taps, so a tap
     * on any of them blocks the others for a second. rowHeight of -1 means the 50dp row height has
     * not yet been converted to pixels.
     */
    private int pickedYear = 0, pickedMonth = 0, pickedDay = 0,lastClickTime =0,rowHeight=-1;
    //明细 数据源
    private List<ContractProductItem> productItems = new ArrayList<>(),originalItems = new ArrayList<>();
    /**
     * Kept as text and run through Integer.parseInt wherever an amount is formatted; it defaults
     * to 2 decimal places when the intent has no "decimal" extra.
     */
    protected String decimalPlaces = "2";
    /**
     * Filled by showDetail and read only by updateVisibility, which treats an empty value as zero.
     */
    protected String finAmount = "",invoiceAmount="",payAmount="";
    /**
     * Holds the lookup key, not the display text; it is set from the detail reply or the lookup
     * result and sent unchanged on save.
     */
    protected String group;
    protected List<LookupModel> groupOptions = new ArrayList<LookupModel>();
    protected String termType;//合同类型
    protected List<LookupModel> termTypeOptions = new ArrayList<LookupModel>();
    /**
     * Writes the chosen day into agreeDate and the visible label. Only the tap on the date row
     * arms the dateSelecting flag.
     */
    private DatePickerDialog.OnDateSetListener datelistenner = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // onClick sets the flag and this clears it, so the listener acts once per tap and
            // ignores any further onDateSet call.
            if(dateSelecting){//排除非点击事件
                dateSelecting = false;
                pickedYear = year;
                pickedMonth = monthOfYear;
                pickedDay = dayOfMonth;
                // DatePicker months are zero-based, so month 2 is stored as "03", and
                // formatTwoDigits pads the day the same way.
                agreeDate = String.valueOf(pickedYear) + "-" + formatTwoDigits(pickedMonth + 1) + "-" + formatTwoDigits(pickedDay);
                appointDayLabel.setText(DateUtil.formatDate(PayFdetailActivity.this, agreeDate, dateFormat));
            }
        }
    };
    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {

    }
    @Override
    protected int getLayoutId() {
        return R.layout.payfdetail_layout;
    }
    /**
     * Reads the intent extras into fields and sets the initial fold state of the group and status
     * sections. It touches views, so findViewById must already have run. Without extras it returns
     * early and every flag keeps its default.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle==null){
            return;
        }

        // Below, contractTotal is taken from the model's sign-date getter with commas stripped and
        // paymentId from its type getter, each defaulting to empty text. The percent and amount
        // conversions in onEditValue and oonReceive divide or multiply by contractTotal.
        contractModel = (ContractDetailModel) bundle.getParcelable("ContractDetailModel");
        // 合同总额
        contractTotal = TextUtils.isEmpty(contractModel.getSignDate()) ? "" : contractService.stripCommas(contractModel.getSignDate());
        contractId = TextUtils.isEmpty(contractModel.getContractId())? "" : contractModel.getContractId();
        paymentId = TextUtils.isEmpty(contractModel.getType())? "" : contractModel.getType();
        //是否显示保存按钮
        showSave = bundle.getBoolean("show");
        //不可删除
        undeletable = bundle.getBoolean("undelete");
        //默认展开
        boolean group = bundle.getBoolean("group");
        // Read together in showDetail: "approve" combined with "0" locks every field and hides the
        // bottom buttons.
        approveStatus = bundle.getString("approve");
        apprEditable = bundle.getString("apreditable");
        decimalPlaces = bundle.getString("decimal") == null ? "2" : bundle.getString("decimal");
        // The approved-invoice row always starts hidden here.
        hideApprovedInvoice();
        // With the group flag the group section opens with its arrow turned. Without it, both the
        // header and the section are hidden, so the user cannot open the section at all.
        if(group){
            groupExpanded = true;
            CommonUtils.rotateView(0, 180,addIcon);
            groupAddLayout.setVisibility(View.VISIBLE);
        }else{
            addLayout.setVisibility(View.GONE);
            groupAddLayout.setVisibility(View.GONE);
        }
        // The status section is flagged as open and its arrow turned, but containLayout stays
        // hidden until updateVisibility shows it. A first tap on the header therefore flips the
        // flag to closed and keeps the section hidden.
        statusExpanded = true;
        CommonUtils.rotateView(0, 180,statusIcon);
    }

    /**
     * Fills the caption views with localized text from ResourceCache, leaving the value views to
     * showDetail.
     */
    private void initResCache(){
        TextView showprovisionsres,showdescresB,showappoint_dayres;
        showprovisionsres = findViewById(R.id.tv_showprovisionss);
        showappoint_dayres = findViewById(R.id.tv_showappoint_dayy);
        TextView showdescresA = findViewById(R.id.tv_showdescribee);
        describeLabel = findViewById(R.id.tv_showdescribeee);//百分比
        receiveLabel = findViewById(R.id.tv_amount_rece);
        approvedInvoiceLabel = findViewById(R.id.tv_approvedfapiaomoney_res);
        // These locals shadow the same-named fields. The locals point at the caption views, while
        // the fields, set in findViewById, point at the value views.
        TextView compAmountLabel,invoceValueLabel,totalPayLabel,recentTicketLabel,recentPayLabel,termTypeLabel;
        compAmountLabel = findViewById(R.id.tv_comp_amount_show);
        invoceValueLabel = findViewById(R.id.tv_invoce_valuee);
        totalPayLabel = findViewById(R.id.tv_total_pay_show);
        recentTicketLabel = findViewById(R.id.tv_recent_tickett);
        recentPayLabel = findViewById(R.id.tv_recent_payy);
        termTypeLabel = findViewById(R.id.tv_termtyperes);
        showprovisionsres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_cankao));
        showappoint_dayres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.appoint_day));
        showdescresA.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.stipulation));//约定
        describeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.percent));
        receiveLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.pd_total));//收款总额
        compAmountLabel.setText(ResourceCache.getInstance(this).getLocalizedString( R.string.tc_finishmoney));
        invoceValueLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.invoce_value));
        totalPayLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.tc_shoukuan));
        recentTicketLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.recent_ticket));
        recentPayLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.recent_pay));
        // descLabel, percentLabel, moneyLabel, showReceiveLabel, mainLabel, addLabel and
        // statusLabel are fields assigned in findViewById, which is why this method is called at
        // the very end of it.
        descLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.con_pdct));
        percentLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_Allocation));//分配
        moneyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.amount));//金额
        showReceiveLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.amount_rece));//收款
        approvedInvoiceLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.approvedfapiaomoney));
        termTypeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.termtype));
        groupLabel = findViewById(R.id.tv_groupres);
        groupLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_Group));
        TextView groupPercentageLabel = findViewById(R.id.tv_grouppercentageres);
        groupPercentageLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_GroupPercentage));
        TextView groupDescLabel = findViewById(R.id.tv_groupdescres);
        groupDescLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_Groupdesc));
        mainLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_Main));
        addLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_Group));
        statusLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ts_doc_status));
    }

    /**
     * Binds every view field and sets the initial visibility. getIntentData, initResCache and
     * showDetail all depend on these references.
     */
    @Override
    protected void findViewById() {
        provisionsEdit = findViewById(R.id.et_provisions);
        describeEdit = findViewById(R.id.et_describe); //约定
        percentText = findViewById(R.id.et_percent);//百分比，点击可编辑
        amReceiveText = findViewById(R.id.et_am_receive);
        appointDayLabel  = findViewById(R.id.tv_appointday);
        compAmountLabel = findViewById(R.id.tv_comp_amount); //完成总额
        invoiceValueLabel = findViewById(R.id.tv_invoce_value); //开票总值
        totalPayLabel = findViewById(R.id.tv_total_pay); //收款总额
        receTicketLabel = findViewById(R.id.tv_rece_ticket);
        recentPayLabel = findViewById(R.id.tv_recent_pay);
        bottomButtonLayout = findViewById(R.id.ll_bottombutton);
        currencyLabel= findViewById(R.id.show_cunone);
        currencyLayout = findViewById(R.id.linear_currency);
        productList = findViewById(R.id.listview);
        flagIcon = findViewById(R.id.ig_flag);
        productLayout = findViewById(R.id.linear_prd);
        descLabel = findViewById(R.id.tv_desc);
        percentLabel = findViewById(R.id.tv_percent);
        moneyLabel = findViewById(R.id.tv_money);
        moreIcon = findViewById(R.id.ig_more);
        moreLayout = findViewById(R.id.linear_more);
        groupDescEdit = findViewById(R.id.et_groupdesc);
        approvedInvoiceLayout = findViewById(R.id.ll_approvedfapiaomoney);
        approvedInvoiceText = findViewById(R.id.tv_approvedfapiaomoney);
        // The amount is drawn underlined; a tap on its row (ll_approvedfapiaomoney) opens the
        // invoiced-detail screen.
        approvedInvoiceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        mainLabel = findViewById(R.id.tv_mainres);
        addLabel = findViewById(R.id.tv_addres);
        statusLabel = findViewById(R.id.tv_statusres);
        addIcon = findViewById(R.id.iv_add);
        statusIcon  = findViewById(R.id.iv_status);
        addLayout = findViewById(R.id.ll_add);
        statusLayout =findViewById(R.id.ll_status);
        groupAddLayout = findViewById(R.id.llgroup_add);
        addLayout.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        containLayout =findViewById(R.id.ll_contain);
        // The status header, its section and the product section start hidden. updateVisibility
        // and the header taps decide later whether the status parts appear.
        containLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
        //产品 隐藏
        productLayout.setVisibility(View.GONE);
        //收款金额 显示
        showReceiveLabel = findViewById(R.id.tv_show_receive);
        receiveText = findViewById(R.id.tv_receive);
        pdLayout = findViewById(R.id.ll_pd);
        layoutOne = findViewById(R.id.linear_one);
        layoutTwo = findViewById(R.id.linear_two);
        layoutThree = findViewById(R.id.linear_three);
        layoutFour = findViewById(R.id.linear_four);
        layoutFive = findViewById(R.id.linear_five);
        termTypeLabel= findViewById(R.id.tv_termtype);

        // Percent, date and amount are display-only text views; tapping them opens an edit dialog
        // or the calendar instead of typing in place.
        percentText.setOnClickListener(this);
        appointDayLabel.setOnClickListener(this);
        provisionsEdit.setSelectAllOnFocus(true);
        describeEdit.setSelectAllOnFocus(true);
        receiveText.setOnClickListener(this);
        approvedInvoiceLayout.setOnClickListener(this);
        percentLayout = findViewById(R.id.ll_percent) ;
        receiveLayout = findViewById(R.id.ll_receive);

        groupText = findViewById(R.id.tv_group);
        groupPercentEdit = findViewById(R.id.et_grouppercentage);
        groupLayout =findViewById(R.id.ll_group) ;
        groupLayout.setOnClickListener(this);
        // Must stay last, because it writes into fields bound above.
        initResCache();
    }


    /**
     * Builds the bottom buttons and loads the cached settings, then applies the product mode and
     * requests the detail. It reads showSave, so getIntentData (called from initTitle) has to run
     * before it.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        bottomMenu = new BottomButtonBar(this, bottomButtonLayout);
        // Save appears only when the "show" extra is true, while delete is always added. The ids
        // 28 and 2 are the values toolbarListener switches on.
        if(showSave) bottomMenu.addButton(R.string.save, 28, 0, R.color.White, 0);
        bottomMenu.addButton(R.string.delete,2, 0, R.color.White, 0);
        bottomMenu.setButtonClickListener(toolbarListener);
        SharedPreferences shard = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // An empty pattern is passed on to DateUtil.formatDate when the preference is missing.
        dateFormat = shard.getString("dateformat", "");
        Map<String, String> vals2 = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.swProduct,CookieTool.UserInfoKeys.swExpDisburse});
        productType = vals2.get(CookieTool.UserInfoKeys.swProduct);
        // These lookup lists turn the group and term-type keys into display text in showDetail.
        // The group list also feeds the group picker.
        groupOptions = LookupCache.getInstance(this).getLookupList("CONTERMGROUP");
        termTypeOptions = LookupCache.getInstance(this).getLookupList("cmcontermTermtype");

        Log.i("GRT", "swproduct:" + productType);
        // applyModeView may already start a product-list request before the detail request below;
        // both replies arrive on the same handler.
        applyModeView();
        loadDetail();
    }
    //设置 title
    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // The intent is read here, before initDate runs, so that showSave and the ids are ready
        // when the buttons and requests are built.
        getIntentData();
        navBarLayout.setTitle(R.string.add_payagreement);
        navBarLayout.setHomeAsUp(this);
        createProgressDialog(this);
    }
    /**
     * Request code 101 is the group lookup started by openGroupLookup. It stores the picked key in
     * group and shows its value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 101){
            // No data comes back when the picker is left without a choice, so the current group
            // stays unchanged.
            if(data==null) return;
            LookupModel param = (LookupModel) data.getExtras().getSerializable("model");
            group = param.getKey();
            groupText.setText(param.getValue());
        }
    }

    /**
     * Posts the token and both ids to the server's delete endpoint and shows the progress dialog.
     * The outcome arrives in handler.
     */
    private void deleteItem(){
        String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map<String,String> maps = CookieTool.getValues(this,CookieTool.SessionKeys.login,new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        String  paramsUrl = null;//项目请求地址
        paramsUrl = loginUrl+ "/app/contract/deleteitem";
        RequestParams params = new RequestParams();
        params.put("token", maps.get("token"));
        params.put("paymentid",paymentId);
        params.put("contractid",contractId);
        contractService.postDetailDelete(handler,params,paramsUrl);
        pDialog.show();
    }
    /**
     * Receives every network reply from ContractRepository, keyed by msg.what, and dismisses the
     * progress dialog for each one.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the screen has started finishing are dropped before they
            // can touch views or dialogs.
            if (isFinishing()) return;
            dismissDialog();
            switch (msg.what) {
                // A list of PayDetailModel; only its first element fills the form, and an empty
                // list leaves the form as it is.
                case 2:
                    if(msg.obj==null) break;
                    List<PayDetailModel>  data  = (List<PayDetailModel>) msg.obj;
                    if(data != null && data.size() > 0)
                        showDetail(data.get(0));
                    break;
                // A non-zero arg1 is passed on to the loading dialog as the error state; zero
                // shows the generic system-exception text.
                case 1285:
                    //请求数据失败
                    int state = msg.arg1;
                    if (state != 0) {
                        DialogHelper.getInstance().showLoadingDialog(PayFdetailActivity.this, R.string.error, state, R.string.ok);
                    } else {
                        DialogHelper.getInstance().showListDialog(PayFdetailActivity.this, R.string.error, getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    }
                    break;
                // The product allocation list; refreshProductList takes it only when no items are
                // loaded yet.
                case 1431:
                    if(msg.obj==null) break;
                    List<ContractProductItem> temp = (List<ContractProductItem>) msg.obj;
                    refreshProductList(temp);
                    break;

                // Both codes carry an error text in obj, which is shown in a dialog; without a
                // text nothing is shown.
                case 920:
                case 1632:
                    //请求数据失败
                    if(msg.obj != null){
                        String errorMsg = (String) msg.obj;
                        DialogHelper.getInstance().showListDialog(PayFdetailActivity.this, R.string.error,errorMsg, R.string.ok, null, false);
                    }
                    break;
                // Tells the contract list screen to refresh, then closes this one.
                case 1625:
                    sendListRefreshBroadcast();
                    PayFdetailActivity.this.finish();
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * Dispatches the taps on the views that registered this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ig_flag://切换产品分配明细列表
                // A tap counts only when more than 1000 ms have passed since the last counted tap,
                // for example a tap at stamp 5000 after one at 4500 is ignored. The stamp is
                // narrowed to int, and the absolute difference is what gets compared.
                int clickTime = (int) System.currentTimeMillis();
                if (Math.abs(clickTime - this.lastClickTime) > 1000) {
                    this.lastClickTime = clickTime;
                    // The first tap requests the list from the server; later taps only resize the
                    // list that is already loaded.
                    if(productItems.size()==0){//请求明细数据
                        loadProducts();
                    }else{
                        refreshProductList(null);
                    }
                }
                break;
            case R.id.et_percent://收款百分比(产品)

                // Opens the shared edit dialog with type 5 and two decimals; the entered value
                // comes back through onEditValue.
                CommonUtils.showEditDialog(this, R.string.percent,5, percentText.getText().toString(), 2);
                break;
            case R.id.tv_appointday://约定日期
                // Arms the date listener and loads the current date into the picked fields. The
                // calendar opens only when a date already exists and the debounce allows it, and
                // its choice returns through onDateSelected.
                dateSelecting = true;
                parseDate(agreeDate);
                clickTime = (int) System.currentTimeMillis();
                if (!TextUtils.isEmpty(agreeDate)&&Math.abs(clickTime - this.lastClickTime) > 1000) {
                    this.lastClickTime = clickTime;
                    CalendarDialog calendarDialog = new CalendarDialog(this, this, false);
                    calendarDialog.showDate(agreeDate);
                    calendarDialog.show();
                }
                break;
            case R.id.tv_receive://收款
                // Opens the edit dialog with type 4, prefilled with the amount without thousands
                // separators and limited to decimalPlaces digits.
                CommonUtils.showEditDialog(this, R.string.amount_rece,4, CommonUtils.removeCommas(receiveText.getText().toString()), Integer.parseInt(decimalPlaces));
                break;
            case R.id.ll_approvedfapiaomoney://已开发票
               // Opens the invoiced-amount detail for this contract and payment.
               PaymentInvoicedDetailActivity.startDetail(this, contractId, paymentId);
                break;
            case R.id.ig_more:
                // Grows the product area from three rows to one row per item plus one. With
                // rowHeight 150 px and 5 items, the height animates from 450 to 900 px, and the
                // "more" row is hidden.
                clickTime = (int) System.currentTimeMillis();
                if (Math.abs(clickTime - this.lastClickTime) > 1000) {
                    this.lastClickTime = clickTime;
                    moreLayout.setVisibility(View.GONE);
                    contractService.animateViewHeight(rowHeight * 3, (productItems.size() + 1) * rowHeight, productLayout,
                            moreLayout);
                }
                break;
            case R.id.ll_add:  //折叠显示： 分组
                // Each tap flips the flag and rotates the arrow to match: 180 degrees when open,
                // back to 0 when closed.
                groupExpanded = !groupExpanded;
                if (groupExpanded) {
                    CommonUtils.rotateView(0, 180, addIcon);
                    groupAddLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180, 0, addIcon);
                    groupAddLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_status://折叠显示：状态信息
                statusExpanded = !statusExpanded;
                if (statusExpanded) {
                    CommonUtils.rotateView(0, 180, statusIcon);
                    containLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180, 0, statusIcon);
                    containLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_group:
                // Passes the cached group options and the current key; the result returns in
                // onActivityResult with code 101.
                openGroupLookup(groupOptions, group, 101);
                break;
        }
    }
    /**
     * Handles the "update" broadcast registered in setBroadcaseFilter. It recomputes the percent
     * from the received total "t_total" and shows both amounts.
     */
    @Override
    protected void oonReceive(String action, int what, Bundle data) {
        if(action.equals("update")){
            if(data == null){
                return;
            }
            String rec_tot = data.getString("t_total");
            if(!TextUtils.isEmpty(rec_tot) && !TextUtils.isEmpty(contractTotal)){
                // The percent is the total's share of the contract total: 2500 received of 10000
                // gives 25. The percent is left untouched when either value is empty.
                Double rec_ptotal = Double.valueOf(CommonUtils.removeCommas(rec_tot)) / Double.valueOf(CommonUtils.removeCommas(contractTotal))*100;
                String ptoal = DialogHelper.getInstance().formatAmount(String.valueOf(rec_ptotal));
                percentText.setText("" + CommonUtils.formatAmount(this, ptoal));
                Log.i("GRT", "t_total:"+rec_tot+" t_percent:"+ptoal);
            }
            //收款总额
            String totals = DialogHelper.getInstance().formatAmount(rec_tot);
            // Runs even when t_total is missing, so both amount fields are rewritten from whatever
            // the formatter returns for an absent value.
            amReceiveText.setText("" + CommonUtils.formatAmount(this, totals));
            receiveText.setText(CommonUtils.formatDecimal(totals, Integer.parseInt(decimalPlaces)));
            // Clears any red validation stroke left on these fields.
            amReceiveText.setBackgroundResource(0);
            percentText.setBackgroundResource(0);
            if(productAdapter != null){
                productAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("update");
    }


    /**
     * The "contractListActivity" action is what the contract list listens for to reload after a
     * change here.
     */
    private void sendListRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("contractListActivity");
        sendBroadcast(intent);
    }

    /**
     * 根据返回金额显示相关的布局
     */

    private void updateVisibility() {
        // Shows the invoice, payment and finish rows according to the amounts returned by the
        // server. Commas are stripped and an empty amount counts as zero; a non-numeric amount
        // would make Double.valueOf throw.
        if(contractModel == null){
            return;
        }
        String finaamt,invcamt,payamt,pproductType;
        invcamt =CommonUtils.removeCommas(invoiceAmount);
        payamt =CommonUtils.removeCommas(payAmount);
        finaamt =CommonUtils.removeCommas(finAmount);
        if(TextUtils.isEmpty(invcamt)){
            invcamt =  "0";
        }
        if(TextUtils.isEmpty(payamt)){
            payamt =  "0";
        }
        if(TextUtils.isEmpty(finaamt)){
            finaamt =  "0";
        }
        // Any invoiced amount hides the save and delete buttons and reveals the status section
        // together with rows two and four.
        if(Double.valueOf(invcamt) > 0) {//有票据
            //隐藏底部按钮
            bottomButtonLayout.setVisibility(View.GONE);
            containLayout.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.VISIBLE);
            layoutTwo.setVisibility(View.VISIBLE);
            layoutFour.setVisibility(View.VISIBLE);
        }
        // Any received amount reveals rows three and five.
        if(Double.valueOf(payamt)>0){//有收款
            layoutThree.setVisibility(View.VISIBLE);
            layoutFive.setVisibility(View.VISIBLE);
        }
        pproductType = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData,
                new String[]{CookieTool.UserInfoKeys.contPriceSet}).get(CookieTool.UserInfoKeys.contPriceSet);

        // The finish row appears only with a positive finished amount when the contract price
        // setting from the login data is not "3".
        if(Double.valueOf(finaamt)>0&&!"3".equals(pproductType)){
            layoutOne.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 根据产品模式隐藏界面
     */

    private void applyModeView() {
        // Sets up the screen for the product mode read from the login data. Mode "1" greys the
        // receive caption and requests the product list; any other mode hides the product parts.
        if("1".equals(productType)){
            //产品模式
            receiveLabel.setTextColor(getResources().getColor(R.color.greay));
            productLayout.setVisibility(View.VISIBLE);
            loadProducts();
        }else{
            //默认模式
            productLayout.setVisibility(View.GONE);
            pdLayout.setVisibility(View.GONE);
        }
        // Outside edit mode the receive caption is drawn black, overriding the grey set for
        // product mode.
        if(!showSave){//不可编辑模式
            receiveLabel.setTextColor(getResources().getColor(R.color.Black));
        }
        // Whatever branch ran above, both product layouts end hidden.
        productLayout.setVisibility(View.GONE);
        pdLayout.setVisibility(View.GONE);
    }


    /**
     * Requests the payment detail, with the token and doc-emp added to the URL by UrlBuilder. When
     * no URL can be built, nothing is sent and no progress dialog appears.
     */
    private void loadDetail() {
        String paramsUrl = null;//项目请求地址
        paramsUrl = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,"/app/contract/paymentdetail","paymentid",paymentId,"contractid",contractId);
        if(paramsUrl == null) return;
        contractService.getPaymentDetail(handler,paramsUrl);
        pDialog.show();
    }
    //上部分产品结构数据获取
    private void loadProducts() {
        // Both ids must be non-empty; otherwise no request is sent and the list stays empty.
        if (!TextUtils.isEmpty(contractId) && !TextUtils.isEmpty(paymentId)) {
            String paramsUrl = null;//项目请求地址
            paramsUrl = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,"/app/contract/paymentprodlist",
                    "contractid",contractId,
                    "paymentid",paymentId);
            if(paramsUrl == null) { return; }
            contractService.getProductList(handler,paramsUrl);
            pDialog.show();
        }
    }

    /**
     * 同步明细列表数据选择状态
     */
    private void syncSelection() {
        // Marks an item selected exactly when its server status is "1", so buildSaveParams can
        // later compare the user's selection against the stored status.
        for (ContractProductItem item:productItems){
            if("1".equals(item.getStatus())){
                item.setSelected(true);
            }else{
                item.setSelected(false);
            }
        }
    }
    /**
     * Used for term types 1 to 4: it greys the percent and receive captions, disables their values
     * and hides their rows along with the product-detail row.
     */
    private void lockFields(){
        pdLayout.setVisibility(View.GONE);
        describeLabel.setTextColor(getResources().getColor(R.color.greay));
        showReceiveLabel.setTextColor(getResources().getColor(R.color.greay));
        percentText.setEnabled(false);
        receiveText.setEnabled(false);

        percentLayout.setVisibility(View.GONE);
        receiveLayout.setVisibility(View.GONE);
    }
    /**
     * Expects yyyy-MM-dd text and slices fixed positions; month 03 becomes pickedMonth 2. Empty
     * text leaves the picked fields unchanged, while a shorter or non-numeric string throws.
     */
    private void parseDate(String agreedate){
        if(!TextUtils.isEmpty(agreedate)) {
            pickedYear = Integer.parseInt(agreedate.substring(0, 4));
            pickedMonth = Integer.parseInt(agreedate.substring(5, 7)) - 1;
            pickedDay = Integer.parseInt(agreedate.substring(8, 10));
        }
    }

    //保存原始明细数据的副本
    private void copyItems(List<ContractProductItem> temp) {
        // Builds field-by-field copies into originalItems, so later edits to the shown items
        // cannot change the values buildSaveParams compares against.
        ContractProductItem copyNew;
        for (ContractProductItem item : temp) {
            copyNew = new ContractProductItem();
            copyNew.setUuid(item.getUuid());
            copyNew.setProdId(item.getProdId());
            copyNew.setConProdId(item.getConProdId());
            copyNew.setProdName(item.getProdName());
            copyNew.setProdDesc(item.getProdDesc());
            copyNew.setAssignRate(item.getAssignRate());
            copyNew.setUnit(item.getUnit());
            copyNew.setCurrency(item.getCurrency());
            copyNew.setProdAmount(item.getProdAmount());
            copyNew.setStatus(item.getStatus());
            copyNew.setAssignAmount(item.getAssignAmount());
            originalItems.add(copyNew);
        }
    }
    /**
     * Loads the first list into the adapter and sizes the ListView so that every row shows without
     * scrolling inside it.
     */
    private void refreshProductList(List<ContractProductItem> temp) {
        if (rowHeight == -1) {
            // 50dp is converted to pixels once and reused by the resize and the "more" animation.
            rowHeight = DialogHelper.getInstance().dpToPx(this, 50);
        }
        // Only the first non-null list is taken; later replies, or a null from the flag tap, just
        // resize what is already shown.
        if (productItems.size() == 0 && temp != null) {//添加
            productItems.addAll(temp);
            syncSelection();
            copyItems(temp);
            productAdapter = new ContractAllocationAdapter(this, R.layout.add_prd_item, productItems, originalItems,decimalPlaces);
            productList.setAdapter(productAdapter);
        }
        ViewGroup.LayoutParams params = productList.getLayoutParams();
        // With 4 items and a row height of 150 px, the list is set to 600 px.
        params.height = rowHeight * productItems.size();
        productList.setLayoutParams(params);
    }
    /**
     * Hides the approved-invoice row; getIntentData calls it while setting up the screen.
     */
    public void hideApprovedInvoice(){
        approvedInvoiceLayout.setVisibility(View.GONE);
    }

    /**
     * Zero-pads to two digits, so 7 becomes "07".
     */
    private String formatTwoDigits(int digit) {
        return String.format("%02d", digit);
    }
    /**
     * Fills the form from the first detail record, then applies the term-type locks, the
     * amount-based visibility and the approval lock, in that order.
     */
    private void showDetail(PayDetailModel data) {
        // Sets editability from the "show" flag first, so that the term-type and approval locks
        // below can narrow it afterwards.
        setFieldsEnabled(showSave);
        group = data.getGroup();
        termType = data.getTermtype();
        // For types 1 to 4 the branches lock the percent and amount fields.
        if("0".equals(termType)){
            termTypeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.termtype0));
        }else if("1".equals(termType)){
            termTypeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.termtype1));
            productLayout.setVisibility(View.GONE);
            lockFields();
        }else if("2".equals(termType)){
            termTypeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_TimeExp));
            lockFields();
        }else if("3".equals(termType)){
            termTypeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_OutsourcingExp));
            lockFields();
        }else if("4".equals(termType)){
            lockFields();
        }
        // The lookup text set here replaces whatever label the branches above set; an unknown key
        // gets whatever getLookupValue returns for it.
        termTypeLabel.setText(LookupCache.getLookupValue(this,termTypeOptions,termType));
        provisionsEdit.setText(data.getTitle());
        // A date that cannot be formatted leaves the label as it was; the other date fields below
        // are handled the same way.
        try{
            agreeDate = data.getAgreedate();
            appointDayLabel.setText(DateUtil.formatDate(this, agreeDate, dateFormat));
        }catch (Exception e){}
        describeEdit.setText(data.getInstrutions());
        // Keeps 0.00 when the percent from the server cannot be formatted.
        String percent = "0.00";
        try{
            percent = CommonUtils.formatDecimal(data.getPercent(), 2);//百分比
        }catch (Exception e){}
        percentText.setText(percent);
        amReceiveText.setText(data.getProdtotalamt());
        receiveText.setText(data.getReceamt());
        String amReceive = data.getReceamt();

        compAmountLabel.setText(data.getFinamt());  //完成总额
        invoiceValueLabel.setText(data.getInvcamt()); //开票总值
        totalPayLabel.setText(data.getPayamt()); //收款总额
        groupText.setText(LookupCache.getLookupValue(this,groupOptions,group));
        groupPercentEdit.setText(data.getGrouppercentage());
        // Stored for updateVisibility, which runs below and reads these values.
        finAmount = data.getFinamt();
        invoiceAmount = data.getInvcamt();
        payAmount =   data.getPayamt();
        groupDescEdit.setText(data.getGroupdesc());
        try{
            receTicketLabel.setText(DateUtil.formatDate(this, data.getRecentdate(), dateFormat));
        }catch (Exception e){}
        try{
            recentPayLabel.setText(DateUtil.formatDate(this, data.getRepaydate(), dateFormat));
        }catch (Exception e){}
        approvedInvoiceText.setText(data.getInvoicedamt());
        updateVisibility();
        // Runs after updateVisibility so that it also overrides any bottom-bar state set there.
        if("approve".equals(approveStatus) && "0".equals(apprEditable)){//锁定可编辑状态，
            setFieldsEnabled(false);
            bottomButtonLayout.setVisibility(View.GONE);
        }
        // The product sections end hidden whatever term type or mode applied above.
        productLayout.setVisibility(View.GONE);
        pdLayout.setVisibility(View.GONE);


    }
    /**
     * Enables or disables every form field. The bottom bar does not follow the enabled argument:
     * it shows only when the "undelete" extra was true, and otherwise the bar is hidden and the
     * product list and its adapter stop taking clicks.
     */
    protected void setFieldsEnabled(boolean enabled) {
       provisionsEdit.setEnabled(enabled);
       describeEdit.setEnabled(enabled);
       percentText.setEnabled(enabled);
       amReceiveText.setEnabled(enabled);
       appointDayLabel.setEnabled(enabled);
       compAmountLabel.setEnabled(enabled);
       invoiceValueLabel.setEnabled(enabled);
       totalPayLabel.setEnabled(enabled);
       receTicketLabel.setEnabled(enabled);
       recentPayLabel.setEnabled(enabled);
       receiveText.setEnabled(enabled);
       groupLayout.setEnabled(enabled);
       groupPercentEdit.setEnabled(enabled);
       groupDescEdit.setEnabled(enabled);
        if(undeletable) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
        }else{
            productList.setEnabled(false);
            bottomButtonLayout.setVisibility(View.GONE);
            if(productAdapter!=null) productAdapter.setClickEnabled(false);
        }
    }

    //删除确认
    public void confirmDelete() {
        // deleteItem runs only from the confirm button's click; cancelling sends nothing.
        DialogHelper.getInstance().showOkCancelDialog(this, R.string.k_delete_doc, R.string.Message, 0, 0, null,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem();
            }
        },false);
    }
    /**
     * Handles the bottom bar buttons by the id stored in each button's ActionTag.
     */
    public BottomButtonBar.ButtonClickListener toolbarListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            final ActionTag tag = (ActionTag) v.getTag();
            int nTagID = tag.getId();
            switch (nTagID) {
                case 28:
                    // Attaches the empty-field highlighters before checking; the checks below stop
                    // at the first empty required field and mark it with a red stroke.
                    new EmptyFieldHighlighter().bind(provisionsEdit,0);
                    new EmptyFieldHighlighter().bind(describeEdit,0);
                    if(TextUtils.isEmpty(provisionsEdit.getText().toString().trim())) {
                        provisionsEdit.setBackgroundResource(R.drawable.read_stroke);
                        return;
                    }
                    if(TextUtils.isEmpty(describeEdit.getText().toString().trim())) {
                        describeEdit.setBackgroundResource(R.drawable.read_stroke);
                        return;
                    }
                    if(TextUtils.isEmpty(percentText.getText().toString().trim())){
                        percentText.setBackgroundResource(R.drawable.read_stroke);
                        return;
                    }
                    if(TextUtils.isEmpty(receiveText.getText().toString().trim())){
                        receiveText.setBackgroundResource(R.drawable.read_stroke);
                        return;
                    }
                    //参数：通用参数
                    JSONObject formdata = new JSONObject();
                    JSONArray newrecords = new JSONArray();
                    JSONArray removedrecord = new JSONArray();
                    JSONArray updatedrecord = new JSONArray();
                    // Fills the form object and the three allocation arrays from the current
                    // fields and items.
                    buildSaveParams(formdata,newrecords,removedrecord,updatedrecord);
                    RequestParams params = new RequestParams();
                    Map<String, String> vals;
                    vals = CookieTool.getValues(PayFdetailActivity.this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
                    params.put("token", vals.get("token"));
                    params.put("contractid", contractId);
                    params.put("formdata",formdata);
                    params.put("updatedrecord",updatedrecord);
                    params.put("newrecord",newrecords);
                    params.put("removedrecord",removedrecord);
                    String loginUrl2 = CookieTool.getValue(PayFdetailActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
                    String paramsUrl2;//项目请求地址
                    // Save posts to the paymentsave endpoint on the stored login URL, and the
                    // reply returns through handler.
                    paramsUrl2 =  loginUrl2+ "/app/contract/paymentsave";
                    Log.i("GRT", "doneParams:" + formdata.toString());
                    contractService.postDetailSave(handler, params, paramsUrl2);
                    pDialog.show();
                    break;
                case 2:
                    // Delete uses the shared one-second debounce before asking for confirmation.
                    int clickTime = (int) System.currentTimeMillis();
                    if (Math.abs(clickTime - lastClickTime) > 1000) {
                        lastClickTime = clickTime;
                        confirmDelete();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     *  参数：通用参数
     */
    private void buildSaveParams(JSONObject formdata,JSONArray newrecords,JSONArray removedrecord,JSONArray updatedrecord){
        // Compares each item's selection and rate with its server state to build the change
        // arrays; items with status "0" that are not selected add nothing. Only JSONException is
        // caught here, so a non-numeric amount or rate throws out of this method.
        String groupPP = groupPercentEdit.getText().toString() == null ? "" : groupPercentEdit.getText().toString();
        try {
            // The form keeps the raw agreeDate text and the term-type and group keys, and the
            // amount is sent without thousands separators.
            formdata.put("paymentid", paymentId);
            formdata.put("title", provisionsEdit.getText().toString().trim());
            formdata.put("agreedate",agreeDate); //日期
            formdata.put("instrutions", describeEdit.getText().toString().trim());
            formdata.put("receamt", CommonUtils.removeCommas(receiveText.getText().toString().trim()));//收款金额
            formdata.put("termtype", termType);
            formdata.put("group", group);
            formdata.put("grouppercentage", groupPP);
            formdata.put("groupdesc", groupDescEdit.getText().toString());

        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        String assignRate;
        String prodid;
        String status ;//状态
        boolean selected ; //当前是否选中
        for(ContractProductItem item:productItems){
            status = item.getStatus();
            selected = item.isSelected();
            // A stored item that the user deselected is sent for removal by its uuid alone.
            if("1".equals(status)&&!selected){
                JSONObject jsContObject2 = new JSONObject();
                try {
                    jsContObject2.put("uuid", item.getUuid() + "");
                    removedrecord.put(jsContObject2);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }else if("0".equals(status)&&selected){
                // A newly selected item is sent with an empty uuid, and its amount is product
                // amount times rate times 0.01: 2000 at 15 gives 300.
                JSONObject jsContObject3 = new JSONObject();
                try {
                    jsContObject3.put("uuid", "");
                    jsContObject3.put("conprodid", item.getConProdId());
                    jsContObject3.put("prodid", item.getProdId() + "");
                    jsContObject3.put("assignrate", CommonUtils.removeCommas(item.getAssignRate()));
                    jsContObject3.put("assignamt", Double.valueOf(CommonUtils.removeCommas(item.getProdAmount()))*
                            Double.valueOf(CommonUtils.removeCommas(item.getAssignRate())) * 0.01 +"");
                    newrecords.put(jsContObject3);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }else if("1".equals(status)&&selected){
                // A stored item that is still selected is sent as an update only when its rate
                // differs from its copy in originalItems.
                prodid = item.getProdId();
                assignRate = item.getAssignRate();
                // The copy is matched by product id, so one update entry is added for each
                // original with the same id whose rate differs.
                for(ContractProductItem e:originalItems){
                   if(!TextUtils.isEmpty(prodid)&&prodid.equals(e.getProdId())){
                        if(!TextUtils.isEmpty(assignRate)&&!assignRate.equals(e.getAssignRate())){
                            JSONObject jsContObject4 = new JSONObject();
                            // 2000 at a rate of 12.5 gives 2000 × 12.5 / 100 = 250.
                            double assignamt = (Double.valueOf(CommonUtils.removeCommas(item.getProdAmount())) *
                                    Double.valueOf(CommonUtils.removeCommas(item.getAssignRate())))/ 100.0;
                            try {
                                jsContObject4.put("uuid", item.getUuid());
                                jsContObject4.put("conprodid", item.getConProdId());
                                jsContObject4.put("prodid", item.getProdId()+"");
                                jsContObject4.put("assignrate", CommonUtils.removeCommas(item.getAssignRate()));
                                jsContObject4.put("assignamt", assignamt+"");
                                updatedrecord.put(jsContObject4);
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        }
                   }
                }
            }
        }
    }
    /**
     * Opens the lookup picker with the option list and the current key, which the picker receives
     * under "cache"; the chosen model comes back under "model" for the given request code.
     */
    private void openGroupLookup(List<LookupModel> models, String currentVal, int requesCode) {
        Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) models);
        bundle.putString("cache", currentVal);
        intent.putExtras(bundle);
        startActivityForResult(intent, requesCode);
    }
    /**
     * Receives the value entered in the edit dialog. Type 4 is the receive amount and type 5 the
     * percent, and each one updates the other field. Empty input is ignored, and any parse failure
     * is swallowed, leaving both fields unchanged.
     */
    @Override
    public void onEditValue(String value,int type) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            // The amount becomes a percent of the contract total: 2500 of 10000 gives 25.
            if(type == 4){
                Double internalAmount = Double.valueOf(CommonUtils.removeCommas(value)) / Double.valueOf(CommonUtils.removeCommas(contractTotal)) * 100;
                String ptoal = DialogHelper.getInstance().formatAmount(String.valueOf(internalAmount));
                // The percent is capped at 100, so 12000 of 10000 shows 100 while the amount field
                // still shows 12000.
                ptoal = Double.valueOf(ptoal)>100?"100":ptoal;
                percentText.setText(CommonUtils.formatAmount(this, ptoal));
                receiveText.setText(CommonUtils.formatDecimal(value, Integer.parseInt(decimalPlaces)));
            }else if (type == 5){
                // Percents above 100 are reduced to 100 before use. The amount is then derived as
                // percent times total divided by 100: 30 of 10000 gives 3000.
                if (Double.valueOf(value) > 100) {//最大100
                    value = "100";
                }
                percentText.setText(CommonUtils.formatAmount(this, value));
                Double percentAmount = (Double.valueOf(CommonUtils.removeCommas(value))*Double.valueOf(CommonUtils.removeCommas(contractTotal)))/100;
                String amount = DialogHelper.getInstance().formatAmount(String.valueOf(percentAmount));
                receiveText.setText(CommonUtils.formatDecimal(amount, Integer.parseInt(decimalPlaces)));
            }
            // A successful edit clears any red validation stroke on the percent and amount.
            percentText.setBackgroundResource(0);
            amReceiveText.setBackgroundResource(0);

        } catch (Exception e) {
        }
    }
    /**
     * The calendar returns the date as text, which is stored directly as agreeDate and shown in
     * the configured display format.
     */
    @Override
    public void onDateSelected(String s, String tag, int value) {
        agreeDate = s;
        appointDayLabel.setText(DateUtil.formatDate(this, s, dateFormat));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }
}
