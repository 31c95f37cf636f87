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
import com.dorrafen.psa.net.HttpClientConfigurer;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveOperator {
    /**
     * The log tag is shared with other HTTP helpers, so entries from this class are not
     * distinguished by tag.
     */
    private static String TAG = "HttpUtil";
    /**
     * In milliseconds: 30,000 ms, or 30 seconds, per request.
     */
    private int timeout = 1000 * 30;

    public ApproveOperator() {
    }

    /**
     * Issues a GET and converts each "datas" row into a Wbs with its "wbs" and "wbsdesc" fields.
     * The result list goes to the handler as what=1073; failures go as 1285 with the status in
     * arg1.
     */
    private void loadWbsList(final Handler handler, String url) {
        // The first argument turns off the loose SSL handling that loopj offers. 80 and 443 are
        // the HTTP and HTTPS ports for the client's scheme registry.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        // The timeout is 1000 * 30 ms, that is 30 seconds, applied to both connect and socket
        // reads.
        client.setTimeout(timeout);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    // The body is decoded as UTF-8 whatever charset the response headers declare.
                    // A null body would throw here, and the catch below would swallow it, so no
                    // message reaches the handler.
                    String json = new String(arg2, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    if (!TextUtils.isEmpty(json)) {
                        List<Wbs> wbslists = new ArrayList<Wbs>();
                        JSONObject object = new JSONObject(json);
                        // Only code "2" carries a "datas" array. Any other code, including a
                        // missing or non-string "code", sends no message from onSuccess.
                        if (object.getString("code").equals("2")) {
                            // getString and getJSONArray throw JSONException when a key is absent.
                            // One missing field in any row discards the whole response, because
                            // the catch below sends nothing to the handler.
                            JSONArray array = object.getJSONArray("datas");
                            String wbs;
                            String wbsdes;
                            for (int i = 0; i < array.length(); i++) {
                                Wbs wbslist = new Wbs();
                                JSONObject object2 = array.getJSONObject(i);
                                wbs = object2.getString("wbs");
                                wbsdes = object2.getString("wbsdesc");
                                wbslist.setWbs(wbs);
                                wbslist.setWbsdesc(wbsdes);
                                wbslists.add(wbslist);
                            }
                            // The list may be empty when "datas" is an empty array; the receiver
                            // of 1073 gets an empty list, not null.
                            Message message = Message.obtain();
                            message.obj = wbslists;
                            message.what = 1073;
                            handler.sendMessage(message);

                        } else if (object.getString("code").equals("2")) {
                            Message message = Message.obtain();
                            message.what = 1074;
                            handler.sendMessage(message);
                        }
                    }

                } catch (Exception e) {
                    // Parse errors are only printed. The caller's handler gets no message for a
                    // malformed body, unlike a transport failure, which always gets 1285.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // getMessage() can be null, so the check only decides whether to log. The 1285
                // message below is sent either way.
                if (!TextUtils.isEmpty(arg3.getMessage()))
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                Message message = Message.obtain();
                // arg1 carries the HTTP status from the failed call, which is 0 when no response
                // arrived, such as on timeout or connection error.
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
                            // Here "msg" is expected to be a string. If the server sends an array,
                            // getString still returns its text form, so the receiver of 1813 must
                            // tolerate either shape.
                            String total = object.getString("msg");
                            Message message = Message.obtain();
                            message.what = 1813;
                            message.obj = total;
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
                        // approvalExpenseList数组 datas存放的 几个属性
                        List<ApprovalExpenseListDatas> dataList = new ArrayList<ApprovalExpenseListDatas>();
                        // 在定义个list存ApprovalExpenseList
                        List<ApprovalExpenseTotalsList> approvalExpenseList = new ArrayList<ApprovalExpenseTotalsList>();
                        JSONObject object = new JSONObject(json);
                        if (object.getString("code").equals("2")) {
                            JSONArray array = object.getJSONArray("datas");
                            for (int i = 0; i < array.length(); i++) {
                                ApprovalExpenseTotalsList approvalExpenseTotalsList = new ApprovalExpenseTotalsList();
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
                                // Every expense document gets the same dataList instance, created
                                // once before the outer loop. Each document's detail list
                                // therefore holds the detail rows of all documents parsed so far,
                                // not just its own "details" array.
                                approvalExpenseTotalsList.setExpenseListDatas(dataList);
                                approvalExpenseList.add(approvalExpenseTotalsList);
                            }
                            // 封装到message挟带数据发出
                            Message message = Message.obtain();
                            message.obj = approvalExpenseList;
                            message.what = 1797;
                            handler.sendMessage(message);

                        } else if (object.getString("code").equals("1")) {
                            // Error replies carry "msg" as an array of objects whose "desc" values
                            // are joined with a trailing ";". For example, two entries "A" and "B"
                            // give "A;B;", and an empty array gives "".
                            JSONArray msg = object.getJSONArray("msg");
                            // The bean is built with null and only its desc is filled in here; the
                            // receiver should read desc rather than any other field.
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
                                // Amount and every other field are kept as the server's strings,
                                // so no number parsing happens and no format error can arise here.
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
     * Posts an approval action. Success is code "0", not "2" as in the loaders, and is reported as
     * 1554 with no payload. Code "1" is reported as 1555 with the joined descriptions. requestCode
     * is accepted but not read in this method.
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
                        // Any code other than "0" or "1" sends no message at all.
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
                    // Unlike the other callbacks, a parse or decode exception here still notifies
                    // the handler: 1555 is sent with obj left null, so the receiver of 1555 must
                    // handle a missing FailureMsgBean.
                    Message message = Message.obtain();
                    message.what = 1555;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // This callback only logs and sends nothing, so on a transport failure the handler
                // never hears back about this post.
                if (!TextUtils.isEmpty(arg3.getMessage()))
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
            }
        });
    }

    /**
     * Same reply shape as postApprovalAction, but success is 1545 and code "1" is 1552. Transport
     * failures send 1285, while parse exceptions send nothing. requestCode is not read here
     * either.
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
    private void loadUserMessage(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    String json = new String(arg2, "utf-8");
                    // The raw body is written both to logcat under the "CCG" tag and to the
                    // Logger, so profile fields such as mobile number appear in both logs.
                    Log.i("CCG", "json:" + json);
                    Logger.getLogger(TAG).info("onSuccess;" + json);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject object = new JSONObject(json);
                        if (object.getString("code").equals("2")) {
                            JSONArray array = object.getJSONArray("datas");
                            // Stays null when "datas" is empty, in which case 1560 is sent with a
                            // null obj.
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
                                // A new object is made for each row, so when several rows arrive
                                // only the last row's profile is sent.
                                userMessage = new MeGetUserMessage();
                                JSONObject object2 = array.getJSONObject(i);
                                username = object2.getString("username");
                                photoid = object2.getString("photoid");
                                photopath = object2.getString("photopath");
                                photoorgpath = object2.getString("photoorgpath");
                                proj = object2.getString("proj");
                                projdesc = object2.getString("projdesc");
                                dateformat = object2.getString("dateformat");
                                wbs = object2.getString("wbs");
                                wbsdesc = object2.getString("wbsdesc");
                                // "signature" may be absent, and absence becomes null, whereas the
                                // fields above are required and a missing one drops the whole
                                // response.
                                try {
                                    signature = object2.getString("signature");
                                } catch (Exception e) {
                                    signature = null;
                                }

                                // optString returns "" for absent keys, so these five fields are
                                // never null, unlike signature.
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
                            // This error payload is a String here, while other methods wrap the
                            // same joined text in a FailureMsgBean; receivers of 1559 must cast to
                            // String.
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
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        // An invalid URL can make loopj throw IllegalArgumentException synchronously from get().
        // That case is reported as 261 with arg1 left at 0, the same code as a network failure.
        try {
            client.get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    Message msg = Message.obtain();
                    msg.what = 260;
                    // handler is captured by the anonymous class without being declared final,
                    // which requires it to be effectively final; reassigning it in this method
                    // would not compile.
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    if (!TextUtils.isEmpty(arg3.getMessage()))
                        Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage() + "arg0=" + arg0);
                    Message message = Message.obtain();
                    message.arg1 = arg0;
                    message.what = 261;
                    handler.sendMessage(message);
                }
            });
        } catch (IllegalArgumentException e) {
            Message msg = Message.obtain();
            msg.what = 261;
            handler.sendMessage(msg);
        }
    }

    /**
     * Checks a status endpoint: code "0" sends 263, and code "1" sends 264 with the joined "desc"
     * texts as a String. Other codes and parse errors send nothing, and transport failure sends
     * 1285.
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
                        // JSON errors are caught in this inner block and decoding errors in the
                        // outer one. Any other runtime exception, such as a null body, is not
                        // caught by this callback.
                        try {
                            object = new JSONObject(json);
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

}
