/*
 * Shows one employee's pending timesheet entries for an approver, grouped by date, and lets the
 * user select, approve or reject them. initDate builds the approve and reject buttons, the
 * document fetcher and an ApproveAllHelper2, then reads "approver" from the intent and requests
 * the detail; the result arrives on the main thread as a TimeSheetEvent, which fills docGroups,
 * docItems and the header views. Each button click rebuilds selectedSheets from the selected
 * entries. Approve passes through validateBudget and may then need a comment (signature), and a
 * result with requestCode 6 supplies an approver, before submitApprove. Success and failure code 5
 * both reload the detail, and an empty reload broadcasts "TimeSheetEmpEntryActivity" and closes
 * the screen.
 */
package com.dorrafen.psa.activity.timesheet.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.timesheet.TimeSheetEvent;
import com.dorrafen.psa.activity.timesheet.adapter.DocDateAdapter;
import com.dorrafen.psa.activity.timesheet.request.TimeSheetDocFetcher;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetEmpDocListModel;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetEmpDocModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproveTimeSheet;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeSheetEmpEntryActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {

    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar buttonBar;

    protected TextView empNameView;
    protected TextView actualWorkTimeView;
    protected TextView empIdView;
    protected TextView waitRecordsView;

    protected ApproveAllHelper2 approveHelper;

    protected TimeSheetDocFetcher entryPresenter;
    protected DocDateAdapter adapter;

    /**
     * docGroups holds the date groups shown by the adapter, and docItems holds their child entries
     * flattened into one list. Both are changed in place, because the adapter keeps its own
     * reference to docGroups.
     */
    protected List<TimeSheetEmpDocListModel> docGroups = new ArrayList<>();
    protected List<TimeSheetEmpDocListModel> docItems = new ArrayList<>();

    /**
     * Rebuilt on every button click and reused later by the comment dialog and the activity-result
     * submit.
     */
    protected List<ApproveTimeSheet> selectedSheets = new ArrayList<>();

    protected String recordsLabel;
    protected String hoursSuffix;
    protected String approver;
    /**
     * selectedApprover and signature carry values between the budget or comment step and the later
     * submitApprove call; each click resets them to "".
     */
    protected String selectedApprover;
    protected String signature;

    /**
     * Starts as "all selected": the label offers UnselectAll and the flag is true. The click
     * handler and the child-adapter broadcast keep the label and flag in step.
     */
    private int selectAllTextRes = R.string.UnselectAll;
    protected boolean selectAllEnabled = true;

    /**
     * Builds the detail URL for the given path with the approver parameter added; the response
     * comes back as a TimeSheetEvent, not as a return value.
     */
    private void requestDetail() {
        String TsDetailUrl = UrlBuilder.getInstance()
                .buildUrlWithTokenDocemp(this,
                        "/app/tdl/todetailapp", "approver", approver);
        entryPresenter.loadEmpDocs(TsDetailUrl);
    }

    private void initRecyclerView() {
        // The date format stored in the login session is passed to the adapter for showing the
        // group dates.
        String dateFormat = CookieTool.getValue(this,
                CookieTool.SessionKeys.login, CookieTool.SessionKeys.tmFormat, Context.MODE_MULTI_PROCESS);

        // Pulling is disabled in both directions because the whole detail comes from one request.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        adapter = new DocDateAdapter(docGroups, this, dateFormat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra becomes "" so the URL builder never gets null.
            String approverStr = intent.getStringExtra("approver") == null
                    ? "" : intent.getStringExtra("approver");
            approver = approverStr;
        }
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Re-registers the done button with the current label each time. A click flips every child
     * entry's selection. For example, with selectAllEnabled true it deselects all, sets the label
     * to SelectAll and the flag to false, then calls itself again to show the new label.
     */
    public void setupSelectAllButton() {
        navBarLayout.setDoneTextView(selectAllTextRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!selectAllEnabled) {

                    for (TimeSheetEmpDocListModel group : docGroups) {
                        List<TimeSheetEmpDocListModel> tmp = group.getList();
                        for (TimeSheetEmpDocListModel sub : tmp) {
                            sub.setSelected(true);
                        }
                    }
                    selectAllTextRes = R.string.UnselectAll;
                    selectAllEnabled = true;
                } else {
                    for (TimeSheetEmpDocListModel group : docGroups) {
                        List<TimeSheetEmpDocListModel> tmp = group.getList();
                        for (TimeSheetEmpDocListModel sub : tmp) {
                            sub.setSelected(false);
                        }
                    }
                    selectAllTextRes = R.string.SelectAll;
                    selectAllEnabled = false;
                }
                adapter.notifyDataSetChanged();
                setupSelectAllButton();
            }
        });
    }

    @Override
    protected void findViewById() {
        // Registered before initDate sends the first request, so the reply is not missed.
        EventBus.getDefault().register(this);

        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        empNameView = (TextView) findViewById(R.id.tv_empname);
        actualWorkTimeView = (TextView) findViewById(R.id.tv_actualworktime);
        empIdView = (TextView) findViewById(R.id.tv_empid);
        waitRecordsView = (TextView) findViewById(R.id.tv_waitrecords);
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);

        initRecyclerView();
        bottomButtonLayout.setVisibility(View.VISIBLE);

        recordsLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_ApproveRecords);
        // The leading space separates the hour value from the unit in the header.
        hoursSuffix = " " + ResourceCache.getInstance(this).getLocalizedString(R.string.Hours);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        buttonBar = new BottomButtonBar(this, bottomButtonLayout);
        // Ids 5 and 6 are the values buttonClickListener switches on.
        buttonBar.addButton(R.string.to_approve, 5,
                0, R.color.White, 0);
        buttonBar.addButton(R.string.to_Reject, 6,
                0, R.color.White, 0);
        buttonBar.setButtonClickListener(buttonClickListener);

        entryPresenter = new TimeSheetDocFetcher(
                AsyncHttpController.getInstance(this), this);

        approveHelper = new ApproveAllHelper2(this,
                AsyncHttpController.getInstance(this), ApproveAllHelper2.timesheetApp);
        approveHelper.setResultListener(this);
        // The intent has to be read before requestDetail, because the URL uses approver.
        getIntentData();
        requestDetail();
    }

    @Override
    protected void initTitle(NavBarLayout nav) {
        navBarLayout = nav;
        nav.setTitle(R.string.TS_NewTimesheetDetail);
        nav.setHomeAsUp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 6 is handled. It takes the chosen approver from the "approverInfo"
        // extra and submits with the signature and selection saved earlier; a null data leaves the
        // submission undone.
        switch (requestCode) {
            case 6:
                if (data == null) {
                    return;
                }
                ApproverInfo approverInfo = ((ApproverInfo) data.getExtras().getParcelable("approverInfo"));
                selectedApprover = approverInfo.getApprover();
                approveHelper.submitApprove(signature, selectedSheets, selectedApprover);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TimeSheetEvent event) {
        if (event == null) {
            return;
        }
        // Only employee-doc events are handled. An empty or null list means nothing is pending, so
        // the approve list is notified and this screen closes.
        if (TimeSheetEvent.TYPE_EMP_DOC.equals(event.getType())) {
            List<TimeSheetEmpDocModel> docModels = (List<TimeSheetEmpDocModel>) event.getData();
            if (docModels == null || docModels.size() == 0) {
                mySendBroadcast("TimeSheetEmpEntryActivity", 0, null);
                finish();
            } else {
                docItems.clear();
                // Only the first model is used; its date groups are shown as they are, and their
                // children are copied into docItems for the adapter.
                List<TimeSheetEmpDocListModel> tmpList = docModels.get(0).getDetails();
                for (TimeSheetEmpDocListModel group : tmpList) {
                    List<TimeSheetEmpDocListModel> tmp = group.getList();
                    for (TimeSheetEmpDocListModel sub : tmp) {
                        docItems.add(sub);
                    }
                }
                docGroups.clear();
                docGroups.addAll(tmpList);
                adapter.setDocInfo(docModels.get(0).getEmpid(), docItems);
                adapter.notifyDataSetChanged();
                empNameView.setText(docModels.get(0).getEmpname());
                actualWorkTimeView.setText(docModels.get(0).getActualworktime() + hoursSuffix);
                empIdView.setText(docModels.get(0).getEmpcode());
                // The pending-record count fills the placeholder in the localized records label.
                String content = DialogHelper.formatPlaceholders(recordsLabel, new String[]{docModels.get(0).getWaitrecords()});
                waitRecordsView.setText(content);
                // Refreshes the done button with the current select state, which a reload does not
                // reset.
                setupSelectAllButton();
                bottomButtonLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void oonReceive(String action, int flag, Bundle bundle) {
        // The child adapter reports selection changes here. A "select" value of "1" switches the
        // button to SelectAll, and any other value switches it to UnselectAll; a null bundle is
        // ignored.
        if (TextUtils.equals(action, "TimeSheetEmpChildAdapter")) {
            if (bundle == null) {
                return;
            }
            if (TextUtils.equals("1", bundle.getString("select"))) {
                selectAllTextRes = R.string.SelectAll;
                selectAllEnabled = false;
            } else {
                selectAllTextRes = R.string.UnselectAll;
                selectAllEnabled = true;
            }
            setupSelectAllButton();
        } else if (TextUtils.equals("ApproveTsDetailActivity", action)) {
            mySendBroadcast("TimeSheetEmpEntryActivity", 0, null);
            requestDetail();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {
        mFilter.addAction("TimeSheetEmpChildAdapter");
        mFilter.addAction("ApproveTsDetailActivity");
    }

    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            ActionTag actionTag = (ActionTag) view.getTag();
            // The selection is rebuilt from scratch on every click; each sheet gets the entry's
            // tid and the employee name shown in the header.
            selectedSheets.clear();
            selectedApprover = "";
            signature = "";
            for (TimeSheetEmpDocListModel group : docGroups) {
                List<TimeSheetEmpDocListModel> tmp = group.getList();
                for (TimeSheetEmpDocListModel sub : tmp) {
                    if (sub.isSelected()) {
                        ApproveTimeSheet timeSheet = new ApproveTimeSheet();
                        timeSheet.setEmpname(empNameView.getText().toString());
                        timeSheet.setTid(sub.getTid());
                        selectedSheets.add(timeSheet);
                    }
                }
            }
            // 5: approve, 6: reject
            switch (actionTag.getId()) {
                case 5:
                    if (selectedSheets.size() == 0) {
                        Toast.makeText(TimeSheetEmpEntryActivity.this,
                                ResourceCache.getInstance(TimeSheetEmpEntryActivity.this).getLocalizedString(R.string.select_submit),
                                100).show();
                    } else {
                        approveHelper.validateBudget(TimeSheetEmpEntryActivity.this, selectedSheets);
                    }
                    break;
                case 6:
                    if (selectedSheets.size() == 0) {
                        Toast.makeText(TimeSheetEmpEntryActivity.this,
                                ResourceCache.getInstance(TimeSheetEmpEntryActivity.this).getLocalizedString(R.string.select_submit),
                                100).show();
                    } else {
                        // The reject comment stays local and is not stored in signature; it is
                        // sent with the sheets gathered for this click.
                        DialogHelper.getInstance().showCommentDialog(
                                TimeSheetEmpEntryActivity.this, null, null, null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String approvalKey = DialogHelper.getInstance().getInputText() == null
                                                ? "" : DialogHelper.getInstance().getInputText();
                                        approveHelper.rejectDocs(approvalKey, selectedSheets);
                                        DialogHelper.getInstance().dismissDialog();
                                    }
                                }, false, true);
                    }
                    break;
            }
        }
    };

    @Override
    public void onResult(Object result) {
        String code = result.toString();
        // Failure code 5 and both success codes reload the detail. If the reload comes back empty,
        // onDataSynEvent closes the screen.
        if (ApproveAllHelper2.appDocsFailedCode5.equals(code)) {
            isRequestNetWork = true;
            requestDetail();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(code)) {
            isRequestNetWork = true;
            requestDetail();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(code)) {
            isRequestNetWork = true;
            requestDetail();
        } else if (ApproveAllHelper2.appDocsSuccessCode20.equals(code) || ApproveAllHelper2.appDocsSuccessCode8.equals(code)) {
            DialogHelper.getInstance().showCommentDialog(this,
                    null, null, null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            signature = DialogHelper.getInstance().getInputText() == null
                                    ? "" : DialogHelper.getInstance().getInputText();
                            approveHelper.submitApprove(signature, selectedSheets, selectedApprover);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timesheet_empentry_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Starts this screen with the approver passed through the "approver" extra that getIntentData
     * reads.
     */
    public static void start(Context from, String approver) {
        Intent intent = new Intent(from, TimeSheetEmpEntryActivity.class);
        intent.putExtra("approver", approver);
        from.startActivity(intent);
    }
}
