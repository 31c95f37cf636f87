/*
 * Sends the app's HTTP GET and POST requests through the loopj AsyncHttpClient and reports each
 * outcome to an Android Handler as a Message whose what field is a fixed integer code. GET callers
 * go through asyncHttpClientGet and POST callers through dispatchRequest, and each routes an
 * integer request code to one private method; a few methods are also public and called directly.
 * Each method builds a fresh client, applies HttpClientConfigurer and, in most methods, the shared
 * timeout. Most then parse the reply body as JSON and branch on its "code" string into model
 * beans, joined "msg" descriptions or a bare result code. Every onFailure callback sends what 1285
 * with the HTTP status in arg1, and executeRequest is a blocking alternative that returns the raw
 * body bytes.
 */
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
import com.dorrafen.psa.model.ApproveTimeSheet;
import com.dorrafen.psa.model.ApproveTimeSheetDetail;
import com.dorrafen.psa.model.ApproveTimeSheetProject;
import com.dorrafen.psa.model.leave.ApprovalLeave_edit_GroupBean;
import com.dorrafen.psa.model.leave.ApproveLeave_GroupPending_Bean;
import com.dorrafen.psa.model.ExpenseAppvoredYear;
import com.dorrafen.psa.model.ExpenseOPA;
import com.dorrafen.psa.model.TimeSheet;
import android.util.Log;
import com.dorrafen.psa.model.TsCalendarItemWork;
import com.dorrafen.psa.model.Expense;
import com.dorrafen.psa.model.ExpenseCoinList;
import com.dorrafen.psa.model.JsonCalendarDetailResultInfo;
import com.dorrafen.psa.model.TsCalendarItemUnWork;
import com.dorrafen.psa.model.leave.LeaveCollectBean;
import com.dorrafen.psa.model.leave.Leave_holiday_editBean;
import com.dorrafen.psa.model.ExpenseAllSubmit;
import com.dorrafen.psa.model.TaxamtBeans;
import android.content.Context;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.model.TimeSheetDetail;
import com.dorrafen.psa.model.tslookup.Lookup;
import com.dorrafen.psa.model.leave.Leave_holiday_submitBean;
import com.dorrafen.psa.model.leave.SubmitSuccessBean;
import com.dorrafen.psa.model.MeInfo;
import com.dorrafen.psa.model.OverTimeDocListModel;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Holds no per-request state: the only instance field is the timeout, and every request method
 * creates its own client and callback, so one instance can have several requests in flight at
 * once, each answering its own Handler.
 */
public class HttpUtil {
	/**
	 * Log tag used by the Logger and android.util.Log calls throughout, including those in the
	 * anonymous callbacks, which can read it because it is static.
	 */
	private static String TAG = "HttpUtil";
	
	/**
	 * Passed to setTimeout in milliseconds, so requests give up after 30 seconds; methods that
	 * never call setTimeout, for example sendSubmitRequest, requestApprovalFlow and
	 * postRequestApprovals, keep the client's own setting.
	 */
	private int timeout = 30000;

	
	/**
	 * Handles POST dispatch code 1542. Server code "0" sends what 1558 with no payload; code "1"
	 * sends what 1559 with a FailureMsgBean whose desc joins every msg[].desc, each followed by
	 * ";". Any other code, an empty body or a JSON error sends nothing, so the caller hears back
	 * only if the transport itself fails and onFailure sends 1285.
	 */
	private void postApproveResult(final Handler handler, String url, final int requestCode,
			RequestParams params) {
		// A new client is built on every call and nothing is cached between requests, so a change
		// to the timeout field affects only requests started afterwards.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		// Called on every async client in this class right after construction, before the timeout
		// and the request are set.
		com.dorrafen.psa.http.HttpClientConfigurer.configure(client);
		// 访问网络的超时
		client.setTimeout(timeout);
		// post returns immediately; the reply arrives later in one of the two callbacks below,
		// which is where all Handler messages are produced.
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Only a non-empty error message is logged; the 1285 message below is sent whether
				// or not anything was logged.
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				// Message.obtain takes a recycled Message from the platform pool; each branch
				// obtains its own instance and hands it to the Handler through sendMessage.
				Message msg = Message.obtain();
				// arg1 carries the HTTP status of the failed request so the handler can report it;
				// obj stays empty on failure.
				msg.arg1 = statusCode;
				// 1285 is the failure code shared by every onFailure in this class, so one handler
				// case can cover transport errors for all requests.
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result;
				try {
					// The body is decoded explicitly as UTF-8; this String constructor declares
					// the checked UnsupportedEncodingException caught at the end.
					result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + result);
					if (!TextUtils.isEmpty(result)) {
						// A body that is not a JSON object throws here, and the catch blocks only
						// print the stack trace, so a malformed reply reaches the handler as
						// silence rather than as a message.
						JSONObject jsonObject = new JSONObject(result);
						// 返回0表示成功，1表示失败
						if (jsonObject.getString("code").equals("0")) {
							Message msg = Message.obtain();
							msg.what = 1558;
							handler.sendMessage(msg);
						} else if (jsonObject.getString("code").equals("1")) {
							// Holds the last desc read; only the joined buffer goes into the bean.
							String msg = null;
							JSONArray msgJsons = jsonObject.getJSONArray("msg");
							FailureMsgBean bean = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if (msgJsons != null && msgJsons.length() > 0) {
								for (int i = 0; i < msgJsons.length(); i++) {
									msg = msgJsons.getJSONObject(i).getString("desc");
									// Every entry adds its desc plus a separator, so entries "A"
									// and "B" give "A;B;" and an empty msg array gives "".
									sb.append(msg).append(";");
								}
							}
							// The desc is set even when empty, so what 1559 always carries a bean,
							// unlike postDescMessage which can withhold it.
							bean.setDesc(sb.toString());
							Message message = Message.obtain();
							message.obj = bean;
							message.what = 1559;
							handler.sendMessage(message);

						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					// This broader catch also takes JSONException, including a missing code key;
					// it ends silently like the encoding catch above.
					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * Handles POST dispatch code 801. Code "2" sends what 802 with one flat list of ApproverInfo
	 * built from every datas entry; "0" sends 803 and "1" sends 804, both without payload; "3"
	 * sends 805 with a FailureMsgBean holding the parsed msg list plus a reqid and photoid taken
	 * from datas. Other codes and unparseable bodies send nothing.
	 */
	private void postApproverGroups(final Handler handler, String url,
			final int requestCode, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		com.dorrafen.psa.http.HttpClientConfigurer.configure(client);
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
					// An empty body returns before any parsing, sending nothing.
					if (TextUtils.isEmpty(result))	return;
					try {
						// The inner try catches JSONException from parsing and field reads; the
						// outer one exists only for the UTF-8 decoding.
						JSONObject jsonObject = new JSONObject(result);
						// 返回2表示成功
						if (jsonObject.getString("code").equals("2")) {
							// Flattened across entries: datas entries holding two and one
							// approvers yield a three-item list, the first two tagged with the
							// first entry's reqid and the third with the second's.
							List<ApproverInfo> list = new ArrayList<ApproverInfo>();
							// 获取array节点数据并取出
							JSONArray dataArrays = jsonObject
									.getJSONArray("datas");
							if (dataArrays != null && dataArrays.length() > 0) {
								for (int i = 0; i < dataArrays.length(); i++) {
									JSONObject data = dataArrays.getJSONObject(i);
									
									// reqid and photoid are optional: a missing key leaves the
									// value null instead of abandoning the reply.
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

									// appgroups, approver and name are required: any of them
									// missing throws out to the JSONException catch and no message
									// is sent at all.
									JSONArray appgroups = data.getJSONArray("appgroups");
									if (appgroups != null && appgroups.length() > 0) {
										for (int j = 0; j < appgroups.length(); j++) {
											ApproverInfo info = new ApproverInfo();
											JSONObject appgroup = appgroups.getJSONObject(j);
											String approver = appgroup.getString("approver");
											String name = appgroup.getString("name");
											info.setApprover(approver);
											info.setName(name);
											// Every approver from one datas entry shares that
											// entry's reqid and photoid.
											info.setReqid(reqid);
											info.setPhotoid(photoid);
											list.add(info);
										}
									}
									
								}
							}
							// Sent even when datas was empty, so the handler can receive an empty
							// list with what 802.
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
							// The bean starts empty and is filled from both the msg and datas
							// arrays before being sent.
							FailureMsgBean bean = new FailureMsgBean(null);
							JSONArray msgJsons = jsonObject.getJSONArray("msg");
							JSONArray dataArrays = jsonObject.getJSONArray("datas");
							// Each pass overwrites reqid and photoid on the same bean, so with
							// several datas entries the values of the last one win.
							if (dataArrays != null && dataArrays.length() > 0) {
								for (int i = 0; i < dataArrays.length(); i++) {
									JSONObject data = dataArrays.getJSONObject(i);
									String reqid = null;
									try {
										reqid = data.getString("reqid");
									} catch (Exception e) {
										// Unlike the code "2" branch, a missing reqid or photoid
										// is logged here before continuing with null.
										Logger.getLogger(TAG).error(e.getMessage());
									}
									String photoid = null;
									try {
										photoid = data.getString("photoid");
									} catch (Exception e) {
										Logger.getLogger(TAG).error(e.getMessage());
									}
									bean.setReqid(reqid);
									bean.setPhotoid(photoid);
								}
							}
							FailureMsgListParser parser = new FailureMsgListParser();
							// The whole msg array is handed to FailureMsgListParser; how each list
							// item is built is decided there, not here.
							List<FailureMsgBean> list = parser.parse(msgJsons);
							bean.setList(list);
							Message message = Message.obtain();
							message.obj = bean;
							message.what = 805;
							handler.sendMessage(message);

						}

					} catch (JSONException e) {
						// Parse errors are caught here, separately from the decoding error below,
						// and neither sends a message.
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
		// Handles POST dispatch code 806: server code "1" sends what 808 with a FailureMsgBean,
		// code "0" sends what 807 with no payload, and any other code sends nothing.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		com.dorrafen.psa.http.HttpClientConfigurer.configure(client);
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
					// An empty body returns early with no message to the handler.
					if (TextUtils.isEmpty(result))	return;
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("code").equals("1")) {
						FailureMsgBean bean = new FailureMsgBean();
						// setDesc runs only after the whole loop, so a failure on any msg entry
						// leaves the bean with no desc at all.
						try {
							StringBuffer sb = new StringBuffer();
							String msg = null;
							JSONArray msgsJson = jsonObject.getJSONArray("msg");
							if (msgsJson != null && msgsJson.length() > 0) {
								for (int i = 0; i < msgsJson.length(); i++) {
									msg = msgsJson.getJSONObject(i).getString("desc");
									// Each desc is followed by ";", so two entries "A" and "B"
									// become "A;B;".
									sb.append(msg).append(";");
								}
							}
							bean.setDesc(sb.toString());
						} catch (Exception e) {
							// 解析失败时仍发送消息
						}
						// 808 is sent whether or not the desc could be built, so the handler must
						// allow a bean without desc.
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

	/**
	 * Handles POST dispatch code 772: only server code "0" produces a message, what 784 without
	 * payload; code "2", all other codes and any parse error send nothing.
	 */
	private void postApproveCodeZero(final Handler handler, String url, final int requestCode,
			RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		com.dorrafen.psa.http.HttpClientConfigurer.configure(client);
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
							if (jsonObject.getString("code").equals("2")) {
								//不处理
							} else if (jsonObject.getString("code").equals("0")) {
								// The success message carries no obj; the handler only learns that
								// the call succeeded.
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

	/**
	 * Handles POST dispatch code 771: server code "0" sends what 777 without payload; code "1",
	 * other codes and parse errors send nothing.
	 */
	private void postStatusResult(final Handler handler, String url, final int requestCode,
			RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		com.dorrafen.psa.http.HttpClientConfigurer.configure(client);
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
				// Only status 200 is parsed; loopj also calls onSuccess for other statuses below
				// 300, such as 204, and those send nothing here.
				if (statusCode == 200) {
					try {
						result = new String(responseBody, "utf-8");
						Logger.getLogger(TAG).info("onSuccess;" + result);
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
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
	

	/**
	 * Handles POST dispatch code 773: server code "1" sends what 791, and nothing is sent for code
	 * "0", other codes or parse errors.
	 */
	private void postDescMessage(final Handler handler, String url, final int requestCode,
			RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		com.dorrafen.psa.http.HttpClientConfigurer.configure(client);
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
								// The bean is attached only when the last desc read is non-empty:
								// msg entries "x" then "" build desc "x;;" but leave obj null, and
								// an empty msg array also leaves obj null.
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
	
	/**
	 * Handles POST dispatch code 769: code "2" sends what 787 with a flat ApproverInfo list, "0"
	 * sends 775 with no payload and "1" sends 790 with the joined descriptions; only replies with
	 * status 200 are examined at all.
	 */
	private void postApproverList(final Handler handler, String url, final int requestCode,
			RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		com.dorrafen.psa.http.HttpClientConfigurer.configure(client);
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
				// Logged at debug level with the platform default charset, before the status
				// check, so non-200 replies still appear in the log.
				Logger.getLogger(TAG).debug("onSuccess;" + new String(responseBody));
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
									JSONArray dataArrays = jsonObject.getJSONArray("datas");
									if (dataArrays != null && dataArrays.length() > 0) {
										for (int i = 0; i < dataArrays.length(); i++) {
											JSONArray appgroups = dataArrays.getJSONObject(i).getJSONArray("appgroups");
											if (appgroups != null && appgroups.length() > 0) {
												for (int j = 0; j < appgroups.length(); j++) {
													// Unlike postApproverGroups, no reqid or photoid is
													// set on these entries, only approver and name.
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
									// Sent even when datas was empty, giving the handler an empty
									// list.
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
									if (msg != null) {
										// obj is the StringBuffer itself, not a String, so the
										// handler has to call toString; it stays null when the msg
										// array was empty because msg then never got a value.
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


	/**
	 * 通用的post方法
	 * 
	 * @param url
	 * @param params
	 */
	private void postWithParams(final Handler handler, final String url, final int requestType, RequestParams params) {
		// Handles POST dispatch code 774: server code "1" sends what 792, code "0" sends what 786
		// without payload, and other codes and parse errors send nothing.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable err) {
				if (!TextUtils.isEmpty(err.getMessage())){
					Logger.getLogger(TAG).error("onFailure;"+err.getMessage());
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
					value = new String(response, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;"+value);
					if (!TextUtils.isEmpty(value)) {
						try {
							JSONObject obj = new JSONObject(value);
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
								failureMsgBean.setDesc(sb.toString());
								Message msg = Message.obtain();
								// desc is the last description read and getString never returns
								// null for a present key, so the bean is attached whenever at
								// least one msg entry existed, even if its desc was ""; an empty
								// array leaves obj null.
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
		// Handles GET request codes 4369 and 4370. The body is not decoded or parsed: the raw
		// response bytes go to the handler as obj, with what 4371 for 4369 and 4372 for 4370.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) { // 异步请求成功时调用
						Message msg = Message.obtain();
						msg.obj = response;
						// Any other requestType leaves what at its obtained default of 0 and still
						// sends the bytes.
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
							Logger.getLogger(TAG).error("onFailure;"+err.getMessage());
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
		// Server code "2" sends what 2055 with one ApprovalLeave_edit_GroupBean per datas entry;
		// code "1" sends 2054 without payload; other codes send nothing.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
					// 请求失败时调用
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] response,
							Throwable err) { // 联网失败时的回调接口
						if (!TextUtils.isEmpty(err.getMessage())){
							Logger.getLogger(TAG).error("onFailure;"+err.getMessage());
							}
						Message msg = Message.obtain();
						msg.arg1 = statusCode;
						msg.what = 1285;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) { // 异步请求成功时调用
						// Decoded with the platform default charset rather than an explicit UTF-8,
						// so no UnsupportedEncodingException needs catching here.
						String value = new String(response);
						Logger.getLogger(TAG).info("onSuccess;"+value);
						if (!TextUtils.isEmpty(value)) {
							List<ApprovalLeave_edit_GroupBean> approvalLeave_edit_GroupBeans = new ArrayList<ApprovalLeave_edit_GroupBean>();
							try {
								JSONObject object = new JSONObject(value);
								if(object.getString("code").equals("2")){
									JSONArray data = object.getJSONArray("datas");
									for (int i = 0; i < data.length(); i++) {
										JSONObject jsonobject = data.getJSONObject(i);
										ApprovalLeave_edit_GroupBean approvalLeave_edit_GroupBean = new ApprovalLeave_edit_GroupBean();
										// All five fields are required; a missing one throws to
										// the catch below, dropping the whole reply with no
										// message.
										approvalLeave_edit_GroupBean.setDtaken(jsonobject.getString("dtaken"));
										approvalLeave_edit_GroupBean.setFdate(jsonobject.getString("fdate"));
										approvalLeave_edit_GroupBean.setReqid(jsonobject.getString("reqid"));
										approvalLeave_edit_GroupBean.setTdate(jsonobject.getString("tdate"));
										approvalLeave_edit_GroupBean.setTypedesc(jsonobject.getString("typedesc"));
										approvalLeave_edit_GroupBeans.add(approvalLeave_edit_GroupBean);
									}
									// An empty datas array still sends 2055 with an empty list.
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
		// Server code "2" sends what 2052 with one ApproveLeave_GroupPending_Bean per datas entry,
		// each needing count, docemp, dtaken and name; any other code sends nothing, and any
		// missing field drops the whole reply.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
					// 请求失败时调用
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] response,
							Throwable err) { // 联网失败时的回调接口
						if (!TextUtils.isEmpty(err.getMessage())){
							Logger.getLogger(TAG).error("onFailure;"+err.getMessage());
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
							Logger.getLogger(TAG).info("onSuccess;"+value);
							if (!TextUtils.isEmpty(value)) {
								// Built before the code check but only filled and sent in the code
								// "2" branch.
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
		// Server code "2" sends what 1888 with one ApproveTimeSheetDetail per datas entry; code
		// "1" sends what 1889 with a FailureMsgBean whose desc joins the msg descriptions; other
		// codes send nothing.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
					// 请求失败时调用
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] response,
							Throwable err) { // 联网失败时的回调接口
						if (!TextUtils.isEmpty(err.getMessage())){
							Logger.getLogger(TAG).error("onFailure;"+err.getMessage());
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
							Logger.getLogger(TAG).info("onSuccess;"+value);
							if (!TextUtils.isEmpty(value)) {
								try {
									JSONObject object = new JSONObject(value);
									if (object.getString("code").equals("2")) {
										approveTime_sheet_detail_list.clear();
										JSONArray arry_datas_item_details = object
												.getJSONArray("datas");
										if (arry_datas_item_details != null
												&& arry_datas_item_details.length() > 0) {
											for (int i = 0; i < arry_datas_item_details.length(); i++) {
												JSONObject obj_datas_item_details = arry_datas_item_details.getJSONObject(i);
												// Each of the three fields is optional: a missing
												// key leaves null instead of aborting, so an entry
												// with only hours still yields a detail with null
												// reqid and date.
												String reqid = null;
												String dates = null;
												String hours = null;
												try {
													reqid = obj_datas_item_details.getString("reqid");
												} catch (Exception e){
												}
												try {
													// The JSON key is "date"; its value becomes the
													// second constructor argument.
													dates = obj_datas_item_details.getString("date");
												} catch (Exception e){
												}
												try {
													hours = obj_datas_item_details.getString("hours");
												} catch (Exception e){
												}
												// Arguments go in the order reqid, date, hours.
												ApproveTimeSheetDetail adtailbean_detail = new ApproveTimeSheetDetail(reqid, dates, hours);
												approveTime_sheet_detail_list.add(adtailbean_detail);
											}
										}
										// Sent even when datas was empty, so an empty list is a
										// valid 1888 payload.
										Message msg = Message.obtain();
										msg.what = 1888;
										msg.obj = approveTime_sheet_detail_list;
										handler.sendMessage(msg);
									} else if (object.getString("code").equals("1")) {
										// A missing msg array or a missing desc in any entry
										// throws to the JSONException catch and no 1889 is sent.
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
										// Each desc ends with ";", so a single entry "Locked"
										// gives "Locked;".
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
		// Server code "2" sends what 1858 with one ApproveTimeSheetProject per datas entry; code
		// "1" sends what 1859 with a FailureMsgBean of joined descriptions; other codes send
		// nothing.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
					// 请求失败时调用
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] response,
							Throwable err) { // 联网失败时的回调接口
						if (!TextUtils.isEmpty(err.getMessage())){
							Logger.getLogger(TAG).error("onFailure;"+err.getMessage());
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
							Logger.getLogger(TAG).info("onSuccess;"+value);
							if (!TextUtils.isEmpty(value)) {
								try {
									JSONObject object = new JSONObject(value);
									if(object.getString("code").equals("2")){
										approve_timesheet_item_list.clear();
										JSONArray arry_datas_item = object.getJSONArray("datas");
										if(arry_datas_item !=null && arry_datas_item.length() > 0){
											for (int i = 0; i < arry_datas_item.length(); i++) {
												JSONObject obj_datas_item = arry_datas_item.getJSONObject(i);
												
												// All four fields are optional and default to null,
												// so a partial entry still produces a project
												// object.
												String proj = null;
												String projdesc = null;
												String count = null;
												String hours = null;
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
												// Constructor order is proj, projdesc, count, hours,
												// the same order requestApproveProjects uses.
												ApproveTimeSheetProject adtailbean = new ApproveTimeSheetProject(proj, projdesc, count, hours);
												approve_timesheet_item_list.add(adtailbean);
											}
										}
										// Sent even when datas was empty.
										Message msg = Message.obtain();
										msg.what = 1858;
										msg.obj = approve_timesheet_item_list;
										handler.sendMessage(msg);
									}else if(object.getString("code").equals("1")){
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
		// Server code "2" sends what 1828 with one ApproveTimeSheet per datas entry; code "1"
		// sends what 1829 with a FailureMsgBean of joined descriptions; other codes send nothing.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
					// 请求失败时调用
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] response,
							Throwable err) { // 联网失败时的回调接口
						if (!TextUtils.isEmpty(err.getMessage())){
							Logger.getLogger(TAG).error("onFailure;"+err.getMessage());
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
							Logger.getLogger(TAG).info("onSuccess;"+value);
							if (!TextUtils.isEmpty(value)) {
								try {
									JSONObject object = new JSONObject(value);
									if(object.getString("code").equals("2")){
										JSONArray arry_datas = object.getJSONArray("datas");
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
												// docemp, name and count are each optional and
												// default to null when missing.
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
													// If hours is present but emptype is missing,
													// tmformat stays null as well, even when the reply
													// contains it, because the three reads share one
													// try.
													hours = obj_datas.getString("hours");
													emptype = obj_datas.getString("emptype");
													tmformat = obj_datas.getString("tmformat");
												} catch (Exception e){
												}
												// Argument order is docemp, name, count, hours,
												// emptype, tmformat.
												ApproveTimeSheet approveTimeSheet = new ApproveTimeSheet(docemp, name, count, hours, emptype, tmformat);
												approve_timesheet_list.add(approveTimeSheet);
											}
										}
										// Sent even when datas was empty.
										Message msg = Message.obtain();
										msg.what = 1828;
										msg.obj = approve_timesheet_list;
										handler.sendMessage(msg);
									}else if(object.getString("code").equals("1")){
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
	


  /** 获取审批人员可以审批的项目名或者申请人说提交的项目名 */
  private void requestApproveProjects(final Handler handler, String path) {
    // Server code "2" sends what 1843 with one ApproveTimeSheetProject per datas entry; code "1"
    // sends what 1844 with a FailureMsgBean of joined descriptions; other codes and an empty body
    // send nothing.
    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    HttpClientConfigurer.configure(client);
    client.setTimeout(timeout);
    client.get(path, new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
          String result = new String(responseBody, "utf-8");
          // Logs at debug level, while the load methods above log replies at info level.
          Logger.getLogger(TAG).debug("onSuccess;" + result);
          if (TextUtils.isEmpty(result))
            return;
          try {
            JSONObject jsonObject = new JSONObject(result);
            // code is read once into a local, so every branch compares the same string without
            // reading the key again.
            String code = jsonObject.getString("code");
            if (code.equals("2")) {
              List<ApproveTimeSheetProject> projectsList = new ArrayList<ApproveTimeSheetProject>();
              projectsList.clear();
              JSONArray jsonArray = jsonObject.getJSONArray("datas");
              if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                  JSONObject obj = jsonArray.getJSONObject(i);
                  // Each of the four fields defaults to null when missing.
                  String proj = null;
                  try {
                    proj = obj.getString("proj");
                  } catch (Exception e) {
                  }
                  String projdesc = null;
                  try {
                    projdesc = obj.getString("projdesc");
                  } catch (Exception e) {
                  }
                  String count = null;
                  try {
                    count = obj.getString("count");
                  } catch (Exception e) {
                  }
                  String hours = null;
                  try {
                    hours = obj.getString("hours");
                  } catch (Exception e) {
                  }
                  ApproveTimeSheetProject approveTimeSheetProject = new ApproveTimeSheetProject(proj,
                      projdesc, count, hours);
                  projectsList.add(approveTimeSheetProject);
                }
              }
              Message msg = Message.obtain();
              msg.what = 1843;
              msg.obj = projectsList;
              handler.sendMessage(msg);
            } else if (code.equals("1")) {
              // 拼接服务端返回的错误描述
              JSONArray msgArray = jsonObject.getJSONArray("msg");
              FailureMsgBean failureMsgBean = new FailureMsgBean(null);
              StringBuffer buffer = new StringBuffer();
              if (msgArray != null && msgArray.length() > 0) {
                for (int i = 0; i < msgArray.length(); i++) {
                  // A missing desc throws out of the loop to the JSONException catch, so one bad
                  // entry suppresses the whole 1844 message.
                  buffer.append(msgArray.getJSONObject(i).getString("desc"));
                  buffer.append(";");
                }
              }
              failureMsgBean.setDesc(buffer.toString());
              Message msg = Message.obtain();
              msg.obj = failureMsgBean;
              msg.what = 1844;
              handler.sendMessage(msg);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } catch (UnsupportedEncodingException e1) {
          e1.printStackTrace();
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
          Throwable error) {
        if (!TextUtils.isEmpty(error.getMessage())) {
          Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
        }
        Message msg = Message.obtain();
        msg.arg1 = statusCode;
        msg.what = 1285;
        handler.sendMessage(msg);
      }
    });
  };

  /** 获取审批人可以审批的申请人(姓名和提交的工时数) */
  private void requestApproveTimeSheets(final Handler handler, String path) {
    // Server code "2" sends what 1873 with one ApproveTimeSheet per datas entry; code "1" sends
    // what 1874 with a FailureMsgBean of joined descriptions; other codes and an empty body send
    // nothing.
    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    HttpClientConfigurer.configure(client);
    client.setTimeout(timeout);
    client.get(path, new AsyncHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
          String result = new String(responseBody, "utf-8");
          Logger.getLogger(TAG).debug("onSuccess;" + result);
          if (TextUtils.isEmpty(result))
            return;
          try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            if (code.equals("2")) {
              List<ApproveTimeSheet> timeSheetsList = new ArrayList<ApproveTimeSheet>();
              timeSheetsList.clear();
              JSONArray jsonArray = jsonObject.getJSONArray("datas");
              if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                  JSONObject obj = jsonArray.getJSONObject(i);
                  // docemp, name, count and hours each default to null when missing from an entry.
                  String docempS = null;
                  try {
                    docempS = obj.getString("docemp");
                  } catch (Exception e) {
                  }
                  String nameS = null;
                  try {
                    nameS = obj.getString("name");
                  } catch (Exception e) {
                  }
                  String countS = null;
                  try {
                    countS = obj.getString("count");
                  } catch (Exception e) {
                  }
                  String hoursS = null;
                  try {
                    hoursS = obj.getString("hours");
                  } catch (Exception e) {
                  }

                  ApproveTimeSheet approveTimeSheet = new ApproveTimeSheet(docempS, nameS, null, null, null, hoursS);
                  timeSheetsList.add(approveTimeSheet);
                }
              }
              // Sent even when datas was empty.
              Message msg = Message.obtain();
              msg.what = 1873;
              msg.obj = timeSheetsList;
              handler.sendMessage(msg);
            } else if (code.equals("1")) {
              // 拼接服务端返回的错误描述
              JSONArray msgArray = jsonObject.getJSONArray("msg");
              FailureMsgBean failureMsgBean = new FailureMsgBean(null);
              StringBuffer buffer = new StringBuffer();
              if (msgArray != null && msgArray.length() > 0) {
                for (int i = 0; i < msgArray.length(); i++) {
                  buffer.append(msgArray.getJSONObject(i).getString("desc"));
                  buffer.append(";");
                }
              }
              failureMsgBean.setDesc(buffer.toString());
              Message msg = Message.obtain();
              msg.obj = failureMsgBean;
              msg.what = 1874;
              handler.sendMessage(msg);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } catch (UnsupportedEncodingException e1) {
          e1.printStackTrace();
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
          Throwable error) {
        if (!TextUtils.isEmpty(error.getMessage())) {
          Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
        }
        Message msg = Message.obtain();
        msg.arg1 = statusCode;
        msg.what = 1285;
        handler.sendMessage(msg);
      }
    });
  };

  /** 获取报销的年份 */
  private void requestExpenseYears(final Handler handler, String path) {
    // Server code "2" sends two messages in order: what 2305 with the totalamt string, then what
    // 1106 with one ExpenseAppvoredYear per datas entry; code "1" sends 1107 without payload.
    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    HttpClientConfigurer.configure(client);
    client.setTimeout(timeout);
    client.get(path, new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        List<ExpenseAppvoredYear> expenseAppvoredYears = new ArrayList<ExpenseAppvoredYear>();
        try {
          String result = new String(responseBody, "utf-8");
          Logger.getLogger(TAG).debug("onSuccess;" + result);
          if (TextUtils.isEmpty(result))
            return;
          try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            if (code.equals("2")) {
              expenseAppvoredYears.clear();
              // totalamt is required; if it is missing, the JSONException comes before either
              // message, so nothing is sent.
              String totalamt = jsonObject.getString("totalamt");

              JSONArray jsonArray = jsonObject.getJSONArray("datas");
              // 发送总共的费用
              Message expense_totalamt = Message.obtain();
              expense_totalamt.what = 2305;
              expense_totalamt.obj = totalamt;
              // Sent before datas is parsed, so a missing month or reimbamt later still leaves the
              // handler with a total but no 1106 list.
              handler.sendMessage(expense_totalamt);

              if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                  JSONObject obj = jsonArray.getJSONObject(i);
                  String month = obj.getString("month");
                  String reimbamt = obj.getString("reimbamt");
                  // Every year item repeats the reply-level totalamt alongside its own month and
                  // reimbamt.
                  ExpenseAppvoredYear expenseAppvoredYear = new ExpenseAppvoredYear(totalamt, month,
                      reimbamt);
                  expenseAppvoredYears.add(expenseAppvoredYear);
                }
              }
              // Sent even when datas was empty.
              Message expenseMSG = Message.obtain();
              expenseMSG.what = 1106;
              expenseMSG.obj = expenseAppvoredYears;
              handler.sendMessage(expenseMSG);
            } else if (code.equals("1")) {
              Message expenseMSG = Message.obtain();
              expenseMSG.what = 1107;
              handler.sendMessage(expenseMSG);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } catch (UnsupportedEncodingException e1) {
          e1.printStackTrace();
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
          Throwable error) {
        if (!TextUtils.isEmpty(error.getMessage())) {
          Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
        }
        Message msg = Message.obtain();
        msg.arg1 = statusCode;
        msg.what = 1285;
        handler.sendMessage(msg);
      }
    });
  };

  /** 获取报销申请记录 */
  private void requestExpenseDetails(final Handler handler, String path) {
    // Server code "2" sends what 2306 with the totalamt string and then what 1109 with one
    // ExpenseOPA per datas entry; code "1" sends 1110 without payload.
    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    HttpClientConfigurer.configure(client);
    client.setTimeout(timeout);
    client.get(path, new AsyncHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        List<ExpenseOPA> expenseOPAs = new ArrayList<ExpenseOPA>();
        try {
          String result = new String(responseBody, "utf-8");
          Logger.getLogger(TAG).debug("onSuccess;" + result);
          if (TextUtils.isEmpty(result))
            return;
          try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            if (code.equals("2")) {
              expenseOPAs.clear();

              // 报销总金额
              String totalamt = jsonObject.getString("totalamt");
              Message expense_opa_totalamt = Message.obtain();
              expense_opa_totalamt.what = 2306;
              expense_opa_totalamt.obj = totalamt;
              // Sent before datas is read, so if any entry lacks one of its six fields the handler
              // gets the total but never the 1109 list.
              handler.sendMessage(expense_opa_totalamt);

              JSONArray jsonArray = jsonObject.getJSONArray("datas");
              if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                  JSONObject obj = jsonArray.getJSONObject(i);
                  // All six fields are required, read with getString.
                  String reqid = obj.getString("reqid");
                  String date = obj.getString("date");
                  String projdesc = obj.getString("projdesc");
                  String taskdesc = obj.getString("taskdesc");
                  String reimbamt = obj.getString("reimbamt");
                  String notes = obj.getString("notes");
                  // Each item also carries the reply-level totalamt as its first argument.
                  ExpenseOPA expenseOPA = new ExpenseOPA(totalamt, reqid, date, projdesc, taskdesc,
                      reimbamt, notes);
                  expenseOPAs.add(expenseOPA);
                }
              }
              Message expenseopaMSG = Message.obtain();
              expenseopaMSG.what = 1109;
              expenseopaMSG.obj = expenseOPAs;
              handler.sendMessage(expenseopaMSG);
            } else if (code.equals("1")) {
              Message expenseopaMSG = Message.obtain();
              expenseopaMSG.what = 1110;
              handler.sendMessage(expenseopaMSG);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } catch (UnsupportedEncodingException e1) {
          e1.printStackTrace();
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
          Throwable error) {
        if (!TextUtils.isEmpty(error.getMessage())) {
          Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
        }
        Message msg = Message.obtain();
        msg.arg1 = statusCode;
        msg.what = 1285;
        handler.sendMessage(msg);
      }
    });
  };

  /** 我的工时列表 */
  private void requestTimeSheets(final Handler handler, String path) {
    // Server code "2" sends what 855 with one TimeSheet per datas entry; code "1" sends 856
    // without payload; an empty body, other codes or a missing datas send nothing.
    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    HttpClientConfigurer.configure(client);
    client.setTimeout(timeout);
    client.get(path, new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        List<TimeSheet> list = new ArrayList<TimeSheet>();
        try {
          String result = new String(responseBody, "utf-8");
          Logger.getLogger(TAG).debug("onSuccess;" + result);
          if (TextUtils.isEmpty(result))
            return;
          // No inner try here: JSONException and UnsupportedEncodingException are both handled by
          // the catches at the end.
          JSONObject job = new JSONObject(result);
          String code = job.getString("code");
          if (code.equals("2")) {
            JSONArray array = job.getJSONArray("datas");
            // datas itself is required; a missing key throws before any item is built.
            for (int i = 0; i < array.length(); i++) {
              TimeSheet timeSheet = new TimeSheet();
              JSONObject object = array.getJSONObject(i);
              // Each of the ten fields has its own try, so a missing key only leaves that setter
              // uncalled while the other fields still fill in.
              try {
                timeSheet.setReqid(object.getString("reqid"));
              } catch (Exception e1) {
              }
              try {
                timeSheet.setProjdesc(object.getString("projdesc"));
              } catch (Exception e1) {
              }
              try {
                timeSheet.setTaskdesc(object.getString("taskdesc"));
              } catch (Exception e1) {
              }
              try {
                timeSheet.setWorktime(object.getString("worktime"));
              } catch (Exception e1) {
              }
              try {
                timeSheet.setStatus(object.getString("status"));
              } catch (Exception e1) {
              }
              try {
                timeSheet.setDocid(object.getString("docid"));
              } catch (Exception e1) {
              }
              try {
                timeSheet.setIsot(object.getString("isot"));
              } catch (Exception e1) {
              }
              try {
                timeSheet.setNotes(object.getString("notes"));
              } catch (Exception e1) {
              }
              try {
                timeSheet.setLeavetypedesc(object.getString("leavetypedesc"));
              } catch (Exception e1) {
              }
              try {
                timeSheet.setType(object.getString("type"));
              } catch (Exception e1) {
              }

              list.add(timeSheet);
            }
            // Sent even when datas was empty.
            Message retMsg = Message.obtain();
            retMsg.obj = list;
            retMsg.what = 855;
            handler.sendMessage(retMsg);

          } else if (code.equals("1")) {
            Message retMsg = Message.obtain();
            retMsg.what = 856;
            handler.sendMessage(retMsg);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
          Throwable error) {
        if (!TextUtils.isEmpty(error.getMessage())) {
          Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
        }
        Message msg = Message.obtain();
        msg.arg1 = statusCode;
        msg.what = 1285;
        handler.sendMessage(msg);
      }
    });
  };


	// 获取时间日历
	private void loadCalendarDetail(final Handler handler, String url) {
		// Server code "2" sends what 515 with a JsonCalendarDetailResultInfo holding two lists
		// gathered from every datas period: unworkdates into the unwork list and datestatus into
		// the work list. Code "1" sends what 517 with the joined msg descriptions as a plain
		// String.
		AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(httpClient);
		httpClient.setTimeout(timeout);

		httpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message message = Message.obtain();
				message.arg1 = statusCode;
				message.what = 1285;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result;
				try {
					result = new String(responseBody,"utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + result);
					if(TextUtils.isEmpty(result)){
						return;
					}
					JSONObject j = new JSONObject(result);
					JsonCalendarDetailResultInfo jsonCalendarDetailResultInfo;
					List<TsCalendarItemUnWork> calendarItemUnWork_List;
					List<TsCalendarItemWork> calendarItemWork_List;
					if (j.getString("code").equals("2")) {
						jsonCalendarDetailResultInfo = new JsonCalendarDetailResultInfo();
						// Lists span all periods: periods with two and three unworkdates give one
						// unwork list of five, in reply order.
						calendarItemUnWork_List = new ArrayList<>();
						calendarItemUnWork_List.clear();
						calendarItemWork_List = new ArrayList<>();
						calendarItemWork_List.clear();
						JSONArray dataList = null;
						JSONArray dataList1= null;
						dataList = j.getJSONArray("datas");
						if (dataList != null && dataList.length() > 0) {
							JSONArray dataList2;
							String periodItem2;
							for (int i=0;i<dataList.length();i++) {
								JSONObject periodItem = dataList.getJSONObject(i);
								// Both arrays are required in every period; if either is missing,
								// getJSONArray throws and no 515 is sent.
								dataList1 = periodItem.getJSONArray("unworkdates");
								dataList2 = periodItem.getJSONArray("datestatus");
								Logger.getLogger(TAG).info("*************22" + "------" + "************dataList1.length()=" + dataList1.length());
								Logger.getLogger(TAG).info("*************2" + "----" + "************dataList2.length()=" + dataList2.length());
								// 不工作日
								if (dataList1 != null && dataList1.length() > 0) {
									String date;
									String type;
									for(int k = 0 ; k<dataList1.length();k++){
										// Reset each pass so an entry without desc stores null
										// instead of inheriting the previous entry's desc.
										periodItem2 = null;
										// periodItem now points at the unwork entry; the period's
										// datestatus array was already taken above, so the work
										// loop below still reads the period's data.
										periodItem = dataList1.getJSONObject(k);
										date = periodItem.getString("date");
										// date and type are required; desc is optional.
										type = periodItem.getString("type");
										try {
											periodItem2 = periodItem.getString("desc");
										} catch (Exception e) {
										}

										TsCalendarItemUnWork tsCalendarItemUnWork = new TsCalendarItemUnWork();
										tsCalendarItemUnWork.setDate(date);
										tsCalendarItemUnWork.setType(type);
										tsCalendarItemUnWork.setDesc(periodItem2);
										calendarItemUnWork_List.add(tsCalendarItemUnWork);
									}
								}
								// 工作日
								if (dataList2 != null && dataList2.length() > 0) {
										for(int p = 0; p < dataList2.length(); p++){
											JSONObject periodItem1 = dataList2.getJSONObject(p);
											String date = periodItem1.getString("date");// 日期
											String status = periodItem1.getString("status");//工作状态
											// The JSON key "total" is stored as the item's hours.
											String hours = periodItem1.getString("total");//工作小时
											// optString returns "" when from is absent, so work
											// items hold an empty string rather than null.
											String from = periodItem1.optString("from");
											// 一天工作时间
											TsCalendarItemWork tsCalendarItemWork = new TsCalendarItemWork();
											tsCalendarItemWork.setDate(date);
											tsCalendarItemWork.setStatus(status);
											tsCalendarItemWork.setHours(hours);
											tsCalendarItemWork.setFrom(from);
											calendarItemWork_List.add(tsCalendarItemWork);
											}
								}
							}
						}
						// 不工作日
						jsonCalendarDetailResultInfo.setCalendarItemUnWork_List(calendarItemUnWork_List);
						// 工作日
						jsonCalendarDetailResultInfo.setCalendarItemWork_List(calendarItemWork_List);
						// Sent even when datas was empty, with both lists empty.
						Message message = Message.obtain();
						message.what = 515;
						message.obj = jsonCalendarDetailResultInfo;
						handler.sendMessage(message);

					} else if (j.getString("code").equals("1")) {
						JSONArray dataList = null;
						// 异常数据,显示异常日志
						dataList = j.getJSONArray("msg");
						StringBuffer sb = new StringBuffer();
						if (dataList != null && dataList.length() > 0) {
							for (int i = 0; i < dataList.length(); i++) {
								JSONObject periodItem1 = dataList.getJSONObject(i);
								String periodItem2 = periodItem1.getString("desc");
								sb.append(periodItem2);
								sb.append(";");
							}
						}
						Message message = Message.obtain();
						// obj is the joined String itself, e.g. "A;B;", not a FailureMsgBean.
						message.obj = sb.toString();
						message.what = 517;
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 获取当月的日历数据
	private void loadDateList(final Handler handler, String url) {
		// Server code "2" sends what 848 with the list of date strings from datas; code "1" sends
		// 849 without payload; other codes send nothing.
		AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(httpClient);
		httpClient.setTimeout(timeout);

		httpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message message = Message.obtain();
				message.arg1 = statusCode;
				message.what = 1285;
				handler.sendMessage(message);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result;
				try {
					result = new String(responseBody,"utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + result);
					if(TextUtils.isEmpty(result)){
						return;
					}
					JSONObject j = null;
					try {
						j = new JSONObject(result);
						if (j.getString("code").equals("2")) {
							JSONArray dataList = null;
							List<String> dateList = new ArrayList<>();
							dataList = j.getJSONArray("datas");
							if (dataList != null && dataList.length() > 0) {
								for (int i = 0; i < dataList.length(); i++) {
									JSONObject periodItem1 = dataList.getJSONObject(i);
									// date is required; a missing one throws to the JSONException
									// catch and no 848 is sent.
									String periodItem2 = periodItem1.getString("date");
									dateList.add(periodItem2);
								}
							}
							Message message = Message.obtain();
							message.what = 848;
							message.obj = dateList;
							handler.sendMessage(message);
						} else if (j.getString("code").equals("1")) {
							Message message = Message.obtain();
							message.what = 849;
							handler.sendMessage(message);
						}
					}  catch (JSONException e) {
					e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 获取费用数据
	private void loadExpenseList(final Handler handler, String url) {
		// Server code "2" sends what 1026 with one Expense per datas entry; code "1" sends 1027
		// without payload; other codes send nothing.
		AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(httpClient);
		httpClient.setTimeout(timeout);

		httpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message message = Message.obtain();
				message.arg1 = statusCode;
				message.what = 1285;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result;
				try {
					result = new String(responseBody,"utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + result);
					if(TextUtils.isEmpty(result)){
						return;
					}
					JSONObject j = null;
					try {
						j = new JSONObject(result);
						if (j.getString("code").equals("2")) {
							JSONArray dataList = null;
							List<Expense> ExpenseList = new ArrayList<>();
							dataList = j.getJSONArray("datas");
							ExpenseList.clear();
							if (dataList != null && dataList.length() > 0) {
								for (int i = 0; i < dataList.length(); i++) {
									JSONObject periodItem = dataList.getJSONObject(i);
									// All seven fields are required; one missing key drops the
									// whole reply.
									String type = periodItem.getString("type");
									String typeDesc = periodItem.getString("typedesc");
									String swtax = periodItem.getString("swtax");
									String unitCost = periodItem.getString("unitcost");
									String open = periodItem.getString("open");
									String currency = periodItem.getString("currency");
									String currdec = periodItem.getString("currdec");
									// Constructor order is type, typedesc, swtax, unitcost, open,
									// currency, currdec.
									Expense expense = new Expense(type,typeDesc,swtax,unitCost,open,currency,currdec);
									ExpenseList.add(expense);
								}
							}
							Message message = Message.obtain();
							message.what = 1026;
							message.obj = ExpenseList;
							handler.sendMessage(message);
						} else if (j.getString("code").equals("1")) {
							Message message = Message.obtain();
							message.what = 1027;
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


	// 获取费用币种数据
	private void loadExpenseCoinList(final Handler handler, String url) {
		// Server code "2" sends what 1042 with one ExpenseCoinList per datas entry; code "1" sends
		// what 1043 with a FailureMsgBean whose desc joins the msg descriptions.
		AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(httpClient);
		httpClient.setTimeout(timeout);

		httpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message message = Message.obtain();
				message.arg1 = statusCode;
				message.what = 1285;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody,"utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + result);

					if (!TextUtils.isEmpty(result)) {
						JSONArray dataList = null;
						List<ExpenseCoinList> dataLists = new ArrayList<>();
						JSONObject j = new JSONObject(result);
						if (j.getString("code").equals("2")) {
							dataList = j.getJSONArray("datas");
							for (int i = 0; i < dataList.length(); i++) {
								ExpenseCoinList expenseCoinList = new ExpenseCoinList();
								JSONObject periodItem = dataList.getJSONObject(i);
								// currency, currdec, unitcost and swtax are required for every
								// entry.
								String currency = periodItem.getString("currency");
								String currdec = periodItem.getString("currdec");
								String unitcost = periodItem.getString("unitcost");
								String swtax = periodItem.getString("swtax");
								expenseCoinList.setCurrency(currency);
								expenseCoinList.setCurrdec(currdec);
								expenseCoinList.setUnitcost(unitcost);
								expenseCoinList.setSwtax(swtax);
								dataLists.add(expenseCoinList);
							}
							Message message = Message.obtain();
							message.what = 1042;
							message.obj = dataLists;
							handler.sendMessage(message);
						} else if (j.getString("code").equals("1")) {
							// A missing msg array or desc key ends in the catch below with no 1043
							// sent.
							dataList = j.getJSONArray("msg");
							FailureMsgBean failureMsgBean = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if (dataList != null && dataList.length() > 0) {
								for (int i = 0; i < dataList.length(); i++) {
									JSONObject periodItem1 = dataList.getJSONObject(i);
									String periodItem2 = periodItem1.getString("desc");
									sb.append(periodItem2);
									sb.append(";");
								}
							}
							failureMsgBean.setDesc(sb.toString());
							Message message = Message.obtain();
							message.obj = failureMsgBean;
							message.what = 1043;
							handler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					// One Exception catch covers decoding, JSON parsing and missing fields; in
					// every case nothing is sent.
					e.printStackTrace();
				}
			}
		});
	}

	// 补充文件
	private void loadRawBytes(final Handler handler, String url) {

		// The response is handed over untouched: what 1337 with the raw bytes as obj, with no
		// decoding, logging or JSON parsing.
		AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(httpClient);
		httpClient.setTimeout(timeout);
		httpClient.get(url,new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message message = Message.obtain();
				message.arg1 = statusCode;
				message.what = 1285;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				Message message = Message.obtain();
				// The handler receives the byte array exactly as the client delivered it; its
				// content is not inspected here.
				message.obj = binaryData;
				message.what = 1337;
				handler.sendMessage(message);
			}
		});
	}

	// 获取leave数据
	private void loadLeaveCollectList(final Handler handler, String url) {

		// Builds one LeaveCollectBean per datas entry and sends them with what 1; the server code
		// field is not checked at all, only datas is read.
		AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(httpClient);
		httpClient.setTimeout(timeout);
		httpClient.get(url, new AsyncHttpResponseHandler() {
			// Kept on the anonymous handler instead of as locals; onSuccess assigns a new list
			// each time, so this code does not touch a list it has already handed to the Handler.
			List<LeaveCollectBean> leaveCollectBeans;
			LeaveCollectBean leaveCollectBean;
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message message = Message.obtain();
				message.arg1 = statusCode;
				message.what = 1285;
				handler.sendMessage(message);
			}


			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + result);
					Log.i(TAG, "json:" + result);
					if (TextUtils.isEmpty(result)) {
						return;
					}
					leaveCollectBeans = new ArrayList<>();
					JSONObject j = new JSONObject(result);
					// No code check: any reply with a datas array is treated as success, and one
					// without it throws to the catch with no message.
					JSONArray array = j.getJSONArray("datas");
					for (int i = 0; i < array.length(); i++) {
						leaveCollectBean = new LeaveCollectBean();
						JSONObject object = array.getJSONObject(i);
						// These six fields are required; notes, inactive and asofdate below are
						// optional.
						leaveCollectBean.setType(object.getString("type"));
						leaveCollectBean.setTypedesc(object.getString("typedesc"));
						leaveCollectBean.setBalance(object.getString("balance"));
						leaveCollectBean.setOpen(object.getString("open"));
						leaveCollectBean.setPending(object.getString("pending"));
						leaveCollectBean.setApproved(object.getString("approved"));
						// notes is skipped silently when missing, while inactive and asofdate
						// print a stack trace; all three leave the bean's field unset.
						try {
							leaveCollectBean.setNotes(object.getString("notes"));

						} catch (Exception e) {
						}
						try {
							leaveCollectBean.setInactive(object.getString("inactive"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							leaveCollectBean.setAsofdate(object.getString("asofdate"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						leaveCollectBeans.add(leaveCollectBean);
					}
					Message message = Message.obtain();
					// what 1 is also sent by loadLeaveHolidayEditList, so a handler serving both
					// must know which of the two requests it issued.
					message.what = 1;
					message.obj = leaveCollectBeans;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 获取已经请假的时间
	private void loadDtaken(final Handler handler, String url) {
		// Sends what 2 with a dtaken value from the datas entries, without checking the server
		// code.
		AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(httpClient);
		httpClient.setTimeout(timeout);

		httpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message message = Message.obtain();
				message.arg1 = statusCode;
				message.what = 1285;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {
				// Stays null when datas is empty, so the handler then receives what 2 with a null
				// obj.
				String dtaken = null;
				try {
					String result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + result);
					List<Leave_holiday_editBean> Leave_holiday_editList = new ArrayList<>();
					// No empty-body check here; an empty reply throws from the JSONObject
					// constructor and is swallowed by the catch.
					JSONObject j = new JSONObject(result);
					JSONArray dataList = j.getJSONArray("datas");
					for (int i = 0; i < dataList.length(); i++) {
						JSONObject periodItem = dataList.getJSONObject(i);
						// Overwritten each pass, so only the last entry's dtaken is sent: entries
						// "1" then "2.5" give "2.5".
						dtaken = periodItem.getString("dtaken");
					}
					Message message = Message.obtain();
					message.what = 2;
					message.obj = dtaken;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 获取leave的申请人数据
	private void loadLeaveHolidayEditList(final Handler handler, String url) {
		// Server code "2" sends what 1 with one Leave_holiday_editBean per datas entry; other
		// codes send nothing.
		AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(httpClient);
		httpClient.setTimeout(timeout);
		httpClient.get(url, new AsyncHttpResponseHandler() {
			// Held on the anonymous handler; onSuccess replaces the list before filling it.
			List<Leave_holiday_editBean> Leave_holiday_editList;
			Leave_holiday_editBean leave_holiday_editBean;

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message message = Message.obtain();
				message.arg1 = statusCode;
				message.what = 1285;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + result);
					if (TextUtils.isEmpty(result)) {
						return;
					}
					Leave_holiday_editList = new ArrayList<>();
					JSONObject j = new JSONObject(result);
					// Only code "2" is answered; code "1" and any other code send nothing.
					if (j.getString("code").equals("2")) {
						JSONArray dataList = j.getJSONArray("datas");
						for (int i = 0; i < dataList.length(); i++) {
							leave_holiday_editBean = new Leave_holiday_editBean();
							JSONObject periodItem = dataList.getJSONObject(i);
							// Seven fields are read with getString and are required; btime and
							// eetime use optString and become "" when absent.
							leave_holiday_editBean.setReqid(periodItem.getString("reqid"));
							leave_holiday_editBean.setReqdate(periodItem.getString("reqdate"));
							leave_holiday_editBean.setBdate(periodItem.getString("bdate"));
							leave_holiday_editBean.setEdate(periodItem.getString("edate"));
							leave_holiday_editBean.setDtaken(periodItem.getString("dtaken"));
							leave_holiday_editBean.setNotes(periodItem.getString("notes"));
							leave_holiday_editBean.setStatus(periodItem.getString("status"));
							leave_holiday_editBean.setBtime(periodItem.optString("btime"));
							leave_holiday_editBean.setEetime(periodItem.optString("eetime"));
							Leave_holiday_editList.add(leave_holiday_editBean);
						}
						Message message = Message.obtain();
						// Same what value as loadLeaveCollectList.
						message.what = 1;
						message.obj = Leave_holiday_editList;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 
	 * @Description:获取所有OPA记录
	 */
	private void loadExpenseOpa(final Handler handler, String url) {
		// Server code "2" sends what 1001 with the totalamt string and then what 1030 with one
		// ExpenseOPA per datas entry; code "1" sends what 1801 with a FailureMsgBean of joined
		// descriptions.
		final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url,new AsyncHttpResponseHandler() {
			@Override  
	        public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {  
				try {
					String result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + result);
					if (!TextUtils.isEmpty(result)) {
						List<ExpenseOPA> expenseOpalist = new ArrayList();
						JSONObject obj = new JSONObject(result);
						String code = obj.getString("code");
						if (code.equals("2")) {
							String totalamt = obj.getString("totalamt");
							Message msg3 = Message.obtain();
							msg3.what = 1001;
							msg3.obj = totalamt;
							// Sent before datas is parsed, so a missing field in any entry leaves
							// the handler with 1001 but no 1030.
							handler.sendMessage(msg3);
							JSONArray array = obj.getJSONArray("datas");
							for (int i = 0; i < array.length(); i++) {
								// Built with setters from six required fields; unlike
								// requestExpenseDetails, totalamt is not stored on each item.
								ExpenseOPA expenseOpa = new ExpenseOPA();
								JSONObject object = array.getJSONObject(i);
								String date = object.getString("date");
								String projdesc = object.getString("projdesc");
								String reqid = object.getString("reqid");
								String taskdesc = object.getString("taskdesc");
								String reimbamt = object.getString("reimbamt");
								String notes = object.getString("notes");
								expenseOpa.setDate(date);
								expenseOpa.setProjdesc(projdesc);
								expenseOpa.setTaskdesc(taskdesc);
								expenseOpa.setReimbamt(reimbamt);
								expenseOpa.setReqid(reqid);
								expenseOpa.setNotes(notes);
								expenseOpalist.add(expenseOpa);
							}
							Message msg = Message.obtain();
							msg.what = 1030;
							msg.obj = expenseOpalist;
							handler.sendMessage(msg);
						} else if (obj.getString("code").equals("1")) {
							JSONArray array = obj.getJSONArray("msg");
							FailureMsgBean bean = new FailureMsgBean(null);
							StringBuffer bf = new StringBuffer();
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject tempobj = array.getJSONObject(i);
									bf.append(tempobj.getString("desc"));
									bf.append(";");
								}
							}
							bean.setDesc(bf.toString());
							Message msg = Message.obtain();
							msg.obj = bean;
							msg.what = 1801;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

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
		});
	}

	/**
	 * Server code "2" sends what 1076 with one ExpenseAllSubmit per datas entry, holding typedesc,
	 * open, date, reqid and currency; code "1" sends 1077. No setTimeout is called, so the client
	 * keeps its own timeout setting.
	 */
	private void loadExpenseAllSubmits(final Handler handler, String url) {
		final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.get(url,new AsyncHttpResponseHandler() {
			@Override  
	        public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {  
				// Decoded with the platform default charset, so no UnsupportedEncodingException
				// handling is needed.
				String result = new String(responseBody);
				Logger.getLogger(TAG).debug("onSuccess;" + result);
				if (!TextUtils.isEmpty(result)) {
					List<ExpenseAllSubmit> expenseAllList = new ArrayList();
					try {
						JSONObject obj = new JSONObject(result);
						String code = obj.getString("code");
						if (code.equals("2")) {
							JSONArray array = obj.getJSONArray("datas");
							for (int i = 0; i < array.length(); i++) {
								ExpenseAllSubmit expenseAllSubmits= new ExpenseAllSubmit();
								JSONObject object = array.getJSONObject(i);
								String typedesc = object.getString("typedesc");
								String open = object.getString("open");
								String date = object.getString("date");
								String reqid = object.getString("reqid");
								String currency = object.getString("currency");
								expenseAllSubmits.setTypedesc(typedesc);
								expenseAllSubmits.setOpen(open);
								expenseAllSubmits.setDate(date);
								expenseAllSubmits.setReqid(reqid);
								expenseAllSubmits.setCurrency(currency);
								expenseAllList.add(expenseAllSubmits);
							}
							Message msg = Message.obtain();
							// loadPendingSubmits sends the same 1076 and 1077 codes, so a handler
							// tells the two replies apart only by which fields of each item are
							// filled.
							msg.what = 1076;
							msg.obj=expenseAllList;
							handler.sendMessage(msg);
						}else if(code.equals("1")){
							Message msg = Message.obtain();
							msg.what = 1077;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Logger.getLogger(TAG).debug("onFailure.............");
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Server code "2" sends what 1076 with one ExpenseAllSubmit per datas entry holding only type,
	 * typedesc and pending; code "1" sends 1077. Like loadExpenseAllSubmits it sets no timeout.
	 */
	private void loadPendingSubmits(final Handler handler, String url) {
		final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.get(url,new AsyncHttpResponseHandler() {
			@Override  
	        public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {  
				String result = new String(responseBody);
				Logger.getLogger(TAG).debug("onSuccess;" + result);
				if (!TextUtils.isEmpty(result)) {
					List<ExpenseAllSubmit> expenseAllList = new ArrayList();
					try {
						JSONObject obj = new JSONObject(result);
						String code = obj.getString("code");
						if (code.equals("2")) {
							JSONArray array = obj.getJSONArray("datas");
							for (int i = 0; i < array.length(); i++) {
								ExpenseAllSubmit expenseAllSubmits= new ExpenseAllSubmit();
								JSONObject object = array.getJSONObject(i);
								String type = object.getString("type");
								String typedesc = object.getString("typedesc");
								String pending = object.getString("pending");
								expenseAllSubmits.setType(type);
								expenseAllSubmits.setTypedesc(typedesc);
								expenseAllSubmits.setPending(pending);
								expenseAllList.add(expenseAllSubmits);
							}
							Message msg = Message.obtain();
							msg.what = 1076;
							msg.obj=expenseAllList;
							handler.sendMessage(msg);
						}else if(code.equals("1")){
							Message msg = Message.obtain();
							msg.what = 1077;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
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
		});
	}
	
	/**
	 * 
	 * @Description:获取Tax Amount信息
	 */
	public void loadTaxAmounts(final Handler handler,String url) {
		// Server code "2" sends what 1040 with one TaxamtBeans per datas entry, each holding only
		// desc; code "1" sends what 1091 with a FailureMsgBean of joined descriptions.
		final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url,new AsyncHttpResponseHandler() {
			@Override  
	        public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {  
				try {
					String result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + result);
					if (!TextUtils.isEmpty(result)) {
						List<TaxamtBeans> taxamtlist = new ArrayList();
						JSONObject obj = new JSONObject(result);
						String code = obj.getString("code");
						if (code.equals("2")) {
							JSONArray array = obj.getJSONArray("datas");
							for (int i = 0; i < array.length(); i++) {
								TaxamtBeans taxamtBeans = new TaxamtBeans();
								JSONObject object = array.getJSONObject(i);
								String desc = object.getString("desc");
								taxamtBeans.setDesc(desc);
								taxamtlist.add(taxamtBeans);
							}
							Message msg = Message.obtain();
							msg.what = 1040;
							msg.obj = taxamtlist;
							handler.sendMessage(msg);
						} else if (obj.getString("code").equals("1")) {
							JSONArray array = obj.getJSONArray("msg");
							FailureMsgBean bean = new FailureMsgBean(null);
							StringBuffer bf = new StringBuffer();
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject tempobj = array.getJSONObject(i);
									bf.append(tempobj.getString("desc"));
									bf.append(";");
								}
							}
							bean.setDesc(bf.toString());
							Message msg = Message.obtain();
							msg.obj = bean;
							// 1091 is also the what value postRequest uses for its failure bean.
							msg.what = 1091;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 
	 * @Description:获取工时记录
	 */
	public void loadTimeSheets(final Handler handler,String url) {
		// Declared final because the callback's finally block refers to it. Server code "2" sends
		// what 520 with the TimeSheet list and code "1" sends what 521 with a FailureMsgBean;
		// before either, a 528 head message may be sent.
		final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url,new AsyncHttpResponseHandler() {
			@Override  
	        public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				List<TimeSheet> list = new ArrayList<TimeSheet>();
				try {
					String result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + result);
					if (!TextUtils.isEmpty(result)) {
						JSONObject obj = new JSONObject(result);
						// Both bdate and edate must be present for the 528 head message; if either
						// is missing, the empty catch skips it and parsing goes on to the code.
						try {
							String bdate = obj.getString("bdate");
							String edate = obj.getString("edate");
							TimeSheet tsHead = new TimeSheet();
							tsHead.setBdate(bdate);
							tsHead.setEdate(edate);
							
							// This 528 message goes out before the list or failure message,
							// whatever the code turns out to be.
							Message msg = Message.obtain();
							msg.obj = tsHead;
							msg.what = 528;
							handler.sendMessage(msg);
						} catch (Exception e) {}
						// code is required; a missing key throws to the outer catch, possibly
						// after the head message was already sent.
						String code = obj.getString("code");
						if (code.equals("2")) {
							JSONArray array = obj.getJSONArray("datas");
							if(array.length()>0) {
								list.clear();
							}
							for (int i = 0; i < array.length(); i++) {
								// a field missing from an entry stays null
								String reqid=null,projdesc=null,taskdesc=null,worktime=null,isot=null,date=null;
								TimeSheet ts = new TimeSheet();
								JSONObject jsonObject = array.getJSONObject(i);
								try {
									reqid = jsonObject.getString("reqid");
								} catch (Exception e) {}
								try {
									projdesc = jsonObject.getString("projdesc");
								} catch (Exception e) {}
								try {
									taskdesc = jsonObject.getString("taskdesc");
								} catch (Exception e) {}
								try {
									worktime = jsonObject.getString("worktime");
								} catch (Exception e) {}
								try {
									isot = jsonObject.getString("isot");
								} catch (Exception e) {}
								try {
									date = jsonObject.getString("date");
								} catch (Exception e) {}
								// Setters run for every field, so a missing key stores null
								// explicitly.
								ts.setReqid(reqid);
								ts.setProjdesc(projdesc);
								ts.setTaskdesc(taskdesc);
								ts.setWorktime(worktime);
								ts.setIsot(isot);
								ts.setDate(date);
								list.add(ts);
							}
							Message msg = Message.obtain();
							msg.obj = list;
							msg.what = 520;
							handler.sendMessage(msg);
							// The list is logged after sending, using TimeSheet's toString.
							Logger.getLogger(TAG).debug(list.toString());
						} else if (obj.getString("code").equals("1")) {
							JSONArray array = obj.getJSONArray("msg");
							FailureMsgBean bean = new FailureMsgBean(null);
							StringBuffer bf = new StringBuffer();
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject tempobj = array.getJSONObject(i);
									bf.append(tempobj.getString("desc"));
									bf.append(";");
								}
							}
							bean.setDesc(bf.toString());
							Message msg = Message.obtain();
							msg.obj = bean;
							msg.what = 521;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Any failure here is logged at debug level only, with no message to the
					// handler.
					Logger.getLogger(TAG).debug(e.getMessage());
				} finally {
					if (client != null) {
						// Runs after every path through onSuccess, exceptions included, and
						// cancels whatever this client still tracks; the client was created for
						// this single request.
						client.cancelAllRequests(true);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;  
				msg.what = 1285;
				handler.sendMessage(msg);
			}
		});
	}


	/** 请求TimeSheet详细*/
	public void requestTimeSheetDetail(final Handler handler, String url) {
		// Server code "2" sends what 837 with one TimeSheetDetail; code "1" sends what 838 with a
		// FailureMsgBean of joined descriptions; an empty body or other codes send nothing.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					String str = new String(bytes, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + str);
					if (TextUtils.isEmpty(str)) {
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(str);
						if (jsonObject.getString("code").equals("2")) {
							JSONArray datas = jsonObject.getJSONArray("datas");

							// Declared outside the loop and replaced by each entry, so only the
							// detail built from the last datas entry is sent, and an empty datas
							// array sends null.
							TimeSheetDetail timeSheet = null;
							if (datas != null && datas.length() > 0) {
								for (int i = 0; i < datas.length(); i++) {
									timeSheet = new TimeSheetDetail();
									JSONObject data = datas.getJSONObject(i);
									// These eight fields are required and feed the constructor; a
									// missing one throws and no message is sent.
									String proj = data.getString("proj");
									String projdesc = data.getString("projdesc");
									String wbs = data.getString("wbs");
									String wbsdesc = data.getString("wbsdesc");
									String btime = data.getString("btime");
									String etime = data.getString("etime");
									String worktime = data.getString("worktime");
									String notes = data.getString("notes");
									// optString returns "" for absent keys, so clocktime, isot and
									// the flags below are never null.
									String clocktime = data.optString("clocktime");
									String isot = data.optString("isot");
									timeSheet = new TimeSheetDetail(proj, projdesc, wbs, wbsdesc, btime,
											etime, worktime, notes);
									timeSheet.setIsot(isot);
									timeSheet.setClocktime(clocktime);
									
									timeSheet.setDate(data.optString("date"));
									timeSheet.setUuid(data.optString("uuid"));
									timeSheet.setIssettlement(data.optString("issettlement"));
									timeSheet.setDocid(data.optString("docid"));
									timeSheet.setShowflow(data.optString("showflow"));
									timeSheet.setIsapprover(data.optString("isapprover"));
									timeSheet.setTid(data.optString("tid"));
									timeSheet.setShowtransfer(data.optString("showtransfer"));
									timeSheet.setIsmodify(data.optString("ismodify"));
									timeSheet.setShowot(data.optString("showot"));
									timeSheet.setDocemp(data.optString("docemp"));
									timeSheet.setTmformat(data.optString("tmformat"));
									timeSheet.setIsscan(data.optString("isscan"));
									timeSheet.setIsshowsettl(data.optString("isshowsettl"));
									// optional lookup fields: a missing key is skipped
									List<Lookup> lps = new ArrayList<Lookup>();
									// Each Lookup is added only if its key exists, so the list
									// follows the fixed order of these blocks: a reply with only
									// txtop2 and dateop5 gives two items, txtop2 then dateop5.
									try {
										// txtop1 to txtop3 are stored with setKey, while every
										// later optional field is stored with setValue; the mark
										// always records the JSON key it came from.
										String tsproj = data.getString("txtop1");
										Lookup lp = new Lookup();
										lp.setMark("txtop1");
										lp.setKey(tsproj);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String tswbs = data.getString("txtop2");
										Lookup lp = new Lookup();
										lp.setMark("txtop2");
										lp.setKey(tswbs);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String tscost = data.getString("txtop3");
										Lookup lp = new Lookup();
										lp.setMark("txtop3");
										lp.setKey(tscost);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String tsot = data.getString("txtop4");
										Lookup lp = new Lookup();
										lp.setMark("txtop4");
										lp.setValue(tsot);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String tslow = data.getString("txtop5");
										Lookup lp = new Lookup();
										lp.setMark("txtop5");
										lp.setValue(tslow);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String tsshift = data.getString("txtop6");
										Lookup lp = new Lookup();
										lp.setMark("txtop6");
										lp.setValue(tsshift);
										lps.add(lp);
									} catch (Exception e) {
									}
									
									try {
										String amtop4 = data.getString("amttop4");
										Lookup lp = new Lookup();
										lp.setMark("amttop4");
										lp.setValue(amtop4);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String amtop5 = data.getString("amttop5");
										Lookup lp = new Lookup();
										lp.setMark("amttop5");
										lp.setValue(amtop5);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String amtop6 = data.getString("amttop6");
										Lookup lp = new Lookup();
										lp.setMark("amttop6");
										lp.setValue(amtop6);
										lps.add(lp);
									} catch (Exception e) {
									}
									
									// dateop4 to dateop6 are stored as the strings received; no
									// date parsing happens here.
									try {
										String dateop4 = data.getString("dateop4");
										Lookup lp = new Lookup();
										lp.setMark("dateop4");
										lp.setValue(dateop4);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String dateop5 = data.getString("dateop5");
										Lookup lp = new Lookup();
										lp.setMark("dateop5");
										lp.setValue(dateop5);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String dateop6 = data.getString("dateop6");
										Lookup lp = new Lookup();
										lp.setMark("dateop6");
										lp.setValue(dateop6);
										lps.add(lp);
									} catch (Exception e) {
									}
									
									try {
										// txtop7 to txtop9 and their desc companions each become a
										// separate Lookup, so a reply with all of them adds six
										// items here.
										String txtop7 = data.getString("txtop7");
										Lookup lp = new Lookup();
										lp.setMark("txtop7");
										lp.setValue(txtop7);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String txtop7desc = data.getString("txtop7desc");
										Lookup lp = new Lookup();
										lp.setMark("txtop7desc");
										lp.setValue(txtop7desc);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String txtop8 = data.getString("txtop8");
										Lookup lp = new Lookup();
										lp.setMark("txtop8");
										lp.setValue(txtop8);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String txtop8desc = data.getString("txtop8desc");
										Lookup lp = new Lookup();
										lp.setMark("txtop8desc");
										lp.setValue(txtop8desc);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String txtop9 = data.getString("txtop9");
										Lookup lp = new Lookup();
										lp.setMark("txtop9");
										lp.setValue(txtop9);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String txtop9desc = data.getString("txtop9desc");
										Lookup lp = new Lookup();
										lp.setMark("txtop9desc");
										lp.setValue(txtop9desc);
										lps.add(lp);
									} catch (Exception e) {
									}
									
									//取得打卡状态字段
									String showpunchcard = data.optString("showpunchcard");
									String clockin = data.optString("clockin");// 上班打卡时间
									String clockout = data.optString("clockout");// 下班打卡时间
									timeSheet.setShowpunchcard(showpunchcard);
									timeSheet.setClockin(clockin);
									timeSheet.setClockout(clockout);
									timeSheet.setIstscheckat(data.optString("istscheckat"));
									// The lookups are attached after all optional reads, so an
									// empty list is set when none of the keys exist.
									timeSheet.setLpDatas(lps);
									
									//----------------附件
									List<MoreAttachModel> attachs = new ArrayList<MoreAttachModel>();
									
									// attach is required: a missing key throws from getJSONArray,
									// ending parsing for the whole reply with no message, unlike
									// the optString fields.
									JSONArray attData = data.getJSONArray("attach");
									if (attData != null && attData.length() > 0) {
										for (int j = 0; j < attData.length(); j++) {
											MoreAttachModel attMoreAttach = new MoreAttachModel();
											JSONObject myData = attData.getJSONObject(j);
											// Attachment fields all use optString, so missing ones
											// become "".
											String attachname = myData.optString("attachname");

											String attachpath = myData.optString("attachpath");
											String attachorgpath = myData.optString("attachorgpath");
											String attachid = myData.optString("attachid");
											String attachformat = myData.optString("attachformat");
											String isnetworklink = myData.optString("isnetworklink");
											String attachsize = myData.optString("attachsize");
											
											attMoreAttach.setAttachname(attachname);
											attMoreAttach.setAttachpath(attachpath);
											attMoreAttach.setAttachorgpath(attachorgpath);
											attMoreAttach.setAttachid(attachid);
											attMoreAttach.setAttachformat(attachformat);
											attMoreAttach.setIsnetworklink(isnetworklink);
											attMoreAttach.setAttachsize(attachsize);
											attachs.add(attMoreAttach);
										}
									}
									// An attach array with no entries still sets an empty list.
									timeSheet.setAttach(attachs);
								}
							}
							// Sent after the loop, carrying the last built detail.
							Message message = Message.obtain();
							message.what = 837;
							message.obj = timeSheet;
							
							handler.sendMessage(message);

						} else if (jsonObject.getString("code").equals("1")) {
							JSONArray mysg = jsonObject.getJSONArray("msg");
							String sersub = "";
							FailureMsgBean bean = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if (mysg != null && mysg.length() > 0) {
								for (int i = 0; i < mysg.length(); i++) {
									JSONObject sdata = mysg.getJSONObject(i);
									// Each desc is followed by ";", so "A" and "B" become "A;B;".
									sb.append(sdata.getString("desc")).append(";");
								}
							}
							sersub = sb.toString();
							bean.setDesc(sersub);
							Message message = Message.obtain();
							message.obj = bean;
							message.what = 838;
							handler.sendMessage(message);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if(!TextUtils.isEmpty(error.getMessage())){
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message message = Message.obtain();
				message.arg1 = statusCode;
				message.what = 1285;
				handler.sendMessage(message);
			}
		}

		);

	}
	
	/**
	 * Checks a server address (request 259): 260 when the server answers, 261 when the address
	 * cannot be requested at all, 1285 with the HTTP status when the request fails.
	 */
	private void requestLogin(final Handler handler, String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		// Only exceptions thrown while the request is being issued reach this catch; the callbacks
		// run later, outside it.
		try {
			client.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The body is never read, so any content the server returns counts the same.
					Message msg = Message.obtain();
					msg.what = 260;
					handler.sendMessage(msg);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Message msg = Message.obtain();
					msg.arg1 = statusCode;
					msg.what = 1285;
					handler.sendMessage(msg);
				}
			});
		} catch (Exception e) {
			Logger.getLogger(TAG).error("requestLogin;" + e.getMessage());
			Message msg = Message.obtain();
			msg.what = 261;
			handler.sendMessage(msg);
		}
	}

	/**
	 * GET whose reply goes to the handler by request code: requestType + 1 with the reply
	 * JSONObject when the server's code is "0" or "2", requestType + 2 with the joined "msg"
	 * descriptions for any other code, 1285 with the HTTP status when the request fails.
	 */
	private void requestResult(final Handler handler, String url, final int requestType) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		// For example, request code 1028 answers 1029 with the JSONObject or 1030 with the joined
		// descriptions.
		client.get(url, new ResultResponseHandler(handler, requestType));
	}

	/**
	 * POST counterpart of requestResult.
	 */
	private void postResult(final Handler handler, String url, final int requestType, RequestParams params) {
		// Uses the same handler class as requestResult, so POST dispatch code 770 answers 771 or
		// 772.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new ResultResponseHandler(handler, requestType));
	}

	/**
	 * Shared reply handler for requestResult and postResult. Being a static nested class it keeps
	 * no reference to the enclosing HttpUtil and holds only the Handler and the request code.
	 */
	private static class ResultResponseHandler extends AsyncHttpResponseHandler {
		private final Handler handler;
		private final int requestType;

		/**
		 * Both values are final and fixed for the life of one request.
		 */
		ResultResponseHandler(Handler handler, int requestType) {
			this.handler = handler;
			this.requestType = requestType;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Obtained before the try so that the catch can reuse the same Message and the single
			// send below covers every path.
			Message msg = Message.obtain();
			try {
				String json = new String(responseBody, "utf-8");
				Logger.getLogger(TAG).info("onSuccess;" + json);
				JSONObject jsonObject = new JSONObject(json);
				// optString returns "" when code is absent, which falls to the error branch.
				String code = jsonObject.optString("code");
				if ("0".equals(code) || "2".equals(code)) {
					msg.what = requestType + 1;
					// The whole parsed JSONObject goes to the handler, which reads datas or other
					// keys itself.
					msg.obj = jsonObject;
				} else {
					StringBuffer desc = new StringBuffer();
					// optJSONArray returns null for a missing msg, leaving desc empty.
					JSONArray array = jsonObject.optJSONArray("msg");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							// optString gives "" for an entry without desc, so such an entry adds
							// nothing but its separator.
							desc.append(array.getJSONObject(i).optString("desc"));
							// The separator goes only between entries, unlike the other joiners in
							// this class: "A" and "B" give "A;B" and one entry gives just "A".
							if (i < array.length() - 1) {
								desc.append(";");
							}
						}
					}
					msg.what = requestType + 2;
					msg.obj = desc.toString();
				}
			} catch (Exception e) {
				// Any exception, including a body that is not JSON or a msg entry that is not an
				// object, turns the reply into what 1285 with the success status in arg1, so the
				// handler sees it like a transport failure.
				msg.what = 1285;
				msg.arg1 = statusCode;
			}
			// One message per reply on every path, since the send sits after the try.
			handler.sendMessage(msg);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// Same 1285 shape as every other onFailure here.
			Message msg = Message.obtain();
			msg.arg1 = statusCode;
			msg.what = 1285;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 异步请求
	 * @param handler
	 * @param url
	 * @param requestType 具体接口
	 */
	public void asyncHttpClientGet(final Handler handler, String url, int requestType) {
		
		// Logs the url before routing; a request code matched by no branch starts no request and
		// sends no message.
		Logger.getLogger(TAG).info("asyncHttpClientGet;" + url);
		
			// Each branch passes the url unchanged; the branches that call requestResult answer
			// with their own code plus 1 or 2, e.g. 262 gives 263 or 264.
			if (requestType == 259) {
				requestLogin(handler, url);
				
			}else if (requestType == 262) {
				requestResult(handler, url, requestType);
				
			}else if (requestType == 519) {
				loadTimeSheets(handler, url);
				
			}else if (requestType == 836) {
				requestTimeSheetDetail(handler, url);
				
			}else if (requestType == 513) {
				requestResult(handler, url, requestType);
				
			}else if (requestType == 854) {
				requestTimeSheets(handler, url);
				
			}else if (requestType == 841) {
				requestResult(handler, url, requestType);
				
			}else if (requestType == 1537) {
				requestResult(handler, url, requestType);
				
			}else if (requestType == 1571) {
				// fetchLanguages is public and can also be called directly; this branch routes
				// code 1571 to it.
				fetchLanguages(handler, url);
				
			}else if (requestType == 1025) {
				loadExpenseList(handler, url);
				
			}else if (requestType == 1105) {
				requestExpenseYears(handler, url);
				
			}else if (requestType == 1028) {
				requestResult(handler, url, requestType);
				
			}else if (requestType == 1033) {
				requestResult(handler, url, requestType);
				
			}else if (requestType == 1108) {
				requestExpenseDetails(handler, url);
				
			}else if (requestType == 1281) {
				loadLeaveCollectList(handler, url);
				
			}else if (requestType == 1282) {
				loadLeaveHolidayEditList(handler, url);
				
			}else if (requestType == 1284) {
				loadDtaken(handler, url);
				
			}else if (requestType == 4370 || 
					requestType == 4369) {
				// Both codes share one method, which maps 4369 to 4371 and 4370 to 4372.
				getWithResultCode(handler, url, requestType);
				
			}else if (requestType == 1336) {
				loadRawBytes(handler, url);
				
			}else if (requestType == 2049) {
				requestResult(handler, url, requestType);
				
			}else if (requestType == 2056) {
				requestResult(handler, url, requestType);
				
			}else if (requestType == 1827) {
				loadApproveTimeSheets(handler, url);
				
			// 闪报
			}else if (requestType == 1842) {
				requestApproveProjects(handler, url);
				}else if (requestType == 1857) {
				loadTimeSheetProjects(handler, url);
				}else if (requestType == 1872) {
				requestApproveTimeSheets(handler, url);
				
			}else if (requestType == 1881) {
				requestResult(handler, url, requestType);
				
			}else if (requestType == 1105) {
				requestExpenseYears(handler, url);
				
			}else if (requestType == 1028) {
				requestResult(handler, url, requestType);
				
			}else if (requestType == 1033) {
				requestResult(handler, url, requestType);
				
			}else if (requestType == 1041) {
				loadExpenseCoinList(handler, url);
				
			}else if (requestType == 1561) {
				// A new ApproveOperator instance handles 1561, and the replies come from that
				// class.
				new ApproveOperator().loadUserMessage(handler, url);
				
			}else if (requestType == 1793) {
				requestResult(handler, url, requestType);
				
			}else if (requestType == 1796) {
				requestResult(handler, url, requestType);
				
			}else if (requestType == 1072) {
				requestResult(handler, url, requestType);
				
			}else if (requestType == 1814) {
				requestResult(handler, url, requestType);
				
			}else if (requestType == 1075) { 
				requestResult(handler, url, requestType);
				
			}else if (requestType == 1078) {
				requestResult(handler, url, requestType);
				
		}
	}

	/**
	 * The Context argument is not kept; an instance's only state is the timeout field.
	 */
	public HttpUtil(Context myself) {
	}
	
	/**
	 * POST方式
	 * @param handler
	 * @param urlString
	 * @param requestType 具体接口
	 * @param params 参数
	 */
	private void postApprove(final Handler handler, String urlString, int requestType, RequestParams params) {
		// Server code "0" sends what 1063 and code "1" sends what 1064, neither with payload;
		// other codes, an empty body or a parse failure send nothing.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(urlString,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						if(!TextUtils.isEmpty(error.getMessage())){
							Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
						}
						Message message = Message.obtain();
						message.arg1 = statusCode;
						message.what = 1285;
						handler.sendMessage(message);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						try {
							String str = new String(bytes, "utf-8");
							Logger.getLogger(TAG).info("onSuccess;" + str);
							if (TextUtils.isEmpty(str)) {
								return;
							}
							JSONObject jsonObject = new JSONObject(str);
							
							if (jsonObject.getString("code").equals("0")) {
								Message message = Message.obtain();
								message.what = 1063;
								handler.sendMessage(message);
							}else if (jsonObject.getString("code").equals("1")) {
								Message message = Message.obtain();
								message.what = 1064;
								handler.sendMessage(message);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
					}
				});
	}
	
	/**
	 * POST方式
	 * @param handler
	 * @param urlString
	 * @param requestType 具体接口
	 * @param params 参数
	 */
	private void postReject(final Handler handler, String urlString, int requestType, RequestParams params) {
		// POST dispatch code 1044: server code "0" sends what 1045 and code "1" sends what 1046,
		// neither with payload.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(urlString,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						if(!TextUtils.isEmpty(error.getMessage())){
							Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
						}
						Message message = Message.obtain();
						message.arg1 = statusCode;
						message.what = 1285;
						handler.sendMessage(message);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						try {
							String str = new String(bytes, "utf-8");
							Logger.getLogger(TAG).info("onSuccess;" + str);
							if (TextUtils.isEmpty(str)) {
								return;
							}
							JSONObject jsonObject = new JSONObject(str);
							
							if (jsonObject.getString("code").equals("0")) {
								Message message = Message.obtain();
								message.what = 1045;
								handler.sendMessage(message);
							}else if (jsonObject.getString("code").equals("1")) {
								Message message = Message.obtain();
								message.what = 1046;
								handler.sendMessage(message);
							}
							
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
					}
				});
	}
	
	
	/**
	 * POST方式
	 * @param handler
	 * @param urlString
	 * @param requestType	具体接口
	 * @param params 参数
	 */
	private void postBatchApprove(final Handler handler, String urlString, int requestType, RequestParams params) {
		// POST dispatch code 1568: server code "0" sends what 1569 without payload; code "1" sends
		// what 1570 with a FailureMsgBean whose desc joins the msg descriptions.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(urlString,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						if(!TextUtils.isEmpty(error.getMessage())){
							Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
						}
						Message message = Message.obtain();
						message.arg1 = statusCode;
						message.what = 1285;
						handler.sendMessage(message);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						try {
							String str = new String(bytes, "utf-8");
							Logger.getLogger(TAG).info("onSuccess;" + str);
							if (TextUtils.isEmpty(str)) {
								return;
							}
							JSONObject jsonObject = new JSONObject(str);
							
							if (jsonObject.getString("code").equals("0")) {
								Message message = Message.obtain();
								message.what = 1569;
								handler.sendMessage(message);
								
							}else if (jsonObject.getString("code").equals("1")) {
								// A missing msg array throws to the catch and no 1570 is sent.
								JSONArray mysg = jsonObject.getJSONArray("msg");
								String sersub = "";
								FailureMsgBean bean = new FailureMsgBean(null);
								StringBuffer sb = new StringBuffer();
								if (mysg != null && mysg.length() > 0) {
									for (int i = 0; i < mysg.length(); i++) {
										JSONObject sdata = mysg.getJSONObject(i);
										String  desc = sdata.getString("desc");
										// Each desc ends with ";", so entries "A" and "B" give
										// "A;B;".
										sb.append(desc).append(";");
									}
								}
								sersub = sb.toString();
								bean.setDesc(sersub);
								Message message = Message.obtain();
								message.obj = bean;
								message.what = 1570;
								handler.sendMessage(message);
							}
							
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
					}
				});
	}
	

    /**
     * 服务器返回code为0、1、6的情况，失败时返回失败信息
     */
    private void sendSubmitRequest(final Handler handler, String url, int code,
                                   final RequestParams params) {
            // POST dispatch code 1285: server code "0" sends what 1286, code "1" sends what 1287
            // with a FailureMsgBean of joined descriptions, and code "6" sends one what 1048
            // message per datas entry.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            HttpClientConfigurer.configure(client);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                    // Logs the request params through their toString once the reply has arrived.
                    Log.i(TAG, "requestParams:" + params);
                    try {
                        String result = new String(arg2, "utf-8");
                        Logger.getLogger(TAG).info("onSuccess;" + result);
                        // The body is parsed before the emptiness test, so an empty reply throws
                        // here and is swallowed by the catch instead of returning quietly.
                        JSONObject json = new JSONObject(result);
                        if (!TextUtils.isEmpty(result)) {
                            if (json.getString("code").equals("0")) {
                                Log.i(TAG, "code0");
                                Message msg = Message.obtain();
                                msg.what = 1286;
                                handler.sendMessage(msg);
                            } else if (json.getString("code").equals("1")) {
                                Log.i(TAG, "code1");
                                JSONArray msgs = json.getJSONArray("msg");

                                FailureMsgBean failureMsg = new FailureMsgBean(null);
                                StringBuffer sb = new StringBuffer();
                                // 拼接所有错误描述，以分号分隔
                                if (msgs != null && msgs.length() > 0) {
                                    for (int i = 0; i < msgs.length(); i++) {
                                        JSONObject j = msgs.getJSONObject(i);
                                        sb.append(j.getString("desc"));
                                        sb.append(";");
                                    }
                                }
                                failureMsg.setDesc(sb.toString());

                                Message msg = Message.obtain();
                                msg.obj = failureMsg;
                                msg.what = 1287;
                                handler.sendMessage(msg);
                            } else if (json.getString("code").equals("6")) {
                                Log.i(TAG, "code6");
                                JSONArray datas = json.getJSONArray("datas");
                                // One message per entry: a datas array of three gives three
                                // separate 1048 messages, each with its own SubmitSuccessBean.
                                for (int i = 0; i < datas.length(); i++) {
                                    SubmitSuccessBean mSubSucBean = new SubmitSuccessBean();
                                    JSONObject datasJson = datas.getJSONObject(i);
                                    // reqid, status and showflow are required; a missing one stops
                                    // the loop, and entries already sent stay sent.
                                    String reqid = datasJson.getString("reqid");
                                    String status = datasJson.getString("status");
                                    String showflow = datasJson.getString("showflow");
                                    mSubSucBean.setReqid(reqid);
                                    mSubSucBean.setShowflow(showflow);
                                    mSubSucBean.setStatus(status);
                                    Message msg = Message.obtain();
                                    msg.what = 1048;
                                    msg.obj = mSubSucBean;
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                    if (!TextUtils.isEmpty(arg3.getMessage())) {
                        Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                    }
                    Message msg = Message.obtain();
                    msg.arg1 = arg0;
                    msg.what = 1285;
                    handler.sendMessage(msg);
                }
            });
    }

    /**
     * 请求审批流展示信息，根据服务器返回的code分别处理
     */
    private void requestApprovalFlow(final Handler handler, String url, int code,
                                     final RequestParams params) {
        // POST dispatch code 1289: server code "2" sends 1297 with an ApproverInfo list, "0" sends
        // 1296, "1" sends 1298 with a list of FailureMsgBean, "3" sends 1300 with a single bean,
        // and "6" sends one 1043 message per datas entry. No setTimeout is called here.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.post(url, params, new AsyncHttpResponseHandler() {
            /**
             * 请求失败时的回调函数
             */
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            /**
             * 请求成功时的回调函数
             */
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Log.i("CCG", "json:" + json);
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    // Built for every reply but only sent in the code "2" branch.
                    List<ApproverInfo> approverList = new ArrayList<ApproverInfo>();
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.getString("code").equals("2")) {
                            Log.i(TAG, "2:");
                            JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                String reqId = j.getString("reqid");
                                JSONArray appgroups = j.getJSONArray("appgroups");
                                for (int c = 0; c < appgroups.length(); c++) {
                                    ApproverInfo ai = new ApproverInfo();
                                    JSONObject subObj = appgroups.getJSONObject(c);
                                    String approver = subObj.getString("approver");
                                    String approverName = subObj.getString("name");
                                    ai.setApprover(approver);
                                    ai.setName(approverName);
                                    // Every approver carries the reqid of the datas entry it came
                                    // from.
                                    ai.setReqid(reqId);
                                    approverList.add(ai);
                                }
                            }
                            Message msg = Message.obtain();
                            msg.what = 1297;
                            msg.obj = approverList;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("0")) {
                            Log.i(TAG, "0:");
                            Message msg = Message.obtain();
                            msg.what = 1296;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            Log.i(TAG, "1:");
                            JSONArray msgs = jsonObject.getJSONArray("msg");
                            // Instead of one joined desc, each msg entry becomes its own bean in a
                            // list, one desc per bean.
                            List<FailureMsgBean> failureMsgList = new ArrayList<FailureMsgBean>();
                            for (int i = 0; i < msgs.length(); i++) {
                                JSONObject msg = msgs.getJSONObject(i);
                                FailureMsgBean msgBean = new FailureMsgBean();
                                msgBean.setDesc(msg.getString("desc"));
                                failureMsgList.add(msgBean);
                            }
                            Message msg = Message.obtain();
                            msg.what = 1298;
                            msg.obj = failureMsgList;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("3")) {
                            JSONArray msgs1 = jsonObject.getJSONArray("msg");
                            FailureMsgBean failureMsg = new FailureMsgBean();
                            // The parsed msg list goes into the bean, and the loop below
                            // overwrites reqid so the last datas entry's reqid is kept.
                            failureMsg.setList(new FailureMsgListParser().parse(msgs1));
                            JSONArray array = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject j = array.getJSONObject(i);
                                String reqid = j.getString("reqid");
                                failureMsg.setReqid(reqid);
                            }

                            Message msg = Message.obtain();
                            msg.obj = failureMsg;
                            msg.what = 1300;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("6")) {
                            JSONArray datas = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < datas.length(); i++) {
                                SubmitSuccessBean mSubSucBean = new SubmitSuccessBean();
                                JSONObject datasJson = datas.getJSONObject(i);
                                String reqid = datasJson.getString("reqid");
                                String status = datasJson.getString("status");
                                String showflow = datasJson.getString("showflow");
                                mSubSucBean.setReqid(reqid);
                                mSubSucBean.setShowflow(showflow);
                                mSubSucBean.setStatus(status);
                                Message msg = Message.obtain();
                                // 1043 is also the what value loadExpenseCoinList sends for its
                                // failure bean; a handler serving both must tell them apart by
                                // which request it made.
                                msg.what = 1043;
                                msg.obj = mSubSucBean;
                                handler.sendMessage(msg);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 服务器返回code为0时发送成功消息
     */
    private void requestSimpleResult(final Handler handler, String url, int code,
                                     RequestParams params) {
        // POST dispatch code 1312: only server code "0" produces a message, what 1328 without
        // payload.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.post(url, params, new AsyncHttpResponseHandler() {
            /**
             * 请求失败的回调函数
             */
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }

                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            /**
             * 请求成功时的回调函数
             */
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    // Parsed before the emptiness test, so an empty body throws here and ends in
                    // the catch with no message.
                    JSONObject jsonObject = new JSONObject(json);
                    if (!TextUtils.isEmpty(json)) {
                        if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.what = 1328;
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
     * 根据服务器请求的response码进行操作的请求
     */
    private void requestApproverInfo(final Handler handler, String url, int code,
                                     RequestParams params) {
        // POST dispatch code 1316: code "1" sends 1317 with a list of FailureMsgBean, "0" sends
        // 1319, "2" sends 1318 with an ApproverInfo list, and "6" sends one 1043 message per datas
        // entry. No timeout is set.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.post(url, params, new AsyncHttpResponseHandler() {

            /**
             * 请求失败的回调函数
             */
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }

                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            /**
             * 请求成功时的回调函数
             */
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Log.i(TAG, "json:" + json);
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    // Parsed before the emptiness test, so an empty body ends in the catch.
                    JSONObject jsonObject = new JSONObject(json);
                    List<FailureMsgBean> listInfo = new ArrayList<FailureMsgBean>();
                    if (!TextUtils.isEmpty(json)) {
                        // Each msg entry becomes its own bean, so two entries give a two-item
                        // list.
                        if (jsonObject.getString("code").equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json1 = jsonArray.getJSONObject(i);
                                FailureMsgBean failureMsg = new FailureMsgBean();
                                failureMsg.setDesc(json1.getString("desc"));
                                listInfo.add(failureMsg);
                            }
                            Message msg = Message.obtain();
                            msg.obj = listInfo;
                            msg.what = 1317;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.what = 1319;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("2")) {
                            List<ApproverInfo> approverList = new ArrayList<ApproverInfo>();
                            JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                JSONArray appgroups = j.getJSONArray("appgroups");
                                // appgroups is read before reqid, but both are required; either
                                // missing drops the whole reply.
                                String reqId = j.getString("reqid");
                                for (int c = 0; c < appgroups.length(); c++) {
                                    ApproverInfo ai = new ApproverInfo();
                                    JSONObject subObj = appgroups.getJSONObject(c);
                                    String approver = subObj.getString("approver");
                                    String approverName = subObj.getString("name");
                                    ai.setReqid(reqId);
                                    ai.setApprover(approver);
                                    ai.setName(approverName);
                                    approverList.add(ai);
                                }
                            }
                            Message msg = Message.obtain();
                            msg.what = 1318;
                            msg.obj = approverList;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("6")) {
                            JSONArray datas = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < datas.length(); i++) {
                                SubmitSuccessBean mSubSucBean = new SubmitSuccessBean();
                                JSONObject datasJson = datas.getJSONObject(i);
                                String reqid = datasJson.getString("reqid");
                                String status = datasJson.getString("status");
                                String showflow = datasJson.getString("showflow");
                                mSubSucBean.setReqid(reqid);
                                mSubSucBean.setShowflow(showflow);
                                mSubSucBean.setStatus(status);
                                Message msg = Message.obtain();
                                msg.what = 1043;
                                msg.obj = mSubSucBean;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 该方法获取审批流各个节点的审批人
     */
    private void requestLeaveApprovers(final Handler handler, String url, int code,
                                       RequestParams params) {
        // POST dispatch code 2071: codes "0" and "1" send 2072 and 2073 without payload; code "2"
        // sends one 2081 per datas entry carrying its appgroupcode, then one 2080 with every
        // approver from all entries in one list.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.post(url, params, new AsyncHttpResponseHandler() {

            /**
             * 请求失败的回调函数
             */
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            /**
             * 请求成功时的回调函数
             */
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    if (!TextUtils.isEmpty(json)) {
                        Logger.getLogger(TAG).info("onSuccess;" + json);
                        JSONObject jsonObject = new JSONObject(json);
                        // Built for every reply but only filled and sent in the code "2" branch.
                        List<Leave_holiday_submitBean> listLeave = new ArrayList<Leave_holiday_submitBean>();
                        if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.what = 2072;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            Message msg = Message.obtain();
                            msg.what = 2073;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("2")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                String appGroupCode = j.getString("appgroupcode");
                                // Sent inside the loop, so the handler receives every group-code
                                // message before the final list: two datas entries yield 2081,
                                // 2081, then 2080.
                                Message msg = Message.obtain();
                                msg.what = 2081;
                                msg.obj = appGroupCode;
                                handler.sendMessage(msg);
                                JSONArray appgroups = j.getJSONArray("appgroups");
                                for (int c = 0; c < appgroups.length(); c++) {
                                    Leave_holiday_submitBean leaveBean = new Leave_holiday_submitBean();
                                    JSONObject subObj = appgroups.getJSONObject(c);
                                    String approver = subObj.getString("approver");
                                    String approverName = subObj.getString("name");
                                    leaveBean.setApprover(approver);
                                    leaveBean.setName(approverName);
                                    // Each approver name is logged at info level as it is parsed.
                                    Logger.getLogger(TAG).info(approverName);
                                    listLeave.add(leaveBean);
                                }
                            }
                            // The list is flat; the beans do not record which group code each
                            // approver came from.
                            Message msg = Message.obtain();
                            msg.what = 2080;
                            msg.obj = listLeave;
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
     * 服务器返回code为0或1时发送对应的消息
     */
    private void requestStatusUpdate(final Handler handler, String url, int code,
                                     RequestParams params) {
        // POST dispatch code 2082: server code "0" sends what 2083 and code "1" sends what 2084,
        // both without payload.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.post(url, params, new AsyncHttpResponseHandler() {

            /**
             * 请求失败的回调函数
             */
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            /**
             * 请求成功时的回调函数
             */
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.what = 2083;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            Message msg = Message.obtain();
                            msg.what = 2084;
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
     * 该方法获取可选择的审批人列表
     */
    private void requestLeaveApproverList(final Handler handler, String url, int code,
                                          RequestParams params) {
        // POST dispatch code 2085: codes "0" and "1" send 2086 and 2087; code "2" sends one 2113
        // per datas entry with its appgroupcode, then 2088 with all approvers as one flat list. No
        // timeout is set.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.post(url, params, new AsyncHttpResponseHandler() {

            /**
             * 请求失败的回调函数
             */
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            /**
             * 请求成功时的回调函数
             */
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.what = 2086;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            Message msg = Message.obtain();
                            msg.what = 2087;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("2")) {
                            List<Leave_holiday_submitBean> listLeave = new ArrayList<Leave_holiday_submitBean>();
                            JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                String appGroupCode = j.getString("appgroupcode");
                                // As in requestLeaveApprovers, the group-code messages all arrive
                                // before the list message.
                                Message msg = Message.obtain();
                                msg.what = 2113;
                                msg.obj = appGroupCode;
                                handler.sendMessage(msg);
                                JSONArray appgroups = j.getJSONArray("appgroups");
                                for (int c = 0; c < appgroups.length(); c++) {
                                    JSONObject subObj = appgroups.getJSONObject(c);
                                    Leave_holiday_submitBean leaveBean = new Leave_holiday_submitBean();
                                    String approver = subObj.getString("approver");
                                    String approverName = subObj.getString("name");
                                    leaveBean.setApprover(approver);
                                    leaveBean.setName(approverName);
                                    listLeave.add(leaveBean);
                                }
                            }
                            Message msg = Message.obtain();
                            msg.obj = listLeave;
                            msg.what = 2088;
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
     * 根据服务器返回的code值（0或1）发送对应的消息
     */
    private void requestSimpleStatus(final Handler handler, String url, int code,
                                     RequestParams params) {
        // POST dispatch code 2089: server code "0" sends what 2096 and code "1" sends what 2097,
        // both without payload; no timeout is set.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.post(url, params, new AsyncHttpResponseHandler() {

            /**
             * 请求失败的回调函数
             */
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            /**
             * 请求成功时的回调函数
             */
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.what = 2096;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            Message msg = Message.obtain();
                            msg.what = 2097;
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
     * 利用handler处理服务器返回结果code进行判断
     */
    private void requestCodeCheck(final Handler handler, String url, int code,
                                  RequestParams params) {
        // POST dispatch code 1303: only server code "0" sends a message, what 1304 without
        // payload; no timeout is set.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.post(url, params, new AsyncHttpResponseHandler() {

            /**
             * 请求失败的回调函数
             */
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            /**
             * 请求成功时的回调函数
             */
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    // No emptiness test: an empty body throws from the JSONObject constructor and
                    // ends in the catch.
                    JSONObject jsObj = new JSONObject(json);
                    if (jsObj.getString("code").equals("0")) {
                        Message msg = Message.obtain();
                        msg.what = 1304;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 服务器返回code为0时记录日志并发送成功消息
     */
    private void requestCodeCheckWithLog(final Handler handler, String url, int code,
                                         RequestParams params) {
        // POST dispatch code 1301: only server code "0" sends a message, what 1302 without
        // payload; no timeout is set.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.post(url, params, new AsyncHttpResponseHandler() {

            /**
             * 请求失败的回调函数
             */
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }

                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            /**
             * 请求成功时的回调函数
             */
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String result = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + result);
                    JSONObject resultJson = new JSONObject(result);
                    if (resultJson.getString("code").equals("0")) {
                        Log.i("TAG", "code is 0");
                        Message msg = Message.obtain();
                        msg.what = 1302;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

	/** 请求审批人集合 */
	private void postApprovers(final Handler handler, String url, final int type, RequestParams params) {
		// POST dispatch code 1845: code "2" sends 1904 with a flat ApproverInfo list tagged by
		// appgroupcode, code "1" sends 1847 with one description, and code "0" sends 1846 or 1849
		// depending on type.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1,
					byte[] arg2, Throwable throwable) {
				if (!TextUtils.isEmpty(throwable.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + throwable.getMessage());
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
					Logger.getLogger(TAG).info("onSuccess;" + res);
					if (!TextUtils.isEmpty(res)) {
						try {
							JSONObject jb = new JSONObject(res);
							if (jb.getString("code").equals("2")) {
								JSONArray arr = jb.getJSONArray("datas");
								if (arr != null && arr.length() > 0) {
									for (int j = 0; j < arr.length(); j++) {
										JSONObject job = arr.getJSONObject(j);
										JSONArray groups = job.getJSONArray("appgroups");
										// appgroupcode is required per entry and copied to each
										// approver from that entry.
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
								msg.what = 1904;
								msg.obj = list;
								handler.sendMessage(msg);
							} else if (jb.getString("code").equals("1")) {
								JSONArray arr = jb.getJSONArray("msg");
								String str = null;
								if (arr != null && arr.length() > 0) {
									for (int i = 0; i < arr.length(); i++) {
										JSONObject job = arr.getJSONObject(i);
										final String desc = job.getString("desc");
										// str is overwritten each pass, so only the last desc is
										// sent: entries "A" and "B" give "B"; an empty array
										// leaves obj null.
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
								// type 1845 answers 1846 and 1848 answers 1849; any other type
								// leaves what at 0.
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
	 * POST dispatch code 1848: code "1" sends 1847 with the last desc when type is 1845, or 1856
	 * without payload when type is 1848; code "0" sends 1846 or 1849 by the same type choice.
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
					Logger.getLogger(TAG).error("onFailure;" + throwable.getMessage());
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
					Logger.getLogger(TAG).info("onSuccess;" + res);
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
								// Only the 1845 case attaches the description; with type 1848 the
								// desc collected above is not attached.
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
	 * POST dispatch code 1875: code "2" sends 1906 with a flat ApproverInfo list tagged by
	 * appgroupcode, code "1" sends 1877 with the last desc, and code "0" sends 1876 for type 1875
	 * or 1879 for type 1878.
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
					Logger.getLogger(TAG).error("onFailure;" + throwable.getMessage());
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
					Logger.getLogger(TAG).info("onSuccess;" + res);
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
										// Only the last desc survives: "A" then "B" sends "B".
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

	/**
	 * POST dispatch code 1878: code "1" sends 1880 with a FailureMsgBean whose desc joins all
	 * descriptions, and code "0" sends 1876 or 1879 by type, the same choice postApproverGroups2
	 * makes.
	 */
	private void postFailureMessage(final Handler handler, String url, final int type, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1,
					byte[] arg2, Throwable throwable) {
				
				if (!TextUtils.isEmpty(throwable.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + throwable.getMessage());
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
					Logger.getLogger(TAG).info("onSuccess;" + res);
					if (!TextUtils.isEmpty(res)) {
						try {
							JSONObject jb = new JSONObject(res);
							if (jb.getString("code").equals("1")) {
								JSONArray arr = jb.getJSONArray("msg");
								FailureMsgBean bean = new FailureMsgBean(null);
								StringBuffer sb = new StringBuffer();
								if (arr != null && arr.length() > 0) {
									for (int i = 0; i < arr.length(); i++) {
										JSONObject job = arr.getJSONObject(i);
										final String msg = job.getString("desc");
										sb.append(msg);
										// Each desc ends with ";", so "A" and "B" give "A;B;".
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
	/**
	 * POST dispatch code 1092: code "0" sends 1093 without payload; code "1" sends 1094 with a
	 * FailureMsgBean of joined descriptions.
	 */
	private void postCodeResult(final Handler handler, String url, final int type, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1,
					byte[] arg2, Throwable throwable) {
				
				if (!TextUtils.isEmpty(throwable.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + throwable.getMessage());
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
					Logger.getLogger(TAG).info("onSuccess;" + res);
					if (!TextUtils.isEmpty(res)) {
						try {
							JSONObject jb = new JSONObject(res);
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
	 * POST dispatch code 1060: code "0" sends 1061 without payload; code "1" sends 1062 with a
	 * FailureMsgBean of joined descriptions.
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
					Logger.getLogger(TAG).error("onFailure;" + throwable.getMessage());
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
					Logger.getLogger(TAG).info("onSuccess;" + res);
					if (!TextUtils.isEmpty(res)) {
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
					// One Exception catch covers decoding and JSON errors alike; nothing is sent
					// for either.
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
		// Sends what 1537 with one MeInfo per datas entry; the server code is not checked, so any
		// reply with a datas array counts as success.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1,
					byte[] arg2, Throwable throwable) {
				
				if (!TextUtils.isEmpty(throwable.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + throwable.getMessage());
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
					Logger.getLogger(TAG).info("onSuccess;" + res);
					if (!TextUtils.isEmpty(res)) {
						List<MeInfo> list = new ArrayList<MeInfo>();
						JSONObject jb = new JSONObject(res);
						// datas and all five fields per entry are required; a missing one ends in
						// the catch with no message.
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
		// POST dispatch code 1329: code "2" sends 1332 with an ApproverInfo list tagged by reqid,
		// "0" sends 1330, "1" sends 1331 with one FailureMsgBean, "6" sends one 1045 per datas
		// entry, and an empty body also sends 1331. No timeout is set.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1,
					byte[] arg2, Throwable throwable) {
				
				if (!TextUtils.isEmpty(throwable.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + throwable.getMessage());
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

				// Decoded with the platform default charset, so no encoding exception needs
				// handling.
				res = new String(responseBody);
				Logger.getLogger(TAG).info("onSuccess;" + res);
				Log.i(TAG, "json:" + res);
				if (!TextUtils.isEmpty(res)) {
					try {
						JSONObject jb = new JSONObject(res);

						if (jb.getString("code").equals("2")) {
							Log.i(TAG, "code2");
							List<ApproverInfo> list = new ArrayList<ApproverInfo>();
							JSONArray array = jb.getJSONArray("datas");
							ApproverInfo info = null;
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
							for (int i = 0; i < arr.length(); i++) {
								JSONObject job = arr.getJSONObject(i);
								final String msg = job.getString("desc");
								// setDesc is called on the same bean for each entry, so it ends
								// with the last desc only: "A" then "B" leaves "B".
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
								// 1045 is also postReject's success code.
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


    /**
     * 多语言支持
     *
     * @param handler
     * @param baseurl
     */
    public void fetchLanguages(final Handler handler, final String baseurl) {
        // Server code "0" sends what 1572 with a language string; code "1" sends 1573 without
        // payload; other codes send nothing.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(asyncHttpClient);
        asyncHttpClient.setTimeout(timeout);
        asyncHttpClient.get(baseurl, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (!TextUtils.isEmpty(throwable.getMessage()))
                    Logger.getLogger(TAG).error("onFailure;" + throwable.getMessage());

                Message message = Message.obtain();
                message.arg1 = i;
                message.what = 1285;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    final String msg = new String(bytes, "utf-8");
                    Logger.getLogger(TAG).debug("onSuccess;" + msg);
                    if (!TextUtils.isEmpty(msg)) {
                        JSONObject jsonObject = new JSONObject(msg);
                        if (jsonObject.getString("code").equals("0")) {
                            JSONArray jsonArray1 = jsonObject.getJSONArray("datas");
                            String language = "";
                            // language is overwritten each pass, so the last entry wins, and an
                            // empty datas array sends "".
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject json = jsonArray1.getJSONObject(j);
                                language = json.getString("language");
                            }
                            Message message = Message.obtain();
                            message.what = 1572;
                            message.obj = language;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            Message message = Message.obtain();
                            message.what = 1573;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Routes a POST by methodCode to one private method, passing the code on unchanged; codes
     * routed to postResult answer with methodCode + 1 or + 2, e.g. 770 gives 771 or 772. A code
     * matched by no branch starts no request and sends no message.
     */
    public void dispatchRequest(Handler handler, RequestParams params, String baseurl, int methodCode) {
        // Logs the url and params before routing, using RequestParams' toString.
        Logger.getLogger(TAG).debug("asyncHttpClientPost;" + baseurl + "," + params);
        if (methodCode == 773) {
            postDescMessage(handler, baseurl, methodCode, params);
        } else if (methodCode == 774) {
            postWithParams(handler, baseurl, methodCode, params);
        } else if (methodCode == 769) {
            postApproverList(handler, baseurl, methodCode, params);
        } else if (methodCode == 771) {
            postStatusResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 770) {
            postResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 772) {
            postApproveCodeZero(handler, baseurl, methodCode, params);
        } else if (methodCode == 801) {
            postApproverGroups(handler, baseurl, methodCode, params);
        } else if (methodCode == 806) {
            postDescResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1285) {
            // This dispatch code has the same value as the failure what 1285; the request it
            // starts answers with 1286, 1287 or 1048.
            sendSubmitRequest(handler, baseurl, methodCode, params);
        } else if (methodCode == 1289) {
            requestApprovalFlow(handler, baseurl, methodCode, params);
        } else if (methodCode == 1301) {
            requestCodeCheckWithLog(handler, baseurl, methodCode, params);
        } else if (methodCode == 1316) {
            requestApproverInfo(handler, baseurl, methodCode, params);
        } else if (methodCode == 1320) {
            postResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1312) {
            requestSimpleResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1329) {
            postRequestApprovals(handler, baseurl, methodCode, params);
        } else if (methodCode == 1303) {
            requestCodeCheck(handler, baseurl, methodCode, params);
        } else if (methodCode == 1830) {
            postResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1833) {
            postResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1845) {
            postApprovers(handler, baseurl, methodCode, params);
        } else if (methodCode == 1848) {
            postSimpleResult2(handler, baseurl, methodCode, params);
        } else if (methodCode == 2057) {
            postResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 2068) {
            postResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1860) {
            postResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1863) {
            postResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1875) {
            postApproverGroups2(handler, baseurl, methodCode, params);
        } else if (methodCode == 1878) {
            postFailureMessage(handler, baseurl, methodCode, params);
        } else if (methodCode == 1890) {
            postResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1893) {
            postResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1044) {
            postReject(handler, baseurl, methodCode, params);
        } else if (methodCode == 1060) {
            postStatusResult2(handler, baseurl, methodCode, params);
        } else if (methodCode == 1542) {
            postApproveResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1544) {
            postResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1553) {
            postResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1568) {
            postBatchApprove(handler, baseurl, methodCode, params);
        } else if (methodCode == 1044) {
            postReject(handler, baseurl, methodCode, params);
        } else if (methodCode == 1065) {
            postResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1799) {
            postResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1809) {
            postResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 2071) {
            requestLeaveApprovers(handler, baseurl, methodCode, params);
        } else if (methodCode == 2082) {
            requestStatusUpdate(handler, baseurl, methodCode, params);
        } else if (methodCode == 2085) {
            requestLeaveApproverList(handler, baseurl, methodCode, params);
        } else if (methodCode == 2089) {
            requestSimpleStatus(handler, baseurl, methodCode, params);
        } else if (methodCode == 1095) {
            postRequest(handler, baseurl, methodCode, params);
        } else if (methodCode == 1092) {
            postCodeResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 256) {
            // Also routed through postResult, so 256 answers 257 or 258.
            postResult(handler, baseurl, methodCode, params);
        }
    }

    /**
     * post请求，按返回的code把对应的结果发送给handler
     *
     * @param handler
     * @param baseurl
     * @param methodCode
     * @param params
     */
    public void postRequest(final Handler handler, final String baseurl, final int methodCode, RequestParams params) {

        // Created per call and captured by the callback; only the code "2" and "3" branches fill
        // and send them.
        List<ApproverInfo> infos = new ArrayList<>();
        List<OverTimeDocListModel> models = new ArrayList<>();
        final AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.setTimeout(timeout);
        httpClient.post(baseurl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (!TextUtils.isEmpty(throwable.getMessage()))
                    Logger.getLogger(TAG).error("onFailure;" + throwable.getMessage());
                Message message = Message.obtain();
                message.arg1 = i;
                message.what = 1285;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    final String msg = new String(bytes, "utf-8");
                    Logger.getLogger(TAG).debug("onSuccess;" + msg);
                    if (!TextUtils.isEmpty(msg)) {
                        JSONObject jsonObject = new JSONObject(msg);
                        // Codes "0" and "5" both answer with what 1097; a "0" reply has no obj
                        // while a "5" reply carries a FailureMsgBean, which is how a handler tells
                        // them apart.
                        if (jsonObject.getString("code").equals("0")) {
                            Message message = Message.obtain();
                            message.what = 1097;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            // Stays null if the msg array cannot be read, so 1091 may then arrive
                            // with a null obj.
                            FailureMsgBean msgBean = null;
                            // 解析出错时仍然发送消息
                            try {
                                JSONArray msg1 = jsonObject.getJSONArray("msg");
                                String msgStr = "";
                                msgBean = new FailureMsgBean(null);
                                StringBuffer buffer = new StringBuffer();
                                if (msg1 != null && msg1.length() > 0) {
                                    for (int j = 0; j < msg1.length(); j++) {
                                        JSONObject jsonObjectMsg = msg1.getJSONObject(j);
                                        msgStr = jsonObjectMsg.getString("desc");
                                        // Empty descriptions are skipped here, unlike the other
                                        // joiners: entries "A", "" and "B" give "A;B;".
                                        if (!TextUtils.isEmpty(msgStr)) {
                                            buffer.append(msgStr);
                                            buffer.append(";");
                                        }
                                    }
                                }
                                msgBean.setDesc(buffer.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                            }
                            Message message = Message.obtain();
                            message.obj = msgBean;
                            message.what = 1091;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("2")) {

                            JSONArray datas = jsonObject.getJSONArray("datas");
                            for (int j = 0; j < datas.length(); j++) {
                                JSONObject obj = datas.getJSONObject(j);
                                // Each datas entry's docid is stored as the appgroupcode of its
                                // approvers.
                                String appgroupcode = obj.getString("docid");
                                JSONArray appgroups = obj.getJSONArray("appgroups");
                                for (int k = 0; k < appgroups.length(); k++) {
                                    ApproverInfo info = new ApproverInfo();
                                    JSONObject o = appgroups.getJSONObject(k);
                                    String g_Approver = o.getString("approver");
                                    String g_Name = o.getString("name");
                                    info.setAppgroupcode(appgroupcode);
                                    info.setApprover(g_Approver);
                                    info.setName(g_Name);
                                    infos.add(info);
                                }
                            }
                            Message message = Message.obtain();
                            message.what = 1096;
                            message.obj = infos;
                            handler.sendMessage(message);

                        } else if (jsonObject.getString("code").equals("5")) {
                            JSONArray msg1 = jsonObject.getJSONArray("msg");
                            FailureMsgListParser parser = new FailureMsgListParser();
                            List<FailureMsgBean> failureMsgBeens = parser.parse(msg1);
                            FailureMsgBean msgBean = new FailureMsgBean(failureMsgBeens, null);
                            Message message = Message.obtain();
                            message.obj = msgBean;
                            message.what = 1097;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("3")) {
                            JSONArray msg1 = jsonObject.getJSONArray("msg");
                            FailureMsgListParser parser = new FailureMsgListParser();
                            List<FailureMsgBean> failureMsgBeens = parser.parse(msg1);
                            JSONArray datas = jsonObject.getJSONArray("datas");
                            if (datas != null && datas.length() > 0) {
                                for (int j = 0; j < datas.length(); j++) {
                                    OverTimeDocListModel docListModel = new OverTimeDocListModel();
                                    JSONObject obj = datas.getJSONObject(j);
                                    String docid = obj.getString("docid");
                                    String status = obj.getString("status");
                                    docListModel.setDocid(docid);
                                    docListModel.setStatus(status);
                                    // Every OverTimeDocListModel gets its own FailureMsgBean, but
                                    // all of them wrap the same parsed msg list.
                                    FailureMsgBean msgBean = new FailureMsgBean(failureMsgBeens, null);
                                    docListModel.setBean(msgBean);
                                    models.add(docListModel);
                                }
                            }
                            // Sent even when datas is empty, with an empty list.
                            Message message = Message.obtain();
                            message.obj = models;
                            message.what = 1175;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("8")) {
                            String docid = "";
                            // datas 解析失败时忽略，docid 保持已取到的值
                            try {
                                JSONArray datas = jsonObject.getJSONArray("datas");
                                for (int j = 0; j < datas.length(); j++) {
                                    JSONObject jsonObjectData = datas.getJSONObject(j);
                                    // optString yields "" for an entry without docid, so a later
                                    // entry lacking it overwrites an earlier value: entries with
                                    // docid "D1" and then none give "".
                                    docid = jsonObjectData.optString("docid");
                                }
                            } catch (Exception e) {

                            }
                            JSONArray msg1 = jsonObject.getJSONArray("msg");
                            String desc = "";
                            FailureMsgBean msgBean = new FailureMsgBean(null);
                            StringBuffer buffer = new StringBuffer();
                            if (msg1 != null && msg1.length() > 0) {
                                for (int j = 0; j < msg1.length(); j++) {
                                    JSONObject jsonObjectMsg = msg1.getJSONObject(j);
                                    // type is required on every msg entry, and setType runs each
                                    // pass, so the bean keeps the last entry's type.
                                    String type = jsonObjectMsg.getString("type");
                                    desc = jsonObjectMsg.getString("desc");
                                    buffer.append(desc);
                                    buffer.append(";");
                                    msgBean.setType(type);
                                }
                            }
                            // The docid goes into the bean's reqid field.
                            msgBean.setReqid(docid);
                            msgBean.setDesc(buffer.toString());
                            Message message = Message.obtain();
                            message.what = 1283;
                            message.obj = msgBean;
                            handler.sendMessage(message);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 调用HttpClient发送get或post请求
     *
     * @param baseurl
     * @param method
     * @return
     * @throws Exception
     */
    public static byte[] executeRequest(String baseurl, String method) throws Exception {
        // Performs a blocking request with Apache's DefaultHttpClient on the calling thread and
        // returns the body bytes only for status 200, otherwise null; on Android a network call
        // like this must run off the main thread.
        org.apache.http.client.methods.HttpRequestBase request = null;
        // Only the exact lowercase strings "get" and "post" select a request type; the URL goes in
        // unchanged with no parameters.
        if ("get".equals(method)) {
            request = new HttpGet(baseurl);
        } else if ("post".equals(method)) {
            request = new HttpPost(baseurl);
        }
        // A new client per call, with neither the timeout field nor HttpClientConfigurer applied,
        // unlike the async methods.
        HttpClient client = new DefaultHttpClient();
        HttpResponse response = client.execute(request);
        int statusCode = response.getStatusLine().getStatusCode();
        // Any status other than 200, including other 2xx codes, returns null instead of the body.
        if (statusCode == 200) {
            HttpEntity entity = response.getEntity();
            return EntityUtils.toByteArray(entity);
        }
        // A null return does not say which status came back; callers only know the request did not
        // answer 200.
        return null;
    }
}
