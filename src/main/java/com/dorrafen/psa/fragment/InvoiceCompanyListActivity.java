/*
 * Lists the user's invoice companies from /app/me/companylist in a RecyclerView and opens
 * MyInvoiceActivity for a tapped entry. BaseActivity calls the overridden hooks: findViewById sets
 * up the views and adapter, and initDate starts the request, whose response replaces the contents
 * of invoiceList. Pull to refresh and load more are turned off, and the search bar and floating
 * menu are hidden, so nothing here triggers another fetch.
 */
package com.dorrafen.psa.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.me.MyInvoiceActivity;
import com.dorrafen.psa.activity.me.MyInvoiceModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceCompanyListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;
    protected FloatingActionMenu actionMenu;
    protected InvoiceCompanyAdapter adapter;
    /**
     * The same list object is handed to the adapter and is never reassigned, so updateList changes
     * it in place.
     */
    protected List<MyInvoiceModel> invoiceList = new ArrayList<MyInvoiceModel>();

    @Override
    protected int getLayoutId() {
        return R.layout.contant_emplist_layout;
    }

    @Override
    protected boolean registerReceiver() {
        // No receiver is requested, so setBroadcaseFilter and oonReceive are left empty.
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void findViewById() {
        recyclerView = (PullableRecycleView) this.findViewById(R.id.recyclerView);

        refreshLayout = (PullToRefreshLayout) this.findViewById(R.id.refreshView);
        this.findViewById(R.id.rll_search).setVisibility(View.GONE);

        actionMenu = (FloatingActionMenu) this.findViewById(R.id.fam_menu);
        actionMenu.setVisibility(View.GONE);

        setupRecyclerView();
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        navBar.setTitle(R.string.k_faptait);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void initDate(Bundle bundle) {
        loadCompanyList();
    }

    private void loadCompanyList() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/me/companylist");
        AsyncHttpController.getInstance(InvoiceCompanyListActivity.this).get(this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    // Only code "2" counts as success. Any other code, or a JSON error caught
                    // below, leaves the list unchanged.
                    if ("2".equals(((JSONObject) obj).getString("code"))) {
                        String total = ((JSONObject) obj).optString("total");
                        try {
                            Integer.parseInt(total);
                        } catch (Exception e) {
                        }

                        // fastjson parses the "datas" array into MyInvoiceModel objects. A missing
                        // entry throws into the catch below, while an empty array clears the list.
                        JSONArray list = ((JSONObject) obj).getJSONArray("datas");
                        if (list != null && list.length() > 0) {
                            List<MyInvoiceModel> datas = JSON.parseArray(list.toString(), MyInvoiceModel.class);
                            updateList(new ArrayList<MyInvoiceModel>(datas));
                        } else {
                            updateList(null);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {}
        });
    }

    /**
     * Clears and refills invoiceList, where null means no companies. It needs adapter, which
     * setupRecyclerView creates.
     */
    private void updateList(List<MyInvoiceModel> list) {
        invoiceList.clear();
        if (list != null) {
            invoiceList.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }


    private void setupRecyclerView() {
        // With both pull directions off, onRefresh and onLoadMore are never needed, which is why
        // they are empty.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        registerForContextMenu(recyclerView);
        adapter = new InvoiceCompanyAdapter(invoiceList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object obj, int pos, String tag) {
                MyInvoiceModel model = (MyInvoiceModel) obj;
                Intent intent = new Intent(InvoiceCompanyListActivity.this, MyInvoiceActivity.class);
                Bundle bundle = new Bundle();
                // The whole list goes along as "datalist", with the tapped model as "data" and its
                // position as "index". The cast holds because invoiceList is always the ArrayList
                // created with the field.
                bundle.putSerializable("datalist", (Serializable) invoiceList);
                intent.putExtra("data", model);
                intent.putExtra("index", pos);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(Object obj, int pos, String tag) {

            }
        });
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void oonReceive(String action, int id, Bundle bundle) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

}
