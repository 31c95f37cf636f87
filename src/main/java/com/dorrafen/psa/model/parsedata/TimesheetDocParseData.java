/*
 * Sends asynchronous HTTP requests for timesheet work (default project lookup, document list,
 * document details, submit, unsubmit, delete) and turns each JSON reply into Android Handler
 * messages. Each public request method builds its own AsyncHttpClient, sets the shared 30-second
 * timeout and posts its outcome to the caller's Handler. The Handler tells outcomes apart by
 * msg.what and reads any payload from msg.obj. Replies are branched on their string "code" field,
 * and a transport failure in any method sends what 1285 with the HTTP status in arg1. No state is
 * shared between calls apart from TAG and the timeout value.
 */
package com.dorrafen.psa.model.parsedata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.expenses.parser.FailureMsgListParser;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.TimeSheetDocInfo;
import com.dorrafen.psa.model.TimesheetDoc;
import com.dorrafen.psa.model.TsProj;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimesheetDocParseData extends BaseParseData {

	/**
	 * Server paths for the timesheet endpoints; the request methods below take a complete URL from
	 * the caller and do not build one from these constants themselves.
	 */
	public static final String TS_DOC_LIST = "/app/ts/doclist";
	public static final String TS_DOC_INFO = "/app/ts/docinfo";
	
	public static final String TS_LIST_SUBMIT_ = "/app/ts/submitdetails";
	public static final String TS_DOC_LIST_SUBMIT_ = "/app/ts/submitdoc";
	public static final String TS_DOC_LIST_SUBMIT = "/app/ts/submitdocs";
	public static final String TS_DOC_DELETE = "/app/ts/deletedoc";
	public static final String TS_DOC_UNSUBMIT = "/app/ts/unsubmit";
	public static final String TS_PROJ = "/app/comm/getdefprojtask";

	private String TAG = "TimesheetDocParseData";
	/**
	 * Timeout handed to AsyncHttpClient.setTimeout, which loopj reads in milliseconds, so 30000
	 * gives 30 seconds.
	 */
	private int value = 30000;

	private Context context;
	public TimesheetDocParseData tsd = null;

	public TimesheetDocParseData() {
	}
	
	public TimesheetDocParseData(Context context) {
		this.context = context;
	}
	
	// 得到项目
		public void getTsProj(final Handler handler, String URL) {
			// A fresh client per call, with HTTP on port 80 and HTTPS on 443, so concurrent
			// requests from one instance do not share connection settings.
			AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
			HttpClientConfigurer.configure(client);
			client.setTimeout(value);
			client.get(URL, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					if (!TextUtils.isEmpty(error.getMessage()))
						Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
					// Every transport failure reports the same what (1285); the caller can only
					// tell the cause apart through arg1, the status code.
					Message msg = Message.obtain();
					msg.arg1 = statusCode;
					msg.what = 1285;
					handler.sendMessage(msg);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String result = new String(responseBody, "utf-8");
						Logger.getLogger(TAG).debug("onSuccess;" + result);
						if (!TextUtils.isEmpty(result)) {

							// Holds only the most recent entry; with an empty "datas" array it
							// stays null and null is sent.
							TsProj tsprojs = null;
							JSONObject jObject = new JSONObject(result);
							// getString throws if "code" is absent; the JSONException is caught
							// below and no message reaches the handler.
							if (jObject.getString("code").equals("2")) {

								String projid = "";
								String projdesc = "";
								String wbs = "";
								String wbsdesc = "";
								JSONArray ja = jObject.getJSONArray("datas");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jb = ja.getJSONObject(i);

									try {
										projid = jb.optString("proj");
										projdesc = jb.optString("projdesc");
										wbs = jb.optString("wbs");
										wbsdesc = jb.optString("wbsdesc");
										// Overwritten on each pass, so only the last project in
										// "datas" survives; optString yields "" for a missing key,
										// so a partial entry still builds a TsProj.
										tsprojs = new TsProj(projid, projdesc, wbs, wbsdesc);
									} catch (Exception e) {
									}

								}
								// For example, datas holding three projects sends what 886 with
								// the third one as obj.
								Message msg = Message.obtain();
								msg.what = 886;
								msg.obj = tsprojs;
								handler.sendMessage(msg);
							} else if (jObject.getString("code").equals("1")) {
								Message msg = Message.obtain();
								msg.what = 887;
								handler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						// Bad JSON or encoding is only printed; the handler receives no message,
						// so the caller gets neither success nor failure.
						e.printStackTrace();
					}catch(UnsupportedEncodingException e){
						e.printStackTrace();
					}
				}
			});

		}

	// 获取列表
	public void parseGet_doc_list(final Handler handler, String URL) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.get(URL, new AsyncHttpResponseHandler() {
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
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result;
				// New list per response, so documents from earlier calls never leak into this one.
				List<TimesheetDoc> list = new ArrayList<TimesheetDoc>();
				try {
					result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + result);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jObject = new JSONObject(result);
						if (jObject.getString("code").equals("2")) {
							JSONArray ja = jObject.getJSONArray("datas");
							// an entry that fails to parse adds the last parsed document again
							TimesheetDoc docInfo = null;
							// If the very first entry fails to parse, docInfo is still null and a
							// null element is added to the list.
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jb = ja.getJSONObject(i);

								try {
									String docId = jb.getString("docid");
									String docdesc = jb.getString("docdesc");
									String worktime = jb.getString("worktime");
									String bdate = jb.getString("bdate");
									String edate = jb.getString("edate");
									String status = jb.getString("status");
									docInfo = new TimesheetDoc(docId, docdesc, worktime, bdate, edate, status);

								} catch (Exception e) {
								}
								list.add(docInfo);
							}
							// Sent even when "datas" is empty, giving the handler an empty list
							// rather than no message.
							Message msg = Message.obtain();
							msg.obj = list;
							msg.what = 857;
							handler.sendMessage(msg);
						} else if (jObject.getString("code").equals("1")) {
							// Stays null if "msg" is missing, because getJSONArray throws before
							// the bean is created, so the handler then gets 864 with a null obj.
							FailureMsgBean bean = null;
							try {
								JSONArray jb = jObject.getJSONArray("msg");
								bean = new FailureMsgBean();
								StringBuffer sb = new StringBuffer();
								if (jb != null && jb.length() > 0) {
									for (int j = 0; j < jb.length(); j++) {
										String message = jb.getJSONObject(j).getString("desc");
										// Descriptions are joined with a trailing separator:
										// [{"desc":"A"},{"desc":"B"}] becomes "A;B;".
										sb.append(message);
										sb.append(";");
									}
								}
								bean.setDesc(sb.toString());
							} catch (Exception e) {
							}

							Message msg = Message.obtain();
							msg.obj = bean;
							msg.what = 864;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(UnsupportedEncodingException e){
					e.printStackTrace();
				}
			}
		});
	}

	// 获取详情
	public void parseGet_doc_info(final Handler handler, String URL) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.get(URL, new AsyncHttpResponseHandler() {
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
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// One list collects the detail rows of every header in "datas", not one list per
				// header.
				List<TimeSheetDocInfo> list = new ArrayList<TimeSheetDocInfo>();
				list.clear();
				String result;
				try {
					result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + result);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jObject = new JSONObject(result);
						if (jObject.getString("code").equals("2")) {
							JSONArray ja = jObject.getJSONArray("datas");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jb = ja.getJSONObject(i);
								// Header fields are required; a missing one throws, ends the whole
								// parse, and keeps any messages already sent for earlier headers.
								String docId = jb.getString("docid");
								String docdesc = jb.getString("docdesc");
								String bdate = jb.getString("bdate");
								String edate = jb.getString("edate");
								String status_range = jb.getString("status");
								String showflow = jb.getString("showflow").toString();

								TimeSheetDocInfo tsdoc = new TimeSheetDocInfo();
								tsdoc.setDocid(docId);
								tsdoc.setDocdesc(docdesc);
								tsdoc.setBdate(bdate);
								tsdoc.setEdate(edate);
								tsdoc.setStatus_range(status_range);
								tsdoc.setShowflow(showflow);

								// The header goes out as 867 before its details are parsed, so the
								// handler can get 867 without a following 868 if "details" turns
								// out to be missing.
								Message msg = Message.obtain();
								msg.obj = tsdoc;
								msg.what = 867;
								handler.sendMessage(msg);

								// "details" is required on every header; its absence throws and
								// stops the parse.
								JSONArray jbka = jb.getJSONArray("details");
								for (int j = 0; j < jbka.length(); j++) {
									TimeSheetDocInfo tsdocInfo = new TimeSheetDocInfo();
									JSONObject jkb = jbka.getJSONObject(j);
									String reqid = null, worktime = null, desc = null, date = null;
									String status = null, ismodified = null, isot = null, projectDesc = null;
									// each field is optional on its own
									try {
										reqid = jkb.getString("reqid");
									} catch (Exception e) {
									}
									try {
										desc = jkb.getString("desc");
									} catch (Exception e) {
									}
									try {
										worktime = jkb.getString("worktime");
									} catch (Exception e) {
									}
									try {
										date = jkb.getString("date");
									} catch (Exception e) {
									}
									try {
										status = jkb.getString("status");
									} catch (Exception e) {
									}
									try {
										ismodified = jkb.getString("ismodified");
									} catch (Exception e) {
									}
									try {
										isot = jkb.getString("isot");
									} catch (Exception e) {
									}
									try {
										projectDesc = jkb.getString("projdesc");
									} catch (Exception e) {
									}

									// Each detail row repeats its header's docid, description,
									// dates and status, but not showflow, so the row alone carries
									// its document context.
									tsdocInfo.setDocid(docId);
									tsdocInfo.setDocdesc(docdesc);
									tsdocInfo.setBdate(bdate);
									tsdocInfo.setEdate(edate);
									tsdocInfo.setStatus_range(status_range);

									tsdocInfo.setReqid(reqid);
									tsdocInfo.setDate(date);
									tsdocInfo.setDesc(desc);
									tsdocInfo.setWorktime(worktime);
									tsdocInfo.setStatus(status);
									tsdocInfo.setIsmodified(ismodified);
									tsdocInfo.setIsot(isot);
									tsdocInfo.setProjectDesc(projectDesc);

									list.add(tsdocInfo);
								}

								// Sent once per header with the same growing list: with two
								// headers of 2 and 3 rows the handler gets the list at 2 rows,
								// then the same object at 5.
								Message listMsg = Message.obtain();
								listMsg.obj = list;
								listMsg.what = 868;
								handler.sendMessage(listMsg);
							}
						} else if (jObject.getString("code").equals("1")) {
							// Unlike the list request, a missing "msg" here throws and no 869
							// message is sent.
							JSONArray jb = jObject.getJSONArray("msg");
							FailureMsgBean bean = new FailureMsgBean();
							StringBuffer sb = new StringBuffer();
							if (jb != null && jb.length() > 0) {
								for (int j = 0; j < jb.length(); j++) {
									String message = jb.getJSONObject(j).getString("desc");
									sb.append(message);
									sb.append(";");
								}

							}
							bean.setDesc(sb.toString());

							Message msg = Message.obtain();
							msg.obj = bean;
							msg.what = 869;
							handler.sendMessage(msg);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(UnsupportedEncodingException e){
					e.printStackTrace();
				}
			}
		});
	}

	// 提交文档
	public void parseSubmitDocPost(final Handler handler, RequestParams param, String URL) {
		// Posts the submit parameters and fans the reply code out to different what values: 0
		// done, 2 approver choice, 1 and 8 error text, 5 a parsed message list.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.post(URL, param, new AsyncHttpResponseHandler() {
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
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result;
				try {
					result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + result);
					List<ApproverInfo> list = new ArrayList<ApproverInfo>();
					if (!TextUtils.isEmpty(result)) {
						
						JSONObject jObject = new JSONObject(result);
						// Code "0" means the submit went through; only a what of 865 is sent, with
						// no payload.
						if (jObject.getString("code").equals("0")) {
							Message msg = Message.obtain();
							msg.what = 865;
							handler.sendMessage(msg);

						}	
						if(jObject.getString("code").equals("2")){
							
							// "datas" and each group's "appgroups" are required; a missing one
							// throws, the broad catch below swallows it, and no 870 is sent.
							JSONArray datas = jObject.getJSONArray("datas");
							if (datas != null && datas.length() > 0) {
								for (int i = 0; i < datas.length(); i++) {
									JSONObject obj = datas.getJSONObject(i);
									
									JSONArray ja =  obj.getJSONArray("appgroups");
									String appgroupcode = null;
									// The group code is optional and stays null when absent.
									try{
										appgroupcode = obj.getString("appgroupcode");
									}catch(Exception e){
										
									}
								
									// Groups are flattened into one approver list, each entry
									// tagged with its group code: two groups of 2 and 1 approvers
									// give 3 ApproverInfo entries.
									if (ja != null && ja.length() > 0) {
										for (int j = 0; j < ja.length(); j++) {
											ApproverInfo info = new ApproverInfo();
											JSONObject ob = ja.getJSONObject(j);

											String approver = ob.getString("approver");
											String name = ob.getString("name");
											info.setApprover(approver);
											info.setName(name);
											info.setAppgroupcode(appgroupcode);
											list.add(info);
										}
									}
								}
							}
							// Sent even when "datas" is empty, so the handler may receive an empty
							// approver list.
							Message msg = Message.obtain();
							msg.what = 870;
							msg.obj = list;
							handler.sendMessage(msg);
						}
						if (jObject.getString("code").equals("1")) {
							JSONArray jb = jObject.getJSONArray("msg");
							FailureMsgBean bean = new FailureMsgBean();
							StringBuffer sb = new StringBuffer();
							if (jb != null && jb.length() > 0) {
								for (int j = 0; j < jb.length(); j++) {
									String message = jb.getJSONObject(j).getString("desc");
									sb.append(message);
									sb.append(";");
								}
							}
							bean.setDesc(sb.toString());
							Message msg = Message.obtain();
							msg.obj = bean;
							msg.what = 871;
							handler.sendMessage(msg);
						}else if("5".equals(jObject.getString("code"))){
							JSONArray ja = jObject.getJSONArray("msg");
							FailureMsgListParser p = new FailureMsgListParser();
							List<FailureMsgBean> msgs = p.parse(ja);
							Message msg = Message.obtain();
							msg.obj = new FailureMsgBean(msgs);
							msg.what = 1808;
							handler.sendMessage(msg);
						}else if (jObject.getString("code").equals("8")) {
							JSONArray jb = jObject.getJSONArray("msg");
							FailureMsgBean bean = new FailureMsgBean();
							StringBuffer sb = new StringBuffer();
							if (jb != null && jb.length() > 0) {
								for (int j = 0; j < jb.length(); j++) {
									JSONObject o = jb.getJSONObject(j);
									String type = o.getString("type");
									String message = o.getString("desc");
									sb.append(message);
									sb.append(";");
									// Each pass overwrites the type, so the bean ends up with the
									// type of the last message only, and that type is not sent to
									// the handler.
									bean.setType(type);
								}
							}
							bean.setDesc(sb.toString());
							Message msg = Message.obtain();
							msg.what = 1283;
							msg.obj = bean.getDesc();
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Catches every exception, so any missing key or bad JSON in any branch ends
					// the callback with no message sent.
					e.printStackTrace();
				}
			}
		});
	}

	// 删除文档
	/**
	 * 撤销提交：code "0" 发送 TIMESHEET_DOC_UNSUBMIT_R，其他 code 以 FailureMsgBean 发送
	 * TIMESHEET_DOC_UNSUBMIT_R_ERROR，请求失败发送 1285。
	 */
	public void parseUnsubmitDocPost(final Handler handler, RequestParams param, String URL) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.post(URL, param, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Guards against a null error before reading its message.
				if (error != null && !TextUtils.isEmpty(error.getMessage()))
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + result);
					// No empty-body check here: an empty reply makes the JSONObject constructor
					// throw, and the catch below sends nothing.
					JSONObject jObject = new JSONObject(result);
					Message msg = Message.obtain();
					if (jObject.getString("code").equals("0")) {
						msg.what = TIMESHEET_DOC_UNSUBMIT_R;
					} else {
						StringBuffer desc = new StringBuffer();
						// "msg" is optional here; without it the failure carries an empty
						// description.
						JSONArray array = jObject.optJSONArray("msg");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								// optString gives "" for a missing desc, so such an entry
								// contributes just ";"; for example [{"desc":"locked"}] gives
								// "locked;".
								desc.append(array.getJSONObject(i).optString("desc"));
								desc.append(";");
							}
						}
						FailureMsgBean failure = new FailureMsgBean(null);
						// The raw code is kept on the failure so the handler can tell error codes
						// apart under one what.
						failure.setCode(jObject.getString("code"));
						failure.setDesc(desc.toString());
						msg.what = TIMESHEET_DOC_UNSUBMIT_R_ERROR;
						msg.obj = failure;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posts a delete request; only a reply code of "0" produces a handler message (872).
	 */
	public void parseDeleteDocPost(final Handler handler, RequestParams param, String URL) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.post(URL, param, new AsyncHttpResponseHandler() {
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
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result;
				try {
					result = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + result);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jObject = new JSONObject(result);
						// Any other code, an empty body or a parse error leaves the handler with
						// no message, so the caller hears nothing on a refused delete.
						if (jObject.getString("code").equals("0")) {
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
}
