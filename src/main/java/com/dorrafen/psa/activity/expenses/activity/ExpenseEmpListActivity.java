/*
 * Shows a searchable, paged list of employee records that the server returns for the account id
 * passed in, and hands the tapped record back to the caller as the activity result. findViewById
 * binds the views and the search listeners. initDate reads the intent, builds the adapter over the
 * shared items list and sends the first request. Each request carries the search text and the
 * paging window start/limit. The success handler parses the datas array and passes it to showList,
 * which appends or replaces rows according to the loadMore flag and decides whether pull-up
 * loading stays enabled. A search action or the clear button resets paging to zero before fetching
 * again.
 */
package com.dorrafen.psa.activity.expenses.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.expenses.adapter.ExpenseEmpAdapter;
import com.dorrafen.psa.activity.expenses.model.ExpenseEmpModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpenseEmpListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

	protected PullableRecycleView recyclerView;
	protected PullToRefreshLayout refreshLayout;
	protected EditText searchEdit;
	protected LinearLayout clearLayout;

	protected ExpenseEmpAdapter adapter;

	protected String acid;

	/**
	 * start is the offset of the first record requested. limit is the page size: 20 for the first
	 * page, then set to 12 by onLoadMore and never restored, so later reloads also ask for 12.
	 */
	protected int start = 0;
	protected int limit = 20;

	
	/**
	 * True from a pull-up request until showList runs, which then appends instead of replacing,
	 * ends the load-more animation and resets the flag to false.
	 */
	protected boolean loadMore = false;

	
	/**
	 * Backing list handed to the adapter at construction; it is only cleared and appended in
	 * place, never reassigned.
	 */
	protected List<ExpenseEmpModel> items = new ArrayList<ExpenseEmpModel>();

	@Override
	protected int getLayoutId() {
		return R.layout.materialuseactivity_layout;
	}

	@Override
	protected void Destroy() {
	}

	@Override
	protected void findViewById() {
		recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
		refreshLayout = (PullToRefreshLayout)findViewById(R.id.refreshView);
		searchEdit = (EditText)findViewById(R.id.et_search);
		clearLayout = (LinearLayout)findViewById(R.id.ll_Clear);
		bindListeners();
	}

	private void bindListeners(){
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a new query; returning false leaves the
				// event unconsumed.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					reload();
				}
				return false;
			}
		});
		searchEdit.addTextChangedListener(searchWatcher);
		clearLayout.setOnClickListener(this);
	}

	/**
	 * Empties the list and notifies the adapter before the request, so old rows vanish while the
	 * new filter is fetched; paging restarts at offset 0.
	 */
	private void reload(){
		loadMore = false;
		items.clear();
		adapter.notifyDataSetChanged();
		start = 0;
		loadEmpList();
	}

	public TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			// The clear button is shown only while the search box holds text.
			if (TextUtils.isEmpty(str)) {
				clearLayout.setVisibility(View.GONE);
			} else {
				clearLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 初始化RecyclerView
	 */
	private void initRecyclerView() {
		// Pull-down refresh is turned off; pull-up loading is switched on and off by showList.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		adapter = new ExpenseEmpAdapter(ExpenseEmpListActivity.this,items,acid);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(ExpenseEmpListActivity.this);
		recyclerView.setLayoutManager(mLayoutManager);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setAdapter(adapter);
		recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// 点击事件
		adapter.setItemListener(new OnItemClickListener2() {
			@Override
			public void onItemClick(Object obj,int index,String id) {
				ExpenseEmpModel obj1 = (ExpenseEmpModel) obj;
				Intent intent = new Intent();
				// 把返回数据存入Bundle并返回给主Activity
				Bundle bundle = new Bundle();
				// The chosen model travels back as a Serializable under "data" with RESULT_OK, for
				// the caller's onActivityResult.
				bundle.putSerializable("data", obj1);
				intent.putExtras(bundle);
				ExpenseEmpListActivity.this.setResult(RESULT_OK, intent);
				finish();

			}

			@Override
			public void onItemLongClick(Object obj,int index,String id) {
			}
		});
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		getIntentData();
		//初始化列表
		initRecyclerView();
		loadEmpList();

	}

	private void getIntentData(){
		Intent intent = getIntent();
		if(intent != null){
			// Defaults to "" so the acid request parameter is never null.
			acid = intent.getStringExtra("acid") == null ? "" : intent.getStringExtra("acid");
		}
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.expense);
		navBarLayout.setHomeAsUp(this);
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
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The next page starts after the rows already loaded, e.g. 20 loaded gives start=20 with
		// limit=12.
		start = items == null ? 0 : items.size();
		limit = 12;
		loadEmpList();
		loadMore = true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.ll_Clear) {
			// Clearing the text also fires searchWatcher, which hides this clear button; the rest
			// repeats reload so an unfiltered list is fetched from offset 0.
			searchEdit.getText().clear();
			loadMore = false;
			items.clear();
			adapter.notifyDataSetChanged();
			start = 0;
			loadEmpList();
		}
	}

	private void loadEmpList() {
		String filter = searchEdit.getText().toString();
		try {
			// UTF-8 is a standard charset, so the catch is not expected to run; if it did, the raw
			// text would be sent.
			filter = URLEncoder.encode(filter, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		// Query parameters are given as name/value pairs after the path.
		String url = UrlBuilder.getInstance().buildUrlWithToken(this,
				"/app/exp/findemplist", "acid",acid,"start", start + "","limit",limit+"","filter",filter);
		AsyncHttpController.getInstance(this).get(
				ExpenseEmpListActivity.this, url, 1, true, false, new HaiResponseHandler() {
					@Override
					public void onHaiSuccess(Object response) {
						try {
							JSONObject json = (JSONObject) response;
							// Only code "2" counts as success; total falls back to 0 when missing
							// or not a number.
							if ("2".equals(json.getString("code"))) {
								int totalint = 0;
								String total = json.optString("total");
								try{
									totalint = Integer.parseInt(total);
								}catch(Exception e){}
								JSONArray array = ((JSONObject) response).getJSONArray("datas");
								// When datas is empty, showList is not called, so the list and the
								// loadMore flag are left as they were; a missing datas array
								// throws and is swallowed the same way.
								if (null != array && array.length() > 0) {
									List<ExpenseEmpModel> list = new ArrayList<ExpenseEmpModel>(JSON.parseArray(array.toString(), ExpenseEmpModel.class));
									showList(list, totalint);
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onHaiSuccessOther(Object response) {
					}
				});
	}
	public void showList(List<ExpenseEmpModel> list, int total) {
		if (loadMore) {
			refreshLayout.loadMoreComplete(0);
		}
		if (null != list) {
			if (!loadMore) {
				items.clear();
			}
			items.addAll(list);
		}
		loadMore = false;
		adapter.notifyDataSetChanged();
		// Pull-up stays available only if a full page is shown and the server reports more rows.
		// Example with total 50: 20 rows pass (50 > 0+20); after pages of 12 the counts are 32 and
		// 44, both passing; at start=44 six rows arrive, and 50 > 44+12 fails, so pull-up is
		// turned off.
		if (items.size() >= limit && total > start + limit) {
			refreshLayout.setIscanPullUp(true);
		} else {
			refreshLayout.setIscanPullUp(false);
		}

	}
}
