/*
 * Fetches refund data over HTTP and hands results back as RefundResult events on the default
 * EventBus instead of return values, so callers must be subscribed to receive them. loadRefundapps
 * turns "datas" into RefundappModel lists, tags them as list or detail type according to isList,
 * and carries the server's "total". loadRefundDetail turns "datas" into RefundappDetailModel lists
 * with a total of 0. An event is posted only when "code" is "2". Any other code, or any exception
 * while parsing, posts nothing.
 */
package com.dorrafen.psa.activity.refundapps.loader;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.refund.common.RefundResult;
import com.dorrafen.psa.activity.refundapps.model.RefundappDetailModel;
import com.dorrafen.psa.activity.refundapps.model.RefundappModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class RefundappLoader {

    private Activity activity;
    private AsyncHttpController httpClient;

    public RefundappLoader(Activity activity) {
        this.activity = activity;
        this.httpClient = AsyncHttpController.getInstance(activity);
    }

    public void loadRefundapps(String url, final boolean isList) {
        httpClient.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object ret) {
                try {
                    JSONObject json = (JSONObject) ret;
                    // getString throws when "code" is absent. The catch below swallows it, so no
                    // event is posted.
                    String code = json.getString("code");
                    if ("2".equals(code)) {
                        // optString returns "" for a missing total, and parseInt("") throws. The
                        // catch below swallows this as well, and nothing is posted.
                        int total = Integer.parseInt(((JSONObject) ret).optString("total"));
                        JSONArray array = ((JSONObject) ret).getJSONArray("datas");
                        // An empty array still posts an event, but with null data rather than an
                        // empty list, so subscribers must handle null.
                        if (array != null && array.length() > 0) {
                            // The array is serialized back to text and reparsed by fastjson into
                            // model objects, then wrapped in an ArrayList.
                            List<RefundappModel> list = new ArrayList<RefundappModel>(JSON.parseArray(array.toString(),
                                    RefundappModel.class));
                            if (isList) {
                                RefundResult reposne = new RefundResult(list, RefundResult.APPROVE_LIST_TYPE, total);
                                EventBus.getDefault().post(reposne);
                            } else {
                                RefundResult reposne = new RefundResult(list, RefundResult.APPROVE_DETAIL_TYPE, total);
                                EventBus.getDefault().post(reposne);
                            }

                        } else {
                            if (isList) {
                                RefundResult reposne = new RefundResult(null, RefundResult.APPROVE_LIST_TYPE, total);
                                EventBus.getDefault().post(reposne);
                            } else {
                                RefundResult reposne = new RefundResult(null, RefundResult.APPROVE_DETAIL_TYPE, total);
                                EventBus.getDefault().post(reposne);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object ret) {

            }
        });
    }

    public void loadRefundDetail(String url) {
        httpClient.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object ret) {
                try {
                    JSONObject json = (JSONObject) ret;
                    String code = json.getString("code");
                    if ("2".equals(code)) {
                        JSONArray array = ((JSONObject) ret).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            List<RefundappDetailModel> list = new ArrayList<RefundappDetailModel>(
                                    JSON.parseArray(array.toString(), RefundappDetailModel.class));
                            // The detail response carries no total, so 0 is sent.
                            RefundResult reposne = new RefundResult(list, RefundResult.DETAIL_TYPE, 0);
                            EventBus.getDefault().post(reposne);
                        } else {
                            RefundResult reposne = new RefundResult(null, RefundResult.DETAIL_TYPE, 0);
                            EventBus.getDefault().post(reposne);
                        }
                    }
                } catch (Exception e) {
                    // Failures are only printed. Subscribers receive no event and are left without
                    // a result.
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object ret) {

            }
        });
    }
}
