/*
 * Issues GET requests for timesheet document lists and hands the parsed rows to the default
 * EventBus as TimeSheetEvent objects, so callers get no return value and must subscribe to the
 * event type instead. loadDocs posts TYPE_DOC_EMP events carrying the server total, while
 * loadEmpDocs posts TYPE_EMP_DOC events with both numbers zero. Both methods use the same request
 * settings and the same parsing path: a response is used only when its code field equals "2", and
 * an empty datas array yields an event whose data is null rather than an empty list.
 */
package com.dorrafen.psa.activity.timesheet.request;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.timesheet.TimeSheetEvent;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetDocEmpModel;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetEmpDocModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeSheetDocFetcher {

    private Activity activity;
    private AsyncHttpController requester;

    public TimeSheetDocFetcher(AsyncHttpController requester, Activity context) {
        this.activity = context;
        this.requester = requester;
    }

    public void loadDocs(String url, String filter) {
        requester.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        // total must be a numeric string: optString returns an empty string when
                        // the key is missing, parseInt then throws NumberFormatException, and the
                        // JSONException catch below does not handle that.
                        int total = Integer.parseInt(((JSONObject) response).optString("total"));
                        JSONArray dataArray = ((JSONObject) response).getJSONArray("datas");
                        if (dataArray != null && dataArray.length() > 0) {
                            String jsonArray = dataArray.toString();
                            // fastjson maps each array element onto TimeSheetDocEmpModel by field
                            // name, and copying the result into an ArrayList gives subscribers a
                            // list they can append to or clear.
                            List<TimeSheetDocEmpModel> modelList = new ArrayList<TimeSheetDocEmpModel>(JSON.parseArray(jsonArray, TimeSheetDocEmpModel.class));
                            EventBus.getDefault().post(new TimeSheetEvent(modelList, TimeSheetEvent.TYPE_DOC_EMP, total, 0));
                        } else {
                            // An empty page is signalled with null data but still carries the real
                            // total, so subscribers must null-check before adding rows.
                            EventBus.getDefault().post(new TimeSheetEvent(null, TimeSheetEvent.TYPE_DOC_EMP, total, 0));
                        }
                    }
                } catch (JSONException e) {
                    // A response without a code or datas key ends here and posts no event, so a
                    // waiting list gets no callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
            }
        });
    }

    public void loadEmpDocs(String url) {
        requester.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    if ("2".equals(((JSONObject) response).getString("code"))) {

                        JSONArray dataArray = ((JSONObject) response).getJSONArray("datas");
                        if (dataArray != null && dataArray.length() > 0) {
                            String jsonArray = dataArray.toString();
                            List<TimeSheetEmpDocModel> modelList = new ArrayList<TimeSheetEmpDocModel>(JSON.parseArray(jsonArray, TimeSheetEmpDocModel.class));
                            // Unlike loadDocs, no total is read, so both numeric fields of this
                            // event are zero.
                            EventBus.getDefault().post(new TimeSheetEvent(modelList, TimeSheetEvent.TYPE_EMP_DOC, 0, 0));
                        } else {
                            EventBus.getDefault().post(new TimeSheetEvent(null, TimeSheetEvent.TYPE_EMP_DOC, 0, 0));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
            }
        });
    }

}
