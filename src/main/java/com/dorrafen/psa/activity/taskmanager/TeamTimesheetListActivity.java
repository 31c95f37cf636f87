/*
 * Shows one employee's timesheet entries for a task, loaded 12 at a time by pull-up, and opens the
 * detail screen for a tapped entry. launch packs the employee, uuid, project and WBS ids as
 * extras. readIntentParams reads them back and puts the employee name in the title, and
 * loadTimesheets sends them along with isteam=1. The response handler passes non-empty pages to
 * showItems, which replaces or appends depending on loadingMore and turns off pull-up once the
 * last page seems loaded.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamTimesheetListActivity extends BaseActivity implements AdapterView.OnItemClickListener, RequestCallback, PullToRefreshLayout.OnRefreshListener {
	
	protected PullToRefreshLayout refreshLayout;
	protected TaskManagerTimesheetAdapter adapter;
	/**
	 * True from onLoadMore until its response or error is handled. It selects append over replace.
	 */
	protected boolean loadingMore = false;
	/**
	 * Recomputed from the number of loaded rows on every load-more, so it equals items.size()
	 * whenever a further page is requested.
	 */
	protected int pageStart = 0;
	protected int pageSize = 12;
	/**
	 * Parsed from the total field of the latest code "2" response; showItems compares it with
	 * pageStart + pageSize.
	 */
	protected int totalCount;
	protected ListView listView;
	protected List<TaskManagerTimesheetListModel> items = new ArrayList<TaskManagerTimesheetListModel>();
	protected AsyncHttpController httpClient;
	private String timesheetUrl = "/app/taskcoop/findtimesheetlist";
	protected String empId;
	protected String empName;
	protected String uuid;
	protected String projectId;
	protected String wbsId;
	
	/**
	 * Each extra key written here must match a key read in readIntentParams.
	 */
	public static void launch(Context context, String _empid, String _empname, String _uuid, String _proj, String _wbs) {
		Intent intent = new Intent(context, TeamTimesheetListActivity.class);
		intent.putExtra("empid", _empid);
		intent.putExtra("empname", _empname);
		intent.putExtra("uuid", _uuid);
		intent.putExtra("proj", _proj);
		intent.putExtra("wbs", _wbs);
		context.startActivity(intent);
	}
	
	@Override
	protected void setBroadcaseFilter(IntentFilter mFilter) {
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void oonReceive(String action, int type, Bundle bundle) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.task_timesheetlist_layout;
	}

	@Override
	protected void findViewById() {
		refreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		// Only pull-up loading is used, and onRefresh is left empty.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView)findViewById(R.id.approve_lv_slv_ht);
		adapter = new TaskManagerTimesheetAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		readIntentParams();
		loadTimesheets();
	}

	@Override
	protected void initTitle(NavBarLayout layout) {
		this.navBarLayout = layout;
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void Destroy() {
	}
	
	public void readIntentParams() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra becomes "", so the query always carries every parameter.
			empId = intent.getStringExtra("empid") == null ? "" : intent.getStringExtra("empid");
			empName = intent.getStringExtra("empname") == null ? "" : intent.getStringExtra("empname");
			uuid = intent.getStringExtra("uuid") == null ? "" : intent.getStringExtra("uuid");
			projectId = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
			wbsId = intent.getStringExtra("wbs") == null ? "" : intent.getStringExtra("wbs");
			// navBarLayout must already be set by initTitle before this runs, because the title is
			// set here.
			navBarLayout.setTitle(empName);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TaskManagerTimesheetListModel model = (TaskManagerTimesheetListModel) listView.getAdapter().getItem(position);
		// status is fixed to "1", and the employee name becomes the detail screen's title text.
		Intent intent = new Intent(this, TaskManagerTimesheetDetailActivity.class);
		intent.putExtra("reqid", model.getReqid());
		intent.putExtra("status", "1");
		intent.putExtra("titleDesc", empName);
		startActivity(intent);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout view) {
		// Example: with 12 rows loaded, the next request starts at 12. The offset comes from the
		// rows received so far, not from a running counter.
		pageStart = items == null ? 0: items.size();
		pageSize = 12;
		loadTimesheets();
		// Set after the request is issued; the handler reads it when the response is processed.
		loadingMore = true;
	}

	@Override
	public void onRefresh(PullToRefreshLayout view) {
	}

	public void loadTimesheets() {
		// 查询工时表列表的网络请求
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, timesheetUrl,
		                                                  "empid", empId, 
		                                                  "start", "" + pageStart,
		                                                  "limit", "" + pageSize,
		                                                  "uuid", uuid,
		                                                  "proj", projectId,
		                                                  "wbs", wbsId,
		                                                  "isteam", "1");
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Logger.getLogger("dcccccczzzzzzzzzzzzz").info("url=" + url);
		httpClient = AsyncHttpController.getInstance(this);
		httpClient.setSessionListener(this);
		httpClient.get(this, url,
				1, true, false, new HaiResponseHandler() {
					@Override
					public void onHaiSuccess(Object content) {
						try {
							JSONObject jsonObject = (JSONObject) content;
							String code = jsonObject.getString("code");
							// Only code "2" changes the list. An empty datas array clears it, except
							// during a load-more.
							if ("2".equals(code)) {
								String total = jsonObject.optString("total");
								totalCount = Integer.parseInt(total);
								JSONArray dataArray = ((JSONObject) content)
										.getJSONArray("datas");
								if (dataArray != null && dataArray.length() > 0) {
									ArrayList<TaskManagerTimesheetListModel> datas_temp = new ArrayList<TaskManagerTimesheetListModel>(JSON.parseArray(dataArray.toString(), TaskManagerTimesheetListModel.class));
									showItems(datas_temp);
								} else if (loadingMore) {
									refreshLayout.loadMoreComplete(0);
									loadingMore = false;
								} else {
									if (items != null)
										items.clear();
									adapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onHaiSuccessOther(Object content) {
					}
				});
	}

	public void showItems(List<TaskManagerTimesheetListModel> list) {
		// loadTimesheets only calls this with a non-empty list, so this branch matters only to
		// other callers, and it clears the rows whatever loadingMore is.
		if (list == null || list.size() == 0) {
			if (items != null)
				items.clear();
			adapter.notifyDataSetChanged();
			return;
		}
		refreshLayout.setIscanPullUp(true);
		if (loadingMore) {
			refreshLayout.loadMoreComplete(0);
		}
		if (!loadingMore) {
			items.clear();
			if (list.size() > 0) {
				items.addAll(list);
			}
		} else {
			items.addAll(list);
		}
		loadingMore = false;
		// Example: totalCount is 30 and a load-more has pageStart 24 and pageSize 12, so 30 <= 36
		// turns pull-up off. A first page of 12 out of 30 keeps it on, since both 12 < 12 and 30
		// <= 12 are false.
		if (items.size() < pageSize || totalCount <= pageStart + pageSize) {
			refreshLayout.setIscanPullUp(false);
		}
		if (items == null)
			return;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(Object content) {
		if (loadingMore) {
			pageStart -= pageSize;
		}
		loadingMore = false;
		// The success paths pass 0, but this always passes 1, even when no load-more was pending.
		refreshLayout.loadMoreComplete(1);
	}
}
