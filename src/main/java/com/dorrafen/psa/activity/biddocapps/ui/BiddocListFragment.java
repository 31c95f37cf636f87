/*
 * Runs a paged bid document approval list. It builds the request URL from the search text and
 * paging state, lets BiddocListLoader fetch it, and gets the result back through onListLoaded,
 * which its owner must call with each BiddocListEvent. items and selectedItems are the same lists
 * the adapter uses, so row checkboxes and the select-all button change the lists approveManager
 * submits. Pull-up appends the next 12 rows, while refreshFromStart and removeApprovedItems reload
 * from offset 0. The public view fields must be assigned before initView, which uses them.
 */
package com.dorrafen.psa.activity.biddocapps.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.biddocapps.BiddocappsApi;
import com.dorrafen.psa.activity.biddocapps.adapter.BiddocListAdapter;
import com.dorrafen.psa.activity.biddocapps.event.BiddocListEvent;
import com.dorrafen.psa.activity.biddocapps.loader.BiddocListLoader;
import com.dorrafen.psa.activity.biddocapps.model.BiddocappsModel;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BiddocListFragment implements PullToRefreshLayout.OnRefreshListener{

    public List<BiddocappsModel> items = new ArrayList();
    private Activity activity;
    public ApproveAllHelper2 approveManager;
    public BiddocListAdapter adapter;
    public PullableRecycleView recyclerView;
    public PullToRefreshLayout refreshLayout;
    public LinearLayout bottomLayout;
    public BottomButtonBar actionMenu;
    public EditText searchInput;
    public NavBarLayout navBar;
    public LinearLayout footerLayout;
    private BiddocListLoader loader;
    public BiddocappsModel selectedModel;
    public List<BiddocappsModel> selectedItems = new ArrayList<>();
    /**
     * Starts in select-all mode (label UnselectAll, allSelected true), so every row of a first
     * load arrives already selected.
     */
    public int selectAllLabel = R.string.UnselectAll;
    public boolean allSelected = true;
    public int pageStart = 0;
    private int pageSize = 12;
    private int totalCount = 0;
    public boolean loadingMore = false;
    public String currentApprover = "";
    public String docTypeName = "";

    public BiddocListFragment(Activity activity) {
        this.activity = activity;
        AsyncHttpController requestManager = AsyncHttpController.getInstance(activity);
        this.loader = new BiddocListLoader(requestManager, activity);
        this.approveManager = new ApproveAllHelper2(activity, requestManager, ApproveAllHelper2.bidDoc);

        ResourceCache rs = ResourceCache.getInstance(activity);
        docTypeName = rs.getLocalizedString(R.string.APP_BidDocuReq_Singular);
    }

    private void setupRecyclerView() {
        // Pull-down is off; only pull-up paging is used, and onListLoaded turns it on or off.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        activity.registerForContextMenu(recyclerView);
        adapter = new BiddocListAdapter(activity, items, selectedItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object item, int postition, String tag) {
                BiddocappsModel biddoc = (BiddocappsModel) item;

                // jump to details activity
                UserDefinedDetailActivity.startWithModelType(activity,
                        biddoc.getReqid(), docTypeName, null,
                        UserDefinedDetailActivity.TYPE_BIDDOCDETAIL);

                // update read flag
                if(TextUtils.equals("0", biddoc.getReadflag())) {
                    // Marks the row read locally so the unread marker disappears at once; the
                    // server is not told here.
                    biddoc.setReadflag("1");
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object item, int position, String tag) {
                // Only stores the long-pressed model in selectedModel; nothing in this class reads
                // it.
                selectedModel = (BiddocappsModel) item;
            }

        });
    }

    public void loadData() {
        String startLimit = "start";
        String limitLimit = "limit";
        String startFilter = "filter";
        String query = searchInput.getText().toString();
        String encode_q = null;
        try {
            encode_q = URLEncoder.encode(query, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // With pageStart 12 and pageSize 12 the request asks for start=12, limit=12 and the
        // encoded search text as filter.
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, BiddocappsApi.LIST_URL,
                startLimit, pageStart+"", // start
                limitLimit, pageSize+"",
                startFilter, encode_q); // filter key
        loader.loadBiddocs(url);
    }


    public void initView() {
        this.actionMenu = new BottomButtonBar(activity, bottomLayout);
        // have approve/reject buttons for loaded data
        this.actionMenu.addButton(R.string.to_approve,
                5, 0, R.color.White, 0);
        this.actionMenu.addButton(R.string.to_Reject,
                6, 0, R.color.White, 0);

        // set up the recycler view
        setupRecyclerView();
        // Loads the first page as soon as the views are ready.
        loadData();
    }

    // reloads from the first page, keeping at least the number of items already loaded
    public void refreshFromStart() {
        pageStart = 0;
        // Example: with 30 rows loaded, pageSize becomes 30 and one request for start 0, limit 30
        // reloads them all; pageSize stays 30 until onRefresh or removeApprovedItems resets it to
        // 12.
        if (items.size() > 12) {
            pageSize = items.size();
        }
        loadData();
    }

    public void updateSelectAllButton() {
        // Sets the button label and handler again each time; the handler calls this method again
        // to show the swapped label.
        navBar.setDoneTextView(selectAllLabel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting adds only rows not yet in selectedItems, to avoid duplicates;
                // unselecting clears every flag and then the list. The choice is saved as "1" or
                // "0" through CommonUtils.saveSelect.
                if (!allSelected) { // need select.
                    for (int i = 0; i < items.size(); i++) {
                        BiddocappsModel m = items.get(i);
                        if(!selectedItems.contains(m)) {
                            selectedItems.add(m);
                        }
                        m.setSelected(true);
                    }
                    selectAllLabel = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(activity, "1");
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setSelected(false);
                    }
                    selectAllLabel = R.string.SelectAll;
                    allSelected = false;
                    selectedItems.clear();
                    CommonUtils.saveSelect(activity, "0");
                }
                adapter.notifyDataSetChanged();
                updateSelectAllButton();
            }
        });
    }

    /**
     * A fresh load (loadingMore false) replaces items and clears the selection, while a load-more
     * appends. A null list leaves items and selection unchanged.
     */
    public void onListLoaded(BiddocListEvent event) {
        String eventType = event.getType();
        if(BiddocListEvent.LIST_LOADED.equals(eventType)) {
            List<BiddocappsModel> loadedItems = (List<BiddocappsModel>) event.getData();
            totalCount = event.getTotal();
            if (loadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            if (loadedItems != null) {
                if(!loadingMore){
                    selectedItems.clear();
                    items.clear();

                }
                // In select-all mode the new rows are flagged and added to selectedItems before
                // they join items.
                selectAllItems(loadedItems);
                items.addAll(loadedItems);
            }
            loadingMore = false;
            adapter.notifyDataSetChanged();
            // Example: pageStart 12, pageSize 12, total 30 gives 30 > 24, so pull-up stays on; at
            // pageStart 24, 30 > 36 is false, so it turns off.
            if (items.size() >= pageSize && totalCount > pageStart + pageSize) {
                refreshLayout.setIscanPullUp(true);
            }else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already shown; with 24 rows it asks for start 24,
        // limit 12.
        pageStart = items == null ? 0 : items.size();
        pageSize = 12;
        loadData();
        // Set after the request is issued; onListLoaded checks it when the response arrives to
        // decide between appending and replacing.
        loadingMore = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }

    private void selectAllItems(List<BiddocappsModel> selectItems) {
        // Only in select-all mode; here it adds rows without checking for duplicates, which relies
        // on each load bringing new model objects.
        if(selectAllLabel == R.string.UnselectAll && selectItems != null && selectItems.size() > 0) {
            for (BiddocappsModel m : selectItems) {
                m.setSelected(allSelected);
                selectedItems.add(m);
            }
        }
        // The button is refreshed only on fresh loads, not on appended pages.
        if (!loadingMore) {
            updateSelectAllButton();
        }
    }

    public void onActivityResult(int requestCode, Intent data) {

        switch (requestCode) {
            case 6:

                if (data == null) {
                    return;
                }

                // An absent approverInfo passes a null approver, while a present one with no name
                // passes "".
                ApproverInfo approverInfo = (ApproverInfo) data.getExtras().getParcelable("approverInfo");

                String approver = null;
                if (approverInfo != null) {
                    approver = approverInfo.getApprover();
                    approver = approver == null ? "" : approver;
                }
                approveManager.submitApprove(currentApprover, selectedItems, approver);
                break;
            default:
                break;
        }
    }

    /**
     * Called after approval: drops rows whose reqid matches any selected item, lowers totalCount
     * by the number selected and clears the selection. Example: 12 rows, 3 approved, 9 left, so it
     * reloads start 0, limit 12.
     */
    public void removeApprovedItems() {
        loadingMore = false;
        if(items == null) {
            return;
        }
        if (items.size() == 0) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        List<BiddocappsModel> temp = new ArrayList<BiddocappsModel>();
        // Iterates over a copy so that removing from items inside the loop does not break the
        // iteration.
        temp.addAll(items);
        for(BiddocappsModel m : temp) {
            for(int i = 0; i < selectedItems.size(); i++) {
                // Matching by reqid removes a row even when the selected entry is a different
                // object with the same id.
                if (m.getReqid().equals(selectedItems.get(i).getReqid())) {
                    items.remove(m);
                }
            }
        }
        totalCount = totalCount - selectedItems.size();
        selectedItems.clear();
        adapter.notifyDataSetChanged();
        if (items.size() < 12) {
            pageStart = 0;
            pageSize = 12;
            loadData();
        }
    }
}
