/*
 * Loads the budget categories for one request and parent, builds one main item per returned entry
 * with its own detail rows, and hands results to the screen through EventBus posts rather than
 * direct view calls. readIntentExtras fills the date format, request id and parent id that the
 * URLs and date formatting use, so it comes before any load. bindViews must come before a list
 * response arrives, since the success handler writes into the bound list and layout. The
 * loadingMore flag is shared by the pull-up listener, the response callbacks and onError, and
 * decides whether a response replaces or extends the list.
 */
package com.dorrafen.psa.activity.projbudget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ListView;

import com.dorrafen.psa.activity.projectapproval.DataSyncEvent;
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

/**
 * Presenter for project budget category list screen.
 */
public class ProjBudgetCategoryPresenter implements RequestCallback {
    /**
     * Must be an ActivityProjBudgetCategoryList, because readIntentExtras casts it to read the
     * launching intent.
     */
    protected Context context;
    protected PullToRefreshLayout refreshLayout;
    protected ListView listView;
    protected AsyncHttpController httpClient;
    /**
     * Caller's list, cleared and refilled in place by list responses and then posted as the event
     * payload, so the subscriber receives this same reference.
     */
    protected List<ModelProjbudgetCategory> jobCategories;

    protected String reqId;
    protected String parentId;
    protected String dateFormat;
    /**
     * True from a pull-up until the next list response or error; it picks append over replace and
     * decides whether the pull-up spinner is completed.
     */
    protected boolean loadingMore = false;

    /**
     * Row threshold for the end check: with 11 rows shown, 11 < 12 turns pull-up off.
     */
    protected int pageSize = 12;

    private String listUrl;
    private String detailUrl;

    // Event codes
    int listEventCode = 256;
    /**
     * Codes that let a DataSyncEvent subscriber tell the title, list and detail payloads from this
     * presenter apart.
     */
    int titleEventCode = 257;
    int detailEventCode = 258;
    int unusedEventCode = 259;

    /**
     * Paths are relative and are combined with query pairs by UrlBuilder.buildUrlWithToken at
     * request time.
     */
    public ProjBudgetCategoryPresenter(Context context) {
        this.context = context;
        listUrl = "/app/tdl/budgetcategorylist";
        detailUrl = "/app/tdl/budgetcatedetail";
    }

    public void bindViews(PullToRefreshLayout refreshLayout, ListView listView, List<ModelProjbudgetCategory> jobCategories) {
        this.refreshLayout = refreshLayout;
        this.listView = listView;
        this.jobCategories = jobCategories;
    }

    /**
     * Missing extras become empty strings, so the URLs carry "" rather than null; a null intent
     * returns before the title is posted, leaving reqId and parentId null.
     */
    public void readIntentExtras() {
        SharedPreferences shared = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = shared.getString("dateformat", "");

        Intent intent = ((ActivityProjBudgetCategoryList) context).getIntent();
        if (intent == null) return;

        String title = intent.getStringExtra("title") == null ? "" : intent.getStringExtra("title");
        reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
        parentId = intent.getStringExtra("parentid") == null ? "" : intent.getStringExtra("parentid");

        EventBus.getDefault().post(new DataSyncEvent(title, titleEventCode, 0));
    }

    /**
     * Pull-down refresh does nothing; only pull-up reloads.
     */
    PullToRefreshLayout.OnRefreshListener loadMoreListener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) { }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            pageSize = 12;
            loadingMore = true;
            // The list request always asks for start 0 and limit 999, so the first load already
            // holds the whole list and pull-up is turned off after it.
            loadCategories();
        }
    };

    /**
     * An empty URL stops here with no request sent.
     */
    public void loadCategories() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, listUrl,
                "reqid", reqId, "parentid", parentId, "start", "0", "limit", "999");
        if (TextUtils.isEmpty(url)) return;
        httpClient = AsyncHttpController.getInstance(context);
        httpClient.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    List<ModelProjbudgetCategory> responseList = new ArrayList<ModelProjbudgetCategory>();

                    // Only code "2" carries data; any other code returns with the list unchanged.
                    if (!"2".equals(((JSONObject) response).getString("code"))) return;

                    String totalStr = ((JSONObject) response).optString("total");
                    int totalCount = 0;
                    // A missing or non-numeric total leaves totalCount at 0, which makes the end
                    // check below true and turns pull-up off.
                    try { totalCount = Integer.parseInt(totalStr); } catch (Exception e) { }

                    JSONArray datas = ((JSONObject) response).getJSONArray("datas");
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject data = datas.getJSONObject(i);
                        String orgname = data.optString("orgname");
                        String sdate = data.optString("sdate");
                        String edate = data.optString("edate");
                        // Raw dates go to the constructor, while the values formatted with the
                        // saved preference are stored separately for display.
                        String sdateValue = DateUtil.formatDate(context, sdate, dateFormat);
                        String edateValue = DateUtil.formatDate(context, edate, dateFormat);
                        String responsible = data.optString("responsible");
                        List<ModelProjbudgetCategory> detailList = new ArrayList<ModelProjbudgetCategory>();

                        // getJSONArray throws when "details" is absent, which aborts the whole
                        // response into the catch with nothing posted.
                        JSONArray details = data.getJSONArray("details");
                        if (details != null && details.length() > 0) {
                            for (int j = 0; j < details.length(); j++) {
                                JSONObject detail = details.getJSONObject(j);
                                String categoryid = detail.optString("categoryid");
                                String catedesc = detail.optString("catedesc");
                                String unitcost = detail.optString("unitcost");
                                String count = detail.optString("count");
                                String netvalue = detail.optString("netvalue");

                                ModelProjbudgetCategory item = new ModelProjbudgetCategory();
                                item.setCategoryid(categoryid);
                                item.setCategorydesc(catedesc);
                                item.setUnitcost(unitcost);
                                item.setCount(count);
                                item.setNetvalue(netvalue);
                                detailList.add(item);
                            }
                        }

                        // detailList is created anew for each entry, so every main item holds only
                        // its own details.
                        ModelProjbudgetCategory main = new ModelProjbudgetCategory(orgname, sdate, edate, responsible, detailList);
                        main.setSdateValue(sdateValue);
                        main.setEdateValue(edateValue);
                        main.setList(detailList);
                        responseList.add(main);
                    }

                    // An empty result returns before the list, pull-up state or event change.
                    if (responseList.size() == 0) return;
                    // Pull-up is enabled first so the end check below alone decides whether it
                    // stays on.
                    refreshLayout.setIscanPullUp(true);
                    if (loadingMore) refreshLayout.refreshComplete(0);

                    if (!loadingMore) {
                        jobCategories.clear();
                        if (responseList.size() > 0) {
                            jobCategories.addAll(responseList);
                        }
                    } else {
                        jobCategories.addAll(responseList);
                    }
                    loadingMore = false;

                    // Pull-up turns off when fewer than a page are shown or the server total is
                    // used up, e.g. with total 20 and 20 rows shown it ends because 20 <= 20.
                    if (jobCategories.size() < pageSize || totalCount <= jobCategories.size()) {
                        refreshLayout.setIscanPullUp(false);
                    }
                    EventBus.getDefault().post(new DataSyncEvent(jobCategories, listEventCode, 0));
                } catch (JSONException e) { e.printStackTrace(); }
            }

            // For a reply not passed to onHaiSuccess, only a pending pull-up needs its spinner
            // closed.
            @Override
            public void onHaiSuccessOther(Object response) {
                if (loadingMore) {
                    refreshLayout.refreshComplete(0);
                }
            }
        });
    }

    /**
     * Result 1 here, against 0 on success, tells the layout the load failed; the flag is reset so
     * the next response is treated as a fresh load.
     */
    @Override
    public void onError(Object response) {
        loadingMore = false;
        refreshLayout.refreshComplete(1);
    }

    /**
     * Fetches current, real and changed counts and amounts for one category of the same request
     * and parent, one item per returned row.
     */
    public void loadCategoryDetail(final ProjbudgetCategoryAdapter.CategoryViewHolder viewHolder, String categoryid) {
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, detailUrl,
                "reqid", reqId, "parentid", parentId, "categoryid", categoryid);
        if (TextUtils.isEmpty(url)) return;
        httpClient = AsyncHttpController.getInstance(context);
        httpClient.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    List<ModelProjbudgetCategory> list = new ArrayList<ModelProjbudgetCategory>();
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        JSONArray datas = ((JSONObject) response).getJSONArray("datas");
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject data = datas.getJSONObject(i);
                            String curcount = data.optString("curcount");
                            String realcount = data.optString("realcount");
                            String changecount = data.optString("changecount");
                            String curamt = data.optString("curamt");
                            String realamt = data.optString("realamt");
                            String changeamt = data.optString("changeamt");

                            ModelProjbudgetCategory dItem = new ModelProjbudgetCategory();
                            dItem.setCurcount(curcount);
                            dItem.setRealcount(realcount);
                            dItem.setChangecount(changecount);
                            dItem.setCuramt(curamt);
                            dItem.setRealamt(realamt);
                            dItem.setChangeamt(changeamt);
                            list.add(dItem);
                        }
                        // Posted only for code "2"; an empty datas array posts an empty list.
                        EventBus.getDefault().post(new DataSyncEvent(list, detailEventCode, 0));
                    }
                } catch (JSONException e) { e.printStackTrace(); }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
                if (loadingMore) {
                    refreshLayout.refreshComplete(0);
                }
            }
        });
    }
}
