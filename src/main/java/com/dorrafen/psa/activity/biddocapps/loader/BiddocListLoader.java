/*
 * Fetches one page of bid document requests and hands the result to listeners by posting a
 * BiddocListEvent of type LIST_LOADED on the default EventBus, not by returning it. An event is
 * posted only when the response code is "2"; other codes, and any exception while parsing, post
 * nothing, so the listener gets no reply.
 */
package com.dorrafen.psa.activity.biddocapps.loader;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.biddocapps.event.BiddocListEvent;
import com.dorrafen.psa.activity.biddocapps.model.BiddocappsModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class BiddocListLoader {

    private Activity activity;
    private AsyncHttpController requestManager;

    public BiddocListLoader(AsyncHttpController requestManager, Activity activity) {
        this.activity = activity;
        this.requestManager = requestManager;
    }

    public void loadBiddocs(String url) {
        requestManager.get(activity, url, 1, true, false,new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object jsonObject) {
                try {
                    if ("2".equals(((JSONObject) jsonObject).getString("code"))){
                        // optString gives "" when "total" is missing, which makes parseInt throw;
                        // the catch below then swallows it and no event is posted.
                        int total = Integer.parseInt(((JSONObject) jsonObject).optString("total"));
                        JSONArray objects = ((JSONObject) jsonObject).getJSONArray("datas");
                        if (objects != null && objects.length() > 0) {
                            // fastjson turns the array text into models, and the result is wrapped
                            // in an ArrayList that the receiver can modify.
                            List<BiddocappsModel> list = new ArrayList<BiddocappsModel>(JSON.parseArray(objects.toString(),BiddocappsModel.class));
                            EventBus.getDefault().post(new BiddocListEvent(list,BiddocListEvent.LIST_LOADED,total));
                        } else {
                            // An empty array posts a null list with total 0, which the receiver
                            // reads as "nothing new".
                            EventBus.getDefault().post(new BiddocListEvent(null,BiddocListEvent.LIST_LOADED,0));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object arg0) {

            }});
    }
}
