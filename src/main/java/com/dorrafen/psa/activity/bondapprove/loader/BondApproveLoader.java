/*
 * Sends GET requests through AsyncHttpController and turns the JSON replies into model lists,
 * which are broadcast as ApproveListEvent on the default EventBus. Neither method returns data, so
 * callers must subscribe to get results. Both methods act only when the reply's "code" is "2",
 * parse "datas" with fastjson and post null instead of an empty list. Any parse or cast failure is
 * caught and printed, and then no event is posted.
 */
package com.dorrafen.psa.activity.bondapprove.loader;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.approve.event.ApproveListEvent;
import com.dorrafen.psa.activity.biddocapps.model.BiddocappsModel;
import com.dorrafen.psa.activity.bond.model.BondDetailModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class BondApproveLoader {
    private AsyncHttpController apiClient;
    private Activity activity;

    public BondApproveLoader(AsyncHttpController controller, Activity act) {
        this.activity = act;
        this.apiClient = controller;
    }

    /**
     * isFirstPageData selects the event type: main list when true, detail list when false. The
     * server's "total" goes with the event either way.
     */
    public void loadBiddocList(String url, final boolean isFirstPageData) {
        apiClient.get(this.activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    if("2".equals(((JSONObject) obj).getString("code"))){
                        // optString gives "" when "total" is missing, and parseInt then throws, so
                        // the catch prints the error and nothing is posted.
                        int total = Integer.parseInt(((JSONObject) obj).optString("total"));
                        JSONArray array = ((JSONObject) obj).getJSONArray("datas");

                        List<BiddocappsModel> list = null;
                        if(array != null && array.length() > 0){
                            // fastjson parses the array through its string form, and the result is
                            // wrapped in an ArrayList the receiver can change.
                            list = new ArrayList<>(JSON.parseArray(array.toString(),BiddocappsModel.class));
                            if(isFirstPageData) {
                                EventBus.getDefault().post(new ApproveListEvent(list, ApproveListEvent.TYPE_MAIN_APPROVELIST, total));
                            } else {
                                EventBus.getDefault().post(new ApproveListEvent(list, ApproveListEvent.TYPE_DETAIL_APPROVELIST, total));
                            }
                        } else {
                            // A present but empty "datas" array ends up here and posts null data
                            // together with the total.
                            if (isFirstPageData) {
                                EventBus.getDefault().post(new ApproveListEvent(null,ApproveListEvent.TYPE_MAIN_APPROVELIST, total));
                            } else {
                                EventBus.getDefault().post(new ApproveListEvent(null,ApproveListEvent.TYPE_DETAIL_APPROVELIST, total));
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Replies routed to this handler post no event.
            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }

    /**
     * Parses BondDetailModel rows and posts them as TYPE_DETAIL_DATA with a total of 0; no "total"
     * field is read.
     */
    public void loadBondList(String url) {
        apiClient.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    // Only a reply whose "code" is "2" posts anything; every other code is
                    // ignored.
                    if ("2".equals(((JSONObject) obj).getString("code"))) {
                        JSONArray array = ((JSONObject) obj).getJSONArray("datas");

                        List<BondDetailModel> list = null;
                        if (array!=null && array.length()>0) {
                            list = new ArrayList<>(JSON.parseArray(array.toString(), BondDetailModel.class));
                            EventBus.getDefault().post(new ApproveListEvent(list, ApproveListEvent.TYPE_DETAIL_DATA, 0));
                        } else {
                            EventBus.getDefault().post(new ApproveListEvent(null, ApproveListEvent.TYPE_DETAIL_DATA, 0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }
}
