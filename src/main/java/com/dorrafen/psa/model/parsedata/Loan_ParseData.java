/*
 * Wraps a set of loan-related HTTP calls and reports each result to a caller-supplied Android
 * Handler as a Message, not as a return value. Each method opens its own AsyncHttpClient, sets the
 * shared timeout, and sends a GET or POST to the URL the caller passes in. It decodes the body as
 * UTF-8 JSON and branches on its "code" field: list calls treat "2" as data and "1" as an error,
 * while submit calls treat "0" as done and "1" as an error. The Message.what numbers are the
 * contract with the handlers, and most methods send nothing for an empty body, a JSON error or an
 * unlisted code.
 */
package com.dorrafen.psa.model.parsedata;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.expenses.ExpenseRelevanceOutworkModel;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.Currency;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.loan.Loan;
import com.dorrafen.psa.model.loan.Loan_DetailBean;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Loan_ParseData extends BaseParseData {
	/**
	 * Eagerly created shared instance. It holds no per-request state, only the tag and timeout, so
	 * concurrent calls through it do not interfere.
	 */
	public static Loan_ParseData psd = new Loan_ParseData();
	private String TAG = "Loan_ParseData";
	/**
	 * Timeout passed to setTimeout on every client created below, so changing it affects all calls
	 * in this class at once.
	 */
	private int value = 30000;
	/**
	 * What-code sent by getCurrency on a code "2" response, with the parsed currency list as obj.
	 */
	public static final int CURRENCY_DATA_SUCCESS = 291;
	/**
	 * What-code sent by getCurrency on a code "1" response, with a FailureMsgBean as obj.
	 */
	public static final int CURRENCY_DATA_FAILURE = 292;
	/**
	 * What-code sent by getPhoto when the download fails. 0x125 is 293, right after the two
	 * currency codes, so a handler that receives all three can tell them apart.
	 */
	public static final int DOWNPHOTOFAIL = 0x125;

	public static Loan_ParseData getInstance() {
		return psd;
	}
	
	/**
	 * A path relative to a server base, not a full URL; the methods here take the full URL as a
	 * parameter.
	 */
	public static final String LOAN_FINDPRO = "/app/cash/findproject";
	
	
	/**
	 * 获取贷款申请中能打的project
	 */
	@SuppressWarnings("deprecation")
	public void getValidowproj(final Handler contact_handler, String url) {

		Logger.getLogger(TAG).debug("2");
		// A fresh client per call, using ports 80 for http and 443 for https. No client is shared
		// between requests, so configuration and timeout are reapplied each time.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] responseBody,
					Throwable error) {
				// The log line is skipped when the error has no message, but the handler is always
				// told of the failure.
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				// The HTTP status goes in arg1 so the handler can tell, for example, a 404 from a
				// timeout that reports 0. 1285 is the common network-failure code used by most
				// methods in this class.
				msg.arg1 = statusCode;
				msg.what = 1285;
				contact_handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] arg1, byte[] responseBody) {
				List<ExpenseRelevanceOutworkModel> dataList = new ArrayList<ExpenseRelevanceOutworkModel>();
				JSONObject jsonObject, allDataObject;
				Message msg;
				try {
					String json;
					json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + json);
					// An empty body returns without sending any message, so the caller's handler
					// is never notified in that case.
					if (TextUtils.isEmpty(json)) {
						return;
					}
					allDataObject = new JSONObject(json);
					// getString throws if "code" is missing; the JSONException is caught below and
					// no message is sent.
					if (allDataObject.getString("code").equals("2")) {
						JSONArray jsonArray2 = allDataObject.getJSONArray("datas");
						for (int i = 0; i < jsonArray2.length(); i++) {
							ExpenseRelevanceOutworkModel bean = new ExpenseRelevanceOutworkModel();
							jsonObject = jsonArray2.getJSONObject(i);
							// optString yields "" for a missing key instead of throwing, so every
							// entry in "datas" becomes a bean, possibly with empty fields. The
							// list size therefore always equals the array length.
							try {
								String proj = jsonObject.optString("proj");
								String projdesc = jsonObject.optString("projdesc");
								bean.setProj(proj);
								bean.setProjdesc(projdesc);
							} catch (Exception e) {
							}
							dataList.add(bean);
						}
						msg = Message.obtain();
						msg.obj = dataList;
						// 1431 carries the list of projects; an empty "datas" array still sends it
						// with an empty list.
						msg.what = 1431;
						contact_handler.sendMessage(msg);
					} else {
						if (allDataObject.getString("code").equals("1")) {
							// Each "msg" entry contributes its "desc" followed by ";". For descs
							// "A" and "B" the result is "A;B;", with a trailing separator. An
							// empty array gives "".
							JSONArray msgarray = allDataObject.getJSONArray("msg");
							FailureMsgBean bean = new FailureMsgBean(null);
							StringBuffer sbf = new StringBuffer();
							if (msgarray != null && msgarray.length() > 0) {
								for (int i = 0; i < msgarray.length(); i++) {
									JSONObject object = msgarray.getJSONObject(i);
									sbf.append(object.getString("desc"));
									sbf.append(";");
								}
							}
							bean.setDesc(sbf.toString());
							msg = Message.obtain();
							msg.obj = bean;
							// 1430 is the failure code shared with getLaon and getLoanApprove, so
							// one handler can serve all three.
							msg.what = 1430;
							contact_handler.sendMessage(msg);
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
	 * 获取贷款列表
	 */
	public void getLaon(final Handler loan_handler, String url) {
		Logger.getLogger(TAG).debug("2");
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] responseBody,
					Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				loan_handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] arg1, byte[] responseBody) {
				List<Loan> dataList = new ArrayList<Loan>();
				JSONArray jsonArray;
				JSONObject jsonObject, allDataObject;
				Message msg;
				// Stays 0 when "total" is absent or not an integer, because the parse failure is
				// swallowed. The handler receives it in arg1 as the server-side count, which can
				// differ from the list size.
				int total = 0;
				try {
					final String json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + json);
					if (TextUtils.isEmpty(json)) {
						return;
					}
					allDataObject = new JSONObject(json);
					if (allDataObject.getString("code").equals("2")) {
						String strTotal = allDataObject.optString("total");
						try {
							// optString returns "" for a missing key, and parseInt("") throws, so
							// a missing total ends here as 0.
							total = Integer.parseInt(strTotal);
						} catch(Exception e) {

						}
						jsonArray = allDataObject.getJSONArray("datas");
						// an item that fails to parse is skipped
						Loan bod = null;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							try {
								String docid = jsonObject.getString("docid");
								String notes = jsonObject.getString("notes");
								String status = jsonObject.getString("status");
								Logger.getLogger(TAG).debug("status" + status);
								String reqdate = jsonObject.getString("reqdate");
								String amount = jsonObject.getString("amount");
								String currency = jsonObject.getString("currency");
								// All six fields are read with getString before construction, so a
								// single missing key drops the whole item.
								bod = new Loan(docid, notes, status, reqdate, amount, currency);
								dataList.add(bod);
							} catch (Exception e) {
							}
						}
						msg = Message.obtain();
						msg.obj = dataList;
						msg.arg1 = total;
						// 1429 carries the list in obj and the total in arg1.
						msg.what = 1429;
						loan_handler.sendMessage(msg);
					} else {
						if (allDataObject.getString("code").equals("1")) {
							JSONArray msgarray = allDataObject.getJSONArray("msg");
							FailureMsgBean bean = new FailureMsgBean(null);
							StringBuffer sbf = new StringBuffer();
							if (msgarray != null && msgarray.length() > 0) {
								for (int i = 0; i < msgarray.length(); i++) {
									JSONObject object = msgarray.getJSONObject(i);
									sbf.append(object.getString("desc"));
									sbf.append(";");
								}
							}
							bean.setDesc(sbf.toString());
							msg = Message.obtain();
							msg.obj = bean;
							msg.what = 1430;
							loan_handler.sendMessage(msg);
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
	 * 获取需要审批的loan列表
	 */
	public void getLoanApprove(final Handler contact_handler, String url) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] responseBody,
					Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				contact_handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] arg1, byte[] responseBody) {
				List<Loan> dataList = new ArrayList<Loan>();
				JSONArray jsonArray;
				JSONObject jsonObject, allDataObject;
				Message msg;
				int total = 0;
				try {
					String json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + json);
					if (TextUtils.isEmpty(json)) {
						return;
					}
					allDataObject = new JSONObject(json);
					if (allDataObject.getString("code").equals("2")) {
						String strTotal = allDataObject.optString("total");
						try {
							total = Integer.parseInt(strTotal);
						} catch(Exception e) {

						}
						jsonArray = allDataObject.getJSONArray("datas");
						for (int i = 0; i < jsonArray.length(); i++) {
							// The bean is created before the field reads. If any key is missing,
							// the exception comes before every setter, and an empty Loan is still
							// added. Unlike getLaon, no item is dropped here.
							Loan bod = new Loan();
							jsonObject = jsonArray.getJSONObject(i);
							try {
								String docid = jsonObject.getString("docid");
								String notes = jsonObject.getString("notes");
								// The server key is "empname"; it is stored through setEmpname.
								String employeename = jsonObject.getString("empname");
								String reqdate = jsonObject.getString("reqdate");
								String amount = jsonObject.getString("amount");
								String currency = jsonObject.getString("currency");
								bod.setEmpname(employeename);
								bod.setNotes(notes);
								bod.setReqdate(reqdate);
								bod.setAmount(amount);
								bod.setCurrency(currency);
							} catch (Exception e) {
							}
							dataList.add(bod);
						}
						msg = Message.obtain();
						msg.obj = dataList;
						msg.arg1 = total;
						// Same what-code and arg1 layout as getLaon, so a list screen can reuse
						// its handler for approval lists.
						msg.what = 1429;
						contact_handler.sendMessage(msg);
					} else {
						if (allDataObject.getString("code").equals("1")) {
							JSONArray msgarray = allDataObject.getJSONArray("msg");
							FailureMsgBean bean = new FailureMsgBean(null);
							StringBuffer sbf = new StringBuffer();
							if (msgarray != null && msgarray.length() > 0) {
								for (int i = 0; i < msgarray.length(); i++) {
									JSONObject object = msgarray.getJSONObject(i);
									sbf.append(object.getString("desc"));
									sbf.append(";");
								}
							}
							bean.setDesc(sbf.toString());
							msg = Message.obtain();
							msg.obj = bean;
							msg.what = 1430;
							contact_handler.sendMessage(msg);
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
	
	public void getCurrency(final Handler contact_handler, String url) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] responseBody,
					Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				contact_handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] arg1, byte[] responseBody) {
				List<Currency> dataList = new ArrayList<Currency>();
				Currency bean = null;
				JSONArray jsonArray;
				JSONObject jsonObject, allDataObject;
				Message msg;
				try {
					String json;
					json = new String(responseBody, "utf-8");

					Logger.getLogger(TAG).debug("onSuccess;" + json);
					if (TextUtils.isEmpty(json)) {
						return;
					}
					allDataObject = new JSONObject(json);
					if (allDataObject.getString("code").equals("2")) {
						jsonArray = allDataObject.getJSONArray("datas");
						for (int i = 0; i < jsonArray.length(); i++) {
							bean = new Currency();
							jsonObject = jsonArray.getJSONObject(i);
							// dataList.add is inside the try, so an entry lacking "currency" or
							// "currdec" is skipped rather than added half-filled.
							try {
								String currency = jsonObject.getString("currency");
								String currdec = jsonObject.getString("currdec");
								bean.setCurrency(currency);
								bean.setCurrdec(currdec);
								dataList.add(bean);
							} catch (Exception e) {

							}
						}
						msg = Message.obtain();
						msg.obj = dataList;
						// Logs the list through its toString, which depends on Currency's own
						// toString.
						Logger.getLogger(TAG).debug("docList" + dataList);
						msg.what = CURRENCY_DATA_SUCCESS;
						contact_handler.sendMessage(msg);
					} else {
						if (allDataObject.getString("code").equals("1")) {
							JSONArray msgarray = allDataObject.getJSONArray("msg");
							FailureMsgBean beans = new FailureMsgBean(null);
							StringBuffer sbf = new StringBuffer();
							if (msgarray != null && msgarray.length() > 0) {
								for (int i = 0; i < msgarray.length(); i++) {
									JSONObject object = msgarray.getJSONObject(i);
									sbf.append(object.getString("desc"));
									sbf.append(";");
								}
							}
							beans.setDesc(sbf.toString());
							msg = Message.obtain();
							msg.obj = beans;
							msg.what = CURRENCY_DATA_FAILURE;
							contact_handler.sendMessage(msg);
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
	 * 审批
	 */
	public void parseApprovePost(final Handler approveSubmit_handler, RequestParams sendParams,
			String url) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.post(url, sendParams, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] responseBody,
					Throwable error) {
				// Unlike the other methods, this failure message leaves arg1 unset, so a handler
				// reading arg1 here gets the default 0 rather than the status code.
				Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				Message msg = Message.obtain();
				msg.what = 1285;
				approveSubmit_handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				String json;
				Message msg;
				try {
					json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("json=" + json);
					// An empty body sends nothing here, while postReject sends 1287 in the same
					// case.
					if (!TextUtils.isEmpty(json)) {
						try {
							List<Loan_DetailBean> data = new ArrayList<Loan_DetailBean>();
							List<ApproverInfo> list = new ArrayList<ApproverInfo>();
							JSONObject jsonObject = new JSONObject(json);
							// 1617 signals that the approval was accepted, with no payload.
							if (jsonObject.getString("code").equals("0")) {
								msg = Message.obtain();
								msg.what = 1617;
								approveSubmit_handler.sendMessage(msg);
							} else if (jsonObject.getString("code").equals("1")) {
								JSONArray msgarray = jsonObject.getJSONArray("msg");
								FailureMsgBean bean = new FailureMsgBean(null);
								StringBuffer sbf = new StringBuffer();
								if (msgarray != null && msgarray.length() > 0) {
									for (int i = 0; i < msgarray.length(); i++) {
										JSONObject object = msgarray.getJSONObject(i);
										sbf.append(object.getString("desc"));
										sbf.append(";");
									}
								}
								bean.setDesc(sbf.toString());
								msg = Message.obtain();
								msg.obj = bean;
								// 1618 carries the joined error text, built the same way as in the
								// list methods.
								msg.what = 1618;
								approveSubmit_handler.sendMessage(msg);
							} else if (jsonObject.getString("code").equals("2")) {
								JSONArray jsonArray = jsonObject.getJSONArray("datas");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									// getJSONArray and getString throw on a missing key, and that
									// aborts the whole response: no 1619 is sent, because the
									// catch below only prints.
									JSONArray arrayinfo = object.getJSONArray("appgroups");
									for (int j = 0; j < arrayinfo.length(); j++) {
										ApproverInfo bea = new ApproverInfo();
										JSONObject objects = arrayinfo.getJSONObject(j);
										String approver = objects.getString("approver");
										String name = objects.getString("name");
										// The group code is explicitly left null; only the
										// approver id and name come from the response.
										bea.setAppgroupcode(null);
										bea.setApprover(approver);
										bea.setName(name);
										list.add(bea);
									}
								}
								msg = Message.obtain();
								msg.obj = list;
								msg.what = 1619;
								approveSubmit_handler.sendMessage(msg);
							} else if (jsonObject.getString("code").equals("6")) {
								JSONArray jsonArray = jsonObject.getJSONArray("datas");
								for (int i = 0; i < jsonArray.length(); i++) {
									Loan_DetailBean bean = new Loan_DetailBean();
									JSONObject object = jsonArray.getJSONObject(i);
									String docid = object.getString("docid");
									String status = object.getString("status");
									String showflow = object.getString("showflow");
									bean.setDocid(docid);
									bean.setStatus(status);
									bean.setShowflow(showflow);
									data.add(bean);
								}
								msg = Message.obtain();
								msg.what = 1157;
								msg.obj = data;
								approveSubmit_handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * 提交拒绝信息
	 */
	public void postReject(final Handler approveSubmit_handler, RequestParams sendParams,
			String url) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.post(url, sendParams, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] responseBody,
					Throwable error) {
				// No log and no error text on failure; only the status in arg1 and what 1285.
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				approveSubmit_handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				String json;
				Message msg;
				try {
					json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("Rejectjson=" + json);
					if (!TextUtils.isEmpty(json)) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getString("code").equals("0")) {
								msg = Message.obtain();
								// 1625 means the rejection was recorded.
								msg.what = 1625;
								approveSubmit_handler.sendMessage(msg);
							} else if (jsonObject.getString("code").equals("1")) {
								// Each loop pass replaces the bean, so only the last "msg" entry's
								// desc reaches the handler. An empty array leaves obj null under
								// what 1632.
								FailureMsgBean bean = null;
								JSONArray msgarray = jsonObject.getJSONArray("msg");
								for (int i = 0; i < msgarray.length(); i++) {
									JSONObject object = msgarray.getJSONObject(i);
									bean = new FailureMsgBean();
									bean.setDesc(object.getString("desc"));
								}
								msg = Message.obtain();
								msg.what = 1632;
								msg.obj = bean;
								approveSubmit_handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						msg = Message.obtain();
						// 1287 reports an empty response body, a case the GET methods above report
						// with no message at all.
						msg.what = 1287;
						approveSubmit_handler.sendMessage(msg);
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	
	public void getLoanUnsubmit(final Handler mHandler, RequestParams sendParams, String url) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.post(url, sendParams, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] responseBody,
					Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				Message msg = null;
				String json;
				try {
					json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess：" + json);
					if (!TextUtils.isEmpty(json)) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getString("code").equals("0")) {
								msg = Message.obtain();
								// 1575 signals success with no payload; 1576 carries the joined
								// error descriptions.
								msg.what = 1575;
								mHandler.sendMessage(msg);
							} else if (jsonObject.getString("code").equals("1")) {
								JSONArray msgarray = jsonObject.getJSONArray("msg");
								FailureMsgBean bean = new FailureMsgBean(null);
								StringBuffer sbf = new StringBuffer();
								if (msgarray != null && msgarray.length() > 0) {
									for (int i = 0; i < msgarray.length(); i++) {
										JSONObject object = msgarray.getJSONObject(i);
										sbf.append(object.getString("desc"));
										sbf.append(";");
									}
								}
								bean.setDesc(sbf.toString());
								msg = Message.obtain();
								msg.obj = bean;
								msg.what = 1576;
								mHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						msg = Message.obtain();
						// 905 is the empty-body code, shared with getLoanDelete.
						msg.what = 905;
						mHandler.sendMessage(msg);
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	public void getLoanDelete(final Handler notificationHandler, RequestParams sendParams, String url) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.post(url, sendParams, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] responseBody,
					Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				notificationHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				Message msg = null;
				String json;
				List<Object> list = new ArrayList<Object>();
				try {
					json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + json);
					if (!TextUtils.isEmpty(json)) {
						try {
							JSONObject allDataObject = new JSONObject(json);
							// Code "0" sends 1561 without a payload.
							if(allDataObject.getString("code").equals("0")) {
								msg = Message.obtain();
								msg.what = 1561;
								notificationHandler.sendMessage(msg);
							} else if (allDataObject.getString("code").equals("1")) {
								msg = Message.obtain();
								// Here "msg" is read with getString and sent as plain text, not
								// walked as an array of desc objects as in the other methods. The
								// handler for 1568 therefore receives a String, not a
								// FailureMsgBean.
								msg.obj = allDataObject.getString("msg");
								msg.what = 1568;
								notificationHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						msg = Message.obtain();
						msg.what = 905;
						notificationHandler.sendMessage(msg);
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * 提交信息，生成流程
	 */
	public void postLoanSave(final Handler loandetail_handler, RequestParams sendParams, String url) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.post(url, sendParams, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] responseBody,
					Throwable error) {
				// Logs before notifying, and calls getMessage without the emptiness check used in
				// the GET methods.
				Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				loandetail_handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				String json;
				Message msg;
				try {
					json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("json=" + json);
					if (!TextUtils.isEmpty(json)) {
						try {
							List<Object> list = new ArrayList<Object>();
							List<Object> datalist = new ArrayList<Object>();
							JSONObject jsonObject = new JSONObject(json);
							// 1171 signals the save succeeded; 1158 carries the joined error text.
							// Empty bodies and other codes send nothing.
							if (jsonObject.getString("code").equals("0")) {
								msg = Message.obtain();
								msg.what = 1171;
								loandetail_handler.sendMessage(msg);
							} else if (jsonObject.getString("code").equals("1")) {
								JSONArray msgarray = jsonObject.getJSONArray("msg");
								FailureMsgBean bean = new FailureMsgBean(null);
								StringBuffer sbf = new StringBuffer();
								if (msgarray != null && msgarray.length() > 0) {
									for (int i = 0; i < msgarray.length(); i++) {
										JSONObject object = msgarray.getJSONObject(i);
										sbf.append(object.getString("desc"));
										sbf.append(";");
									}
								}
								bean.setDesc(sbf.toString());
								msg = Message.obtain();
								msg.obj = bean;
								msg.what = 1158;
								loandetail_handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	
	public void getPhoto(final Handler clerk_handler, String url) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		// The body is treated as raw image bytes, not JSON, so no "code" check applies.
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] responseBody,
					Throwable error) {
				Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
				Message msg = Message.obtain();
				msg.what = DOWNPHOTOFAIL;
				clerk_handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] arg1, byte[] responseBody) {
				// A null body sends nothing, while any non-null array, even an empty one, goes out
				// as 4371 with the bytes as obj for the handler to decode.
				if (responseBody != null) {
					Message msg = Message.obtain();
					msg.what = 4371;
					msg.obj = responseBody;
					clerk_handler.sendMessage(msg);
				}
			}
		});
	}
	
}
