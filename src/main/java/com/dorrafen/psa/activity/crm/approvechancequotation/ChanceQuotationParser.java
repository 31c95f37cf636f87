/*
 * Posts a form request with AsyncHttpClient and turns the response into Handler messages for the
 * caller. A transport failure sends what 1285 with the HTTP status in arg1, and an empty or
 * non-JSON body sends 905. A JSON "code" of "0" sends 1625. A "code" of "1" sends 1632 carrying a
 * FailureMsgBean whose description joins the server's messages. Any other code value, or a
 * response without "code", sends no message, so the handler receives nothing in those cases.
 */
package com.dorrafen.psa.activity.crm.approvechancequotation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.BaseParseData;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChanceQuotationParser extends BaseParseData{

	/**
	 * In milliseconds, so requests time out after 30 seconds.
	 */
	private int timeout = 30000;
	/**
	 * Logger name used for both the failure and the success logs.
	 */
	private String tag = "ChanceQuotationParseData";
	
	static {
		new ChanceQuotationParser();
	}

	public ChanceQuotationParser() {
	}

	public ChanceQuotationParser(Context context)
	{
	}

	public void postRequest(final Handler handler, String url,RequestParams rp){
		
		// Uses plain HTTP on port 80 and HTTPS on port 443; the client goes through
		// HttpClientConfigurer before the timeout is set and the request is posted.
		AsyncHttpClient client = new AsyncHttpClient(false,80,443);

		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Logs only when the error carries a non-empty message; the handler is notified
				// either way.
				if(!TextUtils.isEmpty(error.getMessage())){
					Logger.getLogger(tag).error("onFailure;"+error.getMessage());
				}
				Message msgPack = Message.obtain();
				msgPack.arg1 = statusCode;
				msgPack.what = 1285;
				handler.sendMessage(msgPack);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = "";
				try {
					// Decoded as UTF-8; an UnsupportedEncodingException falls to the outer catch,
					// which only prints it and sends nothing.
					result = new String(responseBody, "utf-8");
					Logger.getLogger(tag).debug("onSuccess;"+result);
					if (TextUtils.isEmpty(result)) {// 服务器返回的是NULL
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);
						return;
					}
					JSONObject object = null;
					try {
						object = new JSONObject(result);
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);
						return;
					}
					// getString throws JSONException if "code" is missing, and the outer catch
					// only prints it.
					if (object.getString("code").equals("0")) {
						Message msg = Message.obtain();
						msg.what = 1625;
						handler.sendMessage(msg);
						return;
					} 
					FailureMsgBean msgBean = null;
					if (object.getString("code").equals("1")) {
						// Example: msg entries with desc "A" and "B" yield "A;B;". If "msg" is
						// absent, getJSONArray throws before the bean is created, so the message
						// carries a null obj; a failure inside the loop leaves the bean without a
						// description.
						try {  
							JSONArray msgArray = object.getJSONArray("msg");
							msgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (msgArray != null && msgArray.length() > 0) {
                                for (int i = 0; i < msgArray.length(); i++) {
                                    sb.append(msgArray.getJSONObject(i).getString("desc")).append(";");
                                }
                            }
                            msgBean.setDesc(sb.toString());
						} catch (Exception e) {
						}
						Message message = Message.obtain();
						message.obj = msgBean;
						message.what = 1632;
						handler.sendMessage(message);
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
