/*
 * Shows one bank-receipt notice and lets the user claim part of it against a customer, company,
 * project, contract and invoice, then save, delete, approve or reject that claim. The screen hands
 * its intent to a BkrecnoticeDetailPresenter, which holds the shared state (ids, amounts, action
 * codes, button bar), and copies values between that state and the views. Picks come back through
 * onActivityResult, one request code per finder. Server replies come back as DataSyncEvent posts
 * on the main thread through EventBus, so registration in findViewById must be matched by the
 * unregister in Destroy.
 */
package com.dorrafen.psa.activity.bkrecnotice.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeCompanylistModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeContractlistModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeCustlistModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeInvoicelistModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeMainModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeProjlistModel;
import com.dorrafen.psa.activity.claimrequest.BkrecnoticeUrls;
import com.dorrafen.psa.activity.claimrequest.event.DataSyncEvent;
import com.dorrafen.psa.activity.approvelist2.BkrecnoticeDetailPresenter;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.widget.QianFenWeiEditText;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so that one switch in onClick serves every selectable row and
 * the comment view.
 */
public class BkrecnoticeDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Editable comment field; it is shown only while setDescMode(true) is active, and its text is
     * what gets submitted.
     */
    protected EditText descEdit;
    /**
     * Claim amount; its text may carry thousands separators, so every read strips commas before
     * parsing.
     */
    protected QianFenWeiEditText moneyEdit;
    protected TextView payNameView;
    protected TextView amountView;
    protected TextView pendingAmountView;
    protected TextView dateView;
    protected TextView customerView;
    protected TextView companyView;
    protected TextView invoiceView;
    protected TextView projectView;
    protected TextView contractView;
    protected TextView customerLabel;
    protected TextView companyLabel;
    /**
     * Read-only mirror of descEdit, shown whenever the comment is not being edited and used as the
     * tap target to start editing.
     */
    protected TextView descView;

    protected LinearLayout customerLayout;
    protected LinearLayout companyLayout;
    protected LinearLayout invoiceLayout;
    protected LinearLayout projectLayout;
    protected LinearLayout contractLayout;
    protected LinearLayout moneyLayout;

    /**
     * Holds all document state shared with this screen; created in findViewById before bindLabels,
     * which writes its message strings.
     */
    protected BkrecnoticeDetailPresenter presenter;

    @Override
    protected void findViewById() {
        // Registers before any request can be sent so that no DataSyncEvent reply is missed.
        EventBus.getDefault().register(this);
        presenter = new BkrecnoticeDetailPresenter(this);

        descEdit = findViewById(R.id.et_desc);
        payNameView = findViewById(R.id.tv_bkrecnoticepayname);
        amountView = findViewById(R.id.tv_bkrecnoticeamt);
        pendingAmountView = findViewById(R.id.tv_bkrecnoticependamt);
        dateView = findViewById(R.id.tv_bkrecnoticedate);
        customerView = findViewById(R.id.tv_bkrecnoticecus);
        companyView = findViewById(R.id.tv_bkrecnoticecompany);
        invoiceView = findViewById(R.id.tv_invoice);
        projectView = findViewById(R.id.tv_projdesc);
        contractView = findViewById(R.id.tv_contract);
        moneyEdit = findViewById(R.id.et_bkrecnoticemoney);
        customerLayout = findViewById(R.id.ll_bkrecnoticecus);
        companyLayout = findViewById(R.id.ll_bkrecnoticecompany);
        invoiceLayout = findViewById(R.id.ll_invoice);
        projectLayout = findViewById(R.id.ll_projdesc);
        contractLayout = findViewById(R.id.ll_contract);
        moneyLayout = findViewById(R.id.ll_bkrecnoticemoney);
        descView = findViewById(R.id.tv_desc);
        presenter.submitLayout = findViewById(R.id.ll_bottombutton);
        // The comment starts read-only; only a tap on descView through setDescMode(true) enables
        // it.
        descEdit.setEnabled(false);
        bindLabels();
    }

    @Override
    protected void initTitle(NavBarLayout mNavBarLayout) {
        this.navBarLayout = mNavBarLayout;
        navBarLayout.setTitle(R.string.Payment_ClaimingRequests);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The presenter must read the intent before bindData, which copies the presenter's fields
        // into the views.
        presenter.init(getIntent());
        bindData();
        // A new claim gets its submit button and editable fields at once; an existing one waits
        // for bindMainModel to set them from the loaded status.
        if (presenter.isAdd) {
            presenter.showSubmitButton();
            setFieldsEnabled(true);
        }
        // Listeners are attached after init so that presenter.buttonBar is read only after the
        // presenter has processed the intent.
        bindListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bkr_detail_layout;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void oonReceive(String context, int action, Bundle bundle) {
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays empty when the chosen approver has no id, and is still submitted that way.
        String approverId = "";
        // Approver chosen from the list opened for a codeTwo event: the group code becomes the
        // document id and the pending action is resubmitted with the approver.
        if (requestCode == presenter.requestCodeBase) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ApproverInfo approverInfo = bundle.getParcelable("approverInfo");
            if (approverInfo.getApprover() != null){
                approverId = approverInfo.getApprover();
            }
            presenter.docId = approverInfo.getAppgroupcode();
            presenter.submitAction(approverId, presenter.actionType);
        } else if (requestCode == presenter.requestCodeNext) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            BkrecnoticeCustlistModel model = (BkrecnoticeCustlistModel) bundle.getSerializable("data");
            // Choosing the same customer again changes nothing, so the dependent picks survive.
            if (!TextUtils.equals(presenter.customerId, model.getCustomer())) {
                presenter.customerId = model.getCustomer();
                presenter.companyId = model.getCompanyid();
                customerView.setText(model.getName());
                companyView.setText(model.getCompany());
                customerLayout.setBackgroundResource(R.color.white);
                companyLayout.setBackgroundResource(R.color.white);
                clearProject();
                clearContract();
                clearInvoice();
            }
        } else if (requestCode == presenter.requestCodeThird) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            BkrecnoticeCompanylistModel model = (BkrecnoticeCompanylistModel) bundle.getSerializable("data");
            if (!TextUtils.equals(presenter.companyId, model.getCompanyid())) {
                presenter.companyId = model.getCompanyid();
                companyView.setText(model.getCompany());
                companyLayout.setBackgroundResource(R.color.white);
                clearInvoice();
            }
        } else if (requestCode == presenter.requestCodeFourth) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            BkrecnoticeInvoicelistModel model = (BkrecnoticeInvoicelistModel) bundle.getSerializable("data");
            if (!TextUtils.equals(presenter.invoiceNo, model.getInvoiceid())) {
                presenter.invoiceBalance = model.getInvoicebal();
                presenter.invoiceNo = model.getInvoiceno();
                invoiceView.setText(model.getInvoiceno());

                String stringAmt;
                // A blank invoice amount counts as 0, so Float.parseFloat gets a number.
                if (TextUtils.isEmpty(CommonUtils.removeCommas(model.getInvoiceamt()))){
                    stringAmt = "0";
                }else{
                    stringAmt = CommonUtils.removeCommas(model.getInvoiceamt());
                }
                float f_amt = Float.parseFloat(stringAmt);
                String pend_amt = CommonUtils.removeCommas(presenter.pendingAmount);
                if (TextUtils.isEmpty(pend_amt)) {
                    pend_amt = "0";
                }
                float pend_f_   = Float.parseFloat(pend_amt);
                // Example: pending "800", invoice "1,200.00" gives 800 <= 1200, so the field shows
                // "800"; with pending "1500" it shows "1200.00".
                if (pend_f_ <= f_amt){
                    moneyEdit.setText(pend_amt);
                } else{
                    moneyEdit.setText(stringAmt);
                }
            }
        } else if (requestCode == presenter.requestCodeFifth) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            BkrecnoticeProjlistModel model = (BkrecnoticeProjlistModel) bundle.getSerializable("data");

            if (!TextUtils.equals(presenter.projectId, model.getProjid())) {
                presenter.projectId = model.getProjid();
                projectView.setText(model.getProjdesc());
                clearInvoice();
            }
        } else if (requestCode == presenter.requestCodeSixth) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            BkrecnoticeContractlistModel model = (BkrecnoticeContractlistModel) bundle.getSerializable("data");

            if (!TextUtils.equals(presenter.contract, model.getContract())) {
                presenter.contract = model.getContractid();
                contractView.setText(model.getContract());
                clearInvoice();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_desc:
                setDescMode(true);
                break;
            case R.id.ll_bkrecnoticecus:
                setDescMode(false);
                presenter.openFinder("FIND_CUSTOMER_BKR", presenter.customerId, presenter.requestCodeNext);
                break;
            case R.id.ll_bkrecnoticecompany:
                setDescMode(false);
                presenter.openFinder("FIND_COMPANY_BKR", presenter.companyId, presenter.requestCodeThird);
                break;
            case R.id.ll_invoice:
                setDescMode(false);
                presenter.openFinder("FIND_INVOICE_BKR", presenter.invoiceNo, presenter.requestCodeFourth);
                break;
            case R.id.ll_projdesc:
                setDescMode(false);
                presenter.openFinder("FIND_PROJECT_BKR", presenter.projectId, presenter.requestCodeFifth);
                break;
            case R.id.ll_contract:
                setDescMode(false);
                presenter.openFinder("FIND_CONTRACT_BKR", presenter.contract, presenter.requestCodeSixth);
                break;
        }
    }

    /**
     * Dispatches presenter replies by event type; the payload type depends on that type, hence the
     * unchecked casts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEvent dataSyncEvent) {
        if (dataSyncEvent == null) return;
        if (BkrecnoticeUrls.findMainSuccess.equals(dataSyncEvent.getType())) {
            List<BkrecnoticeMainModel> models = (List<BkrecnoticeMainModel>) dataSyncEvent.getData();
            // Only the first record of the loaded list is shown; an empty or null list leaves the
            // screen as bound from the intent.
            if (models != null && models.size() > 0) {
                bindMainModel(models.get(0));
            }
        } else if (BkrecnoticeUrls.codeSix.equals(dataSyncEvent.getType())) {
            sendDocBroadcast("BkrecnoticeDetailActivity");
            LoanDocListModel model = (LoanDocListModel) dataSyncEvent.getData();
            presenter.docId = model.getReqid();
            if (presenter.isAdd) {
                BkrecnoticeMainActivity.launch(this, presenter.docId, presenter.codeUnsubmit, "", presenter.pendingAmount, null, 0, 0);
            }
            finish();
        } else if (BkrecnoticeUrls.codeZero.equals(dataSyncEvent.getType())) {
            // A delete succeeded, so the broadcast uses the "_Delete" action and the screen
            // closes.
            if (presenter.codeUnsubmit.equals(presenter.actionType)) {
                sendDocBroadcast("BkrecnoticeDetailActivity_Delete");
                finish();
            } else if (presenter.codeSave.equals(presenter.actionType)) {
                sendDocBroadcast("BkrecnoticeDetailActivity");
                updateStatusButtons(presenter.codeUnsubmit);
                moneyEdit.setText(CommonUtils.removeCommas(moneyEdit.getText().toString()));
            } else if (presenter.codeApprove.equals(presenter.actionType) || presenter.codeReject.equals(presenter.actionType)) {
                sendDocBroadcast("BkrecnoticeDetailActivity");
                finish();
            }
        } else if (BkrecnoticeUrls.codeTwo.equals(dataSyncEvent.getType())) {
            List<ApproverInfo> approverInfos = (List<ApproverInfo>) dataSyncEvent.getData();
            Intent intent = new Intent(this, SelectApproverActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverInfos);
            intent.putExtras(bundle);
            startActivityForResult(intent, presenter.requestCodeBase);
        }
    }

    /**
     * Broadcasts the given action with the current document id under "docid", so other screens can
     * refresh or drop that document.
     */
    private void sendDocBroadcast(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("docid", presenter.docId);
        mySendBroadcast(action, 0, bundle);
    }

    /**
     * Rebuilds the bottom bar for a document status and sets which fields are editable. Views are
     * removed first so buttons from an earlier status do not remain.
     */
    private void updateStatusButtons(String status) {
        presenter.submitLayout.removeAllViews();
        presenter.submitLayout.setVisibility(View.VISIBLE);
        if (presenter.codeUnsubmit.equals(status) || presenter.codeReject.equals(status)) {
            presenter.showButtons();
            setFieldsEnabled(true);
        } else if (presenter.codeSave.equals(status)) {
            presenter.updateButtons();
            // For a saved document, fields stay locked when opened from the unsubmitted source and
            // are editable only when modifyFlag equals codeSave.
            if (TextUtils.equals(presenter.codeUnsubmit, presenter.source)) {
                setFieldsEnabled(false);
            } else if (TextUtils.equals(presenter.codeSave, presenter.modifyFlag)) {
                setFieldsEnabled(true);
            } else {
                setFieldsEnabled(false);
            }
        } else if (presenter.codeApprove.equals(status)) {
            presenter.submitLayout.setVisibility(View.GONE);
            setFieldsEnabled(false);
        }
    }


    /**
     * Routes bottom-bar buttons by the id in their ActionTag: tag 2 asks for confirmation and then
     * sends the delete (codeUnsubmit) action, tag 4 saves without validation, and tags 1 and 28
     * validate before approving or rejecting.
     */
    public BottomButtonBar.ButtonClickListener clickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            int tag = ((ActionTag) v.getTag()).getId();
            switch (tag) {
                case 2:
                    DialogHelper.getInstance().showOkCancelDialog(BkrecnoticeDetailActivity.this, R.string.delete_sure, R.string.Message, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.submitAction("", presenter.codeUnsubmit);
                        }
                    }, false);
                    break;
                case 4:
                    presenter.submitAction("", presenter.codeSave);
                    break;
                case 1:
                    validateAndSubmit(presenter.codeApprove);
                    break;
                case 28:
                    validateAndSubmit(presenter.codeReject);
                    break;
            }
        }
    };


    /**
     * Applies the flag to every selectable row, but customer and company are locked, with grey
     * labels, whenever isApproved does not equal codeUnsubmit, whatever the flag.
     */
    private void setFieldsEnabled(boolean enabled) {
        customerLayout.setEnabled(enabled);
        companyLayout.setEnabled(enabled);
        invoiceLayout.setEnabled(enabled);
        projectLayout.setEnabled(enabled);
        contractLayout.setEnabled(enabled);
        descView.setEnabled(enabled);
        moneyEdit.setEnabled(enabled);

        presenter.submitLayout = findViewById(R.id.ll_bottombutton);
        if (!presenter.codeUnsubmit.equals(presenter.isApproved)) {
            customerLayout.setEnabled(false);
            companyLayout.setEnabled(false);
            customerLabel.setTextColor(getResources().getColor(R.color.greay));
            companyLabel.setTextColor(getResources().getColor(R.color.greay));
        }
    }


    /**
     * Marks missing customer, company or amount with a red stroke and stops there; otherwise it
     * parses the amounts and submits only when the claim is positive and within the allowed limit.
     * The comment is read from descEdit just before submitting.
     */
    private void validateAndSubmit(String action) {
        setDescMode(false);
        EmptyFieldHighlighter highlighter = new EmptyFieldHighlighter();
        // Binds the amount field to the highlighter before the checks below may set its
        // background.
        highlighter.bind(moneyEdit, 0);
        boolean canSubmit = true;
        if (TextUtils.isEmpty(presenter.customerId)) {
            customerLayout.setBackgroundResource(R.drawable.read_stroke);
            canSubmit = false;
        }
        if (TextUtils.isEmpty(presenter.companyId)) {
            companyLayout.setBackgroundResource(R.drawable.read_stroke);
            canSubmit = false;
        }
        if (TextUtils.isEmpty(moneyEdit.getText().toString())) {
            moneyEdit.setBackgroundResource(R.drawable.read_stroke);
            canSubmit = false;
        }
        if (canSubmit) {
            String amt ;
            presenter.money = CommonUtils.removeCommas(moneyEdit.getText().toString());
            // Blank balances and open amounts default to "0.00" so Float.parseFloat does not fail.
            // Note these defaults are written back into the presenter.
            if (TextUtils.isEmpty(presenter.invoiceBalance)) {
                presenter.invoiceBalance = "0.00";
            }
            amt = CommonUtils.removeCommas(presenter.invoiceBalance);
            if (TextUtils.isEmpty(presenter.pendingAmount)) {
                presenter.pendingAmount = "0.00";
            }
            String pendingString = CommonUtils.removeCommas(presenter.pendingAmount);
            float pendingAmt = Float.parseFloat(pendingString);//Payment.OpenAmount
            float invoiceBalance = Float.parseFloat(amt);
            float money = Float.parseFloat(presenter.money);//Payment.ClaimAmount
            // the claim may exceed neither the open amount nor, when smaller, the invoice balance
            if (money <= 0) {
                Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.loan_money), Toast.LENGTH_SHORT).show();
            } else {
                // Without an invoice only the open amount limits the claim: pending 500 with money
                // 600 shows extraInfo.
                if (TextUtils.isEmpty(presenter.invoiceNo)) {
                    if (pendingAmt < money) {
                        ToastUtil.toastShortMessage(presenter.extraInfo);
                    }else{
                        presenter.desc = descEdit.getText().toString();
                        presenter.submitAction("", action);
                    }
                } else {
                    // With an invoice, the smaller limit decides and picks the message: pending
                    // 300, balance 500, money 400 shows extraInfo; pending 500, balance 300, money
                    // 400 shows remark; money 250 submits in both.
                    if (pendingAmt < invoiceBalance) {
                        if (pendingAmt < money) {
                            ToastUtil.toastShortMessage(presenter.extraInfo);
                        } else {
                            presenter.desc = descEdit.getText().toString();
                            presenter.submitAction("", action);
                        }
                    } else {
                        if (invoiceBalance < money) {
                            ToastUtil.toastShortMessage(presenter.remark);
                        } else {
                            presenter.desc = descEdit.getText().toString();
                            presenter.submitAction("", action);
                        }
                    }
                }
            }
        }
    }


    private void clearProject() {
        presenter.projectId = "";
        projectView.setText("");
    }

    private void clearContract() {
        presenter.contract = "";
        contractView.setText("");
    }

    /**
     * Clearing the invoice also puts the open amount back into the pending-amount view.
     */
    private void clearInvoice() {
        presenter.invoiceNo = "";
        invoiceView.setText("");
        pendingAmountView.setText(presenter.pendingAmount);
    }

    private void bindListeners() {
        customerLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        invoiceLayout.setOnClickListener(this);
        projectLayout.setOnClickListener(this);
        contractLayout.setOnClickListener(this);
        descView.setOnClickListener(this);
        presenter.buttonBar.setButtonClickListener(clickListener);
    }

    /**
     * Sets localized label text from ResourceCache and stores the two limit messages in the
     * presenter for validateAndSubmit. It also keeps the customer and company labels in fields so
     * setFieldsEnabled can grey them.
     */
    private void bindLabels() {
        TextView payNameRes = findViewById(R.id.tv_bkrecnoticepaynameres);
        TextView amtRes = findViewById(R.id.tv_bkrecnoticeamtres);
        TextView pendingAmtRes = findViewById(R.id.tv_bkrecnoticependamtres);
        TextView dateRes = findViewById(R.id.tv_bkrecnoticedateres);
        customerLabel = findViewById(R.id.tv_bkrecnoticecusres);
        companyLabel = findViewById(R.id.tv_bkrecnoticecompanyres);
        TextView invoiceRes = findViewById(R.id.tv_invoiceres);
        TextView projectRes = findViewById(R.id.tv_projdescres);
        TextView contractRes = findViewById(R.id.tv_contractres);
        TextView moneyRes = findViewById(R.id.tv_bkrecnoticemoneyres);

        ResourceCache cache = ResourceCache.getInstance(this);
        payNameRes.setText(cache.getLocalizedString(R.string.Payment_Payer) + ": ");
        amtRes.setText(cache.getLocalizedString(R.string.Payment_ReceivedAmount) + ": ");
        pendingAmtRes.setText(cache.getLocalizedString(R.string.Payment_OpenAmount) + ": ");
        dateRes.setText(cache.getLocalizedString(R.string.Payment_ReceivedDate) + ": ");
        customerLabel.setText(cache.getLocalizedString(R.string.customer));
        companyLabel.setText(cache.getLocalizedString(R.string.Payment_OrderedBy));
        invoiceRes.setText(cache.getLocalizedString(R.string.Payment_InvoiceNo));
        projectRes.setText(cache.getLocalizedString(R.string.Project));
        contractRes.setText(cache.getLocalizedString(R.string.invoceItemContract));
        moneyRes.setText(cache.getLocalizedString(R.string.Payment_ClaimAmount));
        descEdit.setHint(cache.getLocalizedString(R.string.Comments));
        descView.setHint(cache.getLocalizedString(R.string.Comments));
        presenter.remark = cache.getLocalizedString(R.string.Payment_InvoiceAmountMsg);
        presenter.extraInfo = cache.getLocalizedString(R.string.Payment_OpenAmountMsg);
    }

    /**
     * Switches between editing the comment and showing it. Leaving edit mode copies the text into
     * descView.
     */
    private void setDescMode(boolean editable) {
        if (editable) {
            descView.setVisibility(View.GONE);
            descEdit.setVisibility(View.VISIBLE);
            descEdit.setFocusableInTouchMode(true);
            descEdit.setEnabled(true);
            // The 300 ms delay gives the newly visible field time to be laid out before it takes
            // focus and the keyboard is shown.
            descEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    descEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(descEdit, 0);
                    }
                }
            }, 300);
        } else {
            descView.setVisibility(View.VISIBLE);
            descEdit.setVisibility(View.GONE);
            descEdit.setEnabled(false);
            descView.setText(descEdit.getText().toString());
        }
    }

    /**
     * Fills the presenter and the views from the loaded record. The status-driven button and field
     * setup runs last so it overrides any earlier enabling.
     */
    private void bindMainModel(BkrecnoticeMainModel model) {
        presenter.fillFromModel(model);
        customerView.setText(model.getBkrecnoticecus());
        companyView.setText(model.getCompany());
        descEdit.setText(model.getDesc());
        descView.setText(model.getDesc());
        customerView.setText(model.getBkrecnoticecus());
        companyView.setText(model.getCompany());
        invoiceView.setText(model.getInvoiceno());
        projectView.setText(model.getProjdesc());
        contractView.setText(model.getContractdesc());
        String amt = CommonUtils.removeCommas(model.getBkrecnoticemoney());
        moneyEdit.setText(amt);
        // Re-applies the amount formatting with the presenter's decimal setting, which
        // fillFromModel may have changed.
        moneyEdit.setQianFenWei_Dnum(this, presenter.decimal);
        updateStatusButtons(model.getStatus());
    }

    /**
     * Shows the values the presenter took from the intent. If formatting the date fails, the
     * exception is swallowed and the date view keeps its previous text.
     */
    private void bindData() {
        payNameView.setText(presenter.payName);
        amountView.setText(presenter.amount);
        pendingAmountView.setText(presenter.pendingAmount);
        try {
            dateView.setText(DateUtil.formatDate(this, presenter.noticeDate, presenter.dateFormat));
        } catch (Exception e) {
        }
        customerView.setText(presenter.customerName);
        companyView.setText(presenter.companyName);
        moneyEdit.setQianFenWei_Dnum(this, presenter.decimal);
    }

    /**
     * Packs every argument into intent extras under fixed keys; presenter.init receives this
     * intent, so the key names and the decimal string must stay in step with it.
     */
    public static void start(Context context, String docId, String uuid, String payName, String amount, String pendingAmount, String date,
                             String customer, String customerId, String company, String companyId, String isApproved,
                             boolean isAdd, String source, String modifyFlag , String decimal) {
        Intent intent = new Intent(context, BkrecnoticeDetailActivity.class);
        intent.putExtra("docid", docId);
        intent.putExtra("uuid", uuid);
        intent.putExtra("bkrecnoticepayname", payName);
        intent.putExtra("bkrecnoticeamt", amount);
        intent.putExtra("bkrecnoticependamt", pendingAmount);
        intent.putExtra("bkrecnoticedate", date);
        intent.putExtra("bkrecnoticecus", customer);
        intent.putExtra("bkrecnoticecusid", customerId);
        intent.putExtra("company", company);
        intent.putExtra("companyid", companyId);
        intent.putExtra("isapproved", isApproved);
        intent.putExtra("isAdd", isAdd);
        intent.putExtra("source", source);
        intent.putExtra("ismodify", modifyFlag);
        intent.putExtra("decimal", decimal);
        context.startActivity(intent);
    }
}
