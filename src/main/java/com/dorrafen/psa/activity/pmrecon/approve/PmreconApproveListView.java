/*
 * Drives the pmrecon approval list screen: paging, pull-up loading, multi-selection and the
 * refresh after approving. The owner must set the public view fields (recyclerView, refreshLayout,
 * buttonLayout, navBarLayout, searchEditText) before calling init, which builds the bottom
 * buttons, wires the list and requests the first page. loadData sends the current start, limit and
 * search filter through PmreconApproveApi, and the resulting event must be passed to handleResult,
 * which replaces or extends items and decides whether pull-up stays enabled. selectedItems mirrors
 * each model's selected flag, and onActivityResult hands it to ApproveAllHelper2 together with the
 * chosen approver.
 */
package com.dorrafen.psa.activity.pmrecon.approve;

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
import com.dorrafen.psa.activity.pmrecon.activity.PmreconDetailActivity;
import com.dorrafen.psa.activity.pmrecon.adapter.PmreconApproveAdapter;
import com.dorrafen.psa.activity.pmrecon.api.PmreconApproveApi;
import com.dorrafen.psa.activity.pmrecon.constant.PmreconResult;
import com.dorrafen.psa.activity.pmrecon.model.PmreconApproveListModel;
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
 * Registered as the refresh layout's listener in initRecyclerView; only pull-up loading does any
 * work here.
 */
public class PmreconApproveListView implements PullToRefreshLayout.OnRefreshListener{

    //  主界面
    public PullableRecycleView recyclerView;

    //  下拉刷新
    public PullToRefreshLayout refreshLayout;

    //  底部按钮容器
    public LinearLayout buttonLayout;

    //  底部按钮布局
    public BottomButtonBar bottomButtonBar;

    private Activity activity;

    //  适配器
    public PmreconApproveAdapter adapter;

    //  网络请求帮助类
    private PmreconApproveApi approveApi;

    //  存储所有列表项元素
    public List<PmreconApproveListModel> items = new ArrayList<>();

    //  审批帮助类
    public ApproveAllHelper2 approveHelper;

    //  选择数组
    public List<PmreconApproveListModel> selectedItems = new ArrayList<>();

    //  全选按钮状态
    public int selectAllTextId = R.string.UnselectAll;

    //  全选标志
    public boolean isAllSelected = true;

    //  零时请求响应需使用的数据
    public int start = 0;
    /**
     * Page size for a request; refresh widens it to reload every loaded row at once, and
     * onLoadMore and onApproved set it back to 12.
     */
    private int limit = 12;

    //  默认总数为零
    public int total = 0;

    //  是否上拉加载
    public boolean isLoadMore = false;

    //  操作的文档
    public String operateDoc = "";

    /*刷新标志位*/
    public boolean needRefresh = false;

    //  导航栏布局
    public NavBarLayout navBarLayout;

    //  搜索输入框
    public EditText searchEditText;

    public LinearLayout topLayout;

    /**
     * The helper is built with the same AsyncHttpController instance that the API wrapper obtains
     * for this activity, tagged with the pmReconList list type.
     */
    public PmreconApproveListView(Activity activity) {
        this.activity = activity;
        AsyncHttpController requestHelper = AsyncHttpController.getInstance(activity);
        approveApi = new PmreconApproveApi(activity);
        approveHelper = new ApproveAllHelper2(activity,requestHelper,ApproveAllHelper2.pmReconList);
    }

    /*初始化控件，初始化listview*/
    private void initRecyclerView() {
        // Pull-down is switched off, which matches the empty onRefresh; reloading from the top
        // goes through refresh instead.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        // 注册listview的长按事件
        activity.registerForContextMenu(recyclerView);
        //  配置适配器
        adapter = new PmreconApproveAdapter(activity, items);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //  设置列表项点击事件
        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object data, int position, String type) {
                PmreconApproveListModel model = (PmreconApproveListModel) data;
                // Type "item" opens the detail screen and passes the whole loaded list, the
                // position and the total. Any other type toggles selection, adding or removing the
                // model so that selectedItems and the flag change together.
                if (TextUtils.equals("item", type)) {
                    PmreconDetailActivity.start(activity, model.getDocid(), model.getTypevalue(), items, position, total);
                } else {
                    if (model.isSelected()) {
                        selectedItems.remove(model);
                    } else {
                        selectedItems.add(model);
                    }
                    model.setSelected(!model.isSelected());
                    adapter.notifyDataSetChanged();
                }

                // A click of either type marks an unread row ("0") as read ("1") locally, with no
                // request made.
                if (TextUtils.equals("0", model.getReadflag())) {
                    model.setReadflag("1");
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object item, int position, String type) {

            }
        });
    }

    public void loadData() {
        String searchStr = searchEditText.getText().toString();
        String filterStr = null;
        try {
            // The search text is URL-encoded as UTF-8 before it goes into the query; an empty box
            // gives an empty filter.
            filterStr = URLEncoder.encode(searchStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // start and limit come from fields that refresh, onLoadMore and onApproved set before
        // calling here.
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, PmreconResult.listUrl, "start", "" + start, "limit", "" + limit, "filter", filterStr);
        approveApi.loadApproveList(url, true);
    }

    /**
     * Must run after the view fields are assigned, since it reads buttonLayout, refreshLayout,
     * recyclerView and searchEditText.
     */
    public void init(){
        /**
         * 配置按钮布局
         */
        bottomButtonBar = new BottomButtonBar(activity ,buttonLayout);
        bottomButtonBar.addButton(R.string.to_approve, 5, 0,R.color.White, 0);
        bottomButtonBar.addButton(R.string.to_Reject, 6, 0,R.color.White, 0);

        initRecyclerView();
        loadData();
    }

    /**
     * With 24 rows loaded, limit becomes 24, so a single request starting at 0 reloads everything
     * shown; 12 or fewer rows keep the current limit.
     */
    public void refresh(){
        start = 0;
        if(items.size() > 12) {
            limit = items.size();
        }
        loadData();
    }

    /**
     * 全选或全不选状态处理
     */
    public void updateSelectAllButton(){
        // The label shows the action a click will take: UnselectAll while everything is selected,
        // SelectAll otherwise. The starting state is UnselectAll with isAllSelected true, so
        // loaded rows begin selected.
        navBarLayout.setDoneTextView(selectAllTextId, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*
                 *  k == R.string.SelectAll
                 *  1.设置k为R.string.UnselectAll,l为true
                 *  2.遍历集合，设置每个条目的选择状态selected为true
                 *
                 *  k = R.string.UnselectAll
                 *  1.设置k为R.string.SelectAll,l为false
                 *  2.遍历集合，设置每个条目的选择状态selected为false
                 *
                 */
                if (!isAllSelected) {
                    for (int i1 = 0; i1 < items.size(); i1++) {
                        PmreconApproveListModel model = items.get(i1);
                        // The contains check stops rows that are already chosen from being added
                        // to selectedItems a second time.
                        if (!selectedItems.contains(model)) selectedItems.add(model);
                        model.setSelected(true);
                    }
                    selectAllTextId = R.string.UnselectAll;
                    isAllSelected = true;
                    CommonUtils.saveSelect(activity, "1");
                }
                else {
                    for (int i1 = 0; i1 < items.size(); i1++) items.get(i1).setSelected(false);
                    selectAllTextId = R.string.SelectAll;
                    isAllSelected = false;
                    selectedItems.clear();
                    CommonUtils.saveSelect(activity, "0");
                }
                adapter.notifyDataSetChanged();
                // Calls itself again so the nav bar shows the new label and a fresh listener that
                // reads the updated state.
                updateSelectAllButton();
            }
        });
    }

    /**
     * Only mainApproveAction events are handled; every other message is ignored.
     */
    public void handleResult(PmreconResult event) {
        List<PmreconApproveListModel> datas = null;
        String message = event.getMessage();

        // 1.根据PmreconResult的message字段来判断数据请求是否成功
        if (PmreconResult.mainApproveAction.equals(message)) { //  读取成功，获取PmreconResult 的 APPROVE_LIST 成员变量

            // 2.根据PmreconResult的data字段来获取含数据的集合
            datas = (List<PmreconApproveListModel>) event.getData();//取得list的值

            // 3.根据PmreconResult的code字段来判断数据集合的数量
            total = event.getCode();

            // A total below 1 returns at once, so the loaded rows stay as they were and a pending
            // load-more is not marked complete.
            if (total < 1) return;

            // 4.判断是下拉刷新还是上拉加载
            if (isLoadMore) {
                refreshLayout.loadMoreComplete(0);
            }
            if (datas != null) {
                // A plain reload replaces the list and the selection, while a load-more appends to
                // both.
                if (isLoadMore == false) {
                    selectedItems.clear();
                    items.clear();
                }
                selectNewItems(datas);
                items.addAll(datas);
            }

            // 5.设置上拉加载和下拉刷新的标记
            isLoadMore = false;
            adapter.notifyDataSetChanged();
            // With total 30: after the first page (12 rows, start 0) 30 > 12 keeps pull-up on;
            // after the second (24 rows, start 12) 30 > 24 keeps it on; after the third (30 rows,
            // start 24) 30 > 36 fails and it is switched off.
            if (items.size() >= limit
                    && total > start + limit) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }

        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already loaded, so start 12 follows a first page of
        // 12.
        start = items == null ? 0 : items.size();
        limit = 12;
        loadData();
        // Set after the request is sent, and read by handleResult when the result arrives to
        // decide between appending and replacing.
        isLoadMore = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * 新数据按全选状态加入选择数组
     */
    private void selectNewItems(List<PmreconApproveListModel> datas){
        // New rows are selected only in select-all mode, so after Unselect all, rows fetched later
        // stay unselected.
        if (selectAllTextId == R.string.UnselectAll && datas != null && datas.size() > 0){
            for (PmreconApproveListModel model : datas) {
                model.setSelected(isAllSelected);
                selectedItems.add(model);
            }
        }
        // On a plain reload the nav bar button is redrawn; this needs navBarLayout to be set.
        if (!isLoadMore) {
            updateSelectAllButton();
        }
    }

    /**
     * 审批后 刷新列表数据
     */
    public void onApproved(){
        // Clears any load-more state so the reload below replaces the list.
        isLoadMore = false;
        if (items == null){
            return;
        }

        // 为空时直接刷新
        if (items.size() == 0){
            // An empty list only triggers a redraw here, then the method goes on to the reload
            // check.
            items.clear();
            adapter.notifyDataSetChanged();
        }

        // 为非空时
        List<PmreconApproveListModel> itemList1 = new ArrayList<>();
        // Iterates over a copy, so rows can be removed from items during the loop without changing
        // the collection being iterated.
        itemList1.addAll(items);
        for (PmreconApproveListModel item1 : itemList1){
            for (int i = 0; i < selectedItems.size(); i++){
                PmreconApproveListModel item2 = selectedItems.get(i);
                // Rows are matched by docid rather than by object, and each matching row is
                // removed from items.
                if (item1.getDocid().equals(item2.getDocid())){
                    items.remove(item1);
                }
            }
        }
        // Example: with 12 rows, 3 approved and a total of 30, 9 rows remain, total becomes 27,
        // and since 9 < 12 the first page of 12 is requested again.
        total -= selectedItems.size();
        selectedItems.clear();
        adapter.notifyDataSetChanged();
        if (items.size() < 12) {
            start = 0;
            limit = 12;
            loadData();
        }
    }

    /**
     * 选择审批人后的回调
     */
    public void onActivityResult(int requestCode, Intent data) {
        // Only request code 6 is handled, and a null intent returns without submitting.
        if (requestCode == 6) {
            if (data == null) return;
            ApproverInfo approverInfo1 = data.getExtras().getParcelable("approverInfo");
            String currentApprover1 = null;
            if (approverInfo1 != null) {
                // A returned ApproverInfo without an approver gives "", while no ApproverInfo at
                // all leaves the value null.
                currentApprover1 = approverInfo1.getApprover() == null ? "" : approverInfo1.getApprover();
            }
            // Submits operateDoc and the current selection together with the chosen approver.
            approveHelper.submitApprove(operateDoc,selectedItems,currentApprover1);
        }
    }
}
