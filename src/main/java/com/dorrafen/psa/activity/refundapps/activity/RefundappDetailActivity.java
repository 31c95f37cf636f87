/*
 * Shows one refund request's details read-only and lets the user approve, reject or transfer it,
 * then step on through a list of pending requests. initDate reads the intent extras and asks
 * RefundappLoader for the detail. Loader results come back as RefundResult events on the EventBus:
 * onDataSynEvent fills the screen through bindDetail or appends a fresh page of requests. Approve
 * and reject go through ApproveAllHelper2, which reports back to onResult; transfers report
 * through a broadcast to oonReceive. Both paths then call setupBottomButtons in list mode, which
 * drops the handled item and either offers the next one, loads more, or closes.
 */
package com.dorrafen.psa.activity.refundapps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.refundapps.RefundUrls;
import com.dorrafen.psa.activity.refund.common.RefundResult;
import com.dorrafen.psa.activity.refundapps.loader.RefundappLoader;
import com.dorrafen.psa.activity.refundapps.model.RefundappDetailModel;
import com.dorrafen.psa.activity.refundapps.model.RefundappModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ResultListener so the approve helper hands its outcome to onResult.
 */
public class RefundappDetailActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {


    protected TextView proposerLabel, applyDateLabel, customerLabel, payingCompanyLabel, contractsLabel, projectLabel, collectionAmtLabel, refundAmtLabel, receivingBankLabel, payeeLabel, collectionAccountLabel;
    protected TextView empName, applyDate, customerDesc, payingCompany, contracts, project, collectionAmt, refundAmt, receivingBank, payee, collectionAccount;
    protected LinearLayout payingCompanyLayout, contractsLayout, projectLayout;
    protected EditText docDesc, notes;
    protected MoreAttachLayoutUtils attachLayout;
    protected LinearLayout bottomLayout;
    protected BottomButtonBar bottomButtons;

    /**
     * reqId is the document id used in the detail URL and the trail request, and loadCurrentDetail
     * updates it. tid comes from the detail, and the value "0" hides the approve and reject
     * buttons.
     */
    protected String tid, reqId;
    /**
     * A value of "0" keeps the transfer button off the bar.
     */
    protected String showTransfer;
    protected String dateFormat;
    /**
     * Holds the comment text typed into the approve or reject dialog. onActivityResult reuses it,
     * and it is cleared after a successful approve or reject.
     */
    protected String approver;
    protected RefundappLoader dataLoader;
    /**
     * refundList is the list passed in by the caller and can be null; list mode removes items from
     * it and appends to it. approveList always holds the single document built by bindDetail.
     */
    protected List<RefundappModel> refundList, approveList;
    /**
     * position indexes the current item in refundList. total is the overall count of pending
     * requests and goes down by one for each item removed.
     */
    protected int position, total;
    protected ApproveAllHelper2 approveHelper;
    protected boolean fromMqtt;
    protected Loan_ParseData loanData = new Loan_ParseData();
    /**
     * Created with no looper argument, so messages run on the looper of the thread that builds the
     * activity. It receives the trail-request results from loanData.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Drops late results so no dialog is shown on an activity that is closing.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // trail data loaded
                case 1028:
                    dismissDialog();
                    if (msg.obj != null) {
                        List trailList = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(trailList, RefundappDetailActivity.this);
                    }
                    break;
                // request failed
                case 1029:
                    dismissDialog();
                    // Any failure from the cast or the dialog is swallowed, and then nothing is
                    // shown.
                    try {
                        if (msg.obj != null) {
                            String exMsg = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(RefundappDetailActivity.this, R.string.error, exMsg, R.string.ok, null, false);
                        }
                    } catch (Exception ex) {
                    }
                    break;
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.refundapp_detail;
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Notifies the list screen only when isRequestNetWork was set by an approve, reject or
     * transfer, so an unchanged list is not reloaded.
     */
    public void sendRefreshBroadcast() {
        if (isRequestNetWork) {
            mySendBroadcast("REFUNDAPPDETAIL", 0, null);
        }
    }

    @Override
    public void onResult(Object result) {
        String r = result.toString();
        if (ApproveAllHelper2.appDocsSuccess.equals(r)) {
            approver = "";
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                setupBottomButtons("0", false);
            }
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(r)) {
            approver = "";
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                setupBottomButtons("0", false);
            }
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    @Override
    protected void findViewById() {
        // Registering here lets loader events reach onDataSynEvent. Destroy unregisters it.
        EventBus.getDefault().register(this);
        proposerLabel = (TextView) findViewById(R.id.tv_empnameres);
        empName = (TextView) findViewById(R.id.tv_empname);
        applyDateLabel = (TextView) findViewById(R.id.tv_reqdateres);
        applyDate = (TextView) findViewById(R.id.tv_reqdate);
        customerLabel = (TextView) findViewById(R.id.tv_customerdescres);
        customerDesc = (TextView) findViewById(R.id.tv_customerdesc);
        payingCompanyLayout = (LinearLayout) findViewById(R.id.ll_payingcompanydesc);
        payingCompanyLabel = (TextView) findViewById(R.id.tv_payingcompanydescres);
        payingCompany = (TextView) findViewById(R.id.tv_payingcompanydesc);
        contractsLayout = (LinearLayout) findViewById(R.id.ll_contractsdesc);
        contractsLabel = (TextView) findViewById(R.id.tv_contractsdescres);
        contracts = (TextView) findViewById(R.id.tv_contractsdesc);
        projectLayout = (LinearLayout) findViewById(R.id.ll_projectdesc);
        projectLabel = (TextView) findViewById(R.id.tv_projectdescres);
        project = (TextView) findViewById(R.id.tv_projectdesc);
        collectionAmtLabel = (TextView) findViewById(R.id.tv_collectionamtres);
        collectionAmt = (TextView) findViewById(R.id.tv_collectionamt);
        refundAmtLabel = (TextView) findViewById(R.id.tv_refundamtres);
        refundAmt = (TextView) findViewById(R.id.tv_refundamt);
        receivingBankLabel = (TextView) findViewById(R.id.tv_receivingbankres);
        receivingBank = (TextView) findViewById(R.id.tv_receivingbank);
        payeeLabel = (TextView) findViewById(R.id.tv_payeeres);
        payee = (TextView) findViewById(R.id.tv_payee);
        collectionAccountLabel = (TextView) findViewById(R.id.tv_collectionaccountres);
        collectionAccount = (TextView) findViewById(R.id.tv_collectionaccount);
        attachLayout = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        docDesc = (EditText) findViewById(R.id.et_docdesc);
        notes = (EditText) findViewById(R.id.et_notes);
        // Description and notes are display-only on this screen.
        docDesc.setEnabled(false);
        notes.setEnabled(false);
        initLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Runs first because the detail URL below needs reqId.
        getIntentData();
        // An empty default format is passed straight to DateUtil when the date is bound.
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");

        approveHelper = new ApproveAllHelper2(this, null, ApproveAllHelper2.refundPayment);
        approveHelper.setResultListener(this);

        bottomButtons = new BottomButtonBar(this, bottomLayout);
        bottomButtons.setButtonClickListener(buttonListener);

        dataLoader = new RefundappLoader(this);
        // The loader answers with a RefundResult tagged DETAIL_TYPE, handled in onDataSynEvent.
        String urlSuffix = UrlBuilder.getInstance().buildUrlWithToken(this, RefundUrls.refundDetailPath,
                "reqid", reqId);
        dataLoader.loadRefundDetail(urlSuffix);
    }

    private void initLabels() {
        ResourceCache resource = ResourceCache.getInstance(this);
        proposerLabel.setText(resource.getLocalizedString(R.string.proposer));
        applyDateLabel.setText(resource.getLocalizedString(R.string.apply_date));
        customerLabel.setText(resource.getLocalizedString(R.string.customer));
        payingCompanyLabel.setText(resource.getLocalizedString(R.string.Payment_OrderedBy));
        contractsLabel.setText(resource.getLocalizedString(R.string.invoceItemContract));
        projectLabel.setText(resource.getLocalizedString(R.string.Project));
        collectionAmtLabel.setText(resource.getLocalizedString(R.string.Payment_ReceivedAmount));
        refundAmtLabel.setText(resource.getLocalizedString(R.string.RefundReq_RefundAmt));
        receivingBankLabel.setText(resource.getLocalizedString(R.string.APP_CollectionAccount));
        payeeLabel.setText(resource.getLocalizedString(R.string.APP_Beneficiary));
        collectionAccountLabel.setText(resource.getLocalizedString(R.string.RefundReq_RefundToAccount));
        docDesc.setHint(resource.getLocalizedString(R.string.description));
        notes.setHint(resource.getLocalizedString(R.string.RefundReq_RefundNotes));
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.APP_RefundReqSingular);
        initNavBar();
    }

    private void initNavBar() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit logic as the hardware back key in onKeyDown.
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(RefundappDetailActivity.this);
                } else {
                    sendRefreshBroadcast();
                    finish();
                }
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // A missing "reqid" becomes "" rather than null. refundList stays null when there is no
        // "listmain" extra, and later code checks for that.
        reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
        refundList = (List<RefundappModel>) intent.getSerializableExtra("listmain");
        position = intent.getIntExtra("positionmain", 0);
        total = intent.getIntExtra("totalmain", 0);
        fromMqtt = intent.getBooleanExtra("MqttMsg", false);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int Result_Code, Bundle bundle) {
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(RefundappDetailActivity.this);
            } else {
                setupBottomButtons(null, false);
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {
        mFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 6 carries an ApproverInfo extra. nextEmp becomes its approver,
        // "" if that is null, or stays null if no info came back. Approval is then submitted with
        // the comment kept in approver.
        if (requestCode == 6) {
            if (data == null) {
                return;
            } else {
                Bundle extras = data.getExtras();
                ApproverInfo info = extras.getParcelable("approverInfo");
                String nextEmp = null;
                if (info != null) {
                    nextEmp = info.getApprover() == null ? "" : info.getApprover();
                }
                approveHelper.submitApprove(approver, approveList, nextEmp);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(RefundResult refundResult) {
        String type = refundResult.getTag();
        if (TextUtils.equals(type, RefundResult.DETAIL_TYPE)) {
            bindDetail((List<RefundappDetailModel>) refundResult.getData());
        } else if (TextUtils.equals(type, RefundResult.APPROVE_DETAIL_TYPE)) {
            List<RefundappModel> lists = (List<RefundappModel>) refundResult.getData();
            if (lists == null || lists.size() == 0) {
                return;
            }
            // After appending, the page is used only if the current position now points at an item
            // with a docid; then the bar shows just the "next" button.
            refundList.addAll(lists);
            if (position >= refundList.size())
                return;
            if (TextUtils.isEmpty(refundList.get(position).getDocid())) {
                return;
            }
            bottomLayout.removeAllViews();
            bottomButtons.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
        }
    }

    private void bindDetail(List<RefundappDetailModel> modelList) {
        // Only the first model is read.
        RefundappDetailModel sDetailModel = modelList.get(0);
        // Rebuilt on each detail load, so approve and reject always act on the document currently
        // shown.
        approveList = new ArrayList<>();
        RefundappModel approveTemp = new RefundappModel();
        approveTemp.setTid(sDetailModel.getTid());
        approveTemp.setName(sDetailModel.getEmpname());
        approveTemp.setDocid(sDetailModel.getDocid());
        approveList.add(approveTemp);
        tid = sDetailModel.getTid();
        showTransfer = sDetailModel.getShowtransfer();
        // If formatting fails, the date view keeps its previous text.
        try {
            applyDate.setText(DateUtil.formatDate(this, sDetailModel.getReqdate(), dateFormat));
        } catch (Exception e) {
        }
        empName.setText(sDetailModel.getEmpname());
        customerDesc.setText(sDetailModel.getCustomerdesc());
        payingCompany.setText(sDetailModel.getPayingcompanydesc());
        contracts.setText(sDetailModel.getContractsdesc());
        project.setText(sDetailModel.getProjectdesc());
        collectionAmt.setText(sDetailModel.getCollectionamt());
        refundAmt.setText(sDetailModel.getRefundamt());
        receivingBank.setText(sDetailModel.getReceivingbank());
        payee.setText(sDetailModel.getPayee());
        collectionAccount.setText(sDetailModel.getCollectionaccount());
        docDesc.setText(sDetailModel.getDocdesc());
        notes.setText(sDetailModel.getNotes());

        // The paying company is hidden when it is the customer itself. TextUtils.equals also
        // treats two null ids as equal.
        if (TextUtils.equals(sDetailModel.getCustomerid(), sDetailModel.getPayingcompanyid())) {
            payingCompanyLayout.setVisibility(View.GONE);
        } else {
            payingCompanyLayout.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(sDetailModel.getContractsdesc())) {
            contractsLayout.setVisibility(View.GONE);
        } else {
            contractsLayout.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(sDetailModel.getProjectdesc())) {
            projectLayout.setVisibility(View.GONE);
        } else {
            projectLayout.setVisibility(View.VISIBLE);
        }

        attachLayout.setAttachList("1", sDetailModel.getAttach());

        // true selects detail mode, which builds the approve, reject and transfer buttons.
        setupBottomButtons(sDetailModel.getShowflow(), true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(RefundappDetailActivity.this);
            } else {
                sendRefreshBroadcast();
                finish();
            }
        }
        return false;
    }

    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            // The id is the action number given to addButton in setupBottomButtons or
            // onDataSynEvent.
            ActionTag tag = (ActionTag) v.getTag();
            // action ids: 5 approve, 6 reject, 7 next, 8 transfer
            switch (tag.getId()) {
                case 5:
                    DialogHelper.getInstance().showCommentDialog(RefundappDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null input is stored as "", so the helper always receives a
                            // string.
                            approver = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                            approveHelper.submitApprove(approver, approveList, "");
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                case 6:
                    DialogHelper.getInstance().showCommentDialog(RefundappDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            approver = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                            approveHelper.rejectDocs(approver, approveList);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                case 7:
                    // Shows the item now at position, which is the one after the request just
                    // handled.
                    loadCurrentDetail();
                    break;
                case 8:
                    // Completion comes back as the ACTION_TRANSFER_DONE broadcast registered in
                    // setBroadcaseFilter.
                    TransferChooseNameActivity.start(RefundappDetailActivity.this, tid, "");
                    break;
            }
        }
    };

    /**
     * Works in two modes. Detail mode (isDetail true) builds the action buttons for the shown
     * document. List mode runs after an approve, reject or transfer and moves on to the next
     * request.
     */
    public void setupBottomButtons(String showFlow, boolean isDetail) {
        if (navBarLayout != null) {
            // "0" removes the trail button. Any other value, null included, shows it, and tapping
            // it posts the result to handler as message 1028 or 1029.
            if ("0".equals(showFlow)) {
                navBarLayout.setDoneTextView(0, null);
            } else {
                navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loanData.requestTrailData(handler, reqId, RefundappDetailActivity.this);
                    }
                });
            }
        }

        bottomLayout.removeAllViews();
        bottomLayout.setVisibility(View.VISIBLE);
        // A tid of "0" means no action is offered, so the bar is hidden.
        if (isDetail) {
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
            // With no list to step through, the screen just closes and refreshes the caller.
            if (refundList == null) {
                sendRefreshBroadcast();
                finish();
                return;
            }
            // Removing the handled item shifts the next one into position, so position itself
            // never changes. For example, size 5 at position 2 becomes size 4 with the old item 3
            // now at 2.
            if (refundList.size() > position) {
                refundList.remove(position);
                total--;
            }

            // The end of the loaded items was passed, but the server has more. For example, 12
            // loaded with total 30 and the last one approved leaves size 11 and total 29, so items
            // from start 11 are fetched, 12 at a time. They arrive as APPROVE_DETAIL_TYPE.
            if (position >= refundList.size() && refundList.size() < total) {
                int doneNumber = refundList.size();
                String urlSuffix = UrlBuilder.getInstance().buildUrlWithToken(this, RefundUrls.refundAppsPath,
                        "start", "" + doneNumber, "limit", "12");
                dataLoader.loadRefundapps(urlSuffix, false);
            } else if (position >= refundList.size() && refundList.size() >= total) {
                sendRefreshBroadcast();
                finish();
            } else if (position < refundList.size()) {
                bottomButtons.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }

    }

    /**
     * Loads the detail at position, skipping items without a docid. reqId is updated so the trail
     * request and later URLs use the new document.
     */
    public void loadCurrentDetail() {
        if (refundList == null) {
            return;
        }
        if (position < refundList.size()) {
            if (TextUtils.isEmpty(refundList.get(position).getDocid())) {
                return;
            }
            reqId = refundList.get(position).getDocid();
            String urlSuffix = UrlBuilder.getInstance().buildUrlWithToken(this, RefundUrls.refundDetailPath,
                    "reqid", reqId);
            dataLoader.loadRefundDetail(urlSuffix);
        }
    }

    /**
     * Starts this screen. The list is cast to Serializable for the intent extra, so a list type
     * that does not implement it throws ClassCastException here.
     */
    public static void open(Context context, String reqId, List<RefundappModel> olderList, int position, int total) {
        Intent intent = new Intent(context, RefundappDetailActivity.class);
        intent.putExtra("reqid", reqId);
        intent.putExtra("listmain", (Serializable) olderList);
        intent.putExtra("positionmain", position);
        intent.putExtra("totalmain", total);
        context.startActivity(intent);
    }

}
