package com.dorrafen.psa.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.config.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MeInfo;
import com.dorrafen.psa.model.leave.SubmitSuccessBean;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	/**
	 * TAG is shared by every callback, so all logs from this class appear under "HttpUtil".
	 */
	private static String TAG = "HttpUtil";
    /**
     * Timeout in milliseconds: 30000 is 30 s, applied to every client except the one in
     * postRequestApprovals.
     */
    private int timeout = 30000;
	/** 请求审批人集合 */
	private void postApprovers(final Handler handler, String url, final int type, RequestParams params) {
		// The arguments (true, 80, 443) make the client skip SSL certificate checks, so
		// HttpClientConfigurer.configure is the only other client setup applied here.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1,
					byte[] arg2, Throwable throwable) {
				// throwable is dereferenced without a check, so this callback relies on the
				// library always passing a non-null Throwable.
				if (!TextUtils.isEmpty(throwable.getMessage())) {
					Logger.forTag(TAG).error("onFailure;" + throwable.getMessage());
					}
				// Every transport failure becomes what=1285 with the HTTP status in arg1; the
				// status can be 0 when no response arrived at all.
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);

			}

			@Override
			public void onSuccess(int statusCode, Header[] arg1,
					byte[] responseBody) {

				// If decoding or parsing fails, or the body is empty or holds a code not handled
				// below, nothing is sent, and the handler gets no reply for this request.
				String res = null;
				List<ApproverInfo> list = new ArrayList<ApproverInfo>();
				try {
					res = new String(responseBody, "utf-8");
					Logger.forTag(TAG).info("onSuccess;" + res);
					if (!TextUtils.isEmpty(res)) {
						try {
							JSONObject jb = new JSONObject(res);
							// Code "2" always sends 1904 with a list, which may be empty when
							// "datas" or every "appgroups" is empty.
							if (jb.getString("code").equals("2")) {
								JSONArray arr = jb.getJSONArray("datas");
								if (arr != null && arr.length() > 0) {
									for (int j = 0; j < arr.length(); j++) {
										JSONObject job = arr.getJSONObject(j);
										// getJSONArray and getString throw JSONException when a
										// key is missing, which drops the whole response, not just
										// this group.
										JSONArray groups = job.getJSONArray("appgroups");
										final String appgroupcode = job.getString("appgroupcode");
										if (groups != null && groups.length() > 0) {
											for (int i = 0; i < groups.length(); i++) {
												ApproverInfo info = new ApproverInfo();
												// Each ApproverInfo copies its parent's
												// appgroupcode, so the flat list still records which
												// group each approver came from.
												info.setAppgroupcode(appgroupcode);
												JSONObject job2 = groups.getJSONObject(i);
												final String approver = job2.getString("approver");
												final String name = job2.getString("name");
												info.setApprover(approver);
												info.setName(name);
												list.add(info);
											}
										}
									}
									
								}
								Message msg = Message.obtain();
								msg.what = 1904;
								msg.obj = list;
								handler.sendMessage(msg);
							} else if (jb.getString("code").equals("1")) {
								JSONArray arr = jb.getJSONArray("msg");
								String str = null;
								if (arr != null && arr.length() > 0) {
									// Only the last "desc" is kept; with an empty "msg" array,
									// 1847 is sent with a null obj.
									for (int i = 0; i < arr.length(); i++) {
										JSONObject job = arr.getJSONObject(i);
										final String desc = job.getString("desc");
										str = desc;
									}
								}

								Message msg = Message.obtain();
								msg.what = 1847;
								if (str != null) {
									msg.obj = str;
								}
								handler.sendMessage(msg);
							} else if (jb.getString("code").equals("0")) {
								Message msg = Message.obtain();
								// A type other than 1845 or 1848 leaves what at 0, and that
								// message is still sent.
								if(type == 1845) {
									msg.what = 1846;
								}else if(type == 1848) {
									msg.what = 1849;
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
	
	
	/**
	 * Same response handling as postApprovers, except code "2" is not handled, so such a reply
	 * sends nothing.
	 */
	private void postSimpleResult2(final Handler handler, String url, final int type, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1,
					byte[] arg2, Throwable throwable) {

				if (!TextUtils.isEmpty(throwable.getMessage())) {
					Logger.forTag(TAG).error("onFailure;" + throwable.getMessage());
					}
				
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] arg1,
					byte[] responseBody) {

				String res = null;
				try {
					res = new String(responseBody, "utf-8");
					Logger.forTag(TAG).info("onSuccess;" + res);
					if (!TextUtils.isEmpty(res)) {
						try {
							JSONObject jb = new JSONObject(res);
							if (jb.getString("code").equals("1")) {
								JSONArray arr = jb.getJSONArray("msg");
								String str = null;
								if (arr != null && arr.length() > 0) {
									for (int i = 0; i < arr.length(); i++) {
										JSONObject job = arr.getJSONObject(i);
										final String desc = job.getString("desc");
										str = desc;
									}
								}

								Message msg = Message.obtain();
								// The failure reply depends on type: 1845 gives 1847 with the last
								// desc, 1848 gives 1856 with no obj, and any other type sends
								// what=0.
								if(type == 1845) {
									msg.what = 1847;
									if (str != null) {
										msg.obj = str;
									}
								}else if(type == 1848) {
									msg.what = 1856;
								}
								
								handler.sendMessage(msg);
							} else if (jb.getString("code").equals("0")) {
								Message msg = Message.obtain();
								if(type == 1845) {
									msg.what = 1846;
								}else if(type == 1848) {
									msg.what = 1849;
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

	/**
	 * This follows the same layout as postApprovers, but uses a different set of message codes
	 * (1906, 1877, 1876 and 1879) for type 1875 or 1878.
	 */
	private void postApproverGroups2(final Handler handler, String url, final int type, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1,
					byte[] arg2, Throwable throwable) {
				
				if (!TextUtils.isEmpty(throwable.getMessage())) {
					Logger.forTag(TAG).error("onFailure;" + throwable.getMessage());
					}

				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] arg1,
					byte[] responseBody) {

				String res = null;
				List<ApproverInfo> list = new ArrayList<ApproverInfo>();
				try {
					res = new String(responseBody, "utf-8");
					Logger.forTag(TAG).info("onSuccess;" + res);
					if (!TextUtils.isEmpty(res)) {
						try {
							JSONObject jb = new JSONObject(res);
							if (jb.getString("code").equals("2")) {
								JSONArray arr = jb.getJSONArray("datas");
								if (arr != null && arr.length() > 0) {
									for (int j = 0; j < arr.length(); j++) {
										JSONObject job = arr.getJSONObject(j);
										JSONArray groups = job.getJSONArray("appgroups");
										final String appgroupcode = job.getString("appgroupcode");
										if (groups != null && groups.length() > 0) {
											for (int i = 0; i < groups.length(); i++) {
												ApproverInfo info = new ApproverInfo();
												info.setAppgroupcode(appgroupcode);
												JSONObject job2 = groups.getJSONObject(i);
												final String approver = job2.getString("approver");
												final String name = job2.getString("name");
												info.setApprover(approver);
												info.setName(name);
												list.add(info);
											}
										}
									}
								}
								Message msg = Message.obtain();
								msg.what = 1906;
								msg.obj = list;
								handler.sendMessage(msg);
							} else if (jb.getString("code").equals("1")) {
								JSONArray arr = jb.getJSONArray("msg");
								String str = null;
								if (arr != null && arr.length() > 0) {
									for (int i = 0; i < arr.length(); i++) {
										JSONObject job = arr.getJSONObject(i);
										final String desc = job.getString("desc");
										str = desc;
									}
								}

								Message msg = Message.obtain();
								msg.what = 1877;
								if (str != null) {
									msg.obj = str;
								}
								handler.sendMessage(msg);
							} else if (jb.getString("code").equals("0")) {
								Message msg = Message.obtain();
								if(type == 1875) {
									msg.what = 1876;
								}else if(type == 1878) {
									msg.what = 1879;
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

	private void postFailureMessage(final Handler handler, String url, final int type, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1,
					byte[] arg2, Throwable throwable) {
				
				if (!TextUtils.isEmpty(throwable.getMessage())) {
					Logger.forTag(TAG).error("onFailure;" + throwable.getMessage());
					}

				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] arg1,
					byte[] responseBody) {

				String res = null;
				try {
					res = new String(responseBody, "utf-8");
					Logger.forTag(TAG).info("onSuccess;" + res);
					if (!TextUtils.isEmpty(res)) {
						try {
							JSONObject jb = new JSONObject(res);
							// Only codes "1" and "0" are handled; any other code sends nothing.
							if (jb.getString("code").equals("1")) {
								JSONArray arr = jb.getJSONArray("msg");
								FailureMsgBean bean = new FailureMsgBean(null);
								// All descs are joined, each one followed by ';'. For example,
								// ["a","b"] gives "a;b;", and an empty array gives "".
								StringBuffer sb = new StringBuffer();
								if (arr != null && arr.length() > 0) {
									for (int i = 0; i < arr.length(); i++) {
										JSONObject job = arr.getJSONObject(i);
										final String msg = job.getString("desc");
										sb.append(msg);
										sb.append(";");
									}
								}
								bean.setDesc(sb.toString());
								Message msg = Message.obtain();
								msg.obj = bean;
								msg.what = 1880;
								handler.sendMessage(msg);
							} else if (jb.getString("code").equals("0")) {
								Message msg = Message.obtain();
								if(type == 1875) {
									msg.what = 1876;
								}else if(type == 1878) {
									msg.what = 1879;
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
	private void postCodeResult(final Handler handler, String url, final int type, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1,
					byte[] arg2, Throwable throwable) {
				
				if (!TextUtils.isEmpty(throwable.getMessage())) {
					Logger.forTag(TAG).error("onFailure;" + throwable.getMessage());
					}

				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] arg1, byte[] responseBody) {

				String res = null;
				try {
					res = new String(responseBody, "utf-8");
					Logger.forTag(TAG).info("onSuccess;" + res);
					if (!TextUtils.isEmpty(res)) {
						try {
							JSONObject jb = new JSONObject(res);
							// The type parameter is not read; success is always 1093 and failure
							// is always 1094.
							if (jb.getString("code").equals("0")) {
								Message msg = Message.obtain();
								msg.what = 1093;
								handler.sendMessage(msg);
							} else if (jb.getString("code").equals("1")) {
								JSONArray arr = jb.getJSONArray("msg");
								FailureMsgBean bean = new FailureMsgBean(null);
								StringBuffer sb = new StringBuffer();
								if (arr != null && arr.length() > 0) {
									for (int i = 0; i < arr.length(); i++) {
										JSONObject job = arr.getJSONObject(i);
										final String msg = job.getString("desc");
										sb.append(msg);
										sb.append(";");
									}
								}
								bean.setDesc(sb.toString());
								Message msg = Message.obtain();
								msg.obj = bean;
								msg.what = 1094;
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
	 * This matches postCodeResult, but replies with 1061 and 1062.
	 */
	private void postStatusResult2(final Handler handler, String url, final int type, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1,
					byte[] arg2, Throwable throwable) {
				
				if (!TextUtils.isEmpty(throwable.getMessage())) {
					Logger.forTag(TAG).error("onFailure;" + throwable.getMessage());
					}

				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] arg1,
					byte[] responseBody) {

				String res = null;
				try {
					res = new String(responseBody, "utf-8");
					Logger.forTag(TAG).info("onSuccess;" + res);
					if (!TextUtils.isEmpty(res)) {
						// There is no inner JSONException catch here; the outer catch (Exception)
						// takes JSON errors too, and in that case no message is sent.
						JSONObject jb = new JSONObject(res);
						if (jb.getString("code").equals("0")) {
							Message msg = Message.obtain();
							msg.what = 1061;
							handler.sendMessage(msg);
						} else if (jb.getString("code").equals("1")) {
							JSONArray arr = jb.getJSONArray("msg");
							FailureMsgBean bean = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if (arr != null && arr.length() > 0) {
								for (int i = 0; i < arr.length(); i++) {
									JSONObject job = arr.getJSONObject(i);
									final String msg = job.getString("desc");
									sb.append(msg);
									sb.append(";");
								}
							}
							bean.setDesc(sb.toString());
							Message msg = Message.obtain();
							msg.obj = bean;
							msg.what = 1062;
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
	 * 获取自己的信息
	 * 
	 */
	public void getMeInfoList(final Handler handler, String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1,
					byte[] arg2, Throwable throwable) {
				
				if (!TextUtils.isEmpty(throwable.getMessage())) {
					Logger.forTag(TAG).error("onFailure;" + throwable.getMessage());
					}

				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);

			}

			@Override
			public void onSuccess(int statusCode, Header[] arg1,
					byte[] responseBody) {

				String res = null;
				try {
					res = new String(responseBody, "utf-8");
					Logger.forTag(TAG).info("onSuccess;" + res);
					if (!TextUtils.isEmpty(res)) {
						// Every entry in "datas" becomes a MeInfo, and all five fields must be
						// present or the catch below drops the whole reply without sending
						// anything.
						List<MeInfo> list = new ArrayList<MeInfo>();
						JSONObject jb = new JSONObject(res);
						// A reply with no "datas" key throws and sends nothing; an empty array
						// still sends 1537 with an empty list.
						JSONArray jsonArray = jb.getJSONArray("datas");
						MeInfo info = null;
						for (int i = 0; i < jsonArray.length(); i++) {
							info = new MeInfo();
							JSONObject job = jsonArray.getJSONObject(i);
							final String username = job.getString("username");
							final String email = job.getString("email");
							final String photopath = job.getString("photopath");
							final String photoid = job.getString("photoid");
							final String photoorgpath = job.getString("photoorgpath");
							info.setUsername(username);
							info.setEmail(email);
							info.setPhotopath(photopath);
							info.setPhotoid(photoid);
							info.setPhotoorgpath(photoorgpath);
							list.add(info);
						}
						Message msg = Message.obtain();
						msg.what = 1537;
						msg.obj = list;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/** 审批人集合 */
	private void postRequestApprovals(final Handler handler, String url, final int type, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		// This client never gets setTimeout(timeout), so it keeps the library's default timeout
		// instead of the 30000 ms used elsewhere.
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1,
					byte[] arg2, Throwable throwable) {
				
				if (!TextUtils.isEmpty(throwable.getMessage())) {
					Logger.forTag(TAG).error("onFailure;" + throwable.getMessage());
					}

				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);

			}

			@Override
			public void onSuccess(int statusCode, Header[] arg1,
					byte[] responseBody) {

				String res = null;

				// Unlike the other callbacks, this decodes with the platform default charset
				// rather than UTF-8, and there is no UnsupportedEncodingException to catch here.
				res = new String(responseBody);
				Logger.forTag(TAG).info("onSuccess;" + res);
				// The body is logged twice, once through Logger and once through android.util.Log.
				Log.i(TAG, "json:" + res);
				if (!TextUtils.isEmpty(res)) {
					try {
						JSONObject jb = new JSONObject(res);

						if (jb.getString("code").equals("2")) {
							Log.i(TAG, "code2");
							List<ApproverInfo> list = new ArrayList<ApproverInfo>();
							JSONArray array = jb.getJSONArray("datas");
							ApproverInfo info = null;
							// Here each approver carries the reqid of its parent entry in place of
							// an appgroupcode.
							for (int i = 0; i < array.length(); i++) {
								JSONObject job = array.getJSONObject(i);
								final String reqid = job.getString("reqid");
								JSONArray groups = job.getJSONArray("appgroups");
								JSONObject job2 = null;
								for (int j = 0; j < groups.length(); j++) {
									info = new ApproverInfo();
									job2 = groups.getJSONObject(j);
									final String approver = job2.getString("approver");
									final String name = job2.getString("name");
									info.setApprover(approver);
									info.setName(name);
									info.setReqid(reqid);
									list.add(info);
								}
							}
							Message msg = Message.obtain();
							msg.what = 1332;
							msg.obj = list;
							handler.sendMessage(msg);
						} else if (jb.getString("code").equals("0")) {
							Message msg = Message.obtain();
							msg.what = 1330;
							handler.sendMessage(msg);
						} else if (jb.getString("code").equals("1")) {
							JSONArray arr = jb.getJSONArray("msg");
							FailureMsgBean bean = new FailureMsgBean();
							// Each setDesc call overwrites the previous one, so only the last
							// "desc" in "msg" reaches the handler; other methods join all of them.
							for (int i = 0; i < arr.length(); i++) {
								JSONObject job = arr.getJSONObject(i);
								final String msg = job.getString("desc");
								bean.setDesc(msg);
							}
							Message msg = Message.obtain();
							msg.obj = bean;
							msg.what = 1331;
							handler.sendMessage(msg);
						} else if(jb.getString("code").equals("6")){
							JSONArray arr = jb.getJSONArray("datas");
							for (int i = 0; i < arr.length(); i++) {
								SubmitSuccessBean bean = new SubmitSuccessBean();
								JSONObject job = arr.getJSONObject(i);
								final String reqid = job.getString("reqid");
								final String status = job.getString("status");
								final String showflow = job.getString("showflow");
								bean.setReqid(reqid);
								bean.setShowflow(showflow);
								bean.setStatus(status);
								Message msg = Message.obtain();
								msg.what = 1045;
								msg.obj = bean;
								handler.sendMessage(msg);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Message msg = Message.obtain();
					msg.what = 1331;
					handler.sendMessage(msg);
				}

			}
		});
	}

}
