/*
 * Shows a paged list of cash-advance or advance-repayment documents, chosen by listType, through a
 * CashStatusAdapter. The host assigns listView and refreshLayout and then calls init; a switch
 * between the two types goes through reload, which clears all paging state. Responses come back
 * through handleResult, which replaces or appends rows according to loadingMore and opens the
 * approver picker when the server sends candidate approvers. After a pick, onApproverSelected
 * submits docId with that approver through the inherited submitDocument.
 */
package com.dorrafen.psa.activity.cash.approve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import com.dorrafen.psa.activity.approval.list.CashStatusAdapter;
import com.dorrafen.psa.activity.approval.request.ApprovalDataLoader;
import com.dorrafen.psa.activity.cash.activity.CashDeatilActivity;
import com.dorrafen.psa.activity.cash.activity.ErrepayreqDetailActivity;
import com.dorrafen.psa.activity.cash.model.CashMainModel;
import com.dorrafen.psa.activity.cash.response.ApiResult;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class ErrepayApprovalList extends CashApprovalBase implements PullToRefreshLayout.OnRefreshListener {
    //技巧3.view部分，这里即属于View部分无需关注数据是怎么回事
    public PullableRecycleView listView;
    public PullToRefreshLayout refreshLayout;

    //selected
    public CashMainModel selectedModel;

    //list
    private List<CashMainModel> models = new ArrayList<>();

    //adapter
    private CashStatusAdapter adapter;

    //已加载的页码
    private int startIndex = 0;
    /**
     * pageSize can grow in resetPaging, and onRefresh sets it back to 12. totalCount is the server
     * total from the last list response.
     */
    private int pageSize = 12;
    private int totalCount = 0;
    protected boolean loadingMore = false;
    public String approverId = "";
    /**
     * Set by the caller; this is the document that submitWithApprover submits.
     */
    public String docId = "";
    public String selectedApprover = "";
    /**
     * loadPage treats any value except 1 as cash, while item clicks and onApproverSelected treat
     * any value except 0 as repayment.
     */
    public int listType = 0;
    private Activity hostActivity;
    private ApprovalDataLoader dataLoader;

    /**
     * Both document types use a loader built with TYPE_CASH.
     */
    public ErrepayApprovalList(Activity activity) {
        this.hostActivity = activity;
        AsyncHttpController c = AsyncHttpController.getInstance(activity);
        dataLoader = new ApprovalDataLoader(c, activity, TYPE_CASH);
        super.attach(activity, dataLoader);
    }

    /**
     * 加载单据列表
     */
    private void loadPage() {
        String url;
        // Only the endpoint changes with the type; the paging parameters are the same.
        if (listType == 1) {
            url = errepayFindListUrl;
        } else {
            url = findListUrl;
        }
        url = UrlBuilder.getInstance().buildUrlWithToken(hostActivity, url, "start", startIndex + "", "limit", pageSize + "");
        dataLoader.loadCashMains(url);
    }

    private void setupAdapter() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        hostActivity.registerForContextMenu(listView);

        adapter = new CashStatusAdapter(models, hostActivity);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(hostActivity);
        listView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setAdapter(adapter);
        listView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object item, int position, String idDescription) {
                CashMainModel mainModel = (CashMainModel) item;
                // Cash rows open the cash detail in single mode with no sibling list; other rows
                // open the repayment detail.
                if (listType == 0) {
                    CashDeatilActivity.start(hostActivity, mainModel.getDocid(), TYPE_SINGLE, null, 0, 0, false);
                } else {
                    ErrepayreqDetailActivity.start(hostActivity, mainModel.getDocid(), null, 0, 0, false);
                }
                // The opened docid is saved under the cash module key before the adapter is
                // redrawn.
                DialogHelper.saveSetting(hostActivity, CookieTool.ModuleKeys.cash, mainModel.getDocid());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(Object item, int position, String idDescription) {
                selectedModel = (CashMainModel) item;
            }
        });
    }

    /**
     * 重新加载列表，请求和重置必要参数
     */
    public void reload() {
        // Unlike resetPaging, this also clears totalCount, loadingMore and the loaded rows.
        totalCount = 0;
        startIndex = 0;
        loadingMore = false;
        if (models == null) {
            models = new ArrayList<>();
        }
        models.clear();
        // The tab index is set before the redraw so the adapter renders rows for the current type.
        adapter.setTabIndex(listType);
        adapter.notifyDataSetChanged();
        loadPage();
    }

    public void init() {
        setupAdapter();
        loadPage();
    }

    /**
     * 重置页码信息并重新加载列表
     */
    public void resetPaging() {
        startIndex = 0;
        // Example: 20 loaded rows give pageSize 20, so the reload from offset 0 returns the same
        // number of rows.
        if (models.size() > 12) {
            pageSize = models.size();
        }
        loadPage();
    }

    public void submitWithApprover(String type) {
        // Only the two submit paths carry the picked approver; submitDocument makes the same check
        // again before adding nextapp.
        String nextAppId = (submitUrl.equals(type) || errepaySubmitUrl.equals(type)) ? selectedApprover : "";

        submitDocument(type, docId, nextAppId);
    }

    public void handleResult(ApiResult apiResult) {
        String action = apiResult.getAction();

        if (ApiResult.CASH_LIST_ACTION.equals(action)) {
            List<CashMainModel> cashMainModelList = (List<CashMainModel>) apiResult.getData();
            totalCount = apiResult.getCode();
            // An empty result clears the list but, unlike the approval list, does not close the
            // screen.
            if (totalCount < 1) {
                loadingMore = false;
                models.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            if (loadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            if (cashMainModelList != null) {
                // A fresh load replaces the rows; an appended page adds to them.
                if (!loadingMore) {
                    models.clear();
                }
                models.addAll(cashMainModelList);
            }
            loadingMore = false;

            adapter.setTabIndex(listType);
            adapter.notifyDataSetChanged();

            // 是否有更多数据
            if (models.size() >= pageSize && totalCount > startIndex + pageSize) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        } else if (ApiResult.CASH_MAIN_CODE0_ACTION.equals(action)) {
            // Both this action and CODE6 reload at the current length.
            resetPaging();
        } else if (ApiResult.CASH_MAIN_CODE2_ACTION.equals(action)) {
            List<ApproverInfo> approverInfoList = (List<ApproverInfo>) apiResult.getData();
            if (approverInfoList != null && approverInfoList.size() > 0) {
                Intent intent = new Intent(hostActivity, SelectApproverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", (ArrayList) approverInfoList);
                intent.putExtras(bundle);
                // Request code 18 marks the approver-picker result.
                hostActivity.startActivityForResult(intent, 18);
            }
        } else if (ApiResult.CASH_MAIN_CODE6_ACTION.equals(action)) {
            resetPaging();
        }
    }

    /**
     * 选择下一审批人后提交
     */
    public void onApproverSelected(Intent data) {
        // data and its approverInfo extra must both be non-null, since both are dereferenced.
        Bundle b = data.getExtras();
        ApproverInfo approverInfo = b.getParcelable("approverInfo");
        selectedApprover = approverInfo.getApprover();
        if (listType == 0) {
            submitWithApprover(submitUrl);
        } else {
            submitWithApprover(errepaySubmitUrl);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {
        // The next page starts at the loaded row count with 12 rows, and loadingMore makes
        // handleResult append.
        startIndex = models == null ? 0 : models.size();
        pageSize = 12;
        loadPage();
        loadingMore = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout view) {

    }
}
