/*
 * Runs the bond-approval list screen. The host activity assigns the public view fields, then calls
 * init, which builds the approve and reject bar, wires the adapter and requests the first page.
 * BondApproveLoader posts results as ApproveListEvent. onApproveEvent handles them, either
 * replacing or appending to dataList depending on loadingMore, and decides whether pull-up paging
 * stays on. The adapter holds the same dataList and selectedList, so each change here ends with
 * notifyDataSetChanged. Selection is kept in step across each model's flag, selectedList and the
 * allSelected/selectAllText pair shown on the nav bar.
 */
package com.dorrafen.psa.activity.bondapprove.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approve.event.ApproveListEvent;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.biddocapps.model.BiddocappsModel;
import com.dorrafen.psa.activity.bond.activity.BondDetailActivity;
import com.dorrafen.psa.activity.bondapprove.adapter.BondApproveAdapter;
import com.dorrafen.psa.activity.bondapprove.loader.BondApproveLoader;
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

/**
 * refreshLayout calls back into onRefresh and onLoadMore; pull-down is switched off in setupList,
 * so only onLoadMore does work.
 */
public class BondApproveController implements PullToRefreshLayout.OnRefreshListener {

    // 导航栏
    public NavBarLayout navBar;
    // 布局
    public PullToRefreshLayout refreshLayout ;
    /**
     * Registered for a context menu in setupList.
     */
    public PullableRecycleView listView;
    // List的适配器
    public BondApproveAdapter adapter;
    // 底部布局
    public LinearLayout bottomBar;
    // 底部点击操作
    public BottomButtonBar actionMenu;

    // 搜索框
    public EditText searchInput;
    public LinearLayout footerLayout;

    // 外部接口传进来的数据list
    public List<BiddocappsModel> dataList = new ArrayList<BiddocappsModel>();
    // 选中的对象
    public List<BiddocappsModel> selectedList = new ArrayList<BiddocappsModel>();
    // 长按选中的元素
    public BiddocappsModel selectedItem;

    // 是全选按钮为文本
    public int selectAllText = R.string.UnselectAll;
    // 是否全选按钮
    public boolean allSelected = true;
    // 分页偏移量
    public int pageOffset = 0;
    // 分页大小
    private int pageSize = 12;
    // 当前项目总数
    private int totalCount = 0;
    // 表示是否是分页加载中的数据
    public boolean loadingMore = false;

    /**
     * Sent with the selection in onActivityResult; loadData reads the search box text instead.
     */
    public String searchKey = "";

    private Activity activity;
    private BondApproveLoader loader;
    public ApproveAllHelper2 approveHelper;

    /**
     * View fields are still null at this point; the host must assign them before calling init. The
     * loader and the approve helper share one AsyncHttpController.
     */
    public BondApproveController(Activity activity) {
        this.activity = activity;
        AsyncHttpController apiClient = AsyncHttpController.getInstance(activity);
        loader = new BondApproveLoader(apiClient, activity);
        approveHelper = new ApproveAllHelper2(activity, apiClient, ApproveAllHelper2.bondApp);
    }

    // 初始化
    public void init() {

        // 底部的两个点击按钮事件
        actionMenu = new BottomButtonBar(activity, bottomBar);
        // Both buttons are added with white text; the ids 5 and 6 are handed to BottomButtonBar.
        actionMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        actionMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);

        // 初始化列表
        setupList();

        // 请求接口获取数据
        loadData();
    }

    /**
     * The adapter is given these exact list instances, so the code only clears them and adds to
     * them; replacing either list would leave the adapter showing the old one.
     */
    private void setupList() {

        // 设置下拉参数
        refreshLayout.setIscanPullDown(false);
        // 设置回调事件
        refreshLayout.setOnRefreshListener(this);
        // 注册上下文菜单
        activity.registerForContextMenu(listView);

        // 设置datalist到adapter里，并更新到显示列表上
        adapter = new BondApproveAdapter(activity, dataList, selectedList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        listView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setAdapter(adapter);
        listView.setItemAnimator(new DefaultItemAnimator());


        // 列表的点击事件
        adapter.setItemListener(new OnItemClickListener2() {

            @Override
            public void onItemClick(Object model, int position, String flag) {
                BiddocappsModel biddocappsModel = (BiddocappsModel) model;
                // The detail screen gets the whole loaded list, the tapped position and the server
                // total.
                BondDetailActivity.start(activity, biddocappsModel.getReqid(), dataList, position, totalCount);
                // The row is marked read locally only; no request is sent here.
                if(TextUtils.equals("0",biddocappsModel.getReadflag())){
                    biddocappsModel.setReadflag("1");
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object model, int position, String flag) {
                // Only stores the long-pressed row in the public selectedItem field.
                selectedItem = (BiddocappsModel) model;
            }
        });

    }

    // 返回首页
    public void reload(){
        // Restarts at offset 0. If more than 12 rows are loaded, the page grows to that count, so
        // with 30 rows loaded the request asks for 30 and the list keeps its length after the
        // replace.
        pageOffset = 0;
        if(dataList.size() > 12){
            pageSize= dataList.size();
        }
        loadData();
    }

    // 这是获取到了列表数据之后，会调用的全选那一块的显示
    public void setupSelectAllButton() {


        // The button is rebuilt with the current label. A tap flips the mode and calls this method
        // again to redraw the label. allSelected starts true, so the first tap clears the
        // selection.
        navBar.setDoneTextView(selectAllText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BiddocappsModel model = null;
                if (!allSelected) {
                    for (int itemIndex = 0; itemIndex < dataList.size(); itemIndex++) {
                        model = dataList.get(itemIndex);
                        // The contains check keeps rows that are already chosen from being added
                        // twice.
                        if(!selectedList.contains(model)) {
                            selectedList.add(model);
                        }
                        model.setSelected(true);
                    }

                    selectAllText = R.string.UnselectAll;
                    allSelected = true;
                    // Stores "1" for select-all and "0" for cleared through
                    // CommonUtils.saveSelect.
                    CommonUtils.saveSelect(activity, "1");
                } else {
                    for (int itemIndex = 0; itemIndex < dataList.size(); itemIndex++) {
                        model = dataList.get(itemIndex);
                        model.setSelected(false);
                    }

                    selectAllText = R.string.SelectAll;
                    allSelected = false;
                    selectedList.clear();
                    CommonUtils.saveSelect(activity, "0");
                }
                adapter.notifyDataSetChanged();

                // Re-set text of select-all button
                setupSelectAllButton();
            }
        });
    }

    /**
     * Only main-list events are handled; events of other types are ignored here.
     */
    public void onApproveEvent(ApproveListEvent event) {
        String type = event.getType();
        if(ApproveListEvent.TYPE_MAIN_APPROVELIST.equals(type)) {
            List<BiddocappsModel> data = (List<BiddocappsModel>) event.getData();

            totalCount = event.getTotal();
            // The pull-up animation is finished before the new rows are merged.
            if(loadingMore) {
                refreshLayout.loadMoreComplete(0);
            }

            // The loader posts null for an empty page, and in that case the rows already held stay
            // as they are.
            if(data != null) {
                if(!loadingMore){
                    selectedList.clear();
                    dataList.clear();
                }
                // addToSelection runs before addAll, so it sees only the new page. It also runs
                // while loadingMore still has this response's value.
                addToSelection(data);
                dataList.addAll(data);
            }
            loadingMore = false;
            adapter.notifyDataSetChanged();

            // Pull-up stays on only when at least a page is held and the server has more. For
            // example, with offset 12, page 12 and total 30, 30 > 24 keeps it on; a total of 24
            // turns it off.
            if(dataList.size() >= pageSize && totalCount > pageOffset + pageSize) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }

    /**
     * The search box text is URL-encoded as the filter, and pageOffset and pageSize become start
     * and limit. true is always passed, so replies come back as main-list events.
     */
    public void loadData() {
        String url;
        String address = searchInput.getText().toString();
        try {
            address = URLEncoder.encode(address, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            address = null;
        }
        url = UrlBuilder
                .getInstance()
                .buildUrlWithToken(
                        activity,
                        "/app/tdl/bondlist",
                        "start", "" + pageOffset,
                        "limit", pageSize + "",
                        "filter",address);

        loader.loadBiddocList(url, true);
    }

    /**
     * Nothing happens here, because pull-down is disabled in setupList.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        return;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already held. pageSize goes back to 12 in case
        // reload made it larger.
        pageOffset = dataList == null? 0:dataList.size();
        pageSize = 12;
        loadData();
        // onApproveEvent reads this flag to decide whether to append the reply or replace the
        // list.
        loadingMore = true;
    }

    /**
     * In select-all mode (label UnselectAll), each new row takes allSelected as its flag and joins
     * selectedList. The nav bar label is refreshed only for non-paging loads. The parameter hides
     * the dataList field.
     */
    private void addToSelection(List<BiddocappsModel> dataList) {
        if(selectAllText == R.string.UnselectAll){
            if ((dataList != null) && (dataList.size() > 0)) {
                for (BiddocappsModel model : dataList) {
                    model.setSelected(allSelected);
                    selectedList.add(model);
                }
            }
        }

        if (!loadingMore) {
            setupSelectAllButton();
        }
    }

    /**
     * 审批
     */
    public void onActivityResult(int requestCode, Intent data) {
        // Only request code 6 is handled. approver stays null when no ApproverInfo is present, and
        // becomes "" when the info holds no approver.
        switch (requestCode) {
            case 6:
                if (data == null) return;
                Bundle extras = data.getExtras();

                ApproverInfo info = extras.getParcelable("approverInfo");
                String approver = null;
                if(info != null) {
                    if(info.getApprover() == null) {
                        approver = "";
                    } else {
                        approver = info.getApprover();
                    }
                }

                // The whole current selection is submitted together with searchKey.
                approveHelper.submitApprove(searchKey, selectedList, approver);
                break;
        }
    }

    /**
     * Removes every row whose reqid matches a selected one, lowers totalCount by the selection
     * size, clears the selection and reloads from the start if too few rows remain.
     */
    public void removeSelected() {
        loadingMore = false;
        if (dataList == null) {
            return;
        } else if (dataList.size() == 0) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        List<BiddocappsModel> tempDataList = new ArrayList<>();
        // The loop walks a copy because removing from dataList while iterating over it would throw
        // ConcurrentModificationException.
        tempDataList.addAll(dataList);


        for (BiddocappsModel model : tempDataList) {
            for (int i = 0; i < selectedList.size(); i++) {
                if(model.getReqid().equals(selectedList.get(i).getReqid())) {
                    dataList.remove(model);
                }
            }
        }
        totalCount -= selectedList.size();
        selectedList.clear();
        adapter.notifyDataSetChanged();
        // For example, 15 rows with 5 removed leaves 10, which is below 12, so the first page is
        // requested again.
        if(dataList.size() < 12) {
            pageOffset = 0;
            pageSize = 12;
            loadData();
        }


    }
}
