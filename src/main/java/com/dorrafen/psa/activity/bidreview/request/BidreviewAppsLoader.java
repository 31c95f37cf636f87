/*
 * Fetches one page of bid review items and hands the result to the screen through EventBus.
 * loadApps sends a GET through AsyncHttpController. On a response whose code is "2", it parses
 * "total" and "datas" into models and posts a BidreviewAppsEvent tagged successAction. Any other
 * code, or a missing "datas" array (getJSONArray throws), posts nothing.
 */
package com.dorrafen.psa.activity.bidreview.request;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.bidreview.BidreviewConstants;
import com.dorrafen.psa.activity.bidreview.event.BidreviewAppsEvent;
import com.dorrafen.psa.activity.bidreviewapps.model.BidreviewappsModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidreviewAppsLoader {

    private Activity activity;
    private AsyncHttpController requester;

    public BidreviewAppsLoader(Activity activity) {
        this.activity = activity;
        requester = AsyncHttpController.getInstance(activity);
    }

    public void loadApps(String url) {
        requester.get(activity, url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    if ("2".equals(((JSONObject) object).getString("code"))) {
                        int total = 0;
                        // optString gives "" when "total" is absent, parseInt then throws, and
                        // total stays 0; "37" becomes 37.
                        String totalstr = ((JSONObject) object).optString("total");
                        try {
                            total = Integer.parseInt(totalstr);
                        } catch (Exception e) {
                        }
                        JSONArray datas = ((JSONObject) object).getJSONArray("datas");
                        if (null != datas && datas.length() > 0) {
                            // fastjson maps each array element onto BidreviewappsModel, and the
                            // result is copied into a fresh ArrayList.
                            List<BidreviewappsModel> models = JSON.parseArray(datas.toString(), BidreviewappsModel.class);
                            List<BidreviewappsModel> list = new ArrayList(models);
                            EventBus.getDefault().post(new BidreviewAppsEvent(list, BidreviewConstants.successAction, total));
                        } else {
                            // An empty page is reported with total 0, which the fragment treats as
                            // nothing left and closes the screen, even if the server sent a
                            // nonzero total.
                            EventBus.getDefault().post(new BidreviewAppsEvent(null, BidreviewConstants.successAction, 0));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Non-success responses are ignored, so no event is posted for them.
            @Override
            public void onHaiSuccessOther(Object object) {

            }
        });
    }
}
