/*
 * Shows one ticket refund request in read-only fields and lets the user approve, reject or
 * transfer it, then move on to the next pending request from a list handed over in the intent.
 * initDate reads the intent and asks TicketrefundLoader for the detail. The result arrives as an
 * ApprovalEvent on the main thread, and bindDetail fills the views and builds the bottom buttons
 * through setupBottomButtons. Success reports come back through onResult for approve and reject,
 * and through the ACTION_TRANSFER_DONE broadcast for transfer. Each of these calls
 * setupBottomButtons(…, false), which drops the handled item from mainList and then offers
 * "approve next", fetches another page, or closes the screen. mainList, position, total, reqId and
 * selectedModels are shared across these steps.
 */
package com.dorrafen.psa.activity.ticketrefundapps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dorrafen.psa.activity.ticketrefund.TicketrefundPaths;
import com.dorrafen.psa.activity.approval.event.ApprovalEvent;
import com.dorrafen.psa.activity.ticketrefund.loader.TicketrefundLoader;
import com.dorrafen.psa.activity.ticketrefundapps.model.TicketrefundDetailModel;
import com.dorrafen.psa.activity.ticketrefundapps.model.TicketrefundModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TicketrefunDetailActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {

    protected TextView proposerLabel;
    protected TextView empNameView;
    protected TextView applyDateLabel;
    protected TextView reqDateView;
    protected TextView customerLabel;
    protected TextView customerDescView;
    protected TextView contractLabel;
    protected TextView contractDescView;
    protected TextView projectLabel;
    protected TextView projectDescView;
    protected TextView reinvoiceNoLabel;
    protected TextView reinvoiceNoView;
    protected TextView reinvoiceDateLabel;
    protected TextView reinvoiceDateView;
    protected TextView reinvoiceAmtLabel;
    protected TextView reinvoiceAmtView;
    protected TextView balanceLabel;
    protected TextView reinvoiceBalanceView;
    protected TextView refundAmtLabel;
    protected TextView refundAmtView;


    /**
     * Used only to fetch the approval trail for reqId; the results are posted to handler as what
     * 1028 (trail list) or 1029 (error text).
     */
    protected Loan_ParseData loanData = new Loan_ParseData();
    protected EditText docDescView;
    protected EditText notesView;

    protected LinearLayout bottomLayout;
    protected MoreAttachLayoutUtils attachLayoutUtils;

    protected ApproveAllHelper2 approveHelper;
    /**
     * One-element list rebuilt in bindDetail from the request on screen, so approve and reject
     * always act on the currently shown request; it is null until the first detail arrives.
     */
    protected List<TicketrefundModel> selectedModels;

    /**
     * Tid of the shown request; the value "0" makes setupBottomButtons hide the approve/reject
     * bar, and the same tid is handed to the transfer screen.
     */
    protected String docTid;
    /**
     * Despite its name, this holds the text typed in the comment dialog; it is cleared to "" after
     * a successful approve or reject.
     */
    protected String approverId;
    protected String dateFormat;
    protected BottomButtonBar buttonBar;

    /**
     * Pending list from the caller; position indexes the shown item in it. total is the overall
     * count including pages not yet loaded, so it can exceed mainList.size().
     */
    protected List<TicketrefundModel> mainList;
    protected int position = 0;
    protected int total = 0;
    protected TicketrefundLoader listLoader;

    /**
     * True when opened from a push message; after any completed action the screen leaves through
     * mqttBackBtn instead of offering the next item.
     */
    protected boolean fromMqtt;
    protected String reqId;
    /**
     * The value "0" from the detail suppresses the transfer button.
     */
    protected String showTransfer;

    @Override
    protected int getLayoutId() {
        return R.layout.ticketrefun_detail;
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * isRequestNetWork is set true only in onResult and oonReceive after a completed action, so
     * leaving without acting sends no refresh broadcast.
     */
    public void sendRefreshBroadcast() {
        if (isRequestNetWork) { // 网络请求成功刷新列表
            mySendBroadcast("TICKETREFUNDETAIL", 0, null);
        }
    }

    /**
     * Compares the message text with the helper's two success constants; any other message is only
     * logged. Both branches pass showFlow "0", which removes the trail link from the nav bar
     * before advancing.
     */
    @Override
    public void onResult(Object msg) {
        String sting = msg.toString();
        if (ApproveAllHelper2.appDocsSuccess.equals(sting)) {
            // 同意成功
            approverId = "";
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(TicketrefunDetailActivity.this);
            } else {
                setupBottomButtons("0", false);
            }
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(sting)) {
            // 退回成功
            approverId = "";
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(TicketrefunDetailActivity.this);
            } else {
                setupBottomButtons("0", false);
            }
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    @Override
    protected void findViewById() {
        // Paired with the unregister in Destroy; registration must happen before the loader posts
        // its ApprovalEvent, or the detail would never be bound.
        EventBus.getDefault().register(this);

        proposerLabel = (TextView) findViewById(R.id.tv_empnameres);
        empNameView = (TextView) findViewById(R.id.tv_empname);
        // 申请日期
        applyDateLabel = (TextView) findViewById(R.id.tv_reqdateres);
        reqDateView = (TextView) findViewById(R.id.tv_reqdate);
        customerLabel = (TextView) findViewById(R.id.tv_customerdescres);
        customerDescView = (TextView) findViewById(R.id.tv_customerdesc);
        contractLabel = (TextView) findViewById(R.id.tv_contractsdescres);
        contractDescView = (TextView) findViewById(R.id.tv_contractsdesc);
        projectLabel = (TextView) findViewById(R.id.tv_projectdescres);
        projectDescView = (TextView) findViewById(R.id.tv_projectdesc);
        reinvoiceNoLabel = (TextView) findViewById(R.id.tv_reinvoicenores);
        reinvoiceNoView = (TextView) findViewById(R.id.tv_reinvoiceno);
        reinvoiceDateLabel = (TextView) findViewById(R.id.tv_reinvoicedateres);
        reinvoiceDateView = (TextView) findViewById(R.id.tv_reinvoicedate);
        reinvoiceAmtLabel = (TextView) findViewById(R.id.tv_reinvoiceamtres);
        reinvoiceAmtView = (TextView) findViewById(R.id.tv_reinvoiceamt);
        balanceLabel = (TextView) findViewById(R.id.tv_reinvoicebalanceres);
        reinvoiceBalanceView = (TextView) findViewById(R.id.tv_reinvoicebalance);
        refundAmtLabel = (TextView) findViewById(R.id.tv_refundamtres);
        refundAmtView = (TextView) findViewById(R.id.tv_refundamt);

        attachLayoutUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // 下方按钮
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);


        docDescView = (EditText) findViewById(R.id.et_docdesc);
        notesView = (EditText) findViewById(R.id.et_notes);

        // Description and notes are display-only here; bindDetail writes into them, and they never
        // feed back into the approve or reject calls.
        docDescView.setEnabled(false);
        notesView.setEnabled(false);

        // Runs after every label and EditText has been looked up, because it writes text and hints
        // into them.
        initLabels();
    }

    private void initLabels() {
        ResourceCache resCache = ResourceCache.getInstance(this);

        proposerLabel.setText(resCache.getLocalizedString(R.string.proposer));
        applyDateLabel.setText(resCache.getLocalizedString(R.string.apply_date));
        customerLabel.setText(resCache.getLocalizedString(R.string.customer));
        contractLabel.setText(resCache.getLocalizedString(R.string.invoceItemContract));
        projectLabel.setText(resCache.getLocalizedString(R.string.Project));
        reinvoiceNoLabel.setText(resCache.getLocalizedString(R.string.Payment_InvoiceNo));
        reinvoiceDateLabel.setText(resCache.getLocalizedString(R.string.k_datefap));
        reinvoiceAmtLabel.setText(resCache.getLocalizedString(R.string.InvoiceReturnReq_InvoiceAmt));
        balanceLabel.setText(resCache.getLocalizedString(R.string.Payment_InvoiceBal));
        refundAmtLabel.setText(resCache.getLocalizedString(R.string.InvoiceReturnReq_ReturnAmt));
        docDescView.setHint(resCache.getLocalizedString(R.string.description));
        notesView.setHint(resCache.getLocalizedString(R.string.comment));
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getIntentData();
        // Falls back to "" if no format was saved; the value is passed unchanged to
        // DateUtil.formatDate in bindDetail.
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getString("dateformat", "");


        // The helper reports approve and reject outcomes back through onResult, which this
        // activity implements.
        approveHelper = new ApproveAllHelper2(this, null, ApproveAllHelper2.refundInvoice);
        approveHelper.setResultListener(this);

        // 初始化按钮栏
        buttonBar = new BottomButtonBar(this, bottomLayout);
        buttonBar.setButtonClickListener(buttonListener);

        listLoader = new TicketrefundLoader(this);

        // reqId can be "" here when the intent carried no "reqid" extra.
        String finalUrl = UrlBuilder.getInstance().buildUrlWithToken(this, TicketrefundPaths.DETAIL_PATH, "reqid", reqId);
        listLoader.loadRefundDetail(finalUrl);
    }


    private void getIntentData() {
        Intent intent = getIntent();
        reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");

        // Can be null when the caller did not pass "listmain"; setupBottomButtons and
        // loadNextDetail return early in that case.
        mainList = (List<TicketrefundModel>) intent.getSerializableExtra("listmain");
        // position defaults to 0 and total to 0 when the extras are absent.
        position = intent.getIntExtra("positionmain", 0);
        total = intent.getIntExtra("totalmain", 0);

        fromMqtt = intent.getBooleanExtra("MqttMsg", false);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.APP_InvoiceReturnReqSingular);

        initNavBar();
    }


    private void initNavBar() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                if (intent != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    // 从推送消息进入时直接返回首页
                    mqttBackBtn(TicketrefunDetailActivity.this);
                } else {
                    sendRefreshBroadcast();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 carries an ApproverInfo. The approver name passed on is null when there
        // is no ApproverInfo and "" when it has no approver; the comment text already stored in
        // approverId is reused.
        if (requestCode == 6) { // 审批通过
            if (data == null)
                return;
            ApproverInfo approverInfo = (ApproverInfo) data.getExtras().getParcelable("approverInfo");
            String appovername = null;
            if (approverInfo != null) {
                appovername = approverInfo.getApprover() == null ? "" : approverInfo.getApprover();
            }

            approveHelper.submitApprove(approverId, selectedModels, appovername);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApprovalEvent event) {
        String type = event.getType();
        if (TextUtils.equals(type, ApprovalEvent.detailType)) {
            List<TicketrefundDetailModel> list = (List<TicketrefundDetailModel>) event.getData();
            bindDetail(list);
        } else if (TextUtils.equals(type, ApprovalEvent.approveDetailType)) {
            List<TicketrefundModel> addlist = (List<TicketrefundModel>) event.getData();
            if (addlist == null || addlist.size() == 0) {
                return;
            }

            mainList.addAll(addlist);

            // If the appended page still does not reach position, no button is added, so the bar
            // stays empty.
            if (position >= mainList.size()) {
                return;
            }
            if (TextUtils.isEmpty(mainList.get(position).getDocid())) {
                return;
            }
            bottomLayout.removeAllViews();
            buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
        }
    }

    /**
     * Only the first element of the loaded list is used; every field of the screen comes from it.
     */
    private void bindDetail(List<TicketrefundDetailModel> data) {

        TicketrefundDetailModel model = data.get(0);

        selectedModels = new ArrayList<>();
        TicketrefundModel model1 = new TicketrefundModel();
        model1.setTid(model.getTid());
        model1.setName(model.getEmpname());
        model1.setDocid(model.getDocid());
        selectedModels.add(model1);

        docTid = model.getTid();
        showTransfer = model.getShowtransfer();

        // A date that fails to format is silently skipped, leaving the view's previous text, so
        // one bad date does not stop the rest of the binding.
        try {
            reqDateView.setText(DateUtil.formatDate(TicketrefunDetailActivity.this, model.getReqdate(), dateFormat));
        } catch (Exception e) {

        }
        empNameView.setText(model.getEmpname());
        customerDescView.setText(model.getCustomerdesc());
        contractDescView.setText(model.getContractsdesc());
        projectDescView.setText(model.getProjectdesc());
        reinvoiceNoView.setText(model.getReinvoiceno());
        try {
            reinvoiceDateView.setText(DateUtil.formatDate(TicketrefunDetailActivity.this, model.getReinvoicedate(), dateFormat));
        } catch (Exception e) {

        }
        reinvoiceAmtView.setText(model.getReinvoiceamt());
        reinvoiceBalanceView.setText(model.getReinvoicebalance());
        refundAmtView.setText(model.getRefundamt());

        docDescView.setText(model.getDocdesc());
        notesView.setText(model.getNotes());


        // Attachments of the loaded request are handed to the attachment view.
        attachLayoutUtils.setAttachList("1", model.getAttach());// 添加附件
        // 设置下方按钮
        setupBottomButtons(model.getShowflow(), true);
    }

    /**
     * 点击返回键 刷新列表
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same rule as the nav bar arrow: push-opened screens go through
        // mqttBackBtn, others broadcast a refresh if needed and finish. False is returned for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = getIntent();
            if (intent != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                // 从推送消息进入时直接返回首页
                mqttBackBtn(TicketrefunDetailActivity.this);
            } else {
                sendRefreshBroadcast();
                finish();
            }
        }
        return false;
    }

    /**
     * The ids switched on here are the ones given to buttonBar.addButton in setupBottomButtons and
     * onDataSynEvent: 5, 6, 7 and 8.
     */
    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            ActionTag tag = (ActionTag) view.getTag();
            switch (tag.getId()) {
                case 7: // 审批下一个
                    loadNextDetail();
                    break;
                case 5: // 审批
                    DialogHelper.getInstance().showCommentDialog(TicketrefunDetailActivity.this, null, null, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Null input becomes "". Approving from this dialog passes an
                                    // empty approver name, unlike the request-code-6 path in
                                    // onActivityResult.
                                    approverId = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                    approveHelper.submitApprove(approverId, selectedModels, "");
                                    DialogHelper.getInstance().dismissDialog();
                                }
                            }, false, true);
                    break;
                case 6: // 退回
                    DialogHelper.getInstance().showCommentDialog(TicketrefunDetailActivity.this, null, null, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    approverId = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                    // The reject result also arrives through onResult as
                                    // rejectDocsSuccess.
                                    approveHelper.rejectDocs(approverId, selectedModels);
                                    DialogHelper.getInstance().dismissDialog();
                                }
                            }, false, true);
                    break;
                case 8: // 传阅transfer
                    // Completion is not returned here; it is reported later by the
                    // ACTION_TRANSFER_DONE broadcast handled in oonReceive.
                    TransferChooseNameActivity.start(TicketrefunDetailActivity.this, docTid, "");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(TicketrefunDetailActivity.this);
            } else {
                setupBottomButtons(null, false);
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // Subscribes to the transfer-done broadcast that oonReceive reacts to.
        intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    /**
     * Messages that arrive after the activity has started finishing are ignored, so no dialog is
     * shown on a closing screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            // 1028 carries the trail list for the trail dialog; 1029 carries an error string shown
            // in a list dialog with an OK button.
            switch (msg.what) {
                case 1028:
                    dismissDialog();
                    if (msg.obj != null) {
                        List data = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(data, TicketrefunDetailActivity.this);
                    }
                    break;
                case 1029:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            String detail = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(TicketrefunDetailActivity.this, R.string.error, detail,
                                    R.string.ok, null, false);
                        }
                        break;
                    } catch (Exception e) {
                    }
            }
        }
    };

    /**
     * With isNeedInit true (fresh detail), approve and reject are added unless docTid is "0", and
     * transfer is added unless showTransfer is "0"; otherwise the bar is hidden. With false (after
     * an action), the handled item is removed and total is decremented. Example: size 3, position
     * 2, total 5 gives size 2, total 4, so page start=2 is requested. With total 3 it gives size
     * 2, total 2, so the screen finishes. With position 0 it gives size 2, so "approve next"
     * appears.
     */
    public void setupBottomButtons(String showFlow, boolean isNeedInit) {
        // 初始化更多按钮列表
        if (navBarLayout == null) {
            navBarLayout.setDoneTextView(0, null);
        } else if ("0".equals(showFlow)) {
            navBarLayout.setDoneTextView(0, null);
        } else
            navBarLayout.setDoneTextView(R.string.trail_title,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            loanData.requestTrailData(handler, reqId, TicketrefunDetailActivity.this);
                        }
                    });

        // Clearing first keeps repeated calls from stacking duplicate buttons.
        bottomLayout.removeAllViews();
        bottomLayout.setVisibility(View.VISIBLE);
        if (isNeedInit) {
            if (!"0".equals(docTid)) {
                buttonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                buttonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
                if (!"0".equals(showTransfer)) {
                    buttonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            if (mainList == null) {
                sendRefreshBroadcast();
                finish();
                return;
            }

            // Removing the current item means the same position index now refers to the next
            // pending request.
            if (mainList.size() > position) {
                mainList.remove(position);
                total -= 1;
            }

            if (position >= mainList.size() && mainList.size() < total) {
                // 加载下一页
                int start = mainList.size();
                String finalUrl = UrlBuilder.getInstance().buildUrlWithToken(this, TicketrefundPaths.LIST_PATH,
                        "start", "" + start, "limit", "12");
                listLoader.loadRefundList(finalUrl, false);
            } else if (position >= mainList.size() && mainList.size() >= total) {
                sendRefreshBroadcast();
                finish();
            } else if (position < mainList.size()) {
                buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }
    }

    /**
     * Relies on setupBottomButtons having already removed the handled item, so position points at
     * the next request. reqId is replaced so the trail link and later reloads use the new request,
     * and the detail is rebound through the ApprovalEvent path.
     */
    public void loadNextDetail() {
        if (mainList == null) return;
        if (position < mainList.size()) {
            if (TextUtils.isEmpty(mainList.get(position).getDocid())) {
                return;
            }
            reqId = mainList.get(position).getDocid();
            String finalUrl = UrlBuilder.getInstance().buildUrlWithToken(this, TicketrefundPaths.DETAIL_PATH, "reqid", reqId);
            listLoader.loadRefundDetail(finalUrl);
        }
    }

    /**
     * The list is sent as a Serializable extra, so the caller must pass a List implementation that
     * is Serializable; position and total become the screen's starting index and overall count.
     */
    public static void start(Context context, String reqId, List<TicketrefundModel> datas, int position, int total) {

        Intent intent = new Intent(context, TicketrefunDetailActivity.class);
        intent.putExtra("reqid", reqId);
        intent.putExtra("listmain", (Serializable) datas);
        intent.putExtra("positionmain", position);
        intent.putExtra("totalmain", total);
        context.startActivity(intent);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

}
