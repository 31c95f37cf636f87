/*
 * Sends the HTTP requests behind procurement approval and turns each JSON reply into an
 * android.os.Message for the caller's Handler. Every public method builds its own AsyncHttpClient
 * and runs a GET or a POST. Its success callback reads the "code" field to choose the message:
 * list codes carry parsed models in obj, while error codes carry a FailureMsgBean or joined text.
 * Transport failures send 1285 with the HTTP status in arg1, empty bodies send 905, and JSON that
 * cannot be read goes through sendConnectionError. The only shared state is the fixed log tag and
 * timeout, so calls can be made in any order or at the same time, and each result arrives later on
 * the Handler passed in.
 */
package com.dorrafen.psa.activity.procurement;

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
import com.dorrafen.psa.model.parsedata.BaseParseData;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseParseData, which supplies the CONNECTION_EXCEPTION value used below. It holds no
 * per-request data, so the shared instance and any new instance behave the same.
 */
public class ProcurementApprovalApi extends BaseParseData
{
	// 定义static的自身实例变量
	private static ProcurementApprovalApi instance = new ProcurementApprovalApi();
	
	/**
	 * Used as the Logger name for every debug and error line in the callbacks, including the full
	 * response text logged on success.
	 */
	private String logTag = "ProGallParseDate";
	
	/**
	 * Passed to setTimeout on every client. AsyncHttpClient counts it in milliseconds, so a
	 * request gets 30 seconds.
	 */
	private int timeout = 30000;
	
	public ProcurementApprovalApi() 
	{
		
	}

	/**
	 * The Context is neither stored nor used, so this builds the same object as the no-argument
	 * constructor.
	 */
	public ProcurementApprovalApi(Context context) 
	{
		
	}

	/**
	 * Returns the instance created when the class loads, so every caller of getInstance shares one
	 * object. Results still go only to the Handler given to each call.
	 */
	public static ProcurementApprovalApi getInstance()
	{
		return instance;
	}
	
	/**
	 * Sends 1285 with the HTTP status in arg1. Every request calls this when its response JSON
	 * cannot be parsed.
	 */
	private void sendConnectionError(Handler handler, int statusCode)
	{
		// Message.obtain takes a message from the system pool, so fields that are not set here,
		// such as obj, start empty.
		Message msgS = Message.obtain();
		msgS.arg1 = statusCode;
		msgS.what = CONNECTION_EXCEPTION;
		handler.sendMessage(msgS);
	}
	
	/**
	 * 加载PR/PO审批列表实现方法
	 * @param handler
	 * @param url
	 */
	public void loadApprovedList(final Handler handler,
			final String url) {
		
		// A new client is built for each call and registers ports 80 and 443 for http and https.
		// The timeout is set after HttpClientConfigurer.configure, so it replaces any timeout the
		// configurer may set.
		AsyncHttpClient mClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(mClient);
		mClient.setTimeout(timeout);
		// get returns at once, and the handler below runs when the request finishes. This method
		// therefore sends nothing to the Handler itself.
		mClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				// The error text is logged only when it is non-empty, but the 1285 message is sent
				// in every failure case, with the status code in arg1.
				if (!TextUtils.isEmpty(error.getMessage()))
					Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
				
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				
				List<ProcurementApprovedModel> mainDetailList = new ArrayList<ProcurementApprovedModel>();
				
				try 
				{
					// The body is decoded as UTF-8. Java requires every platform to support that
					// charset, so the UnsupportedEncodingException catch at the end does not
					// normally run.
					String json = new String(response, "utf-8");
					Logger.getLogger(logTag).debug("onSuccess;"+json);
					
					// A zero-length body gives an empty string. It sends 905 with no payload and
					// is never handed to the JSON parser.
					if(!TextUtils.isEmpty(json)) {
						try
						{
							ProcurementApprovedModel item = null;
							JSONObject jsonObject = new JSONObject(json);
							
							int total = 0;
							try {
								// "total" may be a string or a number. For example, "37" gives
								// arg1 = 37, while a missing, empty or non-numeric value leaves
								// total at 0 without failing the request.
								total = Integer.parseInt(jsonObject.getString("total"));
							} catch (Exception e) {
							}
							
							// Any code other than "2" or "1" falls through, and the handler gets
							// no message. If "code" is missing, getString throws and the
							// JSONException handler below sends 1285.
							if(jsonObject.getString("code").equals("2")){
								// Only the code "2" path needs "datas". If it is missing,
								// getJSONArray throws and the whole reply goes to
								// sendConnectionError.
								JSONArray datas = jsonObject.getJSONArray("datas");
								
								for (int i = 0; i < datas.length(); i++) {
									JSONObject data = datas.getJSONObject(i);
									try
									{
										// The six getString keys are required for each entry. The
										// optString keys below give an empty string when they are
										// missing, so they never cause an entry to be dropped.
										String docid = data.getString("docid");
										String docEmp = data.getString("docemp");
										String empName = data.getString("empname");
										String datetime = data.getString("date");
										String vendor = data.getString("vendordesc");
										String orderdesc = data.getString("desc");
										String totalamt = data.optString("totalamt");
										String vendorcurr = data.optString("vendorcurr");
										String type = data.optString("type");
										String tid = data.optString("tid");
								
										// The argument order differs from the order in which the
										// keys are read: totalamt is passed fourth, before the
										// date, vendor and desc values.
										item = new ProcurementApprovedModel(docid, docEmp, empName, totalamt, datetime, vendor, orderdesc);
										item.setVendorcurr(vendorcurr);
										item.setType(type);
										item.setTid(tid);
										item.setReadflag(data.optString("readflag"));
										item.setReviewedby(data.optString("reviewedby"));
										item.setEmpid(data.optString("empid"));
									} catch(Exception e)
									{
										// an incomplete entry is skipped
										continue;
									}
									// Only entries that were built completely are added, so the
									// list can be shorter than "datas".
									mainDetailList.add(item);
								}
								
								// This is sent even when "datas" is empty or every entry was
								// dropped, so the Handler can get 1429 with an empty list. arg1
								// carries the server's total, not the size of the list.
								Message msg = Message.obtain();
								msg.obj = mainDetailList;
								msg.arg1 = total;
								msg.what = 1429;
								handler.sendMessage(msg);
								
							}else if(jsonObject.getString("code").equals("1")){
								// Each entry must have "desc", or the reply goes to
								// sendConnectionError. For example, [{"desc":"A"},{"desc":"B"}]
								// gives the description "A;B;", with a trailing semicolon.
								JSONArray msg = jsonObject.getJSONArray("msg");
								FailureMsgBean bean = new FailureMsgBean(null);
								StringBuffer buffer = new StringBuffer();
								// getJSONArray throws rather than returning null, so a response
								// without "msg" goes to the JSONException handler and sends 1285,
								// not 1430. An empty array gives an empty description.
								if(msg!=null&&msg.length()>0){
									for (int i = 0; i < msg.length(); i++) {
										buffer.append(msg.getJSONObject(i).getString("desc"));
										buffer.append(";");
									}
								}
								bean.setDesc(buffer.toString());
								Message msgS = Message.obtain();
								msgS.obj = bean;
								msgS.what = 1430;
								handler.sendMessage(msgS);
							}
						}catch (JSONException e) 
						{
							e.printStackTrace();
							// This covers a body that is not a JSON object, a missing "code", and
							// any required key missing outside the per-entry catch. The HTTP
							// status, usually a success code here, goes into arg1.
							sendConnectionError(handler, statusCode);
						}
					}else{
						Message msgS = Message.obtain();
						msgS.what = 905;
						handler.sendMessage(msgS);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * 获取PR/PO审批实体信息实现方法
	 */
	public void loadDetail(final Handler handler,
			final String url) {
		
		// Same client setup as loadApprovedList: a fresh client for each call and the 30-second
		// timeout.
		AsyncHttpClient mClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(mClient);
		mClient.setTimeout(timeout);
		mClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				if (!TextUtils.isEmpty(error.getMessage()))
					Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
				
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				
				List<ProcurementDetailModel> mainDetailList = new ArrayList<ProcurementDetailModel>();
				
				try 
				{
					String json = new String(response, "utf-8");
					Logger.getLogger(logTag).debug("onSuccess;"+json);
					
					if(!TextUtils.isEmpty(json)) {
						try
						{
							ProcurementDetailModel item = null;
							JSONObject jsonObject = new JSONObject(json);
							
							// The code dispatch is the same as in loadApprovedList, but this reply
							// has no "total", so the 1429 message leaves arg1 at 0.
							if(jsonObject.getString("code").equals("2")){
								JSONArray datas = jsonObject.getJSONArray("datas");
								
								for (int i = 0; i < datas.length(); i++) {
									JSONObject data = datas.getJSONObject(i);
									try
									{
										// Thirteen getString keys are required, from "docid"
										// through "notes". bankacc, totalamt and vendorcurr are
										// optional and default to an empty string.
										String docId = data.getString("docid");
										String docEmp = data.getString("docemp");
										String orderEmp = data.getString("empname");
										String orderDesc = data.getString("desc");
										String vendor = data.getString("vendor");
										String vendorDesc = data.getString("vendordesc");
										String type = data.getString("type");
										String contact = data.getString("contact");
										String contTel = data.getString("phone");
										String orderDate = data.getString("orderdate");
										String delDate = data.getString("deldate");
										String amt = data.getString("payamt");
										String notes = data.getString("notes");
										String bankacc = data.optString("bankacc");
										String totalamt = data.optString("totalamt");
										String vendorcurr = data.optString("vendorcurr");
								
										// The JSON keys are mapped to differently named arguments:
										// "empname" becomes orderEmp, "phone" becomes contTel and
										// "payamt" becomes amt. Keep this order in step with the
										// constructor.
										item = new ProcurementDetailModel(docId, docEmp, orderEmp, orderDesc, vendor,
												vendorDesc, type, contact, contTel, orderDate, delDate, amt, notes);
										item.setBankacc(bankacc);
										item.setTotalamt(totalamt);
										item.setVendorcurr(vendorcurr);
									} catch(Exception e)
									{
										// Any exception while building the entry, not only a
										// missing key, drops that one entry and moves on to the
										// next.
										continue;
									}
									// If an entry is missing any getString field, it is skipped
									// and not added to the list.
									mainDetailList.add(item);
								}
								
								// obj holds a List of ProcurementDetailModel, which may be empty.
								// No count is sent alongside it.
								Message msg = Message.obtain();
								msg.obj = mainDetailList;
								msg.what = 1429;
								handler.sendMessage(msg);
								
							}else if(jsonObject.getString("code").equals("1")){
								// Code "1" is handled as in the other loaders: the "desc" values
								// are joined with ";" into a FailureMsgBean sent as 1430.
								JSONArray msg = jsonObject.getJSONArray("msg");
								FailureMsgBean bean = new FailureMsgBean(null);
								StringBuffer buffer = new StringBuffer();
								if(msg!=null&&msg.length()>0){
									for (int i = 0; i < msg.length(); i++) {
										buffer.append(msg.getJSONObject(i).getString("desc"));
										buffer.append(";");
									}
								}
								bean.setDesc(buffer.toString());
								Message msgS = Message.obtain();
								msgS.obj = bean;
								msgS.what = 1430;
								handler.sendMessage(msgS);
							}
						}catch (JSONException e) 
						{
							e.printStackTrace();
							sendConnectionError(handler, statusCode);
						}
					}else{
						Message msgS = Message.obtain();
						msgS.what = 905;
						handler.sendMessage(msgS);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	
	/**
	 * 获取需要审批单据的子信息实现方法
	 */
	public void loadApproveDocDetail(final Handler handler,
			final String url) {
		
		// Same client setup as the other GET loaders.
		AsyncHttpClient mClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(mClient);
		mClient.setTimeout(timeout);
		mClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				if (!TextUtils.isEmpty(error.getMessage()))
					Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
				
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				
				List<ProcurementApproveDocDetailModel> mainDetailList = new ArrayList<ProcurementApproveDocDetailModel>();
				
				try 
				{
					String json = new String(response, "utf-8");
					Logger.getLogger(logTag).debug("onSuccess;"+json);
					
					if(!TextUtils.isEmpty(json)) {
						try
						{
							ProcurementApproveDocDetailModel item = null;
							JSONObject jsonObject = new JSONObject(json);
							
							// Only "2" and "1" send a message here. Any other code, or a reply
							// where "code" is not a string, ends with nothing sent to the Handler.
							if(jsonObject.getString("code").equals("2")){
								JSONArray datas = jsonObject.getJSONArray("datas");
								
								for (int i = 0; i < datas.length(); i++) {
									JSONObject data = datas.getJSONObject(i);
									try
									{
										// Eleven keys are required. If any one is missing, the
										// entry is dropped by the catch below.
										String reqid = data.getString("reqid");
										String proj = data.getString("proj");
										String projdesc = data.getString("projdesc");
										String wbs = data.getString("wbs");
										String wbsdesc = data.getString("wbsdesc");
										// Several keys are renamed on the way into the model:
										// "resource" becomes restype, "unitcost" becomes purprice,
										// "count" becomes prosqty, "amount" becomes pronettotal
										// and "notes" becomes citations.
										String restype = data.getString("resource");
										String uom = data.getString("uom");
										String purprice = data.getString("unitcost");
										String prosqty = data.getString("count");
										String pronettotal = data.getString("amount");
										String citations = data.getString("notes");
										
										// These eight optional values are set through setters
										// after construction, and each defaults to an empty string
										// when missing.
										String matdesc = data.optString("matdesc");
										String taxamt = data.optString("taxamt");
										String netamt = data.optString("netamt");
										
										String funnetamt = data.optString("funnetamt");
										String budgetamt = data.optString("budgetamt");
										String category = data.optString("category");
										String type = data.optString("type");
										String vendorcurr = data.optString("vendorcurr");
										
								
										// The constructor takes the eleven required values in the
										// order in which they were read.
										item = new ProcurementApproveDocDetailModel(reqid, proj, projdesc, wbs, wbsdesc,
												restype, uom, purprice, prosqty, pronettotal, citations);
										item.setMatdesc(matdesc);
										item.setTaxamt(taxamt);
										item.setNetamt(netamt);
										
										item.setFunnetamt(funnetamt);
										item.setBudgetamt(budgetamt);
										item.setCategory(category);
										item.setType(type);
										item.setVendorcurr(vendorcurr);
									} catch(Exception e)
									{
										continue;
									}
									// Like the other list loaders, a failed entry is skipped, so
									// the list can be shorter than "datas".
									mainDetailList.add(item);
								}
								
								// obj holds the List of ProcurementApproveDocDetailModel that were
								// built, possibly empty. arg1 is not set.
								Message msg = Message.obtain();
								msg.obj = mainDetailList;
								msg.what = 1429;
								handler.sendMessage(msg);
								
							}else if(jsonObject.getString("code").equals("1")){
								// The failure text is joined in the same "desc;" form as the other
								// methods and sent as 1430.
								JSONArray msg = jsonObject.getJSONArray("msg");
								FailureMsgBean bean = new FailureMsgBean(null);
								StringBuffer buffer = new StringBuffer();
								if(msg!=null&&msg.length()>0){
									for (int i = 0; i < msg.length(); i++) {
										buffer.append(msg.getJSONObject(i).getString("desc"));
										buffer.append(";");
									}
								}
								bean.setDesc(buffer.toString());
								Message msgS = Message.obtain();
								msgS.obj = bean;
								msgS.what = 1430;
								handler.sendMessage(msgS);
							}
						}catch (JSONException e) 
						{
							e.printStackTrace();
							sendConnectionError(handler, statusCode);
						}
					}else{
						Message msgS = Message.obtain();
						msgS.what = 905;
						handler.sendMessage(msgS);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	
	/**
	 * 系统获取下一级审批人方法
	 */
	public void postApprovers(final Handler handler,
			RequestParams params,final String url) {
		
		// The client is built as in the GET methods, but this call posts the given RequestParams
		// as the request body.
		AsyncHttpClient mClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(mClient);
		mClient.setTimeout(timeout);
		mClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				// This logs even when the error message is empty, unlike the GET methods. The 1285
				// message with the status in arg1 is the same.
				Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
				
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				
				try 
				{
					String json = new String(response, "utf-8");
					Logger.getLogger(logTag).debug("json="+json);
					
					if(!TextUtils.isEmpty(json)) {
						try
						{
							// The list is created before the code is checked, but only the code
							// "2" path fills and sends it.
							List<ApproverInfo> mainDetailList = new ArrayList<ApproverInfo>();
							JSONObject jsonObject = new JSONObject(json);
							
							// Code "0" sends 1617 with nothing attached, "1" sends 1618 with a
							// FailureMsgBean, and "2" sends 1619 with approvers. Any other code
							// sends nothing.
							if(jsonObject.getString("code").equals("0")){
								Message msg = Message.obtain();
								msg.what = 1617;
								handler.sendMessage(msg);
							}
							else if(jsonObject.getString("code").equals("1")){
								JSONArray msg = jsonObject.getJSONArray("msg");
								FailureMsgBean bean = new FailureMsgBean(null);
								StringBuffer buffer = new StringBuffer();
								if(msg!=null&&msg.length()>0){
									for (int i = 0; i < msg.length(); i++) {
										buffer.append(msg.getJSONObject(i).getString("desc"));
										buffer.append(";");
									}
								}
								bean.setDesc(buffer.toString());
								Message mgs = Message.obtain();
								mgs.obj = bean;
								mgs.what = 1618;
								handler.sendMessage(mgs);
							}
							else if(jsonObject.getString("code").equals("2")){
								JSONArray datas = jsonObject.getJSONArray("datas");
								
								for (int i = 0; i < datas.length(); i++) {
									// Each element of "datas" must be an object with an
									// "appgroups" array. If one lacks it, the whole reply goes to
									// sendConnectionError instead of being skipped.
									JSONArray sortInfo = datas.getJSONObject(i).getJSONArray("appgroups");
									
									// The groups are flattened in order. For example, two groups
									// holding two approvers and one approver give a list of three,
									// with the first group's approvers first.
									for (int j = 0; j < sortInfo.length(); j++) {
										ApproverInfo item = new ApproverInfo();
										JSONObject data = sortInfo.getJSONObject(j);
										// Unlike the document loaders, a missing "approver" or
										// "name" aborts the whole response through the
										// JSONException handler, which sends 1285, not 1619.
										String approver = data.getString("approver");
										String name = data.getString("name");
										
										item.setApprover(approver);
										item.setName(name);
										
										mainDetailList.add(item);
									}
								}
								
								// This sends 1619 even if "datas" or every "appgroups" array is
								// empty, in which case obj is an empty list.
								Message msg = Message.obtain();
								msg.obj = mainDetailList;
								msg.what = 1619;
								handler.sendMessage(msg);
								
							}
						}catch (JSONException e) 
						{
							e.printStackTrace();
							sendConnectionError(handler, statusCode);
						}
					}else{
						Message msgS = Message.obtain();
						msgS.what = 905;
						handler.sendMessage(msgS);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 * 系统获取下一级审批人方法
	 */
	public void postApproverDetails(final Handler handler,
			RequestParams params,final String url) {
		
		AsyncHttpClient mClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(mClient);
		mClient.setTimeout(timeout);
		// Posts the params as postApprovers does, and handles codes "0", "1" and "2" the same way.
		// It adds codes "5", "8" and "20" below.
		mClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
				
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				
				try 
				{
					String json = new String(response, "utf-8");
					Logger.getLogger(logTag).debug("json="+json);
					
					if(!TextUtils.isEmpty(json)) {
						try
						{
							List<ApproverInfo> mainDetailList = new ArrayList<ApproverInfo>();
							JSONObject jsonObject = new JSONObject(json);
							
							// Each branch calls getString("code") again. A reply whose code
							// matches none of the six cases sends nothing.
							if(jsonObject.getString("code").equals("0")){
								Message msg = Message.obtain();
								msg.what = 1617;
								handler.sendMessage(msg);
							}
							else if(jsonObject.getString("code").equals("1")){
								JSONArray msg = jsonObject.getJSONArray("msg");
								FailureMsgBean bean = new FailureMsgBean(null);
								StringBuffer buffer = new StringBuffer();
								if(msg!=null&&msg.length()>0){
									for (int i = 0; i < msg.length(); i++) {
										buffer.append(msg.getJSONObject(i).getString("desc"));
										buffer.append(";");
									}
								}
								bean.setDesc(buffer.toString());
								Message mgs = Message.obtain();
								mgs.obj = bean;
								mgs.what = 1618;
								handler.sendMessage(mgs);
							}
							else if(jsonObject.getString("code").equals("2")){
								JSONArray datas = jsonObject.getJSONArray("datas");
								
								for (int i = 0; i < datas.length(); i++) {
									JSONArray sortInfo = datas.getJSONObject(i).getJSONArray("appgroups");
									
									for (int j = 0; j < sortInfo.length(); j++) {
										ApproverInfo item = new ApproverInfo();
										JSONObject data = sortInfo.getJSONObject(j);
										String approver = data.getString("approver");
										String name = data.getString("name");
										
										item.setApprover(approver);
										item.setName(name);
										
										mainDetailList.add(item);
									}
								}
								
								Message msg = Message.obtain();
								msg.obj = mainDetailList;
								msg.what = 1619;
								handler.sendMessage(msg);
								
							}else if("5".equals(jsonObject.getString("code"))){
								// Code "5" passes the whole "msg" array to FailureMsgListParser.
								// The resulting list is wrapped in a FailureMsgBean and sent as
								// 1808.
								JSONArray jsonarr = jsonObject.getJSONArray("msg");
								FailureMsgListParser mgParser = new FailureMsgListParser();
								List<FailureMsgBean> mgList = mgParser.parse(jsonarr);
								Message msgS = Message.obtain();
								msgS.obj = new FailureMsgBean(mgList, null);
								msgS.what = 1808;
								handler.sendMessage(msgS);
							}else if ("8".equals(jsonObject.getString("code"))) {
								// Code "8" needs both "type" and "desc" in every entry. If either
								// is missing, the reply goes to sendConnectionError.
								JSONArray msg = jsonObject.getJSONArray("msg");
								FailureMsgBean bean = new FailureMsgBean(null);
								StringBuffer buffer = new StringBuffer();
								String type = "";
								if(msg!=null&&msg.length()>0){
									for (int i = 0; i < msg.length(); i++) {
										JSONObject msgObj = msg.getJSONObject(i);
										type = msgObj.getString("type");
										buffer.append(msgObj.getString("desc"));
										buffer.append(";");
										bean.setType(type);
									}
								}
								bean.setDesc(buffer.toString());
								Message mgs = Message.obtain();
								// The Handler gets the joined text as a String in obj, for example
								// "A;B;", not a FailureMsgBean as with code "1".
								mgs.obj = buffer.toString();
								mgs.what = 1810;
								handler.sendMessage(mgs);
							}else if ("20".equals(jsonObject.getString("code"))) {
								// Code "20" sends 1809 with no obj or arg1.
								Message msg = Message.obtain();
								msg.what = 1809;
								handler.sendMessage(msg);
							}
						}catch (JSONException e) 
						{
							e.printStackTrace();
							sendConnectionError(handler, statusCode);
						}
					}else{
						Message msgS = Message.obtain();
						msgS.what = 905;
						handler.sendMessage(msgS);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 * Posts the params and reports only the outcome. Code "0" sends 1625 with no payload, and "1"
	 * sends 1632 with the joined "desc" values.
	 */
	public void postApprove(final Handler handler,
			RequestParams params,final String url) {
		
		AsyncHttpClient mClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(mClient);
		mClient.setTimeout(timeout);
		mClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				// On transport failure the Handler gets 1285 with the HTTP status in arg1, as in
				// every other method.
				if (!TextUtils.isEmpty(error.getMessage()))
					Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
				
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				
				try 
				{
					String json = new String(response, "utf-8");
					Logger.getLogger(logTag).debug("json="+json);
					
					if(!TextUtils.isEmpty(json)) {
						try
						{
							JSONObject jsonObject = new JSONObject(json);
							
							// Codes other than "0" and "1" send nothing, so a Handler waiting on
							// 1625 or 1632 gets no reply for them.
							if(jsonObject.getString("code").equals("0")){
								Message msg = Message.obtain();
								msg.what = 1625;
								handler.sendMessage(msg);
								
							}else if(jsonObject.getString("code").equals("1")){
								// Every entry must have "desc". The text is joined with a trailing
								// ";" into the bean sent as 1632.
								JSONArray msg = jsonObject.getJSONArray("msg");
								FailureMsgBean bean = new FailureMsgBean(null);
								StringBuffer buffer = new StringBuffer();
								if(msg!=null&&msg.length()>0){
									for (int i = 0; i < msg.length(); i++) {
										buffer.append(msg.getJSONObject(i).getString("desc"));
										buffer.append(";");
									}
								}
								bean.setDesc(buffer.toString());
								Message msgS = Message.obtain();
								msgS.obj = bean;
								msgS.what = 1632;
								handler.sendMessage(msgS);
							}
						}catch (JSONException e) 
						{
							e.printStackTrace();
							sendConnectionError(handler, statusCode);
						}
					}else{
						Message msgS = Message.obtain();
						msgS.what = 905;
						handler.sendMessage(msgS);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 * Handles the reply in the same way as postApprove, including the 1625 and 1632 messages, so
	 * one Handler can serve both. Only the url and params differ.
	 */
	public void postSubmit(final Handler handler,
			RequestParams params,final String url) {
		
		AsyncHttpClient mClient = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(mClient);
		mClient.setTimeout(timeout);
		mClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				if (!TextUtils.isEmpty(error.getMessage()))
					Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
				
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				
				try 
				{
					String json = new String(response, "utf-8");
					Logger.getLogger(logTag).debug("json="+json);
					
					if(!TextUtils.isEmpty(json)) {
						try
						{
							JSONObject jsonObject = new JSONObject(json);
							
							// Code "0" sends 1625 and code "1" sends 1632. An empty body sends
							// 905, and JSON that cannot be read goes to sendConnectionError.
							if(jsonObject.getString("code").equals("0")){
								Message msg = Message.obtain();
								msg.what = 1625;
								handler.sendMessage(msg);
								
							}else if(jsonObject.getString("code").equals("1")){
								JSONArray msg = jsonObject.getJSONArray("msg");
								FailureMsgBean bean = new FailureMsgBean(null);
								StringBuffer buffer = new StringBuffer();
								if(msg!=null&&msg.length()>0){
									for (int i = 0; i < msg.length(); i++) {
										buffer.append(msg.getJSONObject(i).getString("desc"));
										buffer.append(";");
									}
								}
								bean.setDesc(buffer.toString());
								Message msgS = Message.obtain();
								msgS.obj = bean;
								msgS.what = 1632;
								handler.sendMessage(msgS);
							}
						}catch (JSONException e) 
						{
							e.printStackTrace();
							sendConnectionError(handler, statusCode);
						}
					}else{
						Message msgS = Message.obtain();
						msgS.what = 905;
						handler.sendMessage(msgS);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
}
