package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easemodel.K_Model_LieBiaoDetail;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.crm.customer.bean.DataSyncEvent;
import com.dorrafen.psa.activity.crm.kaipiao.K_Model_LieBiao;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.InquirycustcardModel;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.model.calendar.CalendarInviteesModel;
import com.dorrafen.psa.model.parsedata.BaseParseData;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is built eagerly for getInstance, but both constructors are public, so code that
 * creates its own instance gets its own callback fields and does not see callbacks registered on
 * the shared one. Apart from those two callbacks, the logging tag and the timeout, no state
 * survives between requests: each method builds its own client and its own response handler, so
 * several requests can be in flight at once and their replies may arrive in any order.
 */
public class DataHelper extends BaseParseData {
    /**
     * Tag that loadInquiryCustCards places in every DataSyncEvent it posts; subscribers tell these
     * events apart by comparing against this value. The field is public and not final, so any
     * reassignment changes the tag for both the poster and every subscriber that reads it from
     * here.
     */
    public static String INQUIRYCUST_SUCCESS = "INQUIRYCUST_SUCCESS";
	/**
	 * Created when the class is loaded, so getInstance never returns null; every caller that goes
	 * through it shares the callback fields below, and whichever screen registered last is the one
	 * notified.
	 */
	private static DataHelper sharedInstance = new DataHelper();
	/**
	 * Tag for the debug and error lines that every response handler writes through Logger and for
	 * the Log.i calls in loadCustomerTitleDetail; its text does not follow the class name, so
	 * search the logs for this string rather than for the class.
	 */
	private String logTag = "CustomerParseData";
    /**
     * Thirty seconds expressed in milliseconds, applied with setTimeout to each new client; since
     * the value is read when each request starts, changing it affects only requests made
     * afterwards, from any caller sharing this instance.
     */
    private int timeout = 30 * 1000;
    /**
     * Read only by loadCustomerTitleDetail in its detail branch; when it is null that branch still
     * writes the model and then returns silently, so nothing at all reaches the caller.
     */
    private CustomerDataCallback titleDetailCallback;
    /**
     * Notified by loadCustomerSummary, loadCustomerBalances and loadReceivables, with a
     * CustomerModel on success and null on empty bodies, failure codes and transport errors; every
     * call site checks for null first, so leaving it unset is allowed and simply skips those
     * notifications.
     */
    private CustomerModelCallback customerCallback;

    /**
     * Used for the shared instance; nothing is initialised here, so both callbacks start as null
     * until a setter is called.
     */
    public DataHelper() {
    }

	/**
	 * The context is not kept; this builds an independent instance whose callbacks start null and
	 * are not shared with getInstance.
	 */
	public DataHelper(Context context) {
	}
	
	/**
	 * Returns the eagerly built instance; because callbacks are stored on it, a callback set by
	 * one screen is the one notified for every later request made through it, including requests
	 * started by another screen.
	 */
	public static DataHelper getInstance() {
		return sharedInstance;
	}

	/**
	 * Replaces any earlier callback rather than adding to it; passing null turns notifications
	 * off, because each of the three loaders that use it checks for null before calling.
	 */
	public void setCustomerCallback(
			CustomerModelCallback customerCallback) {
		// The reference is held until replaced, so a registered listener keeps receiving results
		// from requests that were already in flight when it was set.
		this.customerCallback = customerCallback;
	}

    /**
     * Same replacement rule as setCustomerCallback; only the detail branch of
     * loadCustomerTitleDetail reads this field, and it reads it when the reply arrives, not when
     * the request starts.
     */
    public void setTitleDetailCallback(
            CustomerDataCallback titleDetailCallback) {
        this.titleDetailCallback = titleDetailCallback;
    }

	/**
	 * Fetches one customer's editable record with a GET and reports a single
	 * CustomerUpDataBusiPartnerModel: 1429 with the model, 1430 with joined error text, 905 for an
	 * empty body and 1285 on transport failure. The url is used as given, so any query values and
	 * tokens must already be in it.
	 */
	public void loadCustomerUpdate(final Handler handler, String url) {
        // A fresh client per call; HttpClientConfigurer runs before the timeout is applied, so any
        // timeout the configurer sets is replaced by the following setTimeout call, while its
        // other settings remain.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        // The callbacks below run after the request completes, possibly long after this method has
        // returned, so the Handler passed in must still be able to accept messages at that time.
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    CustomerUpDataBusiPartnerModel city = null;
                    // The body is decoded as UTF-8, a charset every Java platform is required to
                    // support, so the UnsupportedEncodingException catch at the end of this
                    // callback is not expected to run.
                    String result = new String(responseBody, "utf-8");
                    // The reply is logged before any checks, so a malformed reply that produces no
                    // message can still be found in the debug log.
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    // An empty body is reported as 905 and stops here, before JSON parsing, which
                    // would throw on an empty string and lead to no message at all.
                    if (TextUtils.isEmpty(result)) {
                        Message msgMessage = Message.obtain();
                        msgMessage.what = 905;
                        handler.sendMessage(msgMessage);
                        return;
                    }
                    try {
                        // code is read with getString, which throws when the key is absent; that
                        // JSONException reaches the catch at the end and the Handler receives no
                        // message.
                        JSONObject jsonObject = new JSONObject(result);
                        // Only "2" and "1" are handled here; any other code, including "0", ends
                        // the callback without sending anything.
                        if (jsonObject.getString("code").equals("2")) {
                            JSONArray array = jsonObject.getJSONArray("datas");
                            // Each entry is parsed in turn and assigned to city only when it
                            // completes, so with entries A complete, B missing telephone and C
                            // complete the message carries C; when no entry completes it carries
                            // null.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject finger = array.getJSONObject(i);
                                // 解析失败的条目被跳过
                                try {
                                    // customname and customgroup are required: getString throws
                                    // when either is absent, and the catch that closes this entry
                                    // discards it without affecting the others.
                                    String cusrcode = finger.getString("customname");
                                    String custype = finger.getString("customgroup");

                                    // Optional keys each get their own try block so that their
                                    // absence leaves null instead of discarding the whole entry.
                                    String groupname = null;
                                    try {
                                        groupname = finger.getString("groupname");
                                    } catch (Exception e) {

                                    }
                                    // From here through notes every key is required and a missing
                                    // one discards the entry. Several local names do not follow
                                    // the keys they read, so when changing this block follow the
                                    // key strings and the constructor's argument order rather than
                                    // the variable names.
                                    String telphone = finger.getString("telephone");
                                    String url = finger.getString("customurl");
                                    String sfdcode = finger.getString("profession");
                                    String sfdname = finger.getString("headcout");
                                    String headcount = finger.getString("character");
                                    String gsdcount = finger.getString("annualIncome");
                                    String monOption = finger.getString("level");

                                    // These five keys are required as well; they fill the
                                    // constructor slots right after the five values read above, in
                                    // the same order.
                                    String sfdcodedesc = finger.getString("professiondesc");
                                    String sfdnamedesc = finger.getString("headcoutdesc");
                                    String headcountdesc = finger.getString("characterdesc");
                                    String gsdcountdesc = finger.getString("annualIncomedesc");
                                    String monOptiondesc = finger.getString("leveldesc");

                                    String cstcountdesc = finger.getString("registerCapital");
                                    String opdate = finger.getString("registerDate");
                                    String controldate = finger.getString("cooperateDate");
                                    String remark = finger.getString("notes");
                                    // currency, taxernum, bank, bankacc, parentcomp, decimal and
                                    // emptype are all optional; each missing one leaves its
                                    // constructor argument null.
                                    String grouppz = null;// 本位币
                                    try {
                                        grouppz = finger.getString("currency");
                                    } catch (Exception e) {

                                    }
                                    String duty = null;
                                    try {
                                        duty = finger.getString("taxernum");
                                    } catch (Exception e) {

                                    }
                                    // 开户银行
                                    String bank = null;
                                    try {
                                        bank = finger.getString("bank");
                                    } catch (Exception e) {

                                    }
                                    // 开户银行账号
                                    String bankacc = null;
                                    try {
                                        bankacc = finger.getString("bankacc");
                                    } catch (Exception e) {

                                    }

                                    // 母公司
                                    String parentcomp = null;
                                    try {
                                        parentcomp = finger.getString("parentcomp");
                                    } catch (Exception e) {

                                    }
                                    // 小数位
                                    String decimal = null;
                                    try {
                                        decimal = finger.getString("decimal");
                                    } catch (Exception e) {

                                    }
                                    String emptype = null;
                                    try {
                                        emptype = finger.getString("emptype");
                                    } catch (Exception e) {

                                    }
                                    // optString returns an empty string, not null, when orgname is
                                    // absent, so this argument and parentcompdesc behave
                                    // differently from the getString-based optional fields above.
                                    String orgname = finger.optString("orgname");

                                    // The constructor takes its thirty arguments by position; the
                                    // two literal empty strings fill slots this reply does not
                                    // supply, and inserting or removing an argument shifts every
                                    // field after it.
                                    CustomerUpDataBusiPartnerModel model = new CustomerUpDataBusiPartnerModel(cusrcode,
                                            custype, groupname, telphone, url, sfdcode, sfdname, headcount, gsdcount, monOption,
                                            sfdcodedesc, sfdnamedesc, headcountdesc, gsdcountdesc, monOptiondesc, cstcountdesc, "", opdate,
                                            controldate, remark, grouppz, duty, bank, bankacc, parentcomp, finger.optString("parentcompdesc"), decimal, emptype,"",orgname);
                                    // These setters read with optString, so absent keys become
                                    // empty strings; the surrounding catch stops a failing setter
                                    // from discarding an otherwise complete model.
                                    try {
                                        model.setSource(finger.optString("source"));
                                        model.setGeneralpayers(finger.optString("generalpayers"));
                                        model.setLink(finger.optString("link"));
                                        model.setAddres(finger.optString("addres"));
                                        model.setLinkid(finger.optString("linkid"));
                                        model.setCustomcode(finger.optString("customcode"));
                                        model.setResponsibilityid(finger.optString("responsibilityid"));
                                        model.setResponsibilityname(finger.optString("responsibilityname"));
                                        model.setOrgcode(finger.optString("orgcode"));
                                    } catch (Exception e) {

                                    }
                                    // Overwrites any earlier entry, which is why only the last
                                    // complete entry survives the loop.
                                    city = model;
                                } catch (Exception e) {

                                }
                            }
                            // Sent even when city is null, for example when datas is empty or
                            // every entry lacks a required key, so the receiver of 1429 must
                            // handle a null obj.
                            Message message = Message.obtain();
                            message.obj = city;
                            message.what = 1429;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            // A missing msg array throws here, which skips the failure message
                            // entirely; a present but empty array yields an empty description.
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean failMsgBean = new FailureMsgBean(null);
                            // Each description is followed by a semicolon, so descs "Name taken"
                            // and "Bad phone" give "Name taken;Bad phone;", and a single desc
                            // still ends with one.
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject msgObject = jsonArray.getJSONObject(i);
                                    // Every msg element must be an object with a desc key; one
                                    // without it throws, and no failure message is sent for the
                                    // whole reply.
                                    sb.append(msgObject.getString("desc"));
                                    sb.append(";");
                                }
                            }
                            // An empty msg array leads to an empty description string, never null,
                            // whenever this line is reached.
                            failMsgBean.setDesc(sb.toString());

                            Message message = Message.obtain();
                            message.obj = failMsgBean;
                            message.what = 1430;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // Reached for connection errors and for non-success HTTP statuses; unlike onSuccess,
            // this callback sends a message unconditionally.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The error text is logged only when present, since some exceptions carry none.
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                // arg1 carries the status the library reports so the receiver can tell kinds of
                // failure apart; what is 1285 in every onFailure in this class, so the code alone
                // does not show which request failed.
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}


	/**
	 * Posts the edited customer form; a reply with code "0" sends 1539, code "1" sends 1540 with a
	 * FailureMsgBean, and a transport error sends 1285.
	 */
	public void submitCustomerEdit(final Handler handler, String url, RequestParams params) {
        // As in loadCustomerUpdate, each request has its own client, so concurrent submits run
        // independently and do not share connections or settings.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    // An empty body sends nothing here, unlike submitCustomerNote and
                    // submitCustomerSave, which report 905; callers must not rely on receiving a
                    // message for every outcome of this call.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Success for this submit is code "0", not the "2" used by the
                            // loaders, and the success message carries no obj.
                            if (jsonObject.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1539;
                                handler.sendMessage(message);
                            } else if (jsonObject.getString("code").equals("1")) {
                                // Same joined-description rule as in loadCustomerUpdate: a missing
                                // msg array throws, so the caller hears nothing for that reply.
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean failMsgBean = new FailureMsgBean(null);
                                StringBuffer sb = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject msgObject = jsonArray.getJSONObject(i);
                                        sb.append(msgObject.getString("desc"));
                                        sb.append(";");
                                    }
                                }
                                failMsgBean.setDesc(sb.toString());

                                Message message = Message.obtain();
                                message.obj = failMsgBean;
                                // 1540 is specific to the save-style submits; the loaders use 1430
                                // for the same kind of failure.
                                message.what = 1540;
                                handler.sendMessage(message);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Same 1285 report as every other onFailure here; a screen that issues several of
                // these requests through one Handler cannot tell from the message which one
                // failed.
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

	/**
	 * Posts a status change and reports with its own pair of codes, 1589 for code "0" and 1590
	 * with joined descriptions for code "1", so its results can share a Handler with the edit flow
	 * without being confused with 1539 and 1540.
	 */
	public void submitCustomerStatus(final Handler handler, String url, RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    // Empty body: no message is sent, as in submitCustomerEdit.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1589;
                                handler.sendMessage(message);
                            } else if (jsonObject.getString("code").equals("1")) {
                                // A reply with code "1" but without msg throws here and ends
                                // silently.
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean failMsgBean = new FailureMsgBean(null);
                                StringBuffer sb = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject msgObject = jsonArray.getJSONObject(i);
                                        sb.append(msgObject.getString("desc"));
                                        sb.append(";");
                                    }
                                }
                                failMsgBean.setDesc(sb.toString());

                                Message message = Message.obtain();
                                message.obj = failMsgBean;
                                message.what = 1590;
                                handler.sendMessage(message);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}


	/**
	 * Loads a list of records, each with contact details, date and time fields, notes, status, an
	 * employee name, a task, invitees, reminder settings and attachments, into CustomerDetailModel
	 * objects; 1429 carries the list with the server total in arg1, and code "0" sends 1539 with
	 * no data.
	 */
	public void loadCustomerDetailList(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    List<CustomerDetailModel> dulist = new ArrayList<CustomerDetailModel>();

                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (TextUtils.isEmpty(result)) {
                        Message msgMessage = Message.obtain();
                        msgMessage.what = 905;
                        handler.sendMessage(msgMessage);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // total defaults to 0 when the key is absent or not a plain integer, so
                        // "25" gives 25 while "25.0" or a missing key gives 0; it is read before
                        // code is checked, so even a failure reply is parsed for it.
                        int total = 0;
                        try {
                            total = Integer.parseInt(jsonObject.getString("total"));
                        } catch (Exception e) {

                        }
                        if (jsonObject.getString("code").equals("2")) {
                            JSONArray array = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < array.length(); i++) {
                                // A fresh invitee list per entry, so each record owns its own list
                                // and later entries cannot add to earlier ones.
                                List<CalendarInviteesModel> templist = new ArrayList<CalendarInviteesModel>();
                                CustomerDetailModel dd = new CustomerDetailModel();
                                JSONObject finger = array.getJSONObject(i);

                                // These keys are required and, unlike loadCustomerUpdate, there is
                                // no per-entry catch: one entry missing any of them throws out of
                                // the loop, the whole list is lost and no message is sent.
                                String reqid = finger.getString("reqid");
                                String name = finger.getString("contact");
                                // contactid is optional and stays null when absent.
                                String contactid = null;
                                try {
                                    contactid = finger.getString("contactid");
                                } catch (Exception e1) {

                                }

                                String opName = finger.getString("position");
                                String mPhone = finger.getString("privatephone");
                                String email = finger.getString("email");
                                String address = finger.getString("address");
                                // The local names do not follow the keys; each value goes to the
                                // setter named after its key further down, and that pairing is
                                // what determines the model's contents.
                                String beizhu = finger.getString("date");
                                String type = finger.getString("btime");
                                String yuename = finger.getString("etime");
                                String bdmgtTime = finger.getString("notes");
                                String cusimg = finger.getString("status");
                                String imgurl = finger.getString("empname");
                                String ip = finger.getString("task");

                                // A missing invitees array leaves the list empty; an element
                                // without empid stops the loop but keeps the invitees already
                                // added, so three elements with a broken second one give a list of
                                // one.
                                try {
                                    JSONArray array2 = finger.getJSONArray("invitees");
                                    for (int j = 0; j < array2.length(); j++) {
                                        CalendarInviteesModel cc = new CalendarInviteesModel();
                                        JSONObject finger2 = array2.getJSONObject(j);
                                        String empid = finger2.getString("empid");
                                        cc.setEmpid(empid);
                                        templist.add(cc);
                                    }
                                } catch (Exception exception) {

                                }

                                // The three reminder fields are optional and stay null when
                                // absent.
                                String rd = null;
                                try {
                                    rd = finger.getString("isremind");
                                } catch (Exception e) {

                                }
                                String rd1 = null;
                                try {
                                    rd1 = finger.getString("remdate");
                                } catch (Exception e) {

                                }
                                String rd2 = null;
                                try {
                                    rd2 = finger.getString("remtime");
                                } catch (Exception e) {

                                }
                                // 附件信息
                                List<MoreAttachModel> moreattach = new ArrayList<MoreAttachModel>();
                                // attach is required: getJSONArray throws when the key is missing,
                                // which abandons the whole reply just like a missing required
                                // string.
                                JSONArray attacharray = finger.getJSONArray("attach");
                                if (attacharray != null && attacharray.length() > 0) {
                                    // Attachment fields use optString, so each absent key becomes
                                    // an empty string instead of failing the entry; every element
                                    // of the array yields one model.
                                    for (int ii = 0; ii < attacharray.length(); ii++) {
                                        MoreAttachModel model = new MoreAttachModel();
                                        JSONObject attcjsonobj = attacharray.getJSONObject(ii);
                                        String attachname = attcjsonobj.optString("attachname");
                                        String attachpath = attcjsonobj.optString("attachpath");
                                        String attachorgpath = attcjsonobj.optString("attachorgpath");
                                        String attachid = attcjsonobj.optString("attachid");
                                        String attachformat = attcjsonobj.optString("attachformat");
                                        String isnetworkLink = attcjsonobj.optString("isnetworklink");
                                        String attachsize = attcjsonobj.optString("attachsize");

                                        model.setAttachname(attachname);
                                        model.setAttachpath(attachpath);
                                        model.setAttachorgpath(attachorgpath);
                                        model.setAttachid(attachid);
                                        model.setAttachformat(attachformat);
                                        model.setIsnetworklink(isnetworkLink);
                                        model.setAttachsize(attachsize);
                                        moreattach.add(model);
                                    }
                                }

                                dd.setReqid(reqid);
                                dd.setContact(name);
                                dd.setContactid(contactid);
                                dd.setPosition(opName);
                                dd.setPrivatephone(mPhone);
                                dd.setEmail(email);
                                dd.setAddress(address);
                                dd.setDate(beizhu);
                                dd.setBtime(type);
                                dd.setEtime(yuename);
                                dd.setNotes(bdmgtTime);
                                dd.setStatus(cusimg);
                                dd.setEmpname(imgurl);
                                dd.setTask(ip);
                                dd.setList(templist);

                                dd.setIsremind(rd);
                                dd.setRemdate(rd1);
                                dd.setRemtime(rd2);

                                dd.setAttach(moreattach);

                                dulist.add(dd);
                            }
                            // arg1 carries the parsed total rather than the list size; the two
                            // come from separate parts of the reply and are never compared.
                            Message message = Message.obtain();
                            message.obj = dulist;
                            message.arg1 = total;
                            message.what = 1429;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean failMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject msgObject = jsonArray.getJSONObject(i);
                                    sb.append(msgObject.getString("desc"));
                                    sb.append(";");
                                }
                            }
                            failMsgBean.setDesc(sb.toString());

                            Message message = Message.obtain();
                            message.obj = failMsgBean;
                            message.what = 1430;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("0")){
                            Message message = Message.obtain();
                            message.what = 1539;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

	/**
	 * Loads a customer's contacts into CustomerDetailContactModel objects and sends 1429 with the
	 * list; no total is read for this reply.
	 */
	public void loadCustomerContacts(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    List<CustomerDetailContactModel> dulist = new ArrayList<CustomerDetailContactModel>();

                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (TextUtils.isEmpty(result)) {
                        Message msgMessage = Message.obtain();
                        msgMessage.what = 905;
                        handler.sendMessage(msgMessage);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("2")) {
                            JSONArray array = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < array.length(); i++) {
                                CustomerDetailContactModel detailmodel = new CustomerDetailContactModel();
                                JSONObject finger = array.getJSONObject(i);

                                // Every field here uses optString, so missing keys never fail an
                                // entry and become empty strings, custconid included; each element
                                // of datas yields exactly one model.
                                String contact = finger.optString("contact");
                                String contactname = finger.optString("contactname");

                                String position = finger.optString("position");
                                String privatephone = finger.optString("privatephone");
                                String email = finger.optString("email");
                                String status = finger.optString("status");
                                String custconid = null;
                                try {
                                    custconid = finger.optString("custconid");
                                } catch (Exception e) {

                                }
                                String authority = finger.optString("authority");
                                detailmodel.setContact(contact);
                                detailmodel.setContactname(contactname);
                                detailmodel.setPosition(position);
                                detailmodel.setPrivatephone(privatephone);
                                detailmodel.setEmail(email);
                                detailmodel.setStatus(status);
                                detailmodel.setCustconid(custconid);
                                detailmodel.setAuthority(authority);

                                detailmodel.setGender(finger.optString("gender"));

                                dulist.add(detailmodel);

                            }
                            // Since no total is parsed, arg1 stays at the 0 that Message.obtain
                            // provides.
                            Message message = Message.obtain();
                            message.obj = dulist;
                            message.what = 1429;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            // A code "1" reply without msg throws here, and nothing is sent.
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean failMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject msgObject = jsonArray.getJSONObject(i);
                                    sb.append(msgObject.getString("desc"));
                                    sb.append(";");
                                }
                            }
                            failMsgBean.setDesc(sb.toString());

                            Message message = Message.obtain();
                            message.obj = failMsgBean;
                            message.what = 1430;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

	/**
	 * Posts a transfer request; code "0" sends 1561 and code "1" sends 1568 with joined
	 * descriptions. submitCustomerDisable and submitCustomerAction use the same pair, so a Handler
	 * serving more than one of them cannot tell them apart by what alone.
	 */
	public void submitCustomerTransfer(final Handler handler, String url, RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    // Empty body: nothing is sent.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1561;
                                handler.sendMessage(message);
                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean failMsgBean = new FailureMsgBean(null);
                                StringBuffer sb = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject msgObject = jsonArray.getJSONObject(i);
                                        sb.append(msgObject.getString("desc"));
                                        sb.append(";");
                                    }
                                }
                                failMsgBean.setDesc(sb.toString());

                                Message message = Message.obtain();
                                message.obj = failMsgBean;
                                message.what = 1568;
                                handler.sendMessage(message);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

    /**
     * Posts a delete through a local client, reporting 1654 on code "0" and 1655 with joined
     * descriptions on code "1"; deleteCustomer further down is a separate route that goes through
     * AsyncHttpController and reports 1122 instead.
     */
    public void submitCustomerDelete(final Handler handler, String url, RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    // An empty body sends nothing, and codes other than "0" and "1" are ignored.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1654;
                                handler.sendMessage(message);
                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean failMsgBean = new FailureMsgBean(null);
                                StringBuffer sb = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject msgObject = jsonArray.getJSONObject(i);
                                        sb.append(msgObject.getString("desc"));
                                        sb.append(";");
                                    }
                                }
                                failMsgBean.setDesc(sb.toString());

                                Message message = Message.obtain();
                                message.obj = failMsgBean;
                                message.what = 1655;
                                handler.sendMessage(message);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
    }

    /**
     * Loads the customer list view: the reply's total and the first entry's undoworks go to
     * customerCallback as a CustomerModel, and every entry becomes a CustomerDetailModel sent with
     * 1429 and the parsed total in arg1.
     */
    public void loadCustomerSummary(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    List<CustomerDetailModel> dulist = new ArrayList<CustomerDetailModel>();
                    CustomerModel cumodel = null;

                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    // On an empty body the callback is told null before 905 goes out, so listeners
                    // on both channels learn that the request finished without data.
                    if (TextUtils.isEmpty(result)) {
                        if (customerCallback != null) {
                            customerCallback.onCustomerModel(null);
                        }

                        Message msgMessage = Message.obtain();
                        msgMessage.what = 905;
                        handler.sendMessage(msgMessage);
                        return;
                    }
                    try {
                        cumodel = new CustomerModel();
                        JSONObject jsonObject = new JSONObject(result);
                        // total is kept in two forms, the raw string for the summary model and the
                        // parsed int for arg1: a missing key leaves the string null and the int 0,
                        // while "abc" keeps "abc" in the model but puts 0 in arg1.
                        String total = null;
                        int total1 = 0;
                        try {
                            total = jsonObject.getString("total");
                            total1 = Integer.parseInt(total);
                        } catch (Exception e) {
                            total1 =0;
                        }
                        if (jsonObject.getString("code").equals("2")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            // With an empty datas array the callback is not called on this branch,
                            // and 1429 is still sent with an empty list.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                JSONObject firstItem = jsonArray.getJSONObject(0);
                                if (firstItem != null) {
                                    String undoworks = null;
                                    try {
                                        // undoworks comes only from the first entry; optString
                                        // makes it an empty string when absent.
                                        undoworks = firstItem.optString("undoworks");
                                    } catch (Exception e) {

                                    }

                                    cumodel.setTotal(total);
                                    cumodel.setUndoworks(undoworks);
                                    // The callback fires before the entries are parsed, so it can
                                    // report a summary even when a later entry fails and no 1429
                                    // message follows.
                                    if (null != customerCallback) {
                                        customerCallback.onCustomerModel(cumodel);
                                    }

                                    // The same datas array is read again and walked from index 0,
                                    // so the first entry is both the summary source and the first
                                    // list row.
                                    JSONArray array = jsonObject.getJSONArray("datas");
                                    if (array != null) {
                                        for (int i = 0; i < array.length(); i++) {
                                            List<CalendarInviteesModel> templist = new ArrayList<CalendarInviteesModel>();
                                            CustomerDetailModel dd = new CustomerDetailModel();
                                            JSONObject finger = array.getJSONObject(i);

                                            // Most keys in this loop are optional and stay null
                                            // when absent; only the six read without a try block
                                            // are required.
                                            String reqid = null;
                                            try {
                                                reqid = finger.getString("reqid");
                                            } catch (Exception e) {

                                            }
                                            String type = null;
                                            try {
                                                type = finger.getString("type");
                                            } catch (Exception e) {

                                            }
                                            String opName = null;
                                            try {
                                                opName = finger.getString("position");
                                            } catch (Exception e) {

                                            }

                                            // contact, privatephone, email, custom, customname and
                                            // address are required; a missing one throws out of
                                            // the loop, no message is sent, and the callback has
                                            // already received the summary.
                                            String name = finger.getString("contact");
                                            String mPhone = finger.getString("privatephone");
                                            String email = finger.getString("email");
                                            String cusid = finger.getString("custom");
                                            String cusname = finger.getString("customname");
                                            String address = finger.getString("address");
                                            String beizhu = null;
                                            try {
                                                beizhu = finger.getString("date");
                                            } catch (Exception e) {

                                            }
                                            String type2 = null;
                                            try {
                                                type2 = finger.getString("btime");
                                            } catch (Exception e) {

                                            }
                                            String yuename = null;
                                            try {
                                                yuename = finger.getString("etime");
                                            } catch (Exception e) {

                                            }
                                            String bdmgtTime = null;
                                            try {
                                                bdmgtTime = finger.getString("notes");
                                            } catch (Exception e) {

                                            }
                                            String cusimg = null;
                                            try {
                                                cusimg = finger.getString("status");
                                            } catch (Exception e) {

                                            }
                                            String imgurl = null;
                                            try {
                                                imgurl = finger.getString("empname");
                                            } catch (Exception e) {

                                            }
                                            String ip = null;
                                            try {
                                                ip = finger.getString("task");
                                            } catch (Exception e) {

                                            }
                                            try {
                                                finger.getString("photopath");
                                            } catch (Exception e) {

                                            }
                                            try {
                                                finger.getString("photoorgpath");
                                            } catch (Exception e) {

                                            }
                                            String contactid = null;
                                            try {
                                                contactid = finger.getString("contactid");
                                            } catch (Exception e1) {

                                            }

                                            try {
                                                JSONArray array2 = finger.getJSONArray("invitees");
                                                for (int j = 0; j < array2.length(); j++) {
                                                    CalendarInviteesModel cc = new CalendarInviteesModel();
                                                    JSONObject finger2 = array2.getJSONObject(j);
                                                    String empid = finger2.getString("empid");
                                                    cc.setEmpid(empid);
                                                    templist.add(cc);
                                                }
                                            } catch (Exception exception) {

                                            }

                                            String rd = null;
                                            try {
                                                rd = finger.getString("isremind");
                                            } catch (Exception e) {

                                            }
                                            String rd1 = null;
                                            try {
                                                rd1 = finger.getString("remdate");
                                            } catch (Exception e) {

                                            }
                                            String rd2 = null;
                                            try {
                                                rd2 = finger.getString("remtime");
                                            } catch (Exception e) {

                                            }

                                            // emptype is read here but not in
                                            // loadCustomerActivities, the otherwise similar loader
                                            // below, so rows from that method leave it unset.
                                            String emptype = null;
                                            try {
                                                emptype = finger.getString("emptype");
                                            } catch (Exception e) {

                                            }

                                            dd.setReqid(reqid);// 跟进编号
                                            dd.setType(type);// 跟进方式
                                            dd.setContact(name);// 联系人
                                            dd.setPosition(opName);// 职务
                                            dd.setPrivatephone(mPhone);
                                            dd.setEmail(email);
                                            dd.setCustom(cusid);// 客户编号
                                            dd.setCustomname(cusname);// 客户名称
                                            dd.setAddress(address);// 地址
                                            dd.setDate(beizhu);
                                            dd.setBtime(type2);
                                            dd.setEtime(yuename);
                                            dd.setNotes(bdmgtTime);
                                            dd.setStatus(cusimg);// 状态
                                            dd.setEmpname(imgurl);// 跟进人名字
                                            dd.setTask(ip);
                                            dd.setContactid(contactid);// 联系人编号
                                            dd.setList(templist);// 邀请人

                                            dd.setIsremind(rd);// 是否提醒
                                            dd.setRemdate(rd1);// 提醒日期
                                            dd.setRemtime(rd2);// 提醒时间
                                            dd.setEmptype(emptype);

                                            // These amount and flag fields use optString and
                                            // become empty strings when absent.
                                            dd.setContracttotalamt(finger.optString("contracttotalamt"));//合同总金额
                                            dd.setInvoicebalance(finger.optString("invoicebalance"));//发票余额
                                            dd.setReceiptamt(finger.optString("receiptamt"));//实际收款金额
                                            dd.setCurrency(finger.optString("currency"));//币种
                                            dd.setContracts(finger.optString("contracts"));//合同笔数
                                            dd.setEditable(finger.optString("editable"));//是否可编辑
                                            // status is set a second time from optString,
                                            // replacing the value read earlier with getString, so
                                            // an absent status ends up as an empty string rather
                                            // than null.
                                            dd.setStatus(finger.optString("status"));//状态
                                            dd.setInvoicetotal(finger.optString("invoicetotal"));

                                            dulist.add(dd);
                                        }
                                    }
                                }
                            }
                            // Sent for code "2" even when datas is empty, with an empty list and
                            // whatever total was parsed.
                            Message message = Message.obtain();
                            message.obj = dulist;
                            message.arg1 = total1;
                            message.what = 1429;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            // The callback is told null before the failure message, matching the
                            // empty-body and transport-failure paths.
                            if (null != customerCallback) {
                                customerCallback.onCustomerModel(null);
                            }

                            // A missing msg array throws after the callback was already told null,
                            // so in that case only the callback learns of the failure.
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean failMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject msgObject = jsonArray.getJSONObject(i);
                                    sb.append(msgObject.getString("desc"));
                                    sb.append(";");
                                }
                            }
                            failMsgBean.setDesc(sb.toString());

                            Message message = Message.obtain();
                            message.obj = failMsgBean;
                            message.what = 1430;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                // The callback also hears null on transport failure, so it is notified on every
                // path except an unparseable reply, an empty datas array, or a code other than "2"
                // and "1".
                if (null != customerCallback) {
                    customerCallback.onCustomerModel(null);
                }
                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
    }

	/**
	 * Loads records shaped like loadCustomerSummary's rows but with attachments and without the
	 * summary callback or amount fields, sending 1429 with the list and the parsed total in arg1.
	 */
	public void loadCustomerActivities(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    List<CustomerDetailModel> dulist = new ArrayList<CustomerDetailModel>();
                    CustomerModel cumodel = null;

                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (TextUtils.isEmpty(result)) {
                        Message msgMessage = Message.obtain();
                        msgMessage.what = 905;
                        handler.sendMessage(msgMessage);
                        return;
                    }
                    try {
                        cumodel = new CustomerModel();
                        JSONObject jsonObject = new JSONObject(result);
                        // Same total rule as loadCustomerDetailList: absent or non-integer gives
                        // 0.
                        int total = 0;
                        try {
                            total = Integer.parseInt(jsonObject.getString("total"));
                        } catch (Exception e) {

                        }
                        if (jsonObject.getString("code").equals("2")) {
                            JSONArray array = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < array.length(); i++) {
                                List<CalendarInviteesModel> templist = new ArrayList<CalendarInviteesModel>();
                                CustomerDetailModel dd = new CustomerDetailModel();
                                JSONObject finger = array.getJSONObject(i);

                                String reqid = null;
                                try {
                                    reqid = finger.getString("reqid");
                                } catch (Exception e) {

                                }
                                String type = null;
                                try {
                                    type = finger.getString("type");
                                } catch (Exception e) {

                                }
                                String opName = null;
                                try {
                                    opName = finger.getString("position");
                                } catch (Exception e) {

                                }

                                // Required keys, as in loadCustomerSummary: one missing abandons
                                // the whole reply with no message.
                                String name = finger.getString("contact");
                                String mPhone = finger.getString("privatephone");
                                String email = finger.getString("email");
                                String cusid = finger.getString("custom");
                                String cusname = finger.getString("customname");
                                String address = finger.getString("address");
                                String beizhu = null;
                                try {
                                    beizhu = finger.getString("date");
                                } catch (Exception e) {

                                }
                                String type2 = null;
                                try {
                                    type2 = finger.getString("btime");
                                } catch (Exception e) {

                                }
                                String yuename = null;
                                try {
                                    yuename = finger.getString("etime");
                                } catch (Exception e) {

                                }
                                String bdmgtTime = null;
                                try {
                                    bdmgtTime = finger.getString("notes");
                                } catch (Exception e) {

                                }
                                String cusimg = null;
                                try {
                                    cusimg = finger.getString("status");
                                } catch (Exception e) {

                                }
                                String imgurl = null;
                                try {
                                    imgurl = finger.getString("empname");
                                } catch (Exception e) {

                                }
                                String ip = null;
                                try {
                                    ip = finger.getString("task");
                                } catch (Exception e) {

                                }
                                try {
                                    finger.getString("photopath");
                                } catch (Exception e) {

                                }
                                try {
                                    finger.getString("photoorgpath");
                                } catch (Exception e) {

                                }
                                String contactid = null;
                                try {
                                    contactid = finger.getString("contactid");
                                } catch (Exception e1) {

                                }

                                // Same invitee rule as loadCustomerDetailList: invitees added
                                // before a broken element are kept.
                                try {
                                    JSONArray array2 = finger.getJSONArray("invitees");
                                    for (int j = 0; j < array2.length(); j++) {
                                        CalendarInviteesModel cc = new CalendarInviteesModel();
                                        JSONObject finger2 = array2.getJSONObject(j);
                                        String empid = finger2.getString("empid");
                                        cc.setEmpid(empid);
                                        templist.add(cc);
                                    }
                                } catch (Exception exception) {

                                }

                                String rd = null;
                                try {
                                    rd = finger.getString("isremind");
                                } catch (Exception e) {

                                }
                                String rd1 = null;
                                try {
                                    rd1 = finger.getString("remdate");
                                } catch (Exception e) {

                                }
                                String rd2 = null;
                                try {
                                    rd2 = finger.getString("remtime");
                                } catch (Exception e) {

                                }

                                // 附件信息
                                List<MoreAttachModel> moreattach = new ArrayList<MoreAttachModel>();
                                // attach is required here too; a record without it abandons the
                                // reply.
                                JSONArray attacharray = finger.getJSONArray("attach");
                                if (attacharray != null && attacharray.length() > 0) {
                                    // Each attachment element becomes one MoreAttachModel, with
                                    // absent keys as empty strings.
                                    for (int ii = 0; ii < attacharray.length(); ii++) {
                                        MoreAttachModel model = new MoreAttachModel();
                                        JSONObject attcjsonobj = attacharray.getJSONObject(ii);
                                        String attachname = attcjsonobj.optString("attachname");
                                        String attachpath = attcjsonobj.optString("attachpath");
                                        String attachorgpath = attcjsonobj.optString("attachorgpath");
                                        String attachid = attcjsonobj.optString("attachid");
                                        String attachformat = attcjsonobj.optString("attachformat");
                                        String isnetworkLink = attcjsonobj.optString("isnetworklink");
                                        String attachsize = attcjsonobj.optString("attachsize");

                                        model.setAttachname(attachname);
                                        model.setAttachpath(attachpath);
                                        model.setAttachorgpath(attachorgpath);
                                        model.setAttachid(attachid);
                                        model.setAttachformat(attachformat);
                                        model.setIsnetworklink(isnetworkLink);
                                        model.setAttachsize(attachsize);
                                        moreattach.add(model);
                                    }
                                }

                                dd.setReqid(reqid);// 跟进编号
                                dd.setType(type);// 跟进方式
                                dd.setContact(name);// 联系人
                                dd.setPosition(opName);// 职务
                                dd.setPrivatephone(mPhone);
                                dd.setEmail(email);
                                dd.setCustom(cusid);// 客户编号
                                dd.setCustomname(cusname);// 客户名称
                                dd.setAddress(address);// 地址
                                dd.setDate(beizhu);
                                dd.setBtime(type2);
                                dd.setEtime(yuename);
                                dd.setNotes(bdmgtTime);
                                dd.setStatus(cusimg);// 状态
                                dd.setEmpname(imgurl);// 跟进人名字
                                dd.setTask(ip);
                                dd.setContactid(contactid);// 联系人编号
                                dd.setList(templist);// 邀请人
                                dd.setIsremind(rd);// 是否提醒
                                dd.setRemdate(rd1);// 提醒日期
                                dd.setRemtime(rd2);// 提醒时间
                                // 附件信息
                                dd.setAttach(moreattach);
                                dulist.add(dd);
                            }
                            // Only codes "2" and "1" send a message; "0" and any other code end
                            // silently.
                            Message message = Message.obtain();
                            message.obj = dulist;
                            message.arg1 = total;
                            message.what = 1429;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean failMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject msgObject = jsonArray.getJSONObject(i);
                                    sb.append(msgObject.getString("desc"));
                                    sb.append(";");
                                }
                            }
                            failMsgBean.setDesc(sb.toString());

                            Message message = Message.obtain();
                            message.obj = failMsgBean;
                            message.what = 1430;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

	/**
	 * Posts a note; 1539 on code "0", 1540 with joined descriptions on code "1", and 905 on an
	 * empty body, so unlike submitCustomerEdit an empty reply is reported too.
	 */
	public void submitCustomerNote(final Handler handler, String url, RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1539;
                                handler.sendMessage(message);
                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean failMsgBean = new FailureMsgBean(null);
                                StringBuffer sb = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject msgObject = jsonArray.getJSONObject(i);
                                        sb.append(msgObject.getString("desc"));
                                        sb.append(";");
                                    }
                                }
                                failMsgBean.setDesc(sb.toString());

                                Message message = Message.obtain();
                                message.obj = failMsgBean;
                                message.what = 1540;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The empty-body case reuses 905, the code the loaders send for an empty
                        // reply.
                        Message message = Message.obtain();
                        message.what = 905;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

	/**
	 * Loads balance groups into K_Model_LieBiao objects, each holding the reply total, the group's
	 * amount, its expireamt and its own list of detail rows, then sends 1429 with the groups; each
	 * group is also reported to customerCallback as it is parsed.
	 */
	public void loadCustomerBalances(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // templist collects the current group's detail rows and is replaced with a new
                    // list after each group is built.
                    List<K_Model_LieBiao> dulist = new ArrayList<K_Model_LieBiao>();
                    List<K_Model_LieBiaoDetail> templist = new ArrayList<K_Model_LieBiaoDetail>();

                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    // Empty body: the callback hears null, then 905 is sent.
                    if (TextUtils.isEmpty(result)) {
                        if (customerCallback != null) {
                            customerCallback.onCustomerModel(null);
                        }

                        Message msgMessage = Message.obtain();
                        msgMessage.what = 905;
                        handler.sendMessage(msgMessage);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("2")) {
                            String total = null;
                            try {
                                // optString gives an empty string for a missing total, which is
                                // turned into "0" below before it is used.
                                total = jsonObject.optString("total");
                            } catch (Exception e1) {

                            }

                            JSONArray array = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < array.length(); i++) {
                                K_Model_LieBiao lbm = null;

                                JSONObject finger = array.getJSONObject(i);
                                String parid = null;
                                String pid;

                                // amount and expireamt are read together: when amount is missing,
                                // getString throws before expireamt is read, so both end up null;
                                // when amount is present, a missing expireamt becomes an empty
                                // string.
                                try {
                                    parid = finger.getString("amount");
                                    pid = finger.optString("expireamt");
                                } catch (Exception e) {
                                    pid = null;
                                }

                                // A fresh summary per group, holding the group's amount as total
                                // and the reply total as undoworks; with two groups the callback
                                // is called twice, the second call carrying the later group.
                                CustomerModel cumodel = new CustomerModel();
                                cumodel.setTotal(parid);
                                // An absent or empty total becomes "0" here, so the callback and
                                // every group see "0" rather than an empty string.
                                if (TextUtils.isEmpty(total)) {
                                    total = "0";
                                }
                                cumodel.setUndoworks(total);
                                if (customerCallback != null) {
                                    customerCallback.onCustomerModel(cumodel);
                                }

                                // detail is required per group; a missing array throws out of the
                                // loop, and no 1429 is sent although the callback may already have
                                // fired for earlier groups.
                                JSONArray array1 = finger.getJSONArray("detail");
                                for (int j = 0; j < array1.length(); j++) {
                                    new K_Model_LieBiaoDetail();
                                    JSONObject finger1 = array1.getJSONObject(j);
                                    // Each detail row reads only with optString; the catch keeps
                                    // one failing row from ending the group.
                                    try {
                                        // The local names do not follow the keys; the
                                        // K_Model_LieBiaoDetail constructor takes the twenty-one
                                        // values by position, so this call's argument order
                                        // defines which key lands in which field.
                                        String reqid = finger1.optString("custom");
                                        String type = finger1.optString("compname");
                                        String position = finger1.optString("contractcash");
                                        String phone = finger1.optString("invoicedcash");
                                        String mPhone = finger1.optString("completedcash");
                                        String privatephone3 = finger1.optString("reqid");
                                        String email3 = finger1.optString("date");
                                        String address3 = finger1.optString("invoicecash");
                                        String date3 = finger1.optString("notes");
                                        String btime3 = finger1.optString("status");
                                        String etime3 = finger1.optString("desc");
                                        String notes3 = finger1.optString("origincash");
                                        String employeeName3 = finger1.optString("remaincash");
                                        String task3 = finger1.optString("todate");
                                        String invitees3 = finger1.optString("refundcash");
                                        String reminder3 = finger1.optString("type");
                                        String img3 = finger1.optString("pid");
                                        String cttime3 = finger1.optString("expiredcash");
                                        String currency = finger1.optString("currency");
                                        String invoicecode = finger1.optString("invoicecode");
                                        String grpimid = finger1.optString("grpimid");
                                        templist.add(new K_Model_LieBiaoDetail(reqid, type, position, phone, mPhone,
                                                privatephone3, email3, address3, date3, btime3, etime3, notes3,
                                                employeeName3, task3, invitees3, reminder3, img3, cttime3, currency,
                                                invoicecode, grpimid));
                                    } catch (Exception e) {
                                    }
                                }
                                // Repeats the default applied above, so total is "0" whenever it
                                // is empty at this point.
                                if (TextUtils.isEmpty(total)) {
                                    total = "0";
                                }
                                // The group takes the total, the amount, the expireamt and the
                                // current row list, in that order.
                                lbm = new K_Model_LieBiao(total, parid, pid, templist);
                                dulist.add(lbm);
                                // Without this new list every group would hold the same list
                                // object and see the rows of all groups.
                                templist = new ArrayList<K_Model_LieBiaoDetail>();
                            }
                            Message message = Message.obtain();
                            message.obj = dulist;
                            message.what = 1429;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            if (customerCallback != null) {
                                customerCallback.onCustomerModel(null);
                            }

                            // msg is parsed inside its own try, so a failure reply without a
                            // usable msg still sends 1430, with a null obj or with a bean whose
                            // description was never set.
                            FailureMsgBean failMsgBean = null;
                            try {
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                failMsgBean = new FailureMsgBean(null);
                                StringBuffer sb = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject msgObject = jsonArray.getJSONObject(i);
                                        sb.append(msgObject.getString("desc"));
                                        sb.append(";");
                                    }
                                }
                                failMsgBean.setDesc(sb.toString());
                            } catch (Exception e) {

                            }

                            Message message = Message.obtain();
                            message.obj = failMsgBean;
                            message.what = 1430;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());

                }

                // The callback is told null on transport failure, as in loadCustomerSummary.
                if (customerCallback != null) {
                    customerCallback.onCustomerModel(null);
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

	/**
	 * Loads contact maintenance data and sends 1429 with one CustomerMaintainContactModel; an
	 * empty body and code "0" are both reported as 1285, the code every onFailure here uses.
	 */
	public void loadMaintainContacts(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    CustomerMaintainContactModel cmmodel = null;

                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    // An empty body sends 1285 here rather than 905, and without a status, so arg1
                    // stays 0.
                    if (TextUtils.isEmpty(result)) {
                        Message msgMessage = Message.obtain();
                        msgMessage.what = 1285;
                        handler.sendMessage(msgMessage);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("2")) {
                            JSONArray array = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < array.length(); i++) {
                                // A new model per entry replaces the previous one, so the message
                                // carries the last entry, or null when datas is empty.
                                cmmodel = new CustomerMaintainContactModel();
                                JSONObject finger = array.getJSONObject(i);
                                // Every field is optional and stays null when absent, so no key
                                // can cause an entry to fail.
                                String custid = null;
                                try {
                                    custid = finger.getString("custid");
                                } catch (Exception e) {

                                }
                                String custname = null;
                                try {
                                    custname = finger.getString("custname");
                                } catch (Exception e) {

                                }
                                String ismain = null;
                                try {
                                    ismain = finger.getString("ismain");
                                } catch (Exception e) {

                                }
                                String position = null;
                                try {
                                    position = finger.getString("position");
                                } catch (Exception e) {

                                }
                                String department = null;
                                try {
                                    department = finger.getString("department");
                                } catch (Exception e) {

                                }
                                String title = null;
                                try {
                                    title = finger.getString("title");
                                } catch (Exception e) {

                                }
                                String titledesc = null;
                                try {
                                    titledesc = finger.getString("titledesc");
                                } catch (Exception e) {

                                }
                                String status = null;
                                try {
                                    status = finger.getString("status");
                                } catch (Exception e) {

                                }
                                String telephone = null;
                                try {
                                    telephone = finger.getString("telephone");
                                } catch (Exception e) {

                                }
                                String email = null;
                                try {
                                    email = finger.getString("email");
                                } catch (Exception e) {

                                }
                                String notes = null;
                                try {
                                    notes = finger.getString("notes");
                                } catch (Exception e) {

                                }

                                cmmodel.setCustid(custid);
                                cmmodel.setCustname(custname);
                                cmmodel.setIsmain(ismain);
                                cmmodel.setPosition(position);
                                cmmodel.setDepartment(department);
                                cmmodel.setTitle(title);
                                cmmodel.setTitledesc(titledesc);
                                cmmodel.setStatus(status);
                                cmmodel.setTelephone(telephone);
                                cmmodel.setEmail(email);
                                cmmodel.setNotes(notes);
                            }
                            Message message = Message.obtain();
                            message.what = 1429;
                            message.obj = cmmodel;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean failMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject msgObject = jsonArray.getJSONObject(i);
                                    sb.append(msgObject.getString("desc"));
                                    sb.append(";");
                                }
                            }
                            failMsgBean.setDesc(sb.toString());

                            Message message = Message.obtain();
                            message.obj = failMsgBean;
                            message.what = 1430;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("0")) {
                            Message message = Message.obtain();
                            message.what = 1285;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

	/**
	 * Loads parent companies into a list; arg1 takes "total", which must be present; a non-numeric
	 * value gives 0.
	 */
	public void loadParentCompanies(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    ParentCompanyModel pcmodel = null;
                    List<ParentCompanyModel> uulist = new ArrayList<ParentCompanyModel>();

                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    // Empty body sends 1285 with arg1 0, as in loadMaintainContacts.
                    if (TextUtils.isEmpty(result)) {
                        Message msgMessage = Message.obtain();
                        msgMessage.what = 1285;
                        handler.sendMessage(msgMessage);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("2")) {
                            JSONArray array = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < array.length(); i++) {
                                // custid and desc are optional per entry and stay null when
                                // absent, so every element of datas is kept in the list.
                                pcmodel = new ParentCompanyModel();
                                JSONObject finger = array.getJSONObject(i);
                                String custid = null;
                                try {
                                    custid = finger.getString("custid");
                                } catch (Exception e) {

                                }
                                String desc = null;
                                try {
                                    desc = finger.getString("desc");
                                } catch (Exception e) {

                                }

                                pcmodel.setCustid(custid);
                                pcmodel.setDesc(desc);
                                uulist.add(pcmodel);

                            }
                            Message message = Message.obtain();
                            message.what = 1429;
                            message.obj = uulist;
                            try {
                                // Only a NumberFormatException is caught at this point, so "7"
                                // gives 7 and "seven" gives 0.
                                message.arg1 = Integer.parseInt(jsonObject.getString("total"));
                            } catch (NumberFormatException e) {
                                message.arg1 = 0;
                            }
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean failMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject msgObject = jsonArray.getJSONObject(i);
                                    sb.append(msgObject.getString("desc"));
                                    sb.append(";");
                                }
                            }
                            failMsgBean.setDesc(sb.toString());

                            Message message = Message.obtain();
                            message.obj = failMsgBean;
                            message.what = 1430;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("0")) {
                            Message message = Message.obtain();
                            message.what = 1285;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

	/**
	 * Loads related contacts into RelevanceContactModel objects and sends 1429 with the list and
	 * the parsed total in arg1; an empty body and code "0" both send 1285.
	 */
	public void loadRelevanceContacts(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    RelevanceContactModel recmodel = null;
                    List<RelevanceContactModel> pclist = new ArrayList<RelevanceContactModel>();

                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (TextUtils.isEmpty(result)) {
                        Message msgMessage = Message.obtain();
                        msgMessage.what = 1285;
                        handler.sendMessage(msgMessage);
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Parsed before the code check, with the usual fallback to 0 for a missing
                        // or non-integer value.
                        int total = 0;
                        try {
                            total = Integer.parseInt(jsonObject.getString("total"));
                        } catch (Exception e) {

                        }
                        if (jsonObject.getString("code").equals("2")) {
                            JSONArray array = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < array.length(); i++) {
                                recmodel = new RelevanceContactModel();
                                JSONObject finger = array.getJSONObject(i);

                                // Four fields are optional and stay null when absent; email
                                // instead uses optString and becomes an empty string.
                                String contactid = null;
                                try {
                                    contactid = finger.getString("contactid");
                                } catch (Exception e) {

                                }
                                String contactname = null;
                                try {
                                    contactname = finger.getString("contactname");
                                } catch (Exception e) {

                                }
                                String mobilephone = null;
                                try {
                                    mobilephone = finger.getString("mobilephone");
                                } catch (Exception e) {

                                }
                                String notes = null;
                                try {
                                    notes = finger.getString("notes");
                                } catch (Exception e) {

                                }
                                recmodel.setContactid(contactid);
                                recmodel.setContactname(contactname);
                                recmodel.setMobilephone(mobilephone);
                                recmodel.setNotes(notes);
                                recmodel.setEmail(finger.optString("email"));

                                pclist.add(recmodel);

                            }
                            Message message = Message.obtain();
                            message.what = 1429;
                            message.obj = pclist;
                            message.arg1 = total;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean failMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject msgObject = jsonArray.getJSONObject(i);
                                    sb.append(msgObject.getString("desc"));
                                    sb.append(";");
                                }
                            }
                            failMsgBean.setDesc(sb.toString());

                            Message message = Message.obtain();
                            message.obj = failMsgBean;
                            message.what = 1430;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("0")) {
                            Message message = Message.obtain();
                            message.what = 1285;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

	/**
	 * Searches customers and sends 1429 with CustomerSearchModel results and the parsed total in
	 * arg1; an empty body and code "0" both send 1433, a code no other method in this class sends.
	 */
	public void loadCustomerSearch(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    List<CustomerSearchModel> dvlist = new ArrayList<CustomerSearchModel>();

                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (TextUtils.isEmpty(result)) {

                        Message msgMessage = Message.obtain();
                        msgMessage.what = 1433;
                        handler.sendMessage(msgMessage);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int total = 0;
                        try {
                            total = Integer.parseInt(jsonObject.getString("total"));
                        } catch (Exception e) {

                        }
                        if (jsonObject.getString("code").equals("2")) {
                            dvlist.clear();

                            JSONArray array = jsonObject.getJSONArray("datas");
                            // With an empty datas array the loop is skipped and 1429 still goes
                            // out with an empty list.
                            if (array != null && array.length() > 0) {

                                // These are declared outside the loop and reset for each entry,
                                // so a missing key leaves null.
                                String custid = null;
                                String custname = null;
                                String currency = null;
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject finger = array.getJSONObject(i);
                                    custid = null;
                                    custname = null;
                                    currency = null;
                                    try {
                                        custid = finger.getString("customer");
                                    } catch (Exception e) {

                                    }

                                    try {
                                        custname = finger.getString("name");
                                    } catch (Exception e) {

                                    }
                                    try {
                                        currency = finger.getString("currency");
                                    } catch (Exception e) {

                                    }
                                    // decimal uses optString, so an absent key becomes an empty
                                    // string, unlike the three fields above, which become null.
                                    String decimalpz = finger.optString("decimal");// 小数位
                                    // The constructor takes id, name, currency and decimal by
                                    // position; the id is read from the key customer and the name
                                    // from name.
                                    dvlist.add(new CustomerSearchModel(custid, custname, currency, decimalpz));
                                }
                            }
                            Message message = Message.obtain();
                            message.what = 1429;
                            message.obj = dvlist;
                            message.arg1 = total;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean failMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject msgObject = jsonArray.getJSONObject(i);
                                    sb.append(msgObject.getString("desc"));
                                    sb.append(";");
                                }
                            }
                            failMsgBean.setDesc(sb.toString());

                            Message message = Message.obtain();
                            message.obj = failMsgBean;
                            message.what = 1430;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("0")) {
                            Message message = Message.obtain();
                            message.what = 1433;
                            handler.sendMessage(message);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

	/**
	 * Posts a remark; code "0" sends 1553 and code "1" sends 1554 with joined descriptions, the
	 * same pair submitCustomerFollow uses, and an empty body sends nothing.
	 */
	public void submitCustomerRemark(final Handler handler, String url, RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1553;
                                handler.sendMessage(message);
                            } else if (jsonObject.getString("code").equals("1")) {
                                // A failure reply without msg throws here and nothing is sent.
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean failMsgBean = new FailureMsgBean(null);
                                StringBuffer sb = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject msgObject = jsonArray.getJSONObject(i);
                                        sb.append(msgObject.getString("desc"));
                                        sb.append(";");
                                    }
                                }
                                failMsgBean.setDesc(sb.toString());

                                Message message = Message.obtain();
                                message.obj = failMsgBean;
                                message.what = 1554;
                                handler.sendMessage(message);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

	/**
	 * Loads id and name pairs into CustomerContactModel objects and sends them with 1431, a
	 * success code no other method here sends, while failures share 1430 with the other loaders.
	 */
	public void loadCustomerContactsByName(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    List<CustomerContactModel> cclist = new ArrayList<CustomerContactModel>();

                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (TextUtils.isEmpty(result)) {
                        Message msgMessage = Message.obtain();
                        msgMessage.what = 905;
                        handler.sendMessage(msgMessage);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("2")) {

                            CustomerContactModel model = null;
                            JSONArray array = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject finger = array.getJSONObject(i);

                                // Each entry has its own catch, so entries missing contact or name
                                // are dropped and the rest kept; three entries with the middle one
                                // lacking name give a list of two.
                                try {
                                    String id = finger.getString("contact");
                                    String name = finger.getString("name");
                                    model = new CustomerContactModel(id, name);
                                    cclist.add(model);
                                } catch (Exception e) {

                                }
                            }
                            // No total is read, so arg1 stays 0.
                            Message message = Message.obtain();
                            message.obj = cclist;
                            message.what = 1431;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean failMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject msgObject = jsonArray.getJSONObject(i);
                                    sb.append(msgObject.getString("desc"));
                                    sb.append(";");
                                }
                            }
                            failMsgBean.setDesc(sb.toString());

                            Message message = Message.obtain();
                            message.obj = failMsgBean;
                            message.what = 1430;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

	/**
	 * Posts a contact link and sends 1539 with the returned chanceconid as a String obj; success
	 * here is code "2" with a datas array, not the "0" most submits use.
	 */
	public void submitChanceContact(final Handler handler, String url, RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String chanceconid = null;

                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    // Empty body sends 1285 with no status in arg1.
                    if (TextUtils.isEmpty(result)) {
                        Message msgMessage = Message.obtain();
                        msgMessage.what = 1285;
                        handler.sendMessage(msgMessage);
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("2")) {

                            JSONArray array = jsonObject.getJSONArray("datas");
                            // Each entry overwrites chanceconid when it has the key, so the last
                            // entry carrying it wins; with none, or an empty array, obj is null.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject finger = array.getJSONObject(i);
                                try {
                                    chanceconid = finger.getString("chanceconid");
                                } catch (Exception e) {

                                }
                            }

                            Message message = Message.obtain();
                            message.obj = chanceconid;
                            message.what = 1539;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean failMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject msgObject = jsonArray.getJSONObject(i);
                                    sb.append(msgObject.getString("desc"));
                                    sb.append(";");
                                }
                            }
                            failMsgBean.setDesc(sb.toString());

                            Message message = Message.obtain();
                            message.obj = failMsgBean;
                            message.what = 1540;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

	/**
	 * Loads a customer's addresses into CustomerAddressModel objects and sends 1429 with the list;
	 * no total is read.
	 */
	public void loadCustomerAddresses(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    List<CustomerAddressModel> dulist = new ArrayList<CustomerAddressModel>();

                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (TextUtils.isEmpty(result)) {
                        Message msgMessage = Message.obtain();
                        msgMessage.what = 905;
                        handler.sendMessage(msgMessage);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("2")) {
                            JSONArray array = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < array.length(); i++) {
                                CustomerAddressModel dd = new CustomerAddressModel();
                                JSONObject finger = array.getJSONObject(i);

                                // All six keys are required and there is no per-entry catch, so
                                // one incomplete address abandons the reply without a message. The
                                // local names do not match their keys; the setters named after the
                                // keys receive the values.
                                String addressname = finger.getString("address");
                                String kaipiao = finger.getString("addressname");
                                String dingdan = finger.getString("type");
                                String yongkong = finger.getString("province");
                                String tuihuo = finger.getString("city");
                                String zhanhuhao = finger.getString("status");

                                dd.setAddress(addressname);
                                dd.setAddressname(kaipiao);
                                dd.setType(dingdan);
                                dd.setProvince(yongkong);
                                dd.setCity(tuihuo);
                                dd.setStatus(zhanhuhao);
                                dulist.add(dd);
                            }
                            Message message = Message.obtain();
                            message.obj = dulist;
                            message.what = 1429;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean failMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject msgObject = jsonArray.getJSONObject(i);
                                    sb.append(msgObject.getString("desc"));
                                    sb.append(";");
                                }
                            }
                            failMsgBean.setDesc(sb.toString());

                            Message message = Message.obtain();
                            message.obj = failMsgBean;
                            message.what = 1430;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

	/**
	 * Loads records keyed by contractid into CustomerBargainModel objects and sends 1429 with the
	 * list; no total is read.
	 */
	public void loadCustomerBargains(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    List<CustomerBargainModel> dlist = new ArrayList<CustomerBargainModel>();

                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (TextUtils.isEmpty(result)) {
                        Message msgMessage = Message.obtain();
                        msgMessage.what = 905;
                        handler.sendMessage(msgMessage);
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("2")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CustomerBargainModel bmodel = new CustomerBargainModel();
                                JSONObject finger = jsonArray.getJSONObject(i);

                                // These seven keys are required; one missing ends the parse with
                                // no message.
                                String contractid = finger.getString("contractid");
                                String contractdesc = finger.getString("contractdesc");
                                String status = finger.getString("status");
                                String agreementcash = finger.getString("agreementcash");

                                String moneyreceipt = finger.getString("moneyreceipt");
                                String bdate = finger.getString("bdate");
                                String edate = finger.getString("edate");

                                bmodel.setContractid(contractid);
                                bmodel.setContractdesc(contractdesc);
                                bmodel.setStatus(status);
                                bmodel.setAgreementcash(agreementcash);

                                bmodel.setMoneyreceipt(moneyreceipt);
                                bmodel.setBdate(bdate);
                                bmodel.setEdate(edate);

                                // invoicedamt and currency are optional and become empty strings
                                // when absent.
                                bmodel.setInvoicedamt(finger.optString("invoicedamt"));//开票金额
                                bmodel.setCurrency(finger.optString("currency"));//币种
                                dlist.add(bmodel);
                            }

                            Message message = Message.obtain();
                            message.obj = dlist;
                            message.what = 1429;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean failMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject msgObject = jsonArray.getJSONObject(i);
                                    sb.append(msgObject.getString("desc"));
                                    sb.append(";");
                                }
                            }
                            failMsgBean.setDesc(sb.toString());

                            Message message = Message.obtain();
                            message.obj = failMsgBean;
                            message.what = 1430;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

	/**
	 * Same protocol as submitCustomerRemark: 1553 on code "0", 1554 with joined descriptions on
	 * code "1", and nothing on an empty body.
	 */
	public void submitCustomerFollow(final Handler handler, String url, RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1553;
                                handler.sendMessage(message);
                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean failMsgBean = new FailureMsgBean(null);
                                StringBuffer sb = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject msgObject = jsonArray.getJSONObject(i);
                                        sb.append(msgObject.getString("desc"));
                                        sb.append(";");
                                    }
                                }
                                failMsgBean.setDesc(sb.toString());

                                Message message = Message.obtain();
                                message.obj = failMsgBean;
                                message.what = 1554;
                                handler.sendMessage(message);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

	/**
	 * Posts a disable request; 1561 on code "0", 1568 on code "1", and 905 on an empty body.
	 */
	public void submitCustomerDisable(final Handler handler, String url, RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1561;
                                handler.sendMessage(message);
                            } else if (jsonObject.getString("code").equals("1")) {
                                // msg is parsed in its own try, so a failure reply lacking msg
                                // still sends 1568, with a null obj.
                                FailureMsgBean failMsgBean = null;
                                try {
                                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                    failMsgBean = new FailureMsgBean(null);
                                    StringBuffer sb = new StringBuffer();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject msgObject = jsonArray.getJSONObject(i);
                                            sb.append(msgObject.getString("desc"));
                                            sb.append(";");
                                        }
                                    }
                                    failMsgBean.setDesc(sb.toString());
                                } catch (Exception e) {

                                }

                                Message message = Message.obtain();
                                message.obj = failMsgBean;
                                message.what = 1568;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = 905;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

	/**
	 * Loads title codes and descriptions into CustomerContactModel objects and sends 1617 with the
	 * list or 1618 with joined descriptions; only loadCustomerGroups shares these codes.
	 */
	public void loadCustomerTitles(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    List<CustomerContactModel> alist = new ArrayList<CustomerContactModel>();

                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (TextUtils.isEmpty(result)) {
                        Message msgMessage = Message.obtain();
                        msgMessage.what = 905;
                        handler.sendMessage(msgMessage);
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("2")) {

                            CustomerContactModel model = null;
                            JSONArray array = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < array.length(); i++) {
                                model = new CustomerContactModel();
                                JSONObject finger = array.getJSONObject(i);
                                // title and desc are required; a missing one abandons the reply
                                // with no message.
                                String title = finger.getString("title");
                                String desc = finger.getString("desc");
                                model.setTitle(title);
                                model.setDesc(desc);
                                alist.add(model);
                            }
                            Message message = Message.obtain();
                            message.obj = alist;
                            message.what = 1617;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean failMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject msgObject = jsonArray.getJSONObject(i);
                                    sb.append(msgObject.getString("desc"));
                                    sb.append(";");
                                }
                            }
                            failMsgBean.setDesc(sb.toString());

                            Message message = Message.obtain();
                            message.obj = failMsgBean;
                            message.what = 1618;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

	/**
	 * Loads customer groups into CustomerContactModel objects with group code, name and currency,
	 * using the same 1617 and 1618 codes as loadCustomerTitles, so one Handler receiving both
	 * cannot tell the two lists apart by what.
	 */
	public void loadCustomerGroups(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                List<CustomerContactModel> clist = new ArrayList<CustomerContactModel>();
                try {
                    // This loader does not write the reply body to the debug log, so its replies
                    // do not appear there.
                    String result = new String(responseBody, "utf-8");
                    if (TextUtils.isEmpty(result)) {
                        Message msgMessage = Message.obtain();
                        msgMessage.what = 905;
                        handler.sendMessage(msgMessage);
                        return;
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("2")) {
                                JSONArray array = jsonObject.getJSONArray("datas");
                                CustomerContactModel model = null;

                                for (int i = 0; i < array.length(); i++) {
                                    model = new CustomerContactModel();
                                    JSONObject finger = array.getJSONObject(i);

                                    // customgroup and name are required; one missing abandons the
                                    // reply with no message.
                                    String customgroup = finger.getString("customgroup");
                                    String name = finger.getString("name");

                                    // currency starts as an empty string, so an absent key leaves
                                    // "" rather than null.
                                    String currency = "";
                                    try {
                                        currency = finger.getString("currency");

                                    } catch (Exception e) {

                                    }
                                    model.setCustomgroup(customgroup);
                                    model.setCustomgroupname(name);
                                    model.setCurrency(currency);
                                    clist.add(model);
                                }
                                Message message = Message.obtain();
                                message.obj = clist;
                                message.what = 1617;
                                handler.sendMessage(message);

                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean failMsgBean = new FailureMsgBean(null);
                                StringBuffer sb = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject msgObject = jsonArray.getJSONObject(i);
                                        sb.append(msgObject.getString("desc"));
                                        sb.append(";");
                                    }
                                }
                                failMsgBean.setDesc(sb.toString());

                                Message message = Message.obtain();
                                message.obj = failMsgBean;
                                message.what = 1618;
                                handler.sendMessage(message);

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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

    /**
     * Posts a save; 1539 on code "0", 1540 with joined descriptions on code "1", and 905 on an
     * empty body.
     */
    public void submitCustomerSave(final Handler handler, String url, RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1539;
                                handler.sendMessage(message);
                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean failMsgBean = new FailureMsgBean(null);
                                StringBuffer sb = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject msgObject = jsonArray.getJSONObject(i);
                                        sb.append(msgObject.getString("desc"));
                                        sb.append(";");
                                    }
                                }
                                failMsgBean.setDesc(sb.toString());

                                Message message = Message.obtain();
                                message.obj = failMsgBean;
                                message.what = 1540;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = 905;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
    }

	/**
	 * Same codes as submitCustomerSave, except that an empty body sends 1285 instead of 905, so
	 * the receiver sees it like a transport failure with arg1 0.
	 */
	public void submitCustomerEnable(final Handler handler, String url, RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1539;
                                handler.sendMessage(message);
                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean failMsgBean = new FailureMsgBean(null);
                                StringBuffer sb = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject msgObject = jsonArray.getJSONObject(i);
                                        sb.append(msgObject.getString("desc"));
                                        sb.append(";");
                                    }
                                }
                                failMsgBean.setDesc(sb.toString());

                                Message message = Message.obtain();
                                message.obj = failMsgBean;
                                message.what = 1540;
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
	}

    /**
     * Loads receivables: each group's totalamt and expiredamt go to customerCallback, and the
     * detail rows of all groups are flattened into one list of CustomerReceivableModel sent with
     * 1429 and the parsed total.
     */
    public void loadReceivables(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    List<CustomerReceivableModel> dulist = new ArrayList<CustomerReceivableModel>();

                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (TextUtils.isEmpty(result)) {
                        // Empty body: the callback hears null before 905 is sent.
                        if (customerCallback != null) {
                            customerCallback.onCustomerModel(null);
                        }

                        Message msgMessage = Message.obtain();
                        msgMessage.what = 905;
                        handler.sendMessage(msgMessage);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("2")) {
                            int total = 0;
                            try {
                                // optString gives an empty string when total is absent, and
                                // parseInt then throws, leaving 0; "40" gives 40.
                                total = Integer.parseInt(jsonObject.optString("total"));
                            } catch (Exception e) {

                            }
                            JSONArray array = jsonObject.getJSONArray("datas");
                            // With an empty datas array the callback is not called on this branch
                            // and an empty list is sent.
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject finger = array.getJSONObject(i);
                                    String totalamt = finger.optString("totalamt");
                                    String expiredamt = finger.optString("expiredamt");
                                    // One callback call per group, in order, so the last call
                                    // carries the last group's figures.
                                    CustomerModel cumodel = new CustomerModel();
                                    cumodel.setTotal(totalamt);
                                    cumodel.setUndoworks(expiredamt);
                                    if (null != customerCallback) {
                                        customerCallback.onCustomerModel(cumodel);
                                    }

                                    // details is required; a group without it throws, discarding
                                    // the reply after earlier groups were already passed to the
                                    // callback.
                                    JSONArray details = finger.getJSONArray("details");
                                    if (details != null && details.length() > 0) {
                                        // Rows from all groups go into one list, so groups with
                                        // two and three rows give five models with no record of
                                        // which group each came from.
                                        for (int j = 0; j < details.length(); j++) {
                                            JSONObject detail = details.getJSONObject(j);
                                            String custid = detail.optString("custid");
                                            String custname = detail.optString("custname");
                                            String dueamt = detail.optString("dueamt");
                                            String balamt = detail.optString("balamt");
                                            dulist.add(new CustomerReceivableModel(custid, custname, dueamt, balamt));
                                        }
                                    }
                                }
                            }
                            Message message = Message.obtain();
                            message.obj = dulist;
                            message.arg1 = total;
                            message.what = 1429;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            if (null != customerCallback) {
                                customerCallback.onCustomerModel(null);
                            }

                            // As in loadCustomerBalances, a missing msg still sends 1430, with a
                            // null obj.
                            FailureMsgBean failMsgBean = null;
                            try {
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                failMsgBean = new FailureMsgBean(null);
                                StringBuffer sb = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject msgObject = jsonArray.getJSONObject(i);
                                        sb.append(msgObject.getString("desc"));
                                        sb.append(";");
                                    }
                                }
                                failMsgBean.setDesc(sb.toString());
                            } catch (Exception e) {

                            }

                            Message message = Message.obtain();
                            message.obj = failMsgBean;
                            message.what = 1430;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                // The callback hears null on transport failure as well.
                if (null != customerCallback) {
                    customerCallback.onCustomerModel(null);
                }
                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
    }

    /**
     * Loads a customer's header data. With isDetail true, the first entry becomes a
     * CustomerTitleDetailModel that is written using the given context and passed to
     * titleDetailCallback, and no Handler message is sent; with isDetail false the entries are not
     * read and 1429 goes out with an empty list and the total.
     */
    public void loadCustomerTitleDetail(final Handler handler, String url, final Context context, final boolean isDetail) {
        // The full request URL is logged at info level before the request starts.
        Log.i(logTag, "urlString:" + url);
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // emptype is declared outside the loop and starts as an empty string, so an
                    // absent key leaves "".
                    String emptype = "";
                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (TextUtils.isEmpty(result)) {
                        Message msgMessage = Message.obtain();
                        msgMessage.what = 905;
                        handler.sendMessage(msgMessage);
                        return;
                    }
                    try {
                        List<CustomerTitleDetailModel> dulist = new ArrayList<CustomerTitleDetailModel>();
                        JSONObject jsonObject = new JSONObject(result);
                        int total = 0;
                        try {
                            // Same total rule as the other loaders: absent or non-integer gives 0.
                            total = Integer.parseInt(jsonObject.getString("total"));
                        } catch (Exception e) {

                        }
                        if (jsonObject.getString("code").equals("2")) {
                            JSONArray array = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < array.length(); i++) {
                                // With isDetail true and an empty datas array the loop does
                                // nothing, and the code falls through to the 1429 message.
                                JSONObject finger = array.getJSONObject(i);
                                // 详情模式下只取第一条，保存并回调后结束
                                if (isDetail) {
                                    // customer, custname, custurl, custtel, address and isvip are
                                    // required; a missing one throws, and because the catch only
                                    // logs, neither the callback nor the Handler is told.
                                    String customer = finger.getString("customer");
                                    String custname = finger.getString("custname");
                                    String custurl = finger.getString("custurl");
                                    String custtel = finger.getString("custtel");
                                    String address = finger.getString("address");
                                    String isvip = finger.getString("isvip");
                                    String editable = finger.optString("editable");
                                    String currency = "";
                                    // currency defaults to an empty string, like emptype.
                                    try {
                                        currency = finger.getString("currency");
                                    } catch (Exception e) {

                                    }
                                    try {
                                        emptype = finger.getString("emptype");
                                    } catch (Exception e) {

                                    }
                                    // The constructor is positional; editable is read before
                                    // currency but passed last, so keep the argument order, not
                                    // the read order, in step with the constructor.
                                    CustomerTitleDetailModel model = new CustomerTitleDetailModel(customer, custname,
                                            custurl, custtel, address, isvip, currency, emptype, editable);
                                    model.setContracttotalamt(finger.optString("contracttotalamt"));
                                    model.setInvoicebalance(finger.optString("invoicebalance"));
                                    model.setReceiptamt(finger.optString("receiptamt"));
                                    model.setInvoicetotal(finger.optString("invoicetotal"));
                                    model.setOrgcode(finger.optString("orgcode"));
                                    model.setOrgname(finger.optString("orgname"));
                                    model.setStatus(finger.optString("status"));
                                    // write runs before the callback, so the callback is reached
                                    // only after write has returned without throwing.
                                    model.write(model, context);
                                    if (titleDetailCallback != null) {
                                        titleDetailCallback.onTitleDetail(model);
                                    }
                                    // Returning here skips the 1429 message and the code "1"
                                    // check; in detail mode the result reaches the caller only
                                    // through the callback.
                                    return;
                                }
                            }
                            Message message = Message.obtain();
                            message.obj = dulist;
                            message.arg1 = total;
                            message.what = 1429;
                            handler.sendMessage(message);
                        }
                        // A separate if rather than an else-if; a reply cannot carry both "2" and
                        // "1", so exactly one of the two branches can run.
                        if (jsonObject.getString("code").equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean failMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject msgObject = jsonArray.getJSONObject(i);
                                    sb.append(msgObject.getString("desc"));
                                    sb.append(";");
                                }
                            }
                            failMsgBean.setDesc(sb.toString());

                            Message message = Message.obtain();
                            message.obj = failMsgBean;
                            message.what = 1430;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        // Errors here go to Log.i with the exception's message instead of a stack
                        // trace, and the Handler hears nothing.
                        Log.i(logTag, e.getMessage());
                    }
                } catch (UnsupportedEncodingException e) {
                    Log.i(logTag, e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
    }

    /**
     * Loads one address and sends 1429 with an AddressDeatilModel taken from the last entry of
     * datas, or null when datas is empty; an empty body sends 905.
     */
    public void loadAddressDetail(final Handler handler, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            AddressDeatilModel model = null;
                            if (jsonObject.getString("code").equals("2")) {
                                JSONArray array = jsonObject.getJSONArray("datas");
                                for (int i = 0; i < array.length(); i++) {
                                    model = new AddressDeatilModel();
                                    JSONObject finger = array.getJSONObject(i);
                                    // All seven keys are required; one missing abandons the reply
                                    // without a message.
                                    String type = finger.getString("type");
                                    String addressname = finger.getString("addressname");
                                    String country = finger.getString("country");
                                    String province = finger.getString("province");
                                    String city = finger.getString("city");
                                    String code = finger.getString("code");
                                    String status = finger.getString("status");
                                    model.setType(type);
                                    model.setAddressname(addressname);
                                    model.setCountry(country);
                                    model.setProvince(province);
                                    model.setCity(city);
                                    model.setCode(code);
                                    model.setStatus(status);
                                }
                                Message message = Message.obtain();
                                message.obj = model;
                                message.what = 1429;
                                handler.sendMessage(message);
                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean failMsgBean = new FailureMsgBean(null);
                                StringBuffer sb = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject msgObject = jsonArray.getJSONObject(i);
                                        sb.append(msgObject.getString("desc"));
                                        sb.append(";");
                                    }
                                }
                                failMsgBean.setDesc(sb.toString());

                                Message message = Message.obtain();
                                message.obj = failMsgBean;
                                message.what = 1430;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = 905;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
    }

    /**
     * Posts a customer contact and sends 1539 with the returned custconid as a String obj; success
     * is code "2", as in submitChanceContact, and an empty body sends 1285.
     */
    public void submitCustomerContact(final Handler handler, String url, RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String custconid = null;

                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (TextUtils.isEmpty(result)) {
                        Message msgMessage = Message.obtain();
                        msgMessage.what = 1285;
                        handler.sendMessage(msgMessage);
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("2")) {

                            JSONArray array = jsonObject.getJSONArray("datas");
                            // The last entry carrying custconid wins; obj is null when no entry
                            // has it or datas is empty.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject finger = array.getJSONObject(i);
                                try {
                                    custconid = finger.getString("custconid");
                                } catch (Exception e) {

                                }
                            }

                            Message message = Message.obtain();
                            message.obj = custconid;
                            message.what = 1539;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            FailureMsgBean failMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject msgObject = jsonArray.getJSONObject(i);
                                    sb.append(msgObject.getString("desc"));
                                    sb.append(";");
                                }
                            }
                            failMsgBean.setDesc(sb.toString());

                            Message message = Message.obtain();
                            message.obj = failMsgBean;
                            message.what = 1540;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
    }

    /**
     * Posts an action; 1561 on code "0", 1568 on code "1", and 905 on an empty body, the same
     * codes as submitCustomerDisable.
     */
    public void submitCustomerAction(final Handler handler, String url, RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("0")) {
                                Message message = Message.obtain();
                                message.what = 1561;
                                handler.sendMessage(message);
                            } else if (jsonObject.getString("code").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                                FailureMsgBean failMsgBean = new FailureMsgBean(null);
                                StringBuffer sb = new StringBuffer();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject msgObject = jsonArray.getJSONObject(i);
                                        sb.append(msgObject.getString("desc"));
                                        sb.append(";");
                                    }
                                }
                                failMsgBean.setDesc(sb.toString());

                                Message message = Message.obtain();
                                message.obj = failMsgBean;
                                message.what = 1568;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message message = Message.obtain();
                        message.what = 905;
                        handler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
    }

    /**
     * Creates a customer; the parameters come in the order handler, params, url, unlike every
     * other submit here. Code "2" sends 1539 with a NewCustomerModel, code "1" sends 1540, and
     * code "0" sends 1541 with no data.
     */
    public void submitNewCustomer(final Handler handler, RequestParams params, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);

        client.setTimeout(timeout);// 设置超时

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).debug("onSuccess;" + result);

                    if (TextUtils.isEmpty(result)) {
                        Message msgMessage = Message.obtain();
                        msgMessage.what = 905;
                        handler.sendMessage(msgMessage);
                        return;
                    }
                    // Parsing sits directly in the outer try, so any JSONException, including one
                    // from a missing code, ends the callback without a message.
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("2")) {
                        // Only the first datas entry is used; an empty or missing array throws
                        // here and nothing is sent.
                        JSONObject finger = jsonObject.getJSONArray("datas").getJSONObject(0);
                        String custom = null;
                        // custom, currency, salemgr and contmgr are each optional and stay null
                        // when absent.
                        try {
                            custom = finger.getString("custom");
                        } catch (Exception e) {

                        }
                        String currency = null;
                        try {
                            currency = finger.getString("currency");
                        } catch (Exception e) {

                        }
                        String salemgr = null;
                        try {
                            salemgr = finger.getString("salemgr");
                        } catch (Exception e) {

                        }
                        String contmgr = null;
                        try {
                            contmgr = finger.getString("contmgr");
                        } catch (Exception e) {

                        }
                        // NewCustomerModel takes these four values by position.
                        NewCustomerModel model = new NewCustomerModel(custom, currency, salemgr, contmgr);
                        Message message = Message.obtain();
                        message.what = 1539;
                        message.obj = model;
                        handler.sendMessage(message);
                    } else if (jsonObject.getString("code").equals("1")) {
                        // msg is parsed in its own try, so 1540 is sent even when msg is missing,
                        // with a null obj.
                        FailureMsgBean failMsgBean = null;
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            failMsgBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject msgObject = jsonArray.getJSONObject(i);
                                    sb.append(msgObject.getString("desc"));
                                    sb.append(";");
                                }
                            }
                            failMsgBean.setDesc(sb.toString());
                        } catch (Exception e) {

                        }

                        Message message = Message.obtain();
                        message.obj = failMsgBean;
                        message.what = 1540;
                        handler.sendMessage(message);
                    } else if (jsonObject.getString("code").equals("0")) {
                        Message message = Message.obtain();
                        message.what = 1541;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }

                Message msgMessage = Message.obtain();
                msgMessage.arg1 = statusCode;
                msgMessage.what = 1285;
                handler.sendMessage(msgMessage);
            }
        });
    }

    /**
     * Deletes a customer through AsyncHttpController rather than a local client; the URL is built
     * here with the session token for the deletecustom path, and only a reply whose code is "0"
     * produces a message, 1122.
     */
    public void deleteCustomer(final Handler handler, Context context, RequestParams params) {
        // Because the URL is built inside this method, callers supply only the context and the
        // form parameters.
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/custom/deletecustom", new String[0]);
        AsyncHttpController.getInstance(context).post(context, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    // obj is cast to JSONObject, so the controller must deliver a parsed object
                    // here; any code other than "0", error replies included, sends nothing.
                    if ("0".equals(((JSONObject) obj).getString("code"))) {
                        Message message = Message.obtain();
                        message.what = 1122;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }

    /**
     * Loads InquirycustcardModel records and publishes them on the default EventBus rather than a
     * Handler, tagged with INQUIRYCUST_SUCCESS; replies with a code other than "2" post no event.
     */
    public void loadInquiryCustCards(Context context, String url) {
        AsyncHttpController.getInstance(context).get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    if ("2".equals(((JSONObject) obj).getString("code"))) {
                        JSONArray jsonArray = ((JSONObject) obj).getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // fastjson maps each datas element onto InquirycustcardModel by field
                            // name, and the result is copied into an ArrayList for the event.
                            ArrayList<InquirycustcardModel> list = new ArrayList<InquirycustcardModel>(
                                    JSON.parseArray(jsonArray.toString(), InquirycustcardModel.class));
                            EventBus.getDefault().post(new DataSyncEvent(list, INQUIRYCUST_SUCCESS, 0));
                        } else {
                            // An empty datas array posts an event whose list is null rather than
                            // empty, so subscribers must check for null.
                            EventBus.getDefault().post(new DataSyncEvent(null, INQUIRYCUST_SUCCESS, 0));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }
}
