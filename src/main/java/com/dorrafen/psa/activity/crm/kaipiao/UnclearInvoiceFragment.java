/*
 * Shows one customer's uncleared invoices in a paged list that grows on pull-up. loadInvoices
 * requests a page at start offset with limit pageSize for customerId and maps each JSON row to a
 * K_Model_LieBiaoDetail. It passes the page to showSummaries, which either replaces or extends
 * detailList and pushes it into the adapter. Paging state lives in offset, pageSize and
 * loadingMore: onLoadMore advances them, setUserVisibleHint restarts at offset 0, and
 * showSummaries clears loadingMore and turns pull-up off when no more rows are expected.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.hyphenate.easemodel.K_Model_LieBiaoDetail;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.DataHelper;
import com.dorrafen.psa.activity.crm.customer.UnpaidInvoiceAdapter;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnclearInvoiceFragment extends Fragment implements
        PullToRefreshLayout.OnRefreshListener {
    private Context context;
    private PullToRefreshLayout refreshLayout;
    private ListView listView;
    private UnpaidInvoiceAdapter customerAdapter;
    private boolean loadingMore = false;
    private DataHelper customerService = new DataHelper();
    /**
     * summaryList holds the wrappers of the last page received; detailList is the accumulated row
     * list given to the adapter at creation and again through replaceItems.
     */
    private List<K_Model_LieBiao> summaryList = new ArrayList<K_Model_LieBiao>();
    private List<K_Model_LieBiaoDetail> detailList = new ArrayList<K_Model_LieBiaoDetail>();
    private String customerId = "";
    /**
     * offset is the start index of the next request; pageSize is 12 for the first page and becomes
     * 5 after the first pull-up.
     */
    private int offset = 0, pageSize = 12;//分页请求的起始位置和每页条数

    public UnclearInvoiceFragment() {
    }

    /**
     * Only this constructor sets context and customerId; with the empty constructor customerId
     * stays "" and setUserVisibleHint never loads.
     */
    public UnclearInvoiceFragment(Context context, String customerId) {
        this.context = context;
        this.customerId = customerId;
    }

    private void bindViews(View view) {
        view.findViewById(R.id.ll).setVisibility(View.GONE);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        // Pull-down is turned off here, and onRefresh does nothing, so the list only changes
        // through pull-up and tab visibility.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) view.findViewById(R.id.approve_lv_slv_ht);
    }

    public void showSummaries(List<K_Model_LieBiao> summaries) {
        summaryList.clear();
        summaryList = summaries;
        // The server total sits only on the first summary; a page with no rows has none and counts
        // as 0, so the pull-up spinner still closes and pull-up turns off.
        int total = summaries.isEmpty() ? 0 : Integer.parseInt(summaries.get(0).getTotal());
        refreshLayout.setIscanPullUp(true);
        // Closes the pull-up spinner started by onLoadMore before the new rows are merged.
        if (loadingMore) {
            refreshLayout.loadMoreComplete(0);
        }
        List<K_Model_LieBiaoDetail> data = new ArrayList<>();
        // loadInvoices gives every wrapper the same row list, so the first wrapper's list already
        // holds the whole page.
        data = summaryList.isEmpty() ? data : summaryList.get(0).getList();//取出list数据
        if (!loadingMore) {
            detailList.clear();//如果不是上拉加载更多则清空list 防止数据无限累积
            if (data.size() > 0) {
                detailList.addAll(data);//list中添加数据
            }
        } else {
            detailList.addAll(data);//加载更多时，列表数据追加
        }
        loadingMore = false;
        customerAdapter.replaceItems(detailList);
        // Example: first page at offset 0, limit 12, total 30: 12 rows is not under 12 and 30 >
        // 12, so pull-up stays on; after pulls at offsets 12, 17 and 22, the request at offset 27
        // with limit 5 gives 30 <= 32 and pull-up turns off.
        if (detailList.size() < pageSize || total <= (offset + pageSize)) {
            refreshLayout.setIscanPullUp(false);//没有更多数据时禁止上拉加载
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kaipiaoandcustomer_fragment_layout, null);
        try {
            bindViews(view);
            // The request goes out before the adapter exists; any exception while binding or
            // creating the adapter is swallowed and the inflated view is still returned.
            loadInvoices();
            customerAdapter = new UnpaidInvoiceAdapter(context, detailList, customerId);
            listView.setAdapter(customerAdapter);
        } catch (Exception e) {
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Example: after the first page of 12, the next request starts at 12 with limit 5, then at
        // 17, 22 and so on.
        offset += pageSize;
        pageSize = 5;
        loadInvoices();
        // loadingMore is set after loadInvoices returns, so the append and spinner close in
        // showSummaries happen only if the response callback runs after this line.
        loadingMore = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the tab becomes visible the list restarts at offset 0; pageSize keeps whatever
        // value onLoadMore last set.
        if (isVisibleToUser && !TextUtils.isEmpty(customerId)) {
            offset = 0;
            this.loadInvoices();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    //获取客户对应的未清发票
    public void loadInvoices() {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(context, "/app/custom/oneunclearinvlist", "start", offset + "", "limit", pageSize + "", "custid", customerId);
        // A null URL from UrlBuilder ends the call with no request and no change to the list.
        if (url == null) {
            return;
        }
        AsyncHttpController.getInstance(context).get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    List<K_Model_LieBiaoDetail> detailItems = new ArrayList<>();
                    List<K_Model_LieBiao> details = new ArrayList<>();
                    // Only code "2" updates the list; any other code leaves the current rows as
                    // they are.
                    if (((JSONObject) o).optString("code").equals("2")) {
                        String total = ((JSONObject) o).optString("total");
                        JSONArray jsonArray = ((JSONObject) o).getJSONArray("datas");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            String invoicecode = json.optString("invoicecode");
                            String invdesc = json.optString("invdesc");
                            String invnum = json.optString("invnum");
                            String invdate = json.optString("invdate");
                            String duedate = json.optString("duedate");
                            String orgamt = json.optString("orgamt");
                            String balamt = json.optString("balamt");
                            String grpimid = json.optString("grpimid");
                            K_Model_LieBiaoDetail detailItem = new K_Model_LieBiaoDetail();
                            detailItem.setInvoiceCode(invoicecode);
                            detailItem.setDate(invdate);
                            detailItem.setToDate(duedate);
                            detailItem.setOriginCash(orgamt);
                            detailItem.setRemainCash(balamt);
                            detailItem.setDesc(invdesc);
                            detailItem.setGrpImId(grpimid);
                            detailItem.setInvNum(invnum);
                            detailItems.add(detailItem);
                            // Every wrapper gets the same detailItems list, and only the first
                            // carries the server total that showSummaries reads.
                            K_Model_LieBiao lieBiao = new K_Model_LieBiao();
                            lieBiao.setList(detailItems);
                            if (i == 0) {
                                lieBiao.setTotal(total);
                            }
                            details.add(lieBiao);
                        }
                        // Any exception here, including a total that does not parse as an integer
                        // in showSummaries, is caught below and dropped without a message.
                        showSummaries(details);
                    }
                } catch (Exception e) {
                    //当前页面不显示toast错误
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {
            }
        });
    }
}
