/*
 * Drives a paged invoice list: the caller assigns recyclerView and refreshLayout, then calls init,
 * which wires the adapter and requests the first page. Each list request goes through loadList,
 * and its result must be passed back to handleResponse, which replaces or extends the shared items
 * list and adds an end-of-list row when no more pages remain. Row buttons reach doAction with a
 * tag that picks submit, unsubmit, cancel, delete or detail, using the request id and customer
 * saved from the clicked row. Some response codes trigger a reload or a second submit with the
 * budget check turned off.
 */
package com.dorrafen.psa.activity.crm.invoice.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.invoice.activity.InvoiceDetailActivity;
import com.dorrafen.psa.activity.crm.invoice.adapter.InvoiceMainListAdapter;
import com.dorrafen.psa.activity.crm.invoice.constants.InvoiceConstants;
import com.dorrafen.psa.activity.crm.invoice.service.InvoiceService;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.InvoiceMainListModel;
import com.dorrafen.psa.model.InvoiceMainModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class InvoiceListPresenter implements PullToRefreshLayout.OnRefreshListener {

    private Activity activity;
    public InvoiceMainListAdapter adapter;

    /**
     * Sent as the start parameter: reset to 0 by reload and set to the current row count by
     * onLoadMore.
     */
    public int offset = 0;
    /**
     * Starts at 14 for the first page, becomes 12 for each further page, and reload raises it to
     * the row count when more than 12 rows are loaded.
     */
    private int pageSize = 14;
    /**
     * Total row count reported by the server, read from the response code field.
     */
    public int total = 0;

    /**
     * True while a pull-up page load is pending, so handleResponse appends rows instead of
     * replacing them and closes the load-more indicator.
     */
    protected boolean refreshing = false;

    private List<InvoiceMainListModel> items = new ArrayList<InvoiceMainListModel>();
    public PullableRecycleView recyclerView ;
    public PullToRefreshLayout refreshLayout;
    private InvoiceService requester;

    /**
     * These values come from the last clicked row and are reused by doAction, submitWithApprover
     * and the automatic resubmit in handleResponse.
     */
    public String reqId;
    public String customer;
    public String amount;
    public String validBudget;
    public String pid;

    public InvoiceListPresenter(Activity activity) {
        this.activity=activity;
        requester = new InvoiceService(activity);
    }

    /**
     * Needs recyclerView and refreshLayout to be assigned first; otherwise this call fails on
     * null.
     */
    private void initRecyclerView(){
        // Pull-down is turned off, which is why onRefresh can stay empty; only pull-up paging is
        // used.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        adapter=new InvoiceMainListAdapter(activity, items);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object object, int pos, String tag) {
                InvoiceMainListModel model = (InvoiceMainListModel) object;
                reqId = model.getReqid();
                customer = model.getCustom();
                pid = model.getPid();
                // Each click resets the budget check to on; a later invoiceMainCode8 response
                // resends the submit with it set to "0".
                validBudget = "1";
                doAction(tag,model.getPid());
            }

            @Override
            public void onItemLongClick(Object object, int pos, String tag) {

            }
        });


    }

    public void init(){
        initRecyclerView();
        loadList();
    }

    /**
     * Reloads from the top in one request. Example: with 24 rows loaded, pageSize becomes 24 and
     * the request asks for start 0, limit 24, so the visible rows stay loaded.
     */
    public void reload(){
        offset = 0;
        if (items.size() > 12) {
            pageSize = items.size();
        }
        loadList();
    }

    public void handleResponse(InvoiceConstants response) {
        String code = response.getMessage();
        if (TextUtils.equals(InvoiceConstants.invoiceListSuccess, code)){
            List<InvoiceMainModel> data = (List)response.getPayload();
            // Only the first payload element is used; it supplies the amount and the row list.
            amount = data.get(0).getAmount();
            String expireamt = data.get(0).getExpireamt();
            List<InvoiceMainListModel> item = data.get(0).getDetail();
            total = response.getCode();
            // A total of zero empties the list and returns before the paging flags or footer row
            // are touched.
            if (total == 0) {
                refreshing = false;
                items.clear();
                adapter.notifyDataSetChanged();
                return;
            }

            // 设置完成
            if (refreshing) {
                refreshLayout.loadMoreComplete(0);
            }

            if (item != null) {
                // A first load or reload replaces the rows; a pull-up load appends them.
                if (!refreshing) items.clear();
                items.addAll(item);
            }
            refreshing = false;

            // Example: total 30, first page offset 0 size 14 gives 14 rows and 30 > 14, so paging
            // stays on; next offset 14 size 12 gives 26 rows and 30 > 26; next offset 26 gives 30
            // rows and 30 > 38 fails, so the footer is added.
            if (items.size() >= pageSize && total > offset + pageSize) {
                refreshLayout.setIscanPullUp(true); //允许上拉加载
            } else {
                // Item type 1 is the adapter's end-of-list row; it is added to items like a normal
                // row.
                InvoiceMainListModel temp = new InvoiceMainListModel();
                temp.setItemtype(1);
                items.add(temp);
                refreshLayout.setIscanPullUp(false); //禁用上拉加载
            }
            adapter.notifyDataSetChanged();
        }else if(TextUtils.equals(InvoiceConstants.invoiceMainCode0,code)||TextUtils.equals(InvoiceConstants.invoiceMainCode6,code)){
            reload ();
        }else if(TextUtils.equals(InvoiceConstants.invoiceMainCode8,code)){
            validBudget = "0";
            doAction("submit",pid);
        }

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) { // 暂时不做处理

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) { // 上拉加载
        // The next page starts after the rows already shown.
        offset = items == null ? 0 : items.size();
        pageSize = 12;
        loadList();
        // Set after loadList queues the request; the reply reaches handleResponse later, where it
        // is read.
        refreshing = true;
    }

    // 加载列表
    public void loadList() {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/invoice/list",
                "range", "",
                "order", "",
                "type", "1",
                "start", offset+"",
                "limit", pageSize+"");
        requester.loadInvoiceMain(url);
    }

    /**
     * Every action sends reqid; submit also sends an empty next approver, the customer and the
     * budget flag, unsubmit sends pid, and an unknown tag does nothing.
     */
    private void doAction(String tag,String pid){
        RequestParams params = new RequestParams();
        params.add("reqid",reqId);
        if (TextUtils.equals("submit", tag)) {
            String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/invoice/submit");
            params.add("nextapp", "");
            params.add("custom",customer);
            params.add("validbudget",validBudget);
            requester.loadApproveStatus(url, params, true);
        } else if (TextUtils.equals("unsubmit", tag)) {
            String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/invoice/unsubmit");
            params.add("pid",pid);
            requester.loadApproveStatus(url, params, true);
        } else if (TextUtils.equals("cancle", tag)) {
            String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/invoice/cancel");
            requester.loadApproveStatus(url, params, true);
        } else if(TextUtils.equals("delete",tag)){//作废
            // Delete posts only after the user confirms in the dialog.
            DialogHelper.getInstance().showOkCancelDialog(activity, R.string.delete_sure, R.string.Message, 0, 0, null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/invoice/delete");
                    requester.loadApproveStatus(url, params, true);
                }
            }, false);
        }else if(TextUtils.equals("detail",tag)){
            InvoiceDetailActivity.start(activity,reqId,"0");
        }
    }

    /**
     * Same submit request as doAction, but the next approver comes from the AppgrousModel under
     * "approverInfo" in the returned extras.
     */
    public void submitWithApprover(Intent data){
        Bundle bundle = data.getExtras();
        AppgrousModel model = (AppgrousModel)bundle.getSerializable("approverInfo");
        String person =model.getApprover();
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/invoice/submit");
        RequestParams params = new RequestParams();
        params.add("reqid",reqId);
        params.add("nextapp", person);
        params.add("custom",customer);
        params.add("validbudget",validBudget);
        requester.loadApproveStatus(url, params, true);
    }
}
