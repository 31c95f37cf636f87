/*
 * Runs two asynchronous HTTP requests and reports each outcome to a caller-supplied Handler as a
 * Message whose what code names the result. Both requests build a fresh client with the same
 * configurer and timeout. readBody decodes a successful response body as UTF-8 JSON, and the
 * server's code field then picks the success or error message. Error text is joined by messages
 * from the desc fields of the msg array, while transport failures go through sendFailure. The only
 * instance is created eagerly, and it holds no per-request state beyond the log tag and timeout.
 */
package com.dorrafen.psa.activity.crm.model;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.crm.customer.CustomerContactModel;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.ErrorInfo;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the contract communication screen: the customer's contacts and saving a
 * communication record.
 */
public class CrmDataManager {

    /**
     * Created at class load, so getInstance never returns null.
     */
    private static CrmDataManager instance = new CrmDataManager();

    private String logTag = "CrmDataManager";
    /**
     * Thirty seconds in milliseconds, applied to every client this class builds.
     */
    private int timeout = 30 * 1000;

    public static CrmDataManager getInstance() {
        return instance;
    }

    /**
     * Sends 2 with the contacts (contact id and name), 920 with the server's message text, 1285
     * when the request fails.
     */
    public void requestClientContacts(final Handler handler, String url) {
        // A new client per call, so settings from one request never carry over to the next.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null body, empty text or unparsable JSON all come back as null and are
                // reported as 920 with no text.
                JSONObject json = readBody(responseBody);
                if (json == null) {
                    postMessage(handler, 920, null);
                    return;
                }
                // Success here is the string code "2"; any other code, including a missing one
                // (optString gives ""), sends 920 with the joined messages.
                if ("2".equals(json.optString("code"))) {
                    List<CustomerContactModel> contacts = new ArrayList<CustomerContactModel>();
                    JSONArray datas = json.optJSONArray("datas");
                    // A missing datas array still sends 2 with an empty list, and entries that are
                    // not JSON objects are skipped.
                    if (datas != null) {
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject obj = datas.optJSONObject(i);
                            if (obj != null) {
                                // optString yields "" for a missing key, so an entry without a
                                // name is still added.
                                contacts.add(new CustomerContactModel(obj.optString("contact"), obj.optString("name")));
                            }
                        }
                    }
                    postMessage(handler, 2, contacts);
                } else {
                    postMessage(handler, 920, messages(json));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                sendFailure(handler, statusCode, error);
            }
        });
    }

    /**
     * Sends 18 when saved, 3 with an ErrorInfo otherwise, 1285 when the request fails.
     */
    public void saveCommunication(final Handler handler, RequestParams params, String url) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject json = readBody(responseBody);
                // Here success is code "0", unlike the contacts request; for example,
                // {"code":"1","msg":[{"desc":"x"}]} sends 3 with an ErrorInfo whose text is "x".
                if (json != null && "0".equals(json.optString("code"))) {
                    postMessage(handler, 18, null);
                } else if (json != null) {
                    ErrorInfo info = new ErrorInfo();
                    info.setErrorMessage(messages(json));
                    // Both message fields carry the same joined text.
                    info.setMessage(info.getErrorMessage());
                    postMessage(handler, 3, info);
                } else {
                    // An unreadable body sends 3 with a null obj, so a receiver must not assume it
                    // holds an ErrorInfo.
                    postMessage(handler, 3, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                sendFailure(handler, statusCode, error);
            }
        });
    }

    private JSONObject readBody(byte[] responseBody) {
        try {
            // A null body becomes "", which skips parsing and returns null below.
            String result = responseBody == null ? "" : new String(responseBody, "utf-8");
            Logger.getLogger(logTag).debug("onSuccess;" + result);
            if (!TextUtils.isEmpty(result)) {
                return new JSONObject(result);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on empty text and after either exception; callers treat null as an unreadable
        // reply.
        return null;
    }

    private String messages(JSONObject json) {
        StringBuilder sb = new StringBuilder();
        // Concatenates desc values with no separator: [{"desc":"a"},{"desc":"b"}] gives "ab", and
        // a missing msg array gives "".
        JSONArray msgs = json.optJSONArray("msg");
        if (msgs != null) {
            for (int i = 0; i < msgs.length(); i++) {
                JSONObject msg = msgs.optJSONObject(i);
                if (msg != null) {
                    sb.append(msg.optString("desc"));
                }
            }
        }
        return sb.toString();
    }

    private void postMessage(Handler handler, int what, Object obj) {
        // The message is delivered on the Handler's Looper thread, so receivers run there rather
        // than on the network callback's thread.
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    private void sendFailure(Handler handler, int statusCode, Throwable error) {
        // Logs only when the error has message text; the failure message is sent either way.
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
        }
        Message message = Message.obtain();
        message.what = 1285;
        // arg1 carries the HTTP status, and obj stays null.
        message.arg1 = statusCode;
        handler.sendMessage(message);
    }
}
