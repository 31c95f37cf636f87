/*
 * Polls the new-item counts for the start screen with a fresh client on each call. The reply
 * becomes a message only when it has data. A reply with another code, no rows or invalid JSON
 * sends no message at all, so the caller hears nothing in those cases. The class keeps no shared
 * instance.
 */
package com.dorrafen.psa.model.parsedata;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.NewCounts;
import com.dorrafen.psa.tool.Logger;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页新消息数 (/app/comm/newcounts)：code "2" 时以 1431 发送第一条数据的 NewCounts；请求失败时发送 1285。
 */
public class NewCounts_ParseData {
	private static final String TAG = "NewCounts_ParseData";
	/**
	 * Timeout in milliseconds for each poll's client.
	 */
	private int timeout = 30000;

	public void getUpdateConunt(final Handler handler, String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + json);
					JSONObject jsonObject = new JSONObject(json);
					JSONArray datas = jsonObject.optJSONArray("datas");
					// Any other code, or a reply without rows, sends nothing.
					if ("2".equals(jsonObject.optString("code")) && datas != null && datas.length() > 0) {
						Message msg = Message.obtain();
						msg.what = 1431;
						// Only the first row is decoded; any further rows are ignored.
						msg.obj = JSON.parseObject(datas.getJSONObject(0).toString(), NewCounts.class);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Parse errors are only logged, and no message reaches the handler.
					Logger.getLogger(TAG).error("e.getMessage()=" + e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Only a network or HTTP failure sends 1285, with the status in arg1.
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}
		});
	}
}
