/*
 * Fetches the announcement list with an HTTP GET and reports the outcome to the caller's Handler
 * as a Message rather than returning it. getAnnouncement builds a fresh client for each call. The
 * response callback parses the JSON body by its code field into either a list of Announcement
 * objects (what 1427) or a FailureMsgBean of joined error descriptions (what 1428). Transport
 * failures and malformed JSON both arrive as what 1285 with the HTTP status in arg1, so the
 * Handler must tell results apart by what.
 */
package com.dorrafen.psa.model.parsedata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.anncouncement.Announcement;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告栏数据处理类
 * 
 * 
 */
public class Announcement_ParseData extends BaseParseData {
	/**
	 * Applied as the client timeout; 30 * 1000 gives 30000 milliseconds.
	 */
	private int timeout = 30 * 1000;
	private String TAG = "Announcement_ParseData";

	public Announcement_ParseData() {
		super();
	}

	public Announcement_ParseData(Context context) {
		this.context = context;
	}

	/**
	 * These are relative endpoint paths; getAnnouncement takes a complete url and does not read
	 * these constants itself.
	 */
	public static final String Announcement_DATA = "/app/bu/findlist"; // 一般公告
	public static final String Announcement_DETAIL_DATA = "/h5/bu/findbulletin"; // 公告详信息

	private Context context;

	/**
	 * 获取一般公告
	 * 
	 * @param handler
	 * @param url
	 */
	public void getAnnouncement(final Handler handler, String url) {
		// A new client is created on every call, using port 80 for http and 443 for https.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
			// 请求失败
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

			// 请求成功
			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				List<Announcement> announcements = new ArrayList<Announcement>();
				try {
					// Decoding can fail only with UnsupportedEncodingException, which is caught
					// below without sending any message, so the Handler hears nothing in that
					// case.
					String ang = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + ang);
					if (TextUtils.isEmpty(ang)) {
						return;
					}
					JSONObject object = new JSONObject(ang);
					// Only code "2" and "1" are handled; any other code or an empty body sends no
					// message, while a JSON error is reported with what 1285.
					if (object.getString("code").equals("2")) {
						JSONArray jsonArray = object.getJSONArray("datas");
						// an entry that fails to parse is skipped
						Announcement announcement = null;
						// Entries that fail to parse are logged and skipped, so the list may be
						// shorter than the datas array.
						for (int i = 0; i < jsonArray.length(); i++) {
							// This lookup sits outside the inner try, so a non-object element
							// throws JSONException to the outer catch and drops the whole list in
							// favour of what 1285.
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							try {
								String msgtitle = jsonObject.getString("msgsubject");
								String date = jsonObject.getString("publishdt");
								String author = jsonObject.getString("publishby");
								String isread = jsonObject.getString("hasread");
								String msgId = jsonObject.getString("msgid");
								announcement = new Announcement(msgtitle, date, author, isread,msgId);
								
							} catch (Exception e) {
								Logger.getLogger(TAG).error("onSuccess entry;" + e.getMessage());
								// The continue keeps the previous entry's object, still held in
								// announcement, from being added a second time.
								continue;

							}

							announcements.add(announcement);
						}

						Message message = Message.obtain();
						message.obj = announcements;
						message.what = 1427;
						handler.sendMessage(message);
					} else if (object.getString("code").equals("1")) {
						JSONArray array = object.getJSONArray("msg");
						FailureMsgBean bean = new FailureMsgBean(null);
						StringBuffer buffer = new StringBuffer();
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								// Each desc is followed by a semicolon, so descs "a" and "b" give
								// "a;b;", while an empty msg array leaves desc as an empty string.
								buffer.append(array.getJSONObject(i).getString("desc"));
								buffer.append(";");
							}
						}
						bean.setDesc(buffer.toString());
						Message message = Message.obtain();
						message.obj = bean;
						message.what = 1428;
						handler.sendMessage(message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Message message = Message.obtain();
					message.arg1 = statusCode;
					message.what = 1285;
					handler.sendMessage(message);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

		});
	}

}
