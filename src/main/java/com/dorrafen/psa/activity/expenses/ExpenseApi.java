package com.dorrafen.psa.activity.expenses;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Address and credentials of the e-invoice (voucher) service used by ExpenseInvoiceListActivity.
 * baseUrl, appId and secret are taken from the login settings (CookieTool.ExpInvoiceKeys); each
 * falls back to its default when the setting is empty. The service wants a token first (tokenPath)
 * and then the token in the "token" header of every query, upload and delete.
 */
public class ExpenseApi {

    // 未配置时使用的默认值（服务地址与凭据由服务器登录设置下发）
    public static String defaultBaseUrl = "";
    public static String defaultAppId = "";
    public static String defaultSecret = "";

    /**
     * Reassigned at runtime from the login settings; these initializers only give the defaults
     * until that happens.
     */
    public static String baseUrl = defaultBaseUrl;
    public static String appId = defaultAppId;
    public static String secret = defaultSecret;

    public static String tokenPath = "/api/token";// 获取token
    public static String queryPath = "/api/voucher/query";// 查询发票
    public static String uploadPath = "/api/voucher/upload";// 上传发票
    public static String deletePath = "/api/voucher/delete";// 删除发票

    /**
     * Body of the token request: {"appId":..., "secret":...}; a null value is sent as "".
     */
    public static String buildTokenRequest(String appId, String secret) {
        JSONObject body = new JSONObject();
        try {
            // A missing value becomes an empty string, so both keys are always present in the
            // body.
            body.put("appId", appId == null ? "" : appId);
            body.put("secret", secret == null ? "" : secret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }
}
