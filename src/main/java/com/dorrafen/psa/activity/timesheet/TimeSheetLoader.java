/*
 * Fetches time-sheet data with GET requests through the AsyncHttpController and turns each JSON
 * reply into a TimeSheetEvent posted on the default EventBus, so callers get results by
 * subscribing, not by return value. Each load method sends its request, then in the callback reads
 * the code field, maps the datas array into model objects with fastjson and posts an event tagged
 * with the kind of list. The controller and activity given to the constructor are shared by every
 * request. A reply whose code is not "2", or that throws while being read, posts nothing.
 */
package com.dorrafen.psa.activity.timesheet;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetDocInfoModel;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetDoclistModel;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetPeriodModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class TimeSheetLoader {

    /**
     * Shared HTTP client; every load method issues its GET through it with the same arguments
     * besides the url and handler.
     */
    private AsyncHttpController requester;
    /**
     * Passed to every request as its context; loadPeriods also uses it to build its url.
     */
    private Activity activity;

    public TimeSheetLoader(AsyncHttpController requester, Activity activity) {
        this.activity = activity;
        this.requester = requester;
    }

    /**
     * Requests one page of documents from a url the caller builds. isMore only chooses the event
     * kind, DOC_LIST_MORE instead of DOC_LIST, so a subscriber can tell a further page from a
     * first one. An empty datas array still posts an event with an empty list.
     */
    public void loadDocList(String url, final boolean isMore) {

        requester.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                JSONObject json = (JSONObject) result;
                try {
                    String code = json.getString("code");
                    if (code.equals("2")) {
                        ArrayList<TimeSheetDoclistModel> timesheets = new ArrayList<TimeSheetDoclistModel>();
                        int total = 0;
                        int rows = 0;
                        try {
                            // A missing or non-numeric total is caught and leaves 0, so the event
                            // is still posted; rows below is handled the same way.
                            total = Integer.parseInt(json.getString("total"));
                        } catch (Exception e) {
                        }
                        try {
                            rows = Integer.parseInt(json.getString("rows"));
                        } catch (Exception e) {
                        }

                        // org.json throws when datas is absent; the outer catch then ends the
                        // callback with no event.
                        JSONArray tsof = json.getJSONArray("datas");
                        if (tsof != null && tsof.length() > 0) {
                            String string = tsof.toString();
                            timesheets = new ArrayList<TimeSheetDoclistModel>(JSON.parseArray(string, TimeSheetDoclistModel.class));
                            if (isMore) {
                                EventBus.getDefault().post(new TimeSheetEvent(timesheets, TimeSheetEvent.DOC_LIST_MORE, total, rows));
                            } else {
                                EventBus.getDefault().post(new TimeSheetEvent(timesheets, TimeSheetEvent.DOC_LIST, total, rows));
                            }
                        } else {
                            if (isMore) {
                                EventBus.getDefault().post(new TimeSheetEvent(timesheets, TimeSheetEvent.DOC_LIST_MORE, total, rows));
                            } else {
                                EventBus.getDefault().post(new TimeSheetEvent(timesheets, TimeSheetEvent.DOC_LIST, total, rows));
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onHaiSuccessOther(Object result) {
            }
        });
    }

    /**
     * Sends nothing when CommonUtils.isClickAllowed() returns false. Otherwise it posts a
     * PROJECT_LIST event, even for an empty list, with the parsed total and rows fixed at 0.
     */
    public void loadProjects(String url) {
        if (!CommonUtils.isClickAllowed()) {
            return;
        }
        requester.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                JSONObject json = (JSONObject) result;
                try {
                    String code = json.getString("code");
                    if (code.equals("2")) {
                        ArrayList<Project> timesheets = new ArrayList<Project>();
                        int total = 0;
                        try {
                            total = Integer.parseInt(json.getString("total"));
                        } catch (Exception e) {
                        }
                        JSONArray tsof = json.getJSONArray("datas");
                        if (tsof != null && tsof.length() > 0) {
                            String string = tsof.toString();
                            timesheets = new ArrayList<Project>(JSON.parseArray(string, Project.class));
                            EventBus.getDefault().post(new TimeSheetEvent(timesheets, TimeSheetEvent.PROJECT_LIST, total, 0));
                        } else {
                            EventBus.getDefault().post(new TimeSheetEvent(timesheets, TimeSheetEvent.PROJECT_LIST, total, 0));
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object result) {
            }
        });
    }

    /**
     * Posts DOC_INFO only when datas holds at least one entry; an empty reply posts nothing, so
     * subscribers keep what they showed before.
     */
    public void loadDocInfo(String url) {
        requester.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                JSONObject json = (JSONObject) result;
                try {
                    String code = json.getString("code");
                    if (code.equals("2")) {
                        ArrayList<TimeSheetDocInfoModel> timesheets = new ArrayList<TimeSheetDocInfoModel>();
                        JSONArray tsof = json.getJSONArray("datas");
                        if (tsof != null && tsof.length() > 0) {
                            String string = tsof.toString();
                            timesheets = new ArrayList<TimeSheetDocInfoModel>(JSON.parseArray(string, TimeSheetDocInfoModel.class));
                            EventBus.getDefault().post(new TimeSheetEvent(timesheets, TimeSheetEvent.DOC_INFO, 0, 0));
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object result) {

            }
        });
    }

    public void loadPeriods() {
        // Unlike the other loaders, builds its own url for /app/ts/tsemplist with no extra
        // parameters.
        String requestUrl = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/ts/tsemplist", new String[0]);
        requester.get(activity, requestUrl, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                JSONObject json = (JSONObject) result;
                try {
                    String code = json.getString("code");
                    if (code.equals("2")) {
                        JSONArray ja = json.getJSONArray("datas");
                        // Like loadDocInfo, an empty period list posts no event at all.
                        if (ja != null && ja.length() > 0) {
                            ArrayList<TimeSheetPeriodModel> periods = new ArrayList<TimeSheetPeriodModel>(JSON.parseArray(ja.toString(), TimeSheetPeriodModel.class));
                            EventBus.getDefault().post(new TimeSheetEvent(periods, TimeSheetEvent.PERIOD_LIST, 0, 0));
                        }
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
