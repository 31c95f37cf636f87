/*
 * Drives a paged list of team timesheet documents. It builds the doclist URL, asks
 * TeamTSDoclistLoader to fetch it, and fills items when the matching TimeSheetEvent is passed back
 * into handleEvent. The owner must set recyclerView and refreshLayout before calling start, which
 * sets the event source, builds the adapter and requests the first page. Pulling up loads the next
 * 12 rows from the current item count and appends them. reloadFirstPage instead refetches, from
 * offset 0, as many rows as are shown and replaces the list.
 */
package com.dorrafen.psa.activity.teamts.list;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.teamtimesheet.activity.TeamTSEntryActivity;
import com.dorrafen.psa.activity.teamtimesheet.model.TeamTSDoclistModel;
import com.dorrafen.psa.activity.teamtimesheet.adapter.TeamTSDoclistAdapter;
import com.dorrafen.psa.activity.teamts.loader.TeamTSDoclistLoader;
import com.dorrafen.psa.activity.timesheet.TimeSheetEvent;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * TeamTS列表 基础控制器
 */
public class TeamTSListController implements PullToRefreshLayout.OnRefreshListener {

    public TeamTSDoclistLoader doclistLoader;

    public PullableRecycleView recyclerView;

    public PullToRefreshLayout refreshLayout;

    /**
     * Public so the owner can clear it; shared by reference with the adapter.
     */
    public List<TeamTSDoclistModel> items = new ArrayList<>();

    private TeamTSDoclistAdapter adapter;

    /**
     * Start offset of the next request; it is 0 for the first page and the current item count for
     * load-more.
     */
    private int pageOffset = 0;

    /**
     * The limit of the next request: 12 for a fresh page or load-more, but reloadFirstPage can
     * raise it to the number of loaded rows.
     */
    private int pageSize = 12;

    /**
     * Total reported by the server; pull-up stays enabled only while fewer items than this are
     * loaded.
     */
    private int totalCount = 0;
    
    private Activity activity;

    public String keyword = "";

    /**
     * True from a pull-up request until its response is handled; it decides whether the response
     * is appended or replaces the list.
     */
    protected boolean loadingMore = false;
    
    public TeamTSListController(Activity activity){
        this.activity = activity;
        doclistLoader = new TeamTSDoclistLoader(activity);
    }

    /**
     * 初始化列表
     */
    private void setupRecyclerView() {
        // Only pull-up paging is offered; pulling down is turned off, and onRefresh does nothing.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new TeamTSDoclistAdapter(items, activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object object, int postion, String tag) {
                TeamTSDoclistModel item = (TeamTSDoclistModel) object;
                // Tapping a row opens the entry screen for that document id, with null and empty
                // strings for the other arguments.
                TeamTSEntryActivity.start(activity,
                        null,item.getDocid(),"","");
            }

            @Override
            public void onItemLongClick(Object object, int postion, String tag) {

            }
        });
    }

    /**
     * 重置并且重新加载第一页，里面保证了已加载的Items数量保持不变
     */
    public void reloadFirstPage() {
        // Reloads enough rows to keep what is on screen: with 30 loaded rows the request is offset
        // 0, limit 30, and an empty list falls back to 12.
        this.pageOffset = 0;
        if (items != null) {
            if (items.size() == 0) {
                this.pageSize = 12;
            } else {
                this.pageSize = items.size();
            }
        }
        requestPage(activity,pageOffset, pageSize, keyword,false);
    }

    public void start(){
        // The global event source is set before the first request goes out.
        TimeSheetEvent.source = TimeSheetEvent.SOURCE_TEAMTS;
        this.setupRecyclerView();

        this.requestPage(activity,pageOffset, pageSize, keyword,false);
    }
    /**
     * The isSettlement flag only picks which event type the loader posts; every caller here passes
     * false, so responses arrive as TYPE_TEAM_DOC_LIST.
     */
    public void requestPage(Activity activity,int offset, int limit, String filter,boolean isSettlement) {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/teamts/doclist", "start", offset + "", "limit", limit + "", "filter", filter);
        doclistLoader.loadDoclistForMode(url,isSettlement);
    }

    public void handleEvent(TimeSheetEvent event) {
        String doType = event.getType();
        if (TimeSheetEvent.TYPE_TEAM_DOC_LIST.equals(doType)) {
            List<TeamTSDoclistModel> timeSheetItems = (List<TeamTSDoclistModel>)event.getData();
            this.totalCount = event.getTotal();
            // A total below 1 empties the list and returns early, without calling loadMoreComplete
            // or changing the pull-up state.
            if (this.totalCount < 1) {
                loadingMore = false;
                items.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            // The pull-up indicator is completed only for a load-more response.
            if (loadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            if (timeSheetItems != null) {
                // A first-page or reload response replaces the list; a load-more response is
                // appended.
                if (!loadingMore) {
                    items.clear();
                }
                items.addAll(timeSheetItems);
            }
            adapter.notifyDataSetChanged();
            loadingMore = false;
            // With a total of 20, having 12 loaded keeps pull-up on; after the next 8 arrive, 20
            // >= 20 turns it off.
            if (items != null && items.size() >= totalCount) {
                refreshLayout.setIscanPullUp(false);
            } else {
                refreshLayout.setIscanPullUp(true);
            }
        }

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already loaded, so 24 items give offset 24 and limit
        // 12.
        this.pageOffset = items == null ? 0 : items.size();
        this.pageSize = 12;
        requestPage(activity,this.pageOffset, this.pageSize, keyword,false);
        // 加载更多
        loadingMore = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

}
