/*
 * Fetches a project list with an HTTP GET and reports the result to the caller's Handler as a
 * Message. getProject starts the request with a 30-second timeout. The callback decodes the body
 * as UTF-8 JSON, builds one Project per element of datas, and posts the list with a total count.
 * Code 1 posts a bare message, a network failure posts the status code, and other outcomes post
 * nothing.
 */
package com.dorrafen.psa.model.generalparsedata;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.parsedata.BaseParseData;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectProjectSearchParseData extends BaseParseData {
    
    public static final String PHONE_MESSAGES = "/app/comm/findeventslist";// 消息的接口，获取所有的消息

    public static final String PHONE_MESSAGES_ACCEPT = "/app/comm/appevent";// 通过日竟接口

    public static final String PHONE_MESSAGES_REJECT = "/app/comm/rejevent";// 拒绝日竟接口

    public static final String PHONE_MESSAGE_CONTACTS = "/app/comm/colleagueevents";// 日竟同事接口
    
	private String TAG = "SelectProjectSearchParseData";

	/**
	 * Milliseconds, so this is 30 seconds.
	 */
	private int value = 30*1000;

	/**
	 * Returns at once; results arrive later through handler, which must be non-null.
	 */
	public void getProject(final Handler handler , final String url){
		// Uses port 80 for http and 443 for https, with the library's NoHttpResponseException
		// workaround off.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		
		client.setTimeout(value);
		client.get(url, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] arg1, byte[] responseBody){
				List<Project> projects = new ArrayList<Project>();
				try {
				String datas = new String(responseBody,"utf-8");
				Logger.getLogger(TAG).debug("onSuccess;" + datas);
				if(!TextUtils.isEmpty(datas)){
					JSONObject jo = null;
					try {
						// 返回的json对象，其中code=2表示获取成功， code=1表示失败
						jo = new JSONObject(datas);
						// getString turns a numeric code into text, so "code":2 and "code":"2"
						// both match; a missing code throws JSONException, and nothing is sent.
						if (jo.getString("code").equals("2")) {
							JSONArray dataArr = jo.getJSONArray("datas");
							projects.clear();

							if (dataArr != null && dataArr.length() > 0) {
								for (int i = 0; i < dataArr.length(); i++) { // 遍历datas，组装成Project对象
									JSONObject tempJObj = dataArr.getJSONObject(i);
									// Separate try blocks mean a missing key nulls only that
									// value; an element without sdate still yields a Project whose
									// date is null.
									String proj=null,projdesc=null,managername=null,status=null,date=null,poctype=null;
									try {
										proj = tempJObj.getString("proj");
									} catch (Exception e) {
									}
									try {
										projdesc = tempJObj.getString("projdesc");
									} catch (Exception e) {
									}
									try {
										managername = tempJObj.getString("managername");
									} catch (Exception e) {
									}
									try {
										status = tempJObj.getString("status");
									} catch (Exception e) {
									}
									try {
										date = tempJObj.getString("sdate");
									} catch (Exception e) {
									}
									try {
										poctype = tempJObj.getString("poctype");
									} catch (Exception e) {
									}
									// optString gives an empty string, not null, for an absent
									// key.
									String customer = tempJObj.optString("customer");
									Project p = new Project(proj, projdesc, managername, status, date);
									p.setPoctype(poctype);

									p.setCustomer(customer);
									p.setProj_longitude(tempJObj.optString("proj_longitude"));
									p.setProj_latitude(tempJObj.optString("proj_latitude"));
									p.setProj_altitude(tempJObj.optString("proj_altitude"));
									p.setProj_deflocationdesc(tempJObj.optString("proj_deflocationdesc"));
									p.setProjcode(tempJObj.optString("projcode"));
									projects.add(p);
								}
							}
							int total = 0;
							try{
								// A missing or non-numeric total leaves 0: "total":"57" gives 57,
								// while "total":"n/a" gives 0.
								total = Integer.parseInt(jo.getString("total"));
							}catch (Exception e){}
							// Sent even when datas is empty, so the receiver gets an empty list.
							Message msg = Message.obtain();
							msg.what = 1429;
							msg.obj = projects;
							msg.arg1 = total;
							handler.sendMessage(msg);
						
						} else if (jo.getString("code").equals("1")) {
							Message msg = Message.obtain();
							msg.what = 1430;
							handler.sendMessage(msg);
						} else {
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				
				}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable error) {
				// Logs only a non-empty error message; the failure message is sent either way.
				if(!TextUtils.isEmpty(error.getMessage()))
				Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}
			
		});
	}
	
	
}
