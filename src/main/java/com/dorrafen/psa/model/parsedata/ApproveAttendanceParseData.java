/*
 * Sends approval, rejection and list requests for attendance and outing applications over HTTP and
 * reports each outcome to the caller's Android Handler as a Message. Each public method builds its
 * own async client with a 30-second timeout and sends a GET or POST. Its response callback decodes
 * the body as UTF-8 JSON, branches on the string field "code", and posts a Message whose what
 * value names the result. Nothing is returned directly; results arrive only through the handler.
 * Every transport failure is reported as what 1285, with the HTTP status in arg1.
 */
package com.dorrafen.psa.model.parsedata;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproveOuterAttendanceModel;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.AttendanceMessageModel;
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
 * The only fields are the timeout and the log tag. Each call creates its own client and callback,
 * so calls share no request data.
 */
public class ApproveAttendanceParseData extends BaseParseData{

	/**
	 * Attendance application paths for loading the list, approving and rejecting. The methods
	 * below take a complete URL string as an argument rather than building it from these.
	 */
	public static final String APPROVE_ATTENDANCE_TCAPPS= "/app/tdl/tcapps";//出勤申请加载数据
	public static final String APPROVE_ATTENDANCE_NEXT_APPTC = "/app/tdl/apptc";//同意出勤申请
	public static final String APPROVE_ATTENDANCE_NEXT_APPTC_REJECT = "/app/tdl/rejtc";//驳回出勤申请

	/**
	 * The same three paths for outing applications.
	 */
	public static final String APPROVE_OUT_ATTENDANCE_OWAPPS= "/app/tdl/owapps";//外出申请加载数据
	public static final String APPROVE_OUT_ATTENDANCE_NEXT_APPOW = "/app/tdl/appow";//同意外出申请
	public static final String APPROVE_OUT_ATTENDANCE_NEXT_REJOW_REJECT = "/app/tdl/rejow";//驳回外出申请
	/**
	 * Passed to setTimeout on every client in milliseconds, so 30000 means 30 seconds.
	 */
	private int value = 30000;//超时时间
	private String TAG = "ApproveAttendanceParseData";

	/**
	 * Created eagerly when the class loads; getInstance hands out this single object.
	 */
	public static ApproveAttendanceParseData tsd = new ApproveAttendanceParseData();

	public static ApproveAttendanceParseData getInstance() {
		return tsd;
	}


	/**
	 * 出勤申请同意
	 * */
	public void AttendanceApprovePost(final Handler handler, RequestParams requestParams, String urlString){
		Log.i("GRT", "urlString:" + urlString + "  requestparams:" + requestParams);
		// A new client is built for each call, using HTTP port 80 and HTTPS port 443. configure
		// runs before setTimeout, so the 30-second timeout set next is the one the client keeps.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.post(urlString,requestParams,new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Any failed request lands here and sends what 1285 with the status code in arg1;
				// the other five methods do the same.
				Message msg = Message.obtain();
				msg.what = 1285;
				msg.arg1 = arg0;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String json = new String(arg2, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;"+json);
					// Filled only in the code "2" branch and sent as msg.obj; for other codes it
					// stays empty and unused.
					List<ApproverInfo> approverInfos = new ArrayList<ApproverInfo>();
					// An empty body sends nothing here, so the caller gets no message for this
					// request.
					if(!TextUtils.isEmpty(json)){
						try {
							JSONObject object = new JSONObject(json);
							// The three code checks are separate ifs, but code is one string, so
							// at most one branch fires. Any code other than "0", "1" or "2" sends
							// no message. A missing code key throws JSONException, which is caught
							// below.
							if(object.getString("code").equals("0")){//审批通过
								Message msg = Message.obtain();
								msg.what = 1058;
								handler.sendMessage(msg);
							}
							// Every appgroups entry of every datas element becomes one
							// ApproverInfo, flattened into a single list in order. For example,
							// two groups of 1 and 2 approvers give a list of 3, sent as what 1057.
							// If any entry lacks approver or name, the exception abandons the
							// branch and nothing is sent.
							if(object.getString("code").equals("2")){//审批情况走审批流程
								JSONArray array = object.getJSONArray("datas");
								for (int i = 0; i < array.length(); i++) {
									JSONObject json1 = array.getJSONObject(i);
									JSONArray array1 = json1.getJSONArray("appgroups");
									for (int j = 0; j < array1.length(); j++) {
										ApproverInfo approverInfo = new ApproverInfo();
										JSONObject json2 = array1.getJSONObject(j);
										String approver = json2.getString("approver");
										String name = json2.getString("name");
										approverInfo.setApprover(approver);
										approverInfo.setName(name);
										approverInfos.add(approverInfo);
									}
								}
								Message msg = Message.obtain();
								msg.obj = approverInfos;
								msg.what = 1057;
								handler.sendMessage(msg);
							}
							// Every desc in the msg array is joined with a trailing semicolon and
							// sent in a FailureMsgBean as what 1059. For example,
							// [{desc:"A"},{desc:"B"}] gives "A;B;". An empty array gives an empty
							// description, and a missing msg key throws, so nothing is sent.
							if(object.getString("code").equals("1")){//错误情况
								JSONArray array = object.getJSONArray("msg");
								FailureMsgBean failureMsgBean = new FailureMsgBean(null);
								StringBuffer strbuff = new StringBuffer();
								if(array != null && array.length() > 0){
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject = array.getJSONObject(i);
										String str= jsonObject.getString("desc");
										strbuff.append(str);
										strbuff.append(";");
									}
								}
								failureMsgBean.setDesc(strbuff.toString());
								Message msg = Message.obtain();
								msg.obj = failureMsgBean;
								msg.what = 1059;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							// Parse failures are only logged and the handler is not told, so a
							// caller waiting for a reply gets none for this request.
							Log.i("GRT", e.getMessage());
						}
					}
				} catch (UnsupportedEncodingException e) {
					Log.i("GRT", e.getMessage());
				}
			}
		});
	}

	/**
	 * 出勤申请驳回
	 * */
	public void AttendanceRejectPost(final Handler handler, RequestParams requestParams, String urlString){
		// Follows the same flow as the approve call with its own what codes: 1060 on code "0", and
		// 1061 with the joined desc text on code "1". There is no code "2" branch, so a rejection
		// never returns an approver list.
		Log.i("GRT", "urlString:" + urlString + "  requestparams:" + requestParams);
		Logger.getLogger(TAG).info("urlString:" + urlString + "  requestparams:" + requestParams);
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.post(urlString,requestParams,new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Message msg = Message.obtain();
				msg.what = 1285;
				msg.arg1 = arg0;
				handler.sendMessage(msg);
				Logger.getLogger(TAG).info("arg0:"+arg0);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String json = new String(arg2, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;"+json);
					if(!TextUtils.isEmpty(json)){
						try {
							JSONObject object = new JSONObject(json);
							if(object.getString("code").equals("0")){//驳回成功
								Message msg = Message.obtain();
								msg.what = 1060;
								handler.sendMessage(msg);
							}
							if(object.getString("code").equals("1")){//错误情况
								JSONArray array = object.getJSONArray("msg");
								FailureMsgBean failureMsgBean = new FailureMsgBean(null);
								StringBuffer strbuff = new StringBuffer();
								if(array != null && array.length() > 0){
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject = array.getJSONObject(i);
										String str= jsonObject.getString("desc");
										strbuff.append(str);
										strbuff.append(";");
									}
								}
								failureMsgBean.setDesc(strbuff.toString());
								Message msg = Message.obtain();
								msg.obj = failureMsgBean;
								msg.what = 1061;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							// Decoding and parse failures are printed, not reported to the
							// handler.
							e.printStackTrace();
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 外出申请同意
	 * */
	public void OutAttendanceApprovePost(final Handler handler, RequestParams requestParams, String urlString){
		// Mirrors AttendanceApprovePost but answers with 1065 on approval, 1064 with the approver
		// list and 1072 with the error text. Unlike the attendance version, it reports an empty
		// body as 905.
		Log.i("GRT", "urlString:" + urlString + "  requestparams:" + requestParams);
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.post(urlString,requestParams,new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Message msg = Message.obtain();
				msg.what = 1285;
				msg.arg1 = arg0;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String json = new String(arg2, "utf-8");
					Log.i("GRT", "json是:"+json);
					List<ApproverInfo> approverInfos = new ArrayList<ApproverInfo>();
					if(!TextUtils.isEmpty(json)){
						try {
							JSONObject object = new JSONObject(json);
							if(object.getString("code").equals("0")){//审批通过
								Message msg = Message.obtain();
								msg.what = 1065;
								handler.sendMessage(msg);
							}
							// Flattens datas[].appgroups[] into ApproverInfo items the same way as
							// the attendance approval, so one missing field drops the whole reply.
							if(object.getString("code").equals("2")){//审批情况走审批流程
								JSONArray array = object.getJSONArray("datas");
								for (int i = 0; i < array.length(); i++) {
									JSONObject json1 = array.getJSONObject(i);
									JSONArray array1 = json1.getJSONArray("appgroups");
									for (int j = 0; j < array1.length(); j++) {
										ApproverInfo approverInfo = new ApproverInfo();
										JSONObject json2 = array1.getJSONObject(j);
										String approver = json2.getString("approver");
										String name = json2.getString("name");
										approverInfo.setApprover(approver);
										approverInfo.setName(name);
										approverInfos.add(approverInfo);
									}
								}
								Message msg = Message.obtain();
								msg.obj = approverInfos;
								msg.what = 1064;
								handler.sendMessage(msg);
							}
							if(object.getString("code").equals("1")){//错误情况
								JSONArray array = object.getJSONArray("msg");
								FailureMsgBean failureMsgBean = new FailureMsgBean(null);
								StringBuffer strbuff = new StringBuffer();
								if(array != null && array.length() > 0){
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject = array.getJSONObject(i);
										String str= jsonObject.getString("desc");
										strbuff.append(str);
										strbuff.append(";");
									}
								}
								failureMsgBean.setDesc(strbuff.toString());
								Message msg = Message.obtain();
								msg.obj = failureMsgBean;
								msg.what = 1072;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							Log.i("GRT", e.getMessage());
						}
					}else{
						// An empty body is reported as 905, the same code the list loaders use for
						// an empty server reply.
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);
					}

				} catch (UnsupportedEncodingException e) {
					Log.i("GRT", e.getMessage());
				}
			}
		});
	}

	/**
	 * 外出申请驳回
	 * */
	public void OutAttendanceRejectPost(final Handler handler, RequestParams requestParams, String urlString){
		// Outing rejection sends 1073 on code "0", and 1074 with the joined desc text on code "1".
		// Empty bodies and other codes send nothing, and the body is not logged.
		Log.i("GRT", "urlString:" + urlString + "  requestparams:" + requestParams);
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.post(urlString,requestParams,new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Message msg = Message.obtain();
				msg.what = 1285;
				msg.arg1 = arg0;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String json = new String(arg2, "utf-8");
					if(!TextUtils.isEmpty(json)){
						try {
							JSONObject object = new JSONObject(json);
							if(object.getString("code").equals("0")){//驳回成功
								Message msg = Message.obtain();
								msg.what = 1073;
								handler.sendMessage(msg);
							}
							if(object.getString("code").equals("1")){//错误情况
								JSONArray array = object.getJSONArray("msg");
								FailureMsgBean failureMsgBean = new FailureMsgBean(null);
								StringBuffer strbuff = new StringBuffer();
								if(array != null && array.length() > 0){
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject = array.getJSONObject(i);
										String str= jsonObject.getString("desc");
										strbuff.append(str);
										strbuff.append(";");
									}
								}
								failureMsgBean.setDesc(strbuff.toString());
								Message msg = Message.obtain();
								msg.obj = failureMsgBean;
								msg.what = 1074;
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

	/**
	 * 加载列表
	 * */
	public void getAttendanceList(final Handler handler, String urlString){
		// Loads the attendance application list with a GET. Since no RequestParams are passed,
		// urlString must already carry any query parameters.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.get(urlString, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// The throwable's message is logged only when non-empty; TextUtils.isEmpty also
				// treats a null message as empty.
				if (!TextUtils.isEmpty(arg3.getMessage())){
					Logger.getLogger(TAG).error("onFailure;"+arg3.getMessage());
				}
				Message msg = Message.obtain();
				msg.what = 1285;
				msg.arg1 = arg0;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String json = new String(arg2, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;"+json);
					// An empty reply goes out as 905 and returns before any JSON parsing.
					if(TextUtils.isEmpty(json)){//服务器反馈空值
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);
						return;
					}
					// Shared by the code "2" and code "0" branches; code "0" sends it still empty.
					List<AttendanceMessageModel> model = new ArrayList<AttendanceMessageModel>();
					try {
						JSONObject object = new JSONObject(json);
						// total is optional. A missing key (JSONException) and a non-numeric value
						// (NumberFormatException) are both swallowed by the broad catch and leave
						// 0. For example, "total":"25" gives 25 and "total":"" gives 0.
						int tatol = 0;
						try {
							String totalSize = object.getString("total");
							tatol = Integer.parseInt(totalSize);
						} catch (Exception e) {
							// 没有有效的total时保持为0
						}
						// Each datas item must have reqid, notes, empname, date and time. A single
						// missing key throws, abandons the whole list and sends no message.
						if(object.getString("code").equals("2")){
							JSONArray array = object.getJSONArray("datas");
							for (int i = 0; i < array.length(); i++) {
								AttendanceMessageModel messageModel = new AttendanceMessageModel();
								JSONObject object1 = array.getJSONObject(i);
								String reqid = object1.getString("reqid");
								String notes = object1.getString("notes");
								String empname = object1.getString("empname");
								String date = object1.getString("date");
								String time = object1.getString("time");
								messageModel.setReqid(reqid);
								messageModel.setNotes(notes);
								messageModel.setEmpname(empname);
								messageModel.setDate(date);
								messageModel.setTime(time);
								model.add(messageModel);
							}
							Message msg = Message.obtain();
							msg.what = 1049;
							msg.obj = model;
							// arg1 carries the server's total rather than model.size(). For
							// example, total 25 with 10 items sends arg1 = 25.
							msg.arg1 = tatol;
							handler.sendMessage(msg);
							return;
						}
						// The desc texts are joined as in the approval calls, e.g. "A;B;", and
						// sent as what 1056.
						if(object.getString("code").equals("1")){
							JSONArray array = object.getJSONArray("msg");
							FailureMsgBean failureMsgBean = new FailureMsgBean(null);
							StringBuffer strbuff = new StringBuffer();
							if(array != null && array.length() > 0){
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject = array.getJSONObject(i);
									String str= jsonObject.getString("desc");
									strbuff.append(str);
									strbuff.append(";");
								}
							}
							failureMsgBean.setDesc(strbuff.toString());

							Message msg = Message.obtain();
							msg.obj = failureMsgBean;
							msg.what = 1056;
							handler.sendMessage(msg);
							return;
						}
						// Code "0" also answers 1049, but with an empty list and arg1 left at the
						// obtained message's default of 0.
						if(object.getString("code").equals("0")){
							Message msg = Message.obtain();
							msg.what = 1049;
							msg.obj = model;
							handler.sendMessage(msg);
							return;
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

	/**
	 * 加载外出列表
	 * */
	public void getOutAttendanceList(final Handler handler, String urlString){
		// Same steps as getAttendanceList, but items map to ApproveOuterAttendanceModel. The codes
		// are 1062 for the list and 1063 for errors. There is no code "0" branch here, so that
		// code sends no message.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(value);
		client.get(urlString, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				if (!TextUtils.isEmpty(arg3.getMessage())){
					Logger.getLogger(TAG).error("onFailure;"+arg3.getMessage());
				}
				Message msg = Message.obtain();
				msg.what = 1285;
				msg.arg1 = arg0;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String json = new String(arg2, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;"+json);
					if(TextUtils.isEmpty(json)){//服务器反馈空值
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);
						return;
					}
					List<ApproveOuterAttendanceModel> model = new ArrayList<ApproveOuterAttendanceModel>();
					try {
						JSONObject object = new JSONObject(json);
						int tatol = 0;
						try {
							String totalSize = object.getString("total");
							tatol = Integer.parseInt(totalSize);
						} catch (Exception e) {
							// 没有有效的total时保持为0
						}
						if(object.getString("code").equals("2")){
							JSONArray array = object.getJSONArray("datas");
							for (int i = 0; i < array.length(); i++) {
								ApproveOuterAttendanceModel messageModel = new ApproveOuterAttendanceModel();
								JSONObject object1 = array.getJSONObject(i);
								String reqid = object1.getString("reqid");
								String reason = object1.getString("reason");
								String empname = object1.getString("empname");
								String bdate = object1.getString("bdate");
								String edate = object1.getString("edate");
								// The server's dtaken field is stored as days.
								String days = object1.getString("dtaken");
								messageModel.setReqid(reqid);
								messageModel.setReason(reason);
								messageModel.setEmpname(empname);
								messageModel.setBdate(bdate);
								messageModel.setEdate(edate);
								messageModel.setDays(days);
								model.add(messageModel);
							}
							Message msg = Message.obtain();
							// As with 1049, arg1 is the parsed total, which is 0 when absent or
							// non-numeric.
							msg.what = 1062;
							msg.obj = model;
							msg.arg1 = tatol;
							handler.sendMessage(msg);
							return;
						}
						if(object.getString("code").equals("1")){
							JSONArray array = object.getJSONArray("msg");
							FailureMsgBean failureMsgBean = new FailureMsgBean(null);
							StringBuffer strbuff = new StringBuffer();
							if(array != null && array.length() > 0){
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject = array.getJSONObject(i);
									String str= jsonObject.getString("desc");
									strbuff.append(str);
									strbuff.append(";");
								}
							}
							failureMsgBean.setDesc(strbuff.toString());

							Message msg = Message.obtain();
							msg.obj = failureMsgBean;
							msg.what = 1063;
							handler.sendMessage(msg);
							return;
						}
					} catch (JSONException e) {
						// JSON failures anywhere in the parse, including a missing code key, are
						// printed only; the handler gets nothing.
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
