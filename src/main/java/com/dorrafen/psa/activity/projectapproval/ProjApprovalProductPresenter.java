/*
 * Loads the revenue product groups of one approval request page by page and hands them, together
 * with the screen title, to the screen through EventBus. readIntent supplies reqId, parentId and
 * the title, and setRefreshLayout must be called before any load. A pull-up sets isLoadingMore and
 * moves pageStart forward; a successful response then appends to productList, while a normal load
 * replaces it. Failures and non-success responses undo the page step. After each success, pull-up
 * is turned on or off from the server total and from the detail count of the last group.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjApprovalProductPresenter implements RequestCallback {

    protected Context context;
    protected String reqId, parentId;
    /**
     * Decides whether a response is appended or replaces the list, and whether a failure rolls
     * back pageStart.
     */
    protected boolean isLoadingMore = false;
    protected int pageStart = 0, pageSize = 12;
    private String productUrl;
    protected String dateFormat;
    protected AsyncHttpController httpManager;
    /**
     * Accumulates every loaded group; the same list object is posted with each productCode event.
     */
    protected List<ProductItem> productList = new ArrayList<>();
    protected PullToRefreshLayout refreshLayout;
    /**
     * Event codes for the product list and the title.
     */
    int productCode = 560;
    int titleCode = 561;

    PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Moves to the next page. For example, start 0 with limit 12 becomes start 12.
            // onError() rolls this back when the request fails.
            pageStart += pageSize;
            // Puts the page size back to 12 before the request.
            pageSize = 12;
            isLoadingMore = true;
            loadProducts();
        }
    };

    public ProjApprovalProductPresenter(Context context) {
        this.context = context;
        productUrl = "/app/tdl/setprojrevenueprodlist";
    }

    public void setRefreshLayout(PullToRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * context must be an ActivityProjApprovalProduct because of the cast. Missing extras become
     * empty strings. The title is posted straight away with titleCode.
     */
    public void readIntent() {
        SharedPreferences sp = context.getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");

        Intent intent = ((ActivityProjApprovalProduct) context).getIntent();

        if (intent == null) {
            return;
        }
        String title = intent.getStringExtra("title") == null ? "" : intent.getStringExtra("title");
        reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
        parentId = intent.getStringExtra("parentid") != null ? intent.getStringExtra("parentid") : "";

        EventBus.getDefault().post(new DataSyncEvent(title, titleCode, 0));
    }

    public void loadProducts() {
        // Sends reqid, parentid, start and limit as query parameters.
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, productUrl, "reqid", reqId, "parentid",
                parentId, "start", "" + (pageStart), "limit", "" + (pageSize));
        if (TextUtils.isEmpty(url)) {
            return;
        }
        httpManager = AsyncHttpController.getInstance(context);
        // Registers this presenter so that a failed request reaches onError.
        httpManager.setSessionListener(this);
        httpManager.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object obj) {
                // A non-success response during load-more undoes the page step and ends the load
                // with 0.
                if (isLoadingMore) {
                    pageStart -= pageSize;
                    isLoadingMore = false;
                    refreshLayout.loadMoreComplete(0);
                }
            }

            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    List<ProductItem> productItems = new ArrayList<>();
                    String code = ((JSONObject) obj).getString("code");
                    if ("2".equals(code)) {
                        String s = ((JSONObject) obj).optString("total");
                        // A missing or non-numeric total stays 0, which turns pull-up off in the
                        // check below.
                        int total = 0;
                        try {
                            total = Integer.parseInt(s);
                        } catch (Exception e) {
                        }
                        JSONArray array = ((JSONObject) obj).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            ProductItem item;
                            JSONObject object;
                            for (int i = 0; i < array.length(); i++) {
                                object = array.getJSONObject(i);
                                // detail rows of one group are collected into this list
                                List<ProductItem> infos = new ArrayList<>();
                                s = object.optString("orgname");
                                String sts = object.optString("sdate");
                                String ets = object.optString("edate");
                                String sdate = DateUtil.formatDate(context, sts, dateFormat);
                                String edate = DateUtil.formatDate(context, ets, dateFormat);
                                String r = object.optString("responsible");
                                // getJSONArray throws when "details" is absent; the catch below
                                // then routes the failure to onError.
                                JSONArray subArray = object.getJSONArray("details");
                                if (subArray != null && subArray.length() > 0) {
                                    JSONObject subObject;
                                    for (int j = 0; j < subArray.length(); j++) {
                                        subObject = subArray.getJSONObject(j);
                                        String proddesc = subObject.optString("proddesc");
                                        String unitprice = subObject.optString("unitprice");
                                        String count = subObject.optString("count");
                                        String rt = subObject.optString("revenuetotal");
                                        infos.add(new ProductItem(proddesc, unitprice, count, rt));
                                    }
                                }
                                // Each group receives its own infos list, holding only its own
                                // detail rows.
                                item = new ProductItem(s, sts, ets, r, infos);
                                item.setSdateValue(sdate);
                                item.setEdateValue(edate);
                                productItems.add(item);
                            }
                        }

                        // Pull-up is switched on and any load-more is ended first; the check below
                        // makes the final decision.
                        refreshLayout.setIscanPullUp(true);
                        if (isLoadingMore)
                            refreshLayout.loadMoreComplete(0);

                        if (!isLoadingMore) {
                            productList.clear();
                            if (productItems.size() > 0) {
                                productList.addAll(productItems);
                            }
                        } else {
                            productList.addAll(productItems);
                        }

                        isLoadingMore = false;
                        // Index of the last group, or 0 for one group or none. isEmpty is checked
                        // first, so get(i) is not reached on an empty list.
                        int i = productList.size() > 1 ? productList.size() - 1 : 0;
                        // Pull-up turns off when the last group has fewer detail rows than
                        // pageSize, or when the total is covered. Example: pageStart 12, pageSize
                        // 12, total 20 gives 20 <= 24, so it is off.
                        if (productList.isEmpty() || productList.get(i).getDetails().size() < pageSize
                                || total <= (pageStart + pageSize)) {
                            refreshLayout.setIscanPullUp(false);
                        } else {
                            refreshLayout.setIscanPullUp(true);
                        }

                        EventBus.getDefault().post(new DataSyncEvent(productList, productCode, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure is handled like a request error: during load-more it undoes
                    // the page step and ends the load with 1.
                    ProjApprovalProductPresenter.this.onError(e);
                }
            }
        });
    }


    @Override
    public void onError(Object failedReason) {
        // Example: a failed load-more at pageStart 24 goes back to 12, so the next pull-up
        // requests the same page again.
        if (isLoadingMore) {
            pageStart -= pageSize;
        }
        isLoadingMore = false;
        refreshLayout.loadMoreComplete(1);
    }
}
