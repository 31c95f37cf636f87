package com.dorrafen.psa.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.expenses.parser.FailureMsgListParser;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each private post method here creates its own AsyncHttpClient, sends one POST and maps the JSON
 * "code" field onto a Handler message "what" value. Transport failures always become what=1285
 * with the HTTP status in arg1.
 */
public class HttpUtil {
	private static String TAG = "HttpUtil";
	
	/**
	 * The timeout is in milliseconds, so 30000 is 30 seconds. It is applied to every client
	 * created in this class.
	 */
	private int timeout = 30000;

	
	private void postApproveResult(final Handler handler, String url, final int requestCode,
			RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		com.dorrafen.psa.config.HttpClientConfigurer.configure(client);
		// 访问网络的超时
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// This assumes error is non-null. The status code in arg1 may be 0 when no HTTP
				// response was received.
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result;
				try {
					result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + result);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						// 返回0表示成功，1表示失败
						if (jsonObject.getString("code").equals("0")) {
							Message msg = Message.obtain();
							msg.what = 1558;
							handler.sendMessage(msg);
						} else if (jsonObject.getString("code").equals("1")) {
							String msg = null;
							JSONArray msgJsons = jsonObject.getJSONArray("msg");
							FailureMsgBean bean = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							// Each "desc" gets a trailing ";", for example [{desc:"a"},{desc:"b"}]
							// becomes "a;b;". A missing "msg" array throws before this point, and
							// the generic catch below then swallows it, so no message is sent.
							if (msgJsons != null && msgJsons.length() > 0) {
								for (int i = 0; i < msgJsons.length(); i++) {
									msg = msgJsons.getJSONObject(i).getString("desc");
									sb.append(msg).append(";");
								}
							}
							bean.setDesc(sb.toString());
							Message message = Message.obtain();
							message.obj = bean;
							message.what = 1559;
							handler.sendMessage(message);

						}
					}
				} catch (UnsupportedEncodingException e) {
					// Any failure here is only printed. The handler receives no message, so the UI
					// must not rely on always being called back.
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
	}

	private void postApproverGroups(final Handler handler, String url,
			final int requestCode, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		com.dorrafen.psa.config.HttpClientConfigurer.configure(client);
		// 访问网络的超时
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result;
				try {
					result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + result);
					// An empty body returns without any message, so the caller gets neither a
					// success nor a failure callback.
					if (TextUtils.isEmpty(result))	return;
					try {
						JSONObject jsonObject = new JSONObject(result);
						// 返回2表示成功
						if (jsonObject.getString("code").equals("2")) {
							List<ApproverInfo> list = new ArrayList<ApproverInfo>();
							// 获取array节点数据并取出
							JSONArray dataArrays = jsonObject
									.getJSONArray("datas");
							// The list is flattened across all "datas" entries, one ApproverInfo
							// per appgroup. An empty "datas" array still sends 802 with an empty
							// list.
							if (dataArrays != null && dataArrays.length() > 0) {
								for (int i = 0; i < dataArrays.length(); i++) {
									JSONObject data = dataArrays.getJSONObject(i);
									
									// A missing reqid or photoid stays null instead of skipping
									// the element. Every ApproverInfo built from this data entry
									// shares these two values.
									String reqid = null;
									try {
										reqid = data.getString("reqid");
									} catch (Exception e) {
										// 缺少字段时保持 null
									}
									String photoid = null;
									try {
										photoid = data.getString("photoid");
									} catch (Exception e) {
										// 缺少字段时保持 null
									}

									// getJSONArray throws when "appgroups" is missing. The
									// JSONException from that throw drops the whole response, and
									// no message is sent.
									JSONArray appgroups = data.getJSONArray("appgroups");
									if (appgroups != null && appgroups.length() > 0) {
										for (int j = 0; j < appgroups.length(); j++) {
											ApproverInfo info = new ApproverInfo();
											JSONObject appgroup = appgroups.getJSONObject(j);
											String approver = appgroup.getString("approver");
											String name = appgroup.getString("name");
											info.setApprover(approver);
											info.setName(name);
											info.setReqid(reqid);
											info.setPhotoid(photoid);
											list.add(info);
										}
									}
									
								}
							}
							Message msg = Message.obtain();
							msg.what = 802;
							msg.obj = list;
							handler.sendMessage(msg);
						} else if (jsonObject.getString("code")
								.equals("0")) {
							Message message = Message.obtain();
							message.what = 803;
							handler.sendMessage(message);
						} else if (jsonObject.getString("code")
								.equals("1")) {
							Message message = Message.obtain();
							message.what = 804;
							handler.sendMessage(message);
						} else if (jsonObject.getString("code")
								.equals("3")) {
							// For code "3", the "msg" array is parsed into the bean's list. reqid
							// and photoid come from "datas", which must be present or the parse
							// throws.
							FailureMsgBean bean = new FailureMsgBean(null);
							JSONArray msgJsons = jsonObject.getJSONArray("msg");
							JSONArray dataArrays = jsonObject.getJSONArray("datas");
							if (dataArrays != null && dataArrays.length() > 0) {
								for (int i = 0; i < dataArrays.length(); i++) {
									JSONObject data = dataArrays.getJSONObject(i);
									String reqid = null;
									try {
										reqid = data.getString("reqid");
									} catch (Exception e) {
										Logger.getLogger(TAG).error(e.getMessage());
									}
									String photoid = null;
									try {
										photoid = data.getString("photoid");
									} catch (Exception e) {
										Logger.getLogger(TAG).error(e.getMessage());
									}
									// reqid and photoid are overwritten on each pass, so the bean
									// keeps only the values from the last element of "datas". A
									// missing field sets it back to null for that element.
									bean.setReqid(reqid);
									bean.setPhotoid(photoid);
								}
							}
							FailureMsgListParser parser = new FailureMsgListParser();
							List<FailureMsgBean> list = parser.parse(msgJsons);
							bean.setList(list);
							Message message = Message.obtain();
							message.obj = bean;
							message.what = 805;
							handler.sendMessage(message);

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}


		});
	}
	
	/**
	 * 解析返回的 desc 描述信息
	 * @param handler
	 * @param url
	 * @param requestCode
	 * @param params
	 */
	private void postDescResult(final Handler handler, String url, final int requestCode, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		com.dorrafen.psa.config.HttpClientConfigurer.configure(client);
		// 访问网络的超时
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error(error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
				String result;
				try {
					result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + result);
					if (TextUtils.isEmpty(result))	return;
					JSONObject jsonObject = new JSONObject(result);
					// Only the codes "1" and "0" produce a message. Any other code, or a missing
					// "code" field (JSONException), sends nothing.
					if (jsonObject.getString("code").equals("1")) {
						// The bean is sent with what=808 even when building the desc fails part
						// way. In that case desc may be left unset.
						FailureMsgBean bean = new FailureMsgBean();
						try {
							StringBuffer sb = new StringBuffer();
							String msg = null;
							JSONArray msgsJson = jsonObject.getJSONArray("msg");
							if (msgsJson != null && msgsJson.length() > 0) {
								for (int i = 0; i < msgsJson.length(); i++) {
									msg = msgsJson.getJSONObject(i).getString("desc");
									sb.append(msg).append(";");
								}
							}
							bean.setDesc(sb.toString());
						} catch (Exception e) {
							// 解析失败时仍发送消息
						}
						Message message = Message.obtain();
						message.obj = bean;
						message.what = 808;
						handler.sendMessage(message);
					} else if (jsonObject.getString("code").equals("0")) {
						Message message = Message.obtain();
						message.what = 807;
						handler.sendMessage(message);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void postApproveCodeZero(final Handler handler, String url, final int requestCode,
			RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		com.dorrafen.psa.config.HttpClientConfigurer.configure(client);
		// 访问网络的超时
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result;
				try {
					result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + result);
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// A code of "2" deliberately sends nothing, and so does any code other
							// than "0". Only "0" produces 784.
							if (jsonObject.getString("code").equals("2")) {
								//不处理
							} else if (jsonObject.getString("code").equals("0")) {
								Message msg = Message.obtain();
								msg.what = 784;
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

	private void postStatusResult(final Handler handler, String url, final int requestCode,
			RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		com.dorrafen.psa.config.HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result;
				// Only HTTP 200 is parsed. Other success statuses send nothing.
				if (statusCode == 200) {
					try {
						result = new String(responseBody, "utf-8");
						Logger.getLogger(TAG).info("onSuccess;" + result);
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// A code of "1" deliberately sends nothing, and so does any code
								// other than "0". Only "0" produces 777.
								if (jsonObject.getString("code").equals("1")) {
									//不处理
								} else if (jsonObject.getString("code").equals("0")) {
									Message msg = Message.obtain();
									msg.what = 777;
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
			}
		});
	}
	

	private void postDescMessage(final Handler handler, String url, final int requestCode,
			RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		com.dorrafen.psa.config.HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
				String result;
				try {
					result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + result);
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("code").equals("1")) {
								FailureMsgBean bean = new FailureMsgBean();
								StringBuffer sb = new StringBuffer();
								String msg = null;
								JSONArray msgJsons = jsonObject.getJSONArray("msg");
								if (msgJsons != null && msgJsons.length() > 0) {
									for (int i = 0; i < msgJsons.length(); i++) {
										msg = msgJsons.getJSONObject(i).getString("desc");
										sb.append(msg).append(";");
									}
								}
								bean.setDesc(sb.toString());
								Message message = Message.obtain();
								// obj carries the bean only when the last "desc" read was
								// non-empty. An empty or missing "msg" array still sends 791, but
								// with obj null, so the receiver must check for null.
								if (!TextUtils.isEmpty(msg)) {
									message.obj = bean;
								}
								message.what = 791;
								handler.sendMessage(message);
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
	
	private void postApproverList(final Handler handler, String url, final int requestCode,
			RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		com.dorrafen.psa.config.HttpClientConfigurer.configure(client);
		// 访问网络的超时
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// This decodes with the platform default charset before the status check, purely
				// for logging. The UTF-8 decode below is the one that gets parsed.
				Logger.getLogger(TAG).debug("onSuccess;" + new String(responseBody));
				// Only HTTP 200 is parsed. Any other 2xx status reaches onSuccess but sends no
				// message at all, so the caller waits until its own timeout.
				if (statusCode == 200) {
					List<ApproverInfo> list = new ArrayList<ApproverInfo>();
					String result;
					try {
						result = new String(responseBody, "utf-8");
						Logger.getLogger(TAG).info("onSuccess;" + result);
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// 返回2表示成功
								if (jsonObject.getString("code").equals("2")) {
									// A code of "2" is success here. Approvers from every "datas"
									// entry are merged into one list sent as 787, and an empty
									// "datas" array gives an empty list.
									JSONArray dataArrays = jsonObject.getJSONArray("datas");
									if (dataArrays != null && dataArrays.length() > 0) {
										for (int i = 0; i < dataArrays.length(); i++) {
											JSONArray appgroups = dataArrays.getJSONObject(i).getJSONArray("appgroups");
											if (appgroups != null && appgroups.length() > 0) {
												for (int j = 0; j < appgroups.length(); j++) {
													ApproverInfo info = new ApproverInfo();
													JSONObject appgroup = appgroups.getJSONObject(j);
													String approver = appgroup.getString("approver");
													String name = appgroup.getString("name");
													info.setApprover(approver);
													info.setName(name);
													list.add(info);
												}
											}
										}
									}
									Message msg = Message.obtain();
									msg.what = 787;
									msg.obj = list;
									handler.sendMessage(msg);
								} else if (jsonObject.getString("code").equals("0")) {
									Message msg = Message.obtain();
									msg.what = 775;
									handler.sendMessage(msg);
								} else if (jsonObject.getString("code").equals("1")) {
									String msg = null;
									JSONArray msgJsons = jsonObject.getJSONArray("msg");
									StringBuffer sb = new StringBuffer();
									if (msgJsons != null && msgJsons.length() > 0) {
										for (int i = 0; i < msgJsons.length(); i++) {
											msg = msgJsons.getJSONObject(i).getString("desc");
											sb.append(msg).append(";");
										}
									}
									Message message = Message.obtain();
									// obj is set only when at least one "desc" was read. It is the
									// raw StringBuffer, not a FailureMsgBean, so the receiver of
									// 790 must cast accordingly. With an empty "msg" array obj
									// stays null.
									if (msg != null) {
										message.obj = sb;
									}
									message.what = 790;
									handler.sendMessage(message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		});


	}

}
