package com.dorrafen.psa.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.net.HttpClientConfigurer;
import com.dorrafen.psa.activity.expenses.parser.FailureMsgListParser;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.leave.Leave_holiday_submitBean;
import com.dorrafen.psa.model.leave.SubmitSuccessBean;
import com.dorrafen.psa.tool.Logger;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类提供了一些http请求操作和响应结果的解析
 */

public class HttpUtil {
    private static String TAG = "HttpUtil";

    /**
     * This is in milliseconds, so 30000 is 30 seconds. It is applied only by the methods that call
     * setTimeout.
     */
    private int timeout = 30000;   // 超时时间

    /**
     * 服务器返回code为0、1、6的情况，失败时返回失败信息
     */
    private void sendSubmitRequest(final Handler handler, String url, int code,
                                   final RequestParams params) {
            // A new client is built on every call, with ports 80 and 443 passed to it. No timeout
            // is set here, so the client's default applies rather than the 30000 ms field.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            HttpClientConfigurer.configure(client);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                    // This logs the request parameters only after a response has arrived, so a
                    // failed request never logs them.
                    Log.i(TAG, "requestParams:" + params);
                    try {
                        // The body is decoded as UTF-8. If the JSON text does not parse, or a
                        // "code" key is missing, the exception is caught here and the handler
                        // receives no message at all for this request.
                        String result = new String(arg2, "utf-8");
                        Logger.getLogger(TAG).info("onSuccess;" + result);
                        JSONObject json = new JSONObject(result);
                        // The body is parsed before this emptiness check runs. An empty body
                        // therefore throws in the JSONObject constructor and ends in the catch,
                        // without reaching this branch.
                        if (!TextUtils.isEmpty(result)) {
                            if (json.getString("code").equals("0")) {
                                Log.i(TAG, "code0");
                                Message msg = Message.obtain();
                                msg.what = 1286;
                                handler.sendMessage(msg);
                            } else if (json.getString("code").equals("1")) {
                                Log.i(TAG, "code1");
                                JSONArray msgs = json.getJSONArray("msg");

                                FailureMsgBean failureMsg = new FailureMsgBean(null);
                                StringBuffer sb = new StringBuffer();
                                // 拼接所有错误描述，以分号分隔
                                if (msgs != null && msgs.length() > 0) {
                                    for (int i = 0; i < msgs.length(); i++) {
                                        JSONObject j = msgs.getJSONObject(i);
                                        sb.append(j.getString("desc"));
                                        sb.append(";");
                                    }
                                }
                                failureMsg.setDesc(sb.toString());

                                Message msg = Message.obtain();
                                msg.obj = failureMsg;
                                msg.what = 1287;
                                handler.sendMessage(msg);
                            } else if (json.getString("code").equals("6")) {
                                Log.i(TAG, "code6");
                                JSONArray datas = json.getJSONArray("datas");
                                // Each element of "datas" produces its own 1048 message, so the
                                // handler may receive several messages for one request. An empty
                                // array sends nothing.
                                for (int i = 0; i < datas.length(); i++) {
                                    SubmitSuccessBean mSubSucBean = new SubmitSuccessBean();
                                    JSONObject datasJson = datas.getJSONObject(i);
                                    String reqid = datasJson.getString("reqid");
                                    String status = datasJson.getString("status");
                                    String showflow = datasJson.getString("showflow");
                                    mSubSucBean.setReqid(reqid);
                                    mSubSucBean.setShowflow(showflow);
                                    mSubSucBean.setStatus(status);
                                    Message msg = Message.obtain();
                                    msg.what = 1048;
                                    msg.obj = mSubSucBean;
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                    // This is shared by every request method. arg0 carries the HTTP status into
                    // msg.arg1 under what 1285, so the receiver can tell transport failures apart
                    // from the server's own codes.
                    if (!TextUtils.isEmpty(arg3.getMessage())) {
                        Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                    }
                    Message msg = Message.obtain();
                    msg.arg1 = arg0;
                    msg.what = 1285;
                    handler.sendMessage(msg);
                }
            });
    }

    /**
     * 请求审批流展示信息，根据服务器返回的code分别处理
     */
    private void requestApprovalFlow(final Handler handler, String url, int code,
                                     final RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.post(url, params, new AsyncHttpResponseHandler() {
            /**
             * 请求失败时的回调函数
             */
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            /**
             * 请求成功时的回调函数
             */
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Log.i("CCG", "json:" + json);
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    List<ApproverInfo> approverList = new ArrayList<ApproverInfo>();
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        // The "code" key is read again for each branch. A code with no matching
                        // branch sends nothing, even though the response was a success.
                        if (jsonObject.getString("code").equals("2")) {
                            Log.i(TAG, "2:");
                            JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            // The approvers of all requests are flattened into one list. Each
                            // ApproverInfo carries the reqid of its parent entry, so the groups
                            // can be told apart later. Empty arrays still send 1297, with an empty
                            // list.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                String reqId = j.getString("reqid");
                                JSONArray appgroups = j.getJSONArray("appgroups");
                                for (int c = 0; c < appgroups.length(); c++) {
                                    ApproverInfo ai = new ApproverInfo();
                                    JSONObject subObj = appgroups.getJSONObject(c);
                                    String approver = subObj.getString("approver");
                                    String approverName = subObj.getString("name");
                                    ai.setApprover(approver);
                                    ai.setName(approverName);
                                    ai.setReqid(reqId);
                                    approverList.add(ai);
                                }
                            }
                            Message msg = Message.obtain();
                            msg.what = 1297;
                            msg.obj = approverList;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("0")) {
                            Log.i(TAG, "0:");
                            Message msg = Message.obtain();
                            msg.what = 1296;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            Log.i(TAG, "1:");
                            JSONArray msgs = jsonObject.getJSONArray("msg");
                            List<FailureMsgBean> failureMsgList = new ArrayList<FailureMsgBean>();
                            // Each "desc" becomes its own FailureMsgBean. The list is sent whole
                            // under 1298 instead of being joined as in sendSubmitRequest.
                            for (int i = 0; i < msgs.length(); i++) {
                                JSONObject msg = msgs.getJSONObject(i);
                                FailureMsgBean msgBean = new FailureMsgBean();
                                msgBean.setDesc(msg.getString("desc"));
                                failureMsgList.add(msgBean);
                            }
                            Message msg = Message.obtain();
                            msg.what = 1298;
                            msg.obj = failureMsgList;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("3")) {
                            JSONArray msgs1 = jsonObject.getJSONArray("msg");
                            FailureMsgBean failureMsg = new FailureMsgBean();
                            failureMsg.setList(new FailureMsgListParser().parse(msgs1));
                            JSONArray array = jsonObject.getJSONArray("datas");
                            // Each loop pass overwrites the reqid, so only the last entry's reqid
                            // is kept. For example, datas [{reqid:"a"},{reqid:"b"}] leaves "b". An
                            // empty array leaves the reqid unset.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject j = array.getJSONObject(i);
                                String reqid = j.getString("reqid");
                                failureMsg.setReqid(reqid);
                            }

                            Message msg = Message.obtain();
                            msg.obj = failureMsg;
                            msg.what = 1300;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("6")) {
                            JSONArray datas = jsonObject.getJSONArray("datas");
                            // Code 6 here sends 1043 per item. In sendSubmitRequest the same
                            // payload is sent as 1048, so receivers must tell the two paths apart
                            // by their what value.
                            for (int i = 0; i < datas.length(); i++) {
                                SubmitSuccessBean mSubSucBean = new SubmitSuccessBean();
                                JSONObject datasJson = datas.getJSONObject(i);
                                String reqid = datasJson.getString("reqid");
                                String status = datasJson.getString("status");
                                String showflow = datasJson.getString("showflow");
                                mSubSucBean.setReqid(reqid);
                                mSubSucBean.setShowflow(showflow);
                                mSubSucBean.setStatus(status);
                                Message msg = Message.obtain();
                                msg.what = 1043;
                                msg.obj = mSubSucBean;
                                handler.sendMessage(msg);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 服务器返回code为0时发送成功消息
     */
    private void requestSimpleResult(final Handler handler, String url, int code,
                                     RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        // Only some of these methods apply the 30000 ms timeout. The others keep the client
        // default.
        client.setTimeout(timeout);
        client.post(url, params, new AsyncHttpResponseHandler() {
            /**
             * 请求失败的回调函数
             */
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }

                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            /**
             * 请求成功时的回调函数
             */
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    // The parse happens before the emptiness check, so an empty body throws and is
                    // swallowed by the catch. Only code "0" produces 1328. Every other code sends
                    // nothing.
                    JSONObject jsonObject = new JSONObject(json);
                    if (!TextUtils.isEmpty(json)) {
                        if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.what = 1328;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据服务器请求的response码进行操作的请求
     */
    private void requestApproverInfo(final Handler handler, String url, int code,
                                     RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.post(url, params, new AsyncHttpResponseHandler() {

            /**
             * 请求失败的回调函数
             */
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }

                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            /**
             * 请求成功时的回调函数
             */
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Log.i(TAG, "json:" + json);
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    JSONObject jsonObject = new JSONObject(json);
                    // The list is created for every response but is sent only in the code "1"
                    // branch, as 1317.
                    List<FailureMsgBean> listInfo = new ArrayList<FailureMsgBean>();
                    if (!TextUtils.isEmpty(json)) {
                        // The messages 1317, 1319 and 1318 map codes 1, 0 and 2 for this request.
                        // They differ from the values that requestApprovalFlow uses for the same
                        // codes.
                        if (jsonObject.getString("code").equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json1 = jsonArray.getJSONObject(i);
                                FailureMsgBean failureMsg = new FailureMsgBean();
                                failureMsg.setDesc(json1.getString("desc"));
                                listInfo.add(failureMsg);
                            }
                            Message msg = Message.obtain();
                            msg.obj = listInfo;
                            msg.what = 1317;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.what = 1319;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("2")) {
                            List<ApproverInfo> approverList = new ArrayList<ApproverInfo>();
                            JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                JSONArray appgroups = j.getJSONArray("appgroups");
                                String reqId = j.getString("reqid");
                                for (int c = 0; c < appgroups.length(); c++) {
                                    ApproverInfo ai = new ApproverInfo();
                                    JSONObject subObj = appgroups.getJSONObject(c);
                                    String approver = subObj.getString("approver");
                                    String approverName = subObj.getString("name");
                                    ai.setReqid(reqId);
                                    ai.setApprover(approver);
                                    ai.setName(approverName);
                                    approverList.add(ai);
                                }
                            }
                            Message msg = Message.obtain();
                            msg.what = 1318;
                            msg.obj = approverList;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("6")) {
                            // This repeats requestApprovalFlow's code 6 handling exactly, and
                            // sends 1043 once per item.
                            JSONArray datas = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < datas.length(); i++) {
                                SubmitSuccessBean mSubSucBean = new SubmitSuccessBean();
                                JSONObject datasJson = datas.getJSONObject(i);
                                String reqid = datasJson.getString("reqid");
                                String status = datasJson.getString("status");
                                String showflow = datasJson.getString("showflow");
                                mSubSucBean.setReqid(reqid);
                                mSubSucBean.setShowflow(showflow);
                                mSubSucBean.setStatus(status);
                                Message msg = Message.obtain();
                                msg.what = 1043;
                                msg.obj = mSubSucBean;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 该方法获取审批流各个节点的审批人
     */
    private void requestLeaveApprovers(final Handler handler, String url, int code,
                                       RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.post(url, params, new AsyncHttpResponseHandler() {

            /**
             * 请求失败的回调函数
             */
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            /**
             * 请求成功时的回调函数
             */
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    // Here the emptiness check comes before the parse, so an empty body quietly
                    // sends nothing and does not throw.
                    if (!TextUtils.isEmpty(json)) {
                        Logger.getLogger(TAG).info("onSuccess;" + json);
                        JSONObject jsonObject = new JSONObject(json);
                        List<Leave_holiday_submitBean> listLeave = new ArrayList<Leave_holiday_submitBean>();
                        // Codes 0 and 1 send bare 2072 and 2073 messages, and the server's "msg"
                        // array is not read.
                        if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.what = 2072;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            Message msg = Message.obtain();
                            msg.what = 2073;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("2")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            // For each group, 2081 with the group code is sent before its
                            // approvers are added. The handler therefore receives every group code
                            // before the single combined 2080 list, and can match approvers to a
                            // group only through that ordering.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                String appGroupCode = j.getString("appgroupcode");
                                Message msg = Message.obtain();
                                msg.what = 2081;
                                msg.obj = appGroupCode;
                                handler.sendMessage(msg);
                                JSONArray appgroups = j.getJSONArray("appgroups");
                                for (int c = 0; c < appgroups.length(); c++) {
                                    Leave_holiday_submitBean leaveBean = new Leave_holiday_submitBean();
                                    JSONObject subObj = appgroups.getJSONObject(c);
                                    String approver = subObj.getString("approver");
                                    String approverName = subObj.getString("name");
                                    leaveBean.setApprover(approver);
                                    leaveBean.setName(approverName);
                                    // Each approver name is written to the log.
                                    Logger.getLogger(TAG).info(approverName);
                                    listLeave.add(leaveBean);
                                }
                            }
                            Message msg = Message.obtain();
                            msg.what = 2080;
                            msg.obj = listLeave;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 服务器返回code为0或1时发送对应的消息
     */
    private void requestStatusUpdate(final Handler handler, String url, int code,
                                     RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.post(url, params, new AsyncHttpResponseHandler() {

            /**
             * 请求失败的回调函数
             */
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            /**
             * 请求成功时的回调函数
             */
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        // Codes 0 and 1 map to 2083 and 2084. Any other code sends nothing.
                        if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.what = 2083;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            Message msg = Message.obtain();
                            msg.what = 2084;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 该方法获取可选择的审批人列表
     */
    private void requestLeaveApproverList(final Handler handler, String url, int code,
                                          RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.post(url, params, new AsyncHttpResponseHandler() {

            /**
             * 请求失败的回调函数
             */
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            /**
             * 请求成功时的回调函数
             */
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.what = 2086;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            Message msg = Message.obtain();
                            msg.what = 2087;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("2")) {
                            List<Leave_holiday_submitBean> listLeave = new ArrayList<Leave_holiday_submitBean>();
                            JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            // This follows the same pattern as requestLeaveApprovers, but uses
                            // 2113 for each group code and 2088 for the combined list. One 2113 is
                            // sent per group before the single 2088.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                String appGroupCode = j.getString("appgroupcode");
                                Message msg = Message.obtain();
                                msg.what = 2113;
                                msg.obj = appGroupCode;
                                handler.sendMessage(msg);
                                JSONArray appgroups = j.getJSONArray("appgroups");
                                for (int c = 0; c < appgroups.length(); c++) {
                                    JSONObject subObj = appgroups.getJSONObject(c);
                                    // A fresh bean is made for every approver. The list holds the
                                    // approvers of all groups in server order, with no group code
                                    // attached to them.
                                    Leave_holiday_submitBean leaveBean = new Leave_holiday_submitBean();
                                    String approver = subObj.getString("approver");
                                    String approverName = subObj.getString("name");
                                    leaveBean.setApprover(approver);
                                    leaveBean.setName(approverName);
                                    listLeave.add(leaveBean);
                                }
                            }
                            Message msg = Message.obtain();
                            msg.obj = listLeave;
                            msg.what = 2088;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据服务器返回的code值（0或1）发送对应的消息
     */
    private void requestSimpleStatus(final Handler handler, String url, int code,
                                     RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.post(url, params, new AsyncHttpResponseHandler() {

            /**
             * 请求失败的回调函数
             */
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            /**
             * 请求成功时的回调函数
             */
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        // Codes 0 and 1 map to 2096 and 2097. Any other code sends nothing.
                        if (jsonObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.what = 2096;
                            handler.sendMessage(msg);
                        } else if (jsonObject.getString("code").equals("1")) {
                            Message msg = Message.obtain();
                            msg.what = 2097;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 利用handler处理服务器返回结果code进行判断
     */
    private void requestCodeCheck(final Handler handler, String url, int code,
                                  RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.post(url, params, new AsyncHttpResponseHandler() {

            /**
             * 请求失败的回调函数
             */
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            /**
             * 请求成功时的回调函数
             */
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    // There is no emptiness check here. An empty or non-JSON body throws and is
                    // caught, so only a parsed code "0" sends 1304.
                    JSONObject jsObj = new JSONObject(json);
                    if (jsObj.getString("code").equals("0")) {
                        Message msg = Message.obtain();
                        msg.what = 1304;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 服务器返回code为0时记录日志并发送成功消息
     */
    private void requestCodeCheckWithLog(final Handler handler, String url, int code,
                                         RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.post(url, params, new AsyncHttpResponseHandler() {

            /**
             * 请求失败的回调函数
             */
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }

                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            /**
             * 请求成功时的回调函数
             */
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                try {
                    String result = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + result);
                    JSONObject resultJson = new JSONObject(result);
                    // Only code "0" is acted on, sending 1302. Failure codes from the server
                    // produce no message.
                    if (resultJson.getString("code").equals("0")) {
                        // This logs under the literal tag "TAG", not the TAG field "HttpUtil".
                        Log.i("TAG", "code is 0");
                        Message msg = Message.obtain();
                        msg.what = 1302;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
