/*
 * Holds the values one timesheet screen works with, read from its launching intent and the stored
 * session, and turns them into list and delete requests. Responses are not returned to the caller.
 * Instead, each success is posted on EventBus as a TaskManagerTimesheetEventBus tagged listSign or
 * deleteSign, and the activities tell them apart by those tags. Activities change offset, pageSize
 * and dataChanged directly between calls. loadSessionInfo must run before any request, or every
 * request returns without being sent.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工时列表控制器，处理Activity中的业务逻辑
 *
 */
public class TaskManagerTimesheetController extends RelativeLayout{
	protected String logTag = "TaskManagerTimesheetController";
	/**
	 * Appended to serverUrl to form the list endpoint.
	 */
	protected static String TIMESHEET_LIST_PATH = "/app/taskcoop/findtimesheetlist";
	protected TaskManagerTimesheetAdapter adapter;
	protected Context context;
	// 传递过来的数据
	protected String taskId = "";
	protected String projectId = "";
	protected String wbsId = "";
	/**
	 * The constructor overwrites this with "1" when the intent lacks a taskstatus extra.
	 */
	protected String taskStatus = "0";
	/**
	 * 标题描述
	 */
	protected String titleDesc = "";
	
	/**
	 * 用户token
	 */
	protected String token = "";
	/**
	 * 服务器url
	 */
	protected String serverUrl = "";
	/**
	 * 用户id
	 */
	protected String employeeId = "";
	/**
	 * 请求管理器
	 */
	protected AsyncHttpController requestManager;
	// 标识符
	protected String listSign = "tmtl";
	/**
	 * Tags on posted events; both activities compare event signs against these fields.
	 */
	protected String deleteSign = "tmts";
	// 分页偏移量和分页大小
	protected int offset = 0;
	/**
	 * Sent as the start and limit query parameters of the list request.
	 */
	protected int pageSize = 15;
	/**
	 * 数据来源
	 */
	protected String flag = "";
	/**
	 * 数据是否改变
	 */
	protected boolean dataChanged = false;
	/**
	 * 构造函数
	 *
	 * @param context
	 *            activity
	 */
	protected TaskManagerTimesheetController(Activity context) {
		// Missing extras become "", except taskstatus, which becomes "1", and flag, which becomes
		// "0".
		super(context);
		this.context = context;
		if (context.getIntent() != null) {
			Intent intent = context.getIntent();
			taskId = intent.getStringExtra("task") == null ? "" : intent.getStringExtra("task");
			projectId = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
			wbsId = intent.getStringExtra("wbs") == null ? "" : intent.getStringExtra("wbs");
			titleDesc = intent.getStringExtra("titleDesc") == null ? "" : intent.getStringExtra("titleDesc");
			taskStatus = intent.getStringExtra("taskstatus") == null ? "1" : intent.getStringExtra("taskstatus");
			flag = intent.getStringExtra("flag") == null ? "0" : intent.getStringExtra("flag");
		}
	}

	/**
	 * 加载session info
	 */
	protected void loadSessionInfo(AsyncHttpController hrManager) {
		this.requestManager = hrManager;
		token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
				Context.MODE_MULTI_PROCESS);
		serverUrl = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
				Context.MODE_MULTI_PROCESS);
		// 获取用户id
		String[] array = new String[] { CookieTool.SessionKeys.empId };
		// employeeId stays "" when the returned map is null or empty.
		Map<String, String> retMap = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, array);
		if (retMap != null && !retMap.isEmpty()) {
			employeeId = retMap.get("empid");
		}
	}
	
	protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// Opens the detail screen with the row's reqid and status plus this screen's
			// titleDesc.
			TaskManagerTimesheetListModel timesheetListModel = adapter.getItem(position);
			Intent intent = new Intent(context, TaskManagerTimesheetDetailActivity.class);
			intent.putExtra("reqid", timesheetListModel.getReqid());
			intent.putExtra("status", timesheetListModel.getStatus());
			intent.putExtra("titleDesc", titleDesc);
			context.startActivity(intent);
		}
	};
	
	/**
	 * 获取列表
	 */
	protected void getTimesheetList(){
		String url = serverUrl + TIMESHEET_LIST_PATH;
		try {
			// Only the token is URL-encoded; the other values are appended as they are.
			url += "?token=" + URLEncoder.encode(token, "utf-8");
			url += "&empid=" + employeeId;
			url += "&start=" + offset;
			url += "&limit=" + pageSize;
			url += "&uuid=" + taskId;
			url += "&proj=" + projectId;
			url += "&wbs=" + wbsId;
			url += "&isteam=" + "0";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The regex masks the token value up to the next '&' before logging.
		Logger.getLogger(logTag).debug("我得到的url=" + url.replaceFirst("token=[^&]*", "token=***"));
		if (null == requestManager) {
			return;
		}
		requestManager.get(context, url, 1,
				true, false, new HaiResponseHandler() {
					@Override
					public void onHaiSuccess(Object result) {
						// total stays 0 when "total" is missing or not a number, e.g. "40" gives
						// 40 but "" gives 0.
						int total = 0;
						try {
							total = Integer.parseInt(((JSONObject) result).getString("total"));	
						} catch (Exception e) {
						}
						try {
							// Only code "2" produces an event, and it is posted even when "datas"
							// is empty; other codes post nothing.
							if ("2".equals(((JSONObject) result).getString("code"))) {
								List<TaskManagerTimesheetListModel> timesheetListModels = new ArrayList<TaskManagerTimesheetListModel>();
								JSONArray data = ((JSONObject) result).getJSONArray("datas");
								if (data != null && data.length() > 0) {
									for (int i = 0; i <  data.length(); i++) {
										JSONObject jo = data.getJSONObject(i);
										TaskManagerTimesheetListModel timesheetListModel = new TaskManagerTimesheetListModel();
										// optString yields "" for missing fields, so models never
										// receive null from here.
										String reqid = jo.optString("reqid");
										String date = jo.optString("date");
										String worktime = jo.optString("worktime");
										String status = jo.optString("status");
										String notes = jo.optString("notes");
										timesheetListModel.setReqid(reqid);
										timesheetListModel.setDate(date);
										timesheetListModel.setWorktime(worktime);
										timesheetListModel.setNotes(notes);
										timesheetListModel.setStatus(status);
										timesheetListModels.add(timesheetListModel);
									}
								}
								EventBus.getDefault().post(new TaskManagerTimesheetEventBus(timesheetListModels, listSign, total));
							}
						}catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					@Override
					public void onHaiSuccessOther(Object result) {
					}
				});
	}

	/**
	 *删除工时
	 */
	protected void deleteTimesheet(String reqid){
		String url = serverUrl + "/app/ts/delete";
		RequestParams params = new RequestParams();
		params.put("docemp", employeeId);
		params.put("token", token);
		JSONArray array = new JSONArray();
		try {
			array.put(reqid);
			// reqids is a one-element JSON array serialized to a string.
			params.put("reqids", array.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		postRequest(url, params);
	}
	
    /**
     * Every success with code "0" posts deleteSign with a null list and total 0, whatever the url
     * was; other codes post nothing.
     */
    public void postRequest(String ServerUrl, RequestParams params) {
        if (null == requestManager) {
            return;
        }
        requestManager.post(context, ServerUrl, params, 1, true, false,
        		new HaiResponseHandler() {
					@Override
					public void onHaiSuccess(Object result) {
						try {
							if ("0".equals(((JSONObject) result).getString("code"))) {
								EventBus.getDefault().post(new TaskManagerTimesheetEventBus(null, deleteSign, 0));
							}
						}catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onHaiSuccessOther(Object result) {
					}
				});
    }
}
