/*
 * Fetches project cost estimate categories from the server one page at a time, along with the
 * resource rows for a single category, and turns the JSON into ModelBasicCategory objects. Call
 * loadIntentExtras first, because it sets reqId, parentId, modelFlag and dateFormat. Then call
 * setPullLayout, and only then loadCategories, since the response handlers use pullLayout. The
 * fields start, loadingMore and categories are shared between loadMoreListener, the success
 * handler and onError. Results go out through EventBus as DataSyncEvent objects, tagged eventTitle
 * for the title and eventList for the category list.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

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
 * 类简述：项目成本估算列表
 */

public class ProjectCostEstimateList implements RequestCallback {
    
    protected AsyncHttpController httpRequest;
    protected Context context;
    protected String reqId;
    protected String parentId;
    
    /**
     * True only from onLoadMore until the next category response or onError; it decides whether
     * that response appends to categories or replaces them.
     */
    protected boolean loadingMore = false;
    /**
     * Paging offset sent as "start". onLoadMore advances it before the request, and onError rolls
     * it back when a load-more fails.
     */
    protected int start = 0;
    protected int pageSize = 12;
    /**
     * Compared against modeBasic (104) and modeStandard (101). The default, modeDefault (102),
     * matches neither branch, so loadCategories sends no request.
     */
    protected int modelFlag; // 标准成本，默认成本，基本成本
    protected String dateFormat;
    protected PullToRefreshLayout pullLayout;
    /**
     * List of every category loaded so far across pages, which is the list posted with eventList.
     */
    protected List<ModelBasicCategory> categories = new ArrayList<>();
    
    /**
     * Must be called before any category response or error arrives, since both paths call methods
     * on pullLayout without a null check.
     */
    public void setPullLayout(PullToRefreshLayout pullLayout) {
        this.pullLayout = pullLayout;
    }
    
    private String standardCategoryUrl; // 标准类别
    private String basicCategoryUrl; // 基本类别
    private String resourceUrl; // 资源列表
    
    
    /**
     * The context must be an ActivityBasicEstimateDetail or an ActivityStandardEstimateDetail,
     * because loadIntentExtras casts it to one of the two.
     */
    public ProjectCostEstimateList(Context context) {
        this.context = context;
        standardCategoryUrl = "/app/tdl/setprojcoststandardcategorylist";
        basicCategoryUrl = "/app/tdl/setprojcostbasiccategorylist";
        resourceUrl = "/app/tdl/setprojcostresourcelist";
    }
    
    private int modeBasic = 104;// 基本模式
    private int modeStandard = 101;// 标准模式
    private int modeDefault = 102;// 默认模式

    /**
     * Tries the basic-detail cast first; if that throws, it falls back to the standard-detail
     * cast, and a context of any other type throws from that second cast. Missing string extras
     * become "", and the title is posted with eventTitle and a total of 0.
     */
    public void loadIntentExtras() {
        SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = pref.getString("dateformat", ""); // 日期格式
        Intent intent = null;
        String title = "";
        try {
            ActivityBasicEstimateDetail ab = (ActivityBasicEstimateDetail) context;
            intent = ab.getIntent();
        } catch (Exception e) {
            ActivityStandardEstimateDetail st = (ActivityStandardEstimateDetail) context;
            intent = st.getIntent();
        }
        if (intent == null) {
            return;
        }
        title = intent.getStringExtra("title") == null ? "" : intent.getStringExtra("title");
        reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
        parentId = intent.getStringExtra("parentid") == null ? "" : intent.getStringExtra("parentid");
        // When "model_flag" is absent the flag becomes modeDefault, and loadCategories then
        // returns without requesting anything.
        modelFlag = intent.getIntExtra("model_flag", modeDefault);
        EventBus.getDefault().post(new DataSyncEvent(title, eventTitle, 0));
    }
    
    /**
     * request net for categories
     */
    public void loadCategories() {
        // Stays empty for any flag other than basic or standard, so the isEmpty check below
        // returns before any request is made.
        String getUrl ="";
        if (modelFlag==modeBasic){
            // One page of pageSize rows from the paging offset, which onLoadMore advances by pageSize.
            getUrl = UrlBuilder.getInstance().buildUrlWithToken(context, basicCategoryUrl, "reqid", reqId, "parentid", parentId, "start", start + "", "limit", "" + pageSize);
        } else if (modelFlag==modeStandard){
            // Same paging parameters as the basic branch, sent to the standard category endpoint.
            getUrl = UrlBuilder.getInstance().buildUrlWithToken(context, standardCategoryUrl, "reqid", reqId, "parentid", parentId, "start", start + "", "limit", "" + pageSize);
        }
        
        if (TextUtils.isEmpty(getUrl)) {
            return;
        }
        httpRequest = AsyncHttpController.getInstance(context);
        // Registers this object as the session listener, which is how onError is reachable;
        // loadResources does not register it.
        httpRequest.setSessionListener(this);
        httpRequest.get(context, getUrl, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object o) {

            }

            @Override
            public void onHaiSuccess(Object obj) {
                JSONException exception;
                // This local list shadows the field and holds only the current page; the field is
                // updated from it further down.
                List<ModelBasicCategory> categories = new ArrayList<>();
                List<ModelBasicCategory> lists = new ArrayList<>();
                try {
                    // Only responses whose code is "2" are handled. Any other code leaves
                    // categories, loadingMore and the pull layout unchanged.
                    if ("2".equals(((JSONObject) obj).getString("code"))) {
                        String totals = ((JSONObject) obj).optString("total");
                        int total = 0;
                        try {
                            // A missing or non-numeric total becomes 0, which makes the pull-up
                            // test below false, so no further pages can be requested.
                            total = Integer.parseInt(totals);
                        } catch (Exception e) {
                            total = 0;
                        }
                        JSONArray arrs = ((JSONObject) obj).getJSONArray("datas");
                        for (int i = 0; i < arrs.length(); i++) {
                            JSONObject obj_firstLevel = arrs.getJSONObject(i);
                            List<ModelBasicCategory> resources = new ArrayList<>();
                            String orgname = obj_firstLevel.optString("orgname");
                            String sdate = obj_firstLevel.optString("sdate");
                            String edate = obj_firstLevel.optString("edate");
                            String sdateValue = DateUtil.formatDate(context, sdate,dateFormat);
                            String edateValue = DateUtil.formatDate(context, edate,dateFormat);
                            String responsible = obj_firstLevel.optString("responsible");
         
                            // getJSONArray throws if an item has no "details" array, and that
                            // sends the whole page to the catch block, so none of its categories
                            // are added.
                            JSONArray arr = obj_firstLevel.getJSONArray("details");
                            if (arr != null && arr.length() > 0) {
                                for (int j = 0; j < arr.length(); j++) {
                                    JSONObject obj_secondLevel = arr.getJSONObject(j);
                                    String categoryid = obj_secondLevel.optString("categoryid");
                                    String categorydesc = obj_secondLevel.optString("categorydesc");
                                    String unitcost = obj_secondLevel.optString("unitcost");
                                    String count = obj_secondLevel.optString("count");
                                    String costtotal = obj_secondLevel.optString("costtotal");
                                    String costNettotal = obj_secondLevel.optString("netcosttotal");
                
                                    resources.add(new ModelBasicCategory(categoryid, categorydesc, unitcost, count, costtotal, costNettotal));
                                }
                            }
                            // The category is built with the raw sdate and edate, and the
                            // formatted values are set alongside them.
                            ModelBasicCategory category = new ModelBasicCategory(orgname, sdate, edate, responsible, resources);
                            category.setSdateValue(sdateValue);
                            category.setEdateValue(edateValue);
                            categories.add(category);
                        }
                        
                        // Enabled here so that the load-more footer can finish; the test below
                        // then decides whether pulling up stays allowed.
                        pullLayout.setIscanPullUp(true);
                        if (loadingMore) {
                            pullLayout.loadMoreComplete(0);
                        }
                        // A first load or refresh replaces the accumulated list, while a load-more
                        // appends this page to it.
                        if (!loadingMore) {
                            ProjectCostEstimateList.this.categories.clear();
                            if (categories.size() > 0) {
                                ProjectCostEstimateList.this.categories.addAll(categories);
                            }
                        } else {
                            ProjectCostEstimateList.this.categories.addAll(categories);
                        }
                        loadingMore = false;
                        //判断是否允许上拉
                        int h=0;
                        if (ProjectCostEstimateList.this.categories.size()>1){
                            h=ProjectCostEstimateList.this.categories.size()-1;
                        }
                        ModelBasicCategory b = ProjectCostEstimateList.this.categories.isEmpty() ? null : ProjectCostEstimateList.this.categories.get(h);
                        // Pulling up stays enabled only if the last category holds at least
                        // pageSize detail rows and total is greater than start + pageSize. For
                        // example, with pageSize 12 and total 30: start 0 gives 30 > 12, start 12
                        // gives 30 > 24, and start 24 gives 30 > 36, which is false, so paging
                        // stops.
                        if (b != null && b.getList().size()>=pageSize && total>start + pageSize) {
                            pullLayout.setIscanPullUp(true);
                            Log.i("tag", "EventBus==true");
                        }else{
                            pullLayout.setIscanPullUp(false);
                            Log.i("tag", "c==false" + ProjectCostEstimateList.this.categories.size()+","+pageSize+","+total+","+(start + pageSize) );
                        }

                        // Posts the whole accumulated list, not just this page, together with the
                        // server total.
                        EventBus.getDefault().post(new DataSyncEvent(ProjectCostEstimateList.this.categories, eventList,total));
                        
                    }
                } catch (JSONException e) {
                    // After a parse failure, loadingMore and the pull layout stay as they were
                    // before the failure.
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Undoes the offset advance made by onLoadMore so that the next load-more asks for the same
     * page again. The footer is finished with status 1, where success uses 0.
     */
    @Override
    public void onError(Object o) {
        if (loadingMore) {
            start = start - pageSize;
        }
        loadingMore = false;
        pullLayout.loadMoreComplete(1);
    }
    
    /**
     * to load resources in a category
     */
    public void loadResources(final ProjApprovalStandardGroupAdapter.GroupRowHolder holder, final ModelBasicCategory category) {
        // Requests every resource of one category in a single call, from offset 0 with a limit of
        // 999, so there is no paging here.
        String getUrl = UrlBuilder.getInstance().buildUrlWithToken(context, resourceUrl, "reqid", reqId, "parentid", parentId, "categoryid", category.getCategoryid(), "start", 0 + "", "limit", 999 + "");
        if (TextUtils.isEmpty(getUrl)) {
            return;
        }
        httpRequest = AsyncHttpController.getInstance(context);
        httpRequest.get(context, getUrl, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
    
                List<ModelBasicCategory> resources = new ArrayList<>();
                try {
                    if ("2".equals(((JSONObject) o).getString("code"))) {
                        String totals = ((JSONObject) o).optString("total");
                        try {
                            int total = Integer.parseInt(totals);
                        } catch (Exception e) {
                        }
                        JSONArray arrs = ((JSONObject) o).getJSONArray("datas");
                        for (int i = 0; i < arrs.length(); i++) {
                            JSONObject obj_firstLevel = arrs.getJSONObject(i);
                            String resdesc = obj_firstLevel.optString("resdesc");
                            String unitcost = obj_firstLevel.optString("unitcost");
                            String count = obj_firstLevel.optString("count");
                            String costtotal = obj_firstLevel.optString("costtotal");
                            String netcosttotal = obj_firstLevel.optString("netcosttotal");
    
                            // Resource rows are built with the empty constructor and setters,
                            // whereas the category detail rows use the six-argument constructor.
                            ModelBasicCategory cate = new ModelBasicCategory();
                            cate.setResdesc(resdesc);
                            cate.setUnitcost(unitcost);
                            cate.setCount(count);
                            cate.setCosttotal(costtotal);
                            cate.setNetcosttotal(netcosttotal);
                            resources.add(cate);
                        }
                        // Replaces the items of this category's own adapter. If the response code
                        // is not "2", the adapter keeps its previous items.
                        category.getAdapter().setItems(resources);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
    
            @Override
            public void onHaiSuccessOther(Object o) {
        
            }
        });
    }
    
    /**
     * Event identifiers placed in DataSyncEvent so that receivers can tell a list update (512)
     * from a title update (513).
     */
    int eventList = 512, eventTitle = 513; // event bus 标识
    
    /**
     * Pull-to-refresh does nothing here; only pulling up triggers a request.
     */
    PullToRefreshLayout.OnRefreshListener loadMoreListener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        }
        
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // The offset is advanced before the request is sent; onError subtracts pageSize again
            // if the request fails.
            start=start+pageSize;
            // Resets pageSize to 12 before every load-more, which keeps the limit in the URL and
            // the pull-up test in step.
            pageSize=12;
            loadingMore = true;
            loadCategories();
        }
    };
}
