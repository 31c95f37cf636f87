/*
 * Fetches refund data with HTTP GET and parses the response's "datas" array into models with
 * fastjson. Results are not returned to the caller; they are posted as ApprovalEvent objects on
 * the default EventBus, where subscribers tell list and detail results apart by the event type. An
 * event is posted only when the response code is "2". Any exception while parsing is caught and
 * printed, and no event is posted.
 */
package com.dorrafen.psa.activity.ticketrefund.loader;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.approval.event.ApprovalEvent;
import com.dorrafen.psa.activity.ticketrefundapps.model.TicketrefundDetailModel;
import com.dorrafen.psa.activity.ticketrefundapps.model.TicketrefundModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class TicketrefundLoader {
	
	private AsyncHttpController requestSender;
	
	private Activity activity;

	public TicketrefundLoader(Activity activity) {
		this.activity = activity;
		requestSender = AsyncHttpController.getInstance(activity);
	}
	
	/**
	 * isApprove chooses between the list event type and the detail event type. Both branches carry
	 * the server's total count.
	 */
	public void loadRefundList(String url, final boolean isApprove) {
		requestSender.get(activity, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object object) {
				try {
					if ("2".equals(((JSONObject)object).getString("code"))) {
						// A missing "total" gives "" to parseInt, which throws; the catch then
						// drops the whole response, so no event is posted.
						int totalCount = Integer.parseInt(((JSONObject)object).optString("total"));
						JSONArray jsonArray = ((JSONObject)object).getJSONArray("datas");
						// An empty array still posts an event, with null data, so the receiver can
						// update its total and paging state.
						if (jsonArray != null && jsonArray.length() > 0) {
							ArrayList<TicketrefundModel> itemList = new ArrayList<>(
									JSON.parseArray(jsonArray.toString(), TicketrefundModel.class));
							if (isApprove) {
								EventBus.getDefault().post(new ApprovalEvent(itemList, ApprovalEvent.approveListType, totalCount));
							} else {
								EventBus.getDefault().post(new ApprovalEvent(itemList, ApprovalEvent.approveDetailType, totalCount));
							}
						} else {
							if (isApprove) {
								EventBus.getDefault().post(new ApprovalEvent(null, ApprovalEvent.approveListType, totalCount));
							} else {
								EventBus.getDefault().post(new ApprovalEvent(null, ApprovalEvent.approveDetailType, totalCount));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object object) {
			}
		});
	}
	
	/**
	 * Detail events always carry a total of 0, since the detail response is not read for a count.
	 */
	public void loadRefundDetail(String url) {
		requestSender.get(activity, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object object) {
				try {
					if ("2".equals(((JSONObject)object).getString("code"))) {
						JSONArray jsonArray = ((JSONObject)object).getJSONArray("datas");
						if (jsonArray != null && jsonArray.length() > 0) {
							ArrayList<TicketrefundDetailModel> itemList = new ArrayList<>(
									JSON.parseArray(jsonArray.toString(), TicketrefundDetailModel.class));
							EventBus.getDefault().post(new ApprovalEvent(itemList, ApprovalEvent.detailType, 0));
						} else {
							EventBus.getDefault().post(new ApprovalEvent(null, ApprovalEvent.detailType, 0));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object object) {
			}
		});
	}
}
