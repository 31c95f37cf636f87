/*
 * Controls the refund approval list screen. The caller must set the public view fields
 * (menuContainer, navBar, searchInput, refreshLayout, listView) before calling initView. initView
 * builds the bottom buttons and the list and then requests the first page. Each request goes
 * through the loader, and the result comes back only when the caller passes the posted
 * ApprovalEvent to onTicketrefundEvent. Paging uses pageOffset and pageSize. Selection lives in
 * selectedList, which is shared with the adapter and is full by default. After an approval,
 * refreshAfterApprove removes the handled items and reloads when few remain.
 */
package com.dorrafen.psa.activity.ticketrefund.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.ticketrefund.TicketrefundPaths;
import com.dorrafen.psa.activity.ticketrefund.adapter.TicketrefundAdapter;
import com.dorrafen.psa.activity.approval.event.ApprovalEvent;
import com.dorrafen.psa.activity.ticketrefund.loader.TicketrefundLoader;
import com.dorrafen.psa.activity.ticketrefundapps.activity.TicketrefunDetailActivity;
import com.dorrafen.psa.activity.ticketrefundapps.model.TicketrefundModel;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.BottomButtonBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TicketrefundListController implements PullToRefreshLayout.OnRefreshListener {
	
	public LinearLayout menuContainer;
	
	public NavBarLayout navBar;
	
	public BottomButtonBar actionMenu;
	
	public EditText searchInput;
	
	public PullToRefreshLayout refreshLayout;
	
	private Activity activity;
	
	public PullableRecycleView listView;
	
	public LinearLayout footerLayout;
	
	public TicketrefundAdapter adapter;
	
	public List<TicketrefundModel> refundList = new ArrayList<>();
	
	public TicketrefundModel longPressedItem;
	
	public List<TicketrefundModel> selectedList = new ArrayList<>();
	
	/**
	 * Starting with UnselectAll and allSelected true means items in the first page arrive already
	 * selected.
	 */
	public int selectAllLabel = R.string.UnselectAll;
	
	public boolean allSelected = true;
	
	public int pageOffset = 0;
	
	private int pageSize = 12;
	
	private int totalCount = 0;
	
	public boolean loadingMore = false;
	
	public boolean pendingRefresh = false;
	
	private TicketrefundLoader loader;
	
	public ApproveAllHelper2 approveHelper;
	
	public String submitKey = "";

	public TicketrefundListController(Activity activity) {
		this.activity = activity;
		AsyncHttpController requestSender = AsyncHttpController.getInstance(activity);
		loader = new TicketrefundLoader(activity);
		approveHelper = new ApproveAllHelper2(activity, requestSender, ApproveAllHelper2.refundInvoice);
	}
	
	/**
	 * Pull-down is turned off, so new pages load only through pull-up, which calls onRefresh.
	 */
	private void setupList() {
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		activity.registerForContextMenu(listView);
		adapter = new TicketrefundAdapter(activity, refundList, selectedList);
		LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(activity);
		listView.setLayoutManager(linearLayoutManagers);
		linearLayoutManagers.setOrientation(LinearLayoutManager.VERTICAL);
		listView.setAdapter(adapter);
		listView.setItemAnimator(new DefaultItemAnimator());
		adapter.setItemListener(new OnItemClickListener2() {
			@Override
			public void onItemClick(Object item, int position, String actionId) {
				TicketrefundModel model = (TicketrefundModel) item;
				// The detail screen gets the whole list, the position and the total count. The
				// item is then marked read locally, so its badge goes away without a reload.
				TicketrefunDetailActivity.start(activity, model.getDocid(), refundList, position, totalCount);
				if (TextUtils.equals("0", model.getReadflag())) {
					model.setReadflag("1");
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onItemLongClick(Object item, int position, String actionId) {
				// Records the long-pressed item for use by other code.
				longPressedItem = (TicketrefundModel)item;
			}
		});
	}

	public void initView() {
		actionMenu = new BottomButtonBar(activity, menuContainer);
		actionMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0); 
		actionMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0); 
		setupList();
		loadData();
	}

	/**
	 * Reloads from the start and widens the page to cover what is already shown. For example, with
	 * 30 items loaded, pageSize becomes 30 and one request fetches them all again.
	 */
	public void resetPagination() {
		pageOffset = 0;
		if (refundList.size() > 12) {
			pageSize = refundList.size();
		}
		loadData();
	}

	public void bindSelectAll() {
		// Each click flips between selecting every loaded item and clearing the selection, saves
		// "1" or "0" through CommonUtils, and then rebinds itself so the button shows the new
		// label.
		navBar.setDoneTextView(selectAllLabel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!allSelected) {
					for (int i = 0; i < refundList.size(); i++) {
						TicketrefundModel model = refundList.get(i);
						if (!selectedList.contains(model)) {
							selectedList.add(model);
						}
						model.setSelected(true);
					}
					selectAllLabel = R.string.UnselectAll;
					allSelected = true;
					CommonUtils.saveSelect(activity, "1");
				} else {
					for (int i = 0; i < refundList.size(); i++) {
						TicketrefundModel model = refundList.get(i);
						model.setSelected(false);
					}
					selectAllLabel = R.string.SelectAll;
					allSelected = false;
					selectedList.clear();
					CommonUtils.saveSelect(activity, "0");
				}
				adapter.notifyDataSetChanged();
				bindSelectAll();
			}
		});
	}
	
	/**
	 * Events of any other type are ignored.
	 */
	public void onTicketrefundEvent(ApprovalEvent event) {
		String type = event.getType();
		if (ApprovalEvent.approveListType.equals(type)) {
			List<TicketrefundModel> dataList = (List<TicketrefundModel>)event.getData();
			totalCount = event.getTotal();
			// A fresh load replaces the list and the selection, while a page loaded by pull-up is
			// added to them. Null data leaves the list unchanged, but the total count and the
			// pull-up state are still updated.
			if (loadingMore) {
				refreshLayout.loadMoreComplete(0);
			}
			if (dataList != null) {
				if (!loadingMore) {
					selectedList.clear();
					refundList.clear();
				}
				addToSelection(dataList);
				refundList.addAll(dataList);
			}
			loadingMore = false;
			adapter.notifyDataSetChanged();
			// Pull-up stays on while the server reports more items. With a total of 30: 12 items
			// at offset 0 gives 30 > 12, so it stays on; 24 items at offset 12 gives 30 > 24, so
			// it stays on; 30 items at offset 24 gives 30 > 36, which is false, so it turns off.
			if (refundList.size() >= pageSize && totalCount > pageOffset + pageSize) {
				refreshLayout.setIscanPullUp(true);
			} else {
				refreshLayout.setIscanPullUp(false);
			}
		}
	}
	
	public void loadData() {
		// The search text is URL-encoded. If encoding fails, a null filter is passed instead.
		String filter = searchInput.getText().toString();
		try {
			filter = URLEncoder.encode(filter, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			filter = null;
		}
		String url = UrlBuilder.getInstance().buildUrlWithToken(activity, TicketrefundPaths.LIST_PATH, 
				"start", ""+pageOffset, "limit", ""+pageSize, "filter", filter);
		loader.loadRefundList(url, true);
	}

	// Loads the next page after the items already shown
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Resetting pageSize to 12 undoes any larger size set by resetPagination. loadingMore
		// tells the event handler to add to the list instead of replacing it.
		pageOffset = refundList == null ? 0 : refundList.size();
		pageSize = 12;
		loadData();
		loadingMore = true;
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		
	}
	
	/**
	 * New items are selected only while select-all is active, which matches how bindSelectAll
	 * builds the selection. bindSelectAll runs again only on fresh loads, to refresh the button.
	 */
	private void addToSelection(List<TicketrefundModel> dataList) {
		if (selectAllLabel == R.string.UnselectAll && dataList != null && dataList.size() > 0) {
			for (TicketrefundModel model : dataList) {
				model.setSelected(allSelected);
				selectedList.add(model);
			}
		}
		if (!loadingMore) {
			bindSelectAll();
		}
	}

	public void onActivityResult(int requestCode, Intent data) {
		// Request code 6 submits the current selection. The processor is null when no approverInfo
		// came back, and "" when it came back without an approver.
		if (requestCode == 6) {
			if(data ==null){
				return;
			}
			Bundle bundle = data.getExtras();
			ApproverInfo approverInfo = (ApproverInfo) bundle.getParcelable("approverInfo");
			String processor = null;
			if(approverInfo!=null){
				processor = approverInfo.getApprover()==null?"":approverInfo.getApprover();
			}
			approveHelper.submitApprove(submitKey, selectedList, processor);
		}
	}
	
	/**
	 * Removes every loaded item whose docid matches a selected one, working over a copy so that
	 * removing from refundList does not disturb the loop. It then lowers totalCount by the number
	 * selected and clears the selection.
	 */
	public void refreshAfterApprove() {
		loadingMore = false;
		if (refundList == null) {
			return;
		}
		if (refundList.size() == 0) {
			refundList.clear();
			adapter.notifyDataSetChanged();
		}
		List<TicketrefundModel> tempList = new ArrayList<>();
		tempList.addAll(refundList);
		for (TicketrefundModel model : tempList) {
			for (int i = 0; i < selectedList.size(); i++) {
				if (model.getDocid().equals(selectedList.get(i).getDocid())) {
					refundList.remove(model);
				}
			}
		}
		totalCount = totalCount - selectedList.size();
		selectedList.clear();
		adapter.notifyDataSetChanged();
		// If fewer than 12 items remain, the first page is fetched again. For example, if 5 of 12
		// are approved, 7 remain, so the list reloads from offset 0 with a size of 12.
		if (refundList.size() < 12) {
			pageOffset = 0;
			pageSize = 12;
			loadData();
		}
	}

}
