/*
 * Lists the WBS entries (task groups) for the project in a TeamTSDetailModel, fetched through
 * TeamTSPresenter from /app/teamts/findwbs, and lets the user pick one. findViewById registers
 * with EventBus and wires the list. initDate reads the extras and sends the first request.
 * FIND_WBS results arrive as TimeSheetEvent on the main thread and refill wbsList, which the
 * adapter shares. In the create flow a pick moves on to TeamTSFindtaskActivity with the updated
 * model; otherwise the Wbs is returned as the activity result. A "TEAMTSENTRYACTIVITY" broadcast
 * from the entry page closes this page along with the task page.
 */
package com.dorrafen.psa.activity.teamtimesheet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.teamts.presenter.TeamTSPresenter;
import com.dorrafen.psa.activity.teamtimesheet.model.TeamTSDetailModel;
import com.dorrafen.psa.activity.timesheet.TimeSheetEvent;
import com.dorrafen.psa.activity.timesheet.adapter.WbsListAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeamTSFindwbsActivity extends BaseActivity implements View.OnClickListener, TextWatcher, PullToRefreshLayout.OnRefreshListener {

    /**
     * Offset for the request; onLoadMore sets it to the number of rows already loaded.
     */
    protected int start = 0;
    /**
     * The first request asks for all entries at once. With this limit the pull-up check
     * wbsList.size() >= limit fails, so paging stays off unless onLoadMore later sets the limit to
     * 12.
     */
    protected int limit = 999999999;
    /**
     * Set by onLoadMore and cleared by the next FIND_WBS event; it chooses between appending and
     * replacing.
     */
    protected boolean loading = false;
    /**
     * The adapter holds this same list, so changes here plus notifyDataSetChanged update the rows.
     */
    protected List<Wbs> wbsList = new ArrayList();
    /**
     * The chosen WBS is written into it and the same object is handed on to the task page.
     */
    protected TeamTSDetailModel model;
    protected boolean isCreate;
    protected TeamTSPresenter presenter;
    protected WbsListAdapter adapter;
    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;//刷新view

    protected EditText searchEdit; // 搜索
    protected LinearLayout clearLayout;
    protected ImageView iconView;

    // When creating, the page is simply started; otherwise it is started for a result.
    public static void launch(Context const_cont, TeamTSDetailModel model, boolean isCreate, int requsetCode) {
        Intent intent = new Intent(const_cont, TeamTSFindwbsActivity.class);
        intent.putExtra("data", model);
        // The key "isCreat" is read back in getIntentData. The result branch casts the Context to
        // Activity, so it needs an Activity caller.
        intent.putExtra("isCreat", isCreate);
        if (isCreate) {
            const_cont.startActivity(intent);
        } else {
            ((Activity) const_cont).startActivityForResult(intent, requsetCode);
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        this.navBarLayout.setTitle(R.string.Common_TaskGroups);
        this.navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timesheet_find_layout;
    }

    @Override
    protected void findViewById() {
        // Balanced by the unregister in Destroy; registration lets onDataSynEvent receive
        // presenter results.
        EventBus.getDefault().register(this);
        recyclerView = this.findViewById(R.id.recyclerView);
        refreshLayout = this.findViewById(R.id.refreshView);

        searchEdit = this.findViewById(R.id.et_search);
        clearLayout = this.findViewById(R.id.ll_Clear);
        iconView = this.findViewById(R.id.iv_icon);

        // The shared layout shows the tip header and hides the search row and the bottom bar.
        this.findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
        this.findViewById(R.id.rll_search).setVisibility(View.GONE);
        this.findViewById(R.id.ll_bottom).setVisibility(View.GONE);

        setupRecyclerView();
        setupSearchHeader();
        setupListeners();
    }

    private void setupRecyclerView() {
        adapter = new WbsListAdapter(wbsList, TeamTSFindwbsActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);

        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object data, int position, String tag) {
                // The cast assumes the adapter passes Wbs objects as item data.
                Wbs wbs = (Wbs) data;

                model.setWbs(wbs.getWbs());
                model.setWbsdesc(wbs.getWbsdesc());
                // Since isCreate is true here, TeamTSFindtaskActivity.launch takes its
                // startActivity branch and the request code 0 goes unused.
                if (isCreate) {
                    // 直接进入Find task页面
                    TeamTSFindtaskActivity.launch(TeamTSFindwbsActivity.this, model, isCreate, 0);
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", wbs);
                    intent.putExtras(bundle);
                    TeamTSFindwbsActivity.this.setResult(RESULT_OK, intent);
                    TeamTSFindwbsActivity.this.finish();
                }
            }

            @Override
            public void onItemLongClick(Object data, int position, String tag) {
            }
        });
    }

    private void setupSearchHeader() {
        ResourceCache stringResolver = ResourceCache.getInstance(this);
        searchEdit.setHint(stringResolver.getLocalizedString(R.string.search));
        TextView res = this.findViewById(R.id.tv_res);
        TextView titRes = this.findViewById(R.id.tv_titleres);
        res.setText(stringResolver.getLocalizedString(R.string.search));
        // Same layout as the task page, with the WBS heading and icon.
        titRes.setText(stringResolver.getLocalizedString(R.string.TS_OptionalWbs));
        iconView.setBackgroundResource(R.drawable.ts_wbs);
    }

    private void setupListeners() {
        // Pull-up is re-enabled only by onDataSynEvent when more rows remain; pull-down stays off.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setOnRefreshListener(this);
        clearLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        presenter = new TeamTSPresenter(this);
        getIntentData();
        requestWbs();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            model = (TeamTSDetailModel) intent.getSerializableExtra("data");
            // Unlike the task page, a missing flag defaults to true, so this page assumes the
            // create flow.
            isCreate = intent.getBooleanExtra("isCreat", true);
        }
    }

    private void requestWbs() {
        // 请求数据
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/teamts/findwbs", "proj", model.getProj() == null ? "" : model.getProj(), "start", start + "", "limit", limit + "");
        presenter.findWbs(url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TimeSheetEvent event) {
        if (event == null) {
            return;
        }
        String s = event.getType();
        // Only FIND_WBS events are handled; other event types on the shared bus fall through.
        if (TextUtils.equals(TimeSheetEvent.FIND_WBS, s)) {
            List<Wbs> wbsListTmp = (List<Wbs>) event.getData();
            int totalCount = event.getTotal();
            // A total below 1 clears the list even during a load-more.
            if (totalCount < 1) {
                loading = false;
                wbsList.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            if (loading) {
                refreshLayout.loadMoreComplete(0);
            }
            if (wbsListTmp != null) {
                // A fresh load replaces the list; a load-more response is appended after the
                // existing rows.
                if (!loading) {
                    wbsList.clear();
                }
                wbsList.addAll(wbsListTmp);
            }
            loading = false;
            adapter.notifyDataSetChanged();//更新列表数据
            // For example, with start=12, limit=12 and 24 rows after appending, a total of 30
            // keeps pull-up on because 30 > 24. A total of 24 turns it off.
            if (wbsList.size() >= limit && totalCount > start + limit) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }

            // In the create flow a single result is picked automatically and the task page opens.
            // That page may itself auto-open the entry page if it also finds exactly one task.
            if (wbsList.size() == 1 && isCreate) {
                model.setWbs(wbsList.get(0).getWbs());
                model.setWbsdesc(wbsList.get(0).getWbsdesc());

                TeamTSFindtaskActivity.launch(this, model, isCreate, 0);
            }
        }
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle data) {
        // The broadcast sent from the entry page also ends this step of the create chain.
        if (TextUtils.equals("TEAMTSENTRYACTIVITY", action)) {
            this.finish();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("TEAMTSENTRYACTIVITY");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_Clear:
                // Clearing the text fires afterTextChanged, which hides the clear button.
                searchEdit.getText().clear();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button shows only while there is text to clear.
        if (TextUtils.isEmpty(s)) {
            clearLayout.setVisibility(View.GONE);
        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page begins after the rows already shown, 12 rows per page. Setting loading
        // makes the next FIND_WBS result append.
        start = (null == wbsList) ? 0 : wbsList.size();
        limit = 12;
        requestWbs();
        loading = true;
    }
}
