/*
 * Shows and edits a single repayment request, and drives the save, submit, delete, unsubmit,
 * approve, reject and transfer actions on it. Opening with no docid starts a blank editable form
 * filled with defaults. Otherwise the detail is requested through ApprovalDataLoader and arrives
 * as an EventBus ApiResult. That result fills the fields and picks the bottom buttons, either from
 * the document status or, in approval mode, from tid and showTransfer. Each bottom button stores
 * its id in actionType, and the save-type actions post the fields from buildSubmitParams plus new
 * attachments through ApiRequestSender, whose callbacks use actionType to reload, finish or move
 * on. In approval mode the screen walks the listMain queue from the caller: it removes each
 * handled item, loads more pages when the local list runs out and finishes when the total is
 * reached.
 */
package com.dorrafen.psa.activity.cash.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.cash.model.CashMainModel;
import com.dorrafen.psa.activity.cash.model.ErrepayreqBankModel;
import com.dorrafen.psa.activity.cash.model.ErrepayreqDetailModel;
import com.dorrafen.psa.activity.cash.model.RefcashidListModel;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.expenses.CheckLookupDialog;
import com.dorrafen.psa.activity.cash.approve.CashApprovalBase;
import com.dorrafen.psa.activity.cash.response.ApiResult;
import com.dorrafen.psa.activity.approval.request.ApprovalDataLoader;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Built on BaseActivity hooks, this screen is also the click target for the form rows, the upload
 * callback for ApiRequestSender, the date receiver for CalendarDialog and the result receiver for
 * batch approve and reject.
 */
public class ErrepayreqDetailActivity extends BaseActivity
        implements View.OnClickListener, ResponseCallback, CalendarDialog.SelectionListener, ApproveAllHelper2.ResultListener {

    /**
     * Id of the shown document; empty means a new, unsaved request. It is replaced by the docid
     * the server returns after a save or an approver lookup.
     */
    protected String docId;
    protected String dateFormat;
    protected String userName;
    /**
     * tid and showTransfer come from the loaded detail: refreshButtons hides the approval buttons
     * when tid is "0" and the transfer button when showTransfer is "0". refCashId and bankCode are
     * required before any save.
     */
    protected String tid, showTransfer, refCashId, bankCode;
    protected String currency, showCurrency, balance;
    /**
     * "1" in approval mode, "0" otherwise; sent as the type parameter of the detail request.
     */
    protected String listType;
    /**
     * Id of the last pressed bottom button; buildSubmitParams and onFailure2 branch on it.
     */
    protected int actionType;
    protected String nextApprover, memo;
    protected boolean isApprove;
    protected boolean editable;
    /**
     * fillDetail rebuilds this in approval mode with one entry, the current document, which is
     * passed to the approve and reject calls.
     */
    protected List<CashMainModel> approveList = new ArrayList<>();
    /**
     * Approval queue; replaced by the list from the intent, which may be null, and grown by pages
     * requested in loadMoreList.
     */
    protected List<CashMainModel> listMain = new ArrayList<>();
    /**
     * position is the index of the current document in listMain; total is the queue size given by
     * the caller, lowered by one for each handled document.
     */
    protected int position, total;
    protected String bankTitle;
    /**
     * Set once a change was made, so that leaving the screen sends the refresh broadcast.
     */
    protected boolean needRefresh;

    /**
     * Created only in approval mode by getIntentData; the approve and reject buttons and the
     * approver result (6) use it.
     */
    protected ApproveAllHelper2 approveUtils;
    protected BottomButtonBar bottomButtons;
    protected LinearLayout bottomLayout;
    protected MoreAttachLayoutUtils attachUtils;
    protected EditText descEdit, commentEdit;
    protected LinearLayout empNameLayout, requestDateLayout, refCashDescLayout,
            accountingEntityLayout, payDateLayout, bankLayout;
    protected TextView empNameLabel, requestDateLabel, refCashDescLabel, accountingEntityLabel,
            balanceLabel, bankLabel, payDateLabel, amountLabel;
    protected TextView empNameText, requestDateText, refCashDescText, accountingEntityText,
            balanceText, bankText, payDateText, currencyText, balanceCurrencyText;
    protected QianFenWeiEditText amountEdit;

    /**
     * Used only to request the approval trail, with handler as the receiver of the answer.
     */
    protected Loan_ParseData parseData = new Loan_ParseData();
    protected ApprovalDataLoader presenter;
    /**
     * True while buildSubmitParams runs or after it succeeded, false when validation fails, so
     * submitDoc skips the upload.
     */
    protected boolean validating;

    /**
     * Receives the approval trail answers on the main thread: message 1028 carries the trail list
     * to show, and 1029 carries an error text. Messages that arrive once the activity is finishing
     * are dropped, because no dialog should be shown then.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) return;
            switch (msg.what) {
                case 1028:
                    dismissDialog();
                    if (msg.obj != null) {
                        List approveTrailArr = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(approveTrailArr,
                                ErrepayreqDetailActivity.this);
                    }
                    break;
                case 1029:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            String t = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(ErrepayreqDetailActivity.this,
                                    R.string.error, t, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    /**
     * Dispatches bottom buttons by the ActionTag id given to addButton: 1 save and submit, 28
     * save, 2 delete after confirmation, 4 unsubmit, 5 approve and 6 reject with a comment, 7 next
     * document, 8 transfer. The id is kept in actionType, and nextApprover and memo are cleared so
     * values from an earlier action are not sent again.
     */
    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            ActionTag actionTag = (ActionTag) v.getTag();
            actionType = actionTag.getId();
            nextApprover = "";
            memo = "";
            switch (actionTag.getId()) {
                case 1:
                    submitDoc(CashApprovalBase.errepaySaveSubmitUrl);
                    break;
                case 2:
                    DialogHelper.getInstance().showOkCancelDialog(ErrepayreqDetailActivity.this, R.string.delete_sure, R.string.Message, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitDoc(CashApprovalBase.errepayDeleteUrl);
                        }
                    }, false);
                    break;
                case 4:
                    submitDoc(CashApprovalBase.errepayUnsubmitUrl);
                    break;
                case 5:
                    DialogHelper.getInstance().showCommentDialog(ErrepayreqDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog text may be null, so it is turned into an empty memo; no
                            // next approver is given on this path.
                            memo = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                            approveUtils.submitApprove(memo, approveList, "");
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                case 6:
                    DialogHelper.getInstance().showCommentDialog(ErrepayreqDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            memo = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                            approveUtils.rejectDocs(memo, approveList);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                case 7:
                    loadNextDoc();
                    break;
                case 8:
                    // The transfer screen gets the tid from the loaded detail.
                    TransferChooseNameActivity.start(ErrepayreqDetailActivity.this, tid, "");
                    break;
                case 28:
                    submitDoc(CashApprovalBase.errepaySaveUrl);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.errepayreq_detail_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Pairs with the register call in findViewById, so ApiResult events stop reaching a destroyed
     * screen.
     */
    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResult(Object result) {
        String string = result.toString();
        if (ApproveAllHelper2.appDocsSuccess.equals(string))
        {
            memo = "";
            needRefresh = true;
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(this);
            } else {
                refreshButtons(false);
            }
        }
        else if (ApproveAllHelper2.rejectDocsSuccess.equals(string)) {
            memo = "";
            needRefresh = true;
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(this);
            } else {
                refreshButtons(false);
            }
        }
    }

    @Override
    protected void findViewById() {
        // Registering starts delivery of ApiResult events to onDataSynEvent; Destroy unregisters.
        EventBus.getDefault().register(this);
        descEdit = (EditText) findViewById(R.id.et_description);
        commentEdit = (EditText) findViewById(R.id.et_comment);
        empNameLayout = (LinearLayout) findViewById(R.id.ll_empname);
        empNameLabel = (TextView) findViewById(R.id.tv_empnameres);
        empNameText = (TextView) findViewById(R.id.tv_empname);
        requestDateLayout = (LinearLayout) findViewById(R.id.ll_reqdate);
        requestDateLabel = (TextView) findViewById(R.id.tv_requestdateres);
        requestDateText = (TextView) findViewById(R.id.tv_requestdate);
        refCashDescLayout = (LinearLayout) findViewById(R.id.ll_refcashdesc);
        refCashDescLabel = (TextView) findViewById(R.id.tv_refcashdescres);
        refCashDescText = (TextView) findViewById(R.id.tv_refcashdesc);
        accountingEntityLayout = (LinearLayout) findViewById(R.id.ll_accountingentity);
        accountingEntityLabel = (TextView) findViewById(R.id.tv_accountingentityres);
        accountingEntityText = (TextView) findViewById(R.id.tv_accountingentity);
        balanceLabel = (TextView) findViewById(R.id.tv_balanceres);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        balanceCurrencyText = (TextView) findViewById(R.id.tv_balancecurrency);
        bankLayout = (LinearLayout) findViewById(R.id.ll_bkdesc);
        bankLabel = (TextView) findViewById(R.id.tv_bkdescres);
        bankText = (TextView) findViewById(R.id.tv_bkdesc);
        payDateLayout = (LinearLayout) findViewById(R.id.ll_paydate);
        payDateLabel = (TextView) findViewById(R.id.tv_paydateres);
        payDateText = (TextView) findViewById(R.id.tv_paydate);
        amountLabel = (TextView) findViewById(R.id.tv_rpamtres);
        amountEdit = (QianFenWeiEditText) findViewById(R.id.et_rpamt);
        currencyText = (TextView) findViewById(R.id.tv_currency);
        attachUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // Starts with an empty attachment list in status "0" until a loaded detail supplies its
        // own.
        this.attachUtils.setAttachList("0", (List) null);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The employee row is shown only in approval mode; getIntentData makes it visible again
        // there.
        empNameLayout.setVisibility(View.GONE);
        this.setLabels();
        this.bindClicks();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // getIntentData must run first: it sets docId, isApprove and listType, which initData and
        // loadDocDetail read. It also changes view visibility, so the view fields must already be
        // bound.
        getIntentData();
        initData();
    }

    private void initData() {
        // Date format and user name come from the config preferences. The format is used to show
        // dates and to convert them back to raw form before sending.
        SharedPreferences preferences = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
        userName = preferences.getString("username", "");
        // A value of "1" makes refreshCurrency show the currency next to the amount and the
        // balance.
        showCurrency = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        // Detail, bank and queue requests go through this loader; their results are handled in
        // onDataSynEvent.
        presenter = new ApprovalDataLoader(AsyncHttpController.getInstance(this), this, "");
        bottomButtons = new BottomButtonBar(this, bottomLayout);
        bottomButtons.setButtonClickListener(buttonListener);
        // No docid means a new request: the form is editable and prefilled, and only Save (28) and
        // Submit (1) are offered.
        if (TextUtils.isEmpty(docId)) {
            editable = true;
            fillDefaults();
            updateEditable();
            bottomLayout.removeAllViews();
            bottomLayout.setVisibility(View.VISIBLE);
            bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
            bottomButtons.addButton(R.string.submit, 1, 0, R.color.White, 0);
        } else {
            loadDocDetail();
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.APP_RepaymentReq_Singular);
        // The nav back arrow follows the same path as the hardware back key in onKeyDown.
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)){
                    mqttBackBtn(ErrepayreqDetailActivity.this);
                }else{
                    if (needRefresh) {
                        sendRefreshBroadcast();
                    }
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 160:
                this.attachUtils.handleResult(data);
                break;
            case 6: {
                if (data == null)
                    return;
                // A result without approverInfo sends a null next auditor, and one without an
                // approver name sends an empty string.
                ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
                String nextAuditor = null;
                if (approverInfo != null) {
                    nextAuditor = "";
                    if (approverInfo.getApprover() != null) {
                        nextAuditor = approverInfo.getApprover();
                    }
                }
                this.approveUtils.submitApprove(memo, approveList, nextAuditor);
            }
            break;
            case 18:
                if (data == null)
                    return;
                RefcashidListModel model = (RefcashidListModel) data.getExtras().getSerializable("data");
                if (model == null)
                    return;
                // Only a different voucher resets the dependent fields, so picking the same one
                // keeps the bank and amount the user edited. For example, a voucher with balance
                // 500.00 sets both the balance text and the amount to 500.00. The red markers on
                // the voucher and bank rows are also cleared.
                if (!TextUtils.equals(this.refCashId, model.getRefcashid())) {
                    this.refCashId = model.getRefcashid();
                    balanceText.setText(model.getBalance());
                    bankText.setText(model.getBkdesc());
                    bankCode = model.getBkcode();
                    currency = model.getCurrency();
                    balance = model.getBalance();
                    refCashDescText.setText("["+model.getRefcashid()+"] "+model.getRefcashdesc());
                    refCashDescText.setBackgroundResource(0);
                    bankText.setBackgroundResource(0);
                    amountEdit.setText(balance);
                    refreshCurrency();
                }
                break;
            case 1108: {
                if (data == null)
                    return;
                // Reached after the server returned approver groups for a submit (typeId "2" in
                // onFailure2). The chosen approver is stored, and the save-and-submit request is
                // sent again with it as nextapp.
                AppgrousModel obj = (AppgrousModel) data.getExtras().getSerializable("approverInfo");
                this.nextApprover = obj.getApprover() != null ? obj.getApprover() : "";
                this.submitDoc(CashApprovalBase.errepaySaveSubmitUrl);
            }
            break;
        }

    }

    @Override
    public void onClick(View v) {
        // These rows react only while editable, because updateEditable disables them otherwise.
        switch (v.getId()) {
            case R.id.ll_reqdate:
                this.showDatePicker(requestDateText.getText().toString(), 1);
                break;
            case R.id.ll_refcashdesc:
                this.openRefCashFinder();
                break;
            case R.id.ll_paydate:
                this.showDatePicker(payDateText.getText().toString(), 2);
                break;
            case R.id.ll_bkdesc:
                // The bank list is filtered by the current currency, which is sent empty while no
                // voucher has set one. The answer comes back as ERREPAYREQ_BANK_SUCCESS_ACTION.
                String url = UrlBuilder.getInstance().buildUrlWithToken(this, CashApprovalBase.errepayBankUrl,
                        "currency", currency == null ? "" : currency);
                this.presenter.loadBankModels(url);
                break;
        }
    }

    /**
     * Runs on the main thread for each ApiResult posted on the default EventBus. Only the three
     * repayment actions are handled, and the data is cast to the list type matching each action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApiResult dataSynEvent) {
        String action = dataSynEvent.getAction();
        if (TextUtils.equals(action, ApiResult.ERREPAYREQ_DETAIL_SUCCESS_ACTION)) {
            List<ErrepayreqDetailModel> models = (List<ErrepayreqDetailModel>) dataSynEvent.getData();
            fillDetail(models);
        } else if (TextUtils.equals(action, ApiResult.ERREPAYREQ_BANK_SUCCESS_ACTION)) {
            List<ErrepayreqBankModel> banks = (List<ErrepayreqBankModel>) dataSynEvent.getData();
            showBankPicker(banks);
        } else if (TextUtils.equals(action, ApiResult.ERREPAYREQ_DETAIL_APPROVE_ACTION)) {
            List<CashMainModel> cashMainModels = (List<CashMainModel>) dataSynEvent.getData();
            if (cashMainModels == null || cashMainModels.size() == 0) return;
            // A loaded page is appended to the queue. The Next button is offered only if an entry
            // with a docid now exists at position, which is the slot the handled document was
            // removed from.
            listMain.addAll(cashMainModels);

            if (position >= listMain.size())
                return;
            if (TextUtils.isEmpty(listMain.get(position).getDocid()))
                return;
            //下一单按钮
            bottomLayout.removeAllViews();
            bottomButtons.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes or leaves through mqttBackBtn, and the method returns false for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)){
                mqttBackBtn(this);
            }else{
                if (needRefresh) {
                    sendRefreshBroadcast();
                }
                finish();
            }
            return false;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 100, a granted permission opens the attachment picker. On denial, a
        // toast is shown only when the first permission is external storage write.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.attachUtils.openAttach(this);
            } else {
                String string = permissions == null || permissions.length <= 0 || permissions[0] == null ? "" : permissions[0];
                if (string.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void oonReceive(String action, int SN, Bundle bundle) {
        if(TransferActivity.ACTION_TRANSFER_DONE.equals(action)){
            needRefresh = true;

            if(getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)){
                mqttBackBtn(this);
            }else{
                refreshButtons(false);
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    @Override
    public void onFailure2(String typeId, Object object) {
        if (ModuleConfig.isLoggedIn) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.deleteVxFile();
        }
        if (TextUtils.equals("0", typeId)) {
            needRefresh = true;
            sendRefreshBroadcast();
            // Delete (2) and save (28) close the screen, unsubmit (4) reloads the document, and
            // approve (5) and reject (6) advance the queue. Save and submit (1) has no follow-up
            // in this switch.
            int type = actionType;
            switch(type)
            {
                case 2:
                case 28:
                    finish();
                    break;
                case 4:
                    loadDocDetail();
                    break;
                case 5:
                case 6:
                    needRefresh = true;

                    if(getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)){
                        mqttBackBtn(this);
                    }else{
                        refreshButtons(false);
                    }
                    break;
            }
        } else if (TextUtils.equals("2", typeId)) {
            // The response asks for a next approver. The returned docid is kept so the resubmit
            // targets the same document, and its approver groups open SelectApproveActivity with
            // request code 1108.
            DataModel obj = (DataModel) object;
            List<ApproveInfo> approveInfoList = obj.getDatas();
            if (approveInfoList != null && approveInfoList.size() > 0) {
                docId = approveInfoList.get(0).getDocid();
                ArrayList<AppgrousModel> appgroupsList = approveInfoList.get(0).getAppgroups();
                //直接进入选择下一级审批人页面
                Intent intent = new Intent(ErrepayreqDetailActivity.this, SelectApproveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", appgroupsList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1108);
            }
        } else if (TextUtils.equals("6", typeId)) {
            // The document is reloaded by the id the server returned, so a newly created request
            // gets its docid and its status-based buttons.
            needRefresh = true;
            DataModel dataModel = (DataModel) object;
            List<LoanDocListModel> loanDocListModels = dataModel.getDatas();
            docId = loanDocListModels.get(0).getDocid();
            loadDocDetail();
        }
    }

    @Override
    public void onResult(String typeId, String tip, Object object) {
        if (TextUtils.equals("3", typeId)) {
            needRefresh = true;
            DataModel dataModel = (DataModel) object;
            List<LoanDocListModel> loanDocListModels = dataModel.getDatas();
            docId = loanDocListModels.get(0).getDocid();
            loadDocDetail();
        }
    }

    @Override
    public void onDateSelected(String fromDate, String toDate, int type) {
        switch (type) {
            case 1: {
                String date = DateUtil.formatDate(this, fromDate, dateFormat);
                requestDateText.setText(date);
            }
            break;
            default: {
                String formatDate = DateUtil.formatDate(this, toDate, dateFormat);
                payDateText.setText(formatDate);
                payDateText.setBackgroundResource(0);
            }
            break;

        }
    }

    /**
     * Fills the form from the first model of the detail response and records the ids later
     * requests need. A null or empty list leaves the screen unchanged.
     */
    private void fillDetail(List<ErrepayreqDetailModel> models) {
        if (models == null || models.size() == 0)
            return;
        ErrepayreqDetailModel model = models.get(0);
        tid = model.getTid();
        showTransfer = model.getShowtransfer();
        this.refCashId = model.getRefcashid();
        this.bankCode = model.getBkcode();
        this.currency = model.getCurrency();
        this.balance = model.getBalance();
        descEdit.setText(model.getDesc());
        commentEdit.setText(model.getComments());
        empNameText.setText(model.getEmpname());
        requestDateText.setText(DateUtil.formatDate(this, model.getRequestdate(), dateFormat));
        // Shown as "[id] description"; for example, id C01 with description Travel gives "[C01]
        // Travel".
        refCashDescText.setText("["+model.getRefcashid()+"] "+model.getRefcashdesc());
        accountingEntityText.setText(model.getAccountingentity());
        balanceText.setText(model.getBalance());
        bankText.setText(model.getBkdesc());
        payDateText.setText(DateUtil.formatDate(this, model.getPaydate(), dateFormat));
        amountEdit.setText(model.getRpamt());
        // The document status is passed to the attachment widget together with the files.
        attachUtils.setAttachList(model.getStatus(), model.getAttach());
        refreshCurrency();
        // A showflow of "1" adds a trail button. It requests the trail through parseData, whose
        // answer reaches the handler as message 1028 or 1029.
        if ("1".equals(model.getShowflow())) {
            navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parseData.requestTrailData(handler, docId, ErrepayreqDetailActivity.this);
                }
            });
        } else {
            navBarLayout.setDoneTextView(0, null);
        }
        // The approve and reject calls need the document as a CashMainModel with employee name and
        // tid, so approveList is rebuilt with this single entry.
        if (isApprove) {
            CashMainModel cashMainModel = new CashMainModel();
            cashMainModel.setEmpname(model.getEmpname());
            cashMainModel.setTid(model.getTid());
            approveList.clear();
            approveList.add(cashMainModel);
            this.refreshButtons(true);
        } else {
            this.setButtonsByStatus(model.getStatus(), model.getShowflow());
        }
    }

    /**
     * Maps the document status to bottom buttons and editability. "0" and "3" allow editing with
     * Save, Submit and Delete, and "1" offers Unsubmit only outside approval mode. "2" and "4"
     * hide the bar. Any other status leaves the bar visible but empty and the form read-only.
     */
    private void setButtonsByStatus(String status, String showFlow) {
        bottomLayout.removeAllViews();
        bottomLayout.setVisibility(View.VISIBLE);
        editable = false;
        int type = 0;
        switch(status)
        {
            case "0":
            case "3":
                type = 1;
                break;
            case "1":
                type = 2;
                break;
            case "2":
                type = 3;
                break;
            case "4":
                type = 4;
                break;
            default:
                type = -1;
                break;
        }
        switch (type) {
            case 0:
            case 1:
                editable = true;
                bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
                bottomButtons.addButton(R.string.submit, 1, 0, R.color.White, 0);
                bottomButtons.addButton(R.string.delete, 2, 0, R.color.White, 0);
                break;
            case 2:
                if (!isApprove) {
                    bottomButtons.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
                }
                break;
            case 3:
            case 4:
                bottomLayout.setVisibility(View.GONE);
                break;
        }
        updateEditable();
    }

    /**
     * Builds the POST fields for the current actionType, or returns null after marking invalid
     * fields. Delete (2) and unsubmit (4) send only the docid; every other action validates and
     * sends the whole form.
     */
    private LinkedHashMap<String, String> buildSubmitParams() {
        validating = true;
        LinkedHashMap<String, String> params;
        int type = actionType;
        switch(type)
        {
            case 2:
            case 4:
                params = CommonUtils.toMap(
                        "docid", docId != null ? docId : ""
                );
                break;
            default:
                EmptyFieldHighlighter highlighter = new EmptyFieldHighlighter();
                highlighter.bind(amountEdit, 0);
                //校验必填项
                String description = descEdit.getText().toString();
                // The amount field shows thousands separators, so they are removed before checking
                // and sending; for example, "1,250.50" becomes "1250.50".
                String paidAmount = CommonUtils.removeCommas(amountEdit.getText().toString());
                // The pay date is shown in the user's format and converted back to raw form, and
                // the required-field check runs on the converted value.
                String returnDate = DateUtil.normalizeDate(this , payDateText.getText().toString(), dateFormat);
                // Amount, description, loan voucher, pay date and bank are required. Each empty
                // one gets the red stroke background, and nothing is sent.
                if (TextUtils.isEmpty(paidAmount) || TextUtils.isEmpty(description) || TextUtils.isEmpty(refCashId) ||
                        TextUtils.isEmpty(returnDate) || TextUtils.isEmpty(bankCode)) {

                    if(TextUtils.isEmpty(paidAmount))
                        amountEdit.setBackgroundResource(R.drawable.read_stroke);
                    if(TextUtils.isEmpty(description))
                        descEdit.setBackgroundResource(R.drawable.read_stroke);
                    if(TextUtils.isEmpty(refCashId))
                        refCashDescText.setBackgroundResource(R.drawable.read_stroke);
                    if(TextUtils.isEmpty(returnDate))
                        payDateText.setBackgroundResource(R.drawable.read_stroke);
                    if(TextUtils.isEmpty(bankCode))
                        bankText.setBackgroundResource(R.drawable.read_stroke);
                    validating = false;
                    return null;
                }
                // An amount of zero or less is refused with a toast; for example, "0.00" parses to
                // 0 and stops here.
                if (Float.parseFloat(paidAmount) <= 0f) {
                    Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.APP_RepaymentAmountMsg), Toast.LENGTH_SHORT).show();
                    validating = false;
                    return null;
                }

                String requestDate = DateUtil.normalizeDate(this ,
                        requestDateText.getText().toString(), dateFormat);

                String description_t = commentEdit.getText().toString();
                String paidAmt = CommonUtils.removeCommas(amountEdit.getText().toString());
                // Ids of attachments removed in the widget are sent as a JSON array string in
                // photoid; new files are added separately by submitDoc.
                List<String> deleteAttach = attachUtils.getDeleteAttachList();
                JSONArray deleAttach = new JSONArray();
                if (deleteAttach != null && deleteAttach.size() > 0) {
                    for (int i = 0; i < deleteAttach.size();i++) {
                        deleAttach.put(deleteAttach.get(i));
                    }
                }
                // nextapp stays empty unless it was set by the approver selection (1108), and
                // balance is sent without separators like the amount.
                params = CommonUtils.toMap(
                        "nextapp", nextApprover,
                        "docid", docId != null ? docId : "",
                        "requestdate", requestDate != null ? requestDate : "",
                        "paydate", returnDate != null ? returnDate : "",
                        "refcashid", refCashId != null ? refCashId : "",
                        "bkcode", bankCode != null ? bankCode : "",
                        "desc", description != null ? description : "",
                        "rpamt", paidAmt != null ? paidAmt : "0",
                        "comments", description_t != null ? description_t : "",
                        "balance", CommonUtils.removeCommas(balance),
                        "currency", currency != null ? currency : "",
                        "photoid", deleAttach.toString(),
                        "wxfile", MoreAttachLayout.getWXFile()
                );
                break;
        }
        return params;
    }

    private void getIntentData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // A missing docid becomes an empty string, so initData treats the screen as a new
            // request.
            docId = intent.getStringExtra("docid") == null ? "" :intent.getStringExtra("docid") ;
            // Replaces the initial empty list; it is null when the caller passed none, which
            // loadNextDoc and refreshButtons check for.
            listMain = (List) intent.getSerializableExtra("listmain");
            isApprove = intent.getBooleanExtra("isApprove", false);
            position = intent.getIntExtra("positionmain", 0);
            total = intent.getIntExtra("totalmain", 0);
        }
        listType = "0";
        // Approval mode creates the helper that the approve and reject buttons use and shows the
        // employee row. It shows the legal entity row only when the login data's multi-account
        // value is "1". The form starts read-only.
        if (isApprove) {
            listType = "1";
            approveUtils = new ApproveAllHelper2(this, null, ApproveAllHelper2.errRepayReq);
            approveUtils.setResultListener(this);
            empNameLayout.setVisibility(View.VISIBLE);
            Map map = com.dorrafen.psa.prefs.CookieTool.getValues(this, com.dorrafen.psa.prefs.CookieTool.UserInfoKeys.loginData, new String[]{com.dorrafen.psa.prefs.CookieTool.UserInfoKeys.multiAccount});
            String mauti = (String) map.get(com.dorrafen.psa.prefs.CookieTool.UserInfoKeys.multiAccount);
            if (TextUtils.equals("1", mauti)) {
                accountingEntityLayout.setVisibility(View.VISIBLE);
            } else {
                accountingEntityLayout.setVisibility(View.GONE);
            }
            editable = false;
            updateEditable();
        } else {
            accountingEntityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Today's date, in the user's format, goes into both date fields. It also goes into the
     * localized default description, together with the user name.
     */
    private void fillDefaults() {
        String todayDate = CommonUtils.getTodayDate();
        String today = DateUtil.formatDate(this, todayDate, dateFormat);
        requestDateText.setText(today);
        descEdit.setText(DialogHelper.formatPlaceholders(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_RepaymentDefDesc), userName, today));
        payDateText.setText(today);
    }

    private void setLabels() {
        ResourceCache rc = ResourceCache.getInstance(this);
        descEdit.setHint(rc.getLocalizedString(R.string.description));
        commentEdit.setHint(rc.getLocalizedString(R.string.Comments));
        empNameLabel.setText(rc.getLocalizedString(R.string.empname));
        requestDateLabel.setText(rc.getLocalizedString(R.string.loan_apply_date));
        refCashDescLabel.setText(rc.getLocalizedString(R.string.APP_LoanVoucher));
        accountingEntityLabel.setText(rc.getLocalizedString(R.string.APP_LegalEntity));
        balanceLabel.setText(rc.getLocalizedString(R.string.APP_UnwrittenOffAmount));
        bankLabel.setText(rc.getLocalizedString(R.string.APP_RepaymentBank));
        payDateLabel.setText(rc.getLocalizedString(R.string.APP_RepaymentDate));
        amountLabel.setText(rc.getLocalizedString(R.string.APP_RepaymentAmout));
        bankTitle = rc.getLocalizedString(R.string.APP_RepaymentBank);
    }

    private void bindClicks() {
        requestDateLayout.setOnClickListener(this);
        refCashDescLayout.setOnClickListener(this);
        payDateLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
    }

    /**
     * Builds the bank lookup from the loaded banks in the same order, so the index returned on
     * selection points back into banks. A null list shows an empty lookup.
     */
    private void showBankPicker(final List<ErrepayreqBankModel> banks) {
        List<LookupModel> temp = new ArrayList<LookupModel>();
        if(banks != null && banks.size()> 0){
            for(ErrepayreqBankModel model :banks) {
                temp.add(new LookupModel(model.getBkcode(), model.getBkdesc()));
            }
        }


        DialogHelper.getInstance().showLookupPopup(this, bankTitle,
                temp,
                false, new CheckLookupDialog.OnLookupSelectedListener() {
                    @Override
                    public void onSelected(String code, int index) {
                        ErrepayreqBankModel model = banks.get(index);
                        bankText.setText(model.getBkdesc());
                        bankCode = model.getBkcode();
                    }
                }, false);
    }

    /**
     * Opens the voucher finder with the current docid and the selected voucher; the chosen
     * RefcashidListModel comes back under request code 18.
     */
    private void openRefCashFinder() {
        Intent intent = new Intent(this, FinderActivity.class);
        intent.putExtra("sign", "FIND_ERREPAYREQ_CASH");
        intent.putExtra("customer", docId);
        intent.putExtra("select", refCashId);
        startActivityForResult(intent, 18);
    }

    private void refreshCurrency() {
        if (TextUtils.equals("1", this.showCurrency)) {
            currencyText.setVisibility(View.VISIBLE);
            balanceCurrencyText.setVisibility(View.VISIBLE);
            currencyText.setText(this.currency);
            balanceCurrencyText.setText(this.currency);
        } else {
            currencyText.setVisibility(View.GONE);
            balanceCurrencyText.setVisibility(View.GONE);
        }
    }

    /**
     * Enables or disables every input row together; the balance label is grey while editable and
     * black while read-only.
     */
    private void updateEditable() {
        this.requestDateLayout.setEnabled(editable);
        this.refCashDescLayout.setEnabled(editable);
        this.payDateLayout.setEnabled(editable);
        this.bankLayout.setEnabled(editable);
        this.commentEdit.setEnabled(editable);
        this.descEdit.setEnabled(editable);
        this.amountEdit.setEnabled(editable);
        if (editable) {
            this.balanceLabel.setTextColor(this.getResources().getColor(R.color.greay));
        } else {
            this.balanceLabel.setTextColor(this.getResources().getColor(R.color.black));
        }
    }

    /**
     * position is not advanced, because the handled document was already removed from listMain and
     * the same index now holds the next one. Nothing loads if the list is null, exhausted, or the
     * entry has no docid.
     */
    private void loadNextDoc() {
        if (listMain == null)
            return;
        if (position >= listMain.size())
            return;
        if (TextUtils.isEmpty(listMain.get(position).getDocid()))
            return;
        docId = listMain.get(position).getDocid();
        loadDocDetail();
    }

    /**
     * Launches the screen with the extras that getIntentData reads back; listMain is put in as a
     * Serializable.
     */
    public static void start(Context context, String docid, List<CashMainModel> listMain, int position, int total, boolean isApprove) {
        final Intent intent = new Intent(context, ErrepayreqDetailActivity.class);
        intent.putExtra("docid", docid);
        intent.putExtra("listmain", (Serializable) listMain);
        intent.putExtra("positionmain", position);
        intent.putExtra("totalmain", total);
        intent.putExtra("isApprove", isApprove);
        context.startActivity(intent);
    }

    /**
     * Requests the detail by docid and listType; the answer arrives as
     * ERREPAYREQ_DETAIL_SUCCESS_ACTION and goes to fillDetail.
     */
    private void loadDocDetail() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, CashApprovalBase.errepayFindDetailUrl,
                new String[]{
                        "docid", docId,
                        "type", listType,
                });
        presenter.loadErrepayDetails(url);
    }

    /**
     * The shown date is converted back to raw form to preselect it in the calendar, and t comes
     * back as the type in onDateSelected.
     */
    private void showDatePicker(String date, int t) {
        String raw = DateUtil.normalizeDate(this, date, dateFormat);
        CalendarDialog dialog = new CalendarDialog(this, this, t, false);
        dialog.showDate(raw);
        dialog.show();
    }

    // Shows the approval buttons, or after an approval moves on to the next document in the list
    private void refreshButtons(boolean approving) {
        bottomLayout.removeAllViews();
        bottomLayout.setVisibility(View.VISIBLE);
        if (approving) {
            // A tid of "0" hides the bar. Otherwise Approve (5) and Reject (6) appear, plus
            // Transfer (8) unless showTransfer is "0".
            if (!"0".equals(tid)) {
                bottomButtons.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                bottomButtons.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
                if (!"0".equals(showTransfer)) {
                    bottomButtons.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            if (listMain == null) {
                sendRefreshBroadcast();
                finish();
                return;
            }
            // Removes the handled document and lowers the total. For example, with size 3, total 5
            // and position 2, the list becomes size 2 with total 4; since 2 >= 2 and 2 < 4, the
            // next page is fetched from start 2. With size 3 and total 3, the same step gives size
            // 2 and total 2, and the screen closes.
            if (listMain.size() > position) {
                listMain.remove(position);
                total--;
            }
            if (position >= listMain.size() && listMain.size() < total) {
                // The page comes back as ERREPAYREQ_DETAIL_APPROVE_ACTION, and onDataSynEvent adds
                // the Next button once the index is filled.
                loadMoreList(listMain.size());
            } else if (position >= listMain.size() && listMain.size() >= total) {
                sendRefreshBroadcast();
                finish();
            } else if (position < listMain.size()) {
                bottomButtons.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }
    }

    /**
     * Fetches up to 12 queued documents, starting at the given offset into the server list.
     */
    private void loadMoreList(int start) {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, CashApprovalBase.errepayApproveListUrl,
                "start", "" + start, "limit", "12");
        presenter.loadCashItems(url, true);
    }

    private void submitDoc(String url) {
        // The params are built twice: the first call validates and marks missing fields, and the
        // second supplies the request body. New attachment files are uploaded as photo parts with
        // the fields. The response is parsed as DataModel of LoanDocListModel for the callbacks.
        if (buildSubmitParams() != null && validating) {
            ArrayList<File> addAttachList = attachUtils.getAddAttachList();
            ApiRequestSender uploader = ApiRequestSender.getInstance();
            RequestBean requestBean = RequestBean.create();
            requestBean.setParams(buildSubmitParams());
            requestBean.setTag("POST_SUCCESS");
            uploader.uploadFiles(url, requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {}.getType(), "photo", addAttachList);
        }
    }

    public void sendRefreshBroadcast(){


        // When the intent has MqttMsg, the screen leaves through mqttBackBtn instead. Otherwise
        // the ActivityLoanDetail broadcast is sent only if needRefresh is set.
        if(getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)){
            mqttBackBtn(this);
        }else{
            if (needRefresh) {
                Intent intent = new Intent();
                intent.setAction("ActivityLoanDetail");
                this.sendBroadcast(intent);
            }
        }
    }

}
