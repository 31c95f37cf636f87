/*
 * Drives the project-approval list screen: the hosting activity assigns the public views, calls
 * initView to build the approve/reject bar and the list and fetch the first page, then passes each
 * loader result to handleResult. approveList is the one list the adapter displays, so every change
 * here is followed by notifyDataSetChanged, while selectedList holds the rows later submitted by
 * onActivityResult and removed by removeApproved. selectAllMode and doneTextId move together: true
 * with UnselectAll means rows are selected as they arrive. pageStart, pageSize and refreshing
 * decide whether a response replaces the list or is appended as the next page.
 */
package com.dorrafen.psa.activity.pmproject.approvelist;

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
import com.dorrafen.psa.activity.pmproject.activity.PmprojectDetailActivity;
import com.dorrafen.psa.activity.pmproject.model.PmprojectApproveListModel;
import com.dorrafen.psa.activity.pmproject.approve.adapter.PmprojectApproveAdapter;
import com.dorrafen.psa.activity.pmproject.approve.loader.ApproveListLoader;
import com.dorrafen.psa.activity.pmproject.result.PmprojectResult;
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

/***
 * 项目审批list 控制类
 */
public class PmprojectApproveListController implements PullToRefreshLayout.OnRefreshListener {

    private Activity activity;
    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView recyclerView;
    public LinearLayout bottomLayout;

    public PmprojectApproveAdapter adapter;
    public List<PmprojectApproveListModel> approveList = new ArrayList<PmprojectApproveListModel>();
    private ApproveListLoader requestHelper;
    public ApproveAllHelper2 approveAllManager;

    public LinearLayout searchLayout;
    public BottomButtonBar actionMenu;
    public NavBarLayout navBar;
    public EditText searchEdit;
    public String keyword = "";

    /*** 用来保存用户已经选择的数据 **/
    public List<PmprojectApproveListModel> selectedList = new ArrayList<PmprojectApproveListModel>();

    public int doneTextId = R.string.UnselectAll;
    public boolean selectAllMode = true;
    public boolean loaded;

    /**
     * Offset of the next request; 0 means the response replaces the list, while onRefresh sets it
     * to the current row count to fetch the following page.
     */
    public int pageStart = 0;
    /**
     * Normally 12; reload enlarges it so one request can refetch every row already shown.
     */
    private int pageSize = 12;
    public int totalCount = 0;
    /**
     * True while a next-page request from onRefresh is pending, telling handleResult to append
     * instead of replacing and to keep the current selection.
     */
    public boolean refreshing = false;
    
    public PmprojectApproveListController(Activity activity) {
        this.activity = activity;
        AsyncHttpController httpController = AsyncHttpController.getInstance(this.activity);
        this.requestHelper = new ApproveListLoader(activity);
        approveAllManager = new ApproveAllHelper2(activity, httpController, 
        		ApproveAllHelper2.pmProjectList);
    }

    /**
     * Requires refreshLayout and recyclerView to be assigned; pull-down is disabled so this
     * controller's onRefresh serves as the next-page trigger.
     */
    private void initList() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        activity.registerForContextMenu(recyclerView);
        adapter = new PmprojectApproveAdapter(this.activity, this.approveList);

        LinearLayoutManager linearLytManager = new LinearLayoutManager(this.activity);
        recyclerView.setLayoutManager(linearLytManager);
        linearLytManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setListener(new OnItemClickListener2() {

            @Override
            public void onItemClick(Object item, int position, String tag) {

                PmprojectApproveListModel data = (PmprojectApproveListModel) item;
                // The adapter's tag says which part was tapped: "item" opens the detail screen
                // with the whole list, position and total, and any other tag toggles the row's
                // selection, keeping selectedList in step with the row flag.
                if (TextUtils.equals("item", tag)) {
                	
                	PmprojectDetailActivity.start(activity, data.getDocid(), 
                			approveList, position, totalCount);
                   	
                } else {
                    if(data.isSelected()) {
                        selectedList.remove(data);
                    } else {
                        selectedList.add(data);
                    }
                    data.setSelected(!data.isSelected());
                    adapter.notifyDataSetChanged();
                }

                // Any tap marks an unread row ("0") as read locally.
                if (TextUtils.equals("0", data.getReadflag())) {
                	data.setReadflag("1");
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object item, int position, String tag) {

            }
        });

    }

    /**
     * If UTF-8 encoding fails the filter stays null and is still passed to the URL builder;
     * searchEdit must be assigned before the first call.
     */
    public void loadData() {
        String filterURLEncoder = null;
        String filter = searchEdit.getText().toString();
        try {
            filterURLEncoder = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, PmprojectResult.LIST_URL, "start",
                pageStart + "", "limit", pageSize + "", "filter", filterURLEncoder);

        requestHelper.loadApproveList(url, true);
    }

    public void initView() {
        actionMenu = new BottomButtonBar(this.activity, bottomLayout);
        // Button ids 5 and 6 identify the approve and reject actions to the bar.
        actionMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        actionMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        initList();
        loadData();
    }

    public void reload() {
        pageStart = 0;
        // Example: with 30 rows shown, the request becomes start=0, limit=30, so the refreshed
        // list keeps its length instead of shrinking to 12.
        if(approveList.size() > 12) {
            pageSize = approveList.size();
        }
        loadData();
    }

    public void bindDoneButton() {
        navBar.setDoneTextView(doneTextId, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // selectAllMode false means the button currently offers "select all": every row is
                // marked and added once to selectedList; otherwise every row is cleared and
                // selectedList emptied. The choice is stored with saveSelect as "1" or "0".
                if (!selectAllMode) {
                    for (int i = 0; i < approveList.size(); i++) {
                        PmprojectApproveListModel s = approveList.get(i);
                        if (!selectedList.contains(s)) {
                            selectedList.add(s);
                        }
                        s.setSelected(true);
                    }
                    PmprojectApproveListController.this.doneTextId = R.string.UnselectAll;
                    PmprojectApproveListController.this.selectAllMode = true;
                    CommonUtils.saveSelect(PmprojectApproveListController.this.activity, "1");

                } else {
                    for (int i = 0; i < approveList.size(); i++) {
                        PmprojectApproveListModel s = approveList.get(i);
                        s.setSelected(false);
                    }
                    PmprojectApproveListController.this.doneTextId = R.string.SelectAll;
                    PmprojectApproveListController.this.selectAllMode = false;
                    PmprojectApproveListController.this.selectedList.clear();
                    CommonUtils.saveSelect(PmprojectApproveListController.this.activity, "0");
                }
                adapter.notifyDataSetChanged();
                // Rebinding is how the nav bar picks up the new doneTextId.
                bindDoneButton();
            }
        });
    }

    public void handleResult(PmprojectResult result) {
        String type = result.getType();
        if (PmprojectResult.MAIN_APPROVE_LIST_TAG.equals(type)) {
            List<PmprojectApproveListModel> data = (List<PmprojectApproveListModel>) result.getData();
            // For list results the code carries the server's total count; with none, the method
            // returns before touching the list, so refreshing also stays set.
            totalCount = result.getCode();
            if (totalCount < 1) {
                return;
            }
            if (refreshing) {
                refreshLayout.refreshComplete(0);
            }
            if (data != null) {
                // A first-page or reload response replaces both lists; an appended page keeps
                // earlier rows and their selection.
                if (!refreshing) {
                    selectedList.clear();
                    approveList.clear();
                }
                selectItems(data);

                approveList.addAll(data);
            }
            refreshing = false;
            adapter.notifyDataSetChanged();
            // Pull-up stays enabled only while a full page came back and more rows remain; with
            // pageStart 12, pageSize 12 and totalCount 30 it stays on because 30 > 24, but with
            // totalCount 20 it is turned off.
            if (approveList.size() < pageSize || totalCount <= pageStart + pageSize) {
                refreshLayout.setIscanPullUp(false);
            } else {
                refreshLayout.setIscanPullUp(true);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Always requests a normal 12-row page starting after the rows already held, undoing any
        // enlarged size set by reload.
        int pageSize = 12;
        pageStart = approveList == null ? 0 : approveList.size();
        this.pageSize = pageSize;
        loadData();
        refreshing = true;
    }
    
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }


    /**
     * Only while select-all is active (button shows UnselectAll) are incoming rows marked selected
     * and added to selectedList, so newly paged rows join the selection.
     */
    private void selectItems(List<PmprojectApproveListModel> list) {
        if (this.doneTextId == R.string.UnselectAll && list != null && list.size() > 0) {
            for (PmprojectApproveListModel s : list) {
                s.setSelected(this.selectAllMode);
                this.selectedList.add(s);
            }
        }
        // The done button is rebound only for a replacing load, not for appended pages.
        if (!refreshing) {
            bindDoneButton();
        }
    }

    /**
     * Request code 6 carries the chosen approver; approverStr is null when no ApproverInfo came
     * back and "" when it has no approver, and the whole selectedList is submitted with the
     * current keyword.
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            ApproverInfo approverInfo = (ApproverInfo) data.getExtras().getParcelable("approverInfo");
            String approverStr = null;
            if (approverInfo != null) {
                approverStr = approverInfo.getApprover() == null ? "" : approverInfo.getApprover();
            }
            approveAllManager.submitApprove(keyword, 
            		selectedList, approverStr);
        }
    }

    /**
     * Called after a submission succeeds: drops every row whose docid matches a selected row and
     * lowers totalCount by the selection size.
     */
    public void removeApproved() {
        refreshing = false;
        if (approveList == null) {
            return;
        }
        if (approveList.size() == 0) {
            approveList.clear();
            adapter.notifyDataSetChanged();
        }
        List<PmprojectApproveListModel> removeList = new ArrayList<PmprojectApproveListModel>();
        // Iterating over a copy lets rows be removed from approveList without disturbing the loop.
        removeList.addAll(approveList);
        for (PmprojectApproveListModel model : removeList) {
            for (int j = 0; j < selectedList.size(); j++) {
            	PmprojectApproveListModel check = selectedList.get(j);
                if (model.getDocid().equals(check.getDocid())) {
                    approveList.remove(model);
                }
            }
        }
        totalCount -= selectedList.size();
        selectedList.clear();
        adapter.notifyDataSetChanged();
        // When fewer than 12 rows remain, the first page is refetched with the normal size so the
        // screen refills.
        if (approveList.size() < 12) {
            int pageSize = 12;
            pageStart = 0;
            this.pageSize = pageSize;
            loadData();
        }
    }

}
