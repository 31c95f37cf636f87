/*
 * Fetches expense data with GET requests: the open document list, rejected totals and expense
 * types. Each result is delivered to the caller's Handler as a Message. Every method builds and
 * configures a fresh AsyncHttpClient with a 30-second timeout and sends 1285 with the HTTP status
 * in arg1 on failure. On success, it decodes the body as UTF-8 and branches on the code field.
 * Code "2" fills a typed list from datas, and code "1" joins the msg descs into a FailureMsgBean.
 */
package com.dorrafen.psa.model.parsedata;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.ExpenseDocument;
import com.dorrafen.psa.model.ExpenseTimesgeetRejected;
import com.dorrafen.psa.model.ExpenseTypeNews;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseDocumentParseData extends BaseParseData {
	/**
	 * Eager shared instance returned by getInstance; each request uses its own local client, so
	 * calls do not share state.
	 */
	public static ExpenseDocumentParseData tsd = new ExpenseDocumentParseData();
	
	/* 获取expense文档列表 */
	public final static String EXPENSE_DOC_LIST = "/app/exp/listinfo";
	
	/*获取expense Expense Type data*/
	public final static String EXPENSE_POST_TYPE_NEWS = "/app/exp/exptype";

	private String TAG = "ExpenseDocumentParseData";

	/**
	 * Timeout in milliseconds for each new client: 1000 * 30 = 30000, or 30 seconds.
	 */
	private int value = 1000 * 30;

	public static ExpenseDocumentParseData getInstance() {
		return tsd;
	}

	/**
	 * GETs url with no params. It sends 1030 with a list of ExpenseDocument for code "2", 1801
	 * with a FailureMsgBean for code "1", and 905 for an empty body. Other codes and JSON errors
	 * send nothing.
	 */
	public void getOpenList(final Handler handler, String url) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);

		client.setTimeout(value);
		client.get(url,new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				// 1285 with the status in arg1 is the same failure reply the operation class uses,
				// so one handler can treat both alike.
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + result);
					if (!TextUtils.isEmpty(result)) {
						List<ExpenseDocument> list = new ArrayList<ExpenseDocument>();
						Logger.getLogger(TAG).info("111111");
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.getString("code").equals("2")) {
								JSONArray datas = obj.getJSONArray("datas");
								// Each datas item must carry all six keys, and one missing key
								// throws JSONException. That drops the whole list, not just that
								// item.
								for (int i = 0; i < datas.length(); i++) {
									ExpenseDocument document = new ExpenseDocument();
									JSONObject json = datas.getJSONObject(i);
									String docid = json.getString("docid");
									String date = json.getString("date");
									String amount = json.getString("amount");
									String docdesc = json.getString("docdesc");
									String currency = json.getString("currency");
									String status = json.getString("status");
									document.setDocid(docid);
									document.setDate(date);
									document.setAmount(amount);
									document.setDocdesc(docdesc);
									document.setCurrency(currency);
									document.setStatus(status);
									list.add(document);
								}
								Message msg = Message.obtain();
								msg.what = 1030;
								msg.obj = list;
								handler.sendMessage(msg);
							} else if (obj.getString("code").equals("1")) {
								JSONArray jsonmsg = obj.getJSONArray("msg");
								FailureMsgBean bean = new FailureMsgBean(null);
								StringBuffer str = new StringBuffer();
								// Descs are joined with trailing semicolons, so "a" and "b" give
								// "a;b;" and an empty array gives "".
								if (jsonmsg != null && jsonmsg.length() > 0) {
									for (int i = 0; i < jsonmsg.length(); i++) {
										JSONObject json = jsonmsg.getJSONObject(i);
										String htmlmsg = json.getString("desc");
										str.append(htmlmsg).append(";");
									}
								}
								bean.setDesc(str.toString());
								Message msg = Message.obtain();
								msg.obj = bean;
								msg.what = 1801;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);

					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		});

	}

	/**
	 * Sends 1123 with ExpenseTimesgeetRejected rows for code "2", and 1124 with a FailureMsgBean
	 * for code "1". An empty body sends nothing, and the outer catch takes every exception, so any
	 * parse failure also ends without a message.
	 */
	public void getRejectedTotals(final Handler handler, String url) {

		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);

		client.setTimeout(value);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				try {
					String result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + result);
					if (!TextUtils.isEmpty(result)) {

						List<ExpenseTimesgeetRejected> list = new ArrayList<ExpenseTimesgeetRejected>();

						JSONObject obj = new JSONObject(result);
						if (obj.getString("code").equals("2")) {

							JSONArray datas;

							datas = obj.getJSONArray("datas");

							// Each item supplies rejts and rejexp, which are copied as strings
							// with no conversion.
							for (int i = 0; i < datas.length(); i++) {
								ExpenseTimesgeetRejected rejected = new ExpenseTimesgeetRejected();
								JSONObject json = datas.getJSONObject(i);
								String rejts = json.getString("rejts");
								String rejexp = json.getString("rejexp");
								rejected.setRejts(rejts);
								rejected.setRejexp(rejexp);
								list.add(rejected);
							}
							Message msg = Message.obtain();
							msg.what = 1123;
							msg.obj = list;
							handler.sendMessage(msg);

						} else if (obj.getString("code").equals("1")) {
							JSONArray jsonmsg;
							jsonmsg = obj.getJSONArray("msg");
							FailureMsgBean bean = new FailureMsgBean(null);
							StringBuffer str = new StringBuffer();
							if (jsonmsg != null && jsonmsg.length() > 0) {
								for (int i = 0; i < jsonmsg.length(); i++) {

									JSONObject json = jsonmsg.getJSONObject(i);
									String htmlmsg = json.getString("desc");
									str.append(htmlmsg).append(";");
								}
							}

							bean.setDesc(str.toString());
							Message msg = Message.obtain();

							msg.obj = bean;
							msg.what = 1124;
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
	 * Loads expense types. It sends 1330 with a list of ExpenseTypeNews for code "2" and 1331 with
	 * a FailureMsgBean for code "1". An empty body, other codes and JSON errors send nothing.
	 */
	public void getTypeList(final Handler handler, String url) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);

		client.setTimeout(value);
		client.get(url,new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + result);
					if (!TextUtils.isEmpty(result)) {
						List<ExpenseTypeNews> list = new ArrayList<ExpenseTypeNews>();
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.getString("code").equals("2")) {
								JSONArray datas = obj.getJSONArray("datas");
								for (int i = 0; i < datas.length(); i++) {
									ExpenseTypeNews type = new ExpenseTypeNews();
									JSONObject json = datas.getJSONObject(i);
									// The local names are crossed, but each value still reaches
									// the setter with its key's name: key type goes to setType and
									// key typedesc goes to setTypedesc.
									String typedesc = json.getString("type");
									String type_ = json.getString("typedesc");
									String swtax = json.getString("swtax");
									String unitcost = json.getString("unitcost");
									String defcurr = json.getString("defcurr");
									String defcurrdec = json.getString("defcurrdec");
									type.setType(typedesc);
									type.setTypedesc(type_);
									type.setSwtax(swtax);
									type.setUnitcost(unitcost);
									type.setDefcurr(defcurr);
									type.setDefcurrdec(defcurrdec);
									list.add(type);
								}
								Message msg = Message.obtain();
								msg.what = 1330;
								msg.obj = list;
								handler.sendMessage(msg);
							} else if (obj.getString("code").equals("1")) {
								JSONArray jsonmsg = obj.getJSONArray("msg");
								FailureMsgBean bean = new FailureMsgBean(null);
								StringBuffer str = new StringBuffer();
								// Same semicolon join as the other failure branches; a missing
								// desc throws and sends nothing.
								if (jsonmsg != null && jsonmsg.length() > 0) {
									for (int i = 0; i < jsonmsg.length(); i++) {
										JSONObject json = jsonmsg.getJSONObject(i);
										String htmlmsg = json.getString("desc");
										str.append(htmlmsg).append(";");
									}
								}
								bean.setDesc(str.toString());
								Message msg = Message.obtain();
								msg.obj = bean;
								msg.what = 1331;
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
