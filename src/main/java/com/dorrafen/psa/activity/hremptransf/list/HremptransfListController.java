/*
 * Drives the transfer list screen: builds a list URL from the search text, offset and page size,
 * hands it to HremptransfRequester, and receives the parsed page back in onEvent as a labelled
 * LabeledValue. Pages fill the items list, which is shared with the adapter; checkedItems is
 * shared the same way and feeds batch approval through ApproveAllHelper2, whose outcomes also
 * return through onEvent to trigger a reload or the approver picker. The public view fields must
 * be assigned before start(), since initViews and requestList use them. Select-all state decides
 * whether newly fetched rows start out checked, and pull-up loads the next page by using the
 * loaded row count as the offset.
 */
package com.dorrafen.psa.activity.hremptransf.list;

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
import com.dorrafen.psa.activity.hr.transfer.HrTransferConstants;
import com.dorrafen.psa.activity.hremptransf.activity.HremptransfDetailActivity;
import com.dorrafen.psa.activity.hremptransf.adapter.HremptransfMainAdapter;
import com.dorrafen.psa.activity.hremptransf.common.LabeledValue;
import com.dorrafen.psa.activity.hremptransf.request.HremptransfRequester;
import com.dorrafen.psa.activity.leave.model.HremptransfMainModel;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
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

/**
 * Controller for the transfer list page: list request, select all, pull-up paging and batch approve.
 *
 * Delegates list requests and response parsing to {@link HremptransfRequester}
 * and approve/reject to {@link ApproveAllHelper2}.
 */
public class HremptransfListController implements PullToRefreshLayout.OnRefreshListener {

    private Activity activity;

    // UI
    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView listView;
    public EditText searchText;
    public LinearLayout emptyView;
    public NavBarLayout navBar;

    // Data
    public List<HremptransfMainModel> items = new ArrayList<HremptransfMainModel>();
    /**
     * The same list object is given to the adapter, which adds and removes rows as their boxes are
     * tapped; it is the selection submitted for approval.
     */
    public List<HremptransfMainModel> checkedItems = new ArrayList<HremptransfMainModel>();

    // Pagination & select-all state
    public int pageOffset = 0;
    /**
     * Defaults to 12 rows; reloadList enlarges it to the current row count, and onRefresh and
     * removeSelectedItems set it back to 12.
     */
    private int pageSize = 12;
    /**
     * Server total taken from the event index; it gates pull-up paging and is passed to the detail
     * screen.
     */
    private int totalCount = 0;
    /**
     * True between a pull-up request and the next list response, and decides whether that response
     * is appended or replaces the list.
     */
    public boolean loadingMore = false;
    public boolean reloadPending;
    /**
     * Starts as UnselectAll because the screen begins in all-selected mode; this label and
     * selectAllMode are always changed together.
     */
    public int selectAllLabel = R.string.UnselectAll;
    public boolean selectAllMode = true;

    public String pendingAction = "";
    public EmptyListener emptyListener;

    private HremptransfMainAdapter adapter;
    private HremptransfRequester requester;
    public ApproveAllHelper2 approveAllHandler;

    public BottomButtonBar bottomBar;
    public HremptransfMainModel selectedModel;
    public LinearLayout footerLayout;

    public HremptransfListController(Activity activity) {
        this.activity = activity;
        AsyncHttpController httpController = AsyncHttpController.getInstance(activity);
        requester = new HremptransfRequester(activity);
        // Batch approve and reject requests go through this helper, created for the hrEmpTransf
        // type.
        approveAllHandler = new ApproveAllHelper2(activity, httpController, ApproveAllHelper2.hrEmpTransf);
    }

    // ──────────────────── Lifecycle ────────────────────

    /**
     * Sets up the bottom buttons, views and adapter, and starts the first request.
     */
    public void start() {
        // Init bottom button bar
        bottomBar = new BottomButtonBar(activity, emptyView);
        bottomBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);

        // Views and adapter are set up before the first request so the adapter exists when a list
        // response reaches onEvent.
        initViews();
        requestList();
    }

    private void initViews() {
        // Pull-down is turned off; onRefresh is used to load the next page, not to reload from the
        // top.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        activity.registerForContextMenu(listView);

        // The adapter receives the controller's own lists, so changes made here appear after
        // notifyDataSetChanged.
        adapter = new HremptransfMainAdapter(items, activity, checkedItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        listView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setAdapter(adapter);
        listView.setItemAnimator(new DefaultItemAnimator());

        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object obj, int position, String itemViewType) {
                HremptransfMainModel model = (HremptransfMainModel) obj;
                // The detail screen gets the whole loaded list, the tapped position and the server
                // total.
                HremptransfDetailActivity.launch(activity, model.getReqid(), model.getType(), items, position, totalCount);
                // Marks the row read locally so the unread marker disappears without a new
                // request.
                if ("0".equals(model.getReadflag())) {
                    model.setReadflag("1");
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object obj, int position, String itemViewType) {
                // A long press only records the model here for later use.
                selectedModel = (HremptransfMainModel) obj;
            }
        });
    }

    // ──────────────────── Request ────────────────────

    public void reloadList() {
        pageOffset = 0;
        // Widens the single reload to everything already shown: with 30 rows loaded the request
        // becomes start=0, limit=30 instead of 12.
        if (items.size() > 12) {
            pageSize = items.size();
        }
        requestList();
    }

    public void requestList() {
        String filterText = searchText.getText().toString();
        try {
            // UTF-8 is a charset every Java platform must support; if encoding did fail, the
            // filter parameter would be passed as null.
            filterText = URLEncoder.encode(filterText, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            filterText = null;
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, HrTransferConstants.URL_LIST,
                "start", pageOffset + "",
                "limit", pageSize + "",
                "filter", filterText);
        // Passing true makes the requester post its result under ACTION_LIST_SUCCESS, which is
        // handled in onEvent.
        requester.loadList(url, true);
    }

    // ──────────────────── EventBus ────────────────────
    public void onEvent(LabeledValue event) {
        String label = event.getLabel();
        if (HrTransferConstants.ACTION_LIST_SUCCESS.equals(label)) {
            List<HremptransfMainModel> dataList = (List<HremptransfMainModel>) event.getValue();
            // For list results the event index carries the server total, not a position.
            totalCount = event.getIndex();

            // With no results and an empty search box the empty listener is called and the
            // activity closes, so emptyListener must be set before the first response; with a
            // search term the screen stays open on an empty list.
            if (totalCount < 1) {
                emptyView.setVisibility(View.GONE);
                if (searchText != null && TextUtils.isEmpty(searchText.getText().toString())) {
                    emptyListener.onEmpty();
                    activity.finish();
                    return;
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

            // Ends the pull-up animation for the page that was loading.
            if (loadingMore) {
                refreshLayout.refreshComplete(0);
            }

            if (dataList != null) {
                // A first-page response replaces both the rows and the selection; a pull-up
                // response is appended.
                if (!loadingMore) {
                    checkedItems.clear();
                    items.clear();
                }
                // Runs before addAll so the new rows already carry their selected flag when the
                // adapter redraws.
                applySelection(dataList);
                items.addAll(dataList);
            }

            loadingMore = false;
            adapter.notifyDataSetChanged();

            // Pull-up stays enabled only while more rows remain: offset 0, 12 rows, total 30 gives
            // 30 > 12, so it is on; offset 24 with 30 rows gives 30 > 36, so it is off.
            if (items.size() >= pageSize && totalCount > pageOffset + pageSize) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        } else if (HrTransferConstants.APPROVE_CODE0.equals(label)) {
            // Reloads from offset 0 so the list reflects the server state after this outcome;
            // reloadPending is not read in this class.
            reloadPending = true;
            reloadList();
        } else if (HrTransferConstants.APPROVE_CODE2.equals(label)) {
            List<ApproverInfo> approvers = (List<ApproverInfo>) event.getValue();
            if (approvers != null && approvers.size() > 0) {
                Intent intent = new Intent(activity, SelectApproverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", (ArrayList) approvers);
                intent.putExtras(bundle);
                // The pick comes back through the activity's onActivityResult, which is expected
                // to forward it to onApproverSelected.
                activity.startActivityForResult(intent, HrTransferConstants.PAGE_LIMIT);
            }
        } else if (HrTransferConstants.APPROVE_CODE6.equals(label)) {
            reloadList();
        }
    }

    // ──────────────────── Approve / Reject ────────────────────

    /**
     * Called from activity's onActivityResult when approver is selected.
     */
    public void onApproverSelected(int requestCode, Intent data) {
        // Only request code 6 is handled, and a result with no data is ignored.
        if (requestCode != 6) return;
        if (data == null) return;

        ApproverInfo approverInfo = (ApproverInfo) data.getExtras().getParcelable("approverInfo");
        String approverId = null;
        if (approverInfo != null) {
            // A missing approver value becomes an empty string, while a missing ApproverInfo
            // leaves approverId null.
            approverId = approverInfo.getApprover() == null ? "" : approverInfo.getApprover();
        }

        // Submits with the stored pendingAction and whatever rows are checked at this moment.
        approveAllHandler.submitApprove(pendingAction, checkedItems, approverId);
    }

    // ──────────────────── Select All ────────────────────

    public void updateSelectAll() {
        // With no rows the nav bar action is cleared and no handler is attached.
        if (totalCount < 1) {
            navBar.setDoneTextView(0, null);
            return;
        }
        navBar.setDoneTextView(selectAllLabel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select-all mode a tap clears every flag and the selection; otherwise it
                // checks every loaded row, skipping rows already in checkedItems so none is added
                // twice.
                if (selectAllMode) {
                    // Already selected all → unselect all
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setSelected(false);
                    }
                    selectAllLabel = R.string.SelectAll;
                    selectAllMode = false;
                    checkedItems.clear();
                    // Persists the choice through CommonUtils as "0" for none selected and "1" for
                    // all selected.
                    CommonUtils.saveSelect(activity, "0");
                } else {
                    // Not selected all → select all
                    for (int i = 0; i < items.size(); i++) {
                        HremptransfMainModel model = items.get(i);
                        if (!checkedItems.contains(model)) {
                            checkedItems.add(model);
                        }
                        model.setSelected(true);
                    }
                    selectAllLabel = R.string.UnselectAll;
                    selectAllMode = true;
                    CommonUtils.saveSelect(activity, "1");
                }
                adapter.notifyDataSetChanged();
                // Re-registers the nav bar button so it shows the label that was just switched.
                updateSelectAll();
            }
        });
    }

    private void applySelection(List<HremptransfMainModel> fetchedItems) {
        // New rows are checked automatically only in all-selected mode; because the label and mode
        // change together, selectAllMode is true whenever this branch runs.
        if (selectAllLabel == R.string.UnselectAll && fetchedItems != null && fetchedItems.size() > 0) {
            for (HremptransfMainModel model : fetchedItems) {
                model.setSelected(selectAllMode);
                checkedItems.add(model);
            }
        }
        // The nav bar is refreshed only for first-page loads, not for appended pages.
        if (!loadingMore) {
            updateSelectAll();
        }
    }

    // ──────────────────── Pull-to-Refresh ────────────────────

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already loaded: with 12 rows the request is
        // start=12, limit=12.
        pageOffset = items == null ? 0 : items.size();
        pageSize = 12;
        requestList();
        loadingMore = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // currently unused
    }

    // ──────────────────── Removal ────────────────────

    /**
     * Removes the checked items from the list and reloads the first page if fewer than 12 remain.
     */
    public void removeSelectedItems() {
        // Clearing the flag makes the reload below replace the list instead of appending to it.
        loadingMore = false;
        if (items == null) return;
        if (items.size() == 0) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        // Iterates over a copy so that removing from items does not break the loop with a
        // ConcurrentModificationException.
        List<HremptransfMainModel> allItems = new ArrayList<HremptransfMainModel>();
        allItems.addAll(items);
        for (HremptransfMainModel item : allItems) {
            for (int j = 0; j < checkedItems.size(); j++) {
                // Rows are matched by reqid rather than object identity, so equal requests from
                // different fetches are removed too.
                if (item.getReqid().equals(checkedItems.get(j).getReqid())) {
                    items.remove(item);
                }
            }
        }
        // Lowers the total by the number of checked rows so the paging check in onEvent stays
        // consistent until the reload arrives.
        totalCount = totalCount - checkedItems.size();
        checkedItems.clear();
        adapter.notifyDataSetChanged();
        // Refills from the first page when fewer than 12 rows remain, so the list is not left
        // short.
        if (items.size() < 12) {
            pageOffset = 0;
            pageSize = 12;
            requestList();
        }
    }

    // ──────────────────── Listener Interface ────────────────────

    public interface EmptyListener {
        /**
         * Called when a list response reports no results and the search box is empty, just before
         * the activity finishes.
         */
        void onEmpty();
    }

    public void setEmptyListener(EmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }
}
