package com.dorrafen.psa.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.config.HttpClientConfigurer;
import com.dorrafen.psa.model.ExpenseAllSubmit;
import com.dorrafen.psa.model.ExpenseOPA;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.TaxamtBeans;
import com.dorrafen.psa.model.TimeSheet;
import com.dorrafen.psa.tool.Logger;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtil {
	private static String TAG = "HttpUtil";
	private int timeout = 30000;
	
	/**
	 * 
	 * @Description:获取所有OPA记录
	 */
	private void loadExpenseOpa(final Handler handler, String url) {
		final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url,new AsyncHttpResponseHandler() {
			@Override  
	        public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {  
				try {
					// Decoded explicitly as UTF-8, unlike the two list loaders below, which use
					// the platform default charset.
					String result = new String(responseBody, "utf-8");
					Logger.get(TAG).debug("onSuccess;" + result);
					// An empty body, a code other than "1" or "2", or any parse error sends no
					// message at all, so the handler gets no reply for that request.
					if (!TextUtils.isEmpty(result)) {
						List<ExpenseOPA> expenseOpalist = new ArrayList();
						JSONObject obj = new JSONObject(result);
						String code = obj.getString("code");
						// Code "2" sends two messages in order: the total amount (1001) before the
						// list (1030), so a handler can show the total first. If "datas" is
						// missing or malformed after the total is sent, the 1030 message never
						// follows.
						if (code.equals("2")) {
							String totalamt = obj.getString("totalamt");
							Message msg3 = Message.obtain();
							msg3.what = 1001;
							msg3.obj = totalamt;
							handler.sendMessage(msg3);
							JSONArray array = obj.getJSONArray("datas");
							for (int i = 0; i < array.length(); i++) {
								ExpenseOPA expenseOpa = new ExpenseOPA();
								JSONObject object = array.getJSONObject(i);
								String date = object.getString("date");
								String projdesc = object.getString("projdesc");
								String reqid = object.getString("reqid");
								String taskdesc = object.getString("taskdesc");
								String reimbamt = object.getString("reimbamt");
								String notes = object.getString("notes");
								expenseOpa.setDate(date);
								expenseOpa.setProjdesc(projdesc);
								expenseOpa.setTaskdesc(taskdesc);
								expenseOpa.setReimbamt(reimbamt);
								expenseOpa.setReqid(reqid);
								expenseOpa.setNotes(notes);
								expenseOpalist.add(expenseOpa);
							}
							Message msg = Message.obtain();
							msg.what = 1030;
							msg.obj = expenseOpalist;
							handler.sendMessage(msg);
						} else if (obj.getString("code").equals("1")) {
							JSONArray array = obj.getJSONArray("msg");
							FailureMsgBean bean = new FailureMsgBean(null);
							StringBuffer bf = new StringBuffer();
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject tempobj = array.getJSONObject(i);
									bf.append(tempobj.getString("desc"));
									bf.append(";");
								}
							}
							bean.setDesc(bf.toString());
							Message msg = Message.obtain();
							msg.obj = bean;
							msg.what = 1801;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Every failure posts 1285 with the HTTP status in arg1, so one handler branch
				// covers all loaders; the status may be 0 when no response arrived.
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.get(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}
		});
	}

	private void loadExpenseAllSubmits(final Handler handler, String url) {
		final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		// No timeout is set here, so the client default applies rather than the 30000 ms used by
		// other loaders.
		client.get(url,new AsyncHttpResponseHandler() {
			@Override  
	        public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {  
				String result = new String(responseBody);
				Logger.get(TAG).debug("onSuccess;" + result);
				if (!TextUtils.isEmpty(result)) {
					List<ExpenseAllSubmit> expenseAllList = new ArrayList();
					try {
						JSONObject obj = new JSONObject(result);
						String code = obj.getString("code");
						// Code "1" posts 1077 with no payload; the server's message text is not
						// read.
						if (code.equals("2")) {
							JSONArray array = obj.getJSONArray("datas");
							for (int i = 0; i < array.length(); i++) {
								ExpenseAllSubmit expenseAllSubmits= new ExpenseAllSubmit();
								JSONObject object = array.getJSONObject(i);
								String typedesc = object.getString("typedesc");
								String open = object.getString("open");
								String date = object.getString("date");
								String reqid = object.getString("reqid");
								String currency = object.getString("currency");
								expenseAllSubmits.setTypedesc(typedesc);
								expenseAllSubmits.setOpen(open);
								expenseAllSubmits.setDate(date);
								expenseAllSubmits.setReqid(reqid);
								expenseAllSubmits.setCurrency(currency);
								expenseAllList.add(expenseAllSubmits);
							}
							Message msg = Message.obtain();
							msg.what = 1076;
							msg.obj=expenseAllList;
							handler.sendMessage(msg);
						}else if(code.equals("1")){
							Message msg = Message.obtain();
							msg.what = 1077;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Logger.get(TAG).debug("onFailure.............");
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.get(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Posts the same 1076/1077 codes as loadExpenseAllSubmits, so a handler receiving both cannot
	 * tell the lists apart by "what"; entries here carry type, typedesc and pending only.
	 */
	private void loadPendingSubmits(final Handler handler, String url) {
		final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		// No timeout is set here either, unlike loadTaxAmounts and loadTimeSheets.
		client.get(url,new AsyncHttpResponseHandler() {
			@Override  
	        public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {  
				String result = new String(responseBody);
				Logger.get(TAG).debug("onSuccess;" + result);
				if (!TextUtils.isEmpty(result)) {
					List<ExpenseAllSubmit> expenseAllList = new ArrayList();
					try {
						JSONObject obj = new JSONObject(result);
						String code = obj.getString("code");
						if (code.equals("2")) {
							JSONArray array = obj.getJSONArray("datas");
							for (int i = 0; i < array.length(); i++) {
								ExpenseAllSubmit expenseAllSubmits= new ExpenseAllSubmit();
								JSONObject object = array.getJSONObject(i);
								String type = object.getString("type");
								String typedesc = object.getString("typedesc");
								String pending = object.getString("pending");
								expenseAllSubmits.setType(type);
								expenseAllSubmits.setTypedesc(typedesc);
								expenseAllSubmits.setPending(pending);
								expenseAllList.add(expenseAllSubmits);
							}
							Message msg = Message.obtain();
							msg.what = 1076;
							msg.obj=expenseAllList;
							handler.sendMessage(msg);
						}else if(code.equals("1")){
							Message msg = Message.obtain();
							msg.what = 1077;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.get(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 
	 * @Description:获取Tax Amount信息
	 */
	public void loadTaxAmounts(final Handler handler,String url) {
		final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url,new AsyncHttpResponseHandler() {
			@Override  
	        public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {  
				try {
					String result = new String(responseBody, "utf-8");
					Logger.get(TAG).debug("onSuccess;" + result);
					if (!TextUtils.isEmpty(result)) {
						List<TaxamtBeans> taxamtlist = new ArrayList();
						JSONObject obj = new JSONObject(result);
						String code = obj.getString("code");
						if (code.equals("2")) {
							JSONArray array = obj.getJSONArray("datas");
							for (int i = 0; i < array.length(); i++) {
								TaxamtBeans taxamtBeans = new TaxamtBeans();
								JSONObject object = array.getJSONObject(i);
								String desc = object.getString("desc");
								taxamtBeans.setDesc(desc);
								taxamtlist.add(taxamtBeans);
							}
							Message msg = Message.obtain();
							msg.what = 1040;
							msg.obj = taxamtlist;
							handler.sendMessage(msg);
						} else if (obj.getString("code").equals("1")) {
							JSONArray array = obj.getJSONArray("msg");
							FailureMsgBean bean = new FailureMsgBean(null);
							StringBuffer bf = new StringBuffer();
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject tempobj = array.getJSONObject(i);
									bf.append(tempobj.getString("desc"));
									bf.append(";");
								}
							}
							bean.setDesc(bf.toString());
							Message msg = Message.obtain();
							msg.obj = bean;
							msg.what = 1091;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.get(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 
	 * @Description:获取工时记录
	 */
	public void loadTimeSheets(final Handler handler,String url) {
		final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url,new AsyncHttpResponseHandler() {
			@Override  
	        public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				List<TimeSheet> list = new ArrayList<TimeSheet>();
				try {
					String result = new String(responseBody, "utf-8");
					Logger.get(TAG).debug("onSuccess;" + result);
					if (!TextUtils.isEmpty(result)) {
						JSONObject obj = new JSONObject(result);
						// The period header is optional: a missing "bdate" or "edate" is swallowed
						// so the code/datas parse below still runs, and no 528 message is sent.
						try {
							String bdate = obj.getString("bdate");
							String edate = obj.getString("edate");
							TimeSheet tsHead = new TimeSheet();
							tsHead.setBdate(bdate);
							tsHead.setEdate(edate);
							
							Message msg = Message.obtain();
							msg.obj = tsHead;
							msg.what = 528;
							handler.sendMessage(msg);
						} catch (Exception e) {}
						String code = obj.getString("code");
						if (code.equals("2")) {
							JSONArray array = obj.getJSONArray("datas");
							// The list is new for each response, so this clear never removes
							// anything.
							if(array.length()>0) {
								list.clear();
							}
							// a field missing from an entry keeps the value read for the previous entry
							String reqid=null,projdesc=null,taskdesc=null,worktime=null,isot=null,date=null;
							for (int i = 0; i < array.length(); i++) {
								TimeSheet ts = new TimeSheet();
								JSONObject jsonObject = array.getJSONObject(i);
								try {
									reqid = jsonObject.getString("reqid");
								} catch (Exception e) {}
								try {
									projdesc = jsonObject.getString("projdesc");
								} catch (Exception e) {}
								try {
									taskdesc = jsonObject.getString("taskdesc");
								} catch (Exception e) {}
								try {
									worktime = jsonObject.getString("worktime");
								} catch (Exception e) {}
								try {
									isot = jsonObject.getString("isot");
								} catch (Exception e) {}
								try {
									date = jsonObject.getString("date");
								} catch (Exception e) {}
								ts.setReqid(reqid);
								ts.setProjdesc(projdesc);
								ts.setTaskdesc(taskdesc);
								ts.setWorktime(worktime);
								ts.setIsot(isot);
								ts.setDate(date);
								list.add(ts);
							}
							Message msg = Message.obtain();
							msg.obj = list;
							msg.what = 520;
							handler.sendMessage(msg);
							Logger.get(TAG).debug(list.toString());
						} else if (obj.getString("code").equals("1")) {
							JSONArray array = obj.getJSONArray("msg");
							FailureMsgBean bean = new FailureMsgBean(null);
							StringBuffer bf = new StringBuffer();
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject tempobj = array.getJSONObject(i);
									bf.append(tempobj.getString("desc"));
									bf.append(";");
								}
							}
							bean.setDesc(bf.toString());
							Message msg = Message.obtain();
							msg.obj = bean;
							msg.what = 521;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Logger.get(TAG).debug(e.getMessage());
				} finally {
					// Runs on every success path, including parse errors, cancelling any requests
					// still pending on this per-call client; onFailure does not do this.
					if (client != null) {
						client.cancelAllRequests(true);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.get(TAG).error("onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;  
				msg.what = 1285;
				handler.sendMessage(msg);
			}
		});
	}

}
