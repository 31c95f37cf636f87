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
        requester.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                JSONObject json = (JSONObject) result;
                try {
                    if ("2".equals(json.getString("code"))) {
                        ArrayList<Wbs> list = new ArrayList<Wbs>();
                        JSONArray datas = json.optJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            list = new ArrayList<Wbs>(JSON.parseArray(datas.toString(), Wbs.class));
                        }
                        EventBus.getDefault().post(new TimeSheetEvent(list, TimeSheetEvent.WBS_LIST_TYPE, json.optInt("total", 0), 0));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object result) {
            }
        });
    }

    public void requestTasks(String url) {
        requester.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                JSONObject json = (JSONObject) result;
                try {
                    if ("2".equals(json.getString("code"))) {
                        ArrayList<Task> list = new ArrayList<Task>();
                        JSONArray datas = json.optJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            list = new ArrayList<Task>(JSON.parseArray(datas.toString(), Task.class));
                        }
                        EventBus.getDefault().post(new TimeSheetEvent(list, TimeSheetEvent.TASK_LIST_TYPE, json.optInt("total", 0), 0));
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
