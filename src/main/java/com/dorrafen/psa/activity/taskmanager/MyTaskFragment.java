/*
 * Shows the tasks the user is responsible for as a paged, searchable list. Pages are requested
 * through taskPresenter.loadTaskList(offset, pageSize, keyword). Results come back later as
 * DataSyncEvent on the main thread, and setTaskList merges them into taskList, which is the list
 * the adapter displays. The shared fields offset, pageSize, keyword and isLoadingMore decide which
 * page is asked for and whether it replaces or extends the list. Reloads can also be triggered by
 * the FRAGMENT_ACTION broadcast or by a RefreshDispatcher event. Both registrations made in
 * initViews are undone in onFragmentDestroy.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.projectapproval.DataSyncEvent;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务列表-我负责的任务
 */
@SuppressLint("ValidFragment")
public class MyTaskFragment extends BaseFragment2 implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener, RefreshListener {

    /**
     * Set after a load-more request; setTaskList then appends instead of replacing, and an
     * msgTypeOneList event rolls offset back.
     */
    protected boolean isLoadingMore = false;
    /**
     * Start index of the next request: advanced by pageSize on load more and reset to 0 on search
     * or reload.
     */
    protected int offset = 0;
    /**
     * Normally 12, but resetPaging may widen it to the number of rows already loaded.
     */
    protected int pageSize = 12;
    protected PullToRefreshLayout refreshLayout;
    protected ListView listView;
    protected LinearLayout clearLayout;
    protected EditText searchEdit;
    protected TaskMainAdapter adapter;
    /**
     * The adapter is built on this instance, so it is mutated in place rather than reassigned.
     */
    protected List<TaskCoordinationModel> taskList = new ArrayList<>();
    /**
     * Only created by the Context constructor; while it is null, initViews stops early and every
     * load path returns without requesting.
     */
    protected TaskMainListController taskPresenter;
    protected RelativeLayout searchLayout;
    protected String keyword = "";//搜索关键字

    @SuppressLint("StaticFieldLeak")
    public static MyTaskFragment current;
    /**
     * Registered in registerActions and matched in onReceive.
     */
    public static String FRAGMENT_ACTION = "MyTaskFragment";

    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // The clear button shows only for non-blank text, so input of just spaces keeps it hidden.
        @Override
        public void afterTextChanged(Editable s) {

            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Leaves context and taskPresenter null, so no data is ever requested.
     */
    public MyTaskFragment() {
    }

    @SuppressLint("ValidFragment")
    public MyTaskFragment(Context context) {
        this.context = context;
        taskPresenter = new TaskMainListController(context, "1");
    }

    /**
     * EventBus and RefreshDispatcher registration happen before the early return, so
     * onFragmentDestroy always has registrations to undo.
     */
    @Override
    protected void initViews(View mRootView) {
        EventBus.getDefault().register(this);
        current = this;
        RefreshDispatcher.getInstance().register(this);


        refreshLayout = (PullToRefreshLayout) mRootView.findViewById(R.id.refresh_view);
        refreshLayout.setIscanPullDown(false);//隐藏下拉
        refreshLayout.setOnRefreshListener(this);

        listView = (ListView) mRootView.findViewById(R.id.approve_lv_slv_ht);
        // Returning here leaves the adapter and the search views unset.
        if (taskPresenter == null || context == null) {
            return;
        }
        adapter = new TaskMainAdapter(context, taskList, "0", taskPresenter);
        listView.setAdapter(adapter);

        searchLayout = mRootView.findViewById(R.id.rll_search);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit = mRootView.findViewById(R.id.et_search);
        clearLayout = mRootView.findViewById(R.id.ll_imgClear);
        searchEdit.setHint(ResourceCache.getInstance(context).getLocalizedString(R.string.Project) + "/" + ResourceCache.getInstance(context).getLocalizedString(R.string.Task));
        clearLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(searchWatcher);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions do nothing, and returning false
                // keeps the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString().trim();
                    // A new search restarts at the first page of 12, and the cleared list is
                    // refilled by the response.
                    offset = 0;
                    pageSize = 12;
                    taskList.clear();
                    taskPresenter.loadTaskList(offset, pageSize, keyword);

                }
                return false;
            }
        });

    }

    @Override
    protected void onReceive(String action, Bundle intent) {
        Log.i("tag", "REFRESHDATA_MY_fragment");
        // Reloads only when nothing is loaded yet or the sender passes isRequestNetWork=true.
        if (FRAGMENT_ACTION.equals(action)) {
            // 刷新页面数据
            boolean isRequestNetWork = intent.getBoolean("isRequestNetWork", false);
            Logger.getLogger("zxczxczxczxczsdd").log("................");
            if (taskList == null || taskList.size() == 0 || isRequestNetWork) {
                // With 30 rows loaded, this makes the reload request offset 0, pageSize 30.
                resetPaging();
                if (taskPresenter == null) {
                    return;
                }
                keyword = searchEdit.getText().toString().trim() != null ? searchEdit.getText().toString().trim() : "";//搜索关键字
                taskPresenter.loadTaskList(offset, pageSize, keyword);

            }


        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.mytaskfragment_layout;
    }

    @Override
    protected void registerActions(IntentFilter intentFilter) {
        intentFilter.addAction(FRAGMENT_ACTION);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Log.i("tag", "initDate==my");
        if (taskPresenter == null) {
            return;
        }
        taskPresenter.loadTaskList(offset, pageSize, "");

    }

    @Override
    protected void onUserVisible(boolean visible) {

    }

    @Override
    protected void onFragmentDestroy() {
        Logger.getLogger("dasdasdasdasda").log("......................");
        current = null;
        RefreshDispatcher.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected boolean isRegisterBroadcast() {
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_imgClear:
                searchEdit.getText().clear();
                clearLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Delivered on the main thread, so the list and views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEvent event) {
        int flag = event.getType();
        if (taskPresenter == null) {
            return;
        }
        if (flag == taskPresenter.msgTaskList) {
            Log.i("tag", "onDataSynEvent==");

            List<TaskCoordinationModel> list = (List<TaskCoordinationModel>) event.getData();
            setTaskList(list, event.getTotal());
            Log.i("tag", "onDataSynEvent==1");


        } else if (flag == taskPresenter.msgTypeOneList) {
            // Undoes the offset advance made by onLoadMore, e.g. 24 back to 12, so the same page
            // is requested again next time.
            if (isLoadingMore) {
                refreshLayout.loadMoreComplete(0);
                offset = offset - pageSize;
            }
            isLoadingMore = false;


        }

    }

    private void formatDate() {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.format(new Date());
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // 上拉加载更多
        if (taskPresenter == null) {
            return;
        }
        // Advances by the current pageSize, which may have been widened by resetPaging, then falls
        // back to 12-row pages.
        offset += pageSize;
        pageSize = 12;
        String text = searchEdit.getText().toString();
        Log.i("tag", "onLoadMore==1==" + text);
        Log.i("tag", "onLoadMore==2==" + keyword);
        // Compares the untrimmed text with the trimmed keyword, so "abc " vs "abc" also restarts
        // from offset 0 on a cleared list.
        if (!text.equals(keyword)) {
            taskList.clear();
            offset = 0;
        }
        keyword = searchEdit.getText().toString().trim() == null ? "" : searchEdit.getText().toString().trim();//搜索关键字
        taskPresenter.loadTaskList(offset, pageSize, keyword);
        // Set after the request, so the response appends, even onto a list just cleared for a
        // changed keyword.
        isLoadingMore = true;

    }

    /**
     * Updates every list entry whose uuid equals taskId, then refreshes the adapter once after the
     * loop.
     */
    public void updateTaskStatus(String status, String taskId, String sdate, String edate, String days, String flag) {
        if (adapter == null) {
            return;
        }
        for (TaskCoordinationModel taskModel : taskList) {
            if (taskId.equals(taskModel.getUuid())) {
                // Status codes map to model states: 100 sets status 1 with a real start date, 101
                // sets status 2 with a real end date, 102 only changes planned dates and days. For
                // 100 and 101 the real date is the dialog's actual date, which arrives in edate.
                if ("100".equals(status)) {
                    taskModel.setStatus("1");
                    taskModel.setRealsdate(edate);
                } else if ("101".equals(status)) {
                    taskModel.setStatus("2");
                    taskModel.setRealedate(edate);
                    if (!"2".equals(flag)) {
                        taskModel.setProgress("100");
                    }
                } else if ("102".equals(status)) {
                    if ("0".equals(taskModel.getStatus())) {
                        taskModel.setSdate(sdate);
                    }
                    taskModel.setDays(days);
                    taskModel.setEdate(edate);
                }
                // Unless flag is "2", this also bumps the task's trendscount through
                // updateItemProgress.
                if (!"2".equals(flag)) {
                    updateItemProgress(taskId, taskModel.getProgress());
                }
            }

        }

        adapter.notifyDataSetChanged();


    }

    @Override
    public void onRefreshEvent(RefreshDispatcher dispatcher, Object holder, boolean manual) {

        if ("REFRESHDATA_MY".equals(holder.toString())) {
            Log.i("tag", "REFRESHDATA==my");
            taskList.clear();
            resetPaging();
            if (taskPresenter == null) {
                return;
            }
            // Unlike the other reload paths, this keyword is not trimmed.
            keyword = searchEdit.getText().toString();//搜索关键字
            taskPresenter.loadTaskList(offset, pageSize, keyword);
        }

    }


    /**
     * Keeps pageSize unchanged when 12 or fewer rows are loaded; with 36 loaded it becomes 36.
     */
    private void resetPaging() {

        isLoadingMore = false;
        offset = 0;

        // 重新加载时保留已加载的条数
        if (taskList.size() > 12) {
            pageSize = taskList.size();
        }

    }


    public void updateItemProgress(String id, String progress) {

        if (adapter == null) {
            return;
        }
        formatDate();

        for (TaskCoordinationModel taskModel : taskList) {
            if (id.equals(taskModel.getUuid())) {
                taskModel.setProgress(progress);
                // The count is stored as a string, e.g. "4" becomes "5"; a non-numeric value makes
                // parseInt throw NumberFormatException.
                taskModel.setTrendscount((Integer.parseInt(taskModel.getTrendscount()) + 1) + "");
            }
        }

        adapter.notifyDataSetChanged();

    }


    /**
     * A null list empties the display without touching the pull-up state or isLoadingMore.
     */
    public void setTaskList(List<TaskCoordinationModel> list, int totalrow) {
        if (list == null) {
            taskList.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        refreshLayout.setIscanPullUp(true);
        if (isLoadingMore) {//加载更多
            refreshLayout.loadMoreComplete(0);
        }

        if (!isLoadingMore) {//刷新
            taskList.clear();
            if (list.size() > 0) {
                taskList.addAll(list);
            }
        } else { //加载更多
            taskList.addAll(list);
        }

        isLoadingMore = false;
        // Pull-up is turned off when this page reaches the total; e.g. offset 12, pageSize 12,
        // totalrow 20 gives 20 <= 24.
        if (taskList.size() < pageSize || totalrow <= offset + pageSize) {
            refreshLayout.setIscanPullUp(false);
        }


        if (taskList == null) {
            return;
        }
        // Hands the adapter the same taskList instance it already holds.
        adapter.setItems(taskList);

    }



}
