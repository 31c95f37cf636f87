/*
 * Shows a searchable list of SxdpmestreqRListModel rows for the document id passed in the "docid"
 * extra, loaded in pages as the user pulls up. loadList builds a tokened URL from docId, the
 * current offset and the URL-encoded search text, then hands it to SxdpmestreqListLoader. The
 * activity reads the results from ApproveRequestEntry events on the EventBus, keeps only those
 * named rlistSuccessAction, and merges them into the items list behind RListAdapter. The
 * refreshing flag marks a load-more in flight: while it is set, results are appended, and
 * otherwise they replace the list. Tapping a row opens its detail screen, and tapping its cost
 * area opens SxdpmestreqTListAcitivity for that row's puuid.
 */
package com.dorrafen.psa.activity.sxdpmestreq.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.sxdpmestreq.adapter.RListAdapter;
import com.dorrafen.psa.activity.datasync.ApproveRequestEntry;
import com.dorrafen.psa.activity.sxdpmestreq.loader.SxdpmestreqListLoader;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqRListModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SxdpmestreqRListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, TextWatcher {
    private EditText searchEdit;
    private LinearLayout clearLayout;

    protected PullableRecycleView recyclerView;
    protected RListAdapter listAdapter;
    protected PullToRefreshLayout refreshLayout;
    protected SxdpmestreqListLoader loader;

    protected String docId;
    /**
     * Index of the first record to request. onLoadMore sets it to the current row count, and every
     * new search resets it to 0.
     */
    private int offset = 0;
    /**
     * Used only in the pull-up check in handleSyncResult. onLoadMore sets it back to 12 each time.
     */
    private int pageSize = 12;
    /**
     * Record count taken from the last success event's position. It is compared with offset +
     * pageSize to decide whether more can be pulled.
     */
    public int total = 0;
    /**
     * True from onLoadMore until the next success event. It decides whether the result is appended
     * or replaces the list, and whether the load-more spinner must be closed.
     */
    protected boolean refreshing = false;
    /**
     * Given to RListAdapter in initRecycler and never reassigned. Every change is made in place
     * and followed by notifyDataSetChanged.
     */
    protected List<SxdpmestreqRListModel> items = new ArrayList<SxdpmestreqRListModel>();

    @Override
    protected int getLayoutId() {
        return R.layout.sxdpmestreq_r_layout;
    }

    @Override
    protected void findViewById() {
        // Registration happens here and the Destroy override undoes it. Between the two,
        // onDataSynEvent receives every ApproveRequestEntry posted to the default bus.
        EventBus.getDefault().register(this);
        searchEdit = findViewById(R.id.et_search);
        clearLayout = findViewById(R.id.ll_Clear);
        searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_SXDCode) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.APP_SXDDesc));

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshView);

        initRecycler();
        bindListeners();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The loader and docId must both be set before loadList runs. loadList also reads
        // searchEdit, so findViewById must already have run.
        loader = new SxdpmestreqListLoader(this);
        getIntentData();
        loadList();
    }

    private void loadList() {
        // The search field is read on every call, so each page uses whatever text the field holds
        // at that moment.
        String encodeFilter = searchEdit.getText().toString();
        try {
            // A filter of "a b" is sent as "a+b". If encoding throws, the filter argument passed
            // on is null.
            encodeFilter = URLEncoder.encode(encodeFilter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encodeFilter = null;
        }
        String params = UrlBuilder.getInstance().buildUrlWithToken(
                this, ApproveRequestEntry.rlistUrl,
                "docid", docId,
                "start", offset + "",
                "limit", "10000",
                "filter", encodeFilter);
        loader.loadRList(params);
    }

    private void initRecycler() {
        listAdapter = new RListAdapter(this, items);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        listAdapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object obj, int position, String tag) {
                SxdpmestreqRListModel model = (SxdpmestreqRListModel) obj;
                // Only the tags "item" and "costamt" lead anywhere. A click with any other tag
                // does nothing.
                if (TextUtils.equals("item", tag)) {
                    SxdpmestreqRDetailActivity.launch(SxdpmestreqRListActivity.this, model);
                } else if (TextUtils.equals("costamt", tag)) {
                    SxdpmestreqTListAcitivity.start(SxdpmestreqRListActivity.this, docId, model.getPuuid());
                }
            }

            @Override
            public void onItemLongClick(Object obj, int position, String tag) {

            }
        });
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        searchEdit.addTextChangedListener(this);
        clearLayout.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a reload. Returning false leaves the
                // action unreported as handled.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Clearing the rows and resetting offset makes the next success event start a
                    // fresh list from record 0.
                    items.clear();
                    offset = 0;
                    loadList();
                }
                return false;
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra becomes an empty string, so docId is not null whenever an intent is
            // present.
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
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
        mNavBarLayout.setTitle(R.string.APP_SXDProductCostEstimation);
        mNavBarLayout.setHomeAsUp(this);
    }

    @Override
    public void onClick(View v) {
        // Clearing the text also fires afterTextChanged, which hides this button. The list then
        // reloads unfiltered from the first record.
        if (v.getId() == R.id.ll_Clear) {
            searchEdit.getText().clear();
            items.clear();
            offset = 0;
            loadList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveRequestEntry event) {
        if (event == null) return;
        handleSyncResult(event);
    }

    /**
     * The id goes under the "docid" key that getIntentData reads back.
     */
    public static void start(Context context, String docId) {
        Intent starter = new Intent(context, SxdpmestreqRListActivity.class);
        starter.putExtra("docid", docId);
        context.startActivity(starter);
    }

    private void handleSyncResult(ApproveRequestEntry entry) {
        String action = entry.getName();
        if (ApproveRequestEntry.rlistSuccessAction.equals(action)) {
            // The event's data holds the page of rows, and its position holds the total record
            // count on the server side.
            List<SxdpmestreqRListModel> response = (List<SxdpmestreqRListModel>) entry.getData();
            total = entry.getPosition();
            // With no records reported, the method finishes any load-more spinner, refreshes the
            // shown rows and returns without adding anything.
            if (total < 1) {
                if (refreshing) {
                    refreshLayout.loadMoreComplete(0);
                }
                refreshing = false;
                listAdapter.notifyDataSetChanged();
                refreshLayout.setIscanPullUp(false);
                return;
            }
            if (refreshing) {
                refreshLayout.loadMoreComplete(0);
            }
            if (response != null) {
                // A fresh load replaces the list and a load-more appends to it. A null page leaves
                // the rows as they are.
                if (!refreshing) {
                    items.clear();
                }
                items.addAll(response);
            }
            refreshing = false;
            // Example for the check below: with 12 rows, offset 0 and total 30, 30 > 12 keeps
            // pull-up on. After one load-more there are 24 rows at offset 12, and 30 > 24 keeps it
            // on. After another there are 30 rows at offset 24, and 30 > 36 fails, so pull-up is
            // switched off.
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
        // With 12 rows already shown, the next request starts at record 12.
        offset = items == null ? 0 : items.size();
        pageSize = 12;
        loadList();
        // The flag is read when the success event arrives. handleSyncResult then takes the append
        // branch and closes the spinner.
        refreshing = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is visible only while the field holds text.
        if (TextUtils.isEmpty(s)) {
            clearLayout.setVisibility(View.GONE);
        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }
    }
}
