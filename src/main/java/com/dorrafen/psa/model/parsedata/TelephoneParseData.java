/*
 * Sends HTTP requests for the contacts and message screens and turns each JSON reply into an
 * android.os.Message posted to the caller's Handler. Each public method builds its own
 * AsyncHttpClient and issues a GET or POST to the url it is given. It parses the reply inside an
 * anonymous response handler, so the caller learns the outcome only from the Message's what code,
 * obj and arg1. List lookups treat a reply "code" of "2" as success, while the action calls and
 * the count lookup treat "0" as success. A code of "1", and in some methods "4", yields a
 * FailureMsgBean; some parse paths post nothing at all. Apart from the log tag and the timeout
 * field, the callbacks share no state.
 */
package com.dorrafen.psa.model.parsedata;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractCustomerModel;
import com.dorrafen.psa.activity.telephone.CommUnreadMessage;
import com.dorrafen.psa.activity.telephone.EntityItem;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.TelephoneMessage;
import com.dorrafen.psa.model.TelephoneMessageItem;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelephoneParseData extends BaseParseData {
    /**
     * Log tag used by every onFailure callback and by the parse-error logging in
     * parseGet_phoneMsgs. The anonymous handlers read it through the enclosing instance, while the
     * success logging in several methods uses the literal "GRT" instead.
     */
    private String TAG = "TelephoneParseData";
    /**
     * Timeout in milliseconds passed to AsyncHttpClient.setTimeout, so 30000 means 30 seconds.
     * Only parseGet_phoneMsgAccept, parseGet_phoneMsgReject, parseGet_phoneMsgs and
     * parseGet_phoneMsgContacts apply it; the other methods keep the client's default timeout.
     */
    private int value = 30000;

    /**
     * Server paths for the company tree, departments, colleague lookup and address-book sharing.
     * None of the methods below read these constants; each one requests whatever url its caller
     * passes in.
     */
    public static final String TELEPHONE_ENTITY_URL = "/app/comm/findcompany";// 公司树
    public static final String TELEPHONE_DEPARTMENT_URL = "/app/comm/finddept";// 部门
    public static final String TELEPHONE_GETWORKMATE_URL = "/app/comm/deptcommunication";//查找同事
    public static final String UPDATE_SHARE = "/app/comm/updateshare";// 更新打开或者关闭通讯录共享
    public static final String SHARE_URL = "/app/comm/shareemp";// 查找已经开启的通讯录共享
    /**
     * Paths for the message count, message lists and the accept or reject actions on messages and
     * friend requests. As with the paths above, the methods take their url as an argument rather
     * than reading these fields.
     */
    public static final String MSGCOUNT_URL = "/app/comm/msgcount";// 统计消息数
    public static final String PHONE_MESSAGE_CONTACTS = "/app/comm/colleagueevents";// 新同事消息
    public static final String PHONE_MESSAGES = "/app/comm/findeventslist";// 通知消息
    public static final String PHONE_MESSAGES_REJECT = "/app/comm/rejevent";// 消息中的的拒绝
    public static final String PHONE_MESSAGES_ACCEPT = "/app/comm/appevent";// 消息中的接受
    public static final String REJECT_FRIEND = "/app/comm/rejfriend";// 拒绝添加好友
    public static final String ACCEPT_FRIEND = "/app/comm/appfriend";// 接受添加好友

    /**
     * 获得数据
     *
     * @param handler
     * @param url
     */
    public void getDepartment(final Handler handler, String url) {
        // A new client is created on every call, so no client object is carried over between
        // requests. The two numbers are the HTTP and HTTPS ports handed to the client's
        // constructor.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        // Shared client setup from HttpClientConfigurer runs before the request is issued, so
        // whatever it configures applies to this GET.
        HttpClientConfigurer.configure(httpClient);
        // The GET is asynchronous: getDepartment returns at once, and the result reaches the
        // caller only as a Message on handler, sent from onFailure or onSuccess.
        httpClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // Logging is skipped when the Throwable has no message text, but the Message below
                // is posted either way.
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                // A transport or HTTP failure is reported as what 1285 with the status code from
                // onFailure in arg1 and obj left null, so the handler can read the status without
                // unpacking an object.
                Message m = Message.obtain();
                m.arg1 = arg0;
                m.what = 1285;
                handler.sendMessage(m);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                List<ContractCustomerModel> list = new ArrayList<ContractCustomerModel>();
                try {
                    // The body is decoded as UTF-8. Every Java platform is required to support
                    // that charset, so the UnsupportedEncodingException catch at the bottom is not
                    // expected to run.
                    String returnString = new String(responseBody, "utf-8");
                    Log.i("GRT", "getDepartment():" + returnString);
                    // An empty body is reported with the same what 1648 as a server-side failure,
                    // but obj stays null. A handler for 1648 therefore has to cope with a missing
                    // FailureMsgBean.
                    if (TextUtils.isEmpty(returnString)) {
                        Message msg = Message.obtain();
                        msg.what = 1648;
                        handler.sendMessage(msg);
                        return;
                    }
                    // Any JSONException from here on ends in the catch at the bottom, where it is
                    // only printed. Causes include a body that is not a JSON object or a missing
                    // "code", "datas" or "msg" key. On that path the handler receives no Message
                    // for this request.
                    JSONObject rootJson = new JSONObject(returnString);
                    // Android's JSONObject.getString coerces the value, so a numeric 2 and the
                    // string "2" both match. A code other than "2", "1" or "4" falls through both
                    // branches, and no Message is posted.
                    if (rootJson.getString("code").equals("2")) {
                        JSONArray rootArray = rootJson.getJSONArray("datas");
                        // Each element of "datas" becomes one ContractCustomerModel, in array
                        // order. An element without "empid" is still added; only its setEmpid call
                        // is skipped, so the list keeps one model per array element.
                        for (int i = 0; i < rootArray.length(); i++) {
                            ContractCustomerModel model = new ContractCustomerModel();
                            JSONObject rootObject = rootArray.getJSONObject(i);
                            try {
                                model.setEmpid(rootObject.getString("empid"));
                            } catch (Exception e) {

                            }

                            list.add(model);
                        }
                        // Success is posted as what 1641 with the list in obj. An empty "datas"
                        // array produces an empty list, not null.
                        Message msg = Message.obtain();
                        msg.obj = list;
                        msg.what = 1641;
                        handler.sendMessage(msg);
                    } else if (rootJson.getString("code").equals("1") || rootJson.getString("code").equals("4")) {
                        // The failure text comes from the "msg" array. Each entry's desc is
                        // appended followed by ";", and setType runs on every pass, so the last
                        // entry's type is the one kept. Example:
                        // [{"type":"a","desc":"x"},{"type":"b","desc":"y"}] gives desc "x;y;" and
                        // type "b".
                        JSONArray jsonArray = rootJson.getJSONArray("msg");
                        FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                        StringBuffer sb = new StringBuffer();
                        // When "msg" is absent, getJSONArray throws and the request ends in the
                        // catch with no Message. An empty array leaves the type unset and makes
                        // desc the empty string.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String type = jsonObject.getString("type");
                                sb.append(jsonObject.getString("desc"));
                                sb.append(";");
                                failureMsgBean.setType(type);
                            }
                        }
                        // desc is set once after the loop, so an entry that lacks "type" or "desc"
                        // throws before this point and the bean is never posted.
                        failureMsgBean.setDesc(sb.toString());
                        Message msg = Message.obtain();
                        msg.obj = failureMsgBean;
                        // The bean is posted under what 1648, the same code the empty-body path
                        // uses with a null obj.
                        msg.what = 1648;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // The parse error is printed and swallowed; nothing is sent to handler on this
                    // path.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获得共享的数据
     *
     * @param handler
     * @param url
     */
    public void getShareEmployee(final Handler handler, String url) {
        // Performs the same request and parsing as getDepartment: one ContractCustomerModel
        // carrying only empid for each "datas" element, posted as what 1641. A handler shared by
        // both calls cannot tell their replies apart by what alone.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message m = Message.obtain();
                m.arg1 = arg0;
                m.what = 1285;
                handler.sendMessage(m);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                List<ContractCustomerModel> list = new ArrayList<ContractCustomerModel>();
                try {
                    String returnString = new String(responseBody, "utf-8");
                    Log.i("GRT", "getDepartment():" + returnString);
                    // An empty body posts what 1648 with a null obj, as in getDepartment.
                    if (TextUtils.isEmpty(returnString)) {
                        Message msg = Message.obtain();
                        msg.what = 1648;
                        handler.sendMessage(msg);
                        return;
                    }
                    JSONObject rootJson = new JSONObject(returnString);
                    // "2" is the success code here as well. "1" or "4" build a FailureMsgBean, and
                    // any other code posts nothing.
                    if (rootJson.getString("code").equals("2")) {
                        JSONArray rootArray = rootJson.getJSONArray("datas");
                        // The loop keeps the server's order. A missing "empid" only skips that
                        // setter, while an element that is not a JSON object aborts the whole
                        // reply through the outer catch.
                        for (int i = 0; i < rootArray.length(); i++) {
                            ContractCustomerModel model = new ContractCustomerModel();
                            JSONObject rootObject = rootArray.getJSONObject(i);
                            try {
                                model.setEmpid(rootObject.getString("empid"));
                            } catch (Exception e) {

                            }

                            list.add(model);
                        }
                        Message msg = Message.obtain();
                        msg.obj = list;
                        msg.what = 1641;
                        handler.sendMessage(msg);
                    } else if (rootJson.getString("code").equals("1") || rootJson.getString("code").equals("4")) {
                        // The same joining as above: each desc is followed by ";", and the bean
                        // ends with the type of the last "msg" entry.
                        JSONArray jsonArray = rootJson.getJSONArray("msg");
                        FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                        StringBuffer sb = new StringBuffer();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String type = jsonObject.getString("type");
                                sb.append(jsonObject.getString("desc"));
                                sb.append(";");
                                failureMsgBean.setType(type);
                            }
                        }
                        // The bean is posted as what 1648 only after every "msg" entry has been
                        // read without error.
                        failureMsgBean.setDesc(sb.toString());
                        Message msg = Message.obtain();
                        msg.obj = failureMsgBean;
                        msg.what = 1648;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed; the handler gets no Message.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取部门列表
     *
     * @param handler
     * @param url
     */
    public void searchDepartment(final Handler handler, String url) {
        // Fetches a department list. Each element yields a SortModel with dept and deptname, and
        // the reply's total is passed along in arg1.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message m = Message.obtain();
                m.arg1 = arg0;
                m.what = 1285;
                handler.sendMessage(m);
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The list is built before parsing so that the success Message can carry it; on
                // every error path it is dropped.
                List<SortModel> modellist = new ArrayList<SortModel>();
                try {
                    String returnString = new String(responseBody, "utf-8");
                    Log.i("GRT", "searchDepartment:" + returnString);
                    if (TextUtils.isEmpty(returnString)) {
                        Message msg = Message.obtain();
                        msg.what = 1648;
                        handler.sendMessage(msg);
                        return;
                    }
                    JSONObject rootJson = new JSONObject(returnString);
                    if (rootJson.getString("code").equals("2")) {
                        JSONArray rootArray = rootJson.getJSONArray("datas");
                        for (int i = 0; i < rootArray.length(); i++) {
                            SortModel model = new SortModel();
                            JSONObject rootObject = rootArray.getJSONObject(i);
                            // dept and deptname are read in separate tries, so an element missing
                            // one still gets the other. Example: {"dept":"7"} produces a SortModel
                            // with dept "7" and setDeptname never called.
                            try {
                                model.setDept(rootObject.getString("dept"));
                            } catch (Exception e) {

                            }
                            try {
                                model.setDeptname(rootObject.getString("deptname"));
                            } catch (Exception e) {
                            }
                            modellist.add(model);
                        }
                        // obj already holds the list, so the separate count travels in arg1.
                        Message msg = Message.obtain();
                        msg.obj = modellist;
                        msg.what = 1641;
                        // total is read as a string and parsed, so "37" and 37 both give arg1 =
                        // 37. A missing or non-integer total such as "3.5" is swallowed, and arg1
                        // keeps the 0 that Message.obtain starts with. arg1 is not derived from
                        // modellist.size().
                        try {
                            msg.arg1 = Integer.valueOf(rootJson.getString("total"));
                        } catch (Exception e) {
                        }
                        handler.sendMessage(msg);
                    } else if (rootJson.getString("code").equals("1") || rootJson.getString("code").equals("4")) {
                        // Codes "1" and "4" are reported the same way: descs joined with ";", last
                        // type kept, posted as what 1648.
                        JSONArray jsonArray = rootJson.getJSONArray("msg");
                        FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                        StringBuffer sb = new StringBuffer();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String type = jsonObject.getString("type");
                                sb.append(jsonObject.getString("desc"));
                                sb.append(";");
                                failureMsgBean.setType(type);
                            }
                        }
                        failureMsgBean.setDesc(sb.toString());
                        Message msg = Message.obtain();
                        msg.obj = failureMsgBean;
                        msg.what = 1648;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is printed only; no Message reaches the handler.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查找公司列表
     *
     * @param handler
     * @param url
     */
    public void searchEntity(final Handler handler, String url) {
        // Fetches the company list the same way as searchDepartment. Each element becomes an
        // EntityItem with entity and entityname, posted as what 1641 with total in arg1.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message m = Message.obtain();
                m.arg1 = arg0;
                m.what = 1285;
                handler.sendMessage(m);
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                List<EntityItem> modellist = new ArrayList<EntityItem>();
                try {
                    String returnString = new String(responseBody, "utf-8");
                    Log.i("GRT", "searchEntity:" + returnString);
                    if (TextUtils.isEmpty(returnString)) {
                        Message msg = Message.obtain();
                        msg.what = 1648;
                        handler.sendMessage(msg);
                        return;
                    }
                    JSONObject rootJson = new JSONObject(returnString);
                    if (rootJson.getString("code").equals("2")) {
                        JSONArray rootArray = rootJson.getJSONArray("datas");
                        for (int i = 0; i < rootArray.length(); i++) {
                            EntityItem model = new EntityItem();
                            JSONObject rootObject = rootArray.getJSONObject(i);
                            // Each key is guarded on its own. A missing "entity" or "entityname"
                            // leaves that setter uncalled, and the item is still added.
                            try {
                                model.setEntity(rootObject.getString("entity"));
                            } catch (Exception e) {

                            }
                            try {
                                model.setEntityname(rootObject.getString("entityname"));
                            } catch (Exception e) {
                            }
                            modellist.add(model);
                        }
                        Message msg = Message.obtain();
                        msg.obj = modellist;
                        msg.what = 1641;
                        // The total is handled the same way as in searchDepartment: a string or
                        // number that parses as an int lands in arg1, and anything else leaves
                        // arg1 at 0.
                        try {
                            msg.arg1 = Integer.valueOf(rootJson.getString("total"));
                        } catch (Exception e) {
                        }
                        handler.sendMessage(msg);
                    } else if (rootJson.getString("code").equals("1") || rootJson.getString("code").equals("4")) {
                        // A failure reply with code "1" or "4" becomes a FailureMsgBean under what
                        // 1648.
                        JSONArray jsonArray = rootJson.getJSONArray("msg");
                        FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                        StringBuffer sb = new StringBuffer();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String type = jsonObject.getString("type");
                                sb.append(jsonObject.getString("desc"));
                                sb.append(";");
                                failureMsgBean.setType(type);
                            }
                        }
                        failureMsgBean.setDesc(sb.toString());
                        Message msg = Message.obtain();
                        msg.obj = failureMsgBean;
                        msg.what = 1648;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A parse error is printed, and the handler hears nothing.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /*
     * 通讯录模块
     */

    /**
     * @param handler
     * @param url
     */
    public void postUpdateShare(final Handler handler, String url, RequestParams params) {
        // Posts params to the share-toggle endpoint. The argument order is (handler, url, params),
        // whereas the other POST methods take the params before the url.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        // params is sent with the POST; the method itself adds nothing to it, so the caller
        // decides its contents.
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message m = Message.obtain();
                m.arg1 = arg0;
                m.what = 1285;
                handler.sendMessage(m);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String returnString = new String(responseBody, "utf-8");
                    Log.i("GRT", "parseRejectFriend:" + returnString);
                    // The empty-body check wraps the parsing here instead of returning early. The
                    // else branch at the bottom posts what 1648 with a null obj.
                    if (!TextUtils.isEmpty(returnString)) {
                        JSONObject rootObject = new JSONObject(returnString);
                        // An action succeeds on code "0" rather than "2". Success carries no
                        // payload: what 1288 with obj null.
                        if (rootObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.what = 1288;
                            handler.sendMessage(msg);
                        } else if (rootObject.getString("code").equals("1") || rootObject.getString("code").equals("4")) {
                            JSONArray jsonArray = rootObject.getJSONArray("msg");
                            FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String type = jsonObject.getString("type");
                                    sb.append(jsonObject.getString("desc"));
                                    sb.append(";");
                                    failureMsgBean.setType(type);
                                }
                            }
                            failureMsgBean.setDesc(sb.toString());
                            Message msg = Message.obtain();
                            msg.obj = failureMsgBean;
                            msg.what = 1648;
                            handler.sendMessage(msg);
                        }
                    } else {
                        // An empty reply body is reported as what 1648 without a bean.
                        Message msg = Message.obtain();
                        msg.what = 1648;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A malformed reply is printed only; no Message is sent.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /*************************************************************************************************/
    /*
     * 消息模块
     */
    public void parseGet_phoneMsgAccept(final Handler handler, String url) {
        // Accepts a message via GET using the 30-second timeout from value. Success is posted as
        // what 1431 and failure as what 1432.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        // The timeout is applied to the client before get is called, so this request runs with it.
        httpClient.setTimeout(value);
        httpClient.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message m = Message.obtain();
                m.arg1 = arg0;
                m.what = 1285;
                handler.sendMessage(m);
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The list is never filled. On success it is posted as obj, so obj is a non-null
                // empty list.
                List<Object> list = new ArrayList<Object>();
                try {
                    String returnString = new String(responseBody, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + returnString);
                    // An empty body sends nothing here, unlike the share and friend methods, which
                    // post what 1648.
                    if (!TextUtils.isEmpty(returnString)) {
                        JSONObject rootJson = new JSONObject(returnString);
                        // Code "0" is success and posts what 1431 with the empty list.
                        if (rootJson.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.obj = list;
                            msg.what = 1431;
                            handler.sendMessage(msg);
                        } else if (rootJson.getString("code").equals("1")) {
                            JSONArray jsonArray = rootJson.getJSONArray("msg");
                            FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String type = jsonObject.getString("type");
                                    sb.append(jsonObject.getString("desc"));
                                    sb.append(";");
                                    failureMsgBean.setType(type);
                                }
                            }
                            failureMsgBean.setDesc(sb.toString());
                            Message msg = Message.obtain();
                            msg.obj = failureMsgBean;
                            // A failure is reported as what 1432. This differs from the failure
                            // code parseGet_phoneMsgReject uses, so one handler can tell the two
                            // actions apart.
                            msg.what = 1432;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is printed, and the caller receives nothing.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rejects a message through the same GET flow as parseGet_phoneMsgAccept. Success is posted as
     * what 1433 and failure as what 1536, so one handler can distinguish accept results from
     * reject results.
     */
    public void parseGet_phoneMsgReject(final Handler handler, String url) {
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        // The 30-second timeout from value is set before the request is issued.
        httpClient.setTimeout(value);
        httpClient.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message m = Message.obtain();
                m.arg1 = arg0;
                m.what = 1285;
                handler.sendMessage(m);
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                List<Object> list = new ArrayList<Object>();
                try {
                    String returnString = new String(responseBody, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + returnString);
                    // An empty body posts nothing.
                    if (!TextUtils.isEmpty(returnString)) {
                        JSONObject rootJson = new JSONObject(returnString);
                        // Code "0" posts what 1433 with an empty list as obj.
                        if (rootJson.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.obj = list;
                            msg.what = 1433;
                            handler.sendMessage(msg);
                        } else if (rootJson.getString("code").equals("1")) {
                            JSONArray jsonArray = rootJson.getJSONArray("msg");
                            FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String type = jsonObject.getString("type");
                                    sb.append(jsonObject.getString("desc"));
                                    sb.append(";");
                                    failureMsgBean.setType(type);
                                }
                            }
                            failureMsgBean.setDesc(sb.toString());
                            Message msg = Message.obtain();
                            msg.obj = failureMsgBean;
                            // A failure is posted as what 1536 with the joined descs and the last
                            // type.
                            msg.what = 1536;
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
    /*
     * 消息模块中拒绝的操作
     */
    public void parsePhoneMsgRejectPost(final Handler handler, RequestParams entity, String url) {
        // POST form of the message reject: entity is sent with the request. Code "0" posts what
        // 1641 with an empty list, and code "1" posts a FailureMsgBean as what 1648. No timeout is
        // set, so the client default applies.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.post(url, entity, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message m = Message.obtain();
                m.arg1 = arg0;
                m.what = 1285;
                handler.sendMessage(m);
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                List<Object> list = new ArrayList<Object>();
                try {
                    String returnString = new String(responseBody, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + returnString);
                    // An empty body posts nothing, so the caller gets no answer for that request.
                    if (!TextUtils.isEmpty(returnString)) {
                        JSONObject rootJson = new JSONObject(returnString);
                        if (rootJson.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.obj = list;
                            // 1641 is also the success code of the list lookups above, so a
                            // handler shared with them receives an empty list here.
                            msg.what = 1641;
                            handler.sendMessage(msg);
                        } else if (rootJson.getString("code").equals("1")) {
                            JSONArray jsonArray = rootJson.getJSONArray("msg");
                            FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String type = jsonObject.getString("type");
                                    sb.append(jsonObject.getString("desc"));
                                    sb.append(";");
                                    failureMsgBean.setType(type);
                                }
                            }
                            failureMsgBean.setDesc(sb.toString());
                            Message msg = Message.obtain();
                            msg.obj = failureMsgBean;
                            msg.what = 1648;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is printed and no Message is sent.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the notification list and keeps only entries whose type is "20". Each kept entry
     * becomes a TelephoneMessageItem, and the reply's total is passed in arg1.
     */
    public void parseGet_phoneMsgs(final Handler handler, String url) {
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        // The 30-second timeout is applied before the GET starts.
        httpClient.setTimeout(value);
        httpClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message m = Message.obtain();
                m.arg1 = arg0;
                m.what = 1285;
                handler.sendMessage(m);
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String returnString = new String(responseBody, "utf-8");
                    // An empty body returns without posting anything, so the handler hears nothing
                    // for that request.
                    if (TextUtils.isEmpty(returnString)) {
                        return;
                    }
                    List<TelephoneMessageItem> list = new ArrayList<TelephoneMessageItem>();
                    JSONObject rootJson;
                    JSONArray rootArray;
                    // The inner try catches JSONException and logs its message with Log.i under
                    // TAG; no Message is sent in that case.
                    try {
                        rootJson = new JSONObject(returnString);
                        if (rootJson.getString("code").equals("2")) {
                            rootArray = rootJson.getJSONArray("datas");
                            for (int i = 0; i < rootArray.length(); i++) {
                                JSONObject rootObject = rootArray.getJSONObject(i);

                                // Each field starts as null and is read in its own try, so any
                                // subset may be missing. Example: an entry lacking "desc" and
                                // "empid" still yields an item with those two constructor
                                // arguments null.
                                String type = null;
                                String notes = null;
                                String date = null;
                                String id = null;
                                String createtm = null;
                                String empid = null;

                                try {
                                    date = rootObject.getString("createdt");
                                } catch (Exception e) {

                                }
                                try {
                                    id = rootObject.getString("uuid");
                                } catch (Exception e) {

                                }
                                try {
                                    type = rootObject.getString("type");
                                } catch (Exception e) {

                                }
                                try {
                                    notes = rootObject.getString("desc");
                                } catch (Exception e) {
                                }
                                try {
                                    createtm = rootObject.getString("createtm");
                                } catch (Exception e) {

                                }
                                try {
                                    empid = rootObject.getString("empid");
                                } catch (Exception e) {

                                }
                                // Only type "20" is kept. Writing the literal first means a null
                                // type simply fails the test and the entry is dropped. Example:
                                // types "20", "10", null, "20" produce a list of two items.
                                if ("20".equals(type)) {
                                    TelephoneMessageItem item = new TelephoneMessageItem(type, notes, date, id, createtm, empid);
                                    list.add(item);
                                }

                            }

                            // arg1 carries the server's total, not list.size(). Entries of other
                            // types are filtered out, so the two can differ: for example, total 4
                            // with two items after filtering. A missing or non-integer total
                            // leaves arg1 at 0.
                            Message msg = Message.obtain();
                            msg.obj = list;
                            try {
                                msg.arg1 = Integer.valueOf(rootJson.getString("total"));
                            } catch (Exception e) {

                            }
                            // Success is what 1429. parseGet_phoneMsgContacts uses the same code
                            // with a list of TelephoneMessage, so the handler must know which call
                            // it made before casting obj.
                            msg.what = 1429;
                            handler.sendMessage(msg);
                        } else if (rootJson.getString("code").equals("1")) {
                            FailureMsgBean failureMsgBean = null;
                            // failureMsgBean is assigned only after "msg" is read. If "msg" is
                            // missing, the exception is swallowed and what 1430 is posted with obj
                            // null. If a later entry lacks "desc", the bean is still posted, but
                            // setDesc never ran.
                            try {
                                JSONArray jsonArray = rootJson.getJSONArray("msg");
                                failureMsgBean = new FailureMsgBean(null);
                                StringBuffer sb = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        sb.append(jsonArray.getJSONObject(i).getString("desc"));
                                        sb.append(";");
                                    }
                                }
                                failureMsgBean.setDesc(sb.toString());
                            } catch (Exception e) {

                            }
                            Message msg = Message.obtain();
                            msg.obj = failureMsgBean;
                            msg.what = 1430;
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // Parse errors end here with a log line and no Message.
                        Log.i(TAG, e.getMessage());
                    }

                } catch (UnsupportedEncodingException e) {
                    // A decoding failure is logged under TAG and likewise sends nothing.
                    Log.i(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * 获取新同事的消息
     *
     * @param handler
     * @param url
     */
    public void parseGet_phoneMsgContacts(final Handler handler, String url) {
        // Loads new-colleague message summaries as TelephoneMessage objects, using the 30-second
        // timeout.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.setTimeout(value);
        httpClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message m = Message.obtain();
                m.arg1 = arg0;
                m.what = 1285;
                handler.sendMessage(m);
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                List<TelephoneMessage> list = new ArrayList<TelephoneMessage>();
                try {
                    String returnString = new String(responseBody, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + returnString);
                    // An empty body returns without a Message, as in parseGet_phoneMsgs.
                    if (TextUtils.isEmpty(returnString)) {
                        return;
                    }
                    JSONObject rootJson;
                    JSONArray rootArray;
                    rootJson = new JSONObject(returnString);
                    // Code "2" is success. Unlike parseGet_phoneMsgs, there is no type filter and
                    // no total in arg1.
                    if (rootJson.getString("code").equals("2")) {
                        rootArray = rootJson.getJSONArray("datas");
                        // an entry that fails to parse is skipped
                        TelephoneMessage message = null;
                        for (int i = 0; i < rootArray.length(); i++) {
                            // getJSONObject(i) is outside the inner try, so an element that is not
                            // a JSON object aborts the whole reply through the outer catch instead
                            // of being skipped.
                            JSONObject rootObject = rootArray.getJSONObject(i);

                            try {
                                String empid = rootObject.getString("empid");
                                String lstupdate = rootObject.getString("lstupdate");
                                String lstnotes = rootObject.getString("lstnotes");
                                String lsttime = rootObject.getString("lsttime");
                                String count = rootObject.getString("count");
                                // All five keys are read in one try block, so a single missing key
                                // discards the whole entry. Only entries that parse are added to
                                // the list.
                                message = new TelephoneMessage(empid, lstupdate, count, lstnotes, lsttime);
                                list.add(message);
                            } catch (Exception e) {

                            }

                        }

                        // The list is posted as what 1429. An empty "datas" array, or one in which
                        // no entry parses, gives an empty list.
                        Message msg = Message.obtain();
                        msg.obj = list;
                        msg.what = 1429;
                        handler.sendMessage(msg);
                    } else if (rootJson.getString("code").equals("1")) {
                        JSONArray jsonArray = rootJson.getJSONArray("msg");
                        FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                        StringBuffer sb = new StringBuffer();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String type = jsonObject.getString("type");
                                sb.append(jsonObject.getString("desc"));
                                sb.append(";");
                                failureMsgBean.setType(type);
                            }
                        }
                        failureMsgBean.setDesc(sb.toString());
                        Message msg = Message.obtain();
                        msg.obj = failureMsgBean;
                        // 1430 is the same failure code parseGet_phoneMsgs uses.
                        msg.what = 1430;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is printed and no Message is sent.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取新同事的数字个数
     *
     * @param handler
     * @param url
     */
    public void parseNumGet(final Handler handler, String url) {
        // Fetches unread counts for new colleagues. Success is code "0", and the result is a
        // single CommUnreadMessage rather than a list. No timeout is set.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message m = Message.obtain();
                m.arg1 = arg0;
                m.what = 1285;
                handler.sendMessage(m);
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // message starts as null and is only replaced inside the loop, so a reply whose
                // "datas" array is empty posts what 1641 with obj null.
                CommUnreadMessage message = null;
                try {
                    String returnString = new String(responseBody, "utf-8");
                    Log.i("GRT", "parseNumGet:" + returnString);
                    // An empty body posts what 1648 with a null obj.
                    if (TextUtils.isEmpty(returnString)) {
                        Message msg = Message.obtain();
                        msg.what = 1648;
                        handler.sendMessage(msg);
                        return;
                    }
                    JSONObject rootJson = new JSONObject(returnString);
                    if (rootJson.getString("code").equals("0")) {
                        // A missing "datas" key throws and ends in the catch below with no
                        // Message.
                        JSONArray rootArray = rootJson.getJSONArray("datas");
                        if (rootArray != null && rootArray.length() > 0) {

                            // A new CommUnreadMessage is created on each pass and replaces the
                            // previous one, so only the last element of "datas" reaches the
                            // handler. Example: with three entries, obj holds the third.
                            for (int i = 0; i < rootArray.length(); i++) {
                                message = new CommUnreadMessage();
                                JSONObject rootObject = rootArray.getJSONObject(i);
                                String total = null;
                                String lstupdate = null;
                                String lsttime = null;
                                String lstnotes = null;
                                // The four reads share one try, so the first missing key stops the
                                // rest. Example: if "lsttime" is absent, total and lstupdate are
                                // set while lsttime and lstnotes stay null.
                                try {
                                    total = rootObject.getString("total");
                                    lstupdate = rootObject.getString("lstupdate");
                                    lsttime = rootObject.getString("lsttime");
                                    lstnotes = rootObject.getString("lstnotes");
                                } catch (Exception e) {

                                }
                                // The setters run even when some reads failed, copying any nulls
                                // onto the message.
                                message.setTotal(total);
                                message.setLstupdate(lstupdate);
                                message.setLsttime(lsttime);
                                message.setLstnotes(lstnotes);
                            }
                        }
                        Logger.getLogger("czczzzzzzzzzzzzzzzzz").info("message=" + message);
                        // Success is posted as what 1641, with obj holding a CommUnreadMessage, or
                        // null when "datas" was empty.
                        Message msg = Message.obtain();
                        msg.obj = message;
                        msg.what = 1641;
                        handler.sendMessage(msg);
                    } else if (rootJson.getString("code").equals("1") || rootJson.getString("code").equals("4")) {
                        JSONArray jsonArray = null;
                        FailureMsgBean failureMsgBean = null;
                        // Each step is guarded separately. If "msg" is missing, failureMsgBean
                        // stays null and what 1648 is posted with obj null.
                        try {
                            jsonArray = rootJson.getJSONArray("msg");
                            failureMsgBean = new FailureMsgBean(null);
                        } catch (Exception e) {

                        }
                        if (failureMsgBean != null) {
                            try {
                                // setCode stores the reply's code, so the receiver can tell "1"
                                // from "4".
                                failureMsgBean.setCode(rootJson.getString("code"));
                            } catch (Exception e) {

                            }
                            // A bad entry in "msg" stops the loop. The descs read so far are lost
                            // because setDesc runs only after the loop, while setType may already
                            // hold an earlier entry's type.
                            try {
                                StringBuffer sb = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String type = jsonObject.getString("type");
                                        sb.append(jsonObject.getString("desc"));
                                        sb.append(";");
                                        failureMsgBean.setType(type);
                                    }
                                }
                                failureMsgBean.setDesc(sb.toString());
                            } catch (Exception e) {

                            }
                        }
                        // The Message is posted on both the null-bean and the populated-bean
                        // paths.
                        Message msg = Message.obtain();
                        msg.obj = failureMsgBean;
                        msg.what = 1648;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A parse error is printed only; nothing reaches the handler.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @param handler
     * @param url
     */
    public void parsePhoneMsgAcceptPost(final Handler handler, RequestParams entity, String url) {
        // POST counterpart of parseGet_phoneMsgAccept: entity is sent with the request. Code "0"
        // posts what 1639 with an empty list, and code "1" posts a FailureMsgBean as what 1640. No
        // timeout is set.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.post(url, entity, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message m = Message.obtain();
                m.arg1 = arg0;
                m.what = 1285;
                handler.sendMessage(m);
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                List<Object> list = new ArrayList<Object>();
                try {
                    String returnString = new String(responseBody, "utf-8");
                    Logger.getLogger(TAG).info("onSuccess;" + returnString);
                    // An empty body posts nothing.
                    if (!TextUtils.isEmpty(returnString)) {
                        JSONObject rootJson = new JSONObject(returnString);
                        if (rootJson.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.obj = list;
                            msg.what = 1639;
                            handler.sendMessage(msg);
                        } else if (rootJson.getString("code").equals("1")) {
                            JSONArray jsonArray = rootJson.getJSONArray("msg");
                            FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String type = jsonObject.getString("type");
                                    sb.append(jsonObject.getString("desc"));
                                    sb.append(";");
                                    failureMsgBean.setType(type);
                                }
                            }
                            failureMsgBean.setDesc(sb.toString());
                            Message msg = Message.obtain();
                            msg.obj = failureMsgBean;
                            // A failure is posted as what 1640, which pairs with the success code
                            // 1639 above.
                            msg.what = 1640;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is printed and no Message follows.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
     * 通讯录模块，拒绝添加好友
     */
    public void parseRejectFriend(final Handler handler, RequestParams entity, String url) {
        // Rejects a friend request by POSTing entity. Code "0" posts what 1288 with no obj, "1" or
        // "4" post a FailureMsgBean as 1648, and an empty body posts 1648 with obj null.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.post(url, entity, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message m = Message.obtain();
                m.arg1 = arg0;
                m.what = 1285;
                handler.sendMessage(m);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String returnString = new String(responseBody, "utf-8");
                    Log.i("GRT", "parseRejectFriend:" + returnString);
                    if (!TextUtils.isEmpty(returnString)) {
                        JSONObject rootObject = new JSONObject(returnString);
                        // The success Message carries no payload; only what signals the outcome.
                        if (rootObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.what = 1288;
                            handler.sendMessage(msg);
                        } else if (rootObject.getString("code").equals("1") || rootObject.getString("code").equals("4")) {
                            JSONArray jsonArray = rootObject.getJSONArray("msg");
                            FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String type = jsonObject.getString("type");
                                    sb.append(jsonObject.getString("desc"));
                                    sb.append(";");
                                    failureMsgBean.setType(type);
                                }
                            }
                            failureMsgBean.setDesc(sb.toString());
                            Message msg = Message.obtain();
                            msg.obj = failureMsgBean;
                            msg.what = 1648;
                            handler.sendMessage(msg);
                        }
                    } else {
                        // An empty reply is reported as what 1648 with no bean.
                        Message msg = Message.obtain();
                        msg.what = 1648;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A malformed reply is printed, and the handler receives nothing.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Accepts a friend request with the same reply handling as parseRejectFriend. Both post what
     * 1288 on success, so a handler used for both can tell them apart only by which call it made.
     */
    public void parseAcceptFriend(final Handler handler, RequestParams entity, String url) {
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.post(url, entity, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    Logger.getLogger(TAG).error("onFailure;" + arg3.getMessage());
                }
                Message m = Message.obtain();
                m.arg1 = arg0;
                m.what = 1285;
                handler.sendMessage(m);
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String returnString = new String(responseBody, "utf-8");
                    Log.i("GRT", "parseAcceptFriend:" + returnString);
                    // Parsing runs only for a non-empty body; the else branch posts what 1648 with
                    // a null obj.
                    if (!TextUtils.isEmpty(returnString)) {
                        JSONObject rootObject = new JSONObject(returnString);
                        // Code "0" is success and posts what 1288 with no payload.
                        if (rootObject.getString("code").equals("0")) {
                            Message msg = Message.obtain();
                            msg.what = 1288;
                            handler.sendMessage(msg);
                        } else if (rootObject.getString("code").equals("1") || rootObject.getString("code").equals("4")) {
                            JSONArray jsonArray = rootObject.getJSONArray("msg");
                            FailureMsgBean failureMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String type = jsonObject.getString("type");
                                    sb.append(jsonObject.getString("desc"));
                                    sb.append(";");
                                    failureMsgBean.setType(type);
                                }
                            }
                            failureMsgBean.setDesc(sb.toString());
                            Message msg = Message.obtain();
                            msg.obj = failureMsgBean;
                            msg.what = 1648;
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 1648;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A parse error is printed only; the caller gets no Message.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
