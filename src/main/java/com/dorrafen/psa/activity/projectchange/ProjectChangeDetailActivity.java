/*
 * Shows one project change request and lets the user approve, reject, transfer, countersign or
 * step to the next pending request. findViewById registers for EventBus, builds the controller,
 * binds views, and reads the intent, login settings and lookup lists. initDate then sets up the
 * bottom bar and the countersign helper and asks the controller to load the detail. Replies arrive
 * as DataSyncEvent on the main thread: a detail fills the screen through bindDetail, while
 * approvals, rejections, broadcasts and helper results go through finishWithBroadcast, which drops
 * the handled request and offers the next one, loads another page or finishes. On an MQTT launch
 * these exit paths use mqttBackBtn instead.
 */
package com.dorrafen.psa.activity.projectchange;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.CountersignListActivity;
import com.dorrafen.psa.activity.approveall.RollBackListActivity;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjectChangeDetailActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {


    /**
     * Controller that loads details and list pages and runs the approve, reject and flow actions;
     * its typeDetail, typeApprove, typeReject and typeList values are what onDataSynEvent matches
     * incoming events against.
     */
    protected ProjectChangeController presenter;
    /**
     * Id of the request on screen; the next button overwrites it before reloading, and the
     * property link and countersign calls read it at click time.
     */
    protected String reqId = "";
    /**
     * Stays fixed while the list shrinks: after a request is handled, updateBottomButtons removes
     * the entry at this index, so the same index then points at the following request. For
     * example, with position 2 and five entries, handling the request removes entry 2 and the old
     * entry 3 becomes the one loaded next.
     */
    protected int position = 0;//当前的model下标
    /**
     * Decremented once for each handled request and compared with nextModels.size() to decide
     * whether more list pages remain to be loaded.
     */
    protected int total = 0;//总计数
    /**
     * Replaced by the "NextModel" intent extra on list launches, so it is null when that extra is
     * missing; the next button and updateBottomButtons both handle null. MQTT launches keep this
     * empty list.
     */
    protected List<ProjectChangeModel> nextModels = new ArrayList<ProjectChangeModel>();
    protected ProjectChangeDetailModel detailModel = null;
    /**
     * Lookup lists read once in getIntentData; LookupCache.getLookupValue uses them to turn the
     * detail's stored codes into display text.
     */
    protected List<LookupModel> serviceTypeLookups = null;
    protected List<LookupModel> addressLookups = null;
    protected List<LookupModel> priorityLookups = null;
    protected List<LookupModel> ratingLookups = null;
    protected List<LookupModel> statusLookups = null;
    /**
     * "1" shows the currency row in bindDetail; read from the swMultCurn login setting.
     */
    protected String currencyEnabled = "";
    /**
     * Pattern from the "config" preferences, applied only to the request and change dates; the
     * project dates use UserManager's formatting.
     */
    protected String dateFormat = "";
    /**
     * Never null after bindDetail; passed to the transfer and countersign calls, and "0" hides the
     * whole bottom bar in updateBottomButtons.
     */
    protected String tid = "";
    /**
     * "0" suppresses the transfer button; any other value, including empty, shows it when tid is
     * not "0".
     */
    protected String showTransfer = "";
    /**
     * "1" switches the bottom bar to agree and disagree handling; the request-endorse button is
     * offered only when it is "0".
     */
    protected String plusSign;
    /**
     * With plusSign "1", the value "100" gives the agree and disagree buttons; anything else shows
     * only an endorsement message.
     */
    protected String todoAction;
    /**
     * "1" adds the request-endorse button, provided tid is not "0" and plusSign is "0".
     */
    protected String allowCountersign;
    /**
     * Passed together with allowSignEmpGroup to CountersignListActivity.
     */
    protected String docEmpId;
    /**
     * Empty means rejection uses the controller's dialog; any value opens RollBackListActivity
     * instead.
     */
    protected String swRollback;
    protected String allowSignEmpGroup;
    //绑定控件
    private TextView empNameLabel;
    private TextView empNameValue;
    private TextView customerLabel;
    private TextView customerValue;
    private TextView projectLabel;
    private TextView projectNameValue;
    private TextView statusLabel;
    private TextView statusValue;
    private TextView classifyLabel;
    private TextView classifyValue;
    private TextView incomeChangeLabel;
    private TextView incomeChangeValue;
    private TextView incomeOriginalValue;
    private TextView incomeNowValue;
    private TextView costChangeLabel;
    private TextView costChangeValue;
    private TextView costOriginalValue;
    private TextView costNowValue;
    private TextView marginChangeLabel;
    private TextView marginChangeValue;
    private TextView marginOriginalValue;
    private TextView marginNowValue;
    private TextView profitRateChangeLabel;
    private TextView profitRateChangeValue;
    private TextView profitRateOriginalValue;
    private TextView profitRateNowValue;
    private TextView proposerLabel;
    private TextView proposerValue;
    private TextView requestDateLabel;
    private TextView requestDateValue;
    private TextView changeDateLabel;
    private TextView changeDateValue;
    private TextView descValue;
    private TextView managerLabel;
    private TextView managerValue;
    private TextView addressLabel;
    private TextView addressValue;
    private TextView impProjLabel;
    private ImageView impProjSwitch;
    private TextView firstTradeLabel;
    private ImageView firstTradeSwitch;
    /**
     * Kept so that a request shown after a flagged one gets its switch image put back.
     */
    private Drawable impProjOffBg;
    private Drawable firstTradeOffBg;
    private TextView priorityLabel;
    private TextView priorityValue;
    private TextView impGradeLabel;
    private TextView impGradeValue;
    private TextView notesValue;
    private MoreAttachLayoutUtils attachLayout;
    private TextView entityLabel;
    private TextView entityValue;
    private TextView currencyLabel;
    private TextView currencyValue;
    private RelativeLayout currencyLayout;
    private LinearLayout incomeChangeLayout;
    private LinearLayout marginChangeLayout;
    private LinearLayout profitRateChangeLayout;
    private LinearLayout propertyLayout;
    private TextView projCodeValue;
    private LinearLayout projCodeLayout;
    private TextView projCeoLabel;
    private TextView projCeoValue;
    private TextView consultantLabel;
    private TextView consultantValue;
    private TextView partnerLabel;
    private TextView partnerValue;
    private TextView responsibleLabel;
    private TextView responsibleValue;
    private TextView setDateLabel;
    private TextView setDateValue;
    private LinearLayout realStartLayout;
    private TextView realStartLabel;
    private TextView realStartValue;
    private TextView reqFinishLabel;
    private TextView reqFinishValue;
    private TextView propertyValue;
    /**
     * Read from the "MqttMsg" extra; when true the list extras are ignored and handled or closed
     * screens go back through mqttBackBtn.
     */
    protected boolean fromMqtt;
    /**
     * Only "0" hides the project code row; null or any other value shows it.
     */
    protected String projCodeFlag;
    /**
     * Offset and size for loadListPage; pageStart is set to the current list size so the requested
     * page continues after the entries already held.
     */
    protected int pageStart = 0;
    protected int pageSize = 10;
    /**
     * The swProduct login setting; income, margin and profit-rate rows appear only when this and
     * the request's billable field are both "1".
     */
    protected String billableFlag = "";
    /**
     * Container of the bottom bar, emptied and refilled each time the buttons are rebuilt.
     */
    protected LinearLayout bottomLayout;
    protected BottomButtonBar bottomBar;
    /**
     * Set by the countersign broadcast so that the finish updateBottomButtons(false) would post
     * for an exhausted list is skipped and the message dialog stays up; reset at the end of every
     * updateBottomButtons call.
     */
    protected boolean skipFinish = false;
    /**
     * Runs countersign agree and disagree and reports back through onResult, registered as its
     * listener in initDate.
     */
    protected ApproveAllHelper2 approveOperator;
    /**
     * Same value as tid, used for the rollback screen.
     */
    protected String transId = "";

    /**
     * 底部按钮点击事件（动作值与添加按钮时传入的一致）
     */
    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View view) {
            // Each id handled here is one that updateBottomButtons or the list branch of
            // onDataSynEvent adds; an id with no case does nothing.
            ActionTag actionTag = (ActionTag) view.getTag();
            switch (actionTag.getId()) {
                case 6://驳回
                    // With no rollback setting, the controller's own reject dialog is used;
                    // otherwise the rollback list screen receives the request id and the
                    // transaction id.
                    if (TextUtils.isEmpty(swRollback)) {
                        presenter.showRejectDialog();
                    } else {
                        RollBackListActivity.start(ProjectChangeDetailActivity.this, RollBackListActivity.BUSID_PRJREQCHANGE, reqId, transId, "2");
                    }
                    break;
                case 5://审批
                    presenter.showApproveDialog();
                    break;
                case 8://转办
                    TransferChooseNameActivity.start(ProjectChangeDetailActivity.this, tid, "");
                    break;
                case 7://下一条
                    // Null when the screen was opened from a list without the NextModel extra; the
                    // button then does nothing.
                    if (nextModels == null) {
                        return;
                    }
                    // position is not advanced: the previous request was already removed from the
                    // list, so the entry at the same index is the next one. The reload ends in
                    // bindDetail, which rebuilds the buttons.
                    if (position < nextModels.size()) {
                        reqId = nextModels.get(position).getReqid();
                        if (TextUtils.isEmpty(reqId)) {
                            return;
                        }
                        presenter.loadDetail(reqId);
                    }
                    break;
                case 33://会签操作
                    CountersignListActivity.start(ProjectChangeDetailActivity.this, docEmpId, reqId, allowSignEmpGroup, RollBackListActivity.BUSID_PRJREQCHANGE);
                    break;
                case 31://同意
                    // Static flag on the shared DialogHelper, set before its comment dialog opens;
                    // the typed text is sent as the countersign opinion with the agree code 31,
                    // and the dialog is dismissed afterwards.
                    DialogHelper.endorsing = true;
                    DialogHelper.getInstance().showCommentDialog(ProjectChangeDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String sign = DialogHelper.getInstance().getInputText();
                            approveOperator.countersign(ProjectChangeDetailActivity.this, tid, reqId, sign, RollBackListActivity.BUSID_PRJREQCHANGE, 31);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, true, true);
                    break;
                case 32://不同意
                    // Disagree asks for confirmation and then sends an empty opinion with code 32;
                    // the outcome comes back through onResult.
                    DialogHelper.getInstance().showOkCancelDialog(ProjectChangeDetailActivity.this, R.string.Apr_Endorse_UnOpinion, R.string.Message, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            approveOperator.countersign(ProjectChangeDetailActivity.this, tid, reqId, "", RollBackListActivity.BUSID_PRJREQCHANGE, 32);
                        }
                    }, false);
                    break;
            }
        }
    };

    /**
     * Follows the same exit rule as the hardware back key in onKeyDown.
     */
    private void setupHomeIcon(NavBarLayout navBarLayout) {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromMqtt) {
                    mqttBackBtn(ProjectChangeDetailActivity.this);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Despite the name, it does not finish directly. It sends the "APPROVE_ALL_LIST" message
     * through mySendBroadcast and a plain broadcast whose action is this class's name. Then
     * updateBottomButtons(false) decides between showing next, loading more or finishing.
     */
    private void finishWithBroadcast() {
        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        Intent Intent = new Intent();
        Intent.setAction("ProjectChangeDetailActivity");
        sendBroadcast(Intent);
        updateBottomButtons(false);
    }

    /**
     * Label texts come from ResourceCache's localized strings; called once at the end of
     * bindViews, after every label view has been found.
     */
    private void bindLabels() {
        empNameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.empname));
        customerLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));
        projectLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Project));
        statusLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.projectstatus));
        classifyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.bustype));
        incomeChangeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.incomechange));
        costChangeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.costchange));
        marginChangeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.grossmarginchange));
        profitRateChangeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.grossprofitratechange));

        proposerLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.proposer));
        requestDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.SubmittedDate));
        changeDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.changedate));
        managerLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.proj_manager));
        addressLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.projaddress));
        impProjLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.impproj));
        firstTradeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.firsttrade));
        priorityLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_priority));
        impGradeLabel.setText(ResourceCache.getInstance(this)
                .getLocalizedString(R.string.impgrade));
        notesValue.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.tc_denotes));
        currencyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.currency));
        entityLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjChange_Entity));
        TextView projCodeLabel = findViewById(R.id.tv_projcoderes);
        projCodeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Common_ProjNo));
        projCeoLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.projceo));
        consultantLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.PMChange_Advisor));
        partnerLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.PMChange_Holder));
        responsibleLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.responsible));
        setDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.setdate));
        realStartLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.TaskCoop_RealStartWorkDate));
        reqFinishLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.TaskCoop_ReqFinishDate));
        descValue.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
        propertyValue.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Proj_Property));
        // Hidden until bindDetail has a request to link the property page to.
        propertyValue.setVisibility(View.GONE);
    }

    /**
     * Must run after presenter is created, since it attaches presenter.itemClickListener, and it
     * finishes by filling the labels it has just found.
     */
    private void bindViews() {
        empNameLabel = (TextView) findViewById(R.id.tvprojectchangeempnameres);
        empNameValue = (TextView) findViewById(R.id.tvprojectchangeempname);
        customerLabel = (TextView) findViewById(R.id.tvprojectchangecustomerres);
        customerValue = (TextView) findViewById(R.id.tvprojectchangecustomer);
        projectLabel = (TextView) findViewById(R.id.tvprojectchangenameres);
        projectNameValue = (TextView) findViewById(R.id.tvprojectchangename);
        statusLabel = (TextView) findViewById(R.id.tvprojectchangestatusres);
        statusValue = (TextView) findViewById(R.id.tvprojectchangestatus);
        classifyLabel = (TextView) findViewById(R.id.tvprojectchangebusinessclassifyres);
        classifyValue = (TextView) findViewById(R.id.tvprojectchangebusinessclassify);
        incomeChangeLabel = (TextView) findViewById(R.id.tvprojectchangeincomechangeres);
        incomeChangeValue = (TextView) findViewById(R.id.tvprojectchangeincomechange);
        incomeOriginalValue = (TextView) findViewById(R.id.tvprojectchangeincomechangeoriginalres);
        incomeNowValue = (TextView) findViewById(R.id.tvprojectchangeincomechangenowres);
        costChangeLabel = (TextView) findViewById(R.id.tvprojectchangecostchangeres);
        costChangeValue = (TextView) findViewById(R.id.tvprojectchangecostchange);
        costOriginalValue = (TextView) findViewById(R.id.tvprojectchangecostchangeoriginalres);
        costNowValue = (TextView) findViewById(R.id.tvprojectchangecostchangenowres);
        marginChangeLabel = (TextView) findViewById(R.id.tvprojectchangegrossmarginchangeres);
        marginChangeValue = (TextView) findViewById(R.id.tvprojectchangegrossmarginchange);
        marginOriginalValue = (TextView) findViewById(R.id.tvprojectchangegrossmarginchangeoriginalres);
        marginNowValue = (TextView) findViewById(R.id.tvprojectchangegrossmarginchangenowres);
        profitRateChangeLabel = (TextView) findViewById(R.id.tvprojectchangegrossprofitratechangeres);
        profitRateChangeValue = (TextView) findViewById(R.id.tvprojectchangegrossprofitratechange);
        profitRateOriginalValue = (TextView) findViewById(R.id.tvprojectchangegrossprofitratechangeoriginalres);
        profitRateNowValue = (TextView) findViewById(R.id.tvprojectchangegrossprofitratechangenowres);
        proposerLabel = (TextView) findViewById(R.id.tvprojectchangeproposerres);
        proposerValue = (TextView) findViewById(R.id.tvprojectchangeproposer);
        requestDateLabel = (TextView) findViewById(R.id.tvprojectchangerequestdateres);
        requestDateValue = (TextView) findViewById(R.id.tvprojectchangerequestdate);
        changeDateLabel = (TextView) findViewById(R.id.tvprojectchangedateres);
        changeDateValue = (TextView) findViewById(R.id.tvprojectchangedate);
        descValue = (TextView) findViewById(R.id.tvprojectchangedesc);
        managerLabel = (TextView) findViewById(R.id.tvprojectchangemanagerres);
        managerValue = (TextView) findViewById(R.id.tvprojectchangemanager);
        addressLabel = (TextView) findViewById(R.id.tvprojectchangeprojaddressres);
        addressValue = (TextView) findViewById(R.id.tvprojectchangeprojaddress);
        impProjLabel = (TextView) findViewById(R.id.tvprojectchangeimpprojres);
        impProjSwitch = (ImageView) findViewById(R.id.ivprojectchangeimpproj);
        firstTradeLabel = (TextView) findViewById(R.id.tvprojectchangefirsttraderes);
        firstTradeSwitch = (ImageView) findViewById(R.id.ivprojectchangefirsttrade);
        // Taken before bindDetail ever sets the on image, so they hold the layout's own look.
        impProjOffBg = impProjSwitch.getBackground();
        firstTradeOffBg = firstTradeSwitch.getBackground();
        priorityLabel = (TextView) findViewById(R.id.tvprojectchangescpriorityres);
        priorityValue = (TextView) findViewById(R.id.tvprojectchangescpriority);
        impGradeLabel = (TextView) findViewById(R.id.tvprojectchangeimpgraderes);
        impGradeValue = (TextView) findViewById(R.id.tvprojectchangeimpgrade);
        attachLayout = (MoreAttachLayoutUtils) this.findViewById(R.id.moreAttachLayoutUtils);
        // Starts with an empty attachment list; bindDetail replaces it with the request's
        // attachments.
        attachLayout.setAttachList("0", null);
        currencyLayout = (RelativeLayout) findViewById(R.id.rllcurrency);
        currencyLabel = (TextView) findViewById(R.id.tvprojectchangecurrencyres);
        currencyValue = (TextView) findViewById(R.id.tvprojectchangecurrency);
        notesValue = (TextView) findViewById(R.id.expense_bottom_notes);
        incomeChangeLayout = (LinearLayout) findViewById(R.id.llincomechange);
        marginChangeLayout = (LinearLayout) findViewById(R.id.llgrossmarginchange);
        profitRateChangeLayout = (LinearLayout) findViewById(R.id.llgrossprofitratechange);
        // 实体信息
        entityLabel = (TextView) findViewById(R.id.tvprojectchangedanweires);
        entityValue = (TextView) findViewById(R.id.tvprojectchangedanwei);
        projCodeValue = (TextView) findViewById(R.id.tv_projcode);
        projCodeLayout = (LinearLayout) findViewById(R.id.ll_projcode);
        projCeoLabel = (TextView) findViewById(R.id.tv_projceores);
        consultantLabel = (TextView) findViewById(R.id.tv_projectconsultantres);
        partnerLabel = (TextView) findViewById(R.id.tv_engagementpartnerres);
        responsibleLabel = (TextView) findViewById(R.id.tv_responsibleres);
        setDateLabel = (TextView) findViewById(R.id.tv_setdateres);
        realStartLabel = (TextView) findViewById(R.id.tv_realstartworkdateres);
        reqFinishLabel = (TextView) findViewById(R.id.tv_reqfinishdateres);
        projCeoValue = (TextView) findViewById(R.id.tv_projceo);
        consultantValue = (TextView) findViewById(R.id.tv_projectconsultant);
        partnerValue = (TextView) findViewById(R.id.tv_engagementpartner);
        responsibleValue = (TextView) findViewById(R.id.tv_responsible);
        setDateValue = (TextView) findViewById(R.id.tv_setdate);
        realStartLayout = (LinearLayout) findViewById(R.id.ll_realstartworkdate);
        realStartValue = (TextView) findViewById(R.id.tv_realstartworkdate);
        reqFinishValue = (TextView) findViewById(R.id.tv_reqfinishdate);
        propertyLayout = (LinearLayout) findViewById(R.id.ll_property);
        propertyValue = (TextView) findViewById(R.id.tv_property);
        // Underlined as a link; bindDetail makes propertyLayout open the user-defined property
        // page.
        propertyValue.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // Taps on these amounts go to the controller's shared listener; bindDetail underlines
        // income and cost when a value is present, and margin only when haswbs is "1".
        incomeChangeValue.setOnClickListener(presenter.itemClickListener);
        costChangeValue.setOnClickListener(presenter.itemClickListener);
        marginChangeValue.setOnClickListener(presenter.itemClickListener);
        bindLabels();
    }

    /**
     * Runs for every loaded detail, including ones reached with the next button, so the text views
     * are overwritten each time. Null tid and transfer values become empty strings before
     * updateBottomButtons(true) reads them.
     */
    private void bindDetail() {
        transId = (detailModel.getTid() == null ? "" : detailModel.getTid());
        tid = (detailModel.getTid() == null ? "" : detailModel.getTid());
        showTransfer = (detailModel.getShowtransfer() == null ? "" : detailModel.getShowtransfer());
        plusSign = detailModel.getPlussign();
        todoAction = detailModel.getTodoaction();
        allowCountersign = detailModel.getAllowcountersign();
        swRollback = detailModel.getSwrollback();
        allowSignEmpGroup = detailModel.getAllowsignempgrp();
        docEmpId = detailModel.getDocemp();
        updateBottomButtons(true);
        String isBillable = detailModel.getBillable() == null ? "" : detailModel.getBillable();
        // Both settings must be "1": with billableFlag "1" and billable "0", the three rows keep
        // the layout's visibility.
        boolean isShow = "1".equals(billableFlag) && "1".equals(isBillable);
        if (isShow) {
            incomeChangeLayout.setVisibility(View.VISIBLE);
            marginChangeLayout.setVisibility(View.VISIBLE);
            profitRateChangeLayout.setVisibility(View.VISIBLE);
        }
        empNameValue.setText(detailModel.getEmpname());
        entityValue.setText(detailModel.getOrgname());
        // 客户
        customerValue.setText(detailModel.getCustname());
        // 项目
        projectNameValue.setText(detailModel.getProjdesc());
        projCodeValue.setText(detailModel.getProjcode());
        String status = detailModel.getProjstatus() != null ? detailModel.getProjstatus() : "";
        String projStatus = LookupCache.getLookupValue(this, statusLookups, status);
        // Only the status codes "0" and "1" leave the real start date row as the layout has it;
        // any other code, empty included, shows it.
        if (!"0".equals(status) && !"1".equals(status)) {
            realStartLayout.setVisibility(View.VISIBLE);
        }
        // 项目状态
        statusValue.setText(projStatus);
        // 业务分类
        String businessClassify = LookupCache.getLookupValue(this, serviceTypeLookups, detailModel.getCategory());
        classifyValue.setText(businessClassify);
        // 币种
        if ("1".equals(currencyEnabled)) {
            currencyLayout.setVisibility(View.VISIBLE);
            currencyValue.setText(detailModel.getCurrency());
        }

        // An empty change amount clears the text instead of keeping the previous request's value,
        // and only a present amount gets the underline that marks it as tappable.
        if (!TextUtils.isEmpty(detailModel.getChangerevenue())) {
            incomeChangeValue.setText(detailModel.getChangerevenue());
            incomeChangeValue.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        } else {
            incomeChangeValue.setText("");
        }
        // 原始收入
        incomeOriginalValue.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.raw) + ": " + detailModel.getOrgrevenue());
        // 当前收入(变更后收入)
        incomeNowValue.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.now) + ": " + detailModel.getCurrevenue());
        if (!TextUtils.isEmpty(detailModel.getChangecost())) {
            costChangeValue.setText(detailModel.getChangecost());
            costChangeValue.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        } else {
            costChangeValue.setText("");
        }
        // 原始成本
        costOriginalValue.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.raw) + ": " + detailModel.getOrgcost());
        // 当前成本(变更后成本)
        costNowValue.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.now) + ": " + detailModel.getCurcost());
        if (!TextUtils.isEmpty(detailModel.getChangeprofit())) {
            marginChangeValue.setText(detailModel.getChangeprofit());
            // When haswbs is not "1", only the underline bit is cleared with a mask, keeping the
            // other paint flags, since the view may still carry the underline from an earlier
            // request.
            if ("1".equals(detailModel.getHaswbs())) {
                marginChangeValue.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            } else {
                marginChangeValue.getPaint().setFlags(marginChangeValue.getPaint().getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            }
        } else {
            marginChangeValue.setText("");
        }
        // 原始毛利 profit
        marginOriginalValue.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.raw) + ": " + detailModel.getOrgprofit());
        // 当前毛利(变更后毛利)
        marginNowValue.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.now) + ": " + detailModel.getCurprofit());
        if (!TextUtils.isEmpty(detailModel.getChangeprofitrate())) {
            profitRateChangeValue.setText(detailModel.getChangeprofitrate());
        } else {
            profitRateChangeValue.setText("");
        }
        // 原始毛利率profitrate
        profitRateOriginalValue.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.raw) + ": " + detailModel.getOrgprofitrate());
        // 当前毛利率(变更后毛利率)
        profitRateNowValue.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.now) + ": " + detailModel.getCurprofitrate());
        // 申请人
        proposerValue.setText(detailModel.getReqempname());
        // 申请时间
        requestDateValue.setText(DateUtil.formatDate(this, detailModel.getReqdate(), dateFormat));
        // 变更时间
        changeDateValue.setText(DateUtil.formatDate(this, detailModel.getChangedate(), dateFormat));
        // 描述
        descValue.setText(detailModel.getDocdesc());
        // 项目经理
        managerValue.setText(detailModel.getProjmanager());
        // 项目地点
        String address = LookupCache.getLookupValue(this, addressLookups, detailModel.getAddress());
        addressValue.setText(address);
        // 重大项目
        if ("1".equals(detailModel.getImpproj())) {
            // The default background from the layout, kept in bindViews, stands for "off".
            impProjSwitch.setBackgroundResource(R.drawable.switchbutton_on);
        } else {
            impProjSwitch.setBackground(impProjOffBg);
        }
        // 是否首次合作
        if ("1".equals(detailModel.getFirstcoop())) {
            firstTradeSwitch.setBackgroundResource(R.drawable.switchbutton_on);
        } else {
            firstTradeSwitch.setBackground(firstTradeOffBg);
        }
        // 优先级
        String priority = LookupCache.getLookupValue(this, priorityLookups, detailModel.getPriority());
        priorityValue.setText(priority);
        // 重大项目分级
        String impGrade = LookupCache.getLookupValue(this, ratingLookups, detailModel.getImpgrade());
        impGradeValue.setText(impGrade);
        // 附件
        attachLayout.setAttachList("2", detailModel.getAttach());
        notesValue.setText(detailModel.getNotes());
        // 项目主办方董事
        projCeoValue.setText(detailModel.getPmdirector());
        // 项目顾问
        consultantValue.setText(detailModel.getPmadvisor());
        // 项目合伙人
        partnerValue.setText(detailModel.getPmholder());
        // 项目负责人
        responsibleValue.setText(detailModel.getPmowner());
        // 设立日期
        setDateValue.setText(UserManager.getInstance().formatDate(detailModel.getPmestdate()));
        // 实际开工日期
        realStartValue.setText(UserManager.getInstance().formatDate(detailModel.getPmactualsdate()));
        // 要求完成日期
        reqFinishValue.setText(UserManager.getInstance().formatDate(detailModel.getPmmustfdate()));
        // 项目性质
        propertyValue.setVisibility(View.VISIBLE);
        // reqId is read when the row is tapped, so it follows the request currently shown.
        propertyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到用户定义页面
                UserDefinedDetailActivity.startWithOaUuid(ProjectChangeDetailActivity.this, reqId, ResourceCache.getInstance(ProjectChangeDetailActivity.this).getLocalizedString(R.string.Proj_Property), "", "", UserDefinedDetailActivity.TYPE_PROJCHANGE_PROJCHANGEPROPERTY);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.projectchangedetailactivity_layout;
    }

    /**
     * Unregisters the EventBus subscription made in findViewById.
     */
    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Order matters: the subscription and the controller must exist before any load is requested,
     * and bindViews needs the controller's listener.
     */
    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);
        presenter = new ProjectChangeController(this);
        bindViews();
        getIntentData();
    }

    /**
     * MQTT launches carry only the request id; list launches also carry the index, the total and
     * the list of pending requests.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            fromMqtt = intent.getBooleanExtra("MqttMsg", false);
            if (fromMqtt) {
                reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            } else {
                reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
                position = intent.getIntExtra("position", 0);
                total = intent.getIntExtra("total", 0);
                nextModels = (List<ProjectChangeModel>) intent.getSerializableExtra("NextModel");
            }
        }
        // swMultCurn, swProduct and swProjCode come from the saved login data and drive the
        // currency, amount and project code rows.
        currencyEnabled = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        Map<String, String> values = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.swProduct, CookieTool.UserInfoKeys.swProjCode});
        billableFlag = values.get(CookieTool.UserInfoKeys.swProduct);
        projCodeFlag = values.get(CookieTool.UserInfoKeys.swProjCode);
        if ("0".equals(projCodeFlag)) {
            projCodeLayout.setVisibility(View.GONE);
        } else {
            projCodeLayout.setVisibility(View.VISIBLE);
        }
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        // Each list is fetched once here and reused by every bindDetail call.
        serviceTypeLookups = LookupCache.getInstance(this).getLookupList("PMSERVICETYPE");
        addressLookups = LookupCache.getInstance(this).getLookupList("PROLOCAL");
        priorityLookups = LookupCache.getInstance(this).getLookupList("PMPRIORITY");
        ratingLookups = LookupCache.getInstance(this).getLookupList("prjrating");
        statusLookups = LookupCache.getInstance(this).getLookupList("projectstatus");

    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Keeps navBarLayout for updateDoneButton, which adds the flow button after a detail loads.
     */
    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.projectchangerequest);
        setupHomeIcon(navBarLayout);
    }

    /**
     * Relies on bottomLayout and reqId from findViewById; the load request at the end starts the
     * event chain handled in onDataSynEvent.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        bottomBar = new BottomButtonBar(this, bottomLayout);
        bottomBar.setButtonClickListener(buttonListener);
        // 审批和转办、会签的帮助类
        approveOperator = new ApproveAllHelper2(this, null, null);
        approveOperator.setResultListener(this);
        presenter.loadDetail(reqId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 returns the chosen approver, whose approver list goes to
        // presenter.approve; a null intent returns early without calling super.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
            String namelist = approverInfo.getApprover();
            presenter.approve(namelist);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Delivered on the main thread, so views are touched directly. A detail with null data is
     * ignored, and approval and rejection share the same exit. The list branch handles pages
     * requested by updateBottomButtons: an empty page finishes the screen; otherwise the page is
     * appended and, if the entry at position has an id, only the next button is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEvent event) {
        if (event == null) {
            return;
        }
        int type = event.getType();
        if (type == presenter.typeDetail) {
            detailModel = (ProjectChangeDetailModel) event.getData();
            if (detailModel == null) {
                return;
            }
            bindDetail();
        } else if (type == presenter.typeApprove) { //审批和驳回的回调事件
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                finishWithBroadcast();
            }
        } else if (type == presenter.typeReject) {
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                finishWithBroadcast();
            }
        } else if (type == presenter.typeList) {
            List<ProjectChangeModel> models = (List<ProjectChangeModel>) event.getData();
            if (models == null || models.size() == 0) {
                finish();
            } else {
                nextModels.addAll(models);
                // Example: handling the last of ten held entries at position 9 leaves nine; a page
                // of ten makes nineteen, so entry 9 exists and the next button appears.
                if (position >= nextModels.size()) {
                    return;
                }
                if (TextUtils.isEmpty(nextModels.get(position).getReqid())) {
                    return;
                }
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.removeAllViews();
                bottomBar.addButton(R.string.approve_next, 7,
                        0, R.color.White, 0);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here for both launch modes; the method returns false for every key, the
        // back key included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                finish();
            }
            return false;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // On a grant the attachment view is opened; a denial shows a hint only when the first
            // permission was storage writing.
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    attachLayout.openAttach(this);
                } else {
                    if (permissions != null && permissions.length > 0) {
                        String permission = permissions[0] == null ? "" : permissions[0];
                        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void oonReceive(String action, int intExtra, Bundle extras) {
        // Handles the three actions added in setBroadcaseFilter; each ends like a handled request
        // unless the screen came from MQTT.
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                finishWithBroadcast();
            }
        } else if (TextUtils.equals(CountersignListActivity.countersignAction, action)) {
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                DialogHelper.getInstance().showListDialog(this, R.string.Message, ResourceCache.getInstance(this).getLocalizedString(R.string.Common_EndorseMessage), R.string.ok, null, false);
                // Must be set before finishWithBroadcast, because updateBottomButtons reads it and
                // then resets it; this keeps the dialog visible when the list is exhausted.
                skipFinish = true;
                finishWithBroadcast();
            }
        } else if (TextUtils.equals(action, "ROLLBACKLISTACTIVITY_2")) {
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                finishWithBroadcast();
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // These are the only actions oonReceive acts on; a new action needs a matching branch
        // there.
        intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
        intentFilter.addAction(CountersignListActivity.countersignAction);
        intentFilter.addAction("ROLLBACKLISTACTIVITY_2");
    }


    /**
     * true builds the action buttons for a freshly loaded detail; false runs after a request was
     * handled and decides what comes next. Both start from an empty, visible bar.
     */
    private void updateBottomButtons(boolean isInsert) {
        bottomLayout.removeAllViews();
        bottomLayout.setVisibility(View.VISIBLE);
        if (isInsert) {
            if (TextUtils.equals("1", plusSign)) {
                // 加签数据
                if (TextUtils.equals("100", todoAction)) {
                    bottomBar.addButton(R.string.Common_Agree, 31, 0, R.color.White, 0);
                    bottomBar.addButton(R.string.Common_UnAgree, 32, 0, R.color.White, 0);
                } else {

                    DialogHelper.getInstance().showListDialog(this, R.string.Message, ResourceCache.getInstance(this).getLocalizedString(R.string.Common_EndorseMessage), R.string.ok, null, false);
                }
            } else {
                bottomBar.addButton(R.string.to_approve, 5,
                        0, R.color.White, 0);
                bottomBar.addButton(R.string.to_Reject, 6,
                        0, R.color.White, 0);
                // tid "0" hides the bar, including the approve and reject buttons just added.
                if (!"0".equals(tid)) {
                    if (!"0".equals(showTransfer)) {
                        bottomBar.addButton(R.string.transfer, 8,
                                0, R.color.White, 0);
                    }
                    if (TextUtils.equals("1", allowCountersign) && TextUtils.equals("0", plusSign)) {
                        bottomBar.addButton(R.string.Common_ReqEndorse, 33, 0, R.color.White, 0);
                    }
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
            }
            // Every loaded detail also gets the flow text button in the title bar.
            updateDoneButton(true);
        } else {
            //更新状态
            if (nextModels == null) {
                // Posted to the main looper so finish runs after the current event handling
                // returns.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                return;
            }
            // Guarded so that a position past the end removes nothing and leaves total unchanged.
            if (nextModels.size() > position) {
                nextModels.remove(position);
                total--;
            }
            // Example: position 9, ten entries, total 25; handling removes entry 9, leaving nine
            // entries and a total of 24, so a page starting at 9 with size 10 is requested and the
            // list branch of onDataSynEvent continues. With position 0, one entry and total 1,
            // both drop to 0 and finish is posted unless skipFinish is set.
            if (position >= nextModels.size() && nextModels.size() < total) {
                pageStart = nextModels.size();
                presenter.loadListPage(pageStart, pageSize);
            } else if (position >= nextModels.size() && nextModels.size() >= total) {
                if (!skipFinish) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            } else if (position < nextModels.size()) {
                // The entry now at position is the next request, so only a next button is offered.
                bottomBar.addButton(R.string.approve_next, 7,
                        0, R.color.White, 0);
            }
        }
        // Reset so that a countersign broadcast affects only the one call that follows it.
        skipFinish = false;
    }

    private void updateDoneButton(boolean isInsert) {
        // true puts the flow text in the title bar, wired to presenter.openFlow; false clears it.
        if (isInsert) {
            navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openFlow();
                }
            });
        } else {
            navBarLayout.setDoneTextView(0, null);
        }
    }

    @Override
    public void onResult(Object data) {
        String result = data.toString();
        // Only the helper's success string triggers the exit; any other result leaves the screen
        // as it is.
        if (ApproveAllHelper2.appDocsSuccess.equals(result)) {
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                finishWithBroadcast();
            }
        }
    }
}
