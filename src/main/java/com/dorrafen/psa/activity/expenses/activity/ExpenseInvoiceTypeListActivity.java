/*
 * Shows a fixed list of lookup entries that the caller supplies, with no server request, search or
 * paging, and reports the tapped entry back by broadcast. start packs the voucher type and the
 * list into the intent. initDate reads them back, and initList then builds the adapter over that
 * list. Tapping an entry broadcasts it under "data" with the action name
 * EXPENSEINVOICETYPELISTACTIVITY and closes the screen.
 */
package com.dorrafen.psa.activity.expenses.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.expenses.adapter.EmployeeAdapter;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 费用发票类型列表Activity
 *
 */
public class ExpenseInvoiceTypeListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
	
	protected PullableRecycleView recyclerView;
	protected PullToRefreshLayout refreshLayout;
	protected EmployeeAdapter adapter;
	
	/**
	 * Taken from the "voutype" extra, defaulting to "", and passed to the adapter.
	 */
	protected String voucherType;
	
	/**
	 * Replaced wholesale by the list from the intent, so getIntentData must run before initList
	 * builds the adapter over it.
	 */
	protected List<LookupModel> lookupItems = new ArrayList<LookupModel>();

	public static void start(Context context, String voutype, List<LookupModel> data) {
		Intent intent = new Intent(context, ExpenseInvoiceTypeListActivity.class);
		intent.putExtra("voutype", voutype);
		// The list is cast to Serializable, so callers must pass a serializable implementation
		// such as ArrayList; any other List throws ClassCastException here.
		intent.putExtra("data", (Serializable)data);
		context.startActivity(intent);
		
	}
	
	private void initList() {
		// Both pull directions are disabled because the whole list is already present, which is
		// why onRefresh and onLoadMore do nothing.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setIscanPullUp(false); 
		
		//初始化RecyclerView
		adapter = new EmployeeAdapter(ExpenseInvoiceTypeListActivity.this,lookupItems,voucherType);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(ExpenseInvoiceTypeListActivity.this);
		recyclerView.setLayoutManager(mLayoutManager);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setAdapter(adapter);
		recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter.setListener(new OnItemClickListener2() {
			
			@Override
			public void onItemClick(Object entity,int index,String enumble) {
				LookupModel model = (LookupModel) entity;
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", model);
				// The choice returns as a broadcast rather than an activity result, so the caller
				// must listen for this action name.
				mySendBroadcast("EXPENSEINVOICETYPELISTACTIVITY", 0, bundle);
				finish();
			}

			@Override
			public void onItemLongClick(Object entity,int index,String enumble) {}
		});
	}
	
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			voucherType = intent.getStringExtra("voutype") == null ? "" : intent.getStringExtra("voutype");
			lookupItems = (List<LookupModel>) intent.getSerializableExtra("data");
		}
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.materialuseactivity_layout;
	}

	@Override
	protected void findViewById() {
		recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
		refreshLayout = (PullToRefreshLayout)findViewById(R.id.refreshView);
		// The layout is shared with the employee list; its search row is hidden because this list
		// is not filtered.
		findViewById(R.id.rll_search).setVisibility(View.GONE);
		
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		getIntentData();
		initList();
	}
	
	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.expense);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void Destroy() {
		
	}

	@Override
	protected void oonReceive(String action, int position, Bundle bundle) {
		
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter mFilter) {
		
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		
	}
	
	
	
	
}
