/*
 * Shows one bank receipt notice claim and lets the user act on it through a bottom button bar
 * whose buttons depend on the document's status. findViewById looks up the views and binds the
 * labels, then initDate builds the button bar, initialises the presenter from the launch intent
 * and creates the approval helper, so initDate needs findViewById to have run first. Server
 * results come back as EventBus DataSyncEvents, local broadcasts and ApproveAllHelper2 callbacks.
 * Each one updates the presenter's shared state (docId, actionType, appsList, position, total) and
 * redraws the buttons through updateStatus or showActionButtons.
 */
package com.dorrafen.psa.activity.bkrecnotice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeMainModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeappsModel;
import com.dorrafen.psa.activity.claimrequest.BkrecnoticeUrls;
import com.dorrafen.psa.activity.claimrequest.event.DataSyncEvent;
import com.dorrafen.psa.activity.approvelist2.BkrecnoticeApprovalPresenter;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.RotateTextView;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ResultListener so approveHelper reports batch approve and reject outcomes to
 * onResult.
 */
public class BkrecnoticeMainActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {
    protected ImageView employeeImage;
    protected TextView bankView;
    protected TextView payerView;
    protected TextView customerView;
    protected TextView invoiceView;
    protected TextView projectDescView;
    protected TextView contractView;
    protected TextView receivedDateView;
    protected TextView receivedAmountView;
    protected TextView claimedAmountView;
    protected TextView descView;
    protected TextView empNameView;
    protected TextView employeeNameView;
    protected TextView requestDateView;
    protected TextView claimAmountView;

    /**
     * Request code for SelectApproverActivity, which is started on a codeTwo event;
     * onActivityResult matches it to resubmit with the chosen approver.
     */
    private int approverRequestCode = 100;

    protected RotateTextView statusView;

    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar buttonBar;
    protected BkrecnoticeApprovalPresenter presenter;

    protected ApproveAllHelper2 approveHelper;
    /**
     * Pattern read from the config preferences in initDate and passed to DateUtil.formatDate for
     * both dates shown in showDetail.
     */
    protected String dateFormat;
    /**
     * Localized claimed-by prefix with a trailing colon and space, prepended to the employee name
     * in showDetail.
     */
    protected String claimedByLabel;
    protected String openLabel;  //未提交
    protected String pendingLabel; //已提交
    protected String approvedLabel;//已完成
    protected String rejectLabel; //已拒绝
    protected String cancelMessage;
    /**
     * True from findViewById or onRestart until onStop; onActivityResult and onDataSynEvent return
     * early while it is false, so results arriving while stopped are dropped.
     */
    protected boolean isActive = false;

    protected DialogHelper dialogHelper = DialogHelper.getInstance();
    /**
     * Fetches the approval trail when the done-text button is pressed, and reports back through
     * handler.
     */
    private Loan_ParseData parseData = new Loan_ParseData();
    /**
     * Receives trail results from parseData. Message 1028 carries a list that is shown as the
     * approval trail, and 1029 carries a message string shown in an error dialog. Both first
     * dismiss the progress dialog, and nothing runs once the activity is finishing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1028:
                    dismissDialog();
                    List<?> data = (List<?>) msg.obj;
                    if(data != null) {
                        DialogHelper.getInstance().showApproveTrail(data, BkrecnoticeMainActivity.this);
                    }
                    break;
                case 1029:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            // A non-String obj throws ClassCastException here, which the empty
                            // catch swallows, so no dialog appears.
                            String error = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(BkrecnoticeMainActivity.this, R.string.error, error, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };
    /**
     * Dispatches on the ActionTag id given to addButton: 1 submit, 2 delete, 4 unsubmit, 5
     * approve, 6 reject, 7 next, 8 transfer picker, 10 cancel, 25 edit. After
     * presenter.submitAction, the codeZero branch of onDataSynEvent reacts according to
     * presenter.actionType; approveHelper calls report to onResult.
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            ActionTag actionTag = (ActionTag) view.getTag();
            switch (actionTag.getId()) {
                case 1:
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(System.currentTimeMillis());
                    // Stamps the presenter with the current date as a four-digit year, month and
                    // day joined by hyphens before submitting for approval.
                    presenter.today = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                    presenter.submitAction("", presenter.codeApprove);
                    break;
                case 2:
                    // Delete proceeds only after the confirm dialog. It is sent as a codeDraft
                    // action, which the codeZero branch answers by notifying the previous screen
                    // and finishing.
                    DialogHelper.getInstance().showOkCancelDialog(BkrecnoticeMainActivity.this, R.string.delete_sure, R.string.Message, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.submitAction("", presenter.codeDraft);
                        }
                    }, false);
                    break;
                case 4:
                    presenter.submitAction("", presenter.codeSave);
                    break;
                case 5:
                    presenter.actionType = presenter.codeReject;
                    dialogHelper.showCommentDialog(BkrecnoticeMainActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A null dialog text becomes an empty note. The note stays in
                            // presenter.extraNote, so an approver chosen later under request code
                            // 6 reuses it, and onResult clears it on success.
                            presenter.extraNote = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                            // An empty approver name is passed here; approveHelper reports
                            // appDocsSuccess to onResult.
                            approveHelper.submitApprove(presenter.extraNote, presenter.selectedList, "");
                            dialogHelper.dismissDialog();
                        }
                    }, false, true);
                    break;
                case 7:
                    presenter.openNextDetail();
                    break;
                case 8:
                    // Opens the transfer picker for the presenter's tid; an ACTION_TRANSFER_DONE
                    // broadcast is handled in oonReceive.
                    TransferChooseNameActivity.start(BkrecnoticeMainActivity.this, presenter.tid, "");
                    break;
                case 10:
                    dialogHelper.showCommentDialog(BkrecnoticeMainActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String comment = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                            // Cancel is sent as a codeTransfer action with the typed comment. Its
                            // success therefore goes through the codeTransfer branch of codeZero,
                            // which notifies the previous screen and reloads the detail.
                            presenter.submitAction(comment, presenter.codeTransfer);
                            dialogHelper.dismissDialog();
                        }
                    }, false, false);
                    break;
                case 6:
                    presenter.actionType = presenter.codeReject;
                    dialogHelper.showCommentDialog(BkrecnoticeMainActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.extraNote = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                            // Rejects through approveHelper; onResult handles rejectDocsSuccess.
                            approveHelper.rejectDocs(presenter.extraNote, presenter.selectedList);
                            dialogHelper.dismissDialog();
                        }
                    }, false, true);
                    break;
                case 25:
                    // Opens the editor with the presenter's current fields; a
                    // BkrecnoticeDetailActivity broadcast carrying a docid reloads this screen in
                    // oonReceive.
                    BkrecnoticeDetailActivity.start(BkrecnoticeMainActivity.this, presenter.docId, presenter.uuid, presenter.payName, presenter.amount, presenter.pendingAmount, presenter.noticeDate, presenter.customerName, presenter.customerId, presenter.companyName, presenter.companyId, presenter.isApproved, false, presenter.source, presenter.isModify, presenter.stage);
                    break;
            }
        }
    };

    private void setupCancelButton() {
        // Cancelling an approved document is offered only when the stage equals codeDraft;
        // otherwise the user just sees the cancel message.
        if (presenter.codeDraft.equals(presenter.stage)) {
            buttonBar.addButton(R.string.cancel, 10, 0, R.color.White, 0);
        } else {
            DialogHelper.getInstance().showMessageDialogSimple(this, cancelMessage, R.string.Message, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }, true);
        }
    }

    /**
     * Buttons for a draft or rejected document: submit, delete and edit.
     */
    private void setupDraftButtons() {
        buttonBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
        buttonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
        buttonBar.addButton(R.string.me_editor, 25, 0, R.color.White, 0);
    }

    /**
     * For a pending document, only unsubmit is offered when the presenter's source equals
     * codeDraft; otherwise the approver's buttons come from showActionButtons(true).
     */
    private void setupUnsubmitButton() {
        if (presenter.codeDraft.equals(presenter.source)) {
            buttonBar.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
        } else {
            showActionButtons(true);
        }
    }

    /**
     * Loads every caption and status word through ResourceCache localisation. descView must
     * already be found, so this runs at the end of findViewById.
     */
    private void bindLabels() {
        TextView labelApprovedAmount = findViewById(R.id.tv_bkrecnoticemoneyres);
        TextView labelCustomer = findViewById(R.id.tv_bkrecnoticecusres);
        TextView labelInvoice = findViewById(R.id.tv_invoiceres);
        TextView labelProjDesc = findViewById(R.id.tv_projdescres);
        TextView labelContract = findViewById(R.id.tv_contractres);
        TextView labelPayer = findViewById(R.id.tv_bkrecnoticepaynameres);
        TextView labelBank = findViewById(R.id.tv_bkrecnoticebankres);
        TextView labelReceivedDate = findViewById(R.id.tv_bkrecnoticedateres);
        TextView labelReceivedAmount = findViewById(R.id.tv_bkrecnoticeamtres);
        TextView labelClaimedAmount = findViewById(R.id.tv_bkrecnoticeconfamtres);
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        labelApprovedAmount.setText(resourceCache.getLocalizedString(R.string.Payment_ClaimAmount));
        labelCustomer.setText(resourceCache.getLocalizedString(R.string.customer));
        labelInvoice.setText(resourceCache.getLocalizedString(R.string.Payment_InvoiceNo));
        labelProjDesc.setText(resourceCache.getLocalizedString(R.string.Project));
        labelContract.setText(resourceCache.getLocalizedString(R.string.invoceItemContract));
        labelPayer.setText(resourceCache.getLocalizedString(R.string.Payment_Payer));
        labelBank.setText(resourceCache.getLocalizedString(R.string.bank));
        labelReceivedDate.setText(resourceCache.getLocalizedString(R.string.Payment_ReceivedDate));
        labelReceivedAmount.setText(resourceCache.getLocalizedString(R.string.Payment_ReceivedAmount));
        labelClaimedAmount.setText(resourceCache.getLocalizedString(R.string.Payment_ClaimedAmount));
        descView.setHint(resourceCache.getLocalizedString(R.string.Comments));
        claimedByLabel = resourceCache.getLocalizedString(R.string.Payment_ClaimedBy) + ": ";
        openLabel = resourceCache.getLocalizedString(R.string.open);
        pendingLabel = resourceCache.getLocalizedString(R.string.overtime_pending);
        approvedLabel = resourceCache.getLocalizedString(R.string.approved);
        rejectLabel = resourceCache.getLocalizedString(R.string.overtime_reject);
        cancelMessage = resourceCache.getLocalizedString(R.string.Payment_CancelMsg);
    }

    /**
     * In multi-select mode it goes back through mqttBackBtn. Otherwise it sends a broadcast with
     * action BkrecnoticeMainActivity that registered listeners can use to refresh.
     */
    private void returnToMain() {
        if (presenter.isMultiSelect) {
            mqttBackBtn(this);
        } else {
            Intent intent = new Intent();
            intent.setAction("BkrecnoticeMainActivity");
            sendBroadcast(intent);
        }
    }

    @Override
    protected void Destroy() {
        // Undoes the EventBus registration made in findViewById.
        EventBus.getDefault().unregister(this);
    }

    public void setupHomeIcon() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Notifies the previous screen only when isRequestNetWork was set by a server
                // result or broadcast here.
                if (isRequestNetWork) {
                    returnToMain();
                }
                finish();
            }
        });
    }

    @Override
    protected void findViewById() {
        isActive = true;
        // onDataSynEvent receives DataSyncEvents on the main thread from this point until Destroy.
        EventBus.getDefault().register(this);
        // Created here because initDate calls presenter.init and every handler reads its fields.
        presenter = new BkrecnoticeApprovalPresenter(this);
        employeeImage = (ImageView) findViewById(R.id.iv_employee);
        empNameView = (TextView) findViewById(R.id.tv_empname);
        employeeNameView = (TextView) findViewById(R.id.tv_employee);
        empNameView = (TextView) findViewById(R.id.tv_empname);
        requestDateView = (TextView) findViewById(R.id.tv_reqdate);
        claimAmountView = (TextView) findViewById(R.id.tv_bkrecnoticemoney);
        customerView = (TextView) findViewById(R.id.tv_bkrecnoticecus);
        invoiceView = (TextView) findViewById(R.id.tv_invoice);
        projectDescView = (TextView) findViewById(R.id.tv_projdesc);
        contractView = (TextView) findViewById(R.id.tv_contract);
        descView = (TextView) findViewById(R.id.tv_desc);
        payerView = (TextView) findViewById(R.id.tv_bkrecnoticepayname);
        bankView = (TextView) findViewById(R.id.tv_bkrecnoticebank);
        receivedDateView = (TextView) findViewById(R.id.tv_bkrecnoticedate);
        receivedAmountView = (TextView) findViewById(R.id.tv_bkrecnoticeamt);
        claimedAmountView = (TextView) findViewById(R.id.tv_bkrecnoticeconfamt);
        statusView = (RotateTextView) findViewById(R.id.tv_status);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bindLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // An empty dateformat is passed through as is to DateUtil.formatDate; a failed format
        // leaves the date field blank.
        SharedPreferences preference = getSharedPreferences("config", Activity.MODE_MULTI_PROCESS);
        dateFormat = preference.getString("dateformat", "");
        // Buttons are cleared elsewhere by removing the views of bottomButtonLayout, the layout
        // this bar is built on, so the layout must be found before this line.
        buttonBar = new BottomButtonBar(this, bottomButtonLayout);
        buttonBar.setButtonClickListener(buttonClickListener);
        // Reads the launch extras that launch put on the intent.
        presenter.init(getIntent());
        approveHelper = new ApproveAllHelper2(this, null, ApproveAllHelper2.bkRecNotice);
        approveHelper.setResultListener(this);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Payment_ClaimingRequests);
        setupHomeIcon();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // While stopped, the result is dropped and super.onActivityResult is not called.
        if (!isActive) {
            return;
        }
        // Request code 6 finishes a batch approval. A missing approverInfo gives a null name, and
        // one with no approver gives an empty string.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
            String approverName = null;
            if (approverInfo != null) {
                approverName = approverInfo.getApprover() != null ? approverInfo.getApprover() : "";
            }
            approveHelper.submitApprove(presenter.extraNote, presenter.selectedList, approverName);
        } else if (requestCode == approverRequestCode) {
            if (data == null) {
                return;
            }
            ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
            String approverName = approverInfo.getApprover() != null ? approverInfo.getApprover() : "";
            presenter.docId = approverInfo.getAppgroupcode();
            presenter.submitAction(approverName, presenter.actionType);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEvent event) {
        if (event == null) {
            return;
        }
        if (!isActive) {
            return;
        }
        // For findMainSuccess, only the first model of a non-empty list is displayed.
        if (BkrecnoticeUrls.findMainSuccess.equals(event.getType())) {
            List<?> data = (List<?>) event.getData();
            if (data != null && data.size() > 0) {
                showDetail((BkrecnoticeMainModel) data.get(0));
            }
        } else if (BkrecnoticeUrls.noticeAppSuccess.equals(event.getType())) {
            List<?> data = (List<?>) event.getData();
            if (data == null || data.size() == 0) {
                return;
            }
            presenter.appsList.addAll((List<BkrecnoticeappsModel>) data);
            if (presenter.position >= presenter.appsList.size()) {
                return;
            }
            if (TextUtils.isEmpty(presenter.appsList.get(presenter.position).getDocid())) {
                return;
            }
            bottomButtonLayout.removeAllViews();
            buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
        } else if (BkrecnoticeUrls.codeSix.equals(event.getType())) {
            isRequestNetWork = true;
            LoanDocListModel model = (LoanDocListModel) event.getData();
            presenter.docId = model.getReqid();
            updateStatus(model.getStatus(), model.getShowflow());
        } else if (BkrecnoticeUrls.codeZero.equals(event.getType())) {
            isRequestNetWork = true;
            if (presenter.codeDraft.equals(presenter.actionType)) {
                returnToMain();
                finish();
            } else {
                if (presenter.codeSave.equals(presenter.actionType)) {//操作
                    updateStatus(presenter.codeDraft, presenter.codeSave);
                } else if (presenter.codeApprove.equals(presenter.actionType)) {//提交流程
                    updateStatus(presenter.codeSave, presenter.codeSave);
                } else if (presenter.codeReject.equals(presenter.actionType)) {//拒绝流程
                    if (presenter.isMultiSelect) {
                        mqttBackBtn(this);
                    } else {
                        showActionButtons(false); //刷新
                    }
                } else if (presenter.codeTransfer.equals(presenter.actionType)) {
                    returnToMain();
                    presenter.submitDetail();  //刷新
                }
            }
        } else if (BkrecnoticeUrls.codeTwo.equals(event.getType())) {
            List<?> data = (List<?>) event.getData();
            Intent intent = new Intent(this, SelectApproverActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("data", (ArrayList) data);
            intent.putExtras(bundle);
            startActivityForResult(intent, approverRequestCode);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the activity was opened with the MqttMsg extra, the back key goes through
        // mqttBackBtn; otherwise it behaves like the home icon. Every key returns false without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(this);
            } else {
                if (isRequestNetWork) {
                    returnToMain();
                }
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundleInfo) {
        if ("BkrecnoticeDetailActivity".equals(action)) {
            isRequestNetWork = true;
            presenter.docId = bundleInfo.getString("docid");
            presenter.submitDetail();
        } else if ("BkrecnoticeDetailActivity_Delete".equals(action)) {
            finish();
        } else if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            isRequestNetWork = true;
            if (presenter.isMultiSelect) {
                mqttBackBtn(this);
            } else {
                showActionButtons(false); //刷新
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Lists the three actions that oonReceive handles.
        filter.addAction("BkrecnoticeDetailActivity_Delete");
        filter.addAction("BkrecnoticeDetailActivity");
        filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    /**
     * Opens the claim request page for the given document.
     */
    public static void launch(Context context, String bkrecnoticedocid, String source, String UUId, String pendamt, List<BkrecnoticeappsModel> appsList, int position, int total) {
        // appsList must be Serializable at runtime, or the cast throws ClassCastException.
        // Position and total give where this document sits in that list for the approve-next flow.
        Intent intent = new Intent(context, BkrecnoticeMainActivity.class);
        intent.putExtra("docid", bkrecnoticedocid);
        intent.putExtra("source", source);
        intent.putExtra("uuid", UUId);
        intent.putExtra("bkrecnoticependamt", pendamt);
        intent.putExtra("listmain", (Serializable) appsList);
        intent.putExtra("positionmain", position);
        intent.putExtra("totalmain", total);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bkr_main_layout;
    }

    /**
     * Requests the next page starting at the count already held. For example, 20 items with
     * pageSize 20 asks for start=20, limit=20. The page arrives as a noticeAppSuccess event.
     */
    private void loadMoreData(int appsSize, int pageSize) {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, BkrecnoticeUrls.noticeAppsUrl, "start", appsSize + "", "limit", pageSize + "");
        presenter.netHelper.loadAppsList(url);
    }

    /**
     * Redraws the status stamp and bottom bar from statusCode. Any code other than codeDraft,
     * codeSave, codeApprove or codeReject leaves an empty stamp and an empty bar. The trail button
     * is shown unless ownerCode is codeDraft.
     */
    private void updateStatus(String statusCode, String ownerCode) {
        String status = "";
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (presenter.codeDraft.equals(statusCode)) {
            status = openLabel;  //未提交
            setupDraftButtons();
        } else if (presenter.codeSave.equals(statusCode)) {
            status = pendingLabel;
            setupUnsubmitButton();
        } else if (presenter.codeApprove.equals(statusCode)) {
            status = approvedLabel;
            setupCancelButton();//已完成
        } else if (presenter.codeReject.equals(statusCode)) {
            status = rejectLabel;
            setupDraftButtons();
        }
        statusView.setText(status);

        if (presenter.codeDraft.equals(ownerCode)) {
            navBarLayout.setDoneTextView(0, null);
        } else {
            navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parseData.requestTrailData(handler, presenter.docId, BkrecnoticeMainActivity.this);
                }
            });
        }
        // Unless the viewer matched the document's employee in showDetail, only a pending document
        // keeps its bar. For example, someone else's draft shows no buttons.
        if (!presenter.isSourceValid && !presenter.codeSave.equals(statusCode)) {
            bottomButtonLayout.removeAllViews();
            bottomButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With apressed true, builds the approver's bar. With false, drops the handled document from
     * appsList and moves on to the next one, loads more, or closes.
     */
    public void showActionButtons(boolean apressed) {
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (apressed) {
            // A tid of "0" hides the bar. Transfer is added unless showTransfer is "0", and edit
            // only when isModify is "1".
            if (!"0".equals(presenter.tid)) {
                buttonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                buttonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
                if (!"0".equals(presenter.showTransfer))
                    buttonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                //权限
                if (TextUtils.equals("1",presenter.isModify))
                    buttonBar.addButton(R.string.me_editor, 25, 0, R.color.White, 0);
            } else {
                bottomButtonLayout.setVisibility(View.GONE);
            }
        } else {
            // Without a list there is no next item, so the screen closes.
            if (presenter.appsList == null) {
                returnToMain();
                finish();
                return;
            }
            // Example: position 2, three items, total 10. Removing index 2 leaves two items and
            // total 9, so the next check loads more starting at 2.
            if (presenter.appsList.size() > presenter.position) {
                presenter.appsList.remove(presenter.position);
                presenter.total--;
            }
            // The slot at position is gone, but the server holds more, so the next page is fetched
            // and noticeAppSuccess decides whether to show approve-next.
            if (presenter.position >= presenter.appsList.size() && presenter.appsList.size() < presenter.total) {
                loadMoreData(presenter.appsList.size(), presenter.pageSize);
                return;
            }
            // Example: position 2, three items, total 3. After removal there are 2 of 2, so
            // nothing is left and the screen closes.
            if (presenter.position >= presenter.appsList.size() && presenter.appsList.size() >= presenter.total) {
                returnToMain();
                finish();
            } else if (presenter.position < presenter.appsList.size()) {
                buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }
    }

    @Override
    public void onResult(Object result) {
        // Only the two success markers act; any other result is just logged.
        final String msg = result.toString();
        if (ApproveAllHelper2.appDocsSuccess.equals(msg)) {
            presenter.extraNote = "";
            if (presenter.isMultiSelect) {
                mqttBackBtn(this);
            } else {
                showActionButtons(false); //刷新
            }
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(msg)) {
            presenter.extraNote = "";
            if (presenter.isMultiSelect) {
                mqttBackBtn(this);
            } else {
                //显示操作
                showActionButtons(false);
            }
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    private void showDetail(BkrecnoticeMainModel model) {
        // showHeader fills the name view, which is then prefixed with claimedByLabel.
        TelePhoneUtils.getIntance().showHeader(model.getEmpid(),employeeImage,empNameView,employeeNameView);
        presenter.fillFromModel(model);
        String appendedEmpName = empNameView.getText().toString();
        empNameView.setText(claimedByLabel + appendedEmpName);
        try {
            // A formatting exception leaves whatever text the view already had.
            requestDateView.setText(DateUtil.formatDate(this,model.getReqdate(),dateFormat));
        } catch (Exception e) {  }
        claimAmountView.setText(model.getBkrecnoticemoney());
        customerView.setText(model.getBkrecnoticecus());
        invoiceView.setText(model.getInvoiceno());
        projectDescView.setText(model.getProjdesc());
        contractView.setText(model.getContractdesc());
        descView.setText(model.getDesc());
        payerView.setText(model.getBkrecnoticepayname());
        bankView.setText(model.getBkrecnoticebank());
        try {
            receivedDateView.setText(DateUtil.formatDate(this,model.getBkrecnoticedate(),dateFormat));
        } catch (Exception e) {
        }
        receivedAmountView.setText(model.getBkrecnoticeamt());
        claimedAmountView.setText(model.getBkrecnoticeconfamt());
        // TextUtils.equals treats two nulls as equal, so a null extraTag with a null empid also
        // marks the source valid, which keeps buttons in updateStatus.
        if (TextUtils.equals(presenter.extraTag, model.getEmpid())) {
            presenter.isSourceValid = true;
        } else {
            presenter.isSourceValid = false;
        }
        updateStatus(model.getStatus(), model.getShowflow());
    }
}
