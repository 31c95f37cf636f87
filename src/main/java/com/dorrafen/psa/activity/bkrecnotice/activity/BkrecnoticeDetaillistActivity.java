/*
 * Shows one received-payment notice: its header fields and its line items, fetched by the notice's
 * uuid taken from the launching intent. initDate reads the stored date format and the intent
 * extras, then requestDetail builds a tokened URL and hands it to the loader. Results arrive as a
 * DataSyncEvent on the main thread, where the first model fills the header TextViews and refills
 * the items list that the adapter displays. Three broadcast actions trigger the same reload.
 * Tapping an item opens BkrecnoticeMainActivity for that item's docid with the pending amount, and
 * the EventBus registration made in findViewById is undone in Destroy.
 */
package com.dorrafen.psa.activity.bkrecnotice.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeDetaillistItemModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeDetaillistModel;
import com.dorrafen.psa.activity.claimrequest.BkrecnoticeUrls;
import com.dorrafen.psa.activity.finder.BkrecnoticeDetaillistAdapter;
import com.dorrafen.psa.activity.claimrequest.event.DataSyncEvent;
import com.dorrafen.psa.activity.requestlist.RequestListLoader;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BkrecnoticeDetaillistActivity extends BaseActivity{
    /**
     * Sent as the "uuid" query parameter of the detail request; set to an empty string when the
     * extra is missing.
     */
    protected String uuid;
    /**
     * Not used on this screen; it is only passed on to BkrecnoticeMainActivity when an item is
     * tapped. It is an empty string when the extra is missing.
     */
    protected String pendingAmount;
    /**
     * Read from the "config" preferences key "dateformat", with "" as the default, and used only
     * to format the notice date shown next to the bank.
     */
    protected String dateFormat;
    protected RequestListLoader detailController;
    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;
    protected BkrecnoticeDetaillistAdapter adapter;
    /**
     * showDetail clears and refills this same list instance and then notifies the adapter, which
     * was given it in setupRecycler.
     */
    protected List<BkrecnoticeDetaillistItemModel> items = new ArrayList<>();
    protected TextView payName, team, company, cus, desc, bank, amt;

    /**
     * Depends on uuid and detailController, which are both set in initDate, with getIntentData
     * running first. The broadcast handler calls it again to refresh the screen.
     */
    private void requestDetail(){
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, BkrecnoticeUrls.detailListUrl,"uuid", uuid);
        detailController.loadDetailList(url);
    }

    private void setupRecycler(){
        refreshLayout.setIscanPullDown(false);
        adapter = new BkrecnoticeDetaillistAdapter(items, this);
        LinearLayoutManager layoutMgr = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutMgr);
        layoutMgr.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The tapped object is cast to the item model, and only its docid and the screen's
        // pendingAmount vary in the launch. The position and which arguments are ignored.
        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object obj, int position, String which) {
                BkrecnoticeDetaillistItemModel itemModel = (BkrecnoticeDetaillistItemModel)obj;
                BkrecnoticeMainActivity.launch(BkrecnoticeDetaillistActivity.this, itemModel.getDocid(), "-1", "", pendingAmount, null, 0, 0);
            }

            @Override
            public void onItemLongClick(Object obj, int position, String which) {}
        });
    }

    /**
     * Fills the caption views (the "res" ids) with localized strings from ResourceCache. The value
     * views beside them are filled later by showDetail.
     */
    private void bindLabels(){
        TextView tvTeam = (TextView)findViewById(R.id.tv_bkrecnoticeteamres);
        TextView tvCompany = (TextView)findViewById(R.id.tv_bkrecnoticecompanyres);
        TextView tvCus = (TextView)findViewById(R.id.tv_bkrecnoticecusres);
        TextView tvDesc = (TextView)findViewById(R.id.tv_descres);
        TextView tvAmt = (TextView)findViewById(R.id.tv_bkrecnoticeamtres);
        TextView tvBank = (TextView)findViewById(R.id.tv_bkrecnoticebankres);

        ResourceCache cache = ResourceCache.getInstance(this);
        tvTeam.setText(cache.getLocalizedString(R.string.ProjChange_Entity));
        tvCompany.setText(cache.getLocalizedString(R.string.Payment_OrderedBy));
        tvCus.setText(cache.getLocalizedString(R.string.customer));
        tvDesc.setText(cache.getLocalizedString(R.string.Payment_Notes));
        tvAmt.setText(cache.getLocalizedString(R.string.Payment_ReceivedAmount));
        tvBank.setText(cache.getLocalizedString(R.string.bank));
    }

    /**
     * Missing extras become empty strings, so the request URL and the item launch never receive
     * null for uuid or pendingAmount.
     */
    private void getIntentData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            uuid = "";
            uuid = intent.getStringExtra("uuid") == null ? "" : intent.getStringExtra("uuid");
            pendingAmount = "";
            if(intent.getStringExtra("docid")!=null){
                String docid = intent.getStringExtra("docid");
            }
            pendingAmount = intent.getStringExtra("bkrecnoticependamt") != null ? intent.getStringExtra("bkrecnoticependamt") : "";
        }
    }

    /**
     * The extra keys written here must match the ones read in getIntentData.
     */
    public static void start(Context context, String docid, String uuid, String pendingAmount) {
        Intent intent = new Intent(context, BkrecnoticeDetaillistActivity.class);
        intent.putExtra("docid", docid);
        intent.putExtra("uuid", uuid);
        intent.putExtra("bkrecnoticependamt", pendingAmount);
        context.startActivity(intent);
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewById() {
        // This registration is paired with the unregister in Destroy.
        EventBus.getDefault().register(this);
        payName = (TextView)findViewById(R.id.tv_bkrecnoticepayname);
        team = (TextView)findViewById(R.id.tv_bkrecnoticeteam);
        company = (TextView)findViewById(R.id.tv_bkrecnoticecompany);
        cus = (TextView)findViewById(R.id.tv_bkrecnoticecus);
        desc = (TextView)findViewById(R.id.tv_desc);
        bank = (TextView)findViewById(R.id.tv_bkrecnoticebank);
        amt = (TextView)findViewById(R.id.tv_bkrecnoticeamt);

        recyclerView = (PullableRecycleView)findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout)findViewById(R.id.refreshView);

        // Both pull gestures are disabled, so the list changes only through requestDetail.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);

        setupRecycler();
        bindLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        detailController = new RequestListLoader(this);

        // The date format comes from the shared "config" file.
        SharedPreferences sputil = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sputil.getString("dateformat", "");
        getIntentData();
        requestDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bkr_detaillist_layout;
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        navBarLayout = navBar;
        navBarLayout.setTitle(R.string.Received_NavTitleSimple);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Events of any other type are ignored. The event data is cast to a list of detail models
     * without a check, and a null or empty list leaves the screen as it was. Only the first model
     * is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEvent event){
        if (event == null)
            return;

        if(BkrecnoticeUrls.detailListSuccess.equals(event.getType())){
            List<BkrecnoticeDetaillistModel> datas =  (List<BkrecnoticeDetaillistModel>) event.getData();
            if(datas!=null && datas.size() > 0){
                showDetail(datas.get(0));
            }
        }
    }

    /**
     * Reloads the detail when one of the three actions added in setBroadcaseFilter is received.
     * The two lists of actions must be kept in step.
     */
    @Override
    protected void oonReceive(String action, int source, Bundle bundle) {
        if (TextUtils.equals("BkrecnoticeDetailActivity_Delete", action)
                || TextUtils.equals("BkrecnoticeDetailActivity", action)
                || TextUtils.equals("BkrecnoticeMainActivity", action)) {
            requestDetail();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentfilter) {
        intentfilter.addAction("BkrecnoticeDetailActivity_Delete");
        intentfilter.addAction("BkrecnoticeDetailActivity");
        intentfilter.addAction("BkrecnoticeMainActivity");
    }

    private void showDetail(BkrecnoticeDetaillistModel data){
        payName.setText(data.getBkrecnoticepayname());
        team.setText(data.getBkrecnoticeteam());
        company.setText(data.getBkrecnoticecompany());
        cus.setText(data.getBkrecnoticecus());
        desc.setText(data.getDesc());
        // If building the bank text or formatting the date throws, the bank view keeps its
        // previous text and the method still goes on to set the amount and the list.
        try{
            bank.setText(data.getBkrecnoticebank() + " ("
                    + DateUtil.formatDate(this, data.getBkrecnoticedate(), dateFormat) + ")");
        }catch (Exception e){
        }
        amt.setText(data.getBkrecnoticeamt());

        // A null item list from the model leaves the list empty rather than keeping the old rows.
        items.clear();
        List<BkrecnoticeDetaillistItemModel> modelList = data.getListItem();
        if(modelList!=null){
            items.addAll(modelList);
        }

        adapter.notifyDataSetChanged();
    }
}
