/*
 * Shows a searchable, paged list of employee timesheet documents waiting for approval, with
 * approve and reject buttons that act on the selected documents. All list state (views, docs,
 * selection, paging, comment text) lives in an ApproveDocListController, and this activity only
 * wires views and callbacks to it. Loaded pages arrive as TimeSheetEvent on the main thread
 * through EventBus, and approve or reject results come back through onResult from the controller's
 * approveController. Leaving through the back key or home icon, or a broadcast from the entry
 * screen, can send an "APPROVE_ALL_LIST" broadcast, but only while hasMore is set. pageHelper is
 * created in findViewById, so that hook has to run before initDate and initTitle use it.
 */
package com.dorrafen.psa.activity.timesheet.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.timesheet.TimeSheetEvent;
import com.dorrafen.psa.activity.timesheet.state.ApproveDocListController;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetDocEmpModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeSheetEmpApproveActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {

    /**
     * Holds all shared state for this screen; every callback below reads or writes its fields
     * directly.
     */
    protected ApproveDocListController pageHelper;

    @Override
    protected void Destroy() {
        // Pairs with the register call in findViewById; without it the bus keeps delivering events
        // to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Broadcasts only when hasMore is true. onResult and oonReceive set it just before calling, so
     * those paths always send; back and home send only if something earlier set it.
     */
    public void notifyApproveListChanged() {
        if (pageHelper.hasMore) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    @Override
    public void onResult(Object result) {
        // The result's string form is matched against ApproveAllHelper2 constants; any other code
        // is ignored apart from the log line.
        String code = result.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(code)) {
            // Failure code 5 changes nothing in the list, but still marks it changed and
            // broadcasts at once.
            pageHelper.hasMore = true;
            notifyApproveListChanged();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(code)) {
            // After a successful approve or reject, the old comment is dropped and the handled
            // documents are removed locally; the broadcast is deferred until the user leaves,
            // because hasMore is now true.
            pageHelper.approvalKey = "";
            pageHelper.hasMore = true;
            pageHelper.removeSelected();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(code)) {
            pageHelper.approvalKey = "";
            pageHelper.hasMore = true;
            pageHelper.removeSelected();
        } else if (ApproveAllHelper2.appDocsSuccessCode20.equals(code) || ApproveAllHelper2.appDocsSuccessCode8.equals(code)) {
            DialogHelper.getInstance().showCommentDialog(this, null, null, null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pageHelper.approvalKey = DialogHelper.getInstance().getInputText() == null
                                    ? "" : DialogHelper.getInstance().getInputText();
                            pageHelper.approveController.submitApprove(pageHelper.approvalKey, pageHelper.selectedDocs, "");
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    @Override
    protected void findViewById() {
        // Registered before the controller is built so that any list event it triggers reaches
        // onDataSynEvent.
        EventBus.getDefault().register(this);
        pageHelper = new ApproveDocListController(this);
        // Without this listener, approve and reject outcomes would never reach onResult.
        pageHelper.approveController.setResultListener(this);

        pageHelper.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        pageHelper.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        pageHelper.bottomBar = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // Shown up front; onDataSynEvent hides it when a load returns no documents.
        pageHelper.bottomBar.setVisibility(View.VISIBLE);

        pageHelper.searchInput = (EditText) findViewById(R.id.et_search);
        pageHelper.actionBar = (LinearLayout) findViewById(R.id.ll_Clear);
        String defaultHit = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_EmployeeName);
        pageHelper.searchInput.setHint(defaultHit);

        pageHelper.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search action restarts paging from the first page with an empty list and
                // selection. Returning false lets the editor still run its default handling for
                // the action.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        //搜索
                        pageHelper.loadingMore = false;
                        pageHelper.docs.clear();
                        pageHelper.selectedDocs.clear();
                        pageHelper.pageStart = 0;
                        pageHelper.loadList();
                        break;
                    default:
                        break;
                }
                return false;

            }
        });

        pageHelper.searchInput.addTextChangedListener(searchTextWatcher);
        // The clear button empties the search text and reloads the first page the same way a
        // search does.
        pageHelper.actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageHelper.searchInput.getText().clear();
                pageHelper.loadingMore = false;
                pageHelper.docs.clear();
                pageHelper.selectedDocs.clear();
                pageHelper.pageStart = 0;
                pageHelper.loadList();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // When the stored select value is "0", the screen starts with nothing selected and a
        // "SelectAll" label; otherwise the controller's defaults stay. Set before init so init
        // sees them.
        if (TextUtils.equals("0", CommonUtils.getSelectValue(this))) {
            pageHelper.selectAllText = R.string.SelectAll;
            pageHelper.selectAllMode = false;
        }
        pageHelper.init();
        // The adapter exists only after init, so the listener is attached afterwards.
        pageHelper.adapter.setButtonClickListener(buttonClickListener);
    }

    @Override
    protected void initTitle(NavBarLayout nav) {
        // Kept so onDataSynEvent can clear the nav bar's done button when the list is empty.
        pageHelper.navBar = nav;
        nav.setTitle(R.string.TS_NewTimesheetDetail);
        nav.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyApproveListChanged();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored; resultCode is not checked, so every other result is
        // passed on by requestCode.
        if (data == null) {
            return;
        }
        pageHelper.onActivityResult(requestCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TimeSheetEvent event) {
        if (event == null) {
            return;
        }
        // A doc-employee event with a total below 1 means no documents. With an empty search box
        // there is nothing left to approve, so the screen broadcasts and finishes; with search
        // text it stays open on an empty result. The clearing below runs in both cases, because
        // finish does not return.
        if (TimeSheetEvent.TYPE_DOC_EMP.equals(event.getType()) && event.getTotal() < 1) {
            if (pageHelper.searchInput != null && TextUtils.isEmpty(pageHelper.searchInput.getText().toString())) {
                notifyApproveListChanged();
                finish();
            }
            pageHelper.docs.clear();
            pageHelper.selectedDocs.clear();
            pageHelper.listAdapter.notifyDataSetChanged();
            pageHelper.bottomBar.setVisibility(View.GONE);
            pageHelper.navBar.setDoneTextView(0, null);
        } else {
            // Every other event, including types other than TYPE_DOC_EMP, is handed to the
            // controller as loaded data.
            pageHelper.bottomBar.setVisibility(View.VISIBLE);
            pageHelper.onDataLoaded(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the home icon. Returning false for all keys means other keys get no
        // handling here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                notifyApproveListChanged();
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void oonReceive(String action, int flag, Bundle bundle) {
        // Only acts when CommonUtils.isClickAllowed() returns true; hasMore is set first so the
        // broadcast is sure to be sent.
        if (action.equals("TimeSheetEmpEntryActivity") && CommonUtils.isClickAllowed()) {
            pageHelper.hasMore = true;
            notifyApproveListChanged();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {
        mFilter.addAction("TimeSheetEmpEntryActivity");
    }

    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // Tag ids 5 and 6 match the approve and reject buttons; any other id does nothing.
            ActionTag actionTag = (ActionTag) view.getTag();
            // 5: approve, 6: reject
            switch (actionTag.getId()) {
                case 5:
                    final List<TimeSheetDocEmpModel> selectedDocs = pageHelper.selectedDocs;
                    if (selectedDocs == null || selectedDocs.size() == 0) {
                        Toast.makeText(TimeSheetEmpApproveActivity.this,
                                ResourceCache.getInstance(TimeSheetEmpApproveActivity.this).getLocalizedString(R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Approve starts with a budget check; the actual submission follows
                        // through onResult, which may ask for a comment first.
                        pageHelper.approveController.validateBudget(TimeSheetEmpApproveActivity.this, pageHelper.selectedDocs);
                    }
                    break;
                case 6:
                    List<TimeSheetDocEmpModel> selectedDocs1 = pageHelper.selectedDocs;
                    if (selectedDocs1 == null || selectedDocs1.size() == 0) {
                        Toast.makeText(TimeSheetEmpApproveActivity.this,
                                ResourceCache.getInstance(TimeSheetEmpApproveActivity.this).getLocalizedString(R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Reject always asks for a comment and sends it, or "" when null, with the
                        // current selection.
                        DialogHelper.getInstance().showCommentDialog(TimeSheetEmpApproveActivity.this, null, null, null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        pageHelper.approvalKey = DialogHelper.getInstance().getInputText() == null
                                                ? "" : DialogHelper.getInstance().getInputText();
                                        pageHelper.approveController.rejectDocs(pageHelper.approvalKey, pageHelper.selectedDocs);
                                        DialogHelper.getInstance().dismissDialog();
                                    }
                                }, false, true);
                    }
                    break;
            }
        }
    };

    public TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button appears only while the search box has text.
            if (TextUtils.isEmpty(s.toString())) {
                pageHelper.actionBar.setVisibility(View.GONE);
            } else {
                pageHelper.actionBar.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }
}
