/*
 * Fetches a page of purchase approvals and posts the result on the default EventBus as a
 * PurchaseAppsEvent carrying the purchaseAppsSuccessAction action. Nothing is returned to the
 * caller; loadList only starts the request.
 */
package com.dorrafen.psa.activity.purchaseapproval.loader;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.purchaseapproval.PurchaseAppsConstants;
import com.dorrafen.psa.activity.purchaseapproval.event.PurchaseAppsEvent;
import com.dorrafen.psa.activity.purchaseapps.model.PurchaseappsModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseAppsLoader {

    /** HTTP客户端 */
    private AsyncHttpController httpClient;

    private Activity activity;

    /**
     * The HTTP controller is obtained for the activity, and the activity is also passed with every
     * request.
     */
    public PurchaseAppsLoader(Activity activity) {
        this.activity = activity;
        this.httpClient = AsyncHttpController.getInstance(activity);
    }

    /***
     * 加载列表数据
     * @param url
     */
    public void loadList(String url) {
        httpClient.get(activity, url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    // Only a response whose code string is "2" is turned into an event; for any
                    // other code nothing is posted.
                    if ("2".equals(((JSONObject) object).getString("code"))) {
                        String total = ((JSONObject) object).optString("total");
                        int count = 0;
                        try {
                            // A missing or non-numeric total leaves count at 0. The fragment
                            // showing this list closes itself when the total is below 1.
                            count = Integer.parseInt(total);
                        } catch (Exception e) {

                        }

                        // getJSONArray throws when "datas" is missing. The exception lands in the
                        // catch below, so no event is posted in that case.
                        JSONArray jsonArray = ((JSONObject) object).getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // The array is re-serialized and parsed into models with
                            // JSON.parseArray, then copied into an ArrayList for the event.
                            ArrayList<PurchaseappsModel> models = new ArrayList<>(JSON.parseArray(jsonArray.toString(), PurchaseappsModel.class));
                            EventBus.getDefault().post(new PurchaseAppsEvent(models, PurchaseAppsConstants.purchaseAppsSuccessAction, count));
                        } else {
                            // An empty page is reported with null data and a total of 0, whatever
                            // total the server sent.
                            EventBus.getDefault().post(new PurchaseAppsEvent(null, PurchaseAppsConstants.purchaseAppsSuccessAction, 0));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object object) {

            }
        });
    }
}
