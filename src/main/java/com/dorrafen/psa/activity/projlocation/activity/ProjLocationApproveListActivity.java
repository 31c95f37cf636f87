/*
 * Shows the approval list of project clock-in locations and lets the user approve or reject
 * selected rows in bulk. List state and views live in an AttendanceApprovalPage controller.
 * findViewById fills the controller's view fields, initDate applies select mode and calls
 * setupViews, and only then is the bottom button listener attached. Loaded pages arrive as
 * CacheEntry events over EventBus, and approve/reject outcomes arrive through onResult. The
 * controller's pendingReload flag records whether anything changed, so that leaving the screen
 * broadcasts APPROVE_ALL_LIST only in that case.
 */
package com.dorrafen.psa.activity.projlocation.activity;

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
import com.dorrafen.psa.activity.projlocation.cache.CacheEntry;
import com.dorrafen.psa.activity.attendance.approval.AttendanceApprovalPage;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Approval list for project clock-in locations. Screen logic goes through AttendanceApprovalPage,
 * and this class also receives approve/reject results from its ApproveAllHelper2.
 */
public class ProjLocationApproveListActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {

    /**
     * Holds the loaded messages, the selectedMessages, pageOffset, pendingReload and the views. It
     * is created in findViewById, before any listener below can fire.
     */
    protected AttendanceApprovalPage controller;
    public TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // This watcher only shows or hides the clear button and starts no query, so an empty
            // box hides it.
            if (TextUtils.isEmpty(s.toString())) {
                controller.filterLayout.setVisibility(View.GONE);
            } else {
                controller.filterLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected void findViewById() {
        // Registered here and unregistered in Destroy, so onDataSynEvent receives CacheEntry
        // events on the main thread only while the activity is alive.
        EventBus.getDefault().register(this);

        controller = new AttendanceApprovalPage(this);
        // Routes approve and reject outcomes from the helper back to onResult on this activity.
        controller.approveHelper.setResultListener(this);

        // These view fields must be set before initDate calls controller.setupViews(), which uses
        // them.
        controller.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        controller.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        controller.bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        controller.bottomLayout.setVisibility(View.VISIBLE);
        controller.searchEdit = (EditText) findViewById(R.id.et_search);
        controller.filterLayout = (LinearLayout) findViewById(R.id.ll_Clear);

        // The hint joins the localized submitter label and the description label with a slash,
        // matching the two fields the search text is applied to.
        String hint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        controller.searchEdit.setHint(hint);
        controller.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key runs a new query. Clearing loaded and selected rows and
                // resetting pageOffset to 0 makes requestMessages fetch the first page for the
                // current text, not append to old results. Returning false leaves the event
                // unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    controller.refreshing = false;
                    controller.messages.clear();
                    controller.selectedMessages.clear();
                    controller.pageOffset = 0;
                    controller.requestMessages();
                }
                return false;
            }
        });
        controller.searchEdit.addTextChangedListener(searchTextWatcher);
        controller.filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires searchTextWatcher, which hides this button. The
                // list is then reset and reloaded exactly as for a search, but with no filter.
                controller.searchEdit.getText().clear();
                controller.refreshing = false;
                controller.messages.clear();
                controller.selectedMessages.clear();
                controller.pageOffset = 0;
                controller.requestMessages();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // A select value of "0" starts the screen with nothing selected and the label set to
        // "Select All". This must run before controller.setupViews() so init sees these values.
        if (TextUtils.equals("0", CommonUtils.getSelectValue(this))) {
            controller.doneTextRes = R.string.SelectAll;
            controller.selectAllMode = false;
        }

        controller.setupViews();
        // The adapter exists only after controller.setupViews(), so the listener cannot be set any
        // earlier.
        controller.bottomButtonBar.setButtonClickListener(actionClickListener);
    }

    @Override
    protected void initTitle(NavBarLayout title) {
        // Kept on the controller so that onDataSynEvent can clear the done text when the list
        // becomes empty.
        controller.navBar = title;

        title.setTitle(R.string.ToDo_ProjClockPlural);
        title.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the all-list before closing, just as the hardware back key does.
                notifyApproveAllList();
                finish();
            }
        });
    }

    // 返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same notify-then-finish path as the nav bar arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            notifyApproveAllList();
            finish();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results without data are dropped, so controller.onActivityResult never receives a null
        // intent; resultCode is not checked.
        if (intent == null) {
            return;
        }
        controller.onActivityResult(requestCode, intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(CacheEntry cacheEntry) {
        if (cacheEntry == null) {
            return;
        }

        String key = cacheEntry.getKey();
        // Only entries keyed ApproveListKey are handled; all other cache events are ignored.
        if (CacheEntry.ApproveListKey.equals(key)) {

            // A code below 1 means no rows. With an empty search box, nothing is left to approve,
            // so the screen notifies and closes. With a filter active, it stays open on an empty
            // list. The clearing steps run in both cases because finish() does not return early.
            if (cacheEntry.getCode() < 1) {
                if (controller.searchEdit != null && TextUtils.isEmpty(controller.searchEdit.getText().toString())) {
                    notifyApproveAllList();
                    finish();
                }

                controller.messages.clear();
                controller.messageAdapter.notifyDataSetChanged();
                controller.bottomLayout.setVisibility(View.GONE);
                controller.navBar.setDoneTextView(0, null);
            } else {
                // A non-empty result shows the bottom bar again and hands the entry to the
                // controller for display.
                controller.bottomLayout.setVisibility(View.VISIBLE);
                controller.onMessagesLoaded(cacheEntry);
            }

        }
    }

    @Override
    protected void oonReceive(String action, int id, Bundle bundle) {
        // Either broadcast marks the list as changed and calls controller.resetPaging(), so
        // leaving later also notifies APPROVE_ALL_LIST.
        if (action.equals("refresh") || TextUtils.equals("TCATTENDANCESIGNACTIVITY", action)) {

            controller.pendingReload = true;
            controller.resetPaging();
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {
        mFilter.addAction("TCATTENDANCESIGNACTIVITY");
        mFilter.addAction("refresh");
    }

    /**
     * Sends the broadcast only when pendingReload is set, that is, after a refresh broadcast or
     * any approve/reject result.
     */
    public void notifyApproveAllList() {
        if (controller.pendingReload) mySendBroadcast("APPROVE_ALL_LIST", 0, null);
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResult(Object data) {
        // Set for every result, including types not matched below, which are only logged.
        controller.pendingReload = true;

        String type = data.toString();
        // Failure code 5 resets paging. An approve or reject success clears the stored comment and
        // drops the selected rows from the list.
        if (ApproveAllHelper2.appDocsFailedCode5.equals(type)) {
            controller.resetPaging();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(type)) {
            controller.approvalType = "";
            controller.removeSelectedMessages();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(type)) {
            controller.approvalType = "";
            controller.removeSelectedMessages();
        }

        Log.i("tag", "OnApproveDocsListener");
    }

    public BottomButtonBar.ButtonClickListener actionClickListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View view) {
            // The id carried by the button's ActionTag picks the action; ids other than 5 and 6 do
            // nothing.
            switch (((ActionTag) view.getTag()).getId()) {
                case 5:  // Approve
                    // At least one row must be in selectedMessages before the comment dialog opens.
                    // Otherwise only a toast is shown.
                    if (controller.selectedMessages == null || controller.selectedMessages.size() == 0) {
                        Toast.makeText(ProjLocationApproveListActivity.this, ResourceCache.getInstance(ProjLocationApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // On OK, a null comment is stored as an empty string, then the selected rows
                    // are submitted with an empty third argument and the dialog is closed.
                    DialogHelper.getInstance().showCommentDialog(ProjLocationApproveListActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { // OK
                            String comment = DialogHelper.getInstance().getInputText();
                            controller.approvalType = comment == null ? "" : comment;
                            controller.approveHelper.submitApprove(controller.approvalType, controller.selectedMessages, "");
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                case 6:  // Reject
                    // Same empty-selection guard as for approve.
                    if (controller.selectedMessages == null || controller.selectedMessages.size() == 0) {
                        Toast.makeText(ProjLocationApproveListActivity.this, ResourceCache.getInstance(ProjLocationApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    DialogHelper.getInstance().showCommentDialog(ProjLocationApproveListActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { // OK
                            String comment = DialogHelper.getInstance().getInputText();
                            controller.approvalType = comment == null ? "" : comment;
                            // Unlike submitApprove, rejectDocs takes only the comment and the
                            // selection.
                            controller.approveHelper.rejectDocs(controller.approvalType, controller.selectedMessages);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
            }
        }
    };
}
