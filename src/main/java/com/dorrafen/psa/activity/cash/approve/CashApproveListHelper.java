/*
 * Drives a paged approval list of repayment requests: it owns the row list and the selection list,
 * issues page requests through ApprovalDataLoader, and applies the results passed to
 * handleResponse. The owning activity must assign the public views (recyclerView, refreshLayout,
 * navBar, searchInput, bottomLayout) before it calls initBottomBar, which adds the approve and
 * reject buttons, wires the adapter and loads the first page. Selection starts in select-all mode;
 * the nav-bar button toggles it and newly loaded rows take on that mode. Pulling loads further
 * pages, removeSelectedItems drops the selected rows locally, and onActivityResult submits the
 * selection through ApproveAllHelper2.
 */
package com.dorrafen.psa.activity.cash.approve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approval.list.RepayRequestAdapter;
import com.dorrafen.psa.activity.approval.request.ApprovalDataLoader;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.cash.activity.ErrepayreqDetailActivity;
import com.dorrafen.psa.activity.cash.model.CashMainModel;
import com.dorrafen.psa.activity.cash.response.ApiResult;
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

public class CashApproveListHelper implements PullToRefreshLayout.OnRefreshListener {

    private Activity activity;
    private ApprovalDataLoader requestHelper;
    public PullableRecycleView recyclerView;
    public LinearLayout actionLayout;
    public RepayRequestAdapter listAdapter;
    public LinearLayout bottomLayout;

    public PullToRefreshLayout refreshLayout;

    public NavBarLayout navBar;
    public EditText searchInput;

    /**
     * items backs the list; selectedItems holds the rows a submit acts on and is cleared on every
     * fresh, non-append load.
     */
    public List<CashMainModel> items = new ArrayList<>();
    public List<CashMainModel> selectedItems = new ArrayList<>();
    /**
     * selectAllTextRes and allSelected change together: UnselectAll with true means every row is
     * selected and new rows are selected too, while SelectAll with false means none are.
     */
    public int selectAllTextRes = R.string.UnselectAll;
    public boolean allSelected = true;
    /**
     * pageIndex is sent as the "start" row offset, not as a page number, and pageSize as "limit";
     * resetPaging can widen pageSize, and paging sets it back to 12.
     */
    public int pageIndex = 0;
    private int pageSize = 12;
    private int totalCount = 0;

    public boolean loadingMore = false;

    public BottomButtonBar bottomMenu;

    public boolean pullEnabled;

    private CashMainModel selectedItem;

    public String remark = "";

    public ApproveAllHelper2 approveHelper;

    public CashApproveListHelper(Activity activity) {
        this.activity = activity;
        AsyncHttpController controller = AsyncHttpController.getInstance(activity);
        this.requestHelper = new ApprovalDataLoader(controller, activity, "");
        this.approveHelper = new ApproveAllHelper2(activity, controller, ApproveAllHelper2.errRepayReq);

    }

    private void initList() {
        // Pull-down is turned off here and pull-up is switched on or off in handleResponse; paging
        // lives in onRefresh, as onLoadMore has no body.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        // The list is registered for a context menu, and the long-click handler below records the
        // pressed row in selectedItem.
        activity.registerForContextMenu(recyclerView);
        listAdapter = new RepayRequestAdapter(items, activity, selectedItems);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        listAdapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object item, int position, String tag) {
                // 查看 -> 单据详情
                CashMainModel model = (CashMainModel) item;
                // Opens the detail screen with the whole list, the clicked position and the total
                // count, then marks an unread item ("0") as read locally and redraws so the change
                // shows without a reload.
                ErrepayreqDetailActivity.start(CashApproveListHelper.this.activity,
                                               model.getDocid(),
                                               items,
                                               position,
                                               totalCount,
                                               true);
                if ("0".equals(model.getReadflag())) {
                    model.setReadflag("1");
                    listAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object item, int position, String tag) {
                selectedItem = (CashMainModel) item;
            }
        });

    }

    public void initBottomBar() {
        bottomMenu = new BottomButtonBar(this.activity, bottomLayout);
        bottomMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        // initList has to run before loadData because the response handling calls
        // notifyDataSetChanged on the adapter created there.
        initList();
        loadData();
    }

    public void resetPaging() {
        pageIndex = 0;
        // A reload from the top asks for at least every row already shown: with 30 rows loaded the
        // limit becomes 30 and the list refills in one request, while with 12 or fewer rows
        // pageSize keeps its current value.
        if (items.size() > 12) {
            pageSize = items.size();
        }
        loadData();
    }

    public void bindSelectAll() {
        navBar.setDoneTextView(selectAllTextRes, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turning selection off clears every flag and the selection list; turning it on
                // adds only rows not already present, so no row is listed twice, and each new
                // state is recorded through CommonUtils.saveSelect.
                if (allSelected) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setSelected(false);
                    }
                    selectAllTextRes = R.string.SelectAll;
                    allSelected = false;
                    selectedItems.clear();
                    CommonUtils.saveSelect(activity, "0");
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        CashMainModel model = items.get(i);
                        if (!selectedItems.contains(model)) {
                            selectedItems.add(model);
                        }
                        model.setSelected(true);
                    }
                    selectAllTextRes = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(activity, "1");
                }

                listAdapter.notifyDataSetChanged();
                // Binding again replaces the click handler and shows the label for the new state.
                bindSelectAll();
            }
        });
    }

    public void loadData() {
        // The search box text is URL-encoded as UTF-8 before it is sent as the filter parameter.
        String filter = searchInput.getText().toString();
        String encodedSearch = null;
        try {
            encodedSearch = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        UrlBuilder builder = UrlBuilder.getInstance();
        String url = builder.buildUrlWithToken(this.activity,
                                               CashApprovalBase.errepayApproveListUrl,
                                               "start",
                                               pageIndex + "",
                                               "limit",
                                               pageSize + "",
                                               "filter",
                                               encodedSearch);

        // Nothing is returned here; handleResponse applies the results whose action is
        // ERREPAYREQ_APPROVE_LIST_ACTION.
        requestHelper.loadCashItems(url, false);
    }

    private ResultListener resultListener;

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void handleResponse(ApiResult result) {
        String action = result.getAction();
        // Only approve-list results are handled; results with any other action are ignored.
        if (ApiResult.ERREPAYREQ_APPROVE_LIST_ACTION.equals(action)) {
            List<CashMainModel> lists = (List<CashMainModel>) result.getData();
            // The result code carries the total row count; when it is below 1 the listener is told
            // and the activity closes, so resultListener must be set before such a result arrives.
            totalCount = result.getCode();
            if (totalCount < 1) {
                resultListener.onCompleted();
                activity.finish();
                return;
            }
            // A load-more result ends the pull-up state and is appended; any other result replaces
            // the list and clears the selection first.
            if (loadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            if (lists != null) {
                if (!loadingMore) {
                    selectedItems.clear();
                    items.clear();
                }
                // appendSelected runs before addAll and before loadingMore is reset, so new rows
                // pick up the select-all state and the nav button is rebound only on fresh loads.
                appendSelected(lists);
                items.addAll(lists);
            }
            loadingMore = false;
            listAdapter.notifyDataSetChanged();
            // Pull-up stays on while a full page is loaded and the server has rows beyond start
            // plus limit: with a total of 30, start 0 and 12 rows it is on; at start 24 with 30
            // rows it turns off, since 30 is not above 36.
            if (items.size() >= pageSize && totalCount > (pageIndex + pageSize)) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }

    public interface ResultListener {
        void onCompleted();
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The next request starts after the rows already held, so with 12 rows start is 12, and it
        // asks for 12 more; loadingMore tells handleResponse to append rather than replace.
        pageIndex = items == null ? 0 : items.size();
        pageSize = 12;
        loadData();
        loadingMore = true;
    }


    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }


    private void appendSelected(List<CashMainModel> lists) {
        // New rows are selected and added to selectedItems only in select-all mode, where
        // allSelected is true.
        if (selectAllTextRes == R.string.UnselectAll) {
            if (lists != null) {
                if (lists.size() > 0) {
                    for (CashMainModel model : lists) {
                        model.setSelected(allSelected);
                        selectedItems.add(model);
                    }
                }
            }
        }
        if (!loadingMore) {
            bindSelectAll();
        }
    }

    /**
     * Request code 6 submits the current selection with the stored remark; the approver comes from
     * the returned ApproverInfo, as an empty string when it has none and null when no info came
     * back, and a null Intent skips the submit.
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            Bundle e = data.getExtras();
            ApproverInfo info = (ApproverInfo) e.getParcelable("approverInfo");
            String approver = null;
            if (info != null) {
                approver = info.getApprover() == null ? "" : info.getApprover();
            }

            approveHelper.submitApprove(remark, selectedItems, approver);
        }
    }



    public void removeSelectedItems() {
        loadingMore = false;
        if (items == null) {
            return;
        }
        if (items.size() == 0) {
            items.clear();
            listAdapter.notifyDataSetChanged();
        }
        List<CashMainModel> oriModels = new ArrayList<>();
        oriModels.addAll(items);
        // Loops over a copy so rows can be removed from items inside the loop without a
        // ConcurrentModificationException; a row is removed when its docid matches the docid of
        // any selected row.
        for (CashMainModel item : oriModels) {
            for (int i = 0; i < selectedItems.size(); i++) {
                CashMainModel delModel = selectedItems.get(i);
                if (item.getDocid().equals(delModel.getDocid())) {
                    items.remove(item);
                }
            }
        }
        // The total drops by the size of the selection, and when fewer than 12 rows remain the
        // first page is fetched again: 12 rows with 3 removed leaves 9, so start 0 and limit 12
        // are requested.
        totalCount -= selectedItems.size();
        selectedItems.clear();
        listAdapter.notifyDataSetChanged();
        if (items.size() < 12) {
            pageIndex = 0;
            pageSize = 12;
            loadData();
        }
    }
}
