/*
 * Sends the contact screen's HTTP calls with a fresh async client each time. Every outcome reaches
 * the caller's Handler as a Message whose what code names the result. Detail loads go through
 * getDetail, which treats response code "2" as success; save, import and delete go through post,
 * which treats "0" as success. Empty or unparseable bodies give 905, transport failures give 1285
 * with the HTTP status, and server errors give an ErrorInfo built from the msg descriptions.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.ErrorInfo;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the sales-chance contact screen: the contact's detail, save, import (make main
 * contact) and delete.
 */
public class ContactApi {

    private final String logTag;
    private final Class<?> detailType;
    private final int importSuccess;
    private final int importError;
    /**
     * The value is in milliseconds, so 30 seconds per request; it is applied to each new client.
     */
    private int timeout = 30 * 1000;

    public ContactApi() {
        // The default import codes are 1431 on success and 1432 on error.
        this("ContactApi", SaleChanceContactDetailBean.class, 1431, 1432);
    }

    /** A contact screen's requests whose detail parses as detailType and whose import answers with the two codes. */
    protected ContactApi(String logTag, Class<?> detailType, int importSuccess, int importError) {
        // Subclasses choose only the log tag, detail type and import codes; the detail, save and
        // delete codes are fixed in this class.
        this.logTag = logTag;
        this.detailType = detailType;
        this.importSuccess = importSuccess;
        this.importError = importError;
    }

    /** 1429 with the detail type (a SaleChanceContactDetailBean here). */
    public void getContactDetail(Handler handler, String url) {
        getDetail(handler, url, 1429, 1430);
    }

    public void saveContact(Handler handler, String url, RequestParams params) {
        post(handler, url, params, 1539, 1540);
    }

    public void importContact(Handler handler, String url, RequestParams params) {
        post(handler, url, params, importSuccess, importError);
    }

    public void deleteContact(Handler handler, String url, RequestParams params) {
        post(handler, url, params, 1561, 1568);
    }

    /**
     * GET; code "2" sends the first row of datas as the detail type with successCode, code "1" the
     * server's messages as an ErrorInfo with errorCode.
     */
    private void getDetail(final Handler handler, String url, final int successCode, final int errorCode) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject json = readBody(handler, responseBody);
                if (json == null) {
                    return;
                }
                // optString yields an empty string when code is absent, so such a reply falls to
                // the error branch. Example: {"code":"2","datas":[]} sends successCode with a null
                // detail, so the handler must accept null.
                if ("2".equals(json.optString("code"))) {
                    JSONArray datas = json.optJSONArray("datas");
                    Object detail = null;
                    if (datas != null && datas.length() > 0) {
                        // Only the first row is parsed; later rows are ignored.
                        detail = JSON.parseObject(datas.optJSONObject(0).toString(), detailType);
                    }
                    postMessage(handler, successCode, detail);
                } else {
                    postMessage(handler, errorCode, errorInfo(json));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                sendFailure(handler, statusCode, error);
            }
        });
    }

    /**
     * POST; code "0" sends successCode, any other code the server's messages as an ErrorInfo
     * with errorCode.
     */
    private void post(final Handler handler, String url, RequestParams params, final int successCode, final int errorCode) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject json = readBody(handler, responseBody);
                if (json == null) {
                    return;
                }
                // POST replies use "0" for success, unlike the "2" the GET path expects, and a
                // success message carries no data.
                if ("0".equals(json.optString("code"))) {
                    postMessage(handler, successCode, null);
                } else {
                    postMessage(handler, errorCode, errorInfo(json));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                sendFailure(handler, statusCode, error);
            }
        });
    }

    /**
     * Returns the parsed object, or posts 905 and returns null. Callers stop on null, so each
     * response produces exactly one message.
     */
    private JSONObject readBody(Handler handler, byte[] responseBody) {
        try {
            // A null body becomes an empty string, which skips parsing and also ends in 905.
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
        postMessage(handler, 905, null);
        return null;
    }

    /**
     * Joins the desc of every object in the msg array with no separator:
     * [{"desc":"A"},{"desc":"B"}] gives "AB". A missing msg array or non-object entries give empty
     * text. The same text goes into both message fields.
     */
    private ErrorInfo errorInfo(JSONObject json) {
        StringBuilder sb = new StringBuilder();
        JSONArray msgs = json.optJSONArray("msg");
        if (msgs != null) {
            for (int i = 0; i < msgs.length(); i++) {
                JSONObject msg = msgs.optJSONObject(i);
                if (msg != null) {
                    sb.append(msg.optString("desc"));
                }
            }
        }
        ErrorInfo info = new ErrorInfo();
        info.setMessage(sb.toString());
        info.setErrorMessage(sb.toString());
        return info;
    }

    private void postMessage(Handler handler, int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        // The handler must be non-null; the message is handled on the Handler's own thread, not
        // the network callback's.
        handler.sendMessage(message);
    }

    private void sendFailure(Handler handler, int statusCode, Throwable error) {
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
        }
        Message message = Message.obtain();
        // obj stays null and arg1 carries the HTTP status; the error is logged only when its
        // message is non-empty.
        message.what = 1285;
        message.arg1 = statusCode;
        handler.sendMessage(message);
    }
}
