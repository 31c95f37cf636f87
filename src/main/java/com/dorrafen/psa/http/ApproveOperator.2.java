package com.dorrafen.psa.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.net.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.leave.Leave_holiday_submitBean;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveOperator {
	private static String TAG = "HttpUtil";
	private int timeout = 30000;

	private void postForResult(final Handler handler,final String url, final int type,final RequestParams params) {
		// The client is built anew for each call with ports 80 and 443; the true flag tells the
		// library to skip SSL certificate checks for this client.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		// The timeout is in milliseconds, so 30000 gives each request 30 seconds.
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Only the throwable's text is logged; the status code alone reaches the handler.
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.with(TAG).error("onFailure;" + arg3.getMessage());
				}

				Message msg = Message.obtain();
				// arg1 carries the HTTP status, which can be 0 when no response arrived, so the
				// handler can tell that case from a server error.
				msg.arg1 = arg0;
				// Every handler in this class reports transport failure as 1285, so one handler
				// can serve all of these requests for that case.
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					// The body is read as UTF-8; the encoding name is fixed, so the outer catch
					// only guards the checked exception.
					String szResp = new String(arg2, "utf-8");
					Logger.with(TAG).info("onSuccess;" + szResp);

					// An empty body sends no message, unlike a transport failure, which always
					// reports 1285.
					if(!TextUtils.isEmpty(szResp)){
						org.json.JSONObject jsonobject;
						try {
							// A body that is not a JSON object throws here and is handled by the
							// inner catch.
							jsonobject = new org.json.JSONObject(szResp);
							// Codes other than "0" and "1" fall through without sending anything,
							// so the caller waits with no reply.
							if(jsonobject.getString("code").equals("0")) {

								Message msg = Message.obtain();
								msg.what = 1810;
								handler.sendMessage(msg);
							} else if(jsonobject.getString("code").equals("1")) {
								org.json.JSONArray array = jsonobject.getJSONArray("msg");
								FailureMsgBean msgBean = new FailureMsgBean(null);
								StringBuffer sb = new StringBuffer();
								if(array != null && array.length() > 0){
									for(int i = 0 ; i < array.length();i++){
										// Each entry's "desc" is followed by ";", so entries "A"
										// and "B" give "A;B;", with a trailing separator; an empty
										// array gives "".
										sb.append(array.getJSONObject(i).getString("desc"));
										sb.append(";");
									}
								}

								msgBean.setDesc(sb.toString());
								Message msg = Message.obtain();
								msg.obj = msgBean;
								msg.what = 1811;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void loadApprovers(final Handler handler,final String url, final int type,final RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.with(TAG).error("onFailure;" + arg3.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String szResp = new String(arg2, "utf-8");
					Logger.with(TAG).info("onSuccess;" + szResp);

					if(!TextUtils.isEmpty(szResp)){
						org.json.JSONObject jsonobject;
						try {
							// The list is filled only for code "2"; it goes out even when empty,
							// so the handler gets an empty list rather than null when "datas" has
							// no groups.
							List<ApproverInfo> approverList = new ArrayList<ApproverInfo>();
							jsonobject = new org.json.JSONObject(szResp);
							// Code "0" reports 1808 with no list; code "2" reports 1800 with the
							// list, and code "1" reports 1801 with the joined text.
							if(jsonobject.getString("code").equals("0")) {
								Message msg = Message.obtain();
								msg.what = 1808;
								handler.sendMessage(msg);
							}if(jsonobject.getString("code").equals("2")) {
								org.json.JSONArray jsonArray = jsonobject.getJSONArray("datas");
								if(jsonArray != null && jsonArray.length() > 0){
									for(int i = 0; i < jsonArray.length(); i++) {
										org.json.JSONObject dataObj = jsonArray.getJSONObject(i);
										org.json.JSONArray appgroup = dataObj.getJSONArray("appgroups");
										String appgroupcode = dataObj.getString("appgroupcode");
										// Every approver in a group is tagged with that group's
										// appgroupcode, so a flat list still tells which group
										// each one came from.
										if(appgroup != null && appgroup.length() > 0){
											for(int j = 0; j < appgroup.length(); j++) {
												ApproverInfo approver = new ApproverInfo();
												org.json.JSONObject appObj = appgroup.getJSONObject(j);
												String approverid = appObj.getString("approver");
												String name = appObj.getString("name");

												approver.setApprover(approverid);
												approver.setName(name);
												approver.setAppgroupcode(appgroupcode);
												approverList.add(approver);
											}
										}
									}
								}

								Message msg = Message.obtain();
								msg.what = 1800;
								msg.obj = approverList;
								handler.sendMessage(msg);
							}
							if(jsonobject.getString("code").equals("1")) {
								org.json.JSONArray array = jsonobject.getJSONArray("msg");
								FailureMsgBean msgBean = new FailureMsgBean(null);
								StringBuffer sb = new StringBuffer();
								if(array != null && array.length() > 0){
									for(int i = 0 ; i < array.length();i++){
										sb.append(array.getJSONObject(i).getString("desc"));
										sb.append(";");
									}
								}

								msgBean.setDesc(sb.toString());
								Message msg = Message.obtain();
								msg.obj = msgBean;
								msg.what = 1801;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void loadApproverGroups(final Handler handler,final String url, final int type,final RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.with(TAG).error("onFailure;" + arg3.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String szResp = new String(arg2, "utf-8");
					Logger.with(TAG).info("onSuccess;" + szResp);

					if(!TextUtils.isEmpty(szResp)){
						org.json.JSONObject jsonobject;
						try {
							jsonobject = new org.json.JSONObject(szResp);
							List<Leave_holiday_submitBean> list = new ArrayList<Leave_holiday_submitBean>() ;
							// Codes "0" and "1" send 2064 and 2065 with no obj; only "2" carries
							// data.
							if(jsonobject.getString("code").equals("0")) {
								Message msg = Message.obtain();
								msg.what = 2064;
								handler.sendMessage(msg);
							} else if(jsonobject.getString("code").equals("1")) {
								Message msg = Message.obtain();
								msg.what = 2065;
								handler.sendMessage(msg);
							} else if(jsonobject.getString("code").equals("2")) {
								org.json.JSONArray array = jsonobject.getJSONArray("datas");
								// There are no null or length checks here, so a missing "datas" or
								// "appgroups" throws, the catch below swallows it, and no 2066
								// message is sent, though 2067 messages already sent stay sent.
								for(int i = 0 ; i < array.length() ; i++){
									org.json.JSONObject obj = array.getJSONObject(i);
									String appgroupcode = obj.getString("appgroupcode");
									// One 2067 message per group, carrying only its code, is sent
									// before that group's approvers are read; the handler sees all
									// group codes before the single 2066 list.
									Message msg1 = Message.obtain();
									msg1.what = 2067;
									msg1.obj= appgroupcode;
									handler.sendMessage(msg1);
									org.json.JSONArray array1 = obj.getJSONArray("appgroups");
									for(int j = 0; j < array1.length(); j++) {
										Leave_holiday_submitBean bean = new Leave_holiday_submitBean();
										org.json.JSONObject obj1 = array1.getJSONObject(j);
										bean.setApprover(obj1.getString("approver"));
										bean.setName(obj1.getString("name"));
										// Unlike the ApproverInfo handlers, these beans carry no
										// group code, so the group of each entry is known only
										// from the 2067 messages sent before the list.
										list.add(bean);
									}

								}

								Message msg = Message.obtain();
								msg.what = 2066;
								msg.obj = list;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void postSimpleResult(final Handler handler,final String url, final int type,final RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.with(TAG).error("onFailure;" + arg3.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String szResp = new String(arg2, "utf-8");
					Logger.with(TAG).info("onSuccess;" + szResp);

					if(!TextUtils.isEmpty(szResp)){
						org.json.JSONObject jsonobject;
						try {
							jsonobject = new org.json.JSONObject(szResp);

							// Both result codes report the same message
							if(jsonobject.getString("code").equals("0")) {


								Message msg2 = Message.obtain();
								msg2.what = 2069;
								handler.sendMessage(msg2);
							} else if(jsonobject.getString("code").equals("1")) {
								Message msg1 = Message.obtain();
								msg1.what = 2069;
								handler.sendMessage(msg1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void loadApproverInfo(final Handler handler,final String url, final int type,final RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.with(TAG).error("onFailure;" + arg3.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				// Created before the try so the list exists for the whole callback; it is sent
				// only for code "2".
				List<ApproverInfo> approverList = new ArrayList<ApproverInfo>();
				try {
					String szResp = new String(arg2, "utf-8");
					Logger.with(TAG).info("onSuccess;" + szResp);

					if(!TextUtils.isEmpty(szResp)){
						org.json.JSONObject jsonobject;
						try {
							jsonobject = new org.json.JSONObject(szResp);
							// Code "2" carries the approver groups; "0" sends 1891 and "1" sends
							// 1892.
							if(jsonobject.getString("code").equals("2")) {
								org.json.JSONArray jsonArray = jsonobject.getJSONArray("datas");
								if(jsonArray != null && jsonArray.length() > 0){
									for(int i = 0; i < jsonArray.length(); i++) {
										org.json.JSONObject dataObj = jsonArray.getJSONObject(i);
										org.json.JSONArray appgroup = dataObj.getJSONArray("appgroups");
										String appgroupcode = dataObj.getString("appgroupcode");
										if(appgroup != null && appgroup.length() > 0){
											for(int j = 0; j < appgroup.length(); j++) {
												ApproverInfo approver = new ApproverInfo();
												approver.setAppgroupcode(appgroupcode);
												org.json.JSONObject appObj = appgroup.getJSONObject(j);
												String approverid = appObj.getString("approver");
												String name = appObj.getString("name");

												approver.setApprover(approverid);
												approver.setName(name);
												approverList.add(approver);
											}
										}
									}
								}

								Message msg = Message.obtain();
								msg.what = 1896;
								msg.obj = approverList;
								handler.sendMessage(msg);
							} else if(jsonobject.getString("code").equals("0")) {
								Message msg = Message.obtain();
								msg.what = 1891;
								handler.sendMessage(msg);
							}  else if(jsonobject.getString("code").equals("1")) {
								org.json.JSONArray array = jsonobject.getJSONArray("msg");
								StringBuffer sb = new StringBuffer();
								if(array != null && array.length() > 0){
									for(int i = 0 ; i < array.length();i++){
										sb.append(array.getJSONObject(i).getString("desc"));
										sb.append(";");
									}
								}

								Message msg = Message.obtain();
								// This handler sends the joined text itself as obj, not wrapped in
								// a FailureMsgBean as the other handlers do.
								msg.obj = sb.toString();
								msg.what = 1892;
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

	private void postWithFailureMessage(final Handler handler,final String url, final int type,final RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.with(TAG).error("onFailure;" + arg3.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String szResp = new String(arg2, "utf-8");
					Logger.with(TAG).info("onSuccess;" + szResp);

					if(!TextUtils.isEmpty(szResp)){
						org.json.JSONObject jsonobject;
						try {
							jsonobject = new org.json.JSONObject(szResp);
							// Code "1" sends 1895 with a FailureMsgBean and "0" sends 1894; other
							// codes send nothing.
							if(jsonobject.getString("code").equals("1")) {
								org.json.JSONArray array = jsonobject.getJSONArray("msg");
								FailureMsgBean msgBean = new FailureMsgBean(null);
								StringBuffer sb = new StringBuffer();
								if(array != null && array.length() > 0){
									for(int i = 0 ; i < array.length();i++){
										sb.append(array.getJSONObject(i).getString("desc"));
										sb.append(";");
									}
								}

								msgBean.setDesc(sb.toString());
								Message msg = Message.obtain();
								msg.obj = msgBean;
								msg.what = 1895;
								handler.sendMessage(msg);
							} else if(jsonobject.getString("code").equals("0")) {
								Message msg = Message.obtain();
								msg.what = 1894;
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

	private void loadApproverWithMessage(final Handler handler,final String url, final int type,final RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.with(TAG).error("onFailure;" + arg3.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				List<ApproverInfo> approverList = new ArrayList<ApproverInfo>();
				try {
					String szResp = new String(arg2, "utf-8");
					Logger.with(TAG).info("onSuccess;" + szResp);

					if(!TextUtils.isEmpty(szResp)){
						org.json.JSONObject jsonobject;
						try {
							jsonobject = new org.json.JSONObject(szResp);
							// Code "2" sends 1897 with the list; "1" sends 1832 and "0" sends
							// 1831, the same codes postWithType uses for request type 1830.
							if(jsonobject.getString("code").equals("2")) {
								org.json.JSONArray jsonArray = jsonobject.getJSONArray("datas");
								if(jsonArray != null && jsonArray.length() > 0){
									for(int i = 0; i < jsonArray.length(); i++) {
										org.json.JSONObject dataObj = jsonArray.getJSONObject(i);
										org.json.JSONArray appgroup = dataObj.getJSONArray("appgroups");
										String appgroupcode = dataObj.getString("appgroupcode");
										if(appgroup != null && appgroup.length() > 0){
											for(int j = 0; j < appgroup.length(); j++) {
												ApproverInfo approver = new ApproverInfo();
												approver.setAppgroupcode(appgroupcode);
												org.json.JSONObject appObj = appgroup.getJSONObject(j);
												String approverid = appObj.getString("approver");
												String name = appObj.getString("name");

												approver.setApprover(approverid);
												approver.setName(name);
												approverList.add(approver);
											}
										}
									}
								}

								Message msg = Message.obtain();
								msg.what = 1897;
								msg.obj = approverList;
								handler.sendMessage(msg);
							} else if(jsonobject.getString("code").equals("1")) {
								org.json.JSONArray array = jsonobject.getJSONArray("msg");
								String desc = null;
								if(array != null && array.length() > 0){
									for(int i = 0 ; i < array.length();i++){
										// Each pass overwrites desc, so only the last entry's text
										// is kept: entries "A" and "B" give "B", not "A;B;".
										desc = array.getJSONObject(i).getString("desc");
									}
								}

								Message msg = Message.obtain();
								msg.what = 1832;
								// With an empty "msg" array desc stays null and obj is left unset,
								// so the handler has to accept 1832 without text.
								if (desc != null){
									msg.obj = desc;
								}
								handler.sendMessage(msg);
							} else if(jsonobject.getString("code").equals("0")) {
								Message msg = Message.obtain();
								msg.what = 1831;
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

	private void postWithType(final Handler handler,final String url, final int type,final RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.with(TAG).error("onFailure;" + arg3.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String szResp = new String(arg2, "utf-8");
					Logger.with(TAG).info("onSuccess;" + szResp);

					if(!TextUtils.isEmpty(szResp)){
						org.json.JSONObject jsonobject;
						try {
							jsonobject = new org.json.JSONObject(szResp);
							if(jsonobject.getString("code").equals("1")) {
								org.json.JSONArray array = jsonobject.getJSONArray("msg");
								String desc = null;
								if(array != null && array.length() > 0){
									for(int i = 0 ; i < array.length();i++){
										// As in the other single-text handlers, the loop keeps
										// only the last "desc", so with several entries the
										// earlier ones are dropped.
										desc = array.getJSONObject(i).getString("desc");
									}
								}

								// The reply message depends on the request type
								Message msg = Message.obtain();
								// Only request types 1830 and 1833 set a reply code here; any
								// other type still sends the message, with what left at 0 as
								// Message.obtain() returns it.
								if(type == 1830) {
									msg.what = 1832;
									if (desc != null) {
										msg.obj = desc;
									}
								} else if(type == 1833){
									msg.what = 1841;
								}
								handler.sendMessage(msg);
							} else if(jsonobject.getString("code").equals("0")) {
								Message msg = Message.obtain();
								// The same two types map the success reply: 1830 gives 1831 and
								// 1833 gives 1840, and any other type sends what = 0.
								if(type == 1830) {
									msg.what = 1831;
								} else if(type == 1833){
									msg.what = 1840;
								}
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

	private void postWithTypeCheck(final Handler handler,final String url, final int type,final RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.with(TAG).error("onFailure;" + arg3.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String szResp = new String(arg2, "utf-8");
					Logger.with(TAG).info("onSuccess;" + szResp);

					if(!TextUtils.isEmpty(szResp)){
						org.json.JSONObject jsonobject;
						try {
							jsonobject = new org.json.JSONObject(szResp);
							// Failure reports 1865 for every request type; only the success code
							// depends on type.
							if(jsonobject.getString("code").equals("1")) {
								org.json.JSONArray array = jsonobject.getJSONArray("msg");
								FailureMsgBean msgBean = new FailureMsgBean(null);
								StringBuffer sb = new StringBuffer();
								if(array != null && array.length() > 0){
									for(int i = 0 ; i < array.length();i++){
										sb.append(array.getJSONObject(i).getString("desc"));
										sb.append(";");
									}
								}

								// The joined text, with a ";" after each entry, goes into a new
								// FailureMsgBean that serves as the message obj.
								msgBean.setDesc(sb.toString());

								Message msg = Message.obtain();
								msg.obj = msgBean;
								msg.what = 1865;
								handler.sendMessage(msg);
							} else if(jsonobject.getString("code").equals("0")) {
								// The reply message depends on the request type
								Message msg = Message.obtain();
								// Types 1860 and 1863 map to 1861 and 1864; any other type still
								// sends a message with what left at 0.
								if(type == 1860) {
									msg.what = 1861;
								} else if(type == 1863) {
									msg.what = 1864;
								}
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
