/*
 * Runs the HTTP calls for the project outsourcing screens. Each public method sends one
 * asynchronous GET or POST with the loopj client, turns the JSON reply into model beans, and
 * returns the outcome through the caller's Handler as a Message. Every reply is read as an object
 * whose field code picks a branch: "2" mostly carries a datas array, "1" a msg array of objects
 * with desc, and "0" a bare success, while postDocList also handles "3" and "6". Each call builds
 * its own client, so the only state shared between calls is the log tag and the timeout fields.
 * Results arrive later and only as messages; a reply that fails JSON parsing or carries an
 * unhandled code sends no message.
 */
package com.dorrafen.psa.activity.alienchange.projectout;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.expenses.parser.FailureMsgListParser;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.OverTimeDocListModel;
import com.dorrafen.psa.model.OverTimeProjTaskModel;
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
 * 项目外协数据解析
 */
public class ProjectOutsourcingParser extends BaseParseData {
    /**
     * Tag passed to Log.i and Logger.getLogger in this class; the response dumps in
     * parseRejectPost, postApproveResult and getApproverList are logged under a separate literal
     * tag instead.
     */
    private String logTag = "ProjectOutsourcing_ParseData";
    /**
     * Request timeout in milliseconds, handed to setTimeout: 30 * 1000 = 30000 ms, so a request
     * that stalls for 30 seconds ends in onFailure rather than onSuccess.
     */
    private int TIMEOUT = 30 * 1000; // Timeout

    /**
     * 物料编码
     */
    public void getResourceList(final Handler handler, String urlString) {
        // A fresh client is built for every call, using HTTP on port 80 and HTTPS on port 443, so
        // no client object is shared between requests.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        // setTimeout runs after configure, so TIMEOUT is the value in force whatever the shared
        // configurer sets.
        client.setTimeout(TIMEOUT);
        // The anonymous handler gets either onSuccess or onFailure for this GET, and both report
        // only by sending to the supplied handler, which is the caller's only way to see the
        // result.
        client.get(urlString, new AsyncHttpResponseHandler() {
            // arg0 is the HTTP status code, and 0 when no response arrived, as on a timeout. It is
            // copied to arg1 so the handler can tell a server error from a dropped connection. The
            // throwable's message is logged only when it is non-empty. Every method in this class
            // sends 1285 from its onFailure.
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage()))
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            // Decodes the body and branches on code. An empty body sends 905, code "2" sends the
            // parsed list as 1429, and code "1" sends the joined error text as 1430.
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    // UTF-8 is a charset every Java runtime must support, so the
                    // UnsupportedEncodingException catch at the end exists only because this
                    // constructor declares it.
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + json);
                    if (!TextUtils.isEmpty(json)) {
                        List<ProjectOutsourcingInfoDocBean> projectOutSourcingList = new ArrayList<ProjectOutsourcingInfoDocBean>();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(json);
                            // Android's getString coerces non-string values, so a numeric code 2
                            // also matches "2". A missing code throws JSONException, which the
                            // catch below swallows, and the handler then gets no message.
                            if (jsonObject.getString("code").equals("2")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                                // Every datas entry must have rescode, resdesc and uomdesc. One
                                // missing key throws out of the whole loop, so a single bad entry
                                // drops the entire list, not just that entry.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject res = jsonArray.getJSONObject(i);
                                    // Go by the keys, not the local names: rescode goes to
                                    // setRescode, resdesc to setResdesc and uomdesc to setUomdesc.
                                    String date = res.getString("rescode");
                                    String projdesc = res.getString("resdesc");
                                    String customer = res.getString("uomdesc");
                                    ProjectOutsourcingInfoDocBean bean = new ProjectOutsourcingInfoDocBean();
                                    bean.setRescode(date);
                                    bean.setResdesc(projdesc);
                                    bean.setUomdesc(customer);
                                    projectOutSourcingList.add(bean);
                                }
                                Message msg = Message.obtain();
                                // obj is a List of ProjectOutsourcingInfoDocBean in datas order.
                                // It is empty when datas is [].
                                msg.what = 1429;
                                msg.obj = projectOutSourcingList;
                                handler.sendMessage(msg);
                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray msgJsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean item = new FailureMsgBean(null);
                                // Each desc is appended followed by a semicolon, so descs "a" and
                                // "b" give "a;b;" and an empty msg array gives "".
                                StringBuffer stringBuffer = new StringBuffer();
                                if (null != msgJsonArray && msgJsonArray.length() > 0) {
                                    for (int j = 0; j < msgJsonArray.length(); j++) {
                                        JSONObject object = msgJsonArray.getJSONObject(j);
                                        String des = object.getString("desc");
                                        stringBuffer.append(des).append(";");
                                    }
                                }
                                item.setDesc(stringBuffer.toString());
                                Message msg = Message.obtain();
                                msg.obj = item;
                                // obj here is a FailureMsgBean holding the joined text.
                                // getOutsourcingList sends the same what value 1430 with a plain
                                // String as obj, so a handler shared by both must check the obj
                                // type.
                                msg.what = 1430;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message msg = Message.obtain();
                        // 905 marks an empty response body and carries no obj.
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
     * 审批人列表
     */
    public void getCategoryList(final Handler handler, RequestParams entityParam, String urlString) {
        // POSTs entityParam and turns a code "2" reply into a flat ApproverInfo list built from
        // the nested appgroups arrays of each datas entry.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(TIMEOUT);
        client.post(urlString, entityParam, new AsyncHttpResponseHandler() {
            // Same failure path as getResourceList: logs a non-empty throwable message and sends
            // 1285 with the status in arg1.
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage()))
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Log.i(logTag, "json:" + json);
                    List<ApproverInfo> approverList = new ArrayList<ApproverInfo>();
                    // The empty-body check runs before any JSON parsing and returns early after
                    // sending 905.
                    if (TextUtils.isEmpty(json)) {
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                        return;
                    }
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(json);
                        JSONArray jsonArray;
                        // Code "0" sends 1617 with no obj, and datas is not read.
                        if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.what = 1617;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("2")) {
                            jsonArray = jsonObject.getJSONArray("datas");
                            // appgroupcode carries over to later entries that lack it
                            String appgroupcode = null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsononbject = jsonArray.getJSONObject(i);
                                // A missing appgroupcode is swallowed and the previous value is
                                // kept; entries before the first one that has it get null.
                                // Example: datas [{appgroupcode:"G1", appgroups:[a,b]},
                                // {appgroups:[c]}] yields a, b and c all tagged G1.
                                try {
                                    appgroupcode = jsononbject.getString("appgroupcode");
                                } catch (Exception e) {
                                }
                                // appgroups is required on every entry, and approver and name on
                                // every group member. Any missing key throws JSONException, which
                                // is caught below, and the handler receives nothing.
                                JSONArray arr2 = jsononbject.getJSONArray("appgroups");
                                for (int j = 0; j < arr2.length(); j++) {
                                    ApproverInfo approverInfo = new ApproverInfo();
                                    JSONObject object = arr2.getJSONObject(j);
                                    String approver = object.getString("approver");
                                    String name = object.getString("name");
                                    approverInfo.setAppgroupcode(appgroupcode);
                                    approverInfo.setApprover(approver);
                                    approverInfo.setName(name);
                                    // Groups from all entries are appended in order into one list,
                                    // so the grouping survives only through each item's
                                    // appgroupcode.
                                    approverList.add(approverInfo);
                                }
                            }
                            Message msg = Message.obtain();
                            msg.obj = approverList;
                            // obj is the flat List of ApproverInfo. It is empty if datas is [] or
                            // every appgroups array is empty.
                            msg.what = 1606;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            jsonArray = jsonObject.getJSONArray("msg");
                            // A new bean replaces the previous one on each pass, so only the last
                            // desc reaches the handler, and obj stays null for an empty msg array.
                            // Example: msg [{desc:"x"},{desc:"y"}] sends a bean whose desc is "y".
                            FailureMsgBean bean = null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                bean = new FailureMsgBean();
                                bean.setDesc(jsonObject1.getString("desc"));
                            }
                            Message msg = Message.obtain();
                            msg.what = 1618;
                            msg.obj = bean;
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e1) {
                        Log.i(logTag, e1.getMessage());
                    }
                } catch (UnsupportedEncodingException e) {
                    Log.i(logTag, e.getMessage());
                }
            }
        });
    }

    /**
     * 项目的wbs
     */
    public void getMaterialProjWbs(final Handler handler, String urlString) {
        // GETs project and WBS data. Codes "2" and "0" take the same branch, and both read datas.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(TIMEOUT);
        client.get(urlString, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                // Same failure path as the other GET methods: logs a non-empty message and sends
                // 1285 with the status in arg1.
                if (!TextUtils.isEmpty(arg3.getMessage()))
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + json);
                    // Here an empty body sends no message at all, where getResourceList would send
                    // 905.
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(json);
                            // item is declared outside the loop and reassigned for each entry, so
                            // the message carries only the model built from the last datas entry,
                            // or null when datas is empty. Example: entries for P1 then P2 send
                            // only P2's proj, projdesc, wbs and wbsdesc.
                            OverTimeProjTaskModel item = null;
                            // Because "0" takes this branch too, a code "0" reply without a datas
                            // array throws JSONException and sends nothing.
                            if (jsonObject.getString("code").equals("2") || jsonObject.getString("code").equals("0")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    item = new OverTimeProjTaskModel();
                                    JSONObject res = jsonArray.getJSONObject(i);
                                    // All four keys proj, projdesc, wbs and wbsdesc are required;
                                    // one missing key stops the whole parse with no message.
                                    String proj = res.getString("proj");
                                    String projdesc = res.getString("projdesc");
                                    String wbs = res.getString("wbs");
                                    String wbsdesc = res.getString("wbsdesc");
                                    item.setProj(proj);
                                    item.setProjdesc(projdesc);
                                    item.setWbs(wbs);
                                    item.setWbsdesc(wbsdesc);
                                }
                                Message msg = Message.obtain();
                                msg.what = 1177;
                                msg.obj = item;
                                handler.sendMessage(msg);
                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray msgJsonArray = jsonObject.getJSONArray("msg");
                                // Error descs are joined as "desc;desc;" into a FailureMsgBean and
                                // sent as 1280.
                                FailureMsgBean bean = new FailureMsgBean(null);
                                StringBuffer stringBuffer = new StringBuffer();
                                if (null != msgJsonArray && msgJsonArray.length() > 0) {
                                    for (int j = 0; j < msgJsonArray.length(); j++) {
                                        JSONObject object = msgJsonArray.getJSONObject(j);
                                        String des = object.getString("desc");
                                        stringBuffer.append(des).append(";");
                                    }
                                }
                                bean.setDesc(stringBuffer.toString());
                                Message msg = Message.obtain();
                                msg.obj = bean;
                                msg.what = 1280;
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

    //delete
    public void material_delete(final Handler handler, RequestParams entityParam, String urlString) {
        // POSTs entityParam to urlString. Code "0" is the only success path, and it carries no
        // data back.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(TIMEOUT);
        client.post(urlString, entityParam, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage()))
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(logTag).debug("json=" + json);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(json);
                            // Success sends 1561 with no obj; nothing in the body besides code is
                            // read.
                            if (jsonObject.getString("code").equals("0")) {
                                Message msg = Message.obtain();
                                msg.what = 1561;
                                handler.sendMessage(msg);
                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray msgJsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean item = new FailureMsgBean(null);
                                StringBuffer stringBuffer = new StringBuffer();
                                // Joins every desc with a trailing semicolon, so msg
                                // [{desc:"locked"}] becomes "locked;". The bean is sent as 1568.
                                if (null != msgJsonArray && msgJsonArray.length() > 0) {
                                    for (int j = 0; j < msgJsonArray.length(); j++) {
                                        JSONObject object = msgJsonArray.getJSONObject(j);
                                        String des = object.getString("desc");
                                        stringBuffer.append(des).append(";");
                                    }
                                }
                                item.setDesc(stringBuffer.toString());
                                Message msg = Message.obtain();
                                msg.obj = item;
                                msg.what = 1568;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message msg = Message.obtain();
                        // Empty body sends 905, matching getResourceList.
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
     * 废止
     *
     * @param handler
     * @param entityParam
     * @param urlString
     */
    public void parseRejectPost(final Handler handler, RequestParams entityParam, String urlString) {

        // Logs the URL and the string form of the parameters before the request is sent.
        Log.i(logTag, "urlString:" + urlString + "  requestparams:" + entityParam);
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(TIMEOUT);
        client.post(urlString, entityParam, new AsyncHttpResponseHandler() {

            // Sends 1285 with the status in arg1 but, unlike getResourceList, writes nothing to
            // the log.
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Log.i("CCG", "json:" + json);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(json);
                            // Code "0" sends 1625 with no obj; getApproverList sends the same what
                            // value with a list as obj.
                            if (jsonObject.getString("code").equals("0")) {
                                Message msg = Message.obtain();
                                msg.what = 1625;
                                handler.sendMessage(msg);
                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                // Only the last desc survives the loop, and obj is null when msg
                                // is empty; the result is sent as 1632.
                                FailureMsgBean bean = null;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    bean = new FailureMsgBean();
                                    bean.setDesc(jsonObject1.getString("desc"));
                                }
                                Message msg = Message.obtain();
                                msg.what = 1632;
                                msg.obj = bean;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        Message msg = Message.obtain();
                        // Empty body sends 905.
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
     * 加载列表的数据 handler
     */
    public void getOutsourcingList(final Handler handler, String urlString) {
        // GETs a list of outsourcing requests. Code "2" yields a list in obj plus a total count in
        // arg1; code "1" yields the joined error text as a String.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(TIMEOUT);
        client.get(urlString, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage()))
                    Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + json);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(json);
                            if (jsonObject.getString("code").equals("2")) {
                                List<ProjectOutsourcingBean> projectOutsourcingBeans = new ArrayList<ProjectOutsourcingBean>();
                                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                                if (null != jsonArray && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        // entries with missing fields are skipped
                                        try {
                                            // Each entry needs reqid, desc, status, projdesc and
                                            // requireddate. The constructor takes them in that
                                            // order, so status is the third argument and
                                            // requireddate the fifth.
                                            String reqId = object.getString("reqid");
                                            String desc = object.getString("desc");
                                            String type = object.getString("status");
                                            String requiredis = object.getString("projdesc");
                                            String oVerTimeTime = object.getString("requireddate");
                                            ProjectOutsourcingBean item = new ProjectOutsourcingBean(reqId, desc, type, requiredis, oVerTimeTime);
                                            projectOutsourcingBeans.add(item);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                                // total defaults to 0 when the key is absent or not an integer
                                // string: "37" gives arg1 37, while "abc" or no total field gives
                                // 0.
                                int total = 0;
                                try {
                                    String totalString = jsonObject.getString("total");
                                    total = Integer.parseInt(totalString);
                                } catch (Exception e) {
                                }
                                Message msg = Message.obtain();
                                msg.what = 1429;
                                msg.obj = projectOutsourcingBeans;
                                // arg1 comes from the total field and not from the list size, so
                                // it can differ from how many entries survived the skip above.
                                msg.arg1 = total;
                                handler.sendMessage(msg);
                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray msgJsonArray = jsonObject.getJSONArray("msg");
                                StringBuffer stringBuffer = new StringBuffer();
                                if (null != msgJsonArray && msgJsonArray.length() > 0) {
                                    for (int j = 0; j < msgJsonArray.length(); j++) {
                                        JSONObject object = msgJsonArray.getJSONObject(j);
                                        String des = object.getString("desc");
                                        stringBuffer.append(des).append(";");
                                    }
                                }
                                Message msg = Message.obtain();
                                // obj is the joined String itself, not a FailureMsgBean, although
                                // getResourceList uses the same what value 1430.
                                msg.obj = stringBuffer.toString();
                                msg.what = 1430;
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
     * 提交审批结果
     */
    public void postApproveResult(final Handler handler, RequestParams entityParam, String urlString) {

        // Logs the URL and parameters, then POSTs. Code "0" maps to 1575 with no obj and code "1"
        // to 1576 with a FailureMsgBean.
        Log.i(logTag, "urlString:" + urlString + "  requestparams:" + entityParam);
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(TIMEOUT);
        client.post(urlString, entityParam, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                // Failure sends 1285 with the status in arg1 and logs nothing.
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Log.i("CCG", "json:" + json);
                    // An empty body sends no message here, whereas parseRejectPost sends 905.
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(json);
                            if (jsonObject.getString("code").equals("0")) {
                                Message msg = Message.obtain();
                                msg.what = 1575;
                                handler.sendMessage(msg);
                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                // Only the last desc reaches the handler, and obj is null for an
                                // empty msg array.
                                FailureMsgBean bean = null;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    bean = new FailureMsgBean();
                                    bean.setDesc(jsonObject1.getString("desc"));
                                }
                                Message msg = Message.obtain();
                                msg.what = 1576;
                                msg.obj = bean;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 类别列表 catecode catedesc
     */
    public void getApproverList(final Handler handler, String urlString) {
        // GETs category codes and descriptions into TypeBean objects. Failures send 1285 without
        // logging.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(TIMEOUT);
        client.get(urlString, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Log.i("CCG", "json:" + json);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(json);

                            JSONArray jsonArray;

                            if (jsonObject.getString("code").equals("2")) {
                                jsonArray = jsonObject.getJSONArray("datas");
                                List<TypeBean> typeBeanList = new ArrayList<TypeBean>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    // Each field is read in its own try, so an entry missing
                                    // catecode still keeps its catedesc and the other way round. A
                                    // bean is added even when both are missing. Example:
                                    // [{catecode:"A"},{catedesc:"B"}] yields two beans, the first
                                    // with only catecode set and the second with only catedesc.
                                    TypeBean typeBean = new TypeBean();
                                    try {
                                        String catecode = jsonObject1.getString("catecode");
                                        typeBean.setCatecode(catecode);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        String catedesc = jsonObject1.getString("catedesc");
                                        typeBean.setCatedesc(catedesc);
                                    } catch (Exception e) {
                                    }
                                    typeBeanList.add(typeBean);
                                }
                                Message msg = Message.obtain();
                                // Sends 1625 with List<TypeBean> as obj; parseRejectPost sends
                                // 1625 with no obj.
                                msg.what = 1625;
                                msg.obj = typeBeanList;
                                handler.sendMessage(msg);
                            } else if (jsonObject.getString("code").equals("1")) {
                                //错误code=1
                                jsonArray = jsonObject.getJSONArray("msg");
                                // Only the last desc survives the loop, and obj is null for an
                                // empty msg array; the result is sent as 1346.
                                FailureMsgBean bean = null;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    bean = new FailureMsgBean();
                                    bean.setDesc(jsonObject1.getString("desc"));
                                }
                                Message msg = Message.obtain();
                                msg.what = 1346;
                                msg.obj = bean;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        Message msg = Message.obtain();
                        // Empty body sends 905.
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
     * 提交单据，按 code 返回单据、审批人或错误信息
     */
    public void postDocList(final Handler handler, RequestParams entityParam, String urlString) {
        // POSTs a document and branches on four codes. "6" sends one document model, "1" the
        // joined error text, "3" a list of document models each paired with the parsed failure
        // messages, and "2" a flat approver list.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(TIMEOUT);
        client.post(urlString, entityParam, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                // Logs the throwable message without the empty-message check used in
                // getResourceList, then sends 1285 with the status in arg1.
                Logger.getLogger(logTag).error("onFailure;" + arg3.getMessage());
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(logTag).debug("json=" + json);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(json);
                            JSONArray arr;
                            // pList is filled only in the "3" branch, and arr is used only in the
                            // "2" branch.
                            List<OverTimeDocListModel> pList = new ArrayList<OverTimeDocListModel>();
                            // item is reassigned for each datas entry, so code "6" sends only the
                            // model built from the last entry, or null when datas is empty.
                            OverTimeDocListModel item = null;
                            if (jsonObject.getString("code").equals("6")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    item = new OverTimeDocListModel();
                                    JSONObject res = jsonArray.getJSONObject(i);
                                    String title = null;
                                    // reqid is optional here: a missing key leaves title null and
                                    // prints a stack trace. status and showflow are required, and
                                    // the local type holds status while the local status holds
                                    // showflow.
                                    try {
                                        title = res.getString("reqid");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    String type = res.getString("status");
                                    String status = res.getString("showflow");
                                    item.setReqid(title);
                                    item.setStatus(type);
                                    item.setShowflow(status);
                                }
                                Message msg = Message.obtain();
                                msg.what = 1157;
                                msg.obj = item;
                                handler.sendMessage(msg);
                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray msgJsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean item1 = new FailureMsgBean(null);
                                StringBuffer stringBuffer = new StringBuffer();
                                if (null != msgJsonArray && msgJsonArray.length() > 0) {
                                    for (int j = 0; j < msgJsonArray.length(); j++) {
                                        JSONObject object = msgJsonArray.getJSONObject(j);
                                        String des = object.getString("desc");
                                        stringBuffer.append(des).append(";");
                                    }
                                }
                                item1.setDesc(stringBuffer.toString());
                                Message msg = Message.obtain();
                                msg.obj = item1;
                                msg.what = 1158;
                                handler.sendMessage(msg);
                            }else if(jsonObject.getString("code").equals("3")){
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                // FailureMsgListParser converts the whole msg array into one list.
                                // Each datas entry below gets its own FailureMsgBean built from
                                // that same list, so every document in the reply is paired with
                                // the full set of messages.
                                List<FailureMsgBean> failureMsgBeans = new FailureMsgListParser().parse(jsonArray);
                                JSONArray arr1 = jsonObject.getJSONArray("datas");
                                for (int i = 0; i < arr1.length(); i++) {
                                    OverTimeDocListModel bean = new OverTimeDocListModel();
                                    JSONObject jsonObject1 = arr1.getJSONObject(i);
                                    // reqid, status and showflow are all required in this branch,
                                    // unlike code "6", where reqid may be missing.
                                    String reqid = jsonObject1.getString("reqid");
                                    String status = jsonObject1.getString("status");
                                    String showflow = jsonObject1.getString("showflow");
                                    bean.setReqid(reqid);
                                    bean.setStatus(status);
                                    bean.setShowflow(showflow);
                                    FailureMsgBean failureMsgBean = new FailureMsgBean(failureMsgBeans, null);
                                    bean.setBean(failureMsgBean);
                                    pList.add(bean);
                                }
                                Message msg = Message.obtain();
                                msg.obj = pList;
                                // obj is the List of OverTimeDocListModel in datas order.
                                msg.what = 1175;
                                handler.sendMessage(msg);
                            }else if(jsonObject.getString("code").equals("2")){
                                List<ApproverInfo> applyOvertimeBeanList = new ArrayList<ApproverInfo>();
                                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                                // reqid carries over to later entries that lack it
                                String reqid = null;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    // A missing reqid prints a stack trace and keeps the previous
                                    // entry's value. Example: [{reqid:"R1", appgroups:[a]},
                                    // {appgroups:[b]}] tags both a and b with R1, and entries
                                    // before any reqid get null.
                                    try {
                                        reqid = jsonObject1.getString("reqid");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // appgroups is required on every entry, and approver and name
                                    // on every member; a missing key stops the parse and no
                                    // message is sent.
                                    arr = jsonObject1.getJSONArray("appgroups");
                                    for (int j = 0; j < arr.length(); j++) {
                                        ApproverInfo approverInfo = new ApproverInfo();
                                        JSONObject jsonObject2 = arr.getJSONObject(j);
                                        String approver = jsonObject2.getString("approver");
                                        String name = jsonObject2.getString("name");
                                        approverInfo.setReqid(reqid);
                                        approverInfo.setApprover(approver);
                                        approverInfo.setName(name);
                                        applyOvertimeBeanList.add(approverInfo);
                                    }
                                }
                                Message msg = Message.obtain();
                                // Sends 1128 with the flat ApproverInfo list, each item tagged
                                // with setReqid, whereas getCategoryList tags items with
                                // setAppgroupcode.
                                msg.what = 1128;
                                msg.obj = applyOvertimeBeanList;
                                handler.sendMessage(msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message msg = Message.obtain();
                        // Empty body sends 905.
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
