/*
 * Sends the grievance requests and reports each outcome to a caller's Handler as a Message. The
 * two GET methods parse list or detail replies; delete, unsubmit, submit and save all share post
 * and differ only in the success and error codes they pass. Every reply body is read as UTF-8
 * JSON, and any exception while parsing becomes message 1426. The single shared instance holds no
 * state, and each request builds its own client through newClient.
 */
package com.dorrafen.psa.activity.appeal;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.http.HttpClientConfigurer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests of the grievance screens. Every result goes back to the caller's handler as a message:
 * 904 the list (obj, arg1 = total), 1376 the server's errors, 1285 a failed request (arg1 = text),
 * 1426 an unreadable reply, 906 one grievance, 905 its load refused; 912/914 delete done/refused, 915/913/916 submit done/choose an
 * approver/refused, 917/918 unsubmit done/refused; 1369 a grievance saved, 1666 save refused.
 */
public class RequestHelper {

	private static RequestHelper instance = new RequestHelper();

	public static RequestHelper getInstance() {
		return instance;
	}

	private AsyncHttpClient newClient() {
		// A new client for each request, configured by HttpClientConfigurer before use.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		return client;
	}

	private void sendFailure(Handler handler) {
		Message message = Message.obtain();
		message.what = 1285;
		// arg1 is a string resource id, not text, so the receiver must resolve it;
		// AppealDetailActivity passes it to its dialog helper.
		message.arg1 = R.string.network_unknow;
		handler.sendMessage(message);
	}

	private void send(Handler handler, int what, Object obj) {
		Message message = Message.obtain();
		message.what = what;
		message.obj = obj;
		handler.sendMessage(message);
	}

	/**
	 * Joins the desc of each object in the "msg" array with ";", so [{desc:"a"},{desc:"b"}] gives
	 * "a;b". Non-object entries are skipped, and a missing array gives "", which then becomes the
	 * error text.
	 */
	private String joinDesc(JSONObject json) {
		StringBuilder text = new StringBuilder();
		JSONArray msg = json.optJSONArray("msg");
		if (msg != null) {
			for (int i = 0; i < msg.length(); i++) {
				JSONObject item = msg.optJSONObject(i);
				if (item != null) {
					if (text.length() > 0) {
						text.append(";");
					}
					text.append(item.optString("desc"));
				}
			}
		}
		return text.toString();
	}

	//GET 列表
	public void parseSummaryGet(final Handler handler, String urlString) {
		newClient().get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				try {
					JSONObject json = new JSONObject(new String(body, "utf-8"));
					String code = json.getString("code");
					// The list endpoint reports success as code "2", unlike post, where "0" means
					// success.
					if ("2".equals(code)) {
						List<GrievanceItem> items = new ArrayList<GrievanceItem>();
						JSONArray datas = json.optJSONArray("datas");
						if (datas != null) {
							for (int i = 0; i < datas.length(); i++) {
								JSONObject obj = datas.getJSONObject(i);
								GrievanceItem item = new GrievanceItem();
								item.setGrievanceId(obj.optString("grieid"));
								item.setType(obj.optString("type"));
								item.setDesc(obj.optString("desc"));
								item.setDate(obj.optString("date"));
								item.setStatus(obj.optString("status"));
								items.add(item);
							}
						}
						Message message = Message.obtain();
						message.what = 904;
						// Falls back to the item count when "total" is absent: three items and no
						// total give arg1 = 3.
						message.arg1 = json.optInt("total", items.size());
						message.obj = items;
						handler.sendMessage(message);
					} else if ("1".equals(code)) {
						List<FailureMsgBean> failures = new ArrayList<FailureMsgBean>();
						JSONArray msg = json.getJSONArray("msg");
						for (int i = 0; i < msg.length(); i++) {
							FailureMsgBean bean = new FailureMsgBean();
							bean.setDesc(msg.getJSONObject(i).getString("desc"));
							failures.add(bean);
						}
						send(handler, 1376, failures);
					} else {
						send(handler, 1426, null);
					}
				} catch (Exception e) {
					send(handler, 1426, null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				sendFailure(handler);
			}
		});
	}

	//GET 详情, 906 with the grievance
	public void parseDetailGet(final Handler handler, String urlString) {
		newClient().get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				try {
					JSONObject json = new JSONObject(new String(body, "utf-8"));
					if ("2".equals(json.getString("code"))) {
						JSONArray datas = json.getJSONArray("datas");
						// An empty datas array sends no message at all, so the caller gets neither
						// 906 nor an error.
						if (datas.length() > 0) {
							JSONObject obj = datas.getJSONObject(0);
							GrievanceItem item = new GrievanceItem();
							item.setGrievanceId(obj.optString("grieid"));
							item.setType(obj.optString("type"));
							item.setDesc(obj.optString("desc"));
							item.setDate(obj.optString("date"));
							item.setStatus(obj.optString("status"));
							send(handler, 906, item);
						}
					} else {
						send(handler, 905, joinDesc(json));
					}
				} catch (Exception e) {
					send(handler, 1426, null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				sendFailure(handler);
			}
		});
	}

	//删除
	public void delete(String urlString, RequestParams params, Handler handler) {
		post(urlString, params, handler, 912, 914);
	}

	//撤回
	public void unsubmit(String urlString, RequestParams params, Handler handler) {
		post(urlString, params, handler, 917, 918);
	}

	//提交; code "2" asks for the next approver
	public void submit(String urlString, RequestParams params, Handler handler) {
		post(urlString, params, handler, 915, 916);
	}

	//保存
	public void save(String urlString, RequestParams params, Handler handler) {
		post(urlString, params, handler, 1369, 905);
	}

	private void post(String urlString, RequestParams params, final Handler handler, final int okWhat, final int errorWhat) {
		newClient().post(urlString, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				try {
					JSONObject json = new JSONObject(new String(body, "utf-8"));
					String code = json.getString("code");
					// Code "0" hands the whole reply to okWhat, which lets the save caller read
					// the new grieid from it.
					if ("0".equals(code)) {
						send(handler, okWhat, json);
					} else if ("2".equals(code)) {
						ArrayList<ApproverInfo> approvers = new ArrayList<ApproverInfo>();
						JSONArray datas = json.getJSONArray("datas");
						for (int i = 0; i < datas.length(); i++) {
							JSONArray groups = datas.getJSONObject(i).getJSONArray("appgroups");
							for (int m = 0; m < groups.length(); m++) {
								JSONObject group = groups.getJSONObject(m);
								ApproverInfo info = new ApproverInfo();
								info.setApprover(group.getString("approver"));
								info.setName(group.getString("name"));
								approvers.add(info);
							}
						}
						send(handler, 913, approvers);
					} else {
						// Any other code sends errorWhat with the joined server texts; for save
						// that is 905, the same code a refused detail load uses.
						send(handler, errorWhat, joinDesc(json));
					}
				} catch (Exception e) {
					send(handler, 1426, null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				// Connection failures and error status codes reach onFailure and become 1285 for
				// every request type.
				sendFailure(handler);
			}
		});
	}
}
