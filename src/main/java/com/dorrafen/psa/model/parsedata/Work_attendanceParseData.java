/*
 * Sends attendance requests over HTTP with the async-http library and turns each JSON reply into
 * model objects that reach a caller-supplied Handler as Message objects. Each request method
 * builds its own AsyncHttpClient with the shared timeout and issues a GET or POST to the full url
 * it is given. Except for getPhoto, the success callback decodes the body as UTF-8, parses it with
 * org.json and branches on the string field "code". A success code puts a list or a single model
 * in message.obj, while code "1" puts in a FailureMsgBean whose desc joins every "desc" entry of
 * "msg". Network failures and some empty bodies are reported with fixed what values, but JSON
 * errors are only printed, so the handler then receives nothing.
 */
package com.dorrafen.psa.model.parsedata;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.AttendancePlace;
import com.dorrafen.psa.model.AttendancePlaceRecordsModel;
import com.dorrafen.psa.model.CheckAttendanceDetailmodel;
import com.dorrafen.psa.model.CheckOnWorkAttendanceModel;
import com.dorrafen.psa.model.CheckOnWorkAttendanceRetroactiveModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.Work_attendanceSuccessModel;
import com.dorrafen.psa.model.Work_attendance_censusBean;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state: each method creates its own client and anonymous response handler,
 * so concurrent requests share only the timeout field and the Handler the caller passes in.
 */
public class Work_attendanceParseData extends BaseParseData {
    /**
     * Endpoint path suffixes. No method here prepends them to its url argument, so the caller must
     * build the full address, for example a base address followed by ATTENDANCE_TC_LIST, before
     * calling.
     */
    public static final String APPROVE_ATTENDANCE_TCAPPS = "/app/tdl/tcapps";
    public static final String ATTENDANCE_APP_DEPARTMENT_FINDDEFLOC = "/app/tc/finddeptlist";
    public static final String ATTENDANCE_APP_PERSONAGE_FINDDEFLOC = "/app/tc/findlist";
    public static final String ATTENDANCE_APP_TC_FINDDEFLOC = "/app/tc/finddefloc";
    public static final String ATTENDANCE_TC_DELETE = "/app/tc/delete";
    public static final String ATTENDANCE_TC_FINDSIGN = "/app/tc/findsign";
    public static final String ATTENDANCE_TC_LIST = "/app/tc/list";
    public static final String ATTENDANCE_TC_SAVE = "/app/tc/save";
    public static final String ATTENDANCE_TC_SIGN = "/app/tc/sign";
    public static final String ATTENDANCE_TC_SIGNLIST = "/app/tc/signlist";
    public static final String ATTENDANCE_TC_UNSUBMIT = "/app/tc/unsubmit";
    /**
     * Period selector values kept alongside the endpoints. The request methods never interpret
     * them; they reach the server only if the caller puts them into the url or the params.
     */
    public static final int DEPARTMENT_DAY = 1;
    public static final int DEPARTMENT_MOUNTH = 2;
    public static final int PERSONAGE_LASTPERIOD = 7;
    public static final int PERSONAGE_LASTWEEK = 4;
    public static final int PERSONAGE_THISPERIOD = 6;
    public static final int PERSONAGE_THISWEEK = 3;
    public static final int PERSONAGE_TWOWEEK = 5;
    /**
     * Same text as the literal logger name the callbacks pass to Logger.getLogger. The callbacks
     * do not reference this constant, so changing one does not change the other.
     */
    public static final String TAG = "Work_attendanceParseData";
    /**
     * Holds the same path string as ATTENDANCE_APP_PERSONAGE_FINDDEFLOC.
     */
    public static final String WORK_ATTENDANCE_URL = "/app/tc/findlist";
    /**
     * Shared instance created when the class loads and returned by getInstance. It is public and
     * not final, so other code can replace it, and the default constructor stays available, so
     * separate instances can also exist.
     */
    public static Work_attendanceParseData tsd = new Work_attendanceParseData();

    /**
     * Returns whatever tsd holds at call time. No lazy creation is needed because the field is
     * initialized during class loading.
     */
    public static Work_attendanceParseData getInstance() {
        return tsd;
    }

    // Request timeout in milliseconds
    private int value = 30000;

    /**
     * POSTs requestparams to url and reports through handler. Code "6" yields a LoanDocListModel
     * under what 1120, code "0" an empty message under 1113, code "1" a FailureMsgBean under 1121,
     * and code "2" a flat ArrayList of ApproverInfo under 1122. An empty body sends nothing.
     */
    public void AttendanceDispose(final Handler handler, RequestParams requestparams, String url) {
        // Writes the url and the full parameter set to the Android log under tag GRT before the
        // request starts, so parameter values appear in the device log.
        android.util.Log.i("GRT", (new StringBuilder("urlString:")).append(url).append("  requestparams:").append(requestparams).toString());
        // The arguments are async-http's fixNoHttpResponseException flag, the HTTP port and the
        // HTTPS port. A new client is built for every call rather than reused.
        AsyncHttpClient asynchttpclient = new AsyncHttpClient(false, 80, 443);
        // Configuration runs first so that the timeout set on the next line replaces any timeout
        // the configurer may have applied.
        HttpClientConfigurer.configure(asynchttpclient);
        asynchttpclient.setTimeout(value);
        // Results go back through sendMessage, so the receiver handles them on the Handler's own
        // thread no matter which thread runs these callbacks.
        asynchttpclient.post(url, requestparams, new AsyncHttpResponseHandler() {

            // The transport or HTTP failure is reported with the status code in arg1 and no obj.
            // The throwable is not logged here, unlike the GET methods further down.
            public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
                Message message = Message.obtain();
                message.arg1 = statusCode;
                message.what = 1285;
                handler.sendMessage(message);
            }

            public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
                try {
                    // UTF-8 decoding of the raw bytes. Any reply that is not valid JSON fails at
                    // the JSONObject constructor below and ends in the JSONException catch.
                    String json = new String(responseBody, "utf-8");
                    Logger.getLogger("Work_attendanceParseData").debug((new StringBuilder("json=")).append(json).toString());
                    // An empty body sends no message at all, so the caller hears nothing for that
                    // request.
                    if (!TextUtils.isEmpty(json)) {
                        // Filled only by the code "2" branch. The other branches ignore it.
                        ArrayList arraylist = new ArrayList();
                        try {
                            JSONObject root = new JSONObject(json);
                            // getString throws JSONException when "code" is missing, so such a
                            // reply lands in the catch and sends nothing.
                            if (root.getString("code").equals("6")) {
                                JSONArray datas = root.getJSONArray("datas");
                                // One model is built before the loop, and each item overwrites its
                                // status, reqid and showflow. With items A then B the message
                                // carries B's values. With an empty datas array, the model is sent
                                // without any setter having been called.
                                LoanDocListModel loandoclistmodel = new LoanDocListModel();
                                for (int k = 0; k < datas.length(); k++) {
                                    JSONObject item = datas.getJSONObject(k);
                                    // Each of the three keys is read with getString, so a single
                                    // item that lacks one of them discards the whole reply through
                                    // the catch.
                                    String reqid = item.getString("reqid");
                                    String status = item.getString("status");
                                    String showflow = item.getString("showflow");
                                    loandoclistmodel.setStatus(status);
                                    loandoclistmodel.setReqid(reqid);
                                    loandoclistmodel.setShowflow(showflow);
                                }

                                Message message = Message.obtain();
                                message.what = 1120;
                                message.obj = loandoclistmodel;
                                handler.sendMessage(message);
                            } else if (root.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1113;
                                handler.sendMessage(message);
                            }
                            // This chain is separate from the one above, but "code" holds only one
                            // value, so at most one branch across both chains sends a message.
                            // Code "6" or "0" matches neither test here.
                            if (root.getString("code").equals("1")) {
                                JSONArray msgArray = root.getJSONArray("msg");
                                FailureMsgBean failuremsgbean = new FailureMsgBean(null);
                                StringBuffer stringbuffer = new StringBuffer();
                                // getJSONArray throws instead of returning null when "msg" is
                                // absent, so a missing msg aborts through the catch. An empty
                                // array leaves desc as the empty string. For example,
                                // [{"desc":"late"},{"desc":"no shift"}] becomes "late;no shift;"
                                // with a trailing separator.
                                if (msgArray != null && msgArray.length() > 0) {
                                    for (int j = 0; j < msgArray.length(); j++) {
                                        JSONObject msgItem = msgArray.getJSONObject(j);
                                        stringbuffer.append(msgItem.getString("desc"));
                                        stringbuffer.append(";");
                                    }

                                }
                                failuremsgbean.setDesc(stringbuffer.toString());
                                Message message = Message.obtain();
                                message.obj = failuremsgbean;
                                message.what = 1121;
                                handler.sendMessage(message);
                            } else if (root.getString("code").equals("2")) {
                                JSONArray datas = root.getJSONArray("datas");
                                for (int k = 0; k < datas.length(); k++) {
                                    JSONObject item = datas.getJSONObject(k);
                                    String reqid = item.getString("reqid");
                                    // Every group becomes its own ApproverInfo tagged with its
                                    // parent's reqid as appgroupcode. Two items with 2 and 3
                                    // groups give one list of 5 entries in arrival order, and the
                                    // item boundaries are not kept.
                                    JSONArray appgroups = item.getJSONArray("appgroups");
                                    for (int j = 0; j < appgroups.length(); j++) {
                                        ApproverInfo approverinfo = new ApproverInfo();
                                        JSONObject group = appgroups.getJSONObject(j);
                                        String approver = group.getString("approver");
                                        String name = group.getString("name");
                                        approverinfo.setAppgroupcode(reqid);
                                        approverinfo.setApprover(approver);
                                        approverinfo.setName(name);
                                        arraylist.add(approverinfo);
                                    }

                                }

                                Message message = Message.obtain();
                                message.obj = arraylist;
                                message.what = 1122;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException jsonexception) {
                            // A parse error or missing key is only printed. No message reaches the
                            // handler, so the caller must not wait indefinitely for a reply.
                            jsonexception.printStackTrace();
                        }
                    }
                } catch (UnsupportedEncodingException unsupportedencodingexception) {
                    // Java requires every platform to support UTF-8, so this catch is not expected
                    // to run in practice.
                    unsupportedencodingexception.printStackTrace();
                }
            }

        });
    }

    /**
     * Same POST setup as AttendanceDispose but without the request log. Code "2" yields a list of
     * Work_attendanceSuccessModel, each with date and time, under what 1106. Code "1" yields a
     * FailureMsgBean under 1107, and an empty body is reported with 1285 like a network failure.
     */
    public void AttendancePost(final Handler handler, RequestParams requestparams, String url) {
        AsyncHttpClient asynchttpclient = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(asynchttpclient);
        asynchttpclient.setTimeout(value);
        asynchttpclient.post(url, requestparams, new AsyncHttpResponseHandler() {

            // Same failure message as the other methods: what 1285 with the HTTP status in arg1.
            public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
                Message message = Message.obtain();
                message.arg1 = statusCode;
                message.what = 1285;
                handler.sendMessage(message);
            }

            public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
                try {
                    String json = new String(responseBody, "utf-8");
                    Logger.getLogger("Work_attendanceParseData").debug((new StringBuilder("json=")).append(json).toString());
                    // The empty-body case reuses 1285 but never sets arg1, so the receiver sees 0
                    // there instead of a real status code. The early return skips the parsing
                    // below.
                    if (TextUtils.isEmpty(json)) {
                        Message message = Message.obtain();
                        message.what = 1285;
                        handler.sendMessage(message);
                        return;
                    }
                    // Collects one model per data item and is used only for code "2".
                    ArrayList arraylist = new ArrayList();
                    try {
                        JSONObject root = new JSONObject(json);
                        if (root.getString("code").equals("2")) {
                            // Paired with the marker after the loop: if the log shows this line
                            // without the second one, an item lacked "time" or "date" and the
                            // reply was dropped in the catch.
                            Logger.getLogger("Work_attendanceParseData").debug("json=11");
                            JSONArray datas = root.getJSONArray("datas");
                            for (int k = 0; k < datas.length(); k++) {
                                Work_attendanceSuccessModel work_attendancesuccessmodel = new Work_attendanceSuccessModel();
                                JSONObject item = datas.getJSONObject(k);
                                String time = item.getString("time");
                                String date = item.getString("date");
                                work_attendancesuccessmodel.setDate(date);
                                work_attendancesuccessmodel.setTime(time);
                                arraylist.add(work_attendancesuccessmodel);
                            }

                            Logger.getLogger("Work_attendanceParseData").debug("json=22");
                            Message message = Message.obtain();
                            message.obj = arraylist;
                            message.what = 1106;
                            handler.sendMessage(message);
                        }
                        // Any code other than "1" stops here, including "2" after its message has
                        // been sent, so each reply produces at most one message.
                        if (!root.getString("code").equals("1"))
                            return;
                        // Stays null when "msg" is missing, because the exception is thrown before
                        // the bean is created. If msg exists but an entry lacks "desc", the bean
                        // exists but setDesc is skipped. Either way the failure message below is
                        // still sent.
                        FailureMsgBean failuremsgbean = null;
                        // The failure is reported even when the message list cannot be read
                        try {
                            JSONArray msgArray = root.getJSONArray("msg");
                            failuremsgbean = new FailureMsgBean(null);
                            StringBuffer stringbuffer = new StringBuffer();
                            if (msgArray != null && msgArray.length() > 0) {
                                for (int j = 0; j < msgArray.length(); j++) {
                                    JSONObject msgItem = msgArray.getJSONObject(j);
                                    stringbuffer.append(msgItem.getString("desc"));
                                    stringbuffer.append(";");
                                }

                            }
                            // Reached only when every entry had a "desc". For example,
                            // [{"desc":"x"}] gives "x;".
                            failuremsgbean.setDesc(stringbuffer.toString());
                        } catch (Exception exception) {
                        }
                        // Sent after the inner try in every case, so obj may be null or a bean
                        // without desc, and the receiver of 1107 must allow for both.
                        Message message = Message.obtain();
                        message.obj = failuremsgbean;
                        message.what = 1107;
                        handler.sendMessage(message);
                    } catch (JSONException jsonexception) {
                        // Unlike a bad failure list, a parse error in the outer try sends nothing
                        // and returns.
                        jsonexception.printStackTrace();
                        return;
                    }
                } catch (UnsupportedEncodingException unsupportedencodingexception) {
                    unsupportedencodingexception.printStackTrace();
                }
                return;
            }

        });
    }

    /**
     * GETs url and sends a single CheckAttendanceDetailmodel under what 1429 for code "2", a
     * FailureMsgBean under 1430 for code "1", and what 905 for an empty body.
     */
    public void getAttendanceDetail(final Handler handler, String url) {
        AsyncHttpClient asynchttpclient = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(asynchttpclient);
        asynchttpclient.setTimeout(value);
        asynchttpclient.get(url, new AsyncHttpResponseHandler() {

            public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
                // The throwable's message is logged only when it is non-empty. The handler still
                // receives 1285 with the status in arg1.
                if (!TextUtils.isEmpty(throwable.getMessage()))
                    Logger.getLogger("Work_attendanceParseData").error((new StringBuilder("onFailure;")).append(throwable.getMessage()).toString());
                Message message = Message.obtain();
                message.arg1 = statusCode;
                message.what = 1285;
                handler.sendMessage(message);
            }

            public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
                try {
                    // Decoded body text, logged in full at debug level before any check.
                    String json = new String(responseBody, "utf-8");
                    Logger.getLogger("Work_attendanceParseData").debug((new StringBuilder("onSuccess;")).append(json).toString());
                    // Only a non-empty body is parsed. The else branch below reports an empty one
                    // with what 905 and no arg1.
                    if (!TextUtils.isEmpty(json))
                        try {
                            JSONObject root = new JSONObject(json);
                            if (root.getString("code").equals("2")) {
                                JSONArray datas = root.getJSONArray("datas");
                                // Starts null, and each loop pass replaces it. For three items
                                // only the third item's model is sent, and for an empty datas
                                // array obj is null.
                                CheckAttendanceDetailmodel checkattendancedetailmodel = null;
                                for (int j = 0; j < datas.length(); j++) {
                                    checkattendancedetailmodel = new CheckAttendanceDetailmodel();
                                    JSONObject item = datas.getJSONObject(j);
                                    // "empname", "date", "time", "status" and "notes" are read
                                    // with getString, so a missing one drops the whole reply
                                    // through the catch without a message.
                                    String empname = item.getString("empname");
                                    String date = item.getString("date");
                                    String time = item.getString("time");
                                    String status = item.getString("status");
                                    String notes = item.getString("notes");
                                    // "showflow" is the only optional key: when it is missing the
                                    // catch leaves it null. The local named value inside this
                                    // block shadows the timeout field and holds the showflow text.
                                    String showflow = null;
                                    try {
                                        String value = item.getString("showflow");
                                        showflow = value;
                                    } catch (Exception exception) {
                                        showflow = null;
                                    }
                                    checkattendancedetailmodel.setEmpname(empname);
                                    checkattendancedetailmodel.setDate(date);
                                    checkattendancedetailmodel.setTime(time);
                                    checkattendancedetailmodel.setStatus(status);
                                    checkattendancedetailmodel.setNotes(notes);
                                    checkattendancedetailmodel.setShowflow(showflow);
                                }

                                Message message = Message.obtain();
                                message.what = 1429;
                                message.obj = checkattendancedetailmodel;
                                handler.sendMessage(message);
                            } else if (root.getString("code").equals("1")) {
                                JSONArray msgArray = root.getJSONArray("msg");
                                FailureMsgBean failuremsgbean = new FailureMsgBean(null);
                                StringBuffer stringbuffer = new StringBuffer();
                                if (msgArray != null && msgArray.length() > 0) {
                                    for (int k = 0; k < msgArray.length(); k++) {
                                        JSONObject msgItem = msgArray.getJSONObject(k);
                                        stringbuffer.append(msgItem.getString("desc"));
                                        stringbuffer.append(";");
                                    }

                                }
                                failuremsgbean.setDesc(stringbuffer.toString());
                                Message message = Message.obtain();
                                message.obj = failuremsgbean;
                                // getAttendancePlace also uses 1430 for its failure, so a shared
                                // Handler cannot tell from what alone which request failed.
                                message.what = 1430;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException jsonexception) {
                            // Parse errors are printed and the callback returns without informing
                            // the handler.
                            jsonexception.printStackTrace();
                            return;
                        }
                    else {
                        // Empty body: 905 with no obj and arg1 left 0.
                        Message message = Message.obtain();
                        message.what = 905;
                        handler.sendMessage(message);
                        return;
                    }
                } catch (UnsupportedEncodingException unsupportedencodingexception) {
                    unsupportedencodingexception.printStackTrace();
                }
                return;
            }

        });
    }

    /**
     * GETs url and sends a list of AttendancePlace under what 1941 for code "2" and a
     * FailureMsgBean under 1430 for code "1". Network failure uses what 1303 rather than the 1285
     * used elsewhere, and an empty body sends nothing.
     */
    public void getAttendancePlace(final Handler handler, String url) {
        AsyncHttpClient asynchttpclient = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(asynchttpclient);
        asynchttpclient.setTimeout(value);
        asynchttpclient.get(url, new AsyncHttpResponseHandler() {

            public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
                // Logs the failure text when present, then reports 1303 with the status code in
                // arg1.
                if (!TextUtils.isEmpty(throwable.getMessage()))
                    Logger.getLogger("Work_attendanceParseData").error((new StringBuilder("onFailure;")).append(throwable.getMessage()).toString());
                Message message = Message.obtain();
                message.arg1 = statusCode;
                message.what = 1303;
                handler.sendMessage(message);
            }

            public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
                try {
                    String json = new String(responseBody, "utf-8");
                    Logger.getLogger("Work_attendanceParseData").debug((new StringBuilder("onSuccess;")).append(json).toString());
                    // Created once per response, outside the per-place loop, and handed to every
                    // place. For example, place A with 2 records and place B with 1 record both
                    // end up referencing one list of 3 records in arrival order.
                    ArrayList records = new ArrayList();
                    if (!TextUtils.isEmpty(json)) {
                        // One AttendancePlace per data item, in the order the server sent them.
                        ArrayList places = new ArrayList();
                        try {
                            JSONObject root = new JSONObject(json);
                            if (root.getString("code").equals("2")) {
                                JSONArray datas = root.getJSONArray("datas");
                                for (int k = 0; k < datas.length(); k++) {
                                    AttendancePlace attendanceplace = new AttendancePlace();
                                    JSONObject item = datas.getJSONObject(k);
                                    // "check" is required, while "atltype" is read with optString,
                                    // which yields the empty string when the key is absent.
                                    String check = item.getString("check");
                                    String atltype = item.optString("atltype");
                                    // "records" is required even if empty: getJSONArray throws
                                    // when the key is missing, which drops the reply. An empty
                                    // array simply adds nothing to the shared list.
                                    JSONArray recordArray = item.getJSONArray("records");
                                    if (recordArray != null && recordArray.length() > 0) {
                                        for (int l = 0; l < recordArray.length(); l++) {
                                            JSONObject record = recordArray.getJSONObject(l);
                                            AttendancePlaceRecordsModel attendanceplacerecords = new AttendancePlaceRecordsModel();
                                            // "location", "longitude", "latitude" and "precision"
                                            // are required strings, and "macid" falls back to the
                                            // empty string through optString.
                                            String location = record.getString("location");
                                            String longitude = record.getString("longitude");
                                            String latitude = record.getString("latitude");
                                            String precision = record.getString("precision");
                                            String macid = record.optString("macid");
                                            attendanceplacerecords.setLocation(location);
                                            attendanceplacerecords.setLongitude(longitude);
                                            attendanceplacerecords.setLatitude(latitude);
                                            attendanceplacerecords.setPrecision(precision);
                                            attendanceplacerecords.setMacid(macid);
                                            records.add(attendanceplacerecords);
                                        }

                                    }
                                    attendanceplace.setCheck(check);
                                    attendanceplace.setAtltype(atltype);
                                    // Sets the shared records list, not a per-place copy, so
                                    // records added for later places also show up here.
                                    attendanceplace.setListRecords(records);
                                    places.add(attendanceplace);
                                }

                                Message message = Message.obtain();
                                message.what = 1941;
                                message.obj = places;
                                handler.sendMessage(message);
                            } else if (root.getString("code").equals("1")) {
                                JSONArray msgArray = root.getJSONArray("msg");
                                FailureMsgBean failuremsgbean = new FailureMsgBean(null);
                                StringBuffer stringbuffer = new StringBuffer();
                                if (msgArray != null && msgArray.length() > 0) {
                                    for (int j = 0; j < msgArray.length(); j++) {
                                        JSONObject msgItem = msgArray.getJSONObject(j);
                                        stringbuffer.append(msgItem.getString("desc"));
                                        stringbuffer.append(";");
                                    }

                                }
                                failuremsgbean.setDesc(stringbuffer.toString());
                                Message message = Message.obtain();
                                message.obj = failuremsgbean;
                                message.what = 1430;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException jsonexception) {
                            // A malformed item or reply is printed only. No message is sent,
                            // including for the places parsed before the error.
                            jsonexception.printStackTrace();
                        }
                    }
                } catch (UnsupportedEncodingException unsupportedencodingexception) {
                    unsupportedencodingexception.printStackTrace();
                }
            }

        });
    }

    /**
     * GETs url and sends a list of CheckOnWorkAttendanceModel under what 1108 for code "2", a
     * FailureMsgBean under 1109 for code "1", and what 905 for an empty body.
     */
    public void getAttendanceTotal(final Handler handler, String url) {
        AsyncHttpClient asynchttpclient = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(asynchttpclient);
        asynchttpclient.setTimeout(value);
        asynchttpclient.get(url, new AsyncHttpResponseHandler() {

            public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
                // Logs the failure text when present, then reports 1285 with the status code in
                // arg1.
                if (!TextUtils.isEmpty(throwable.getMessage()))
                    Logger.getLogger("Work_attendanceParseData").error((new StringBuilder("onFailure;")).append(throwable.getMessage()).toString());
                Message message = Message.obtain();
                message.arg1 = statusCode;
                message.what = 1285;
                handler.sendMessage(message);
            }

            public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
                try {
                    String json = new String(responseBody, "utf-8");
                    Logger.getLogger("Work_attendanceParseData").debug((new StringBuilder("onSuccess;")).append(json).toString());
                    if (!TextUtils.isEmpty(json)) {
                        // One model per data item, used only by the code "2" branch.
                        ArrayList arraylist = new ArrayList();
                        try {
                            JSONObject root = new JSONObject(json);
                            if (root.getString("code").equals("2")) {
                                JSONArray datas = root.getJSONArray("datas");
                                for (int k = 0; k < datas.length(); k++) {
                                    CheckOnWorkAttendanceModel checkonworkattendancemodel = new CheckOnWorkAttendanceModel();
                                    JSONObject item = datas.getJSONObject(k);
                                    // All nine keys are required strings, so a single missing key
                                    // in any item discards the whole reply and the handler
                                    // receives nothing.
                                    String reqid = item.getString("reqid");
                                    String time = item.getString("time");
                                    String longitude = item.getString("longitude");
                                    String latitude = item.getString("latitude");
                                    String altitude = item.getString("altitude");
                                    String location = item.getString("location");
                                    String source = item.getString("source");
                                    String type = item.getString("type");
                                    String status = item.getString("status");
                                    checkonworkattendancemodel.setReqid(reqid);
                                    checkonworkattendancemodel.setTime(time);
                                    checkonworkattendancemodel.setLongitude(longitude);
                                    checkonworkattendancemodel.setLatitude(latitude);
                                    checkonworkattendancemodel.setAltitude(altitude);
                                    checkonworkattendancemodel.setLocation(location);
                                    checkonworkattendancemodel.setSource(source);
                                    checkonworkattendancemodel.setType(type);
                                    checkonworkattendancemodel.setStatus(status);
                                    arraylist.add(checkonworkattendancemodel);
                                }

                                Message message = Message.obtain();
                                // An empty datas array still produces what 1108, with an empty
                                // list in obj.
                                message.what = 1108;
                                message.obj = arraylist;
                                handler.sendMessage(message);
                            } else if (root.getString("code").equals("1")) {
                                JSONArray msgArray = root.getJSONArray("msg");
                                FailureMsgBean failuremsgbean = new FailureMsgBean(null);
                                StringBuffer stringbuffer = new StringBuffer();
                                if (msgArray != null && msgArray.length() > 0) {
                                    for (int j = 0; j < msgArray.length(); j++) {
                                        JSONObject msgItem = msgArray.getJSONObject(j);
                                        stringbuffer.append(msgItem.getString("desc"));
                                        stringbuffer.append(";");
                                    }

                                }
                                failuremsgbean.setDesc(stringbuffer.toString());
                                Message message = Message.obtain();
                                message.obj = failuremsgbean;
                                message.what = 1109;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException jsonexception) {
                            // Parse errors are only printed. Empty replies are handled separately
                            // through 905.
                            jsonexception.printStackTrace();
                        }
                    } else {
                        // 905 carries no obj, and arg1 stays 0.
                        Message message = Message.obtain();
                        message.what = 905;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException unsupportedencodingexception) {
                    unsupportedencodingexception.printStackTrace();
                }
            }

        });
    }

    /**
     * GETs url and sends a list of CheckOnWorkAttendanceRetroactiveModel with reqid, time, status
     * and notes under what 1112 for code "2", and a FailureMsgBean under 1113 for code "1". An
     * empty body sends nothing.
     */
    public void getAttendancebuqian(final Handler handler, String url) {
        AsyncHttpClient asynchttpclient = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(asynchttpclient);
        asynchttpclient.setTimeout(value);
        asynchttpclient.get(url, new AsyncHttpResponseHandler() {

            public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
                // Logs the failure text when present, then reports 1285 with the HTTP status in
                // arg1.
                if (!TextUtils.isEmpty(throwable.getMessage()))
                    Logger.getLogger("Work_attendanceParseData").error((new StringBuilder("onFailure;")).append(throwable.getMessage()).toString());
                Message message = Message.obtain();
                message.arg1 = statusCode;
                message.what = 1285;
                handler.sendMessage(message);
            }

            public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
                try {
                    String json = new String(responseBody, "utf-8");
                    Logger.getLogger("Work_attendanceParseData").debug((new StringBuilder("onSuccess;")).append(json).toString());
                    if (!TextUtils.isEmpty(json)) {
                        ArrayList arraylist = new ArrayList();
                        try {
                            JSONObject root = new JSONObject(json);
                            if (root.getString("code").equals("2")) {
                                JSONArray datas = root.getJSONArray("datas");
                                for (int k = 0; k < datas.length(); k++) {
                                    CheckOnWorkAttendanceRetroactiveModel checkonworkattendanceretroactivemodel = new CheckOnWorkAttendanceRetroactiveModel();
                                    JSONObject item = datas.getJSONObject(k);
                                    // The four keys are required, so a missing one drops the reply
                                    // through the catch.
                                    String reqid = item.getString("reqid");
                                    String time = item.getString("time");
                                    String status = item.getString("status");
                                    String notes = item.getString("notes");
                                    checkonworkattendanceretroactivemodel.setReqid(reqid);
                                    checkonworkattendanceretroactivemodel.setTime(time);
                                    checkonworkattendanceretroactivemodel.setStatus(status);
                                    checkonworkattendanceretroactivemodel.setNotes(notes);
                                    arraylist.add(checkonworkattendanceretroactivemodel);
                                }

                                Message message = Message.obtain();
                                message.what = 1112;
                                message.obj = arraylist;
                                handler.sendMessage(message);
                            } else if (root.getString("code").equals("1")) {
                                JSONArray msgArray = root.getJSONArray("msg");
                                FailureMsgBean failuremsgbean = new FailureMsgBean(null);
                                StringBuffer stringbuffer = new StringBuffer();
                                if (msgArray != null && msgArray.length() > 0) {
                                    for (int j = 0; j < msgArray.length(); j++) {
                                        JSONObject msgItem = msgArray.getJSONObject(j);
                                        stringbuffer.append(msgItem.getString("desc"));
                                        stringbuffer.append(";");
                                    }

                                }
                                failuremsgbean.setDesc(stringbuffer.toString());
                                Message message = Message.obtain();
                                message.obj = failuremsgbean;
                                // 1113 is also what AttendanceDispose sends for code "0", so the
                                // two cases share a what value.
                                message.what = 1113;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException jsonexception) {
                            // The error is printed and nothing is sent.
                            jsonexception.printStackTrace();
                        }
                    }
                } catch (UnsupportedEncodingException unsupportedencodingexception) {
                    unsupportedencodingexception.printStackTrace();
                }
            }

        });
    }

    /**
     * Same model type as getAttendancebuqian, but reqid is not read, so each entry has only time,
     * status and notes set. Code "2" uses what 1110 and code "1" uses 1111. An empty body sends
     * nothing.
     */
    public void getAttendancebuqianList(final Handler handler, String url) {
        AsyncHttpClient asynchttpclient = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(asynchttpclient);
        asynchttpclient.setTimeout(value);
        asynchttpclient.get(url, new AsyncHttpResponseHandler() {

            public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
                // Logs the failure text when present, then reports 1285 with the status code in
                // arg1.
                if (!TextUtils.isEmpty(throwable.getMessage()))
                    Logger.getLogger("Work_attendanceParseData").error((new StringBuilder("onFailure;")).append(throwable.getMessage()).toString());
                Message message = Message.obtain();
                message.arg1 = statusCode;
                message.what = 1285;
                handler.sendMessage(message);
            }

            public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
                try {
                    String json = new String(responseBody, "utf-8");
                    Logger.getLogger("Work_attendanceParseData").debug((new StringBuilder("onSuccess;")).append(json).toString());
                    if (!TextUtils.isEmpty(json)) {
                        ArrayList arraylist = new ArrayList();
                        try {
                            JSONObject root = new JSONObject(json);
                            if (root.getString("code").equals("2")) {
                                JSONArray datas = root.getJSONArray("datas");
                                for (int k = 0; k < datas.length(); k++) {
                                    CheckOnWorkAttendanceRetroactiveModel checkonworkattendanceretroactivemodel = new CheckOnWorkAttendanceRetroactiveModel();
                                    JSONObject item = datas.getJSONObject(k);
                                    // "time", "status" and "notes" are required, and setReqid is
                                    // never called on these models.
                                    String time = item.getString("time");
                                    String status = item.getString("status");
                                    String notes = item.getString("notes");
                                    checkonworkattendanceretroactivemodel.setTime(time);
                                    checkonworkattendanceretroactivemodel.setStatus(status);
                                    checkonworkattendanceretroactivemodel.setNotes(notes);
                                    arraylist.add(checkonworkattendanceretroactivemodel);
                                }

                                // The list is sent even when empty, as what 1110.
                                Message message = Message.obtain();
                                message.what = 1110;
                                message.obj = arraylist;
                                handler.sendMessage(message);
                            } else if (root.getString("code").equals("1")) {
                                JSONArray msgArray = root.getJSONArray("msg");
                                FailureMsgBean failuremsgbean = new FailureMsgBean(null);
                                StringBuffer stringbuffer = new StringBuffer();
                                if (msgArray != null && msgArray.length() > 0) {
                                    for (int j = 0; j < msgArray.length(); j++) {
                                        JSONObject msgItem = msgArray.getJSONObject(j);
                                        stringbuffer.append(msgItem.getString("desc"));
                                        stringbuffer.append(";");
                                    }

                                }
                                // Failure text joins each desc with a trailing ";" before it is
                                // sent as 1111.
                                failuremsgbean.setDesc(stringbuffer.toString());
                                Message message = Message.obtain();
                                message.obj = failuremsgbean;
                                message.what = 1111;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException jsonexception) {
                            // The error is printed and the handler gets no reply for this request.
                            jsonexception.printStackTrace();
                        }
                    }
                } catch (UnsupportedEncodingException unsupportedencodingexception) {
                    unsupportedencodingexception.printStackTrace();
                }
            }

        });
    }

    /**
     * GETs url and passes the raw response bytes, with no decoding or parsing, to handler as what
     * 4371. A failure sends 1289 with the status code in arg1.
     */
    public void getPhoto(final Handler handler, String url) {
        AsyncHttpClient asynchttpclient = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(asynchttpclient);
        asynchttpclient.setTimeout(value);
        asynchttpclient.get(url, new AsyncHttpResponseHandler() {

            // Failure reports 1289, a value none of the JSON methods use, so the photo failure can
            // be told apart by what alone.
            public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
                Message message = Message.obtain();
                message.arg1 = statusCode;
                message.what = 1289;
                handler.sendMessage(message);
                // Writes a fixed text to the Android log under tag GRT, after the failure message
                // has been queued.
                android.util.Log.i("GRT", "\u7167\u7247\u5931\u8D25");
            }

            // A null body sends nothing. A zero-length array is still forwarded, so the receiver
            // must handle empty image data.
            public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
                if (responseBody != null) {
                    Message message = Message.obtain();
                    message.what = 4371;
                    // The byte array is placed in obj as received from the library.
                    message.obj = responseBody;
                    handler.sendMessage(message);
                }
            }


        });
    }

    /**
     * GETs url and sends a list of Work_attendance_censusBean under what 1125 for code "2" and a
     * FailureMsgBean under 1126 for code "1". An empty body is reported as 1285 with the real
     * status code in arg1.
     */
    public void getSummary(final Handler handler, String url) {
        AsyncHttpClient asynchttpclient = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(asynchttpclient);
        asynchttpclient.setTimeout(value);
        asynchttpclient.get(url, new AsyncHttpResponseHandler() {

            public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
                // Network failure: 1285 with the status in arg1 and nothing logged.
                Message message = Message.obtain();
                message.arg1 = statusCode;
                message.what = 1285;
                handler.sendMessage(message);
            }

            public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
                try {
                    String json = new String(responseBody, "utf-8");
                    ArrayList arraylist = new ArrayList();
                    // Logs the whole reply under tag GRT rather than through the class Logger used
                    // by the other GET methods.
                    android.util.Log.i("GRT", (new StringBuilder("json:")).append(json).toString());
                    // Unlike AttendancePost, the empty-body message copies statusCode into arg1,
                    // so the receiver sees the actual success status, typically 200, instead of 0.
                    if (TextUtils.isEmpty(json)) {
                        Message message = Message.obtain();
                        message.arg1 = statusCode;
                        message.what = 1285;
                        handler.sendMessage(message);
                        return;
                    }
                    try {
                        JSONObject root = new JSONObject(json);
                        if (root.getString("code").equals("2")) {
                            JSONArray datas = root.getJSONArray("datas");
                            // The counter advances only after a bean is added. An exception from
                            // any item leaves the loop through the catch, so no partial list is
                            // sent.
                            int k = 0;
                            while (k < datas.length()) {
                                Work_attendance_censusBean work_attendance_censusbean = new Work_attendance_censusBean();
                                JSONObject item = datas.getJSONObject(k);
                                // "date", "clockin", "clockout", "late", "tardy", "overtime",
                                // "exchange", "leave" and "outwork" are all required.
                                String date = item.getString("date");
                                String clockin = item.getString("clockin");
                                String clockout = item.getString("clockout");
                                String late = item.getString("late");
                                String tardy = item.getString("tardy");
                                String overtime = item.getString("overtime");
                                String exchange = item.getString("exchange");
                                String leave = item.getString("leave");
                                String outwork = item.getString("outwork");
                                work_attendance_censusbean.setDate(date);
                                work_attendance_censusbean.setClockin(clockin);
                                work_attendance_censusbean.setClockout(clockout);
                                work_attendance_censusbean.setLate(late);
                                work_attendance_censusbean.setTardy(tardy);
                                work_attendance_censusbean.setOvertime(overtime);
                                work_attendance_censusbean.setExchange(exchange);
                                work_attendance_censusbean.setLeave(leave);
                                work_attendance_censusbean.setOutwork(outwork);
                                // "absent" is optional
                                try {
                                    // When the key is missing, setAbsent is skipped and the bean
                                    // keeps whatever absent value it starts with.
                                    work_attendance_censusbean.setAbsent(item.getString("absent"));
                                } catch (Exception exception) {
                                }
                                arraylist.add(work_attendance_censusbean);
                                k++;
                            }

                            // An empty datas array still sends 1125 with an empty list.
                            Message message = Message.obtain();
                            message.obj = arraylist;
                            message.what = 1125;
                            handler.sendMessage(message);
                        } else if (root.getString("code").equals("1")) {
                            JSONArray msgArray = root.getJSONArray("msg");
                            FailureMsgBean failuremsgbean = new FailureMsgBean(null);
                            StringBuffer stringbuffer = new StringBuffer();
                            if (msgArray != null && msgArray.length() > 0) {
                                for (int j = 0; j < msgArray.length(); j++) {
                                    JSONObject msgItem = msgArray.getJSONObject(j);
                                    stringbuffer.append(msgItem.getString("desc"));
                                    stringbuffer.append(";");
                                }

                            }
                            failuremsgbean.setDesc(stringbuffer.toString());
                            Message message = Message.obtain();
                            message.obj = failuremsgbean;
                            message.what = 1126;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException jsonexception) {
                        // Parse errors are printed only, with no message to the handler.
                        jsonexception.printStackTrace();
                    }
                } catch (UnsupportedEncodingException unsupportedencodingexception) {
                    unsupportedencodingexception.printStackTrace();
                }
            }

        });
    }

    /**
     * Same what values (1125 and 1126) and the same bean type as getSummary, but with a different
     * set of fields. A handler receiving 1125 cannot tell from what alone which of the two methods
     * produced the list. An empty body is reported as 1285 with arg1 left 0.
     */
    public void getdepartmentData(final Handler handler, String url) {
        AsyncHttpClient asynchttpclient = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(asynchttpclient);
        asynchttpclient.setTimeout(value);
        asynchttpclient.get(url, new AsyncHttpResponseHandler() {

            public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
                // Network failure: 1285 with the status code in arg1.
                Message message = Message.obtain();
                message.arg1 = statusCode;
                message.what = 1285;
                handler.sendMessage(message);
            }

            public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
                try {
                    String json = new String(responseBody, "utf-8");
                    ArrayList arraylist = new ArrayList();
                    android.util.Log.i("GRT", (new StringBuilder("json:")).append(json).toString());
                    // The empty-body message leaves arg1 at 0, unlike getSummary, which copies the
                    // status code.
                    if (TextUtils.isEmpty(json)) {
                        Message message = Message.obtain();
                        message.what = 1285;
                        handler.sendMessage(message);
                        return;
                    }
                    try {
                        JSONObject root = new JSONObject(json);
                        if (root.getString("code").equals("2")) {
                            JSONArray datas = root.getJSONArray("datas");
                            int k = 0;
                            while (k < datas.length()) {
                                Work_attendance_censusBean work_attendance_censusbean = new Work_attendance_censusBean();
                                JSONObject item = datas.getJSONObject(k);
                                // Each optional key follows this pattern: a lookup failure leaves
                                // null, and the null is still passed to the setter later,
                                // replacing any value the bean started with.
                                String date = null;
                                try {
                                    date = item.getString("date");
                                } catch (Exception exception) {
                                    date = null;
                                }
                                // These six keys are required. A missing one throws out of the
                                // loop into the outer catch, and nothing is sent.
                                work_attendance_censusbean.setLate(item.getString("late"));
                                work_attendance_censusbean.setTardy(item.getString("tardy"));
                                work_attendance_censusbean.setOvertime(item.getString("overtime"));
                                work_attendance_censusbean.setExchange(item.getString("exchange"));
                                work_attendance_censusbean.setLeave(item.getString("leave"));
                                work_attendance_censusbean.setOutwork(item.getString("outwork"));
                                String status = null;
                                try {
                                    status = item.getString("status");
                                } catch (Exception exception) {
                                    status = null;
                                }
                                // "status" is set right away, while the other optional values are
                                // collected first and set together after all lookups.
                                work_attendance_censusbean.setStatus(status);
                                String clockin = null;
                                try {
                                    clockin = item.getString("clockin");
                                } catch (Exception exception) {
                                    clockin = null;
                                }
                                String clockout = null;
                                try {
                                    clockout = item.getString("clockout");
                                } catch (Exception exception) {
                                    clockout = null;
                                }
                                String empid = null;
                                try {
                                    empid = item.getString("empid");
                                } catch (Exception exception) {
                                    empid = null;
                                }
                                String empname = null;
                                try {
                                    empname = item.getString("empname");
                                } catch (Exception exception) {
                                    empname = null;
                                }
                                String days = null;
                                try {
                                    days = item.getString("days");
                                } catch (Exception exception) {
                                    days = null;
                                }
                                String rate = null;
                                try {
                                    rate = item.getString("rate");
                                } catch (Exception exception) {
                                    rate = null;
                                }
                                // "date", "clockin", "clockout", "empid", "empname", "days" and
                                // "rate" may each be null here. For example, an item carrying only
                                // the six required keys yields a bean whose seven optional fields
                                // are all null.
                                work_attendance_censusbean.setDate(date);
                                work_attendance_censusbean.setClockin(clockin);
                                work_attendance_censusbean.setClockout(clockout);
                                work_attendance_censusbean.setEmpid(empid);
                                work_attendance_censusbean.setEmpname(empname);
                                work_attendance_censusbean.setDays(days);
                                work_attendance_censusbean.setRate(rate);
                                arraylist.add(work_attendance_censusbean);
                                k++;
                            }

                            // The list is sent even when datas is empty.
                            Message message = Message.obtain();
                            message.obj = arraylist;
                            message.what = 1125;
                            handler.sendMessage(message);
                        } else if (root.getString("code").equals("1")) {
                            JSONArray msgArray = root.getJSONArray("msg");
                            FailureMsgBean failuremsgbean = new FailureMsgBean(null);
                            StringBuffer stringbuffer = new StringBuffer();
                            if (msgArray != null && msgArray.length() > 0) {
                                for (int j = 0; j < msgArray.length(); j++) {
                                    JSONObject msgItem = msgArray.getJSONObject(j);
                                    stringbuffer.append(msgItem.getString("desc"));
                                    stringbuffer.append(";");
                                }

                            }
                            failuremsgbean.setDesc(stringbuffer.toString());
                            Message message = Message.obtain();
                            message.obj = failuremsgbean;
                            message.what = 1126;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException jsonexception) {
                        // Parse errors are printed and the handler receives no message.
                        jsonexception.printStackTrace();
                    }
                } catch (UnsupportedEncodingException unsupportedencodingexception) {
                    unsupportedencodingexception.printStackTrace();
                }
            }

        });
    }
}
