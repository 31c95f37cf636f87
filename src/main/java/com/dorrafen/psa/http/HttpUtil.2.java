package com.dorrafen.psa.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.config.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproveTimeSheet;
import com.dorrafen.psa.model.ApproveTimeSheetDetail;
import com.dorrafen.psa.model.ApproveTimeSheetProject;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.leave.ApprovalLeave_edit_GroupBean;
import com.dorrafen.psa.model.leave.ApproveLeave_GroupPending_Bean;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	private int timeout = 30*1000;
	private static String TAG = "HttpUtil"; 

	/**
	 * 通用的post方法
	 * 
	 * @param url
	 * @param params
	 */
	private void postWithParams(final Handler handler, final String url, final int requestType, RequestParams params) {
		// false disables the library's skip of SSL certificate checks. 80 and 443 are the default
		// HTTP and HTTPS ports. A new client per request means configure and timeout must be
		// reapplied each time.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		// This applies 30 000 ms (30 s) to the connect and response timeouts of this client. A
		// timeout arrives in onFailure and becomes message 1285.
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable err) {
				// err can carry a null message. isEmpty guards the log call, and err itself is
				// assumed non-null. The failure message is always sent with the HTTP status in
				// arg1, which is 0 when no response arrived.
				if (!TextUtils.isEmpty(err.getMessage())){
					Logger.get(TAG).error("onFailure;"+err.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String value = "";
				try {
					// The UnsupportedEncodingException branch cannot fire for "utf-8", which every
					// Java platform supports. It exists only because the String constructor
					// declares it.
					value = new String(response, "utf-8");
					Logger.get(TAG).info("onSuccess;"+value);
					if (!TextUtils.isEmpty(value)) {
						try {
							JSONObject obj = new JSONObject(value);
							// Only codes "1" and "0" send a message. Any other code, a body that
							// is not JSON, or a missing "code" sends nothing to the handler. The
							// caller then never hears back for that request.
							if (obj.getString("code").equals("1")) {
								FailureMsgBean failureMsgBean = new FailureMsgBean();
								String desc = null;
								StringBuffer sb = new StringBuffer();
								JSONArray jsonarr = obj.getJSONArray("msg");
								if (jsonarr != null && jsonarr.length() > 0) {
									for (int i = 0; i < jsonarr.length(); i++){
										JSONObject msg = jsonarr.getJSONObject(i);
										desc = msg.getString("desc");
										sb.append(desc);
										sb.append(";");
									}
								}
								// The descriptions are joined with a trailing ";", for example
								// [{"desc":"A"},{"desc":"B"}] gives "A;B;".
								failureMsgBean.setDesc(sb.toString());
								Message msg = Message.obtain();
								// desc stays null when "msg" is empty, so the 792 message then
								// carries no obj. Handlers must not assume msg.obj is a
								// FailureMsgBean here. The other loaders always attach the bean,
								// even with an empty desc.
								if (desc!=null) {
									msg.obj = failureMsgBean;
								}
								msg.what = 792;
								handler.sendMessage(msg);
							} else if (obj.getString("code").equals("0")) {
								Message returnmsg = Message.obtain();
								returnmsg.what = 786;
								handler.sendMessage(returnmsg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 带返回码的get方法
	 * 
	 * @param url
	 */
	private void getWithResultCode(final Handler handler, String url, final int requestType) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) { // 异步请求成功时调用
						Message msg = Message.obtain();
						// The raw body is passed undecoded, so the handler owns charset and JSON
						// parsing for this request.
						msg.obj = response;
						// requestType selects the reply code: 4369 becomes 4371 and 4370 becomes
						// 4372. Any other value leaves what at 0, yet the message is still sent
						// with the raw bytes as obj.
						if(requestType == 4369){
							msg.what = 4371;
						} else if (requestType == 4370){
							msg.what = 4372;
						}
						handler.sendMessage(msg);
					}
					// 请求失败时调用
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] response,
							Throwable err) { // 联网失败时的回调接口
						if (!TextUtils.isEmpty(err.getMessage())){
							Logger.get(TAG).error("onFailure;"+err.getMessage());
							}
						Message msg = Message.obtain();
						msg.arg1 = statusCode;
						msg.what = 1285;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 加载审批请假分组
	 * 
	 * @param url
	 */

	private void loadLeaveGroups(final Handler handler, String url) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
					// 请求失败时调用
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] response,
							Throwable err) { // 联网失败时的回调接口
						if (!TextUtils.isEmpty(err.getMessage())){
							Logger.get(TAG).error("onFailure;"+err.getMessage());
							}
						Message msg = Message.obtain();
						msg.arg1 = statusCode;
						msg.what = 1285;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) { // 异步请求成功时调用
						// This decodes with the platform default charset, unlike the other
						// loaders, which force UTF-8. Non-ASCII leave type text can differ between
						// devices.
						String value = new String(response);
						Logger.get(TAG).info("onSuccess;"+value);
						if (!TextUtils.isEmpty(value)) {
							List<ApprovalLeave_edit_GroupBean> approvalLeave_edit_GroupBeans = new ArrayList<ApprovalLeave_edit_GroupBean>();
							try {
								JSONObject object = new JSONObject(value);
								// Code "2" carries data and "1" means failure. Any other code is
								// ignored without notice.
								if(object.getString("code").equals("2")){
									JSONArray data = object.getJSONArray("datas");
									for (int i = 0; i < data.length(); i++) {
										JSONObject jsonobject = data.getJSONObject(i);
										ApprovalLeave_edit_GroupBean approvalLeave_edit_GroupBean = new ApprovalLeave_edit_GroupBean();
										approvalLeave_edit_GroupBean.setDtaken(jsonobject.getString("dtaken"));
										approvalLeave_edit_GroupBean.setFdate(jsonobject.getString("fdate"));
										approvalLeave_edit_GroupBean.setReqid(jsonobject.getString("reqid"));
										approvalLeave_edit_GroupBean.setTdate(jsonobject.getString("tdate"));
										approvalLeave_edit_GroupBean.setTypedesc(jsonobject.getString("typedesc"));
										approvalLeave_edit_GroupBeans.add(approvalLeave_edit_GroupBean);
									}
									Message msg = Message.obtain();
									msg.what = 2055;
									msg.obj = approvalLeave_edit_GroupBeans;
									handler.sendMessage(msg);
								} else if(object.getString("code").equals("1")){
									Message msg = Message.obtain();
									msg.what = 2054;
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	/**
	 * 加载待审批的项目
	 * 
	 * @param url
	 */

	private void loadLeavePending(final Handler handler, final String url) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
					// 请求失败时调用
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] response,
							Throwable err) { // 联网失败时的回调接口
						if (!TextUtils.isEmpty(err.getMessage())){
							Logger.get(TAG).error("onFailure;"+err.getMessage());
							}
						Message msg = Message.obtain();
						msg.arg1 = statusCode;
						msg.what = 1285;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess( int statusCode,  Header[] headers,  byte[] response) { // 异步请求成功时调用
						String value = null;
						try {
							value = new String(response, "utf-8");
							Logger.get(TAG).info("onSuccess;"+value);
							if (!TextUtils.isEmpty(value)) {
								List<ApproveLeave_GroupPending_Bean> leave_GroupPending_Beans = new ArrayList<ApproveLeave_GroupPending_Bean>();
								JSONObject object = new JSONObject(value);
								if(object.getString("code").equals("2")){
									JSONArray data = object.getJSONArray("datas");
									for (int i = 0; i < data.length(); i++) {
										JSONObject jsonobject = data.getJSONObject(i);
										ApproveLeave_GroupPending_Bean approveLeave_GroupPending_Bean = new ApproveLeave_GroupPending_Bean();
										approveLeave_GroupPending_Bean.setCount(jsonobject.getString("count"));
										approveLeave_GroupPending_Bean.setDocemp(jsonobject.getString("docemp"));
										approveLeave_GroupPending_Bean.setDtaken(jsonobject.getString("dtaken"));
										approveLeave_GroupPending_Bean.setName(jsonobject.getString("name"));
										leave_GroupPending_Beans.add(approveLeave_GroupPending_Bean);
									}
									Message msg = Message.obtain();
									msg.what = 2052;
									msg.obj = leave_GroupPending_Beans;
									handler.sendMessage(msg);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}


	/**
	 * 加载时间单的详情
	 * 
	 * @param url
	 */

	private void loadTimeSheetDetails(final Handler handler, final String url) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
					// 请求失败时调用
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] response,
							Throwable err) { // 联网失败时的回调接口
						if (!TextUtils.isEmpty(err.getMessage())){
							Logger.get(TAG).error("onFailure;"+err.getMessage());
							}
						Message msg = Message.obtain();
						msg.arg1 = statusCode;
						msg.what = 1285;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess( int statusCode,  Header[] headers,  byte[] response) { // 异步请求成功时调用
						String value = null;
						List<ApproveTimeSheetDetail> approveTime_sheet_detail_list = new ArrayList<ApproveTimeSheetDetail>();
						try {
							value = new String(response, "utf-8");
							Logger.get(TAG).info("onSuccess;"+value);
							if (!TextUtils.isEmpty(value)) {
								try {
									JSONObject object = new JSONObject(value);
									if (object.getString("code").equals("2")) {
										approveTime_sheet_detail_list.clear();
										JSONArray arry_datas_item_details = object
												.getJSONArray("datas");
										// With code "2" and no entries, 1888 is still sent with an
										// empty list. The handler must accept an empty result.
										if (arry_datas_item_details != null
												&& arry_datas_item_details.length() > 0) {
											for (int i = 0; i < arry_datas_item_details.length(); i++) {
												JSONObject obj_datas_item_details = arry_datas_item_details.getJSONObject(i);
												String reqid = null;
												String dates = null;
												String hours = null;
												// Each field is read in its own try, so a missing
												// key leaves only that field null. The row is still
												// added rather than dropping the whole response.
												try {
													reqid = obj_datas_item_details.getString("reqid");
												} catch (Exception e){
												}
												try {
													dates = obj_datas_item_details.getString("date");
												} catch (Exception e){
												}
												try {
													hours = obj_datas_item_details.getString("hours");
												} catch (Exception e){
												}
												ApproveTimeSheetDetail adtailbean_detail = new ApproveTimeSheetDetail(reqid, dates, hours);
												approveTime_sheet_detail_list.add(adtailbean_detail);
											}
										}
										Message msg = Message.obtain();
										msg.what = 1888;
										msg.obj = approveTime_sheet_detail_list;
										handler.sendMessage(msg);
									} else if (object.getString("code").equals("1")) {
										// getJSONArray throws when "msg" is absent, which skips
										// the 1889 message entirely, so the null check below never
										// sees null.
										JSONArray jsonarr = object.getJSONArray("msg");
										FailureMsgBean failureMsgBean = new FailureMsgBean(null);
										String desc;
										StringBuffer sb = new StringBuffer();
										if (jsonarr != null && jsonarr.length() > 0) {
											for (int j = 0; j < jsonarr.length(); j++) {
												JSONObject msg = jsonarr.getJSONObject(j);
												desc = msg.getString("desc");
												sb.append(desc);
												sb.append(";");
											}
										}
										failureMsgBean.setDesc(sb.toString());
										Message msg = Message.obtain();
										msg.obj = failureMsgBean;
										msg.what = 1889;
										handler.sendMessage(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				});

	}
	
	/**
	 * 加载时间单的项目信息
	 * 
	 * @param url
	 */

	private void loadTimeSheetProjects(final Handler handler, String url) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
					// 请求失败时调用
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] response,
							Throwable err) { // 联网失败时的回调接口
						if (!TextUtils.isEmpty(err.getMessage())){
							Logger.get(TAG).error("onFailure;"+err.getMessage());
							}
						Message msg = Message.obtain();
						msg.arg1 = statusCode;
						msg.what = 1285;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess( int statusCode,  Header[] headers,  byte[] response) { // 异步请求成功时调用
						String value = null;
						List<ApproveTimeSheetProject> approve_timesheet_item_list = new ArrayList<ApproveTimeSheetProject>();
						try {
							value = new String(response, "utf-8");
							Logger.get(TAG).info("onSuccess;"+value);
							if (!TextUtils.isEmpty(value)) {
								try {
									JSONObject object = new JSONObject(value);
									if(object.getString("code").equals("2")){
										approve_timesheet_item_list.clear();
										JSONArray arry_datas_item = object.getJSONArray("datas");
										if(arry_datas_item !=null && arry_datas_item.length() > 0){
											for (int i = 0; i < arry_datas_item.length(); i++) {
												JSONObject obj_datas_item = arry_datas_item.getJSONObject(i);
												
												String proj = null;
												String projdesc = null;
												String count = null;
												String hours = null;
												// Fields are read one at a time so a missing key
												// nulls only that field. The project row is still
												// built and added.
												try {
													proj = obj_datas_item.getString("proj");
												} catch (Exception e){
												}
												try {
													projdesc = obj_datas_item.getString("projdesc");
												} catch (Exception e){
												}
												try {
													count = obj_datas_item.getString("count");
												} catch (Exception e){
												}
												try {
													hours = obj_datas_item.getString("hours");
												} catch (Exception e){
												}
												ApproveTimeSheetProject adtailbean = new ApproveTimeSheetProject(proj, projdesc, count, hours);
												approve_timesheet_item_list.add(adtailbean);
											}
										}
										Message msg = Message.obtain();
										msg.what = 1858;
										msg.obj = approve_timesheet_item_list;
										handler.sendMessage(msg);
									}else if(object.getString("code").equals("1")){
										// A missing "msg" array throws JSONException here, and the
										// handler never receives 1859.
										JSONArray jsonarr = object.getJSONArray("msg");
										FailureMsgBean failureMsgBean = new FailureMsgBean(null);
										String desc;
										StringBuffer sb = new StringBuffer();
										if (jsonarr != null && jsonarr.length() > 0) {
											for (int j = 0; j < jsonarr.length(); j++) {
												JSONObject msg = jsonarr.getJSONObject(j);
												desc = msg.getString("desc");
												sb.append(desc);
												sb.append(";");
											}
										}
										failureMsgBean.setDesc(sb.toString());
										Message msg = Message.obtain();
										msg.obj = failureMsgBean;
										msg.what = 1859;
										handler.sendMessage(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				});

	}
	
	/**
	 * 加载待审批的时间单
	 * 
	 * @param url
	 */

	private void loadApproveTimeSheets(final Handler handler, String url) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
					// 请求失败时调用
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] response,
							Throwable err) { // 联网失败时的回调接口
						if (!TextUtils.isEmpty(err.getMessage())){
							Logger.get(TAG).error("onFailure;"+err.getMessage());
							}
						Message msg = Message.obtain();
						msg.arg1 = statusCode;
						msg.what = 1285;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(  int statusCode,  Header[] headers,  byte[] response) { // 异步请求成功时调用
						String value = null;
						List<ApproveTimeSheet> approve_timesheet_list = new ArrayList<ApproveTimeSheet>();
						try {
							value = new String(response, "utf-8");
							Logger.get(TAG).info("onSuccess;"+value);
							if (!TextUtils.isEmpty(value)) {
								try {
									JSONObject object = new JSONObject(value);
									if(object.getString("code").equals("2")){
										JSONArray arry_datas = object.getJSONArray("datas");
										// clear() only runs when the array has entries, but the
										// list is new for each response. Code "2" with empty or
										// absent-length data still sends 1828 with an empty list.
										if(arry_datas !=null && arry_datas.length()>0){
											approve_timesheet_list.clear();
											for (int i = 0; i < arry_datas.length(); i++) {
												JSONObject obj_datas = arry_datas.getJSONObject(i);
												String docemp = null;
												String name = null;
												String count = null;
												String hours = null;
												String emptype = null;
												String tmformat = null;
												try {
													docemp = obj_datas.getString("docemp");
												} catch (Exception e){
												}
												try {
													name = obj_datas.getString("name");
												} catch (Exception e){
												}
												try {
													count = obj_datas.getString("count");
												} catch (Exception e){
												}
												// emptype/tmformat are only read when hours is present
												try {
													hours = obj_datas.getString("hours");
													emptype = obj_datas.getString("emptype");
													tmformat = obj_datas.getString("tmformat");
												} catch (Exception e){
												}
												ApproveTimeSheet approveTimeSheet = new ApproveTimeSheet(docemp, name, count, hours, emptype, tmformat);
												approve_timesheet_list.add(approveTimeSheet);
											}
										}
										Message msg = Message.obtain();
										msg.what = 1828;
										msg.obj = approve_timesheet_list;
										handler.sendMessage(msg);
									}else if(object.getString("code").equals("1")){
										// A missing "msg" throws JSONException here, so no 1829
										// message is sent.
										JSONArray jsonarr = object.getJSONArray("msg");
										FailureMsgBean failureMsgBean = new FailureMsgBean(null);
										String desc;
										StringBuffer sb = new StringBuffer();
										if (jsonarr != null && jsonarr.length() > 0) {
											for (int j = 0; j < jsonarr.length(); j++) {
												JSONObject msg = jsonarr.getJSONObject(j);
												desc = msg.getString("desc");
												sb.append(desc);
												sb.append(";");
											}
										}
										failureMsgBean.setDesc(sb.toString());
										Message msg = Message.obtain();
										msg.obj = failureMsgBean;
										msg.what = 1829;
										handler.sendMessage(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				});

	}
	

}
