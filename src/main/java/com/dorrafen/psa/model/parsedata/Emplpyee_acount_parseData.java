/*
 * Fetches employee-account lists and hands them to an Android Handler as Messages. Each public
 * getter only picks a success code, an error code and a bean class, then calls loadList. loadList
 * sends an asynchronous GET and decodes the body as UTF-8 JSON. It sends exactly one Message per
 * reply. A reply it cannot read or parse is reported as 1285, the same code as a failed request.
 * One instance is shared through getInstance, but every request builds its own HTTP client.
 */
package com.dorrafen.psa.model.parsedata;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.Employee_accountSummary_bean;
import com.dorrafen.psa.model.Employee_expense_cancelBean;
import com.dorrafen.psa.model.Employee_expense_occurBean;
import com.dorrafen.psa.model.Employee_loan_cancelBean;
import com.dorrafen.psa.model.Employee_loan_occurBean;
import com.dorrafen.psa.model.Employee_overtime_cancelBean;
import com.dorrafen.psa.model.Employee_overtime_occurBean;
import com.dorrafen.psa.model.Employee_pay_cancelBean;
import com.dorrafen.psa.model.Employee_pay_occurBean;
import com.dorrafen.psa.model.Employee_precash_cancelBean;
import com.dorrafen.psa.model.Employee_precash_occurBean;
import com.dorrafen.psa.model.Employee_welfare_cancelBean;
import com.dorrafen.psa.model.Employee_welfare_occurBean;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.tool.Logger;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工账户：汇总及各类发生、核销明细。
 * Each request posts its rows as a List to the handler under its own success code, the server's
 * error text as a FailureMsgBean under the code after it, and 1285 (arg1 = HTTP status) when the
 * request fails.
 */
public class Emplpyee_acount_parseData {
	private static final String TAG = "Emplpyee_acount_parseData";
	private static Emplpyee_acount_parseData instance;
	/**
	 * Timeout in milliseconds given to setTimeout on every client loadList creates; 30000 is
	 * thirty seconds.
	 */
	private int timeout = 30000;

	private Emplpyee_acount_parseData() {
	}

	/**
	 * Synchronized so that two threads calling at the same time cannot each create an instance;
	 * the instance is made on the first call and reused afterwards.
	 */
	public static synchronized Emplpyee_acount_parseData getInstance() {
		if (instance == null) {
			instance = new Emplpyee_acount_parseData();
		}
		return instance;
	}

	/** 账户汇总 */
	public void getSummary(Handler handler, String url) {
		// The same two-code pattern holds for every getter below: the first code carries the List
		// of beans and the second the FailureMsgBean.
		loadList(handler, url, 1104, 1105, Employee_accountSummary_bean.class);
	}

	/** 工资发生 */
	public void getPayOccurSummary(Handler handler, String url) {
		loadList(handler, url, 1379, 1380, Employee_pay_occurBean.class);
	}

	/** 工资核销 */
	public void getPayCancelSummary(Handler handler, String url) {
		loadList(handler, url, 1381, 1382, Employee_pay_cancelBean.class);
	}

	/** 报销发生 */
	public void getExpenseOccurSummary(Handler handler, String url) {
		loadList(handler, url, 1383, 1384, Employee_expense_occurBean.class);
	}

	/** 报销核销 */
	public void getExpenseCancelSummary(Handler handler, String url) {
		loadList(handler, url, 1385, 1392, Employee_expense_cancelBean.class);
	}

	/** 预支发生 */
	public void getPrecashOccurSummary(Handler handler, String url) {
		loadList(handler, url, 1393, 1394, Employee_precash_occurBean.class);
	}

	/** 预支核销 */
	public void getPrecashCancelSummary(Handler handler, String url) {
		loadList(handler, url, 1395, 1396, Employee_precash_cancelBean.class);
	}

	/** 加班发生 */
	public void getOvertimeOccurSummary(Handler handler, String url) {
		loadList(handler, url, 1397, 1398, Employee_overtime_occurBean.class);
	}

	/** 加班核销 */
	public void getOvertimeCancelSummary(Handler handler, String url) {
		loadList(handler, url, 1399, 1400, Employee_overtime_cancelBean.class);
	}

	/** 福利发生 */
	public void getWelfareOccurSummary(Handler handler, String url) {
		loadList(handler, url, 1401, 1408, Employee_welfare_occurBean.class);
	}

	/** 福利核销 */
	public void getWelfareCancelSummary(Handler handler, String url) {
		loadList(handler, url, 1409, 1410, Employee_welfare_cancelBean.class);
	}

	/** 借款发生 */
	public void getLoanOccurSummary(Handler handler, String url) {
		loadList(handler, url, 1415, 1416, Employee_loan_occurBean.class);
	}

	/** 借款核销 */
	public void getLoanCancelSummary(Handler handler, String url) {
		loadList(handler, url, 1424, 1425, Employee_loan_cancelBean.class);
	}

	/**
	 * Builds a new client, issues the GET and turns the reply into one Message for handler;
	 * beanClass tells fastjson which type each element of "datas" becomes.
	 */
	private <T> void loadList(final Handler handler, String url, final int successCode, final int errorCode, final Class<T> beanClass) {
		Logger.getLogger(TAG).info("url=" + url);
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Message.obtain takes a message from Android's pool; every branch below sets what
				// before it is sent.
				Message msg = Message.obtain();
				try {
					String json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + json);
					JSONObject jsonObject = new JSONObject(json);
					// optString turns a numeric code into text, so both 2 and "2" match; a missing
					// code yields "" and falls to the error branch.
					if ("2".equals(jsonObject.optString("code"))) {
						JSONArray datas = jsonObject.optJSONArray("datas");
						// A missing "datas" array still gives an empty list, so a success message
						// always carries a List and never null.
						List<T> list = datas == null ? new ArrayList<T>() : JSON.parseArray(datas.toString(), beanClass);
						msg.what = successCode;
						msg.obj = list;
					} else {
						// Descriptions are joined with ";" only between entries, e.g. "A" and "B"
						// give "A;B"; with no "msg" array the description stays empty.
						StringBuffer desc = new StringBuffer();
						JSONArray array = jsonObject.optJSONArray("msg");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								desc.append(array.getJSONObject(i).optString("desc"));
								if (i < array.length() - 1) {
									desc.append(";");
								}
							}
						}
						FailureMsgBean bean = new FailureMsgBean(null);
						bean.setCode(jsonObject.optString("code"));
						bean.setDesc(desc.toString());
						msg.what = errorCode;
						msg.obj = bean;
					}
				} catch (Exception e) {
					// Invalid JSON or a non-object entry in "msg" lands here; obj stays null and
					// arg1 holds the status, so the handler cannot tell this from a network
					// failure.
					msg.what = 1285;
					msg.arg1 = statusCode;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Network or HTTP failure: no body is read, only the status goes out in arg1.
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}
		});
	}
}
