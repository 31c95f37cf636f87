/*
 * Shows one level of a project approval's WBS tree as a paged list, under a header giving the
 * unit, plan period and person responsible. initParams reads the request id, parent WBS id and
 * approval type from the launching intent. loadData then picks an endpoint by type and requests
 * one page, and its response handler turns each returned entry into a header model holding the
 * detail rows. showHeader passes the first model's total and rows to showItems. Pull-up load-more
 * calls loadData again with offset set to the current row count, and isLoadMore tells showItems
 * whether to append or replace.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.projbudget.ActivityProjBudgetCategoryList;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityProjApprovalWBSMain extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, RequestCallback {
    protected TextView unitView;
    protected TextView planDateView;
    protected TextView directorView;
    protected ListView listView;
    protected LinearLayout wbsLayout;
    /**
     * Built in initDate around the items list. showItems changes that list in place and then
     * notifies this adapter, so items must stay the same list object.
     */
    protected ProjApprovalWbsAmountAdapter adapter;
    protected PullToRefreshLayout refreshView;

    /**
     * One of the ApprovalType constants, read from the "type" extra, or 0 if it is absent. It
     * selects the endpoint, the amount column caption and the screen a tapped leaf row opens.
     */
    protected int type;
    /**
     * True while a pull-up load is pending. In that state showItems appends the page instead of
     * replacing the list, and onError moves offset back.
     */
    protected boolean isLoadMore = false;
    /**
     * Sent as the start query parameter. onLoadMore sets it to the current row count, so after 50
     * rows the next request asks for start=50, limit=50.
     */
    protected int offset = 0;
    protected int pageSize = 50; // 分页
    protected List<ModelProjApprovalWBSMain> items = new ArrayList<>();
    protected String reqId = "", parentId = "";
    /**
     * Pattern taken from the "dateformat" key of the "config" preferences and passed to
     * DateUtil.formatDate for the plan period. It stays empty if the key is missing.
     */
    protected String dateFormat = "";

    /**
     * Relative paths handed to UrlBuilder, one per approval type. Both estimate types share the
     * cost list path.
     */
    protected String revenueListUrl = "/app/tdl/setprojrevenuewbslist";
    protected String costListUrl = "/app/tdl/setprojcostwbslist";
    protected String budgetListUrl = "/app/tdl/budgetwbslist";


    /**
     * Stores the ids, title and type under the extra keys that initParams reads back. Item clicks
     * call this with the tapped row's id as parentId to open the level below it.
     */
    public static void start(Context context, String reqId, String parentId, String className, int flagType) {
        Intent intent = new Intent(context, ActivityProjApprovalWBSMain.class);
        intent.putExtra("reqid", reqId);
        intent.putExtra("parentid", parentId);
        intent.putExtra("title", className);
        intent.putExtra("type", flagType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.projapproval_wbs_layout;
    }

    @Override
    protected void Destroy() {
    }


    /**
     * Adds reqid, parentid, start and limit query parameters to a tokened URL and queues a GET. A
     * type that matches none of the four branches leaves the URL null, so no request is sent.
     * Results reach the screen only through showHeader.
     */
    public void loadData(int start, int limit) {
        // Replaces a null parent id so that an empty string, not null, goes into the query.
        if (TextUtils.isEmpty(parentId)) {
            parentId = "";
        }
        String urlStr = null;
        if (type == ApprovalType.REVENUE) {
            urlStr = revenueListUrl;
            urlStr = UrlBuilder.getInstance().buildUrlWithToken(this, urlStr, "reqid", reqId, "parentid", parentId, "start", start + "", "limit", limit + "");
        } else if (type == ApprovalType.BASIC_ESTIMATE || type == ApprovalType.STANDARD_ESTIMATE) {
            urlStr = costListUrl;
            urlStr = UrlBuilder.getInstance().buildUrlWithToken(this, urlStr, "reqid", reqId, "parentid", parentId, "start", start + "", "limit", limit + "");
        } else if (type == ApprovalType.BUDGET) {
            urlStr = budgetListUrl;
            urlStr = UrlBuilder.getInstance().buildUrlWithToken(this, urlStr, "reqid", reqId, "parentid", parentId, "start", start + "", "limit", limit + "");
        }

        if (TextUtils.isEmpty(urlStr)) {
            return;
        }

        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        asyncAndroidHttpUtil.setSessionListener(this);
        asyncAndroidHttpUtil.get(this, urlStr, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    List<ModelProjApprovalWBSMain> datas = new ArrayList<>();
                    // all detail rows are collected into one shared list
                    List<ModelProjApprovalWBSMain> wbsList = new ArrayList<>();
                    // Only a code of "2" is handled, and any other code leaves the screen
                    // unchanged. A JSONException, for example from a missing datas or details
                    // array, is printed and dropped.
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        // Read once per response and copied into every header model. showHeader
                        // later parses it as the row count used for paging.
                        String total = ((JSONObject) response).optString("total");
                        JSONArray array = ((JSONObject) response).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            for (int index = 0; index < array.length(); index++) {
                                JSONObject jsonObject = array.getJSONObject(index);
                                String orgName = jsonObject.optString("orgname");
                                String sDate = jsonObject.optString("sdate");
                                String eDate = jsonObject.optString("edate");
                                // The raw dates stay on the model, and these formatted copies are
                                // set separately for display.
                                String sDate2 = DateUtil.formatDate(ActivityProjApprovalWBSMain.this, sDate, dateFormat);
                                String eDate2 = DateUtil.formatDate(ActivityProjApprovalWBSMain.this, eDate, dateFormat);
                                String responsible = jsonObject.optString("responsible");

                                JSONArray details = jsonObject.getJSONArray("details");
                                if (details != null && details.length() > 0) {
                                    for (int detailIndex = 0; detailIndex < details.length(); detailIndex++) {
                                        JSONObject wbsDetail = details.getJSONObject(detailIndex);
                                        String wbsId = wbsDetail.optString("wbsid");
                                        String wbsDesc = wbsDetail.optString("wbsdesc");
                                        String wbstype = wbsDetail.optString("wbstype");
                                        String revenueTotal = wbsDetail.optString("revenuetotal");
                                        String costTotal = wbsDetail.optString("costtotal");
                                        String profitTotal = wbsDetail.optString("profittotal");
                                        String netvalue = wbsDetail.optString("netvalue");
                                        String profitrate = wbsDetail.optString("profitrate");
                                        String netCostTotal = wbsDetail.optString("netcosttotal");

                                        ModelProjApprovalWBSMain wbs = new ModelProjApprovalWBSMain(wbsId, wbsDesc, wbstype, revenueTotal, costTotal, profitTotal, profitrate, netCostTotal);
                                        wbs.setNetvalue(netvalue);
                                        wbsList.add(wbs);
                                    }
                                }

                                // Each top-level entry becomes a header model carrying the total,
                                // the unit name, the raw dates, the responsible person and the
                                // detail rows gathered so far.
                                ModelProjApprovalWBSMain model = new ModelProjApprovalWBSMain(total, orgName, sDate, eDate, responsible, wbsList);
                                model.setSdateValue(sDate2);
                                model.setEdateValue(eDate2);
                                datas.add(model);
                            }
                        }

                        // Called even when datas is empty. showHeader then returns early, and the
                        // list and the pull-up state stay as they were.
                        showHeader(datas);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }

        });

    }

    /**
     * Fills the header from the first model only and forwards that model's rows. A total that is
     * missing or not a whole number becomes 0, and showItems then turns pull-up off at once.
     */
    public void showHeader(List<ModelProjApprovalWBSMain> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }

        ModelProjApprovalWBSMain model = datas.get(0);
        unitView.setText(model.getOrgname());
        planDateView.setText(model.getSdateValue() + " ~ " + model.getEdateValue());
        directorView.setText(model.getResponsible());
        int total = 0;
        try {
            total = Integer.parseInt(model.getTotal());
        } catch (Exception e) {

        }

        showItems(total, model.getList());
    }

    /**
     * Preferences are read before the intent, so dateFormat is set even when there is no intent.
     * With no intent the method returns before setting the title and labels. The title call uses
     * navBarLayout, which initTitle assigns.
     */
    public void initParams() {
        SharedPreferences perferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = perferences.getString("dateformat", "");

        Intent intent = getIntent();
        if (null == intent) {
            return;
        }

        reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
        parentId = intent.getStringExtra("parentid") == null ? "" : intent.getStringExtra("parentid");
        type = intent.getIntExtra("type", 0);
        String className = intent.getStringExtra("title") == null ? "" : intent.getStringExtra("title");
        navBarLayout.setTitle(className);

        initLabels();
    }

    /**
     * Captions come from ResourceCache localization, and only the amount column depends on type.
     * Revenue gets the revenue total caption, both estimate types get the cost total caption, and
     * budget gets the jingzhi string. Any other type keeps the layout's text.
     */
    public void initLabels() {
        TextView unitresView = (TextView) findViewById(R.id.tv_unitres);
        TextView plandateresView = (TextView) findViewById(R.id.tv_plandateres);
        TextView directorresView = (TextView) findViewById(R.id.tv_directorres);
        TextView wbsresView = (TextView) findViewById(R.id.tv_wbsres);
        TextView incomeresView = (TextView) findViewById(R.id.tv_incomeres);

        unitresView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjChange_Entity));
        plandateresView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.projqijian));
        directorresView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_charge));
        wbsresView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
        if (type == ApprovalType.REVENUE) {
            incomeresView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.revenuetotal));
        } else if (type == ApprovalType.STANDARD_ESTIMATE || type == ApprovalType.BASIC_ESTIMATE) {
            incomeresView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.costtotal));
        } else if (type == ApprovalType.BUDGET) {
            incomeresView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.jingzhi));
        }


    }

    public void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModelProjApprovalWBSMain wbs = (ModelProjApprovalWBSMain) listView.getAdapter().getItem(position);
                // The tapped row's id is held in a local, so a later load-more on this screen
                // still queries this level.
                String parentId = wbs.getWbsid();
                // A wbstype of "1" marks a row with rows below it, so this same screen opens with
                // that row as parent. Any other value is treated as a leaf and opens a screen
                // chosen by type. A leaf with an unknown type does nothing.
                if ("1".equals(wbs.getWbstype())) {
                    // 如果还有下级，跳转跟这个一样的
                    start(ActivityProjApprovalWBSMain.this, reqId, parentId, wbs.getWbsdesc(), type);
                } else {
                    if (type == ApprovalType.REVENUE) {
                        // 产品
                        ActivityProjApprovalProduct.start(ActivityProjApprovalWBSMain.this, reqId, wbs.getWbsid(), wbs.getWbsdesc());
                    } else if (type == ApprovalType.BASIC_ESTIMATE) {
                        // 基础任务
                        ActivityBasicEstimateDetail.openDetail(ActivityProjApprovalWBSMain.this, reqId, parentId, wbs.getWbsdesc(), type);
                    } else if (type == ApprovalType.STANDARD_ESTIMATE) {
                        // 标准
                        ActivityStandardEstimateDetail.openDetail(ActivityProjApprovalWBSMain.this, reqId, parentId, wbs.getWbsdesc(), type);
                    } else if (type == ApprovalType.BUDGET) {
                        ActivityProjBudgetCategoryList.start(ActivityProjApprovalWBSMain.this, reqId, parentId, wbs.getWbsdesc());
                    }

                }

            }
        });
    }


    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {

    }

    @Override
    protected void findViewById() {
        // Pull-down is switched off and only pull-up paging is used. showItems turns pull-up on or
        // off after each page.
        refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshView.setIscanPullDown(false);
        refreshView.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.listView);
        unitView = (TextView) findViewById(R.id.tv_unit);
        planDateView = (TextView) findViewById(R.id.tv_plandate);
        directorView = (TextView) findViewById(R.id.tv_director);
        wbsLayout = (LinearLayout) findViewById(R.id.ll_wbs);

        setItemClickListener();
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Must run first so that type, reqId and parentId are set before loadData builds its URL.
        initParams();
        loadData(offset, pageSize);
        // The request is asynchronous, and the adapter is created right after it is queued.
        // showItems calls notifyDataSetChanged on this adapter, so it must exist by the time the
        // response is handled.
        adapter = new ProjApprovalWbsAmountAdapter(this, items, type);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(this);
    }

    /**
     * Pull-down is turned off in findViewById, so this listener has no work.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already shown. With 50 rows the request is start=50,
        // limit=50, and pageSize is reset to 50 every time.
        int position = items == null ? 0 : items.size();
        this.offset = position;
        this.pageSize = 50;
        loadData(this.offset, this.pageSize);
        // showItems reads this flag when the response is handled, to choose between appending and
        // replacing.
        isLoadMore = true;
    }

    /**
     * Turns pull-up on, ends a pending load-more with status 0, then replaces items with the page
     * on a first load or appends it on load-more. A null list returns before any of this.
     */
    public void showItems(int total, List<ModelProjApprovalWBSMain> list) {
        if (list == null) {
            return;
        }
        refreshView.setIscanPullUp(true);
        if (isLoadMore) {
            // 0: loading finished
            refreshView.loadMoreComplete(0);
        }
        if (!isLoadMore) {
            items.clear();
            if (list.size() > 0) {
                items.addAll(list);
            }
        } else {
            items.addAll(list);
        }
        isLoadMore = false;
        // Pull-up is turned off when less than one page is held, or when the total fits within
        // offset plus pageSize. Example: total 120, offset 50, 100 items gives 120 <= 100, which
        // is false, so pull-up stays on. A total of 90 gives 90 <= 100, which turns it off.
        if (items.size() < pageSize || total <= offset + pageSize) {
            refreshView.setIscanPullUp(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Object message) {
        // A failed load-more moves offset back by one page and clears the flag.
        // loadMoreComplete(1) runs on every error, whether or not a load-more was pending.
        if (isLoadMore) {
            offset -= pageSize;
        }
        isLoadMore = false;
        // 1: loading failed
        refreshView.loadMoreComplete(1);
    }


}
