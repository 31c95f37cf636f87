/*
 * Lists projects one page at a time from the findproject endpoint, with a search filter and
 * pull-up paging, and opens the next timesheet screen for the chosen project. loadProjects sends
 * start, limit and filter through TimeSheetLoader. The page comes back as a PROJECT_LIST
 * TimeSheetEvent on EventBus, and onDataSynEvent either replaces the list with it or appends it,
 * depending on loadingMore. Searching or clearing resets start to 0 and empties the list before
 * reloading. A chosen project becomes a TimeSheetDetail carrying the intent's date and docid, and
 * a PROJFINISH broadcast closes the screen.
 */
package com.dorrafen.psa.activity.timesheet.activity;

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
import com.dorrafen.psa.activity.timesheet.utils.TimeSheetUtils;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.TimeSheetDetail;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TimeSheetFindproject2Activity extends BaseActivity implements View.OnClickListener, TextWatcher, PullToRefreshLayout.OnRefreshListener {

    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;
    protected EditText searchEdit;
    protected LinearLayout clearLayout;
    protected LinearLayout bottomLayout;
    /**
     * Search text sent as the filter parameter. It changes only when a search is submitted or
     * cleared, not while typing.
     */
    protected String filter = "";
    /**
     * Offset of the next page; when loading more it equals the number of rows already shown.
     */
    protected int start = 0;
    protected int limit = 12;
    /**
     * True while a load-more request is pending. It tells onDataSynEvent to append and to close
     * the load-more indicator.
     */
    protected boolean loadingMore = false;
    protected List<Project> projects = new ArrayList<>();
    protected FindProjectAdapter adapter;
    /**
     * When true, the bottom bar is shown and TimeSheetUtils.detailChanged is cleared.
     */
    protected boolean showDocList;
    protected String date;
    protected String docid;
    protected TimeSheetLoader loader;

    private void loadProjects() {
        // The query carries the current start, limit and filter, so callers set those fields
        // before calling.
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,
                "/app/ts/findproject",
                "start", "" + start, "limit", "" + limit, "filter", filter);
        loader.loadProjects(url);
    }

    private void setupRecycler() {
        adapter = new FindProjectAdapter(projects, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        adapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object data, int position, String tag) {
                Project project = (Project) data;
                // Date and docid come from the intent and may be empty, so a detail for a new
                // document carries empty values.
                TimeSheetDetail detail = new TimeSheetDetail();
                detail.setProj(project.getProj());
                detail.setProjdesc(project.getProjdesc());
                detail.setDate(date);
                detail.setDocid(docid);
                detail.setDocid(docid);
                detail.setIssettlement(project.getIssettlement());
                // Without a document a new one is created, otherwise an item is added to it
                if (TextUtils.isEmpty(docid)) {
                    // The entry screen receives a non-null detail, so it opens on its edit tab.
                    TimeSheetEntryActivity.launch(TimeSheetFindproject2Activity.this, detail, "", "", "");
                } else {
                    TimeSheetItemDetailActivity.start(TimeSheetFindproject2Activity.this, detail, docid, "", date, "0", "", "", true);
                }
            }

            @Override
            public void onItemLongClick(Object data, int position, String tag) {
            }
        });
    }

    private void setupTexts() {
        ResourceCache rc = ResourceCache.getInstance(this);
        searchEdit.setHint(rc.getLocalizedString(R.string.projdesc));
        ((TextView) findViewById(R.id.tv_res)).setText(rc.getLocalizedString(R.string.Public_FindDoc));
    }

    private void goBack() {
        finish();
    }

    private void bindListeners() {
        // Only pull-up is enabled, for paging; onRefresh does nothing.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(true);
        refreshLayout.setOnRefreshListener(this);
        clearLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        bottomLayout.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query. It empties the list, restarts at
                // offset 0 and uses the trimmed text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    projects.clear();
                    adapter.notifyDataSetChanged();
                    start = 0;
                    filter = searchEdit.getText().toString().trim();
                    loadProjects();
                }
                return false;
            }
        });
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is shown only while the box has text.
        if (TextUtils.isEmpty(s)) {
            clearLayout.setVisibility(View.GONE);
        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        findViewById(R.id.ll_tip).setVisibility(View.GONE);
        setupRecycler();
        setupTexts();
        bindListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timesheet_find_layout;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        loader = new TimeSheetLoader(AsyncHttpController.getInstance(this), this);
        Intent intent = getIntent();
        // Defaults to true when the extra is absent; TimeSheetEntryActivity's add tab passes
        // false.
        showDocList = intent.getBooleanExtra("isshowdoclist", true);
        date = intent.getStringExtra("date") == null ? "" : intent.getStringExtra("date");
        docid = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
        if (showDocList) {
            bottomLayout.setVisibility(View.VISIBLE);
            // Resets the shared flag that makes TimeSheetEntryActivity's back key show history
            // instead of finishing.
            TimeSheetUtils.detailChanged = false;
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        // The first page loads with start 0, limit 12 and an empty filter.
        loadProjects();
    }

    @Override
    protected void initTitle(NavBarLayout titleBar) {
        this.navBarLayout = titleBar;
        titleBar.setTitle(R.string.Common_Projects);
        titleBar.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_Clear:
                // Clearing returns the search to the unfiltered first page.
                searchEdit.getText().clear();
                projects.clear();
                adapter.notifyDataSetChanged();
                start = 0;
                filter = "";
                loadProjects();
                break;
            case R.id.ll_bottom:
                // Opens the entry screen with no detail or ids, which makes it start on the
                // history tab.
                TimeSheetEntryActivity.launch(this, null, "", "", "");
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TimeSheetEvent event) {
        if (event == null) {
            return;
        }
        String type = event.getType();
        if (!TextUtils.equals(TimeSheetEvent.PROJECT_LIST, type)) {
            return;
        }
        // getTotal is the total row count reported with the page, not the size of this page.
        List<Project> list = (List<Project>) event.getData();
        int count = event.getTotal();
        if (loadingMore) {
            // Closes the pull-up indicator before the list is updated, whatever the result.
            refreshLayout.loadMoreComplete(0);
        }
        // A total under 1 empties the list and stops paging, even if rows were shown before.
        if (count < 1) {
            refreshLayout.setIscanPullUp(false);
            loadingMore = false;
            projects.clear();
            adapter.notifyDataSetChanged();
        } else {
            if (list != null) {
                // A fresh query replaces the list and a load-more page is appended. A null list
                // leaves the rows unchanged but still resets loadingMore.
                if (!loadingMore) {
                    projects.clear();
                }
                projects.addAll(list);
            }
            loadingMore = false;
            adapter.notifyDataSetChanged();
            // Further pages can be pulled only while the server reports more rows
            if (projects.size() >= limit && count > start + limit) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always finishes this screen, and false is returned for every key.
            goBack();
        }
        return false;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        // Another screen can close this picker by broadcasting TIMESHEETMAINACTIVITY_PROJFINISH.
        if (TextUtils.equals(action, "TIMESHEETMAINACTIVITY_PROJFINISH")) {
            finish();
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("TIMESHEETMAINACTIVITY_PROJFINISH");
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already shown, and limit is reset to the page size
        // of 12.
        start = projects == null ? 0 : projects.size();
        limit = 12;
        loadProjects();
        // Set after the request is issued; onDataSynEvent clears it when the page arrives.
        loadingMore = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
