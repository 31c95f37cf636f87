/*
 * Lets the user search a paged list of projects and start a timesheet entry for the tapped one.
 * The entry is prefilled with the project, its settlement flag, and the date and document id taken
 * from the launching intent. loadProjects sends start, limit and filter through TimeSheetLoader.
 * The PROJECT_LIST TimeSheetEvent, handled on the main thread, then replaces or appends the list
 * and switches pull-up paging on or off. A bottom button bar starts a blank entry, the nav bar's
 * done text switches to the calendar view, and leaving by back saves a preference value before
 * finishing.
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
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.timesheet.TimeSheetEvent;
import com.dorrafen.psa.activity.timesheet.TimeSheetLoader;
import com.dorrafen.psa.activity.timesheet.adapter.FindProjectAdapter;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetKeys;
import com.dorrafen.psa.activity.timesheet.utils.TimeSheetUtils;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.TimeSheetDetail;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 查找项目
 */
public class TimeSheetFindprojectActivity extends BaseActivity implements View.OnClickListener, TextWatcher, PullToRefreshLayout.OnRefreshListener {
    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;
    protected EditText searchEdit;
    protected LinearLayout clearLayout;
    protected LinearLayout bottomLayout;


    /**
     * Search text sent as the filter parameter; it is updated only on a search action or a clear.
     */
    protected String filter = "";
    /**
     * Offset of the first requested row: 0 for a fresh search, otherwise the count of projects
     * already listed.
     */
    protected int start = 0;
    /**
     * Page size, also used by onDataSynEvent to decide whether pull-up paging stays enabled.
     */
    protected int limit = 12;
    /**
     * Set by onLoadMore so the next PROJECT_LIST response is appended rather than replacing the
     * list.
     */
    protected boolean isLoadingMore = false;
    /**
     * List handed to the adapter; each change here is followed by notifyDataSetChanged.
     */
    protected List<Project> projects = new ArrayList<>();
    protected FindProjectAdapter adapter;
    /**
     * Read from the "isshowdoclist" extra, defaulting to true; when true, initDate resets the
     * doc-list and item refresh flags in TimeSheetUtils.
     */
    protected boolean isShowDocList;//是否显示单据列表
    /**
     * Taken from the "date" extra, or "" when absent, and copied into each new TimeSheetDetail.
     */
    protected String date; //日期
    /**
     * Taken from the "docid" extra, or "" when absent, and copied into each new TimeSheetDetail so
     * the entry belongs to that document.
     */
    protected String docid; //单据id
    protected TimeSheetLoader loader;
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomButtonBar;

    @Override
    protected int getLayoutId() {
        return R.layout.timesheet_find_layout;
    }

    @Override
    protected void findViewById() {
        // Registered before the first load in initDate so the project list response is received;
        // unregistered in Destroy.
        EventBus.getDefault().register(this);
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        findViewById(R.id.ll_tip).setVisibility(View.GONE);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The bottom button row is shown in this screen and carries a single timesheet button.
        bottomButtonLayout.setVisibility(View.VISIBLE);
        bottomButtonBar =new BottomButtonBar(this,bottomButtonLayout);
        bottomButtonBar.addButton(R.string.timesheet,4,0,R.color.White,0);
        // The listener field is already set here, because field initializers run before the
        // lifecycle callback that calls findViewById.
        bottomButtonBar.setButtonClickListener(bottomButtonListener);
        initRecyclerView();
        initHint();
        bindListeners();
    }

    @Override
    protected boolean registerReceiver() {
        // A receiver is registered for the action added in setBroadcaseFilter.
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("TIMESHEETITEMDETAILACTIVITY_SAVEITEM");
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
                Project proj = (Project) data;
                TimeSheetDetail mTimeSheetDetail = new TimeSheetDetail();
                // Only the project code, description and settlement flag come from the clicked
                // project, while the date and docid come from the intent.
                mTimeSheetDetail.setProj(proj.getProj());
                mTimeSheetDetail.setProjdesc(proj.getProjdesc());
                mTimeSheetDetail.setDate(date);
                mTimeSheetDetail.setDocid(docid);
                mTimeSheetDetail.setIssettlement(proj.getIssettlement());
                // The entry screen is launched without finishing, so returning from it lands back
                // on this list.
                TimeSheetEntryActivity.launch(TimeSheetFindprojectActivity.this, mTimeSheetDetail, "", "", "");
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
        // The done text opens the calendar view and finishes this screen, so backing out of the
        // calendar does not return here.
        navBarLayout.setDoneTextView(R.string.TS_CalendarView, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(TimeSheetFindprojectActivity.this, TimeSheetCalendarActivity.class);
                startActivity(mIntent);
                finish();
            }

        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The loader must exist before loadProjects runs, since loadProjects calls it directly.
        loader = new TimeSheetLoader(AsyncHttpController.getInstance(this), this);
        Intent intent = getIntent();
        isShowDocList = intent.getBooleanExtra("isshowdoclist", true);
        intent.getBooleanExtra("isCreatDoc", true);
        intent.getBooleanExtra("isCreatItem", false);

        // getStringExtra gives null for a missing key, so both values fall back to "" and the
        // TimeSheetDetail fields stay non-null.
        date = intent.getStringExtra("date") == null ? "" : intent.getStringExtra("date");
        docid = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
        // With this row hidden, a blank entry is started from the bottom button bar instead.
        bottomLayout.setVisibility(View.GONE);//隐藏底部的新建一行按钮
        if (isShowDocList) {
            // Both shared flags are cleared only when the doc list is shown, which is the default.
            TimeSheetUtils.docListRefresh = false;
            TimeSheetUtils.itemRefresh = false;
        }
        loadProjects();
    }

    /**
     * 加载文本
     */
    private void initHint() {
        ResourceCache resource = ResourceCache.getInstance(this);
        searchEdit.setHint(resource.getLocalizedString(R.string.projdesc));
        TextView tv_res = (TextView) findViewById(R.id.tv_res);
        tv_res.setText(resource.getLocalizedString(R.string.timesheet));
    }

    private void goBack() {
        // Both back paths, the nav icon and the back key, store TimeSheetKeys.expectedValue under
        // prefsKey in the prefsName store before closing; the calendar path does not.
        CookieTool.saveValue(this, TimeSheetKeys.prefsName, TimeSheetKeys.prefsKey, TimeSheetKeys.expectedValue);
        finish();
    }

    private void bindListeners() {
        // Only pull-up paging is offered because onRefresh does nothing.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(true);
        refreshLayout.setOnRefreshListener(this);
        clearLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        bottomLayout.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search key starts a query, and returning false leaves the
                // action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The list and offset are reset so the new filter's results begin a fresh
                    // first page.
                    projects.clear();
                    start = 0;
                    filter = searchEdit.getText().toString().trim();
                    loadProjects();
                }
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
        // The rows are not returned here; they arrive later in onDataSynEvent.
        loader.loadProjects(url);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already shown. For example, with 24 listed, start
        // becomes 24.
        start = projects == null ? 0 : projects.size();
        limit = 12; //上拉刷新，每次添加的数据大小
        loadProjects();
        // The flag must be true by the time the response is handled, otherwise it would replace
        // the list instead of extending it.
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
        // The clear button is visible only while the search box has text.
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
                TimeSheetEntryActivity.launch(this, null, "", "", "");
                break;

            default:

                break;
        }
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        TextUtils.equals(action, "TIMESHEETITEMDETAILACTIVITY_SAVEITEM");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TimeSheetEvent event) {
        if (event == null) {
            return;
        }

        String tag = event.getType();
        if (TextUtils.equals(TimeSheetEvent.PROJECT_LIST, tag)) {
            List<Project> list = (List<Project>) event.getData();
            int total = event.getTotal();//总条目
            // A total below 1 means no match, so the list is emptied and the paging check is
            // skipped.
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
                // Initial, search and clear loads replace the list, while pull-up pages are
                // appended.
                if (!isLoadingMore) {
                    projects.clear();
                }
                projects.addAll(list);
            }
            isLoadingMore = false;
            adapter.notifyDataSetChanged();
            // Pull-up stays on only while a full page arrived and rows remain. With total 20 and
            // limit 12, the first page leaves it on (12 shown, 20 > 12). The second request, with
            // start 12, turns it off because 20 <= 24.
            if (projects.size() < limit || total <= start + limit) {
                refreshLayout.setIscanPullUp(false);
            } else {
                refreshLayout.setIscanPullUp(true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back routes through goBack so the preference value is saved before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }

        return false;
    }
    /**
     * 底部按钮的点击事件
     */
    public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            // Each button's view tag is cast to ActionTag, and its id selects the action. Id 4 is
            // the only one handled, and it starts a blank timesheet entry.
            ActionTag tag = (ActionTag) v.getTag();
            int actionTag = tag.getId();
            switch (actionTag) {
                case 4:
                    TimeSheetEntryActivity.launch(TimeSheetFindprojectActivity.this, null, "", "", "");
                default:
                    break;
            }
        }
    };
}
