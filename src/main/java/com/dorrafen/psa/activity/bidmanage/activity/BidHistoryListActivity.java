/*
 * Shows a read-only history list for one bid document, whose id comes from the "docid" intent
 * extra that start() puts in. findViewById builds the list with pull-to-refresh turned off, and
 * initDate reads the id and then makes a single GET to /app/bid/historylist. A response whose code
 * is "2" has its "datas" array parsed into BidHistoryListModel rows that replace the list
 * contents. Any other response, or a parsing exception, leaves the list unchanged.
 */
package com.dorrafen.psa.activity.bidmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bidmanage.adapter.BidHistoryAdapter;
import com.dorrafen.psa.activity.bidmanage.model.BidHistoryListModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BidHistoryListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    /* 数据 */
    protected List<BidHistoryListModel> historyList = new ArrayList<>();
    /* 适配器 */
    protected BidHistoryAdapter adapter;
    /* recycleview */
    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;
    /* id */
    protected String docId;

    /**
     * 初始化列表 设置适配器的点击事件
     */
    private void initRecyclerView() {
        // Pull down and pull up are both turned off, so the list changes only through loadHistory.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        registerForContextMenu(recyclerView);
        // 适配器
        adapter = new BidHistoryAdapter(this, historyList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // 设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 点击 /长摁点击
        adapter.setItemListener(new OnItemClickListener2() {

            @Override
            public void onItemClick(Object model, int developerMenuActionType, String msg) {
            }

            @Override
            public void onItemLongClick(Object model, int actionType, String msg) {
            }
        });
    }

    /**
     * 刷新列表数据
     */
    private void refreshList(List<BidHistoryListModel> models) {
        // Clears and refills the list in place and then notifies the adapter, so an empty models
        // list empties the screen.
        historyList.clear();
        historyList.addAll(models);
        adapter.notifyDataSetChanged();
    }

    private void loadHistory(){
        // The docid query parameter is added to the history endpoint URL by buildUrlWithToken.
        String url = UrlBuilder.getInstance().buildUrlWithToken(BidHistoryListActivity.this, "/app/bid/historylist", "docid", docId);
        AsyncHttpController.getInstance(BidHistoryListActivity.this).get(BidHistoryListActivity.this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {

                try {
                    // Rows are replaced only when the response code is "2"; any other code leaves
                    // the current rows on screen.
                    if ("2".equals(((JSONObject) obj).getString("code"))) {
                        ArrayList models = new ArrayList();
                        JSONArray arr = ((JSONObject) obj).getJSONArray("datas");
                        // A missing or empty "datas" array gives an empty list, which still goes
                        // to refreshList and clears the rows.
                        models = arr != null && arr.length() > 0
                                ? new ArrayList<BidHistoryListModel>(JSON.parseArray(arr.toString(), BidHistoryListModel.class)) : models;
                        refreshList(models);
                    }
                } catch (Exception e) {
                    // A malformed response or parse error is printed and the list is left as it
                    // was.
                    e.printStackTrace();
                }

            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }

    // 处理baseActivity的抽象方法
    @Override
    protected void Destroy() {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {

    }

    @Override
    protected void oonReceive(String intentAction, int submiterId, Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.tooskcoop_attachment;
    }

    @Override
    protected void findViewById() {
        // 列表
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        // 刷新
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        // 搜索框隐藏
        findViewById(R.id.rll_search).setVisibility(View.GONE);
        // Building the adapter here makes sure it exists before loadHistory, called from initDate,
        // reaches refreshList.
        initRecyclerView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra becomes an empty string, so the request is sent with an empty docid.
            docId = null == intent.getStringExtra("docid") ? "" : intent.getStringExtra("docid");
        }
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getIntentData();
        // The history is loaded once, after the document id has been read.
        loadHistory();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.customer_transaction_history);
    }

    @Override
    public void onRefresh(PullToRefreshLayout layout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout layout) {

    }

    public static void start(Context context, String docId) {
        // The only extra this activity reads is "docid"; callers should open it through start().
        Intent intent = new Intent(context, BidHistoryListActivity.class);
        intent.putExtra("docid", docId);
        context.startActivity(intent);
    }
}
