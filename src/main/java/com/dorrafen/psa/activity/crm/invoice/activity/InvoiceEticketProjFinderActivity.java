/*
 * Lets the user tick e-ticket projects for one entity and hand the chosen rows on. The entity
 * comes either from a serialized InvoiceProjModel under "data" or from plain entity and entitydesc
 * extras. Whether that model is null sets fromEntity, which decides the description text, whether
 * incoming selections are reset, and what the nav button does. initDate reads the intent and then
 * fetches /app/invoice/eticketlist. The result fills projList, which the adapter shares; taps flip
 * each row's select flag in place, and the nav button collects the rows flagged "1". A
 * "FINDERACTIVITY_FINISH" broadcast closes the screen.
 */
package com.dorrafen.psa.activity.crm.invoice.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.crm.invoice.adapter.InvoiceProjFinderAdapter;
import com.dorrafen.psa.activity.crm.invoice.controller.InvoiceEticketProjModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.InvoiceProjModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invoice 选择项目
 */

public class InvoiceEticketProjFinderActivity extends BaseActivity {

    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;

    private InvoiceProjFinderAdapter adapter;
    /**
     * The adapter gets this same list instance in initRecyclerView, so showProjects changes it in
     * place with clear and addAll; assigning a new list here would leave the adapter showing the
     * old one.
     */
    private List<InvoiceEticketProjModel> projList = new ArrayList<>();

    private TextView projDescView; // 项目描述

    private InvoiceProjModel invoiceProj;

    private String entity;
    private String entityDesc;
    /**
     * True when no InvoiceProjModel arrived in the intent; it selects the description source,
     * whether server selections are reset, and the nav button's label and action.
     */
    private boolean fromEntity;


    @Override
    protected void Destroy() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invoice_term_layout;
    }

    @Override
    protected void findViewById() {
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        projDescView = (TextView) findViewById(R.id.tv_projdesc);
        // initRecyclerView uses recyclerView and refreshLayout, so it must run after they are
        // looked up above.
        initRecyclerView();
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void initDate(Bundle bundle) {
        // getIntentData must run first, because loadProjects sends the entity it sets.
        getIntentData();
        loadProjects();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Invoice_EProj);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle extras) {
        if(TextUtils.equals("FINDERACTIVITY_FINISH", action)){
            finish();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("FINDERACTIVITY_FINISH");
    }

    private void initRecyclerView() {
        // Both pull directions are off: the whole list comes from one request, with no paging or
        // refresh gesture.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        registerForContextMenu(recyclerView);
        adapter = new InvoiceProjFinderAdapter(this, projList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object datas, int type, String dateUpType) {
                InvoiceEticketProjModel project = (InvoiceEticketProjModel) datas;
                // Only "1" counts as selected; any other value, null included, becomes "1" on tap.
                if (TextUtils.equals("1", project.getSelect())){
                    // 被选中
                    project.setSelect("0");
                }else{
                    project.setSelect("1");
                }
                // Redraws the rows so the tapped row shows its new flag.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(Object datas, int type, String dateUpType) {

            }
        });
    }

    /**
     * 重新赋值
     */
    private void showProjects(List<InvoiceEticketProjModel> projects) {
        // Entity mode shows the entitydesc extra ("" if it was missing); project mode shows the
        // model's entity name.
        if(fromEntity){
            projDescView.setText(entityDesc);
        }else{
            projDescView.setText(invoiceProj.getEntityname());
        }
        projList.clear();
        if (projects != null) {
            // In entity mode every row starts unselected, whatever the server sent; project mode
            // keeps the server's select values as the preselection.
            if(fromEntity){
                for(InvoiceEticketProjModel proj : projects){
                    proj.setSelect("0");
                }
            }
            projList.addAll(projects);
        }
        adapter.notifyDataSetChanged();
        refreshLayout.setIscanPullUp(false);
        // The nav button is only set up here, so it appears after the first successful load and
        // not before.
        initNavButton();
    }

    private void initNavButton() {
        // The label reads "done" in entity mode and "Next" in project mode.
        int resId = fromEntity ? R.string.done : R.string.Next;
        String done = ResourceCache.getInstance(this).getLocalizedString(resId);
        navBarLayout.setCountDoneTextView(resId,done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gathers the rows whose flag is exactly "1"; an empty list is still broadcast or
                // stored.
                ArrayList<InvoiceEticketProjModel> selected = new ArrayList<>();
                for(InvoiceEticketProjModel proj: projList){
                    if(TextUtils.equals("1", proj.getSelect())){
                        selected.add(proj);
                    }
                }
                if(fromEntity){
                    Bundle bundle = new Bundle();
                    // The selected rows go out under the "data" key with action
                    // INVOICEETICKETPROJFINDERACTIVITY and result code 0, and then this screen
                    // closes.
                    bundle.putSerializable("data", selected);
                    mySendBroadcast("INVOICEETICKETPROJFINDERACTIVITY", 0, bundle);
                    finish();
                }else{
                    // The selection replaces the model's e-ticket list, and the whole model is
                    // handed to the detail screen; this screen stays open.
                    invoiceProj.setListEProj(selected);
                    InvoiceDetailActivity.startWithProj(InvoiceEticketProjFinderActivity.this, invoiceProj);
                }

            }
        });
    }

    private void getIntentData() {
        Intent data = getIntent();
        // This is null when the screen was opened through openWithEntity, which puts no "data"
        // extra.
        invoiceProj = (InvoiceProjModel) data.getSerializableExtra("data");
        if(invoiceProj == null){
            fromEntity = true;
            // Missing extras become "", so the request URL and the label never receive null.
            entity = data.getStringExtra("entity") == null ? "":data.getStringExtra("entity");
            entityDesc = data.getStringExtra("entitydesc") == null ? "" : data.getStringExtra("entitydesc");
        }else{
            fromEntity = false;
            entity = invoiceProj.getEntity() == null ? "" : invoiceProj.getEntity();
        }
    }

    /**
     * 获取 projects
     */
    private void loadProjects() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/invoice/eticketlist", "entity", entity);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    String code = ((JSONObject) obj).getString("code");
                    // Only code "2" shows rows; other codes and any caught parse error leave the
                    // list and the nav button untouched.
                    if ("2".equals(code)) {
                        JSONArray array = ((JSONObject) obj).getJSONArray("datas");
                        List<InvoiceEticketProjModel> projects = JSON.parseArray(array.toString(), InvoiceEticketProjModel.class);
                        showProjects(projects);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }

    /**
     * Opens in project mode, with the model as the Serializable "data" extra.
     */
    public static void openWithProject(Context context, InvoiceProjModel proj){
        Intent taxIntent = new Intent(context, InvoiceEticketProjFinderActivity.class);
        taxIntent.putExtra("data",proj);
        context.startActivity(taxIntent);
    }

    /**
     * Opens in entity mode, with no "data" extra, so getIntentData sets fromEntity.
     */
    public static void openWithEntity(Context context, String entity, String entityDesc){
        Intent taxIntent = new Intent(context, InvoiceEticketProjFinderActivity.class);
        taxIntent.putExtra("entity", entity);
        taxIntent.putExtra("entitydesc", entityDesc);
        context.startActivity(taxIntent);
    }
}
