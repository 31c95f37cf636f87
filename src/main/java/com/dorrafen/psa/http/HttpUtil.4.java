package com.dorrafen.psa.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.necer.ncalendar.model.TsCalendarItemWork;
import com.dorrafen.psa.model.Expense;
import com.dorrafen.psa.model.ExpenseCoinList;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.JsonCalendarDetailResultInfo;
import com.dorrafen.psa.model.TsCalendarItemUnWork;
import com.dorrafen.psa.model.leave.LeaveCollectBean;
import com.dorrafen.psa.model.leave.Leave_holiday_editBean;
import com.dorrafen.psa.network.HttpClientConfigurer;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * httpclient
 */
public class HttpUtil {

	// 超时
	private int timeout = 30 * 1000;
	/**
	 * Shared log tag for every request in this class.
	 */
	private static String TAG = "HttpUtil";

	// 获取时间日历
	private void loadCalendarDetail(final Handler handler, String url) {
		// The first argument is false, so the library's workaround for NoHttpResponseException
		// stays off; 80 and 443 are the plain HTTP and HTTPS ports.
		AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(httpClient);
		// The 30 * 1000 timeout is in milliseconds, so each request waits up to 30 seconds.
		httpClient.setTimeout(timeout);

		httpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The error message can be null, and TextUtils.isEmpty accepts null, so this check
				// keeps "null" out of the log.
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.forTag(TAG).error("onFailure;" + error.getMessage());
				}
				// Every loader reports a failure with the same what value and puts the HTTP status
				// in arg1, so one handler branch can cover all of them.
				Message message = Message.obtain();
				message.arg1 = statusCode;
				message.what = 1285;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result;
				try {
					result = new String(responseBody,"utf-8");
					Logger.forTag(TAG).info("onSuccess;" + result);
					// An empty body returns without sending any message, so the handler never
					// hears back for this request.
					if(TextUtils.isEmpty(result)){
						return;
					}
					JSONObject j = new JSONObject(result);
					JsonCalendarDetailResultInfo jsonCalendarDetailResultInfo;
					List<TsCalendarItemUnWork> calendarItemUnWork_List;
					List<TsCalendarItemWork> calendarItemWork_List;
					// Only code "2" (data) and "1" (error messages) are handled. Any other code,
					// or a missing code, which makes getString throw, sends no message.
					if (j.getString("code").equals("2")) {
						jsonCalendarDetailResultInfo = new JsonCalendarDetailResultInfo();
						calendarItemUnWork_List = new ArrayList<>();
						calendarItemUnWork_List.clear();
						calendarItemWork_List = new ArrayList<>();
						calendarItemWork_List.clear();
						JSONArray dataList = null;
						JSONArray dataList1= null;
						// getJSONArray throws JSONException instead of returning null when "datas"
						// is absent, and that ends parsing without sending a message.
						dataList = j.getJSONArray("datas");
						if (dataList != null && dataList.length() > 0) {
							JSONArray dataList2;
							String periodItem2;
							for (int i=0;i<dataList.length();i++) {
								JSONObject periodItem = dataList.getJSONObject(i);
								// Each period must carry both "unworkdates" and "datestatus", or
								// the whole response is dropped. Entries from every period are
								// merged into the same two lists.
								dataList1 = periodItem.getJSONArray("unworkdates");
								dataList2 = periodItem.getJSONArray("datestatus");
								Logger.forTag(TAG).info("*************22" + "------" + "************dataList1.length()=" + dataList1.length());
								Logger.forTag(TAG).info("*************2" + "----" + "************dataList2.length()=" + dataList2.length());
								// 不工作日
								if (dataList1 != null && dataList1.length() > 0) {
									String date;
									String type;
									for(int k = 0 ; k<dataList1.length();k++){
										// Reset on every entry so a missing "desc" stays null and
										// does not carry over the previous entry's text.
										periodItem2 = null;
										periodItem = dataList1.getJSONObject(k);
										date = periodItem.getString("date");
										type = periodItem.getString("type");
										try {
											// "desc" is optional. getString throws when it is
											// absent, and the empty catch leaves the description
											// null.
											periodItem2 = periodItem.getString("desc");
										} catch (Exception e) {
										}

										TsCalendarItemUnWork tsCalendarItemUnWork = new TsCalendarItemUnWork();
										tsCalendarItemUnWork.setDate(date);
										tsCalendarItemUnWork.setType(type);
										tsCalendarItemUnWork.setDesc(periodItem2);
										calendarItemUnWork_List.add(tsCalendarItemUnWork);
									}
								}
								// 工作日
								if (dataList2 != null && dataList2.length() > 0) {
										for(int p = 0; p < dataList2.length(); p++){
											JSONObject periodItem1 = dataList2.getJSONObject(p);
											String date = periodItem1.getString("date");// 日期
											String status = periodItem1.getString("status");//工作状态
											String hours = periodItem1.getString("total");//工作小时
											// optString returns "" when "from" is absent, so this
											// field never makes the record fail. "date", "status"
											// and "total" are required.
											String from = periodItem1.optString("from");
											// 一天工作时间
											TsCalendarItemWork tsCalendarItemWork = new TsCalendarItemWork();
											tsCalendarItemWork.setDate(date);
											tsCalendarItemWork.setStatus(status);
											tsCalendarItemWork.setHours(hours);
											tsCalendarItemWork.setFrom(from);
											calendarItemWork_List.add(tsCalendarItemWork);
											}
								}
							}
						}
						// 不工作日
						jsonCalendarDetailResultInfo.setCalendarItemUnWork_List(calendarItemUnWork_List);
						// 工作日
						jsonCalendarDetailResultInfo.setCalendarItemWork_List(calendarItemWork_List);
						// The handler receives both lists, and either one may be empty.
						Message message = Message.obtain();
						message.what = 515;
						message.obj = jsonCalendarDetailResultInfo;
						handler.sendMessage(message);

					} else if (j.getString("code").equals("1")) {
						JSONArray dataList = null;
						// 异常数据,显示异常日志
						dataList = j.getJSONArray("msg");
						// The error descriptions are joined with a trailing ';', so ["a","b"]
						// becomes "a;b;". An empty "msg" array sends "".
						StringBuffer sb = new StringBuffer();
						if (dataList != null && dataList.length() > 0) {
							for (int i = 0; i < dataList.length(); i++) {
								JSONObject periodItem1 = dataList.getJSONObject(i);
								String periodItem2 = periodItem1.getString("desc");
								sb.append(periodItem2);
								sb.append(";");
							}
						}
						Message message = Message.obtain();
						message.obj = sb.toString();
						message.what = 517;
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 获取当月的日历数据
	private void loadDateList(final Handler handler, String url) {
		AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(httpClient);
		httpClient.setTimeout(timeout);

		httpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.forTag(TAG).error("onFailure;" + error.getMessage());
				}
				Message message = Message.obtain();
				message.arg1 = statusCode;
				message.what = 1285;
				handler.sendMessage(message);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result;
				try {
					result = new String(responseBody,"utf-8");
					Logger.forTag(TAG).info("onSuccess;" + result);
					if(TextUtils.isEmpty(result)){
						return;
					}
					// Here JSON errors are caught inside the outer try, so encoding and parsing
					// failures are handled separately. In both cases nothing is sent.
					JSONObject j = null;
					try {
						j = new JSONObject(result);
						if (j.getString("code").equals("2")) {
							JSONArray dataList = null;
							List<String> dateList = new ArrayList<>();
							dataList = j.getJSONArray("datas");
							if (dataList != null && dataList.length() > 0) {
								for (int i = 0; i < dataList.length(); i++) {
									JSONObject periodItem1 = dataList.getJSONObject(i);
									String periodItem2 = periodItem1.getString("date");
									dateList.add(periodItem2);
								}
							}
							Message message = Message.obtain();
							message.what = 848;
							// The handler receives only the "date" string of each entry, in server
							// order.
							message.obj = dateList;
							handler.sendMessage(message);
						} else if (j.getString("code").equals("1")) {
							Message message = Message.obtain();
							// The error reply carries no message text, only the what value.
							message.what = 849;
							handler.sendMessage(message);
						}
					}  catch (JSONException e) {
					e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 获取费用数据
	private void loadExpenseList(final Handler handler, String url) {
		AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(httpClient);
		httpClient.setTimeout(timeout);

		httpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.forTag(TAG).error("onFailure;" + error.getMessage());
				}
				Message message = Message.obtain();
				message.arg1 = statusCode;
				message.what = 1285;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result;
				try {
					result = new String(responseBody,"utf-8");
					Logger.forTag(TAG).info("onSuccess;" + result);
					if(TextUtils.isEmpty(result)){
						return;
					}
					JSONObject j = null;
					try {
						j = new JSONObject(result);
						if (j.getString("code").equals("2")) {
							JSONArray dataList = null;
							List<Expense> ExpenseList = new ArrayList<>();
							dataList = j.getJSONArray("datas");
							// Every row needs all seven fields. If any one is missing, the whole
							// list is dropped and no message is sent.
							ExpenseList.clear();
							if (dataList != null && dataList.length() > 0) {
								for (int i = 0; i < dataList.length(); i++) {
									JSONObject periodItem = dataList.getJSONObject(i);
									String type = periodItem.getString("type");
									String typeDesc = periodItem.getString("typedesc");
									String swtax = periodItem.getString("swtax");
									String unitCost = periodItem.getString("unitcost");
									String open = periodItem.getString("open");
									String currency = periodItem.getString("currency");
									String currdec = periodItem.getString("currdec");
									// The values are kept as the server's strings; no number
									// parsing is done here.
									Expense expense = new Expense(type,typeDesc,swtax,unitCost,open,currency,currdec);
									ExpenseList.add(expense);
								}
							}
							Message message = Message.obtain();
							message.what = 1026;
							message.obj = ExpenseList;
							handler.sendMessage(message);
						} else if (j.getString("code").equals("1")) {
							Message message = Message.obtain();
							message.what = 1027;
							handler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}


	// 获取费用币种数据
	private void loadExpenseCoinList(final Handler handler, String url) {
		AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(httpClient);
		httpClient.setTimeout(timeout);

		httpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.forTag(TAG).error("onFailure;" + error.getMessage());
				}
				Message message = Message.obtain();
				message.arg1 = statusCode;
				message.what = 1285;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody,"utf-8");
					Logger.forTag(TAG).info("onSuccess;" + result);

					// A non-empty body is required, and an empty one falls through silently, as in
					// the other loaders.
					if (!TextUtils.isEmpty(result)) {
						JSONArray dataList = null;
						List<ExpenseCoinList> dataLists = new ArrayList<>();
						JSONObject j = new JSONObject(result);
						if (j.getString("code").equals("2")) {
							dataList = j.getJSONArray("datas");
							// There is no length guard here. An empty "datas" array still sends an
							// empty list.
							for (int i = 0; i < dataList.length(); i++) {
								ExpenseCoinList expenseCoinList = new ExpenseCoinList();
								JSONObject periodItem = dataList.getJSONObject(i);
								String currency = periodItem.getString("currency");
								String currdec = periodItem.getString("currdec");
								String unitcost = periodItem.getString("unitcost");
								String swtax = periodItem.getString("swtax");
								expenseCoinList.setCurrency(currency);
								expenseCoinList.setCurrdec(currdec);
								expenseCoinList.setUnitcost(unitcost);
								expenseCoinList.setSwtax(swtax);
								dataLists.add(expenseCoinList);
							}
							Message message = Message.obtain();
							message.what = 1042;
							message.obj = dataLists;
							handler.sendMessage(message);
						} else if (j.getString("code").equals("1")) {
							dataList = j.getJSONArray("msg");
							// The error text is wrapped in a FailureMsgBean, unlike the calendar
							// loader, which sends a bare String.
							FailureMsgBean failureMsgBean = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if (dataList != null && dataList.length() > 0) {
								for (int i = 0; i < dataList.length(); i++) {
									JSONObject periodItem1 = dataList.getJSONObject(i);
									String periodItem2 = periodItem1.getString("desc");
									sb.append(periodItem2);
									sb.append(";");
								}
							}
							failureMsgBean.setDesc(sb.toString());
							Message message = Message.obtain();
							message.obj = failureMsgBean;
							message.what = 1043;
							handler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 补充文件
	private void loadRawBytes(final Handler handler, String url) {

		AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(httpClient);
		httpClient.setTimeout(timeout);
		httpClient.get(url,new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.forTag(TAG).error("onFailure;" + error.getMessage());
				}
				Message message = Message.obtain();
				message.arg1 = statusCode;
				message.what = 1285;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				// The body is handed over as raw bytes with no decoding or length check, and it
				// may be empty.
				Message message = Message.obtain();
				message.obj = binaryData;
				message.what = 1337;
				handler.sendMessage(message);
			}
		});
	}

	// 获取leave数据
	private void loadLeaveCollectList(final Handler handler, String url) {

		AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(httpClient);
		httpClient.setTimeout(timeout);
		httpClient.get(url, new AsyncHttpResponseHandler() {
			// These fields live on the response handler and are rebuilt on each success, so a
			// response never sees entries from an earlier call.
			List<LeaveCollectBean> leaveCollectBeans;
			LeaveCollectBean leaveCollectBean;
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.forTag(TAG).error("onFailure;" + error.getMessage());
				}
				Message message = Message.obtain();
				message.arg1 = statusCode;
				message.what = 1285;
				handler.sendMessage(message);
			}


			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					Logger.forTag(TAG).info("onSuccess;" + result);
					// The body is logged twice: once through Logger and once through
					// android.util.Log.
					Log.i(TAG, "json:" + result);
					if (TextUtils.isEmpty(result)) {
						return;
					}
					leaveCollectBeans = new ArrayList<>();
					JSONObject j = new JSONObject(result);
					// There is no "code" check here. Any body with a "datas" array is treated as
					// success.
					JSONArray array = j.getJSONArray("datas");
					for (int i = 0; i < array.length(); i++) {
						leaveCollectBean = new LeaveCollectBean();
						JSONObject object = array.getJSONObject(i);
						leaveCollectBean.setType(object.getString("type"));
						leaveCollectBean.setTypedesc(object.getString("typedesc"));
						leaveCollectBean.setBalance(object.getString("balance"));
						leaveCollectBean.setOpen(object.getString("open"));
						leaveCollectBean.setPending(object.getString("pending"));
						leaveCollectBean.setApproved(object.getString("approved"));
						// "notes" is optional, and a missing value is ignored silently.
						try {
							leaveCollectBean.setNotes(object.getString("notes"));

						} catch (Exception e) {
						}
						// "inactive" and "asofdate" are optional as well. Their absence is printed
						// but does not drop the record.
						try {
							leaveCollectBean.setInactive(object.getString("inactive"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							leaveCollectBean.setAsofdate(object.getString("asofdate"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						leaveCollectBeans.add(leaveCollectBean);
					}
					Message message = Message.obtain();
					// This what value is also used by loadLeaveHolidayEditList, so each handler
					// must be tied to only one of these loaders.
					message.what = 1;
					message.obj = leaveCollectBeans;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 获取已经请假的时间
	private void loadDtaken(final Handler handler, String url) {
		AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(httpClient);
		httpClient.setTimeout(timeout);

		httpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.forTag(TAG).error("onFailure;" + error.getMessage());
				}
				Message message = Message.obtain();
				message.arg1 = statusCode;
				message.what = 1285;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {
				// Stays null when "datas" is empty, and the handler then receives a null obj.
				String dtaken = null;
				try {
					// Unlike the other loaders, an empty body is not checked first. JSONObject
					// throws, the catch swallows it, and nothing is sent.
					String result = new String(responseBody, "utf-8");
					Logger.forTag(TAG).info("onSuccess;" + result);
					List<Leave_holiday_editBean> Leave_holiday_editList = new ArrayList<>();
					JSONObject j = new JSONObject(result);
					JSONArray dataList = j.getJSONArray("datas");
					// Each entry overwrites dtaken, so only the last entry's value is sent. For
					// example, with [{dtaken:"1"},{dtaken:"2"}] the handler gets "2".
					for (int i = 0; i < dataList.length(); i++) {
						JSONObject periodItem = dataList.getJSONObject(i);
						dtaken = periodItem.getString("dtaken");
					}
					Message message = Message.obtain();
					message.what = 2;
					message.obj = dtaken;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 获取leave的申请人数据
	private void loadLeaveHolidayEditList(final Handler handler, String url) {
		AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(httpClient);
		httpClient.setTimeout(timeout);
		httpClient.get(url, new AsyncHttpResponseHandler() {
			List<Leave_holiday_editBean> Leave_holiday_editList;
			Leave_holiday_editBean leave_holiday_editBean;

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.forTag(TAG).error("onFailure;" + error.getMessage());
				}
				Message message = Message.obtain();
				message.arg1 = statusCode;
				message.what = 1285;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					Logger.forTag(TAG).info("onSuccess;" + result);
					if (TextUtils.isEmpty(result)) {
						return;
					}
					Leave_holiday_editList = new ArrayList<>();
					JSONObject j = new JSONObject(result);
					// Only code "2" sends a reply. An error code gets no message at all.
					if (j.getString("code").equals("2")) {
						JSONArray dataList = j.getJSONArray("datas");
						for (int i = 0; i < dataList.length(); i++) {
							leave_holiday_editBean = new Leave_holiday_editBean();
							JSONObject periodItem = dataList.getJSONObject(i);
							leave_holiday_editBean.setReqid(periodItem.getString("reqid"));
							leave_holiday_editBean.setReqdate(periodItem.getString("reqdate"));
							leave_holiday_editBean.setBdate(periodItem.getString("bdate"));
							leave_holiday_editBean.setEdate(periodItem.getString("edate"));
							// All of these fields are required, and one missing field drops the
							// whole list.
							leave_holiday_editBean.setDtaken(periodItem.getString("dtaken"));
							leave_holiday_editBean.setNotes(periodItem.getString("notes"));
							leave_holiday_editBean.setStatus(periodItem.getString("status"));
							// optString returns "" for a missing "btime" or "eetime", so these two
							// never make a record fail.
							leave_holiday_editBean.setBtime(periodItem.optString("btime"));
							leave_holiday_editBean.setEetime(periodItem.optString("eetime"));
							Leave_holiday_editList.add(leave_holiday_editBean);
						}
						Message message = Message.obtain();
						message.what = 1;
						message.obj = Leave_holiday_editList;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
