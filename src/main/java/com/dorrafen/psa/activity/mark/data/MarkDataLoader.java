/*
 * Fetches approval list and detail data by POST and publishes the parsed rows on the default
 * EventBus as MarkEvent objects instead of returning them. The caller builds the full URL. The
 * type string on each event tells subscribers which request it answers, and list events also carry
 * the server's total for paging. A response whose code is not "2", or one that throws while
 * parsing, posts nothing, so the subscriber gets no event at all.
 */
package com.dorrafen.psa.activity.mark.data;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.mark.event.MarkEvent;
import com.dorrafen.psa.activity.mark.model.MarkDetailModel;
import com.dorrafen.psa.activity.mark.model.MarkModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 审批列表与详情数据加载，结果通过 EventBus 分发
 */
public class MarkDataLoader {

    /**
     * Obtained once per loader from the activity, which is also passed as context on each request.
     */
    private AsyncHttpController networkClient;
    private Activity activity;

    public MarkDataLoader(Activity activity) {
        this.activity = activity;
        networkClient = AsyncHttpController.getInstance(activity);
    }

    /**
     * isListUrl only chooses the event type, TYPE_APPROVE_LIST or TYPE_APPROVE_DETAIL; parsing is
     * the same for both.
     */
    public void loadApproveList(String url, final boolean isListUrl) {
        networkClient.post(activity, url, null, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object data) {
                try {
                    if ("2".equals(((JSONObject) data).getString("code"))) {
                        // A missing or non-numeric total makes parseInt throw, the catch below
                        // swallows it, and no event is posted.
                        int total = Integer.parseInt(((JSONObject) data).optString("total"));
                        JSONArray dataJson = ((JSONObject) data).getJSONArray("datas");
                        // An empty datas array still posts an event, with null data and the server
                        // total, so subscribers still hear back on an empty page.
                        if (null != dataJson && dataJson.length() > 0) {
                            // fastjson maps each array element to a MarkModel, and wrapping the
                            // result in a new ArrayList gives the receiver a list of its own.
                            List<MarkModel> models = new ArrayList<MarkModel>(
                                    JSON.parseArray(dataJson.toString(), MarkModel.class));
                            if (isListUrl) {
                                EventBus.getDefault().post(new MarkEvent<List<MarkModel>>(models, MarkEvent.TYPE_APPROVE_LIST, total));
                            } else {
                                EventBus.getDefault().post(new MarkEvent<List<MarkModel>>(models, MarkEvent.TYPE_APPROVE_DETAIL, total));
                            }
                        } else {
                            if (isListUrl) {
                                EventBus.getDefault().post(new MarkEvent<List<MarkModel>>(null, MarkEvent.TYPE_APPROVE_LIST, total));
                            } else {
                                EventBus.getDefault().post(new MarkEvent<List<MarkModel>>(null, MarkEvent.TYPE_APPROVE_DETAIL, total));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {

            }
        });
    }

    public void loadMarkDetail(String url) {

        networkClient.post(activity, url, null, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object data) {
                try {
                    // Detail events always carry a total of 0 because only datas is read from this
                    // response.
                    if ("2".equals(((JSONObject) data).getString("code"))) {
                        JSONArray dataJson = ((JSONObject) data).getJSONArray("datas");
                        if (null != dataJson && dataJson.length() > 0) {
                            List<MarkDetailModel> models = new ArrayList<MarkDetailModel>(
                                    JSON.parseArray(dataJson.toString(), MarkDetailModel.class));
                            EventBus.getDefault().post(new MarkEvent<List<MarkDetailModel>>(models, MarkEvent.TYPE_DETAIL, 0));
                        } else {
                            EventBus.getDefault().post(new MarkEvent<List<MarkDetailModel>>(null, MarkEvent.TYPE_DETAIL, 0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {

            }
        });
    }
}
