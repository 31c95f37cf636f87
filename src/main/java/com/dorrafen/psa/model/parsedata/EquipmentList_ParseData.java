/*
 * Client for equipment-usage requests, for the lists that feed the form's pickers, and for the
 * actions on a request. Public list methods choose a success code and a bean class and call get.
 * Action methods choose a success code, an approver code and an error code and call post. Both
 * helpers build a client through newClient and route network failures through sendFailure. A post
 * reply becomes a SubmitSuccessBean, a list of candidate approvers or a FailureMsgBean. One
 * instance is shared through getInstance, and clearRecordDateAndTime resets a TransferBean's date
 * and time fields.
 */
package com.dorrafen.psa.model.parsedata;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.equipment.TransferBean;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.equipment.EquipmentDefault_ProjectBean;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.equipment.EquipUsageBean;
import com.dorrafen.psa.model.equipment.EquipmentCategoryBean;
import com.dorrafen.psa.model.equipment.EquipmentListBean;
import com.dorrafen.psa.model.equipment.EquipmentNameBean;
import com.dorrafen.psa.model.equipment.Equipment_Device_DetailBean;
import com.dorrafen.psa.model.leave.SubmitSuccessBean;
import com.dorrafen.psa.tool.Logger;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备使用申请：列表、明细、保存提交、删除、撤销、审批，以及设备类别、名称和占用情况。
 * Lists go to the handler as List beans under their own code and server errors as a
 * FailureMsgBean under 1430; a failed request gives 1285 with the HTTP status in arg1.
 */
public class EquipmentList_ParseData extends BaseParseData {
	private static final String TAG = "EquipmentList_ParseData";

	/**
	 * Path fragments with no host; the methods below take a complete url as a parameter and do not
	 * read these constants themselves.
	 */
	public static final String EQUIPMENT_LIST_URL = "/app/eqpuse/list";// 设备使用申请列表
	public static final String EQUIPMENT_DETAIL_URL = "/app/eqpuse/detail";// 申请明细
	public static final String EQUIPMENT_DETAIL_SAVE_URL = "/app/eqpuse/save";// 保存
	public static final String EQUIPMENT_DETAIL_SUBMITANDSAVE_URL = "/app/eqpuse/submitdetail";// 保存并提交
	public static final String EQUIPMENT_LIST_SUBMIT_URL = "/app/eqpuse/submit";// 提交
	public static final String EQUIPMENT_LIST_DELETE_URL = "/app/eqpuse/delete";// 删除
	public static final String EQUIPMENT_LIST_UNSUBMIT_URL = "/app/eqpuse/unsubmit";// 撤销提交
	public static final String EQUIPMENT_FORMAT_TYPE_URL = "/app/eqpuse/findcategories";// 设备类别
	public static final String EQUIPMENT_FORMAT_CONTENT_URL = "/app/eqpuse/findequipments";// 设备名称
	public static final String EQUIPMENT_FORMAT_DEVICEUSAGE_URL = "/app/eqpuse/findusage";// 设备占用情况
	public static final String EQUIPMENT_LOAD_DETAIL_URL = "/app/eqpuse/finddevice";// 设备信息
	public static final String EQUIPMENT_DETAIL_DEFAULT_PROJECT_URL = "/app/comm/getdefprojtask";// 默认项目
	public static final String EQUIPMENT_DETAIL_PROJ_URL = "/app/eqpuse/findproject";// 项目
	public static final String EQUIPMENT_DETAIL_WBS_URL = "/app/eqpuse/findwbs";// 任务
	public static final String EQUIPMENT_LIST_APPROVE_REJECT_URL = "/app/tdl/eqpuseapps";// 待审批列表
	public static final String EQUIPMENT_LIST_APPROVE_URL = "/app/tdl/appeqpuse";// 同意
	public static final String EQUIPMENT_LIST_REJECT_URL = "/app/tdl/rejeqpuse";// 驳回

	private static EquipmentList_ParseData instance;
	/**
	 * Milliseconds passed to setTimeout by newClient; 30000 is thirty seconds.
	 */
	private int timeout = 30000;

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized EquipmentList_ParseData getInstance() {
		if (instance == null) {
			instance = new EquipmentList_ParseData();
		}
		return instance;
	}

	/** 申请列表 */
	public void parseSummaryGet(Handler handler, String url) {
		get(handler, url, 1431, EquipmentListBean.class);
	}

	/** 设备类别 */
	public void parseTypeSpinnerGet(Handler handler, String url) {
		get(handler, url, 1433, EquipmentCategoryBean.class);
	}

	/** 设备名称 */
	public void parseNameSpinnerGet(Handler handler, String url) {
		get(handler, url, 1537, EquipmentNameBean.class);
	}

	/** 默认项目 */
	public void parseGetDefaultProj(Handler handler, String url) {
		get(handler, url, 1177, EquipmentDefault_ProjectBean.class);
	}

	/** 设备占用情况 */
	public void parseFormatGet(Handler handler, String url) {
		get(handler, url, 1625, EquipUsageBean.class);
	}

	/** 设备信息 */
	public void parseFormatDetailGet(Handler handler, String url) {
		get(handler, url, 1433, Equipment_Device_DetailBean.class);
	}

	/** 提交：1553 已提交，1555 选择下一审批人，1554 失败 */
	public void parseSubmitPost(Handler handler, RequestParams params, String url) {
		// A "2" reply with approvers to pick yields 1555 with a List of ApproverInfo instead of
		// the success code.
		post(handler, params, url, 1553, 1555, 1554);
	}

	/** 删除：1561 成功，1568 失败 */
	public void parseDeletePost(Handler handler, RequestParams params, String url) {
		// An approver code of 0 turns off the approver branch in post, so a "2" reply from delete
		// is reported as 1568 with a FailureMsgBean.
		post(handler, params, url, 1561, 0, 1568);
	}

	/** 撤销提交：1575 成功，1576 失败 */
	public void detailToUnsubmit(Handler handler, RequestParams params, String url) {
		// Same as delete: 0 disables the approver branch, so anything but "0" gives 1576.
		post(handler, params, url, 1575, 0, 1576);
	}

	/** 同意：1617 成功，1619 选择下一审批人，1618 失败 */
	public void parseApprovePost(Handler handler, RequestParams params, String url) {
		// Like submit, a "2" reply gives 1619 with the approvers for the next step.
		post(handler, params, url, 1617, 1619, 1618);
	}

	/** 驳回：1625 成功，1632 失败 */
	public void postReject(Handler handler, RequestParams params, String url) {
		// Passes 0 for the approver code, so only "0" counts as success and every other code gives
		// 1632.
		post(handler, params, url, 1625, 0, 1632);
	}

	/**
	 * Forgets the dates and times recorded for the chosen equipment.
	 */
	public void clearRecordDateAndTime(TransferBean transfer) {
		// A null bean is ignored rather than failing.
		if (transfer == null) {
			return;
		}
		transfer.setDate(null);
		transfer.setStartDate(null);
		transfer.setEndDate(null);
		transfer.setStartDateBtime(null);
		transfer.setStartDateEtime(null);
		transfer.setEndDateBtime(null);
		transfer.setEndDateEtime(null);
		transfer.setSdate(null);
		transfer.setEdate(null);
		transfer.setBtime(null);
		transfer.setEtime(null);
		transfer.setEbtime(null);
		transfer.setEetime(null);
		transfer.setDeviceBtime(null);
		transfer.setDeviceEtime(null);
		// The time map is dropped along with the individual date and time fields, so nothing from
		// the previous choice survives.
		transfer.setTimeMap(null);
	}

	/**
	 * Every request gets a fresh client with the shared configuration and the thirty-second
	 * timeout; no client is kept between calls.
	 */
	private AsyncHttpClient newClient() {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		return client;
	}

	/**
	 * GET whose "datas" array becomes a List of beanClass under successCode; server errors and
	 * unreadable replies both use 1430.
	 */
	private <T> void get(final Handler handler, String url, final int successCode, final Class<T> beanClass) {
		newClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Message msg = Message.obtain();
				try {
					String json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + json);
					JSONObject jsonObject = new JSONObject(json);
					// Only the text "2" counts as data; optString also matches a numeric 2, and a
					// missing code falls to the error branch.
					if ("2".equals(jsonObject.optString("code"))) {
						JSONArray datas = jsonObject.optJSONArray("datas");
						msg.what = successCode;
						// A missing "datas" array still gives an empty List rather than null.
						msg.obj = datas == null ? new ArrayList<T>() : JSON.parseArray(datas.toString(), beanClass);
					} else {
						msg.what = 1430;
						msg.obj = failure(jsonObject);
					}
				} catch (Exception e) {
					Logger.getLogger(TAG).error("e.getMessage()=" + e.getMessage());
					// A parse error also uses 1430 but leaves obj null, so a 1430 handler must
					// cope with obj being either a FailureMsgBean or null.
					msg.what = 1430;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// HTTP and network failures are reported as 1285 with the status code, not as
				// 1430.
				sendFailure(handler, statusCode, error);
			}
		});
	}

	/**
	 * POST for the actions: "0" gives successCode, "2" gives approverCode with candidate approvers
	 * when that code is not 0, and anything else gives errorCode with a FailureMsgBean.
	 */
	private void post(final Handler handler, RequestParams params, String url, final int successCode,
			final int approverCode, final int errorCode) {
		newClient().post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Message msg = Message.obtain();
				try {
					String json = new String(responseBody, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + json);
					JSONObject jsonObject = new JSONObject(json);
					// getString throws when "code" is missing; the catch then sends errorCode with
					// a null obj.
					String code = jsonObject.getString("code");
					JSONArray datas = jsonObject.optJSONArray("datas");
					if ("0".equals(code)) {
						msg.what = successCode;
						// Only the first row becomes a SubmitSuccessBean; with no rows the success
						// message has a null obj.
						if (datas != null && datas.length() > 0) {
							JSONObject data = datas.getJSONObject(0);
							SubmitSuccessBean bean = new SubmitSuccessBean();
							bean.setReqid(data.optString("reqid"));
							bean.setStatus(data.optString("status"));
							bean.setShowflow(data.optString("showflow"));
							msg.obj = bean;
						}
					} else if ("2".equals(code) && approverCode != 0 && datas != null) {
						List<ApproverInfo> list = new ArrayList<ApproverInfo>();
						// Flattens every row's appgroups into one list and gives each entry the
						// reqid of its row. For example, a row with two groups and a row with none
						// give two entries that share the first row's reqid.
						for (int i = 0; i < datas.length(); i++) {
							JSONObject data = datas.getJSONObject(i);
							JSONArray appgroups = data.optJSONArray("appgroups");
							// Rows without appgroups are skipped, so the approver list can be
							// empty.
							if (appgroups == null) {
								continue;
							}
							for (int j = 0; j < appgroups.length(); j++) {
								JSONObject appgroup = appgroups.getJSONObject(j);
								ApproverInfo info = new ApproverInfo();
								info.setApprover(appgroup.optString("approver"));
								info.setName(appgroup.optString("name"));
								info.setReqid(data.optString("reqid"));
								list.add(info);
							}
						}
						msg.what = approverCode;
						msg.obj = list;
					} else {
						msg.what = errorCode;
						msg.obj = failure(jsonObject);
					}
				} catch (Exception e) {
					Logger.getLogger(TAG).error("e.getMessage()=" + e.getMessage());
					// Any parse failure uses the action's own error code, with obj left null.
					msg.what = errorCode;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				sendFailure(handler, statusCode, error);
			}
		});
	}

	/**
	 * Collects every "msg" entry's desc, each followed by ";", so "A" and "B" give "A;B;". A
	 * non-object entry makes getJSONObject throw, and the caller catches that.
	 */
	private FailureMsgBean failure(JSONObject jsonObject) throws Exception {
		StringBuffer desc = new StringBuffer();
		JSONArray array = jsonObject.optJSONArray("msg");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				desc.append(array.getJSONObject(i).optString("desc"));
				desc.append(";");
			}
		}
		FailureMsgBean bean = new FailureMsgBean(null);
		bean.setCode(jsonObject.optString("code"));
		bean.setDesc(desc.toString());
		return bean;
	}

	/**
	 * Logs the error text only when there is some, then sends 1285 with the HTTP status in arg1.
	 */
	private void sendFailure(Handler handler, int statusCode, Throwable error) {
		if (error != null && !TextUtils.isEmpty(error.getMessage())) {
			Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
		}
		Message msg = Message.obtain();
		msg.arg1 = statusCode;
		msg.what = 1285;
		handler.sendMessage(msg);
	}
}
