package com.dorrafen.psa.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.expenses.parser.FailureMsgListParser;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.OverTimeDocListModel;
import com.dorrafen.psa.net.HttpClientConfigurer;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class HttpUtil {

    private static String TAG = "HttpUtil";

    //超时设定
    private int timeout = 30 * 1000;

    /**
     * 多语言支持
     *
     * @param handler
     * @param baseurl
     */
    public void fetchLanguages(final Handler handler, final String baseurl) {
        // The true flag skips SSL certificate checks, and 80 and 443 are the HTTP and HTTPS ports.
        // The configurer runs before the timeout is set, so the 30 s timeout here takes the last
        // word.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(asyncHttpClient);
        asyncHttpClient.setTimeout(timeout);
        asyncHttpClient.get(baseurl, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failure may carry a throwable with no message, so logging is skipped in that
                // case while the handler is still told, with the status code in arg1.
                if (!TextUtils.isEmpty(throwable.getMessage()))
                    Logger.with(TAG).error("onFailure;" + throwable.getMessage());

                Message message = Message.obtain();
                message.arg1 = i;
                message.what = 1285;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // The body is decoded as UTF-8 whatever charset the response headers declare.
                    final String msg = new String(bytes, "utf-8");
                    Logger.with(TAG).debug("onSuccess;" + msg);
                    if (!TextUtils.isEmpty(msg)) {
                        JSONObject jsonObject = new JSONObject(msg);
                        if (jsonObject.getString("code").equals("0")) {
                            JSONArray jsonArray1 = jsonObject.getJSONArray("datas");
                            String language = "";
                            // Each pass overwrites language, so only the last entry of "datas" is
                            // sent, and an empty array sends an empty string.
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject json = jsonArray1.getJSONObject(j);
                                language = json.getString("language");
                            }
                            Message message = Message.obtain();
                            message.what = 1572;
                            message.obj = language;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            Message message = Message.obtain();
                            message.what = 1573;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This routes a request by methodCode to the matching response parser. The first matching
     * branch wins, and an unknown code sends nothing and makes no request.
     */
    public void dispatchRequest(Handler handler, RequestParams params, String baseurl, int methodCode) {
        Logger.with(TAG).debug("asyncHttpClientPost;" + baseurl + "," + params);
        if (methodCode == 773) {
            postDescMessage(handler, baseurl, methodCode, params);
        } else if (methodCode == 774) {
            postWithParams(handler, baseurl, methodCode, params);
        } else if (methodCode == 769) {
            postApproverList(handler, baseurl, methodCode, params);
        } else if (methodCode == 771) {
            postStatusResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 770) {
            requestApproverGroups(handler, baseurl, methodCode, params);
        } else if (methodCode == 772) {
            postApproveCodeZero(handler, baseurl, methodCode, params);
        } else if (methodCode == 801) {
            postApproverGroups(handler, baseurl, methodCode, params);
        } else if (methodCode == 806) {
            postDescResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1285) {
            sendSubmitRequest(handler, baseurl, methodCode, params);
        } else if (methodCode == 1289) {
            requestApprovalFlow(handler, baseurl, methodCode, params);
        } else if (methodCode == 1301) {
            requestCodeCheckWithLog(handler, baseurl, methodCode, params);
        } else if (methodCode == 1316) {
            requestApproverInfo(handler, baseurl, methodCode, params);
        } else if (methodCode == 1320) {
            requestSubmitResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1312) {
            requestSimpleResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1329) {
            postRequestApprovals(handler, baseurl, methodCode, params);
        } else if (methodCode == 1303) {
            requestCodeCheck(handler, baseurl, methodCode, params);
        } else if (methodCode == 1830) {
            loadApproverWithMessage(handler, baseurl, methodCode, params);
        } else if (methodCode == 1833) {
            postWithType(handler, baseurl, methodCode, params);
        } else if (methodCode == 1845) {
            postApprovers(handler, baseurl, methodCode, params);
        } else if (methodCode == 1848) {
            postSimpleResult2(handler, baseurl, methodCode, params);
        } else if (methodCode == 2057) {
            loadApproverGroups(handler, baseurl, methodCode, params);
        } else if (methodCode == 2068) {
            postSimpleResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1860) {
            requestApproverInfo2(handler, baseurl, methodCode, params);
        } else if (methodCode == 1863) {
            postWithTypeCheck(handler, baseurl, methodCode, params);
        } else if (methodCode == 1875) {
            postApproverGroups2(handler, baseurl, methodCode, params);
        } else if (methodCode == 1878) {
            postFailureMessage(handler, baseurl, methodCode, params);
        } else if (methodCode == 1890) {
            loadApproverInfo(handler, baseurl, methodCode, params);
        } else if (methodCode == 1893) {
            postWithFailureMessage(handler, baseurl, methodCode, params);
        } else if (methodCode == 1044) {
            postActionResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1060) {
            postStatusResult2(handler, baseurl, methodCode, params);
        } else if (methodCode == 1542) {
            postApproveResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1544) {
            postExpenseAction(handler, baseurl, methodCode, params);
        } else if (methodCode == 1553) {
            postApprovalAction(handler, baseurl, methodCode, params);
        } else if (methodCode == 1568) {
            postWithErrorMessages(handler, baseurl, methodCode, params);
        } else if (methodCode == 1044) {
            postActionResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 1065) {
            postStatusUpdate(handler, baseurl, methodCode, params);
        } else if (methodCode == 1799) {
            loadApprovers(handler, baseurl, methodCode, params);
        } else if (methodCode == 1809) {
            postForResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 2071) {
            requestLeaveApprovers(handler, baseurl, methodCode, params);
        } else if (methodCode == 2082) {
            requestStatusUpdate(handler, baseurl, methodCode, params);
        } else if (methodCode == 2085) {
            requestLeaveApproverList(handler, baseurl, methodCode, params);
        } else if (methodCode == 2089) {
            requestSimpleStatus(handler, baseurl, methodCode, params);
        } else if (methodCode == 1095) {
            postRequest(handler, baseurl, methodCode, params);
        } else if (methodCode == 1092) {
            postCodeResult(handler, baseurl, methodCode, params);
        } else if (methodCode == 256) {
            requestLogin(handler, baseurl, params);
        }
    }

    /**
     * post请求，按返回的code把对应的结果发送给handler
     *
     * @param handler
     * @param baseurl
     * @param methodCode
     * @param params
     */
    public void postRequest(final Handler handler, final String baseurl, final int methodCode, RequestParams params) {

        // Both lists are created per call and captured by the callback, so each request hands its
        // own list to the handler and never shares it with other requests.
        List<ApproverInfo> infos = new ArrayList<>();
        List<OverTimeDocListModel> models = new ArrayList<>();
        final AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.setTimeout(timeout);
        httpClient.post(baseurl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The status code goes in arg1. It can be 0 when no response was received, so
                // handlers should not treat arg1 as a valid HTTP status.
                if (!TextUtils.isEmpty(throwable.getMessage()))
                    Logger.with(TAG).error("onFailure;" + throwable.getMessage());
                Message message = Message.obtain();
                message.arg1 = i;
                message.what = 1285;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    final String msg = new String(bytes, "utf-8");
                    Logger.with(TAG).debug("onSuccess;" + msg);
                    if (!TextUtils.isEmpty(msg)) {
                        JSONObject jsonObject = new JSONObject(msg);
                        // Codes other than 0, 1, 2, 3, 5 and 8 send nothing, and neither does an
                        // empty body, so the caller gets no reply in those cases.
                        if (jsonObject.getString("code").equals("0")) {
                            Message message = Message.obtain();
                            message.what = 1097;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            // msgBean stays null if "msg" is missing, because getJSONArray throws
                            // before the bean is built, so the handler must accept a null obj for
                            // what 1091.
                            FailureMsgBean msgBean = null;
                            // 解析出错时仍然发送消息
                            try {
                                JSONArray msg1 = jsonObject.getJSONArray("msg");
                                String msgStr = "";
                                msgBean = new FailureMsgBean(null);
                                StringBuffer buffer = new StringBuffer();
                                // Empty descriptions are skipped, so a failure whose messages are
                                // all blank sends a bean with an empty desc rather than nothing.
                                if (msg1 != null && msg1.length() > 0) {
                                    for (int j = 0; j < msg1.length(); j++) {
                                        JSONObject jsonObjectMsg = msg1.getJSONObject(j);
                                        msgStr = jsonObjectMsg.getString("desc");
                                        if (!TextUtils.isEmpty(msgStr)) {
                                            buffer.append(msgStr);
                                            buffer.append(";");
                                        }
                                    }
                                }
                                msgBean.setDesc(buffer.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                            }
                            Message message = Message.obtain();
                            message.obj = msgBean;
                            message.what = 1091;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("2")) {

                            // Any missing "docid", "appgroups", "approver" or "name" throws out of
                            // the whole loop, so no partial approver list is sent for code 2.
                            JSONArray datas = jsonObject.getJSONArray("datas");
                            for (int j = 0; j < datas.length(); j++) {
                                JSONObject obj = datas.getJSONObject(j);
                                String appgroupcode = obj.getString("docid");
                                JSONArray appgroups = obj.getJSONArray("appgroups");
                                for (int k = 0; k < appgroups.length(); k++) {
                                    ApproverInfo info = new ApproverInfo();
                                    JSONObject o = appgroups.getJSONObject(k);
                                    String g_Approver = o.getString("approver");
                                    String g_Name = o.getString("name");
                                    info.setAppgroupcode(appgroupcode);
                                    info.setApprover(g_Approver);
                                    info.setName(g_Name);
                                    infos.add(info);
                                }
                            }
                            Message message = Message.obtain();
                            message.what = 1096;
                            message.obj = infos;
                            handler.sendMessage(message);

                        } else if (jsonObject.getString("code").equals("5")) {
                            JSONArray msg1 = jsonObject.getJSONArray("msg");
                            FailureMsgListParser parser = new FailureMsgListParser();
                            List<FailureMsgBean> failureMsgBeens = parser.parse(msg1);
                            FailureMsgBean msgBean = new FailureMsgBean(failureMsgBeens, null);
                            Message message = Message.obtain();
                            message.obj = msgBean;
                            // Code 5 uses the same what (1097) as code 0, but here obj holds the
                            // failure list, so the handler has to check obj to tell the two apart.
                            message.what = 1097;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("3")) {
                            JSONArray msg1 = jsonObject.getJSONArray("msg");
                            FailureMsgListParser parser = new FailureMsgListParser();
                            List<FailureMsgBean> failureMsgBeens = parser.parse(msg1);
                            JSONArray datas = jsonObject.getJSONArray("datas");
                            // If "datas" is present but empty, an empty list is still sent with
                            // what 1175.
                            if (datas != null && datas.length() > 0) {
                                for (int j = 0; j < datas.length(); j++) {
                                    OverTimeDocListModel docListModel = new OverTimeDocListModel();
                                    JSONObject obj = datas.getJSONObject(j);
                                    String docid = obj.getString("docid");
                                    String status = obj.getString("status");
                                    docListModel.setDocid(docid);
                                    docListModel.setStatus(status);
                                    // Every document model gets its own FailureMsgBean, but all of
                                    // them wrap the same parsed failure list, so a change to that
                                    // list shows up on every model.
                                    FailureMsgBean msgBean = new FailureMsgBean(failureMsgBeens, null);
                                    docListModel.setBean(msgBean);
                                    models.add(docListModel);
                                }
                            }
                            Message message = Message.obtain();
                            message.obj = models;
                            message.what = 1175;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("8")) {
                            String docid = "";
                            // datas 解析失败时忽略，docid 保持已取到的值
                            try {
                                JSONArray datas = jsonObject.getJSONArray("datas");
                                for (int j = 0; j < datas.length(); j++) {
                                    JSONObject jsonObjectData = datas.getJSONObject(j);
                                    // Each pass overwrites docid, so the reqid that is sent is the
                                    // docid of the last entry in "datas", or an empty string when
                                    // "datas" is empty or cannot be read.
                                    docid = jsonObjectData.optString("docid");
                                }
                            } catch (Exception e) {

                            }
                            // Unlike "datas" above, a missing "msg" array here throws a
                            // JSONException that the outer catch only logs, so no message reaches
                            // the handler for code 8.
                            JSONArray msg1 = jsonObject.getJSONArray("msg");
                            String desc = "";
                            FailureMsgBean msgBean = new FailureMsgBean(null);
                            StringBuffer buffer = new StringBuffer();
                            if (msg1 != null && msg1.length() > 0) {
                                for (int j = 0; j < msg1.length(); j++) {
                                    JSONObject jsonObjectMsg = msg1.getJSONObject(j);
                                    String type = jsonObjectMsg.getString("type");
                                    desc = jsonObjectMsg.getString("desc");
                                    buffer.append(desc);
                                    buffer.append(";");
                                    // The type is overwritten on each pass, so the bean keeps the
                                    // type of the last message while desc joins all of them, e.g.
                                    // descs "a" and "b" give "a;b;".
                                    msgBean.setType(type);
                                }
                            }
                            msgBean.setReqid(docid);
                            msgBean.setDesc(buffer.toString());
                            Message message = Message.obtain();
                            message.what = 1283;
                            message.obj = msgBean;
                            handler.sendMessage(message);
                        }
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
     * 调用HttpClient发送get或post请求
     *
     * @param baseurl
     * @param method
     * @return
     * @throws Exception
     */
    public static byte[] executeRequest(String baseurl, String method) throws Exception {
        // Runs synchronously on the caller's thread, so it must not be called on the Android main
        // thread. Any method other than "get" or "post" leaves request null, and the call to
        // execute then fails.
        org.apache.http.client.methods.HttpRequestBase request = null;
        if ("get".equals(method)) {
            request = new HttpGet(baseurl);
        } else if ("post".equals(method)) {
            request = new HttpPost(baseurl);
        }
        HttpClient client = new DefaultHttpClient();
        HttpResponse response = client.execute(request);
        int statusCode = response.getStatusLine().getStatusCode();
        // Only status 200 returns the body. Every other status returns null, so callers must check
        // for null before using the result.
        if (statusCode == 200) {
            HttpEntity entity = response.getEntity();
            return EntityUtils.toByteArray(entity);
        }
        return null;
    }
}
