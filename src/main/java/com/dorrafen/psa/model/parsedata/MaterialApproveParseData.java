/*
 * Sends asynchronous HTTP requests to list, approve and reject material requisitions, and reports
 * each outcome to a caller-supplied Handler as a Message. Each method builds its own
 * AsyncHttpClient, applies HttpClientConfigurer and a 30-second timeout, decodes the body as UTF-8
 * JSON and branches on the string field "code". For code "1", every "desc" in the "msg" array is
 * joined into one FailureMsgBean. A transport failure sends what 1285 with the status code in
 * arg1. An empty body, an unknown code or a JSON error sends nothing.
 */
package com.dorrafen.psa.model.parsedata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MaterialApproveModel;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialApproveParseData extends BaseParseData{

	private String TAG = "MaterialApproveParseData";
	/**
	 * Milliseconds for setTimeout, so 30000 is 30 seconds for each request.
	 */
	private int timeout = 30000;
	/** 材料请购列表*/
	public static final String APPTDLMTAPPS = "/app/tdl/mtapps";
	/** 材料请购审批确认*/
	public static final String APPTDLAPPMT = "/app/tdl/appmt";
	/** 材料请购审批拒绝*/
	public static final String APPTDLREJMT = "/app/tdl/rejmt";
	private Context context;
	
	
	public MaterialApproveParseData() {
		super();
	}

	public MaterialApproveParseData(Context mContext) {
		super();
		this.context = mContext;
	}
	
	/**
	 * 材料请购审批确认list
	 */
	public void approve_material(final Handler handler, final RequestParams params, String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		// Returns at once, and the caller learns the result only through the handler messages sent
		// from these callbacks.
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				String json;
				try {
					// The String(byte[], String) constructor declares
					// UnsupportedEncodingException, which is why the outer catch is here.
					json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).info("json=" + json);
					if(!TextUtils.isEmpty(json)) {
						try {
							List<ApproverInfo> list = new ArrayList<ApproverInfo>();
							JSONObject job = new JSONObject(json);
							// Code "0" carries no payload, so the message has only a what value.
							if (job.getString("code").equals("0")) {
								Message msg = Message.obtain();
								msg.what = 1617;
								handler.sendMessage(msg);
							}else if(job.getString("code").equals("1")) {
								JSONArray array = job.getJSONArray("msg");
								FailureMsgBean failureMsgBean = new FailureMsgBean(null);
								// With "msg" = [{"desc":"a"},{"desc":"b"}] the text becomes
								// "a;b;", keeping the trailing semicolon.
								StringBuffer descBuffer = new StringBuffer();
								if (array != null && array.length() > 0) {
									for(int j = 0; j< array.length(); j++) {
										JSONObject mjob = array.getJSONObject(j);
										descBuffer.append(mjob.getString("desc"));
										descBuffer.append(";");
									}
								}
								failureMsgBean.setDesc(descBuffer.toString());
								Message msg = Message.obtain();
								msg.obj = failureMsgBean;
								msg.what = 1618;
								handler.sendMessage(msg);
							} else if (job.getString("code").equals("2")) {
								// Code "2" flattens the "appgroups" of every "datas" entry into
								// one ordered list, so two entries with one and two approvers
								// yield three ApproverInfo items.
								JSONArray array = job.getJSONArray("datas");
								for(int i = 0; i <array.length(); i++) {
									JSONObject gjob = array.getJSONObject(i);
									JSONArray appgroups = gjob.getJSONArray("appgroups");
									for (int k = 0; k < appgroups.length(); k++) {
										ApproverInfo approverInfo = new ApproverInfo();
										JSONObject ajob = appgroups.getJSONObject(k);
										String approver = ajob.getString("approver");
										String name = ajob.getString("name");
										approverInfo.setApprover(approver);
										approverInfo.setName(name);
										list.add(approverInfo);
									}
								}
								Message msg = Message.obtain();
								msg.obj = list;
								msg.what = 1619;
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
			public void onFailure(int arg0, Header[] arg1, byte[] responseBody, Throwable arg3) {
				Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
				Message msg = Message.obtain();
				// The HTTP status code from the callback goes in arg1, and what 1285 is shared by
				// the failures of all three requests.
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Fetches the pending requisition list with GET, sending what 1429 with the models and total
	 * on code "2", or 1430 with a failure bean on code "1".
	 */
	public void getMaterialApprove(final Handler handler, String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				String json;
				List<MaterialApproveModel> list = new ArrayList<MaterialApproveModel>();
				try {
					json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + json);
					if(!TextUtils.isEmpty(json)) {
						JSONObject job = new JSONObject(json);
						// Total stays 0 when "total" is missing or not numeric, so "12" gives 12
						// and "" gives 0.
						int total = 0;
						try {
							total = Integer.parseInt(job.getString("total"));
						} catch (Exception e1) {
						}
						// getString throws JSONException when "code" is absent, which the outer
						// catch handles, so no message is sent.
						if (job.getString("code").equals("2")) {
							JSONArray array = job.getJSONArray("datas");
							// a row that fails to parse repeats the last parsed model (null before the first)
							MaterialApproveModel materialApproveModel = null;
							for (int i = 0; i < array.length(); i++) {
								// getJSONObject is outside the inner try, so a non-object row
								// aborts the whole list through the outer catch.
								JSONObject mJob= array.getJSONObject(i);
								try {
									String reqid = mJob.getString("reqid");
									String desc = mJob.getString("desc");
									String empname = mJob.getString("empname");
									String catedesc = mJob.getString("catedesc");
									String requireddate = mJob.getString("requireddate");
									materialApproveModel = new MaterialApproveModel(reqid, desc, empname, catedesc, requireddate);
								} catch (Exception e) {
								}
								list.add(materialApproveModel);
							}
							Message msg = Message.obtain();
							msg.obj = list;
							// Arg1 carries the server's total, which can differ from list.size()
							// when the server returns one page.
							msg.arg1 = total;
							msg.what = 1429;
							handler.sendMessage(msg);
						} else if (job.getString("code").equals("1")) {
							// Stays null if "msg" is missing or a row lacks "desc", and the 1430
							// message is then still sent with obj null.
							FailureMsgBean failureMsgBean = null;
							try {
								JSONArray array = job.getJSONArray("msg");
								failureMsgBean = new FailureMsgBean(null);
								StringBuffer descBuffer = new StringBuffer();
								if (array != null && array.length() > 0) {
									for(int j = 0; j< array.length(); j++) {
										JSONObject mjob = array.getJSONObject(j);
										descBuffer.append(mjob.getString("desc"));
										descBuffer.append(";");
									}
								}
								failureMsgBean.setDesc(descBuffer.toString());
							} catch (Exception e) {
							}
							Message msg = Message.obtain();
							msg.obj = failureMsgBean;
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
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] responseBody, Throwable arg3) {
				// TextUtils.isEmpty covers a null message, so the log line appears only when the
				// throwable has text.
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}
		});
		
	}
	
	/**
	 * Posts a rejection and follows the same pattern as approve_material, answering what 1625 on
	 * code "0" and 1632 on code "1"; there is no branch for code "2".
	 */
	public void material_reject(final Handler handler, RequestParams params,
			String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] responseBody, Throwable arg3) {
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				String json;
				try {
					json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).info("json=" + json);
					if(!TextUtils.isEmpty(json)) {
						try {
							JSONObject job = new JSONObject(json);
							// Any other code, including "2", falls through without sending a
							// message.
							if (job.getString("code").equals("0")) {
								Message msg = Message.obtain();
								msg.what = 1625;
								handler.sendMessage(msg);
							}else if(job.getString("code").equals("1")) {
								JSONArray array = job.getJSONArray("msg");
								FailureMsgBean failureMsgBean = new FailureMsgBean(null);
								StringBuffer descBuffer = new StringBuffer();
								if (array != null && array.length() > 0) {
									for(int j = 0; j< array.length(); j++) {
										JSONObject mjob = array.getJSONObject(j);
										descBuffer.append(mjob.getString("desc"));
										descBuffer.append(";");
									}
								}
								// The joined descriptions use the same "desc;" format as the other
								// two failure branches.
								failureMsgBean.setDesc(descBuffer.toString());
								Message msg = Message.obtain();
								msg.obj = failureMsgBean;
								msg.what = 1632;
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
		});
	}

}
