/*
 * Fetches an attendance message list from a URL and publishes the result on the default EventBus
 * as a CacheEntry. The CacheEntry holds the parsed models, a key that tells list from detail
 * requests, and the server's total count. Callers such as AttendanceApprovalPage receive these
 * entries and use the key to decide whether to handle them.
 */
package com.dorrafen.psa.activity.attendance.loader;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.approval.event.ApprovalEvent;
import com.dorrafen.psa.activity.projlocation.cache.CacheEntry;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.AttendanceMessageModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceMessageLoader {
    private Activity activity;
    private AsyncHttpController requestManager;

    public AttendanceMessageLoader(Activity activity) {
        this.activity = activity;
        requestManager = AsyncHttpController.getInstance(activity);
    }

    /**
     * isList selects the key: ApproveListKey when true, ApproveDetailKey otherwise.
     */
    public void loadMessages(String url, boolean isList) {
        requestManager.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    JSONObject jsonResponse = (JSONObject) response;
                    String code = jsonResponse.getString("code");
                    // Only a response with code "2" produces an event; any other code posts
                    // nothing.
                    if ("2".equals(code)) {
                        // total must be a numeric string. If it is missing or not numeric,
                        // parseInt throws, the catch below prints the error and no event is
                        // posted.
                        int total = Integer.parseInt(jsonResponse.optString("total"));
                        JSONArray dataArray = jsonResponse.getJSONArray("datas");
                        if (dataArray != null && dataArray.length() > 0) {
                            // Each element of datas is mapped onto AttendanceMessageModel by
                            // fastjson, then copied into a new ArrayList before posting.
                            List<AttendanceMessageModel> messageList = JSON.parseArray(dataArray.toString(),
                                    AttendanceMessageModel.class);
                            List<AttendanceMessageModel> models = new ArrayList<>(messageList);
                            if (isList) {
                                EventBus.getDefault().post(
                                        new CacheEntry(models, CacheEntry.ApproveListKey, total));
                            } else {
                                EventBus.getDefault().post(
                                        new CacheEntry(models, CacheEntry.ApproveDetailKey, total));
                            }
                        } else {
                            // An empty or absent datas array still posts an entry, with a null
                            // value, so the receiver learns the total and that no rows came back.
                            if (isList) {
                                EventBus.getDefault().post(
                                        new CacheEntry(null, CacheEntry.ApproveListKey, total));
                            } else {
                                EventBus.getDefault().post(
                                        new CacheEntry(null, CacheEntry.ApproveDetailKey, total));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
            }
        });
    }
}
