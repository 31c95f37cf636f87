/*
 * Lists the tasks for the project and WBS held in a TeamTSDetailModel and lets the user pick one.
 * findViewById registers the page with EventBus and wires the list, header and listeners. initDate
 * reads the extras and asks TeamTSPresenter for tasks from /app/teamts/findtask. Results come back
 * as TimeSheetEvent on the main thread and refill taskList, which the adapter shares. A picked
 * task is written into the model and either opens TeamTSEntryActivity in the create flow or is
 * returned as the activity result, and a "TEAMTSENTRYACTIVITY" broadcast closes the page.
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
import com.dorrafen.psa.activity.timesheet.adapter.TaskListAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.Task;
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
 * 任务 选择
 */
public class TeamTSFindtaskActivity extends BaseActivity implements View.OnClickListener, TextWatcher, PullToRefreshLayout.OnRefreshListener {

    /**
     * Offset sent with each request; it stays 0 until onLoadMore sets it to the current list size.
     */
    protected int start = 0;
    /**
     * The huge first limit asks for every task in one response. Because taskList.size() >= limit
     * then fails for any real list, pull-up paging stays off after the first load; onLoadMore
     * drops the limit to 12.
     */
    protected int limit = 999999999;
    /**
     * True from onLoadMore until the next FIND_TASK event; it makes that response append instead
     * of replace and closes the load-more footer.
     */
    protected boolean loading = false;
    /**
     * The adapter is built on this same list, so clearing or adding here and then calling
     * notifyDataSetChanged is what redraws the rows.
     */
    protected List<Task> taskList = new ArrayList();
    /**
     * Comes from the "data" extra; the chosen task is written into it before it is passed on.
     */
    protected TeamTSDetailModel model;
    protected boolean isCreate;
    protected TeamTSPresenter presenter;
    protected TaskListAdapter adapter;
    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;//刷新view

    protected EditText searchEdit; //  搜索
    protected LinearLayout clearLayout;
    protected ImageView iconView;

    // When creating, the page is simply started; otherwise it is started for a result.
    public static void launch(Context activity, TeamTSDetailModel model, boolean isCreat, int requsetCode) {
        Intent intent = new Intent(activity, TeamTSFindtaskActivity.class);
        intent.putExtra("data", model);
        // The key "isCreat" must match the one read in getIntentData. In the non-create branch the
        // Context is cast to Activity, so callers of that branch must pass an Activity.
        intent.putExtra("isCreat", isCreat);
        if (isCreat) {
            activity.startActivity(intent);
        } else {
            ((Activity) activity).startActivityForResult(intent, requsetCode);
        }
    }

    @Override
    protected boolean registerReceiver() {
        // Together with setBroadcaseFilter this names the single action that oonReceive reacts to.
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("TEAMTSENTRYACTIVITY");
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        this.navBarLayout.setTitle(R.string.Common_Tasks);
        this.navBarLayout.setHomeAsUp(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.timesheet_find_layout;
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewById() {
        // Pairs with the unregister in Destroy; while registered, onDataSynEvent receives the
        // presenter's results.
        EventBus.getDefault().register(this);
        recyclerView = this.findViewById(R.id.recyclerView);
        refreshLayout = this.findViewById(R.id.refreshView);

        searchEdit = this.findViewById(R.id.et_search);
        clearLayout = this.findViewById(R.id.ll_Clear);
        iconView = this.findViewById(R.id.iv_icon);

        // The shared layout is set to show the tip header and hide the search row and the bottom
        // bar.
        this.findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
        this.findViewById(R.id.rll_search).setVisibility(View.GONE);
        this.findViewById(R.id.ll_bottom).setVisibility(View.GONE);

        setupRecyclerView();
        setupSearchHeader();
        setupListeners();
    }


    private void setupRecyclerView() {
        adapter = new TaskListAdapter(taskList, TeamTSFindtaskActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);

        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object data, int position, String tag) {
                // The cast relies on the adapter passing Task objects as item data.
                Task task = (Task) data;
                model.setTask(task.getTask());
                model.setTaskdesc(task.getTaskdesc());
                // In the create flow the updated model goes to the entry page and this page stays
                // open until the broadcast closes it. Otherwise the Task goes back under "data"
                // with RESULT_OK.
                if (isCreate) {
                    TeamTSEntryActivity.start(TeamTSFindtaskActivity.this, model, "", "", "");
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", task);
                    intent.putExtras(bundle);
                    TeamTSFindtaskActivity.this.setResult(RESULT_OK, intent);
                    TeamTSFindtaskActivity.this.finish();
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
        titRes.setText(stringResolver.getLocalizedString(R.string.TS_OptionalTask));
        iconView.setBackgroundResource(R.drawable.ts_task);
    }

    private void setupListeners() {
        // Both pull directions start off; onDataSynEvent turns pull-up back on only when more
        // pages remain.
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
        requestTasks(); // 请求数据
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            model = (TeamTSDetailModel) intent.getSerializableExtra("data");
            // A missing flag defaults to false, which means the return-a-result flow.
            isCreate = intent.getBooleanExtra("isCreat", false);
        }
    }

    private void requestTasks() {
        // Null proj or wbs values are sent as empty strings. On the first load the query carries
        // start=0 and limit=999999999.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/teamts/findtask", "proj",
                model.getProj() == null ? "" : model.getProj(), "wbs", model.getWbs() == null ? "" : model.getWbs(), "start", start + "", "limit", limit + "");
        presenter.findTask(url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TimeSheetEvent event) {
        if (event == null) return;
        //接收到分发到事件
        String s = event.getType();
        // Events of any other type on the shared bus are ignored here.
        if (TextUtils.equals(TimeSheetEvent.FIND_TASK, s)) {
            List<Task> taskListTmp = (List<Task>) event.getData();
            int totalCount = event.getTotal();
            // A total below 1 empties the list and resets loading, whether or not this was a
            // load-more response.
            if (totalCount < 1) {
                loading = false;
                taskList.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            if (loading) {
                refreshLayout.loadMoreComplete(0);
            }
            if (taskListTmp != null) {
                // A fresh load replaces the list; a load-more response is appended to it.
                if (!loading) {
                    taskList.clear();
                }
                taskList.addAll(taskListTmp);
            }
            loading = false;
            adapter.notifyDataSetChanged();//更新列表数据
            // For example, after a load-more with start=12 and limit=12, the list grows to 24. If
            // the total is 40, then 24 >= 12 and 40 > 24, so pull-up stays on. If the total is 24,
            // pull-up turns off.
            if (taskList.size() >= limit && totalCount > start + limit) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }

            // If the create flow finds exactly one task, it is chosen automatically and the entry
            // page opens without a tap.
            if (taskList.size() == 1 && isCreate) {
                model.setTask(taskList.get(0).getTask());
                model.setTaskdesc(taskList.get(0).getTaskdesc());
                TeamTSEntryActivity.start(this, model, "", "", "");
            }

        }
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle data) {
        if (TextUtils.equals(action, "TEAMTSENTRYACTIVITY")) {
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the text triggers afterTextChanged, which hides this clear button again.
            case R.id.ll_Clear:
                searchEdit.getText().clear();
                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The clear button shows only while the search box has text.
        if (TextUtils.isEmpty(editable)) {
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
        // The next page starts after the rows already shown, 12 at a time. Setting loading to true
        // makes the matching FIND_TASK event append.
        start = ((null == taskList) ? 0 : taskList.size());
        limit = 12;
        requestTasks();
        loading = true;
    }
}
