/*
 * Fetches the contact directory over HTTP, turns each JSON entry into a SortModel and hands the
 * outcome back through an Android Handler. One shared instance is reached through getInstance, but
 * getTelephoneMessage builds a new client for each call, so calls share no client state. A network
 * failure posts what 1285 with the status in arg1. Response code "0" or "2" posts 1091 with the
 * list, and code "1" posts 1092 with a FailureMsgBean. An empty body, any other code or a JSON
 * error posts nothing, so the handler may never hear back.
 */
package com.dorrafen.psa.model.parsedata;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录
 *
 */
public class TelephoneAsyncParseData extends BaseParseData {
    //通讯录的请求URl地址
    public static final String  TELEPHONE_BOOK_COMMUNICATION = "/app/comm/communication";

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final TelephoneAsyncParseData instance = new TelephoneAsyncParseData();
   private String TAG = "TelephoneParseData";
    /**
     * Request timeout in milliseconds handed to setTimeout, so 20000 is 20 seconds.
     */
    private int value = 20000;
    private TelephoneAsyncParseData(){
    }

    public static TelephoneAsyncParseData getInstance(){
        return instance;
    }


    /**
     * The handler must be non-null because every reply path calls it. The url is used exactly as
     * given; the path constant above is not applied here, so callers pass the full address.
     */
    public  void getTelephoneMessage(final Handler handler, String url){
        // The second and third arguments are the ports used for http and https.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(value);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
                // getMessage may be null or empty; only a non-empty message is logged.
                if(!TextUtils.isEmpty(throwable.getMessage())){
                    Logger.getLogger(TAG).error("onFailure;" + throwable.getMessage());
                }
                final Message message = Message.obtain();
                // arg1 carries the status code the library reported, so the receiver can tell
                // failures apart while what stays 1285.
                message.arg1 = i;
                message.what = 1285;
                handler.sendMessage(message);

            }

            @Override
            public void onSuccess(int forTag, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as UTF-8, which every Java runtime supports, so the
                    // outer catch is only there for the checked exception.
                    String responseMsg = new String(responseBody, "utf-8");
                    Logger.getLogger(TAG).debug("onSuccess;" + responseMsg);
                    // An empty body ends the callback without any handler message.
                    if (TextUtils.isEmpty(responseMsg)) {
                        return;
                    }
                    List<SortModel> mlist = new ArrayList<SortModel>();
                    try {
                        JSONObject jsonObject = new JSONObject(responseMsg);

                        // "code" is compared as text. On Android, getString also turns a numeric 2
                        // into "2". A missing "code" throws JSONException, which skips to the
                        // catch below.
                        if (jsonObject.getString("code").equals("2")
                                || jsonObject.getString("code").equals("0")) {
                            // "datas" is required here; if it is missing, the whole response is
                            // dropped through the JSONException catch.
                            JSONArray jarray = jsonObject.getJSONArray("datas");
                            for (int i = 0; i < jarray.length(); i++) {
                                SortModel sm = new SortModel();
                                JSONObject obj = jarray.getJSONObject(i);
                                // These getString calls are strict. One entry missing any of these
                                // keys throws and discards the whole list, not just that entry.
                                String empid = obj.getString("empid");
                                String empname = obj.getString("empname");
                                String gender = obj.getString("gender");
                                String department = obj.getString("department");
                                String persition = obj.getString("persition");
                                String compphone = obj.getString("compphone");
                                String privatephone = obj.getString("privatephone");
                                String compemail = obj.getString("compemail");
                                String privateemail = obj.getString("privateemail");
                                String webchat = obj.getString("webchat");
                                String hiredate = obj.getString("hiredate");
                                String positivedate = obj.getString("positivedate");
                                String photopath = obj.getString("photopath");
                                String photoorgpath = obj.getString("photoorgpath");
                                String status = obj.getString("status");
                                // optString gives an empty string when "salutation" is absent,
                                // unlike the fields below, which stay null.
                                String title = obj.optString("salutation");
                                // optional fields stay null when missing
                                String signature = null;
                                String imid = null;
                                String entity = null;
                                String deptcode = null;
                                String suvisor1 = null;
                                String suvisor2 = null;
                                String isprotected = null;
                                String skype = null;
                                // Each optional key has its own try, so a missing "signature"
                                // leaves only signature null and the later lookups still run.
                                try {
                                    signature = obj.getString("signature");
                                } catch (Exception e) {
                                }
                                try {
                                    imid = obj.getString("imid");
                                } catch (Exception e) {
                                }
                                try {
                                    entity = obj.getString("entity");
                                } catch (Exception e) {
                                }
                                try {
                                    deptcode = obj.getString("deptcode");
                                } catch (Exception e) {
                                }
                                try {
                                    suvisor1 = obj.getString("suvisor1");
                                } catch (Exception e) {
                                }
                                try {
                                    suvisor2 = obj.getString("suvisor2");
                                } catch (Exception e) {
                                }
                                try {
                                    isprotected = obj.getString("isprotected");
                                } catch (Exception e) {
                                }	
                                try {
                                    skype = obj.getString("skype");
                                } catch (Exception e) {
                                }
                                // Stays null when "tags" is missing or is not an array.
                                JSONArray tags = null;
                                try {
                                    tags = obj.getJSONArray("tags");
                                } catch (Exception e) {
                                }

                                // The label stores the array's JSON text, for example ["a","b"].
                                // Both a missing array and an empty one give "".
                                if (tags != null && tags.length() > 0) {
                                    sm.setLabel(tags.toString());
                                } else {
                                    sm.setLabel("");
                                }

                                // The value of "empid" is stored through setEmployee.
                                sm.setEmployee(empid);
                                sm.setEmpname(empname);
                                sm.setGender(gender);
                                sm.setDepartment(department);
                                sm.setPersition(persition);
                                sm.setCompphone(compphone);
                                sm.setPrivatephone(privatephone);
                                sm.setCompemail(compemail);
                                sm.setPrivateemail(privateemail);
                                sm.setWebchat(webchat);
                                sm.setHiredate(hiredate);
                                sm.setPositivedate(positivedate);
                                sm.setPhotopath(photopath);
                                sm.setPhotoorgpath(photoorgpath);
                                sm.setStatus(status);
                                sm.setSignature(signature);
                                sm.setImid(imid);
                                sm.setEntity(entity);
                                sm.setDeptcode(deptcode);
                                sm.setSuvisor1(suvisor1);
                                sm.setSuvisor2(suvisor2);
                                sm.setIsprotected(isprotected);
                                sm.setSkype(skype);
                                sm.setSalutation(title);
                                // The list keeps the same order as the "datas" array.
                                mlist.add(sm);
                            }
                            // Sent only after every entry has parsed, so the receiver gets the
                            // complete list or nothing.
                            Message message = Message.obtain();
                            message.what = 1091;
                            message.obj = mlist;
                            handler.sendMessage(message);
                        } else if (jsonObject.getString("code").equals("1")) {
                            // The error branch needs a "msg" object with a "desc" string; a
                            // missing one throws and no message is sent.
                            JSONObject msgObject = jsonObject.getJSONObject("msg");
                            FailureMsgBean failBean = new FailureMsgBean(null);
                            StringBuffer sb = new StringBuffer();
                            // A semicolon is appended, so a desc of "Timeout" reaches the receiver
                            // as "Timeout;".
                            sb.append(msgObject.getString("desc"))
                                    .append(";");
                            failBean.setDesc(sb.toString());
                            Message message = Message.obtain();
                            message.obj = failBean;
                            message.what = 1092;
                            handler.sendMessage(message);
                        }

                    } catch (JSONException e) {
                        // A parse failure is only printed; no handler message follows.
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    // Reached only for the checked encoding exception; no handler message is sent
                    // here either.
                    e.printStackTrace();
                }
            }
        });

    }
}
