/*
 * Loads and submits the user's own profile. Two GETs decode the first "datas" row into a model,
 * and two POSTs only signal that the server accepted them. All four methods build a client with
 * newClient and reply through ReplyHandler, so they share one mapping of codes to messages. The
 * class keeps no singleton and no state beyond the timeout.
 */
package com.dorrafen.psa.model.parsedata;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MeCommunicateModel;
import com.dorrafen.psa.model.MePersonalMessageModel;
import com.dorrafen.psa.tool.Logger;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人资料：个人信息 (1075 / 1076)、通讯信息 (1077 / 1078)、重新编辑 (1079 / 1088)、提交 (1081 / 1080)。
 * The first code of each pair carries the result, the second a FailureMsgBean with the server's
 * messages; a failed request gives 1285 with the HTTP status in arg1.
 */
public class MePersonalSettingParseData {
	private static final String TAG = "MePersonalSettingParseData";
	/**
	 * Milliseconds given to setTimeout on each client; 30000 is thirty seconds.
	 */
	private int timeout = 30000;

	/** 个人信息 */
	public void getPersonalMessage(Handler handler, String url) {
		AsyncHttpClient client = newClient();
		client.get(url, new ReplyHandler(handler, 1075, 1076, MePersonalMessageModel.class));
	}

	/** 通讯信息 */
	public void getCommunicateMessage(Handler handler, String url) {
		AsyncHttpClient client = newClient();
		client.get(url, new ReplyHandler(handler, 1077, 1078, MeCommunicateModel.class));
	}

	/** 重新编辑（撤回已提交的资料） */
	public void getEditorMessage(Handler handler, String url, RequestParams params) {
		AsyncHttpClient client = newClient();
		// A null model class means the success message carries no obj; only its what code matters.
		client.post(url, params, new ReplyHandler(handler, 1079, 1088, null));
	}

	/** 提交 */
	public void PersonalSubmit(Handler handler, String url, RequestParams params) {
		AsyncHttpClient client = newClient();
		client.post(url, params, new ReplyHandler(handler, 1081, 1080, null));
	}

	private AsyncHttpClient newClient() {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		return client;
	}

	/**
	 * One instance per request. It holds the target Handler, both codes and the model type, so one
	 * callback class serves all four requests.
	 */
	private static class ReplyHandler extends AsyncHttpResponseHandler {
		private final Handler handler;
		private final int successCode;
		private final int errorCode;
		private final Class<?> modelClass;

		ReplyHandler(Handler handler, int successCode, int errorCode, Class<?> modelClass) {
			this.handler = handler;
			this.successCode = successCode;
			this.errorCode = errorCode;
			this.modelClass = modelClass;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			Message msg = Message.obtain();
			try {
				String json = new String(responseBody, "utf-8");
				Logger.getLogger(TAG).info("onSuccess;" + json);
				JSONObject jsonObject = new JSONObject(json);
				String code = jsonObject.optString("code");
				// Both "0" and "2" count as success here; a missing code gives "" and goes to the
				// error branch.
				if ("0".equals(code) || "2".equals(code)) {
					msg.what = successCode;
					JSONArray datas = jsonObject.optJSONArray("datas");
					// Only the first row is parsed; with no rows or no model class, obj stays
					// null.
					if (modelClass != null && datas != null && datas.length() > 0) {
						msg.obj = JSON.parseObject(datas.getJSONObject(0).toString(), modelClass);
					}
				} else {
					StringBuffer desc = new StringBuffer();
					String type = null;
					JSONArray array = jsonObject.optJSONArray("msg");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							desc.append(array.getJSONObject(i).optString("desc"));
							desc.append(";");
							// type is overwritten on every pass, so the last message wins. For
							// example, entries typed "E" then "W" give type "W" and a description
							// such as "A;B;".
							type = array.getJSONObject(i).optString("type");
						}
					}
					FailureMsgBean bean = new FailureMsgBean(null);
					bean.setCode(code);
					bean.setType(type);
					bean.setDesc(desc.toString());
					msg.what = errorCode;
					msg.obj = bean;
				}
			} catch (Exception e) {
				// Unparsable JSON is reported like a network failure: 1285 with the status in arg1
				// and no obj.
				msg.what = 1285;
				msg.arg1 = statusCode;
			}
			handler.sendMessage(msg);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Message msg = Message.obtain();
			msg.arg1 = statusCode;
			msg.what = 1285;
			handler.sendMessage(msg);
		}
	}
}
