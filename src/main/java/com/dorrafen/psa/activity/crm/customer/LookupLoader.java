/*
 * Fetches a lookup table over HTTP and reports the result to the caller's Handler as a Message.
 * fetchLookup issues a GET, and its response handler parses the JSON body and picks a message by
 * the code field. Code 2 sends a map built from the first datas entry with what 1652, code 1 sends
 * joined error descriptions with what 1653, and a transport failure sends what 1285. Any other
 * code, an empty body or a JSON error sends nothing.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.parsedata.BaseParseData;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.DateUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookupLoader extends BaseParseData {

    private String logTag = "LookUpParseData";
	private int timeout = 30000;
    
	public void fetchLookup(final Handler handler, String url)
	{
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);	//支持https
        HttpClientConfigurer.configure(client);
        // The timeout is in milliseconds, so each request waits up to 30 seconds.
        client.setTimeout(timeout);
        
        client.get(url,
                new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
					{
						try {
							String data = new String(responseBody, "utf-8");
							Logger.getLogger(logTag).debug("onSuccess;" + data);
							Logger.getLogger("mainbj").debug("getLookup--data.length()=;" + DateUtil.formatFileSize(data.length()));
							if (!TextUtils.isEmpty(data))
							{
								JSONObject jObj = new JSONObject(data);
								if (jObj.getString("code").equals("2")) {
									JSONArray jArr = jObj.getJSONArray("datas");
									Map<String, String> map = new HashMap<String, String>();
									// Only the first element of datas is read; an empty array
									// makes getJSONObject throw, and the catch below absorbs it
									// without sending a message. Example: datas [{"x":[1,2]}]
									// gives the map x -> "[1,2]".
									JSONObject obj = jArr.getJSONObject(0);
									for (Iterator iterator = obj.keys(); iterator.hasNext();) {
							            String key = String.valueOf(iterator.next());
							            map.put(key, obj.getJSONArray(key).toString());
									}
									Message msg = Message.obtain();
									msg.what = 1652;
									msg.obj = map;
									handler.sendMessage(msg);
								} else if (jObj.getString("code").equals("1")){
									JSONArray jArr = jObj.getJSONArray("msg");
									// Each entry's desc is followed by a semicolon, so descs A and
									// B become "A;B;"; an empty msg array sends an empty string.
									StringBuffer sbuff = new StringBuffer();
									if (null != jArr && jArr.length() > 0) {
										for (int i = 0; i < jArr.length(); i++) {
											sbuff.append(jArr.getJSONObject(i).getString("desc"));
											sbuff.append(";");
										}
									}
									Message msg = Message.obtain();
									msg.obj = sbuff.toString();
									msg.what = 1653;
									handler.sendMessage(msg);
								} 
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) 
					{
						if (!TextUtils.isEmpty(error.getMessage()))
							Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
						
						// The HTTP status code travels in arg1 so the receiver can show it.
						Message msg = Message.obtain();
						msg.arg1 = statusCode;
						msg.what = 1285;
						handler.sendMessage(msg);
					}
				});
    }

}
