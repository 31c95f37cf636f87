/*
 * Fetches a key-to-description lookup over HTTP and reports the outcome to the caller's Handler as
 * a Message. getChoose starts an asynchronous GET and returns at once. The response callbacks then
 * send at most one message: 1285 carrying the status code on failure, 1654 carrying a Map when the
 * JSON code is "2", or 1655 carrying joined error text when the code is "1". An empty body, any
 * other code or a JSON error sends nothing, so callers should not block waiting for a reply.
 */
package com.dorrafen.psa.model;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.parsedata.BaseParseData;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.DateUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseTableParseData extends BaseParseData {
    public static final String URL_CHOOSETABLE = "/app/comm/choosetable";
    /**
     * Logger name used for this class's request and response logging.
     */
    private String TAG = "ChooseTableParseData";

    /**
     * Timeout in milliseconds passed to setTimeout: 30000 ms is 30 seconds.
     */
    private int value = 30000;


    /**
     * 根据url获取数据
     *
     * @param handler
     * @param url
     */
    public void getChoose(final Handler handler, String url) {
        // A new client is created on each call, so concurrent requests share no client state; 80
        // and 443 are the ports given for plain and TLS schemes.
        AsyncHttpClient client = new AsyncHttpClient(true,
                80, 443);
        // Runs before setTimeout, so any timeout this configuration applies is replaced by the
        // value set on the next line.
        HttpClientConfigurer.configure(client);
        client.setTimeout(value);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // Logs only when the error has message text; the handler is notified either way.
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(TAG).info("onFailure;" + error.getMessage());
                }
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = null;
                try {
                    // UTF-8 is a charset every Java runtime must support, so the
                    // UnsupportedEncodingException branch is there only because the String
                    // constructor declares it.
                    str = new String(responseBody, "utf-8");
                    Logger.getLogger(TAG).debug("onSuccess;" + str);
                    Logger.getLogger("mainbj").debug("getLookup--data.length()=;" + DateUtil.formatFileSize(str.length()));
                    // An empty body sends no message at all.
                    if (!TextUtils.isEmpty(str)) {
                        JSONObject object = new JSONObject(str);
                        // getString throws when code is missing, which lands in the JSONException
                        // catch and sends nothing.
                        if (object.getString("code").equals("2")) {
                            //关键字对应描述（以键值对形式展示）
                            JSONArray datas = object.getJSONArray("datas");
                            Map<String, String> dataMap = new HashMap<String, String>();
                            if (datas != null && datas.length() > 0) {
                                // Every element's keys are merged into one flat map, and a key
                                // repeated in a later element replaces the earlier description:
                                // [{"a":"x"},{"a":"y"}] yields a=y.
                                for (int i = 0; i < datas.length(); i++) {
                                    JSONObject data = datas.getJSONObject(i);
                                    Iterator keys = data.keys();
                                    while (keys.hasNext()) {
                                        String key = String.valueOf(keys.next());
                                        // optString returns the text form of non-string values, so
                                        // numeric descriptions arrive as strings.
                                        String desc = data.optString(key);
                                        dataMap.put(key, desc);
                                    }
                                }
                            }
                            Message msg = Message.obtain();
                            msg.what = 1654;
                            msg.obj = dataMap;
                            handler.sendMessage(msg);
                        } else if (object.getString("code").equals("1")) {
                            //说明失败
                            JSONArray msgJsonArray = object.getJSONArray("msg");
                            // Every desc gets a trailing semicolon: entries A and B give "A;B;",
                            // and an empty array gives an empty string.
                            StringBuffer sb = new StringBuffer();
                            if (msgJsonArray != null && msgJsonArray.length() > 0) {
                                for (int i = 0; i < msgJsonArray.length(); i++) {
                                    JSONObject data = msgJsonArray.getJSONObject(i);
                                    sb.append(data.getString("desc"));
                                    sb.append(";");
                                }
                            }
                            Message msg = Message.obtain();
                            msg.obj = sb.toString();
                            msg.what = 1655;
                            handler.sendMessage(msg);
                        }
                    }

                } catch (JSONException e) {
                    // Parse errors are only printed, so the handler receives no message in this
                    // case.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        });
    }
}
