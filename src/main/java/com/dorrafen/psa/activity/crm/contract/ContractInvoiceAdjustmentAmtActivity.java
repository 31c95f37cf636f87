/*
 * Shows the invoice adjustment amounts of one contract as a list, and tapping a row opens its
 * detail screen. initDate reads the contract id from the intent and then requests the data. A
 * response with code "2" has its "datas" array parsed by fastjson into models, which replace the
 * adapter's backing list. Pulling in either direction is disabled, and both refresh callbacks do
 * nothing.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 合同调整金额界面
 * <p>
 */
public class ContractInvoiceAdjustmentAmtActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    protected PullToRefreshLayout refreshLayout;
    protected PullableRecycleView recyclerView;
    protected ContractAdjustmentAdapter adapter;
    /**
     * The adapter keeps a reference to this list, so showAdjustments refills it in place instead
     * of assigning a new list.
     */
    protected List<ContractInvoiceAdjustmentAmtModel> adjustmentList = new ArrayList();
    protected String contractId;

    private void showAdjustments(List<ContractInvoiceAdjustmentAmtModel> data) {
        this.adjustmentList.clear();
        this.adjustmentList.addAll(data);
        this.adapter.notifyDataSetChanged();
    }

    private void loadAdjustments() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/contract/invoiceadjustmentamount", "contractid", this.contractId);
        // The contract id is added as a query parameter to the token-bearing URL built by
        // UrlBuilder.
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            public void onHaiSuccess(Object json) {
                JSONObject json_Object = (JSONObject) json;

                try {
                    // Only code "2" is treated as data. A missing or empty "datas" array leaves
                    // the current rows unchanged, and any parse exception is absorbed, so the list
                    // does not change.
                    if (json_Object.getString("code").equals("2")) {
                        ArrayList dataList = new ArrayList();
                        JSONArray jsonArray = json_Object.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<ContractInvoiceAdjustmentAmtModel> list = new ArrayList(JSON.parseArray(jsonArray.toString(), ContractInvoiceAdjustmentAmtModel.class));

                            ContractInvoiceAdjustmentAmtActivity.this.showAdjustments(list);
                        }
                    }
                } catch (Exception e) {
                    ;
                }

            }

            public void onHaiSuccessOther(Object json) {
            }
        });
    }

    private void setupRecyclerView() {
        // setIscanPullDown(false) is also called in findViewById just before this method runs, so
        // calling it again here changes nothing.
        this.refreshLayout.setIscanPullDown(false);
        this.refreshLayout.setOnRefreshListener(this);
        this.adapter = new ContractAdjustmentAdapter(this.adjustmentList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setBackgroundResource(R.color.White);
        this.adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object object, int Position, String id) {
                // The adapter passes the row's model as an Object, and it is cast back here before
                // being handed to the detail screen.
                ContractInvoiceAdjustmentAmtModel sel = (ContractInvoiceAdjustmentAmtModel) object;
                ContractInvoiceAdjustmentAmtDetailActivity.start(ContractInvoiceAdjustmentAmtActivity.this, sel);
            }

            @Override
            public void onItemLongClick(Object object, int Position, String id) {
            }
        });
    }

    /**
     * contractId becomes "" when the extra is missing, but stays null if there is no intent at
     * all.
     */
    private void getIntentData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            this.contractId = intent.getStringExtra("contractid") == null ? "" : intent.getStringExtra("contractid");
        }

    }

    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

    protected boolean registerReceiver() {
        return false;
    }

    protected void setBroadcaseFilter(IntentFilter intentFilter) {
    }

    protected void findViewById() {
        this.recyclerView = (PullableRecycleView) this.findViewById(R.id.recyclerView);
        this.refreshLayout = (PullToRefreshLayout) this.findViewById(R.id.refreshView);
        this.refreshLayout.setIscanPullUp(false);
        this.refreshLayout.setIscanPullDown(false);
        this.setupRecyclerView();
    }

    protected void initDate(Bundle savedInstanceState) {
        this.getIntentData();
        this.loadAdjustments();
    }

    protected void initTitle(NavBarLayout titleBar) {
        this.navBarLayout = titleBar;
        titleBar.setTitle(R.string.Contract_InvoiceAdjustmentAmount);
        titleBar.setHomeAsUp(this);
    }

    protected void Destroy() {
    }

    protected void oonReceive(String context, int action, Bundle bundle) {
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }
}
