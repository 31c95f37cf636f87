/*
 * Sends asynchronous HTTP requests for material-use slips and their lookups, and turns each JSON
 * reply into an Android Handler message. Each request method builds its own client with a
 * 30-second timeout and sends a GET or POST to the url the caller passes. Results go back only
 * through the Handler supplied with that call. A reply carries a string "code": "2" (or "0" for
 * some calls) is read as success, carrying either a "datas" array or a plain acknowledgement. "1"
 * is read as failure, and the "desc" of each entry in its "msg" array is joined into a
 * FailureMsgBean. Transport failures send what 1285 with the HTTP status in arg1, and JSON parse
 * errors send nothing.
 */
package com.dorrafen.psa.model.parsedata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MaterialUseListModel;
import com.dorrafen.psa.model.MterialEquipmentModel;
import com.dorrafen.psa.model.MterialTypeModel;
import com.dorrafen.psa.model.OverTimeProjTaskModel;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state: every method creates a fresh client and an anonymous response
 * handler, so calls can overlap and each reply reaches only the Handler passed with that call.
 */
public class MaterialUseParseData extends BaseParseData {

	/**
	 * Used as the logger name for every success and failure log line written by the callbacks
	 * below.
	 */
	private String TAG = MaterialUseParseData.class.getSimpleName();
	private Context context;
	/**
	 * Milliseconds passed to setTimeout on every client: 30 * 1000 = 30000, that is 30 seconds.
	 */
	private int timeout = 30 * 1000;
	
	/** 获取物料使用单 */
	public static final String APPTDLMTAPPS = "/app/tdl/mtapps";
	
	/**
	 * Unlike the neighbouring paths this one sits under /app/mtdelivery; these constants are
	 * relative paths, while the request methods below take a complete url argument.
	 */
	public static final String STRURL_MTDETAILS = "/app/mtdelivery/finddetails";
	/* 物料使用单删除 */
	public static final String APPMTUSEDELETE = "/app/mtuse/delete";
	/* 物料使用单退回 */
	public static final String APPMTUSEUNSUBMIT = "/app/mtuse/unsubmit";

	/** 获取物料使用单页面 物料的项目和wbs */
	public static final String APPMTUSEFINDPROJECT = "/app/mtuse/findproject";

	/* 获取物料项目wbs */
	public static final String APPMTUSEFINDWBS = "/app/mtuse/findwbs";
	/* 获取物料列表 */
	public static final String APPMTUSEFINDEQPS = "/app/mtuse/findmats";
	/* 获取物料类型列表 */
	public static final String APPMTUSEFINDCATEGORIES = "/app/mtuse/findcategories";
	/* 保存物料使用单 */
	public static final String APPMTUSESAVE = "/app/mtuse/save";
	/* 提交物料使用单 */
	public static final String APPMTUSESUBMITDETAIL = "/app/mtuse/submitdetail";
	/* 获得默认项目任务 */
	public static final String APPCOMMGETDEFPROJTASK = "/app/comm/getdefprojtask";
	public static final String APPEQPFINDDETAIL = "/app/mtuse/finddetail";
	public static final String STRURL_FINDLOCID = "/app/mtuse/findlocid";

	public MaterialUseParseData(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Leaves context null; none of the request methods below read it.
	 */
	public MaterialUseParseData() {
		super();
	}

	/** 获取物料明细列表 */
	public void getEquipment(final Handler handler, RequestParams params,
			String url) {
		// The client lives only in this local variable, so nothing outside the callback holds it
		// for reuse or cancellation. It is configured before post is called because the request
		// starts as soon as post runs.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		// POST with the caller's params as the request body; the result arrives later in one of
		// the two overridden callbacks, never as a return value.
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Logging is skipped for an empty message, but the failure message below is sent
				// either way, so the Handler always hears about transport failures.
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error(
							"onFailure;" + error.getMessage());
				}
				// arg1 carries the HTTP status so the Handler can tell failure kinds apart; the
				// same what value 1285 is used by every method here.
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// Java guarantees UTF-8 support, so the UnsupportedEncodingException branch at
					// the end is not expected to run in practice.
					String json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug(
							"onSuccess;" + json);

					MterialEquipmentModel renewModel = null;
					List<MterialEquipmentModel> datas = new ArrayList<MterialEquipmentModel>();

					// An empty body is reported as what 905 with no obj, distinct from both parse
					// success and server-reported failure.
					if (TextUtils.isEmpty(json)) {
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);
					} else {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(json);
							// getString throws if "code" is absent; the JSONException is only
							// printed, so in that case no message reaches the Handler at all.
							String code = jsonObject.getString("code");
							//接口返回 正常
							if (code.equals("2")) {
								// getJSONArray requires "datas" to exist, but each field of an
								// item is read with optString, which yields "" for a missing key,
								// so one incomplete row still produces a model.
								JSONArray jsonArray = jsonObject.getJSONArray("datas");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonO = jsonArray.getJSONObject(i);
									String matcode = jsonO.optString("matcode");
									String matdesc = jsonO.optString("matdesc");
									String Uom = jsonO.optString("uom");
									String unitcost = jsonO.optString("unitcost");
									String uomdesc = jsonO.optString("uomdesc");
									
									String percost = jsonO.optString("percost");
									String uuid = jsonO.optString("uuid");
									String reqdate = jsonO.optString("reqdate");
									String recqty = jsonO.optString("recqty");
									String useuser = jsonO.optString("useuser");
									String notes = jsonO.optString("notes");
									String catecode = jsonO.optString("catecode");
									String currency = jsonO.optString("currency");
									String decimals = jsonO.optString("decimals");
									String remainqty = jsonO.optString("remainqty");
									
									// Only the first five fields go through the constructor; the
									// rest, including useuuid read inline, are set afterwards.
									renewModel = new MterialEquipmentModel(matcode,matdesc,Uom,unitcost,uomdesc);
									renewModel.setPercost(percost);
									renewModel.setUuid(uuid);
									renewModel.setUseuuid(jsonO.optString("useuuid"));
									renewModel.setReqdate(reqdate);
									renewModel.setRecqty(recqty);
									renewModel.setUseuser(useuser);
									renewModel.setNotes(notes);
									renewModel.setCatecode(catecode);
									renewModel.setCurrency(currency);
									renewModel.setDecimals(decimals);
									renewModel.setRemainqty(remainqty);
									
									datas.add(renewModel);
								}
								// obj is the ArrayList of rows in server order; with an empty
								// "datas" array the Handler still gets what 1429 with an empty
								// list.
								Message msg = Message.obtain();
								msg.what = 1429;
								msg.obj = datas;
								handler.sendMessage(msg);
							} else if (code.equals("1")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("msg");
								FailureMsgBean msgBean = new FailureMsgBean(null);
								// Each desc is followed by ";": entries "A" and "B" give "A;B;",
								// and an empty array gives "".
								StringBuffer msg = new StringBuffer();
								if (jsonArray != null && jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject2 = jsonArray
												.getJSONObject(i);
										// getString throws if an entry has no "desc", which aborts
										// the whole failure message rather than skipping that
										// entry.
										String desc = jsonObject2
												.getString("desc");
										msg.append(desc);
										msg.append(";");
									}
								}
								msgBean.setDesc(msg.toString());
								Message message = Message.obtain();
								message.obj = msgBean;
								message.what = 1430;
								handler.sendMessage(message);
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

	/** 获取物料使用单列表 */
	public void getMaterial(final Handler handler, String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		// GET with no params object, so any query values must already be encoded into the url by
		// the caller.
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error(
							"onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// 请求成功,处理请求结果
				try {
					String json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + json);

					MaterialUseListModel renewModel = null;
					List<MaterialUseListModel> datas = new ArrayList<MaterialUseListModel>();

					if (TextUtils.isEmpty(json)) {
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);
					} else {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(json);
							String code = jsonObject.getString("code");
							//接口返回 正常
							if (code.equals("2")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("datas");
								// Each item is read with getString, so any missing key throws
								// inside the inner try; the catch keeps the loop going.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonO = jsonArray
											.getJSONObject(i);

									// 字段缺失时不中断,仍添加上一次解析的对象
									try {
										String id = jsonO.getString("reqid");
										String desc = jsonO.getString("desc");
										String status = jsonO.getString("status");
										String catedesc = jsonO
												.getString("catedesc");
										String requireddate = jsonO
										.getString("requireddate");
									
										renewModel = new MaterialUseListModel(
											id, desc, status, catedesc , requireddate);
									} catch (Exception e) {
									}

									datas.add(renewModel);
								}

								// Uses the same what values 1429 and 1430 as getEquipment, so a
								// Handler serving both requests cannot tell them apart by what
								// alone.
								Message msg = Message.obtain();
								msg.obj = datas;
								msg.what = 1429;
								handler.sendMessage(msg);
							} else if (code.equals("1")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("msg");
								FailureMsgBean msgBean = new FailureMsgBean(null);
								StringBuffer msg = new StringBuffer();
								if (jsonArray != null && jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject2 = jsonArray
												.getJSONObject(i);
										String desc = jsonObject2
												.getString("desc");
										msg.append(desc);
										msg.append(";");
									}
								}
								msgBean.setDesc(msg.toString());
								Message message = Message.obtain();
								message.obj = msgBean;
								message.what = 1430;
								handler.sendMessage(message);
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

	/** 获取物料对应的项目和WBS */
	public void getMaterialProjWbs(final Handler handler, String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		// Same request pattern as getMaterial, but the success reply is reduced to one model
		// rather than a list.
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error(
							"onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + json);
					// Unlike the other methods, an empty body sends no message here, so the
					// Handler gets no reply for this case.
					if (TextUtils.isEmpty(json)) {

					} else {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(json);
							String code = jsonObject.getString("code");

							// Both "0" and "2" are accepted as success for this endpoint; the
							// other list methods accept only "2".
							if (code.equals("0") || code.equals("2")) {
								OverTimeProjTaskModel model = null;
								JSONArray jsonArray = jsonObject
										.getJSONArray("datas");
								// A new model is built for each item and assigned to the same
								// variable, so after the loop it holds the last item's values;
								// with an empty array it stays null.
								for (int i = 0; i < jsonArray.length(); i++) {
									model = new OverTimeProjTaskModel();
									JSONObject object = jsonArray
											.getJSONObject(i);
									// getString makes all four keys mandatory; a missing one
									// throws, skips the send below, and only prints the stack
									// trace.
									String proj = object.getString("proj");
									String projdesc = object
											.getString("projdesc");
									String wbs = object.getString("wbs");
									String wbsdesc = object.getString("wbsdesc");

									model.setProj(proj);
									model.setProjdesc(projdesc);
									model.setWbs(wbs);
									model.setWbsdesc(wbsdesc);
								}
								// obj is a single OverTimeProjTaskModel, not a list, under what
								// 1177.
								Message msg = Message.obtain();
								msg.what = 1177;
								msg.obj = model;
								handler.sendMessage(msg);

							} else if (code.equals("1")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("msg");
								FailureMsgBean msgBean = new FailureMsgBean(null);
								StringBuffer msg = new StringBuffer();
								if (jsonArray != null && jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject2 = jsonArray
												.getJSONObject(i);
										String desc = jsonObject2
												.getString("desc");
										msg.append(desc);
										msg.append(";");
									}
								}
								msgBean.setDesc(msg.toString());
								Message message = Message.obtain();
								message.obj = msgBean;
								// Failure uses what 1280 here instead of 1430, keeping it distinct
								// from the list requests.
								message.what = 1280;
								handler.sendMessage(message);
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

	/** 获取物料类型 */
	public void getMaterialType(final Handler handler, String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		// GET like getMaterial, but the reply is parsed into category code and description pairs.
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error(
							"onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("onSuccess;" + json);

					MterialTypeModel renewModel = null;
					List<MterialTypeModel> datas = new ArrayList<MterialTypeModel>();
					// An empty body sends no message, unlike getEquipment and getMaterial, which
					// send 905.
					if (TextUtils.isEmpty(json)) {

					} else {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(json);
							String code = jsonObject.getString("code");

							
							if (code.equals("2")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("datas");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonO = jsonArray
											.getJSONObject(i);

									// Both keys are read with getString, so a single item missing
									// either one aborts the whole parse and the Handler receives
									// nothing.
									String catecode = jsonO
											.getString("catecode");
									String catedesc = jsonO
											.getString("catedesc");
					
									renewModel = new MterialTypeModel(
											catecode,catedesc);
									datas.add(renewModel);

								}
								// what 1330 with the list of MterialTypeModel objects in server
								// order, possibly empty.
								Message msg = Message.obtain();
								msg.what = 1330;
								msg.obj = datas;
								handler.sendMessage(msg);

							} else if (code.equals("1")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("msg");
								FailureMsgBean msgBean = new FailureMsgBean(null);
								StringBuffer msg = new StringBuffer();
								if (jsonArray != null && jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject2 = jsonArray
												.getJSONObject(i);
										String desc = jsonObject2
												.getString("desc");

										msg.append(desc);

										msg.append(";");
									}
								}
								msgBean.setDesc(msg.toString());
								Message message = Message.obtain();
								message.obj = msgBean;
								// Category failures use what 1331, paired with the 1330 success
								// value.
								message.what = 1331;
								handler.sendMessage(message);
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

	/* 物料使用单删除 */
	public void material_delete(final Handler handler, RequestParams params,
			String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		// POST with the caller's params; success carries no data, so only the what value matters
		// to the Handler.
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error(
							"onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("json=" + json);
					// Empty body reported as 905, the same value used by getEquipment and
					// getMaterial.
					if (TextUtils.isEmpty(json)) {
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);

					} else {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(json);
							String code = jsonObject.getString("code");
							// Only "0" counts as a successful delete; "2", which the list calls
							// treat as success, sends nothing here.
							if (code.equals("0")) {

								// Success message carries no obj and no arg1, only what 1561.
								Message msg = Message.obtain();
								msg.what = 1561;
								handler.sendMessage(msg);
							} else if (code.equals("1")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("msg");
								FailureMsgBean msgBean = new FailureMsgBean(null);
								StringBuffer msg = new StringBuffer();
								if (jsonArray != null && jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject2 = jsonArray
												.getJSONObject(i);
										String desc = jsonObject2
												.getString("desc");
										msg.append(desc);
										msg.append(";");
									}
								}
								msgBean.setDesc(msg.toString());
								Message message = Message.obtain();
								message.obj = msgBean;
								// Delete failure uses what 1568 with the joined descriptions in a
								// FailureMsgBean.
								message.what = 1568;
								handler.sendMessage(message);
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
	
	/* 物料使用单退回 */
	public void material_unsubmit(final Handler handler, RequestParams params,
			String url) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		// Same request and reply handling as material_delete; only the what values differ, so the
		// Handler can tell the two actions apart.
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (!TextUtils.isEmpty(error.getMessage())) {
					Logger.getLogger(TAG).error(
							"onFailure;" + error.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).debug("json=" + json);
					// Empty body reported as 905, so it cannot be told apart from an empty delete
					// reply by what alone.
					if (TextUtils.isEmpty(json)) {
						Message msg = Message.obtain();
						msg.what = 905;
						handler.sendMessage(msg);

					} else {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(json);
							String code = jsonObject.getString("code");
							// Only "0" counts as a successful return of the slip; any other code
							// except "1" sends nothing.
							if (code.equals("0")) {

								// Success is what 1575 with no obj.
								Message msg = Message.obtain();
								msg.what = 1575;
								handler.sendMessage(msg);
							} else if (code.equals("1")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("msg");
								FailureMsgBean msgBean = new FailureMsgBean(null);
								StringBuffer msg = new StringBuffer();
								if (jsonArray != null && jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject2 = jsonArray
												.getJSONObject(i);
										String desc = jsonObject2
												.getString("desc");
										msg.append(desc);
										msg.append(";");
									}
								}
								msgBean.setDesc(msg.toString());
								Message message = Message.obtain();
								message.obj = msgBean;
								// Unsubmit failure uses what 1576, one above the success value.
								message.what = 1576;
								handler.sendMessage(message);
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

}
