/*
 * Shows a header of unit, plan date range and director above a list of categories that grows page
 * by page. The data arrives over EventBus rather than as return values: the presenter posts events
 * whose type ids it defines, and onDataSynEvent sends list events to bindHeader and title events
 * to the nav bar. The screen registers with the bus in findViewById and unregisters in Destroy.
 * The presenter must exist before initDate runs, because initDate has it read the intent extras
 * and request the first categories.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityBasicEstimateDetail extends BaseActivity{

    protected TextView unitText;
    protected TextView planDateText;
    protected TextView directorText;

    protected ListView listView;

    protected CategoryAdapter adapter;
    /**
     * Backing list shared with the adapter; it is only ever appended to, so the adapter keeps
     * seeing the same instance.
     */
    protected List<ModelBasicCategory> categories = new ArrayList<ModelBasicCategory>();
    protected PullToRefreshLayout refreshLayout;
    /**
     * Created in findViewById; event type ids and the load-more listener are read from it, so it
     * is null until then.
     */
    protected ProjectCostEstimateList presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.projapproval_product_layout;
    }

    public static void openDetail(Context mActivity, String reqId, String parentId, String title, int isWbs) {
        Intent intent = new Intent(mActivity, ActivityBasicEstimateDetail.class);
        intent.putExtra("reqid", reqId);
        intent.putExtra("parentid", parentId);
        intent.putExtra("title", title);
        // The flag goes under "model_flag", while the WBS list screen stores the same kind of
        // value under "type".
        intent.putExtra("model_flag", isWbs);
        mActivity.startActivity(intent);
    }

    @Override
    protected void Destroy() {
        // Balances the register call in findViewById; without it the default bus keeps a reference
        // to the destroyed activity and keeps delivering events to it.
        EventBus.getDefault().unregister(this);
    }


    /**
     * MAIN thread mode delivers on the UI thread, which the view updates below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEvent event) {
        int eventType = event.getType();
        // Types other than the presenter's list and title ids are ignored.
        if (eventType == presenter.eventList) {
            // For the list type the payload must be a List of ModelBasicCategory, or this cast
            // fails with ClassCastException at runtime.
            List<ModelBasicCategory> datas = (List<ModelBasicCategory>) event.getData();
            if (datas == null)
                return;
            bindHeader(datas);
        }
        else if (eventType == presenter.eventTitle) {
            String title = (String) event.getData();
            navBarLayout.setTitle(title);
        }
    }

    /**
     * Appends instead of replacing, so each delivered page adds to what is already shown; null or
     * empty input leaves both the list and the adapter untouched.
     */
    public void addCategories(List<ModelBasicCategory> datas) {
        if (datas == null || datas.size() == 0)
            return;
        categories.addAll(datas);
        adapter.notifyDataSetChanged();
    }

    /**
     * The first element feeds the header and the last one, the newest page of the accumulated list,
     * its nested list; any elements between are ignored.
     */
    public void bindHeader(List<ModelBasicCategory> datas) {
        if (datas == null || datas.size() == 0)
            return;
        ModelBasicCategory category = datas.get(0);
        unitText.setText(category.getOrgname());
        // The range is shown as "start ~ end" using the already formatted date values.
        planDateText.setText(category.getSdateValue() + " ~ " + category.getEdateValue());
        directorText.setText(category.getResponsible());
        addCategories(datas.get(datas.size() - 1).getList());
    }

    @Override
    protected void findViewById() {
        // Registering before the presenter is created lets events posted during its loading reach
        // this screen.
        EventBus.getDefault().register(this);
        presenter = new ProjectCostEstimateList(this);

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Only pull-up (load more) is enabled, and it is routed to the presenter's listener.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(presenter.loadMoreListener);

        listView = (ListView) findViewById(R.id.listView);
        unitText = (TextView) findViewById(R.id.tv_unit);
        planDateText = (TextView) findViewById(R.id.tv_plandate);
        directorText = (TextView) findViewById(R.id.tv_director);

        adapter = new CategoryAdapter(this, categories);
        listView.setAdapter(adapter);
        presenter.setPullLayout(refreshLayout);

        // Labels are bound only after the value views are found, inside the same setup call.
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
        // Extras must be read first, since loading categories depends on the ids they carry.
        presenter.loadIntentExtras();
        presenter.loadCategories();
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        // Kept so later title events can update the bar.
        this.navBarLayout = navBar;
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    /**
     * Each static caption comes from ResourceCache's localized strings, and the last one joins two
     * strings as "first(second)".
     */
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
        labelPrice.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unit_cost));
        labelCount.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_num));
        labelRevenue.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.hantaxcost)+"(" +
                ResourceCache.getInstance(this).getLocalizedString(R.string.costtotal)+")");
    }
}
