/*
 * Sends HTTP requests with loopj AsyncHttpClient and reports each outcome to a caller-supplied
 * android.os.Handler as a Message whose what value names the result. Each method builds its own
 * client, passes it to HttpClientConfigurer.configure and applies the shared timeout field
 * (requestSubmitResult skips that step), then issues a GET or POST and hands the reply to an
 * anonymous AsyncHttpResponseHandler. On success the callback decodes the body, parses it with
 * org.json and branches on the string in its "code" field. It either turns a "datas" array into
 * model objects or joins the "desc" entries of a "msg" array, then sends the matching Message.
 * Transport failures send what 1285 with the status in arg1, except requestSimple, which uses 261;
 * most parse failures are only printed. Only TAG and timeout are shared between calls, so requests
 * need no particular order and may overlap.
 */
package com.dorrafen.psa.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.model.ApprovalExpenseListDatas;
import com.dorrafen.psa.model.ApprovalExpenseTotalsList;
import com.dorrafen.psa.model.ApproveExpenseTotals;
import com.dorrafen.psa.model.Approvetotals;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MeGetUserMessage;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.tool.Logger;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.leave.Leave_holiday_submitBean;
import com.dorrafen.psa.model.CalendarLicense;
import com.dorrafen.psa.model.DisplaySetting;
import com.dorrafen.psa.model.LoginInfo;
import com.dorrafen.psa.model.OutWork;
import com.dorrafen.psa.model.OverTime;
import com.dorrafen.psa.model.TimeSheetSetting;
import com.dorrafen.psa.model.leave.SubmitSuccessBean;

public class ApproveOperator {
    /**
     * Log tag passed to Logger.getLogger in every method and to android.util.Log in requestLogin;
     * loadUserMessage also logs under a separate literal tag. Being static, it is shared by all
     * instances.
     */
    private static String TAG = "HttpUtil";
    /**
     * Request timeout in milliseconds: 1000 * 30 gives 30,000, handed to setTimeout before each
     * request. Nothing shown changes it after construction, so every instance uses the same value.
     */
    private int timeout = 1000 * 30;

    /**
     * Holds no per-request state; every method creates its own client and callback, so one
     * instance can serve several overlapping requests.
     */
    public ApproveOperator() {
    }

    /**
     * GETs url and expects {"code":"2","datas":[{"wbs":...,"wbsdesc":...}]}; each element becomes
     * one Wbs, in array order, and the list goes to the handler as what 1073. Two elements yield a
     * two-item list, and an empty "datas" still sends 1073 with an empty list.
     */
    private void loadWbsList(final Handler handler, String url) {
        // A fresh client per call means the only value shared between requests from this class is
        // the timeout; 80 and 443 are the plain and TLS ports the client registers.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The configurer runs before setTimeout, so the 30-second value is what the request
        // finally uses even if configure sets a timeout of its own.
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    // The body is decoded as UTF-8. A null body makes the String constructor throw
                    // NullPointerException, which the catch below swallows without sending any
                    // message.
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    // An empty body sends nothing at all, so a caller waiting on the handler gets
                    // no reply in that case.
                    if (!TextUtils.isEmpty(json)) {
                        List<Wbs> wbslists = new ArrayList<Wbs>();
                        // Malformed JSON throws JSONException here and is swallowed by the outer
                        // catch.
                        JSONObject object = new JSONObject(json);
                        // Only code "2" carries a "datas" array. Code "1" sends 1074; any other
                        // code, including a missing or non-string "code", sends no message.
                        if (object.getString("code").equals("2")) {
                            // getJSONArray throws when "datas" is missing or is not an array, so a
                            // code "2" reply without it sends nothing.
                            JSONArray array = object.getJSONArray("datas");
                            String wbs;
                            String wbsdes;
                            // Both "wbs" and "wbsdesc" are read with getString, which throws when
                            // a key is absent; one incomplete element therefore discards the whole
                            // list and no message is sent.
                            for (int i = 0; i < array.length(); i++) {
                                Wbs wbslist = new Wbs();
                                JSONObject object2 = array.getJSONObject(i);
                                wbs = object2.getString("wbs");
                                wbsdes = object2.getString("wbsdesc");
                                wbslist.setWbs(wbs);
                                wbslist.setWbsdesc(wbsdes);
                                wbslists.add(wbslist);
                            }
                            // Message.obtain takes a recycled Message from the global pool with
                            // its fields cleared; obj carries the ArrayList<Wbs> while arg1 and
                            // arg2 stay 0.
                            Message message = Message.obtain();
                            message.obj = wbslists;
                            message.what = 1073;
                            // sendMessage only queues the Message for the handler's thread, so the
                            // receiver runs after this callback returns.
                            handler.sendMessage(message);

                        } else if (object.getString("code").equals("1")) {
                            Message message = Message.obtain();
                            message.what = 1074;
                            handler.sendMessage(message);
                        }
                    }

                } catch (Exception e) {
                    // Every parse or decode error ends here: the stack trace is printed and the
                    // handler is not told, whereas a transport failure sends 1285.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // The throwable's message is logged only when it is non-empty; the Message to the
                // handler is sent either way.
                if (!TextUtils.isEmpty(arg3.getMessage()))
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                Message message = Message.obtain();
                // arg1 carries the status code the library reports, so the receiver can tell, for
                // example, 404 from 500 under the same what 1285.
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 获取当前的待审批
     *
     * @param handler
     * @param url
     */
    private void loadApprovetotals(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    if (!TextUtils.isEmpty(json)) {
                        List<Approvetotals> approvetotals = new ArrayList<Approvetotals>();
                        JSONObject object = new JSONObject(json);
                        // Code "2" maps each "datas" element's "total" string into an
                        // Approvetotals and sends the list as what 1812; for example,
                        // [{"total":"3"}] gives a one-item list holding "3".
                        if (object.getString("code").equals("2")) {
                            JSONArray array = object.getJSONArray("datas");
                            String wbs;
                            for (int i = 0; i < array.length(); i++) {
                                Approvetotals approvetotal = new Approvetotals();
                                JSONObject object2 = array.getJSONObject(i);
                                wbs = object2.getString("total");
                                approvetotal.setTotal(wbs);
                                approvetotals.add(approvetotal);
                            }
                            Message message = Message.obtain();
                            message.obj = approvetotals;
                            message.what = 1812;
                            handler.sendMessage(message);

                        } else if (object.getString("code").equals("1")) {
                            // Code "1" reads "msg" with getString and sends that text as obj with
                            // what 1813, rather than joining "desc" entries of an array as most
                            // other methods here do.
                            String total = object.getString("msg");
                            Message message = Message.obtain();
                            message.what = 1813;
                            message.obj = total;
                            handler.sendMessage(message);
                        }
                    }

                } catch (Exception e) {
                    // As in loadWbsList, a missing key or bad JSON is printed here and no Message
                    // reaches the handler.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage()))
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 获取我待审批的Expense中列表
     *
     * @param handler
     * @param url
     */
    private void loadApprovalExpenseList(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    if (!TextUtils.isEmpty(json)) {
                        // 在定义个list存ApprovalExpenseList
                        List<ApprovalExpenseTotalsList> approvalExpenseList = new ArrayList<ApprovalExpenseTotalsList>();
                        JSONObject object = new JSONObject(json);
                        // Code "2" builds one ApprovalExpenseTotalsList per "datas" element,
                        // copies nine required header strings, then fills its detail list from the
                        // nested "details" array. For example, two documents with three and one
                        // details give a two-item list whose entries hold three and one
                        // ApprovalExpenseListDatas. Any missing key throws and nothing is sent.
                        if (object.getString("code").equals("2")) {
                            JSONArray array = object.getJSONArray("datas");
                            for (int i = 0; i < array.length(); i++) {
                                // A new header object is created on each pass, so no two list
                                // entries share fields.
                                ApprovalExpenseTotalsList approvalExpenseTotalsList = new ApprovalExpenseTotalsList();
                                // approvalExpenseList数组 datas存放的 几个属性
                                List<ApprovalExpenseListDatas> dataList = new ArrayList<ApprovalExpenseListDatas>();
                                JSONObject object2 = array.getJSONObject(i);
                                String docid = object2.getString("docid");
                                String docdesc = object2.getString("docdesc");
                                String bdate = object2.getString("bdate");
                                String edate = object2.getString("edate");
                                String amount = object2.getString("amount");
                                String uom = object2.getString("uom");
                                String emptype = object2.getString("emptype");
                                String docemp = object2.getString("docemp");
                                String empname = object2.getString("empname");
                                approvalExpenseTotalsList.setDocid(docid);
                                approvalExpenseTotalsList.setDocdesc(docdesc);
                                approvalExpenseTotalsList.setBdate(bdate);
                                approvalExpenseTotalsList.setEdate(edate);
                                approvalExpenseTotalsList.setAmount(amount);
                                approvalExpenseTotalsList.setUom(uom);
                                approvalExpenseTotalsList.setEmptype(emptype);
                                approvalExpenseTotalsList.setDocemp(docemp);
                                approvalExpenseTotalsList.setEmpname(empname);

                                // 里面嵌套的 details 数组
                                JSONArray datas = object2.getJSONArray("details");
                                // Details keep the server's order, and "ismodified" is stored as
                                // the string the server sent, with no conversion to a boolean.
                                for (int j = 0; j < datas.length(); j++) {
                                    ApprovalExpenseListDatas approvalExpenseListDatas = new ApprovalExpenseListDatas();
                                    JSONObject object3 = datas.getJSONObject(j);
                                    String reqid = object3.getString("reqid");
                                    String desc = object3.getString("desc");
                                    String date = object3.getString("date");
                                    String amount2 = object3.getString("amount");
                                    String uom2 = object3.getString("uom");
                                    String ismodified = object3.getString("ismodified");
                                    approvalExpenseListDatas.setReqid(reqid);
                                    approvalExpenseListDatas.setDesc(desc);
                                    approvalExpenseListDatas.setDate(date);
                                    approvalExpenseListDatas.setAmount(amount2);
                                    approvalExpenseListDatas.setUom(uom2);
                                    approvalExpenseListDatas.setIsmodified(ismodified);
                                    dataList.add(approvalExpenseListDatas);
                                }
                                // Every expense document gets its own dataList instance, created
                                // at the start of each pass of the outer loop, so each document's
                                // detail list holds only its own "details" array.
                                approvalExpenseTotalsList.setExpenseListDatas(dataList);
                                approvalExpenseList.add(approvalExpenseTotalsList);
                            }
                            // 封装到message挟带数据发出
                            Message message = Message.obtain();
                            // The handler receives the whole list as what 1797, even when "datas"
                            // is empty.
                            message.obj = approvalExpenseList;
                            message.what = 1797;
                            handler.sendMessage(message);

                        } else if (object.getString("code").equals("1")) {
                            // getJSONArray throws rather than returning null when "msg" is
                            // missing, so that case ends in the catch with no message; an empty
                            // array leaves the description as an empty string.
                            JSONArray msg = object.getJSONArray("msg");
                            FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                            StringBuffer bufLine = new StringBuffer();
                            if (msg != null && msg.length() > 0) {
                                for (int i = 0; i < msg.length(); i++) {
                                    // Each "desc" is appended followed by ";", so
                                    // [{"desc":"A"},{"desc":"B"}] becomes "A;B;", keeping a
                                    // trailing separator.
                                    String code = msg.getJSONObject(i).getString("desc");
                                    bufLine.append(code);
                                    bufLine.append(";");
                                }
                            }
                            failureMsgBean.setDesc(bufLine.toString());
                            Message message = Message.obtain();
                            message.obj = failureMsgBean;
                            // The joined text travels inside a FailureMsgBean as what 1798.
                            message.what = 1798;
                            handler.sendMessage(message);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage()))
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * @Description:获取当前需要审批报销的数据
     * @param handler
     * @param url
     */
    private void loadApproveExpenseTotals(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    if (!TextUtils.isEmpty(json)) {
                        List<ApproveExpenseTotals> approveExpenseTotalsList = new ArrayList<ApproveExpenseTotals>();
                        JSONObject object = new JSONObject(json);
                        // Code "2" turns each "datas" element into one ApproveExpenseTotals from
                        // seven required strings ("docemp", "name", "reqid", "date", "amount",
                        // "docdesc", "uom") and sends the list as what 1794.
                        if (object.getString("code").equals("2")) {
                            JSONArray array = object.getJSONArray("datas");
                            for (int i = 0; i < array.length(); i++) {
                                ApproveExpenseTotals approveExpenseTotals = new ApproveExpenseTotals();
                                JSONObject object2 = array.getJSONObject(i);
                                String docemp = object2.getString("docemp");
                                String name = object2.getString("name");
                                String reqid = object2.getString("reqid");
                                String date = object2.getString("date");
                                String amount = object2.getString("amount");
                                String docdesc = object2.getString("docdesc");
                                String uom = object2.getString("uom");

                                approveExpenseTotals.setDocemp(docemp);
                                approveExpenseTotals.setName(name);
                                approveExpenseTotals.setReqid(reqid);
                                approveExpenseTotals.setAmount(amount);
                                approveExpenseTotals.setDocdesc(docdesc);
                                approveExpenseTotals.setUom(uom);
                                approveExpenseTotals.setDate(date);
                                approveExpenseTotalsList.add(approveExpenseTotals);
                            }
                            // 封装到message挟带数据发出
                            Message message = Message.obtain();
                            message.what = 1794;
                            message.obj = approveExpenseTotalsList;
                            handler.sendMessage(message);

                        } else if (object.getString("code").equals("1")) {
                            // Code "1" joins every "desc" with a trailing ";" as the expense list
                            // loader does and sends it wrapped in a FailureMsgBean as what 1795.
                            JSONArray msg = object.getJSONArray("msg");
                            FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                            StringBuffer bufLine = new StringBuffer();
                            if (msg != null && msg.length() > 0) {
                                for (int i = 0; i < msg.length(); i++) {
                                    String code = msg.getJSONObject(i).getString("desc");
                                    bufLine.append(code);
                                    bufLine.append(";");
                                }
                            }
                            failureMsgBean.setDesc(bufLine.toString());
                            Message message = Message.obtain();
                            message.obj = failureMsgBean;
                            message.what = 1795;
                            handler.sendMessage(message);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage()))
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * POSTs params to url and reports a status-only reply: code "0" sends what 1554 with no
     * payload, and code "1" sends what 1555 with the joined "desc" texts in a FailureMsgBean. Any
     * other code sends nothing.
     */
    private void postApprovalAction(final Handler handler, String url, final int requestCode, RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    if (!TextUtils.isEmpty(json)) {

                        JSONObject object = new JSONObject(json);
                        if (object.getString("code").equals("0")) {
                            Message message = Message.obtain();
                            message.what = 1554;
                            handler.sendMessage(message);

                        } else if (object.getString("code").equals("1")) {
                            JSONArray msg = object.getJSONArray("msg");
                            FailureMsgBean failureMsgBean = new FailureMsgBean(null);

                            StringBuffer bufLine = new StringBuffer();
                            if (msg != null && msg.length() > 0) {
                                for (int i = 0; i < msg.length(); i++) {
                                    String code = msg.getJSONObject(i).getString("desc");
                                    bufLine.append(code);
                                    bufLine.append(";");
                                }
                            }

                            failureMsgBean.setDesc(bufLine.toString());
                            Message message = Message.obtain();
                            message.obj = failureMsgBean;
                            message.what = 1555;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike most callbacks here, a parse failure still sends what 1555, but with
                    // obj left null, so a receiver of 1555 has to handle both a FailureMsgBean and
                    // no payload.
                    Message message = Message.obtain();
                    message.what = 1555;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // On a transport failure the handler hears back with 1285 and the status in arg1.
                if (!TextUtils.isEmpty(arg3.getMessage()))
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Same shape as postApprovalAction with different what values: code "0" sends 1545 with no
     * payload, and code "1" sends 1552 with a FailureMsgBean of joined "desc" texts.
     */
    private void postExpenseAction(final Handler handler, String url, final int requestCode, RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    if (!TextUtils.isEmpty(json)) {

                        JSONObject object = new JSONObject(json);
                        if (object.getString("code").equals("0")) {
                            Message message = Message.obtain();
                            message.what = 1545;
                            handler.sendMessage(message);

                        } else if (object.getString("code").equals("1")) {
                            JSONArray msg = object.getJSONArray("msg");
                            FailureMsgBean failureMsgBean = new FailureMsgBean(null);

                            StringBuffer bufLine = new StringBuffer();
                            if (msg != null && msg.length() > 0) {
                                for (int i = 0; i < msg.length(); i++) {
                                    String code = msg.getJSONObject(i).getString("desc");
                                    bufLine.append(code);
                                    bufLine.append(";");
                                }
                            }

                            failureMsgBean.setDesc(bufLine.toString());
                            Message message = Message.obtain();
                            message.obj = failureMsgBean;
                            message.what = 1552;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    // Here a parse failure sends nothing, whereas postApprovalAction reports the
                    // same situation as 1555.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage()))
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }
        });
    }

    // 获取用户信息
    void loadUserMessage(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    // The raw reply is logged twice, once through android.util.Log under its own
                    // literal tag and once through Logger under TAG.
                    Log.i("CCG", "json:" + json);
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject object = new JSONObject(json);
                        if (object.getString("code").equals("2")) {
                            JSONArray array = object.getJSONArray("datas");
                            // userMessage is replaced on every pass, so only the last "datas"
                            // element reaches the handler, and an empty array sends 1560 with obj
                            // null. For example, two elements send one MeGetUserMessage built from
                            // the second.
                            MeGetUserMessage userMessage = null;
                            String username;
                            String photoid;
                            String photopath;
                            String photoorgpath;
                            String proj;
                            String projdesc;
                            String dateformat;
                            String wbs;
                            String wbsdesc;
                            String signature;
                            String custid;
                            String custdesc;
                            String mobilenum;
                            String wechat;
                            String invoiceheader;
                            for (int i = 0; i < array.length(); i++) {
                                userMessage = new MeGetUserMessage();
                                JSONObject object2 = array.getJSONObject(i);
                                // These nine keys are read with getString, so a reply missing any
                                // of them throws and nothing is sent.
                                username = object2.getString("username");
                                photoid = object2.getString("photoid");
                                photopath = object2.getString("photopath");
                                photoorgpath = object2.getString("photoorgpath");
                                proj = object2.getString("proj");
                                projdesc = object2.getString("projdesc");
                                dateformat = object2.getString("dateformat");
                                wbs = object2.getString("wbs");
                                wbsdesc = object2.getString("wbsdesc");
                                // "signature" is optional: a missing key makes getString throw,
                                // the throw is caught here, and the field is left null.
                                try {
                                    signature = object2.getString("signature");
                                } catch (Exception e) {
                                    signature = null;
                                }

                                // optString returns an empty string, not null, for a missing key,
                                // so these five fields are "" when absent while signature is null.
                                custid = object2.optString("custid");
                                custdesc = object2.optString("custdesc");
                                mobilenum = object2.optString("mobilenum");
                                wechat = object2.optString("wechat");
                                invoiceheader = object2.optString("invoiceheader");

                                userMessage.setUsername(username);
                                userMessage.setPhotoid(photoid);
                                userMessage.setPhotopath(photopath);
                                userMessage.setPhotoorgpath(photoorgpath);
                                userMessage.setProj(proj);
                                userMessage.setProjdesc(projdesc);
                                userMessage.setDateformat(dateformat);
                                userMessage.setWbs(wbs);
                                userMessage.setWbsdesc(wbsdesc);
                                userMessage.setSignature(signature);
                                userMessage.setCustid(custid);
                                userMessage.setCustdesc(custdesc);
                                userMessage.setMobilenum(mobilenum);
                                userMessage.setWechat(wechat);
                                userMessage.setInvoiceheader(invoiceheader);

                            }

                            // 封装到message挟带数据发出
                            Message message = Message.obtain();
                            message.obj = userMessage;
                            message.what = 1560;
                            handler.sendMessage(message);

                        } else if (object.getString("code").equals("1")) {
                            // Code "1" sends the joined "desc" text as a plain String with what
                            // 1559, not wrapped in a FailureMsgBean.
                            JSONArray msg = object.getJSONArray("msg");
                            StringBuffer bufLine = new StringBuffer();
                            if (msg != null && msg.length() > 0) {
                                for (int i = 0; i < msg.length(); i++) {
                                    String code = msg.getJSONObject(i).getString("desc");
                                    bufLine.append(code);
                                    bufLine.append(";");
                                }
                            }
                            Message message = Message.obtain();
                            message.obj = bufLine.toString();
                            message.what = 1559;
                            handler.sendMessage(message);

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage()))
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);
            }
        });
    }

    // 只回报请求成功或失败，不解析返回内容
    private void requestSimple(Handler handler, String url) {
        // handler is not declared final yet is used inside the anonymous callback; that compiles
        // only because it is effectively final, so reassigning it in this method would break the
        // build.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        try {
            // The try covers only the synchronous part of get. An IllegalArgumentException raised
            // while the request is set up, before any callback exists, is reported as 261 from the
            // catch below.
            client.get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    // Any success callback sends 260; the status and body are not inspected, so
                    // whatever 2xx reply arrives counts as success.
                    Message msg = Message.obtain();
                    msg.what = 260;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    if (!TextUtils.isEmpty(arg3.getMessage()))
                        Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage() + "arg0=" + arg0);
                    Message message = Message.obtain();
                    message.arg1 = arg0;
                    // Failures here use 261 rather than the 1285 the other methods send, with the
                    // status in arg1.
                    message.what = 261;
                    handler.sendMessage(message);
                }
            });
        } catch (IllegalArgumentException e) {
            // Message.obtain returns a cleared Message, so arg1 is 0 on this path.
            Message msg = Message.obtain();
            msg.what = 261;
            handler.sendMessage(msg);
        }
    }

    /**
     * GETs url and reports a status-only reply: code "0" sends what 263, and code "1" sends the
     * joined "desc" text as a plain String with what 264; other codes send nothing.
     */
    private void loadStatusResult(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject object;
                        // The inner try catches only JSONException and the outer one only
                        // UnsupportedEncodingException, so a RuntimeException thrown in this
                        // callback is not handled by this method.
                        try {
                            object = new JSONObject(json);
                            // Each branch calls getString("code") again; a missing "code" throws
                            // at the first call and lands in the JSONException catch, so no
                            // message is sent.
                            if (object.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 263;
                                handler.sendMessage(message);

                            } else if (object.getString("code").equals("1")) {
                                JSONArray msg = object.getJSONArray("msg");
                                StringBuffer bufLine = new StringBuffer();
                                if (msg != null && msg.length() > 0) {
                                    for (int i = 0; i < msg.length(); i++) {
                                        String code = msg.getJSONObject(i).getString("desc");
                                        bufLine.append(code);
                                        bufLine.append(";");
                                    }
                                }

                                Message message = Message.obtain();
                                message.obj = bufLine.toString();
                                message.what = 264;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage()))
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                Message message = Message.obtain();
                message.arg1 = arg0;
                message.what = 1285;
                handler.sendMessage(message);

            }
        });
    }


	/**
	 * POSTs params and maps code "0" to what 1810, and code "1" to what 1811 with a FailureMsgBean
	 * of joined "desc" texts. Decoding and parsing failures are printed and send nothing.
	 */
	private void postForResult(final Handler handler,final String url, final int type,final RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String szResp = new String(arg2, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + szResp);

					if(!TextUtils.isEmpty(szResp)){
						org.json.JSONObject jsonobject;
						try {
							// Both nested tries catch Exception: the inner one handles JSON
							// problems and the outer one decoding problems, and neither notifies
							// the handler.
							jsonobject = new org.json.JSONObject(szResp);
							if(jsonobject.getString("code").equals("0")) {

								Message msg = Message.obtain();
								msg.what = 1810;
								handler.sendMessage(msg);
							} else if(jsonobject.getString("code").equals("1")) {
								org.json.JSONArray array = jsonobject.getJSONArray("msg");
								FailureMsgBean msgBean = new FailureMsgBean(null);
								StringBuffer sb = new StringBuffer();
								if(array != null && array.length() > 0){
									for(int i = 0 ; i < array.length();i++){
										sb.append(array.getJSONObject(i).getString("desc"));
										sb.append(";");
									}
								}

								msgBean.setDesc(sb.toString());
								Message msg = Message.obtain();
								msg.obj = msgBean;
								msg.what = 1811;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * POSTs params and, for code "2", flattens the "appgroups" members of every "datas" group into
	 * one list of ApproverInfo, each tagged with its group's "appgroupcode". For example, G1 with
	 * members a and b plus G2 with c gives [a/G1, b/G1, c/G2], sent as what 1800. Code "0" sends
	 * 1808 with no payload.
	 */
	private void loadApprovers(final Handler handler,final String url, final int type,final RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String szResp = new String(arg2, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + szResp);

					if(!TextUtils.isEmpty(szResp)){
						org.json.JSONObject jsonobject;
						try {
							List<ApproverInfo> approverList = new ArrayList<ApproverInfo>();
							jsonobject = new org.json.JSONObject(szResp);
							// The three code tests are separate if statements rather than an
							// else-if chain; since each compares the same string, at most one
							// matches and only one Message is sent.
							if(jsonobject.getString("code").equals("0")) {
								Message msg = Message.obtain();
								msg.what = 1808;
								handler.sendMessage(msg);
							}if(jsonobject.getString("code").equals("2")) {
								org.json.JSONArray jsonArray = jsonobject.getJSONArray("datas");
								if(jsonArray != null && jsonArray.length() > 0){
									for(int i = 0; i < jsonArray.length(); i++) {
										org.json.JSONObject dataObj = jsonArray.getJSONObject(i);
										// "appgroups" is fetched before "appgroupcode", and both
										// are required: a group missing either throws, and the
										// whole reply sends nothing.
										org.json.JSONArray appgroup = dataObj.getJSONArray("appgroups");
										String appgroupcode = dataObj.getString("appgroupcode");
										// getJSONArray never returns null, so an empty "appgroups"
										// simply adds no entries for that group.
										if(appgroup != null && appgroup.length() > 0){
											for(int j = 0; j < appgroup.length(); j++) {
												ApproverInfo approver = new ApproverInfo();
												org.json.JSONObject appObj = appgroup.getJSONObject(j);
												String approverid = appObj.getString("approver");
												String name = appObj.getString("name");

												approver.setApprover(approverid);
												approver.setName(name);
												approver.setAppgroupcode(appgroupcode);
												approverList.add(approver);
											}
										}
									}
								}

								Message msg = Message.obtain();
								msg.what = 1800;
								msg.obj = approverList;
								handler.sendMessage(msg);
							}
							// Code "1" sends a FailureMsgBean holding the joined "desc" texts,
							// such as "A;B;", as what 1801.
							if(jsonobject.getString("code").equals("1")) {
								org.json.JSONArray array = jsonobject.getJSONArray("msg");
								FailureMsgBean msgBean = new FailureMsgBean(null);
								StringBuffer sb = new StringBuffer();
								if(array != null && array.length() > 0){
									for(int i = 0 ; i < array.length();i++){
										sb.append(array.getJSONObject(i).getString("desc"));
										sb.append(";");
									}
								}

								msgBean.setDesc(sb.toString());
								Message msg = Message.obtain();
								msg.obj = msgBean;
								msg.what = 1801;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * POSTs params and reports code "0" as what 2064 and code "1" as what 2065, both with no
	 * payload; the server's "msg" text is not read on either path.
	 */
	private void loadApproverGroups(final Handler handler,final String url, final int type,final RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
				}
				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String szResp = new String(arg2, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + szResp);

					if(!TextUtils.isEmpty(szResp)){
						org.json.JSONObject jsonobject;
						try {
							jsonobject = new org.json.JSONObject(szResp);
							List<Leave_holiday_submitBean> list = new ArrayList<Leave_holiday_submitBean>() ;
							if(jsonobject.getString("code").equals("0")) {
								Message msg = Message.obtain();
								msg.what = 2064;
								handler.sendMessage(msg);
							} else if(jsonobject.getString("code").equals("1")) {
								Message msg = Message.obtain();
								msg.what = 2065;
								handler.sendMessage(msg);
							} else if(jsonobject.getString("code").equals("2")) {
								// Code "2" sends one what 2067 per group, carrying its
								// "appgroupcode", as soon as that group is read. It then sends a
								// single 2066 with the members of every group flattened into
								// Leave_holiday_submitBean entries, so two groups arrive as 2067,
								// 2067, 2066 in that order.
								org.json.JSONArray array = jsonobject.getJSONArray("datas");
								for(int i = 0 ; i < array.length() ; i++){
									org.json.JSONObject obj = array.getJSONObject(i);
									String appgroupcode = obj.getString("appgroupcode");
									Message msg1 = Message.obtain();
									msg1.what = 2067;
									msg1.obj= appgroupcode;
									handler.sendMessage(msg1);
									// A group whose "appgroups" is missing throws after its 2067
									// was already sent, so the receiver can see 2067 messages with
									// no 2066 following.
									org.json.JSONArray array1 = obj.getJSONArray("appgroups");
									for(int j = 0; j < array1.length(); j++) {
										// These beans store only approver and name; the group code
										// reaches the handler only through the separate 2067
										// messages.
										Leave_holiday_submitBean bean = new Leave_holiday_submitBean();
										org.json.JSONObject obj1 = array1.getJSONObject(j);
										bean.setApprover(obj1.getString("approver"));
										bean.setName(obj1.getString("name"));
										list.add(bean);
									}

								}

								Message msg = Message.obtain();
								msg.what = 2066;
								msg.obj = list;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * POSTs params and tells the handler only that a recognised reply arrived. Codes other than
	 * "0" and "1", empty bodies and parse errors send nothing, and transport failures send 1285.
	 */
	private void postSimpleResult(final Handler handler,final String url, final int type,final RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String szResp = new String(arg2, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + szResp);

					if(!TextUtils.isEmpty(szResp)){
						org.json.JSONObject jsonobject;
						try {
							jsonobject = new org.json.JSONObject(szResp);

							// Both result codes report the same message
							if(jsonobject.getString("code").equals("0")) {


								Message msg2 = Message.obtain();
								msg2.what = 2069;
								handler.sendMessage(msg2);
							} else if(jsonobject.getString("code").equals("1")) {
								Message msg1 = Message.obtain();
								msg1.what = 2069;
								handler.sendMessage(msg1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * POSTs params. Code "2" sends the flattened ApproverInfo list, each tagged with its group's
	 * "appgroupcode", as what 1896; code "0" sends 1891; code "1" sends the joined "desc" text as
	 * a plain String with what 1892.
	 */
	private void loadApproverInfo(final Handler handler,final String url, final int type,final RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				// The list is created before the body is decoded and reaches the handler only
				// through the code "2" branch.
				List<ApproverInfo> approverList = new ArrayList<ApproverInfo>();
				try {
					String szResp = new String(arg2, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + szResp);

					if(!TextUtils.isEmpty(szResp)){
						org.json.JSONObject jsonobject;
						// Only JSONException and UnsupportedEncodingException are caught in this
						// callback, so a RuntimeException thrown while decoding is not handled
						// here.
						try {
							jsonobject = new org.json.JSONObject(szResp);
							if(jsonobject.getString("code").equals("2")) {
								org.json.JSONArray jsonArray = jsonobject.getJSONArray("datas");
								if(jsonArray != null && jsonArray.length() > 0){
									for(int i = 0; i < jsonArray.length(); i++) {
										org.json.JSONObject dataObj = jsonArray.getJSONObject(i);
										org.json.JSONArray appgroup = dataObj.getJSONArray("appgroups");
										String appgroupcode = dataObj.getString("appgroupcode");
										if(appgroup != null && appgroup.length() > 0){
											for(int j = 0; j < appgroup.length(); j++) {
												ApproverInfo approver = new ApproverInfo();
												// The group code is stored before the member's own
												// keys are read. A member missing "approver" or
												// "name" throws, which abandons the whole reply, not
												// just that member.
												approver.setAppgroupcode(appgroupcode);
												org.json.JSONObject appObj = appgroup.getJSONObject(j);
												String approverid = appObj.getString("approver");
												String name = appObj.getString("name");

												approver.setApprover(approverid);
												approver.setName(name);
												approverList.add(approver);
											}
										}
									}
								}

								// Sent even when "datas" is empty, in which case obj is an empty
								// list.
								Message msg = Message.obtain();
								msg.what = 1896;
								msg.obj = approverList;
								handler.sendMessage(msg);
							} else if(jsonobject.getString("code").equals("0")) {
								Message msg = Message.obtain();
								msg.what = 1891;
								handler.sendMessage(msg);
							}  else if(jsonobject.getString("code").equals("1")) {
								org.json.JSONArray array = jsonobject.getJSONArray("msg");
								StringBuffer sb = new StringBuffer();
								if(array != null && array.length() > 0){
									for(int i = 0 ; i < array.length();i++){
										sb.append(array.getJSONObject(i).getString("desc"));
										sb.append(";");
									}
								}

								Message msg = Message.obtain();
								msg.obj = sb.toString();
								msg.what = 1892;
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
	 * POSTs params. Code "1" sends a FailureMsgBean with the joined "desc" texts as what 1895, and
	 * code "0" sends 1894 with no payload; other codes and parse errors send nothing.
	 */
	private void postWithFailureMessage(final Handler handler,final String url, final int type,final RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String szResp = new String(arg2, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + szResp);

					if(!TextUtils.isEmpty(szResp)){
						org.json.JSONObject jsonobject;
						try {
							jsonobject = new org.json.JSONObject(szResp);
							if(jsonobject.getString("code").equals("1")) {
								org.json.JSONArray array = jsonobject.getJSONArray("msg");
								FailureMsgBean msgBean = new FailureMsgBean(null);
								StringBuffer sb = new StringBuffer();
								if(array != null && array.length() > 0){
									for(int i = 0 ; i < array.length();i++){
										sb.append(array.getJSONObject(i).getString("desc"));
										sb.append(";");
									}
								}

								msgBean.setDesc(sb.toString());
								Message msg = Message.obtain();
								msg.obj = msgBean;
								msg.what = 1895;
								handler.sendMessage(msg);
							} else if(jsonobject.getString("code").equals("0")) {
								Message msg = Message.obtain();
								msg.what = 1894;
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
	 * POSTs params. Code "2" sends the flattened ApproverInfo list as what 1897, code "0" sends
	 * 1831, and code "1" sends 1832 with a single "desc" string. These 1831 and 1832 values match
	 * what postWithType sends for type 1830, so one receiver can handle both.
	 */
	private void loadApproverWithMessage(final Handler handler,final String url, final int type,final RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				List<ApproverInfo> approverList = new ArrayList<ApproverInfo>();
				try {
					String szResp = new String(arg2, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + szResp);

					if(!TextUtils.isEmpty(szResp)){
						org.json.JSONObject jsonobject;
						try {
							jsonobject = new org.json.JSONObject(szResp);
							if(jsonobject.getString("code").equals("2")) {
								org.json.JSONArray jsonArray = jsonobject.getJSONArray("datas");
								if(jsonArray != null && jsonArray.length() > 0){
									for(int i = 0; i < jsonArray.length(); i++) {
										org.json.JSONObject dataObj = jsonArray.getJSONObject(i);
										org.json.JSONArray appgroup = dataObj.getJSONArray("appgroups");
										String appgroupcode = dataObj.getString("appgroupcode");
										if(appgroup != null && appgroup.length() > 0){
											for(int j = 0; j < appgroup.length(); j++) {
												ApproverInfo approver = new ApproverInfo();
												approver.setAppgroupcode(appgroupcode);
												org.json.JSONObject appObj = appgroup.getJSONObject(j);
												String approverid = appObj.getString("approver");
												String name = appObj.getString("name");

												approver.setApprover(approverid);
												approver.setName(name);
												approverList.add(approver);
											}
										}
									}
								}

								Message msg = Message.obtain();
								msg.what = 1897;
								msg.obj = approverList;
								handler.sendMessage(msg);
							} else if(jsonobject.getString("code").equals("1")) {
								org.json.JSONArray array = jsonobject.getJSONArray("msg");
								// Each pass overwrites desc, so only the last entry's text
								// survives: [{"desc":"A"},{"desc":"B"}] sends "B". With an empty
								// array desc stays null and obj is left null.
								String desc = null;
								if(array != null && array.length() > 0){
									for(int i = 0 ; i < array.length();i++){
										desc = array.getJSONObject(i).getString("desc");
									}
								}

								Message msg = Message.obtain();
								msg.what = 1832;
								if (desc != null){
									msg.obj = desc;
								}
								handler.sendMessage(msg);
							} else if(jsonobject.getString("code").equals("0")) {
								Message msg = Message.obtain();
								msg.what = 1831;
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
	 * POSTs params and chooses the reply by type: for type 1830, code "1" sends 1832 with the last
	 * "desc" text and code "0" sends 1831. For type 1833 they become 1841 and 1840 with no
	 * payload. Any other type still sends a Message, but with what left at 0 from Message.obtain.
	 */
	private void postWithType(final Handler handler,final String url, final int type,final RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String szResp = new String(arg2, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + szResp);

					if(!TextUtils.isEmpty(szResp)){
						org.json.JSONObject jsonobject;
						try {
							jsonobject = new org.json.JSONObject(szResp);
							if(jsonobject.getString("code").equals("1")) {
								org.json.JSONArray array = jsonobject.getJSONArray("msg");
								String desc = null;
								if(array != null && array.length() > 0){
									for(int i = 0 ; i < array.length();i++){
										// As in loadApproverWithMessage, only the final "desc"
										// survives the loop; for type 1833 it is read but not
										// attached to the Message.
										desc = array.getJSONObject(i).getString("desc");
									}
								}

								// The reply message depends on the request type
								Message msg = Message.obtain();
								// Example: type 1830 with msg [{"desc":"A"},{"desc":"B"}] sends
								// what 1832 with obj "B", while type 1833 with the same reply
								// sends 1841 with obj null.
								if(type == 1830) {
									msg.what = 1832;
									if (desc != null) {
										msg.obj = desc;
									}
								} else if(type == 1833){
									msg.what = 1841;
								}
								handler.sendMessage(msg);
							} else if(jsonobject.getString("code").equals("0")) {
								Message msg = Message.obtain();
								if(type == 1830) {
									msg.what = 1831;
								} else if(type == 1833){
									msg.what = 1840;
								}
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
	 * POSTs params. Code "1" sends what 1865 with a FailureMsgBean of joined "desc" texts
	 * regardless of type. Code "0" sends a reply chosen by type, and other codes send nothing.
	 */
	private void postWithTypeCheck(final Handler handler,final String url, final int type,final RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				if (!TextUtils.isEmpty(arg3.getMessage())) {
					Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = arg0;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String szResp = new String(arg2, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;" + szResp);

					if(!TextUtils.isEmpty(szResp)){
						org.json.JSONObject jsonobject;
						try {
							jsonobject = new org.json.JSONObject(szResp);
							if(jsonobject.getString("code").equals("1")) {
								org.json.JSONArray array = jsonobject.getJSONArray("msg");
								FailureMsgBean msgBean = new FailureMsgBean(null);
								StringBuffer sb = new StringBuffer();
								if(array != null && array.length() > 0){
									for(int i = 0 ; i < array.length();i++){
										sb.append(array.getJSONObject(i).getString("desc"));
										sb.append(";");
									}
								}

								msgBean.setDesc(sb.toString());

								Message msg = Message.obtain();
								msg.obj = msgBean;
								msg.what = 1865;
								handler.sendMessage(msg);
							} else if(jsonobject.getString("code").equals("0")) {
								// The reply message depends on the request type
								Message msg = Message.obtain();
								// Tracing code "0": type 1860 gives 1861, type 1863 gives 1864,
								// and any other type, such as 1830, sends a Message whose what is
								// 0.
								if(type == 1860) {
									msg.what = 1861;
								} else if(type == 1863) {
									msg.what = 1864;
								}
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
	 * POSTs params. Code "2" sends the flattened ApproverInfo list, tagged with "appgroupcode", as
	 * what 1905, and code "1" sends 1862 with the last "desc" text or no payload. Code "0" sends
	 * 1861 for nType 1860 or 1864 for 1863, and what 0 for any other nType.
	 */
	private void requestApproverInfo2(final Handler handler, String url,final int nType, RequestParams params) {

		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		// The fully qualified name refers to the same HttpClientConfigurer that is imported above.
		com.dorrafen.psa.http.HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				if(!TextUtils.isEmpty(error.getMessage())){
					Logger.getLogger(TAG).error("onFailure;"+error.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			// The suppression only silences IDE null-analysis warnings about info starting as
			// null; info is assigned a new object before every use.
			@SuppressWarnings("null")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] arg2) {
				JSONObject jsonObj;

				List<ApproverInfo> infoList = new ArrayList<ApproverInfo>();

				ApproverInfo info = null;

				try {
					String refproj = new String(arg2, "utf-8");
					Logger.getLogger(TAG).info("onSuccess;"+refproj);

					if (!TextUtils.isEmpty(refproj)) {
						try {
							jsonObj = new JSONObject(refproj);
							if (jsonObj.getString("code").equals("2")) {
								JSONArray dataArr = jsonObj
										.getJSONArray("datas");

								// dataArr is never null after getJSONArray, so this guard only
								// skips an empty array, which still sends 1905 with an empty list.
								if (dataArr != null && dataArr.length() > 0) {
									for (int j = 0; j < dataArr.length(); j++) {
										JSONObject dataJson = dataArr
												.getJSONObject(j);
										JSONArray appGroupArr = dataJson
												.getJSONArray("appgroups");
										String appgroupcode = dataJson.getString("appgroupcode");
										if (appGroupArr != null
												&& appGroupArr.length() > 0) {

											for (int i = 0; i < appGroupArr
													.length(); i++) {
												info = new ApproverInfo();
												info.setAppgroupcode(appgroupcode);
												JSONObject approverJsonObj = appGroupArr
														.getJSONObject(i);

												String approver = approverJsonObj
														.getString("approver");
												String name = approverJsonObj
														.getString("name");

												info.setApprover(approver);
												info.setName(name);

												infoList.add(info);

											}

										}

									}
								}

								Message msg = Message.obtain();
								msg.what = 1905;
								msg.obj = infoList;
								handler.sendMessage(msg);

							} else if (jsonObj.getString("code").equals("1")) {
								JSONArray msgArr = jsonObj.getJSONArray("msg");
								String desc = null;
								if (msgArr != null && msgArr.length() > 0) {
									for (int j = 0; j < msgArr.length(); j++) {
										JSONObject dataJson = msgArr
												.getJSONObject(j);

										desc = dataJson.getString("desc");

									}
								}
								Message msg = Message.obtain();
								msg.what = 1862;
								if (desc != null) {
									msg.obj = desc;
								}
								handler.sendMessage(msg);

							} else if (jsonObj.getString("code").equals("0")) {
								
								Message msg = Message.obtain();
								if(nType == 1860){
									msg.what = 1861;
								}else if(nType == 1863 ){
									msg.what = 1864;
								}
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
	 * POSTs params without calling setTimeout, so the timeout is whatever the client has after
	 * HttpClientConfigurer.configure, not the 30-second field. Code "0" sends 1315, code "1" sends
	 * 1313 with one FailureMsgBean per "msg" entry, and code "6" sends one 1044 per "datas"
	 * element.
	 */
	private  void  requestSubmitResult(final Handler handler,String url,int nType,RequestParams params){

		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		com.dorrafen.psa.http.HttpClientConfigurer.configure(client);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				if(!TextUtils.isEmpty(error.getMessage())){
					Logger.getLogger(TAG).error("onFailure;"+error.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] arg2) {
				JSONObject jsonObj;

				// new String without a charset decodes with the platform default, which is UTF-8
				// on Android, as the other callbacks request explicitly.
				String refproj = new String(arg2);
				Logger.getLogger(TAG).info("onSuccess;"+refproj);
				try {
					// Parsing happens before the emptiness test, so an empty body makes the
					// JSONObject constructor throw and ends in the catch with nothing sent; the
					// isEmpty check only ever sees non-empty text.
					jsonObj = new JSONObject(refproj);

					if (!TextUtils.isEmpty(refproj)) {

						if (jsonObj.getString("code").equals("0")) {

							Message msg = Message.obtain();
							msg.what = 1315;
							handler.sendMessage(msg);

						} else if (jsonObj.getString("code").equals("1")) {
							// Each "msg" entry becomes its own FailureMsgBean built with the
							// no-argument constructor, so the receiver gets a List rather than one
							// joined string; two entries give a two-item list.
							List<FailureMsgBean> failurelist = new ArrayList<FailureMsgBean>();
							JSONArray msgArr = jsonObj.getJSONArray("msg");
							for (int j = 0; j < msgArr.length(); j++) {
								JSONObject dataJson = msgArr.getJSONObject(j);
								FailureMsgBean bean = new FailureMsgBean();
								bean.setDesc(dataJson.getString("desc"));
								failurelist.add(bean);

							}

							Message msg = Message.obtain();
							msg.obj = failurelist;
							msg.what = 1313;
							handler.sendMessage(msg);
						} else if(jsonObj.getString("code").equals("6")){

							JSONArray dataArr = jsonObj.getJSONArray("datas");
							// Each "datas" element is sent as a separate 1044 as soon as it is
							// parsed, so three elements send three messages. A missing "reqid",
							// "status" or "showflow" stops the loop after the earlier messages
							// were already sent.
							for(int i =0;i<dataArr.length();i++){
								SubmitSuccessBean bean = new SubmitSuccessBean();
								JSONObject dataObj = dataArr.getJSONObject(i);
								
								String reqid = dataObj.getString("reqid");
								String status = dataObj.getString("status");
								String showflow = dataObj.getString("showflow");
								bean.setReqid(reqid);
								bean.setShowflow(showflow);
								bean.setStatus(status);
								
								Message msg = Message.obtain();
								msg.what = 1044;
								msg.obj = bean;
								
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
	 * <p>
	 * Title: requestApproverGroups
	 * </p>
	 * <p>
	 * Description: 获取审批组中的成员列表
	 * </p>
	 */
	public void  requestApproverGroups(final Handler handler ,String url ,int nType,RequestParams params){
		
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		com.dorrafen.psa.http.HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {

				if(!TextUtils.isEmpty(error.getMessage())){
					Logger.getLogger(TAG).error("onFailure;"+error.getMessage());
				}

				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);
			}

			@SuppressWarnings("null")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] arg2) {
				
				// Only status 200 is parsed; any other status that still reaches onSuccess, such
				// as 204, sends nothing to the handler.
				if(statusCode == 200){

					JSONObject jsonObj;

					List<ApproverInfo> infoList = new ArrayList<ApproverInfo>();

					ApproverInfo info = null;

					try {
						String refproj = new String(arg2, "utf-8");
						Logger.getLogger(TAG).info("onSuccess;"+refproj);

						if (!TextUtils.isEmpty(refproj)) {
							try {
								jsonObj = new JSONObject(refproj);
								// Code "2" flattens the members of every group into ApproverInfo
								// entries as the other approver helpers do, but without setting
								// the group code, and sends the list as what 788; code "0" sends
								// 776 with no payload.
								if (jsonObj.getString("code").equals("2")) {
									JSONArray dataArr = jsonObj
											.getJSONArray("datas");

									if (dataArr != null && dataArr.length() > 0) {
										for (int j = 0; j < dataArr.length(); j++) {
											JSONObject dataJson = dataArr
													.getJSONObject(j);
											JSONArray appGroupArr = dataJson
													.getJSONArray("appgroups");

											if (appGroupArr != null
													&& appGroupArr.length() > 0) {

												for (int i = 0; i < appGroupArr
														.length(); i++) {
													info = new ApproverInfo();

													JSONObject approverJsonObj = appGroupArr
															.getJSONObject(i);

													String approver = approverJsonObj
															.getString("approver");
													String name = approverJsonObj
															.getString("name");

													info.setApprover(approver);
													info.setName(name);

													infoList.add(info);

												}

											}

										}
									}

									Message msg = Message.obtain();
									msg.what = 788;
									msg.obj = infoList;
									handler.sendMessage(msg);

								} else if (jsonObj.getString("code").equals("0")) {
									Message msg = Message.obtain();
									msg.what = 776;
									handler.sendMessage(msg);
								} else if (jsonObj.getString("code").equals("1")) {
									JSONArray msgArr = jsonObj.getJSONArray("msg");
									String desc = null;
									StringBuffer buffer = new StringBuffer();
									if (msgArr != null && msgArr.length() > 0) {
										for (int j = 0; j < msgArr.length(); j++) {
											JSONObject dataJson = msgArr
													.getJSONObject(j);

											desc = dataJson.getString("desc");
											buffer.append(desc);
											buffer.append(";");

										}
									}
									// obj is the StringBuffer itself, not a String, and is set
									// only if at least one "desc" was read.
									// [{"desc":"A"},{"desc":"B"}] sends a buffer holding "A;B;",
									// while an empty array sends 789 with obj null.
									Message msg = Message.obtain();
									if (desc != null) {
										msg.obj = buffer;
									}
									msg.what = 789;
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

			}
		});
		
	}

	/**
	 * <p>
	 * Title: requestLogin
	 * </p>
	 * <p>
	 * Description: 登陆请求
	 * </p>
	 */
	public void requestLogin(final Handler handler, String url,
			RequestParams params) {
		// Code "2" sends a parsed LoginInfo as what 257 for each "datas" element, and code "1"
		// sends the joined "desc" text as what 258. A transport failure sends 1285 with the status
		// in arg1.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		com.dorrafen.psa.http.HttpClientConfigurer.configure(client);
		client.setTimeout(timeout);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Both the status and the throwable's message are logged unconditionally here,
				// whereas the other failure callbacks skip an empty message.
				Logger.getLogger(TAG).error("statusCode="+statusCode);
				Logger.getLogger(TAG).error("onFailure--->"+error.getMessage());
				Message msg = Message.obtain();
				msg.arg1 = statusCode;
				msg.what = 1285;
				handler.sendMessage(msg);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] arg2) {
				Log.i(TAG, "httpUtil successstatusCode:"+statusCode);
				JSONObject jsonObj;
				// stime marks the start of response handling; only the code "1" path uses it, to
				// log how many milliseconds that handling took.
				Long stime = System.currentTimeMillis();

				try {
					String refproj = new String(arg2, "utf-8");

					if (!TextUtils.isEmpty(refproj)) {

						jsonObj = new JSONObject(refproj);
						// Only the code is logged through Logger here, not the full body as the
						// other callbacks do.
						Logger.getLogger(TAG).info("onSuccess;"+"code="+jsonObj.getString("code"));

						// One LoginInfo is shared by every "datas" element: each pass overwrites
						// its fields and sends it as 257, so two elements produce two messages
						// pointing to the same object. Because sendMessage only queues them, the
						// receiver may see the last element's values in both.
						LoginInfo loginInfo = new LoginInfo();

						if (jsonObj.getString("code").equals("2")) {
							JSONArray dataArr = jsonObj.getJSONArray("datas");

							if (dataArr != null && dataArr.length() > 0) {

								for (int j = 0; j < dataArr.length(); j++) {

									JSONObject dataJson = dataArr
											.getJSONObject(j);

									String token = null;
									String empid = null;
									String empname = null;
									String wfflag = null;
									String psatype = null;
									String comname = null;
									String swmultcurn = null;
									String funtcurr = null;
									String fundecimal = null;
									String mqurl = null;
									String mquser = null;
									String mqpwd = null;
									// "token" is optional and stays null when absent, whereas the
									// next six fields are required.
									try {
										token = dataJson.getString("token");
									} catch (Exception e) {

									}

									// a missing required field aborts the whole response
									empid = dataJson.getString("empid");

									empname = dataJson.getString("empname");

									wfflag = dataJson.getString("wfflag");
									swmultcurn = dataJson
											.getString("swmultcurn");
									funtcurr = dataJson
											.getString("funtcurr");
									fundecimal = dataJson
											.getString("fundecimal");
									loginInfo.setToken(token);
									loginInfo.setEmpid(empid);
									loginInfo.setEmpname(empname);
									loginInfo.setWfflag(wfflag);
									loginInfo.setSwmultcurn(swmultcurn);
									loginInfo.setFuntcurr(funtcurr);
									loginInfo.setFundecimal(fundecimal);

									// These five optional fields are set only when present, so on
									// a later pass an absent key leaves the previous element's
									// value in the shared LoginInfo.
									try {
										psatype = dataJson.getString("psatype");
										loginInfo.setPsatype(psatype);
									} catch (Exception e) {

									}
									try {
										comname = dataJson.getString("comname");
										loginInfo.setComname(comname);
									} catch (Exception e) {

									}

									try {
										mqurl = dataJson.getString("mqurl");
										loginInfo.setMqurl(mqurl);
									} catch (Exception e) {

									}
									try {
										mquser = dataJson.getString("mquser");
										loginInfo.setMquser(mquser);
									} catch (Exception e) {

									}

									try {
										mqpwd = dataJson.getString("mqpwd");
										loginInfo.setMqpwd(mqpwd);
									} catch (Exception e) {

									}

									// 解析 TimeSheet
									{
										// "timesheet" and all seven of its keys read here are
										// required; the absence of any of them abandons the reply,
										// and nothing is sent.
										JSONObject timesheetjson = dataJson
												.getJSONObject("timesheet");
										TimeSheetSetting timesheetInfo = new TimeSheetSetting();

										String timeEach = timesheetjson
												.getString("timeeach");
										timesheetInfo
												.setTimeeach(timeEach);

										String maxWorkTm = timesheetjson
												.getString("maxworktm");
										timesheetInfo
												.setMaxworktm(maxWorkTm);

										String workTime = timesheetjson
												.getString("worktime");
										timesheetInfo
												.setWorktime(workTime);

										String bTime = timesheetjson
												.getString("btime");
										timesheetInfo.setBtime(bTime);

										String eTime = timesheetjson
												.getString("etime");
										timesheetInfo.setEtime(eTime);

										String tmformat = timesheetjson
												.getString("tmformat");
										timesheetInfo
												.setTmformat(tmformat);

										String swtmholidy = timesheetjson
												.getString("swtmholidy");
										timesheetInfo
												.setSwtmholidy(swtmholidy);

										{
											String blunch = null;

											String elunch = null;

											// blunch and elunch share one try. If "blunch" is
											// missing, "elunch" is not read and both stay null; if
											// only "elunch" is missing, blunch keeps its value.
											try {
												blunch = timesheetjson
														.getString("blunch");
												elunch = timesheetjson
														.getString("elunch");
											} catch (Exception e) {
											}
											timesheetInfo.setBlunch(blunch);
											timesheetInfo.setElunch(elunch);

											loginInfo
													.setTimeSheetSetting(timesheetInfo);
										}

									}

									// Overtime and outwork share one try: a missing "overtime", or
									// any of its three keys, also skips outwork, and neither
									// setter is called on that pass.
									try {
										// 解析 OverTime
										{
											JSONObject overtime = dataJson
													.getJSONObject("overtime");
											String calmethod = overtime
													.getString("calmethod");

											String overtimeRefproj = overtime
													.getString("refproj");
											
											String tsmethod = overtime.getString("tsmethod");

											// OverTime takes calmethod, refproj and tsmethod in
											// that positional order.
											OverTime otinfo = new OverTime(
													calmethod, overtimeRefproj,tsmethod);
											loginInfo.setOverTime(otinfo);
											
											Log.i(TAG, "httpUtil overtime:"+overtimeRefproj);

										}

										// 解析 outwork
										{
											JSONObject outwork = dataJson
													.getJSONObject("outwork");

											String outworkRefproj = outwork
													.getString("refproj");
											Log.i(TAG, "httpUtil outwork:"+outworkRefproj);
											OutWork owinfo = new OutWork(
													outworkRefproj);
											loginInfo.setOutWork(owinfo);

										}

									} catch (Exception e) {
									}

									// 解析 Display setting
									{
										// "display" itself is required, while each flag inside it
										// is optional.
										JSONObject display = dataJson
												.getJSONObject("display");
										String ot = null;
										String lv = null;
										String ts = null;
										String tc = null;
										String ow = null;

										String exp = null;
										String ca = null;
										String com = null;
										String oa = null;
										String bk = null;

										String bu = null;
										String tdl = null;
										String bi = null;
										

										String doc = null;
										String cus = null;
										String con = null;
										String opp = null;

										String log = null;
										String cont = null;
										String outproj = null;
										
										String inv = null;
										String eqpuse = null;

										String mat = null;
										
										String taskcoop = null;
										
										String erout  = null;
										
										// bmupdate is fixed at "1" and is not read from the reply.
										String bmupdate = "1";
										String poc = null;

										String cash = null;
										
										String appeal = null;
										// Each flag gets its own try, so a missing key leaves just
										// that value null and the rest are still read.
										try {
											ot = display.getString("ot");
										} catch (Exception e) {
										}
										try {
											lv = display.getString("lv");
										} catch (Exception e) {
										}
										try {
											ts = display.getString("ts");
										} catch (Exception e) {
										}
										try {
											tc = display.getString("tc");
										} catch (Exception e) {
										}
										try {
											ow = display.getString("ow");
										} catch (Exception e) {
										}
										try {
											exp = display.getString("exp");
										} catch (Exception e) {
										}
										try {
											ca = display.getString("ca");
										} catch (Exception e) {
										}
										try {
											com = display.getString("com");
										} catch (Exception e) {
										}
										try {
											oa = display.getString("oa");
										} catch (Exception e) {
										}
										try {
											bk = display.getString("bk");
										} catch (Exception e) {
										}
										try {
											bu = display.getString("bu");
										} catch (Exception e) {
										}
										try {
											tdl = display.getString("tdl");
										} catch (Exception e) {
										}
										try {
											bi = display.getString("bi");
										} catch (Exception e) {
										}
										try {
											doc = display.getString("doc");
										} catch (Exception e) {
										}
										try {
											cus = display.getString("cus");
										} catch (Exception e) {
										}
										try {
											con = display.getString("con");
										} catch (Exception e) {
										}
										try {
											opp = display.getString("opp");
										} catch (Exception e) {
										}
										try {
											log = display.getString("log");
										} catch (Exception e) {
										}

										// "cont", "taskcoop" and "erout" use optString, so they
										// become "" rather than null when absent, unlike the flags
										// read with getString inside a try.
										cont = display.optString("cont");

										// the first missing key leaves it and all later ones null
										try {
											eqpuse = display.getString("eqpuse");
											mat = display.getString("mat");
											outproj = display.getString("outproj");
											inv = display.getString("inv");
											poc = display.getString("poc");
											cash = display.getString("cash");
											appeal = display.getString("appeal");
										} catch (Exception e) {
										}
										
										taskcoop = display.optString("taskcoop");
										
										erout  = display.optString("erout");

										display.optString("matdelivery");
										
										// The arguments are positional and follow DisplaySetting's
										// constructor order, which differs from the declaration
										// order above (oa comes after bu here). A new flag must be
										// placed to match the constructor.
										DisplaySetting disInfo = new DisplaySetting(
												ot, lv, ts, tc, ow, exp, ca,
												com, bk, bu, oa, tdl, bi, doc,
												cus, con, opp, log, cont,eqpuse,mat,outproj,inv,poc,cash,appeal,taskcoop,erout,bmupdate);
										loginInfo.setDisplaySetting(disInfo);
									}
									
									
									//解析  Calendar
									{
										// "calendar" is optional. When it is absent, calendar
										// stays null, each getString below throws a
										// NullPointerException that its catch swallows, and a
										// CalendarLicense of six nulls is still set.
										JSONObject calendar = null;
										try {
											calendar = dataJson.getJSONObject("calendar");
										} catch (Exception e1) {
										}
										
										String calendarRefproj = null;
										String editotherProj = null;
										String editsalecommu= null;
										String edittaskProj= null;
										String editbizcommu= null;
										String editprojcommu = null;
										
										try {
											calendarRefproj = calendar.getString("refproj");
											
										} catch (Exception e) {
										} 
										try {
										    editotherProj = calendar.getString("editother");
										} catch (Exception e) {
										}
										
										try {
										    editsalecommu= calendar.getString("editsalecommu");
										} catch (Exception e) {
										}
										try {
										    edittaskProj= calendar.getString("editprojtask");
										} catch (Exception e) {
										}
										try {
										    editbizcommu= calendar.getString("editbizcommu");
										} catch (Exception e) {
										}
										try {
											editprojcommu = calendar.getString("editprojcommu");
										} catch (Exception e) {
										}
										
										// CalendarLicense receives refproj, editother,
										// editsalecommu, editprojtask, editbizcommu and
										// editprojcommu in that order; the "editprojtask" value is
										// held in edittaskProj.
										CalendarLicense calLicense = new CalendarLicense(calendarRefproj, editotherProj, editsalecommu, edittaskProj, editbizcommu, editprojcommu);
										loginInfo.setCaLiscense(calLicense);
										
									}
									
									

									// A 257 is sent once per "datas" element, so an empty "datas"
									// array sends nothing at all for code "2".
									Message msg = Message.obtain();
									msg.what = 257;
									msg.obj = loginInfo;
									handler.sendMessage(msg);

								}

							}

						} else if (jsonObj.getString("code").equals("1")) {
							// Code "1" joins each "desc" with a trailing ";", as in "A;B;", sends
							// the result as a plain String with what 258, then logs the time
							// elapsed since stime.
							JSONArray msgArr = jsonObj.getJSONArray("msg");
							StringBuffer buffer = new StringBuffer();
							if (msgArr != null && msgArr.length() > 0) {

								for (int j = 0; j < msgArr.length(); j++) {
									JSONObject dataJson = msgArr
											.getJSONObject(j);

									String desc = dataJson.getString("desc");
									buffer.append(desc);
									buffer.append(";");

								}
							}

							Message msg = Message.obtain();
							msg.what = 258;
							msg.obj = buffer.toString();
							handler.sendMessage(msg);
							Long end = System.currentTimeMillis();
							
							Logger.getLogger(TAG).info("loginUseTimeBack"+String.valueOf(end - stime));
						}

					}
				} catch (Exception e) {
					// Any other failure, including a missing required key, malformed JSON or a
					// null body, is printed and the handler gets no reply, so a caller waiting for
					// 257 or 258 hears nothing.
					e.printStackTrace();
				}

			}

		});
	}

}
