/*
 * Sends HTTP requests for contact, customer, follow-up and sales-chance data and reports the
 * outcomes to a caller's Handler as Messages whose what field is an integer result code. Every
 * request method builds its own AsyncHttpClient, applies HttpClientConfigurer and a 30-second
 * timeout, then (except getRawResponse) decodes the reply as UTF-8, parses it as JSON and branches
 * on its code field. Code 0 marks a successful write, code 2 carries list data, and code 1 carries
 * server errors whose desc texts are joined into a FailureMsgBean. Transport failures send 1285
 * with the HTTP status in arg1, and empty bodies send 905. Beside the requests sit an email
 * chooser, an SMS sender with per-instance counters, and a one-second throttle whose lastCheckTime
 * is shared by everyone using the singleton.
 */
package com.dorrafen.psa.activity.contant;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.gsm.SmsManager;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.hyphenate.easemodel.SalesChanceA;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContantDataLoader {
	/**
	 * Tag passed to Logger by every request callback and by sendSms. Success bodies are logged in
	 * full at info level, and failure messages at error level.
	 */
	private String logTag = "Contant_ParseData";

	/**
	 * 30 * 1000 = 30000 milliseconds. Each request method passes it to setTimeout on the client it
	 * creates, so changing it here changes all requests at once.
	 */
	private int timeout = 30 * 1000;

	/**
	 * Holds the truncated millisecond clock value at which isIntervalElapsed last returned true.
	 * It starts at 0 and is public, so any caller can read or reset it. The value belongs to one
	 * instance, so callers that use getInstance share one throttle window.
	 */
	public int lastCheckTime = 0;

	/**
	 * Created eagerly when the class loads. The public constructors still allow separate
	 * instances, and each of those keeps its own lastCheckTime and SMS counters.
	 */
	private static ContantDataLoader instance = new ContantDataLoader();

	/**
	 * The Context argument is ignored, so this behaves exactly like the no-argument constructor.
	 * Nothing keeps a reference to the context.
	 */
	public ContantDataLoader(Context context) {
	}
	
	/**
	 * Returns the eagerly built shared instance. Since no lazy creation happens here, every caller
	 * from any thread receives the same object.
	 */
	public static ContantDataLoader getInstance(){
		return instance;
	}
	
	public ContantDataLoader(){
	}
	/**
	 * POSTs params to url. A reply with code "0" sends 1561 with no payload. Code "1" sends 1430
	 * with the joined error texts. An empty body sends 905 and a transport failure sends 1285. Any
	 * other code value, or a body that is not valid JSON, sends no message at all.
	 */
	public void postForStatus(final Handler handler, final RequestParams params ,String url ){
        // A new client is made for each call, so no connection state or cookies are kept between
        // requests here. The two numbers are the ports used for the http and https schemes.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        // This runs after configure, so the 30-second value replaces any timeout that configure
        // may have set.
        client.setTimeout(timeout);
        // The post call returns at once. The callbacks below run later and are the only way the
        // caller learns the result, through the Handler captured here.
        client.post(url, params, new AsyncHttpResponseHandler() {
        	@Override
        	public void onFailure(int arg0, Header[] arg1, byte[] arg2,
        			Throwable arg3) {
        		// arg3 is dereferenced without a check, and only a non-empty exception message is
        		// logged. The failure Message is sent either way.
        		if(!TextUtils.isEmpty(arg3.getMessage())){
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                }
        		// Message.obtain reuses a pooled message. arg1 carries the HTTP status code that
        		// the library reports, so the handler can tell server errors apart from other
        		// failures.
        		Message msg = Message.obtain();
                msg.arg1 = arg0;
        		msg.what = 1285; // 连接错误
        		handler.sendMessage(msg);
        	}
        	
        	@Override
        	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
        		String body = null;
				try {
					// Decoding can throw the checked UnsupportedEncodingException only in name,
					// because every Java platform must support UTF-8. The catch at the end exists
					// to satisfy the compiler.
					body = new String(arg2,"utf-8");
					Logger.getLogger(logTag).info("onSuccess;"+ body);
					// TextUtils.isEmpty is true for a zero-length string, so a successful HTTP
					// response with an empty body goes to the 905 branch instead of the JSON
					// parser.
					if(!TextUtils.isEmpty(body)){
						JSONObject mainObject = new JSONObject(body);
						// optString returns an empty string when code is missing, so this
						// comparison cannot throw. A missing or unknown code matches neither
						// branch and falls through without sending anything.
						if(mainObject.optString("code").equals("0")){
							Message msg = Message.obtain();
	                		msg.what = 1561;
	                		handler.sendMessage(msg);
						}else if(mainObject.optString("code").equals("1")){
							// getJSONArray throws JSONException when msg is absent or is not an
							// array. The catch below only prints that exception, so the caller
							// gets no message for such a reply.
							JSONArray msgArray = mainObject.getJSONArray("msg");
							FailureMsgBean fmb = new FailureMsgBean(null);
							// The desc values are joined with a trailing separator. For example,
							// [{"desc":"a"},{"desc":"b"}] becomes "a;b;", and an empty array gives
							// an empty desc.
							StringBuffer sb = new StringBuffer();
							if(msgArray != null && msgArray.length() > 0){
								for(int i = 0; i< msgArray.length(); i++ ){
									JSONObject msgObject = msgArray.getJSONObject(i);
									sb.append(msgObject.optString("desc"));
									sb.append(";");
								}
							}
							fmb.setDesc(sb.toString());
							Message msg = Message.obtain();
	                		msg.obj = fmb;
	                		msg.what = 1430;
	                		handler.sendMessage(msg);
						}
					}else{ // 数据为空
						Message msg = Message.obtain();
                		msg.what = 905;
                		handler.sendMessage(msg);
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
	 * Same request and reply handling as postForStatus, including the same result codes 1561,
	 * 1430, 905 and 1285. The logic is a separate copy, so a protocol change must be made here as
	 * well.
	 */
	public void postForStatusAlt(final Handler handler, final RequestParams params ,String url ){
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.post(url, params, new AsyncHttpResponseHandler() {
        	@Override
        	public void onFailure(int arg0, Header[] arg1, byte[] arg2,
        			Throwable arg3) {
        		if(!TextUtils.isEmpty(arg3.getMessage())){
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                }
        		Message msg = Message.obtain();
                msg.arg1 = arg0;
        		msg.what = 1285; // 连接错误
        		handler.sendMessage(msg);
        	}
        	
        	@Override
        	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
        		String body = null;
				try {
					body = new String(arg2,"utf-8");
					Logger.getLogger(logTag).info("onSuccess;"+ body);
					if(!TextUtils.isEmpty(body)){
						JSONObject mainObject = new JSONObject(body);
						// As in postForStatus, only code "0" counts as success for this POST, and
						// it sends 1561 with no object.
						if(mainObject.optString("code").equals("0")){
							Message msg = Message.obtain();
	                		msg.what = 1561;
	                		handler.sendMessage(msg);
						}else if(mainObject.optString("code").equals("1")){
							JSONArray msgArray = mainObject.getJSONArray("msg");
							FailureMsgBean fmb = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if(msgArray != null && msgArray.length() > 0){
								for(int i = 0; i< msgArray.length(); i++ ){
									JSONObject msgObject = msgArray.getJSONObject(i);
									sb.append(msgObject.optString("desc"));
									sb.append(";");
								}
							}
							fmb.setDesc(sb.toString());
							Message msg = Message.obtain();
	                		msg.obj = fmb;
	                		msg.what = 1430;
	                		handler.sendMessage(msg);
						}
					}else{ // 数据为空
						Message msg = Message.obtain();
                		msg.what = 905;
                		handler.sendMessage(msg);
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
	 * GETs url and expects code "2" with a datas array and a total field. The result is sent as
	 * 1429, carrying a List of DirectorItem in obj and the parsed total in arg1. Code "1", empty
	 * bodies and transport failures follow the shared 1430/905/1285 paths.
	 */
	public void getDirectorList(final Handler handler, final String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if(!TextUtils.isEmpty(arg3.getMessage())){
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                }
				Message msg = Message.obtain();
                msg.arg1 = arg0;
        		msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String body;
				// Stays 0 unless the reply has code "2" and a numeric total.
				int total = 0;
				List<DirectorItem> list = new ArrayList<DirectorItem>();
				try {
					body = new String(arg2, "utf-8");
					Logger.getLogger(logTag).info("onSuccess;" + body);
					if(!TextUtils.isEmpty(body)){
						JSONObject mainObject = new JSONObject(body);
						// List endpoints signal success with code "2", not the "0" used by the
						// POST methods. A reply with code "0" here is ignored.
						if(mainObject.optString("code").equals("2")){
							// optString turns a JSON number into its text, so both "total":35 and
							// "total":"35" parse to 35. A missing total gives an empty string,
							// parseInt throws, and total falls back to 0.
							String totalStr =  mainObject.optString("total");
							try {
								total = Integer.parseInt(totalStr);
							}catch (Exception e){
								total = 0;
							}
							// Unlike msg, datas has no fallback. A missing datas array throws
							// JSONException, and no message is sent even though code was "2".
							JSONArray datasArr = mainObject.getJSONArray("datas");
							for(int i = 0; i< datasArr.length(); i++ ){
								JSONObject dataobj = datasArr.getJSONObject(i);
								String director = dataobj.optString("director");
								String directorname = dataobj.optString("directorname");
								// Each array element becomes one DirectorItem built from the
								// director and directorname keys. A missing key yields an empty
								// string, never null.
								list.add(new DirectorItem(director,directorname));
							}

							Message msg = Message.obtain();
							msg.obj = list;
							// arg1 is the server's total, not list.size(). For example, total
							// "120" with 20 entries in datas gives arg1 120 and a list of 20,
							// which lets the caller page through results.
							msg.arg1 = total;
							msg.what = 1429;
							handler.sendMessage(msg);
						}else if(mainObject.optString("code").equals("1")){
							JSONArray msgArray = mainObject.getJSONArray("msg");
							FailureMsgBean fmb = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if(msgArray != null && msgArray.length() > 0){
								for(int i = 0; i< msgArray.length(); i++ ){
									JSONObject dataobj = msgArray.getJSONObject(i);
									sb.append(dataobj.optString("desc"));
									sb.append(";");
								}
							}
							fmb.setDesc(sb.toString());
							Message msg = Message.obtain();
							msg.obj = fmb;
							msg.what = 1430;
							handler.sendMessage(msg);
						}
					}else {
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);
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
	 * GETs a page of contacts. Code "2" sends 1429 with a List of C_Model_ContantMain in obj and
	 * the server total in arg1. Code "1" sends 1432 here, not the 1430 used by the other methods,
	 * so the handler for this call must listen for 1432.
	 */
	public void getContactList(final Handler handler, final String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if(!TextUtils.isEmpty(arg3.getMessage())){
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                }
				Message msg = Message.obtain();
                msg.arg1 = arg0;
        		msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String body;
				int total = 0;
				// Allocated before parsing, so it is empty unless the code "2" branch fills it.
				List<C_Model_ContantMain> list = new ArrayList<C_Model_ContantMain>();
				try {
					body = new String(arg2, "utf-8");
					Logger.getLogger(logTag).info("onSuccess;" + body);
					if(!TextUtils.isEmpty(body)){
						JSONObject mainObject = new JSONObject(body);
						if(mainObject.optString("code").equals("2")){
							String totalStr =  mainObject.optString("total");
							try {
								total = Integer.parseInt(totalStr);
							}catch (Exception e){
								total = 0;
							}
							JSONArray datasArr = mainObject.getJSONArray("datas");
							for(int i = 0; i< datasArr.length(); i++ ){
								JSONObject dataobj = datasArr.getJSONObject(i);
								String contactid = dataobj.optString("contactid");
								String contactname = dataobj.optString("contactname");
								String mobilephone = dataobj.optString("mobilephone");
								String compname = dataobj.optString("compname");
								String status = dataobj.optString("status");
								String telephone =  dataobj.optString("telephone");
								String lstupdate = dataobj.optString("lstupdate");
								dataobj.optString("lstuptime");
								String directorname = dataobj.optString("directorname");
								String perstate = dataobj.optString("perstate");
								String email = dataobj.optString("email");
								// The six constructor arguments are all strings and are matched by
								// position: id, name, mobile phone, company name, status,
								// telephone. Swapping two of them would still compile.
								C_Model_ContantMain cm = new C_Model_ContantMain(contactid,contactname,mobilephone,compname,status,telephone);
								cm.setLstupdate(lstupdate);
								cm.setDirectorname(directorname);
								cm.setEmail(email);
								cm.setPerstate(perstate);
								// notes and from are read straight into the setters. Like every
								// optString here, a missing key gives an empty string.
								cm.setNotes( dataobj.optString("notes"));
								cm.setFrom(dataobj.optString("from"));
								list.add(cm);
							}

							Message msg = Message.obtain();
							msg.obj = list;
							msg.arg1 = total;
							msg.what = 1429;
							handler.sendMessage(msg);
						}else if(mainObject.optString("code").equals("1")){
							JSONArray msgArray = mainObject.getJSONArray("msg");
							FailureMsgBean fmb = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if(msgArray != null && msgArray.length() > 0){
								for(int i = 0; i< msgArray.length(); i++ ){
									JSONObject dataobj = msgArray.getJSONObject(i);
									sb.append(dataobj.optString("desc"));
									sb.append(";");
								}
							}
							fmb.setDesc(sb.toString());
							Message msg = Message.obtain();
							msg.obj = fmb;
							// This is the one list method whose error code is 1432 rather than
							// 1430.
							msg.what = 1432;
							handler.sendMessage(msg);
						}
					}else {
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);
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
	 * GETs full contact details. Code "2" sends 1429 with a List of ContactDetailItem and no
	 * total; arg1 is left unset, so it stays at the cleared value 0 of the obtained Message. The
	 * other outcomes follow the shared 1430/905/1285 paths.
	 */
	public void getContactFullList(final Handler handler, final String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if(!TextUtils.isEmpty(arg3.getMessage())){
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                }
				Message msg = Message.obtain();
                msg.arg1 = arg0;
        		msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String body;
				List<ContactDetailItem> list = new ArrayList<ContactDetailItem>();
				try {
					body = new String(arg2, "utf-8");
					Logger.getLogger(logTag).info("onSuccess;" + body);
					if(!TextUtils.isEmpty(body)){
						JSONObject mainObject = new JSONObject(body);
						if(mainObject.optString("code").equals("2")){
							JSONArray datasArr = mainObject.getJSONArray("datas");
							// Every element of datas becomes one ContactDetailItem. Fields the
							// server omits arrive as empty strings, so the item never holds null
							// for them.
							for(int i = 0; i< datasArr.length(); i++ ){
								JSONObject dataobj = datasArr.getJSONObject(i);
								String contactname = dataobj.optString("contactname");
								String mobilephone = dataobj.optString("mobilephone");
								String telephone = dataobj.optString("telephone");
								String wechat = dataobj.optString("wechat");
								String email = dataobj.optString("email");
								String buschance = dataobj.optString("buschance");
								String referrer = dataobj.optString("referrer");
								String genderid = dataobj.optString("genderid");
								String birthday = dataobj.optString("birthday");
								String mstatus = dataobj.optString("mstatus");
								String appellationid = dataobj.optString("appellationid");
								String graduate = dataobj.optString("graduate");
								String hobby = dataobj.optString("hobby");
								String address = dataobj.optString("address");
								String country = dataobj.optString("country");
								String province = dataobj.optString("province");
								String city = dataobj.optString("city");
								String postcode = dataobj.optString("postcode");
								String notes = dataobj.optString("notes");
								String classify = dataobj.optString("classify");
								String director = dataobj.optString("director");
								String directorname = dataobj.optString("directorname");
								String referrername = dataobj.optString("referrername");
								String compname = dataobj.optString("compname");
								String hascomp = dataobj.optString("hascomp");
								String perstate = dataobj.optString("perstate");
								String compid = dataobj.optString("compid");
								String skype = dataobj.optString("skype");
								String twitter = dataobj.optString("twitter");
								// 29 string arguments are passed by position. Their order must
								// match the ContactDetailItem constructor exactly, because a
								// swapped pair still compiles and silently shows one field's value
								// in another.
								list.add(new ContactDetailItem( contactname,mobilephone,telephone, wechat,
										email, buschance,referrer, genderid,birthday, mstatus,
										appellationid, graduate, hobby,  address,country, province, city,
										 postcode,notes, classify, director, directorname, referrername, compname,
										 hascomp, perstate,compid,skype,twitter));
							}

							Message msg = Message.obtain();
							msg.obj = list;
							msg.what = 1429;
							handler.sendMessage(msg);
						}else if(mainObject.optString("code").equals("1")){
							JSONArray msgArray = mainObject.getJSONArray("msg");
							FailureMsgBean fmb = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if(msgArray != null && msgArray.length() > 0){
								for(int i = 0; i< msgArray.length(); i++ ){
									JSONObject dataobj = msgArray.getJSONObject(i);
									sb.append(dataobj.optString("desc"));
									sb.append(";");
								}
							}
							fmb.setDesc(sb.toString());
							Message msg = Message.obtain();
							msg.obj = fmb;
							msg.what = 1430;
							handler.sendMessage(msg);
						}
					}else {
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);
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
	 * POSTs contact ids and handles three reply codes. Code "2" sends 1539 with a List of partial
	 * C_Model_ContantMain in obj. Code "1" sends 1430 with the joined error texts. Code "8" sends
	 * 1538 with a single error text.
	 */
	public void postContactIds(final Handler handler, final RequestParams params ,String url ){
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.post(url, params, new AsyncHttpResponseHandler() {
        	@Override
        	public void onFailure(int arg0, Header[] arg1, byte[] arg2,
        			Throwable arg3) {
        		if(!TextUtils.isEmpty(arg3.getMessage())){
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                }
				Message msg = Message.obtain();
				msg.arg1 = arg0;
        		msg.what = 1285; // 连接错误
        		handler.sendMessage(msg);
        	}
        	
        	@Override
        	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
        		String body = null;
				try {
					body = new String(arg2,"utf-8");
					Logger.getLogger(logTag).info("onSuccess;"+ body);
					if(!TextUtils.isEmpty(body)){
						// The list is created only once the body is known to be non-empty. It is
						// sent only in the code "2" branch.
						List<C_Model_ContantMain> list = new ArrayList<C_Model_ContantMain>();
						JSONObject mainObject = new JSONObject(body);
						if(mainObject.optString("code").equals("2")){
							JSONArray datasArr = mainObject.getJSONArray("datas");
							for(int i = 0; i< datasArr.length(); i++ ){
								JSONObject dataobj = datasArr.getJSONObject(i);
								String contactid = dataobj.optString("contactid");
								String lstupdate = dataobj.optString("lstupdate");
								String custconid = dataobj.optString("custconid");
								// Only contactid, lstupdate and custconid are filled. Every other
								// field keeps whatever the no-argument constructor leaves, so the
								// handler should not read names or phones from these items.
								C_Model_ContantMain cm = new C_Model_ContantMain();
								cm.setContactid(contactid);
								cm.setLstupdate(lstupdate);
								cm.setCustconid(custconid);
								list.add(cm);
							}

							Message msg = Message.obtain();
							msg.obj = list;
							// The same 1539 code is sent by postForSuccessId and
							// postForSuccessStatus with a null obj. A handler shared between these
							// calls must check obj before casting it to a List.
							msg.what = 1539;
							handler.sendMessage(msg);
						}else if(mainObject.optString("code").equals("1")){
							JSONArray msgArray = mainObject.getJSONArray("msg");
							FailureMsgBean fmb = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if(msgArray != null && msgArray.length() > 0){
								for(int i = 0; i< msgArray.length(); i++ ){
									JSONObject msgObject = msgArray.getJSONObject(i);
									sb.append(msgObject.optString("desc"));
									sb.append(";");
								}
							}
							fmb.setDesc(sb.toString());
							Message msg = Message.obtain();
	                		msg.obj = fmb;
	                		msg.what = 1430;
	                		handler.sendMessage(msg);
						}else if(mainObject.optString("code").equals("8")){
							JSONArray msgArray = mainObject.getJSONArray("msg");
							FailureMsgBean fmb = new FailureMsgBean(null);
							String msgStr = null;
							if(msgArray != null && msgArray.length() > 0){
								for(int i = 0; i< msgArray.length(); i++ ){
									JSONObject msgObject = msgArray.getJSONObject(i);
									msgStr =  msgObject.optString("desc");
								}
							}
							fmb.setDesc(msgStr);
							Message msg = Message.obtain();
	                		msg.obj = fmb;
	                		// 1538 is used only by this method's code "8" branch.
	                		msg.what = 1538;
	                		handler.sendMessage(msg);
						}
					}else{ // 数据为空
						Message msg = Message.obtain();
                		msg.what = 905;
                		handler.sendMessage(msg);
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
	 * POSTs a contact action. Code "0" sends 1431 with no object. Code "1", empty bodies and
	 * transport failures follow the shared 1430/905/1285 paths.
	 */
	public void postContactAction(final Handler handler, final RequestParams params ,String url ){
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.post(url, params, new AsyncHttpResponseHandler() {
        	@Override
        	public void onFailure(int arg0, Header[] arg1, byte[] arg2,
        			Throwable arg3) {
        		if(!TextUtils.isEmpty(arg3.getMessage())){
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                }
        		Message msg = Message.obtain();
                msg.arg1 = arg0;
        		msg.what = 1285; // 连接错误
        		handler.sendMessage(msg);
        	}
        	
        	@Override
        	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
        		String body = null;
				try {
					body = new String(arg2,"utf-8");
					Logger.getLogger(logTag).info("onSuccess;"+ body);
					if(!TextUtils.isEmpty(body)){
						JSONObject mainObject = new JSONObject(body);
						if(mainObject.optString("code").equals("0")){
							Message msg = Message.obtain();
	                		msg.what = 1431;
	                		handler.sendMessage(msg);
						}else if(mainObject.optString("code").equals("1")){
							JSONArray msgArray = mainObject.getJSONArray("msg");
							FailureMsgBean fmb = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if(msgArray != null && msgArray.length() > 0){
								for(int i = 0; i< msgArray.length(); i++ ){
									JSONObject msgObject = msgArray.getJSONObject(i);
									sb.append(msgObject.optString("desc"));
									sb.append(";");
								}
							}
							fmb.setDesc(sb.toString());
							Message msg = Message.obtain();
	                		msg.obj = fmb;
	                		msg.what = 1430;
	                		handler.sendMessage(msg);
						}
					}else{ // 数据为空
						Message msg = Message.obtain();
                		msg.what = 905;
                		handler.sendMessage(msg);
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
	 * GETs follow-up records. Code "2" sends 1429 with a List of TrackDetailBean and no total in
	 * arg1. The remaining outcomes use the shared codes.
	 */
	public void getFollowList(final Handler handler, final String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				if(!TextUtils.isEmpty(arg3.getMessage())){
					Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String body;
				List<TrackDetailBean> list = new ArrayList<TrackDetailBean>();
				try {
					body = new String(arg2, "utf-8");
					Logger.getLogger(logTag).info("onSuccess;" + body);
					if(!TextUtils.isEmpty(body)){
						JSONObject mainObject = new JSONObject(body);
						if(mainObject.optString("code").equals("2")){
							JSONArray datasArr = mainObject.getJSONArray("datas");
							for(int i = 0; i< datasArr.length(); i++ ){
								JSONObject dataobj = datasArr.getJSONObject(i);
								String contactname = dataobj.optString("contactname");
								String followname = dataobj.optString("followname");
								String type = dataobj.optString("type");
								String date = dataobj.optString("date");
								String time = dataobj.optString("time");
								String notes = dataobj.optString("notes");
								String notimanager = dataobj.optString("notimanager");
								String compname = dataobj.optString("compname");
								String contactid = dataobj.optString("contactid");
								// The eight constructor arguments are matched by position: contact
								// name, follower name, type, date, time, notes, notimanager,
								// company name. contactid is not part of the constructor and is
								// set separately below.
								TrackDetailBean td = new TrackDetailBean(contactname,followname,type,date,time,notes,notimanager,compname);
								td.setContactid(contactid);
								list.add(td);
							}

							Message msg = Message.obtain();
							msg.obj = list;
							msg.what = 1429;
							handler.sendMessage(msg);
						}else if(mainObject.optString("code").equals("1")){
							JSONArray msgArray = mainObject.getJSONArray("msg");
							FailureMsgBean fmb = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if(msgArray != null && msgArray.length() > 0){
								for(int i = 0; i< msgArray.length(); i++ ){
									JSONObject dataobj = msgArray.getJSONObject(i);
									sb.append(dataobj.optString("desc"));
									sb.append(";");
								}
							}
							fmb.setDesc(sb.toString());
							Message msg = Message.obtain();
							msg.obj = fmb;
							msg.what = 1430;
							handler.sendMessage(msg);
						}
					}else {
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);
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
	 * GETs a short contact list. Code "2" sends 1429 with a List of ContactItem and no total. The
	 * other outcomes follow the shared 1430/905/1285 paths.
	 */
	public void getContactBriefList(final Handler handler, final String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if(!TextUtils.isEmpty(arg3.getMessage())){
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                }
				Message msg = Message.obtain();
                msg.arg1 = arg0;
        		msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String body;
				List<ContactItem> list = new ArrayList<ContactItem>();
				try {
					body = new String(arg2, "utf-8");
					Logger.getLogger(logTag).info("onSuccess;" + body);
					if(!TextUtils.isEmpty(body)){
						JSONObject mainObject = new JSONObject(body);
						if(mainObject.optString("code").equals("2")){
							JSONArray datasArr = mainObject.getJSONArray("datas");
							for(int i = 0; i< datasArr.length(); i++ ){
								JSONObject dataobj = datasArr.getJSONObject(i);
								String contactid = dataobj.optString("contactid");
								String contactname = dataobj.optString("contactname");
								String mobilephone = dataobj.optString("mobilephone");
								String email = dataobj.optString("email");
								String notes = dataobj.optString("notes");
								// The key read here is telphone. A reply that only has telephone
								// leaves this field as an empty string.
								String telphone =  dataobj.optString("telphone"); 
								list.add(new ContactItem(contactid,contactname,mobilephone,email,notes,telphone));
							}

							Message msg = Message.obtain();
							msg.obj = list;
							msg.what = 1429;
							handler.sendMessage(msg);
						}else if(mainObject.optString("code").equals("1")){
							JSONArray msgArray = mainObject.getJSONArray("msg");
							FailureMsgBean fmb = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if(msgArray != null && msgArray.length() > 0){
								for(int i = 0; i< msgArray.length(); i++ ){
									JSONObject dataobj = msgArray.getJSONObject(i);
									sb.append(dataobj.optString("desc"));
									sb.append(";");
								}
							}
							fmb.setDesc(sb.toString());
							Message msg = Message.obtain();
							msg.obj = fmb;
							msg.what = 1430;
							handler.sendMessage(msg);
						}
					}else {
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);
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
	 * GETs customers for picking. Code "2" sends 1429 with a List of CompanyItem, each holding
	 * only an id, a name and a country.
	 */
	public void getCustomerList(final Handler handler, final String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if(!TextUtils.isEmpty(arg3.getMessage())){
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                }
				Message msg = Message.obtain();
                msg.arg1 = arg0;
        		msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String body;
				List<CompanyItem> list = new ArrayList<CompanyItem>();
				try {
					body = new String(arg2, "utf-8");
					Logger.getLogger(logTag).info("onSuccess;" + body);
					if(!TextUtils.isEmpty(body)){
						JSONObject mainObject = new JSONObject(body);
						if(mainObject.optString("code").equals("2")){
							JSONArray datasArr = mainObject.getJSONArray("datas");
							for(int i = 0; i< datasArr.length(); i++ ){
								JSONObject dataobj = datasArr.getJSONObject(i);
								String custid = dataobj.optString("custid");
								String custname = dataobj.optString("custname");
								String country = dataobj.optString("country");
								// The eight nulls fill the constructor slots that
								// getCustomerDetailList supplies, such as phone, email and status.
								// Here those fields stay null rather than empty strings, so
								// readers of these items must handle null.
								CompanyItem companyItem = new CompanyItem(custid,custname,null,null,null,null,null,null,null,null);
								companyItem.setCountry(country);
								list.add(companyItem);
							}

							Message msg = Message.obtain();
							msg.obj = list;
							msg.what = 1429;
							handler.sendMessage(msg);
						}else if(mainObject.optString("code").equals("1")){
							JSONArray msgArray = mainObject.getJSONArray("msg");
							FailureMsgBean fmb = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if(msgArray != null && msgArray.length() > 0){
								for(int i = 0; i< msgArray.length(); i++ ){
									JSONObject dataobj = msgArray.getJSONObject(i);
									sb.append(dataobj.optString("desc"));
									sb.append(";");
								}
							}
							fmb.setDesc(sb.toString());
							Message msg = Message.obtain();
							msg.obj = fmb;
							msg.what = 1430;
							handler.sendMessage(msg);
						}
					}else {
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);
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
	 * GETs customers with contact details. Code "2" sends 1429 with a List of CompanyItem that has
	 * all ten constructor fields filled from the reply. The other outcomes use the shared codes.
	 */
	public void getCustomerDetailList(final Handler handler, final String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if(!TextUtils.isEmpty(arg3.getMessage())){
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                }
				Message msg = Message.obtain();
                msg.arg1 = arg0;
        		msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String body;
				List<CompanyItem> list = new ArrayList<CompanyItem>();
				try {
					body = new String(arg2, "utf-8");
					Logger.getLogger(logTag).info("onSuccess;" + body);
					if(!TextUtils.isEmpty(body)){
						JSONObject mainObject = new JSONObject(body);
						if(mainObject.optString("code").equals("2")){
							JSONArray datasArr = mainObject.getJSONArray("datas");
							for(int i = 0; i< datasArr.length(); i++ ){
								JSONObject dataobj = datasArr.getJSONObject(i);
								String custid = dataobj.optString("custid");
								String custname = dataobj.optString("custname");
								String mobilephone = dataobj.optString("mobilephone");
								String email = dataobj.optString("email");
								String status = dataobj.optString("status");
								String type = dataobj.optString("type");
								String position = dataobj.optString("position");
								String chancestatus = dataobj.optString("chancestatus");
								String custconid =  dataobj.optString("custconid");
								String ismain =  dataobj.optString("ismain");
								// Ten string arguments are matched by position, in the same order
								// as the keys read above, from custid through ismain.
								CompanyItem companyItem = new CompanyItem(custid,custname,mobilephone,email,status,type,position,chancestatus,custconid,ismain);
								list.add(companyItem);
							}

							Message msg = Message.obtain();
							msg.obj = list;
							msg.what = 1429;
							handler.sendMessage(msg);
						}else if(mainObject.optString("code").equals("1")){
							JSONArray msgArray = mainObject.getJSONArray("msg");
							FailureMsgBean fmb = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if(msgArray != null && msgArray.length() > 0){
								for(int i = 0; i< msgArray.length(); i++ ){
									JSONObject dataobj = msgArray.getJSONObject(i);
									sb.append(dataobj.optString("desc"));
									sb.append(";");
								}
							}
							fmb.setDesc(sb.toString());
							Message msg = Message.obtain();
							msg.obj = fmb;
							msg.what = 1430;
							handler.sendMessage(msg);
						}
					}else {
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);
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
	 * GETs a page of track records. Code "2" sends 1429 with a List of C_Model_ContantTrack in obj
	 * and the server total in arg1, which defaults to 0 when total is missing or not numeric.
	 */
	public void getTrackList(final Handler handler, final String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if(!TextUtils.isEmpty(arg3.getMessage())){
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                }
				Message msg = Message.obtain();
                msg.arg1 = arg0;
        		msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String body;
				int total = 0;
				List<C_Model_ContantTrack> list = new ArrayList<C_Model_ContantTrack>();
				try {
					body = new String(arg2, "utf-8");
					Logger.getLogger(logTag).info("onSuccess;" + body);
					if(!TextUtils.isEmpty(body)){
						JSONObject mainObject = new JSONObject(body);
						if(mainObject.optString("code").equals("2")){
							String totalStr =  mainObject.optString("total");
							try{
								total = Integer.parseInt(totalStr);
							}catch (Exception e){
								total = 0;
							}
							JSONArray datasArr = mainObject.getJSONArray("datas");
							for(int i = 0; i< datasArr.length(); i++ ){
								JSONObject dataobj = datasArr.getJSONObject(i);

								String date = dataobj.optString("date");
								String traceid = dataobj.optString("traceid");
								String time = dataobj.optString("time");
								String followname = dataobj.optString("followname");
								String type = dataobj.optString("type");
								String notes = dataobj.optString("notes");
								String attachurl = dataobj.optString("attachurl");

								String contactname = dataobj.optString("contactname"); // 联系人
								String contactid = dataobj.optString("contactid"); // 联系人
								String mobilephone = dataobj.optString("mobilephone"); // 联系人电话
								// The constructor takes date, traceid, time, type, notes and
								// attachurl in that order. The contact fields, follower name and
								// company name come from the setters below.
								C_Model_ContantTrack ct = new C_Model_ContantTrack(date,traceid,time,type,notes,attachurl);
								ct.setContactname(contactname);
								ct.setFollowname(followname);
								ct.setContactid(contactid);
								ct.setMobilephone(mobilephone);
								ct.setCompname(dataobj.optString("compname"));
								list.add(ct);

							}

							Message msg = Message.obtain();
							msg.obj = list;
							msg.arg1 = total;
							msg.what = 1429;
							handler.sendMessage(msg);
						}else if(mainObject.optString("code").equals("1")){
							JSONArray msgArray = mainObject.getJSONArray("msg");
							FailureMsgBean fmb = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if(msgArray != null && msgArray.length() > 0){
								for(int i = 0; i< msgArray.length(); i++ ){
									JSONObject dataobj = msgArray.getJSONObject(i);
									sb.append(dataobj.optString("desc"));
									sb.append(";");
								}
							}
							fmb.setDesc(sb.toString());
							Message msg = Message.obtain();
							msg.obj = fmb;
							msg.what = 1430;
							handler.sendMessage(msg);
						}
					}else {
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);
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
	 * GETs a sales-chance summary and can send several messages for one request. For each element
	 * of datas it sends 1651 with a totals map, then after all elements it sends one 1429 with
	 * every detail entry flattened into a List of SalesChanceA and the total in arg1.
	 */
	public void getChanceSummary(final Handler handler, String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String body;
				List<SalesChanceA> list = new ArrayList<SalesChanceA>();
				// One map is created per response, and all 1651 messages carry this same object. A
				// handler that keeps the map from an earlier message sees it change as later
				// elements are parsed.
				Map<String, String> map = new HashMap<String, String>();
				try {
					body = new String(arg2, "utf-8");
					Logger.getLogger(logTag).info("onSuccess;" + body);
					// The empty-body case returns early here instead of using an else branch. The
					// outcome is the same 905 message the other methods send.
					if (TextUtils.isEmpty(body)) {
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);
						return;
					}
					JSONObject mainObject = new JSONObject(body);
					if (mainObject.optString("code").equals("2")) {
						String total = mainObject.optString("total");
						// Parsed like the other totals: "total":"8" gives 8, and a missing or
						// non-numeric value gives 0.
						int totalInt = 0;
						try {
							totalInt = Integer.parseInt(total);
						} catch (Exception e) {
							totalInt = 0;
						}
						JSONArray datasArr = mainObject.getJSONArray("datas");
						for (int i = 0; i < datasArr.length(); i++) {
							JSONObject dataobj = datasArr.getJSONObject(i);
							String totalamount = dataobj.optString("totalamount");
							String avethan = dataobj.optString("avethan");
							// Only non-empty values are stored, so an element that lacks
							// totalamount keeps the value put by an earlier element. For example,
							// elements {totalamount:"A"} then {avethan:"B"} leave the map holding
							// both A and B.
							if (!TextUtils.isEmpty(totalamount)){
								map.put("totalamount", totalamount);
							}

							if(!TextUtils.isEmpty(avethan)){
								map.put("avethan", avethan);
							}
							// This message is sent inside the loop, once per element of datas,
							// before any 1429. A datas array with three elements produces three
							// 1651 messages, then one 1429.
							Message msg = Message.obtain();
							msg.what = 1651;
							msg.obj = map;
							handler.sendMessage(msg);

							// optJSONArray returns null when detail is missing or is not an array.
							// The loop condition below checks for null, so such an element adds
							// nothing to the list.
							JSONArray detailmArr = dataobj.optJSONArray("detail");
							for (int o = 0; detailmArr != null && o < detailmArr.length(); o++) {
								JSONObject detailobj = detailmArr.optJSONObject(o);
								String chance = detailobj.optString("chance");
								String privatephone = detailobj.optString("privatephone");
								String email = detailobj.optString("email");
								String chancedesc = detailobj.optString("chancedesc");
								String preamount = detailobj.optString("preamount");
								String than = detailobj.optString("than");
								String comdate = detailobj.optString("comdate");
								String status = detailobj.optString("status");
								String gradingid = detailobj.optString("gradingid");
								String isvip = detailobj.optString("isvip");
								String custid = detailobj.optString("custid");
								String contractcode = detailobj.optString("contractcode");
								String swassign = detailobj.optString("swassign");
								String custname = detailobj.optString("custname");
								String cusmanager = detailobj.optString("cusmanager");
								String cusgroup = detailobj.optString("cusgroup");
								String risklevelid = detailobj.optString("risklevelid");
								String priorityid = detailobj.optString("priorityid");
								String groupname = detailobj.optString("groupname");
								String currency = detailobj.optString("currency");
								String grpimid = detailobj.optString("grpimid");
								String contactid = detailobj.optString("contactid");
								String phase = detailobj.optString("phase");
								String uptinterval = detailobj.optString("uptinterval");
								// Each detail object becomes one SalesChanceA. All 24 fields are
								// copied through setters, and missing keys become empty strings.
								SalesChanceA sca = new SalesChanceA();
								sca.setChance(chance);
								sca.setPrivatephone(privatephone);
								sca.setEmail(email);
								sca.setChancedesc(chancedesc);
								sca.setPreamount(preamount);
								sca.setThan(than);
								sca.setComdate(comdate);
								sca.setStatus(status);
								sca.setGradingid(gradingid);
								sca.setIsvip(isvip);
								sca.setCustid(custid);
								sca.setContractcode(contractcode);
								sca.setSwassign(swassign);
								sca.setCustname(custname);
								sca.setCusmanager(cusmanager);
								sca.setCusgroup(cusgroup);
								sca.setRisklevelid(risklevelid);
								sca.setPriorityid(priorityid);
								sca.setGroupname(groupname);
								sca.setCurrency(currency);
								sca.setGrpimid(grpimid);
								sca.setContactid(contactid);
								sca.setPhase(phase);
								sca.setUptinterval(uptinterval);
								list.add(sca);
							}
						}

						// Sent once after the outer loop, so the list holds the detail entries of
						// all elements in order. If datas is empty, 1429 still goes out with an
						// empty list.
						Message msg = Message.obtain();
						msg.obj = list;
						msg.arg1 = totalInt;
						msg.what = 1429;
						handler.sendMessage(msg);
					} else if (mainObject.optString("code").equals("1")) {
						JSONArray msgArray = mainObject.getJSONArray("msg");
						FailureMsgBean fmb = new FailureMsgBean(null);
						StringBuffer sb = new StringBuffer();
						if (msgArray != null && msgArray.length() > 0) {
							for (int i = 0; i < msgArray.length(); i++) {
								JSONObject dataobj = msgArray.getJSONObject(i);
								sb.append(dataobj.optString("desc"));
								sb.append(";");
							}
						}
						fmb.setDesc(sb.toString());
						Message msg = Message.obtain();
						msg.obj = fmb;
						msg.what = 1430;
						handler.sendMessage(msg);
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
	 * Another copy of the postForStatus reply handling: code "0" sends 1561, code "1" sends 1430,
	 * an empty body sends 905 and a transport failure sends 1285.
	 */
	public void postForStatusSecond(final Handler handler, final RequestParams params ,String url ){
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.post(url, params, new AsyncHttpResponseHandler() {
        	@Override
        	public void onFailure(int arg0, Header[] arg1, byte[] arg2,
        			Throwable arg3) {
        		if(!TextUtils.isEmpty(arg3.getMessage())){
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                }
        		Message msg = Message.obtain();
                msg.arg1 = arg0;
        		msg.what = 1285; // 连接错误
        		handler.sendMessage(msg);
        	}
        	
        	@Override
        	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
        		String body = null;
				try {
					body = new String(arg2,"utf-8");
					Logger.getLogger(logTag).info("onSuccess;"+ body);
					if(!TextUtils.isEmpty(body)){
						JSONObject mainObject = new JSONObject(body);
						if(mainObject.optString("code").equals("0")){
							Message msg = Message.obtain();
	                		msg.what = 1561;
	                		handler.sendMessage(msg);
						}else if(mainObject.optString("code").equals("1")){
							JSONArray msgArray = mainObject.getJSONArray("msg");
							FailureMsgBean fmb = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if(msgArray != null && msgArray.length() > 0){
								for(int i = 0; i< msgArray.length(); i++ ){
									JSONObject msgObject = msgArray.getJSONObject(i);
									sb.append(msgObject.optString("desc"));
									sb.append(";");
								}
							}
							fmb.setDesc(sb.toString());
							Message msg = Message.obtain();
	                		msg.obj = fmb;
	                		msg.what = 1430;
	                		handler.sendMessage(msg);
						}
					}else{ // 数据为空
						Message msg = Message.obtain();
                		msg.what = 905;
                		handler.sendMessage(msg);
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
	 * POSTs and reports code "0" as 1539 with a null obj. postContactIds sends 1539 with a list,
	 * so a handler shared by both must not assume obj is present.
	 */
	public void postForSuccessId(final Handler handler, final RequestParams params ,String url ){
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.post(url, params, new AsyncHttpResponseHandler() {
        	@Override
        	public void onFailure(int arg0, Header[] arg1, byte[] arg2,
        			Throwable arg3) {
        		if(!TextUtils.isEmpty(arg3.getMessage())){
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                }
				Message msg = Message.obtain();
				msg.arg1 = arg0;
        		msg.what = 1285; // 连接错误
        		handler.sendMessage(msg);
        	}
        	
        	@Override
        	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
        		String body = null;
				try {
					body = new String(arg2,"utf-8");
					Logger.getLogger(logTag).info("onSuccess;"+ body);
					if(!TextUtils.isEmpty(body)){
						JSONObject mainObject = new JSONObject(body);
						if(mainObject.optString("code").equals("0")){
							Message msg = Message.obtain();
	                		msg.what = 1539;
	                		handler.sendMessage(msg);
						}else if(mainObject.optString("code").equals("1")){
							JSONArray msgArray = mainObject.getJSONArray("msg");
							FailureMsgBean fmb = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if(msgArray != null && msgArray.length() > 0){
								for(int i = 0; i< msgArray.length(); i++ ){
									JSONObject msgObject = msgArray.getJSONObject(i);
									sb.append(msgObject.optString("desc"));
									sb.append(";");
								}
							}
							fmb.setDesc(sb.toString());
							Message msg = Message.obtain();
	                		msg.obj = fmb;
	                		msg.what = 1430;
	                		handler.sendMessage(msg);
						}
					}else{ // 数据为空
						Message msg = Message.obtain();
                		msg.what = 905;
                		handler.sendMessage(msg);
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
	 * POSTs and reports code "0" as 1431, the same success code as postContactAction and
	 * postForActionResult. The other outcomes use the shared 1430/905/1285 paths.
	 */
	public void postForActionStatus(final Handler handler, final RequestParams params ,String url ){
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.post(url, params, new AsyncHttpResponseHandler() {
        	@Override
        	public void onFailure(int arg0, Header[] arg1, byte[] arg2,
        			Throwable arg3) {
        		if(!TextUtils.isEmpty(arg3.getMessage())){
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                }
				Message msg = Message.obtain();
				msg.arg1 = arg0;
        		msg.what = 1285; // 连接错误
        		handler.sendMessage(msg);
        	}
        	
        	@Override
        	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
        		String body = null;
				try {
					body = new String(arg2,"utf-8");
					Logger.getLogger(logTag).info("onSuccess;"+ body);
					if(!TextUtils.isEmpty(body)){
						JSONObject mainObject = new JSONObject(body);
						if(mainObject.optString("code").equals("0")){
							Message msg = Message.obtain();
	                		msg.what = 1431;
	                		handler.sendMessage(msg);
						}else if(mainObject.optString("code").equals("1")){
							JSONArray msgArray = mainObject.getJSONArray("msg");
							FailureMsgBean fmb = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if(msgArray != null && msgArray.length() > 0){
								for(int i = 0; i< msgArray.length(); i++ ){
									JSONObject msgObject = msgArray.getJSONObject(i);
									sb.append(msgObject.optString("desc"));
									sb.append(";");
								}
							}
							fmb.setDesc(sb.toString());
							Message msg = Message.obtain();
	                		msg.obj = fmb;
	                		msg.what = 1430;
	                		handler.sendMessage(msg);
						}
					}else{ // 数据为空
						Message msg = Message.obtain();
                		msg.what = 905;
                		handler.sendMessage(msg);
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
	 * GETs track records grouped by date and flattens them. Each group in datas has a date and a
	 * records array, and every record becomes one C_Model_ContantTrack in a single list sent as
	 * 1429 with the total in arg1.
	 */
	public void getTrackListByDate(final Handler handler, final String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if(!TextUtils.isEmpty(arg3.getMessage())){
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                }
				Message msg = Message.obtain();
                msg.arg1 = arg0;
        		msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String body;
				int total = 0;
				List<C_Model_ContantTrack> list = new ArrayList<C_Model_ContantTrack>();
				try {
					body = new String(arg2, "utf-8");
					Logger.getLogger(logTag).info("onSuccess;" + body);
					if(!TextUtils.isEmpty(body)){
						JSONObject mainObject = new JSONObject(body);
						if(mainObject.optString("code").equals("2")){
							String totalStr =  mainObject.optString("total");
							try{
								total = Integer.parseInt(totalStr);
							}catch (Exception e){
								total = 0;
							}
							JSONArray datasArr = mainObject.getJSONArray("datas");
							for(int i = 0; i< datasArr.length(); i++ ){
								JSONObject dataobj = datasArr.getJSONObject(i);
								String date = dataobj.optString("date");
								// A missing or non-array records value gives null here. The inner
								// loop condition checks for it, so such a group adds no entries
								// instead of throwing.
								JSONArray recordsArr = dataobj.optJSONArray("records");
								for(int j = 0; recordsArr != null && j< recordsArr.length(); j++ ){
									JSONObject detailobj = recordsArr.optJSONObject(j);
									String traceid = detailobj.optString("traceid");
									String time = detailobj.optString("time");
									String followname = detailobj.optString("followname");
									String type = detailobj.optString("type");
									String notes = detailobj.optString("notes");
									String attachurl = detailobj.optString("attachurl");

									String contactname = detailobj.optString("contactname"); // 联系人
									String compname = detailobj.optString("compname");
									// The date comes from the enclosing group, not from the
									// record. For example, datas [{date:D1, records:[r1,r2]},
									// {date:D2, records:[r3]}] gives three tracks, the first two
									// dated D1 and the third D2.
									C_Model_ContantTrack ct = new C_Model_ContantTrack(date,traceid,time,type,notes,attachurl);
									ct.setContactname(contactname);
									ct.setCompname(compname);
									ct.setFollowname(followname);

									list.add(ct);
								}

							}

							Message msg = Message.obtain();
							msg.obj = list;
							msg.arg1 = total;
							msg.what = 1429;
							handler.sendMessage(msg);
						}else if(mainObject.optString("code").equals("1")){
							JSONArray msgArray = mainObject.getJSONArray("msg");
							FailureMsgBean fmb = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if(msgArray != null && msgArray.length() > 0){
								for(int i = 0; i< msgArray.length(); i++ ){
									JSONObject dataobj = msgArray.getJSONObject(i);
									sb.append(dataobj.optString("desc"));
									sb.append(";");
								}
							}
							fmb.setDesc(sb.toString());
							Message msg = Message.obtain();
							msg.obj = fmb;
							msg.what = 1430;
							handler.sendMessage(msg);
						}
					}else {
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);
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
	 * GETs url and passes the raw response bytes to the handler as 101. No UTF-8 decoding, JSON
	 * parsing or code check happens, so interpreting the bytes is entirely up to the caller.
	 * Failures still send 1285 with the status in arg1.
	 */
	public void getRawResponse(final Handler handler, final String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				if(!TextUtils.isEmpty(arg3.getMessage())){
					Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// No empty-body check is made, so an empty response is also delivered as 101 with
				// whatever byte array the library supplies.
				Message msg = Message.obtain();
				msg.obj = arg2;
				msg.what = 101;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * POSTs and reports code "0" as 1539 with no object, the same outcomes as postForSuccessId.
	 * Code "1", empty bodies and failures use the shared codes.
	 */
	public void postForSuccessStatus(final Handler handler, final RequestParams params ,String url ){
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.post(url, params, new AsyncHttpResponseHandler() {
        	@Override
        	public void onFailure(int arg0, Header[] arg1, byte[] arg2,
        			Throwable arg3) {
        		if(!TextUtils.isEmpty(arg3.getMessage())){
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                }
				Message msg = Message.obtain();
				msg.arg1 = arg0;
        		msg.what = 1285; // 连接错误
        		handler.sendMessage(msg);
        	}
        	
        	@Override
        	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
        		String body = null;
				try {
					body = new String(arg2,"utf-8");
					Logger.getLogger(logTag).info("onSuccess;"+ body);
					if(!TextUtils.isEmpty(body)){
						JSONObject mainObject = new JSONObject(body);
						if(mainObject.optString("code").equals("0")){
							Message msg = Message.obtain();
	                		msg.what = 1539;
	                		handler.sendMessage(msg);
						}else if(mainObject.optString("code").equals("1")){
							JSONArray msgArray = mainObject.getJSONArray("msg");
							FailureMsgBean fmb = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if(msgArray != null && msgArray.length() > 0){
								for(int i = 0; i< msgArray.length(); i++ ){
									JSONObject msgObject = msgArray.getJSONObject(i);
									sb.append(msgObject.optString("desc"));
									sb.append(";");
								}
							}
							fmb.setDesc(sb.toString());
							Message msg = Message.obtain();
	                		msg.obj = fmb;
	                		msg.what = 1430;
	                		handler.sendMessage(msg);
						}
					}else{ // 数据为空
						Message msg = Message.obtain();
                		msg.what = 905;
                		handler.sendMessage(msg);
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
	 * POSTs and reports code "0" as 1431 with no object, like postForActionStatus. The other
	 * outcomes use the shared 1430/905/1285 paths.
	 */
	public void postForActionResult(final Handler handler, final RequestParams params ,String url ){
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.post(url, params, new AsyncHttpResponseHandler() {
        	@Override
        	public void onFailure(int arg0, Header[] arg1, byte[] arg2,
        			Throwable arg3) {
        		if(!TextUtils.isEmpty(arg3.getMessage())){
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                }
        		Message msg = Message.obtain();
        		msg.arg1 = arg0;
        		msg.what = 1285; // 连接错误
        		handler.sendMessage(msg);
        	}
        	
        	@Override
        	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
        		String body = null;
				try {
					body = new String(arg2,"utf-8");
					Logger.getLogger(logTag).info("onSuccess;"+ body);
					if(!TextUtils.isEmpty(body)){
						JSONObject mainObject = new JSONObject(body);
						if(mainObject.optString("code").equals("0")){
							Message msg = Message.obtain();
	                		msg.what = 1431;
	                		handler.sendMessage(msg);
						}else if(mainObject.optString("code").equals("1")){
							JSONArray msgArray = mainObject.getJSONArray("msg");
							FailureMsgBean fmb = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if(msgArray != null && msgArray.length() > 0){
								for(int i = 0; i< msgArray.length(); i++ ){
									JSONObject msgObject = msgArray.getJSONObject(i);
									sb.append(msgObject.optString("desc"));
									sb.append(";");
								}
							}
							fmb.setDesc(sb.toString());
							Message msg = Message.obtain();
	                		msg.obj = fmb;
	                		msg.what = 1430;
	                		handler.sendMessage(msg);
						}
					}else{ // 数据为空
						Message msg = Message.obtain();
                		msg.what = 905;
                		handler.sendMessage(msg);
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
	 * 发送邮件
	 * @param email
	 * @param objectStr
	 * @param context
	 */
	public void sendEmail(String email,String objectStr,Context context){
		// The address is appended to a mailto URI without encoding. It becomes the recipient for
		// ACTION_SENDTO, which limits the chooser to apps that handle mailto links.
		Uri uri = Uri.parse("mailto:"+email);
    	String[] emails = {email};
    	Intent intent = new Intent(Intent.ACTION_SENDTO, uri);   
    	// The same single address is also put in the CC field, so the mail app may show it both as
    	// recipient and as copy.
    	intent.putExtra(Intent.EXTRA_CC, emails);  
    	// The subject and the chooser title are looked up through ResourceCache for the given
    	// context, not read directly from resources.
    	intent.putExtra(Intent.EXTRA_SUBJECT, ResourceCache.getInstance(context).getLocalizedString(R.string.email_detail));  
    	intent.putExtra(android.content.Intent.EXTRA_TEXT, objectStr);   
    	// The intent carries no new-task flag, so this assumes the context can start an activity
    	// directly, as an Activity context can.
    	context.startActivity(Intent.createChooser(intent, ResourceCache.getInstance(context).getLocalizedString(R.string.email_type)));
	}
	
	/**
	 * 向手机发送短信
	 * @param context
	 * @param phoneNumber
	 * @param smsBody
	 */
	int multipartSmsCount = 0;
	/**
	 * singleSmsCount and multipartSmsCount count single and multipart sends made through this
	 * instance. They are used only in the log lines of sendSms.
	 */
	int singleSmsCount = 0;
	/**
	 * Sends smsBody to phoneNumber through the default SmsManager. Bodies over 70 characters are
	 * split and sent as a multipart message, and shorter ones are sent as one message.
	 */
	public void sendSms(Context context,String phoneNumber,String smsBody){
		SmsManager sms = SmsManager.getDefault();
		Intent it = new Intent("lab.sodino.sms.send");
		// The sent-status broadcast uses request code 0 and no flags. Each call therefore gets a
		// PendingIntent that matches earlier ones for the same action.
		PendingIntent  pi = PendingIntent.getBroadcast(context, 0, it, 0);
		
		// The length is counted in Java chars. For example, a 71-character body takes the
		// multipart path and a 70-character body does not.
		if(smsBody.length()>70){//根据内容，制定合理的策略解决Long Short SMS的问题
			ArrayList<String> contents = sms.divideMessage(smsBody);
			ArrayList<PendingIntent> pis = new ArrayList<PendingIntent>();
			// divideMessage decides how many parts there are. The same PendingIntent is added once
			// per part so that the sent-intent list has the same size as the parts list.
			for(int i=0;i<contents.size();i++){
				pis.add(pi);
			}
			// Passing null for delivery intents means only a sent status is reported, not delivery
			// to the recipient.
			sms.sendMultipartTextMessage(phoneNumber, null, contents, pis, null);
			multipartSmsCount++;
			Logger.getLogger(logTag).info("sendSms==发送短信=i="+multipartSmsCount);
		}else{
			singleSmsCount++;
			// The single-message path also requests only the sent broadcast through pi, with no
			// delivery report.
			sms.sendTextMessage(phoneNumber, null, smsBody, pi, null);//发送一个带返回的短信
			Logger.getLogger(logTag).info("sendSms==发送短信=j="+singleSmsCount);
		}
	}
	
	/**
	 * Returns true and restarts the window when more than 1000 ms have passed since the last true
	 * result, otherwise false. Callers of the shared instance all share one window.
	 */
	public boolean isIntervalElapsed(){
		// The cast keeps only the low 32 bits of the millisecond clock, so now can be negative.
		// Only the difference from lastCheckTime is used.
		int now = (int) System.currentTimeMillis();
		// For example, with lastCheckTime 5000, a call at 5800 sees 800 and returns false without
		// updating. A call at 6200 sees 1200, stores 6200 and returns true. The first call after
		// start compares against 0.
		if(Math.abs(now - lastCheckTime) > 1000){
			lastCheckTime = now;
			return true;
		}
		return false;
	}
}
