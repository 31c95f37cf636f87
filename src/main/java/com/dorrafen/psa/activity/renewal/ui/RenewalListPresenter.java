/*
 * Drives a paged renewal list screen. It wires a RecyclerView and a pull-to-refresh layout to a
 * RenewalListAdapter, builds list urls and asks RenewalDataFetcher for pages, then merges the
 * TypedItem results passed to onDataLoaded into the items list the adapter renders. Paging counts
 * header items (type 1, one per plan date) rather than rows, so start and limit refer to date
 * groups. Callers must assign recyclerView and refreshLayout before init, and set filter and
 * labelId before reload or loadPage, because those fields go straight into the request url.
 */
package com.dorrafen.psa.activity.renewal.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.conrenewal.model.RenewalMainModel;
import com.dorrafen.psa.activity.crm.contract.ContractDetailActivity;
import com.dorrafen.psa.activity.crm.contract.SalesContractActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerDetailActivity;
import com.dorrafen.psa.activity.renewal.RenewalConstants;
import com.dorrafen.psa.activity.renewal.adapter.RenewalListAdapter;
import com.dorrafen.psa.activity.renewal.data.RenewalDataFetcher;
import com.dorrafen.psa.activity.renewal.event.DataSynEvent;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.filelist.TypedItem;

import java.util.ArrayList;
import java.util.List;

public class RenewalListPresenter implements PullToRefreshLayout.OnRefreshListener {

    private Activity activity;
    private RenewalDataFetcher dataFetcher;
    public PullableRecycleView recyclerView;
    private RenewalListAdapter adapter ;
    public PullToRefreshLayout refreshLayout;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<TypedItem> items = new ArrayList<>();
    private int pageOffset = 0;
    private int pageSize = 12;
    private int totalCount = 0;
    public String filter = "";
    /**
     * Set once a load-more request has been started; it decides whether onDataLoaded appends to
     * items or replaces them.
     */
    protected boolean loadingMore = false;

    public RenewalListPresenter(Activity activity) {
        this.activity = activity;
        dataFetcher = new RenewalDataFetcher(activity);
    }

    /**
     * Counts type 1 items, the date headers, which are the unit the server pages by; items holding
     * two headers and seven renewals give 2.
     */
    private int countItemHeaders() {
        int i = 0;
        if (items != null) {
            for (TypedItem item : items) {
                if (item.getItemType() == 1)
                    i++;
            }
        }
        return i;
    }

    private void setupList() {
        // Only pull-up loading is used, and onRefresh is left empty.
        refreshLayout.setIscanPullDown(false); // 下拉刷新不可用
        refreshLayout.setOnRefreshListener(this);
        adapter = new RenewalListAdapter(items, activity);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setListener(new OnItemClickListener2() {

            @Override
            public void onItemClick(Object obj, int position, String str) {
                // The adapter's str argument selects the action: "renewal" opens the contract
                // editor for this renewal, "delete" asks for confirmation first, and "contract"
                // and "custname" open detail screens.
                final RenewalMainModel model = (RenewalMainModel) obj;
                if (TextUtils.equals("renewal", str)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("fragment_int", 0);
                    bundle.putString("newCreate", "renewal");
                    bundle.putString("editable", "1");
                    bundle.putString("renewalid", model.getRenewalid());
                    bundle.putString("contractid", model.getContractid());
                    activity.startActivity(new Intent(activity, SalesContractActivity.class).putExtras(bundle));
                } else if (TextUtils.equals("delete", str)) {
                    DialogHelper.getInstance().showOkCancelDialog(activity, R.string.delete_sure, R.string.Message, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteRenewal(RenewalConstants.endUrl,model.getRenewalid());
                        }
                    }, false);
                } else if (TextUtils.equals("contract", str)) {
                    Intent intent = new Intent(activity, ContractDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("contractid", model.getContractid());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if (TextUtils.equals("custname", str)) {
                    Intent intent = new Intent(activity, CustomerDetailActivity.class);
                    intent.putExtra("customer", model.getCustid());
                    intent.putExtra("unDataCustomer_Sign", 1);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(Object obj, int position, String str) {

            }
        });
    }

    public void init() {
        setupList();
    }

    /**
     * Refetches from the start in one request sized to cover every header already shown. With 30
     * headers loaded it asks for start 0 and limit 30; with 5 headers pageSize is left as it is.
     */
    public void reload() {
        pageOffset = 0;
        int itemHeaders = countItemHeaders();
        if (itemHeaders > 12) {
            pageSize = itemHeaders;
        }
        loadPage();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the headers already loaded, and pageSize is reset to 12 in
        // case reload enlarged it.
        pageOffset = countItemHeaders();
        pageSize = 12;
        loadPage();
        loadingMore = true;
    }

    public String labelId = "";

    public void loadPage() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, RenewalConstants.findListUrl, "labelid", labelId, "start", ""+pageOffset, "limit", ""+pageSize, "filter", filter);
        dataFetcher.loadRenewals(url);
    }

    /**
     * Only findListSuccessAction events are handled; any other tag is ignored here.
     */
    public void onDataLoaded(DataSynEvent event) {
        String action = event.getType();
        if (RenewalConstants.findListSuccessAction.equals(action)) {
            List<TypedItem> totalDatas = (List<TypedItem>) event.getData();
            totalCount = event.getTotal();
            // A total below 1, which includes a missing or unparsable total, empties the list
            // whatever items were received.
            if (totalCount < 1) {
                loadingMore = false;
                items.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            if (loadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            if (totalDatas != null) {
                if (!loadingMore) {
                    items.clear();
                }
                items.addAll(totalDatas);
            }
            adapter.notifyDataSetChanged();
            loadingMore = false;
            int itemHeaders = countItemHeaders();
            // Pull-up stays enabled only if at least a full page of headers is present and the
            // server has more beyond this page. Offset 12, size 12 and total 30 give 30 > 24, so
            // it is enabled; total 20 disables it.
            if (itemHeaders >= pageSize && totalCount > (pageOffset + pageSize)) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }

        }
    }

    /**
     * Sends the renewal id as a POST parameter through loadApprovers, so the reply arrives as
     * codeZeroTag, codeTwoTag or codeSixTag events rather than as a list event, and the list is
     * not reloaded here.
     */
    private void deleteRenewal(String url, String renewalid) {
        String urlFin = UrlBuilder.getInstance().buildUrlWithToken(activity, url, null);
        RequestParams requestParams = new RequestParams();
        requestParams.add("renewalid", renewalid);
        dataFetcher.loadApprovers(urlFin, requestParams);
    }
}
