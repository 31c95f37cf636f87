/*
 * Fetches one page of approval requests and hands the outcome to subscribers through the default
 * EventBus instead of returning it. A response counts only when its code field is "2"; any other
 * code posts nothing. The total field becomes the event's count, and an empty or missing datas
 * array posts a null list with total 0. Parsing errors are only printed, so they also post
 * nothing.
 */
package com.dorrafen.psa.activity.conaccounting.loader;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.conaccountingapps.model.ConaccountingappsModel;
import com.dorrafen.psa.activity.conaccounting.ConAccountingConstants;
import com.dorrafen.psa.activity.conaccounting.event.ConAccountingEvent;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConAccountingLoader {
	
	private Activity activity;
	private AsyncHttpController requestManager;
	
	public ConAccountingLoader(Activity activity) {
		this.activity = activity;
		requestManager = AsyncHttpController.getInstance(activity);
	}
	
	/**
	 * 加载数据
	 */
	public void loadList(final String url) {
		requestManager.get(activity, url, 1, false, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object response) {
				try {
					boolean success = false;
					if ("2".equals(((JSONObject)response).getString("code")))
						success = true;
					
					if (!success)
						return;

					// If total is not a whole number, count stays 0, which the list view treats as
					// nothing left to show.
					String total = ((JSONObject)response).optString("total");
					int count = 0;
					try {
						count = Integer.parseInt(total);
					} catch (Exception e) {
					}
					
					JSONArray array = ((JSONObject) response).getJSONArray("datas");
					if (array != null && array.length() > 0) {
						List<ConaccountingappsModel> list = JSON.parseArray(array.toString(), ConaccountingappsModel.class);
						// The parsed models are wrapped in a new ArrayList before posting.
						EventBus.getDefault().post(new ConAccountingEvent(new ArrayList<ConaccountingappsModel>(list), ConAccountingConstants.SUCCESS_EVENT, count));
					} else {
						// An empty page reports total 0 regardless of the total field.
						EventBus.getDefault().post(new ConAccountingEvent(null, ConAccountingConstants.SUCCESS_EVENT, 0));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object response) {
			}
		});
	}
}
