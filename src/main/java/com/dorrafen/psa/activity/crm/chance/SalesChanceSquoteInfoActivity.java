/*
 * Shows one sales-opportunity quote and lets the user edit it: header fields (quotation and
 * effective dates, description, notes, submitter, total, currency) and a list of product lines.
 * For a new quote it fills in defaults; for an existing one it fetches the quote detail over HTTP.
 * Every server reply arrives on messageHandler, which fills the form, rebuilds the list adapter
 * and lets refreshButtons pick the bottom buttons from the status flags. Line changes arrive as
 * broadcasts in oonReceive and are tracked against originalDocs in newDocs, updatedDocs and
 * removedDocs, so a save sends only those differences. recalculateTotals runs after every change
 * to the list.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.CustomerContactModel;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.dialog.SelectCustomerActivity;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.OverTimeDocListModel;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.BottomButtonBar.ButtonClickListener;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CalendarDialog.SelectionListener;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报价详情界面
 */
public class SalesChanceSquoteInfoActivity extends BaseActivity implements OnClickListener, OnItemClickListener, SelectionListener {

    /**
     * Tag passed to Logger by most log calls in this activity.
     */
    private String logTag = "SalesChanceSquoteInfoActivity";

    protected BottomButtonBar bottomBar;
    /**
     * Session token read in initDefaults. It is URL-encoded into the query string of the detail,
     * delete and unsubmit requests.
     */
    private String token = "";
    /**
     * Created in initDate before anything can call requestData. Every network call goes through it
     * and reports back to messageHandler.
     */
    private SalesChanceParser requestClient = null;

    private TextView quotationDateText,
            projectText, wbsText, descText;
    private EditText descEdit , notesEdit;
    private RelativeLayout submitterLayout;

    private TextView quotationDateLabel, descLabel, submitterLabel;

    private TextView submitterText;
    protected LinearLayout bottomButtonLayout;
    private TextView needDateText;
    private TextView needDateLabel;
    private RelativeLayout wbsLayout, squoteAllLayout,currencyLayout;
    private ListView listView;
    private View footerView;
    private LinearLayout listLayout;

    private TextView effectiveDateLabel;
    private TextView effectiveDateText;
    private TextView materialsLabel;
    private TextView unitLabel;
    private TextView applyForLabel;
    private TextView costLabel;
    private TextView totalCostText;

    private TextView grossMarginLabel;
    private TextView grossMarginText;
    private TextView squoteAllLabel;
    private TextView currencyLabel;
    private TextView currencyText;
    private QianFenWeiEditText squoteAllEdit;
    private RelativeLayout totalCostLayout;
    private RelativeLayout grossMarginLayout;

    private SalesChanceQuoteAdapter docAdapter;

    private String chanceId;//销售机会的ID

    /**
     * Empty while the quote is unsaved. It is set from the intent, from the detail reply in
     * setData and from the save reply, and the copy button clears it so the next save creates a
     * new quote.
     */
    private String quoteId = "";

    /**
     * Date pattern from the "config" preferences. It is used to show dates and, through
     * DateUtil.normalizeDate, to turn shown dates back into request values.
     */
    private String dateFormat = "";
    private String formattedDate = "";
    /**
     * Tells onDateSelected which field gets the picked date. onClick sets it to "youxiao" for the
     * effective-date field and to "baojia" for the quotation-date field before it opens the
     * calendar.
     */
    private String dateField = "";
    /**
     * True until the quote exists on the server. While true, buildFormJson sends the logged-in
     * employee as submitter, collectRemovedDocs sends nothing and setupLayout skips the detail
     * request.
     */
    private boolean isCreateNew = true;
    /**
     * Status "1" or "2" locks the form in refreshButtons and removes the delete item from the
     * context menu. An empty value is replaced by "0" before it is passed to the line detail
     * screen.
     */
    private String quoteStatus = "0";

    private String submitterId;

    /**
     * Set only by the copy button. While true, collectNewDocs sends every current line as new, and
     * updateFooterVisibility shows the add row even for status "1".
     */
    private boolean isRefresh;
    /**
     * Scratch flag for collectRemovedDocs. It is reset to false after each match, so it is false
     * again when the next original line is checked.
     */
    private boolean matched = false;

    /**
     * Session setting. "0" means the total is typed into squoteAllEdit and the product list and
     * cost rows are hidden. "1" makes recalculateTotals write the sum of line prices into the
     * total.
     */
    private String amountMode = "";
    protected String currencyFlag;
    private String chanceName;


    /**
     * Set by updateDoc when any field differs. trackUpdatedDoc reads it and clears it.
     */
    private boolean docChanged = false;
    /**
     * Scratch flag for trackUpdatedDoc, reset to false after use.
     */
    private boolean existingUpdated = false;
    private boolean isMqttMsg = false;          //是否mqtt小红点进来(是:true,否：false)

    /**
     * Lines as loaded from the server. They are the baseline that collectNewDocs and
     * collectRemovedDocs compare currentDocs against.
     */
    private List<SalesChanceSquoteInfoDocBean> originalDocs = new ArrayList<SalesChanceSquoteInfoDocBean>();
    /**
     * Pending additions. collectNewDocs rebuilds this list on each save, and the error branches of
     * messageHandler clear it so a retry does not append the same lines a second time.
     */
    private List<SalesChanceSquoteInfoDocBean> newDocs = new ArrayList<SalesChanceSquoteInfoDocBean>();
    /**
     * Pending edits to lines that already have a uuid. Only trackUpdatedDoc adds to it, so
     * clearPendingDocs keeps it.
     */
    private List<SalesChanceSquoteInfoDocBean> updatedDocs = new ArrayList<SalesChanceSquoteInfoDocBean>();
    /**
     * Pending deletions, filled by collectRemovedDocs and sent by buildRemovedJson as uuids only.
     */
    private List<SalesChanceSquoteInfoDocBean> removedDocs = new ArrayList<SalesChanceSquoteInfoDocBean>();
    /**
     * Lines shown in the list. They are passed to the adapter in setupAdapter, and every change
     * here is followed by a notify call and recalculateTotals.
     */
    private List<SalesChanceSquoteInfoDocBean> currentDocs = new ArrayList<SalesChanceSquoteInfoDocBean>();
    /**
     * Shared debounce time. The footer, the date pickers, most bottom buttons and the trail button
     * ignore a click that comes within 1000 ms of the last accepted one.
     */
    protected int lastClickTime = 0;
    private SalesChanceQuoteModel quoteData;
    /**
     * Paging values sent in the employee-list request.
     */
    private int pageStart = 0;
    private int pageLimit = 100;
    /**
     * Set by the Done/Submit button (id 1). The save reply then opens the contract screen instead
     * of closing this one, and clears the flag again.
     */
    private boolean pendingCreateQuote = false;
    /**
     * Quote total as a number. recalculateTotals sets it from the line sums in mode "1"; in mode
     * "0" the status broadcast sets it from the amount extra.
     */
    private double totalAmount = 0.00;
    private double totalCost = 0.00;
    private double grossMargin = 0.00;
    private String chanceStatus = "";

    protected String thanCode;
    protected String showFlow = "";
    protected String decimalPlaces = "";
    protected String currencyCode = "";
    protected String editableFlag = "";
    protected String closeDate = "";
    protected String preAmount = "";
    /**
     * Product ids already on the quote. They are passed to the product chooser as "chooseprodid"
     * and rebuilt from the lines when the detail loads.
     */
    protected ArrayList<String> selectedProdIds = new java.util.ArrayList<String>();
    /**
     * Product id of the last tapped row. A later delete broadcast removes it from selectedProdIds.
     */
    protected String selectedProdId;


    /**
     * Receives every reply from requestClient on the main thread. Error codes show a dialog with
     * the server text, and some of them also clear the pending additions and removals.
     */
    private Handler messageHandler = new Handler() {

        @SuppressWarnings("ConstantConditions" )
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the screen started closing is dropped, so no dialog is
            // attached to a dying activity.
            if (isFinishing()) {
                return;
            }
            // Runs for every message code, so the progress dialog opened before a request always
            // closes.
            dismissDialog();
            switch (msg.what) {
                case 905:
                    // newDocs and removedDocs are rebuilt on the next save, so they are cleared on
                    // failure to avoid sending the same lines twice.
                    clearPendingDocs();
                    try {
                        DialogHelper.getInstance().showListDialog(SalesChanceSquoteInfoActivity.this, R.string.error,
                                ResourceCache.getInstance(SalesChanceSquoteInfoActivity.this).getLocalizedString(R.string.systen_exception),
                                R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                case 1028:
                    Object t = msg.obj ;
                    if (msg.obj!=null){
                        // The list is handed as-is to the approval-trail dialog.
                        final List vouchers = (List) t;

                        DialogHelper.getInstance().showApproveTrail(vouchers,SalesChanceSquoteInfoActivity.this);
                    }
                    break;
                case 1029:
                    try {
                        if(msg.obj!=null){
                            String str = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(SalesChanceSquoteInfoActivity.this, R.string.error, str,
                                    R.string.ok, null, false);
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 1157:
                    // A screen opened from an MQTT notice leaves through mqttBackBtn. Otherwise
                    // the seed list is told to refresh and the screen closes.
                    if (isMqttMsg) {
                        mqttBackBtn(SalesChanceSquoteInfoActivity.this);
                    } else {
                        sendUpdateBroadcast();
                        finish();
                    }
                    break;
                case 1175:
                    clearPendingDocs();
                    // Only the desc of the first entry is shown. An empty list or a missing bean
                    // is swallowed by the catch.
                    List<OverTimeDocListModel> ots = (List<OverTimeDocListModel>) msg.obj;
                    try {
                        String d = ots.get(0).getBean().getDesc();
                        DialogHelper.getInstance().showListDialog(SalesChanceSquoteInfoActivity.this, R.string.error, d,
                                R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                case 1280:
                    try {
                        FailureMsgBean msgDesc6 = (FailureMsgBean) msg.obj;
                        DialogHelper.getInstance().showListDialog(SalesChanceSquoteInfoActivity.this, R.string.error, msgDesc6.getDesc(),
                                R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                case 1285:
                    clearPendingDocs();
                    try {
                        int errorCode = msg.arg1;
                        // Unlike the other error branches, this passes a numeric code rather than
                        // text to the dialog helper.
                        DialogHelper.getInstance().showLoadingDialog(SalesChanceSquoteInfoActivity.this, R.string.error, errorCode,
                                R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).log(e.getMessage());
                    }
                    break;
                case 1331:
                    try {
                        FailureMsgBean msgDesc7 = (FailureMsgBean) msg.obj;
                        DialogHelper.getInstance().showListDialog(SalesChanceSquoteInfoActivity.this, R.string.error, msgDesc7.getDesc(),
                                R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                case 1346:
                    try {
                        FailureMsgBean msgDesc4 = (FailureMsgBean) msg.obj;
                        DialogHelper.getInstance().showListDialog(SalesChanceSquoteInfoActivity.this, R.string.error, msgDesc4.getDesc(),
                                R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                case 1429: {
                    // The model is stored before setData reads it. currentDocs is appended to, not
                    // replaced, so callers clear it before calling requestData.
                    quoteData = (SalesChanceQuoteModel) msg.obj;

                    if(quoteData!=null){
                        originalDocs = quoteData.getDocs();
                        if(originalDocs!=null){
                            currentDocs.addAll(originalDocs);
                            // Product ids are rebuilt from the loaded lines so the chooser
                            // receives exactly the products already quoted.
                            selectedProdIds.clear();
                            for(SalesChanceSquoteInfoDocBean bean : originalDocs){
                                selectedProdIds.add(bean.getProdid());
                            }
                        }
                        // setData must run before setupAdapter, because setupAdapter parses
                        // decimalPlaces, which setData takes from the model.
                        setData();
                    }
                    setupAdapter();
                }
                break;
                case 1430:
                    try {
                        FailureMsgBean msgDesc5 = (FailureMsgBean) msg.obj;
                        DialogHelper.getInstance().showListDialog(SalesChanceSquoteInfoActivity.this, R.string.error, msgDesc5.getDesc(),
                                R.string.ok, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                }, false);
                    } catch (Exception e) {

                    }
                    break;
                case 1431: {
                    if (msg.obj != null) {
                        // Saved quote id from the reply. The later branches use it both to reload
                        // and to pass on to the contract screen.
                        quoteId = (String) msg.obj + "";
                        quoteId = quoteId == null ? "" : quoteId;
                        if (pendingCreateQuote) {
                            // 保存并创建合同
                            sendUpdateBroadcast();
                            // Cleared before the contract screen opens, so a later plain save from
                            // this screen closes it instead of opening another contract.
                            pendingCreateQuote = false; // 创建合同之前重置pendingCreateQuote
                            isRefresh = false;
                            // Lines and pending lists are emptied before the reload, because the
                            // detail reply appends the server lines to currentDocs.
                            currentDocs.clear();
                            clearAllPendingDocs();
                            requestData();
                            // The quote now exists, so later saves send the stored submitter and
                            // collect removals.
                            isCreateNew = false;
                            Intent createContract = new Intent(SalesChanceSquoteInfoActivity.this, CreateSalesChanceQuoteActivity.class);
                            createContract.putExtra("chance", chanceId);
                            createContract.putExtra("chanceName", chanceName);
                            createContract.putExtra("beFrom", "scseed");
                            createContract.putExtra("quoteid", quoteId);
                            createContract.putExtra("than", thanCode);
                            // Computed total by default. In mode "0" the next line overwrites it
                            // with the typed total, commas stripped; for example "1,250.00" is
                            // passed as "1250.00".
                            createContract.putExtra("total_amount", String.valueOf(totalAmount));
                            if ("0".equals(amountMode)) {
                                createContract.putExtra("total_amount", (ContractRepository.getInstance().stripCommas(squoteAllEdit.getText().toString())));
                            }
                            createContract.putExtra("chance_status", chanceStatus);
                            createContract.putExtra("chance_q_note", notesEdit.getText().toString());
                            createContract.putExtra("decimal", decimalPlaces);
                            createContract.putExtra("currency", currencyCode);
                            createContract.putExtra("closeDate", closeDate);
                            createContract.putExtra("preamount", preAmount);

                            try {
                                // If the shown date cannot be normalized, the exception is
                                // swallowed and the contract screen gets no "quodate" extra.
                                String quotationDate = DateUtil.normalizeDate(SalesChanceSquoteInfoActivity.this,
                                        quotationDateText.getText().toString(), dateFormat);
                                createContract.putExtra("quodate", quotationDate);
                            } catch (Exception e) {

                            }
                            createContract.putExtra("squotedesc", descEdit.getText().toString());
                            startActivity(createContract);
                        } else {

                            if (isMqttMsg) {
                                mqttBackBtn(SalesChanceSquoteInfoActivity.this);
                            } else {
                                // 保存报价信息
                                sendUpdateBroadcast();
                                finish();
                            }

                        }
                    }

                }
                break;
                case 1432:
                    clearPendingDocs();
                    try {
                        FailureMsgBean msgDesc1 = (FailureMsgBean) msg.obj;
                        String desc = msgDesc1.getDesc();
                        DialogHelper.getInstance().showListDialog(SalesChanceSquoteInfoActivity.this, R.string.error, desc,
                                R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                case 1561:
                    if (isMqttMsg) {
                        mqttBackBtn(SalesChanceSquoteInfoActivity.this);
                    } else {
                        sendUpdateBroadcast();
                        finish();
                    }
                    break;
                case 1568:
                    try {
                        if (msg.obj != null) {
                            String desc = ((FailureMsgBean) msg.obj).getDesc();
                            DialogHelper.getInstance().showListDialog(SalesChanceSquoteInfoActivity.this, R.string.error, desc,
                                    R.string.ok, null, false);
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 1575:
                    // The reload appends server lines, so the current ones are dropped first to
                    // avoid duplicates.
                    if (currentDocs != null) {
                        currentDocs.clear();
                    }
                    requestData();
                    break;
                case 1576:
                    try {
                        FailureMsgBean fault = (FailureMsgBean) msg.obj;
                        String desc3 = fault.getDesc();
                        DialogHelper.getInstance().showListDialog(SalesChanceSquoteInfoActivity.this, R.string.error, desc3,
                                R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                case 1606: {// 获取SelectCustomerActivity返回选中信息
                    dismissDialog();
                    List employees = (List) msg.obj;
                    // Opens the contact picker with the fetched list. onActivityResult handles
                    // request code 258 from it.
                    Intent intent1 = new Intent(SalesChanceSquoteInfoActivity.this, SelectCustomerActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("data", (Serializable) employees);
                    bundle1.putInt("customer_sign", 5);
                    intent1.putExtras(bundle1);
                    startActivityForResult(intent1, 258);
                    break;
                }
                case 1618:
                    try {
                        FailureMsgBean fault = (FailureMsgBean) msg.obj;
                        String desc2 = fault.getDesc();
                        DialogHelper.getInstance().showListDialog(SalesChanceSquoteInfoActivity.this, R.string.error, desc2,
                                R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Binds every view field that the other methods use and adds the footer row to the list. The
     * footer is the "add product" row wired in bindFooterClick; it is added here, before any
     * setAdapter call in setupAdapter.
     */
    @Override
    protected void findViewById() {
        createProgressDialog(this);
        bottomButtonLayout = findViewById(R.id.ll_bottombutton);

        quotationDateLabel = findViewById(R.id.tv_quotation_date_res);
        quotationDateText = findViewById(R.id.tv_quotation_dates);

        projectText = findViewById(R.id.tv_material_projects);
        wbsLayout = findViewById(R.id.rll_material_wbs);
        wbsText = findViewById(R.id.tv_material_wbss);

        needDateText = findViewById(R.id.tv_need_dates);
        needDateLabel = findViewById(R.id.tv_need_date);

        descLabel = findViewById(R.id.tv_squote_desc_res);
        descEdit = findViewById(R.id.tv_squote_desc);

        submitterLabel = findViewById(R.id.tv_squote_submitter_res);
        submitterText = findViewById(R.id.tv_squote_submitter);
        submitterLayout = findViewById(R.id.rll_squote_submitter);

        materialsLabel = findViewById(R.id.tv_materials_m);
        unitLabel = findViewById(R.id.tv_material_nuit);
        applyForLabel = findViewById(R.id.tv_applyfor);

        listLayout = findViewById(R.id.ll_list);

        listView = findViewById(R.id.lv_date);

        notesEdit = findViewById(R.id.expense_bottom_notes);

        totalCostLayout = findViewById(R.id.rll_total_product_costs);
        grossMarginLayout = findViewById(R.id.rll_gross_margin);

        effectiveDateLabel = findViewById(R.id.tv_effective_date_res);
        effectiveDateText = findViewById(R.id.tv_effective_date);
        costLabel = findViewById(R.id.tv_total_product_costs_res);
        totalCostText = findViewById(R.id.tv_total_product_costs);
        grossMarginLabel = findViewById(R.id.tv_gross_margin_res);
        grossMarginText = findViewById(R.id.tv_gross_margin);
        squoteAllEdit = findViewById(R.id.tv_squote_squoteAll);

        descText = findViewById(R.id.squote_desc);
        quotationDateLabel = findViewById(R.id.tv_quotation_date_res);
        quotationDateText = findViewById(R.id.tv_quotation_dates);
        submitterText = findViewById(R.id.tv_squote_submitter);
        submitterLayout = findViewById(R.id.rll_squote_submitter);
        squoteAllLayout = findViewById(R.id.rll_squote_squoteAll);
        squoteAllLabel = findViewById(R.id.tv_squote_squoteAll_res);
        currencyText = findViewById(R.id.tv_squote_currency);
        currencyLabel = findViewById(R.id.tv_squote_currency_res);
        currencyLayout = findViewById(R.id.rll_squote_currency);
        submitterLabel = findViewById(R.id.tv_squote_submitter_res);


        // The footer is inflated with a null parent, so its own layout params are not applied
        // against the list.
        footerView = LayoutInflater.from(this).inflate(R.layout.jiaobuju, null);
        listView.addFooterView(footerView);

        initResCache();
    }

    /**
     * Label and hint texts come from ResourceCache, not from the layout, so they follow the
     * language that ResourceCache supplies.
     */
    private void initResCache() {

        needDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.need_date));
        notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.comments));
        materialsLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.con_pdct));
        unitLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.qty));
        applyForLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.actual_price));
        descLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
        quotationDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.quotation_date));
        squoteAllLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.qu_ta));
        currencyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.currency));
        submitterLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.submitter));
        effectiveDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.effective_date));
        costLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.realcost));
        grossMarginLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.gross_margin));


    }

    /**
     * Builds a GET URL from the stored login URL plus the quote-detail path, with the encoded
     * token, the quoteid and type=0. Then it shows the progress dialog and hands the URL to
     * requestClient. The reply lands in messageHandler. An empty quoteId still sends the
     * parameter, with an empty value.
     */
    private void requestData() {
        String url = CookieTool.getValue(this, SessionKeys.loginUrl,SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS) + "/app/chance/quotedetail";
        try {
            // UTF-8 is always supported in Java, so the catch below does not run in practice and
            // the query is always appended.
            url = url + "?" + "token=" + URLEncoder.encode(token, "utf-8") +
                    "&quoteid=" + URLEncoder.encode(quoteId, "utf-8")+
                    "&type=0";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 日志中不输出 token
        Logger.getLogger(logTag).log("我得到的submit_url=" + url.replaceAll("token=[^&]*", "token=***"));
        try {
            // show() may throw if the window is gone. The exception is ignored, and the request is
            // still sent.
            pDialog.show();
        } catch (Exception e) {

        }
        requestClient.loadSquotes(messageHandler, url);
    }

    /**
     * Copies the loaded model into fields and views, turning null strings into "". It finishes
     * with refreshButtons, so the buttons match the server status and editable flag.
     */
    private void setData() {
        chanceId = quoteData.getChanceId() == null ? "" : quoteData.getChanceId();
        editableFlag = quoteData.getEditable() == null ? "" : quoteData.getEditable();
        // When the screen was opened from the news list, a quote submitted by someone else is
        // forced read-only by setting editableFlag to "0".
        if (getIntent() != null && getIntent().getBooleanExtra("isPsaNews", false)) {
            //是psa消息 列表进来的
            if (!UserManager.getInstance().isCurrentUser(quoteData.getSubmitterId())) {
                editableFlag = "0";
            }
        }
        chanceStatus = quoteData.getChanceStatus() == null ? "" : quoteData.getChanceStatus();
        thanCode = quoteData.getThan() == null ? "" : quoteData.getThan();

        decimalPlaces = quoteData.getDecimal();
        // The total field is given the precision before its text is set at the end of this method.
        squoteAllEdit.setQianFenWei_Dnum(this, decimalPlaces);

        // Empty server dates keep the defaults that initDefaults wrote.
        if (!TextUtils.isEmpty(quoteData.getQuoteDate())) {
            quotationDateText.setText(DateUtil.formatDate(this, quoteData.getQuoteDate(), dateFormat));
        }
        if (!TextUtils.isEmpty(quoteData.getAsOfDate())) {
            effectiveDateText.setText(DateUtil.formatDate(this, quoteData.getAsOfDate(), dateFormat));
        }

        descEdit.setText(quoteData.getDesc());
        // The same text goes into both the editable and the read-only description. setEditable
        // chooses which of the two is visible.
        descText.setText(quoteData.getDesc());
        notesEdit.setText(quoteData.getNotes());
        submitterId = quoteData.getSubmitterId() == null ? "" : quoteData.getSubmitterId();
        quoteId = quoteData.getQuoteId() == null ? "" : quoteData.getQuoteId();
        quoteStatus = quoteData.getStatus() == null ? "" : quoteData.getStatus();
        showFlow = quoteData.getShowFlow() == null ? "" : quoteData.getShowFlow();
        currencyCode = quoteData.getCurrency() == null ? "" : quoteData.getCurrency();
        currencyText.setText(currencyCode);
        closeDate = quoteData.getCloseDate() == null ? "" : quoteData.getCloseDate();
        preAmount = quoteData.getPreAmount() == null ? "" : quoteData.getPreAmount();
        squoteAllEdit.setText(quoteData.getQuoteTotal());

        refreshButtons();
    }


    /**
     * The order matters here. requestClient must exist before setupLayout can call requestData.
     * readIntentExtras must run before setupLayout, because the layout depends on isCreateNew,
     * chanceStatus and amountMode. initDefaults runs first, so the new-quote description can
     * include the default quotation date.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        bottomBar = new BottomButtonBar(this, bottomButtonLayout);
        // The Done button uses action id 1, the same id as Submit, so pressing it saves and then
        // opens the contract screen.
        bottomBar.addButton(R.string.done, 1, 0, R.color.White, 0);
        bottomBar.setButtonClickListener(bottomButtonListener);
        requestClient = new SalesChanceParser();

        initDefaults();
        readIntentExtras();

        setupLayout();
        bindClickListeners();
        showProjectInfo();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 258 comes from the contact picker opened by handler code 1606. The result code
        // is not checked; only a null intent is ignored.
        if (requestCode == 258) {
            if (data == null) {
                return;
            }
            CustomerContactModel customerContactModel = (CustomerContactModel) data.getExtras().getSerializable("model");
            // The picked employee becomes the submitter. buildFormJson sends it once the quote is
            // no longer new.
            submitterId = customerContactModel.getEmpid();
            submitterText.setText(customerContactModel.getEmpname());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMqttMsg) {
                mqttBackBtn(this);
            } else {
                finish();
            }
        }
        return false;
    }

    private void setupTitle() {
        navBarLayout.setTitle(R.string.sc_quote);
        setupHomeIcon();

    }

    private void setupHomeIcon() {
        // Same exit path as the back key: mqttBackBtn when the screen came from an MQTT notice,
        // otherwise finish.
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMqttMsg) {
                    mqttBackBtn(SalesChanceSquoteInfoActivity.this);
                } else {
                    SalesChanceSquoteInfoActivity.this.finish();
                }
            }
        });
    }

    /**
     * The add row is hidden for a submitted quote (status "1") unless a copy is being edited. For
     * any other status it is shown.
     */
    private void updateFooterVisibility() {
        if ("1".equals(quoteStatus)) {
            footerView.setVisibility(View.GONE);

            if (isRefresh) {
                footerView.setVisibility(View.VISIBLE);
            }
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new adapter is built on every call and given the precision from decimalPlaces.
     * decimalPlaces must hold digits here, or parseInt throws. Totals are then recomputed from
     * currentDocs.
     */
    private void setupAdapter() {
        docAdapter = new SalesChanceQuoteAdapter(SalesChanceSquoteInfoActivity.this, currentDocs);
        docAdapter.setPrecision(Integer.parseInt(decimalPlaces));
        listView.setAdapter(docAdapter);
        bindFooterClick();
        recalculateTotals();
    }

    private void bindFooterClick() {
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A description is required before products can be added. An empty field is
                // outlined instead of opening the chooser.
                if (TextUtils.isEmpty(descEdit.getText().toString())) {
                    new EmptyFieldHighlighter().bind(descEdit, 0);
                    descEdit.setBackgroundResource(R.drawable.read_stroke);
                } else {
                    // The int cast of the clock and the 1000 ms window match the other debounced
                    // handlers that share lastClickTime.
                    int curClickTime = (int) System.currentTimeMillis();
                    if ((Math.abs(curClickTime - lastClickTime)) > 1000) {
                        lastClickTime = curClickTime;
                        Intent add = new Intent(SalesChanceSquoteInfoActivity.this, ChooseSquoteProductActivity.class);
                        add.putExtra("chance", chanceId);// 销售机会id
                        add.putExtra("chanceName", chanceName);// 销售机会name
                        add.putExtra("beFrom", "");// 从哪里点进来的
                        // The chooser gets the opportunity, the editable flag and the ids already
                        // chosen. Picked products come back as a "ChooseSquoteProductActivity"
                        // broadcast.
                        add.putExtra("editable", editableFlag);
                        add.putExtra("chooseprodid", selectedProdIds);// 已经选过的物料id

                        startActivity(add);
                    }

                }
            }
        });
    }

    /**
     * Opens the calendar preset to date. The activity is passed as the selection listener, so the
     * result arrives in onDateSelected, routed by dateField.
     */
    private void showDatePicker(String date) {
        int curClickTime = (int) System.currentTimeMillis();
        if ((Math.abs(curClickTime - lastClickTime)) > 1000) {
            lastClickTime = curClickTime;
            CalendarDialog dialog = new CalendarDialog(this, this, false);
            dialog.showDate(date);
            dialog.show();
        }
    }

    /**
     * Enables or disables the header inputs together. In edit mode the description shows as an
     * EditText; when locked it shows as a plain TextView.
     */
    private void setEditable(boolean isEditable) {
        submitterText.setEnabled(isEditable);
        notesEdit.setEnabled(isEditable);
        quotationDateText.setEnabled(isEditable);
        effectiveDateText.setEnabled(isEditable);
        descEdit.setEnabled(isEditable);

        if (isEditable) {
            // The total can be typed only in mode "0". In mode "1" it is left as it is and its
            // label is greyed, because recalculateTotals fills it.
            if ("0".equals(amountMode)) {
                squoteAllEdit.setEnabled(isEditable);
                squoteAllLabel.setTextColor(getResources().getColor(R.color.black));
            } else {
                squoteAllLabel.setTextColor(getResources().getColor(R.color.greay));
            }
            descEdit.setVisibility(View.VISIBLE);
            descText.setVisibility(View.GONE);
        } else {
            squoteAllEdit.setEnabled(isEditable);
            squoteAllLabel.setTextColor(getResources().getColor(R.color.black));
            descEdit.setVisibility(View.GONE);
            descText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * An empty field opens the picker on today's date, built as yyyy-MM-dd and then passed through
     * normalizeDate like a shown date.
     */
    private void showEffectiveDatePicker(String date) {
        if (TextUtils.isEmpty(date)) {
            long longTime = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d = new Date(longTime);
            date = sdf.format(d);
        }
        date = DateUtil.normalizeDate(this, date, dateFormat);
        showDatePicker(date);
    }

    /**
     * Opens the line detail screen with the bean, its list position, the statuses, the decimals
     * and the editable flag. The update and delete broadcasts handled in oonReceive carry this
     * position back in their "position" extra.
     */
    private void openDocDetail(SalesChanceSquoteInfoDocBean currentBean, int position) {

        Intent intent = new Intent(SalesChanceSquoteInfoActivity.this, SalesChanceSquoteDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SalesChanceSquoteInfoDocBean", currentBean);
        bundle.putInt("position", position);
        if (TextUtils.isEmpty(quoteStatus)) {
            quoteStatus = "0";
        }
        bundle.putString("status", quoteStatus);
        bundle.putString("chance_status", chanceStatus);
        intent.putExtra("decimal", decimalPlaces);
        intent.putExtra("editable", editableFlag);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {

        // Deleting a line is offered only while the quote is neither status "1" nor status "2".
        // The menu item uses id 6, which onContextItemSelected maps to removeDoc.
        if (!"1".equals(quoteStatus) && !"2".equals(quoteStatus)) {
            menu.add(0, 6, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case 6:
                // The position comes from the long-pressed row and indexes straight into
                // currentDocs in removeDoc.
                removeDoc(info.position);
                break;
        }
        return super.onContextItemSelected(item);

    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.saleschancesquoteinfoactivity_layout;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        setupTitle();
    }

    /**
     * A tap on the submitter field fetches the employee list, and the picker opens when that list
     * arrives. The two date fields record which field was tapped in dateField before opening the
     * calendar.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_squote_submitter) {
            requestEmployeeList();
        } else if (v.getId() == R.id.tv_effective_date) {
            dateField = "youxiao";
            showEffectiveDatePicker(effectiveDateText.getText().toString());
        } else if (v.getId() == R.id.tv_quotation_dates) {
            dateField = "baojia";
            // Same steps as showEffectiveDatePicker: an empty field falls back to today, the date
            // is normalized, and the 1000 ms debounce applies.
            String date = quotationDateText.getText().toString().trim();
            if (date.equals("")) {
                long longTime = System.currentTimeMillis();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date d = new Date(longTime);
                date = sdf.format(d);
            }
            date = DateUtil.normalizeDate(this, date, dateFormat);
            int curClickTime = (int) System.currentTimeMillis();
            if ((Math.abs(curClickTime - lastClickTime)) > 1000) {
                lastClickTime = curClickTime;
                CalendarDialog dialog = new CalendarDialog(this, this, false);
                dialog.showDate(date);
                dialog.show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListAdapter la = listView.getAdapter();
        // The row is read back through the list adapter, whose positions start at the first line.
        SalesChanceSquoteInfoDocBean info = (SalesChanceSquoteInfoDocBean) la.getItem(position);
        selectedProdId = info.getProdid();
        Logger.getLogger(logTag).log("position" + position);
        openDocDetail(info, position);

    }

    /**
     * Formats the picked date with the user pattern and writes it to the field that dateField
     * names. Choosing a quotation date also moves the effective date.
     */
    @Override
    public void onDateSelected(String dateText, String timeText, int month) {
        formattedDate = DateUtil.formatDate(this, dateText, dateFormat);
        if ("youxiao".equals(dateField)) {
            effectiveDateText.setText(formattedDate);

        } else if ("baojia".equals(dateField)) {
            quotationDateText.setText(formattedDate);
            // 截至日期=报价日期+（月份包含天数-1）天
            String endDate = CommonUtils.addDateUnit(dateText, "DATE_DAY",
                    CommonUtils.getMaxDayOfMonth(-1, -1) - 1);
            endDate = DateUtil.formatDate(this, endDate, dateFormat);
            effectiveDateText.setText(endDate);
        }

    }

    /**
     * Handles the broadcast actions registered in setBroadcaseFilter: added products, a line
     * update, a line delete, a status change after save, and a close request.
     */
    @Override
    protected void oonReceive(String action, int myRequestCode, Bundle extras) {
        if (action.equals("ChooseSquoteProductActivity")) {
            List<SquoteProductBean> beanDateLists = (List<SquoteProductBean>) extras.getSerializable("SquoteProductBean");
            appendSelectedProducts(beanDateLists);

        } else if (action.equals("ResFillinListActivity_Updata")) {
            // The detail screen's edited bean is merged into the row at the same position, and the
            // change is tracked for the next save.
            updateDoc((SalesChanceSquoteInfoDocBean) extras.getSerializable("updatamodel"), extras.getInt("position"));
        } else if (action.equals("ResFillinListActivity_Delete")) {
            int position = extras.getInt("position");
            // The row is removed first. Then the product id of the last tapped row is dropped from
            // selectedProdIds so the chooser may offer it again; remove drops only the first
            // matching entry.
            removeDoc(position);
            ArrayList<String> ids = new ArrayList<String>();
            ids.addAll(selectedProdIds);
            if (ids.contains(selectedProdId)) {
                selectedProdIds.remove(selectedProdId);
            }
        } else if (action.equals("SalesChanceSquoteInfoActivity")) {
            // The quote now exists on the server. The new status and flow flag come from the
            // extras. In mode "0" the returned amount is shown: "1,234.5" with decimals "2" is
            // stripped to 1234.5 and formatted to 2 places, and an empty amount becomes "0.00".
            isCreateNew = false;
            String showFlowFlag = "";
            if (extras != null) {
                showFlowFlag = extras.getString("showflow", "");
                showFlow = showFlowFlag;
                quoteStatus = extras.getString("status", "");
                if ("0".equals(amountMode)) {
                    String actualAmount = extras.getString("amount", "");
                    if (TextUtils.isEmpty(actualAmount)) {
                        actualAmount = "0.00";
                    }
                    // If decimalPlaces is empty, 2 places are used here.
                    int l = !TextUtils.isEmpty(decimalPlaces) ? Integer.parseInt(decimalPlaces) : 2;
                    totalAmount = Double.valueOf(ContractRepository.getInstance().stripCommas(actualAmount));
                    String amount = CommonUtils.formatDecimal(totalAmount + "", l);
                    squoteAllEdit.setText(amount);
                }
            }
            // The buttons are rebuilt for the new status.
            refreshButtons();
        } else if ("CREATESALES_FINISH".equals(action)) {
            finish();
        }

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter myFilter) {
        myFilter.addAction("ChooseSquoteProductActivity");
        myFilter.addAction("ResFillinListActivity_Delete");
        myFilter.addAction("ResFillinListActivity_Updata");
        myFilter.addAction("SalesChanceSquoteInfoActivity");
        myFilter.addAction("CREATESALES_FINISH");
    }

    /**
     * Dispatches on the ActionTag id of the pressed button: 1 saves and then opens the contract
     * screen, 2 confirms and deletes the quote, 4 withdraws the submission, 28 saves only, and 9
     * copies the quote into a new draft.
     */
    public ButtonClickListener bottomButtonListener = new ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            ActionTag actionTag = (ActionTag) v.getTag();
            int curClickTime;
            int action = actionTag.getId();
            switch (action) {
                case 1:
                    curClickTime = (int) System.currentTimeMillis();
                    if ((Math.abs(curClickTime - lastClickTime)) > 1000) {
                        lastClickTime = curClickTime;
                        pendingCreateQuote = true;
                        // Totals are refreshed first, because buildFormJson reads the displayed
                        // cost and total text.
                        recalculateTotals();
                        submitQuote();
                    }
                    break;
                case 2:
                    curClickTime = (int) System.currentTimeMillis();
                    if ((Math.abs(curClickTime - lastClickTime)) > 1000) {
                        lastClickTime = curClickTime;
                        DialogHelper.getInstance().showOkCancelDialog(SalesChanceSquoteInfoActivity.this, R.string.delete_sure, R.string.Message, 0, 0,
                                null, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteQuote();
                                    }
                                }, true);
                    }
                    break;
                case 4:
                    curClickTime = (int) System.currentTimeMillis();
                    if ((Math.abs(curClickTime - lastClickTime)) > 1000) {
                        lastClickTime = curClickTime;
                        unsubmitQuote();
                    }
                    break;
                // Plain save, with no debounce and without touching pendingCreateQuote. A
                // successful reply then closes the screen unless the flag is still set.
                case 28:
                    submitQuote();
                    break;
                // Copy: clears quoteId and switches to create mode, so the next save creates a new
                // quote from the current lines and header.
                case 9:
                    curClickTime = (int) System.currentTimeMillis();
                    if ((Math.abs(curClickTime - lastClickTime)) > 1000) {
                        lastClickTime = curClickTime;
                        quoteId = "";
                        isRefresh = true;
                        isCreateNew = true;
                        updateFooterVisibility();
                        setupAdapter();
                        // Status is reset after updateFooterVisibility has already run, and
                        // isRefresh alone keeps the footer visible.
                        quoteStatus = "0";
                        bottomButtonLayout.removeAllViews();
                        bottomButtonLayout.setVisibility(View.VISIBLE);
                        bottomBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
                        setEditable(true);
                        clearAllPendingDocs();
                        // Clearing every uuid makes each line look new, so none of the copied
                        // lines point at the source quote's records.
                        for (int i = 0; i < currentDocs.size(); i++) {
                            currentDocs.get(i).setUuid("");
                        }
                        docAdapter.setPrecision(Integer.parseInt(decimalPlaces));
                        docAdapter.notifyDataSetInvalidated();
                        if (chanceStatus.equals("0") || chanceStatus.equals("3")) {
                            bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Initializes default field values from saved preferences and app
     * configuration.
     */
    private void initDefaults() {
        // Loads the token, the amount mode and the multi-currency flag from the shared session
        // store. All three are used later without re-reading.
        token = CookieTool.getValue(this, CookieTool.SessionKeys.login, SessionKeys.token, Context.MODE_MULTI_PROCESS);
        // The returned map is not used here. buildFormJson reads the same empid again when it
        // needs it.
        CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{SessionKeys.empId});
        amountMode = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swProduct, Context.MODE_MULTI_PROCESS);
        currencyFlag = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        SharedPreferences dateformatmap = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // An empty pattern is passed on to DateUtil as-is when no format has been saved.
        dateFormat = dateformatmap.getString("dateformat", "");
        // Today's date goes into the quotation-date and need-date fields. The effective date is
        // set to today plus the month's day count minus one, the same rule that onDateSelected
        // uses.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date(System.currentTimeMillis());
        String date = sdf.format(d);
        Logger.getLogger(logTag).log("date=" + date.length() + "dateformat=" + dateFormat);
        String quotationDate = DateUtil.formatDate(this, date, dateFormat);
        quotationDateText.setText(quotationDate);
        needDateText.setText(quotationDate);
        // 截至日期=报价日期+（月份包含天数-1）天
        int maxDate = CommonUtils.getMaxDayOfMonth(-1, -1);
        String endDate = CommonUtils.addDateUnit(sdf.format(d), "DATE_DAY", maxDate - 1);
        endDate = DateUtil.formatDate(this, endDate, dateFormat);
        effectiveDateText.setText(endDate);
    }

    /**
     * Builds main form JSON.
     */
    private JSONObject buildFormJson() {
        // Builds the header object. The dates are converted back from the user pattern, and the
        // cost and total are taken from the displayed text with commas removed. For a new quote
        // the submitter is the logged-in employee; otherwise it is submitterId, which the contact
        // picker may have changed.
        JSONObject formData = null;
        try {
            formData = new JSONObject();
            formData.put("chance", chanceId == null ? "" : chanceId);
            formData.put("quoteid", quoteId == null ? "" : quoteId);
            formData.put("date",
                    DateUtil.normalizeDate(SalesChanceSquoteInfoActivity.this, quotationDateText.getText().toString(), dateFormat));
            formData.put("asofdate",
                    DateUtil.normalizeDate(SalesChanceSquoteInfoActivity.this,
                            effectiveDateText.getText().toString(), dateFormat));
            formData.put("desc", descEdit.getText().toString());
            if (isCreateNew) {
                formData.put("submitter", CookieTool.getValues(SalesChanceSquoteInfoActivity.this,
                        CookieTool.WorkTimeKeys.loginTime, new String[]{SessionKeys.empId}).get("empid"));
            } else {
                formData.put("submitter", submitterId != null ? submitterId : "");
            }
            formData.put("notes", notesEdit.getText().toString());

            // This reads the displayed text, which recalculateTotals refreshes after every line
            // change.
            formData.put("costtotal", CommonUtils.removeCommas(totalCostText.getText().toString().trim()));
            String quotetotal = CommonUtils.removeCommas(squoteAllEdit.getText().toString());
            formData.put("quotetotal", quotetotal);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return formData;
    }

    /**
     * Reads all values from the Intent extras and applies them to class
     * fields/UI.
     */
    private void readIntentExtras() {
        // Copies the launch extras into fields, defaulting missing values ("0" for the currency,
        // editable flag and decimals). The bundle is used without a null check whenever an intent
        // exists.
        Intent intent = getIntent();
        if (intent != null) {
            // 获得传过来的值
            Bundle bundle = intent.getExtras();
            isCreateNew = bundle.getBoolean("isCreateNew", true);
            quoteId = bundle.getString("quoteid", "");
            chanceId = bundle.getString("chance", "");
            chanceName = bundle.getString("chanceName", "");
            quoteStatus = bundle.getString("status", "");
            chanceStatus = bundle.getString("chance_status", "");
            thanCode = bundle.getString("than", "0");
            currencyCode = bundle.getString("currency", "0");
            editableFlag = bundle.getString("editable") == null ? "0" : bundle.getString("editable");
            decimalPlaces = bundle.getString("decimal") == null ? "0" : bundle.getString("decimal");
            List<SquoteProductBean> beanDateLists1 = (List<SquoteProductBean>) bundle.getSerializable("SquoteProductBean");
            // The adapter is built before products passed at launch are added, because
            // appendSelectedProducts notifies docAdapter.
            updateFooterVisibility();
            setupAdapter();
            if (beanDateLists1 != null) {
                appendSelectedProducts(beanDateLists1);
            }
            isMqttMsg = bundle.getBoolean("MqttMsg", false);//是否mqtt小红点进来
            bundle.getBoolean("copy", false);
        }
    }

    /**
     * Clears the new and removed document lists.
     */
    private void clearPendingDocs() {
        // Only the lists that buildRequestParams rebuilds are cleared. updatedDocs is built up
        // from edits and must survive a failed save.
        newDocs.clear();
        removedDocs.clear();
    }

    /**
     * Clears all pending document operation tracking lists.
     */
    private void clearAllPendingDocs() {
        // Also drops the tracked edits. It is used when the line list is reloaded or copied, where
        // earlier edits no longer apply.
        newDocs.clear();
        updatedDocs.clear();
        removedDocs.clear();
    }

    /**
     * Validates the description field and highlights it when empty.
     */
    private boolean validateDescription() {
        // Returns true when the description is empty, meaning the input is not valid. Callers stop
        // on true. The highlighter is bound to the field in both cases.
        new EmptyFieldHighlighter().bind(descEdit, 0);
        if (descEdit.getText().toString().equals("")) {
            descEdit.setBackgroundResource(R.drawable.read_stroke);
            return true;
        }
        return false;
    }

    /**
     * Shows project name and WBS number labels.
     */
    private void showProjectInfo() {
        // Fills the project and WBS fields from ResourceCache. A missing view or value is ignored.
        TextView tvProject;
        try {
            tvProject = findViewById(R.id.tv_material_project);
            tvProject.setText(ResourceCache.getInstance(this).getProject());
        } catch (Exception e1) {

        }
        try {
            TextView tvWbs = findViewById(R.id.tv_material_wbs);
            tvWbs.setText(ResourceCache.getInstance(this).getWbs());
        } catch (Exception e1) {

        }
    }

    /**
     * Binds click listeners to form widgets, ListView rows, and delete
     * context menu.
     */
    private void bindClickListeners() {
        projectText.setOnClickListener(this);
        quotationDateText.setOnClickListener(this);
        wbsText.setOnClickListener(this);
        needDateText.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        submitterText.setOnClickListener(this);
        effectiveDateText.setOnClickListener(this);
        // Long-pressing a line opens the context menu built in onCreateContextMenu.
        registerForContextMenu(listView);
    }

    /**
     * Recalculates cost display fields and applies currency decimal
     * formatting.
     */
    private void recalculateTotals() {

        // Sums realprice and realcost across currentDocs, commas stripped, skipping empty values.
        // Two lines with prices "1,000.00" and "500" and costs "600" and "" give amount 1500, cost
        // 600 and margin 900. The margin is always price sum minus cost sum.
        double tempTotalAmount = 0;
        double tempTotalCost = 0;
        for (int j = 0; j < currentDocs.size(); j++) {
            SalesChanceSquoteInfoDocBean bean1 = currentDocs.get(j);
            if (!TextUtils.isEmpty(bean1.getRealprice())) {
                tempTotalAmount += Double.valueOf(ContractRepository.getInstance().stripCommas(bean1.getRealprice()));
            }

            if (!TextUtils.isEmpty(bean1.getRealcost())) {
                tempTotalCost += Double.valueOf(ContractRepository.getInstance().stripCommas(bean1.getRealcost()));
            }
        }

        // With no lines, the amount falls back to the server total. Once lines exist, that total
        // is blanked so later passes use only the line sums.
        if (currentDocs == null || currentDocs.size() == 0) {
            if (quoteData != null && !TextUtils.isEmpty(quoteData.getQuoteTotal())) {
                tempTotalAmount = Double.valueOf(ContractRepository.getInstance().stripCommas(quoteData.getQuoteTotal()));
            }
        } else {
            if (quoteData != null) {
                quoteData.setQuoteTotal("");
            }
        }
        grossMargin = tempTotalAmount - tempTotalCost;
        if ("1".equals(amountMode)) {
            totalAmount = tempTotalAmount;
        }
        totalCost = tempTotalCost;

        costLabel.setTextColor(getResources().getColor(R.color.greay));
        grossMarginLabel.setTextColor(getResources().getColor(R.color.greay));
        currencyLabel.setTextColor(getResources().getColor(R.color.greay));

        // The precision falls back to the session setting, and then to "2" if that is also empty.
        if (TextUtils.isEmpty(decimalPlaces)) {
            Map<String, String> dcMap = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData,
                    new String[]{CookieTool.UserInfoKeys.funDecimal});
            if (dcMap != null) {
                decimalPlaces = dcMap.get(CookieTool.UserInfoKeys.funDecimal);
            }
            if (TextUtils.isEmpty(decimalPlaces)) {
                decimalPlaces = "2";
            }
        }

        int l = Integer.parseInt(decimalPlaces);

        // In mode "0" the typed total is left alone. In the other mode the field shows the
        // computed total.
        if ("0".equals(amountMode)) {
            // 保持不变
            String newyorkSquoteTotal;
            if (quoteData == null) {
                Logger.getLogger("ssssssss").log(".................");
                newyorkSquoteTotal = "0.00";
            } else {
                newyorkSquoteTotal = quoteData.getQuoteTotal();
            }
            TextUtils.isEmpty(newyorkSquoteTotal);
        } else {
            // 物料
            squoteAllEdit.setText(CommonUtils.formatDecimal(totalAmount + "", l));
        }

        totalCostText.setText(CommonUtils.formatDecimal(totalCost + "", l));
        grossMarginText.setText(CommonUtils.formatDecimal(grossMargin + "", l));

    }

    /**
     * Collects new and removed documents, then builds the request parameters.
     */
    private RequestParams buildRequestParams() {
        // The order is fixed: additions, then removals, then parameters. Both collectors append,
        // so the lists must be empty beforehand.
        collectNewDocs();
        collectRemovedDocs();
        return buildSubmitParams();
    }

    /**
     * Builds the request parameters for submitting quote data.
     */
    private RequestParams buildSubmitParams() {
        // Sends four form fields, each a JSON string: the header, the edited lines, the added
        // lines and the uuids of the removed lines.
        RequestParams requestParams = new RequestParams();

        JSONObject formData = buildFormJson();
        JSONArray updatedRecords = buildDocJson(updatedDocs);
        JSONArray newRecords = buildDocJson(newDocs);
        JSONArray removedRecords = buildRemovedJson(removedDocs);

        requestParams.add("formdata", formData.toString());
        requestParams.add("updatedrecord", updatedRecords.toString());
        requestParams.add("newrecord", newRecords.toString());
        requestParams.add("removedrecord", removedRecords.toString());
        Logger.getLogger("bbbbvvvvvvvvvvv").log("requestParams=" + requestParams);
        return requestParams;
    }

    /**
     * Collects newly added documents for submitting to server.
     */
    private void collectNewDocs() {
        // A copied quote sends every line as new. For a loaded quote with lines, only lines
        // without a uuid are new: of three lines, one added locally, one is sent. If the quote had
        // no lines, all current lines are new.
        if (isRefresh) {
            if (currentDocs.size() > 0) {
                newDocs.addAll(currentDocs);
            }
        } else {
            if (originalDocs != null && originalDocs.size() > 0) {
                for (SalesChanceSquoteInfoDocBean cur : currentDocs) {
                    if (TextUtils.isEmpty(cur.getUuid())) {
                        newDocs.add(cur);
                    }
                }
            } else if (currentDocs.size() > 0) {
                newDocs.addAll(currentDocs);
            }
        }
    }

    /**
     * Collects removed documents for submitting to server.
     */
    private void collectRemovedDocs() {
        // Runs only for an existing quote. Each original line whose uuid matches no current line
        // is marked removed, so deleting one of three loaded lines sends one uuid.
        if (!isCreateNew) {
            if (originalDocs != null && originalDocs.size() > 0) {
                for (SalesChanceSquoteInfoDocBean original : originalDocs) {
                    for (SalesChanceSquoteInfoDocBean cur : currentDocs) {
                        if (original.getUuid().equals(cur.getUuid())) {
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) {
                        removedDocs.add(original);
                    } else {
                        matched = false;
                    }
                }
            }
        }
    }

    /**
     * Prepares all request data and submits the quote.
     */
    private void submitQuote() {
        // An empty description stops the save, and the field is highlighted.
        if (validateDescription()) {
            return;
        }
        // The URL comes from UrlBuilder with the token included. The reply goes to messageHandler,
        // where the save branch checks pendingCreateQuote.
        String submit_url = UrlBuilder.getInstance().buildUrlWithToken(SalesChanceSquoteInfoActivity.this, "/app/chance/savequote", "");

        RequestParams requestParams = buildRequestParams();
        pDialog.show();
        requestClient.saveQuoteId(messageHandler, submit_url, requestParams);

        Logger.getLogger(logTag).log("submit_url=" + submit_url + "requestParams=" + requestParams);
    }

    /**
     * Deletes the quote. The token is in the query; the opportunity and quote ids are sent as form
     * fields.
     */
    private void deleteQuote() {
        String url = CookieTool.getValue(this, SessionKeys.loginUrl,SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS) + "/app/chance/deletequote";
        try {
            url = url + "?" + "token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("chance", chanceId);
        requestParams.add("quoteid", quoteId);
        pDialog.show();
        requestClient.submitFollowup(messageHandler,url,requestParams);
    }

    /**
     * Withdraws a submitted quote. This request names the opportunity field "chanceid", while the
     * delete request uses "chance".
     */
    private void unsubmitQuote() {
        String url = CookieTool.getValue(this, SessionKeys.loginUrl,SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS) + "/app/chance/unsubmitquote";
        try {
            url = url + "?" + "token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("chanceid", chanceId);
        requestParams.add("quoteid", quoteId);
        pDialog.show();
        requestClient.saveDetail(messageHandler,url,requestParams);
    }

    /**
     * Fetches one page of employees for the submitter picker. The token and docemp come from the
     * session store, and the current submitterId is sent as custgroupid. Paging uses "strat" and
     * "limit". The handler opens the picker when the list arrives.
     */
    private void requestEmployeeList() {
        Map<String, String> rm = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                new String[]{SessionKeys.token, SessionKeys.docEmp});
        String url = CookieTool.getValue(this, SessionKeys.loginUrl,SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS) + "/app/chance/cusemployeeslist";
        try {
            url += ("?token=" + URLEncoder.encode(rm.get("token"), "utf-8") + "&docemp=" + URLEncoder.encode(rm.get("docemp"), "utf-8")
                    + "&strat=" + URLEncoder.encode(pageStart + "", "utf-8") + "&limit="
                    + URLEncoder.encode(pageLimit + "", "utf-8") + "&custgroupid=" + URLEncoder.encode(submitterId + "", "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pDialog.show();
        requestClient.loadEmployees(messageHandler, url);
    }

    /**
     * Shows or clears the right-hand "trail" action in the nav bar. A debounced tap requests the
     * approval trail for quoteId, and the list arrives on messageHandler.
     */
    private void setTrailButton(boolean enabled) {
        if (enabled) {
            navBarLayout.setDoneTextView(R.string.trail_title, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int curClickTime = (int) System.currentTimeMillis();
                    if ((Math.abs(curClickTime - lastClickTime)) > 1000) {
                        lastClickTime = curClickTime;
                        requestClient.requestTrailData(messageHandler, quoteId,SalesChanceSquoteInfoActivity.this);
                    }
                }
            });
        } else {
            navBarLayout.setDoneTextView(0, null);
        }
    }

    /**
     * Chooses the form state and buttons. Editing needs editableFlag "1" and an opportunity status
     * of "0" or "3"; otherwise the form is locked with no bottom bar. In an existing quote, status
     * "2" offers Copy, status "1" offers Unsubmit, and any other status offers Save, Submit
     * (unless the opportunity is "3") and Delete. The trail action follows showFlow in every
     * branch.
     */
    private void refreshButtons() {
        if ("1".equals(editableFlag)) {
            if (chanceStatus.equals("0") || chanceStatus.equals("3")) {
                if (isCreateNew) {
                    // A new quote gets only Save here. setupLayout adds Submit afterwards.
                    if ((chanceStatus.equals("0") || chanceStatus.equals("3")) && !"1".equals(quoteStatus)) {
                        bottomButtonLayout.removeAllViews();
                        bottomButtonLayout.setVisibility(View.VISIBLE);
                        bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
                    }
                } else {
                    submitterLayout.setVisibility(View.VISIBLE);
                    // quoteData is non-null on this path when the detail reply's setData made the
                    // call.
                    submitterText.setText(quoteData.getSubmitterName() == null ? "" : quoteData.getSubmitterName());

                    if ("2".equals(quoteStatus)) {
                        if (navBarLayout != null) {
                            navBarLayout.setDoneTextView(0, null);
                        }
                        setEditable(false);
                        bottomButtonLayout.removeAllViews();
                        bottomButtonLayout.setVisibility(View.VISIBLE);
                        boolean hasCopyBtn = false;
                        if (!"0".equals(editableFlag)) {
                            if (!(chanceStatus.equals("2") || chanceStatus.equals("1"))) {
                                bottomBar.addButton(R.string.copy, 9, 0, R.color.White, 0);
                                hasCopyBtn = true;
                            }
                        }
                        footerView.setVisibility(View.GONE);
                        if ("1".equals(showFlow)) {
                            setTrailButton(true);
                        } else {
                            setTrailButton(false);
                        }
                        if (!hasCopyBtn && "0".equals(showFlow)) {
                            bottomButtonLayout.setVisibility(View.GONE);
                        }
                    } else if ("1".equals(quoteStatus)) {
                        if (navBarLayout != null) {
                            navBarLayout.setDoneTextView(0, null);
                        }
                        setEditable(false);
                        bottomButtonLayout.removeAllViews();
                        bottomButtonLayout.setVisibility(View.VISIBLE);
                        bottomBar.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
                        footerView.setVisibility(View.GONE);
                        if ("1".equals(showFlow)) {
                            setTrailButton(true);
                        } else {
                            setTrailButton(false);
                        }
                    } else {
                        setEditable(true);
                        footerView.setVisibility(View.VISIBLE);
                        bottomButtonLayout.removeAllViews();
                        bottomButtonLayout.setVisibility(View.VISIBLE);
                        if (chanceStatus.equals("0") || chanceStatus.equals("3")) {
                            bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
                        }

                        if (!chanceStatus.equals("3")) {
                            bottomBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
                        }
                        if ("1".equals(editableFlag)) {//控制是否显示删除按钮
                            bottomBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
                        }
                        if ("1".equals(showFlow)) {
                            setTrailButton(true);
                        } else {
                            setTrailButton(false);
                        }
                    }

                }
            } else {
                setEditable(false);
                footerView.setVisibility(View.GONE);
                bottomButtonLayout.setVisibility(View.GONE);
                if ("1".equals(showFlow)) {
                    setTrailButton(true);
                } else {
                    setTrailButton(false);
                }
            }
        } else {
            setEditable(false);
            footerView.setVisibility(View.GONE);
            bottomButtonLayout.setVisibility(View.GONE);
            if ("1".equals(showFlow)) {
                setTrailButton(true);
            } else {
                setTrailButton(false);
            }
        }
    }

    /**
     * Sets the visible sections from amountMode and the currency flag. For a new quote it writes a
     * default description and the new-quote buttons. For an existing quote it locks the total and
     * loads the detail, unless a copy is being edited.
     */
    private void setupLayout() {
        squoteAllLayout.setVisibility(View.VISIBLE);

        if ("0".equals(amountMode)) {
            listLayout.setVisibility(View.GONE);
            totalCostLayout.setVisibility(View.GONE);
            grossMarginLayout.setVisibility(View.GONE);
            squoteAllEdit.setEnabled(true);
            squoteAllEdit.setQianFenWei_Dnum(this, decimalPlaces);
            squoteAllLabel.setTextColor(getResources().getColor(R.color.black));

        } else {
            totalCostLayout.setVisibility(View.VISIBLE);
            grossMarginLayout.setVisibility(View.VISIBLE);
        }
        if ("1".equals(currencyFlag)) {
            currencyLayout.setVisibility(View.VISIBLE);
            currencyText.setText(currencyCode);
        }

        if (isCreateNew) {
            bottomButtonLayout.removeAllViews();
            bottomButtonLayout.setVisibility(View.VISIBLE);
            try {
                if (TextUtils.isEmpty(chanceName)) {
                    // Without an opportunity name, the localized "customer" label is used as the
                    // name. Both branches build the description from the same template, filled
                    // with the quotation date.
                    chanceName = ResourceCache.getInstance(this).getLocalizedString(R.string.customer);
                    String defaultDescString = ResourceCache.getInstance(this).getLocalizedString(R.string.squote_default_desc);
                    String[] params = new String[]{quotationDateText.getText().toString()};
                    defaultDescString = DialogHelper.formatPlaceholders(defaultDescString, params);
                    descEdit.setText(defaultDescString);
                } else {
                    String defaultDescString = ResourceCache.getInstance(this).getLocalizedString(R.string.squote_default_desc);
                    String[] params = new String[]{quotationDateText.getText().toString()};
                    defaultDescString = DialogHelper.formatPlaceholders(defaultDescString, params);
                    descEdit.setText(defaultDescString);
                }
            } catch (Exception e) {
                // If the template lookup or fill fails, the opportunity name becomes the
                // description.
                descEdit.setText(chanceName);
                e.printStackTrace();
            }
            // refreshButtons may clear the bar and add Save first, so Submit is added after it.
            refreshButtons();
            if (chanceStatus.equals("3")) {
                bottomButtonLayout.setVisibility(View.GONE);
            } else {
                bottomBar.addButton(R.string.submit, 1, 0, R.color.White, 0);

            }
        } else {
            if (isRefresh) {
                submitterLayout.setVisibility(View.GONE);
            } else {
                squoteAllEdit.setEnabled(false);
                requestData();
            }
        }
    }

    /**
     * 构建明细 JSON
     */
    private JSONArray buildDocJson(List<SalesChanceSquoteInfoDocBean> docBean) {
        // Builds one object per line for the line arrays, commas removed from the unit, price and
        // cost amounts. A line that throws while being built is left out of the array.
        JSONArray docArray = new JSONArray();
        for (int i = 0; i < docBean.size(); i++) {
            try {
                JSONObject docObject = new JSONObject();
                docObject.put("uuid", docBean.get(i).getUuid());
                docObject.put("realunit", CommonUtils.removeCommas(docBean.get(i).getRealunit()));
                docObject.put("count", docBean.get(i).getCount());
                docObject.put("realprice", CommonUtils.removeCommas(docBean.get(i).getRealprice()));
                docObject.put("proddesc", docBean.get(i).getProddesc());
                docObject.put("norm", docBean.get(i).getNorm());
                docObject.put("discount", docBean.get(i).getDiscount());
                docObject.put("orgunit", CommonUtils.removeCommas(docBean.get(i).getOrgunit()));
                docObject.put("orgprice", CommonUtils.removeCommas(docBean.get(i).getOrgprice()));
                docObject.put("prodid", docBean.get(i).getProdid());
                docObject.put("number", docBean.get(i).getNumber());
                docObject.put("uom", docBean.get(i).getUom());
                docObject.put("unitcost", CommonUtils.removeCommas(docBean.get(i).getUnitcost()));
                docObject.put("realcost", CommonUtils.removeCommas(docBean.get(i).getRealcost()));
                docArray.put(docObject);
            } catch (Exception e) {
            }

        }

        return docArray;
    }

    /**
     * 构建已删除明细的 uuid JSON
     */
    private JSONArray buildRemovedJson(List<SalesChanceSquoteInfoDocBean> docBean) {
        // Removed lines are identified by uuid alone.
        JSONArray docArray = new JSONArray();
        for (int i = 0; i < docBean.size(); i++) {
            try {

                JSONObject docObject = new JSONObject();
                docObject.put("uuid", docBean.get(i).getUuid());
                docArray.put(docObject);
            } catch (Exception e) {
            }

        }

        return docArray;
    }

    /**
     * removeUpdatedDoc must run before the row leaves currentDocs, because it looks up the bean by
     * the same position.
     */
    private void removeDoc(int position) {
        removeUpdatedDoc(position);
        currentDocs.remove(position);
        docAdapter.notifyDataSetChanged();
        recalculateTotals();
    }

    /**
     * Drops any pending edit for the line being deleted. Lines without a uuid are never in
     * updatedDocs, so they are skipped.
     */
    private void removeUpdatedDoc(int position) {
        SalesChanceSquoteInfoDocBean currentBean = currentDocs.get(position);
        if (!TextUtils.isEmpty(currentBean.getUuid())) {
            if (updatedDocs.size() > 0) {
                Iterator<SalesChanceSquoteInfoDocBean> iterator = updatedDocs.iterator();
                while (iterator.hasNext()) {
                    SalesChanceSquoteInfoDocBean deleted = iterator.next();
                    if (currentBean.getUuid().equals(deleted.getUuid())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Copies each changed field of the edited bean into the bean at position and sets docChanged
     * on any difference. The realunit, discount, orgprice and realcost values are compared with
     * null as ""; norm, proddesc, count and realprice must be non-null on the current bean.
     */
    private void updateDoc(SalesChanceSquoteInfoDocBean docBean, int position) {
        SalesChanceSquoteInfoDocBean currentBean = currentDocs.get(position);
        if (!currentBean.getNorm().equals(docBean.getNorm())) {
            docChanged = true;
            currentBean.setNorm(docBean.getNorm());
        }
        if (!currentBean.getProddesc().equals(docBean.getProddesc())) {
            docChanged = true;
            currentBean.setProddesc(docBean.getProddesc());
        }
        // 单位
        String oldReapunit = currentBean.getRealunit() == null ? "" : currentBean.getRealunit();
        String newReapunit = docBean.getRealunit();
        if (!oldReapunit.equals(newReapunit)) {
            docChanged = true;
            currentBean.setRealunit(docBean.getRealunit());
        }
        if (!currentBean.getCount().equals(docBean.getCount())) {
            docChanged = true;
            currentBean.setCount(docBean.getCount());
        }
        if (!(currentBean.getRealprice()).equals(docBean.getRealprice())) {
            docChanged = true;
            currentBean.setRealprice(docBean.getRealprice());
        }

        String bd = currentBean.getDiscount() == null ? "" : currentBean.getDiscount();
        String ad = docBean.getDiscount() == null ? "" : docBean.getDiscount();
        if (!bd.equals(ad)) {
            docChanged = true;
            currentBean.setDiscount(docBean.getDiscount() == null ? "" : docBean.getDiscount());
        }

        String bo = (currentBean.getOrgprice()) == null ? "" : currentBean.getOrgprice();
        String ao = docBean.getOrgprice() == null ? "" : docBean.getOrgprice();
        if (!bo.equals(ao)) {
            docChanged = true;
            currentBean.setOrgprice(docBean.getOrgprice() == null ? "" : docBean.getOrgprice());
        }
        String br = currentBean.getRealcost() == null ? "" : currentBean.getRealcost();
        String ar = docBean.getRealcost() == null ? "" : docBean.getRealcost();
        if (!br.equals(ar)) {
            docChanged = true;
            currentBean.setRealcost(docBean.getRealcost() == null ? "" : docBean.getRealcost());
        }
        recalculateTotals();

        // Tracking runs after the merge. It records the edited bean only when docChanged is set
        // and the line has a uuid.
        trackUpdatedDoc(docBean);
        try {
            docAdapter.setPrecision(Integer.parseInt(decimalPlaces));
        } catch (Exception e) {

        }
        docAdapter.notifyDataSetChanged();

    }

    /**
     * Keeps one entry per uuid in updatedDocs. An entry with the same uuid gets the new field
     * values; otherwise the edited bean is added. New lines, without a uuid, are skipped, because
     * collectNewDocs sends them in full.
     */
    private void trackUpdatedDoc(SalesChanceSquoteInfoDocBean docBean) {
        if (docChanged) {
            if (!TextUtils.isEmpty(docBean.getUuid())) {
                if (updatedDocs.size() > 0) {
                    for (SalesChanceSquoteInfoDocBean current : updatedDocs) {
                        if (!current.getUuid().equals(docBean.getUuid())) {
                            continue;
                        } else {
                            existingUpdated = true;
                        }
                        if (!current.getNorm().equals(docBean.getNorm())) {
                            current.setNorm(docBean.getNorm());
                        }
                        if (!current.getProddesc().equals(docBean.getProddesc())) {
                            current.setProddesc(docBean.getProddesc());
                        }

                        String oldreapunit = current.getRealunit() == null ? "" : current.getRealunit();
                        String newrealunit = docBean.getRealunit();
                        if (!oldreapunit.equals(newrealunit)) {
                            current.setRealunit(docBean.getRealunit());
                        }
                        if (!current.getCount().equals(docBean.getCount())) {
                            current.setCount(docBean.getCount());
                        }
                        if (!current.getRealprice().equals(docBean.getRealprice())) {
                            current.setRealprice(docBean.getRealprice());
                        }
                        if (!current.getDiscount().equals(docBean.getDiscount())) {
                            current.setDiscount(docBean.getDiscount());
                        }
                        if (!current.getOrgprice().equals(docBean.getOrgprice())) {
                            current.setOrgprice(docBean.getOrgprice());
                        }
                        String oldRealcost = current.getRealcost() == null ? "" : current.getRealcost();
                        String newRealcost = docBean.getRealcost() == null ? "" : docBean.getRealcost();
                        if (!oldRealcost.equals(newRealcost)) {
                            current.setRealcost(newRealcost);
                        }
                        break;
                    }
                    if (!existingUpdated) {
                        updatedDocs.add(docBean);
                    } else {
                        existingUpdated = false;
                    }
                } else {
                    updatedDocs.add(docBean);
                }
            }
            docChanged = false;
        }

    }

    /**
     * Turns each chosen product into a new line. Price and unit cost are stripped of brackets,
     * parentheses, quotes, commas, "?" and "!", then multiplied by the quantity that getPosition
     * returns. Price "[12.5]" with quantity 4 gives 50.0; an empty cost gives 0.0.
     */
    private void appendSelectedProducts(List<SquoteProductBean> docBeanList) {

        if (docBeanList != null) {
            for (int i = 0; i < docBeanList.size(); i++) {
                SquoteProductBean bean = docBeanList.get(i);
                double prodPrice = 0;
                double orgprice = 0;

                try {
                    String price = bean.getPrice();
                    String unitcost = bean.getUnitcost();
                    price = price.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();// 处理特殊符号【】，
                    unitcost = unitcost.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();// 处理特殊符号【】，
                    double p = Double.parseDouble(price);
                    int count = bean.getPosition();
                    prodPrice = p * (count);

                    if (TextUtils.isEmpty(unitcost)) {
                        unitcost = "0";
                    }
                    double cost = Double.parseDouble(unitcost);
                    int count1 = bean.getPosition();
                    orgprice = cost * (count1);
                    Logger.getLogger(logTag).log("orgprice=" + prodPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The line starts with a null uuid, so collectNewDocs sends it as new. Its product
                // id is added to selectedProdIds.
                SalesChanceSquoteInfoDocBean docBean = new SalesChanceSquoteInfoDocBean(null, bean.getNumber(),
                        bean.getProddesc(), bean.getPrice(), bean.getPrice(), bean.getPosition() + "", bean.getUom(), prodPrice + "",
                        bean.getTotalsAmount() + "",null,bean.getNorm(),bean.getProdid(),//添加物料id
                        bean.getUnitcost(), orgprice + "");
                docBean.setMinprice(bean.getMinprice());
                currentDocs.add(docBean);
                selectedProdIds.add(docBean.getProdid());
            }
            try {
                docAdapter.setPrecision(Integer.parseInt(decimalPlaces));
            } catch (Exception e) {

            }
            docAdapter.notifyDataSetInvalidated();
            // Totals are recomputed once, after all products are added.
            recalculateTotals();
        }


    }

    /**
     * Tells listeners of "update_SalesChanceSeedActivity" to reload after a save or delete, before
     * this screen closes.
     */
    private void sendUpdateBroadcast() {
        mySendBroadcast("update_SalesChanceSeedActivity", 0, null);
    }

}
