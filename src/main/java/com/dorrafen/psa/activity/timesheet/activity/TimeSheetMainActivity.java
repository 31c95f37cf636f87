/*
 * Shows one timesheet document for a period (date range, document id, description and line items)
 * and lets the user move between periods, open or add lines, and save, submit, unsubmit or delete.
 * Data arrives through the DocDetailController: initDate loads from the launching intent, and
 * TimeSheetEvent messages on EventBus either fill the period list or go to showDocInfo, which
 * rewrites the controller's fields and redraws the list and bottom bar. User actions go through
 * requestAction, which posts form fields to a server path; onFailure2 then reloads, closes the
 * screen or opens an approver picker, whose result re-enters requestAction. Broadcasts from the
 * item-detail and finder screens trigger reloads.
 */
package com.dorrafen.psa.activity.timesheet.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.timesheet.TimeSheetEvent;
import com.dorrafen.psa.activity.timesheet.adapter.TimeSheetMainAdapter;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetDocInfoItemModel;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetDocInfoModel;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetPeriodModel;
import com.dorrafen.psa.activity.timesheet.state.DocDetailController;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class TimeSheetMainActivity extends BaseActivity implements ResponseCallback, View.OnClickListener {



    /**
     * Pairs with the register call in findViewById; without it the bus keeps a reference to this
     * finished activity and keeps delivering events to it.
     */
    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts this screen with the document id and date placed under the "docid" and "bdate"
     * extras.
     */
    public static void launch(Context context, String docId, String date) {
        Intent intent = new Intent(context, TimeSheetMainActivity.class);
        intent.putExtra("docid", docId);
        intent.putExtra("bdate", date);
        context.startActivity(intent);
    }

    protected ImageView leftIcon;
    protected ImageView rightIcon;
    protected ImageView dateIcon;
    protected TextView dateView;
    protected TextView docIdView;
    protected TextView projDateView;
    protected TextView hoursView;
    protected EditText docDescEdit;
    protected LinearLayout bottomLayout;
    protected BottomButtonBar bottomBar;
    protected RecyclerView recyclerView;
    protected FloatingActionMenu actionMenu;

    protected TimeSheetMainAdapter adapter;
    protected DocDetailController controller;
    /**
     * Used here only to request the approval trail; the answer comes back through messageHandler.
     */
    protected Loan_ParseData parseData = new Loan_ParseData();
    /**
     * The adapter holds this same list, so showDocInfo clears and refills it in place and then
     * notifies the adapter rather than building a new one.
     */
    protected List<TimeSheetDocInfoItemModel> docInfoItems = new ArrayList<>();
    /**
     * Set by a long click on a row and read by requestAction(7) to build the reqids array; stays
     * null until the first long click.
     */
    protected TimeSheetDocInfoItemModel selectedItem;
    /**
     * Written by updateBottomBar; decides whether onCreateContextMenu offers the delete entry.
     */
    protected boolean editable ;

    /**
     * "1" on a normal submit and "0" when onResult asks for a resubmit; it is sent as validbudget
     * only with action 1.
     */
    protected String validBudget;
    /**
     * Holds the approver chosen in SelectApproveActivity so a resubmit from onResult can send it
     * again; cleared before each new submit and after a successful request.
     */
    protected String approverId;
    /**
     * Records which action requestAction last sent, so onFailure2 can decide whether to close,
     * reload or just refresh.
     */
    protected int pendingAction = 0;
    /**
     * One debounce stamp shared by the menu button, the trail button and the bottom buttons: a
     * click is accepted only when more than 1000 ms have passed since the last accepted click on
     * any of them, so a click 600 ms after another gives a difference of 600 and is dropped.
     */
    protected int lastClickTime = 0;
    /**
     * The two request codes tell onActivityResult whether the result came from the approver picker
     * or from the period finder.
     */
    protected int approverRequestCode = 100;
    protected int periodRequestCode = 1100;
    /**
     * Filled by PERIOD_LIST events with addAll; nothing in this class clears it, and
     * navigatePeriod reads it in list order.
     */
    protected List<TimeSheetPeriodModel> periods = new ArrayList<>();



    /**
     * Receives the approval-trail answers posted by parseData.requestTrailData; both handled codes
     * close the progress dialog first.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Once the activity is finishing, late answers are dropped so no dialog is opened on a
            // closing window.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Code 1028 carries the trail entries as a list, shown in the trail dialog; a null
                // payload just closes the progress dialog.
                case 1028:
                    dismissDialog();
                    if (msg.obj != null) {
                        List trailModels = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(trailModels, TimeSheetMainActivity.this);
                    }
                    break;
                // Code 1029 carries error text as a string; any exception from the cast or the
                // dialog is swallowed, so the user then sees nothing.
                case 1029:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            String data = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(TimeSheetMainActivity.this, R.string.error, data, R.string.ok,
                                null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    /**
     * Type 0 offers to create a document: "yes" opens the project finder in create-document mode
     * for controller.beginDate and "no" only closes. Any other type shows a message whose two
     * buttons both only close it; navigatePeriod uses type 1 when there is no neighbouring period.
     */
    private void showDuplicateDialog(int type){
        if(type==0){
            DialogHelper.getInstance().showOkCancelDialog(TimeSheetMainActivity.this,R.string.TS_DocIsCreatTs ,R.string.Message, R.string.no,  R.string.yes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.getInstance().dismissDialog();
                }
            }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TimeSheetMainActivity.this, TimeSheetFindproject2Activity.class);
                            intent.putExtra("isshowdoclist",false);
                            intent.putExtra("isCreatDoc",true);
                            intent.putExtra("isCreatItem",false);
                            intent.putExtra("date",controller.beginDate);
                            startActivity(intent);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    },false);
        }else{
            DialogHelper.getInstance().showOkCancelDialog(TimeSheetMainActivity.this,R.string.TS_UnexceedMsg ,R.string.Message, R.string.no,  R.string.yes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.getInstance().dismissDialog();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.getInstance().dismissDialog();
                }
            },false);
        }
    }

    private void setupRecycler() {

        // Long-pressing a row opens the context menu built in onCreateContextMenu, and the
        // long-click listener below records which row it was.
        registerForContextMenu(recyclerView);
        adapter = new TimeSheetMainAdapter(docInfoItems, this);
        //recycler style
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        //recycler_item_click
        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object tag, int position, String tag1) {
                TimeSheetDocInfoItemModel item = (TimeSheetDocInfoItemModel) tag;
                // A tap opens the line's detail screen with the current document id and period
                // start plus the line's reqid, status and uuid.
                TimeSheetItemDetailActivity.start(TimeSheetMainActivity.this, null,
                        controller.docId, item.getReqid(), controller.beginDate, item.getStatus(), item.getUuid(), "",false);
            }
            @Override
            public void onItemLongClick(Object tag, int position, String tag1) {
                selectedItem = (TimeSheetDocInfoItemModel) tag;
            }
        });

    }

    private void setupTexts(){
        ResourceCache resCache = ResourceCache.getInstance(this);
        projDateView.setText(resCache.getLocalizedString(R.string.TS_ProjectDate));
        hoursView.setText(resCache.getLocalizedString(R.string.ts_workinghours));
        // The field named endDate holds the localized document-id label plus two spaces;
        // showDocInfo puts it in front of the document id.
        controller.endDate = resCache.getLocalizedString(R.string.customer_docid)+ "  " ;
    }

    /**
     * Shared by the home icon and the back key. When the screen was opened with the "MqttMsg"
     * flag, the base class's mqttBackBtn handles leaving; otherwise TIMESHEETMAINACTIVITY_REFRESH
     * is broadcast before finishing.
     */
    private void goBack(){
        if(null != getIntent() && getIntent().getBooleanExtra("MqttMsg", false)){
            mqttBackBtn(this);
        }else{
            mySendBroadcast("TIMESHEETMAINACTIVITY_REFRESH",0,null);
            finish();
        }
    }

    private void bindListeners(){
        dateView.setOnClickListener(this);
        dateIcon.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the shared lastClickTime, so a quick second tap does not open the project
                // finder twice.
                int curClickTime = (int) System.currentTimeMillis();
                if (Math.abs(curClickTime - lastClickTime) > 1000) {
                    lastClickTime = curClickTime;
                    // Opens the project finder in add-line mode for the current document and
                    // period start, then collapses the floating menu.
                    Intent intent = new Intent(TimeSheetMainActivity.this, TimeSheetFindproject2Activity.class);
                    intent.putExtra("isshowdoclist",false);
                    intent.putExtra("date",controller.beginDate);
                    intent.putExtra("docid",controller.docId);
                    intent.putExtra("isCreatDoc",false);
                    intent.putExtra("isCreatItem",true);
                    startActivity(intent);
                    actionMenu.close(true);
                }
            }
        });
    }



    @Override
    protected int getLayoutId() {
        return R.layout.timesheet_main_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void findViewById() {

        // Registering on EventBus here, before the controller exists, lets events from the
        // controller's later loads reach onDataSynEvent.
        EventBus.getDefault().register(this);
        // The controller must exist before setupTexts runs, because setupTexts writes
        // controller.endDate; every later step reads the controller as well.
        controller = new DocDetailController(this);

        leftIcon = (ImageView) findViewById(R.id.iv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        dateIcon = (ImageView) findViewById(R.id.iv_date);
        dateView =  (TextView) findViewById(R.id.tv_date);

        docIdView = (TextView) findViewById(R.id.tv_docid);
        docDescEdit = (EditText) findViewById(R.id.et_content);
        projDateView = (TextView) findViewById(R.id.tv_projdateres);
        hoursView = (TextView) findViewById(R.id.tv_hoursres);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        actionMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The description field is made visible only when controller.userKey is "1"; otherwise it
        // keeps whatever visibility the layout gives it.
        if(TextUtils.equals("1",controller.userKey)){
            docDescEdit.setVisibility(View.VISIBLE);
        }
        setupRecycler();
        setupTexts();
        bindListeners();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Fills the controller's fields from the launching intent; the document itself is shown
        // later, when showDocInfo receives it through onDataSynEvent.
        controller.loadWithIntent(getIntent());
        if (TextUtils.equals("1", controller.orgConfig)) {
            docIdView.setVisibility(View.VISIBLE);
        } else {
            docIdView.setVisibility(View.GONE);
        }
        // The bar starts empty; updateBottomBar adds buttons whose ids match the cases in
        // buttonListener.
        bottomBar = new BottomButtonBar(this, bottomLayout);
        bottomBar.setButtonClickListener(buttonListener);
    }

    @Override
    protected void initTitle(NavBarLayout mNavBarLayout) {
        navBarLayout = mNavBarLayout;
        navBarLayout.setTitle(R.string.TS_NewTimesheetDetail);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data (for example, a cancelled picker) returns early. resultCode is not checked.
        if (approverRequestCode == requestCode) {

            if(data == null){
                return;
            }
            Bundle bundle = data.getExtras();
            // The picker returns an AppgrousModel under "approverInfo"; its approver is kept in
            // approverId and the submit is sent again with it.
            AppgrousModel selectedApprovalGroup = (AppgrousModel) bundle.getSerializable("approverInfo");
            approverId = selectedApprovalGroup.getApprover();
            requestAction(1, approverId);
        } else if (periodRequestCode == requestCode) {
            if (data == null) {
                return;
            }
            Bundle updateData = data.getExtras();
            TimeSheetPeriodModel newItem = (TimeSheetPeriodModel) updateData.getSerializable("data");
            if(newItem == null){
                return;
            }
            // Begin and end are joined and compared as one string: with beginDate "A" and status
            // "B", a picked period with bdate "A" and edate "C" gives "AB" against "AC", so it
            // counts as a change and loads. Picking the same period does nothing.
            if (!TextUtils.equals(controller.beginDate+controller.status , newItem.getBdate()+newItem.getEdate())) {
                // The old document id is cleared so it is not carried over to the newly chosen
                // period.
                controller.docId = "";
                controller.beginDate = newItem.getBdate();
                controller.periodLabel = newItem.getBdate();
                controller.periodStart = newItem.getEdate();
                controller.loadDocInfo();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // 0 steps to the previous entry in periods and 1 to the next.
                navigatePeriod(0);
                break;
            case R.id.iv_right:
                navigatePeriod(1);
                break;
            case R.id.tv_date:
            case R.id.iv_date:
                // The current begin and end are passed as one joined string, in the same form that
                // onActivityResult compares against.
                openFinder("FIND_TIMESHEET_PERIOD", controller.beginDate+controller.status, periodRequestCode);
                break;
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Item id 6 is the delete entry added in onCreateContextMenu; after confirmation it
        // deletes the long-pressed line with action 7.
        if(item.getItemId() == 6){
            DialogHelper.getInstance().showOkCancelDialog(TimeSheetMainActivity.this, R.string.delete_sure,
                    R.string.Message, 0, 0,  null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestAction(7,"");
                            DialogHelper.getInstance().dismissDialog();
                        }
                    },false);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Delete is offered only while updateBottomBar has marked the document editable.
        if(editable){
            menu.add(0, 6,
                    2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        }

    }


    /**
     * Delivered on the main thread, so the handler can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TimeSheetEvent event) {
        if(event == null){
            return;
        }
        String type = event.getType();
        if(TimeSheetEvent.DOC_INFO.equals(type)){
            List<TimeSheetDocInfoModel> models = (List<TimeSheetDocInfoModel>) event.getData();
            // An empty document answer is ignored and leaves the screen as it was.
            if(models == null || models.size() == 0){
                return;
            }
            showDocInfo(models);
        } else if(TextUtils.equals(TimeSheetEvent.PERIOD_LIST,type)){
            List<TimeSheetPeriodModel> models = (List<TimeSheetPeriodModel>) event.getData();
            // Periods are appended, so navigatePeriod only works once at least one PERIOD_LIST
            // event has arrived.
            periods.addAll(models);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key takes the same path as the home icon. The method returns false for
                // every key.
                goBack();
                break;
        }
        return false;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        // A deleted line reloads the document.
        if (TextUtils.equals("TIMESHEETITEMDETAILACTIVITY_DELITEM", action)) {
            Log.i("tag", "TIMESHEETITEMDETAILACTIVITY_DELITEM===2");
            controller.loadDocInfo();
        }else if (TextUtils.equals("TIMESHEETITEMDETAILACTIVITY_SAVEITEM", action)) {
            controller.loadDocInfo();
            mySendBroadcast("TIMESHEETMAINACTIVITY_PROJFINISH",0,null);
        } else if(TextUtils.equals("FINDERACTIVITY_TIME", action)){
            if (bundle == null) {
                return;
            }
            controller.docId = bundle.getString("docid");
            controller.loadDocInfo();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // These are exactly the actions oonReceive handles; a new action has to be added both here
        // and there.
        intentFilter.addAction("TIMESHEETITEMDETAILACTIVITY_DELITEM");
        intentFilter.addAction("TIMESHEETITEMDETAILACTIVITY_SAVEITEM");
        intentFilter.addAction("FINDERACTIVITY_TIME");
    }

    /**
     * With "1", the nav bar shows a trail button that, after the shared debounce, requests the
     * trail for the current docId. Any other value removes the button by passing 0 and a null
     * listener.
     */
    private void configureTrail(String switchValue){
        if ("1".equals(switchValue)) {
            navBarLayout.setDoneTextView(R.string.trail_title,  new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int curClickTime = (int) System.currentTimeMillis();
                    if (Math.abs(curClickTime - lastClickTime) > 1000) {
                        lastClickTime = curClickTime;
                        parseData.requestTrailData(messageHandler, controller.docId, TimeSheetMainActivity.this);
                    }
                }
            });

        } else {
            navBarLayout.setDoneTextView(0, null);
        }
    }



    private void showDocInfo(List<TimeSheetDocInfoModel> models){

        if(models == null || models.size() == 0){
            return;
        }
        // Only the first model in the answer is used.
        TimeSheetDocInfoModel model = models.get(0);
        // Returns early after the dialog, so the list, dates and bottom bar still show the
        // previous document.
        if (TextUtils.equals("1", controller.userKey)) {
            if (TextUtils.isEmpty(model.getDocid())) {
                // Rolls back to the last loaded document: approverId and approver hold its id and
                // begin date (set below, and navigatePeriod stores the old begin in approver
                // before moving). If the user was on document X and stepped to a period with no
                // document, docId goes back to X and beginDate to X's begin.
                controller.docId = controller.approverId;
                controller.beginDate = controller.approver;
                showDuplicateDialog(0);
                return;
            }
        } else {
            if (TextUtils.isEmpty(model.getDocid())) {
                // For other users, a period with no document empties the list and shows the
                // requested range taken from periodLabel and periodStart.
                controller.docId = "";
                controller.beginDate = controller.periodLabel;
                controller.status = controller.periodStart;
                docInfoItems.clear();
                adapter.notifyDataSetChanged();
                dateView.setText(
                        DateUtil.formatDate(TimeSheetMainActivity.this, controller.beginDate, controller.dateFormat)
                        + " ~ "
                        + DateUtil.formatDate(TimeSheetMainActivity.this, controller.status, controller.dateFormat)
                );
                // No trail button while there is no document.
                configureTrail("0");
                return;
            }
        }
        // bdate is copied into beginDate, approver and periodLabel, and edate into status and
        // periodStart, so later navigation and rollback both start from this document.
        controller.docId = model.getDocid();
        controller.approver = model.getBdate();
        controller.approverId = model.getDocid();
        controller.beginDate = model.getBdate();
        controller.status = model.getEdate();
        controller.periodLabel = model.getBdate();
        controller.periodStart = model.getEdate();
        // Shown as "begin ~ end", each part formatted by DateUtil with controller.dateFormat.
        dateView.setText(
                DateUtil.formatDate(TimeSheetMainActivity.this, controller.beginDate, controller.dateFormat)
                        + " ~ "
                        + DateUtil.formatDate(TimeSheetMainActivity.this, controller.status, controller.dateFormat)
        );
        docIdView.setText(controller.endDate + model.getDocid());
        docDescEdit.setText(model.getDocdesc());

        docInfoItems.clear();
        docInfoItems.addAll(model.getDetails());
        adapter.notifyDataSetChanged();
        // The document status goes into controller.empName, and updateBottomBar reads it from
        // there to choose the buttons.
        controller.empName = model.getStatus();
        // The document's showflow value decides whether the trail button is shown.
        configureTrail(model.getShowflow());
        updateBottomBar();
    }

    private void navigatePeriod(int direction){
        // Returns quietly when no periods have arrived, so the arrows do nothing until then.
        if(null == periods || periods.size() <= 0)
            return;
        for (int i = 0; i < periods.size(); i++) {
            // The current period is matched on both begin and end.
            if (TextUtils.equals(controller.beginDate,  periods.get(i).getBdate()) && TextUtils.equals(controller.status,  periods.get(i).getEdate())) {
                // Keeps the old begin so showDocInfo can return to it if the new period has no
                // document.
                controller.approver = controller.beginDate;
                if (direction==0) {
                    if (i > 0) {
                        controller.docId = "";
                        controller.beginDate = periods.get(i - 1).getBdate();
                        controller.periodLabel = periods.get(i - 1).getBdate();
                        // Only the begin and the label fields move here; status keeps the old end
                        // until showDocInfo fills it from the loaded document.
                        controller.periodStart = periods.get(i - 1).getEdate();
                        controller.loadDocInfo();
                    } else {
                        // At the first entry there is no earlier period, so the type 1 message is
                        // shown instead.
                        showDuplicateDialog(1);
                    }
                }else if(direction == 1){
                    if (i < periods.size() - 1) {
                        controller.docId = "";
                        controller.beginDate = periods.get(i + 1).getBdate();
                        controller.periodLabel = periods.get(i + 1).getBdate();
                        controller.periodStart = periods.get(i + 1).getEdate();
                        controller.loadDocInfo();
                    } else {
                        // At the last entry there is no later period, so the type 1 message is
                        // shown instead.
                        showDuplicateDialog(1);
                    }
                }
            }
        }
    }

    private void updateBottomBar(){
        // Old buttons are removed first so repeated loads do not pile up buttons.
        bottomLayout.removeAllViews();
        bottomLayout.setVisibility(View.VISIBLE);
        if (TextUtils.equals("1", controller.userKey)) {
            // Statuses "0", "3", "4" and "9" allow editing: save (28), submit (1) and delete (2),
            // plus the add menu and an editable description.
            if ("0".equals(controller.empName)||"3".equals(controller.empName)||controller.empName.equals("4")||"9".equals(controller.empName)) {
                bottomBar.addButton(R.string.save, 28, 0, R.color.White,0);
                bottomBar.addButton(R.string.submit, 1, 0, R.color.White,0);
                bottomBar.addButton(R.string.delete, 2, 0, R.color.White,0);
                actionMenu.setVisibility(View.VISIBLE);
                docDescEdit.setEnabled(true);
                editable = true;
            } else if (controller.empName.equals("1")) {
                actionMenu.setVisibility(View.GONE);
                bottomBar.addButton(R.string.unsubmit, 4, 0, R.color.White,0);
                docDescEdit.setEnabled(false);
                editable = false;
            } else if (controller.empName.equals("2")) {
                actionMenu.setVisibility(View.GONE);
                docDescEdit.setEnabled(false);
                editable = false;
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            // When userKey is not "1", the add menu is shown and the bottom bar is hidden whatever
            // the status.
            actionMenu.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    // action: 2 delete document, 1 submit, 4 unsubmit, 28 save, 7 delete selected line
    public void requestAction(int action, String nextApprover) {
        // Stored first so onFailure2 knows which action the server is answering.
        this.pendingAction = action;
        ArrayList<File> files = new ArrayList<>();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The employee value is read from the stored login session.
        map.put("docemp", CookieTool.getValues(TimeSheetMainActivity.this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp}).get("docemp"));
        map.put("docid",controller.docId);
        String url = "";
        if(action == 2){
            url = "/app/ts/deletedoc";
        }else if(action == 1){
            // Submit also sends validBudget, the chosen next approver and the current description
            // text.
            map.put("validbudget",validBudget);
            map.put("nextapp",nextApprover);
            map.put("docdesc",docDescEdit.getText().toString());
            url = "/app/ts/submitdoc";
        }else if(action == 4){
            url = "/app/ts/unsubmit";
        }else if(action == 28){
            map.put("docdesc",docDescEdit.getText().toString());
            url = "/app/ts/savedoc";
        }else if(action == 7){
            // Sends a one-element JSON array string holding the long-pressed line's reqid, so
            // selectedItem must have been set first.
            JSONArray reqids = new JSONArray();
            reqids.put(selectedItem.getReqid());
            map.put("reqids",reqids.toString());
            url = "/app/ts/delete";
        }
        ApiRequestSender sender = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(map);
        requestBean.setTag("POST_SUCCESS");
        // The request goes out through the upload call with an empty file list under "photo", and
        // the answer is parsed as DataModel<LoanDocListModel>.
        sender.uploadFiles(url, requestBean,
                this, new TypeToken<DataModel<LoanDocListModel>>() {
                }.getType(), "photo", files);
    }


    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // The view's ActionTag id is the id given to addButton in updateBottomBar.
            final int itemId = ((ActionTag)v.getTag()).getId();
            switch (itemId){
                case 1:
                    // A fresh submit turns budget validation on and forgets any earlier approver.
                    validBudget = "1";
                    approverId = "";
                    int curClickTime = (int) System.currentTimeMillis();
                    if(Math.abs(curClickTime - lastClickTime) > 1000){
                        lastClickTime = curClickTime;
                        // Submitting with no lines shows an error instead of sending a request.
                        if(docInfoItems != null && docInfoItems.size() != 0){
                            requestAction(1, "");
                        }else{
                            DialogHelper.getInstance().showListDialog(TimeSheetMainActivity.this, R.string.error, ResourceCache.getInstance(TimeSheetMainActivity.this)
                                    .getLocalizedString(R.string.select_submit), R.string.ok, null, false);
                        }
                    }
                    break;
                case 4:
                    int now = (int) System.currentTimeMillis();
                    if(Math.abs(now - lastClickTime) > 1000){
                        lastClickTime = now;
                        requestAction(4, "");
                    }
                    break;
                case 2:
                    curClickTime=(int) System.currentTimeMillis();
                    if(Math.abs(curClickTime - lastClickTime) > 1000){
                        lastClickTime = curClickTime;
                        // Deleting the whole document asks for confirmation first; only the
                        // confirm button sends action 2.
                        DialogHelper.getInstance().showOkCancelDialog(TimeSheetMainActivity.this, R.string.tip_delete_ts,
                                R.string.Message, 0, 0,  null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        requestAction(2, "");
                                    }
                                }, false);
                    }
                    break;
                case 28:
                    curClickTime = (int) System.currentTimeMillis();
                    if(Math.abs(curClickTime - lastClickTime) > 1000){
                        lastClickTime = curClickTime;
                        requestAction(28, "");
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Only action "8" is handled; anything else reaching this callback is ignored here.
     */
    @Override
    public void onResult(String action, String status, Object result) {
        // resubmit with budget validation turned off
        if (TextUtils.equals(action, "8")) {
            validBudget = "0";
            // Reuses the approver chosen earlier, if any, so the resubmit keeps the same next
            // approver.
            requestAction(1, approverId);
        }
    }

    /**
     * Results come back to onActivityResult under the given request code.
     */
    private void openFinder(String signal, String select, int requestCode) {
        Intent finderIntent = new Intent(this, FinderActivity.class);
        finderIntent.putExtra("sign", signal);
        finderIntent.putExtra("select", select);
        startActivityForResult(finderIntent, requestCode);
    }

    @Override
    public void onFailure2(String action, Object result) {
        // After a deleted document there is nothing left to show, so the screen closes. After a
        // deleted line it reloads. For the other actions it clears approverId and reloads.
        if (TextUtils.equals(action, "0")) {
            if(pendingAction == 2){
                mySendBroadcast("TIMESHEETMAINACTIVITY_REFRESH",0,null);
                finish();
            }else if(pendingAction == 7){
                controller.loadDocInfo();
                mySendBroadcast("TIMESHEETMAINACTIVITY_REFRESH",0,null);
            }else{
                mySendBroadcast("TIMESHEETMAINACTIVITY_REFRESH",0,null);
                approverId = "";
                controller.loadDocInfo();
            }
        } else if(TextUtils.equals(action, "2")) {
            // Action "2" carries a DataModel of ApproveInfo; the first entry's approval groups are
            // offered in SelectApproveActivity, whose choice returns to onActivityResult and
            // resubmits. An empty list does nothing.
            DataModel<ApproveInfo> info = (DataModel<ApproveInfo>) result;
            List<ApproveInfo> datas2 = info.getDatas();

            if (datas2 != null && datas2.size() > 0) {
                ArrayList<AppgrousModel> appGroups = datas2.get(0).getAppgroups();
                Intent intent = new Intent(this, SelectApproveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", appGroups);
                intent.putExtras(bundle);
                startActivityForResult(intent, approverRequestCode);
            }
        }
    }
}
