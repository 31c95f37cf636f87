/*
 * Hosts a list of received-payment notices; loading, display and refresh are all delegated to
 * BkrecnoticeListPresenter. findViewById registers on EventBus, creates the presenter and gives it
 * the recycler view and refresh layout, and initDate then starts it. Every DataSyncEvent goes to
 * the presenter's handleResponse, and three broadcast actions call refreshData. The floating
 * action menu is hidden and the padding view is shown.
 */
package com.dorrafen.psa.activity.bkrecnotice.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.approvelist2.BkrecnoticeListPresenter;
import com.dorrafen.psa.activity.claimrequest.event.DataSyncEvent;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BkrecnoticeListActivity extends BaseActivity{
    private BkrecnoticeListPresenter listController;
    private FloatingActionMenu famMenu;

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewById() {
        // This registration is paired with the unregister in Destroy.
        EventBus.getDefault().register(this);
        listController = new BkrecnoticeListPresenter(this);
        // The presenter reads its views through these public fields, so they are assigned right
        // after it is created.
        listController.listView = (PullableRecycleView) findViewById(R.id.recyclerView);
        listController.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);

        famMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
        famMenu.setVisibility(View.GONE);
        findViewById(R.id.view_pad).setVisibility(View.VISIBLE);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        listController.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEvent event){
        if (event == null)
            return;
        // Each non-null event is forwarded as is, so any filtering by event type is left to the
        // presenter.
        listController.handleResponse(event);
    }

    @Override
    protected void oonReceive(String action, int source, Bundle bundle) {
        // Uses the same three actions that setBroadcaseFilter registers.
        if ("BkrecnoticeDetailActivity".equals(action)
                || "BkrecnoticeDetailActivity_Delete".equals(action)
                || "BkrecnoticeMainActivity".equals(action)) {
            listController.refreshData();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentfilter) {
        intentfilter.addAction("BkrecnoticeDetailActivity_Delete");
        intentfilter.addAction("BkrecnoticeDetailActivity");
        intentfilter.addAction("BkrecnoticeMainActivity");
    }
}
