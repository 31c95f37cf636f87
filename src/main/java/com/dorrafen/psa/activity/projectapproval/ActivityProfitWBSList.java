/*
 * Fetches a WBS profit list for a request and parent id over HTTP, shows the first result's unit,
 * date range and responsible person in a header, and lists the WBS rows beneath with page-by-page
 * loading. initDate calls initParams, which reads the date format, the intent extras and builds
 * the adapter, and then requests the first page. A pull-up calls onLoadMore, which sets offset to
 * the current row count and raises isLoading. The response is parsed into main models and passed
 * to showWbsMain, then to fillList, which replaces or appends rows according to isLoading and
 * decides whether pulling up stays allowed. onError undoes a failed load-more; offset, pageSize,
 * isLoading and wbsList are the state these steps share.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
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

public class ActivityProfitWBSList extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, RequestCallback {

    protected ListView listView;

    protected TextView unitText;
    protected TextView planDateText;
    protected TextView directorText;

    protected ProjApprovalWbsAdapter adapter;
    protected List<ModelProjApprovalWBSMain> wbsList = new ArrayList<ModelProjApprovalWBSMain>();
    protected PullToRefreshLayout refreshLayout;


    protected String reqId;
    protected String parentId;
    protected String dateFormat;
    /**
     * True only while a pull-up load is in flight; it switches fillList from replace to append and
     * tells onError to roll back offset.
     */
    protected boolean isLoading = false;
    /**
     * Start index of the latest request; together with pageSize and the server total it decides
     * whether more pages remain.
     */
    protected int offset = 0;
    protected int pageSize = 50;
    protected List<String> titles = new ArrayList<String>();

    private int type ;
    private String listUrl = "/app/tdl/setprojprofitwbslist";


    @Override
    protected int getLayoutId() {
        return R.layout.projapproval_product_layout;
    }

    public static void openWbsList(Context mActivity, String reqId, String parentId, String title, int isWbs) {
        Intent intent = new Intent(mActivity, ActivityProfitWBSList.class);
        intent.putExtra("reqid", reqId);
        intent.putExtra("parentid", parentId);
        intent.putExtra("title", title);
        intent.putExtra("type", isWbs);
        mActivity.startActivity(intent);
    }

    @Override
    public void onError(Object obj) {
        // A failed load-more steps offset back by one page; a failed first load leaves offset
        // alone.
        if (isLoading)
            offset = offset - pageSize;

        isLoading = false;
        // Ends the pull animation with code 1, where a successful load-more in fillList passes 0.
        refreshLayout.refreshComplete(1);
    }

    @Override
    protected void Destroy() {
    }


    public void showWbsMain(List<ModelProjApprovalWBSMain> mainList) {
        ModelProjApprovalWBSMain mRep = null;
        // An empty or null result changes nothing, neither the header nor the list nor the title.
        if (mainList == null || mainList.size() == 0)
            return;

        mRep = mainList.get(0);
        unitText.setText(mRep.getOrgname());
        planDateText.setText(mRep.getSdateValue() + " ~ " + mRep.getEdateValue());
        directorText.setText(mRep.getResponsible());
        int total = 0;
        try {
            // A non-numeric or empty total leaves total at 0; for example "120" gives 120 and ""
            // gives 0, and a total of 0 later turns pull-up off.
            total = Integer.parseInt(mRep.getTotal());
        } catch (Exception e) {
        }
        fillList(total, mRep.getList());
        updateTitle();
    }

    /**
     * Requires listView and navBarLayout to be set already, so findViewById and initTitle must
     * have run before this.
     */
    public void initParams() {
        SharedPreferences shared = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // The format read from the "config" preferences, or empty when unset, is later used to
        // format the start and end dates of each response.
        dateFormat = shared.getString("dateformat", "");

        Intent in = getIntent();
        if (in == null)
            return;

        String title = "";
        if (in.getStringExtra("title") != null)
            title = in.getStringExtra("title");

        if (in.getStringExtra("reqid") != null)
            reqId = in.getStringExtra("reqid");
        else
            reqId = "";

        if (in.getStringExtra("parentid") != null)
            parentId = in.getStringExtra("parentid");
        else
            parentId = "";

        // An absent "type" extra defaults to 0.
        type = in.getIntExtra("type", 0);

        // The adapter receives title, parentId, type and reqId in this order.
        List<String> list = new ArrayList<String>();
        list.add(title);
        list.add(parentId);
        list.add(type+"");
        list.add(reqId);


        adapter = new ProjApprovalWbsAdapter(this, wbsList, list, reqId);
        listView.setAdapter(adapter);

        navBarLayout.setTitle(title);
    }


    public void bindLabels() {
        TextView labelUnit = (TextView) findViewById(R.id.tv_unitres);
        TextView labelPlandate = (TextView) findViewById(R.id.tv_plandateres);
        TextView labelDirect = (TextView) findViewById(R.id.tv_directorres);
        TextView labelPrice = (TextView) findViewById(R.id.tv_priceres);
        TextView labelCount = (TextView) findViewById(R.id.tv_countres);
        TextView labelRevenue = (TextView) findViewById(R.id.tv_revenuetotalres);

        labelUnit.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjChange_Entity));
        labelPlandate.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.projqijian));
        labelDirect.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_charge));
        labelPrice.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.revenuetotal));
        labelCount.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.costtotal));
        // Same layout as the estimate detail screen, but the captions here name revenue, cost and
        // margin with profit.
        labelRevenue.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.gross_margin)+"("+
                ResourceCache.getInstance(this).getLocalizedString(R.string.profit) +")");
    }

    public void updateTitle() {
        // With no stored titles the nav bar keeps the title set in initParams.
        if (titles.isEmpty())
            return;
        navBarLayout.setTitle(titles.get(titles.size() - 1));
    }

    @Override
    protected void findViewById() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Only pull-up is active, and this activity handles it through onLoadMore.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        listView = (ListView) findViewById(R.id.listView);
        unitText = (TextView) findViewById(R.id.tv_unit);
        planDateText = (TextView) findViewById(R.id.tv_plandate);
        directorText = (TextView) findViewById(R.id.tv_director);

        bindLabels();
    }


    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {

    }


    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        initParams();
        // The first request starts at offset 0 with isLoading false, so its result replaces the
        // list.
        loadWbs(parentId, offset, pageSize);
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        this.navBarLayout = navBar;
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    public void onRefresh(PullToRefreshLayout v) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout v) {
        int start = 0;
        // wbsList is initialized at declaration, so in practice the start is its size; for example
        // with 50 rows loaded the next request starts at 50.
        if (wbsList == null)
            start = 0;
        else
            start = wbsList.size();

        offset = start;
        pageSize = 50;
        isLoading = true;
        loadWbs(parentId, start, pageSize);
    }

    public void fillList(int total, List<ModelProjApprovalWBSMain> arr) {
        // A null array returns early, without clearing isLoading and without completing the
        // refresh.
        if (arr == null)
            return;

        refreshLayout.setIscanPullUp(true);

        if (isLoading)
            refreshLayout.refreshComplete(0);

        // A first or reloaded page replaces the rows, while a load-more page is appended after
        // them.
        if (!isLoading)
            wbsList.clear();

        if (!isLoading) {
            if (arr.size() > 0) {
                wbsList.addAll(arr);
            }
        } else {
            wbsList.addAll(arr);
        }

        isLoading = false;

        // Pull-up is turned off when fewer rows than a page exist or the total is covered; for
        // example total 120, offset 50, 100 rows keeps it on (120 > 100), the next page at offset
        // 100 turns it off (120 <= 150), and a first page of 30 rows turns it off (30 < 50).
        if (wbsList.size() < pageSize || total <= offset + pageSize) {
            refreshLayout.setIscanPullUp(false);
        }
        adapter.notifyDataSetChanged();
    }

    public void loadWbs(String id, int offset, int limit) {
        String request = UrlBuilder.getInstance().buildUrlWithToken(this, listUrl,
				"reqid", reqId, "parentid", id, "start", offset + "", "limit",  "999");
        // An empty URL means no request is sent and no callback ever runs.
        if (TextUtils.isEmpty(request)) {
            return;
        }
        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        // The activity is registered as the session listener on the shared controller before the
        // request is made.
        asyncAndroidHttpUtil.setSessionListener(this);
        asyncAndroidHttpUtil.get(this, request, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                JSONArray jsonArr = null;
                try {
                    List<ModelProjApprovalWBSMain> mainList = new ArrayList<ModelProjApprovalWBSMain>();
                    List<ModelProjApprovalWBSMain> modelList = new ArrayList<ModelProjApprovalWBSMain>();

                    String code = ((JSONObject) obj).getString("code");
                    String orgname = "";
                    String sdate = "";
                    String sdateValue = "";
                    String edate = "";
                    String edateValue = "";
                    String responsible = "";
                    String total = "";
                    // Only code "2" is parsed; any other code produces no update.
                    if ("2".equals(code)) {
                        // The total is read once from the top-level object and given to every main
                        // entry built below.
                        total = ((JSONObject) obj).optString("total");
                        jsonArr = ((JSONObject) obj).getJSONArray("datas");

                        if (jsonArr != null && jsonArr.length() > 0) {
                            JSONArray jsonItem = null;
                            JSONObject data = null;
                            for (int i = 0; i < jsonArr.length(); i++) {
                                data = jsonArr.getJSONObject(i);

                                orgname = data.optString("orgname");
                                sdate = data.optString("sdate");
                                edate = data.optString("edate");

                                // Formatted values are kept for display next to the raw dates
                                // passed to the constructor.
                                sdateValue = DateUtil.formatDate(ActivityProfitWBSList.this, sdate, dateFormat);
                                edateValue = DateUtil.formatDate(ActivityProfitWBSList.this, edate, dateFormat);

                                responsible = data.optString("responsible");
                                // A missing "details" array throws JSONException, which abandons
                                // the whole response with nothing shown.
                                jsonItem = data.getJSONArray("details");
                                if (jsonItem != null && jsonItem.length() > 0) {
                                    JSONObject item = null;
                                    for (int j = 0; j < jsonItem.length(); j++) {
                                        item = jsonItem.getJSONObject(j);

                                        String wbsid = item.optString("wbsid");
                                        String wbsdesc = item.optString("wbsdesc");
                                        String wbstype = item.optString("wbstype");
                                        String revenuetotal = item.optString("revenuetotal");
                                        String costtotal = item.optString("costtotal");
                                        String profittotal = item.optString("profittotal");
                                        String profitrate = item.optString("profitrate");
                                        String netcosttotal = item.optString("netcosttotal");


                                        // modelList is created once outside the outer loop, so
                                        // every main entry receives the same list, holding the
                                        // details of all entries.
                                        modelList.add(new ModelProjApprovalWBSMain(wbsid, wbsdesc, wbstype,
                                                revenuetotal, costtotal, profittotal, profitrate, netcosttotal));
                                    }
                                }

                                ModelProjApprovalWBSMain approvalWBSMain = new ModelProjApprovalWBSMain(total,
                                        orgname, sdate, edate, responsible, modelList);
                                approvalWBSMain.setSdateValue(sdateValue);
                                approvalWBSMain.setEdateValue(edateValue);
                                mainList.add(approvalWBSMain);
                            }
                        }
                        // Called even when "datas" is empty; showWbsMain then returns without
                        // changes.
                        showWbsMain(mainList);
                    }
                } catch (JSONException e) {
                    // On a parse failure the stack trace is printed and the pull state is left as
                    // it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }
}
