/*
 * Requests one page of bid records over HTTP and does not return them; it posts the parsed result
 * on the default EventBus as a BidappsListEvent tagged with BidRouteConst.listType. A response
 * whose code is not "2", or that lacks a datas array, posts no event at all. An empty array posts
 * an event with null data and total 0.
 */
package com.dorrafen.psa.activity.bidapps.fetch;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.bidapps.BidRouteConst;
import com.dorrafen.psa.activity.bidapps.event.BidappsListEvent;
import com.dorrafen.psa.activity.bidapps.model.BidappsModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidListFetcher {

    private Activity     activity;
    private AsyncHttpController httpController;

    public BidListFetcher(Activity activity){
        this.activity = activity;
        httpController = AsyncHttpController.getInstance(activity);
    }


    public void fetch(String url){
        httpController.get(
                activity,
                url,
                1,
                false,
                false,
                new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object response) {
                        try {
                            // Any code other than "2" ends here without posting, so listeners hear
                            // nothing for such responses; a missing code field makes getString
                            // throw the JSONException caught below.
                            if(!"2".equals(((JSONObject) response).getString("code")))
                                return;

                            String totalStr = ((JSONObject) response).optString("total");

                            int total = 0;

                            // A missing or non-numeric total is posted as 0 even when rows are
                            // present.
                            try {
                                total = Integer.parseInt(totalStr);
                            }catch (Exception e){
                                // keep total at 0 when it is not a number
                            }

                            JSONArray datas = ((JSONObject) response).getJSONArray("datas");

                            if (datas != null && datas.length() > 0) {
                                // The array is turned back into JSON text and parsed by fastjson
                                // into BidappsModel objects, then copied into an ArrayList for the
                                // event.
                                ArrayList<BidappsModel> mDatas = new ArrayList<>(JSON.parseArray(datas.toString(),BidappsModel.class));
                                EventBus.getDefault().post(new BidappsListEvent(mDatas,BidRouteConst.listType,total));
                            } else {
                                // An empty array is posted with null data and total 0, which a
                                // receiver can read as nothing left to show.
                                EventBus.getDefault().post(new BidappsListEvent(null,BidRouteConst.listType,0));
                            }
                        } catch (JSONException e) {
                            // A missing datas array or a malformed field is only logged, and no
                            // event is posted.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object response) {

                    }
                }

        );
    }
}
