/*
 * Sends calendar-related HTTP requests and turns the JSON replies into model objects, which reach
 * the caller only as Message objects on an android Handler. Each public request method builds its
 * own AsyncHttpClient, runs HttpClientConfigurer on it, applies the shared 30-second timeout, then
 * issues a GET or POST to a url the caller passes in; the methods return nothing. In the callback
 * the body is decoded as UTF-8 and its "code" field picks the branch: depending on the method, "2"
 * or "0" means success, and "1" means a "msg" array of error texts. Results, error text and
 * transport failures are told apart only by message.what values, and several of these values are
 * shared between methods.
 */
package com.dorrafen.psa.model.parsedata;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.model.TsCalendarItemWork;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.BusinessParent;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.JsonCalendarDetailResultInfo;
import com.dorrafen.psa.model.TsCalendarItemUnWork;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.calendar.CalendarAppoint;
import com.dorrafen.psa.model.calendar.CalendarCourse;
import com.dorrafen.psa.model.calendar.CalendarDayItem;
import com.dorrafen.psa.model.calendar.CalendarPersonalSharemodel;
import com.dorrafen.psa.model.calendar.CalendarSalesCommunicationModel;
import com.dorrafen.psa.model.calendar.CalendarVacation;
import com.dorrafen.psa.model.calendar.CalendarVacationPlan;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only fields are the log tag and the timeout. All per-request state lives in each method's
 * local client and anonymous callback, so calls do not depend on one another or on any call order.
 */
public class Calendar_ParseData extends BaseParseData {
    /**
     * Tag handed to Logger for every debug and error line written from the callbacks below.
     */
    private String TAG = "Calendar_ParseData";
    /**
     * Timeout passed to every client's setTimeout: 30 * 1000 is 30000, which AsyncHttpClient reads
     * as milliseconds, so 30 seconds.
     */
    private int value = 30 * 1000;


    /**
     * No method in this class reads any of the path constants. Each request method takes its
     * complete url (or urlString) as a parameter, so whoever calls it has to build that url.
     */
    public static final String CALENDAR_ADD_SHARE = "/app/ca/addshare";
    public static final String CALENDAR_BUSINESSP = "/app/ca/findcustomerlist";
    public static final String CALENDAR_CANCEL_URL = "/app/ca/deleteEvent";
    public static final String CALENDAR_DATA = "/app/ca/listdate";
    public static final String CALENDAR_DAY = "/app/ca/schedule";//个人日历查询

    /**
     * GETs the calendar summary. On code "2" it posts one JsonCalendarDetailResultInfo holding
     * non-working and working day items on 515. On code "1" it posts the joined error text on 517.
     * A transport failure goes to 1285 with the status in arg1.
     */
    public void getCalendar(final Handler handler, String url) {
        // Each call builds and configures a new client. Nothing from this request is kept in the
        // object for the next one.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(value);
        // get returns at once; the outcome arrives later in onSuccess or onFailure, and only as a
        // handler message.
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                String json;
                try {
                    // UTF-8 is a charset every Java runtime must support, so the
                    // UnsupportedEncodingException catch below exists only because the String
                    // constructor declares it.
                    json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).debug("onSuccess;" + json);
                    // An empty body posts nothing at all, so the handler receives neither a result
                    // nor an error for this request.
                    if (!TextUtils.isEmpty(json)) {
                        JsonCalendarDetailResultInfo jsonCalendarDetailResultInfo = new JsonCalendarDetailResultInfo();
                        List<TsCalendarItemUnWork> tsCalendarItemUnWorkList = new ArrayList<TsCalendarItemUnWork>();
                        List<TsCalendarItemWork> tsCalendarItemWorkList = new ArrayList<TsCalendarItemWork>();
                        tsCalendarItemUnWorkList.clear();
                        tsCalendarItemWorkList.clear();
                        // A body that is not a JSON object, or that lacks "code", throws
                        // JSONException. The catch at the end only prints it, so again no message
                        // is posted.
                        JSONObject obj = new JSONObject(json);
                        // Only "2" and "1" are handled. Any other code value ends the callback
                        // without posting anything.
                        if (obj.getString("code").equals("2")) {
                            JSONArray dataList = obj.getJSONArray("datas");
                            // Both result lists are created once, outside this loop, so every
                            // element of "datas" appends to the same two lists. For example, two
                            // elements with 3 and 2 unworkdates give a single unwork list of 5
                            // items, in server order.
                            if (dataList != null && dataList.length() > 0) {
                                for (int i = 0; i < dataList.length(); i++) {
                                    JSONObject date = dataList.getJSONObject(i);
                                    // getJSONArray throws when either key is missing or is not an
                                    // array. That aborts parsing of the whole reply, not just this
                                    // element, and nothing is posted.
                                    JSONArray dataList1 = date.getJSONArray("unworkdates");
                                    JSONArray dataList2 = date.getJSONArray("dates");
                                    Logger.getLogger(TAG).debug("*************22------************dataList1.length()=" + dataList1.length());
                                    Logger.getLogger(TAG).debug("*************2----************dataList2.length()=" + dataList2.length());
                                    // a missing "desc" keeps the value of the previous entry
                                    String str3 = null;
                                    // str3 is declared inside the "datas" loop, so it starts again
                                    // at null for each element. The first unworkdate of an element
                                    // that has no "desc" therefore gets null, not a value left
                                    // over from an earlier element.
                                    if (dataList1 != null && dataList1.length() > 0) {
                                        for (int j = 0; j < dataList1.length(); j++) {
                                            JSONObject rs = dataList1.getJSONObject(j);
                                            // "date" and "type" are required: a missing one throws
                                            // out of the whole callback. Only "desc" is read
                                            // inside its own try, so only "desc" may be absent.
                                            String date1 = rs.getString("date");
                                            String type = rs.getString("type");
                                            try {
                                                str3 = rs.getString("desc");
                                            } catch (Exception e) {
                                            }
                                            TsCalendarItemUnWork tsCalendarItemUnWork = new TsCalendarItemUnWork(date1, type, str3);
                                            tsCalendarItemUnWorkList.add(tsCalendarItemUnWork);
                                        }
                                    }

                                    if (dataList2 != null && dataList2.length() > 0) {
                                        for (int j = 0; j < dataList2.length(); j++) {
                                            JSONObject rs = dataList2.getJSONObject(j);
                                            // Working days carry only their date. Each
                                            // TsCalendarItemWork is built empty and filled through
                                            // setDate.
                                            String date2 = rs.getString("date");
                                            TsCalendarItemWork tsCalendarItemWork = new TsCalendarItemWork();
                                            tsCalendarItemWork.setDate(date2);
                                            tsCalendarItemWorkList.add(tsCalendarItemWork);
                                        }
                                    }
                                    // The setters run once per "datas" element but always receive
                                    // the same two list objects, so the final state holds the
                                    // items gathered from all elements.
                                    jsonCalendarDetailResultInfo.setCalendarItemUnWork_List(tsCalendarItemUnWorkList);
                                    jsonCalendarDetailResultInfo.setCalendarItemWork_List(tsCalendarItemWorkList);
                                }
                            }
                            // Posted even when "datas" is empty. In that case the setters never
                            // ran, and the info object reaches the handler in whatever state its
                            // constructor left it.
                            Message message = Message.obtain();
                            message.what = 515;
                            message.obj = jsonCalendarDetailResultInfo;
                            handler.sendMessage(message);
                        } else if (obj.getString("code").equals("1")) {
                            // Error branch: each "msg" entry's "desc" is appended with a trailing
                            // ';'. For example, [{"desc":"a"},{"desc":"b"}] becomes "a;b;", and an
                            // empty array gives "". An entry without "desc" throws, and then
                            // nothing is posted.
                            JSONArray dataList = obj.getJSONArray("msg");
                            StringBuffer tips = new StringBuffer();
                            if (dataList != null && dataList.length() > 0) {
                                for (int i = 0; i < dataList.length(); i++) {
                                    JSONObject rs = dataList.getJSONObject(i);
                                    String desc = rs.getString("desc");
                                    tips.append(desc);
                                    tips.append(";");
                                }
                            }
                            Message message = Message.obtain();
                            // Here the error text is sent as a bare String; most other methods
                            // wrap it in a FailureMsgBean.
                            message.obj = tips.toString();
                            message.what = 517;
                            handler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                // TextUtils.isEmpty accepts null, so a throwable with no message is simply not
                // logged before the failure message is sent.
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message message = Message.obtain();
                // arg1 carries the status code the library reports. The what value 1285 is shared
                // by every request method in this class except getPhoto, so it marks a transport
                // failure regardless of which request failed.
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }

        });
    }

    public static final String TEAM_CALENDAR_DAY = "/app/ca/teamschedule";//团队日历查询

    /**
     * POSTs requestParams and builds a six-field CalendarDayItem from each "datas" entry. The list
     * is posted on 855, and errors go out as a FailureMsgBean on 856. getCalendarDetail posts on
     * the same two values, so a handler serving both must know which request it sent.
     */
    public void postTeamCalendarDetail(final Handler handler, String url, RequestParams requestParams) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);


        client.setTimeout(value);
        client.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                String json;
                try {
                    json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).debug("onSuccess;" + json);

                    if (!TextUtils.isEmpty(json)) {
                        JSONObject obj = new JSONObject(json);
                        List<CalendarDayItem> calendarDayItems = new ArrayList<CalendarDayItem>();
                        // Success is code "2" here. Any code other than "2" or "1" posts nothing.
                        if (obj.getString("code").equals("2")) {
                            JSONArray dataList = obj.getJSONArray("datas");
                            // an entry that fails to parse is skipped
                            CalendarDayItem calendarDayItem = null;
                            // Entries are parsed one by one inside their own try, so a missing key
                            // loses only that entry. For example, "datas" with entries A, B (no
                            // "etime") and C yields the list [A, C].
                            for (int i = 0; i < dataList.length(); i++) {
                                JSONObject rs = dataList.getJSONObject(i);
                                try {
                                    // Values reach the constructor in key order reqid, date,
                                    // btime, etime, type, empid. Some local names do not match
                                    // their keys ("reqid" goes into subject, "type" into hours),
                                    // so follow the keys when changing this mapping.
                                    String subject = rs.getString("reqid");
                                    String date1 = rs.getString("date");
                                    String time1 = rs.getString("btime");
                                    String time2 = rs.getString("etime");
                                    String hours = rs.getString("type");
                                    String subjectdesc = rs.getString("empid");
                                    calendarDayItem = new CalendarDayItem(subject, date1, time1, time2, hours, subjectdesc);
                                    calendarDayItems.add(calendarDayItem);

                                } catch (Exception e) {

                                }
                            }
                            Message message = Message.obtain();
                            // An empty "datas", or one whose entries all fail, still posts an
                            // empty list on 855 rather than an error.
                            message.obj = calendarDayItems;
                            message.what = 855;
                            handler.sendMessage(message);
                        } else if (obj.getString("code").equals("1")) {
                            JSONArray dataList1 = obj.getJSONArray("msg");
                            // The bean starts from null and receives the ';'-joined "desc" text
                            // through setDesc, using the same join as getCalendar's error branch.
                            FailureMsgBean eMsg = new FailureMsgBean(null);

                            StringBuffer tips = new StringBuffer();

                            if (dataList1 != null && dataList1.length() > 0) {
                                for (int j = 0; j < dataList1.length(); j++) {
                                    JSONObject rs1 = dataList1.getJSONObject(j);
                                    tips.append(rs1.getString("desc"));
                                    tips.append(";");
                                }
                            }
                            eMsg.setDesc(tips.toString());

                            Message message = Message.obtain();
                            message.obj = eMsg;
                            message.what = 856;
                            handler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message message = Message.obtain();
                // Same failure path as every other JSON request here: the status goes in arg1 and
                // what is 1285.
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }

        });

    }


    public static final String CALENDAR_DELETE_SHARE = "/app/ca/updateshare";//删除我分享个自己的人

    /**
     * POSTs params to the given urlString. Code "0" posts 1413 with no payload, and code "1" posts
     * a FailureMsgBean on 1414. Note the argument order (handler, params, url), which differs from
     * postTeamCalendarDetail's (handler, url, params).
     */
    public void calendarPersonShareDelete(final Handler handler, RequestParams params, String urlString) {
        // Logs the target and params through android's Log before the request is sent, separately
        // from the Logger output in the callback.
        Log.i("GRT", "urlString:" + urlString + "  requestparams:" + params);
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(value);
        client.post(urlString, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                String json;
                try {
                    json = new String(arg2, "utf-8");

                    Logger.getLogger(TAG).debug("json=" + json);


                    if (!TextUtils.isEmpty(json)) {
                        // This inner try catches only JSONException. The outer try is left with
                        // the encoding exception thrown by new String.
                        try {
                            JSONObject obj = new JSONObject(json);


                            // Two separate if statements are used instead of else-if. Since "code"
                            // holds a single value, at most one of them runs, and any other code
                            // posts nothing.
                            if (obj.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1413;
                                handler.sendMessage(message);
                            }

                            // Failure reply: the same ';'-joined "desc" text as elsewhere, wrapped
                            // in a FailureMsgBean.
                            if (obj.getString("code").equals("1")) {
                                JSONArray dataList = obj.getJSONArray("msg");
                                FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                StringBuffer tips = new StringBuffer();
                                if (dataList != null && dataList.length() > 0) {
                                    for (int i = 0; i < dataList.length(); i++) {
                                        JSONObject rs = dataList.getJSONObject(i);
                                        String str = rs.getString("desc");
                                        tips.append(str);
                                        tips.append(";");
                                    }
                                }
                                failureMsgBean.setDesc(tips.toString());
                                Message message = Message.obtain();
                                message.obj = failureMsgBean;
                                message.what = 1414;
                                handler.sendMessage(message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                // Unlike most callbacks here, this onFailure does not log the throwable; it only
                // posts the status on 1285.
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }

        });

    }

    public static final String CALENDAR_FINDDETAIL = "/app/ca/finddetail";//查询某一个日历具体工作

    /**
     * GETs detailed entries and builds nine-field CalendarDayItems, posting the list on 855 and
     * errors on 856. These are the same values as postTeamCalendarDetail, but the items come from
     * the longer constructor.
     */
    public void getCalendarDetail(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(value);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                String json;
                try {
                    json = new String(arg2, "utf-8");

                    Logger.getLogger(TAG).debug("onSuccess;" + json);

                    if (!TextUtils.isEmpty(json)) {
                        JSONObject obj = new JSONObject(json);
                        List<CalendarDayItem> calendarDayItems = new ArrayList<CalendarDayItem>();

                        // Only code "2" yields a list; "1" yields a FailureMsgBean, and anything
                        // else is dropped silently.
                        if (obj.getString("code").equals("2")) {
                            JSONArray dataList = obj.getJSONArray("datas");
                            // An entry that fails to parse is skipped.
                            CalendarDayItem calendarDayItem = null;
                            for (int i = 0; i < dataList.length(); i++) {
                                JSONObject rs = dataList.getJSONObject(i);
                                try {
                                    // As in postTeamCalendarDetail, values map positionally. Here
                                    // "source" fills the slot that "empid" fills there, and
                                    // "notes", "id" and "uuid" follow it.
                                    String subject = rs.getString("reqid");
                                    String date1 = rs.getString("date");
                                    String starstr = rs.getString("btime");
                                    String endstr = rs.getString("etime");
                                    String hours = rs.getString("type");
                                    String subjectdesc = rs.getString("source");
                                    String desc = rs.getString("notes");
                                    String id = rs.getString("id");
                                    String uuid = rs.getString("uuid");
                                    // Nine fields are read, including "notes", "id" and "uuid".
                                    // Any missing key drops the whole entry.
                                    calendarDayItem = new CalendarDayItem(subject, date1, starstr, endstr, hours, subjectdesc, desc, id, uuid);
                                    calendarDayItems.add(calendarDayItem);

                                } catch (Exception e) {

                                }
                            }

                            // Sent even when every entry was skipped; the handler then receives an
                            // empty list on 855.
                            Message message = Message.obtain();
                            message.obj = calendarDayItems;
                            message.what = 855;
                            handler.sendMessage(message);
                        } else if (obj.getString("code").equals("1")) {
                            // Same error handling as postTeamCalendarDetail: joined "desc" texts
                            // in a FailureMsgBean, sent on 856.
                            JSONArray dataList1 = obj.getJSONArray("msg");
                            FailureMsgBean eMsg = new FailureMsgBean(null);

                            StringBuffer tips = new StringBuffer();

                            if (dataList1 != null && dataList1.length() > 0) {
                                for (int j = 0; j < dataList1.length(); j++) {
                                    JSONObject rs1 = dataList1.getJSONObject(j);
                                    tips.append(rs1.getString("desc"));
                                    tips.append(";");
                                }
                            }
                            eMsg.setDesc(tips.toString());

                            Message message = Message.obtain();
                            message.obj = eMsg;
                            message.what = 856;
                            handler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }

        });
    }

    public static final String CALENDAR_FINDSHARE = "/app/ca/findshare";

    /**
     * GETs share entries and turns each into a CalendarPersonalSharemodel. The list is posted on
     * 1411, and errors go out on 1412.
     */
    public void getCalendarPersonalShare(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(value);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                String json;
                try {
                    json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).debug("onSuccess;" + json);

                    if (!TextUtils.isEmpty(json)) {
                        List<CalendarPersonalSharemodel> calendarPersonalSharemodellist = new ArrayList<CalendarPersonalSharemodel>();
                        JSONObject obj = new JSONObject(json);
                        // Success is code "2"; "1" builds the error bean, and other codes post
                        // nothing.
                        if (obj.getString("code").equals("2")) {
                            JSONArray dataList = obj.getJSONArray("datas");
                            // Each entry needs only "empid". An entry without it is skipped.
                            CalendarPersonalSharemodel calendarPersonalSharemodel = null;
                            for (int i = 0; i < dataList.length(); i++) {
                                JSONObject rs = dataList.getJSONObject(i);
                                try {
                                    String empid = rs.getString("empid");
                                    calendarPersonalSharemodel = new CalendarPersonalSharemodel(empid);
                                    calendarPersonalSharemodellist.add(calendarPersonalSharemodel);
                                } catch (Exception e) {
                                }
                            }
                            // 1411 and 1412 are also posted by getCalendarAppoint,
                            // getCalendarCourse, getCalendarVacation, getCalendarVacationPlan and
                            // getCalendarTeamShare, each with a different element type. The
                            // receiver must cast message.obj according to the request it made.
                            Message message = Message.obtain();
                            message.obj = calendarPersonalSharemodellist;
                            message.what = 1411;
                            handler.sendMessage(message);
                        } else if (obj.getString("code").equals("1")) {
                            JSONArray dataList1 = obj.getJSONArray("msg");
                            FailureMsgBean eMsg = new FailureMsgBean(null);
                            StringBuffer tips = new StringBuffer();
                            if (dataList1 != null && dataList1.length() > 0) {
                                for (int j = 0; j < dataList1.length(); j++) {
                                    JSONObject rs1 = dataList1.getJSONObject(j);
                                    tips.append(rs1.getString("desc"));
                                    tips.append(";");
                                }
                            }
                            eMsg.setDesc(tips.toString());
                            Message message = Message.obtain();
                            message.obj = eMsg;
                            message.what = 1412;
                            handler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }

        });
    }

    /**
     * GETs appointment entries and maps seven keys into CalendarAppoint objects. Results go on
     * 1411, and errors on 1412.
     */
    public void getCalendarAppoint(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(value);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                String json;
                try {
                    json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).debug("onSuccess;" + json);

                    if (!TextUtils.isEmpty(json)) {
                        JSONObject obj = new JSONObject(json);
                        List<CalendarAppoint> calendarAppointList = new ArrayList<CalendarAppoint>();

                        if (obj.getString("code").equals("2")) {
                            JSONArray dataList = obj.getJSONArray("datas");
                            // An entry that fails to parse is skipped.
                            CalendarAppoint calendarAppoint = null;
                            for (int i = 0; i < dataList.length(); i++) {
                                JSONObject rs = dataList.getJSONObject(i);
                                try {
                                    // Keys go to the constructor in order: subject, date, btime,
                                    // etime, hours, title, notes. A failure on any of the seven
                                    // drops only this entry, because of the per-entry catch.
                                    String subject = rs.getString("subject");
                                    String date = rs.getString("date");
                                    String starstr = rs.getString("btime");
                                    String endstr = rs.getString("etime");
                                    String hours = rs.getString("hours");
                                    String title = rs.getString("title");
                                    String notes = rs.getString("notes");
                                    calendarAppoint = new CalendarAppoint(subject, date, starstr, endstr, hours, title, notes);
                                    calendarAppointList.add(calendarAppoint);
                                } catch (Exception e) {

                                }
                            }

                            // The list may be empty when "datas" is empty or every entry failed;
                            // it is still posted on 1411.
                            Message message = Message.obtain();
                            message.obj = calendarAppointList;
                            message.what = 1411;
                            handler.sendMessage(message);
                        } else if (obj.getString("code").equals("1")) {
                            // Error branch identical to the other 1412 senders: one ';'-terminated
                            // segment per "desc".
                            JSONArray dataList1 = obj.getJSONArray("msg");
                            FailureMsgBean eMsg = new FailureMsgBean(null);

                            StringBuffer tips = new StringBuffer();

                            if (dataList1 != null && dataList1.length() > 0) {
                                for (int j = 0; j < dataList1.length(); j++) {
                                    JSONObject rs1 = dataList1.getJSONObject(j);
                                    tips.append(rs1.getString("desc"));
                                    tips.append(";");
                                }
                            }
                            eMsg.setDesc(tips.toString());

                            Message message = Message.obtain();
                            message.obj = eMsg;
                            message.what = 1412;
                            handler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }

        });
    }

    /**
     * GETs course entries and builds nine-field CalendarCourse objects. Results go on 1411, and
     * errors on 1412.
     */
    public void getCalendarCourse(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(value);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                String json;
                try {
                    json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).debug("onSuccess;" + json);

                    if (!TextUtils.isEmpty(json)) {
                        JSONObject obj = new JSONObject(json);
                        List<CalendarCourse> calendarCourseList = new ArrayList<CalendarCourse>();

                        if (obj.getString("code").equals("2")) {
                            JSONArray dataList = obj.getJSONArray("datas");
                            // The same rule applies: a failed entry is skipped.
                            CalendarCourse calendarCourse = null;
                            for (int i = 0; i < dataList.length(); i++) {
                                JSONObject rs = dataList.getJSONObject(i);
                                try {
                                    // Keys go to the constructor in order: subject, date, btime,
                                    // etime, hours, course, class, location, notes. All nine must
                                    // be present for an entry to be kept.
                                    String subject = rs.getString("subject");
                                    String date = rs.getString("date");
                                    String starstr = rs.getString("btime");
                                    String endstr = rs.getString("etime");
                                    String hours = rs.getString("hours");
                                    String course = rs.getString("course");
                                    // The "class" key is stored in classstr because class is a
                                    // reserved word in Java.
                                    String classstr = rs.getString("class");
                                    String location = rs.getString("location");
                                    String notes = rs.getString("notes");
                                    calendarCourse = new CalendarCourse(subject, date, starstr, endstr, hours, course, classstr, location, notes);
                                    calendarCourseList.add(calendarCourse);
                                } catch (Exception e) {

                                }
                            }

                            // Shares 1411 with the other list readers, so the element type here
                            // (CalendarCourse) is what tells this reply apart.
                            Message message = Message.obtain();
                            message.obj = calendarCourseList;
                            message.what = 1411;
                            handler.sendMessage(message);
                        } else if (obj.getString("code").equals("1")) {
                            JSONArray dataList1 = obj.getJSONArray("msg");
                            FailureMsgBean eMsg = new FailureMsgBean(null);

                            StringBuffer tips = new StringBuffer();

                            if (dataList1 != null && dataList1.length() > 0) {
                                for (int j = 0; j < dataList1.length(); j++) {
                                    JSONObject rs1 = dataList1.getJSONObject(j);
                                    tips.append(rs1.getString("desc"));
                                    tips.append(";");
                                }
                            }
                            eMsg.setDesc(tips.toString());

                            Message message = Message.obtain();
                            message.obj = eMsg;
                            message.what = 1412;
                            handler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }

        });
    }

    /**
     * 个人休假
     **/
    public void getCalendarVacation(final Handler handler, String url) {
        // GETs vacation entries and builds eight-field CalendarVacation objects. Results go on
        // 1411, and errors on 1412.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(value);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                String json;
                try {
                    json = new String(arg2, "utf-8");

                    Logger.getLogger(TAG).debug("onSuccess;" + json);

                    if (!TextUtils.isEmpty(json)) {
                        JSONObject obj = new JSONObject(json);
                        List<CalendarVacation> calendarVacationList = new ArrayList<CalendarVacation>();

                        if (obj.getString("code").equals("2")) {
                            JSONArray dataList = obj.getJSONArray("datas");
                            // A failed entry is skipped.
                            CalendarVacation calendarVacation = null;
                            for (int i = 0; i < dataList.length(); i++) {
                                JSONObject rs = dataList.getJSONObject(i);
                                try {
                                    // Local names are shifted against the keys: "date" lands in
                                    // starstr, "btime" in endstr, "etime" in getArray, "hours" in
                                    // oppdesc, and so on. The constructor still receives the
                                    // values in key order: reqid, subject, date, btime, etime,
                                    // hours, typedesc, notes.
                                    String uuid = rs.getString("reqid");
                                    String subject = rs.getString("subject");
                                    String starstr = rs.getString("date");
                                    String endstr = rs.getString("btime");
                                    String getArray = rs.getString("etime");
                                    String oppdesc = rs.getString("hours");
                                    String contactdesc = rs.getString("typedesc");
                                    String contentdesc = rs.getString("notes");
                                    calendarVacation = new CalendarVacation(uuid, subject, starstr, endstr, getArray, oppdesc, contactdesc, contentdesc);
                                    calendarVacationList.add(calendarVacation);
                                } catch (Exception e) {

                                }
                            }

                            // An empty list is posted when nothing parsed. Codes other than "2"
                            // and "1" reach neither branch.
                            Message message = Message.obtain();
                            message.obj = calendarVacationList;
                            message.what = 1411;
                            handler.sendMessage(message);
                        } else if (obj.getString("code").equals("1")) {
                            JSONArray dataList1 = obj.getJSONArray("msg");
                            FailureMsgBean eMsg = new FailureMsgBean(null);

                            StringBuffer tips = new StringBuffer();

                            if (dataList1 != null && dataList1.length() > 0) {
                                for (int j = 0; j < dataList1.length(); j++) {
                                    JSONObject rs1 = dataList1.getJSONObject(j);
                                    tips.append(rs1.getString("desc"));
                                    tips.append(";");
                                }
                            }
                            eMsg.setDesc(tips.toString());

                            Message message = Message.obtain();
                            message.obj = eMsg;
                            message.what = 1412;
                            handler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }

        });
    }

    /**
     * 个人休假计划
     **/
    public void getCalendarVacationPlan(final Handler handler, String url) {
        // GETs planned-vacation entries into CalendarVacationPlan. Results go on 1411, and errors
        // on 1412.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(value);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                String json;
                try {
                    json = new String(arg2, "utf-8");

                    Logger.getLogger(TAG).debug("onSuccess;" + json);

                    if (!TextUtils.isEmpty(json)) {
                        JSONObject obj = new JSONObject(json);
                        List<CalendarVacationPlan> calendarVacationPlanList = new ArrayList<CalendarVacationPlan>();

                        if (obj.getString("code").equals("2")) {
                            JSONArray dataList = obj.getJSONArray("datas");
                            // A failed entry is skipped.
                            CalendarVacationPlan calendarVacationPlan = null;
                            for (int i = 0; i < dataList.length(); i++) {
                                JSONObject rs = dataList.getJSONObject(i);
                                try {
                                    // Same eight keys, in the same order, as getCalendarVacation.
                                    // Here the local names match the keys, and the values go into
                                    // CalendarVacationPlan instead.
                                    String reqid = rs.getString("reqid");
                                    String subject = rs.getString("subject");
                                    String date = rs.getString("date");
                                    String starstr = rs.getString("btime");
                                    String endstr = rs.getString("etime");
                                    String hours = rs.getString("hours");
                                    String typedesc = rs.getString("typedesc");
                                    String notes = rs.getString("notes");
                                    calendarVacationPlan = new CalendarVacationPlan(reqid, subject, date, starstr, endstr, hours, typedesc, notes);
                                    calendarVacationPlanList.add(calendarVacationPlan);
                                } catch (Exception e) {

                                }
                            }

                            // As with the other 1411 senders, a reply with no usable entries still
                            // posts an empty list.
                            Message message = Message.obtain();
                            message.obj = calendarVacationPlanList;
                            message.what = 1411;
                            handler.sendMessage(message);
                        } else if (obj.getString("code").equals("1")) {
                            JSONArray dataList1 = obj.getJSONArray("msg");
                            FailureMsgBean eMsg = new FailureMsgBean(null);

                            StringBuffer tips = new StringBuffer();

                            if (dataList1 != null && dataList1.length() > 0) {
                                for (int j = 0; j < dataList1.length(); j++) {
                                    JSONObject rs1 = dataList1.getJSONObject(j);
                                    tips.append(rs1.getString("desc"));
                                    tips.append(";");
                                }
                            }
                            eMsg.setDesc(tips.toString());

                            Message message = Message.obtain();
                            message.obj = eMsg;
                            message.what = 1412;
                            handler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }

        });
    }

    /**
     * GETs raw bytes and posts them unchanged on 4371. There is no JSON parsing and no charset
     * decoding; the byte array itself is message.obj.
     */
    public void getPhoto(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(value);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg1) {
                // A null body posts nothing, so the handler waits without any result for that
                // request.
                if (arg1 != null) {
                    Message message = Message.obtain();
                    message.what = 4371;
                    message.obj = arg1;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // The failure value is 1329 here, not the 1285 every other method uses, so a photo
                // failure can be told apart from a JSON request failure.
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1329;
                handler.sendMessage(message);
                Log.i("GRT", "照片失败");
            }


        });

    }

    public static final String CALENDAR_SALES = "/app/ca/findsalesopplist";//销售沟通

    /**
     * GETs sales-opportunity entries. Success is code "0" here, not "2". The list of
     * CalendarSalesCommunicationModel objects is posted on 1431, and errors as a FailureMsgBean on
     * 1540.
     */
    public void getSales(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(value);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                String json;
                try {
                    json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).debug("onSuccess;" + json);

                    if (!TextUtils.isEmpty(json)) {
                        List<CalendarSalesCommunicationModel> salesCommunicationModelList = new ArrayList<CalendarSalesCommunicationModel>();
                        JSONObject obj = new JSONObject(json);
                        if (obj.getString("code").equals("0")) {
                            JSONArray dataList = obj.getJSONArray("datas");
                            // There is no per-entry try. An entry missing "oppode" or "oppame"
                            // throws to the catch-all at the end, and nothing is posted, not even
                            // the entries already parsed.
                            for (int i = 0; i < dataList.length(); i++) {
                                CalendarSalesCommunicationModel calendarSalesCommunicationModel = new CalendarSalesCommunicationModel();
                                JSONObject rs = dataList.getJSONObject(i);
                                // "oppode" is stored through setSaleopp and "oppame" through
                                // setSaleoppdesc; the local named date holds the second of these.
                                String subject = rs.getString("oppode");
                                String date = rs.getString("oppame");
                                calendarSalesCommunicationModel.setSaleopp(subject);
                                calendarSalesCommunicationModel.setSaleoppdesc(date);
                                salesCommunicationModelList.add(calendarSalesCommunicationModel);
                            }

                            Message message = Message.obtain();
                            // 1431 is also getBusinessP's success value, with a list of
                            // BusinessParent instead.
                            message.obj = salesCommunicationModelList;
                            message.what = 1431;
                            handler.sendMessage(message);
                        } else if (obj.getString("code").equals("1")) {
                            JSONArray dataList1 = obj.getJSONArray("msg");
                            FailureMsgBean eMsg = new FailureMsgBean(null);

                            StringBuffer tips = new StringBuffer();

                            if (dataList1 != null && dataList1.length() > 0) {
                                for (int j = 0; j < dataList1.length(); j++) {
                                    JSONObject rs1 = dataList1.getJSONObject(j);
                                    tips.append(rs1.getString("desc"));
                                    tips.append(";");
                                }
                            }
                            eMsg.setDesc(tips.toString());

                            Message message = Message.obtain();
                            message.obj = eMsg;
                            // 1540 is also the failure value of getTaskNoMe and
                            // postBusProtSalcProcExt.
                            message.what = 1540;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }

        });

    }

    public static final String CALENDAR_POST_TASK = "/app/ca/findtasklist";

    public static final String CALENDAR_TASK = "/app/ca/findtask";

    /**
     * GETs key/value pairs into LookupModel objects. On code "0" the list is posted on 1537; on
     * code "1" a FailureMsgBean is posted on 1540.
     */
    public void getTaskNoMe(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(value);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                String json;
                try {
                    json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).debug("onSuccess;" + json);
                    // The list is created before the empty-body check, but it is only sent from
                    // inside the code branches.
                    List<LookupModel> lookupModelList = new ArrayList<LookupModel>();
                    if (!TextUtils.isEmpty(json)) {

                        JSONObject obj = new JSONObject(json);
                        if (obj.getString("code").equals("0")) {
                            JSONArray dataList = obj.getJSONArray("datas");

                            // All or nothing: a missing "key" or "value" in any entry aborts the
                            // loop, and the outer catch swallows it, so no message is sent.
                            for (int i = 0; i < dataList.length(); i++) {
                                LookupModel lookupModel = new LookupModel();
                                JSONObject rs = dataList.getJSONObject(i);

                                // This local named value hides the timeout field only inside the
                                // loop; the field was already used by setTimeout before the
                                // request went out.
                                String value = rs.getString("value");

                                String key = rs.getString("key");

                                lookupModel.setValue(value);
                                lookupModel.setKey(key);
                                lookupModelList.add(lookupModel);
                            }

                            Message message = Message.obtain();
                            message.obj = lookupModelList;
                            message.what = 1537;
                            handler.sendMessage(message);
                        } else if (obj.getString("code").equals("1")) {
                            JSONArray dataList1 = obj.getJSONArray("msg");
                            FailureMsgBean eMsg = new FailureMsgBean(null);

                            StringBuffer tips = new StringBuffer();

                            if (dataList1 != null && dataList1.length() > 0) {
                                for (int j = 0; j < dataList1.length(); j++) {
                                    JSONObject rs1 = dataList1.getJSONObject(j);
                                    tips.append(rs1.getString("desc"));
                                    tips.append(";");
                                }
                            }
                            eMsg.setDesc(tips.toString());

                            // Failure uses 1540, the same value getSales and
                            // postBusProtSalcProcExt use.
                            Message message = Message.obtain();
                            message.obj = eMsg;
                            message.what = 1540;
                            handler.sendMessage(message);
                        } else if (obj.getString("code").equals("0")) {
                            lookupModelList.clear();
                            Message message = Message.obtain();
                            message.obj = lookupModelList;
                            message.what = 1543;
                            handler.sendMessage(message);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }

        });

    }

    /**
     * 查询项目
     */
    public static final String CALENDAR_PROJECT = "/app/ca/findproject";

    public static final String CALENDAR_SAVE_BUSINESS = "/app/ca/savebizcommu";//保存业务沟通


    /**
     * GETs customer entries into BusinessParent objects. On code "0" the list is posted on 1431;
     * on code "1" a FailureMsgBean is posted on 1433.
     */
    public void getBusinessP(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);


        client.setTimeout(value);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                String json;
                try {
                    json = new String(arg2, "utf-8");

                    Logger.getLogger(TAG).debug("onSuccess;" + json);
                    List<BusinessParent> businessParents = new ArrayList<BusinessParent>();
                    if (!TextUtils.isEmpty(json)) {
                        List<BusinessParent> businessParentList = new ArrayList<BusinessParent>();
                        JSONObject obj = new JSONObject(json);
                        // Success is code "0", as in getSales. A single bad entry aborts the whole
                        // reply through the catch-all.
                        if (obj.getString("code").equals("0")) {
                            JSONArray dataList = obj.getJSONArray("datas");
                            for (int i = 0; i < dataList.length(); i++) {
                                BusinessParent businessParent = new BusinessParent();
                                JSONObject rs = dataList.getJSONObject(i);
                                // "custid" goes to setCustid, and "name" (held in the local named
                                // date) goes to setName.
                                String custid = rs.getString("custid");
                                String date = rs.getString("name");
                                businessParent.setCustid(custid);
                                businessParent.setName(date);
                                businessParentList.add(businessParent);
                            }
                            // Logs the built list through its toString before it is handed to the
                            // handler.
                            Logger.getLogger(TAG).debug("expenseProjectslist" + businessParentList);
                            Message message = Message.obtain();
                            message.what = 1431;
                            message.obj = businessParentList;
                            handler.sendMessage(message);
                        } else if (obj.getString("code").equals("1")) {
                            JSONArray dataList1 = obj.getJSONArray("msg");
                            FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                            StringBuffer tips = new StringBuffer();
                            if (dataList1 != null && dataList1.length() > 0) {
                                for (int i = 0; i < dataList1.length(); i++) {
                                    JSONObject rs = dataList1.getJSONObject(i);
                                    String str = rs.getString("desc");
                                    tips.append(str);
                                    tips.append(";");
                                }
                            }
                            failureMsgBean.setDesc(tips.toString());
                            Message message = Message.obtain();
                            message.obj = failureMsgBean;
                            // 1433 is also getWbs's success value. A handler serving both must
                            // check whether message.obj is a FailureMsgBean or a list.
                            message.what = 1433;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }

        });
    }

    public static final String CALENDAR_WBS = "/app/ca/findwbs";//WBS


    /**
     * GETs WBS entries into Wbs objects. On code "2" the list is posted on 1433; on code "1" a
     * FailureMsgBean is posted on 1430.
     */
    public void getWbs(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);


        client.setTimeout(value);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                String json;
                try {
                    json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).debug("onSuccess;" + json);

                    if (!TextUtils.isEmpty(json)) {
                        List<Wbs> wbsList = new ArrayList<Wbs>();
                        JSONObject obj = new JSONObject(json);
                        if (obj.getString("code").equals("2")) {
                            JSONArray dataList = obj.getJSONArray("datas");
                            // No per-entry try: one entry without "wbs" or "wbsdesc" throws, and
                            // the catch-all drops the entire reply, so nothing is posted.
                            for (int i = 0; i < dataList.length(); i++) {
                                Wbs wbs = new Wbs();
                                JSONObject rs = dataList.getJSONObject(i);
                                String wbsstr = rs.getString("wbs");
                                String desc = rs.getString("wbsdesc");
                                wbs.setWbs(wbsstr);
                                wbs.setWbsdesc(desc);
                                wbsList.add(wbs);
                            }

                            Message message = Message.obtain();
                            // This success value equals getBusinessP's failure value, so the
                            // payload type is what separates the two.
                            message.what = 1433;
                            message.obj = wbsList;
                            handler.sendMessage(message);
                        } else if (obj.getString("code").equals("1")) {
                            JSONArray dataList1 = obj.getJSONArray("msg");
                            FailureMsgBean eMsg = new FailureMsgBean(null);

                            StringBuffer tips = new StringBuffer();
                            if (dataList1 != null && dataList1.length() > 0) {
                                for (int j = 0; j < dataList1.length(); j++) {
                                    JSONObject rs1 = dataList1.getJSONObject(j);
                                    tips.append(rs1.getString("desc"));
                                    tips.append(";");
                                }
                            }

                            // The joined "desc" text follows the same "a;b;" pattern as the other
                            // error branches.
                            eMsg.setDesc(tips.toString());
                            Message message = Message.obtain();
                            message.obj = eMsg;
                            message.what = 1430;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }

        });

    }


    public static final String CALENDAR_SAVE_PROJEKTFELADAT = "/app/ca/savetask";

    /**
     * POSTs requestParams to urlString, with the parameter order handler, params, url. Code "0"
     * posts 1539 with no payload, and code "1" posts a FailureMsgBean on 1540. This is the only
     * method here that also reports an empty body, posting 905.
     */
    public void postBusProtSalcProcExt(final Handler handler, RequestParams requestParams, String urlString) {
        Log.i("GRT", "urlString:" + urlString + "  requestparams:" + requestParams);
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(value);
        client.post(urlString, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                String json;
                try {
                    json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).debug("json=" + json);

                    if (!TextUtils.isEmpty(json)) {
                        // The nested try catches only JSONException; the encoding exception from
                        // new String is handled by the outer try.
                        try {
                            JSONObject obj = new JSONObject(json);
                            // Two independent if checks: "0" and "1" cannot both match, and any
                            // other code posts nothing.
                            if (obj.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1539;
                                handler.sendMessage(message);
                            }
                            if (obj.getString("code").equals("1")) {
                                JSONArray dataList = obj.getJSONArray("msg");

                                FailureMsgBean failureMsgBean = new FailureMsgBean(null);

                                StringBuffer tips = new StringBuffer();


                                if (dataList != null && dataList.length() > 0) {
                                    for (int i = 0; i < dataList.length(); i++) {
                                        JSONObject rs = dataList.getJSONObject(i);
                                        String str = rs.getString("desc");
                                        tips.append(str);
                                        tips.append(";");
                                    }
                                }

                                failureMsgBean.setDesc(tips.toString());

                                Message message = Message.obtain();
                                message.obj = failureMsgBean;
                                message.what = 1540;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Reached only when the decoded body is empty, so the caller still gets a
                        // message where the other methods stay silent.
                        Message message = Message.obtain();
                        message.what = 905;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                // Transport failures are not logged here, only posted on 1285 with the status code
                // in arg1.
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }

        });

    }

    public static final String CALENDAR_SAVE_SALESCOMMUNICATION = "/app/ca/savesalecommu";//保存销售沟通

    public static final String CALENDAR_SAVE_PROJCOMMUNICATION = "/app/ca/saveprojcommu";//保存项目沟通

    public static final String CALENDAR_SAVE_EXTRAOBJECT = "/app/ca/saveother";//保存其他类型

    public static final String CALENDAR_TELEPHONE_MSG_ACCEPT = "/app/comm/appevent";


    /**
     * GETs the given url. Code "0" posts 1639 with no payload, and code "1" posts a FailureMsgBean
     * on 1640. The CALENDAR_TELEPHONE_MSG_ACCEPT path is not read here; the caller supplies the
     * full url.
     */
    public void acceptInvitation(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);


        client.setTimeout(value);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                String json;
                try {
                    json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).debug("onSuccess;" + json);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject obj = new JSONObject(json);
                        // A success reply carries no data that is read; only the code matters.
                        if (obj.getString("code").equals("0")) {
                            Message message = Message.obtain();
                            message.what = 1639;
                            handler.sendMessage(message);
                        } else if (obj.getString("code").equals("1")) {
                            JSONArray dataList1 = obj.getJSONArray("msg");
                            FailureMsgBean eMsg = new FailureMsgBean(null);

                            StringBuffer tips = new StringBuffer();

                            if (dataList1 != null && dataList1.length() > 0) {
                                for (int j = 0; j < dataList1.length(); j++) {
                                    JSONObject rs1 = dataList1.getJSONObject(j);
                                    tips.append(rs1.getString("desc"));
                                    tips.append(";");
                                }
                            }
                            eMsg.setDesc(tips.toString());

                            // Failure text uses the same ';'-joined "desc" format as every other
                            // method.
                            Message message = Message.obtain();
                            message.obj = eMsg;
                            message.what = 1640;
                            handler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }

        });

    }

    /**
     * Same shape as acceptInvitation, but code "0" posts 1641 and code "1" posts 1648.
     */
    public void rejectInvitation(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);


        client.setTimeout(value);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                String json;
                try {
                    json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).debug("onSuccess;" + json);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject obj = new JSONObject(json);
                        // As in acceptInvitation, any code other than "0" or "1" posts nothing,
                        // and neither does a malformed body.
                        if (obj.getString("code").equals("0")) {
                            Message message = Message.obtain();
                            message.what = 1641;
                            handler.sendMessage(message);
                        } else if (obj.getString("code").equals("1")) {
                            JSONArray dataList1 = obj.getJSONArray("msg");
                            FailureMsgBean eMsg = new FailureMsgBean(null);

                            StringBuffer tips = new StringBuffer();

                            if (dataList1 != null && dataList1.length() > 0) {
                                for (int j = 0; j < dataList1.length(); j++) {
                                    JSONObject rs1 = dataList1.getJSONObject(j);
                                    tips.append(rs1.getString("desc"));
                                    tips.append(";");
                                }
                            }
                            eMsg.setDesc(tips.toString());

                            Message message = Message.obtain();
                            message.obj = eMsg;
                            message.what = 1648;
                            handler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }

        });

    }

    /**
     * The POST form of getCalendar. It sends requestParams and parses the reply with the same
     * code, producing the same 515 (JsonCalendarDetailResultInfo) and 517 (String) messages. A
     * parsing change made in one of the two methods has to be repeated in the other to keep the
     * payloads identical.
     */
    public void postCalendar(final Handler handler, String url, RequestParams requestParams) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);


        client.setTimeout(value);
        client.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                String json;
                try {
                    json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).debug("onSuccess;" + json);

                    if (!TextUtils.isEmpty(json)) {
                        JsonCalendarDetailResultInfo jsonCalendarDetailResultInfo = new JsonCalendarDetailResultInfo();
                        List<TsCalendarItemUnWork> tsCalendarItemUnWorkList = new ArrayList<TsCalendarItemUnWork>();
                        List<TsCalendarItemWork> tsCalendarItemWorkList = new ArrayList<TsCalendarItemWork>();
                        tsCalendarItemUnWorkList.clear();
                        tsCalendarItemWorkList.clear();
                        JSONObject obj = new JSONObject(json);
                        if (obj.getString("code").equals("2")) {
                            JSONArray dataList = obj.getJSONArray("datas");
                            // As in getCalendar, all "datas" elements feed the same two lists, so
                            // the posted info holds the items of every element, concatenated.
                            if (dataList != null && dataList.length() > 0) {
                                for (int i = 0; i < dataList.length(); i++) {
                                    JSONObject date = dataList.getJSONObject(i);
                                    // A missing "unworkdates" or "dates" throws out of the whole
                                    // callback, and nothing is posted.
                                    JSONArray dataList1 = date.getJSONArray("unworkdates");
                                    JSONArray dataList2 = date.getJSONArray("dates");
                                    Logger.getLogger(TAG).debug("*************22------************dataList1.length()=" + dataList1.length());
                                    Logger.getLogger(TAG).debug("*************2----************dataList2.length()=" + dataList2.length());
                                    // a missing "desc" keeps the value of the previous entry
                                    String str3 = null;
                                    // str3 restarts at null for each "datas" element, so a missing
                                    // "desc" can only inherit a value from within the same
                                    // element.
                                    if (dataList1 != null && dataList1.length() > 0) {
                                        for (int j = 0; j < dataList1.length(); j++) {
                                            JSONObject rs = dataList1.getJSONObject(j);
                                            // "date" and "type" are read outside the inner try, so
                                            // either one missing aborts the reply.
                                            String date1 = rs.getString("date");
                                            String type = rs.getString("type");
                                            try {
                                                str3 = rs.getString("desc");
                                            } catch (Exception e) {
                                            }
                                            TsCalendarItemUnWork tsCalendarItemUnWork = new TsCalendarItemUnWork(date1, type, str3);
                                            tsCalendarItemUnWorkList.add(tsCalendarItemUnWork);
                                        }
                                    }

                                    if (dataList2 != null && dataList2.length() > 0) {
                                        for (int j = 0; j < dataList2.length(); j++) {
                                            JSONObject rs = dataList2.getJSONObject(j);
                                            String date2 = rs.getString("date");
                                            TsCalendarItemWork tsCalendarItemWork = new TsCalendarItemWork();
                                            tsCalendarItemWork.setDate(date2);
                                            tsCalendarItemWorkList.add(tsCalendarItemWork);
                                        }
                                    }
                                    jsonCalendarDetailResultInfo.setCalendarItemUnWork_List(tsCalendarItemUnWorkList);
                                    jsonCalendarDetailResultInfo.setCalendarItemWork_List(tsCalendarItemWorkList);
                                }
                            }
                            // Posted on 515 even when "datas" is empty; in that case the lists
                            // were never set on the info object.
                            Message message = Message.obtain();
                            message.what = 515;
                            message.obj = jsonCalendarDetailResultInfo;
                            handler.sendMessage(message);
                        } else if (obj.getString("code").equals("1")) {
                            JSONArray dataList = obj.getJSONArray("msg");
                            StringBuffer tips = new StringBuffer();
                            if (dataList != null && dataList.length() > 0) {
                                for (int i = 0; i < dataList.length(); i++) {
                                    JSONObject rs = dataList.getJSONObject(i);
                                    String desc = rs.getString("desc");
                                    tips.append(desc);
                                    tips.append(";");
                                }
                            }
                            Message message = Message.obtain();
                            // The error text is a plain String, as in getCalendar, not a
                            // FailureMsgBean.
                            message.obj = tips.toString();
                            message.what = 517;
                            handler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }

        });

    }


    /**
     * bep取消
     */

    public void postCancelBEPS(final Handler handler, RequestParams requestParams, String urlString) {
        // POSTs requestParams to urlString. Code "0" posts 1591 with no payload, and code "1"
        // posts a FailureMsgBean on 1590. Here the failure value is lower than the success value,
        // the reverse of acceptInvitation's order.
        Log.i("GRT", "urlString:" + urlString + "  requestparams:" + requestParams);
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);


        client.setTimeout(value);
        client.post(urlString, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                String json;
                try {
                    json = new String(arg2, "utf-8");


                    Logger.getLogger(TAG).debug("json=" + json);


                    if (!TextUtils.isEmpty(json)) {
                        // The inner try handles JSONException. An empty body falls through without
                        // any message.
                        try {
                            JSONObject obj = new JSONObject(json);


                            // Separate if statements: code "0" and code "1" exclude each other,
                            // and any other code posts nothing.
                            if (obj.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1591;
                                handler.sendMessage(message);
                            }

                            if (obj.getString("code").equals("1")) {
                                JSONArray dataList = obj.getJSONArray("msg");
                                FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                StringBuffer tips = new StringBuffer();
                                if (dataList != null && dataList.length() > 0) {
                                    for (int i = 0; i < dataList.length(); i++) {
                                        JSONObject rs = dataList.getJSONObject(i);
                                        String str = rs.getString("desc");
                                        tips.append(str);
                                        tips.append(";");
                                    }
                                }
                                failureMsgBean.setDesc(tips.toString());
                                Message message = Message.obtain();
                                message.obj = failureMsgBean;
                                message.what = 1590;
                                handler.sendMessage(message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                // No logging on failure; only the status code in arg1 and 1285.
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }

        });

    }
    /*
	 * 获取团队成员列表
	 */

    public static final String CALENDAR_TEAM_SHARE = "/app/ca/listemp";


    /**
     * GETs team entries. Each "employee" value becomes a CalendarPersonalSharemodel; results go on
     * 1411, and errors on 1412.
     */
    public void getCalendarTeamShare(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);


        client.setTimeout(value);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                String json;
                try {
                    json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).debug("onSuccess;" + json);

                    if (!TextUtils.isEmpty(json)) {
                        List<CalendarPersonalSharemodel> calendarPersonalSharemodellist = new ArrayList<CalendarPersonalSharemodel>();
                        JSONObject obj = new JSONObject(json);
                        if (obj.getString("code").equals("2")) {
                            JSONArray dataList = obj.getJSONArray("datas");
                            // The same per-entry rule holds: an entry without "employee" is
                            // skipped.
                            CalendarPersonalSharemodel calendarPersonalSharemodel = null;
                            for (int i = 0; i < dataList.length(); i++) {
                                JSONObject rs = dataList.getJSONObject(i);
                                try {

                                    // The value of "employee" goes to the same one-argument
                                    // constructor that getCalendarPersonalShare feeds with
                                    // "empid". The two replies are therefore indistinguishable by
                                    // type on 1411.
                                    String desc = rs.getString("employee");

                                    calendarPersonalSharemodel = new CalendarPersonalSharemodel(desc);
                                    calendarPersonalSharemodellist.add(calendarPersonalSharemodel);

                                } catch (Exception e) {
                                }
                            }
                            // An empty list is still sent when "datas" has no entries, or none of
                            // them has "employee".
                            Message message = Message.obtain();
                            message.what = 1411;
                            message.obj = calendarPersonalSharemodellist;
                            handler.sendMessage(message);
                        } else if (obj.getString("code").equals("1")) {
                            JSONArray dataList1 = obj.getJSONArray("msg");
                            FailureMsgBean eMsg = new FailureMsgBean(null);
                            StringBuffer tips = new StringBuffer();
                            if (dataList1 != null && dataList1.length() > 0) {
                                for (int j = 0; j < dataList1.length(); j++) {
                                    JSONObject rs1 = dataList1.getJSONObject(j);
                                    tips.append(rs1.getString("desc"));
                                    tips.append(";");
                                }
                            }
                            // Error text joined as in every other branch: each "desc" followed by
                            // ';'.
                            eMsg.setDesc(tips.toString());
                            Message message = Message.obtain();
                            message.obj = eMsg;
                            message.what = 1412;
                            handler.sendMessage(message);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                // Transport failure goes to 1285, the same value as every other JSON request in
                // this class.
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }

        });

    }


    /**
     * Like the other path constants, this is not read by any method here; rejectInvitation takes
     * its full url from the caller.
     */
    public static final String CALENDAR_TELEPHONE_MSG_REJECT = "/app/comm/rejevent";
}
