/*
 * Pages through the resource change rows for one category, parent and change request, with no
 * drill-down; the navigation bar's home-as-up handles going back. initDate asks for the first 12
 * rows from offset 0, and each pull-up asks for the next 12, starting at the number of rows
 * already shown. Results arrive on the main thread as DataSyncEvents matched by
 * presenter.requestCode. Each page is appended to the shown rows or replaces them, depending on
 * loadingMore.
 */
package com.dorrafen.psa.activity.projectchange;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.widget.customer.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjChangeResourceActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener, RequestCallback {

	private LinearLayout listLayout;
	private PullToRefreshLayout refreshLayout;
	private PullableListView listView;
	
	protected AsyncHttpController dataManager;
	protected ProjChangeResourceAdapter adapter;
	protected String categoryId = "";
	protected String parentId = "";
	protected String titleDesc = "";
	protected String reqId = "";
	
	protected ProjChangeResourceController presenter = null;
	
	/**
	 * Index of the first row asked for in the most recent request.
	 */
	protected int pageOffset = 0;
	protected int pageSize = 12;
	
	/**
	 * Latest page from the event, while loadedItems holds every row shown and backs the adapter.
	 */
	protected List<ProjChangeResourceModel> items = new ArrayList<ProjChangeResourceModel>();
	protected List<ProjChangeResourceModel> loadedItems = new ArrayList<ProjChangeResourceModel>();
	protected int total = 0;
	protected boolean loadingMore = false;

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(titleDesc);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.projchangeresourceactivity_layout;
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter mFilter) {
		
	}

	@Override
	protected void oonReceive(String action, int WHAT, Bundle bundle) {
		
	}

	@Override
	protected void Destroy() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onError(Object reason) {
		loadingMore = false;
		refreshLayout.loadMoreComplete(1);
	}

	@Override
	protected void findViewById() {
		EventBus.getDefault().register(this);
		presenter = new ProjChangeResourceController(this);
		listLayout = findViewById(R.id.llprojincomechangelist);
		refreshLayout = findViewById(R.id.refresh_view);
		listView = findViewById(R.id.lvincomechange);
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		getIntentData();
	}
	
	private void getIntentData() {
		dataManager = AsyncHttpController.getInstance(this);
		dataManager.setSessionListener(this);
		Intent intent = getIntent();
		if(intent != null) {
			categoryId = intent.getStringExtra("categoryid");
			parentId = intent.getStringExtra("parentid");
			titleDesc = intent.getStringExtra("titledesc");
			reqId = intent.getStringExtra("reqid");
		}
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Uses the extras read in getIntentData and the list view found in findViewById.
		this.presenter.init(categoryId, parentId, reqId, dataManager, this.listView);
		adapter = new ProjChangeResourceAdapter(this, loadedItems, this.presenter);
		this.listView.setAdapter(adapter);
		this.presenter.loadResources(pageOffset, pageSize);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(DataSyncEvent event) {
		if(event == null) {
			return;
		}
		int code = event.getType();
		if (code == presenter.requestCode) {
			items = (List<ProjChangeResourceModel>) event.getData();
			total = event.getTotal();
			// With a total below 1 the event is ignored, so the rows, loadingMore and the pull-up
			// indicator all keep their state.
			if (total < 1) {
				return;
			}
			refreshLayout.setIscanPullUp(true);
			if (loadingMore) {
				refreshLayout.loadMoreComplete(0);
			}
			if (items != null) {
				if (!loadingMore) {
					loadedItems.clear();
				}
				loadedItems.addAll(items);
			}
			loadingMore = false;
			adapter.setItems(loadedItems);
			// Example: with total 30, pull-up stays on after offsets 0 and 12 and turns off at
			// offset 24, because 30 <= 24 + 12.
			if (loadedItems.size() < pageSize ||
					total <= pageOffset + pageSize) {
				refreshLayout.setIscanPullUp(false);
			}
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The offset counts the rows already shown, so the next request continues after them and
		// the next result is appended.
		pageOffset = (loadedItems == null ? 0 : loadedItems.size());
		pageSize = 12;
		presenter.loadResources(pageOffset, pageSize);
		loadingMore = true;
	}
}
