/*
 * Sends a leave approve or reject as a form POST and turns the JSON reply into a Message for the
 * caller's Handler. Both public methods share one private post that differs only in the success
 * and error codes passed in. The reply's code field picks the Message, and only the approve call
 * can yield an approver list. Each call builds a fresh client and returns before the reply
 * arrives.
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
 * 请假审批：同意 (/app/tdl/applv)、驳回 (/app/tdl/rejlv)，审批路径见 requestTrailData。
 * Approve replies: code "0" gives 1040, "2" gives 1042 with the approvers to choose from, any
 * other code 1041 with the server's messages. Reject replies: "0" gives 1032, any other code 1033.
 * A failed request gives 1285 with the HTTP status in arg1, an unreadable reply 1426.
 */
public class Approve_leave_SummaryParseData extends BaseParseData {
	private static final String TAG = "Approve_leave_SummaryParseData";
	/**
	 * Created on the first call to the synchronized getInstance and shared after that; no
	 * per-request state lives on it, so overlapping posts do not interfere.
	 */
	private static Approve_leave_SummaryParseData instance;
	private int timeout = 30000;

	public static synchronized Approve_leave_SummaryParseData getInstance() {
		if (instance == null) {
			instance = new Approve_leave_SummaryParseData();
		}
		return instance;
	}

	public void parseApprovePost(Handler handler, RequestParams params, String url) {
		post(handler, params, url, 1040, 1041);
	}

	public void postReject(Handler handler, RequestParams params, String url) {
		post(handler, params, url, 1032, 1033);
	}

	private void post(final Handler handler, RequestParams params, String url, final int successCode, final int errorCode) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		// Set after configure, so this 30-second value wins over any timeout configure sets.
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// error can be null, so the message is logged only when there is text; the Handler
				// is told either way.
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
					// A null body throws here and is caught below, giving 1426 just as malformed
					// JSON does.
					String json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("json=" + json);
					JSONObject jsonObject = new JSONObject(json);
					// getString throws when code is missing, which also lands in the catch; a
					// numeric code is read as its text, so 0 matches "0".
					String code = jsonObject.getString("code");
					if ("0".equals(code)) {
						msg.what = successCode;
					} else if ("2".equals(code) && successCode == 1040) {
						// Reached only for approvals because of the successCode test; a reject
						// reply with code 2 goes to the error branch.
						List<ApproverInfo> list = new ArrayList<ApproverInfo>();
						JSONArray datas = jsonObject.getJSONArray("datas");
						for (int i = 0; i < datas.length(); i++) {
							JSONObject data = datas.getJSONObject(i);
							String reqid = data.optString("reqid");
							JSONArray appgroups = data.optJSONArray("appgroups");
							// A row without appgroups is skipped, and each approver of a row is
							// stamped with that row's reqid, so the list is flat. E.g. two rows,
							// the first with two groups and the second with none, give two
							// entries, both with the first reqid.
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
						msg.what = 1042;
						msg.obj = list;
					} else {
						StringBuffer desc = new StringBuffer();
						// Each desc is followed by a semicolon, so messages A and B give "A;B;";
						// with no msg array the text is empty.
						JSONArray array = jsonObject.optJSONArray("msg");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								desc.append(array.getJSONObject(i).optString("desc"));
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
					// msg.obj is set only after a branch finishes, so a 1426 message carries no
					// partial list or bean.
					msg.what = 1426;
				}
				handler.sendMessage(msg);
			}
		});
	}
}
