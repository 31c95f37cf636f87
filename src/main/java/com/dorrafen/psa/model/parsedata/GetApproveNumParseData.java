/*
 * Fetches the pending approval count for each type with a GET and reports them through a single
 * eagerly built instance. getApprove parses the reply's "datas" into ApproveType entries and posts
 * what 1281 with the list. A server failure code or a JSON error posts the same what 1281 with no
 * list, and a transport failure posts what 1285 with the status in arg1.
 */
package com.dorrafen.psa.model.parsedata;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproveType;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the pending approval counts per type.
 */
public class GetApproveNumParseData extends BaseParseData {
	
	/**
	 * Created when the class loads; the private constructor leaves getInstance and this field as
	 * the only ways to reach it.
	 */
	public static GetApproveNumParseData tsd = new GetApproveNumParseData();
	private int value = 30000;
	
	private GetApproveNumParseData() {
	}
	
	public static GetApproveNumParseData getInstance() {
		return tsd;
	}
	
	public static final String APPROVE_TYPE_URL = "/app/tdl/apps";
	private String TAG = "GetApproveNumParseData";
	
	public void getApprove(final Handler handler, String api) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.get(api, new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
							  byte[] responseBody, Throwable error) {
			if (!TextUtils.isEmpty(error.getMessage()))
				Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
			Message msg = Message.obtain();
			msg.arg1 = statusCode;
			msg.what = 1285;

			handler.sendMessage(msg);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			String stringedResponse;
			try {
				stringedResponse = new String(response, "utf-8");
				Logger.getLogger(TAG).info("onSuccess;" + stringedResponse);
				
				JSONArray jsonArray = null;
				JSONObject jsonOject = null;
				
				if(!TextUtils.isEmpty(stringedResponse)){
					jsonOject = new JSONObject(stringedResponse);
					
					// type and count are each read in their own try, so a missing key leaves that
					// field null but the entry is still added; for example, {type:"x"} gives
					// ApproveType("x", null).
					List<ApproveType> appRoveList = new ArrayList<ApproveType>();
					
					if(jsonOject.getString("code").equals("2")){
						appRoveList.clear();
						
						jsonArray = jsonOject.getJSONArray("datas");
						if(jsonArray!=null&&jsonArray.length()>0){
							
							for(int i=0;i<jsonArray.length();i++){
								JSONObject approveObject = jsonArray.getJSONObject(i);
								
								String type = null;
								String count = null;
								
								try{
									type = approveObject.getString("type");
								}catch (Exception e){
									
								}
								
								try{
									count = approveObject.getString("count");
								}catch (Exception e){
									
								}
								
								appRoveList.add(new ApproveType(type, count));
							}
						}
						Message msg = Message.obtain();
						msg.what = 1281;//分类成功
						msg.obj = appRoveList;
						handler.sendMessage(msg);
					}
					// Code "1" and a JSON parse error both post what 1281 with a null obj, the
					// same what as success, so the receiver can tell them apart only by whether
					// obj holds a list.
					if(jsonOject.getString("code").equals("1")){
						
						Message msg = Message.obtain();
						msg.what = 1281;
						handler.sendMessage(msg);
					}

				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.what = 1281;
				handler.sendMessage(msg);
			} catch (UnsupportedEncodingException e) {
				// Unlike a JSON error, an encoding failure sends no message.
				e.printStackTrace();
			}
		}
	   });
	}
}
