/*
 * Drives the refund approval list. Its view fields are public and must be assigned before
 * initViews, which builds the approve and reject bar, wires the adapter to the shared refundList
 * and selectedList, and requests the first page. Requests go through RefundappLoader, whose
 * results arrive as RefundResult events consumed by onRefundEvent. That method either replaces the
 * rows or appends a page, depending on loadingMore, and decides whether pull-up paging stays
 * enabled. Selection is held jointly in selectedList, each model's flag and the allSelected and
 * doneTextRes pair, which the done button flips together. removeDeselected drops rows whose docid
 * appears in selectedList and refetches when few remain.
 */
package com.dorrafen.psa.activity.refundapps.list;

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
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.refundapps.RefundUrls;
import com.dorrafen.psa.activity.refundapps.adapter.RefundappAdapter;
import com.dorrafen.psa.activity.refund.common.RefundResult;
import com.dorrafen.psa.activity.refundapps.loader.RefundappLoader;
import com.dorrafen.psa.activity.refundapps.activity.RefundappDetailActivity;
import com.dorrafen.psa.activity.refundapps.model.RefundappModel;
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

public class RefundappListController implements PullToRefreshLayout.OnRefreshListener {

    private Activity activity;
    private RefundappLoader loader;
    /**
     * Built in refund-payment mode. onApproverResult submits the selected records through it.
     */
    public ApproveAllHelper2 approveHelper;
    public RefundappModel selectedModel; // 当前项
    public List<RefundappModel> refundList = new ArrayList<>();
    public List<RefundappModel> selectedList = new ArrayList<>();
    public RefundappAdapter adapter; // 普通列表适配器

    public NavBarLayout navBar;
    public EditText searchEdit; // 搜索框
    public PullableRecycleView recyclerView; // 列表
    public PullToRefreshLayout refreshLayout; // 下拉刷新
    /**
     * Starts as "UnselectAll" with allSelected true, so every record loaded before the user
     * toggles begins selected (see appendItems).
     */
    public int doneTextRes = R.string.UnselectAll; // 全选文本
    public boolean allSelected = true; // 全选

    /**
     * pageOffset and pageSize become the request's "start" and "limit". totalCount is the server's
     * total used for the paging decision.
     */
    public int pageOffset = 0; // 页偏移
    private int pageSize = 12; // 大小
    private int totalCount = 0; // 总列表

    /**
     * Marks the next list response as an appended page rather than a replacement.
     */
    public boolean loadingMore = false; // 加载更多
    public boolean pendingRefresh = false; // 刷新
    /**
     * Action string passed to submitApprove once the approver screen returns.
     */
    public String pendingAction = ""; // 待审批的动作

    public LinearLayout footerLayout; // 底部菜单
    public BottomButtonBar bottomMenu; // 菜单条
    public LinearLayout actionContainer;

    public RefundappListController (Activity activity) {
        this.activity = activity;
        AsyncHttpController controller = AsyncHttpController.getInstance(activity);
        this.loader = new RefundappLoader(activity);
        this.approveHelper = new ApproveAllHelper2(activity, controller, ApproveAllHelper2.refundPayment);
    }

    private void initList() {
        // Pull-down refresh is turned off, which matches the empty onRefresh.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        // Works together with the adapter's unconsumed long press, which records selectedModel
        // before the context menu shows.
        activity.registerForContextMenu(recyclerView);
        adapter = new RefundappAdapter(activity, refundList, selectedList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object t, int plase, String msg) {
                RefundappModel bean = (RefundappModel) t;
                // The detail screen receives the whole list, the tapped position and the server
                // total, not just the docid.
                RefundappDetailActivity.open(activity, bean.getDocid(), refundList, plase, totalCount);
                // Marks the record read locally so the unread marker disappears without a refetch.
                if (TextUtils.equals("0", bean.getReadflag())) {
                    bean.setReadflag("1");
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object object, int position, String msg) {
                selectedModel = (RefundappModel) object;
            }
        });
    }

    public void initViews() {
        bottomMenu = new BottomButtonBar(activity, actionContainer);
        bottomMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        initList();
        // Fetches the first page with the default start of 0 and limit of 12.
        requestList();
    }

    /**
     * Reloads from the start while keeping the current length. Example: with 30 rows held, the
     * request is start=0, limit=30. The enlarged pageSize remains until onLoadMore or
     * removeDeselected resets it to 12.
     */
    public void resetAndReload() {
        pageOffset = 0;
        if (refundList.size() > 12) {
            pageSize = refundList.size();
        }
        requestList();
    }

    /**
     * The label is fixed when setDoneTextView is called, so after each toggle the method rebinds
     * itself to show the new doneTextRes.
     */
    public void bindDoneButton() {
        this.navBar.setDoneTextView(doneTextRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allSelected) {
                    for (int i = 0; i < refundList.size(); i++) {
                        RefundappModel bean = refundList.get(i);
                        // The contains check keeps records that are already selected from being
                        // added twice.
                        if (!selectedList.contains(bean)) {
                            selectedList.add(bean);
                        }
                        bean.setSelected(true);
                    }
                    doneTextRes = R.string.UnselectAll;
                    allSelected = true;
                    // Stores the choice as "1" or "0" through CommonUtils.
                    CommonUtils.saveSelect(activity, "1");
                } else {
                    for (int i = 0; i < refundList.size(); i++) {
                        refundList.get(i).setSelected(false);
                    }
                    doneTextRes = R.string.SelectAll;
                    allSelected = false;
                    selectedList.clear();
                    CommonUtils.saveSelect(activity, "0");
                }
                adapter.notifyDataSetChanged();
                bindDoneButton();
            }
        });
    }

    /**
     * Responses tagged with any type other than the list type are ignored.
     */
    public void onRefundEvent(RefundResult response) {
        String type = response.getTag();
        if (RefundResult.APPROVE_LIST_TYPE.equals(type)) {
            List<RefundappModel> list = (List<RefundappModel>) response.getData(); // 批单列表
            totalCount = response.getTotal(); // 总数
            // Ends the footer's loading state before the rows change.
            if (loadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            if (list != null) {
                // A fresh first-page load replaces the rows and drops earlier selections. When the
                // server returns no rows, data is null and the existing rows are kept.
                if (!loadingMore) { // 非加载更多的时候，从第一页开始重新加载 首页
                    selectedList.clear();
                    refundList.clear();
                }
                // Runs before addAll and before loadingMore is reset, because appendItems reads
                // loadingMore to decide whether to rebind the done button.
                appendItems(list);
                refundList.addAll(list);
            }
            loadingMore = false;
            adapter.notifyDataSetChanged();
            // Example: 24 rows held, offset 12, size 12, total 30 gives 30 > 24, so pull-up stays
            // on. With a total of 24 it is turned off.
            if (refundList.size() >= pageSize && totalCount > pageOffset + pageSize) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }

    public void requestList() {
        // The search text is URL-encoded, so characters like "&" or spaces cannot break the query
        // string.
        String searchText = searchEdit.getText().toString(); // 搜索框Text
        String filterText;
        try {
            //对特殊符号进行转换
            filterText = URLEncoder.encode(searchText, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            filterText = null;
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(
                activity,
                RefundUrls.refundAppsPath,
                "start",  pageOffset + "",
                "limit",  pageSize + "",
                "filter", filterText);

        // Passing true makes the loader tag its event as the list type that onRefundEvent handles.
        loader.loadRefundapps(url, true);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts at the current row count. Example: 12 rows held gives start=12,
        // limit=12. Resetting pageSize undoes any larger size set by resetAndReload.
        pageOffset = refundList == null ? 0 : refundList.size();
        pageSize = 12;
        requestList();
        // Set after the request is issued, so the response that follows is treated as an appended
        // page.
        loadingMore = true;
    }

    /**
     * New records are marked selected and added to selectedList only while the done button reads
     * "UnselectAll". In that state allSelected is always true, because bindDoneButton changes both
     * together. Otherwise the records keep the selected flag they were parsed with.
     */
    private void appendItems(List<RefundappModel> list) {
        if (doneTextRes == R.string.UnselectAll) { // 按Done 取反 批单的一般状态
            if (list != null && list.size() > 0) {
                for (RefundappModel bean : list) {
                    bean.setSelected(allSelected);
                    selectedList.add(bean);
                }
            }
        }
        // The done button is rebound only for first-page loads, not for appended pages.
        if (!loadingMore) {
            bindDoneButton();
        }
    }

    /**
     * Only request code 6 is handled. If approver info is present but has no approver, the name is
     * "". If the info is missing entirely, null is passed.
     */
    public void onApproverResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 6: {
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                ApproverInfo remark = bundle.getParcelable("approverInfo");
                String approverName = null;
                if (remark != null) {
                    approverName = remark.getApprover() == null ? "" : remark.getApprover();
                }
                approveHelper.submitApprove(pendingAction, selectedList, approverName);
                break;
            }
        }
    }

    /**
     * Matches rows by docid rather than object identity. The loop iterates over a copy, so
     * removing from refundList does not disturb the iteration.
     */
    public void removeDeselected() {
        loadingMore = false;
        if (refundList == null) {
            return;
        }
        if (refundList.size() == 0) {
            refundList.clear();
            adapter.notifyDataSetChanged();
        }
        List<RefundappModel> list = new ArrayList<>();
        list.addAll(refundList);

        for (RefundappModel bean : list) {
            for (int j = 0; j < selectedList.size(); j++) {
                if (bean.getDocid().equals(selectedList.get(j).getDocid())) {
                    refundList.remove(bean);
                }
            }
        }
        // Example: a total of 40 with 5 selected becomes 35.
        totalCount = totalCount - selectedList.size();
        selectedList.clear();
        adapter.notifyDataSetChanged();
        // When fewer than 12 rows remain, the first page of 12 is fetched again.
        if (refundList.size() < 12) {
            pageOffset = 0;
            pageSize = 12;
            requestList();
        }
    }
}
