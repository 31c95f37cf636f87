/*
 * Sends timesheet approval, rejection, list and photo requests over HTTP and reports each outcome
 * to the caller's Android Handler as a Message. Each request method builds its own
 * AsyncHttpClient, applies HttpClientConfigurer and a 30-second timeout, and returns at once. The
 * response callback then decodes the UTF-8 body, branches on the JSON "code" field and sends a
 * Message whose "what" value tells the Handler which case occurred. Network failures in every
 * method except ts_delete_photo are reported with what = 1285 and the status in arg1.
 * ts_delete_photo takes no Handler, so its outcome only reaches the log.
 */
package com.dorrafen.psa.model.parsedata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.expenses.parser.FailureMsgListParser;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproveTimeSheet;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveTsParseData extends BaseParseData {
	/**
	 * Relative endpoint paths. The request methods below take a complete urlString and do not read
	 * these constants themselves.
	 */
	public static final String APPROVE_TS_AGREE = "/app/tdl/apptsdocs";
	public static final String APPROVE_TS_DOC_INFO = "/app/tdl/docinfo";
	public static final String APPROVE_TS_DOC_INFO_AGREE = "/app/tdl/apptsdoc";
	public static final String APPROVE_TS_DOC_INFO_APPTSDOCDETAIL = "/app/tdl/apptsdocdetail";
	public static final String APPROVE_TS_DOC_INFO_REJECT = "/app/tdl/rejtsdoc";
	public static final String APPROVE_TS_LIST = "/app/tdl/tsdocs";
	public static final String APPROVE_TS_REJECT = "/app/tdl/rejtsdocs";
	public static final String DELETEATTACH = "/app/comm/deleteattach";
	public static final String TS_DOC_DELETE = "/app/ts/deletedoc";
	public static final String TS_DOC_LIST_SUBMIT = "/app/ts/submitdocs";
	public static final String TS_DOC_LIST_SUBMIT_ = "/app/ts/submitdoc";
	public static final String TS_DOC_UNSUBMIT = "/app/ts/unsubmit";
	public static final String TS_LIST_SUBMIT_ = "/app/ts/submitdetails";
	public static final String UPLOADATTACH = "/app/comm/uploadattach";
	
	private Context context;
	/**
	 * Log tag for these methods, except the reject callback, which logs the body under its own
	 * literal tag.
	 */
	private String TAG = "TimesheetDocParseData";
	/**
	 * Timeout of 30 000 milliseconds, passed to setTimeout on every client this class creates.
	 */
	private int timeout = 30 * 1000;
	public TimesheetDocParseData tsd = null;
	
	public ApproveTsParseData() {
	}
	
	public ApproveTsParseData(Context context) {
		this.context = context;
	}
	
	/**
	 * Posts an approval request, then turns the reply into one of several Messages. It sends 897
	 * for code "0" and 896 with approvers for "2". For "1", "5", "8" and "10" it sends 903, 1808,
	 * 1283 and 1282 with failure details, and 1280 for "20". Any other code, an empty body or
	 * malformed JSON sends nothing, so the caller must not wait for a reply in those cases.
	 */
	public void parseApprovePost(final Handler handler,
			RequestParams requestparams, String urlString) {
		
		Log.i(TAG, "urlString:" + urlString+"  requestparams:"+requestparams);
		// The arguments mean: no workaround for missing HTTP responses, HTTP on port 80 and HTTPS
		// on port 443.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(urlString, requestparams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

				try {
					String json = new String(bytes, "utf-8");
					Log.i(TAG, "json:" + json);
					List list = null;
					// An empty body returns without sending any Message.
					if(TextUtils.isEmpty(json))
						return;

				    JSONObject object = null;
					try {
						object = new JSONObject(json);
						// If "code" is missing, getString throws a JSONException. The catch
						// further down only logs it, so the Handler hears nothing.
						if (object.getString("code").equals("0")) {
							
							Message msg = Message.obtain();
							msg.what = 897;
							
							handler.sendMessage(msg);
						}else if (object.getString("code").equals("2")) {
							JSONArray jsonarray = object.getJSONArray("datas");
							
							 list = new ArrayList<ApproverInfo>();
							 //返回审批人列表数据
							String appgroupcode = null;
							// Flattens every group's approvers into one list. For example, datas
							// holding two groups with 2 and 1 approvers gives 3 ApproverInfo
							// entries, each tagged with its own group's appgroupcode.
							for(int j = 0; j < jsonarray.length(); j++) {
								JSONObject oj = jsonarray.getJSONObject(j);
								try{
									appgroupcode = oj.getString("appgroupcode");
								}catch (Exception e) {}
								JSONArray appgroupsarray = oj.getJSONArray("appgroups");
								for(int i = 0; i < appgroupsarray.length(); i++) {
									ApproverInfo info = new ApproverInfo();
									JSONObject appgrouoobject = appgroupsarray.getJSONObject(i);
									String approver = appgrouoobject.getString("approver");
									String name = appgrouoobject.getString("name");
									info.setAppgroupcode(appgroupcode);
									info.setApprover(approver);
									info.setName(name);
									list.add(info);
								}
							}
							
							Message msg = Message.obtain();
							msg.obj = list;
							msg.what = 896;
							
							handler.sendMessage(msg);
						}else if (object.getString("code").equals("1")) {
							
							FailureMsgBean failBean = null;
							try {
								// If "msg" is absent, this throws before failBean is built, so the
								// 903 Message still goes out but its obj is null.
								JSONArray ja = object.getJSONArray("msg");
								failBean = new FailureMsgBean(null);
								StringBuffer desc = new StringBuffer();
								if(ja != null && ja.length()>0){
									// Joins only the non-empty "desc" values, each followed by
									// ";". For example, descs "a", "" and "b" give "a;b;".
									for (int i = 0; i < ja.length(); i++) {
										String tempDesc = ja.getJSONObject(i).getString("desc");
										if(!TextUtils.isEmpty(tempDesc)){
											desc.append(tempDesc);
											desc.append(";");
										}
									}
								}
								failBean.setDesc(desc.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
							}
							
							Message msg = Message.obtain();
							msg.what = 903;
							msg.obj = failBean;
							
							handler.sendMessage(msg);
						} else if("5".equals(object.getString("code"))){

							JSONArray ja= object.getJSONArray("msg");
							FailureMsgListParser flp = new FailureMsgListParser();
							// Parsing of the message array is left to FailureMsgListParser. The
							// resulting list is wrapped in a single FailureMsgBean and sent as the
							// 1808 payload.
							List<FailureMsgBean> msgList = flp.parse(ja);
							
							FailureMsgBean failMsg = new FailureMsgBean(msgList,null);
							
							Message message = Message.obtain();
							message.obj = failMsg;
							message.what = 1808;
							handler.sendMessage(message);
						} else if (object.getString("code").equals("8")) {
							FailureMsgBean msg = new FailureMsgBean(null);
							StringBuffer desc = new StringBuffer();
							
							JSONArray msgArray = object.getJSONArray("msg");
							if(msgArray != null && msgArray.length()>0){
								for(int i=0;i<msgArray.length();i++){
									JSONObject obj = msgArray.getJSONObject(i);
									String type = obj.getString("type");
									// Every entry must carry both "type" and "desc"; a missing key
									// throws and no Message is sent.
									String tempDesc = obj.getString("desc");
									
									desc.append(tempDesc);
									desc.append(";");
									
									msg.setType(type);
								}
							}
							
							msg.setDesc(desc.toString());
							
							Message message = Message.obtain();
							message.what = 1283;
							// Only the joined description String is sent, not the bean, so the
							// type stored on it does not reach the Handler.
							message.obj = msg.getDesc();
							handler.sendMessage(message);
						}else if (object.getString("code").equals("10")) {
							FailureMsgBean msg = new FailureMsgBean(null);
							StringBuffer desc = new StringBuffer();
							
							JSONArray msgArray = object.getJSONArray("msg");
							if(msgArray != null && msgArray.length()>0){
								for(int i=0;i<msgArray.length();i++){
									JSONObject obj = msgArray.getJSONObject(i);
									String type = obj.getString("type");
									String tempDesc = obj.getString("desc");
									
									desc.append(tempDesc);
									desc.append(";");
									
									msg.setType(type);
								}
							}
							msg.setDesc(desc.toString());
							
							Message message = Message.obtain();
							message.what = 1282;
							// Like code "8", the payload is the joined description String, for
							// example "x;y;" for descs "x" and "y".
							message.obj = msg.getDesc();
							
							handler.sendMessage(message);
						} else if (object.getString("code").equals("20")) {
							Message message = Message.obtain();
							// Code "20" carries no payload; the Handler sees only what = 1280.
							message.what = 1280;
							
							handler.sendMessage(message);
						}
					} catch (JSONException e) {
						Log.i(TAG, e.getMessage());
					}
					
				} catch (UnsupportedEncodingException e) {
					Log.i(TAG, e.getMessage());
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
					Throwable throwable) {
				
				Message msg = Message.obtain();
				// arg1 carries the HTTP status code from the failed request.
				msg.arg1 = i;
				msg.what = 1285;
				
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * Fetches the timesheet list awaiting approval. Code "2" sends 888 with the list and the total
	 * count. Code "1" sends 889 with the joined failure text. Network failure sends 1285.
	 */
	public void parseGet_ApproveTs(final Handler handler, String urlString) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					String json = new String(bytes, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + json);
					List list = new ArrayList<ApproveTimeSheet>();
					if(TextUtils.isEmpty(json))
						return;
					JSONObject object = new JSONObject(json);
					ApproveTimeSheet as = null;
					int total = 0;
					// "total" is optional. If it is missing or not an integer, the count stays 0
					// and the list is still delivered.
					try{
						total = Integer.parseInt(object.getString("total"));
					}catch(Exception e){
						
					}
					if (object.getString("code").equals("2")) {
						JSONArray jsonarray = object.getJSONArray("datas");
						for (int index = 0; index < jsonarray.length(); index++) {
							JSONObject oj = jsonarray.getJSONObject(index);
							
							// "docemp", "empname", "docid", "bdate", "edate" and "hours" are
							// required through getString. "tid" uses optString, so an absent tid
							// becomes an empty string instead of throwing.
							try{
								String docemp = oj.getString("docemp");
								String name = oj.getString("empname");
								String docid = oj.getString("docid");
								String bdate = oj.getString("bdate");
								String edate = oj.getString("edate");
								String hours = oj.getString("hours");
								String tid = oj.optString("tid");
								as = new ApproveTimeSheet(docemp,name,docid,bdate,edate,hours);
								as.setTid(tid);
							}catch(Exception e){
								
							}
							list.add(as);
						}
						Message msg = Message.obtain();
						msg.obj = list;
						// arg1 carries the server's total, which can be larger than the number of
						// rows in this response.
						msg.arg1=total;
						msg.what = 888;
						handler.sendMessage(msg);
					} else if (object.getString("code").equals("1")) {
						
						JSONArray ja = object.getJSONArray("msg");
						FailureMsgBean message = new FailureMsgBean(null);
						StringBuffer desc = new StringBuffer();
						
						if(ja != null && ja.length()>0){
							// Unlike the approval path, every "desc" is appended, even an empty
							// one. For example, "a" and "" give "a;;".
							for(int i=0;i<ja.length();i++){
								JSONObject obj = ja.getJSONObject(i);
								String tempDesc = obj.getString("desc");
								
								desc.append(tempDesc);
								desc.append(";");
							}
						}
						message.setDesc(desc.toString());
						
						
						Message msg = Message.obtain();
						msg.obj = message;
						msg.what = 889;
						handler.sendMessage(msg);
						
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
					Throwable throwable) {
				// The failure text is logged only when non-empty. The 1285 Message is sent in
				// either case.
				if (!TextUtils.isEmpty(throwable.getMessage()))
					Logger.getLogger(TAG).error("onFailure;" + throwable.getMessage());

				Message msg = Message.obtain();
				msg.arg1 = i;
				msg.what = 1285;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 驳回时间表 
	 */
	public void parseRejectPost(final Handler handler,RequestParams requestparams, String urlString){
		Log.i(TAG, "urlString:" + urlString+"  requestparams:"+requestparams);
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(urlString, requestparams, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				
				try {
					String json = new String(bytes, "utf-8");
					// Logs the body under its own literal tag rather than TAG.
					Log.i("CCG", "json:" + json);
					if(!TextUtils.isEmpty(json)){
						try {
							JSONObject object = new JSONObject(json);
							// Code "0" sends 899. Code "1" sends 900 with a FailureMsgBean built
							// from the "msg" entries. Other codes send nothing.
							if (object.getString("code").equals("0")) {
								
								Message msg = Message.obtain();
								msg.what = 899;
								
								handler.sendMessage(msg);
							}else if (object.getString("code").equals("1")) {
								
								FailureMsgBean failBean = null;
								JSONArray ja = object.getJSONArray("msg");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject ob_desc = ja.getJSONObject(i);
									failBean = new FailureMsgBean();
									
									failBean.setDesc(ob_desc.getString("desc"));
								}
								
								Message msg = Message.obtain();
								msg.what = 900;
								msg.obj = failBean;
								
								handler.sendMessage(msg);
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
			public void onFailure(int i, Header[] headers, byte[] bytes,
					Throwable throwable) {
				Message msg = Message.obtain();
				msg.arg1 = i;
				msg.what = 1285;
				
				handler.sendMessage(msg);
			}
		});
		
		
	}
	
	/**
	 * Posts a photo deletion without a Handler. The reply and any failure are only logged, so
	 * callers get no completion signal.
	 */
	public void ts_delete_photo(RequestParams requestparams, String urlString) {

		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(urlString, requestparams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {

				try {
					String json = new String(bytes, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + json);
					if(!TextUtils.isEmpty(json)){
					JSONObject object = new JSONObject(json);
					
					// the result code is read but not acted upon
					if (object.getString("code").equals("0")) {
						
					} else if (object.getString("code").equals("1")) {
						
					} 
				 }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
					Throwable throwable) {
				if (!TextUtils.isEmpty(throwable.getMessage()))
					Logger.getLogger(TAG).error("onFailure;" + throwable.getMessage());
			}
		});
	}
	
	/**
	 * Uploads a photo. Code "2" sends 1540 with the returned photo id. Code "1" sends 881 with
	 * failure text. Network failure sends 1285.
	 */
	public void ts_updata_photo(final Handler handler,RequestParams requestparams, String urlString) {
		
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(urlString, requestparams, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				
				try {
					String json = new String(bytes, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + json);
					if(!TextUtils.isEmpty(json)){
						JSONObject object = new JSONObject(json);
						
						if (object.getString("code").equals("2")) {
							String photoid = null;
							JSONArray jsonarray = object.getJSONArray("datas");
							if(jsonarray != null && jsonarray.length()>0){
								// Each entry overwrites photoid, so with several entries the id
								// sent is from the last one that has the key. It is null if none
								// do or datas is empty.
								for(int index = 0; index < jsonarray.length(); index ++){
									
									JSONObject job = jsonarray.getJSONObject(index);
									try{
										photoid = job.getString("photoid");
									}catch(Exception e){
										
									}
									
								}
							}
							
							Message msg = Message.obtain();
							msg.what = 1540;
							// The 1540 Message is sent even when photoid is null, so the Handler
							// has to check obj.
							msg.obj = photoid;
							
							handler.sendMessage(msg);
							
							
						} 
						// A separate if rather than else-if. Because "code" has one value, at most
						// one of the two branches fires.
						if (object.getString("code").equals("1")) {
							
							FailureMsgBean failBean = null;
							JSONArray ja = null;
							try{
								ja = object.getJSONArray("msg");
								failBean = new FailureMsgBean(null);
								StringBuffer desc = new StringBuffer();
								
								if(ja != null && ja.length()>0){
									for(int i=0;i<ja.length();i++){
										JSONObject obj = ja.getJSONObject(i);
										String tempDesc = obj.getString("desc");
										
										desc.append(tempDesc);
										desc.append(";");
									}
								}
								failBean.setDesc(desc.toString());
							}catch(Exception e){
								
							}
							
							Message msg = Message.obtain();
							msg.obj = failBean;
							msg.what = 881;
							
							handler.sendMessage(msg);
						} 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
					Throwable throwable) {
				if (!TextUtils.isEmpty(throwable.getMessage()))
					Logger.getLogger(TAG).error("onFailure;" + throwable.getMessage());
				
				Message msg = Message.obtain();
				msg.arg1 = i;
				msg.what = 1285;
				handler.sendMessage(msg);
			}
		});
	}
	
}
