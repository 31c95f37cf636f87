/*
 * Shows the income, cost and gross margin changes of one change request's WBS elements and drills
 * down when a row reports a click through onProfitClick. Requests go through
 * ProjChangeWbsListController, and results arrive as DataSyncEvents on the main thread, matched by
 * wbsPresenter.requestCode. Each result that is not a load-more page raises level and is cached
 * with its parentId under that level, so goBack can redraw the parent level from memory.
 * loadingMore decides whether a page is appended to the shown rows or replaces them.
 */
package com.dorrafen.psa.activity.projectchange;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.widget.customer.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjChangeProfitChangeWbslistActivity extends BaseActivity implements RequestCallback,
		PullToRefreshLayout.OnRefreshListener, ProjProfitChangeAdapter.OnProfitClickListener {

	private LinearLayout listLayout;
	private PullToRefreshLayout refreshLayout;
	private PullableListView listView;
	
	private TextView unitLabel;
	private TextView unitValue;
	private TextView planDateLabel;
	private TextView planDateValue;
	private TextView chargeLabel;
	private TextView chargeValue;
	
	private LinearLayout titleLayout;
	private TextView incomeLabel;
	private TextView costLabel;
	private TextView grossLabel;
	
	protected AsyncHttpController dataManager;
	protected ProjChangeWbsListController wbsPresenter;
	protected ProjProfitChangeAdapter adapter;
	
	protected String reqId = "";
	protected String parentId = "";
	protected String projDesc = "";
	/**
	 * Read from the intent and passed to the adapter together with reqId.
	 */
	protected String estimateType = "";
	
	/**
	 * Page size used only to decide when pull-up stops; requests use the presenter's limit.
	 */
	protected int pageSize = 10;
	protected String dateFormat = "";
	/**
	 * True while a pull-up request is pending; the next result is then appended at the same level.
	 */
	protected boolean loadingMore = false;
	/**
	 * Taken from the event rather than the model, and compared with the number of shown rows.
	 */
	protected int total = 0;
	
	/**
	 * Holds only the latest model's rows, while childItems holds every row shown and backs the
	 * adapter.
	 */
	protected List<ProjChangeWbsDetailModel> childList = new ArrayList<ProjChangeWbsDetailModel>();
	protected List<ProjChangeWbsDetailModel> childItems = new ArrayList<ProjChangeWbsDetailModel>();
	
	// models already shown, keyed by their WBS depth, used to step back
	protected Map<String, ProjChangeProfitChangeWbslistModel> wbsCache = new HashMap<String, ProjChangeProfitChangeWbslistModel>();
	// parent ids of the levels already shown, keyed by their WBS depth
	private Map<String, String> parentIdCache = new HashMap<String, String>();
	protected int level = 0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}
	
	/**
	 * Level 1 is the root, so back from it closes the screen. Otherwise level drops by one and
	 * that level's cached rows and parentId are restored.
	 */
	private void goBack() {
		// Cleared so bindModel replaces the rows instead of appending the cached ones.
		loadingMore = false;
		if (this.level <= 1) {
			finish();
			return;
		}
		this.level -= 1;
		// Restored so a later load-more fetches the children of the level now shown.
		this.parentId = parentIdCache.get(String.valueOf(this.level));
		ProjChangeProfitChangeWbslistModel model = wbsCache.get(String.valueOf(this.level));
		if (model == null) {
			finish();
		}
		bindModel(model);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(this.projDesc);
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.projchangeprofitchangewbslist_layout;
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
		if (!wbsCache.isEmpty() || wbsCache != null) {
			wbsCache.clear();
			wbsCache = null;
		}
	}

	@Override
	public void onError(Object reason) {
		loadingMore = false;
		refreshLayout.loadMoreComplete(1);
	}

	@Override
	protected void findViewById() {
		EventBus.getDefault().register(this);
		wbsPresenter = new ProjChangeWbsListController(this);
		listLayout = findViewById(R.id.llprojincomechangelist);
		refreshLayout = findViewById(R.id.refresh_view);
		listView = findViewById(R.id.lvincomechange);
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		unitLabel = findViewById(R.id.tvprojincomechangenuitres);
		unitValue = findViewById(R.id.tvprojincomechangenuit);
		planDateLabel = findViewById(R.id.tvprojincomechangeplandateres);
		planDateValue = findViewById(R.id.tvprojincomechangeplandate);
		chargeLabel = findViewById(R.id.tvprojincomechangechargeres);
		chargeValue = findViewById(R.id.tvprojincomechangecharge);
		titleLayout = findViewById(R.id.llprojincomechangetitle);
		incomeLabel = findViewById(R.id.tvprojincomechangeres);
		costLabel = findViewById(R.id.tvprojcostchangeres);
		grossLabel = findViewById(R.id.tvprojprofitchangeres);
		unitLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjChange_Entity));
		planDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.projqijian));
		chargeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_charge));
		incomeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.incomechange));
		costLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.costchange));
		grossLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.grossmarginchange));
		getIntentData();
	}
	
	private void getIntentData() {
		dataManager = AsyncHttpController.getInstance(this);
		dataManager.setSessionListener(this);
		// The presenter sends its requests through the shared HTTP controller set here.
		wbsPresenter.setRequester(dataManager);
		Intent intent = getIntent();
		if(intent != null) {
			reqId = intent.getStringExtra("reqid");
			parentId = intent.getStringExtra("parentid");
			projDesc = intent.getStringExtra("projdesc");
			estimateType = intent.getStringExtra("estimatetype");
		}
		SharedPreferences sp = getSharedPreferences("config", MODE_MULTI_PROCESS);
		dateFormat = sp.getString("dateformat", "");
		// The adapter is built here because it needs reqId and estimateType from the intent. It
		// shares the childItems list instance.
		adapter = new ProjProfitChangeAdapter(this, childItems, reqId, estimateType);
		adapter.setClickListener(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The first result raises level from 0 to 1, making it the root that goBack stops at.
		wbsPresenter.loadWbsList(reqId, parentId, projDesc);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(DataSyncEvent event) {
		if(event == null) {
			return;
		}
		int code = event.getType();
		if (code == wbsPresenter.requestCode) {
			ProjChangeProfitChangeWbslistModel model = (ProjChangeProfitChangeWbslistModel) event.getData();
			total = event.getTotal();
			// Load-more pages stay at the current depth and only extend the cached rows of that
			// level.
			if (!loadingMore) {
				level += 1;
			}
			bindModel(model);
			// Copying makes the cached level keep its rows after childItems is cleared for a
			// deeper level.
			List<ProjChangeWbsDetailModel> chidren = new ArrayList<ProjChangeWbsDetailModel>();
			for(int i=0;i<this.childItems.size();i++){
				chidren.add(this.childItems.get(i));
			}
			model.setList(chidren);
			wbsCache.put(String.valueOf(level), model);
			parentIdCache.put(String.valueOf(level), parentId);
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		wbsPresenter.start = (childItems == null ? 0 : childItems.size());
		wbsPresenter.limit = 10;
		loadingMore = true;
		wbsPresenter.loadWbsList(reqId, parentId, projDesc);
	}
	
	private void bindModel(ProjChangeProfitChangeWbslistModel model) {
		if (model != null) {
			// projDesc tracks the shown level's title, so later loadWbsList calls pass that title.
			this.projDesc = model.getTitle();
			navBarLayout.setTitle(projDesc);
			unitValue.setText(model.getOrgname());
			if (!TextUtils.isEmpty(model.getSdate()) && !TextUtils.isEmpty(model.getEdate())) {
				String startDate = DateUtil.formatDate(this, model.getSdate(), this.dateFormat);
				String endDate = DateUtil.formatDate(this, model.getEdate(), this.dateFormat);
				planDateValue.setText(startDate + "~" + endDate);
			}
			chargeValue.setText(model.getResponsible());
		}
		refreshLayout.setIscanPullUp(true);
		// The indicator is completed only when a load-more was pending, then loadingMore is
		// cleared so the next result replaces the rows.
		if (loadingMore) {
			refreshLayout.loadMoreComplete(0);
		}
		if (!loadingMore) {
			childItems.clear();
		}
		loadingMore = false;
		childList = model.getList();
		if (childList != null && childList.size() > 0) {
			childItems.addAll(childList);
		}
		adapter.setItems(childItems);
		// Example: with pageSize 10 and total 25, pull-up stays on at 10 and 20 rows and turns off
		// at 25, because 25 <= 25.
		if (childItems.size() < pageSize ||
				total <= childItems.size()) {
			refreshLayout.setIscanPullUp(false);
		}
	}

	@Override
	public void onProfitClick(String parentId, String projDesc) {
		this.parentId = parentId;
		this.projDesc = projDesc;
		wbsPresenter.loadWbsList(reqId, parentId, projDesc);
	}
}
