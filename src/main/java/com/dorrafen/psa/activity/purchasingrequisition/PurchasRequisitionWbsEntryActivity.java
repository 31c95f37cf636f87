/*
 * Shows a paged, selectable list for one project: either WBS entries or resource categories,
 * chosen in initDate by comparing the intent's haswbs value with the presenter's flags. The
 * presenter owns the lists, adapters, paging counters and requests. Results arrive as DataSynEvent
 * posts on the main thread, and the event key routes them to updateEntryList or
 * updateCategoryList. Those methods merge the page, decide whether pulling up may load more, and
 * then either move to the next project when the list is empty or show the bottom buttons.
 * findViewById must run before initTitle and initDate, since it creates the presenter they read. A
 * broadcast from the detail screen removes the item that was just handled.
 */
package com.dorrafen.psa.activity.purchasingrequisition;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 采购申请：WBS 条目 / 资源类别 选择列表。
 * 列表数据与请求由 PurchasRequisitionWbsPresenter 持有，本 Activity 负责视图刷新。
 */
public class PurchasRequisitionWbsEntryActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener, com.dorrafen.psa.http.RequestCallback,
		PrResourceListener {

	protected PullToRefreshLayout refreshLayout;
	protected PurchasRequisitionWbsPresenter presenter;
	protected List<PurchasRequisitionEntryModel> entryList = new ArrayList<>();
	protected List<PrCategoryModel> categoryList = new ArrayList<>();
	/**
	 * Label shown on the nav bar's done button; it starts as UnselectAll and flips on each tap.
	 */
	protected int doneTextRes = R.string.UnselectAll;

	@Override
	protected int getLayoutId() {
		return R.layout.purchasrequisitionentryactivity_layout;
	}

	// region UI helpers

	private void bindDoneButton() {
		// The button is re-registered with the current label each time, because the click handler
		// flips doneTextRes and then calls this method again to redraw it. A tap while showing
		// UnselectAll passes "3" to setAllSelected; otherwise it passes "1".
		navBarLayout.setDoneTextView(doneTextRes, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (doneTextRes == R.string.UnselectAll) {
					doneTextRes = R.string.SelectAll;
					presenter.setAllSelected("3");
				} else {
					doneTextRes = R.string.UnselectAll;
					presenter.setAllSelected("1");
				}
				bindDoneButton();
			}
		});
	}

	/**
	 * Applies the page held in entryList. A load-more result (hasMore true) ends the footer with 0
	 * and appends to presenter.wbsEntries, while a first load clears the list first. hasMore is
	 * reset afterwards, so the next event counts as fresh unless onLoadMore sets it again.
	 */
	private void updateEntryList() {
		refreshLayout.setIscanPullUp(true);
		if (presenter.hasMore) {
			refreshLayout.loadMoreComplete(0);
		}
		if (!presenter.hasMore) {
			presenter.wbsEntries.clear();
		}
		if (entryList != null && entryList.size() > 0) {
			presenter.wbsEntries.addAll(entryList);
		}
		presenter.wbsAdapter.updateList(presenter.wbsEntries, presenter.prwbsentryLV);
		presenter.hasMore = false;

		// Pull-up stays enabled only while the merged list holds at least pageLimit items and
		// totalCount exceeds pageStart + pageLimit. For example, with pageLimit 10, pageStart 10
		// and totalCount 20, 20 <= 20, so loading more is turned off.
		if (presenter.wbsEntries.size() < presenter.pageLimit
				|| presenter.totalCount <= (presenter.pageStart + presenter.pageLimit)) {
			refreshLayout.setIscanPullUp(false);
		}

		// An empty result makes the presenter advance to the next project instead of showing
		// buttons for a blank list.
		if (presenter.wbsEntries != null && presenter.wbsEntries.size() == 0) {
			presenter.advanceToNextProject();
		} else {
			presenter.showBottomButtons();
			bindDoneButton();
		}
	}

	/**
	 * Same flow as updateEntryList, applied to presenter.categories, except that hasMore is reset
	 * before the adapter update rather than after it.
	 */
	private void updateCategoryList() {
		refreshLayout.setIscanPullUp(true);
		if (presenter.hasMore) {
			refreshLayout.loadMoreComplete(0);
		}
		if (!presenter.hasMore) {
			presenter.categories.clear();
		}
		if (categoryList != null && categoryList.size() > 0) {
			presenter.categories.addAll(categoryList);
		}
		presenter.hasMore = false;
		presenter.categoryAdapter.updateList(presenter.categories, presenter.prwbsentryLV);

		if (presenter.categories.size() < presenter.pageLimit
				|| presenter.totalCount <= (presenter.pageStart + presenter.pageLimit)) {
			refreshLayout.setIscanPullUp(false);
		}

		if (presenter.categories != null && presenter.categories.size() == 0) {
			presenter.advanceToNextProject();
		} else {
			presenter.showBottomButtons();
			bindDoneButton();
		}
	}

	// endregion

	// region 生命周期 & 初始化

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFillter) {
		// Matches the action the detail screen broadcasts after an approval or transfer, carrying
		// wbs, category and tid.
		intentFillter.addAction("PurchasingRequisitionDetailActivity");
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setApproveTitle(presenter.projDesc);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle resultData) {
		// Missing keys default to empty strings, so removeResourceItem gets no null from this
		// path.
		if ("PurchasingRequisitionDetailActivity".equals(action) && resultData != null) {
			String listKey = resultData.getString("wbs", "");
			String itemKey = resultData.getString("category", "");
			String tid = resultData.getString("tid", "");
			presenter.removeResourceItem(listKey, itemKey, tid);
		}
	}

	@Override
	protected void findViewById() {
		// Paired with the unregister in Destroy, so DataSynEvent posts reach onDataSynEvent while
		// the screen is alive.
		EventBus.getDefault().register(this);

		presenter = new PurchasRequisitionWbsPresenter(this);
		presenter.activity = this;
		// The request manager reports its results to this class's RequestCallback methods, such as
		// onError.
		presenter.requestManager.setSessionListener((RequestCallback) this);

		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		presenter.prwbsentryLV = (ListView) findViewById(R.id.lv_list);

		// Only pull-up paging is used; onRefresh is left empty.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);

		presenter.bottomBarLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		presenter.bottomBar = new BottomButtonBar(this, presenter.bottomBarLayout);
		presenter.bottomBar.setButtonClickListener(presenter.actionListener);

		// Intent extras fill the presenter's project state. String extras fall back to empty
		// strings and position and total fall back to 0, while NextModel is stored as returned,
		// which may be null.
		Intent intent = getIntent();
		if (intent != null) {
			presenter.projCode = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
			presenter.projHasWbs = intent.getStringExtra("haswbs") == null ? "" : intent.getStringExtra("haswbs");
			presenter.projects = (List) intent.getSerializableExtra("NextModel");
			presenter.projectIndex = intent.getIntExtra("position", 0);
			presenter.projectTotal = intent.getIntExtra("total", 0);
			presenter.budgetType = intent.getStringExtra("budgettype") == null ? "" : intent.getStringExtra("budgettype");
			presenter.projDesc = intent.getStringExtra("projdesc") != null ? intent.getStringExtra("projdesc") : "";
		}
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// haswbs decides the list kind: a value matching noWbsFlag gives the category list, and
		// one matching selectedStatus gives the WBS list. Any other value sets no adapter and
		// starts no load.
		if (presenter.noWbsFlag.equals(presenter.projHasWbs)) {
			presenter.categoryAdapter = new PrCategoryAdapter(this, presenter.categories, presenter);
			presenter.prwbsentryLV.setAdapter(presenter.categoryAdapter);
			presenter.loadCategories();
		} else if (presenter.selectedStatus.equals(presenter.projHasWbs)) {
			presenter.wbsAdapter = new PrWbsEntryAdapter(this, presenter.wbsEntries, presenter);
			presenter.wbsAdapter.setActivity(this);
			presenter.prwbsentryLV.setAdapter(presenter.wbsAdapter);
			presenter.loadWbsEntries();
		}
	}

	@Override
	protected void Destroy() {
		EventBus.getDefault().unregister(this);
	}

	// endregion

	// region Callbacks

	@Override
	public void onSelectionChanged(String type, Object value) {
		// Adapter selection changes are passed straight to the presenter with their type and
		// value.
		presenter.onButtonClickLis(type, value);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Request code 6 returns the chosen approver, whose name is stored as the presenter's
			// remark and submitted with true. A null result returns before super is called.
			case 6:
				if (data == null) {
					return;
				}
				ApproverInfo approver = data.getExtras().getParcelable("approverInfo");
				presenter.remark = approver.getApprover();
				presenter.submitApproval(true, presenter.remark);
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout lpv) {
		// Marks the next result as an append and sets pageStart to the current list size, so with
		// 10 items loaded the next request starts at 10.
		presenter.hasMore = true;
		// A projHasWbs of "0" pages categories; any other value pages WBS entries.
		if ("0".equals(presenter.projHasWbs)) {
			presenter.pageStart = presenter.categories != null ? presenter.categories.size() : 0;
			presenter.loadCategories();
		} else {
			presenter.pageStart = presenter.wbsEntries != null ? presenter.wbsEntries.size() : 0;
			presenter.loadWbsEntries();
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout lpv) {
	}

	@Override
	public void onError(Object message) {
		// Only a load-more failure needs its footer ended, with status 1; a failed first load
		// leaves the view unchanged.
		if (presenter.hasMore) {
			refreshLayout.loadMoreComplete(1);
		}
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(DataSynEvent event) {
		if (event == null) {
			return;
		}
		String eventKey = event.getKey();
		// The key picks the handler, and unknown keys are ignored. totalCount is stored before
		// each update because the pull-up check reads it.
		if (presenter.wbsEventType.equals(eventKey)) {
			presenter.totalCount = event.getTotal();
			entryList = (List<PurchasRequisitionEntryModel>) event.getData();
			updateEntryList();
		} else if (presenter.approveRejectEvent.equals(eventKey)) {
			presenter.onApproveComplete();
		} else if (presenter.categoryEventType.equals(eventKey)) {
			presenter.totalCount = event.getTotal();
			categoryList = (List<PrCategoryModel>) event.getData();
			updateCategoryList();
		}
	}

	// endregion
}
