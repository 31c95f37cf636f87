/*
 * Fetches target-output data over HTTP and delivers the results as TargetEvent posts on the
 * default EventBus, never by return values. A list response is parsed into BiddocappsModel rows,
 * and a detail response into TargetDetailModel rows. Subscribers tell the two kinds of result
 * apart by the event's target string.
 */
package com.dorrafen.psa.activity.target.loader;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.approval.target.TargetEvent;
import com.dorrafen.psa.activity.biddocapps.model.BiddocappsModel;
import com.dorrafen.psa.activity.targetoutput.model.TargetDetailModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class TargetListLoader {
    private AsyncHttpController httpRequest;
    private Activity activity;

    public TargetListLoader(AsyncHttpController httpRequest, Activity activity) {
        this.activity = activity;
        this.httpRequest = httpRequest;
    }

    /**
     * isMain only selects the event target, mainListTarget or detailListTarget. The parsing is the
     * same in both cases.
     */
    public void loadTargetList(String url, final boolean isMain) {
        httpRequest.get(activity, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccessOther(Object response) {

            }

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    // Only a response whose code is "2" produces an event. Any other code is
                    // dropped without a post.
                    if ("2".equals(((JSONObject)response).getString("code"))) {
                        // optString returns "" when total is missing, so parseInt throws. The
                        // catch below only logs the exception, and no event is posted.
                        int total = Integer.parseInt(((JSONObject) response).optString("total"));
                        JSONArray array = ((JSONObject) response).getJSONArray("datas");
                        // An empty or absent array still posts an event, with null data, so that
                        // subscribers learn the total and can end a refresh.
                        if (array != null && array.length() > 0) {
                            List models = JSON.parseArray(array.toString(), BiddocappsModel.class);
                            List data = new ArrayList(models);
                            if (isMain) {
                                EventBus.getDefault().post(new TargetEvent(data, TargetEvent.mainListTarget, total));
                            } else {
                                EventBus.getDefault().post(new TargetEvent(data, TargetEvent.detailListTarget, total));
                            }
                        } else {
                            if (isMain) {
                                EventBus.getDefault().post(new TargetEvent(null, TargetEvent.mainListTarget, total));
                            } else {
                                EventBus.getDefault().post(new TargetEvent(null, TargetEvent.detailListTarget, total));
                            }
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Detail events always carry 0 as the total, because this response is not paged.
     */
    public void loadDetailList(String url) {
        httpRequest.get(activity, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccessOther(Object response) {

            }

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    // As with the list call, codes other than "2" and any parse failure produce no
                    // event.
                    if ("2".equals(((JSONObject)response).getString("code"))) {
                        JSONArray array = ((JSONObject) response).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            List models = JSON.parseArray(array.toString(), TargetDetailModel.class);
                            List data = new ArrayList(models);
                            EventBus.getDefault().post(new TargetEvent(data, TargetEvent.detailDataTarget, 0));
                        } else {
                            EventBus.getDefault().post(new TargetEvent(null, TargetEvent.detailDataTarget, 0));
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }
}
