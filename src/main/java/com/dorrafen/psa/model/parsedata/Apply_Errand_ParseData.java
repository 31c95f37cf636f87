/*
 * Issues the HTTP calls for a request-and-approval workflow: listing, editing, deleting,
 * cancelling, unsubmitting and submitting requests, computing days taken, loading default project
 * and work codes, approval trails, reject counts and photos. Every public method builds a fresh
 * AsyncHttpClient, sends a GET or POST to the URL the caller passes, and parses the JSON reply by
 * its "code" field. Results go back to the caller's Handler as a Message whose what value tells
 * the outcome and whose obj holds the parsed beans or text. HTTP failures always arrive as what
 * 1285 with the status code in arg1. The shared instance has no per-call state beyond the timeout
 * field, so calls can overlap freely.
 */
package com.dorrafen.psa.model.parsedata;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.expenses.parser.FailureMsgListParser;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.Apply_ErrandBean;
import com.dorrafen.psa.model.Apply_Errand_ShowFlowBean;
import com.dorrafen.psa.model.Approve_TrailBean;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.model.OverTimeProjTaskModel;
import com.dorrafen.psa.model.RejectModel;
import com.dorrafen.psa.model.leave.SubmitSuccessBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request method is independent: none reads state left by another, and the caller tells
 * replies apart only by the Message what values each method sends.
 */
public class Apply_Errand_ParseData extends BaseParseData {
	/**
	 * Eagerly created shared instance handed out by getInstance; nothing stops callers from making
	 * more with new.
	 */
	public static Apply_Errand_ParseData tsd = new Apply_Errand_ParseData();

	public static Apply_Errand_ParseData getInstance() {
        return tsd;
    }

	/**
	 * Relative endpoint paths; the methods below take a ready URL string, so callers are expected
	 * to join one of these to a server base themselves.
	 */
	public static final String APPLYERRAND_SUMMARY_URL="/app/ow/list";
	public static final String APPLYERRAND_EDIT_URL="/app/ow/finddetail";

	/**
	 * Timeout in milliseconds passed to setTimeout by every request method except
	 * asyncHttpClientPost, which keeps the library default.
	 */
	private int value = 30000;

	public static final String APPLYERRAND_TASK="/app/ow/findtask"; //task
	public static final String APPLYERRAND_PROJECT="/app/ow/findproject"; //proj
	public static final String APPLYERRAND_WBS="/app/ow/findwbs"; //wbs
	public static final String APPLYERRAND_DTAKEN="/app/ow/calculatedays"; //dtaken

	public static final String APPLY_ERRAND_DEFAULTPROJECT="/app/comm/getdefprojtask"; //得到默认的人员和工作编码
	public static final String APPLYERRAND_SUMMARY_DELETE_URL="/app/ow/delete"; //外勤删除
	public static final String APPLYERRAND_SUMMARY_CANCEL_URL="/app/ow/unsubmit"; //外勤取消
	public static final String APPLYERRAND_SUMMARY_SUBMIT_URL="/app/ow/submit"; //外勤提交
	public static final String APPLYERRAND_EDIT_SAVE_URL="/app/ow/save"; //外勤保存
	public static final String APPLYERRAND_EDIT_SAVEANDSUBMIT="/app/ow/submitdetail"; //外勤保存并提交
	public static final String APPLY_ERRAND_CANCEL="/app/ow/cancel"; //外勤撤回
	public static final String APPROVE_TRAIL = "/app/comm/apptrack";	//审批轨迹
	public static final String APPLY_LEAVE_ITEM = "/app/tdl/lvapps";	//可用假期类型
	public static final String GETREJECTNUM = "/app/comm/rejcounts";	//驳回数字
	

	/**
	 * Posts params and reports one of three JSON outcomes: code "0" sends what 1047 with no obj,
	 * code "1" sends what 1313 with a List of FailureMsgBean built from each msg entry's desc, and
	 * code "6" sends one what 1046 Message per datas entry. Other codes send nothing.
	 */
	public void asyncHttpClientPost(final Handler handler,
									 RequestParams params, String urlString) {
		// The two numbers are the plain HTTP and HTTPS ports the client uses; the same
		// construction is repeated in every method.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(asyncHttpClient);
		asyncHttpClient.post(urlString, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				// Decodes with the platform default charset, unlike the other methods, which
				// decode as UTF-8.
				String jsons = new String(body);
				Log.i("DBG", "unsubmit json:" + jsons);
				JSONObject json;
				try {
					// The body is parsed before the emptiness test, so an empty body throws here
					// and ends in the catch below with no Message sent.
					json = new JSONObject(jsons);
					if (!TextUtils.isEmpty(jsons)) {
						if(json.getString("code").equals("0")){
							Message message = Message.obtain();
							message.what = 1047;
							handler.sendMessage(message);
						}else if(json.getString("code").equals("1")){
							List<FailureMsgBean> datas = new ArrayList<FailureMsgBean>();
							JSONArray array = json.getJSONArray("msg");
							for(int i=0;i<array.length();i++){
								json = array.getJSONObject(i);
								FailureMsgBean data = new FailureMsgBean();
								data.setDesc(json.getString("desc"));
								datas.add(data);
							}
							Message message = Message.obtain();
							message.obj = datas;
							message.what = 1313;
							handler.sendMessage(message);
						}else if(json.getString("code").equals("6")){
							Log.i("DBG", "6:");
							JSONArray array = json.getJSONArray("datas");
							for(int i=0;i<array.length();i++){
								SubmitSuccessBean bean = new SubmitSuccessBean();
								JSONObject objs = array.getJSONObject(i);
								String reqid = objs.getString("reqid");
								String status = objs.getString("status");
								String showflow = objs.getString("showflow");
								bean.setReqid(reqid);
								bean.setShowflow(showflow);
								bean.setStatus(status);
								
								// Obtained inside the loop because a Message can only be sent
								// once, so each bean needs its own.
								Message message = Message.obtain();
								message.what = 1046;
								message.obj = bean;
								handler.sendMessage(message);
								
							}
						
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Any transport or HTTP error ends here; the handler sees only the status code, not
			// the error text.
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				TextUtils.isEmpty(error.getMessage());
				Message message = Message.obtain();
				message.what = 1285;
				message.arg1 = statusCode;
				handler.sendMessage(message);
			}
		});

	}

	/**
	 * 审批轨迹
	 * @param handler
	 * @param urlString
	 */
	public void detailGetTrail(final Handler handler, String urlString){
		// Fetches the approval trail with GET. Code "2" sends what 1028 with an ArrayList of
		// Approve_TrailBean, code "1" sends what 1029 with the msg value as a String, and an empty
		// body or any other code sends nothing.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(asyncHttpClient);
		asyncHttpClient.setTimeout(value);
		asyncHttpClient.get(urlString, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				Message message = Message.obtain();
				message.what = 1285;
				message.arg1 = statusCode;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json;
				try {
					// Decoding as UTF-8 keeps non-ASCII text in names and memos intact; the
					// UnsupportedEncodingException branch exists only because the String
					// constructor declares it.
					json = new String(responseBody, "utf-8");
					if (TextUtils.isEmpty(json)) {
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(json);
						ArrayList<Approve_TrailBean> trailBeans = new ArrayList<Approve_TrailBean>();
						// Trail entries are reported only under code "2"; action, actiontime and
						// empname are required, so one entry lacking any of them makes getString
						// throw and drops the whole trail without a Message.
						if (jsonObject.getString("code").equals("2")) {
							JSONArray datas = jsonObject.getJSONArray("datas");
							for (int i = 0; i < datas.length(); i++) {
								Approve_TrailBean bean = new Approve_TrailBean();
								JSONObject jsonObject2 = datas.getJSONObject(i);
								String action = jsonObject2.getString("action");
								String actiontime = jsonObject2.getString("actiontime");
								bean.setAction(action);
								bean.setActiontime(actiontime);
								// memo is optional: when it is absent getString throws, the empty
								// catch swallows it, and the bean keeps whatever memo value its
								// constructor leaves.
								try {
									String memo = jsonObject2.getString("memo");
									bean.setMemo(memo);
								} catch (Exception e) {
								}
								String empname = jsonObject2.getString("empname");
								bean.setEmpname(empname);
								// optJSONArray returns null when attach is absent, so entries
								// without attachments still get an empty list rather than null;
								// optString fills each missing attachment field with an empty
								// string.
								JSONArray attachArray = jsonObject2.optJSONArray("attach");
								List<MoreAttachModel> attachsList = new ArrayList<MoreAttachModel>();
								if (attachArray != null && attachArray.length() > 0) {
									for (int j = 0; j < attachArray.length(); j++) {
										JSONObject attach = attachArray.getJSONObject(j);
										MoreAttachModel attchModel = new MoreAttachModel();
										attchModel.setAttachname(attach.optString("attachname"));
										attchModel.setAttachpath(attach.optString("attachpath"));
										attchModel.setAttachorgpath(attach.optString("attachorgpath"));
										attchModel.setAttachid(attach.optString("attachid"));
										attchModel.setAttachformat(attach.optString("attachformat"));
										attchModel.setIsnetworklink(attach.optString("isnetworklink"));
										attchModel.setAttachsize(attach.optString("attachsize"));
										attachsList.add(attchModel);
									}
								}
								bean.setAttach(attachsList);
								trailBeans.add(bean);
							}
							Message message = Message.obtain();
							message.obj = trailBeans;
							message.what = 1028;
							handler.sendMessage(message);
						} else if (jsonObject.getString("code").equals("1")) {
							Message message = Message.obtain();
							message.obj = jsonObject.getString("msg");
							message.what = 1029;
							handler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	
	//驳回数字
	public void getRejectNum(final Handler handler, String urlString){
		// Loads reject counts for many request kinds with GET; only code "2" produces a Message,
		// what 1365 with a List of RejectModel, one per datas entry.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(asyncHttpClient);
		asyncHttpClient.setTimeout(value);
		asyncHttpClient.get(urlString, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				TextUtils.isEmpty(error.getMessage());
				Message message = Message.obtain();
				message.what = 1285;
				message.arg1 = statusCode;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json;
				try {
					json = new String(responseBody, "utf-8");
					if (TextUtils.isEmpty(json)) {
						return;
					}
					try {
						// The list is created before parsing so a code "2" reply with an empty
						// datas array still sends what 1365 with an empty list.
						List<RejectModel> datas = new ArrayList<RejectModel>();
						JSONObject jsob = new JSONObject(json);
						if (jsob.getString("code").equals("2")) {
							JSONArray data = jsob.getJSONArray("datas");
							for (int i = 0; i < data.length(); i++) {
								JSONObject js = data.getJSONObject(i);
								RejectModel model = new RejectModel();

								// Each count is read in its own try so a key missing from one
								// entry only leaves that one field unset instead of discarding the
								// entry.
								try {
									model.setRejts(js.getString("rejts"));
								} catch (Exception e) {
								}
								try {
									model.setRejot(js.getString("rejot"));
								} catch (Exception e) {
								}
								try {
									model.setRejlv(js.getString("rejlv"));
								} catch (Exception e) {
								}
								try {
									model.setRejlvc(js.getString("rejlvc"));
								} catch (Exception e) {
								}
								try {
									model.setRejexp(js.getString("rejexp"));
								} catch (Exception e) {
								}
								try {
									model.setRejat(js.getString("rejat"));
								} catch (Exception e) {
								}
								try {
									model.setRejtr(js.getString("rejtr"));
								} catch (Exception e) {
								}
								try {
									model.setRejcash(js.getString("rejcash"));
								} catch (Exception e) {
								}
								try {
									model.setRejeqp(js.getString("rejeqp"));
								} catch (Exception e) {
								}
								try {
									model.setRejmat(js.getString("rejmat"));
								} catch (Exception e) {
								}
								try {
									model.setRejcon(js.getString("rejcon"));
								} catch (Exception e) {
								}
								try {
									model.setRejinv(js.getString("rejinv"));
								} catch (Exception e) {
								}
								try {
									model.setRejopur(js.getString("rejopur"));
								} catch (Exception e) {
								}
								try {
									model.setRejpoc(js.getString("rejpoc"));
								} catch (Exception e) {
								}

								// These two use optString, so a missing key stores an empty string
								// instead of leaving the field unset as the getString reads above
								// do.
								try {
									model.setRejerout(js.optString("rejerout"));
								} catch (Exception e) {
								}
								try {
									model.setRejprojexp(js.optString("rejprojexp"));
								} catch (Exception e) {
								}

								// Copies every key of the nested autocustom object into a String
								// map; if autocustom is absent the map stays empty, so the model
								// always gets a non-null map. For example {"autocustom":{"a":"3"}}
								// gives a map with a mapped to 3.
								Map<String, String> data3 = new HashMap<String, String>();
								try {
									JSONObject data2 = js.getJSONObject("autocustom");
									for (Iterator it = data2.keys(); it.hasNext();) {
										String key = String.valueOf(it.next());
										data3.put(key, data2.getString(key));
									}
								} catch (Exception e) {
								}
								try {
									model.setAutocustom(data3);
								} catch (Exception e) {
								}

								datas.add(model);
							}

							// Sent after all entries are parsed; a JSONException outside the
							// per-field tries skips it entirely.
							Message message = Message.obtain();
							message.what = 1365;
							message.obj = datas;
							handler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	//驳回数字
	public void getRejectNum2(final Handler handler, String urlString){
		// Same request and parsing pattern as getRejectNum but reads only twelve counts (rejts
		// through rejinv), no autocustom map, and reports what 1366 so a handler can tell the two
		// replies apart.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(asyncHttpClient);
		asyncHttpClient.setTimeout(value);
		asyncHttpClient.get(urlString, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				TextUtils.isEmpty(error.getMessage());
				Message message = Message.obtain();
				message.what = 1285;
				message.arg1 = statusCode;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json;
				try {
					json = new String(responseBody, "utf-8");
					if (TextUtils.isEmpty(json)) {
						return;
					}
					try {
						// As in getRejectNum, an empty datas array still yields what 1366 with an
						// empty list.
						List<RejectModel> datas = new ArrayList<RejectModel>();
						JSONObject jsob = new JSONObject(json);
						if (jsob.getString("code").equals("2")) {
							JSONArray data = jsob.getJSONArray("datas");
							for (int i = 0; i < data.length(); i++) {
								JSONObject js = data.getJSONObject(i);
								RejectModel model = new RejectModel();

								try {
									model.setRejts(js.getString("rejts"));
								} catch (Exception e) {
								}
								try {
									model.setRejot(js.getString("rejot"));
								} catch (Exception e) {
								}
								try {
									model.setRejlv(js.getString("rejlv"));
								} catch (Exception e) {
								}
								try {
									model.setRejlvc(js.getString("rejlvc"));
								} catch (Exception e) {
								}
								try {
									model.setRejexp(js.getString("rejexp"));
								} catch (Exception e) {
								}
								try {
									model.setRejat(js.getString("rejat"));
								} catch (Exception e) {
								}
								try {
									model.setRejtr(js.getString("rejtr"));
								} catch (Exception e) {
								}
								try {
									model.setRejcash(js.getString("rejcash"));
								} catch (Exception e) {
								}
								try {
									model.setRejeqp(js.getString("rejeqp"));
								} catch (Exception e) {
								}
								try {
									model.setRejmat(js.getString("rejmat"));
								} catch (Exception e) {
								}
								try {
									model.setRejcon(js.getString("rejcon"));
								} catch (Exception e) {
								}
								try {
									model.setRejinv(js.getString("rejinv"));
								} catch (Exception e) {
								}

								datas.add(model);
							}

							// Only code "2" reaches here; replies with other codes end silently.
							Message message = Message.obtain();
							message.what = 1366;
							message.obj = datas;
							handler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	/**
	 * 外勤明细取消提交
	 * @param handler
	 * @param urlString
	 */
	public void detailToUnsubmit(final Handler handler, RequestParams params, String urlString){

		// Posts params to withdraw a detail submission; code "0" sends what 1369 with no obj and
		// code "1" sends what 1376 with a List of FailureMsgBean, one per msg entry.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(asyncHttpClient);
		asyncHttpClient.setTimeout(value);
		asyncHttpClient.post(urlString, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				Message message = Message.obtain();
				message.what = 1285;
				message.arg1 = statusCode;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody){
				String json;
				try {
					// There is no emptiness check here, so an empty body fails in the JSONObject
					// constructor and only prints a stack trace.
					json = new String(responseBody, "utf-8");
					try {
						JSONObject jsob = new JSONObject(json);
						if (jsob.getString("code").equals("0")) {
							Message message = Message.obtain();
							message.what = 1369;
							handler.sendMessage(message);
						} else if (jsob.getString("code").equals("1")) {
							List<FailureMsgBean> msgBeanlList = new ArrayList<FailureMsgBean>();
							JSONArray msgJson = jsob.getJSONArray("msg");
							for (int i = 0; i < msgJson.length(); i++) {
								JSONObject object = msgJson.getJSONObject(i);
								FailureMsgBean msgBean = new FailureMsgBean();
								msgBean.setDesc(object.getString("desc"));
								msgBeanlList.add(msgBean);
							}
							Message message = Message.obtain();
							message.obj = msgBeanlList;
							message.what = 1376;
							handler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

			}
		});



	}

	/**
	 * 审批外勤照片获取
	 *
	 * @param handler
	 * @param urlString
	 */
	public void getPhoto(final Handler handler, String urlString){
		// Downloads raw bytes with GET and hands them on unparsed; the handler decides how to
		// decode them.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(asyncHttpClient);
		asyncHttpClient.setTimeout(value);
		asyncHttpClient.get(urlString, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				Message message = Message.obtain();
				message.what = 1285;
				message.arg1 = statusCode;
				handler.sendMessage(message);
				Log.i("DBG", "照片失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){
				// A null body produces no Message at all, so the handler must not wait for what
				// 4371 on every call.
				if (responseBody != null) {
					Message message = Message.obtain();
					message.what = 4371;
					message.obj = responseBody;
					handler.sendMessage(message);
				}
			}
		});
	}

	/**
	 * 外勤天数计算
	 *
	 * @param handler
	 * @param urlString
	 */
	public void parseGetDays(final Handler handler, String urlString) {
		// Asks the server for the days taken by a date range given in the URL and reports it as
		// what 1363 with a String, or what 1364 with a FailureMsgBean on code "1".
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(asyncHttpClient);
		asyncHttpClient.setTimeout(value);
		asyncHttpClient.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				TextUtils.isEmpty(error.getMessage());
				Message message = Message.obtain();
				message.what = 1285;
				message.arg1 = statusCode;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String json;
				try {
					json = new String(responseBody, "utf-8");
					Log.i("TAG", "json:" + json);
					if (!TextUtils.isEmpty(json)) {
						try {
							JSONObject jsob = new JSONObject(json);
							if (jsob.getString("code").equals("2")
									|| jsob.getString("code").equals("0")) {
								// Stays null when datas is empty, so the what 1363 obj can be
								// null; any entry that is present turns it into a non-null string,
								// with a missing or empty dtaken mapped to "".
								String dtaken = null;
								JSONArray data = jsob.getJSONArray("datas");
								// only the last entry's dtaken is reported
								for (int i = 0; i < data.length(); i++) {
									dtaken = data.getJSONObject(i).optString("dtaken");
									if (TextUtils.isEmpty(dtaken)) {
										dtaken = "";
									}
								}
								Message message = Message.obtain();
								message.what = 1363;
								message.obj = dtaken;
								handler.sendMessage(message);

							} else if (jsob.getString("code").equals("1")) {
								// Every desc is followed by a semicolon, so msg entries "A" and
								// "B" give the single text "A;B;", stored as the bean's desc for
								// what 1364.
								JSONArray msg = jsob.getJSONArray("msg");
								FailureMsgBean bean = new FailureMsgBean(null);
								StringBuffer str = new StringBuffer();
								if (msg != null && msg.length() > 0) {
									for (int i = 0; i < msg.length(); i++) {
										str.append(msg.getJSONObject(i).getString("desc")).append(";");
									}
								}
								bean.setDesc(str.toString());
								Message message = Message.obtain();
								message.obj = bean;
								message.what = 1364;
								handler.sendMessage(message);

							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
			}
		});
	}

	/**
	 * 默认申请外勤
	 *
	 * @param handler
	 * @param urlString
	 */
	public void parseGetDefaultProj(final Handler handler, String urlString) {
		// Loads the user's default project and work codes with GET; codes "0" and "2" send what
		// 1177 with a List of OverTimeProjTaskModel and code "1" sends what 1280 with a
		// FailureMsgBean.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(asyncHttpClient);
		asyncHttpClient.setTimeout(value);
		asyncHttpClient.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String json;
				try {
					json = new String(responseBody, "utf-8");
					if (!TextUtils.isEmpty(json)) {
						List<OverTimeProjTaskModel> list = new ArrayList<OverTimeProjTaskModel>();
						try {
							JSONObject jsob = new JSONObject(json);
							// Both success codes are handled alike so the caller gets a list
							// whichever one the server returns.
							if (jsob.getString("code").equals("2")
									|| jsob.getString("code").equals("0")) {
								JSONArray data = jsob.getJSONArray("datas");
								for (int i = 0; i < data.length(); i++) {
									OverTimeProjTaskModel model = new OverTimeProjTaskModel();
									JSONObject job = data.getJSONObject(i);
									// proj, projdesc, wbs and wbsdesc are all required; one
									// missing key throws and drops the reply without any Message.
									String proj = job.getString("proj");
									String projdesc = job.getString("projdesc");
									String wbs = job.getString("wbs");
									String wbsdesc = job.getString("wbsdesc");

									model.setProj(proj);
									model.setProjdesc(projdesc);
									model.setWbs(wbs);
									model.setWbsdesc(wbsdesc);
									list.add(model);
								}
								Message message = Message.obtain();
								message.what = 1177;
								message.obj = list;
								handler.sendMessage(message);

							} else if (jsob.getString("code").equals("1")) {
								JSONArray msg = jsob.getJSONArray("msg");
								// Desc texts are joined with a trailing semicolon after each, the
								// same format parseGetDays uses.
								FailureMsgBean bean = new FailureMsgBean(null);
								StringBuffer str = new StringBuffer();
								if (msg != null && msg.length() > 0) {
									for (int i = 0; i < msg.length(); i++) {
										JSONObject job = msg.getJSONObject(i);
										String desc = job.getString("desc");
										str.append(desc).append(";");
									}
								}
								bean.setDesc(str.toString());
								Message message = Message.obtain();
								message.obj = bean;
								message.what = 1280;
								handler.sendMessage(message);

							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}

				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				TextUtils.isEmpty(error.getMessage());
				Message message = Message.obtain();
				message.what = 1285;
				message.arg1 = statusCode;
				handler.sendMessage(message);

			}
		});


	}

	/**
	 * 外勤删除
	 * @param handler
	 * @param urlString
	 */
	public void parseDeletePost(final Handler handler, RequestParams params, String urlString){
		// Posts params to delete; code "0" sends what 915 with no obj and code "1" sends what 916
		// with the msg value as a String.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(asyncHttpClient);
		asyncHttpClient.setTimeout(value);
		asyncHttpClient.post(urlString, params ,new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				TextUtils.isEmpty(error.getMessage());
				Message message = Message.obtain();
				message.what = 1285;
				message.arg1 = statusCode;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){
				String json;
				try {
					json = new String(responseBody, "utf-8");
					Log.i("DBG", "外勤列表界面====>删除:" + json);
					if(!TextUtils.isEmpty(json)){
						try {
							JSONObject jsob = new JSONObject(json);
							// An empty body is skipped before parsing, so it produces no Message.
							if(jsob.getString("code").equals("0")){
								Message message = Message.obtain();
								message.what = 915;
								handler.sendMessage(message);
							}else if(jsob.getString("code").equals("1")){
								Message message = Message.obtain();
								message.obj = jsob.getString("msg");
								message.what = 916;
								handler.sendMessage(message);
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
	 * 外勤取消
	 * @param handler
	 * @param urlString
	 */
	public void parseCancelPost(final Handler handler, RequestParams params, String urlString){
		// Posts params to cancel; code "0" sends what 917 and code "1" sends what 918 with all
		// desc texts joined.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient(true, 80,
				443);
		HttpClientConfigurer.configure(asyncHttpClient);
		asyncHttpClient.setTimeout(value);
		asyncHttpClient.post(urlString, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				String json;
				try {
					json = new String(body, "utf-8");
					if (!TextUtils.isEmpty(json)) {
						try {
							JSONObject jsob = new JSONObject(json);
							if (jsob.getString("code").equals("0")) {
								Message message = Message.obtain();
								message.what = 917;
								handler.sendMessage(message);
							} else if (jsob.getString("code").equals("1")) {
								List<FailureMsgBean> cancelMsgList = new ArrayList<FailureMsgBean>();
								JSONArray jsArr = jsob.getJSONArray("msg");
								// Descs are appended with no separator, so "A" and "B" arrive as
								// "AB", unlike the semicolon-joined text of parseGetDays.
								StringBuffer sb= new StringBuffer();
								for(int j=0;j<jsArr.length();j++){
									JSONObject json2 = jsArr.getJSONObject(j);
									String desc = json2.getString("desc");
									sb.append(desc);
								}
								Message message = Message.obtain();
								message.obj = sb.toString();
								message.what = 918;
								handler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				TextUtils.isEmpty(error.getMessage());
				Message message = Message.obtain();
				message.what = 1285;
				message.arg1 = statusCode;
				handler.sendMessage(message);
			}
		});

	}


	/**
	 * 外勤列表
	 *
	 * @param handler
	 * @param urlString
	 */
	public void parseSummaryGet(final Handler handler, String urlString) {
		// Loads the request summary list with GET and logs the URL first; code "2" sends what 904
		// with a List of Apply_ErrandBean, and codes "1" and "4" both send what 905 with the
		// joined desc text.
		Log.i("DBG","urlString:"+urlString);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(asyncHttpClient);
		asyncHttpClient.setTimeout(value);
		asyncHttpClient.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				TextUtils.isEmpty(error.getMessage());
				Message message = Message.obtain();
				message.what = 1285;
				message.arg1 = statusCode;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){
				String json;
				try {
					json = new String(responseBody, "utf-8");
					if (!TextUtils.isEmpty(json)) {
						try {
							JSONObject jsob = new JSONObject(json);
							Log.i("TAG","data:"+json);
							if (jsob.getString("code").equals("2")) {
								JSONArray dataArr = jsob.getJSONArray("datas");
								List<Apply_ErrandBean> dataList = new ArrayList<Apply_ErrandBean>();
								for (int i = 0; i < dataArr.length(); i++) {
									Apply_ErrandBean dataInfo = new Apply_ErrandBean();
									JSONObject datas = dataArr.getJSONObject(i);
									// Every field uses optString, so a missing key becomes an
									// empty string and an entry is never dropped for lacking a
									// field.
									String reqId = datas.optString("reqid");
									String desc = datas.optString("desc");
									String bdate = datas.optString("bdate");
									String edate = datas.optString("edate");
									String dtaken = datas.optString("dtaken");
									String status = datas.optString("status");
									String btime = datas.optString("btime");
									String eetime = datas.optString("eetime");
									dataInfo.setReqid(reqId);
									dataInfo.setDesc(desc);
									dataInfo.setBdate(bdate);
									dataInfo.setEdate(edate);
									dataInfo.setDtaken(dtaken);
									dataInfo.setStatus(status);
									dataInfo.setBtime(btime);
									dataInfo.setEetime(eetime);
									dataList.add(dataInfo);
								}
								Message message = Message.obtain();
								message.what = 904;
								message.obj = dataList;
								handler.sendMessage(message);
							} else if (jsob.getString("code").equals("1")) {

								// Descs are concatenated with no separator before being sent as
								// the what 905 String.
								StringBuffer sb = new StringBuffer();
								JSONArray msgArr = jsob.getJSONArray("msg");
								for (int j = 0; j < msgArr.length(); j++) {
									JSONObject msg = msgArr.getJSONObject(j);
									String desc = msg.getString("desc");
									sb.append(desc);
								}

								Message message = Message.obtain();
								message.what = 905;
								message.obj = sb.toString();
								handler.sendMessage(message);
								
							} else if (jsob.getString("code").equals("4")) {

								// Code "4" is handled exactly like code "1", so the handler cannot
								// tell them apart from what 905 alone.
								StringBuffer sb = new StringBuffer();
								JSONArray msgArr = jsob.getJSONArray("msg");
								for (int j = 0; j < msgArr.length(); j++) {
									JSONObject msg = msgArr.getJSONObject(j);
									String desc = msg.getString("desc");
									sb.append(desc);
								}

								Message message = Message.obtain();
								message.what = 905;
								message.obj = sb.toString();
								handler.sendMessage(message);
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
	 * 外勤提交
	 *
	 * @param handler
	 * @param urlString
	 */
	public void parseApprovePost(final Handler handler, RequestParams params,
								 String urlString) {

		// Posts a submission and maps five reply codes to distinct Messages: "6" to 912, "1" to
		// 914, "3" to 1666, "2" to 913 and "8" to 902. An empty body sends what 1426 instead, the
		// only method here that reports an empty reply.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(asyncHttpClient);
		asyncHttpClient.setTimeout(value);
		asyncHttpClient.post(urlString, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				Message message = Message.obtain();
				message.arg1 = statusCode;
				message.what = 1285;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String json;
				try {
					json = new String(responseBody, "utf-8");
					Log.i("TAG", "提交json:" + json);
					if (TextUtils.isEmpty(json)) {
						Message message = Message.obtain();
						message.what = 1426;
						handler.sendMessage(message);
						return;
					}
					try {
						List<ApproverInfo> apList = new ArrayList<ApproverInfo>();
						JSONObject jsob = new JSONObject(json);
						// Code "6" carries the saved request's reqid, status and showflow; reqid,
						// status and showflow are required keys.
						if (jsob.getString("code").equals("6")) {
							// Stays null when datas is empty, so what 912 can carry a null obj.
							Apply_Errand_ShowFlowBean flowBean = null;
							JSONArray datas = jsob.getJSONArray("datas");
							// only the last entry is reported
							for (int i = 0; i < datas.length(); i++) {
								JSONObject data = datas.getJSONObject(i);
								flowBean = new Apply_Errand_ShowFlowBean();
								flowBean.setReqid(data.getString("reqid"));
								flowBean.setStatus(data.getString("status"));
								flowBean.setShowflow(data.getString("showflow"));
							}
							Message message = Message.obtain();
							message.what = 912;
							message.obj = flowBean;
							handler.sendMessage(message);
						} else if (jsob.getString("code").equals("1")) {

							JSONArray arr = jsob.getJSONArray("msg");
							StringBuffer sf = new StringBuffer();
							for (int i = 0; i < arr.length(); i++) {

								JSONObject job = arr.getJSONObject(i);
								sf.append(job.getString("desc"));
							}
							Message message = Message.obtain();
							message.obj = sf.toString();
							message.what = 914;
							handler.sendMessage(message);

						} else if (jsob.getString("code").equals("3")) {

							// The msg array is parsed by FailureMsgListParser and wrapped as the
							// list argument of a FailureMsgBean, whose second constructor argument
							// is left null.
							JSONArray msgJsonArr = jsob.getJSONArray("msg");
							FailureMsgListParser parser = new FailureMsgListParser();
							List<FailureMsgBean> failureMsgs = parser
									.parse(msgJsonArr);
							Message message = Message.obtain();
							message.what = 1666;
							message.obj = new FailureMsgBean(failureMsgs, null);
							handler.sendMessage(message);

						} else if (jsob.getString("code").equals("2")) {

							// Code "2" returns candidate approvers: the appgroups of every datas
							// entry are flattened into one list, so two entries with two groups
							// each give four ApproverInfo objects in reply order.
							JSONArray datas = jsob.getJSONArray("datas");
							for (int i = 0; i < datas.length(); i++) {

								JSONArray appgroups = datas.getJSONObject(i).getJSONArray(
										"appgroups");
								for (int j = 0; j < appgroups.length(); j++) {
									ApproverInfo aInfo = new ApproverInfo();
									JSONObject appInfo = appgroups.getJSONObject(j);
									String approver = appInfo.getString("approver");
									String name = appInfo.getString("name");
									// appgroupcode is cleared explicitly because the reply fields
									// read here do not include one.
									aInfo.setAppgroupcode(null);
									aInfo.setApprover(approver);
									aInfo.setName(name);
									apList.add(aInfo);

								}

							}

							Message message = Message.obtain();
							message.obj = apList;
							message.what = 913;
							handler.sendMessage(message);

						} else if(jsob.getString("code").equals("8")){
							try {
								// Code "8" joins each optString desc with a trailing semicolon, so
								// "A" and "B" become "A;B;", and any failure inside is swallowed
								// with no Message sent.
								JSONArray msgArray = jsob.getJSONArray("msg");
								FailureMsgBean failureMsgBean = new FailureMsgBean(null);
								StringBuffer stringBuffer = new StringBuffer();
								if (msgArray != null && msgArray.length() > 0) {
									for (int i = 0; i < msgArray.length(); i++) {
										JSONObject msgObject = (JSONObject) msgArray
												.get(i);
										String typeStr="";
										try {
											typeStr = msgObject.optString("type");
										} catch (Exception e) {
										}
										stringBuffer.append(msgObject.optString("desc"));
										stringBuffer.append(";");
										// setType runs once per entry, so the bean keeps the type
										// of the last msg entry; a missing type gives an empty
										// string.
										failureMsgBean.setType(typeStr);
									}
								}
								failureMsgBean.setDesc(stringBuffer.toString());
								Message message = Message.obtain();
								message.what = 902;
								message.obj = failureMsgBean;
								handler.sendMessage(message);
							}catch (Exception e) {
							}
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}

				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

			}
		});

	}
}
