/*
 * Drives a paged list of leave requests. init reads the leave type from the arguments, wires the
 * adapter and pull-up loading, and asks the inherited requestList for the first page. Replies come
 * back through onLeaveEvent, which replaces or appends rows depending on the refreshing flag. It
 * also keeps pull-up on while fewer rows than the server total are shown. listView and
 * refreshLayout are public and are dereferenced in init, so they must be assigned before init is
 * called.
 */
package com.dorrafen.psa.activity.leave.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.leave.adapter.LeaveHistoryAdapter;
import com.dorrafen.psa.activity.leave.loader.LeaveDataLoader;
import com.dorrafen.psa.activity.leave.event.LeaveEvent;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.leave.Leave_holiday_editBean;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

public class LeaveDetailPage extends LeaveBasePresenter
        implements PullToRefreshLayout.OnRefreshListener {

    private Activity activity;
    private Handler handler;

    public PullableRecycleView listView;
    public PullToRefreshLayout refreshLayout;
    private List<Leave_holiday_editBean> leaveList = new ArrayList<>();
    private LeaveHistoryAdapter adapter;

    /**
     * Offset of the next request; onLoadMore sets it to the current row count and reload resets it
     * to 0.
     */
    private int pageStart = 0;
    /**
     * Row limit per request: 12 for pull-up pages, widened by reload to the number of rows already
     * shown.
     */
    private int pageSize = 12;
    private int totalCount = 0;
    public String filter = "";
    public String selectedReqId;
    public String leaveType;
    public String asOfDate;
    /**
     * True between a pull-up request and its reply, so the reply is appended instead of replacing
     * the list.
     */
    protected boolean refreshing = false;

    public LeaveDetailPage(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        this.loader = new LeaveDataLoader(activity);
    }

    public void init(Bundle arguments) {
        readArguments(arguments);
        setupList();
        requestList(activity, pageStart, pageSize, filter, leaveType, asOfDate, false);
    }

    private void readArguments(Bundle arguments) {
        if (arguments == null || arguments == null) {
            return;
        }
        // A missing "type" becomes an empty string, so requests never carry null as the leave
        // type.
        leaveType = arguments.getString("type") == null ? "" : arguments.getString("type");
        // typedesc is read but not kept
        if (arguments.getString("typedesc") != null) {
            arguments.getString("typedesc");
        }
    }

    private void setupList() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new LeaveHistoryAdapter(leaveList, activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        listView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setAdapter(adapter);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setBackgroundResource(R.color.white);

        // A tap records the entry's reqid and hands the entry, with the clicked key, to the
        // inherited handleAction.
        adapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object o, int position, String key) {
                final Leave_holiday_editBean entity = (Leave_holiday_editBean) o;
                selectedReqId = entity.getReqid();
                handleAction(activity, handler, key, entity, false);
            }

            @Override
            public void onItemLongClick(Object o, int position, String key) {
            }
        });
    }

    public void onLeaveEvent(LeaveEvent event) {
        String action = event.getAction();
        if (LeaveEvent.docsSuccess.equals(action)) {
            List<Leave_holiday_editBean> data = (List<Leave_holiday_editBean>) event.getPayload();
            totalCount = event.getTotalCount();
            // A total below 1 means there are no rows: the list is emptied and the flag cleared
            // before returning.
            if (totalCount < 1) {
                refreshing = false;
                leaveList.clear();
                adapter.notifyDataSetChanged();
                return;
            }

            if (refreshing) {
                refreshLayout.loadMoreComplete(0);
            }

            if (data != null) {
                if (!refreshing)
                    leaveList.clear();
                leaveList.addAll(data);
            }
            adapter.notifyDataSetChanged();
            refreshing = false;
            // Pull-up stays on while the rows shown are fewer than the total. Example: with a
            // total of 30, 24 rows after two pages still allow a third page; at 30 rows it turns
            // off.
            if (leaveList != null && leaveList.size() >= totalCount) {
                refreshLayout.setIscanPullUp(false);
            } else {
                refreshLayout.setIscanPullUp(true);
            }
        } else if (LeaveEvent.docsCode0.equals(action)) {
            reload();
            notifyStatusChanged(activity);
        } else if (LeaveEvent.docsCode6.equals(action)) {
            reload();
            notifyStatusChanged(activity);
        } else if (LeaveEvent.docsCode2.equals(action)) {
            List<ApproverInfo> list = (List<ApproverInfo>) event.getPayload();
            if (list != null && list.size() > 0) {
                Intent intent = new Intent(activity, SelectApproverActivity.class);
                Bundle bundle = new Bundle();
                // Request code 18 identifies the approver picker when its result returns to the
                // activity.
                bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) list);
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
        // The next page starts after the rows already held; for example, 24 rows ask for start 24
        // and limit 12.
        pageStart = (leaveList == null) ? 0 : leaveList.size();
        pageSize = 12;
        requestList(activity, pageStart, pageSize, filter, leaveType, asOfDate, false);
        // The reply is handled in onLeaveEvent, which reads this flag to append rather than
        // replace.
        refreshing = true;
    }

    public void reload(){
        // Refetches every shown row in one request; for example, 36 rows give start 0 and limit
        // 36, and because refreshing stays false the reply replaces the list.
        pageStart = 0;
        if(leaveList != null){
            pageSize = leaveList.size();
        }
        requestList(activity, pageStart, pageSize, filter, leaveType, asOfDate, false);
    }
}
