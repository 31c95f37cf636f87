/*
 * Shows one invoice term passed in the intent, lets the user swap it for another term of the same
 * agreement and edit the requested amount and notes, then save or delete it. initDate reads the
 * extras and config, fills the form from termModel and enables or hides the controls according to
 * allowEdit. Tapping the term description fetches the agreement's terms and opens a selector, and
 * the chosen term's fields are copied into termModel in place. Save and delete post an
 * InvoiceConstants event carrying termModel on EventBus and close the screen; nothing is returned
 * through setResult.
 */
package com.dorrafen.psa.activity.crm.invoice.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.crm.invoice.constants.InvoiceConstants;
import com.dorrafen.psa.activity.crm.kaipiao.SelectHeTongTiaoKuanActivity;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.InvoiceTermModel;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.widget.QianFenWeiEditText;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.prefs.CookieTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 票据条款详情页：展示条款信息，可编辑申请金额与备注，
 * 保存 / 删除结果通过 EventBus 回传。
 */
public class InvoiceTermDetailActivity extends BaseActivity  {


    /**
     * Filled by loadConfig and used by fillForm to turn the term's termtype code into its display
     * text.
     */
    protected List<LookupModel> termTypeList = new ArrayList<LookupModel>();

    protected TextView termDescView, termTypeView, appointDateView;
    protected TextView expireCashView, appointCashView, invoicedCashView, completedCashView;
    protected LinearLayout completedCashLayout;
    protected QianFenWeiEditText reqCashEdit;
    protected EditText notesEdit;

    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomBar;
    /**
     * Preference flag read in getIntentData; fillForm shows the completed-amount row only when it
     * equals "1".
     */
    protected String attendanceLicense;


    // ====== Intent extras ======
    protected boolean allowEdit;
    protected String agreementId;      // 合同 id
    protected InvoiceTermModel termModel; // 当前条款
    protected String selectedTermId;   // 当前选中的 termId

    /**
     * Once set by applyTerm it never resets, so later fillForm calls keep the typed notes and
     * submitAction always writes the edited values.
     */
    protected boolean termChanged;     // 是否切换条款
    /**
     * Request code for the term selector; onActivityResult ignores results with any other code.
     */
    protected int termRequestCode = 100;

    /**
     * Empty when the "dateformat" preference is unset; passed unchanged to DateUtil.formatDate.
     */
    protected String dateFormat;

    // 标签
    protected TextView referenceLabel, termTypeLabel, appointDateLabel;
    protected TextView expireCashLabel, appointCashLabel, invoicedCashLabel, reqCashLabel,completedCashLabel;

    // 精度
    protected int decimalPlaces = 2;

    // ====== Lifecycle ======

    @Override
    protected int getLayoutId() {
        return R.layout.invoice_termdetail_layout;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.k_cankao);
        navBarLayout.setHomeAsUp(this);

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    @Override
    protected void oonReceive(String action, int status, Bundle bundle) {
    }

    @Override
    protected void Destroy() {
    }

    /** 取 intent extras */
    private void getIntentData() {
        // Read before fillForm runs, because fillForm uses this value to decide whether the
        // completed-amount row is visible.
        this.attendanceLicense = CookieTool.getValue(this,"AttendanceLicense_Sp","swcontoutvalue", Context.MODE_MULTI_PROCESS);

        Intent intent = getIntent();
        allowEdit = intent.getBooleanExtra("allowEdit", false);
        // The "data" extra is required: termModel is dereferenced a few lines below and throughout
        // the screen.
        termModel = (InvoiceTermModel) intent.getSerializableExtra("data");
        String contractId = null;
        if(intent.getStringExtra("contractid")!=null){
            contractId = intent.getStringExtra("contractid");
        }

        // A missing "decimal" extra falls back to "2", and the parse below also falls back to 2,
        // so "abc" gives 2 and "4" gives 4.
        String decimal = intent.getStringExtra("decimal")==null?"2":intent.getStringExtra("decimal");
        agreementId = intent.getStringExtra("agreementid")==null?"":intent.getStringExtra("agreementid");

        selectedTermId = termModel.getTermid();

        try {
            decimalPlaces = Integer.parseInt(decimal);
        } catch (Exception e) {
            decimalPlaces = 2;
        }
        // Needs reqCashEdit already bound, so findViewById must have run before initDate.
        reqCashEdit.setQianFenWei_Dnum(this, ""+decimalPlaces);
    }

    /** 读取条款类型 lookup 与日期格式 */
    private void loadConfig() {
        termTypeList = LookupCache.getInstance(this).getLookupList("cmcontermTermtype");
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
    }

    /** 填充文本标签 */
    private void bindLabels() {
        ResourceCache rc = ResourceCache.getInstance(this);
        referenceLabel.setText(rc.getLocalizedString(R.string.k_cankao));
        termTypeLabel.setText(rc.getLocalizedString(R.string.Invoice_Termtype));
        appointDateLabel.setText(rc.getLocalizedString(R.string.k_dateyued));
        expireCashLabel.setText(rc.getLocalizedString(R.string.Invoice_Expirecash));
        appointCashLabel.setText(rc.getLocalizedString(R.string.Invoice_AppointAmount));
        invoicedCashLabel.setText(rc.getLocalizedString(R.string.k_moneyyikai));
        reqCashLabel.setText(rc.getLocalizedString(R.string.shenqing_amount));
        completedCashLabel.setText(rc.getLocalizedString(R.string.Invoice_CompletedAmount));
        notesEdit.setHint(rc.getLocalizedString(R.string.Comments));

    }

    /** 绑定点击监听 */
    private void bindListeners() {
        // The listener is attached in every case, but applyEditState disables termDescView when
        // editing is not allowed, and a disabled view does not fire clicks.
        termDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                loadContractTerms();
            }
        });
    }

    @Override
    protected void findViewById() {
        referenceLabel = (TextView) findViewById(R.id.tv_termdescres);
        termDescView = (TextView) findViewById(R.id.tv_termdesc);
        termTypeLabel = (TextView) findViewById(R.id.tv_termtyperes);
        termTypeView = (TextView) findViewById(R.id.tv_termtype);
        appointDateLabel = (TextView) findViewById(R.id.tv_appointdateres);
        appointDateView = (TextView) findViewById(R.id.tv_appointdate);
        expireCashLabel = (TextView) findViewById(R.id.tv_expirecashres);
        expireCashView = (TextView) findViewById(R.id.tv_expirecash);
        appointCashLabel = (TextView) findViewById(R.id.tv_appointcashres);
        appointCashView = (TextView) findViewById(R.id.tv_appointcash);
        completedCashLabel = (TextView) findViewById(R.id.tv_completedcashres);
        completedCashView = (TextView) findViewById(R.id.tv_completedcash);
        completedCashLayout = (LinearLayout) findViewById(R.id.ll_completedcash);
        invoicedCashLabel = (TextView) findViewById(R.id.tv_invoicedcashres);
        invoicedCashView = (TextView) findViewById(R.id.tv_invoicedcash);
        reqCashLabel = (TextView) findViewById(R.id.tv_reqcashres);
        reqCashEdit = (QianFenWeiEditText) findViewById(R.id.et_reqcash);
        notesEdit = (EditText) findViewById(R.id.et_notes);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

        // Labels and listeners are bound here because they need the views resolved just above.
        bindLabels();
        bindListeners();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Order matters: fillForm uses termTypeList and dateFormat from loadConfig and
        // attendanceLicense from getIntentData.
        getIntentData();
        loadConfig();
        fillForm(termModel);
        applyEditState();

    }

    private void applyEditState() {
        termDescView.setEnabled(allowEdit);
        reqCashEdit.setEnabled(allowEdit);
        notesEdit.setEnabled(allowEdit);
        applyTextColors();
        setupBottomButtons();
    }

    private void applyTextColors() {
        // Editable screens draw these labels grey and read-only screens draw them black; the
        // editable fields themselves get no color change.
        int enabledTextColor = getResources().getColor(R.color.greay);
        int defaultTextColor = getResources().getColor(R.color.black);
        int textColor = allowEdit ? enabledTextColor : defaultTextColor;
        termTypeLabel.setTextColor(textColor);
        appointDateLabel.setTextColor(textColor);
        expireCashLabel.setTextColor(textColor);
        appointCashLabel.setTextColor(textColor);
        invoicedCashLabel.setTextColor(textColor);
    }

    private void setupBottomButtons() {
        if (allowEdit) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomBar = new BottomButtonBar(this, bottomButtonLayout);
            // The ids 28 and 2 are what bottomBarListener switches on: 28 saves and 2 deletes.
            bottomBar.addButton(R.string.save, 28,
                    0, R.color.White, 0);
            bottomBar.addButton(R.string.delete, 2,
                    0, R.color.White, 0);
            bottomBar.setButtonClickListener(bottomBarListener);
        } else {
            bottomButtonLayout.setVisibility(View.GONE);
        }
    }


    private void loadContractTerms() {
        // The agreementid query parameter comes from the intent and is "" when the extra was
        // missing.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/invoice/findcontractterms", "agreementid", agreementId);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object obj) {
            }

            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    JSONObject jsonObject = (JSONObject) obj;
                    String code = jsonObject.getString("code");
                    // Only response code "2" opens the selector; any other code, or a parse
                    // failure caught below, leaves the screen unchanged.
                    if ("2".equals(code)) {
                        // The JSON is parsed as a DataModel of InvoiceTermModel, and its datas
                        // list is the set of candidate terms.
                        DataModel model = (DataModel) JsonUtil.fromJson(obj.toString(), new TypeToken<DataModel<InvoiceTermModel>>() {
                        }.getType());
                        List<InvoiceTermModel> value = model.getDatas();
                        openTermSelector(value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void openTermSelector(List<InvoiceTermModel> value) {
        // With no candidate terms the selector is never opened.
        if (value == null || value.size() == 0) return;
        Intent intent = new Intent(this, SelectHeTongTiaoKuanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) value);
        // Sends the current term id so the selector can tell which entry is chosen now.
        bundle.putString("selectid", selectedTermId);
        intent.putExtras(bundle);
        startActivityForResult(intent, termRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == termRequestCode) {
            // A null result, for example when the selector was left without choosing, keeps the
            // current term.
            if (data == null) return;
            InvoiceTermModel term = (InvoiceTermModel) data.getExtras().getSerializable("model");
            // selectedTermId is updated before applyTerm, because applyTerm compares it with
            // termModel's own termid to detect a real change.
            selectedTermId = term.getTermid();
            applyTerm(term);
        }
    }

    private void applyTerm(InvoiceTermModel term) {
        // Choosing the term already held does nothing: with termModel termid "A", picking "A"
        // returns at once, while picking "B" sets termChanged, refills the form and copies B's
        // fields.
        if (!TextUtils.equals(selectedTermId, termModel.getTermid())) {
            // Set before fillForm so that fillForm keeps whatever the user has already typed in
            // the notes box.
            termChanged = true;
            fillForm(term);

            // 同步到已有 model（带入新选条款的字段）
            termModel.setTermid(term.getTermid());
            // Only term fields are copied; uuid, reqcash, notes and completedcash stay from the
            // original entry, so submitAction still chooses add or update from the original uuid.
            termModel.setTermcode(term.getTermcode());
            termModel.setTermdesc(term.getTermdesc());
            termModel.setTermtype(term.getTermtype());
            termModel.setExpirecash(term.getExpirecash());
            termModel.setAppointcash(term.getAppointcash());
            termModel.setInvoicedcash(term.getInvoicedcash());
            termModel.setAppointdate(term.getAppointdate());
            termModel.setAgreementid(term.getAgreementid());
        }
    }

    /**
     * Used both for the initial term and for a newly chosen one; it only writes views and never
     * changes the model.
     */
    private void fillForm(InvoiceTermModel model) {
        termDescView.setText(model.getTermdesc());
        // Maps the termtype code to its lookup text using the list loaded by loadConfig.
        termTypeView.setText(LookupCache.getLookupValue(this, termTypeList, model.getTermtype()));
        appointDateView.setText(DateUtil.formatDate(this, model.getAppointdate(), dateFormat));
        expireCashView.setText(model.getExpirecash());
        appointCashView.setText(model.getAppointcash());
        invoicedCashView.setText(model.getInvoicedcash());
        completedCashView.setText(model.getCompletedcash());

        // The requested amount is always replaced with the model's value, including after a term
        // change.
        reqCashEdit.setText(model.getReqcash());
        // 更换条款后不覆盖已有备注
        if (!termChanged) {
            notesEdit.setText(model.getNotes());
        }

        // swcontoutvalue 为 "1" 时显示已完成金额
        if(TextUtils.equals("1",attendanceLicense)){
            completedCashLayout.setVisibility(View.VISIBLE);
        }else{
            completedCashLayout.setVisibility(View.GONE);
        }
    }


    public BottomButtonBar.ButtonClickListener bottomBarListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(android.view.View v) {
            // The tag is the ActionTag that BottomButtonBar attaches to each button; its id is 28
            // or 2 as set in setupBottomButtons.
            ActionTag tag = (ActionTag) v.getTag();
            switch (tag.getId()) {
                case 28: {
                    submitAction("1");
                }
                break;
                case 2: {
                    submitAction("0");
                }
                break;
            }
        }
    };

    /** 提交保存 / 删除操作，并通过 EventBus 回传结果 */
    private void submitAction(String action) {
        // Delete posts termModel unchanged with refresh value 0, ignoring any edits on screen.
        if (TextUtils.equals("0", action)) {
            // 删除
            EventBus.getDefault().post(new InvoiceConstants(termModel, InvoiceConstants.invoiceTermDelete, 0));
        } else {
            // 编辑/新增
            String reqText = CommonUtils.removeCommas(reqCashEdit.getText().toString());
            // Commas are removed from both sides before comparing, so a display of "1,000.00"
            // matches a stored "1000.00".
            String originalReq = CommonUtils.removeCommas(termModel.getReqcash());
            String notesText = notesEdit.getText().toString();
            // Refresh value carried by the update event: 1 when the data changed, 2 when nothing
            // changed, and 0 when a term change happened on an entry without a uuid.
            int refreshNeeded = 1;

            // After a term change the values are always written, without comparing them to the
            // originals.
            if (termChanged) {
                // 更换了条款：写入数据，备注始终取输入框的值
                termModel.setReqcash(CommonUtils.formatDecimal(reqCashEdit.getText().toString(), decimalPlaces));
                termModel.setNotes(notesText);
                // An entry without a uuid has not been stored yet, and it is posted as an add
                // event below.
                if (TextUtils.isEmpty(termModel.getUuid())){
                    refreshNeeded = 0;
                }
            } else if (TextUtils.equals(reqText, originalReq) && TextUtils.equals(notesText, termModel.getNotes())) {
                // 完全没改动
                refreshNeeded = 2;
            } else {
                // 金额 / 备注有变，写入数据
                termModel.setReqcash(CommonUtils.formatDecimal(reqCashEdit.getText().toString(), decimalPlaces));
                termModel.setNotes(notesText);
            }
            // An empty uuid selects the add event, which always carries 0; otherwise the update
            // event carries refreshNeeded.
            if (TextUtils.isEmpty(termModel.getUuid())) {
                EventBus.getDefault().post(new InvoiceConstants(termModel, InvoiceConstants.invoiceTermAdd, 0));
            } else {
                EventBus.getDefault().post(new InvoiceConstants(termModel, InvoiceConstants.invoiceTermUpdate, refreshNeeded));
            }
        }
        // The screen closes after either event is posted; callers learn the result only from
        // EventBus.
        finish();
    }

    // ====== 给调用方的入口 ======

    public static void start(Context context, String contractid, boolean allowEdit, InvoiceTermModel model,String decimal,String agreementid) {
        // Started with startActivity, so no result comes back; decimal is passed as a string and
        // parsed in getIntentData, and a null agreementid later becomes "".
        Intent intent = new Intent(context, InvoiceTermDetailActivity.class);
        intent.putExtra("data", model);
        intent.putExtra("allowEdit", allowEdit);
        intent.putExtra("contractid", contractid);
        intent.putExtra("decimal", decimal);
        intent.putExtra("agreementid", agreementid);
        context.startActivity(intent);
    }

}
