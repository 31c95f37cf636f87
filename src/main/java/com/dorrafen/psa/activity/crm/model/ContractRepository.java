/*
 * Sends contract requests over HTTP and turns the JSON replies into model objects. Most methods
 * hand their result to a caller's Handler as a Message whose what code tells the reply apart;
 * loadCustomFieldList and searchContractList post EventBus events instead. Replies share one
 * envelope: a "code" field, where "2" usually brings a "datas" array, "1" brings a "msg" array of
 * objects with "desc", and "0" is a success with no payload; transport failures are mostly
 * reported as what=1285. The class also keeps one payment list in memory and mirrors it into the
 * "listcn" preferences under "list". getPaymentList reloads that list from disk when memory is
 * empty, setPaymentList writes both copies, and loadPaymentList refills memory from the server
 * without saving it. A height animation helper and a comma stripper for formatted amounts sit
 * alongside the request code.
 */
package com.dorrafen.psa.activity.crm.model;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easemodel.HadContractModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.busdoc.event.BusDocumentEvent;
import com.dorrafen.psa.activity.crm.chance.SalesChancePreviousCustomerBean;
import com.dorrafen.psa.activity.crm.contract.ConProductModel;
import com.dorrafen.psa.activity.crm.contract.ContractConstants;
import com.dorrafen.psa.activity.crm.contract.ContractListModel;
import com.dorrafen.psa.activity.crm.contract.ContractProductDetailModel;
import com.dorrafen.psa.activity.crm.contract.ContractProductItem;
import com.dorrafen.psa.activity.crm.contract.ContractProductModel;
import com.dorrafen.psa.activity.crm.contract.ContractTypelistModel;
import com.dorrafen.psa.activity.crm.contract.ContractUserdefinedlistModel;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractCustomerModel;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractListResult;
import com.dorrafen.psa.activity.crm.customer.CustomerContactModel;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.Apply_Errand_ShowFlowBean;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.model.parsedata.BaseParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.optionalfield.OptionalfieldsModel;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合同模块的数据解析与网络请求（单例），并在内存和 SharedPreferences 中缓存付款列表。
 */
public class ContractRepository extends BaseParseData {

    /**
     * Set once by getInstance and then shared by every caller, so paymentList and context below
     * are state for the whole process, not for one screen.
     */
    private static ContractRepository instance;

    /**
     * transient keeps the list out of Java serialization. setPaymentList, loadPaymentList and
     * loadCachedList replace the whole list, and clearPaymentList empties it in place, so a list
     * reference handed out earlier can change or empty under whoever holds it.
     */
    private transient List<ContractDetailModel> paymentList;      // 缓存的付款列表
    /**
     * Timeout passed to setTimeout by most of the GET fetchers below. getConProducts and the POST
     * methods never call setTimeout, so those requests run with the client's own default.
     */
    private int timeoutMillis = 30000;
    /**
     * Read only by animateViewHeight, so every expand or collapse takes the same time however far
     * the height moves.
     */
    private int animDuration = 350;                             // 动画持续时间（毫秒）

    /**
     * Rebuilds paymentList from the JSON array that savePaymentList stored. Each key is copied
     * into a ContractDetailModel setter whose name often differs from the key, so the pairings
     * written here, not the setter names, decide where each cached value lands. Only a non-empty
     * array replaces paymentList; when the array is empty the current list is kept.
     */
    private void loadCachedList() {
        // Same file name and MODE_PRIVATE as savePaymentList; renaming the file or the "list" key
        // on one side alone makes the reload find nothing.
        SharedPreferences pre = PSAApplication.getInstance().getSharedPreferences("listcn", Context.MODE_PRIVATE);
        // When nothing has been saved, or the stored text is not a JSON array, the JSONArray
        // constructor below throws. The catch at the bottom only prints the trace, and paymentList
        // keeps whatever it held before.
        String sList = pre.getString("list", "");
        try {
            JSONArray jsonArray = new JSONArray(sList);
            // Checking the length keeps an empty saved array from wiping a list that is already in
            // memory.
            if (jsonArray.length() > 0) {

                // A new list is built instead of appending, so repeated reloads never duplicate
                // rows.
                paymentList = new ArrayList<ContractDetailModel>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    ContractDetailModel model = new ContractDetailModel();
                    // Each key sits in its own try, so a missing key skips only that setter and
                    // the row is still added with every other field it has.
                    try {
                        // The paymentid value is stored through setType, and savePaymentList
                        // writes it back out from getType, so those two calls must change
                        // together.
                        model.setType(obj.getString("paymentid"));
                    } catch (Exception e) {
                    }
                    try {
                        // title travels through setTid and getTid in the same paired way; the rest
                        // of the block follows the pattern of one key, one setter.
                        model.setTid(obj.getString("title"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setReadFlag(obj.getString("date"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setEmpId(obj.getString("receamount"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setReviewedBy(obj.getString("finamount"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setPlusSign(obj.getString("instrutions"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setSwRollback(obj.getString("invcamt"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setApproveStatus(obj.getString("payamt"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setApproveTime(obj.getString("recentdate"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setRepayDate(obj.getString("repaydate"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setContractId(obj.getString("contractid"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setContractDesc(obj.getString("contractdesc"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setCustomerId2(obj.getString("custid"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setCustomerName(obj.getString("custname"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setSignatory(obj.getString("stutas"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setEmpName(obj.getString("isvip"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setSignDate(obj.getString("price"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setBDate(obj.getString("finishamount"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setEDate(obj.getString("invoiceamount"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setPrice(obj.getString("unfinishamount"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setProjectName(obj.getString("receiptamt"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setCurrency(obj.getString("showflow"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setReqDate(obj.getString("edate"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setSalesMgrName(obj.getString("currency"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setCatgDesc(obj.getString("decimals"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setRemarkText(obj.getString("grpimid"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setPaymentTerm(obj.getString("signtory"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setTaskName(obj.getString("bdate"));
                    } catch (Exception e) {
                    }


                    try {
                        model.setStartDate(obj.getString("invoicedamt"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setEndDate(obj.getString("totalcost"));
                    } catch (Exception e) {
                    }
                    try {
                        model.setOwnerName(obj.getString("tid"));
                    } catch (Exception e) {
                    }
                    // Cached rows come back unchecked whatever their state was when saved, because
                    // savePaymentList never writes the checked flag into the JSON.
                    model.setChecked(false);
                    // Rows are appended in array order, so the reloaded list keeps the order in
                    // which it was saved.
                    paymentList.add(model);

                }
            }
        } catch (JSONException e) {
            // Reached when the outer parse fails or an element is not a JSON object. In the second
            // case the loop stops, and paymentList already points at the new list holding the rows
            // read so far.
            e.printStackTrace();
        }
    }


    /**
     * Set through setContext and held for as long as the singleton lives, which keeps the passed
     * Context reachable until it is replaced.
     */
    private Context context;

    /**
     * Creates the single instance lazily with double-checked locking. The first check, taken
     * without the lock, keeps the common path cheap. The second check inside the class lock stops
     * two threads that both saw null from each building their own instance.
     */
    public static ContractRepository getInstance() {
        if (instance == null) {
            synchronized (ContractRepository.class) {   // 加锁确保线程安全
                if (instance == null) {
                    instance = new ContractRepository();
                }
            }
        }
        return instance;
    }


    /**
     * 获取缓存的付款列表；若为空则从磁盘加载
     */
    public List<ContractDetailModel> getPaymentList() {
        // An empty list is treated like a missing one, so after clearPaymentList, or while
        // loadPaymentList is waiting for its reply, the next call rereads the disk copy.
        if (paymentList == null || paymentList.size() == 0) {
            loadCachedList();
        }

        // Returns the live field, not a copy, so a caller's edits change the in-memory list at
        // once but reach disk only when setPaymentList is called. The result is still null if
        // nothing was ever set or saved.
        return paymentList;
    }

    /**
     * 取消关注某合同
     */
    public void unfollowContract(Handler handler, Context context, String contractId) {
        // Posts contractid to the server base plus /app/contract/unfollow, with the login token in
        // the query string. The handler gets what=19 on code "0", what=3 on code "1" or a blank
        // body, and what=1285 with the status in arg1 when the request itself fails. Any other
        // code sends nothing.
        Map<String, String> values = CookieTool.getValues(context, CookieTool.SessionKeys.login, new String[] {
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
        // The preferences file name and the key are the same constant, loginUrl; the delete,
        // close, delay, unsubmit, follow and submit methods read the base URL the same way.
        String s = CookieTool.SessionKeys.loginUrl;
        String option = "/app/contract/unfollow";
        // Multi-process mode makes the read pick up a value that another process of the app wrote.
        String basePath = CookieTool.getValue(context, s, s, Context.MODE_MULTI_PROCESS);
        String url = basePath;

        try {
            // URL-encodes the token so characters such as + or / survive the query string.
            // URLEncoder.encode throws NullPointerException when no token is stored, so a
            // logged-in session is a precondition here.
            url += option + "?token=" + URLEncoder.encode(values.get("token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        // The contract id is sent as form data, not in the query string next to the token.
        params.put("contractid", contractId);

        // A new client is built for each call and then configured through HttpClientConfigurer, so
        // settings changed on one request never leak into the next.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] header, byte[] body) {
                // Runs for a 2xx response. The body is decoded as UTF-8 no matter what charset the
                // response declares, and the branch taken depends only on the JSON "code" field.
                try {
                    String resultStr = new String(body, "utf-8");
                    Log.i("GRT", "unFollowContract:" + resultStr);
                    if (!TextUtils.isEmpty(resultStr)) {
                        try {
                            List<ApproverInfo> infos = new ArrayList<ApproverInfo>();
                            JSONObject jsonObj2 = new JSONObject(resultStr);
                            JSONArray msgArr = null;
                            StringBuffer stringBuffer = null;
                            FailureMsgBean failureMsg = null;
                            // getString throws if "code" is missing; that JSONException is caught
                            // below and no message is sent.
                            if (jsonObj2.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 19;
                                // Message.obtain takes a pooled Message whose arg1 and obj start
                                // cleared, so here the handler sees only what=19.
                                handler.sendMessage(message);
                            } else if (jsonObj2.getString("code").equals("1")) {//失败
                                // getJSONArray throws when "msg" is absent, which ends in the
                                // catch with no message. When it is present, each desc is followed
                                // by ";", so the descs "A" and "B" become "A;B;".
                                msgArr = jsonObj2.getJSONArray("msg");
                                failureMsg = new FailureMsgBean(null);
                                stringBuffer = new StringBuffer();
                                if (msgArr != null && msgArr.length() > 0) {
                                    JSONObject msgObj = null;
                                    for (int a = 0; a < msgArr.length(); a++) {
                                        msgObj = msgArr.getJSONObject(a);
                                        stringBuffer.append(msgObj.getString("desc"));
                                        stringBuffer.append(";");
                                    }
                                }
                                // An empty msg array still yields a FailureMsgBean, with an empty
                                // description.
                                failureMsg.setDesc(stringBuffer.toString());

                                Message message = Message.obtain();
                                message.obj = failureMsg;
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A blank body uses the same what=3 as a server failure but leaves obj
                        // null, so a handler for what=3 must not assume a FailureMsgBean is
                        // attached.
                        Message message = Message.obtain();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int status, Header[] header, byte[] body, Throwable error) {
                // Only the status code goes into arg1; the response body and the Throwable are not
                // passed to the handler.
                Message msg = Message.obtain();
                msg.arg1 = status;
                msg.what = 1285;
                handler.sendMessage(msg);
            }
        });
    }

    //    获取开票集合
    public void getPaymentRequests(final Handler handler, String url) {

        // GETs a caller-built url and turns a code "2" reply into InvoiceItem objects sent as a
        // list with what=1431. Code "1" sends a FailureMsgBean with what=1430, a blank body sends
        // what=905, and a transport failure sends what=1285 with the status in arg1.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.setTimeout(timeoutMillis);
        httpClient.get(url, new AsyncHttpResponseHandler() {

            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                String message = "";
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    message = arg3.getMessage();
                } else {
                    message = "onFailure";
                }
                // The handler receives what=1285 for every transport failure, whatever the cause,
                // with the status code as the only detail.
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                List<InvoiceItem> InvoiceItems = new ArrayList<InvoiceItem>();
                try {
                    String resultStr = new String(body, "utf-8");
                    if (!TextUtils.isEmpty(resultStr)) {
                        JSONObject jsonObj;
                        jsonObj = new JSONObject(resultStr);
                        JSONArray msgArr = null;
                        StringBuffer stringBuffer = null;
                        FailureMsgBean failureMsg = null;
                        // Codes other than "1" and "2" fall through both branches and send
                        // nothing.
                        if (jsonObj.getString("code").equals("2")) {
                            JSONArray jsonArr = jsonObj.getJSONArray("datas");
                            InvoiceItem InvoiceItem;
                            JSONObject jsobj;
                            for (int a = 0; a < jsonArr.length(); a++) {
                                jsobj = jsonArr.getJSONObject(a);
                                // All five keys are read with getString, so one row missing any of
                                // them throws. The catch then prints the trace, and no message is
                                // sent for the whole reply.
                                String uuid = jsobj.getString("uuid");
                                String desc = jsobj.getString("desc");
                                String reqDate = jsobj.getString("reqdate");
                                String status = jsobj.getString("status");
                                String reqamt = jsobj.getString("reqamt");
                                // Values are passed positionally into the constructor in the order
                                // uuid, desc, reqdate, status, reqamt; changing that order swaps
                                // the fields.
                                InvoiceItem = new InvoiceItem(uuid, desc, reqDate, status, reqamt);
                                InvoiceItems.add(InvoiceItem);
                            }
                            Message message = Message.obtain();
                            message.obj = InvoiceItems;
                            message.what = 1431;
                            handler.sendMessage(message);
                        } else if (jsonObj.getString("code").equals("1")) {
                            // Descs are joined with ";" after each one, matching the other
                            // FailureMsgBean builders in this class.
                            msgArr = jsonObj.getJSONArray("msg");
                            failureMsg = new FailureMsgBean(null);
                            stringBuffer = new StringBuffer();
                            if (msgArr != null && msgArr.length() > 0) {
                                JSONObject msgObj = null;
                                for (int a = 0; a < msgArr.length(); a++) {
                                    msgObj = msgArr.getJSONObject(a);
                                    stringBuffer.append(msgObj.getString("desc"));
                                    stringBuffer.append(";");
                                }
                            }
                            failureMsg.setDesc(stringBuffer.toString());

                            Message message = Message.obtain();
                            message.obj = failureMsg;
                            message.what = 1430;
                            handler.sendMessage(message);
                        }
                    } else {
                        Message message = Message.obtain();
                        // A blank body is reported as what=905 here, while several other fetchers
                        // send 1285 for the same case.
                        message.what = 905;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // A parse failure sends nothing, so a screen waiting on this handler gets no
                    // reply.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //    获取项目产品列表数据
    public void getProductList(final Handler handler, String url) {

        // GETs a project's product rows and maps each into a ContractProductItem, sent as a list
        // with what=1431. Code "1" sends the descs as a plain String with what=1430. A blank body
        // or a transport failure sends what=1285.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.setTimeout(timeoutMillis);
        httpClient.get(url, new AsyncHttpResponseHandler() {

            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                String message = "";
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    message = arg3.getMessage();
                } else {
                    message = "onFailure";
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    String resultStr = new String(body, "utf-8");
                    Log.i("GRT", "getPrdList:" + resultStr);
                    if (!TextUtils.isEmpty(resultStr)) {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        ContractProductItem contractProductItem;
                        // Putting the "2" literal first compares safely; getString itself still
                        // throws when "code" is missing.
                        if ("2".equals(jsonObject.getString("code"))) {
                            JSONArray nameArr = jsonObject.getJSONArray("datas");
                            List<ContractProductItem> user = new ArrayList<>();
                            JSONObject obj = null;
                            for (int a = 0; a < nameArr.length(); a++) {
                                contractProductItem = new ContractProductItem();
                                obj = nameArr.getJSONObject(a);

                                // Each local starts as null and is filled inside its own try, so a
                                // missing key hands null to the setter and the row is still kept.
                                String prodid = null;
                                try {
                                    prodid = obj.getString("prodid");
                                } catch (Exception e) {
                                }

                                String prodname = null;
                                try {
                                    prodname = obj.getString("prodname");
                                } catch (Exception e) {
                                }

                                String count = null;
                                try {
                                    count = obj.getString("count");
                                } catch (Exception e) {
                                }

                                String unasgnrate = null;
                                try {
                                    unasgnrate = obj.getString("unasgnrate");
                                } catch (Exception e) {
                                }

                                String maxrate = null;
                                try {
                                    maxrate = obj.getString("maxrate");
                                } catch (Exception e) {
                                }
                                String totalamt = null;
                                try {
                                    totalamt = obj.getString("totalamt");
                                } catch (Exception e) {
                                }
                                String isselected = null;
                                try {
                                    isselected = obj.getString("isselected");
                                } catch (Exception e) {
                                }
                                String uuid = null;
                                try {
                                    uuid = obj.getString("uuid");
                                } catch (Exception e) {
                                }
                                String conprodid = null;
                                try {
                                    conprodid = obj.getString("conprodid");
                                } catch (Exception e) {
                                }
                                String orgamt = null;
                                try {
                                    orgamt = obj.getString("orgamt");
                                } catch (Exception e) {
                                }
                                String asgnrate = null;
                                try {
                                    asgnrate = obj.getString("asgnrate");
                                } catch (Exception e) {
                                }

                                String unasgnamt = null;
                                try {
                                    unasgnamt = obj.getString("unasgnamt");
                                } catch (Exception e) {
                                }

                                String asgnamt = null;
                                try {
                                    asgnamt = obj.getString("asgnamt");
                                } catch (Exception e) {
                                }


                                contractProductItem.setProdId(prodid);
                                contractProductItem.setProdName(prodname);
                                contractProductItem.setCount(count);
                                contractProductItem.setAsgnRate(asgnrate);
                                contractProductItem.setUnasgnRate(unasgnrate);
                                contractProductItem.setUnasgnAmt(unasgnamt);
                                contractProductItem.setTotalAmt(totalamt);
                                contractProductItem.setSelectedFlag(isselected);
                                contractProductItem.setUuid(uuid);
                                contractProductItem.setConProdId(conprodid);
                                contractProductItem.setAsgnAmt(asgnamt);

                                // Items keep the order of the datas array.
                                user.add(contractProductItem);
                            }

                            Message message = Message.obtain();
                            message.what = 1431;
                            message.obj = user;
                            handler.sendMessage(message);
                        } else {
                            // Any code other than "1" or "2" sends nothing.
                            if ("1".equals(jsonObject.getString("code"))) {
                                // Descs are joined with no separator, so "A" and "B" arrive as
                                // "AB", unlike the ";"-terminated text that the FailureMsgBean
                                // paths build.
                                StringBuffer sb = new StringBuffer();
                                JSONArray msgArr = jsonObject.getJSONArray("msg");
                                for (int i = 0; i < msgArr.length(); i++) {
                                    JSONObject msgObj = msgArr.getJSONObject(i);
                                    sb.append(msgObj.getString("desc"));
                                }
                                Message message = Message.obtain();
                                message.what = 1430;
                                message.obj = sb.toString();
                                handler.sendMessage(message);
                            }
                        }
                    } else {
                        // A blank body goes out as what=1285 with arg1 left at 0 from
                        // Message.obtain, so a handler can tell it apart from a transport failure
                        // that set a status.
                        Message message = Message.obtain();
                        message.what = 1285;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //获取合同的前客户列表数据
    public void getPreviousCustomers(final Handler handler, String url) {

        // GETs a contract's previous customers and maps each row into a
        // SalesChancePreviousCustomerBean. The list goes out as what=1429, even when datas is
        // empty. Code "1" sends what=1430 with no text, and a blank body sends nothing at all.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.setTimeout(timeoutMillis);
        httpClient.get(url, new AsyncHttpResponseHandler() {

            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                String message = "";
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    message = arg3.getMessage();
                } else {
                    message = "onFailure";
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    String resultStr = new String(body, "utf-8");
                    if (!TextUtils.isEmpty(resultStr)) {
                        JSONObject jsonObj;
                        jsonObj = new JSONObject(resultStr);
                        // Created before the code check, so an empty datas array still sends an
                        // empty list rather than a null obj.
                        List<SalesChancePreviousCustomerBean> allBean = new ArrayList<>();
                        if (jsonObj.getString("code").equals("2")) {
                            JSONArray jsArr = jsonObj.getJSONArray("datas");
                            if (jsArr != null && jsArr.length() > 0) {
                                JSONObject jsobj;
                                SalesChancePreviousCustomerBean bean;
                                String custid = null;
                                String custname = null;
                                String desc = null;
                                String currency = null;
                                String preamount = null;
                                String salemgr = null;
                                String contmgr = null;
                                String info = null;
                                for (int a = 0; a < jsArr.length(); a++) {
                                    jsobj = jsArr.getJSONObject(a);
                                    try {
                                        custid = jsobj.getString("custid");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        custname = jsobj.getString("custname");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        desc = jsobj.getString("desc");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        currency = jsobj.getString("currency");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        preamount = jsobj.getString("preamount");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        salemgr = jsobj.getString("salemgr");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        contmgr = jsobj.getString("contmgr");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        info = jsobj.getString("info");
                                    } catch (Exception e) {
                                    }

                                    // The bean is built from the eight values and added to the
                                    // list before contactid and contactname are set; the later
                                    // setters still reach it because the list holds the same
                                    // object.
                                    bean = new SalesChancePreviousCustomerBean(custid, custname, desc, currency, preamount, salemgr, contmgr, info);
                                    allBean.add(bean);

                                    try {
                                        // contactid and contactname are optional: each one's
                                        // missing key only skips its own setter.
                                        bean.setContactid(jsobj.getString("contactid"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        bean.setContactname(jsobj.getString("contactname"));
                                    } catch (Exception e) {
                                    }
                                    // optString returns an empty string for a missing key, so
                                    // decimal needs no try.
                                    bean.setDecimal(jsobj.optString("decimal"));
                                }
                            }
                            Message message = Message.obtain();
                            message.what = 1429;
                            message.obj = allBean;
                            handler.sendMessage(message);
                        } else if (jsonObj.getString("code").equals("1")) {
                            // No obj is attached, so the server's msg text does not reach the
                            // handler for this failure.
                            Message message = Message.obtain();
                            message.what = 1430;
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

    //    获取合同编辑的详细信息
    public void getContractEditDetail(final Handler handler, String url) {

        // GETs the editable detail of a contract and builds one ContractEditDetailModel per datas
        // row, sent as a list with what=2. Code "1" sends the descs as one String with what=920.
        // There is no blank-body branch: an empty body makes the JSONObject constructor throw, the
        // trace is printed, and no message is sent.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.setTimeout(timeoutMillis);
        httpClient.get(url, new AsyncHttpResponseHandler() {

            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                String message = "";
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    message = arg3.getMessage();
                } else {
                    message = "onFailure";
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                try {
                    String resultStr = new String(responseBody, "utf-8");
                    Log.i("GRT", "parseEditDetailGet:" + resultStr);
                    JSONObject jsonObj2 = new JSONObject(resultStr);

                    if ("2".equals(jsonObj2.getString("code"))) {
                        JSONArray jsonArray = jsonObj2.getJSONArray("datas");
                        // A local list that shadows the paymentList field; this request leaves the
                        // cached payment list untouched.
                        List<ContractEditDetailModel> paymentList = new ArrayList<>();
                        ContractEditDetailModel model = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            model = new ContractEditDetailModel();
                            // These thirteen fields use getString without a try, so a row missing
                            // any of them aborts the whole reply and sends nothing.
                            model.setContractid(jsonObject.getString("contractid"));
                            model.setContractdesc(jsonObject.getString("contractdesc"));
                            model.setCustid(jsonObject.getString("custid"));
                            model.setCustname(jsonObject.getString("custname"));
                            model.setSigndate(jsonObject.getString("signdate"));
                            model.setSignatory(jsonObject.getString("signatory"));
                            model.setBdate(jsonObject.getString("bdate"));
                            model.setEdate(jsonObject.getString("edate"));
                            model.setSalemanager(jsonObject.getString("salemanager"));
                            model.setConmanager(jsonObject.getString("conmanager"));
                            model.setInstructions(jsonObject.getString("instructions"));
                            model.setCurrency(jsonObject.getString("currency"));
                            model.setCategory(jsonObject.getString("category"));
                            // priority and editcustom use optString, which gives an empty string
                            // when the key is absent instead of throwing.
                            model.setPriority(jsonObject.optString("priority"));
                            model.setEditcustom(jsonObject.optString("editcustom"));

                            try {
                                // From here on, each optional key has its own try, so a missing
                                // chance, contact, amount or contract number only skips that one
                                // setter.
                                model.setChance(jsonObject.getString("chance"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setContactname(jsonObject.getString("contactname"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setContactid(jsonObject.getString("contactid"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setOrgamt(jsonObject.getString("orgamt"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setRealamt(jsonObject.getString("realamt"));
                            } catch (Exception e) {
                            }

                            try {
                                model.setProdamt(jsonObject.getString("prodamt"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setContractno(jsonObject.getString("contractno"));
                            } catch (Exception e) {
                            }
                            // 读取附件
                            List<MoreAttachModel> attachList = new ArrayList<MoreAttachModel>();
                            // One try wraps the whole attachment block. A missing attach key or a
                            // bad entry stops reading attachments, but the row is kept with the
                            // attachments read before the failure. Each attachment field uses
                            // optString, so missing ones become empty strings.
                            try {
                                JSONArray attachNameArr = jsonObject.getJSONArray("attach");
                                if (attachNameArr != null && attachNameArr.length() > 0) {
                                    for (int j = 0; j < attachNameArr.length(); j++) {
                                        JSONObject attachNameObj = attachNameArr.getJSONObject(j);
                                        MoreAttachModel attachs = new MoreAttachModel();
                                        attachs.setAttachname(attachNameObj.optString("attachname"));
                                        attachs.setAttachpath(attachNameObj.optString("attachpath"));
                                        attachs.setAttachorgpath(attachNameObj.optString("attachorgpath"));
                                        attachs.setAttachid(attachNameObj.optString("attachid"));
                                        attachs.setAttachformat(attachNameObj.optString("attachformat"));
                                        attachs.setIsnetworklink(attachNameObj.optString("isnetworklink"));
                                        attachs.setAttachsize(attachNameObj.optString("attachsize"));
                                        attachList.add(attachs);
                                    }
                                }
                            } catch (Exception e) {
                            }

                            // The remaining scalar fields use optString, so a missing key stores
                            // an empty string rather than aborting the row.
                            model.setDecimal(jsonObject.optString("decimal"));
                            model.setRealcost(jsonObject.optString("realcost"));
                            model.setOrgname(jsonObject.optString("orgname"));
                            model.setCmcontcateid(jsonObject.optString("cmcontcateid"));
                            model.setCmcontcatedesc(jsonObject.optString("cmcontcatedesc"));
                            model.setDefsignmgr(jsonObject.optString("defsignmgr"));
                            model.setDefsalesmgr(jsonObject.optString("defsalesmgr"));
                            model.setDefmgr(jsonObject.optString("defmgr"));
                            model.setProj(jsonObject.optString("proj"));
                            model.setProjdesc(jsonObject.optString("projdesc"));
                            model.setLinkproinnewcon(jsonObject.optString("linkproinnewcon"));
                            model.setOrgcode(jsonObject.optString("orgcode"));
                            model.setArchivestatus(jsonObject.optString("archivestatus"));

                            // The attachment list is set even when empty, so getAttach on the
                            // model gives an empty list rather than null.
                            model.setAttach(attachList);
                            List<OptionalfieldsModel> optionalfields = new ArrayList<OptionalfieldsModel>();
                            List<OptionalfieldsModel> otherData = new ArrayList<OptionalfieldsModel>();
                            // optionalfields and otherdatas are required: getJSONArray throws when
                            // either is missing, which aborts the whole reply.
                            JSONArray fieldsArr = jsonObject.getJSONArray("optionalfields");
                            if (fieldsArr != null && fieldsArr.length() > 0) {
                                // fastjson maps each element onto OptionalfieldsModel by field
                                // name. The result is copied into the list created above, which
                                // stays empty when the array is empty.
                                List<OptionalfieldsModel> opfields = JSON.parseArray(fieldsArr.toString(), OptionalfieldsModel.class);
                                optionalfields.addAll(new ArrayList<OptionalfieldsModel>(opfields));
                            }
                            JSONArray otherArr = jsonObject.getJSONArray("otherdatas");
                            if (otherArr != null && otherArr.length() > 0) {
                                List<OptionalfieldsModel> otherdatas = JSON.parseArray(otherArr.toString(), OptionalfieldsModel.class);
                                otherData.addAll(new ArrayList<OptionalfieldsModel>(otherdatas));
                            }
                            model.setOptionalfields(optionalfields);
                            model.setOtherdatas(otherData);
                            paymentList.add(model);
                        }

                        Message message = Message.obtain();
                        // what=2 is also sent by getPaymentDetail, getImportantContracts,
                        // parseSummaryGet and getContractCustomers, so a handler shared between
                        // these requests cannot tell their replies apart by what alone.
                        message.what = 2;
                        message.obj = paymentList;
                        handler.sendMessage(message);
                    } else {
                        // Codes other than "1" and "2" send nothing.
                        if ("1".equals(jsonObj2.getString("code"))) {
                            StringBuffer sb = new StringBuffer();
                            JSONArray msgArr = jsonObj2.getJSONArray("msg");
                            for (int i = 0; i < msgArr.length(); i++) {
                                JSONObject msgObj = msgArr.getJSONObject(i);
                                sb.append(msgObj.getString("desc"));
                            }
                            Message message = Message.obtain();
                            message.what = 920;
                            message.obj = sb.toString();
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

    //    获取已执行的信息
    public void getPaymentDetail(final Handler handler, String url) {

        // GETs the executed payment terms of a contract and maps each row into a PayDetailModel,
        // sent as a list with what=2. Code "1" and code "4" are both treated as failures, and
        // their descs are sent as one String with what=920. A blank body fails in the JSONObject
        // constructor and sends nothing.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.setTimeout(timeoutMillis);
        httpClient.get(url, new AsyncHttpResponseHandler() {

            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                String message = "";
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    message = arg3.getMessage();
                } else {
                    message = "onFailure";
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                try {
                    String resultStr = new String(responseBody, "utf-8");
                    Log.i("GRT", "parsePayDetailGet:" + resultStr);
                    JSONObject jsonObj2 = new JSONObject(resultStr);

                    if ("2".equals(jsonObj2.getString("code"))) {
                        JSONArray jsonArray = jsonObj2.getJSONArray("datas");
                        // A local list, separate from the cached paymentList field.
                        List<PayDetailModel> paymentList = new ArrayList<>();
                        PayDetailModel model = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            model = new PayDetailModel();
                            // The first twelve keys are optional through separate try blocks, so a
                            // missing key skips its setter.
                            try {
                                model.setPaymentid(jsonObject.getString("paymentid"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setTitle(jsonObject.getString("title"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setAgreedate(jsonObject.getString("agreedate"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setInstrutions(jsonObject.getString("instrutions"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setReceamt(jsonObject.getString("receamt"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setFinamt(jsonObject.getString("finamt"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setInvcamt(jsonObject.getString("invcamt"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setPayamt(jsonObject.getString("payamt"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setRecentdate(jsonObject.getString("recentdate"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setRepaydate(jsonObject.getString("repaydate"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setProdtotalamt(jsonObject.getString("prodtotalamt"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setPercent(jsonObject.getString("percent"));
                            } catch (Exception e) {
                            }
                            // These five use optString, so a missing key stores an empty string
                            // instead of leaving the field unset.
                            model.setInvoicedamt(jsonObject.optString("invoicedamt"));
                            model.setTermtype(jsonObject.optString("termtype"));
                            model.setGroup(jsonObject.optString("group"));
                            model.setGrouppercentage(jsonObject.optString("grouppercentage"));
                            model.setGroupdesc(jsonObject.optString("groupdesc"));
                            paymentList.add(model);
                        }

                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = paymentList;
                        handler.sendMessage(message);
                    } else {
                        // Code "4" takes the same path as "1"; any other code apart from "2" sends
                        // nothing.
                        if ("1".equals(jsonObj2.getString("code")) || "4".equals(jsonObj2.getString("code"))) {
                            StringBuffer sb = new StringBuffer();
                            JSONArray msgArr = jsonObj2.getJSONArray("msg");
                            for (int i = 0; i < msgArr.length(); i++) {
                                JSONObject msgObj = msgArr.getJSONObject(i);
                                sb.append(msgObj.getString("desc"));
                            }
                            Message message = Message.obtain();
                            message.what = 920;
                            message.obj = sb.toString();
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

    //    获取合同产品列表信息
    public void getConProducts(final Handler handler, String url) {
        // GETs the products already on a contract. It sets no timeout, and it reports transport
        // failure as what=1632, the same code used for a server-side failure, with the status in
        // arg1. Code "2" sends a ConProductModel list as what=1625, and code "0" also sends
        // what=1625 but with a null obj.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);

        httpClient.get(url, new AsyncHttpResponseHandler() {
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1632;
                handler.sendMessage(msg);
            }

            public void onSuccess(int arg0, Header[] arg1, byte[] body) {
                try {
                    String resultStr = new String(body, "utf-8");
                    Log.i("GRT", "parseProductList:" + resultStr);
                    if (!TextUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            if (jsonObject.getString("code").equals("2")) {
                                List<ConProductModel> datas = new ArrayList<>();
                                ConProductModel bean = null;
                                JSONObject jsonObj = null;
                                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    bean = new ConProductModel();
                                    jsonObj = jsonArray.getJSONObject(i);

                                    // All six keys are mandatory. One missing key throws, the
                                    // inner catch prints it, and nothing is sent for the reply.
                                    bean.setUom(jsonObj.getString("uom"));
                                    bean.setAmount(jsonObj.getString("amount"));
                                    bean.setProdid(jsonObj.getString("prodid"));
                                    bean.setProddesc(jsonObj.getString("proddesc"));
                                    bean.setCount(jsonObj.getString("count"));
                                    bean.setUuid(jsonObj.getString("uuid"));

                                    // Rows keep the order of the datas array.
                                    datas.add(bean);
                                }
                                Message message = Message.obtain();
                                message.what = 1625;
                                message.obj = datas;
                                handler.sendMessage(message);

                            } else if (jsonObject.getString("code").equals("1")) {
                                // Descs are joined with no separator and sent as a String obj with
                                // what=1632.
                                StringBuffer sb = new StringBuffer();
                                JSONObject msgObj = null;
                                JSONArray msgArr = jsonObject.getJSONArray("msg");
                                for (int i = 0; i < msgArr.length(); i++) {
                                    msgObj = msgArr.getJSONObject(i);
                                    sb.append(msgObj.getString("desc"));
                                }
                                Message message = Message.obtain();
                                message.what = 1632;
                                message.obj = sb.toString();
                                handler.sendMessage(message);

                            } else if (jsonObject.getString("code").equals("0")) {
                                // Whoever handles what=1625 has to accept a null obj, since this
                                // branch attaches no list.
                                Message message = Message.obtain();
                                message.what = 1625;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A blank body sends what=1632 with no obj; a server failure sends a
                        // String obj, even an empty one, so only the obj tells the two apart.
                        Message message = Message.obtain();
                        message.what = 1632;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //    获取分配的信息
    public void getPaymentAssignments(final Handler handler, String url) {
        // Hands the request, the failure codes and the blank-body case to fetchContractData, and
        // only supplies the parsing of a code "2" reply into AllocationItem objects, sent as a
        // list with what=1433.
        fetchContractData(handler, url, new ContractFetchCallback() {
            @Override
            public void onDataLoaded(JSONObject jsonObj2) {
                try {
                    JSONArray jsonArray = jsonObj2.getJSONArray("datas");
                    // A local list that shadows the paymentList field.
                    List<AllocationItem> paymentList = new ArrayList<>();
                    AllocationItem model;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        model = new AllocationItem();

                        // Every key is optional; a missing one leaves its setter uncalled and the
                        // row is still added.
                        try {
                            model.setUuid(jsonObject.getString("uuid"));
                        } catch (Exception e) {
                        }
                        try {
                            model.setPaymentId(jsonObject.getString("paymentid"));
                        } catch (Exception e) {
                        }
                        try {
                            model.setPaymentName(jsonObject.getString("paymentname"));
                        } catch (Exception e) {
                        }
                        try {
                            model.setAsgnRate(jsonObject.getString("asgnrate"));
                        } catch (Exception e) {
                        }
                        try {
                            model.setAsgnAmt(jsonObject.getString("asgnamt"));
                        } catch (Exception e) {
                        }
                        try {
                            model.setIsSelected(jsonObject.getString("isselected"));
                        } catch (Exception e) {
                        }
                        try {
                            model.setProdId(jsonObject.getString("prodid"));
                        } catch (Exception e) {
                        }
                        paymentList.add(model);
                    }

                    Message message = Message.obtain();
                    message.what = 1433;
                    message.obj = paymentList;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    // Reached only when datas is missing or an element is not an object; nothing
                    // is sent then, and fetchContractData does not send anything either.
                    e.printStackTrace();
                }
            }

            // fetchContractData routes a code "0" reply here. Since this body is empty, the
            // handler gets no message for an empty result.
            @Override
            public void onEmpty(JSONObject jsonObj2) {
                // 空数据分支
            }
        });
    }

    //     获取重要合同的信息
    public void getImportantContracts(final Handler handler, String url) {

        // GETs the important-contract list. Each row becomes a ContractItem carrying the total for
        // the whole response, and the list goes out as what=2 with that total also parsed into
        // arg1. Code "1" sends the descs as one String with what=920, and a blank body fails in
        // the JSONObject constructor without a message.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.setTimeout(timeoutMillis);
        httpClient.get(url, new AsyncHttpResponseHandler() {

            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                String message = "";
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    message = arg3.getMessage();
                } else {
                    message = "onFailure";
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    String resultStr = new String(body, "utf-8");
                    Log.i("GRT", "selectImportantContract:" + resultStr);
                    JSONObject object = new JSONObject(resultStr);
                    // 总数
                    String total = object.getString("total");

                    // total is read before the code check, so a reply without it throws and sends
                    // nothing, even on the failure path.
                    if ("2".equals(object.getString("code"))) {
                        JSONArray jsonArray = object.getJSONArray("datas");
                        List<ContractItem> paymentList = new ArrayList<>();
                        ContractItem item = null;
                        JSONObject jsonObject;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            item = new ContractItem();
                            // desc and contractid are required per row; a missing one aborts the
                            // reply.
                            item.setDesc(jsonObject.getString("desc"));
                            item.setContractId(jsonObject.getString("contractid"));
                            item.setTotal(total);
                            paymentList.add(item);
                        }

                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = paymentList;
                        // total must be a plain integer string here: "37" gives arg1 = 37, while
                        // Integer.valueOf throws NumberFormatException for any other form.
                        message.arg1 = Integer.valueOf(total);
                        handler.sendMessage(message);
                    } else {
                        // Codes other than "1" and "2" send nothing.
                        if ("1".equals(object.getString("code"))) {
                            StringBuffer sb = new StringBuffer();
                            JSONArray msgArr = object.getJSONArray("msg");
                            for (int i = 0; i < msgArr.length(); i++) {
                                JSONObject msgObj = msgArr.getJSONObject(i);
                                sb.append(msgObj.getString("desc"));
                            }
                            Message message = Message.obtain();
                            message.what = 920;
                            message.obj = sb.toString();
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
     * GETs the contract summary. For every datas element it sends what=1 with a ContractListResult
     * holding the total and that element's amount, and then what=2 with the HadContractModel rows
     * gathered so far. Code "1" sends the descs as one String with what=920. A blank body fails in
     * the JSONObject constructor and sends nothing.
     */
    public void parseSummaryGet(final Handler handler, String url) {

        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.setTimeout(timeoutMillis);
        httpClient.get(url, new AsyncHttpResponseHandler() {

            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                String message = "";
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    message = arg3.getMessage();
                } else {
                    message = "onFailure";
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                try {
                    String resultStr = new String(responseBody, "utf-8");
                    Log.i("GRT", "parseSummaryGet:" + resultStr);
                    JSONObject jsonObj2 = new JSONObject(resultStr);
                    String total = jsonObj2.getString("total");

                    if ("2".equals(jsonObj2.getString("code"))) {
                        JSONArray jsonArray = jsonObj2.getJSONArray("datas");
                        // One list serves the whole reply, not one list per element, so each
                        // what=2 message carries the same growing list. Two elements with 3 and 2
                        // detail rows give the messages 1, 2 (3 rows), 1, 2 (5 rows), and both
                        // what=2 messages point at that same 5-row list once parsing ends.
                        List<HadContractModel> paymentList = new ArrayList<>();
                        HadContractModel model = null;
                        // One ContractListResult is reused for every element, so all what=1
                        // messages share one object. A handler that runs after parsing finishes
                        // sees the last element's amount in each of them.
                        ContractListResult listResult = new ContractListResult();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // amount is required on every outer element; a missing one aborts the
                            // rest of the reply.
                            String amount = jsonObject.getString("amount");
                            listResult.setTotal(total);
                            listResult.setAmount(amount);
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = listResult;
                            handler.sendMessage(message);
                            // detail is required too; getJSONArray throws without it, after the
                            // what=1 message for this element has already gone out.
                            JSONArray jsonArray2 = jsonObject.getJSONArray("detail");
                            for (int a = 0; a < jsonArray2.length(); a++) {
                                // The jsonObject variable is reused for each detail row. The outer
                                // element's amount was read before this point, and the outer loop
                                // takes a fresh element on its next pass.
                                jsonObject = jsonArray2.getJSONObject(a);
                                model = new HadContractModel();
                                // contractid, contractdesc, custname, stutas, price, payamount,
                                // signtory, bdate, edate and isvip are required. A missing one
                                // stops parsing after earlier messages have already been sent, so
                                // the handler may receive a partial sequence.
                                model.setId(jsonObject.getString("contractid"));
                                model.setDesc(jsonObject.getString("contractdesc"));
                                try {
                                    model.setCustId(jsonObject.getString("custid"));
                                } catch (Exception e) {
                                }
                                model.setCustName(jsonObject.getString("custname"));
                                model.setStatus(jsonObject.getString("stutas"));
                                model.setPrice(jsonObject.getString("price"));
                                model.setPayAmount(jsonObject.getString("payamount"));
                                model.setSigntory(jsonObject.getString("signtory"));
                                model.setBdate(jsonObject.getString("bdate"));
                                model.setEdate(jsonObject.getString("edate"));
                                model.setIsVip(jsonObject.getString("isvip"));
                                try {
                                    model.setCurrency(jsonObject.getString("currency"));
                                } catch (Exception e) {
                                }
                                try {
                                    model.setGrpImId(jsonObject.getString("grpimid"));
                                } catch (Exception e) {
                                }
                                model.setChanceId(jsonObject.optString("chanceid"));
                                // Every row also carries the reply's total and its own group's
                                // amount, copied from the outer element.
                                model.setTotal(total);
                                model.setAmount(amount);
                                model.setInvoicedAmt(jsonObject.optString("invoicedamt"));
                                paymentList.add(model);
                            }
                            Message message2 = Message.obtain();
                            message2.what = 2;
                            message2.obj = paymentList;
                            handler.sendMessage(message2);
                        }
                    } else {
                        if ("1".equals(jsonObj2.getString("code"))) {
                            StringBuffer sb = new StringBuffer();
                            JSONArray msgArr = jsonObj2.getJSONArray("msg");
                            for (int i = 0; i < msgArr.length(); i++) {
                                JSONObject msgObj = msgArr.getJSONObject(i);
                                sb.append(msgObj.getString("desc"));
                            }
                            Message message = Message.obtain();
                            message.what = 920;
                            message.obj = sb.toString();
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
     * 设置付款列表（内存 + 持久化）
     */
    public synchronized void setPaymentList(List<ContractDetailModel> paymentList) {
        // Synchronized together with clearPaymentList, so a clear cannot interleave with the swap.
        // The field is set first and then saved on the same thread; a null list makes the save
        // loop throw NullPointerException after the field has already been replaced.
        this.paymentList = paymentList;
        savePaymentList(paymentList);

    }

    /**
     * 持久化付款列表到 SharedPreferences
     */
    private void savePaymentList(List<ContractDetailModel> paymentList) {

        // Writes each non-null ContractDetailModel as a JSONObject under the key names
        // loadCachedList reads, plus termtype, and stores the whole array as one string under
        // "list".
        SharedPreferences pre = PSAApplication.getInstance().getSharedPreferences("listcn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        // clear().apply() empties the whole "listcn" file before the new value is put, so any
        // other key stored there is lost. Both applies update memory in call order, so the file
        // ends up holding just "list".
        editor.clear().apply();
        JSONArray jsonArray = new JSONArray();

        for(ContractDetailModel model : paymentList){
            // Null entries are skipped, so the saved array can be shorter than the list.
            if(model == null) continue;

            JSONObject obj = new JSONObject();
            // A null getter value makes put drop the key instead of storing it, so on reload
            // loadCachedList finds the key missing and skips that setter.
            try {
                // paymentid is written from getType, the counterpart of setType in loadCachedList.
                obj.put("paymentid", model.getType());
            } catch (Exception e) {
            }
            try {
                obj.put("title", model.getTid());
            } catch (Exception e) {
            }
            try {
                obj.put("date", model.getReadFlag());
            } catch (Exception e) {
            }
            try {
                obj.put("receamount", model.getEmpId());
            } catch (Exception e) {
            }
            try {
                obj.put("finamount", model.getReviewedBy());
            } catch (Exception e) {
            }
            try {
                obj.put("instrutions", model.getPlusSign());
            } catch (Exception e) {
            }
            try {
                obj.put("invcamt", model.getSwRollback());
            } catch (Exception e) {
            }
            try {
                obj.put("payamt", model.getApproveStatus());
            } catch (Exception e) {
            }
            try {
                obj.put("recentdate", model.getApproveTime());
            } catch (Exception e) {
            }
            try {
                obj.put("repaydate", model.getApproveRemark());
            } catch (Exception e) {
            }
            try {
                obj.put("contractid", model.getContractId());
            } catch (Exception e) {
            }
            try {
                obj.put("contractdesc", model.getContractDesc());
            } catch (Exception e) {
            }
            try {
                obj.put("custid", model.getCustomerId());
            } catch (Exception e) {
            }
            try {
                obj.put("custname", model.getCustomerName());
            } catch (Exception e) {
            }
            try {
                obj.put("stutas", model.getSignatory());
            } catch (Exception e) {
            }
            try {
                obj.put("isvip", model.getEmpName());
            } catch (Exception e) {
            }
            try {
                obj.put("price", model.getSignDate());
            } catch (Exception e) {
            }
            try {
                obj.put("finishamount", model.getBDate());
            } catch (Exception e) {
            }
            try {
                obj.put("invoiceamount", model.getEDate());
            } catch (Exception e) {
            }
            try {
                obj.put("unfinishamount", model.getPrice());
            } catch (Exception e) {
            }
            try {
                obj.put("receiptamt", model.getProjectName());
            } catch (Exception e) {
            }
            try {
                obj.put("showflow", model.getCurrency());
            } catch (Exception e) {
            }
            try {
                obj.put("edate", model.getReqDate());
            } catch (Exception e) {
            }
            try {
                obj.put("currency", model.getSalesMgrName());
            } catch (Exception e) {
            }
            try {
                obj.put("decimals", model.getCatgDesc());
            } catch (Exception e) {
            }
            try {
                obj.put("grpimid", model.getRemarkText());
            } catch (Exception e) {
            }
            try {
                obj.put("signtory", model.getPaymentTerm());
            } catch (Exception e) {
            }
            try {
                obj.put("bdate", model.getProjectId());
            } catch (Exception e) {
            }

            try {
                obj.put("invoicedamt", model.getStartDate());
            } catch (JSONException e) {
            }
            try {
                obj.put("totalcost", model.getEndDate());
            } catch (JSONException e) {
            }
            try {
                obj.put("tid", model.getOwnerName());
            } catch (JSONException e) {
            }

            try {
                obj.put("termtype", model.getApprover());
            } catch (JSONException e) {
            }

            // Objects are appended in list order, so a reload keeps the same order.
            jsonArray.put(obj);

        }

        // The array is stored as its string form. apply writes to disk in the background, so the
        // method returns before the file is updated, but a getSharedPreferences read in the same
        // process already sees the new value.
        editor.putString("list", jsonArray.toString()).apply();

    }


    //    获取付款列表
    public void loadPaymentList(String contractId, final Handler handler){
        // The field is reset to an empty list before the request, so until the reply arrives
        // getPaymentList treats it as empty and reloads the disk copy.
        paymentList = new ArrayList<ContractDetailModel>();
        // Builds the paymentlist URL with the token and contractid through UrlBuilder. The request
        // goes through AsyncHttpController, whose HaiResponseHandler hands the reply over as an
        // object that is cast to JSONObject.
        String url = UrlBuilder.getInstance().buildUrlWithToken(PSAApplication.getInstance(), "/app/contract/paymentlist", "contractid", contractId);
        AsyncHttpController.getInstance(PSAApplication.getInstance()).get(PSAApplication.getInstance(), url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String code = ((JSONObject) response).getString("code");

                    // Replaced again inside the callback, so a list a caller got from
                    // getPaymentList during the request is not the one filled here.
                    paymentList = new ArrayList<ContractDetailModel>();
                    // Only code "2" produces a message; any other code, and onHaiSuccessOther,
                    // leave the handler without a reply.
                    if ("2".equals(code)) {
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                        JSONObject obj = null;
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {

                                obj = jsonArray.getJSONObject(i);

                                // Only eight keys are read, all with optString, so a missing key
                                // becomes an empty string and the model's other fields stay unset.
                                String paymentid = obj.optString("paymentid");
                                String title = obj.optString("title");
                                String date = obj.optString("date");
                                String receamount = obj.optString("receamount");
                                String instrutions = obj.optString("instrutions");
                                String payamt = obj.optString("payamt");
                                String invoicedamt = obj.optString("invoicedamt");
                                String termtype = obj.optString("termtype");
                                ContractDetailModel paymentModel = new ContractDetailModel();
                                paymentModel.setType(paymentid);
                                paymentModel.setTid(title);
                                paymentModel.setReadFlag(date);
                                paymentModel.setEmpId(receamount);
                                paymentModel.setPlusSign(instrutions);
                                paymentModel.setApproveStatus(payamt);
                                paymentModel.setStartDate(invoicedamt);
                                paymentModel.setTermType(termtype);
                                // New rows start unchecked, the same as rows reloaded from disk.
                                paymentModel.setChecked(false);
                                paymentList.add(paymentModel);
                            }
                        }

                        Message msg = Message.obtain();
                        msg.what = 24;
                        msg.obj = paymentList;
                        // The message carries the field itself, so the handler's list and the
                        // cached list are one object, and a later clearPaymentList empties what
                        // the handler received. Nothing here saves the list to disk;
                        // setPaymentList does that.
                        handler.sendMessage(msg);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    /**
     * 清空内存中的付款列表
     */
    public synchronized void clearPaymentList() {
        // Clears in place instead of setting null, so everyone holding the list sees it empty. The
        // disk copy is untouched, so the next getPaymentList call reloads it.
        if (paymentList != null) {
            paymentList.clear();
        }
    }

    // 提交驳回
    public void postReject(final Handler handler, RequestParams params, String url) {

        // POSTs the caller's params to url. Code "0" sends what=1625, code "1" sends the descs as
        // one String with what=1632, and a blank body or a transport failure sends what=1285.
        // Other codes send nothing.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Header[] header, byte[] body) {
                try {
                    String resultStr = new String(body, "utf-8");
                    Log.i("GRT", "postRejectToPost:" + resultStr);
                    if (!TextUtils.isEmpty(resultStr)) {
                        try {
                            List<ApproverInfo> infos = new ArrayList<ApproverInfo>();
                            JSONObject jsonObj2 = new JSONObject(resultStr);
                            JSONObject msgObj = null;
                            if (jsonObj2.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1625;
                                handler.sendMessage(message);
                            } else if (jsonObj2.getString("code").equals("1")) {
                                StringBuffer sb = new StringBuffer();
                                JSONArray msgArr = jsonObj2.getJSONArray("msg");
                                for (int i = 0; i < msgArr.length(); i++) {
                                    msgObj = msgArr.getJSONObject(i);
                                    // Descs are joined with no separator, as in the other
                                    // String-obj failure paths.
                                    sb.append(msgObj.getString("desc"));
                                }
                                Message message = Message.obtain();
                                message.what = 1632;
                                message.obj = sb.toString();
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = 1285;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int status, Header[] header, byte[] body, Throwable error) {
                Message msg = Message.obtain();
                msg.arg1 = status;
                msg.what = 1285;
                handler.sendMessage(msg);
            }
        });
    }

    public void sendContractBroadcast(Context context, String action, Bundle bundle) {
        // Builds an Intent with only an action set, so delivery depends on receivers registered
        // for that action string. A null bundle just sends no extras.
        Intent intent = new Intent();
        intent.setAction(action);
        if(bundle != null) {
            intent.putExtras(bundle);
        }
        context.sendBroadcast(intent);
    }

    //获取合同客户列表
    public void getContractCustomers(final Handler handler, String url) {
        // GETs a contract's customer rows and sends them as a ContractCustomerModel list with
        // what=2, with the parsed total in arg1. Code "1" sends the descs as one String with
        // what=920. A blank body fails in the JSONObject constructor and sends nothing.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.setTimeout(timeoutMillis);
        httpClient.get(url, new AsyncHttpResponseHandler() {

            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                String message = "";
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    message = arg3.getMessage();
                } else {
                    message = "onFailure";
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                try {
                    String resultStr = new String(responseBody, "utf-8");
                    Log.i("GRT", "parseListApproveGet:" + resultStr);
                    JSONObject jsonObj2 = new JSONObject(resultStr);

                    if ("2".equals(jsonObj2.getString("code"))) {
                        // -1 marks a total that is missing or not an integer: optString gives ""
                        // for a missing key, parseInt rejects it, and arg1 stays -1. For example
                        // "25" gives 25, while "25.0" gives -1.
                        int total = -1;
                        String strTotal = jsonObj2.optString("total");
                        try {
                            total = Integer.parseInt(strTotal);
                        } catch (Exception e) {
                        }
                        JSONArray jsonArray = jsonObj2.getJSONArray("datas");
                        List<ContractCustomerModel> paymentList = new ArrayList<>();
                        ContractCustomerModel model = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            model = new ContractCustomerModel();
                            // Each key is optional through its own try, so a missing one only
                            // skips its setter.
                            try {
                                model.setCustomerId(jsonObject.getString("custid"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setDesc(jsonObject.getString("desc"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setContMgr(jsonObject.getString("contmgr"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setSaleMgr(jsonObject.getString("salemgr"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setCurrency(jsonObject.getString("currency"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setEmpId(jsonObject.getString("empid"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setEmpName(jsonObject.getString("empname"));
                            } catch (Exception e) {
                            }
                            // Each model also stores the raw total string, which the -1 fallback
                            // above does not apply to; a missing total just leaves this setter
                            // uncalled.
                            try {
                                model.setTotal(jsonObj2.getString("total"));
                            } catch (Exception e) {
                            }
                            // decimal and entitydesc use optString, so missing keys store empty
                            // strings.
                            model.setDecimal(jsonObject.optString("decimal"));
                            model.setEntityDesc(jsonObject.optString("entitydesc"));
                            paymentList.add(model);
                        }
                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = paymentList;
                        message.arg1 = total;
                        handler.sendMessage(message);
                    } else {
                        if ("1".equals(jsonObj2.getString("code"))) {
                            StringBuffer sb = new StringBuffer();
                            JSONArray msgArr = jsonObj2.getJSONArray("msg");
                            for (int i = 0; i < msgArr.length(); i++) {
                                JSONObject msgObj = msgArr.getJSONObject(i);
                                sb.append(msgObj.getString("desc"));
                            }
                            Message message = Message.obtain();
                            message.what = 920;
                            message.obj = sb.toString();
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
     * Removes every comma from a formatted number string by splitting on "," and joining the
     * pieces: "1,234,567.89" gives "1234567.89". Null or empty input returns "".
     */
    public String stripCommas(String result) {

        if (TextUtils.isEmpty(result))
            return "";

        StringBuilder str = new StringBuilder();

        // Without a comma the input is copied unchanged; split would give the same single piece,
        // so this branch just skips building the array.
        if(result.contains(",")) {
            // split drops trailing empty strings, which changes nothing here because empty pieces
            // would add no characters anyway.
            String[] arrT = result.split(",");
            for (int i = 0; i < arrT.length; i++) {
                str.append(arrT[i]);
            }
        }else{
            str.append(result);
        }

        return str.toString();
    }

    /**
     * 提交给下一个审批人
     */
    public void submitToNextApp(String contractId, String nextApp, Context context, Handler handler) {
        // Builds the form params for a submit that names the next approver. token and nextapp
        // travel in the body, because postContractSubmit does not add the token to the URL.
        Map<String, String> map = CookieTool.getValues(context, CookieTool.SessionKeys.login, new String[] { CookieTool.SessionKeys.token,
                CookieTool.SessionKeys.docEmp });


        RequestParams params = new RequestParams();
        params.put("token", map.get("token"));
        params.put("nextapp", nextApp);

        // An empty or null contractId stops here with no request and no handler message, so the
        // caller gets no reply at all.
        if (TextUtils.isEmpty(contractId))
            return;

        params.put("contractid", contractId);

        // contractId is passed on so postContractSubmit can copy it onto each ApproverInfo it
        // returns.
        postContractSubmit(handler, context, params, contractId);
    }

    /**
     * Stores the Context on the shared singleton, where it stays until the next setContext call.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns the string CookieTool keeps under UserInfoKeys.swMultCurn in the loginData store,
     * read in multi-process mode.
     */
    public String getServerUrl(Context context) {
        return CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
    }

    // 提交审批
    public void postContractSubmit(final Handler handler, Context context, RequestParams params, final String contractId) {
        // POSTs params to the saved server base plus /app/contract/submit. Unlike the other action
        // methods here, no token is added to the query string, so the caller must put it in
        // params, as submitToNextApp does. Code "1" sends what=3, code "2" sends what=4, code "6"
        // sends what=5, a blank body sends what=3 without obj, and a transport failure sends
        // what=1285.
        Map<String, String> values = CookieTool.getValues(context, CookieTool.SessionKeys.login, new String[] {
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });

        String s = CookieTool.SessionKeys.loginUrl;
        String option = "/app/contract/submit"; // 提交审批的option
        String basePath = CookieTool.getValue(context, s, s, Context.MODE_MULTI_PROCESS);
        // Plain concatenation: the saved base URL must not end with "/", or the path gets a double
        // slash.
        String url = basePath + option;


        Log.i("GRT", "提交url:" + url);

        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] header, byte[] body) {
                try {
                    String resultStr = new String(body, "utf-8");
                    Log.i("GRT", "contractSubmit:" + resultStr);
                    if (!TextUtils.isEmpty(resultStr)) {
                        try {
                            List<ApproverInfo> infos = new ArrayList<ApproverInfo>();
                            JSONObject jsonObj2 = new JSONObject(resultStr);
                            JSONArray msgArr = null;
                            StringBuffer stringBuffer = null;
                            FailureMsgBean failureMsg = null;
                            // Code "0" is not handled here; only "1", "2" and "6" produce a
                            // message.
                            if (jsonObj2.getString("code").equals("1")) {//失败
                                msgArr = jsonObj2.getJSONArray("msg");
                                failureMsg = new FailureMsgBean(null);
                                stringBuffer = new StringBuffer();
                                if (msgArr != null && msgArr.length() > 0) {
                                    JSONObject msgObj = null;
                                    for (int a = 0; a < msgArr.length(); a++) {
                                        msgObj = msgArr.getJSONObject(a);
                                        stringBuffer.append(msgObj.getString("desc"));
                                        stringBuffer.append(";");
                                    }
                                }

                                // Descs end with ";" each, as in the other FailureMsgBean paths.
                                failureMsg.setDesc(stringBuffer.toString());
                                Message message = Message.obtain();
                                message.obj = failureMsg;
                                message.what = 3;
                                handler.sendMessage(message);
                            } else if (jsonObj2.getString("code").equals("2")) {
                                ApproverInfo info = null;
                                JSONObject user = null;
                                JSONArray jsonArray = jsonObj2.getJSONArray("datas");
                                for (int a = 0; a < jsonArray.length(); a++) {
                                    JSONArray appGroups = jsonArray.getJSONObject(a).getJSONArray("appgroups");
                                    for (int i = 0; i < appGroups.length(); i++) {
                                        info = new ApproverInfo();
                                        user = appGroups.getJSONObject(i);

                                        // approver and name are required; one missing entry aborts
                                        // the whole reply with no message.
                                        String approver = user.getString("approver");
                                        String name = user.getString("name");
                                        info.setApprover(approver);
                                        info.setName(name);
                                        info.setContractid(contractId);

                                        infos.add(info);
                                    }
                                }
                                Message message = Message.obtain();
                                message.obj = infos;
                                message.what = 4;
                                handler.sendMessage(message);
                            } else if (jsonObj2.getString("code").equals("6")) {
                                List<Apply_Errand_ShowFlowBean> beanList = new ArrayList<>();
                                JSONObject showflowObj = null;
                                JSONArray showflowArr = jsonObj2.getJSONArray("datas");
                                for (int i = 0; i < showflowArr.length(); i++) {
                                    Apply_Errand_ShowFlowBean showflowBean = new Apply_Errand_ShowFlowBean();
                                    showflowObj = showflowArr.getJSONObject(i);
                                    showflowBean.setShowflow(showflowObj.getString("showflow"));
                                    showflowBean.setStatus(showflowObj.getString("status"));
                                    beanList.add(showflowBean);
                                }
                                Message message = Message.obtain();
                                message.obj = beanList;
                                message.what = 5;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A blank body reuses what=3 with a null obj, so what=3 handlers must
                        // check obj before using it as a FailureMsgBean.
                        Message message = Message.obtain();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int status, Header[] header, byte[] body, Throwable error) {
                Message msg = Message.obtain();
                msg.arg1 = status;
                msg.what = 1285;
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * 延期
     */
    public void delayContract(final Handler handler, Context context, String contractId, String date) {
        // POSTs contractid and the new date to /app/contract/delay, with the token in the query
        // string. Code "0" sends what=8. Failures follow the same pattern as unfollowContract:
        // what=3 with a FailureMsgBean on code "1", what=3 with no obj on a blank body, and
        // what=1285 on a transport failure.
        Map<String, String> values = CookieTool.getValues(context, CookieTool.SessionKeys.login, new String[] {
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
        String s = CookieTool.SessionKeys.loginUrl;
        String option = "/app/contract/delay";
        String basePath = CookieTool.getValue(context, s, s, Context.MODE_MULTI_PROCESS);
        String url = basePath;

        try {
            // URLEncoder.encode throws NullPointerException when no token is stored, so a
            // logged-in session is required before calling.
            url += option + "?token=" + URLEncoder.encode(values.get("token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("contractid", contractId);
        // The date is sent exactly as given; nothing here checks or converts its format.
        params.put("date", date);

        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] header, byte[] body) {
                try {
                    String resultStr = new String(body, "utf-8");
                    Log.i("GRT", "contractDelay:" + resultStr);
                    if (!TextUtils.isEmpty(resultStr)) {
                        try {
                            List<ApproverInfo> infos = new ArrayList<ApproverInfo>();
                            JSONObject jsonObj2 = new JSONObject(resultStr);
                            JSONArray msgArr = null;
                            StringBuffer stringBuffer = null;
                            FailureMsgBean failureMsg = null;
                            // Any code other than "0" or "1" sends nothing.
                            if (jsonObj2.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 8;
                                handler.sendMessage(message);
                            } else if (jsonObj2.getString("code").equals("1")) {//失败
                                msgArr = jsonObj2.getJSONArray("msg");
                                failureMsg = new FailureMsgBean(null);
                                stringBuffer = new StringBuffer();

                                if (msgArr != null && msgArr.length() > 0) {
                                    JSONObject msgObj = null;
                                    for (int a = 0; a < msgArr.length(); a++) {
                                        msgObj = msgArr.getJSONObject(a);
                                        stringBuffer.append(msgObj.getString("desc"));
                                        stringBuffer.append(";");
                                    }
                                }
                                failureMsg.setDesc(stringBuffer.toString());

                                Message message = Message.obtain();
                                message.obj = failureMsg;
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int status, Header[] header, byte[] body, Throwable error) {
                Message msg = Message.obtain();
                msg.arg1 = status;
                msg.what = 1285;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 撤回合同
     */
    public void unsubmitContract(final Handler handler, Context context, String contractId) {
        // POSTs contractid to /app/contract/unsubmit with the token in the query string. Code "0"
        // sends what=7, code "1" or a blank body sends what=3, and a transport failure sends
        // what=1285 with the status in arg1.
        Map<String, String> values = CookieTool.getValues(context, CookieTool.SessionKeys.login, new String[] {
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });

        String s = CookieTool.SessionKeys.loginUrl;
        String option = "/app/contract/unsubmit";
        String basePath = CookieTool.getValue(context, s, s, Context.MODE_MULTI_PROCESS);
        String url = basePath;

        try {
            url += option + "?token=" + URLEncoder.encode(values.get("token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("contractid", contractId);

        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] header, byte[] body) {
                try {
                    String resultStr = new String(body, "utf-8");
                    Log.i("GRT", "contractUnsubmit:" + resultStr);
                    if (!TextUtils.isEmpty(resultStr)) {
                        try {
                            List<ApproverInfo> infos = new ArrayList<ApproverInfo>();
                            JSONObject jsonObj2 = new JSONObject(resultStr);
                            JSONArray msgArr = null;
                            StringBuffer stringBuffer = null;
                            FailureMsgBean failureMsg = null;
                            // Codes other than "0" and "1" send nothing, so the handler gets no
                            // reply for them.
                            if (jsonObj2.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 7;
                                handler.sendMessage(message);
                            } else if (jsonObj2.getString("code").equals("1")) {
                                msgArr = jsonObj2.getJSONArray("msg");
                                failureMsg = new FailureMsgBean(null);
                                stringBuffer = new StringBuffer();

                                if (msgArr != null && msgArr.length() > 0) {
                                    JSONObject msgObj = null;
                                    for (int a = 0; a < msgArr.length(); a++) {
                                        msgObj = msgArr.getJSONObject(a);
                                        stringBuffer.append(msgObj.getString("desc"));
                                        stringBuffer.append(";");
                                    }
                                }
                                failureMsg.setDesc(stringBuffer.toString());

                                Message message = Message.obtain();
                                message.obj = failureMsg;
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int status, Header[] header, byte[] body, Throwable error) {
                Message msg = Message.obtain();
                msg.arg1 = status;
                msg.what = 1285;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 删除合同
     */
    public void deleteContract(final Handler handler, Context context, String contractId) {
        // POSTs contractid to /app/contract/delete with the token in the query string. Code "0"
        // sends what=6, code "1" or a blank body sends what=3, and a transport failure sends
        // what=1285.
        Map<String, String> values = CookieTool.getValues(context, CookieTool.SessionKeys.login, new String[] {
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
        String s = CookieTool.SessionKeys.loginUrl;
        String option = "/app/contract/delete";
        String basePath = CookieTool.getValue(context, s, s, Context.MODE_MULTI_PROCESS);
        String url = basePath;

        try {
            url += option + "?token=" + URLEncoder.encode(values.get("token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("contractid", contractId);

        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] header, byte[] body) {
                try {
                    String resultStr = new String(body, "utf-8");
                    Log.i("GRT", "contractDelete:" + resultStr);
                    if (!TextUtils.isEmpty(resultStr)) {
                        try {
                            List<ApproverInfo> infos = new ArrayList<ApproverInfo>();
                            JSONObject jsonObj2 = new JSONObject(resultStr);
                            JSONArray msgArr = null;
                            StringBuffer stringBuffer = null;
                            FailureMsgBean failureMsg = null;
                            if (jsonObj2.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 6;
                                handler.sendMessage(message);
                            } else if (jsonObj2.getString("code").equals("1")) {
                                // Unlike the sibling methods, a missing msg array is tolerated
                                // here: msgArr stays null, the loop is skipped, and the handler
                                // still gets what=3 with an empty description.
                                try {
                                    msgArr = jsonObj2.getJSONArray("msg");
                                } catch (Exception e) {
                                }
                                failureMsg = new FailureMsgBean(null);
                                stringBuffer = new StringBuffer();

                                if (msgArr != null && msgArr.length() > 0) {
                                    JSONObject msgObj = null;
                                    for (int a = 0; a < msgArr.length(); a++) {
                                        msgObj = msgArr.getJSONObject(a);
                                        stringBuffer.append(msgObj.getString("desc"));
                                        stringBuffer.append(";");
                                    }
                                }
                                failureMsg.setDesc(stringBuffer.toString());

                                Message message = Message.obtain();
                                message.obj = failureMsg;
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int status, Header[] header, byte[] body, Throwable error) {
                Message msg = Message.obtain();
                msg.arg1 = status;
                msg.what = 1285;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 合同开始/暂停操作
     */
    public void toggleContractPause(final Handler handler, Context context, String uuid, String operType,
            String docId) {
        // Builds the unsubmitstartpause URL with the token through UrlBuilder and posts
        // contractid, type and reqid through AsyncHttpController.
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/contract/unsubmitstartpause");
        RequestParams params = new RequestParams();
        params.put("contractid", uuid);
        params.put("type", operType);
        // A null docId becomes an empty string, so the reqid field is always present in the form.
        if (docId == null) {
            docId = "";
        }
        params.put("reqid", docId);

        AsyncHttpController.getInstance(context).post(context, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String code = ((JSONObject) response).getString("code");
                    // Only code "0" produces a message, what=21. Any other code, failures with msg
                    // included, is dropped here, and onHaiSuccessOther does nothing.
                    if ("0".equals(code)) {
                        Message msg = Message.obtain();
                        msg.what = 21;
                        handler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    // 提交审批
    public void postApprove(final Handler handler, RequestParams params, String url) {

        // POSTs an approval to url. Code "0" sends what=1617, code "1" sends the descs as one
        // String with what=1618, and code "2" turns the appgroups approvers into ApproverInfo
        // objects sent as what=1619. A blank body or a transport failure sends what=1285.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Header[] header, byte[] body) {
                try {
                    String resultStr = new String(body, "utf-8");
                    Log.i("GRT", "parseApproveToPost:" + resultStr);
                    if (!TextUtils.isEmpty(resultStr)) {
                        try {
                            List<ApproverInfo> infos = new ArrayList<ApproverInfo>();
                            JSONObject jsonObj2 = new JSONObject(resultStr);
                            JSONObject msgObj = null;
                            ApproverInfo info = null;
                            JSONObject user = null;
                            if (jsonObj2.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1617;
                                handler.sendMessage(message);
                            } else if (jsonObj2.getString("code").equals("1")) {
                                StringBuffer sb = new StringBuffer();
                                JSONArray msgArr = jsonObj2.getJSONArray("msg");
                                for (int i = 0; i < msgArr.length(); i++) {
                                    msgObj = msgArr.getJSONObject(i);
                                    sb.append(msgObj.getString("desc"));
                                }
                                Message message = Message.obtain();
                                message.what = 1618;
                                message.obj = sb.toString();
                                handler.sendMessage(message);
                            } else if (jsonObj2.getString("code").equals("2")) {
                                JSONArray jsonArray = jsonObj2.getJSONArray("datas");
                                // Flattens every appgroups entry across all datas elements into
                                // one list, in reply order.
                                for (int a = 0; a < jsonArray.length(); a++) {

                                    JSONArray appGroups = jsonArray.getJSONObject(a).getJSONArray("appgroups");

                                    for (int i = 0; i < appGroups.length(); i++) {

                                        info = new ApproverInfo();
                                        user = appGroups.getJSONObject(i);

                                        String approver = user.getString("approver");
                                        String name = user.getString("name");


                                        // appgroupcode is cleared on each item, and unlike
                                        // postContractSubmit no contract id is copied onto it.
                                        info.setAppgroupcode(null);

                                        info.setApprover(approver);
                                        info.setName(name);


                                        infos.add(info);
                                    }
                                }
                                Message message = Message.obtain();
                                message.obj = infos;
                                message.what = 1619;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = 1285;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int status, Header[] header, byte[] body, Throwable error) {
                Message msg = Message.obtain();
                msg.arg1 = status;
                msg.what = 1285;
                handler.sendMessage(msg);
            }
        });
    }

    //    获取详细的保存信息
    public void postDetailSave(final Handler handler, RequestParams params, String url) {

        // POSTs detail form params to url. Code "2" and code "0" both count as success and send
        // what=1625 with no obj. Code "1" sends the descs as one String with what=1632. A blank
        // body or a transport failure sends what=1285.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);

        HttpClientConfigurer.configure(client);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Header[] header, byte[] body) {
                try {
                    String resultStr = new String(body, "utf-8");
                    Log.i("GRT", "detailSave:" + resultStr);
                    if (!TextUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);

                            if (jsonObject.getString("code").equals("2")) {
                                Message message = Message.obtain();
                                message.what = 1625;
                                handler.sendMessage(message);
                            } else if (jsonObject.getString("code").equals("1")) {
                                StringBuffer sb = new StringBuffer();
                                JSONObject msgObj = null;
                                JSONArray msgArr = jsonObject.getJSONArray("msg");
                                // Descs are joined with no separator.
                                for (int i = 0; i < msgArr.length(); i++) {
                                    msgObj = msgArr.getJSONObject(i);
                                    sb.append(msgObj.getString("desc"));
                                }
                                Message message = Message.obtain();
                                message.what = 1632;
                                message.obj = sb.toString();
                                handler.sendMessage(message);
                            } else if (jsonObject.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1625;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = 1285;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int status, Header[] header, byte[] body, Throwable error) {
                Message msg = Message.obtain();
                msg.arg1 = status;
                msg.what = 1285;
                handler.sendMessage(msg);
            }
        });
    }

    //    获取合同产品列表
    public void getContractProducts(final Handler handler, String url) {

        // GETs selectable products and turns each row into a ContractProductModel, sent as a list
        // with what=1429. Code "1" sends the descs as one String with what=1430. A blank body or a
        // transport failure sends what=1285.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.setTimeout(timeoutMillis);
        httpClient.get(url, new AsyncHttpResponseHandler() {

            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                String message = "";
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    message = arg3.getMessage();
                } else {
                    message = "onFailure";
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    String resultStr = new String(body, "utf-8");
                    Log.i("GRT", "parseListApproveGet:" + resultStr);
                    if (!TextUtils.isEmpty(resultStr)) {
                        JSONObject jsonObj;
                        jsonObj = new JSONObject(resultStr);
                        if (jsonObj.getString("code").equals("2")) {
                            JSONArray jsonArr = jsonObj.getJSONArray("datas");
                            List<ContractProductModel> productList = new ArrayList<>();
                            ContractProductModel productModel;
                            JSONObject jsobj;
                            for (int a = 0; a < jsonArr.length(); a++) {
                                jsobj = jsonArr.getJSONObject(a);

                                String prodid = null;
                                // Each of the five keys is optional: a missing one leaves its
                                // local null, and the row is still added.
                                try {
                                    prodid = jsobj.getString("prodid");
                                } catch (Exception e) {
                                }
                                String proddesc = null;
                                try {
                                    proddesc = jsobj.getString("proddesc");
                                } catch (Exception e) {
                                }
                                String price = null;
                                try {
                                    price = jsobj.getString("price");
                                } catch (Exception e) {
                                }
                                String uom = null;
                                try {
                                    uom = jsobj.getString("uom");
                                } catch (Exception e) {
                                }
                                String norm = null;
                                try {
                                    norm = jsobj.getString("norm");
                                } catch (Exception e) {
                                }
                                productModel = new ContractProductModel();
                                productModel.setProdid(prodid);
                                productModel.setProddesc(proddesc);
                                productModel.setPrice(price);
                                productModel.setUom(uom);
                                productModel.setNorm(norm);

                                // Products keep the order of the datas array.
                                productList.add(productModel);
                            }

                            Message message = Message.obtain();
                            message.what = 1429;
                            message.obj = productList;
                            handler.sendMessage(message);

                        } else if (jsonObj.getString("code").equals("1")) {
                            StringBuffer sb = new StringBuffer();
                            JSONArray msgArr = jsonObj.getJSONArray("msg");
                            for (int i = 0; i < msgArr.length(); i++) {
                                JSONObject msgObj = msgArr.getJSONObject(i);
                                sb.append(msgObj.getString("desc"));
                            }
                            Message message = Message.obtain();
                            message.what = 1430;
                            message.obj = sb.toString();
                            handler.sendMessage(message);

                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = 1285;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //    请求合同的续签操作
    public void renewContract(final Handler handler, Context context, String request, RequestParams params) {

        // Posts the renewal request through AsyncHttpController. Code "0" sends what=21, code "2"
        // sends what=1 messages carrying a renewalid String, and any other code sends nothing.
        AsyncHttpController.getInstance(context).post(context, request, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String code = ((JSONObject) response).getString("code");
                    if ("0".equals(code)) {
                        Message msg = Message.obtain();
                        msg.what = 21;
                        handler.sendMessage(msg);
                    } else if ("2".equals(code)) {
                        // renewalid is read with optString, so a missing key is sent as an empty
                        // string. An empty datas array sends no message.
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String renewalid = ((JSONObject) jsonArray.get(0)).optString("renewalid");
                                Message message = Message.obtain();
                                message.obj = renewalid;
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    /**
     * 关闭合同
     */
    public void closeContract(final Handler handler, Context context, String contractId) {
        // POSTs contractid to /app/contract/close with the token in the query string. Code "0"
        // sends what=16, code "1" or a blank body sends what=3, and a transport failure sends
        // what=1285.
        Map<String, String> values = CookieTool.getValues(context, CookieTool.SessionKeys.login, new String[] {
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
        String s = CookieTool.SessionKeys.loginUrl;
        String option = "/app/contract/close";
        String basePath = CookieTool.getValue(context, s, s, Context.MODE_MULTI_PROCESS);
        String url = basePath;

        try {
            // As in the other action methods, a missing token makes URLEncoder.encode throw
            // NullPointerException before any request is made.
            url += option + "?token=" + URLEncoder.encode(values.get("token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("contractid", contractId);

        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] header, byte[] body) {
                try {
                    String resultStr = new String(body, "utf-8");
                    Log.i("GRT", "contractClose:" + resultStr);
                    if (!TextUtils.isEmpty(resultStr)) {
                        try {
                            List<ApproverInfo> infos = new ArrayList<ApproverInfo>();
                            JSONObject jsonObj2 = new JSONObject(resultStr);
                            JSONArray msgArr = null;
                            StringBuffer stringBuffer = null;
                            FailureMsgBean failureMsg = null;
                            if (jsonObj2.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 16;
                                handler.sendMessage(message);
                            } else if (jsonObj2.getString("code").equals("1")) {
                                msgArr = jsonObj2.getJSONArray("msg");
                                failureMsg = new FailureMsgBean(null);
                                stringBuffer = new StringBuffer();

                                if (msgArr != null && msgArr.length() > 0) {
                                    JSONObject msgObj = null;
                                    for (int a = 0; a < msgArr.length(); a++) {
                                        msgObj = msgArr.getJSONObject(a);
                                        stringBuffer.append(msgObj.getString("desc"));
                                        stringBuffer.append(";");
                                    }
                                }
                                failureMsg.setDesc(stringBuffer.toString());

                                Message message = Message.obtain();
                                message.obj = failureMsg;
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int status, Header[] header, byte[] body, Throwable error) {
                Message msg = Message.obtain();
                msg.arg1 = status;
                msg.what = 1285;
                handler.sendMessage(msg);
            }
        });
    }

    //    将详细信息提交给服务器
    public void postContractDetail(final Handler handler, String url, RequestParams params) {

        // POSTs the detail form to url. Code "0" sends what=1561, and code "1" sends the descs as
        // one String with what=1568. A blank body or a transport failure sends what=1285. Code "2"
        // is not treated as success here, unlike postDetailSave.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Header[] header, byte[] body) {
                try {
                    String resultStr = new String(body, "utf-8");
                    Log.i("GRT", "detailSave:" + resultStr);
                    if (!TextUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);

                            if (jsonObject.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1561;
                                handler.sendMessage(message);
                            } else if (jsonObject.getString("code").equals("1")) {
                                StringBuffer sb = new StringBuffer();
                                JSONArray msgArr = jsonObject.getJSONArray("msg");
                                for (int i = 0; i < msgArr.length(); i++) {
                                    JSONObject msgObj = msgArr.getJSONObject(i);
                                    sb.append(msgObj.getString("desc"));
                                }
                                Message message = Message.obtain();
                                message.what = 1568;
                                message.obj = sb.toString();
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = 1285;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int status, Header[] header, byte[] body, Throwable error) {
                Message msg = Message.obtain();
                msg.arg1 = status;
                msg.what = 1285;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 拉合同客户联系人列表数据
     *
     * @param handler
     * @param url
     */
    public void getCustomerContacts(final Handler handler, String url) {

        // GETs the contacts of a contract's customer. Rows that have both contactid and name
        // become CustomerContactModel entries in a list sent as what=1431, which is empty when
        // datas is empty. Code "1" sends a FailureMsgBean with ";"-terminated descs as what=1430,
        // and a blank body sends what=905.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.setTimeout(timeoutMillis);
        httpClient.get(url, new AsyncHttpResponseHandler() {

            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                String message = "";
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    message = arg3.getMessage();
                } else {
                    message = "onFailure";
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    String resultStr = new String(body, "utf-8");
                    if (!TextUtils.isEmpty(resultStr)) {
                        JSONObject jsonObj;
                        jsonObj = new JSONObject(resultStr);
                        JSONArray msgArr = null;
                        StringBuffer stringBuffer = null;
                        FailureMsgBean failureMsg = null;

//                        相关客户联系人列表
                        List<CustomerContactModel> allBean = new ArrayList<>();
                        // Codes other than "1" and "2" send nothing.
                        if (jsonObj.getString("code").equals("2")) {
                            JSONArray jsArr = jsonObj.getJSONArray("datas");
                            if (jsArr != null && jsArr.length() > 0) {
                                JSONObject jsobj;
                                CustomerContactModel bean = null;
                                for (int a = 0; a < jsArr.length(); a++) {
                                    jsobj = jsArr.getJSONObject(a);
                                    try {
                                        String contactid = jsobj.getString("contactid");
                                        String name = jsobj.getString("name");
                                        // A row lacking either key throws before the add, so the
                                        // list can be shorter than datas.
                                        bean = new CustomerContactModel(contactid, name);
                                        // a row missing contactid or name is skipped
                                        allBean.add(bean);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            Message message = Message.obtain();
                            message.obj = allBean;
                            message.what = 1431;
                            handler.sendMessage(message);
                        } else if (jsonObj.getString("code").equals("1")) {
                            msgArr = jsonObj.getJSONArray("msg");
                            failureMsg = new FailureMsgBean(null);
                            stringBuffer = new StringBuffer();
                            if (msgArr != null && msgArr.length() > 0) {
                                JSONObject msgObj = null;
                                for (int a = 0; a < msgArr.length(); a++) {
                                    msgObj = msgArr.getJSONObject(a);
                                    stringBuffer.append(msgObj.getString("desc"));
                                    stringBuffer.append(";");
                                }
                            }
                            failureMsg.setDesc(stringBuffer.toString());

                            Message message = Message.obtain();
                            message.obj = failureMsg;
                            message.what = 1430;
                            handler.sendMessage(message);
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = 905;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //    获取系统预置类型的列表数据
    public void getContractTypes(String url, final Handler handler) {

        // Uses the application context, not a caller's, so it works without an Activity.
        AsyncHttpController.getInstance(PSAApplication.getInstance()).get(PSAApplication.getInstance(), url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                // Stays null unless code is "2" and datas is non-empty. The what=23 message is
                // sent either way, so the handler must accept a null obj.
                ArrayList<ContractTypelistModel> list = null;
                try {
                    if (TextUtils.equals("2", ((JSONObject) response).getString("code"))) {
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // fastjson maps each element onto ContractTypelistModel by field name;
                            // copying into a new ArrayList gives the declared ArrayList type.
                            list = new ArrayList<ContractTypelistModel>(JSON.parseArray(jsonArray.toString(), ContractTypelistModel.class));
                        }
                    }
                    // Any exception in this try, a ClassCastException on a reply that is not a
                    // JSONObject included, is swallowed, and no message is sent.
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = list;
                    handler.sendMessage(message);
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    /**
     * 关注合同
     */
    public void followContracts(final Handler handler, Context context, String[] contractIds) {
        // Posts several contract ids at once to /app/contract/follow, with the token in the query
        // string. Code "0" sends what=18, code "1" or a blank body sends what=3, and a transport
        // failure sends what=1285.
        Map<String, String> values = CookieTool.getValues(context, CookieTool.SessionKeys.login, new String[] {
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
        String s = CookieTool.SessionKeys.loginUrl;
        String option = "/app/contract/follow";
        String basePath = CookieTool.getValue(context, s, s, Context.MODE_MULTI_PROCESS);
        String url = basePath;

        try {
            url += option + "?token=" + URLEncoder.encode(values.get("token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        // The ids go out as one JSON array string in the single contractids field: ids a and b are
        // sent as ["a","b"], and an empty array sends [].
        JSONArray idArray = new JSONArray();
        for (int i = 0; i < contractIds.length; i++) {
            idArray.put(contractIds[i]);
        }
        params.put("contractids", idArray.toString());
        Log.i("GRT", "contractids:" + params);

        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] header, byte[] body) {
                try {
                    String resultStr = new String(body, "utf-8");
                    Log.i("GRT", "contractFollow:" + resultStr);
                    if (!TextUtils.isEmpty(resultStr)) {
                        try {
                            List<ApproverInfo> infos = new ArrayList<ApproverInfo>();
                            JSONObject jsonObj2 = new JSONObject(resultStr);
                            JSONArray msgArr = null;
                            StringBuffer stringBuffer = null;
                            FailureMsgBean failureMsg = null;
                            if (jsonObj2.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 18;
                                handler.sendMessage(message);
                            } else if (jsonObj2.getString("code").equals("1")) {//失败
                                msgArr = jsonObj2.getJSONArray("msg");
                                failureMsg = new FailureMsgBean(null);
                                stringBuffer = new StringBuffer();
                                if (msgArr != null && msgArr.length() > 0) {
                                    JSONObject msgObj = null;
                                    for (int a = 0; a < msgArr.length(); a++) {
                                        msgObj = msgArr.getJSONObject(a);
                                        stringBuffer.append(msgObj.getString("desc"));
                                        stringBuffer.append(";");
                                    }
                                }
                                failureMsg.setDesc(stringBuffer.toString());

                                Message message = Message.obtain();
                                message.obj = failureMsg;
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int status, Header[] header, byte[] body, Throwable error) {
                Message msg = Message.obtain();
                msg.arg1 = status;
                msg.what = 1285;
                handler.sendMessage(msg);
            }
        });
    }

    //    删除明细
    public void postDetailDelete(final Handler handler, RequestParams params, String url) {

        // POSTs a delete of detail rows to url. Code "2" and code "0" both send what=1625 with no
        // obj, and code "1" sends the descs as one String with what=1632. A blank body or a
        // transport failure sends what=1285.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Header[] header, byte[] body) {
                try {
                    String resultStr = new String(body, "utf-8");
                    Log.i("GRT", "detailDelete:" + resultStr);
                    if (!TextUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);

                            if (jsonObject.getString("code").equals("2")) {
                                Message message = Message.obtain();
                                message.what = 1625;
                                handler.sendMessage(message);
                            } else if (jsonObject.getString("code").equals("1")) {
                                StringBuffer sb = new StringBuffer();
                                JSONArray msgArr = jsonObject.getJSONArray("msg");
                                for (int i = 0; i < msgArr.length(); i++) {
                                    JSONObject msgObj = msgArr.getJSONObject(i);
                                    sb.append(msgObj.getString("desc"));
                                }
                                Message message = Message.obtain();
                                message.what = 1632;
                                message.obj = sb.toString();
                                handler.sendMessage(message);
                            } else if (jsonObject.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1625;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = 1285;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int status, Header[] header, byte[] body, Throwable error) {
                Message msg = Message.obtain();
                msg.arg1 = status;
                msg.what = 1285;
                handler.sendMessage(msg);
            }
        });
    }

    //    获取合同产品明细
    public void getContractProductDetail(final Handler handler, String url) {

        // GETs product detail rows. A blank body sends what=1285 and returns early. For code "2"
        // every row is parsed into a new model, and only the model built last is sent, as
        // what=1431. Code "1" sends the descs as one String with what=1430.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        httpClient.setTimeout(timeoutMillis);
        httpClient.get(url, new AsyncHttpResponseHandler() {

            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                String message = "";
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    message = arg3.getMessage();
                } else {
                    message = "onFailure";
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    String resultStr = new String(body, "utf-8");
                    Log.i("GRT", "getContractProductDetail:" + resultStr);
                    if (TextUtils.isEmpty(resultStr)) {
                        Message message = Message.obtain();
                        message.what = 1285;
                        handler.sendMessage(message);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(resultStr);
                    if ("2".equals(jsonObject.getString("code"))) {
                        JSONArray detailArr = jsonObject.getJSONArray("datas");
                        // 只保留最后一条明细
                        ContractProductDetailModel model = null;
                        JSONObject obj;
                        // Each pass makes a new model and throws away the previous one, so earlier
                        // rows affect nothing.
                        for (int a = 0; a < detailArr.length(); a++) {
                            obj = detailArr.getJSONObject(a);
                            model = new ContractProductDetailModel();

                            String prodid = null;
                            // The first twelve keys use separate try blocks, so a missing key
                            // gives null; uom, unitcost and realcost use optString, which gives an
                            // empty string.
                            try {
                                prodid = obj.getString("prodid");
                            } catch (Exception e) {
                            }
                            String prodname = null;
                            try {
                                prodname = obj.getString("prodname");
                            } catch (Exception e) {
                            }
                            String orgunit = null;
                            try {
                                orgunit = obj.getString("orgunit");
                            } catch (Exception e) {
                            }
                            String orgcount = null;
                            try {
                                orgcount = obj.getString("orgcount");
                            } catch (Exception e) {
                            }
                            String orgamt = null;
                            try {
                                orgamt = obj.getString("orgamt");
                            } catch (Exception e) {
                            }
                            String realunit = null;
                            try {
                                realunit = obj.getString("realunit");
                            } catch (Exception e) {
                            }
                            String realcount = null;
                            try {
                                realcount = obj.getString("realcount");
                            } catch (Exception e) {
                            }
                            String realamt = null;
                            try {
                                realamt = obj.getString("realamt");
                            } catch (Exception e) {
                            }
                            String unasgnrate = null;
                            try {
                                unasgnrate = obj.getString("unasgnrate");
                            } catch (Exception e) {
                            }
                            String number = null;
                            try {
                                number = obj.getString("number");
                            } catch (Exception e) {
                            }
                            String norm = null;
                            try {
                                norm = obj.getString("norm");
                            } catch (Exception e) {
                            }
                            String uuid = null;
                            try {
                                uuid = obj.getString("uuid");
                            } catch (Exception e) {
                            }
                            String uom = obj.optString("uom");
                            String unitcost = obj.optString("unitcost");
                            String realcost = obj.optString("realcost");
                            model.setProdid(prodid);
                            model.setProdname(prodname);
                            model.setOrgunit(orgunit);
                            model.setOrgcount(orgcount);
                            model.setOrgamt(orgamt);
                            model.setRealunit(realunit);
                            model.setRealcount(realcount);
                            model.setRealamt(realamt);
                            model.setUnasgnrate(unasgnrate);
                            model.setNumber(number);
                            model.setNorm(norm);
                            model.setUuid(uuid);
                            model.setUom(uom);
                            model.setUnitcost(unitcost);
                            model.setRealcost(realcost);
                        }

                        // With an empty datas array the loop never runs, and obj is null.
                        Message message = Message.obtain();
                        message.what = 1431;
                        message.obj = model;
                        handler.sendMessage(message);
                    } else {
                        if ("1".equals(jsonObject.getString("code"))) {
                            StringBuffer sb = new StringBuffer();
                            JSONArray msgArr = jsonObject.getJSONArray("msg");
                            for (int i = 0; i < msgArr.length(); i++) {
                                JSONObject msgObj = msgArr.getJSONObject(i);
                                sb.append(msgObj.getString("desc"));
                            }
                            Message message = Message.obtain();
                            message.what = 1430;
                            message.obj = sb.toString();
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

    //    保存合同产品明细
    public void saveContractProductDetail(final Handler handler, String url, RequestParams params) {

        // POSTs the product detail form to url. Code "0" sends what=1625, code "1" sends the descs
        // as one String with what=1632, and a blank body or a transport failure sends what=1285.
        // Other codes send nothing.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Header[] header, byte[] body) {
                try {
                    String resultStr = new String(body, "utf-8");
                    Log.i("GRT", "detailSave:" + resultStr);
                    if (!TextUtils.isEmpty(resultStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);

                            if (jsonObject.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1625;
                                handler.sendMessage(message);
                            } else if (jsonObject.getString("code").equals("1")) {
                                StringBuffer sb = new StringBuffer();
                                JSONArray msgArr = jsonObject.getJSONArray("msg");
                                for (int i = 0; i < msgArr.length(); i++) {
                                    JSONObject msgObj = msgArr.getJSONObject(i);
                                    sb.append(msgObj.getString("desc"));
                                }
                                Message message = Message.obtain();
                                message.what = 1632;
                                message.obj = sb.toString();
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = 1285;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int status, Header[] header, byte[] body, Throwable error) {
                Message msg = Message.obtain();
                msg.arg1 = status;
                msg.what = 1285;
                handler.sendMessage(msg);
            }
        });
    }

    //    加载合同自定义字段值
    public void loadCustomFieldList(Context context, String url) {

        // Reports through EventBus instead of a Handler. Code "2" posts a ContractConstants and a
        // BusDocumentEvent, both typed TYPE_CUSTOM_FIELDS, carrying the parsed
        // ContractUserdefinedlistModel list, or null when datas is empty. Other codes post
        // nothing.
        com.dorrafen.psa.http.AsyncHttpController.getInstance(context).get(context, url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String code = ((JSONObject) response).getString("code");
                    if ("2".equals(code)) {
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<ContractUserdefinedlistModel> list =
                                new ArrayList<ContractUserdefinedlistModel>(JSON.parseArray(jsonArray.toString(), ContractUserdefinedlistModel.class));
                            // Both events carry the same list object, so a subscriber that edits
                            // it changes what the other subscriber sees.
                            EventBus.getDefault().post(new ContractConstants(list, ContractConstants.TYPE_CUSTOM_FIELDS, 0));
                            EventBus.getDefault().post(new BusDocumentEvent(list, ContractConstants.TYPE_CUSTOM_FIELDS, 0));
                        } else {
                            // null rather than an empty list marks "no custom fields", so
                            // subscribers must check for null.
                            EventBus.getDefault().post(new ContractConstants(null, ContractConstants.TYPE_CUSTOM_FIELDS, 0));
                            EventBus.getDefault().post(new BusDocumentEvent(null, ContractConstants.TYPE_CUSTOM_FIELDS, 0));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    //查询合同列表，结果通过 EventBus 发送
    public void searchContractList(final Context context1, String url, RequestParams param) {

        // POSTs a contract search. Code "2" posts a ContractConstants event of type
        // TYPE_CONTRACT_LIST with the flattened ContractListModel rows, the parsed total and an
        // amount. Other codes post nothing.
        AsyncHttpController.getInstance(context1).post(context1, url, param, 1, false, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object response) {

                try {
                    String code = ((JSONObject) response).getString("code");
                    if ("2".equals(code)) {
                        // 0 is kept when total is missing or not an integer, since optString gives
                        // "" and parseInt rejects it.
                        int total2 = 0;
                        String string = ((JSONObject) response).optString("total");
                        try {
                            total2 = Integer.parseInt(string);
                        } catch (Exception e) {
                        }

                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                        List<ContractListModel> contractList = new ArrayList<>();
                        // Default amount for an empty reply. Each outer element overwrites it, so
                        // the event carries the last element's amount: elements with "10.00" and
                        // "20.00" give "20.00".
                        String amount = "0.00";
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject contractObj = (JSONObject) jsonArray.get(i);
                                amount = contractObj.optString("amount");
                                // detail is required on every outer element; getJSONArray throws
                                // without it, and the catch then posts no event at all.
                                JSONArray itemArray = contractObj.getJSONArray("detail");
                                if (itemArray != null && itemArray.length() > 0) {
                                    ContractListModel model = null;
                                    for (int a = 0; a < itemArray.length(); a++) {
                                        // contractObj is reused for the detail rows; the outer
                                        // element's amount and detail array were already read.
                                        contractObj = (JSONObject) itemArray.get(a);
                                        // Every field is read with optString, so a missing key
                                        // becomes an empty string and never stops the loop.
                                        String contractid = contractObj.optString("contractid");
                                        String contractdesc = contractObj.optString("contractdesc");
                                        String custid = contractObj.optString("custid");
                                        String custname = contractObj.optString("custname");
                                        String stutas = contractObj.optString("stutas");
                                        String price = contractObj.optString("price");
                                        String payamount = contractObj.optString("payamount");
                                        String signtory = contractObj.optString("signtory");
                                        String bdate = contractObj.optString("bdate");
                                        String edate = contractObj.optString("edate");
                                        String isvip = contractObj.optString("isvip");
                                        String currency = contractObj.optString("currency");
                                        String grpimid = contractObj.optString("grpimid");
                                        String chanceid = contractObj.optString("chanceid");
                                        String invoicedamt = contractObj.optString("invoicedamt");
                                        model = new ContractListModel();
                                        model.setContractid(contractid);
                                        model.setContractdesc(contractdesc);
                                        model.setCustid(custid);
                                        model.setCustname(custname);
                                        model.setStutas(stutas);
                                        model.setPrice(price);
                                        model.setPayamount(payamount);
                                        model.setSigntory(signtory);
                                        model.setBdate(bdate);
                                        model.setEdate(edate);
                                        model.setIsvip(isvip);
                                        model.setCurrency(currency);
                                        model.setGrpimid(grpimid);
                                        model.setChanceid(chanceid);
                                        model.setInvoicedamt(invoicedamt);
                                        model.setEditable(contractObj.optString("editable"));
                                        model.setDecimals(contractObj.optString("decimals"));
                                        model.setCmcontcaterenewable(contractObj.optString("cmcontcaterenewable"));
                                        model.setShowflow(contractObj.optString("showflow"));
                                        model.setAbnormal(contractObj.optString("abnormal"));
                                        model.setSigndate(contractObj.optString("signdate"));
                                        model.setCmcontcatereminddays(contractObj.optString("cmcontcatereminddays"));
                                        model.setRenewalid(contractObj.optString("renewalid"));
                                        model.setAccess(contractObj.optString("access"));
                                        // Rows from all outer elements go into one flat list, in
                                        // reply order.
                                        contractList.add(model);
                                    }
                                }
                            }
                            EventBus.getDefault().post(new ContractConstants(contractList, ContractConstants.TYPE_CONTRACT_LIST, total2, amount));


                        } else {
                            // An empty datas array posts a null list with total 0 and "0.00",
                            // whatever total the reply stated.
                            EventBus.getDefault().post(new ContractConstants(null, ContractConstants.TYPE_CONTRACT_LIST, 0, "0.00"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });

    }

    /**
     * 对 ViewGroup 应用高度动画（从 fromHeight 到 toHeight），用于展开或收起
     *
     * @param fromHeight     起始高度
     * @param toHeight       目标高度
     * @param container      要做动画的 ViewGroup
     * @param target         需要在动画完成后切换可见性的目标 View
     */
    public void animateViewHeight(int fromHeight, final int toHeight, final ViewGroup container, final View target) {
        // Made visible first, so a hidden container can grow from fromHeight; from then on its
        // height follows the animator on every frame.
        container.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(fromHeight, toHeight);
        valueAnimator.setDuration(animDuration);
        // A hardware layer is used while the animation runs, and it is reset only when the final
        // value arrives.
        container.setLayerType(ViewGroup.LAYER_TYPE_HARDWARE, null);
        valueAnimator.start();
        // Each update resizes the container. When the value reaches toHeight, the layer is dropped
        // and the target's visibility is flipped once.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                // Writing LayoutParams.height and calling requestLayout is what actually resizes
                // the container on each frame.
                container.getLayoutParams().height = value;
                container.requestLayout();
                // An int ValueAnimator ends exactly on toHeight, so this runs on the final frame.
                // fromHeight must differ from toHeight: when they are equal, every frame matches
                // and the target flips on each one.
                if (value == toHeight) {
                    container.setLayerType(ViewGroup.LAYER_TYPE_NONE, null);
                    // 动画结束后切换目标视图的可见性
                    if (target.getVisibility() == View.GONE) {
                        target.setVisibility(View.VISIBLE);
                    } else {
                        // Any state other than GONE, INVISIBLE included, ends as GONE.
                        target.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Shared GET behind getPaymentAssignments. It decodes the body, hands a code "2" reply to
     * onDataLoaded and a code "0" reply to onEmpty, and itself reports codes "1" and "4" as
     * what=1430 with the joined descs, a blank body as what=1285, and a transport failure as
     * what=1285 with the status in arg1. Other codes reach neither the callback nor the handler.
     */
    private void fetchContractData(Handler handler, String url, ContractFetchCallback callback) {

        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(httpClient);
        // Uses the same timeout as the other GET fetchers.
        httpClient.setTimeout(timeoutMillis);
        httpClient.get(url, new AsyncHttpResponseHandler() {

            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                String message = "";
                if (!TextUtils.isEmpty(arg3.getMessage())) {
                    message = arg3.getMessage();
                } else {
                    message = "onFailure";
                }
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    String resultStr = new String(body, "utf-8");
                    Log.i("GRT", "geturl_\u4ea7\u54c1\u5217\u8868:" + resultStr);
                    if (!TextUtils.isEmpty(resultStr)) {
                        JSONObject jsonObj = new JSONObject(resultStr);
                        // The callbacks run inside this try, so a JSONException escaping a
                        // callback would be caught and printed here, with no message sent.
                        if ("2".equals(jsonObj.getString("code"))) {
                            callback.onDataLoaded(jsonObj);
                        } else if ("0".equals(jsonObj.getString("code"))) {
                            callback.onEmpty(jsonObj);
                        } else if ("1".equals(jsonObj.getString("code")) || "4".equals(jsonObj.getString("code"))) {
                            // Descs are joined with no separator and sent as a String obj.
                            StringBuffer sb = new StringBuffer();
                            JSONArray msgArr = jsonObj.getJSONArray("msg");
                            for (int i = 0; i < msgArr.length(); i++) {
                                JSONObject msgObj = msgArr.getJSONObject(i);
                                sb.append(msgObj.getString("desc"));
                            }
                            Message message = Message.obtain();
                            message.what = 1430;
                            message.obj = sb.toString();
                            handler.sendMessage(message);
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = 1285;
                        handler.sendMessage(message);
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
     * 异步拉取结果的回调：code 为 "2" 时 onDataLoaded，为 "0" 时 onEmpty
     */
    interface ContractFetchCallback {
        /**
         * Receives the whole parsed reply, so the implementation reads datas itself and decides
         * which message, if any, to send.
         */
        void onDataLoaded(JSONObject jsonObj);

        /**
         * fetchContractData sends nothing on its own for code "0"; any message for an empty result
         * has to come from this method.
         */
        void onEmpty(JSONObject jsonObj);
    }
}
