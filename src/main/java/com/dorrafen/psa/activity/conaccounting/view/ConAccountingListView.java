/*
 * Drives the approval request list: the host activity assigns the public views, calls
 * initBottomBar, and forwards ConAccountingEvent and activity results here. requestList builds a
 * paged URL from offset, pageSize and the search text and hands it to the loader, whose event
 * later lands in onConAccountingEvent to replace or extend dataList. dataList and selectedList are
 * shared with the adapter, so each change is followed by notifyDataSetChanged. Pull-up paging,
 * select-all toggling and removal of submitted rows each adjust offset, pageSize, totalCount or
 * the selection together.
 */
package com.dorrafen.psa.activity.conaccounting.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.callback.ActionCallback;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.conaccountingapps.model.ConaccountingappsModel;
import com.dorrafen.psa.activity.conaccounting.ConAccountingConstants;
import com.dorrafen.psa.activity.conaccounting.adapter.ConAccountingAdapter;
import com.dorrafen.psa.activity.conaccounting.loader.ConAccountingLoader;
import com.dorrafen.psa.activity.conaccounting.event.ConAccountingEvent;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConAccountingListView implements PullToRefreshLayout.OnRefreshListener {

	public EditText searchEdit;
	
	public NavBarLayout navBar;
	
	public PullableRecycleView recyclerView;
	
	public PullToRefreshLayout refreshLayout;
	
	public LinearLayout contentLayout;
	
	public List<ConaccountingappsModel> dataList = new ArrayList<ConaccountingappsModel>();
	
	public List<ConaccountingappsModel> selectedList = new ArrayList<ConaccountingappsModel>();
	
	/**
	 * Label currently on the nav bar button; while it is UnselectAll, newly loaded rows arrive
	 * already selected.
	 */
	public int selectAllTextRes = R.string.UnselectAll;
	
	/**
	 * Starts true so the first page loads with every row selected.
	 */
	public boolean allSelected = true;
	
	private ConAccountingLoader loader;
	
	private Activity activity;
	
	public ConAccountingAdapter adapter;
	
	private ConaccountingappsModel selectedModel;
	
	/**
	 * Start index sent to the server; 0 for fresh loads and the current dataList size for
	 * load-more.
	 */
	public int offset = 0;
	
	private int pageSize = 12;
	
	private int totalCount = 0;
	
	/**
	 * True while a load-more response is expected; that response is appended instead of replacing
	 * the list.
	 */
	public boolean refreshing = false;
	public String approverFilter = "";
	
	public LinearLayout bottomBar;
	
	public BottomButtonBar bottomMenu;
	
	public ApproveAllHelper2 approveHelper;
	
	public ActionCallback approveCallback;
	
	/**
	 * 未读 
	 * */
	public String unreadFlag="0";
	/**
	 * 已读
	 * */
	public String readFlag = "1";
	
	private String title = "";
	
	public ConAccountingListView(Activity activity) {
		this.activity = activity;
		
		loader = new ConAccountingLoader(activity);
		
		//设置审批
		approveHelper = new ApproveAllHelper2(activity, null, ApproveAllHelper2.conAccountingApps);
		
		title = ResourceCache.getInstance(activity).getLocalizedString(R.string.ConAccount_TitleSimple);
	}

	/**
	 * 初始化列表控制
	 */
	private void setupList() {
		//关联PullToRefreshLayout
		refreshLayout.setIscanPullDown(false);
		// Pull-down is off, so further pages come only through onLoadMore.
		refreshLayout.setOnRefreshListener(this);
		
		activity.registerForContextMenu(recyclerView);
		//加载列表视图
		adapter = new ConAccountingAdapter(dataList, activity, selectedList);
		LinearLayoutManager m = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(m);
		m.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter.setItemListener(new OnItemClickListener2() {
			
			@Override
			public void onItemLongClick(Object o, int position, String tag) {
				selectedModel = (ConaccountingappsModel)o;
			}
			
			@Override
			public void onItemClick(Object o, int position, String tag) {
				ConaccountingappsModel model = (ConaccountingappsModel) o;
				UserDefinedDetailActivity.startWithModelType(activity, model.getReqid(), title, null, UserDefinedDetailActivity.TYPE_CONACCOUNTINGAPPS);
				
				// Marks the row read locally so the unread badge disappears without a reload.
				if(unreadFlag.equals(model.getReadflag())){
					model.setReadflag(readFlag);
					adapter.notifyDataSetChanged();
				}
				
			}
		});
	}
	
	/**
	 * 初始化底部bar 
	 */
	public void initBottomBar() {
		// searchEdit, refreshLayout, recyclerView, navBar and bottomBar must already be assigned,
		// since the setup and the first request read them.
		bottomMenu = new BottomButtonBar(activity, bottomBar);
		//批准
		bottomMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
		//拒绝
		bottomMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
		
		// The adapter must exist before requestList, because the response calls
		// adapter.notifyDataSetChanged.
		setupList();
		
		requestList();
	}
	
	/**
	 * 重置分页参数
	 */
	public void resetPaging() {
		offset = 0;
		
		// Reloads as many rows as are shown in one request; with 30 rows shown the next call asks
		// for start 0, limit 30.
		if (dataList.size() > 12) {
			pageSize = dataList.size();
		}
		
		requestList();
	}
	
	public void updateSelectAllButton() {
		navBar.setDoneTextView(selectAllTextRes, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When not all are selected, every row is flagged and added once; otherwise every
				// flag is cleared and selectedList emptied. The choice is stored through
				// CommonUtils.saveSelect as "1" or "0".
				if (!allSelected) {
					//全选
					for (int i = 0; i < dataList.size(); i++) {
						ConaccountingappsModel m = dataList.get(i);
						if (!selectedList.contains(m)) {
							selectedList.add(m);
						}
						m.setSelected(true);
					}
					selectAllTextRes = R.string.UnselectAll;
					allSelected = true;
					CommonUtils.saveSelect(activity, "1");
				} else {
					//取消全选
					for (int i = 0; i < dataList.size(); i++) {
						dataList.get(i).setSelected(false);
					}
					selectAllTextRes = R.string.SelectAll;
					allSelected = false;
					selectedList.clear();
					CommonUtils.saveSelect(activity, "0");
				}
				adapter.notifyDataSetChanged();
				// Rebinding the button shows the label that selectAllTextRes now holds.
				updateSelectAllButton();
			}
		});
	}
	
	/**
	 * 请求列表数据
	 */
	public void requestList() {
		
		//过滤条件
		String filterString = searchEdit.getText().toString();
		
		String filterUtf = null;
		try {
			// The search text is URL-encoded so spaces and non-ASCII characters survive as a query
			// value.
			filterUtf = java.net.URLEncoder.encode(filterString, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
        }
		
		//获取当前有效的empid
     	Map<String, String> map = CookieTool.getValues(activity, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
     	String empId = null;
        try {
        	empId = java.net.URLEncoder.encode(map.get("empid"), "utf-8"); 
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        }
		
		// For the first page with an empty search this asks for start 0, limit 12.
		String url = UrlBuilder.getInstance().buildUrlWithToken(activity, ConAccountingConstants.APPS_PATH,
				"approver", empId, "start", offset + "", "limit", pageSize + "", "filter", filterUtf);
		
		loader.loadList(url);
	}
	
	public void setApproveCallback(ActionCallback callback) {
		approveCallback = callback;
	}
	
	public void onConAccountingEvent(ConAccountingEvent event) {
		String flag = event.getType();
		if(ConAccountingConstants.SUCCESS_EVENT.equals(flag)) {
			List<ConaccountingappsModel> list = (List<ConaccountingappsModel>) event.getList();
			
			totalCount = event.getTotal();
			//总数为0时通知回调并关闭界面
            if(totalCount < 1){
            	approveCallback.onTrigger();
    			activity.finish();
    			return;
            }
			
			// Ends the pull-up spinner for a load-more response.
			if(refreshing) {
            	refreshLayout.loadMoreComplete(0);
			}
			
			if(list != null) {
				//直接刷新
				if(!refreshing) {
					selectedList.clear();
					dataList.clear();
				}
				//更新界面
				markSelected(list);
				dataList.addAll(list);
			}
			
			refreshing = false;
			adapter.notifyDataSetChanged();
			
			// Pull-up stays on only while a full page is shown and more remain: with total 30,
			// after the second page offset 12 gives 30 > 24, after the third offset 24 gives 30 >
			// 36, which fails.
			if(dataList.size() >= pageSize && totalCount > offset + pageSize) {
				refreshLayout.setIscanPullUp(true);
			} else {
				refreshLayout.setIscanPullUp(false);
			}
		}
	}
	
	private void markSelected(List<ConaccountingappsModel> list) {
		// New rows are auto-selected only while the button reads UnselectAll, and they are added
		// without a duplicate check.
		if (selectAllTextRes == R.string.UnselectAll && list != null && list.size() > 0) {
			for(ConaccountingappsModel model : list) {
				model.setSelected(allSelected);
				selectedList.add(model);
			}
		}
		
		// The button is rebound only for fresh loads, not for appended pages.
		if (!refreshing) {
			updateSelectAllButton();
		}
	}

	/**
	 * 获得从其他页面返回的信息
	 * @param requestCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, Intent data) {
		// Only request code 6 is handled; a missing approverInfo leaves approverCode null and a
		// missing approver becomes an empty string.
		if (requestCode == 6) {
			if (data == null)
				return;
			ApproverInfo appInfo = data.getExtras().getParcelable("approverInfo");
			String approverCode = null;
			if (appInfo != null) {
				if (appInfo.getApprover() == null) {
					approverCode = "";
				} else {
					approverCode = appInfo.getApprover();
				}
			}
			
			// Submits every selected row in one call with the current approver filter.
			approveHelper.submitApprove(approverFilter, selectedList, approverCode);
		}
	}
	
	public void removeSelected() {
		refreshing = false;
		if (dataList == null)
			return;
		if (dataList.size() == 0) {
			dataList.clear();
			adapter.notifyDataSetChanged();
		}
		
		List<ConaccountingappsModel> copyList = new ArrayList<ConaccountingappsModel>();
		copyList.addAll(dataList);
		
		// Looping over a copy lets rows leave dataList without disturbing the loop; matching is by
		// reqid, not by object identity.
		for (ConaccountingappsModel model : copyList) {
			for (int j = 0; j < selectedList.size(); j++) {
				if (model.getReqid().equals(selectedList.get(j).getReqid())) {
					dataList.remove(model);
				}
			}
		}
		
		// Each selected row is taken off the total, e.g. 20 with 3 selected becomes 17.
		totalCount = totalCount - selectedList.size();
		selectedList.clear();
		
		adapter.notifyDataSetChanged();
		//当数据少于12条时, 重新查询刷新
		if (dataList.size() < 12) {
			// Back to the first page at the default size; refreshing is already false, so the
			// response replaces the list.
			offset = 0;
			pageSize = 12;
			requestList();
		}
	}
	
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		
		// Asks for the rows after those shown: with 12 loaded the next request is start 12, limit
		// 12.
		offset = dataList == null ? 0 : dataList.size();
		pageSize = 12;
		
		requestList();
		
		// Flags the pending response as an append.
		refreshing = true;
	}

	//刷新
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		//暂不处理
	}
}
