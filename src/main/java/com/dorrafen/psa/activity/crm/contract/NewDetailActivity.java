/*
 * Lets the user add a payment term to a contract and save it to the server. The contract id,
 * price, received amount, decimal places and per-term-type permissions come from the launching
 * intent and fill a form with an agreed date, term type, group, percentage and received amount.
 * Entering the percentage recalculates the received amount against the contract price, and
 * entering the received amount recalculates the percentage. Term type and group are picked in
 * SelectCustomerLookupActivity and come back through onActivityResult. Product loading and saving
 * go through ContractRepository, whose replies reach the Handler, which fills the product list,
 * shows errors, or broadcasts and finishes after a save.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.dorrafen.psa.activity.crm.model.ContractRepository;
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
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides its own clicks, it takes results from the edit-value dialog (onEditValue), the calendar
 * (onDateSelected) and the "update" broadcast (oonReceive), and all of them write into the same
 * percent and receive text views.
 */
public class NewDetailActivity extends BaseActivity implements View.OnClickListener
        , CommonUtils.EditValueCallback, CalendarDialog.SelectionListener
        , AdapterView.OnItemClickListener {


    /**
     * Set from the intent, or "" when the extra is empty; sent with both the product-list request
     * and the save request.
     */
    private String contractId;
    private LinearLayout moreLayout;
    private EditText provisionsEdit;
    private EditText describeEdit;
    private TextView percentText;
    private TextView dateText;
    private ImageView flagIcon;
    private LinearLayout productLayout;
    private ListView productList;
    TextView productTitle;
    TextView allocationTitle;
    TextView amountLabel;
    private ImageView moreIcon;
    private LinearLayout paymentDetailLayout;
    private TextView receiveText;
    private TextView totalText;
    private TextView amountReceivedText;
    protected TextView termTypeText;
    protected LinearLayout termTypeLayout;
    protected LinearLayout percentLayout;
    protected LinearLayout receiveLayout;
    protected LinearLayout groupLayout;
    TextView percentTitle;
    TextView receiveTitle;
    /**
     * Key of the chosen term type. "0" keeps percent and receive editable, while "1" to "4" zero
     * and hide them; it is sent as "termtype" on save.
     */
    protected String termType;
    /**
     * savedPercent and savedReceive hold the values captured by applyTermSelection when type "0"
     * is chosen, and updateTermTypeViews writes them back for that type.
     */
    protected String savedPercent;
    protected String savedReceive;
    /**
     * The "edate" extra in yyyy-MM-dd form; when it is empty, initEditDate replaces it with
     * today's date.
     */
    protected String editDate;
    /**
     * Key of the chosen group, defaulting to the first CONTERMGROUP lookup entry; sent as "group"
     * on save.
     */
    protected String groupKey;
    /**
     * Value read from login data; when it is "0", the fifth term-type lookup entry is dropped in
     * initDate.
     */
    protected String termTypeOption;
    protected LinearLayout addLayout;
    protected LinearLayout groupContentLayout;
    protected ImageView addArrow;
    /**
     * Whether the group section is open; ll_add toggles it and it starts closed.
     */
    protected boolean expanded;
    /**
     * Set on a tap on the date and cleared by dateSetListener, so a date-set callback only changes
     * the date once per tap.
     */
    private boolean dateChanging;
    public LinearLayout bottomButtonLayout;

    private String receiveAmount;

    /**
     * Value read from login data. Only "1" loads the product list and starts percent and amounts
     * at zero.
     */
    private String paymentMode;
    protected List<LookupModel> groupLookups = new ArrayList<LookupModel>();
    protected List<LookupModel> termTypeLookups = new ArrayList<LookupModel>();
    private TextView groupText;
    private QianFenWeiEditText groupPercentageEdit;
    private TextView groupDescText;
    /**
     * Contract price with commas stripped; it is the divisor for every percent calculation and the
     * base for percent-to-amount conversion.
     */
    private String price;
    private String dateFormat;
    public BottomButtonBar bottomButtons;

    private ContractRepository contractModel = ContractRepository.getInstance();
    /**
     * year, month (zero-based, as in Calendar) and day are filled by parseDateParts and
     * dateSetListener.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    /**
     * Truncated clock reading of the last date tap that opened the calendar, used for the 1000 ms
     * guard in onClick.
     */
    private int lastClickTime = 0;
    /**
     * Multiplier for the ig_more height animation; it stays at its initial value in the code
     * shown.
     */
    private int position = -1;
    /**
     * Product rows currently shown. Their checked state is the user's choice and their
     * selectedFlag is the state as loaded; buildPaymentJson compares the two.
     */
    private List<ContractProductItem> products = new ArrayList<ContractProductItem>();
    /**
     * Copies of the loaded rows made by copyProducts, compared against products on save to detect
     * changed assign rates.
     */
    private List<ContractProductItem> oldProducts = new ArrayList<ContractProductItem>();
    /**
     * Date sent as "agreedate". It is kept in yyyy-MM-dd form, and dateText shows it reformatted
     * with dateFormat.
     */
    private String agreeDate;
    /**
     * Number of decimals for money values, parsed with Integer.parseInt wherever amounts are
     * formatted; getIntentData replaces this default.
     */
    private String decimalPlaces = "2";
    /**
     * Each allowTerm flag gates selecting term types "1" to "4" in onActivityResult; all default
     * to true and can be overridden by intent extras.
     */
    protected boolean allowTermExp = true;
    protected boolean allowTermTime = true;
    protected boolean allowTermOut = true;
    protected boolean allowTermDis = true;
    private ContractAllocationAdapter productAdapter;
    private TextView groupResText;
    /**
     * Receives replies from ContractRepository on the main thread; msg.what chooses the case, and
     * msg.obj and msg.arg1 carry the payload.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Skips all UI work once the activity is finishing, since the dialog and views may no
            // longer be usable.
            if (isFinishing())
                return;
            // The progress dialog shown before each request is dismissed here for every reply,
            // whether it succeeds or fails.
            NewDetailActivity.this.pDialog.dismiss();
            switch (msg.what) {
                // obj is cast to a list of product items; a null list leaves the screen as it is.
                case 1431:
                    List<ContractProductItem> models = (List<ContractProductItem>) msg.obj;
                    if (models != null) {
                        onProductsLoaded(models);
                    }
                    break;
                // Reply to the save request posted by buttonListener: other screens are notified
                // and this one closes.
                case 1625:
                    sendContractListBroadcast();
                    finish();
                    break;
                case 1285://请求数据失败
                    // With arg1 zero a generic system-exception message is shown; otherwise arg1
                    // goes to showLoadingDialog as its message argument.
                    if(msg.arg1 == 0){
                        DialogHelper.getInstance().showListDialog(NewDetailActivity.this, R.string.error, getResources().getString(R.string.systen_exception), R.string.ok, null,false);
                    }else {
                        DialogHelper.getInstance().showLoadingDialog((Activity) NewDetailActivity.this,R.string.error,msg.arg1,R.string.ok);
                    }
                    break;
                case 1632://返回数据错误
                    // obj is cast to String and shown as the error text; a null obj shows nothing.
                    Object obj = msg.obj;
                    if (null != obj) {
                        String errmsg = (String) obj;
                        DialogHelper.getInstance().showListDialog(NewDetailActivity.this, R.string.error, errmsg, R.string.ok, null,false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds agreeDate from the picker values. The picker month is zero-based, so month 0 is
     * written as "01" and day 5 as "05".
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int y, int m, int d) {
            if (dateChanging) {
                dateChanging = false;
                year = y;
                month = m;
                day = d;
                agreeDate = year + "-" + padTwoDigits(month + 1) + "-" + padTwoDigits(day);
                dateText.setText(DateUtil.formatDate(NewDetailActivity.this, agreeDate, dateFormat));
            }
        }
    };

    /**
     * Called from initDate after the views exist; dateText gets its listener separately in
     * initDate.
     */
    private void setListener() {
        percentText.setOnClickListener(this);
        flagIcon.setOnClickListener(this);
        productList.setOnItemClickListener(this);
        moreIcon.setOnClickListener(this);
        receiveText.setOnClickListener(this);
        termTypeLayout.setOnClickListener(this);
        groupLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
    }

    /**
     * The bottom bar button is added with id 28, which is the code buttonListener checks to run
     * the save.
     */
    @Override
    protected void findViewById() {
        provisionsEdit = (EditText) findViewById(R.id.et_provisions);
        describeEdit = (EditText) findViewById(R.id.et_describe);
        percentText = (TextView) findViewById(R.id.et_percent);
        dateText = (TextView) findViewById(R.id.tv_appointday);
        flagIcon = (ImageView) findViewById(R.id.ig_flag);
        productLayout = (LinearLayout) findViewById(R.id.linear_prd);
        productList = (ListView) findViewById(R.id.listview);
        productTitle = (TextView) findViewById(R.id.tv_desc);
        allocationTitle = (TextView) findViewById(R.id.tv_percent);
        amountLabel = (TextView) findViewById(R.id.tv_money);
        moreIcon = (ImageView) findViewById(R.id.ig_more);
        moreLayout = (LinearLayout) findViewById(R.id.linear_more);
        receiveTitle = (TextView) findViewById(R.id.tv_show_receive);
        receiveText = (TextView) findViewById(R.id.tv_receive);
        paymentDetailLayout = (LinearLayout) findViewById(R.id.ll_pd);
        totalText = (TextView) findViewById(R.id.tv_amount_rece);
        amountReceivedText = (TextView) findViewById(R.id.et_am_receive);
        termTypeText = (TextView) findViewById(R.id.tv_termtype);
        termTypeLayout = (LinearLayout) findViewById(R.id.ll_termtype);
        receiveLayout = (LinearLayout) findViewById(R.id.ll_receive);
        percentLayout = (LinearLayout) findViewById(R.id.ll_percent);

        groupText = (TextView) findViewById(R.id.tv_group);
        groupPercentageEdit = (QianFenWeiEditText) findViewById(R.id.et_grouppercentage);
        // The group percentage field is limited to 2 decimals and starts at 0.00, which is what is
        // sent when the user never edits it.
        groupPercentageEdit.setQianFenWei_Dnum(this, "2");
        groupPercentageEdit.setText("0.00");
        groupLayout = (LinearLayout) findViewById(R.id.ll_group);
        groupDescText = (TextView) findViewById(R.id.et_groupdesc);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonLayout.setVisibility(View.VISIBLE);
        bottomButtons = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
        bottomButtons.setButtonClickListener(buttonListener);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        groupContentLayout = (LinearLayout) findViewById(R.id.llgroup_group);
        addArrow = (ImageView) findViewById(R.id.iv_add);

        // Runs last because it writes labels into views, such as productTitle and amountLabel,
        // that are looked up above.
        initResCache();
    }

    /**
     * Replaces label text with strings from ResourceCache. groupResText and percentTitle are kept
     * in fields, and updateTermTypeViews recolours percentTitle.
     */
    private void initResCache() {
        TextView tvshowprovisions = (TextView) findViewById(R.id.tv_showprovisions);
        TextView tvshowappoint_day = (TextView) findViewById(R.id.tv_showappoint_day);
        TextView tvshowdescribe = (TextView) findViewById(R.id.tv_showdescribeb);
        TextView tvtermtype = (TextView) findViewById(R.id.tv_termtyperes);
        groupResText = (TextView) findViewById(R.id.tv_groupres);
        TextView tvGroupPercentageRes = (TextView) findViewById(R.id.tv_grouppercentageres);
        TextView tvGroupdescres = (TextView) findViewById(R.id.tv_groupdescres);
        percentTitle = (TextView) findViewById(R.id.tv_showdescribei);

        tvshowprovisions.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_cankao));
        tvshowappoint_day.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.appoint_day));
        tvshowdescribe.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.stipulation));
        percentTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.percent));
        productTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.con_pdct));
        allocationTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_Allocation));
        amountLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.amount));
        receiveTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.amount_rece));
        totalText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.pd_total));

        tvtermtype.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.termtype));
        groupResText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_Group));
        tvGroupPercentageRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_GroupPercentage));
        tvGroupdescres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_Groupdesc));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.newdetail_layout;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.add_payagreement);
        navBarLayout.setHomeAsUp(this);
        createProgressDialog(this);
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Order matters here. dateFormat is read before initEditDate formats the date, and
     * getIntentData runs before it so that the "edate" extra can replace today's date.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        Log.i("tag", "newdetail_layoutnewdetail_layout==1");
        dateText.setOnClickListener(this);
        SharedPreferences preferences = this.getSharedPreferences(
                "config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
        getIntentData();
        initEditDate();
        setListener();
        Map<String, String> dataMap = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData,
                new String[]{CookieTool.UserInfoKeys.swProduct, CookieTool.UserInfoKeys.swExpDisburse});
        paymentMode = dataMap.get(CookieTool.UserInfoKeys.swProduct);
        termTypeOption = dataMap.get(CookieTool.UserInfoKeys.swExpDisburse);
        groupLookups = LookupCache.getInstance(NewDetailActivity.this).getLookupList("CONTERMGROUP");
        termTypeLookups = LookupCache.getInstance(NewDetailActivity.this).getLookupList("cmcontermTermtype");

        // Removes the entry at index 4 only when at least five entries exist, so a shorter list is
        // left unchanged.
        if ("0".equals(termTypeOption) && termTypeLookups.size() >= 5) {
            termTypeLookups.remove(4);
        }

        // The first group entry is the default. An empty or null lookup list leaves groupKey null,
        // and it is sent that way.
        if (groupLookups != null && groupLookups.size() > 0) {
            groupText.setText(groupLookups.get(0).getValue());
            groupKey = groupLookups.get(0).getKey();
        }
        // In payment mode "1" the products are fetched and the reply arrives later through the
        // handler; any other mode hides both product areas.
        if ("1".equals(paymentMode)) {
            totalText.setTextColor(getResources().getColor(R.color.greay));
            loadPaymentProducts();
        } else {
            paymentDetailLayout.setVisibility(View.GONE);
            productLayout.setVisibility(View.GONE);
        }
        // Must come before updatePercentAndAmount. For type "0", updateTermTypeViews writes the
        // still-null savedPercent and savedReceive into the fields, and the recalculation that
        // follows overwrites them.
        initTermTypeDefault();
        updatePercentAndAmount();
        // Whatever the earlier steps did, the screen starts with the product list hidden and the
        // group section collapsed, with the arrow rotated back to match.
        productLayout.setVisibility(View.GONE);
        expanded = false;
        CommonUtils.rotateView(180f, 0f, addArrow);
        groupContentLayout.setVisibility(View.GONE);
        Log.i("tag", "newdetail_layoutnewdetail_layout==2");
    }

    /**
     * With no "edate", today's date is built from Calendar: a MONTH of 2 becomes "03", giving the
     * yyyy-MM-dd form that parseDateParts expects.
     */
    private void initEditDate() {
        if (TextUtils.isEmpty(editDate)) {
            Calendar calendar = Calendar.getInstance();
            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH);
            int d = calendar.get(Calendar.DAY_OF_MONTH);
            editDate = y + "-" + padTwoDigits(m + 1) + "-" + padTwoDigits(d);
        }
        agreeDate = editDate;
        dateText.setText(DateUtil.formatDate(this, editDate, dateFormat));
    }

    private void initTermTypeDefault() {
        if (termTypeLookups != null && termTypeLookups.size() > 0) {
            termType = termTypeLookups.get(0).getKey();
            termTypeText.setText(termTypeLookups.get(0).getValue());
        }
        updateTermTypeViews();
    }

    /**
     * The payment id is sent empty. If the URL builder returns null, no request is made and no
     * progress dialog is shown.
     */
    private void loadPaymentProducts() {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,
                "/app/contract/paymentprodlist", "contractid", contractId, "paymentid", "");
        if (url == null)
            return;
        contractModel.getProductList(handler, url);
        pDialog.show();
    }

    /**
     * Ticks exactly the rows whose flag is "1" and unticks all others, so the user starts from the
     * loaded state.
     */
    private void resetProductChecks() {
        for (ContractProductItem item : products) {
            String flag = item.getSelectedFlag();
            if ("1".equals(flag)) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Action code 5 with 2 decimals; the entered value comes back to onEditValue under the
            // same code.
            case R.id.et_percent:
                CommonUtils.showEditDialog(NewDetailActivity.this, R.string.percent, 5, percentText.getText().toString(), 2);
                break;
            case R.id.ig_more:
                moreLayout.setVisibility(View.GONE);
                // Hides the "more" row and animates the product area from position*3 to
                // (products.size()+1)*position in height.
                contractModel.animateViewHeight(position * 3,
                        (products.size() + 1) * position, productLayout, moreLayout);
                break;
            case R.id.tv_receive:
                // Action code 4: the current receive amount is passed without commas, and
                // decimalPlaces must parse as an int here.
                CommonUtils.showEditDialog(NewDetailActivity.this, R.string.amount_rece, 4, CommonUtils.removeCommas(receiveText.getText().toString()), Integer.parseInt(decimalPlaces));
                break;
            case R.id.ll_termtype:
                // Request codes 100 and 101 route the chosen LookupModel back to the matching
                // branch in onActivityResult.
                openLookup(termTypeLookups, termType, 100);
                break;
            case R.id.ll_group:
                openLookup(groupLookups, groupKey, 101);
                break;
            case R.id.ll_add:
                // Shows or hides the group section, rotating the arrow between 0 and 180 degrees
                // to match its state.
                expanded = !expanded;
                if (expanded) {
                    groupContentLayout.setVisibility(View.VISIBLE);
                    CommonUtils.rotateView(0f, 180f, addArrow);
                } else {
                    groupContentLayout.setVisibility(View.GONE);
                    CommonUtils.rotateView(180f, 0f, addArrow);
                }
                break;
            case R.id.tv_appointday:
                // Marks that a date change was started and loads year, month and day from the
                // current agreeDate before the calendar opens.
                dateChanging = true;
                parseDateParts(agreeDate);
                //1000ms 内不能弹dialog两次
                int currentTime = (int) System.currentTimeMillis();
                // The calendar opens only when a date exists and more than 1000 ms have passed
                // since the last opening, so a double tap does not stack two dialogs.
                if (!TextUtils.isEmpty(agreeDate) && Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    CalendarDialog calendarDialog = new CalendarDialog(NewDetailActivity.this, NewDetailActivity.this, false);
                    calendarDialog.showDate(agreeDate);
                    calendarDialog.show();
                }
                break;
        }
    }


    /**
     * Handles the "update" broadcast. With t_total 250 and price 1000 the percent becomes
     * 250/1000*100 = 25.00; both amount fields show t_total at decimalPlaces, and any red
     * validation background is cleared.
     */
    @Override
    protected void oonReceive(String action, int flag, Bundle bundle) {
        if (action.equals("update") && bundle != null) {
            String t_total = bundle.getString("t_total");
            if (!TextUtils.isEmpty(t_total) && !TextUtils.isEmpty(price)) {
                Double dd = (Double.valueOf(CommonUtils.removeCommas(t_total)) / Double.valueOf(CommonUtils.removeCommas(price))) * 100;
                String totalString = String.valueOf(dd);
                String t_percent = DialogHelper.getInstance().formatAmount(totalString);
                percentText.setText(CommonUtils.formatDecimal(t_percent, 2));
                Log.i("GRT", "t_total:" + t_total + " t_percent:" + t_percent);
            }
            amountReceivedText.setText(CommonUtils.formatDecimal(t_total, Integer.parseInt(decimalPlaces)));
            receiveText.setText(CommonUtils.formatDecimal(t_total, Integer.parseInt(decimalPlaces)));
            amountReceivedText.setBackgroundResource(0);
            percentText.setBackgroundResource(0);
            // The adapter exists only after products have loaded, so the null check covers the
            // case where the broadcast arrives earlier or the mode is not "1".
            if (null != productAdapter) {
                productAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Pairs with registerReceiver returning true, so that "update" broadcasts reach oonReceive.
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("update");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A null result, as when the lookup screen is cancelled, leaves the term type
            // unchanged.
            case 100:
                if (data == null)
                    return;
                Bundle bundle = data.getExtras();
                LookupModel lookupModel = (LookupModel) bundle.getSerializable("model");
                String termTypeKey = lookupModel.getKey();

                // Key "0" is always accepted. Keys "1" to "4" are accepted only when their allow
                // flag is set, and any other key is ignored.
                if ("0".equals(termTypeKey)) {
                    applyTermSelection(lookupModel, true);
                } else if ("1".equals(termTypeKey)) {
                    applyTermSelection(lookupModel, allowTermExp);
                } else if ("2".equals(termTypeKey)) {
                    applyTermSelection(lookupModel, allowTermTime);
                } else if ("3".equals(termTypeKey)) {
                    applyTermSelection(lookupModel, allowTermOut);
                } else if ("4".equals(termTypeKey)) {
                    applyTermSelection(lookupModel, allowTermDis);
                }
                break;
            // Group choices have no permission check: the returned key and value are taken as they
            // are.
            case 101:
                if (data == null)
                    return;
                Bundle bundleG = data.getExtras();
                LookupModel modelHas = (LookupModel) bundleG.getSerializable("model");
                groupKey = modelHas.getKey();
                groupText.setText(modelHas.getValue());
                break;
        }
    }

    /**
     * Type "0" restores the saved percent and receive and makes them editable. Types "1" to "4"
     * set both to 0.00 and disable and hide them. Any other value, including null, leaves these
     * fields untouched.
     */
    private void updateTermTypeViews() {
        if ("0".equals(termType)) {
            percentText.setText(savedPercent);
            receiveText.setText(savedReceive);
            productLayout.setVisibility(View.VISIBLE);
            paymentDetailLayout.setVisibility(View.VISIBLE);
            percentTitle.setTextColor(getResources().getColor(R.color.black));
            receiveTitle.setTextColor(getResources().getColor(R.color.black));
            percentText.setEnabled(true);
            receiveText.setEnabled(true);
            percentLayout.setVisibility(View.VISIBLE);
            receiveLayout.setVisibility(View.VISIBLE);
        } else if ("1".equals(termType) || "2".equals(termType) || "3".equals(termType) || "4".equals(termType)) {
            percentText.setText("0.00");
            receiveText.setText("0.00");
            productLayout.setVisibility(View.GONE);
            paymentDetailLayout.setVisibility(View.GONE);
            percentTitle.setTextColor(getResources().getColor(R.color.greay));
            receiveTitle.setTextColor(getResources().getColor(R.color.greay));
            percentText.setEnabled(false);
            receiveText.setEnabled(false);
            percentLayout.setVisibility(View.GONE);
            receiveLayout.setVisibility(View.GONE);
        }
        //此处始终隐藏付款明细
        paymentDetailLayout.setVisibility(View.GONE);
        productLayout.setVisibility(View.GONE);
    }

    /**
     * Empty input is ignored. Action 4 turns an amount into a percent, and action 5 turns a
     * percent into an amount. Any exception, for example from an empty price, is swallowed, which
     * leaves only the text already set before it.
     */
    @Override
    public void onEditValue(String value, int action) {
        if (TextUtils.isEmpty(value)) return;
        try {
            if (action == 4) {
                // The new amount is shown before the division runs, so if the price cannot be
                // parsed the amount stays updated while the percent keeps its old value.
                receiveText.setText(CommonUtils.formatDecimal(value, Integer.parseInt(decimalPlaces)));
                if (!TextUtils.isEmpty(value)) {
                    // An amount of 250 against a price of 1000 gives 25.0, which is shown as
                    // 25.00.
                    Double d = (Double.valueOf(CommonUtils.removeCommas(value)) / Double.valueOf(CommonUtils.removeCommas(price))) * 100;
                    String total = String.valueOf(d);
                    String t_percent = DialogHelper.getInstance().formatAmount(total);
                    percentText.setText(CommonUtils.formatDecimal(t_percent, 2));
                }
            } else if (action == 5) {
                // A percent of 12.5 against a price of 2000 gives 12.5 * 2000 / 100 = 250, which
                // is shown at decimalPlaces.
                percentText.setText(CommonUtils.formatDecimal(value, 2));
                Double price1 = Double.valueOf(ContractRepository.getInstance().stripCommas(value));
                Double price2 = Double.valueOf(ContractRepository.getInstance().stripCommas(price));
                Double totalAmount = price1 * price2 / 100.00;
                String t_total = String.valueOf(totalAmount);
                String total = DialogHelper.getInstance().formatAmount(t_total);
                receiveText.setText(CommonUtils.formatDecimal(total, Integer.parseInt(decimalPlaces)));
            }
            // These red validation backgrounds are cleared only when neither conversion threw.
            percentText.setBackgroundResource(0);
            amountReceivedText.setBackgroundResource(0);
        } catch (Exception e) {

        }
    }


    /**
     * Called by CalendarDialog. The raw date is kept for the save request, and only the display is
     * reformatted with the user's dateFormat.
     */
    @Override
    public void onDateSelected(String date, String startDate, int action) {
        agreeDate = date;
        dateText.setText(DateUtil.formatDate(this, date, dateFormat));
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    /**
     * Zero-pads to two digits, so 3 gives "03" and 12 gives "12".
     */
    private String padTwoDigits(int value) {
        return String.format("%02d", value);
    }

    /**
     * Expects yyyy-MM-dd. Month "03" becomes 2 because month is zero-based, and a shorter or
     * non-numeric string throws from substring or parseInt.
     */
    private void parseDateParts(String raw) {
        if (!TextUtils.isEmpty(raw)) {
            year = Integer.parseInt(raw.substring(0, 4));
            month = Integer.parseInt(raw.substring(5, 7)) - 1;
            day = Integer.parseInt(raw.substring(8, 10));
        }
    }

    /**
     * Sent after a successful save to receivers registered for the "contractListActivity" action.
     */
    private void sendContractListBroadcast() {
        Intent intent = new Intent();
        intent.setAction("contractListActivity");
        sendBroadcast(intent);
    }

    /**
     * Maps a blocked term-type key from "1" to "4" to its message; any other key shows no dialog.
     */
    private void showTermTypeError(String key) {
        int messageRes;
        if ("1".equals(key)) {
            messageRes = R.string.contract_message;
        } else if ("2".equals(key)) {
            messageRes = R.string.Contract_TimeTermValidMsg;
        } else if ("3".equals(key)) {
            messageRes = R.string.Contract_OutsourcingTermValidMsg;
        } else if ("4".equals(key)) {
            messageRes = R.string.SaleContracts_DisbursementMsg;
        } else
            return;
        String message = ResourceCache.getInstance(NewDetailActivity.this).getLocalizedString(messageRes);
        DialogHelper.getInstance().showListDialog(NewDetailActivity.this, R.string.Message, message, R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, false);
    }

    /**
     * Rows are appended to products and each one is also copied into oldProducts, so every load
     * adds rows rather than replacing them. The adapter receives both lists and decimalPlaces.
     */
    private void onProductsLoaded(List<ContractProductItem> items) {
        products.addAll(items);
        resetProductChecks();
        copyProducts(items);
        productAdapter = new ContractAllocationAdapter(NewDetailActivity.this,
                R.layout.add_prd_item, products, oldProducts, decimalPlaces);
        productList.setAdapter(productAdapter);
    }

    /**
     * Copies each field into a new item so that later edits to products do not change the
     * snapshot.
     */
    private void copyProducts(List<ContractProductItem> items) {
        for (ContractProductItem item : items) {
            ContractProductItem clone = new ContractProductItem();
            clone.setUuid(item.getUuid());
            clone.setProdId(item.getProdId());
            clone.setConProdId(item.getConProdId());
            clone.setProdDesc(item.getProdDesc());
            clone.setProdName(item.getProdName());
            clone.setAssignRate(item.getAssignRate());
            clone.setUnitPrice(item.getUnitPrice());
            clone.setQuantity(item.getQuantity());
            clone.setAmount(item.getAmount());
            clone.setSelectedFlag(item.getSelectedFlag());
            clone.setAssignAmount(item.getAssignAmount());
            oldProducts.add(clone);
        }
    }

    /**
     * The lookup list and the current key are passed as the "data" and "cache" extras; the choice
     * comes back in onActivityResult under requestCode in a "model" extra.
     */
    private void openLookup(List<LookupModel> data, String keyTag, int requestCode) {
        Intent intent = new Intent(NewDetailActivity.this, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) data);
        bundle.putString("cache", keyTag);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Choosing "0" first captures the percent and receive shown at that moment, so they are kept.
     * Coming from type "2", both show 0.00 and stay 0.00. A blocked key shows a message and leaves
     * termType as it was.
     */
    public void applyTermSelection(LookupModel lookupModel, boolean allowed) {
        String key = lookupModel.getKey();
        if ("0".equals(key)) {
            savedPercent = percentText.getText().toString();
            savedReceive = receiveText.getText().toString();
            termType = lookupModel.getKey();
            termTypeText.setText(lookupModel.getValue());
            updateTermTypeViews();
        } else if (allowed) {
            termType = lookupModel.getKey();
            termTypeText.setText(lookupModel.getValue());
            updateTermTypeViews();
        } else {
            showTermTypeError(key);
        }
    }

    /**
     * Fills the caller's four JSON containers in place: headData gets the form fields, and the
     * three arrays get product rows to add, remove or update. With no loaded products, all three
     * arrays stay empty.
     */
    private void buildPaymentJson(JSONObject headData,
                                  JSONArray newRecords,
                                  JSONArray removedRecords,
                                  JSONArray updatedRecords) {
            try {
         // The group percentage is sent without commas, so "1,250.00" is sent as "1250.00".
         String strGroupPercentage = groupPercentageEdit.getText().toString() == null? "":groupPercentageEdit.getText().toString();
            String percent = CommonUtils.removeCommas(strGroupPercentage);
            headData.put("paymentid", "");
            headData.put("title", provisionsEdit.getText().toString().trim());
            headData.put("agreedate", agreeDate);
            headData.put("instrutions", describeEdit.getText().toString().trim());
            headData.put("receamt", CommonUtils.removeCommas(receiveText.getText().toString().trim()));
            headData.put("termtype", termType);
            headData.put("group", groupKey);//group key
            headData.put("grouppercentage", percent);
            headData.put("groupdesc", groupDescText.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each row is classified by its loaded flag against its current checked state. Flag "0"
        // left unchecked produces nothing.
        for (ContractProductItem product : products) {
            String flag = product.getSelectedFlag();
            boolean checked = product.isChecked();
            if ("1".equals(flag) && !checked) {
                // A row that was selected and is now unticked is sent for removal with only its
                // uuid.
                JSONObject removeItem = new JSONObject();
                try {
                    String uuid = "" + product.getUuid();
                    removeItem.put("uuid", uuid);
                    removedRecords.put(removeItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("0".equals(flag) && checked) {
                // A newly ticked row has an empty uuid, and its assigned amount is amount * rate *
                // 0.01: an amount of 1000 at rate 30 is sent as "300.0", unrounded.
                JSONObject addItem = new JSONObject();
                try {
                    addItem.put("uuid", "");
                    addItem.put("conprodid", product.getConProdId());
                    addItem.put("prodid", "" + product.getProdId());
                    String percentStr = CommonUtils.removeCommas(product.getAssignRate());
                    addItem.put("assignrate", percentStr);
                    Double assignAmount = Double.valueOf(CommonUtils.removeCommas(product.getAmount()))
                            * Double.valueOf(CommonUtils.removeCommas(product.getAssignRate())) * 0.01;
                    addItem.put("assignamt", "" + assignAmount);
                    newRecords.put(addItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("1".equals(flag) && checked) {
                //这里需要这个旧值
                String id = product.getProdId();
                // A row that stays ticked is matched by prodId against the snapshot. If its rate
                // is unchanged it is skipped; if it changed, the row is sent with amount * rate /
                // 100.
                String curPercent = product.getAssignRate();
                for (ContractProductItem old : oldProducts) {
                    String oId = old.getProdId();
                    String oP = old.getAssignRate();
                    if (!TextUtils.isEmpty(id) && id.equals(oId) && !TextUtils.isEmpty(curPercent)) {
                        if(curPercent.equals(oP)) {
                            continue;
                        }
                        JSONObject changeItem = new JSONObject();
                        // Parsing an amount or rate that is not numeric throws
                        // NumberFormatException here, outside the JSONException catch.
                        Double costPrice = Double.valueOf(CommonUtils.removeCommas(product.getAmount()));
                        Double assignRate = Double.valueOf(CommonUtils.removeCommas(product.getAssignRate()));
                        Double assignAmount = costPrice * assignRate / 100.0;
                        try {
                            changeItem.put("uuid", product.getUuid());
                            changeItem.put("conprodid", product.getConProdId());
                            changeItem.put("prodid", "" + product.getProdId());
                            changeItem.put("assignrate", CommonUtils.removeCommas(product.getAssignRate()));
                            changeItem.put("assignamt", "" + assignAmount);
                            updatedRecords.put(changeItem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * The clicked view's ActionTag id selects the action. Only 28, the save button added in
     * findViewById, is handled.
     */
    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            int code = ((ActionTag) v.getTag()).getId();

            switch (code) {
                case 28:
                    // Re-binds the empty-field highlighter to title and description on every save
                    // tap.
                    new EmptyFieldHighlighter().bind(provisionsEdit,0);
                    new EmptyFieldHighlighter().bind(describeEdit,0);
                    // Checks run in order and stop at the first empty field, which gets the red
                    // stroke, so only one field is marked per tap and nothing is sent.
                    if (TextUtils.isEmpty(provisionsEdit.getText().toString().trim())) {
                        provisionsEdit.setBackgroundResource(R.drawable.read_stroke);
                        return;
                    } else if (TextUtils.isEmpty(describeEdit.getText().toString().trim())) {
                        describeEdit.setBackgroundResource(R.drawable.read_stroke);
                        return;
                    } else if (TextUtils.isEmpty(percentText.getText().toString().trim())) {
                        percentText.setBackgroundResource(R.drawable.read_stroke);
                        return;
                    } else if (TextUtils.isEmpty(amountReceivedText.getText().toString().trim())) {
                        amountReceivedText.setBackgroundResource(R.drawable.read_stroke);
                        return;
                    }
                    JSONObject headData = new JSONObject();
                    JSONArray newRecords = new JSONArray();
                    JSONArray removedRecords = new JSONArray();
                    JSONArray updatedRecords = new JSONArray();
                    // The JSON containers are filled before being added to the request, so the
                    // params hold the completed objects.
                    buildPaymentJson(headData, newRecords, removedRecords, updatedRecords);
                    RequestParams params = new RequestParams();
                    Map<String, String> tokenMap = CookieTool.getValues(NewDetailActivity.this, CookieTool.SessionKeys.login
                            , new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
                    // The token is read from the login session store and sent with the contract id
                    // and the four JSON parts.
                    String token = tokenMap.get("token");
                    params.put("token", token);
                    params.put("contractid", contractId);
                    params.put("formdata", headData);
                    params.put("updatedrecord", updatedRecords);
                    params.put("newrecord", newRecords);
                    params.put("removedrecord", removedRecords);
                    String saveUrl = UrlBuilder.getInstance()
                            .buildUrlWithTokenDocemp(NewDetailActivity.this, "/app/contract/paymentsave");
                    Log.i("tag", "formdata==" + headData);
                    // The reply comes back through the handler, which dismisses the progress
                    // dialog shown next and then either finishes or shows an error.
                    contractModel.postDetailSave(handler, params, saveUrl);
                    pDialog.show();
                    break;
            }
        }
    };

    /**
     * A missing bundle leaves every default in place, including a null price and receiveAmount,
     * which updatePercentAndAmount then treats as zero.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) return;
        // Empty or missing contractid, price and receamount extras all become "", and price also
        // has its commas removed.
        contractId = (!TextUtils.isEmpty(bundle.getString("contractid")))
                ? bundle.getString("contractid") : "";
        price = (!TextUtils.isEmpty(bundle.getString("price")))
                ? bundle.getString("price") : "";
        price = ContractRepository.getInstance().stripCommas(price);
        receiveAmount = (!TextUtils.isEmpty(bundle.getString("receamount")))
                ? bundle.getString("receamount") : "";
        // The decimal count comes from the "decimal" extra, then the login data's funDecimal, and
        // then "2" when both are empty.
        decimalPlaces = bundle.getString("decimal");
        Log.i("tag", "getIntentData=1=" + decimalPlaces);
        if (TextUtils.isEmpty(decimalPlaces)) {
            Map<String, String> dataMap = CookieTool.getValues(NewDetailActivity.this, CookieTool.UserInfoKeys.loginData,
                    new String[]{CookieTool.UserInfoKeys.funDecimal});
            decimalPlaces = dataMap.get(CookieTool.UserInfoKeys.funDecimal);
            if (TextUtils.isEmpty(decimalPlaces)) {
                decimalPlaces = "2";
            }
        }
        Log.i("tag", "getIntentData==" + decimalPlaces);
        // Each permission defaults to true when the extra is absent, so every term type is allowed
        // unless the caller forbids it.
        allowTermExp = bundle.getBoolean("allowtermtypeExp", true);
        allowTermTime = bundle.getBoolean("allowtermtypeTime", true);
        allowTermOut = bundle.getBoolean("allowtermtypeOut", true);
        allowTermDis = bundle.getBoolean("allowtermtypeDis", true);
        editDate = bundle.getString("edate");
        // The group section's toggle row is shown only when the caller passes group as true;
        // otherwise it stays hidden.
        boolean group = bundle.getBoolean("group");
        if (group) {
            addLayout.setVisibility(View.VISIBLE);
        } else {
            addLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The initial percentage is receiveAmount / price * 100. An empty or unparsable value counts as
     * zero before the try block. The try block below recalculates and overrides the fields
     * set before it. If the price is zero or the result is NaN or negative, 0.00 is shown.
     */
    private void updatePercentAndAmount() {
        // A price of zero does not throw in Double division: 300/0 gives Infinity and 0/0 gives
        // NaN, and both are caught by the string checks that follow.
        Double receive = parseAmountOrZero(receiveAmount);
        Double amount = parseAmountOrZero(price);
        Double dd = (receive / amount) * 100;
        String percent = String.valueOf(dd);
        String t_percent = DialogHelper.getInstance().formatAmount(percent);
        // Payment mode "1" always starts with 0.00 in every field, whatever amounts came in.
        if ("1".equals(paymentMode)) {
            percentText.setText(CommonUtils.formatDecimal("0.00", 2));
            amountReceivedText.setText(CommonUtils.formatDecimal("0.00", Integer.parseInt(decimalPlaces)));
            receiveText.setText(CommonUtils.formatDecimal("0.00", Integer.parseInt(decimalPlaces)));
        } else if (!"NaN".equals(t_percent) && !t_percent.contains("-") && !"∞".equals(t_percent) && !(Double.valueOf(t_percent) < 0.00)) {
            // A receive of 300 against a price of 1200 gives 25.00, while the received-total field
            // stays at 0.00.
            percentText.setText(CommonUtils.formatDecimal(t_percent, 2));
            receiveText.setText(receiveAmount);
            amountReceivedText.setText(CommonUtils.formatDecimal("0.00", Integer.parseInt(decimalPlaces)));
        } else {
            percentText.setText(CommonUtils.formatDecimal("0.00", 2));
            amountReceivedText.setText(CommonUtils.formatDecimal("0.00", Integer.parseInt(decimalPlaces)));
            receiveText.setText(CommonUtils.formatDecimal("0.00", Integer.parseInt(decimalPlaces)));
        }
        // The value is recomputed from the raw strings. An empty receiveAmount or price makes
        // Double.valueOf throw, and the catch then resets every field to 0.00.
        try {
            Double t_percent1 = Double.valueOf(CommonUtils.removeCommas(receiveAmount)) / Double.valueOf(CommonUtils.removeCommas(price)) * 100;
            if (t_percent1 < 0) {
                percentText.setText(CommonUtils.formatDecimal("0.00", 2));
                amountReceivedText.setText(CommonUtils.formatDecimal("0.00", Integer.parseInt(decimalPlaces)));
                receiveText.setText(CommonUtils.formatDecimal("0.00", Integer.parseInt(decimalPlaces)));
            } else if ("NaN".equals(String.valueOf(t_percent1)) || String.valueOf(t_percent1).contains("-") || "∞".equals(String.valueOf(t_percent1)) || t_percent1.isInfinite() || t_percent1.isNaN()) {
                // With a price of "0" and a receiveAmount of "500", the percent shows 0.00 while
                // the receive field still shows 500 at decimalPlaces.
                percentText.setText(CommonUtils.formatDecimal("0.00", 2));
                amountReceivedText.setText(CommonUtils.formatDecimal("0.00", Integer.parseInt(decimalPlaces)));
                receiveText.setText(CommonUtils.formatDecimal(receiveAmount, Integer.parseInt(decimalPlaces)));
            } else {
                // For a valid, non-negative result, the unformatted double is rounded here to 2
                // places for the percent field.
                percentText.setText(CommonUtils.formatDecimal(String.valueOf(t_percent1), 2));
                amountReceivedText.setText(CommonUtils.formatDecimal("0.00", Integer.parseInt(decimalPlaces)));
                receiveText.setText(CommonUtils.formatDecimal(receiveAmount, Integer.parseInt(decimalPlaces)));
            }
        } catch (Exception e) {
            percentText.setText(CommonUtils.formatDecimal("0.00", 2));
            amountReceivedText.setText(CommonUtils.formatDecimal("0.00", Integer.parseInt(decimalPlaces)));
            receiveText.setText(CommonUtils.formatDecimal("0.00", Integer.parseInt(decimalPlaces)));
        }
    }

    /**
     * Any exception while stripping commas or parsing, such as for an empty string, yields 0.0, so
     * callers never get a parse failure from this helper.
     */
    private Double parseAmountOrZero(String value) {
        try {
            return Double.valueOf(CommonUtils.removeCommas(value));
        } catch (Exception e) {
            return 0.0;
        }
    }

}
