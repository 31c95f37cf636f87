/*
 * Shows a standard estimate's categories under a header of unit, plan period and person
 * responsible, with loading handed to a ProjectCostEstimateList presenter. findViewById registers
 * with EventBus, creates the presenter, gives it the pull layout with its load-more listener, and
 * builds the group adapter over the categories list. initDate asks the presenter to read the
 * intent extras and load the categories. Results come back as DataSyncEvent posts: the list event
 * fills the header and appends categories, and the title event sets the nav bar title.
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

public class ActivityStandardEstimateDetail extends BaseActivity {
    /**
     * Created here because findViewById hands this same list to the group adapter, and
     * appendCategories later grows it in place.
     */
    public ActivityStandardEstimateDetail() {
        categories = new ArrayList<>();
    }

    /**
     * Stores the WBS id under "parentid" and the approval type under "model_flag".
     */
    public static void openDetail(Context context, String reqId, String wbsId, String className, int flagType) {
        Intent intent = new Intent(context, ActivityStandardEstimateDetail.class);
        intent.putExtra("reqid", reqId);
        intent.putExtra("parentid", wbsId);
        intent.putExtra("title", className);
        intent.putExtra("model_flag", flagType);
        context.startActivity(intent);
    }

    protected ProjectCostEstimateList presenter;
    protected ListView listView;
    protected TextView unitView;
    protected TextView planDateView;
    protected TextView directorView;
    protected List<ModelBasicCategory> categories;
    protected ProjApprovalStandardGroupAdapter adapter;
    protected PullToRefreshLayout refreshView;

    @Override
    protected int getLayoutId() {
        return R.layout.projapproval_standardestimate_layout;
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {

    }

    /**
     * Appends to the shared list, then walks every group, old and new. Each group that is not
     * expanded gets a fresh child adapter with null data, while expanded groups keep their
     * adapter. Example: two groups with one expanded, plus three new ones, gives four fresh child
     * adapters. Null or empty input returns without notifying.
     */
    public void appendCategories(List<ModelBasicCategory> categories) {
        if (categories == null || categories.size() == 0) {
            return;
        }
        this.categories.addAll(categories);
        for (ModelBasicCategory group : this.categories) {
            if (!group.isGroupExpand()) {
                group.setGroupExpand(false);
                ProjApprovalStandardChildAdapter cachedChild = new ProjApprovalStandardChildAdapter(this, null);
                group.setAdapter(cachedChild);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Header fields come from the first element, but the categories to append come from the last
     * one. With three elements that is index 2; with one element it is index 0.
     */
    public void showHeader(List<ModelBasicCategory> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        ModelBasicCategory model = list.get(0);
        unitView.setText(model.getOrgname());
        planDateView.setText(model.getSdateValue() + " ~ " + model.getEdateValue());
        directorView.setText(model.getResponsible());
        ModelBasicCategory category = list.get(list.size() > 1 ? list.size() - 1 : 0);
        appendCategories(category.getList());
    }

    @Override
    protected void findViewById() {
        // Registered here and unregistered in Destroy, so events are received only between those
        // two calls.
        EventBus.getDefault().register(this);
        presenter = new ProjectCostEstimateList(this);


        refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshView.setIscanPullDown(false);
        refreshView.setOnRefreshListener(presenter.loadMoreListener);

        unitView = (TextView) findViewById(R.id.tv_unit);
        planDateView = (TextView) findViewById(R.id.tv_plandate);
        directorView = (TextView) findViewById(R.id.tv_director);

        listView = (ListView) this.findViewById(R.id.listView);
        adapter = new ProjApprovalStandardGroupAdapter(this, categories, presenter);
        listView.setAdapter(adapter);
        // The presenter gets the same pull layout whose refresh listener it supplies.
        presenter.setPullLayout(refreshView);
        initLabels();
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("groupadapter");
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // 初始化参数
        presenter.loadIntentExtras();
        // Runs after the extras are read, and its results arrive through onDataSynEvent.
        presenter.loadCategories();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(this);
    }

    /**
     * 后台返回，处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEvent event) {
        // Events are told apart by comparing their type with the presenter's eventList and
        // eventTitle ids, and any other type is ignored. Delivery is on the main thread, so views
        // are updated directly.
        int eventId = event.getType();
        if (eventId == presenter.eventList) {
            // The payload is cast without a check, and a null list is ignored.
            List<ModelBasicCategory> list = (List<ModelBasicCategory>) event.getData();
            if (list == null) {
                return;
            }
            showHeader(list);
        } else if (eventId == presenter.eventTitle) {
            String className = (String) event.getData();
            navBarLayout.setTitle(className);
        }

    }

    /**
     * Localized column captions. The price column always uses the cost total caption here.
     */
    public void initLabels() {
        TextView unitresView = (TextView) findViewById(R.id.tv_unitres);
        TextView plandateresView = (TextView) findViewById(R.id.tv_plandateres);
        TextView directorresView = (TextView) findViewById(R.id.tv_directorres);
        TextView categoryresView = (TextView) findViewById(R.id.tv_categoryres);
        TextView priceresView = (TextView) findViewById(R.id.tv_priceres);

        unitresView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjChange_Entity));
        plandateresView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.projqijian));
        directorresView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_charge));
        categoryresView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.category));
        priceresView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.costtotal));


    }


}
