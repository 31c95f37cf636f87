/*
 * Shows one estimated-quotation request for review and lets the user approve it, reject it,
 * transfer it, or move on to the next pending item in the list the caller passed in. On start,
 * initDate reads docid, list, position and total from the intent and builds the loader, button bar
 * and approval helper; requestDetail then asks the loader for the detail. The code reads the
 * loader's results only from ApproveRequestEntry events, which handleDataSyn routes to bindDetail
 * or to list paging. After an approve, reject or transfer, updateBottomButtons(false, "0") drops
 * the handled item from the shared listModels, then loads another page, closes the screen, or
 * offers the next item. The EventBus subscription starts in findViewById and ends in Destroy.
 */
package com.dorrafen.psa.activity.sxdpmestreq.activity;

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

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.datasync.ApproveRequestEntry;
import com.dorrafen.psa.activity.sxdpmestreq.loader.SxdpmestreqListLoader;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqApproveListModel;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqDetailModel;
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
 * 报价预估申请明细
 */
public class SxdpmestreqDetailActivity extends BaseActivity implements ApproveAllHelper2.ResultListener{

    /**
     * tag Id=ll_bottombutton Class=LinearLayout 操作按钮
     */
    protected LinearLayout bottomButtons;

    /**
     * Builds the buttons inside bottomButtons. Every button it adds reports to
     * bottomButtonListener, which dispatches on the ActionTag id given when the button was added.
     */
    protected BottomButtonBar bottomButtonBuilder;

    /** 页面传递过来的docid */
    protected String docId;

    /**
     * Used both for the detail request and for fetching further pages of the approval list. The
     * code reads its results only from the events handled in handleDataSyn.
     */
    protected SxdpmestreqListLoader listRequester;

    /**
     * Submits approve and reject for approveList. It reports back through onResult because
     * initHelpers registers this activity as its ResultListener.
     */
    protected ApproveAllHelper2 approvalPresenter;

    /** 页面传递过来的数据源 */
    protected List<SxdpmestreqApproveListModel> listModels;

    /** 页面传递过来当前点击item的position */
    protected int listPosition;

    /** 页面传递过来的items的total */
    protected int listTotal;

    /**
     * tid and showTransfer come from the loaded detail and decide which buttons appear.
     * approverName holds the comment typed in the approve or reject dialog, and extraText is
     * cleared on every button click. dateFormat is read once in initHelpers and used for both
     * dates in bindDetail.
     */
    protected String tid, showTransfer, approverName, extraText, dateFormat;

    /**
     * Fetches the approval trail when the nav-bar trail action is tapped and posts the outcome to
     * messageHandler.
     */
    protected Loan_ParseData trailData = new  Loan_ParseData();

    /**
     * bindDetail clears this list before adding, so it holds at most one entry: the document
     * currently shown. Approve, reject and the onActivityResult resubmission all send this list.
     */
    protected List<SxdpmestreqApproveListModel> approveList = new ArrayList<>();

    /**
     * 提交者标签
     */
    private TextView submitterLabel;

    /**
     * 申请人名字
     */
    private TextView empNameValue;

    /**
     * 单据编号标签
     */
    private TextView docNoLabel;

    /**
     * 单据编号
     */
    private TextView docNoValue;

    /**
     * 申请日期标签
     */
    private TextView docDateLabel;

    /**
     * 申请日期
     */
    private TextView docDateValue;

    /**
     * 公司标签
     */
    private TextView entityLabel;

    /**
     * 公司
     */
    private TextView entityValue;

    /**
     * 描述标签
     */
    private TextView descLabel;

    /**
     * 描述
     */
    private TextView descValue;

    /**
     * 报价人员标签
     */
    private TextView quoterLabel;

    /**
     * 报价人员
     */
    private TextView quoterValue;

    /**
     * 报价日期标签
     */
    private TextView quoteDateLabel;

    /**
     * 报价日期
     */
    private TextView quoteDateValue;

    /**
     * 币种标签
     */
    private TextView currencyLabel;

    /**
     * 币种
     */
    private TextView currencyValue;

    /**
     * 预估报价金额标签
     */
    private TextView revAmountLabel;

    /**
     * 预估报价金额
     */
    private TextView revAmountValue;

    /**
     * 预估成本标签
     */
    private TextView costAmountLabel;

    /**
     * 预估成本
     */
    private TextView costAmountValue;

    /**
     * 预估毛利标签
     */
    private TextView grossProfitLabel;

    /**
     * 预估毛利
     */
    private TextView grossProfitValue;

    /**
     * 预估毛利率标签
     */
    private TextView grossMarginLabel;

    /**
     * 预估毛利率
     */
    private TextView grossMarginValue;

    /**
     * 客户标签
     */
    private TextView customerLabel;

    /**
     * 客户
     */
    private TextView customerValue;

    /**
     * 版本标签
     */
    private TextView versionLabel;

    /**
     * 版本
     */
    private TextView versionValue;

    /**
     * 商机标签
     */
    private TextView oppLabel;

    /**
     * 商机
     */
    private TextView oppValue;

    /**
     * 备注输入框
     */
    private EditText notesInput;

    /**
     * Shows the detail's attachments and opens the attachment picker once the permission request
     * with code 100 is granted.
     */
    private MoreAttachLayoutUtils attachLayout;

    /**
     * Ends the EventBus subscription made in findViewById, so events are no longer delivered to
     * this activity after it is destroyed.
     */
    @Override
    protected void Destroy() { EventBus.getDefault().unregister(this); }

    /**
     * Reloads the screen for the item now at listPosition. updateBottomButtons removes the handled
     * item without moving listPosition, so the next item slides into the same index. For example,
     * after handling index 2 of 5, the former index 3 is now at index 2. Nothing happens if there
     * is no list, the position is past the end, or the item there has no docid.
     */
    public void loadNextItem() {
        if (listModels == null) {
            return;
        }
        if (listPosition < listModels.size()) {
            if (TextUtils.isEmpty(listModels.get(listPosition).getDocid())) {
                return;
            }
            docId = listModels.get(listPosition).getDocid();

            requestDetail();
        }
    }

    /**
     * Treats approve success and reject success the same way. It clears the stored comment and
     * sets isRequestNetWork. It then either leaves through mqttBackBtn when the screen was opened
     * with the MqttMsg extra, or advances through the list. Any other result id is ignored.
     */
    @Override
    public void onResult(Object obj) {
        String id = obj.toString();
        if (ApproveAllHelper2.appDocsSuccess.equals(id)) {
            approverName = "";
            isRequestNetWork = true;

            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(this);
            } else {
                // false selects the after-action branch that drops the handled item, and "0"
                // removes the trail action from the nav bar.
                updateBottomButtons(false, "0");
            }
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(id)) {
            approverName = "";
            isRequestNetWork = true;

            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(this);
            } else {
                updateBottomButtons(false, "0");
            }
        }
    }

    @Override
    protected void findViewById() {
        // The subscription starts here, so onDataSynEvent can receive loader results only after
        // this call.
        EventBus.getDefault().register(this);

        submitterLabel = findViewById(R.id.tv_empnameres);
        empNameValue = findViewById(R.id.tv_empname);
        docNoLabel = findViewById(R.id.tv_docnores);
        docNoValue = findViewById(R.id.tv_docno);
        docDateLabel = findViewById(R.id.tv_docdateres);
        docDateValue = findViewById(R.id.tv_docdate);
        entityLabel = findViewById(R.id.tv_entitydescres);
        entityValue = findViewById(R.id.tv_entitydesc);
        versionLabel = findViewById(R.id.tv_versionres);
        versionValue = findViewById(R.id.tv_version);
        customerLabel = findViewById(R.id.tv_customerres);
        customerValue = findViewById(R.id.tv_customer);
        oppLabel = findViewById(R.id.tv_oppdescres);
        oppValue = findViewById(R.id.tv_oppdesc);
        descLabel = findViewById(R.id.tv_descres);
        descValue = findViewById(R.id.tv_desc);
        quoterLabel = findViewById(R.id.tv_quoteempnameres);
        quoterValue = findViewById(R.id.tv_quoteempname);
        quoteDateLabel = findViewById(R.id.tv_quotedateres);
        quoteDateValue = findViewById(R.id.tv_quotedate);
        currencyLabel = findViewById(R.id.tv_currencyres);
        currencyValue = findViewById(R.id.tv_currency);
        revAmountLabel = findViewById(R.id.tv_revamountres);
        revAmountValue = findViewById(R.id.tv_revamount);
        costAmountLabel = findViewById(R.id.tv_costamountres);
        costAmountValue = findViewById(R.id.tv_costamount);
        grossProfitLabel = findViewById(R.id.tv_grossprofitres);
        grossProfitValue = findViewById(R.id.tv_grossprofit);
        grossMarginLabel = findViewById(R.id.tv_grossmarginres);
        grossMarginValue = findViewById(R.id.tv_grossmargin);

        notesInput = findViewById(R.id.et_notes);

        attachLayout = findViewById(R.id.moreAttachLayoutUtils);

        bottomButtons = findViewById(R.id.ll_bottombutton);

        // setLabels and setListeners dereference the views assigned above, so they must stay after
        // those lookups.
        setLabels();
        setListeners();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // getIntentData must come first because requestDetail builds its URL from docId.
        // initHelpers must also precede requestDetail, which calls listRequester.
        getIntentData();
        initHelpers();

        requestDetail();
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        this.navBarLayout = titleLayout;

        titleLayout.setTitle(R.string.APP_QuoCostEvaluation_Singular);
        // The nav-bar back icon and the hardware back key follow the same rule. When the MqttMsg
        // extra is set the screen returns through mqttBackBtn; otherwise it finishes after sending
        // its broadcast.
        titleLayout.setHomeIcon(R.drawable.return_arrow_nor_new,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                            mqttBackBtn(SxdpmestreqDetailActivity.this);
                        } else {
                            finishWithBroadcast();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 6 is handled, and a missing result intent aborts. The chosen
        // approver's name, or an empty string when it is null, is passed as the receiver. The same
        // approveList is submitted again with approverName as the comment.
        if (requestCode == 6) {
            if (data == null)
                return;
            String receiver = null;
            if (null != data.getExtras().getParcelable("approverInfo")) {
                ApproverInfo approver = data.getExtras().getParcelable(
                        "approverInfo");
                receiver = approver.getApprover() == null ? "" : approver
                        .getApprover();
            }

            approvalPresenter.submitApprove(approverName, approveList, receiver);
        }
    }

    /**
     * 数据同步数据部分
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveRequestEntry publicBean) {

        // A null event is ignored; every other event is routed by its name in handleDataSyn.
        if (publicBean == null) {
            return;
        }
        // 根据传递的Name来判断
        handleDataSyn(publicBean);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(this);
            } else {
                finishWithBroadcast();
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 is the attachment-permission path. When the permission is granted, the
        // picker opens. When it is denied, a toast is shown only if the first requested permission
        // is WRITE_EXTERNAL_STORAGE.
        switch (requestCode) {
            case 100: {
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    attachLayout.openAttach(this);
                } else {
                    if (permissions != null && permissions.length > 0) {
                        String permission = permissions[0] == null ? "" : permissions[0];
                        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(this,
                                    ResourceCache.getInstance(SxdpmestreqDetailActivity.this)
                                            .getLocalizedString(R.string.open_the_phone_storage_permissions),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * A completed transfer is handled like approve or reject success. The MQTT path leaves the
     * screen; otherwise the current item is dropped and the list advances.
     */
    @Override
    protected void oonReceive(String action, int flag, Bundle bun) {
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            isRequestNetWork = true;

            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(this);
            } else {
                updateBottomButtons(false, "0");
            }
        }
    }

    /**
     * Paired with setBroadcaseFilter, which adds ACTION_TRANSFER_DONE, the only action oonReceive
     * reacts to.
     */
    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    /**
     * Only the first model in the list is used; a null or empty list leaves the screen unchanged.
     * That model's tid and empname become the single entry of approveList, so later approve and
     * reject calls act on this document.
     */
    private void bindDetail(List<SxdpmestreqDetailModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        SxdpmestreqDetailModel model = list.get(0);

        // the document handed to approve / reject
        SxdpmestreqApproveListModel temp = new SxdpmestreqApproveListModel();
        temp.setTid(model.getTid());
        temp.setEmpname(model.getEmpname());

        approveList.clear();
        approveList.add(temp);

        // These fields must be set before the updateBottomButtons(true, ...) call at the end,
        // which reads them to choose the buttons.
        tid = model.getTid();
        showTransfer = model.getShowtransfer();

        empNameValue.setText(model.getEmpname());
        docNoValue.setText(model.getDocno());
        // Formatting errors are swallowed and leave the date view's previous text in place. The
        // same applies to the quote date below.
        try { docDateValue.setText(DateUtil.formatDate(this, model.getDocdate(), dateFormat)); } catch (Exception ex) {}
        entityValue.setText(model.getEntitydesc());
        versionValue.setText(model.getVersion());
        customerValue.setText(model.getCustomer());
        oppValue.setText(model.getOppdesc());
        descValue.setText(model.getDesc());
        quoterValue.setText(model.getQuoteempname());
        try { quoteDateValue.setText(DateUtil.formatDate(this, model.getQuotedate(), dateFormat)); } catch (Exception ex) {}
        currencyValue.setText(model.getCurrency());
        revAmountValue.setText(model.getRevamount());
        costAmountValue.setText(model.getCostamount());
        grossProfitValue.setText(model.getGrossprofit());
        grossMarginValue.setText(model.getGrossmargin());
        notesInput.setText(model.getNotes());
        attachLayout.setAttachList("1", model.getAttach());

        // true selects the initial-button branch, and "1" adds the trail action to the nav bar.
        updateBottomButtons(true, "1");
    }

    private void initHelpers() {
        listRequester = new SxdpmestreqListLoader(this);

        // dateformat is read once here, so a change to the preference takes effect only when the
        // screen is created again.
        SharedPreferences set = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = set.getString("dateformat", "");

        bottomButtonBuilder = new BottomButtonBar(this, bottomButtons);
        bottomButtonBuilder.setButtonClickListener(bottomButtonListener);

        approvalPresenter = new ApproveAllHelper2(this, null, ApproveAllHelper2.sxdpmEstReq);
        approvalPresenter.setResultListener(this);
    }

    private void setLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);

        submitterLabel.setText(cache.getLocalizedString(R.string.submitter));
        docNoLabel.setText(cache.getLocalizedString(R.string.APP_SXDDocumentNo));
        docDateLabel.setText(cache.getLocalizedString(R.string.APP_SXDApplicationDate));
        entityLabel.setText(cache.getLocalizedString(R.string.APP_SXDCompany));
        versionLabel.setText(cache.getLocalizedString(R.string.APP_SXDVersion));
        customerLabel.setText(cache.getLocalizedString(R.string.APP_SXDCustomer));
        oppLabel.setText(cache.getLocalizedString(R.string.APP_SXDBusinessOpportunity));
        descLabel.setText(cache.getLocalizedString(R.string.APP_SXDDesc));
        quoterLabel.setText(cache.getLocalizedString(R.string.APP_SXDBidder));
        quoteDateLabel.setText(cache.getLocalizedString(R.string.APP_SXDQuotationDate));
        currencyLabel.setText(cache.getLocalizedString(R.string.APP_SXDCurrency));
        revAmountLabel.setText(cache.getLocalizedString(R.string.APP_SXDEstimatedQuotation));
        costAmountLabel.setText(cache.getLocalizedString(R.string.APP_SXDEstimatedCost));
        grossProfitLabel.setText(cache.getLocalizedString(R.string.APP_SXDEstimatedGrossProfit));
        grossMarginLabel.setText(cache.getLocalizedString(R.string.APP_SXDEstimatedGrossMargin));
        notesInput.setHint(cache.getLocalizedString(R.string.Comments));
    }

    private void getIntentData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // A missing docid becomes an empty string rather than null. listModels stays null when
            // the caller passed no list, and position and total default to 0.
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            listModels = (List<SxdpmestreqApproveListModel>) intent.getSerializableExtra("listmain");
            listPosition = intent.getIntExtra("positionmain", 0);
            listTotal = intent.getIntExtra("totalmain", 0);
        }
    }

    /**
     * Every non-MQTT exit goes through here. It sends the SXDPMESTREQDETAILACTIVITY broadcast with
     * flag 0, then finishes the activity.
     */
    private void finishWithBroadcast() {
        mySendBroadcast("SXDPMESTREQDETAILACTIVITY", 0, null);
        finish();
    }

    /**
     * Tapping the gross-profit value opens SxdpmestreqRListActivity for the current docId.
     */
    private void setListeners() {
        grossProfitValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SxdpmestreqRListActivity.start(SxdpmestreqDetailActivity.this, docId);
            }
        });
    }

    /**
     * Receives the trail outcome from trailData. Message 1028 carries the trail list, shown in a
     * trail dialog; message 1029 carries an error string, shown in a list dialog. Both dismiss the
     * loading dialog first, and any message that arrives while the activity is finishing is
     * dropped.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 1028: {
                    dismissDialog();

                    if (msg.obj != null) {
                        List list = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(list, SxdpmestreqDetailActivity.this);
                    }
                    break;
                }
                case 1029: {
                    dismissDialog();

                    try {
                        if (msg.obj != null) {
                            String errorStr = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(SxdpmestreqDetailActivity.this,
                                    R.string.error, errorStr, R.string.ok, null, false);
                        }
                    } catch (Exception e) {

                    }
                    break;
                }
            }
        }
    };

    /**
     * Rebuilds the bar from scratch on each call. With isInit true, Approve (tag 5) and Reject
     * (tag 6) appear unless tid is "0", and Transfer (tag 8) is added unless showTransfer is "0";
     * if tid is "0" the bar is hidden. With isInit false, the call runs after an item has been
     * handled. An enable of "0" clears the nav-bar trail action; any other value sets it.
     */
    private void updateBottomButtons(boolean isInit, String enable) {
        bottomButtons.removeAllViews();
        bottomButtons.setVisibility(View.VISIBLE);
        if (isInit) {
            if (!"0".equals(tid)) {
                bottomButtonBuilder.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                bottomButtonBuilder.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);

                if (!"0".equals(showTransfer)) {
                    bottomButtonBuilder.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }
            } else {
                bottomButtons.setVisibility(View.GONE);
            }
        } else {
            if (listModels == null) {
                finishWithBroadcast();
                return;
            }
            // Removing the handled item and decrementing listTotal keeps both counts aligned. For
            // example, with 12 of 30 items loaded and position 11, handling that item leaves 11
            // loaded, a total of 29 and position 11.
            if (listModels.size() > listPosition) {
                listModels.remove(listPosition);
                listTotal--;
            }

            // 本地列表已到末尾但服务端还有更多，加载下一页
            if (listPosition >= listModels.size() &&
                    listModels.size() < listTotal) {
                // Continuing that example, start is 11, so the next page of 12 begins right after
                // the local items. Its rows arrive later through handleDataSyn.
                int start = listModels.size();
                String url = UrlBuilder.getInstance().buildUrlWithToken(SxdpmestreqDetailActivity.this,
                        ApproveRequestEntry.listUrl, "start", start + "", "limit", "12");
                listRequester.loadApproveList(url, false);
            } else if (listPosition >= listModels.size() &&
                    listModels.size() >= listTotal) {
                // The local list is exhausted and no more items remain on the server, so the
                // screen closes.
                finishWithBroadcast();
            } else if (listPosition < listModels.size()) {
                // Another item already sits at listPosition, so only Approve Next (tag 7) is
                // offered, which calls loadNextItem.
                bottomButtonBuilder.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }

        if (TextUtils.equals("0", enable)) {
            navBarLayout.setDoneTextView(0, null);
        } else {
            navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trail is requested for whatever docId is current when the action is
                    // tapped, so it follows loadNextItem.
                    trailData.requestTrailData(messageHandler, docId, SxdpmestreqDetailActivity.this);
                }
            });
        }
    }

    /**
     * Adds docid to the detail URL. The response is handled when a detailSuccessAction event
     * reaches handleDataSyn.
     */
    private void requestDetail() {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(SxdpmestreqDetailActivity.this,
                ApproveRequestEntry.detailUrl, "docid", docId);

        listRequester.loadDetail(url);
    }

    /**
     * Dispatches on the event name. detailSuccessAction fills the screen; detailApproveAction
     * appends a newly loaded page of items to listModels.
     */
    private void handleDataSyn(ApproveRequestEntry publicBean) {
        String name = publicBean.getName();
        if (TextUtils.equals(name, ApproveRequestEntry.detailSuccessAction)) {
            bindDetail((List<SxdpmestreqDetailModel>) publicBean.getData());
        } else if (TextUtils.equals(name, ApproveRequestEntry.detailApproveAction)) {
            List<SxdpmestreqApproveListModel> list = (List<SxdpmestreqApproveListModel>) publicBean.getData();
            if (list != null && list.size() != 0) {
                // The page extends the same list that updateBottomButtons trims. When the page
                // follows the end of the local items, listPosition now points at the first new
                // row.
                listModels.addAll(list);

                // If the page still does not reach listPosition, or the item there has no docid,
                // the bar stays empty after the earlier removeAllViews.
                if (listPosition >= listModels.size()) {
                    return;
                }

                if (TextUtils.isEmpty(listModels.get(listPosition).getDocid())) {
                    return;
                }

                bottomButtons.removeAllViews();
                bottomButtonBuilder.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }
    }

    /**
     *  批准、驳回、转交或审批下一条
     */
    public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {
        // approverName and extraText are cleared on every click, so a cancelled dialog leaves no
        // stale comment. The tag ids are those given in updateBottomButtons: 5 approve, 6 reject,
        // 8 transfer, 7 next.
        @Override
        public void onButtonClick(final View v) {
            ActionTag tag = (ActionTag) v.getTag();
            approverName = "";
            extraText = "";

            int tagId = tag.getId();
            switch (tagId) {
                case 5:
                    DialogHelper.getInstance().showCommentDialog(SxdpmestreqDetailActivity.this, null,
                            null, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog's text, or an empty string when it is null,
                                    // becomes the comment. The dialog is dismissed after the
                                    // request is submitted; reject below follows the same pattern.
                                    approverName = DialogHelper.getInstance().getInputText() == null ?
                                            "" : DialogHelper.getInstance().getInputText();
                                    approvalPresenter.submitApprove(approverName, approveList, "");

                                    DialogHelper.getInstance().dismissDialog();
                                }
                            }, false, true);
                    break;
                case 6:
                    DialogHelper.getInstance().showCommentDialog(SxdpmestreqDetailActivity.this, null,
                            null, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    approverName = DialogHelper.getInstance().getInputText() == null ?
                                            "" : DialogHelper.getInstance().getInputText();
                                    approvalPresenter.rejectDocs(approverName, approveList);

                                    DialogHelper.getInstance().dismissDialog();
                                }
                            }, false, true);
                    break;
                case 8:
                    // This screen reacts to the transfer outcome only through the
                    // ACTION_TRANSFER_DONE broadcast handled in oonReceive.
                    TransferChooseNameActivity.start(SxdpmestreqDetailActivity.this, tid, "");
                    break;
                case 7:
                    loadNextItem();
                    break;
            }
        }
    };


    /**
     * The extra keys must match those read in getIntentData. The list is cast to Serializable, so
     * a list type that does not implement it fails here with a ClassCastException. position and
     * total drive the next-item paging in updateBottomButtons.
     */
    public static void launch(Context context, String docId, List<SxdpmestreqApproveListModel> models, int position, int total) {
        Intent intent = new Intent(context, SxdpmestreqDetailActivity.class);
        intent.putExtra("docid", docId);
        intent.putExtra("listmain", (Serializable) models);
        intent.putExtra("positionmain", position);
        intent.putExtra("totalmain", total);

        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sxdpmestreq_detail_layout;
    }
}
