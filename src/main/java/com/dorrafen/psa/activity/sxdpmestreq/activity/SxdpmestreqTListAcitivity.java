/*
 * Lists the SxdpmestreqTListModel rows under one parent row, identified by the "docid" and "puuid"
 * extras that start sets. The load cycle matches the R list screen: loadList passes a tokened URL
 * to loader.loadTList, and onDataSynEvent keeps only tlistSuccessAction events. Their rows are
 * merged into the items list, appended while refreshing is set and replaced otherwise. Each
 * success also writes the summary cost into the header view. Tapping a row's total-cost area opens
 * one of two sub-lists or the detail screen, depending on the row's ishavelist and costtypekey
 * flags.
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
import com.dorrafen.psa.activity.sxdpmestreq.adapter.TListAdapter;
import com.dorrafen.psa.activity.datasync.ApproveRequestEntry;
import com.dorrafen.psa.activity.sxdpmestreq.loader.SxdpmestreqListLoader;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqTListModel;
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

public class SxdpmestreqTListAcitivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * totalCostView is the header, showing the localized total-cost title followed by the summary
     * cost of the latest page.
     */
    protected TextView totalCostView, codeLabel, totalCostLabel, qtyLabel;
    protected PullableRecycleView recyclerView;
    protected TListAdapter listAdapter;
    protected PullToRefreshLayout refreshLayout;
    protected SxdpmestreqListLoader loader;

    protected String docId;
    /**
     * Parent row id passed as "puuid". It is sent with every list request.
     */
    protected String puuid;
    /**
     * Set in bindLabels and reused as the header prefix in handleSyncResult, so bindLabels must
     * run before the first success event.
     */
    protected String totalCostTitle;

    /**
     * Start index of the next request. onLoadMore sets it to the current row count.
     */
    private int offset = 0;
    private int pageSize = 12;
    public int total = 0;

    protected boolean refreshing = false;
    protected List<SxdpmestreqTListModel> items = new ArrayList<SxdpmestreqTListModel>();

    @Override
    protected int getLayoutId() {
        return R.layout.sxdpmestreq_t_layout;
    }

    @Override
    protected void findViewById() {
        // Registration happens here and the Destroy override undoes it. Until then, every
        // ApproveRequestEntry on the default bus reaches onDataSynEvent.
        EventBus.getDefault().register(this);

        totalCostView = findViewById(R.id.tv_totalcost);
        codeLabel = findViewById(R.id.tv_coderes);
        totalCostLabel = findViewById(R.id.tv_totalcostres);
        qtyLabel = findViewById(R.id.tv_qtyres);

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshView);
        // Pull-up gestures reach onLoadMore, which requests the next page.
        refreshLayout.setOnRefreshListener(this);

        initRecycler();
        bindLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        loader = new SxdpmestreqListLoader(this);
        getIntentData();
        loadList();
    }

    private void loadList() {
        // Unlike the R list screen, no search filter is sent. The parent is picked by docid and
        // puuid.
        String params = UrlBuilder.getInstance().buildUrlWithToken(
                this, ApproveRequestEntry.tlistUrl,
                "docid", docId,
                "start", offset + "",
                "limit", "10000",
                "puuid", puuid);
        loader.loadTList(params);
    }

    private void initRecycler() {
        listAdapter = new TListAdapter(this, items);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);

        listAdapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object obj, int position, String tag) {
                SxdpmestreqTListModel model = (SxdpmestreqTListModel) obj;
                // Only the tags "item" and "totalcost" are handled.
                if (TextUtils.equals("item", tag)) {
                    SxdpmestreqTDetailActivity.start(SxdpmestreqTListAcitivity.this, model);
                } else if (TextUtils.equals("totalcost", tag)) {
                    // Example: a row with ishavelist "1" and costtypekey "2" opens
                    // SxdpmestreqTNListAcitivity with its tuuid. With costtypekey "1" it opens
                    // SxdpmestreqTMListAcitivity instead.
                    if (TextUtils.equals("1", model.getIshavelist())) {
                        if (TextUtils.equals("1", model.getCosttypekey())) {
                            SxdpmestreqTMListAcitivity.launch(SxdpmestreqTListAcitivity.this, docId, model.getTuuid());
                        } else {
                            SxdpmestreqTNListAcitivity.launch(SxdpmestreqTListAcitivity.this, docId, model.getTuuid());
                        }
                    } else {
                        // A row without a sub-list opens the same detail screen as tapping the row
                        // itself.
                        SxdpmestreqTDetailActivity.start(SxdpmestreqTListAcitivity.this, model);
                    }
                }
            }

            @Override
            public void onItemLongClick(Object obj, int position, String tag) {

            }
        });
    }

    private void bindLabels() {
        ResourceCache res = ResourceCache.getInstance(this);

        // Kept in a field because each success event rebuilds the header from this title.
        totalCostTitle = res.getLocalizedString(R.string.APP_SXDTotalCost);
        totalCostView.setText(totalCostTitle);
        codeLabel.setText(res.getLocalizedString(R.string.APP_SXDCategory));
        totalCostLabel.setText(totalCostTitle);
        qtyLabel.setText(res.getLocalizedString(R.string.APP_SXDEstimatedQuantity));
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras become empty strings, so neither id is null whenever an intent is
            // present.
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            puuid = intent.getStringExtra("puuid") != null ? intent.getStringExtra("puuid") : "";
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {

    }

    @Override
    protected void oonReceive(String action, int Integer, Bundle bundle) {

    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void initTitle(NavBarLayout mNavBarLayout) {
        this.navBarLayout = mNavBarLayout;
        mNavBarLayout.setTitle(R.string.APP_SXDClassCostEstimation);
        mNavBarLayout.setHomeAsUp(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveRequestEntry event) {
        // EventBus delivers this on the main thread. Null events are dropped.
        if (event == null) return;
        handleSyncResult(event);
    }

    /**
     * The ids go under the "docid" and "puuid" keys that getIntentData reads back.
     */
    public static void start(Context context, String docId, String puuid) {
        Intent starter = new Intent(context, SxdpmestreqTListAcitivity.class);
        starter.putExtra("docid", docId);
        starter.putExtra("puuid", puuid);
        context.startActivity(starter);
    }

    private void handleSyncResult(ApproveRequestEntry entry) {
        String action = entry.getName();
        if (ApproveRequestEntry.tlistSuccessAction.equals(action)) {
            List<SxdpmestreqTListModel> response = (List<SxdpmestreqTListModel>) entry.getData();
            total = entry.getPosition();
            // When no records are reported, the method returns at once and leaves the rows, header
            // and pull-up state as they were.
            if (total < 1) return;
            // The summary cost is read from the first row only, so the server is expected to
            // repeat it on every row. The total < 1 guard keeps get(0) from running when no
            // records are reported. A null or empty page leaves the shown summary cost as it is.
            if (response != null && !response.isEmpty()) {
                // Example: with a title T and a first-row summary cost of 1500, the header reads
                // "T 1500".
                String costdisplay = totalCostTitle + " " + response.get(0).getSummarycost();
                totalCostView.setText(costdisplay);
            }
            // Closes the load-more spinner that onLoadMore started.
            if (refreshing) {
                refreshLayout.loadMoreComplete(0);
            }
            if (response != null) {
                // A fresh load replaces the rows and a load-more appends to them. A null page
                // leaves them unchanged.
                if (!refreshing) {
                    items.clear();
                }
                items.addAll(response);
            }
            refreshing = false;
            // Example for the check below: 12 rows at offset 0 with total 20 gives 20 > 12, so
            // pull-up stays on. At 20 rows and offset 12, 20 > 24 fails and pull-up is switched
            // off.
            listAdapter.notifyDataSetChanged();
            // pulling up stays enabled only while the server reports more records
            if (items.size() >= pageSize && total > offset + pageSize) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // With 12 rows shown, the next request starts at record 12. The refreshing flag below then
        // makes the result append.
        offset = items == null ? 0 : items.size();
        pageSize = 12;
        loadList();
        refreshing = true;
    }
}
