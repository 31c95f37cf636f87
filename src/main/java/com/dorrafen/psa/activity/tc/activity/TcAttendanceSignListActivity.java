/*
 * Shows a paged list of retroactive attendance sign records. The intent's "type" extra chooses
 * between the project-location endpoint and the regular one. TcDataService loads each page, and
 * the result comes back as an EventBus ClockEvent to onListLoaded, which replaces or appends to
 * signList depending on refreshing. Pulling up calls onLoadMore, which requests from the current
 * list size. The "TCATTENDANCESIGNACTIVITY" broadcast reloads the list from the start. Tapping a
 * record opens TcAttendanceSignActivity for it, and for two types a floating menu button opens it
 * for a new entry.
 */
package com.dorrafen.psa.activity.tc.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.projlocation.activity.ProjLocationMainActivity;
import com.dorrafen.psa.activity.tc.TcConstants;
import com.dorrafen.psa.activity.tc.adapter.TcSignAdapter;
import com.dorrafen.psa.activity.tc.event.ClockEvent;
import com.dorrafen.psa.activity.tc.request.TcDataService;
import com.dorrafen.psa.model.CheckOnWorkAttendanceRetroactiveModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 补签记录页面
 */

public class TcAttendanceSignListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private TcSignAdapter listAdapter;
    private FloatingActionMenu actionMenu;


    /**
     * Loads pages and delivers them back as ClockEvent posts instead of return values.
     */
    private TcDataService presenter;
    private List<CheckOnWorkAttendanceRetroactiveModel> signList = new ArrayList<>();
    /**
     * True while a load-more request is pending. onListLoaded uses it to append instead of
     * replace, then clears it.
     */
    private boolean refreshing = false;
    /**
     * Index of the first record requested: 0 for a full reload, the current list size for the next
     * page.
     */
    private int offset = 0;
    /**
     * Records per request, normally 12. reload raises it to the current list size so one request
     * fetches everything already shown.
     */
    private int pageSize = 12;
    private String type;


    private void setupAdapter() {
        // Pull-down is disabled, so only pull-up paging reaches onLoadMore.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listAdapter = new TcSignAdapter(signList, this,"1",type);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        listAdapter.setItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object o, int position, String s) {
                CheckOnWorkAttendanceRetroactiveModel record = (CheckOnWorkAttendanceRetroactiveModel) o;
                // Records of the project type open the project sign form by request id. Other
                // records open the regular form with the id and date.
                if(TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type))
                {
                    TcAttendanceSignActivity.startSign(TcAttendanceSignListActivity.this,"",record.getReqid(),"","0","","","","","",ProjLocationMainActivity.PROJ_TYPE_TAG,null,0,0);
                }
                else
                {
                    TcAttendanceSignActivity.start(TcAttendanceSignListActivity.this, record.getReqid(), "", record.getDate(), "0", null,0,0);
                }
            }

            @Override
            public void onItemLongClick(Object o, int i, String s) {
            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {
        // Undoes the EventBus registration made in findViewById.
        EventBus.getDefault().unregister(this);
    }

    public void requestList(){
        // The endpoint depends on type, and start and limit come from offset and pageSize. For
        // example, the second page of 12 uses start=12 and limit=12.
        String moretag = TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)?"/app/projlocation/signlist":"/app/tc/newsignlist";
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,moretag, "start", offset + "", "limit", pageSize + "");
        presenter.loadRetroactiveRecords(url);
    }

    public void reload(){
        offset = 0;
        // Keeps the whole visible range when reloading after more than one page. With 30 records
        // shown, the request uses start=0 and limit=30 until onLoadMore resets pageSize to 12.
        if (signList.size() > 12){
            pageSize = signList.size();
        }
        requestList();
    }



    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("TCATTENDANCESIGNACTIVITY");
    }

    @Override
    protected void findViewById() {
        // Registered here and unregistered in Destroy. ClockEvent replies reach onDataSynEvent
        // only while it is registered.
        EventBus.getDefault().register(this);
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        // The menu is hidden by default and shown below only for the two types that allow creating
        // a new entry.
        findViewById(R.id.fam_menu).setVisibility(View.GONE);
        findViewById(R.id.rll_search).setVisibility(View.GONE);

        Intent intent = getIntent();
        if(intent != null)
        {
            // type is read before setupAdapter because the adapter and its click handling depend
            // on it.
            type = intent.getStringExtra("type") == null?"":intent.getStringExtra("type");
        }
        if(TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG,type)) {
            actionMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
            actionMenu.setVisibility(View.VISIBLE);
            actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TcAttendanceSignActivity.startSign(TcAttendanceSignListActivity.this, "", "", "", "0", "1", "", "", "", "", ProjLocationMainActivity.PROJ_TYPE_TAG, null, 0, 0);
                    actionMenu.close(true);
                }
            });
        }
        else if(TextUtils.equals(ProjLocationMainActivity.PROJ_OT_TYPE_TAG,type))
        {
            //加班提交
            actionMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
            actionMenu.setVisibility(View.VISIBLE);
            actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TcAttendanceSignActivity.start(TcAttendanceSignListActivity.this,"","0",CommonUtils.getCurrentDate(),"0",null,0,0);
                    actionMenu.close(true);
                }
            });
        }
        setupAdapter();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        presenter = new TcDataService(this);
        // First request, starting at offset 0 with the default page size.
        requestList();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.attendance_bu);
        // The project type replaces the default title set just above.
        if(TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
            navBarLayout.setTitle(R.string.ProjClock_Attendance);
        }
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        if ("TCATTENDANCESIGNACTIVITY".equals(action)) {
            reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ClockEvent msg) {
        if (null == msg) {
            return;
        }
        String action = msg.getType();
        // Only retroactive-record events are handled. The cast assumes the event data is a list of
        // those records.
        if (TcConstants.RETROACTIVE_RECORDS.equals(action)) {
            int total = msg.getTotal();
            List<CheckOnWorkAttendanceRetroactiveModel> list = (List<CheckOnWorkAttendanceRetroactiveModel>)msg.getData();
            onListLoaded(list,total);
        }
    }

    public void onListLoaded(List<CheckOnWorkAttendanceRetroactiveModel> list, int total) {
        // The load-more indicator is completed only for a paging request.
        if (refreshing){
            refreshLayout.refreshComplete(0);
        }
        if (list != null){
            // A non-paging response replaces the list and a paging one appends to it. A null list
            // leaves the current records unchanged.
            if (!refreshing){
                signList.clear();
            }
            signList.addAll(list);
        }
        refreshing = false;
        listAdapter.notifyDataSetChanged();
        // Pull-up stays enabled only when the list holds at least one page and the total is larger
        // than what has been requested. For example, total 30, offset 12 and pageSize 12 give 30 >
        // 24, so pull-up stays enabled.
        if (signList.size() >= pageSize && total > offset + pageSize) {
            refreshLayout.setIscanPullUp(true);
        } else {
            refreshLayout.setIscanPullUp(false);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the records already shown, and the size goes back to 12,
        // undoing any increase from reload.
        offset = signList == null ? 0 : signList.size();
        pageSize = 12;
        requestList();
        // Marks the pending request as paging so that onListLoaded appends its results.
        refreshing = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

}
