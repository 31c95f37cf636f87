/*
 * Shows the tasks available for the project and WBS carried in the incoming TimeSheetDetail and
 * hands the one the user taps back to the caller as the activity result. launch starts the screen
 * for a result, initDate reads the detail and sends the first request through TimeSheetService,
 * and the reply comes back as a TimeSheetEvent on EventBus, where onDataSynEvent fills the tasks
 * list that the adapter also holds. Paging state (pageStart, pageLimit, loadingMore) is shared
 * between onLoadMore and the event handler and decides whether a reply replaces or extends the
 * list. A broadcast with the TIMESHEETENTRYACTIVITY action closes the screen.
 */
package com.dorrafen.psa.activity.timesheet.activity;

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
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.timesheet.TimeSheetEvent;
import com.dorrafen.psa.activity.timesheet.TimeSheetService;
import com.dorrafen.psa.activity.timesheet.adapter.TaskListAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.Task;
import com.dorrafen.psa.model.TimeSheetDetail;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class TimeSheetFindtaskActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher, PullToRefreshLayout.OnRefreshListener {

    /* ---------- Views ---------- */
    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout  refreshLayout;
    protected EditText             searchEdit;
    protected LinearLayout         clearLayout;
    protected ImageView            iconView;
    @Override protected int getLayoutId() { return R.layout.timesheet_find_layout; }


    /* ---------- Presenter + State ---------- */
    protected TaskListAdapter      adapter;
    protected TimeSheetService     presenter;

    protected TimeSheetDetail      detail;
    /**
     * The adapter is built around this same list object, so it must be cleared and refilled in
     * place, not reassigned, or the adapter would keep showing the old list.
     */
    protected List<Task> tasks = new ArrayList<>();
    protected int pageStart = 0;
    /**
     * The first request asks for up to 999999999 rows starting at 0, so the whole list comes in
     * one reply; onLoadMore later switches this to pages of 12.
     */
    protected int pageLimit = 999999999;
    /**
     * Tells onDataSynEvent whether the reply belongs to a pull-up load, which appends and closes
     * the footer, or to a fresh load, which replaces the list.
     */
    protected boolean loadingMore = false;

    /** Launch helper */
    public static void launch(Context ctx, TimeSheetDetail detail, String day, int reqCode) {
        Intent i = new Intent(ctx, TimeSheetFindtaskActivity.class);
        i.putExtra("data", detail);
        i.putExtra("date", day);
        ((Activity) ctx).startActivityForResult(i, reqCode);
    }
    /* ---------- Network  ---------- */
    private void loadTasks() {
        // Null project or WBS codes are sent as empty strings, and start/limit are sent as decimal
        // text, so a load-more after 12 rows sends start=12 and limit=12.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this,
                "/app/ts/findtask",
                "proj", (detail.getProj() == null ? "" : detail.getProj()),
                "wbs",  (detail.getWbs() == null ? "" : detail.getWbs()),
                "start", pageStart + "",
                "limit", pageLimit + "");
        // Nothing is returned here; the response reaches onDataSynEvent as a TimeSheetEvent of
        // TASK_LIST_TYPE.
        presenter.requestTasks(url);
    }

    /* ---------- RecyclerView ---------- */
    private void setupList() {
        adapter = new TaskListAdapter(tasks, this);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);

        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object data, int position, String text) {
                // The adapter passes the tapped row as Object, so it is cast back to Task; the
                // task code and description are also written into detail.
                Task t = (Task) data;
                detail.setTask(t.getTask());
                detail.setTaskdesc(t.getTaskdesc());

                Intent returnIntent = new Intent();
                Bundle bundleResult = new Bundle();
                // The result carries the Task itself, not the updated detail, so the caller reads
                // a Task from the "data" extra.
                bundleResult.putSerializable("data", t);
                returnIntent.putExtras(bundleResult);
                setResult(RESULT_OK, returnIntent);
                finish();
            }

            @Override
            public void onItemLongClick(Object data, int position, String text) {
            }
        });
    }
    /* ---------- UI helpers ---------- */
    private void setupLabels() {
        ResourceCache res = ResourceCache.getInstance(this);
        searchEdit.setHint(res.getLocalizedString(R.string.search));

        ((TextView) findViewById(R.id.tv_res))
                .setText(res.getLocalizedString(R.string.search));
        ((TextView) findViewById(R.id.tv_titleres))
                .setText(res.getLocalizedString(R.string.TS_OptionalTask));
        iconView.setBackgroundResource(R.drawable.ts_task);
    }

    /* ---------- Listeners ---------- */
    private void bindListeners() {
        // Both pull gestures start disabled; pull-up is only switched on by onDataSynEvent once a
        // reply shows more rows on the server.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setOnRefreshListener(this);
        clearLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
    }

    /* ---------- BaseActivity hooks ---------- */
    @Override
    protected void Destroy() {
        // Pairs with the register call in findViewById so the bus stops delivering task events to
        // a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Override protected boolean registerReceiver()        { return true; }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Any broadcast with this action reaches oonReceive, which closes this screen.
        filter.addAction("TIMESHEETENTRYACTIVITY");
    }

    @Override
    protected void oonReceive(java.lang.String action, int code, android.os.Bundle data) {
        // The action alone decides; code and data are ignored.
        if (TextUtils.equals(action, "TIMESHEETENTRYACTIVITY")) {
            finish();
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        this.navBarLayout.setTitle(R.string.Common_Tasks);
        this.navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void findViewById() {
        // Registration happens while views are bound, before initDate sends the first request, so
        // its reply can be received.
        EventBus.getDefault().register(this);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshView);
        searchEdit = findViewById(R.id.et_search);
        clearLayout = findViewById(R.id.ll_Clear);
        iconView = findViewById(R.id.iv_icon);

        // The layout is shared with other lookup screens, so the tip row is shown and the search
        // row and bottom bar are hidden here.
        findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
        findViewById(R.id.rll_search).setVisibility(View.GONE);
        findViewById(R.id.ll_bottom).setVisibility(View.GONE);

        setupList();
        setupLabels();
        bindListeners();
    }


    @Override
    protected void initDate(android.os.Bundle savedInstanceState) {
        presenter = new TimeSheetService(AsyncHttpController.getInstance(this), this);

        // Must run before loadTasks, which dereferences detail; a missing "data" extra leaves
        // detail null and the request throws NullPointerException.
        getIntentData();
        loadTasks();
    }
    /** Pull intent extras */
    private void getIntentData() {
        Intent i = getIntent();
        if (i != null) {
            detail = (TimeSheetDetail) i.getSerializableExtra("data");
            if (i.getStringExtra("date") != null) {
                i.getStringExtra("date");
            }
        }
    }

    /* ---------- Search box ---------- */
    @Override public void onClick(View v) {
        // Clearing the text fires afterTextChanged, which hides the clear button again.
        if (v.getId() == R.id.ll_Clear)
            searchEdit.getText().clear();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is shown only while the box holds text.
        clearLayout.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    /**
     * Pull-down is disabled in bindListeners, so this callback has nothing to do.
     */
    @Override public void onRefresh(PullToRefreshLayout p) { /* no-op */ }

    @Override
    public void onLoadMore(PullToRefreshLayout p) {
        // The next page starts after the rows already shown; with 12 rows held the request asks
        // for start 12, limit 12.
        pageStart = tasks == null ? 0 : tasks.size();
        pageLimit = 12;

        loadTasks();
        loadingMore = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TimeSheetEvent event) {
        if (event == null) return;
        String type = event.getType();

        // The bus carries other TimeSheetEvent types too; only task-list replies are handled here.
        if (TextUtils.equals(TimeSheetEvent.TASK_LIST_TYPE, type)) {
            @SuppressWarnings("unchecked")
            List<Task> data = (List<Task>) event.getData();
            int total = event.getTotal();

            // A total below 1 empties the list even during a load-more, and the footer state is
            // left unchanged.
            if (total < 1) {        // empty result – clear the list
                loadingMore = false;
                tasks.clear();
                adapter.notifyDataSetChanged();
                return;
            }

            // Only a pull-up load has a footer animation to close.
            if (loadingMore) refreshLayout.refreshComplete(0);

            if (data != null) {
                // A fresh load replaces the rows, a load-more appends them; a null data list
                // leaves the rows as they were.
                if (!loadingMore) tasks.clear();     // fresh load
                tasks.addAll(data);
            }

            loadingMore = false;
            // Pull-up stays on only when a full page is held and the server reports more; e.g.
            // limit 12, start 12, total 40 and 24 rows held gives 24 >= 12 and 40 > 24, so it
            // stays on, while on the first load 999999999 keeps it off.
            adapter.notifyDataSetChanged();

            // Decide if the pull-up footer should still be enabled
            if (tasks.size() >= pageLimit && total > pageStart + pageLimit)
                refreshLayout.setIscanPullUp(true);
            else
                refreshLayout.setIscanPullUp(false);
        }
    }
}
