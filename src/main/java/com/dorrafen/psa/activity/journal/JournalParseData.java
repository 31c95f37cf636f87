/*
 * Issues the journal screens' HTTP requests and turns each JSON reply into at most two Handler
 * messages. Every method follows the same path: it builds and configures a client and starts a GET
 * or POST. In onSuccess it decodes the body, branches on its "code" field, builds a model list or
 * a joined failure text, and sends it; onFailure sends the status code. List fetches accept "2" as
 * success and posts accept "0", while "1" always means a server-side failure with a "msg" array of
 * "desc" entries. The static fields carry screen state across the app and are separate from the
 * request methods, which neither read nor write them.
 */
package com.dorrafen.psa.activity.journal;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.BaseParseData;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holder for the journal screens' shared state and their HTTP calls. Every method below
 * creates its own client and reports back only by sending a Message to the caller's Handler, so
 * results arrive on that Handler's thread. The "what" codes used are 1285 for transport failure
 * (arg1 carries the status code), 905 for an empty body and 1430 for a server-side failure
 * carrying a FailureMsgBean. Success codes differ per call: 1429, 1538, 1433, 1625, 1431, and 1105
 * and 1366 in two places.
 */
public class JournalParseData extends BaseParseData {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one object.
     */
    private static JournalParseData instance = new JournalParseData();

    /**
     * Returns the one eagerly created instance. Class initialization is serialized by the JVM, so
     * concurrent first calls still see the same object without any locking.
     */
    public static JournalParseData getInstance() {
        return instance;
    }
    /**
     * These public static fields are process-wide state shared by every screen that touches the
     * journal. They are never reset here, so a value set by one screen stays visible to the next
     * until it is overwritten.
     */
    public static String currentRequestId;
    /**
     * currentRequestId and currentRequestName start as null, while the four fields below them
     * start as an empty string. A reader must therefore handle null for these two until some
     * screen assigns them.
     */
    public static String currentRequestName;
    public static String currentReqId = "";
    public static String currentParentId = "";
    public static String currentTitle = "";
    public static String currentStatus = "";
    /**
     * Only declared here. Nothing in this class sets or reads it, so keeping it accurate is the
     * callers' job.
     */
    public static boolean isLoading = false;
    /**
     * The four lists are mutable and shared through static fields. Any code that clears or
     * replaces one affects every other reader.
     */
    public static List<String> replyList = new ArrayList<String>();
    public static List<String> companyList = new ArrayList<String>();
    public static List<String> personList = new ArrayList<String>();
    public static List<String> muluList = new ArrayList<String>();
    /**
     * Starts as "single"; this class never changes it.
     */
    public static String listMode = "single";
    /**
     * These four hold search and parent context for the screens. None of the request methods read
     * them, so a URL that needs these values must be built by the caller before it is passed in.
     */
    public static String searchKeyword = "";
    public static String parentId = "";
    public static String replyParentId = "";
    public static boolean noShare = false;

    /**
     * Name given to Logger in every callback. The Log.i calls further down use the literal "tag"
     * instead, so their lines appear under a different log tag.
     */
    private String tag = "Journal_ParseData";
    /**
     * Applied through setTimeout to every client this class creates. At 30000 ms, a stalled
     * request ends up in onFailure after about 30 seconds.
     */
    private int timeoutMillis = 30000;// 30s请求超时


    /**
     * GETs the reply list. On code "2" it sends 1538 with a List of JournalDetailHuifu, and arg1
     * holds the server's total.
     */
    public void fetchReplyList(final Handler handler, String url) {
        // The arguments are false, 80 and 443: no fix for missing HTTP responses, and the plain
        // and TLS ports. A fresh client is built for every call, so nothing is shared between
        // requests.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // Runs before setTimeout and the request, so whatever the configurer sets is in place for
        // this call and the timeout below still applies afterwards.
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        // get returns at once. The only results are Messages sent later from the callbacks, so the
        // caller gets nothing back when fetchReplyList returns.
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int aId, Header[] arg1, byte[] responseBody, Throwable error) {
                // Only a non-empty message is logged. The failure message is sent either way.
                if (!TextUtils.isEmpty(error.getMessage()))
                    Logger.getLogger(tag).error("onFailure;" + error.getMessage());
                // Message.obtain hands out a pooled message with what, arg1, arg2 and obj cleared,
                // so any field not set here reads as 0 or null on the receiving side. After
                // sendMessage the message belongs to the queue and must not be touched again.
                Message msg = Message.obtain();
                // arg1 carries the HTTP status from the callback. For a connection that never got
                // a response this is commonly 0.
                msg.arg1 = aId;
                // 1285 is the same in every method of this class, so a Handler that serves several
                // requests cannot tell from the code alone which one failed.
                msg.what = 1285;
                // handler is used without a null check, so a null Handler makes this callback
                // throw instead of reporting. sendMessage returns false once the Handler's Looper
                // has quit, and that result is ignored, so a closed screen simply never sees the
                // message.
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                String data;
                // Built completely before the message is sent. After that the receiver owns it
                // through msg.obj, and this callback keeps no reference.
                List<JournalDetailHuifu> list = new ArrayList<JournalDetailHuifu>();
                try {
                    // Decoded as UTF-8 regardless of any charset in the response headers.
                    data = new String(responseBody, "utf-8");
                    Logger.getLogger(tag).info("onSuccess;" + data);

                    // An empty body takes the else branch and produces 905 instead of a JSON
                    // parse.
                    if (!TextUtils.isEmpty(data)) {
                        // A body that is not a JSON object, such as an HTML page delivered with a
                        // success status, fails in this constructor with JSONException.
                        JSONObject jsonObject = new JSONObject(data);
                        // Runs before the code check, so it applies to failure responses too. If
                        // "total" is missing, optString gives "" and parseInt throws
                        // NumberFormatException. Neither catch below handles that exception, so no
                        // message reaches the handler.
                        int total=Integer.parseInt(jsonObject.optString("total")) ;
                        // Only "2" and "1" are handled. Any other code, or a missing "code" key
                        // (JSONException), sends nothing at all, and the caller must not wait on a
                        // reply in that case.
                        if (jsonObject.getString("code").equals("2")) {
                            // A code "2" reply without a "datas" array throws here, after total
                            // was already parsed, so nothing is sent.
                            JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            // Declared outside the loop, so it keeps its last value. If building
                            // an item throws, the previous item is added again, or null if it is
                            // the first.
                            JournalDetailHuifu journalHuifukk=null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // getJSONObject sits outside the inner try, so an element that is
                                // not an object, such as a bare string, aborts the whole response
                                // rather than a single item.
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                try {
                                    // optString returns "" for absent keys, so missing fields
                                    // become empty strings, not nulls.
                                    String from = jsonObject1.optString("from");
                                    String date = jsonObject1.optString("date");
                                    String time = jsonObject1.optString("time");
                                    String reqComment = jsonObject1.optString("reqcomment");
                                    String content = jsonObject1.optString("content");
                                    // Arguments go in as from, reqComment, date, time, content,
                                    // which is not the order the fields are read in. Keep the
                                    // constructor's order when editing.
                                    journalHuifukk = new JournalDetailHuifu(from,reqComment,date,time,content);
                                } catch (Exception e) {

                                }
                                // Added once per array element whether or not construction
                                // succeeded, so the list length always equals the length of
                                // "datas".
                                list.add(journalHuifukk);
                            }
                            Message msg = Message.obtain();
                            msg.obj = list;
                            // arg1 is an int. The server's total is passed as-is, so it must fit
                            // in an int or parseInt has already thrown.
                            msg.arg1 = total;
                            // 1538 is used only by this method, so a Handler can route reply lists
                            // by code without checking the list's element type.
                            msg.what = 1538;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            // getJSONArray throws JSONException when "msg" is missing or not an
                            // array. The outer catch then swallows it and no 1430 is sent.
                            JSONArray msgArray = jsonObject.getJSONArray("msg");
                            // Only desc is ever set on this bean, and the bean is created with a
                            // null argument.
                            FailureMsgBean bean = new FailureMsgBean(null);
                            // The descriptions are joined with a trailing separator. For example,
                            // msg [{desc:"a"},{desc:"b"}] gives "a;b;", and an empty array gives
                            // "".
                            StringBuffer buffer = new StringBuffer();
                            // getJSONArray either returns an array or throws, so only the length
                            // test decides here. An empty "msg" still sends 1430 with desc "".
                            if (msgArray != null && msgArray.length() > 0) {
                                for (int i = 0; i < msgArray.length(); i++) {
                                    JSONObject msgObject = msgArray.getJSONObject(i);
                                    // getString requires every entry to have "desc". One entry
                                    // without it aborts the whole failure message.
                                    buffer.append(msgObject.getString("desc"));
                                    buffer.append(";");
                                }
                            }
                            bean.setDesc(buffer.toString());
                            Message msg = Message.obtain();
                            msg.obj = bean;
                            // 1430 is the failure code for every method here except
                            // fetchEmployeeList, which uses 1366.
                            msg.what = 1430;
                            handler.sendMessage(msg);
                        }
                    }
                    else {
                        Message msg = Message.obtain();
                        // 905 carries no obj and leaves arg1 and arg2 at 0, so a receiver must not
                        // read msg.obj for this code.
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // Parse errors only print a stack trace. The handler receives no message, so
                    // any loading state the caller set stays on.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this catch only satisfies the
                    // checked exception thrown by new String.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * GETs the company list. On code "2" it sends 1429 with a List of JournalCompany, arg1 holding
     * total and arg2 holding totalunread.
     */
    public void fetchCompanyList(final Handler handler, String url) {
        // Setup runs in the same order as in fetchReplyList: a new client, the shared configurer,
        // then the 30 s timeout, all before the GET starts.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int aId, Header[] arg1, byte[] responseBody, Throwable error) {

                if (!TextUtils.isEmpty(error.getMessage()))
                    Logger.getLogger(tag).error("onFailure;" + error.getMessage());
                Message msg = Message.obtain();
                // As in every onFailure here, arg1 is the status code and obj stays null, so a
                // receiver that reads obj for 1285 gets null.
                msg.arg1 = aId;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                String data;
                // Only elements that parse fully reach this list, so its size can be smaller than
                // the server's "datas" array.
                List<JournalCompany> list = new ArrayList<JournalCompany>();
                try {
                    data = new String(responseBody, "utf-8");
                    Logger.getLogger(tag).info("onSuccess;" + data);
                    // Logs the body a second time through android.util.Log, under the literal tag
                    // "tag", in addition to the Logger line above.
                    Log.i("tag","============data:"+data);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // Unlike the reply list, total is read only inside the success branch.
                        // Here getString makes a missing "total" a JSONException, and the handler
                        // is never told.
                        if (jsonObject.getString("code").equals("2")) {
                            // parseInt throws NumberFormatException for a value such as "12.0" or
                            // "". Neither catch below handles it, so the callback ends without a
                            // message.
                            int total=Integer.parseInt(jsonObject.getString("total")) ;
                            // Declared outside the loop but added to the list only inside the try,
                            // so a failed element is dropped instead of repeating an earlier one.
                            JournalCompany journalCompany=null;
                            // A missing or non-numeric "totalunread" falls back to 0 instead of
                            // failing the whole response.
                            int totalunread= 0;
                            String totalunread1 = jsonObject.optString("totalunread");
                            try {
                                // Example: "5" gives 5, while "" or "n/a" throws and leaves 0
                                // through the catch.
                                totalunread= Integer.parseInt(totalunread1);
                            } catch (Exception e) {
                                totalunread=0;
                            }
                            // A code "2" reply must carry a "datas" array. Without it,
                            // JSONException ends the parse after both counts were already read.
                            JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // This lookup is outside the inner try, so a non-object element
                                // stops the whole list. Only failures inside the try skip just one
                                // item.
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                try {
                                    // reqid, title, empid, date and time use getString and are
                                    // required. If any one is absent, the item is skipped. The
                                    // remaining fields are optional and default to "".
                                    String reqId = jsonObject1.getString("reqid");
                                    String title = jsonObject1.getString("title");
                                    String empId = jsonObject1.getString("empid");
                                    String date = jsonObject1.getString("date");
                                    String time = jsonObject1.getString("time");
                                    String comments = jsonObject1.optString("comments");
                                    String favorer = jsonObject1.optString("favorer");
                                    Log.i("tag","90909090:"+favorer);
                                    String objector = jsonObject1.optString("objector");
                                    String hasread = jsonObject1.optString("hasread");
                                    String projdesc = jsonObject1.optString("projdesc");
                                    String reader= jsonObject1.optString("reader");
                                    // Ten positional arguments in the order reqId, title, empId,
                                    // date, time, comments, favorer, objector, hasread, projdesc;
                                    // the reader is not among them.
                                    journalCompany = new JournalCompany(reqId,title,empId,date,time,comments,favorer,objector,hasread,projdesc);
                                    // The reader is set after construction because the constructor
                                    // takes no reader argument. It must stay inside the try so it
                                    // never runs on a stale object.
                                    journalCompany.setReader(reader);
                                    Log.i("tag","---------0p"+hasread);
                                    // Reached only when every getString above succeeded and
                                    // setReader returned, which is what makes this list skip bad
                                    // items.
                                    list.add(journalCompany);
                                } catch (Exception e) {

                                }
                            }
                            Log.i("tag","sdfsjdfhjshfsjhjf:"+list);
                            Message msg = Message.obtain();
                            msg.obj = list;
                            // arg1 is the server's total, not list.size(). Example: total "10"
                            // with one element missing "title" sends 9 items and arg1 10.
                            msg.arg1 = total;
                            // The unread count travels in arg2. Callers read it only from this
                            // message.
                            msg.arg2=totalunread;
                            // 1429 is shared with fetchPersonList, fetchPersonNewList,
                            // fetchPersonTypeList, fetchMuluList and postReject. The receiver must
                            // know which request it made before casting msg.obj.
                            msg.what = 1429;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray msgArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean bean = new FailureMsgBean(null);
                            StringBuffer buffer = new StringBuffer();
                            if (msgArray != null && msgArray.length() > 0) {
                                for (int i = 0; i < msgArray.length(); i++) {
                                    JSONObject msgObject = msgArray.getJSONObject(i);
                                    // A single entry {desc:"x"} gives "x;", so the separator is
                                    // present even when there is only one description.
                                    buffer.append(msgObject.getString("desc"));
                                    buffer.append(";");
                                }
                            }
                            bean.setDesc(buffer.toString());
                            Message msg = Message.obtain();
                            msg.obj = bean;
                            msg.what = 1430;
                            handler.sendMessage(msg);
                        }
                    }
                    else {
                        // Sent only for a zero-length body. A body of spaces is not empty to
                        // TextUtils.isEmpty, so it goes to the JSON parser and fails there
                        // instead.
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * GETs the person list. On code "2" it sends 1429 with JournalPerson_New items and arg1
     * holding total. No unread count is sent.
     */
    public void fetchPersonList(final Handler handler, String url) {
        // Another independent client. Two list calls started together run in parallel, and their
        // 1429 replies can arrive in either order.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int aId, Header[] arg1, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage()))
                    Logger.getLogger(tag).error("onFailure;" + error.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = aId;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                String data;
                // Unlike fetchCompanyList, this list always has one entry per "datas" element,
                // because the add happens outside the inner try.
                List<JournalPerson_New> list = new ArrayList<JournalPerson_New>();
                try {
                    data = new String(responseBody, "utf-8");
                    Logger.getLogger(tag).info("onSuccess;" + data);

                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // Shared across elements. If a constructor call throws, the object from
                        // the previous element is added again, or null when it is the first.
                        JournalPerson_New journalPerson_new =null;
                        // These locals live outside the loop but are reassigned from optString on
                        // every item, so no value from an earlier item leaks into a later one.
                        String reqId = "";
                        String parentId = "";
                        String title = "";
                        String status = "";
                        String lastTime = "";
                        String objType = "";
                        String content = "";
                        // Stays 0 when "total" is missing or not numeric, because the parse below
                        // swallows the error.
                        int total = 0;
                        // type is read per element and passed in the eleventh constructor
                        // position.
                        String  type="";
                        // The code is checked before total is read, so a failure reply never
                        // touches "total".
                        if (jsonObject.getString("code").equals("2")) {
                            String total_str = jsonObject.optString("total");
                            try {
                                // Example: "37" sets 37, while "" or "3.5" leaves 0, and the list
                                // is still sent.
                                total = Integer.parseInt(total_str);
                            } catch (Exception e) {

                            }

                            // Every field in the loop uses optString, which does not throw for
                            // missing keys. In practice each element becomes a new object with ""
                            // for absent fields.
                            JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            // Each optString below returns "" for an absent key, so an element
                            // without "reqid" still produces an object, with an empty reqId.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                // This lookup is outside the inner try, so one non-object element
                                // aborts the parse and nothing is sent.
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                try {
                                    reqId = jsonObject1.optString("reqid");
                                    Log.i("tag", "00o:" + reqId);
                                    parentId = jsonObject1.optString("parentid");
                                    type = jsonObject1.optString("type");
                                    title = jsonObject1.optString("title");
                                    status = jsonObject1.optString("status");
                                    lastTime = jsonObject1.optString("date");
                                    // The server's "time" value goes into objType. The constructor
                                    // receives it in the time position.
                                    objType = jsonObject1.optString("time");
                                    content = jsonObject1.optString("content");
                                    String newcomment= jsonObject1.optString("newcomment");
                                    String projdesc= jsonObject1.optString("projdesc");
                                    // This list reads the directory from the "path" key, while
                                    // fetchPersonTypeList reads it from "dir".
                                    String dir= jsonObject1.optString("path");
                                    String uuid= jsonObject1.optString("uuid");
                                    Log.i("tag","------------type1:"+type);
                                    Log.i("tag","------------type:"+uuid);
                                    // The constructor is positional, with 15 arguments. Comments,
                                    // favorer and objector are passed as null here, and uuid,
                                    // newcomment, projdesc and the path fill the tail, so the
                                    // order must match the constructor exactly.
                                    journalPerson_new = new JournalPerson_New(reqId, parentId, title, status, lastTime, objType, content,null,null,null,type,uuid,newcomment,projdesc,dir);
                                } catch (Exception e) {

                                }
                                // Outside the try, so the list length always equals the "datas"
                                // length, even when a constructor call fails.
                                list.add(journalPerson_new);
                            }
                            Message msg = Message.obtain();
                            msg.obj = list;
                            // arg1 is total, or 0 when it did not parse, and arg2 stays 0. A
                            // Handler shared with fetchCompanyList therefore sees zero unread for
                            // this list.
                            msg.arg1 = total;
                            msg.what = 1429;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray msgArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean bean = new FailureMsgBean(null);
                            StringBuffer buffer = new StringBuffer();
                            if (msgArray != null && msgArray.length() > 0) {
                                for (int i = 0; i < msgArray.length(); i++) {
                                    JSONObject msgObject = msgArray.getJSONObject(i);
                                    // A single entry without "desc" throws out of this loop, and
                                    // the outer catch drops the whole failure report.
                                    buffer.append(msgObject.getString("desc"));
                                    buffer.append(";");
                                }
                            }
                            bean.setDesc(buffer.toString());
                            Message msg = Message.obtain();
                            msg.obj = bean;
                            msg.what = 1430;
                            handler.sendMessage(msg);
                        }
                    }
                    else {
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // The catch wraps the whole callback body, so a JSON error at any step,
                    // including partway through building the list, sends no message at all.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * GETs the newer person list. On code "2" it sends 1429 with arg1 holding total and arg2
     * holding the count from "totalnew".
     */
    public void fetchPersonNewList(final Handler handler, String url) {
        // Same independent client setup. Nothing about this call depends on the static fields
        // above.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int aId, Header[] arg1, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage()))
                    Logger.getLogger(tag).error("onFailure;" + error.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = aId;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                String data;
                List<JournalPerson_New> list = new ArrayList<JournalPerson_New>();
                try {
                    data = new String(responseBody, "utf-8");
                    Logger.getLogger(tag).info("onSuccess;" + data);

                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // Never added after a failed element, because list.add is inside the try.
                        // It only carries the last successful object between iterations.
                        JournalPerson_New journalPerson_new =null;
                        // These locals are reassigned field by field. If a getString fails
                        // halfway, earlier fields from that element stay in them, but the element
                        // is not added, so nothing stale reaches the list.
                        String reqId = "";
                        String parentId = "";
                        String title = "";
                        String status = "";
                        String lastTime = "";
                        String objType = "";
                        String content = "";
                        int total = 0;
                        // Default used when "totalnew" is absent or not numeric.
                        int totalunread = 0;
                        if (jsonObject.getString("code").equals("2")) {
                            // "total" is required. A missing key throws JSONException, and a
                            // non-numeric value throws NumberFormatException at the parse below,
                            // outside any matching catch. The optional "totalnew" defaults to 0.
                            String total_str = jsonObject.getString("total");
                            // optString returns "" for an absent "totalnew", which fails parseInt
                            // and keeps 0. Example: "3" gives arg2 3.
                            String totalunread_str = jsonObject.optString("totalnew");
                            try {
                                totalunread = Integer.parseInt(totalunread_str);
                            } catch (Exception e) {

                            }
                            // Parsed after totalunread, so a bad "totalnew" alone never blocks the
                            // list.
                            total = Integer.parseInt(total_str);

                            JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Outside the inner try, so a non-object element ends the whole
                                // parse, unlike a missing field, which only drops that element.
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                try {
                                    // reqid, title, status, date, time, content, comments, favorer
                                    // and objector are required through getString. If any one is
                                    // missing, the element is skipped.
                                    reqId = jsonObject1.getString("reqid");
                                    // parentid is the one optional field among required ones here,
                                    // read with optString.
                                    parentId = jsonObject1.optString("parentid");
                                    title = jsonObject1.getString("title");
                                    status = jsonObject1.getString("status");
                                    lastTime = jsonObject1.getString("date");
                                    // The server's "time" field is stored in objType and passed in
                                    // the constructor's sixth position.
                                    objType = jsonObject1.getString("time");

                                    content = jsonObject1.getString("content");
                                    // getBytes uses the platform default charset, so the logged
                                    // length is a byte count, not a character count.
                                    Log.i("tag","content.length():"+content.getBytes().length);
                                    // comments, favorer and objector are required in this list but
                                    // passed as null in fetchPersonList, so the two lists produce
                                    // objects with different fields filled.
                                    String comments = jsonObject1.getString("comments");
                                    String favorer = jsonObject1.getString("favorer");
                                    String objector = jsonObject1.getString("objector");
                                    String newcomment= jsonObject1.optString("newcomment");
                                    String projdesc= jsonObject1.optString("projdesc");
                                    // immutable is kept as a string. An absent key gives "", which
                                    // is passed unchanged to setImmutable.
                                    String immutable = jsonObject1.optString("immutable");
                                    // The type, uuid and dir positions are null here, unlike
                                    // fetchPersonList. The immutable flag is applied separately
                                    // afterwards.
                                    journalPerson_new = new JournalPerson_New(reqId, parentId, title, status, lastTime, objType, content, comments, favorer, objector,null,null,newcomment,projdesc,null);
                                    journalPerson_new.setImmutable(immutable);
                                    // Added after setImmutable, so each listed element has both
                                    // its constructor fields and its immutable value set. A
                                    // failure at any step drops the element.
                                    list.add(journalPerson_new);
                                } catch (Exception e) {

                                }
                            }
                            Message msg = Message.obtain();
                            msg.obj = list;
                            // arg1 is the parsed total and can exceed list.size() when elements
                            // were dropped. Example: total 8 with two elements lacking "objector"
                            // sends 6 items and arg1 8.
                            msg.arg1 = total;
                            msg.arg2 = totalunread;
                            msg.what = 1429;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            // A code "1" reply without "msg" throws here, and the outer catch
                            // sends nothing.
                            JSONArray msgArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean bean = new FailureMsgBean(null);
                            StringBuffer buffer = new StringBuffer();
                            if (msgArray != null && msgArray.length() > 0) {
                                for (int i = 0; i < msgArray.length(); i++) {
                                    JSONObject msgObject = msgArray.getJSONObject(i);
                                    buffer.append(msgObject.getString("desc"));
                                    buffer.append(";");
                                }
                            }
                            bean.setDesc(buffer.toString());
                            Message msg = Message.obtain();
                            msg.obj = bean;
                            msg.what = 1430;
                            handler.sendMessage(msg);
                        }
                    }
                    else {
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }




    /**
     * POSTs a command. Code "0" sends 1625 with an always-empty list, and code "1" sends 1430.
     */
    public void postCommand(final Handler handler, RequestParams params, String url) {
        // params is handed to the client as the POST body; this method neither reads nor changes
        // it.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int aId, Header[] arg1, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage()))
                    Logger.getLogger(tag).error("onFailure;" + error.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = aId;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                String data;
                // Stays empty, because no part of the reply body is copied into it.
                List<Object> list = new ArrayList<Object>();
                try {
                    data = new String(responseBody, "utf-8");
                    Logger.getLogger(tag).info("onSuccess;" + data);

                    if (!TextUtils.isEmpty(data)) {
                        // A command reply whose code is "2" matches neither branch and sends
                        // nothing. Only "0" and "1" produce messages.
                        JSONObject jsonObject = new JSONObject(data);
                        // Command responses signal success with "0", unlike the fetch calls, which
                        // expect "2".
                        if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            // The list is never filled. It is sent only so that obj is non-null.
                            msg.obj = list;
                            // 1625 is shared with postUpdate, postDelete, postStatus, postCheck
                            // and postApprove. A Handler used for more than one of them cannot
                            // tell from the message which action succeeded.
                            msg.what = 1625;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            // Failure replies have the same format as in the fetch calls: a "msg"
                            // array of objects, each with a "desc" string.
                            JSONArray msgArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean bean = new FailureMsgBean(null);
                            StringBuffer buffer = new StringBuffer();
                            if (msgArray != null && msgArray.length() > 0) {
                                for (int i = 0; i < msgArray.length(); i++) {
                                    JSONObject msgObject = msgArray.getJSONObject(i);
                                    buffer.append(msgObject.getString("desc"));
                                    buffer.append(";");
                                }
                            }
                            bean.setDesc(buffer.toString());
                            Message msg = Message.obtain();
                            msg.obj = bean;
                            msg.what = 1430;
                            handler.sendMessage(msg);
                        }
                    }
                    else {
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * POSTs an update. Code "0" sends 1625. Code "1" sends two messages in order: 1105 with the
     * joined text as a String, then 1430 with a FailureMsgBean. A handler for either code must
     * tolerate the other arriving as well.
     */
    public void postUpdate(final Handler handler, RequestParams params, String url) {
        // This is the only code "1" path that can send two messages. Every other code "1" path
        // sends one.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int aId, Header[] arg1, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage()))
                    Logger.getLogger(tag).error("onFailure;" + error.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = aId;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                String data;
                // Sent empty with 1625 on code "0".
                List<Object> list = new ArrayList<Object>();
                try {
                    data = new String(responseBody, "utf-8");
                    Logger.getLogger(tag).info("onSuccess;" + data);

                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.obj = list;
                            msg.what = 1625;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            // first sends the joined message text, then the failure bean
                            JSONArray msgArray = jsonObject.getJSONArray("msg");
                            // Local to the first pass. The 1430 message later uses the separate
                            // bean1 and buffer1, so the two passes never share text.
                            FailureMsgBean bean = new FailureMsgBean(null);
                            StringBuffer buffer = new StringBuffer();
                            // Errors in this first pass are swallowed. If it fails, 1105 is
                            // skipped, but the second pass still runs and may still send 1430.
                            try {
                                // Only the length test matters here. An empty "msg" sends 1105
                                // with "" and then 1430 with desc "".
                                if (msgArray != null && msgArray.length() > 0) {
                                    for (int i = 0; i < msgArray.length(); i++) {
                                        JSONObject msgObject = msgArray.getJSONObject(i);
                                        // Each entry here also needs "type". An entry without it
                                        // throws and cancels the 1105 message.
                                        String type = msgObject.getString("type");
                                        // Read after "type", so an entry missing "type" stops the
                                        // pass before its desc is appended.
                                        buffer.append(msgObject.getString("desc"));
                                        buffer.append(";");
                                        // Called for every entry, so only the last entry's type
                                        // remains on the bean. That bean is never sent, because
                                        // only its desc string is.
                                        bean.setType(type);
                                    }
                                }
                                bean.setDesc(buffer.toString());
                                Message msg = Message.obtain();
                                // obj is a String here, not a FailureMsgBean, so the handler for
                                // 1105 must cast accordingly.
                                msg.obj = bean.getDesc();
                                // 1105 is queued before 1430 on the same Handler from the same
                                // thread, so the receiver sees the String before the bean.
                                msg.what = 1105;
                                handler.sendMessage(msg);
                            } catch(Exception e) {

                            }

                            // Re-reads "msg" without requiring "type". This lets 1430 still be
                            // sent when the first pass failed only because "type" was missing.
                            JSONArray msgArray1 = jsonObject.getJSONArray("msg");
                            // Example: msg [{type:"w",desc:"a"},{desc:"b"}] makes the first pass
                            // throw at the second entry after appending "a;", so 1105 is skipped.
                            // This pass then builds "a;b;" and sends 1430.
                            FailureMsgBean bean1 = new FailureMsgBean(null);
                            StringBuffer buffer1 = new StringBuffer();
                            if (msgArray1 != null && msgArray1.length() > 0) {
                                for (int i = 0; i < msgArray1.length(); i++) {
                                    JSONObject msgObject1 = msgArray1.getJSONObject(i);
                                    // A missing "desc" throws here to the outer catch. The first
                                    // pass already failed on the same entry, so neither 1105 nor
                                    // 1430 is sent.
                                    buffer1.append(msgObject1.getString("desc"));
                                    buffer1.append(";");
                                }
                            }
                            bean1.setDesc(buffer1.toString());
                            Message msg1 = Message.obtain();
                            msg1.obj = bean1;
                            msg1.what = 1430;
                            handler.sendMessage(msg1);
                        }
                    }
                    else {
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * POSTs a delete. Code "0" sends 1625 and code "1" sends 1430.
     */
    public void postDelete(final Handler handler, RequestParams params, String url) {
        // Independent client. A delete started twice sends two requests and gets two replies,
        // since nothing here tracks calls in flight.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int aId, Header[] arg1, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage()))
                    Logger.getLogger(tag).error("onFailure;" + error.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = aId;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                String data;
                List<Object> list = new ArrayList<Object>();
                try {
                    data = new String(responseBody, "utf-8");
                    Logger.getLogger(tag).info("onSuccess;" + data);

                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // Success needs code "0", as in the other post calls. The fetch success
                        // code "2" is not accepted here.
                        if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.obj = list;
                            msg.what = 1625;
                            // The Message carries only what and the empty list. The reply does not
                            // name the deleted item, so the caller must keep track of what it
                            // asked to delete.
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray msgArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean bean = new FailureMsgBean(null);
                            StringBuffer buffer = new StringBuffer();
                            if (msgArray != null && msgArray.length() > 0) {
                                for (int i = 0; i < msgArray.length(); i++) {
                                    JSONObject msgObject = msgArray.getJSONObject(i);
                                    buffer.append(msgObject.getString("desc"));
                                    buffer.append(";");
                                }
                            }
                            bean.setDesc(buffer.toString());
                            Message msg = Message.obtain();
                            msg.obj = bean;
                            msg.what = 1430;
                            handler.sendMessage(msg);
                        }
                    }
                    else {
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * POSTs a status change. Code "0" sends 1625 and code "1" sends 1430.
     */
    public void postStatus(final Handler handler, RequestParams params, String url) {
        // Same request shape as postDelete. The outcome depends only on the "code" and "msg"
        // fields of the reply.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int aId, Header[] arg1, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage()))
                    Logger.getLogger(tag).error("onFailure;" + error.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = aId;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                String data;
                List<Object> list = new ArrayList<Object>();
                try {
                    data = new String(responseBody, "utf-8");
                    Logger.getLogger(tag).info("onSuccess;" + data);

                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // No other field of a status reply is read, so no new status value comes
                        // back through the message.
                        if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.obj = list;
                            msg.what = 1625;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray msgArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean bean = new FailureMsgBean(null);
                            StringBuffer buffer = new StringBuffer();
                            if (msgArray != null && msgArray.length() > 0) {
                                for (int i = 0; i < msgArray.length(); i++) {
                                    JSONObject msgObject = msgArray.getJSONObject(i);
                                    buffer.append(msgObject.getString("desc"));
                                    buffer.append(";");
                                }
                            }
                            bean.setDesc(buffer.toString());
                            Message msg = Message.obtain();
                            msg.obj = bean;
                            // The failure code matches the other posts, so a Handler can share one
                            // 1430 case across all actions.
                            msg.what = 1430;
                            handler.sendMessage(msg);
                        }
                    }
                    else {
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * POSTs a request. Success here uses 1431, not 1625, so its handler must listen for that code.
     */
    public void postRequest(final Handler handler, RequestParams params, String url) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int aId, Header[] arg1, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage()))
                    Logger.getLogger(tag).error("onFailure;" + error.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = aId;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                String data;
                List<Object> list = new ArrayList<Object>();
                try {
                    data = new String(responseBody, "utf-8");
                    Logger.getLogger(tag).info("onSuccess;" + data);

                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.obj = list;
                            // 1431 is shared only with postConfirm in this class, which keeps
                            // these two results apart from the 1625 group.
                            msg.what = 1431;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray msgArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean bean = new FailureMsgBean(null);
                            StringBuffer buffer = new StringBuffer();
                            if (msgArray != null && msgArray.length() > 0) {
                                for (int i = 0; i < msgArray.length(); i++) {
                                    JSONObject msgObject = msgArray.getJSONObject(i);
                                    buffer.append(msgObject.getString("desc"));
                                    buffer.append(";");
                                }
                            }
                            bean.setDesc(buffer.toString());
                            Message msg = Message.obtain();
                            msg.obj = bean;
                            msg.what = 1430;
                            handler.sendMessage(msg);
                        }
                    }
                    else {
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * POSTs a check. Code "0" sends 1625 and code "1" sends 1430.
     */
    public void postCheck(final Handler handler, RequestParams params, String url) {
        // Same request shape. params go out unchanged, and only the reply decides which message is
        // sent.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int aId, Header[] arg1, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage()))
                    Logger.getLogger(tag).error("onFailure;" + error.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = aId;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                String data;
                List<Object> list = new ArrayList<Object>();
                try {
                    data = new String(responseBody, "utf-8");
                    Logger.getLogger(tag).info("onSuccess;" + data);

                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // getString("code") runs for this branch and again for the next. If "code"
                        // is absent, this first call already throws and the rest is skipped.
                        if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.obj = list;
                            msg.what = 1625;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray msgArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean bean = new FailureMsgBean(null);
                            StringBuffer buffer = new StringBuffer();
                            if (msgArray != null && msgArray.length() > 0) {
                                for (int i = 0; i < msgArray.length(); i++) {
                                    JSONObject msgObject = msgArray.getJSONObject(i);
                                    buffer.append(msgObject.getString("desc"));
                                    buffer.append(";");
                                }
                            }
                            bean.setDesc(buffer.toString());
                            Message msg = Message.obtain();
                            msg.obj = bean;
                            msg.what = 1430;
                            handler.sendMessage(msg);
                        }
                    }
                    else {
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * POSTs an approval. Code "0" sends 1625 and code "1" sends 1430.
     */
    public void postApprove(final Handler handler, RequestParams params, String url) {
        // An approval reports success with 1625, like postCheck, so approve and check share one
        // success code.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int aId, Header[] arg1, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage()))
                    Logger.getLogger(tag).error("onFailure;" + error.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = aId;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                String data;
                List<Object> list = new ArrayList<Object>();
                try {
                    data = new String(responseBody, "utf-8");
                    Logger.getLogger(tag).info("onSuccess;" + data);

                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.obj = list;
                            msg.what = 1625;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray msgArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean bean = new FailureMsgBean(null);
                            StringBuffer buffer = new StringBuffer();
                            if (msgArray != null && msgArray.length() > 0) {
                                for (int i = 0; i < msgArray.length(); i++) {
                                    JSONObject msgObject = msgArray.getJSONObject(i);
                                    buffer.append(msgObject.getString("desc"));
                                    buffer.append(";");
                                }
                            }
                            bean.setDesc(buffer.toString());
                            Message msg = Message.obtain();
                            msg.obj = bean;
                            msg.what = 1430;
                            handler.sendMessage(msg);
                        }
                    }
                    else {
                        // An empty body is reported with 905 even though the request got a 2xx
                        // response, since this is onSuccess.
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * POSTs a rejection. Success is reported as 1429, the same code the list fetches use, and obj
     * is an empty list.
     */
    public void postReject(final Handler handler, RequestParams params, String url) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int aId, Header[] arg1, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage()))
                    Logger.getLogger(tag).error("onFailure;" + error.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = aId;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                String data;
                List<Object> list = new ArrayList<Object>();
                try {
                    data = new String(responseBody, "utf-8");
                    Logger.getLogger(tag).info("onSuccess;" + data);

                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.obj = list;
                            // obj is an empty List<Object>. A receiver that also handles list
                            // fetches under 1429 must not assume the elements have a journal model
                            // type, though with no elements a cast loop simply does nothing.
                            msg.what = 1429;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray msgArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean bean = new FailureMsgBean(null);
                            StringBuffer buffer = new StringBuffer();
                            if (msgArray != null && msgArray.length() > 0) {
                                for (int i = 0; i < msgArray.length(); i++) {
                                    JSONObject msgObject = msgArray.getJSONObject(i);
                                    buffer.append(msgObject.getString("desc"));
                                    buffer.append(";");
                                }
                            }
                            bean.setDesc(buffer.toString());
                            Message msg = Message.obtain();
                            msg.obj = bean;
                            msg.what = 1430;
                            handler.sendMessage(msg);
                        }
                    }
                    else {
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * POSTs a confirmation. Success is reported as 1431, like postRequest.
     */
    public void postConfirm(final Handler handler, RequestParams params, String url) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int aId, Header[] arg1, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage()))
                    Logger.getLogger(tag).error("onFailure;" + error.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = aId;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                String data;
                List<Object> list = new ArrayList<Object>();
                try {
                    data = new String(responseBody, "utf-8");
                    Logger.getLogger(tag).info("onSuccess;" + data);

                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.obj = list;
                            // Same 1431 as postRequest, so one Handler serving both needs its own
                            // record of which request was sent.
                            msg.what = 1431;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray msgArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean bean = new FailureMsgBean(null);
                            StringBuffer buffer = new StringBuffer();
                            if (msgArray != null && msgArray.length() > 0) {
                                for (int i = 0; i < msgArray.length(); i++) {
                                    JSONObject msgObject = msgArray.getJSONObject(i);
                                    buffer.append(msgObject.getString("desc"));
                                    buffer.append(";");
                                }
                            }
                            bean.setDesc(buffer.toString());
                            Message msg = Message.obtain();
                            msg.obj = bean;
                            msg.what = 1430;
                            handler.sendMessage(msg);
                        }
                    }
                    else {
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * GETs the typed person list. On code "2" it sends 1429 with JournalPerson_New items. No total
     * is read, so arg1 is left at its default.
     */
    public void fetchPersonTypeList(final Handler handler, String url) {
        // Starts a GET like the other list fetches, but no count fields are read from this reply.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int aId, Header[] arg1, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage()))
                    Logger.getLogger(tag).error("onFailure;" + error.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = aId;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                String data;
                List<JournalPerson_New> list = new ArrayList<JournalPerson_New>();
                try {
                    data = new String(responseBody, "utf-8");
                    Logger.getLogger(tag).info("onSuccess;" + data);

                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // Shared across elements and added outside the try, so a failed element
                        // repeats the previous object, or null at index 0. With only optString
                        // calls in the try, a failing constructor is the only way that happens.
                        JournalPerson_New journalPerson_new =null;
                        if (jsonObject.getString("code").equals("2")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Outside the try, so a non-object element aborts the parse.
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                try {
                                    String reqId= jsonObject1.optString("reqid");
                                    String parentId = jsonObject1.optString("parentid");
                                    String type = jsonObject1.optString("type");
                                    String title=jsonObject1.optString("title");
                                    String status = jsonObject1.optString("status");
                                    String date = jsonObject1.optString("date");
                                    String time = jsonObject1.optString("time");
                                    String content= jsonObject1.optString("content");
                                    String comments= jsonObject1.optString("comments");
                                    String favorer= jsonObject1.optString("favorer");
                                    String objector= jsonObject1.optString("objector");
                                    // This call reads the directory from "dir"; fetchPersonList
                                    // reads "path" for the same slot.
                                    String dir= jsonObject1.optString("dir");
                                    String projdesc= jsonObject1.optString("projdesc");
                                    String newcomment= jsonObject1.optString("newcomment");
                                    // Here type sits in the position that fetchPersonList fills
                                    // with type, and dir takes the uuid position. The last
                                    // argument is null.
                                    journalPerson_new = new JournalPerson_New(reqId,parentId,title,status,date,time,content,comments,favorer,objector,type,dir,newcomment,projdesc,null);
                                    Log.i("tag","------------type2:"+type);
                                } catch (Exception e) {

                                }
                                // The list length matches "datas", and arg1 stays 0 because
                                // Message.obtain cleared it.
                                list.add(journalPerson_new);
                            }
                            Message msg = Message.obtain();
                            msg.obj = list;
                            // 1429 again. Here obj holds JournalPerson_New items with type and dir
                            // filled, and comments, favorer and objector read from the reply.
                            msg.what = 1429;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray msgArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean bean = new FailureMsgBean(null);
                            StringBuffer buffer = new StringBuffer();
                            if (msgArray != null && msgArray.length() > 0) {
                                for (int i = 0; i < msgArray.length(); i++) {
                                    JSONObject msgObject = msgArray.getJSONObject(i);
                                    buffer.append(msgObject.getString("desc"));
                                    buffer.append(";");
                                }
                            }
                            bean.setDesc(buffer.toString());
                            Message msg = Message.obtain();
                            msg.obj = bean;
                            msg.what = 1430;
                            handler.sendMessage(msg);
                        }
                    }
                    else {
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * GETs employees. Code "2" sends 1433 with SortModel items, and code "1" sends 1366 instead of
     * the usual 1430.
     */
    public void fetchEmployeeList(final Handler handler, String url) {
        // Employee fetch, the only method whose server-side failure uses 1366.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int aId, Header[] arg1, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage()))
                    Logger.getLogger(tag).error("onFailure;" + error.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = aId;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                String data;
                // Elements are SortModel objects with only the employee id set.
                List<SortModel> list = new ArrayList<SortModel>();
                try {
                    data = new String(responseBody, "utf-8");
                    Logger.getLogger(tag).info("onSuccess;" + data);

                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // A fresh model replaces this on every element, so this initial null is
                        // never added.
                        SortModel sortModel = null;
                        if (jsonObject.getString("code").equals("2")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A new model is created before parsing each element. A failed
                                // element therefore adds an empty SortModel rather than repeating
                                // the previous one.
                                sortModel = new SortModel();
                                // Outside the inner try, so a non-object element aborts the parse,
                                // and the fresh model created just above is never added.
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                try {
                                    String empid= jsonObject1.optString("empid");
                                    // Only the employee id is set. A missing "empid" is stored as
                                    // "".
                                    sortModel.setEmployee(empid);
                                } catch (Exception e) {

                                }

                                // Added outside the try, so the list length equals the "datas"
                                // length. Example: three elements, one lacking "empid", give three
                                // models, the middle one with employee "".
                                list.add(sortModel);
                            }
                            Message msg = Message.obtain();
                            msg.obj = list;
                            // 1433 is used only here, so employee lists do not collide with the
                            // 1429 lists.
                            msg.what = 1433;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray msgArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean bean = new FailureMsgBean(null);
                            StringBuffer buffer = new StringBuffer();
                            if (msgArray != null && msgArray.length() > 0) {
                                for (int i = 0; i < msgArray.length(); i++) {
                                    JSONObject msgObject = msgArray.getJSONObject(i);
                                    buffer.append(msgObject.getString("desc"));
                                    buffer.append(";");
                                }
                            }
                            bean.setDesc(buffer.toString());
                            Message msg = Message.obtain();
                            msg.obj = bean;
                            // A Handler that treats 1430 as the generic failure must also handle
                            // 1366 for this call, or employee errors go unshown.
                            msg.what = 1366;
                            handler.sendMessage(msg);
                        }
                    }
                    else {
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * GETs the directory list. Code "2" sends 1429 with JournalAllMulu items and code "1" sends
     * 1430.
     */
    public void fetchMuluList(final Handler handler, String url) {
        // Directory fetch. Each element is read into uuid, title and path.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int aId, Header[] arg1, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage()))
                    Logger.getLogger(tag).error("onFailure;" + error.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = aId;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                String data;
                List<JournalAllMulu> list = new ArrayList<JournalAllMulu>();
                try {
                    data = new String(responseBody, "utf-8");
                    Logger.getLogger(tag).info("onSuccess;" + data);

                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // Shared across iterations like the other list parsers. Because every
                        // field uses optString, construction normally succeeds for each element.
                        JournalAllMulu journalAllMulu =null;
                        if (jsonObject.getString("code").equals("2")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                try {
                                    String uuid= jsonObject1.optString("uuid");
                                    String title = jsonObject1.optString("title");
                                    String path = jsonObject1.optString("path");
                                    Log.i("tag","00090:"+title);
                                    Log.i("tag","00090:"+uuid);
                                    // Constructor order is uuid, title, path, matching the order
                                    // the fields are read above.
                                    journalAllMulu = new JournalAllMulu(uuid,title,path);
                                } catch (Exception e) {

                                }
                                // Added outside the try, so the list always has one entry per
                                // "datas" element.
                                list.add(journalAllMulu);
                            }
                            Message msg = Message.obtain();
                            msg.obj = list;
                            // Also 1429, the code shared with the journal lists. Here obj holds
                            // JournalAllMulu items, so the receiver must know it asked for
                            // directories.
                            msg.what = 1429;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray msgArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean bean = new FailureMsgBean(null);
                            StringBuffer buffer = new StringBuffer();
                            if (msgArray != null && msgArray.length() > 0) {
                                for (int i = 0; i < msgArray.length(); i++) {
                                    JSONObject msgObject = msgArray.getJSONObject(i);
                                    buffer.append(msgObject.getString("desc"));
                                    buffer.append(";");
                                }
                            }
                            bean.setDesc(buffer.toString());
                            Message msg = Message.obtain();
                            msg.obj = bean;
                            msg.what = 1430;
                            handler.sendMessage(msg);
                        }
                    }
                    else {
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
