/*
 * Shows the user's leave summary list, with loading and display handed to a LeaveSummaryPage
 * presenter. findViewById registers the activity on the default EventBus, creates the presenter
 * and gives it the recycler and pull-to-refresh views; initDate then calls start on that
 * presenter, so findViewById has to run first. The two broadcast actions added in
 * setBroadcaseFilter make the presenter reload. LeaveEvent messages are passed to the presenter,
 * and after a successful main-list load with entries, tapping the bottom bar opens the history
 * screen with the presenter's list. Destroy undoes the EventBus registration.
 */
package com.dorrafen.psa.activity.leave.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.leave.event.LeaveEvent;
import com.dorrafen.psa.activity.leave.presenter.LeaveSummaryPage;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.leave.LeaveCollectBean;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeaveMainListActivity extends BaseActivity {

	protected LeaveSummaryPage listPresenter;
	protected LinearLayout bottomLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.leave_main_layout;
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void initTitle(NavBarLayout layout) {
		navBarLayout = layout;
		navBarLayout.setTitle(R.string.Leave);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void findViewById() {
		// Registered here and unregistered in Destroy; without the unregister the default bus
		// would keep a reference to this activity.
		EventBus.getDefault().register(this);
		listPresenter = new LeaveSummaryPage(this);
		// The presenter's view fields are assigned before initDate calls start, so the presenter
		// can use them when it starts.
		listPresenter.listView = (PullableRecycleView) findViewById(R.id.recyclerView);
		listPresenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
		TextView tv_res = (TextView) findViewById(R.id.tv_res);
		tv_res.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_FindDoc));
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		listPresenter.start();
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("leav_holiday_submit");
		filter.addAction("LeaveStatusController");
	}

	@Override
	protected void oonReceive(String intentAction, int resultCode, Bundle bData) {
		// These are the same two actions added in setBroadcaseFilter, so each broadcast this
		// activity receives leads to a reload.
		if (intentAction.equals("leav_holiday_submit") || intentAction.equals("LeaveStatusController")) {
			listPresenter.reload();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(LeaveEvent event) {
		listPresenter.onLeaveEvent(event);
		// The event reaches the presenter first, so leaveList is checked after the presenter has
		// handled the event.
		if (LeaveEvent.mainListSuccess.equals(event.getAction())) {
            List<LeaveCollectBean> leaveList = listPresenter.leaveList;
            if (leaveList!=null && leaveList.size()>0) {
                // The click listener is attached only when the list has entries; an empty or null
                // list leaves the bottom bar as it was.
                bottomLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads listPresenter.leaveList when the click happens rather than the
                        // local captured above, so a list replaced by a later load is the one
                        // passed on.
                        LeaveHistoryListActivity.start(LeaveMainListActivity.this,listPresenter.leaveList);
                    }
                });
            }
		}
	}

	@Override
	protected void Destroy() {
		EventBus.getDefault().unregister(this);
	}
}
