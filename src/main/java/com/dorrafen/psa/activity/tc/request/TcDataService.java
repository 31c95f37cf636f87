/*
 * Loads and submits attendance data over HTTP through AsyncHttpController and hands the results to
 * the UI by posting ClockEvent objects on the default EventBus. Each event carries a tag so
 * subscribers can tell the results apart. Every handler reads the response's "code" and builds
 * data only when it equals "2". Otherwise loadTcList, loadRetroactiveRecords and loadWorkCensus
 * post an event with a null payload, while loadAttendancePlaces and submitAndNotify post nothing.
 * A JSONException during parsing is only printed, so no event is posted then, and
 * onHaiSuccessOther does nothing in any handler. Results arrive asynchronously, so a subscriber
 * must be registered on the EventBus before the response comes back.
 */
package com.dorrafen.psa.activity.tc.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.tc.TcConstants;
import com.dorrafen.psa.activity.tc.event.ClockEvent;
import com.dorrafen.psa.activity.tc.model.TcListModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.AttendancePlace;
import com.dorrafen.psa.model.AttendancePlaceRecordsModel;
import com.dorrafen.psa.model.CheckOnWorkAttendanceRetroactiveModel;
import com.dorrafen.psa.model.Work_attendance_censusBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TcDataService {

    private AsyncHttpController httpClient;

    private Context context;

    public TcDataService(Context context) {
        this.context = context;
        httpClient = AsyncHttpController.getInstance(context);
    }

    /**
     * 加载上班  打卡记录
     * */
    public void loadTcList(final String url, final String tag) {

        // The caller's tag is passed through unchanged in the event, so the screen that started
        // this load can recognise its own result.
        httpClient.get(context, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object response) {

                try {
                    String code = ((JSONObject) response).getString("code");

                    if ("2".equals(code)) {

                        JSONArray listArr = ((JSONObject) response).getJSONArray("datas");
                        // An empty array posts a null list, just as a code other than "2" does, so
                        // subscribers see "no records" in both cases. The third event argument is
                        // always 0 here.
                        if (listArr != null && listArr.length() > 0) {
                            // fastjson maps each array element onto a TcListModel by property
                            // name. The result is copied into an ArrayList for the event.
                            ArrayList<TcListModel> attendanceCheckState =  new ArrayList<TcListModel>(JSON.parseArray(listArr.toString(),TcListModel.class));

                            EventBus.getDefault().post(new ClockEvent(attendanceCheckState, tag, 0));
                        } else {
                            EventBus.getDefault().post(new ClockEvent(null, tag, 0));
                        }
                    } else {
                        EventBus.getDefault().post(new ClockEvent(null, tag, 0));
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

    /**
     * 加载补签 数据
     * */
    public void loadRetroactiveRecords(String url) {

        httpClient.get(context, url, 1, false, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object response) {

                try {
                    String code = ((JSONObject) response).getString("code");

                    if ("2".equals(code)) {
                        // optString returns an empty string for a missing key, and parseInt then
                        // throws, so total stays 0. A value of "37" gives 37. The total travels in
                        // the event's third argument.
                        int total = 0;
                        try {
                            total = Integer.parseInt(((JSONObject) response).optString("total"));
                        } catch (Exception e) {
                        }

                        List<CheckOnWorkAttendanceRetroactiveModel> rectrocativelist = new ArrayList<CheckOnWorkAttendanceRetroactiveModel>();
                        JSONArray listArr = ((JSONObject) response).getJSONArray("datas");
                        // Each field is read with optString, so a missing key becomes an empty
                        // string instead of aborting the list.
                        for (int i = 0; i < listArr.length(); i++) {
                            CheckOnWorkAttendanceRetroactiveModel model = new CheckOnWorkAttendanceRetroactiveModel();

                            JSONObject objRetr = listArr.getJSONObject(i);
                            String reqid = objRetr.optString("reqid");
                            String time = objRetr.optString("time");
                            String status = objRetr.optString("status");
                            String notes = objRetr.optString("notes");
                            String isnextday = objRetr.optString("isnextday");
                            String date = objRetr.optString("date");

                            model.setReqid(reqid);
                            model.setTime(time);
                            model.setStatus(status);
                            model.setNotes(notes);
                            model.setIsnextday(isnextday);
                            model.setDate(isnextday);
                            model.setDate(date);
                            model.setProjdesc(objRetr.optString("projdesc"));
                            rectrocativelist.add(model);
                        }

                        EventBus.getDefault().post(new ClockEvent(rectrocativelist, TcConstants.RETROACTIVE_RECORDS, total));

                    } else {
                        EventBus.getDefault().post(new ClockEvent(null, TcConstants.RETROACTIVE_RECORDS, 0));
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

    /**
     * 加载考勤汇总
     * */
    public void loadWorkCensus(String url) {

        httpClient.get(context, url, 1, false, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object response) {

                try {
                    String code = ((JSONObject) response).getString("code");

                    if ("2".equals(code)) {
                        // Each record is built field by field, and the list is posted only after
                        // every element has parsed.
                        List<Work_attendance_censusBean> work_attendance_censusBeans = new ArrayList<>();
                        JSONArray listArr = ((JSONObject) response).getJSONArray("datas");
                        for (int i = 0; i < listArr.length(); i++) {
                            Work_attendance_censusBean work_attendance_censusBean = new Work_attendance_censusBean();

                            JSONObject objRetr = listArr.getJSONObject(i);
                            String date = null;
                            try {
                                date = objRetr.getString("date");
                            } catch (Exception e) {
                            }
                            // late, tardy, overtime, exchange, leave and outwork are read with
                            // getString outside any inner try. If a record lacks one of them, a
                            // JSONException ends the whole parse and no event is posted. The other
                            // keys fall back to null when absent.
                            String late = objRetr.getString("late");
                            String tardy = objRetr.getString("tardy");
                            String overtime = objRetr.getString("overtime");
                            String exchange = objRetr.getString("exchange");
                            String leave = objRetr.getString("leave");
                            String outwork = objRetr.getString("outwork");
                            String status = null;
                            try {
                                status = objRetr.getString("status");
                            } catch (Exception e) {
                            }
                            String clockin = null;
                            try {
                                clockin = objRetr.getString("clockin");
                            } catch (Exception e) {
                            }
                            String clockout = null;
                            try {
                                clockout = objRetr.getString("clockout");
                            } catch (Exception e) {
                            }
                            String empid = null;
                            try {
                                empid = objRetr.getString("empid");
                            } catch (Exception e) {
                            }
                            String empname = null;
                            try {
                                empname = objRetr.getString("empname");
                            } catch (Exception e) {
                            }
                            String days = null;
                            try {
                                days = objRetr.getString("days");
                            } catch (Exception e) {
                            }
                            String rate = null;
                            try {
                                rate = objRetr.getString("rate");
                            } catch (Exception e) {
                            }

                            work_attendance_censusBean.setDate(date);
                            work_attendance_censusBean.setLate(late);
                            work_attendance_censusBean.setTardy(tardy);
                            work_attendance_censusBean.setOvertime(overtime);
                            work_attendance_censusBean.setExchange(exchange);
                            work_attendance_censusBean.setLeave(leave);
                            work_attendance_censusBean.setOutwork(outwork);
                            work_attendance_censusBean.setStatus(status);
                            work_attendance_censusBean.setClockin(clockin);
                            work_attendance_censusBean.setClockout(clockout);
                            work_attendance_censusBean.setEmpid(empid);
                            work_attendance_censusBean.setEmpname(empname);
                            work_attendance_censusBean.setDays(days);
                            work_attendance_censusBean.setRate(rate);
                            work_attendance_censusBeans.add(work_attendance_censusBean);
                        }
                        // 发送考勤汇总事件
                        EventBus.getDefault().post(new ClockEvent(work_attendance_censusBeans, TcConstants.WORK_CENSUS, 0));

                    } else {
                        EventBus.getDefault().post(new ClockEvent(null, TcConstants.WORK_CENSUS, 0));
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

    /**
     * 提交请求, 成功后发送事件并通知 handler
     * */
    public void submitAndNotify(String url, RequestParams params, final Handler handler) {

        // This is a POST with the caller's params, unlike the GET loads above.
        httpClient.post(context, url, params, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object response) {

                try {
                    String code = ((JSONObject)response).getString("code");

                    if ("2".equals(code)) {

                        // On code "2" the event is posted first, then the handler gets a message
                        // whose what is 904. Any other code sends neither.
                        EventBus.getDefault().post(new ClockEvent(null, TcConstants.RETROACTIVE_SUBMITTED, 0));

                        if (handler != null) {
                            // Message.obtain takes a message from Android's shared pool instead of
                            // allocating a new one.
                            Message message = Message.obtain();
                            message.what = 904;
                            handler.sendMessage(message);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }
        });
    }

    /**
     * 加载上班打卡地点
     * */
    public void loadAttendancePlaces(String url) {

        // On a code other than "2" this handler posts nothing, so subscribers waiting on
        // ATTENDANCE_PLACES get no event.
        httpClient.get(context, url, 1, false, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object response) {

                try {
                    String code = ((JSONObject) response).getString("code");

                    if ("2".equals(code)) {

                        List<AttendancePlace> atlplacelist = new ArrayList<AttendancePlace>();
                        List<AttendancePlaceRecordsModel> listRecords = new ArrayList<AttendancePlaceRecordsModel>();

                        JSONArray datas = ((JSONObject)response).getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            for (int i = 0; i < datas.length(); ++i) {
                                JSONObject jsonObject = (JSONObject) datas.get(i);

                                AttendancePlace attplace = new AttendancePlace();
                                // check and atltype are kept as strings, and each defaults to an
                                // empty string when missing.
                                attplace.setCheck(jsonObject.optString("check"));
                                attplace.setAtltype(jsonObject.optString("atltype"));

                                // getJSONArray throws when "records" is absent. In that case the
                                // JSONException stops the parse and no event is posted.
                                JSONArray records = jsonObject.getJSONArray("records");
                                if (records != null && records.length() > 0) {
                                    for (int m = 0; m < records.length(); ++m) {
                                        JSONObject objRetr = records.getJSONObject(m);

                                        AttendancePlaceRecordsModel atlplaceModel = new AttendancePlaceRecordsModel();
                                        // Coordinates, precision and macid stay as the raw strings
                                        // from the response, and any conversion is left to the
                                        // consumer.
                                        atlplaceModel.setLatitude(objRetr.optString("latitude"));
                                        atlplaceModel.setLocation(objRetr.optString("location"));
                                        atlplaceModel.setLongitude(objRetr.optString("longitude"));
                                        atlplaceModel.setMacid(objRetr.optString("macid"));
                                        atlplaceModel.setPrecision(objRetr.optString("precision"));

                                        listRecords.add(atlplaceModel);
                                    }
                                    attplace.setListRecords(listRecords);
                                }
                                atlplacelist.add(attplace);
                            }

                            // An empty "datas" array posts a null list under the same tag, so
                            // subscribers must handle null.
                            EventBus.getDefault().post(new ClockEvent(atlplacelist, TcConstants.ATTENDANCE_PLACES, 0));

                        } else {
                            EventBus.getDefault().post(new ClockEvent(null, TcConstants.ATTENDANCE_PLACES, 0));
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
