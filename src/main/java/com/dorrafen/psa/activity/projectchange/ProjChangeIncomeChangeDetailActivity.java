/*
 * Shows one change request's income-change rows, either as a WBS tree when the "haswbs" extra is
 * "1" or as a flat product list when it is "0". Requests go through ProjChangeWbsListController2,
 * and the results come back as DataSyncEvents delivered on the main thread, whose type picks WBS
 * or product mode. The controller's pageNo, compared with its pageStep and pageCount, records
 * which mode is on screen, and level counts the WBS drill-down depth. Each WBS level's rows and
 * parentId are cached by level, so goBack redraws a parent level from memory. Load-more pages
 * append to the shown rows while controller.loading is set.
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
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.widget.customer.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjChangeIncomeChangeDetailActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener, RequestCallback {

	private TextView unitLabel;
	private TextView unitValue;
	private TextView planDateLabel;
	private TextView planDateValue;
	private TextView chargeLabel;
	private TextView chargeValue;
	
	private LinearLayout listLayout;
	private LinearLayout titleLayout;
	private TextView wbsLabel;
	private TextView incomeLabel;
	
	private PullToRefreshLayout refreshLayout;
	private PullableListView listView;
	protected AsyncHttpController dataManager;
	protected ProjIncomeChangeAdapter adapter;
	/**
	 * "1" selects WBS mode and "0" product mode; with any other value initDate issues no request.
	 */
	protected String hasWbs = "";
	protected String reqId = "";
	protected String parentId = "";
	protected String projDesc = "";
	
	// models already shown, keyed by their WBS depth, used to step back
	protected Map<String, ProjIncomeChangeWbsModel> wbsCache = new HashMap<String, ProjIncomeChangeWbsModel>();
	// parent ids of the levels already shown, keyed by their WBS depth
	private Map<String, String> parentIdCache = new HashMap<String, String>();
	protected ProjChangeWbsListController2 controller = null;
	
	/**
	 * Current WBS depth: 0 before the first WBS result, then raised by one for each WBS result
	 * that is not a load-more page.
	 */
	protected int level = 0;
	
	/**
	 * Holds only the rows of the latest model.
	 */
	protected List<ProjIncomeChangeChildWbsModel> childList = new ArrayList<ProjIncomeChangeChildWbsModel>();
	/**
	 * All rows now shown; the adapter is built over this same list instance.
	 */
	protected List<ProjIncomeChangeChildWbsModel> children = new ArrayList<ProjIncomeChangeChildWbsModel>();
	
	/**
	 * Set from the bound model's total and read by showModel to decide when pull-up stops.
	 */
	protected int totalCount = 0;
	protected String dateFormat = "";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		// Back presses are routed to goBack instead of super.onKeyDown, and false is returned for
		// every key.
		return false;
	}
	
	/**
	 * In product mode the level is left unchanged, because the cache entry at the current level is
	 * the WBS page the product list was opened from; in WBS mode the level drops by one. Example:
	 * with levels 1, 2 and 3 shown, back sets level to 2 and redraws wbsCache["2"] with
	 * parentIdCache["2"].
	 */
	private void goBack() {
		// Cleared so showModel replaces the rows instead of appending the cached ones.
		controller.loading = false;
		if (controller.pageNo == controller.pageCount) {
			// Below level 1 the product list was opened directly from the intent, so there is no
			// WBS page to return to.
			if (this.level < 1) {
				finish();
				return;
			}
			ProjIncomeChangeWbsModel model = wbsCache.get(String.valueOf(this.level));
			// Restoring parentId makes a later load-more fetch children of the restored level.
			controller.parentId = parentIdCache.get(String.valueOf(this.level));
			if (model == null) {
				finish();
			}
			// Switched back to WBS mode before bindWbsInfo, which picks the header labels and
			// title by pageNo.
			controller.pageNo = controller.pageStep;
			bindWbsInfo(model);
			showModel(model);
		} else if (controller.pageNo == controller.pageStep){
			// Level 1 is the root WBS page, so stepping back from it closes the screen.
			if (this.level <= 1) {
				finish();
				return;
			}
			this.level -= 1;
			ProjIncomeChangeWbsModel model = wbsCache.get(String.valueOf(this.level));
			controller.parentId = parentIdCache.get(String.valueOf(this.level));
			if (model == null) {
				finish();
			}
			bindWbsInfo(model);
			showModel(model);
		}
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
		return R.layout.projchangecostchangedetailactivity_layout;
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
		// Pairs with the register call in findViewById so the bus stops delivering events to this
		// activity.
		EventBus.getDefault().unregister(this);
		if (!wbsCache.isEmpty() || wbsCache != null) {
			wbsCache.clear();
			wbsCache = null;
		}
	}

	@Override
	public void onError(Object reason) {
		// Clearing loading makes the next result replace the rows; code 1 here contrasts with the
		// 0 that showModel passes after a page arrives.
		controller.loading = false;
		refreshLayout.loadMoreComplete(1);
	}

	@Override
	protected void findViewById() {
		// Registering here, before initDate sends the first request, makes sure its result event
		// is received.
		EventBus.getDefault().register(this);
		initViews();
		getIntentData();
	}

	private void initViews() {
		// Created first because the list's item click listener is taken from it below.
		controller = new ProjChangeWbsListController2(this);
		unitLabel = findViewById(R.id.tvprojincomechangenuitres);
		unitValue = findViewById(R.id.tvprojincomechangenuit);
		planDateLabel = findViewById(R.id.tvprojincomechangeplandateres);
		planDateValue = findViewById(R.id.tvprojincomechangeplandate);
		chargeLabel = findViewById(R.id.tvprojincomechangechargeres);
		chargeValue = findViewById(R.id.tvprojincomechangecharge);
		listLayout = findViewById(R.id.llprojincomechangelist);
		titleLayout = findViewById(R.id.llprojincomechangetitle);
		wbsLabel = findViewById(R.id.tvprojincomechangewbsres);
		incomeLabel = findViewById(R.id.tvprojincomechangeres);
		refreshLayout = findViewById(R.id.refresh_view);
		// Pull-down is off, which matches the empty onRefresh.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		listView = findViewById(R.id.lvincomechange);
		listView.setOnItemClickListener(controller.itemClickListener);
		unitLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjChange_Entity));
		planDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.projqijian));
		chargeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_charge));
	}

	private void getIntentData() {
		dataManager = AsyncHttpController.getInstance(this);
		dataManager.setSessionListener(this);
		Intent intent = getIntent();
		if(intent != null) {
			// Missing extras become "" so the later equals checks and request parameters never get
			// null.
			hasWbs = intent.getStringExtra("haswbs") == null ? "" : intent.getStringExtra("haswbs");
			reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
			parentId = intent.getStringExtra("parentid") == null ? "" : intent.getStringExtra("parentid");
			projDesc = intent.getStringExtra("projdesc") == null ? "" : intent.getStringExtra("projdesc");
		}
		// The format string defaults to "" when unset and is passed as-is to DateUtil.formatDate.
		SharedPreferences sp = getSharedPreferences("config", MODE_MULTI_PROCESS);
		dateFormat = sp.getString("dateformat", "");
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Uses the parentId and reqId from getIntentData and the list view from initViews.
		controller.init(parentId, reqId, dataManager, listView);
		adapter = new ProjIncomeChangeAdapter(this, children, controller);
		listView.setAdapter(adapter);
		Logger.getLogger("ggggggggggggggggggggggggg").log("haswbs="+hasWbs);
		if ("0".equals(hasWbs)) {
			setHeaderLabels(false);
			// pageNo is set before the request so the result and later load-more calls follow the
			// product path.
			controller.pageNo = controller.pageCount;
			controller.loadProductList();
		} else if ("1".equals(hasWbs)) {
			setHeaderLabels(true);
			controller.pageNo = controller.pageStep;
			controller.loadWbsList();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(DataSyncEvent event) {
		if(event == null) {
			return;
		}
		int code = event.getType();
		// For a WBS result, the rows shown after showModel, including any appended page, are
		// copied into the model and cached at the current level.
		if (code == controller.wbsEventType) {
			controller.pageNo = controller.pageStep;
			if (!controller.loading) {
				// Raised before bindWbsInfo, whose title choice depends on level. A load-more page
				// stays at the same depth. Example: 10 rows at level 1 cache 10 rows under "1",
				// and a load-more of 8 overwrites "1" with 18 rows.
				level += 1;
			}
			ProjIncomeChangeWbsModel model = (ProjIncomeChangeWbsModel) event.getData();
			bindWbsInfo(model);
			showModel(model);
			// The copy is needed because children is cleared and refilled later; caching the list
			// itself would change the cached level along with the screen.
			List<ProjIncomeChangeChildWbsModel> chidren = new ArrayList<ProjIncomeChangeChildWbsModel>();
			for(int i=0;i<this.children.size();i++){
				chidren.add(this.children.get(i));
			}
			model.setList(chidren);
			wbsCache.put(String.valueOf(level), model);
			parentIdCache.put(String.valueOf(level), controller.parentId);
		} else if (code == controller.prodEventType) {
			// Product results are not cached and leave level unchanged, so back returns to the WBS
			// page cached at that level.
			controller.pageNo = controller.pageCount;
			ProjIncomeChangeWbsModel model = (ProjIncomeChangeWbsModel) event.getData();
			bindWbsInfo(model);
			showModel(model);
		}
	}
	
	/**
	 * Only the first column header changes between WBS and product; the second is the same
	 * income-change label.
	 */
	private void setHeaderLabels(boolean hasWbs) {
		if (hasWbs) {
			wbsLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.WBS));
			incomeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.incomechange));
		} else {
			wbsLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.con_pdct));
			incomeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.incomechange));
		}
	}

	/**
	 * Appends when a load-more is in flight and replaces otherwise, then turns pull-up off once a
	 * short page or the total is reached. For example, with total=18 and 18 rows shown, pull-up
	 * is disabled.
	 */
	private void showModel(ProjIncomeChangeWbsModel model) {
		refreshLayout.setIscanPullUp(true);
		// Completes the pull-up indicator only when a load-more request was waiting for this
		// result.
		if (controller.loading)
			refreshLayout.loadMoreComplete(0);
		if (!controller.loading) {
			children.clear();
		}
		controller.loading = false;
		if (model != null) {
			childList = model.getList();
			if (childList != null && childList.size() > 0) {
				children.addAll(childList);
			}
		}
		adapter.setItems(children);
		// limit is the controller's page size, set to 10 by onLoadMore. Example: a first page of 7
		// rows with limit 10 turns pull-up off at once.
		if (children.size() < controller.limit ||
				totalCount <= children.size()) {
			refreshLayout.setIscanPullUp(false);
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The offset is the number of rows already shown. Example: with 10 rows shown, the next
		// request starts at 10 and asks for 10 more.
		controller.start = (children == null ? 0 : children.size());
		controller.limit = 10;
		controller.loading = true;
		// The mode in pageNo decides whether the next page comes from the product list or the WBS
		// list.
		if (controller.pageNo == controller.pageCount) {
			controller.loadProductList();
		} else if (controller.pageNo == controller.pageStep){
			controller.loadWbsList();
		}
	}
	
	/**
	 * In product mode the model's title is shown once any WBS level exists. In WBS mode it is
	 * shown only below the root; the root keeps the project description.
	 */
	private void bindWbsInfo(ProjIncomeChangeWbsModel model) {
		if (model != null) {
			if (controller.pageNo == controller.pageCount) {
				setHeaderLabels(false);
				if (this.level >= 1) {
					navBarLayout.setTitle(model.getTitledesc());
				}
			} else if (controller.pageNo == controller.pageStep) {
				setHeaderLabels(true);
				if (this.level > 1) {
					navBarLayout.setTitle(model.getTitledesc());
				} else {
					navBarLayout.setTitle(this.projDesc);
				}
			}
			// totalCount is updated here, so callers bind the model before showModel reads it.
			this.totalCount = model.getTotal();
			unitValue.setText(model.getOrgname());
			// The date range is written only when both dates are present; otherwise the previous
			// text stays.
			if (!TextUtils.isEmpty(model.getSdate()) && !TextUtils.isEmpty(model.getEdate())) {
				String startDate = DateUtil.formatDate(this, model.getSdate(), this.dateFormat);
				String endDate = DateUtil.formatDate(this, model.getEdate(), this.dateFormat);
				planDateValue.setText(startDate + "~" + endDate);
			}
			chargeValue.setText(model.getResponsible());
		}
	}
}
