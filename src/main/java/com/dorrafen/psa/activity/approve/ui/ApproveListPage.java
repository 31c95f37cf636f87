/*
 * Runs a paged, selectable approval list. It builds the request URL from the search text and
 * paging fields, lets ApproveListLoader fetch it, and merges the MAIN_APPROVE_LIST_TYPE results
 * passed into onResult into dataList. The public view fields must be assigned before initViews,
 * which sets up the bottom bar and RecyclerView and then requests the first page. selectedList,
 * each model's selected flag and the selectAll/selectAllTextRes pair are kept in step by the item
 * click handler, markSelected and bindSelectAllButton. Paging uses pull-up only: onLoadMore
 * appends rows, while reloadList and removeSelectedItems restart from the first row.
 */
package com.dorrafen.psa.activity.approve.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.hrextexph.adapter.HrextexphListAdapter;
import com.dorrafen.psa.activity.hrextexph.event.ExtExpResult;
import com.dorrafen.psa.activity.approve.request.ApproveListLoader;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.hrextexph.activity.HrextexphDetailActivity;
import com.dorrafen.psa.activity.hrextexph.model.HrextexphlistApproveListModel;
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

public class ApproveListPage implements PullToRefreshLayout.OnRefreshListener {

    private Activity activity;
    public LinearLayout bottomLayout;
    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView listView;
    public LinearLayout searchContainer;
    public EditText searchInput;
    /**
     * Rows shown by the adapter. The adapter is given this same list, so it is changed in place
     * and never replaced.
     */
    public List<HrextexphlistApproveListModel> dataList = new ArrayList<>();
    /**
     * Models the user has picked. onApproverResult submits this list and removeSelectedItems drops
     * these rows.
     */
    public List<HrextexphlistApproveListModel> selectedList = new ArrayList<>();
    public BottomButtonBar bottomBar;
    private ApproveListLoader loader;
    public HrextexphListAdapter adapter;
    public NavBarLayout navBar;
    /**
     * Starts as UnselectAll with selectAll true, so rows from the first load arrive already
     * selected. The two fields are always changed together.
     */
    public int selectAllTextRes = R.string.UnselectAll;
    public boolean selectAll = true;
    /**
     * Offset and limit sent as "start" and "limit". total is the server count from the last list
     * result.
     */
    public int pageStart = 0;
    private int pageSize = 12;
    public int total = 0;
    public ApproveAllHelper2 approveAllController;
    public boolean isRefreshing;
    /**
     * True between onLoadMore and the next list result. onResult uses it to append rows instead of
     * replacing them.
     */
    public boolean loadingMore = false;
    /**
     * Passed unchanged to submitApprove.
     */
    public String operationType = "";

    public ApproveListPage(Activity activity) {
        this.activity = activity;
        AsyncHttpController request = AsyncHttpController.getInstance(activity);
        loader = new ApproveListLoader(activity);
        // The batch approve helper shares the page's http controller.
        approveAllController = new ApproveAllHelper2(activity, request, ApproveAllHelper2.hrExtExpList);
    }

    public void initViews() {
        bottomBar = new BottomButtonBar(activity, bottomLayout);
        bottomBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        // The list view and adapter are set up before the first request because onResult uses
        // both.
        initRecyclerView();
        requestList();
    }

    private void initRecyclerView() {
        // Pull-down is disabled, which matches the empty onRefresh. Only pull-up loading is used,
        // and onResult turns it on or off.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        activity.registerForContextMenu(listView);
        adapter = new HrextexphListAdapter(activity, dataList);
        LinearLayoutManager llmStock = new LinearLayoutManager(activity);
        listView.setLayoutManager(llmStock);
        llmStock.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setAdapter(adapter);
        listView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object o, int position, String action) {
                HrextexphlistApproveListModel item = (HrextexphlistApproveListModel) o;
                // Action "item" opens the detail screen; any other action toggles the row's
                // selection.
                if (TextUtils.equals("item", action)) {
                    HrextexphDetailActivity.start(activity, item.getDocid(), dataList, position, total);
                } else {
                    // Membership is decided from the flag before it is flipped, so selectedList
                    // matches the new state.
                    if (item.isSelected()) {
                        selectedList.remove(item);
                    } else {
                        selectedList.add(item);
                    }
                    item.setSelected(!item.isSelected());
                    adapter.notifyDataSetChanged();
                }
                // A row still flagged unread is marked read locally after either action.
                if (TextUtils.equals("0", item.getReadflag())) {
                    item.setReadflag("1");
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object o, int position, String action) {

            }
        });
    }

    public void requestList() {
        String search = searchInput.getText().toString();

        String encode = null;
        try {
            // The search text is URL-encoded as UTF-8 before it goes into the "filter" parameter.
            encode = URLEncoder.encode(search, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, ExtExpResult.LIST_URL,
                "start", pageStart + "", "limit", pageSize + "", "filter", encode);
        loader.loadApproveList(url, true);
    }

    // 从第一条重新加载，条数不少于当前已加载的数量
    public void reloadList() {
        pageStart = 0;
        // Example: with 30 rows loaded, the reload asks for start 0, limit 30. With 12 or fewer
        // rows, the current pageSize is kept.
        if (dataList.size() > 12) {
            pageSize = dataList.size();
        }
        requestList();
    }

    public void onResult(ExtExpResult result) {
        String type = result.getName();
        if (ExtExpResult.MAIN_APPROVE_LIST_TYPE.equals(type)) {
            List<HrextexphlistApproveListModel> datas = (List<HrextexphlistApproveListModel>) result.getValue();
            // The event's code field carries the server total.
            total = result.getCode();
            // A total below 1 on a fresh load clears the current rows and selection.
            if (total < 1 && !loadingMore) {
                selectedList.clear();
                dataList.clear();
            }
            // refreshComplete is called only for an append.
            if (loadingMore) refreshLayout.refreshComplete(0);
            if (datas != null) {
                // A fresh load replaces both rows and selection; an append adds to both through
                // markSelected.
                if (!loadingMore) {
                    selectedList.clear();
                    dataList.clear();
                }
                markSelected(datas);
                dataList.addAll(datas);
            }
            loadingMore = false;
            adapter.notifyDataSetChanged();
            // Pull-up is offered while the last load was full and more rows remain. Example: total
            // 30, pageStart 12, pageSize 12 and 24 rows gives 24 >= 12 and 30 > 24, so it stays
            // on. At pageStart 24 with 30 rows, 30 > 36 fails and it turns off.
            if (dataList.size() >= pageSize && total > pageStart + pageSize) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already held, and the size goes back to 12 in case
        // reloadList enlarged it.
        pageStart = dataList == null ? 0 : dataList.size();
        pageSize = 12;
        requestList();
        // The flag is set right after the request call; onResult reads it when the reply comes
        // back.
        loadingMore = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    public void bindSelectAllButton() {
        // Each click either selects or clears every loaded row and passes "1" or "0" to
        // CommonUtils.saveSelect. It then rebinds itself so the button shows the new label.
        navBar.setDoneTextView(selectAllTextRes, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!selectAll) {
                    for (int i = 0; i < dataList.size(); i++) {
                        HrextexphlistApproveListModel model = dataList.get(i);
                        // contains skips rows already picked, so selecting all never duplicates
                        // entries.
                        if (!selectedList.contains(model)) {
                            selectedList.add(model);
                        }
                        model.setSelected(true);
                    }
                    selectAllTextRes = R.string.UnselectAll;
                    selectAll = true;
                    CommonUtils.saveSelect(activity, "1");
                } else {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setSelected(false);
                    }
                    selectAllTextRes = R.string.SelectAll;
                    selectAll = false;
                    selectedList.clear();
                    CommonUtils.saveSelect(activity, "0");
                }
                adapter.notifyDataSetChanged();
                bindSelectAllButton();
            }
        });
    }

    private void markSelected(List<HrextexphlistApproveListModel> models) {
        // Rows are preselected only while the button offers Unselect all. In that state selectAll
        // is true, so each model is flagged and added.
        if (selectAllTextRes == R.string.UnselectAll) {
            if (models != null && models.size() > 0) {
                for (HrextexphlistApproveListModel dm : models) {
                    dm.setSelected(selectAll);
                    selectedList.add(dm);
                }
            }
        }
        // The button is rebound on fresh loads only.
        if (!loadingMore) bindSelectAllButton();
    }

    /**
     * 处理选择审批人的返回结果并提交
     */
    public void onApproverResult(int resultCode, Intent data) {
        String appr;
        // Only result code 6 submits. A returned ApproverInfo with no approver sends "", while no
        // ApproverInfo at all sends null.
        if (resultCode == 6) {
            if (data == null) return;
            ApproverInfo result = data.getExtras().getParcelable("approverInfo");
            if (result != null) {
                if (result.getApprover() == null) {
                    appr = "";
                } else {
                    appr = result.getApprover();
                }
            } else {
                appr = null;
            }
            approveAllController.submitApprove(operationType, selectedList, appr);
        }
    }

    public void removeSelectedItems() {
        loadingMore = false;
        if (dataList == null) return;
        if (dataList.size() == 0) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        // Rows are removed while iterating a copy, since removing from dataList inside its own
        // for-each would throw ConcurrentModificationException. Rows are matched by docid.
        List<HrextexphlistApproveListModel> temp = new ArrayList<>();
        temp.addAll(dataList);
        for (HrextexphlistApproveListModel model : temp) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (model.getDocid().equals(selectedList.get(i).getDocid())) {
                    dataList.remove(model);
                }
            }
        }
        // Example: total 30 with 3 rows selected becomes 27, and the selection is emptied.
        total -= selectedList.size();
        selectedList.clear();
        adapter.notifyDataSetChanged();
        // Fewer than 12 rows left triggers a reload of the first 12. Example: 12 rows minus 3
        // removed leaves 9, so start 0, limit 12 is requested.
        if (dataList.size() < 12) {
            pageStart = 0;
            pageSize = 12;
            requestList();
        }
    }

}
