/*
 * Fetches a resource table with a GET request and passes it to a Handler as a map of string keys
 * to string values. The body is decoded as UTF-8, and only a reply whose "code" is "2" is turned
 * into a map, built from the first object of "datas". Every other outcome sends no Message: an
 * empty body, any other code, a parse error, or a network failure.
 */
package com.dorrafen.psa.model.parsedata;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取资源表
 * 
 */
public class RsCache_ParseData extends BaseParseData{

	//获取资源表
	public static String RS_URL = "/app/comm/resource";
	
	
	/**
	 * Logger tag for the reply dump in onSuccess.
	 */
	private String TAG = "RsCache_ParseData";
	/**
	 * Timeout in milliseconds, 30 seconds.
	 */
	private int value=30000;
	
	
	/******************************资源表获取************************************/
	public void parseGet_RsCache(final Handler handler, String url)
	{
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.get(url,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				
				HashMap<String,String> rsHashMap = new HashMap<String,String>();
				
				try {
					String result = new String(binaryData,"utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + result);
					
					if(TextUtils.isEmpty(result))
					{
						return;
					}
					
					JSONObject jsonOB = new JSONObject(result);
					
					if (jsonOB.getString("code").equals("2")) {
						
						JSONArray jsonArray = jsonOB.getJSONArray("datas");
						// Only index 0 is read and later entries are ignored. An empty datas array
						// throws a JSONException, which is caught below.
						JSONObject job = jsonArray.getJSONObject(0);
						
						HashMap hmap = new HashMap();
						Iterator<String> it = job.keys();
						
						while (it.hasNext()) {
							try {
								String keys = String.valueOf(it.next());
								// The cast fails for numbers, booleans, nested objects and JSON
								// null, and that entry is skipped while iteration continues. For
								// example, {"a":"x","b":1} gives only a to x.
								String values = (String) job.get(keys);
								hmap.put(keys != null ? keys : "", values);
							} catch (Exception e) {
								// 值不是字符串时跳过该项
							}
						}
						Message msg = Message.obtain();
						msg.obj = hmap;
						// The map is sent as what = 1429 in obj and may be empty if no value was a
						// string.
						msg.what = 1429;
						handler.sendMessage(msg);

					} else if (jsonOB.getString("code").equals("1")) {
						// 失败时不做处理
					}

				}  catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
				
			}
			
		});
	}
	
}
