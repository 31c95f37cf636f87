/*
 * Sends the overtime list and submit requests through AsyncHttpController and turns each JSON
 * reply into an OvertimeEvent posted on the default EventBus, so results reach the screen by event
 * type rather than by return value. loadOvertimeList yields TYPE_LIST events carrying the parsed
 * rows and the total. requestApproversOrStatus yields TYPE_RESET, TYPE_APPROVERS or TYPE_STATUS
 * depending on the reply code and which callback fires. Malformed JSON is logged and no event is
 * posted.
 */
package com.dorrafen.psa.activity.overtime_application;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.OverTimeDocListModel;
import com.dorrafen.psa.model.OvertimeApplication_Bean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 加班申请列表页面请求类
 */

public class OvertimeApplicationRequester {
	
	private AsyncHttpController requestManager;
	private Activity activity;
	
	public OvertimeApplicationRequester(AsyncHttpController requestManager, Activity activity) {
		this.requestManager = requestManager;
		this.activity = activity;
	}
	
	//加载加班申请列表
	public void loadOvertimeList(String loadingurl) {
	    // The response arrives as a JSONObject; this is a GET whose URL already holds the paging,
	    // filter and date range parameters.
	    requestManager.get(activity, loadingurl, 1, true, false, new HaiResponseHandler() {
			
			@Override
			public void onHaiSuccess(Object response) {
				JSONObject jsonObj = (JSONObject) response;
        		try {
					String code = jsonObj.getString("code");
					// Codes "0" and "2" both count as a usable list; any other code posts nothing,
					// so the screen keeps its current rows.
					if (code.equals("2") || code.equals("0")) {
						// 需要处理的数据
						List<OvertimeApplication_Bean> recordlist = new ArrayList<OvertimeApplication_Bean>();
						int total = 0;
						try{
							// A missing or non-numeric total stays 0, which makes the controller
							// clear its list.
							total = Integer.parseInt(jsonObj.getString("total"));
						}catch(Exception e){
						}
						JSONArray returnArray = jsonObj.getJSONArray("datas");
						if (returnArray != null && returnArray.length() > 0) {
							int leng = returnArray.length();
							for (int i = 0; i < leng; i++) {
								OvertimeApplication_Bean overtime = new OvertimeApplication_Bean();
								// Every field is read with getString, so a row lacking any of them
								// throws: the whole page is dropped and no event is sent.
								JSONObject obj = returnArray.getJSONObject(i);
								String docid = obj.getString("docid");
								String desc = obj.getString("desc");
								String date = obj.getString("date");
								String hours = obj.getString("hours");
								String detailcount = obj.getString("detailcount");
								String status = obj.getString("status");
								
								overtime.setDocid(docid);
								overtime.setDesc(desc);
								overtime.setDate(date);
								overtime.setHours(hours);
								overtime.setDetailcount(detailcount);
								overtime.setStatus(status);
								
								recordlist.add(overtime);
							}
						}
						//使用EventBus发送消息
						EventBus.getDefault().post(new OvertimeEvent(recordlist, OvertimeEvent.TYPE_LIST, total));
					}
        		} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onHaiSuccessOther(Object response) {
				/** 此处不用理会 */
			}
		});
	}
	
	//提交加班申请获取下一个处理人的信息
	public void requestApproversOrStatus(String reqUrl, RequestParams params) {
		requestManager.post(activity, reqUrl, params, 1, true, false, new HaiResponseHandler() {
			
			@Override
			public void onHaiSuccess(Object response) {
				JSONObject job = (JSONObject) response;
				try {
					// Code "0" posts a bare TYPE_RESET so the list reloads, code "2" is parsed
					// into approver choices, and any other code posts nothing here.
					if ("0".equals(job.getString("code"))) {
						EventBus.getDefault().post(new OvertimeEvent(null, OvertimeEvent.TYPE_RESET, 0));
					} else if ("2".equals(job.getString("code"))) {
						List<ApproverInfo> approverDatas = new ArrayList<ApproverInfo>();
						JSONArray jsonArray = job.getJSONArray("datas");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonContent = jsonArray.getJSONObject(i);
							// Approver groups are flattened across documents, and each entry is
							// tagged with its document's docid as appgroupcode. With two documents
							// of two approvers each, the picker gets four entries.
							String the_head = jsonContent.getString("docid");
							JSONArray json_item = jsonContent.getJSONArray("appgroups");
							for (int j = 0; j < json_item.length(); j++) {
								ApproverInfo approver = new ApproverInfo();
								JSONObject item_in = json_item.getJSONObject(j);
								String apprvoerId = item_in.getString("approver");
								String approverName = item_in.getString("name");
								
								approver.setAppgroupcode(the_head);
								approver.setApprover(apprvoerId);
								approver.setName(approverName);
								approverDatas.add(approver);
							}
						}
						//发送消息
						EventBus.getDefault().post(new OvertimeEvent(approverDatas, OvertimeEvent.TYPE_APPROVERS, 0));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object response) {
				JSONObject job = (JSONObject) response;
				try {
					// Only code "6" is acted on in this callback. Each record's docid, status and
					// showflow are parsed, and the controller reads only the first record.
					if ("6".equals(job.getString("code"))) {
						List<OverTimeDocListModel> recordlist = new ArrayList<OverTimeDocListModel>();
						JSONArray jsonArray = job.getJSONArray("datas");
						for (int i = 0; i < jsonArray.length(); i++) {
							OverTimeDocListModel model = new OverTimeDocListModel();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String docid = jsonObject.getString("docid");
							String status = jsonObject.getString("status");
							String showflow = jsonObject.getString("showflow");
							
							model.setDocid(docid);
							model.setStatus(status);
							model.setShowflow(showflow);
							recordlist.add(model);
						}
						//使用EventBus发送消息
						EventBus.getDefault().post(new OvertimeEvent(recordlist, OvertimeEvent.TYPE_STATUS, 0));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
