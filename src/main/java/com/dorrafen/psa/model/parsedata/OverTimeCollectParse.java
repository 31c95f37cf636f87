/*
 * Sends overtime approve and reject actions and reports each outcome to a Handler. The three
 * public methods differ only in the codes they pass to post. post builds a fresh client, posts the
 * params and converts the reply into exactly one Message. A "2" reply on approval is flattened
 * from each row's appgroups into ApproverInfo entries. One instance is shared through getInstance.
 */
package com.dorrafen.psa.model.parsedata;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.tool.Logger;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 加班审批：同意 (/app/tdl/appot)、驳回 (/app/tdl/rejot)，审批路径见 requestTrailData。
 * Approve replies: code "0" gives 1297 (1288 for parseApprovePost2), "2" gives 1299 with the
 * approvers to choose from; reject replies: "0" gives 1286. Any other code gives 1287 with the
 * server's messages, a failed request 1285 with the HTTP status in arg1, an unreadable reply 1426.
 */
public class OverTimeCollectParse extends BaseParseData {
	private static final String TAG = "OverTimeCollectParse";
	private static OverTimeCollectParse instance;
	/**
	 * Milliseconds passed to setTimeout on every client post builds.
	 */
	private int timeout = 30000;

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized OverTimeCollectParse getInstance() {
		if (instance == null) {
			instance = new OverTimeCollectParse();
		}
		return instance;
	}

	public void parseApprovePost(Handler handler, RequestParams params, String url) {
		post(handler, params, url, 1297, 1299, 1287);
	}

	public void parseApprovePost2(Handler handler, RequestParams params, String url) {
		// Identical to parseApprovePost except that a "0" reply is reported as 1288.
		post(handler, params, url, 1288, 1299, 1287);
	}

	public void postReject(Handler handler, RequestParams params, String url) {
		// Passing 0 as the approver code sends a "2" reply to the error branch, giving 1287 with a
		// FailureMsgBean.
		post(handler, params, url, 1286, 0, 1287);
	}

	private void post(final Handler handler, RequestParams params, String url, final int successCode, final int approverCode, final int errorCode) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (error != null && !TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Message msg = Message.obtain();
				try {
					String json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("json=" + json);
					JSONObject jsonObject = new JSONObject(json);
					// getString throws if "code" is absent, which leads to 1426 with a null obj.
					String code = jsonObject.getString("code");
					if ("0".equals(code)) {
						// A plain success carries no obj; the server's datas are not read.
						msg.what = successCode;
					} else if ("2".equals(code) && approverCode != 0) {
						List<ApproverInfo> list = new ArrayList<ApproverInfo>();
						// getJSONArray throws when "datas" is missing, so such a "2" reply ends as
						// 1426 rather than an empty list.
						JSONArray datas = jsonObject.getJSONArray("datas");
						for (int i = 0; i < datas.length(); i++) {
							JSONObject data = datas.getJSONObject(i);
							// The row's reqid is copied into each approver from that row, so a
							// choice can be sent back against the right request.
							String reqid = data.optString("reqid");
							JSONArray appgroups = data.optJSONArray("appgroups");
							if (appgroups == null) {
								continue;
							}
							for (int j = 0; j < appgroups.length(); j++) {
								JSONObject appgroup = appgroups.getJSONObject(j);
								ApproverInfo info = new ApproverInfo();
								info.setApprover(appgroup.optString("approver"));
								info.setName(appgroup.optString("name"));
								info.setReqid(reqid);
								list.add(info);
							}
						}
						msg.what = approverCode;
						msg.obj = list;
					} else {
						StringBuffer desc = new StringBuffer();
						JSONArray array = jsonObject.optJSONArray("msg");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								desc.append(array.getJSONObject(i).optString("desc"));
								// Every description is followed by ";", e.g. "A" and "B" give
								// "A;B;".
								desc.append(";");
							}
						}
						FailureMsgBean bean = new FailureMsgBean(null);
						bean.setCode(code);
						bean.setDesc(desc.toString());
						msg.what = errorCode;
						msg.obj = bean;
					}
				} catch (Exception e) {
					Logger.getLogger(TAG).error("e.getMessage()=" + e.getMessage());
					// Unreadable replies get their own code, 1426, with a null obj, unlike the
					// 1285 used for network failures.
					msg.what = 1426;
				}
				handler.sendMessage(msg);
			}
		});
	}
}
