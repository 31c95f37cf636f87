/*
 * Drives the paged leave-history list. init sets dateRange to "0", builds a type filter list from
 * the host activity's intent, wires the adapter and pull-to-refresh layout, and requests the first
 * 12 rows. Pages arrive as LeaveEvent objects in handleEvent, which replaces or appends to
 * leaveItems depending on the refreshing flag that onLoadMore sets. Row button taps go through the
 * base class's handleAction, and result events trigger a first-page reload with a status
 * broadcast, or the approver picker. recyclerView and refreshLayout are public and must be
 * assigned before init.
 */
package com.dorrafen.psa.activity.leave.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bidmanage.model.BidManageTypeModel;
import com.dorrafen.psa.activity.leave.adapter.LeaveHistoryAdapter;
import com.dorrafen.psa.activity.leave.loader.LeaveDataLoader;
import com.dorrafen.psa.activity.leave.event.LeaveEvent;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.model.leave.LeaveCollectBean;
import com.dorrafen.psa.model.leave.Leave_holiday_editBean;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * 请假-历史记录
 */

public class LeaveHistoryPresenter extends LeaveBasePresenter implements PullToRefreshLayout.OnRefreshListener {

    private Activity activity;
    private Handler handler;
    private LeaveHistoryAdapter adapter;
    /**
     * Holds the reqid of the last tapped row and is set before that row's action runs.
     */
    public String selectedReqid;
    private List<Leave_holiday_editBean> leaveItems = new ArrayList<>();
    public PullableRecycleView recyclerView;
    public PullToRefreshLayout refreshLayout;
    /**
     * Paging state: startIndex is the offset of the next request, pageSize is its limit, and
     * totalCount is the server total from the last successful page.
     */
    private int startIndex = 0;
    private int pageSize = 12;
    private int totalCount = 0;
    public String filterText = "";
    /**
     * True between a load-more request and its result, which marks that result to be appended to
     * the list instead of replacing it.
     */
    protected boolean refreshing = false;
    public String type;
    public String dateRange;
    public List<BidManageTypeModel> typeList = new ArrayList<>();

    public LeaveHistoryPresenter(Activity activity, Handler handler) {
        super();
        this.activity = activity;
        this.handler = handler;
        this.loader = new LeaveDataLoader(activity);
    }


    /**
     * Adds an entry with an empty type and the localized "all" label, then one entry per leave
     * type from the intent's mainlist extra; when an intent is present the selected type starts as
     * empty, matching that first entry.
     */
    private void initTypeList() {

        Intent intent = activity.getIntent();
        if (intent != null) {
            List<LeaveCollectBean> mainlist = (List<LeaveCollectBean>) intent.getSerializableExtra("mainlist");
            type = "";
            BidManageTypeModel bidManageTypeModel = new BidManageTypeModel();
            bidManageTypeModel.setType("");
            bidManageTypeModel.setTypedesc(ResourceCache.getInstance(activity).getLocalizedString(R.string.journal_all));
            typeList.add(bidManageTypeModel);
            for (int i = 0; i < mainlist.size(); i++) {
                BidManageTypeModel bidManageTypeModel2 = new BidManageTypeModel();
                bidManageTypeModel2.setType(mainlist.get(i).getType());
                bidManageTypeModel2.setTypedesc(mainlist.get(i).getTypedesc());
                typeList.add(bidManageTypeModel2);
            }
        }

    }

    private void initRecyclerView() {
        // Pull-down is disabled, so only pull-up load-more reaches this listener, and onRefresh is
        // left empty.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new LeaveHistoryAdapter(leaveItems, activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        adapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object object, int position, String buttontype) {
                Leave_holiday_editBean leaveBean = (Leave_holiday_editBean) object;
                selectedReqid = leaveBean.getReqid();
                // The tapped row's reqid is stored first, then its button type string selects the
                // action in handleAction, always with the loading indicator.
                handleAction(activity, handler, buttontype, leaveBean, true);
            }

            @Override
            public void onItemLongClick(Object object, int position, String buttontype) {

            }
        });
    }

    public void init() {
        // The first request uses startIndex 0 and pageSize 12 from the field defaults.
        dateRange = "0";
        initTypeList();
        initRecyclerView();
        requestList(activity, startIndex, pageSize, filterText, type, dateRange, true);
    }

    public void reloadFirstPage() {
        startIndex = 0;
        if (leaveItems != null) {
            // Refetches every row currently shown in one request: with 24 rows loaded it asks for
            // start=0, limit=24. refreshing is not set here, so the result replaces the list.
            pageSize = leaveItems.size();
        }
        requestList(activity, startIndex, pageSize, filterText, type, dateRange, true);
    }


    public void handleEvent(LeaveEvent event) {
        String action = event.getAction();
        if (LeaveEvent.historySuccess.equals(action)) {
            List<Leave_holiday_editBean> temList = (List<Leave_holiday_editBean>) event.getPayload();
            totalCount = event.getTotalCount();
            // An empty total clears the list and resets the flag, but returns before
            // loadMoreComplete is called and before the pull-up state is updated.
            if (totalCount < 1) {
                refreshing = false;
                leaveItems.clear();
                adapter.notifyDataSetChanged();
                return;
            }

            // The load-more animation is ended only when this result answers an onLoadMore
            // request.
            if (refreshing) {
                refreshLayout.loadMoreComplete(0);
            }
            if (temList != null) {
                if (!refreshing) {
                    leaveItems.clear();
                }
                leaveItems.addAll(temList);
            }
            adapter.notifyDataSetChanged();
            refreshing = false;
            // Pull-up stays enabled only while fewer rows are loaded than the total. With
            // totalCount 30 it stays on after pages of 12 and 12 (24 rows), and turns off when the
            // third page brings the count to 30.
            if (leaveItems != null && leaveItems.size() >= totalCount) {//分页加载
                refreshLayout.setIscanPullUp(false);
            } else {
                refreshLayout.setIscanPullUp(true);
            }
        } else if (LeaveEvent.historyCode0.equals(action)) {
            // Codes 0 and 6 are handled the same way: the rows shown so far are fetched again and
            // the status change is broadcast.
            reloadFirstPage();
            notifyStatusChanged(activity);
        } else if (LeaveEvent.historyCode6.equals(action)) {
            reloadFirstPage();
            notifyStatusChanged(activity);
        } else if (LeaveEvent.historyCode2.equals(action)) {
            List dataList = (List) event.getPayload();
            // A null or empty approver list starts nothing; otherwise the picker opens for a
            // result with request code 18.
            if (dataList != null && dataList.size() > 0) {
                Intent intent = new Intent(activity, SelectApproverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", (ArrayList) dataList);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 18);
            }
        }
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The offset equals the number of rows already loaded, for example 12 after the first
        // page; pageSize goes back to 12 because reloadFirstPage may have widened it.
        int startIndex2 = 0;
        if (leaveItems == null) {
            startIndex2 = 0;
        } else {
            startIndex2 = leaveItems.size();
        }
        startIndex = startIndex2;
        pageSize = 12;
        requestList(activity, startIndex2, pageSize, filterText, type, dateRange, true);
        // Set after the request is issued; handleEvent uses it to append the next page and to end
        // the load-more animation.
        refreshing = true;
    }
}
