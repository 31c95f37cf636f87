/*
 * Drives a paged approval list with multi-selection. The host assigns the public view fields and
 * then calls setupViews, which adds the bottom buttons, wires the list and requests the first page
 * through loadList. handleResult replaces rows on a full load or appends them after onLoadMore,
 * then decides whether pull-up may fetch more. items, selectedItems, allSelected and
 * selectAllTextRes together hold the selection, which handleApproverResult submits and
 * removeSelected takes out of the rows.
 */
package com.dorrafen.psa.activity.approvals.presenter;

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
import com.dorrafen.psa.activity.pmdispatch.adapter.PmApproveListAdapter;
import com.dorrafen.psa.activity.approvals.event.TaggedResult;
import com.dorrafen.psa.activity.pmdispatch.loader.PmDispatchDataLoader;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.pmdispatch.activity.PmDetailActivity;
import com.dorrafen.psa.activity.pmdispatch.model.PmApproveListModel;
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

public class PmApproveListController implements PullToRefreshLayout.OnRefreshListener{


    public   LinearLayout bottomLayout;
    public   LinearLayout container;
    public   EditText searchEdit;
    public   BottomButtonBar bottomMenu;
    public   List<PmApproveListModel> items = new ArrayList<>();
    public   List<PmApproveListModel> selectedItems = new ArrayList<>();
    /**
     * Starts in all-selected mode: the label offers Unselect all and markSelected selects every
     * row that arrives.
     */
    public   int selectAllTextRes = R.string.UnselectAll;
    public   boolean allSelected = true;
    /**
     * Paging offset sent as start; onLoadMore sets it to the rows already shown and full reloads
     * reset it to 0.
     */
    public   int pageStart = 0;
    private  int pageSize = 12;
    public   int totalCount = 0;
    /**
     * True from onLoadMore until the next main-list result, which then appends rather than
     * replaces rows.
     */
    public   boolean isRefreshing = false;
    public   boolean pendingFlag;
    public   String reqType = "";
    public ApproveAllHelper2 approveAllHelper;
    public   PmApproveListAdapter adapter;
    public PullableRecycleView recyclerView;
    public PullToRefreshLayout refreshLayout;

    private Activity activity;
    private PmDispatchDataLoader listNetwork;


    public NavBarLayout navBar;

    public PmApproveListController(Activity activity) {
        this.activity = activity;
        AsyncHttpController controller = AsyncHttpController.getInstance(activity);
        this.listNetwork = new PmDispatchDataLoader(activity);
        this.approveAllHelper = new ApproveAllHelper2(activity,
                controller, ApproveAllHelper2.pmDispatchList);

    }

    private void initRecyclerView() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        activity.registerForContextMenu(recyclerView);
        adapter = new PmApproveListAdapter(activity, items);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemClickListener(new OnItemClickListener2() {

            @Override
            public void onItemClick(Object o, int position, String tag) {

                PmApproveListModel listModel = (PmApproveListModel) o;
                // The adapter's tag separates a tap on the row body, which opens the detail screen
                // with the full list, position and total, from any other tap, which toggles
                // selection.
                if (TextUtils.equals("item",tag)) {
                    PmDetailActivity.start(activity, listModel.getReqid(), items, position, totalCount);
                } else {
                    // The flag is read before it is flipped, so an unselected row is added and a
                    // selected one removed.
                    if (listModel.isSelected()) {
                        selectedItems.remove(listModel);
                    } else {
                        selectedItems.add(listModel);
                    }
                    listModel.setSelected(!listModel.isSelected());
                    adapter.notifyDataSetChanged();
                }
                // Either kind of tap marks an unread row (readflag "0") as read locally.
                if(TextUtils.equals("0",listModel.getReadflag())){
                    listModel.setReadflag("1");
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onItemLongClick(Object o, int position, String tag) {

            }
        });

    }


    public void loadList() {
        String encodeStr = null;
        String str = searchEdit.getText().toString();
        try {
            encodeStr = URLEncoder.encode(str,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, TaggedResult.listUrl,
                "start", pageStart + "",
                "limit", pageSize + "",
                "filter", encodeStr);
        listNetwork.loadApprovalList(url, true);
    }

    public void setupViews() {
        bottomMenu = new BottomButtonBar(activity, container);
        bottomMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        initRecyclerView();
        loadList();
    }

    //根据条件刷新列表
    public void  reloadList() {
        // Refetches from the top while keeping as many rows as are shown: with 30 rows loaded the
        // request asks for limit 30, while with 12 or fewer it keeps the current pageSize.
        pageStart = 0;
        if(items.size()>12){
            pageSize = items.size();
        }
        loadList();
    }

    /**
     * Installs the nav-bar action with the current label; each tap flips between selecting every
     * loaded row and clearing the selection, saves "1" or "0" through CommonUtils.saveSelect, and
     * calls itself so the new label is bound.
     */
    public void  bindSelectAll() {

        navBar.setDoneTextView(selectAllTextRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!allSelected) {
                    for(int i = 0; i < items.size(); i++) {
                        PmApproveListModel listModel = items.get(i);
                        if(!selectedItems.contains(listModel)) {
                            selectedItems.add(listModel);
                        }
                        listModel.setSelected(true);
                    }
                    selectAllTextRes = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(activity, "1");
                } else {
                    for(int i = 0; i < items.size(); i++) {
                        items.get(i).setSelected(false);
                    }
                    selectAllTextRes = R.string.SelectAll;
                    allSelected  = false;
                    selectedItems.clear();
                    CommonUtils.saveSelect(activity, "0");
                }
                adapter.notifyDataSetChanged();
                // rebind so the nav bar shows the new label
                bindSelectAll();
            }
        });
    }

    /**
     * Only the main-list tag is handled; its data is the page of rows and its code the server
     * total.
     */
    public void handleResult(TaggedResult taggedResult) {
        String tag = taggedResult.getTag();
        if (TaggedResult.mainListTag.equals(tag)) {
            List<PmApproveListModel> listModels = (List<PmApproveListModel>) taggedResult.getData();
            totalCount = taggedResult.getCode();
            // A zero total ends any load-more, clears the rows on a full load and disables
            // pulling up before returning.
            if (totalCount < 1) {
                if (isRefreshing) {
                    refreshLayout.loadMoreComplete(0);
                } else {
                    selectedItems.clear();
                    items.clear();
                }
                isRefreshing = false;
                adapter.notifyDataSetChanged();
                refreshLayout.setIscanPullUp(false);
                return;
            }
            if (isRefreshing) {
                refreshLayout.loadMoreComplete(0);
            }
            // A null page leaves the rows as they are; otherwise a full load clears rows and
            // selection first, and markSelected runs before addAll so new rows arrive already
            // selected in all-selected mode.
            if (listModels != null) {
                if (!isRefreshing) {
                    selectedItems.clear();
                    items.clear();
                }
                markSelected(listModels);
                items.addAll(listModels);
            }
            isRefreshing = false;
            adapter.notifyDataSetChanged();

            // allow pulling up only while more pages remain on the server
            if(items.size() >= pageSize && totalCount > pageStart+pageSize ) {
                // Example with pageSize 12 and total 30: after the first page 30 > 12 enables
                // pull-up, after the second (start 12, 24 rows) 30 > 24 keeps it, and after the
                // third (start 24) 30 > 36 fails and turns it off.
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
        // Continues after the rows already shown and resets pageSize to 12 in case reloadList
        // enlarged it; the flag makes the next main-list result append.
        pageStart = items == null ? 0 : items.size();
        pageSize = 12;
        loadList();
        isRefreshing = true;
    }

    /**
     * Adds incoming rows to selectedItems only while the label reads Unselect all, which
     * bindSelectAll pairs with allSelected true; on full loads it also rebinds the nav bar, so
     * navBar must be set by then.
     */
    private void markSelected(List<PmApproveListModel> listModels) {
        if(selectAllTextRes == R.string.UnselectAll && listModels != null && listModels.size()>0) {
            for(PmApproveListModel mModel : listModels) {
                mModel.setSelected(allSelected);
                selectedItems.add(mModel);
            }
        }
        if(!isRefreshing) {
            bindSelectAll();
        }
    }

    public void handleApproverResult(int requestCode, Intent intent) {
        // Only request code 6 is handled; with no approver info apid stays null, and an info
        // object without an approver sends an empty string.
        if (requestCode == 6) {
            if (intent == null) return;
            ApproverInfo approverinfo = intent.getExtras().getParcelable("approverInfo");
            String apid = null;
            if (approverinfo != null) {
                apid = approverinfo.getApprover();
                if (approverinfo.getApprover() == null) {
                    apid = "";
                }
            }
            approveAllHelper.submitApprove(reqType, selectedItems, apid);

        }
    }

    /**
     * Drops the rows whose reqid matches a selected row, lowers totalCount by the number selected
     * and clears the selection.
     */
    public void removeSelected() {

        isRefreshing = false;
        if (items == null) return;

        if (items.size() == 0) {
            items.clear();
            adapter.notifyDataSetChanged();
        }

        // Iterates a copy because removing from items while looping over it would throw
        // ConcurrentModificationException.
        List<PmApproveListModel> listModels = new ArrayList<>(); //移除批量审批通过的单据
        listModels.addAll(items);
        for (PmApproveListModel listModel : listModels) {
            for (int j = 0; j < selectedItems.size(); j++) {
                if (listModel.getReqid().equals(selectedItems.get(j).getReqid())) {
                    items.remove(listModel);
                }
            }
        }

        totalCount = totalCount - selectedItems.size();

        selectedItems.clear();
        adapter.notifyDataSetChanged();

        // Example: 12 rows with 5 approved leaves 7, so the first page of 12 is refetched from
        // start 0.
        if (items.size() < 12) {
            pageStart = 0;
            pageSize = 12;
            loadList();
        }

    }

}
