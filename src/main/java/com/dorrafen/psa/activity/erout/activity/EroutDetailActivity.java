/*
 * Screen for creating, editing, viewing and approving one out-of-office request. The request has
 * main fields, a list of travel legs and a list of estimated expense rows. Startup runs
 * loadConfig, initFromIntent and applyViewMode in that order, and the view mode string then picks
 * one of three paths: a fresh draft, a load of an existing request, or a load that is turned into
 * a copy. Loaded data arrives as an EventBus message, and populateFromModel spreads it over the
 * fields and both lists. The activity keeps the loaded copies of legs and expense rows so that
 * saveOrSubmit can send separate new, updated and removed batches. Server replies reach onFailure2
 * and onResult, which repost them on the EventBus so onDataSynEvent can update the status, reload
 * or close the screen.
 */
package com.dorrafen.psa.activity.erout.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.apply_errands.ApplyErrandSwAdapter;
import com.dorrafen.psa.activity.apply_errands.Apply_Errand_SwDetailActivity;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.cash.activity.CashDeatilActivity;
import com.dorrafen.psa.activity.cash.approve.CashApprovalBase;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.crm.kaipiao.event.ApproveEventMessage;
import com.dorrafen.psa.activity.erout.adapter.ExpenseDetailAdapter;
import com.dorrafen.psa.activity.erout.approve.EroutApproveListPresenter;
import com.dorrafen.psa.activity.erout.model.EroutExpdetailsModel;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.Apply_Errand_SwDeleteListModel;
import com.dorrafen.psa.model.Apply_Errand_SwDetails;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.OverTimeProjTaskModel;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.PwtModel;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.erout.EroutDetailModel;
import com.dorrafen.psa.model.erout.EroutMainApproveModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.PwtController;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, item-click, calendar, project-task, approval-result and server-response
 * listener, so most callbacks land in methods of this class and share its fields.
 */
public class EroutDetailActivity extends BaseActivity implements View.OnClickListener, PwtController.PwtCallback,
        AdapterView.OnItemClickListener, ApproveAllHelper2.ResultListener,
        ResponseCallback, CalendarDialog.SelectionListener {
    // main group
    protected LinearLayout empNameLayout;
    protected TextView empNameLabel;
    protected TextView empName;
    protected LinearLayout reqDateLayout;
    protected TextView reqDateLabel;
    protected TextView reqDateView;
    protected LinearLayout typeLayout;
    protected TextView typeLabel;
    protected TextView typeView;
    protected LinearLayout relateProjLayout;
    protected TextView relateProjLabel;
    protected ImageView relateProjArrow;
    protected LinearLayout projDescLayout;
    protected TextView projDescLabel;
    protected TextView projDescView;
    protected LinearLayout wbsDescLayout;
    protected TextView wbsDescLabel;
    protected TextView wbsDescView;
    protected LinearLayout incPrivateLayout;
    protected TextView incPrivateLabel;
    protected ImageView incPrivateArrow;
    protected TextView notesLabel;
    protected EditText notesEdit;
    protected LinearLayout priReasonLayout;
    protected EditText priReasonEdit;

    // location group
    protected LinearLayout swDetailLayout;
    protected ListView swDetailList;
    protected ImageView addSwDetailButton;
    // exp group
    protected ListView expDetailList;
    protected ImageView addExpButton;
    protected TextView expAmtLabel;
    protected TextView expAmtView;

    protected TextView swDetailLabel;
    private MoreAttachLayoutUtils moreAttachUtils;

    protected TextView mainTitle;
    protected ImageView mainArrow;
    protected LinearLayout mainLayout;
    protected LinearLayout mainGroupLayout;
    protected TextView locationTitle;
    protected ImageView locationArrow;
    protected LinearLayout locationLayout;
    protected LinearLayout locationGroupLayout;
    protected TextView expDetailsTitle;
    protected ImageView expArrow;
    protected LinearLayout expDetailsLayout;
    protected LinearLayout expGroupLayout;
    /**
     * Holds the single entry built in populateFromModel from the loaded employee name and tid;
     * approve, reject and the approver picker all pass this list to approveHelper.
     */
    protected List<EroutMainApproveModel> mainApproveList = new ArrayList<>();
    /**
     * Legs as loaded from the server. At save time markDeletedSwDetails compares them with
     * swDetails to find removed legs, and their presence switches collectNewSwDetails to picking
     * only legs without a uuid.
     */
    protected List<Apply_Errand_SwDetails> originalSwDetails = new ArrayList<>();
    /**
     * Legs shown in the list. The adapter is built on this list and notified after each change, so
     * the code clears and refills it in place.
     */
    protected List<Apply_Errand_SwDetails> swDetails = new ArrayList<>();
    /**
     * Loaded legs, identified by uuid, that were edited in this session. trackUpdate adds or
     * merges them, removeUpdatedAt drops them again, and they are sent as updatedrecord.
     */
    protected List<Apply_Errand_SwDetails> updatedSwDetails = new ArrayList<>();
    /**
     * Filled by collectNewSwDetails just before a request is built, and cleared once it is sent.
     */
    protected List<Apply_Errand_SwDetails> newSwDetails = new ArrayList<>();
    /**
     * Delete entries for loaded legs that are no longer shown. markDeletedSwDetails fills it only
     * in view mode statusCode200, and it is cleared after sending.
     */
    protected List<Apply_Errand_SwDeleteListModel> deletedSwDetails = new ArrayList<>();
    /**
     * Expense rows shown in the list; a row with an empty uuid has not been saved yet.
     */
    protected List<EroutExpdetailsModel> expDetails = new ArrayList<>();
    /**
     * Expense rows as loaded. A current row whose uuid matches one of these is sent as an updated
     * row.
     */
    protected List<EroutExpdetailsModel> originalExpDetails = new ArrayList<>();
    /**
     * uuids of saved expense rows the user removed, either one at a time or all at once when the
     * project changes.
     */
    protected List<String> deletedExpUuids = new ArrayList<>();
    protected DialogHelper dialogHelper = DialogHelper.getInstance();
    protected BottomButtonBar bottomMenu;
    /**
     * Taken from the MqttMsg extra. When true, every exit goes through mqttBackBtn instead of the
     * refresh broadcast.
     */
    protected boolean mqttMode = false;

    /**
     * "1" means the request is tied to a project, and "0" means it is not. It is toggled by its
     * row and forced to "0" when attendanceFlag is "1".
     */
    protected String relateProj = "1";

    /**
     * "1" shows the private reason row and makes that reason required on save.
     */
    protected String incPrivate = "0";

    protected ApplyErrandSwAdapter swDetailAdapter;
    protected ExpenseDetailAdapter expAdapter;
    protected LinearLayout bottomButtonLayout;
    protected EroutApproveListPresenter presenter;
    protected ApproveAllHelper2 approveHelper;
    /**
     * Saved in onCreateContextMenu so that onContextItemSelected knows which list and which row
     * the long press hit.
     */
    protected int contextViewId;
    protected int contextPosition;
    /**
     * Mode string compared with presenter.statusCode100, 200, 300 and 400. initFromIntent defaults
     * it to statusCode100 when the intent carries none.
     */
    protected String showView;
    protected String type;
    protected String reqDate;
    protected String memo;
    protected String reqId;
    /**
     * Document status string. refreshBottomMenu maps "0", "3", "1", "2", "4" and "101" to menus;
     * "101" is set locally by populateFromModel and never comes from the server.
     */
    protected String status;
    protected String nextApprover;
    protected String showFlow;
    protected String proj;
    protected String wbs;
    protected String tid;
    /**
     * From the strDate extra. When it is non-empty, getDateStamp uses it as the new draft's date
     * instead of today.
     */
    protected String dateParam;
    protected String validationMsg;
    /**
     * The three op codes are passed as requestAction to presenter.submitAction; memoOp is the only
     * one that also sends the dialog text as memo.
     */
    protected int deleteOp = 3;
    protected int unsubmitOp = 4;
    protected int memoOp = 5;
    /**
     * Request codes for startActivityForResult. onActivityResult also checks the literal codes 6
     * (approver during approval) and 160 (attachments).
     */
    protected int projRequestCode = 1;
    protected int wbsRequestCode = 2;
    protected int typeRequestCode = 4;
    protected int approverRequestCode = 100;

    protected List<LookupModel> typeLookups = new ArrayList<>();

    protected PwtController flowHelper;

    /**
     * True while a copied draft is being edited, so buildSwDetailJson sends every leg with an
     * empty uuid. It is reset after the first successful save.
     */
    protected boolean isCopy = false;
    protected SharedPreferences prefs;
    /**
     * "0" hides the task row. "1" makes the task required when the request is tied to a project.
     */
    protected String taskEnabled;

    protected String dateFormat;
    /**
     * "1" hides all project fields and skips default project loading in startNewDraft.
     */
    protected String attendanceFlag;

    protected boolean mainExpanded;
    protected boolean locationExpanded;
    protected boolean expExpanded;

    /**
     * Count of decimal places as a string, defaulting to "2". It is parsed with Integer.parseInt
     * each time a total is formatted.
     */
    protected String decimalPlaces;
    /**
     * Set only through setEditable. It decides whether the delete context item appears and is
     * passed to the leg and expense detail screens.
     */
    private boolean editable = false;
    /**
     * Raised by updateSwDetailAt when any field differs; trackUpdate reads it and resets it.
     */
    private boolean detailChanged = false;
    /**
     * Scratch flags used inside the loops of trackUpdate and markDeletedSwDetails, and put back to
     * false after each use.
     */
    private boolean swDetailFound = false;
    private boolean deleteMarked = false;
    /**
     * Last loaded detail, null until detailSuccessEvent arrives. onItemClick reads its docemp in
     * the news case.
     */
    private EroutDetailModel detailModel = null;

    /**
     * Index of the expense row opened for editing. The update and delete broadcasts apply to this
     * index, so it must still match when they arrive.
     */
    protected int expPosition;

    public EroutDetailActivity() {
        Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.erout_detail_layout;
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * Must run before initFromIntent and applyViewMode, because they use flowHelper, typeLookups
     * and attendanceFlag. It writes the zero total into expAmtView, so that view must already be
     * bound by findViewById.
     */
    public void loadConfig() {
        taskEnabled = CookieTool.getValue(this,
                "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);
        prefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = prefs.getString("dateformat", "");
        flowHelper = new PwtController(this);
        typeLookups = LookupCache.getInstance(this).getLookupList("eroutreqtype");
        Map<String, String> map = CookieTool.getValues(this,
                ModuleCodes.displaySettingSp, new String[]{ModuleCodes.psaTypeCode});
        attendanceFlag = map.get(ModuleCodes.psaTypeCode);
        Map<String, String> valdecimal = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData,
                new String[]{CookieTool.UserInfoKeys.funDecimal});
        // When no value is stored the count is "2", and the zero total below is then formatted to
        // two places.
        decimalPlaces = valdecimal.get(CookieTool.UserInfoKeys.funDecimal) == null ? "2" : valdecimal.get(CookieTool.UserInfoKeys.funDecimal);
        String expamt = CommonUtils.formatDecimal("0", Integer.parseInt(decimalPlaces));
        expAmtView.setText(expamt);

    }



    @Override
    public void onResult(Object obj) {
        String str = obj.toString();
        if (ApproveAllHelper2.appDocsSuccess.equals(str) || ApproveAllHelper2.rejectDocsSuccess.equals(str)) {
            memo = "";

            isRequestNetWork = true;
            if (mqttMode) {
                mqttBackBtn(this);
            } else {
                presenter.updateApproveButtons(showFlow, false);
            }
        }
    }

    /**
     * Every caption is fetched through ResourceCache. validationMsg is also read here, and
     * saveOrSubmit shows it when no leg exists.
     */
    public void applyLabels() {
        empNameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.empname));
        reqDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.loan_apply_date));
        typeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.type));
        relateProjLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Outwork_ProjRelated));
        projDescLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Project));
        wbsDescLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
        notesLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.EROUT_Comments));
        incPrivateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Outwork_IncMoreInfo));
        swDetailLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.OW_TravelDetail));
        notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.EROUT_Comments));
        validationMsg = ResourceCache.getInstance(this).getLocalizedString(R.string.EROUT_ValidTravelDetail);

        mainTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_Main));
        locationTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.OW_TravelDetail));
        expDetailsTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_DetailEstimatedExpenses));
        expAmtLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_TotalEstimatedExpenses));

        TextView tvExpcoderes = (TextView) findViewById(R.id.tv_expcoderes);
        TextView tvExpcateres = (TextView) findViewById(R.id.tv_expcateres);
        TextView tvAmtres = (TextView) findViewById(R.id.tv_amtres);
        tvExpcoderes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_ExpenseItem));
        tvExpcateres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_EXPType));
        tvAmtres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_EstimatedExpenses));
    }

    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);
        presenter = new EroutApproveListPresenter(this);

        // Main section
        empNameLayout = (LinearLayout) findViewById(R.id.ll_empname);
        empNameLabel = (TextView) findViewById(R.id.tv_empnameres);
        empName = (TextView) findViewById(R.id.tv_empname);
        reqDateLayout = (LinearLayout) findViewById(R.id.ll_reqdate);
        reqDateLabel = (TextView) findViewById(R.id.tv_reqdateres);
        reqDateView = (TextView) findViewById(R.id.tv_reqdate);
        typeLayout = (LinearLayout) findViewById(R.id.ll_type);
        typeLabel = (TextView) findViewById(R.id.tv_typeres);
        typeView = (TextView) findViewById(R.id.tv_type);
        relateProjLayout = (LinearLayout) findViewById(R.id.ll_relateproj);
        relateProjLabel = (TextView) findViewById(R.id.tv_relateprojres);
        relateProjArrow = (ImageView) findViewById(R.id.iv_relateproj);
        projDescLayout = (LinearLayout) findViewById(R.id.ll_projdesc);
        projDescLabel = (TextView) findViewById(R.id.tv_projdescres);
        projDescView = (TextView) findViewById(R.id.tv_projdesc);
        wbsDescLayout = (LinearLayout) findViewById(R.id.ll_wbsdesc);
        wbsDescLabel = (TextView) findViewById(R.id.tv_wbsdescres);
        wbsDescView = (TextView) findViewById(R.id.tv_wbsdesc);
        incPrivateLayout = (LinearLayout) findViewById(R.id.ll_incprivate);
        incPrivateLabel = (TextView) findViewById(R.id.tv_incprivateres);
        incPrivateArrow = (ImageView) findViewById(R.id.iv_incprivate);
        notesLabel = (TextView) findViewById(R.id.tv_notesres);
        notesEdit = (EditText) findViewById(R.id.et_notes);
        priReasonLayout = (LinearLayout) findViewById(R.id.ll_prireason);
        projDescLabel = (TextView) findViewById(R.id.tv_projdescres);
        priReasonEdit = (EditText) findViewById(R.id.et_prireason);
        // Location detail section
        swDetailLayout = (LinearLayout) findViewById(R.id.ll_swdetail);
        swDetailList = (ListView) findViewById(R.id.lv_swdetail);
        addSwDetailButton = (ImageView) findViewById(R.id.iv_addswdetail);
        // Exp detail section
        expDetailList = (ListView) findViewById(R.id.lv_expdetails);
        addExpButton = (ImageView) findViewById(R.id.iv_addexpdetails);
        expAmtLabel = (TextView) findViewById(R.id.tv_expamtres);
        expAmtView = (TextView) findViewById(R.id.tv_expamt);

        swDetailLabel = (TextView) findViewById(R.id.tv_swdetailres);
        moreAttachUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // Starts with an empty attachment list in status "0"; populateFromModel replaces it once a
        // detail is loaded.
        moreAttachUtils.setAttachList("0", (List) null);
        // Expandable sections
        mainTitle = (TextView) findViewById(R.id.tv_mainres);
        mainArrow = (ImageView) findViewById(R.id.iv_main);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        mainGroupLayout = (LinearLayout) findViewById(R.id.llgroup_main);
        locationTitle = (TextView) findViewById(R.id.tv_locationdetailres);
        locationArrow = (ImageView) findViewById(R.id.iv_locationdetail);
        locationLayout = (LinearLayout) findViewById(R.id.ll_locationdetail);
        locationGroupLayout = (LinearLayout) findViewById(R.id.llgroup_locationdetail);
        expDetailsTitle = (TextView) findViewById(R.id.tv_expdetailsres);
        expArrow = (ImageView) findViewById(R.id.iv_expdetails);
        expDetailsLayout = (LinearLayout) findViewById(R.id.ll_expdetails);
        expGroupLayout = (LinearLayout) findViewById(R.id.llgroup_expdetails);

        // Long press on either list opens a context menu, but onCreateContextMenu adds the delete
        // item only while editable.
        registerForContextMenu(swDetailList);
        registerForContextMenu(expDetailList);
        initSwDetailList();
        initExpList();
        applyLabels();
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonLayout.setVisibility(View.VISIBLE);
        presenter.setBottomBar(bottomButtonLayout);
        // Expand all sections by default
        mainExpanded = true;
        locationExpanded = true;
        expExpanded = true;
        // Arrows are turned to 180 degrees to match the expanded state; onClick turns them back to
        // 0 when a section collapses.
        CommonUtils.rotateView(0, 180, mainArrow);
        CommonUtils.rotateView(0, 180, locationArrow);
        CommonUtils.rotateView(0, 180, expArrow);
        mainGroupLayout.setVisibility(View.VISIBLE);
        locationGroupLayout.setVisibility(View.VISIBLE);
        expGroupLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Picks the startup path. statusCode100 starts a new draft. statusCode200 loads the user's own
     * document with "0". statusCode400 loads it in approver view with "1". statusCode300 loads the
     * source document and clears reqId; populateFromModel then turns it into a copy.
     */
    public void applyViewMode() {
        if (!TextUtils.isEmpty(attendanceFlag) && attendanceFlag.equals("1")) {
            relateProj = "0";
            relateProjLayout.setVisibility(View.GONE);
            projDescLayout.setVisibility(View.GONE);
            wbsDescLayout.setVisibility(View.GONE);
        }
        if (presenter.statusCode100.equals(showView)) {
            startNewDraft(false);
        } else if (presenter.statusCode200.equals(showView)) {
            presenter.loadDetail(reqId, "0");
        } else if (presenter.statusCode400.equals(showView)) {
            presenter.loadDetail(reqId, "1");
        } else if (presenter.statusCode300.equals(showView)) {
            presenter.loadDetail(reqId, "0");
            reqId = "";
        }
        bindClickListeners();
        // The task row is hidden after the attendance rule has been applied;
        // refreshRelateProjSwitch repeats this on every toggle so the row stays hidden.
        if (TextUtils.equals("0", taskEnabled)) {
            wbsDescLayout.setVisibility(View.GONE);
        }
    }

    /**
     * All these rows route to onClick, and leg taps route to onItemClick. Editing is blocked later
     * by setEnabled in setEditable, not by leaving listeners off.
     */
    public void bindClickListeners() {
        reqDateLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        relateProjLayout.setOnClickListener(this);
        projDescLayout.setOnClickListener(this);
        wbsDescLayout.setOnClickListener(this);
        incPrivateLayout.setOnClickListener(this);
        swDetailList.setOnItemClickListener(this);
        mainLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        expDetailsLayout.setOnClickListener(this);
    }

    /**
     * Ids 28 (save) and 1 (submit) are the ones menuListener dispatches on.
     */
    public void showSaveSubmitMenu() {
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        bottomMenu.addButton(R.string.save, 28, 0, R.color.White, 0);
        bottomMenu.addButton(R.string.submit, 1, 0, R.color.White, 0);
        bottomMenu.setButtonClickListener(menuListener);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        loadConfig();
        initFromIntent();
        applyViewMode();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.EROUT_ModuleTitleSingular);
        setupNavigation();
    }

    /**
     * Clears the bar, adds the trail button, then chooses buttons by mode and status. For example,
     * mode 200 with status "1" gives unsubmit and copy, and mode 400 with status "2" asks the
     * presenter for approval buttons. A status not listed leaves the bar empty. status must be set
     * first, because a switch on a null String throws.
     */
    public void refreshBottomMenu() {
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        presenter.setTrailButton(navBarLayout, showFlow, handler, this.reqId);
        if (presenter.statusCode200.equals(showView)) {
            switch (this.status) {
                case "0":
                case "3":
                    showEditableMenu();
                    break;
                case "1":
                    showUnsubmitMenu();
                    break;
                case "2":
                    showPendingMenu();
                    break;
                case "4":
                    showCopyMenu();
                    break;
                case "101":
                    setEditable(false);
                    break;
            }

        } else if (presenter.statusCode400.equals(showView)) {
            setEditable(false);
            switch (this.status) {
                case "1":
                case "2":
                case "4": {
                    presenter.updateApproveButtons(this.showFlow, true);
                    break;
                }
            }
        }
    }

    /**
     * Copies the loaded model into fields, both lists, views and switches, and recomputes the
     * expense total. In mode 300 it then calls startNewDraft(true) so the loaded content becomes a
     * fresh copy; in every other mode it rebuilds the bottom menu.
     */
    public void populateFromModel() {
        if (detailModel == null) {
            return;
        }
        this.type = detailModel.getType();
        this.reqDate = detailModel.getReqdate();
        this.proj = detailModel.getProj();
        this.wbs = detailModel.getWbs();
        this.status = detailModel.getStatus();
        // When opened from a news item on another user's document in own-document mode, the status
        // becomes "101", which refreshBottomMenu turns into a read-only screen.
        if(getIntent() !=null && getIntent().getBooleanExtra("isPsaNews",false)
        && !UserManager.getInstance().isCurrentUser(detailModel.getDocemp())
        && presenter.statusCode200.equals(showView)) {
            status = "101";
        }
        this.showFlow = detailModel.getShowflow();
        this.tid = detailModel.getTid();
        this.relateProj = detailModel.getRelateproj();
        this.incPrivate = detailModel.getIncprivate();
        originalSwDetails.clear();
        originalSwDetails.addAll(detailModel.getDetail());
        swDetails.clear();
        swDetails.addAll(originalSwDetails);
        swDetailAdapter.notifyDataSetChanged();
        originalExpDetails.clear();
        expDetails.clear();
        // A null expense list leaves both expense lists empty, so the total becomes zero.
        if (detailModel.getExpdetails() != null) {
            originalExpDetails.addAll(detailModel.getExpdetails());
            expDetails.addAll(detailModel.getExpdetails());
            expAdapter.notifyDataSetChanged();
        }
        updateExpTotal();
        // The approval helper works on a list, so the one loaded document is wrapped as a single
        // entry.
        EroutMainApproveModel eroutMainApproveModel = new EroutMainApproveModel();
        eroutMainApproveModel.setEmpname(detailModel.getEmpname());
        eroutMainApproveModel.setTid(detailModel.getTid());
        mainApproveList.clear();
        mainApproveList.add(eroutMainApproveModel);
        reqDateView.setText(DateUtil.formatDate(this, reqDate, dateFormat));
        projDescView.setText(detailModel.getProjdesc());
        wbsDescView.setText(detailModel.getWbsdesc());
        notesEdit.setText(detailModel.getNotes());
        priReasonEdit.setText(detailModel.getPrireason());
        typeView.setText(LookupCache.getLookupValue(this, this.typeLookups, this.type));
        refreshRelateProjSwitch();
        refreshIncPrivateSwitch();
        if (presenter.statusCode400.equals(showView)) {
            empNameLayout.setVisibility(View.VISIBLE);
            empName.setText(detailModel.getEmpname());
        } else {
            empNameLayout.setVisibility(View.GONE);
        }
        // The attachment widget is told the document status together with the loaded attachments.
        moreAttachUtils.setAttachList(status, detailModel.getAttach());
        if (presenter.statusCode300.equals(showView)) {
            startNewDraft(true);
        }else{
            refreshBottomMenu();
        }
        bottomMenu.setButtonClickListener(menuListener);
    }

    /**
     * The back arrow behaves like the hardware back key in onKeyDown: MQTT launches leave through
     * mqttBackBtn, and other launches broadcast a refresh when needed and finish.
     */
    public void setupNavigation() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(EroutDetailActivity.this);
                } else {
                    if (isRequestNetWork)
                        sendRefreshBroadcast();
                    finish();
                }
            }
        });
        navBarLayout.setDoneTextView(0, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == approverRequestCode) {
            if (data == null)
                return;
            // The picker returns an AppgrousModel; a missing approver becomes "" before the
            // follow-up submit.
            Bundle bundle = data.getExtras();
            AppgrousModel approverInfo = (AppgrousModel) bundle.getSerializable("approverInfo");
            nextApprover = approverInfo.getApprover() == null ? "" : approverInfo.getApprover();
            saveOrSubmit(presenter.approveStatus101);
            // Cleared right after the submit so that a later save does not carry this approver.
            nextApprover = "";
        } else if (requestCode == 6) {
            if (data == null)
                return;
            Bundle extra = data.getExtras();
            ApproverInfo approverInfo = (ApproverInfo) extra.getParcelable("approverInfo");
            // A missing approverInfo passes null; an approverInfo without an approver passes "".
            String approver = approverInfo != null
                    ? (approverInfo.getApprover() != null ? approverInfo.getApprover() : "")
                    : null;
            approveHelper.submitApprove(memo, mainApproveList, approver);
        } else if (requestCode == typeRequestCode) {
            if (data == null)
                return;
            Bundle extra = data.getExtras();
            LookupModel lookup = (LookupModel) extra.getSerializable("model");
            // The lookup's value is shown and its key is stored in type for saving.
            typeView.setText(lookup.getValue());
            type = lookup.getKey();
        } else if (requestCode == projRequestCode) {
            if (data == null)
                return;
            Bundle extra = data.getExtras();
            Project project = (Project) extra.getSerializable("project");
            String pdesc = project.getProjdesc();
            // If project changed, remove exp cost items
            if (!TextUtils.equals(proj, project.getProj())) {
                proj = project.getProj();
                this.wbs = "";
                wbsDescView.setText("");
                // Move existing exp details to deleted list if their uuids not empty
                if (expDetails != null && expDetails.size() > 0) {
                    for (EroutExpdetailsModel item : expDetails) {
                        if (!TextUtils.isEmpty(item.getUuid())) {
                            deletedExpUuids.add(item.getUuid());
                        }
                    }
                }
                // The list is cleared in place so the adapter keeps the same list. Unsaved rows
                // are dropped without a record, since the server never had them.
                expDetails.clear();
                expAdapter.notifyDataSetChanged();
            }
            // Removes the red stroke that validation may have set.
            projDescView.setBackgroundResource(0);
            projDescView.setText(pdesc);
        } else if (requestCode == wbsRequestCode) {
            if (data == null)
                return;
            Bundle extra = data.getExtras();
            Wbs wbsInfo = (Wbs) extra.getSerializable("data");
            wbsInfo.getWbsdesc();
            if (!this.wbs.equals(wbsInfo.getWbs())) {
                this.wbs = wbsInfo.getWbs();
            }
            wbsDescView.setBackgroundResource(0);
            // Show full path
            String path = wbsInfo.getPath();
            // Example: path "A/B" with wbsdesc "C" shows "A/B/C", and an empty path shows just
            // "C".
            if (TextUtils.isEmpty(path)) {
                path = wbsInfo.getWbsdesc();
            } else {
                path += "/" + wbsInfo.getWbsdesc();
            }
            wbsDescView.setText(path);
        } else if (requestCode == 160) {
            moreAttachUtils.handleResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_main: {
                mainExpanded = !mainExpanded;
                if (mainExpanded) {
                    CommonUtils.rotateView(0, 180, mainArrow);
                    mainGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180, 0, mainArrow);
                    mainGroupLayout.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.ll_locationdetail: {
                locationExpanded = !locationExpanded;
                if (locationExpanded) {
                    CommonUtils.rotateView(0, 180, locationArrow);
                    locationGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180, 0, locationArrow);
                    locationGroupLayout.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.ll_expdetails: {
                expExpanded = !expExpanded;
                if (expExpanded) {
                    CommonUtils.rotateView(0, 180, expArrow);
                    expGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180, 0, expArrow);
                    expGroupLayout.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.ll_type: {
                if (presenter.canClick()) {
                    openLookupDialog(typeLookups, type, typeRequestCode);
                }
                break;
            }
            case R.id.ll_projdesc: {
                if (presenter.canClick()) {
                    Intent intent = new Intent(this, ProjectSearchActivity.class);
                    intent.putExtra("UriType", "erout");
                    startActivityForResult(intent, projRequestCode);
                }
                break;
            }
            case R.id.ll_wbsdesc: {
                FindTaskActvitiy.start(this, FindTaskActvitiy.erOutType, wbs, proj, wbsRequestCode);
                break;
            }
            case R.id.ll_relateproj: {
                // Any value other than "0", including null, becomes "0", so the first tap on an
                // unknown value turns the switch off.
                if ("0".equals(relateProj)) {
                    relateProj = "1";
                } else {
                    relateProj = "0";
                }
                refreshRelateProjSwitch();
                break;
            }
            case R.id.ll_incprivate: {
                if ("0".equals(incPrivate)) {
                    incPrivate = "1";
                } else {
                    incPrivate = "0";
                }
                refreshIncPrivateSwitch();
                break;
            }
            case R.id.ll_reqdate: {
                // The shown date is converted back with normalizeDate for the calendar. The pick
                // returns to onDateSelected with type 1, matching the 1 passed here.
                String dateStr = DateUtil.normalizeDate(this, reqDateView.getText().toString(), dateFormat);
                CalendarDialog calendarDialog = new CalendarDialog(this, this, 1, false);
                calendarDialog.showDate(dateStr);
                calendarDialog.show();
                break;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 6) {

            if (contextViewId == expDetailList.getId()) {
                removeRow(1, contextPosition);
            } else if (contextViewId == swDetailList.getId()) {
                removeRow(0, contextPosition);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        contextPosition = info.position;
        contextViewId = v.getId();
        if (editable) {
            menu.add(0, 6, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveEventMessage message) {
        String eventType = message.getType();
        if (presenter.detailSuccessEvent.equals(eventType)) {
            detailModel = (EroutDetailModel) message.getData();
            if (detailModel == null)
                return;
            populateFromModel();
        } else if (presenter.downloadImgEvent.equals(eventType)) {
            byte[] imgBytes = (byte[]) message.getData();
            BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        } else if (presenter.code6Event.equals(eventType)) {
            isRequestNetWork = true;
            // The saved document now exists on the server, so the screen switches to own-document
            // mode before the menu is rebuilt.
            this.showView = presenter.statusCode200;
            if (flowHelper.isAutoMode())
                flowHelper.cacheProject("13", proj, wbs);

            List<LoanDocListModel> dataList = (List<LoanDocListModel>) message.getData();
            // Status, reqid and showflow come from the first row, so the reply must hold at least
            // one row.
            status = dataList.get(0).getStatus();
            reqId = dataList.get(0).getReqid();
            showFlow = dataList.get(0).getShowflow();
            bottomButtonLayout.removeAllViews();
            refreshBottomMenu();
            // Reload so legs and expense rows carry the uuids the server assigned.
            isCopy = false;
            presenter.loadDetail(reqId, "0");
        } else if (presenter.appGroupsCode.equals(eventType)) {

        } else if (presenter.code0.equals(eventType)) {
            isRequestNetWork = true;
            if (flowHelper.isAutoMode())
                flowHelper.cacheProject("13", proj, wbs);

            // Code 0 closes the screen after asking the list to refresh.
            sendRefreshBroadcast();
            finish();
        } else if (presenter.code3.equals(eventType)) {
            if (flowHelper.isAutoMode())
                flowHelper.cacheProject("13", proj, wbs);
        } else if (presenter.deleteSuccessEvent.equals(eventType)) {
            isRequestNetWork = true;
            sendRefreshBroadcast();
            finish();
        } else if (presenter.unsubmitSuccessEvent.equals(eventType)) {
            isRequestNetWork = true;
            // After unsubmit the document is reloaded so the status and menu come from the server.
            presenter.loadDetail(reqId, "0");

        } else if (presenter.cancelSuccessEvent.equals(eventType)) {
            isRequestNetWork = true;
            // Cancel is applied locally: status "4" makes refreshBottomMenu show only the copy
            // button in own-document mode.
            status = "4";
            bottomButtonLayout.removeAllViews();
            refreshBottomMenu();
        } else if (presenter.defProjTaskSuccessEvent.equals(eventType)) {
            OverTimeProjTaskModel task = (OverTimeProjTaskModel) message.getData();
            proj = task.getProj();
            wbs = task.getWbs();
            projDescView.setText(task.getProjdesc());
            wbsDescView.setText(task.getWbsdesc());
            // The default project and task are also written to the projecttask preferences file,
            // together with the eroutproj flag "1".
            SharedPreferences.Editor et = getSharedPreferences("projecttask", Context.MODE_MULTI_PROCESS).edit();
            et.putString("eroutproj", "1");
            et.putString("proj", proj);
            et.putString("projdesc", task.getProjdesc());
            et.putString("wbs", wbs);
            et.putString("wbsdesc", task.getWbsdesc());
            et.commit();
        } else if (presenter.relatedCashSuccessEvent.equals(eventType)) {
            // Handle related cash result
            Object obj = message.getData();
            String reqid = (String) obj;
            // An empty reqid means no cash request is linked yet, so a new one is started
            // prefilled from this document; otherwise the linked one is opened.
            if (TextUtils.isEmpty(reqid)) {
                startCashDetail();
            } else {
                CashDeatilActivity.start(this, reqid, CashApprovalBase.codeDetail, null, 0, 0,true);
            }
        }


    }

    /**
     * Prefills a new cash request with this document's id, notes, project, task and the displayed
     * total after CommonUtils.removeCommas.
     */
    private void startCashDetail() {
        String expamt = CommonUtils.removeCommas(expAmtView.getText().toString());
        Intent intent = new Intent(this, CashDeatilActivity.class);
        intent.putExtra("sHOW_VIEW", CashApprovalBase.codeCash);
        intent.putExtra("eroutreqid", reqId);
        intent.putExtra("eroutdesc", notesEdit.getText().toString());
        intent.putExtra("proj", proj);
        intent.putExtra("projdesc", projDescView.getText().toString());
        intent.putExtra("wbs", wbs);
        intent.putExtra("wbsdesc", wbsDescView.getText().toString());
        intent.putExtra("isOutApply", true);
        intent.putExtra("expamt", expamt);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Apply_Errand_SwDetails detail = (Apply_Errand_SwDetails) swDetailList.getAdapter().getItem(position);
        if(getIntent() !=null && getIntent().getBooleanExtra("isPsaNews",false)
                && !UserManager.getInstance().isCurrentUser(detailModel.getDocemp())
                && presenter.statusCode200.equals(showView)) {
            editable = false;
        }
        Apply_Errand_SwDetailActivity.start(this, false, editable, detail, position, reqDate);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(EroutDetailActivity.this);
            } else {
                if (isRequestNetWork)
                    sendRefreshBroadcast();
                finish();
            }
        }
        return false;
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Request 100 is the storage permission for attachments.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                moreAttachUtils.openAttach(this);
            } else {
                String permission = permissions != null && permissions.length > 0 ? (permissions[0] == null ? "" : permissions[0]) : "";
                if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void oonReceive(String action, int bCode, final Bundle bData) {
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            isRequestNetWork = true;
            if (mqttMode) {
                mqttBackBtn(EroutDetailActivity.this);
            } else {
                presenter.updateApproveButtons(null, false);
            }
        }
        if (action.equals(Apply_Errand_SwDetailActivity.ACTION_ADD)) {
            if (bData == null)
                return;
            Apply_Errand_SwDetails detail = (Apply_Errand_SwDetails) bData.getSerializable("model");
            // New legs are appended without a uuid, which is how collectNewSwDetails later finds
            // them.
            swDetails.add(detail);
            swDetailAdapter.notifyDataSetChanged();
        } else if (action.equals(Apply_Errand_SwDetailActivity.ACTION_UPDATE)) {
            Apply_Errand_SwDetails detail = (Apply_Errand_SwDetails) bData.getSerializable("updatamodel");
            // The edited copy is merged field by field into the existing row instead of replacing
            // it, so the row keeps its place and uuid.
            updateSwDetailAt(detail, bData.getInt("position"));

        } else if (action.equals(Apply_Errand_SwDetailActivity.ACTION_DELETE)) {
            if (bData == null)
                return;
            removeRow(0, bData.getInt("position"));

        } else if ("EROUTEXPDETAILACTIVITY_UPDATE".equals(action)) {
            if (bData == null)
                return;
            EroutExpdetailsModel newItem = (EroutExpdetailsModel) bData.getSerializable("data");
            // Replaces the row at expPosition, the row opened in initExpList, and then recomputes
            // the total.
            expDetails.set(expPosition, newItem);
            expAdapter.notifyDataSetChanged();
            updateExpTotal();
        } else if ("EROUTEXPDETAILACTIVITY_DEL".equals(action)) {
            // A saved row is remembered for removedexprecord before it is dropped.
            if (!TextUtils.isEmpty(expDetails.get(expPosition).getUuid())) {
                deletedExpUuids.add(expDetails.get(expPosition).getUuid());
            }
            expDetails.remove(expPosition);
            expAdapter.notifyDataSetChanged();
            updateExpTotal();
        }

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
        filter.addAction(Apply_Errand_SwDetailActivity.ACTION_ADD);
        filter.addAction(Apply_Errand_SwDetailActivity.ACTION_UPDATE);
        filter.addAction(Apply_Errand_SwDetailActivity.ACTION_DELETE);
        filter.addAction("EROUTEXPDETAILACTIVITY_UPDATE");
        filter.addAction("EROUTEXPDETAILACTIVITY_DEL");
    }

    @Override
    public void onModelReady(PwtModel model) {
        if (model != null) {
            proj = model.getProj();
            wbs = model.getWbs();
            projDescView.setText(model.getProjdesc());
            wbsDescView.setText(model.getWbsdesc());
        }
    }

    /**
     * Sends a detail action request; the memo is only added for memoOp.
     *
     * @param requestAction
     */
    public void requestDetailAction(int requestAction) {
        RequestParams params = new RequestParams();
        // reqId is sent for every op, so a document must be loaded.
        params.add("reqid", reqId);
        if (requestAction == memoOp) {
            params.add("memo", dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText());
        }
        presenter.submitAction("detail", params, requestAction);
    }

    /**
     * Validates the form and then sends a save, a submit, or a follow-up submit with a chosen
     * approver, depending on actionType. Every check runs before the result is used, so each
     * missing field gets its red stroke at once. Legs and expense rows are sent as separate new,
     * updated and removed JSON batches, alongside the form data and attachment changes.
     */
    public void saveOrSubmit (int actionType) {
        // Validate form
        boolean valid = true;
        String reqdate = DateUtil.normalizeDate(this, reqDateView.getText().toString(), dateFormat);
        String prireason = priReasonEdit.getText().toString();
        String notes = notesEdit.getText().toString();
        if (TextUtils.isEmpty(type)) {
            typeView.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        // When the request is tied to a project, the project is required, and the task is required
        // only when taskEnabled is "1". Otherwise both are emptied so nothing stale is sent.
        if ("1".equals(relateProj)) {
            if (TextUtils.isEmpty(proj) || TextUtils.isEmpty(wbs)) {
                if (TextUtils.isEmpty(proj)) {
                    projDescView.setBackgroundResource(R.drawable.read_stroke);
                    valid = false;
                }
                if (TextUtils.isEmpty(wbs) && TextUtils.equals("1", taskEnabled)) {
                    wbsDescView.setBackgroundResource(R.drawable.read_stroke);
                    valid = false;
                }
            }
        } else {
            proj = "";
            wbs = "";
        }
        if ("1".equals(incPrivate)) {
            // The highlighter is bound to the field before validation, with taiji_bg as its
            // background.
            EmptyFieldHighlighter emptyFieldHighlighterPriReason = new EmptyFieldHighlighter();
            emptyFieldHighlighterPriReason.bind(priReasonEdit, R.drawable.taiji_bg);
            if (TextUtils.isEmpty(prireason)) {
                priReasonEdit.setBackgroundResource(R.drawable.read_stroke);
                valid = false;
            }
        }
        if (TextUtils.isEmpty(notes)) {
            EmptyFieldHighlighter emptyFieldHighlighterNotes = new EmptyFieldHighlighter();
            emptyFieldHighlighterNotes.bind(notesEdit, R.drawable.taiji_bg);
            notesEdit.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        // At least one leg is required; without one an error dialog shows validationMsg.
        if (swDetails == null || swDetails.size() == 0) {
            DialogHelper.getInstance().showListDialog(this, R.string.error, validationMsg, R.string.ok, null, false);
            valid = false;
        }
        if (valid) {
            // Validate exp details
            if (expDetails != null && expDetails.size() > 0) {
                // Only unsaved rows, those without a uuid, are checked. A single zero amount shows
                // a message and returns before anything is sent, and the batch lists stay
                // untouched.
                for (EroutExpdetailsModel item : expDetails) {
                    if (TextUtils.isEmpty(item.getUuid())) {
                        if (Float.parseFloat(CommonUtils.removeCommas(item.getExpamt()))
                                == 0) {
                            DialogHelper.getInstance().showListDialog(this, R.string.error,
                                    ResourceCache.getInstance(this).getLocalizedString(R.string.APP_EstimatedCostMessage), R.string.ok, null, false);
                            return;
                        }
                    }
                }
            }
            // Batches are computed only now, from the final lists. Deleted legs are looked for
            // only in own-document mode, because other modes have no loaded legs to delete.
            collectNewSwDetails();
            if (presenter.statusCode200.equals(showView)) {
                markDeletedSwDetails();
            }

            JSONObject param = new JSONObject();
            Map<String, String> requestParams = new LinkedHashMap<String, String>();
            ArrayList<File> files = moreAttachUtils.getAddAttachList();
            try {
                // After the approver picker, only reqid and the chosen approver go out, with no
                // files. The reqid is the one the server returned together with the approver list.
                if (actionType == presenter.approveStatus101) {
                    requestParams.put("reqid", reqId);
                    requestParams.put("nextapp", nextApprover);
                    files.clear();
                } else {
                    // A plain save (approveStatus100) leaves nextapp out of the form data.
                    if (actionType != presenter.approveStatus100) {
                        param.put("nextapp", nextApprover);
                    }
                    param.put("reqid", reqId);
                    param.put("reqdate", reqdate);
                    param.put("type", type);
                    param.put("relateproj", relateProj);
                    param.put("proj", proj);
                    // An empty task falls back to the project; for example, proj "P1" with wbs ""
                    // sends wbs "P1".
                    param.put("wbs", TextUtils.isEmpty(wbs) ? proj : wbs);
                    param.put("incprivate", incPrivate);
                    param.put("prireason", prireason);
                    param.put("notes", notes);
                    List<String> delphotoList = moreAttachUtils.getDeleteAttachList();
                    JSONArray delphotoArr = new JSONArray();
                    if (delphotoList != null && delphotoList.size() > 0) {
                        for (int p = 0; p < delphotoList.size(); p++) {
                            String strFileName = delphotoList.get(p);
                            delphotoArr.put(strFileName);
                        }
                    }
                    // Names of removed attachments go out as a JSON array under photoid.
                    requestParams.put("photoid", delphotoArr.toString());
                    requestParams.put("wxfile", MoreAttachLayout.getWXFile());
                    JSONArray updateItems = buildSwDetailJson(updatedSwDetails);
                    JSONArray newItems = buildSwDetailJson(newSwDetails);
                    JSONArray delItems = buildDeleteJson(deletedSwDetails);
                    requestParams.put("formdata", param.toString());
                    requestParams.put("updatedrecord", updateItems.toString());
                    requestParams.put("newrecord", newItems.toString());
                    requestParams.put("removedrecord", delItems.toString());
                    // Exp details
                    JSONArray jsonExpNew = buildNewExpJson();
                    JSONArray jsonExpUpdate = buildUpdatedExpJson();
                    JSONArray jsonExpDel = buildRemovedUuidJson();
                    requestParams.put("newexprecord", jsonExpNew.toString());
                    requestParams.put("updatedexprecord", jsonExpUpdate.toString());
                    requestParams.put("removedexprecord", jsonExpDel.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String subPath = null;
            // approveStatus100 saves, approveStatus102 submits from the detail screen, and
            // approveStatus101 submits with an approver. Any other value leaves subPath null.
            if (actionType == presenter.approveStatus100) {
                subPath = EroutApproveListPresenter.savePath;
            } else if (actionType == presenter.approveStatus102) {
                subPath = EroutApproveListPresenter.submitDetailPath;
            } else if (actionType == presenter.approveStatus101) {
                subPath = EroutApproveListPresenter.submitPath;
            }
            ApiRequestSender requestSender = ApiRequestSender.getInstance();
            RequestBean requestBean = RequestBean.create();
            requestBean.setParams(requestParams);
            requestBean.setTag("POST_SUCCESS");
            // The reply is parsed as DataModel<LoanDocListModel> and returns to this activity's
            // ResponseCallback methods.
            Type _type = new TypeToken<DataModel<LoanDocListModel>>() {
            }.getType();
            requestSender.uploadFiles(subPath, requestBean, this, _type, "photo", files);
            Log.i("tag", "requestParams==" + requestParams);
            // Reset batch lists
            newSwDetails.clear();
            deletedSwDetails.clear();
        }
    }

    /**
     * The extra keys, including the mixed-case sHOW_VIEW, must match the ones read in
     * initFromIntent.
     */
    public static void launch(Context c, String reqid, String showView, List<EroutMainApproveModel> listData,
                              int positionData, int totalData) {
        Intent intent = new Intent(c, EroutDetailActivity.class);
        intent.putExtra("reqid", reqid);
        intent.putExtra("sHOW_VIEW", showView);
        intent.putExtra("listmain", (Serializable) listData);
        intent.putExtra("positionmain", positionData);
        intent.putExtra("totalmain", totalData);
        c.startActivity(intent);
    }

    // Unified row removal for both sw details and exp details lists
    private void removeRow(int type, int position) {
        if (type == 0) {
            removeUpdatedAt(position);
            swDetails.remove(position);
            swDetailAdapter.notifyDataSetChanged();
        } else if (type == 1) {
            if (!TextUtils.isEmpty(expDetails.get(position).getUuid())) {
                deletedExpUuids.add(expDetails.get(position).getUuid());
            }
            expDetails.remove(position);
            expAdapter.notifyDataSetChanged();
            updateExpTotal();
        }
    }

    /**
     * Creates the bottom bar over bottomButtonLayout, which must already be bound, and the
     * approval helper, which reports back to onResult(Object). Missing extras give reqId "",
     * showView statusCode100 and dateParam "". The list, index and total are handed to the
     * presenter together with the bar.
     */
    public void initFromIntent() {
        bottomMenu = new BottomButtonBar(this, bottomButtonLayout);
        approveHelper = new ApproveAllHelper2(this, null, ApproveAllHelper2.erout);
        approveHelper.setResultListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            this.reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            this.showView = intent.getStringExtra("sHOW_VIEW") == null ? presenter.statusCode100 : intent.getStringExtra("sHOW_VIEW");
            this.dateParam = intent.getStringExtra("strDate") == null ? "" : intent.getStringExtra("strDate");
            this.mqttMode = intent.getBooleanExtra("MqttMsg", false);
            List<EroutMainApproveModel> listMain = (List<EroutMainApproveModel>) intent.getSerializableExtra("listmain");
            int indexMain = intent.getIntExtra("positionmain", 0);
            int totalMain = intent.getIntExtra("totalmain", 0);
            presenter.setApproveData(listMain, indexMain, totalMain, mqttMode, bottomMenu);
        }
    }

    /**
     * Writes every row without a uuid as a new record. Null fields become "", except resid and a
     * null amount, which become "0"; the amount is sent after CommonUtils.removeCommas.
     */
    private JSONArray buildNewExpJson() {
        JSONArray array = new JSONArray();
        try {
            if (expDetails != null && expDetails.size() > 0) {
                for (EroutExpdetailsModel item : expDetails) {
                    if (TextUtils.isEmpty(item.getUuid())) {
                        String expAmt = CommonUtils.removeCommas(item.getExpamt());
                        JSONObject n = new JSONObject();
                        n.put("uuid", item.getUuid() == null ? "" : item.getUuid());
                        n.put("expcate", item.getExpcate() == null ? "" : item.getExpcate());
                        n.put("expcode", item.getExpcode() == null ? "" : item.getExpcode());
                        n.put("expamt", expAmt == null ? "0" : expAmt);
                        n.put("resid", item.getResid() == null ? "0" : item.getResid());
                        n.put("comments", item.getComments() == null ? "" : item.getComments());
                        array.put(n);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Writes one object holding only the uuid for each removed saved row; a null entry becomes "".
     */
    private JSONArray buildRemovedUuidJson() {
        JSONArray array = new JSONArray();
        try {
            if (deletedExpUuids != null && deletedExpUuids.size() > 0) {
                for (String uuid : deletedExpUuids) {
                    JSONObject d = new JSONObject();
                    d.put("uuid", uuid == null ? "" : uuid);
                    array.put(d);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Compares each current row with every loaded row using TextUtils.equals on uuid. Each match
     * writes the row's current values, whether or not they were edited; rows without a match are
     * left to buildNewExpJson.
     */
    private JSONArray buildUpdatedExpJson() {
        JSONArray array = new JSONArray();
        try {
            if (expDetails != null && expDetails.size() > 0) {
                for (EroutExpdetailsModel item : expDetails) {
                    for (EroutExpdetailsModel oItem : originalExpDetails) {
                        if (TextUtils.equals(oItem.getUuid(), item.getUuid())) {
                            String expAmt = CommonUtils.removeCommas(item.getExpamt());
                            JSONObject u = new JSONObject();
                            u.put("uuid", item.getUuid() == null ? "" : item.getUuid());
                            u.put("expcate", item.getExpcate() == null ? "" : item.getExpcate());
                            u.put("expcode", item.getExpcode() == null ? "" : item.getExpcode());
                            u.put("expamt", expAmt == null ? "0" : expAmt);
                            u.put("resid", item.getResid() == null ? "0" : item.getResid());
                            u.put("comments", item.getComments() == null ? "" : item.getComments());
                            array.put(u);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * The list and the current key, sent as cache, go to the picker, and its choice returns to
     * onActivityResult under "model" with the given request code.
     */
    private void openLookupDialog(List<LookupModel> list, String tag, int requestCode) {
        Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) list);
        bundle.putString("cache", tag);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Left-pads with a zero to two digits, so 3 becomes "03" and 12 stays "12".
     */
    private String formatTwoDigits(int value) {
        return String.format("%02d", value);
    }

    /**
     * Turns the screen into a new, unsaved, editable document with status "0" and the date from
     * getDateStamp. For a copy, every leg in both lists loses its uuid and gets the new date as
     * its start and end, so all legs count as new, and attachments are cleared. A fresh draft
     * instead takes the first type lookup and fetches a default project unless attendanceFlag is
     * "1".
     */
    public void startNewDraft(boolean isCopy) {
        this.isCopy = isCopy;
        this.reqId = "";
        empNameLayout.setVisibility(View.GONE);
        // getDateStamp returns year, month and day with no separators; DateUtil.toDashDate
        // converts that before it is displayed.
        this.reqDate = DateUtil.toDashDate(this, getDateStamp());
        this.status = "0";
        reqDateView.setText(DateUtil.formatDate(this, reqDate, dateFormat));
        setEditable(true);
        showSaveSubmitMenu();
        setupNavigation();
        if (isCopy) {
            if (swDetails != null && swDetails.size() > 0) {
                for (Apply_Errand_SwDetails model : swDetails) {
                    model.setUuid("");
                    model.setBdate(reqDate);
                    model.setEdate(reqDate);
                }
            }
            if (originalSwDetails != null && originalSwDetails.size() > 0) {
                for (Apply_Errand_SwDetails model : originalSwDetails) {
                    model.setUuid("");
                    model.setBdate(reqDate);
                    model.setEdate(reqDate);
                }
            }
            swDetailAdapter.notifyDataSetChanged();
            moreAttachUtils.setAttachList("0", (List) null);
        } else {
            if (typeLookups != null && typeLookups.size() != 0) {
                typeView.setText(typeLookups.get(0).getValue());
                type = typeLookups.get(0).getKey();
            }
            if (TextUtils.isEmpty(attendanceFlag) || !attendanceFlag.equals("1")) {
                if (flowHelper.isAutoMode()) {
                    // In auto mode PwtController picks the project and reports through
                    // onModelReady; otherwise the presenter loads one and answers with
                    // defProjTaskSuccessEvent.
                    flowHelper.validateProject("13");
                } else {
                    presenter.loadProjTasks();
                }
            }
        }
    }

    /**
     * One object holding the uuid per deleted leg; an entry that fails to serialize is skipped.
     */
    private JSONArray buildDeleteJson(List<Apply_Errand_SwDeleteListModel> list) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); ++i) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("uuid", list.get(i).getUuid());
                array.put(obj);
            } catch (Exception ignored) {
            }
        }
        return array;
    }

    /**
     * Replaces null or empty fields with "". The equals calls in updateSwDetailAt and trackUpdate
     * are made on these fields, so they must not be null.
     */
    private void fillDefaults(Apply_Errand_SwDetails item) {
        if (TextUtils.isEmpty(item.getBdate()))
            item.setBdate("");
        if (TextUtils.isEmpty(item.getEdate()))
            item.setEdate("");
        if (TextUtils.isEmpty(item.getFraddr()))
            item.setFraddr("");
        if (TextUtils.isEmpty(item.getToaddr()))
            item.setToaddr("");
        if (TextUtils.isEmpty(item.getClassify()))
            item.setClassify("");
        if (TextUtils.isEmpty(item.getNotes()))
            item.setNotes("");
    }

    /**
     * Copies each field that differs from the edited copy into the row at position and raises
     * detailChanged. For example, if only the notes changed, one setter runs and trackUpdate then
     * records the edited copy.
     */
    private void updateSwDetailAt(Apply_Errand_SwDetails update, int position) {
        Apply_Errand_SwDetails target = swDetails.get(position);
        fillDefaults(target);
        if (!target.getBdate().equals(update.getBdate())) {
            detailChanged = true;
            target.setBdate(update.getBdate());
        }
        if (!target.getEdate().equals(update.getEdate())) {
            detailChanged = true;
            target.setEdate(update.getEdate());
        }
        if (!target.getNotes().equals(update.getNotes())) {
            detailChanged = true;
            target.setNotes(update.getNotes());
        }
        if (!target.getFraddr().equals(update.getFraddr())) {
            detailChanged = true;
            target.setFraddr(update.getFraddr());
        }
        if (!target.getToaddr().equals(update.getToaddr())) {
            detailChanged = true;
            target.setToaddr(update.getToaddr());
        }
        if (!target.getClassify().equals(update.getClassify())) {
            detailChanged = true;
            target.setClassify(update.getClassify());
        }
        trackUpdate(update);
        swDetailAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter is built on swDetails itself, which is why that list is only ever changed in
     * place.
     */
    private void initSwDetailList() {
        swDetailAdapter = new ApplyErrandSwAdapter(this, swDetails);
        swDetailList.setAdapter(swDetailAdapter);
        bindAddSwDetail();
    }

    /**
     * Tapping a row records expPosition before the detail opens. The add button demands a project
     * when the request is tied to one and otherwise opens the finder with the current rows and
     * project. The finder's static callback is reassigned here and appends the chosen rows.
     */
    private void initExpList() {
        // Init exp details list
        expAdapter = new ExpenseDetailAdapter(this, expDetails);
        expDetailList.setAdapter(expAdapter);
        expDetailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                expPosition = position;
                EroutExpdetailsModel item = expDetails.get(position);
                EroutExpDetailActivity.start(EroutDetailActivity.this, item, editable);
            }
        });
        addExpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals("1", relateProj) && TextUtils.isEmpty(proj)) {
                    projDescView.setBackgroundResource(R.drawable.read_stroke);
                } else {
                    EroutExpFinderActivity.start(EroutDetailActivity.this, expDetails, proj);
                }
            }
        });
        EroutExpFinderActivity.resultCallback = new EroutExpFinderActivity.ItemSelectListener() {
            @Override
            public void onSelected(List<EroutExpdetailsModel> items) {
                expDetails.addAll(items);
                expAdapter.notifyDataSetChanged();
                updateExpTotal();
            }
        };
    }

    /**
     * Sums the amounts as floats after CommonUtils.removeCommas and formats the sum with
     * decimalPlaces. For example, rows "1200" and "300.5" give 1500.5 and then
     * formatDecimal("1500.5", 2). An empty list passes "0.0".
     */
    private void updateExpTotal() {
        float sum = 0;
        for (EroutExpdetailsModel item : expDetails) {
            sum += Float.parseFloat(CommonUtils.removeCommas(item.getExpamt()));
        }
        String total = CommonUtils.formatDecimal(sum + "", Integer.parseInt(decimalPlaces));
        expAmtView.setText(total);
    }

    /**
     * The switch image follows incPrivate, and the reason row is shown only for values other than
     * "0".
     */
    private void refreshIncPrivateSwitch() {
        if ("0".equals(incPrivate)) {
            incPrivateArrow.setBackgroundResource(R.drawable.switchbutton_off);
            priReasonLayout.setVisibility(View.GONE);
        } else {
            incPrivateArrow.setBackgroundResource(R.drawable.switchbutton_on);
            priReasonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The switch image follows relateProj. The project and task rows are shown for any value other
     * than "0", and the task row stays hidden whenever taskEnabled is "0".
     */
    private void refreshRelateProjSwitch() {
        if ("0".equals(relateProj)) {
            relateProjArrow.setBackgroundResource(R.drawable.switchbutton_off);
            projDescLayout.setVisibility(View.GONE);
            wbsDescLayout.setVisibility(View.GONE);
        } else {
            relateProjArrow.setBackgroundResource(R.drawable.switchbutton_on);
            projDescLayout.setVisibility(View.VISIBLE);
            wbsDescLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals("0", taskEnabled)) {
            wbsDescLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies only to loaded legs, which have a uuid. It drops every pending update with that uuid
     * so a deleted leg is not also sent as updated.
     */
    private void removeUpdatedAt(int position) {
        Apply_Errand_SwDetails item = swDetails.get(position);
        if (!TextUtils.isEmpty(item.getUuid()) && updatedSwDetails.size() > 0) {
            Iterator<Apply_Errand_SwDetails> iterator = updatedSwDetails.iterator();
            while (iterator.hasNext()) {
                Apply_Errand_SwDetails u = iterator.next();
                if (item.getUuid().equals(u.getUuid())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Acts only after a change. Legs without a uuid are skipped because they go out as new
     * records. An already tracked uuid has its fields refreshed in place; otherwise the edited
     * copy is added. For example, editing the same loaded leg twice leaves a single entry holding
     * the latest values.
     */
    private void trackUpdate(Apply_Errand_SwDetails current) {
        if (detailChanged) {
            if (!TextUtils.isEmpty(current.getUuid())) {
                if (updatedSwDetails.size() > 0) {
                    for (Apply_Errand_SwDetails u : updatedSwDetails) {
                        fillDefaults(u);
                        if (u.getUuid().equals(current.getUuid())) {
                            swDetailFound = true;
                            if (!u.getBdate().equals(current.getBdate())) {
                                u.setBdate(current.getBdate());
                            }
                            if (!u.getEdate().equals(current.getEdate())) {
                                u.setEdate(current.getEdate());
                            }
                            if (!u.getNotes().equals(current.getNotes())) {
                                u.setNotes(current.getNotes());
                            }
                            if (!u.getFraddr().equals(current.getFraddr())) {
                                u.setFraddr(current.getFraddr());
                            }
                            if (!u.getToaddr().equals(current.getToaddr())) {
                                u.setToaddr(current.getToaddr());
                            }
                            if (!u.getClassify().equals(current.getClassify())) {
                                u.setClassify(current.getClassify());
                            }
                            break;
                        }
                    }
                    if (!swDetailFound) {
                        updatedSwDetails.add(current);
                    } else {
                        swDetailFound = false;
                    }
                } else {
                    updatedSwDetails.add(current);
                }
            }
            detailChanged = false;
        }
    }

    /**
     * Serializes the seven leg fields in list order. In copy mode the uuid is always sent empty,
     * so the server treats each leg as new. A leg that fails to serialize is skipped.
     */
    private JSONArray buildSwDetailJson(List<Apply_Errand_SwDetails> details) {
        JSONArray obja = new JSONArray();
        for (int i = 0; i < details.size(); ++i) {
            try {
                JSONObject obj = new JSONObject();
                if (isCopy) {
                    obj.put("uuid", "");
                } else {
                    obj.put("uuid", details.get(i).getUuid());
                }
                obj.put("fraddr", details.get(i).getFraddr());
                obj.put("toaddr", details.get(i).getToaddr());
                obj.put("bdate", details.get(i).getBdate());
                obj.put("edate", details.get(i).getEdate());
                obj.put("classify", details.get(i).getClassify());
                obj.put("notes", details.get(i).getNotes());
                obja.put(obj);
            } catch (Exception e) {

            }
        }
        return obja;
    }

    /**
     * Prepares a new leg and opens the detail screen in add mode. The first leg uses reqDate for
     * both dates and has empty addresses. Later legs start where the last one ended: with two
     * legs, the last ending at address X on date D, the new one starts from X, runs D to D and
     * gets index 2.
     */
    private void bindAddSwDetail() {
        addSwDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Apply_Errand_SwDetails detail = new Apply_Errand_SwDetails();
                if (swDetails == null) {
                    swDetails = new ArrayList<Apply_Errand_SwDetails>();
                }
                int index = 0;
                if (swDetails.size() == 0) {
                    detail.setFraddr("");
                    detail.setToaddr("");
                    detail.setBdate(reqDate);
                    detail.setEdate(reqDate);
                } else {
                    // Continue from the previous leg's destination and end date
                    index = swDetails.size();
                    Apply_Errand_SwDetails prevDetail = swDetails.get(swDetails.size() - 1);
                    detail.setFraddr(prevDetail.getToaddr());
                    detail.setBdate(prevDetail.getEdate());
                    detail.setEdate(prevDetail.getEdate());
                }
                Apply_Errand_SwDetailActivity.start(EroutDetailActivity.this, true, editable, detail, index, reqDate);
            }
        });
    }

    @Override
    public void onFailure2(String subPath, Object result) {

        if (ModuleConfig.isLoggedIn) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.deleteVxFile();
        }
        // Response codes: "6" is a successful save or submit, "2" means the server asks for an
        // approver choice, and "0" closes the screen. Code "2" with an empty list opens no picker.
        if (TextUtils.equals("6", subPath)) {
            List<LoanDocListModel> model = ((DataModel<LoanDocListModel>) result).getDatas();
            EventBus.getDefault().post(new ApproveEventMessage(model, presenter.code6Event, 0));
        } else if (TextUtils.equals("2", subPath)) {
            List<ApproveInfo> model = ((DataModel<ApproveInfo>) result).getDatas();
            if (model != null && model.size() > 0) {
                reqId = model.get(0).getReqid();
                ArrayList<AppgrousModel> appgrousModels = model.get(0).getAppgroups();
                Intent intent = new Intent(this, SelectApproveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", appgrousModels);
                intent.putExtras(bundle);
                startActivityForResult(intent, approverRequestCode);
            }
        } else if (TextUtils.equals("0", subPath)) {
            EventBus.getDefault().post(new ApproveEventMessage(null, presenter.code0, 0));
        }
    }

    @Override
    public void onResult(String subPath, String method, Object result) {
        if (TextUtils.equals("3", subPath)) {
            EventBus.getDefault().post(new ApproveEventMessage(null, presenter.code3, 0));
        }
    }

    @Override
    public void onDateSelected(String date, String tag, int type) {
        if (type == 1) {
            String dateFormated = DateUtil.formatDate(this, date, dateFormat);
            reqDateView.setText(dateFormated);
        }
    }

    /**
     * Turns every input row on or off together. The attachment widget gets mode "0" when editable
     * and "2" otherwise, and both add buttons are shown only when editable.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        reqDateLayout.setEnabled(this.editable);
        typeLayout.setEnabled(this.editable);
        relateProjLayout.setEnabled(this.editable);
        projDescLayout.setEnabled(this.editable);
        wbsDescLayout.setEnabled(this.editable);
        incPrivateLayout.setEnabled(this.editable);
        notesEdit.setEnabled(this.editable);
        priReasonEdit.setEnabled(this.editable);
        if (this.editable) {
            moreAttachUtils.setMode("0");
        } else {
            moreAttachUtils.setMode("2");
        }
        if (this.editable) {
            addSwDetailButton.setVisibility(View.VISIBLE);
            addExpButton.setVisibility(View.VISIBLE);
        } else {
            addSwDetailButton.setVisibility(View.GONE);
            addExpButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds today's date as the year followed by a two-digit month and day. Calendar months start
     * at 0, so month index 2 becomes "03". A non-empty dateParam is returned unchanged instead.
     */
    private String getDateStamp() {
        String reqdate;
        if (TextUtils.isEmpty(dateParam)) {
            Calendar instance = Calendar.getInstance();
            reqdate = String.valueOf(instance.get(Calendar.YEAR))
                    + formatTwoDigits(instance.get(Calendar.MONTH) + 1)
                    + formatTwoDigits(instance.get(Calendar.DATE));
        } else {
            reqdate = dateParam;
        }
        return reqdate;
    }

    /**
     * Nested scan: each loaded leg whose uuid matches no current leg gets a delete entry. Loaded
     * legs are expected to carry non-null uuids, since equals is called on them.
     */
    private void markDeletedSwDetails() {
        if (originalSwDetails.size() > 0) {
            for (Apply_Errand_SwDetails orig : originalSwDetails) {
                for (Apply_Errand_SwDetails current : swDetails) {
                    if (orig.getUuid().equals(current.getUuid())) {
                        deleteMarked = true;
                        break;
                    }
                }
                if (!deleteMarked) {
                    Apply_Errand_SwDeleteListModel delItem = new Apply_Errand_SwDeleteListModel();
                    delItem.setUuid(orig.getUuid());
                    deletedSwDetails.add(delItem);
                } else {
                    deleteMarked = false;
                }
            }
        }
    }

    /**
     * For a loaded document, only legs without a uuid count as new. When nothing was loaded, every
     * leg counts as new. In a copy, all uuids were cleared, so all legs are new either way.
     */
    private void collectNewSwDetails() {
        if (originalSwDetails.size() > 0) {
            for (Apply_Errand_SwDetails current : swDetails) {
                if (TextUtils.isEmpty(current.getUuid())) {
                    newSwDetails.add(current);
                }
            }
        } else if (swDetails.size() > 0) {
            newSwDetails.addAll(swDetails);
        }
    }

    /**
     * Handles the trail results for the handler passed to presenter.setTrailButton: 1028 shows the
     * trail list and 1029 shows the error text. Both are ignored once the activity is finishing.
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
                    // 审批状态
                    dismissDialog();
                    Object tmpAppInfo = msg.obj;
                    if (tmpAppInfo != null) {
                        List<ApproveInfo> appinfo = (List<ApproveInfo>) tmpAppInfo;
                        DialogHelper.getInstance().showApproveTrail(appinfo, EroutDetailActivity.this);
                    }
                    break;
                case 1029:
                    // 审批状态失败
                    dismissDialog();
                    if (msg.obj != null) {
                        try {
                            String errormsg = (String) msg.obj;
                            DialogHelper.getInstance().
                                    showListDialog(EroutDetailActivity.this,
                                            R.string.error, errormsg, R.string.ok, null, false);
                        } catch (Exception e) {
                        }
                    }
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * MQTT launches leave through mqttBackBtn. Otherwise the broadcast with action
     * EroutDetailActivity is sent only when isRequestNetWork shows that something changed on the
     * server.
     */
    private void sendRefreshBroadcast() {
        if (mqttMode) {
            mqttBackBtn(EroutDetailActivity.this);
        } else {
            // Refresh list
            if (isRequestNetWork) {
                Intent intent = new Intent();
                intent.setAction("EroutDetailActivity");
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Status "2" is read-only and offers cancel (10), copy (9) and the related cash request (11).
     */
    private void showPendingMenu() {
        setEditable(false);
        bottomMenu.addButton(R.string.cancel, 10, 0, R.color.White, 0);
        bottomMenu.addButton(R.string.copy, 9, 0, R.color.White, 0);
        bottomMenu.addButton(R.string.jiekuan_apply, 11, 0, R.color.White, 0);
    }

    /**
     * Status "4" is read-only with only the copy button.
     */
    private void showCopyMenu() {
        setEditable(false);
        bottomMenu.addButton(R.string.copy, 9, 0, R.color.White, 0);
    }

    /**
     * Statuses 0 and 3 show the save and submit buttons.
     */

    private void showEditableMenu() {
        // In own-document mode the buttons are save (28), submit (1) and delete (2).
        setEditable(true);
        if (presenter.statusCode200.equals(showView)) {
            bottomMenu.addButton(R.string.save, 28, 0, R.color.White, 0);
            bottomMenu.addButton(R.string.submit, 1, 0, R.color.White, 0);
            bottomMenu.addButton(R.string.delete, 2, 0, R.color.White, 0);
        } else {
            setEditable(false);
            bottomMenu.addButton(R.string.submit, 1, 0, R.color.White, 0);
        }
    }

    /**
     * Own-document mode offers unsubmit (4) and copy (9); approver mode asks the presenter for
     * approval buttons instead.
     */
    private void showUnsubmitMenu() {
        setEditable(false);
        if (presenter.statusCode200.equals(showView)) {
            bottomMenu.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
            bottomMenu.addButton(R.string.copy, 9, 0, R.color.White, 0);
        } else if (presenter.statusCode400.equals(showView)) {
            presenter.updateApproveButtons(this.showFlow, true);
        }


    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Dispatches on the ActionTag id of the tapped button. Every case except save (28) first asks
     * presenter.canClick.
     */
    public BottomButtonBar.ButtonClickListener menuListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            ActionTag tag = (ActionTag) v.getTag();
            switch (tag.getId()) {
                case 1: {
                    if(presenter.canClick()) {
                        // Submit from the detail screen; a reply with code "2" may then open the
                        // approver picker.
                        saveOrSubmit(presenter.approveStatus102);
                    }
                    break;
                }
                case 2: {
                    if (presenter.canClick()) {
                        // Delete runs only after the user confirms in the dialog.
                        DialogHelper.getInstance().showOkCancelDialog(EroutDetailActivity.this, R.string.delete_sure,
                                R.string.Message, 0, 0, null, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        requestDetailAction(deleteOp);
                                    }
                                }, false);
                    }
                    break;
                }
                case 28: {
                    saveOrSubmit(presenter.approveStatus100);
                    break;
                }
                case 11: {
                    if(presenter.canClick()) {
                        presenter.loadRelatedCash(reqId);
                    }
                    break;
                }
                case 10:
                    if (presenter.canClick()) {
                        dialogHelper.showCommentDialog(EroutDetailActivity.this, null, null, null, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                requestDetailAction(memoOp);
                                dialogHelper.dismissDialog();
                            }
                        }, false, true);
                    }
                    break;
                case 4:
                    if (presenter.canClick()) {
                        requestDetailAction(unsubmitOp);
                    }
                    break;
                case 9:
                    if (presenter.canClick()) {
                        // Copy keeps the loaded fields and legs but switches to new-draft mode, so
                        // the next save creates a separate document.
                        showView = presenter.statusCode100;
                        startNewDraft(true);
                    }
                    break;
                case 7:
                    if (presenter.canClick()) {
                        presenter.loadNextDetail();
                    }
                    break;
                case 8:
                    if (presenter.canClick()) {
                        TransferChooseNameActivity.start(EroutDetailActivity.this, tid, "");
                    }
                    break;
                case 5:

                    if (presenter.canClick()) {
                        dialogHelper.showCommentDialog(EroutDetailActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Approve sends the memo with an empty approver; approval results
                                // come back through onResult(Object).
                                memo = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                                approveHelper.submitApprove(memo, mainApproveList, "");

                                dialogHelper.dismissDialog();
                            }
                        }, false, true);
                    }
                    break;
                case 6:

                    if (presenter.canClick()) {
                        dialogHelper.showCommentDialog(EroutDetailActivity.this, null, null, null, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                memo = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                                // Reject takes a memo from the same comment dialog and sends it
                                // for the single loaded document.
                                approveHelper.rejectDocs(memo, mainApproveList);
                                dialogHelper.dismissDialog();
                            }
                        }, false, true);
                    }
                    break;
            }
        }
    };
}
