/*
 * Shows one target-output approval document and lets the user approve, reject or transfer it, then
 * step to the next document in a list handed over by the caller. initDate reads the intent extras,
 * builds the detail URL from reqId and asks TargetListLoader to load it. onDataSynEvent takes
 * TargetEvent data on the main thread: detail data goes to fillDetail, which fills the views and
 * approveList and then calls updateBottomBar to choose the buttons. Approve and reject go through
 * ApproveAllHelper2, whose outcome comes back to onResult. Unless the MqttMsg extra is set,
 * onResult calls updateBottomBar with flow false, which drops the handled entry from mainList and
 * then pages in more entries, offers "approve next" or closes the screen.
 */
package com.dorrafen.psa.activity.targetoutput.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.biddocapps.model.BiddocappsModel;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.target.adapter.TargetTypeAdapter;
import com.dorrafen.psa.activity.approval.target.TargetEvent;
import com.dorrafen.psa.activity.target.loader.TargetListLoader;
import com.dorrafen.psa.activity.targetoutput.model.TargetDetailModel;
import com.dorrafen.psa.activity.targetoutput.model.TargetItemModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ResultListener so that approve and reject outcomes from approveHelper arrive in
 * onResult; button clicks on the collapsible section headers arrive in onClick.
 */
public class TargetDetailActivity extends BaseActivity implements View.OnClickListener, ApproveAllHelper2.ResultListener{

    /**
     * Each value view has a matching label view; initLabels fills the labels from ResourceCache
     * and fillDetail fills the values.
     */
    protected TextView empName, date, projectDesc, type, currentAmt, adjustAmt,
            empNameLabel, dateLabel, projectDescLabel, typeLabel, currentAmtLabel, adjustAmtLabel;
    protected TextView mainLabel, termsLabel;
    protected EditText notes;
    protected RecyclerView recyclerView;
    protected TargetTypeAdapter adapter;
    /**
     * Passed to the adapter in initRecyclerView; fillDetail clears and refills this same list
     * instead of assigning a new one.
     */
    protected List<TargetItemModel> items = new ArrayList<>();
    protected ImageView mainArrow, termsArrow;
    protected LinearLayout mainGroup, termsGroup, bottomButtons;

    protected Loan_ParseData parseData = new Loan_ParseData();
    protected TargetListLoader presenter;

    /**
     * approver holds the comment typed into the approve or reject dialog and is reused by
     * onActivityResult; tid and showTransfer come from the loaded detail and steer which bottom
     * buttons appear.
     */
    protected String reqId, dateFormat, approver, tid, showTransfer;
    /**
     * position indexes the current document in mainList; total is the caller's count of pending
     * documents, decremented per handled entry, and is compared with mainList.size() to decide
     * whether another page must be loaded.
     */
    protected int total, position;
    protected boolean mainExpanded, termsExpanded, mqttMsg;
    protected BottomButtonBar bottomButtonBar;
    /**
     * mainList is the caller's list, later extended by paged loads; approveList holds a single
     * model built from the current detail and is the payload for approve, reject and transfer
     * submits.
     */
    protected List<BiddocappsModel> mainList, approveList;
    protected ApproveAllHelper2 approveHelper;

    /**
     * Passed to parseData.requestTrailData in updateBottomBar; message 1029 carries an error text
     * for a dialog and 1028 a list shown as the approval trail.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity started finishing are dropped so no dialog
            // opens on a closing window.
            if (isFinishing()) return;
            switch (msg.what) {
                case 1029:  // 解析错误返回
                    dismissDialog();

                    // A non-String obj makes the cast throw; the empty catch drops it and no
                    // dialog is shown.
                    try {
                        Object infoBean = msg.obj;
                        if (infoBean != null) {
                            String errorMessage = (String) infoBean;
                            DialogHelper.getInstance().showListDialog(TargetDetailActivity.this, R.string.error, errorMessage, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;

                case 1028:
                    dismissDialog();
                    Object objBean = msg.obj;
                    if (objBean != null) {
                        List trailList = (List) objBean;
                        DialogHelper.getInstance().showApproveTrail(trailList, TargetDetailActivity.this);
                    }
                    break;
            }
        }
    };

    /**
     * The adapter must exist before fillDetail runs, because fillDetail calls adapter.setItemType
     * and notifyDataSetChanged.
     */
    public void initRecyclerView() {
        adapter = new TargetTypeAdapter(this, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.White);
    }

    @Override
    public void onResult(Object obj) {
        // Only the two success tags from ApproveAllHelper2 change state; any other tag just
        // reaches the log line.
        String tag = obj.toString();
        // Approve and reject success are handled alike: the stored comment is cleared,
        // isRequestNetWork marks that notifyRefresh must broadcast, and the screen either leaves
        // via mqttBackBtn or advances through updateBottomBar with flow false.
        if (ApproveAllHelper2.appDocsSuccess.equals(tag)) {
            approver = "";
            isRequestNetWork = true;
            if (mqttMsg) {
                mqttBackBtn(this);
            } else {
                updateBottomBar("0",false);
            }
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(tag)) {
            approver = "";
            isRequestNetWork = true;
            if (mqttMsg) {
                mqttBackBtn(this);
            } else {
                updateBottomBar("0",false);
            }
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    /**
     * Expects at least one element and uses only the first. approveList is rebuilt here so later
     * approve, reject or transfer calls act on the document now shown.
     */
    private void fillDetail(List<TargetDetailModel> reqAmount) {
        TargetDetailModel re = reqAmount.get(0);
        approveList = new ArrayList<>();
        BiddocappsModel model = new BiddocappsModel();
        model.setTid(re.getTid());
        model.setEmpname(re.getEmpname());
        model.setReqid(reqId);
        approveList.add(model);

        tid = re.getTid();
        showTransfer = re.getShowtransfer();
        empName.setText(re.getEmpname());
        notes.setText(re.getNotes());
        projectDesc.setText(re.getProjectdesc());
        type.setText(re.getTypedesc());
        currentAmt.setText(re.getCurrentamt());
        adjustAmt.setText(re.getAdjustmentamt());
        // If formatting fails, the date view keeps whatever text it had before.
        try {
            date.setText(DateUtil.formatDate(this, re.getDate(), dateFormat));
        } catch (Exception e) {
        }

        // The rows of the earlier document are removed first; the adapter is told of a change only
        // when the new detail brings rows.
        items.clear();
        if (re.getItems() != null && re.getItems().size() > 0) {
            items.addAll(re.getItems());
            adapter.setItemType(re.getType());
            adapter.notifyDataSetChanged();
        }
        // flow true marks the first display of a document, so updateBottomBar builds approve,
        // reject and transfer buttons instead of advancing the list.
        updateBottomBar(re.getShowflow(), true);
    }

    /**
     * Runs from bottom button 7. position is not incremented, because updateBottomBar with flow
     * false already removed the handled entry and the next one moved into its slot. Example: list
     * [A, B, C], position 1 showing B; after approving B the list becomes [A, C] and position 1
     * now loads C.
     */
    public void approveNext() {
        if (mainList == null) return;
        if (position < mainList.size()) {
            if (TextUtils.isEmpty(mainList.get(position).getReqid()))
                return;

            reqId = mainList.get(position).getReqid();
            String url = UrlBuilder.getInstance().buildUrlWithToken(this,
                    "/app/tdl/targetoutputdetail", "reqid", reqId);
            presenter.loadDetailList(url);
        }
    }

    @Override
    protected void findViewById() {
        // Registered here and unregistered in Destroy; onDataSynEvent is the subscriber that
        // receives loader results.
        EventBus.getDefault().register(this);
        empNameLabel = (TextView) findViewById(R.id.tv_empnameres);
        empName = (TextView) findViewById(R.id.tv_empname);

        dateLabel = (TextView) findViewById(R.id.tv_dateres);
        date = (TextView) findViewById(R.id.tv_date);

        projectDescLabel = (TextView) findViewById(R.id.tv_projectdescres);
        projectDesc = (TextView) findViewById(R.id.tv_projectdesc);

        typeLabel = (TextView) findViewById(R.id.tv_typeres);
        type = (TextView) findViewById(R.id.tv_type);

        currentAmtLabel = (TextView) findViewById(R.id.tv_currentamtres);
        currentAmt = (TextView) findViewById(R.id.tv_currentamt);

        adjustAmtLabel = (TextView) findViewById(R.id.tv_adjustmentamtres);
        adjustAmt = (TextView) findViewById(R.id.tv_adjustmentamt);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        notes = (EditText) findViewById(R.id.et_notes);
        bottomButtons = (LinearLayout) findViewById(R.id.ll_bottombutton);

        mainGroup = (LinearLayout) findViewById(R.id.llgroup_main);
        mainLabel = (TextView) findViewById(R.id.tv_mainres);
        mainArrow = (ImageView) findViewById(R.id.iv_main);

        termsGroup = (LinearLayout) findViewById(R.id.llgroup_terms);
        termsLabel = (TextView) findViewById(R.id.tv_termsres);
        termsArrow = (ImageView) findViewById(R.id.iv_terms);

        // Both sections start expanded, with arrows rotated to 180 to match; onClick flips each
        // flag and the arrow together.
        mainExpanded = true;
        termsExpanded = true;

        CommonUtils.rotateView(0f, 180f, mainArrow);
        CommonUtils.rotateView(0f, 180f, termsArrow);

        mainGroup.setVisibility(View.VISIBLE);
        termsGroup.setVisibility(View.VISIBLE);

        // Both calls rely on the views bound above; initRecyclerView needs recyclerView and
        // initLabels needs every label view and notes.
        initRecyclerView();
        initLabels();

        bindClicks();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.target_detail_layout;
    }

    private void initLabels() {
        ResourceCache resCache = ResourceCache.getInstance(this);
        empNameLabel.setText(resCache.getLocalizedString(R.string.empname));
        dateLabel.setText(resCache.getLocalizedString(R.string.apply_date));
        projectDescLabel.setText(resCache.getLocalizedString(R.string.Project));
        typeLabel.setText(resCache.getLocalizedString(R.string.Target_Type));
        currentAmtLabel.setText(resCache.getLocalizedString(R.string.Target_CurrentAmt));
        adjustAmtLabel.setText(resCache.getLocalizedString(R.string.Target_AdjustAmt));

        notes.setHint(resCache.getLocalizedString(R.string.Notes));

        mainLabel.setText(resCache.getLocalizedString(R.string.Public_Main));
        termsLabel.setText(resCache.getLocalizedString(R.string.Task));
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

        getIntentData();

        // An empty format string is the default when none is stored, and it is passed unchanged to
        // DateUtil.formatDate.
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");

        // The helper gets the targetApp type, and this activity becomes its listener so results
        // reach onResult.
        approveHelper = new ApproveAllHelper2(this, null, ApproveAllHelper2.targetApp);

        approveHelper.setResultListener(this);

        bottomButtonBar = new BottomButtonBar(this, bottomButtons);
        bottomButtonBar.setButtonClickListener(buttonListener);

        AsyncHttpController ahc = AsyncHttpController.getInstance(this);
        presenter = new TargetListLoader(ahc, this);
        // Initial detail request for reqId.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this,
                "/app/tdl/targetoutputdetail", "reqid", reqId);
        presenter.loadDetailList(url);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing reqid becomes an empty string. mainList stays null when the caller gave no
            // listmain; then approveNext does nothing and a finished action closes the screen.
            reqId = null == intent.getStringExtra("reqid") ? "" : intent.getStringExtra("reqid");
            mqttMsg = intent.getBooleanExtra("MqttMsg", false);
            mainList = (List<BiddocappsModel>) intent.getSerializableExtra("listmain");
            position = intent.getIntExtra("positionmain", 0);
            total = intent.getIntExtra("totalmain", 0);
        }
    }

    private void bindClicks() {
        mainArrow.setOnClickListener(this);
        mainLabel.setOnClickListener(this);
        termsArrow.setOnClickListener(this);
        termsLabel.setOnClickListener(this);
        // Notes are shown read-only.
        notes.setEnabled(false);
    }

    @Override
    protected void initTitle(NavBarLayout bar) {
        navBarLayout = bar;
        navBarLayout.setTitle(R.string.ToDo_TargetoutputSingular);
        initHomeIcon();
    }

    private void initHomeIcon() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same back behaviour as onKeyDown: leave via mqttBackBtn for MqttMsg launches,
                // otherwise broadcast a refresh if needed and finish.
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(TargetDetailActivity.this);
                } else {
                    notifyRefresh();
                    finish();
                }
            }
        });
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 通知审批列表刷新
     */
    public void notifyRefresh() {
        // The broadcast goes out only after an approve, reject or transfer has set
        // isRequestNetWork, so the list screen reloads only when server state changed.
        if (isRequestNetWork) {
            mySendBroadcast("TargetDetailActivity", 0, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 brings back an ApproverInfo under "approverInfo"; its approver name
        // becomes transferto (empty if the name is null, null if no info) and is submitted with
        // the last typed comment and approveList.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }

            ApproverInfo info = (ApproverInfo) data.getExtras().getParcelable("approverInfo");
            String transferto = null;
            if (info != null) {
                transferto = info.getApprover() == null ?  "" : info.getApprover();
            }
            approveHelper.submitApprove(this.approver, this.approveList,transferto);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_main:
            case R.id.tv_mainres:
                // Toggles the flag, then sets arrow rotation and section visibility to match it.
                mainExpanded = !mainExpanded;
                if (mainExpanded) {
                    CommonUtils.rotateView(0f, 180f, mainArrow);
                    mainGroup.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180f, 0f, mainArrow);
                    mainGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_terms:
            case R.id.tv_reqamtres:
                termsExpanded = !termsExpanded;
                if (termsExpanded) {
                    CommonUtils.rotateView(0f, 180f, termsArrow);
                    termsGroup.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180f, 0f, termsArrow);
                    termsGroup.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TargetEvent de) {
        String destTarget = de.getTarget();

        if (TextUtils.equals(destTarget, TargetEvent.detailDataTarget)) {
            List<TargetDetailModel> reqAmounts = (List<TargetDetailModel>) de.getData();
            fillDetail(reqAmounts);
        } else if (TextUtils.equals(destTarget, TargetEvent.detailListTarget)) {
            List<BiddocappsModel> beans = (List<BiddocappsModel>) de.getData();
            if (beans != null && beans.size() != 0) {
                mainList.addAll(beans);
                if (position >= mainList.size())
                    return;
                if (TextUtils.isEmpty(mainList.get(position).getReqid()))
                    return;
                bottomButtons.removeAllViews();
                bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White,
                        0);
            }
        }
    }

    /**
     * Button ids match those given to addButton: 5 approve, 6 reject, 7 next document, 8 transfer.
     */
    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            int id = ((ActionTag)(v.getTag())).getId();
            switch (id) {
                case 5:
                    DialogHelper.getInstance().showCommentDialog(
                            TargetDetailActivity.this,
                            null,
                            null,
                            null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog text is stored in the approver field as well as
                                    // submitted, and a null input becomes an empty comment.
                                    approver = (null == DialogHelper.getInstance().getInputText() ? ""
                                            : DialogHelper.getInstance().getInputText());
                                    approveHelper.submitApprove(approver, approveList, "");
                                    DialogHelper.getInstance().dismissDialog();
                                }
                            }, false, true);
                    break;
                case 6:
                    DialogHelper.getInstance().showCommentDialog(
                            TargetDetailActivity.this,
                            null,
                            null,
                            null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    approver = (null == DialogHelper.getInstance().getInputText() ? ""
                                            : DialogHelper.getInstance().getInputText());
                                    // Reject sends the same comment and approveList; its success
                                    // tag also comes back through onResult.
                                    approveHelper.rejectDocs(approver, approveList);
                                    DialogHelper.getInstance().dismissDialog();
                                }
                            }, false, true);
                    break;
                case 7:
                    approveNext();
                    break;
                case 8: // transfer
                    // Opens the transfer picker with the current tid; oonReceive handles
                    // ACTION_TRANSFER_DONE, which setBroadcaseFilter registers.
                    TransferChooseNameActivity.start(TargetDetailActivity.this, tid, "");
                    break;
            }
        }
    };

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String intentAction, int code, Bundle bundle) {
        // A finished transfer is treated like approve success, but showFlow is null, and since
        // null is not "0" the trail action stays on the nav bar.
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(intentAction)) {
            isRequestNetWork = true;
            if (mqttMsg) {
                mqttBackBtn(TargetDetailActivity.this);
            } else {
                updateBottomBar(null, false);
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(TargetDetailActivity.this);
            } else {
                notifyRefresh();
                finish();
            }
        }
        return false;
    }

    /**
     * 刷新底部按钮状态机显示
     *
     * @param showFlow "0" 时不显示审批轨迹按钮
     * @param flow     false为审批后刷新,true为赋值结束
     */
    public void updateBottomBar(String showFlow, boolean flow) {

        if (navBarLayout == null) {
            navBarLayout.setDoneTextView(0, null);
        } else {
            // Only the exact value "0" hides the trail action; any other value, null included,
            // adds it and sends the trail request to handler.
            if ("0".equals(showFlow)) {
                navBarLayout.setDoneTextView(0, null);
            } else {
                navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parseData.requestTrailData(handler, reqId, TargetDetailActivity.this);
                    }
                });
            }
        }

        bottomButtons.removeAllViews();
        bottomButtons.setVisibility(View.VISIBLE);

        // With flow true, tid "0" hides the bar; otherwise approve and reject are added, plus
        // transfer unless showTransfer is "0". A null tid still passes the "0" check and adds
        // buttons, but the empty check below then hides the bar.
        if (flow) {
            if (!"0".equals(tid)) {
                bottomButtonBar.addButton(R.string.to_approve, 5, 0, R.color.White,
                        0);
                bottomButtonBar.addButton(R.string.to_Reject, 6, 0, R.color.White,
                        0);
                if (!"0".equals(showTransfer)) {
                    bottomButtonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }
            } else {
                bottomButtons.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(tid))
                bottomButtons.setVisibility(View.GONE);

        } else {

            // flow false runs after an action on the current document; without a caller list there
            // is nothing to advance to, so the screen refreshes the caller and closes.
            if (mainList == null) {
                notifyRefresh();
                finish();
                return;
            }

            // The handled entry is dropped, and total falls with it so it still counts the
            // documents not yet handled.
            if (mainList.size() > position) {
                mainList.remove(position);
                total--;
            }
            // Example: total 30, 12 loaded, position 11. After removal size is 11 and total 29; 11
            // >= 11 and 11 < 29, so the page starting at 11 with limit 12 is requested. If size
            // had reached total, the screen would close instead.
            if (position >= mainList.size() && mainList.size() < total) {
                int start = mainList.size();
                String url = UrlBuilder.getInstance().buildUrlWithToken(
                        this, "/app/tdl/targetoutputlist", "start",
                        "" + start, "limit", "12");
                presenter.loadTargetList(url, false);
            } else if (position >= mainList.size() && mainList.size() >= total) {
                // 关闭界面
                notifyRefresh();
                finish();
            } else if (position < mainList.size()){
                bottomButtonBar.addButton(R.string.approve_next, 7, 0,
                        R.color.White, 0);
            }
        }
    }

    /**
     * Passes the list as a Serializable extra and does not set MqttMsg, so screens opened here use
     * the list-advancing path after each action.
     */
    public static void start(Context context, String reqId, List<BiddocappsModel> mainList,
                             int position, int total) {
        Intent i = new Intent(context, TargetDetailActivity.class);
        i.putExtra("reqid", reqId);
        i.putExtra("listmain", (Serializable)mainList);
        i.putExtra("positionmain", position);
        i.putExtra("totalmain", total);
        context.startActivity(i);
    }
}
