/*
 * Static helpers for third-party login. loadThirdLoginConfig picks a language code, GETs the login
 * configuration through OkHttpUtils, and broadcasts the first configuration entry under the action
 * "ThirdLoginConfiguRationTool". bindAccount POSTs a WeChat or mobile binding through
 * AsyncHttpController and broadcasts "BindWeChatMobile" with the mobile number when the server
 * answers code "0". The public static country codes and configPath are read each time a request is
 * made, so any value set on them first takes effect on the next call. Results reach other
 * components only through these broadcasts.
 */
package com.dorrafen.psa.activity.telephone.constants;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.bindlogin.activity.LoginBindActivity;
import com.dorrafen.psa.activity.bindlogin.model.LoginParameterModel;
import com.dorrafen.psa.activity.bindlogin.model.ThirdLoginConfiguRationModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.UrlBuilder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 获取第三方登录配置,绑定微信或手机账号
 */
public class ThirdLoginUtil {

    /**
     * Appended to the stored login base URL to form the configuration endpoint.
     */
    public static String configPath = "/app/sys/thirdloginconfiguration";// 获取第三方登录配置

    /**
     * The code sent as the language parameter is one of these two fields, so they must be set
     * before loadThirdLoginConfig is called.
     */
    public static String localCountryCode = "";
    public static String foreignCountryCode = "";

    public static void loadThirdLoginConfig(final Context context,String weChatCode) {
        String LanguageIndex = CookieTool.getValue(context, CookieTool.LanguageKeys.languageCookieName,
                CookieTool.LanguageKeys.languageIndex, Context.MODE_MULTI_PROCESS);

        String laguage;
        // With no stored language index, the device locale decides: if its country equals
        // localCountryCode the local code is used, otherwise the foreign one. A stored index of
        // "1" picks the local code, and any other value picks the foreign one.
        if (TextUtils.isEmpty(LanguageIndex)) {
            String currentLocal = Locale.getDefault().getCountry();
            if (localCountryCode.equals(currentLocal)) {
                laguage = localCountryCode;
            } else {
                laguage = foreignCountryCode;
            }
        } else {
            if ("1".equals(LanguageIndex)) {
                laguage = localCountryCode;
            } else {
                laguage = foreignCountryCode;
            }
        }

        Log.i("tag","LanguageIndex==11=="+LanguageIndex);
        Log.i("tag","LanguageIndex==22=="+laguage);

        String loginUrl = CookieTool.SessionKeys.loginUrl;
        // The stored base URL is read with loginUrl as both the preference file and the key, then
        // becomes "<base>/app/sys/thirdloginconfiguration?language=<code>".
        String url = CookieTool.getValue(context, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS) + configPath +"?language="+ laguage;

        Log.i("tag","url=="+url);

        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.url(url);
        getBuilder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only logged, so no broadcast is sent and listeners get no
                        // signal.
                        Log.e("TAG", "onError: " + e.toString());
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        Log.e("TAG", "onResponse: " + s.toString());
                        JSONObject obj = JSON.parseObject(s);
                        // Only a response code of "2" with a non-empty "datas" array leads to a
                        // broadcast.
                        if ("2".equals(obj.getString("code"))) {
                            JSONArray resultJSON = obj.getJSONArray("datas");
                            if (resultJSON != null && resultJSON.size() > 0) {
                                List<ThirdLoginConfiguRationModel> testList = new ArrayList<>(JSON.parseArray(resultJSON.toString(), ThirdLoginConfiguRationModel.class));
                                // Only the first configuration entry is used; the rest of the
                                // array is ignored.
                                ThirdLoginConfiguRationModel model = testList.get(0);
                                sendThirdLoginConfigBroadcast(context,model);
                            }
                        }
                    }
                });
    }

    //发送广播
    public static void sendThirdLoginConfigBroadcast(Context context, ThirdLoginConfiguRationModel model) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        intent.setAction("ThirdLoginConfiguRationTool");
        // The model goes into the bundle as a Serializable under "model", and receivers read it
        // back with that key.
        bundle.putSerializable("model", model);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);

    }


    //登陆绑定成功后发送广播
    public static void sendBindWeChatMobileBroadcast(Context context, String s) {
        Intent intent = new Intent();
        intent.setAction("BindWeChatMobile");
        Bundle bundle = new Bundle();
        // Receivers read the number under the key "mobile".
        bundle.putString("mobile",s);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }



    //绑定微信或手机账号
    public static void bindAccount(final Context context,final LoginParameterModel loginParam,String type) {
        // The URL depends on bindtype; an unknown bindtype leaves it null, and the method returns
        // below without sending anything.
        String actionURL = null;
        String bindtype = loginParam.getBindtype();
        RequestParams rp = new RequestParams();
        // WeChat binding sends oauthcode and the type argument; mobile binding sends mobile,
        // mobcode, isvalid and validcode, and type is not used.
        if (LoginParameterModel.BIND_WECHAT.equals(bindtype)) {
            actionURL = UrlBuilder.getInstance().buildUrlWithToken(context, LoginBindActivity.BIND_WECHAT_URL);
            //需要传的参数
            rp.add("oauthcode", loginParam.getOauthcode());
            rp.add("type", type);
        } else if (LoginParameterModel.BIND_MOBILE.equals(bindtype)) {
            actionURL = UrlBuilder.getInstance().buildUrlWithToken(context, LoginBindActivity.BIND_MOBILE_URL);
            rp.add("mobile", loginParam.getMobile());
            rp.add("mobcode", loginParam.getMobcode());
            rp.add("isvalid", loginParam.getIsvalid());
            rp.add("validcode", loginParam.getValidcode());
        } else {
            actionURL = null;
        }

        if(TextUtils.isEmpty(actionURL)){
            return;
        }
        AsyncHttpController asyncHttp = AsyncHttpController.getInstance(context);
        asyncHttp.post(context, actionURL, rp, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                String code = null;
                try {
                    // The response is cast to org.json.JSONObject, not the fastjson type used
                    // above; a missing "code" throws JSONException, which is caught and printed,
                    // and no broadcast is sent.
                    code = ((org.json.JSONObject) response).getString("code");
                    if("0".equals(code)){//0 bind success
                        // The broadcast carries loginParam's mobile value for both bind types.
                        sendBindWeChatMobileBroadcast(context,loginParam.getMobile());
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



}
