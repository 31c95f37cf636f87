/*
 * Fetches transfer list and detail data with HTTP GET, parses the response's "datas" array into
 * model lists with fastjson, and posts each result on the default EventBus as a LabeledValue.
 * Subscribers such as the list controller tell results apart by the label, and for list results
 * read the server total from the index. Events are posted only when the response code is "2"; any
 * other code, or a parse error swallowed by the catch blocks, posts nothing, so no result reaches
 * the subscribers.
 */
package com.dorrafen.psa.activity.hremptransf.request;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.hr.transfer.HrTransferConstants;
import com.dorrafen.psa.activity.hremptransf.common.LabeledValue;
import com.dorrafen.psa.activity.hremptransf.model.HremptransfDetailModel;
import com.dorrafen.psa.activity.leave.model.HremptransfMainModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Network layer for loading transfer list and detail data; results are posted on the EventBus.
 */
public class HremptransfRequester {

    private Activity activity;
    private AsyncHttpController httpClient;

    public HremptransfRequester(Activity activity) {
        this.activity = activity;
        this.httpClient = AsyncHttpController.getInstance(activity);
    }

    /**
     * isListRequest selects the label: ACTION_LIST_SUCCESS when true, ACTION_DETAIL_SUCCESS when
     * false, with the same payload and total either way.
     */
    public void loadList(String url, final boolean isListRequest) {
        httpClient.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                JSONObject json = (JSONObject) response;
                try {
                    if (json.getString("code").equals("2")) {
                        List<HremptransfMainModel> emptyList = new ArrayList<HremptransfMainModel>();
                        int total = 0;
                        try {
                            // A missing or non-numeric total stays 0, which the list controller
                            // treats as an empty result.
                            total = Integer.parseInt(json.getString("total"));
                        } catch (Exception e) {
                        }
                        // With org.json a missing "datas" key throws a JSONException, which the
                        // outer catch swallows, so no event is posted in that case.
                        JSONArray datas = json.getJSONArray("datas");
                        // An empty array still posts an empty list, so subscribers are told the
                        // request finished and can clear their rows.
                        if (datas != null && datas.length() > 0) {
                            // Copies the parsed rows into a new ArrayList before they are posted.
                            List<HremptransfMainModel> result = new ArrayList<HremptransfMainModel>(
                                    JSON.parseArray(datas.toString(), HremptransfMainModel.class));
                            if (isListRequest) {
                                EventBus.getDefault().post(new LabeledValue(result, HrTransferConstants.ACTION_LIST_SUCCESS, total));
                            } else {
                                EventBus.getDefault().post(new LabeledValue(result, HrTransferConstants.ACTION_DETAIL_SUCCESS, total));
                            }
                        } else if (isListRequest) {
                            EventBus.getDefault().post(new LabeledValue(emptyList, HrTransferConstants.ACTION_LIST_SUCCESS, total));
                        } else {
                            EventBus.getDefault().post(new LabeledValue(emptyList, HrTransferConstants.ACTION_DETAIL_SUCCESS, total));
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
            }
        });
    }

    /**
     * The caller chooses the event label; the index is always 0 because detail responses carry no
     * total.
     */
    public void loadDetails(String url, final String eventKey) {
        httpClient.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                JSONObject json = (JSONObject) response;
                try {
                    // Like loadList, only code "2" posts an event, so any other code leaves
                    // subscribers waiting.
                    if (json.getString("code").equals("2")) {
                        List<HremptransfDetailModel> emptyList = new ArrayList<HremptransfDetailModel>();
                        JSONArray datas = json.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            List<HremptransfDetailModel> result = new ArrayList<HremptransfDetailModel>(
                                    JSON.parseArray(datas.toString(), HremptransfDetailModel.class));
                            EventBus.getDefault().post(new LabeledValue(result, eventKey, 0));
                        } else {
                            // An empty or zero-length array still posts an empty list under the
                            // caller's label.
                            EventBus.getDefault().post(new LabeledValue(emptyList, eventKey, 0));
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
            }
        });
    }
}
