/*
 * Drives an attendance-approval list: it pages request records from the server, shows them in a
 * pull-to-load-more list, tracks which rows are selected and passes the selection to
 * ApproveAllHelper2 for approve or reject. The owner assigns the public view fields, then calls
 * setupViews, which builds the list and fires the first requestMessages; results come back through
 * onMessagesLoaded, which either replaces or appends rows. messages, selectedMessages, pageOffset,
 * pageSize, totalCount and refreshing are shared by every step, and refreshing is what tells a
 * response whether it is a fresh page or a load-more append.
 */
package com.dorrafen.psa.activity.attendance.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.projlocation.adapter.AttendanceApproveAdapter;
import com.dorrafen.psa.activity.projlocation.cache.CacheEntry;
import com.dorrafen.psa.activity.attendance.loader.AttendanceMessageLoader;
import com.dorrafen.psa.activity.projlocation.activity.ProjLocationMainActivity;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceSignActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.AttendanceMessageModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AttendanceApprovalPage implements PullToRefreshLayout.OnRefreshListener {

    // UI Components
    public PullableRecycleView recyclerView;
    public PullToRefreshLayout refreshLayout;
    public NavBarLayout navBar;
    public LinearLayout bottomLayout;
    public BottomButtonBar bottomButtonBar;
    public EditText searchEdit;
    public LinearLayout filterLayout;

    // Adapters and Data
    public AttendanceApproveAdapter messageAdapter;
    /**
     * Set on each long press so a context menu, registered on the list in initList, can tell which
     * row it was opened on.
     */
    public AttendanceMessageModel longClickedMessage;
    public List<AttendanceMessageModel> messages = new ArrayList<>();
    public List<AttendanceMessageModel> selectedMessages = new ArrayList<>();
    /**
     * doneTextRes and selectAllMode start in the "all selected" state, so rows from the first load
     * arrive already selected (see selectMessages).
     */
    public int doneTextRes = R.string.UnselectAll;
    public boolean selectAllMode = true;

    // Pagination State
    public int pageOffset = 0;
    private int pageSize = 12;
    private int totalCount = 0;
    /**
     * True only between onLoadMore and the next list response, meaning the response must be
     * appended instead of replacing the list.
     */
    public boolean refreshing = false;
    public boolean pendingReload = false;

    public String approvalType = "";
    private Activity activity;
    private AttendanceMessageLoader attendanceLoader;
    public ApproveAllHelper2 approveHelper;

    public AttendanceApprovalPage(Activity activity) {
        this.activity = activity;
        AsyncHttpController asyncHttpController = AsyncHttpController.getInstance(activity);
        this.attendanceLoader = new AttendanceMessageLoader(activity);
        this.approveHelper = new ApproveAllHelper2(activity, asyncHttpController, ApproveAllHelper2.pmReinout);
    }

    /* ====================== List & Adapter ====================== */

    private void initList() {
        // Pull-down refresh is turned off and onRefresh is empty; only pull-up load-more is used,
        // and it is enabled per response in onMessagesLoaded.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        activity.registerForContextMenu(recyclerView);

        messageAdapter = new AttendanceApproveAdapter(activity, messages, selectedMessages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(messageAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        messageAdapter.setOnItemClickListener(new OnItemClickListener2() {

            @Override
            public void onItemClick(Object item, int position, String msg) {
                AttendanceMessageModel model = (AttendanceMessageModel) item;
                // The sign screen gets the whole loaded list, the server total and the tapped
                // position, not only the tapped record.
                TcAttendanceSignActivity.startSign(activity, "", model.getReqid(), "", "1", "", "", "", "", "", ProjLocationMainActivity.PROJ_TYPE_TAG,
                         messages, totalCount, position);
                // Marks an unread row ("0") as read ("1") in memory so the list redraws it at
                // once.
                if (TextUtils.equals("0", model.getReadflag())) {
                    model.setReadflag("1");
                    messageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object item, int position, String msg) {
                longClickedMessage = (AttendanceMessageModel) item;
            }
        });
    }

    /* ====================== Buttons & Views ====================== */

    public void setupViews() {
        bottomButtonBar = new BottomButtonBar(activity, bottomLayout);
        bottomButtonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomButtonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        initList();
        requestMessages();
    }

    public void resetPaging() {
        pageOffset = 0;
        // Keeps the reload size at least as large as what is already shown, so restarting from
        // offset 0 brings back every loaded row; for example, with 30 rows loaded, the request
        // asks for start 0, limit 30.
        if (messages.size() > 12) pageSize = messages.size();
        requestMessages();
    }

    /* ====================== Select All Toggle ====================== */

    public void bindSelectAllButton() {
        navBar.setDoneTextView(doneTextRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectAllMode) {
                    for (int i = 0; i < messages.size(); i++) {
                        AttendanceMessageModel message = messages.get(i);
                        // The contains check keeps a row from being added twice when some rows
                        // were already selected.
                        if (!selectedMessages.contains(message)) {
                            selectedMessages.add(message);
                        }
                        message.setSelecteds(true);
                    }
                    doneTextRes = R.string.UnselectAll;
                    selectAllMode = true;
                    CommonUtils.saveSelect(activity, "1");
                } else {
                    for (int i = 0; i < messages.size(); i++) {
                        messages.get(i).setSelecteds(false);
                    }
                    doneTextRes = R.string.SelectAll;
                    selectAllMode = false;
                    selectedMessages.clear();
                    CommonUtils.saveSelect(activity, "0");
                }
                messageAdapter.notifyDataSetChanged();
                bindSelectAllButton();
            }
        });
    }

    public void onMessagesLoaded(CacheEntry cacheEntry) {
        String key = cacheEntry.getKey();
        if (CacheEntry.ApproveListKey.equals(key)) {
            // A non-refreshing response replaces the list and clears the selection; a load-more
            // response appends. A null list, which the loader sends when the server returns no
            // rows, changes no data.
            List<AttendanceMessageModel> list = (List<AttendanceMessageModel>) cacheEntry.getValue();
            totalCount = cacheEntry.getCode();
            if (refreshing) {
                refreshLayout.loadMoreComplete(0);
            }
            if (list != null) {
                if (!refreshing) {
                    selectedMessages.clear();
                    messages.clear();
                }
                selectMessages(list);

                messages.addAll(list);
            }

            refreshing = false;
            messageAdapter.notifyDataSetChanged();

            int limit = pageSize;
            // Load-more stays enabled while a full page is shown and the total exceeds what has
            // been requested. With pageSize 12 and total 30: offset 0 and 12 rows gives 30 > 12,
            // on; offset 12 and 24 rows gives 30 > 24, on; offset 24 and 30 rows gives 30 > 36,
            // off.
            if (messages.size() >= limit && totalCount > limit + pageOffset) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }

    public void requestMessages() {
        String filterText = searchEdit.getText().toString();
        String encodedFilter = null;
        try {
            // If encoding fails, encodedFilter stays null and is passed on as null.
            encodedFilter = URLEncoder.encode(filterText, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(
                activity, "/app/tdl/projlocationapps",
                "start", pageOffset + "",
                "limit", pageSize + "",
                "filter", encodedFilter);
        attendanceLoader.loadMessages(url, true);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Continues from the number of rows already loaded and returns to the default page size of
        // 12, undoing any larger size set by resetPaging.
        pageOffset = (messages == null) ? 0 : messages.size();
        pageSize = 12;
        requestMessages();
        refreshing = true;
    }

    /**
     * Mark all newly loaded messages as selected if "Select All" is active
     */
    private void selectMessages(List<AttendanceMessageModel> newMessages) {
        // New rows are only auto-selected while the button shows "unselect all", that is, while
        // select-all is active.
        if (doneTextRes == R.string.UnselectAll) {
            if (newMessages != null && newMessages.size() > 0) {
                for (AttendanceMessageModel message : newMessages) {
                    message.setSelecteds(selectAllMode);
                    selectedMessages.add(message);
                }
            }
        }
        // The button is rebound only for first-page loads, not for load-more appends.
        if (!refreshing) {
            bindSelectAllButton();
        }
    }

    public void onActivityResult(int requestCode, Intent data) {
        // Only request code 6 is handled. The approver name is null when no ApproverInfo comes
        // back and "" when it has no approver.
        if (requestCode == 6) {
            if (data == null) return;
            Bundle extras = data.getExtras();
            ApproverInfo approverInfo = extras.getParcelable("approverInfo");
            String approverName = null;
            if (approverInfo != null) {
                if (approverInfo.getApprover() == null) {
                    approverName = "";
                } else {
                    approverName = approverInfo.getApprover();
                }
            }
            approveHelper.submitApprove(approvalType, selectedMessages, approverName);
        }
    }

    public void removeSelectedMessages() {
        refreshing = false;
        if (messages == null) return;
        if (messages.size() == 0) {
            messages.clear();
            messageAdapter.notifyDataSetChanged();
        }

        // Iterates a copy so rows can be removed from messages during the loop; a row is dropped
        // when its reqid matches any selected row.
        List<AttendanceMessageModel> messagesCopy = new ArrayList<>();
        messagesCopy.addAll(messages);
        for (AttendanceMessageModel model : messagesCopy) {
            for (int i = 0; i < selectedMessages.size(); i++) {
                if (model.getReqid().equals(selectedMessages.get(i).getReqid())) {
                    messages.remove(model);
                }
            }
        }

        // Adjusts the total by the number of selected rows so the load-more check stays consistent
        // without a new request.
        totalCount = totalCount - selectedMessages.size();
        selectedMessages.clear();
        messageAdapter.notifyDataSetChanged();
        // If fewer than one default page (12 rows) remains, the first page is fetched again from
        // offset 0.
        if (messages.size() < 12) {
            pageOffset = 0;
            pageSize = 12;
            requestMessages();
        }
    }

}
