/*
 * Shows the timesheet list for one task, with an optional add tab, and reloads the list after a
 * deletion. findViewById creates the controller, loads the session into it and wires the views.
 * initDate then uses controller.taskStatus to choose between the two-tab layout and the list
 * alone. The controller's requests come back only as EventBus posts to onDataSynEvent, which
 * replaces or appends pages in displayedItems and redraws the shared adapter. loadingMore,
 * selectedItem and the controller's offset and pageSize are shared state that the callbacks set
 * for one another.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * (任务管理) 工时列表
 * 
 */
public class TaskManagerTimesheetActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,
		View.OnClickListener, RequestCallback, AdapterView.OnItemLongClickListener{
	
	/**
	 * 控制器
	 */
	protected TaskManagerTimesheetController controller = null;
	/**
	 * 请求管理器
	 */
	protected AsyncHttpController requestManager;

	/**
	 * Holds both tab headers; it is hidden unless the task status is "1".
	 */
	protected LinearLayout tabContainer;
	protected TextView addTabView; //添加
	protected TextView findTabView; //查找
	/**
	 * tabAddMode and tabFindMode only need to differ, since switchTab compares against them; they
	 * are not view ids.
	 */
	protected int tabAddMode = 100; 
	protected int tabFindMode = 200;
	
	//============================查找tab内容=====================================
	protected LinearLayout findTimesheetLayout;
	protected PullToRefreshLayout refreshLayout;
	protected ListView timesheetListView;
	/**
	 * Set by onItemLongClick, before the context menu is built, and read by onCreateContextMenu
	 * and onContextItemSelected.
	 */
	protected TaskManagerTimesheetListModel selectedItem;
	// 是否在加载更多数据
	protected boolean loadingMore = false;
	// 从网络获取到的数据
	protected List<TaskManagerTimesheetListModel> fetchedItems = new ArrayList<TaskManagerTimesheetListModel>();
	// 用于显示的数据
	protected List<TaskManagerTimesheetListModel> displayedItems = new ArrayList<TaskManagerTimesheetListModel>();

	//=======================添加tab内容===========================
	protected LinearLayout addTimesheetLayout;
	protected AddTimesheet addTimesheetView; //添加工时

	@Override
	protected int getLayoutId() {
		return R.layout.taskmanagertimesheetactivity_layout;
	}

	/**
	 * Pairs with the register call in findViewById, so the finished activity stops receiving list
	 * and delete events.
	 */
	@Override
	protected void Destroy() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle bundle) {
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	@Override
	protected void findViewById() {
		// Must come before the first getTimesheetList call, because its result arrives only as an
		// EventBus post.
		EventBus.getDefault().register(this);
		controller = new TaskManagerTimesheetController(this);	
		requestManager = AsyncHttpController.getInstance(this);
		requestManager.setSessionListener(this);
		// Stores requestManager and reads the token, server url and employee id into the
		// controller; getTimesheetList and postRequest return without sending anything while
		// requestManager is null.
		controller.loadSessionInfo(requestManager);

		tabContainer = (LinearLayout) findViewById(R.id.tab_taskmanager_timesheet);
		addTabView = (TextView) findViewById(R.id.tv_addsheet);
		findTabView = (TextView) findViewById(R.id.tv_findsheet);
		addTabView.setOnClickListener(this);
		findTabView.setOnClickListener(this);
		
		addTimesheetLayout = (LinearLayout) findViewById(R.id.ll_addtimesheet);
		addTimesheetView = (AddTimesheet) findViewById(R.id.at_addtimesheet);
		// The add view gets the same controller, so it works with this screen's task, project and
		// session values.
		addTimesheetView.setController(controller);
		findTimesheetLayout = (LinearLayout) findViewById(R.id.ll_findtimesheet);
		// 下拉刷新
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Only pull-up load-more is used, and onRefresh is empty.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		
		timesheetListView = (ListView) findViewById(R.id.lv_taskmanagertiumesheet);
		timesheetListView.setOnItemClickListener(controller.itemClickListener);
		// The adapter is kept on the controller because itemClickListener reads adapter.getItem;
		// displayedItems is also passed again through setData after every change.
		controller.adapter = new TaskManagerTimesheetAdapter(this, displayedItems);
		timesheetListView.setAdapter(controller.adapter);
		timesheetListView.setOnItemLongClickListener(this);
		// Together with onItemLongClick returning false, a long press first records selectedItem
		// and then opens this menu.
		registerForContextMenu(timesheetListView);
		addTabView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.addtimesheet));
		findTabView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.findtimesheet));
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// "1" is also the controller's default when the taskstatus extra is missing. It shows both
		// tabs, starting on add, while any other value shows only the list and loads its first
		// page.
		if ("1".equals(controller.taskStatus)) {
			tabContainer.setVisibility(View.VISIBLE);
			switchTab(tabAddMode);
		}else{
			tabContainer.setVisibility(View.GONE);
			addTimesheetLayout.setVisibility(View.GONE);
			findTimesheetLayout.setVisibility(View.VISIBLE);
			
			controller.getTimesheetList();
		}
	}

	@Override
	protected void initTitle(NavBarLayout titleBarLayout) {
		navBarLayout = titleBarLayout;
		navBarLayout.setTitle(controller.titleDesc);
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// dataChanged is set only by a successful delete. The broadcast action follows
				// flag: ACTIVITY_ACTION for "0", TEAM_ACTION otherwise.
				if (controller.dataChanged) {
					Intent intent = new Intent();
					if ("0".equals(controller.flag)) {
						intent.setAction(TaskManagerChatsActivity.ACTIVITY_ACTION);
					}else{
						intent.setAction(TaskManagerChatsActivity.TEAM_ACTION);
					}
					sendBroadcast(intent);
				}
				finish();
			}
		});
	}
	
	/**
	 * Shows one layout and hides the other, restyles both headers and disables the active header,
	 * so tapping it again does nothing. Any other value changes nothing.
	 */
	private void switchTab(int tab) {
		if (tab == tabAddMode) {
			// 添加
			addTimesheetLayout.setVisibility(View.VISIBLE);
			findTimesheetLayout.setVisibility(View.GONE);
			addTabView.setTextColor(Color.WHITE);
			addTabView.setBackground(getResources().getDrawable(R.drawable.ts_navigation_shape));
			findTabView.setTextColor(getResources().getColor(R.color.q_blue));
			findTabView.setBackground(getResources().getDrawable(R.drawable.ts_navigation_shape3));
			addTabView.setEnabled(false);
			findTabView.setEnabled(true);
		}else if(tab == tabFindMode){
			// 查找
			addTimesheetLayout.setVisibility(View.GONE);
			findTimesheetLayout.setVisibility(View.VISIBLE);
			addTabView.setTextColor(getResources().getColor(R.color.q_blue));
			addTabView.setBackground(getResources().getDrawable(R.drawable.ts_navigation_shape1));
			findTabView.setTextColor(Color.WHITE);
			findTabView.setBackground(getResources().getDrawable(R.drawable.ts_navigation_shape0));
			addTabView.setEnabled(true);
			findTabView.setEnabled(false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data reach neither the add view nor super.
		if (data == null) {
			return;
		}
		addTimesheetView.handleActivityResult(requestCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_addsheet:
			switchTab(tabAddMode);
			break;
		case R.id.tv_findsheet:
			// Reloads using the controller's current offset and pageSize before showing the list.
			controller.getTimesheetList();
			switchTab(tabFindMode);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unused")
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		// 6 is the item id given to the delete entry in onCreateContextMenu. The outcome comes
		// back as a deleteSign event.
		case 6:
			// 删除
			controller.deleteTimesheet(selectedItem.getReqid());
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Delete is offered only for status "0" or "3"; for other statuses the menu has no entry.
		if (selectedItem.getStatus().equals("0")||selectedItem.getStatus().equals("3")) {
			menu.add(0, 6, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(TaskManagerTimesheetEventBus event) {
		if (event == null) {
			return;
		}
		String sign = event.getSign();
		// A list result either replaces displayedItems or, when loadingMore is true, appends to
		// it.
		if (controller.listSign.equals(sign)) {
			Logger.getLogger("dasasdasdazxczxczxczxc").debug("vvvvvvvvvvvvvvvvvvvv");
			int total = event.getTotal();
			fetchedItems = (List<TaskManagerTimesheetListModel>) event.getObject();
			// Pull-up is re-enabled on every list result and switched off again below once the end
			// is reached.
			refreshLayout.setIscanPullUp(true);
			if (loadingMore) {
				refreshLayout.loadMoreComplete(0);
			}
			// A total of 0 also results when the server's total is missing or unparsable, and it
			// empties the list.
			if (total < 1) {
				displayedItems.clear();
				loadingMore = false;
				controller.adapter.setData(displayedItems);
				return;
			}
			if (!loadingMore) {
				displayedItems.clear();
			}
			if (fetchedItems != null && fetchedItems.size() != 0) {
				displayedItems.addAll(fetchedItems);
			}
			loadingMore = false;
			controller.adapter.setData(displayedItems);
			
			// Pull-up stops when fewer than pageSize rows are shown or total <= offset + pageSize.
			// Example with total 40 and pageSize 15: offset 0 shows 15 (15<15 false, 40<=15 false,
			// stays open); offset 15 shows 30 (40<=30 false); offset 30 shows 40 (40<=45, closes).
			int fromSize = displayedItems.size();
			int toSize = controller.pageSize;
			boolean isclose = fromSize < toSize;
			isclose = isclose || total <= controller.offset + controller.pageSize;
			if (isclose) {
				refreshLayout.setIscanPullUp(false);
			}
		}else if(controller.deleteSign.equals(sign)){
			Logger.getLogger("dasasdasdazxczxczxczxc").debug("vvvvvvvvvvvvvvvvvvvv");
			controller.dataChanged = true;
			if ("1".equals(controller.taskStatus)) {
				switchTab(tabFindMode);
				loadingMore = false;
				controller.offset = 0;
				if (displayedItems !=null && displayedItems.size() > 0 && displayedItems.size() > 15) {
					controller.pageSize = displayedItems.size();
				}
				// In two-tab mode the view moves to the list, and the add form is reset and given
				// the controller again.
				addTimesheetView.reset();
				addTimesheetView.setController(controller);
				controller.getTimesheetList();
			}else{
				loadingMore = false;
				controller.offset = 0;
				if (displayedItems !=null && displayedItems.size() > 0 && displayedItems.size() > 15) {
					controller.pageSize = displayedItems.size();
				}
				controller.getTimesheetList();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the row through the list's adapter, which is the controller's adapter.
		selectedItem = (TaskManagerTimesheetListModel) timesheetListView.getAdapter().getItem(position);
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same close path as the title bar's home icon.
			if (controller.dataChanged) {
				Intent intent = new Intent();
				if ("0".equals(controller.flag)) {
					intent.setAction(TaskManagerChatsActivity.ACTIVITY_ACTION);
				}else{
					intent.setAction(TaskManagerChatsActivity.TEAM_ACTION);
				}
				sendBroadcast(intent);
			}
			finish();
		}
		return false;
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The next page starts at the number of rows already shown. pageSize goes back to 15 so a
		// size widened by a delete reload does not carry over. loadingMore marks the next list
		// event as an append.
		controller.offset = null == displayedItems ? 0 : displayedItems.size();
		controller.pageSize = 15;
		controller.getTimesheetList();
		loadingMore = true;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 100 is handled. A grant lets the add view call getItemControllerData,
		// and a denied storage permission shows a toast.
		if (requestCode == 100) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				addTimesheetView.getItemControllerData();
			} else {
				if (permissions != null && permissions.length > 0) {
					String permission = permissions[0] == null ? "" : permissions[0];
					if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Toast.makeText(
								TaskManagerTimesheetActivity.this,
								ResourceCache.getInstance(this).getLocalizedString(
										R.string.open_the_phone_storage_permissions),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	public void onError(Object obj) {
		// Only a failed load-more is handled: it ends the indicator with 1, where the success path
		// uses 0, and clears loadingMore.
		if (loadingMore) {
			refreshLayout.loadMoreComplete(1);
			loadingMore = false;
		}
	}

}
