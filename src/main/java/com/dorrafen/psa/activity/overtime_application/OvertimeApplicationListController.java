/*
 * Drives the overtime application list screen. It sets up a pull-to-refresh RecyclerView, builds
 * paged list URLs and submit requests, and hands them to OvertimeApplicationRequester, whose
 * results come back as OvertimeEvent objects through handleEvent. The paging fields startIndex,
 * pageSize and totalCount, together with loadingMore, decide whether a response replaces or
 * extends overtimeList and whether pulling up for more is allowed. refreshLayout and recyclerView
 * are public and must be assigned before initialize runs, because setupRecyclerView uses them
 * straight away.
 */
package com.dorrafen.psa.activity.overtime_application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.ConfigKeys;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.OverTimeDocListModel;
import com.dorrafen.psa.model.OvertimeApplication_Bean;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** 
 * 加班申请列表Activity的控制类
 */

public class OvertimeApplicationListController implements PullToRefreshLayout.OnRefreshListener {
	
	private Activity activity;
	
	public PullToRefreshLayout refreshLayout;
	public PullableRecycleView recyclerView;
	public String filterText;
	public String dateRange;
	public OvertimeApplicationRecyclerAdapter adapter;
	
	private OvertimeApplicationRequester requester;
	
	private String calcMethod = "";
	//加班申请的URL
	private String listUrl = "/app/ot/list";
	public String deleteUrl = "/app/ot/deletedoc";
	public String unsubmitUrl = "/app/ot/unsubmit";
	public String submitUrl = "/app/ot/submit";
	
	// 允许申请加班的计算方式
	public String allowedCalcMethod = "1";
	
	private int startIndex = 0;
	private int pageSize = 12;
	private int totalCount = 0;
	
	/**
	 * Set once a load-more request has been issued; handleEvent then appends the page instead of
	 * replacing the list, and sets the flag back to false.
	 */
	protected boolean loadingMore = false;
	
	public String approvalStatus= "";
	public String docId = "";
	public String nextApproverId = "";
	private String docEmployee = "";
	
	//加班申请列表数据
	public List<OvertimeApplication_Bean> overtimeList = new ArrayList<OvertimeApplication_Bean>();
	public OvertimeApplication_Bean selectedItem = null;
	
	public AsyncHttpController requestManager = null;
	
	public OvertimeApplicationListController(Activity activity) {
		this.activity = activity;
	}
	
	public void initialize() {
		dateRange = "0";
		calcMethod = CookieTool.getValues(activity, ConfigKeys.FILE_NAME, 
				new String[] { ConfigKeys.CALMETHOD }).get("calmethod");
		docEmployee = UserManager.getInstance().getEmployeeId();
		requestManager = AsyncHttpController.getInstance(activity);
		requester = new OvertimeApplicationRequester(requestManager, activity);
		//设置RecyclerView
		setupRecyclerView();
		loadList();
	}
	
	//重置起始位置并重新加载
	public void resetAndReload() {
		startIndex = 0;
		// Reloads every row already shown in one request: with 30 rows loaded the call asks for
		// start 0 and limit 30, so the refreshed list keeps its length instead of shrinking back
		// to the first 12.
		if (overtimeList.size() > 12) {
			pageSize = overtimeList.size();
		}
		loadList();
	}
	
	//打开详情
	public void openDetailList() {
		// The detail list opens only when the configured method equals allowedCalcMethod ("1");
		// any other value shows the localized notice instead.
		if (calcMethod.equals(allowedCalcMethod)) {
			Intent intent = new Intent(activity, OvertimeAppliDetailListActivity.class);
			Bundle Mbundle = new Bundle();
			Mbundle.putString("SHOW_VIEW", "100");
			intent.putExtras(Mbundle);
			activity.startActivity(intent);
		} else {
			DialogHelper.getInstance().showListDialog(activity, R.string.Message, 
					ResourceCache.getInstance(activity).getLocalizedString(R.string.overtime_no), R.string.ok, null, false);
		}
	}
	
	//提交加班申请获取下一个处理人的信息
	public void submitWithApprover(String url) {

		// The token is added to the URL, and the form fields carry the document, its employee and
		// the approver chosen through handleApproverResult. The reply comes back as a TYPE_RESET,
		// TYPE_APPROVERS or TYPE_STATUS event.
		String reqUrl = UrlBuilder.getInstance().buildUrlWithToken(activity, url, null);
		
		RequestParams params = new RequestParams();
		
		params.add("docemp", docEmployee);
		params.add("reqid", "");
		params.add("nextapp", nextApproverId);
		params.add("docid", docId);
		requester.requestApproversOrStatus(reqUrl, params);
	}
	
	/**
	 * 刷新列表
	 */
	private void loadList() {
		String filterText_ = "";
		try {
			// A null filter is sent as an empty string, and UTF-8 encoding keeps spaces and
			// non-ASCII text intact in the query.
			filterText_ = URLEncoder.encode((filterText == null ? "" : filterText), "utf-8");
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		
		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, listUrl, 
				"start", "" + startIndex,
				"limit", "" + pageSize,
				"filter", (filterText_ == null ? "" : filterText_),
				"rangedate", TextUtils.isEmpty(dateRange) ? "0" : dateRange);
		
		requester.loadOvertimeList(url);
	}
	
	private void setupRecyclerView() {
		// Pull-down is disabled and onRefresh does nothing; only pull-up is used, and handleEvent
		// switches it on and off.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		
		activity.registerForContextMenu(recyclerView);
		adapter = new OvertimeApplicationRecyclerAdapter(overtimeList, activity);
		
		LinearLayoutManager manager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(manager);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		
		//设置Item增加、移除动画
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		//设置适配器
		recyclerView.setAdapter(adapter);
		
		adapter.setOnItemOperationListener(new OnItemClickListener2() {
			@Override
			public void onItemClick(Object object, int i, String msg) {
				OvertimeApplication_Bean bean = (OvertimeApplication_Bean) object;
				Bundle mbundle = new Bundle();
        		Intent intent = new Intent(activity, OvertimeAppliDetailActivity.class);
        		mbundle.putString("status", bean.getStatus());
				mbundle.putString("docid", bean.getDocid());
				//此字段用于从MQTT通知跳转回来的时候刷新列表
				mbundle.putBoolean("MqttMsg", false);
        		intent.putExtras(mbundle);
        		activity.startActivity(intent);
        		// Stores the docid under the same module key that the row binder passes to
        		// loadAndToggleVisibility; the refresh that follows rebinds the rows, so the read
        		// marker is checked again.
        		DialogHelper.saveSetting(activity, CookieTool.ModuleKeys.otApp, bean.getDocid());
        		adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onItemLongClick(Object object, int i, String msg) {
				selectedItem = (OvertimeApplication_Bean) object;
			}
		});
	}
	
	/***********************************
	 * 处理下拉刷新与加载更多的事件，并进行页面数据更新 *
	 ************************************/
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		//当前已加载条数
		int count = overtimeList == null ? 0 : overtimeList.size();
		// The next page starts after the rows already held: with 24 loaded it asks for start 24
		// and limit 12. pageSize is reset here in case resetAndReload enlarged it.
		startIndex = count;
		pageSize = 12;
		loadList();
		loadingMore = true;
	}
	
	public void handleEvent(OvertimeEvent event) {
		String type = event.getType();
		if (OvertimeEvent.TYPE_LIST.equals(type)) {
			List<OvertimeApplication_Bean> data = (List<OvertimeApplication_Bean>) event.getData();
			int total = event.getTotal();
			totalCount = total;
			// A total below 1 empties the list even during a load-more, and leaves loadingMore and
			// the pull-up setting untouched.
			if (totalCount < 1) {
				overtimeList.clear();
				adapter.notifyDataSetChanged();
			} else {
				if (loadingMore) {
					//如果有请求动画，则停止它
					refreshLayout.loadMoreComplete(0);
				}
				if (data != null) {
					// A fresh load replaces the rows and a load-more appends them; a null page
					// leaves the list as it is.
					if (!loadingMore) {
						overtimeList.clear();
					}
					overtimeList.addAll(data);
				}
				loadingMore = false;
				//刷新适配器
				adapter.notifyDataSetChanged();
				
				int overtimeSize = overtimeList.size();
				// Pull-up stays on while a full page came back and more rows remain. With total
				// 30: the first load (start 0, limit 12) holds 12 rows and 30 > 12, so it is on;
				// the second holds 24 and 30 > 24, on; the third holds 30 and 30 > 36 fails, so it
				// is off.
				if ((overtimeSize >= pageSize) && totalCount > (startIndex + pageSize)) { 
					refreshLayout.setIscanPullUp(true);
				} else {
					refreshLayout.setIscanPullUp(false);
				}
			}
		} else if (OvertimeEvent.TYPE_RESET.equals(type)) {
			resetAndReload();
		} else if (OvertimeEvent.TYPE_APPROVERS.equals(type)) {
			List<ApproverInfo> approverDatas = (List<ApproverInfo>) event.getData();
			// An empty approver list opens no picker; otherwise the picker is started for a result
			// with request code REQUEST_APPROVER.
			if (approverDatas != null && approverDatas.size() > 0) {
				Intent mIntent = new Intent(activity, SelectApproverActivity.class);
				Bundle mbundle = new Bundle();
				mbundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverDatas);
				mIntent.putExtras(mbundle);
				activity.startActivityForResult(mIntent, OvertimeEvent.REQUEST_APPROVER);
			}
		} else if (OvertimeEvent.TYPE_STATUS.equals(type)) {
			List<OverTimeDocListModel> recordlist = (List<OverTimeDocListModel>) event.getData();
			if (recordlist != null && recordlist.size() > 0) {
				// Only the first record is used: its status and docid are kept, then the list is
				// reloaded to show the new state.
				approvalStatus = recordlist.get(0).getStatus();
				docId = recordlist.get(0).getDocid();
				recordlist.get(0).getShowflow();
				resetAndReload();
			}
		}
	}
	
	public void handleApproverResult(Intent data) {
		// Expects an "approverInfo" parcelable in the extras. Its appgroupcode is the docid the
		// requester copied into each approver, so docId points at the document being submitted
		// before the submit request goes out.
		ApproverInfo approverInfo = (ApproverInfo) data.getExtras().getParcelable(
				"approverInfo");
		nextApproverId = approverInfo.getApprover();
		docId = approverInfo.getAppgroupcode();
		submitWithApprover(submitUrl);
	}

}
