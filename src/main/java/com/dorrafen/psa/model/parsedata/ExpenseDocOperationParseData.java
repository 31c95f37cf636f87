/*
 * Posts delete, submit and unsubmit requests for expense documents and reports each outcome to the
 * caller's Handler as a Message whose what value selects the case. All three methods follow the
 * same flow. Each builds a fresh AsyncHttpClient, configures it, applies the 30-second timeout and
 * posts the caller's params. On failure it sends 1285 with the HTTP status in arg1. On success it
 * decodes the body as UTF-8, reads its code field and maps that code to a message. Submit handles
 * the widest set of codes, while delete and unsubmit distinguish only codes 0 and 1.
 */
package com.dorrafen.psa.model.parsedata;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.expenses.parser.FailureMsgListParser;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.OverTimeDocListModel;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method returns as soon as the request is queued, and results arrive later only
 * through the Handler passed in, so callers must not expect a return value.
 */
public class ExpenseDocOperationParseData extends BaseParseData {
    /**
     * Eager shared instance created when the class loads and returned by getInstance. Clients and
     * buffers are local to each call, so concurrent requests through this one object do not share
     * per-request state.
     */
    public static ExpenseDocOperationParseData tsd = new ExpenseDocOperationParseData();
    /* 删除expense文档 */
    public final static String EXPENSE_DOC_DELETE = "/app/exp/deletedoc";
    /* 提交expense文档 */
    public final static String EXPENSE_DOC_SUBMIT = "/app/exp/submitdocs";
    /* 提交expense文档 */
    public final static String EXPENSE_DOC_SUBMIT_LIST = "/app/exp/submitdoc";
    /* 取消提交expense文档 */
    public final static String EXPENSE_DOC_UNSUBMIT = "/app/exp/unsubmit";
    /* 获取expense文档列表 */
    public final static String EXPENSE_DOC_LIST = "/app/exp/finddoc";

    /**
     * Logger name used for the failure and success logs of every request in this class.
     */
    private String TAG = "ExpenseDocOperationParseData";

    /**
     * Timeout passed to setTimeout on each new client, in milliseconds: 1000 * 30 = 30000, or 30
     * seconds.
     */
    private int value = 1000 * 30;

    public static ExpenseDocOperationParseData getInstance() {
        return tsd;
    }

    /**
     * Posts params to url to delete a document. It sends 1318 when code is "0", and 1319 with a
     * FailureMsgBean when code is "1". Any other code, an empty body or a JSON error sends
     * nothing, so a caller waiting on the handler gets no reply in those cases.
     */
    public void expensendeletesuccess(final Handler handler, String url,
                                      RequestParams params) {
        // A new client per call: false leaves the library's no-response workaround off, and 80 and
        // 443 are the HTTP and HTTPS ports.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // Must run before post, since the request goes out with whatever settings the client holds
        // at that moment.
        HttpClientConfigurer.configure(client);

        client.setTimeout(value);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // Only a non-empty error message is logged, but the failure message below is sent
                // either way.
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
                }
                Message msg = Message.obtain();
                // arg1 carries the HTTP status so the handler can tell failures apart, and 1285 is
                // the failure what value shared by every method here.
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    // Decodes the raw bytes as UTF-8; the checked encoding exception lands in the
                    // outer catch and is only printed.
                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + result);
                    if (!TextUtils.isEmpty(result)) {

                        try {
                            JSONObject obj = new JSONObject(result);
                            // Android's getString turns a numeric JSON value into text, so both
                            // "0" and 0 in the reply match this test.
                            if (obj.getString("code").equals("0")) {
                                Message msg = Message.obtain();
                                msg.what = 1318;
                                handler.sendMessage(msg);
                            } else if (obj.getString("code").equals("1")) {
                                // Every desc is joined with a trailing semicolon, so descs "a" and
                                // "b" give "a;b;" and an empty array gives "". A missing desc key
                                // throws JSONException, and then no message is sent.
                                JSONArray jsonmsg = obj.getJSONArray("msg");
                                FailureMsgBean bean = new FailureMsgBean(null);
                                StringBuffer str = new StringBuffer();
                                if (jsonmsg != null && jsonmsg.length() > 0) {
                                    for (int i = 0; i < jsonmsg.length(); i++) {
                                        JSONObject json = jsonmsg.getJSONObject(i);
                                        String htmlmsg = json.getString("desc");
                                        str.append(htmlmsg).append(";");
                                    }
                                }
                                bean.setDesc(str.toString());
                                Message msg = Message.obtain();
                                msg.obj = bean;
                                msg.what = 1319;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts params to submit documents and maps the reply's code to a message: "5" gives 1808, "8"
     * gives 1283, "2" gives 1800, "1" gives 1801, "3" gives 1175 and "0" gives 1429. An empty body
     * gives 905. Any other code sends nothing, and any exception while parsing is caught by the
     * outer catch and only printed.
     */
    public void expensesubmitsuccess(final Handler handler, String url,
                                     RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(value);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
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
                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + result);
                    if (!TextUtils.isEmpty(result)) {
                        List<ApproverInfo> list = new ArrayList<ApproverInfo>();
                        List<OverTimeDocListModel> listmodel = new ArrayList<OverTimeDocListModel>();

                        JSONObject obj = new JSONObject(result);

                        // The whole msg array goes to FailureMsgListParser, and the parsed list is
                        // wrapped in a single FailureMsgBean for the handler.
                        if (obj.getString("code").equals("5")) {
                            JSONArray jsonmsg = obj.getJSONArray("msg");
                            FailureMsgListParser mFailureMsgListParser = new FailureMsgListParser();
                            List<FailureMsgBean> listmsg = mFailureMsgListParser.parse(jsonmsg);
                            Message msg = Message.obtain();
                            msg.obj = new FailureMsgBean(listmsg, null);
                            msg.what = 1808;
                            handler.sendMessage(msg);
                        } else if (obj.getString("code").equals("8")) {
                            // Descs are joined as in the other branches, but setType runs for
                            // every item, so only the last item's type is kept. For example, items
                            // (A, "x") and (B, "y") give desc "x;y;" and type B.
                            JSONArray jsonmsg = obj.getJSONArray("msg");
                            FailureMsgBean bean = new FailureMsgBean(null);
                            StringBuffer str = new StringBuffer();
                            if (jsonmsg != null && jsonmsg.length() > 0) {
                                for (int i = 0; i < jsonmsg.length(); i++) {
                                    JSONObject json = jsonmsg.getJSONObject(i);
                                    String type = json.getString("type");
                                    String htmlmsg = json.getString("desc");
                                    str.append(htmlmsg).append(";");
                                    bean.setType(type);
                                }
                            }
                            bean.setDesc(str.toString());
                            Message msg = Message.obtain();
                            msg.what = 1283;
                            msg.obj = bean;
                            handler.sendMessage(msg);
                        } else if (obj.getString("code").equals("2")) {
                            // Flattens the appgroups of every datas entry into one list, in order.
                            // For example, two entries with two groups each give four ApproverInfo
                            // objects.
                            JSONArray datas = obj.getJSONArray("datas");
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject j = datas.getJSONObject(i);
                                JSONArray array = j.getJSONArray("appgroups");
                                for (int m = 0; m < array.length(); m++) {
                                    ApproverInfo info = new ApproverInfo();
                                    JSONObject json = array.getJSONObject(m);
                                    String approver = json.getString("approver");
                                    String name = json.getString("name");
                                    info.setApprover(approver);
                                    info.setName(name);
                                    list.add(info);
                                }
                            }
                            Message msg = Message.obtain();
                            msg.obj = list;
                            msg.what = 1800;
                            handler.sendMessage(msg);
                        } else if (obj.getString("code").equals("1")) {
                            JSONArray jsonmsg = null;
                            FailureMsgBean bean = null;
                            // This branch has its own catch-all, so 1801 is still sent when
                            // parsing fails. If getJSONArray throws, bean is still null; if a
                            // later step throws, bean exists but has no desc set.
                            try {
                                jsonmsg = obj.getJSONArray("msg");
                                bean = new FailureMsgBean(null);
                                StringBuffer str = new StringBuffer();
                                if (jsonmsg != null && jsonmsg.length() > 0) {
                                    for (int i = 0; i < jsonmsg.length(); i++) {
                                        JSONObject json = jsonmsg.getJSONObject(i);
                                        String htmlmsg = json.getString("desc");
                                        // Unlike the other branches, empty descs are skipped here,
                                        // so "a", "" and "b" give "a;b;" rather than "a;;b;".
                                        if (!TextUtils.isEmpty(htmlmsg)) {
                                            str.append(htmlmsg).append(";");
                                        }
                                    }
                                }
                                bean.setDesc(str.toString());

                            } catch (Exception e) {

                            }

                            Message msg = Message.obtain();
                            msg.obj = bean;
                            msg.what = 1801;
                            handler.sendMessage(msg);
                        } else if (obj.getString("code").equals("3")) {
                            // The msg array is parsed once, and a new FailureMsgBean built from
                            // that same parsed list goes on every document model. Each docid
                            // therefore carries the full failure list, not just its own entries.
                            JSONArray jsonmsg = obj.getJSONArray("msg");
                            FailureMsgListParser mFailureMsgListParser = new FailureMsgListParser();
                            List<FailureMsgBean> listmsg = mFailureMsgListParser.parse(jsonmsg);
                            JSONArray jsonArray = obj.getJSONArray("datas");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                OverTimeDocListModel model = new OverTimeDocListModel();
                                JSONObject json = jsonArray.getJSONObject(i);
                                String docid = json.getString("docid");
                                String status = json.getString("status");
                                model.setDocid(docid);
                                model.setStatus(status);
                                model.setBean(new FailureMsgBean(listmsg, null));
                                listmodel.add(model);
                            }
                            Message msg = Message.obtain();
                            msg.obj = listmodel;
                            msg.what = 1175;
                            handler.sendMessage(msg);

                        } else if (obj.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.what = 1429;
                            handler.sendMessage(msg);
                        }

                    } else {
                        // An empty body still gets a reply here, 905, whereas delete and unsubmit
                        // stay silent on an empty body.
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);

                    }
                } catch (Exception e) {
                    // Takes JSONException and the encoding exception alike, and either one leaves
                    // the handler without a message.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as the delete method, with 1093 for code "0" and 1094 with a FailureMsgBean for
     * code "1". Other codes, empty bodies and JSON errors send nothing.
     */
    public void expenseunsubmitsuccess(final Handler handler, String url,
                                       RequestParams params) {

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(value);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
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
                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + result);
                    if (!TextUtils.isEmpty(result)) {

                        try {
                            JSONObject obj = new JSONObject(result);
                            if (obj.getString("code").equals("0")) {
                                Message msg = Message.obtain();
                                msg.what = 1093;
                                handler.sendMessage(msg);
                            } else if (obj.getString("code").equals("1")) {
                                JSONArray jsonmsg = obj.getJSONArray("msg");
                                FailureMsgBean bean = new FailureMsgBean(null);
                                StringBuffer str = new StringBuffer();
                                // Joins descs with trailing semicolons; "a" and "b" give "a;b;".
                                if (jsonmsg != null && jsonmsg.length() > 0) {
                                    for (int i = 0; i < jsonmsg.length(); i++) {
                                        JSONObject json = jsonmsg.getJSONObject(i);
                                        String htmlmsg = json.getString("desc");
                                        str.append(htmlmsg).append(";");
                                    }
                                }
                                bean.setDesc(str.toString());
                                Message msg = Message.obtain();
                                msg.obj = bean;
                                msg.what = 1094;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }
}
