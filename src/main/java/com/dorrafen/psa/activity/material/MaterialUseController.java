/*
 * Owns the material-use list state and the submit, delete and unsubmit flow for one activity. init
 * creates the network helper and wires the recycler before the first load. List pages are fetched
 * by offset and limit, and results come back as MaterialDataEvent objects that the activity passes
 * to handleEvent. Submission may loop: a server request for an approver opens a picker whose
 * result calls handleApproverResult, and a budget warning resends with budget checking off. Both
 * reuse the reqId and projCode set by the activity's context menu.
 */
package com.dorrafen.psa.activity.material;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.MaterialUseListModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class MaterialUseController implements PullToRefreshLayout.OnRefreshListener {
    public PullableRecycleView recyclerView;
    public PullToRefreshLayout refreshLayout;

    // 物料用料
    private String listUrl = "/app/mtuse/findlist";

    /**
     * sendRequest compares URLs against this one to decide whether the submit-only parameters are
     * added.
     */
    public static String submitUrl = "/app/mtuse/submit";
    // 物料删除
    public String deleteUrl = "/app/mtuse/delete";
    // 物料撤回
    public String unsubmitUrl = "/app/mtuse/unsubmit";

    /**
     * Sent as DETAIL_SIGN to MaterialDetailActivity: "100" from openNewDetail, "200" when an
     * existing row is tapped.
     */
    private String newDetailSign = "100";
    private String editDetailSign = "200";

    private Activity activity;
    public MaterialUseListAdapter listAdapter;

    /**
     * Sent as start and limit; totalCount keeps the server total from the last list load.
     */
    private int pageStart = 0;
    private int pageSize = 12;
    private int totalCount = 0;

    /**
     * Set by onLoadMore. handleEvent appends instead of replacing while it is true, then clears
     * it.
     */
    protected boolean loadingMore = false;

    public String status = "";
    public String reqId = "";
    public String nextApprover = "";

    public String projCode = "";

    public String validBudget = "1";

    public List<MaterialUseListModel> materialList = new ArrayList<>();

    /**
     * The row last long-pressed, read by the activity's context-menu handlers.
     */
    public MaterialUseListModel selectedItem = null;

    public AsyncHttpController requestManager = null;
    private MaterialUseNetwork network;

    public MaterialUseController(Activity activity) {
        this.activity = activity;
    }

    private void loadList() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, listUrl, "start", "" + pageStart, "limit", "" + pageSize);
        network.loadMaterialList(url);
    }

    private void setupRecycler() {
        // Only pull-up loading is used; handleEvent enables pull-up once more rows remain.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        // Lets a long press on a row open the activity's context menu.
        activity.registerForContextMenu(recyclerView);
        listAdapter = new MaterialUseListAdapter(materialList, activity);
        LinearLayoutManager linearLayout = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayout);
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        listAdapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object object, int position, String action) {
                MaterialUseListModel selectedItem = (MaterialUseListModel) object;
                Intent intent = new Intent(activity, MaterialDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("DETAIL_SIGN", editDetailSign);
                bundle.putString("reqid", selectedItem.getReqid());
                bundle.putBoolean("MqttMsg", false);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                // Stores the opened reqid in settings under the eqMatApp module key, then redraws
                // the list.
                DialogHelper.saveSetting(activity, CookieTool.ModuleKeys.eqMatApp, selectedItem.getReqid());
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(Object object, int position, String action) {
                // Records the row so onCreateContextMenu and onContextItemSelected can read it.
                selectedItem = (MaterialUseListModel) object;
            }

        });

    }

    public void refresh() {
        // Reloads from the first row. If more than 12 rows are shown, the limit grows to cover
        // them, so 30 loaded rows give start 0 and limit 30 and the list keeps its length.
        pageStart = 0;
        if (materialList.size() > 12)
            pageSize = materialList.size();
        loadList();
    }

    public void openNewDetail() {
        Intent intent = new Intent(activity, MaterialDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("DETAIL_SIGN", newDetailSign);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public void init() {
        requestManager = AsyncHttpController.getInstance(activity);
        network = new MaterialUseNetwork(requestManager, activity);
        setupRecycler();
        loadList();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already held, so 24 rows give start 24 and limit 12.
        // loadingMore makes the result append.
        pageStart = (materialList == null ? 0 : materialList.size());
        pageSize = 12;
        loadList();
        loadingMore = true;
    }

    public void sendRequest(String url) {
        String fullUrl = UrlBuilder.getInstance().buildUrlWithToken(activity, url, null);
        RequestParams params = new RequestParams();
        params.add("reqid", reqId);
        // Only submit sends approver, project and budget flag; delete and unsubmit send reqid
        // alone.
        if (MaterialUseController.submitUrl.equals(url)) {
            params.add("nextapp", nextApprover);
            params.add("proj", projCode);
            params.add("validbudget", validBudget);
        }
        network.submitMaterialAction(fullUrl, params);
    }

    public void handleEvent(MaterialDataEvent event) {
        String action = event.getType();
        if (MaterialDataEvent.LIST_LOADED.equals(action)) {
            // 物料申请
            List<MaterialUseListModel> temp = (List<MaterialUseListModel>) event.getData();

            totalCount = event.getTotal();
            // A total below 1 clears the list and returns before the paging checks.
            if (totalCount < 1) {
                materialList.clear();
                listAdapter.notifyDataSetChanged();
                return;
            }
            if (loadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            if (temp != null) {
                // A first or refresh load replaces the rows; a load-more result appends.
                if (!loadingMore) {
                    materialList.clear();
                }
                materialList.addAll(temp);
            }
            loadingMore = false;

            listAdapter.notifyDataSetChanged();
            // With total 30 and 12-row pages: after 12 rows (start 0), 30 > 12 enables pull-up;
            // after 24 rows (start 12), 30 > 24 keeps it on; after 30 rows (start 24), 30 > 36
            // fails and pull-up turns off.
            if (materialList.size() >= pageSize && (totalCount > (pageStart + pageSize))) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        } else if (MaterialDataEvent.ACTION_SUCCESS.equals(action)) {
            // "提交"或者"撤回"完成数据刷新
            refresh();
        } else if (MaterialDataEvent.SELECT_APPROVER.equals(action)) {
            // 显示选线框
            List<ApproverInfo> temp = (List<ApproverInfo>) event.getData();
            // Nothing opens when the server sends no approvers.
            if (temp != null && temp.size() > 0) {
                Intent intent = new Intent(activity, SelectApproverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) temp);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, MaterialDataEvent.REQUEST_SELECT_APPROVER);
            }
        } else if (MaterialDataEvent.ACTION_STATUS.equals(action)) {
            refresh();
        } else if (MaterialDataEvent.BUDGET_CHECK.equals(action)) {
            // 不校验预算重新提交
            validBudget = "0";
            sendRequest(submitUrl);
        }
    }

    public void handleApproverResult(Intent data) {
        Bundle bundle = data.getExtras();
        ApproverInfo temp = bundle.getParcelable("approverInfo");
        // Only the approver id from the picker's "approverInfo" extra is kept. The resubmit reuses
        // the current reqId, projCode and validBudget.
        nextApprover = temp.getApprover();
        sendRequest(submitUrl);
    }
}
