/*
 * Drives the timesheet approval list. It loads paged employee documents through
 * TimeSheetDocFetcher, receives them back as TimeSheetEvent in onDataLoaded, shows them in a
 * pull-to-load RecyclerView, and tracks which rows are selected for batch approval through
 * ApproveAllHelper2. The view fields are public and must be assigned by the hosting screen before
 * init(), which builds the bottom buttons, wires the list and requests the first page. docs and
 * selectedDocs are handed to the adapter by reference, so each change to them is followed by
 * notifyDataSetChanged. Select-all mode is on from the start, so freshly loaded rows arrive
 * already selected.
 */
package com.dorrafen.psa.activity.timesheet.state;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.timesheet.TimeSheetEvent;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetEmpEntryActivity;
import com.dorrafen.psa.activity.timesheet.adapter.ApproveDocAdapter;
import com.dorrafen.psa.activity.timesheet.request.TimeSheetDocFetcher;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetDocEmpModel;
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

public class ApproveDocListController implements PullToRefreshLayout.OnRefreshListener {

    // views
    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView recyclerView;
    public NavBarLayout navBar;
    public LinearLayout actionBar;
    public EditText searchInput;
    public LinearLayout bottomBar;
    public BottomButtonBar adapter;

    public ApproveDocAdapter listAdapter;
    public List<TimeSheetDocEmpModel> docs = new ArrayList<TimeSheetDocEmpModel>();
    public List<TimeSheetDocEmpModel> selectedDocs = new ArrayList<TimeSheetDocEmpModel>();

    public TimeSheetDocEmpModel clickedItem;

    private Activity activity;
    private TimeSheetDocFetcher fetcher;
    public ApproveAllHelper2 approveController;

    /**
     * selectAllText and selectAllMode always change together: UnselectAll pairs with true
     * (everything selected), and SelectAll pairs with false.
     */
    public int selectAllText = R.string.UnselectAll;
    public boolean selectAllMode = true;

    public boolean hasMore;

    /**
     * pageStart and pageSize become the start and limit query parameters; pageSize is normally 12
     * and grows only during reload.
     */
    public int pageStart = 0;
    private int pageSize = 12;
    private int total = 0;
    public boolean loadingMore = false;
    public String approvalKey = "";

    // ctor
    public ApproveDocListController(Activity activity) {
        this.activity = activity;
        AsyncHttpController requester = AsyncHttpController.getInstance(activity);
        fetcher = new TimeSheetDocFetcher(requester, activity);
        approveController = new ApproveAllHelper2(activity, requester, ApproveAllHelper2.timesheetEmp);
    }

    private void setupList() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        activity.registerForContextMenu(recyclerView);
        listAdapter = new ApproveDocAdapter(docs, activity, selectedDocs);
        LinearLayoutManager layoutManger = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManger);
        layoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        listAdapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object item, int position, String tag) {
                // This local shadows the clickedItem field, which is set only by a long press,
                // since the list is registered for a context menu.
                TimeSheetDocEmpModel clickedItem = (TimeSheetDocEmpModel) item;

                TimeSheetEmpEntryActivity.start(activity, clickedItem.getEmpid());

                // The read flag is flipped only locally so the row redraws as read; no request is
                // sent from here.
                if ("0".equals(clickedItem.getReadflag())) {
                    clickedItem.setReadflag("1");
                    listAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object item, int position, String tag) {
                clickedItem = (TimeSheetDocEmpModel) item;
            }
        });
    }

    public void loadList() {
        String keyword = searchInput.getText().toString();
        String encodeUrlStr = null;
        try {
            // Java always supports utf-8, so this catch is not reached in practice; the encoded
            // keyword becomes the filter parameter.
            encodeUrlStr = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String urlParam = UrlBuilder.getInstance().buildUrlWithToken(activity, "/app/tdl/tsdocstoemp", "start",
                "" + pageStart, "limit", "" + pageSize, "filter", encodeUrlStr);
        fetcher.loadDocs(urlParam, "");
    }

    public void init() {
        adapter = new BottomButtonBar(activity, bottomBar);
        adapter.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        adapter.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        setupList();
        loadList();
    }

    public void reload() {
        // Refetches from the top in one request large enough to cover every row already shown. For
        // example, with 30 loaded rows it asks for start=0, limit=30, so pages scrolled in earlier
        // are not lost.
        pageStart = 0;
        if (docs.size() > 12) {
            pageSize = docs.size();
        }
        loadList();
    }

    public void bindSelectAll() {
        navBar.setDoneTextView(selectAllText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectAllMode) { // select all
                    for (int i = 0; i < docs.size(); i++) {
                        TimeSheetDocEmpModel current = docs.get(i);
                        if (!selectedDocs.contains(current)) {
                            selectedDocs.add(current);
                        }
                        current.setSelected(true);
                    }
                    selectAllText = R.string.UnselectAll; //"Unselect All";
                    selectAllMode = true;
                    CommonUtils.saveSelect(activity, "1");
                } else { // cancel select
                    for (int i = 0; i < docs.size(); i++) {
                        TimeSheetDocEmpModel current = docs.get(i);
                        current.setSelected(false);
                    }
                    selectAllText = R.string.SelectAll; //"Select All";
                    selectAllMode = false;
                    selectedDocs.clear();
                    CommonUtils.saveSelect(activity, "0");
                }
                listAdapter.notifyDataSetChanged();
                // Rebinding is what swaps the nav bar label, because the label resource is read
                // when the listener is bound.
                bindSelectAll();
            }
        });
    }

    /**
     * Handles only TYPE_DOC_EMP events. A normal load replaces docs and clears the selection,
     * while a load-more appends. Null data (an empty page) leaves docs untouched, so a refresh
     * that returns nothing keeps the old rows.
     */
    public void onDataLoaded(TimeSheetEvent event) {
        String type = event.getType();
        if (!TimeSheetEvent.TYPE_DOC_EMP.equals(type)) {
            return;
        }

        List modelList = (List) event.getData();
        total = event.getTotal();
        if (loadingMore) {
            refreshLayout.loadMoreComplete(0);
        }
        if (modelList != null) {
            if (!loadingMore) { // for page refresh
                selectedDocs.clear();
                docs.clear();
            }
            selectDocs(modelList);
            docs.addAll(modelList);
        }
        loadingMore = false;
        listAdapter.notifyDataSetChanged();
        // Pull-up stays enabled only while a full page is present and the total lies beyond the
        // current window. With total 30: after start 0 (12 rows), 30 > 12 enables it; after start
        // 12 (24 rows), 30 > 24 keeps it; after start 24 (30 rows), 30 > 36 fails and turns it
        // off.
        if (docs.size() >= pageSize && (total > (pageStart + pageSize))) {
            refreshLayout.setIscanPullUp(true);
        } else {
            refreshLayout.setIscanPullUp(false);
        }
    }

    /**
     * @see PullToRefreshLayout.OnRefreshListener#onRefresh
     */
    @Override
    public void onRefresh(PullToRefreshLayout refreshView) {
        // 加载下一页
        pageStart = docs == null ? 0 : docs.size();
        // The next page starts after the rows already held, and pageSize is reset in case reload
        // enlarged it. loadingMore tells onDataLoaded to append instead of replace.
        pageSize = 12;
        loadList();
        loadingMore = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout refreshView) {

    }

    // 选中全部docs
    private void selectDocs(List modelList) {
        // New rows are pre-selected only in select-all mode; there selectAllMode is true, so each
        // model is marked selected and added to selectedDocs.
        if (selectAllText == R.string.UnselectAll && modelList != null && modelList.size() > 0) {
            for (TimeSheetDocEmpModel model : (List<TimeSheetDocEmpModel>) modelList) {
                model.setSelected(selectAllMode);
                selectedDocs.add(model);
            }
        }
        // The nav bar label is rebound only on a fresh load, not for each appended page.
        if (!loadingMore) {
            bindSelectAll();
        }
    }

    public void onActivityResult(int requestCode, Intent data) {
        // Only request codes 5 and 6 are acted on, and a null result is ignored. Code 6 submits
        // the whole selection with the next approver, which is null when no ApproverInfo came back
        // and an empty string when it names no approver.
        if (requestCode != 5 && requestCode != 6) {
            return;
        } else if (data == null) return;
        if (requestCode == 6) {
            String nextApprover = null;
            ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
            if (approverInfo != null) {
                nextApprover = approverInfo.getApprover() == null ? "" : approverInfo.getApprover();// 没有下一审批人，值为空字符串
            }
            approveController.submitApprove(approvalKey, selectedDocs, nextApprover);
            return;
        }
    }

    public void removeSelected() {
        loadingMore = false;
        if (docs == null) return;
        if (docs.size() == 0) {
            docs.clear();
            listAdapter.notifyDataSetChanged();
        }
        // remove all approved items in org
        List<TimeSheetDocEmpModel> copy = new ArrayList<TimeSheetDocEmpModel>();
        copy.addAll(docs);
        // The loop iterates over a copy so rows can be removed from docs mid-loop without a
        // ConcurrentModificationException; rows are matched by empid, not by identity.
        for (TimeSheetDocEmpModel model : copy) {
            for (int i = 0; i < selectedDocs.size(); i++) {
                if (model.getEmpid().equals(selectedDocs.get(i).getEmpid())) {
                    docs.remove(model);
                }
            }
        }
        // reset total
        total = total - selectedDocs.size();
        selectedDocs.clear();
        listAdapter.notifyDataSetChanged();
        // When less than a page remains, the first page is fetched again to refill the list. For
        // example, 12 rows with 3 approved leave 9, which triggers start=0, limit=12.
        if (docs.size() < 12) {// 查询
            pageStart = 0;
            pageSize = 12;
            loadList();
        }
    }

}
