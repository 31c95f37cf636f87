/*
 * Drives the list of cash-advance documents waiting for approval. It loads pages of rows from the
 * approvers endpoint into models, shows them through a LoanApproveAdapter, and tracks the chosen
 * rows in selectedModels for batch approve or reject. The host assigns the public view fields and
 * then calls init, which builds the bottom buttons and the adapter before the first request.
 * Responses come back through handleResult, whose branch depends on the result's action. The list
 * branch replaces the rows, or appends to them when onRefresh has set loadingMore. Select-all
 * state lives in selectAllState and selectAllLabelId and is applied to each page as it loads.
 */
package com.dorrafen.psa.activity.cash.approve;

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
import com.dorrafen.psa.activity.approval.list.LoanApproveAdapter;
import com.dorrafen.psa.activity.approval.request.ApprovalDataLoader;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.cash.activity.CashDeatilActivity;
import com.dorrafen.psa.activity.cash.model.CashMainModel;
import com.dorrafen.psa.activity.cash.response.ApiResult;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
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

public class CashApprovalList extends CashApprovalBase implements PullToRefreshLayout.OnRefreshListener {
    //list
    public List<CashMainModel> models = new ArrayList<>();
    //已选择的单据
    public List<CashMainModel> selectedModels = new ArrayList<>();
    /**
     * This is recorded on long-press; the list is also registered for the activity's context menu.
     */
    public CashMainModel selectedModel;

    //adapter
    private LoanApproveAdapter adapter;

    //技巧3.view部分，这里即属于View部分无需关注数据是怎么回事
    public PullableRecycleView listView;
    public LinearLayout headerLayout;
    public LinearLayout contentLayout;
    public PullToRefreshLayout refreshLayout;
    public BottomButtonBar buttonBar;
    public EditText searchEdit;
    public NavBarLayout navBar;

    /**
     * The list starts in all-selected mode: the label offers UnselectAll, and each loaded row is
     * marked selected and added to selectedModels.
     */
    public int selectAllLabelId = R.string.UnselectAll;
    public boolean selectAllState = true;
    /**
     * startIndex is the offset of the next request and pageSize its row count. totalCount is the
     * total that the list response carries in its code.
     */
    public int startIndex = 0;
    private int pageSize = 12;
    private int totalCount = 0;
    /**
     * This is true while a further page is being appended, and handleResult clears it after each
     * list response.
     */
    public boolean loadingMore = false;
    public boolean reloadPending;
    /**
     * Passed unchanged to approveAllHelper.submitApprove when the approver picker returns.
     */
    public String approverFilter = "";
    private Activity hostActivity;
    private ApprovalDataLoader dataLoader;
    public ApproveAllHelper2 approveAllHelper;

    /**
     * The data loader and the approve-all helper share the AsyncHttpController instance for this
     * activity. attach gives the base class the same loader, so inherited requests report through
     * it too.
     */
    public CashApprovalList(Activity activity) {
        this.hostActivity = activity;
        AsyncHttpController c = AsyncHttpController.getInstance(activity);
        dataLoader = new ApprovalDataLoader(c, activity, TYPE_CASH);
        approveAllHelper = new ApproveAllHelper2(activity, c, ApproveAllHelper2.cash);
        super.attach(activity, dataLoader);
    }

    private void setupAdapter() {
        // Pull-down is turned off; handleResult enables pull-up only when more rows remain on the
        // server.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        hostActivity.registerForContextMenu(listView);

        adapter = new LoanApproveAdapter(models, hostActivity, selectedModels);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(hostActivity);
        listView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setAdapter(adapter);
        listView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object item, int position, String idDescription) {
                CashMainModel mainModel = (CashMainModel) item;
                // Opens the detail screen in batch mode with the whole loaded list, the position
                // and totalCount. A row whose readflag is "0" is then switched to "1" and redrawn.
                CashDeatilActivity.start(hostActivity, mainModel.getDocid(), TYPE_BATCH, models, position, totalCount, false);
                if (actionApprove.equals(mainModel.getReadflag())) {
                    mainModel.setReadflag(actionBatchReject);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object item, int position, String idDescription) {
                selectedModel = (CashMainModel) item;
            }
        });

    }

    /**
     * 重置页码信息并重新加载列表
     */
    public void resetPaging() {
        // Reloads from offset 0 with a page big enough to cover every row already shown, so the
        // screen keeps its length. For example, 30 loaded rows give pageSize 30; with 12 or fewer
        // rows pageSize is left as it is.
        startIndex = 0;
        if (models.size() > 12) {
            pageSize = models.size();
        }
        loadList();
    }

    /**
     * 绑定全选按钮并处理事件
     */
    public void bindSelectAllButton() {
        // The label shows what the next tap will do. Each tap flips the state and then calls this
        // method again to put up the new label.
        navBar.setDoneTextView(selectAllLabelId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectAllState) {
                    // 全选
                    for (int i = 0; i < models.size(); i++) {
                        CashMainModel model = models.get(i);
                        // The contains check stops a row that is already selected from being added
                        // a second time.
                        if (!selectedModels.contains(model)) {
                            selectedModels.add(model);
                        }
                        model.setSelected(true);
                    }
                    selectAllLabelId = R.string.UnselectAll;
                    selectAllState = true;
                    // The choice is saved as "1" for all selected or "0" for none.
                    CommonUtils.saveSelect(hostActivity, "1");
                } else {
                    // 取消全选
                    for (int i = 0; i < models.size(); i++) {
                        models.get(i).setSelected(false);
                    }
                    selectAllLabelId = R.string.SelectAll;
                    selectAllState = false;
                    selectedModels.clear();
                    CommonUtils.saveSelect(hostActivity, "0");
                }
                adapter.notifyDataSetChanged();
                bindSelectAllButton();
            }
        });
    }

    public void handleResult(ApiResult apiResult) {
        String action = apiResult.getAction();

        // For this action, the data is the page of rows and the code is the server's total row
        // count.
        if (ApiResult.CASH_MAIN_APPROVE_ACTION.equals(action)) {
            List<CashMainModel> cashMainModelList = (List<CashMainModel>) apiResult.getData();
            totalCount = apiResult.getCode();
            if (totalCount < 1) {
                // With the search box empty, the view is notified and the activity finishes. With
                // a filter typed, the screen stays open. In both cases the rows are cleared, the
                // content is hidden and the select-all button is removed.
                if (searchEdit != null && TextUtils.isEmpty(searchEdit.getText().toString())) {
                    view.onCompleted();
                    hostActivity.finish();
                }
                models.clear();
                adapter.notifyDataSetChanged();
                contentLayout.setVisibility(View.GONE);
                navBar.setDoneTextView(0, null);
                return;
            }
            contentLayout.setVisibility(View.VISIBLE);
            if (loadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            if (cashMainModelList != null) {
                // A fresh load replaces both rows and selection; an appended page keeps them.
                if (!loadingMore) {
                    selectedModels.clear();
                    models.clear();
                }
                // This runs before addAll so that the new rows take the current select-all state.
                applySelection(cashMainModelList);
                models.addAll(cashMainModelList);
            }
            loadingMore = false;

            adapter.notifyDataSetChanged();

            // 是否有更多数据
            if (models.size() >= pageSize && totalCount > startIndex + pageSize) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        } else if (ApiResult.CASH_MAIN_CODE0_ACTION.equals(action)) {
            // Reloads at the current length through resetPaging.
            reloadPending = true;
            resetPaging();
        } else if (ApiResult.CASH_MAIN_CODE2_ACTION.equals(action)) {
            // The data here is the list of candidate next approvers. Only when that list is
            // non-empty is the picker opened, with request code 18.
            List<ApproverInfo> approverInfoList = (List<ApproverInfo>) apiResult.getData();
            if (approverInfoList != null && approverInfoList.size() > 0) {
                Intent intent1 = new Intent(hostActivity, SelectApproverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", (ArrayList) approverInfoList);
                intent1.putExtras(bundle);
                hostActivity.startActivityForResult(intent1, 18);
            }
        } else if (ApiResult.CASH_MAIN_CODE6_ACTION.equals(action)) {
            resetPaging();
        }
    }

    /**
     * searchEdit must be set before this runs. The search text is URL-encoded, so "a b" becomes
     * "a+b", and it is sent as the filter next to the same paging parameters that loadApprovers
     * uses.
     */
    public void loadList() {
        //技巧5.加载数据，这里时装载数据后在接口回调中将数据赋予views
        String input = searchEdit.getText().toString();
        String empid = null;
        String filterValue = null;
        try {
            filterValue = URLEncoder.encode(input, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            filterValue = null;
        }
        Map<String, String> userMap = CookieTool.getValues(hostActivity, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        try {
            empid = URLEncoder.encode(userMap.get("empid"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = UrlBuilder.getInstance().buildUrlWithToken(hostActivity, approversUrl, "approver", empid, "start", startIndex + "", "limit", pageSize + "", "filter", filterValue);
        dataLoader.loadCashMainList(url);
    }

    /**
     * contentLayout, listView, refreshLayout, navBar and searchEdit must be assigned before this
     * is called. setupAdapter must run before loadList so that the adapter exists when the
     * response is handled.
     */
    public void init() {

        buttonBar = new BottomButtonBar(hostActivity, contentLayout);
        buttonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        buttonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        setupAdapter();
        loadList();
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {
        // Asks for the next page at an offset equal to the loaded row count. pageSize goes back to
        // 12 in case resetPaging enlarged it, and loadingMore makes handleResult append instead of
        // replace.
        startIndex = models == null ? 0 : models.size();
        pageSize = 12;
        loadList();
        loadingMore = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout view) {

    }

    private void applySelection(List<CashMainModel> list) {
        // outer check
        if (selectAllLabelId == R.string.UnselectAll && list != null && list.size() > 0) {
            for (CashMainModel item : list) {
                item.setSelected(selectAllState);
                selectedModels.add(item);
            }
        }

        // rebind all
        if (!loadingMore) {
            bindSelectAllButton();
        }
    }

    public void handleApproverResult(int resultCode, Intent data) {
        String appid = null;
        // Acts only on result code 6. The approver id becomes "" when the picked entry has no
        // approver and stays null when no approverInfo comes back. Every selected row is then
        // submitted through approveAllHelper.
        if (resultCode == 6) {
            if (data == null) return;
            Bundle b = data.getExtras();
            ApproverInfo approverInfo = b.getParcelable("approverInfo");
            if (approverInfo != null) {
                appid = approverInfo.getApprover() == null ? "" : approverInfo.getApprover();
            }
            approveAllHelper.submitApprove(approverFilter, selectedModels, appid);
        }
    }

    /**
     * Takes the selected rows out of the list, for use after a batch action.
     */
    public void removeSelected() {
        loadingMore = false;
        if (models == null) {
            return;
        } else if (models.size() == 0) {
            models.clear();
            adapter.notifyDataSetChanged();
        }

        // Loops over a copy so that removing rows from models does not break the iteration.
        List<CashMainModel> modelsTem = new ArrayList<>();
        modelsTem.addAll(models);
        for (CashMainModel item : modelsTem) {
            // selected
            for (int i = 0; i < selectedModels.size(); i++) {
                String docid = selectedModels.get(i).getDocid();
                // Rows are matched by docid rather than by object identity, and each row's docid
                // must not be null.
                if (item.getDocid().equals(docid)) {
                    models.remove(item);
                }
            }
        }
        // totalCount falls by the number of selected rows.
        totalCount -= selectedModels.size();
        selectedModels.clear();
        adapter.notifyDataSetChanged();
        // 剩余条数不足一页时重新加载
        if (models.size() < 12) {
            startIndex = 0;
            pageSize = 12;
            loadList();
        }
    }

}
