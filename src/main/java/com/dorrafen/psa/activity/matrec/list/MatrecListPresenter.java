/*
 * Drives the paged list of material delivery requests. It wires a pull-to-refresh recycler view,
 * loads pages from the list endpoint and turns loader results into list updates, reloads or an
 * approver picker. Callers must set recyclerView and refreshLayout before init. Later, loader
 * results are fed to handleResult, and the picked approver comes back through onApproverResult.
 * Paging state (offset, pageSize, total) and the refreshing flag are shared between the load calls
 * and handleResult, which uses them to choose between appending and replacing rows.
 */
package com.dorrafen.psa.activity.matrec.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import com.dorrafen.psa.activity.cash.approve.CashApprovalBase;
import com.dorrafen.psa.activity.matrec.activity.MatrecEntryActivity;
import com.dorrafen.psa.activity.matrec.adapter.MatrecMainAdapter;
import com.dorrafen.psa.activity.matrec.data.MatrecRequestLoader;
import com.dorrafen.psa.activity.matrec.result.MatrecResult;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.matrec.MatrecappsMainModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class MatrecListPresenter extends MatrecBasePresenter implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Kept here because the base class holds its activity privately; it is the same activity that
     * is passed to attach.
     */
    private Activity activity4;
    public PullableRecycleView recyclerView;
    public PullToRefreshLayout refreshLayout;

    /**
     * The same loader instance is also handed to the base class, so list loads and action requests
     * share it.
     */
    private MatrecRequestLoader model2;

    private List<MatrecappsMainModel> items = new ArrayList<>();
    private MatrecMainAdapter adapter;

    /**
     * offset and pageSize become the start and limit query parameters; total is the server's row
     * count from the last list result.
     */
    private int offset = 0;
    private int pageSize = 12;
    private int total = 0;

    /**
     * True while an appending page load is in flight; handleResult then appends instead of
     * clearing the list.
     */
    protected boolean refreshing = false;
    public MatrecappsMainModel selected;

    public String keyword = "";
    public String reqId = "";
    public String approver = "";
    public String projectId = "";

    public MatrecListPresenter(Activity activity) {
        this.activity4 = activity;

        AsyncHttpController controller = AsyncHttpController.getInstance(activity);
        model2 = new MatrecRequestLoader(controller, activity);
        attach(activity, model2);
    }

    private void loadList() {
        String url_test = UrlBuilder.getInstance().buildUrlWithToken(
                activity4,
                findListUrl,
                "start", "" + offset,
                "limit", "" + pageSize);
        model2.loadMainList(url_test, CashApprovalBase.codeReject);
    }

    /**
     * Uses recyclerView and refreshLayout directly, so both must already be assigned. Pull-down is
     * disabled, so only the pull-up load-more path reaches onRefresh.
     */
    private void setupList() {
        refreshLayout.setIscanPullDown(false);

        refreshLayout.setOnRefreshListener(this);
        // Lets a long press open a context menu, and the long-click listener below records which
        // row it targets.
        activity4.registerForContextMenu(recyclerView);
        adapter = new MatrecMainAdapter(items, activity4);

        LinearLayoutManager manager1 = new LinearLayoutManager(activity4);
        recyclerView.setLayoutManager(manager1);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setItemListener(new OnItemClickListener2(){
            @Override
            public void onItemClick(Object data, int position, String from) {
                MatrecappsMainModel m =  (MatrecappsMainModel) data;
                // Opens the entry screen in detail mode and stores the clicked request id under
                // the module setting key. The adapter is then redrawn, presumably so the row can
                // reflect that stored value.
                MatrecEntryActivity.start(activity4, m.getReqid(), CashApprovalBase.codeDetail, null, 0, 0);
                DialogHelper.saveSetting(activity4, CookieTool.ModuleKeys.matApp, m.getReqid());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(Object data, int position, String from) {
                selected = (MatrecappsMainModel) data;
            }
        });
    }

    public void init() {
        setupList();
        loadList();
    }

    /**
     * Refetches from the start in one request covering everything already shown. For example, with
     * 30 rows loaded, pageSize becomes 30 and the call is start=0, limit=30. With 12 or fewer
     * rows, the current pageSize is kept.
     */
    public void reload() {
        this.offset = 0;
        if(this.items.size() > 12) {
            pageSize = this.items.size();
        }
        loadList();
    }

    /**
     * Only the submit endpoint carries the chosen approver; every other action sends an empty next
     * approver.
     */
    public void submitRequest(String interface_name) {
        String nextApp = (submitUrl.equals(interface_name)) ? this.approver : "";
        sendRequest(interface_name, reqId, nextApp, projectId, CashApprovalBase.codeReject);
    }

    /**
     * Serves as load-more. The offset continues after the rows already shown, with a fixed page of
     * 12; for example, 24 rows gives start=24, limit=12.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        List<MatrecappsMainModel> itemsTmp = this.items;
        this.offset = itemsTmp == null ? 0 : this.items.size();
        this.pageSize = 12;
        loadList();
        this.refreshing = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Dispatches on the result action: a list result updates the rows, two action results trigger
     * a full reload, and an approver list opens the picker.
     */
    public void handleResult(MatrecResult result) {
        String action = result.getAction();
        if (MatrecResult.MAIN_COMMONLIST_ACTION.equals(action)) {
            List list = (List) result.getData();

            total = result.getCount();
            // An empty result clears the list and ends loading early, without touching the pull-up
            // state.
            if (total < 1) {
                refreshing = false;
                items.clear();
                adapter.notifyDataSetChanged();
                return; // no need to process anymore
            }
            if (refreshing) {
                //结束加载
                refreshLayout.loadMoreComplete(0);
            }
            if (list != null) {
                // A non-appending load, such as init or reload, replaces the rows; a load-more
                // appends them.
                if(!refreshing) {
                    items.clear();
                }
                items.addAll(list);
            }
            refreshing = false;
            adapter.notifyDataSetChanged();

            //没有更多数据时，把上拉加载隐藏起来
            if (items.size() >= pageSize && total > offset + pageSize) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        } else if (MatrecResult.MAIN_CODE0_ACTION.equals(action)) {
            reload();
        } else if (MatrecResult.MAIN_CODE2_ACTION.equals(action)) {
            // The cast to ArrayList below requires the loader to deliver an ArrayList, and an
            // empty or missing list opens nothing.
            List<ApproverInfo> datas = (List<ApproverInfo>) result.getData();
            if (datas != null && datas.size() > 0) {
                Intent intent = new Intent(activity4, SelectApproverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) datas);
                intent.putExtras(bundle);
                // Request code 18 identifies the approver picker's reply, which is then passed to
                // onApproverResult.
                activity4.startActivityForResult(intent, 18);
            }
        } else if (MatrecResult.MAIN_CODE6_ACTION.equals(action)) {
            reload();
        }
    }

    /**
     * Expects the picker's extras to hold an ApproverInfo under the key used here. The approver
     * name is stored and then used to submit the current reqId.
     */
    public void onApproverResult(Intent data) {
        Bundle bundle = data.getExtras();
        approver = ((ApproverInfo) bundle.getParcelable("approverInfo")).getApprover();

        sendRequest(submitUrl, reqId, approver, projectId, CashApprovalBase.codeReject);
    }

}
