/*
 * Sends two kinds of approval POST requests for invoices and reports the outcome to the caller's
 * Handler as Message codes, not as return values. Both methods configure a new AsyncHttpClient for
 * each call and read the JSON "code" field. "0" means success, "1" carries failure descriptions,
 * and queryApprovers also accepts "2" with approver groups. Empty bodies and JSON errors give 905,
 * and transport failures give 1285 with the HTTP status. canRequestNow is a separate one-second
 * throttle that callers can check before sending.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.BaseParseData;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shared instance is available through getInstance, but the public constructors also let callers
 * make independent ones. Each instance keeps its own lastClickTime.
 */
public class KaiPiaoDataParser extends BaseParseData {
    public static String lastMessage = "";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static KaiPiaoDataParser instance = new KaiPiaoDataParser();
    /**
     * Applied to each client before posting, which gives a 30-second timeout.
     */
    private int timeoutMillis = 30000;
    /**
     * Starts at 0, so the first call to canRequestNow almost always passes.
     */
    public int lastClickTime = 0;
    private String logTag = "K_ParseData_KaiPiao";
    public static KaiPiaoDataParser getInstance() {
        return instance;
    }

    public KaiPiaoDataParser() {
        super();
    }

    public KaiPiaoDataParser(Context context) {
    }

    /**
     * Returns true at most once per second, and updates the stored time only when it returns true.
     */
    public boolean canRequestNow()
    {
        // Uses the low 32 bits of the current time. Math.abs below makes the check work whichever
        // way the difference falls.
        int newClickTime = (int) System.currentTimeMillis();
        // Example: with lastClickTime 5000, a call at 5600 returns false and keeps 5000. A call at
        // 6200 returns true and stores 6200.
        if (Math.abs(newClickTime - lastClickTime) > 1000)
        {
            lastClickTime = newClickTime;
            return true;
        } else
            return false;
    }

    /**
     * Asks for the approvers of a request. Possible results are 1617 (code "0"), 1619 with an
     * approver list (code "2"), 1430 with a FailureMsgBean (code "1"), 905 (empty or bad JSON) and
     * 1285 (network failure, status in arg1).
     */
    public void queryApprovers(final Handler handler,
                               RequestParams entry, String url) {
        // Creates a new client for each call, using the standard HTTP and HTTPS ports.
        // HttpClientConfigurer then applies the app's shared settings.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        // Every callback that runs sends its outcome through the given handler. The handler must
        // not be null.
        client.post(url, entry, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }
                // The status code is passed in arg1 so the receiver can tell HTTP errors apart.
                // With no response it is 0.
                Message message = Message.obtain();
                message.arg1 = statusCode;
                message.what = 1285;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                ArrayList<String> titles = new ArrayList<String>();
                List<ApproverInfo> approvers = new ArrayList<ApproverInfo>();
                try {
                    // An UnsupportedEncodingException here is only printed, and no message reaches
                    // the handler.
                    String response = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).info("onSuccess;" + response);
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        Message message;
                        // A "code" other than "0", "1" or "2" sends no message. A missing "code"
                        // throws JSONException and becomes 905.
                        if (jsonObject.getString("code").equals("0")){
                            message = Message.obtain();
                            message.what = 1617;
                            handler.sendMessage(message);
                        }
                        else if (jsonObject.getString("code").equals("2")){
                            JSONArray datas = jsonObject.getJSONArray("datas");
                            String templateid = null;
                            // Merges the appgroups of every entry in "datas" into one flat list,
                            // in order. Entry order is not kept as separate groups.
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject info = datas.getJSONObject(i);
                                JSONArray appgroups = info.getJSONArray("appgroups");
                                for (int j = 0; j < appgroups.length(); j++) {
                                    ApproverInfo approverlist = new ApproverInfo();
                                    JSONObject array = appgroups.getJSONObject(j);
                                    String approver = array.getString("approver");
                                    String approverName = array.getString("name");
                                    // templateid is never assigned in this loop, so every approver
                                    // gets a null group code.
                                    approverlist.setAppgroupcode(templateid);
                                    approverlist.setApprover(approver);
                                    approverlist.setName(approverName);
                                    approvers.add(approverlist);
                                    }
                            }
                            message = Message.obtain();
                            message.obj = approvers;
                            message.what = 1619;
                            handler.sendMessage(message);
                        }else if (jsonObject.getString("code").equals("1")) {
                            JSONArray msg = jsonObject.getJSONArray("msg");
                            FailureMsgBean failuremsg = new FailureMsgBean(null);
                            StringBuffer msgStr = new StringBuffer();
                            if (msg != null && msg.length() > 0) {
                                for (int i = 0; i < msg.length(); i++) {
                                    JSONObject object = msg.getJSONObject(i);
                                    msgStr.append(object.getString("desc")).append(";");
                                }
                            }
                            failuremsg.setDesc(msgStr.toString());
                            message = Message.obtain();
                            message.obj = failuremsg;
                            message.what = 1430;
                            handler.sendMessage(message);
                        }
                    } else {
                        // An empty body is reported the same way as unparseable JSON.
                        Message message = Message.obtain();
                        message.what = 905;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any malformed field in the loops above also ends here. Nothing already
                    // parsed is sent, only 905.
                    Message message = Message.obtain();
                    message.what = 905;
                    handler.sendMessage(message);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        });
    }
    /**
     * Submits an approval decision. Possible results are 1625 for code "0", 1430 with joined
     * descriptions for code "1", 905 for empty or bad JSON, and 1285 for network failure. Other
     * codes send nothing.
     */
    public void postApprove(final Handler handler,
                               RequestParams entry, String url) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeoutMillis);
        client.post(url, entry, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }
                Message message = Message.obtain();
                message.arg1 = statusCode;
                message.what = 1285;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                ArrayList<String> titles = new ArrayList<String>();
                try {
                    String response = new String(responseBody, "utf-8");
                    Logger.getLogger(logTag).info("onSuccess;" + response);
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        Message message;
                        if (jsonObject.getString("code").equals("0")){
                            message = Message.obtain();
                            message.what = 1625;
                            handler.sendMessage(message);
                        }else if(jsonObject.getString("code").equals("1")){
                            JSONArray msg = jsonObject.getJSONArray("msg");
                            FailureMsgBean failuremsg = new FailureMsgBean(null);
                            StringBuffer msgStr = new StringBuffer();
                            if (msg != null && msg.length() > 0) {
                                for (int i = 0; i < msg.length(); i++) {
                                    JSONObject object = msg.getJSONObject(i);
                                    msgStr.append(object.getString("desc")).append(";");
                                }
                            }
                            failuremsg.setDesc(msgStr.toString());
                            message = Message.obtain();
                            message.obj = failuremsg;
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
                    Message message = Message.obtain();
                    message.what = 905;
                    handler.sendMessage(message);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        });
    }

}
