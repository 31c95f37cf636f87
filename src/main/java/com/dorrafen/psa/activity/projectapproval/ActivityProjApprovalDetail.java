/*
 * Shows one project-approval record as a read-only screen and lets the approver approve, reject,
 * transfer, or reveal the remaining fields. findViewById wires the views, registers with EventBus
 * and creates the presenter, which gets the bottom button layout. initDate then builds the button
 * bar and asks the presenter to load lookups, read the intent and load the detail; it uses the
 * presenter and bottomButtonLayout that findViewById assigns. Results reach the screen as
 * DataSyncEvents handled on the main thread, told apart by type codes the presenter holds. Leaving
 * goes through mqttBackBtn when opened from an MQTT message, otherwise through a refresh broadcast
 * and finish.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Context;
import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.activity.projectapproval.ModelProjApprovalDetail;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.UserInfoKeys;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityProjApprovalDetail extends BaseActivity {
    /**项目审批详情布局**/
    protected RelativeLayout employeeLayout,estIncomeLayout,estCostLayout,estProfitLayout,classifyLayout,approvalDateLayout,projManagerLayout,
            projDirectorLayout,projEveryoneLayout,projSiteLayout,priorityLayout,strategicLayout,importLevelLayout,riskLevelLayout,firstLayout,
            addMoreLayout,rateLayout,currencyLayout,applyDateLayout,pmAdvisorLayout,pmHolderLayout;
    /**
     * Value views filled by bindDetail from the first record. contractText is not looked up in
     * findViewById but in bindLabels, because it is the label of the source row whose wording
     * depends on the record's template type.
     */
    protected TextView employeeText,unitText,customerText,projTemplateText,projContractText,projDescText,estIncomeText,estCostText,estProfitText,
            rateText,planStartText,planCompleteText,applyDateText,approvalDateText,classifyText,projManagerText,projDirectorText,
            projEveryoneText,projSiteText,priorityText,importLevelText,riskLevelText,addMoreText,propertyText,contractText,currencyText;
    /**
     * Disabled and unfocusable in findViewById, so the notes can only be displayed, never edited
     * here.
     */
    protected EditText notesEdit;
    /**
     * estProfitIcon is shown only when the record's hasWbs value is not "0"; the two switches are
     * drawn with an on or off background, never toggled here.
     */
    protected ImageView estProfitIcon,strategicSwitch,firstCoopSwitch;
    protected LinearLayout propertyLayout,bottomButtonLayout,expenseNoteLayout;
    protected TextView pmAdvisorText,pmHolderText;
    /**
     * projDescValue and hasWbsValue start as "" and are overwritten by bindDetail. billableValue
     * and currencyEnabledValue start null, and null is not "0", so setDetailVisibility shows the
     * billable and currency rows until a "0" is read. billableValue comes from the record,
     * currencyEnabledValue from login data in initDate.
     */
    protected String projDescValue = "",hasWbsValue = "",billableValue,currencyEnabledValue;
    /**
     * 底部按钮
     */
    protected BottomButtonBar bottomButtonBar;
    /**
     * 逻辑实现层
     */
    protected ProjApprovalDetailPresenter presenter;
    /**
     * Found in findViewById and given mode "0" with no attachments, then switched to mode "2" with
     * the record's attachments in bindDetail; openAttach is called once storage permission is
     * granted.
     */
    private MoreAttachLayoutUtils attachLayoutUtils;
    /**
     * 按钮监听
     */
    public BottomButtonBar.ButtonClickListener buttonActionListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // Every button view must carry an ActionTag, or this cast fails. Ids 5 to 8 map to
            // approve, reject, transfer and loadCurrentItem; any other id does nothing.
            switch (((ActionTag)v.getTag()).getId()) {
                case 5:
                    presenter.confirmApprove();
                    break;
                case 6:
                    presenter.confirmReject();
                    break;
                case 7:
                    presenter.openTransfer();
                    break;
                case 8:
                    presenter.loadCurrentItem();
                    break;
            }
        }
    };

    /**
     * Read from the "MqttMsg" intent extra in initDate, false when absent; decides whether a
     * finished reject or transfer leaves through mqttBackBtn or keeps the screen open.
     */
    protected boolean mqttMsgFlag;
    @Override
    protected int getLayoutId() {
        return R.layout.projapproval_detail_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Pairs with the register call in findViewById; without it the bus would keep this activity
     * and keep delivering events to it after it is gone.
     */
    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Income, profit and rate rows follow billableValue, and the currency row follows
     * currencyEnabledValue, whatever the argument; only the other rows take the argument. Example:
     * billableValue "0" with VISIBLE shows the manager and date rows but keeps income, profit and
     * rate hidden. estCostLayout is never touched here, so it stays as the layout declares it.
     */
    public void setDetailVisibility(int visibility) {
        if("0".equals(billableValue)){
            estIncomeLayout.setVisibility(View.GONE);
            estProfitLayout.setVisibility(View.GONE);
            rateLayout.setVisibility(View.GONE);
        }else{
            estIncomeLayout.setVisibility(View.VISIBLE);
            estProfitLayout.setVisibility(View.VISIBLE);
            rateLayout.setVisibility(View.VISIBLE);
        }
        if("0".equals(currencyEnabledValue)){
            currencyLayout.setVisibility(View.GONE);
        }else{
            currencyLayout.setVisibility(View.VISIBLE);
        }
        approvalDateLayout.setVisibility(visibility);
        classifyLayout.setVisibility(visibility);
        projManagerLayout.setVisibility(visibility);
        projDirectorLayout.setVisibility(visibility);
        pmAdvisorLayout.setVisibility(visibility);
        pmHolderLayout.setVisibility(visibility);
        projEveryoneLayout.setVisibility(visibility);
        projSiteLayout.setVisibility(visibility);
        strategicLayout.setVisibility(visibility);
        firstLayout.setVisibility(visibility);
        priorityLayout.setVisibility(visibility);
        importLevelLayout.setVisibility(visibility);
        riskLevelLayout.setVisibility(visibility);
        employeeLayout.setVisibility(visibility);
        applyDateLayout.setVisibility(visibility);
        expenseNoteLayout.setVisibility(visibility);
    }

    /**
     * A null or empty list returns with nothing changed; only element 0 is used. It also copies
     * two record values into presenter fields, so the presenter's later calls depend on a record
     * having been bound.
     */
    public void bindDetail(List<ModelProjApprovalDetail> data) {
        if(data == null || data.size() == 0){
            return;
        }
        ModelProjApprovalDetail approvalDetail = data.get(0);
        projDescValue = approvalDetail.getProjdesc();
        hasWbsValue = approvalDetail.getHaswbs();
        String estimateTypeValue = approvalDetail.getEstimatetype();
        String tidValue = approvalDetail.getTid();
        billableValue = approvalDetail.getBillable();
        presenter.userDefinedId = approvalDetail.getOatype();
        presenter.userDefinedType = approvalDetail.getOauuid();
        // A template type of "0" labels the source row as sales leads; any other value, null
        // included, labels it as contract detail.
        if("0".equals(approvalDetail.getTemptype())){
            contractText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sales_leads));
        }else{
            contractText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contract_detail));
        }
        employeeText.setText(approvalDetail.getEmpname());
        unitText.setText(approvalDetail.getOrgname());
        customerText.setText(approvalDetail.getCustname());
        projTemplateText.setText(approvalDetail.getProjtemp());
        projContractText.setText(approvalDetail.getSourcename());
        projDescText.setText(projDescValue);
        currencyText.setText(approvalDetail.getCurrency());
        estIncomeText.setText(approvalDetail.getRevenuetotal());
        estCostText.setText(approvalDetail.getCosttotal());
        estProfitText.setText(approvalDetail.getProfittotal());
        rateText.setText(approvalDetail.getProfitrate());
        planStartText.setText(approvalDetail.getSdateValue());
        planCompleteText.setText(approvalDetail.getEdateValue());
        applyDateText.setText(approvalDetail.getReqdateValue());
        approvalDateText.setText(approvalDetail.getSetprojdateValue());
        classifyText.setText(approvalDetail.getBustypeValue());
        projManagerText.setText(approvalDetail.getManager());
        projDirectorText.setText(approvalDetail.getCeo());
        projEveryoneText.setText(approvalDetail.getResponsible());
        projSiteText.setText(approvalDetail.getAddressValue());
        priorityText.setText(approvalDetail.getPriorityValue());
        importLevelText.setText(approvalDetail.getImpgradeValue());
        riskLevelText.setText(approvalDetail.getRiskValue());
        notesEdit.setText(approvalDetail.getNotes());
        pmAdvisorText.setText(approvalDetail.getPmadvisor());
        pmHolderText.setText(approvalDetail.getPmholder());
        // Only the exact string "0" shows the off drawable; null or any other value shows on. The
        // same rule holds for the first-cooperation switch below.
        if("0".equals(approvalDetail.getImpproj())){
            strategicSwitch.setBackgroundResource(R.drawable.switchbutton_off);
        }else{
            strategicSwitch.setBackgroundResource(R.drawable.switchbutton_on);
        }
        if("0".equals(approvalDetail.getFirstcoop())){
            firstCoopSwitch.setBackgroundResource(R.drawable.switchbutton_off);
        }else{
            firstCoopSwitch.setBackgroundResource(R.drawable.switchbutton_on);
        }
        // The profit row's icon is hidden only for "0"; a null hasWbs shows it.
        if("0".equals(hasWbsValue)){
            estProfitIcon.setVisibility(View.GONE);
        }else{
            estProfitIcon.setVisibility(View.VISIBLE);
        }
        // bindLabels hides this property link, so it appears only once a record has been bound.
        propertyText.setVisibility(View.VISIBLE);
        // The trail action is added only after a record is bound. Its result comes back as a
        // trailRefreshCode event and is shown by DialogHelper in onDataSynEvent.
        navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reloadTrail();
            }
        });
        // Buttons are refreshed with true after each bind and with false after a transfer
        // completes in oonReceive.
        presenter.updateButtons(true);
        // Replaces the empty attachment list set in findViewById with this record's attachments.
        attachLayoutUtils.setAttachList("2",approvalDetail.getAttach());
    }

    /**
     * Looks up the label views locally and fills them with localized strings from ResourceCache.
     * It also assigns contractText and writes to addMoreText and propertyText, so it must run
     * after those two fields are found and before bindDetail; findViewById calls it last for that
     * reason.
     */
    public void bindLabels() {
        TextView employeeRes = findViewById(R.id.tv_employeeres);
        TextView unitRes = findViewById(R.id.tv_unitres);
        TextView customerRes = findViewById(R.id.tv_customerres);
        TextView projTemplateRes = findViewById(R.id.tv_projtemplateres);
        contractText = findViewById(R.id.tv_projcontractres);
        TextView projDescRes = findViewById(R.id.tv_projdescres);
        TextView estIncomeRes = findViewById(R.id.tv_estincomeres);
        TextView estCostRes = findViewById(R.id.tv_estcostres);
        TextView estProfitRes = findViewById(R.id.tv_estprofitres);
        TextView rateRes = findViewById(R.id.tv_rateres);
        TextView planStartRes = findViewById(R.id.tv_planstartdateres);
        TextView planCompleteRes = findViewById(R.id.tv_plancompletedateres);
        TextView applyDateRes = findViewById(R.id.tv_applydateres);
        TextView approvalDateRes = findViewById(R.id.tv_approvaldateres);
        TextView classifyRes = findViewById(R.id.tv_classifyres);
        TextView projManagerRes = findViewById(R.id.tv_projmanagerres);
        TextView projDirectorRes = findViewById(R.id.tv_projdirectorres);
        TextView projEveryoneRes = findViewById(R.id.tv_projeveryoneres);
        TextView projSiteRes = findViewById(R.id.tv_projsiteres);
        TextView strategicRes = findViewById(R.id.tv_strategicprojres);
        TextView firstCoopRes = findViewById(R.id.tv_firstres);
        TextView priorityRes = findViewById(R.id.tv_priorityres);
        TextView importLevelRes = findViewById(R.id.tv_importlevelres);
        TextView riskLevelRes = findViewById(R.id.tv_risklevelres);
        TextView notesRes = findViewById(R.id.tv_note_left);
        TextView currencyRes = findViewById(R.id.tv_currencyres);
        TextView pmAdvisorRes = findViewById(R.id.tv_pmadvisorres);
        TextView pmHolderRes = findViewById(R.id.tv_pmholderres);
        employeeRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.proposer));
        unitRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjChange_Entity));
        customerRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));
        projTemplateRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.temptype));
        projDescRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
        estIncomeRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.revenuetotal));
        estCostRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.costtotal));
        estProfitRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.profittotal));
        rateRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.gross_profit_rate));
        planStartRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.plansdate));
        planCompleteRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.planedate));
        applyDateRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.SubmittedDate));
        approvalDateRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.setdate));
        classifyRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.bustype));
        projManagerRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.proj_manager));
        projDirectorRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.projceo));
        projEveryoneRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.responsible));
        projSiteRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.projaddress));
        strategicRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.impproj));
        firstCoopRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.firstcoop));
        priorityRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_priority));
        importLevelRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.impgrade));
        riskLevelRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_risk));
        notesRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.tc_denotes));
        addMoreText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_addselect));
        currencyRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.currency));
        propertyText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Proj_Property));
        pmAdvisorRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.PMChange_Advisor));
        pmHolderRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.PMChange_Holder));
        notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.tc_denotes));
        propertyText.setVisibility(View.GONE);
    }

    /**
     * isRequestNetWork is set true in this class only after a reject or transfer completes, so the
     * refresh broadcast goes out only when the record's state has changed.
     */
    public void sendRefreshBroadcast() {
        if(isRequestNetWork){
            mySendBroadcast("ActivityProjApprovalDetail", 0, null);
        }
    }

    /**
     * All five rows share one presenter listener, which must tell them apart by the view it
     * receives. The presenter must already exist, because its listener field is read here.
     */
    public void bindClickListeners() {
        estIncomeLayout.setOnClickListener(presenter.clickListener);
        estCostLayout.setOnClickListener(presenter.clickListener);
        estProfitLayout.setOnClickListener(presenter.clickListener);
        addMoreLayout.setOnClickListener(presenter.clickListener);
        propertyLayout.setOnClickListener(presenter.clickListener);
    }

    @Override
    protected void findViewById() {
        // Registered before the presenter is created, so events it posts from here on reach
        // onDataSynEvent; Destroy undoes this.
        EventBus.getDefault().register(this);
        // Created before any view work, because bindClickListeners and setButtonLayout below both
        // read it.
        presenter = new ProjApprovalDetailPresenter(this);
        employeeLayout = (RelativeLayout) findViewById(R.id.rll_employee);
        employeeText = (TextView) findViewById(R.id.tv_employee);
        unitText = (TextView) findViewById(R.id.tv_unit);
        customerText = (TextView) findViewById(R.id.tv_customer);
        projTemplateText = (TextView) findViewById(R.id.tv_projtemplate);
        projContractText = (TextView) findViewById(R.id.tv_projcontract);
        projDescText = (TextView) findViewById(R.id.tv_projdesc);
        estIncomeLayout = (RelativeLayout) findViewById(R.id.rll_estincome);
        estIncomeText = (TextView) findViewById(R.id.tv_estincome);
        estCostLayout = (RelativeLayout) findViewById(R.id.rll_estcost);
        estCostText = (TextView) findViewById(R.id.tv_estcost);
        estProfitLayout = (RelativeLayout) findViewById(R.id.rll_estprofit);
        estProfitText = (TextView) findViewById(R.id.tv_estprofit);
        estProfitIcon = (ImageView)findViewById(R.id.ig_estprofit);
        rateLayout = findViewById(R.id.rll_rate);
        rateText = findViewById(R.id.tv_rate);
        planStartText = (TextView) findViewById(R.id.tv_planstartdate);
        planCompleteText = (TextView) findViewById(R.id.tv_plancompletedate);
        applyDateLayout = (RelativeLayout) findViewById(R.id.rll_applydate);
        applyDateText = (TextView) findViewById(R.id.tv_applydate);
        approvalDateLayout = (RelativeLayout) findViewById(R.id.rll_approvaldate);
        approvalDateText = (TextView) findViewById(R.id.tv_approvaldate);
        classifyLayout = (RelativeLayout) findViewById(R.id.rll_classify);
        classifyText = (TextView) findViewById(R.id.tv_classify);
        projManagerLayout = (RelativeLayout) findViewById(R.id.rll_projmanager);
        projManagerText = (TextView) findViewById(R.id.tv_projmanager);
        projDirectorLayout = (RelativeLayout) findViewById(R.id.rll_projdirector);
        projDirectorText = (TextView) findViewById(R.id.tv_projdirector);
        projEveryoneLayout = (RelativeLayout) findViewById(R.id.rll_projeveryone);
        projEveryoneText = (TextView) findViewById(R.id.tv_projeveryone);
        projSiteLayout = (RelativeLayout) findViewById(R.id.rll_projsite);
        projSiteText = (TextView) findViewById(R.id.tv_projsite);
        strategicLayout = (RelativeLayout) findViewById(R.id.rll_strategicproj);
        strategicSwitch = (ImageView) findViewById(R.id.iv_strategicproj);
        firstLayout = (RelativeLayout) findViewById(R.id.rll_first);
        firstCoopSwitch = (ImageView) findViewById(R.id.iv_first);
        priorityLayout = (RelativeLayout) findViewById(R.id.rll_priority);
        priorityText = (TextView) findViewById(R.id.tv_priority);
        importLevelLayout = (RelativeLayout) findViewById(R.id.rll_importlevel);
        importLevelText = (TextView) findViewById(R.id.tv_importlevel);
        riskLevelLayout = (RelativeLayout) findViewById(R.id.rll_risklevel);
        riskLevelText = (TextView) findViewById(R.id.tv_risklevel);
        addMoreLayout=(RelativeLayout) findViewById(R.id.rll_addmore);
        addMoreText=findViewById(R.id.tv_addmoreres);
        expenseNoteLayout=(LinearLayout) findViewById(R.id.expense_note);
        currencyLayout=(RelativeLayout) findViewById(R.id.rll_currency);
        currencyText=(TextView) findViewById(R.id.tv_currency);
        notesEdit = (EditText) findViewById(R.id.et_notes);
        // Together with setEnabled(false), this keeps the notes display-only.
        notesEdit.setFocusable(false);
        notesEdit.setEnabled(false);
        propertyLayout = findViewById(R.id.ll_property);
        propertyText = findViewById(R.id.tv_property);
        // The property link is underlined to look tappable; its row's taps go to the presenter's
        // listener.
        propertyText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        pmAdvisorLayout = findViewById(R.id.rll_pmadvisor);
        pmAdvisorText = findViewById(R.id.tv_pmadvisor);
        pmHolderLayout = findViewById(R.id.rll_pmholder);
        pmHolderText = findViewById(R.id.tv_pmholder);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        attachLayoutUtils=(MoreAttachLayoutUtils)findViewById(R.id.moreAttachLayoutUtils);
        // Starts with an empty attachment list in mode "0" until bindDetail supplies the record's
        // list.
        attachLayoutUtils.setAttachList("0",(List)null);
        // The presenter gets the raw layout now; the BottomButtonBar built on the same layout is
        // handed over later in initDate.
        presenter.setButtonLayout(bottomButtonLayout);
        bindClickListeners();
        bindLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The bar is built on the layout found in findViewById, and its clicks go to
        // buttonActionListener, which forwards to the presenter.
        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setButtonClickListener(buttonActionListener);
        presenter.setButtonBar(bottomButtonBar);
        String swProductValue = CookieTool.getValues(this, UserInfoKeys.loginData, new String[] {UserInfoKeys.swProduct}).get(UserInfoKeys.swProduct);
        // Read here, before any detail is bound, so setDetailVisibility already knows whether to
        // hide the currency row; "0" hides it.
        currencyEnabledValue = CookieTool.getValue(this, UserInfoKeys.loginData, UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        if(getIntent()!=null){
            // Without an intent the flag keeps its default false.
            mqttMsgFlag = getIntent().getBooleanExtra("MqttMsg",false);
        }
        // Lookups, then intent, then detail; the record is bound when a DataSyncEvent with
        // detailRefreshCode arrives in onDataSynEvent.
        presenter.loadLookups();
        presenter.readIntent();
        presenter.loadDetail();
    }

    @Override
    protected void initTitle(NavBarLayout mynavBarLayout) {
        // Kept in the field so bindDetail can later add the trail action to the same bar.
        navBarLayout = mynavBarLayout;
        navBarLayout.setTitle(R.string.projapproval);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onKeyDown so the home arrow and the back key leave the screen the same
                // way; this reads the intent extra again rather than mqttMsgFlag.
                if(getIntent()!=null&&getIntent().getBooleanExtra("MqttMsg",false)){
                    mqttBackBtn(ActivityProjApprovalDetail.this);
                }else{
                    sendRefreshBroadcast();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 6 a null data intent returns early, which also skips the super call.
        // The extras bundle is read without a null check.
        if(requestCode == 6){
            if(data == null) {
                return;
            }
            ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
            // No approverInfo yields null; approverInfo with a null approver yields ""; otherwise
            // the approver string. The presenter can thus tell no selection from an empty
            // approver.
            String nextApprover = approverInfo != null ? approverInfo.getApprover() == null ? "" : approverInfo.getApprover() : null;
            // Submits with the code the presenter kept in approveCode.
            presenter.submit(nextApprover, presenter.approveCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEvent event) {
        if (event.getType()== presenter.detailRefreshCode) {
            // A null list is ignored. An empty list passes this check: bindDetail returns at once,
            // but setDetailVisibility(GONE) still collapses the rows.
            List<ModelProjApprovalDetail> data = (List<ModelProjApprovalDetail>) event.getData();
            if(data == null){
                return;
            }
            bindDetail(data);
            // After each bind only the core rows stay visible; the rest are revealed by the
            // add-more event.
            setDetailVisibility(View.GONE);
        }else if(event.getType() == presenter.addMoreCode){
            // Reveals the hidden rows and removes the add-more row so it cannot be tapped again.
            setDetailVisibility(View.VISIBLE);
            addMoreLayout.setVisibility(View.GONE);
        } else if (event.getType() == presenter.rejectDoneCode) {//退回成功
            // 加上更新标志
            isRequestNetWork = true;
            // After a reject the screen closes only when opened from MQTT; otherwise it stays, and
            // the flag makes a later back press broadcast a refresh.
            if(mqttMsgFlag){
                mqttBackBtn(ActivityProjApprovalDetail.this);
            }
        } else if(event.getType()==presenter.trailRefreshCode) {
            List data = (List) event.getData();
            // The trail list goes to the dialog unchecked; this branch does not test it for null.
            DialogHelper.getInstance().showApproveTrail(data, this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same path as the home arrow. The method returns false for every key,
        // back included, and never calls super.onKeyDown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(getIntent()!=null&&getIntent().getBooleanExtra("MqttMsg",false)){
                    mqttBackBtn(ActivityProjApprovalDetail.this);
                }else {
                    sendRefreshBroadcast();
                    finish();
                }
                break;
        }
        return false;
    }

    /**
     * 运行时权限回调
     * */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // For request code 100 a granted first result opens the attachment picker at once.
        if (permsRequestCode == 100) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                attachLayoutUtils.openAttach(this);
            } else {
                //授权失败!
                String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                // A denial shows a toast only when the first requested permission is
                // external-storage write; a null first entry is treated as "", and other denials
                // pass silently.
                if (null != permissions && permissions.length > 0 && (permissions[0] == null ? "" : permissions[0]).equals(WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        // A finished transfer marks the record as changed. From MQTT the screen closes; otherwise
        // it stays and the buttons are refreshed with false.
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            // 加上更新标志
            isRequestNetWork = true;
            if(mqttMsgFlag){
                mqttBackBtn(ActivityProjApprovalDetail.this);
            }else{
                presenter.updateButtons(false);
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Transfer completion is the only action added here, so it is the only one oonReceive acts
        // on.
        filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

}
