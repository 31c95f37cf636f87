/*
 * Loads a day's schedule list and a month's calendar date markers for either a personal or a team
 * view, and posts finish and delete actions on single events. Every list, finish or delete result
 * goes to one ScheduleListener, tagged with a type string. The constructor reads the employee id,
 * date format and clock setting from stored preferences. Callers must set year/month/day (for
 * example through resetToToday), teamEmpId, listener and parseData first. Date markers and shared
 * employees come back through the Handler passed to parseData rather than the listener, and
 * refresh starts both the date and the list loads.
 */
package com.dorrafen.psa.activity.calendar;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.parsedata.Calendar_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.PwtController;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleController {

    /**
     * These values are compared with equals. Only typePersonal and typeTeam pick a list endpoint
     * in loadSchedule, and loadDates sends myEmpId only for typePersonal; every other type sends
     * teamEmpId.
     */
    public static String typePersonalNotModel = "TYPE_PERSONAL_NOTMODEL";
    public static String typePersonal = "TYPE_PERSONAL";
    public static String typeTeam = "TYPE_TEAM";

    /**
     * These tags are passed as the type argument of onDataLoaded, so the listener can tell a
     * finished or deleted event from a list load.
     */
    public static String typeFinishEvent = "TYPE_FINISHEVENT";
    public static String typeDeleteEvent = "TYPE_DELETEEVENT";

    public String type;

    public ScheduleListener listener;

    /**
     * Starts empty, so the team query and the empids array carry "" instead of null until a team
     * member is chosen.
     */
    public String teamEmpId = "";
    public String myEmpId;

    /**
     * Plain strings joined into request values; resetToToday fills month and day zero-padded, so
     * month 7 becomes "07".
     */
    public String year, month, day;

    public String dateFormat;

    public PwtController pwtController;

    public String clockFormat = "";

    private String personalListUrl = "/app/ca/personalschedulelist";
    private String teamListUrl = "/app/ca/teamschedulelist";

    /**
     * This class never creates parseData. Callers must assign it before loadDates or
     * loadShareEmployees, which both call through it.
     */
    public Calendar_ParseData parseData;

    private Context context;

    public static String finishEventUrl = "/app/ca/finishevent";
    private String deleteEventUrl = "/app/ca/deleteEvent";

    public ScheduleController(Context context, String type) {
        this.context = context;
        this.type = type;

        // The employee id is read from the loginTime store and sent as the personal id in
        // loadDates.
        Map<String, String> loginTimeData = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        myEmpId = loginTimeData.get("empid");

        // MODE_MULTI_PROCESS together with MODE_PRIVATE makes values written by another process
        // get reread from the shared "config" file.
        SharedPreferences prefs = context.getSharedPreferences("config", Service.MODE_MULTI_PROCESS | Service.MODE_PRIVATE);
        dateFormat = prefs.getString("dateformat", "");

        pwtController = new PwtController(context);

        // getClockList may return null. It is replaced with "" so the clock query value never
        // holds null.
        clockFormat = CommonUtils.getClockList(context);
        if (clockFormat == null)
            clockFormat = "";
    }

    public void setListener(ScheduleListener listener) {
        this.listener = listener;
    }

    public void loadSchedule() {
        if (context == null) {
            return;
        }

        // Example: month 7 and day 5 after resetToToday give a date ending in "-07-05".
        String date = year + "-" + month + "-" + day;

        String url = null;

        // For any type other than these two, url stays null when the GET is issued.
        if (typePersonal.equals(type)) {
            url = UrlBuilder.getInstance().buildUrlWithToken(context, personalListUrl, "date", date, "clock", clockFormat);
        } else if (typeTeam.equals(type)) {
            url = UrlBuilder.getInstance().buildUrlWithToken(context, teamListUrl, "date", date, "empid", teamEmpId, "clock", clockFormat);
        }

        AsyncHttpController.getInstance(context).get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object data) {
                try {
                    JSONObject obj = (JSONObject) data;

                    String code = obj.getString("code");

                    // Only code "2" counts as a loaded list here. Other codes reach no listener
                    // call, and a parse failure is just printed.
                    if ("2".equals(code)) {
                        JSONArray dataJSONArray = ((JSONObject) data).optJSONArray("datas");

                        // A missing or empty "datas" array is reported as null so the listener can
                        // show an empty day instead of keeping stale entries.
                        if (dataJSONArray != null && dataJSONArray.length() > 0) {
                            //解析
                            List<ScheduleListModel> listDatas = new ArrayList<>(
                                    JSON.parseArray(dataJSONArray.toString(), ScheduleListModel.class)
                            );

                            // fastjson maps each array element onto ScheduleListModel, and the
                            // result is copied into an ArrayList.
                            listener.onDataLoaded(type, listDatas);

                        } else {
                            listener.onDataLoaded(type, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {

            }
        });
    }

    public void loadDates(Handler handler) {
        if (context == null) {
            return;
        }

        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(context, "/app/ca/listdate");

        // The server takes empids as a JSON array string; here it always holds exactly one id.
        JSONArray jsonArray = new JSONArray();
        if (typePersonal.equals(type)) {
            jsonArray.put(myEmpId);
        } else {
            jsonArray.put(teamEmpId);
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("empids", jsonArray.toString());
        requestParams.put("year", year);
        requestParams.put("month", month);
        // The server flags a team query with "1" and anything else with "0".
        requestParams.put("type", typeTeam.equals(type) ? "1" : "0");
        Log.i("tag", "requestParams==" + requestParams);

        parseData.postCalendar(handler, url, requestParams);
    }

    public void resetToToday() {
        Calendar c = Calendar.getInstance();
        this.year = String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so 1 is added: index 6 becomes "07".
        this.month = twoDigits(c.get(Calendar.MONTH) + 1);
        this.day = twoDigits(c.get(Calendar.DAY_OF_MONTH));
    }

    public String twoDigits(int a) {
        // Pads to at least two digits: 5 gives "05", while 12 stays "12".
        return String.format("%02d", a);
    }

    /**
     * Both requests use the current year/month/day; dates return through the handler and the list
     * through the listener.
     */
    public void refresh(Handler handler) {
        loadDates(handler);
        loadSchedule();
    }

    public void loadShareEmployees(Handler handler) {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(context, "/app/ca/listemp");
        parseData.getCalendarPersonalShare(handler, url);
    }

    public void saveRecord(String projId, String emplId, String taskId) {
        pwtController.validateProjectWbs(projId, emplId, taskId);
    }

    /**
     * This type parameter shadows the field and is only sent as the request's type value.
     */
    public void finishEvent(String reqid, String type) {
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, finishEventUrl);

        RequestParams requestParams = new RequestParams();
        requestParams.put("reqid", reqid);
        requestParams.put("type", type);

        AsyncHttpController.getInstance(context).post(context, url, requestParams, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object data) {
                try {
                    JSONObject obj = (JSONObject) data;

                    String code = obj.getString("code");

                    // Finish and delete treat code "0" as success, unlike the list call, which
                    // expects "2".
                    if ("0".equals(code)) {
                        listener.onDataLoaded(typeFinishEvent, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {

            }
        });
    }

    public void deleteEvent(String uuid, String id, String source, String type) {
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, deleteEventUrl);

        RequestParams requestParams = new RequestParams();
        requestParams.put("uuid", uuid);
        requestParams.put("id", id);
        requestParams.put("source", source);
        requestParams.put("type", type);

        // Same flow as finishEvent: on code "0" the listener gets typeDeleteEvent with null data,
        // and other codes are ignored.
        AsyncHttpController.getInstance(context).post(context, url, requestParams, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object data) {
                try {
                    JSONObject obj = (JSONObject) data;

                    String code = obj.getString("code");

                    if ("0".equals(code)) {
                        listener.onDataLoaded(typeDeleteEvent, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {

            }
        });
    }

    /**
     * Single callback for all results, distinguished by type: a list type with a list or null, or
     * a finish/delete tag with null.
     */
    public interface ScheduleListener {
        void onDataLoaded(String type, Object data);
    }
}
