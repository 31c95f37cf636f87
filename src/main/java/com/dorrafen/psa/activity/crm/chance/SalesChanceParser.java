/*
 * Sends the sales-chance screens' requests over HTTP and turns each JSON reply into an Android
 * Handler message, so no method returns a result to its caller. All methods but the last build
 * their own AsyncHttpClient, run HttpClientConfigurer on it, usually apply the shared 30-second
 * timeout, and issue a GET or POST. The anonymous response handler then decodes the body as UTF-8,
 * parses it with org.json and branches on the reply's "code" string. Most write calls treat "0" as
 * success, queries treat "2" as success, and "1" usually joins every msg[].desc into a failure
 * text; any other code sends nothing. The only shared state is the log tag, the timeout and four
 * static strings, and no method needs another to have run first.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.crm.customer.CustomerContactModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.model.parsedata.BaseParseData;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state. Each callback captures only the caller's final Handler and the two
 * instance fields below, so one instance can have several requests in flight at once. Their
 * messages reach the handler in whatever order the network completes them, not in call order.
 */
public class SalesChanceParser extends BaseParseData {
    /**
     * Static, so one value is shared by every instance of the class and by every caller in the
     * process. Each starts as an empty string.
     */
    public static String chanceModuleName = "";
    public static String chanceListName = "";
    public static String chanceStatusName = "";
    public static String chanceFilterName = "";
    /**
     * Logger name used by the debug traces of reply bodies and by the error traces in onFailure.
     * submitFollowup, addContact and loadProducts write their reply bodies through
     * android.util.Log under the tag "GRT" instead.
     */
    private String logTag = "SalesChance_ParseData";
    /**
     * Timeout in milliseconds (30000 ms = 30 s) handed to client.setTimeout. When it runs out,
     * loopj ends the request through onFailure, which sends what 1285. submitFollowup and
     * addContact never call setTimeout, so they run with the client's own default instead.
     */
    private int timeoutMillis = 30000;

    /**
     * 保存机会
     */

    public void saveChance(final Handler handler, RequestParams companyParams, String url) {
        // A new client is built on every call, so a setting applied here affects only this one
        // request and nothing carries over into the next method call.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        // setTimeout runs after HttpClientConfigurer.configure, so timeoutMillis wins over any
        // timeout that the configuration step may have set.
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        // The POST is asynchronous: saveChance returns at once and every outcome reaches the
        // caller only as a Handler message. Some parse errors end with no message at all, so
        // callers should not count on one arriving.
        client.post(url, companyParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // error.getMessage() may be null or empty. TextUtils.isEmpty treats both
                        // as empty, so the error line is logged only when there is real text.
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                        }
                        // Transport failure: arg1 carries the HTTP status, which loopj reports as
                        // 0 when no response came back at all (timeout, no network). what 1285 is
                        // the code every method in the class uses for this case, so a shared
                        // handler can treat it in one place.
                        Message msg = Message.obtain();
                        msg.arg1 = statusCode;
                        msg.what = 1285;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // The charset is the literal "utf-8", which every Java platform must
                            // support. The UnsupportedEncodingException catch below exists because
                            // the checked exception must be handled, not because that path is
                            // expected at run time.
                            String data = new String(responseBody, "utf-8");
                            Logger.getLogger(logTag).debug("onSuccess;" + data);
                            // An empty body is reported as what 905 with no payload. This keeps
                            // "the server answered with nothing" apart from 1285, which means the
                            // request itself failed.
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject jsonObject = new JSONObject(data);
                                // The reply's "code" string picks the branch, and "0" sends what
                                // 1539 with no payload. A reply without "code" makes getString
                                // throw JSONException. That exception is only printed, so the
                                // handler then receives no message at all.
                                if (jsonObject.getString("code").equals("0")) {// 新建成功
                                    Message msg = Message.obtain();
                                    msg.what = 1539;
                                    handler.sendMessage(msg);
                                } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                                    // Code "1" carries an array "msg" whose objects each hold a
                                    // "desc". A missing "msg" array, or an element without "desc",
                                    // throws JSONException and the request ends silently.
                                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                    FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                    // Each description is followed by a semicolon. For example,
                                    // msg [{"desc":"Name required"},{"desc":"Date invalid"}]
                                    // becomes "Name required;Date invalid;", and an empty msg
                                    // array gives "".
                                    StringBuffer stringBuffer = new StringBuffer();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                            stringBuffer.append(jsonObjectChild.getString("desc"));
                                            stringBuffer.append(";");
                                        }
                                    }
                                    failureMsgBean.setDesc(stringBuffer.toString());
                                    Message msg = Message.obtain();
                                    // The failure text travels inside a FailureMsgBean in msg.obj,
                                    // with what 1540. saveChanceNotes, saveCustomer and
                                    // createChanceReturnId send a plain String under the same
                                    // 1540, so a handler shared with them must check the type of
                                    // obj before casting.
                                    msg.obj = failureMsgBean;
                                    msg.what = 1540;
                                    handler.sendMessage(msg);
                                }
                            } else {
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

                }
        );
    }

    /**
     * 修改机会
     */

    public void submitChanceUpdate(final Handler handler, RequestParams companyParams, String url) {
        // Same request and reply flow as saveChance, but success sends 1553 and failure sends
        // 1554. submitChanceStatus, updateCommunication, transferChance and lockChance use the
        // same two codes, so a handler shared between these calls cannot tell from what alone
        // which one finished.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, companyParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                        }
                        Message msg = Message.obtain();
                        msg.arg1 = statusCode;
                        msg.what = 1285;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String data = new String(responseBody, "utf-8");
                            Logger.getLogger(logTag).debug("onSuccess;" + data);
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject jsonObject = new JSONObject(data);
                                // Code "0" sends what 1553 with no payload. Codes other than "0"
                                // and "1" fall through both branches and send nothing.
                                if (jsonObject.getString("code").equals("0")) {// 修改成功
                                    Message msg = Message.obtain();
                                    msg.what = 1553;
                                    handler.sendMessage(msg);
                                } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                    // A FailureMsgBean is started with a null argument, and its
                                    // description is filled in only after the loop has joined
                                    // every msg[].desc.
                                    FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                    StringBuffer stringBuffer = new StringBuffer();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                            stringBuffer.append(jsonObjectChild.getString("desc"));
                                            stringBuffer.append(";");
                                        }
                                    }
                                    failureMsgBean.setDesc(stringBuffer.toString());
                                    Message msg = Message.obtain();
                                    msg.obj = failureMsgBean;
                                    // Failure goes out as what 1554 with the FailureMsgBean as
                                    // obj. The descriptions are joined with ";" as in saveChance.
                                    msg.what = 1554;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                // An empty body sends 905 here too, which matches saveChance,
                                // deleteChance, transferChance and lockChance.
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

                }
        );
    }

    /**
     * 新建机会并返回机会id
     */

    public void createChanceReturnId(final Handler handler, String url, RequestParams companyParams) {
        // The parameter order is (handler, url, params), the reverse of saveChance's (handler,
        // params, url). Unlike the other creating POSTs, this one treats "2" as success and pulls
        // the new chance id out of the reply's "datas" array.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, companyParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                        }
                        Message msg = Message.obtain();
                        msg.arg1 = statusCode;
                        msg.what = 1285;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String data = new String(responseBody, "utf-8");
                            Logger.getLogger(logTag).debug("onSuccess;" + data);
                            // There is no branch for an empty body, so a blank reply sends
                            // nothing. saveChance sends 905 in that case.
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject jsonObject = new JSONObject(data);
                                // Only "2" counts as success here. A reply of "0", which
                                // saveChance accepts, matches neither branch and sends nothing.
                                if (jsonObject.getString("code").equals("2")) {// 新建成功
                                    JSONArray jsonArray = jsonObject.getJSONArray("datas");
                                    // chance starts as null and is overwritten on every pass, so
                                    // with several elements only the last element's "chance"
                                    // survives. For example, datas
                                    // [{"chance":"C1"},{"chance":"C2"}] yields "C2". An empty
                                    // datas array leaves it null. A missing "datas" array, or an
                                    // element without "chance", throws and nothing is sent.
                                    String chance = null;
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                            chance = jsonObjectChild.getString("chance");
                                        }
                                    }
                                    Message msg = Message.obtain();
                                    msg.what = 1539;
                                    // obj is the id as a String, or null. It goes out under what
                                    // 1539, the same code saveChance sends with no payload, so the
                                    // handler has to allow for both shapes.
                                    msg.obj = chance;
                                    handler.sendMessage(msg);
                                } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                                    StringBuffer stringBuffer = null;
                                    // Parsing the failure text sits inside its own catch-all, so a
                                    // missing "msg" array or an element without "desc" is
                                    // swallowed here instead of reaching the outer JSONException
                                    // catch.
                                    try {
                                        JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                        FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                        stringBuffer = new StringBuffer();
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                                stringBuffer.append(jsonObjectChild.getString("desc"));
                                                stringBuffer.append(";");
                                            }
                                        }
                                        failureMsgBean.setDesc(stringBuffer.toString());
                                    } catch (Exception e) {
                                    }
                                    Message msg = Message.obtain();
                                    // This branch sends the joined descriptions as a plain String,
                                    // not a FailureMsgBean, under what 1540. For example, two
                                    // descriptions "A" and "B" arrive as "A;B;".
                                    msg.obj = stringBuffer.toString();
                                    msg.what = 1540;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                }
        );
    }

    /**
     * 删除机会
     */

    public void deleteChance(final Handler handler, RequestParams companyParams, String url) {
        // A POST with parameter order (handler, params, url). Success "0" sends 1537, failure "1"
        // sends 1536 with a FailureMsgBean, and an empty body sends 905.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, companyParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                        }
                        Message msg = Message.obtain();
                        msg.arg1 = statusCode;
                        msg.what = 1285;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String data = new String(responseBody, "utf-8");
                            Logger.getLogger(logTag).debug("onSuccess;" + data);
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject jsonObject = new JSONObject(data);
                                // Delete success is reported as what 1537 with no payload. Its
                                // failure code, 1536, is numerically just below it.
                                if (jsonObject.getString("code").equals("0")) {// 删除成功
                                    Message msg = Message.obtain();
                                    msg.what = 1537;
                                    handler.sendMessage(msg);
                                } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                    FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                    StringBuffer stringBuffer = new StringBuffer();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                            stringBuffer.append(jsonObjectChild.getString("desc"));
                                            stringBuffer.append(";");
                                        }
                                    }
                                    failureMsgBean.setDesc(stringBuffer.toString());
                                    Message msg = Message.obtain();
                                    msg.obj = failureMsgBean;
                                    // A failed delete sends what 1536 with the FailureMsgBean. The
                                    // descriptions are joined as "desc1;desc2;".
                                    msg.what = 1536;
                                    handler.sendMessage(msg);
                                }
                            } else {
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

                }
        );
    }

    /**
     * 提交状态，放弃， 关闭，挂起跟过期
     */

    public void submitChanceStatus(final Handler handler, String url, RequestParams companyParams) {
        // Takes (handler, url, params) and reports with the same codes as submitChanceUpdate: 1553
        // on "0" and 1554 with a FailureMsgBean on "1".
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, companyParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                        }
                        Message msg = Message.obtain();
                        msg.arg1 = statusCode;
                        msg.what = 1285;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String data = new String(responseBody, "utf-8");
                            Logger.getLogger(logTag).debug("onSuccess;" + data);
                            // Has no else branch, so unlike submitChanceUpdate an empty body sends
                            // nothing here.
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject jsonObject = new JSONObject(data);
                                if (jsonObject.getString("code").equals("0")) {// 修改成功
                                    Message msg = Message.obtain();
                                    msg.what = 1553;
                                    handler.sendMessage(msg);
                                } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                    FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                    StringBuffer stringBuffer = new StringBuffer();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                            stringBuffer.append(jsonObjectChild.getString("desc"));
                                            stringBuffer.append(";");
                                        }
                                    }
                                    failureMsgBean.setDesc(stringBuffer.toString());
                                    Message msg = Message.obtain();
                                    msg.obj = failureMsgBean;
                                    // The failure descriptions are joined with ";" and sent inside
                                    // a FailureMsgBean as what 1554.
                                    msg.what = 1554;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                }
        );
    }

    /**
     * 获取沟通信息列表
     */
    public void loadCommunications(final Handler handler, String url) {
        // A GET, so any filter or paging values must already be encoded in url. No RequestParams
        // are sent.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The result list is created for each reply. Entries that fail to parse are simply
                // not added, so the list can be shorter than the server's "datas" array.
                List<SalesChanceSeedCommunicationBean> list = new ArrayList<>();
                try {
                    String data = new String(responseBody, "utf-8");

                    Logger.getLogger(logTag).debug("onSuccess;" + data);

                    // An empty body sends nothing: only non-empty bodies reach the parse.
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // Queries report success with "2", not "0". Any other code is ignored.
                        if (jsonObject.getString("code").equals("2")) {// 查询成功
                            // 沟通信息列表
                            JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            // 解析失败的条目跳过
                            SalesChanceSeedCommunicationBean seedCommunicationBean = null;
                            // Each element becomes one SalesChanceSeedCommunicationBean. The
                            // per-element try below limits a parse failure to that element.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // 沟通信息
                                JSONObject jsonObjectChance = jsonArray.getJSONObject(i);
                                String comId = "";
                                String empName = "";
                                String date = "";
                                String task = "";
                                String notes = "";
                                String address = "";
                                String status = "";
                                // 开始结束时间
                                String btime = "";
                                String etime = "";

                                try {
                                    // comid, empname, date, task, notes, address, status, btime
                                    // and etime are all required. The first missing key throws,
                                    // the per-element catch drops this communication, and the loop
                                    // moves on to the next one.
                                    comId = jsonObjectChance.getString("comid");
                                    empName = jsonObjectChance.getString("empname");
                                    date = jsonObjectChance.getString("date");
                                    task = jsonObjectChance.getString("task");
                                    notes = jsonObjectChance.getString("notes");
                                    address = jsonObjectChance.getString("address");
                                    status = jsonObjectChance.getString("status");
                                    btime = jsonObjectChance.getString("btime");
                                    etime = jsonObjectChance.getString("etime");
                                    // 客户联系人
                                    String contactname = null;
                                    try {
                                        // contactname is optional and stays null when the key is
                                        // absent. A missing contact name therefore does not drop
                                        // the entry.
                                        contactname = jsonObjectChance.getString("contactname");
                                    } catch (Exception e) {
                                    }
                                    // 留待联系人
                                    List<String> contactids = new ArrayList<String>();
                                    try {
                                        // Each invitee's "empid" is collected in array order. If
                                        // "invitees" is absent, the list stays empty. If an
                                        // element lacks "empid", the catch keeps the ids already
                                        // added, so [{"empid":"E1"},{},{"empid":"E3"}] yields
                                        // ["E1"].
                                        JSONArray jsonArray1 = jsonObjectChance.getJSONArray("invitees");
                                        for (int j = 0; j < jsonArray1.length(); j++) {
                                            JSONObject jsonObjectChance1 = jsonArray1.getJSONObject(j);
                                            contactids.add(jsonObjectChance1.getString("empid"));
                                        }

                                    } catch (Exception e) {
                                    }
                                    // 提醒
                                    String isremind = null;
                                    try {
                                        // isremind, remdate and remtime each sit in their own try,
                                        // so any one of them can be missing, and left null,
                                        // without affecting the other two.
                                        isremind = jsonObjectChance.getString("isremind");
                                    } catch (Exception e) {
                                    }
                                    String remdate = null;
                                    try {
                                        remdate = jsonObjectChance.getString("remdate");
                                    } catch (Exception e) {
                                    }
                                    String remtime = null;
                                    try {
                                        remtime = jsonObjectChance.getString("remtime");
                                    } catch (Exception e) {
                                    }
                                    // 附件信息
                                    List<MoreAttachModel> attach = new ArrayList<>();
                                    // "attach" is read with getJSONArray and is required. If it is
                                    // missing, the whole entry is skipped.
                                    JSONArray jsonArrayAttach = jsonObjectChance.getJSONArray("attach");
                                    // Attachments keep the server's order. optString returns ""
                                    // for a missing key, so an attachment object with no
                                    // "attachsize", for example, still produces a model whose size
                                    // is "".
                                    if (jsonArrayAttach != null && jsonArrayAttach.length() > 0) {
                                        for (int j = 0; j < jsonArrayAttach.length(); j++) {
                                            MoreAttachModel attachModel = new MoreAttachModel();
                                            JSONObject jsonObjectAttach = jsonArrayAttach
                                                    .getJSONObject(j);
                                            String attachName = jsonObjectAttach.optString("attachname");
                                            String attachPath = jsonObjectAttach.optString("attachpath");
                                            String attachorgpath = jsonObjectAttach.optString("attachorgpath");
                                            String attachid = jsonObjectAttach.optString("attachid");
                                            String attachformat = jsonObjectAttach.optString("attachformat");
                                            String isnetworklink = jsonObjectAttach.optString("isnetworklink");
                                            String attachsize = jsonObjectAttach.optString("attachsize");
                                            attachModel.setAttachname(attachName);
                                            attachModel.setAttachpath(attachPath);
                                            attachModel.setAttachorgpath(attachorgpath);
                                            attachModel.setAttachid(attachid);
                                            attachModel.setAttachformat(attachformat);
                                            attachModel.setIsnetworklink(isnetworklink);
                                            attachModel.setAttachsize(attachsize);
                                            attach.add(attachModel);
                                        }
                                    }


                                    //创建沟通信息
                                    seedCommunicationBean = new SalesChanceSeedCommunicationBean(comId, empName,
                                            date, task, notes, address, status, btime, etime, "", "", isremind,
                                            remdate, remtime);
                                    // 客户联系人
                                    seedCommunicationBean.setContactname(contactname);
                                    // 留待联系人
                                    seedCommunicationBean.setInvitees(contactids);

                                    // 职位、附件信息
                                    try {
                                        // position comes from optString, so it is "" rather than
                                        // null when missing. The attachment list is always
                                        // non-null here, because it is created empty before the
                                        // loop.
                                        seedCommunicationBean.setPosition(jsonObjectChance.optString("position"));
                                        seedCommunicationBean.setAttach(attach);
                                    } catch (Exception e) {
                                    }

                                    // The list keeps the server order.
                                    list.add(seedCommunicationBean);
                                } catch (Exception e) {

                                }
                            }
                            // The count comes from the reply's "total", not from list.size(). If
                            // some entries were dropped, arg1 can exceed the list length.
                            // "total":"37" gives arg1 37, while a missing or non-numeric total
                            // leaves 0.
                            int total = 0;
                            try {
                                total = Integer.parseInt(jsonObject.getString("total"));
                            } catch (Exception e) {
                            }
                            // Success sends what 1429 with the List in obj and the server total in
                            // arg1. The fund, chance-search, contact, quote and product loaders
                            // reuse 1429, each with its own element type.
                            Message msg = Message.obtain();
                            msg.obj = list;
                            msg.arg1 = total;
                            msg.what = 1429;
                            handler.sendMessage(msg);

                        } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                            // Query failure sends what 1430 with a FailureMsgBean whose text is
                            // the ";"-joined descriptions.
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                            StringBuffer stringBuffer = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                    stringBuffer.append(jsonObjectChild.getString("desc"));
                                    stringBuffer.append(";");
                                }
                            }
                            failureMsgBean.setDesc(stringBuffer.toString());
                            Message msg = Message.obtain();
                            msg.obj = failureMsgBean;
                            msg.what = 1430;
                            handler.sendMessage(msg);
                        }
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
     * 修改沟通信息
     */
    public void updateCommunication(final Handler handler, String url, RequestParams companyParams) {
        // Takes (handler, url, params). Success "0" gives 1553 and failure "1" gives 1554 with a
        // FailureMsgBean, the same codes as submitChanceUpdate. An empty body sends nothing.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, companyParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                        }
                        Message msg = Message.obtain();
                        msg.arg1 = statusCode;
                        msg.what = 1285;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String data = new String(responseBody, "utf-8");
                            Logger.getLogger(logTag).debug("onSuccess;" + data);
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject jsonObject = new JSONObject(data);
                                // "0" sends what 1553 with no payload. Any other code except "1"
                                // is ignored.
                                if (jsonObject.getString("code").equals("0")) {// 修改成功
                                    Message msg = Message.obtain();
                                    msg.what = 1553;
                                    handler.sendMessage(msg);
                                } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                    FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                    StringBuffer stringBuffer = new StringBuffer();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                            stringBuffer.append(jsonObjectChild.getString("desc"));
                                            stringBuffer.append(";");
                                        }
                                    }
                                    failureMsgBean.setDesc(stringBuffer.toString());
                                    Message msg = Message.obtain();
                                    msg.obj = failureMsgBean;
                                    msg.what = 1554;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                }
        );
    }

    /**
     * 添加沟通信息
     */

    public void addCommunication(final Handler handler, String url, RequestParams companyParams) {
        // Takes (handler, url, params). Success "0" sends 1539 with no payload, failure "1" sends
        // 1540 with a FailureMsgBean, and an empty body sends nothing.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, companyParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                        }
                        Message msg = Message.obtain();
                        msg.arg1 = statusCode;
                        msg.what = 1285;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String data = new String(responseBody, "utf-8");
                            Logger.getLogger(logTag).debug("onSuccess;" + data);
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject jsonObject = new JSONObject(data);
                                // "0" sends what 1539, the same code saveChance and
                                // saveChanceNotes use for their success.
                                if (jsonObject.getString("code").equals("0")) {// 新建成功
                                    Message msg = Message.obtain();
                                    msg.what = 1539;
                                    handler.sendMessage(msg);
                                } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                    FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                    StringBuffer stringBuffer = new StringBuffer();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                            stringBuffer.append(jsonObjectChild.getString("desc"));
                                            stringBuffer.append(";");
                                        }
                                    }
                                    failureMsgBean.setDesc(stringBuffer.toString());
                                    Message msg = Message.obtain();
                                    msg.obj = failureMsgBean;
                                    // The failure FailureMsgBean carries the ";"-joined
                                    // descriptions as what 1540.
                                    msg.what = 1540;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                }
        );
    }


    /**
     * 获取资金计划列表
     */
    public void loadFundRecords(final Handler handler, String url) {
        // A GET whose query is carried entirely by url. The reply's "datas" elements become
        // FundPlanRecord objects.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                List<FundPlanRecord> list = new ArrayList<>();
                try {
                    String data = new String(responseBody, "utf-8");

                    Logger.getLogger(logTag).debug("onSuccess;" + data);

                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // Only "2" is a successful query here. "0" falls through both branches and
                        // sends nothing.
                        if (jsonObject.getString("code").equals("2")) {// 查询成功
                            JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            // 解析失败的条目跳过
                            FundPlanRecord chance = null;
                            // One FundPlanRecord is built per element, in server order. The record
                            // variable is reassigned on each pass, and each record is added before
                            // the next element is read.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObjectChild = jsonArray.getJSONObject(i);

                                String empid = "";
                                String empname = "";
                                String date = "";
                                String time = "";
                                String step = "";
                                String status = "";

                                String preamount = null;
                                String than = null;
                                String notes = null;
                                String attachname = null;
                                String attachurl = null;
                                try {
                                    // A missing required field here skips this element.
                                    empid = jsonObjectChild.getString("empid");
                                    empname = jsonObjectChild.getString("empname");
                                    date = jsonObjectChild.getString("date");
                                    time = jsonObjectChild.getString("time");
                                    status = jsonObjectChild.getString("status");
                                    step = jsonObjectChild.getString("step");
                                    // 缺少的字段及其后的字段保持为null
                                    try {
                                        // These five reads share one try, so the chain stops at
                                        // the first missing key. For example, with preamount and
                                        // than present but notes absent, notes, attachname and
                                        // attachurl all stay null, even when attachurl is in the
                                        // element.
                                        preamount = jsonObjectChild.getString("preamount");
                                        than = jsonObjectChild.getString("than");
                                        notes = jsonObjectChild.getString("notes");
                                        attachname = jsonObjectChild.getString("attachname");
                                        attachurl = jsonObjectChild.getString("attachurl");
                                    } catch (Exception e) {
                                    }
                                    // The constructor takes step before status, the reverse of the
                                    // order they were read in. The required six always hold real
                                    // values here, while the optional five may be null.
                                    chance = new FundPlanRecord(empid, empname, date, time, step, status, preamount,
                                            than, notes, attachname, attachurl);
                                    try {
                                        // stepdesc and currency come from optString, so a missing
                                        // key yields "" rather than null. That differs from the
                                        // optional fields above, which stay null.
                                        chance.setStepdesc(jsonObjectChild.optString("stepdesc"));
                                        chance.setCurrency(jsonObjectChild.optString("currency"));
                                    } catch (Exception e) {
                                    }
                                    list.add(chance);
                                } catch (Exception e) {

                                }
                            }
                            // total falls back to 0 when "total" is missing or not an integer. It
                            // is sent in arg1 alongside the list.
                            int total = 0;
                            try {
                                total = Integer.parseInt(jsonObject.getString("total"));
                            } catch (Exception e) {
                            }
                            // Success sends what 1429 with List<FundPlanRecord> in obj and the
                            // total in arg1.
                            Message msg = Message.obtain();
                            msg.obj = list;
                            msg.arg1 = total;
                            msg.what = 1429;
                            handler.sendMessage(msg);

                        } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                            // Failure text is joined with ";" into a FailureMsgBean and sent as
                            // what 1430. A missing "msg" array ends the reply with no message.
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                            StringBuffer stringBuffer = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                    stringBuffer.append(jsonObjectChild.getString("desc"));
                                    stringBuffer.append(";");
                                }
                            }
                            failureMsgBean.setDesc(stringBuffer.toString());
                            Message msg = Message.obtain();
                            msg.obj = failureMsgBean;
                            msg.what = 1430;
                            handler.sendMessage(msg);
                        }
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
     * 保存机会资金计划的备注
     */

    public void saveChanceNotes(final Handler handler, String url, RequestParams companyParams) {
        // Takes (handler, url, params). Success "0" sends 1539. Failure "1" sends 1540 with the
        // joined text as a plain String rather than a FailureMsgBean. An empty body sends nothing.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, companyParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                        }
                        Message msg = Message.obtain();
                        msg.arg1 = statusCode;
                        msg.what = 1285;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String data = new String(responseBody, "utf-8");
                            Logger.getLogger(logTag).debug("onSuccess;" + data);
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject jsonObject = new JSONObject(data);
                                if (jsonObject.getString("code").equals("0")) {// 新建成功
                                    Message msg = Message.obtain();
                                    msg.what = 1539;
                                    handler.sendMessage(msg);
                                } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                    StringBuffer stringBuffer = new StringBuffer();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                            stringBuffer.append(jsonObjectChild.getString("desc"));
                                            stringBuffer.append(";");
                                        }
                                    }
                                    Message msg = Message.obtain();
                                    // obj is the String itself. For example, two descriptions "X"
                                    // and "Y" arrive as "X;Y;".
                                    msg.obj = stringBuffer.toString();
                                    msg.what = 1540;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                }
        );
    }

    /**
     * 查询报价单列表
     */
    public void loadSquotes(final Handler handler, String url) {
        // A GET whose "datas" array holds quote headers, each with a nested "details" array of
        // line items.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String data = new String(responseBody, "utf-8");

                    Logger.getLogger(logTag).debug("onSuccess;" + data);

                    // An empty body returns without sending any message.
                    if (TextUtils.isEmpty(data))
                        return;
                    JSONObject jsonObject = new JSONObject(data);
                    // Declared outside the loop, so after the loop it holds the model built from
                    // the last element of "datas". It stays null when "datas" is empty, and that
                    // single model is what the handler receives.
                    SalesChanceQuoteModel quoteInfo = null;
                    if ("2".equals(jsonObject.getString("code"))) {// 查询成功
                        // A new detail list is started for every element, so each model gets
                        // only the details of its own quote when it calls setDetails.
                        List<SalesChanceSquoteInfoDocBean> quoteInfoDocList = new ArrayList<>();
                        JSONArray dataList = jsonObject.getJSONArray("datas");
                        if (dataList != null && dataList.length() > 0) {
                            for (int i = 0; i < dataList.length(); i++) {
                                // Every element starts from a null model and empty fields, so
                                // nothing from the previous element leaks into this one except
                                // through the carried variable above.
                                quoteInfo = null;
                                quoteInfoDocList = new ArrayList<>();
                                String quoteid = null;
                                String desc = null;
                                String date = null;
                                String submitter = null;
                                String notes = null;
                                String status = null;
                                String submittername = null;

                                String quotetotal = null;
                                String currency = null;

                                String showflow = null;
                                String isapprover = null;

                                String editable = null;
                                String chance = null;
                                String phase = null;
                                String custmanager = null;
                                String oppenddate = null;
                                String preamount = null;
                                String than = null;
                                String chancestatus = null;
                                String costtotal = null;
                                String asofdate = null;
                                String decimal = null;


                                JSONObject jsonObject1 = dataList.getJSONObject(i);

                                try {
                                    // The five fields share one try, so the first missing key
                                    // stops the group. For example, if "desc" is absent, quoteid
                                    // is kept, but desc, date, notes and status stay null.
                                    quoteid = jsonObject1.getString("quoteid");
                                    desc = jsonObject1.getString("desc");
                                    date = jsonObject1.getString("date");
                                    notes = jsonObject1.getString("notes");
                                    status = jsonObject1.getString("status");
                                } catch (Exception ex) {

                                }

                                try {
                                    // submitter and submittername form one group. A missing
                                    // submitter leaves both null.
                                    submitter = jsonObject1.getString("submitter");
                                    submittername = jsonObject1.getString("submittername");
                                } catch (Exception e) {

                                }

                                try {
                                    // quotetotal and currency form one group, with the same rule
                                    // as above: a missing key nulls itself and the field after it.
                                    quotetotal = jsonObject1.getString("quotetotal");
                                    currency = jsonObject1.getString("currency");
                                } catch (Exception e) {

                                }

                                try {
                                    // showflow and isapprover form the last try-group. A missing
                                    // showflow leaves isapprover null even when it is present.
                                    showflow = jsonObject1.getString("showflow");
                                    isapprover = jsonObject1.getString("isapprover");
                                } catch (Exception e) {

                                }

                                // The optString fields default to "" rather than null. A handler
                                // therefore sees null for a missing getString-group field, but ""
                                // for a missing decimal, asofdate or the rest of this block.
                                decimal = jsonObject1.optString("decimal");
                                asofdate = jsonObject1.optString("asofdate");
                                costtotal = jsonObject1.optString("costtotal");
                                chancestatus = jsonObject1.optString("chancestatus");
                                than = jsonObject1.optString("than");
                                preamount = jsonObject1.optString("preamount");
                                oppenddate = jsonObject1.optString("oppenddate");
                                custmanager = jsonObject1.optString("custmanager");
                                phase = jsonObject1.optString("phase");
                                chance = jsonObject1.optString("chance");
                                editable = jsonObject1.optString("editable");

                                // The model is built even when every getString group failed, so a
                                // quote with only a "details" array still produces a model full of
                                // nulls.
                                quoteInfo = new SalesChanceQuoteModel(quoteid, desc, date, submitter, notes,
                                        status, submittername);
                                quoteInfo.setQuotetotal(quotetotal);
                                quoteInfo.setCurrency(currency);
                                quoteInfo.setShowflow(showflow);
                                quoteInfo.setIsapprover(isapprover);
                                quoteInfo.setDecimal(decimal);
                                quoteInfo.setAsofdate(asofdate);
                                quoteInfo.setCosttotal(costtotal);
                                quoteInfo.setChancestatus(chancestatus);
                                quoteInfo.setThan(than);
                                quoteInfo.setPreamount(preamount);
                                quoteInfo.setOppenddate(oppenddate);
                                quoteInfo.setCustmanager(custmanager);
                                quoteInfo.setPhase(phase);
                                quoteInfo.setChance(chance);
                                quoteInfo.setEditable(editable);

                                /**
                                 * 列表
                                 */
                                SalesChanceSquoteInfoDocBean infoDocBean = null;
                                // "details" is required. If it is missing, getJSONArray throws
                                // outside any per-element catch, the whole reply is abandoned in
                                // the outer JSONException catch, and no 1429 message is sent.
                                JSONArray dataList2 = jsonObject1.getJSONArray("details");
                                Logger.getLogger(logTag)
                                        .debug("*************2----************dataList2.length()="
                                                + dataList2.length());
                                if (dataList2 != null && dataList2.length() > 0) {
                                    for (int j = 0; j < dataList2.length(); j++) {
                                        infoDocBean = null;
                                        JSONObject jsonObject2 = dataList2.getJSONObject(j);
                                        // uuid, number, proddesc, orgunit, realunit, count, uom,
                                        // orgprice and realprice have no local catch. One missing
                                        // key in any detail aborts the entire reply, not just that
                                        // line item.
                                        String uuid = jsonObject2.getString("uuid");
                                        String number2 = jsonObject2.getString("number");
                                        String proddesc = jsonObject2.getString("proddesc");
                                        String orgunit = jsonObject2.getString("orgunit");
                                        String realunit = jsonObject2.getString("realunit");
                                        String count = jsonObject2.getString("count");
                                        String uom = jsonObject2.getString("uom");
                                        String orgprice = jsonObject2.getString("orgprice");
                                        String realprice = jsonObject2.getString("realprice");

                                        String discount = null;
                                        String norm = null;
                                        try {
                                            // discount and norm share a try. If discount is
                                            // missing, norm also stays null, and the trace is
                                            // printed before parsing goes on.
                                            discount = jsonObject2.getString("discount");
                                            norm = jsonObject2.getString("norm");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        String prodid = null;
                                        try {
                                            // prodid is optional and stays null when the key is
                                            // absent. Its JSONException is printed and parsing
                                            // continues.
                                            prodid = jsonObject2.getString("prodid");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        String minPrice = null;
                                        try {
                                            // minprice is read here, but it is applied through
                                            // setMinprice after construction because the
                                            // constructor has no slot for it.
                                            minPrice = jsonObject2.getString("minprice");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        String unitcost = null;
                                        String realcost = null;
                                        try {
                                            // unitcost and realcost share a try. A missing
                                            // unitcost leaves realcost null too.
                                            unitcost = jsonObject2.getString("unitcost");
                                            realcost = jsonObject2.getString("realcost");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        infoDocBean = new SalesChanceSquoteInfoDocBean(uuid, number2, proddesc,
                                                orgunit, realunit, count, uom, orgprice, realprice, discount, norm,
                                                prodid, unitcost, realcost);

                                        Logger.getLogger(logTag)
                                                .debug("*************3----************infoDocBean="
                                                        + infoDocBean);
                                        infoDocBean.setMinprice(minPrice);
                                        // 3. 存到quoteList
                                        quoteInfoDocList.add(infoDocBean);

                                    }
                                    // setDetails is reached only when "details" had at least one
                                    // element. For a quote with an empty details array, the
                                    // model's details are never set here.
                                    quoteInfo.setDetails(quoteInfoDocList);
                                }
                            }
                        }

                        // Sends what 1429 with one SalesChanceQuoteModel (the last element's) or
                        // null in obj. No total is sent, so arg1 stays 0.
                        Message msg = Message.obtain();
                        msg.what = 1429;
                        msg.obj = quoteInfo;
                        handler.sendMessage(msg);

                    } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                        // If "msg" is missing, the catch-all leaves failureMsgBean null and what
                        // 1430 still goes out with a null obj. The handler must therefore
                        // null-check it.
                        FailureMsgBean failureMsgBean = null;
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            failureMsgBean = new FailureMsgBean(null);
                            StringBuffer stringBuffer = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                    stringBuffer.append(jsonObjectChild.getString("desc"));
                                    stringBuffer.append(";");
                                }
                            }
                            failureMsgBean.setDesc(stringBuffer.toString());
                        } catch (Exception e) {
                        }
                        Message msg = Message.obtain();
                        msg.obj = failureMsgBean;
                        msg.what = 1430;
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
     * 提交跟进情况
     */

    public void submitFollowup(final Handler handler, String url,
                               RequestParams companyParams) {
        // This POST never calls setTimeout, so it runs with the client's default timeout, and
        // onFailure logs nothing before sending 1285.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.post(url, companyParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    String data = new String(responseBody, "utf-8");
                    // The raw reply is written with android.util.Log under the tag "GRT", not
                    // through Logger.
                    Log.i("GRT", "detailSave:" + data);
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // "0" sends what 1575 with no payload. Any code other than "0" or "1"
                            // sends nothing.
                            if (jsonObject.getString("code").equals("0")) {// 新建成功
                                Message msg = Message.obtain();
                                msg.what = 1575;
                                handler.sendMessage(msg);
                            } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                                StringBuffer stringBuffer = new StringBuffer();
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                // The descriptions are concatenated with no separator. For
                                // example, ["Date missing","Owner missing"] becomes "Date
                                // missingOwner missing", unlike the ";"-joined text the other
                                // methods produce.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                    stringBuffer.append(jsonObjectChild.getString("desc"));
                                }
                                // Failure sends what 1576 with the plain String in obj.
                                Message msg = Message.obtain();
                                msg.what = 1576;
                                msg.obj = stringBuffer.toString();
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty body is reported as what 1285, the transport-failure code, with
                        // arg1 left at the default 0 from Message.obtain.
                        Message msg = Message.obtain();
                        msg.what = 1285;
                        handler.sendMessage(msg);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 保存详细信息
     */

    public void saveDetail(final Handler handler, String url,
                           RequestParams companyParams) {
        // Takes (handler, url, params). Success "0" sends 1589, failure "1" sends 1590 with a
        // FailureMsgBean, and an empty body returns silently.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, companyParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    String data = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + data);
                    if (TextUtils.isEmpty(data))
                        return;
                    JSONObject jsonObject = new JSONObject(data);
                    // "0" sends what 1589 with no payload.
                    if (jsonObject.getString("code").equals("0")) {// 保存成功
                        Message msg = Message.obtain();
                        msg.what = 1589;
                        handler.sendMessage(msg);
                    } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                        try {
                            // The whole failure block is wrapped in a catch-all. A missing "msg"
                            // or "desc" therefore sends nothing instead of reaching the outer
                            // JSONException handler.
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                            StringBuffer stringBuffer = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                    stringBuffer.append(jsonObjectChild.getString("desc"));
                                    stringBuffer.append(";");
                                }
                            }
                            failureMsgBean.setDesc(stringBuffer.toString());
                            Message msg = Message.obtain();
                            msg.obj = failureMsgBean;
                            msg.what = 1590;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                        }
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
     * 客户列表
     */
    public void loadCustomerGroups(final Handler handler, String url) {
        // A GET that lists customer groups. Its successful reply body is not logged.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                List<CustomerContactModel> listDatas = new ArrayList<>();
                try {
                    String data = new String(responseBody, "utf-8");

                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.getString("code").equals("2")) {// 查询成功
                                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                                // There is no per-element try, so one element missing
                                // "custgroupid" or "desc" throws. The inner catch then drops the
                                // whole list and no message is sent. currency and decimal come
                                // from optString and default to "".
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CustomerContactModel customerModel = new CustomerContactModel();
                                    JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                    String custgroupid = jsonObjectChild.getString("custgroupid");
                                    String desc = jsonObjectChild.getString("desc");
                                    customerModel.setCustgroupid(custgroupid);
                                    customerModel.setDesc(desc);
                                    customerModel.setCurrency(jsonObjectChild.optString("currency"));
                                    customerModel.setDecimal(jsonObjectChild.optString("decimal"));
                                    listDatas.add(customerModel);
                                }

                                // Success sends what 1617 with List<CustomerContactModel>, each
                                // holding group id, desc, currency and decimal.
                                Message msg = Message.obtain();
                                msg.obj = (Object) listDatas;
                                msg.what = 1617;
                                handler.sendMessage(msg);
                            } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                StringBuffer stringBuffer = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                        stringBuffer.append(jsonObjectChild.getString("desc"));
                                        stringBuffer.append(";");
                                    }
                                }
                                failureMsgBean.setDesc(stringBuffer.toString());
                                Message msg = Message.obtain();
                                msg.obj = failureMsgBean;
                                // Failure sends 1618 with a FailureMsgBean. loadEmployees uses the
                                // same failure code.
                                msg.what = 1618;
                                handler.sendMessage(msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty body sends 905 with no payload.
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 联系人列表
     */
    public void loadEmployees(final Handler handler, String url) {
        // A GET that fills CustomerContactModel objects with employee id and name only. No other
        // fields are set.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                List<CustomerContactModel> listDatas = new ArrayList<>();
                try {
                    String data = new String(responseBody, "utf-8");

                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.getString("code").equals("2")) {// 查询成功
                                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                                // As in loadCustomerGroups, a single element without "empid" or
                                // "empname" aborts the whole list with no message.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CustomerContactModel customerModel = new CustomerContactModel();
                                    JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                    String empid = jsonObjectChild.getString("empid");
                                    String empname = jsonObjectChild.getString("empname");
                                    customerModel.setEmpid(empid);
                                    customerModel.setEmpname(empname);
                                    listDatas.add(customerModel);
                                }

                                // Success sends what 1606 with the List as obj, while failure
                                // shares 1618 with loadCustomerGroups.
                                Message msg = Message.obtain();
                                msg.obj = (Object) listDatas;
                                msg.what = 1606;
                                handler.sendMessage(msg);
                            } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                StringBuffer stringBuffer = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                        stringBuffer.append(jsonObjectChild.getString("desc"));
                                        stringBuffer.append(";");
                                    }
                                }
                                failureMsgBean.setDesc(stringBuffer.toString());
                                Message msg = Message.obtain();
                                msg.obj = failureMsgBean;
                                msg.what = 1618;
                                handler.sendMessage(msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查询机会列表
     */
    public void searchChances(final Handler handler, String url) {
        // A GET that returns (chance, desc) pairs plus a server total for paging.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // total is 0 if parsing fails. It is read before the code check, but it is only
                // sent on success.
                int total = 0;
                List<SalechanceSearchModel> listData = new ArrayList<>();
                try {
                    String data = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + data);
                    // An empty body returns without a message.
                    if (TextUtils.isEmpty(data))
                        return;
                    JSONObject jsonObject = new JSONObject(data);
                    try {
                        total = Integer.parseInt(jsonObject.getString("total"));
                    } catch (Exception e) {
                    }
                    if (jsonObject.getString("code").equals("2")) {// 查询成功
                        JSONArray jsonArray = jsonObject.getJSONArray("datas");
                        listData.clear();
                        // 取值失败时沿用上一条的值
                        String chance1 = null;
                        String desc = null;
                        // The two fields are read in separate tries. For example,
                        // [{"chance":"C1","desc":"A"},{"desc":"B"}] gives a second entry of
                        // ("C1","B"): chance is carried over from the first element and desc is
                        // fresh.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                            try {
                                chance1 = jsonObjectChild.getString("chance");
                            } catch (Exception e) {
                            }
                            try {
                                desc = jsonObjectChild.getString("desc");
                            } catch (Exception e) {
                            }
                            listData.add(new SalechanceSearchModel(chance1, desc));
                        }
                        // Success sends what 1429 with List<SalechanceSearchModel> in obj and
                        // total in arg1.
                        Message msg = Message.obtain();
                        msg.what = 1429;
                        msg.obj = (Object) listData;
                        msg.arg1 = total;
                        handler.sendMessage(msg);
                    } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                        JSONArray jsonArray = jsonObject.getJSONArray("msg");
                        StringBuffer stringBuffer = new StringBuffer();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                stringBuffer.append(jsonObjectChild.getString("desc"));
                                stringBuffer.append(";");
                            }
                        }
                        Message msg = Message.obtain();
                        // Failure sends what 1430 with a plain String in obj, while
                        // loadCommunications sends a FailureMsgBean under the same 1430.
                        msg.obj = stringBuffer.toString();
                        msg.what = 1430;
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
     * 点移交
     */

    public void transferChance(final Handler handler, RequestParams companyParams, String url) {
        // Takes (handler, params, url) and reuses the update codes: 1553 on "0", 1554 with a
        // FailureMsgBean on "1", and 905 on an empty body.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, companyParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                        }
                        Message msg = Message.obtain();
                        msg.arg1 = statusCode;
                        msg.what = 1285;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String data = new String(responseBody, "utf-8");

                            Logger.getLogger(logTag).debug("onSuccess;" + data);

                            if (!TextUtils.isEmpty(data)) {
                                JSONObject jsonObject = new JSONObject(data);
                                // "0" sends 1553 with no payload.
                                if (jsonObject.getString("code").equals("0")) {// 修改成功
                                    Message msg = Message.obtain();
                                    msg.what = 1553;
                                    handler.sendMessage(msg);
                                } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                    FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                    StringBuffer stringBuffer = new StringBuffer();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                            stringBuffer.append(jsonObjectChild.getString("desc"));
                                            stringBuffer.append(";");
                                        }
                                    }
                                    failureMsgBean.setDesc(stringBuffer.toString());
                                    Message msg = Message.obtain();
                                    msg.obj = failureMsgBean;
                                    // Failure sends the FailureMsgBean as what 1554.
                                    msg.what = 1554;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 905;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }

                }
        );
    }

    /**
     * 查询机会详情
     */

    public void loadChanceDetail(final Handler handler, String url) {
        // A GET for one chance's detail record. The reply body is not logged.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.get(url,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                        }
                        Message msg = Message.obtain();
                        msg.arg1 = statusCode;
                        msg.what = 1285;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String data = new String(responseBody, "utf-8");
                            SaleChanceDetailBean saleChanceDetailBean = null;
                            // An empty body is answered with what 1429 and a null obj, the same
                            // what as a success. The handler has to null-check obj to tell the two
                            // apart.
                            if (TextUtils.isEmpty(data)) {
                                Message msg = Message.obtain();
                                msg.obj = saleChanceDetailBean;
                                msg.what = 1429;
                                handler.sendMessage(msg);
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(data);
                            // 请求成功
                            if (jsonObject.getString("code").equals("2")) {
                                // Only the first element of "datas" is read. An empty array makes
                                // getJSONObject(0) throw outside the inner try, so the outer catch
                                // prints the error and no message is sent.
                                JSONObject jsonObjectChild = jsonObject.getJSONArray("datas").getJSONObject(0);
                                try {
                                    // 机会编号
                                    String chance = jsonObjectChild.getString("chance");
                                    // 机会描述
                                    String desc = jsonObjectChild.getString("desc");
                                    // 客户类别
                                    String custgroupid = jsonObjectChild.getString("custgroupid");
                                    // 业务线
                                    String businesslineid = jsonObjectChild.getString("businesslineid");
                                    String businesslinedesc = jsonObjectChild.getString("businesslinedesc");
                                    // 机会来源
                                    String sourceid = jsonObjectChild.getString("sourceid");
                                    String sourcedesc = jsonObjectChild.getString("sourcedesc");
                                    // 预估金额
                                    String preamount = jsonObjectChild.getString("preamount");
                                    // 阶段
                                    String than = jsonObjectChild.getString("than");
                                    // 开始日期
                                    String bdate = jsonObjectChild.getString("bdate");
                                    // 结束日期
                                    String edate = jsonObjectChild.getString("edate");
                                    // 战略行业
                                    String strategic = jsonObjectChild.getString("strategic");
                                    // 优先级
                                    String priorityid = jsonObjectChild.getString("priorityid");
                                    String prioritydesc = jsonObjectChild.getString("prioritydesc");
                                    // 风险等级
                                    String risklevelid = jsonObjectChild.getString("risklevelid");
                                    String riskleveldesc = jsonObjectChild.getString("riskleveldesc");
                                    // 评级
                                    String gradingid = jsonObjectChild.getString("gradingid");
                                    String gradingidesc = jsonObjectChild.getString("gradingidesc");
                                    // 详细信息
                                    String detailinfo = jsonObjectChild.getString("detailinfo");
                                    // 客户名称及联系人
                                    String custid = jsonObjectChild.getString("custid");
                                    String custname = jsonObjectChild.getString("custname");
                                    String contactid = jsonObjectChild.getString("contactid");
                                    String contactname = jsonObjectChild.getString("contactname");
                                    //币种
                                    String currency = null;
                                    try {
                                        // currency is optional and stays null when absent.
                                        currency = jsonObjectChild.getString("currency");
                                    } catch (Exception e) {
                                    }
                                    //报价单总金额
                                    String totalquote = null;
                                    try {
                                        // totalquote is optional and stays null when absent,
                                        // independently of currency.
                                        totalquote = jsonObjectChild.getString("totalquote");
                                    } catch (Exception e) {
                                    }
                                    //小数位
                                    String decimal = jsonObjectChild.optString("decimal");
                                    // The 23 constructor arguments follow the same order as the
                                    // reads above. decimal, orgname and groupname come from
                                    // optString, so they are "" when missing.
                                    saleChanceDetailBean = new SaleChanceDetailBean(chance, desc,
                                            custgroupid, businesslineid, businesslinedesc, sourceid, sourcedesc,
                                            preamount, than, bdate, edate, strategic, priorityid, prioritydesc,
                                            risklevelid, riskleveldesc, gradingid, gradingidesc, detailinfo,
                                            custid, custname, contactid, contactname);
                                    saleChanceDetailBean.setCurrency(currency);
                                    saleChanceDetailBean.setTotalquote(totalquote);
                                    saleChanceDetailBean.setDecimal(decimal);
                                    // orgname and groupname are set after construction, and
                                    // default to "" when missing.
                                    saleChanceDetailBean.setOrgname(jsonObjectChild.optString("orgname"));
                                    saleChanceDetailBean.setGroupname(jsonObjectChild.optString("groupname"));
                                } catch (Exception e) {
                                }
                                // Success sends what 1429 with a SaleChanceDetailBean or null in
                                // obj.
                                Message msg = Message.obtain();
                                msg.obj = saleChanceDetailBean;
                                msg.what = 1429;
                                handler.sendMessage(msg);
                                // 请求失败
                            } else if (jsonObject.getString("code").equals("1")) {
                                // The failure text sits in a catch-all. If "msg" is absent, no
                                // 1430 message is sent.
                                try {
                                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                    FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                    StringBuffer stringBuffer = new StringBuffer();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                            stringBuffer.append(jsonObjectChild.getString("desc"));
                                            stringBuffer.append(";");
                                        }
                                    }
                                    failureMsgBean.setDesc(stringBuffer.toString());
                                    Message msg = Message.obtain();
                                    msg.obj = failureMsgBean;
                                    msg.what = 1430;
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 锁定
     */

    public void lockChance(final Handler handler, RequestParams companyParams, String url) {
        // Takes (handler, params, url), like transferChance, and sends the same 1553 / 1554 / 905
        // codes.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, companyParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                        }
                        Message msg = Message.obtain();
                        msg.arg1 = statusCode;
                        msg.what = 1285;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String data = new String(responseBody, "utf-8");

                            Logger.getLogger(logTag).debug("onSuccess;" + data);

                            if (!TextUtils.isEmpty(data)) {
                                JSONObject jsonObject = new JSONObject(data);
                                // "0" sends 1553 with no payload.
                                if (jsonObject.getString("code").equals("0")) {// 修改成功
                                    Message msg = Message.obtain();
                                    msg.what = 1553;
                                    handler.sendMessage(msg);
                                } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                    FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                    StringBuffer stringBuffer = new StringBuffer();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                            stringBuffer.append(jsonObjectChild.getString("desc"));
                                            stringBuffer.append(";");
                                        }
                                    }
                                    failureMsgBean.setDesc(stringBuffer.toString());
                                    Message msg = Message.obtain();
                                    msg.obj = failureMsgBean;
                                    // Failure sends the FailureMsgBean as what 1554.
                                    msg.what = 1554;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 905;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }

                }
        );
    }

    /**
     * Posts params to url. "0" sends 1561, "1" sends 1568 with a FailureMsgBean, and an empty body
     * sends nothing. addContact and submitSuspend report with the same two codes.
     */
    public void updateChanceContact(final Handler handler, String url, RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                        }
                        Message msg = Message.obtain();
                        msg.arg1 = statusCode;
                        msg.what = 1285;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String data = new String(responseBody, "utf-8");
                            Logger.getLogger(logTag).debug("onSuccess;" + data);
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject jsonObject = new JSONObject(data);
                                // 请求成功
                                if (jsonObject.getString("code").equals("0")) {
                                    Message msg = Message.obtain();
                                    // Success is what 1561 with no payload.
                                    msg.what = 1561;
                                    handler.sendMessage(msg);
                                    // 请求失败
                                } else if (jsonObject.getString("code").equals("1")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                    FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                    StringBuffer stringBuffer = new StringBuffer();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                            stringBuffer.append(jsonObjectChild.getString("desc"));
                                            stringBuffer.append(";");
                                        }
                                    }
                                    failureMsgBean.setDesc(stringBuffer.toString());
                                    Message msg = Message.obtain();
                                    msg.obj = failureMsgBean;
                                    // Failure sends 1568 with the ";"-joined descriptions in a
                                    // FailureMsgBean.
                                    msg.what = 1568;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 查询机会下的联系人
     */

    public void loadChanceContacts(final Handler handler, String url) {
        // A GET listing the contacts attached to a chance, together with a server total.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.get(url,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                        }
                        Message msg = Message.obtain();
                        msg.arg1 = statusCode;
                        msg.what = 1285;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        int total = 0;
                        List<SeedContactBean> listData = new ArrayList<>();
                        try {
                            String data = new String(responseBody, "utf-8");
                            Logger.getLogger(logTag).debug("onSuccess;" + data);
                            // An empty body returns without a message.
                            if (TextUtils.isEmpty(data))
                                return;
                            JSONObject jsonObject = new JSONObject(data);
                            try {
                                // total stays 0 when "total" is missing or not a number.
                                total = Integer.parseInt(jsonObject.getString("total"));
                            } catch (Exception e) {
                            }
                            if (jsonObject.getString("code").equals("2")) {// 查询成功
                                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                                SeedContactBean seedContactBean = null;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                    try {
                                        // Every field here comes from optString, so a missing key
                                        // yields "" rather than failing the element. For example,
                                        // a contact with no "email" still arrives with email "".
                                        String contactid = jsonObjectChild.optString("contactid");
                                        String contactname = jsonObjectChild.optString("contactname");
                                        String persition = jsonObjectChild.optString("persition");
                                        String telephone = jsonObjectChild.optString("telephone");
                                        String email = jsonObjectChild.optString("email");
                                        String ismain = jsonObjectChild.optString("ismain");
                                        String chanceconid = null;
                                        try {
                                            chanceconid = jsonObjectChild.optString("chanceconid");
                                        } catch (Exception ex) {
                                        }

                                        seedContactBean = new SeedContactBean(contactid, contactname, persition,
                                                telephone, email, ismain, chanceconid);
                                        // authority and gender are set after construction and also
                                        // default to "".
                                        seedContactBean.setAuthority(jsonObjectChild.optString("authority"));
                                        seedContactBean.setGender(jsonObjectChild.optString("gender"));

                                    } catch (Exception e) {

                                    }
                                    listData.add(seedContactBean);
                                }
                                // Success sends what 1429 with List<SeedContactBean> in obj.
                                Message msg = Message.obtain();
                                msg.obj = listData;
                                if (total != -1) {// 传-1表示不需要设置的total
                                    msg.arg1 = total;
                                }
                                msg.what = 1429;
                                handler.sendMessage(msg);

                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                StringBuffer stringBuffer = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                        stringBuffer.append(jsonObjectChild.getString("desc"));
                                        stringBuffer.append(";");
                                    }
                                }
                                failureMsgBean.setDesc(stringBuffer.toString());
                                Message msg = Message.obtain();
                                // Failure sends 1430 with a FailureMsgBean.
                                msg.obj = failureMsgBean;
                                msg.what = 1430;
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
     * 报价单列表
     */

    public void loadQuotes(final Handler handler, String url) {
        // A GET for quote summaries, whose reply does not need a total.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                List<SalesChanceSeedQuoteItem> listData = new ArrayList<>();
                try {
                    String data = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + data);
                    if (TextUtils.isEmpty(data))
                        return;
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("code").equals("2")) {// 查询成功
                        JSONArray jsonArray = jsonObject.getJSONArray("datas");
                        // 解析失败的条目跳过
                        SalesChanceSeedQuoteItem squoteBean = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                            try {
                                // quoteid, quotename, status, price, quotedate and notes are
                                // required. The first missing key drops this quote through the
                                // per-element catch.
                                String quoteid = jsonObjectChild.getString("quoteid");
                                String quotename = jsonObjectChild.getString("quotename");
                                String status = jsonObjectChild.getString("status");
                                String price = jsonObjectChild.getString("price");
                                String quotedate = jsonObjectChild.getString("quotedate");
                                String notes = jsonObjectChild.getString("notes");

                                squoteBean = new SalesChanceSeedQuoteItem(quoteid,
                                        quotename, status, price, quotedate,
                                        notes);

                                try {
                                    // The commit field is filled from the reply's "empname".
                                    // currency defaults to "" when absent.
                                    squoteBean.setCommit(jsonObjectChild.optString("empname"));
                                    squoteBean.setCurrency(jsonObjectChild.optString("currency"));
                                } catch (Exception e) {
                                }
                                listData.add(squoteBean);
                            } catch (Exception e) {

                            }
                        }

                        // Success sends what 1429 with List<SalesChanceSeedQuoteItem> in obj, and
                        // arg1 stays 0.
                        Message msg = Message.obtain();
                        msg.obj = (Object) listData;
                        msg.what = 1429;
                        handler.sendMessage(msg);

                    } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                        JSONArray jsonArray = jsonObject.getJSONArray("msg");
                        FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                        StringBuffer stringBuffer = new StringBuffer();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                stringBuffer.append(jsonObjectChild.getString("desc"));
                                stringBuffer.append(";");
                            }
                        }
                        failureMsgBean.setDesc(stringBuffer.toString());
                        Message msg = Message.obtain();
                        // Failure sends 1430 with a FailureMsgBean.
                        msg.obj = failureMsgBean;
                        msg.what = 1430;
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
     * 保存明细里的quoteid
     */

    public void saveQuoteId(final Handler handler, String url, RequestParams params) {
        // A POST whose success code is "2", the query style. Its reply returns a quote id in
        // "datas".
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String quoteId = null;
                try {
                    String data = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + data);
                    // An empty body sends 1285 with arg1 0, the same code used for transport
                    // failure.
                    if (TextUtils.isEmpty(data)) {
                        Message msg = Message.obtain();
                        msg.what = 1285;
                        handler.sendMessage(msg);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("code").equals("2")) {// 查询成功
                        JSONArray jsonArray = jsonObject.getJSONArray("datas");
                        // Every element that has "quoteid" overwrites the result, and an element
                        // without it keeps the previous value. For example,
                        // [{"quoteid":"Q1"},{},{"quoteid":"Q3"}] gives "Q3", while
                        // [{"quoteid":"Q1"},{}] gives "Q1".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                            try {
                                quoteId = jsonObjectChild.getString("quoteid");
                            } catch (Exception e) {

                            }
                        }
                        Message msg = Message.obtain();
                        // Success sends what 1431 with the id String, or null if no element had
                        // one. submitClose uses 1431 too, with no payload.
                        msg.obj = (Object) quoteId;
                        msg.what = 1431;
                        handler.sendMessage(msg);

                    } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                        JSONArray jsonArray = jsonObject.getJSONArray("msg");
                        FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                        StringBuffer stringBuffer = new StringBuffer();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                stringBuffer.append(jsonObjectChild.getString("desc"));
                                stringBuffer.append(";");
                            }
                        }
                        failureMsgBean.setDesc(stringBuffer.toString());
                        Message msg = Message.obtain();
                        msg.obj = failureMsgBean;
                        // Failure sends 1432 with a FailureMsgBean, which is also submitClose's
                        // failure code.
                        msg.what = 1432;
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
     * 获取机会号
     */
    public void loadChanceNumbers(final Handler handler, String url) {
        // A GET for (chance, desc) pairs. total is parsed only after the code check has passed.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                int total = 0;

                List<Chance> listData = new ArrayList<>();
                try {
                    String data = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + data);
                    if (TextUtils.isEmpty(data))
                        return;
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getString("code").equals("2")) {// 查询成功
                        try {
                            total = Integer.parseInt(jsonObject.getString("total"));
                        } catch (Exception e) {
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("datas");
                        listData.clear();
                        // 取值失败时沿用上一条的值
                        String chance2 = null;
                        String desc = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Chance chance3 = null;
                            JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                            // Both keys share one try. If "chance" is missing, desc is not read
                            // either, and both keep the previous element's values. For example,
                            // [{"chance":"C1","desc":"A"},{"desc":"B"}] yields ("C1","A") twice,
                            // whereas searchChances would give ("C1","B").
                            try {
                                chance2 = jsonObjectChild.getString("chance");
                                desc = jsonObjectChild.getString("desc");
                            } catch (Exception e) {

                            }
                            chance3 = new Chance(chance2, desc);
                            listData.add(chance3);
                        }
                        // Success sends what 1429 with List<Chance> in obj and total in arg1.
                        Message msg = Message.obtain();
                        msg.what = 1429;
                        msg.obj = (Object) listData;
                        msg.arg1 = total;
                        handler.sendMessage(msg);
                    } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                        // Failure sends what 1430 with no payload and ignores the reply's "msg".
                        Message msg = Message.obtain();
                        msg.what = 1430;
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
     * 添加联系人
     */

    public void addContact(final Handler handler, String url, RequestParams companyParams) {
        // This POST sets no timeout and logs nothing in onFailure. The raw reply is written to
        // android.util.Log under "GRT".
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.post(url, companyParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String data = new String(responseBody, "utf-8");
                    Log.i("GRT", "detailSave:" + data);
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // "0" sends 1561, the same success code as updateChanceContact and
                            // submitSuspend.
                            if (jsonObject.getString("code").equals("0")) {// 新建成功
                                Message msg = Message.obtain();
                                msg.what = 1561;
                                handler.sendMessage(msg);
                            } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                                FailureMsgBean failureMsgBean = null;
                                // If "msg" is missing, the catch-all leaves failureMsgBean null.
                                // What 1568 is still sent, then with a null obj.
                                try {
                                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                    failureMsgBean = new FailureMsgBean(null);
                                    StringBuffer stringBuffer = new StringBuffer();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                            stringBuffer.append(jsonObjectChild.getString("desc"));
                                            stringBuffer.append(";");
                                        }
                                    }
                                    failureMsgBean.setDesc(stringBuffer.toString());
                                } catch (Exception e) {
                                }
                                Message msg = Message.obtain();
                                msg.what = 1568;
                                msg.obj = failureMsgBean;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty body is reported as 1285 with arg1 0.
                        Message msg = Message.obtain();
                        msg.what = 1285;
                        handler.sendMessage(msg);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 提交关闭
     */

    public void submitClose(final Handler handler, String url, RequestParams companyParams) {
        // Takes (handler, url, params). Neither the reply body nor a success trace is logged.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, companyParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String data = new String(responseBody, "utf-8");
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // "0" sends what 1431 with no payload.
                        if (jsonObject.getString("code").equals("0")) {// 修改成功
                            Message msg = Message.obtain();
                            msg.what = 1431;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                            try {
                                // Failure sends 1432 with a FailureMsgBean. A missing "msg" is
                                // swallowed by the catch-all and sends nothing.
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                StringBuffer stringBuffer = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                        stringBuffer.append(jsonObjectChild.getString("desc"));
                                        stringBuffer.append(";");
                                    }
                                }
                                failureMsgBean.setDesc(stringBuffer.toString());
                                Message msg = Message.obtain();
                                msg.obj = failureMsgBean;
                                msg.what = 1432;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // An empty body is treated exactly like success and sends 1431, so the
                        // handler cannot tell the two apart.
                        Message msg = Message.obtain();
                        msg.what = 1431;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }

        });
    }

    /**
     * 提交挂起
     */

    public void submitSuspend(final Handler handler, String url, RequestParams companyParams) {
        // Takes (handler, url, params). Success "0" sends 1561, failure "1" sends 1568 with a
        // FailureMsgBean, and an empty body sends nothing.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, companyParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String data = new String(responseBody, "utf-8");
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // "0" sends 1561 with no payload.
                        if (jsonObject.getString("code").equals("0")) {// 修改成功
                            Message msg = Message.obtain();
                            msg.what = 1561;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                            try {
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                StringBuffer stringBuffer = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                        stringBuffer.append(jsonObjectChild.getString("desc"));
                                        stringBuffer.append(";");
                                    }
                                }
                                failureMsgBean.setDesc(stringBuffer.toString());
                                Message msg = Message.obtain();
                                msg.obj = failureMsgBean;
                                msg.what = 1568;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }

        });
    }

    /**
     * 提交过期
     */

    public void submitExpire(final Handler handler, String url, RequestParams companyParams) {
        // Takes (handler, url, params). Success sends 1544 and failure sends 1543, so here the
        // failure code is the lower number.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, companyParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String data = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + data);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // "0" sends 1544 with no payload.
                        if (jsonObject.getString("code").equals("0")) {// 修改成功
                            Message msg = Message.obtain();
                            msg.what = 1544;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                            try {
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                StringBuffer stringBuffer = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                        stringBuffer.append(jsonObjectChild.getString("desc"));
                                        stringBuffer.append(";");
                                    }
                                }
                                failureMsgBean.setDesc(stringBuffer.toString());
                                Message msg = Message.obtain();
                                msg.obj = failureMsgBean;
                                // Failure sends 1543 with a FailureMsgBean. A missing "msg" is
                                // swallowed and sends nothing.
                                msg.what = 1543;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }

        });
    }

    /**
     * 查询客户详情
     */

    public void loadCustomerDetail(final Handler handler, String url) {
        // A GET for one customer's detail record. The body is logged with the prefix "data=".
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.get(url,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                        }
                        Message msg = Message.obtain();
                        msg.arg1 = statusCode;
                        msg.what = 1285;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String data = new String(responseBody, "utf-8");
                            Logger.getLogger(logTag).debug("data=" + data);
                            SalesChanceCustomerDetailBean detailBean = null;
                            // An empty body sends what 1429 with a null obj, just as
                            // loadChanceDetail does.
                            if (TextUtils.isEmpty(data)) {
                                Message msg = Message.obtain();
                                msg.obj = detailBean;
                                msg.what = 1429;
                                handler.sendMessage(msg);
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(data);
                            // 请求成功
                            if (jsonObject.getString("code").equals("2")) {
                                try {
                                    // Here getJSONArray and getJSONObject(0) sit inside the
                                    // catch-all. An empty "datas" therefore still sends 1429 with
                                    // a null bean, whereas loadChanceDetail sends nothing in that
                                    // case.
                                    JSONObject jsonObjectChild = jsonObject.getJSONArray("datas").getJSONObject(0);
                                    // 客户编号
                                    String custid = jsonObjectChild.getString("custid");
                                    // 客户描述
                                    String custdesc = jsonObjectChild.getString("custdesc");
                                    // 客户类别
                                    String custgroupid = jsonObjectChild.getString("custgroupid");
                                    // 客户类别描述
                                    String custgroupdesc = jsonObjectChild.getString("groupname");
                                    // 网址
                                    String website = jsonObjectChild.getString("website");
                                    // 注册资金
                                    String regmoney = jsonObjectChild.getString("regmoney");
                                    // 企业性质
                                    String natureid = jsonObjectChild.getString("natureid");
                                    String naturedesc = jsonObjectChild.getString("naturedesc");
                                    // 经营行业
                                    String manageindustryid = jsonObjectChild.getString("industryid");
                                    String manageindustrydesc = jsonObjectChild.getString("industrydesc");
                                    // 企业规模
                                    String enterpriseid = jsonObjectChild.getString("empnumid");
                                    String enterprisedesc = jsonObjectChild.getString("empnumdesc");
                                    // 区域
                                    String countryid = jsonObjectChild.getString("countryid");
                                    String areadesc = jsonObjectChild.getString("countrydesc");
                                    // 省份
                                    String province = jsonObjectChild.getString("province");
                                    // 城市
                                    String city = jsonObjectChild.getString("city");
                                    // 邮编
                                    String postcode = jsonObjectChild.getString("postcode");
                                    // 通讯地址
                                    String address = jsonObjectChild.getString("address");
                                    // The link and profession fields use optString and default to
                                    // "". "headcoutid" and "headcoutdesc" are read under exactly
                                    // those key names.
                                    String linkid = jsonObjectChild.optString("linkid");
                                    String linkname = jsonObjectChild.optString("linkname");
                                    String profession = jsonObjectChild.optString("professionid");
                                    String professiondesc = jsonObjectChild.optString("professiondesc");
                                    String headcou = jsonObjectChild.optString("headcoutid");
                                    String headcoudesc = jsonObjectChild.optString("headcoutdesc");
                                    String revenue = null;
                                    try {
                                        // revenue, workemail and workphone each sit in their own
                                        // try, so each is independently null when absent.
                                        revenue = jsonObjectChild.getString("revenue");
                                    } catch (Exception e) {
                                    }
                                    String workemail = null;
                                    try {
                                        workemail = jsonObjectChild.getString("workemail");
                                    } catch (Exception e) {
                                    }
                                    String workphone = null;
                                    try {
                                        workphone = jsonObjectChild.getString("workphone");
                                    } catch (Exception e) {
                                    }
                                    //币种
                                    String currency = jsonObjectChild.optString("currency");
                                    //小数位
                                    String decimal = jsonObjectChild.optString("decimal");
                                    // This constructor takes 21 values, from custid through
                                    // workphone. Any missing required getString field above skips
                                    // construction and leaves detailBean null.
                                    detailBean = new SalesChanceCustomerDetailBean(custid,
                                            custdesc, custgroupid, custgroupdesc, website, regmoney, natureid,
                                            naturedesc, manageindustryid, manageindustrydesc, enterpriseid,
                                            enterprisedesc, countryid, areadesc, province, city, postcode, address,
                                            revenue, workemail, workphone);
                                    detailBean.setCurrency(currency);
                                    detailBean.setDecimal(decimal);
                                    detailBean.setLinkid(linkid);
                                    detailBean.setLinkname(linkname);
                                    // registerdate and cooperatedate are set straight from
                                    // optString, so they are "" when absent.
                                    detailBean.setRegisterdate(jsonObjectChild.optString("registerdate"));
                                    detailBean.setCooperatedate(jsonObjectChild.optString("cooperatedate"));
                                    detailBean.setProfessionid(profession);
                                    detailBean.setHeadcoutid(headcou);
                                    detailBean.setProfessiondesc(professiondesc);
                                    detailBean.setHeadcoutdesc(headcoudesc);
                                } catch (Exception e) {
                                }
                                // Success sends 1429 with a SalesChanceCustomerDetailBean or null.
                                Message msg = Message.obtain();
                                msg.obj = detailBean;
                                msg.what = 1429;
                                handler.sendMessage(msg);
                                // 请求失败
                            } else if (jsonObject.getString("code").equals("1")) {
                                try {
                                    // Failure sends 1430 with a FailureMsgBean. A missing "msg"
                                    // sends nothing.
                                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                    FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                    StringBuffer stringBuffer = new StringBuffer();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                            stringBuffer.append(jsonObjectChild.getString("desc"));
                                            stringBuffer.append(";");
                                        }
                                    }
                                    failureMsgBean.setDesc(stringBuffer.toString());
                                    Message msg = Message.obtain();
                                    msg.obj = failureMsgBean;
                                    msg.what = 1430;
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 客户保存
     */

    public void saveCustomer(final Handler handler, String url, RequestParams companyParams) {
        // Takes (handler, url, params). Success "0" sends 1539. Failure "1" sends 1540 with a
        // plain String, as saveChanceNotes does. An empty body sends nothing.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, companyParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String data = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + data);
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // "0" sends 1539 with no payload.
                            if (jsonObject.getString("code").equals("0")) {// 新建成功
                                Message msg = Message.obtain();
                                msg.what = 1539;
                                handler.sendMessage(msg);
                            } else if (jsonObject.getString("code").equals("1")) {// 失败时返回的字段
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                StringBuffer stringBuffer = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                        stringBuffer.append(jsonObjectChild.getString("desc"));
                                        stringBuffer.append(";");
                                    }
                                }
                                Message msg = Message.obtain();
                                // obj is the ";"-joined String. For example, one description "Tax
                                // id invalid" arrives as "Tax id invalid;".
                                msg.obj = stringBuffer.toString();
                                msg.what = 1540;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 查询联系人详情
     */

    public void loadContactDetail(final Handler handler, String url) {
        // A GET for one contact's detail record within a chance. The body is logged with the
        // prefix "data=".
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.get(url,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                        }
                        Message msg = Message.obtain();
                        msg.arg1 = statusCode;
                        msg.what = 1285;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String data = new String(responseBody, "utf-8");
                            Logger.getLogger(logTag).debug("data=" + data);
                            SaleChanceContactDetailBeanNew saleChanceDetailBean = null;
                            // An empty body sends 1429 with a null obj.
                            if (TextUtils.isEmpty(data)) {
                                Message msg = Message.obtain();
                                msg.obj = saleChanceDetailBean;
                                msg.what = 1429;
                                handler.sendMessage(msg);
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(data);
                            // 请求成功
                            if ("2".equals(jsonObject.getString("code"))) {
                                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                                // Only element 0 is read, and it is read outside the catch-all. An
                                // empty "datas" therefore throws into the outer catch, and no
                                // message is sent.
                                JSONObject jsonObjectChild = jsonArray.getJSONObject(0);
                                try {
                                    // 机会编号
                                    String chance = jsonObjectChild.getString("chance");
                                    // 机会名称
                                    String chancedesc = jsonObjectChild.getString("chancedesc");
                                    // 头衔
                                    String title = jsonObjectChild.getString("title");
                                    // 头衔名称
                                    String titledesc = jsonObjectChild.getString("titledesc");
                                    // 岗位
                                    String position = jsonObjectChild.getString("position");
                                    // 所在部门
                                    String department = jsonObjectChild.getString("department");
                                    // 参与阶段
                                    String status = jsonObjectChild.getString("status");
                                    // 电话
                                    String telephone = jsonObjectChild.getString("telephone");
                                    // 备注
                                    String notes = jsonObjectChild.getString("notes");
                                    // 邮箱
                                    String email = jsonObjectChild.getString("email");
                                    // 主联系人
                                    String ismain = jsonObjectChild.getString("ismain");
                                    saleChanceDetailBean = new SaleChanceContactDetailBeanNew(chance, chancedesc,
                                            ismain, position, department, title, titledesc, status,
                                            telephone, email, notes);
                                } catch (Exception e) {
                                }
                                // Success sends 1429 with a SaleChanceContactDetailBeanNew or
                                // null.
                                Message msg = Message.obtain();
                                msg.obj = saleChanceDetailBean;
                                msg.what = 1429;
                                handler.sendMessage(msg);
                                // 请求失败
                            } else if (jsonObject.getString("code").equals("1")) {
                                try {
                                    // Failure sends 1430 with a FailureMsgBean, or nothing if
                                    // "msg" is missing.
                                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                    FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                                    StringBuffer stringBuffer = new StringBuffer();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                            stringBuffer.append(jsonObjectChild.getString("desc"));
                                            stringBuffer.append(";");
                                        }
                                    }
                                    failureMsgBean.setDesc(stringBuffer.toString());
                                    Message msg = Message.obtain();
                                    msg.obj = failureMsgBean;
                                    msg.what = 1430;
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 查询明细详情(产品线)
     */
    public void loadProducts(final Handler handler, RequestParams params, String url) {
        // Despite querying products, this method POSTs params to url. Its onFailure logs nothing
        // before sending 1285.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                TextUtils.isEmpty(error.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String data = new String(responseBody, "utf-8");
                    // The raw reply is written to android.util.Log under "GRT".
                    Log.i("GRT", "parseListApproveGet:" + data);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // Only "2" is success here. Any other code except "1" sends nothing.
                        if ("2".equals(jsonObject.getString("code"))) {
                            JSONArray dataArray = jsonObject
                                    .getJSONArray("datas");
                            SquoteProductBean productBean = null;
                            List<SquoteProductBean> list = new ArrayList<SquoteProductBean>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject itemObject = dataArray
                                        .getJSONObject(i);
                                // Each element gets a new SquoteProductBean, and each of the eight
                                // fields has its own try. A missing key leaves just that field
                                // null, and the product is still added.
                                productBean = new SquoteProductBean();
                                // ---产品编号
                                String prodid = null;
                                try {
                                    prodid = itemObject.getString("prodid");
                                } catch (Exception e) {
                                }
                                // ---产品描述
                                String proddesc = null;
                                try {
                                    proddesc = itemObject.getString("proddesc");
                                } catch (Exception e) {
                                }
                                // ---单价
                                String price = null;
                                try {
                                    price = itemObject.getString("price");
                                } catch (Exception e) {
                                }
                                // ---单位
                                String uom = null;
                                try {
                                    uom = itemObject.getString("uom");
                                } catch (Exception e) {
                                }
                                // ---规格
                                String norm = null;
                                try {
                                    norm = itemObject.getString("norm");
                                } catch (Exception e) {
                                }
                                // ---数量
                                String number = null;
                                try {
                                    number = itemObject.getString("number");
                                } catch (Exception e) {
                                }
                                // ---最低价
                                String costprice = null;
                                try {
                                    // The reply's "minprice" is held in costprice and is then
                                    // passed to setMinprice, not to a cost setter.
                                    costprice = itemObject.getString("minprice");
                                } catch (Exception e) {
                                }
                                // ---原成本价
                                String unitcost = null;
                                try {
                                    unitcost = itemObject.getString("unitcost");
                                } catch (Exception e) {
                                }
                                productBean.setProdid(prodid);
                                productBean.setProddesc(proddesc);
                                productBean.setPrice(price);
                                productBean.setUom(uom);
                                productBean.setNorm(norm);
                                productBean.setNumber(number);
                                productBean.setMinprice(costprice);
                                productBean.setUnitcost(unitcost);
                                list.add(productBean);
                            }
                            // Success sends what 1429 with List<SquoteProductBean>, in server
                            // order.
                            Message msg = Message.obtain();
                            msg.what = 1429;
                            msg.obj = list;
                            handler.sendMessage(msg);
                        } else if ("1".equals(jsonObject.getString("code"))) {
                            StringBuffer sb = new StringBuffer();
                            JSONArray msgArray = jsonObject
                                    .getJSONArray("msg");
                            // The descriptions are concatenated with no separator ("A","B" → "AB")
                            // and sent as a String under 1430.
                            for (int i = 0; i < msgArray.length(); i++) {
                                JSONObject itemObject = msgArray.getJSONObject(i);
                                sb.append(itemObject.getString("desc"));
                            }
                            Message msg = Message.obtain();
                            msg.what = 1430;
                            msg.obj = sb.toString();
                            handler.sendMessage(msg);
                        }
                    } else {
                        // An empty body is reported as 1285 with arg1 0.
                        Message msg = Message.obtain();
                        msg.what = 1285;
                        handler.sendMessage(msg);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 联系人新建验证
     */
    public void validateNewContact(final Context context, final Handler handler, String url,
                                   RequestParams params) {
        // Unlike every other method here, the request goes through the shared AsyncHttpController
        // instance for the given context. The response arrives already parsed as a JSONObject in
        // onHaiSuccess.
        AsyncHttpController.getInstance(context).post(context, url, params, 1, true, false,
                new HaiResponseHandler() {

                    @Override
                    public void onHaiSuccess(Object object) {
                        try {
                            // The object is cast to JSONObject. A different type throws
                            // ClassCastException, which the general catch prints. Only code "0"
                            // sends a message, what 12563 with no payload, and any other code
                            // sends nothing.
                            String code = ((JSONObject) object).getString("code");
                            if ("0".equals(code)) {
                                Message msg = Message.obtain();
                                msg.what = 12563;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object object) {

                    }

                });

    }

}
