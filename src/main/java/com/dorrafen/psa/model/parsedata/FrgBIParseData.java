/*
 * Sends BI requests through the loopj asynchronous HTTP client and turns each JSON reply into a
 * Handler message, or in one case a broadcast, for the caller. Every method follows the same path.
 * It builds and configures a new client with the shared timeout and sends to the url the caller
 * passes in. A transport failure posts what 1285 with the HTTP status in arg1. On success the
 * UTF-8 body is parsed and its "code" string selects the reply: "0" or "2" carry results, and "1"
 * joins the server's error descriptions into a FailureMsgBean. Each call has its own client and
 * response handler, so calls share only the TAG and timeout fields.
 */
package com.dorrafen.psa.model.parsedata;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.FrgBI;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles BI flows.
 */
public class FrgBIParseData extends BaseParseData{

	public static final String BI_LIST_NO_JOIN = "/app/bi/findothers";
	public static final String BI_LIST_JOIN = "/app/bi/findlist";

	/** 加入BI */
	public static final String BI_ADD_LIST = "/app/bi/add";
	
	/** 删除BI */
	public static final String BI_DELETE = "/app/bi/delete";
	
	private String TAG = "FrgBIParseData";
	/**
	 * Passed to setTimeout, which the library reads in milliseconds, so each request waits up to
	 * 30 seconds.
	 */
	private int value = 30000;

	public void parseSubmitDocPost(final Handler handler, RequestParams params, String url) {
	    // The two ints are the HTTP and HTTPS ports; every method in this class builds a new
	    // client this way rather than reusing one.
	    AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
	    HttpClientConfigurer.configure(client);
	    client.setTimeout(value);
	    client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// TextUtils.isEmpty is true for both null and "", so a failure with no message is
				// not logged, but the Handler message is still sent.
				if (!TextUtils.isEmpty(error.getMessage()))
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				Message msg = Message.obtain();
				// The status goes in arg1 so the receiver can read it alongside what 1285, the
				// failure code that every onFailure in both classes posts.
				msg.arg1 = statusCode;
				msg.what = 1285;

				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				
				try {
					// A decoding or JSON error lands in the catch-all below and sends no message
					// at all, and so does an empty body.
					String stringedResponse = new String(response, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + stringedResponse);
					
					JSONArray jsonArray = null;
					JSONObject jsonOject = null;
					// Filled only when code is "2"; approvers from every group are flattened into
					// this one list.
					List<ApproverInfo> approverList  = new ArrayList<ApproverInfo>();
					if(!TextUtils.isEmpty(stringedResponse)){
						jsonOject = new JSONObject(stringedResponse);
						// These are independent ifs, not else-if. A missing "code" key throws and
						// ends parsing with no message, and a code other than "0", "1" or "2"
						// sends nothing.
						if(jsonOject.getString("code").equals("0")){
							Message msg = Message.obtain();
							msg.what = 865;
							handler.sendMessage(msg);
						}
						if(jsonOject.getString("code").equals("2")){
							jsonArray = jsonOject.getJSONArray("datas");
							
							if(jsonArray!=null&&jsonArray.length()>0){
								for(int i=0;i<jsonArray.length();i++){
									JSONObject dataObject = jsonArray.getJSONObject(i);
									
									// getJSONArray throws if "appgroups" is missing, which aborts
									// the whole reply through the outer catch; appgroupcode, by
									// contrast, is optional and stays null when absent.
									JSONArray appgroups = dataObject.getJSONArray("appgroups");
									String appgroupcode = null;
									try{
										appgroupcode = dataObject.getString("appgroupcode");
									} catch(Exception e){}
									
									if(appgroups!=null&&appgroups.length()>0){
										
										// Example: datas [{appgroupcode:A, appgroups:[x,y]},
										// {appgroupcode:B, appgroups:[z]}] yields x/A, y/A, z/B in
										// that order.
										for(int j=0;j<appgroups.length();j++){
											ApproverInfo appInfo = new ApproverInfo();
											
											JSONObject approverObject = appgroups.getJSONObject(j);
											String approver = approverObject.getString("approver");
											String name = approverObject.getString("name");
											
											appInfo.setApprover(approver);
											appInfo.setName(name);
											appInfo.setAppgroupcode(appgroupcode);
											
											approverList.add(appInfo);
										}
									}
								}
							}
							// Posted even when datas is empty, so the receiver gets what 870 with
							// an empty list rather than no message.
							Message msg = Message.obtain();
							msg.what = 870;
							msg.obj = approverList;
							handler.sendMessage(msg);
						}
						if(jsonOject.getString("code").equals("1")){
							
							// Each element's desc is appended followed by a semicolon, so descs
							// "a" and "b" give "a;b;", and an empty array gives "".
							jsonArray = jsonOject.getJSONArray("msg");
							FailureMsgBean msgTip = new FailureMsgBean(null);
							StringBuffer desc = new StringBuffer();
							if (jsonArray != null
									&& jsonArray.length() > 0) {
								for (int j = 0; j < jsonArray.length(); j++) {
									jsonOject = jsonArray.getJSONObject(j);
									desc.append(jsonOject.getString("desc"));	
									desc.append(";");
								}
							}
							msgTip.setDesc(desc.toString());
							Message msg = Message.obtain();
							msg.obj = msgTip;
							msg.what = 871;
							handler.sendMessage(msg);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Only code "0" produces a message (what 872), so a reply with any other code reaches the
	 * caller as silence.
	 */
	public void parseDeleteDocPost(final Handler handler, RequestParams params, String url) {
	    AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
	    HttpClientConfigurer.configure(client);
	    client.setTimeout(value);
	    client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage()))
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;

				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				
				try {
					String stringedResponse = new String(response, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + stringedResponse);
					
					JSONObject jsonOject = null;
					if(!TextUtils.isEmpty(stringedResponse)){
						jsonOject = new JSONObject(stringedResponse);
						if(jsonOject.getString("code").equals("0")){
							Message msg = Message.obtain();
							msg.what = 872;
							handler.sendMessage(msg);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Same request and reply handling as parseSubmitDocPost without the approver list: code "0"
	 * posts what 880, and code "1" posts what 881 carrying the joined descriptions.
	 */
	public void parseUnsubmitDocPost(final Handler handler, RequestParams params, String url) {
	    AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
	    HttpClientConfigurer.configure(client);
	    client.setTimeout(value);
	    client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage()))
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;

				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					String stringedResponse = new String(response, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + stringedResponse);
					
					JSONArray jsonArray = null;
					JSONObject jsonOject = null;
					
					if(!TextUtils.isEmpty(stringedResponse)){
						jsonOject = new JSONObject(stringedResponse);
						if(jsonOject.getString("code").equals("0")){
							Message msg = Message.obtain();
							msg.what = 880;
							handler.sendMessage(msg);
						}
						if(jsonOject.getString("code").equals("1")){
							jsonArray = jsonOject.getJSONArray("msg");
							FailureMsgBean msgTip = new FailureMsgBean(null);
							StringBuffer desc = new StringBuffer();
					
							if (jsonArray != null
									&& jsonArray.length() > 0) {
								for (int j = 0; j < jsonArray.length(); j++) {
									jsonOject = jsonArray.getJSONObject(j);
									desc.append(jsonOject.getString("desc"));	
									desc.append(";");
								}
							}
							msgTip.setDesc(desc.toString());
							Message msg = Message.obtain();
							msg.obj = msgTip;
							msg.what = 881;
							handler.sendMessage(msg);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Success is announced by broadcasting an Intent with action select_bi_nojoinlist_ through the
	 * given context instead of a Handler message, and a null context makes success silent.
	 */
	public void parsePostAdd(final Handler handler, RequestParams rp, String url, final Context context) {
		
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
	    HttpClientConfigurer.configure(client);
	    client.setTimeout(value);
	    client.post(url,rp, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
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
				// Only JSONException and UnsupportedEncodingException are caught at the end;
				// either one ends the reply with no message.
				try {
					stringedResponse = new String(response, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + stringedResponse);
					
					JSONArray jsonArray = null;
					JSONObject jsonOject = null;
					
					if(!TextUtils.isEmpty(stringedResponse)){
						jsonOject = new JSONObject(stringedResponse);
						if(jsonOject.getString("code").equals("0")){
							if(context!=null){
								Intent intent = new Intent();
								intent.setAction("select_bi_nojoinlist_");
								context.sendBroadcast(intent);
							}
						}
						if(jsonOject.getString("code").equals("1")){//add fail
							
							// If reading "msg" throws, msgTip stays null. If a desc fails, msgTip
							// exists without setDesc having been called. In both cases what 1540
							// is still sent, so the receiver must accept either form in obj.
							FailureMsgBean msgTip = null;
							try{
								jsonArray = jsonOject.getJSONArray("msg");
								msgTip = new FailureMsgBean(null);
								StringBuffer desc = new StringBuffer();
								if (jsonArray != null
										&& jsonArray.length() > 0) {
									for (int j = 0; j < jsonArray.length(); j++) {
										jsonOject = jsonArray.getJSONObject(j);
										desc.append(jsonOject.getString("desc"));	
										desc.append(";");
									}
								}
								msgTip.setDesc(desc.toString());
							} catch (Exception e){
								
							}
							Message msg = Message.obtain();
							msg.obj = msgTip;
							msg.what = 1540;
							handler.sendMessage(msg);
						}
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
	    });
	}
	
	
	/**
	 * Fetches a BI list by GET and posts what 1429 with the list for code "2", or what 1430 with a
	 * FailureMsgBean for code "1".
	 */
	public void parseGet_bi_List(final Handler handler, String url) {
	    AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
	    HttpClientConfigurer.configure(client);
	    client.setTimeout(value);
	    client.get(url, new AsyncHttpResponseHandler() {
	    	// Created together with the handler on each call, so entries from an earlier request
	    	// never carry over.
	    	List<FrgBI> FrgBIlist = new ArrayList<FrgBI>();
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage()))
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					String stringedResponse = new String(response, "utf-8");
					FrgBI BI = null;
					Logger.getLogger(TAG).info("onSuccess;" + stringedResponse);
					
					// An empty body sends no message.
					if(!TextUtils.isEmpty(stringedResponse)){
						JSONObject jsonObject = new JSONObject(stringedResponse);
						JSONArray jsonArray = null;
						
						if(jsonObject.getString("code").equals("2")){
							jsonArray = jsonObject.getJSONArray("datas");
							if(jsonArray!=null&&jsonArray.length()>0){
								for(int i=0;i<jsonArray.length();i++){
									JSONObject object = jsonArray.getJSONObject(i);
									try{
										// JSON "type" becomes the FrgBI flag and "modeldesc" is
										// passed to setModeldesc, so the local names differ from
										// the keys they read.
										String flag = object.getString("type");
										String uuid = object.getString("uuid");
										String type = object.getString("modeldesc");
										String det = object.getString("desc");
										// This local url shadows the method's url parameter;
										// inside the loop it holds the entry's own url.
										String url = object.getString("url");
										// All five getString calls must succeed before BI is
										// built; one missing key skips the entry.
										BI = new FrgBI(uuid, url, det, flag);
										
										try{
											BI.setModeldesc(type);
										}catch (Exception e) {
										}
										FrgBIlist.add(BI);
									}catch (Exception e) {
									}
								}
							}
							// Posted even when every entry was skipped or datas was empty, with an
							// empty list.
							Message msg = Message.obtain();
							msg.obj = FrgBIlist;
							msg.what = 1429;
							handler.sendMessage(msg);
						}
						if(jsonObject.getString("code").equals("1")){
							JSONArray jsonArray1 = jsonObject.getJSONArray("msg");
							FailureMsgBean msgTip = new FailureMsgBean(null);
							StringBuffer desc = new StringBuffer();
							if (jsonArray1 != null
									&& jsonArray1.length() > 0) {
								for (int j = 0; j < jsonArray1.length(); j++) {
									jsonObject = jsonArray1.getJSONObject(j);
									desc.append(jsonObject.getString("desc"));	
									desc.append(";");
								}
							}
							msgTip.setDesc(desc.toString());
							Message msg = Message.obtain();
							msg.obj = msgTip;
							msg.what = 1430;
							handler.sendMessage(msg);
						}	
					}															
				} catch (JSONException e) {
					
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Posts the same what values as parseGet_bi_List, but does not read "modeldesc", and for code
	 * "1" it posts what 1430 with a null obj, so a receiver shared by both methods cannot assume
	 * obj is a FailureMsgBean.
	 */
	public void parseGet_bi_joinList(final Handler handler, String url) {
	    AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
	    HttpClientConfigurer.configure(client);
	    client.setTimeout(value);
	    client.get(url, new AsyncHttpResponseHandler() {
	    	List<FrgBI> FrgBIlist = new ArrayList<FrgBI>();
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage()))
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					String stringedResponse = new String(response, "utf-8");
					FrgBI BI = null;
					Logger.getLogger(TAG).info("onSuccess;" + stringedResponse);
					
					if(!TextUtils.isEmpty(stringedResponse)){
						JSONObject jsonObject = new JSONObject(stringedResponse);
						JSONArray jsonArray = null;
						if(jsonObject.getString("code").equals("2")){
							jsonArray = jsonObject.getJSONArray("datas");
							if(jsonArray!=null&&jsonArray.length()>0){
								for(int i=0;i<jsonArray.length();i++){
									JSONObject object = jsonArray.getJSONObject(i);
									try{
										String flag = object.getString("type");
										String uuid = object.getString("uuid");
										String det = object.getString("desc");
										String url = object.getString("url");
										BI = new FrgBI(uuid, url, det, flag);
										// an entry that fails to parse is skipped
										FrgBIlist.add(BI);
									}catch (Exception e) {
									}
								}
							}
							Message msg = Message.obtain();
							msg.obj = FrgBIlist;
							msg.what = 1429;
							handler.sendMessage(msg);
						}
						if(jsonObject.getString("code").equals("1")){	
							Message msg = Message.obtain();
							msg.what = 1430;
							handler.sendMessage(msg);
						}
					}															
				} catch (JSONException e) {
					
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posts with the given params; code "0" posts what 1561, and code "1" posts what 1568 with the
	 * descriptions joined as "a;b;".
	 */
	public void parseGet_bi_delete(final Handler handler, RequestParams rp, String url) {
	    AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
	    HttpClientConfigurer.configure(client);
	    client.setTimeout(value);
	    client.post(url,rp, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage()))
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;

				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					String stringedResponse = new String(response, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + stringedResponse);
					
					if(!TextUtils.isEmpty(stringedResponse)){
						JSONObject jsonOject = new JSONObject(stringedResponse);
						if(jsonOject.getString("code").equals("0")){
							Message msg = Message.obtain();
							msg.what = 1561;
							handler.sendMessage(msg);
						}
						if(jsonOject.getString("code").equals("1")){
							JSONArray jsonArray = jsonOject.getJSONArray("msg");
							FailureMsgBean msgTip = new FailureMsgBean(null);
							StringBuffer desc = new StringBuffer();
							if (jsonArray != null
									&& jsonArray.length() > 0) {
								for (int j = 0; j < jsonArray.length(); j++) {
									jsonOject = jsonArray.getJSONObject(j);
									desc.append(jsonOject.getString("desc"));	
									desc.append(";");
								}
							}
							msgTip.setDesc(desc.toString());
							Message msg = Message.obtain();
							msg.obj = msgTip;
							msg.what = 1568;
							handler.sendMessage(msg);
						}
					}															
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
	    });
	}
}
