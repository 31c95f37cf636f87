/*
 * Holds the settings of one HTTP request in a plain mutable bean: form fields in insertion order,
 * tag, context, URL, reply type, and for downloads a save path and file name. The three setParams
 * overloads each start a fresh LinkedHashMap and turn every value into a string, so a later call
 * replaces earlier fields rather than adding to them. create() is only a static shorthand for the
 * constructor.
 */
package com.dorrafen.psa.HttpUtil.okhttps.bean.basebean;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request for ApiRequestSender: the form fields to post, the tag the call is registered under,
 * the type the reply is parsed into, and for downloads where the file is saved.
 */
public class RequestBean {
    /**
     * A LinkedHashMap keeps fields in the order they were put, so the posted form keeps the
     * caller's order. A repeated key keeps its first position but takes the last value.
     */
    private Map<String, String> params = new LinkedHashMap<String, String>();
    private String tag;
    private Context context;
    private String url;
    private Type type;
    private String savePath;
    private String fileName;

    public static RequestBean create() {
        return new RequestBean();
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, ?> params) {
        this.params = new LinkedHashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Null values become empty strings and the others go through String.valueOf, so an
                // Integer 5 becomes "5".
                this.params.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * Takes the plain fields of loopj params ("key=value&key2=value2").
     */
    public void setParams(RequestParams requestParams) {
        this.params = new LinkedHashMap<String, String>();
        if (requestParams == null || TextUtils.isEmpty(requestParams.toString())) {
            return;
        }
        // Rendering the params onto an empty base URL leaves only the encoded query. It is then
        // split back into pairs and decoded.
        String query = AsyncHttpClient.getUrlWithQueryString(false, "", requestParams);
        if (query.startsWith("?")) {
            query = query.substring(1);
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            // i > 0 skips pairs with no '=' and pairs with an empty key such as "=x". A pair like
            // "a=" gives key a with the value "".
            if (i > 0) {
                this.params.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this branch only satisfies
            // the checked exception and returns the text undecoded.
            return s;
        }
    }

    /**
     * Key and value in turn: "docid", id, "nextapp", next ...
     */
    public void setParams(String[] keyValues) {
        this.params = new LinkedHashMap<String, String>();
        if (keyValues == null) {
            return;
        }
        // Reads the array two entries at a time. With an odd length the last key has no value and
        // is dropped, so {"a","1","b"} gives only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            this.params.put(keyValues[i], keyValues[i + 1]);
        }
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
