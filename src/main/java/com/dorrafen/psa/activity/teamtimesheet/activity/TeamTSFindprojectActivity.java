/*
 * A team-timesheet project picker that pages a project list from the "/app/teamts/findproject"
 * endpoint through TeamTSDoclistLoader and shows it in a pull-up-to-load-more list. Results are
 * not returned by the request call; they arrive as TimeSheetEvent objects of type
 * TYPE_PROJECT_LIST on EventBus and are handled in onDataSynEvent. The paging fields start, limit,
 * filter and refreshing are shared by the search box, the clear button, load-more and the event
 * handler. Intent flags decide what a tap does: fill a TeamTSDetailModel and open the task picker
 * or the entry screen, or broadcast the chosen project back and close.
 */
package com.dorrafen.psa.activity.teamtimesheet.activity;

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
import com.dorrafen.psa.activity.teamtimesheet.cache.TeamTSEntryActivityCache;
import com.dorrafen.psa.activity.teamtimesheet.cache.TeamTSFindprojectActivityCache;
import com.dorrafen.psa.activity.teamtimesheet.cache.TeamTSSelectionFlag;
import com.dorrafen.psa.activity.teamtimesheet.model.TeamTSDetailModel;
import com.dorrafen.psa.activity.teamts.loader.TeamTSDoclistLoader;
import com.dorrafen.psa.activity.timesheet.TimeSheetEvent;
import com.dorrafen.psa.activity.timesheet.adapter.FindProjectAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as click handler, search-text watcher and pull-to-refresh listener for its own views, so
 * each callback below is wired to this instance in bindListeners.
 */
public class TeamTSFindprojectActivity extends BaseActivity implements View.OnClickListener, TextWatcher,PullToRefreshLayout.OnRefreshListener {
    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;
    protected EditText searchEdit;
    protected LinearLayout clearLayout, bottomLayout;
    protected FindProjectAdapter adapter;
    protected TeamTSDoclistLoader dataModel;
    protected TeamTSDetailModel detailModel;

    /**
     * filter holds the trimmed search text sent as the "filter" parameter and is reset to "" by
     * the clear button; taskEnabled equal to "1" inserts a task-selection step after a project is
     * picked.
     */
    protected String filter = "", taskEnabled;
    /**
     * start is the row offset of the next request; limit is the page size and is set back to 12 on
     * every load-more.
     */
    protected int start = 0, limit = 12;
    /**
     * True while a load-more response is pending, so the next project-list event is appended
     * instead of replacing the list and the load-more spinner is stopped.
     */
    protected boolean refreshing = false;
    protected List<Project> projects = new ArrayList<Project>();
    /**
     * Mode flags read from the Intent; on item click isModel is checked first, then isCallback,
     * then isAddDoc.
     */
    protected boolean isCallback = false, isAddDoc = false, isModel = false;
    /**
     * Request code used to launch FindTaskActvitiy and to recognise its result in
     * onActivityResult.
     */
    protected int requestCode = 100;

    /**
     * Sends the page request for the current start, limit and filter; the list changes only later,
     * when onDataSynEvent receives the response.
     */
    private void requestProjects() {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/teamts/findproject", "start", "" + start, "limit", "" + limit, "filter", filter);
        dataModel.loadDoclist(url);
    }

    private void initRecyclerView() {
        // The adapter is given the same projects list that onDataSynEvent fills, so list changes
        // are followed by notifyDataSetChanged rather than by passing a new list.
        adapter = new FindProjectAdapter(projects, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);

        adapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object data, int position, String tag) {
                Project project = (Project) data;
                // A fresh model is built on every tap and kept in the field, because
                // onActivityResult later adds the chosen task to it.
                detailModel = new TeamTSDetailModel();
                detailModel.setProj(project.getProj());
                detailModel.setProjdesc(project.getProjdesc());
                detailModel.setIssettlement(project.getIssettlement());
                // If none of the three mode flags is set, the tap builds the model but opens
                // nothing.
                if(isModel) {
                    if (TextUtils.equals("1", taskEnabled)) {
                        // In model mode the project also serves as the default WBS before the task
                        // picker opens; a picked task overwrites it in onActivityResult.
                        detailModel.setWbs(project.getProj());//点击project默认wbs=project
                        detailModel.setWbsdesc(project.getProjdesc());

                        FindTaskActvitiy.start(TeamTSFindprojectActivity.this, FindTaskActvitiy.teamTsType, "", project.getProj(), requestCode);
                    } else {
                        TeamTSEntryActivity.start(TeamTSFindprojectActivity.this, detailModel, "", "", "");
                    }
                }else if (isCallback) {
                    Bundle bundle = new Bundle();
                    bundle.putString("proj", project.getProj());
                    bundle.putString("projdesc", project.getProjdesc());
                    // Returns proj and projdesc to listeners of this action with result code 0,
                    // then closes the picker.
                    mySendBroadcast("TEAMTSFINDPROJECTACTIVITY", 0, bundle);
                    finish();
                } else if (isAddDoc) {
                    // With tasks enabled, the WBS stays unset here and is filled from the task
                    // picker's result.
                    if (TextUtils.equals("1", taskEnabled)) {
                        FindTaskActvitiy.start(TeamTSFindprojectActivity.this, FindTaskActvitiy.teamTsType, "", project.getProj(), requestCode);
                    } else {
                        detailModel.setWbs(project.getProj());//点击project默认wbs=project
                        detailModel.setWbsdesc(project.getProjdesc());
                        TeamTSEntryActivity.start(TeamTSFindprojectActivity.this, detailModel, "", "", "");
                        finish();
                    }
                }
            }

            @Override
            public void onItemLongClick(Object data, int position, String tag) {

            }
        });
    }

    private void initSearchView() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        searchEdit.setHint(resourceCache.getLocalizedString(R.string.projdesc));
        ((TextView) findViewById(R.id.tv_res)).setText(resourceCache.getLocalizedString(R.string.Public_FindDoc));//查找
    }

    private void bindListeners() {
        // Only pull-up (load more) is enabled, which is why onRefresh is left empty.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(true);
        refreshLayout.setOnRefreshListener(this);
        clearLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        bottomLayout.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search restarts paging: the list is emptied, the offset goes back to 0 and the
                // new trimmed text becomes the filter before the first page is requested.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    projects.clear();
                    adapter.notifyDataSetChanged();
                    start = 0;
                    filter = searchEdit.getText().toString().trim();
                    requestProjects();
                }
                // Returning false leaves the editor action to its default handling after the
                // search is started.
                return false;
            }
        });
    }

    private void getIntentData() {
        // The task-step setting is read before the Intent so item clicks can branch on it.
        taskEnabled = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);
        Intent intent = getIntent();
        if (intent != null) {
            isCallback = intent.getBooleanExtra("iscallback", false);
            isAddDoc = intent.getBooleanExtra("isadddoc", false);
            isModel = intent.getBooleanExtra("ismodel", false);
        }

        // Opened without callback or add-doc mode: the bottom "new entry" bar is shown and both
        // activity caches and the selection flag are reset.
        if (!isAddDoc && !isCallback) {
            bottomLayout.setVisibility(View.VISIBLE);
            TeamTSFindprojectActivityCache.clear();
            TeamTSEntryActivityCache.clear();
            TeamTSSelectionFlag.enabled = false;
        } else {
            bottomLayout.setVisibility(View.GONE);
            // 保留最后两个界面
            TeamTSFindprojectActivityCache.addActivity(this);
            List<TeamTSFindprojectActivity> activities = TeamTSFindprojectActivityCache.activities;
            if (activities != null && activities.size() > 2) {
                for (int i = 0;i < activities.size() - 2;i++) {
                    TeamTSFindprojectActivityCache.activities.get(0).finish();
                    TeamTSFindprojectActivityCache.activities.remove(0);
                }
            }

        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void Destroy() {
        // Pairs with the EventBus registration in findViewById so a closed screen stops receiving
        // list events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is visible only while the search box holds text.
        if (TextUtils.isEmpty(s)) {
            clearLayout.setVisibility(View.GONE);
        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timesheet_find_layout;
    }

    @Override
    protected void findViewById() {
        // Registered before the views are set up, so project-list events from the first request
        // can reach onDataSynEvent.
        EventBus.getDefault().register(this);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        searchEdit = findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        // The tip row of the shared layout is hidden on this screen.
        findViewById(R.id.ll_tip).setVisibility(View.GONE);
        initRecyclerView();
        initSearchView();
        bindListeners();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The loader must exist before requestProjects runs; getIntentData also needs
        // bottomLayout, which findViewById assigns.
        dataModel = new TeamTSDoclistLoader(this);
        getIntentData();
        requestProjects();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Common_Projects);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored, and a null Intent (no task chosen) leaves
        // the screen open.
        if (requestCode == this.requestCode) {
            if (data == null)
                return;
            Wbs task = (Wbs) data.getExtras().getSerializable("data");
            // Relies on detailModel having been created by the item click that opened the task
            // picker.
            detailModel.setWbs(task.getWbs());
            String wbsdesc;
            // The description gets the task path as a prefix: path "A/B" and wbsdesc "C" give
            // "A/B/C", and an empty path gives just "C".
            if (TextUtils.isEmpty(task.getPath())) {
                wbsdesc = task.getWbsdesc();
            } else {
                wbsdesc = task.getPath() + "/" + task.getWbsdesc();
            }
            detailModel.setWbsdesc(wbsdesc);

            TeamTSEntryActivity.start(this, detailModel, "", "", "");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_Clear:
                // Clears the search and reloads the first unfiltered page, mirroring the search
                // action with an empty filter.
                searchEdit.getText().clear();
                projects.clear();
                adapter.notifyDataSetChanged();
                start = 0;
                filter = "";
                requestProjects();
                break;
            case R.id.ll_bottom:
                // Opens the entry screen with no detail model and "0" as the last argument.
                TeamTSEntryActivity.start(TeamTSFindprojectActivity.this, null, "", "", "0");
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already loaded; with 12 projects shown, start
        // becomes 12 and rows 12 to 23 are requested.
        start = projects == null ? 0 : projects.size();
        limit = 12;
        requestProjects();
        // Set after the request call; the response is handled later on the main thread and then
        // sees this flag.
        refreshing = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TimeSheetEvent event) {
        if (event == null) return;
        String event_str = event.getType();
        if (TextUtils.equals(TimeSheetEvent.TYPE_PROJECT_LIST, event_str)) {
            List<Project> projectList = (List<Project>) event.getData();
            int total = event.getTotal();
            // 还要判断是不是刷新
            if (refreshing) {
                // 刷新
                refreshLayout.loadMoreComplete(0);
            }
            // A total below 1 empties the list even during a load-more and skips the pull-up
            // update below.
            if (total < 1) {
                refreshing = false;
                projects.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            if (projectList != null) {
                // A first page or a new search replaces the list; a load-more page is appended.
                if (!refreshing) {
                    projects.clear();
                }
                projects.addAll(projectList);
            }
            refreshing = false;
            adapter.notifyDataSetChanged();
            // Load-more stays enabled only when at least a full page is shown and the server
            // reports rows past this page: with start 12, limit 12 and total 30, 30 > 24 keeps it
            // on; with total 20 it is turned off.
            if (projects.size() >= limit && total > (start + limit)) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }
}
