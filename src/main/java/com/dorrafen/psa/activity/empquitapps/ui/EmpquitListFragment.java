/*
 * Runs the empquit list screen: paged loading with a text filter, pull-up loading of further
 * pages, per-row and select-all selection, batch approval, and opening the detail screen.
 * setupViews must be called after the view fields are set; it adds the approve and reject buttons,
 * builds the adapter over items and selectedItems, and loads the first page. Pages arrive as
 * TYPE_MAIN_APPROVELIST events in handleEvent, which replaces items, or appends to them when a
 * pull set refreshing. selectedItems is shared with the adapter and must match each model's
 * selected flag.
 */
package com.dorrafen.psa.activity.empquitapps.ui;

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
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.cash.approve.CashApprovalBase;
import com.dorrafen.psa.activity.empquitapps.adapter.EmpquitMainAdapter;
import com.dorrafen.psa.activity.empquit.event.EmpQuitEvent;
import com.dorrafen.psa.activity.empquitapps.loader.EmpquitDataLoader;
import com.dorrafen.psa.activity.empquitapps.activity.EmpquitappsDetailActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.empquitapps.EmpquitappsMainModel;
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
 * EmpquitListFragment 负责离职申请列表页的逻辑：
 * <ul>
 *   <li>列表初始化、分页加载、刷新</li>
 *   <li>选择、全选/取消全选、批量审批、拒绝</li>
 *   <li>跳转到详情页</li>
 * </ul>
 */
public class EmpquitListFragment extends BaseEmpquitFragment implements PullToRefreshLayout.OnRefreshListener {

    private EmpquitDataLoader loader;
    public NavBarLayout navBar;
    public BottomButtonBar bottomBar;
    public LinearLayout container;
    private Activity activity;
    public PullableRecycleView recyclerView;
    public EmpquitMainAdapter adapter;
    public ApproveAllHelper2 approveHandler;
    public PullToRefreshLayout refreshLayout;

    public EditText searchInput;
    public LinearLayout filterLayout;

    public EmpquitappsMainModel selectedModel;

    public List<EmpquitappsMainModel> items = new ArrayList<>();
    public List<EmpquitappsMainModel> selectedItems = new ArrayList<>();
    /**
     * Label currently on the select-all button. While it is UnselectAll, applySelection marks
     * newly loaded rows as selected.
     */
    public int selectAllLabel = R.string.UnselectAll;
    /**
     * True while everything is selected. It starts true, so the first page loads fully selected.
     */
    public boolean selectAllState = true;

    /**
     * Offset sent with the next list request: 0 for a full reload, or items.size() for an appended
     * page.
     */
    public int pageStart = 0;
    private int pageSize = 12;
    private int totalCount = 0;
    /**
     * Set by onRefresh and cleared once the page is handled; it decides whether handleEvent
     * appends to the list or replaces it.
     */
    public boolean refreshing = false;
    /**
     * Passed as the first argument of submitApprove in onActivityResult.
     */
    public String filterText = "";
    /** Set once something was approved or rejected here, so closing tells the approval list. */
    public boolean reloadFlag = false;

    public EmpquitListFragment(Activity activity) {
        this.activity = activity;

        AsyncHttpController controller = AsyncHttpController.getInstance(activity);
        loader = new EmpquitDataLoader(controller, activity);
        approveHandler = new ApproveAllHelper2(activity, controller, ApproveAllHelper2.empQuit);

    }

    private void initList() {

        // Pull-down is turned off; handleEvent turns pull-up on only when more rows exist.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        activity.registerForContextMenu(recyclerView);
        // The adapter is given these same list objects, so changes made here are what it draws
        // after notifyDataSetChanged.
        adapter = new EmpquitMainAdapter(items, activity, selectedItems);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object object, int position, String header) {
                EmpquitappsMainModel item = (EmpquitappsMainModel) object;
                // The whole list, the tapped position and the server total go to the detail screen
                // so it can step through the rows.
                EmpquitappsDetailActivity.launch(activity, item.getReqid(), CashApprovalBase.codeSubmitted, items, position, totalCount);
                // An unread row is marked read locally as soon as it is opened.
                if (unreadFlag.equals(item.getReadflag())) {
                    item.setReadflag(readFlag);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object object, int position, String header) {
                // A long click only records the row in selectedModel.
                selectedModel = (EmpquitappsMainModel) object;
            }
        });
    }

    public void setupViews() {
        bottomBar = new BottomButtonBar(activity, container);

        bottomBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);

        initList();
        loadList();
    }

    /**
     * Reloads from the top. If more than 12 rows are held, the page size grows to the held count,
     * so 30 loaded rows give start 0 and limit 30.
     */
    public void resetPaging() {
        this.pageStart = 0;
        if (items.size() > 12) {
            pageSize = items.size();
        }
        loadList();
    }

    /**
     * Installs the nav bar button with the current label. Each press either selects every loaded
     * row or clears them all, saves "1" or "0" through CommonUtils.saveSelect, and installs the
     * button again so its label matches the new state.
     */
    public void setupSelectAllButton() {
        navBar.setDoneTextView(selectAllLabel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectAllState) {
                    //select all
                    for (int i = 0; i < items.size(); i++) {
                        EmpquitappsMainModel item = items.get(i);
                        // The contains check avoids duplicating rows that were already picked one
                        // by one.
                        if (!selectedItems.contains(item)) {
                            selectedItems.add(item);
                        }
                        item.setSelected(true);
                    }

                    selectAllLabel = R.string.UnselectAll;
                    selectAllState = true;
                    CommonUtils.saveSelect(activity, "1");
                } else {
                    //unselect all
                    for (int i = 0; i < items.size(); i++) {
                        EmpquitappsMainModel item = items.get(i);
                        item.setSelected(false);
                    }

                    selectAllLabel = R.string.SelectAll;
                    selectAllState = false;
                    selectedItems.clear();
                    CommonUtils.saveSelect(activity, "0");
                }

                adapter.notifyDataSetChanged();
                setupSelectAllButton();
            }
        });
    }

    public void handleEvent(EmpQuitEvent event) {
        String type = event.getType();

        if (EmpQuitEvent.TYPE_MAIN_APPROVELIST.equals(type)) {
            List<EmpquitappsMainModel> items = (List<EmpquitappsMainModel>) event.getData();
            totalCount = event.getTotal();

            // A total below 1 ends the screen: the presenter is told and the activity finishes,
            // even if rows were shown before.
            if (totalCount < 1) {
                presenter.onComplete();
                activity.finish();
                return;
            }

            if (refreshing) {
                refreshLayout.loadMoreComplete(0);
            }

            if (items != null) {
                // Without a pull, this page replaces both the list and the selection.
                if (!refreshing) {
                    selectedItems.clear();
                    this.items.clear();
                }

                // Selection is applied to the new page before it joins this.items.
                applySelection(items);

                this.items.addAll(items);
            }
            refreshing = false;

            adapter.notifyDataSetChanged();
            // Pull-up stays on only when at least a full page is held and the server has rows past
            // this page. For example, with start 0, size 12 and 12 rows held, a total of 30
            // enables it and a total of 12 disables it.
            if (this.items.size() >= pageSize && (totalCount > (pageStart + pageSize))) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }

    public void loadList() {

        // The search text is URL-encoded as UTF-8 for the filter parameter. codeSubmitted makes
        // the loader post TYPE_MAIN_APPROVELIST.
        String filter = this.searchInput.getText().toString();
        String fil = null;
        try {
            fil = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = UrlBuilder.getInstance().buildUrlWithToken(activity
                , listUrl
                , "start", pageStart + ""
                , "limit", pageSize + ""
                , "filter", fil);
        loader.loadList(url, CashApprovalBase.codeSubmitted);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the held rows, with the size back at 12. refreshing makes
        // handleEvent append the response instead of replacing the list.
        this.pageStart = items == null ? 0 : items.size();
        this.pageSize = 12;
        loadList();
        refreshing = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * While the button reads UnselectAll, each new row takes selectAllState and is added to
     * selectedItems, so rows appended by a pull after a select-all arrive selected. The button is
     * rebuilt only on full loads.
     */
    private void applySelection(List<EmpquitappsMainModel> items) {
        if (selectAllLabel == R.string.UnselectAll && null != items && items.size() > 0) {
            for (EmpquitappsMainModel item : items) {
                item.setSelected(selectAllState);
                selectedItems.add(item);
            }
        }

        if (!refreshing) {
            setupSelectAllButton();
        }
    }

    public void onActivityResult(int requestCode, Intent data) {
        // Request code 6 carries the chosen approver. Every row in selectedItems is submitted with
        // filterText, and approver stays null when no ApproverInfo came back.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ApproverInfo approverInfo = bundle.getParcelable("approverInfo");
            String approver = null;
            if (approverInfo != null) {
                approver = approverInfo.getApprover() == null ? "" : approverInfo.getApprover();
            }
            approveHandler.submitApprove(filterText, selectedItems, approver);
        }
    }

    /**
     * Drops each held row whose reqid matches a selected row, lowers totalCount by the size of the
     * selection, and clears the selection. For example, 15 rows with 5 selected leave 10 rows,
     * which is below 12, so the first page is reloaded with limit 12.
     */
    public void removeApprovedItems() {
        refreshing = false;
        if (items == null) {
            return;
        }

        if (items.size() == 0) {
            items.clear();
            adapter.notifyDataSetChanged();
        }

        // The loop runs over a copy, so this.items can be changed while iterating.
        List<EmpquitappsMainModel> items = new ArrayList<>();
        items.addAll(this.items);

        for (EmpquitappsMainModel item1 : items) {
            for (int i = 0; i < selectedItems.size(); i++) {
                if (item1.getReqid().equals(selectedItems.get(i).getReqid())) {
                    this.items.remove(item1);
                }
            }
        }
        totalCount -= selectedItems.size();
        selectedItems.clear();
        adapter.notifyDataSetChanged();

        if (this.items.size() < 12) {
            this.pageStart = 0;
            this.pageSize = 12;
            loadList();
        }
    }
}
