package com.dorrafen.psa.activity.projbudget;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.projectapproval.DataSyncEvent;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Budget categories of one budget request (or of one WBS node of it): a header with the entity,
 * the planned period and the person responsible, and a row per category that expands to its
 * current, real and changed figures.
 */
public class ActivityProjBudgetCategoryList extends BaseActivity {

    protected TextView unitText;
    protected TextView planDateText;
    protected TextView directorText;
    protected ListView listView;
    protected PullToRefreshLayout refreshLayout;
    protected ProjbudgetCategoryAdapter adapter;
    /**
     * The groups the presenter loads; the presenter clears and refills this same list.
     */
    protected List<ModelProjbudgetCategory> groups = new ArrayList<ModelProjbudgetCategory>();
    /**
     * The category rows shown, taken from the groups' detail lists.
     */
    protected List<ModelProjbudgetCategory> categories = new ArrayList<ModelProjbudgetCategory>();
    protected ProjBudgetCategoryPresenter presenter;
    /**
     * Id of the category whose row was last expanded; its figures arrive later with the
     * presenter's detail event.
     */
    protected String expandedCategoryId;

    /**
     * The extra keys "reqid", "parentid" and "title" are read back by the presenter's
     * readIntentExtras.
     */
    public static void start(Context context, String reqId, String parentId, String title) {
        Intent intent = new Intent(context, ActivityProjBudgetCategoryList.class);
        intent.putExtra("reqid", reqId);
        intent.putExtra("parentid", parentId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.projapproval_product_layout;
    }

    @Override
    protected boolean registerReceiver() {
        // This screen listens to no broadcast; all its data arrives as EventBus events.
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {

    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {

    }

    @Override
    protected void Destroy() {
        // This pairs with the register in findViewById. Without it the bus keeps this activity and
        // still delivers events to it after it is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewById() {
        // Registered before the presenter exists, so the title event it posts is not missed.
        EventBus.getDefault().register(this);
        presenter = new ProjBudgetCategoryPresenter(this);

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down is off, so only the presenter's loadMoreListener can start a reload.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(presenter.loadMoreListener);
        listView = (ListView) findViewById(R.id.listView);
        unitText = (TextView) findViewById(R.id.tv_unit);
        planDateText = (TextView) findViewById(R.id.tv_plandate);
        directorText = (TextView) findViewById(R.id.tv_director);

        // The adapter holds categories and the presenter holds groups by reference. Both lists
        // must be changed in place, never replaced with new lists.
        adapter = new ProjbudgetCategoryAdapter(this, presenter, categories);
        listView.setAdapter(adapter);
        presenter.bindViews(refreshLayout, listView, groups);

        bindLabels();
    }

    public void bindLabels() {
        ResourceCache res = ResourceCache.getInstance(this);
        ((TextView) findViewById(R.id.tv_unitres)).setText(res.getLocalizedString(R.string.ProjChange_Entity));
        ((TextView) findViewById(R.id.tv_plandateres)).setText(res.getLocalizedString(R.string.projqijian));
        ((TextView) findViewById(R.id.tv_directorres)).setText(res.getLocalizedString(R.string.contant_charge));
        ((TextView) findViewById(R.id.tv_priceres)).setText(res.getLocalizedString(R.string.unit_cost));
        ((TextView) findViewById(R.id.tv_countres)).setText(res.getLocalizedString(R.string.k_num));
        ((TextView) findViewById(R.id.tv_revenuetotalres)).setText(res.getLocalizedString(R.string.budgetamt));
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        presenter.readIntentExtras();
        presenter.loadCategories();
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        this.navBarLayout = navBar;
        navBarLayout.setHomeAsUp(this);
    }

    /**
     * The last group feeds the header; the rows are the detail lists of all groups, in order.
     */
    public void showGroups(List<ModelProjbudgetCategory> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // With three groups, index 2 feeds the header. The period reads "start ~ end", and a null
        // date prints as the text "null".
        ModelProjbudgetCategory header = list.get(list.size() - 1);
        unitText.setText(header.getOrgname());
        planDateText.setText(header.getSdateValue() + " ~ " + header.getEdateValue());
        directorText.setText(header.getResponsible());
        // The rows are cleared and refilled in place because the adapter holds this list. A group
        // whose detail list is null adds no rows. A null or empty list keeps the old header and
        // rows.
        categories.clear();
        for (ModelProjbudgetCategory group : list) {
            if (group.getList() != null) {
                categories.addAll(group.getList());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the loaded figures onto every row of the expanded category.
     */
    public void showCategoryDetail(List<ModelProjbudgetCategory> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        ModelProjbudgetCategory figures = list.get(0);
        for (ModelProjbudgetCategory category : categories) {
            // TextUtils.equals is null-safe. While no row has been expanded, rows with a null
            // categoryid match. Every row with the matching id is updated, duplicates included.
            if (TextUtils.equals(expandedCategoryId, category.getCategoryid())) {
                category.setCurcount(figures.getCurcount());
                category.setCuramt(figures.getCuramt());
                category.setRealcount(figures.getRealcount());
                category.setRealamt(figures.getRealamt());
                category.setChangecount(figures.getChangecount());
                category.setChangeamt(figures.getChangeamt());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEvent event) {
        // Each cast assumes the presenter posts the matching payload type. A different type throws
        // ClassCastException on the main thread.
        if (event.getType() == presenter.titleEventCode) {
            navBarLayout.setTitle((String) event.getData());
        } else if (event.getType() == presenter.listEventCode) {
            showGroups((List<ModelProjbudgetCategory>) event.getData());
        } else if (event.getType() == presenter.unusedEventCode) {
            // This id must arrive before the detail event, or the figures land on the rows of the
            // previously expanded category.
            expandedCategoryId = (String) event.getData();
        } else if (event.getType() == presenter.detailEventCode) {
            showCategoryDetail((List<ModelProjbudgetCategory>) event.getData());
        }
    }
}
