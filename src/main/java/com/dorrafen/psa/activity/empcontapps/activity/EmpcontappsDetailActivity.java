/*
 * Shows one employee contract application, fetched by request id, and lets the user approve,
 * reject or transfer it, then step on to the next pending item. Launch extras set the request id
 * and an optional list, position and total. initDate builds the helpers and asks EmpcontappsLoader
 * for the detail, whose results come back as TagItem events on the main thread. A detail event
 * fills the views and the bottom buttons, while approve or reject success comes back through
 * onResult. That path drops the handled item from the list and either offers Next, loads another
 * page or finishes. EventBus registration in findViewById is paired with unregistration in
 * Destroy.
 */
package com.dorrafen.psa.activity.empcontapps.activity;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.empcontapps.EmpcontappsConstants;
import com.dorrafen.psa.activity.empcontapps.data.EmpcontappsLoader;
import com.dorrafen.psa.activity.empcont.TagItem;
import com.dorrafen.psa.activity.empcontapps.model.EmpcontappsDetailModel;
import com.dorrafen.psa.activity.empcontapps.model.EmpcontappsModel;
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
 * Acts as the result listener of ApproveAllHelper2, so approval and rejection outcomes arrive in
 * onResult.
 */
public class EmpcontappsDetailActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {
    protected TextView useStartDateText;

    protected TextView useEndDateLabel;

    protected TextView useEndDateText;

    protected MoreAttachLayoutUtils attachLayout;

    protected LinearLayout bottomButtonLayout;

    protected BottomButtonBar bottomButtonBar;

    /**
     * Request id of the item on screen; it is an empty string when the launch extra is missing,
     * and loadNextDetail replaces it when stepping forward.
     */
    protected String reqId;

    /**
     * Date pattern read from the "config" preferences (empty if never stored) and passed to
     * DateUtil.formatDate for every date field.
     */
    protected String dateFormat;

    /**
     * Tid of the loaded detail; the value "0" hides the approve, reject and transfer buttons and
     * collapses the button bar.
     */
    protected String currentTid;

    /**
     * Transfer flag from the detail; any value other than "0" adds the transfer button.
     */
    protected String showTransfer;

    /**
     * Comment typed into the approve or reject dialog. onActivityResult resends it with a chosen
     * approver, and onResult clears it after each successful result.
     */
    protected String approverSelection;

    /**
     * True when the launch intent carries the MqttMsg extra; after a successful action the screen
     * then leaves through mqttBackBtn instead of advancing the list.
     */
    protected boolean fromMqttMsg;

    protected ApproveAllHelper2 approveController;

    protected EmpcontappsLoader detailPresenter;

    /**
     * Pending items passed in by launch, possibly null. After each approval the handled entry is
     * removed so the next one slides into positionMain, and pages fetched later are appended.
     */
    protected List<EmpcontappsModel> listMain;

    /**
     * Single-element list holding the tid and employee name of the shown detail, in the form the
     * approve helper calls take.
     */
    protected List<EmpcontappsModel> approveList;

    /**
     * Index into listMain of the shown item. It is never advanced, because removing the handled
     * entry shifts the following item into this slot.
     */
    protected int positionMain;

    /**
     * Server-side count of pending items; it is decremented with each removal and compared with
     * listMain's size to decide whether another page exists.
     */
    protected int totalMain;
    protected EditText commentEditText;

    protected TextView contractNoLabel;

    protected TextView contractNoText;

    protected TextView signDateLabel;

    protected TextView signDateText;

    protected TextView employeeLabel;

    protected TextView employeeNameText;

    protected TextView departmentLabel;

    protected TextView departmentText;

    protected TextView positionLabel;

    protected TextView positionText;

    protected TextView contractTemplateLabel;

    protected TextView contractTemplateText;

    protected TextView newContractLabel;

    protected TextView newContractText;

    protected TextView firstPartyLabel;

    protected TextView firstPartyText;

    protected TextView firstPartySignatoryLabel;

    protected TextView firstPartySignatoryText;

    protected TextView firstPartyAddrLabel;

    protected TextView firstPartyAddrText;

    protected TextView effectDateLabel;

    protected TextView effectDateText;

    protected TextView expiryDateLabel;

    protected TextView expiryDateText;

    protected TextView useStartDateLabel;

    /**
     * Fetches the approval trail and reports the outcome to handler with codes 1028 and 1029.
     */
    protected Loan_ParseData trailData =new Loan_ParseData();

    @Override
    protected void Destroy() {
        // Balances the register call in findViewById, so a destroyed screen stops receiving
        // TagItem events.
        EventBus.getDefault().unregister(this);
    }

    //收到广播
    @Override
    protected void oonReceive(String action, int result, Bundle datas) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    //发送广播
    public void sendDetailBroadcast() {
        // Sends only once isRequestNetWork is true, which onResult sets after a successful
        // approval or rejection, so the caller is told only when something changed.
        if (isRequestNetWork) {
            mySendBroadcast("EMPCONTAPPSDETAIL", 0, null);
        }
    }

    @Override
    public void onResult(Object o) {
        // Both success codes take the same path; any other result is only logged.
        String action = o.toString();
        if (ApproveAllHelper2.appDocsSuccess.equals(action)) {
            approverSelection = "";
            isRequestNetWork = true;
            if (fromMqttMsg) {
                mqttBackBtn(this);
            } else {
                // Passing "0" and false hides the trail link and runs the list-advance branch of
                // setupBottomButtons.
                setupBottomButtons("0", false);
            }
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(action)) {
            approverSelection = "";
            isRequestNetWork = true;
            if (fromMqttMsg) {
                mqttBackBtn(this);
            } else {
                setupBottomButtons("0", false);
            }
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    @Override
    protected void findViewById() {
        // Registers for the TagItem events posted by the loader; Destroy unregisters.
        EventBus.getDefault().register(this);
        commentEditText = (EditText) findViewById(R.id.et_comment);

        contractNoLabel = (TextView) findViewById(R.id.tv_contnores);
        contractNoText = (TextView) findViewById(R.id.tv_contno);
        signDateLabel = (TextView) findViewById(R.id.tv_signdateres);
        signDateText = (TextView) findViewById(R.id.tv_signdate);
        employeeLabel = (TextView) findViewById(R.id.tv_empnameres);
        employeeNameText = (TextView) findViewById(R.id.tv_empname);
        departmentLabel = (TextView) findViewById(R.id.tv_departmentdescres);
        departmentText = (TextView) findViewById(R.id.tv_departmentdesc);
        positionLabel = (TextView) findViewById(R.id.tv_positiondescres);
        positionText = (TextView) findViewById(R.id.tv_positiondesc);
        contractTemplateLabel = (TextView) findViewById(R.id.tv_contmpres);
        contractTemplateText = (TextView) findViewById(R.id.tv_contmp);
        newContractLabel = (TextView) findViewById(R.id.tv_newcontres);
        newContractText = (TextView) findViewById(R.id.tv_newcont);
        firstPartyLabel = (TextView) findViewById(R.id.tv_partyares);
        firstPartyText = (TextView) findViewById(R.id.tv_partya);
        firstPartySignatoryLabel = (TextView) findViewById(R.id.tv_partyarepres);
        firstPartySignatoryText = (TextView) findViewById(R.id.tv_partyarep);
        firstPartyAddrLabel = (TextView) findViewById(R.id.tv_partyaaddrres);
        firstPartyAddrText = (TextView) findViewById(R.id.tv_partyaaddr);
        effectDateLabel = (TextView) findViewById(R.id.tv_effectdayres);
        effectDateText = (TextView) findViewById(R.id.tv_effectday);
        expiryDateLabel = (TextView) findViewById(R.id.tv_expirydayres);
        expiryDateText = (TextView) findViewById(R.id.tv_expiryday);
        useStartDateLabel = (TextView) findViewById(R.id.tv_bdateres);
        useStartDateText = (TextView) findViewById(R.id.tv_bdate);
        useEndDateLabel = (TextView) findViewById(R.id.tv_edateres);
        useEndDateText = (TextView) findViewById(R.id.tv_edate);
        attachLayout = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

        // The notes field is display only; new comments are entered through the approve or reject
        // dialog.
        commentEditText.setEnabled(false);

        // Must follow the lookups above, because it writes into the label views found there.
        setLabels();
    }

    private void bindDetail(List<EmpcontappsDetailModel> detailList) {
        // Only the first element is used, and an empty list would throw here.
        EmpcontappsDetailModel model = detailList.get(0);

        // Rebuilt on every detail load, so approve and reject always act on the item currently
        // shown.
        approveList = new ArrayList<>();
        EmpcontappsModel appModel = new EmpcontappsModel();
        appModel.setTid(model.getTid());
        appModel.setEmpname(model.getEmpname());
        approveList.add(appModel);

        currentTid = model.getTid();
        showTransfer = model.getShowtransfer();

        // Bind the detail fields
        contractNoText.setText(model.getContno());
        // A date that fails to format is skipped silently and its view keeps its old text, which
        // can be the previous item's date after Next.
        try {
            signDateText.setText(DateUtil.formatDate(this, model.getSigndate(), dateFormat));
        } catch (Exception e) {
        }
        employeeNameText.setText(model.getEmpname());
        departmentText.setText(model.getDepartmentdesc());
        positionText.setText(model.getPositiondesc());
        contractTemplateText.setText(model.getContmp());
        newContractText.setText(model.getNewcont());
        firstPartyText.setText(model.getPartya());
        firstPartySignatoryText.setText(model.getPartyarep());
        firstPartyAddrText.setText(model.getPartyaaddr());
        try {
            effectDateText.setText(DateUtil.formatDate(this, model.getEffectday(), dateFormat));
        } catch (Exception e) {
        }
        try {
            expiryDateText.setText(DateUtil.formatDate(this, model.getExpiryday(), dateFormat));
        } catch (Exception e) {
        }
        try {
            useStartDateText.setText(DateUtil.formatDate(this, model.getBdate(), dateFormat));
        } catch (Exception e) {
        }
        try {
            useEndDateText.setText(DateUtil.formatDate(this, model.getEdate(), dateFormat));
        } catch (Exception e) {
        }

        commentEditText.setText(model.getNotes());
        attachLayout.setAttachListOnline("1", model.getAttach(), false);
        // showflow decides whether the trail link appears; true asks for the approve, reject and
        // transfer buttons.
        setupBottomButtons(model.getShowflow(), true);
    }

    private void setLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        contractNoLabel.setText(resourceCache.getLocalizedString(R.string.ContractNo));
        signDateLabel.setText(resourceCache.getLocalizedString(R.string.tc_sign_date));
        employeeLabel.setText(resourceCache.getLocalizedString(R.string.Employee));
        departmentLabel.setText(resourceCache.getLocalizedString(R.string.customer_bumen));
        positionLabel.setText(resourceCache.getLocalizedString(R.string.EmpRegisiter_Job));
        contractTemplateLabel.setText(resourceCache.getLocalizedString(R.string.APP_ContractTemplate));
        newContractLabel.setText(resourceCache.getLocalizedString(R.string.APP_NewContract));
        firstPartyLabel.setText(resourceCache.getLocalizedString(R.string.APP_FirstParty));
        firstPartySignatoryLabel.setText(resourceCache.getLocalizedString(R.string.APP_FirstPartySignatory));
        firstPartyAddrLabel.setText(resourceCache.getLocalizedString(R.string.APP_FirstPartyAddr));
        effectDateLabel.setText(resourceCache.getLocalizedString(R.string.JobTransfer_EffectiveDate));
        expiryDateLabel.setText(resourceCache.getLocalizedString(R.string.customer_due_date));
        useStartDateLabel.setText(resourceCache.getLocalizedString(R.string.APP_UseStartDate));
        useEndDateLabel.setText(resourceCache.getLocalizedString(R.string.APP_UseEndDate));
        commentEditText.setHint(resourceCache.getLocalizedString(R.string.comment));
    }


    @Override
    protected void initDate(Bundle savedInstanceState) {
        getIntentData();
        SharedPreferences sp = getSharedPreferences("config", MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");
        // The helper is bound to the employee contract document type and reports back through
        // onResult.
        approveController = new ApproveAllHelper2(this, null, ApproveAllHelper2.empContApps);
        approveController.setResultListener(this);

        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setButtonClickListener(buttonClickListener);

        detailPresenter = new EmpcontappsLoader(EmpcontappsDetailActivity.this);
        // Builds the detail URL with the session token and the reqid parameter; the response
        // arrives later as a detailTag event.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, EmpcontappsConstants.detailPath, "reqid", reqId);
        detailPresenter.loadDetail(url);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.APP_EmpContApprovalSimple);
        setupHomeIcon();
    }

    private void setupHomeIcon() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit rule as the back key: MQTT-launched screens use mqttBackBtn, and
                // others broadcast and finish.
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(EmpcontappsDetailActivity.this);
                } else {
                    sendDetailBroadcast();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 returns an ApproverInfo, and the approval is resubmitted with the stored
        // comment and that approver. The approver is empty when its getApprover is null, and null
        // when no ApproverInfo came back.
        if (requestCode == 6) {
            if (data == null) return;
            Bundle b = data.getExtras();
            ApproverInfo approverInfo = b.getParcelable("approverInfo");
            String approver = null;
            if(approverInfo != null){
                approver = approverInfo.getApprover() == null ? "" : approverInfo.getApprover();
            }
            approveController.submitApprove(approverSelection, approveList,approver);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TagItem tagItem) {
        // detailTag carries a list of EmpcontappsDetailModel for bindDetail. approveDetailTag
        // carries the next page of list items and is ignored when the screen was opened without a
        // list.
        if (TextUtils.equals(tagItem.getLabel(), TagItem.detailTag)) {
            bindDetail((List<EmpcontappsDetailModel>) tagItem.getValue());
        } else if (TextUtils.equals(tagItem.getLabel(), TagItem.approveDetailTag) && listMain != null) {
            if (tagItem.getValue() != null) {
                listMain.addAll((List<EmpcontappsModel>) tagItem.getValue());
            }
            // If the appended page reaches the current position, Next is offered; otherwise no
            // items remain and the screen closes.
            if (positionMain < listMain.size()) {
                bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White,0);
            } else {
                sendDetailBroadcast();
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(EmpcontappsDetailActivity.this);
            } else {
                sendDetailBroadcast();
                finish();
            }
        }
        // Returns false for every key, including back after it has been handled here.
        return false;
    }
    /**
     * Called with true after a detail loads and with "0", false after a successful action. The
     * second form consumes the handled list entry and decides what comes next.
     */
    public void setupBottomButtons(String trailTag,boolean showButton) {
        if(navBarLayout==null){
            navBarLayout.setDoneTextView(0,null);
        }else{
            if("0".equals(trailTag)){//隐藏trial记录
                navBarLayout.setDoneTextView(0, null);
            }else{
                // The trail link fetches the trail for the current reqId on tap, and its result
                // goes to handler.
                navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trailData.requestTrailData(handler,reqId,EmpcontappsDetailActivity.this);
                    }
                });
            }
        }
        // Clearing first keeps buttons from piling up across repeated calls.
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);

        if (showButton) {
            // Button ids 5, 6 and 8 map to approve, reject and transfer in buttonClickListener.
            if (!"0".equals(currentTid)) {
                bottomButtonBar.addButton(R.string.to_approve, 5, 0, R.color.White,0);
                bottomButtonBar.addButton(R.string.to_Reject, 6, 0, R.color.White,0);
                if (!"0".equals(showTransfer)) {
                    bottomButtonBar.addButton(R.string.transfer, 8, 0, R.color.White,0);
                }
            }else{
                bottomButtonLayout.setVisibility(View.GONE);
            }
        } else {
            // Without a list there is nothing to advance to, so the screen broadcasts and closes.
            if(listMain==null){
                sendDetailBroadcast();
                finish();
                return;
            }
            // Drops the item just handled. For example, size 3, position 2 and total 5 become size
            // 2 and total 4.
            if (listMain.size() > positionMain) {
                listMain.remove(positionMain);
                totalMain--;
            }
            // Continuing the example, position 2 is not below size 2 and size 2 is below total 4.
            // So the next page is fetched from offset 2 with a limit of 12, and its result returns
            // as an approveDetailTag event.
            if (positionMain >= listMain.size() && listMain.size() < totalMain) { //update list
                int page = listMain.size();
                String url = UrlBuilder.getInstance().buildUrlWithToken(EmpcontappsDetailActivity.this, EmpcontappsConstants.listPath, "start", page + "", "limit", "12");
                detailPresenter.loadList(url, false);
            } else if (positionMain >= listMain.size() && listMain.size() >= totalMain) {
                sendDetailBroadcast();
                finish();
            } else if (positionMain < listMain.size()) {
                bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White,0);
            }
        }
    }

    /**
     * Receives trail results: 1028 carries the trail list for the dialog and 1029 an error text,
     * and both first dismiss the progress dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // No dialog is shown over a screen that is already closing.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 1028://成功
                    dismissDialog();
                    if (msg.obj != null) {
                        List cardModels = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(cardModels, EmpcontappsDetailActivity.this);
                    }
                    break;
                case 1029://返回结果有错误
                    dismissDialog();
                    // If obj is not a String the cast throws, the exception is swallowed and no
                    // error dialog appears.
                    try {
                        if (msg.obj != null) {
                            String error= (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(EmpcontappsDetailActivity.this, R.string.error,error,R.string.ok,null,false );
                        }
                    }catch (Exception e){

                    }
                    break;
            }

        }
    };

    /**
     * Loads the item now at positionMain, which after the removal is the one following the item
     * just handled; an empty reqid stops it without sending a request.
     */
    public void loadNextDetail() {
        if (listMain == null) return;
        if (positionMain < listMain.size()) {
            if (TextUtils.isEmpty(listMain.get(positionMain).getReqid())) return;
            reqId = listMain.get(positionMain).getReqid();
            String url = UrlBuilder.getInstance().buildUrlWithToken(EmpcontappsDetailActivity.this, EmpcontappsConstants.detailPath, "reqid", reqId);
            detailPresenter.loadDetail(url);
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // A missing extra becomes an empty string, so reqId is not null when the URL is built.
        reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
        // Null when launched without a list, which routes every successful action to the
        // broadcast-and-finish exit.
        listMain = (List<EmpcontappsModel>) intent.getSerializableExtra("listmain");
        positionMain = intent.getIntExtra("positionmain", 0);
        totalMain = intent.getIntExtra("totalmain", 0);
        fromMqttMsg = intent.getBooleanExtra("MqttMsg", false);
    }


    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // The ids handled here are the ones passed to addButton in setupBottomButtons and
            // onDataSynEvent.
            ActionTag actionTag = (ActionTag) view.getTag();
            int action = actionTag.getId();
            switch (action) {
                case 5:
                    DialogHelper.getInstance().showCommentDialog(
                            EmpcontappsDetailActivity.this,
                            null,
                            null,
                            null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog text, or an empty string if it is null, is kept
                                    // as approverSelection and sent with an empty approver.
                                    approverSelection = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                    approveController.submitApprove(approverSelection, approveList,"");
                                    DialogHelper.getInstance().dismissDialog();
                                }
                            }, false, true);
                    break;
                case 6:
                    DialogHelper.getInstance().showCommentDialog(
                            EmpcontappsDetailActivity.this,
                            null,
                            null,
                            null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    approverSelection = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                    // Rejection sends only the comment and the single-item list.
                                    approveController.rejectDocs(approverSelection,approveList);
                                    DialogHelper.getInstance().dismissDialog();
                                }
                            }, false, true);
                    break;
                case 7:
                    loadNextDetail();
                    break;
                case 8:
                    // Opens the name picker for the current tid.
                    TransferChooseNameActivity.start(EmpcontappsDetailActivity.this, currentTid, "");
                    break;
            }
        }
    };


    /**
     * Packs the request id and the list context into extras; the list must be a Serializable
     * implementation such as ArrayList, or the cast fails. MqttMsg is not set, so screens opened
     * here use the broadcast-and-finish exit.
     */
    public static void launch(Context context, String reqid, List<EmpcontappsModel> listMain, int
            positionMain, int totalMain) {
        Intent intent = new Intent(context, EmpcontappsDetailActivity.class);
        intent.putExtra("reqid", reqid);
        intent.putExtra("listmain", (Serializable) listMain);
        intent.putExtra("positionmain", positionMain);
        intent.putExtra("totalmain", totalMain);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.empcont_detail;
    }
}
