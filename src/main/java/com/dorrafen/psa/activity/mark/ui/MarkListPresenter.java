/*
 * Drives a paged, selectable list of MarkModel rows. It builds a filtered URL from the search
 * text, start offset and page size, asks MarkDataLoader to fetch it, and receives the reply
 * through onMarkEvent, which the host must forward from the bus. Pull-up appends further pages of
 * 12, while resetPaging and removeSelectedMarks reload from the start. The marks and selectedMarks
 * lists are shared with the adapter, so changes to them are followed by notifyDataSetChanged. The
 * host must assign the view fields before calling initViews, which builds the bottom bar, wires
 * the recycler and starts the first load.
 */
package com.dorrafen.psa.activity.mark.ui;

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
import com.dorrafen.psa.activity.bidroutes.BidUrls;
import com.dorrafen.psa.activity.bidroutes.adapter.MarkListAdapter;
import com.dorrafen.psa.activity.mark.activity.MarkDetailActvity;
import com.dorrafen.psa.activity.mark.data.MarkDataLoader;
import com.dorrafen.psa.activity.mark.event.MarkEvent;
import com.dorrafen.psa.activity.mark.model.MarkModel;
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
 * 审批列表：分页加载、全选与批量审批
 */
public class MarkListPresenter implements PullToRefreshLayout.OnRefreshListener {

    /**
     * The adapter receives these same list instances, so they are cleared and refilled but never
     * reassigned.
     */
    public List<MarkModel> marks = new ArrayList<MarkModel>();
    public MarkListAdapter adapter;
    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView recyclerView;
    public NavBarLayout navBar;
    private Activity activity;
    public LinearLayout bottomBar;
    public BottomButtonBar bottomMenu;
    public MarkModel selectedMark;
    public EditText searchEdit;
    public LinearLayout clearButton;
    public List<MarkModel> selectedMarks = new ArrayList<MarkModel>();
    /**
     * The screen starts in select-all mode: the button offers Unselect All and new rows arrive
     * already selected.
     */
    public int doneTextRes = R.string.UnselectAll;
    public boolean allSelected = true;
    private MarkDataLoader markLoader;
    /**
     * pageIndex is the row offset sent as start, not a page number; pageSize is sent as limit and
     * can grow in resetPaging.
     */
    public int pageIndex = 0;
    private int pageSize = 12;
    private int totalCount = 0;
    /**
     * True while a pull-up load is pending, which makes onMarkEvent append rows instead of
     * replacing them.
     */
    public boolean refreshing = false;
    public boolean pendingLoad = false;
    public ApproveAllHelper2 approveAction;
    public String sourceId = "";
    public String sign = "";

    public MarkListPresenter(Activity activity) {
        this.activity = activity;
        AsyncHttpController controller = AsyncHttpController.getInstance(activity);
        markLoader = new MarkDataLoader(activity);
        approveAction = new ApproveAllHelper2(activity, controller, ApproveAllHelper2.markApp);
        // sign is read once, at construction, from the launching intent.
        readSign(activity);
    }

    private void initRecycler() {
        // Pull-down is disabled. onRefresh below appends the next page, and onLoadMore does
        // nothing.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        activity.registerForContextMenu(recyclerView);
        adapter = new MarkListAdapter(activity, marks, selectedMarks);
        // 创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // 纵向排列
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置adapter
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object obj, int matchId, String tag) {
                MarkModel model = (MarkModel) obj;
                MarkDetailActvity.start(activity, model.getReqid(), marks, matchId, totalCount, sign);
                // A read flag of "0" is set to "1" locally, so the row updates without another
                // request.
                if (TextUtils.equals("0", model.getReadflag())) {
                    model.setReadflag("1");
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object obj, int matchId, String tag) {
                selectedMark = (MarkModel) obj;
            }
        });
    }

    public void initViews() {
        bottomMenu = new BottomButtonBar(activity, bottomBar);
        bottomMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        initRecycler();
        loadMarks();
    }

    public void resetPaging() {
        pageIndex = 0;
        // Keeps every loaded row on reload. With 30 rows shown, pageSize becomes 30 and start 0,
        // so one request refetches all 30. At 12 rows or fewer, pageSize stays unchanged.
        if (marks.size() > 12) {
            pageSize = marks.size();
        }
        loadMarks();
    }

    public void bindSelectAll() {
        // The nav bar button toggles between selecting every loaded row and clearing the
        // selection, and saves "1" or "0" through CommonUtils.saveSelect.
        navBar.setDoneTextView(doneTextRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allSelected) {
                    for (int i = 0; i < marks.size(); i++) {
                        MarkModel item = marks.get(i);
                        // The contains check avoids duplicates when some rows were already
                        // selected.
                        if (!selectedMarks.contains(item)) {
                            selectedMarks.add(item);
                        }
                        item.setSelected(true);
                    }
                    doneTextRes = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(activity, "1");
                } else {
                    for (int i = 0; i < marks.size(); i++) {
                        marks.get(i).setSelected(false);
                    }
                    doneTextRes = R.string.SelectAll;
                    allSelected = false;
                    selectedMarks.clear();
                    CommonUtils.saveSelect(activity, "0");
                }
                adapter.notifyDataSetChanged();
                // Rebinds the button so it shows the new label.
                bindSelectAll();
            }
        });
    }

    private void readSign(Activity activity) {
        Intent intent = activity.getIntent();
        if (null != intent) {
            // A missing extra becomes "0"; with no intent at all, sign keeps its empty default.
            sign = (null == intent.getStringExtra("sign")) ? "0" : intent.getStringExtra("sign");
        }
    }

    public void loadMarks() {
        String filter = searchEdit.getText().toString();
        try {
            // The search text is URL-encoded. If UTF-8 encoding throws, the filter is sent as
            // null.
            filter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            filter = null;
        }
        String url = BidUrls.successfulBidderListPath;
        // A sign of "1" selects bidLossListPath; any other value uses successfulBidderListPath.
        if (TextUtils.equals("1", sign)) {
            url = BidUrls.bidLossListPath;
        }

        String fullUrl = UrlBuilder.getInstance().buildUrlWithToken(activity, url,
                "start", pageIndex + "", "limit", pageSize + "", "filter", filter);
        markLoader.loadApproveList(fullUrl, true);
    }

    public void onMarkEvent(MarkEvent event) {
        String tag = event.getType();
        // Only TYPE_APPROVE_LIST events are handled; all other types are ignored.
        if (MarkEvent.TYPE_APPROVE_LIST.equals(tag)) {
            List<MarkModel> listData = (List<MarkModel>) event.getData();
            totalCount = event.getTotal();

            if (refreshing) {
                // Stops the pull-up spinner whether or not any rows arrived.
                refreshLayout.loadMoreComplete(0);
            }
            if (listData != null) {
                // A fresh load replaces both the rows and the selection, while a pull-up load
                // keeps both and appends.
                if (!refreshing) {
                    selectedMarks.clear();
                    marks.clear();
                }
                // Runs before addAll, so only the incoming rows are marked and added to the
                // selection.
                selectAllMarks(listData);
                marks.addAll(listData);
            }
            refreshing = false;

            adapter.notifyDataSetChanged();
            // Pull-up stays enabled while rows remain. Example: with 12 rows, pageSize 12,
            // pageIndex 0 and a total of 30, 30 > 12 enables it. Later, with pageIndex 24 and 30
            // rows, 30 > 36 fails and it is disabled.
            if (marks.size() >= pageSize && totalCount > pageSize + pageIndex) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The next start is the count of rows already loaded: with 24 rows, it requests start 24
        // and limit 12.
        pageIndex = (null == marks) ? 0 : marks.size();
        pageSize = 12;
        loadMarks();
        // onMarkEvent reads this flag when the reply arrives.
        refreshing = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }

    private void selectAllMarks(List<MarkModel> newList) {
        // Only in select-all mode are incoming rows selected; each one is set to allSelected and
        // added to selectedMarks.
        if (doneTextRes == R.string.UnselectAll) {
            if (newList != null && newList.size() > 0) {
                for (MarkModel model : newList) {
                    model.setSelected(allSelected);
                    selectedMarks.add(model);
                }
            }
        }
        // Skipped on pull-up loads, which keeps the existing button binding.
        if (!refreshing) {
            bindSelectAll();
        }
    }

    public void handleApproverResult(int requestCode, Intent data) {
        // Only request code 6 submits. The approver falls back to "" when ApproverInfo has none
        // and stays null when no ApproverInfo is returned. sourceId goes first, with the whole
        // selection.
        if (requestCode == 6) {
            // 驳回
            if (data == null) {
                return;
            }
            String approver = null;
            Bundle b = data.getExtras();
            ApproverInfo as = b.getParcelable("approverInfo");
            if (as != null) {
                if (as.getApprover() != null) {
                    approver = as.getApprover();
                } else {
                    approver = "";
                }
            }
            // 调接口审批
            approveAction.submitApprove(sourceId, selectedMarks, approver);
        }
    }

    public void removeSelectedMarks() {
        // Clearing refreshing makes a follow-up loadMarks replace the rows rather than append to
        // them.
        refreshing = false;
        if (marks == null) {
            return;
        }
        if (marks.size() == 0) {
            marks.clear();
            adapter.notifyDataSetChanged();
        }

        // Iterates over a copy so rows can be removed from marks inside the loop. A row is removed
        // when its reqid matches any selected row.
        List<MarkModel> allMarks = new ArrayList<MarkModel>();
        allMarks.addAll(marks);

        for (MarkModel model : allMarks) {
            for (int i = 0; i < selectedMarks.size(); i++) {
                if (model.getReqid().equals(selectedMarks.get(i).getReqid())) {
                    marks.remove(model);
                }
            }
        }

        // The total drops by the number of rows handled, which keeps the pull-up check in
        // onMarkEvent in step.
        totalCount -= selectedMarks.size();
        selectedMarks.clear();

        adapter.notifyDataSetChanged();
        // When fewer than 12 rows remain, the list reloads from start 0 with a page size of 12.
        if (marks.size() < 12) {
            pageIndex = 0;
            pageSize = 12;
            loadMarks();
        }
    }
}
