/*
 * Shows the details of one won or lost bid record and lets the user approve, reject or transfer
 * it, or step on to the next pending record. The lost variant is chosen when the "sign" extra is
 * "1". Intent extras are read while views are bound. initDate then builds a token-signed detail
 * URL from reqId and asks MarkDataLoader for it, and the data comes back as a MarkEvent on the
 * main thread through EventBus. After an approve, reject or transfer succeeds, showButtons drops
 * the finished record from the shared markList. It then offers a Next button, pages in up to
 * twelve more records, or closes the screen. position itself never moves, so each removal slides
 * the following record into it.
 */
package com.dorrafen.psa.activity.mark.activity;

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
import com.dorrafen.psa.activity.bidroutes.BidUrls;
import com.dorrafen.psa.activity.mark.data.MarkDataLoader;
import com.dorrafen.psa.activity.mark.event.MarkEvent;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.mark.model.MarkDetailModel;
import com.dorrafen.psa.activity.mark.model.MarkModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.tool.optionalfield.view.OptionalFieldView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ApproveAllHelper2.ResultListener so that approveDocsManager reports approve and
 * reject outcomes back to onResult.
 */
public class MarkDetailActvity  extends BaseActivity
implements ApproveAllHelper2.ResultListener {

    protected View optView;
    protected EditText notesEdit;
    /**
     * Sends approve and reject requests for the records in selectedMarks; it is created in
     * initDate with this activity as its result listener.
     */
    protected ApproveAllHelper2 approveDocsManager;
    /**
     * Request id of the record on screen. It starts from the "reqid" extra (empty when absent),
     * and showNextRecord replaces it before loading the following record.
     */
    protected String reqId;


    protected TextView empNameText,empNameLabel;
    protected TextView entityText,entityLabel;
    protected TextView modTypeText,modTypeLabel;
    protected TextView nameText,nameLabel;
    protected TextView userIdText,userIdLabel;
    protected TextView opportunityIdText,opportunityIdLabel;
    protected TextView custIdText,custIdLabel;
    protected TextView busTypeText,busTypeLabel;
    protected TextView tnNoText,tnNoLabel;
    protected TextView managerText,managerLabel;
    protected TextView maxAmtText,maxAmtLabel;
    protected TextView locationText,locationLabel;
    protected TextView sourceText,sourceLabel;
    protected TextView endDateText,endDateLabel;
    protected TextView openDateText,openDateLabel;
    protected TextView contactText,contactLabel;
    protected TextView phoneText,phoneLabel;
    protected TextView addressText,addressLabel;
    protected TextView stageText,stageLabel;
    protected LinearLayout loseReasonLayout;
    protected TextView loseReasonText,loseReasonLabel;
    protected TextView resultNotesText, resultNotesLabel;
    protected LinearLayout finalAmountLayout;
    protected TextView finalAmountText,finalAmountLabel;
    protected TextView busManagerText,busManagerLabel;
    protected TextView tecManagerText,tecManagerLabel;
    protected TextView projCodeText,projCodeLabel;

    protected OptionalFieldView optionalFieldView;
    protected MoreAttachLayoutUtils moreAttachLayout;

    protected LinearLayout bottomButtonLayout;


    /**
     * Loads detail and list data; its answers are received in onDataSynEvent as MarkEvent objects.
     */
    protected MarkDataLoader presenter;
    /**
     * "1" selects the lost-bid URLs, title and lose-reason row. Any other value, including the
     * empty default, selects the won-bid ones.
     */
    protected String signFlag;
    /**
     * Pending records handed over by the caller. It is null when the extra is absent, and
     * showButtons then closes the screen. The finished record is removed after each approve,
     * reject or transfer, and extra pages are appended in onDataSynEvent.
     */
    protected List<MarkModel> markList;
    /**
     * position indexes markList and is never changed in this class. total is the overall count of
     * pending records: it is decremented with every removal and compared with markList's size to
     * decide whether more pages remain.
     */
    protected int position,total;

    /**
     * True when the "MqttMsg" extra is set; success then goes through mqttBackBtn instead of
     * advancing through markList.
     */
    protected boolean fromMqtt;

    protected String dateFormat;
    protected Loan_ParseData loanParseData = new Loan_ParseData();
    /**
     * Trail id, tid and showTransfer come from the last loaded detail. A tid of "0" hides the
     * approve bar, and a showTransfer of "0" hides the transfer button.
     */
    protected String trailId;
    protected String tid;
    /**
     * Holds the comment typed in the approve or reject dialog; it is reset to "" after a
     * successful approve or reject.
     */
    protected String approverName;
    protected String showTransfer;
    protected BottomButtonBar actionButtons;
    /**
     * Exactly one entry describing the record on screen (tid, empname, reqId), rebuilt by every
     * fillDetail; it is what approve and reject act on.
     */
    protected List<MarkModel> selectedMarks;
    /**
     * Replaced in initDate by cached lookup lists; fillDetail uses them to turn stored codes into
     * display values.
     */
    protected List<LookupModel> locations = new ArrayList<LookupModel>();;
    protected List<LookupModel> busTypes = new ArrayList<LookupModel>();;

    @Override
    protected int getLayoutId() {
        return R.layout.mark_detail_layout;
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
     * Sends the refresh broadcast only after an approve, reject or transfer has set
     * isRequestNetWork, so merely viewing a record and going back triggers no list refresh.
     */
    public void notifyListRefresh() {
        if (isRequestNetWork) {
            mySendBroadcast("MARKDETAILACTVITY", 0, null);
        }
    }



    //此方法执行 appdocs 和  rejectdocs 操作结束后回调
    @Override
    public void onResult(Object result) {
        // Result values other than the two success markers are only logged; the screen and buttons
        // stay as they were.
        String res = result.toString() ;

        // approverName is cleared so a later approve does not reuse the previous comment.
        if (ApproveAllHelper2.appDocsSuccess.equals(res)) {
            approverName = "";
            isRequestNetWork = true;

            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                // Passing "0" removes the trail button from the nav bar, and approvable=false
                // makes showButtons drop this record and move on through markList.
                showButtons("0",false);
            }

        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(res)) {
            approverName = "";
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                showButtons("0",false);
            }
        }
        Log.i("tag","OnApproveDocsListener") ;
    }



    // =============================Internal Methods================================
    @Override
    protected void findViewById() {
        // Registration happens here, before initDate starts loading, so the detail event cannot
        // arrive before this activity is subscribed.
        EventBus.getDefault().register(this);


        empNameLabel = (TextView) findViewById(R.id.tv_empnameres);
        empNameText = (TextView) findViewById(R.id.tv_empname);
        entityLabel = (TextView) findViewById(R.id.tv_entityres);
        entityText = (TextView) findViewById(R.id.tv_entity);
        modTypeLabel = (TextView) findViewById(R.id.tv_modtyperes);
        modTypeText = (TextView) findViewById(R.id.tv_modtype);
        nameLabel = (TextView) findViewById(R.id.tv_nameres);
        nameText = (TextView) findViewById(R.id.tv_name);
        userIdLabel = (TextView) findViewById(R.id.tv_useridres);
        userIdText = (TextView) findViewById(R.id.tv_userid);
        opportunityIdLabel = (TextView) findViewById(R.id.tv_opportunityidres);
        opportunityIdText = (TextView) findViewById(R.id.tv_opportunityid);
        custIdLabel = (TextView) findViewById(R.id.tv_custidres);
        custIdText = (TextView) findViewById(R.id.tv_custid);
        busTypeLabel = (TextView) findViewById(R.id.tv_bustyperes);
        busTypeText = (TextView) findViewById(R.id.tv_bustype);
        tnNoLabel = (TextView) findViewById(R.id.tv_tnnores);
        tnNoText = (TextView) findViewById(R.id.tv_tnno);
        managerLabel = (TextView) findViewById(R.id.tv_managerres);
        managerText = (TextView) findViewById(R.id.tv_manager);
        maxAmtLabel = (TextView) findViewById(R.id.tv_maxamtres);
        maxAmtText = (TextView) findViewById(R.id.tv_maxamt);
        locationLabel = (TextView) findViewById(R.id.tv_locationres);
        locationText = (TextView) findViewById(R.id.tv_location);
        sourceLabel = (TextView) findViewById(R.id.tv_sourceres);
        sourceText = (TextView) findViewById(R.id.tv_source);
        endDateLabel = (TextView) findViewById(R.id.tv_enddateres);
        endDateText = (TextView) findViewById(R.id.tv_enddate);
        openDateLabel = (TextView) findViewById(R.id.tv_opendateres);
        openDateText = (TextView) findViewById(R.id.tv_opendate);
        contactLabel = (TextView) findViewById(R.id.tv_contactres);
        contactText = (TextView) findViewById(R.id.tv_contact);
        phoneLabel = (TextView) findViewById(R.id.tv_phoneres);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        addressLabel = (TextView) findViewById(R.id.tv_addressres);
        addressText = (TextView) findViewById(R.id.tv_address);
        stageLabel = (TextView) findViewById(R.id.tv_stageres);
        stageText = (TextView) findViewById(R.id.tv_stage);
        loseReasonLayout = (LinearLayout) findViewById(R.id.ll_losereason);
        loseReasonLabel = (TextView) findViewById(R.id.tv_losereasonres);
        loseReasonText = (TextView) findViewById(R.id.tv_losereason);
        resultNotesLabel = (TextView) findViewById(R.id.tv_resultnotesres);
        resultNotesText = (TextView) findViewById(R.id.tv_resultnotes);
        notesEdit = (EditText) findViewById(R.id.et_notes);


        optionalFieldView = (OptionalFieldView) findViewById(R.id.optionalFieldView);
        moreAttachLayout = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        optView = findViewById(R.id.view_opt);

        finalAmountLayout = (LinearLayout) findViewById(R.id.ll_finalamount);
        finalAmountLabel = (TextView) findViewById(R.id.tv_finalamountres);
        finalAmountText = (TextView) findViewById(R.id.tv_finalamount);
        busManagerText = (TextView) findViewById(R.id.tv_busmanager);
        busManagerLabel = (TextView) findViewById(R.id.tv_busmanagerres);
        tecManagerText = (TextView) findViewById(R.id.tv_tecmanager);
        tecManagerLabel = (TextView) findViewById(R.id.tv_tecmanagerres);
        projCodeText = (TextView) findViewById(R.id.tv_projcode);
        projCodeLabel = (TextView) findViewById(R.id.tv_projcoderes);

        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);


        // signFlag, reqId and markList must be read here because the visibility choice below,
        // initTitle and initDate all depend on them.
        getIntentData();

        // For a lost bid the final-amount row is hidden and the lose-reason row shown; for a won
        // bid it is the other way round.
        if (TextUtils.equals("1",signFlag)) {
            finalAmountLayout.setVisibility(View.GONE);
            loseReasonLayout.setVisibility(View.VISIBLE);
        } else {
            finalAmountLayout.setVisibility(View.VISIBLE);
            loseReasonLayout.setVisibility(View.GONE);
        }


        // Labels are filled before any data arrives, and the notes hint set here is later replaced
        // by fillDetail.
        fillLabels();
    }


    @Override
    protected void initDate(Bundle savedInstanceState) {

        // An empty date format is passed through to DateUtil.formatDate when none is stored.
        dateFormat = getSharedPreferences("config",Context.MODE_MULTI_PROCESS).getString("dateformat", "");

        // Built here rather than in findViewById because it reports to onResult, which relies on
        // the bottom bar and nav bar already existing.
        approveDocsManager = new ApproveAllHelper2(this, null, ApproveAllHelper2.markApp);
        approveDocsManager.setResultListener(this);

        actionButtons = new BottomButtonBar(this, bottomButtonLayout);
        actionButtons.setButtonClickListener(buttonClickListener);


        // Loaded once per screen; fillDetail maps TNBUSTYPE and TNLOCATION codes through these
        // lists.
        busTypes = LookupCache.getInstance(this).getLookupList("TNBUSTYPE");
        locations = LookupCache.getInstance(this).getLookupList("TNLOCATION");

        presenter = new MarkDataLoader(this);

        // The same lost-versus-won choice is repeated in showNextRecord, and showButtons makes the
        // matching choice for the list path.
        String url = "";
        if (TextUtils.equals("1",signFlag)) {
            url = BidUrls.bidLossDetailPath;
        } else {
            url = BidUrls.successfulBidderDetailPath;
        }

        UrlBuilder builder = UrlBuilder.getInstance();
        // The request id is appended as the "reqid" parameter of the token-signed URL; an empty
        // reqId still produces a request.
        url = builder.buildUrlWithToken(this, url, "reqid", reqId);
        presenter.loadMarkDetail(url);
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        navBarLayout = navBar;
        navBarLayout.setHomeAsUp(this);


       // The nav bar title follows the same rule as signFlag elsewhere: "1" means lost, anything
       // else means won.
       if ( TextUtils.equals("1",signFlag)) {
           navBarLayout.setTitle(R.string.ToDo_FailedSingular);
       } else {
           navBarLayout.setTitle(R.string.ToDo_WinSingular);
       }
        initHomeButton();
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 6 returns a chosen approver. A null intent means nothing was chosen, and
        // nothing is submitted.
        if (requestCode == 6) {
            if (null == intent) {
                return;
            }
            // approverStr stays null when the result carries no ApproverInfo, and becomes "" when
            // the info has no approver name.
            ApproverInfo approverInfo = intent.getExtras().getParcelable("approverInfo");
            String approverStr = null;
            if (null != approverInfo) {
                if (null == approverInfo.getApprover()) {
                    approverStr = "";
                } else {
                    approverStr = approverInfo.getApprover();
                }
            }
            // Submits with the comment held in approverName and the single-record selectedMarks
            // list.
            approveDocsManager.submitApprove( approverName,selectedMarks, approverStr);
        }
    }


    /**
     * Receives the replies to the approval-trail request made by the nav bar trail button in
     * showButtons.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that come in while the activity is closing are ignored, so no dialog is
            // shown over a finishing screen.
            if (isFinishing()) {
                return ;
            }
            switch (msg.what) {
                //	获取批准 --> 审批流程成功
                case 1028:
                    dismissDialog();
                    if(msg.obj != null) {
                        // What 1028 at least holds is the raw list handed to showApproveTrail; a
                        // null obj only dismisses the progress dialog.
                        List trailList = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(trailList, MarkDetailActvity.this);
                    }
                    break;
                //	获取批准 --> 审批流程失败
                case 1029:
                    dismissDialog();
                    // Any failure here, such as obj not being a String, is swallowed, so the user
                    // sees no error dialog in that case.
                    try {
                        //	异常
                        if(msg.obj != null) {
                            String exception = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(MarkDetailActvity.this, R.string.error, exception, R.string.ok, null, false);
                        }
                    }catch (Exception e){

                    }

                    break;
            }
            return ;
        }
    };


    /**
     * Handles two event kinds: TYPE_DETAIL carries one detail record for the screen, and
     * TYPE_APPROVE_DETAIL carries a further page of pending records requested by showButtons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MarkEvent event) {
        String type = event.getType();
        if (TextUtils.equals(type,MarkEvent.TYPE_DETAIL)) {
            // Unchecked cast: the event data is assumed to be a list of MarkDetailModel.
            List<MarkDetailModel> list = (List<MarkDetailModel>)event.getData();
            fillDetail(list);
        } else if (TextUtils.equals(type,MarkEvent.TYPE_APPROVE_DETAIL)) {
            List<MarkModel> list = (List<MarkModel>)event.getData();
            if (list == null || list.size() == 0) {
                return;
            }
            // New page items are appended after the existing entries, so that when position
            // equalled the old size it now points at the first new record.
            markList.addAll(list);
            // If the page did not reach position, or that record has no reqid, the bottom bar
            // stays empty, because showButtons already cleared it.
            if (position >= markList.size())
                return;
            if (TextUtils.isEmpty(markList.get(position).getReqid())) {
                return;
            }


            // The bar is cleared again so that only the Next button (action 7) is shown.
            bottomButtonLayout.removeAllViews();
            actionButtons.addButton(R.string.approve_next,7,0,R.color.White,0);
        }
    }

    /**
     * Fills every field from the first record of the list and ends with showButtons in approvable
     * mode; an empty or null list leaves the screen unchanged.
     */
    private void fillDetail(List<MarkDetailModel> list) {
        if (list == null || list.size() == 0)
            return;
        MarkDetailModel model = list.get(0);

            // The selection is rebuilt from the detail's tid and empname plus the current reqId,
            // so approve and reject act only on the record now shown.
            selectedMarks = new ArrayList<>();
            MarkModel selectedModel = new MarkModel();
            selectedModel.setTid(model.getTid());
            selectedModel.setEmpname(model.getEmpname());
            selectedModel.setReqid(reqId);
            selectedMarks.add(selectedModel);

        // trailId is read later by the trail button, and tid and showTransfer are read by
        // showButtons just below.
        trailId = model.getTrailid();
        tid = model.getTid();
        showTransfer = model.getShowtransfer();


        empNameText.setText(model.getEmpname());
        entityText.setText(model.getEntity());
        modTypeText.setText(model.getModtype());
        nameText.setText(model.getName());
        userIdText.setText(model.getUserid());
        opportunityIdText.setText(model.getOpportunityid());
        custIdText.setText(model.getCustid());

        // Business type and location are stored as codes and shown through the lookup lists loaded
        // in initDate.
        String busTypeStr = LookupCache.getLookupValue(this, busTypes, model.getBustype());
        busTypeText.setText(busTypeStr);
        tnNoText.setText(model.getTnno());
        managerText.setText(model.getManager());
        maxAmtText.setText(model.getMaxamt());
        String locationStr = LookupCache.getLookupValue(this, locations, model.getLocation());
        locationText.setText(locationStr);
        sourceText.setText(model.getSource());
        projCodeText.setText(model.getTendercode());
        busManagerText.setText(model.getBusmanagerdesc());
        tecManagerText.setText(model.getTecmanagerdesc());

        // If DateUtil.formatDate throws for a date, the raw server string is shown instead.
        try {
            String endDate = DateUtil.formatDate(this, model.getEnddate(),dateFormat);
            endDateText.setText(endDate);
        } catch (Exception e) {
            endDateText.setText(model.getEnddate());
        }
        try {
            String openDate = DateUtil.formatDate(this, model.getOpendate(),dateFormat);
            openDateText.setText(openDate);
        } catch (Exception e) {
            openDateText.setText(model.getOpendate());
        }

        contactText.setText(model.getContact());
        phoneText.setText(model.getPhone());
        addressText.setText(model.getAddress());
        stageText.setText(model.getStage());
        loseReasonText.setText(model.getLosereason());
        finalAmountText.setText(model.getFinalamt());

        resultNotesText.setText(model.getResultnotes());
        // This replaces the localized "Comments" hint set in fillLabels with the record's own
        // notes.
        notesEdit.setHint(model.getNotes());

        optionalFieldView.setFields(model.getOptionalfields() , false);
        optionalFieldView.setReferenceFields(model.getOtherdatas());
        // The divider view is shown only when at least one optional field exists, and hidden when
        // the list is null or empty.
        if (model.getOptionalfields() != null && model.getOptionalfields().size() > 0) {
            optView.setVisibility(View.VISIBLE);
        } else {
            optView.setVisibility(View.GONE);
        }
        moreAttachLayout.setAttachList("1",model.getAttach());

        // The server's showflow value controls the trail button, and true shows the approve,
        // reject and transfer actions.
        showButtons(model.getShowflow(),true);

    }

    /**
     * Sets each label from ResourceCache's localized strings; it runs once, from findViewById.
     */
    private void fillLabels() {

        ResourceCache resCache = ResourceCache.getInstance(this);
        empNameLabel.setText(resCache.getLocalizedString(R.string.empname));
        entityLabel.setText(resCache.getLocalizedString(R.string.ProjChange_Entity));
        modTypeLabel.setText(resCache.getLocalizedString(R.string.Mark_Modtype));
        nameLabel.setText(resCache.getLocalizedString(R.string.Mark_ProjectName));
        userIdLabel.setText(resCache.getLocalizedString(R.string.Mark_Userid));
        opportunityIdLabel.setText(resCache.getLocalizedString(R.string.Mark_OpportUnityid));
        custIdLabel.setText(resCache.getLocalizedString(R.string.Mark_Custid));
        busTypeLabel.setText(resCache.getLocalizedString(R.string.Mark_Bustype));
        tnNoLabel.setText(resCache.getLocalizedString(R.string.Mark_Tnno));
        managerLabel.setText(resCache.getLocalizedString(R.string.Bid_Manager));
        maxAmtLabel.setText(resCache.getLocalizedString(R.string.Mark_MaxAmt));
        locationLabel.setText(resCache.getLocalizedString(R.string.Mark_Location));
        sourceLabel.setText(resCache.getLocalizedString(R.string.Mark_Source));
        endDateLabel.setText(resCache.getLocalizedString(R.string.Mark_EndDate));
        openDateLabel.setText(resCache.getLocalizedString(R.string.Mark_OpenDate));
        contactLabel.setText(resCache.getLocalizedString(R.string.contactPerson));
        phoneLabel.setText(resCache.getLocalizedString(R.string.APP_ContactNumber));
        addressLabel.setText(resCache.getLocalizedString(R.string.customer_address));
        stageLabel.setText(resCache.getLocalizedString(R.string.Grievance_Stage));
        loseReasonLabel.setText(resCache.getLocalizedString(R.string.Mark_FailedNotes));
        finalAmountLabel.setText(resCache.getLocalizedString(R.string.Mark_FinalAmt));
        resultNotesLabel.setText(resCache.getLocalizedString(R.string.Mark_ResultNotes));

        notesEdit.setHint(resCache.getLocalizedString(R.string.Comments));

        projCodeLabel.setText(resCache.getLocalizedString(R.string.Bid_ZbProjCode));
        busManagerLabel.setText(resCache.getLocalizedString(R.string.Bid_SwManager));
        tecManagerLabel.setText(resCache.getLocalizedString(R.string.Bid_JsManager));


    }


    /**
     * 初始化Home按钮
     */
    private void initHomeButton() {
        // Home and the back key (onKeyDown) share the same rule: MQTT launches go through
        // mqttBackBtn, other launches refresh the list if needed and finish.
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(MarkDetailActvity.this);
                } else {
                    notifyListRefresh();
                    finish();
                }
            }
        });
    }





    /**
     * Fills reqId, signFlag, markList, position, total and fromMqtt from the extras that start()
     * sets; start() never sets "MqttMsg", so fromMqtt is false for launches through it.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // reqId and signFlag default to "" rather than null, so the TextUtils checks and URL
        // building never see null.
        reqId = intent.getStringExtra("reqid") == null?"":intent.getStringExtra("reqid");
        signFlag = intent.getStringExtra("sign")!=null ? intent.getStringExtra("sign") : "";
        // Unchecked cast of the serialized list. It is null when "listmain" is missing, and
        // showButtons then finishes the screen instead of advancing.
        markList = (List<MarkModel>)intent.getSerializableExtra("listmain");
        position = intent.getIntExtra("positionmain",0);
        total = intent.getIntExtra("totalmain",0);

        fromMqtt = intent.getBooleanExtra("MqttMsg", false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here; keys other than back fall through with no action.
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(MarkDetailActvity.this);
            } else {
                notifyListRefresh();
                finish();
            }
        }
        return false;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        // A finished transfer is treated like approve or reject: it marks the list for refresh and
        // then advances or leaves.
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(MarkDetailActvity.this);
            } else {
                // With a null flow, "0".equals(null) is false, so the trail button stays set while
                // the finished record is dropped from markList.
                showButtons(null,false);
            }

        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Subscribes to the action that oonReceive reacts to.
        filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    /**
     * Launches this screen for one record, with flag "1" for the lost variant. modelList must be
     * Serializable at runtime, and position should index the record in it, since approve-next
     * relies on that.
     */
    public static void start(Context context, String reqid, List<MarkModel> modelList, int position, int total,String flag){
        Intent intent = new Intent(context,MarkDetailActvity.class);
        intent.putExtra("reqid",reqid);
        intent.putExtra("listmain",(Serializable) modelList);
        intent.putExtra("positionmain",position);
        intent.putExtra("totalmain",total);
        intent.putExtra("sign",flag);
        context.startActivity(intent);

    }

    /**
     * 按钮点击事件
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // The button tag is an ActionTag whose id matches the action ids given in showButtons:
            // 5 approve, 6 reject, 7 next, 8 transfer.
            final int actionTag = ((ActionTag) v.getTag()).getId();

            switch (actionTag) {
                case 5:
                    // Approve: the dialog's text becomes approverName and is submitted with an
                    // empty approver; a null input is turned into "".
                    DialogHelper.getInstance().showCommentDialog(MarkDetailActvity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String input = DialogHelper.getInstance().getInputText();
                            approverName = input == null ? "" : input;
                            approveDocsManager.submitApprove( approverName,selectedMarks, "");
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                case 6:
                    // Reject: same comment handling as approve, but it calls rejectDocs; success
                    // comes back through onResult.
                    DialogHelper.getInstance().showCommentDialog(MarkDetailActvity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String input = DialogHelper.getInstance().getInputText();
                            approverName = input == null ? "" : input;
                            approveDocsManager.rejectDocs(approverName,selectedMarks);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                case 8:
                    // Opens approver selection for this record's tid; completion is handled in
                    // oonReceive through the transfer-done broadcast.
                    TransferChooseNameActivity.start(MarkDetailActvity.this,tid,"");
                    break;
                case 7 :
                    // Loads markList[position]; after a removal this is the record that followed
                    // the one just handled.
                    showNextRecord();
                    break;
            }

        }
    };

    /**
     * flow "0" clears the nav bar action, and any other value, null included, installs the trail
     * button. With approvable=true the bottom bar offers approve, reject and possibly transfer.
     * With false, the current record is dropped and the code either shows Next, fetches the next
     * page, or finishes.
     */
    public void showButtons(String flow,boolean approvable) {
        if (navBarLayout == null) {
            navBarLayout.setDoneTextView(0, null);
        } else if("0".equals(flow)){
            navBarLayout.setDoneTextView(0, null);
        }else{
            navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Uses the trailId of the last loaded detail; replies arrive in handler as
                    // message 1028 or 1029.
                    loanParseData.requestTrailData(handler, trailId, MarkDetailActvity.this);
                }
            });
        }

        // The bar is cleared before re-adding, so repeated calls never stack duplicate buttons.
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if(approvable){
            //TID=0时、不可做批准驳回明细  TID判断申请人、 SHOWFLOW判断状态
            if(!"0".equals(tid)){
                actionButtons.addButton(R.string.to_approve , 5, 0, R.color.White, 0);
                actionButtons.addButton(R.string.to_Reject, 6,0, R.color.White, 0);
                // A null showTransfer does not equal "0", so the transfer button is shown in that
                // case too.
                if(!"0".equals(showTransfer)){
                    actionButtons.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }
            }else{
                bottomButtonLayout.setVisibility(View.GONE);
            }
        }else{
                // Without a list there is no next record, so the screen refreshes the caller if
                // needed and closes.
                if (markList == null) {
                    notifyListRefresh();
                    finish();
                    return;
                }

                // Removes the handled record. With size 5 and position 2, index 2 goes, size
                // becomes 4, and the record that was at index 3 now sits at index 2.
                if (markList.size() > position) {
                    markList.remove(position);
                    total --;
                }

                // Example: size 12, total 30, position 11. After the removal, size is 11 and total
                // is 29; 11 >= 11 and 11 < 29, so the page starting at 11 is requested.
                if (position >= markList.size() && markList.size() < total) {
                    int start = markList.size();

                    String url = "";
                    if (TextUtils.equals("1",signFlag)) {
                        url = BidUrls.bidLossListPath;
                    } else {
                        url = BidUrls.successfulBidderListPath;
                    }

                    UrlBuilder builder = UrlBuilder.getInstance();
                    // The page starts at the current list size, and its size of 12 is fixed here;
                    // the result comes back through onDataSynEvent as TYPE_APPROVE_DETAIL.
                    url = builder.buildUrlWithToken(this, url, "start", "" + start, "limit", "" + 12);
                    presenter.loadApproveList(url,false);

                } else if (position >= markList.size() && markList.size() >= total) {
                    // Example: size 5, total 5, position 4. After the removal, size 4 equals total
                    // 4 and position 4 is past the end, so nothing remains and the screen closes.
                    notifyListRefresh();
                    finish();
                    return;
                } else if (position < markList.size()) {
                    // Action 7 calls showNextRecord, which loads whatever record now occupies
                    // position.
                    actionButtons.addButton(R.string.approve_next,7,0,R.color.White,0);
                }
        }
    }

    /**
     * Does nothing when markList is null, position is past its end, or that record has no reqid;
     * otherwise it reloads the detail through the same event path as initDate.
     */
    public void showNextRecord() {
        if (markList == null)
            return;
        if (position >= markList.size())
            return;
        if (TextUtils.isEmpty(markList.get(position).getReqid())) {
            return;
        }

        // reqId is updated before the request so that the next fillDetail builds selectedMarks for
        // the new record.
        reqId = markList.get(position).getReqid();
        String url = "";
        if (TextUtils.equals("1",signFlag)) {
            url = BidUrls.bidLossDetailPath;
        } else {
            url = BidUrls.successfulBidderDetailPath;
        }

        UrlBuilder builder = UrlBuilder.getInstance();
        url = builder.buildUrlWithToken(this, url, "reqid", reqId);
        presenter.loadMarkDetail(url);
    }


}
