/*
 * Shows the user's grievances in a list fetched in a single request of up to 100 items, and
 * reloads it when a reply or an "appeal_refresh" broadcast calls for it. Network calls go through
 * RequestHelper with the shared handler, which dismisses the progress dialog and then branches on
 * msg.what to show the list, show an error dialog, reload, or open approver selection. A long
 * press builds a menu from the item's status, stores that item's id in grievanceId, and sends a
 * submit, delete or unsubmit request that reads the field. Tapping a row opens the detail screen
 * with that id, and the floating button opens it without one.
 */
package com.dorrafen.psa.activity.appeal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.github.clans.fab.FloatingActionMenu;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.widget.customer.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class AppealListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	private PullToRefreshLayout refreshLayout;
	private PullableListView listView;
	private NavBarLayout navBar;
	private FloatingActionMenu menuButton;
	
	private RequestHelper requestHelper = RequestHelper.getInstance();
	
	//默认每次加载100条
	private int pageStart = 0;
	/**
	 * Sent as start and limit by requestData; pageStart is never changed, so only the first 100
	 * items are fetched.
	 */
	private int pageSize = 100;
	
	private AppealAdapter adapter;
	private List<GrievanceItem> items;
	
	/**
	 * Set from the chosen row before each submit, delete or unsubmit call, and read again by the
	 * resubmit in onActivityResult.
	 */
	private String grievanceId;
	private String status;
	/**
	 * Sent as nextapp on submit; it stays empty until an approver is picked and is then kept for
	 * later submits.
	 */
	private String approverId = "";//提交审批人
	
	/**
	 * Every message first dismisses the progress dialog, so a reply with any code ends the loading
	 * state; nothing is shown once the activity is finishing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if(isFinishing()){
				return;
			}
			try {
				dismissDialog();
			} catch (Exception e) {
			}
			switch (msg.what) {
			// arg1 carries a string resource id that becomes the dialog message.
			case 1285:
				int stringId = msg.arg1;
				try {
					DialogHelper.getInstance().showLoadingDialog(
							AppealListActivity.this, R.string.error, stringId,
							R.string.ok);

				} catch (Exception e) {
				}
				break;
			// Codes 905, 914, 916 and 918 all show msg.obj as a plain error string.
			case 905:
				if (msg.obj != null) {
					try {
						String info = (String) msg.obj;

						DialogHelper.getInstance().showListDialog(AppealListActivity.this, R.string.error, 
								info,
								R.string.ok, null, false);
					} catch (Exception e) {
					}
				}
				break;
			case 1426: // 系统异常
				try {
					DialogHelper.getInstance().showListDialog(AppealListActivity.this, R.string.error, getResources().getString(R.string.systen_exception),
							R.string.ok, null, false);

				} catch (Exception e) {
				}
				break;
			// Only the first failure's description is shown; an empty list throws inside the try,
			// so no dialog appears.
			case 1376:
				if (msg.obj != null) {
					try {
						List<FailureMsgBean> failures = (List<FailureMsgBean>) msg.obj;
						DialogHelper.getInstance().showListDialog(AppealListActivity.this, R.string.error, failures.get(0).getDesc(),
								R.string.ok, null, false);
					} catch (Exception e) {
					}
				}
				break;
			case 1666:
				if (msg.obj != null) {
					try {
						FailureMsgBean arr = (FailureMsgBean) msg.obj;
						if (arr != null) {

					DialogHelper.getInstance().showFailureDialog(AppealListActivity.this
							,arr.getList(), null,false, true);
						}
					} catch (Exception e) {
					}
				}
				break;

			// Codes 1369, 912, 915 and 917 carry no data and only reload the list.
			case 1369:
				requestData();
				break;
			case 912:
				requestData();
				break;
			// msg.obj must be an ArrayList, because it is cast to one and put into the bundle as a
			// parcelable list; the picker answers in onActivityResult under request code 3.
			case 913:
				Object obj = msg.obj;
				if (obj != null) {
					List<ApproverInfo> approvers = (List<ApproverInfo>) obj;
					Intent intent = new Intent(AppealListActivity.this, SelectApproverActivity.class);
					Bundle bundle = new Bundle();
					ArrayList<ApproverInfo> parcelableList = (ArrayList<ApproverInfo>) approvers;
					bundle.putParcelableArrayList("data", parcelableList);
					intent.putExtras(bundle);
					startActivityForResult(intent, 3);
				}
				
				break;
				
			case 914:
				if (msg.obj != null) {
					try {
						String info = (String) msg.obj;
						
						DialogHelper.getInstance().showListDialog(AppealListActivity.this, R.string.error, 
								info,
								R.string.ok, null, false);

					} catch (Exception e) {
					}
				}
				
				break;
				
			case 915:
				requestData();
				
				break;

			case 916:
				if (msg.obj != null) {
					try {
						String info = (String) msg.obj;
						
						DialogHelper.getInstance().showListDialog(AppealListActivity.this, R.string.error, 
								info,
								R.string.ok, null, false);

					} catch (Exception e) {
					}
				}
				
				break;
				
			case 917:
				requestData();
				
				break;
				
			case 918:
				if (msg.obj != null) {
					try {
						String info = (String) msg.obj;
						
						DialogHelper.getInstance().showListDialog(AppealListActivity.this, R.string.error, 
								info,
								R.string.ok, null, false);

					} catch (Exception e) {
					}
				}
				
				break;
			// msg.obj holds the fetched items; a null obj leaves the current rows unchanged.
			case 904:
				int pageSize = msg.arg1;
				if (msg.obj != null) {
					pDialog.dismiss();
					items = (List<GrievanceItem>) msg.obj;
					showItems(items);
					
				}
				break;
			default:
				break;

			}
		}
	};

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void findViewById() {
		listView = (PullableListView) findViewById(R.id.listView);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		menuButton = (FloatingActionMenu) findViewById(R.id.fam_menu);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Opens the detail screen with no grieid extra, unlike onItemClick, then closes
            	// the floating menu.
            	startActivity(new Intent(AppealListActivity.this, AppealDetailActivity.class));
            	menuButton.close(true);
            }
        });
		
		listView.setOnItemClickListener(this);
		
		// Pulling is turned off in both directions and onRefresh and onLoadMore are empty, so the
		// list reloads only through requestData.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setIscanPullUp(false);
		refreshLayout.setOnRefreshListener(this);
		this.registerForContextMenu(listView);
	}

	@Override
	protected void oonReceive(String action, int pagerIndex, Bundle data) {
		// Lets other screens refresh this list through the "appeal_refresh" action registered in
		// setBroadcaseFilter.
		if ("appeal_refresh".equals(action)) {
			requestData();
		}
	}
	
	@Override
	protected void setBroadcaseFilter(IntentFilter broadcastFilter) {
		broadcastFilter.addAction("appeal_refresh");
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The adapter has to exist before requestData, because a 904 reply passes the items
		// straight to it.
		adapter = new AppealAdapter(this);
		listView.setAdapter(adapter);
	
		computeVisibleRows();
		
		requestData();
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected void initTitle(NavBarLayout navBar_layout) {
		navBar = navBar_layout;
		navBar.setTitle(R.string.gri);
		navBar.setHomeAsUp(this);
		createProgressDialog(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.appeal_layout;
	}

	@Override
	public void onRefresh(PullToRefreshLayout view) {
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout view) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 comes from the approver picker; the chosen approver is stored, then
		// submit is sent again for the grievanceId still held from the menu.
		switch (requestCode) {
		case 3:
			if (data == null)
				return;
			Bundle dataBundle = data.getExtras();
			ApproverInfo approverInfo = (ApproverInfo) dataBundle.getParcelable("approverInfo");
			approverId = approverInfo.getApprover();
			
			submitGrievance();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		int position = info.position;
		// Item ids match those added in onCreateContextMenu: 0 submits, 1 deletes and 2 unsubmits.
		// The progress dialog is shown after any selection, and the handler closes it when a reply
		// arrives.
		switch (item.getItemId()) {
		case 2:
			if (adapter != null) {
				grievanceId = adapter.getItem(position).getGrievanceId();
			}
			unsubmitGrievance();
			break;
		case 1:
			if (adapter != null) {
				grievanceId = adapter.getItem(position).getGrievanceId();
			}
			deleteGrievance();
			break;
		case 0:
			if (adapter != null) {
				grievanceId = adapter.getItem(position).getGrievanceId();
			}
			
			submitGrievance();
			break;
		default:
			break;
		}
		
		try {
			pDialog.show();
		} catch (Exception e) {
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int position = info.position;
		if (adapter == null) {
			return;
		}
		if (adapter.getItem(position) != null) {
			status = adapter.getItem(position).getStatus();
		}
		
		if (TextUtils.isEmpty(status)) {
			return;
		}
		// Status "0" gets delete and submit, listed in that order because of their order values 1
		// and 2, "1" gets unsubmit, and "2", "3" or other values add nothing; an empty status
		// returns before any entry is added.
		if (status.equals("0")) {
			menu.add(0, 0, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
			menu.add(0, 1, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
			
		}
		if (status.equals("1")) {
			menu.add(0, 2, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));
		}
		if (status.equals("2")) {//close状态
			
		}
		if (status.equals("3")) {//approved 状态
			
		}
		
		
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (adapter == null) {
			adapter = (AppealAdapter) listView.getAdapter();
		}
		// Passes the tapped item's id as "grieid" to the detail screen.
		grievanceId = adapter.getItem(position).getGrievanceId();
		Intent intent = new Intent(this, AppealDetailActivity.class);
		intent.putExtra("grieid", grievanceId);
        startActivity(intent);
		
	}
	
	//GET
	private void requestData(){
		// The start and limit values are "0" and "100"; a null URL returns before the progress
		// dialog opens, so no dialog is left waiting for a reply.
		String requestUrl = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/grievance/list", "start", pageStart + "", 
				"limit", pageSize+"");
		
		if (null == requestUrl) { 
			return;
		}
		
		requestHelper.parseSummaryGet(handler, requestUrl);
		if (pDialog != null) {
			try {
				pDialog.show();
			} catch (Exception e) {
			}
		}
	}
	
	//子菜单-删除
	private void deleteGrievance() {
		RequestParams params = new RequestParams();
		// Sends the current grievanceId as grieid; the reply arrives through the handler.
		params.put("grieid", grievanceId);
		String requestUrl = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/grievance/delete");
		requestHelper.delete(requestUrl, params, handler);
	}
	
	//子菜单-提交
	private void submitGrievance() {
		RequestParams params = new RequestParams();
		params.put("grieid", grievanceId);
		// nextapp stays empty until an approver has been chosen through onActivityResult.
		params.put("nextapp", approverId);
		String requestUrl = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/grievance/submit");
		requestHelper.submit(requestUrl, params, handler);
	}
	
	//子菜单-撤回
	private void unsubmitGrievance() {
		RequestParams params = new RequestParams();
		// Same request shape as delete, sent to the unsubmit path.
		params.put("grieid", grievanceId);
		String requestUrl = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/grievance/unsubmit");
		requestHelper.unsubmit(requestUrl, params, handler);
	}
	
	private void computeVisibleRows() {
		
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int height = display.getHeight();

        // Divides the screen height by a 44 dp row height, e.g. 1920 px at density 2.0 gives 1920
        // / 88 = 21 rows.
        int rows = height / dpToPx(this,44);
    }
	
	private void showItems(List<GrievanceItem> items) {
		// The adapter keeps this list by reference and rereads the date format before refreshing.
		adapter.setItems(items);
		
		
	}
	
	private int dpToPx(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 44 dp at density 1.33
        // gives 58.52 + 0.5 = 59.02, so 59 rather than 58.
        return (int) (dp * density + 0.5f);
    }
}
