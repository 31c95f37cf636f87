/*
 * Shows a paged list of project outsourcing requests and lets the user open, create, submit,
 * delete or unsubmit them. Every network call goes through the ProjectOutsourcingParser with the
 * shared handler, and each reply comes back as a Message whose what code picks a branch: a page of
 * beans, an approver list, a reload of page one, or an error dialog. Paging state (pageStart,
 * pageSize, loadingMore, selectPosition) is shared by the refresh listener, requestData, the
 * handler and showList. The reqid and nextApprover fields carry the target of an action across the
 * context menu, the approver picker and submitRequest.
 */
package com.dorrafen.psa.activity.alienchange.projectout;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.github.clans.fab.FloatingActionMenu;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.OverTimeDocListModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

//项目外协
public class ProjectOutsourcingActivity extends BaseActivity {

	private ListView listView;
	private PullToRefreshLayout refreshLayout;
	private FloatingActionMenu actionMenu; // 浮动按钮菜单

	/**
	 * Rebuilt and reattached to the list on every showList call.
	 */
	private ProjectOutsourcingAdapter adapter;
	/**
	 * Backs the adapter; the handler replaces its contents on a plain load and appends to it on a
	 * load-more.
	 */
	private List<ProjectOutsourcingBean> beans = new ArrayList<ProjectOutsourcingBean>();
	private ProjectOutsourcingParser requestor;

	/**
	 * Request that submit, delete and unsubmit act on; set from the long-pressed row or from the
	 * approver picker result.
	 */
	private String reqid = "";
	/**
	 * Approver sent as nextapp on submit; emptied again after error replies and after the 1157
	 * reload, so a later submit starts without one.
	 */
	private String nextApprover = "";

	/**
	 * Read by the handler to choose between replacing and merging the list; showList and the 1285
	 * branch set it back to false.
	 */
	private boolean loadingMore = false; // 加载更多的状态
	/**
	 * Row to scroll to after the adapter is rebuilt; -1 means no scroll.
	 */
	private int selectPosition = -1;
	/**
	 * Row offset sent as start; it moves in steps of pageSize on load-more and goes back to 0
	 * through resetPaging or onRefresh.
	 */
	protected int pageStart = 0;
	protected int pageSize = 12;

	@Override
	protected int getLayoutId() {
		return R.layout.projectoutsourcing_layout;
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected void findViewById() {
		// 列表
		listView = (ListView) findViewById(R.id.content_listview);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnCreateContextMenuListener(contextMenuListener);

		// 刷新
		refreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		// Pull-down is turned off here; showList turns pull-up on or off after each page.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(refreshListener);

		actionMenu = (FloatingActionMenu)findViewById(R.id.fam_menu);
		actionMenu.setVisibility(View.VISIBLE);
		// The floating button opens the detail screen with isCreateNew set and no reqid.
		actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ProjectOutsourcingActivity.this,
						ProjectOutsourcingInfoActivity.class);
				Bundle b = new Bundle();
				b.putBoolean("isCreateNew", true);
				i.putExtras(b);
				startActivity(i);
				actionMenu.close(true);
			}
		});
	}

	@Override
	protected void initDate(Bundle bundle) {
		// Must run before requestData, which calls pDialog.show().
		createProgressDialog(this);
		requestor = new ProjectOutsourcingParser();
		requestData();
	}

	private void requestData() {
		// Query carries the page window, e.g. the second page asks for start=12 and limit=12.
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/opur/findlist", "start", pageStart + "", "limit", pageSize + "");

		pDialog.show();

		requestor.getOutsourcingList(handler, url);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setTitle(R.string.pjout_ap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 5 matches the startActivityForResult call in the 1128 branch; the chosen approver's
		// reqid and approver are stored and the submit is sent again.
		if (requestCode == 5) { // 选择审批人后返回的结果
			if (data == null)
				return;
			Bundle bundle = data.getExtras();
			ApproverInfo approverInfo = bundle.getParcelable("approverInfo");
			this.reqid = approverInfo.getReqid();
			this.nextApprover = approverInfo.getApprover();
			this.submitRequest();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Replies that arrive after the activity has begun finishing are dropped, so no dialog
			// or list update hits a closing screen.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// Page reply: msg.obj is the list of beans and arg1 the total count that showList uses
			// to decide whether more pages exist.
			case 1429 :
				dismissDialog();

				if (loadingMore)
					refreshLayout.loadMoreComplete(0);

				List<ProjectOutsourcingBean> temp = (List<ProjectOutsourcingBean>) msg.obj;
				int totalLength = msg.arg1;
				if (!loadingMore) {
					beans.clear();
					if (temp.size() > 0)
						beans.addAll(temp);
				} else {
					if (temp.size() > 0) {
						// Points at the last row that was already shown, e.g. 12 loaded rows gives
						// 11, so the rebuilt list stays where the user was.
						selectPosition = beans.size()-1;
						for (int i=0; i< temp.size(); i++) {//add,并且筛重复的数据
							
							ProjectOutsourcingBean newsBean = temp.get(i);
							Logger.getLogger("ProjectOutsourcingActivity").debug(newsBean);
							for (int j=0; j< beans.size(); j++) {
								ProjectOutsourcingBean newsBeans = beans.get(j);
								Logger.getLogger("ProjectOutsourcingActivity").debug(newsBeans);
							}
							// contains relies on ProjectOutsourcingBean.equals, so a row is
							// skipped only if all five fields match one already held.
							if (!beans.contains(newsBean)) {
								beans.add(newsBean);
							}
						}
					}
				}
				showList(totalLength);
				break;

			// No break: after marking load-more failed it falls through into the 1285 branch,
			// which shows the error dialog.
			case 1430 :
				dismissDialog();

				if (loadingMore)
					refreshLayout.loadMoreComplete(1);
				// 继续按失败处理
			case 1285 :
				dismissDialog();

				if (loadingMore) {
					refreshLayout.loadMoreComplete(1);
					loadingMore = false;
				}

				// Forgets any chosen approver so a retried submit does not reuse it.
				nextApprover = "";
				try {
					int failData = msg.arg1;
					// Only one error dialog is shown at a time; arg1 is passed as the message
					// resource.
					if (!DialogHelper.getInstance().isLoadingShowing()) {
						DialogHelper.getInstance().showLoadingDialog(ProjectOutsourcingActivity.this,R.string.error,failData,R.string.ok);
					}
				} catch (Exception e) {
					Logger.getLogger("ProjectOutsourcingActivity").debug(e.getMessage());
				}
				break;
			// Approver list reply: the list is handed to SelectApproverActivity, and its result
			// returns through onActivityResult with code 5.
			case 1128 : // 获取审批人列表
				dismissDialog();
				List list = (List) msg.obj;
				if (msg.obj == null)
					return;
				Intent intent = new Intent(ProjectOutsourcingActivity.this, SelectApproverActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("data", (ArrayList) list);
				intent.putExtras(bundle);
				startActivityForResult(intent, 5);
				break;
			// Both codes reload the list from the first page.
			case 1561 :
				dismissDialog();
				resetPaging();
				requestData();
				break;
			case 1575 :
				dismissDialog();
				resetPaging();
				requestData();
				break;
			// Shows the description from the FailureMsgBean, if there is one; exceptions while
			// building the dialog are ignored.
			case 1568 :
				dismissDialog();
				try {
					if (msg.obj != null) {
						FailureMsgBean item = (FailureMsgBean) msg.obj;
						String str = item.getDesc();
						DialogHelper.getInstance().showListDialog(ProjectOutsourcingActivity.this,R.string.error, str,R.string.ok, null, false);
					}
				} catch (Exception e) {
				}
				break;
			case 1158 :
				dismissDialog();
				nextApprover = "";
				try {
	                String str = ((FailureMsgBean) msg.obj).getDesc();
	                DialogHelper.getInstance().showListDialog(ProjectOutsourcingActivity.this, R.string.error,
	                        str, R.string.ok, null, false);
	            } catch (Exception e) {
	            }
				break;

			case 1576 :
				dismissDialog();
				try {
					if (msg.obj != null) {
		                String str = ((FailureMsgBean) msg.obj).getDesc();
		                DialogHelper.getInstance().showListDialog(ProjectOutsourcingActivity.this, R.string.error,
		                        str, R.string.ok, null, false);
					}
	            } catch (Exception e) {
	            }
				break;
			// Clears the approver and reloads the list from the first page.
			case 1157 :
				dismissDialog();
				nextApprover = "";
				OverTimeDocListModel item = (OverTimeDocListModel) msg.obj;
				// 返回结果消息
				resetPaging();
				requestData();
				break;
			default :
				break;
			}
		}
	};

	public OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ProjectOutsourcingBean bean = (ProjectOutsourcingBean) parent.getItemAtPosition(position);

			Intent intent = new Intent(ProjectOutsourcingActivity.this,
					ProjectOutsourcingInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("reqid", bean.getReqid());
			intent.putExtras(bundle);
			startActivity(intent);

			// Stores the opened reqid under the osRecApp key, then redraws the rows.
			DialogHelper.saveSetting(ProjectOutsourcingActivity.this, CookieTool.ModuleKeys.osRecApp, bean.getReqid());
			adapter.notifyDataSetChanged();
		}
	};

	public PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshLayout pullRefreshLayout) {
			// beans is cleared and loadingMore set, so the handler's merge branch fills an empty
			// list, which gives the same result as a replace.
			beans.clear();
			pageStart = 0;
			requestData();
			loadingMore = true;

			pullRefreshLayout.setIscanPullUp(true);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullRefreshLayout) {
			// Advances the window by one page, e.g. 0 to 12, before asking for it.
			pageStart += pageSize;
			requestData();
			loadingMore = true;
		}

	};

	/**
	 * Which actions appear depends on the row's status: "0" or "3" offer submit and delete, "1"
	 * offers unsubmit, and any other status adds no items.
	 */
	public OnCreateContextMenuListener contextMenuListener = new OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;

			if (info == null)
				return;

			ProjectOutsourcingBean bean = (ProjectOutsourcingBean) listView.getAdapter()
					.getItem(info.position);

			if ("0".equals(bean.getStatus()) || "3".equals(bean.getStatus())) {
				menu.add(Menu.NONE, 0, 0,
						ResourceCache.getInstance(ProjectOutsourcingActivity.this).getLocalizedString(R.string.submit));
				menu.add(Menu.NONE, 1, 0,
						ResourceCache.getInstance(ProjectOutsourcingActivity.this).getLocalizedString(R.string.delete));
			} else if ("1".equals(bean.getStatus())) {
				menu.add(Menu.NONE, 2, 0,
						ResourceCache.getInstance(ProjectOutsourcingActivity.this).getLocalizedString(R.string.unsubmit));
			}
		}
	};

	/**
	 * Item ids 0, 1 and 2 match the ids added in contextMenuListener; reqid is set from the
	 * pressed row before the request runs.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
		ProjectOutsourcingBean bean = (ProjectOutsourcingBean) listView.getAdapter()
				.getItem(menuInfo.position);
		reqid = bean.getReqid();

		switch (item.getItemId()) {
			case 0 :
				submitRequest();
				break;
			case 1 :
				deleteRequest();
				break;
			case 2 :
				unsubmitRequest();
				break;
			default :
				return super.onContextItemSelected(item);
		}// end switch
		return true;
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle results) {
		// Any broadcast with this action reloads the list from the first page.
		if (action.equals("updateProjectOutsourcingActivity")) {
			resetPaging();
			requestData();
		}
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("updateProjectOutsourcingActivity");
	}

	/**
	 * The token is URL-encoded as UTF-8, which Java always supports, and the reqid is posted as a
	 * form field.
	 */
	private void deleteRequest() {
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String prefix = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		String url = prefix + "/app/opur/delete";
		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		RequestParams param = new RequestParams();
		param.add("reqid", reqid);

		pDialog.show();
		requestor.material_delete(handler, param, url);
	}

	private void submitRequest() {
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String prefix = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		String url = prefix + "/app/opur/submit";
		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		RequestParams param = new RequestParams();
		param.add("reqid", reqid);
		// A null approver is sent as an empty string, so nextapp is always present.
		param.add("nextapp", nextApprover == null ? "" : nextApprover);

		pDialog.show();

		requestor.postDocList(handler, param, url);
	}
	
	/**
	 * Posts the reqid to the unsubmit endpoint; the reply goes to the same handler as the other
	 * actions.
	 */
	private void unsubmitRequest() {
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String prefix = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		String url = prefix + "/app/opur/unsubmit";
		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		RequestParams param = new RequestParams();
		param.add("reqid", reqid);
		
		pDialog.show();
		
		requestor.postApproveResult(handler, param, url);
	}
	
	/**
	 * Returns to the first page of 12 rows; callers then call requestData.
	 */
	private void resetPaging() {
		this.pageStart = 0;
		this.pageSize = 12;
	}

	/**
	 * Also ends the load-more state and turns pull-up back on before it checks for the end of the
	 * list.
	 */
	private void showList(int totalLength) {
		loadingMore = false;
		refreshLayout.setIscanPullUp(true);

		// A new adapter resets the scroll position, so selectPosition is applied afterwards.
		adapter = new ProjectOutsourcingAdapter(this, beans);
		listView.setAdapter(adapter);

		if (selectPosition != -1) {
			listView.setSelection(selectPosition);
		}
		selectPosition = -1;

		// Pull-up stays off when fewer than a page's worth of rows are held or the server total
		// ends inside this page, e.g. total 20 with pageStart 12 and pageSize 12 gives 20 < 24.
		if (beans != null && (beans.size() < pageSize || totalLength < pageStart + pageSize)) {
			refreshLayout.setIscanPullUp(false);
		}
	}
}
