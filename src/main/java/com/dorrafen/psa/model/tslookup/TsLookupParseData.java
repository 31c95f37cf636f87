/*
 * Fetches a JSON description of custom timesheet and expense fields over HTTP, turns it into a
 * TsLookup, and reports the result to a caller-supplied Handler. getTsLookup starts an
 * asynchronous GET and returns at once. The anonymous response handler posts what=1285 with the
 * HTTP status on failure. On success it decodes the body and branches on the top-level "code": "2"
 * builds and posts a TsLookup as what=1649, and "1" posts the joined error descriptions as
 * what=1650. All parsing state (the TsLookup and seven lists) is local to one onSuccess call, so
 * concurrent requests do not share it.
 */
package com.dorrafen.psa.model.tslookup;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.parsedata.BaseParseData;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps only a log tag, a path constant and the request timeout as state. Everything that reads
 * the response lives in the callback that getTsLookup creates for each request.
 */
public class TsLookupParseData extends BaseParseData {

    /**
     * Log tag passed to Logger.getLogger for both the failure and success log lines.
     */
    private String TAG = "TsLookupParseData";
    /**
     * Relative endpoint path for this lookup. getTsLookup does not read it; it takes a complete
     * url from its caller.
     */
    public static final String TS_LP = "/app/comm/customres";

    /**
     * Request timeout in milliseconds (30 * 1000 = 30000, thirty seconds), applied through
     * setTimeout. Inside the lookup loops a local String named value shadows this field, so those
     * loops never read it.
     */
    private int value = 30 * 1000;

    /**
     * The caller must pass a non-null handler, because every result path calls handler.sendMessage
     * on it. Nothing is returned. The outcome arrives later as a Message with what 1285 (request
     * failed, arg1 holds the status), 1649 (parsed TsLookup in obj) or 1650 (error text in obj).
     * Some inputs produce no message at all: an empty body, a code other than "1" or "2", or a
     * JSONException. Callers must not wait for a reply they may never get.
     */
    public void getTsLookup(final Handler handler, String url) {

        // Each call builds its own client on ports 80 and 443, so settings here never leak between
        // requests.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        // Shared configuration is applied first and the timeout second, so the 30-second value is
        // the last one set on this client.
        HttpClientConfigurer.configure(httpClient);
        // Uses the 30000 ms field value.
        httpClient.setTimeout(value);

        // Only the failure and success callbacks are overridden. All parsing runs inside onSuccess
        // for this single response.
        httpClient.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes,
                                  Throwable throwable) {
                // Logs only when the throwable carries a non-empty message, so the log never gets
                // a bare "onFailure;" line.
                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + throwable.getMessage());
                }
                // Message.obtain reuses a pooled message instead of allocating a new one.
                Message msg = Message.obtain();
                // arg1 carries the HTTP status code reported by the client, so the handler can
                // tell statuses apart. It may be zero when no response arrived.
                msg.arg1 = i;
                // 1285 is the failure code. No obj is attached, so the handler gets only the
                // status in arg1.
                msg.what = 1285;
                // Once this is posted, onSuccess is not reached for the same request.
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Only JSONException and UnsupportedEncodingException are caught here. The many
                // per-field catch (Exception) blocks below keep a single bad field from aborting
                // the whole parse.
                try {
                    // Decodes the raw body as UTF-8 before logging and parsing.
                    String json = new String(bytes, "utf-8");
                    // Logs the full response body on each success.
                    Logger.getLogger(TAG).info(
                            "onSuccess;" + json);
                    // An empty body ends the callback without sending any message, so the handler
                    // hears nothing for this request.
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }
                    // One TsLookup collects every field across all elements of "datas". The lists
                    // are created once, outside the loop, so entries from several array elements
                    // pile up in the same lists. list3 receives every plain field from both
                    // sections. list1, list2 and list7 take the timesheet txtop1, txtop2 and
                    // txtop3 choices. list5, list4 and list6 take the expense txtop1, txtop2 and
                    // txtop3 choices.
                    TsLookup obj = new TsLookup();
                    List<Lookup> list1 = new ArrayList<Lookup>();
                    List<Lookup> list2 = new ArrayList<Lookup>();
                    List<Lookup> list3 = new ArrayList<Lookup>();
                    List<Lookup> list4 = new ArrayList<Lookup>();
                    List<Lookup> list5 = new ArrayList<Lookup>();
                    List<Lookup> list6 = new ArrayList<Lookup>();
                    List<Lookup> list7 = new ArrayList<Lookup>();
                    // Parsing the body throws JSONException for malformed text, which is caught at
                    // the end with no message sent.
                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws if "code" is absent, which is also handled by the
                    // JSONException catch. Only "2" and "1" are recognised; any other code falls
                    // through with no message.
                    if (jsonObject.getString("code").equals("2")) {
                        // getJSONArray throws if "datas" is missing or is not an array, so the
                        // success message is never sent in that case.
                        JSONArray arr = jsonObject.getJSONArray("datas");
                        // An empty array skips the loop but still reaches the success message,
                        // which then carries a TsLookup with no fields or flags set.
                        if (arr != null && arr.length() > 0) {
                            JSONObject datas = null;
                            // Each element may hold a "timesheet" object, an "expense" object, or
                            // both. Both are read from every element into the same shared lists.
                            for (int k = 0; k < arr.length(); k++) {
                                // A non-object element makes getJSONObject throw JSONException.
                                // That escapes to the outer catch, so the whole response is
                                // dropped with no message.
                                datas = arr.getJSONObject(k);
                                // Stays null when the element has no "timesheet" object.
                                JSONObject timesheet = null;
                                try {
                                    // A missing or non-object value is swallowed. Every
                                    // timesheet.getJSONObject call below then throws a
                                    // NullPointerException, which its own catch absorbs, so this
                                    // element adds no timesheet fields.
                                    timesheet = datas.getJSONObject("timesheet");
                                } catch (Exception e) {

                                }
                                // Plain fields follow one pattern. The JSON key must hold an
                                // object with both "name" and "security". If either is missing,
                                // getString throws, nothing is added and the flag stays unset. The
                                // mark copies the key and the classify is "ts".
                                try {
                                    // Reads the timesheet "txtop4" object.
                                    JSONObject jb = timesheet
                                            .getJSONObject("txtop4");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("txtop4");
                                    lp.setClassify("ts");
                                    // Appended to the shared flat list, so its position follows
                                    // the order of these blocks and of the array elements.
                                    list3.add(lp);
                                    // The presence flag is set only after the entry is added, so a
                                    // flag on obj always has a matching entry in list3.
                                    obj.setTxtop4(true);
                                } catch (Exception e) {
                                }
                                // Same pattern for "txtop5". Each field has its own try, so a
                                // missing txtop4 does not stop this one.
                                try {
                                    JSONObject jb = timesheet
                                            .getJSONObject("txtop5");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("txtop5");
                                    lp.setClassify("ts");
                                    list3.add(lp);
                                    obj.setTxtop5(true);
                                } catch (Exception e) {
                                }
                                // Same pattern for "txtop6".
                                try {
                                    JSONObject jb = timesheet
                                            .getJSONObject("txtop6");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("txtop6");
                                    lp.setClassify("ts");
                                    list3.add(lp);
                                    obj.setTxtop6(true);
                                } catch (Exception e) {
                                }
                                // Amount fields use the same pattern. In the timesheet section the
                                // mark equals the JSON key, "amttop4" here.
                                try {
                                    JSONObject jb = timesheet
                                            .getJSONObject("amttop4");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("amttop4");
                                    lp.setClassify("ts");
                                    list3.add(lp);
                                    obj.setAmttop4(true);
                                } catch (Exception e) {
                                }
                                // Same pattern for timesheet "amttop5".
                                try {
                                    JSONObject jb = timesheet
                                            .getJSONObject("amttop5");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("amttop5");
                                    lp.setClassify("ts");
                                    list3.add(lp);
                                    obj.setAmttop5(true);
                                } catch (Exception e) {
                                }
                                // Same pattern for timesheet "amttop6".
                                try {
                                    JSONObject jb = timesheet
                                            .getJSONObject("amttop6");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("amttop6");
                                    lp.setClassify("ts");
                                    list3.add(lp);
                                    obj.setAmttop6(true);
                                } catch (Exception e) {
                                }
                                // Date fields follow the same pattern. The mark again equals the
                                // key, "dateop4".
                                try {
                                    JSONObject jb = timesheet
                                            .getJSONObject("dateop4");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("dateop4");
                                    lp.setClassify("ts");
                                    list3.add(lp);
                                    obj.setDateop4(true);
                                } catch (Exception e) {
                                }
                                // Same pattern for timesheet "dateop5".
                                try {
                                    JSONObject jb = timesheet
                                            .getJSONObject("dateop5");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("dateop5");
                                    lp.setClassify("ts");
                                    list3.add(lp);
                                    obj.setDateop5(true);
                                } catch (Exception e) {
                                }
                                // Same pattern for timesheet "dateop6".
                                try {
                                    JSONObject jb = timesheet
                                            .getJSONObject("dateop6");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("dateop6");
                                    lp.setClassify("ts");
                                    list3.add(lp);
                                    obj.setDateop6(true);
                                } catch (Exception e) {
                                }

                                // Stores list3 and raises the B4 flag only when at least one plain
                                // field was found. The same list is handed to setBelow4 again at
                                // the end of the expense plain fields, after txtop7 to txtop9 and
                                // the expense fields have been appended. For example, one element
                                // with timesheet txtop4 and expense amttop1 leaves list3 with two
                                // entries, in that order.
                                if (list3.size() > 0) {
                                    obj.setBelow4(list3);
                                    obj.setB4(true);
                                }

                                /*********************
                                 * ts1
                                 ****************************************************/

                                try {
                                    // Choice field: besides "name" and "security" it may carry a
                                    // "lookup" object of key/value options and an optional
                                    // "deftxt". If txtop1 itself, its name or its security is
                                    // missing, the outer catch drops the field entirely.
                                    JSONObject firstObj = timesheet
                                            .getJSONObject("txtop1");

                                    String name = firstObj.getString("name");
                                    // Security is required like the name. A missing value throws
                                    // and falls to the outer catch.
                                    String security = firstObj
                                            .getString("security");
                                    // optString does not throw when "deftxt" is absent, so a
                                    // missing default text never drops the field.
                                    String deftxt = firstObj.optString("deftxt");
                                    // This inner try separates "no usable options" from "no
                                    // field". Any failure reading the options still yields one
                                    // keyless entry through its catch.
                                    try {
                                        JSONObject lookup = firstObj
                                                .getJSONObject("lookup");

                                        // Each key of the lookup object becomes one option entry.
                                        Iterator<String> iterator = lookup
                                                .keys();
                                        // A present but empty lookup object takes the else branch,
                                        // which adds a single entry without key or value. So the
                                        // field is still recorded as present.
                                        if (iterator.hasNext()) {
                                            // Example: lookup {"a":"x","b":"y"} adds two entries
                                            // to list1, one with key "a" and value "x" and one
                                            // with key "b" and value "y". Both share name,
                                            // security and deftxt.
                                            while (iterator.hasNext()) {
                                                String key = iterator.next();
                                                // The local value shadows the timeout field. If
                                                // getString throws partway through, options already
                                                // added stay in list1, and the catch below appends
                                                // one extra keyless entry.
                                                String value = lookup
                                                        .getString(key);
                                                Lookup ts1 = new Lookup();
                                                ts1.setName(name);
                                                ts1.setSecurity(security);
                                                ts1.setDeftxt(deftxt);
                                                ts1.setMark("txtop1");
                                                ts1.setKey(key);
                                                ts1.setValue(value);
                                                ts1.setDeftxt(deftxt);
                                                ts1.setClassify("ts");
                                                list1.add(ts1);
                                                // Re-setting the same list and flag on every pass is
                                                // harmless. After the loop obj refers to list1 with
                                                // all options added.
                                                obj.setTxtop1(list1);
                                                obj.setTp1(true);
                                            }
                                        } else {
                                            // Empty lookup: one entry carrying only name,
                                            // security, deftxt, mark and classify.
                                            Lookup ts1 = new Lookup();
                                            ts1.setName(name);
                                            ts1.setSecurity(security);
                                            ts1.setDeftxt(deftxt);
                                            ts1.setMark("txtop1");
                                            ts1.setClassify("ts");
                                            list1.add(ts1);
                                            obj.setTxtop1(list1);
                                            obj.setTp1(true);
                                        }

                                    } catch (Exception e) {
                                        // Same fields as the empty-lookup entry, so the handler
                                        // cannot tell a missing lookup from an empty one.
                                        Lookup ts1 = new Lookup();
                                        ts1.setName(name);
                                        ts1.setSecurity(security);
                                        ts1.setDeftxt(deftxt);
                                        ts1.setMark("txtop1");
                                        ts1.setClassify("ts");
                                        list1.add(ts1);
                                        obj.setTxtop1(list1);
                                        obj.setTp1(true);
                                    }
                                } catch (Exception e) {
                                }
                                /***************************
                                 * ts2
                                 ******************************************/
                                try {
                                    // Timesheet "txtop2" follows exactly the txtop1 choice logic
                                    // but fills list2 and the Tp2 flag.
                                    JSONObject firstObj = timesheet
                                            .getJSONObject("txtop2");

                                    String name = firstObj.getString("name");
                                    String security = firstObj
                                            .getString("security");
                                    String deftxt = firstObj.optString("deftxt");
                                    // Options for txtop2 are read here; failures fall back to one
                                    // keyless entry.
                                    try {
                                        JSONObject lookup = firstObj
                                                .getJSONObject("lookup");

                                        Iterator<String> iterator = lookup
                                                .keys();
                                        if (iterator.hasNext()) {
                                            while (iterator.hasNext()) {
                                                String key = iterator.next();
                                                String value = lookup
                                                        .getString(key);
                                                // One list2 entry per option key, each tagged with
                                                // mark "txtop2".
                                                Lookup ts2 = new Lookup();
                                                ts2.setName(name);
                                                ts2.setSecurity(security);
                                                ts2.setDeftxt(deftxt);
                                                ts2.setKey(key);
                                                ts2.setValue(value);
                                                ts2.setMark("txtop2");
                                                ts2.setClassify("ts");
                                                list2.add(ts2);
                                                obj.setTxtop2(list2);
                                                obj.setTp2(true);
                                            }
                                        } else {
                                            // Empty lookup object: single keyless entry.
                                            Lookup ts2 = new Lookup();
                                            ts2.setName(name);
                                            ts2.setSecurity(security);
                                            ts2.setDeftxt(deftxt);
                                            ts2.setMark("txtop2");
                                            ts2.setClassify("ts");
                                            list2.add(ts2);
                                            obj.setTxtop2(list2);
                                            obj.setTp2(true);
                                        }

                                    } catch (Exception e) {
                                        // Missing or non-object lookup: single keyless entry.
                                        Lookup ts2 = new Lookup();
                                        ts2.setName(name);
                                        ts2.setSecurity(security);
                                        ts2.setDeftxt(deftxt);
                                        ts2.setMark("txtop2");
                                        ts2.setClassify("ts");
                                        list2.add(ts2);
                                        obj.setTxtop2(list2);
                                        obj.setTp2(true);
                                    }
                                } catch (Exception e) {
                                }

                                /******************************
                                 * ts3
                                 *******************************************/
                                try {
                                    // Timesheet "txtop3" uses the same choice logic. Its entries
                                    // go into list7, not list3, so they never mix with the flat
                                    // plain-field list.
                                    JSONObject firstObj = timesheet
                                            .getJSONObject("txtop3");

                                    String name = firstObj.getString("name");
                                    String security = firstObj
                                            .getString("security");
                                    String deftxt = firstObj.optString("deftxt");
                                    // Options for txtop3; failures fall back to one keyless entry.
                                    try {
                                        JSONObject lookup = firstObj
                                                .getJSONObject("lookup");

                                        Iterator<String> iterator = lookup
                                                .keys();
                                        if (iterator.hasNext()) {
                                            while (iterator.hasNext()) {
                                                String key = iterator.next();
                                                String value = lookup
                                                        .getString(key);
                                                Lookup ts3 = new Lookup();
                                                ts3.setName(name);
                                                ts3.setSecurity(security);
                                                ts3.setDeftxt(deftxt);
                                                ts3.setKey(key);
                                                ts3.setValue(value);
                                                ts3.setMark("txtop3");
                                                ts3.setClassify("ts");
                                                // list7 collects txtop3 options, and obj is pointed
                                                // at it on every pass.
                                                list7.add(ts3);
                                                obj.setTxtop3(list7);
                                                obj.setTp3(true);
                                            }
                                        } else {
                                            // Empty lookup object: single keyless entry in list7.
                                            Lookup ts3 = new Lookup();
                                            ts3.setName(name);
                                            ts3.setSecurity(security);
                                            ts3.setDeftxt(deftxt);
                                            ts3.setMark("txtop3");
                                            ts3.setClassify("ts");
                                            list7.add(ts3);
                                            obj.setTxtop3(list7);
                                            obj.setTp3(true);
                                        }

                                    } catch (Exception e) {
                                        // Missing or non-object lookup: single keyless entry in
                                        // list7.
                                        Lookup ts3 = new Lookup();
                                        ts3.setName(name);
                                        ts3.setSecurity(security);
                                        ts3.setDeftxt(deftxt);
                                        ts3.setMark("txtop3");
                                        ts3.setClassify("ts");
                                        list7.add(ts3);
                                        obj.setTxtop3(list7);
                                        obj.setTp3(true);
                                    }
                                } catch (Exception e) {
                                }

                                /*********************************
                                 * txtop7 8 9
                                 *************************************/
                                try {
                                    // txtop7 to txtop9 are plain fields read after the choice
                                    // fields. They are appended to list3 after the first setBelow4
                                    // call and before the second.
                                    JSONObject jb = timesheet
                                            .getJSONObject("txtop7");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("txtop7");
                                    lp.setClassify("ts");
                                    list3.add(lp);
                                    obj.setTxtop7(true);
                                } catch (Exception e) {
                                }
                                // Same plain-field pattern for timesheet "txtop8".
                                try {
                                    JSONObject jb = timesheet
                                            .getJSONObject("txtop8");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("txtop8");
                                    lp.setClassify("ts");
                                    list3.add(lp);
                                    obj.setTxtop8(true);
                                } catch (Exception e) {
                                }
                                // Same plain-field pattern for timesheet "txtop9".
                                try {
                                    JSONObject jb = timesheet
                                            .getJSONObject("txtop9");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("txtop9");
                                    lp.setClassify("ts");
                                    list3.add(lp);
                                    obj.setTxtop9(true);
                                } catch (Exception e) {
                                }

                                // Reset to null on every element, so a missing "expense" never
                                // reuses the previous element's object.
                                JSONObject expense = null;
                                try {
                                    // A missing or non-object "expense" is swallowed. Each
                                    // expense.getJSONObject below then throws a
                                    // NullPointerException that its catch absorbs, so the element
                                    // adds no expense fields.
                                    expense = datas.getJSONObject("expense");
                                } catch (Exception e) {

                                }
                                /***
                                 * below4 for expense
                                 *******************************/
                                try {
                                    // Expense plain fields use the timesheet pattern with classify
                                    // "exp" and their own _exp flags. For txtop4 to txtop6 the
                                    // mark still equals the JSON key.
                                    JSONObject jb = expense
                                            .getJSONObject("txtop4");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("txtop4");
                                    lp.setClassify("exp");
                                    list3.add(lp);
                                    obj.setTxtop4_exp(true);
                                } catch (Exception e) {
                                }
                                try {
                                    // Same pattern for expense "txtop5".
                                    JSONObject jb = expense
                                            .getJSONObject("txtop5");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("txtop5");
                                    lp.setClassify("exp");
                                    list3.add(lp);
                                    obj.setTxtop5_exp(true);
                                } catch (Exception e) {
                                }
                                try {
                                    // Same pattern for expense "txtop6".
                                    JSONObject jb = expense
                                            .getJSONObject("txtop6");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("txtop6");
                                    lp.setClassify("exp");
                                    list3.add(lp);
                                    obj.setTxtop6_exp(true);
                                } catch (Exception e) {
                                }
                                try {
                                    // From here the expense keys are renumbered into marks.
                                    // amttop1, amttop2 and amttop3 become marks amttop4, amttop5
                                    // and amttop6 with the matching _exp flags. Readers of list3
                                    // must use mark together with classify, not the JSON key.
                                    JSONObject jb = expense
                                            .getJSONObject("amttop1");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("amttop4");
                                    lp.setClassify("exp");
                                    list3.add(lp);
                                    obj.setAmttop4_exp(true);
                                } catch (Exception e) {
                                }
                                try {
                                    // Expense "amttop2" is stored under mark "amttop5" and flag
                                    // Amttop5_exp.
                                    JSONObject jb = expense
                                            .getJSONObject("amttop2");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("amttop5");
                                    lp.setClassify("exp");
                                    list3.add(lp);
                                    obj.setAmttop5_exp(true);
                                } catch (Exception e) {
                                }
                                try {
                                    // Expense "amttop3" is stored under mark "amttop6" and flag
                                    // Amttop6_exp.
                                    JSONObject jb = expense
                                            .getJSONObject("amttop3");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("amttop6");
                                    lp.setClassify("exp");
                                    list3.add(lp);
                                    obj.setAmttop6_exp(true);
                                } catch (Exception e) {
                                }
                                try {
                                    // Expense amttop4 to amttop6 get an "_M" suffix, amttop4
                                    // becoming "amttop4_M". This keeps their marks apart from the
                                    // renumbered amttop1 to amttop3 entries, so each expense
                                    // amount key ends up with a distinct mark.
                                    JSONObject jb = expense
                                            .getJSONObject("amttop4");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("amttop4_M");
                                    lp.setClassify("exp");
                                    list3.add(lp);
                                    obj.setAmttop4_M_exp(true);
                                } catch (Exception e) {
                                }
                                try {
                                    // Expense "amttop5" is stored under mark "amttop5_M".
                                    JSONObject jb = expense
                                            .getJSONObject("amttop5");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("amttop5_M");
                                    lp.setClassify("exp");
                                    list3.add(lp);
                                    obj.setAmttop5_M_exp(true);
                                } catch (Exception e) {
                                }
                                try {
                                    // Expense "amttop6" is stored under mark "amttop6_M".
                                    JSONObject jb = expense
                                            .getJSONObject("amttop6");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("amttop6_M");
                                    lp.setClassify("exp");
                                    list3.add(lp);
                                    obj.setAmttop6_M_exp(true);
                                } catch (Exception e) {
                                }
                                try {
                                    // Expense date keys shift by three the same way: dateop1,
                                    // dateop2 and dateop3 become marks dateop4, dateop5 and
                                    // dateop6. These equal the timesheet date marks, so only
                                    // classify "exp" tells them apart.
                                    JSONObject jb = expense
                                            .getJSONObject("dateop1");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("dateop4");
                                    lp.setClassify("exp");
                                    list3.add(lp);
                                    obj.setDateop4_exp(true);
                                } catch (Exception e) {
                                }
                                try {
                                    // Expense "dateop2" is stored under mark "dateop5".
                                    JSONObject jb = expense
                                            .getJSONObject("dateop2");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("dateop5");
                                    lp.setClassify("exp");
                                    list3.add(lp);
                                    obj.setDateop5_exp(true);
                                } catch (Exception e) {
                                }
                                try {
                                    // Expense "dateop3" is stored under mark "dateop6".
                                    JSONObject jb = expense
                                            .getJSONObject("dateop3");
                                    String name = jb.getString("name");
                                    String security = jb.getString("security");
                                    Lookup lp = new Lookup();
                                    lp.setName(name);
                                    lp.setSecurity(security);
                                    lp.setMark("dateop6");
                                    lp.setClassify("exp");
                                    list3.add(lp);
                                    obj.setDateop6_exp(true);
                                } catch (Exception e) {
                                }
                                try {
                                    // Second hand-over of the same list3. It now includes
                                    // timesheet txtop7 to txtop9 and the expense plain fields, and
                                    // is stored even if the timesheet part contributed nothing.
                                    if (list3.size() > 0) {
                                        obj.setBelow4(list3);
                                        obj.setB4(true);
                                    }
                                } catch (Exception e) {
                                }

                                /********************** txt_1 *********************************/
                                try {
                                    // Expense "txtop1" uses the timesheet choice logic with
                                    // classify "exp". Its entries go to list5 under the Tp1_exp
                                    // flag.
                                    JSONObject firstObj = expense
                                            .getJSONObject("txtop1");

                                    String name = firstObj.getString("name");
                                    String security = firstObj
                                            .getString("security");
                                    String deftxt = firstObj.optString("deftxt");
                                    // Options for expense txtop1; failures fall back to one
                                    // keyless entry.
                                    try {
                                        JSONObject lookup = firstObj
                                                .getJSONObject("lookup");

                                        Iterator<String> iterator = lookup
                                                .keys();
                                        if (iterator.hasNext()) {
                                            // One list5 entry per lookup key, for example two keys
                                            // giving two entries.
                                            while (iterator.hasNext()) {
                                                String key = iterator.next();
                                                String value = lookup
                                                        .getString(key);
                                                Lookup txt_1 = new Lookup();
                                                txt_1.setName(name);
                                                txt_1.setSecurity(security);
                                                txt_1.setDeftxt(deftxt);
                                                txt_1.setKey(key);
                                                txt_1.setValue(value);
                                                txt_1.setMark("txtop1");
                                                txt_1.setClassify("exp");
                                                list5.add(txt_1);
                                                obj.setTxtop1_exp(list5);
                                                obj.setTp1_exp(true);
                                            }
                                        } else {
                                            // Empty lookup object: single keyless entry in list5.
                                            Lookup txt_1 = new Lookup();
                                            txt_1.setName(name);
                                            txt_1.setSecurity(security);
                                            txt_1.setDeftxt(deftxt);
                                            txt_1.setMark("txtop1");
                                            txt_1.setClassify("exp");
                                            list5.add(txt_1);
                                            obj.setTxtop1_exp(list5);
                                            obj.setTp1_exp(true);
                                        }
                                    } catch (Exception e) {
                                        // Missing or non-object lookup: single keyless entry in
                                        // list5.
                                        Lookup txt_1 = new Lookup();
                                        txt_1.setName(name);
                                        txt_1.setSecurity(security);
                                        txt_1.setDeftxt(deftxt);
                                        txt_1.setMark("txtop1");
                                        txt_1.setClassify("exp");
                                        list5.add(txt_1);
                                        obj.setTxtop1_exp(list5);
                                        obj.setTp1_exp(true);
                                    }
                                } catch (Exception e) {
                                }

                                /********************** txt_2 *****************************/
                                try {
                                    // Expense "txtop2" goes to list4 with the Tp2_exp flag. list4
                                    // is otherwise unused, so it holds only these options.
                                    JSONObject firstObj = expense
                                            .getJSONObject("txtop2");

                                    String name = firstObj.getString("name");
                                    String security = firstObj
                                            .getString("security");
                                    String deftxt = firstObj.optString("deftxt");
                                    // Options for expense txtop2; failures fall back to one
                                    // keyless entry.
                                    try {
                                        JSONObject lookup = firstObj
                                                .getJSONObject("lookup");

                                        Iterator<String> iterator = lookup
                                                .keys();
                                        if (iterator.hasNext()) {
                                            while (iterator.hasNext()) {
                                                String key = iterator.next();
                                                String value = lookup
                                                        .getString(key);
                                                Lookup txt_2 = new Lookup();
                                                txt_2.setName(name);
                                                txt_2.setSecurity(security);
                                                txt_2.setDeftxt(deftxt);
                                                txt_2.setKey(key);
                                                txt_2.setValue(value);
                                                txt_2.setMark("txtop2");
                                                txt_2.setClassify("exp");
                                                list4.add(txt_2);
                                                obj.setTxtop2_exp(list4);
                                                obj.setTp2_exp(true);
                                            }
                                        } else {
                                            // Empty lookup object: single keyless entry in list4.
                                            Lookup txt_2 = new Lookup();
                                            txt_2.setName(name);
                                            txt_2.setSecurity(security);
                                            txt_2.setDeftxt(deftxt);
                                            txt_2.setMark("txtop2");
                                            txt_2.setClassify("exp");
                                            list4.add(txt_2);
                                            obj.setTxtop2_exp(list4);
                                            obj.setTp2_exp(true);
                                        }
                                    } catch (Exception e) {
                                        // Missing or non-object lookup: single keyless entry in
                                        // list4.
                                        Lookup txt_2 = new Lookup();
                                        txt_2.setName(name);
                                        txt_2.setSecurity(security);
                                        txt_2.setDeftxt(deftxt);
                                        txt_2.setMark("txtop2");
                                        txt_2.setClassify("exp");
                                        list4.add(txt_2);
                                        obj.setTxtop2_exp(list4);
                                        obj.setTp2_exp(true);
                                    }
                                } catch (Exception e) {
                                }

                                /********************** txt_3 ***************************/
                                try {
                                    // Expense "txtop3" goes to list6 with the Tp3_exp flag,
                                    // following the same choice logic.
                                    JSONObject firstObj = expense
                                            .getJSONObject("txtop3");

                                    String name = firstObj.getString("name");
                                    String security = firstObj
                                            .getString("security");
                                    String deftxt = firstObj.optString("deftxt");
                                    // Options for expense txtop3; failures fall back to one
                                    // keyless entry.
                                    try {
                                        JSONObject lookup = firstObj
                                                .getJSONObject("lookup");

                                        Iterator<String> iterator = lookup
                                                .keys();
                                        if (iterator.hasNext()) {
                                            while (iterator.hasNext()) {
                                                String key = iterator.next();
                                                String value = lookup
                                                        .getString(key);
                                                Lookup txt_3 = new Lookup();
                                                txt_3.setName(name);
                                                txt_3.setSecurity(security);
                                                txt_3.setDeftxt(deftxt);
                                                txt_3.setKey(key);
                                                txt_3.setValue(value);
                                                txt_3.setMark("txtop3");
                                                txt_3.setClassify("exp");
                                                list6.add(txt_3);
                                                obj.setTxtop3_exp(list6);
                                                obj.setTp3_exp(true);
                                            }
                                        } else {
                                            // Empty lookup object: single keyless entry in list6.
                                            Lookup txt_3 = new Lookup();
                                            txt_3.setName(name);
                                            txt_3.setSecurity(security);
                                            txt_3.setDeftxt(deftxt);
                                            txt_3.setMark("txtop3");
                                            txt_3.setClassify("exp");
                                            list6.add(txt_3);
                                            obj.setTxtop3_exp(list6);
                                            obj.setTp3_exp(true);
                                        }
                                    } catch (Exception e) {
                                        // Missing or non-object lookup: single keyless entry in
                                        // list6.
                                        Lookup txt_3 = new Lookup();
                                        txt_3.setName(name);
                                        txt_3.setSecurity(security);
                                        txt_3.setDeftxt(deftxt);
                                        txt_3.setMark("txtop3");
                                        txt_3.setClassify("exp");
                                        list6.add(txt_3);
                                        obj.setTxtop3_exp(list6);
                                        obj.setTp3_exp(true);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        // Sent once after all elements are processed. It is sent whenever code is
                        // "2" and no JSONException escaped, even if no field was recognised.
                        Message msg = Message.obtain();
                        // 1649 marks a parsed result; the handler reads the TsLookup from obj.
                        msg.what = 1649;
                        msg.obj = obj;
                        handler.sendMessage(msg);
                    } else if (jsonObject.getString("code").equals("1")) {
                        // For code "1" the body must carry "msg" as an array of objects, each with
                        // "desc". A missing array or a missing "desc" throws JSONException, and
                        // then no message is sent.
                        JSONArray errs = jsonObject.getJSONArray("msg");
                        // Joins the descriptions with a ";" after each one. For example, descs "A"
                        // and "B" give "A;B;", and an empty array gives an empty string that is
                        // still posted.
                        StringBuffer sbf = new StringBuffer();
                        if (errs != null && errs.length() > 0) {
                            for (int k = 0; k < errs.length(); k++) {
                                JSONObject err = errs.getJSONObject(k);
                                sbf.append(err.getString("desc"));
                                sbf.append(";");
                            }
                        }
                        // Error result: the joined text goes in obj under what 1650.
                        Message msg = Message.obtain();
                        msg.obj = sbf.toString();
                        msg.what = 1650;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                }
            }
        });
    }
}
