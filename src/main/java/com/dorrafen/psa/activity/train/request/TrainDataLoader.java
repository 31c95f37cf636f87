/*
 * Fetches training data over HTTP and posts the parsed results on the default EventBus as
 * ApproveResult events rather than returning them, so subscribers must be registered before the
 * response arrives. loadTrainList parses rows into TrainModel objects and tags the event as a list
 * or detail action from its flag. loadTrainEntries parses TrainEntryModel rows under the detail
 * action with a zero total. Both post only when the response code is "2"; any other code posts
 * nothing, and parse errors are printed and swallowed.
 */
package com.dorrafen.psa.activity.train.request;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.train.approveresult.ApproveResult;
import com.dorrafen.psa.activity.train.model.TrainEntryModel;
import com.dorrafen.psa.activity.train.model.TrainModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class TrainDataLoader {
    private AsyncHttpController requestHelper;
    private Activity activity;

    public TrainDataLoader(Activity context) {
        this.activity = context;
        requestHelper = AsyncHttpController.getInstance(context);
    }

    public void loadTrainList(String url, final boolean approveList) {
        requestHelper.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object content) {

            }

            @Override
            public void onHaiSuccess(Object content) {
                try {
                    // The response is cast to JSONObject; a different type throws
                    // ClassCastException, which the catch below absorbs, so no event is posted.
                    if ("2".equals(((JSONObject) content).getString("code"))) {
                        // If "total" is missing, optString returns "" and parseInt throws, so the
                        // catch runs and no event is posted even when rows are present.
                        int total = Integer.parseInt(((JSONObject) content).optString("total")); // 总数
                        JSONArray arr = ((JSONObject) content).getJSONArray("datas"); // 模块数据

                        // An empty array still posts an event, with null data and the server
                        // total, so subscribers must handle a null list.
                        if (arr != null && arr.length() > 0) {
                            // fastjson maps each JSON object onto TrainModel by field name; the
                            // result is copied into a new ArrayList before posting.
                            List<TrainModel> entries = new ArrayList<TrainModel>(JSON.parseArray(arr.toString(), TrainModel.class));
                            // The flag changes only the action constant; the data and total are
                            // identical in both branches.
                            if (approveList) {
                                EventBus.getDefault().post(new ApproveResult(entries ,ApproveResult.APPROVE_LIST_ACTION, total));
                            } else {
                                EventBus.getDefault().post(new ApproveResult(entries ,ApproveResult.APPROVE_DETAIL_ACTION, total));
                            }
                        } else {
                            if (approveList) {
                                EventBus.getDefault().post(new ApproveResult(null, ApproveResult.APPROVE_LIST_ACTION, total));
                            } else {
                                EventBus.getDefault().post(new ApproveResult(null, ApproveResult.APPROVE_DETAIL_ACTION, total));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures are only logged, so the caller gets no event and no error signal.
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadTrainEntries(String url) {
        requestHelper.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object content) {
            }

            @Override
            public void onHaiSuccess(Object content) {
                try {
                    if ("2".equals(((JSONObject) content).getString("code"))) {
                        JSONArray arr = ((JSONObject) content).getJSONArray("datas"); //模块数据
                        if (arr != null && arr.length() > 0) {
                            List<TrainEntryModel> entries = new ArrayList<TrainEntryModel>(JSON.parseArray(arr.toString(), TrainEntryModel.class));
                            // Entry results always carry a total of 0, because the response's
                            // total is not read here.
                            EventBus.getDefault().post(new ApproveResult(entries, ApproveResult.DETAIL_ACTION, 0));
                        }  else {
                            EventBus.getDefault().post(new ApproveResult(null, ApproveResult.DETAIL_ACTION, 0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
