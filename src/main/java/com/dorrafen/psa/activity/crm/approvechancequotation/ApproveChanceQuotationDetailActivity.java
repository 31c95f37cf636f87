/*
 * Shows one quotation awaiting approval and lets the user approve, reject or transfer it, or step
 * to the next pending quotation. Views are bound and settings are read from shared preferences and
 * the launching intent. ApproveChanceQuotationController is then asked to load the detail, which
 * is applied when an ApproveChanceQuotationEvent with code 1429 arrives; that fills the header
 * fields, gross margin, attachments and product rows. The controller also holds chanceId,
 * customerId and transferId, which this class writes for the controller's own actions. When a
 * completion event or a transfer-done broadcast arrives, the handled entry is dropped from
 * nextModels. The screen then offers approve-next, pages more pending quotations from the server,
 * or closes.
 */
package com.dorrafen.psa.activity.crm.approvechancequotation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.journal.MyListView;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.activity.crm.approvechancequotation.ChanceQuotationApproveDetailListModel;
import com.dorrafen.psa.activity.crm.approvechancequotation.ChanceQuotationApproveDetailModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApproveChanceQuotationDetailActivity extends BaseActivity {
    protected String logTag = "ApproveChanceQuotationDetailActivity";

    protected ChanceQuotationDetailAdapter adapter;
    /**
     * Date pattern read from the "config" preferences under "dateformat" in loadConfig, empty when
     * unset; passed to DateUtil.formatDate for the submit and effective dates.
     */
    protected String dateFormat = "";
    /**
     * True when the intent carries MqttMsg=true; then the paging extras are not read, and every
     * exit goes through mqttBackBtn instead of finish.
     */
    protected boolean fromMqtt = false;
    /**
     * Id of the quotation on screen; starts from the "quoteid" extra (empty string when absent)
     * and is replaced by the next entry's quoteid when approve-next is pressed.
     */
    protected String quoteId = "";
    protected AsyncHttpController requestManager;
    protected ChanceQuotationApproveDetailModel detailModel = null;
    protected List<ChanceQuotationApproveDetailListModel> quoteDetails = new ArrayList<>();
    protected String approver = "";
    protected TextView transferText;
    protected int lastClickTime = 0;

    protected LinearLayout transferLayout;
    /**
     * Pending quotations walked through with approve-next; taken from the "NextModel" extra (null
     * if that extra is absent) and extended by loadApproveList pages.
     */
    protected List<ChanceQuotationApproveListModel> nextModels = new ArrayList<>();
    /**
     * position stays fixed while handled entries are removed at it, so the following entry slides
     * into it; total is the server's pending count and drops by one per removal; start and limit
     * are the offset and page size for loadApproveList.
     */
    protected int position = 0;
    protected int total = 0;
    protected int start = 0;
    protected int limit = 10;

    /**
     * Only "1" makes the cost total, gross margin and bottom view rows visible.
     */
    protected String showPriceFlag = "";
    protected RelativeLayout totalProductCostsLayout;
    protected RelativeLayout grossMarginLayout;
    protected LinearLayout bottomView;
    /**
     * Cleared by loadConfig when psaTypeCode is "1" or customerCode is "0"; decides whether the
     * customer name is underlined and is passed to the controller's bindList.
     */
    protected boolean canEdit = true;
    protected String currencyFlag = "";
    protected RelativeLayout currencyLayout;
    protected TextView currencyLabel;
    protected TextView currencyValue;

    protected ApproveChanceQuotationController presenter;

    protected TextView chanceLabel;
    protected TextView chanceValue;
    protected TextView customerLabel;
    protected TextView customerValue;
    protected TextView orgNameLabel;
    protected TextView orgNameValue;
    protected TextView customerManagerLabel;
    protected TextView customerManagerValue;
    protected TextView submitDateLabel;
    protected TextView submitDateValue;
    protected TextView effectiveDateLabel;
    protected TextView effectiveDateValue;
    protected TextView quoteTotalLabel;
    protected TextView quoteTotalValue;
    protected TextView costTotalLabel;
    protected TextView costTotalValue;
    protected TextView descriptionLabel;
    protected TextView descriptionValue;
    protected TextView materialsLabel;
    protected TextView materialUnitLabel;
    protected TextView applyForLabel;
    private MoreAttachLayoutUtils attachLayout;

    protected TextView quoteNameLabel, quoteNameValue;
    protected TextView grossMarginLabel, grossMarginValue;
    protected TextView notesText;
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomButtons;
    protected MyListView detailList;
    protected Map<String, String> configMap;

    @Override
    protected int getLayoutId() {
        return R.layout.approvechancequotationdetailactivity_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Order matters here: the presenter must exist before bindViews, which attaches its
     * customerClickListener and itemClickListener. bindViews must run before loadConfig, which
     * changes the visibility of the views it found. loadConfig must run before bindList, since it
     * sets quoteId and canEdit.
     */
    @Override
    protected void findViewById() {
        // Paired with the unregister in Destroy; without it onDataSynEvent would receive neither
        // the loaded detail nor the completion events.
        EventBus.getDefault().register(this);
        presenter = new ApproveChanceQuotationController(this);
        bindViews();
        loadConfig();
        presenter.bindList(detailList, quoteId, canEdit);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // bottomButtons is created here; fillDetail, updateBottomButtons and the loadApproveList
        // callback all add their buttons through it.
        bottomButtons = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtons.setButtonClickListener(bottomButtonListener);
        // The returned data is applied later, in onDataSynEvent, when an event with code 1429
        // carries the detail model.
        presenter.loadQuoteDetail();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.quotation_approve);
        setHomeButton(navBarLayout);
    }

    private void setHomeButton(final NavBarLayout navBarLayout) {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromMqtt) {
                    mqttBackBtn(ApproveChanceQuotationDetailActivity.this);
                } else {
                    ApproveChanceQuotationDetailActivity.this.finish();
                }
            }
        });
    }

    /**
     * Fetches one page of pending quotations for the logged-in employee from the server's
     * /app/tdl/quoteapps path. The session token, employee id, start and limit go in the query,
     * and the results are appended to nextModels. Called from updateBottomButtons when the loaded
     * entries are used up but total says more exist.
     */
    private void loadApproveList() {
        String session = CookieTool.getValue(ApproveChanceQuotationDetailActivity.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.login, Context.MODE_MULTI_PROCESS);
        Map<String, String> userInfo = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)
                + "/app/tdl/quoteapps";

        try {
            // URL-encoding keeps characters such as & or = in the token or id from splitting the
            // query; UTF-8 is a charset every Java platform must support, so the catch branch is
            // not expected to run.
            url = url + "?token=" + URLEncoder.encode(session, "utf-8")+ "&approver=" + URLEncoder.encode(userInfo.get("empid"), "utf-8") + "&start=" + this.start + "&limit=" + this.limit;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // the session token is masked in the log
        Logger.getLogger(logTag).debug("我得到的submit_url=" + url.replaceAll("token=[^&]*", "token=***"));
        requestManager = AsyncHttpController.getInstance(this);
        requestManager.get(ApproveChanceQuotationDetailActivity.this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccessOther(Object response) {
            }

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    // total is taken before the code check, so it updates even when the rest of
                    // the response is not used; a missing or non-numeric total keeps the previous
                    // count.
                    String total = ((JSONObject) response).getString("total");
                    ApproveChanceQuotationDetailActivity.this.total = Integer.parseInt(total);
                } catch (Exception ignored) {

                }

                try {
                    String stringcode = ((JSONObject) response).getString("code");

                    // Any code other than "2" leaves nextModels unchanged, and because
                    // updateBottomButtons already cleared the bottom bar, no buttons are shown.
                    if (!"2".equals(stringcode)) {
                        return;
                    }
                    JSONArray datas = ((JSONObject) response).getJSONArray("datas");
                    // With an empty page there is nothing to move to, so the screen closes.
                    if (datas == null || datas.length() <= 0) {
                        ApproveChanceQuotationDetailActivity.this.finish();
                        return;
                    }

                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject json = datas.getJSONObject(i);

                        String chanceid = null;
                        String quoteid = null;
                        String empname = null;
                        String reqdate = null;
                        String chancedesc = null;
                        String currency = null;
                        String quotetotal = null;
                        String costtotal = null;
                        String profittotal = null;
                        String notes = null;
                        // the first missing field leaves it and all following fields null
                        try {
                            chanceid = json.getString("chanceid");
                            quoteid = json.getString("quoteid");
                            empname = json.getString("empname");
                            reqdate = json.getString("reqdate");
                            chancedesc = json.getString("chancedesc");
                            currency = json.getString("currency");
                            quotetotal = json.getString("quotetotal");
                            costtotal = json.getString("costtotal");
                            profittotal = json.getString("profittotal");
                            notes = json.getString("notes");
                        } catch (Exception ignored) {

                        }
                        // Each item becomes a list model appended after the existing entries; with
                        // start equal to the old size, the new page continues the list.
                        ChanceQuotationApproveListModel model = new ChanceQuotationApproveListModel(chanceid, quoteid, empname, reqdate, chancedesc, currency, quotetotal, costtotal, profittotal, notes);
                        nextModels.add(model);
                    }

                    // Example: with 3 loaded entries, removing the one at position 2 leaves 2
                    // entries; if the page then appends 10, index 2 names the first new quotation
                    // and gets an approve-next button.
                    if (position >= nextModels.size()) {
                        return;
                    }

                    ChanceQuotationApproveListModel nextModel = nextModels.get(position);
                    if (TextUtils.isEmpty(nextModel.getChanceid())) {
                        return;
                    }

                    // Cleared first so the approve-next button is the only one shown.
                    bottomButtonLayout.removeAllViews();
                    bottomButtons.addButton(R.string.approve_next, BTN_APPROVE_NEXT, 0, R.color.White, 0);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up every view once and sets the label texts from ResourceCache localized strings; the
     * presenter must already exist because its click listeners are attached here.
     */
    private void bindViews() {
        chanceLabel = (TextView) findViewById(R.id.tv_schance);
        chanceValue = (TextView) findViewById(R.id.tv_schance_right);
        customerLabel = (TextView) findViewById(R.id.tv_custo);
        customerValue = (TextView) findViewById(R.id.tv_custo_right);
        customerManagerLabel = (TextView) findViewById(R.id.tv_custo_m);
        customerManagerValue = (TextView) findViewById(R.id.tv_custo_m_right);
        submitDateLabel = (TextView) findViewById(R.id.tv_submit_date);
        submitDateValue = (TextView) findViewById(R.id.tv_submit_date_right);
        effectiveDateLabel = (TextView) findViewById(R.id.tv_effective_date);
        effectiveDateValue = (TextView) findViewById(R.id.tv_effective_date_right);
        quoteTotalLabel = (TextView) findViewById(R.id.tv_qu_ta);
        quoteTotalValue = (TextView) findViewById(R.id.tv_qu_ta_right);
        costTotalLabel = (TextView) findViewById(R.id.tv_total_product_costs);
        costTotalValue = (TextView) findViewById(R.id.tv_total_product_costs_right);
        descriptionLabel = (TextView) findViewById(R.id.tv_offer_description);
        descriptionValue = (TextView) findViewById(R.id.tv_offer_description_right);
        materialsLabel = (TextView) findViewById(R.id.tv_materials_m);
        materialUnitLabel = (TextView) findViewById(R.id.tv_material_nuit);
        applyForLabel = (TextView) findViewById(R.id.tv_applyfor);
        detailList = (MyListView) findViewById(R.id.lv_date);
        detailList.setFocusable(false);
        quoteNameLabel = (TextView) findViewById(R.id.tv_squotation_name);
        quoteNameValue = (TextView) findViewById(R.id.tv_squotation_name_right);
        grossMarginLabel = (TextView) findViewById(R.id.tv_gross_margin);
        grossMarginValue = (TextView) findViewById(R.id.tv_gross_margin_right);
        notesText = (TextView) findViewById(R.id.expense_bottom_notes);
        orgNameLabel = (TextView) findViewById(R.id.tv_orgnameres);
        orgNameValue = (TextView) findViewById(R.id.tv_orgname);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        totalProductCostsLayout = (RelativeLayout) findViewById(R.id.rlltotalproductcosts);
        grossMarginLayout = (RelativeLayout) findViewById(R.id.rllgrossmargin);
        bottomView = (LinearLayout) findViewById(R.id.bottomview);
        transferLayout = (LinearLayout) findViewById(R.id.ll_transfer);
        transferText = (TextView) findViewById(R.id.tv_transfer);
        currencyLayout = (RelativeLayout) findViewById(R.id.rll_currency);
        currencyLabel = (TextView) findViewById(R.id.tv_currency);
        currencyValue = (TextView) findViewById(R.id.tv_currency_right);
        attachLayout = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // Called here with "0" and no list, and again in fillDetail with "2" and the loaded
        // model's attachments.
        attachLayout.setAttachList("0", null);

        customerValue.setOnClickListener(presenter.customerClickListener);
        detailList.setOnItemClickListener(presenter.itemClickListener);

        chanceLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_search_hint));
        customerLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));
        customerManagerLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_cus_manager));
        submitDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.submit_date));
        effectiveDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.effective_date));
        quoteTotalLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.qu_ta));
        costTotalLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.realcost));
        descriptionLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
        materialsLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.con_pdct));
        materialUnitLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_num));
        applyForLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.actual_price));
        quoteNameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.empname));
        notesText.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.comments));
        grossMarginLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.gross_margin));
        currencyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.currency));
        orgNameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjChange_Entity));
    }

    private void loadConfig() {
        currencyFlag = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        configMap = CookieTool.getValues(this, ModuleCodes.displaySettingSp, new String[]{ModuleCodes.psaTypeCode, ModuleCodes.customerCode});
        // A null configMap leaves canEdit true.
        if (configMap != null) {
            boolean isProjectOnlyMode = false;
            if (configMap.get(ModuleCodes.psaTypeCode) != null) {
                isProjectOnlyMode = "1".equals(configMap.get(ModuleCodes.psaTypeCode));
            }

            // A missing customerCode gives false here, since "0".equals(null) is false.
            boolean isCustomerCodeEditable = "0".equals(configMap.get(ModuleCodes.customerCode));
            if (isProjectOnlyMode || isCustomerCodeEditable) {
                canEdit = false;
            }
        }

        showPriceFlag = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swProduct, Context.MODE_MULTI_PROCESS);

        SharedPreferences preference = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preference.getString("dateformat", "");

        if (getIntent() != null) {
            Intent intent = getIntent();
            fromMqtt = intent.getBooleanExtra("MqttMsg", false);
            quoteId = intent.getStringExtra("quoteid") != null ? intent.getStringExtra("quoteid") : "";
            if (!fromMqtt) {
                // Read only for non-MQTT launches, so MQTT launches keep the empty list; a missing
                // extra makes nextModels null, which updateBottomButtons answers by closing the
                // screen.
                nextModels = (List<ChanceQuotationApproveListModel>) intent.getSerializableExtra("NextModel");
                position = intent.getIntExtra("position", 0);
                total = intent.getIntExtra("total", 0);
            }
        }

        // Any value other than "1", including a missing one, leaves these rows at the layout's own
        // visibility.
        if ("1".equals(showPriceFlag)) {
            totalProductCostsLayout.setVisibility(View.VISIBLE);
            grossMarginLayout.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        }

        if ("1".equals(currencyFlag)) {
            currencyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the loaded model into the header views and stores chanceId, transferId and customerId
     * on the controller for its own actions. It also sets up the bottom bar and the trail button.
     */
    private void fillDetail() {
        quoteNameValue.setText(detailModel.getEmpname() == null ? "" : detailModel.getEmpname());
        presenter.chanceId = detailModel.getChanceid() == null ? "" : detailModel.getChanceid();
        orgNameValue.setText(detailModel.getOrgname());
        presenter.transferId = detailModel.getTid() == null ? "" : detailModel.getTid();
        String showTransfer = detailModel.getShowtransfer() == null ? "" : detailModel.getShowtransfer();
        // Starts with approve and reject; the branch below either adds transfer or hides the whole
        // bar.
        updateBottomButtons(true);
        // A transferId of "0" hides the bottom bar and removes the trail button. Any other value,
        // including empty, keeps approve and reject, shows the trail button, and adds transfer
        // unless showtransfer is "0".
        if (!"0".equals(presenter.transferId)) {
            if (!"0".equals(showTransfer)) {
                bottomButtons.addButton(R.string.transfer, BTN_TRANSFER, 0, R.color.White, 0);
            }
            updateDoneButton(true);
        } else {
            bottomButtonLayout.setVisibility(View.GONE);
            updateDoneButton(false);
        }

        final String customerName = detailModel.getCustname() == null ? "" : detailModel.getCustname();
        presenter.customerId = detailModel.getCustid();

        chanceValue.setText(detailModel.getChancedesc());
        // The name is underlined only when there is a customer id and editing is allowed; the
        // click listener set in bindViews stays attached either way.
        if (!TextUtils.isEmpty(presenter.customerId) && canEdit) {
            customerValue.setText(Html.fromHtml("<u>" + customerName + "</u>"));
        } else {
            customerValue.setText(customerName);
        }
        customerManagerValue.setText(detailModel.getCusmanager());
        // Dates are formatted only when present; otherwise the view keeps whatever text it already
        // had.
        if (!TextUtils.isEmpty(detailModel.getSubdate())) {
            submitDateValue.setText(DateUtil.formatDate(this, detailModel.getSubdate(), dateFormat));
        }
        if (!TextUtils.isEmpty(detailModel.getAsofdate())) {
            effectiveDateValue.setText(DateUtil.formatDate(this, detailModel.getAsofdate(), dateFormat));
        }
        String quoteTotalString = detailModel.getQuotetotal() == null ? "" : detailModel.getQuotetotal();
        String costTotalString = detailModel.getCosttotal() == null ? "" : detailModel.getCosttotal();
        quoteTotalValue.setText(detailModel.getQuotetotal());
        costTotalValue.setText(detailModel.getCosttotal());
        descriptionValue.setText(detailModel.getQuotedesc());
        notesText.setText(detailModel.getQuotenote());
        // Empty totals count as zero; non-empty values must parse as numbers once commas are
        // removed. Example: a quote of "1,200.50" and a cost of "800" give 1200.5 - 800 = 400.5,
        // which formatAmount renders.
        String quoteTotal = TextUtils.isEmpty(quoteTotalString) ? "0" : quoteTotalString;
        String costTotal = TextUtils.isEmpty(costTotalString) ? "0" : costTotalString;
        double margin = Double.valueOf(CommonUtils.removeCommas(quoteTotal)) - Double.valueOf(CommonUtils.removeCommas(costTotal));
        String marginString = String.valueOf(margin);
        grossMarginValue.setText("" + CommonUtils.formatAmount(this, marginString));
        currencyValue.setText(detailModel.getCurrency() == null ? "" : detailModel.getCurrency());
        attachLayout.setAttachList("2", detailModel.getAttach());
    }

    /**
     * Puts a new adapter over the model's quotedetail on the list; when that list is null, the
     * previous adapter and its rows stay.
     */
    private void fillQuoteDetails() {
        this.quoteDetails = detailModel.getQuotedetail();
        if (this.quoteDetails == null) {
            return;
        }
        adapter = new ChanceQuotationDetailAdapter(this, this.quoteDetails);
        this.detailList.setAdapter(adapter);
    }

    /**
     * Ids stored in each bottom button's ActionTag and switched on in bottomButtonListener.
     */
    private static final int BTN_APPROVE = 5;
    private static final int BTN_REJECT = 6;
    private static final int BTN_APPROVE_NEXT = 7;
    private static final int BTN_TRANSFER = 8;

    public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // Every view passed here must carry an ActionTag; ids other than the four constants
            // fall through the switch with no action.
            int tag = ((ActionTag) v.getTag()).getId();
            switch (tag) {
                case BTN_APPROVE:
                    presenter.submitApprove();
                    break;
                case BTN_REJECT:
                    presenter.submitReject();
                    break;
                case BTN_APPROVE_NEXT:
                    // These are the same checks loadApproveList makes: there must be an entry at
                    // position with a chance id. The entry is not removed here; removal happens in
                    // updateBottomButtons once its approval completes.
                    if (nextModels == null) {
                        return;
                    }
                    if (position >= nextModels.size()) {
                        return;
                    }

                    if (TextUtils.isEmpty(nextModels.get(position).getChanceid())) {
                        return;
                    }

                    quoteId = nextModels.get(position).getQuoteid();

                    // Rebinds the controller to the new quoteId before loading, so the detail
                    // request and list target the next quotation.
                    presenter.bindList(detailList, quoteId, canEdit);

                    presenter.loadQuoteDetail();


                    break;
                case BTN_TRANSFER:
                    presenter.openTransferChooser();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the home arrow in the nav bar.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromMqtt) {
                mqttBackBtn(ApproveChanceQuotationDetailActivity.this);
            } else {
                this.finish();
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 6 carries an ApproverInfo under "approverInfo". Its approver
        // is kept in the approver field and handed to the controller to submit with that next
        // approver; a null intent does nothing.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
            approver = approverInfo.getApprover();

            presenter.submitWithNextApprover(approverInfo.getApprover());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the main thread because the handlers update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveChanceQuotationEvent msg) {
        if (msg == null) {
            return;
        }

        int code = msg.getCode();
        switch (code) {
            // 1429 carries the loaded detail model, and a null model leaves the screen unchanged;
            // 1617 and 1625 both end work on the current quotation.
            case 1429:
                detailModel = (ChanceQuotationApproveDetailModel) msg.getData();
                if (detailModel == null) {
                    return;
                }

                fillDetail();
                fillQuoteDetails();
                break;
            case 1617:
                finishApproval();
                break;
            case 1625:
                finishApproval();
                break;
        }
    }

    /**
     * Ends work on the current quotation. MQTT launches leave through mqttBackBtn. Other launches
     * send two broadcasts announcing the change, then call updateBottomButtons(false) to move on
     * to the next pending entry.
     */
    private void finishApproval() {
        if (fromMqtt) {
            mqttBackBtn(ApproveChanceQuotationDetailActivity.this);
        } else {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
            mySendBroadcast("ApproveChanceQuotationDetailActivity", 0, null);
            updateBottomButtons(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 100 is handled, and only its first result. When granted, the attachment
        // picker opens; a denied storage-write permission shows a toast, and other denials are
        // ignored.
        if (requestCode == 100) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (permissions != null && permissions.length > 0) {
                    String permissionName = permissions[0] == null ? "" : permissions[0];
                    if (permissionName.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } else {
                attachLayout.openAttach(this);
            }
        }
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        // Handles exactly the actions added in setBroadcaseFilter: a finished transfer ends the
        // approval like an approve does, and DELETECUSTOM reloads the detail.
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            finishApproval();
        } else if ("DELETECUSTOM".equals(action)) {
            presenter.loadQuoteDetail();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter loginFilter) {
        loginFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
        loginFilter.addAction("DELETECUSTOM");
    }

    /**
     * With true, approve and reject are shown for a freshly loaded quotation. With false, the
     * handled entry is dropped and the next step is chosen.
     */
    private void updateBottomButtons(boolean isFirstTime) {
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (isFirstTime) {
            bottomButtons.addButton(R.string.to_approve, BTN_APPROVE, 0, R.color.White, 0);
            bottomButtons.addButton(R.string.to_Reject, BTN_REJECT, 0, R.color.White, 0);
        } else {
            if (nextModels == null) {

                // The finish is posted to the main looper, so it runs after the current call
                // returns.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ApproveChanceQuotationDetailActivity.this.finish();
                    }
                });

                return;
            }

            // Removes the handled entry and lowers total. Example: 3 entries, position 1, total 12
            // become 2 entries and total 11; position 1 is still below 2, so approve-next is added
            // for the entry that moved into index 1.
            if (nextModels.size() > position) {
                nextModels.remove(position);
                total--;
            }

            // Once position passes the end, the next page is loaded from start = size while size
            // is below total; with none left, the screen closes. Example: size 1, position 1,
            // total 5 gives start 1, and loadApproveList adds the button if it finds an entry at
            // index 1.
            if (position >= nextModels.size() && nextModels.size() < total) {
                start = nextModels.size();
                loadApproveList();
                return;
            } else if (position >= nextModels.size() && nextModels.size() >= total) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ApproveChanceQuotationDetailActivity.this.finish();
                    }
                });

                return;
            }

            if (position < nextModels.size()) {
                bottomButtons.addButton(R.string.approve_next, BTN_APPROVE_NEXT, 0, R.color.White, 0);
            }
        }
    }

    /**
     * With true, the nav bar shows the trail text button, which calls the controller's
     * refreshApproveTrail; with false, that button is cleared.
     */
    private void updateDoneButton(boolean isApprovalPage) {
        if (isApprovalPage) {
            navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int time = (int) System.currentTimeMillis();
                    // ignore repeated clicks within one second
                    if (Math.abs(time - lastClickTime) > 1000) {
                        lastClickTime = time;
                        presenter.refreshApproveTrail();
                    }
                }
            });
        } else {
            navBarLayout.setDoneTextView(0, null);
        }
    }
}
