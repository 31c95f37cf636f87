/*
 * Builds request URLs and parameter sets from the stored login base URL and the session values
 * read through CookieTool. The builders run on one shared instance and keep baseUrl, loginInfo and
 * requestUrl as fields that each call overwrites, logging the previous URL before building a new
 * one. Extra arguments are taken as key and value pairs and are appended, with URL-encoded values,
 * only when their count is even and non-zero; an odd count drops them all. buildParams instead
 * packs the session values and pairs into RequestParams for a request body.
 */
package com.dorrafen.psa.tool;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.prefs.CookieTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 1 url拼接 token docemp拼接到url中  2 可传入需要拼接的参数作为URL的参数
 */
public class UrlBuilder {

    private String cacheKey = "JointUrl";

    /**
     * Overwritten by every builder call; requestUrl keeps the last URL built, which the next call
     * logs first.
     */
    private Map<String, String> loginInfo = null;
    private String baseUrl = null;
    private String requestUrl = null;
    private UrlBuilder() {
    }
    private static final UrlBuilder INSTANCE = new UrlBuilder();

    public static UrlBuilder getInstance() {
        return INSTANCE;
    }


    /**
     * 拼接token
     *
     */
    public String buildUrlWithToken(Context ctx, String apiUrl, String... params) {
        Logger.getLogger(cacheKey).log(requestUrl);
        if (ctx == null) {
            return "";
        }
        baseUrl = CookieTool.getValue(ctx,CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
        loginInfo = CookieTool.getValues(ctx,CookieTool.SessionKeys.login,CookieTool.SessionKeys.token,CookieTool.SessionKeys.docEmp);
        try {
            requestUrl = baseUrl + apiUrl + "?token="
                    + URLEncoder.encode(loginInfo.get("token"), "utf-8");
            // Keys are appended as given and only values are encoded. Three arguments, for
            // instance, add nothing.
            if (params != null && params.length > 0 && params.length % 2 == 0) {
                // Only even indexes act, so params[i + 1] always exists once the length is even.
                for (int i = 0; i < params.length; i++) {
                    if (i % 2 == 0) {
                        requestUrl += "&" + params[i] + "=" + URLEncoder.encode(params[i + 1], "utf-8");
                    }

                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return requestUrl;
    }

    /**
     * 拼接docemp
     *
     */
    public String buildUrlWithDocemp(Context ctx, String apiUrl, String... params) {

        Logger.getLogger(cacheKey).log(requestUrl);

        baseUrl = CookieTool.getValue(ctx,CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
        loginInfo = CookieTool.getValues(ctx,CookieTool.SessionKeys.login,CookieTool.SessionKeys.token,CookieTool.SessionKeys.docEmp);
        Map<String, String> map = new HashMap<>();
        try {
            requestUrl = baseUrl + apiUrl + "?docemp="
                    + URLEncoder.encode(loginInfo.get("docemp"), "utf-8") + "&token="
                    + URLEncoder.encode(loginInfo.get("token"), "utf-8");
            if (params != null && params.length > 0 && params.length % 2 == 0) {
                for (int i = 0; i < params.length; i++) {
                    if (i % 2 == 0) {
                        map.put(params[i], params[i + 1]);
                        requestUrl += "&" + params[i] + "=" + URLEncoder.encode(params[i + 1], "utf-8");
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(cacheKey).log(requestUrl);
        return requestUrl;
    }

    /**
     * 拼接docemp和token
     *
     */
    public String buildUrlWithTokenDocemp(Context ctx, String apiUrl, String... params) {

        Logger.getLogger(cacheKey).log(requestUrl);
        baseUrl = CookieTool.getValue(ctx,CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
        loginInfo = CookieTool.getValues(ctx,CookieTool.SessionKeys.login,CookieTool.SessionKeys.token,CookieTool.SessionKeys.docEmp);
        Map<String, String> map = new HashMap<>();
        try {
            requestUrl = baseUrl + apiUrl + "?token="
                    + URLEncoder.encode(loginInfo.get("token"), "utf-8") + "&docemp="
                    + URLEncoder.encode(loginInfo.get("docemp"), "utf-8");
            if (params != null && params.length > 0 && params.length % 2 == 0) {
                for (int i = 0; i < params.length; i++) {
                    if (i % 2 == 0) {
                        map.put(params[i], params[i + 1]);
                        requestUrl += "&" + params[i] + "=" + URLEncoder.encode(params[i + 1], "utf-8");
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(cacheKey).log(requestUrl);
        return requestUrl;
    }
    /**
     * Static and independent of the shared fields; returns the stored base URL.
     */
    public static String getBaseUrl(Context ctx) {
        return CookieTool.getValue(ctx,CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
    }

    /**
     * 只拼接Url(不含其他参数)
     *
     */
    public String buildUrl(Context ctx, String apiUrl) {
        Logger.getLogger(cacheKey).log(requestUrl);
        baseUrl = CookieTool.getValue(ctx,CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
        requestUrl = baseUrl + apiUrl;
        Logger.getLogger(cacheKey).log(requestUrl);
        return requestUrl;
    }

    /**
     * token docemp 放入参数; other 转成数组以 endPoint 为键放入; params 按键值对放入
     */
    public static RequestParams buildParams(Context ctx, String endPoint, Object[] other, String... params) {

        Map<String, String> map = CookieTool.getValues(ctx,CookieTool.SessionKeys.login,CookieTool.SessionKeys.token,CookieTool.SessionKeys.docEmp);
        RequestParams mrParams = new RequestParams();

        mrParams.put("token", map.get("token"));
        mrParams.put("docemp", map.get("docemp"));
        JSONArray array = new JSONArray();
        if (other != null && other.length > 0) {
            for (int i = 0; i < other.length; i++) {
                array.put(other[i]);
            }
            mrParams.put(endPoint, array.toString());
        }
        if (params.length > 0 && params.length % 2 == 0) {
            for (int i = 0; i < params.length; i++) {
                if (i % 2 == 0) {
                    mrParams.put(params[i], params[i + 1]);
                }
            }
        }
        return mrParams;
    }

}
