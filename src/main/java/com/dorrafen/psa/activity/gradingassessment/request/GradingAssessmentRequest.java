/*
 * Issues a GET for one page of grading-assessment approvals and posts the parsed result on the
 * default EventBus as a TrainListEvent keyed by approveListKey. The receiver gets the list and the
 * total reported by the server. An empty page or a parse failure is posted with null data instead
 * of a list. Nothing is posted when isEventBus is false or when the response code is not "2".
 */
package com.dorrafen.psa.activity.gradingassessment.request;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.train.event.TrainListEvent;
import com.dorrafen.psa.activity.gradingassessment.model.GraApproveModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class GradingAssessmentRequest {

    private Activity activity;
    private AsyncHttpController httpClient;

    public GradingAssessmentRequest(Activity activity) {
        this.activity = activity;
        this.httpClient = AsyncHttpController.getInstance(activity);
    }


    public void loadList(String url, final boolean isEventBus) {
        httpClient.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object msg) {
                int total = 0;
                try {
                    // Only code "2" is handled as page data; a response with any other code falls
                    // through and posts nothing.
                    if ("2".equals(((JSONObject) msg).getString("code"))) {
                        String total1 = ((JSONObject) msg).optString("total");
                        try {
                            // A total that is missing or not numeric is caught here and becomes 0,
                            // which the list view treats as having no rows.
                            total = Integer.parseInt(total1);
                        } catch (Exception e) {
                            total = 0;
                        }
                        JSONArray msgArray = ((JSONObject) msg).getJSONArray("datas");
                        if (msgArray != null && msgArray.length() > 0) {
                            // fastjson maps each array element onto GraApproveModel, and the
                            // result is wrapped in a new ArrayList that the receiver can append or
                            // modify.
                            List<GraApproveModel> list = new ArrayList<GraApproveModel>(JSON.parseArray(msgArray.toString(),
                                    GraApproveModel.class));
                            if (isEventBus) {
                                EventBus.getDefault().post(new TrainListEvent(list, TrainListEvent.approveListKey, total));
                            }
                        } else {
                            if (isEventBus) {
                                // An empty or absent array still posts, with null data and the
                                // parsed total, so the receiver learns that the page came back
                                // empty.
                                EventBus.getDefault().post(new TrainListEvent(null, TrainListEvent.approveListKey, total));
                            }
                        }
                    }
                } catch (Exception e) {
                    // A page that fails to parse is posted like an empty page of the same total,
                    // so a pending load-more finishes.
                    if (isEventBus) {
                        EventBus.getDefault().post(new TrainListEvent(null, TrainListEvent.approveListKey, total));
                    }
                }
            }

            @Override
            public void onHaiSuccessOther(Object msg) {

            }
        });
    }
}
