/*
 * Sends the approve, reject and detail requests for one purchase requisition and reports each
 * outcome through EventBus as a DataSynEvent tagged with one of the key fields below. loadDetail
 * fetches the requisition for reqId and posts its first record. approve and reject post memo and a
 * single tid, and the response code decides which event is posted. When the server asks for a next
 * approver, approve opens SelectApproverActivity for a result on the hosting detail activity.
 * isClickAllowed is a separate one-second throttle that callers can check before starting any of
 * these.
 */
package com.dorrafen.psa.activity.purchasingrequisition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.PurchasingRequisitionDetailModel;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.tool.UrlBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrActionHandler {

	/**
	 * reqId fills the reqid query parameter of loadDetail, and validBudget is sent as validbudget
	 * by approve.
	 */
	protected String validBudget, reqId = "", listKey = "", itemKey = "";
	protected String detailUrl = "/app/tdl/prresdetail";
	protected String approveUrl = "/app/tdl/apppr";
	protected String rejectUrl = "/app/tdl/rejpr";
	/**
	 * Subscribers tell outcomes apart by these keys: detail data, a finished approve or reject
	 * (both use approveEventKey), and a budget problem.
	 */
	protected String detailEventKey = "purchasingrequisitiondetail";
	protected String approveEventKey = "prdetailapproveorreject";
	protected String budgetEventKey = "PRDETAILBUGET";
	/**
	 * Wall-clock milliseconds of the last tap accepted by isClickAllowed, truncated to int.
	 */
	protected int lastClickTime = 0;
	protected Context context;
	protected AsyncHttpController httpClient;
	/**
	 * approve and reject read memo, tid and nextApprover while building their parameters, so
	 * callers set them before calling.
	 */
	protected String memo = "", approvalType = "", tid = "", nextApprover = "", pendingState = "";
	protected boolean budgetChecked;

	public PrActionHandler(Context ctx){
		this.context = ctx;
		this.httpClient = AsyncHttpController.getInstance(ctx);
	}

	protected void loadDetail() {

		// Builds the detail URL with the token and reqid; an empty URL means no request can be
		// made, so the method returns without posting anything.
		String url = UrlBuilder.getInstance().buildUrlWithToken(context, detailUrl, "reqid", reqId);
		if (TextUtils.isEmpty(url)) {
			return;
		}

		if (httpClient == null) {
			return;
		}

		httpClient.get(context, url, 1, true, false,  new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object jsonData) {
				try {
					JSONObject jsonObject = (JSONObject) jsonData;
					String code = jsonObject.getString("code");
					// Only code 2 carries detail data; any other code posts nothing.
					if ("2".equals(code)) {
						String json = jsonData.toString();
						Type type = new TypeToken<DataModel<PurchasingRequisitionDetailModel>>(){}.getType();
						// The whole response is parsed again through Gson into the typed wrapper,
						// so datas becomes a list of detail models.
						DataModel<PurchasingRequisitionDetailModel> lyt = (DataModel<PurchasingRequisitionDetailModel>) JsonUtil.fromJson(json, type);
						List<PurchasingRequisitionDetailModel> infos = lyt.getDatas();
						// Only the first record is posted, so datas is expected to hold at least
						// one entry whenever the code is 2.
						EventBus.getDefault().post(new DataSynEvent(infos.get(0), detailEventKey));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object jsonData) {

			}

		});

	}

	protected void approve() {

		String url = UrlBuilder.getInstance().buildUrlWithToken(context, approveUrl, null);
		if (TextUtils.isEmpty(url)) {
			return;
		}

		if (httpClient == null){
			return;
		}

		RequestParams params = new RequestParams();
		params.put("memo", memo);
		// tids is the text of a JSON array holding the single tid, e.g. tid 42 is sent as ["42"].
		JSONArray array = new JSONArray();
		array.put(tid);
		params.put("tids", array.toString());
		params.put("nextapp", nextApprover);
		params.put("validbudget", validBudget);

		httpClient.post(context, url, params, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object jsonData) {
				try {
					JSONObject jsonObject = (JSONObject) jsonData;
					String code = jsonObject.getString("code");
					// Code 0 means approved and code 20 reports a budget problem; code 2 means a
					// next approver must be chosen from the groups the server returned.
					if ("0".equals(code)) {
						EventBus.getDefault().post(new DataSynEvent(null, approveEventKey));
					} else if ("20".equals(code)){
						EventBus.getDefault().post(new DataSynEvent(null, budgetEventKey));
					} else if ("2".equals(code)) {
						// Flattens every appgroups array of every datas entry into one list in
						// server order, e.g. two groups with two and one approvers give three
						// entries.
						List<ApproverInfo> approverInfos = new ArrayList<ApproverInfo>();
						JSONArray groupsArray = jsonObject.getJSONArray("datas");
						for (int i = 0; i < groupsArray.length(); i++) {
							JSONObject subObject = groupsArray.getJSONObject(i);
							JSONArray appArray = subObject.getJSONArray("appgroups");
							for (int j = 0; j < appArray.length(); j++) {
								ApproverInfo approverInfo = new ApproverInfo();
								JSONObject appObject = appArray.getJSONObject(j);
								String approver = appObject.getString("approver");
								String name = appObject.getString("name");
								approverInfo.setApprover(approver);
								approverInfo.setName(name);
								approverInfos.add(approverInfo);
							}
						}
						if (approverInfos.size() > 0) {
							// let the user pick the next approver
							Intent intent = new Intent(context, SelectApproverActivity.class);
							Bundle bundle = new Bundle();
							bundle.putParcelableArrayList("data", (ArrayList<ApproverInfo>) approverInfos);
							intent.putExtras(bundle);
							// Request code 6 and extra NNUM 1 identify this pick to the host's
							// onActivityResult; the cast needs context to be
							// PurchasingRequisitionDetailActivity, and any failure lands in the
							// generic catch below.
							intent.putExtra("NNUM", 1);
							((PurchasingRequisitionDetailActivity) context).startActivityForResult(intent, 6);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object jsonData) {
				try {
					JSONObject jsonObject = (JSONObject) jsonData;
					String code = jsonObject.getString("code");
					// A code 5 response that arrives through the other-success path is reported
					// the same way as a successful approval.
					if ("5".equals(code)) {
						EventBus.getDefault().post(new DataSynEvent(null, approveEventKey));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

	}

	protected void reject() {

		// Follows the same steps as approve but sends no nextapp or validbudget, and only code 0
		// posts an event.
		String url = UrlBuilder.getInstance().buildUrlWithToken(context, rejectUrl, null);
		if (TextUtils.isEmpty(url)) {
			return;
		}

		RequestParams params = new RequestParams();
		params.put("memo", memo);
		JSONArray array = new JSONArray();
		array.put(tid);
		params.put("tids", array.toString());

		if (httpClient == null) {
			return;
		}

		httpClient.post(context, url, params, 1, true, false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccess(Object jsonData) {
				try {
					JSONObject jsonObject = (JSONObject) jsonData;
					String code = jsonObject.getString("code");
					if ("0".equals(code)) {
						EventBus.getDefault().post(new DataSynEvent(null, approveEventKey));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object jsonData) {

			}

		});

	}

	public boolean isClickAllowed() {
		// Accepts a tap only if more than 1000 ms have passed since the last accepted one, and a
		// refused tap does not move the reference; e.g. after a tap is accepted at t, a tap at
		// t+600 is refused and one at t+1100 is accepted.
		int currentTime = (int) System.currentTimeMillis();
		if (Math.abs(currentTime - lastClickTime) > 1000) {
			lastClickTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

}
