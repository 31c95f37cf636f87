/*
 * Shows one contract restart request that is waiting for approval and lets the current user act on
 * it. initData reads the request id and the pending list from the launching intent, loadDetail
 * fetches the detail JSON, and bindDetail fills the views, stores the server's flags and calls
 * updateActionButtons to build the bottom bar. Taps in buttonListener go either to
 * ApproveAllHelper2 or to other approval screens, and their outcome comes back through onResult or
 * through broadcasts handled in oonReceive. After a finished action, updateActionButtons("0",
 * false) drops the handled item from the pending list and then offers a next button, fetches
 * another page or closes.
 */
package com.dorrafen.psa.activity.crm.contractstartapps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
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

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.approveall.CountersignListActivity;
import com.dorrafen.psa.activity.approveall.RollBackListActivity;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.contract.ContractApproveDetailActivity;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.contractstartapps.ContractStartDetailModel;
import com.dorrafen.psa.model.contractstartapps.ContractStartMainModel;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.tool.optionalfield.view.OptionalFieldView;
import com.dorrafen.psa.tool.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for taps on the contract-name row and receives approve and reject outcomes from
 * ApproveAllHelper2 through onResult.
 */
public class ContractStartDetailActivity extends BaseActivity implements View.OnClickListener, ApproveAllHelper2.ResultListener {
    protected TextView custNameView, contractNameView, reasonView, empNameView, reqDateView;
    protected EditText notesEdit;
    protected MoreAttachLayoutUtils attachLayout;
    protected OptionalFieldView optionalFieldView;
    protected LinearLayout contractNameLayout, bottomButtonLayout;
    protected  String isModify,plusSign,todoAction,allowCountersign, swRollback, allowSignEmpGrp, docEmp;
    /**
     * Task id of the shown request; when it is "0" and plusSign is not "1", updateActionButtons
     * shows only the trail entry and no approve or reject buttons.
     */
    protected String tid;
    protected DialogHelper dialogHelper = DialogHelper.getInstance();
    protected BottomButtonBar buttonBar;
    /**
     * position indexes listModels and stays fixed while handled items are removed, so it always
     * points at the next pending item; totalCount starts as the launcher's total and is
     * decremented per handled item or replaced by the server total on paging.
     */
    protected int position, totalCount;
    protected String dateFormat;
    protected List<LookupModel> reasonLookups = new ArrayList<>();
    protected String reqId;
    protected  Loan_ParseData parseData = new Loan_ParseData();
    protected  ApproveAllHelper2 approveController;
    /**
     * Filled by bindDetail with exactly one model holding the current tid and employee name, so
     * the approve and reject calls act on this request only.
     */
    protected List<ContractStartMainModel> selectedModels = new  ArrayList<>();
    /**
     * Comment typed in the approve or reject dialog; kept so onActivityResult can resubmit it
     * together with a chosen next approver.
     */
    protected String approver;
    protected AsyncHttpController requester;
    /**
     * Pending list handed over by the launcher; initData overwrites this empty list with the
     * "listmain" extra, which is null when the extra is absent.
     */
    protected List<ContractStartMainModel> listModels = new  ArrayList<>();
    /**
     * True when opened from a push message; finished actions then leave through mqttBackBtn
     * instead of stepping through listModels.
     */
    protected boolean fromMqtt;
    /**
     * Start offset for loadMorePage; updateActionButtons sets it to the current list size just
     * before each fetch.
     */
    protected int pageStart = 0 ;
    protected int pageLimit = 12 ;
    /**
     * Set when the countersign notice is shown so the screen is not closed underneath it; every
     * updateActionButtons call clears it at its end.
     */
    protected boolean endorseMessageShown = false;
    /**
     * Detail endpoint, requested with the current reqId as the "reqid" parameter.
     */
    protected String detailUrl = "/app/tdl/contractstartdetail";

    @Override
    protected int getLayoutId() {
        return R.layout.contractstart_detail_layout;
    }

    /**
     * 加载所有控件对象的id
     */
    @Override
    protected void findViewById() {
        custNameView = (TextView) findViewById(R.id.tv_custname);
        contractNameView = (TextView) findViewById(R.id.tv_contractname);
        reasonView = (TextView) findViewById(R.id.tv_reason);
        empNameView = (TextView) findViewById(R.id.tv_empname);
        reqDateView = (TextView) findViewById(R.id.tv_reqdate);
        attachLayout = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // Starts the attachment area empty; bindDetail refills it with mode "2" once the detail
        // carries attachments.
        attachLayout.setAttachList("0", (List) null);
        optionalFieldView = (OptionalFieldView) findViewById(R.id.optionalFieldView);
        notesEdit = (EditText) findViewById(R.id.et_notes);
        // Notes come from the server and are shown read-only.
        notesEdit.setEnabled(false);
        contractNameLayout = (LinearLayout) this.findViewById(R.id.ll_contractname);
        bottomButtonLayout = (LinearLayout) this.findViewById(R.id.ll_bottombutton);
        bottomButtonLayout.setVisibility(View.VISIBLE);

        contractNameLayout.setOnClickListener(this);
        // Captions are set in code from ResourceCache rather than taken from the layout.
        bindLabels();
    }

    /**
     * 初始化时的控件的值
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Must run before loadDetail, which needs the reqId and requester set here.
        initData();
        loadDetail();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.ContStart_NavTitleSimple);
        setupHomeButton();
    }

    private void initData() {
        SharedPreferences spf = getSharedPreferences("config", MODE_MULTI_PROCESS);
        // Falls back to an empty format when none is stored; the value is passed to
        // DateUtil.formatDate in bindDetail.
        dateFormat = spf.getString("dateformat", "");

        LookupCache lookupCache = LookupCache.getInstance(ContractStartDetailActivity.this);
        // Reason codes in the detail are turned into display text through this lookup list.
        reasonLookups =  lookupCache.getLookupList("CONTRACTRESTARTREASON");
        buttonBar = new BottomButtonBar(this, bottomButtonLayout);
        approveController = new ApproveAllHelper2(this, requester, ApproveAllHelper2.contractStart);
        approveController.setResultListener(this);
        requester = AsyncHttpController.getInstance(this);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra becomes an empty string, so the URL builder never receives null.
            reqId = intent.getStringExtra("reqid") != null ? intent.getStringExtra("reqid") : "";
            fromMqtt = intent.getBooleanExtra("MqttMsg", false);
            // Unchecked cast of the Serializable extra; openPendingItem and updateActionButtons
            // both check for the null case.
            listModels = (List<ContractStartMainModel>)intent.getSerializableExtra("listmain");
            position = intent.getIntExtra("positionmain", 0);
            totalCount = intent.getIntExtra("totalmain", 0);
        }
    }

    private void bindLabels() {
        TextView tv_custname = (TextView) this.findViewById(R.id.tv_custnameres);
        TextView tv_contractname = (TextView) this.findViewById(R.id.tv_contractnameres);
        TextView tv_reason = (TextView) this.findViewById(R.id.tv_reasonres);
        TextView tv_empname = (TextView) this.findViewById(R.id.tv_empnameres);
        TextView tv_reqdate = (TextView) this.findViewById(R.id.tv_reqdateres);
        TextView tv_notes = (TextView) this.findViewById(R.id.tv_notesres);


        tv_custname.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));
        tv_contractname.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contact_name));
        tv_reason.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.cause));
        tv_empname.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Employee));
        tv_reqdate.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.requestDate));
        tv_notes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));
    }

    /**
     * 绑定当前单据详细数据
     */
    private void bindDetail(List<ContractStartDetailModel> datas) {
        // An empty or null response leaves the views and the existing buttons untouched.
        if (datas == null || datas.size() == 0) {
            return;
        }
        // Only the first record of the response is shown.
        ContractStartDetailModel detail = datas.get(0);
        ContractStartMainModel selectedModel = new ContractStartMainModel();
        selectedModel.setTid(detail.getTid());
        selectedModel.setEmpname(detail.getEmpname());
        selectedModels.clear();
        selectedModels.add(selectedModel);
        String showtransfer = detail.getShowtransfer();
        tid = detail.getTid();
        detail.getContractid();
        isModify = detail.getIsmodify();
        plusSign = detail.getPlussign();
        todoAction = detail.getTodoaction();
        allowCountersign = detail.getAllowcountersign();
        swRollback = detail.getSwrollback();
        allowSignEmpGrp = detail.getAllowsignempgrp();
        docEmp = detail.getDocemp();
        custNameView.setText(detail.getCustname());
        contractNameView.setText(detail.getContractname());
        // Maps the stored reason code to its localized text via the CONTRACTRESTARTREASON lookups.
        reasonView.setText(LookupCache.getLookupValue(this, reasonLookups, detail.getReason()));
        empNameView.setText(detail.getEmpname());
        reqDateView.setText(DateUtil.formatDate(this, detail.getReqdate(), dateFormat));
        notesEdit.setText(detail.getNotes());
        // The underline marks the contract name as tappable; onClick opens the contract detail for
        // it.
        contractNameView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The attachment area is hidden when there are no attachments, and optional fields are
        // handled the same way below.
        if (detail.getAttach() == null|| detail.getAttach().size() == 0) {
            attachLayout.setVisibility(View.GONE);
        } else {
            attachLayout.setVisibility(View.VISIBLE);
            attachLayout.setAttachList("2", detail.getAttach());
        }
        if (detail.getOptionalfields() != null && detail.getOptionalfields().size()>0) {
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setFields(detail.getOptionalfields(), false);
        } else {
            optionalFieldView.setVisibility(View.GONE);
        }

        //审批功能
        updateActionButtons(showtransfer, true);

        // Attached after the buttons are rebuilt, so every bind leaves the bar wired to
        // buttonListener.
        buttonBar.setButtonClickListener(buttonListener);
    }

    /**
     * Each button carries an ActionTag whose id selects the action, matching the ids used in
     * updateActionButtons and loadMorePage: 31 agree and 32 disagree in countersign mode, 33
     * request countersign, 5 approve, 6 reject, 7 next item, 8 transfer.
     */
    public  BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            ActionTag actionTag = (ActionTag)view.getTag();
            switch (actionTag.getId()){
                case 31 :
                    //同意
                    DialogHelper.endorsing = true;
                    DialogHelper.getInstance().showCommentDialog(ContractStartDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String input = DialogHelper.getInstance().getInputText();
                            // Sends the typed comment with action code 31 under the contract
                            // restart business id; the outcome is reported back through
                            // ApproveAllHelper2.
                            approveController.countersign(ContractStartDetailActivity.this, tid, reqId, input, RollBackListActivity.BUSID_CONTRACTRESTART, 31);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    },true, true);
                    break;
                case 32:
                    //不同意
                    DialogHelper.getInstance().showOkCancelDialog(ContractStartDetailActivity.this, R.string.Apr_Endorse_UnOpinion, R.string.Message, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // After the confirmation dialog, disagree is sent with an empty
                            // comment and action code 32.
                            approveController.countersign(ContractStartDetailActivity.this, tid, reqId, "", RollBackListActivity.BUSID_CONTRACTRESTART, 32);
                        }
                    },false);
                    break;
                case 33:
                    //请求会签
                    CountersignListActivity.start(ContractStartDetailActivity.this, docEmp, reqId, allowSignEmpGrp,  RollBackListActivity.BUSID_CONTRACTRESTART);
                    break;
                case 5:
                    //【批准】
                    dialogHelper.showCommentDialog(ContractStartDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A null input is stored as an empty string so approver is never null
                            // when submitted.
                            approver = dialogHelper.getInputText()==null?"":dialogHelper.getInputText();
                            // The third argument is empty here; onActivityResult calls
                            // submitApprove again with the same comment and a chosen approver when
                            // request code 6 returns.
                            approveController.submitApprove(approver, selectedModels, "");
                            dialogHelper.dismissDialog();
                        }
                    },false, true);
                    break;
                case 6:
                    //【驳回】
                    if (TextUtils.isEmpty(swRollback)){
                        dialogHelper.showCommentDialog(ContractStartDetailActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                approver = dialogHelper.getInputText()==null?"":dialogHelper.getInputText();
                                approveController.rejectDocs(approver, selectedModels);
                                dialogHelper.dismissDialog();
                            }
                        },false, true);
                        // Leaves the listener so the RollBackListActivity call below is skipped.
                        return;
                    }
                    RollBackListActivity.start(ContractStartDetailActivity.this, RollBackListActivity.BUSID_CONTRACTRESTART, reqId, tid, "2");
                    break;
                case 7:
                    openPendingItem();
                    break;
                case 8:
                    //【转发】
                    TransferChooseNameActivity.start(ContractStartDetailActivity.this, tid, "");
                    break;
            }
        }
    };

    /**
     * Loads the item now at position. Since handled items are removed, this is the following one:
     * with three items at position 1, removing item 1 moves the former item 2 to index 1. Items
     * without a reqid are skipped silently.
     */
    public void openPendingItem() {
        if (listModels == null) {
            return ;
        }
        if (position < listModels.size()) {
            if (TextUtils.isEmpty(listModels.get(position).getReqid())) {
                return ;
            }
            reqId = listModels.get(position).getReqid();
            loadDetail();
        }
    }

    /**
     * Fetches the next page of the pending list with start=pageStart and limit=pageLimit, appends
     * it to listModels and, if an item now exists at position, replaces the bar with a single next
     * button.
     */
    private void loadMorePage() {
        UrlBuilder urlBuilder = UrlBuilder.getInstance();
        String weburl = urlBuilder.buildUrlWithToken(ContractStartDetailActivity.this,ContractStartMainActivity.serviceBasePath, "start", pageStart+"","limit", pageLimit+"");
        requester.get(ContractStartDetailActivity.this, weburl, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object datas) {

                try {
                    // Only a response code of "2" is handled; any other code leaves the list and
                    // the buttons unchanged.
                    if ("2".equals(((JSONObject) datas).getString("code"))) {
                        String total = ((JSONObject) datas).optString("total");
                        // Replaces the local count with the server's total, so the later paging
                        // checks compare against the latest figure.
                        totalCount = Integer.parseInt(total);
                        JSONArray jsonArr = ((JSONObject) datas).getJSONArray("datas");
                        if (jsonArr != null && jsonArr.length() > 0) {
                            List<ContractStartMainModel> resultList = JSON.parseArray(jsonArr.toString(), ContractStartMainModel.class);
                            List<ContractStartMainModel> tempList = new ArrayList<ContractStartMainModel>(resultList);
                            listModels.addAll(tempList);
                            if (position >= listModels.size()) {
                                return;
                            }
                            if (TextUtils.isEmpty(listModels.get(position).getReqid())) {
                                return;
                            }
                            // Clears the bar so that only the next button is offered for the
                            // fetched item.
                            bottomButtonLayout.removeAllViews();
                            buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
                        }
                    }
                } catch (JSONException e) {
                    // JSON errors are only logged; the screen keeps its current state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object datas) {

            }
        });
    }

    /**
     * 请求详细数据
     */
    private void loadDetail() {
        UrlBuilder urlBuilder = UrlBuilder.getInstance();
        String weburl = urlBuilder.buildUrlWithToken(ContractStartDetailActivity.this, detailUrl,"reqid", reqId);
        requester.get(ContractStartDetailActivity.this, weburl, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object datas) {
                try {
                    // As in loadMorePage, only code "2" responses with a non-empty "datas" array
                    // reach bindDetail.
                    if ("2".equals(((JSONObject) datas).getString("code"))) {
                        JSONArray jsonArr = ((JSONObject) datas).getJSONArray("datas");
                        if (jsonArr != null && jsonArr.length() > 0) {
                            List<ContractStartDetailModel> resultList = JSON.parseArray(jsonArr.toString(), ContractStartDetailModel.class);
                            List<ContractStartDetailModel> tempList = new ArrayList<ContractStartDetailModel>(resultList);
                            bindDetail(tempList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object datas) {

            }
        });
    }

    /**
     * Receives the results of the trail request started by setupTrailButton: what 1028 carries the
     * record list to display and 1029 an error text; any other code is ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Drops results that arrive after the activity has started finishing, so no dialog is
            // shown on a closing screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1028:
                    dismissDialog();
                    List recordsList = (List) msg.obj;
                    if(msg.obj != null) {
                        DialogHelper.getInstance().showApproveTrail(recordsList, ContractStartDetailActivity.this);
                    }
                    break;
                case 1029:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            String errorMsg = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(ContractStartDetailActivity.this, R.string.error, errorMsg, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 设置Home按钮在状态栏的显示
     */
    private void setupHomeButton() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Push-opened screens leave through mqttBackBtn; otherwise the list is told to
                // refresh only when an action set isRequestNetWork.
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(ContractStartDetailActivity.this);
                } else {
                    if (isRequestNetWork) {
                        notifyRefresh();
                    }
                    finish();
                }
            }
        });
    }

    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the home button; returns false for every key, including back after finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(ContractStartDetailActivity.this);
            } else {
                if (isRequestNetWork) {
                    notifyRefresh();
                }
                finish();
            }
        }
        return false;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // Subscribes to the completion broadcasts of the transfer, countersign and rollback
        // screens opened from buttonListener.
        intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
        intentFilter.addAction(CountersignListActivity.countersignAction);
        intentFilter.addAction("ROLLBACKLISTACTIVITY_2");
    }

    @Override
    protected void oonReceive(String action, int code, Bundle resultData) {
        // Each branch sets isRequestNetWork so that leaving refreshes the list, then either leaves
        // a push-opened screen or advances with updateActionButtons("0", false).
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                updateActionButtons("0", false);
            }
        } else if (TextUtils.equals(CountersignListActivity.countersignAction, action)) {
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                DialogHelper.getInstance().showListDialog(ContractStartDetailActivity.this, R.string.Message, ResourceCache.getInstance(ContractStartDetailActivity.this).getLocalizedString(R.string.Common_EndorseMessage), R.string.ok, null, false);
                // Set before the advance, so that if this was the last item the screen stays open
                // under the notice; updateActionButtons clears the flag at its end.
                endorseMessageShown = true;
                updateActionButtons("0", false);
            }
        } else if (action.equals("ROLLBACKLISTACTIVITY_2")) {
            // Clears the stored comment so a later approval does not reuse it.
            approver = "";
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                updateActionButtons("0", false);
            }
        }

    }

    @Override
    public void onResult(Object result) {
        // Compared with the helper's success constants; any other status leaves the screen
        // unchanged.
        String status = result.toString();
        if (ApproveAllHelper2.appDocsSuccess.equals(status)) {
            //更新按钮
            approver = "";
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                updateActionButtons("0", false);
            }
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(status)) {
            //更新按钮
            approver = "";
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                updateActionButtons("0", false);
            }
        }
    }

    /**
     * 关闭界面时，通知主页面刷新界面
     */
    private void notifyRefresh() {
        // Broadcast under this class's simple name so the list screen can reload after changes.
        mySendBroadcast(ContractStartDetailActivity.class.getSimpleName(), 0, null);
    }

    /**
     * Two modes. With reload true it builds the buttons for the current request from the stored
     * flags, and showtransfer is read only here. With reload false it runs after a finished
     * action, removes the handled item and then moves on, pages or closes.
     */
    private void updateActionButtons(String showtransfer, boolean reload) {
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (reload) {
            if (TextUtils.equals("1", plusSign)) {
                if (TextUtils.equals("100", todoAction)) {
                    buttonBar.addButton(R.string.Common_Agree,31, 0, R.color.White, 0);
                    buttonBar.addButton(R.string.Common_UnAgree,32, 0, R.color.White, 0);
                } else {
                    DialogHelper.getInstance().showListDialog(this, R.string.Message, ResourceCache.getInstance(this).getLocalizedString(R.string.Common_EndorseMessage), R.string.ok, null, false);
                }
                setupTrailButton();
            } else if (!"0".equals(tid)) {
                buttonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                buttonBar.addButton(R.string.to_Reject,6, 0, R.color.White, 0);

                //当业务开关要求必须显示（showtransfer！=0时再进行显示）
                if(!"0".equals(showtransfer)) {
                    buttonBar.addButton(R.string.transfer,8, 0, R.color.White, 0);
                }

                //当业务开关允许，且当前用户为待审批人时加载（请求会签）
                if (TextUtils.equals("1", allowCountersign) && TextUtils.equals("0", plusSign)) {
                    buttonBar.addButton(R.string.Common_ReqEndorse,33, 0, R.color.White, 0);
                }
                setupTrailButton();
            } else {
                setupTrailButton();
            }
        } else {
            // Without a pending list there is nothing to advance to, so the list is refreshed and
            // the screen closes.
            if (listModels == null) {
                notifyRefresh();
                finish();
                return;
            }
            // Removes the handled item without moving position, so position now refers to its
            // successor.
            if (listModels.size() > position) {
                listModels.remove(position);
                totalCount--;
            }
            // Example: 12 items loaded, total 20, position 11; after removal there are 11 items
            // and the total is 19, so 11 >= 11 and 11 < 19 and the next page is fetched from start
            // 11.
            if (position >= listModels.size() && listModels.size() < totalCount) {
                pageStart = listModels.size();
                loadMorePage();
            } else if (position >= listModels.size() && listModels.size() >= totalCount){
                notifyRefresh();
                //条线处理中当前是最后一条待办时，如果提示了框，就不关闭了。没有就关闭
                if (!endorseMessageShown) {
                    finish();
                }
            } else if (position < listModels.size()) {
                // Another item is already loaded, so only the next button is offered.
                buttonBar.addButton(R.string.approve_next,7, 0, R.color.White, 0);
            }
        }
        // Reset on every call, so the flag only affects the call made right after the countersign
        // broadcast.
        endorseMessageShown = false;
    }

    private void setupTrailButton() {

        // Puts the trail entry in the navigation bar; it passes messageHandler, which handles the
        // 1028 and 1029 results.
        navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                parseData.requestTrailData(messageHandler, reqId, ContractStartDetailActivity.this);
            }
        });
    }
    public static void launch(Context context, String reqId, List<ContractStartMainModel> listModels, int position, int total) {

        Intent intent = new Intent(context, ContractStartDetailActivity.class);
        intent.putExtra("reqid",reqId);
        // The list is cast to Serializable, so a non-serializable List throws ClassCastException
        // here.
        intent.putExtra("listmain", (Serializable)listModels);
        intent.putExtra("positionmain", position);
        intent.putExtra("totalmain", total);
        context.startActivity(intent);
    }

    @Override
    protected void Destroy() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_contractname) {
            Intent conApp = new Intent(ContractStartDetailActivity.this, ContractApproveDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("contractid", reqId);
            bundle.putString("approve", "approve");
            // ismodify is the value from the last bound detail and is null before any detail has
            // loaded.
            bundle.putString("ismodify", isModify);
            bundle.putString("fromto","1");
            conApp.putExtras(bundle);
            startActivity(conApp);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 resubmits the approval with the stored comment and the chosen approver:
        // an empty string when the info has no approver, null when no info came back; a null
        // result is ignored.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            ApproverInfo info = data.getExtras().getParcelable("approverInfo");
            String newApprover = null;
            if (info != null) {
                newApprover = info.getApprover() == null ? "" : info.getApprover();
            }
            approveController.submitApprove(approver, selectedModels, newApprover);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 opens the attachment once permission is granted; if the first
        // permission, the storage write permission, is denied, a localized toast is shown instead.
        if (requestCode == 100) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                attachLayout.openAttach(this);
            } else if (permissions != null && permissions.length > 0) {
                String permission = permissions[0] == null?"":permissions[0];
                if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
