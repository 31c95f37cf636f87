/*
 * Requests one page of pending items from the given URL and turns the JSON reply into models. The
 * result is not returned; it is posted on the default EventBus as a sync event tagged with the
 * success action, so any subscriber receives it asynchronously. The event carries the parsed list
 * and the server's total count.
 */
package com.dorrafen.psa.activity.conaccount.fetch;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.conaccount.ConaccountConstants;
import com.dorrafen.psa.activity.conaccount.event.ConaccountchangeSyncEvent;
import com.dorrafen.psa.activity.conaccountchange.model.ConaccountchangeModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取待审批列表并通过事件发送
 */
public class ConaccountListFetcher {

    private AsyncHttpController requestManager;
    private Activity activity;

    public ConaccountListFetcher(Activity act) {
        this.activity = act;
        // A shared controller comes from getInstance rather than one per fetcher.
        requestManager = AsyncHttpController.getInstance(act);
    }

    public void requestApproveList(String url) {

        requestManager.get(activity, url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    // Only a reply whose code is "2" is processed. Any other code returns with no
                    // event, so the subscriber receives nothing.
                    if (!"2".equals(((JSONObject) response).getString("code")))
                        return;
                    int totalCount = 0;
                    // A missing or non-numeric total leaves the count at 0; for example, "" fails
                    // parseInt and stays 0.
                    try {
                        String total = ((JSONObject) response).optString("total");
                        totalCount = Integer.parseInt(total);
                    } catch (Exception e) {

                    }
                    JSONArray ja = ((JSONObject) response).getJSONArray("datas");
                    // An empty or absent page posts null data with total 0.
                    if (ja != null && ja.length() > 0) {
                        List<ConaccountchangeModel> items = JSON.parseArray(ja.toString(), ConaccountchangeModel.class);
                        // The parsed list is copied into a fresh ArrayList before posting.
                        List<ConaccountchangeModel> beans = new ArrayList<ConaccountchangeModel>(items);
                        EventBus.getDefault().post(new ConaccountchangeSyncEvent(beans, ConaccountConstants.successAction, totalCount));
                    } else {
                        EventBus.getDefault().post(new ConaccountchangeSyncEvent(null, ConaccountConstants.successAction, 0));
                    }
                } catch (JSONException e) {
                    // If a JSON error occurs, such as a missing "datas" array, it is only logged
                    // and no event is posted.
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }
}
