/*
 * Lets the user search a paged list of projects and pick one, handing the chosen Project back to
 * the calling screen as the "project" extra with RESULT_OK. Each load builds a findproject URL
 * from the shared start, limit and filter fields and passes it to TimeSheetLoader. The results
 * come back as a PROJECT_LIST TimeSheetEvent on the main thread, so the activity registers on
 * EventBus while its views are bound and unregisters in Destroy. A search or a clear resets start
 * to 0 and replaces the list, while pulling up asks for the next page from the current list size
 * and appends it.
 */
package com.dorrafen.psa.activity.timesheet.activity;

import android.app.Activity;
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
import com.dorrafen.psa.activity.timesheet.TimeSheetEvent;
import com.dorrafen.psa.activity.timesheet.TimeSheetLoader;
import com.dorrafen.psa.activity.timesheet.adapter.FindProjectAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 项目列表
 *
 */
public class TimeSheetFindproject3Activity extends BaseActivity implements View.OnClickListener, TextWatcher, PullToRefreshLayout.OnRefreshListener {

    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;
    protected EditText searchEdit;
    protected LinearLayout clearLayout;
    protected LinearLayout bottomLayout;

    /**
     * Search text sent as the filter parameter; empty means unfiltered. It changes only on a
     * search action or a clear, not while typing.
     */
    protected String filter = "";
    /**
     * Offset of the first row requested: 0 for a fresh search, otherwise the number of projects
     * already shown.
     */
    protected int start = 0;
    /**
     * Page size, also used in onDataSynEvent to decide whether another page may exist.
     */
    protected int limit = 12;
    /**
     * True between a pull-up request and its response, so that response is appended instead of
     * replacing the list.
     */
    protected boolean isLoadingMore = false;
    /**
     * List handed to the adapter; every change to it here is followed by notifyDataSetChanged.
     */
    protected List<Project> projects = new ArrayList<>();
    protected FindProjectAdapter adapter;
    protected TimeSheetLoader loader;

    @Override
    protected int getLayoutId() {
        return R.layout.timesheet_find_layout;
    }

    @Override
    protected void findViewById() {
        // Registered here, before the first load in initDate, so the PROJECT_LIST response can be
        // received; the matching unregister is in Destroy.
        EventBus.getDefault().register(this);
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        findViewById(R.id.ll_tip).setVisibility(View.GONE);
        initRecyclerView();
        initHint();
        bindListeners();
    }

    @Override
    protected boolean registerReceiver() {
        // No broadcast receiver is needed because results arrive through EventBus.
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    /**
     * 初始化RecycleView控件
     */
    private void initRecyclerView() {
        adapter = new FindProjectAdapter(projects, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        adapter.setListener(new OnItemClickListener2() {


            @Override
            public void onItemClick(Object data, int position, String tag) {
                // The adapter reports the clicked item as a plain Object, so it is cast back to
                // Project before being returned.
                Project proj = (Project) data;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("project", proj);
                intent.putExtras(bundle);
                // The caller reads the picked project from the "project" extra of its activity
                // result, and finishing right after makes the choice final.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemLongClick(Object data, int position, String tag) {

            }
        });
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Common_Projects);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The loader must exist before loadProjects runs, because loadProjects calls it directly.
        loader = new TimeSheetLoader(AsyncHttpController.getInstance(this), this);
        loadProjects();
    }

    /**
     * 加载文本
     */
    private void initHint() {
        ResourceCache resource = ResourceCache.getInstance(this);
        searchEdit.setHint(resource.getLocalizedString(R.string.projdesc));
        TextView tv_res = (TextView) findViewById(R.id.tv_res);
        tv_res.setText(resource.getLocalizedString(R.string.Public_FindDoc));
    }

    private void goBack() {
        finish();
    }

    private void bindListeners() {
        // Only pull-up paging is offered; onRefresh does nothing, so pull-down is turned off.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(true);
        refreshLayout.setOnRefreshListener(this);
        clearLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        bottomLayout.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search key starts a query; typing alone just toggles the
                // clear button in afterTextChanged.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The list is emptied and start reset so the new filter's results begin a
                    // fresh first page rather than being appended.
                    projects.clear();
                    start = 0;
                    filter = searchEdit.getText().toString().trim();
                    loadProjects();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * 加载项目列表
     */
    private void loadProjects() {
        //url拼接
        String url = UrlBuilder.getInstance().
                buildUrlWithTokenDocemp(this, "/app/ts/findproject",
                        "start", start + "",
                        "limit", limit + "",
                        "filter", filter);
        // Nothing is returned here; the rows are delivered later to onDataSynEvent.
        loader.loadProjects(url);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already loaded. For example, with 12 projects shown,
        // start becomes 12 and the request asks for rows 12 to 23.
        start = projects == null ? 0 : projects.size();
        limit = 12; //上拉刷新，每次添加的数据大小
        loadProjects();
        // The flag must be true by the time the PROJECT_LIST event is handled, otherwise that
        // response would clear the list instead of appending to it.
        isLoadingMore = true;
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is shown only while the search box holds text.
        if (TextUtils.isEmpty(s)) {
            clearLayout.setVisibility(View.GONE);
        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_Clear:
                // Clearing the box also drops the filter and reloads the unfiltered first page.
                searchEdit.getText().clear();
                projects.clear();
                start = 0;
                filter = "";
                loadProjects();
                break;

            case R.id.ll_bottom:
                // Starts a blank timesheet entry, with no detail and empty strings for the other
                // arguments.
                TimeSheetEntryActivity.launch(this, null, "", "", "");
                break;

            default:

                break;
        }
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TimeSheetEvent event) {
        if (event == null) {
            return;
        }

        String tag = event.getType();
        // Other TimeSheetEvent types are ignored by this screen.
        if (TextUtils.equals(TimeSheetEvent.PROJECT_LIST, tag)) {
            List<Project> list = (List<Project>) event.getData();
            int total = event.getTotal();//总条目
            // A total below 1 means nothing matched, so the list is emptied and the paging check
            // below is skipped.
            if (total < 1) {
                isLoadingMore = false;
                projects.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            if (isLoadingMore) {
                // Ends the pull-up loading state started by onLoadMore.
                refreshLayout.loadMoreComplete(0);
            }
            if (list != null) {
                // A first page (initial load, search or clear) replaces what is shown, while a
                // pull-up page is appended.
                if (!isLoadingMore) {
                    projects.clear();
                }
                projects.addAll(list);
            }
            isLoadingMore = false;
            adapter.notifyDataSetChanged();
            // Paging stays on only if a full page came back and more rows remain. With total 30
            // and limit 12: start 0 with 12 shown leaves pull-up on. Start 12 with 24 shown also
            // leaves it on, since 30 > 24. Start 24 with 30 shown turns it off, since 30 <= 36.
            if (projects.size() < limit || total <= start + limit) {
                refreshLayout.setIscanPullUp(false);
            } else {
                refreshLayout.setIscanPullUp(true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes through goBack, which finishes without setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }

        return false;
    }
}
