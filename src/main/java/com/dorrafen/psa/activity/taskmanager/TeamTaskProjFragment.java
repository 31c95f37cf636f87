/*
 * Shows the team's projects as a paged, searchable list. Loads are requested on the presenter from
 * initData, the search key, pull-up, the fragmentTag broadcast and the RefreshDispatcher; results
 * come back as DataSyncEvents on the main thread and go through showProjects, which replaces or
 * appends to dataList depending on loadingMore. offset, pageSize, loadStep, loadingMore and
 * keyword are the paging state shared by all these paths. Only the constructor taking a context
 * creates the presenter; without it initViews returns before the adapter and search views exist,
 * and most handlers return early.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.projectapproval.DataSyncEvent;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeamTaskProjFragment extends BaseFragment2 implements PullToRefreshLayout.OnRefreshListener
        , View.OnClickListener,AdapterView.OnItemClickListener , RefreshListener {


    public static String fragmentTag = "TeamTaskProjFragment";
    /**
     * Set in initViews and cleared in onFragmentDestroy.
     */
    public static TeamTaskProjFragment instance = null;

    protected PullToRefreshLayout refreshLayout;
    protected ListView listView;
    protected NavBarLayout navBar;
    protected TaskProjMainAdapter adapter;
    protected TaskMainListController presenter;
    protected boolean loadingMore = false;
    protected int offset = 0; //刷新时用到
    protected int pageSize = 12; //刷新时用到
    /**
     * Remembers the page size added to offset by the last pull-up, so onDataSynEvent can take it
     * back.
     */
    private int loadStep = 12;
    protected EditText searchEdit;
    protected LinearLayout clearLayout;
    protected RelativeLayout searchLayout;
    protected String keyword = "";
    protected List<TaskCoordinationModel> dataList = new ArrayList<TaskCoordinationModel>();
    public boolean isTeamLead;

    /**
     * Leaves presenter null.
     */
    public TeamTaskProjFragment() {
    }

    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence str, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is visible only while the trimmed text is non-empty.
            String key = searchEdit.getText().toString().trim();
            if(TextUtils.isEmpty(key))clearLayout.setVisibility(View.INVISIBLE);
            else clearLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Restarts at offset 0 and, once more than 12 rows are shown, widens pageSize so one request
     * reloads them all; with 30 rows it asks for offset 0, size 30. With 12 or fewer, pageSize
     * keeps its current value.
     */
    private void resetPaging() {
        loadingMore = false;
        offset = 0;
        // 刷新时重新加载当前已显示的全部数据
        if (dataList.size() > 12) {
            pageSize = dataList.size();
        }
    }

    @Override
    protected void initViews(View rootView) {
        // These registrations happen before the presenter check, so they always pair with the
        // unregistrations in onFragmentDestroy.
        EventBus.getDefault().register(this);
        instance = this;
        RefreshDispatcher.getInstance().register(this);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        // Pull-down is off; only pull-up paging is used.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) rootView.findViewById(R.id.approve_lv_slv_ht);
        if (presenter == null) return;
        if(context == null) return;
        adapter = new TaskProjMainAdapter(context, dataList, "1");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        searchLayout = rootView.findViewById(R.id.rll_search);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit = (EditText) rootView.findViewById(R.id.et_search);
        clearLayout = (LinearLayout) rootView.findViewById(R.id.ll_imgClear);
        searchEdit.setHint(ResourceCache.getInstance(context).getLocalizedString(R.string.Project) + "/" + ResourceCache.getInstance(context).getLocalizedString(R.string.manager));
        clearLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString().trim() == null ? "" : searchEdit.getText().toString().trim();
                    // A new search restarts at the first page of 12 and empties the list first, so
                    // the result, arriving with loadingMore false, replaces it.
                    offset = 0 ;
                    pageSize = 12;
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    presenter.loadProjectList(offset, pageSize, "1", keyword);
                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.i("tag", "initDate==proj");
        if (presenter == null) return;
        keyword = searchEdit.getText().toString().trim() == null ? "" : searchEdit.getText().toString().trim();
        presenter.loadProjectList(offset, pageSize, "1", keyword);
    }

    public void setTeamLead(boolean isTeamLead) {
        this.isTeamLead = isTeamLead;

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


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEvent event) {
        int msgType = event.getType();
        if (presenter == null) return;
        // A project list is shown; for a team lead a "TEAMLEAD_FLAG" broadcast is sent after every
        // list.
        if(msgType == presenter.msgProjList){
            List<TaskCoordinationModel> projList = (List<TaskCoordinationModel>) event.getData();
            int total = event.getTotal();
            showProjects(projList, total);
            if(isTeamLead){
                Intent intent = new Intent();
                intent.setAction("TEAMLEAD_FLAG");
                context.sendBroadcast(intent);
            }
        }else if(msgType == presenter.msgTypeTwoList){
            if (loadingMore) {
                refreshLayout.loadMoreComplete(0);
                offset -= loadStep;
            }
            loadingMore = false;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TaskCoordinationModel proj = (TaskCoordinationModel) listView.getAdapter().getItem(position);
        OneProjTaskListActivity.launch(context, "1", proj.getProj(), proj.getProjdesc(), proj.getHaswbs(), proj.getProjcomprate());
    }


    @Override
    public void onRefresh(PullToRefreshLayout refreshView) {

    }


    @Override
    public void onLoadMore(PullToRefreshLayout refreshView) {
        if (presenter == null) return;
        // The offset advances by the size of the previous request, then later pages use 12; after
        // a first page of 12 the next request is offset 12, size 12.
        offset += pageSize;
        loadStep = pageSize;
        pageSize = 12;
        String searchEditKey = searchEdit.getText().toString().trim();
        Log.i("tag", "onLoadMore==1==" + searchEditKey);
        Log.i("tag", "onLoadMore==2==" + keyword);
        // 搜索关键字变化时清空旧数据
        if (!searchEditKey.equals(keyword)) {
            dataList.clear();
            adapter.notifyDataSetChanged();
            offset = 0;
            loadStep = 0;
        }
        keyword = searchEditKey;
        presenter.loadProjectList(offset, pageSize, "1", keyword);
        loadingMore = true;
    }

    /**
     * The constructor that sets up the presenter, with "2", plus the context and nav bar the other
     * methods rely on.
     */
    public TeamTaskProjFragment(Context context, NavBarLayout navBar) {
        this.context = context;
        this.navBar = navBar;
        presenter = new TaskMainListController(context,"2");
    }

    @Override
    protected void onReceive(String action, Bundle bundle) {
        if (fragmentTag.equals(action)) {
            boolean isRefresh = bundle.getBoolean("isRequestNetWork", false);
            // When the bundle lacks "flag_teamlead" it counts as true, so the list is cleared and
            // the filter bar rebuilt; otherwise a reload happens only for an empty list or when
            // "isRequestNetWork" is true.
            if (bundle.getBoolean("flag_teamlead", true)) {
                dataList.clear();
                adapter.notifyDataSetChanged();
                presenter.setupFilterBar(navBar);
            } else if (dataList == null || dataList.size() == 0 || isRefresh) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                resetPaging();
                keyword = searchEdit.getText().toString().trim() == null ? "" : searchEdit.getText().toString().trim();
                presenter.loadProjectList(offset, pageSize, "1", keyword);
            }
        }

    }

    @Override
    protected void registerActions(IntentFilter filter) {
        // Subscribes to broadcasts whose action is fragmentTag, which onReceive handles.
        filter.addAction(fragmentTag);
    }

    @Override
    protected boolean isRegisterBroadcast() {
        return true;
    }

    @Override
    protected void onFragmentDestroy() {
        instance = null;
        RefreshDispatcher.getInstance().unregister(this);
        Logger.getLogger("dasdasdasdasda").debug("......................");
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onUserVisible(boolean isUserVisible) {


    }

    /**
     * A null list clears the rows. Otherwise the rows are replaced, or appended during a pull-up.
     * Pull-up is turned back on, then turned off when fewer rows than pageSize are held or total
     * is at most offset + pageSize; with total 20, offset 12 and pageSize 12, 24 ≥ 20 ends paging,
     * while a first page of 12 out of 30 keeps it.
     */
    public void showProjects(List<TaskCoordinationModel> projList, int total) {

        if(projList == null) {
            dataList.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        refreshLayout.setIscanPullUp(true);
        if (loadingMore) {
            // Ends the pull-up animation before the new rows are added.
            refreshLayout.loadMoreComplete(0);
        }
        if (!loadingMore) {// 非刷新状态下才需要下面的处理
            dataList.clear();// 清空集合
            if (projList.size() > 0) {
                dataList.addAll(projList);
            }
        } else {
            dataList.addAll(projList);
        }
        loadingMore = false;
        if (dataList.size() < pageSize || total <= (offset + pageSize)) {
            refreshLayout.setIscanPullUp(false);
        }
        if (dataList == null) return;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshEvent(RefreshDispatcher dispatcher, Object event, boolean initiative) {
        String str = event.toString();
        if(presenter == null) return;
        if ("REFRESHDATA_TEAM".equals(str)) {
            Log.i("tag","REFRESHDATA==team");
            // Unlike the other load paths, this keyword is not trimmed.
            keyword = searchEdit.getText().toString();
            resetPaging();
            presenter.loadProjectList(offset, pageSize, "1", keyword);
        } else if ("GUIED_DISMISS".equals(str)) {
            Log.i("tag","GUIED_DISMISS");
            // "GUIED_DISMISS" only closes the presenter's popup and loads nothing.
            presenter.dismissPopup();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.mytaskfragment_layout;
    }
}
