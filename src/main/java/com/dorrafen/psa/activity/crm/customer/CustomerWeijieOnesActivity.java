/*
 * Lists invoice rows for one customer a page at a time, fetched from
 * /app/custom/oneunclearinvlist. start() puts the title and customer id into the intent; initDate
 * reads them in initList, binds the adapter to the shared details list and calls loadInvoices.
 * Each reply with code 2 is turned into detail rows and handed to showResults, which replaces or
 * extends details depending on refreshing and turns pull-up off when no more rows are expected.
 * onRefresh moves offset forward for the next page, while a remove_group or need_finish broadcast
 * reloads everything shown so far from the start.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.hyphenate.easemodel.K_Model_LieBiaoDetail;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.kaipiao.K_Model_LieBiao;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerWeijieOnesActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout refreshLayout;
    private ListView listView;
    // 加载更多时为true：新数据追加到列表，否则替换列表
    private boolean refreshing = false;
    private DataHelper dataHelper = new DataHelper();
    private UnpaidInvoiceAdapter adapter;

    /**
     * Latest response as built by loadInvoices; only its first element is read.
     */
    private List<K_Model_LieBiao> summaries = new ArrayList<K_Model_LieBiao>();
    /**
     * The adapter is built with this list and is handed it again on each update, so it is cleared
     * and filled in place rather than replaced.
     */
    private List<K_Model_LieBiaoDetail> details = new ArrayList<K_Model_LieBiaoDetail>();
    private String title = "";
    private String custId = "";
    private int offset = 0;//每次查询的偏移值
    private int pageSize = 12;//每次查询个数,默认显示12个

    /**
     * Both extras are read back in initList, where a null title or custId becomes an empty string.
     */
    public static void start(Context ctx,String title,String custId){
        Intent intent = new Intent(ctx,CustomerWeijieOnesActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("custid", custId);
        ctx.startActivity(intent);
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.ll).setVisibility(View.GONE);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down stays off; showResults switches pull-up on for each reply and may switch it
        // off again.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void initDate(Bundle bundle) {
        createProgressDialog(this);
        initList();
        loadInvoices();
    }

    /**
     * Only the first element carries total; a page with no rows gives an empty list, which counts as
     * total 0. Every element shares one detail list, so get(0).getList() already holds all rows of
     * the response.
     */
    public void showResults(List<K_Model_LieBiao> sss) {
        summaries.clear();
        summaries = sss;
        //总数
        int total = sss.isEmpty() ? 0 : Integer.parseInt(sss.get(0).getTotal());
        // 可以上啦
        refreshLayout.setIscanPullUp(true);
        // For a reply that answers a pull-up, the refresh indicator is finished before the rows
        // are merged.
        if (refreshing) {
            refreshLayout.refreshComplete(0);
        }

        List<K_Model_LieBiaoDetail> lists = new ArrayList<>();
        lists = summaries.isEmpty() ? lists : summaries.get(0).getList();
        if (!refreshing) {
            details.clear();
            if (lists.size() > 0) {
                details.addAll(lists);
            }
        } else {
            details.addAll(lists);
        }
        refreshing = false;
        adapter.setData(details,pDialog);
        // Pull-up stays available only while the rows shown reach pageSize and the server total
        // exceeds the rows requested so far. With total 30, offset 0 and pageSize 12 it stays on;
        // after onRefresh makes offset 12 and pageSize 5, a total of 15 gives 15 <= 17 and turns
        // it off.
        if(details.size()<pageSize || total <=offset+pageSize){
            refreshLayout.setIscanPullUp(false);
        }
    }

    public void loadInvoices() {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,
                "/app/custom/oneunclearinvlist",
                "start",offset+"",
                "limit",pageSize+"",
                "custid",custId);
        // A null URL ends the load without a request, leaving the list as it is.
        if (url == null) {
            return;
        }
        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);

        asyncAndroidHttpUtil.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    List<K_Model_LieBiaoDetail> listDetails = new ArrayList<>();
                    List<K_Model_LieBiao> listLieBiao = new ArrayList<>();
                    JSONObject jsonObject = (JSONObject)object;
                    String dataCode = jsonObject.optString("code");

                    if(dataCode.equals("2")) {// 判断是否成功
                        // 总条数
                        String total =  jsonObject.optString("total");
                        // 各个字段
                        JSONArray jsonArray = jsonObject.getJSONArray("datas");
                        // optString gives an empty string for any missing field, so a row lacking,
                        // say, duedate still produces a detail with an empty due date.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobject = jsonArray.getJSONObject(i);
                            String  invoicecode= jobject.optString("invoicecode");
                            String  invdesc= jobject.optString("invdesc");
                            String  invnum= jobject.optString("invnum");
                            String  invdate= jobject.optString("invdate");
                            String  duedate= jobject.optString("duedate");
                            String  orgamt= jobject.optString("orgamt");
                            String  balamt= jobject.optString("balamt");
                            String grpimid = jobject.optString("grpimid");
                            K_Model_LieBiaoDetail detail = new K_Model_LieBiaoDetail();
                            detail.setInvoiceCode(invoicecode);
                            detail.setDate(invdate);
                            detail.setToDate(duedate);
                            detail.setOriginCash(orgamt);
                            detail.setRemainCash(balamt);
                            detail.setDesc(invdesc);
                            detail.setGrpImId(grpimid);
                            detail.setInvNum(invnum);

                            listDetails.add(detail);
                            K_Model_LieBiao model = new K_Model_LieBiao();
                            model.setList(listDetails);
                            if(i==0){
                                model.setTotal(total);
                            }
                            listLieBiao.add(model);
                        }
                        showResults(listLieBiao);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {

            }

        });
    }

    public void initList() {
        Intent intent = getIntent();

        if (intent != null) {
            // A missing extra becomes an empty string, so the title shows blank and custId is
            // passed on as an empty value.
            title = intent.getStringExtra("title") == null ? "" : intent.getStringExtra("title");
            custId = intent.getStringExtra("custid") != null ? intent.getStringExtra("custid"):"";
            updateTitle();
        }
        // 创建列表
        adapter = new UnpaidInvoiceAdapter(this,details,custId);
        listView.setAdapter(adapter);
    }

    public void updateTitle() {
        navBarLayout.setTitle(title);
    }


    @Override
    protected void Destroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.kaipiaoandcustomer_fragment_layout;
    }

    @Override
    protected void oonReceive(String action,int id,Bundle intent) {
        // A broadcast reloads every row loaded so far, starting from offset 0. refreshing is false
        // then, so the reply replaces the list rather than appending.
        if("remove_group".equals(action) || "need_finish ".equals(action)){
            // For example offset 17 with pageSize 5 becomes pageSize 22 and offset 0, one request
            // for all 22 rows.
            pageSize = offset+pageSize;
            offset = 0;
            loadInvoices();
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // These names must match those tested in oonReceive character for character, including the
        // trailing space in need_finish.
        intentFilter.addAction("remove_group");
        intentFilter.addAction("need_finish ");
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Advances past the rows already requested and shrinks later pages to five: from the
        // start, offset goes from 0 to 12 with pageSize 5, then from 12 to 17, and so on.
        // refreshing marks the reply as one to append.
        offset = offset+pageSize;
        pageSize = 5;
        loadInvoices();
        refreshing = true;
    }
}
