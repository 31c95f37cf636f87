package com.dorrafen.psa.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.CalendarLicense;
import com.dorrafen.psa.model.DisplaySetting;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.LoginInfo;
import com.dorrafen.psa.model.OutWork;
import com.dorrafen.psa.model.OverTime;
import com.dorrafen.psa.model.TimeSheetSetting;
import com.dorrafen.psa.model.leave.SubmitSuccessBean;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveOperator {

	private static String TAG = "HttpUtil";
	private int timeout = 30000;
	
	/**
	 * Posts to url and parses an approver-group reply. Code "2" sends 1905 with a flat list of
	 * ApproverInfo, each tagged with its group's appgroupcode. Code "1" sends 1862, and code "0"
	 * sends an acknowledgement chosen by nType. Any transport failure sends 1285 with the HTTP
	 * status in arg1.
	 */
	private void requestApproverInfo2(final Handler handler, String url,final int nType, RequestParams params) {

		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		com.dorrafen.psa.net.HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				if(!TextUtils.isEmpty(error.getMessage())){
					Logger.getLogger(TAG).error("onFailure;"+error.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@SuppressWarnings("null")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] arg2) {
				JSONObject jsonObj;

				List<ApproverInfo> infoList = new ArrayList<ApproverInfo>();

				ApproverInfo info = null;

				try {
					String refproj = new String(arg2, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;"+refproj);

					if (!TextUtils.isEmpty(refproj)) {
						try {
							jsonObj = new JSONObject(refproj);
							// getString throws when "code" is absent. The inner catch only prints
							// the JSONException, so the handler receives nothing for such a reply.
							if (jsonObj.getString("code").equals("2")) {
								JSONArray dataArr = jsonObj
										.getJSONArray("datas");

								if (dataArr != null && dataArr.length() > 0) {
									for (int j = 0; j < dataArr.length(); j++) {
										JSONObject dataJson = dataArr
												.getJSONObject(j);
										JSONArray appGroupArr = dataJson
												.getJSONArray("appgroups");
										// appgroupcode is required even when appgroups is empty,
										// and a missing one aborts the whole reply.
										String appgroupcode = dataJson.getString("appgroupcode");
										if (appGroupArr != null
												&& appGroupArr.length() > 0) {

											for (int i = 0; i < appGroupArr
													.length(); i++) {
												info = new ApproverInfo();
												info.setAppgroupcode(appgroupcode);
												JSONObject approverJsonObj = appGroupArr
														.getJSONObject(i);

												String approver = approverJsonObj
														.getString("approver");
												String name = approverJsonObj
														.getString("name");

												info.setApprover(approver);
												info.setName(name);

												infoList.add(info);

											}

										}

									}
								}

								// 1905 is sent even when no approvers were found, carrying an
								// empty list.
								Message msg = Message.obtain();
								msg.what = 1905;
								msg.obj = infoList;
								handler.sendMessage(msg);

							} else if (jsonObj.getString("code").equals("1")) {
								JSONArray msgArr = jsonObj.getJSONArray("msg");
								String desc = null;
								if (msgArr != null && msgArr.length() > 0) {
									// Only the last desc survives, since each pass overwrites the
									// one before. When msg is empty, obj stays null.
									for (int j = 0; j < msgArr.length(); j++) {
										JSONObject dataJson = msgArr
												.getJSONObject(j);

										desc = dataJson.getString("desc");

									}
								}
								Message msg = Message.obtain();
								msg.what = 1862;
								if (desc != null) {
									msg.obj = desc;
								}
								handler.sendMessage(msg);

							} else if (jsonObj.getString("code").equals("0")) {
								
								Message msg = Message.obtain();
								// Only nType 1860 maps to 1861 and 1863 to 1864. For any other
								// nType, what stays 0 and a message with what 0 is still sent.
								if(nType == 1860){
									msg.what = 1861;
								}else if(nType == 1863 ){
									msg.what = 1864;
								}
								handler.sendMessage(msg);
							}
							

						} catch (JSONException e1) {

							e1.printStackTrace();
						}

					}
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}

			}
		});

	}
	
	/**
	 * Posts a submission. No timeout is set here, unlike the other three methods, so the client's
	 * default applies. Code "0" sends 1315, and code "1" sends 1313 with a FailureMsgBean per
	 * desc. Code "6" sends one 1044 message per entry of "datas".
	 */
	private  void  requestSubmitResult(final Handler handler,String url,int nType,RequestParams params){

		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		com.dorrafen.psa.net.HttpClientConfigurer.configure(client);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				if(!TextUtils.isEmpty(error.getMessage())){
					Logger.getLogger(TAG).error("onFailure;"+error.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] arg2) {
				JSONObject jsonObj;

				// The platform default charset is used here, whereas the other methods decode as
				// UTF-8.
				String refproj = new String(arg2);
				Logger.getLogger(TAG).info("onSuccess;"+refproj);
				try {
					// Parsing happens before the emptiness check, so an empty body throws. The
					// catch of Exception only prints it, and the handler gets no message.
					jsonObj = new JSONObject(refproj);

					if (!TextUtils.isEmpty(refproj)) {

						if (jsonObj.getString("code").equals("0")) {

							Message msg = Message.obtain();
							msg.what = 1315;
							handler.sendMessage(msg);

						} else if (jsonObj.getString("code").equals("1")) {
							List<FailureMsgBean> failurelist = new ArrayList<FailureMsgBean>();
							JSONArray msgArr = jsonObj.getJSONArray("msg");
							for (int j = 0; j < msgArr.length(); j++) {
								JSONObject dataJson = msgArr.getJSONObject(j);
								FailureMsgBean bean = new FailureMsgBean();
								bean.setDesc(dataJson.getString("desc"));
								failurelist.add(bean);

							}

							Message msg = Message.obtain();
							msg.obj = failurelist;
							msg.what = 1313;
							handler.sendMessage(msg);
						} else if(jsonObj.getString("code").equals("6")){

							JSONArray dataArr = jsonObj.getJSONArray("datas");
							// An exception partway through leaves the 1044 messages for earlier
							// entries already sent.
							for(int i =0;i<dataArr.length();i++){
								SubmitSuccessBean bean = new SubmitSuccessBean();
								JSONObject dataObj = dataArr.getJSONObject(i);
								
								String reqid = dataObj.getString("reqid");
								String status = dataObj.getString("status");
								String showflow = dataObj.getString("showflow");
								bean.setReqid(reqid);
								bean.setShowflow(showflow);
								bean.setStatus(status);
								
								Message msg = Message.obtain();
								msg.what = 1044;
								msg.obj = bean;
								
								handler.sendMessage(msg);
							}
						}

					}

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * <p>
	 * Title: requestApproverGroups
	 * </p>
	 * <p>
	 * Description: 获取审批组中的成员列表
	 * </p>
	 */
	public void  requestApproverGroups(final Handler handler ,String url ,int nType,RequestParams params){
		
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		com.dorrafen.psa.net.HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {

				if(!TextUtils.isEmpty(error.getMessage())){
					Logger.getLogger(TAG).error("onFailure;"+error.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@SuppressWarnings("null")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] arg2) {
				
				// Only status 200 is parsed. Any other success status produces no message for the
				// handler.
				if(statusCode == 200){

					JSONObject jsonObj;

					List<ApproverInfo> infoList = new ArrayList<ApproverInfo>();

					ApproverInfo info = null;

					try {
						String refproj = new String(arg2, "utf-8");
						Logger.getLogger(TAG).info("onSuccess;"+refproj);

						if (!TextUtils.isEmpty(refproj)) {
							try {
								jsonObj = new JSONObject(refproj);
								if (jsonObj.getString("code").equals("2")) {
									JSONArray dataArr = jsonObj
											.getJSONArray("datas");

									if (dataArr != null && dataArr.length() > 0) {
										for (int j = 0; j < dataArr.length(); j++) {
											JSONObject dataJson = dataArr
													.getJSONObject(j);
											JSONArray appGroupArr = dataJson
													.getJSONArray("appgroups");

											if (appGroupArr != null
													&& appGroupArr.length() > 0) {

												for (int i = 0; i < appGroupArr
														.length(); i++) {
													// Unlike requestApproverInfo2, the appgroupcode is
													// not copied onto each ApproverInfo, so groups are
													// merged into one list without their codes.
													info = new ApproverInfo();

													JSONObject approverJsonObj = appGroupArr
															.getJSONObject(i);

													String approver = approverJsonObj
															.getString("approver");
													String name = approverJsonObj
															.getString("name");

													info.setApprover(approver);
													info.setName(name);

													infoList.add(info);

												}

											}

										}
									}

									Message msg = Message.obtain();
									msg.what = 788;
									msg.obj = infoList;
									handler.sendMessage(msg);

								} else if (jsonObj.getString("code").equals("0")) {
									Message msg = Message.obtain();
									msg.what = 776;
									handler.sendMessage(msg);
								} else if (jsonObj.getString("code").equals("1")) {
									JSONArray msgArr = jsonObj.getJSONArray("msg");
									String desc = null;
									StringBuffer buffer = new StringBuffer();
									if (msgArr != null && msgArr.length() > 0) {
										for (int j = 0; j < msgArr.length(); j++) {
											JSONObject dataJson = msgArr
													.getJSONObject(j);

											desc = dataJson.getString("desc");
											buffer.append(desc);
											buffer.append(";");

										}
									}
									// obj is the StringBuffer itself, not a String, and is set
									// only when at least one desc was read. With an empty msg
									// list, obj stays null.
									Message msg = Message.obtain();
									if (desc != null) {
										msg.obj = buffer;
									}
									msg.what = 789;
									handler.sendMessage(msg);
								}

							} catch (JSONException e1) {

								e1.printStackTrace();
							}

						}
					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();
					}
				}

			}
		});
		
	}

	/**
	 * <p>
	 * Title: requestLogin
	 * </p>
	 * <p>
	 * Description: 登陆请求
	 * </p>
	 */
	public void requestLogin(final Handler handler, String url,
			RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		com.dorrafen.psa.net.HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Unlike the other methods, error.getMessage() is logged unconditionally here.
				Logger.getLogger(TAG).error("statusCode="+statusCode);
				Logger.getLogger(TAG).error("onFailure--->"+error.getMessage());
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] arg2) {
				Log.i(TAG, "httpUtil successstatusCode:"+statusCode);
				JSONObject jsonObj;
				// stime is used only to log how long the code "1" path takes. The code "2" path
				// does not log it.
				Long stime = System.currentTimeMillis();

				try {
					String refproj = new String(arg2, "utf-8");

					if (!TextUtils.isEmpty(refproj)) {

						jsonObj = new JSONObject(refproj);
						Logger.getLogger(TAG).info("onSuccess;"+"code="+jsonObj.getString("code"));

						LoginInfo loginInfo = new LoginInfo();

						// Codes other than "2" and "1" send nothing, so the caller gets no reply
						// for them.
						if (jsonObj.getString("code").equals("2")) {
							JSONArray dataArr = jsonObj.getJSONArray("datas");

							if (dataArr != null && dataArr.length() > 0) {

								// One message 257 is sent per element of "datas", so a response
								// with two entries reaches the handler twice. Each message carries
								// the same loginInfo object, which the later entry overwrites, and
								// setters skipped for a missing optional key keep the earlier
								// entry's values.
								for (int j = 0; j < dataArr.length(); j++) {

									JSONObject dataJson = dataArr
											.getJSONObject(j);

									String token = null;
									String empid = null;
									String empname = null;
									String wfflag = null;
									String psatype = null;
									String comname = null;
									String swmultcurn = null;
									String funtcurr = null;
									String fundecimal = null;
									String mqurl = null;
									String mquser = null;
									String mqpwd = null;
									// token is optional here, unlike empid and the fields after
									// it, and is stored as null when absent.
									try {
										token = dataJson.getString("token");
									} catch (Exception e) {

									}

									// a missing required field aborts the whole response
									empid = dataJson.getString("empid");

									empname = dataJson.getString("empname");

									wfflag = dataJson.getString("wfflag");
									swmultcurn = dataJson
											.getString("swmultcurn");
									funtcurr = dataJson
											.getString("funtcurr");
									fundecimal = dataJson
											.getString("fundecimal");
									loginInfo.setToken(token);
									loginInfo.setEmpid(empid);
									loginInfo.setEmpname(empname);
									loginInfo.setWfflag(wfflag);
									loginInfo.setSwmultcurn(swmultcurn);
									loginInfo.setFuntcurr(funtcurr);
									loginInfo.setFundecimal(fundecimal);

									try {
										psatype = dataJson.getString("psatype");
										loginInfo.setPsatype(psatype);
									} catch (Exception e) {

									}
									try {
										comname = dataJson.getString("comname");
										loginInfo.setComname(comname);
									} catch (Exception e) {

									}

									try {
										mqurl = dataJson.getString("mqurl");
										loginInfo.setMqurl(mqurl);
									} catch (Exception e) {

									}
									try {
										mquser = dataJson.getString("mquser");
										loginInfo.setMquser(mquser);
									} catch (Exception e) {

									}

									try {
										mqpwd = dataJson.getString("mqpwd");
										loginInfo.setMqpwd(mqpwd);
									} catch (Exception e) {

									}

									// 解析 TimeSheet
									{
										// "timesheet" and its seven keys are required. A missing
										// one throws out to the outer catch, and no message is
										// sent to the handler at all.
										JSONObject timesheetjson = dataJson
												.getJSONObject("timesheet");
										TimeSheetSetting timesheetInfo = new TimeSheetSetting();

										String timeEach = timesheetjson
												.getString("timeeach");
										timesheetInfo
												.setTimeeach(timeEach);

										String maxWorkTm = timesheetjson
												.getString("maxworktm");
										timesheetInfo
												.setMaxworktm(maxWorkTm);

										String workTime = timesheetjson
												.getString("worktime");
										timesheetInfo
												.setWorktime(workTime);

										String bTime = timesheetjson
												.getString("btime");
										timesheetInfo.setBtime(bTime);

										String eTime = timesheetjson
												.getString("etime");
										timesheetInfo.setEtime(eTime);

										String tmformat = timesheetjson
												.getString("tmformat");
										timesheetInfo
												.setTmformat(tmformat);

										String swtmholidy = timesheetjson
												.getString("swtmholidy");
										timesheetInfo
												.setSwtmholidy(swtmholidy);

										{
											String blunch = null;

											String elunch = null;

											// blunch and elunch are read together, so a missing
											// "blunch" also leaves elunch null even when "elunch"
											// is present.
											try {
												blunch = timesheetjson
														.getString("blunch");
												elunch = timesheetjson
														.getString("elunch");
											} catch (Exception e) {
											}
											timesheetInfo.setBlunch(blunch);
											timesheetInfo.setElunch(elunch);

											loginInfo
													.setTimeSheetSetting(timesheetInfo);
										}

									}

									try {
										// 解析 OverTime
										{
											JSONObject overtime = dataJson
													.getJSONObject("overtime");
											String calmethod = overtime
													.getString("calmethod");

											String overtimeRefproj = overtime
													.getString("refproj");
											
											String tsmethod = overtime.getString("tsmethod");

											OverTime otinfo = new OverTime(
													calmethod, overtimeRefproj,tsmethod);
											loginInfo.setOverTime(otinfo);
											
											Log.i(TAG, "httpUtil overtime:"+overtimeRefproj);

										}

										// 解析 outwork
										{
											JSONObject outwork = dataJson
													.getJSONObject("outwork");

											String outworkRefproj = outwork
													.getString("refproj");
											Log.i(TAG, "httpUtil outwork:"+outworkRefproj);
											OutWork owinfo = new OutWork(
													outworkRefproj);
											loginInfo.setOutWork(owinfo);

										}

									} catch (Exception e) {
									}

									// 解析 Display setting
									{
										// "display" itself is required; only the keys inside it
										// are optional.
										JSONObject display = dataJson
												.getJSONObject("display");
										String ot = null;
										String lv = null;
										String ts = null;
										String tc = null;
										String ow = null;

										String exp = null;
										String ca = null;
										String com = null;
										String oa = null;
										String bk = null;

										String bu = null;
										String tdl = null;
										String bi = null;
										

										String doc = null;
										String cus = null;
										String con = null;
										String opp = null;

										String log = null;
										String cont = null;
										String outproj = null;
										
										String inv = null;
										String eqpuse = null;

										String mat = null;
										
										String taskcoop = null;
										
										String erout  = null;
										
										// bmupdate is never read from the response and is always
										// passed to DisplaySetting as "1".
										String bmupdate = "1";
										String poc = null;

										String cash = null;
										
										String appeal = null;
										try {
											ot = display.getString("ot");
										} catch (Exception e) {
										}
										try {
											lv = display.getString("lv");
										} catch (Exception e) {
										}
										try {
											ts = display.getString("ts");
										} catch (Exception e) {
										}
										try {
											tc = display.getString("tc");
										} catch (Exception e) {
										}
										try {
											ow = display.getString("ow");
										} catch (Exception e) {
										}
										try {
											exp = display.getString("exp");
										} catch (Exception e) {
										}
										try {
											ca = display.getString("ca");
										} catch (Exception e) {
										}
										try {
											com = display.getString("com");
										} catch (Exception e) {
										}
										try {
											oa = display.getString("oa");
										} catch (Exception e) {
										}
										try {
											bk = display.getString("bk");
										} catch (Exception e) {
										}
										try {
											bu = display.getString("bu");
										} catch (Exception e) {
										}
										try {
											tdl = display.getString("tdl");
										} catch (Exception e) {
										}
										try {
											bi = display.getString("bi");
										} catch (Exception e) {
										}
										try {
											doc = display.getString("doc");
										} catch (Exception e) {
										}
										try {
											cus = display.getString("cus");
										} catch (Exception e) {
										}
										try {
											con = display.getString("con");
										} catch (Exception e) {
										}
										try {
											opp = display.getString("opp");
										} catch (Exception e) {
										}
										try {
											log = display.getString("log");
										} catch (Exception e) {
										}

										// optString returns "" for a missing key, not null. A
										// missing cont, taskcoop or erout therefore reaches
										// DisplaySetting as an empty string, while the other
										// display flags reach it as null.
										cont = display.optString("cont");

										// the first missing key leaves it and all later ones null
										try {
											eqpuse = display.getString("eqpuse");
											mat = display.getString("mat");
											outproj = display.getString("outproj");
											inv = display.getString("inv");
											poc = display.getString("poc");
											cash = display.getString("cash");
											appeal = display.getString("appeal");
										} catch (Exception e) {
										}
										
										// taskcoop and erout are read outside the grouped try, so
										// a missing earlier key does not affect them.
										taskcoop = display.optString("taskcoop");
										
										erout  = display.optString("erout");

										// The "matdelivery" value is read but discarded, so it
										// never reaches DisplaySetting.
										display.optString("matdelivery");
										
										DisplaySetting disInfo = new DisplaySetting(
												ot, lv, ts, tc, ow, exp, ca,
												com, bk, bu, oa, tdl, bi, doc,
												cus, con, opp, log, cont,eqpuse,mat,outproj,inv,poc,cash,appeal,taskcoop,erout,bmupdate);
										loginInfo.setDisplaySetting(disInfo);
									}
									
									
									//解析  Calendar
									{
										JSONObject calendar = null;
										try {
											calendar = dataJson.getJSONObject("calendar");
										} catch (Exception e1) {
										}
										
										String calendarRefproj = null;
										String editotherProj = null;
										String editsalecommu= null;
										String edittaskProj= null;
										String editbizcommu= null;
										String editprojcommu = null;
										
										try {
											// calendar is null when the "calendar" object is
											// absent. Each read then throws NullPointerException,
											// the empty catch swallows it, and the CalendarLicense
											// is built with all six values null rather than the
											// login failing.
											calendarRefproj = calendar.getString("refproj");
											
										} catch (Exception e) {
										} 
										try {
										    editotherProj = calendar.getString("editother");
										} catch (Exception e) {
										}
										
										try {
										    editsalecommu= calendar.getString("editsalecommu");
										} catch (Exception e) {
										}
										try {
										    edittaskProj= calendar.getString("editprojtask");
										} catch (Exception e) {
										}
										try {
										    editbizcommu= calendar.getString("editbizcommu");
										} catch (Exception e) {
										}
										try {
											editprojcommu = calendar.getString("editprojcommu");
										} catch (Exception e) {
										}
										
										CalendarLicense calLicense = new CalendarLicense(calendarRefproj, editotherProj, editsalecommu, edittaskProj, editbizcommu, editprojcommu);
										loginInfo.setCaLiscense(calLicense);
										
									}
									
									

									Message msg = Message.obtain();
									msg.what = 257;
									msg.obj = loginInfo;
									handler.sendMessage(msg);

								}

							}

						} else if (jsonObj.getString("code").equals("1")) {
							// Every desc is joined with a trailing ";". For example, "a" and "b"
							// become "a;b;". An empty or absent list still sends 258 with an empty
							// string.
							JSONArray msgArr = jsonObj.getJSONArray("msg");
							StringBuffer buffer = new StringBuffer();
							if (msgArr != null && msgArr.length() > 0) {

								for (int j = 0; j < msgArr.length(); j++) {
									JSONObject dataJson = msgArr
											.getJSONObject(j);

									String desc = dataJson.getString("desc");
									buffer.append(desc);
									buffer.append(";");

								}
							}

							Message msg = Message.obtain();
							msg.what = 258;
							msg.obj = buffer.toString();
							handler.sendMessage(msg);
							Long end = System.currentTimeMillis();
							
							Logger.getLogger(TAG).info("loginUseTimeBack"+String.valueOf(end - stime));
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
	}

}
