/*
 * Sends expense-approval requests over HTTP and turns each JSON reply into an android Message
 * posted to the caller's Handler, all through one shared instance. Each request method builds its
 * own AsyncHttpClient, applies HttpClientConfigurer and the timeout, then posts or gets the
 * caller's url. In the callback the body is decoded as UTF-8, the "code" field picks a message id,
 * and the payload is an approver list, a document list, or joined error text. Transport failures
 * always map to 1285 with the HTTP status in arg1. A reply that fails to parse is only printed, so
 * no message reaches the handler.
 */
package com.dorrafen.psa.model.parsedata;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.expenses.parser.FailureMsgListParser;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.ExpenseApprove;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are never written after construction, and each call creates its own client and
 * callback, so requests share nothing but the log tag and the timeout.
 */
public class ExpensesApproveParseData extends BaseParseData {
	/**
	 * Created eagerly when the class loads; getInstance hands back this same object.
	 */
	public static ExpensesApproveParseData psd = new ExpensesApproveParseData();
	/**
	 * Used as the logger name in every callback below.
	 */
	private String TAG = ExpensesApproveParseData.class.getSimpleName();
	/**
	 * Passed to setTimeout on every client; loopj reads it as milliseconds, so each request allows
	 * 30 seconds.
	 */
	private int value = 30000;
	/**
	 * Relative endpoint paths; the request methods below take a complete url from the caller
	 * rather than reading these.
	 */
	public static final String EXPENSE_APPROVE_LIST = "/app/tdl/expapps";
	public static final String EXPENSE_APPROVE_DOCINFO = "/app/tdl/expapp"; // 获取单据明细
	public static final String EXPENSE_APPROVE_DOCINFO_AGREE = "/app/tdl/appexp";
	public static final String EXPENSE_APPROVE_DOCINFO_REJECT = "/app/tdl/rejexp";
	
	public static final String EXPENSE_APPROVE_DOCINFO_APPSAVEEXP = "/app/tdl/appsaveexp";
	
	/**
	 * Private so that psd stays the only instance.
	 */
	private ExpensesApproveParseData() {
	}

	public static ExpensesApproveParseData getInstance() {
		return psd;
	}

	/**
	 * 提交报销单
	 */
	public void parseApprovePost(final Handler handler, RequestParams params, String url) {
		// A fresh client per call listens on port 80 for http and 443 for https; nothing is pooled
		// between requests.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);

		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.post(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1,
											byte[] errorResponse, Throwable e) {
						// The error is logged only when it has text, but the handler is notified
						// in either case.
						if(!TextUtils.isEmpty(e.getMessage())){
							Logger.getLogger(TAG).error("onFailure;"+e.getMessage());
						}
						// Message.obtain reuses pooled messages, so every field the receiver reads
						// is set here before sending.
						Message msg = Message.obtain();
						msg.arg1 = arg0;
						msg.what = 1285;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] response) {
						String entity;
						try {
							// The whole body is decoded before any check, and an empty body sends
							// no message at all.
							entity = new String(response, "utf-8");
							Logger.getLogger(TAG).debug("onSuccess;" + entity);
							List<ApproverInfo> lapproverInfos = new ArrayList<ApproverInfo>();
							if (!TextUtils.isEmpty(entity)) {
								JSONObject jsonObject = new JSONObject(entity);
								// The code checks are separate ifs, not an else chain, but the
								// values differ, so at most one branch runs. A reply without
								// "code" makes getString throw, and the catch below swallows it.
								if (jsonObject.getString("code").equals("0")) {
									Message msg = Message.obtain();
									msg.what = 1313;
									handler.sendMessage(msg);
								}
								// Flattens every datas[i].appgroups[j] into one list. For example,
								// two groups holding two and one approvers give three ApproverInfo
								// entries, each tagged with its own group's code.
								if (jsonObject.getString("code").equals("2")) {
									// datas

									String appgroupcode="";
									String approver ="";
									String name ="";
									JSONArray jsonArray = jsonObject
											.getJSONArray("datas");
									if (jsonArray != null && jsonArray.length() > 0) {

										JSONObject object = null;
										for (int i = 0; i < jsonArray.length(); i++) {
											object = jsonArray.getJSONObject(i);
											// getJSONArray throws when "appgroups" is absent,
											// which aborts the whole reply, so no 1315 is sent.
											JSONArray jsonArray1 = object
													.getJSONArray("appgroups");
											// A group without "appgroupcode" still yields its
											// approvers, with a null group code.
											try{
												appgroupcode=object
														.getString("appgroupcode");
											}catch (Exception e){
												appgroupcode=null;
											}
											if (jsonArray1 != null && jsonArray1.length() > 0) {
												
												JSONObject object1 = null;
												
												for (int j = 0; j < jsonArray1.length(); j++) {
													
													ApproverInfo approverInfo = new ApproverInfo();

													object1 = jsonArray1.getJSONObject(j);
													 approver = object1
															.getString("approver");
													 name = object1
															.getString("name");
													approverInfo.setApprover(approver);
													approverInfo.setName(name);
													approverInfo.setAppgroupcode(appgroupcode);
													lapproverInfos.add(approverInfo);
												}

											}


										}

									}
									// Sent even when "datas" is empty, carrying an empty list.
									Message msg = Message.obtain();
									msg.what = 1315;
									msg.obj = lapproverInfos;

									handler.sendMessage(msg);
								}
								// Joins each "desc" with a trailing semicolon, so descs "A" and
								// "B" become "A;B;". The bean's type ends up as the last entry's
								// type, but it is not forwarded.
								if (jsonObject.getString("code").equals("8")) {
									// msg
									FailureMsgBean failureMsgBean=new FailureMsgBean(null);
									JSONArray jsonArray = jsonObject.getJSONArray("msg");
									StringBuffer sb=new StringBuffer();
									if (null!=jsonArray&&jsonArray.length()>0){
										String type="";
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject o = jsonArray.getJSONObject(i);
											 type=o.getString("type");
											String  descString= o.getString("desc");
											sb.append(descString);
											sb.append(";");
											failureMsgBean.setType(type);

										}
									}
									failureMsgBean.setDesc(sb.toString());
									Message msg = Message.obtain();
									msg.what = 1283;
								// Unlike code 1, the payload here is the joined String, not the
								// bean.
								msg.obj = failureMsgBean.getDesc();
									handler.sendMessage(msg);
						 }
								// Code 1 sends the whole FailureMsgBean, with its desc joined the
								// same way.
								if (jsonObject.getString("code").equals("1")) {
									// msg
									FailureMsgBean failureMsgBean=new FailureMsgBean(null);
									JSONArray jsonArray = jsonObject.getJSONArray("msg");
									StringBuffer sb= new StringBuffer();
									if (null!=jsonArray&&jsonArray.length()>0){
										JSONObject o ;
										for (int i = 0; i < jsonArray.length(); i++) {
											 o = jsonArray.getJSONObject(i);
											String descString = o.getString("desc");
											sb.append(descString);
											sb.append(";");
										}

									}
									failureMsgBean.setDesc(sb.toString());
									Message msg = Message.obtain();
									msg.obj = failureMsgBean;
									msg.what = 1314;
									handler.sendMessage(msg);
								}
                                // Per-item failures are parsed by FailureMsgListParser and wrapped
                                // in a bean. This method reports them as 1657, while the agree
                                // call uses 1808 for the same code.
                                if ("5".equals(jsonObject.getString("code"))) {
                                    // 这里创建下JsonArray，把对象传进去
                                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                    FailureMsgListParser failureMsgListParser = new FailureMsgListParser();
                                    List<FailureMsgBean> list = failureMsgListParser.parse(jsonArray);
                                    Message msg = Message.obtain();
                                    msg.obj = new FailureMsgBean(list, null);
                                    msg.what = 1657;
                                    handler.sendMessage(msg);
                                }
							}
						} catch (Exception e) {
							// Any JSON or parse failure lands here, and the handler gets no
							// message, so callers should not depend on a reply for every request.
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Follows the same flow as parseApprovePost, but code 5 maps to 1808, and it also handles
	 * codes 10 and 20.
	 */
	public void parseExpenseApproveDocAgree(final Handler handler, RequestParams params, String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);

		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.post(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] errorResponse, Throwable e) {
						if(!TextUtils.isEmpty(e.getMessage())){
							Logger.getLogger(TAG).error("onFailure;"+e.getMessage());
						}
						Message msg = Message.obtain();
						msg.arg1 = arg0;
						msg.what = 1285;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] response) {
						String entity;
						try {
							entity = new String(response, "utf-8");
							Logger.getLogger(TAG).debug("onSuccess;" + entity);
							 // Filled only by the code 2 branch; every other branch ignores it.
							 List<ApproverInfo> lapproverInfos=new ArrayList<ApproverInfo>();
							if (!TextUtils.isEmpty(entity)) {
								JSONObject jsonObject = new JSONObject(entity);
								if (jsonObject.getString("code").equals("0")) {
									Message msg = Message.obtain();
									msg.what = 1313;
									handler.sendMessage(msg);
								}
								if (jsonObject.getString("code").equals("2")) {
									// datas
								
									String appgroupcode="";
									String approver ="";
									String name ="";
									JSONArray jsonArray = jsonObject
											.getJSONArray("datas");
									if (jsonArray != null && jsonArray.length() > 0) {

										JSONObject object = null;
										for (int i = 0; i < jsonArray.length(); i++) {
											object = jsonArray.getJSONObject(i);
											JSONArray jsonArray1 = object
													.getJSONArray("appgroups");
											try{
												appgroupcode=object
														.getString("appgroupcode");

											}catch (Exception e){
												appgroupcode=null;
											}


											if (jsonArray1 != null && jsonArray1.length() > 0) {
												
												JSONObject object1 = null;
												
												for (int j = 0; j < jsonArray1.length(); j++) {
													
													ApproverInfo approverInfo = new ApproverInfo();

													object1 = jsonArray1.getJSONObject(j);
													 approver = object1
															.getString("approver");
													 name = object1
															.getString("name");
													approverInfo.setApprover(approver);
													approverInfo.setName(name);
													approverInfo.setAppgroupcode(appgroupcode);
													lapproverInfos.add(approverInfo);
												}

											}


										}

									}
									Message msg = Message.obtain();
									msg.what = 1315;
								msg.obj = lapproverInfos;

									handler.sendMessage(msg);
								}

								if (jsonObject.getString("code").equals("1")) {
									// msg
								FailureMsgBean failureMsgBean=new FailureMsgBean(null);
								JSONArray jsonArray = jsonObject.getJSONArray("msg");
								StringBuffer sb= new StringBuffer();
								if (null!=jsonArray&&jsonArray.length()>0){
									JSONObject o ;
									for (int i = 0; i < jsonArray.length(); i++) {
										 o = jsonArray.getJSONObject(i);
										String descString = o.getString("desc");
										sb.append(descString);
										sb.append(";");
									}

								}
								failureMsgBean.setDesc(sb.toString());
								Message msg = Message.obtain();
								msg.obj = failureMsgBean;
									msg.what = 1314;
									handler.sendMessage(msg);
								}
								if (jsonObject.getString("code").equals("5")) {
									 // 这里创建下JsonArray，把对象传进去
							       JSONArray jsonArray = jsonObject.getJSONArray("msg");
							        FailureMsgListParser failureMsgListParser = new  FailureMsgListParser();
							        List<FailureMsgBean> list =failureMsgListParser.parse(jsonArray);
							        Message msg = Message.obtain();
							        msg.obj=new FailureMsgBean(list,null);
							        msg.what = 1808;
							        handler.sendMessage(msg);
								}
								// Code 8 sends the joined descriptions as a String under 1283, the
								// same as in parseApprovePost.
								if (jsonObject.getString("code").equals("8")) {
									FailureMsgBean failureMsgBean=new FailureMsgBean(null);

									JSONArray jsonArray = jsonObject.getJSONArray("msg");
									StringBuffer sb=new StringBuffer();
									if (null!=jsonArray&&jsonArray.length()>0){
										String type="";
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject o = jsonArray.getJSONObject(i);
											 type=o.getString("type");
											String  descString= o.getString("desc");
											sb.append(descString);
											sb.append(";");
											failureMsgBean.setType(type);

										}
									}
									failureMsgBean.setDesc(sb.toString());
									Message msg = Message.obtain();
									msg.what = 1283;
									msg.obj = failureMsgBean.getDesc();
									handler.sendMessage(msg);
								}
								// Same semicolon joining as code 8, but sent as 1282 so the
								// receiver can tell the two apart.
								if (jsonObject.getString("code").equals("10")) {
									String type="";

									FailureMsgBean failureMsgBean=new FailureMsgBean(null);
									JSONArray jsonArray = jsonObject.getJSONArray("msg");
									StringBuffer sb=new StringBuffer();
									if (null!=jsonArray&&jsonArray.length()>0){
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject o = jsonArray.getJSONObject(i);
											type=o.getString("type");
											String  descString= o.getString("desc");
											sb.append(descString);
											sb.append(";");
											failureMsgBean.setType(type);
										}
									}
									failureMsgBean.setDesc(sb.toString());
									Message msg = Message.obtain();
									msg.what = 1282;
									msg.obj = failureMsgBean.getDesc();
									handler.sendMessage(msg);
								}
								// Carries no payload; the message id alone is the signal.
								if (jsonObject.getString("code").equals("20")) {

									Message msg = Message.obtain();
									msg.what = 1286;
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
	 * Handles only codes 0 and 1, which send 1316 and 1317. Any other code, or an empty body,
	 * sends nothing.
	 */
	public void parseExpenseApproveDocReject(final Handler handler,
			RequestParams params, String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);

		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] errorResponse,
					Throwable e) {
				if(!TextUtils.isEmpty(e.getMessage())){
					Logger.getLogger(TAG).error("onFailure;"+e.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] response) {
				String entity;
				try {
					// Decoding and parsing run inside the try, so a malformed body is printed and
					// no message is sent.
					entity = new String(response, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + entity);
					if (!TextUtils.isEmpty(entity)) {
						JSONObject jsonObject = new JSONObject(entity);
						if (jsonObject.getString("code").equals("0")) {
							Message msg = Message.obtain();
							msg.what = 1316;
							handler.sendMessage(msg);
						}
						if (jsonObject.getString("code").equals("1")) {
							// msg
							FailureMsgBean   failureMsgBean=new FailureMsgBean(null);
							JSONArray jsonArray = jsonObject.getJSONArray("msg");
							StringBuffer sb=new StringBuffer();
							if (null!=jsonArray&&jsonArray.length()>0){
								JSONObject o ;
								for (int i = 0; i < jsonArray.length(); i++) {
									 o = jsonArray.getJSONObject(i);
									String descString = o.getString("desc");
									sb.append(descString);
									sb.append(";");
								}

							}
							failureMsgBean.setDesc(sb.toString());
							Message msg = Message.obtain();
							msg.obj=failureMsgBean;
							msg.what = 1317;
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
	 * Fetches the pending documents with GET. Unlike the other methods, an empty body is reported,
	 * as 905.
	 */
	public void parseGet_approve_list(final Handler handler, String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);

		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] errorResponse,
					Throwable e) {
				if(!TextUtils.isEmpty(e.getMessage())){
					Logger.getLogger(TAG).error("onFailure;"+e.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] response) {
				String entity;
				try {
					entity = new String(response, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + entity);
					List<ExpenseApprove> list = new ArrayList<ExpenseApprove>();
					if (!TextUtils.isEmpty(entity)) {
						JSONObject jsonObject = new JSONObject(entity);
						
						// total
						int total = 0;
						// total stays 0 when "total" is missing or not numeric; a value of "12"
						// becomes 12.
						try {
							String strTotal = jsonObject.getString("total");
							total = Integer.parseInt(strTotal);
						} catch (Exception e) {
						}
						// Entries missing any of docemp, name, date, amount, currency, docdesc or
						// docid are left out.
						if (jsonObject.getString("code").equals("2")) {
							ExpenseApprove expenseApprove = null;
							// datas
							JSONArray jsonArray = jsonObject
									.getJSONArray("datas");
							if (jsonArray != null && jsonArray.length() > 0) {

								JSONObject object = null;
								for (int i = 0; i < jsonArray.length(); i++) {
									object = jsonArray.getJSONObject(i);

									// an unreadable entry is skipped
									try {
										String docemp = object.getString("docemp");
										String name = object.getString("name");
										String date = object.getString("date");
										String amount = object.getString("amount");
										String currency = object
												.getString("currency");
										String docdesc = object.getString("docdesc");
										String docid = object.getString("docid");

										// optString returns an empty string when "tid" is absent,
										// so a missing tid never drops the entry.
										String tid = object.optString("tid");
										expenseApprove = new ExpenseApprove(docemp,
												name, date, amount, currency,
												docdesc, docid);
										try {

											expenseApprove.setTid(tid);

										} catch (Exception e) {
										}
										// The add runs only when the entry was read, so the list
										// can be shorter than "datas".
										list.add(expenseApprove);
									} catch (Exception e) {
									}
								}

							}

							Message msg = Message.obtain();
							msg.obj = list;
							// arg1 carries the server's total, not list.size(), so it can exceed
							// the number of entries delivered, for example after skipped entries.
							msg.arg1 = total;
							msg.what = 1302;
							handler.sendMessage(msg);
						}
						
						
						// Failure text is joined as in the other methods, and the bean is sent as
						// 1303.
						if (jsonObject.getString("code").equals("1")) {
							// msg
							JSONArray jsonArray = jsonObject.getJSONArray("msg");
							FailureMsgBean failureMsgBean=new FailureMsgBean(null);
							StringBuffer sb=new StringBuffer();
							if (jsonArray!=null&&jsonArray.length()>0){
								JSONObject o ;

								for (int i = 0; i < jsonArray.length(); i++) {
									o = jsonArray.getJSONObject(i);
									String desc = o.getString("desc");
									sb.append(desc);
									sb.append(";");
									
								}
							}
							failureMsgBean.setDesc(sb.toString());
							Message msg = Message.obtain();
							msg.obj=failureMsgBean;
							msg.what = 1303;
							handler.sendMessage(msg);
						}
						
						
						
					} else {
						// An empty body produces 905 here, where the POST methods stay silent.
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);

					}

				} catch (JSONException e1) {
					// Only JSON and encoding errors are caught here; other runtime exceptions are
					// not handled by this method.
					e1.printStackTrace();
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

			}
		});

	}
}
