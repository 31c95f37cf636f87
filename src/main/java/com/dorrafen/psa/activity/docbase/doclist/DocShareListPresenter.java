/*
 * Shows the user's shared documents in a pull-to-load list. reload() wires the adapter and
 * requests the first page from the share-list URL with tag "3", and onLoadMore requests later
 * pages. onDocEvent, fed by the host, fills the list from SHARE_LIST events, and an
 * EVENT_SHARE_RELOAD event restarts paging at index 0. The host must set pullLayout and
 * pullRecyclerView before reload().
 */
package com.dorrafen.psa.activity.docbase.doclist;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.docbase.activity.DocShareDetailActivity;
import com.dorrafen.psa.activity.docbase.adapter.DocListAdapter;
import com.dorrafen.psa.activity.docbase.request.DocListRequest;
import com.dorrafen.psa.activity.docbase.event.DocEvent;
import com.dorrafen.psa.model.DocMainListModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the refresh listener only for load-more, because pull-down is disabled.
 */
public class DocShareListPresenter implements PullToRefreshLayout.OnRefreshListener {

    private Activity activity;

    public PullToRefreshLayout pullLayout;
    public PullableRecycleView pullRecyclerView;
    public DocListAdapter shareAdapter;
    public RecyclerView shareRecycler;
    public boolean unusedFlag;
    /**
     * Uuid of the last tapped row, recorded before the detail screen opens.
     */
    public String selectedUuid;

    // ── 分页
    public int startIndex=0;
    /**
     * Sent as "limit"; onLoadMore sets it back to 14 for each further page.
     */
    private int pageSize=14;
    /**
     * Server total from the last SHARE_LIST event, used to decide whether pull-up stays enabled.
     */
    private int totalCount=0;

    // ── 状态标志
    protected boolean loadingMore=false;

    // ── 业务数据
    public String filterText="";
    /**
     * Last tapped row; openShareDetail reads it.
     */
    private DocMainListModel selectedDoc;
    /**
     * Shared with shareAdapter and refilled in place, so a notify call is enough to show new rows.
     */
    private List<DocMainListModel> shareList=new ArrayList<DocMainListModel>();
    private DocListRequest requestSender;

    public DocShareListPresenter(Activity activity) {
        this.activity = activity;
        this.requestSender = new DocListRequest(activity);
    }

    /**
     * Rows without a share id are ignored. Otherwise the detail screen opens tagged
     * EVENT_SHARE_RELOAD, the type that onDocEvent answers by reloading from index 0.
     */
    private void openShareDetail() {
        if (!TextUtils.isEmpty(selectedDoc.getShareid())) {
            DocShareDetailActivity.start(activity, DocEvent.EVENT_SHARE_RELOAD, selectedDoc, selectedDoc.getFoldershare());
        }
    }


    /**
     * Adapter mode "3" matches the "3" tag used for every request here.
     */
    private void initShareList() {
        pullLayout.setIscanPullDown(false);
        pullLayout.setOnRefreshListener(this);

        shareAdapter = new DocListAdapter(activity, shareList, "3");
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        pullRecyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        pullRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pullRecyclerView.setAdapter(shareAdapter);
        pullRecyclerView.setItemAnimator(new DefaultItemAnimator());
        pullRecyclerView.setBackgroundResource(R.color.White);
        shareAdapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object data, int position, String tag) {
                selectedDoc = (DocMainListModel) data;
                selectedUuid = selectedDoc.getUuid();
                openShareDetail();
            }

            @Override
            public void onItemLongClick(Object data, int position, String tag) {
            }
        });
    }


    /**
     * Wires the list before requesting, because onDocEvent writes to shareAdapter when the
     * response arrives.
     */
    public void reload(){
        initShareList();
        loadShareList();
    }

    public void resetPage() {
        startIndex=0;
        loadShareList();
    }

    /**
     * Sends start, limit and filter as URL parameters to the share-list URL.
     */
    public void loadShareList() {

        String url = UrlBuilder.getInstance().buildUrlWithToken(activity,
                DocEvent.SHARE_LIST_URL, "start", "" + startIndex, "limit", "" + pageSize, "filter", filterText);

        requestSender.requestDocList(url, "3");

    }
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts at the number of rows already loaded; loadingMore makes the
        // response append rather than replace.
        startIndex= shareList ==null?0: shareList.size();
        pageSize=14;
        loadShareList();
        loadingMore=true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Handles only two event types; any other type is ignored.
     */
    public void onDocEvent(DocEvent event) {
        String type=event.getType();
        if(TextUtils.equals(DocEvent.SHARE_LIST,type)){
            List<DocMainListModel> list = (List<DocMainListModel>) event.getData();
            totalCount=event.getTotalCount();
            if(loadingMore){
                pullLayout.loadMoreComplete(0);
            }
            if(list!=null) {
                // The first page replaces the rows and a load-more page is appended. A null list
                // keeps the current rows.
                if(!loadingMore) {
                    shareList.clear();
                }
                shareList.addAll(list);
            }
            loadingMore=false;
            // Every row is re-tagged: item type 1 for class "1" and 2 for everything else.
            for(DocMainListModel model:shareList){
                if(TextUtils.equals("1",model.getDocclass())){
                    model.setItemtype(1);
                }else{
                    model.setItemtype(2);
                }
            }
            shareAdapter.notifyDataSetChanged();
            // With 14 rows loaded from startIndex 0 and totalCount 20, 20 > 14 keeps pull-up on.
            // After the next page (20 rows, startIndex 14), 20 > 28 fails and pull-up is turned
            // off.
            if(shareList.size()>=pageSize&&totalCount>startIndex+pageSize){
                pullLayout.setIscanPullUp(true);
            }else{
                pullLayout.setIscanPullUp(false);
            }
        }else if(TextUtils.equals(DocEvent.EVENT_SHARE_RELOAD,type)){
            // Reloads from the first page when the share detail flow reports back.
            startIndex=0;
            loadShareList();
        }

    }

}
