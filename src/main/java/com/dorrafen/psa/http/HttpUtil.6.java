package com.dorrafen.psa.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.model.TimeSheetDetail;
import com.dorrafen.psa.model.tslookup.Lookup;
import com.dorrafen.psa.net.HttpClientConfigurer;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

	private static String TAG = "HttpUtil";

	private int timeout = 30000;

	/** 请求TimeSheet详细*/
	public void requestTimeSheetDetail(final Handler handler, String url) {
		// false disables the SSL certificate check, with 80 and 443 as the HTTP and HTTPS ports;
		// HttpClientConfigurer is then applied on top of this client.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		// The timeout of 30000 ms (30 seconds) is set per client, and a new client is created for
		// every request.
		client.setTimeout(timeout);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					String str = new String(bytes, "utf-8");
					Logger.with(TAG).info("onSuccess;" + str);
					// An empty body returns without sending any message, so the caller gets
					// neither a success nor a failure callback.
					if (TextUtils.isEmpty(str)) {
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(str);
						// Only codes "2" and "1" produce a message; any other code, or a missing
						// "code" key (which throws), leaves the handler without a reply.
						if (jsonObject.getString("code").equals("2")) {
							JSONArray datas = jsonObject.getJSONArray("datas");

							// Stays null when "datas" is empty, so the 837 message then carries a
							// null obj; otherwise obj is the object built from the last element of
							// the array.
							TimeSheetDetail timeSheet = null;
							if (datas != null && datas.length() > 0) {
								for (int i = 0; i < datas.length(); i++) {
									timeSheet = new TimeSheetDetail();
									JSONObject data = datas.getJSONObject(i);
									// These eight fields use getString, so any one missing throws
									// and drops the whole response; the fields below use optString
									// and default to an empty string.
									String proj = data.getString("proj");
									String projdesc = data.getString("projdesc");
									String wbs = data.getString("wbs");
									String wbsdesc = data.getString("wbsdesc");
									String btime = data.getString("btime");
									String etime = data.getString("etime");
									String worktime = data.getString("worktime");
									String notes = data.getString("notes");
									String clocktime = data.optString("clocktime");
									String isot = data.optString("isot");
									timeSheet = new TimeSheetDetail(proj, projdesc, wbs, wbsdesc, btime,
											etime, worktime, notes);
									timeSheet.setIsot(isot);
									timeSheet.setClocktime(clocktime);
									
									timeSheet.setDate(data.optString("date"));
									timeSheet.setUuid(data.optString("uuid"));
									timeSheet.setIssettlement(data.optString("issettlement"));
									timeSheet.setDocid(data.optString("docid"));
									timeSheet.setShowflow(data.optString("showflow"));
									timeSheet.setIsapprover(data.optString("isapprover"));
									timeSheet.setTid(data.optString("tid"));
									timeSheet.setShowtransfer(data.optString("showtransfer"));
									timeSheet.setIsmodify(data.optString("ismodify"));
									timeSheet.setShowot(data.optString("showot"));
									timeSheet.setDocemp(data.optString("docemp"));
									timeSheet.setTmformat(data.optString("tmformat"));
									timeSheet.setIsscan(data.optString("isscan"));
									timeSheet.setIsshowsettl(data.optString("isshowsettl"));
									// optional lookup fields: a missing key is skipped
									List<Lookup> lps = new ArrayList<Lookup>();
									// Each lookup field has its own try block so that a missing
									// key (getString throws JSONException) skips only that field
									// and the remaining ones are still read.
									try {
										String tsproj = data.getString("txtop1");
										Lookup lp = new Lookup();
										lp.setMark("txtop1");
										lp.setKey(tsproj);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String tswbs = data.getString("txtop2");
										Lookup lp = new Lookup();
										lp.setMark("txtop2");
										lp.setKey(tswbs);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String tscost = data.getString("txtop3");
										Lookup lp = new Lookup();
										lp.setMark("txtop3");
										lp.setKey(tscost);
										lps.add(lp);
									} catch (Exception e) {
									}
									// From txtop4 on, the value goes into setValue rather than
									// setKey, unlike txtop1 to txtop3; consumers reading the
									// Lookup list depend on which slot each mark uses.
									try {
										String tsot = data.getString("txtop4");
										Lookup lp = new Lookup();
										lp.setMark("txtop4");
										lp.setValue(tsot);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String tslow = data.getString("txtop5");
										Lookup lp = new Lookup();
										lp.setMark("txtop5");
										lp.setValue(tslow);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String tsshift = data.getString("txtop6");
										Lookup lp = new Lookup();
										lp.setMark("txtop6");
										lp.setValue(tsshift);
										lps.add(lp);
									} catch (Exception e) {
									}
									
									// The JSON key and the mark are both "amttop4" while the local
									// name is amtop4; the mark must match the key the server
									// sends.
									try {
										String amtop4 = data.getString("amttop4");
										Lookup lp = new Lookup();
										lp.setMark("amttop4");
										lp.setValue(amtop4);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String amtop5 = data.getString("amttop5");
										Lookup lp = new Lookup();
										lp.setMark("amttop5");
										lp.setValue(amtop5);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String amtop6 = data.getString("amttop6");
										Lookup lp = new Lookup();
										lp.setMark("amttop6");
										lp.setValue(amtop6);
										lps.add(lp);
									} catch (Exception e) {
									}
									
									try {
										String dateop4 = data.getString("dateop4");
										Lookup lp = new Lookup();
										lp.setMark("dateop4");
										lp.setValue(dateop4);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String dateop5 = data.getString("dateop5");
										Lookup lp = new Lookup();
										lp.setMark("dateop5");
										lp.setValue(dateop5);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String dateop6 = data.getString("dateop6");
										Lookup lp = new Lookup();
										lp.setMark("dateop6");
										lp.setValue(dateop6);
										lps.add(lp);
									} catch (Exception e) {
									}
									
									try {
										String txtop7 = data.getString("txtop7");
										Lookup lp = new Lookup();
										lp.setMark("txtop7");
										lp.setValue(txtop7);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String txtop7desc = data.getString("txtop7desc");
										Lookup lp = new Lookup();
										lp.setMark("txtop7desc");
										lp.setValue(txtop7desc);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String txtop8 = data.getString("txtop8");
										Lookup lp = new Lookup();
										lp.setMark("txtop8");
										lp.setValue(txtop8);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String txtop8desc = data.getString("txtop8desc");
										Lookup lp = new Lookup();
										lp.setMark("txtop8desc");
										lp.setValue(txtop8desc);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String txtop9 = data.getString("txtop9");
										Lookup lp = new Lookup();
										lp.setMark("txtop9");
										lp.setValue(txtop9);
										lps.add(lp);
									} catch (Exception e) {
									}
									try {
										String txtop9desc = data.getString("txtop9desc");
										Lookup lp = new Lookup();
										lp.setMark("txtop9desc");
										lp.setValue(txtop9desc);
										lps.add(lp);
									} catch (Exception e) {
									}
									
									//取得打卡状态字段
									String showpunchcard = data.optString("showpunchcard");
									String clockin = data.optString("clockin");// 上班打卡时间
									String clockout = data.optString("clockout");// 下班打卡时间
									timeSheet.setShowpunchcard(showpunchcard);
									timeSheet.setClockin(clockin);
									timeSheet.setClockout(clockout);
									timeSheet.setIstscheckat(data.optString("istscheckat"));
									timeSheet.setLpDatas(lps);
									
									//----------------附件
									List<MoreAttachModel> attachs = new ArrayList<MoreAttachModel>();
									
									// getJSONArray throws when "attach" is absent, which aborts
									// the whole parse in the outer catch, so no message reaches
									// the handler for this response.
									JSONArray attData = data.getJSONArray("attach");
									if (attData != null && attData.length() > 0) {
										for (int j = 0; j < attData.length(); j++) {
											MoreAttachModel attMoreAttach = new MoreAttachModel();
											JSONObject myData = attData.getJSONObject(j);
											String attachname = myData.optString("attachname");

											String attachpath = myData.optString("attachpath");
											String attachorgpath = myData.optString("attachorgpath");
											String attachid = myData.optString("attachid");
											String attachformat = myData.optString("attachformat");
											String isnetworklink = myData.optString("isnetworklink");
											String attachsize = myData.optString("attachsize");
											
											attMoreAttach.setAttachname(attachname);
											attMoreAttach.setAttachpath(attachpath);
											attMoreAttach.setAttachorgpath(attachorgpath);
											attMoreAttach.setAttachid(attachid);
											attMoreAttach.setAttachformat(attachformat);
											attMoreAttach.setIsnetworklink(isnetworklink);
											attMoreAttach.setAttachsize(attachsize);
											attachs.add(attMoreAttach);
										}
									}
									timeSheet.setAttach(attachs);
								}
							}
							// Message.obtain reuses a pooled message; sendMessage hands it to the
							// handler, so it must not be touched after sending.
							Message message = Message.obtain();
							message.what = 837;
							message.obj = timeSheet;
							
							handler.sendMessage(message);

						} else if (jsonObject.getString("code").equals("1")) {
							// Each entry's "desc" is followed by ';', so two messages "a" and "b"
							// give "a;b;"; an empty array gives an empty string.
							JSONArray mysg = jsonObject.getJSONArray("msg");
							String sersub = "";
							FailureMsgBean bean = new FailureMsgBean(null);
							StringBuffer sb = new StringBuffer();
							if (mysg != null && mysg.length() > 0) {
								for (int i = 0; i < mysg.length(); i++) {
									JSONObject sdata = mysg.getJSONObject(i);
									sb.append(sdata.getString("desc")).append(";");
								}
							}
							sersub = sb.toString();
							bean.setDesc(sersub);
							Message message = Message.obtain();
							message.obj = bean;
							message.what = 838;
							handler.sendMessage(message);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// getMessage can be null or empty; only a non-empty message is logged, but the
				// 1285 message is sent either way.
				if(!TextUtils.isEmpty(error.getMessage())){
					Logger.with(TAG).error("onFailure;" + error.getMessage());
				}
				Message message = Message.obtain();
				// arg1 holds the HTTP status, which is 0 when no response arrived, so the handler
				// can tell a network error from a server error.
				message.arg1 = statusCode;
				message.what = 1285;
				handler.sendMessage(message);
			}
		}

		);

	}
	
	/**
	 * 异步请求
	 * @param handler
	 * @param url
	 * @param requestType 具体接口
	 */
	public void asyncHttpClientGet(final Handler handler, String url, int requestType) {
		
		Logger.with(TAG).info("asyncHttpClientGet;" + url);
		
			// Dispatch runs top to bottom and stops at the first matching code, so a later branch
			// with a code already matched above is never reached; an unknown code does nothing,
			// with no message sent.
			if (requestType == 259) {
				requestLogin(handler, url);
				
			}else if (requestType == 262) {
				requestCheckUpdate(handler, url);
				
			}else if (requestType == 519) {
				requestAuthority(handler, url);
				
			}else if (requestType == 836) {
				requestTimeSheetDetail(handler, url);
				
			}else if (requestType == 513) {
				requestInbox(handler, url);
				
			}else if (requestType == 854) {
				requestRejectBox(handler, url);
				
			}else if (requestType == 841) {
				requestQuickApprove(handler, url);
				
			}else if (requestType == 1537) {
				requestQuickApproveAuthority(handler, url);
				
			}else if (requestType == 1571) {
				requestLookup(handler, url);
				
			}else if (requestType == 1025) {
				requestReportOp(handler, url);
				
			}else if (requestType == 1105) {
				requestScanInboxCheck(handler, url);
				
			}else if (requestType == 1028) {
				requestScanInboxList(handler, url);
				
			}else if (requestType == 1033) {
				requestScanSingleList(handler, url);
				
			}else if (requestType == 1108) {
				requestScanSingleCheck(handler, url);
				
			}else if (requestType == 1281) {
				requestAuto(handler, url);
				
			}else if (requestType == 1282) {
				requestAutoDetail(handler, url);
				
			}else if (requestType == 1284) {
				requestAutoApprove(handler, url);
				
			}else if (requestType == 4370 || 
					requestType == 4369) {
				requestSave(handler, url, requestType);
				
			}else if (requestType == 1336) {
				requestAutoSave(handler, url);
				
			}else if (requestType == 2049) {
				requestBoxCount(handler, url);
				
			}else if (requestType == 2056) {
				requestBoxUpdate(handler, url);
				
			}else if (requestType == 1827) {
				requestScanState(handler, url);
				
			// 闪报
			}else if (requestType == 1842) {
				requestFlashDate(handler, url);
				}else if (requestType == 1857) {
				requestFlashSave(handler, url);
				}else if (requestType == 1872) {
				requestFlashClear(handler, url);
				
			}else if (requestType == 1881) {
				requestFlashCount(handler, url);
				
			}else if (requestType == 1105) {
				requestScanInboxCheck(handler, url);
				
			}else if (requestType == 1028) {
				requestScanInboxList(handler, url);
				
			}else if (requestType == 1033) {
				requestScanSingleList(handler, url);
				
			}else if (requestType == 1041) {
				requestDownload(handler, url);
				
			}else if (requestType == 1561) {
				requestCopy(handler, url);
				
			}else if (requestType == 1793) {
				requestScanListCheck(handler, url);
				
			}else if (requestType == 1796) {
				requestScan(handler, url);
				
			}else if (requestType == 1072) {
				requestClockList(handler, url);
				
			}else if (requestType == 1814) {
				requestScanSingleSave(handler, url);
				
			}else if (requestType == 1075) { 
				requestApprove(handler, url);
				
			}else if (requestType == 1078) {
				requestReject(handler, url);
				
		}
	}

	/**
	 * The Context argument is not stored; all state lives in the timeout field.
	 */
	public HttpUtil(Context myself) {
	}
	
	/**
	 * POST方式
	 * @param handler
	 * @param urlString
	 * @param requestType 具体接口
	 * @param params 参数
	 */
	private void postApprove(final Handler handler, String urlString, int requestType, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(urlString,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						if(!TextUtils.isEmpty(error.getMessage())){
							Logger.with(TAG).error("onFailure;" + error.getMessage());
						}
						Message message = Message.obtain();
						message.arg1 = statusCode;
						message.what = 1285;
						handler.sendMessage(message);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						try {
							String str = new String(bytes, "utf-8");
							Logger.with(TAG).info("onSuccess;" + str);
							if (TextUtils.isEmpty(str)) {
								return;
							}
							// Any parse error, including a missing "code" key, is caught below and
							// only logged, so the handler gets no reply.
							JSONObject jsonObject = new JSONObject(str);
							
							if (jsonObject.getString("code").equals("0")) {
								Message message = Message.obtain();
								message.what = 1063;
								handler.sendMessage(message);
							}else if (jsonObject.getString("code").equals("1")) {
								Message message = Message.obtain();
								message.what = 1064;
								handler.sendMessage(message);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
					}
				});
	}
	
	/**
	 * POST方式
	 * @param handler
	 * @param urlString
	 * @param requestType 具体接口
	 * @param params 参数
	 */
	private void postReject(final Handler handler, String urlString, int requestType, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(urlString,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						if(!TextUtils.isEmpty(error.getMessage())){
							Logger.with(TAG).error("onFailure;" + error.getMessage());
						}
						Message message = Message.obtain();
						message.arg1 = statusCode;
						message.what = 1285;
						handler.sendMessage(message);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						try {
							String str = new String(bytes, "utf-8");
							Logger.with(TAG).info("onSuccess;" + str);
							if (TextUtils.isEmpty(str)) {
								return;
							}
							JSONObject jsonObject = new JSONObject(str);
							
							if (jsonObject.getString("code").equals("0")) {
								Message message = Message.obtain();
								message.what = 1045;
								handler.sendMessage(message);
							}else if (jsonObject.getString("code").equals("1")) {
								Message message = Message.obtain();
								message.what = 1046;
								handler.sendMessage(message);
							}
							
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
					}
				});
	}
	
	
	/**
	 * POST方式
	 * @param handler
	 * @param urlString
	 * @param requestType	具体接口
	 * @param params 参数
	 */
	private void postBatchApprove(final Handler handler, String urlString, int requestType, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(urlString,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						if(!TextUtils.isEmpty(error.getMessage())){
							Logger.with(TAG).error("onFailure;" + error.getMessage());
						}
						Message message = Message.obtain();
						message.arg1 = statusCode;
						message.what = 1285;
						handler.sendMessage(message);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						try {
							String str = new String(bytes, "utf-8");
							Logger.with(TAG).info("onSuccess;" + str);
							if (TextUtils.isEmpty(str)) {
								return;
							}
							JSONObject jsonObject = new JSONObject(str);
							
							if (jsonObject.getString("code").equals("0")) {
								Message message = Message.obtain();
								message.what = 1569;
								handler.sendMessage(message);
								
							}else if (jsonObject.getString("code").equals("1")) {
								// A missing "msg" array throws here and falls to the catch, so no
								// 1570 message is sent.
								JSONArray mysg = jsonObject.getJSONArray("msg");
								String sersub = "";
								FailureMsgBean bean = new FailureMsgBean(null);
								StringBuffer sb = new StringBuffer();
								if (mysg != null && mysg.length() > 0) {
									for (int i = 0; i < mysg.length(); i++) {
										JSONObject sdata = mysg.getJSONObject(i);
										String  desc = sdata.getString("desc");
										sb.append(desc).append(";");
									}
								}
								sersub = sb.toString();
								bean.setDesc(sersub);
								Message message = Message.obtain();
								message.obj = bean;
								message.what = 1570;
								handler.sendMessage(message);
							}
							
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
					}
				});
	}
	
}
