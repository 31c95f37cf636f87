/*
 * Drives the purchase-approval list for a host activity, which assigns the public view fields
 * (listView, refreshLayout, bottomLayout, navBar, searchEdit) and the callback before calling
 * initView. initView adds the approve and reject buttons, wires up the adapter, and calls
 * loadData, which builds a paged URL and asks PurchaseAppsLoader to fetch it. The loader's
 * PurchaseAppsEvent is handled by onResult, which either replaces items or appends to it. The
 * adapter uses the same items and selectedItems lists, so row taps, the select-all button and
 * approval all read and change the same selection. Paging state lives in offset, pageSize and the
 * refreshing flag.
 */
package com.dorrafen.psa.activity.purchaseapproval.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.purchaseapproval.PurchaseAppsConstants;
import com.dorrafen.psa.activity.purchaseapproval.adapter.PurchaseAppsAdapter;
import com.dorrafen.psa.activity.callback.ActionCallback;
import com.dorrafen.psa.activity.purchaseapproval.event.PurchaseAppsEvent;
import com.dorrafen.psa.activity.purchaseapproval.loader.PurchaseAppsLoader;
import com.dorrafen.psa.activity.purchaseapps.model.PurchaseappsModel;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.prefs.CookieTool;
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
import java.util.Map;

public class PurchaseAppsFragment implements PullToRefreshLayout.OnRefreshListener {


    /** 采购审批listView */
    public PullableRecycleView listView;
    /** 刷新控件 */
    public PullToRefreshLayout refreshLayout;
    /** 底部按钮区 */
    public LinearLayout bottomLayout;
    /** 底部按钮提供器 */
    public BottomButtonBar bottomMenu;
    /** 列表适配器 */
    public PurchaseAppsAdapter adapter;
    /** 导航栏 */
    public NavBarLayout navBar;

    /** 数据源 */
    public List<PurchaseappsModel> items = new ArrayList<PurchaseappsModel>();

    /**
     * This list is shared with the adapter and handed to approveHelper on submit. onResult clears
     * it when a fresh first page replaces the list.
     */
    public List<PurchaseappsModel> selectedItems = new ArrayList<>();//选中的数据

    private PurchaseappsModel selectedItem;

    private Activity activity;
    /** 采购审批搜索 */
    public LinearLayout searchLayout;
    /** 采购审批搜索输入框 */
    public EditText searchEdit;

    public ActionCallback callback;//回退调

    /**
     * While the label is UnselectAll and allSelected is true, every newly loaded row starts
     * selected; this is the initial state.
     */
    public int selectAllTextRes = R.string.UnselectAll;

    public boolean allSelected = true;

    // list view data
    public int offset = 0;
    /**
     * Page size for the next request. reload widens it to cover every row on screen, and
     * onLoadMore and removeSelected set it back to 12.
     */
    private int pageSize = 12;

    private PurchaseAppsLoader presenter;
    private int total = 0;
    /**
     * When true, onResult keeps the existing rows and selection, appends the new page, and ends
     * the load-more animation.
     */
    public boolean refreshing = false;
    public String filter = "";

    /** 未读标记 */
    public String unreadFlag = "0";
    /** 已读标记 */
    public String readFlagDone = "1";

    private String title = "";

    public ApproveAllHelper2 approveHelper;

    public PurchaseAppsFragment(Activity activity) {
        this.activity = activity;
        this.presenter = new PurchaseAppsLoader(activity);
        // The helper is created for purchase approvals and later receives the selected rows from
        // onActivityResult.
        approveHelper = new ApproveAllHelper2(activity, null, ApproveAllHelper2.purchaseApps);
        title = ResourceCache.getInstance(activity).getLocalizedString(R.string.Purchase_TitleSimple);
    }

    /**
     * 初始化列表View.<br>
     * 1、设置刷新监听器<br>
     * 2、设置列表适配器<br>
     * 3、设置列表项监听器<br>
     * 4、注册列表项上下文菜单<br>
     *
     */
    private void setupList() {
        // 刷新控件设置
        refreshLayout.setIscanPullDown(false);
        // Only pull-up loading is allowed: pull-down is disabled just above and onRefresh is
        // empty.
        refreshLayout.setOnRefreshListener(this);

        // 设置列表视图上下文菜单
        activity.registerForContextMenu(listView);

        // 设置适配器
        adapter = new PurchaseAppsAdapter(items, activity, selectedItems);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        listView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter built above holds items and selectedItems themselves, so filling or clearing
        // them and then notifying is enough to redraw.
        listView.setAdapter(adapter);

        listView.setItemAnimator(new DefaultItemAnimator());

        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object obj, int pos, String s) {
                PurchaseappsModel model = (PurchaseappsModel) obj;
                UserDefinedDetailActivity.startWithModelType(activity, model.getReqid(), title, null, UserDefinedDetailActivity.TYPE_PURCHASRAPPS);
                // Opening an unread row sets its readflag to "1" locally, so its unread marker
                // disappears on the redraw.
                if (unreadFlag.equals(model.getReadflag())) {
                    model.setReadflag(readFlagDone);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object obj, int pos, String s) {
                // A long press only records the row in selectedItem; no list state changes.
                selectedItem = (PurchaseappsModel) obj;
            }
        });
    }


    /**
     * Must run after the host has set the view fields, because setupList and loadData use them at
     * once.
     */
    public void initView() {
        //底部按钮
        bottomMenu = new BottomButtonBar(activity, bottomLayout);
        bottomMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        // 配置列表
        setupList();
        // 初始化数据
        loadData();

    }

    /**
     * 重新加载.<br>
     * 1、更新偏移量和每页条数，重新加载已显示的所有数据<br>
     * 2、加载数据<br>
     *
     */
    public void reload() {
        // Refetches from the first row. With 30 rows shown, pageSize becomes 30, so one request
        // with start 0 and limit 30 restores them all; with 12 or fewer rows, pageSize stays as it
        // is.
        offset = 0;
        if (this.items.size() > 12) {
            pageSize = this.items.size();
        }
        loadData();
    }



    public void updateSelectAllButton() {

        // Installs the nav-bar button with the current label. Its click handler flips the state
        // and calls this method again, so the label shown always matches selectAllTextRes.
        navBar.setDoneTextView(selectAllTextRes, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!allSelected) {
                    // 全选
                    for (int i = 0; i < items.size(); i++) {
                        PurchaseappsModel item = items.get(i);

                        // The contains check keeps a row that was already picked by hand from
                        // being listed twice.
                        if (!selectedItems.contains(item)) {
                            selectedItems.add(item);
                        }
                        item.setSelected(true);
                    }
                    selectAllTextRes = R.string.UnselectAll;
                    allSelected = true;
                    //全选是也记录到本地
                    CommonUtils.saveSelect(activity, "1");
                } else {
                    // 取消全选
                    for (int i = 0; i < items.size(); i++) {
                        PurchaseappsModel item = items.get(i);
                        item.setSelected(false);
                    }
                    selectAllTextRes = R.string.SelectAll;
                    allSelected = false;
                    // Deselecting clears every row's flag and empties selectedItems, which the
                    // adapter shares.
                    selectedItems.clear();
                    CommonUtils.saveSelect(activity, "0");
                }
                adapter.notifyDataSetChanged();
                updateSelectAllButton();
            }
        });
    }

    /***
     * 加载列表数据
     *
     */
    public void loadData() {
        String filter = searchEdit.getText().toString();
        String enc_filter = null;
        try {
            // The search text is URL-encoded as UTF-8; an empty box gives an empty filter
            // parameter.
            enc_filter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String empid = null;
        Map<String, String> map = CookieTool.getValues(activity, CookieTool.WorkTimeKeys.loginTime, new String[] {
                CookieTool.SessionKeys.empId
        });
        try {
            // The employee id stored under the login-time keys becomes the approver parameter.
            empid = URLEncoder.encode(map.get("empid"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // With offset 12 and pageSize 12, the request asks for start=12 and limit=12 as query
        // pairs.
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity,
                PurchaseAppsConstants.purchaseAppsListPath, "approver", empid, "start", offset + "",
                "limit", pageSize + "", "filter", enc_filter);

        presenter.loadList(url);
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    /**
     * 加载列表数据成功后处理.<br>
     * 1、次数大于0，则进行业务处理<br>
     * 2、次数=0，则直接回退<br>
     *
     * @param result 结果事件
     */
    public void onResult(PurchaseAppsEvent result) {
        String action = result.getAction();

        // Only events tagged with the success action are handled.
        if (PurchaseAppsConstants.purchaseAppsSuccessAction.equals(action)) {

            List<PurchaseappsModel> mainModels = (List<PurchaseappsModel>) result
                    .getData();

            total = result.getTotal();

            // A total below 1, which the loader also sends for an empty page, runs the callback
            // and closes the host activity, so the callback must be set by then.
            if (total < 1) {
                // 总数为0，不显示界面
                callback.onTrigger();
                activity.finish();
                return;
            }

            if (refreshing) {
                // loadMoreComplete(0) ends the pull-up animation after an appended page.
                refreshLayout.loadMoreComplete(0);
            }
            if (mainModels != null) {
                // A first-page load replaces both lists; an appended page keeps them and adds to
                // the end.
                if (!refreshing) {
                    selectedItems.clear();
                    items.clear();
                }
                // selectAll runs before the rows are added, so new rows arrive already flagged
                // when select-all is on.
                selectAll(mainModels);
                items.addAll(mainModels);
            }

            refreshing = false;

            adapter.notifyDataSetChanged();

            // deal with the load more view.
            if (this.items.size() < pageSize || total <= offset + pageSize) {
                // Pull-up stays on only when the list holds at least a page and the server has
                // more. With total 30, offset 12 and pageSize 12, 30 > 24 keeps it on; at offset
                // 24, 30 <= 36 turns it off.
                refreshLayout.setIscanPullUp(false);
            } else {
                refreshLayout.setIscanPullUp(true);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {
        //不实现，不允许下拉刷新
    }

    @Override
    public void onLoadMore(PullToRefreshLayout view) {
        // The next page starts right after the rows already shown and fetches 12 at a time.
        offset = this.items == null ? 0 : this.items.size();
        pageSize = 12;
        loadData();
        // refreshing tells onResult to append the page rather than replace the list.
        refreshing = true;
    }

    private void selectAll(List<PurchaseappsModel> mainModels) {

        // New rows are flagged and collected only while the button reads UnselectAll. Rows loaded
        // after a deselect-all stay unselected.
        if (selectAllTextRes == R.string.UnselectAll && mainModels != null && mainModels.size() > 0) {
            for (PurchaseappsModel item : mainModels) {

                item.setSelected(allSelected);
                this.selectedItems.add(item);
            }
        }

        // The button is rebuilt only after a first-page load, not after an appended page.
        if (!refreshing) {
            updateSelectAllButton();
        }
    }

    public void onActivityResult(int requestCode, Intent data) {
        // Request code 6 carries the chosen approver; a null result intent is ignored.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras();
            ApproverInfo selected = extras.getParcelable("approverInfo");
            String approver = null;
            if (selected != null) {
                // With no ApproverInfo in the extras, approver stays null. When one is present but
                // has no approver, an empty string is sent.
                approver = selected.getApprover() == null ? "" : selected.getApprover();
            }
            // Every row in selectedItems goes to the helper in one submission.
            approveHelper.submitApprove(filter, selectedItems, approver);
        }
    }

    /**
     * 移除数据
     */
    public void removeSelected() {
        // Drops every row whose reqid matches a selected row, lowers total by the number selected,
        // and empties the selection.
        refreshing = false;
        if(items == null){
            return;
        }
        if(items.size() == 0){
            this.items.clear();
            adapter.notifyDataSetChanged();
        }

        List<PurchaseappsModel> list = new ArrayList<>();
        // Rows are removed from items while iterating over this copy, which avoids a
        // ConcurrentModificationException on items.
        list.addAll(items);

        for (PurchaseappsModel model : list) {
            for(int i = 0; i<selectedItems.size(); i++){
                if(model.getReqid().equals(selectedItems.get(i).getReqid())){
                    this.items.remove(model);
                }
            }
        }

        total = total - selectedItems.size();
        selectedItems.clear();
        adapter.notifyDataSetChanged();
        // When fewer than 12 rows remain, the first page is fetched again. For example, with 12
        // shown and 3 removed, the remaining 9 trigger a request with start 0 and limit 12.
        if (this.items.size() < 12) {
            offset = 0;
            pageSize = 12;
            loadData();
        }
    }

}
