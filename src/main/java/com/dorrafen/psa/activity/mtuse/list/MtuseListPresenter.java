/*
 * Drives a paged, pull-up list of material issue or receipt records. The list type (0 or 1) picks
 * the request path and which detail screen an item opens. Requests go through MaterialPresenter,
 * whose listSuccessAction event is fed back into onListEvent. There the page is either appended or
 * replaces the list, depending on isLoadingMore. recyclerView and refreshLayout must be assigned
 * before init, because initRecyclerView wires them up.
 */
package com.dorrafen.psa.activity.mtuse.list;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import com.dorrafen.psa.activity.mtuse.activity.MtuseDetailActivity;
import com.dorrafen.psa.activity.mtuse.activity.ReceiveDetailActivity;
import com.dorrafen.psa.activity.mtuse.adapter.MtuseListAdapter;
import com.dorrafen.psa.activity.mtuse.detail.MaterialPresenter;
import com.dorrafen.psa.activity.mtuse.model.MtuseListModel;
import com.dorrafen.psa.activity.holder.TaggedValue;
import com.dorrafen.psa.activity.mtuse.MtuseConstants;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MtuseListPresenter implements PullToRefreshLayout.OnRefreshListener {
    public PullableRecycleView recyclerView;
    public PullToRefreshLayout refreshLayout;

    private MaterialPresenter listLoader;
    private List<MtuseListModel> items = new ArrayList<>();
    private MtuseListAdapter adapter;
    /**
     * pageStart and pageSize become the "start" and "limit" of the next request. total is the
     * server count from the last result.
     */
    private int pageStart = 0;
    private int pageSize = 12;
    private int total = 0;
    public String keyword;
    /**
     * 是否正在加载更多 false:没有 true:是
     */
    protected boolean isLoadingMore = false;
    public int listType = 0;// 0:发料记录；1：领料收条
    private Activity activity;

    public MtuseListPresenter(Activity activity) {
        this.activity = activity;
        listLoader = new MaterialPresenter(activity);
    }

    private void fetchList() {
        String url = MtuseConstants.findListPath;
        String keyStr = "";
        if (listType == 1) {//领料记录
            url = MtuseConstants.findReceiveListPath;
            try {
                // The keyword is URL-encoded only for receipt lists, so a space becomes "+". Issue
                // lists always send an empty filter.
                keyStr = URLEncoder.encode(keyword==null?"":keyword, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        url = UrlBuilder.getInstance().buildUrlWithToken(activity, url, "start", pageStart + ""
                , "limit", pageSize + ""
                , "filter", keyStr != null ? keyStr : "");
        listLoader.loadMtuseList(url);
    }

    private void initRecyclerView() {
        // Pull-down refresh is turned off, and only pull-up loading is toggled later by
        // onListEvent.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        activity.registerForContextMenu(recyclerView);

        adapter = new MtuseListAdapter(activity, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setOnItemClickListener(new OnItemClickListener2() {
            //点击选择item处理
            @Override
            public void onItemClick(Object object, int position, String action) {
                MtuseListModel mtuseListModel = (MtuseListModel) object;
                // Type 0 opens the requisition detail with type "0" and the record's reqid. Any
                // other type opens the receipt detail.
                if (listType == 0) {
                    MtuseDetailActivity.start(activity, null, "0", mtuseListModel.getReqid(), null, 0, 0);
                } else {
                    ReceiveDetailActivity.start(activity, mtuseListModel.getReqid());
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(Object object, int position, String action) {
            }
        });
    }

    public void refresh() {
        // Paging is reset, but pageSize is not, so a size enlarged by loadMore carries into this
        // request.
        total = 0;
        pageStart = 0;
        isLoadingMore = false;

        if (items == null) {
            items = new ArrayList<>();
        }

        items.clear();

        // refresh uses the adapter, so init must have run first.
        adapter.setListType(listType);
        adapter.notifyDataSetChanged();
        fetchList();
    }

    public void init() {
        initRecyclerView();
        fetchList();
    }

    public void loadMore() {
        // This reloads from the start in one request covering every loaded row. For example, 24
        // loaded rows give start 0 and limit 24, and the result then replaces the list.
        pageStart = 0;
        if (items.size() > 12) {
            pageSize = items.size();
        }
        fetchList();
    }

    /**
     * @param taggedValue TaggedValue
     */
    public void onListEvent(TaggedValue taggedValue) {
        String label = taggedValue.getLabel();
        if (MtuseConstants.listSuccessAction.equals(label)) {
            List<MtuseListModel> str = (List<MtuseListModel>) taggedValue.getValue();

            total = taggedValue.getType();
            // A total below 1 empties the list and returns early, without calling loadMoreComplete
            // or changing the pull-up state.
            if (total < 1) {
                isLoadingMore = false;
                items.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            if (isLoadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            if (str != null) {
                // A loading-more result is appended, and any other result replaces the list.
                if (!isLoadingMore) {
                    items.clear();
                }
                items.addAll(str);
            }
            isLoadingMore = false;
            adapter.setListType(listType);
            adapter.notifyDataSetChanged();

            // Example: after appending a second page of 12 rows, 24 rows are shown with pageStart
            // 12. A total of 30 exceeds 12 + 12, so pull-up stays on. After the next page, 30 does
            // not exceed 24 + 12, so it is turned off.
            if (items.size() >= pageSize && total > pageStart + pageSize) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already shown and takes 12. isLoadingMore is set
        // after the request is issued, and onListEvent reads it to append.
        pageStart = items == null ? 0 : items.size();
        pageSize = 12;
        fetchList();
        isLoadingMore = true;
    }
}
