package com.dorrafen.psa.activity.timesheet;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.Task;
import com.dorrafen.psa.model.Wbs;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the WBS and task lists of the timesheet finders and hands them to subscribers as
 * TimeSheetEvent posts (WBS_LIST_TYPE, TASK_LIST_TYPE), with the server total.
 */
public class TimeSheetService {

    private AsyncHttpController requester;
    private Activity activity;

    public TimeSheetService(AsyncHttpController requester, Activity activity) {
        this.requester = requester;
        this.activity = activity;
    }

    public void requestWbs(String url) {
        requestList(url, Wbs.class, TimeSheetEvent.WBS_LIST_TYPE);
    }

    public void requestTasks(String url) {
        requestList(url, Task.class, TimeSheetEvent.TASK_LIST_TYPE);
    }

    /** Posts the rows of a list answer as a TimeSheetEvent of the given type, with the server total. */
    protected <T> void requestList(String url, final Class<T> rowType, final String eventType) {
        requester.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                JSONObject json = (JSONObject) result;
                try {
                    // Only code "2" posts an event. Other codes, a failed parse and
                    // onHaiSuccessOther post nothing, so a waiting subscriber gets no event.
                    if ("2".equals(json.getString("code"))) {
                        ArrayList<T> list = new ArrayList<T>();
                        JSONArray datas = json.optJSONArray("datas");
                        // An absent or empty datas array still posts an empty list, which lets
                        // subscribers clear what they show.
                        if (datas != null && datas.length() > 0) {
                            list = new ArrayList<T>(JSON.parseArray(datas.toString(), rowType));
                        }
                        // total is 0 when the reply has none, and count is always 0 here.
                        EventBus.getDefault().post(new TimeSheetEvent(list, eventType, json.optInt("total", 0), 0));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object result) {
            }
        });
    }
}
