/*
 * Lists cost rows for one tuuid, with a header showing the total amount, and uses the same layout
 * as the man-month list. initDate creates the loader, reads tuuid from the intent and requests the
 * list through a token-bearing URL. The answer comes back as an EventBus event handled on the main
 * thread. handleDataEvent sets the header from the first row, fills the items list the adapter
 * reads, and decides whether pulling up is allowed. Pull-down refresh repeats the request from
 * offset 0, and tapping a row opens its detail screen.
 */
package com.dorrafen.psa.activity.sxdpmestreq.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.sxdpmestreq.adapter.TNListAdapter;
import com.dorrafen.psa.activity.datasync.ApproveRequestEntry;
import com.dorrafen.psa.activity.sxdpmestreq.loader.SxdpmestreqListLoader;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqTNListModel;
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
 * 成本明细列表 Activity
 */
public class SxdpmestreqTNListAcitivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    protected TextView totalCostView;
    protected TextView nameLabel;
    protected TextView qtyLabel;
    protected TextView amountLabel;
    /**
     * Localized total caption, kept so that handleDataEvent can append the total amount to it.
     */
    protected String totalAmountLabel;
    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;
    protected SxdpmestreqListLoader presenter;
    protected TNListAdapter adapter;
    /**
     * The only identifier that getIntentData reads from the intent.
     */
    protected String tuUuid;

    /**
     * Sent as "start". onRefresh resets it to 0, so the whole list is reloaded from the first
     * row.
     */
    private int offset = 0;
    /**
     * Compared with the row count only to allow or block pulling up. The request itself asks for
     * up to 10000 rows.
     */
    private int pageSize = 12;
    /**
     * Total count taken from the position field of the success event.
     */
    public int totalCount = 0;
    /**
     * Set when a pull-down refresh starts and cleared after each handled success event.
     */
    protected boolean refreshing = false;
    /**
     * Passed to the adapter in setupRecycler and changed in place by handleDataEvent.
     */
    protected List<SxdpmestreqTNListModel> items = new ArrayList<>();

    public static void launch(Context context, String docId, String tuUuid) {
        Intent intent = new Intent(context, SxdpmestreqTNListAcitivity.class);
        intent.putExtra("docid", docId);
        intent.putExtra("tuuid", tuUuid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sxdpmestreq_t_layout;
    }

    private void requestList() {
        // The URL carries tuuid, start taken from offset, and a fixed limit of 10000. presenter is
        // created in initDate and must exist before this is called.
        String listurl = UrlBuilder.getInstance().buildUrlWithToken(this,
                ApproveRequestEntry.tnlistUrl,
                "tuuid", tuUuid,
                "start", "" + offset,
                "limit", "10000");
        presenter.loadTNList(listurl);
    }

    private void setupRecycler() {

        // The adapter gets the items list itself, so in-place changes show up after
        // notifyDataSetChanged.
        adapter = new TNListAdapter(this, items);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(com.dorrafen.psa.R.color.white);
        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object dataModel, int position, String type) {
                SxdpmestreqTNListModel model = (SxdpmestreqTNListModel) dataModel;
                // Only clicks tagged "item" open the detail screen.
                if (TextUtils.equals("item", type)) {
                    SxdpmestreqTNDetailActivity.launch(SxdpmestreqTNListAcitivity.this, model);
                }
            }

            @Override
            public void onItemLongClick(Object dataModel, int position, String type) {

            }
        });
    }

    /**
     * Writes into views found in findViewById. The total caption is also saved for
     * handleDataEvent.
     */
    private void bindLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);

        totalAmountLabel = resourceCache.getLocalizedString(com.dorrafen.psa.R.string.APP_SXDTotalCost);
        totalCostView.setText(totalAmountLabel);
        nameLabel.setText(resourceCache.getLocalizedString(com.dorrafen.psa.R.string.APP_SXDName));
        qtyLabel.setText(resourceCache.getLocalizedString(com.dorrafen.psa.R.string.APP_SXDQuantity));
        amountLabel.setText(resourceCache.getLocalizedString(com.dorrafen.psa.R.string.APP_SXDAmount));
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // A missing tuuid becomes an empty string, so the URL never gets null from the extra.
        tuUuid = (intent.getStringExtra("tuuid") == null ? "" : intent.getStringExtra("tuuid"));
    }

    @Override
    protected void Destroy() {
        // Undoes the registration made in findViewById.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // 刷新时从第一条重新请求
        offset = 0;
        pageSize = 12;
        requestList();
        // handleDataEvent checks this to call loadMoreComplete on the layout.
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

        // Without this registration, onDataSynEvent receives no events.
        EventBus.getDefault().register(this);

        totalCostView = findViewById(R.id.tv_totalcost);
        nameLabel = findViewById(R.id.tv_coderes);
        qtyLabel = findViewById(R.id.tv_totalcostres);
        amountLabel = findViewById(R.id.tv_qtyres);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshView);
        refreshLayout.setOnRefreshListener(this);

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
     * EventBus delivers this on the main thread, so view updates in handleDataEvent are safe to
     * make directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveRequestEntry e) {
        if (e == null) return;
        handleDataEvent(e);
    }

    private void handleDataEvent(ApproveRequestEntry e) {
        String name = e.getName();
        if (ApproveRequestEntry.tnlistSuccessAction.equals(name)) {

            // Unchecked cast: the data for this action is treated as a list of TN rows.
            List<SxdpmestreqTNListModel> list = (List<SxdpmestreqTNListModel>) e.getData();
            // If the count is below 1, the method returns and the header, list and pull state keep
            // their old values.
            totalCount = e.getPosition();
            if (totalCount < 1) return;
            // The total is read from the first row when the list is not empty.
            if (list != null && !list.isEmpty()) {
                totalCostView.setText(totalAmountLabel + " " + list.get(0).getTotalamount());
            }
            if (refreshing) {
                // During a refresh, loadMoreComplete(0) is called before the list is updated.
                refreshLayout.loadMoreComplete(0);
            }
            if (list != null) {
                // Rows replace the list when offset is 0 and are appended otherwise. For example,
                // a first load of 20 rows leaves 20 items.
                if (offset == 0) {
                    items.clear();
                }
                items.addAll(list);
            }
            refreshing = false;
            adapter.notifyDataSetChanged();
            // Pull-up turns off when fewer than a page of rows are held or the total fits within
            // offset plus a page. For example, 8 items gives 8 < 12 and turns it off. With 30
            // items, totalCount 30 and offset 0, both tests fail, so it stays on.
            if (items.size() < pageSize || totalCount <= offset + pageSize) {
                refreshLayout.setIscanPullUp(false);
            } else {
                refreshLayout.setIscanPullUp(true);
            }
        }
    }
}
