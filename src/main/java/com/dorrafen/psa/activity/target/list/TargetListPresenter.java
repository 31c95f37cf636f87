/*
 * Drives a paged approval list of target-output requests that supports search, multi-select,
 * approve/reject and removal. requestList builds a URL from the search text and the pageStart and
 * pageLimit values. TargetListLoader fetches the page and posts a TargetEvent, and the event is
 * fed back into onEventLoaded. That method either replaces the rows or, while refreshing is true,
 * appends to them. items and selectedItems are the same list objects that are handed to
 * BondApproveAdapter. Callers must assign the public view fields before calling setupViews.
 */
package com.dorrafen.psa.activity.target.list;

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
import com.dorrafen.psa.activity.approval.target.TargetEvent;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.bondapprove.adapter.BondApproveAdapter;
import com.dorrafen.psa.activity.biddocapps.model.BiddocappsModel;
import com.dorrafen.psa.activity.targetoutput.activity.TargetDetailActivity;
import com.dorrafen.psa.activity.target.loader.TargetListLoader;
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

public class TargetListPresenter implements PullToRefreshLayout.OnRefreshListener {
    private Activity activity;
    private TargetListLoader loader;
    public NavBarLayout navBar;
    public PullableRecycleView recyclerView;
    public LinearLayout buttonContainer;
    public EditText searchInput;
    public LinearLayout noDataLayout;
    public PullToRefreshLayout refreshLayout;
    public BondApproveAdapter adapter;
    /**
     * Both lists are passed to the adapter by reference, so every change made here must be
     * followed by notifyDataSetChanged.
     */
    public List<BiddocappsModel> items = new ArrayList<>();
    public List<BiddocappsModel> selectedItems = new ArrayList<>();
    public BottomButtonBar actionButtons;
    public BiddocappsModel longPressedItem;
    /**
     * selectAllTextRes and allSelected always change together: UnselectAll goes with true and
     * SelectAll goes with false. The screen therefore starts with every loaded row selected.
     */
    public int selectAllTextRes = R.string.UnselectAll;
    public boolean allSelected = true;
    /**
     * pageStart is the offset of the first row in the request. pageLimit is the page size, and
     * reloadList can enlarge it.
     */
    public int pageStart = 0;
    private int pageLimit = 12;
    private int totalCount = 0;
    /**
     * True while a pull-up request that appends the next page is in flight, and false for loads
     * that replace the list.
     */
    public boolean refreshing = false;
    public String remark = "";
    public ApproveAllHelper2 approveHelper;

    public TargetListPresenter(Activity activity) {
        this.activity = activity;
        AsyncHttpController httpRequest = AsyncHttpController.getInstance(activity);
        loader = new TargetListLoader(httpRequest, activity);
        approveHelper = new ApproveAllHelper2(activity, httpRequest, ApproveAllHelper2.targetApp);
    }

    /**
     * Two action buttons are added, approve and reject, and the first page is then requested right
     * away.
     */
    public void setupViews() {
        actionButtons = new BottomButtonBar(activity, buttonContainer);
        actionButtons.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        actionButtons.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        setupList();
        requestList();
    }


    private void setupList() {
        // Pulling down is turned off. onEventLoaded enables or disables pulling up, and that
        // gesture ends in onRefresh, which loads the next page.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        activity.registerForContextMenu(recyclerView);
        adapter = new BondApproveAdapter(activity, items, selectedItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object item, int position, String tag) {
                BiddocappsModel bm = ((BiddocappsModel) item);
                // The detail screen receives the full list, the position and the total so that it
                // can page through neighbouring rows. An unread row ("0") is then marked read
                // locally.
                TargetDetailActivity.start(activity, bm.getReqid(), items, position, totalCount);
                if (TextUtils.equals("0", bm.getReadflag())) {
                    bm.setReadflag("1");
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object item, int position, String tag) {
                longPressedItem = (BiddocappsModel) item;
            }
        });
    }

    /**
     * Refetches from offset 0 while keeping as many rows as are currently shown. For example, with
     * 30 rows loaded pageLimit becomes 30. With 12 or fewer rows the current pageLimit is kept.
     */
    public void reloadList() {
        pageStart = 0;
        if (items.size() > 12) {
            pageLimit = items.size();
        }
        requestList();
    }

    /**
     * The listener rebinds itself after each click so that the nav bar label follows the new
     * selectAllTextRes.
     */
    public void bindSelectAllButton() {
        navBar.setDoneTextView(selectAllTextRes, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting all adds only the rows that are not already in selectedItems, which
                // prevents duplicate entries. Unselecting clears the list. The choice is saved as
                // "1" or "0".
                if (!allSelected) {
                    for (int i = 0; i < items.size(); ++i) {
                        BiddocappsModel bo = items.get(i);
                        if (!selectedItems.contains(bo)) {
                            selectedItems.add(bo);
                        }
                        bo.setSelected(true);
                    }
                    selectAllTextRes = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(activity, "1");
                } else {
                    for (int i = 0; i < items.size(); ++i) {
                        BiddocappsModel bo = items.get(i);
                        bo.setSelected(false);
                    }
                    selectAllTextRes = R.string.SelectAll;
                    allSelected = false;
                    selectedItems.clear();
                    CommonUtils.saveSelect(activity, "0");
                }
                adapter.notifyDataSetChanged();
                bindSelectAllButton();
            }
        });
    }

    public void onEventLoaded(TargetEvent event) {
        String eventTarget = event.getTarget();
        // The event's type field holds the server's total row count, not a kind of event.
        if (TargetEvent.mainListTarget.equals(eventTarget)) {
            List<BiddocappsModel> models = (List<BiddocappsModel>) event.getData();
            totalCount = event.getType();
            // For a replacing load, the list and the selection are cleared only when rows arrived.
            // A null result leaves the existing rows in place.
            if (refreshing) refreshLayout.refreshComplete(0);
            if (models != null) {
                if (!refreshing) {
                    selectedItems.clear();
                    items.clear();
                }
                markSelected(models);
                items.addAll(models);
            }
            refreshing = false;
            adapter.notifyDataSetChanged();
            // Pulling up stays on only while more rows remain. For example, with pageStart 12,
            // pageLimit 12, 24 items and totalCount 24, the check 24 <= 12+12 holds, so pulling up
            // is turned off.
            if (items.size() < pageLimit || (items.size() >= pageLimit && totalCount <= pageStart + pageLimit ))
                refreshLayout.setIscanPullUp(false);
            else refreshLayout.setIscanPullUp(true);
        }
    }

    public void requestList() {
        // The search text is URL-encoded before it goes into the query. If encoding fails, the
        // filter is passed as null.
        String filter = searchInput.getText().toString();
        try {
            filter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            filter = null;
        }
        String url = UrlBuilder.getInstance()
                .buildUrlWithToken(activity, "/app/tdl/targetoutputlist",
                        "start", pageStart + "",
                        "limit", pageLimit + "",
                        "filter", filter
                );
        loader.loadTargetList(url, true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // requests the next page, starting after the items already shown
        pageStart = items == null ? 0 : items.size();
        pageLimit = 12;
        requestList();
        // This flag is set after the request is issued. onEventLoaded reads it when the response
        // event arrives and then appends the rows instead of replacing them.
        refreshing = true;
    }

    /**
     * New rows are added to selectedItems only while select-all is active. In that state
     * allSelected is true, so each new row is also marked selected.
     */
    private void markSelected(List<BiddocappsModel> bos) {
        if (selectAllTextRes == R.string.UnselectAll && bos != null && bos.size() > 0) {
            for (BiddocappsModel biddocappsModel : bos) {
                biddocappsModel.setSelected(allSelected);
                selectedItems.add(biddocappsModel);
            }
        }
        // After a replacing load the select-all label is rebound. An appending load keeps the
        // current binding.
        if (!refreshing) bindSelectAllButton();
    }


    /**
     * Only request code 6 is handled. The approver is null when no ApproverInfo is returned, and
     * an empty string when the info carries no approver.
     */
    public void onApproverResult(int requestCode, Intent data) {
        if (requestCode == 6) {
            if (data == null) {
                return;
            } else {
                Bundle bundle = data.getExtras();
                ApproverInfo approverInfo = bundle.getParcelable("approverInfo");
                String approver = null;
                if (approverInfo != null) {
                    if (approverInfo.getApprover() == null) {
                        approver = "";
                    } else {
                        approver = approverInfo.getApprover();
                    }
                }
                approveHelper.submitApprove(remark, selectedItems, approver);
            }
        }
    }

    /**
     * Rows are matched by reqid against the selection. The loop iterates over a copy, so removing
     * from items does not disturb it. totalCount is reduced by the number of selected rows. If
     * fewer than 12 rows remain, the first page is fetched again.
     */
    public void removeSelectedItems() {
        refreshing = false;
        if (items == null) {
            return;
        }
        if (items.size() == 0) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        List<BiddocappsModel> tempList = new ArrayList<>();
        tempList.addAll(items);
        for (BiddocappsModel model : tempList) {
            for (int i = 0; i < selectedItems.size(); i++) {
                if (model.getReqid().equals(selectedItems.get(i).getReqid())) {
                    items.remove(model);
                }
            }
        }
        totalCount = totalCount - selectedItems.size();
        selectedItems.clear();
        adapter.notifyDataSetChanged();
        if (items.size() < 12) {
            pageStart = 0;
            pageLimit = 12;
            requestList();
        }
    }

}
