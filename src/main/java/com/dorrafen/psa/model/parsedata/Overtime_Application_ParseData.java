/*
 * Sends overtime-related HTTP requests with the async HTTP client and turns each reply into an
 * android.os.Message posted to a Handler the caller passes in. Each request method builds its own
 * client with a 30-second timeout and sends the request to the URL it is given. The JSON methods
 * decode the body as UTF-8 and branch on the string field "code", so a caller tells outcomes apart
 * only by msg.what and msg.obj. The path constants are relative paths, while each method uses its
 * url argument exactly as passed. A shared instance is reachable through getInstance.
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
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.OverTimeDocListModel;
import com.dorrafen.psa.model.OverTimeProjTaskModel;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OvertimeApplication数据解析和请求
 *
 */
public class Overtime_Application_ParseData extends BaseParseData {

    /**
     * Shared instance created when the class is loaded and handed out by getInstance.
     */
    public static Overtime_Application_ParseData psd = new Overtime_Application_ParseData();
    //Overtime application  List
    public static final String OVERTIME_APPLICATION_LIST = "/app/ot/submitdoc";
    //Overtime application  trail
    public static final String OVERTIME_APPLICATION_TRAIL = "/app/comm/apptrack";
    //Overtime application save
    public static final String OVERTIME_APPLICATION_SAVE_URL = "/app/ot/save";
    //Overtime application finddoc
    public static final String OVERTIME_APPLICATION_FINDDOC = "/app/ot/finddoc";
    //Overtime application submit save
    public static final String OVERTIME_APPLICATION_SAVEANDSUBMIT = "/app/ot/submitdetail";
    //Overtime application submit
    public static final String OVERTIME_APPLICATION = "/app/ot/submit";
    //Overtime application cancel
    public static final String OVERTIME_APPLICATION_CANCEL_URL = "/app/ot/unsubmit";
    //Overtime application delete
    public static final String OVERTIME_APPLICATION_DELETE_URL = "/app/ot/deletedoc";
    //Overtime application deleteDetail
    public static final String OVERTIME_APPLICATION_DELETEDETAIL_URL = "/app/ot/deletedetail";
    //Overtime application detail
    public static final String OVERTIME_APPLICATION_DETAIL_URL = "/app/ot/finddetail";
    //Overtime application project
    public static final String OVERTIME_APPLICATION_PROJECT = "/app/ot/findproject";
    //Overtime application wbs
    public static final String OVERTIME_APPLICATION_WBS = "/app/ot/findwbs";
    //Me wbs showview
    public static final String ME_WBS_SHOWVIEW = "/app/me/findwbs";
    public static final String OVERTIME_APP_COMM_GETDEFPROJTESK = "/app/comm/getdefprojtask";

    /**
     * Tag given to Logger for every log line written by the callbacks below.
     */
    private String TAG = "Overtime_Application_ParseData";
    /**
     * Request timeout in milliseconds passed to setTimeout on each client, so 30000 means 30
     * seconds.
     */
    private int value = 30000;

    /** 单例方法供外部调用 **/
    public static Overtime_Application_ParseData getInstance() {
        // Returns the instance held in psd, which is set up statically, so no lazy creation or
        // locking is involved.
        return psd;
    }


    /** 加班申请列表 **/
    public void postOverTimeList(final Handler handler, RequestParams params,
                                 String url) {

        // A new client is built for every call, so requests share no connection state; 80 and 443
        // are the HTTP and HTTPS ports.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        // The shared configuration is applied before setTimeout, so the timeout set on the next
        // line wins over any the configurer might set.
        HttpClientConfigurer.configure(client);
        client.setTimeout(value);
        // The call returns at once and results arrive later as Messages, so the Handler must still
        // be usable when a callback runs.
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


                try {

                    // The charset name is fixed and every Java platform supports UTF-8, so the
                    // UnsupportedEncodingException catch below is not reached in practice.
                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(TAG).info("json=" + result);

                    // An empty body is not parsed and is reported as what = 905 with no payload.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            // Both lists are created before the code is known, and each is sent
                            // only by the branch that fills it: taskList for "6" and approverList
                            // for "2".
                            List<OverTimeDocListModel> taskList = new ArrayList<OverTimeDocListModel>();
                            List<ApproverInfo> approverList = new ArrayList<ApproverInfo>();
                            JSONObject jsonObject = new JSONObject(result);
                            ApproverInfo approverInfo = null;
                            // getString throws JSONException when "code" is absent, which the
                            // catch below swallows, so no Message is sent. Code "6" carries the
                            // document list, and each datas entry becomes an OverTimeDocListModel
                            // with docid, status and showflow.
                            if (jsonObject.getString("code").equals("6")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("datas");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    OverTimeDocListModel model = new OverTimeDocListModel();
                                    JSONObject job = jsonArray.getJSONObject(i);

                                	String docid = job.getString("docid");
                                	String status = job.getString("status");//加班单状态
                                	String showflow = job.getString("showflow");
                                	
                                	model.setDocid(docid);
                                	model.setStatus(status);
                                	model.setShowflow(showflow);
                                	
                                	taskList.add(model);
                                }

                                // Message.obtain may return a pooled Message, and fields not set
                                // here, such as arg1, are zero.
                                Message msg = Message.obtain();
                                msg.what = 1157;
                                msg.obj = taskList;
                                // The list is sent as what = 1157, and an empty datas array still
                                // sends an empty list.
                                handler.sendMessage(msg);
                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray jsonMsg = jsonObject.getJSONArray("msg");
                                FailureMsgBean bean = new FailureMsgBean(null);
                                StringBuffer buffer = new StringBuffer();

                                // With an empty msg array the description is the empty string, and
                                // the Message is still sent.
                                if (null != jsonMsg && jsonMsg.length() > 0) {
                                    for (int i = 0; i < jsonMsg.length(); i++) {
                                        String desc = jsonMsg.getJSONObject(i).getString("desc");
                                        buffer.append(desc).append(";");
                                    }
                                }
                                bean.setDesc(buffer.toString());

                                Message msg = Message.obtain();
                                msg.obj = bean;
                                msg.what = 1158;
                                handler.sendMessage(msg);
                            } else if (jsonObject.getString("code").equals("2")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("datas");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonAppObject = jsonArray.getJSONObject(i);

                                    String docid = jsonAppObject.getString("docid");
                                    JSONArray appJsonArray = jsonAppObject.getJSONArray("appgroups");
                                    for (int j = 0; j < appJsonArray.length(); j++) {
                                        // A new object is needed for each approver because the
                                        // list keeps references to these objects.
                                        approverInfo = new ApproverInfo();
                                        JSONObject job = appJsonArray.getJSONObject(j);

                                        String code = job.getString("approver");
                                        String name = job.getString("name");
                                        approverInfo.setAppgroupcode(docid);
                                        approverInfo.setApprover(code);
                                        approverInfo.setName(name);
                                        approverList.add(approverInfo);
                                    }
                                }

                                Message msg = Message.obtain();
                                msg.obj = approverList;
                                msg.what = 1128;
                                handler.sendMessage(msg);
                            } else if (jsonObject.getString("code").equals("0")) {
                                Message msg = Message.obtain();
                                msg.what = 1171;
                                handler.sendMessage(msg);
                            }

                        } catch (JSONException e) {
                            // A missing field in any single entry abandons the whole reply, and
                            // the Handler receives no Message.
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

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable arg3) {
                // If the cause has a null message, string concatenation logs the text "null".
                Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                Message msg = Message.obtain();
                // The HTTP status travels in arg1, beside the shared failure code 1285.
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * 加班审批
     * @param handler
     * @param params
     */
    public void parseApprovePost(final Handler handler,
                              RequestParams params, String url) {

        // The client setup is the same as in postOverTimeList, and only the mapping from code to
        // what differs.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(value);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {

                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(TAG).info("json=" + result);

                    if (!TextUtils.isEmpty(result)) {
                        try {
                            // taskList is used only by the "6" branch and approverList only by the
                            // "2" branch.
                            List<OverTimeDocListModel> taskList = new ArrayList<OverTimeDocListModel>();
                            List<ApproverInfo> approverList = new ArrayList<ApproverInfo>();
                            JSONObject jsonObject = new JSONObject(result);

                            // In this request code "0" means success and is reported as what =
                            // 1129 with no payload.
                            if (jsonObject.getString("code").equals("0")) {
                                Message msg = Message.obtain();
                                msg.what = 1129;
                                handler.sendMessage(msg);

                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray jsonMsg = jsonObject.getJSONArray("msg");
                                FailureMsgBean bean = new FailureMsgBean(null);
                                StringBuffer buffer = new StringBuffer();

                                if (null != jsonMsg && jsonMsg.length() > 0) {
                                    for (int i = 0; i < jsonMsg.length(); i++) {
                                        String desc = jsonMsg.getJSONObject(i).getString("desc");
                                        buffer.append(desc).append(";");
                                    }
                                }
                                bean.setDesc(buffer.toString());

                                Message msg = Message.obtain();
                                msg.obj = bean;
                                // The failure text is built as in the list request but arrives
                                // under what = 1136, so a caller must watch for this value
                                // specifically.
                                msg.what = 1136;
                                handler.sendMessage(msg);
                            }  else if (jsonObject.getString("code").equals("2")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("datas");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonAppObject = jsonArray.getJSONObject(i);

                                    String docid = jsonAppObject.getString("docid");
                                    JSONArray appJsonArray = jsonAppObject.getJSONArray("appgroups");
                                    for (int j = 0; j < appJsonArray.length(); j++) {
                                        ApproverInfo approverInfo = new ApproverInfo();
                                        JSONObject job = appJsonArray.getJSONObject(j);

                                        String code = job.getString("approver");
                                        String name = job.getString("name");
                                        approverInfo.setAppgroupcode(docid);
                                        approverInfo.setApprover(code);
                                        approverInfo.setName(name);
                                        approverList.add(approverInfo);
                                    }

                                }

                                Message msg = Message.obtain();
                                msg.obj = approverList;
                                msg.what = 1128;
                                handler.sendMessage(msg);
                            }  else if (jsonObject.getString("code").equals("6")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("datas");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    OverTimeDocListModel model = new OverTimeDocListModel();
                                    JSONObject job = jsonArray.getJSONObject(i);

                                    String docid = job.getString("docid");
                                    String status = job.getString("status");
                                    String showflow = job.getString("showflow");

                                    model.setDocid(docid);
                                    model.setStatus(status);
                                    model.setShowflow(showflow);

                                    taskList.add(model);
                                }

                                Message msg = Message.obtain();
                                msg.what = 1157;
                                msg.obj = taskList;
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

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable arg3) {
                Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                Message msg = Message.obtain();
                // arg1 is not assigned here, so it keeps the zero that Message.obtain gives.
                msg.what = 1285;
                handler.sendMessage(msg);
            }

        });
    }


    /** 加班申请删除 **/
    public void parseDeletePost(final Handler handler,
                          RequestParams params, String url) {

        // Only codes "0" and "1" are handled for this request, and any other code sends no
        // Message.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(value);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


                try {

                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(TAG).info("json=" + result);

                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);

                            if (jsonObject.getString("code").equals("0")) {
                                Message msg = Message.obtain();
                                // A successful delete is reported as what = 1137 with no payload.
                                msg.what = 1137;
                                handler.sendMessage(msg);
                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean bean = new FailureMsgBean(null);
                                StringBuffer buffer = new StringBuffer();

                                if (null != jsonArray && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String desc = jsonArray.getJSONObject(i).getString("desc");
                                        buffer.append(desc).append(";");
                                    }
                                }
                                bean.setDesc(buffer.toString());
                                Message msg = Message.obtain();
                                msg.obj = bean;
                                // The joined failure descriptions, for example "A;B;", go out in a
                                // FailureMsgBean as what = 1138.
                                msg.what = 1138;
                                handler.sendMessage(msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty body gives the same what = 905 as the other POST methods in
                        // this class.
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable arg3) {


                // The log line is written only when the cause has a non-empty message, but the
                // Handler is notified either way.
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

        });
    }


    /**
     * Posts params to url and handles the reply like parseDeletePost, with different what values:
     * 1139 for code "0" and 1140 for the joined failure text of code "1". Other codes send
     * nothing.
     */
    public void parseRevokePost(final Handler handler, RequestParams params,
                                String url) {

        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(value);

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {

                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(TAG).info("json=" + result);

                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);

                            // Success carries no payload, only what = 1139.
                            if (jsonObject.getString("code").equals("0")) {
                                Message msg = Message.obtain();
                                msg.what = 1139;
                                handler.sendMessage(msg);
                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray jsonMsg = jsonObject.getJSONArray("msg");
                                FailureMsgBean bean = new FailureMsgBean(null);
                                StringBuffer buffer = new StringBuffer();

                                if (null != jsonMsg && jsonMsg.length() > 0) {
                                    for (int i = 0; i < jsonMsg.length(); i++) {
                                        String desc = jsonMsg.getJSONObject(i).getString("desc");
                                        buffer.append(desc).append(";");
                                    }
                                }
                                // Each desc is followed by ";", so a single entry "A" yields "A;".
                                bean.setDesc(buffer.toString());

                                Message msg = Message.obtain();
                                msg.obj = bean;
                                msg.what = 1140;
                                handler.sendMessage(msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty body is reported as 905, as in the other POST methods.
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                // A network failure sends what = 1285 with the HTTP status in arg1, whether or not
                // the log line was written.
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

        });
    }

    /** 获取项目wbs信息 **/
    public void getOverTimeProjTask(final Handler handler, String url) {

        // This is a GET with no parameters, so any query must already be part of url.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(value);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + result);


                    // Unlike the POST methods, an empty body sends no Message at all.
                    if (!TextUtils.isEmpty(result)) {
                        List<OverTimeProjTaskModel> taskList = new ArrayList<OverTimeProjTaskModel>();
                        try {
                            JSONObject jsonObject = new JSONObject(result);

                            // Codes "2" and "0" are both treated as data replies. Every datas
                            // entry must have proj, projdesc, wbs and wbsdesc, or the
                            // JSONException drops the whole reply.
                            if (jsonObject.getString("code").equals("2") || jsonObject.getString("code").equals("0")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("datas");

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    OverTimeProjTaskModel model = new OverTimeProjTaskModel();
                                    JSONObject job = jsonArray.getJSONObject(i);
                                    String proj = job.getString("proj");
                                    String projdesc = job.getString("projdesc");
                                    String wbs = job.getString("wbs");
                                    String wbsdesc = job.getString("wbsdesc");

                                    model.setProj(proj);
                                    model.setProjdesc(projdesc);
                                    model.setWbs(wbs);
                                    model.setWbsdesc(wbsdesc);

                                    taskList.add(model);
                                }

                                Message msg = Message.obtain();
                                // The project and WBS list goes out as what = 1177 and may be
                                // empty.
                                msg.what = 1177;
                                msg.obj = taskList;
                                handler.sendMessage(msg);

                            } else if (jsonObject.getString("code").equals("1")) {

                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean bean = new FailureMsgBean(null);
                                StringBuffer buffer = new StringBuffer();

                                if (null != jsonArray && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String desc = jsonArray.getJSONObject(i).getString("desc");
                                        buffer.append(desc).append(";");
                                    }
                                }
                                bean.setDesc(buffer.toString());

                                Message msg = Message.obtain();
                                msg.obj = bean;
                                // The failure descriptions, joined as "desc;" pieces, are sent as
                                // what = 1280.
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

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable arg3) {

                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message msg = Message.obtain();
                // Network failures share what = 1285 with the other JSON requests, with the status
                // in arg1.
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);

            }
        });
    }

    /** 获取照片 **/
    public void getPhoto(final Handler handler, String url) {

        // The photo body is passed on as raw bytes, so no charset or JSON handling is applied.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(value);

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null body sends nothing. A non-null body, even one of length 0, goes to the
                // Handler as what = 4371 with the byte array in obj.
                if (null != responseBody) {
                    Message msg = Message.obtain();
                    msg.what = 4371;
                    msg.obj = responseBody;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(int arg1, Header[] arg2, byte[] arg3, Throwable arg4) {
                // arg4 is the cause and arg1 is the HTTP status. The status is forwarded in
                // msg.arg1 under what = 1349, which is separate from the 1285 used by the JSON
                // requests.
                Logger.getLogger(TAG).error("onFailure;" + arg4.getMessage());

                Message msg = Message.obtain();
                msg.arg1 = arg1;
                msg.what = 1349;
                handler.sendMessage(msg);
            }
        });
    }


}
