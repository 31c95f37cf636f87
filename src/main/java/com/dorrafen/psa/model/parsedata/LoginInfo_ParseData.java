/*
 * Sends the app's login requests and turns the server's JSON replies into a LoginInfo object and
 * Handler messages; it also fetches the server's back-end version separately. loginOk gathers
 * credentials from a LoginParameterModel, falling back to saved preferences for user login. It
 * picks one of four login endpoints under the base URL stored by CookieTool and hands the request
 * to norLoginpost, which posts it and dispatches on the reply's code field. Results reach the
 * caller only as Messages whose what value marks the case, sent only when the Handler is non-null,
 * and several failure paths send nothing at all. isAllowedLoginAgain and restartLoginAgain share
 * one timestamp in the hai_mqtim preferences; loginOk does not consult it.
 */
package com.dorrafen.psa.model.parsedata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.bindlogin.model.LoginParameterModel;
import com.dorrafen.psa.activity.crm.chance.ChanceAutoAssign;
import com.dorrafen.psa.activity.crm.customer.bean.CustomerLoginModel;
import com.dorrafen.psa.activity.tc.AttendanceLicense;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.CalendarLicense;
import com.dorrafen.psa.model.ContractLicense;
import com.dorrafen.psa.model.DisplaySetting;
import com.dorrafen.psa.model.ExpenseLicence;
import com.dorrafen.psa.model.LoginInfo;
import com.dorrafen.psa.model.OutWork;
import com.dorrafen.psa.model.OverTime;
import com.dorrafen.psa.model.TimeSheetSetting;
import com.dorrafen.psa.model.materials.LoginMaterialsBean;
import com.dorrafen.psa.mqtt.message.MqttManager;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.GlobalState;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.RsaUtils;
import com.zendeNo.UpdateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holder of the login requests; none of its fields change after construction, so each
 * call works only from its arguments and from stored preferences.
 */
public class LoginInfo_ParseData extends BaseParseData {
    /**
     * Created lazily by getInstance and never reset, so one object serves the whole process.
     */
    private static LoginInfo_ParseData instance = null;
    private String TAG = "LoginInfo_ParseData";
    private int value = 30000;

    private String sign_Login = "Login";
    /**
     * Path appended to the stored login base URL; a base of host/ctx gives
     * host/ctx/app/sys/backversion.
     */
    private String GETBACKVERSION = "/app/sys/backversion";

    /**
     * Private so that instances come only from getInstance.
     */
    private LoginInfo_ParseData() {
    }

    /**
     * Synchronized on the class so two threads calling at once cannot each create an instance; the
     * first call creates it and every later call returns that same object.
     */
    public static synchronized LoginInfo_ParseData getInstance() {
        if (instance == null) {
            instance = new LoginInfo_ParseData();
        }
        return instance;
    }


    /**
     * 方法描述：后台版本解析
     *
     * @param handler
     * @param activity
     * @return void
     */
    public void getBackVersionData(final Handler handler, final Context activity) {
        // loginUrl serves as both the preferences file name and the key inside it; the value read
        // is the server base URL that the endpoints built in this class are appended to.
        String url = CookieTool.SessionKeys.loginUrl;
        // MODE_MULTI_PROCESS makes SharedPreferences reload the file from disk, so a base URL
        // written by another process is picked up here.
        String temp = CookieTool.getValue(activity, url, url, Context.MODE_MULTI_PROCESS);
        String type_url = temp + GETBACKVERSION;
        AsyncHttpController ahc = AsyncHttpController.getInstance(activity);
        ahc.setResetClient(false);

        // The GET is asynchronous: the method returns before any reply, and the caller learns the
        // outcome only through the handler, if at all.
        ahc.get(activity, type_url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object jsonData) {
                try {
                    JSONObject rootJson = null;
                    rootJson = (JSONObject) jsonData;

                    // Only code "2" is handled; any other code ends with no message, and a reply
                    // without a code field makes getString throw, which the catch below swallows.
                    if ("2".equals(rootJson.getString("code"))) {
                        JSONArray jsonArray = rootJson.getJSONArray("datas");
                        // getJSONArray throws when datas is absent, which also lands in the catch;
                        // an empty array returns here, again without any message.
                        if (jsonArray == null || jsonArray.length() <= 0) {
                            return;
                        }
                        // Every entry with a non-empty backversion is saved and triggers its own
                        // message, so with two such entries the stored value is the second one and
                        // the handler receives two messages.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            String backVersion = jo.optString("backversion");
                            if (!TextUtils.isEmpty(backVersion)) {
                                // Stores the version in the loginData preferences under the
                                // backVersion key; an entry whose backversion is missing gets ""
                                // from optString and is skipped without a message.
                                Map<String, String> map = CookieTool.toMap(CookieTool.UserInfoKeys.backVersion, backVersion);
                                CookieTool.saveMap(activity, CookieTool.UserInfoKeys.loginData, map);
                                Message message = Message.obtain();
                                // what 1665 carries no payload, so the new version is available to
                                // the handler only through the preferences just written.
                                message.what = 1665;
                                if (handler != null) {
                                    handler.sendMessage(message);
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A JSON error is only printed; the handler is told nothing, so a caller
                    // waiting for 1665 may never receive it.
                    e.printStackTrace();
                }


            }

            // Replies routed to onHaiSuccessOther are ignored and produce no message either.
            @Override
            public void onHaiSuccessOther(Object jsonData) {

            }
        });


    }


    /**
     * 如果再次登录,同时登录时间小于一分钟,不允许登陆
     *
     * @return
     */
    public boolean isAllowedLoginAgain(final Context activity) {
        // Compares now against a timestamp saved in hai_mqtim; that timestamp is written only when
        // none exists, so it marks the start of the window, not the most recent attempt.
        long timeMillis = System.currentTimeMillis();
        String time = CookieTool.getValue(activity, "hai_mqtim", "time", Context.MODE_PRIVATE);
        // With no saved time the current time is stored and login is allowed; this is the state on
        // first use and after restartLoginAgain clears hai_mqtim.
        if (TextUtils.isEmpty(time)) {//时间为空直接走登录
            CookieTool.saveValue(activity, "hai_mqtim", "time", timeMillis + "");

        } else {
            // A stored value that is not a decimal number makes parseLong throw
            // NumberFormatException, which propagates to the caller.
            Long e = Long.parseLong(time);
            Logger.getLogger("NotificationReceiver--").info("..........timeMillis - e=" + (timeMillis - e));
            // Example: saved 1,000,000 and now 1,030,000 give 30,000 ms, under 60,000, so login is
            // refused; at 1,070,000 the gap is 70,000 and it is allowed. A clock set backwards
            // gives a negative gap, which also refuses. Since the saved time is not refreshed
            // here, every call after the first minute returns true until restartLoginAgain clears
            // it.
            if (timeMillis - e < 60000L) {//判断两次登录的时间,低于一分钟取消登录
                return false;
            }
        }
        return true;
    }

    /**
     * 方法描述：获取登录登录信息
     *
     * @param handler
     * @param activity
     * @param lpm 登录参数
     * @return void
     */
    public synchronized void loginOk(final Context activity,
                                     final Handler handler, LoginParameterModel lpm) {

        // saveUpdateFlag(false) runs first on every attempt, whatever the login type and whether
        // or not the login later succeeds.
        UpdateManager umr = new UpdateManager(activity, null);
        umr.saveUpdateFlag(false);

        String type_url = null;
        RequestParams requestParams = new RequestParams();
        // All fields are read from lpm before any branch, so lpm must not be null; only userId and
        // pwd get a fallback, and only in the user-login branch.
        String userId = lpm.getUserid();
        String pwd = lpm.getPwd();
        String oauthtype = lpm.getOauthtype();
        String mobcode = lpm.getMobcode();
        String mobile = lpm.getMobile();
        String validcode = lpm.getValidcode();
        String oauthcode = lpm.getOauthcode();

        // LoginPw2 holds the saved user id and password under login_userId2 and login_pw2, used
        // only when the model leaves them null.
        SharedPreferences sp = activity.getSharedPreferences("LoginPw2", Context.MODE_MULTI_PROCESS);
        String url = CookieTool.SessionKeys.loginUrl;
        // Same stored base URL as getBackVersionData; each branch below appends its own path to
        // it, e.g. base plus /app/sys/login for user login.
        String temp = CookieTool.getValue(activity, url, url, Context.MODE_MULTI_PROCESS);
        String agent = null;
        agent = DateUtil.getDeviceDescription(activity);
        Logger.getLogger(TAG).info("..........agent=" + agent);
        DateUtil.getInstance().getVersionName(activity);

        // agent, dtoken, essversion and device are sent with every login type; the branches below
        // only add the fields specific to each type.
        requestParams.add("agent",agent);
        // dtoken and device are read from ModuleConfig.userId and GlobalState.value at the moment
        // loginOk runs, so the request carries whatever those hold then.
        requestParams.add("dtoken", ModuleConfig.userId);
        // essversion is a fixed string, not derived from the installed app.
        requestParams.add("essversion", "70901");// 版本信息

        requestParams.add("device", GlobalState.value);

        //login or auto_login
        if (LoginParameterModel.LOGIN_AUTO.equals(oauthtype)) {
            // Auto login sends the token held by MqttManager in place of credentials; no user id
            // or password is added on this path.
            String token = MqttManager.getInstance(activity).getToken();
            type_url = temp + "/app/sys/autologin";
            requestParams.add("token", token);
        } else if (LoginParameterModel.LOGIN_USER.equals(oauthtype)) {
            // Only null falls back to the saved value; an empty string from the model is kept and
            // sent as empty.
            if (userId == null) {
                userId = sp.getString("login_userId2", "");
            }
            if (pwd == null) {
                pwd = sp.getString("login_pw2", "");
            }
            type_url = temp + "/app/sys/login";
            requestParams.add("userid", userId);
            // An empty password is sent as empty text; any other password goes through
            // RsaUtils.encrypt with the fixed key string below, so only the encrypted form is put
            // in the request.
            if (TextUtils.isEmpty(pwd)) {
                requestParams.add("pwd", pwd);
            } else {

                requestParams.add("pwd", RsaUtils.encrypt(pwd,
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCiB5uTqIYhO0mnn80AcbPlRre1nEGOLKrXsatbeoEu9103kDIWZmj6dshKdH5fTN94SvMSiA9n14HJLW6MWo1eeZ7B/hLJQg/Zo9XDYXYJczHoAHmOba85ne7/vv3rTo3GF0keAmJyMNXlitoh2gH2FBCbd5Op6uD4mn1YM8KiawIDAQAB"));
            }
        } else if (LoginParameterModel.LOGIN_MOBILE.equals(oauthtype)) {
            // Mobile login sends mobcode, mobile and validcode exactly as the model holds them,
            // with no saved-value fallback.
            type_url = temp + "/app/sys/mobilelogin";
            requestParams.add("mobcode", mobcode);
            requestParams.add("mobile", mobile);
            requestParams.add("validcode", validcode);
        } else if (LoginParameterModel.LOGIN_WECHAT.equals(oauthtype)) {
            // The wechatlogin endpoint receives only the oauthcode from the model.
            type_url = temp + "/app/sys/wechatlogin";
            requestParams.add("oauthcode", oauthcode);
        }

		Logger.getLogger(TAG).info(
				"..........=" + temp);
        Log.i("tag","AUTOLOGIN_1请求："+type_url);


        Logger.getLogger("NotificationReceiver--").info("..........isAllowed= -- else");
        Logger.getLogger(TAG).info("..........type_url= -- requestParams" + type_url);
        // If oauthtype matched none of the four constants, type_url is still null here and is
        // passed on as is, with only the common parameters.
        norLoginpost(handler, type_url, requestParams, activity, lpm);
    }


    /**
     * Posts one login request and turns the reply into handler messages; it returns at once, and
     * all parsing runs later in the response callbacks. lpm is used only after a successful reply,
     * either sent back on the bind case or supplying the login type when the cookie is written.
     */
    public void norLoginpost(Handler handler, String url,
                             RequestParams requestParams, Context activity, LoginParameterModel lpm) {
        // The anonymous response handler can only capture final locals, hence these copies of the
        // parameters.
        final Handler handlers = handler;
        final Context context = activity;
        Log.i("tag", "aiSelectHome==url==" + url);
        // A fresh client per call rather than the shared AsyncHttpController, so the settings
        // below apply only to this login; the arguments turn NoHttpResponseException fixing off
        // and use ports 80 and 443.
        AsyncHttpClient httpUtil = new AsyncHttpClient(false, 80, 443);
        // 使用自定义的配置
        HttpClientConfigurer.configure(httpUtil);
        // Set after HttpClientConfigurer runs, so this 15,000 ms timeout overrides any timeout the
        // configurer applied.
        httpUtil.setTimeout(15000);
        httpUtil.post(context, url, requestParams,
                new AsyncHttpResponseHandler() {
                    // Network errors and non-2xx statuses arrive here; the HTTP status goes in
                    // arg1 in both cases so the handler receives it with the message.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {

                        Logger.getLogger(TAG).error(
                                "statusCode=" + statusCode);
                        Logger.getLogger(TAG).error(
                                "onFailure--->" + error.getMessage());
                        // 监听失败回调
                        if (error instanceof SSLHandshakeException) {
                            // A TLS handshake failure is reported separately, as what 1664.
                            Message message = Message.obtain();
                            message.arg1 = statusCode;
                            message.what = 1664;

                            if (handlers != null) {
                                handlers.sendMessage(message);
                            }
                        } else {
                            // Every other failure, timeouts and error statuses included, is
                            // reported as what 1285.
                            Message message = Message.obtain();
                            message.arg1 = statusCode;
                            message.what = 1285;
                            if (handlers != null) {
                                handlers.sendMessage(message);
                            }
                        }
                    }

                    // Runs for a 2xx reply; the body is parsed and the code field decides which
                    // message, if any, the handler gets. Codes other than 2, 1, 7, 4 and 8 send
                    // nothing.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        Log.i(TAG, "httpUtil success" + "statusCode:" + statusCode);
                        // Start time for the elapsed-time log in the code "1" branch.
                        final long loginTime = System.currentTimeMillis();
                        try {
                            // **************************** Json解析开始 *************************
                            String data = new String(responseBody, "utf-8");//若有中文,进行转码解析

                            Log.i(TAG, "httpUtil refproj:" + data.length());
                            Log.i("tag","AUTOLOGIN_2响应："+data.length());

                            Logger.getLogger(TAG).info("onSuccess;" + data.length());
                            Logger.getLogger("mainbj").info("--data.length()=;" + DateUtil.formatFileSize(data.length()));
                            // An empty body returns with no message, so the caller hears neither
                            // success nor failure; a null body throws in new String and ends in
                            // the outer catch with the same silent result.
                            if (TextUtils.isEmpty(data)) {
                                return;
                            }
                            // Malformed JSON or a missing code field throws here or just below and
                            // ends in the outer catch, again without a message.
                            JSONObject rootJson = new JSONObject(data);
                            Logger.getLogger(TAG)
                                    .info("onSuccess;code=" + rootJson.getString("code"));
                            // One LoginInfo serves every entry of datas: fields from a later entry
                            // overwrite those of an earlier one, and each entry sends its own
                            // message pointing at this same object.
                            LoginInfo loginInfo = new LoginInfo();// 认证信息在cookie中保存
                            if (rootJson.getString("code").equals("2")) {
                                // getJSONArray throws when datas is absent; an empty array returns
                                // here without a message.
                                JSONArray jsonArray = rootJson.getJSONArray("datas");
                                if (jsonArray == null || jsonArray.length() <= 0) {
                                    return;
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    // notbind and invalidmobcode are read first because they
                                    // decide, at the end of this entry, which of three messages is
                                    // sent; optString gives "" for a missing key, which selects
                                    // the normal success path.
                                    String notbind = jo.optString("notbind");//新用户登录需要绑定(0:不进行处理,1:跳转到绑定界面)
                                    String validcode = jo.optString("invalidmobcode");//手机验证确认(同一个手机号多次验证失败,不在接收短信,直接进入登录失败界面)
                                    String invalidmessage = jo.optString("message");

                                    // token stays null when the key is missing, since getString
                                    // throws and the empty catch leaves it unset.
                                    String token = null;
                                    try {
                                        token = jo.getString("token");
                                    } catch (Exception e) {
                                    }
                                    // empid, empname, wfflag, swmultcurn, funtcurr and fundecimal
                                    // use getString, which throws on a missing key; if wfflag were
                                    // missing, every setter after it in this block is skipped,
                                    // while token, empid and empname stay set. The optString
                                    // fields further down store "" for a missing key.
                                    try {
                                        loginInfo.setToken(token);
                                        loginInfo.setEmpid(jo.getString("empid"));
                                        loginInfo.setEmpname(jo.getString("empname"));
                                        loginInfo.setWfflag(jo.getString("wfflag"));
                                        loginInfo.setSwmultcurn(jo.getString("swmultcurn"));
                                        loginInfo.setFuntcurr(jo.getString("funtcurr"));
                                        loginInfo.setFundecimal(jo.getString("fundecimal"));
                                        loginInfo.setRatetype(jo.optString("ratetype"));
                                        loginInfo.setImid(jo.optString("imid"));
                                        loginInfo.setIsctlanguage(jo.optString("isctlanguage"));
                                        loginInfo.setIssimplified(jo.optString("issimplified"));
                                        loginInfo.setIsopeninquiry(jo.optString("isopeninquiry"));

                                        //发票扫描
                                        loginInfo.setIsinvoicescanning(jo.optString("isinvoicescanning"));

                                        //创建项目权限(ESS-P,M 是否有权限)(0:没有,1:有)
                                        loginInfo.setIscreatproj(jo.optString("iscreatproj"));

                                        //标识多账套: 1为有多账套,相反为没有多账套;
                                        loginInfo.setMultiaccount(jo.optString("multiaccount"));
                                        //是否支持无现金报销
                                        loginInfo.setIssupportcash(jo.optString("issupportcash"));
                                        //会计实体
                                        loginInfo.setAccountingentity(jo.optString("accountingentity"));
                                        //会计实体描述
                                        loginInfo.setAccountingentitydesc(jo.optString("accountingentitydesc"));

                                        /**
                                         *  SWPROJCODE   项目编码：0 手工输入   1 按规则模式
                                         *  SWMATERIAL  ESS用品存货限制：0,1
                                         *  SWEQUIPMENT 用户设备登记限制：0,1
                                         *  assoptshptrecg  货物签收：0,1
                                         *  assoptitemcostingby 物料计价方法：1 已使用先出法(FIFO:first in first out),2 移动平均值(amm:moving average)
                                         *
                                         * */
                                        //物料计价方法：1 已使用先出法(FIFO:first in first out),2 移动平均值(amm:moving average)
                                        loginInfo.setAssoptitemcostingby(jo.optString("assoptitemcostingby"));
                                        //货物签收：0,1
                                        loginInfo.setAssoptshptrecg(jo.optString("assoptshptrecg"));
                                        //用户设备登记限制：0,1
                                        loginInfo.setSwequipment(jo.optString("swequipment"));
                                        //ESS用品存货限制：0,1
                                        loginInfo.setSwmaterial(jo.optString("swmaterial"));
                                        //项目编码：0 手工输入   1 按规则模式
                                        loginInfo.setSwprojcode(jo.optString("swprojcode"));
                                        //技术栈所需 登录用户id
                                        loginInfo.setLoginuserid(jo.optString("userid"));
                                        loginInfo.setSwprodvalue(jo.optString("swprodvalue"));
                                        //预算模块是否开启
                                        loginInfo.setSwbudget(jo.optString("swbudget"));
                                        //费用支出是否拆分
                                        loginInfo.setSwexpdisburse(jo.optString("swexpdisburse"));
                                        //签字图片   0（默认值，不可用）/并且获取不到传值  1，可用）
                                        loginInfo.setImsig(jo.optString("imsig"));
                                        //单公司版本（0（默认值，不可用）/并且获取不到传值  1，可用）
                                        loginInfo.setSwonecompany(jo.optString("swonecompany"));
                                        //标识是否显示“收益”字段
                                        loginInfo.setSwgains(jo.optString("swgains"));
                                        //当前用户所属的部门作为父结点下的所有子部门。
                                        loginInfo.setContteam(jo.optString("contteam"));
                                    } catch (Exception e) {
                                    }

                                    // From here each field has its own try, so one missing key
                                    // affects only that field; getString keys stay unset when
                                    // missing, optString keys get "" or the given default.
                                    try {
                                        loginInfo.setIsprotected(jo.getString("isprotected"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        loginInfo.setBackversion(jo.getString("backversion"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        loginInfo.setRegion(jo.optString("region"));//获得localBase
                                    } catch (Exception e) {
                                    }
                                    try {
                                        loginInfo.setContpriceset(jo.optString("contpriceset"));//是否隐私合同金额
                                    } catch (Exception e) {
                                    }

                                    try {
                                        loginInfo.setPsatype(jo.getString("psatype"));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        loginInfo.setComname(jo.getString("comname"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        loginInfo.setMqurl(jo.getString("mqurl"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        loginInfo.setMquser(jo.getString("mquser"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        loginInfo.setMqpwd(jo.getString("mqpwd"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        loginInfo.setBiexpiredate(jo.getString("biexpiredate"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        loginInfo.setLstres(jo.getString("lstres"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        loginInfo.setEntity(jo.getString("entity"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        loginInfo.setDeptcode(jo.getString("deptcode"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        loginInfo.setCountry(jo.getString("country"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        // swproduct, usertype, poctype, cardid and swclockot pass
                                        // an explicit "" default, the same result optString gives
                                        // without one.
                                        loginInfo.setSwproduct(jo.optString("swproduct", ""));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        loginInfo.setUsertype(jo.optString("usertype", ""));//用户类型,0(普通用户,1:CRM用户)
                                    } catch (Exception e) {
                                    }
                                    try {
                                        loginInfo.setPoctype(jo.optString("poctype", ""));//POC显示(0,1)
                                    } catch (Exception e) {
                                    }
                                    try {
                                        // comid uses getString, so it stays unset, not "", when
                                        // the key is missing.
                                        loginInfo.setComid(jo.getString("comid"));//公司ID
                                    } catch (Exception e) {
                                    }
                                    try {
                                        loginInfo.setCardid(jo.optString("cardid", ""));//身份证号
                                    } catch (Exception e) {
                                    }

                                    try {
                                        loginInfo.setSwclockot(jo.optString("swclockot", ""));
                                    } catch (Exception e) {
                                    }
                                    // The label only names the block; nothing breaks to it, so it
                                    // just scopes the variables inside. The same holds for every
                                    // other label below.
                                    year:
                                    {
                                        try {
                                            // The timesheet object and its first seven keys,
                                            // timeeach through swtmholidy, are required: if any is
                                            // missing the exception skips setTimeSheetSetting, and
                                            // loginInfo gets no TimeSheetSetting from this entry.
                                            JSONObject timesheetSettingData = jo
                                                    .getJSONObject("timesheet");
                                            TimeSheetSetting tss = new TimeSheetSetting();
                                            tss.setTimeeach(timesheetSettingData
                                                    .getString("timeeach"));
                                            tss.setMaxworktm(timesheetSettingData
                                                    .getString("maxworktm"));
                                            tss.setWorktime(timesheetSettingData
                                                    .getString("worktime"));
                                            tss.setBtime(timesheetSettingData
                                                    .getString("btime"));
                                            tss.setEtime(timesheetSettingData
                                                    .getString("etime"));
                                            tss.setTmformat(timesheetSettingData
                                                    .getString("tmformat"));
                                            tss.setSwtmholidy(timesheetSettingData.getString("swtmholidy"));
                                            tss.setMulentry(timesheetSettingData.optString("mulentry"));
                                            tss.setIsshowsettlement(timesheetSettingData.optString("isshowsettlement"));
                                            tss.setIsenabledoc(timesheetSettingData.optString("isenabledoc"));
                                            tss.setTssrctype(timesheetSettingData.optString("tssrctype"));
                                            tss.setSwtime(timesheetSettingData.optString("swtime"));
                                            // 午休开始取不到时不再读取结束时间
                                            String blunch = null;
                                            String elunch = null;
                                            try {
                                                blunch = timesheetSettingData
                                                        .getString("blunch");
                                                elunch = timesheetSettingData
                                                        .getString("elunch");
                                            } catch (Exception e) {
                                            }

                                            // optfld, notesreq and allowminus are each optional on
                                            // their own: a missing key leaves that one null, not
                                            // the "" optString would give.
                                            String optfld = null;
                                            try {
                                                optfld = timesheetSettingData
                                                        .getString("optfld");
                                            } catch (Exception e) {
                                            }
                                            String notesreq = null;
                                            try {
                                                notesreq = timesheetSettingData
                                                        .getString("notesreq");
                                            } catch (Exception e) {
                                            }

                                            String allowminus = null;
                                            try {
                                                allowminus = timesheetSettingData
                                                        .getString("allowminus");
                                            } catch (Exception e) {
                                            }
                                            tss.setBlunch(blunch);
                                            tss.setElunch(elunch);
                                            tss.setOptfld(optfld);
                                            tss.setNotesreq(notesreq);
                                            tss.setAllowminus(allowminus);
                                            // Reached only after every required key was read, so a
                                            // TimeSheetSetting stored on loginInfo always has all
                                            // its required values.
                                            loginInfo.setTimeSheetSetting(tss);

                                        } catch (Exception e) {
                                        }
                                    }

                                    // 加班配置取不到时不再读取外出配置
                                    ot:
                                    {
                                        // calmethod, refproj and tsmethod are required to build
                                        // OverTime; if any is missing, neither the overtime nor
                                        // the outwork settings are stored.
                                        try {
                                            JSONObject overtimeData = jo
                                                    .getJSONObject("overtime");
                                            String calmethod = overtimeData
                                                    .getString("calmethod");
                                            String refproj = overtimeData
                                                    .getString("refproj");
                                            String tsmethod = overtimeData
                                                    .getString("tsmethod");
                                            OverTime ot = new OverTime(calmethod,
                                                    refproj, tsmethod);
                                            //otblunch	otelunch	isshowot	iseditot	clockshow
                                            ot.setOtblunch(overtimeData.optString("otblunch"));
                                            ot.setOtelunch(overtimeData.optString("otelunch"));
                                            ot.setIsshowot(overtimeData.optString("isshowot"));
                                            ot.setIseditot(overtimeData.optString("iseditot"));
                                            ot.setClockshow(overtimeData.optString("clockshow"));
                                            // setOverTime runs before outwork is read, so a
                                            // missing outwork object or swdetail still leaves the
                                            // overtime settings in place.
                                            loginInfo.setOverTime(ot);
                                            Log.i(TAG, "httpUtil overtime:" + refproj);

                                            // outwork must be present with swdetail for an OutWork
                                            // to be stored; check is optional and becomes "" when
                                            // absent.
                                            JSONObject outworkData = jo
                                                    .getJSONObject("outwork");
                                            String swdetail = outworkData
                                                    .getString("swdetail");
                                            OutWork outWork = new OutWork(swdetail);
                                            outWork.setCheck(outworkData.optString("check"));
                                            loginInfo.setOutWork(outWork);
                                        } catch (Exception e) {
                                        }
                                    }


                                    mat:
                                    {
                                        try {
                                            // getJSONObject throws when materials is missing,
                                            // which lands in the catch; otherwise only a non-empty
                                            // object creates a LoginMaterialsBean from its
                                            // eqwfbase, and an empty one leaves none set.
                                            JSONObject matrialData = jo
                                                    .getJSONObject("materials");
                                            if (matrialData != null && matrialData.length() > 0) {
                                                String eqwfbase = matrialData.optString("eqwfbase");
                                                LoginMaterialsBean bean = new LoginMaterialsBean(eqwfbase);
                                                loginInfo.setMaterialsBean(bean);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }


                                    // The display flags start as null so that a missing display
                                    // object or key leaves the matching DisplaySetting argument
                                    // null.
                                    String ots = null;
                                    String lvs = null;
                                    String tss = null;
                                    String tcs = null;
                                    String ows = null;
                                    String exps = null;
                                    String cas = null;
                                    String coms = null;
                                    String bks = null;
                                    String bus = null;
                                    String tdls = null;
                                    String biss = null;
                                    String docs = null;
                                    String cuss = null;
                                    String cons = null;
                                    String opps = null;
                                    String logs = null;
                                    String contract1 = null;
                                    String eqpuse1 = null;
                                    String mat1 = null;
                                    String outproj1 = null;
                                    String inv1 = null;//参照发票
                                    String poc1 = null;
                                    String cash1 = null;
                                    String appeal1 = null;
                                    String taskcoop1 = null;
                                    String erout1 = null;
                                    String matdelivery1 = null;
                                    String projmanage1 = null;
                                    String payment1 = null;
                                    String conrenewal1 = null;
                                    String busdocument1 = null;
                                    String setproj1 = null;
                                    String teamts = null;
                                    DisplaySetting ds = null;
                                    dis:
                                    {
                                        // displayJson stays null when display is missing; each
                                        // getString below then throws a NullPointerException that
                                        // its own catch swallows, so every flag stays null.
                                        JSONObject displayJson = null;
                                        try {
                                            displayJson = jo
                                                    .getJSONObject("display");
                                        } catch (Exception e) {
                                        }

                                        try {
                                            ots = displayJson.getString("ot");
                                        } catch (Exception e) {
                                        }
                                        try {
                                            lvs = displayJson.getString("lv");
                                        } catch (Exception e) {
                                        }
                                        try {
                                            tss = displayJson.getString("ts");
                                        } catch (Exception e) {
                                        }
                                        try {
                                            tcs = displayJson.getString("tc");
                                        } catch (Exception e) {
                                        }

                                        try {
                                            ows = displayJson.getString("ow");
                                        } catch (Exception e) {
                                        }
                                        try {
                                            exps = displayJson.getString("exp");
                                        } catch (Exception e) {
                                        }

                                        try {
                                            cas = displayJson.getString("ca");
                                        } catch (Exception e) {
                                        }
                                        try {
                                            coms = displayJson.getString("com");
                                        } catch (Exception e) {
                                        }

                                        try {
                                            bks = displayJson.getString("bk");
                                        } catch (Exception e) {
                                        }
                                        try {
                                            bus = displayJson.getString("bu");
                                        } catch (Exception e) {
                                        }

                                        try {
                                            tdls = displayJson.getString("tdl");
                                        } catch (Exception e) {
                                        }
                                        try {
                                            biss = displayJson.getString("bi");
                                        } catch (Exception e) {
                                        }

                                        try {
                                            docs = displayJson.getString("doc");
                                        } catch (Exception e) {
                                        }
                                        try {
                                            cuss = displayJson.getString("cus");
                                        } catch (Exception e) {
                                        }

                                        try {
                                            cons = displayJson.getString("con");
                                        } catch (Exception e) {
                                        }
                                        try {
                                            opps = displayJson.getString("opp");
                                        } catch (Exception e) {
                                        }

                                        try {
                                            logs = displayJson.getString("log");
                                        } catch (Exception e) {
                                        }
                                        try {
                                            // cont uses optString, so a display object without
                                            // cont gives "" rather than null.
                                            contract1 = displayJson.optString("cont");
                                        } catch (Exception e) {
                                        }
                                        // 任一项取不到时,其后各项保持为空
                                        try {
                                            eqpuse1 = displayJson.getString("eqpuse");
                                            mat1 = displayJson.getString("mat");
                                            outproj1 = displayJson.getString("outproj");
                                            inv1 = displayJson.getString("inv");
                                            poc1 = displayJson.getString("poc");
                                            cash1 = displayJson.getString("cash");
                                            appeal1 = displayJson.getString("appeal");
                                        } catch (Exception e) {
                                        }
                                        try {
                                            // From taskcoop onward optString is used, so missing
                                            // keys become "" whenever the display object exists.
                                            taskcoop1 = displayJson.optString("taskcoop");
                                        } catch (Exception e) {
                                        }
                                        try {
                                            erout1 = displayJson.optString("erout");
                                        } catch (Exception e) {
                                        }
                                        try {
                                            matdelivery1 = displayJson.optString("matdelivery");
                                        } catch (Exception e) {
                                        }
                                        try {
                                            projmanage1 = displayJson.optString("projmanage");
                                        } catch (Exception e) {
                                        }
                                        try {
                                            payment1 = displayJson.optString("payment");
                                        } catch (Exception e) {
                                        }
                                        try {
                                            conrenewal1 = displayJson.optString("conrenewal");
                                            busdocument1 = displayJson.optString("busdocument");
                                            setproj1 = displayJson.optString("setproj");
                                            teamts = displayJson.optString("teamts");
                                        } catch (Exception e) {
                                        }


                                        // The eleventh argument is always "1", not a value from
                                        // the reply. The object is built even when display is
                                        // missing, but it reaches loginInfo only through the try
                                        // below.
                                        ds = new DisplaySetting(ots,
                                                lvs, tss, tcs, ows, exps, cas,
                                                coms, bks, bus, "1", tdls, biss,
                                                docs, cuss, cons, opps, logs, contract1, eqpuse1, mat1, outproj1, inv1, poc1, cash1, appeal1, taskcoop1, erout1, matdelivery1);
                                        ds.setProjmanage(projmanage1);
                                        ds.setPayment(payment1);
                                        ds.setConrenewal(conrenewal1);
                                        ds.setBusdocument(busdocument1);
                                        ds.setSetproj(setproj1);
                                        ds.setTeamts(teamts);

                                        // With displayJson null the first optString here throws
                                        // and setDisplaySetting is skipped, so a reply without
                                        // display leaves loginInfo with no DisplaySetting at all
                                        // rather than one full of nulls.
                                        try {
                                            //tcsummary	tclocation
                                            ds.setTcsummary(displayJson.optString("tcsummary"));
                                            ds.setTclocation(displayJson.optString("tclocation"));
                                            ds.setProjclock(displayJson.optString("projclock"));
                                            //标书管理
                                            ds.setBidmanage(displayJson.optString("bidmanage"));
                                            ds.setProjexp(displayJson.optString("projexp"));
                                            loginInfo.setDisplaySetting(ds);
                                        } catch (Exception e) {
                                        }
                                    }

                                    //设置日历的显示权限
                                    calendarclick:
                                    {
                                        /** 参照项目 */
                                        JSONObject calendarJson = null;
                                        // A missing calendar object leaves calendarJson null, so
                                        // each getString below fails and its value stays null; a
                                        // CalendarLicense is stored either way.
                                        try {
                                            calendarJson = jo.getJSONObject("calendar");
                                        } catch (Exception e) {
                                        }
                                        //参照项目
                                        String refproj = null;
                                        try {
                                            refproj = calendarJson.getString("refproj");
                                        } catch (Exception e) {
                                        }
                                        //参照他所
                                        String editother = null;
                                        try {
                                            editother = calendarJson.getString("editother");
                                        } catch (Exception e) {
                                        }
                                        //参照销售前活动
                                        String editsalecommu = null;
                                        try {
                                            editsalecommu = calendarJson.getString("editsalecommu");
                                        } catch (Exception e) {
                                        }
                                        //参照商务往来
                                        String editbizcommu = null;
                                        try {
                                            editbizcommu = calendarJson.getString("editbizcommu");
                                        } catch (Exception e) {
                                        }
                                        // The fourth and sixth arguments are fixed "0" values, not
                                        // read from the reply.
                                        CalendarLicense cls = new CalendarLicense(refproj, editother, editsalecommu, "0", editbizcommu, "0");
                                        loginInfo.setCaLiscense(cls);
                                    }

                                    /** 合同的配置权限参数 */
                                    contralClick:
                                    {
                                        // Same pattern as the calendar: a missing contract object
                                        // or key leaves the value null, and a ContractLicense is
                                        // stored either way.
                                        JSONObject contract = null;
                                        try {
                                            contract = jo.getJSONObject("contract");
                                        } catch (Exception e) {
                                        }
                                        String editablevalue = null;
                                        try {
                                            editablevalue = contract.getString("editable");
                                        } catch (Exception e) {
                                        }
                                        String checkconprice = null;
                                        try {
                                            checkconprice = contract.getString("checkconprice");
                                        } catch (Exception e) {
                                        }

                                        ContractLicense cl = new ContractLicense(editablevalue, checkconprice);
                                        loginInfo.setConrLicense(cl);
                                    }
                                    // These optString calls sit outside any try; they give "" for
                                    // missing keys and do not interrupt the parse.
                                    loginInfo.setIsenablenewattend(jo.optString("isenablenewattend"));//新的考勤流程
                                    loginInfo.setIsadmin(jo.optString("isadmin"));
                                    loginInfo.setIshasattendrules(jo.optString("ishasattendrules"));//Y:有考勤规则，N:不存在考勤规则
                                    loginInfo.setIsenabletask(jo.optString("isenabletask"));//是否启用任务,Y:启用，N:不启用
                                    loginInfo.setOrgcode(jo.optString("orgcode"));//所在组织代码
                                    loginInfo.setOrgname(jo.optString("orgname"));//所在组织名称
                                    //考勤配置信息
                                    AttendanceLicense attendanceLicense = null;
                                    // getJSONObject throws when attendance is missing, so no
                                    // AttendanceLicense is set; when present, every field uses
                                    // optString and becomes "" if absent.
                                    try {
                                        JSONObject attendance = jo.getJSONObject("attendance");
                                        if (attendance != null) {
                                            attendanceLicense = new AttendanceLicense();
                                            attendanceLicense.setStandardworkingtime(attendance.optString("standardworkingtime"));//标准上班时间
                                            attendanceLicense.setStandardclosingtime(attendance.optString("standardclosingtime"));//标准下班时间
                                            attendanceLicense.setNoonbreakbtime(attendance.optString("noonbreakbtime"));//午休开始时间:12:00
                                            attendanceLicense.setNoonbreaketime(attendance.optString("noonbreaketime"));//午休结录时间：14:00
                                            attendanceLicense.setNoonbreakhours(attendance.optString("noonbreakhours"));//午休时长：1
                                            attendanceLicense.setFirstworkingtime(attendance.optString("firstworkingtime"));//上午上班时间
                                            attendanceLicense.setLastworkingtime(attendance.optString("lastworkingtime"));//上午下班时间
                                            attendanceLicense.setFirstclosingtime(attendance.optString("firstclosingtime"));//下午上班时间
                                            attendanceLicense.setLastclosingtime(attendance.optString("lastclosingtime"));//下午下班时间
                                            attendanceLicense.setStandardworkinghours(attendance.optString("standardworkinghours"));//标准工作时长
                                            attendanceLicense.setIsovernightwork(attendance.optString("isovernightwork"));//是否是隔夜加班
                                            attendanceLicense.setIslatethenextday(attendance.optString("islatethenextday"));//是否超时次日
                                            attendanceLicense.setIsattendancereq(attendance.optString("isattendancereq"));//当日是否需要打卡（Y,N）
                                            attendanceLicense.setAttendsupperlimit(attendance.optString("attendsupperlimit"));//一天之中早/中/晚上限分钟。默认120
                                            loginInfo.setAttendanceLicense(attendanceLicense);
                                        }
                                    } catch (Exception e) {
                                    }

                                    expence:
                                    {
                                        /** 支出的配置权限 */
                                        JSONObject chanceJson = null;
                                        // A missing expense object leaves chanceJson null: every
                                        // read below then throws into its catch, all values stay
                                        // null, and expaccount is never set.
                                        try {
                                            chanceJson = jo.getJSONObject("expense");
                                        } catch (Exception e) {
                                        }
                                        // 真实Y/N
                                        String actually = null;
                                        // swreimable, optfld and notesreq use getString, so a
                                        // missing key gives null; swunitcost and swquantity use
                                        // optString and give "" instead.
                                        try {
                                            actually = chanceJson.getString("swreimable");
                                        } catch (Exception e) {
                                        }
                                        // 是否显示项目Y/N
                                        String isshow = null;
                                        try {
                                            isshow = chanceJson.getString("optfld");
                                        } catch (Exception e) {
                                        }
                                        // 是否需要Y/N
                                        String isreq = null;
                                        try {
                                            isreq = chanceJson.getString("notesreq");
                                        } catch (Exception e) {
                                        }
                                        String unitcost = null;
                                        try {
                                            unitcost = chanceJson.optString("swunitcost");
                                        } catch (Exception e) {
                                        }
                                        String swquantity = null;
                                        try {
                                            swquantity = chanceJson.optString("swquantity");
                                        } catch (Exception e) {
                                        }
                                        // ExpenseLicence is built and stored whether or not
                                        // expense was present.
                                        ExpenseLicence expenseLicence = new ExpenseLicence(actually, isshow, isreq);
                                        expenseLicence.setSwunitcost(unitcost);//SWUNITCOST
                                        expenseLicence.setSwquantity(swquantity);//SWQUANTITY
                                        try {
                                            expenseLicence.setExpaccount(chanceJson.optString("expaccount"));//(是否启用会计科目)(0:没有启用，1:启用)
                                        } catch (Exception e) {
                                        }
                                        loginInfo.setExpLicense(expenseLicence);
                                    }
                                    //设置自动分配
                                    chanceAutoAssign:
                                    {
                                        // With no chance object or no autoassign key, autoassign
                                        // is null and a ChanceAutoAssign is still stored with it.
                                        JSONObject chanceAutoAssignJson = null;
                                        try {
                                            chanceAutoAssignJson = jo.getJSONObject("chance");
                                        } catch (Exception e) {
                                        }
                                        String autoassign = null;
                                        try {
                                            autoassign = chanceAutoAssignJson.getString("autoassign");
                                        } catch (Exception e) {
                                        }
                                        ChanceAutoAssign cas2 = new ChanceAutoAssign(autoassign);
                                        loginInfo.setChanceAutoAssign(cas2);
                                    }

                                    customer:
                                    {
                                        JSONObject customerJson = null;
                                        try {
                                            customerJson = jo.getJSONObject("customer");
                                        } catch (Exception e) {
                                        }
                                        String custreq = null;
                                        try {
                                            // custreq is set to "0" before the read, so a missing
                                            // customer object, where optString throws on null,
                                            // leaves "0"; a customer object without custreq gives
                                            // "".
                                            custreq = "0";
                                            custreq = customerJson.optString("custreq");
                                        } catch (Exception e) {
                                        }
                                        CustomerLoginModel model = new CustomerLoginModel();
                                        model.setCustreq(custreq);//新增客户升级入口字段 0 否 1是
                                        // orgcode and orgname stay unset on the model when
                                        // customer is missing; the model is stored anyway.
                                        try {
                                            model.setOrgcode(customerJson.optString("orgcode"));//组织代码
                                        } catch (Exception e) {
                                        }
                                        try {
                                            model.setOrgname(customerJson.optString("orgname"));//组织名称
                                        } catch (Exception e) {
                                        }
                                        loginInfo.setCustomer(model);
                                    }


                                    /*
                                     * 设置权限公司
                                     */
                                    List<String> listOrg = new ArrayList<String>();
                                    // Collects the org value of each unitauthority entry in array
                                    // order; a missing key leaves the list empty, and an entry
                                    // that is not an object stops the loop, keeping the values
                                    // added before it. The list is stored even when empty.
                                    try {
                                        JSONArray jsonArray2 = jo.getJSONArray("unitauthority");
                                        if (jsonArray2 != null && jsonArray2.length() > 0) {
                                            for (int i2 = 0; i2 < jsonArray2.length(); i2++) {
                                                JSONObject jo1 = jsonArray2.getJSONObject(i2);
                                                String org = jo1.optString("org");//Y/N
                                                listOrg.add(org);
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    loginInfo.setListOrg(listOrg);
                                    try {
                                        loginInfo.setPrjattendance(jo.optString("prjattendance"));//项目考勤
                                    } catch (Exception e) {
                                    }

                                    try {
                                        loginInfo.setUnreadmsg(jo.optString("unreadmsg"));//未读消息有无
                                    } catch (Exception e) {
                                    }
                                    //SWCONTOUTVALUE 合同外金额超标控制
                                    try {
                                        loginInfo.setSwcontoutvalue(jo.optString("swcontoutvalue"));
                                    } catch (Exception e) {
                                    }

                                    //判断是否已经注册,需要绑定界面
                                    if ("1".equals(notbind)) {
                                        // notbind equal to "1" wins over every other outcome: the
                                        // original LoginParameterModel is sent back as obj with
                                        // what 2114, and writeCooki is not called.
                                        Message message = Message.obtain();
                                        message.what = 2114;
                                        message.obj = lpm;
                                        if (handlers != null) {
                                            handlers.sendMessage(message);
                                        }
                                    } else if ("1".equals(validcode)) {
                                        // Checked only when notbind is not "1": an invalidmobcode
                                        // of "1" sends what 2116 with the server's message text,
                                        // and again nothing is written by writeCooki.
                                        Message message = Message.obtain();
                                        message.what = 2116;
                                        message.obj = invalidmessage;
                                        if (handlers != null) {
                                            handlers.sendMessage(message);
                                        }
                                    } else {
                                        // Any other combination, including both flags missing, is
                                        // treated as a successful login with loginInfo as obj.
                                        Message message = Message.obtain();
                                        message.what = 257;
                                        message.obj = loginInfo;
                                        // writeCooki is called with lpm's oauthtype before the
                                        // message is sent, so it has returned by the time the
                                        // handler receives what 257.
                                        loginInfo.writeCooki(context, loginInfo, lpm.getOauthtype());//登陆信息写入cooki

                                        if (handlers != null) {
                                            handlers.sendMessage(message);
                                        }
                                        Logger.getLogger("NotificationReceiver--loginInfoparseData--").info("parseok__");
                                    }
                                }

                            } else if (rootJson.getString("code").equals("1")) {
                                // Code "1": the desc of every msg entry is joined with a trailing
                                // ";", so descs "A" and "B" give "A;B;". A missing msg array or
                                // desc throws to the outer catch and no message is sent.
                                JSONArray arr = rootJson.getJSONArray("msg");

                                StringBuffer sb = new StringBuffer();
                                if (arr != null && arr.length() > 0) {
                                    for (int i2 = 0; i2 < arr.length(); i2++) {
                                        JSONObject jo1 = arr.getJSONObject(i2);
                                        String desc = jo1.getString("desc");
                                        sb.append(desc);
                                        sb.append(";");
                                    }
                                }

                                // what 258 carries the joined text; an empty msg array still sends
                                // it, with an empty string.
                                Message message = Message.obtain();
                                message.what = 258;
                                message.obj = sb.toString();
                                if (handlers != null) {
                                    handlers.sendMessage(message);
                                }
                                // Measured from the start of onSuccess, so it covers parsing only,
                                // not the network round trip.
                                long backTime = System.currentTimeMillis();
                                Logger.getLogger(TAG).info("loginUseTimeBack" + (backTime - loginTime));
                            } else if (rootJson.getString("code").equals("7")) {
                                // Code "7": copies each key of the first datas entry into a raw
                                // map and sends it as what 1656; entries after the first are
                                // ignored.
                                HashMap map = new HashMap();
                                JSONArray arr = rootJson
                                        .getJSONArray("datas");
                                // An empty datas array still sends what 1656, with an empty map.
                                if (arr != null && arr.length() > 0) {
                                    JSONObject jsonObject = null;// 取数组中的第一个对象
                                    try {
                                        jsonObject = arr.getJSONObject(0);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    // 取不到第一个对象时由外层捕获,不发送消息
                                    Iterator iterator = jsonObject.keys();

                                    while (iterator.hasNext()) {
                                        try {
                                            String key = String
                                                    .valueOf(iterator
                                                            .next());
                                            // A value that is not a String, such as a number or
                                            // nested object, fails the cast; the inner catch skips
                                            // just that key, so the map holds only string values.
                                            String value = (String) jsonObject
                                                    .get(key);
                                            if (key == null) {
                                                key = "";
                                            }
                                            map.put(key, value);
                                        } catch (Exception e) {
                                        }

                                    }
                                }
                                Message message = Message.obtain();
                                message.what = 1656;
                                message.obj = map;
                                if (handlers != null) {
                                    handlers.sendMessage(message);
                                }
                            } else if (rootJson.getString("code").equals("4")) {
                                //登录提示

                                //判断这个是否是只给提示 ，不需要登录
                                JSONArray arr = rootJson.getJSONArray("msg");

                                // Code "4": reqType is overwritten on each pass, so only the last
                                // msg entry's type decides whether the joined text is sent.
                                StringBuffer sb = new StringBuffer();
                                String reqType = null;
                                if (arr != null && arr.length() > 0) {
                                    for (int i2 = 0; i2 < arr.length(); i2++) {
                                        JSONObject jo1 = arr.getJSONObject(i2);
                                        String desc = jo1.getString("desc");//信息展示
                                        reqType = jo1.optString("type");
                                        sb.append(desc);
                                        sb.append(";");
                                    }
                                }

                                // Example: types "0" then "1" send what 2115; types "1" then "0",
                                // or no type at all, send nothing.
                                if ("1".equals(reqType)) {
                                    Message message = Message.obtain();
                                    message.what = 2115;
                                    message.obj = sb.toString();
                                    if (handlers != null) {
                                        handlers.sendMessage(message);
                                    }
                                }


                            } else if (rootJson.getString("code").equals("8")) {
                                // 登录失败
                                JSONArray arr = rootJson.getJSONArray("msg");

                                // Code "8": same desc joining as code "1", sent as what 261; an
                                // empty msg array sends an empty string.
                                StringBuffer sb = new StringBuffer();
                                if (arr != null && arr.length() > 0) {
                                    for (int i2 = 0; i2 < arr.length(); i2++) {
                                        JSONObject jo1 = arr.getJSONObject(i2);
                                        String desc = jo1.getString("desc");
                                        sb.append(desc);
                                        sb.append(";");
                                    }
                                }


                                Message message = Message.obtain();
                                message.what = 261;
                                message.obj = sb.toString();
                                if (handlers != null) {
                                    handlers.sendMessage(message);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while parsing lands here and is only printed; the
                            // handler is not told, so a broken reply looks to the caller the same
                            // as an unrecognized code.
                            e.printStackTrace();
                        }

                    }

                });
    }

    /**
     * Removes the saved time in hai_mqtim, so the next isAllowedLoginAgain call finds it empty,
     * stores a new time and allows login, starting a fresh one-minute window.
     */
    public void restartLoginAgain(final Context activity) {
        CookieTool.clearValues(activity, "hai_mqtim");
    }


}
