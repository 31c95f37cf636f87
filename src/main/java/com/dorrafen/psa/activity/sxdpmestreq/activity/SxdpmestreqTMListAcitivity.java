/*
 * Shows the man-month cost rows for one docid and tuuid, with a header that shows the total cost.
 * initDate creates the loader, reads the ids from the launching intent and calls requestList,
 * which builds a token-bearing URL and asks the loader for the list. The result arrives as an
 * EventBus event. handleDataEvent refills the items list that the adapter reads, sets the total in
 * the header and decides whether pulling up is allowed. Registration with EventBus happens in
 * findViewById and is undone in Destroy, and tapping a row opens its detail screen.
 */
package com.dorrafen.psa.activity.sxdpmestreq.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.sxdpmestreq.adapter.TMListAdapter;
import com.dorrafen.psa.activity.datasync.ApproveRequestEntry;
import com.dorrafen.psa.activity.sxdpmestreq.loader.SxdpmestreqListLoader;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqTMListModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 人月成本明细列表 Activity
 */
public class SxdpmestreqTMListAcitivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Header and column caption views. They are looked up in findViewById and given text by
     * bindLabels.
     */
    protected TextView totalCostView;
    protected TextView postNameView;
    protected TextView manMonthsView;
    protected TextView manMonthCostView;
    /**
     * Localized caption kept so that handleDataEvent can append the total cost to it.
     */
    protected String totalCostLabel;
    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;
    protected SxdpmestreqListLoader presenter;
    protected TMListAdapter adapter;
    protected String docId;
    protected String tuUuid;

    /**
     * Value sent as "start". onRefresh resets it to 0, so the list is reloaded from the top.
     */
    private int offset = 0;
    /**
     * Used only to decide whether pulling up is allowed. The request itself asks for up to 10000
     * rows.
     */
    private int pageSize = 12;
    /**
     * Total row count taken from the position field of the last success event.
     */
    public int totalCount = 0;
    /**
     * Set when a pull-down refresh starts and cleared once a success event is handled.
     */
    protected boolean refreshing = false;
    /**
     * Passed to the adapter in setupRecycler and changed in place by handleDataEvent before
     * notifyDataSetChanged.
     */
    protected List<SxdpmestreqTMListModel> items = new ArrayList<>();

    /**
     * Puts docId and tuUuid into the docid and tuuid extras that getIntentData reads back.
     */
    public static void launch(Context context, String docId, String tuUuid) {
        Intent intent = new Intent(context, SxdpmestreqTMListAcitivity.class);
        intent.putExtra("docid", docId);
        intent.putExtra("tuuid", tuUuid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sxdpmestreq_t_layout;
    }

    private void requestList() {
        // The URL carries docid, start taken from offset, a fixed limit of 10000, and tuuid.
        // presenter is created in initDate and must exist before this runs.
        String listurl = UrlBuilder.getInstance().buildUrlWithToken(this,
                ApproveRequestEntry.tmlistUrl,
                "docid", docId,
                "start", "" + offset,
                "limit", "10000",
                "tuuid", tuUuid);
        presenter.loadTMList(listurl);
    }

    private void setupRecycler() {

        // The adapter gets the items list itself, so later clear and addAll calls show up after
        // notifyDataSetChanged.
        adapter = new TMListAdapter(this, items);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(com.dorrafen.psa.R.color.white);
        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object dataModel, int position, String type) {
                SxdpmestreqTMListModel model = (SxdpmestreqTMListModel) dataModel;
                // Only clicks tagged "item" open the detail screen. Other click types from the
                // adapter are ignored.
                if (TextUtils.equals("item", type)) {
                    SxdpmestreqTMDetailActivity.start(SxdpmestreqTMListAcitivity.this, model);
                }
            }

            @Override
            public void onItemLongClick(Object dataModel, int position, String type) {

            }
        });
    }

    /**
     * Writes into the header views, so it must run after findViewById has found them.
     */
    private void bindLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        totalCostLabel = resourceCache.getLocalizedString(com.dorrafen.psa.R.string.APP_SXDTotalCost);
        totalCostView.setText(totalCostLabel);
        postNameView.setText(resourceCache.getLocalizedString(com.dorrafen.psa.R.string.APP_SXDPostName));
        manMonthsView.setText(resourceCache.getLocalizedString(com.dorrafen.psa.R.string.APP_SXDManMonths));
        manMonthCostView.setText(resourceCache.getLocalizedString(com.dorrafen.psa.R.string.APP_SXDManMonthCost));
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // A missing extra is sent as an empty value rather than null.
        docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");

        tuUuid = (intent.getStringExtra("tuuid") == null ? "" : intent.getStringExtra("tuuid"));
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // 从头重新加载列表
        offset = 0;
        pageSize = 12;
        requestList();
        // Set after the request is issued. handleDataEvent checks it to call loadMoreComplete on
        // the layout.
        refreshing = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    @Override
    protected void findViewById() {

        // Paired with unregister in Destroy. Without it, onDataSynEvent receives no events.
        EventBus.getDefault().register(this);

        totalCostView = findViewById(R.id.tv_totalcost);
        postNameView = findViewById(R.id.tv_coderes);
        manMonthsView = findViewById(R.id.tv_totalcostres);
        manMonthCostView = findViewById(R.id.tv_qtyres);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshView);
        refreshLayout.setOnRefreshListener(this);

        // setupRecycler uses recyclerView, so it runs after the lookups.
        setupRecycler();

        bindLabels();

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Created before requestList, which calls it.
        presenter = new SxdpmestreqListLoader(this);
        getIntentData();
        requestList();
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        navBarLayout = titleLayout;

        navBarLayout.setTitle(com.dorrafen.psa.R.string.APP_SXDDetailCostEstimation);
        navBarLayout.setHomeAsUp(this);
    }

    /**
     * EventBus delivers this on the main thread, so handleDataEvent can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveRequestEntry e) {
        if (e == null) return;
        handleDataEvent(e);
    }

    private void handleDataEvent(ApproveRequestEntry e) {
        String name = e.getName();
        // Events with any other name are ignored.
        if (ApproveRequestEntry.tmlistSuccessAction.equals(name)) {

            // Unchecked cast: the data for this action is treated as a list of TM rows.
            List<SxdpmestreqTMListModel> list = (List<SxdpmestreqTMListModel>) e.getData();
            // If the reported count is below 1, the method returns before touching the header,
            // list or pull state.
            totalCount = e.getPosition();
            if (totalCount < 1) return;
            // The total cost comes from the first row, when the list has one.
            if (list != null && !list.isEmpty()) {
                totalCostView.setText(totalCostLabel + " " + list.get(0).getTotalcost());
            }
            if (refreshing) {
                refreshLayout.loadMoreComplete(0);
            }
            if (list != null) {
                // Each success replaces the whole list rather than appending to it.
                items.clear();
                items.addAll(list);
            }
            refreshing = false;
            adapter.notifyDataSetChanged();
            // Pull-up turns off when fewer than a page of rows arrived or the total fits within
            // offset plus a page. For example, 8 rows gives 8 < 12 and turns it off. With 40 rows,
            // totalCount 40 and offset 0, neither 40 < 12 nor 40 <= 12 holds, so it stays on.
            if (items.size() < pageSize || totalCount <= offset + pageSize) {
                refreshLayout.setIscanPullUp(false);
            } else {
                refreshLayout.setIscanPullUp(true);
            }
        }
    }
}
