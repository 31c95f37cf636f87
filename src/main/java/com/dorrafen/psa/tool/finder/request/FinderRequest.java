/*
 * Sends a GET for a finder list and turns the JSON reply into a FinderResultEvent posted on the
 * default EventBus, so results reach callers through the bus and not through a return value. Only
 * a reply whose code is "2" produces an event. With non-empty datas and the MTDELIVERY_TYPE select
 * type it posts the parsed list as a success. With empty datas it posts a failure with null data
 * and total 0.
 */
package com.dorrafen.psa.tool.finder.request;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.matrec.MtdeliveryMatsModel;
import com.dorrafen.psa.tool.finder.event.FinderResultEvent;
import com.dorrafen.psa.tool.finder.ui.FinderListController;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找控制器请求
 */

public class FinderRequest {
    private Activity activity;
    private AsyncHttpController requestManager;

    public FinderRequest(Activity activity) {
        this.activity = activity;
        requestManager = AsyncHttpController.getInstance(activity);
    }


    /**
     * Returns at once, and the handler runs when the request completes. A reply with any other
     * code, or a JSONException while reading it, posts no event at all.
     */
    public void fetchList(String url, final String selectType) {
        requestManager.get(activity, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object object) {
                try {
                    String result = ((JSONObject) object).getString("code");
                    if ("2".equals(result)) {
                        String total = ((JSONObject) object).getString("total");
                        // An unparsable total such as "abc" leaves the count at 0 instead of
                        // rejecting the whole reply.
                        int totalnu = 0;
                        try {
                            totalnu = Integer.parseInt(total);
                        } catch (Exception e){
                        }
                        JSONArray array = ((JSONObject) object).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            if (selectType.equals(FinderListController.MTDELIVERY_TYPE)) {
                                // fastjson maps each array element onto a MtdeliveryMatsModel. Any
                                // other select type posts nothing, even when data arrived.
                                ArrayList<MtdeliveryMatsModel> list = new ArrayList<>(JSON.parseArray(array.toString(), MtdeliveryMatsModel.class));
                                EventBus.getDefault().post(new FinderResultEvent(list, FinderResultEvent.EVENT_SUCCESS, totalnu));
                            }
                        } else {
                            EventBus.getDefault().post(new FinderResultEvent(null, FinderResultEvent.EVENT_FAIL, 0));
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
