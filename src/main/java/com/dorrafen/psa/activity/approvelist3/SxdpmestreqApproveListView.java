/*
 * Drives a paged, multi-select approval list. loadData turns the search text and the start/limit
 * window into a tokened URL, the loader fetches it and posts an ApproveRequestEntry, and
 * onListLoaded replaces or appends that page in dataList. Paging state (start, limit, total,
 * refreshing) and selection state (selectedList, allSelected, selectAllLabel) are shared by all
 * handlers. The owner must assign the public view fields before initView, which wires the list and
 * sends the first request.
 */
package com.dorrafen.psa.activity.approvelist3;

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
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.sxdpmestreq.activity.SxdpmestreqDetailActivity;
import com.dorrafen.psa.activity.sxdpmestreq.activity.SxdpmestreqRListActivity;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqApproveListModel;
import com.dorrafen.psa.activity.sxdpmestreq.adapter.ApproveListAdapter;
import com.dorrafen.psa.activity.datasync.ApproveRequestEntry;
import com.dorrafen.psa.activity.sxdpmestreq.loader.SxdpmestreqListLoader;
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

public class SxdpmestreqApproveListView implements PullToRefreshLayout.OnRefreshListener {

    private Activity activity;

    private SxdpmestreqListLoader loader;

    public LinearLayout searchLayout;
    public EditText searchEdit;

    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView listView;

    public ApproveListAdapter adapter;
    public List<SxdpmestreqApproveListModel> dataList = new ArrayList<>();

    public LinearLayout bottomBarLayout;
    public BottomButtonBar actionButtons;

    public NavBarLayout navBar;
    /**
     * Holds the same objects as dataList; removeSelectedItems matches them back by docid.
     */
    public List<SxdpmestreqApproveListModel> selectedList = new ArrayList<>();
    /**
     * Only while this equals UnselectAll do newly loaded rows start selected; it starts that way
     * with allSelected true, so the first page arrives fully selected.
     */
    public int selectAllLabel = R.string.UnselectAll;
    public boolean allSelected = true;
    public boolean loading;
    // 起始位置
    public int start = 0;
    // 请求条数
    private int limit = 12;
    /**
     * Server row count taken from the entry's position; removeSelectedItems lowers it locally.
     */
    public int total = 0;

    public boolean refreshing = false; // 是否刷新/加载更多

    public String currentDocId = "";

    public ApproveAllHelper2 approveAction;

    public SxdpmestreqApproveListView(Activity activity) {

        this.activity = activity;
        AsyncHttpController requestManager = AsyncHttpController.getInstance(activity);
        loader = new SxdpmestreqListLoader(activity);
        approveAction = new ApproveAllHelper2(activity, requestManager, ApproveAllHelper2.sxdpmEstReq);
    }


    // 初始化列表
    private void initList() {

        // 刷新提示
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        activity.registerForContextMenu(listView);
        adapter = new ApproveListAdapter(activity, dataList);

        // 列表布局
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        listView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setAdapter(adapter);
        listView.setItemAnimator(new DefaultItemAnimator());

        // viewId "item" opens the detail screen with the whole list, position and total, "rlist"
        // opens the R list for that docid, and any other id toggles selection; in every case an
        // unread row (readflag "0") is then marked read locally.
        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object item, int position, String viewId) {
                SxdpmestreqApproveListModel entry = (SxdpmestreqApproveListModel) item;
                if (TextUtils.equals("item", viewId)) {

                    SxdpmestreqDetailActivity.launch(activity, entry.getDocid(), dataList, position, total);
                } else if (TextUtils.equals("rlist", viewId)) {
                    SxdpmestreqRListActivity.start(activity, entry.getDocid());
                } else { // 切换选中状态
                    if (entry.isSelected()) {
                        selectedList.remove(entry);
                    } else {
                        selectedList.add(entry);
                    }
                    entry.setSelected(!entry.isSelected());
                    adapter.notifyDataSetChanged();
                }

                if (TextUtils.equals("0", entry.getReadflag())) {
                    entry.setReadflag("1");
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object item, int position, String viewId) {
            }
        });
    }

    /**
     * The start and limit fields must be set before calling. A failed encoding leaves the filter
     * null; true makes the loader post under mainApproveAction, which is the only name
     * onListLoaded handles.
     */
    public void loadData() {

        String searchTerm = searchEdit.getText().toString();
        String encodedSearch = null;
        try {
            encodedSearch = URLEncoder.encode(searchTerm, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url =
            UrlBuilder.getInstance().buildUrlWithToken(activity, ApproveRequestEntry.listUrl,
                new String[] { "start", start + "", "limit", limit + "", "filter", encodedSearch });

        loader.loadApproveList(url, true);
    }

    public void initView() {

        // 去审批按钮
        actionButtons = new BottomButtonBar(activity, bottomBarLayout);
        // The reject button below gets 6 as its second argument, the same number
        // onApproverSelected checks as its request code.
        actionButtons.addButton(R.string.to_approve, 5, 0, R.color.White, 0);

        // 拒绝按钮
        actionButtons.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);

        // initList must run before loadData so the adapter exists when the first page is merged.
        initList();
        loadData();
    }

    /**
     * Refetches all rows on screen in one request from offset 0: with 30 rows, limit becomes 30;
     * with 12 or fewer it stays. refreshing is left alone, so it must be false for the result to
     * replace the list.
     */
    public void reload() {

        start = 0;
        if (dataList.size() > 12) {
            limit = dataList.size();
        }

        loadData();
    }

    // 设置是否全选（或者全不选）
    public void setupSelectAll() {
        // The click handler calls setupSelectAll again so the button shows the new label.
        // Select-all skips rows already in selectedList to avoid duplicates; either way the choice
        // is saved as "1" or "0".
        navBar.setDoneTextView(selectAllLabel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 执行全选
                if (!allSelected) {
                    for (int i = 0; i < dataList.size(); i++) {
                        SxdpmestreqApproveListModel item = dataList.get(i);
                        if (!selectedList.contains(item)) {
                            selectedList.add(item);
                        }
                        item.setSelected(true);
                    }
                    selectAllLabel = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(activity, "1");
                } else {
                    // 执行全不选
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setSelected(false);
                    }
                    selectAllLabel = R.string.SelectAll;
                    allSelected = false;
                    selectedList.clear(); // 清除已选择列表
                    CommonUtils.saveSelect(activity, "0");
                }
                adapter.notifyDataSetChanged();
                setupSelectAll();
            }
        });
    }

    /**
     * When total is below 1 the list and selection are emptied and load-more is disabled.
     * Otherwise a non-null page replaces the list, or is appended while refreshing is set by
     * onRefresh.
     */
    public void onListLoaded(ApproveRequestEntry eventBean) {

        String loadType = eventBean.getName();

        if (ApproveRequestEntry.mainApproveAction.equals(loadType)) {

            List<SxdpmestreqApproveListModel> res = (List<SxdpmestreqApproveListModel>)eventBean.getData();

            total = eventBean.getPosition();

            // 小于1则没有数据
            if (total < 1) {
                if (refreshing) {
                    refreshLayout.loadMoreComplete(0);
                }
                refreshing = false;
                selectedList.clear();
                dataList.clear();
                adapter.notifyDataSetChanged();
                refreshLayout.setIscanPullUp(false);
                return;
            }

            if (refreshing) {
                refreshLayout.loadMoreComplete(0);
            }
            if (res != null) {

                if (!refreshing) {
                    selectedList.clear();
                    dataList.clear();
                }
                // Runs while refreshing still holds its value, which decides whether the
                // select-all button is rebound.
                applySelection(res);
                dataList.addAll(res);
            }

            refreshing = false;

            adapter.notifyDataSetChanged();

            // Load-more stays on only after a full page with rows remaining: total 30, start 0,
            // limit 12 gives 30 > 12, on; at start 24, 30 > 36 fails, off.
            if (dataList.size() >= limit && total > start + limit) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }

        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        //加载更多
        start = dataList == null ? 0 : dataList.size();
        limit = 12;
        loadData();
        refreshing = true;
    }

    private void applySelection(List<SxdpmestreqApproveListModel> data) {

        // Newly loaded rows join an active select-all, so it carries across pages.
        if (selectAllLabel == R.string.UnselectAll) {
            if (data != null) {
                for (SxdpmestreqApproveListModel entry : data) {
                    entry.setSelected(allSelected);
                    // 保存引用
                    selectedList.add(entry);
                }
            }
        }
        if (!refreshing) {
            // 非加载更多时重设全选按钮
            setupSelectAll();
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /***驳回 */
    public void onApproverSelected(int requestCode, Intent data) {

        // The approver is null when no ApproverInfo came back and empty when it has no name; the
        // whole selection is submitted with currentDocId.
        if (requestCode == 6) {

            if (data == null) {
                return;
            }

            ApproverInfo info = (ApproverInfo) data.getExtras().getParcelable("approverInfo");

            String approver = null;

            if (info != null) {
                approver = info.getApprover() == null ? "" : info.getApprover();
            }

            approveAction.submitApprove(currentDocId, selectedList, approver);

        }
    }

    //删除已选列表
    public void removeSelectedItems() {

        refreshing = false;

        if (dataList == null) {
            return;
        }

        if (dataList.size() == 0) {

            dataList.clear();
            adapter.notifyDataSetChanged();
        }

        // Iterates over a copy because dataList shrinks inside the loop; rows matching any
        // selected docid are removed.
        List<SxdpmestreqApproveListModel> removeList = new ArrayList<>();
        removeList.addAll(dataList);
        for (SxdpmestreqApproveListModel item : removeList) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (item.getDocid().equals(selectedList.get(i).getDocid())) {
                    dataList.remove(item);
                }
            }
        }

        // Lowered by the selection size, not by the rows actually removed.
        total -= selectedList.size();

        selectedList.clear();
        adapter.notifyDataSetChanged();

        // With refreshing forced false above, the refetched first page replaces the list.
        if (dataList.size() < 12) {
            start = 0;
            limit = 12;
            loadData();
        }
    }
}
