/*
 * Posts timesheet submission parameters to a caller-supplied URL and turns the server's reply into
 * one Handler message, or into none. The anonymous response handler decodes the body as UTF-8 JSON
 * and branches on the string field code. It builds an ApproverInfo list or an ErrorInfo as the
 * message payload. Network failures and any exception thrown while parsing both end as
 * CONNECTION_EXCEPTION, with the HTTP status in arg1. Each submit call builds its own client, so
 * calls share no state.
 */
package com.dorrafen.psa.model.parsedata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.ErrorInfo;
import com.dorrafen.psa.tool.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交 timesheet 明细 (/app/ts/submitdetails)：code "0" 发送 TIMESHEET_LIST_SUBMIT_R，code "2" 以下一审批人
 * 列表发送 TIMESHEET_LIST_SUBMIT_R_APPROVER，code "1" 以 ErrorInfo 发送 TIMESHEET_LIST_SUBMIT_ERROR_SAVE，
 * 请求失败发送 1285。
 */
public class SubmitHelper extends BaseParseData {

	private String TAG = "SubmitHelper";
	/**
	 * Timeout for the submit request, in milliseconds.
	 */
	private int value = 30000;

	private Context context;

	public SubmitHelper(Context context) {
		this.context = context;
	}

	public void submit(final Handler handler, RequestParams param, String URL) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		// Set after HttpClientConfigurer.configure, so this value is the one in force even if the
		// configurer also sets a timeout.
		client.setTimeout(value);
		client.post(URL, param, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (error != null && !TextUtils.isEmpty(error.getMessage()))
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				// arg1 carries the status code given to onFailure, so the receiver can tell
				// failures apart by status.
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = CONNECTION_EXCEPTION;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + result);
					// An empty body sends no message at all, so the caller's handler is never
					// notified for this request.
					if (TextUtils.isEmpty(result)) {
						return;
					}
					JSONObject jObject = new JSONObject(result);
					// getString throws if code is absent, which lands in the catch below; a code
					// other than "0", "1" or "2" sends nothing.
					String code = jObject.getString("code");
					if ("0".equals(code)) {
						Message msg = Message.obtain();
						msg.what = TIMESHEET_LIST_SUBMIT_R;
						handler.sendMessage(msg);
					} else if ("2".equals(code)) {
						// 下一审批人：每组的 appgroups 合成一个列表，并带上该组的 appgroupcode
						List<ApproverInfo> list = new ArrayList<ApproverInfo>();
						JSONArray datas = jObject.getJSONArray("datas");
						for (int i = 0; i < datas.length(); i++) {
							JSONObject obj = datas.getJSONObject(i);
							// optString with a null default gives null, not an empty string, when
							// a group has no appgroupcode. Example: datas [{appgroupcode:G1,
							// appgroups:[a,b]}, {appgroups:[c]}] yields three entries: a and b
							// tagged G1, and c tagged null.
							String appgroupcode = obj.optString("appgroupcode", null);
							// A missing appgroups, approver or name throws, so the whole reply
							// becomes CONNECTION_EXCEPTION and no partial list is sent.
							JSONArray ja = obj.getJSONArray("appgroups");
							for (int j = 0; j < ja.length(); j++) {
								JSONObject ob = ja.getJSONObject(j);
								ApproverInfo info = new ApproverInfo();
								info.setApprover(ob.getString("approver"));
								info.setName(ob.getString("name"));
								info.setAppgroupcode(appgroupcode);
								list.add(info);
							}
						}
						Message msg = Message.obtain();
						msg.what = TIMESHEET_LIST_SUBMIT_R_APPROVER;
						msg.obj = list;
						handler.sendMessage(msg);
					} else if ("1".equals(code)) {
						JSONArray jb = jObject.getJSONArray("msg");
						StringBuffer sb = new StringBuffer();
						// Each desc is followed by a semicolon, so descs x and y become "x;y;",
						// and an empty msg array gives an empty message.
						for (int j = 0; j < jb.length(); j++) {
							sb.append(jb.getJSONObject(j).getString("desc"));
							sb.append(";");
						}
						ErrorInfo error = new ErrorInfo();
						error.setMessage(sb.toString());
						Message msg = Message.obtain();
						msg.what = TIMESHEET_LIST_SUBMIT_ERROR_SAVE;
						msg.obj = error;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Parse errors reuse the failure message; arg1 then holds the status the
					// server returned with the body that could not be parsed.
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.arg1 = statusCode;
					msg.what = CONNECTION_EXCEPTION;
					handler.sendMessage(msg);
				}
			}
		});
	}
}
